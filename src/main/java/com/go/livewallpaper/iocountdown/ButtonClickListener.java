/*
 * On a click, creates and starts a new DownloadManager for the MyThemes activity, stores it in the
 * activity's downloader field, then refreshes the activity's download button.
 */
package com.go.livewallpaper.iocountdown;

import android.view.View;
import android.view.View.OnClickListener;

import com.go.livewallpaper.downloadGL.DownloadManager;

class ButtonClickListener implements OnClickListener {
	final MyThemes activity;
	ButtonClickListener(MyThemes d){
		activity = d;
	}
    @Override
	public void onClick(View view) {
		activity.downloader = new DownloadManager(activity);
		activity.downloader.start();
		activity.setupDownloadButton();
	}
    
    
}
