package com.renvifen.lib.sdcard;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Runs a file browser screen (an IFileInteractionListener): the storage root and current folder,
 * the path bar, the sort order, the checked files, and copying, moving and new folders.
 *
 * The path bar holds one entry for the root and one for each folder below it down to the current
 * one, each tagged with its path, so its second-to-last entry is the parent folder. Copy and move
 * remember the given files and show the moving bar; its confirm button puts them into the folder
 * shown then. While a move waits, the files being moved are left out of listings.
 */
public class FileViewInterHub {

	/**
	 * The storage roots in the order of the local, SD card and USB buttons.
	 */
	public static final String[] rootsDef = {
			Environment.getExternalStorageDirectory().getPath(),
			"/mnt/extsd",
			"/mnt/usb_storage" };

	private static final int[] ROOT_BUTTONS = {
			R.id.file_browser_left_menu_btn_local_stroy,
			R.id.file_browser_left_menu_btn_sd,
			R.id.file_browser_left_menu_btn_usb };

	private final IFileInteractionListener mFileViewListener;
	private final FileSortHelper mFileSortHelper = new FileSortHelper();
	private final ArrayList<FileInfo> mCheckedFileNameList = new ArrayList<FileInfo>();
	private String mRoot = rootsDef[0];
	private String mCurrentPath = mRoot;
	private boolean mMoveState;
	private boolean mCopyState;
	private FileViewActivity.SelectFilesCallback mSelectFilesCallback;

	public FileViewInterHub(IFileInteractionListener listener) {
		mFileViewListener = listener;
		for (int i = 0; i < ROOT_BUTTONS.length; i++) {
			View button = listener.getViewById(ROOT_BUTTONS[i]);
			if (button != null) {
				button.setTag(rootsDef[i]);
			}
		}
		ListView listView = (ListView) listener.getViewById(R.id.manage_file_list_view);
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onListItemClick(position);
				}
			});
		}
		View confirm = listener.getViewById(R.id.moving_confirm);
		if (confirm != null) {
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onOperationPaste();
				}
			});
		}
		View cancel = listener.getViewById(R.id.moving_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endOperation();
					refreshFileList();
				}
			});
		}
	}

	public String getmRoot() {
		return mRoot;
	}

	/**
	 * Shows root, starting from its top.
	 */
	public void setmRoot(String root) {
		mRoot = root;
		mCurrentPath = root;
		refreshFileList();
	}

	public String getmCurrentPath() {
		return mCurrentPath;
	}

	public FileSortHelper getmFileSortHelper() {
		return mFileSortHelper;
	}

	public void refreshFileList() {
		updateNavigationPane();
		mFileViewListener.onRefreshFileList(mCurrentPath, mFileSortHelper);
	}

	public void onOperationReferesh() {
		refreshFileList();
	}

	public void onSortChanged(FileSortHelper.SortMethod sort) {
		mFileSortHelper.setSortMethod(sort);
		mFileViewListener.sortCurrentList(mFileSortHelper);
	}

	/**
	 * A folder (or the "..." entry) opens; a file is handed to the listener's onPick.
	 */
	private void onListItemClick(int position) {
		FileInfo f = mFileViewListener.getItem(position);
		if (f == null) {
			return;
		}
		if (f.IsDir) {
			mCurrentPath = f.filePath;
			refreshFileList();
		} else {
			mFileViewListener.onPick(f);
		}
	}

	private void updateNavigationPane() {
		LinearLayout nav = (LinearLayout) mFileViewListener.getViewById(R.id.file_browser_top_nav_cotainer);
		if (nav == null) {
			return;
		}
		nav.removeAllViews();
		addNavigationItem(nav, mRoot, mRoot);
		if (mCurrentPath.startsWith(mRoot) && mCurrentPath.length() > mRoot.length()) {
			String path = mRoot;
			for (String name : mCurrentPath.substring(mRoot.length()).split("/")) {
				if (name.length() == 0) {
					continue;
				}
				path = new File(path, name).getPath();
				addNavigationItem(nav, name, path);
			}
		}
	}

	private void addNavigationItem(LinearLayout nav, String name, final String path) {
		TextView item = new TextView(mFileViewListener.getContext());
		item.setText(nav.getChildCount() == 0 ? name : " > " + name);
		item.setTag(path);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPath = path;
				refreshFileList();
			}
		});
		nav.addView(item);
	}

	// ---------------------------------------------------------------- checked files

	/**
	 * Called when a row's check box changes. A caller waiting in startSelectFiles gets the checked
	 * files after every change.
	 */
	public void onFileCheckedChanged(FileInfo f, boolean checked) {
		f.Selected = checked;
		if (checked) {
			if (!mCheckedFileNameList.contains(f)) {
				mCheckedFileNameList.add(f);
			}
		} else {
			mCheckedFileNameList.remove(f);
		}
		if (mSelectFilesCallback != null) {
			mSelectFilesCallback.selected(new ArrayList<FileInfo>(mCheckedFileNameList));
		}
	}

	public boolean isFileSelected(String filePath) {
		for (FileInfo f : mCheckedFileNameList) {
			if (f.filePath != null && f.filePath.equals(filePath)) {
				return true;
			}
		}
		return false;
	}

	public void clearSelection() {
		for (FileInfo f : mCheckedFileNameList) {
			f.Selected = false;
		}
		mCheckedFileNameList.clear();
		mFileViewListener.onDataChanged();
	}

	public void startSelectFiles(FileViewActivity.SelectFilesCallback callback) {
		mSelectFilesCallback = callback;
		clearSelection();
	}

	// ---------------------------------------------------------------- copy, move, new folder

	public boolean isMoveState() {
		return mMoveState;
	}

	public void onOperationCopy(ArrayList<FileInfo> files) {
		startOperation(files);
		mCopyState = true;
	}

	public void moveFileFrom(ArrayList<FileInfo> files) {
		startOperation(files);
		mMoveState = true;
		refreshFileList();
	}

	private void startOperation(ArrayList<FileInfo> files) {
		mCheckedFileNameList.clear();
		mCheckedFileNameList.addAll(files);
		showMovingBar(true);
	}

	private void endOperation() {
		mMoveState = false;
		mCopyState = false;
		mCheckedFileNameList.clear();
		showMovingBar(false);
	}

	private void showMovingBar(boolean show) {
		View bar = mFileViewListener.getViewById(R.id.moving_operation_bar);
		if (bar != null) {
			bar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		View menu = mFileViewListener.getViewById(R.id.bottom_menu_opt);
		if (menu != null) {
			menu.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Copies or moves the remembered files into the current folder on a worker thread, then
	 * reloads the listing and tells the result.
	 */
	private void onOperationPaste() {
		if (!mMoveState && !mCopyState) {
			return;
		}
		final boolean move = mMoveState;
		final ArrayList<FileInfo> files = new ArrayList<FileInfo>(mCheckedFileNameList);
		final String targetDir = mCurrentPath;
		endOperation();
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = true;
				for (FileInfo f : files) {
					File source = new File(f.filePath);
					File target = new File(targetDir, source.getName());
					if (target.getPath().equals(source.getPath())) {
						continue;
					}
					ok &= move ? moveFile(source, target) : copyFile(source, target);
				}
				final boolean result = ok;
				mFileViewListener.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshFileList();
						int message = move ? (result ? R.string.move_success : R.string.move_failed)
								: (result ? R.string.copy_succ : R.string.copy_fail);
						Toast.makeText(mFileViewListener.getContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	private static boolean moveFile(File source, File target) {
		if (target.exists()) {
			return false;
		}
		if (source.renameTo(target)) {
			return true;
		}
		return copyFile(source, target) && deleteFile(source);
	}

	/**
	 * Copies a file, or a folder with all it holds. Does not copy over an existing target or a
	 * folder into itself.
	 */
	private static boolean copyFile(File source, File target) {
		if (target.exists() || target.getPath().startsWith(source.getPath() + File.separator)) {
			return false;
		}
		if (source.isDirectory()) {
			if (!target.mkdirs()) {
				return false;
			}
			File[] children = source.listFiles();
			boolean ok = true;
			if (children != null) {
				for (File child : children) {
					ok &= copyFile(child, new File(target, child.getName()));
				}
			}
			return ok;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a name and makes that folder in the current one.
	 */
	public void onOperationCreateFolder() {
		final Context context = mFileViewListener.getContext();
		final EditText nameInput = new EditText(context);
		nameInput.setHint(R.string.input_folder_name);
		nameInput.setSingleLine(true);
		final NiftyDialogBuilder[] dialog = new NiftyDialogBuilder[1];
		dialog[0] = HelperUtils.showNifyDialog(context, context.getString(R.string.new_folder), null, nameInput,
				true, context.getString(R.string.confirm), context.getString(R.string.cancel), null,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String name = nameInput.getText().toString().trim();
						if (name.length() == 0) {
							return;
						}
						HelperUtils.dismissNifyDialog(dialog[0]);
						File folder = new File(mCurrentPath, name);
						if (folder.exists()) {
							Toast.makeText(context, R.string.folder_is_exist, Toast.LENGTH_SHORT).show();
						} else if (!folder.mkdir()) {
							Toast.makeText(context, R.string.fail_to_create_folder, Toast.LENGTH_SHORT).show();
						} else {
							refreshFileList();
						}
					}
				});
	}
}
