/*
 * Maps the false and true command states to the integers 0 and 1, read back through
 * getBooleanValue.
 */
package com.renvifen;

public enum CmdBoolValue {


	RENVIFEN_BOOL_COMMAND_VALUE_FALSE (0),
	RENVIFEN_BOOL_COMMAND_VALUE_TRUE (1);

	int value = 0;
	CmdBoolValue(int value) {
		this.value = value;
	}

	public int getBooleanValue() {
		return this.value;
	}

}
