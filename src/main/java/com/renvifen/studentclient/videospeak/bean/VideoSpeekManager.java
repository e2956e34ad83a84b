/*
 * Holds the shared state of a video speaking session on the student client: the parsed speaker
 * roster, this device's and the teacher's entries, the ids of students now demonstrating, camera
 * focus, media playback mode and the voice server address. Callers reach one shared instance
 * through getInstance, and reset drops it so the next getInstance builds a fresh one. Incoming
 * events such as onSpeekInfo, onStudentDemo, onForceChangeCam and onVideoPlay change this state.
 * The dialog reads it back through getters like getAllCamList, isInSend and getSelfInfo to decide
 * what to show and whether to send or receive voice.
 */
package com.renvifen.studentclient.videospeak.bean;

import android.text.TextUtils;

import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.OsUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoSpeekManager {
	/**
	 * Created lazily by getInstance; reset sets it back to null.
	 */
	static VideoSpeekManager vsm = null;
	
	public CamFocusInfo mFocusInfo = new CamFocusInfo(); 
	public MediaPlayInfo mMediaInfo = new MediaPlayInfo();

	/**
	 * Starts true and changes only through onStudentPosCanChange.
	 */
	boolean mPosCanChange = true;

	/**
	 * Null until the first onSpeekInfo, which passes the previous value back into
	 * SpeakInfoParaser.updateInfo so each update builds on the last.
	 */
	public SpeakInfo mSpeakInfo = null;
	
	/**
	 * Replaced on every onSpeekInfo with the roster entry matching this device. It becomes null
	 * when the device is not in the roster, so callers of getSelfInfo must check for null.
	 */
	private StudentInfo mSelfInfo = new StudentInfo(); 
    /**
     * Read once at construction for getLocalId. foundMySelf and isLocalId read the address again
     * on each call.
     */
    private String mszLocalMacString = "";
    
	private StudentInfo mTeaInfo = new StudentInfo(); 

	/**
	 * Ids of students now demonstrating, in the order they started. onStudentDemo removes an id
	 * before adding it, so through that path each id appears at most once.
	 */
	List<String> mlistSpeek = new ArrayList<String>();
	
	/**
	 * Voice server host and port, "" and 0 until onSetVoiceAddr runs. The dialog reads them in
	 * initState.
	 */
	public String mszVoiceAddr = "";
	public int mszVoicePort = 0;

    boolean mInSend = false;   //名字容易搞混 实际是自己是否已经声音发送
    /**
     * Set only by onStartVoiceRecv.
     */
    boolean mInRecv = false;
    
    public static VideoSpeekManager getInstance()
    {
    	if(vsm == null)
    	{
    		vsm = new VideoSpeekManager();
    	}
    	return vsm;
    }
    
    public static void reset()
    {
    	vsm = null;
    }
    
    public VideoSpeekManager()
    {
        // Upper-cased because roster ids are compared with the case-sensitive String.equals.
        String localMac = OsUtils.getDeviceMacAddress(
    			RenvifenApplication.getRenvifenApp()).toUpperCase();
        mszLocalMacString = localMac;
    }
	
	public MediaPlayInfo getMediaPlayInfo()
	{
		return mMediaInfo;
	}
	
	public CamFocusInfo getCamFocusInfo()
	{
		return mFocusInfo;
	}
	
	public boolean posCanChange()
	{
		return mPosCanChange;
	}
	
	public void onVideoPlay(String szurl, boolean bstart)
	{
		mMediaInfo.onVideoPlay(szurl, bstart);
	}
	
	public void onScreencast(boolean bstart)
	{
		mMediaInfo.onScreencast(bstart);
	}
	
	public void onVideoPlayOnlyVoice(boolean bonlyvoice)
	{
		mMediaInfo.onVideoPlayOnlyVoice(bonlyvoice);
	}
	
	public SpeakInfo getSpeakInfo()
	{
		return mSpeakInfo;
	}
	
	public StudentInfo getSelfInfo()
	{
        
        return mSelfInfo;
	}
	
	public void onSpeekInfo(String szinfo) {
		// Merges the new info into the previous roster, then looks up this device in the result.
		// The teacher entry is refilled in place, so a reference obtained earlier from getTeaInfo
		// stays current.
		mSpeakInfo = SpeakInfoParaser.updateInfo(mSpeakInfo, szinfo);
        mSelfInfo = foundMySelf();

		mTeaInfo.initFromTea(mSpeakInfo.getTeacherInfo());
    }
	
    public String getLocalId()
    {
        return mszLocalMacString;
    }
    
    public StudentInfo getTeaInfo()
    {
        return mTeaInfo;
    }
	
	/**
	 * Linear scan that returns the first entry whose id exactly equals macId. Returns null when
	 * speakInfo, its list or a match is missing; macId must be non-null.
	 */
	private StudentInfo getStudentInfoByMacId(String macId, SpeakInfo speakInfo) {
		StudentInfo studentInfo = null;
		if (speakInfo != null) {
			List<StudentInfo> mlist = speakInfo.getStudentInfoList();
			if (mlist != null) {
				for (StudentInfo info : mlist) {
					String id = info.getId();
					if (macId.equals(id)) {
						studentInfo = info;
						break;
					}
				}
			}
		}
		return studentInfo;
	}
	
    private StudentInfo foundMySelf()
    {
        StudentInfo localStudentInfo = null;
        String localMac = OsUtils.getDeviceMacAddress(
                RenvifenApplication.getRenvifenApp()).toUpperCase();
        localStudentInfo = getStudentInfoByMacId(localMac, mSpeakInfo);
        if (localStudentInfo != null) {
            // Flags the roster entry itself, so the mark is also visible through the roster list.
            localStudentInfo.setIsMySelf(true);
        }
        return localStudentInfo;
    }
    
    /**
     * Static, and reads the address on every call. A lower-case szid never matches because the
     * address is upper-cased.
     */
    public static boolean isLocalId(String szid)
    {
        String localMac = OsUtils.getDeviceMacAddress(
                RenvifenApplication.getRenvifenApp()).toUpperCase();
        return (localMac.equals(szid));
    }
	
	/**
	 * Order is teacher first, then self while sending, then each demonstrating student in start
	 * order. Self's id is skipped there so it is not listed twice, and ids missing from the roster
	 * are dropped. Example: mlistSpeek [A, me, B], mInSend true, B not in roster gives [teacher,
	 * me, A].
	 */
	public List<StudentInfo> getAllCamList()
	{
		List<StudentInfo> sretInfos = new ArrayList<StudentInfo>();
		sretInfos.add(mTeaInfo);
		if(mInSend)
		{
			sretInfos.add(mSelfInfo);
		}
		
		for(int i=0; i<mlistSpeek.size(); i++)
		{
			// With no self entry, no id is skipped.
			if(mSelfInfo == null || !mlistSpeek.get(i).equals(mSelfInfo.getId()))
			{
				StudentInfo sInfo = mSpeakInfo.findInfoById(mlistSpeek.get(i));
				if(sInfo != null)
				{
					sretInfos.add(sInfo);
				}
			}
		}
		
		return sretInfos;
	}

	private void removeSpeekStu(String szid)
	{
		// Walks backward so a removal does not shift entries not yet checked; every copy is
		// removed.
		for(int i=(mlistSpeek.size()-1); i>=0; i--)
		{
			if(szid.equals(mlistSpeek.get(i)))
			{
				mlistSpeek.remove(i);
			}
		}
	}

	/**
	 * The teacher's id also counts as speaking, even though it is never in mlistSpeek.
	 */
	public boolean islistSpeek(String szid)
	{
		boolean bretInSpeek = false;
		for(int i=(mlistSpeek.size()-1); i>=0; i--)
		{
			if(szid.equals(mlistSpeek.get(i)))
			{
				bretInSpeek = true;
				return bretInSpeek;
			}
		}

		if(szid.equals(mTeaInfo.getId()))
		{
			bretInSpeek = true;
		}
		
		return bretInSpeek;
	}

	/**
	 * Counts demonstrating students only, not the teacher.
	 */
	public int getSpeek()	{
		return mlistSpeek.size();
	}

	public void onStudentPosCanChange(boolean bcan)
	{
		mPosCanChange = bcan;
	}
	
    public void onUpdateStudentName(String szname, String szid) {
    	if(mSpeakInfo != null)
    	{
    		mSpeakInfo.updateStuName(szid, szname);
    	}
    }
    
	/**
	 * An empty id is ignored. Removing before adding moves a restarted id to the end, and a stop
	 * only removes it. For self's id, mInSend follows bstart directly without the network notice
	 * that onStartVoiceSend sends.
	 */
	public void onStudentDemo(boolean bstart, String szid) {
		if (!szid.isEmpty()) {
			removeSpeekStu(szid);

			if (bstart) {
				mlistSpeek.add(szid);
			}

			if (mSelfInfo != null && szid.equals(mSelfInfo.getId())) {
				mInSend = bstart;
			}
		}
	}
	
	/**
	 * A teacher entry maps to the empty id, which setFocusStuId turns into teacher focus.
	 */
	public void setForceCam(StudentInfo sinfo)
	{
		if (sinfo.isTea()) {
			mFocusInfo.setFocusStuId("");
		} else {
			mFocusInfo.setFocusStuId(sinfo.getId());
		}
	}

	public void resetForceCam() {
		mFocusInfo.reset();
	}
	
	/**
	 * "0" clears focus entirely, so neither teacher nor student is focused. An empty id selects
	 * the teacher, and any other id focuses that student.
	 */
	public void onForceChangeCam( String szid)
	{
		if(szid.equals("0")) {
			mFocusInfo.reset();
		}else {
			mFocusInfo.setFocusStuId(szid);
		}
	}
	
	public String getVoiceAddr()
	{
		return mszVoiceAddr;
	}
	
	public int getVoicePort()
	{
		return mszVoicePort;
	}
	
	public void onSetVoiceAddr(String szaddr, int nport)
	{
		mszVoiceAddr = szaddr;
		mszVoicePort = nport;
	}
	
	public boolean isInSend()
	{
		return mInSend;
	}
	
	public boolean isInRecv()
	{
		return mInRecv;
	}
	
	public void onStartVoiceRecv(boolean brecv) {
		mInRecv = brecv;
	}

	/**
	 * Acts only on a change, so a repeated value sends nothing. The flag is updated even when the
	 * network service is absent; only the "pressed"/"disable" report is skipped.
	 */
	public void onStartVoiceSend(boolean bsend) {
        if (mInSend != bsend) {
            mInSend = bsend;
            StudentCoreNetService coreNetService = (StudentCoreNetService) StudentCoreNetService
                    .getNetService();
            if (coreNetService != null) {
            	if (mInSend) {
					coreNetService.onVoiceState("pressed", 0);
				} else {
					coreNetService.onVoiceState("disable", 0);
				}
			}
        }
	}
	
	public boolean needInShow()
	{
		return (mInRecv || mInSend);
	}
	
	/**
	 * Video and screencast share mCurState, so starting one replaces the other and stopping either
	 * returns to NONE. Example: onScreencast(false) during video playback gives NONE.
	 */
	public class MediaPlayInfo
	{
		public static final int MEDIA_STATE_NONE = 0;
		public static final int MEDIA_STATE_VIDEOPLAYING = 1;
		public static final int MEDIA_STATE_SCREENPLAYING = 2;
		
		String mszVideoUrl = "";
		int mCurState = MEDIA_STATE_NONE;
		
		private boolean mVideoOnlyVoice = false;
		
		public boolean videoOnlyVoice()
		{
			return mVideoOnlyVoice;
		}
		
		public String getUrl()
		{
			return mszVideoUrl;
		}
		
		public int getState()
		{
			return mCurState;
		}
		
		/**
		 * Hidden when idle or when a video plays as voice only. A screencast is always shown
		 * regardless of mVideoOnlyVoice.
		 */
		public boolean needShow()
		{
			if(mCurState == MediaPlayInfo.MEDIA_STATE_NONE)
			{
				return false;
			}
			
			if(mCurState == MediaPlayInfo.MEDIA_STATE_VIDEOPLAYING)
			{
				if(mVideoOnlyVoice)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return true;
			}
		}
		
		public boolean isScreen()
		{
			return (mCurState == MediaPlayInfo.MEDIA_STATE_SCREENPLAYING);
		}
		
		
		/**
		 * Stopping keeps the last URL; only the state is cleared.
		 */
		public void onVideoPlay(String szurl, boolean bstart)
		{
			if(bstart)
			{
				mszVideoUrl = szurl;
				mCurState = MEDIA_STATE_VIDEOPLAYING;
			}
			else
			{
				mCurState = MEDIA_STATE_NONE;
			}
		}
		
		public void onScreencast(boolean bstart)
		{
			if(bstart)
			{
				mCurState = MEDIA_STATE_SCREENPLAYING;
			}
			else
			{
				mCurState = MEDIA_STATE_NONE;
			}
		}
		
		public void onVideoPlayOnlyVoice(boolean bonlyvoice)
		{
			mVideoOnlyVoice = bonlyvoice;
		}
	}
	
	/**
	 * Focus is either the teacher (mIsTeaFocus) or the student in mszFocusCamId. Selecting the
	 * teacher leaves the old id in place, and getFocusInfo ignores it while the flag is set.
	 */
	public class CamFocusInfo
	{
		public String mszFocusCamId = "";
		public boolean mIsTeaFocus = false;
		
		public boolean hasFocus()
		{
			return (mIsTeaFocus || (!TextUtils.isEmpty(mszFocusCamId)));
		}
		
		/**
		 * Teacher focus builds a new StudentInfo on each call from pinfo's teacher data. Student
		 * focus looks up the id and may return null; pinfo must be non-null.
		 */
		public StudentInfo getFocusInfo(SpeakInfo pinfo)
		{
			StudentInfo sInfo = null;
			if(mIsTeaFocus)
			{
				sInfo = new StudentInfo();
				sInfo.initFromTea(pinfo.getTeacherInfo());
			}
			else
			{
				sInfo = pinfo.findInfoById(mszFocusCamId);
			}
			
			return sInfo;
		}
		
		public void reset()
		{
			mszFocusCamId = "";
			mIsTeaFocus = false;
		}
		
		public void setFocusStuId(String szid)
		{
			if(TextUtils.isEmpty(szid))
			{
				mIsTeaFocus = true;
			}
			else
			{
				mIsTeaFocus = false;
				mszFocusCamId = szid;
			}
		}
	}
}
