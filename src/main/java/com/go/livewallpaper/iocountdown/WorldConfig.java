/*
 * Settings PhysicsWorld fills: gravity, colors, ball bitmaps by colorIndex, ball parameters.
 */
package com.go.livewallpaper.iocountdown;

import java.util.List;

class WorldConfig {
	
	final PhysicsWorld owner;

	int gravityX;
	int gravityY;
	
	String[] colors;
	List balls;
	
	/* physics parameters */
	Position params;

	WorldConfig(PhysicsWorld p){
		owner = p;
	}

}
