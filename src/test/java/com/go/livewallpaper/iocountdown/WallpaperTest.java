/*
 * Robolectric tests of the countdown renderer driven by a WallpaperHost engine. Drawn frames are
 * checked by pixel, digits through the renderer's digits array, and ball physics by stepping the
 * shared physics world. Settings are checked by writing to the default preferences the running
 * settings screen listens to. Renderer state such as sprites, physics and ballCount is static, so
 * each test resets statics and builds a fresh engine first.
 */
package com.go.livewallpaper.iocountdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.jbox2d.dynamics.Body;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Jobs 1 to 3: the wallpaper's frames, its flying balls, and settings applied live. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private CountdownEngine engine;
	private SharedPreferences prefs;

	@Before
	public void startWallpaper() throws Exception {
		WallpaperHost.resetStatics();
		engine = WallpaperHost.start(false);
		// the settings screen registers the engine for preference changes
		Robolectric.buildActivity(IoCountdownSetting.class).setup();
		// Same default preferences the settings screen listens on, so each commit reaches the
		// engine.
		prefs = PreferenceManager.getDefaultSharedPreferences(engine.wallpaperService);
	}

	private CountdownRenderer renderer() {
		return engine.wallpaperService.renderer;
	}

	/** Draws frames 40 ms apart until the digits are built, as they are once the second changes. */
	private Bitmap frame() throws Exception {
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// 9 columns of 28 sprites each; the loop gives up after 30 tries, about 1.2 s, and one
		// more draw follows either way.
		for (int i = 0; i < 30 && CountdownRenderer.sprites.size() < 9 * 28; i++) {
			renderer().draw(new Canvas(frame));
			Thread.sleep(40);
		}
		renderer().draw(new Canvas(frame));
		return frame;
	}

	/**
	 * An exact ARGB match, so antialiased edges never count; a single pixel anywhere is enough.
	 */
	private static boolean shows(Bitmap frame, int color) {
		for (int x = 0; x < frame.getWidth(); x++) {
			for (int y = 0; y < frame.getHeight(); y++) {
				if (frame.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	private void countDownTo(Calendar date) {
		// GoToIo false makes the stored date the target instead of the built-in one.
		prefs.edit().putBoolean("GoToIo", false).commit();
		prefs.edit().putInt("GoYear", date.get(Calendar.YEAR)).putInt("GoMonth", date.get(Calendar.MONTH))
				.putInt("GoDay", date.get(Calendar.DATE)).commit();
	}

	/**
	 * d holds nine digits: three for days, then two each for hours, minutes and seconds; for
	 * example 0,0,1,0,2,0,5,1,0 gives 1*86400 + 2*3600 + 5*60 + 10 = 93910.
	 */
	private static long shownSeconds(String[] d) {
		return Long.parseLong(d[0] + d[1] + d[2]) * 86400 + Long.parseLong(d[3] + d[4]) * 3600
				+ Long.parseLong(d[5] + d[6]) * 60 + Long.parseLong(d[7] + d[8]);
	}

	@Test
	public void frameShowsGradientLabelsDigitColumnsDateAndLogo() throws Exception {
		Bitmap frame = frame();
		// Red channel of the top row, within 2, checks the background gradient's start colour.
		assertEquals(178, Color.red(frame.getPixel(240, 0)), 2);
		assertEquals(0xffe8710a, frame.getPixel(160, 170));
		// the 2013 target has passed, so every column shows 0: its top-left cell lit, the next row's second grey
		int[][] columns = {{15, 280}, {105, 280}, {195, 280}, {308, 280}, {398, 280}, {60, 480}, {150, 480}, {263, 480}, {353, 480}};
		String[] colors = {"265897", "265897", "265897", "13acfa", "13acfa", "c0000b", "c0000b", "009a49", "009a49"};
		for (int i = 0; i < 9; i++) {
			assertEquals("0", renderer().digits[i]);
			// An offset of 9 lands inside the lit top-left cell; an offset of 28 lands in a grey
			// cell of the next row, and the five top columns use a different grey from the four
			// bottom ones.
			assertEquals(Color.parseColor("#" + colors[i]), frame.getPixel(columns[i][0] + 9, columns[i][1] + 9));
			assertEquals(Color.parseColor(i < 5 ? "#c9c9c9" : "#b6b4b5"), frame.getPixel(columns[i][0] + 28, columns[i][1] + 28));
		}
		// DAY, HOUR, MINUTE, SECOND and the date label
		for (int color : new int[] {0xff325b91, 0xff0daffb, 0xffc30016, 0xff09974f, 0xff8b8b8b}) {
			assertTrue(Integer.toHexString(color), shows(frame, color));
		}
	}

	@Test
	public void changedDigitThrowsBallsThatFallBounceAndLeave() throws Exception {
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DATE, 100);
		countDownTo(target);
		List<CountdownItem> flying = new ArrayList<CountdownItem>();
		// Up to 80 rounds of frame(); the first digit change after the second ticks moves the old
		// columns into exitingColumns.
		for (int i = 0; i < 80 && flying.isEmpty(); i++) {
			frame();
			Thread.sleep(40);
			for (Object column : (List<?>) ReflectionHelpers.getField(renderer(), "exitingColumns")) {
				for (Object cell : ((DigitColumn) column).cells) {
					// A cell that has a physics body is a ball in flight.
					if (((CountdownItem) cell).body != null) {
						flying.add((CountdownItem) cell);
					}
				}
			}
		}
		assertFalse("no balls within 3 s", flying.isEmpty());
		float startY = flying.get(0).y;
		// updateDigits alone, with no draw, must already step the physics, so the ball's y
		// changes.
		renderer().updateDigits();
		assertTrue(flying.get(0).y != startY);
		// a ball is removed once it has left the world (-10..58, -10..85 world units of 10 px)
		boolean left = false;
		for (int step = 0; step < 400 && !left; step++) {
			renderer().updateDigits();
			for (CountdownItem ball : flying) {
				if (!CountdownRenderer.sprites.contains(ball.sprite)) {
					// The world bounds times 10 give the pixel limits a removed ball must be past:
					// x below -100 or above 580, y below -100 or above 850.
					assertTrue(ball.x < -100 || ball.x > 580 || ball.y < -100 || ball.y > 850);
					left = true;
				}
			}
		}
		assertTrue(left);
		// a ball dropped straight down bounces on the floor, whose top is at 795 px
		Body ball = CountdownRenderer.physics.spawnBall(240, 600, 0);
		float lowest = 0;
		for (int step = 0; step < 30; step++) {
			CountdownRenderer.physics.step();
			lowest = Math.max(lowest, ball.getPosition().y * 10);
		}
		// lowest is the deepest point of the ball's centre: above 770 and at most 785 means it
		// reached the floor whose top is at 795; the last check needs a rebound of more than 50
		// px.
		assertTrue(lowest > 770 && lowest <= 785);
		assertTrue(ball.getPosition().y * 10 < lowest - 50);
	}

	@Test
	public void aTickKeepsUnchangedColumnsAndThrowsOnlyTheLitCellsThatDiffer() throws Exception {
		// Sets the size explicitly so that column positions are computed for 480x800 without a
		// draw.
		renderer().setScreenSize(480, 800);
		// 1 day 02:05:10 and half a second left, then a second less
		renderer().countdownTarget = new Date().getTime() + 93910500L;
		// lastSecond -1 makes updateDigits rebuild even within the same second.
		renderer().lastSecond = -1;
		renderer().updateDigits();
		// Copied so that the old column objects can still be compared after the update.
		List<?> before = new ArrayList<Object>((List<?>) ReflectionHelpers.getField(renderer(), "digitColumns"));
		renderer().countdownTarget -= 1000;
		renderer().lastSecond = -1;
		renderer().updateDigits();
		List<?> after = ReflectionHelpers.getField(renderer(), "digitColumns");
		// Columns 0 to 6, the days, hours and minutes, did not change and keep their very objects.
		for (int i = 0; i < 7; i++) {
			assertSame(before.get(i), after.get(i));
		}
		// the changed seconds stand where a full build puts them, and only their old columns leave
		assertEquals(263, ((DigitColumn) after.get(7)).x);
		assertEquals(353, ((DigitColumn) after.get(8)).x);
		assertEquals(480, ((DigitColumn) after.get(8)).y);
		DigitColumn one = (DigitColumn) before.get(7);
		DigitColumn zero = (DigitColumn) before.get(8);
		assertEquals(Arrays.asList(one, zero), ReflectionHelpers.getField(renderer(), "exitingColumns"));
		// 1 to 0 lights cells only; 0 to 9 darkens the lower left edge, two balls
		assertEquals(0, one.cells.size());
		assertEquals(2, zero.cells.size());
		assertEquals(2, CountdownRenderer.ballCount);
		// the frame that drops the finished column still moves the balls after it
		renderer().updateDigits();
		float y = ((CountdownItem) zero.cells.get(0)).y;
		renderer().updateDigits();
		assertTrue(((CountdownItem) zero.cells.get(0)).y != y);
	}

	@Test
	public void settingsApplyLive() throws Exception {
		// The listener applies each change as it is committed, so the checks right after a commit
		// see the new static values; a style choice also rewrites go_up, and go_up then sets
		// gravity.
		prefs.edit().putString("sytle", "2").commit();
		assertEquals(2, IoCountdown_WPS.style);
		assertTrue(prefs.getBoolean("go_up", false));
		assertEquals(-10, CountdownRenderer.physics.config.gravityY);
		// hearts: the ball's lower-left edge is empty in a heart
		assertEquals(0, Color.alpha(((Bitmap) CountdownRenderer.physics.config.balls.get(2)).getPixel(3, 14)));
		prefs.edit().putString("sytle", "1").commit();
		assertFalse(prefs.getBoolean("go_up", true));
		assertEquals(100, CountdownRenderer.physics.config.gravityY);
		assertEquals(255, Color.alpha(((Bitmap) CountdownRenderer.physics.config.balls.get(2)).getPixel(3, 14)));
		prefs.edit().putBoolean("go_up", true).commit();
		assertEquals(-10, CountdownRenderer.physics.config.gravityY);

		prefs.edit().putString("bg_color", "2").commit();
		// bg_color 2 shifts the gradient's top red to about 85, from 178 with the default.
		assertEquals(85, Color.red(frame().getPixel(240, 0)), 2);

		prefs.edit().putBoolean("use_image", false).commit();
		assertEquals(250, renderer().baseY);

		prefs.edit().putBoolean("clock_mode", true).commit();
		assertTrue(IoCountdown_WPS.clockMode);
		// clock_mode and GoToIo exclude each other: turning GoToIo back on clears clock_mode both
		// in the static and in the stored preference.
		prefs.edit().putBoolean("GoToIo", false).commit();
		assertFalse(engine.wallpaperService.goToIo);
		prefs.edit().putBoolean("GoToIo", true).commit();
		assertFalse(IoCountdown_WPS.clockMode);
		assertFalse(prefs.getBoolean("clock_mode", true));
	}

	@Test
	public void digitsCountDownToTheTargetOrShowTheClock() throws Exception {
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DATE, 3);
		countDownTo(target);
		frame();
		// The Date arguments give local midnight of the target day; seconds left must match the
		// shown digits within 2, which allows for ticks during frame().
		long left = (new Date(target.get(Calendar.YEAR) - 1900, target.get(Calendar.MONTH), target.get(Calendar.DATE))
				.getTime() - new Date().getTime()) / 1000;
		assertEquals(left, shownSeconds(renderer().digits), 2);

		prefs.edit().putBoolean("clock_mode", true).commit();
		frame();
		// In clock mode the day columns show the day of the month, zero-padded to three digits, so
		// 7 shows as 007.
		String day = String.format("%03d", Calendar.getInstance().get(Calendar.DATE));
		assertEquals(day, renderer().digits[0] + renderer().digits[1] + renderer().digits[2]);
		// The other six digits count time since countUpStart, wrapped to one day.
		long since = (new Date().getTime() - renderer().countUpStart) / 1000 % 86400;
		assertEquals(since, shownSeconds(renderer().digits) % 86400, 2);
	}

	@Test
	public void changeDigitKeepsOnlyTheCellsThatDiffer() throws Exception {
		frame();
		DigitColumn eight = new DigitColumn(0, 0, "8", CountdownRenderer.digitPatterns[8], "265897", "c9c9c9");
		eight.changeDigit("0");
		// 8 and 0 differ only in the middle of row 3, lit in the 8
		assertEquals(2, eight.cells.size());
		for (Object cell : eight.cells) {
			assertTrue(((CountdownItem) cell).lit);
			// With the column at 0,0, a cell's y is its row times 19, so row 3 sits at 57.
			assertEquals(3 * 19, ((CountdownItem) cell).y, 0);
		}
		// A real change throws with launchSpeed; an unchanged digit uses zeroLaunchSpeed, throws
		// nothing and still marks the column started.
		assertEquals(CountdownRenderer.physics.params.launchSpeed, eight.launchSpeed);
		DigitColumn zero = new DigitColumn(0, 0, "0", CountdownRenderer.digitPatterns[0], "265897", "c9c9c9");
		zero.changeDigit("0");
		assertEquals(0, zero.cells.size());
		assertEquals(CountdownRenderer.physics.params.zeroLaunchSpeed, zero.launchSpeed);
		assertTrue(zero.started);
	}
}
