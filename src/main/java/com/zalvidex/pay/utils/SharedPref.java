package com.zalvidex.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * This class provides a simplistic approach at storing data. In practice it
 * uses the build-in SharedPreferences but it avoids a couple of common
 * mistakes.
 * 
 */
public class SharedPref {
	private SharedPreferences settings;

	/**
	 * Returns an instance of the SharedPref object based upon the default
	 * SharedPreferences
	 * 
	 * @param ctx
	 *            the current context
	 * @return an instance of SharedPref
	 */
	public static SharedPref getInstance(Context ctx) {
		SharedPref instance = new SharedPref();
		instance.settings = PreferenceManager.getDefaultSharedPreferences(ctx);

		return instance;
	}

	/**
	 * Return an instance of the SharedPref object with the named SharedPreferences
	 * object pointed to by name
	 * 
	 * @param ctx
	 *            the current context
	 * @param name
	 *            the desired preferences file. If a preferences file by this
	 *            name does not exist, it will be created when you retrieve an
	 *            editor (SharedPreferences.edit()) and then commit changes
	 *            (Editor.commit()).
	 * @return an instance of SharedPref
	 */
	public static SharedPref getInstance(Context ctx, String name) {
		SharedPref instance = new SharedPref();
		instance.settings = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
		return instance;
	}

	public SharedPreferences.Editor getEditor() {
		return this.settings.edit();
	}

	public Boolean put(String key, Boolean value) {
		return this.getEditor().putBoolean(key, value).commit();
	}

	public Boolean put(String key, Float value) {
		return this.getEditor().putFloat(key, value).commit();
	}

	public Boolean put(String key, int value) {
		return this.getEditor().putInt(key, value).commit();
	}

	public Boolean put(String key, Long value) {
		return this.getEditor().putLong(key, value).commit();
	}

	public Boolean put(String key, String value) {
		return this.getEditor().putString(key, value).commit();
	}

	public Boolean put(String key, Set<String> value) {
		return this.getEditor().putStringSet(key, value).commit();
	}

	public Boolean getBoolean(String key) {
		return this.settings.getBoolean(key, false);
	}

	public Boolean getBoolean(String key, Boolean defValue) {
		return this.settings.getBoolean(key, defValue);
	}

	public Float getFloat(String key) {
		return this.settings.getFloat(key, 0);
	}

	public Float getFloat(String key, Float defValue) {
		return this.settings.getFloat(key, defValue);
	}

	public int getInt(String key) {
		return this.settings.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return this.settings.getInt(key, defValue);
	}

	public Long getLong(String key) {
		return this.settings.getLong(key, 0);
	}

	public Long getLong(String key, Long defValue) {
		return this.settings.getLong(key, defValue);
	}

	public String getString(String key) {
		return this.settings.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return this.settings.getString(key, defValue);
	}

	public Set<String> getStringSet(String key) {
		return this.settings.getStringSet(key, new HashSet<String>());
	}

	public Set<String> getStringSet(String key, Set<String> defValues) {
		return this.settings.getStringSet(key, defValues);
	}
}
