package com.renvifen.file;

/**
 * @描述 ：UDT发送文件回调监听
 * 
 */
public class OnSendUdpFileNativeListener extends UdpFileProgressUpdateAdapter {

}
