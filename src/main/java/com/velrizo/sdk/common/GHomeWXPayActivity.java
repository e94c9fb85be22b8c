package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the WeChat pay reply activity (wxapi.WXPayEntryActivity). WeChat starts it with its reply;
 * the activity hands its creation and new intents to the listener set while a pay page is open
 * (GHomeWXPayHandler), which handles the reply and finishes it. Without a listener there is no one
 * to take the reply, so the activity just closes.
 */
public class GHomeWXPayActivity extends Activity
{
	private static GHomeActivityListener listener;

	public static void setWXPayListener(GHomeActivityListener wxPayListener)
	{
		listener = wxPayListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (listener != null) {
			listener.onCreate(this);
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		if (listener != null) {
			listener.onNewIntent(intent, this);
		} else {
			finish();
		}
	}
}
