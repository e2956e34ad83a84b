/*
 * Hosts the media player screen: a ViewPager of fragments with a navigation bar kept in step with
 * it. initViews fills the pager with the videos fragment only and gives the navigation a single
 * entry labelled with the video string. A tap on the navigation moves the pager, and a page swipe
 * updates the navigation's selection. The back button finishes the activity.
 */
package com.valdetra.studentclient.mediaplayer;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdetra.studentclient.adpater.ViewPagerAdapter;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器界面
 */
public class UIMediaPlayer extends ActivityBase implements ViewPager.OnPageChangeListener, ViewpageNavigation.NavigationListener  {
	
	private ImageButton back;
	private ViewPager pager=null;
	private ViewPagerAdapter translateAdapter;
	private int index=0;
	private ViewpageNavigation viewpageNavigation;
	private MediaPlayerVideosListFragment videosListFragment;
	private MediaPlayerRecordListFragment recordListFragment;
	private NativeFileBroswerFragment nativeFileBroswerFragment;
	
	@Override
	public boolean handleMessage(Message msg) {
		
		// Returns false, so no message is handled here.
		return false;
	}

	@Override
	public void initViews() {
		back=(ImageButton) findViewById(R.id.back);
		pager=(ViewPager) findViewById(R.id.viewFlipper);
		viewpageNavigation=(ViewpageNavigation) findViewById(com.renvifen.smart.banke.R.id.navigation);
		List<Fragment> fragments=new ArrayList<Fragment>();
		videosListFragment=new MediaPlayerVideosListFragment();
		recordListFragment=new MediaPlayerRecordListFragment();
		nativeFileBroswerFragment=new NativeFileBroswerFragment();
		fragments.add(videosListFragment);
		translateAdapter=new ViewPagerAdapter(getSupportFragmentManager(), fragments, null);
		pager.setAdapter(translateAdapter);
		// Keeps up to three pages on each side of the current one alive, so fragments are not
		// destroyed when they go off screen.
		pager.setOffscreenPageLimit(3);
		pager.setCurrentItem(index);
		initNavigation(index);
	}

	@Override
	public void initListeners() {
		pager.setOnPageChangeListener(this);
		viewpageNavigation.setNavigationListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
        
	}
    
	/**
	 * Clears the navigation and adds one text entry. The entry's id is 0, the same as the videos
	 * page index, and it is marked as the current item.
	 */
	private void initNavigation(int index){
		viewpageNavigation.removeAllViews();
		TextView textView=new TextView(this);
        textView.setId(0); 
        textView.setPadding(10, 0, 10, 0);
        textView.setMinWidth(100);
        textView.setText(getString(R.string.video));
        viewpageNavigation.addChildItem(textView);
        viewpageNavigation.setCurrentItem(index);
	}

	@Override
	public int getContentLayoutId() {
		return com.renvifen.smart.banke.R.layout.activity_mediaplayer;
	}

	@Override
	public void onNavigationClicked(View view, int index) {
		// Moves the pager and marks the same index in the navigation, so both show the same
		// selection.
		pager.setCurrentItem(index);
		viewpageNavigation.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		viewpageNavigation.setCurrentItem(index);
	}

}
