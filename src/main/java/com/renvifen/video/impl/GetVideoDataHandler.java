/*
 * Turns JSON text from the video service into typed model objects, one method per reply shape,
 * each passing the text to JsonHelper.JsonToObject with either a Gson TypeToken type for generic
 * lists or a plain class. The first six parsers also keep their latest result in a field and
 * overwrite it on every call. The remaining parsers only return what they parse. The class holds
 * no other state, so its methods can be called in any order.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.utils.JsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetVideoDataHandler {
	/**
	 * Latest parsed results: each field is set only by its matching format method and stays null
	 * until that method has run once.
	 */
	private List<VideoAllType> videoAllType;
	private List<VideoBean> videoNew3;
	private List<VideoBean> videoByClassIdList;
	private VideoInfo videoInfo;
	private List<VideoPart> videoPartList;
	private List<VideoIndex> videoIndexList;

	public List<VideoAllType> formatVideoAllypeData(String json) {
		// The anonymous TypeToken subclass keeps the generic element type List<VideoAllType> at
		// runtime, which erasure would otherwise drop, so the parser can build VideoAllType
		// elements rather than untyped ones.
		Type type = new TypeToken<List<VideoAllType>>() {
		}.getType();
		// The cast is unchecked: whatever JsonToObject returns for this type is stored and
		// returned as is.
		videoAllType = (List<VideoAllType>) JsonHelper.JsonToObject(json, type);
		return videoAllType;
	}

	public List<VideoBean> formatVideoNew3Data(String json) {
		Type type = new TypeToken<List<VideoBean>>() {
		}.getType();
		videoNew3 = (List<VideoBean>) JsonHelper.JsonToObject(json, type);
		return videoNew3;
	}

	public List<VideoBean> formatVideoByClassIdData(String json) {
		Type type = new TypeToken<List<VideoBean>>() {
		}.getType();
		// Shares the List<VideoBean> shape with formatVideoNew3Data but writes to its own field,
		// so the two results do not overwrite each other.
		videoByClassIdList = (List<VideoBean>) JsonHelper.JsonToObject(json,
				type);
		return videoByClassIdList;
	}

	public VideoInfo formatVideoInfoData(String json) {
		// VideoInfo is not generic, so its class literal is enough and no TypeToken is needed.
		videoInfo = (VideoInfo) JsonHelper
				.JsonToObject(json, VideoInfo.class);
		return videoInfo;
	}

	public List<VideoPart> formatVideoPartData(String json) {
		Type type = new TypeToken<List<VideoPart>>() {
		}.getType();
		videoPartList = (List<VideoPart>) JsonHelper.JsonToObject(json, type);
		return videoPartList;
	}

	public List<VideoIndex> formatVideoIndexData(String json) {
		Type type = new TypeToken<List<VideoIndex>>() {
		}.getType();
		videoIndexList = (List<VideoIndex>) JsonHelper.JsonToObject(json, type);
		return videoIndexList;
	}

	public List<VideoComment> formatVideCommentsData(String json) {
		Type type = new TypeToken<List<VideoComment>>() {
		}.getType();
		// From here on the parsers keep no field copy, so each result lives only with the caller.
		return (List<VideoComment>) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoAccessory> formatVideoAccessoryData(String json) {
		Type type = new TypeToken<List<VideoAccessory>>() {
		}.getType();
		return (List<VideoAccessory>) JsonHelper.JsonToObject(json, type);
	}

	public VideoComment formatVideCurrentCommentsData(String json) {
		// A TypeToken of a non-generic type gives the same Type as VideoComment.class, so either
		// form parses one comment object.
		Type type = new TypeToken<VideoComment>() {
		}.getType();
		return (VideoComment) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoQuickReply> formatVideoQuickReplies(String json) {
		Type type = new TypeToken<List<VideoQuickReply>>() {
		}.getType();
		return (List<VideoQuickReply>) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoEvaluation> formatVideoEvaluation(String json) {
		Type type = new TypeToken<List<VideoEvaluation>>() {
		}.getType();
		return (List<VideoEvaluation>) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoPinioInfo> formatPinion(String json) {
		Type type = new TypeToken<List<VideoPinioInfo>>() {
		}.getType();
		return (List<VideoPinioInfo>) JsonHelper.JsonToObject(json, type);
	}

	public VideoEvaluationResponse formatVideoEvaluationResponse(String json) {
		Type type = new TypeToken<VideoEvaluationResponse>() {
		}.getType();
		return (VideoEvaluationResponse) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoStarScore> formatVideoStarScore(String json) {
		Type type = new TypeToken<List<VideoStarScore>>() {
		}.getType();
		return (List<VideoStarScore>) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoPinionStar> formatVideoPinionStar(String json) {
		Type type = new TypeToken<List<VideoPinionStar>>() {
		}.getType();
		return (List<VideoPinionStar>) JsonHelper.JsonToObject(json, type);
	}

	public List<VideoEvaluationStar> formatVideoEvaluationStar(String json) {
		Type type = new TypeToken<List<VideoEvaluationStar>>() {
		}.getType();
		return (List<VideoEvaluationStar>) JsonHelper.JsonToObject(json, type);
	}
}
