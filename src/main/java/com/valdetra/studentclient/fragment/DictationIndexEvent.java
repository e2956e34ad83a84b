/*
 * Event value that pairs an index with a training mode int, both set in the constructor and read
 * back through getters.
 */
package com.valdetra.studentclient.fragment;

public class DictationIndexEvent{
	private int nIndex = 0;
	private int nTrainMode = 0;
	public DictationIndexEvent(int index,int nMode)
	{
		nIndex = index;
		nTrainMode = nMode;
		nTrainMode = nMode;
	}
	public int getIndex()
	{
		return nIndex;
	}
	public int getMode()
	{
		return nTrainMode;
	}
}
