/*
 * Renders the launcher screen once, then the wallpaper as real-time frame sequences, and writes
 * them all to PNG files. The first sequence uses default settings; the second runs after GoToIo is
 * switched off and a date 100 days ahead is set through the settings screen's DateSetListener.
 * frames sleeps and advances the main looper together, so both the clock the renderer reads and
 * any delayed posted work move forward.
 */
package com.go.livewallpaper.iocountdown;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * Starts the app under Robolectric (README: "Start"): MyThemes as the launcher icon does, then the
 * wallpaper as the picker does, and writes what they show to target/start/*.png. Not part of the
 * plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		WallpaperHost.resetStatics();
		// ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home screen sends when its icon is
		// tapped.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyThemes themes = Robolectric.buildActivity(MyThemes.class, launch).setup().get();
		View root = themes.getWindow().getDecorView();
		// Sized from the decor view that setup has already measured and laid out.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		save(screen, "launcher");

		// No surface exists here: each frame is the engine's renderer drawing on a bitmap.
		CountdownEngine engine = WallpaperHost.start(false);
		frames(engine, "default");

		// the settings screen is open, so the engine hears GoToIo and the date change
		IoCountdownSetting setting = Robolectric.buildActivity(IoCountdownSetting.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(setting).edit().putBoolean("GoToIo", false).commit();
		Calendar future = Calendar.getInstance();
		future.add(Calendar.DATE, 100);
		// The listener is called directly with a null picker, as a confirmed pick would call it,
		// so no dialog is involved.
		new DateSetListener(setting).onDateSet(null, future.get(Calendar.YEAR), future.get(Calendar.MONTH),
				future.get(Calendar.DATE));
		frames(engine, "countdown");
	}

	/** Three seconds of real time in frames 40 ms apart, as the engine draws them; one in 200 ms is saved. */
	private static void frames(CountdownEngine engine, String name) throws Exception {
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		long start = new Date().getTime();
		long saved = 0;
		// The loop runs on wall-clock time and samples now afresh each pass, so how many frames
		// are drawn depends on machine speed.
		for (long now = start; now - start < 3000; now = new Date().getTime()) {
			engine.wallpaperService.renderer.draw(new Canvas(frame));
			// saved starts at 0, so the first frame is always saved; after that one frame per 200
			// ms is saved, roughly every fifth with 40 ms sleeps, named by elapsed ms such as
			// countdown-0400.
			if (now >= saved + 200) {
				save(frame, String.format("%s-%04d", name, now - start));
				saved = now;
			}
			Thread.sleep(40);
			// Sleeping moves the real clock the renderer reads, while idleFor moves the looper's
			// clock so delayed posts also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		}
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		// Relative to the test run's working directory.
		File file = new File("target/start/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + file.getAbsolutePath());
	}
}
