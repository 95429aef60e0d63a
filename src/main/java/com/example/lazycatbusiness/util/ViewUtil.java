/*
 * Writes a bitmap as a JPEG at quality 90 into a new temp file with the prefix "logo" and returns
 * the file; an I/O failure becomes an IllegalStateException.
 */
package com.example.lazycatbusiness.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Bitmap helpers. */
public class ViewUtil {

	/** Saves the bitmap as a JPEG file in the app's temporary folder. */
	public static File saveBitmapFile(Bitmap bitmap) {
		try {
			File file = File.createTempFile("logo", ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
