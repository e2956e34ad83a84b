package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

import java.util.List;

/** 评价问题及其可选答案; Checked 是用户在界面上的选择 */
public class VideoEvaluation extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Question;
	private String DisplayOrder;
	private List<EvaluationAnswers> EvaluationAnswers;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getQuestion() {
		return Question;
	}

	public String getDisplayOrder() {
		return DisplayOrder;
	}

	public List<EvaluationAnswers> getEvaluationAnswers() {
		return EvaluationAnswers;
	}

	public static class EvaluationAnswers extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private int Id;
		private String Answer;
		private boolean Checked;

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getAnswer() {
			return Answer;
		}

		public boolean isChecked() {
			return Checked;
		}

		public void setChecked(boolean checked) {
			Checked = checked;
		}
	}
}
