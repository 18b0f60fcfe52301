package com.go.livewallpaper.iocountdown;

import android.graphics.Bitmap;

/**
 * Position and visibility of one drawn bitmap. CountdownItem creates these and adds them to the
 * renderer's list.
 */
class SpriteState {
	
	Bitmap image;
	float x;
	float y;
	boolean visible;
}
