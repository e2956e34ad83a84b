/*
 * Declares an empty event type; its class alone carries the meaning.
 */
package com.valdetra.studentclient;

public class MenuStateChangeEvent {
}
