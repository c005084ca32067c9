/*
 * Wraps one private SharedPreferences file: strings are stored and read by key, and the whole file
 * can be wiped.
 */
package com.calsania.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's SharedPreferences file of the given name.
 */
public class SharedPreferencesHelper {

	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		// commit writes synchronously on the calling thread, so a later getValue sees the value.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * An empty text for a key never saved.
	 */
	public String getValue(String key) {
		return sp.getString(key, "");
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
