/*
 * Alert dialog that lets any key press take its default handling, then finishes the owner
 * activity; owner must be set beforehand.
 */
package com.go.livewallpaper.iocountdown;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

class ExitDialog extends AlertDialog {
	MyThemes owner;
	
	protected ExitDialog(Context context) {
		super(context);
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		owner.finish();
		return result;
	}
}
