/*
 * Lists media files of one kind in a pull-to-refresh grid and flips a checked flag on each tapped
 * item. init reads the kind (1, 2 or 3) from an XML attribute or a constructor argument, loads the
 * matching extension array into filters, and binds the adapter to datasouces. Both onRefresh and
 * goToPage start MyLoadTask. Its doInBackground fills a new list through filterAllSdcard from
 * media store queries. For kind 3 it also merges the note folder's files and sorts newest first.
 * onPostExecute copies the result into datasouces and tells the adapter to redraw.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CatelogThumbView extends PullToRefreshGridView implements PullToRefreshBase.OnRefreshListener<GridView>, AdapterView.OnItemClickListener{
	/**
	 * The adapter was built on this list. MyLoadTask replaces its contents in place rather than
	 * the reference, so the adapter keeps seeing the same list.
	 */
	private ArrayList<MyFilterFile> datasouces=null;
	/**
	 * Set in init from the filter_type attribute or the constructor argument. It picks the media
	 * store query in filterAllSdcard and the extension array in filters. Constructors without a
	 * type argument use 1.
	 */
	private int type=0;//视频1 音频2 图片3
	/**
	 * Computed once, when the class loads, from the external storage root. handerNoteImageDir
	 * lists its top-level files for type 3.
	 */
	public static String mNoteDirPath=Environment.getExternalStorageDirectory()+"/renvifen_note";
	private String []filters=null;
	/**
	 * Non-null while a load is pending or running. onPostExecute resets it to null so goToPage can
	 * start another.
	 */
	private MyLoadTask loadTask=null;
	private MediaThumbAdapter mediaThumbAdapter=null;
	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * 需要过滤的文件 代理
	 */
	FileFilter filterFile=new FileFilter() {
		
		@Override
		public boolean accept(File pathname) {
			// Unreadable entries are rejected and readable directories always pass. A file passes
			// when its name ends with any entry of filters: 'clip.mp4' passes if filters holds
			// 'mp4'.
			if(pathname.canRead()){
				if(pathname.isDirectory()){
					return true;			
				}else{
					for(String file:filters){
						if(pathname.getName().endsWith(file)){
							return true;
						}
					}
				}
			}
			return false;
		}
	};
	public CatelogThumbView(Context context) {
		super(context);
		init(context,null,1);
	}
	
	
	public CatelogThumbView(Context context,int type) {
		super(context);
		init(context,null,type);
	}



	public CatelogThumbView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs,1);
		
	}

	public CatelogThumbView(Context context,Mode mode) {
		super(context,mode);
		init(context,null,1);
	}

	public CatelogThumbView(Context context,Mode mode,AnimationStyle type) {
		super(context,mode,type);
		init(context,null,1);
	}
	private void init(Context context, AttributeSet attrs,int type){
		this.setOnRefreshListener(this);
		if(attrs!=null){
			// When attrs is present the XML attribute wins over the type argument; a missing
			// attribute gives 1.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Filefilter);
			this.type=typedArray.getInt(R.styleable.Filefilter_filter_type, 1);
			typedArray.recycle();
		}else{
			this.type=type;
		}
		//根据类型创建不同的过滤文件
		switch (this.type) {
		case 1:
			filters=context.getResources().getStringArray(R.array.type_video_filter);
			break;
		case 2:
			filters=context.getResources().getStringArray(R.array.type_audeo_filter);
			break;
		case 3:
			filters=context.getResources().getStringArray(R.array.type_image_filter);
			break;
		// Any other type leaves filters null, and filterAllSdcard then adds nothing.
		default:
			break;
		}
		datasouces=new ArrayList<CatelogThumbView.MyFilterFile>();
		mediaThumbAdapter=new MediaThumbAdapter(context, datasouces,this.type);
		this.setAdapter(mediaThumbAdapter);
		this.setOnItemClickListener(this);
		// With Mode.BOTH a pull from either end fires onRefresh, which reloads the whole list.
		this.setMode(Mode.BOTH);
		mediaThumbAdapter.setmCatelogThumbView(this);
	}
	
	/**
	 * 通过媒体库查询对应类型的文件
	 */
	private void filterAllSdcard(ArrayList<MyFilterFile> temp,String parentpath){
		Cursor cursor=null;
		switch (this.type) {
		// Type 1 reads the video table, then the audio table, into the same list.
		// handleVideoCursor drops names ending in mp3 or wav for this type, so audio rows in other
		// formats stay.
		case 1:
			//通过数据库查询所有视频文件
			cursor = SdcardMananger.queryVideosFormSdcard(this.getContext(),
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null);
			if (cursor != null) {
				// Each cursor is closed in finally even if reading throws. The exception is
				// printed, and rows added before it stay in temp.
				try {
					handleVideoCursor(temp,cursor);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		
			//通过数据库查询所有音频文件
			cursor = SdcardMananger.queryVideosFormSdcard(this.getContext(),
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null);
			if (cursor != null) {
				try {
					handleVideoCursor(temp,cursor);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			break;
		case 2:
			//通过数据库查询所有音频文件
			cursor = SdcardMananger.queryAudiosFormSdcard(this.getContext(),
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
			if (cursor != null) {
				try {
					handleVideoCursor(temp,cursor);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			break;
		case 3:
			//通过数据库查询所有照片文件 content://media/external/images/media
			cursor =SdcardMananger.queryImagesFormSdcard(RenvifenApplication.getRenvifenApp(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
			if (cursor != null) {
				try {
					handleImageCursor(temp,cursor);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			//获取所有己标注的照片
			List<MyFilterFile> mNoteList=handerNoteImageDir(); 
			//把所有图片集里还没有的已标注图片加入进去
			eliminateNoteImage(temp,mNoteList);
			
			//重新按修改时间倒序排序,最新修改的在前面
			sortImageList(temp);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理标注图片文件夹
	 */
	private List<MyFilterFile> handerNoteImageDir() {
		// Takes only regular files directly inside the note folder, with no extension check and no
		// recursion. Each entry's thumbpath is the file's own path. A missing folder gives an
		// empty list.
		List<MyFilterFile> mList=new ArrayList<MyFilterFile>();
		File mNoteDir=new File(mNoteDirPath);
		if(mNoteDir!=null && mNoteDir.exists() && mNoteDir.isDirectory()){
			File []mFiles=mNoteDir.listFiles();
			
			if(mFiles!=null){
				for (File mCurrentFile:mFiles) {
					if(mCurrentFile!=null && mCurrentFile.exists()){
						if(mCurrentFile.isFile()){
							MyFilterFile diskFile = new MyFilterFile(mCurrentFile);//不做缩略图，直接返回图片路径
							diskFile.thumbpath=mCurrentFile.getAbsolutePath();
							mList.add(diskFile);
						}
					}
				}
			}
		}
		return mList;
	}
	
	/**
	 * 把所有图片集里还没有的已标注图片加入所有图片集
	 * @param mAllList
	 * @param mAddList
	 */
	public void eliminateNoteImage(List<MyFilterFile> mAllList,List<MyFilterFile> mAddList){
		// Each candidate is matched by absolute path against mAllList only, not against other
		// candidates, and the new ones are appended at the end. Example: all holds /a and /b, add
		// holds /b and /c, so only /c is appended. Each candidate costs one full scan of mAllList.
		if(mAddList!=null && !mAddList.isEmpty()){
			List<MyFilterFile> mList=new ArrayList<MyFilterFile>();
			
			for (MyFilterFile mAddFile:mAddList) {
				boolean isAdd=true;
				String mAddFileAbsoluteName=mAddFile.file.getAbsolutePath();
				for (MyFilterFile myFilterFile:mAllList) {
					String mFilterAbsoluteName=myFilterFile.file.getAbsolutePath();
					if(mAddFileAbsoluteName.equals(mFilterAbsoluteName)){
						isAdd=false;
						break;
					}
				}
				if(isAdd){
					mList.add(mAddFile);
				}
			}
			
			if(!mList.isEmpty()){
				mAllList.addAll(mList);
			}
		}
	}
	
	/**
	 * 按新修改时间倒序排列，最新的在最前面
	 * @param mList
	 */
	public void sortImageList(List<MyFilterFile> mList){
		if(mList!=null && !mList.isEmpty()){
			Collections.sort(mList, new Comparator<MyFilterFile>() {
				@Override
				public int compare(MyFilterFile lhs, MyFilterFile rhs) {
					// A newer lastModified sorts first: 200 against 100 gives -1, which puts the
					// 200 file ahead. A null entry compares equal to everything. Collections.sort
					// is stable, so equal times keep the order of the query.
					int mCompare=0;
							
					if(lhs!=null && rhs!=null){
						long mLeftLastModified=lhs.file.lastModified();
						long mRightLastModified=rhs.file.lastModified();
						
						if(mLeftLastModified>mRightLastModified){
							mCompare=-1;
						}else if(mLeftLastModified<mRightLastModified){
							mCompare=1;
						}else{
							mCompare=0;
						}
					}
					
					return mCompare;
				}
			});
		}
	}
	
	/**
	 * 处理视频和音频的Cursor
	 * @param cursor
	 */
	private void handleVideoCursor(ArrayList<MyFilterFile> temp,Cursor cursor) {
		if (cursor != null) {
			// filePath and thum both read the DATA column, so each entry's thumbpath equals its
			// file path.
			while (cursor.moveToNext()) {
				String filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				String thum = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				File file = new File(filePath);
				// This check acts only for type 1, which also sends audio rows through here.
				if(this.type==1 && (file.getName().endsWith("mp3") || file.getName().endsWith("wav"))){
					continue;
				}
				MyFilterFile diskFile = new MyFilterFile(file);
				diskFile.thumbpath = thum;
				temp.add(diskFile);
			}
		}
	}
	
	/**
	 * 处理图片的Cursor
	 * @param cursor
	 */
	private void handleImageCursor(ArrayList<MyFilterFile> temp,Cursor cursor) {
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Same row handling as handleVideoCursor. filterAllSdcard calls this only for type
				// 3, so the type 1 check below never matches.
				String filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				String thum = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				File file = new File(filePath);
				if(this.type==1 && (file.getName().endsWith("mp3") || file.getName().endsWith("wav"))){
					continue;
				}
				MyFilterFile diskFile = new MyFilterFile(file);
				diskFile.thumbpath = thum;
				temp.add(diskFile);
			}
		}
	}
	
	/**
	 * 加载数据，类型 1：视频；2：音频；3：图片；
	 */
	public void goToPage(){
		// A new task starts only when none exists, the last was cancelled, or it has finished, so
		// pulls during a load are ignored. datasouces is set in init by every constructor and
		// never set to null.
		if((this.loadTask == null ||
				loadTask.isCancelled() ||
				this.loadTask.getStatus() == AsyncTask.Status.FINISHED) && datasouces!=null){
			this.loadTask=new MyLoadTask();
			loadTask.execute();
		}
	}
	
	
	public static class MyFilterFile{
		public File file;
		public String thumbpath;
		public boolean isChecked = false;
		public MyFilterFile(File file){
			this.file=file;
		}
	}
	
	class MyLoadTask extends AsyncTask<Void, Void, ArrayList<MyFilterFile>>{

		@Override
		protected void onPreExecute() {
			// Shows the refreshing indicator on the UI thread before the background query starts.
			CatelogThumbView.this.setRefreshing(true);
		}		
		@Override
		protected ArrayList<MyFilterFile> doInBackground(Void... params) {
			// Results build in a private list, so the background thread does not touch the
			// adapter's list.
			ArrayList<MyFilterFile> temp=new ArrayList<CatelogThumbView.MyFilterFile>();
			filterAllSdcard(temp,Environment.getExternalStorageDirectory().getAbsolutePath());
			return temp;
		}
		@Override
		protected void onPostExecute(ArrayList<MyFilterFile> result) {
			if(result!=null){
				// doInBackground never returns null, so the list is always replaced, even by an
				// empty result.
				datasouces.clear();
				datasouces.addAll(result);
			}
			if(mediaThumbAdapter!=null){
				mediaThumbAdapter.notifyDataSetChanged();
			}
			CatelogThumbView.this.onRefreshComplete();
			// Clearing the reference lets the next goToPage start a fresh task.
			loadTask=null;
		}
	}


	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		this.goToPage();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if(datasouces!=null){
			// position indexes datasouces directly. The flag flips before the outside listener
			// runs, so that listener sees the new state, and the adapter redraws afterwards.
			datasouces.get(position).isChecked=!datasouces.get(position).isChecked;
		}
		if(onItemClickListener!=null){
			onItemClickListener.onItemClick(parent, view, position, id);
		}
		mediaThumbAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Kept separate because init already makes this view the grid's own item click listener.
	 */
	public void setOnMyItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		this.onItemClickListener=onItemClickListener;
	}

}
