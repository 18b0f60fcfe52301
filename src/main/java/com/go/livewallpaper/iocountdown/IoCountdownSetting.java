/*
 * Settings screen built from the setting XML. It registers the wallpaper engine as listener on the
 * default preferences, so edits reach the engine directly. It keeps the countdown date in package
 * fields that DateSetListener updates. Clicks are routed by key: store links open market pages,
 * date opens a picker seeded with the stored date, and select_image asks for a 4:1 cropped image
 * written to a file on external storage.
 */
package com.go.livewallpaper.iocountdown;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import java.io.File;

public class IoCountdownSetting extends PreferenceActivity {

	private SharedPreferences prefs;

	/**
	 * These defaults are replaced in onCreate by stored values or by the defaults given there.
	 */
	int year = 2013, month = 1, day = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Uses the engine most recently created by IoCountdown_WPS.onCreateEngine.
		prefs.registerOnSharedPreferenceChangeListener(IoCountdown_WPS.engine);

		year = prefs.getInt("GoYear", 2013);
		month = prefs.getInt("GoMonth", 4);
		day = prefs.getInt("GoDay", 10);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();

		if ("more".equals(key)) {
			Uri uri = Uri.parse("market://search?q=pub:" + "\"" + "Example Studio" + "\"");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		} else if ("rec1".equals(key)) {
			Uri uri = Uri.parse("market://details?id=com.go.livewallpaper.christmastree");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		} else if ("rec2".equals(key)) {
			Uri uri = Uri.parse("market://details?id=com.go.livewallpaper.matrix");
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		} else if ("date".equals(key)) {
			// month is zero-based, matching both DatePickerDialog and what DateSetListener stores.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DateSetListener(this), year, month, day);
			datePickerDialog.show();
		} else if ("select_image".equals(key)) {
			File mTempFile = createImageFile(Environment.getExternalStorageDirectory() + "/IoCountdowm_wallpaper/", "topBitmap.jpg");
			// With no usable storage file, no picker is started.
			if (mTempFile == null) return super.onPreferenceTreeClick(preferenceScreen, preference);
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
			// The chosen image comes back as the JPEG written to the EXTRA_OUTPUT file, with
			// request code 100.
			startActivityForResult(intent, 100);
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private File createImageFile(String fileDir, String fileName) {
		File file = null;
		try {
			// Any other storage state leaves file null, and so does any exception while creating
			// the directory or the file.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { // SD card present
				File tmpDir = new File(fileDir);
				file = new File(fileDir + fileName);
				if (!tmpDir.exists()) {
					tmpDir.mkdirs();
				}
				// Deleting first makes each pick start from a new empty file at the same path.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
}
