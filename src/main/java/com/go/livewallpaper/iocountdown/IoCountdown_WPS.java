/*
 * Wallpaper service whose static fields hold display options shared with the engine and settings.
 * onCreateEngine records the display size, creates a new CountdownEngine and publishes it in the
 * static engine field, which IoCountdownSetting registers as a preference listener.
 */
package com.go.livewallpaper.iocountdown;

import android.graphics.Bitmap;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

public class IoCountdown_WPS extends WallpaperService {

	public static boolean clockMode = false;
	public static boolean useImage = true;
	public static int frameRate = 1;
	public static boolean goUp = false;
	public static int style = 1;
	public static int bgColor = 1;

	final Handler handler = new Handler();

	CountdownRenderer renderer;
	public static CountdownEngine engine;

	int screenWidth = 480;
	int screenHeight = 800;
	int targetYear = 2013;
	int targetMonth = 4;
	int targetDay = 10;

	Bitmap topBitmap = null;

	Bitmap logoBitmap = null;
	
	boolean goToIo = true;
	
	@Override
	public Engine onCreateEngine() {
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		// Replaces the 480x800 defaults with the real display size each time an engine is created.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		engine = new CountdownEngine(this);
		return engine;
	}

}
