/*
 * launcherFile is the only place that names the path, so shouldShowInstall, start's branch and the
 * download destination always agree. Whether that file exists is the only state kept. Nothing here
 * waits for the download to finish, so the installer opens on a later call of start.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.go.livewallpaper.iocountdown.R;

import java.io.File;

/**
 * Downloads the launcher from the launcher_url string with Android's download service into one
 * fixed file, and opens the package installer on that file once it is there.
 */
public class DownloadManager {

	private final Context context;

	public DownloadManager(Context context) {
		this.context = context;
	}

	static File launcherFile() {
		return new File(Environment.getExternalStorageDirectory(), "Download/launcher.apk");
	}

	public static boolean shouldShowInstall() {
		return launcherFile().exists();
	}

	public void start() {
		File file = launcherFile();
		if (file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK lets startActivity work when the held context is not an activity, such as
			// an application or service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(
					Uri.parse(context.getString(R.string.launcher_url)));
			// The destination is the same file start checks first, so once it exists the next call
			// takes the install branch.
			request.setDestinationUri(Uri.fromFile(file));
			((android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		}
	}

	public void startDownload() {
		start();
	}
}
