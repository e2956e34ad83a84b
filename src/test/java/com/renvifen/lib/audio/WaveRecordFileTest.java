package com.renvifen.lib.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.media.AudioRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.audio.record.file.decoder.CommonDecoder;
import com.renvifen.lib.audio.record.file.decoder.Decoder;
import com.renvifen.lib.audio.record.file.writer.AudioFileWriter;

/**
 * A recording saved as .wav plays back through the decoder that the extension picks: the header
 * the writer gives the file is the one the WAV reader expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WaveRecordFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recordedWavPlaysBack() throws Exception {
		RenvifenApplication.LOCAL_AUDIO_RECORD_PATH = tmp.getRoot().getAbsolutePath();
		AudioFileWriter writer = AudioFileWriter.getWriteInstance("take1.wav", 8000, 1);
		byte[] pcm = new byte[Decoder.DEFAULT_FRAMESIZE * 2];
		pcm[2] = 0x34;
		pcm[3] = 0x12;
		writer.write(pcm, pcm.length);
		writer.closeWirter();

		Decoder decoder = CommonDecoder.create(writer.fileName(), 0);
		assertEquals(8000, decoder.getAudioSamplerate());
		assertEquals(1, decoder.getChannels());
		// Two 4096-byte buffers at 16000 bytes a second, 256 ms each.
		assertEquals(512, decoder.getTotalPlayTime());
		short[] samples = new short[Decoder.DEFAULT_FRAMESIZE / 2];
		assertEquals(Decoder.DEFAULT_FRAMESIZE, decoder.getAudioBuf(samples));
		assertEquals(0x1234, samples[1]);
		decoder.close();
	}

	@Test
	public void recordedMp3KeepsItsLastSecond() throws Exception {
		RenvifenApplication.LOCAL_AUDIO_RECORD_PATH = tmp.getRoot().getAbsolutePath();
		AudioFileWriter writer = AudioFileWriter.getWriteInstance("take2.mp3", 16000, 1);
		byte[] pcm = new byte[16000 * 2];
		for (int i = 0; i < 16000; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		writer.write(pcm, pcm.length);
		writer.closeWirter();

		// The frames the encoder still holds at the end are in the file: one second comes back.
		Decoder decoder = CommonDecoder.create(writer.fileName(), 0);
		short[] buf = new short[2048];
		int samples = 0;
		int n;
		while ((n = decoder.getAudioBuf(buf)) > 0) {
			samples += n;
		}
		decoder.close();
		assertTrue(samples >= 16000);
	}

	@Test
	public void stoppedRecordingReleasesItsAudioRecordAndNextOneRecords() throws Exception {
		RenvifenApplication.LOCAL_AUDIO_RECORD_PATH = tmp.getRoot().getAbsolutePath();
		final LocalRecord record = new LocalRecord(8000, 1);
		final LinkedBlockingQueue<AudioRecord> reads = new LinkedBlockingQueue<AudioRecord>();
		// Every recording is stopped at its first read.
		ShadowAudioRecord.setSourceProvider(r -> {
			record.stopRecording();
			reads.add(r);
			return new ShadowAudioRecord.AudioRecordSource() {};
		});
		try {
			assertTrue(record.startRecording("take3.wav"));
			AudioRecord first = reads.poll(5, TimeUnit.SECONDS);
			for (int i = 0; i < 500 && !record.startRecording("take4.wav"); i++) {
				Thread.sleep(10);
			}
			assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
			// The next recording opens a new one and reads from it.
			assertNotNull(reads.poll(5, TimeUnit.SECONDS));
		} finally {
			ShadowAudioRecord.clearSource();
		}
	}
}
