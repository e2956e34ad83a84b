/*
 * Converts between JSON and objects with one shared Gson instance.
 */
package com.renvifen.lib.utils;

import com.renvifen.lib.entity.BaseEntity;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class JsonHelper {

	private static Class<?> className = JsonHelper.class;
	private final static Gson gson = new Gson();

	public JsonHelper() {
	}

	public static final BaseEntity parseCache(byte cache[], Class classtype) {
		BaseEntity entity = null;
		// Null is returned for null or empty input, for a null string from
		// HelperUtils.convertFromByte, or for any parse or cast failure, since exceptions here are
		// swallowed.
		if (cache != null && cache.length > 0) {
			byte[] chageBean = new byte[cache.length];
			System.arraycopy(cache, 0, chageBean, 0, cache.length);
			String temp = HelperUtils.convertFromByte(chageBean);
			if (temp != null) {
				try {
					entity = (BaseEntity) gson.fromJson(temp, classtype);
				} catch (Exception e) {
				}
			}
		}
		return entity;
	}

	/**
	 * Taking a Type lets callers ask for generic results such as a typed list.
	 */
	public static final Object JsonToObject(String cmd, Type type) {
		Object temp = gson.fromJson(cmd, type);
		return temp;
	}

	public static final String objectToJson(BaseEntity cmd, Class type) {
		String json = gson.toJson(cmd, type);
		return json;
	}

	public static final String objectToJson(Object cmd, Type type) {
		String json = gson.toJson(cmd, type);
		return json;
	}
}
