/*
 * Binds a list of local FileInformation records to rows that show a thumbnail, the name, the size
 * and a check box. Each new row is inflated once, and its views are cached in a ViewHolder stored
 * as the row's tag. Image files are drawn by the universal image loader from a file URI, and video
 * files get a frame thumbnail built on a background task. Changing a row's check box flips that
 * item's isChecked flag, passes the item to the listener and redraws the list. The redraw then
 * colours checked rows red and other rows black.
 */
package com.renvifen.lib.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.photobrowser.CheckImageLoaderConfiguration;
import com.renvifen.lib.ui.listeners.OnCheckBoxClickListener;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageFileBrowerAdapter extends BaseAdapter {

	private List<FileInformation> files;
	private Context context;
  private OnCheckBoxClickListener boxClickListener;
	
	public ImageFileBrowerAdapter(Context context, List<FileInformation> files, OnCheckBoxClickListener boxClickListener) {
		this.files = files;
		this.context = context;
		this.boxClickListener = boxClickListener;
		// Called before any row is bound, because image rows rely on ImageLoader.getInstance().
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(context);
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not the file.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the check-box listener and the video task below act on this row's item even
		// after the row view is recycled.
		final FileInformation item = (FileInformation) getItem(position);
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take their cached
		// views from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.file_brower_item_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.size = (TextView) convertView.findViewById(R.id.file_size);
      holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Lets a long file name scroll inside its text view.
		holder.text.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		/**---------------------------------- 注册文件选择事件 ----------------------------------**/
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no listener, a change does nothing. Otherwise the item's own flag is inverted
        // rather than copied from isChecked. The list is then redrawn so the colours below follow
        // the new flag.
        if(boxClickListener!=null){
        	item.isChecked = !item.isChecked;
          boxClickListener.onCheckBoxClick(item);
          ImageFileBrowerAdapter.this.notifyDataSetChanged();
        }
      }
    });
		
		// Only "image" and "video" types get a thumbnail request here.
		if ("image".equals(item.fileType)) {
			ImageLoader.getInstance().displayImage("file:///" + item.pathWithName, holder.imageView);
		} else if ("video".equals(item.fileType)) {
			// ThumbnailUtils decodes off the UI thread in doInBackground, and onPostExecute, on
			// the UI thread, puts the bitmap into the view passed to execute.
			new AsyncTask<ImageView, Void, Bitmap>() {
				ImageView image = null;
				@Override
				protected Bitmap doInBackground(ImageView... params) {
					//获取视频文件的帧图片
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
							item.pathWithName, MediaStore.Images.Thumbnails.MINI_KIND);
					// Keeps the view handed to execute so that onPostExecute can reach it.
					image = params[0];
					return bitmap;
				}
				@Override
				protected void onPostExecute(Bitmap result) {
					image.setImageBitmap(result);
				}
			}.execute(holder.imageView);
		}
		
		holder.text.setText(item.name);
		holder.size.setText(HelperUtils.bytesToString(item.fileSize));
		
		// Checked items get the checked drawable and red text. Unchecked items get the unchecked
		// drawable and black text. Both branches are set every time because rows are reused.
		if (item.isChecked) {
			holder.checkBox.setBackgroundResource(R.drawable.chx_ckecked);
			holder.text.setTextColor(context.getResources().getColor(R.color.red_color));
			holder.size.setTextColor(context.getResources().getColor(R.color.red_color));
		} else {
			holder.checkBox.setBackgroundResource(R.drawable.chx_unchecked);
			holder.text.setTextColor(context.getResources().getColor(android.R.color.black));
			holder.size.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		TextView text;
		TextView size;
		CheckBox checkBox;
	}

}
