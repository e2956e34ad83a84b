package com.lanlerel.filecast;

/**
 * Every call after createRecv takes the long handle it returned, until deleteRecv.
 */
public class EmtFileCast {

	/**
	 * Passed to createRecv to receive file size, progress and completion reports.
	 */
	public interface FileCastCallback {
		/** 接受文件大小 */
		public void onTransformSize(long size);

		/** 接受文件状态和进度回调 */
		public void onTransformFile(int totalSize, String fileName, long filePos);

		/** 接受文件下载完成通知 */
		public void onTransformComplete(boolean successed);
	};

	/**
	 * Codes returned by getLastError.
	 */
	public static final int ERROR_NONE = 0;// 文件传送，没有错误
	public static final int ERROR_NETWORK = 1;// 文件传送，网络错误
	public static final int ERROR_LOCALCREATE = 2;// 文件传送，本地创建文件错误
	public static final int ERROR_LOCALWRITE = 3;// 文件传送，本地写文件错误

	// 接口函数------------------------------------------------------
	/** 创建文件传送接收端 */
	public static native long createRecv(FileCastCallback cb);

	/**
	 * 设置文件的保存路径
	 * 
	 * @param path
	 *            文件路径名
	 */
	public static native void setRecvDir(long nativeobj, String path);

	/** 设置接收文件地址、端口, 在接收文件前调用 */
	public static native void setRecvAddr(long nativeobj, String ip, int port);

	/** 开启文件接收线程 */
	public static native boolean startRecv(long nativeobj);

	/** 取得最后一次错误 */
	public static native int getLastError(long nativeobj);

	/** 销毁文件传送接受端 */
	public static native void deleteRecv(long nativeobj);
}
