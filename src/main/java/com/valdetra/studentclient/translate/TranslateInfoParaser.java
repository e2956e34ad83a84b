/*
 * Turns the JSON text carried by a translation state change into a TranslateInfo. It reads
 * top-level addrVideo and addrVoice objects, voicetype, language, a stulist array of students and
 * a channel array of channels, and builds one AddressVideo from each ip and port pair. Missing
 * keys are tolerated throughout: the opt getters supply defaults and the matching setter is
 * skipped. Any exception is printed and swallowed, so the caller gets whatever was filled in
 * before the failure.
 */
package com.valdetra.studentclient.translate;

import android.text.TextUtils;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateInfoParaser {
    /**
     * 解析 json 数据
     * @param json
     * @return 返回值 TranslateInfo
     */
    public static TranslateInfo parase(String json) {
        TranslateInfo tInfo = null;
        // Null or empty input skips parsing and returns null rather than an empty object.
        if (!TextUtils.isEmpty(json)) {
            try {
                // The object is created before the JSON is parsed, so malformed text such as "{"
                // returns an empty TranslateInfo, not null.
                tInfo = new TranslateInfo();
                JSONObject jsonObject = new JSONObject(json);

                //解析视频地址
                JSONObject jsonObjVideoAddr = jsonObject
                        .optJSONObject("addrVideo");
                // optJSONObject returns null when addrVideo is absent or is not an object, so the
                // address stays unset.
                if (null != jsonObjVideoAddr) {
                    String szIP = jsonObjVideoAddr.optString("ip");
                    // A missing port reads as 0 and a missing ip as an empty string, so the
                    // address is still built whenever the object exists.
                    int nPort = jsonObjVideoAddr.optInt("port");
                    AddressVideo addressVideo = new AddressVideo(szIP, nPort);
                    tInfo.setAddrVideo(addressVideo);// 设置视频地址
                }

                //解析语音地址
                JSONObject jsonObjAudioAddr = jsonObject
                        .optJSONObject("addrVoice");
                if (null != jsonObjAudioAddr) {
                    String szIP = jsonObjAudioAddr.optString("ip");
                    int nPort = jsonObjAudioAddr.optInt("port");
                    AddressVideo addressVoice = new AddressVideo(szIP, nPort);
                    tInfo.setAddrVoice(addressVoice);// 设置语音地址
                }

                //解析申请类型
                int nVoiceType = jsonObject.optInt("voicetype");
                // An absent or non-numeric voicetype gives 0.
                tInfo.setType(nVoiceType);

                //解析语言
                String szlang = jsonObject.optString("language");
                // An empty language leaves the field null instead of storing an empty string.
                if (!TextUtils.isEmpty(szlang)) {
                    tInfo.setLang(szlang);// 解析到的语言
                }

                //解析学生列表信息
                JSONArray jsonStuList = jsonObject.optJSONArray("stulist");
                if (null != jsonStuList) {
                    int nStuCount = jsonStuList.length();// 学生个数
                    // An empty array, for example "stulist":[], leaves the student list null.
                    if (nStuCount > 0) {
                        List<TranslateItem> stuList = new ArrayList<TranslateItem>();

                        for (int i = 0; i < nStuCount; i++) {
                            JSONObject jsonObjStu = jsonStuList
                                    .optJSONObject(i);
                            // Entries that are not JSON objects are skipped, so the list can be
                            // shorter than the array.
                            if (null != jsonObjStu) {
                                TranslateItem stuInfo = new TranslateItem();

                                String userid = jsonObjStu.optString("id");//用户id
                                if (!TextUtils.isEmpty(userid)) {
                                    stuInfo.setId(userid);
                                }

                                String lang = jsonObjStu.optString("lang");//学生语言
                                if (!TextUtils.isEmpty(lang)) {
                                    stuInfo.setLang(lang);
                                }

                                String name = jsonObjStu.optString("name");//学生姓名
                                if (!TextUtils.isEmpty(name)) {
                                    stuInfo.setName(name);
                                }

                                // role has no emptiness check; a missing role becomes 0.
                                int nRole = jsonObjStu.optInt("role");//学生角色
                                stuInfo.setRole(nRole);

                                stuList.add(stuInfo);
                            }
                        }
                        // If every entry was skipped, an empty list is still stored here.
                        tInfo.setTranslateItemList(stuList);
                    }
                }

                // 解析频道列表信息
                JSONArray jsonChanList = jsonObject
                        .optJSONArray("channel");
                if (null != jsonChanList) {
                    int nChanCount = jsonChanList.length();// 频道个数
                    if (nChanCount > 0) {
                        List<TranslateChannel> chanList = new ArrayList<TranslateChannel>();
                        for (int i = 0; i < nChanCount; i++) {
                            JSONObject jsonObjTransChan = jsonChanList
                                    .optJSONObject(i);
                            if (null != jsonObjTransChan) {
                                TranslateChannel tInfoObj = new TranslateChannel();

                                // Each channel's name comes from its own channel key, the same key
                                // that names the outer array.
                                String name = jsonObjTransChan.optString("channel");//频道名称
                                if (!TextUtils.isEmpty(name)) {
                                    tInfoObj.setName(name);
                                }

                                JSONObject jsonObjVideo = jsonObjTransChan.optJSONObject("addrVideo");//频道视频地址
                                if (null != jsonObjVideo) {
                                    String szIP = jsonObjVideo
                                            .optString("ip");
                                    int nPort = jsonObjVideo
                                            .optInt("port");
                                    AddressVideo addressVideo = new AddressVideo(
                                            szIP, nPort);
                                    tInfoObj.setAddrVideo(addressVideo);
                                }
                                // Video and voice addresses are parsed independently, so a channel
                                // may carry one, both or neither.
                                JSONObject jsonObjVoice = jsonObjTransChan.optJSONObject("addrVoice");//频道语音地址
                                if (null != jsonObjVoice) {
                                    String szIP = jsonObjVoice
                                            .optString("ip");
                                    int nPort = jsonObjVoice
                                            .optInt("port");
                                    AddressVideo addressVoice = new AddressVideo(
                                            szIP, nPort);
                                    tInfoObj.setAddrVoice(addressVoice);
                                }
                                chanList.add(tInfoObj);
                            }
                        }
                        // Example: with two channel entries where the second is a number, a
                        // one-element list is stored.
                        tInfo.setTranslateChannelList(chanList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tInfo;
    }
}
