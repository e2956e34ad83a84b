/*
 * Pairs a menu icon and name with a category of network-disk content, and turns some categories
 * into file-extension filters. getFilterExts returns the lower-case extensions for a category, or
 * null when it has none, and createFilter wraps that list in a java.io.FileFilter that keeps
 * directories and files whose extension is in the list.
 */
package com.renvifen.lib.entity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class NetworkDiskFileTypeBean extends  BaseEntity  {
    private static final long serialVersionUID = 1L;
    private int icon;
    private String menuName;

    /**
     * Only video, audio, question, media and srt have extension lists; every other value, such as
     * image or document, yields null and so no filter.
     */
    public enum NetworkDiskFileType {
        all, directory, recent, image, video,
        audio, document, question, note, share, recycle,createFolder, delete, rename,
        shareFile,move,cleanRecycle,recover,
        /**
         * 包含视频和音频
         */
        media,
        /**
         * 过滤字幕文件类型
         */
        srt
    }

    ;
    /**
     * New beans default to the directory category.
     */
    private NetworkDiskFileType diskFileType = NetworkDiskFileType.directory;

    /**
     * Builds a new list on every call, so a caller may change the result without affecting other
     * calls.
     */
    public static List<String> getFilterExts( NetworkDiskFileType ntype) {
        List<String> listretList = new ArrayList<>();
        // A null ntype makes the switch on the enum throw NullPointerException.
        switch (ntype) {
            case video: {
                listretList.add("mp4");
                listretList.add("avi");
                listretList.add("wmv");
                listretList.add("rmvb");
                listretList.add("mkv");
                listretList.add("flv");
                listretList.add("rm");
                listretList.add("cprjx");
                listretList.add("vob");
                listretList.add("mpg");
                listretList.add("mpeg");
                listretList.add("3gp");
                listretList.add("m4v");
                listretList.add("asf");
                break;
            }
            case audio: {
                listretList.add("mp3");
                listretList.add("wav");
                break;
            }
            case question: {
                listretList.add("exs");
                listretList.add("ex");
                break;
            }
            case media : {
                // Reuses the video list and appends the audio list, giving 14 + 2 = 16 extensions.
                listretList = getFilterExts(NetworkDiskFileType.video);
                listretList.addAll(getFilterExts(NetworkDiskFileType.audio));
                break;
            }
            case srt : {
                listretList.add("srt");
                break;
            }
        }
        // An empty list becomes null, so callers must test for null rather than for emptiness.
        if (listretList.size() <= 0) {
            listretList = null;
        }
        return listretList;
    }

    public static FileFilter createFilter( final NetworkDiskFileType ntype) {
        final List<String> listext = getFilterExts(ntype);
        // Returns null when the category has no extensions; File.listFiles treats a null filter as
        // accepting every entry.
        if (listext == null) {
            return null;
        }
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                boolean bfound = true;

                final List<String> listvalue = listext;
                // Directories always pass; only files are checked against the extensions.
                if (listvalue != null && !pathname.isDirectory()) {
                    bfound = false;
                    String szfilename = pathname.getName();
                    int npos = szfilename.lastIndexOf('.');
                    // npos > 0 rejects names without a dot and names whose only dot is the first
                    // character, so ".mp4" fails while "a.MP4" is lowered to "mp4" and passes.
                    if (npos > 0) {
                        // Only the text after the last dot counts, so "x.tar.mp3" is matched as
                        // "mp3".
                        String thisextString = szfilename.substring(npos + 1);
                        thisextString = thisextString.toLowerCase();
                        for (String szext : listvalue) {
                            if (szext.equals(thisextString)) {
                                bfound = true;
                                break;
                            }
                        }
                    }
                }
                return bfound;
            }
        };

        return filter;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public NetworkDiskFileType getDiskFileType() {
        return diskFileType;
    }

    public void setDiskFileType(NetworkDiskFileType diskFileType) {
        this.diskFileType = diskFileType;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public String toString() {
        return "NetworkDiskFileTypeBean [icon=" + icon + ", menuName="
                + menuName + ", diskFileType=" + diskFileType + "]";
    }




}
