/*
 * Picks a decoder by file extension and holds the format fields that subclasses fill in. A static
 * block builds an extension-to-factory map from the WAV and MP3 factories. create looks up the
 * lowercase extension, asks the matching factory for a new decoder and initializes it at the given
 * position, so callers receive a decoder ready to read.
 */
package com.renvifen.lib.audio.record.file.decoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解码器的基类,所有的解码器必须继承该类
 */
public abstract class CommonDecoder implements Decoder {
    protected int channels = 1; // 音频文件的声道
    protected int sampleRate = 44100; //音频文件的采样率
    protected int bitsPerSample = 16;  //音频文件的采样位数
    protected long totalTime = 0; //文件的总时间
    protected long span = 20;  //一个buf所代表的时间,单位 毫秒
    /**
     * Set by initAudioPlayer; Mp3Decoder reopens this path when seeking backwards.
     */
    protected String fileName = null;
    static Factory[] sSubclassFactories = new Factory[] {
            WavDecoder.getFactory(),Mp3Decoder.getFactory()};

    static ArrayList<String> sSupportedExtensions = new ArrayList<String>();

    static HashMap<String, Decoder.Factory> sExtensionMap = new HashMap<String, Decoder.Factory>();

    static {
        // If two factories list the same extension, the later one replaces the earlier in the map,
        // while the list keeps both entries.
        for (Factory f : sSubclassFactories) {
            for (String extension : f.getSupportedExtensions()) {
                sSupportedExtensions.add(extension);
                sExtensionMap.put(extension, f);
            }
        }
    }

    public CommonDecoder() {
    }

    public static Decoder create(String fileName, int position) throws Exception {
        Decoder decoder = null ;
        File f = new File(fileName);
        if (!f.exists()) {
            throw new FileNotFoundException(fileName);
        }
        // Only the last dot-separated part counts, e.g. "Take.1.MP3" gives "mp3"; split drops a
        // trailing empty part, so "take." has one part and returns null.
        String[] components = f.getName().toLowerCase().split("\\."); // 按.号对其进行分解
        if (components.length < 2) {  //判断文件的后缀格式是否正确
            return null;
        }
        Decoder.Factory factory = sExtensionMap.get(components[components.length - 1]);

        if (factory == null) {
            return null;
        }
        decoder = factory.create();  //创建一个Decode
        int ret = decoder.initAudioPlayer(f.getAbsolutePath(),position);
        // A subclass that keeps the base initAudioPlayer returns -1 and so always ends here.
        if (ret<=0){
            throw  new IOException(" decoder open  error!");
        }
        return decoder;
    }

    @Override
    public int initAudioPlayer(String fileName,int StartAddr) throws Exception {
        this.fileName = fileName;
        return -1;
    }

    @Override
    public int getAudioBuf(short[] audioBuffer) throws Exception {
        return 0;
    }


    @Override
    public void close() throws Exception {

    }
}
