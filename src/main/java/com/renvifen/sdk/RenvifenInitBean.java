/*
 * Settings passed to the native LoginInit call: device, network, screen size, and the IPs and
 * ports for broadcast, normal send/receive and file distribution. It also holds the client role,
 * sync flag, channel list and local address. The bean only stores values and checks none of them.
 * Fields with no initializer start at null or 0.
 */
package com.renvifen.sdk;

public class RenvifenInitBean {

	/**
	 * Defaults: device type 0, net type 1, at most 10 students, not rooted, and a width and height
	 * of 0.
	 */
	private int deviceType = 0;
	private int netType = 1;
	private int maxAllowStudentCounts = 10;
	private int haveRooted = 0;
	private int width= 0;
	private int height = 0;
	public String getExam_file_destribute_ip() {
		return exam_file_destribute_ip;
	}

	public void setExam_file_destribute_ip(String exam_file_destribute_ip) {
		this.exam_file_destribute_ip = exam_file_destribute_ip;
	}

	public short getExam_file_destribute_port() {
		return exam_file_destribute_port;
	}

	public void setExam_file_destribute_port(short exam_file_destribute_port) {
		this.exam_file_destribute_port = exam_file_destribute_port;
	}

	public String getFile_destribute_ip() {
		return file_destribute_ip;
	}

	public void setFile_destribute_ip(String file_destribute_ip) {
		this.file_destribute_ip = file_destribute_ip;
	}

	public short getFile_destribute_port() {
		return file_destribute_port;
	}

	public void setFile_destribute_port(short file_destribute_port) {
		this.file_destribute_port = file_destribute_port;
	}

	private String broadcastIp;
	private String norm_send_ip;
	private String norm_rec_ip;
	/**
	 * Ports are shorts, so only -32768 to 32767 fits. A port of 50000 cast to short is stored as
	 * 50000 - 65536 = -15536.
	 */
	private short norm_send_port;
	private short norm_rec_port;
	private short broadcast_port;
	private short exam_file_destribute_port;
	private String exam_file_destribute_ip;
	private short file_destribute_port;
	private String file_destribute_ip;

	/**
	 * It defaults to 0, which equals RENVIFEN_CLIENT_TYPE.enum_CLIENT_TYPE_STUDENT, so an unset
	 * bean describes a student.
	 */
	private int client_type;
	/**
	 * It defaults to 0, which equals RENVIFEN_SYNC.enum_SYNC_NO.
	 */
	private int renvifen_SYNC;
	/**
	 * It stays null until setChannels is called.
	 */
	private int[] channels; //<通道
	private String local_mac;
	private String local_ip;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHaveRooted() {
		return haveRooted;
	}

	public void setHaveRooted(int haveRooted) {
		this.haveRooted = haveRooted;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}



	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * setDeviceType 手持设备为4 其他为0
	 * @param deviceType
	 */
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getMaxAllowStudentCounts() {
		return maxAllowStudentCounts;
	}

	public void setMaxAllowStudentCounts(int maxAllowStudentCounts) {
		this.maxAllowStudentCounts = maxAllowStudentCounts;
	}

	public String getBroadcastIp() {
		return broadcastIp;
	}

	public String getNorm_send_ip() {
		return norm_send_ip;
	}

	public String getNorm_rec_ip() {
		return norm_rec_ip;
	}

	public short getNorm_send_port() {
		return norm_send_port;
	}

	public short getNorm_rec_port() {
		return norm_rec_port;
	}

	public short getBroadcast_port() {
		return broadcast_port;
	}

	public int getClient_type() {
		return client_type;
	}

	public int getRenvifen_SYNC() {
		return renvifen_SYNC;
	}

	public int[] getChannels() {
		// Returns the stored array itself, so a caller's changes to it show up here.
		return channels;
	}

	public String getLocal_mac() {
		return local_mac;
	}

	public String getLocal_ip() {
		return local_ip;
	}

	public void setBroadcastIp(String broadcastIp) {
		this.broadcastIp = broadcastIp;
	}

	public void setNorm_send_ip(String norm_send_ip) {
		this.norm_send_ip = norm_send_ip;
	}

	public void setNorm_rec_ip(String norm_rec_ip) {
		this.norm_rec_ip = norm_rec_ip;
	}

	public void setNorm_send_port(short norm_send_port) {
		this.norm_send_port = norm_send_port;
	}

	public void setNorm_rec_port(short norm_rec_port) {
		this.norm_rec_port = norm_rec_port;
	}

	public void setBroadcast_port(short broadcast_port) {
		this.broadcast_port = broadcast_port;
	}

	public void setClient_type(int client_type) {
		this.client_type = client_type;
	}

	public void setRenvifen_SYNC(int renvifen_SYNC) {
		this.renvifen_SYNC = renvifen_SYNC;
	}

	public void setChannels(int[] channels) {
		// Keeps the caller's array reference without copying it, so later edits by the caller
		// change what this bean holds.
		this.channels = channels;
	}

	public void setLocal_mac(String local_mac) {
		this.local_mac = local_mac;
	}

	public void setLocal_ip(String local_ip) {
		this.local_ip = local_ip;
	}


}
