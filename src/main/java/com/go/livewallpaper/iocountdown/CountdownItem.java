package com.go.livewallpaper.iocountdown;

import android.graphics.Bitmap;

import org.jbox2d.dynamics.Body;

public class CountdownItem {
	
	float x;
	float y;
	String imageKey;
	boolean followBody;
	boolean lit;
	public SpriteState sprite;
	public Body body = null;
	
	public CountdownItem(float nx, float ny, String image, boolean follow, boolean isLit) {
		x = nx;
		y = ny;
		imageKey = image;
		followBody = follow;
		lit = isLit;
		// sprite is always null here, so every new item adds a fresh sprite to the shared renderer
		// list. The physics world must already hold the ball bitmaps.
		if (sprite == null) {
			sprite = new SpriteState();
			sprite.image = (Bitmap) CountdownRenderer.physics.config.balls.get(CountdownRenderer.colorIndex(imageKey));
			CountdownRenderer.sprites.add(sprite);
		}
	}
	
	public void syncSprite() {
		// Items that do not follow a body keep their sprite where it was.
		if (followBody) {
			sprite.x = x;
			sprite.y = y;
		}
	}

}
