/*
 * Fills the previews row with one NumericIndicator per drawable name, numbered by position. The
 * views are also kept in a list, so release removes exactly those views and onLayout can re-centre
 * their numbers. An orientation change records the new orientation in ScreenState, then rebuilds
 * the row from the same name list.
 */
package com.go.livewallpaper.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.go.livewallpaper.iocountdown.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the guide's layout. Shows one numbered preview per entry in its previews row.
 */
public class ThemeContentView extends LinearLayout {

	/**
	 * Holds only the views this class added, so release never touches other children of the row.
	 */
	private final List<NumericIndicator> indicators = new ArrayList<NumericIndicator>();

	public ThemeContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPreviews(ThemePreviewList list) {
		ViewGroup row = (ViewGroup) findViewById(R.id.previews);
		for (int i = 0; i < list.names.length; i++) {
			NumericIndicator indicator = new NumericIndicator(getContext());
			indicator.setImageResource(getResources().getIdentifier(list.names[i], "drawable",
					getContext().getPackageName()));
			indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
			indicator.page = i;
			// Width 0 with weight 1 gives every preview an equal share of the row's width.
			row.addView(indicator, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			indicators.add(indicator);
		}
	}

	public void onOrientationChanged(int orientation, ThemePreviewList list) {
		ScreenState.portrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
		// Removing the old views first keeps the row from holding two sets of previews after the
		// rebuild.
		release();
		setPreviews(list);
	}

	public void release() {
		ViewGroup row = (ViewGroup) findViewById(R.id.previews);
		for (NumericIndicator indicator : indicators) {
			row.removeView(indicator);
		}
		indicators.clear();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// the numbers are centred on the previews' laid-out sizes
		for (NumericIndicator indicator : indicators) {
			indicator.updateTextPosition();
		}
	}
}
