// Stand-in for JBox2D 2.0's Vec2 (see README: stubs/): a 2D vector with the members the wallpaper calls.
package org.jbox2d.common;

public class Vec2 {
	public float x;
	public float y;

	public Vec2() {
	}

	public Vec2(float x, float y) {
		set(x, y);
	}

	public Vec2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
}
