// Stand-in for JBox2D 2.0's ShapeDef (see README: stubs/): the material shared by circles and boxes.
package org.jbox2d.collision;

public abstract class ShapeDef {
	public float density;
	public float friction;
	public float restitution;

	/** Area of the shape, so that mass = density * area. */
	public abstract float area();
}
