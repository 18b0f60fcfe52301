/*
 * Builds a running CountdownEngine without a real wallpaper host. Robolectric creates the service,
 * reflection fills the engine fields the framework would otherwise set, and the lifecycle
 * callbacks are called in host order: create, surface created, surface changed, then visible.
 * Tests then drive the engine's renderer directly.
 */
package com.go.livewallpaper.iocountdown;

import android.graphics.PixelFormat;

import com.go.livewallpaper.downloadGL.GuideLauncher;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * Does the wallpaper host's part: creates the service and an engine as the picker would, attaches
 * the engine, and gives it a 480x800 surface that is visible.
 */
class WallpaperHost {

	/** The first commit's static settings, as a new process starts with them. */
	static void resetStatics() {
		IoCountdown_WPS.clockMode = false;
		IoCountdown_WPS.useImage = true;
		IoCountdown_WPS.goUp = false;
		IoCountdown_WPS.style = 1;
		IoCountdown_WPS.bgColor = 1;
		GuideLauncher.drawing = false;
	}

	static CountdownEngine start(boolean preview) throws Exception {
		IoCountdown_WPS service = Robolectric.setupService(IoCountdown_WPS.class);
		CountdownEngine engine = (CountdownEngine) service.onCreateEngine();
		// The wrapper is allocated without running its constructor, which needs host objects; the
		// only field set on it is mIsPreview, which the engine's isPreview reads through
		// mIWallpaperEngine.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
		Object wrapper = unsafe.allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		// Without mDrawingAllowed set, the engine would not be allowed to draw.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 800);
		// Visibility comes last because the first visible frame is what sets
		// GuideLauncher.drawing.
		engine.onVisibilityChanged(true);
		return engine;
	}
}
