/*
 * Describes one file or folder of a network disk listing: ids, path, name, timestamp, directory
 * flags, size, type code, owner, thumbnail path, transfer progress and a checked flag for
 * selection. getFileType maps a file name's extension onto the integer type constants declared
 * here, and equals treats two entries as the same only when both have a path and the paths match.
 */
package com.renvifen.lib.entity;

import android.text.format.DateFormat;

import com.renvifen.lib.utils.HelperUtils;

public class NetDiskFile extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String id;
    private String path;
    private String name;
    /**
     * Kept as text; getTimeFormat reads it as milliseconds since the epoch.
     */
    private String time;
    private int isDir;
    private int ifhassubdir;
    private long fileSize;
    private int type;
    private String userId;
    private String listId;
    private String thumbnailsPath;
    /**
     * Set by callers; no range is enforced here.
     */
    private float progress;
    private boolean isChecked;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    //转换日期格式化
    public String getTimeFormat() {
        // Starts empty so that a failed parse returns an empty string instead of throwing.
        String timeFormat = "";
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text, which the
            // catch absorbs; for "1500" the value is read as 1500 ms after the epoch and formatted
            // with a 24-hour clock in the device time zone.
            timeFormat = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", Long.valueOf(getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timeFormat;

    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public int getIfhassubdir() {
        return ifhassubdir;
    }

    public void setIfhassubdir(int ifhassubdir) {
        this.ifhassubdir = ifhassubdir;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long l) {
        this.fileSize = l;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getThumbnailsPath() {
        return thumbnailsPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Distinct codes from 1 to 7, returned by getFileType and stored in the type field.
     */
    public final static int other = 6;
    public final static int directory = 1;
    public final static int audio = 2;
    public final static int video = 3;
    public final static int image = 4;
    public final static int document = 5;
    public final static int exampaper = 7;

    public static int getFileType(String fileName) {
        // A null name keeps this default, so it comes back as directory (1).
        int nFileType = directory;
        if (fileName != null) {
            // The result is compared with dotted extensions by exact, case-sensitive equals; for
            // example ".png" gives image (4) and ".mkv" gives video (3).
            String szfiletype = HelperUtils.getFileType(fileName);
            if (".jpg".equals(szfiletype) || ".png".equals(szfiletype) || ".bmp".equals(szfiletype)
                    || ".gif".equals(szfiletype)) {
                nFileType = image;
            } else if (".mp4".equals(szfiletype) || ".m4v".equals(szfiletype) || ".avi".equals(szfiletype)
                    || ".rm".equals(szfiletype) || ".rmvb".equals(szfiletype) || ".wmv".equals(szfiletype)
                    || ".3gp".equals(szfiletype) || ".mov".equals(szfiletype) || ".flv".equals(szfiletype)
                    || ".mkv".equals(szfiletype) || ".mpeg".equals(szfiletype) || ".f4v".equals(szfiletype)) {
                nFileType = video;
            } else if (".mp3".equals(szfiletype) || ".wav".equals(szfiletype) || ".wma".equals(szfiletype)
                    || ".asf".equals(szfiletype) || ".mid".equals(szfiletype) || ".midi".equals(szfiletype)
                    || ".ogg".equals(szfiletype) || ".ape".equals(szfiletype) || ".flac".equals(szfiletype)) {
                nFileType = audio;
            } else if (".txt".equals(szfiletype) || ".xml".equals(szfiletype)
                    || ".doc".equals(szfiletype) || ".docx".equals(szfiletype)
                    || ".ppt".equals(szfiletype) || ".pptx".equals(szfiletype)
                    || ".xls".equals(szfiletype) || ".xlsx".equals(szfiletype)
                    || ".pdf".equals(szfiletype) || ".html".equals(szfiletype)
                    || ".mhtml".equals(szfiletype) || ".wps".equals(szfiletype)
                    || ".et".equals(szfiletype) || ".dps".equals(szfiletype)) {
                nFileType = document;
            } else if (".exs".equals(szfiletype) || ".ex".equals(szfiletype)) {
                nFileType = exampaper;
            } else if (".cprjx".equals(szfiletype)) {
                nFileType = document;
            } else {
                // Anything unmatched, including a null result from HelperUtils, becomes other (6).
                nFileType = other;
            }
        }
        return nFileType;
    }


    @Override
    public boolean equals(Object o) {
        // Equality rests only on path; when either path is null the result is false, even when an
        // entry is compared with itself.
        if(o == null){
            return false;
        }
        NetDiskFile temp = (NetDiskFile)o;
        if(temp.getPath() == null || getPath() == null){
            return false;
        }

        return getPath().equals(temp.getPath());
    }

    @Override
    public String toString() {
        // isChecked is left out of the text.
        return "NetDiskFile [id=" + id + ", path=" + path + ", name=" + name + ", time=" + time + ", isDir=" + isDir
                + ", ifhassubdir=" + ifhassubdir + ", fileSize=" + fileSize + ", type=" + type + ", userId=" + userId
                + ", listId=" + listId + ", thumbnailsPath=" + thumbnailsPath + ", progress=" + progress + "]";
    }


}
