/*
 * Shows a thumbnail as this view's background. A cached drawable is applied at once; otherwise a
 * default thumbnail is shown while a pool task decodes the image and hands the result back through
 * the handler. Every instance shares one static cache of soft references keyed by path, so any
 * view can reuse a decoded image until memory pressure clears it. Each load bumps loadId and tags
 * its message with that value, so only the latest request of a view may set its background.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MyImageView extends ImageView {
	private Context context;

	public MyImageView(Context context) {
		super(context);
		this.context = context;

	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Static and shared by all instances. Every read and write takes its monitor because pool
	 * threads put entries while the UI thread reads them. Soft references let the collector drop
	 * entries, so a hit can still give null from get().
	 */
	private static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * Sequence number of the latest load request. A reused view, such as a list row, can start a
	 * new load before an old one finishes.
	 */
	private int loadId;

	/**
	 * Built with no looper argument, so it runs on the thread that created the view. A null
	 * drawable or a tag other than the current loadId is dropped; for example, after requests 3
	 * and 4, the reply tagged 3 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Drawable d = (Drawable) msg.obj;
			if (d != null && msg.arg1 == loadId) {
				setBackgroundDrawable(d);

			}

		}
	};

	public void setImageView(final FileInformation fileInfo) {
		final int requestId = ++loadId;
		SoftReference<Drawable> reference;
		synchronized (imageCache) {
			reference = imageCache.get(fileInfo.thumbPath);
		}
		if (reference != null) {
			Drawable d = reference.get();
			if (d != null) {
				setBackgroundDrawable(d);
				return;
			}
		}

		// Placeholder shown until the task replies. It stays if decoding fails, since a null
		// drawable is ignored.
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.default_thumb));
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Drawable d = null;
				if ("IMAGE".equals(fileInfo.fileType)) {
					bitmap = HelperUtils.getBitmapFromSdCard(fileInfo.thumbPath);
				} else if ("VIDEO".equals(fileInfo.fileType)) {
					// Video thumbnails come from the media store by id, yet the result is cached
					// under thumbPath like images. Any other fileType leaves bitmap null.
					bitmap = getVideoThumb(fileInfo.id);
				}
				if (bitmap != null) {
					d = HelperUtils.converBitMap2Drawable(bitmap);
					if (d != null) {
						synchronized (imageCache) {
							imageCache.put(fileInfo.thumbPath,
									new SoftReference<Drawable>(d));
						}
					}
				}
				Message msg = handler.obtainMessage();
				msg.obj = d;
				msg.arg1 = requestId;
				handler.sendMessage(msg);
			}
		});

	}

	public void setImageView(final String path) {
		final int requestId = ++loadId;
		SoftReference<Drawable> reference;
		synchronized (imageCache) {
			reference = imageCache.get(path);
		}
		if (reference != null) {
			Drawable d = reference.get();
			if (d != null) {
				setBackgroundDrawable(d);
				return;
			}
		}

		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.default_thumb));
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				Drawable d = null;
				Bitmap bitmap = HelperUtils.getBitmapFromSdCard(path);
				if (bitmap != null) {
					d = HelperUtils.converBitMap2Drawable(bitmap);
					if (d != null) {
						synchronized (imageCache) {
							imageCache.put(path, new SoftReference<Drawable>(d));
						}
					}
				}
				Message msg = handler.obtainMessage();
				msg.obj = d;
				msg.arg1 = requestId;
				handler.sendMessage(msg);
			}
		});

	}

	public void setGrayImage(final String path) {
		final int requestId = ++loadId;
		SoftReference<Drawable> reference;
		synchronized (imageCache) {
			reference = imageCache.get(path);
		}
		if (reference != null) {
			Drawable d = reference.get();
			if (d != null) {
				// The cache holds the colour version, so the gray copy is rebuilt on every hit.
				Bitmap bit = HelperUtils.convertGrayImage(HelperUtils.convertDrawable2BitMap(d));
				setBackgroundDrawable(HelperUtils.converBitMap2Drawable(bit));
				return;
			}
		}

		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.default_thumb));
		LocalThreadPool.getThreadPool().exeTask(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = HelperUtils.getBitmapFromSdCard(path);
				if (bitmap != null) {
					Drawable d = HelperUtils.converBitMap2Drawable(bitmap);
					if (d != null) {
						synchronized (imageCache) {
							imageCache.put(path, new SoftReference<Drawable>(d));
						}
					}
					// The colour drawable is cached before the gray conversion, so the entry for
					// this path matches what setImageView(String) stores.
					bitmap = HelperUtils.convertGrayImage(bitmap);
				}
				Message msg = handler.obtainMessage();
				msg.arg1 = requestId;
				if (bitmap != null) {
					msg.obj = HelperUtils.converBitMap2Drawable(bitmap);
				}
				
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * id must parse as a long; otherwise Long.valueOf throws NumberFormatException inside the pool
	 * task.
	 */
	private Bitmap getVideoThumb(String id) {
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context
				.getContentResolver(), Long.valueOf(id),
				MediaStore.Video.Thumbnails.MINI_KIND, null);
		return bitmap;
	}

}
