/*
 * Declares an empty class, so an instance carries no data beyond its type.
 */
package com.valdetra.studentclient.events;

public class VolumeChangeEvent {
}
