/*
 * Copies the date chosen in the settings date picker into the settings activity's fields, so the
 * next picker opens on it. It then saves the date as GoYear, GoMonth and GoDay in the named
 * preference file.
 */
package com.go.livewallpaper.iocountdown;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final IoCountdownSetting setting;
    DateSetListener(IoCountdownSetting ioCountdownSetting) {
    	setting = ioCountdownSetting;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		setting.year = year;
		// monthOfYear is zero-based (0 is January) and is stored that way.
		setting.month = monthOfYear;
		setting.day = dayOfMonth;
		
		SharedPreferences sharedPreferences = setting.getSharedPreferences(
				"com.go.livewallpaper.iocountdown_preferences", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("GoYear", setting.year);
		editor.putInt("GoMonth", setting.month);
		editor.putInt("GoDay", setting.day);
		editor.commit();
	}
}
