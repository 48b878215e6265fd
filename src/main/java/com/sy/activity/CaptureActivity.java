/*
 * Scans QR codes from the live camera preview. The camera is opened in onResume and released in
 * onPause, while the preview surface arrives separately through the SurfaceHolder callbacks.
 * Preview starts only once both the camera and the holder exist, from whichever of them arrives
 * second. Each preview frame is decoded as luminance data, and the first frame that yields text
 * stops further frames. That text goes to WebLoginActivity or BarcodeResultActivity, and this
 * screen then closes.
 */
package com.sy.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sy.gznewszhaopin.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：从相机预览帧中识别二维码。含"/qrcode/<uuid>"的是电脑端登录码，打开WebLoginActivity；
 * 其他内容交给BarcodeResultActivity显示。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * Captures the path segment after "/qrcode/", up to a slash, query, fragment or whitespace;
	 * for example ".../qrcode/ab12?y=1" gives "ab12".
	 */
	private static final Pattern LOGIN_CODE = Pattern.compile("/qrcode/([^/?#\\s]+)");
	private Camera camera;
	private SurfaceHolder holder;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// Camera.open() returns null when there is no back camera and throws when the camera
			// is busy; either way camera stays null and the check below closes the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.i("CaptureActivity", e.toString());
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (camera != null) {
			// The callback is cleared before release so that no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.i("CaptureActivity", e.toString());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		holder = h;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames still queued after onPause are ignored, because onPause has set camera to null.
		if (camera == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text;
		try {
			// In the default NV21 preview format the first width×height bytes are the Y plane, so
			// the raw buffer serves directly as a full-frame luminance source.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
							size.width, size.height, false))));
			text = result.getText();
		} catch (Exception e) {
			return; // 这一帧里没有可识别的二维码
		}
		// Stops further frames so that only one result is handled, even if another frame decodes
		// before finish takes effect.
		cam.setPreviewCallback(null);
		Intent i;
		Matcher m = LOGIN_CODE.matcher(text);
		if (m.find()) {
			i = new Intent(this, WebLoginActivity.class);
			i.putExtra("sessionId", m.group(1));
		} else {
			i = new Intent(this, BarcodeResultActivity.class);
			i.putExtra("result", text);
		}
		startActivity(i);
		finish();
	}
}
