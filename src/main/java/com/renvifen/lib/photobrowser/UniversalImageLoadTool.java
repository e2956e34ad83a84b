package com.renvifen.lib.photobrowser;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows images through the shared universal-image-loader, which
 * CheckImageLoaderConfiguration sets up.
 */
public class UniversalImageLoadTool {

	/**
	 * Whether the loader has been set up.
	 */
	public static boolean checkImageLoader() {
		return ImageLoader.getInstance().isInited();
	}

	/**
	 * Loads the image at the URI into the view; the default image shows while it loads and when
	 * the URI is empty or can't be read. A bare local path is taken as a file URI.
	 */
	public static void disPlay(String uri, ImageAware imageAware, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageAware, options);
	}
}
