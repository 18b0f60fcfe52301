/*
 * Shows no layout. If some activity handles the live wallpaper chooser action, it first records
 * isSecond in the app preferences, then opens the chooser and shows a success toast; otherwise it
 * shows a not-supported toast. When the launcher is installed, it also broadcasts a request to
 * hide the theme icon. It then finishes at once.
 */
package com.go.livewallpaper.iocountdown;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.Toast;

import java.util.List;

import com.go.livewallpaper.downloadGL.DownloadChecker;

/**
 * A very simple activity to guide users to select our live wallpaper.
 * 
 */
public class HowToActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (isLiveWallpaperAvailable(this, "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER")) {
			SharedPreferences sharedPreferences =   
		            getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE);  
		        Editor editor = sharedPreferences.edit();  
		        // Set only on the supported branch, before the chooser starts.
		        editor.putBoolean("isSecond", true);  
		        editor.commit();  
			Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			startActivity(intent);
			Toast toast = Toast.makeText(this, R.string.howto_ok, Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, R.string.howto_nosupport, Toast.LENGTH_LONG);
			toast.show();
		}
		
		if (DownloadChecker.isLauncherInstalled(this)) {
			Intent intent = new Intent();
			intent.setAction("com.go.livewallpaper.action.hide_theme_icon");
			sendBroadcast(intent);
		} 
		
		finish();
	}

	private boolean isLiveWallpaperAvailable(Context c, String intentStr) {
		Intent intent = new Intent(intentStr);
		List<ResolveInfo> list = c.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// MATCH_DEFAULT_ONLY keeps only activities in the DEFAULT category, the ones an implicit
		// startActivity can reach.
		return list.size() > 0;
	}
}
