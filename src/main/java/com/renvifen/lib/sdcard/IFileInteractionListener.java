package com.renvifen.lib.sdcard;

import android.content.Context;
import android.view.View;

import java.util.Collection;

/**
 * What FileViewInterHub needs from the screen that shows a file listing: its views, its list of
 * files and a way to reload that list.
 */
public interface IFileInteractionListener {

	View getViewById(int id);

	Context getContext();

	void runOnUiThread(Runnable r);

	void onDataChanged();

	/**
	 * A file (not a directory) was tapped.
	 */
	void onPick(FileInfo f);

	boolean shouldShowOperationPane();

	boolean onOperation(int id);

	String getDisplayPath(String path);

	String getRealPath(String displayPath);

	boolean onNavigation(String path);

	boolean shouldHideMenu(int menu);

	FileIconHelper getFileIconHelper();

	FileInfo getItem(int pos);

	void sortCurrentList(FileSortHelper sort);

	Collection<FileInfo> getAllFiles();

	void addSingleFile(FileInfo file);

	/**
	 * Lists path into the screen's list in the order of sort; false when path is not a directory.
	 */
	boolean onRefreshFileList(String path, FileSortHelper sort);

	int getItemCount();

	void destroy();
}
