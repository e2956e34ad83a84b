package com.renvifen.lib.audio.record.file.writer;

import com.renvifen.lib.audio.record.file.encoder.WavEncoder;
import com.renvifen.lib.audio.record.file.wav.WaveFile;

import java.io.File;

/**
 * 原始音频(16位PCM)写为WAV文件.
 */
public class WaveFileWriter extends AudioFileWriter {

	private static final short BITS_PER_SAMPLE = 16;

	private WaveFile waveFile = null;

	public static Factory getFactory() {
		return new Factory() {

			@Override
			public WaveFileWriter create() {
				return new WaveFileWriter();
			}

			@Override
			public String[] getSupportedExtensions() {
				return new String[] { "wav" };
			}
		};
	}

	@Override
	protected void initParmars(String name, int sample, int channels) throws Exception {
		File file = new File(name);
		if (!file.exists() && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		waveFile = new WaveFile();
		if (waveFile.OpenForWrite(name, sample, BITS_PER_SAMPLE, (short) channels) != 0) {
			throw new Exception("open wav file error!");
		}
		encode = new WavEncoder();
		isEncodeOpened = encode.openEncoder(name, sample, channels);
	}

	@Override
	public void closeWirter() throws Exception {
		super.closeWirter();
		waveFile.Close();
	}

	/**
	 * Returns 100 when the data was written, 3 otherwise, as Mp3FileWriter does.
	 */
	@Override
	public int write(byte[] buffer, int len) throws Exception {
		if (isEncodeOpened) {
			byte[] data = encode.encodeData(buffer, len);
			if (data != null && waveFile.Write(data, len) == 0) {
				return 100;
			}
		}
		return 3;
	}
}
