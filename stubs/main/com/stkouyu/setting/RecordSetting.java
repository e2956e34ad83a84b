/*
 * Stand-in for the speech scorer SDK's RecordSetting (the SDK is not served by a registry): the
 * settings of one scoring request, as the app sets them.
 */
package com.stkouyu.setting;

public class RecordSetting {
	private String coreType;
	private String refText;
	private boolean needSoundIntensity;
	private String coreProvideType;
	private String recordFilePath;

	public RecordSetting(String coreType, String refText) {
		this.coreType = coreType;
		this.refText = refText;
	}

	public String getCoreType() {
		return coreType;
	}

	public String getRefText() {
		return refText;
	}

	public void setNeedSoundIntensity(boolean needSoundIntensity) {
		this.needSoundIntensity = needSoundIntensity;
	}

	public void setCoreProvideType(String coreProvideType) {
		this.coreProvideType = coreProvideType;
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
}
