/*
 * Builds a SpeakInfo from a JSON string shaped like the structure shown below: an optional teacher
 * object becomes a TeacherInfo, and each object in the stulist array becomes a StudentInfo. Values
 * are read with the opt accessors of org.json, so missing keys yield empty strings, 0 or false
 * instead of exceptions. Null is returned only for null or empty input; any exception is caught
 * and printed, and the SpeakInfo is returned as far as it was filled.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SpeakInfo解析类
 * 
 *
 *
 *         data Structure: { "teacher":
 *         { "addrVideo": { "ip":"", "port":1 }, "addrVoice": { "ip":"",
 *         "port":1 }, "id":"", "lang":"", "name":"", "role":"" }, "stulist":
 *         [ { "addrVideo": { "ip":"", "port":1 }, "addrVoice": { "ip":"",
 *         "port":1 }, "id":"", "group":1, "leader":true, "lang":"", "name":"",
 *         "role":"", "listen":true }, { "addrVideo": { "ip":"", "port":1 },
 *         "addrVoice": { "ip":"", "port":1 }, "id":"", "group":1,
 *         "leader":true, "lang":"", "name":"", "role":"", "listen":true} ] }
 */
public class SpeakInfoParaser {

	public static SpeakInfo parase(String data) {
		SpeakInfo speakInfo = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				// Because this is created before parsing, a root that fails to parse still returns
				// an empty SpeakInfo, not null.
				speakInfo = new SpeakInfo();
				JSONObject rootJsonObject = new JSONObject(data);
				//老师数据
				JSONObject teaJson = rootJsonObject.optJSONObject("teacher");
				if (teaJson != null) {
					TeacherInfo teaInfo = new TeacherInfo();
					JSONObject addrVideoJson = teaJson.optJSONObject("addrVideo");
					// An address is set only when its object exists; optString gives an empty ip
					// and optInt gives 0 for a missing key, so {"ip":"x"} yields port 0.
					if (addrVideoJson != null) {
						String ip = addrVideoJson.optString("ip");
						int port = addrVideoJson.optInt("port");
						AddressVideo addrVideo = new AddressVideo(ip, port);
						teaInfo.setAddrVideo(addrVideo);
					}

					JSONObject addrVoiceJson = teaJson.optJSONObject("addrVoice");
					if(addrVoiceJson != null){
						String ip = addrVoiceJson.optString("ip");
						int port = addrVoiceJson.optInt("port");
						AddressVoice addrVoice = new AddressVoice(ip, port);
						teaInfo.setAddrVoice(addrVoice);
					}
					
					String id = teaJson.optString("id");
					// Empty strings are not passed on, so the TeacherInfo keeps its own value for
					// any missing id, lang, name or role.
					if(!TextUtils.isEmpty(id)){
						teaInfo.setId(id);
					}
					
					String lang = teaJson.optString("lang");
					if(!TextUtils.isEmpty(lang)){
						teaInfo.setLang(lang);
					}
					
					String name = teaJson.optString("name");
					if(!TextUtils.isEmpty(name)){
						teaInfo.setName(name);
					}
					
					String role = teaJson.optString("role");
					if(!TextUtils.isEmpty(role)){
						teaInfo.setRole(role);
					}
					speakInfo.setTeacherInfo(teaInfo);
				}
				//学生数据
				JSONArray stuArray = rootJsonObject.optJSONArray("stulist");
				if(stuArray != null){
					int len = stuArray.length();
					// When stulist is absent or empty, setStudentInfoList is not called at all.
					if(len > 0){
						List<StudentInfo> stuInfoList = new ArrayList<StudentInfo>();
						for (int i = 0; i < len; i++) {
							JSONObject itemJson = stuArray.optJSONObject(i);
							// Entries that are not JSON objects are skipped, so the list can be
							// shorter than the array.
							if(itemJson != null){
								StudentInfo stuInfo = new StudentInfo();
								JSONObject addrVideoJson = itemJson.optJSONObject("addrVideo");
								if (addrVideoJson != null) {
									String ip = addrVideoJson.optString("ip");
									int port = addrVideoJson.optInt("port");
									AddressVideo addrVideo = new AddressVideo(ip, port);
									stuInfo.setAddrVideo(addrVideo);
								}

								JSONObject addrVoiceJson = itemJson.optJSONObject("addrVoice");
								if(addrVoiceJson != null){
									String ip = addrVoiceJson.optString("ip");
									int port = addrVoiceJson.optInt("port");
									AddressVoice addrVoice = new AddressVoice(ip, port);
									stuInfo.setAddrVoice(addrVoice);
								}
								
								String id = itemJson.optString("id");
								if(!TextUtils.isEmpty(id)){
									stuInfo.setId(id);
								}
								
								String lang = itemJson.optString("lang");
								if(!TextUtils.isEmpty(lang)){
									stuInfo.setLang(lang);
								}
								
								String name = itemJson.optString("name");
								if(!TextUtils.isEmpty(name)){
									stuInfo.setName(name);
								}
								
								String role = itemJson.optString("role");
								if(!TextUtils.isEmpty(role)){
									stuInfo.setRole(role);
								}
								
								// Unlike the string fields, group, leader and listen are always
								// set. A missing group becomes 0, replacing the StudentInfo
								// default of -1, and a missing listen becomes false, replacing its
								// default of true.
								int group = itemJson.optInt("group");
								stuInfo.setGroup(group);
								
								boolean leader = itemJson.optBoolean("leader");
								stuInfo.setLeader(leader);
								
								boolean state = itemJson.optBoolean("listen");
								stuInfo.setListen(state);
								
								stuInfoList.add(stuInfo);
							}
						}
						
						speakInfo.setStudentInfoList(stuInfoList);
					}
				}
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		return speakInfo;
	}

}
