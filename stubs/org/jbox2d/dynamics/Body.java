// Stand-in for JBox2D 2.0's Body (see README: stubs/): a rigid body with circle and box shapes, no rotation.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleDef;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;

public class Body {
	final World world;
	final Vec2 position;
	final Vec2 velocity = new Vec2();
	final List<ShapeDef> shapes = new ArrayList<ShapeDef>();
	/** Zero for a static body, which never moves. */
	float mass;

	Body(World world, BodyDef def) {
		this.world = world;
		position = new Vec2(def.position.x, def.position.y);
	}

	/**
	 * JBox2D returns the new Shape; this returns nothing.
	 */
	public void createShape(ShapeDef def) {
		shapes.add(def);
	}

	/**
	 * Sums density times area only; JBox2D also computes the centre of mass and inertia.
	 */
	public void setMassFromShapes() {
		mass = 0;
		for (ShapeDef s : shapes) {
			mass += s.density * s.area();
		}
	}

	public void setLinearVelocity(Vec2 v) {
		velocity.set(v.x, v.y);
	}

	public Vec2 getPosition() {
		return position;
	}

	/** False once every shape of the body lies outside the world's bounds. */
	public boolean synchronizeShapes() {
		for (ShapeDef s : shapes) {
			float hx = s instanceof CircleDef ? ((CircleDef) s).radius : ((PolygonDef) s).halfWidth;
			float hy = s instanceof CircleDef ? ((CircleDef) s).radius : ((PolygonDef) s).halfHeight;
			AABB b = world.bounds;
			if (position.x - hx < b.upperBound.x && position.x + hx > b.lowerBound.x
					&& position.y - hy < b.upperBound.y && position.y + hy > b.lowerBound.y) {
				return true;
			}
		}
		return false;
	}
}
