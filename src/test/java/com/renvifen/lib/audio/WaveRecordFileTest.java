package com.renvifen.lib.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
