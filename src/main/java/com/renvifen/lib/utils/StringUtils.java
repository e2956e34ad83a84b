/*
 * Text helpers for exam content that marks blanks with "[##]". They strip the marker, replace each
 * pair of markers together with what lies between them, build SpannableStrings whose replaced
 * ranges carry Clickable (and underline) spans, and compute marker positions or pair indexes.
 * doReplaceExamStr is the shared engine: it walks marker pairs, asks a StringReplaceGet for each
 * pair's text by zero-based index, and can log where each replacement lands in a
 * StringReplaceRecord, which getReplaceSpanStr uses to place spans. getReplaceSpanStr1 and
 * initPostions pair markers by their own offset arithmetic instead.
 */
package com.renvifen.lib.utils;

import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;

import com.renvifen.lib.view.exam.Clickable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @ClassName: StringUtils
 * 
 */
public class StringUtils {

	/**
	 * 去除字符串中的“[##]”符号
	 * 
	 * @param mString
	 * @return
	 */
	public static String getEliminateStr(String mString) {
		String mReturnStr = "";
		if (!TextUtils.isEmpty(mString)) {
			// The brackets are regex-escaped so only the literal "[##]" is removed; null or empty
			// input yields "".
			mReturnStr = mString.replaceAll("\\[##\\]", "");
		}

		return mReturnStr;
	}

	interface StringReplaceGet {
		public String getReplaceString(int nindex);
	}

	public static class StringReplaceRecord {

		/**
		 * A non-static inner class, so each instance is tied to the StringReplaceRecord whose
		 * addPosInfo creates it.
		 */
		public class StrReplaceRecordInfo {
			public int mposStart;
			public int mposEnd;
		}

		/**
		 * Holds start inclusive and end exclusive offsets into the output string, in the order the
		 * replacements were made.
		 */
		public List<StrReplaceRecordInfo> mlistInfos = new ArrayList<>();

		public void addPosInfo(int startpos, int endpos) {
			StrReplaceRecordInfo pinfo = new StrReplaceRecordInfo();
			pinfo.mposStart = startpos;
			pinfo.mposEnd = endpos;
			mlistInfos.add(pinfo);
		}
	}

	/**
	 * Example: "A[##]x[##]B" with mark "[##]" becomes "A" + getReplaceString(0) + "B". The markers
	 * and the text between them are consumed, and an unpaired last marker is kept as plain text.
	 */
	public static String doReplaceExamStr(String szcontent, String szmark,
			StringReplaceGet sget, StringReplaceRecord nrecord) {
		if (TextUtils.isEmpty(szcontent)) {
			return "";
		}
		if (TextUtils.isEmpty(szmark)) {
			return szcontent;
		}
		int nposstart, nindex, premarkpos, marklen, nposend;
		String szret, szreplace;
		nposstart = nindex = premarkpos = 0;
		szret = "";
		marklen = szmark.length();
		nposstart = szcontent.indexOf(szmark, nposstart);
		// 每一对标记（含中间内容）整体替换为sget给出的字符串
		while (nposstart >= 0) {
			// The search for the closing marker starts after the opening one so it cannot find
			// itself; nposend <= nposstart only when indexOf returns -1, meaning no closing
			// marker.
			nposend = szcontent.indexOf(szmark, nposstart + marklen);
			if (nposend <= nposstart) {
				break;
			}
			nposend += marklen;
			// Copies the plain text between the previous pair's end and this opening marker.
			if (nposstart > premarkpos) {
				szret = szret + szcontent.substring(premarkpos, nposstart);
			}
			premarkpos = nposend;
			szreplace = sget.getReplaceString(nindex);
			if (nrecord != null) {
				// The offset is taken before appending, so it is the replacement's position in the
				// output, not in szcontent.
				int rposstart = szret.length();
				int rposend = rposstart + szreplace.length();
				nrecord.addPosInfo(rposstart, rposend);
			}
			szret = szret + szreplace;
			nindex++;
			// Resumes after the closing marker, so one marker never ends one pair and opens the
			// next.
			nposstart = szcontent.indexOf(szmark, nposend);
		}
		// Appends whatever follows the last complete pair, including an unmatched marker.
		if (premarkpos < szcontent.length()) {
			szret = szret + szcontent.substring(premarkpos);
		}
		szcontent = szret;
		return szcontent;
	}

	/**
	 * 用"____"替换字符串中的"[##]"符号
	 * 
	 * @param mString
	 * @return
	 */
	public static String getReplaceStr(String mString) {

		// Every pair becomes "____", for example "A[##]x[##]B" becomes "A____B".
		return doReplaceExamStr(mString, "[##]", new StringReplaceGet() {
			@Override
			public String getReplaceString(int nindex) {
				return "____";
			}
		}, null);
	}

	public static SpannableString getReplaceSpanStr(String mString) {
		StringReplaceRecord srrRecord = new StringReplaceRecord();
		String mReturnStr = doReplaceExamStr(mString, "[##]",
				new StringReplaceGet() {
					@Override
					public String getReplaceString(int nindex) {
						// Numbers the blanks from 1: "__1__", "__2__" and so on.
						return String.format("__%d__", nindex + 1);
					}
				}, srrRecord);
		SpannableString sret = new SpannableString(mReturnStr);
		for (StringReplaceRecord.StrReplaceRecordInfo rinfo : srrRecord.mlistInfos) {
			// Each recorded range gets a Clickable span; EXCLUSIVE_EXCLUSIVE keeps text inserted
			// at either edge out of the span.
			sret.setSpan(new Clickable(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}), rinfo.mposStart, rinfo.mposEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sret;
	}

	/**
	 * 更换字符串中的正确答案，更换成“1.”开头这种类型的字符串，同时返回最新的字符串
	 * 
	 * @param mString
	 * @return
	 */
	public static SpannableString getReplaceSpanStr1(String mString) {
		// Returns null for null or empty input and also when the text holds no "[##]"; with a
		// single marker it returns the text unchanged as a SpannableString.
		SpannableString mSpannableString = null;
		if (!TextUtils.isEmpty(mString)) {
			List<Integer> list = new ArrayList<Integer>();
			// 原始串
			String textString = mString;
			String tempTextString = textString;
			int index;
			int count = 0;
			// 通过循环将字符串截取，采取的办法是在开头和结尾运用Point标记点，将起始位置和终点位置的数字存入list中
			while (true) {
				int flag = tempTextString.indexOf("[##]");
				if (flag == -1) {
					break;
				}
				index = tempTextString.indexOf("[##]");
				// count is the cumulative offset just past each marker in the original text. For
				// "a[##]bc[##]d" the list becomes [5, 11].
				count = count + index + 4;
				list.add(count); // 以后取集合中的数据进行处理
				tempTextString = tempTextString.substring(index + 4);
			}

			if (!list.isEmpty()) {
				int length = list.size();
				// 解决目标：考虑到如果不成对出现的情况，给裁剪成只有成对出现的一对数据。

				if (length % 2 != 0) {
					// An odd marker count drops the last one, which then stays in the text as is.
					list = list.subList(0, length - 1);
				}

				List<Point> mList = new ArrayList<Point>();
				for (int i = 0; i < list.size() / 2; i++) {
					mList.add(new Point());
				}
				for (int i = 0; i < list.size(); i++) {
					int mIndex = i / 2;
					if (i % 2 == 0) {
						Point point = mList.get(mIndex);
						// Subtracting the marker length turns an end offset into the opening
						// marker's start; in the example the pair is (1, 11), covering
						// "[##]bc[##]".
						point.x = list.get(i) - 4;
					} else {
						Point point = mList.get(mIndex);
						point.y = list.get(i);
					}
				}
				// 只有成对出现的情况下，才处理字符串
				List<String> strList = new ArrayList<String>();
				for (Point point : mList) {
					// 截取字符串
					String str = textString.substring(point.x, point.y);
					strList.add(str);
				}

				List<Point> mList2 = new ArrayList<Point>();
				int number = 1;
				int searchFrom = 0;
				for (String string : strList) {
					// Each rewrite changes the text length, so the segment is found again by
					// search from just past the previous rewrite instead of by original offsets.
					int start = textString.indexOf(string, searchFrom);
					String content = string.replaceAll("\\[##\\]", "");
					String dealStr = "";
					// In the example "[##]bc[##]" becomes "1.bc", the text becomes "a1.bcd" and
					// the span covers 1 to 5.
					dealStr = number + "." + content;
					textString = textString.substring(0, start) + dealStr
							+ textString.substring(start + string.length());
					int end = start + dealStr.length();
					searchFrom = end;
					Point mPoint = new Point();
					mPoint.x = start;
					mPoint.y = end;
					mList2.add(mPoint);
					number++;
				}
				mSpannableString = new SpannableString(textString);
				for (Point point : mList2) {
					int start = point.x;
					int end = point.y;
					mSpannableString.setSpan(new UnderlineSpan(), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mSpannableString.setSpan(new Clickable(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
								}
							}), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}
		return mSpannableString;
	}

	/**
	 * Adds where each match of pattern stands once every match is replaced by replacement. For
	 * example, "a[##]bc[##]d" with "\\[##\\]" and "_" adds 1 and 4. Text that only looks like
	 * the replacement is not counted.
	 */
	public static void addMarkerPositions(String text, String pattern, String replacement,
			List<Integer> positions) {
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		int shift = 0;
		while (matcher.find()) {
			// each earlier marker shrank to the replacement, shifting later ones left
			positions.add(matcher.start() - shift);
			// Adds match length minus replacement length; a four-character marker replaced by "_"
			// adds 3. A longer replacement makes shift negative and moves later positions right.
			shift += matcher.end() - matcher.start() - replacement.length();
		}
	}

	/**
	 * 获取初始坐标
	 * 
	 * @param mString
	 * @param mPostionlist
	 */
	public static void initPostions(String mString, List<Integer> mPostionlist) {
		// For non-empty input it clears mPostionlist and fills it with 0 to pairs-1, one index per
		// complete marker pair; "a[##]b[##]c[##]d" gives [0]. Null or empty input leaves the list
		// untouched.
		if (!TextUtils.isEmpty(mString)) {
			if (mPostionlist != null) {
				mPostionlist.clear();
			}
			List<Integer> list = new ArrayList<Integer>();
			// 原始串
			String textString = mString;
			String tempTextString = textString;
			int index;
			int count = 0;

			// 通过循环将字符串截取，采取的办法是在开头和结尾运用Point标记点，将起始位置和终点位置的数字存入list中
			while (true) {
				int flag = tempTextString.indexOf("[##]");
				if (flag == -1) {
					break;
				}
				index = tempTextString.indexOf("[##]");
				count = count + index + 4;
				list.add(count); // 以后取集合中的数据进行处理
				tempTextString = tempTextString.substring(index + 4);
			}
			if (!list.isEmpty()) {
				int length = list.size();
				// 解决目标：考虑到如果不成对出现的情况，给裁剪成只有成对出现的一对数据。
				if (length % 2 != 0) {
					list = list.subList(0, length - 1);
				}
				List<Point> mList = new ArrayList<Point>();
				for (int i = 0; i < list.size() / 2; i++) {
					mList.add(new Point());
					if (mPostionlist != null) {
						mPostionlist.add(i);
					}
				}
			}
		}
	}
}
