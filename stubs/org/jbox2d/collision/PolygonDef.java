// Stand-in for JBox2D 2.0's PolygonDef (see README: stubs/): only the box that setAsBox makes.
package org.jbox2d.collision;

public class PolygonDef extends ShapeDef {
	public float halfWidth;
	public float halfHeight;

	/** A box centred on its body, hx and hy being half its width and height. */
	public void setAsBox(float hx, float hy) {
		// JBox2D stores four vertices here; this keeps only the half extents.
		halfWidth = hx;
		halfHeight = hy;
	}

	@Override
	public float area() {
		return 4 * halfWidth * halfHeight;
	}
}
