/*
 * Keeps a growing capture file open for appending raw bytes through a memory-mapped region.
 * checkIfExist decides whether a usable file is there, createWaveFile opens it and maps the space
 * just past its current end, and writeData copies bytes into that mapping. writeData does nothing
 * until createWaveFile has succeeded.
 */
package com.renvifen.lib.view;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class AtomSpeakerWaveFile {

	private static final int MAXCACHEWAVESIZE = 512 * 1024;
	RandomAccessFile accessFile = null;
	FileChannel channel = null;
	MappedByteBuffer mappedByteBuffer = null;
	private int readWaveFileRecordPosition = 0;
	private byte[] srcData = new byte[MAXCACHEWAVESIZE];

	public static boolean checkIfExist(String filename) {

		boolean exist = true;
		File file = new File(filename);

		if (file.isDirectory()) {
			exist = false;
		} else {
			exist = file.exists();

			if (exist) {

				// A file of 10 bytes or fewer is deleted and reported as missing, so
				// createWaveFile then starts from a new empty file.
				if (file.length() > 10)
					exist = true;
				else {
					file.delete();
					exist = false;

				}
			}
		}

		return exist;
	}

	public void createWaveFile(String filename) throws IOException {

		File file = new File(filename);
		if (!checkIfExist(filename))
			file.createNewFile();

		long offset = file.length();
		// A larger file is mapped for as many bytes as it already holds: a 6,000,000-byte file
		// gets 6,000,000 bytes starting at offset 6,000,000.
		long len = offset;

		if (len < MAXCACHEWAVESIZE * 10) {
			// A file shorter than 5,242,880 bytes (512 KiB times 10) is given that much room after
			// its end, and mapping past the end grows the file to cover it.
			len = MAXCACHEWAVESIZE * 10;
		}
		accessFile = new RandomAccessFile(file, "rw");
		channel = accessFile.getChannel();
		mappedByteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, offset, len);

	}

	public void writeData(byte[] datas) {

		if (mappedByteBuffer != null) {
			// Each put advances the buffer position, so successive calls append; data longer than
			// the remaining mapped space throws BufferOverflowException.
			mappedByteBuffer.put(datas, 0, datas.length);
		}

	}

}
