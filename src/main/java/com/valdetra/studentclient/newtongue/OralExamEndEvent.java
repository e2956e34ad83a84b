package com.valdetra.studentclient.newtongue;

/**
 * 口语考试结束事件
 */

public class OralExamEndEvent {

}
