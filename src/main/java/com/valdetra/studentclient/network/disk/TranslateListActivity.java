/*
 * Shows download and upload transfer lists as a two-page ViewPager with a navigation strip that
 * follows it both ways. The intent may carry a bundle "uploadData" whose "index" chooses the
 * starting page and which also becomes the upload fragment's arguments. It may also carry a "tag"
 * string whose presence makes onDestroy send a "refresh" broadcast. A rightward swipe handled by
 * the activity closes it.
 */
package com.valdetra.studentclient.network.disk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valdetra.studentclient.adpater.ViewPagerAdapter;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 标题: TranslateListActivity.java
 * </p>
 * <p>
 * 描述:传输列表界面
 * </p>
 */

public class TranslateListActivity extends ActivityBase implements TitleBar.OnTitleBarClickListener,
        ViewPager.OnPageChangeListener, ViewpageNavigation.NavigationListener {
    private TitleBar titleBar;

    private ViewPager pager = null;

    private ViewpageNavigation viewpageNavigation;

    private UpLoadListFragment upLoadListFragment;
    private DownLoadListFragment downLoadListFragment;
    private ViewPagerAdapter translateAdapter;
    /**
     * Starting page: 0 is downloads and 1 is uploads, the order in which the fragments are added.
     */
    int index = 0;
    /**
     * Only whether this is null matters; its text is never read.
     */
    private String tag = null;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_network_disk_translante_list;
    }

    /**
     * The "refresh" broadcast goes out only when a tag extra was given. The SD card sync to the
     * external database runs on every destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tag != null) {
            sendBroadcast(new Intent("refresh"));
        }
        SdcardMananger.syncSdCardFilesToExternalDatabase(this);
    }

    @Override
    public void initViews() {
        // Without a bundle, index stays 0 and the upload fragment gets null arguments.
        Bundle bundle = getIntent().getBundleExtra("uploadData");
        if (bundle != null) {
            index = bundle.getInt("index", 0);
        }

        tag = getIntent().getStringExtra("tag");
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setLeft1Text(getString(com.renvifen.sdk.R.string.translate_list));
        titleBar.setLeft2Visible(false);
        titleBar.setTitleVisible(false);
        titleBar.setRight1Visible(false);
        titleBar.setRight2Visible(false);

        pager = (ViewPager) findViewById(com.renvifen.sdk.R.id.viewFlipper);

        viewpageNavigation = (ViewpageNavigation) findViewById(R.id.navigation);
        List<Fragment> fragements = new ArrayList<Fragment>();
        List<String> tittleList = new ArrayList<String>();
        downLoadListFragment = new DownLoadListFragment();
        upLoadListFragment = new UpLoadListFragment();
        upLoadListFragment.setArguments(bundle);
        // The order here fixes the page positions, and the titles and navigation items follow the
        // same order.
        fragements.add(downLoadListFragment);
        fragements.add(upLoadListFragment);
        tittleList.add(getString(com.renvifen.sdk.R.string.download_list));
        tittleList.add(getString(com.renvifen.sdk.R.string.upload_list));
        translateAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragements, tittleList);
        pager.setAdapter(translateAdapter);
        pager.setCurrentItem(index);
        initNavigation(index);
    }

    /**
     * Rebuilds the strip from scratch so repeated calls do not add duplicate items. The item ids 0
     * and 1 match the page positions.
     */
    private void initNavigation(int index) {
        viewpageNavigation.removeAllViews();
        TextView textView= new TextView(this);
        textView.setId(0);
        textView.setText(getString(com.renvifen.sdk.R.string.download_list));
        viewpageNavigation.addChildItem(textView);
        TextView textView2= new TextView(this);
        textView2.setText(getString(com.renvifen.sdk.R.string.upload_list));
        textView2.setId(1);
        viewpageNavigation.addChildItem(textView2);
        viewpageNavigation.setCurrentItem(index);
    }

    @Override
    public void initListeners() {
        titleBar.setBarClickListener(this);
        pager.setOnPageChangeListener(this);
        viewpageNavigation.setNavigationListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * X position recorded at ACTION_DOWN, used to measure the swipe.
     */
    float mXdistance = 0;

    /**
     * Returns true so the activity keeps getting MOVE events after DOWN. For example, a touch down
     * at x=100 that moves to x=121 gives 21, which is more than 20, so the screen closes with a
     * slide-right animation. Leftward moves never close it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXdistance = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float temp = event.getX();
                // 向右滑动超过 20 像素时关闭界面
                if ((temp - mXdistance) > 20) {
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right);
                }
                break;
        }
        return true;
    }

    /**
     * Only a clicked view whose id is 1 closes the screen. All other ids are ignored.
     */
    @Override
    public void onTitleBarClicked(View v) {
        switch (v.getId()) {
            case 1:
                finish();
                break;
         
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Keeps the strip in step when the user swipes between pages.
        viewpageNavigation.setCurrentItem(pos);

    }

    @Override
    public void onNavigationClicked(View view, int position) {
        // Moves the pager and the strip together when a strip item is clicked.
        pager.setCurrentItem(position);
        viewpageNavigation.setCurrentItem(position);

    }

}
