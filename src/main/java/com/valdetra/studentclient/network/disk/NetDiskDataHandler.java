/*
 * Turns a JSON array string into NetDiskFile objects through JsonHelper, with a Gson TypeToken
 * keeping the element type.
 */
package com.valdetra.studentclient.network.disk;

import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.utils.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

public class NetDiskDataHandler {

	public LinkedList<NetDiskFile> getUserListData(String json) {
		LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
		try {
			Object temp = JsonHelper.JsonToObject(json,
					new TypeToken<List<NetDiskFile>>() {
					}.getType());
			// A null parse or any exception leaves the list empty, so callers never receive null.
			if (temp != null) {
				diskFiles.addAll((List<NetDiskFile>) temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diskFiles;
	}

}
