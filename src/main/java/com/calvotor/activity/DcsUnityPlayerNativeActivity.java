/*
 * Hosts a Unity player inside a NativeActivity, passing lifecycle, configuration, focus and input
 * events to the UnityPlayer and passing lifecycle, activity-result, permission-result and
 * new-intent callbacks to the GHome singleton. onCreate stores the running instance for
 * getInstance, builds the player and makes it the content view, then initialises GHome. On Android
 * O and above it shows a dialog that requests permissions when any of four checked ones is
 * missing. Purchase results reach an observer registered through setIabHelperObserver before GHome
 * sees them, and the "mid" extra of intents delivered to onNewIntent is kept in tmpMid.
 */
package com.calvotor.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.velrizo.sdk.GHome;
import com.calvotor.activity.observer.PurchaseObserver;
import com.cyriria.yumeirocast.PermissionsTool;
import com.unity3d.player.UnityPlayer;

public class DcsUnityPlayerNativeActivity extends NativeActivity {
	public static final String TAG = "Unity";
	protected UnityPlayer mUnityPlayer;
	/**
	 * Set in onCreate to the most recently created instance and not cleared anywhere in this
	 * class, so getInstance returns null until the first onCreate has run.
	 */
	private static DcsUnityPlayerNativeActivity mDcsUnityPlayerNativeActivity;
    public static DcsUnityPlayerNativeActivity getInstance() {
        return mDcsUnityPlayerNativeActivity;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "DcsUnityPlayerNativeActivity onCreate");
        mDcsUnityPlayerNativeActivity = this;
		// Window features must be requested before any content is added, which is why this comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// NativeActivity.onCreate claims the window surface for native code; passing null gives it
		// back to the view hierarchy, where the UnityPlayer view draws.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);
		// The "hide_status_bar" setting defaults to true when absent, so the window goes
		// fullscreen unless the player settings explicitly set it to false.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		Log.e(TAG, "DcsUnityPlayerNativeActivity onCreate end");
    //SDK初始化
    GHome.getInstance().create(this);
    // The check covers four permissions, but the request below lists three and leaves out
    // INTERNET; missing any one of the four is enough to show the dialog.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      if (ActivityCompat.checkSelfPermission(this,
          Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
          || ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_PHONE_STATE)
          != PackageManager.PERMISSION_GRANTED
          || ActivityCompat.checkSelfPermission(this,
          Manifest.permission.READ_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED || ActivityCompat
          .checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        Log.d(TAG,
            "-------------------Launch CheckAndJunp-------2-----------");
        final DcsUnityPlayerNativeActivity activity = this;
        new AlertDialog.Builder(this).setTitle("警告！")
            .setMessage("请允许以下所有权限,否则游戏无法正常运行！")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Log
                    .d(TAG,
                        "-------------------Launch CheckAndJunp------3----------");
                // Runs only when the user taps the button; AlertDialog is cancelable by default,
                // so dismissing it with back skips the request entirely.
                PermissionsTool
                    .requestPermissions(activity, 100,
                        new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});

              }
            }).show();
      }
    }
  }

	@Override
	protected void onDestroy() {
		// Unity is shut down before the activity's own teardown, and GHome is released last.
		mUnityPlayer.quit();
		super.onDestroy();
		GHome.getInstance().destroy(this);
	}

	// Pause Unity
	@Override
	protected void onPause() {
		super.onPause();
		// The player pauses after the framework's onPause; onResume mirrors this, resuming it
		// after super.onResume.
		mUnityPlayer.pause();
		GHome.getInstance().pause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GHome.getInstance().stop(this);
	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();

		GHome.getInstance().resume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GHome.getInstance().start(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GHome.getInstance().restart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events, such as repeated keys or character strings, go straight to
		// Unity; all other keys take the normal dispatch path that ends in onKeyDown or onKeyUp
		// below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The result of injectEvent is returned as is, so the event counts as handled only if
		// Unity says so.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	// 购买结果回调
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no observer registered the purchase result is not seen here, but GHome still
		// receives it below.
		if (mPurchaseObserver != null) {
			mPurchaseObserver.onActivityPurchaseResult(requestCode, resultCode,
					 data);
		}
    GHome.getInstance().onActivityResult(this, requestCode, resultCode, data);

	}

	private PurchaseObserver mPurchaseObserver;

	/**
	 * Holds a single observer: a new call replaces the previous one, and passing null stops the
	 * forwarding.
	 */
	public void setIabHelperObserver(PurchaseObserver _observer) {
		mPurchaseObserver = _observer;
	}

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    GHome.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  //处理消息推送回调
  private String tmpMid;

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.d("", "onNewIntent() : " + intent.getExtras());

    // Any exception while reading the extras is logged and swallowed, so GHome.onNewIntent below
    // still runs.
    try {
			retrieveIntent(intent);


    } catch (Exception e) {
      Log.e("", e.getMessage());
    }

    GHome.getInstance().onNewIntent(intent);
  }


  private void retrieveIntent(Intent intent) {
    Log.d("", "retrieveIntent() ");

    Bundle extras = intent.getExtras();
    if (extras != null) {
      // The launch option is only logged.
      String launchOption = extras
          .getString("launch");
      Log.d("", "Launch Option: " + launchOption);
      String mid = extras.getString("mid");
      Log.d("", "mid : " + mid);
      // An id is stored only when present; an intent without "mid" leaves the previous value
      // untouched.
      if (mid != null) {
        sendMessageCounter(getApplicationContext(), mid);
      }

    }
  }


  /**
   * Records the message id in tmpMid, overwriting any id stored earlier.
   */
  private void sendMessageCounter(Context context, String messageId) {
    tmpMid = messageId;
  }
  //处理消息推送回调结束
}
