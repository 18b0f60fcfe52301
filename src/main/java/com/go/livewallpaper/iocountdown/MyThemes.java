/*
 * Entry activity that shows a download prompt when the launcher is missing; otherwise it forwards
 * to HowToActivity and finishes. On the prompt path it picks a Chinese or English image by locale,
 * wires the download button and starts HideIconsThread. refresh runs on resume when flagged, or
 * when a new intent carries the refresh extra. onDestroy dismisses the exit dialog, unregisters
 * the receiver and clears the static instance.
 */
package com.go.livewallpaper.iocountdown;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.DownloadChecker;
import com.go.livewallpaper.downloadGL.DownloadExtras;
import com.go.livewallpaper.downloadGL.DownloadManager;
import com.go.livewallpaper.downloadGL.LocaleHelper;

public class MyThemes extends Activity {

	public static float density = 1;
	public static MyThemes instance = null;
	private ImageView markmanView = null;

	private BroadcastReceiver receiver = null;
	/**
	 * Makes the next onResume call refresh once, after which it is reset.
	 */
	private boolean needsRefresh = false;

	private ExitDialog exitDialog = null;
	DownloadManager downloader = null;

	private final String launcherPackage = "com.gau.go.launcherex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!DownloadChecker.isLauncherInstalled(this)) {
			setContentView(R.layout.launcher);
			markmanView = (ImageView) findViewById(R.id.markman);
			if (LocaleHelper.isChinese(getApplicationContext())) {
				markmanView.setBackgroundResource(R.drawable.markman_cn);
			} else {
				markmanView.setBackgroundResource(R.drawable.markman_en);
			}

			setupDownloadButton();
			new HideIconsThread(this).start();
		} else {
			// show how to window
			Intent intent = new Intent(this, HowToActivity.class);
			// Started before finish, so only HowToActivity remains on screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsRefresh) {
			refresh();
			needsRefresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (exitDialog != null) {
			exitDialog.dismiss();
		}

		if (null != receiver) {
			try {
				// Unregistered through the application context. The IllegalArgumentException
				// thrown for a receiver not registered there is logged and ignored.
				getApplication().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		instance = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra counts as false, so only intents that ask for a refresh trigger it.
		if (intent.getBooleanExtra(DownloadExtras.EXTRA_REFRESH, false)) {
			refresh();
		}
	}

	public void refresh() {
	}

	public void closeActivity() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private Button downloadButton = null;

	/**
	 * Hook up the download button and switch its label to "install" when the
	 * download manager asks for it.
	 */
	void setupDownloadButton() {
		downloadButton = (Button) findViewById(R.id.download);
		// If the layout has no download view, no listener or label is set.
		if (null != downloadButton) {
			// add listener
			downloadButton.setOnClickListener(new ButtonClickListener(this));

			// change label
			if (DownloadManager.shouldShowInstall()) {
				// Runs only when DownloadManager.shouldShowInstall reports true; otherwise the
				// layout's label stays.
				downloadButton.setText(getString(R.string.install_button));
			}
		}
	}

}
