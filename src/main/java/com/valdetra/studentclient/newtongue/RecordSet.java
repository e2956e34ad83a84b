/*
 * Holds the settings for recordings: a file-name prefix, which RecordUtils.getFilePreName puts
 * first in the name, plus recordtype and savestyle codes that are only stored and returned here.
 */
package com.valdetra.studentclient.newtongue;

public class RecordSet {
    private String srecordprefix;
    private int recordtype;//录音类型
    private int savestyle;
    public RecordSet(String srecordprefix, int recordtype, int savestyle) {
        this.srecordprefix = srecordprefix;
        this.recordtype = recordtype;
        this.savestyle = savestyle;
    }
    public String getSrecordprefix() {
        return srecordprefix;
    }
    public void setSrecordprefix(String srecordprefix) {
        this.srecordprefix = srecordprefix;
    }
    public int getRecordtype() {
        return recordtype;
    }
    public void setRecordtype(int recordtype) {
        this.recordtype = recordtype;
    }
    public int getSavestyle() {
        return savestyle;
    }
    public void setSavestyle(int savestyle) {
        this.savestyle = savestyle;
    }
}
