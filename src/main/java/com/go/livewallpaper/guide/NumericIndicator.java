/*
 * Image view that draws the one-based page number over its image, but only while mode is 1 and the
 * shared indicator style is the numeric one. updateTextPosition measures the text against the view
 * size, so it must run after layout and after page changes. onDraw only reuses the stored
 * position.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.go.livewallpaper.iocountdown.R;

public class NumericIndicator extends ImageView {

	private Paint textPaint;
	public int page;
	private float textX;
	private float textY;
	private int mode = 1;

	public NumericIndicator(Context context) {
		super(context);
		final Resources resources = getResources();
		textPaint = new Paint();
		textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.indicator_numeric_textsize));
		// Black at alpha 0xb3, about 70% opaque.
		textPaint.setColor(0xb3000000);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mode == 1&&ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
			canvas.drawText(Integer.toString(page + 1), textX, textY, textPaint);
		}
	}

	public void updateTextPosition() {
		if (ScreenIndicator.indicatorStyle.equals("Numeric Style")) {
			int index = page + 1;
			String textStr = Integer.toString(index);
			Rect bounds0 = new Rect();
			textPaint.getTextBounds(textStr, 0, textStr.length(), bounds0);
			// A view 100 wide with text 20 wide gives x 40. The int division drops any half pixel
			// before the float is stored.
			textX = (this.getWidth() - (bounds0.right - bounds0.left)) / 2;
			textY = (this.getHeight() + (bounds0.bottom - bounds0.top)) / 2;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
