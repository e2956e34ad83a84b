package com.valdetra.studentclient.network.disk;

import android.content.Context;

import com.renvifen.lib.entity.NetDiskFile;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

/**
 * Network disk operations. Results come back through the handler passed to each call. Only upload
 * and download return a RequestHandle, which can be used to cancel the request, and only they
 * declare Exception. Share takes file IDs as one comma-separated string, while delete, move,
 * recover and clean take them as an array. moveFile serves both unsharing and moving to the
 * recycle bin, with targetId as the destination. Directory listing defaults to dirId "" and
 * pageIndex 0.
 */
public interface INetDiskInterface {
	/**
	 * 
	 * @param userId 用户ID
	 * @param diskSpaceHandler  网盘空间回调
	 */
	public void netdiskSpace(String userId , JsonHttpResponseHandler diskSpaceHandler);
	
	/**
	 * 删除网盘文件
	 * @param userId 用户ID
	 * @param netFileId 网盘文件ID
	 * @param deleteHandler 删除网盘文件回调
	 */
	public void deleteNetDiskFiles(String userId ,String[] netFileId, JsonHttpResponseHandler deleteHandler);
	
	/**
	 * 重命名
	 * @param userId 用户ID
	 * @param fileid 文件ID
	 * @param newname 新名称
	 * @param renameHandler 重命名回调
	 */
	public void renameNetDiskFile(String userId , String fileid,String newname , JsonHttpResponseHandler renameHandler);
	
	/**
	 * 搜索文件
	 * @param userId 用户ID
	 * @param fileName 文件名
	 * @param folderId 文件夹ID
	 * @param searchHandler 搜索回调
	 */
	public void searchNetDiskFile(String userId , String fileName,  String folderId, JsonHttpResponseHandler searchHandler);
	

	/**
	 * 分享文件
	 * @param userId 用户ID
	 * @param fileId 多个文件用逗号分隔
	 * @param shareHandler 分享文件回调
	 */
	public void shareNetDiskFiles(String userId  , String fileId, JsonHttpResponseHandler shareHandler);
	
	/**
	 * 取消共享/移动到回收站
	 * @param userId 用户ID
	 * @param fileId 文件ID数组
	 * @param moveHandler 移动到回收站回调()
	 */
	public void moveFile(String userId  , String[] fileId, String targetId, JsonHttpResponseHandler moveHandler);
	
	/**
	 * 新建共享文件夹
	 * @param userId 用户ID
	 * @param parentId 父文件夹ID
	 * @param name 文件夹名
	 * @param path 路径
	 * @param createHandler 创建共享文件夹回调
	 */
	public void createNewNetFolder(String userId , int parentId, String name, String path, JsonHttpResponseHandler createHandler);
	
	/**
	 * 取回回收站文件
	 * 
	 * @param userId
	 * @param netFileId  网盘文件ID
	 * @param recoverRecycleHandler 取回文件回调
	 */
	public void recoverRecycleFiles(String userId , String[] netFileId, JsonHttpResponseHandler recoverRecycleHandler);
	
	/**
	 * 清空回收站
	 * @param userId 用户ID
	 * @param cleanRecycleHandler 清空回收站回调
	 */
	public void cleanRecycleFiles(String userId , String[] netFileId, JsonHttpResponseHandler cleanRecycleHandler);
	
	/**
	 * 上传文件到服务器
	 * @param userId 用户ID
	 * @param url 上传路径
	 * @param localFilePath 本地文件路径
	 * @param uploadhandler 上传回调
	 */
	public RequestHandle uploadFileToServer(final String userId , final String url ,final String localFilePath,final NetDiskFile remoteFile, IUploadInterface uploadhandler
			)throws Exception;
	
	/**
	 * 下载文件
	 * @param ctx
	 * @param url 地址
	 * @param downloadInterface
	 * @return
	 * @throws Exception 
	 */
	public RequestHandle downLoadNetDiskFiles(Context ctx , String url ,String filePath,IDownloadInterface downloadInterface) throws Exception;
	
	
	/**
	 * 获取个人文件目录
	 * @param userId 用户ID
	 * @param dirId 目录ID ，默认传 ""
	 * @param pageIndex  分页页索引， 默认传 0
	 * @param pageSize
	 * @param getDirHandler
	 */
	public void  getUserDirectoryList(String userId , String dirId  , int pageIndex , int pageSize, JsonHttpResponseHandler getDirHandler);
	
	/**
	 * 添加文件了解更多
	 * @param userId 用户ID
	 * @param fileId 文件ID
	 * @param addNoteHandler
	 */
	public void addNote(String userId , String fileId , JsonHttpResponseHandler addNoteHandler);
}
