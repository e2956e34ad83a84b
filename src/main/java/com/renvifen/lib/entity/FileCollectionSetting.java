/*
 * Holds the settings for one file-collection job: the collection target, the name to collect
 * under, which file types count, where to save, and whether to clean the student and teacher
 * directories. It is a plain Serializable bean of getters and setters with no checks, so it can be
 * passed whole between components and every field may be null or default until a caller sets it.
 */
package com.renvifen.lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 文件收集的配置
 */
public class FileCollectionSetting implements Serializable {

    private static final long serialVersionUID = 1L;// 实现 Serializable接口，支持序列化和反序列化
    private String collectionPath;//文件收集目的地
    private String collectionFileName;//文件收集名字（学生姓名）
    /**
     * Stays null until set; isAllType is a separate flag, and nothing here keeps the two
     * consistent.
     */
    private List<FileTypeBean> collectionFileType;//文件收集类型
    private String savePath;//保存的路径
    private boolean isAllType = false;//是否全部类型 默认false
    /**
     * Both cleaning flags default to false; the bean only stores them, and acting on them is left
     * to the code that reads it.
     */
    private boolean isCleanStudentDir = false;
    private boolean isCleanTeacherDir = false;

    public String getCollectionPath() {
        return collectionPath;
    }

    public void setCollectionPath(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    public String getCollectionFileName() {
        return collectionFileName;
    }

    public void setCollectionFileName(String collectionFileName) {
        this.collectionFileName = collectionFileName;
    }

    public List<FileTypeBean> getCollectionFileType() {
        return collectionFileType;
    }

    public void setCollectionFileType(List<FileTypeBean> collectionFileType) {
        this.collectionFileType = collectionFileType;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isAllType() {
        return isAllType;
    }

    public void setAllType(boolean isAllType) {
        this.isAllType = isAllType;
    }

    public boolean isCleanStudentDir() {
        return isCleanStudentDir;
    }

    public void setCleanStudentDir(boolean isCleanStudentDir) {
        this.isCleanStudentDir = isCleanStudentDir;
    }

    public boolean isCleanTeacherDir() {
        return isCleanTeacherDir;
    }

    public void setCleanTeacherDir(boolean isCleanTeacherDir) {
        this.isCleanTeacherDir = isCleanTeacherDir;
    }

    /**
     * Static accessor for the version id; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        // Prints every field, so the type list appears through the toString of each FileTypeBean
        // element.
        return "FileCollectionSetting [collectionPath=" + collectionPath
                + ", collectionFileName=" + collectionFileName
                + ", collectionFileType=" + collectionFileType
                + ", savePath=" + savePath + ", isAllType=" + isAllType
                + ", isCleanStudentDir=" + isCleanStudentDir
                + ", isCleanTeacherDir=" + isCleanTeacherDir + "]";
    }


}
