/*
 * Collects local files of one requested category into a list of NetDiskFile entries on a
 * background thread, then hands that list to a file list view and an optional callback on the UI
 * thread. doInBackground picks the source from its first argument: MediaStore queries for images,
 * video and audio, MIME-type or extension queries over the external volume for documents, question
 * files and media, or a recursive directory walk for .srt subtitles. Every non-null cursor is
 * converted row by row by one of the handle*Cursor methods, which also closes it. When the task
 * ends, onPostExecute or onCancelled notifies the callback and drops the references the task held,
 * so a callback must be set before execution finishes.
 */
package com.valdetra.studentclient.network.disk;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.webkit.MimeTypeMap;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean.NetworkDiskFileType;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.view.NetDiskFileListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Needed because handleQuestionCursor calls toLowerCase without a Locale when it checks for the
 * exs extension.
 */
@SuppressLint("DefaultLocale")
public class MyLoadTask extends AsyncTask<NetworkDiskFileType, Void, LinkedList<NetDiskFile>> {

    /**
     * Receives the finished list through bindData; it may be null, in which case the result only
     * reaches the callback. It is cleared in onPostExecute so the completed task no longer
     * references the view.
     */
    private NetDiskFileListView diskFileListView;

    /**
     * Optional listener; every use is null-checked, and it is cleared after onPostExecute or
     * onCancelled, so each task instance reports completion or cancellation at most once.
     */
    private TaskCallback taskCallback;

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    /**
     * A callback set after the task has finished is never invoked, because both end hooks have
     * already run and cleared the field.
     */
    public void setTaskCallback(TaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }

    /**
     * The view may be null; no query runs until execute is called on the task.
     */
    public MyLoadTask(NetDiskFileListView diskFileListView) {
        super();
        this.diskFileListView = diskFileListView;
    }

    /**
     * Runs off the UI thread and does not touch diskFileListView. Only params[0] is read; with no
     * argument, or with a type not matched below, the result is the empty list created here, so
     * the returned list is never null.
     */
    @Override
    protected LinkedList<NetDiskFile> doInBackground(NetworkDiskFileType... params) {
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        if (params.length > 0) {
            switch (params[0]) {
            case image:
                // Uses the application context for the query; if the query returns a null cursor
                // the handler returns an empty list.
                diskFiles = handleImagesCursor(SdcardMananger.queryImagesFormSdcard(RenvifenApplication.getRenvifenApp(), Images.Media.EXTERNAL_CONTENT_URI, null));
                break;
            case video:
                diskFiles = handleVideoCursor(SdcardMananger.queryVideosFormSdcard(RenvifenApplication.getRenvifenApp(), Video.Media.EXTERNAL_CONTENT_URI, null, null, null));
                break;
            case audio:
                diskFiles = handleAudioCursor(SdcardMananger.queryAudiosFormSdcard(RenvifenApplication.getRenvifenApp(), Audio.Media.EXTERNAL_CONTENT_URI, null));
                break;

            // Builds the MIME-type filter from a fixed extension list; any extension the platform
            // MimeTypeMap cannot map returns null and is skipped, so the array holds only known
            // types. For example, if "wps" and "et" have no mapping, the array ends up two entries
            // shorter than the list of extensions checked.
            case document:
                ArrayList<String> temp = new ArrayList<String>();
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("html") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("html"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("mhtml") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mhtml"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("wps") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("wps"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("et") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("et"));
                }
                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("dps") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("dps"));
                }

                if (MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml") != null) {
                    temp.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension("xml"));
                }
                // toArray fills the pre-sized array and returns it, giving a String[] of exactly
                // temp.size() entries.
                String[] mimetypes = new String[temp.size()];
                mimetypes = temp.toArray(mimetypes);
                // Matches files on the "external" volume whose MIME type is any of the collected
                // types; rows are converted by handleFileCursor, which names each file from its
                // title plus the suffix of its path.
                diskFiles = handleFileCursor(SdcardMananger.queryFileByMimeTypeAndPositon(RenvifenApplication.getRenvifenApp(), "external", mimetypes, null));
                break;
            case question:
                // The query selects by the .exs extension, and handleQuestionCursor checks each
                // row's extension again before keeping it.
                diskFiles = handleQuestionCursor(SdcardMananger.queryFileByExtension(RenvifenApplication.getRenvifenApp(), "external", ".exs", null));
                break;

            case media: // 媒体资源包括视频、音频和.cprjx文件
                // All three queries run before anything is appended; each handler returns its own
                // list with its cursor already closed.
                LinkedList<NetDiskFile> tempData = handleVideoCursor(SdcardMananger.queryVideosFormSdcard(RenvifenApplication.getRenvifenApp(), Video.Media.EXTERNAL_CONTENT_URI, null, null, null));
                LinkedList<NetDiskFile> tempData2 = handleAudioCursor(SdcardMananger.queryAudiosFormSdcard(RenvifenApplication.getRenvifenApp(), Audio.Media.EXTERNAL_CONTENT_URI, null));
                LinkedList<NetDiskFile> tempData3 = handleFileCursor(SdcardMananger.queryFileByExtension(RenvifenApplication.getRenvifenApp(), "external", ".cprjx", null));
                // Appended audio first, then video, then .cprjx files, so the combined order
                // differs from the order of the queries above.
                diskFiles.addAll(tempData2);
                diskFiles.addAll(tempData);
                diskFiles.addAll(tempData3);
                break;
            case srt:
                // Walks the file system from a fixed root instead of querying MediaStore, filling
                // diskFiles in place; a missing or unreadable root leaves it empty.
                scanSdcardFile("/mnt/sdcard/", diskFiles);
                break;
            default:
                break;
            }
        }

        return diskFiles;
    }
    
    /**
     * 递归扫描目录下的.srt字幕文件
     */
    public LinkedList<NetDiskFile> scanSdcardFile(String path, LinkedList<NetDiskFile> diskFiles) {
        // Appends matches into the caller's list and returns that same list, so the recursive
        // calls below need not use their return value. A path that does not exist or is not a
        // directory returns the list unchanged.
        File dir = new File(path);
        File[] files = null;
        if (!dir.exists() || !dir.isDirectory()) {
            return diskFiles;
        } else {
            files = dir.listFiles();
            // listFiles returns null when the directory cannot be read, which ends this branch
            // without an error.
            if (files == null) {
                return diskFiles;
            }

            for (File file : files) {
                if (file == null) {
                    continue;
                }

                if (!file.isDirectory()) {
                    // The suffix test is case-sensitive: "movie.srt" matches while "movie.SRT"
                    // does not.
                    if (file.getAbsolutePath().endsWith(".srt")) {
                        NetDiskFile object = new NetDiskFile();
                        // Entries built here carry the modification time in milliseconds as a
                        // string and no thumbnail, since no MediaStore row backs them.
                        object.setTime(file.lastModified() + "");
                        object.setFileSize(file.length());
                        object.setId(String.valueOf(""));
                        object.setThumbnailsPath(null);
                        object.setName(file.getName());
                        object.setPath(file.getAbsolutePath());
                        diskFiles.add(object);
                    }
                } else {
                    // Descends depth first, so matches inside a subdirectory are added at that
                    // directory's position in the listing order.
                    scanSdcardFile(file.getAbsolutePath(), diskFiles);
                }
            }
        }
        return diskFiles;
    }

    /**
     * Forwards progress to the callback on the UI thread; progress carries no values, so the
     * callback only learns that an update happened.
     */
    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (taskCallback != null) {
            taskCallback.onProgressUpdate();
        }
    }

    /**
     * Runs on the UI thread in place of onPostExecute once the task is cancelled; the result is
     * not bound to the view, only passed to the callback, which is then cleared.
     */
    @Override
    protected void onCancelled(LinkedList<NetDiskFile> result) {
        super.onCancelled(result);
        if (taskCallback != null) {
            taskCallback.onCancelled(result);
        }
        taskCallback = null;
    }

    /**
     * Binds the list to the view before notifying the callback, so the callback sees the view
     * already populated; both references are then cleared so the finished task keeps neither
     * alive.
     */
    @Override
    protected void onPostExecute(LinkedList<NetDiskFile> result) {
        super.onPostExecute(result);
        if (diskFileListView != null) {
            diskFileListView.bindData(result);
        }

        if (taskCallback != null) {
            taskCallback.onPostExecute(result);
        }
        diskFileListView = null;
        taskCallback = null;
    }


    /**
     * 将图片游标转换为对应的数据结构
     */
    private LinkedList<NetDiskFile> handleImagesCursor(Cursor cursor) {
        // Reads every row in cursor order, looking up each column index again per row. Both the
        // path and thum come from the DATA column, so the thumbnail path is the image file itself.
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取图片的ID
                int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                // 获取图片的名称
                String fileName = cursor.getString(cursor.getColumnIndex(Images.Media.DISPLAY_NAME));
                // 获取文件大小
                int fileSize = cursor.getInt(cursor.getColumnIndex(Images.Media.SIZE));
                // 获取图片的路径
                String filePath = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                // 获取缩略图的路径
                String thum = cursor.getString(cursor.getColumnIndex(Images.Media.DATA));
                // 获取文件最后一次修改时间
                long lastModify = 0;
                // If a file listed by MediaStore is no longer on disk, the time stays 0 and the
                // row is still kept.
                File file = new File(filePath);
                if (file.exists()) {
                    lastModify = file.lastModified();
                }

                NetDiskFile diskFile = new NetDiskFile();
                diskFile.setTime(String.valueOf(lastModify));
                diskFile.setFileSize(fileSize);
                diskFile.setId(String.valueOf(id));
                diskFile.setThumbnailsPath(thum);
                diskFile.setName(fileName);
                diskFile.setPath(filePath);
                diskFiles.add(diskFile);
            }
            // The cursor is closed only after all rows are read; a null cursor yields an empty
            // list and nothing to close.
            cursor.close();
            return diskFiles;
        } else {
            return diskFiles;
        }
    }

    /**
     * 将音频文件游标转换为对应的数据结构
     */
    private LinkedList<NetDiskFile> handleAudioCursor(Cursor cursor) {
        // Same row mapping as handleImagesCursor, except that no thumbnail path is set for audio
        // entries.
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取音频的ID
                int id = cursor.getInt(cursor.getColumnIndex(Audio.Media._ID));
                // 获取音频的名称
                String fileName = cursor.getString(cursor.getColumnIndex(Audio.Media.DISPLAY_NAME));
                // 获取文件大小
                int fileSize = cursor.getInt(cursor.getColumnIndex(Audio.Media.SIZE));
                // 获取音频的路径
                String filePath = cursor.getString(cursor.getColumnIndex(Audio.Media.DATA));
                // 获取文件最后一次修改时间
                long lastModify = 0;
                File file = new File(filePath);
                if (file.exists()) {
                    lastModify = file.lastModified();
                }

                NetDiskFile diskFile = new NetDiskFile();

                diskFile.setTime(String.valueOf(lastModify));
                diskFile.setFileSize(fileSize);
                diskFile.setId(String.valueOf(id));
                diskFile.setName(fileName);
                diskFile.setPath(filePath);
                diskFiles.add(diskFile);
            }
            cursor.close();
            return diskFiles;
        } else {
            return diskFiles;
        }
    }

    /**
     * 将视频文件游标转换为对应的数据结构
     */
    private LinkedList<NetDiskFile> handleVideoCursor(Cursor cursor) {
        // Same row mapping as handleImagesCursor; thum is again read from the DATA column, so it
        // holds the video file's own path.
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取视频的ID
                int id = cursor.getInt(cursor.getColumnIndex(Video.Media._ID));
                // 获取视频的名称
                String fileName = cursor.getString(cursor.getColumnIndex(Video.Media.DISPLAY_NAME));
                // 获取文件大小
                int fileSize = cursor.getInt(cursor.getColumnIndex(Video.Media.SIZE));
                // 获取视频的路径
                String filePath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                // 获取缩略图的路径
                String thum = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                // 获取文件最后一次修改时间
                long lastModify = 0;
                File file = new File(filePath);
                if (file.exists()) {
                    lastModify = file.lastModified();
                }

                NetDiskFile diskFile = new NetDiskFile();

                diskFile.setTime(String.valueOf(lastModify));
                diskFile.setFileSize(fileSize);
                diskFile.setId(String.valueOf(id));
                diskFile.setThumbnailsPath(thum);
                diskFile.setName(fileName);
                diskFile.setPath(filePath);
                diskFiles.add(diskFile);
            }
            cursor.close();
            return diskFiles;
        } else {
            return diskFiles;
        }
    }

    /**
     * 将题目游标转换为对应的数据，只保留.exs文件
     */
    private LinkedList<NetDiskFile> handleQuestionCursor(Cursor cursor) {
        // Each row is mapped in full before the extension test, so rows that are later dropped
        // still pay for the file lookup of their modification time.
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        // Used by the question case; it drops every row that is not an .exs file.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取文件的ID
                int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                // 获取文件的标题
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                // 获取文件大小
                int fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                // 获取文件的路径
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                // 获取文件最后一次修改时间
                long lastModify = 0;
                File file = new File(filePath);
                if (file.exists()) {
                    lastModify = file.lastModified();
                }

                NetDiskFile diskFile = new NetDiskFile();
                diskFile.setTime(String.valueOf(lastModify));
                diskFile.setFileSize(fileSize);
                diskFile.setId(String.valueOf(id));
                // 标题不含后缀，拼接路径中带点的后缀作为名称
                if (filePath.lastIndexOf(".") > 0 && filePath.lastIndexOf(".") < filePath.length()) {
                    // For TITLE "unit3" and DATA "/sdcard/exam/unit3.exs", lastIndexOf finds the
                    // final dot and the name becomes "unit3.exs"; a path with no dot gives -1 and
                    // the title is used alone.
                    diskFile.setName(fileName + filePath.substring(filePath.lastIndexOf(".")));
                } else {
                    diskFile.setName(fileName);
                }
                diskFile.setPath(filePath);

                // The extension is lowercased before the comparison, so "Quiz.EXS" is kept as well
                // as "quiz.exs".
                if ("exs".equals(HelperUtils.getExtension(filePath).toLowerCase())) {
                    diskFiles.add(diskFile);
                }
            }
            cursor.close();
            return diskFiles;
        } else {
            return diskFiles;
        }
    }

    /**
     * 将文件游标转换为对应的数据
     */
    private LinkedList<NetDiskFile> handleFileCursor(Cursor cursor) {
        // Used for the document and .cprjx queries; unlike handleQuestionCursor it keeps every row
        // the query returns. A null cursor yields an empty list.
        LinkedList<NetDiskFile> diskFiles = new LinkedList<NetDiskFile>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 获取文件的ID
                int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                // 获取文件的标题
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                // 获取文件大小
                int fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                // 获取文件的路径
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                // 获取文件最后一次修改时间
                long lastModify = 0;
                File file = new File(filePath);
                if (file.exists()) {
                    lastModify = file.lastModified();
                }
                // 获取缩略图的路径
                String thum = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                NetDiskFile diskFile = new NetDiskFile();
                diskFile.setTime(String.valueOf(lastModify));
                diskFile.setFileSize(fileSize);
                diskFile.setId(String.valueOf(id));
                diskFile.setThumbnailsPath(thum);
                // 标题不含后缀，拼接路径中带点的后缀作为名称
                if (filePath.lastIndexOf(".") > 0 && filePath.lastIndexOf(".") < filePath.length()) {
                    // Same naming rule as handleQuestionCursor: with TITLE "notes" and DATA
                    // "/sdcard/docs/notes.pdf" the name becomes "notes.pdf".
                    diskFile.setName(fileName + filePath.substring(filePath.lastIndexOf(".")));
                } else {
                    diskFile.setName(fileName);
                }

                diskFile.setPath(filePath);
                diskFiles.add(diskFile);
            }
            cursor.close();
            return diskFiles;
        } else {
            return diskFiles;
        }
    }

    /**
     * Called from AsyncTask's UI-thread hooks; onPostExecute receives the same list just bound to
     * the view, and onCancelled receives the result AsyncTask passes on cancellation, which may be
     * null if doInBackground did not complete.
     */
    public interface TaskCallback {

        public void onPostExecute(LinkedList<NetDiskFile> data);

        public void onProgressUpdate();

        public void onCancelled(LinkedList<NetDiskFile> data);

    }

}
