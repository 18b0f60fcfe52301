/*
 * Checks whether the launcher package is installed by asking the package manager for its info, and
 * isThemeInstalled gives exactly that answer.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the launcher, and so this wallpaper as one of its themes, is installed.
 */
public class DownloadChecker {

	static final String LAUNCHER_PACKAGE = "com.gau.go.launcherex";

	public static boolean isLauncherInstalled(Context context) {
		try {
			// Flags 0 fetches the bare record, since only existence matters; NameNotFoundException
			// is the not-installed answer.
			context.getPackageManager().getPackageInfo(LAUNCHER_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The wallpaper is an installed launcher theme once that launcher is there.
	 */
	public static boolean isThemeInstalled(Context context) {
		return isLauncherInstalled(context);
	}
}
