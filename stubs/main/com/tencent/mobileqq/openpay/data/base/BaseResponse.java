/*
 * Stand-in for Tencent's QQ wallet SDK (com.tencent.mobileqq.openpay), which is not served here.
 * It holds only the members the SDK code calls.
 */
package com.tencent.mobileqq.openpay.data.base;

/** A reply from the QQ app. */
public abstract class BaseResponse {
}
