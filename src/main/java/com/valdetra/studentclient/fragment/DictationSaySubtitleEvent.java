/*
 * Event value that carries a subtitle index, its text, a rightVote int and a type int, all fixed
 * at construction and exposed by getters.
 */
package com.valdetra.studentclient.fragment;

public class DictationSaySubtitleEvent {
private int nIndex = 1;
private String sText = "";
private int rightVote = 0;
private int nType;
public DictationSaySubtitleEvent(int index,String text,int rightVote, int nType)
{
	nIndex = index;
	sText = text;
	this.rightVote = rightVote;
	this.nType = nType;
}
public int getIndex()
{
	return nIndex;
}

public int getType(){
	return nType;
}

public int getRightVote(){
	return rightVote;
}

public String getText()
{
	return sText;
}
}
