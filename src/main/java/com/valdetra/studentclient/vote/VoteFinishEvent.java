/*
 * Empty marker event: VoteGroup subscribes to it on the UI bus and invokes its own callback when
 * one arrives.
 */
package com.valdetra.studentclient.vote;

public class VoteFinishEvent {
    
    public VoteFinishEvent(){
    	
    }
}
