/*
 * Enumerates two image sources: screen and camera.
 */
package com.valdetra.studentclient.vote;

public enum DataSourceType {
screen,
    camera
}
