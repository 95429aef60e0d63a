/*
 * Fetches image bytes on a new thread with GetDataThread's open and copy, decodes them, and posts
 * the bitmap to the main thread, where it is applied only if the view still asks for that URL.
 */
package com.example.lazycatbusiness.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;

/** Loads an image from the network off the main thread and shows it in an ImageView. */
public class ImageLoaderUtil {

	public static void display(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The tag marks the latest URL asked for this view; if a reused view is asked for A and
		// then B and A arrives last, A is dropped.
		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = GetDataThread.open(url);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					GetDataThread.copy(conn.getInputStream(), out);
					byte[] bytes = out.toByteArray();
					// null when the bytes are not a decodable image, which leaves the view
					// unchanged.
					final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// Failures are only logged; the view keeps what it showed.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
