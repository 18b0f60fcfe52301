package com.go.livewallpaper.iocountdown;

/**
 * Mutable holder for coordinates and size, with all fields starting at zero.
 */
class Position {
	float posX;
    float posY;
    float posZ;
    int width;
    int height;
}
