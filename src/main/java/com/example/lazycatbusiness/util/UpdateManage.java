/*
 * Downloads a file from url on a new thread into update.apk in the app's external files folder,
 * moving a horizontal bar in a dialog that can't be cancelled, then asks the system installer to
 * open the file. Success and failure both post back to the main thread to dismiss the dialog, and
 * failure also shows a toast. Call showDownloadDialog from the main thread, since it builds and
 * shows the dialog there.
 */
package com.example.lazycatbusiness.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;


import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the new release with a progress bar and opens the installer on it. */
public class UpdateManage {
	private final Context context;
	private final String url;
	private ProgressBar progress;
	private AlertDialog dialog;

	public UpdateManage(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void showDownloadDialog() {
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Not cancellable, so the dialog stays until the download ends one way or the other.
		dialog = new AlertDialog.Builder(context).setTitle("正在下载").setView(progress).setCancelable(false).show();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					int length = conn.getContentLength();
					// A fixed name, so each download overwrites the previous one.
					final File apk = new File(context.getExternalFilesDir(null), "update.apk");
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						// Percent of the reported length: 500 of 2000 bytes gives 25; with no
						// length reported (-1) it stays 0.
						progress.setProgress(length > 0 ? done * 100 / length : 0);
					}
					in.close();
					out.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							// Needed so the installer can be started from a context that is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							CustomToast.createToast().showFaild(context, "下载失败");
						}
					});
				}
			}
		}.start();
	}
}
