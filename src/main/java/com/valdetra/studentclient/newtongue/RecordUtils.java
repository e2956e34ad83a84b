/*
 * Static helpers for naming recordings: a root directory under external storage, shared mutable
 * DirPath and fileName strings, a timestamp formatter and a file-name prefix builder.
 */
package com.valdetra.studentclient.newtongue;

import android.os.Environment;
import android.text.TextUtils;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.newtongue.dialog.ExamDiaglogManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordUtils {
    public static String RecordRootPath = Environment.getExternalStorageDirectory() + "/renvifen/oral";
    public static String DirPath ="";
    public static String fileName ="";

    /**
     * Formats the current time as year.month.day_hour.minute.second, creating a new
     * SimpleDateFormat on each call.
     */
    public static String getFromatDayTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Builds the RecordSet prefix followed by the first non-empty value among registration number,
     * student name and local IP, checked in that order, and then an underscore. Returns an empty
     * string when all three are empty.
     */
    public static String getFilePreName() {
        String filePreName = "";
        String studentName = StudentCoreNetService.stuName;
        String localIp = MyApplication.LOCAL_IP;
        String registerNum = ExamDiaglogManager.registerNumber;
        if (!TextUtils.isEmpty(registerNum)) {
            filePreName = TongueWrap.getRecordSet().getSrecordprefix() + registerNum + "_";
        } else if (!TextUtils.isEmpty(studentName)) {
            filePreName = TongueWrap.getRecordSet().getSrecordprefix() + studentName + "_";
        } else if (!TextUtils.isEmpty(localIp)) {
            filePreName = TongueWrap.getRecordSet().getSrecordprefix() + localIp + "_";
        }
        return filePreName;

    }


}
