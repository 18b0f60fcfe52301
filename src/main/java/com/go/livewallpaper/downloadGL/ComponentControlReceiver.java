/*
 * Receives ACTION and sets the MyThemes component to disabled through the package manager. Any
 * other action is ignored, and the isKillProcess extra decides whether the process may be killed
 * by the change.
 */
package com.go.livewallpaper.downloadGL;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.go.livewallpaper.iocountdown.MyThemes;

/**
 * Hides the app's launcher icon by disabling MyThemes when ACTION arrives.
 */
public class ComponentControlReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.go.livewallpaper.action.hide_theme_icon";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION.equals(intent.getAction())) {
			// With the extra absent or false, DONT_KILL_APP keeps the running process alive; true
			// passes 0, so the package manager may kill it.
			int flags = intent.getBooleanExtra("isKillProcess", false) ? 0 : PackageManager.DONT_KILL_APP;
			context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, MyThemes.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, flags);
		}
	}
}
