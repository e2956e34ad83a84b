/*
 * Holds a student device's running processes, power type and battery percent.
 * addProcessInfoIFNotExsist keeps at most one entry per process ID when it adds, and removes the
 * first entry matching the given process ID.
 */
package com.renvifen.lib.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端设备信息
 */
public class StudentDeviceInfo {
	/**进程信息**/
	List<AppProcess> proccessInfo = null;
	/**电源类型**/
	int powerType;
	/**当前电池电量**/
	int percent = 0;
	/**
	 * Only this constructor and the list-taking ones set a process list. The (powerType, percent)
	 * constructor leaves it null.
	 */
	public StudentDeviceInfo() {
		this.proccessInfo = new ArrayList<AppProcess>();
	}
	public StudentDeviceInfo(int powerType, int percent) {
		this.powerType = powerType;
		this.percent = percent;
	}
	public StudentDeviceInfo(List<AppProcess> proccessInfo) {
		this.proccessInfo = proccessInfo;
	}
	public StudentDeviceInfo(List<AppProcess> proccessInfo, int powerType,
			int percent) {
		this.proccessInfo = proccessInfo;
		this.powerType = powerType;
		this.percent = percent;
	}
	/**
	 * 按进程ID添加（不存在时）或删除（存在时）进程信息
	 */
	public void addProcessInfoIFNotExsist(boolean needAdd, AppProcess appProcess) {
		AppProcess localTempRef = null;
		boolean found = false;
		// The scan skips null entries and compares IDs with ==. For entries with IDs 5 and 7 and
		// an incoming ID of 7, found becomes true: needAdd true adds nothing, and needAdd false
		// removes the entry with ID 7.
		for (int i = 0, size = proccessInfo.size(); i < size; i++) {
			localTempRef =  proccessInfo.get(i);
			if (localTempRef == null ? false : localTempRef.getProcessId() == appProcess.getProcessId()) {
				found = true;
				break;
			}
		}
		if (needAdd) {
			if (!found) {
				proccessInfo.add(appProcess);
			}
		}else if (found) {
			// This removes the stored matching element, so a different instance that carries the
			// same ID still removes it.
			proccessInfo.remove(localTempRef);
		}
	}
	public List<AppProcess> getProccessInfo() {
		return proccessInfo;
	}
	public void setProccessInfo(List<AppProcess> proccessInfo) {
		this.proccessInfo = proccessInfo;
	}
	public int getPowerType() {
		return powerType;
	}
	public void setPowerType(int powerType) {
		this.powerType = powerType;
	}
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
}
