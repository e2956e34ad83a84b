package com.renvifen.liblame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvifen.lib.audio.record.file.decoder.CommonDecoder;
import com.renvifen.lib.audio.record.file.decoder.Decoder;
import com.renvifen.lib.audio.record.file.encoder.Mp3Encoder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A recording the app encodes to MP3 plays back through its MP3 decoder at the recorded rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Mp3RoundTripTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recordedMp3PlaysBack() throws Exception {
		int rate = 16000;
		byte[] pcm = new byte[rate * 2];
		for (int i = 0; i < rate; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / rate));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		File mp3 = tmp.newFile("speech.mp3");
		Mp3Encoder encoder = new Mp3Encoder();
		encoder.openEncoder(mp3.getPath(), rate, 1);
		FileOutputStream out = new FileOutputStream(mp3);
		out.write(encoder.encodeData(pcm, pcm.length));
		out.close();
		encoder.close();

		Decoder decoder = CommonDecoder.create(mp3.getPath(), 0);
		assertEquals(rate, decoder.getAudioSamplerate());
		short[] buf = new short[2048];
		int samples = 0;
		int loudest = 0;
		int n;
		while ((n = decoder.getAudioBuf(buf)) > 0) {
			samples += n;
			for (int i = 0; i < n; i++) {
				loudest = Math.max(loudest, Math.abs(buf[i]));
			}
		}
		decoder.close();
		assertTrue(samples > rate / 2);
		assertTrue(loudest > 4000);
	}
}
