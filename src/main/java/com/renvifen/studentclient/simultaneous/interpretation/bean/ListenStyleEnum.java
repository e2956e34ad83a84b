/*
 * Enumerates the four listening styles; each constant carries a string value identical to its own
 * name, which getValue returns.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

/**
 * 此枚举类用来描述收听样式的类型
 *
 */
public enum ListenStyleEnum
{
	ORIGINAL_VOICE("ORIGINAL_VOICE"), TRANSLATION_VOICE("TRANSLATION_VOICE"), LEFT_ORIDIANL_RIGHT_TRANSLATION("LEFT_ORIDIANL_RIGHT_TRANSLATION"), ORIDINAL_TRANSLATION_MIX(
			"ORIDINAL_TRANSLATION_MIX");

	private String value;

	private ListenStyleEnum(String value)
	{
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}
}
