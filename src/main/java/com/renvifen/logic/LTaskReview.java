/*
 * Wraps a native review task: public native methods send vote, popular-selection, group, rob,
 * sound and danmu requests out, while package-private cb methods receive events and forward each
 * one to a single voteListener. The listener lives in one field that setVoteListener replaces and
 * that getVoteListener and getListener both return. Each callback checks for null first, so events
 * that arrive before a listener is set, or after it is cleared with null, are dropped rather than
 * queued.
 */
package com.renvifen.logic;

import java.util.List;

public class LTaskReview extends LTaskBase
{
    public native void startVoteAnswer(int mQuestionType,int mSubQuestionType,String mFileName,int mItemIds);
    public native void startPopularSel(int vid,String szid);
    public native void startGroupSel(int gid,int gnum);
    public native void startRob();
    public native void sendSoundResult(int mType,int mItemIds,String mFileName);
    public native void sendFillResult(int mType,int mItemCount,String mFileName);
    public native void sendPlaySound(int nindex,int ntype,String szfile);
    public native void sendDanmu(int type,String info);

    /**
     * The only listener slot; setVoteListener replaces it wholesale, so a second registration
     * silently displaces the first.
     */
    private voteListener vls;
    
    /**
     * Vote type codes run 0 to 4 and have the same values as the VOTE_TYPE constants in
     * LTaskVoteDesktop.
     */
    public static final int VOTE_TYPE_SELECT = 0;
    public static final int VOTE_TYPE_JUDGE = 1;
    public static final int VOTE_TYPE_TEXT = 2;
    public static final int VOTE_TYPE_FILL = 3;
    public static final int VOTE_TYPE_ROB = 4;

    public static interface voteListener
    {
      void onNewVote(int nflag,int ntype,int timesecond,int nchoose,boolean bclose,int mVote);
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
      void onStudentGroup(int ngroup);
      void onPlaySound(int ntype,String szfile);
      void onPlayValue(int nvalue);
      void onHideOneVote(boolean bhide);//隐藏单次答题
    }

    public void setVoteListener(voteListener voteListener)
    {
      vls = voteListener;
    }

    public voteListener getVoteListener()
    {
      return vls;
    }

    /**
     * Returns the same object as getVoteListener, only typed as Object to satisfy the override.
     */
    @Override
    public Object getListener()
    {
      return vls;
    }

  /**
   * Every cb method below follows one pattern: check vls, skip when it is null, and otherwise pass
   * the arguments through in the same order to the matching listener method.
   */
  void cbPopularSelItem(int nindex,String szid,String szname,String szfile)
  {
    if(vls != null)
    {
      vls.onPopularSelItem(nindex,szid,szname,szfile);
    }
  }

  /**
   * The second argument, nnum, reaches the listener as sindex.
   */
  void cbPopularSel1(int vid,int nnum)
  {
    if(vls != null)
    {
      vls.onPopularSel1(vid, nnum);
    }
  }

  /**
   * Maps to onNewVote rather than a same-named method; bstop arrives as the listener's bclose
   * flag, and mVote passes through last.
   */
  void cbStartReview(int voteid,int ntype,int timesecond,int nchoose,boolean bstop,int mVote)
  {
    if(vls != null)
    {
      vls.onNewVote(voteid, ntype, timesecond, nchoose,bstop,mVote);
    }
  }

  void cbEnterPopularSel(int vid)
  {
    if(vls != null)
    {
      vls.onEnterPopularSel(vid);
    }
  }
  void cbStudentGroup(int group)
  {
	 if(vls != null)
	 {
	  vls.onStudentGroup(group);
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

  void cbTimeCheck(int vid,int second)
  {
    if(vls != null)
    {
      vls.onVoteTimeCheck(vid, second);
    }
  }

  void cbVoteMemdata(int vid,byte[] bdata)
  {
    if(vls != null)
    {
      vls.onVoteSnapMemdata(vid, bdata);
    }
  }

  void cbPopularMemData(int voteid,int nindex,byte[] bdata)
  {
    if(vls != null)
    {
      vls.onPopularSelMemData(voteid, nindex, bdata);
    }
  }

  /**
   * Forwards the flag unchanged: true asks the listener to hide the single-answer view, and false
   * to show it.
   */
  void cbHideOneVote(boolean bhide)
  {
    if(vls != null)
    {
      vls.onHideOneVote(bhide);
    }
  }

  void cbPlaySound(int ntype,String szfile)
  {
    if(vls != null)
    {
      vls.onPlaySound(ntype, szfile);
    }
  }
  /**
   * Like the other callbacks it returns nothing, so a missing listener gives the caller no sign
   * that the event was lost.
   */
  void cbPlayValue(int nvalue)
  {
    if(vls != null)
    {
      vls.onPlayValue(nvalue);
    }
  }
}
