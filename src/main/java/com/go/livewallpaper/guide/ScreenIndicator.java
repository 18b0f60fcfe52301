/*
 * Holds a mutable static style name that NumericIndicator compares against.
 */
package com.go.livewallpaper.guide;

public class ScreenIndicator {

	/**
	 * NumericIndicator draws its page number only in this style.
	 */
	public static String indicatorStyle = "Numeric Style";
}
