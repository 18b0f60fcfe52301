package com.go.livewallpaper.iocountdown;

/**
 * Mutable holder for the ball material and launch speeds, with all fields starting at zero.
 */
class Position {
	float density;
    float restitution;
    float friction;
    int zeroLaunchSpeed;
    int launchSpeed;
}
