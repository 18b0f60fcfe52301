/*
 * Static orientation flag that ThemeContentView rewrites on orientation changes; it is true until
 * then.
 */
package com.go.livewallpaper.guide;

public class ScreenState {

	public static boolean portrait = true;
}
