/*
 * Each method parses the whole JSON text again and reads one top-level key. The string readers
 * return null for null or empty input, and "" when the key is missing. The numeric readers return
 * 0 in both cases. A parse error is printed and the default is returned.
 */
package com.renvifen.studentclient.record.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class RecordJsonUtils {
  public static String getMac(String szJson){
	  String sReturn = null;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			// optString converts non-string values to text, so {"mac":5} gives "5".
			sReturn=jsonCmd.optString("mac");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return sReturn;
  }
  
  public static String getName(String szJson){
	  String sReturn = null;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			sReturn=jsonCmd.optString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return sReturn;
  }
  
  public static String getPath(String szJson){
	  String sReturn = null;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			sReturn=jsonCmd.optString("path");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return sReturn;
  }
  
  public static String getUrl(String szJson){
	  String sReturn = null;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			sReturn=jsonCmd.optString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return sReturn;
  }
  public static long getTime(String szJson){
	  long lReturn = 0;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			// optLong also coerces numeric strings and truncates doubles, so "12.7" gives 12.
			lReturn=jsonCmd.optLong("time");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return lReturn;
  }
  public static int getLive(String szJson){
	  int nReturn = 0;
	  if(!TextUtils.isEmpty(szJson)){
		  try {
			JSONObject jsonCmd = new JSONObject(szJson);
			// optInt gives 0 both for a missing key and for a value that is not a number, so 0
			// cannot tell absent from off.
			nReturn=jsonCmd.optInt("live");
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  return nReturn;
  }
}
