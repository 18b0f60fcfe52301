// Stand-in for JBox2D 2.0's CircleDef (see README: stubs/): a circle centred on its body.
package org.jbox2d.collision;

public class CircleDef extends ShapeDef {
	public float radius = 1f;

	@Override
	public float area() {
		return (float) Math.PI * radius * radius;
	}
}
