/*
 * Holds one video part's id, name, creation date text, size, length, chapter path, picture path
 * and program id, with plain accessors and a toString.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

public class VideoPart extends BaseEntity{

    /**
     * Kept fixed so that stored serialized forms stay compatible while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int Id;

    private String Name;

    private String CreateDate;
    
    private int Size;
    
    private int TimeLenght;

    private String ChapterUrl;

    /**
     * Relative path. VideoPartListAdapter puts the stored base address in front of it to load the
     * thumbnail.
     */
    private String PictureUrl;

    private int ProgramId ;

    
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }

    public int getTimeLenght() {
        return TimeLenght;
    }

    public void setTimeLenght(int timeLenght) {
        TimeLenght = timeLenght;
    }

    public String getChapterUrl() {
        return ChapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        ChapterUrl = chapterUrl;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public int getProgramId() {
        return ProgramId;
    }

    public void setProgramId(int programId) {
        ProgramId = programId;
    }

    @Override
    public String toString() {
        // Lists all eight data fields. The serial id is left out.
        return "VideoPart [Id=" + Id + ", Name=" + Name + ", CreateDate="
                + CreateDate + ", Size=" + Size + ", TimeLenght=" + TimeLenght
                + ", ChapterUrl=" + ChapterUrl + ", PictureUrl=" + PictureUrl
                + ", ProgramId=" + ProgramId + "]";
    }
    
}
