/*
 * Plain data holder for gravity components, colour strings and ball position parameters.
 */
package com.go.livewallpaper.iocountdown;

/**
 * Holds configuration data.
 * 
 */
class ThemeConfig {

	int gravityY;
	int gravityX;
	String[] colors;
	Position ballParams;
}
