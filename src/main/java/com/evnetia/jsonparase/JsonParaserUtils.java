/*
 * Turns JSON text into lists. paraseStateChanges copies the "states" array into strings, and
 * pareseStudentInfos builds one StudentInfo per entry of "stulist". Both return null for null or
 * empty input. Parse errors are caught and logged, never thrown, so callers get a list holding
 * whatever was read before the failure.
 */
package com.evnetia.jsonparase;

import android.text.TextUtils;
import android.util.Log;

import com.evnetia.bean.StudentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParaserUtils {

	/**
	 * 解析设备状态变化
	 * @param mStr	json字符串
	 */
	public static List<String> paraseStateChanges(String mStr){
		List<String>mList = null;
		if (!TextUtils.isEmpty(mStr)) {
			// The list is made before parsing, so malformed JSON or a missing "states" key gives
			// back an empty list rather than null.
			mList = new ArrayList<String>();
			try {
				JSONObject mJsonObject = new JSONObject(mStr);
				JSONArray mJsonArray = mJsonObject.getJSONArray("states");
				int length = mJsonArray.length();
				for (int i = 0; i < length; i++) {
					String str = mJsonArray.optString(i);
					mList.add(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mList;
		
	}
	
	public static List<StudentInfo> pareseStudentInfos(String mJson){
		List<StudentInfo>mRet = null;
		if (!TextUtils.isEmpty(mJson)) {
			try {
				JSONObject mJsonObject = new JSONObject(mJson);
				// optJSONArray gives null when "stulist" is absent; the length call then fails and
				// the broad catch below returns the still-empty list.
				JSONArray mJsonArray = mJsonObject.optJSONArray("stulist");
				// Created only after the top-level object parses, so text that is not valid JSON
				// returns null, while a later failure returns the students read so far.
				mRet = new ArrayList<StudentInfo>();
				int length = mJsonArray.length();
				Log.i("pareseStudentInfos length ", "pareseStudentInfos length :" + length);
				for (int i = 0; i < length; i++) {
					JSONObject mStudentJsonObj = mJsonArray.optJSONObject(i);
					Log.i("pareseStudentInfos json ", "pareseStudentInfos json :" + mStudentJsonObj.toString());
					// optString yields an empty string for a missing key, so an entry lacking a
					// field still produces a StudentInfo.
					String mac = mStudentJsonObj.optString("mac");
					String name = mStudentJsonObj.optString("name");
					String online = mStudentJsonObj.optString("online");
					String call = mStudentJsonObj.optString("call");
					String seat = mStudentJsonObj.optString("seat");
					StudentInfo mStudentInfo = new StudentInfo();
					mStudentInfo.setMac(mac);
					mStudentInfo.setName(name);
					mStudentInfo.setOnline(online);
					mStudentInfo.setCall(call);
					mStudentInfo.setSeat(seat);
					mRet.add(mStudentInfo);
				}
			} catch (Exception e) {
				// Exception, not just JSONException, is caught so null or non-object array entries
				// end the loop instead of propagating.
				Log.e("pareseStudentInfos exection ", "pareseStudentInfos exection :" + e.getMessage());
			}
		}
		return mRet;
		
	}
}
