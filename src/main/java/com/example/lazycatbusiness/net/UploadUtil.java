/*
 * Sends one file, with optional text fields, as a multipart POST on a new thread, and reports
 * through the listener set on the single shared instance. The listener gets initUpload with the
 * file size, onUploadProcess once after the whole file is written, then onUploadDone with the
 * status code and body, or -1 and "" when anything throws. All three calls run on the upload
 * thread, not the main thread.
 */
package com.example.lazycatbusiness.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.UUID;

/** Uploads a file as multipart/form-data off the main thread and reports the server's answer. */
public class UploadUtil {
	private static final UploadUtil sInstance = new UploadUtil();
	private OnUploadProcessListener listener;

	public interface OnUploadProcessListener {
		void initUpload(int fileSize);

		void onUploadProcess(int uploadSize);

		void onUploadDone(int responseCode, String message);
	}

	public static UploadUtil getInstance() {
		return sInstance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	public void uploadFile(final File file, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// Taken when the upload starts, so a listener set later affects only later uploads.
		final OnUploadProcessListener l = listener;
		new Thread() {
			@Override
			public void run() {
				try {
					// A random boundary, so the separator between parts is unlikely to appear in
					// the file's bytes.
					String boundary = UUID.randomUUID().toString();
					HttpURLConnection conn = GetDataThread.open(requestURL);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					StringBuilder head = new StringBuilder();
					// Each text field becomes its own part before the file part.
					if (param != null) {
						for (Map.Entry<String, String> e : param.entrySet()) {
							head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
									.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
						}
					}
					// The file part is always labelled image/jpeg, whatever the file holds.
					head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
							.append(fileKey).append("\"; filename=\"").append(file.getName())
							.append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
					out.write(head.toString().getBytes("UTF-8"));
					l.initUpload((int) file.length());
					FileInputStream in = new FileInputStream(file);
					GetDataThread.copy(in, out);
					in.close();
					l.onUploadProcess((int) file.length());
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					// An error status makes read throw, so such answers also arrive as -1 and ""
					// through the catch.
					l.onUploadDone(conn.getResponseCode(), GetDataThread.read(conn));
				} catch (Exception e) {
					l.onUploadDone(-1, "");
				}
			}
		}.start();
	}
}
