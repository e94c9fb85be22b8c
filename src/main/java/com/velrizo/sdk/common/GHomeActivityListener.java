package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * Receives an activity's creation and new intents, for handlers that live outside the activity.
 */
public interface GHomeActivityListener
{
	void onCreate(Activity activity);

	void onNewIntent(Intent intent, Activity activity);
}
