/*
 * Shows deletion progress for the directories passed in from the select screen. It measures one
 * directory through FilecleanImpl and shows SD card totals. The results come back as
 * SdcardObserverResponseEvent on the UI bus. A size result sets the progress range and starts
 * cleanFiles one second later. Each process event adds the deleted file's size to free space and
 * progress and shows the file's name under its directory. A finished event with a path marks that
 * directory done, while one with null args ends the run and closes the activity.
 */
package com.valdetra.studentclient.fileclean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.events.FileCleanEvent;
import com.valdetra.studentclient.events.SdcardObserverResponseEvent;
import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

public class FileCleanProcessFragment extends Fragment implements View.OnClickListener {
	private QuickAdapter<FileDirectoryInfo> adapter;
	private ListView processListview;
	private Button cancel;
	private Button btnFinished;
	private TextView title;
	private ProgressBar progressBar;
	private ViewSwitcher switcher;
	private TextView relaseFileSize;
	private FileCleanInterface cleanInterface;
	private Util.SDCardInfo cardInfo;
	private TextView sdcardTotalSize;
	private TextView sdcardFreeSize;
	/**
	 * Running sum of sizes from cacul results, used to set the progress bar's maximum.
	 */
	private long deleteTotalSize = 0;
	private Handler mHandler;
	/**
	 * Running total of deleted bytes, taken from process events.
	 */
	private int progress = 0;
	/**
	 * Scale between bytes and progress bar units, so 1,000,000 bytes become 5,000 units.
	 */
	private final static int deta = 200;
	List<FileDirectoryInfo> directores;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_clean_process, null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering here means the size response to the request made in onActivityCreated
		// reaches this fragment, and onDetach unregisters it.
		BusProvider.getUIInstance().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BusProvider.getUIInstance().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		cleanInterface = new FilecleanImpl();
		processListview = (ListView) getView().findViewById(R.id.file_clean_process_listView);
		switcher = (ViewSwitcher) getView().findViewById(R.id.switcher);
		progressBar = (ProgressBar) getView().findViewById(R.id.progressBar1);
		cancel = (Button) getView().findViewById(R.id.button1);
		btnFinished = (Button) getView().findViewById(R.id.button_finished);
		sdcardTotalSize = (TextView) getView().findViewById(R.id.total_size);
		sdcardFreeSize = (TextView) getView().findViewById(R.id.aviable_size);
		title = (TextView) getView().findViewById(R.id.title);
		relaseFileSize = (TextView) getView().findViewById(R.id.release_file_size);
		
		cardInfo = Util.getSDCardInfo();
		if (cardInfo != null) {
			sdcardTotalSize.setText(new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_total_size)))
					.append(HelperUtils.bytesToString(cardInfo.total)).toString());
			sdcardFreeSize.setText(new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_aviable_size)))
					.append(HelperUtils.bytesToString(cardInfo.free)).toString());
		}

		cancel.setOnClickListener(this);
		btnFinished.setOnClickListener(this);
		// The list comes from the select fragment's "data" entry and must be non-empty, because at
		// least get(0) is read.
		directores = (List<FileDirectoryInfo>) getArguments().getSerializable("data");
		// With two or more entries only the second one is measured, and with a single entry the
		// first one is.
		if(directores.size() > 1) {
			cleanInterface.caculDirectroySize(directores.get(1).getPath());
		} else {
			cleanInterface.caculDirectroySize(directores.get(0).getPath());
		}

		adapter = new QuickAdapter<FileDirectoryInfo>(getActivity(), R.layout.item_file_directory_process, directores) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileDirectoryInfo item) {
				helper.setText(R.id.dir_file_directory_name, item.getName());
				helper.setText(R.id.dir_file_directory_des, new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.delete)))
						.append(item.getDescription()).toString());
				// A finished row shows the done marker and hides the "delete" description.
				helper.setVisible(R.id.delete_state, item.isFinished());
				helper.setVisible(R.id.dir_file_directory_des, !item.isFinished());
			}
		};

		processListview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// After cancelling, this posts a finished event with null args, which this fragment's
			// own handler treats as the end of the run: it syncs, shows the summary and closes.
			cleanInterface.cancelClean();
			BusProvider.getUIInstance().post(new SdcardObserverResponseEvent(SdcardObserverResponseEvent.SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_finished, null));
			break;

		case R.id.button_finished:
			// Close makes FileCleanActivity finish.
			BusProvider.getUIInstance().post(new FileCleanEvent(FileCleanEvent.FileCleanEventCmd.close, null));
			break;
			
		default:
			break;
		}
	}

	@Subscribe
	public void onResponseEvent(SdcardObserverResponseEvent event) {
		switch (event.getCmd()) {
		case SdcardObserverResponseEventCmd_response_cacul:
			// Here the args are a Long byte count.
			deleteTotalSize += (Long) event.getArgs();
			if (directores != null) {
				// Each cacul event schedules its own cleanFiles call on the main thread after 1000
				// ms.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						cleanInterface.cleanFiles(directores);
					}
				}, 1000);
				// For example, 10,000,000 bytes give a maximum of 50,000.
				progressBar.setMax((int) (deleteTotalSize / deta));
			}
			break;
			
		case SdcardObserverResponseEventCmd_response_process:
			FileInformation fileInformation = (FileInformation) event.getArgs();
			if (cardInfo != null) {
				// Free space is raised locally by each deleted file's size instead of being read
				// again from the card.
				cardInfo.free += fileInformation.getFileSize();
				sdcardFreeSize.setText(new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_aviable_size)))
						.append(HelperUtils.bytesToString(cardInfo.free)).toString());
			}
			progress += fileInformation.getFileSize();
			// For example, 400,000 deleted bytes put the bar at 2,000.
			progressBar.setProgress(progress / deta);
			// A file belongs to an entry when its parent path equals the entry's path, and every
			// match shows the file's name as its current description.
			for (FileDirectoryInfo directoryInfo : directores) {
				if (fileInformation.getParentPath().equals(directoryInfo.getPath())) {
					directoryInfo.setDescription(fileInformation.getName());
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;

		case SdcardObserverResponseEventCmd_response_finished:
			// A separator is appended to the given directory path before it is compared with each
			// entry's stored path.
			String deleteName = (String) event.getArgs() +  File.separator;
			// A non-null path means one directory is done, and null means the whole clean ended.
			if (event.getArgs() != null) {
				for (FileDirectoryInfo directoryInfo : directores) {
					if (deleteName.equals(directoryInfo.getPath())) {
						directoryInfo.setFinished(true);
						break;
					}
				}
			
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// After deletion, the external database is resynced with the files on the SD card.
				SdcardMananger.syncSdCardFilesToExternalDatabase(getActivity());
				title.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.android_cleaning_finished));
				btnFinished.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.fine));
				// The summary is the bar value times 200, so it is rounded down to a multiple of
				// 200, while the toast below uses the exact progress total.
				relaseFileSize.setText(String.format(
						ResourceUtils.getString(com.renvifen.sdk.R.string.file_clean_finished_tip),
						HelperUtils.bytesToString(progressBar.getProgress()* deta)));
				MyApplication.getRenvifenApp().toast(String.format(
				ResourceUtils.getString(com.renvifen.sdk.R.string.file_clean_finished_tip),
				HelperUtils.bytesToString(progress)));
				// Clicking the finished button posts close, so the activity ends right after the
				// summary appears.
				btnFinished.performClick();
			}
			break;
				
		default:
			break;
		}
	}
}
