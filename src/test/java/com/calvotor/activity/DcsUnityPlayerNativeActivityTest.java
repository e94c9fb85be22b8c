/*
 * Runs DcsUnityPlayerNativeActivity under Robolectric and checks, through captured SDK log
 * messages, that its creation, activity results, pause and resume are passed on to the GHome SDK.
 * It also checks that the Unity player is the first content view and that purchase results reach
 * the IAB observer. The last part denies READ_PHONE_STATE: a second activity then shows a warning
 * dialog, and its positive button leads to permission request code 100. sdkLog is state shared
 * across steps; it is cleared before pause and resume so each check sees only that step's
 * messages.
 */
package com.calvotor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.cyriria.yumeirocast.host.Host;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DcsUnityPlayerNativeActivityTest {

    @Test
    public void activityHostsUnityAndHandsItsLifeToGHome() {
        final List<String> sdkLog = new ArrayList<String>();
        // Capturing the messages shows which SDK calls happened without mocking the SDK; only msg
        // is kept.
        Log.addAdapter(new ConsoleAdapter(LogLevel.DEBUG) {
            @Override
            public void log(int level, String tag, String msg) {
                sdkLog.add(msg);
            }
        });
        // These are granted up front so the first activity's startup shows no alert, as asserted
        // below.
        Host.grantAll(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DcsUnityPlayerNativeActivity> controller =
                Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup();
        DcsUnityPlayerNativeActivity game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertSame(game.mUnityPlayer, content.getChildAt(0));
        assertTrue(sdkLog.contains("GHomeApiBase.create()"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final int[] purchase = new int[2];
        // The lambda records the code pair, so the next assertion proves the result reached the
        // observer as well as the SDK.
        game.setIabHelperObserver((requestCode, resultCode, data) -> {
            purchase[0] = requestCode;
            purchase[1] = resultCode;
        });
        // Request code 7 and RESULT_OK must arrive unchanged.
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new int[]{7, Activity.RESULT_OK}, purchase);
        assertTrue(sdkLog.contains("GHomeApiBase.onActivityResult()"));

        // Clearing here stops the pause check from passing on messages logged during setup.
        sdkLog.clear();
        controller.pause();
        assertTrue(game.mUnityPlayer.isPaused());
        assertTrue(sdkLog.contains("GHome.pause()"));
        sdkLog.clear();
        controller.resume();
        assertFalse(game.mUnityPlayer.isPaused());
        assertTrue(sdkLog.contains("GHome.resume()"));

        // Denying one permission after granting all of them makes the second activity find a
        // missing permission and warn before requesting it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        DcsUnityPlayerNativeActivity second = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告！", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The request is awaited rather than checked at once, since it may be made after the click
        // returns.
        Host.await(() -> shadowOf(second).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        // All three storage and phone permissions are requested again, not only the denied one;
        // INTERNET is not among them.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
    }
}
