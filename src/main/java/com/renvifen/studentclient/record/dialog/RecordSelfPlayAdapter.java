/*
 * Lists local recordings for self play and tracks their submission. Each RecordFileInfo carries
 * its own isChecked flag and nStatus value. onCommitFile and onCommitOk move nStatus through 0, 1,
 * 2 and -1, and getView shows each value as a label and colour. Entries at 2 are skipped by every
 * bulk operation and lose their check box. onShowClassMgr switches between a selection mode that
 * shows the check boxes and a play mode that highlights the entry passed to setCurrentItem.
 */
package com.renvifen.studentclient.record.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.newtongue.TimeUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordSelfPlayAdapter extends BaseAdapter {

	private List<RecordFileInfo> mlist = new ArrayList<RecordFileInfo>();

	private Context context;
	private RecordFileInfo currentRecordFileInfo;
	/**
	 * True while the check-box column is shown; it also suppresses the current-item highlight.
	 */
	private boolean bshow = false;
	/**
	 * True while a submission is running; getView disables every check box so the selection cannot
	 * change mid-commit.
	 */
	private boolean bcommit = false;

	public RecordSelfPlayAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Like the copy adapter, appends to the entries already held and drops any whose file is null
	 * or missing.
	 */
	public void setData(List<RecordFileInfo> mlist) {
		for (int i = 0; i < mlist.size(); i++) {
			File file = mlist.get(i).getFile();
			if(file != null && file.exists()){//过滤掉不存在的文件
			  this.mlist.add(mlist.get(i));
			}
		}
		notifyDataSetChanged();
	}
	
	public void onShowClassMgr(boolean bshow)
	{
		this.bshow = bshow;
		
		notifyDataSetChanged();
	}

	/**
	 * Starting moves each ticked entry at 0 or -1 to 1, so a failed file is sent again. Stopping
	 * moves ticked entries at 1 back to 0. For example, ticked statuses [0, -1, 2] become [1, 1,
	 * 2] on start.
	 */
	public void onCommitFile(boolean bstart)
	{
		bcommit = bstart;
		for (int n = 0; n < mlist.size(); n++) {
			if(mlist.get(n).nStatus==2)
			{
				continue;
			}
			
			RecordFileInfo tempRecordFileInfo = mlist.get(n);
			if(bstart)
			{
				if(tempRecordFileInfo.isChecked && tempRecordFileInfo.nStatus <= 0)
				{
					tempRecordFileInfo.nStatus = 1;
					mlist.set(n, tempRecordFileInfo);
				}
			}
			else
			{
				if(tempRecordFileInfo.isChecked && tempRecordFileInfo.nStatus == 1)
				{
					tempRecordFileInfo.nStatus = 0;
					mlist.set(n, tempRecordFileInfo);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void onCommitOk(String sFile)
	{
		// An empty name means the whole batch failed, so every entry still at 1 becomes -1. The
		// list refreshes only if at least one entry changed.
		if(sFile.isEmpty()) //全部提交失败
		{
			int nCount = 0;
			for (int n = 0; n < mlist.size(); n++) 
			{
				if(mlist.get(n).nStatus==2)
				{
					continue;
				}

				RecordFileInfo tempRecordFileInfo = mlist.get(n);
				if(tempRecordFileInfo.nStatus == 1)
				{
					tempRecordFileInfo.nStatus = -1;
					mlist.set(n, tempRecordFileInfo);
					nCount++;
				}
			}
			
			if(nCount>0)
			{
				notifyDataSetChanged();
			}
			return;
		}
		
		//单个文件提交成功
		for (int n = 0; n < mlist.size(); n++) 
		{
			if(mlist.get(n).nStatus==2)
			{
				continue;
			}

			RecordFileInfo tempRecordFileInfo = mlist.get(n);
			// Matches by file name, not path. The loop stops at the first match not already at 2,
			// so a later entry with the same name keeps its status.
			if(sFile.equals(tempRecordFileInfo.getFileName()))
			{
				tempRecordFileInfo.nStatus = 2;
				mlist.set(n, tempRecordFileInfo);
				
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void setCurrentItem(RecordFileInfo currentRecordFileInfo) {
		this.currentRecordFileInfo = currentRecordFileInfo;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public RecordFileInfo getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns ticked entries not yet at 2, so a ticked file that has already committed is left out
	 * of the next submission.
	 */
	public List<RecordFileInfo> getCheckData()
	{
		List<RecordFileInfo> tmplist = new ArrayList<RecordFileInfo>();
		
		for (int n = 0; n < mlist.size(); n++) {
			if(mlist.get(n).nStatus==2)
			{
				continue;
			}
			
			if(mlist.get(n).isChecked)
			{
				tmplist.add(mlist.get(n));
			}
		}
		
		return tmplist;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.record_self_item_ll, null);
			viewHolder.play_iv = (ImageView) view.findViewById(R.id.play_iv);
			viewHolder.fileName_tv = (TextView) view
					.findViewById(R.id.fileName_tv);
			viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);
			
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout_check);
			viewHolder.fileState_tv = (TextView) view.findViewById(R.id.fileState_tv);
			viewHolder.fileState_tv.setTag(0);
			viewHolder.file_check = (CheckBox) view.findViewById(R.id.isCheck_ck);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final RecordFileInfo info = mlist.get(position);
		
		// Highlighting applies only in play mode with a current item set. A row whose file name
		// equals that item's gets the highlight colour; every other case resets to white, so
		// recycled views drop an old highlight.
		if(currentRecordFileInfo==null)
		{
			ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(255, 255, 255));
			view.setBackground(colorDrawable);
		}
		else
		{
			if(bshow)
			{
				ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(255, 255, 255));
				view.setBackground(colorDrawable);
			}
			else
			{
			    String currentFileName = currentRecordFileInfo.getFileName();
			    String fileName = info.getFileName();
				
				if(currentFileName.equals(fileName))
				{
					ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(158, 224, 242));
					view.setBackground(colorDrawable);
				}
				else
				{
					ColorDrawable colorDrawable = new ColorDrawable(Color.rgb(255, 255, 255));
					view.setBackground(colorDrawable);
				}
			}
		}
		
		int timeSeconds = info.getTimeLength();
		String time = TimeUtils.getTime(timeSeconds);
		viewHolder.time_tv.setText(time);
		String fileName = info.getFileName();
		viewHolder.fileName_tv.setText(fileName);
		
		if(bshow)
		{
			viewHolder.layout.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.layout.setVisibility(View.GONE);
		}
		
		
		// Check state is rebound from the model each time, so a recycled view never carries
		// another row's tick.
		if(info.isChecked)
		{
			viewHolder.file_check.setChecked(true);
		}
		else
		{
			viewHolder.file_check.setChecked(false);
		}
		if(bcommit)
		{
			viewHolder.file_check.setEnabled(false);
		}
		else
		{
			viewHolder.file_check.setEnabled(true);
		}
		
		// Only these four values set the label. Any other nStatus keeps the text and colour the
		// recycled view last had.
		if(info.nStatus == 0)
		{
			viewHolder.fileState_tv.setText(com.renvifen.sdk.R.string.classmgr_LocalFile);
			viewHolder.fileState_tv.setTextColor(Color.parseColor("#000000"));
		}
		else if(info.nStatus == 1)
		{
			viewHolder.fileState_tv.setText(com.renvifen.sdk.R.string.classmgr_Commiting);
			viewHolder.fileState_tv.setTextColor(Color.parseColor("#000000"));
		}
		else if(info.nStatus == 2)
		{
			viewHolder.fileState_tv.setText(com.renvifen.sdk.R.string.classmgr_CommitOk);
			viewHolder.fileState_tv.setTextColor(Color.parseColor("#FF00CD5B"));
		}
		else if(info.nStatus == -1)
		{
			viewHolder.fileState_tv.setText(com.renvifen.sdk.R.string.classmgr_CommitFail);
			viewHolder.fileState_tv.setTextColor(Color.parseColor("#FF0000"));
		}
		if(info.nStatus == 2)
		{
			viewHolder.file_check.setVisibility(View.GONE);
		}
			else
		{
			viewHolder.file_check.setVisibility(View.VISIBLE);
		}
		
		
		final int mPostion = position;
		final View mView = view;
		try
		{
		// A click listener, unlike a checked-change listener, does not fire on the setChecked
		// calls above, so binding cannot toggle the model.
		viewHolder.file_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onItemClick(mView, mPostion);
			}
		});
		}
		catch(Exception exception)
		{
			
		}
		return view;
	}
	
	
	  public void onItemClick(View view, int position)
	  {
		   // Flips the entry's own flag using the position captured at bind time, then rebinds
		   // every row so the box reflects the model.
		   RecordFileInfo tempRecordFileInfo = mlist.get(position);

		   tempRecordFileInfo.isChecked = !tempRecordFileInfo.isChecked;
		   mlist.set(position, tempRecordFileInfo);
			  
		   notifyDataSetChanged();
	   
	  }

	class ViewHolder {
		public TextView fileName_tv;
		public TextView time_tv;
		public ImageView play_iv;
		public TextView fileState_tv;
		public LinearLayout layout;
		public CheckBox file_check;
	}
}
