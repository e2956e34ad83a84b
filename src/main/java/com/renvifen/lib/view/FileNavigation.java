/*
 * Draws a path as a row of tappable text segments, one per directory level, so the user can jump
 * back to any earlier level. initPathView rebuilds all child views from a path, first replacing
 * the external storage directory with the SD_ROOT marker, which is shown as a localized folder
 * name. Each segment's tag holds the path up to and including that level. Tapping a segment stores
 * that path in currentPath, reports the path and its last name to the FileNavigationClickListener,
 * and then rebuilds the row from it.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.sdk.R;

import java.io.File;

/**
 * 文件导航
 * 
 */
public class FileNavigation extends LinearLayout {

    private static final int TEXTSIZE = 22;

    /**
     * Label shown on the leading root segment; it is text only, and the root segment's tag is
     * always File.separator.
     */
    public String root = File.separator;

    /**
     * 代替主储存卡路径的节点名
     */
    public static final String SD_ROOT = "sd_root";

    /**
     * Holds the converted form of the path, with SD_ROOT in place of the storage directory,
     * because initPathView overwrites it with the converted path.
     */
    private String currentPath = "/";

    /**
     * Rebuilds the row at once so the new label appears; setCurrentPath below, by contrast, only
     * stores the value and redraws nothing.
     */
    public void setRoot(String root) {
        this.root = root;
        initPathView(currentPath);
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * 获取当前的路径
     * 
     * @return 如：/sd_root/Temp/golf
     */
    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * 设置被点击的监听器
     * 
     * @param clickListener
     */
    public void setFileNavigationClickListener(FileNavigationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FileNavigation(Context context) {
        super(context);
        initPathView(currentPath);
    }

    public FileNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPathView(currentPath);
    }

    public FileNavigation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPathView(currentPath);
    }

    /**
     * May be null; each click handler checks it before calling.
     */
    FileNavigationClickListener clickListener;

    /**
     * 路径被点击的监听器
     */
    public interface FileNavigationClickListener {
        void onFileNavigationClick(String path, String item);
    }

    /**
     * 刷新NavigationView的UI
     * 
     * @param path 根路径 如/sd_root/Temp
     */
    public void initPathView(String path) {
        if (path != null) {
            removeAllViews();
            // replaceAll treats the storage path as a regular expression and replaces every
            // occurrence, not only a leading one.
            if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                // 把root路径转换为 [ sd_root 代替 主储存卡]
                path = path.replaceAll(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        SD_ROOT);
            }
            // 目录为根路径==>只显示 / [重置导航]
            currentPath = path;
            // The bare root "/" gets only this one segment, because "/".split("/") yields an empty
            // array and the loop below adds nothing. For any other path this block is skipped, and
            // the loop's first, empty element makes the root segment instead.
            if (File.separator.equals(path)) {
                TextView textView = new TextView(getContext());
                textView.setId(0);
                textView.setText(root);
                textView.setTag(File.separator);
                textView.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_3));
                textView.setTextSize(FileNavigation.TEXTSIZE);
                textView.setMinWidth(40);
                textView.setPadding(5, 5, 5, 5);
                textView.setCompoundDrawablePadding(-8);
                Drawable right1Drawable = getResources().getDrawable(R.drawable.file_navigation);
                right1Drawable.setBounds(0, 0, right1Drawable.getMinimumWidth(),
                        right1Drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, right1Drawable, null);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.setMargins(5, 0, 5, 0);
                // 点击监听器 点击根路径 重置路径为 /
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For this segment the tag is "/": lastIndexOf gives 0, the substring
                        // after it is empty, so item falls back to "/".
                        String clickPath = (String) v.getTag();
                        // Tapping the level already shown does nothing: there is no callback and
                        // no rebuild.
                        if (clickPath != null && !clickPath.equals(currentPath)) {
                            currentPath = clickPath;
                            // 通知外界 当前路径改变了并刷新了 View
                            int index = currentPath.lastIndexOf(File.separator);
                            String item = currentPath.substring(index + 1);
                            if (item.length() <= 0) {
                                item = File.separator;
                            }
                            // 通知外界
                            if (clickListener != null) {
                                // The listener runs before the row is rebuilt, so during the
                                // callback getCurrentPath already returns the new path while the
                                // old segments are still on screen.
                                clickListener.onFileNavigationClick(currentPath, item);
                            }
                            // 刷新导航
                            initPathView(clickPath);
                        }
                    }
                });
                addView(textView, params);
            }

            // 通过 "/" 分割路径 --> 取出 /sd_root/Temp/pic [传进来的路径原则上为这样的类型]
            String[] paths = path.split(File.separator);
            // 循环显示 [path.length 为4 => "", "sd_root, Temp, pic"]
            for (int i = 0; i < paths.length; i++) {
                // ======== 添加一个textView
                TextView textView = new TextView(getContext());
                // ========
                textView.setId(i);
                textView.setTextColor(getResources().getColorStateList(R.drawable.text_color_selector_3));
                textView.setTextSize(FileNavigation.TEXTSIZE);
                textView.setMinWidth(40);
                textView.setPadding(5, 5, 5, 5);
                textView.setCompoundDrawablePadding(-8);
                Drawable right1Drawable = getResources().getDrawable(R.drawable.file_navigation);
                right1Drawable.setBounds(0, 0, right1Drawable.getMinimumWidth(),
                        right1Drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, right1Drawable, null);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                params.setMargins(5, 0, 5, 0);
                // 点击监听器
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String clickPath = (String) v.getTag();
                        if (clickPath != null && !clickPath.equals(currentPath)) {
                            currentPath = clickPath;
                            // 通知外界 当前路径改变了并刷新了 View
                            String trimmed = currentPath.endsWith(File.separator) ? currentPath
                                    .substring(0, currentPath.length() - 1) : currentPath;
                            // Tags built by packagePath end with a separator, so it is cut off
                            // first. For example, "/sd_root/Temp/" trims to "/sd_root/Temp" and
                            // item is "Temp". The root tag "/" trims to "", lastIndexOf gives -1,
                            // substring(0) is empty, and item becomes "/".
                            int index = trimmed.lastIndexOf(File.separator);
                            String item = trimmed.substring(index + 1);
                            if (TextUtils.isEmpty(item)) {
                                item = File.separator;
                            }
                            // 通知外界
                            if (clickListener != null) {
                                clickListener.onFileNavigationClick(currentPath, item);
                            }
                            // 刷新路径
                            initPathView(clickPath);
                        }
                    }
                });
                // The empty element is the one before the leading separator, so it becomes the
                // root segment, labelled with root and tagged "/". Because split drops trailing
                // empty strings, a path ending in a separator adds no extra segment.
                if (TextUtils.isEmpty(paths[i])) {
                    textView.setText(root);
                    textView.setTag(File.separator);
                } else {
                    // Only the SD_ROOT marker is swapped for the localized name; every other level
                    // shows its own name.
                    textView.setText(paths[i].equals(SD_ROOT) ? ResourceUtils
                            .getString(R.string.sd_folder) : paths[i]);
                    // i is also the index into the split of currentPath inside packagePath, and
                    // currentPath was just set to this same path, so the tag covers exactly levels
                    // 0 to i.
                    textView.setTag(packagePath(currentPath, paths[i], i));
                }
                addView(textView, params);
            }
        }
    }

    /**
     * 获取点击的textView路径，比如： /sd_root/Temp/ppp/panda
     * 点击了ppp [从0开始算起，即：3]，返回其之前（含）所有节点拼成的路径
     * 
     * @param currentPath 宿主路径
     * @param item 点击的路径
     * @param index 点击的索引
     * @return
     */
    private String packagePath(String currentPath, String item, int index) {
        // 根据当前路径获取所有的节点到paths
        String[] paths = currentPath.split(File.separator);
        // Example: currentPath "/sd_root/Temp/pic" with index 2 appends "", then "sd_root", then
        // "Temp", each followed by a separator, giving "/sd_root/Temp/"; the result always ends
        // with a separator.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < index + 1; i++) {
            sb.append(paths[i]).append(File.separator);
        }
        return sb.toString();
    }
}
