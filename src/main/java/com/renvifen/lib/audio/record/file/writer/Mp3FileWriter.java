/*
 * Encodes raw audio into an MP3 file. initParmars replaces any file at the path, opens the Mp3File
 * and the Mp3Encoder, and throws if the encoder does not open. write encodes each buffer and
 * appends the result, and closeWirter flushes the encoder.
 */
package com.renvifen.lib.audio.record.file.writer;

import com.renvifen.lib.audio.record.file.encoder.Mp3Encoder;
import com.renvifen.lib.audio.record.file.mp3.Mp3File;

import java.io.File;

/**
 * 原始音频转化为MP3文件写.
 * 
 *
 */
public class Mp3FileWriter extends AudioFileWriter{

    private Mp3File mp3File = null;
    
    public static Factory getFactory(){
	return new Factory(){

	    @Override
	    public Mp3FileWriter create() {
		return new Mp3FileWriter();
	    }

	    @Override
	    public String[] getSupportedExtensions() {
		return new String[]{"mp3"};
	    }
	    
	};
    }
    
    @Override
    public void initParmars(String name, int sample, int channels) throws Exception {
	File file = new File(name);
	// An existing file is deleted; otherwise the parent folders are made so that createNewFile can
	// succeed.
	if (file.exists())
	    file.delete();
	else {
	    file.getParentFile().mkdirs();
	}
	file.createNewFile();
	
	mp3File = Mp3File.openForWrite(name, sample, channels);
	
	encode = new Mp3Encoder();
	isEncodeOpened = encode.openEncoder(name, sample, channels);
	if (!isEncodeOpened) {
	    throw new Exception("open mp3 decoder error!");
	}
    }
    
    @Override
    public void closeWirter() throws Exception {
	super.closeWirter();
	// The encoder's last frames go into the file before it is closed. Later writes return 3.
	if (isEncodeOpened) {
	    isEncodeOpened = false;
	    byte[] data = encode.close();
	    mp3File.Write(data, data.length);
	}
	mp3File.close();
    }
    
    @Override
    public int write(byte[] buffer, int len) throws Exception {
	
	// 100 means encoded bytes were written; a closed encoder and a null from encodeData both give
	// 3.
	if (isEncodeOpened) {
	    byte[] data = encode.encodeData(buffer, len);
	    if (data != null) {
		mp3File.Write(data, data.length);
		return 100;
	    }
	}
	
	return 3;
    }
	
}
