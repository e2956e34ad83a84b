/*
 * Static cache shared by the whole process. Data entries are grouped by number into lists. Titles
 * and director SubjectData objects sit in maps that hold one value per number, so a later put for
 * the same number replaces the earlier one. Group voices live in a list plus one current value.
 * Readers such as getBinaryDataByNumber and getStringDataByNumber join every payload stored under
 * a number, in the order it was added. Each clear method empties only its own store, and the
 * getters return the live collections rather than copies.
 */
package com.valdetra.studentclient.newtongue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectCacheUtil2 {

	/**
	 * Each list keeps insertion order, and that order is the order in which payloads are joined.
	 */
	private static Map<Integer, List<SubjectData>> dataMap = new HashMap<Integer, List<SubjectData>>();

	private static Map<Integer, SubjectTitle> subjectMap = new HashMap<Integer, SubjectTitle>();
	private static Map<Integer, SubjectData> directorMap = new HashMap<Integer, SubjectData>();

	private static GroupVoice groupVoice;
	private static List<GroupVoice> groupVoicesList = new ArrayList<GroupVoice>();

	public static void addDirectorToMap(int number, SubjectData director) {
		directorMap.put(number, director);
	}

	public static void clearDirectorMap() {
		directorMap.clear();
	}

	public static Map<Integer, SubjectData> getDirectorMap() {
		return directorMap;
	}

	public static void addSubjectToMap(int number, SubjectTitle subject) {
		subjectMap.put(number, subject);
	}

	public static void clearSubjectMap() {
		subjectMap.clear();
	}

	public static Map<Integer, SubjectTitle> getSubjectMap() {
		return subjectMap;
	}

	public synchronized static GroupVoice getGroupVoice() {
		return groupVoice;
	}

	public synchronized static void setGroupVoice(GroupVoice groupVoice) {
		SubjectCacheUtil2.groupVoice = groupVoice;
	}

	public synchronized static void addGroupVoice(GroupVoice groupVoice) {
		groupVoicesList.add(groupVoice);
	}

	/**
	 * Replaces the last entry. The list must not be empty, because on an empty list remove(-1)
	 * throws IndexOutOfBoundsException.
	 */
	public synchronized static void addAndRemoveGroupVoice(GroupVoice groupVoice) {
		groupVoicesList.remove(groupVoicesList.size() - 1);
		groupVoicesList.add(groupVoice);
	}

	public synchronized static void clearGroupVoiceList() {
		groupVoicesList.clear();
	}

	public synchronized static List<GroupVoice> getGroupVoiceList() {
		return groupVoicesList;
	}

	public synchronized static void clearDataMap() {
		dataMap.clear();
	}

	public synchronized static Map<Integer, List<SubjectData>> getDataMap() {
		return dataMap;
	}

	public synchronized static void clearGroupVoice() {
		groupVoice = null;
	}

	/**
	 * Copies a and then b into a new array, so {1,2} and {3} give {1,2,3}. When a is null it
	 * returns b itself, not a copy. When a is non-null, b must be non-null.
	 */
	public synchronized static byte[] merge(byte[] a, byte[] b) {
		if (a != null) {
			int alen = a.length;
			int blen = b.length;
			byte[] result = new byte[alen + blen];
			for (int i = 0; i < alen; i++) {
				result[i] = a[i];
			}
			for (int i = 0; i < blen; i++) {
				result[alen + i] = b[i];
			}
			return result;
		}
		return b;
	}

	/**
	 * Does the same join, but handles nulls on either side. If only one side is null, the other
	 * array is returned itself, and two nulls give null.
	 */
	public synchronized static byte[] merge1(byte[] a, byte[] b) {
		if (a == null && b == null) {
			return null;
		} else if (a != null && b == null) {
			return a;
		} else if (a == null && b != null) {
			return b;
		} else {
			int alen = a.length;
			int blen = b.length;
			byte[] result = new byte[alen + blen];
			for (int i = 0; i < alen; i++) {
				result[i] = a[i];
			}
			for (int i = 0; i < blen; i++) {
				result[alen + i] = b[i];
			}
			return result;
		}
	}

	/**
	 * Creates the list the first time a number is seen, then appends. Like the readers, this
	 * method is synchronized.
	 */
	public synchronized static void addDataToMap(int number, SubjectData subjectData) {
		if (!dataMap.containsKey(number)) {
			List<SubjectData> list = new ArrayList<SubjectData>();
			list.add(subjectData);
			dataMap.put(number, list);
		} else {
			List<SubjectData> list = dataMap.get(number);
			list.add(subjectData);
		}
	}

	/**
	 * 
	 * @param number
	 *            题目编号
	 * @return -1 没找到
	 */
	public synchronized static int getDataTypeByNumber(int number) {
		int type = -1;
		int length = dataMap.size();
		boolean isExistNum = false;
		// The check does not depend on i, so the result is the same as a single containsKey call.
		// An empty map skips the loop, and the method returns -1.
		for (int i = 0; i < length; i++) {
			if (dataMap.containsKey(number)) {
				isExistNum = true;
				break;
			}
		}
		if (isExistNum) {
			List<SubjectData> dataList = dataMap.get(number);
			if (!dataList.isEmpty()) {
				int size = dataList.size();
				// Only the last-added entry counts. For entries with types 1 then 2, the method
				// returns 2.
				type = dataList.get(size - 1).getDatatype();
			}
		}
		return type;
	}

	/**
	 * Returns null when the number is absent. With a single entry, the first merge hands back that
	 * entry's pdata array itself.
	 */
	public synchronized static byte[] getBinaryDataByNumber(int number) {
		byte[] result = null;
		int length = dataMap.size();
		boolean isExistNum = false;
		for (int i = 0; i < length; i++) {
			if (dataMap.containsKey(number)) {
				isExistNum = true;
				break;
			}
		}
		if (isExistNum) {
			List<SubjectData> dataList = dataMap.get(number);
			for (SubjectData subjectData : dataList) {
				byte[] tmp = subjectData.getPdata();
				result = merge(result, tmp);
			}
		}
		return result;
	}

	/**
	 * Joins the payloads as getBinaryDataByNumber does, then decodes them as UTF-8. Returns an
	 * empty string when the number is absent or decoding fails, for example when every payload is
	 * null.
	 */
	public synchronized static String getStringDataByNumber(int number) {
		String result = "";
		byte[] tmp = null;
		int length = dataMap.size();
		boolean isExistNum = false;
		for (int i = 0; i < length; i++) {
			if (dataMap.containsKey(number)) {
				isExistNum = true;
				break;
			}
		}
		if (isExistNum) {
			List<SubjectData> dataList = dataMap.get(number);
			for (SubjectData subjectData : dataList) {
				byte[] temp = subjectData.getPdata();
				tmp = merge(tmp, temp);
			}
			try {
				result = new String(tmp, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {

			}
		}
		return result;
	}
}
