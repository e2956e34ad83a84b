/*
 * Native desktop vote task with two groups of outgoing calls: classroom answering (vote, fill,
 * rob, popular and group selection) and the startAndroid/stopAndroid calls. It also has a long
 * list of package-private cb methods. Every cb method forwards its arguments to the one
 * voteListener in vls and does nothing when vls is null, so events are lost until setVoteListener
 * has been called. getVoteListener and getListener return the same object.
 */
package com.renvifen.logic;

import java.util.List;

public class LTaskVoteDesktop extends LTaskBase
{
    //课堂统计答题结果
    public native void startVoteAnswer(int ntype,int ntime,String szanswer,int nresult);
    public native void sendFillResult(int nid,int ntime,String szanswer);
    public native void startRob();
    public native void startPopularSel(int vid,String szid);
    public native void startGroupSel(int gid,int gnum);
    
    /**
     * The same five type codes, 0 to 4, as in LTaskReview.
     */
    public static final int VOTE_TYPE_SELECT = 0;
    public static final int VOTE_TYPE_JUDGE = 1;
    public static final int VOTE_TYPE_TEXT = 2;
    public static final int VOTE_TYPE_FILL = 3;
    public static final int VOTE_TYPE_ROB = 4;

    /**
     * Single listener slot; setVoteListener replaces it, and passing null turns every callback
     * into a no-op.
     */
    private voteListener vls;

    public static interface voteListener
    {
      /**
       * Takes three arguments here, unlike LTaskReview's six-argument onNewVote, so listeners
       * cannot be swapped between the two tasks.
       */
      void onNewVote(int nflag,int ntype,int timesecond);
      void onVoteTimeCheck(int nflag,int second);
      void onVoteSnapReady(int nflag,String szfile);
      void onVoteSnapMemdata(int nflag,byte[] bdata);
      void onEnterPopularSel(int nflag);
      void onPopularSelItem(int nindex,String szid,String szname,String szfile);
      void onPopularSelMemData(int nmemflag,int nindex,byte[] bdata);
      void onPopularSel(int nflag,List<String>szids,List<String>szfiles);
      void onPopularSel1(int nflag,int sindex);
      void onGroupSel(boolean bstart,int gid,int gnum);
      void onRobResult(String szmemid,String szname,String szfile,int ntime);
      void onPopularSelStop(int nflag);
      void onVoteStudentAnswer(int mselitem,int mSeconds,String msubfile,String szmac);
      void onVoteStudentAnswerImage(int mQuestionType,byte []mFileData,String szmac);
      void onVoteStudentPopular(String mQuestionID,String szSupportID);
      void onVoteStudentRobAnswer(String szmac);
      void onVoteStudentFillText(int mQuestionType,String szmac,String mAnswerBuff);
      void onVoteStudentList(String listInfo);
      //手机端同步答题时的信息
      void onVoteAndroidLoginSync(int mQuestionType,int mSubQuestionType,int mLongTime,
      		int mTimeSeconds,int mSubjectIndex,String mSubjectQuestionID,String mCategoryOption);
      void onVoteAndroidGroupMsg(String szmsg);
      void onVoteAndroidCheckOrMframe(boolean babort);
      void onVoteAndroidSelectStudent(boolean bselect,String szmac);
      void onVoteAndroidSubjectiveBtn(int nchoose,String szfile);
      void onVoteAndroidSubjectiveBcast(boolean bstart);
      void onVoteAndroidSubjectivePopular(boolean bclose);
      void onVoteStudentNoGroup(int ndata);
      void onVoteStudentPopularColumns(int ndata);
    }

    public void setVoteListener(voteListener voteListener)
    {
      vls = voteListener;
    }

    public voteListener getVoteListener()
    {
      return vls;
    }

    @Override
    public Object getListener()
    {
      return vls;
    }

  /**
   * The cb methods keep argument order but rename some values on the way, so read the listener's
   * parameter names for meaning.
   */
  void cbPopularSelItem(int nindex,String szid,String szname,String szfile)
  {
    if(vls != null)
    {
      vls.onPopularSelItem(nindex,szid,szname,szfile);
    }
  }

  /**
   * nnum is handed to the listener as sindex.
   */
  void cbPopularSel1(int vid,int nnum)
  {
    if(vls != null)
    {
      vls.onPopularSel1(vid, nnum);
    }
  }

  /**
   * voteid arrives as the listener's nflag.
   */
  void cbNewVote(int voteid,int ntype,int timesecond)
  {
    if(vls != null)
    {
      vls.onNewVote(voteid, ntype, timesecond);
    }
  }

  void cbEnterPopularSel(int vid)
  {
    if(vls != null)
    {
      vls.onEnterPopularSel(vid);
    }
  }

  void cbPopularStop(int vid)
  {
    if(vls != null)
    {
      vls.onPopularSelStop(vid);
    }
  }
  void cbPopularSel(int vid,List<String>szids,List<String>szfiles)
  {
    if(vls != null)
    {
      vls.onPopularSel(vid, szids, szfiles);
    }
  }
  void cbGroupSel(boolean bstart,int gid,int gnum)
  {
    if(vls != null)
    {
      vls.onGroupSel(bstart, gid, gnum);
    }
  }

  /**
   * vid goes to nflag, and second passes through unchanged.
   */
  void cbTimeCheck(int vid,int second)
  {
    if(vls != null)
    {
      vls.onVoteTimeCheck(vid, second);
    }
  }

  /**
   * vid arrives as nflag, and the raw byte array is forwarded as bdata.
   */
  void cbVoteMemdata(int vid,byte[] bdata)
  {
    if(vls != null)
    {
      vls.onVoteSnapMemdata(vid, bdata);
    }
  }

  /**
   * voteid goes to nmemflag, and nindex passes straight through.
   */
  void cbPopularMemData(int voteid,int nindex,byte[] bdata)
  {
    if(vls != null)
    {
      vls.onPopularSelMemData(voteid, nindex, bdata);
    }
  }
  
  void cbVoteStudentAnswer(int mselitem,int mSeconds,String msubfile,String szmac)
  {
    if(vls != null)
    {
      vls.onVoteStudentAnswer(mselitem, mSeconds, msubfile,szmac);
    }
  }
  
  /**
   * ntype arrives as mQuestionType, and the byte array reference is passed along without copying.
   */
  void cbVoteStudentAnswerImage(int ntype,byte []bdata,String szmac)
  {
    if(vls != null)
    {
      vls.onVoteStudentAnswerImage(ntype, bdata, szmac);
    }
  }
  
  /**
   * szvoteid is delivered as mQuestionID and szsupportid as szSupportID.
   */
  void cbVoteStudentPopular(String szvoteid,String szsupportid)
  {
	  if(vls != null)
	  {
	      vls.onVoteStudentPopular(szvoteid, szsupportid);
	  }
  }
  
  /**
   * szmemid arrives in the listener's szmac slot.
   */
  void cbVoteStudentRobAnswer(String szmemid)
  {
	  if(vls != null)
	  {
	      vls.onVoteStudentRobAnswer(szmemid);
	  }
  }
  
  /**
   * Argument names shift here: ntime goes to mQuestionType, szmemid to szmac and sztext to
   * mAnswerBuff.
   */
  void cbVoteStudentFillText(int ntime,String szmemid,String sztext)
  {
	  if(vls != null)
	  {
	      vls.onVoteStudentFillText(ntime,szmemid, sztext);
	  }
  }
  
  void cbVoteStudentList(String szinfo)
  {
	  if(vls != null)
	  {
	      vls.onVoteStudentList(szinfo);
	  }
  }

  /**
   * ncol arrives as ndata.
   */
  void cbVoteStudentPopularColumns(int ncol)
  {
    if(vls != null)
    {
      vls.onVoteStudentPopularColumns(ncol);
    }
  }

  /**
   * nerr is passed unchanged as the listener's ndata.
   */
  void cbVoteStudentNoGroup(int nerr)
  {
    if(vls != null)
    {
      vls.onVoteStudentNoGroup(nerr);
    }
  }

  /**
   * All seven values pass through in the same order; the two strings are not checked for null.
   */
  void cbVoteAndroidLoginSync(int mQuestionType,int mSubQuestionType,int mLongTime,
    		int mTimeSeconds,int mSubjectIndex,String mSubjectQuestionID,String mCategoryOption)
  {
    if(vls != null)
    {
      vls.onVoteAndroidLoginSync(mQuestionType, mSubQuestionType, mLongTime, mTimeSeconds, 
		mSubjectIndex, mSubjectQuestionID, mCategoryOption);
    }
  }

/**
 * Android-side control calls; their flag and mac arguments go straight to native code with no
 * checks on the Java side.
 */
public native void startAndroidBcastScreen(boolean bcast);
	public native void startAndroidOneVote(int mQuestionType,int mQuestionIDLong,int QuestionGroup,int voteTime);
	public native void startAndroidPopularVote(boolean bstart);
	public native void startAndroidSelectAnswer(boolean bselect,String szmac);
	public native void startAndroidCheckAStudent(String szmac,int ncheck);
	public native void startAndroidRandAnswer(String szmac);
	public native void startAndroidScreenJpg(int ntype,String szfile);
	public native void startAndroidReRobAnswer(boolean bclear);
	public native void startAndroidCheckAnswer(String szmac);
	public native void startAndroidBackAnswer();
	public native void stopAndroidOneVote(boolean ball);
	public native void teaSetTitleImgPath(String szpath);

	/**
	 * szmac is delivered as the listener's szmsg.
	 */
	void cbVoteAndroidGroupMsg(String szmac)
	{
		if(vls != null)
		{
			vls.onVoteAndroidGroupMsg(szmac);
		}
	}
	
	void cbVoteAndroidCheckOrMframe(boolean babort)
	{
		if(vls != null)
		{
			vls.onVoteAndroidCheckOrMframe(babort);
		}
	}
	
	void cbVoteAndroidSelectStudent(boolean bselect,String szmac)
	{
		if(vls != null)
		{
			vls.onVoteAndroidSelectStudent(bselect, szmac);
		}
	}
	
	void cbVoteAndroidSubjectiveBtn(int nchoose,String szfile)
	{
		if(vls != null)
		{
			vls.onVoteAndroidSubjectiveBtn(nchoose, szfile);
		}
	}
	
	void cbVoteAndroidSubjectiveBcast(boolean bstart)
	{
		if(vls != null)
		{
			vls.onVoteAndroidSubjectiveBcast(bstart);
		}
	}
	
	/**
	 * bclose passes unchanged to onVoteAndroidSubjectivePopular.
	 */
	void cbVoteAndroidSubjectivePopular(boolean bclose)
	{
		
		if(vls != null)
		{
			vls.onVoteAndroidSubjectivePopular(bclose);
		}
	}
}
