package com.renvifen.lib.utils;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * Typed reads and writes of SharedPreferences values.
 */
public final class PerferenceSettingHelperUtils {

	private PerferenceSettingHelperUtils() {
	}

	/**
	 * The value stored under the key as clsType (String, Integer, Boolean, Long, Float or a Set of
	 * Strings); the default when there is none or it was stored as another type.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readValueFromPerference(SharedPreferences p, String keyName, T defaultValue,
			Class<T> clsType) {
		if (!p.contains(keyName)) {
			return defaultValue;
		}
		try {
			Object value;
			if (clsType == String.class) {
				value = p.getString(keyName, (String) defaultValue);
			} else if (clsType == Integer.class) {
				value = p.getInt(keyName, defaultValue == null ? 0 : (Integer) defaultValue);
			} else if (clsType == Boolean.class) {
				value = p.getBoolean(keyName, defaultValue == null ? false : (Boolean) defaultValue);
			} else if (clsType == Long.class) {
				value = p.getLong(keyName, defaultValue == null ? 0L : (Long) defaultValue);
			} else if (clsType == Float.class) {
				value = p.getFloat(keyName, defaultValue == null ? 0f : (Float) defaultValue);
			} else if (Set.class.isAssignableFrom(clsType)) {
				value = p.getStringSet(keyName, (Set<String>) defaultValue);
			} else {
				return defaultValue;
			}
			return (T) value;
		} catch (ClassCastException e) {
			return defaultValue;
		}
	}

	/**
	 * Stores the value by its runtime type (String, Integer, Boolean, Long, Float or a Set of
	 * Strings); a null value removes the key.
	 */
	@SuppressWarnings("unchecked")
	public static void writeValueToPerference(SharedPreferences p, String keyName, Object value) {
		SharedPreferences.Editor editor = p.edit();
		if (value == null) {
			editor.remove(keyName);
		} else if (value instanceof String) {
			editor.putString(keyName, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(keyName, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(keyName, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(keyName, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(keyName, (Float) value);
		} else if (value instanceof Set) {
			editor.putStringSet(keyName, (Set<String>) value);
		} else {
			editor.putString(keyName, value.toString());
		}
		editor.commit();
	}
}
