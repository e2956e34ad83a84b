package com.renvifen.file;

/**
 * @描述 ：文件类型
 * 
 */
public interface FileType {
	/**
	 * 普通文件
	 */
	public static final int TYPE_FILE = 0;
	/**
	 * 共享目录
	 */
	public static final int TYPE_FOLDER = 1;
	/**
	 * 考卷
	 */
	public static final int TYPE_EXAM = 2;
}
