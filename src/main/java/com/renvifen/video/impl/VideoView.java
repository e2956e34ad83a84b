package com.renvifen.video.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 点播视频的播放视图: 一个 SurfaceView 加一个 MediaPlayer. setVideoPath 之后打开视频,
 * 在 surface 准备好以前发出的 start/seekTo 会在准备完成后执行.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface SurfaceViewListener {
		void onSurfaceCreated(SurfaceHolder holder);

		void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h);

		void onSurfaceDestroyed(SurfaceHolder holder);
	}

	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	private String path;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private boolean prepared = false;
	private boolean startWhenPrepared = false;
	private int seekWhenPrepared = 0;
	private int videoWidth;
	private int videoHeight;

	private SurfaceViewListener surfaceViewListener;
	private MySizeChangeLinstener sizeChangeLinstener;
	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setSurfaceViewListener(SurfaceViewListener listener) {
		this.surfaceViewListener = listener;
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener listener) {
		this.sizeChangeLinstener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		this.onPreparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.onCompletionListener = listener;
	}

	public void setVideoPath(String path) {
		this.path = path;
		seekWhenPrepared = 0;
		openVideo();
	}

	private void openVideo() {
		if (path == null) {
			return;
		}
		release();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					if (onPreparedListener != null) {
						onPreparedListener.onPrepared(mp);
					}
					if (seekWhenPrepared != 0) {
						mp.seekTo(seekWhenPrepared);
						seekWhenPrepared = 0;
					}
					if (startWhenPrepared) {
						mp.start();
						startWhenPrepared = false;
					}
				}
			});
			mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					videoWidth = width;
					videoHeight = height;
					if (videoWidth != 0 && videoHeight != 0) {
						getHolder().setFixedSize(videoWidth, videoHeight);
					}
					if (sizeChangeLinstener != null) {
						sizeChangeLinstener.doMyThings();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (onCompletionListener != null) {
						onCompletionListener.onCompletion(mp);
					}
				}
			});
			mediaPlayer.setDataSource(path);
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
		} else {
			startWhenPrepared = true;
		}
	}

	public void pause() {
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		startWhenPrepared = false;
	}

	public void stopPlayback() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		release();
		startWhenPrepared = false;
	}

	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			seekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getDuration();
		}
		return -1;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
		if (surfaceViewListener != null) {
			surfaceViewListener.onSurfaceCreated(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceHolder = holder;
		if (surfaceViewListener != null) {
			surfaceViewListener.onSurfaceChanged(holder, format, width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
		if (surfaceViewListener != null) {
			surfaceViewListener.onSurfaceDestroyed(holder);
		}
	}
}
