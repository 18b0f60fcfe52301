/*
 * Holds one intent extra key shared between senders and receivers.
 */
package com.go.livewallpaper.downloadGL;

public class DownloadExtras {

	/**
	 * Boolean extra of an intent that asks the launcher screen to refresh.
	 */
	public static final String EXTRA_REFRESH = "com.go.livewallpaper.extra.REFRESH";
}
