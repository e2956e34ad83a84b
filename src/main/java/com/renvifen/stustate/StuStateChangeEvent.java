/*
 * Empty marker posted on the bus when StuStateManager's flag flips; subscribers read the new value
 * from the manager.
 */
package com.renvifen.stustate;

public class StuStateChangeEvent {

}
