package com.go.livewallpaper.iocountdown;

import android.graphics.Bitmap;

/**
 * Position of one drawn bitmap, and whether its cell was launched as a ball. CountdownItem
 * creates these and adds them to the renderer's list.
 */
class SpriteState {
	
	Bitmap image;
	float x;
	float y;
	boolean launched;
}
