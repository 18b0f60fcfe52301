/*
 * Robolectric tests of the launcher flow. MyThemes downloads or installs the launcher and
 * broadcasts HIDE_OTHERS, and HowToActivity opens the live wallpaper chooser and hides the icon
 * through ComponentControlReceiver. GOLauncherGuider shows numbered previews and stores no_more,
 * and the wallpaper engine opens the guide. Each test starts from reset statics and reads the
 * shared com.go.livewallpaper preferences. Started activities and broadcasts are read back from
 * the application's shadow, and the After method joins every HideIconsThread so its broadcast
 * lands inside the test that caused it.
 */
package com.go.livewallpaper.iocountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.go.livewallpaper.downloadGL.ComponentControlReceiver;
import com.go.livewallpaper.guide.NumericIndicator;
import com.go.livewallpaper.guide.ScreenState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 7 to 10: the launcher screen, the how-to, the launcher guide and its launch from the wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class LauncherGuideTest {

	/**
	 * Broadcast action the tests count once the hide threads have finished; it is never received
	 * here.
	 */
	private static final String HIDE_OTHERS = "com.jiubang.intent.action.HIDE_OTHERS_ICON";
	private Application app;
	private SharedPreferences guidePrefs;

	@Before
	public void setUp() {
		// Statics can carry over between tests run in one sandbox, so each test begins from the
		// reset values.
		WallpaperHost.resetStatics();
		app = RuntimeEnvironment.getApplication();
		// Same preferences file GuideLauncher reads no_more from, so tests can set and check the
		// guide's flags directly.
		guidePrefs = app.getSharedPreferences("com.go.livewallpaper", Context.MODE_PRIVATE);
	}

	/** The 3 s wait of HideIconsThread ends early on an interrupt; its check still runs. */
	@After
	public void finishHideIconsThreads() throws InterruptedException {
		// Scans every live thread because the test holds no reference to threads the activity
		// started; joining each one makes its broadcast land before any assertion that follows.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HideIconsThread) {
				thread.interrupt();
				thread.join();
			}
		}
	}

	/**
	 * Registering a package under the launcher's name is enough for DownloadChecker, which only
	 * looks that name up.
	 */
	private void installLauncher() {
		PackageInfo launcher = new PackageInfo();
		launcher.packageName = "com.gau.go.launcherex";
		shadowOf(app.getPackageManager()).installPackage(launcher);
	}

	/**
	 * Removes and returns the newest started activity intent, or returns null when none remain.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Broadcasts are not consumed by reading them, so the result covers everything sent so far in
	 * the test.
	 */
	private List<Intent> broadcasts(String action) {
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				sent.add(intent);
			}
		}
		return sent;
	}

	/**
	 * Reads DEFAULT until something changes it; DISABLED means the MyThemes entry is switched off.
	 */
	private int iconState() {
		return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MyThemes.class));
	}

	@Test
	public void launcherScreenDownloadsThenInstallsAndHidesIcons() throws Exception {
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		ImageView markman = themes.findViewById(R.id.markman);
		// Without a locale qualifier the screen picks the _en art.
		assertEquals(R.drawable.markman_en, shadowOf(markman.getBackground()).getCreatedFromResId());
		Button download = themes.findViewById(R.id.download);
		download.performClick();
		// The download button enqueued exactly one request, so index 0 is that request.
		DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
		assertEquals(Uri.parse(app.getString(R.string.launcher_url)), shadowOf(request).getUri());
		// The destination file is taken from the request, so the test can create it later as a
		// finished download would.
		File file = new File(Uri.parse(shadowOf(request).getDestination().toString()).getPath());
		// While the file is missing, the button keeps its download label.
		assertEquals("Download", download.getText().toString());

		// Joining the hide thread here makes its single HIDE_OTHERS broadcast visible to the next
		// assertion.
		finishHideIconsThreads();
		assertEquals(1, broadcasts(HIDE_OTHERS).size());

		// once downloaded, the button installs it
		file.getParentFile().mkdirs();
		file.createNewFile();
		// The screen is rebuilt so that its setup sees the file and switches the button to
		// install.
		themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		download = themes.findViewById(R.id.download);
		assertEquals(app.getString(R.string.install_button), download.getText().toString());
		download.performClick();
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleShowsTheCnArt() {
		// The zh qualifier sets the configuration's language to zh, so the screen picks the _cn
		// art instead.
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		ImageView markman = themes.findViewById(R.id.markman);
		assertEquals(R.drawable.markman_cn, shadowOf(markman.getBackground()).getCreatedFromResId());
	}

	@Test
	public void noHideBroadcastWhenAnotherActivityAnswersTheAction() throws Exception {
		ComponentName other = new ComponentName("other.theme", "other.theme.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		// An activity from another package that declares ComponentControlReceiver.ACTION is enough
		// to make MyThemes skip the HIDE_OTHERS broadcast.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, new IntentFilter(ComponentControlReceiver.ACTION));
		Robolectric.buildActivity(MyThemes.class).setup();
		finishHideIconsThreads();
		assertTrue(broadcasts(HIDE_OTHERS).isEmpty());
	}

	@Test
	public void withTheLauncherMyThemesOpensTheHowToThatHidesTheIcon() {
		installLauncher();
		ActivityController<MyThemes> controller = Robolectric.buildActivity(MyThemes.class).setup();
		// With the launcher installed, MyThemes forwards to the how-to and closes itself.
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
		// the app's process, where the how-to runs, lives on
		controller.destroy();
		// destroy runs the activity's teardown, and after that no kill of this process may have
		// been recorded.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// no live wallpaper chooser on this device
		Activity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
		// With no activity answering the chooser action, the how-to shows the no-support toast and
		// finishes.
		assertEquals(app.getString(R.string.howto_nosupport), ShadowToast.getTextOfLatestToast());
		assertTrue(howTo.isFinishing());
		// Idling delivers the posted hide broadcast to ComponentControlReceiver, which disables
		// MyThemes with DONT_KILL_APP because isKillProcess is false.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState());
		assertEquals(PackageManager.DONT_KILL_APP,
				shadowOf(app.getPackageManager()).getComponentEnabledSettingFlags(new ComponentName(app, MyThemes.class)));
	}

	@Test
	public void exitDialogFinishesItsOwnerOnAKey() {
		MyThemes themes = Robolectric.buildActivity(MyThemes.class).setup().get();
		ExitDialog dialog = new ExitDialog(themes);
		// owner is set directly because the back key finishes whatever activity that field holds.
		dialog.owner = themes;
		dialog.show();
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(themes.isFinishing());
	}

	@Test
	public void howToOpensTheChooserAndRemembersIt() {
		ComponentName chooser = new ComponentName("android.wallpaper", "android.wallpaper.Chooser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// An implicit startActivity only resolves to activities whose filter carries
		// CATEGORY_DEFAULT, so the fake chooser needs it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, filter);
		Robolectric.buildActivity(HowToActivity.class).setup();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", nextStarted().getAction());
		assertEquals(app.getString(R.string.howto_ok), ShadowToast.getTextOfLatestToast());
		// isSecond records that the chooser was opened; the engine later uses it once to skip the
		// guide.
		assertTrue(guidePrefs.getBoolean("isSecond", false));
		// without the launcher the icon stays
		shadowOf(Looper.getMainLooper()).idle();
		// Without the launcher no hide broadcast is sent, so idling leaves the setting at DEFAULT.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, iconState());
	}

	@Test
	public void guideShowsNumberedPreviewsRelaysThemAndGotItStoresNoMore() {
		ActivityController<GOLauncherGuider> controller = Robolectric.buildActivity(GOLauncherGuider.class).setup();
		GOLauncherGuider guide = controller.get();
		ViewGroup previews = guide.findViewById(R.id.previews);
		String[] names = app.getResources().getStringArray(R.array.launcher_previews);
		// One child per launcher_previews name, in order, each resolved by name to a drawable id.
		assertEquals(names.length, previews.getChildCount());
		for (int i = 0; i < names.length; i++) {
			NumericIndicator preview = (NumericIndicator) previews.getChildAt(i);
			assertEquals(i, preview.page);
			assertEquals(app.getResources().getIdentifier(names[i], "drawable", app.getPackageName()),
					shadowOf(preview.getDrawable()).getCreatedFromResId());
			// textX above 0 shows that onLayout has already centred each number on its laid-out
			// preview.
			assertTrue((Float) ReflectionHelpers.getField(preview, "textX") > 0);
		}
		Object first = previews.getChildAt(0);
		Configuration landscape = new Configuration(guide.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The change is handled in place, not by recreating the activity: the same row object ends
		// up with the same count but new view objects, and the portrait flag goes false.
		controller.configurationChange(landscape);
		assertFalse(ScreenState.portrait);
		assertEquals(names.length, previews.getChildCount());
		assertNotSame(first, previews.getChildAt(0));

		// After showagain and then gotit, no_more is true, the how-to opens and the guide
		// finishes.
		guide.findViewById(R.id.showagain).performClick();
		guide.findViewById(R.id.gotit).performClick();
		assertTrue(guidePrefs.getBoolean("no_more", false));
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideDownloadStoresNoMoreStartsTheDownloadAndCloses() {
		GOLauncherGuider guide = Robolectric.buildActivity(GOLauncherGuider.class).setup().get();
		guide.findViewById(R.id.download_gl).performClick();
		// Reading with default true proves the download click stored an explicit false rather than
		// leaving the key unset.
		assertFalse(guidePrefs.getBoolean("no_more", true));
		assertEquals(1, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideFromSettingsClosesWithoutTheHowTo() {
		// isSetting marks the guide as opened from settings, so gotit only closes it.
		Intent fromSettings = new Intent(app, GOLauncherGuider.class).putExtra("isSetting", true);
		GOLauncherGuider guide = Robolectric.buildActivity(GOLauncherGuider.class, fromSettings).setup().get();
		guide.findViewById(R.id.gotit).performClick();
		// Null means no activity at all was started, the how-to included.
		assertNull(nextStarted());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void guideIsSkippedWhenOptedOutOrTheLauncherIsThere() {
		// commit writes synchronously, so the guide's onCreate sees the value.
		guidePrefs.edit().putBoolean("no_more", true).commit();
		assertTrue(Robolectric.buildActivity(GOLauncherGuider.class).setup().get().isFinishing());
		// When opted out, the guide closes at once and hands over to the how-to.
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
		guidePrefs.edit().putBoolean("no_more", false).commit();
		// An installed launcher skips the guide in the same way even with no_more false.
		installLauncher();
		assertTrue(Robolectric.buildActivity(GOLauncherGuider.class).setup().get().isFinishing());
		assertEquals(HowToActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void previewEngineOpensTheGuideThenTheFirstFrameLaunchesIt() throws Exception {
		// A preview engine opens the guide from creation with isSetting and NEW_TASK; the first
		// visible frame then sets drawing, and GuideLauncher.launch starts it again.
		WallpaperHost.start(true);
		// the host hands out the latest start first: the first visible frame's GuideLauncher.launch
		Intent fromFrame = nextStarted();
		assertEquals(GOLauncherGuider.class.getName(), fromFrame.getComponent().getClassName());
		assertFalse(fromFrame.hasExtra("isSetting"));
		Intent fromCreate = nextStarted();
		assertEquals(GOLauncherGuider.class.getName(), fromCreate.getComponent().getClassName());
		assertTrue(fromCreate.getBooleanExtra("isSetting", false));
		assertTrue((fromCreate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Exactly two starts happen, and nothing else was queued.
		assertNull(nextStarted());
	}

	@Test
	public void isSecondSkipsTheGuideOnceAndNoMoreStopsGuideLauncher() throws Exception {
		guidePrefs.edit().putBoolean("isSecond", true).commit();
		WallpaperHost.start(true);
		// The skip happens once: onCreate clears isSetting's partner flag isSecond back to false,
		// so the next engine shows the guide again.
		assertFalse(guidePrefs.getBoolean("isSecond", true));
		// only GuideLauncher's launch from the first frame
		assertFalse(nextStarted().hasExtra("isSetting"));
		assertNull(nextStarted());

		// no_more true blocks both the guide from engine creation and GuideLauncher.launch from
		// the first frame.
		guidePrefs.edit().putBoolean("no_more", true).commit();
		WallpaperHost.start(true);
		assertNull(nextStarted());
	}

	@Test
	public void withTheLauncherTheWallpaperHidesTheIcon() throws Exception {
		installLauncher();
		WallpaperHost.start(true);
		// With the launcher installed, the engine opens neither the guide nor anything else.
		assertNull(nextStarted());
		Intent hide = broadcasts(ComponentControlReceiver.ACTION).get(0);
		// Reading with default true means an absent extra would fail; the engine must send
		// isKillProcess false explicitly.
		assertFalse(hide.getBooleanExtra("isKillProcess", true));
		// Idling delivers the broadcast to ComponentControlReceiver, which disables MyThemes.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState());
	}
}
