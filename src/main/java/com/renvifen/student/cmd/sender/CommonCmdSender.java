/*
 * Wraps an optional LTaskCommonCmd so callers can send test and recording commands without null
 * checks; every method does nothing while no command object is set. Test answers are not sent
 * directly. They go through the ExamRecordUpload singleton, which keeps the latest answer per item
 * and uploads an item's answer only when a different item is answered or the test is committed.
 * Committing stops the exam bookkeeping first, so the last pending answer is uploaded before the
 * commit is sent.
 */
package com.renvifen.student.cmd.sender;

import android.text.TextUtils;

import com.renvifen.logic.LTaskCommonCmd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonCmdSender {
	
	/**
	 * Null until set through the constructor or setter; each sending method checks it.
	 */
	private LTaskCommonCmd mLTaskCommonCmd=null;
	
	public  CommonCmdSender()
	{
		
	}
	
	public  CommonCmdSender(LTaskCommonCmd lcmd)
	{
		mLTaskCommonCmd=lcmd;
	}
	
	public LTaskCommonCmd getmLTaskCommonCmd() {
		return mLTaskCommonCmd;
	}

	public void setmLTaskCommonCmd(LTaskCommonCmd mLTaskCommonCmd) {
		this.mLTaskCommonCmd = mLTaskCommonCmd;
	}
	
	public void fullrecordSendInfo(long ntime, long nsize, String szname)
	{
		if(mLTaskCommonCmd!=null)
		{
			mLTaskCommonCmd.fullrecordSendInfo(ntime, nsize, szname);
		}
	}
	
	public void fullvideoSendInfo(long ntime, long nsize, String szname)
	{
		if(mLTaskCommonCmd!=null)
		{
			mLTaskCommonCmd.fullvideoSendInfo(ntime, nsize, szname);
		}
	}
	
	public void sendTestLogin(boolean blogin)
	{
		if(mLTaskCommonCmd!=null)
		{
			mLTaskCommonCmd.sendTestLogin(blogin);
		}
	}
	
	public void sendTestAnswer(int itemIndex,String szresult,String szscore)
	{
		if(mLTaskCommonCmd!=null)
		{
			// The answer is buffered, not sent now; the command object is handed over so the
			// buffer can send with it later.
			ExamRecordUpload.getInstance().doUpload(itemIndex, szresult, szscore, mLTaskCommonCmd);
		}
	}
	
	public void sendTestCommit(boolean bcommit)
	{
		if(mLTaskCommonCmd!=null)
		{
			// Must run before sendTestCommit: it uploads the answer of the last item touched,
			// which would otherwise never be sent, and then clears the buffer.
			ExamRecordUpload.getInstance().stopExam();
			mLTaskCommonCmd.sendTestCommit(bcommit);
		}
	}
	
	public void sendTestHasPaper(boolean haspaper,int ntype)
	{
		if(mLTaskCommonCmd!=null)
		{
			mLTaskCommonCmd.sendTestHasPaper(haspaper, ntype);
		}
	}
	
	/**
	 * Static singleton, so the answer buffer is shared by all CommonCmdSender instances.
	 */
	static public class ExamRecordUpload
	{
		private static ExamRecordUpload eru=new ExamRecordUpload();
		
		private boolean mInExam=false;
		
		/**
		 * Index of the item saved most recently; -1 means none, so the first doUpload always
		 * counts as a switch.
		 */
		private int mLastItemIndex=-1;
		
		
		class RecordAnswer
		{
			public int mindex;
			public String mresult="";
			public String mscoreString="";
			public boolean isuploaded=false;
		}
		/**
		 * At most one record per item index, because saveItem updates an existing record instead
		 * of adding a second.
		 */
		List<RecordAnswer>mAnswers=new ArrayList<RecordAnswer>();
		
		/**
		 * Replaced on each doUpload during an exam and not cleared by reset.
		 */
		LTaskCommonCmd muploadCmd =null;
		
		private ExamRecordUpload()
		{
			
		}
		
		static public ExamRecordUpload getInstance()
		{
			return eru;
		}
		
		public void startExam()
		{
			reset();
			mInExam=true;
		}
		
		public void stopExam()
		{
			mInExam=false;
			uploadLastItem();
			reset();
		}
		
		private void reset()
		{
			mLastItemIndex=-1;
			mAnswers.clear();
		}
		
		/**
		 * Ignored unless startExam has been called without a later stopExam. Example:
		 * doUpload(3,"A",..) saves item 3; doUpload(3,"B",..) overwrites it; doUpload(4,"C",..)
		 * first uploads item 3 with "B", then saves item 4.
		 */
		public void doUpload(int nindex,String szresult,String szscore,LTaskCommonCmd lcmd)
		{
			if(mInExam)
			{
				muploadCmd=lcmd;
				
				// switching to another item sends the previous item's answer first
				if(mLastItemIndex!=nindex)
				{
					uploadLastItem();
					saveItem(nindex, szresult,szscore);
				}
				else
				{
					saveItem(nindex, szresult,szscore);
				}
			}
		}
		
		private void saveItem(int nindex,String szresult,String adscore)
		{
			// Recorded before the search, so the item becomes the last item whether it is new or
			// existing.
			mLastItemIndex=nindex;
			
			for(RecordAnswer ra:mAnswers)
			{
				if(ra.mindex==nindex)
				{
					// The score is always replaced, but isuploaded is reset only when the answer
					// text changes, so re-saving an unchanged answer after upload does not send it
					// again.
					ra.mscoreString=adscore;
					if(!szresult.equals(ra.mresult))
					{
						ra.mresult=szresult;
						ra.isuploaded=false;
					}
					return;
				}
			}
			
			// A new record starts with isuploaded false, so it can be uploaded later.
			RecordAnswer raAnswer=new RecordAnswer();
			raAnswer.mindex=nindex;
			raAnswer.mscoreString=adscore;
			raAnswer.mresult=szresult;
			
			mAnswers.add(raAnswer);
			
			return;
		}
		
		/**
		 * Sends only the record for mLastItemIndex, and only if it is not yet uploaded and has a
		 * non-empty answer.
		 */
		private void uploadLastItem()
		{
			if(muploadCmd!=null)
			{
				for(RecordAnswer ra:mAnswers)
				{
					if(ra.mindex==mLastItemIndex)
					{
						if(!ra.isuploaded)
						{
							if(!TextUtils.isEmpty(ra.mresult))
							{
								// The flag is set before the send, so the record counts as
								// uploaded whatever the send does.
								ra.isuploaded=true;
								muploadCmd.sendTestAnswer(ra.mindex, ra.mresult, ra.mscoreString);
							}
						}
						return;
					}
				}
			}
		}
	}
}
