/*
 * Lists the four pen colors, each holding a color string exposed through getValue.
 */
package com.renvifen.studentclient.pen;

//画笔颜色类型
public enum PenColorType {
	Red("#fd413a"),Green("#60d818"),Blue("#0380ff"),Yellow("#ffde00");
	String value;
	
	private PenColorType(String value){
		this.value=value;
	}

	public String getValue() {
		return value;
	}
}
