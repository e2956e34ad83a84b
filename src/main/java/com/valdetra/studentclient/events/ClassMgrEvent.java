/*
 * Holds a single integer type code, set once and read back.
 */
package com.valdetra.studentclient.events;

public class ClassMgrEvent {

	private int ntype = 0;

	public ClassMgrEvent(int ntype){
		this.ntype = ntype;
	}
	
	public int getType(){
		return ntype;
	}
}
