/*
 * Keeps a history of file paths in the file_history table, each row holding a path and a
 * millisecond timestamp. Writes go through insert, update and delete on the database of the shared
 * MyDBHelper. Insert removes any row for the same path before adding one, so repeated inserts
 * leave one row per path with the newest time. Reading builds FileInformation objects from the
 * stored paths by asking the file system for each file's size and name.
 */
package com.valdetra.studentclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvifen.lib.db.DB;
import com.renvifen.lib.entity.FileInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserHistoryHelper implements DB<FileInformation>{
    
    /**
     * MyDBHelper.onCreate creates this table. The time column holds System.currentTimeMillis
     * values.
     */
    public static final String CREATE_TABLE_FILE_HISTORY = "create table file_history(" 
        + "id integer primary key autoincrement,"
        + "file_path_name text not null , "
        + "time long);";
    
    private MyDBHelper dbHelper;

    public FileBrowserHistoryHelper(Context context){
        dbHelper = MyDBHelper.getDBHelperInstance(context);
    }

    @Override
    public boolean insert(FileInformation bean) {
        // Deleting first keeps one row per path, because the schema has no unique constraint on
        // file_path_name.
        delete(bean);
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path_name", bean.getPathWithName());
        contentValues.put("time", System.currentTimeMillis());
        return getWritableDatabase().insertOrThrow("file_history", null, contentValues) > 0;
    }
    
    public void insertList(List<FileInformation> beans){
        for(FileInformation bean :beans){
            // A path already stored only gets its time refreshed, and a new path is inserted. Each
            // bean costs one query plus one write.
            if(query(bean.pathWithName)){
                update(bean);
            }else{
                insert(bean);
            }
        }
    }

    @Override
    public boolean update(FileInformation bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("file_path_name", bean.getPathWithName());
        contentValues.put("time", System.currentTimeMillis());
        getWritableDatabase().update("file_history", contentValues, "file_path_name = ? ", new String[]{bean.pathWithName});
        return false;
    }

    @Override
    public boolean delete(FileInformation bean) {
        // A null bean gives a null where clause and null arguments, which makes SQLiteDatabase
        // delete every row, so delete(null) clears the whole history.
        String[] whereArgs = (bean == null || bean.pathWithName.isEmpty()) ? null : new String[]{bean.pathWithName};
        return getWritableDatabase().delete("file_history", buildWhereStr(bean), whereArgs) > 0;
    }

    @Override
    public List<FileInformation> qurey(FileInformation bean) {
        // No selection or ordering is passed, so every row comes back in the order SQLite returns
        // it.
        Cursor cursor = getReadableDatabase().query("file_history", null, null, null, null, null,null);
        if (cursor != null) {
            FileInformation fileInfo;
            String path;
            long time;
            List<FileInformation> lists = new ArrayList<FileInformation>();
            File file;
            while (cursor.moveToNext()) {
                fileInfo = new FileInformation();
                path = cursor.getString(cursor.getColumnIndex("file_path_name"));
                time = cursor.getLong(cursor.getColumnIndex("time"));
                file = new File(path);
                // File.length returns 0 for a path that no longer exists, so files removed from
                // disk still appear, with size 0.
                fileInfo.fileSize = file.length();
                fileInfo.name = file.getName();
                fileInfo.pathWithName = file.getAbsolutePath();
                fileInfo.updateTime = time;
                lists.add(fileInfo);
            }
            cursor.close();
            return lists;
        }
        return null;
    }
    
    /**
     * Returns true when at least one row stores exactly this path. The finally block closes the
     * cursor even if getCount throws.
     */
    public boolean query(String path){
        Cursor cursor = getReadableDatabase().query("file_history", null, "file_path_name = ? ", new String[]{path}, null, null,null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }
    
    // Where clause matching the bean's path; the path itself is bound as an argument
    private String buildWhereStr(FileInformation bean){
        if(bean == null){
            return null;
        }
        StringBuffer sq_select = new StringBuffer(" ");
        
        if (!bean.pathWithName.isEmpty()) {
            sq_select.append(" file_path_name = ?");
        }
        return sq_select.toString();
    }

    @Override
    public boolean delete(int id) {
        return false;
    }

    @Override
    public FileInformation qurey(int id) {
        return null;
    }

    public SQLiteDatabase getReadableDatabase(){
        return dbHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase(){
        return dbHelper.getWritableDatabase();
    }
}
