/*
 * Background thread that waits three seconds, then asks the package manager which activities
 * handle ComponentControlReceiver.ACTION. It sends a hide-others-icon broadcast carrying this
 * package name joined directly to the wallpaper service class name.
 */
package com.go.livewallpaper.iocountdown;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.go.livewallpaper.downloadGL.ComponentControlReceiver;

import java.util.List;

class HideIconsThread extends Thread {
	final MyThemes activity;
	HideIconsThread(MyThemes d){
		activity = d;
	}
	
    @Override
	public void run() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			
		}
		Intent intent= new Intent(ComponentControlReceiver.ACTION);
		List<ResolveInfo> acts = activity.getPackageManager().queryIntentActivities(intent, 0);
		// Zero or several matching activities send nothing; only exactly one does.
		if (acts != null && acts.size() ==1) {
			Intent packageIntent = new Intent();
			packageIntent.setAction("com.jiubang.intent.action.HIDE_OTHERS_ICON");
			packageIntent.putExtra("name", activity.getPackageName() + IoCountdown_WPS.class.getName());
			activity.sendBroadcast(packageIntent);
		}
	}
	
}
