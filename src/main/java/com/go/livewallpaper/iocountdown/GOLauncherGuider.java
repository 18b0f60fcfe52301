/*
 * Decides on start whether to prompt for the launcher download. If the launcher is missing and the
 * stored no_more flag is false, it inflates the guide, wires the download, got-it and show-again
 * controls, and hands the previews to the content view. Otherwise it opens HowToActivity and
 * closes. The checkbox only updates a field. The flag is written when either button is pressed,
 * and both buttons end in closeGuide, which releases the content view before finishing.
 */
package com.go.livewallpaper.iocountdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.go.livewallpaper.downloadGL.DownloadChecker;
import com.go.livewallpaper.downloadGL.DownloadManager;
import com.go.livewallpaper.guide.ScreenState;
import com.go.livewallpaper.guide.ThemeContentView;
import com.go.livewallpaper.guide.ThemePreviewList;

/**
 * A guide screen that prompts users to download GO Launcher.
 * 
 */
public class GOLauncherGuider extends Activity implements OnClickListener {

	private LayoutInflater inflater = null;
	/**
	 * Static so other classes can read it; it stays 1 until initDisplay runs on the guide path.
	 */
	public static float density = 1;

	private ThemeContentView contentView = null;
	private ThemePreviewList previews = null;
	private boolean shown = false;

	private Button downloadButton = null;
	private Button gotItButton = null;
	private CheckBox showAgainBox = null;
	private RelativeLayout rootLayout = null;

	private final String launcherPackage = "com.gau.go.launcherex";
	private DownloadManager downloader = null;

	private SharedPreferences prefs = null;
	/**
	 * Value saved as no_more by either button; it is false unless the checkbox was last left
	 * checked.
	 */
	private boolean noMore = false;
	/**
	 * Set from the isSetting extra; when true, the got-it button closes without opening
	 * HowToActivity.
	 */
	private boolean fromSettings = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fromSettings = getIntent().getBooleanExtra("isSetting", false);
		
		// Read into a local for this decision only; the field of the same name starts false and
		// changes only through the checkbox.
		boolean noMore = getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE).getBoolean("no_more", false);
		
		if (!DownloadChecker.isLauncherInstalled(this) && !noMore) {
			// initialize basic data
			initDisplay();
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// initialize the window view
			contentView = (ThemeContentView) inflater.inflate(R.layout.golauncher_guider, null);
			setContentView(contentView);

			// initialize buttons and previews
			downloadButton = (Button) findViewById(R.id.download_gl);
			downloadButton.setOnClickListener(this);
			gotItButton = (Button) findViewById(R.id.gotit);
			gotItButton.setOnClickListener(this);
			showAgainBox = (CheckBox) findViewById(R.id.showagain);
			showAgainBox.setOnClickListener(this);
			if (loadPreviews()) {
				contentView.setPreviews(previews);
			}
		} else {
			// show how to window
			Intent intent = new Intent(this, HowToActivity.class);
			// Started before closeGuide finishes this activity, so the guide never appears on this
			// path.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
			closeGuide();
		}
	}

	/**
	 * Store the screen density and whether the display is in portrait.
	 */
	private void initDisplay() {
		GOLauncherGuider.density = getResources().getDisplayMetrics().density;

		Display display = getWindowManager().getDefaultDisplay();
		// Width below height counts as portrait; a square display counts as landscape.
		ScreenState.portrait = display.getWidth() < display.getHeight();
	}

	/**
	 * Load the preview descriptions.
	 * 
	 * @return always true
	 */
	private boolean loadPreviews() {
		previews = new ThemePreviewList();
		previews.load(getResources().getStringArray(R.array.launcher_previews));
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (contentView != null) {
			// contentView is null on the redirect path and after closeGuide, so no reorientation
			// happens then.
			contentView.onOrientationChanged(newConfig.orientation, previews);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == downloadButton) {
			Editor editor = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE).edit();
			editor.putBoolean("no_more", noMore);
			editor.commit();
			
			downloader = new DownloadManager(this);
			downloader.startDownload();
			
			closeGuide();
			
		} else if (v == gotItButton) {
			Editor editor = getSharedPreferences("com.go.livewallpaper", MODE_PRIVATE).edit();
			editor.putBoolean("no_more", noMore);
			editor.commit();
			
			if (!fromSettings) {
				Intent intent = new Intent(this, HowToActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			closeGuide();
		} else if (v == showAgainBox) {
			// Only records the state; leaving by Back writes nothing, so the stored flag keeps its
			// old value.
			noMore = showAgainBox.isChecked();
		}
	}

	/**
	 * Close the guide window.
	 */
	public void closeGuide() {
		if (contentView != null) {
			contentView.release();
		}
		// Cleared so a later closeGuide or configuration change skips the released view.
		contentView = null;
		finish();
	}
}
