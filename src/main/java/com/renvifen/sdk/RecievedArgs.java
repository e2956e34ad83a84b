/*
 * Bag of arguments for a received command: the sender's IP and MAC plus a String-keyed map of
 * extra values. Callers fill it with putArgsExtr and read it back with typed getters. Each getter
 * casts the stored Object to the type it asks for.
 */
package com.renvifen.sdk;

import com.renvifen.lib.entity.BaseEntity;

import java.util.HashMap;

public class RecievedArgs extends BaseEntity {

	private String remoteIp;
	private String remoteMac;
	private HashMap<String, Object> other;

	/**
	 * Private, so each public constructor ends up with a non-null map.
	 */
	private RecievedArgs(String remoteIp, String remoteMac,
			HashMap<String, Object> other) {

		this.remoteIp = remoteIp;
		this.remoteMac = remoteMac;
		this.other = other;
	}

	/**
	 * Starts with an empty map and no sender address.
	 */
	public RecievedArgs() {
		this.other = new HashMap<String, Object>();
	}
	public RecievedArgs(String remoteIp, String remoteMac) {
		this(remoteIp, remoteMac, new HashMap<String, Object>());
	}

	/**
	 * A repeated key replaces the earlier value.
	 */
	public void putArgsExtr(String key, Object value) {
		other.put(key, value);
	}

	public String getStringExtr(String key) {
		// A missing key yields null, and so does a key stored with a null value.
		return other.containsKey(key) ? (String) other.get(key) : null;
	}

	public boolean getBooleanExtr(String key, boolean defValue) {
		return other.containsKey(key) ? (Boolean) other.get(key) : defValue;
	}

	public int getIntExtr(String key, int defValue) {
		// The value must be an Integer. A Long 5 under the key throws ClassCastException, and a
		// key stored with null throws NullPointerException on unboxing instead of returning
		// defValue.
		return other.containsKey(key) ? (Integer) other.get(key) : defValue;
	}

	public HashMap geHashMapExtr(String key) {
		return other.containsKey(key) ? (HashMap) other.get(key) : null;
	}

	public String[] getStringArrayExtr(String key) {
		return other.containsKey(key) ? (String[]) other.get(key) : null;
	}

	public Object getObject(String key) {
		// This gives the same result as other.get(key).
		return other.containsKey(key) ? other.get(key) : null;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public String getRemoteMac() {
		return remoteMac;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public void setRemoteMac(String remoteMac) {
		this.remoteMac = remoteMac;
	}
}
