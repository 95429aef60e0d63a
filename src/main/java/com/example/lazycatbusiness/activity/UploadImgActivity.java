/*
 * Lets the user pick an image from the gallery or take one with the camera. The image is
 * compressed to JPEG bytes and sent as a local broadcast. onClick starts the picker with a request
 * code, and onActivityResult uses that code to choose how to read the bitmap. The screen closes
 * only after a successful send or when the user cancels.
 */
package com.example.lazycatbusiness.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.example.lazycatbusiness.util.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;

/**
 * Picks the shop's logo from the gallery or the camera, sends it back as the in-app "account_active"
 * broadcast with its JPEG bytes under "bitmap", and closes.
 */
public class UploadImgActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult checks only for CAMERA; any
	 * other code is read as a gallery URI.
	 */
	private static final int GALLERY = 1;
	private static final int CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.native_picture, R.id.camera, R.id.btn_cancel })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.native_picture:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
			break;
		case R.id.camera:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result returns here without a broadcast and leaves this
		// screen open, so the user can try again.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			// The camera returns a small bitmap in the "data" extra. The gallery returns a content
			// URI, which is opened and decoded through the content resolver.
			Bitmap bitmap = requestCode == CAMERA ? (Bitmap) data.getExtras().get("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality is on a 0–100 scale. A quality of 90 keeps most detail while still shrinking
			// the byte array carried in the broadcast.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			Intent intent = new Intent("account_active");
			intent.putExtra("bitmap", out.toByteArray());
			// LocalBroadcastManager delivers only to receivers inside this app that are registered
			// for "account_active".
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			finish();
		} catch (Exception e) {
			CustomToast.createToast().showFaild(this, "图片读取失败");
		}
	}
}
