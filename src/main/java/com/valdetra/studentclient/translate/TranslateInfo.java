/*
 * Carries the translation session state that TranslateInfoParaser builds from a JSON string: the
 * channel and student lists, session-wide voice and video addresses, the language and the
 * application type. It only holds values, and the getters return the stored references.
 */
package com.valdetra.studentclient.translate;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

import java.util.List;

public class TranslateInfo {
    /**
     * The parser leaves both lists null when their JSON array is missing or empty, rather than
     * storing an empty list.
     */
    private List<TranslateChannel> mchannel = null;//频道列表
    private List<TranslateItem> mitems = null;//学生列表
    private AddressVideo maddrVoice;//语音地址
    private AddressVideo maddrVideo;//视频地址
    private String mszlanguage;//语言
    /**
     * The parser sets this to 0 when voicetype is absent.
     */
    private int voicetype;//申请类型

    public List<TranslateChannel> getTranslateChannelList() {
        return mchannel;
    }

    public void setTranslateChannelList(List<TranslateChannel> mchannel) {
        this.mchannel = mchannel;
    }

    public List<TranslateItem> getTranslateItemList() {
        return mitems;
    }

    public void setTranslateItemList(List<TranslateItem> mitems) {
        this.mitems = mitems;
    }

    public AddressVideo getAddrVoice() {
        return maddrVoice;
    }

    public AddressVideo getAddrVideo() {
        return maddrVideo;
    }

    public void setAddrVoice(AddressVideo maddrVoice) {
        this.maddrVoice = maddrVoice;
    }

    public void setAddrVideo(AddressVideo maddrVideo) {
        this.maddrVideo = maddrVideo;
    }

    public String getLang() {
        return mszlanguage;
    }

    public void setLang(String mszlang) {
        this.mszlanguage = mszlang;
    }

    public int getType() {
        return voicetype;
    }

    public void setType(int mtype) {
        this.voicetype = mtype;
    }
}
