/*
 * The first clean screen: it lists cleanable directories, here one pre-selected entry for the
 * renvifen folder on external storage, and shows SD card totals. That folder is measured through
 * FilecleanImpl, and the cacul response on the UI bus fills in the displayed sizes. Tapping a row
 * toggles its selection in two lists kept in step, directores for paths and selectedData for
 * entries, and the Clean button is enabled only while something is selected. Clean posts a
 * translate event naming FileCleanProcessFragment and carrying selectedData as "data", and Cancel
 * posts close.
 */
package com.valdetra.studentclient.fileclean;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.events.FileCleanEvent;
import com.valdetra.studentclient.events.SdcardObserverResponseEvent;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCleanSelectFragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener{
	/**
	 * Path of the single listed directory, built from the external storage root.
	 */
	private final String mszdir = Environment.getExternalStorageDirectory() + "/renvifen";
	private QuickAdapter<FileDirectoryInfo> adapter;
	/**
	 * Backing list for the adapter; selection is tracked separately below.
	 */
	List<FileDirectoryInfo> data = new ArrayList<FileDirectoryInfo>();
	List<String> directores = new ArrayList<String>();
	List<FileDirectoryInfo> selectedData = new ArrayList<FileDirectoryInfo>();
	private ListView listView;
	private Button clean;
	private Button cancel;
	private TextView sdcardTotalSize;
	private TextView sdcardFreeSize;
	private Util.SDCardInfo cardInfo;
	private FileCleanInterface cleanInterface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_clean_select, null);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering here lets onResponseEvent receive the size result requested in initListview,
		// and onDetach unregisters it.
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
		cleanInterface = new FilecleanImpl();
		listView = (ListView) getView().findViewById(R.id.file_clean_select_listView);
		listView.setOnItemClickListener(this);
		clean = (Button) getView().findViewById(R.id.button1);
		cancel = (Button) getView().findViewById(R.id.button2);
		sdcardTotalSize = (TextView) getView().findViewById(R.id.total_size);
		sdcardFreeSize = (TextView) getView().findViewById(R.id.aviable_size);
		clean.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		cardInfo = Util.getSDCardInfo();
		if (cardInfo != null) {
			sdcardTotalSize.setText(new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_total_size)))
												.append(HelperUtils.bytesToString(cardInfo.total)).toString());
			
			String content = new StringBuilder(String.valueOf(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_aviable_size)))
												.append(HelperUtils.bytesToString(cardInfo.free)).toString();
			SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
			// The span runs from just after the last ':' to the end, so only the size is red. With
			// no ':', lastIndexOf gives -1, the span starts at 0 and the whole text is red.
			spannableString.setSpan(new ForegroundColorSpan(Color.RED)
					,content.lastIndexOf(":") + 1 ,content.length() ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			sdcardFreeSize.setText(spannableString);
		}
		initListview();
	}
	
	private void initListview() {
		FileDirectoryInfo directoryInfo = new FileDirectoryInfo();
		directoryInfo.setName(ResourceUtils.getString(com.renvifen.sdk.R.string.dir_file_receive));
		directoryInfo.setDescription(ResourceUtils.getString(com.renvifen.sdk.R.string.dir_file_receive_name));
		directoryInfo.setPath(mszdir);
		// The entry starts selected and already sits in both selection lists, so Clean works
		// without any tap.
		directoryInfo.setSelected(true);
		directores.add(directoryInfo.getPath());
		data.add(directoryInfo);
		selectedData.add(directoryInfo);
		
		adapter = new QuickAdapter<FileDirectoryInfo>(getActivity(), R.layout.item_file_directory_info, data) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileDirectoryInfo item) {
				helper.setText(R.id.dir_file_directory_name, item.getName());
				helper.setText(R.id.dir_file_directory_size, "(" + HelperUtils.bytesToString(item.getDirectorySize()) + ")");
				helper.setText(R.id.dir_file_directory_des, item.getDescription());
				// Only the second row shows the warning views. Both branches set visibility so
				// that each row gets its own state.
				if (helper.getPosition() == 1) {
					helper.setVisible(R.id.name_warning, true);
					helper.setVisible(R.id.description_waring, true);
					helper.setText(R.id.description_waring, item.getWaringInfo());
				} else {
					helper.setVisible(R.id.name_warning, false);
					helper.setVisible(R.id.description_waring, false);
				}
				
				helper.setBackgroundRes(R.id.item_layout, item.isSelected() ? com.renvifen.sdk.R.drawable.file_selected : com.renvifen.sdk.R.drawable.file_unselected);
				helper.setVisible(R.id.directory_selected_state, item.isSelected());
			}
		};
		listView.setAdapter(adapter);
		// The request is made after the adapter exists, because the response handler reads
		// adapter.getItem(0).
		cleanInterface.caculDirectroySize(mszdir);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Bundle bundle = new Bundle();
			bundle.putString("fragment", FileCleanProcessFragment.class.getCanonicalName());
			// ArrayList is Serializable, so the cast holds and the process fragment reads this
			// list back from "data".
			bundle.putSerializable("data", (Serializable)selectedData);
			BusProvider.getUIInstance().post(new FileCleanEvent(FileCleanEvent.FileCleanEventCmd.translate, bundle));
			break;
			
		case R.id.button2:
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
			long size = (Long) event.getArgs();
			// Row 0 gets the measured size. Row 1, if present, gets the used space minus that
			// size: with total 8 GB, free 3 GB and size 1 GB it shows 4 GB, and Math.abs keeps the
			// result non-negative.
			FileDirectoryInfo directoryInfo = adapter.getItem(0);
			directoryInfo.setDirectorySize(size);
			if (adapter.getCount() >= 2) {
				FileDirectoryInfo directoryInfo2 = adapter.getItem(1);
				if (cardInfo != null) {
					directoryInfo2.setDirectorySize(Math.abs(cardInfo.total - cardInfo.free - size));
				}
			}
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileDirectoryInfo directoryInfo = (FileDirectoryInfo) parent.getItemAtPosition(position);
		// Selection is keyed by path: a path not in the list is added with its entry, and one
		// already there is removed.
		if (!directores.contains(directoryInfo.getPath())) {
			directores.add(directoryInfo.getPath());
			selectedData.add(directoryInfo);
		} else {
			directores.remove(directoryInfo.getPath());
			selectedData.remove(directoryInfo);
		}
		directoryInfo.setSelected(!directoryInfo.isSelected());
		adapter.notifyDataSetChanged();
		// The Clean button is enabled only while at least one path is selected.
		clean.setEnabled(!directores.isEmpty() ? true : false);
	}
}
