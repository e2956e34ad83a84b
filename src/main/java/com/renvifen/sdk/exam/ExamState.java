package com.renvifen.sdk.exam;

/**
 * Plain int codes 0 to 4; nothing checks that a value is in range.
 */
public interface ExamState {
	//考试状态
	final static int eStart		=	0;	//开始
	final static int ePause		=	1;	//暂停
	final static int eContinue	=	2;	//继续
	final static int eStop		=	3;	//结束
	final static int eCancel	=	4;	//取消
}
