/*
 * Builds and runs the home screen's grid of feature tiles, choosing the tiles from the build
 * variant (SMART or WIRE), sub-version permissions and login state. insertDefaultMenus fills a
 * catalog of FunctionAssociateBean entries, getMenus collects an ordered list of widget ids, and
 * selectMenus filters and reorders the catalog by that list. initMenus copies the result into the
 * one list that backs a single HomeMenuAdapter. Bus events, received while the fragment is
 * attached, either rebuild that list or only refresh tile states. A local broadcast drives an
 * unread badge on the message tile and an sdcard event drives a badge on the cleanup tile, while
 * taps either start the activity a bean names or pass the widget id to CustomPannelFloatWindow.
 */
package com.valdetra.studentclient.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.MenuStateChangeEvent;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.SmartSubVersionMgr;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.activity.UIFileUploadActivity;
import com.valdetra.studentclient.activity.UIMessageActivity;
import com.valdetra.studentclient.activity.UIMovieActivity;
import com.valdetra.studentclient.activity.UIReceivedFileActivity;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.adpater.HomeMenuAdapter;
import com.valdetra.studentclient.events.AndroidFunStateEvent;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.valdetra.studentclient.events.SdcardObserverResponseEvent;
import com.valdetra.studentclient.fileclean.FileCleanActivity;
import com.valdetra.studentclient.info.exam.CompositeExamWindow;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;
import com.renvifen.lib.common.event.ChangeLanguageEvent;
import com.renvifen.lib.entity.FunctionAssociateBean;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.floatpanel.CustomPannelFloatWindow;
import com.renvifen.version.control.VersionControlConfig;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能名: 首页 </br> 功能简述:用于显示功能扩展 </br>
 * 
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener
{

    /**
     * Assigned in initViews; initMenus checks it for null, so a rebuild requested before the views
     * exist does nothing.
     */
    private GridView homeGridView;
    private HomeMenuAdapter homeMenuAdapter;
    /**
     * Root of the inflated layout; the broadcast receiver and the sdcard handler find tiles
     * through it, so it must be inflated before either can run.
     */
    private View contentView;

    private MainActivity mainActivity;
 

    /**
     * The single list instance given to the adapter; initMenus clears and refills it instead of
     * replacing it, so the adapter always reads the current tiles.
     */
    private List<FunctionAssociateBean> menus = new ArrayList<FunctionAssociateBean>();
    /**
     * Each broadcast with a positive count raises the badge by one, whatever the count value: two
     * broadcasts carrying 5 and then 7 leave the badge two higher. A count of zero or less, or a
     * missing extra (default 0), resets the text to "0" and hides it.
     */
    private BroadcastReceiver msgCounts = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// The filter registered in initViews carries only this action, so the check matters
        	// only if the filter gains actions later.
        	if (intent.getAction().equals("com.renvifen.chat.service.msgCounts")) {
        		int counts = intent.getIntExtra("counts", 0);
        		if (counts > 0) {
	            	// If the message tile is not in the grid at the moment, the lookup returns
	            	// null and this broadcast is dropped without touching the badge.
	            	ViewGroup view = (ViewGroup)contentView.findViewById(R.id.menu_msg_to_teacher);
	            	if (view != null) {
	            		ImageView imageView = (ImageView)view.findViewById(R.id.image);
	            		// Created on the first positive count and reused afterwards, attached to
	            		// the image inside the message tile.
	            		if (badge == null) {
		            		badge = new BadgeView(activity, imageView);
		            		badge.setBadgePosition(2);
		            	} 
	        		    badge.increment(1);
	        			badge.show(true); 
	            	}            	
        		} else {
        			// Still null when no positive count has arrived yet, so there is nothing to
        			// hide.
        			if (badge != null) {
	        			badge.setText("0");
	        			badge.hide(true);
        			}
        		}
        	}
        }
	};
	
	/**
	 * Shared between the broadcast receiver, which raises it, and onItemClick, which clears it
	 * when the message tile is tapped.
	 */
	BadgeView badge = null;
	/**
	 * Created on the first sdcard warning event and then only shown or hidden.
	 */
	BadgeView sdcardSpacebadge  = null;
	
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Registering here and unregistering in onDetach limits bus delivery to the attached
    	// period; several handlers use activity and contentView.
    	BusProvider.getUIInstance().register(this);
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	BusProvider.getUIInstance().unregister(this);
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in a field because later lookups for badges go through this root rather than
        // through the adapter.
        contentView = inflater.inflate(R.layout.fragment_home_menus, null);
        return contentView;
    }

    @Override
    public void initViews()
    {
        mainActivity = (MainActivity) getActivity();
        homeGridView = (GridView) contentView.findViewById(R.id.home_gridview);
        // Portrait variants force two columns; other variants keep the column count from the
        // layout.
        if (VersionControlConfig.getVersion().isPortrait()) {
            homeGridView.setNumColumns(2);
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvifen.chat.service.msgCounts");
        // Paired with the unregister call in uninit; the two must stay matched so the receiver is
        // not left registered.
        LocalBroadcastManager.getInstance(activity).registerReceiver(msgCounts, filter);
        // Must come after homeGridView is assigned, since initMenus returns early while the grid
        // is null.
        initMenus();
    }

    @Override
    public void initListeners()
    {
        // Taps are routed to onItemClick below, which reads the bean from the adapter position.
        homeGridView.setOnItemClickListener(this);
    }

    @Override
    public void initData()
    {

    }

     
    @Override
    public void onResume()
    {
        super.onResume();

    }
    
	@Override
	public void uninit() {
		// Removes the receiver registered in initViews.
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(msgCounts);
	}
    
	/**
	 * Catalog rebuilt by insertDefaultMenus on every getMenus call; getMenus then replaces it with
	 * the filtered list from selectMenus.
	 */
	private List<FunctionAssociateBean> mdefaultmenus = new ArrayList<FunctionAssociateBean>();
	
	/**
	 * The order in which ids are added to idsort decides the tile order on screen. SMART filters
	 * and returns even when idsort is empty, giving an empty grid. WIRE always adds its trailing
	 * ids, and any other variant leaves idsort empty, so the whole catalog is returned in
	 * insertion order.
	 */
	private List<FunctionAssociateBean> getMenus()
    {
	   insertDefaultMenus();
       // Read once per rebuild; tiles that require login are added only when this is true at that
       // moment.
       boolean isOnline = LoginState.getInstance().isLogin();
       List<Integer> idsort=new ArrayList<Integer>();;
       // SMART variant: the master flag on StudentCoreNetService chooses between the
       // permission-driven list and the sub-version-driven list.
       if ( VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.SMART) {
           if (StudentCoreNetService.bRenvifenMaster) {
               if (StudentCoreNetService.bRenvifenMaster) {
            	   idsort.add(R.id.menu_recordvoice);
            	   idsort.add(R.id.menu_recordplayback);
               }
	           // Each permission flag from SmartSubVersionMgr adds its tiles; the control tile
	           // further down is added with no condition in this branch.
	           if (SmartSubVersionMgr.getInstance().isAllowBroadcast) {
	        	   idsort.add(R.id.menu_broadcast);
	        	   idsort.add(R.id.menu_pcsound);
	           }
	           if (SmartSubVersionMgr.getInstance().isAllowPersonalCall) {
	        	   idsort.add(R.id.menu_personalcall);
	           }
	           if (SmartSubVersionMgr.getInstance().isAllowExample) {
	        	   idsort.add(R.id.menu_example);
	           } 
	           if (isOnline) {
	        	   idsort.add(R.id.menu_projess);
	        	   idsort.add(R.id.menu_live);
	           }
	           if (SmartSubVersionMgr.getInstance().isAllowScreenBcast) {
	        	   idsort.add(R.id.menu_broadcastteach);
	           }
	           if (SmartSubVersionMgr.getInstance().isAllowDemand) {
	        	   idsort.add(R.id.menu_file_demand);
	           }
	           idsort.add(R.id.menu_control);
	           if (SmartSubVersionMgr.getInstance().isAllowCompare) {
	        	   idsort.add(R.id.menu_compare);
	           }
	           if (isOnline) {
	        	   idsort.add(R.id.menu_randcall);
	           }
           } else {
        	   // Without the master flag, only sub-version checks and login decide the tiles.
        	   if (SmartSubVersionMgr.getInstance().hasVersion(6)) {
        		   if (isOnline) {
        			   idsort.add(R.id.menu_projess);
        			   idsort.add(R.id.menu_live);
        		   }
        	   }           
        	   if (SmartSubVersionMgr.getInstance().hasVersion(7)) {
        		   idsort.add(R.id.menu_file_demand);
            	   idsort.add(R.id.menu_file_group);
           	   }
           }
           // Filtering is applied here even when idsort is empty, unlike the shared check at the
           // end of the method.
           mdefaultmenus=selectMenus(mdefaultmenus,idsort);
           return mdefaultmenus;
       } else if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
    	   // Only when this flag is set can the class management, projection, live and upload
    	   // tiles appear.
    	   if (StudentCoreNetService.supportAndroidStudent) {
        	   if (SmartSubVersionMgr.getInstance().hasVersion(27)) {
        		   idsort.add(R.id.menu_ClassMgr_keqian);
            	}
            	if (SmartSubVersionMgr.getInstance().hasVersion(28)) {
            		idsort.add(R.id.menu_ClassMgr_record);
            	}
            	if (SmartSubVersionMgr.getInstance().hasVersion(29)) {
            		idsort.add(R.id.menu_ClassMgr_kehou);
            	}
            	if (SmartSubVersionMgr.getInstance().hasVersion(30)) {
            		idsort.add(R.id.menu_ClassMgr_learning);
            	}
			if (SmartSubVersionMgr.getInstance().hasVersion(6)) {
				if (isOnline) {
					idsort.add(R.id.menu_projess);
					idsort.add(R.id.menu_live);          
				}
			}
			if (isOnline) {
				idsort.add(R.id.menu_file_up_load);
			}
		}
		// Exam, received files, messages and cleanup are always added for WIRE; the tiles between
		// them depend on sub-versions.
		idsort.add(R.id.menu_autonomously_exam);
		if (SmartSubVersionMgr.getInstance().hasVersion(19)) {
			idsort.add(R.id.menu_listen);
		 }
		if (SmartSubVersionMgr.getInstance().hasVersion(16)) {
			idsort.add(R.id.menu_tongue);
		}
		if (SmartSubVersionMgr.getInstance().hasVersion(7)) {
			idsort.add(R.id.menu_file_demand);
		}
		if (SmartSubVersionMgr.getInstance().hasVersion(12)) {
			idsort.add(R.id.menu_movie);
		}
		idsort.add(R.id.menu_files); 
		idsort.add(R.id.menu_msg_to_teacher);
		idsort.add(R.id.menu_file_clean);
    }    
	// Reached only by non-SMART variants; with no ids collected the unfiltered catalog is returned
	// as built.
	if (!idsort.isEmpty()) {
      	mdefaultmenus=selectMenus(mdefaultmenus,idsort);
	}
    return mdefaultmenus;
   }

	/**
	 * Output order follows ids, taking the first bean that matches each id; ids with no bean are
	 * skipped and a repeated id adds its bean again. Example: catalog [live, projess, note] with
	 * ids [projess, live, randcall] gives [projess, live].
	 */
	private List<FunctionAssociateBean> selectMenus(List<FunctionAssociateBean> menus,List<Integer> ids){
		   List<FunctionAssociateBean> lret=new ArrayList<FunctionAssociateBean>();
		   for (Integer i : ids) {
			   for (FunctionAssociateBean bean:menus) {
				   if (bean.getWidgetId() == i) {
					   lret.add(bean);
					   break;
				   }
			   }
		   }
		   return lret;
	   }
   /**
    * Appends to the catalog; order of calls in insertDefaultMenus is the order used when no filter
    * is applied.
    */
   private void insertMenus(FunctionAssociateBean bean) {
	   mdefaultmenus.add(bean);
   }
   
   
   
    /**
     * Beans given no fragment name are handled on tap by CustomPannelFloatWindow; beans with one
     * start that activity. Exam, listening, spoken and file demand tiles enter the catalog only
     * for WIRE or SMART, and the class management tiles only for WIRE.
     */
    private void insertDefaultMenus()
    {
    	// Clearing first keeps repeated rebuilds from adding the same tiles again on the
    	// unfiltered path.
    	mdefaultmenus.clear();
		//1.直播
		FunctionAssociateBean associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_live);
		associateBean.setMenuName("pannel_tool_live_telecast");

		associateBean.setMenuIcon("newhome_item_live");
		associateBean.setBkImage("newhome_itembk_live");
		associateBean.setKeyString(1, "newhome_dis_itembk_live");
		associateBean.setKeyString(2, "newhome_dis_item_live");
		insertMenus(associateBean);

		// 2.无线传屏
		FunctionAssociateBean associateBean1 = new FunctionAssociateBean();
		associateBean1.setWidgetId(R.id.menu_projess);
		associateBean1.setMenuName("wireless_transmit_screen");
		associateBean1.setBkImage("newhome_itembk_projess");
		associateBean1.setMenuIcon("newhome_item_projess");
		associateBean1.setKeyString(1, "newhome_dis_itembk_projess");
		associateBean1.setKeyString(2, "newhome_dis_item_projess");
		insertMenus(associateBean1);
		
		// 3.电子笔记
		FunctionAssociateBean associateBean2 = new FunctionAssociateBean();
		associateBean2.setWidgetId(R.id.menu_note);
		associateBean2.setMenuName("smart_note");
		associateBean2.setBkImage("newhome_itembk_note");
		associateBean2.setMenuIcon("newhome_item_note");
		insertMenus(associateBean2);         
		
		// 4.屏幕广播教学
		FunctionAssociateBean associateBean3 = new FunctionAssociateBean();
		associateBean3.setWidgetId(R.id.menu_broadcastteach);
		associateBean3.setMenuName("screen_broadcastteach");
		associateBean3.setBkImage("newhome_itembk_screencast");
		associateBean3.setMenuIcon("newhome_item_screencast");
		associateBean3.setKeyString(1, "newhome_dis_itembk_screencast");
		associateBean3.setKeyString(2, "newhome_dis_item_screencast");
		insertMenus(associateBean3);

		// 7.控制电脑
		FunctionAssociateBean associateBean4 = new FunctionAssociateBean();
		associateBean4.setWidgetId(R.id.menu_control);
		associateBean4.setMenuName("control_screen");
		associateBean4.setBkImage("newhome_itembk_ctrlscreen");
		associateBean4.setMenuIcon("newhome_item_ctrlscreen");
		associateBean4.setKeyString(1, "newhome_dis_itembk_ctrlscreen");
		associateBean4.setKeyString(2, "newhome_dis_item_ctrlscreen");
		insertMenus(associateBean4);
					
		// 9.图片对比
		FunctionAssociateBean associateBean5 = new FunctionAssociateBean();
		associateBean5.setWidgetId(R.id.menu_compare);
		associateBean5.setMenuName("text_piccompare");
		associateBean5.setBkImage("newhome_itembk_compare");
		associateBean5.setMenuIcon("newhome_item_compare");
		associateBean5.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean5.setKeyString(2, "newhome_dis_item_compare");
		insertMenus(associateBean5);
		
		// 6.语音广播 
		FunctionAssociateBean associateBean6 = new FunctionAssociateBean();
		associateBean6.setWidgetId(R.id.menu_broadcast);
		associateBean6.setMenuName("voice_broadcast");
		associateBean6.setBkImage("newhome_itembk_compare");
		associateBean6.setMenuIcon("newhome_item_broadcast");
		associateBean6.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean6.setKeyString(2, "newhome_dis_item_broadcast");
		insertMenus(associateBean6);
		// 6.电脑声音广播
		FunctionAssociateBean associateBean7 = new FunctionAssociateBean();
		associateBean7.setWidgetId(R.id.menu_pcsound);
		associateBean7.setMenuName("voice_pcsound");
		associateBean7.setBkImage("newhome_itembk_compare");
		associateBean7.setMenuIcon("newhome_item_broadcast");
		associateBean7.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean7.setKeyString(2, "newhome_dis_item_broadcast");
		insertMenus(associateBean7);
		
		//个人示范呼叫
		FunctionAssociateBean associateBean8 = new FunctionAssociateBean();
		associateBean8.setWidgetId(R.id.menu_personalcall);
		associateBean8.setMenuName("voice_personalcall");
		associateBean8.setBkImage("newhome_itembk_compare");
		associateBean8.setMenuIcon("newhome_item_example");
		associateBean8.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean8.setKeyString(2, "newhome_dis_item_example");
		insertMenus(associateBean8);
		//示范录制
		FunctionAssociateBean associateBean9 = new FunctionAssociateBean();
		associateBean9.setWidgetId(R.id.menu_example);
		associateBean9.setMenuName("voice_example");
		associateBean9.setBkImage("newhome_itembk_compare");
		associateBean9.setMenuIcon("newhome_item_example");
		associateBean9.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean9.setKeyString(2, "newhome_dis_item_example");
		insertMenus(associateBean9);
		//语音录制
		FunctionAssociateBean associateBean10 = new FunctionAssociateBean();
		associateBean10.setWidgetId(R.id.menu_recordvoice);
		associateBean10.setMenuName("record_voice");
		associateBean10.setBkImage("newhome_itembk_compare");
		associateBean10.setMenuIcon("newhome_item_recordvoice");
		associateBean10.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean10.setKeyString(2, "newhome_dis_item_recordvoice");
		insertMenus(associateBean10);
		//录制回放
		FunctionAssociateBean associateBean11 = new FunctionAssociateBean();
		associateBean11.setWidgetId(R.id.menu_recordplayback);
		associateBean11.setMenuName("record_playback");
		associateBean11.setBkImage("newhome_itembk_compare");
		associateBean11.setMenuIcon("newhome_item_recordplayback");
		associateBean11.setKeyString(1, "newhome_dis_itembk_compare");
		associateBean11.setKeyString(2, "newhome_dis_item_recordplayback");
		insertMenus(associateBean11);
		
		//16.文件上传
		associateBean1 = new FunctionAssociateBean();
		associateBean1.setWidgetId(R.id.menu_file_up_load);
		associateBean1.setType(1);
		associateBean1.setCmdStr(""); 
		associateBean1.setConfictIdex(new int[] {});
		associateBean1.setMenuName("file_upload"); 
		associateBean1.setMenuIcon("newhome_item_upload");
		associateBean1.setBkImage("newhome_itembk_upload");

		associateBean1.setKeyString(1, "newhome_dis_itembk_upload");
		associateBean1.setKeyString(2, "newhome_dis_item_upload");

		// The stored name is later loaded with Class.forName; getCanonicalName gives the name that
		// call expects for top-level classes such as this one.
		associateBean1.setFragment(UIFileUploadActivity.class
				.getCanonicalName());
		associateBean1.setSeq(3);
		associateBean1.setDesc("");
		associateBean1.setFloatwindowShow(1);
		insertMenus(associateBean1);
			
		//测试 
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_autonomously_exam);
		associateBean.setType(1);
		associateBean.setCmdStr(""); 
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_autonomously_exam"); 
		associateBean.setMenuIcon("newhome_item_test");
		associateBean.setBkImage("newhome_itembk_test");

		// onItemClick matches this name and opens UIExamPageActivity instead of starting this
		// class.
		associateBean.setFragment(CompositeExamWindow.class.getCanonicalName());
		associateBean.setSeq(5);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		// Both branches add the tile; in any other variant it never enters the catalog and so
		// cannot be selected.
		if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(associateBean);
		} else if (VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.SMART) {
			insertMenus(associateBean);
		}
		    
		//12.老师消息
		associateBean1 = new FunctionAssociateBean();
		// Its badge is raised by the msgCounts receiver and cleared by onItemClick when this tile
		// is tapped.
		associateBean1.setWidgetId(R.id.menu_msg_to_teacher);
		associateBean1.setType(1);
		associateBean1.setCmdStr("");
		associateBean1.setConfictIdex(new int[] {});
		associateBean1.setMenuName("message");
		associateBean1.setMenuIcon("newhome_item_msg");
		associateBean1.setBkImage("newhome_itembk_msg");

		associateBean1.setFragment(UIMessageActivity.class.getCanonicalName());
		associateBean1.setSeq(2);
		associateBean1.setDesc("");
		associateBean1.setFloatwindowShow(1);
		insertMenus(associateBean1);
		
		//12.文件接收
		associateBean1 = new FunctionAssociateBean();
		associateBean1.setWidgetId(R.id.menu_files);
		associateBean1.setType(1);
		associateBean1.setCmdStr(""); 
		associateBean1.setConfictIdex(new int[] {});
		associateBean1.setMenuName("android_file_receive");
		associateBean1.setMenuIcon("newhome_item_recv");
		associateBean1.setBkImage("newhome_itembk_recv");
		
		associateBean1.setSeq(10);
		associateBean1.setDesc("");
		associateBean1.setFloatwindowShow(0);

		associateBean1.setFragment(UIReceivedFileActivity.class
				.getCanonicalName());
		insertMenus(associateBean1);
		
		//14.听力操练
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_listen);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_tougne_practise");
		associateBean.setMenuIcon("newhome_item_listen");
		associateBean.setBkImage("newhome_itembk_listen");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(UITonguePractiseActivity.class
				.getCanonicalName());
		if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(associateBean);
		} else if (VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.SMART) {
			insertMenus(associateBean);
		}		
		
		associateBean = new FunctionAssociateBean();
		// The sdcard warning handler attaches its badge to the tile found with this widget id.
		associateBean.setWidgetId(R.id.menu_file_clean);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("android_file_clean");
		associateBean.setMenuIcon("newhome_item_clean");
		associateBean.setBkImage("newhome_itembk_clean");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(FileCleanActivity.class.getCanonicalName());
		insertMenus(associateBean);
			
		//14.口语输出
		associateBean = new FunctionAssociateBean();
		associateBean.setWidgetId(R.id.menu_tongue);
		associateBean.setType(1);
		associateBean.setCmdStr("");
		associateBean.setConfictIdex(new int[] {});
		associateBean.setMenuName("menu_tougne_spoken");
		associateBean.setMenuIcon("newhome_item_speek");
		associateBean.setBkImage("newhome_itembk_speek");
		associateBean.setSeq(11);
		associateBean.setDesc("");
		associateBean.setFloatwindowShow(0);
		associateBean.setFragment(UISpokenActivity.class.getCanonicalName());
		if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(associateBean);
		} else if (VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.SMART) {
			insertMenus(associateBean);
		}
			
		//14.视频配音
		associateBean1 = new FunctionAssociateBean();
		associateBean1.setWidgetId(R.id.menu_movie);
		associateBean1.setType(1);
		associateBean1.setCmdStr("");
		associateBean1.setConfictIdex(new int[] {});
		associateBean1.setMenuName("menu_movie_dubbing");
		associateBean1.setMenuIcon("newhome_item_movie");
		associateBean1.setBkImage("newhome_itembk_movie");
		associateBean1.setSeq(11);
		associateBean1.setDesc("");
		associateBean1.setFloatwindowShow(0);
		associateBean1.setFragment(UIMovieActivity.class.getCanonicalName());
		insertMenus(associateBean1);


		//老师课件列表
		associateBean = new FunctionAssociateBean();
		// No fragment name is set, so a tap on this tile is passed to CustomPannelFloatWindow.
		associateBean.setWidgetId(R.id.menu_file_demand);
		associateBean.setMenuName("menu_file_demand");
		associateBean.setMenuIcon("newhome_item_class");
		associateBean.setBkImage("newhome_itembk_class");
		if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE) {
			insertMenus(associateBean);
		} else if (VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.SMART) {
			insertMenus(associateBean);
		}
		
		//群组文件
		FunctionAssociateBean associateBean18 = new FunctionAssociateBean();
		associateBean18.setWidgetId(R.id.menu_file_group);
		associateBean18.setMenuName("menu_file_group");
		associateBean18.setMenuIcon("newhome_item_groupfile");
		associateBean18.setBkImage("newhome_itembk_groupfile");
		insertMenus(associateBean18);
		
		// 课堂
		if (VersionControlConfig.getVersion() ==  VersionControlConfig.VersionEnum.WIRE) {
			// 课前管理
			FunctionAssociateBean associateBean19 = new FunctionAssociateBean();
			// Class management tiles are built only for WIRE, the only variant whose id list can
			// select them.
			associateBean19.setWidgetId(R.id.menu_ClassMgr_keqian);
			associateBean19.setMenuName("menu_ClassMgr_keqian");
			associateBean19.setMenuIcon("newhome_item_ziyuan");
			associateBean19.setBkImage("newhome_itembk_projess");
			insertMenus(associateBean19);

			// 课堂记录
			FunctionAssociateBean associateBean20 = new FunctionAssociateBean();
			associateBean20.setWidgetId(R.id.menu_ClassMgr_record);
			associateBean20.setMenuName("menu_ClassMgr_record");
			associateBean20.setMenuIcon("newhome_item_record");
			associateBean20.setBkImage("newhome_itembk_projess");
			insertMenus(associateBean20);

			//课后
			FunctionAssociateBean associateBean21 = new FunctionAssociateBean();
			associateBean21.setWidgetId(R.id.menu_ClassMgr_kehou);
			associateBean21.setMenuName("menu_ClassMgr_kehou");
			associateBean21.setMenuIcon("newhome_item_kehou");
			associateBean21.setBkImage("newhome_itembk_projess");
			insertMenus(associateBean21);

			//我的学情
			FunctionAssociateBean associateBean22 = new FunctionAssociateBean();
			associateBean22.setWidgetId(R.id.menu_ClassMgr_learning);
			associateBean22.setMenuName("menu_ClassMgr_learning");
			associateBean22.setMenuIcon("newhome_item_xueqin");
			associateBean22.setBkImage("newhome_itembk_projess");
			insertMenus(associateBean22);
		} 
		
		// 10.随机选人
		associateBean = new FunctionAssociateBean();
		// Present in the catalog for every variant, but only the SMART master branch of getMenus
		// selects it.
		associateBean.setWidgetId(R.id.menu_randcall);
		associateBean.setMenuName("rand_select");
		associateBean.setMenuIcon("newhome_item_recv");
		associateBean.setBkImage("newhome_itembk_recv");
		insertMenus(associateBean);
     
    }

    /**
     * Full rebuild: recomputes the tile list, refills menus and attaches or refreshes the adapter.
     */
    private void initMenus()
    {
        if (homeGridView != null) {
        	List<FunctionAssociateBean> temp=getMenus();
            // 给Grid控件设置数据
        	menus.clear();
        	// Refilling the same list keeps the adapter's reference valid across rebuilds.
        	menus.addAll(temp);
            // The adapter is created only once. Later rebuilds on the same grid only notify it, which
            // works because menus stays the same list instance it was given.
            if (homeMenuAdapter == null) {
                homeMenuAdapter = new HomeMenuAdapter(activity, menus);
            }
            // On the first call, or if the grid holds another adapter, the adapter is given the
            // grid and attached; otherwise a notify is enough since its list was refilled in
            // place.
            if (homeGridView.getAdapter() != homeMenuAdapter) {
                homeMenuAdapter.setShowView(homeGridView);
                homeGridView.setAdapter(homeMenuAdapter);
            } else {
            	homeMenuAdapter.notifyDataSetChanged();
            }
          
            if (VersionControlConfig.getVersion().isPortrait()) {
                // Posted after each rebuild, and also after each state refresh, but only on
                // portrait variants.
                BusProvider.getUIInstance().post(new AndroidFunStateEvent(100, true));
            }
        }
    }

   
    /**
     * Refreshes tile states without rebuilding the list, so tiles added or removed by changed
     * conditions appear only after initMenus runs.
     */
    private void updateMenuStates()
    {
        // Runs before the notify so the grid redraws after the float window has revalidated its
        // states.
        CustomPannelFloatWindow.validateMenuStates();
        if (homeMenuAdapter != null) {
            homeMenuAdapter.notifyDataSetChanged();
        }
   
        if (VersionControlConfig.getVersion().isPortrait()) {
            BusProvider.getUIInstance().post(new AndroidFunStateEvent(100, true));
        }
    }

    @Subscribe
    public void changeRecordLanguang(ChangeLanguageEvent changeLanguageEvent) {
        // A language change only refreshes the existing tiles.
        updateMenuStates();
    }

    @Subscribe
    public void onLoginChangeEvent(LoginChangeEvent ce) {
        // Login changes refresh states here; the set of login-dependent tiles is recomputed only
        // on a rebuild.
        updateMenuStates();
    }

    

    @Subscribe
    public void onRefreshUIEvent(RefreshHomeUIEvent mRefreshHomeUIEvent) {
    	// A refresh event marked new rebuilds the list first; either way the states are refreshed
    	// afterwards.
    	if (mRefreshHomeUIEvent.getNew()) {
    		initMenus();
    	}
        updateMenuStates();
    }

    @Subscribe
    public void onMenuStateChangeEvent(MenuStateChangeEvent ce) {
        // Menu state changes need only a redraw of the current tiles.
        updateMenuStates();
    }
    
    @Subscribe
    public void onSmartSubVersionChange(SmartSubVersionMgr.SmartSubVersionChangeEvent ce) {
    	// getMenus reads sub-version flags, so a change in them needs a full rebuild rather than a
    	// refresh.
    	initMenus();
    }

  
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	try {
    		// The bean comes from the adapter at the tapped position, the same objects initMenus
    		// placed in menus.
    		FunctionAssociateBean item = (FunctionAssociateBean)parent.getItemAtPosition(position);
	 	   // When the upload tile is tapped while mbAllow is false, the tap does nothing.
	 	   if(item.getWidgetId() == R.id.menu_file_up_load && !StudentCoreNetService.mbAllow) {
	 	   } else {
	 		   // The exam tile is checked first, so it never reaches the generic launch path
	 		   // below.
	 		   if (CompositeExamWindow.class.getCanonicalName().equals(item.getFragment())) {
	 			   activity.startActivity(new Intent(activity, UIExamPageActivity.class));
	 		   } else {
	    		   // Opening the message tile resets and hides the unread badge before the screen
	    		   // starts.
	    		   if (item.getWidgetId() == R.id.menu_msg_to_teacher) {
	    			  if (badge != null) {
	    				  badge.setText("0");
	    				  badge.hide();
	    			  } 
	    		   }
		    	   if (!TextUtils.isEmpty(item.getFragment())) {
		    		   // An unknown class name throws here; the catch prints it and nothing is
		    		   // launched.
		    		   Class<?> temp= Class.forName(item.getFragment());
				    	  MyApplication application = (MyApplication) MyApplication.getRenvifenApp();        
					       // The application's state manager is told which UI is on top before the
					       // activity is started.
					       application.getStateManager().setCurrentTopUI(temp);
		    		   	   // A bean's own intent takes precedence; otherwise a plain intent for
		    		   	   // the loaded class is built.
		    		   	   Intent intent = item.getIntent();
		    		   	   if (intent == null) {
		    		   	    intent = new Intent(activity, temp);
		    		   	   }
		    			   activity.startActivity(intent);
		    			   activity.overridePendingTransition(android.R.anim.slide_in_left,
	                                android.R.anim.slide_out_right);  
		    		   } else {
		    			   // Tiles without a fragment name are handled by the float window using
		    			   // the widget id.
		    			   CustomPannelFloatWindow.onMenuItemClicked(item.getWidgetId());
		    		   }
		    	   }
		       } 
    	   } catch(Exception e) {
    		   // Any failure in the tap handling, including a failed class load, is printed and
    		   // the tap is otherwise ignored.
    		   e.printStackTrace();
    	   }
		   
      }
    
    @Subscribe
    public void onSdcardEvent(SdcardObserverResponseEvent event) {
    	// Only the warning command is acted on; every other command is ignored.
    	switch(event.getCmd()) {
    	case SdcardObserverResponseEventCmd_response_warning:
    		// The event's args must be a non-null Boolean here: true shows the badge, false hides
    		// it.
    		boolean args = (Boolean)event.getArgs();
    		ViewGroup view = (ViewGroup)contentView.findViewById(R.id.menu_file_clean);
            if (view != null) {
        		// Unlike the message badge, the image is looked up inside the tile's first child
        		// view.
        		ImageView imageView = (ImageView)view.getChildAt(0).findViewById(R.id.image);
        		if (sdcardSpacebadge == null) {
        			sdcardSpacebadge = new BadgeView(activity, imageView);
        			sdcardSpacebadge.setBadgePosition(2);
        			// The increment happens only when the badge is created, so later warnings only
        			// show or hide the same badge.
        			sdcardSpacebadge.increment(1);
        		}
        		if (args) {
        			sdcardSpacebadge.show();
        			MyApplication.getRenvifenApp().log("sdcard空间不足");
        		} else {
        			sdcardSpacebadge.hide();
        		}
            	
        	} 
    		break;
    	default:
    		break;
    	}
    }

	 
    
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message unhandled by this fragment.
		return false;
	}
    
    /**
     * Starts the activity with the given class name in a new task.
     */
    private void UiUpdate(Bundle args, String fragmentName) {
        // Only a failed class lookup is caught; it is printed and no activity starts.
        try {
            Class<?> c = Class.forName(fragmentName);
            
            Intent chartIntent = new Intent(getActivity(), c);
            // NEW_TASK starts the activity in a new task rather than on the current one.
            chartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Extras are optional; a null bundle starts the activity with none.
            if (args != null) {
                chartIntent.putExtras(args);
            } 
            startActivity(chartIntent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
