/*
 * Describes one student device in the class list: its MAC and IP, its selected and online flags, a
 * thumbnail, and its position, size and group, with column-name constants. It also holds a
 * duplicate-free list of Cmds states, an audio state, a scratch buffer and a StudentDeviceInfo.
 * Equality and hashing use only the MAC, while sorting uses only position. Two beans can therefore
 * compare as 0 yet be unequal.
 */
package com.renvifen.lib.entity;

import com.renvifen.Cmds;
import com.renvifen.NetAudioState;
import com.renvifen.lib.common.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生信息bean,按position排序
 */
public class StudentInfoBean extends BaseEntity implements Comparable<StudentInfoBean>{
	private static final long serialVersionUID = 1L;
	/**ID列名**/
	public static final String CLU_NAME_ID = "id";
	/**MAC列名**/
	public static final String CLU_NAME_MAC = "mac";
	/**IP列名**/
	public static final String CLU_NAME_IP = "ip";
	/**位置列名**/
	public static final String CLU_NAME_POSITION = "position";
	/**大小列名**/
	public static final String CLU_NAME_SIZE = "size";
	/**组ID**/
	public static final String CLU_NAME_GROUP = "groupId";
	private int _id;
	private String mac;
	private String ip;
	/**
	 * A new bean starts selected, offline, at position 0, size 1 and group 0.
	 */
	private boolean isSelected = true;
	private boolean isOnline;
	private byte[] Icon_ThumbCache = null;
	private int position = 0;
	private int size = 1;
	private int groupId = 0;
	/**是否是空的bean**/
	private boolean isNull = true;
	/**学生类型**/
	private DeviceType deviceType = null;
	/**是否已经root过**/
	private boolean haveRooted = false;
	
	/**
	 * 状态列表
	 */
	private List<Cmds> states;
	
	/**
	 * Package-private and null until setAudioState is called.
	 */
	NetAudioState audioState = null;
	/**
	 * 临时缓存
	 */
	private byte[] tempBuffer = null;
	
	private StudentDeviceInfo deviceInfo = null;
	
	/**
	 * Both constructors create the states list and the StudentDeviceInfo, so getStates and
	 * getDeviceInfo never return null on a fresh bean. Here the MAC and IP stay null.
	 */
	public StudentInfoBean() {
		this.states = new ArrayList<Cmds>();
		this.deviceInfo = new StudentDeviceInfo();
	}
	public StudentInfoBean(String mac, String ip) {
		this.states = new ArrayList<Cmds>();
		this.mac = mac;
		this.ip = ip;
		deviceInfo = new StudentDeviceInfo();
	}
	
	public StudentDeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	public byte[] getTempBuffer() {
		return tempBuffer;
	}
	public void setTempBuffer(byte[] tempBuffer) {
		this.tempBuffer = tempBuffer;
	}
	public NetAudioState getAudioState() {
		return audioState;
	}
	public void setAudioState(NetAudioState audioState) {
		this.audioState = audioState;
	}
	public boolean isHaveRooted() {
		return haveRooted;
	}
	public void setHaveRooted(boolean haveRooted) {
		this.haveRooted = haveRooted;
	}
	
	public DeviceType getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	
	public List<Cmds> getStates() {
		return states;
	}
	/**
	 * 删除状态
	 */
	public void removeState(Cmds cmds) {
		// The null guard keeps this from throwing. Only the first equal element is removed.
		if (states != null && states.contains(cmds)) {
			states.remove(cmds);
		}
	}
	/**
	 * 增加状态
	 */
	public void addStates(Cmds cmds) {
		// The contains check keeps each Cmds value in the list at most once, so repeated adds
		// leave one copy.
		if (states != null && !states.contains(cmds)) {
			states.add(cmds);
		}
	}
	public boolean isNull() {
		return isNull;
	}
	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public byte[] getIcon_ThumbCache() {
		return Icon_ThumbCache;
	}
	public int getPosition() {
		return position;
	}
	public int getSize() {
		return size;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setIcon_ThumbCache(byte[] icon_ThumbCache) {
		Icon_ThumbCache = icon_ThumbCache;
	}
	public String getMac() {
		return mac;
	}
	public String getIp() {
		return ip;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the MAC feeds the hash: a null MAC gives 31, otherwise 31 plus the MAC's hash.
		// Beans that equals treats as equal therefore hash alike.
		result = prime * result + ((mac == null) ? 0 : mac.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudentInfoBean other = (StudentInfoBean) obj;
		// Two beans with null MACs count as equal, and IP, position and the other fields are
		// ignored.
		if (mac == null) {
			if (other.mac != null)
				return false;
		} else if (!mac.equals(other.mac))
			return false;
		return true;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	@Override
	public int compareTo(StudentInfoBean another) {
		// This orders by ascending position: position 2 against 5 gives -1, 5 against 2 gives 1,
		// and equal positions give 0.
		if (position < another.getPosition()) {
			return -1;
		} else if (position > another.getPosition()) {
			return 1;
		}else {
			return 0;
		}
	}
	
	@Override
	public String toString() {
		// Produces text such as "mac--ip". Null fields print as "null".
		return mac + "--" + ip;
	}
}
