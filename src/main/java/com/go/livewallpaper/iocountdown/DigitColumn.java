/*
 * Holds one on-screen digit as a 7x4 grid of cells placed 19 design pixels apart from (x, y).
 * While the column is current, update only syncs each cell's sprite at rest. Once the column is
 * replaced, CountdownRenderer calls changeDigit with the new digit, which keeps only the cells
 * whose state changes. update then turns the lit ones into physics balls and tracks them until
 * they leave the world or the ball cap is reached. It marks the column finished when no cells
 * remain, and spawnedCount keeps the column's share of the shared ballCount.
 */
package com.go.livewallpaper.iocountdown;

import java.util.ArrayList;

public class DigitColumn {
	int[][] pattern;
	String digit, primaryColor, secondaryColor;
	/**
	 * One CountdownItem per grid position in row-major order, minus the cells already dropped.
	 */
	public ArrayList cells;
	int x, y;
	/**
	 * This column's share of CountdownRenderer.ballCount, set on the first started pass and
	 * reduced as each ball is destroyed.
	 */
	int spawnedCount = 0;
	boolean finished = false;
	boolean started = false;
	int launchSpeed;

	public DigitColumn(int x, int y, String d, int[][] p, String primary, String secondary) {
		this.x = x;
		this.y = y;
		pattern = p;
		digit = d;
		secondaryColor = secondary;
		primaryColor = primary;
		// create one cell per pattern position
		
		cells = new ArrayList();
		// A 4x7 grid at 19-pixel spacing spans 57 by 114 design pixels from (x, y).
		for (int row=0; row < pattern.length; row++) {
		    for (int col=0; col < pattern[row].length; col++) {
		      CountdownItem cell = new CountdownItem(
		        this.x + (col * 19),
		        this.y + (row * 19),
		        pattern[row][col] == 1 ? primaryColor : secondaryColor,
		        pattern[row][col] != 2,
		        pattern[row][col] == 1
		      );
		      cells.add(cell);
		    }
		  }
	}
	
	/**
	 * Before start this only syncs sprites. After start, each lit cell gets a ball on the
	 * first pass and follows it. Other cells are dropped.
	 */
	public void update() {
		// An empty column is done, and the renderer then removes it from exitingColumns.
		if (cells.size() == 0) {
			// subtract this columns count from ballCount
			CountdownRenderer.ballCount = CountdownRenderer.ballCount - spawnedCount;
			finished = true;
		} else {
		      for (int i=0;i<cells.size();i++) {
		        if (started) {
		          if (((CountdownItem)cells.get(i)).lit) {
		            // A lit cell gets its ball on the first started pass, at the cell's position
		            // and with the speed chosen by changeDigit.
		            if (((CountdownItem)cells.get(i)).body == null ) {
		              ((CountdownItem)cells.get(i)).body = CountdownRenderer.physics.spawnBall(
		                ((CountdownItem)cells.get(i)).x,
		                ((CountdownItem)cells.get(i)).y,
		                launchSpeed
		              );
		              ((CountdownItem)cells.get(i)).sprite.launched = true;
		            }
		            // update (x,y) for the ball
		            ((CountdownItem)cells.get(i)).x = 10 * ((CountdownItem)cells.get(i)).body.getPosition().x;
		            ((CountdownItem)cells.get(i)).y = 10 * ((CountdownItem)cells.get(i)).body.getPosition().y ;

		            // Physics works at a tenth of design scale, hence the factor of 10 above. The
		            // ball stays while synchronizeShapes reports true and the global count is
		            // within maxBalls; JBox2D reports false once the body's shapes leave the world
		            // bounds.
		            if (((CountdownItem)cells.get(i)).body.synchronizeShapes() && (CountdownRenderer.ballCount <= CountdownRenderer.maxBalls)) {
		              // draw the sprite
		              ((CountdownItem)cells.get(i)).syncSprite();
		            }
		            else {
		              // destroy the body
		            	CountdownRenderer.physics.destroyBody(((CountdownItem)cells.get(i)).body);
		              // and remove this sprite and cell
		              CountdownRenderer.sprites.remove(((CountdownItem)cells.get(i)).sprite);
		              // i-- makes the loop revisit the cell that shifted into slot i.
		              cells.remove(i);
		              i--;
		              CountdownRenderer.ballCount--;
		              spawnedCount--;
		            }
		          }
		          else {
		            // remove sprite and cell
		            CountdownRenderer.sprites.remove(((CountdownItem)cells.get(i)).sprite);
		            cells.remove(i);
		            i--;
		          }
		        }
		        else {
		          ((CountdownItem)cells.get(i)).syncSprite();
		        }
		      }
		      // After the first started pass only lit cells remain, each with a ball, so their
		      // number joins the global count once; spawnedCount stays above zero until every ball
		      // is gone.
		      if (started && (spawnedCount==0)) {
		        CountdownRenderer.ballCount = CountdownRenderer.ballCount + cells.size();
		        spawnedCount = cells.size();
		      }
		    }
	}
	
	/**
	 * Expects the full 28 cells from the constructor. For an unchanged digit all cells go, so
	 * nothing launches; otherwise cells where the old and new patterns agree are dropped, and
	 * badIndex points at the next kept cell. Kept cells that were unlit are later dropped by
	 * update, so only vanishing segments fly off; for 8 to 9, rows 4 and 5 differ only in column
	 * 0, leaving two balls.
	 */
	public void changeDigit(String newDigitString) {
		int existingDigit = Integer.parseInt(digit);
		int newDigit = Integer.parseInt(newDigitString);
		int[][] newPattern = CountdownRenderer.digitPatterns[newDigit];
		int[][] exitingPattern = CountdownRenderer.digitPatterns[existingDigit];
		if (existingDigit == newDigit) {
			for (int row = 0; row < newPattern.length; row++) {
			      for (int col = 0; col < newPattern[row].length; col++) {

			        // remove the first sprite
			    	  CountdownRenderer.sprites.remove(((CountdownItem)cells.get(0)).sprite);
			        // remove the first cell
			        cells.remove(0);
			      }
			}
		}
		else {
			int badIndex = 0;
			for (int row = 0; row < newPattern.length; row++) {
				for (int col = 0; col < newPattern[row].length; col++) {
					if (exitingPattern[row][col] == newPattern[row][col]) {
						CountdownRenderer.sprites.remove(((CountdownItem)cells.get(badIndex)).sprite);
						cells.remove(badIndex);
					}
					else {
						badIndex++;
					}
			    }
			}
			
		}
		// A column leaving 0 launches at zeroLaunchSpeed. Any other digit launches at launchSpeed.
		launchSpeed = existingDigit == 0 ? 
				CountdownRenderer.physics.params.zeroLaunchSpeed 
				: CountdownRenderer.physics.params.launchSpeed;
		// With started set, the next update spawns the balls.
		started = true;
	}
}
