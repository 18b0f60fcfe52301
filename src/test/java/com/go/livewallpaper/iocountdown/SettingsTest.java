/*
 * Robolectric tests of IoCountdownSetting while a wallpaper engine runs. The date picker stores a
 * target that reaches the engine's renderer, the picture picker crops into the file the renderer
 * draws, and the store links open market intents. setUp starts the engine before the settings
 * screen so the screen can hook the running engine for preference changes. click drives a
 * preference the way a tap does.
 */
package com.go.livewallpaper.iocountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/** Jobs 4 to 6: the settings screen, the picture, the store links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private CountdownEngine engine;
	private IoCountdownSetting setting;
	private SharedPreferences prefs;

	@Before
	public void openSettingsWhileTheWallpaperRuns() throws Exception {
		// Statics persist within a sandbox, so they are reset before the engine reads them.
		WallpaperHost.resetStatics();
		engine = WallpaperHost.start(false);
		setting = Robolectric.buildActivity(IoCountdownSetting.class).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(setting);
	}

	private void click(String key) {
		// Handing the preference straight to onPreferenceTreeClick runs the screen's click
		// handling without laying out or tapping its list.
		setting.onPreferenceTreeClick(setting.getPreferenceScreen(), setting.findPreference(key));
	}

	@Test
	public void pickedDateIsStoredAndCountedDownTo() {
		// Every key that the tests below click or edit must be present on the screen.
		for (String key : new String[] {"GoToIo", "clock_mode", "use_image", "sytle", "bg_color", "go_up", "date",
				"select_image", "more", "rec1", "rec2"}) {
			assertNotNull(key, setting.findPreference(key));
		}
		((CheckBoxPreference) setting.findPreference("GoToIo")).setChecked(false);
		click("date");
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2013, dialog.getDatePicker().getYear());
		// DatePicker months are zero-based, so 4 is the fifth month.
		assertEquals(4, dialog.getDatePicker().getMonth());
		dialog.updateDate(2030, 0, 31);
		// The positive button runs the date-set listener just as a confirmed pick does; idle then
		// runs work it posted to the main looper.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The stored month stays zero-based, so January is stored as 0.
		assertEquals(0, prefs.getInt("GoMonth", -1));
		// Date counts years from 1900, so 130, 0, 31 matches the picked year, month and day at
		// local midnight, and the renderer's target must equal it to the millisecond.
		assertEquals(new Date(130, 0, 31).getTime(), engine.wallpaperService.renderer.countdownTarget);
		click("date");
		// Reopening the picker starts from the stored year rather than the default.
		assertEquals(2030, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
	}

	@Test
	public void selectImageCropsIntoTheFileTheEngineDraws() throws Exception {
		// no card: nothing to crop into, so no picker
		click("select_image");
		// Null because the storage state only becomes mounted on the next line.
		assertNull(shadowOf(setting).getNextStartedActivityForResult());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click("select_image");
		ShadowActivity.IntentForResult sent = shadowOf(setting).getNextStartedActivityForResult();
		// Fixed path that the screen crops into and that the renderer reads later in this test.
		File file = new File(Environment.getExternalStorageDirectory(), "IoCountdowm_wallpaper/topBitmap.jpg");
		Intent crop = sent.intent;
		assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());
		assertEquals("image/*", crop.getType());
		assertEquals("true", crop.getStringExtra("crop"));
		assertEquals(4, crop.getIntExtra("aspectX", 0));
		// aspectX 4 to aspectY 1 asks the cropper for a 4:1 picture, matching the 400x100 bitmap
		// written below.
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		assertEquals(Uri.fromFile(file), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals("JPEG", crop.getStringExtra("outputFormat"));
		// The screen creates the file before starting the picker, so EXTRA_OUTPUT names a file
		// that already exists.
		assertTrue(file.exists());

		// the picker writes the cropped picture; with GoToIo off the wallpaper draws it
		Bitmap picture = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 keeps JPEG colour shifts small enough for the pixel bounds checked
			// below.
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		prefs.edit().putBoolean("GoToIo", false).commit();
		Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.wallpaperService.renderer.draw(new Canvas(frame));
		// Pixel 200,160 lies inside the drawn picture; a blue channel above 240 with red below 15
		// allows for JPEG rounding while still ruling out the background.
		assertTrue(Color.blue(frame.getPixel(200, 160)) > 240 && Color.red(frame.getPixel(200, 160)) < 15);
	}

	@Test
	public void storeLinksOpenTheMarketAndRowsShowImageAndText() {
		click("more");
		// more opens a publisher search in the market; rec1 and rec2 open two different app detail
		// pages.
		assertTrue(shadowOf(setting).getNextStartedActivity().getData().toString().startsWith("market://search?q=pub:"));
		click("rec1");
		Intent rec1 = shadowOf(setting).getNextStartedActivity();
		click("rec2");
		Intent rec2 = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rec2.getAction());
		assertTrue(rec1.getData().toString().startsWith("market://details?id="));
		assertTrue(rec2.getData().toString().startsWith("market://details?id="));
		assertNotEquals(rec1.getData(), rec2.getData());

		for (String key : new String[] {"rec1", "rec2"}) {
			// getView with no convertView builds a fresh row from the preference's custom layout,
			// which holds pref_img and pref_title.
			View row = setting.findPreference(key).getView(null, setting.getListView());
			assertNotNull(((ImageView) row.findViewById(R.id.pref_img)).getDrawable());
			int text = key.equals("rec1") ? R.string.rec1 : R.string.rec2;
			assertEquals(setting.getString(text), ((TextView) row.findViewById(R.id.pref_title)).getText().toString());
		}
	}
}
