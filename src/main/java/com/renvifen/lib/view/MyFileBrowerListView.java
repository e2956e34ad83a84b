/*
 * A pull-to-refresh file browser list. The stack nav holds directory paths and starts at the
 * external-storage root, or at a USB path after gotoUdisk. MyLoadTask lists the top path's
 * non-hidden entries off the UI thread and replaces datasouces, adding a flagpre entry first when
 * the stack is deeper than one. Tapping that entry pops the stack and tapping a directory pushes
 * it, and both reload. Tapping a file toggles its check, notifies an optional outside listener,
 * and in USB mode also opens the file.
 */
package com.renvifen.lib.view;

import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.sdcard.FileIconHelper;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CatelogThumbView.MyFilterFile;
import com.renvifen.sdk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyFileBrowerListView extends PullToRefreshListView implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener
{
	/**
	 * Starting directory; gotoUdisk overwrites it.
	 */
	private String rootpath=android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
	private ArrayList<MyFilterFile> datasouces=null;
	private android.view.LayoutInflater layoutInflater=null;
	private MyFileListAdpater fileListAdpater=null;
	private MyLoadTask loadTask=null;
	/**
	 * Name of the synthetic "up" entry. Entries are matched by name, so a real file with this name
	 * would also act as "up".
	 */
	private String flagpre="上一级";
	/**
	 * Navigation stack whose last path is the current directory. The up entry appears only when it
	 * holds more than one path, so popping through it never empties the stack.
	 */
	private List<String> nav=null;
	/**
	 * USB mode: unreadable entries are listed, checkboxes are hidden, and clicked files are also
	 * opened.
	 */
	private boolean budisk=false;

	public MyFileBrowerListView(android.content.Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MyFileBrowerListView(android.content.Context context) {
		super(context);
		init();
	}
	
	public MyFileBrowerListView(android.content.Context context, Mode mode) {
		super(context, mode);
		init();
	}
	
	public MyFileBrowerListView(android.content.Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
		init();
	}
	
	/**
	 * Appends to temp without clearing it, in listFiles order with no sorting. Nothing is added
	 * when temp is null, the directory is missing, or listFiles returns null.
	 */
	private void filterAllSdcard(ArrayList<MyFilterFile> temp, String parentpath)
	{
		if(temp!=null)
		{
			File dir=new File(parentpath);
			if(dir.exists())
			{
				File [] files=dir.listFiles();
				if(files!=null)
				{
					for(final File file:files)
					{
						// In USB mode the canRead test is skipped, so unreadable entries still
						// appear.
						if(budisk)
						{
							if(!file.isHidden())
							{
								temp.add(new MyFilterFile(file));
							}
						}else{
							if(!file.isHidden()&&file.canRead())
							{
								temp.add(new MyFilterFile(file));
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called only for file clicks, after the check state has been toggled.
	 */
	private android.widget.AdapterView.OnItemClickListener onItemClickListener;
	private void init()
	{
		datasouces=new ArrayList<MyFilterFile>();
		setOnRefreshListener(this);
		// The adapter's constructor sets the shared layoutInflater, so it must be built before any
		// row is drawn.
		fileListAdpater=new MyFileListAdpater();
		setAdapter(fileListAdpater);
		setOnItemClickListener(this);
		nav=new ArrayList<String>();
		nav.add(rootpath);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		goToPage();
	}
	
	public void goToPage()
	{
		// Starts a load only when no task is running; a request made during a load is dropped, not
		// queued.
		if (((loadTask == null) || (loadTask.isCancelled() || (loadTask
				.getStatus() == AsyncTask.Status.FINISHED)))) {
			if(datasouces!=null)
			{
				loadTask = new MyLoadTask();
				loadTask.execute(new Void[0]);
			}
		}
	}
	
	public void gotoUdisk()
	{
		// Tries the first USB disk directory and falls back to its parent mount when that is not a
		// directory. The list is not reloaded here; goToPage must be called.
		rootpath="/mnt/usb_storage/USB_DISK0";
		File file=new File(rootpath);
		if(!file.isDirectory())
			rootpath="/mnt/usb_storage";
		nav.clear();
		nav.add(rootpath);
		budisk=true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a header row, so positions are shifted by one
		MyFilterFile item=datasouces.get(position-1);
		// The up entry is recognised by name only.
		if(item.file.getName().equals(flagpre))
		{
			nav.remove(nav.size()-1);
			goToPage();
		}else{
			if(item.file.isDirectory())
			{
				nav.add(item.file.getAbsolutePath());
				goToPage();
			}else{
				// The outside listener receives the position still including the header shift.
				item.isChecked=!item.isChecked;
				if(onItemClickListener!=null)
				{
					onItemClickListener.onItemClick(parent, view, position, id);
				}
				fileListAdpater.notifyDataSetChanged();
				// Any exception from opening the file is printed and the click otherwise
				// completes.
				if(budisk)
				{
					try {
						HelperUtils.openFile(getContext(), item.file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	class FileVeiwHolder
	{
		public ImageView icon;
		public TextView fileName;
		public TextView fileSize;
		public TextView fileUpdateTime;
		public CheckBox checkBox;
	}
	
	private class MyFileListAdpater extends BaseAdapter
	{
		public MyFileListAdpater()
		{
			layoutInflater=LayoutInflater.from(getContext());
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(getContext());
		}
		
		@Override
		public int getCount() {
			return datasouces!=null?datasouces.size():0;
		}

		@Override
		public Object getItem(int position) {
			return datasouces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyFilterFile file=datasouces.get(position);
			FileVeiwHolder veiwHolder=null;
			if(convertView==null)
			{
				convertView=layoutInflater.inflate(R.layout.file_browser_item, null);
				veiwHolder=new FileVeiwHolder();
				veiwHolder.icon=(ImageView) convertView.findViewById(R.id.icon);
				veiwHolder.fileName=(TextView) convertView.findViewById(R.id.file_browser_left_menu_local_story);
				veiwHolder.fileSize=(TextView) convertView.findViewById(R.id.file_size);
				veiwHolder.fileUpdateTime=(TextView) convertView.findViewById(R.id.file_update_time);
				veiwHolder.checkBox=(CheckBox) convertView.findViewById(R.id.isFileSelected);
				convertView.setTag(veiwHolder);
				// The checkbox is hidden only when the row is first inflated in USB mode. Outside
				// USB mode, recycled rows hide it for directories and show it again for files.
				if(budisk)
				{
					veiwHolder.checkBox.setVisibility(View.GONE);
				}
			}else{
				veiwHolder=(FileVeiwHolder) convertView.getTag();
			}
			// The up entry's File names a child that is not read from disk, so its size and date
			// are left blank.
			if(file.file.getName().equals(flagpre))
			{
				veiwHolder.icon.setImageResource(R.drawable.file_directory);
				veiwHolder.fileSize.setText("");
				veiwHolder.checkBox.setVisibility(View.GONE);
				veiwHolder.fileName.setText(file.file.getName());
				veiwHolder.fileUpdateTime.setText("");
			}else{
				if(file.file.isDirectory())
				{
					veiwHolder.icon.setImageResource(R.drawable.file_directory);
					veiwHolder.fileSize.setText("");
					veiwHolder.checkBox.setVisibility(View.GONE);
					veiwHolder.fileName.setText(file.file.getName());
					veiwHolder.fileUpdateTime.setText(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", file.file.lastModified()));
				}else{
					// The icon is chosen from the file's extension.
					veiwHolder.icon.setImageResource(FileIconHelper.getFileIcon(HelperUtils.getExtension(file.file.getAbsolutePath())));
					veiwHolder.fileSize.setText(HelperUtils.bytesToString(file.file.length()));
					if(!budisk)
					{
						veiwHolder.checkBox.setVisibility(View.VISIBLE);
					}
					veiwHolder.fileName.setText(file.file.getName());
					veiwHolder.fileUpdateTime.setText(android.text.format.DateFormat.format("yyyy-MM-dd HH:mm:ss", file.file.lastModified()));
				}
			}
			// Check colours are applied only outside USB mode.
			if(!budisk)
			{
			if(file.isChecked)
			{
				veiwHolder.checkBox.setBackgroundResource(R.drawable.chx_ckecked);
				veiwHolder.fileName.setTextColor(getContext().getResources().getColor(R.color.red_color));
				veiwHolder.fileSize.setTextColor(getContext().getResources().getColor(R.color.red_color));
				veiwHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(R.color.red_color));
			}else{
				veiwHolder.checkBox.setBackgroundResource(R.drawable.chx_unchecked);
				veiwHolder.fileName.setTextColor(getContext().getResources().getColor(android.R.color.black));
				veiwHolder.fileSize.setTextColor(getContext().getResources().getColor(android.R.color.black));
				veiwHolder.fileUpdateTime.setTextColor(getContext().getResources().getColor(android.R.color.black));
			}
			}
			try {

				// The +1 below matches the header shift that onItemClick subtracts. If the cast
				// fails, the checkbox keeps its previous listener.
				final AdapterView mParentViewGroup=(AdapterView)parent;
				final View mView=convertView;
				final int mPostion=position;
				veiwHolder.checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onItemClick(mParentViewGroup, mView, mPostion+1, 0);
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * onPreExecute shows the refresh indicator, doInBackground lists the top of nav, and
	 * onPostExecute rebuilds the list on the UI thread.
	 */
	class MyLoadTask extends AsyncTask<Void, Void, ArrayList<MyFilterFile>>
	{
		@Override
		protected void onPreExecute() {
			setRefreshing();
		}

		@Override
		protected ArrayList<MyFilterFile> doInBackground(Void... params) {
			ArrayList<MyFilterFile> temp=new ArrayList<MyFilterFile>();
			String path=nav.get(nav.size()-1);
			filterAllSdcard(temp, path);
			return temp;
		}

		@Override
		protected void onPostExecute(ArrayList<MyFilterFile> result) {
			datasouces.clear();
			int size=nav.size();
			String path=nav.get(nav.size()-1);
			// For example, with nav = [root, root/DCIM] the size is 2, so an up entry
			// File(root/DCIM, flagpre) goes at index 0 ahead of DCIM's contents; at the root no up
			// entry is added.
			if(size>1)
			{
				File file=new File(path, flagpre);
				datasouces.add(new MyFilterFile(file));
			}
			if(result!=null)
			{
				datasouces.addAll(result);
			}
			if(fileListAdpater!=null)
			{
				fileListAdpater.notifyDataSetChanged();
			}
			onRefreshComplete();
			// Clearing the task lets the next goToPage start a new load.
			loadTask=null;
		}
		
	}
	
	public void setOnMyItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener=onItemClickListener;
	}

	
	
}
