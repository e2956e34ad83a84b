/*
 * Shows the files of one directory in a list and reloads it each time a new directory path is set.
 * setCurrentPath starts a background task that reads the directory through HelperUtils.getFiles
 * and sorts the entries. Back on the UI thread, the task copies them into the list the adapter was
 * built with and tells the adapter to redraw. Item clicks and long clicks go to listeners set from
 * outside, while checkbox clicks and checkbox visibility are handed to the adapter.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.ui.adapter.FileBrowserAdapter;
import com.renvifen.lib.ui.listeners.OnCheckBoxClickListener;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 由文件夹资源管理器适配器加载过来的数据
 * 
 */
public class FileBrowserView extends LinearLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private ListView fileListView = null;

    private LayoutInflater inflater = null;

    /**
     * Filled in place by the load task's onPostExecute; the adapter is constructed with this same
     * list object.
     */
    private ArrayList<FileInformation> files = null;
    
    /**
     * Only a starting value: no load runs for it until setCurrentPath is called, so the list is
     * empty after construction.
     */
    private String currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private FileBrowserAdapter browserAdapter = null;

    private ImageView imageView = null;
    
    private AdapterView.OnItemClickListener clickListener;
    
    private OnCheckBoxClickListener boxClickListener;

    private AdapterView.OnItemLongClickListener itemLongClickListener;

    MyAsyncTask loadTask = null;

    public FileBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, and the returned root is this view itself.
        LinearLayout root = (LinearLayout) inflater.inflate(
                R.layout.file_browser_layout, this);
        fileListView = (ListView) root.findViewById(R.id.file_list_view);
        imageView = (ImageView) root.findViewById(R.id.haveNosubFiles);
        // Starts hidden, and setCurrentPath hides it again and shows the list on every call.
        imageView.setVisibility(GONE);
        files = new ArrayList<FileInformation>();
        browserAdapter = new FileBrowserAdapter(context, R.layout.file_browser_item, files,null);
        fileListView.setAdapter(browserAdapter);
        fileListView.setOnItemClickListener(this);
        fileListView.setOnItemLongClickListener(this);
    }


    /**
     * 返回当前的路径
     * 
     * @return
     */
    public String getCurrentPath() {
        return currentPath;
    }
    
    /**
     * 返回文件列表的适配器
     * @return
     */
    public FileBrowserAdapter getBrowserAdapter() {
        return  browserAdapter;
    }

    /**
     * 设置当前的路径执行文件到该路径下
     * 
     * @param currentPath 新的路径
     */
    public void setCurrentPath(String currentPath) {
        imageView.setVisibility(GONE);
        fileListView.setVisibility(VISIBLE);
        File file = new File(currentPath);
        // A path that is not an existing directory, such as a plain file or a missing path, is
        // ignored: currentPath keeps its old value and no load starts, though the list has already
        // been made visible above.
        if (file.isDirectory()) {
            // 获取当前的路径
            this.currentPath = currentPath;

            String path = file .getAbsolutePath();

            // Cancelling the previous task keeps a slower earlier load from overwriting a newer
            // one, because AsyncTask runs onCancelled instead of onPostExecute for a cancelled
            // task, so its results never reach the list.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
                loadTask = null;
            }
            // An AsyncTask instance can be executed only once, so each path change needs a fresh
            // task.
            loadTask = new MyAsyncTask();
            loadTask.execute();
        }
    }

    
    public AdapterView.OnItemClickListener getClickListener() {
        return clickListener;
    }

    
    public OnCheckBoxClickListener getBoxClickListener() {
        return boxClickListener;
    }

    
    public void setBoxClickListener(OnCheckBoxClickListener boxClickListener) {
        this.boxClickListener = boxClickListener;
        if (browserAdapter != null) {
            browserAdapter.setBoxClickListener(this.boxClickListener);
        }
    }
    
    /**
     * 设置列表项的点击监听器
     * @param clickListener
     */
    public void setClickListener(AdapterView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    
    

    public AdapterView.OnItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }


    
    public void setItemLongClickListener(
            AdapterView.OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


    /**
     * 显示CheckBox
     * @param isCheckVisiable
     */
    public void setCheckVisiable(boolean isCheckVisiable) {
        if (browserAdapter != null) {
            browserAdapter.setCheckVisiable(isCheckVisiable);
        }
    }
    /**
     * Loads the directory named by currentPath off the UI thread; the field is read when
     * doInBackground runs, not when the task is created.
     */
    class MyAsyncTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<FileInformation> loaded = null;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Builds a new list sorted by FileInformation's natural ordering; onPostExecute copies it
            // into the shown list. An empty directory leaves the list empty.
            if (files != null && currentPath != null) {
                loaded = new ArrayList<FileInformation>();
                loaded.addAll(HelperUtils.getFiles(currentPath, null));
                Collections.sort(loaded);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // loaded stays null when doInBackground skipped the load; the shown list is then left
            // as it was, but the adapter is still notified.
            if (loaded != null && files != null) {
                files.clear();
                files.addAll(loaded);
            }
            if (browserAdapter != null) {
                // 通知adapter刷新界面
                browserAdapter.notifyDataSetChanged();
            }
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Clicks are forwarded only while the list has entries, whereas long clicks below are
        // forwarded regardless.
        if (files != null && !files.isEmpty()) {
            if (clickListener != null) {
                clickListener.onItemClick(parent, view, position, id);
            }
        }
    }
    
    /**
     * Reads through the adapter, so position is the adapter position that the click callbacks
     * receive.
     */
    public FileInformation getFileAtPosition(int position) {
        FileInformation file = browserAdapter.getItem(position);
        return file;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (itemLongClickListener != null) {
            // The outside listener's return value decides whether the long click counts as
            // handled; with no listener it is reported as not handled.
            return itemLongClickListener.onItemLongClick(parent, view, position, id);
        }
        return false;
    }

}
