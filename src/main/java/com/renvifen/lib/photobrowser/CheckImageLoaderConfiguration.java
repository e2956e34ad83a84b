/*
 * Sets up the Universal Image Loader singleton, but only when
 * UniversalImageLoadTool.checkImageLoader returns false. The configuration uses normal thread
 * priority and keeps one in-memory copy per URI. It stores disk files in the app cache directory,
 * named by the MD5 of the URL, and expires them after discCacheLimitTime. Tasks run last-in
 * first-out.
 */
package com.renvifen.lib.photobrowser;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {


	/**
	 * 3600 × 24 × 15 = 1,296,000 seconds, which is 15 days, passed to LimitedAgeDiskCache as the
	 * maximum file age in seconds.
	 */
	private static final long discCacheLimitTime = 3600 * 24 * 15;

	public static void checkImageLoaderConfiguration(Context context) {
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY)
					/**
					 * denyCacheImageMultipleSizesInMemory 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。
					 */
					.denyCacheImageMultipleSizesInMemory()
					/**
					 * discCacheFileNameGenerator设置 SD卡缓存文件名。
					 * Md5FileNameGenerator: 命名规则是url的MD5值。
					 */
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					/**
					 * discCache设置 SD卡缓存目录。
					 * LimitedAgeDiscCache: 一旦文件达到了指定的存留时间，那么久自动删除掉
					 */
					.discCache(
							new LimitedAgeDiskCache(StorageUtils
									.getCacheDirectory(context), null,
									new Md5FileNameGenerator(),
									discCacheLimitTime))
					/**
					 * tasksProcessingOrder设置 任务执行顺序。 LIFO: 后进先出，先显示下载好的图片
					 */
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			/** 初始化 **/
			ImageLoader.getInstance().init(config);
		}
	}

}
