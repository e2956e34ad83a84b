/*
 * Holds one translation channel as read from the channel array: its name plus separate video and
 * voice addresses. Each field stays null when its key is absent, or, for the name, when it is
 * empty.
 */
package com.valdetra.studentclient.translate;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

public class TranslateChannel {
    private String msztext = null;//频道名称
    private AddressVideo addrVideo = null;//视频地址
    private AddressVideo addrVoice = null;//语音地址

    public String getName() {
        return msztext;
    }

    public void setName(String mname) {
        this.msztext = mname;
    }

    public AddressVideo getAddrVideo() {
        return addrVideo;
    }

    public void setAddrVideo(AddressVideo addrvideo) {
        this.addrVideo = addrvideo;
    }

    public AddressVideo getAddrVoice() {
        return addrVoice;
    }

    public void setAddrVoice(AddressVideo addrvoice) {
        this.addrVoice = addrvoice;
    }
}
