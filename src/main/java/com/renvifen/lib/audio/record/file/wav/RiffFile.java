package com.renvifen.lib.audio.record.file.wav;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RIFF file opened for reading or writing. The methods return an error code: RFE_OK (0) on
 * success, RFE_FORMAT (3) for content that isn't what was expected, RFE_FILE (4) when the file
 * can't be opened, read or written.
 */
public class RiffFile {

	public static final int RFE_OK = 0;
	public static final int RFE_FORMAT = 3;
	public static final int RFE_FILE = 4;

	/** Open modes. */
	public static final int RFM_UNKNOWN = 0;
	public static final int RFM_WRITE = 1;
	public static final int RFM_READ = 2;

	/** The header of a chunk: its four-character id and the size of what follows it. */
	public static class RiffChunkHeader {
		public int ckID;
		public int ckSize;
	}

	protected RandomAccessFile file = null;
	protected int fmode = RFM_UNKNOWN;
	protected RiffChunkHeader riff_header = null;

	public RiffFile() {
	}

	/**
	 * Opens the file for reading (RFM_READ) or creates it anew for writing (RFM_WRITE).
	 */
	public int Open(String filename, int mode) {
		if (file != null) {
			Close();
		}
		try {
			if (mode == RFM_WRITE) {
				File f = new File(filename);
				if (f.exists()) {
					f.delete();
				}
				file = new RandomAccessFile(f, "rw");
			} else if (mode == RFM_READ) {
				file = new RandomAccessFile(filename, "r");
			} else {
				return RFE_FILE;
			}
		} catch (IOException e) {
			file = null;
			return RFE_FILE;
		}
		fmode = mode;
		return RFE_OK;
	}

	/**
	 * Moves to an absolute byte position in the file.
	 */
	public int Seek(long pos) {
		try {
			file.seek(pos);
			return RFE_OK;
		} catch (Exception e) {
			return RFE_FILE;
		}
	}

	/**
	 * Reads exactly n bytes into data; an error code, RFE_FILE when fewer are left.
	 */
	public int Read(byte[] data, int n) {
		try {
			file.readFully(data, 0, n);
			return RFE_OK;
		} catch (Exception e) {
			return RFE_FILE;
		}
	}

	/**
	 * Reads up to n bytes into data; the number read, 0 at the end of the file, -1 on an error.
	 */
	public int Read2(byte[] data, int n) {
		try {
			int read = file.read(data, 0, n);
			return read < 0 ? 0 : read;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Writes the first n bytes of data at the current position.
	 */
	public int Write(byte[] data, int n) {
		try {
			file.write(data, 0, n);
			return RFE_OK;
		} catch (Exception e) {
			return RFE_FILE;
		}
	}

	public int Close() {
		int err = RFE_OK;
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				err = RFE_FILE;
			}
			file = null;
		}
		fmode = RFM_UNKNOWN;
		return err;
	}

	/**
	 * A four-character code as RIFF stores it (first character in the lowest byte).
	 */
	public static int FourCC(String chunkName) {
		byte[] p = { 0x20, 0x20, 0x20, 0x20 };
		for (int i = 0; i < 4 && i < chunkName.length(); i++) {
			p[i] = (byte) chunkName.charAt(i);
		}
		return (p[0] & 0xff) | ((p[1] & 0xff) << 8) | ((p[2] & 0xff) << 16) | ((p[3] & 0xff) << 24);
	}
}
