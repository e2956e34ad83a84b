/*
 * Opens a WAV file through WaveFile and parses the fixed 44-byte canonical header itself. It
 * checks the RIFF, WAVE and fmt tags and reads little-endian fields at fixed offsets. The results
 * fill the inherited riff_header, wave_format and num_samples, and the data chunk size goes into
 * fileBytes. Methods return int codes, with 0 meaning success.
 */
package com.renvifen.lib.audio.record.file.wav;

import java.io.IOException;

public class MyWaveFile extends WaveFile {

	private int fileBytes = 0;

	public MyWaveFile() {
		super();
	}

	/**
	 * Compares dat[offset, end) with comp one character at a time; comp needs at least end -
	 * offset characters or charAt throws.
	 */
	public int Expect(String comp, byte[] dat, int offset, int end) { 
		int i;
		for (i = offset; i < end; ++i) {
			if (dat[i] != comp.charAt(i - offset)) { 
				return 3; // mismatch error
			}
		}
		return 0;
	}

	public int getFileBytes() {
		return this.fileBytes;
	}

	public int Open(String filename, int writing) {
		int err;
		super.Open(filename, writing);
		this.Seek(0);
		// Read a RIFF header
		byte[] header = new byte[44];
		err = Read(header, 44);
		// Verify that the header was valid
		if (err == 0)
			err = Expect("RIFF", header, 0, 4);
		if (err == 0)
			err = Expect("WAVE", header, 8, 12);
		if (err == 0)
			err = Expect("fmt ", header, 12, 16);
		if (err == 0) {
			riff_header = new RiffFile.RiffChunkHeader();
			riff_header.ckID = FourCC("RIFF");
			// Bytes 4 to 7 are assembled low byte first; masking with 0xFF stops negative bytes
			// from sign-extending.
			riff_header.ckSize = (0x00000000 | ((header[7] & 0xFF) << 24) // read the next 4 bytes => the length of the file from here on
					| ((header[6] & 0xFF) << 16) | ((header[5] & 0xFF) << 8)
					| ((header[4] & 0xFF) << 0)); // read the file length -
													// 8
			wave_format = new WaveFile.WaveFormat_Chunk();
			wave_format.header = riff_header;
			wave_format.data = new WaveFile.WaveFormat_ChunkData();
			// Channels are at bytes 22 and 23.
			short chanls = (short) ((header[23] << 8) | (header[22] & 0xFF)); // read the channels
			// Sample rate is at bytes 24 to 27.
			int l = (0x00000000 | (header[27] & 0xFF) << 24)
					| (0x00000000 | (header[26] & 0xFF) << 16)
					| (0x00000000 | (header[25] & 0xFF) << 8)
					| (0x00000000 | (header[24] & 0xFF) << 0);
			// Bits per sample are at bytes 34 and 35.
			short bwide = (short) ((header[35] << 8) | (header[34] & 0xFF));
			wave_format.data.Config(l, bwide, chanls);
			// Reading bytes 40 to 43 as the data size assumes the data chunk directly follows a
			// 16-byte fmt chunk.
			this.fileBytes = (0x00000000 | ((header[43] & 0xFF) << 24)) // read the byte numbers
					| (0x00000000 | ((header[42] & 0xFF) << 16))
					| (0x00000000 | ((header[41] & 0xFF) << 8))
					| (0x00000000 | ((header[40] & 0xFF) << 0));
			err = wave_format.VerifyValidity();
			// For example, 88200 data bytes with 2 channels at 16 bits gives 88200 / 2 / 2 = 22050
			// samples.
			num_samples = this.fileBytes;
			num_samples /= this.NumChannels();
			num_samples /= this.BitsPerSample() / 8;
		}
		return err;
	}

	public long Nums_Sample() {
		return num_samples;
	}

	public int Seek(long pos) {
		return super.Seek(pos);
	}
	
	/**
	 * Returns 0 if at least one byte was skipped, even if fewer than len; returns 4 otherwise or
	 * on IOException.
	 */
	public int skipBytes(int len) {
		try {
			int n = file.skipBytes(len);
			if(n > 0) {
				return 0;
			}
		} catch (IOException e) {
			return 4;
		}
		return 4;
	}

}
