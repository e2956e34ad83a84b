/*
 * One comment on a video, parsed by GetVideoDataHandler either alone or as a list. Besides the
 * content, play position and author, it holds the Top and Step counters, the ids of the comments
 * before and after it, and a count of comments at the same time point. Every int field is 0 when
 * never set, so a previous or next id of 0 cannot be told apart from one left unset.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/****
 * 单个评论项
 ***/
public class VideoComment extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Comment id, used with the previous and next ids to link neighbouring comments.
	 */
	private int Id;
	/****
	 * 评论内容
	 **/
	private String Content;
	/****
	 * 评论时间
	 **/
	private String CreateDate;
	/****
	 * 评论大致视频位置
	 **/
	private String PlayPosition;
	/****
	 * 章节Id
	 **/
	private int ProgramChapterId;

	/****
	 * 视频Id
	 **/
	private int ProgramId;
	/****
	 * 用户名
	 **/
	private String UserName;
	/****
	 * 用户显示名字
	 **/
	private String NickName;
	/***
	 * 热门
	 */
	private int Top;
	/**
	 * 拍眉
	 */
	private int Step;

	/***
	 * 前一个评论Id
	 */
	private int PrevCommentId;

	/**
	 * 后一个评论Id
	 */
	private int NextCommentId;

	/***
	 * 改时间下的评论总数
	 */
	private int CommentCount;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getPlayPosition() {
		return PlayPosition;
	}

	public void setPlayPosition(String playPosition) {
		PlayPosition = playPosition;
	}

	public int getProgramChapterId() {
		return ProgramChapterId;
	}

	public void setProgramChapterId(int programChapterId) {
		ProgramChapterId = programChapterId;
	}

	public int getProgramId() {
		return ProgramId;
	}

	public void setProgramId(int programId) {
		ProgramId = programId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getTop() {
		return Top;
	}

	public void setTop(int top) {
		Top = top;
	}

	public int getStep() {
		return Step;
	}

	public void setStep(int step) {
		Step = step;
	}

	/**
	 * Static accessor for the serialization constant; it is not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getPrevCommentId() {
		return PrevCommentId;
	}

	public void setPrevCommentId(int prevCommentId) {
		PrevCommentId = prevCommentId;
	}

	public int getNextCommentId() {
		return NextCommentId;
	}

	public void setNextCommentId(int nextCommentId) {
		NextCommentId = nextCommentId;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

}
