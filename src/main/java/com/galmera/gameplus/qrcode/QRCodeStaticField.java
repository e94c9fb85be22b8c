package com.galmera.gameplus.qrcode;

import android.app.Activity;

import com.velrizo.sdk.common.IGHomeApi;

/**
 * The scan request in progress: set by GHomeApiBase.scanQRCodeUI before the camera permission is
 * asked, read by the permission result and by QRCodeScanActivity to answer the game.
 */
public class QRCodeStaticField {
	public static IGHomeApi.Callback qrcodeCallback;
	public static Activity qrcodeActivity;
	public static String qrcodeExtend;
}
