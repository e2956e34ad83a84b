/*
 * Supplies cells that show a thumbnail and a check mark for each MyFilterFile in a list the caller
 * passes in. A thumbnail is first looked up in a class-wide LruCache keyed by absolute path. On a
 * miss, type 3 items load through the universal ImageLoader and other types get a video frame from
 * ThumbnailUtils on an AsyncTask. Both paths put non-null bitmaps back into the cache. When a
 * CatelogThumbView has been set, tapping a cell's checkbox is forwarded to its onItemClick as if
 * the cell itself were clicked.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.view.CatelogThumbView.MyFilterFile;
import com.renvifen.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MediaThumbAdapter extends BaseAdapter
{
	
	private CatelogThumbView mCatelogThumbView;
	private Context context;
	private ArrayList<MyFilterFile> datasouces=null;
	/**
	 * Static, so every adapter instance shares it; each constructor call replaces it with a new
	 * cache.
	 */
	private static LruCache<String, Bitmap> tempCache=null;
	/**
	 * The value 3 selects the ImageLoader path in getView; any other value builds a video
	 * thumbnail.
	 */
	private int type=0;
	
	public void setmCatelogThumbView(CatelogThumbView mCatelogThumbView) {
		this.mCatelogThumbView = mCatelogThumbView;
	}
	
	public MediaThumbAdapter(Context context,ArrayList<MyFilterFile> datasouces,int type)
	{
		this.context=context;
		this.datasouces=datasouces;
		this.type=type;
		// Needs to run before getView calls ImageLoader.getInstance().
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
		// The default LruCache sizeOf counts entries, so this holds up to 50 bitmaps; adapters
		// built earlier lose their cached thumbnails.
		tempCache=new LruCache<String, Bitmap>(50);
		tempCache.evictAll();
	}


	@Override
	public int getCount() {
		return datasouces!=null?datasouces.size():0;
	}

	@Override
	public Object getItem(int position) {
		// When the list is null, getCount returns 0, so the list does not call this.
		return datasouces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final MyFilterFile item =(MyFilterFile) getItem(position);
		ViewHolder holder=null;
		if(view==null)
		{
			holder=new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.file_brower_item_layout, null);
			holder.imageView=(ImageView) view.findViewById(R.id.image);
			holder.checkBox=(CheckBox) view.findViewById(R.id.check);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		holder.checkBox.setChecked(item.isChecked);
		// The tag records which path this possibly recycled view should show; the background task
		// compares against it before drawing.
		holder.imageView.setTag(item.file.getAbsolutePath());
		Bitmap temp=tempCache.get(item.file.getAbsolutePath());
		if(temp!=null)
		{
			holder.imageView.setImageBitmap(temp);
		}else{
			if(type==3)
			{
				// ImageLoader draws into the view itself; the listener only copies a successful
				// result into the shared cache.
				ImageLoader.getInstance().displayImage("file:///"+item.file.getAbsolutePath(), holder.imageView,new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View loadingView) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri, View loadingView,FailReason failReason) {
						
					}
					@Override
					public void onLoadingComplete(String imageUri, View loadingView,Bitmap loadedImage) {
						if(loadedImage!=null)
						{
							tempCache.put(item.file.getAbsolutePath(), loadedImage);
						}
						
					}
					@Override
					public void onLoadingCancelled(String imageUri, View loadingView) {
						
					}
				});
			}else{
				// Builds the video frame off the UI thread; the ImageView is passed in as the
				// task's parameter and kept so onPostExecute can reach it.
				new AsyncTask<ImageView, Void, Bitmap>()
				{
					ImageView image=null;
					@Override
					protected android.graphics.Bitmap doInBackground(ImageView... params) {
						android.graphics.Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(item.file.getAbsolutePath(), android.provider.MediaStore.Images.Thumbnails.MINI_KIND);  
						image=params[0];
						return bitmap;
					};
					
					protected void onPostExecute(android.graphics.Bitmap result) {
						// If the view was rebound to another item while the frame was built, its
						// tag no longer matches and the stale frame is not drawn, though it is
						// still cached.
						if(item.file.getAbsolutePath().equals(image.getTag()))
						{
							image.setImageBitmap(result);
						}
						if(result!=null)
						{
							tempCache.put(item.file.getAbsolutePath(), result);
						}
					};
					
					
				}.execute(new ImageView[]{holder.imageView});
			}
		}
		// The checkbox background, not only its checked state, shows the selection.
		if(item.isChecked)
		{
			holder.checkBox.setBackgroundResource(R.drawable.chx_ckecked);
		}else{
			holder.checkBox.setBackgroundResource(R.drawable.chx_unchecked);
		}
		if(mCatelogThumbView!=null)
		{
		// If parent is not an AdapterView the cast throws, no listener is set, and the checkbox
		// keeps any listener from its earlier binding.
		try {
			final AdapterView mParentViewGroup=(AdapterView)parent;
			final View mView=view;
			final int mPostion=position;
			// The listener captures this binding's view and position and always passes 0 as the
			// id.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mCatelogThumbView!=null)
						mCatelogThumbView.onItemClick(mParentViewGroup, mView, mPostion, 0);
				}
			});
		} catch (Exception e) {
		}
		}
		return view;
	}
	
	
	class ViewHolder
	{
		ImageView imageView;
		CheckBox checkBox;
	}

}
