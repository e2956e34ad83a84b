/*
 * Builds a SpeakInfo from a JSON string holding an optional teacher object and an optional stulist
 * array, each carrying addrVideo, id, name and voiceid. Missing keys are skipped or take their
 * opt* defaults. Any exception is printed, and the partly built result is returned.
 */
package com.renvifen.studentclient.videospeak.bean;

import android.text.TextUtils;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeakInfoParaser {

	/**
	 * Both branches reparse json, so the result is a fresh SpeakInfo or null and never reuses
	 * pold.
	 */
	public static SpeakInfo updateInfo(SpeakInfo pold, String json) {
		SpeakInfo pret = null;
		if (pold == null) {
			pret = parase(json);
		} else {
			pret = parase(json);
		}

		return pret;
	}

	public static SpeakInfo parase(String json) {
		SpeakInfo speakInfo = null;
		try {

			if (!TextUtils.isEmpty(json)) {

				// Created before parsing, so malformed json gives back an empty SpeakInfo; only
				// null or empty input gives null.
				speakInfo = new SpeakInfo();

				JSONObject jsonObject = new JSONObject(json);
				JSONObject teacherJsonObject = jsonObject.optJSONObject("teacher");
				if (teacherJsonObject != null) {

					TeacherInfo teacherInfo = new TeacherInfo();

					// Without addrVideo the address stays unset; a missing ip yields an empty
					// string and a missing port yields 0.
					JSONObject addrVideoObject = teacherJsonObject.optJSONObject("addrVideo");
					if (addrVideoObject != null) {
						String ip = addrVideoObject.optString("ip");
						int port = addrVideoObject.optInt("port");
						AddressVideo addressVideo = new AddressVideo(ip, port);
						teacherInfo.setAddrVideo(addressVideo);
					}

					String id = teacherJsonObject.optString("id");
					// An empty id or name leaves the field untouched instead of storing an empty
					// string.
					if (!TextUtils.isEmpty(id)) {
						teacherInfo.setId(id);
					}
					String name = teacherJsonObject.optString("name");
					if (!TextUtils.isEmpty(name)) {
						teacherInfo.setName(name);
					}
					// voiceid becomes 0 when it is missing or not numeric.
					int voiceid = teacherJsonObject.optInt("voiceid");
					teacherInfo.setVoiceId(voiceid);

					speakInfo.setTeacherInfo(teacherInfo);
				}

				JSONArray jsonArray = jsonObject.optJSONArray("stulist");
				if (jsonArray != null) {
					int length = jsonArray.length();
					// An absent or empty stulist keeps the empty list made by SpeakInfo's
					// constructor.
					if (length > 0) {

						List<StudentInfo> stuList = new ArrayList<StudentInfo>();

						for (int i = 0; i < length; i++) {

							JSONObject studentJsonObject = jsonArray.optJSONObject(i);
							// Non-object entries are skipped, so the list can be shorter than the
							// array.
							if (studentJsonObject != null) {

								StudentInfo studentInfo = new StudentInfo();

								JSONObject addrVideoObject = studentJsonObject.optJSONObject("addrVideo");
								if (addrVideoObject != null) {
									String ip = addrVideoObject.optString("ip");
									int port = addrVideoObject.optInt("port");
									AddressVideo addressVideo = new AddressVideo(ip, port);
									studentInfo.setAddrVideo(addressVideo);
								}

								String id = studentJsonObject.optString("id");
								if (!TextUtils.isEmpty(id)) {
									studentInfo.setId(id);
								}
								String name = studentJsonObject.optString("name");
								if (!TextUtils.isEmpty(name)) {
									studentInfo.setName(name);
								}
								int voiceid = studentJsonObject.optInt("voiceid");
								studentInfo.setVoiceId(voiceid);

								stuList.add(studentInfo);
							}
						}

						speakInfo.setStudentInfoList(stuList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return speakInfo;
	}
}
