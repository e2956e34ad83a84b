package com.renvifen.studentclient.simultaneous.interpretation.bean;

/**
 * The teacher (chairman) entry of the member list that SpeakInfoParaser reads.
 */
public class TeacherInfo
{
	private AddressVideo addrVideo;
	private AddressVoice addrVoice;
	private String id = "";
	private String lang = "";
	private String name = "";
	private String role = "";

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

	public String getRole()
	{
		return role;
	}

	public void setRole(String role)
	{
		this.role = role;
	}
}
