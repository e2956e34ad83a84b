/*
 * Lets the user browse USB storage in a single-page ViewPager and keeps a list of the files they
 * have checked. getContentView builds the layout once and caches it in contentView. Page selection
 * and navigation clicks both go to loadTabDataByIndex, which reloads the list on that page. Item
 * clicks keep selectFileInfos in step with each item's checked flag, matching files by absolute
 * path. The selection is emptied in initListeners and onPause, and uninit dismisses the transfer
 * dialog, drops the lists and unregisters from the UI bus that initData registered with.
 */
package com.valdetra.studentclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.entity.FileTranslateEntity;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.ui.adapter.FileTranslateAdapter;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.lib.view.MyFileBrowerListView;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UdiskFileFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener,ViewpageNavigation.NavigationListener,AdapterView.OnItemClickListener
{
	private Button back;
	MyApplication app = null;
  	/**
  	 * Checked files, one entry per absolute path. uninit sets this to null, which is why onPause
  	 * and onItemClick test for null before using it.
  	 */
  	public List<FileInformation> selectFileInfos = new ArrayList<FileInformation>();
	private MainActivity baseActivity = null;
	private ViewPager pager =  null;
	private List<View> viewList = null;
	/**
	 * Holds the cancel-upload confirmation dialog so that closeListener can dismiss it later.
	 */
	NiftyDialogBuilder builer = null;
	/**
	 * Runs from the confirm button of the cancel-upload dialog and only dismisses that dialog. The
	 * null test covers a click that arrives before a dialog was ever shown.
	 */
	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(UdiskFileFragment.this.builer != null)
			{
				HelperUtils.dismissNifyDialog(UdiskFileFragment.this.builer);
			}
		}
	};
	MyFileBrowerListView lisetview = null;
	private FileTranslateAdapter fileTranslateAdapter;
	private List<FileTranslateEntity> translateEntities;
	/**
	 * Inflates the upload-progress dialog, which lists translateEntities through a
	 * FileTranslateAdapter. It stores the dialog in dialogBuilder so that uninit can dismiss it,
	 * and it needs initData to have created translateEntities first.
	 */
	private void buildTransportDialogShow()
	{
		View rv = LayoutInflater.from(this.getActivity()).inflate(R.layout.file_upload_dialog, null);
		ListView listView = (ListView) rv.findViewById(com.renvifen.smart.banke.R.id.listview);
		TextView title = (TextView)rv.findViewById(com.renvifen.smart.banke.R.id.title);
		ImageButton close_trans = (ImageButton) rv.findViewById(R.id.close_trans);
		close_trans.setOnClickListener(this);
		title.setText(this.getActivity().getResources().getString(R.string.sending));
		fileTranslateAdapter = new FileTranslateAdapter(this.getActivity(), this.translateEntities);
		listView.setAdapter(fileTranslateAdapter);
		this.dialogBuilder = HelperUtils.showNifyDialog(this.getActivity(), null, null, rv, false, null, null, null, null);
	}
		
	@Override
	public void initListeners() 
	{
		// Relies on back and pager already being set by getContentView, and on the selection list
		// still being non-null.
		this.back.setOnClickListener(this);
		this.pager.setOnPageChangeListener(this);
		selectFileInfos.clear();
		this.app = (MyApplication) RenvifenApplication.getRenvifenApp();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		if(selectFileInfos != null)
			selectFileInfos.clear();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends "stop_all_cmd" through LocalBroadcastManager, so only receivers in this process
		// that registered for that action get it, such as the exit-local receivers of the practise
		// fragments.
		case R.id.back:
			Intent intent = new Intent("stop_all_cmd");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			break;
		case R.id.close_trans:
			// The confirm button runs closeListener, and the cancel button has no listener
			// attached.
			builer = HelperUtils.showNifyDialog(activity,getString(R.string.cancel_upload),getString(R.string.cancel_upload_tip), 
					true, getString(com.renvifen.smart.banke.R.string.confirm),getString(com.renvifen.smart.banke.R.string.cancel),this.closeListener,null);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Linear search by exact path string that returns the stored instance so it can be removed, or
	 * null when no entry matches.
	 */
	private FileInformation findFile(List<FileInformation> files,String name)
	{
		for(FileInformation f:files)
		  if(f.getPathWithName().equals(name))
			  return f;
        return null;			
	}
	
	@Override
	public boolean handleMessage(Message message) { 
		return false;
	}
	
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view is built only once, so later calls return the same pager and list without
		// inflating again.
		if(contentView == null)
		{
			contentView = inflater.inflate(R.layout.frg_udisk_layout, null);
			this.back=(Button)this.contentView.findViewById(R.id.back);
			pager =  (ViewPager) this.contentView.findViewById(R.id.viewFlipper);
			this.baseActivity = (MainActivity) this.getActivity();
			pager.setOffscreenPageLimit(1);
			viewList=new ArrayList<View>();
			// viewList holds exactly one page, the USB file list, so index 0 is the only valid
			// page index.
			viewList.add(lisetview = (MyFileBrowerListView) inflater.inflate(R.layout.listview_files2, null));
			lisetview.setOnMyItemClickListener(this);
			lisetview.gotoUdisk();
			pager.setAdapter(pagerAdapter);
			// Loads the first page directly, because ViewPager does not fire onPageSelected for
			// the page shown when the adapter is first set.
			loadTabDataByIndex(0);
		}
		return contentView;
	}

	/**
	 * Reloads the file list. It does nothing until getContentView has created the list.
	 */
	public void reset()
	{
		if(lisetview != null)
			lisetview.goToPage();
	}
	@Override
	public void initData() 
	{
		this.translateEntities = new ArrayList<FileTranslateEntity>();
		BusProvider.getUIInstance().register(this);
	}

	@Override
	public void uninit() {
		if(this.dialogBuilder != null)
		{
			HelperUtils.dismissNifyDialog(this.dialogBuilder);
		}
		// After this, onItemClick and onPause skip their work through their null checks.
		this.selectFileInfos = null;
		this.translateEntities = null;
		this.fileTranslateAdapter = null;
		BusProvider.getUIInstance().unregister(this);
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {		
	}

	@Override
	public void onPageSelected(int arg0) {
		loadTabDataByIndex(arg0);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void onNavigationClicked(View view,int index) {
		pager.setCurrentItem(index);
		this.loadTabDataByIndex(index);		
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		// Reconciles the selection with the item's checked flag. A checked path that is not yet
		// stored is added, and a stored path that is now unchecked is removed. The two other cases
		// change nothing, so the same path is never added twice.
		CatelogThumbView.MyFilterFile t = (CatelogThumbView.MyFilterFile)parent.getItemAtPosition(position);
		if(this.selectFileInfos != null)
		{
			FileInformation fileInformation = new FileInformation();
			fileInformation.setPathWithName(t.file.getAbsolutePath());
			if(this.selectFileInfos.contains(fileInformation))
			{
				if(!t.isChecked)
				{
					FileInformation temp = findFile(this.selectFileInfos,t.file.getAbsolutePath());
					if(temp != null)
						this.selectFileInfos.remove(temp);
				}
			}else
			{
				if(t.isChecked)
					this.selectFileInfos.add(fileInformation);
			}			
		}
	}
	
	/**
	 * Throws if tabIndex is outside 0 to viewList.size()-1. Only pages that are file-browser lists
	 * are refreshed.
	 */
	public synchronized void loadTabDataByIndex(int tabIndex)
	{	
		View v = viewList.get(tabIndex);
		if(v instanceof MyFileBrowerListView)
		{
			MyFileBrowerListView mMyFileBrowerListView = (MyFileBrowerListView)v;
			mMyFileBrowerListView.goToPage();				
		}	
	}
	/**
	 * The page views themselves serve as the pager's item keys. instantiateItem adds the view and
	 * returns it, isViewFromObject compares by identity, and destroyItem removes that same view.
	 */
	PagerAdapter pagerAdapter=new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};
}
