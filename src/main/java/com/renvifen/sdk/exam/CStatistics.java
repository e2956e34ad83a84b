package com.renvifen.sdk.exam;

/**
* @ClassName: CStatistics 
* @Description:错误统计 
*/
public class CStatistics {

	/**
	* @Description: 初始化错误统计模块
	*/
	public native boolean Init();
	
	/**
	* @Description: 销毁错误统计模块
	*/
	public native boolean Destroy();

	/**
	* @Description: 获取统计结果中某种题型的错题
	* @Input: nType: 题型(NodeType)
	* @Input: obj: 错题集合结构
	*/
	public native boolean GetQuestions(String examName,int nType, CObj obj);
}
