/*
 * Talks to a system navigation bar over broadcasts and keeps an id/state list for its buttons and
 * text fields. install registers a receiver, sends a query and rebuilds the list with default
 * states. A query-ack marks the bar as supported and broadcasts every stored state as one JSON
 * object. Status-acks update the stored mic, hand or mute state and notify the listener; volume
 * and home acks only notify it. Setters batch their broadcasts through one pending Runnable, and
 * nothing except the query is sent until support is acknowledged.
 */
package com.renvifen.systemui.helper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenvifenSystemUiHost {
	
	public interface RenvifenSystemUiStateChange{
		void onRenvifenSystemUiBtnChange(String btnid);  // btnid can be hand/mute/mic/volume/home
	}
	

	public final static String BTNID_HAND = "hand";
	public final static String BTNID_MUTE = "mute";
	public final static String BTNID_SPEAK= "mic";
	public final static String BTNID_NAME = "name";
	public final static String BTNID_TYPE = "type";
	public final static String BTNID_LEVEL = "level";
	
	
	public final static String BTNSTATE_DISABLE= "disable" ;
	public final static String BTNSTATE_NORMAL= "normal";
    public final static String BTNSTATE_PRESSED= "pressed";
    
    public static final String RENVIFEN_ACTION_QUERY = "com.android.navigationbar.renvifen.query";//查询
    public static final String RENVIFEN_ACTION_QUERY_ACK = "com.android.navigationbar.renvifen.queryack";//应答
    public static final String RENVIFEN_ACTION_STATUS_ACK  = "com.android.navigationbar.renvifen.statusack";//状态控制
    public static final String RENVIFEN_ACTION_STATUS = "com.android.navigationbar.renvifen.status";//状态广播
	
    
    
    /**
     * Mutable id/state pair; for name, type and level, mstate holds free text instead of one of
     * the BTNSTATE values.
     */
    class BtnStateSave{
    	public String mstate = BTNSTATE_NORMAL;
    	public String mid ="";
    	public BtnStateSave(String szid){
    		mid = szid;
    	}
    }
	
    /**
     * Created on the first instance() call.
     */
    static RenvifenSystemUiHost uh = null;
    RenvifenSystemUiStateChange mlistener;
    
    List<BtnStateSave> mbtns = new ArrayList<BtnStateSave>();  
    Context mContext = null;
    /**
     * Set to true only when a query-ack arrives; it gates every outgoing broadcast except the
     * query itself.
     */
    boolean mIsSupport = false;
    /**
     * Non-null while a broadcast is scheduled; postBrdEvent uses it to merge several changes into
     * one broadcast.
     */
    Runnable mrunbrd = null;
    /**
     * Bound to the Looper of the thread that creates the singleton, and the batched broadcast runs
     * on that thread.
     */
    Handler mhandler = new Handler();
    
    /**
     * Linear search by id that returns null for unknown ids, so setters ignore such ids and
     * getBtnStatus reports them as disabled.
     */
    BtnStateSave findBtn(String btnid){
    	for(int i=0 ; i<mbtns.size();++i){
    		if(mbtns.get(i).mid.equals(btnid)){
    			return mbtns.get(i);
    		}
    	}
    	return null;
    }
    
    /**
     * The listener is told only when the stored state really changes; unknown ids are ignored.
     */
    void onStatusChange(String nid , String nstate ){
    	BtnStateSave bs = findBtn(nid);
    	if(bs != null && !bs.mstate.equals(nstate)){
    		bs.mstate = nstate;
    		if(mlistener != null){
    			mlistener.onRenvifenSystemUiBtnChange(nid);
    		}
    	}
    }
    
    void onVolChange(String nid){
    	if(mlistener != null ){
    		mlistener.onRenvifenSystemUiBtnChange(nid);
    	}
    }
    
    String getStateDesc(String sz){
    	return sz;
    }
    
    
    String getStateDescString(String n){
    	return n;
    }
    
    private RenvifenSystemUiHost(){
    	
    	
    }
    
    public static RenvifenSystemUiHost instance(){
    	if(uh == null){
    		uh = new RenvifenSystemUiHost();
    	}
    	return uh;
    }
    
    public boolean isSupport(){
    	return  mIsSupport;
    }
    
    public void install(Context ctx){
    	mContext = ctx;
    	installRenvifenReceive();
    }
    
    public void uninstall(){
    	unregisterRenvifenReceive();
    }
    
    public void setListener(RenvifenSystemUiStateChange sc){
    	mlistener = sc;
    }
    
    /**
     * Returns BTNSTATE_DISABLE both for unknown ids and before install has filled the list.
     */
    public String getBtnStatus(String btnid){
    	BtnStateSave bs = findBtn(btnid);
    	if(bs != null ){
    		return bs.mstate;
    	}
    	else {
    		return BTNSTATE_DISABLE ;
    	}
    }
    
    public void setBtnStatus(String btnid,String status){
    	BtnStateSave bs = findBtn(btnid);
    	if(bs != null && !bs.mstate.equals(status)){
    		bs.mstate = status;
    		postBrdEvent();
    	}
    } 
    
    /**
     * Unlike setBtnStatus, this schedules a broadcast even when the value is unchanged, so every
     * setLevel call is sent again.
     */
    public void setBtnStatus2(String btnid,String status){
    	BtnStateSave bs = findBtn(btnid);
    	if(bs != null ){
    		bs.mstate = status;
    		postBrdEvent();
    	}
    }
    
    public void setLabelName(String szname){
    	setBtnStatus(BTNID_NAME, szname);
    }
    
    public void setBarType(String szname){
    	setBtnStatus(BTNID_TYPE, szname);
    }
    
    public void setLevel(String szname){
    	setBtnStatus2(BTNID_LEVEL, szname);
    	
    }
    
    /**
     * Sends directly through the status-ack action instead of the stored list, and is dropped if
     * support has not been acknowledged yet.
     */
    public void OnLogin(){
    	brdBtnSendMessage(RENVIFEN_ACTION_STATUS_ACK,"meetShow","false");//隐藏menu键进入视频会议按钮
    }
    
    public void OnLogout(){
    	brdBtnSendMessage(RENVIFEN_ACTION_STATUS_ACK,"meetShow","true");//显示menu键进入视频会议按钮
    }
    
    
    
    
    
    /**
     * Wraps one key and value into a JSON string in the "string" extra, so ("meetShow","false")
     * becomes {"meetShow":"false"}; it does nothing without a context or support.
     */
    public void brdBtnSendMessage(String cdActio,String micid,String state){
		if(mContext != null && mIsSupport){
		   JSONObject jo = new JSONObject();
		   try {
			   jo.put(micid, state);
			   String sz = jo.toString();
			   Intent it = new Intent(cdActio);
			   it.putExtra("string", sz);
    	       mContext.sendBroadcast(it);
		   } catch (Exception e) {
			  e.printStackTrace();
		}
    }
}
    
    
    /**
     * If setLabelName and setBarType are both called before the Runnable runs, one brdCurAll
     * broadcast carries both new values.
     */
    void postBrdEvent(){
    	if(mIsSupport && mrunbrd == null){
    		mrunbrd = new Runnable(){
				@Override
    			public void run(){
    				brdCurAll();
    				// Cleared after the broadcast, so the next change schedules a new one.
    				mrunbrd = null;
    			}
    		};
    		mhandler.postDelayed(mrunbrd,  1);
    	}
    }
    
    /**
     * Keys are checked in a fixed order and only the first match is handled:
     * {"hand":"pressed","mute":"normal"} updates hand only.
     */
    void onStatusAck(String sz){
    	try {
			JSONObject jo = new JSONObject(sz);
			if(jo.has(BTNID_SPEAK)){
    			String sta = jo.getString(BTNID_SPEAK);
    			onStatusChange(BTNID_SPEAK,getStateDesc(sta));
			}
			else if(jo.has(BTNID_HAND)){
    			String sta = jo.getString(BTNID_HAND);
    			onStatusChange(BTNID_HAND,sta);
			}
			else if(jo.has(BTNID_MUTE)){
    			String sta = jo.getString(BTNID_MUTE);
    			onStatusChange(BTNID_MUTE,sta);
			}
			else if(jo.has("volume")){
    			onVolChange("volume");
			}
			else if(jo.has("home")){
    			onVolChange("home");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Sends all six entries, for example hand "normal", mic and mute "disable", and empty name,
     * type and level right after install.
     */
    void brdCurAll(){
    	 JSONObject jo = new JSONObject();
    	 try{
    		 for(int i=0 ; i<mbtns.size() ; ++i){
    			 BtnStateSave bs = mbtns.get(i);
    			 jo.put(bs.mid,getStateDescString(bs.mstate));
    		 }
			 String sz = jo.toString();
			 Intent it = new Intent(RENVIFEN_ACTION_STATUS);
			 it.putExtra("string", sz);
			 mContext.sendBroadcast(it);
		 } catch (Exception e) {
			 e.printStackTrace();
		}
    }
    
    
    /**
     * The receiver is registered before the query goes out so the ack can be received; the list is
     * rebuilt on every install, which resets all states to their defaults.
     */
    void installRenvifenReceive(){
		IntentFilter intentfilter=new IntentFilter();
		intentfilter.addAction(RENVIFEN_ACTION_QUERY_ACK);
		intentfilter.addAction(RENVIFEN_ACTION_STATUS_ACK);
		mContext.registerReceiver(exsoftreceiver, intentfilter);
		// Tracks registration so unregisterRenvifenReceive does not unregister twice, which
		// Android rejects with IllegalArgumentException.
		mReceiverRegistered = true;
		sendQuery();
		initBtns();
	}
	
	void unregisterRenvifenReceive(){
		if(mContext != null && exsoftreceiver != null && mReceiverRegistered){
		   mContext.unregisterReceiver(exsoftreceiver);
		   mReceiverRegistered = false;
		}
	}
	


	private boolean mReceiverRegistered = false;

	private BroadcastReceiver exsoftreceiver=new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent){
			String action=intent.getAction();
			// The first ack turns support on and pushes the current states at once, so the bar
			// gets changes made before it answered.
			if(action.equals(RENVIFEN_ACTION_QUERY_ACK)){
				mIsSupport = true;
				postBrdEvent();
			}
			else if(action.equals(RENVIFEN_ACTION_STATUS_ACK)){
				// The extra "string" holds the JSON status object that onStatusAck parses.
				String sz = intent.getExtras().getString("string");
				onStatusAck(sz);
			}
		}
	};
	
    /**
     * The defaults are: hand normal, mic and mute disabled, and name, type and level empty.
     */
    void initBtns(){
    	mbtns.clear();
    	if(mbtns.isEmpty()){
    		
    		BtnStateSave bs = new BtnStateSave(BTNID_HAND);
    		bs.mstate = BTNSTATE_NORMAL;
    		mbtns.add(bs);
    		
    		bs = new BtnStateSave(BTNID_SPEAK);
    		bs.mstate = BTNSTATE_DISABLE;
    		mbtns.add(bs);
    		
    		bs = new BtnStateSave(BTNID_MUTE);
    		bs.mstate = BTNSTATE_DISABLE;
    		mbtns.add(bs);
    		
    		bs = new BtnStateSave(BTNID_NAME);
    		bs.mstate = "";
    		mbtns.add(bs);
    		
    		bs = new BtnStateSave(BTNID_TYPE);
    		bs.mstate = "";
    		mbtns.add(bs);
    		
    		bs = new BtnStateSave(BTNID_LEVEL);
    		bs.mstate = "";
    		mbtns.add(bs);
    	}
    	
    }
	
	
	/**
	 * Carries no extras; a reply with the query-ack action is what turns support on.
	 */
	void sendQuery()
	{
		Intent it = new Intent(RENVIFEN_ACTION_QUERY);
	    mContext.sendBroadcast(it);
	}
	
	
}
