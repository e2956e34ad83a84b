/*
 * Shows a file-picking dialog with two pages in a ViewPager: local files at index 0 and the
 * file-demand list at index 1. A two-tab navigation strip stays in step with the pager. Both page
 * fragments report file events to this dialog, which passes them to an optional outside listener
 * and closes on a click or a check change. Between initViews and onDestroy the dialog is
 * registered on the bus, so an EndChooseFileEvent or a FileDemandEvent with the open command also
 * closes it. The file type and the download flag are kept in the arguments so that a re-created
 * dialog reads them back.
 */
package com.valdetra.studentclient.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.events.EndChooseFileEvent;
import com.valdetra.studentclient.filedemand.FileDemandEvent;
import com.valdetra.studentclient.filedemand.FileDemandFragment;
import com.valdetra.studentclient.info.exam.NativeFileFragment;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.NetworkDiskFileTypeBean;
import com.renvifen.lib.ui.fragment.BaseDialogFragment;
import com.renvifen.lib.ui.fragment.DialogFragmentMannager;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HandleCallback;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class BroswerFilesDialog extends BaseDialogFragment implements TitleBar.OnTitleBarClickListener, ViewPager.OnPageChangeListener, ViewpageNavigation.NavigationListener,View.OnClickListener,NetDiskFileListView.NetDiskFileListener{
    private ViewPager pager = null;
    private TitleBar titleBar;
    private TranslateAdapter translateAdapter;
    private ViewpageNavigation viewpageNavigation;
    private static String defaultdir = Environment.getExternalStorageDirectory()+"/renvifen/file_rec_send";
    private String mtargetdirString = defaultdir;
    private NetworkDiskFileTypeBean.NetworkDiskFileType defaulttype = NetworkDiskFileTypeBean.NetworkDiskFileType.all;
    private LinearLayout cancel;
    private boolean mdownloadfile = false;
    Filter fileFilter = null;
    
    private HandleCallback<Object> callback;
    private NetDiskFileListView.NetDiskFileListener fileListener;
    
    private static final String ARG_TYPE = "ntype";
    private static final String ARG_DOWNLOAD_FILE = "downloadfile";

    /**
     * For the framework, which re-creates the dialog this way when the activity is restored; the
     * type and the download flag then come back from the arguments.
     */
    public BroswerFilesDialog(){
    }

    /**
     * Fills both the fields and the arguments; initViews later reloads the fields from the
     * arguments, so the arguments decide the values.
     */
    public BroswerFilesDialog(NetworkDiskFileTypeBean.NetworkDiskFileType ntype,boolean downloadfile){
        this.defaulttype = ntype;
        this.mdownloadfile = downloadfile;
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, ntype);
        args.putBoolean(ARG_DOWNLOAD_FILE, downloadfile);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Caches this instance in the dialog manager under the class's canonical name.
        // initNavigation is guarded by navigate_inited, so whichever of this call and the one in
        // initViews runs second does nothing.
        DialogFragmentMannager.getInstance().putInCache(BroswerFilesDialog.class.getCanonicalName(), BroswerFilesDialog.this);
        initNavigation();
        // Back presses and outside touches do not close the dialog; it closes only through the
        // dismiss paths below.
        this.setCancelable(false);
    }
    
    
    public HandleCallback<Object> getCallback() {
        return callback;
    }


    public void setCallback(HandleCallback<Object> callback) {
        this.callback = callback;
    }


    public NetDiskFileListView.NetDiskFileListener getFileListener() {
        return fileListener;
    }


    public void setFileListener(NetDiskFileListView.NetDiskFileListener fileListener) {
        this.fileListener = fileListener;
    }


    @Override
    public void initViews(){
        // Without arguments, the constructor values or the defaults (type all, no download) stay
        // in place.
        if (getArguments() != null) {
            defaulttype = (NetworkDiskFileTypeBean.NetworkDiskFileType) getArguments().getSerializable(ARG_TYPE);
            mdownloadfile = getArguments().getBoolean(ARG_DOWNLOAD_FILE);
        }
        // Needed for the @Subscribe methods to receive events; the matching unregister is in
        // onDestroy.
        BusProvider.getInstance().register(this);
        
        // The bottom layout works as the cancel control handled in onClick.
        cancel = (LinearLayout)getView().findViewById(R.id.bottom_layout);
        cancel.setVisibility(View.VISIBLE);
        
        // The whole title bar is hidden, and each of its items is also hidden.
        titleBar = (TitleBar)getView().findViewById(com.renvifen.smart.banke.R.id.titlebar);
        titleBar.setVisibility(View.GONE);
        titleBar.setLeft1Visible(false);
        titleBar.setLeft2Visible(false);
        titleBar.setTitleVisible(false);
        titleBar.setRight1Visible(false);
        titleBar.setRight2Visible(false);


        pager = (ViewPager) getView().findViewById(R.id.viewFlipper);
        viewpageNavigation = (ViewpageNavigation) getView().findViewById(com.renvifen.smart.banke.R.id.navigation);
        
        // There are only two pages, so a limit of 4 keeps both page fragments alive while the user
        // switches between them.
        pager.setOffscreenPageLimit(4);
        List<Fragment> fragments = new ArrayList<Fragment>();
        
        
        // Page index 0; the order of the pages must match the tab ids 0 and 1 built in
        // initNavigation.
        NativeFileFragment nativeFileFragment = new NativeFileFragment(defaulttype);
        nativeFileFragment.setFileListener(this);
        
        fragments.add(nativeFileFragment);
        
        // Page index 1; its second argument is the opposite of the download flag.
        FileDemandFragment demandFragment = new FileDemandFragment(defaulttype,!mdownloadfile);
        demandFragment.setFileListener(this);
        
        fragments.add(demandFragment);
        translateAdapter = new TranslateAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(translateAdapter);
        initNavigation();

    }
    
    /**
     * Set on the first call to initNavigation so that the tabs are built only once.
     */
    private boolean navigate_inited = false;
    
    private void initNavigation() {
        if(!navigate_inited){
            navigate_inited = true;
            viewpageNavigation.removeAllViews();
            
            TextView textView = new TextView(getActivity());
            // The tab ids equal the page indexes, and onNavigationClicked passes the tapped index
            // straight to the pager.
            textView.setId(0);
            textView.setText(getString(R.string.native_file));
            viewpageNavigation.addChildItem(textView);
            
            TextView textView2 = new TextView(getActivity());
            textView2.setId(1);
            textView2.setText(getString(R.string.kejianku));
            viewpageNavigation.addChildItem(textView2);
            
            viewpageNavigation.setCurrentItem(0);
        }
    }

    @Override
    public int getContentLayoutId() {
        return com.renvifen.smart.banke.R.layout.activity_network_disk_translante_list;
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initListeners() {
        titleBar.setBarClickListener(this);
        pager.setOnPageChangeListener(this);
        viewpageNavigation.setNavigationListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onTitleBarClicked(View view) {
        // Only a view with id 1 closes the dialog; any other id is ignored.
        switch (view.getId()) {
        case 1:
            dismiss();
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    
    @Subscribe
    public void onEndChooseFileEvent(EndChooseFileEvent endChoose){
        dismiss();
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the tab strip in step when the user swipes the pager.
        viewpageNavigation.setCurrentItem(index);
    }

    @Override
    public void onNavigationClicked(View v, int index) {
        // A tab tap moves the pager and also marks the tab, so both stay on the same index.
        pager.setCurrentItem(index);
        viewpageNavigation.setCurrentItem(index);
    }

    /**
     * Serves a fixed list of fragments built in advance, so getItem returns the same instances and
     * does not create new ones.
     */
    class TranslateAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public TranslateAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragments = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public Object instantiateItem(android.view.ViewGroup container, int position) {
            // When the fragment already has a view, that view is returned as the page object;
            // otherwise the state adapter attaches the fragment as usual.
            return fragments.get(position).getView() == null ? super.instantiateItem(container, position) : fragments.get(position).getView();
        }

        public void setPrimaryItem(android.view.ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                // Closes the dialog first and then calls the callback with null.
                dismiss();
                if (callback!=null) {
                    callback.callback(null);
                }
                break;
            default:
                break;
        }
        
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        
    }


    @Override
    public void onNetDiskFileClicked(AdapterView<?> parent, View view, int position, long id) {
        if (fileListener!= null) {
            // The dialog closes after a file click even when no outside listener is set.
            fileListener.onNetDiskFileClicked(parent, view, position, id);
        }
        dismiss();
    }


    @Override
    public void onRefresh(XListView refreshView) {
        if (fileListener!=null) {
            // Refresh and load-more are only passed on, and the dialog stays open.
            fileListener.onRefresh(refreshView);
        }
    }


    @Override
    public void onLoadMore(XListView refreshView) {
        if (fileListener!=null) {
            fileListener.onLoadMore(refreshView);
        }
    }


    @Override
    public void onNetDiskFileLongClicked(AdapterView<?> parent, View view, int position, long id) {
        if (fileListener!=null) {
            fileListener.onNetDiskFileLongClicked(parent, view, position, id);
        }
    }


    @Override
    public void onCheckedChange(NetDiskFile diskFile) {
        if (fileListener!=null) {
            // A check change is passed on and also closes the dialog.
            fileListener.onCheckedChange(diskFile);
        }
        dismiss();
    }
    
    @Subscribe
    public void fromFileDemand(FileDemandEvent demandEvent){
        // Only the open command closes the dialog; every other command is ignored.
        switch (demandEvent.getCmd()) {
        case open:
            dismiss();
            break;
        default:
            break;
        }
    }
}
