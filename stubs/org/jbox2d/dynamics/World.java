// Stand-in for JBox2D 2.0's World (see README: stubs/): gravity, velocities, and circles bouncing on
// static boxes with their restitution. Circles do not collide with each other.
package org.jbox2d.dynamics;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleDef;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.collision.ShapeDef;
import org.jbox2d.common.Vec2;

public class World {
	final AABB bounds;
	final Vec2 gravity;
	final List<Body> bodies = new ArrayList<Body>();

	/**
	 * doSleep is ignored here; JBox2D lets resting bodies sleep when it is true.
	 */
	public World(AABB worldAABB, Vec2 gravity, boolean doSleep) {
		bounds = worldAABB;
		this.gravity = gravity;
	}

	public Body createBody(BodyDef def) {
		Body body = new Body(this, def);
		bodies.add(body);
		return body;
	}

	public void destroyBody(Body body) {
		bodies.remove(body);
	}

	/**
	 * iterations is ignored here; JBox2D uses it for its constraint solver passes.
	 */
	public void step(float dt, int iterations) {
		for (Body b : bodies) {
			if (b.mass == 0) {
				continue;
			}
			b.velocity.x += gravity.x * dt;
			b.velocity.y += gravity.y * dt;
			b.position.x += b.velocity.x * dt;
			b.position.y += b.velocity.y * dt;
			for (ShapeDef s : b.shapes) {
				if (s instanceof CircleDef) {
					collide(b, (CircleDef) s);
				}
			}
		}
	}

	/** Pushes a circle out of every static box it overlaps and reflects its velocity there. */
	private void collide(Body b, CircleDef circle) {
		for (Body other : bodies) {
			if (other.mass != 0) {
				continue;
			}
			for (ShapeDef s : other.shapes) {
				if (!(s instanceof PolygonDef)) {
					continue;
				}
				PolygonDef box = (PolygonDef) s;
				// the point of the box nearest to the circle's centre
				float nx = Math.max(other.position.x - box.halfWidth, Math.min(b.position.x, other.position.x + box.halfWidth));
				float ny = Math.max(other.position.y - box.halfHeight, Math.min(b.position.y, other.position.y + box.halfHeight));
				float dx = b.position.x - nx;
				float dy = b.position.y - ny;
				float dist = (float) Math.sqrt(dx * dx + dy * dy);
				if (dist >= circle.radius) {
					continue;
				}
				if (dist == 0) {
					// centre inside the box: leave through the nearer horizontal face
					dx = 0;
					dy = b.position.y < other.position.y ? -1 : 1;
					ny = other.position.y + dy * box.halfHeight;
					dist = 1;
				}
				dx /= dist;
				dy /= dist;
				b.position.x = nx + dx * circle.radius;
				b.position.y = ny + dy * circle.radius;
				float vn = b.velocity.x * dx + b.velocity.y * dy;
				if (vn < 0) {
					float e = Math.max(circle.restitution, box.restitution);
					b.velocity.x -= (1 + e) * vn * dx;
					b.velocity.y -= (1 + e) * vn * dy;
				}
			}
		}
	}
}
