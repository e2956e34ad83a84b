/*
 * Declares the callbacks a listener receives for playback lifecycle, subtitle import and position
 * changes. The mode, mark, speed and sentence callbacks are deprecated.
 */
package com.valdetra.studentclient.tougne;

import com.renvifen.lib.entity.SpeakerSrtBean;

import java.util.List;

public interface ToungeEventCallBack {

    void onTPause();

    void onTStartPlay();

    void onResoucePrepared(int duration);

    void onPlayEnd();

    void onInmportSrt(List<SpeakerSrtBean> srt);

    void onTStop();

    @Deprecated
    void onChangeMode(TougneService.TougneMode nowmode);

    @Deprecated
    void onAddMark(int mark);

    @Deprecated
    void onChangePlaySpeed(float level);

    @Deprecated
    void onSentenceChange(int id, int setence);

    void onProgressChange(int currentPosition);
}
