/*
 * Picks an audio file writer by the file name's extension and prepares it. A static map built from
 * the subclass factories links each extension to its factory. getWriteInstance creates the writer,
 * places it under the recording folder and lets the subclass open its output. Callers then pass
 * raw audio to write and finish with closeWirter, whose base versions do nothing.
 */
package com.renvifen.lib.audio.record.file.writer;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.audio.record.file.encoder.Encode;

import java.util.HashMap;

/**
 * 录音文件格式转化.
 * 
 *
 */
public abstract class AudioFileWriter {

	static Factory[] sSubclassFactories = { Mp3FileWriter.getFactory(),WaveFileWriter.getFactory() };

	/**用于支持格式转化**/
	static HashMap<String, Factory> sExtensionMap; 
	static {
		sExtensionMap = new HashMap<String, Factory>();
		for (Factory f : sSubclassFactories) {
			for (String extension : f.getSupportedExtensions()) {
				sExtensionMap.put(extension, f);
			}
		}
	}
	/**
	 * 文件格式写入器工厂.
	 * 
	 *
	 */
	public interface Factory {
		AudioFileWriter create();
		String[] getSupportedExtensions();
	}

	protected Encode encode = null;
	protected boolean isEncodeOpened = false;
	
	private String filePath = null;

	/**
	 * 获取文件转化实例.
	 * @param name  统称如：test.pcm
	 * @param sample 采样率
	 * @param channels 声道数
	 * @return
	 * @throws Exception
	 */
	public static AudioFileWriter getWriteInstance(String name, int sample,
			int channels) throws Exception {
		AudioFileWriter writer = null;
		// Example: "Test.MP3" splits into test and mp3 and selects the MP3 factory, while the
		// stored path keeps the original case; a name without a dot yields null.
		String[] components = name.toLowerCase().split("\\.");
		if (components.length >= 2) {
			String extension = components[components.length - 1];
			Factory factory = sExtensionMap.get(extension);

			if (factory != null) {
				writer = factory.create();
				if (writer != null) {
					writer.filePath = RenvifenApplication.LOCAL_AUDIO_RECORD_PATH+"/" +name;
					writer.initParmars(writer.filePath, sample, channels);
				}
			}
		}

		return writer;
	}

	/**
	 * 关闭文件编码.
	 * @throws Exception
	 */
	public void closeWirter() throws Exception {

	}
	
	public int write(byte[] buffer, int len) throws Exception{
		return 0;

	}
	
	/**
	 * 获取生成文件路径.
	 * @return
	 */
	public String fileName() {
		return filePath;
	}

	protected abstract void initParmars(String name,int sample,int channels) throws Exception;

}
