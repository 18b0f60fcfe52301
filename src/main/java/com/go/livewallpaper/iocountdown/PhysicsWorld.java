/*
 * Wraps a JBox2D World in which one physics unit is ten design pixels. The constructor copies a
 * ThemeConfig into a WorldConfig, loads one ball bitmap per distinct color slot, then builds the
 * bounded world with a static floor. It reads CountdownRenderer's design size, screen height and
 * context, so those must be set first. Callers then spawn balls, call step once per frame and
 * destroy bodies that leave.
 */
package com.go.livewallpaper.iocountdown;

import java.io.IOException;
import java.util.ArrayList;

import org.jbox2d.collision.AABB;
import org.jbox2d.collision.CircleDef;
import org.jbox2d.collision.PolygonDef;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class PhysicsWorld {

	World world;
	private Vec2 gravity;
	private int velocityIterations;
	private float timeStep;
	public Position params;
	public WorldConfig config;
	
	/**
	 * The config gives the gravity, the column colors, and the ball material and launch speeds.
	 */
	public PhysicsWorld(ThemeConfig themeConfig) {
		config = new WorldConfig(this);
		config.gravityX = themeConfig.gravityX;
		config.gravityY = themeConfig.gravityY;
		config.colors = themeConfig.colors;
		config.params = themeConfig.ballParams;
		
		config.balls = new ArrayList();
		gravity = new Vec2(themeConfig.gravityX, themeConfig.gravityY);
		params = themeConfig.ballParams;
		// Each step runs one velocity iteration and advances 1/20 s of simulated time.
		velocityIterations = 1;
		timeStep = 1f / 20f;
		
		// one empty slot per color
		for(int i = 0; i < config.colors.length; i++) {
			config.balls.add(null);
		}
		
		try {
			
			// Slots are chosen by colorIndex, so a repeated color loads once; an IOException stops
			// loading and leaves the remaining slots null.
			for(int i = 0; i < config.colors.length; i++) {
				String colorHex = config.colors[i];
				// load only one ball bitmap per color
				if(!colorHex.equals("")) {
					if(config.balls.get(CountdownRenderer.colorIndex(colorHex)) == null) {
						config.balls.set(CountdownRenderer.colorIndex(colorHex), CountdownRenderer.loadBitmap(colorHex));	
					}
				}
			}
			// always load the grey ball bitmaps
			config.balls.set(CountdownRenderer.colorIndex("c9c9c9"), CountdownRenderer.loadBitmap("c9c9c9"));
			config.balls.set(CountdownRenderer.colorIndex("d9d9d9"), CountdownRenderer.loadBitmap("d9d9d9"));
			config.balls.set(CountdownRenderer.colorIndex("b6b4b5"), CountdownRenderer.loadBitmap("b6b4b5"));
		} catch (IOException e) {
			e.printStackTrace();
		}


		initWorld();	
	}
	
	private void initWorld() {
		// Define the size of the world.
		AABB worldAABB = new AABB();
		// Bounds in physics units with a margin; portrait gives -10 to 58 across and -10 to 85
		// down, and balls leaving them are removed by DigitColumn.update.
		worldAABB.lowerBound = new Vec2(-10.0f, -10.0f);
		float w = (CountdownRenderer.designWidth * 0.1f);  
		worldAABB.upperBound = new Vec2(w + 5f + 5f, (CountdownRenderer.designHeight * 0.1f) + 5f);  

		world = new World(worldAABB, gravity, true);

		createFloor(CountdownRenderer.screenHeight);
	}
	
	private void createFloor(float height) {
		// A zero-density box is static. In portrait it is 52 units wide and centred at (24, 80),
		// spanning x -2 to 50 along the bottom design edge, and its restitution of 0.9 makes balls
		// bounce.
		PolygonDef floor = new PolygonDef();
		floor.setAsBox((CountdownRenderer.designWidth * 0.05f) + 2f, 0.5f);
		floor.friction = 0;
		floor.density = 0;
		floor.restitution = 0.9f;

		BodyDef floorDef = new BodyDef();
		floorDef.position.set(CountdownRenderer.designWidth * 0.05f, CountdownRenderer.designHeight * 0.1f);
		Body floorBody = world.createBody(floorDef);
		floorBody.createShape(floor);
		floorBody.setMassFromShapes();
	}
	
	/**
	 * x and y are design pixels.
	 */
	public Body spawnBall(float x, float y, int spawnVelocity) {
		// create a body and fixture for a ball
		CircleDef ballDef = new CircleDef();
		ballDef.density = params.density;
		ballDef.radius = 1.0f;
		ballDef.restitution = params.restitution;
		ballDef.friction = params.friction;

		// create the ball body
		BodyDef b = new BodyDef();
		b.position.set(x/10f, y/10f);
		Body ball = world.createBody(b);
		ball.createShape(ballDef);
		// Each velocity component is uniform over about half the speed either side of zero;
		// spawnVelocity/2 is integer division, so a speed of 25 gives a range of -12 to 13.
		ball.setLinearVelocity(new Vec2(
		    ((float)Math.random() * spawnVelocity) - spawnVelocity/2,
		    (((float)Math.random() * spawnVelocity) - spawnVelocity/2)
		  ));
		ball.setMassFromShapes();
		return(ball);
	}
	
	
	public void destroyBody(Body body) {
		world.destroyBody(body);
	}
	
	public void step() {
		world.step(timeStep, velocityIterations);
	}
}
