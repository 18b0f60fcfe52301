/*
 * Holds preview drawable names; load keeps the given array itself, and the list is empty until
 * load is called.
 */
package com.go.livewallpaper.guide;

/**
 * The drawable names of the guide's previews.
 */
public class ThemePreviewList {

	String[] names = new String[0];

	public void load(String[] previewNames) {
		names = previewNames;
	}
}
