package com.renvifen.studentclient.pen;

//黑板编号，1 到 10
public enum PenBoardNumberType {
	Number1(1), Number2(2), Number3(3), Number4(4), Number5(5),
	Number6(6), Number7(7), Number8(8), Number9(9), Number10(10);
	int value;

	private PenBoardNumberType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
