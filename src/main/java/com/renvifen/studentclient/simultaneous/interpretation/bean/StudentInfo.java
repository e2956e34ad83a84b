/*
 * Carries one conference member's addresses, identity, group membership and listening state,
 * filled by SpeakInfoParaser from a stulist entry or copied from a TeacherInfo. Beyond the parsed
 * fields it holds a group name and two flags, one marking an entry built from teacher data and one
 * marking the local user; SpeakInfoParaser sets none of these three.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

public class StudentInfo
{
	// addrVideo AddressVideo
	// 否 视频互动连接通道地址
	private AddressVideo addrVideo;

	// addrVoice AddressVoice
	// 否 音频互动连接通道地址
	private AddressVoice addrVoice;

	// id String
	// 是 成员id
	private String id = "";

	// lang String
	// 是 成员语言(或翻译语言）
	private String lang = "";

	// 用户名
	private String name = "";

	private String groupname = "";

	// role String
	// 是 成员身份
	// mainspeaker：主讲人
	// mainhost：会议主持人
	// viceroom：副导播
	// interpreter：同传员
	// delegate：学员
	private String role = "";

	// group int
	// 是 成员所在组
	private int	group	= -1;

	// leader boolean
	// 是 组长
	private boolean	leader		= false;

	// 是否处于收听状态
	private boolean	listen		= true;

	/**
	 * Set only by getFromTeaInfo; no method clears it.
	 */
	private boolean	mIsTea		= false;

	/**
	 * Changed only through setIsMySelf.
	 */
	private boolean	mIsMySelf	= false;

	public boolean isTea()
	{
		return mIsTea;
	}

	public boolean isMyself()
	{
		return mIsMySelf;
	}

	public void setIsMySelf(boolean ismy)
	{
		mIsMySelf = ismy;
	}

	/**
	 * Copies the identity fields and the address references from the teacher and marks this entry
	 * as the teacher. Group, leader, listen and group name keep their current values, so a fresh
	 * instance reports group -1 and listen true.
	 */
	public void getFromTeaInfo(TeacherInfo tinfo)
	{
		this.id = tinfo.getId();
		this.lang = tinfo.getLang();
		this.name = tinfo.getName();
		this.role = tinfo.getRole();
		this.addrVideo = tinfo.getAddrVideo();
		this.addrVoice = tinfo.getAddrVoice();
		mIsTea = true;
	}

	// Constructor
	public StudentInfo()
	{

	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLang()
	{
		return lang;
	}

	public void setLang(String lang)
	{
		this.lang = lang;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getGroupName()
	{
		return groupname;
	}

	public void setGroupName(String name)
	{
		this.groupname = name;
	}

	public String getRole()
	{
		return role;
	}

	public void setRole(String role)
	{
		this.role = role;
	}

	public int getGroup()
	{
		return group;
	}

	public void setGroup(int group)
	{
		this.group = group;
	}

	public boolean getLeader()
	{
		return leader;
	}

	public void setLeader(boolean leader)
	{
		this.leader = leader;
	}

	public boolean getListen()
	{
		return listen;
	}

	public void setListen(boolean listen)
	{
		this.listen = listen;
	}

	public AddressVideo getAddrVideo()
	{
		return addrVideo;
	}

	public void setAddrVideo(AddressVideo addrVideo)
	{
		this.addrVideo = addrVideo;
	}

	public AddressVoice getAddrVoice()
	{
		return addrVoice;
	}

	public void setAddrVoice(AddressVoice addrVoice)
	{
		this.addrVoice = addrVoice;
	}
}
