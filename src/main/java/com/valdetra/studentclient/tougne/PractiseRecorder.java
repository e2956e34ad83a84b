package com.valdetra.studentclient.tougne;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.ToneGenerator;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The student's own voice in a practice (spoken practice, movie dubbing): records the microphone
 * into a track as long as the source (setfileLen, in ms) at the position the student chose, and
 * plays that track back from a position. Recording at a position overwrites only that stretch, so
 * sentences can be redone one by one. The track is kept as raw 16 kHz mono PCM and, when a record
 * name is set, written to that file after each recording.
 */
public class PractiseRecorder {

	public interface OnRecordData {
		void onRecord(short[] datas, int posotion);
		void onRecordUpdate(int posotion);
		void updateProgress(int posotion);
	}

	public interface OnPlayBack {
		void onPlayEnd();
		void onPlaytimeChange(int position);
	}

	private static final int SAMPLE_RATE = 16000;
	private static final int SAMPLES_PER_MS = SAMPLE_RATE / 1000;

	private OnRecordData onRecordData;
	private OnPlayBack onPlayBack;
	private short[] track = new short[0];
	private String recordName;
	private int playType = 2;
	private volatile boolean recording = false;
	private volatile boolean playing = false;
	private Thread worker;

	public void setOnRecordData(OnRecordData onRecordData) {
		this.onRecordData = onRecordData;
	}

	public void OnPlayBack(OnPlayBack onPlayBack) {
		this.onPlayBack = onPlayBack;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	/**
	 * 1 plays only the source, so the own voice stays silent on play back; 2 and 3 play it.
	 */
	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void initRecorder(Context context) {
		stopRecord();
		stopPlayBack();
	}

	/** The source's length in ms; the own track is cut or padded to it. */
	public synchronized void setfileLen(int lenMs) {
		short[] resized = new short[Math.max(0, lenMs) * SAMPLES_PER_MS];
		System.arraycopy(track, 0, resized, 0, Math.min(track.length, resized.length));
		track = resized;
	}

	public void playTipSound() {
		try {
			ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startRecord(final int posMs) {
		stopPlayBack();
		stopRecord();
		recording = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int bufSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT), 1024);
				AudioRecord record = null;
				try {
					record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
					record.startRecording();
					short[] buf = new short[bufSize / 2];
					int pos = Math.max(0, posMs) * SAMPLES_PER_MS;
					while (recording) {
						int n = record.read(buf, 0, buf.length);
						if (n <= 0) {
							break;
						}
						synchronized (PractiseRecorder.this) {
							if (pos >= track.length) {
								break;
							}
							int count = Math.min(n, track.length - pos);
							System.arraycopy(buf, 0, track, pos, count);
							pos += count;
						}
						if (onRecordData != null) {
							short[] datas = new short[n];
							System.arraycopy(buf, 0, datas, 0, n);
							onRecordData.onRecord(datas, pos / SAMPLES_PER_MS);
							onRecordData.onRecordUpdate(pos / SAMPLES_PER_MS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (record != null) {
						try {
							record.stop();
						} catch (Exception e) {
						}
						record.release();
					}
					recording = false;
					saveTrack();
				}
			}
		});
		worker.start();
	}

	public void stopRecord() {
		recording = false;
		join();
	}

	public void playBack(final int posMs) {
		stopRecord();
		stopPlayBack();
		playing = true;
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				int bufSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT), 1024);
				AudioTrack out = null;
				boolean ended = false;
				try {
					out = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
					if (playType == 1) {
						out.setStereoVolume(0f, 0f);
					}
					out.play();
					int pos = Math.max(0, posMs) * SAMPLES_PER_MS;
					short[] buf = new short[bufSize / 2];
					while (playing) {
						int count;
						synchronized (PractiseRecorder.this) {
							count = Math.min(buf.length, track.length - pos);
							if (count > 0) {
								System.arraycopy(track, pos, buf, 0, count);
							}
						}
						if (count <= 0) {
							ended = true;
							break;
						}
						out.write(buf, 0, count);
						pos += count;
						if (onPlayBack != null) {
							onPlayBack.onPlaytimeChange(pos / SAMPLES_PER_MS);
						}
						if (onRecordData != null) {
							onRecordData.updateProgress(pos / SAMPLES_PER_MS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.stop();
						} catch (Exception e) {
						}
						out.release();
					}
					playing = false;
				}
				if (ended && onPlayBack != null) {
					onPlayBack.onPlayEnd();
				}
			}
		});
		worker.start();
	}

	public void stopPlayBack() {
		playing = false;
		join();
	}

	public void release() {
		stopRecord();
		stopPlayBack();
		onRecordData = null;
		onPlayBack = null;
	}

	private void join() {
		Thread t = worker;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized void saveTrack() {
		if (recordName == null || recordName.length() == 0) {
			return;
		}
		File file = new File(recordName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] bytes = new byte[track.length * 2];
			for (int i = 0; i < track.length; i++) {
				bytes[2 * i] = (byte) (track[i] & 0xff);
				bytes[2 * i + 1] = (byte) ((track[i] >> 8) & 0xff);
			}
			fos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
