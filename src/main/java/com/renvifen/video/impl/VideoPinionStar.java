package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

import java.util.List;

/** 意见问题及各用户的回答 */
public class VideoPinionStar extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Question;
	private List<UserPinionAnswers> UserPinionAnswers;

	public int getId() {
		return Id;
	}

	public String getQuestion() {
		return Question;
	}

	public List<UserPinionAnswers> getUserPinionAnswers() {
		return UserPinionAnswers;
	}

	public static class UserPinionAnswers extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private String Answer;
		private String UserName;
		private String NickName;

		public String getAnswer() {
			return Answer;
		}

		public String getUserName() {
			return UserName;
		}

		public String getNickName() {
			return NickName;
		}
	}
}
