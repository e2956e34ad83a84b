package com.renvifen.lib.audio.record.file.wav;

/**
 * A PCM WAV file: the format of its samples, and writing one with the canonical 44-byte header
 * whose sizes are filled in on Close.
 */
public class WaveFile extends RiffFile {

	/** The size of the canonical header: RIFF, fmt and data chunk headers. */
	public static final int HEADER_SIZE = 44;

	/** The fields of a PCM fmt chunk. */
	public static class WaveFormat_ChunkData {
		public short wFormatTag = 1;
		public short nChannels = 1;
		public int nSamplesPerSec = 0;
		public int nAvgBytesPerSec = 0;
		public short nBlockAlign = 0;
		public short nBitsPerSample = 0;

		public void Config(int newSamplingRate, short newBitsPerSample, short newNumChannels) {
			nSamplesPerSec = newSamplingRate;
			nChannels = newNumChannels;
			nBitsPerSample = newBitsPerSample;
			nBlockAlign = (short) (nChannels * (nBitsPerSample / 8));
			nAvgBytesPerSec = nSamplesPerSec * nBlockAlign;
		}
	}

	public static class WaveFormat_Chunk {
		public RiffChunkHeader header;
		public WaveFormat_ChunkData data;

		/**
		 * RFE_OK for PCM with 1 or 2 channels of 8 or 16 bits at a positive rate, else RFE_FORMAT.
		 */
		public int VerifyValidity() {
			boolean ok = data != null && data.wFormatTag == 1
					&& (data.nChannels == 1 || data.nChannels == 2)
					&& (data.nBitsPerSample == 8 || data.nBitsPerSample == 16)
					&& data.nSamplesPerSec > 0;
			return ok ? RFE_OK : RFE_FORMAT;
		}
	}

	protected WaveFormat_Chunk wave_format = null;
	/** Samples per channel. */
	protected long num_samples = 0;
	private long dataBytes = 0;

	public WaveFile() {
		super();
	}

	public int SamplingRate() {
		return wave_format.data.nSamplesPerSec;
	}

	public short NumChannels() {
		return wave_format.data.nChannels;
	}

	public short BitsPerSample() {
		return wave_format.data.nBitsPerSample;
	}

	/**
	 * Creates the file for writing PCM samples of the given format, starting with a header whose
	 * sizes Close fills in.
	 */
	public int OpenForWrite(String filename, int samplingRate, short bitsPerSample, short numChannels) {
		wave_format = new WaveFormat_Chunk();
		wave_format.data = new WaveFormat_ChunkData();
		wave_format.data.Config(samplingRate, bitsPerSample, numChannels);
		int err = wave_format.VerifyValidity();
		if (err == RFE_OK) {
			err = Open(filename, RFM_WRITE);
		}
		if (err == RFE_OK) {
			dataBytes = 0;
			num_samples = 0;
			err = super.Write(header(), HEADER_SIZE);
		}
		return err;
	}

	@Override
	public int Write(byte[] data, int n) {
		int err = super.Write(data, n);
		if (err == RFE_OK && fmode == RFM_WRITE) {
			dataBytes += n;
			num_samples = dataBytes / wave_format.data.nBlockAlign;
		}
		return err;
	}

	/**
	 * Closes the file; one written by OpenForWrite gets its RIFF and data sizes first.
	 */
	@Override
	public int Close() {
		int err = RFE_OK;
		if (file != null && fmode == RFM_WRITE) {
			err = Seek(0);
			if (err == RFE_OK) {
				err = super.Write(header(), HEADER_SIZE);
			}
		}
		int closeErr = super.Close();
		return err != RFE_OK ? err : closeErr;
	}

	private byte[] header() {
		WaveFormat_ChunkData d = wave_format.data;
		byte[] h = new byte[HEADER_SIZE];
		putInt(h, 0, FourCC("RIFF"));
		putInt(h, 4, (int) (36 + dataBytes));
		putInt(h, 8, FourCC("WAVE"));
		putInt(h, 12, FourCC("fmt "));
		putInt(h, 16, 16);
		putShort(h, 20, d.wFormatTag);
		putShort(h, 22, d.nChannels);
		putInt(h, 24, d.nSamplesPerSec);
		putInt(h, 28, d.nAvgBytesPerSec);
		putShort(h, 32, d.nBlockAlign);
		putShort(h, 34, d.nBitsPerSample);
		putInt(h, 36, FourCC("data"));
		putInt(h, 40, (int) dataBytes);
		return h;
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, short v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
