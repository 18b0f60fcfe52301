package com.go.livewallpaper.iocountdown;

/**
 * Holds configuration data.
 * 
 */
class ThemeConfig {

	/**
	 * Plain holder whose package-private fields are set directly by callers.
	 */
	int count;
	int index;
	String[] previewNames;
	Position previewList;
}
