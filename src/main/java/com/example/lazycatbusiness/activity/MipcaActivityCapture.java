/*
 * A camera scanner. onResume opens the camera and starts the preview with this activity as the
 * frame callback, and surfaceCreated attaches the preview to the view. onPause stops the preview
 * and releases the camera. Each frame is decoded in turn until one holds a code; its text is
 * posted and the screen closes.
 */
package com.example.lazycatbusiness.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.simple.eventbus.EventBus;

/**
 * Scans an express bill: the camera's preview frames are decoded with zxing, and the first code
 * found is posted on "express_result" before the screen closes.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private int width;
	private int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The preview size is read once and used to interpret every frame's bytes.
		width = parameters.getPreviewSize().width;
		height = parameters.getPreviewSize().height;
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release so no frame arrives for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames that arrive after finish() are skipped, so the result is posted only once.
		if (isFinishing()) {
			return;
		}
		try {
			// Reads the frame's luminance over the full preview size, not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			EventBus.getDefault().post(text, "express_result");
			finish();
		} catch (Exception e) {
			// no code in this frame yet
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Draws the preview into the SurfaceView once it exists.
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
