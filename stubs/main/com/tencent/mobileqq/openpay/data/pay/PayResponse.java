/*
 * Stand-in for Tencent's QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served here.
 * It holds only the members the SDK code calls.
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** The QQ app's reply to a pay request; retCode 0 means paid. */
public class PayResponse extends BaseResponse {
	public String apiName;
	public String serialNumber;
	public int retCode;
	public String retMsg;

	public boolean isSuccess() {
		return retCode == 0;
	}
}
