/*
 * Reports whether the current configuration's language code is Chinese, ignoring any region.
 */
package com.go.livewallpaper.downloadGL;

import android.content.Context;

public class LocaleHelper {

	public static boolean isChinese(Context context) {
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}
}
