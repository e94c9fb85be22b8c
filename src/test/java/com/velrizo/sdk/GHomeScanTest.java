/*
 * Walks GHome.scanQRCode through its cases in one test, in order, because each step builds on the
 * login and permission state the previous one left. The cases are: not logged in, logged in with
 * the camera denied, camera granted but the screen left with back, and finally a frame that holds
 * a code. Started screens are found among the game activity's started intents by skipping those
 * without a component, and the scan screen is brought up from its own intent. Frames are built by
 * hand as NV21 bytes with a ZXing-drawn QR code and handed to the screen's camera through
 * Robolectric's camera shadow.
 */
package com.velrizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.calvotor.activity.DcsUnityPlayerNativeActivity;
import com.cyriria.yumeirocast.host.Host;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GHomeScanTest {

    /**
     * Built once in the test and shared with scan and nextScreen.
     */
    private DcsUnityPlayerNativeActivity game;

    /**
     * Game 801 is set up and initialized without a login, so the first scan must answer -10869607
     * and start no screen.
     */
    @Test
    public void scanAnswersTheCodeReadAndTheExtend() throws Exception {
        game = Robolectric.buildActivity(DcsUnityPlayerNativeActivity.class).setup().get();
        Host.setUpGame("801");
        Host.initialize(game, "801");

        Host.Answer notLoggedIn = scan("x");
        assertEquals(-10869607, notLoggedIn.get().code);
        assertNull(nextScreen());

        assertEquals(0, Host.loginAsGuest(game).code);
        // With the camera denied, the scan must request it with code 99. Feeding the denied result
        // back through onRequestPermissionsResult must show the settings toast, start no screen
        // and leave the answer not done.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Host.Answer refused = scan("x");
        Host.await(() -> shadowOf(game).getLastRequestedPermission() != null);
        assertEquals(99, shadowOf(game).getLastRequestedPermission().requestCode);
        game.onRequestPermissionsResult(99, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请在设置-应用中开启相机权限，以正常使用扫一扫等功能", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(refused.done);

        // Once the camera is granted the scan screen opens. A frame without a code, all white,
        // must give no answer, and back must then answer -100.
        Host.grantAll(Manifest.permission.CAMERA);
        Host.Answer left = scan("x");
        ActivityController<QRCodeScanActivity> screen = scanScreen();
        frame(screen, null);
        assertFalse(left.done);
        screen.get().onBackPressed();
        assertEquals(-100, left.code);

        // The extend passed to scanQRCode must come back under extend, next to the decoded text
        // under result. The screen must finish on its own. After a full pause, stop and destroy
        // the count is still 1, so leaving the screen must not answer a second time.
        Host.Answer read = scan("area=1");
        screen = scanScreen();
        frame(screen, "https://127.0.0.1/qr?login=42");
        assertEquals(0, read.code);
        assertEquals("https://127.0.0.1/qr?login=42", read.data.get("result"));
        assertEquals("area=1", read.data.get("extend"));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, read.count);
    }

    /**
     * Each scan gets a fresh Answer, which keeps the results of the steps apart.
     */
    private Host.Answer scan(String extend) {
        Host.Answer answer = new Host.Answer();
        GHome.getInstance().scanQRCode(game, extend, answer);
        return answer;
    }

    /** The next screen the game's activity started, past the permission requests. */
    private Intent nextScreen() {
        // Permission requests show up as started intents with no component, so they are skipped; a
        // null return means no screen was started.
        Intent started = shadowOf(game).getNextStartedActivity();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(game).getNextStartedActivity();
        }
        return started;
    }

    /** The scan screen GHome started, brought up as Android would. */
    private ActivityController<QRCodeScanActivity> scanScreen() {
        Intent[] started = new Intent[1];
        // Waits until a screen with a component is started, checks that it is the scan screen, and
        // builds it from that intent.
        Host.await(() -> (started[0] = nextScreen()) != null);
        assertEquals(QRCodeScanActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(QRCodeScanActivity.class, started[0]).setup();
    }

    /** One NV21 preview frame of the camera the screen opened: white, with the QR code of text in it. */
    private static void frame(ActivityController<QRCodeScanActivity> screen, String text) throws Exception {
        // Reads the screen's private field named camera by reflection, and sizes the frame from
        // that camera's preview size.
        Camera camera = ReflectionHelpers.getField(screen.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size luminance plane followed by interleaved chroma at half that size,
        // hence w*h*3/2 bytes. For example, a 640x480 preview gives 460800 bytes, of which the
        // first 307200 are luminance.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Filling every byte with 255 gives a white frame; the code then only darkens luminance
        // bytes.
        java.util.Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            // The 300x300 code is drawn with its corner at (50, 50) of the luminance plane, so the
            // preview must be at least 350 pixels each way for every module to stay in its row.
            // For example, a dark module at x=0, y=0 in a 640-wide frame lands at 50*640+50 =
            // 32050.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        nv21[(y + 50) * size.width + x + 50] = 0;
                    }
                }
            }
        }
        // Hands the bytes to the preview callback the screen set on that camera.
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
