/*
 * Captures the screen as a JPEG through the native ELCPlay call, plays a capture sound, and hides
 * or shows the floating tool panels around the capture. snapScreen hides the panels at once and
 * then posts the capture. When the callback returns data, or returns null, it posts a toast and
 * shows the panels again. On success it also writes the JPEG to the given path. The static
 * NoteDetailActivity.isSaved flag picks between the snapshot messages and the save messages, and
 * it also gates a pen-panel event. All UI work goes through the one shared Handler.
 */
package com.renvifen.studentclient.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.sdk.R;
import com.renvifen.studentclient.floatpanel.FloatWindowService;
import com.renvifen.studentclient.note.NoteDetailActivity;
import com.renvifen.studentclient.pen.PenPannelEvent;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import org.libsdl.app.ELCPlay;

/**
 * 屏幕截图、播放音效
 */
public class ScreenSanpshotUtils {
	/**
	 * Built with no Looper argument, so it binds to the Looper of the thread that first loads this
	 * class; every posted Runnable runs there.
	 */
	static Handler mHandler = new Handler();

	public static void snapScreen(final Context mContext, final String mScreenPicturePath) {
		// The callback never touches views directly; the toasts and the re-shown panels are all
		// posted through mHandler.
		final ELCPlay.snapshotJpgCallback cb = new ELCPlay.snapshotJpgCallback() {
			@Override public void onJpgData(byte[] picdata) {
				if (picdata == null) {
					mHandler.post(new Runnable() {

						@Override public void run() {
							// When isSaved is false the snapshot strings are shown; when true, the
							// save strings are shown.
							if(!NoteDetailActivity.isSaved){
								Toast.makeText(mContext, R.string.snapshot_fail, 3000).show();
							}else{
								Toast.makeText(mContext, R.string.save_failed, 3000).show();
							}
						}
					});
				} else {
					mHandler.post(new Runnable() {

						@Override public void run() {

							if(!NoteDetailActivity.isSaved){
								Toast.makeText(mContext, R.string.snapshot_success, 3000).show();
							}else{
								Toast.makeText(mContext, R.string.save_successful, 3000).show();
							}
						}
					});
				}
				// Runs whether or not capture succeeded, so the panels hidden earlier always come
				// back once the callback fires.
				showToolsView();
				if (picdata != null) {//写进SD卡操作
					Bitmap b = BitmapFactory.decodeByteArray(picdata, 0,
							picdata.length);
					// Any old file is deleted and recreated, so the new JPEG replaces it rather
					// than mixing with earlier content.
					if (FileUtils.isExistFile(mScreenPicturePath)) {
						FileUtils.deleteFile(mScreenPicturePath);
					}
					FileUtils.createFile(mScreenPicturePath);
					File file = new File(mScreenPicturePath);

					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						// The native JPEG bytes are decoded to a Bitmap and re-encoded at quality
						// 100 before writing.
						b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}

			}
		};
		// Hiding runs synchronously before the capture is queued, so the panels are already
		// invisible when the frame is grabbed.
		hiddenToolsView();
		// Even a zero delay defers the capture to a later pass of the message loop, after the
		// current work, including the visibility change, has finished.
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				ELCPlay.screencapSnapshotJpg(
						DisplayUtils.getScreenWidth(mContext),
						DisplayUtils.getScreenHeight(mContext),
						true,
						cb);

			}
		}, 0);
			
	}

	/**
	 * 播放音效
	 * 
	 * @param mContext
	 */
	public static void playSnapshotTipVoice(Context mContext) {
		AssetManager am = mContext.getAssets();
		try {
			// The sound is read straight from the APK assets, so MediaPlayer needs the asset's
			// offset and length inside that descriptor.
			AssetFileDescriptor fd = am.openFd("SnapShot.wav");
			FileDescriptor fs = fd.getFileDescriptor();
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fs, fd.getStartOffset(), fd.getLength());
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 截屏的时候隐藏工具
	 */
	public static void hiddenToolsView() {
		FloatWindowService.getmCustomPannelFloatWindow().setVisible(false);
		FloatWindowService.getmPenPannelFloatWindow().getmPenToolContainerLL().setVisibility(View.INVISIBLE);
	}

	/**
	 * 截图完毕后显示截图工具
	 */
	public static void showToolsView(){
		mHandler.post(new Runnable() {

			@Override public void run() {
				FloatWindowService.getmCustomPannelFloatWindow().setVisible(true);
				FloatWindowService.getmPenPannelFloatWindow().getmPenToolContainerLL().setVisibility(View.VISIBLE);
				// The PenPannelEvent is posted only on API level 21 or higher while isSaved is
				// true.
				if(SdkUtils.isMoreLevel5() 
						&& NoteDetailActivity.isSaved){
					BusProvider.getUIInstance().post(new PenPannelEvent(true));
				}
			}
		});
	}

}
