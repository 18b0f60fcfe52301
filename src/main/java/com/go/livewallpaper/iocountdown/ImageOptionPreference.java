/*
 * Preference row that shows an image and can override its title, taking both from the unnamespaced
 * img and txt XML attributes. It never saves a value, and the bound layout must contain pref_img.
 */
package com.go.livewallpaper.iocountdown;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The ImageOptionPreference is an enhanced preference item in that it can
 * display both text and a thumbnail image.
 * 
 */
public class ImageOptionPreference extends Preference {

	private int imageResId = R.drawable.icon;
	private int textResId = 0;

	public ImageOptionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A null namespace matches a plain img attribute in the preference XML. A missing or
		// non-resource value yields 0, which falls back to the app icon.
		imageResId = attrs.getAttributeResourceValue(null, "img", 0);
		if (imageResId == 0) {
			imageResId = R.drawable.icon;
		}
		textResId = attrs.getAttributeResourceValue(null, "txt", 0);
	}

	public ImageOptionPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageResId = attrs.getAttributeResourceValue(null, "img", 0);
		if (imageResId == 0) {
			imageResId = R.drawable.icon;
		}
		textResId = attrs.getAttributeResourceValue(null, "txt", 0);
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		ImageView imageView = (ImageView) view.findViewById(R.id.pref_img);
		imageView.setImageResource(imageResId);
		// 0 means there was no txt attribute, so the title set by the base class stays.
		if (textResId != 0) {
			TextView textView = (TextView) view.findViewById(R.id.pref_title);
			textView.setText(textResId);
		}
	}
}
