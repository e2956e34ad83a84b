/*
 * Lists the four board backgrounds, each carrying a color string returned by getValue.
 */
package com.renvifen.studentclient.pen;

//黑板底色类型
public enum PenBoardType {
	Transparent("#00000000"),Green("#0c6600"),Black("#1b1b1b"),White("#ffffff");
	String value;
	
	private PenBoardType(String value){
		this.value=value;
	}

	public String getValue() {
		return value;
	}
}
