/*
 * Stand-in for Tencent's QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served here.
 * It holds only the members the SDK code calls.
 */
package com.tencent.mobileqq.openpay.data.pay;

/**
 * A pay request for the QQ app: the order the merchant's server prepared (tokenId), signed by it.
 * callbackScheme is where the QQ app sends its reply.
 */
public class PayApi {
	public String appId;
	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String bargainorId;
	public String nonce;
	public long timeStamp;
	public String sig;
	public String sigType;
}
