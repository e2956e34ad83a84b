/*
 * Declares the calls the video module makes to its server for class lists, videos, chapters, index
 * entries, comments, attachments, surveys, search and ratings. Every method except
 * downloadAccessory takes a JsonHttpResponseHandler that receives the reply. HttpResponseHandler
 * extends that type, so it can be passed to any of these methods. downloadAccessory reports
 * through a UrlConnectionUtil.DownloadInterface instead and may throw a checked Exception.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.utils.UrlConnectionUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

public interface IVideoInterface {

	/** 获取视频分类列表 */
	void getClassTypeList(final JsonHttpResponseHandler handler);

	/** 获取最新三个视频 */
	void getNew3Video(final JsonHttpResponseHandler handler);

	/** 根据视频分类列表的id获取对应分类下的所有视频信息(按照最新) */
	void getVideoByClassId(final int id, final int pagesize, final int pageindex,
			final JsonHttpResponseHandler handler);

	/** 获取所有快捷回复的内容 */
	void getAllQuickReply(final JsonHttpResponseHandler handler);

	/** 根据视频id获取视频的详细信息 */
	void getVideoInfoByVideoId(final int id, final JsonHttpResponseHandler handler);

	/** 根据视频id获取所有视频分章节信息 */
	void getVideoPartByVideo(final int id, final JsonHttpResponseHandler handler); 

	/** 根据视频章节id 或取指定章节下的所有的视频目录 */
	void getAllIndexByChapterId(final int id, final JsonHttpResponseHandler handler); 

	/** 根据视频id 或得视频下所有评论(分段) */
	void getVideoPartCommentByVideoId(final int id, final JsonHttpResponseHandler handler); 

	/** 根据视频id 或得视频下所有评论(按时间排序) */
	void getNwoTimeVideoCommentByVideoId(final int id, final JsonHttpResponseHandler handler); 		

	/** 得到指定问题编号下内容 */
	void getCurrentCommentByCondition(final int id, final int position, final JsonHttpResponseHandler handler);

	/** 根据视频id 或得视频下所有评论(不分段) */
	void getAllCommentByProgramId(final int id, final JsonHttpResponseHandler handler);

	/** 根据视频id 获得视频下所有附件 */
	void getAccessoryByVideoId(final int id, final JsonHttpResponseHandler handler);

	/** 下载相应参数的附件 */
	void downloadAccessory(String path, String fileName, UrlConnectionUtil.DownloadInterface downloadInterface) throws Exception;

	/** 添加评论 */
	void addComment(final int commentId, final String content,final String playPosition,final JsonHttpResponseHandler handler);

	/** 根据视频Id 获得问题调查 */
	void getEvaluationByProgramId(final int id, final JsonHttpResponseHandler handler);

	/** 根据输入条件搜索视频 */
	void searchProgramByCondition(final String searchText, final int type, final int classId, final int subjectId, 
			final int gradeId, final int sort1, final int sort2, final int pageIndex, final int pageSize, final JsonHttpResponseHandler handler);

	/** 根据视频Id 获得问题调查 */
	void getPinionByProgramId(final int id, final JsonHttpResponseHandler handler);

	/** 添加热门 */
	void addTop(final int id, final JsonHttpResponseHandler handler);

	/** 添加拍眉 */
	void addStep(final int id, final JsonHttpResponseHandler handler);

	/** 根据科目ID获取一课一学老师讲解视频 */ 
	void getLessonInfoByClassId(final int id, final JsonHttpResponseHandler handler);

	/** 根据ProgramId获得问题调查星级评价的平均值 */ 
	void getStarScoreByProgramId(final int id, final JsonHttpResponseHandler handler);

	/** 根据ProgramId获得问题调查星级评价的用户选择的answers */ 
	void getEvaluationStar(final int id, final JsonHttpResponseHandler handler);

	/** 保存用户的总体评价的分数 */ 
	void saveUserPinionAnswer(final VideoPinion videoAnswer, final JsonHttpResponseHandler handler);

	/** 根据ProgramId获得用户的总体操作的分数 */ 
	void getPinionStar(final int id, final JsonHttpResponseHandler handler);

	/** 保存用户的评价，参数通过字符串拼接得到 */ 
	void saveUserEvaluationAnswer(final String preAnswers,final JsonHttpResponseHandler handler);
}
