/*
 * Stand-in for the speech scorer SDK's engine (a scoring engine that can't be had here). A plain
 * stand-in: it scores nothing. existsAudioTrans reports the start and then ends with a JSON result
 * holding an error (the recording file is missing, or there is no scoring engine on this machine),
 * so the page that asked gets its callback.
 */
package com.stkouyu;

import android.content.Context;

import com.stkouyu.listener.OnRecordListener;
import com.stkouyu.setting.RecordSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class SkEgnManager {
	private static SkEgnManager instance;

	private SkEgnManager() {
	}

	public static synchronized SkEgnManager getInstance(Context context) {
		if (instance == null) {
			instance = new SkEgnManager();
		}
		return instance;
	}

	public void existsAudioTrans(RecordSetting setting, OnRecordListener listener) {
		listener.onRecordStart();
		JSONObject result = new JSONObject();
		try {
			result.put("coreType", setting.getCoreType());
			result.put("refText", setting.getRefText());
			String path = setting.getRecordFilePath();
			if (path == null || !new File(path).isFile()) {
				result.put("error", "audio file not found: " + path);
			} else {
				result.put("error", "no scoring engine on this machine");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onRecordEnd(result.toString());
	}
}
