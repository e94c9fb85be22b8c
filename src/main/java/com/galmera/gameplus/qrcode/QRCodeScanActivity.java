/*
 * Runs a camera scan screen for QR codes. The camera is held only between onResume and onPause,
 * and the preview starts once both the camera and the preview surface exist: openCamera and
 * surfaceCreated each check for the other. Every preview frame goes through the ZXing QR reader.
 * The answer method, guarded by one flag, sends the game a single result, so that cancel, a
 * decoded code and onDestroy can never answer twice.
 */
package com.galmera.gameplus.qrcode;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrizo.sdk.common.IGHomeApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Scans a QR code with the camera preview and answers the game's scan request
 * (QRCodeStaticField.qrcodeCallback) once: 0 with {"result": the code's text, "extend": the request's
 * extend} on the first code read, or -100 "取消" when the player leaves without one.
 */
@SuppressWarnings("deprecation")
public class QRCodeScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "QRCodeScanActivity";

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Set by the first answer; later calls, such as onDestroy after cancel or after a code was
	 * read, send nothing.
	 */
	private boolean answered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceFinder.getLayoutId(this, "gl_activity_qrcode_scan"));

		SurfaceView preview = findViewById(ResourceFinder.getId(this, "gl_qrcode_preview"));
		preview.getHolder().addCallback(this);

		findViewById(ResourceFinder.getId(this, "gl_qrcode_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		releaseCamera();
		// Leaving the screen without a code read counts as a cancel.
		answer(-100, "取消", new HashMap<String, String>());
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		answer(-100, "取消", new HashMap<String, String>());
		finish();
	}

	private void openCamera() {
		try {
			// Opens the first back-facing camera: null when the device has none, and a
			// RuntimeException when it cannot be opened, for example because it is in use.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.error(TAG, "camera open failed: " + e.getMessage());
		}
		if (camera == null) {
			ToastUtil.showMessage(this, "无法打开相机");
			cancel();
			return;
		}
		// Only turns what is shown on screen; frames passed to onPreviewFrame keep the sensor's
		// orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Log.error(TAG, "camera preview failed: " + e.getMessage());
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first so that no frame is handed to this activity for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is stopped but the camera is kept; a new surface restarts it through
		// surfaceCreated.
		surfaceHolder = null;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Each preview frame (NV21, the camera's preview size) is searched for a QR code; the first one
	 * read ends the scan.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// A frame may still arrive once releaseCamera has run; it is ignored.
		if (camera == null) {
			return;
		}
		// Only the Y plane is read: for a 640x480 preview, the first 307200 bytes of the NV21
		// frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			return;
		}
		Log.debug(TAG, "QR code read: " + text);
		// Releasing first stops further frames, so a second code is never decoded.
		releaseCamera();

		Map<String, String> result = new HashMap<String, String>();
		result.put("result", text);
		result.put("extend", QRCodeStaticField.qrcodeExtend);
		answer(0, "", result);
		finish();
	}

	private String decode(byte[] data, int width, int height) {
		try {
			// The whole frame is searched, with no crop and no mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// The frame is smaller than the preview size says.
			return null;
		} finally {
			// Clears the reader's state so each frame is decoded on its own.
			reader.reset();
		}
	}

	private void answer(int code, String message, Map<String, String> data) {
		if (answered) {
			return;
		}
		answered = true;
		// With no request set, the answer is still marked as sent but goes nowhere.
		IGHomeApi.Callback callback = QRCodeStaticField.qrcodeCallback;
		if (callback != null) {
			callback.callback(code, message, data);
		}
	}
}
