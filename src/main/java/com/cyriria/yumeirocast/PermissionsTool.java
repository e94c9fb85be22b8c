package com.cyriria.yumeirocast;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * The game's runtime permission request; the answer arrives in the activity's
 * onRequestPermissionsResult with the same request code.
 */
public class PermissionsTool {

	public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
}
