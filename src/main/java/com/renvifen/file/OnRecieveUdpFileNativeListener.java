/*
 * Empty subclass of the progress adapter; every callback does nothing.
 */
package com.renvifen.file;

public class OnRecieveUdpFileNativeListener extends UdpFileProgressUpdateAdapter {

}
