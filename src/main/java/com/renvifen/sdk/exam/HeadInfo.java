package com.renvifen.sdk.exam;

public interface HeadInfo {
	//试卷头部
	final static int	EXAM_NAME			=	0;			//考试试卷名称
	final static int	EXAM_CLASSNAME		=	1;			//班级
	final static int	EXAM_EDITTEACHER	=	2;			//监考老师名称
	final static int	EXAM_TIME			=	3;			//考试时间
	final static int	EXAM_SCORE			=	4;			//试卷总分
	final static int	EXAM_STUSCORE		=	5;			//学生成绩
	/**
	 * Marks run from 0 to 5; H_XXX takes the next free value, 6.
	 */
	final static int	H_XXX				=	6;			//此处增加相应的头部标记
}
