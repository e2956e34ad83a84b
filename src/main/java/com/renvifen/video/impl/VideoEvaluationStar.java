/*
 * A survey question together with its answers, each answer carrying how many users picked it, as
 * parsed by formatVideoEvaluationStar. DisplayOrder is text on both levels, so sorting by it as
 * strings puts "10" before "9" unless it is converted to a number first.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

import java.util.List;

/** 评价问题及各答案的用户选择统计 */
public class VideoEvaluationStar extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Question;
	private String DisplayOrder;
	/**
	 * The field and its nested type share the name UserEvaluationAnswers: in a type position the
	 * bare name means the class, and in an expression it means the field.
	 */
	private List<UserEvaluationAnswers> UserEvaluationAnswers;

	
	public int getId() {
		return Id;
	}


	public void setId(int id) {
		Id = id;
	}


	public String getQuestion() {
		return Question;
	}


	public void setQuestion(String question) {
		Question = question;
	}


	public String getDisplayOrder() {
		return DisplayOrder;
	}


	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}


	public List<UserEvaluationAnswers> getUserEvaluationAnswers() {
		return UserEvaluationAnswers;
	}


	public void setUserEvaluationAnswers(List<UserEvaluationAnswers> userEvaluationAnswers) {
		UserEvaluationAnswers = userEvaluationAnswers;
	}


	/**
	 * Non-static inner class, so each instance belongs to an enclosing VideoEvaluationStar; code
	 * outside must create one through an outer instance.
	 */
	public class UserEvaluationAnswers extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private int Id;
		private String Answer;
		private String DisplayOrder;
		private int UserSelectTotal;
			  
		
		public int getId() {
			return Id;
		}


		public void setId(int id) {
			Id = id;
		}


		public String getAnswer() {
			return Answer;
		}


		public void setAnswer(String answer) {
			Answer = answer;
		}


		public String getDisplayOrder() {
			return DisplayOrder;
		}


		public void setDisplayOrder(String displayOrder) {
			DisplayOrder = displayOrder;
		}

		
		public int getUserSelectTotal() {
			return UserSelectTotal;
		}


		public void setUserSelectTotal(int userSelectTotal) {
			UserSelectTotal = userSelectTotal;
		}


		@Override
		public String toString() {
			return "UserEvaluationAnswers [Id=" + Id + ", Answer=" + Answer
					+ ", DisplayOrder=" + DisplayOrder + ", UserSelectTotal="
					+ UserSelectTotal + "]";
		}
		
	}


	@Override
	public String toString() {
		// The answer list prints through each element's own toString.
		return "VideoEvaluationStar [Id=" + Id + ", Question=" + Question
				+ ", DisplayOrder=" + DisplayOrder + ", UserEvaluationAnswers="
				+ UserEvaluationAnswers + "]";
	}
	
	
}
