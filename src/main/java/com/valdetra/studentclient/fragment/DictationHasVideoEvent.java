/*
 * Immutable event object that carries a single int video flag, read through getVideo.
 */
package com.valdetra.studentclient.fragment;

public class DictationHasVideoEvent{
private int nHasVideo = 0;
public DictationHasVideoEvent(int hasVideo)
{
	nHasVideo = hasVideo;
}
public int getVideo()
{
	return nHasVideo;
}
}
