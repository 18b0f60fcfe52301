/*
 * Draws a countdown, or in clock mode a running clock, as nine columns of colored cells on a
 * gradient background, and balls burst out of the columns when digits change. The constructor must
 * run before setScreenSize because it stores the Context that loadBitmap reads. setScreenSize must
 * run before draw: it fixes the design size and layout, then builds the shared Paint, sprite list
 * and PhysicsWorld. Each draw paints the background, the optional photo and date, calls
 * updateDigits, then draws labels and sprites. updateDigits rebuilds columns once per changed
 * second, passes replaced columns to exitingColumns for their burst, and steps physics on every
 * call.
 */
package com.go.livewallpaper.iocountdown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CountdownRenderer {

	/**
	 * Pixel size of the surface; PhysicsWorld also reads screenHeight while building its floor.
	 */
	public static int screenWidth;
	public static int screenHeight;

	private static Context context;

	/**
	 * Logical coordinate space, 480x800 in portrait and 800x480 otherwise; layout and physics both
	 * work in these units.
	 */
	public static float designWidth;
	public static float designHeight;
	private int minScreenSide;
	/**
	 * The columns on screen, one per digit position in display order; updateDigits reads them by
	 * index, so once filled it expects nine entries.
	 */
	private ArrayList digitColumns;
	/**
	 * Replaced columns still running their burst, kept index-aligned with allDigits, whose entry
	 * at the same index is the column that took its place.
	 */
	private ArrayList exitingColumns;

	private ArrayList allDigits;
	public static Paint p;
	public Canvas canvas;
	public static PhysicsWorld physics;

	/**
	 * Shared with DigitColumn, which removes sprites from this list as it drops cells; draw paints
	 * every entry.
	 */
	public static ArrayList sprites;
	/**
	 * Each row is four cells wide, and 1 marks a lit cell.
	 */
	public static int[] fullRow = {1,1,1,1};
	public static int[] lastOnlyRow = {0,0,0,1};
	public static int[] firstOnlyRow = {1,0,0,0};
	public static int[] edgesRow = {1,0,0,1};
	/**
	 * Live balls across all columns; DigitColumn adds and subtracts its share, and while this
	 * exceeds maxBalls further balls are destroyed instead of drawn.
	 */
	public static int ballCount = 0;
	public static int maxBalls = 150;
	/**
	 * Indexed by digit value, each a 7-row by 4-column grid; entry 1, for example, lights only the
	 * last column of every row.
	 */
	public static int[][][] digitPatterns = {
	    {
	        fullRow,
	        edgesRow,
	        edgesRow,
	        edgesRow,
	        edgesRow,
	        edgesRow,
	        fullRow
	    },{
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow
	    },{
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        fullRow,
	        firstOnlyRow,
	        firstOnlyRow,
	        fullRow
	    },{
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        fullRow
	    },{
	        edgesRow,
	        edgesRow,
	        edgesRow,
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow
	    },{
	        fullRow,
	        firstOnlyRow,
	        firstOnlyRow,
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        fullRow
	    },{
	        fullRow,
	        firstOnlyRow,
	        firstOnlyRow,
	        fullRow,
	        edgesRow,
	        edgesRow,
	        fullRow
	    },{
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        lastOnlyRow
	    },{
	        fullRow,
	        edgesRow,
	        edgesRow,
	        fullRow,
	        edgesRow,
	        edgesRow,
	        fullRow
	    },{
	        fullRow,
	        edgesRow,
	        edgesRow,
	        fullRow,
	        lastOnlyRow,
	        lastOnlyRow,
	        fullRow
	    }
	};

	long secondsLeft = new Date(113, 2, 13, 2, 0, 0).getTime();
	long lastSecond = 0;
	/**
	 * Horizontal step between digit columns, in design pixels.
	 */
	int columnSpacing = 90;
	int baseY = 250;
	int baseX = 15;
	Bitmap backgroundBitmap = null;

	int[][] digitWidths = {{2,2},{2,2},{1,2},{2,2},{1,2},{2,2},{2,2}};
	String[] digits;

	public CountdownRenderer(Context context) {
		CountdownRenderer.context = context;
	}
	
	/**
	 * java.util.Date takes the year minus 1900 and a zero-based month.
	 */
	long countdownTarget = new Date(113, 4, 10, 9, 0, 0).getTime();
	/**
	 * Clock mode measures elapsed seconds from this instant; it shows the day of the month instead
	 * of a day count, so only the remainder past whole days reaches the display.
	 */
	long countUpStart = new Date(112, 0, 0, 0, 0, 0).getTime();
	private String year = "2013";
	private String month = "MAY";
	private String day = "10";
	
	/**
	 * Moves the target to local midnight of the given day and updates the date label; y is a full
	 * year and m is zero-based, as monthName expects.
	 */
	public void setDate(int y, int m, int d) {
		year = "" + y;
		month = monthName(m);
		day = "" + d;
		countdownTarget = new Date(y - 1900, m, d, 0, 0, 0).getTime();
	}
	
	/**
	 * Restores the built-in target and label; this target has hour 9, while setDate always uses
	 * midnight.
	 */
	public void resetDate() {
		year = "2013";
		month = "MAY";
		day = "10";
		countdownTarget = new Date(113, 4, 10, 9, 0, 0).getTime();
	}
	
	/**
	 * Opens the asset "heart-<name>.png" when style is 2 and "ball-<name>.png" otherwise, where
	 * name is a color key such as "c9c9c9"; it needs the static context set by the constructor.
	 */
	public static Bitmap loadBitmap(String imageName) throws IOException {
		String p = IoCountdown_WPS.style == 2 ? "heart-" : "ball-";
		InputStream in = context.getAssets().open(p + imageName + ".png");
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
	Matrix photoMatrix = null;
	String label = null;
	/**
	 * Two-stop vertical fills: light grey to white, or dark grey to black when bgColor is 2.
	 */
	int[] gradient1 = {Color.argb(255, 178, 178, 178), Color.argb(255, 255, 255, 255)};
	int[] gradient2 = {Color.argb(255, 85, 85, 85), Color.argb(255, 0, 0, 0)};
	float[] positions = {0,1};

	/**
	 * A photo wider than the screen is scaled to 320 px wide and placed with a smaller upward
	 * shift. Because postScale follows postTranslate, the offset is scaled too: a 640 px photo
	 * with baseX 15 and baseY 280 gets scale 0.5 and offset (10, 200), so it is drawn at (5, 100).
	 * The method reads baseX and baseY, so call it after setScreenSize.
	 */
	public void setPhoto(Bitmap bg) {
		this.backgroundBitmap = bg;
		float scale = 1;
		float dy = baseY - 170;
		if((this.backgroundBitmap != null) && this.backgroundBitmap.getWidth() > screenWidth) {
			scale = 320 / (float)this.backgroundBitmap.getWidth();
			dy = baseY - 80;
		}
		
		photoMatrix = new Matrix();
		photoMatrix.postTranslate(baseX - 5, dy);
        photoMatrix.postScale(scale, scale);
	}

	/**
	 * Maps a zero-based month to a three-letter label; any value outside 0 to 11 gives an empty
	 * string.
	 */
	private String monthName(int m) {
		String month = "";
		
		switch (m) {
		case 0:
			month = "JAN";
			break;
		case 1:
			month = "FEB";
			break;
		case 2:
			month = "MAR";
			break;
		case 3:
			month = "APR";
			break;
		case 4:
			month = "MAY";
			break;
		case 5:
			month = "JUN";
			break;
		case 6:
			month = "JUL";
			break;
		case 7:
			month = "AUG";
			break;
		case 8:
			month = "SEP";
			break;
		case 9:
			month = "OCT";
			break;
		case 10:
			month = "NOV";
			break;
		case 11:
			month = "DEC";
			break;
		default:
			break;
		}
		return month;
	}
	
	public void setScreenSize(int w, int h) {
		// save window dimensions
		screenWidth = w;
		screenHeight = h;
		// draw scales the canvas only when this shorter side is under 480.
		minScreenSide = w < h ? w : h;
		
		// A square screen takes the landscape value in both lines, giving 800x480.
		designWidth = w < h ? 480f : 800;
		designHeight = h <= w ? 480f : 800;

		// Portrait keeps room above the digits for the photo and date; without an image the digits
		// move up 30.
		if(h < w) {
			baseY = 105;
			baseX = 150;
		} else {
			baseY = 280;
			baseX = 15;
			if(!IoCountdown_WPS.useImage) baseY -= 30;
		}
		
		// create paint object
		p = new Paint();
		// create the digit array
		digitColumns = new ArrayList();
		// With these lists empty, the next changed second rebuilds every column through the
		// first-run path in updateDigits.
		exitingColumns = new ArrayList();
		allDigits = new ArrayList();
		// create the  sprite array
		sprites = new ArrayList();
		
		// Nine colors, one per digit position: three for days, then two each for hours, minutes
		// and seconds.
		ThemeConfig params = new ThemeConfig();
		params.gravityX = 0;
		params.colors = new String[]{
            "265897", "265897", "265897",
            "13acfa", "13acfa",
            "c0000b", "c0000b",
            "009a49", "009a49"
            };
		
		/* physics params */
		Position ballParams = new Position();
		// Material that PhysicsWorld.spawnBall applies to every ball.
		ballParams.density = 2;
		ballParams.restitution = 0.725f;
		ballParams.friction = 0.5f;
		if(IoCountdown_WPS.goUp) {
			// The world's gravity: -10 pulls balls up and 100 pulls them down. changeDigit uses
			// the two launch speeds.
			params.gravityY = -10;
			ballParams.zeroLaunchSpeed = 50;
			ballParams.launchSpeed = 25;
		} else {
			params.gravityY = 100;
			ballParams.zeroLaunchSpeed = 270;
			ballParams.launchSpeed = 126;
		}
		params.ballParams = ballParams;
		
		// PhysicsWorld reads designWidth, designHeight and screenHeight while building its world,
		// so it must be created after they are set above.
		physics = new PhysicsWorld(params);
		
		// The new world holds no balls, so the shared count starts again from zero.
		ballCount = 0;

	}
	
	public void draw(Canvas c) {
		canvas = c;
		
		/* draw bg */
		LinearGradient linearGradient;
		// The gradient runs from the top to half height and MIRROR repeats it reversed, so the
		// second color sits at mid-height and the first returns at the bottom.
		if(IoCountdown_WPS.bgColor == 2) {
			linearGradient = new LinearGradient(0, 0, 0, screenHeight / 2, gradient2, positions, Shader.TileMode.MIRROR);
		} else {
			linearGradient = new LinearGradient(0, 0, 0, screenHeight / 2, gradient1, positions, Shader.TileMode.MIRROR);
		}
		p.setShader(linearGradient);
		canvas.drawRect(0, 0, screenWidth, screenHeight, p);
		p.setShader(null);
		// enable anti-aliasing
		p.setAntiAlias(true);

		/* scale canvas */
		if(minScreenSide < 480) {
			// For a 320x480 portrait screen the factors are 320/480 and 480/800, about 0.67 and
			// 0.6; larger screens draw design pixels unscaled.
			Matrix cm = new Matrix();
			cm.setScale(screenWidth / designWidth, screenHeight / designHeight);
			canvas.setMatrix(cm);
		}
		
		//draw bg image
		if(  (IoCountdown_WPS.useImage)  && (screenWidth < screenHeight) ) {
			// The photo and date appear only in portrait with useImage, and the date label is
			// skipped in clock mode.
			if(backgroundBitmap != null) {
				canvas.drawBitmap(backgroundBitmap, photoMatrix, p);
			}
			if(!IoCountdown_WPS.clockMode) {
				p.setTextSize(30);
				p.setARGB(255, 0x8b, 0x8b, 0x8b);
				canvas.drawText(month, designWidth - 125, baseY - 145, p);
				canvas.drawText(day, designWidth - 50, baseY - 145, p);
				p.setTextSize(45);
				canvas.drawText(year, (designWidth - 110), baseY - 105, p);
			}
		}
		
		
		// Digits update before labels and sprites are drawn, so this frame shows ball positions
		// after the physics step.
		updateDigits();
	
		/* draw text */
		p.setTextSize(65);
		p.setARGB(255, 0x32, 0x5b, 0x91);
		canvas.drawText("DAY", baseX - 5, baseY - 5, p);
		p.setARGB(255, 0x0d, 0xaf, 0xfb);
		canvas.drawText("HOUR", baseX + 284, baseY - 5, p);
		
		p.setTextSize(50);
		p.setARGB(255, 0xc3, 0x0, 0x16);
		canvas.drawText("MINUTE", baseX + 30 , baseY + 195, p);
		p.setARGB(255, 0x09, 0x97, 0x4f);
		canvas.drawText("SECOND", baseX + 235 , baseY + 195, p);

	    // draw each sprite: resting cells first, then launched balls on top
	    for (int i=0; i<sprites.size(); i++) {
	      if (! ((SpriteState)sprites.get(i)).launched ) {
	        Bitmap image = ((SpriteState)sprites.get(i)).image;
	        canvas.drawBitmap(image, ((SpriteState)sprites.get(i)).x, ((SpriteState)sprites.get(i)).y, p);
	      }
	    }
	    for (int i=0; i<sprites.size(); i++) {
		      if ( ((SpriteState)sprites.get(i)).launched ) {
		        Bitmap image = ((SpriteState)sprites.get(i)).image;
		        canvas.drawBitmap(image, ((SpriteState)sprites.get(i)).x, ((SpriteState)sprites.get(i)).y, p);
		      }
		    }
	}
	
	/**
	 * Maps a color key to its slot in WorldConfig.balls. The seven known keys give 0 to 6, while
	 * null or any other string gives 3, the same slot as "b6b4b5"; for example "c0000b" gives 4.
	 */
	public static int colorIndex(String color) {
	    int index = 3;
	    if (color != null) {
	      if (color.equals("009a49")) {
	        index = 0;
	      }
	      else if (color.equals("13acfa")) {
	        index = 1;
	      }
	      else if (color.equals("265897")) {
	        index = 2;
	      }
	      else if (color.equals("b6b4b5")) {
	        index = 3;
	      }
	      else if (color.equals("c0000b")) {
	        index = 4;
	      }
	      else if (color.equals("c9c9c9")) {
	        index = 5;
	      }
	      else if (color.equals("d9d9d9")) {
	        index = 6;
	      }
	    }
	    return index;
	}
	
	/**
	 * Column work happens only when the wall-clock second differs from lastSecond; the physics
	 * step and the exiting-column updates run on every call.
	 */
	public void updateDigits() {
		long now = new Date().getTime();
		int seconds = Calendar.getInstance().get(Calendar.SECOND);
	    ArrayList newColumns;
	    int x = baseX;
	    int y = baseY;
	    if (seconds != lastSecond) {
	    	lastSecond = seconds;
	    	
	    	if(IoCountdown_WPS.clockMode) {
	    		// In clock mode the display counts up from countUpStart. Otherwise it counts
	    		// down to countdownTarget.
	    		secondsLeft = (long) Math.floor((now - countUpStart) / 1000);
	    	} else {
	    		secondsLeft = (long) Math.floor((countdownTarget - now) / 1000);
	    	}
	    	
	    	// Builds 9 characters: 3 day, 2 hour, 2 minute, 2 second. For example, 93784 s gives
	    	// "001020304". In clock mode the first 3 are the day of the month.
	    	String ls = (IoCountdown_WPS.clockMode ? 
	    			padNumber(Calendar.getInstance().get(Calendar.DATE), 3) :
	    		padNumber((long) Math.floor(secondsLeft / 86400), 3))
		    	+padNumber((long)Math.floor((secondsLeft % 86400) / 3600), 2)
		    	+padNumber((long)Math.floor(((secondsLeft % 86400) % 3600) / 60), 2)
		    	+padNumber((long)Math.floor((((secondsLeft % 86400) % 3600) % 60) % 60), 2);
	    	
	    	// split("") gives the nine characters as parts[0] through parts[8].
	    	String[] parts = ls.split("");
	    	
	    	// Once the target has passed, all nine digits stay at zero.
	    	if (secondsLeft > 0) {
		        digits = new String[]{parts[0],parts[1],parts[2],parts[3],parts[4],parts[5],parts[6],parts[7],parts[8]};
	    	}
	    	else {
	    	    digits = new String[]{"0","0","0","0","0","0","0","0","0"};
	    	}
	    	
	    	newColumns = new ArrayList();
		      // if the number is the same and it's already drawn at this x, keep it
		      for (int i=0; i<digits.length; i++) {
		        // An extra 23 px gap comes before the hours (i=3) and the seconds (i=7). At i=5 it
		        // wraps to a second row 200 below for the minutes. In portrait the columns fall at
		        // x = 15, 105, 195, 308, 398, then 60, 150, 263, 353.
		        if (i==3 || i==7){x+=23;}
		        if (i==5){x=baseX + 45;y=baseY + 200;}
		        // The column at the same position is reused when its digit is unchanged, so its
		        // resting cells stay untouched.
		        if ((digitColumns.size() > 0) && (digits[i].equals(((DigitColumn)digitColumns.get(i)).digit))) {
		          newColumns.add(digitColumns.get(i));
		          x+=columnSpacing;
		        }
		        // if not, add the digit to our digits object
		        else {
		          // The primary color is the position's entry in colors. Unlit cells are grey:
		          // "c9c9c9" for the first five positions (days and hours) and "b6b4b5" after,
		          // unless bgColor is 2, when all use "d9d9d9".
		          DigitColumn digitColumn = new DigitColumn(x,y,digits[i],digitPatterns[Integer.parseInt(digits[i])],physics.config.colors[i],
		            IoCountdown_WPS.bgColor == 2 ? "d9d9d9" : (i < 5 ? "c9c9c9" : "b6b4b5"));
		          newColumns.add(digitColumn);
		          allDigits.add(digitColumn);
		          x+=columnSpacing;
		          
		          // call update() on the digitColumn to get it started
		          ((DigitColumn)newColumns.get(i)).update();

		          // The replaced column joins exitingColumns just after its successor joined
		          // allDigits, so both lists grow in step. On the first run allDigits is cleared
		          // after each add and ends empty, matching exitingColumns.
		          if (digitColumns.size() > 0) {
		            exitingColumns.add(digitColumns.get(i));
		          }
		          else {
		            // first run: nothing is exiting, so reset allDigits
		            allDigits.clear();
		          }
		        }
		      }
		      
		      digitColumns = newColumns;
	    }
		// Advances one fixed time step per call, whether or not a second changed.
		physics.step();
      for (int i=0; i<exitingColumns.size(); i++) {
        // A finished column leaves both lists together so their indices stay aligned; i-- revisits
        // the entry shifted into slot i.
        if (((DigitColumn)exitingColumns.get(i)).finished) {
          exitingColumns.remove(i);
          allDigits.remove(i);
          i--;
        }
        else {
          // A column not yet started gets its successor's digit once, which trims its cells and
          // sets its launch speed; later passes only move its balls.
          if (!((DigitColumn)exitingColumns.get(i)).started) {
            ((DigitColumn)exitingColumns.get(i)).changeDigit(((DigitColumn)allDigits.get(i)).digit);
          }
          ((DigitColumn)exitingColumns.get(i)).update();
        }
      }
	}
	
	/**
	 * Zero-pads to width l for l of 2 or 3: 5 with l 3 becomes "005", 42 becomes "042", and 7 with
	 * l 2 becomes "07". Values already at full width are unchanged.
	 */
	private String padNumber(long n, int l) {
		String s = String.valueOf(n);
		if((n < 100) && l == 3) {
			s = "0" + s;
		}
		s = (n < 10) ? "0" + s : s;
		return s;
	}
	
	
}
