/*
 * Holds no fields or methods, so only its type carries meaning.
 */
package com.renvifen.studentclient.video.bean;

public class VideoStopEvent {

}
