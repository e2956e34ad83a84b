/*
 * Event value that pairs a mode int with a path string, both fixed at construction.
 */
package com.valdetra.studentclient.fragment;

public class DictationModeEvent{
private int nmode = 0;
private String szpath ="";
public DictationModeEvent(int mode,String path)
{
	nmode = mode;
	szpath = path;
}
public int getMode()
{
	return nmode;
}
public String getPath()
{
	return szpath;
}
}
