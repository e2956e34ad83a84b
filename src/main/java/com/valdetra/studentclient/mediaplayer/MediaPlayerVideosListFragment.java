/*
 * Lists the device's video and audio files in a list or a grid, filters them by name as the user
 * types, and opens the chosen file in MediaPlayerActivity. onActivityCreated calls initViews,
 * initListeners and initData in that order, because the later two use the views the first one
 * finds. A VideoLoadTask queries the media store off the UI thread and turns the rows into
 * MediaFile objects through handlerData. On the first load it builds both adapters over one shared
 * list; later searches only swap the list inside the adapters. Video rows get thumbnails from
 * ThumbnailLoadTask, which matches each bitmap to its ImageView through the view's tag and stores
 * it in a shared LruCache.
 */
package com.valdetra.studentclient.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustemGridView;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.smart.banke.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayerVideosListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private XListView fileListView;
	private ViewSwitcher viewSwitcher2;
	/**
	 * Child index of viewSwitcher2 recorded after the first load. It is shown again when the grid
	 * is switched back to the list.
	 */
	private int viewSwitch2Index;
	private ViewSwitcher viewSwitcher1;
	private Button sortType;
	private Button gridShow;
	private CustemGridView fileGridView;
	private EditText fileFilter;
	/**
	 * The full result of the first load. Searches never replace it, so clearing the filter text
	 * puts it back into both adapters.
	 */
	private List<MediaFile> allVideos;
	/**
	 * The most recent search task. It is cancelled when the filter text changes again.
	 */
	private  VideoLoadTask searchTask;
	private VideoPlayerListAdapter listAdapter;
	private VideoPlayerListAdapter gridViewAdapter;
	private TextView searchTip;
	/**
	 * Thumbnail bitmaps keyed by file path. onDestroy evicts them and sets the field to null.
	 */
	private LruCache<String, Bitmap> cache;
	private SparseArray<String> array;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mediaplayer_videos_layout, null);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SdcardMananger.syncSdCardFilesToExternalDatabase(getActivity());
	}
   

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout, and every init step looks up or uses those views.
		initViews();
		initListeners();
		initData();
	}

    public void initViews(){
    	allVideos=new ArrayList<MediaFile>();
    	viewSwitcher2=(ViewSwitcher) getView().findViewById(R.id.viewSwitcher2);
    	// With setAnimateFirstView(true), the first child shown also plays the in-animation.
    	viewSwitcher2.setAnimateFirstView(true);
    	viewSwitcher2.setInAnimation(getActivity(), com.renvifen.sdk.R.anim.scale_in);
    	viewSwitcher2.setOutAnimation(getActivity(), com.renvifen.sdk.R.anim.scale_out);
    	viewSwitcher1=(ViewSwitcher) getView().findViewById(R.id.viewSwitcher1);
    	viewSwitcher1.setAnimateFirstView(true);
    	viewSwitcher1.setInAnimation(getActivity(), com.renvifen.sdk.R.anim.traslate_right_in);
    	viewSwitcher1.setOutAnimation(getActivity(), com.renvifen.sdk.R.anim.traslate_left_out);
    	fileListView=(XListView) getView().findViewById(com.renvifen.sdk.R.id.fileview);
    	// Load-more and pull-to-refresh are both off, so only the load task fills this list.
    	fileListView.setPullLoadEnable(false);
    	fileListView.setPullRefreshEnable(false);
    	sortType=(Button) getView().findViewById(R.id.sort_type);
    	gridShow=(Button) getView().findViewById(R.id.grid_show);
    	fileGridView=(CustemGridView) getView().findViewById(R.id.file_grideview);
    	fileFilter=(EditText) getView().findViewById(R.id.file_filter);
        searchTip=(TextView) getView().findViewById(R.id.search_tip);
    }
    
    public void initListeners(){
    	fileListView.setOnItemClickListener(this);
    	fileGridView.setOnItemClickListener(this);
    	gridShow.setOnClickListener(this);
    	sortType.setOnClickListener(this);
    	fileFilter.addTextChangedListener(new FileFilter());
    }
    
    public void initData(){
    	// Maps adapter position to a video path. bindView records the path each time it
    	// starts a thumbnail task for that position.
    	array=new SparseArray<String>();
    	// The capacity counts entries, not bytes, because sizeOf is not overridden. At most five
    	// thumbnails stay cached, and the least recently used one is evicted first.
    	cache=new LruCache<String, Bitmap>(5);
    	VideoLoadTask task=new VideoLoadTask(VideoLoadTask.LOAD_VIDEO_OPTION);
    	// SERIAL_EXECUTOR runs tasks one at a time in submission order. A search started while
    	// this load is running waits until the load finishes.
    	task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ThumbnailLoadTask checks for a null cache before storing, so tasks that finish after
		// destruction drop their bitmaps.
		if (cache!=null) {
			cache.evictAll();
			cache=null;
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grid_show:
			  // showNext is followed by setting the grid adapter, and showPrevious by setting the
			  // list adapter. So child 0 is the list and child 1 is the grid, and each tap flips
			  // between them.
			  int index=viewSwitcher1.getDisplayedChild();
	    	  switch (index) {
			  case 0:
				gridShow.setBackgroundResource(com.renvifen.sdk.R.drawable.list_show);
				viewSwitcher1.showNext();
				fileGridView.setAdapter(gridViewAdapter);
				break;
			  case 1:
				viewSwitcher1.showPrevious();
				gridShow.setBackgroundResource(com.renvifen.sdk.R.drawable.grid_show);
				// Shows again the viewSwitcher2 child that the first load switched to.
				viewSwitcher2.setDisplayedChild(viewSwitch2Index);
				fileListView.setAdapter(listAdapter);
				break;
			   default:
				break;	
				
			 }
			break;
         default:
            break;
		} 
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
       // The item comes from the clicked view's own adapter, so it matches the filtered list
       // currently shown in either the list or the grid.
       MediaFile video=(MediaFile) parent.getItemAtPosition(position);
       Intent intent=new Intent(getActivity(),MediaPlayerActivity.class);
       intent.putExtra("videoFile",video);
       getActivity().startActivity(intent);
	}
	
	/**
	 * Appends one MediaFile to videoFiles for each cursor row, then closes the cursor; a null
	 * cursor adds nothing. Width and height are read only when fileType is video. Rows are fully
	 * built before the size check, and only rows whose size is greater than 0 are kept.
	 */
	private void handlerData(List<MediaFile> videoFiles, Cursor cursor, MediaFile.MediaFileType fileType) {
		if (cursor!=null) {
			while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));// 视频的id
					String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));// 视频名称
					long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));// 视频大小
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION));// 视频时长
					String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));// 视频路径
					// The thumbnail field reads the same DATA column as the path.
					String thum = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
					File vFile = new File(filePath);
					// The modified date comes from the file on disk and stays 0 when that file no
					// longer exists.
					long vDate=0;
					if (vFile.exists()) {
						vDate = vFile.lastModified();
					}
					MediaFile viewFile = new MediaFile();
					viewFile.setId(id);
					viewFile.setDateModified(vDate);
					viewFile.setDisplayName(fileName);
					viewFile.setSize(fileSize);
					viewFile.setDuration(duration);
					viewFile.setPath(filePath);
					if (fileType == MediaFile.MediaFileType.video) {
						int vWidth = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));// 视频宽度
						int vHeight = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));// 视频高度
						viewFile.setWidth(vWidth);
						viewFile.setHeight(vHeight);
					}
					viewFile.setThum(thum);
					viewFile.setMediaFileType(fileType);
					if (fileSize > 0) {
						videoFiles.add(viewFile);
					}
				}
			if (cursor!=null) {
				cursor.close();
			}
		}
	}
	 /**
     * 视频文件查询
     */
    class VideoLoadTask extends AsyncTask<String, Void, List<MediaFile>>{
    	/**
    	 * Option codes given to the constructor. doInBackground and onPostExecute both switch on
    	 * the same stored value.
    	 */
    	public static final int LOAD_VIDEO_OPTION=0;
    	public static final int SARCH_OPTION=1;
    	public static final int LOAD_SRT_OPTION=2;
        private int option=0;
		public VideoLoadTask(int option) {
			this.option=option;
		}
    	
		@Override
		protected List<MediaFile> doInBackground(String... params) {
             List<MediaFile> videoFiles=new ArrayList<MediaFile>();
             Cursor videoCursor=null;
             Cursor audioCursor=null;
             switch (option) {
			 case LOAD_VIDEO_OPTION:
                  videoCursor=SdcardMananger.queryVideosFormSdcard(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null);
                  audioCursor=SdcardMananger.queryAudiosFormSdcard(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null);
                  break;
			 case SARCH_OPTION:
				  // escape quotes so the keyword cannot break out of the SQL literal
				  String keyword=params[0].replace("'", "''");
				  // The keyword is matched anywhere in the display name, so "cat" matches "my
				  // cat.mp4".
				  videoCursor=SdcardMananger.queryVideosFormSdcard(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DISPLAY_NAME+" like '%"+keyword+"%'",null, null);
				  audioCursor=SdcardMananger.queryVideosFormSdcard(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DISPLAY_NAME+" like '%"+keyword+"%'",null, null);
				  break;
             default:
				break;
			 }
             handlerData(videoFiles,videoCursor,MediaFile.MediaFileType.video);
             handlerData(videoFiles,audioCursor,MediaFile.MediaFileType.audio);
			return videoFiles;
		}
        
    	
    	@Override
		protected void onPostExecute(List<MediaFile> result) {
			super.onPostExecute(result);
			if (result!=null) {
				try {
					switch (option) {
					case LOAD_VIDEO_OPTION:
						// Both adapters are given the same list object, so the list view and the
						// grid view always show the same items.
						allVideos=result;
			             listAdapter=new VideoPlayerListAdapter(getActivity(), allVideos, 0);
			             gridViewAdapter=new VideoPlayerListAdapter(getActivity(), allVideos,1);
			             fileListView.setAdapter(listAdapter);
			             // Moves viewSwitcher2 to its next child once the data is ready, and
			             // records that index for the grid/list toggle.
			             viewSwitcher2.showNext();
			             viewSwitch2Index=viewSwitcher2.getDisplayedChild();
						break;
				      case SARCH_OPTION:
				    	 // Search results replace the list inside both adapters. allVideos itself
				    	 // stays unchanged.
				    	 listAdapter.setList(result);
				         listAdapter.notifyDataSetChanged();
				         gridViewAdapter.setList(result);
				         gridViewAdapter.notifyDataSetChanged();
				         // An empty result hides the views and shows the tip. They are shown again
				         // when a search has results or the filter text is cleared.
				         if (result.isEmpty()) {
				        	 viewSwitcher1.setVisibility(View.GONE);
					         searchTip.setVisibility(View.VISIBLE);
					         HelperUtils.playAnimation(getActivity(), searchTip,viewSwitcher1,com.renvifen.sdk.R.anim.fade_in,com.renvifen.sdk.R.anim.fade_out);
						} else {
							 viewSwitcher1.setVisibility(View.VISIBLE);
							 searchTip.setVisibility(View.GONE);
						}
						break;
                    default:
						break;
					}
					
				} catch (Exception e) {
				}
		   }
			
		}
    }
    
    /**
     * Reacts to every edit of the filter field. Empty text restores allVideos in both adapters;
     * any other text starts a search for the whole current text.
     */
    class FileFilter implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
           if (TextUtils.isEmpty(s.toString())) {
			   	 viewSwitcher1.setVisibility(View.VISIBLE);
				 searchTip.setVisibility(View.GONE);
 	             HelperUtils.playAnimation(getActivity(), viewSwitcher1,searchTip,com.renvifen.sdk.R.anim.fade_in,com.renvifen.sdk.R.anim.fade_out);
				 listAdapter.setList(allVideos);
				 listAdapter.notifyDataSetChanged();
				 gridViewAdapter.setList(allVideos);
				 gridViewAdapter.notifyDataSetChanged();
				 } else{
				  if (searchTask!=null) {
					  // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so
					  // results from superseded text do not reach the adapters once cancellation
					  // takes effect.
					  searchTask.cancel(true);
				  }
                    searchTask=new VideoLoadTask(VideoLoadTask.SARCH_OPTION);
                    // The full field text becomes params[0] in doInBackground.
                    searchTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,s.toString());
			      }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
		}

		@Override
		public void afterTextChanged(Editable s) {}
    	
    }
    
    /**
     * 缩略图查询
     */
    class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap>{
        /**
         * The path the bitmap was made from. doInBackground sets it and onPostExecute reads it.
         */
        private String key;
    	private ImageView image=null;
    	private Context context;
		public ThumbnailLoadTask(Context context ,ImageView image) {
			this.image=image;
			this.context=context;
		}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		if (image!=null) {
				// Shows the default video icon while the thumbnail loads.
				image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.net_disk_video));
			}
    	}
    	
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap=null;
			// With no path given, key stays null and onPostExecute returns early without touching
			// the view.
			if (params.length<=0) {
				return null;
			}
			// MINI_KIND asks for the mid-size thumbnail. The call returns null when no frame can
			// be taken, and the null case shows the default icon.
			bitmap=ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
			key=params[0];
			return bitmap;
		}
		
    	@Override
    	protected void onPostExecute(Bitmap result) {
    		try {
			 // bindView tags the view with the path it currently wants. If a recycled view has
			 // been rebound to another path, the bitmap is cached but not shown. For example, a
			 // task for a.mp4 finishes after the view was rebound to b.mp4: the tag is b.mp4, so
			 // a.mp4 only goes to the cache.
			 if (key==null || !key.equals(image.getTag())) {
				if (result!=null && cache!=null) {
					cache.put(key, result);
				}
				return;
			 }
			 // Clearing the tag lets bindView start a new task if this path is bound to the view
			 // again and is no longer cached.
			 image.setTag(null);
			 image.setAnimation(AnimationUtils.loadAnimation(context, com.renvifen.sdk.R.anim.fade_in));
			 if (result!=null) {
				if (cache!=null) {
					cache.put(key, result);
				}
				image.setImageBitmap(result);
			  }else {
				 image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.net_disk_video));
			  }
			} catch (Exception e) {
			}
    		
    		
    	}
   }
    
    /**
     * 视频列表适配器
     */
	    class VideoPlayerListAdapter extends BaseListAdapter<MediaFile>{
      /**
       * 0 inflates the list row layout and 1 inflates the grid cell layout.
       */
      private int orientation;
		public VideoPlayerListAdapter(Context mContext, List<MediaFile> list,int orientation) {
			super(mContext, list);
			this.orientation=orientation;
			CheckImageLoaderConfiguration.checkImageLoaderConfiguration(mContext);
		} 
		
		@Override
		public View bindView(View convertView, int position, Object value) {
			MediaFile item=(MediaFile) value; 
			if (convertView==null) {
				switch (orientation) {
				case 0:
					convertView=mLInflater.inflate(com.renvifen.sdk.R.layout.item_videos_files, null);
					break;
				case 1:
					convertView=mLInflater.inflate(com.renvifen.sdk.R.layout.item_videos_files_2, null);
					break;

				default:
					break;
				}
			}
			SafeTextView fileName=ViewHolderUtil.get(convertView, R.id.file_name);
			SafeTextView filesize=ViewHolderUtil.get(convertView, R.id.file_size);
			SafeTextView fileDuration=ViewHolderUtil.get(convertView, com.renvifen.sdk.R.id.file_druration);
			ImageView icon =ViewHolderUtil.get(convertView, R.id.icon);
			fileName.setText(item.getDisplayName());
			filesize.setText(HelperUtils.bytesToString(item.getSize()));
			fileDuration.setText(HelperUtils.millionsToString(item.getDuration()));
			switch (item.getMediaFileType()) {
			case image:
				// Image and audio rows clear the tag, so a thumbnail task still running for this
				// recycled view finds a mismatch and does not draw over the static icon.
				icon.setTag(null);
				icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.net_disk_image));
				break;
                case video:
				    // A cache hit shows the bitmap right away. On a miss, a task starts unless
				    // this view already has one loading the same path.
				    if (cache.get(item.getPath())!=null) {
					  icon.setTag(null);
					  icon.setAnimation(AnimationUtils.loadAnimation(mContext, com.renvifen.sdk.R.anim.fade_in));
					  icon.setImageBitmap(cache.get(item.getPath()));
				    } else{
					  if (!item.getPath().equals(icon.getTag())) {
						  icon.setTag(item.getPath());
						  array.put(position, item.getPath());
						  ThumbnailLoadTask task=new ThumbnailLoadTask(mContext, icon);
						  task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,item.getPath());
						}
				   }
				break;
                case audio:
				  icon.setTag(null);
				  icon.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.net_disk_audio));
				break;

			default:
				break;
			}
			return convertView;
		}
		
	}

}
