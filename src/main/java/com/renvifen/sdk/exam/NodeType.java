package com.renvifen.sdk.exam;

/**
 * Callers compare these raw ints directly with m_nType, so existing values must not be renumbered.
 * SELECT covers both single and multiple choice.
 */
public interface NodeType {

	//  试题结构节点类型定义
    final static int HEAD			= 	0;	//头部
    final static int T_GROUP		=	1;	//大题
    final static int SELECT			= 	2;	//选择--单选、多选
    final static int JUDGE			= 	3;	//判断题
    final static int SIMPLE			= 	4; 	//简答题
    final static int FILL			= 	5;	//填空
    final static int CHOSE_ERROR    =   6;  //错误选择
    final static int LIGATURE		= 	7; 	//连线题
    final static int PIC_CHOSE		=	8;	//图片选择
    final static int TRANSLATE		=	9 ;	//翻译题
    final static int PIC_LIGATURE	= 	10;	//图连线题
    final static int SORT			=	11; //重新排序
    final static int XXXXXX			= 	12;	//此处增加相应的题型标记

}
