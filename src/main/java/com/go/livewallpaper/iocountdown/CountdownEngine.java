/*
 * Live wallpaper engine that reads countdown settings from shared preferences, stores them on the
 * owning IoCountdown_WPS service and its static fields, and passes them to a shared
 * CountdownRenderer. Creation, surface changes, visibility changes and preference changes each end
 * in applySettings, so the renderer is reconfigured after every one of them. Drawing is a
 * self-rescheduling loop: drawFrame renders once, then reposts DrawRunnable on the service handler
 * about every 40 ms while visible. Hiding, losing the surface and destruction each remove the
 * pending post.
 */
package com.go.livewallpaper.iocountdown;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.go.livewallpaper.downloadGL.DownloadChecker;
import com.go.livewallpaper.downloadGL.GuideLauncher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class CountdownEngine extends WallpaperService.Engine implements OnSharedPreferenceChangeListener {
	/**
	 * Target time between frames in milliseconds; drawFrame subtracts its own render time from it.
	 */
	private int frameIntervalMs = 40;
	/**
	 * Set by onVisibilityChanged and cleared on surface loss; drawFrame schedules the next frame
	 * only while it is true.
	 */
	private boolean isVisible;
	/**
	 * A single runnable per engine, so removeCallbacks can cancel any frame this engine has
	 * posted.
	 */
	private final Runnable drawRunnable = new DrawRunnable(this);

	final IoCountdown_WPS wallpaperService;
	/**
	 * Limits the guide or hide-icon step in onVisibilityChanged to the first time the wallpaper
	 * becomes visible.
	 */
	private boolean guideShown = false;
	/**
	 * When true together with goToIo, onCreate loads the top bitmap from external storage.
	 */
	Boolean redrawOnCreate = false;
	CountdownEngine(IoCountdown_WPS wps) {
		// The engine is an inner class of WallpaperService, so it must be bound to the service
		// instance through this qualified super call.
		wps.super();
		wallpaperService = wps;
	}
	/**
	 * Runs after every preference, surface or visibility change, so each step must be safe to
	 * repeat. The renderer is created on first use. With GoToIo on, resetDate replaces the target
	 * date.
	 */
	private void applySettings(){
		if (wallpaperService.renderer == null)
			wallpaperService.renderer = new CountdownRenderer(wallpaperService.getApplicationContext());
		
		wallpaperService.renderer.setScreenSize(wallpaperService.screenWidth, wallpaperService.screenHeight);
		
		
		// With useImage off, setPhoto is skipped and the renderer keeps whatever photo it already
		// had.
		if( IoCountdown_WPS.useImage ){
			if(wallpaperService.goToIo){
				wallpaperService.renderer.setPhoto(wallpaperService.logoBitmap);
			}else{
				// Reads the file again on each call; if it is absent, the previous topBitmap,
				// possibly null, is what gets passed on.
				loadTopBitmap();
				wallpaperService.renderer.setPhoto(wallpaperService.topBitmap);
			}
		}
		if(!wallpaperService.goToIo){
			wallpaperService.renderer.setDate(wallpaperService.targetYear, wallpaperService.targetMonth, wallpaperService.targetDay);
		}else {
			wallpaperService.renderer.resetDate();
		}
	}
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		// The first-run guide logic runs only in the wallpaper preview, not on the real home
		// screen.
		if(isPreview()){
			
			SharedPreferences sp = this.wallpaperService.getSharedPreferences("com.go.livewallpaper",
				Context.MODE_PRIVATE);
			boolean no_more = sp.getBoolean("no_more", false);
			boolean isSecond = sp.getBoolean("isSecond", false); 
			// Without the theme installed, the guide launcher starts on each preview creation; the
			// guider activity also opens unless no_more or isSecond is set.
			if(!DownloadChecker.isThemeInstalled(this.wallpaperService)){
				GuideLauncher.launch(this.wallpaperService.getApplicationContext(), this.wallpaperService.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
			}
			if ( !(no_more|| isSecond)  && (!DownloadChecker.isThemeInstalled(this.wallpaperService))) {
				Intent intent = new Intent(this.wallpaperService, GOLauncherGuider.class);
				intent.putExtra("isSetting", true);
				// NEW_TASK is needed because the activity is started from a service context rather
				// than an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wallpaperService.startActivity(intent);
			}
			// isSecond suppresses the guider for one preview only, then is cleared.
			if(isSecond){
				Editor editor = sp.edit();
				editor.putBoolean("isSecond", false);
				editor.commit();
			}
		}
		setTouchEventsEnabled(true);

		SharedPreferences sharedPreferences = wallpaperService.getSharedPreferences(
				"com.go.livewallpaper.iocountdown_preferences", Context.MODE_PRIVATE);
		// Missing keys fall back to clock mode off and a target of year 2013, month 4, day 10.
		IoCountdown_WPS.clockMode=sharedPreferences.getBoolean("clock_mode", false);
		wallpaperService.targetYear = sharedPreferences.getInt("GoYear", 2013);
		wallpaperService.targetMonth = sharedPreferences.getInt("GoMonth", 4);
		wallpaperService.targetDay = sharedPreferences.getInt("GoDay", 10);
		if(wallpaperService.goToIo && redrawOnCreate){
			loadTopBitmap();
		}
		// The string value is parsed, so a non-numeric sytle entry throws NumberFormatException
		// here.
		IoCountdown_WPS.style = Integer.valueOf(sharedPreferences.getString("sytle", "1"));
		// Here go_up is read directly, while a later sytle change derives goUp from the style.
		IoCountdown_WPS.goUp =  sharedPreferences.getBoolean( "go_up", false);
		try {
			// If the asset cannot be opened, logoBitmap keeps its previous value.
			InputStream logo = wallpaperService.getApplicationContext().getAssets().open("logo.png");
			wallpaperService.logoBitmap=BitmapFactory.decodeStream(logo);
			logo.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Applies everything just read, creating the renderer if it does not exist yet.
		applySettings();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the frame loop so the handler no longer calls into a destroyed engine.
		wallpaperService.handler.removeCallbacks(drawRunnable);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset,
			float xOffsetStep, float yOffsetStep, int xPixelOffset,
			int yPixelOffset) {
		// Offsets are ignored; a scroll only triggers an immediate redraw, which also restarts the
		// loop if visible.
		drawFrame();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		isVisible = visible;
		// Settings are reapplied before drawing so the first visible frame uses current values.
		applySettings();
		if (visible) {
			drawFrame();
			if(!guideShown){
				
				// Without the theme, start the guide launcher; with it, broadcast a request to
				// hide this package's theme icon.
				if(!DownloadChecker.isThemeInstalled(this.wallpaperService)){
					GuideLauncher.launch(this.wallpaperService.getApplicationContext(), this.wallpaperService.getApplicationContext().getPackageName(), GOLauncherGuider.class.getName());
				}else{
					Intent intent = new Intent();
			        intent.setAction("com.go.livewallpaper.action.hide_theme_icon");
			        intent.putExtra("isKillProcess", false);// whether hiding may kill the process
			        intent.putExtra("thisPkgName", this.wallpaperService.getPackageName());
			        this.wallpaperService.sendBroadcast(intent);
				}
				
			}
			guideShown = true;
		} else {
			// Cancels the pending frame; drawFrame also stops rescheduling because isVisible is
			// now false.
			wallpaperService.handler.removeCallbacks(drawRunnable);
		}
	}
	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format,int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		// The size is stored only when both sides are positive and it differs; applySettings runs
		// either way.
		if (width > 0 && height > 0 && ( wallpaperService.screenWidth != width || 
				wallpaperService.screenHeight != height)) {
			wallpaperService.screenWidth = width;
			wallpaperService.screenHeight = height;
		}
		applySettings();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		// isVisible is cleared first so the final drawFrame does not schedule another frame.
		isVisible = false;
		wallpaperService.handler.removeCallbacks(drawRunnable);
		// draw one last frame, then mark drawing as stopped
		drawFrame();
		GuideLauncher.drawing = false;
	}

	protected void drawFrame() {
		final SurfaceHolder holder = getSurfaceHolder();
		// lockCanvas can return null when the surface is not ready; then nothing is drawn, but
		// scheduling still runs.
		Canvas canvas = holder.lockCanvas();
		long startTimeMillis = System.currentTimeMillis();
		try {
			if (canvas != null) {
				// Marks drawing as active; onSurfaceDestroyed sets it back to false.
				GuideLauncher.drawing = true;
				wallpaperService.renderer.draw(canvas);
			}
		} catch (Exception e) {
			// Renderer errors are logged and swallowed so the frame loop keeps going.
			e.printStackTrace();
		} finally {
			// The canvas must be posted even after an error, or the surface stays locked.
			if (canvas != null)
				holder.unlockCanvasAndPost(canvas);
		}
		// Clears any queued post before adding one, so at most one frame is pending.
		wallpaperService.handler.removeCallbacks(drawRunnable);
		long dtTimeMillis = System.currentTimeMillis() - startTimeMillis;
		if (isVisible) {
			// Example: a 15 ms frame posts the next after 40 - 15 = 25 ms; a 50 ms frame posts at
			// once.
			if (dtTimeMillis < frameIntervalMs) {
				wallpaperService.handler.postDelayed(drawRunnable, frameIntervalMs - dtTimeMillis);
			} else {
				wallpaperService.handler.post(drawRunnable);
			}
		}
	}
	
	
	private void loadTopBitmap() {
		// Keeps the old topBitmap when the file is absent; decodeFile can still return null for an
		// unreadable file.
		if(new File(Environment.getExternalStorageDirectory()+"/IoCountdowm_wallpaper/topBitmap.jpg").exists())
			wallpaperService.topBitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/IoCountdowm_wallpaper/topBitmap.jpg");
	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String s) {
		// Each key updates only its own setting, and every branch then falls through to
		// applySettings.
		if (s.equals("clock_mode")) {
			IoCountdown_WPS.clockMode = sharedPreferences.getBoolean("clock_mode", false);
		}else if(s.equals("GoYear")||s.equals("GoMonth")||s.equals("GoDay")){
			// Any one of the three date keys reloads all three together, with the same defaults as
			// onCreate.
			wallpaperService.targetYear = sharedPreferences.getInt("GoYear", 2013);
			wallpaperService.targetMonth = sharedPreferences.getInt("GoMonth", 4);
			wallpaperService.targetDay = sharedPreferences.getInt("GoDay", 10);
		}else if( s.equals("use_image")){
			// use_image defaults to true here, unlike the other boolean settings.
			IoCountdown_WPS.useImage = sharedPreferences.getBoolean("use_image", true);
		}else if( s.equals("sytle")){
			IoCountdown_WPS.style = Integer.valueOf(sharedPreferences.getString("sytle", "1"));
			
			// Style 2 turns goUp on and any other style turns it off; the result is saved back to
			// go_up.
			if(IoCountdown_WPS.style == 2)
				IoCountdown_WPS.goUp = true;
			else
				IoCountdown_WPS.goUp = false;
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("go_up", IoCountdown_WPS.goUp);
			editor.commit();
		}else if( s.equals("bg_color")){
			// bg_color is kept as a string and parsed to an int, defaulting to 1.
			IoCountdown_WPS.bgColor = Integer.valueOf(sharedPreferences.getString("bg_color", "1"));
		}else if( s.equals("go_up")){
			IoCountdown_WPS.goUp = sharedPreferences.getBoolean("go_up", false);
		}else if( s.equals("GoToIo")){
			// GoToIo defaults to true when the key is absent.
			wallpaperService.goToIo = sharedPreferences.getBoolean("GoToIo", true);
			// GoToIo on turns clock_mode off and clears select_image in storage.
			if(wallpaperService.goToIo){
				IoCountdown_WPS.clockMode =false;
				Editor editor = sharedPreferences.edit(); //save to preferences
				editor.putBoolean("clock_mode", IoCountdown_WPS.clockMode);
				editor.putString("select_image", null);
				editor.commit();
			}
		}
		// Runs for every key, including ones no branch matched.
		applySettings();
	}
}
