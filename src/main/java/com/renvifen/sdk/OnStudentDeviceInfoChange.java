package com.renvifen.sdk;

/**
 * @ClassName: OnStudentDeviceInfoChange
 * @Description: 学生组件设备相关信息回调
 */
public interface OnStudentDeviceInfoChange  extends NativeCallBack {

	
	/**
	 * @Title: updatePowerInfo 
	 * @Description: 更新电池信息
	 * @param ip 
	 * @param batteryLifePercent 电池电量
	 * @param chargingInformation 充电信息
	 * @return void
	 */
	public void updatePowerInfo(String ip,int batteryLifePercent,int chargingInformation) ;
	
	
	
	/**
	 * @Title: onUpdateProcess 
	 * @Description: 更新进程信息
	 * @param type
	 * @param configInformation
	 * @param processID
	 * @param processName
	 * @param byteArray
	 * @param totallyConfiguration
	 * @param residueConfiguration
	 * @return void
	 */
	public void onUpdateProcess(boolean type,String configInformation,int processID,String processName,byte[] byteArray,int totallyConfiguration,int residueConfiguration ) ;
}
