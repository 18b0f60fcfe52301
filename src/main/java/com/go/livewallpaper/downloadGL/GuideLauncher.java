/*
 * Starts a named activity in a new task, but only when the static drawing flag and the no_more
 * preference in the com.go.livewallpaper file allow it.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the launcher guide from the wallpaper, only while the wallpaper draws and the user has
 * not opted out.
 */
public class GuideLauncher {

	/**
	 * Set by the wallpaper engine: true once it draws a frame, false when its surface goes.
	 */
	public static boolean drawing = false;

	public static void launch(Context context, String packageName, String className) {
		boolean noMore = context.getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE)
				.getBoolean("no_more", false);
		// Both must hold: nothing starts before the engine draws, and nothing starts once no_more
		// has been stored as true.
		if (drawing && !noMore) {
			Intent intent = new Intent();
			intent.setClassName(packageName, className);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
