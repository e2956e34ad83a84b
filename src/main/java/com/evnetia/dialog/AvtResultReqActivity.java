/*
 * Lets code outside an Activity start an activity for a result and receive that result through a
 * callback. ARAMgr stores an ActivityResultReq under a new integer key and launches
 * AvtResultReqActivity with the key as an extra. That activity finds the request, starts its
 * Intent or hands itself to its ActivityResultDo, and marks it started. onActivityResult removes
 * the request, forwards the result to the callback and finishes. setContext must be called before
 * any start call, because the launch intent is built from the stored context.
 */
package com.evnetia.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvifen.smart.banke.R;

import java.util.ArrayList;
import java.util.List;

public class AvtResultReqActivity extends Activity {

	private int mKey=0;
	private Handler mhandler = new Handler();
	private ActivityResultReq mrr = null;
		
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.excess_layout);
		    
	    // Falls back to the most recently issued key when the extra is missing.
	    int nkey = getIntent().getIntExtra(ARAMgr.ACTIVITY_REQKEY, ARAMgr.getInstance().getLastResultReqKey());
	    mKey = nkey;
	    
	    android.util.Log.i("cjy", "cc ActivityResultActivity onCreate, key:"+mKey);
	    // Posting defers the launch to a later turn of the main looper, so onCreate returns before
	    // another activity is started.
	    mhandler.post(new Runnable(){

			@Override
			public void run() {
	  			doAvtResult();
			}
	    	
	    });
	    
	    
	}
	
	
	private void doAvtResult(){
		ARAMgr.getInstance().onActivityResultActivate(mKey);
		// Passing true returns null for a request already marked started, so a recreated activity
		// carrying the same key finishes instead of launching it twice.
		ActivityResultReq rr = ARAMgr.getInstance().findActivityReq(mKey, true);
	    if (rr != null )
		{
	    	mrr = rr;
	    	// mIntent takes precedence; mdo is used only when no intent was stored.
	    	if (mrr.mIntent != null )
	    	{
	    		this.startActivityForResult(rr.mIntent, rr.mReqCode);
	    	}
	    	else if ( mrr.mdo != null )
	    	{
	    		mrr.mdo.doStartActivityResult(this, rr.mReqCode);
	    	}
	    	
	    	ARAMgr.getInstance().markActivityReqStarted(mKey);
		}
	    else
	    {
	    	android.util.Log.i("cjy", "cc ActivityResultActivity cound not found actresultreq for key:"+mKey);
	    	// Also reached when the key was evicted from the three-entry list before this activity
	    	// ran.
	    	finish();
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public void onActivityResult(int reqcode, int resultcode, Intent intent)
	{
		// Passing false so a started request is still found. The request is removed before the
		// callback runs, so a callback that starts a new request with the same reqcode is not
		// rejected as a duplicate.
		mrr = ARAMgr.getInstance().findActivityReq(mKey, false);
		android.util.Log.i("cjy", "ActivityResultActivity onActivityResult reqcode:" + reqcode + " resultcode:" + resultcode +" mrr:" + mrr + " key:" + mKey);
		ARAMgr.getInstance().onActivityResultDestroyed(mKey);
		if (mrr != null && mrr.mCallback != null)
		{
			mrr.mCallback.onActivityResult(reqcode, resultcode, intent);
		}
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu return false without reaching super, so the default back handling does not
		// close this screen while it waits for a result.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    
	static class ActivityResultReq
	{
		public int mKey;
		public Intent mIntent = null;
		public int mReqCode;
		public ActivityResultCallback mCallback;
		public boolean mStarted = false;
		public ActivityResultDo mdo = null;
	}
	public interface ActivityResultCallback
	{
		public void onActivityResult(int reqcode, int resultcode, Intent intent);
		public void onFinish();
		
	}
	public interface ActivityResultDo
	{
		public void doStartActivityResult(Activity ac, int reqcode);
	}
	
	public static class ARAMgr
	{
		public static final String ACTIVITY_REQKEY="reqkey";
		private Context mcontext = null;
		private List<ActivityResultReq> mreqs = new ArrayList<ActivityResultReq>();
		private int mReqKeyBase = 1;
		
		private static ARAMgr mmgr = null;
		
		private ARAMgr(){}
		
		public static ARAMgr getInstance(){
			if ( mmgr == null )
			{
				mmgr = new ARAMgr();
			}
			return mmgr;
		}
		
		/**
		 * A request whose reqcode is still stored is dropped with only a log line, and its
		 * callback is never called.
		 */
		public void startActivityForResult2(ActivityResultDo ado, int reqcode, ActivityResultCallback cb){
			ActivityResultReq inReq = findActivityByReqcode(reqcode);
			if ( inReq != null ){
				android.util.Log.w("cjy", "cc, startActivityForResult already has reqcode:"+reqcode);
				return;
			}
			ActivityResultReq req = new ActivityResultReq();
			req.mdo = ado;
			req.mReqCode = reqcode;
			req.mCallback = cb;
			int nkey = saveResultReq(req);
			try
			{
				Intent actintent = new Intent(mcontext, AvtResultReqActivity.class);
				actintent.putExtra(ARAMgr.ACTIVITY_REQKEY, nkey);
				int nflags = Intent.FLAG_ACTIVITY_NEW_TASK;
				// When the app is not in the foreground, CLEAR_TASK is added, so the existing task
				// is cleared before this activity starts.
				if ( !isAppOnForeground() )
				{
					nflags = Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK;
				}
				actintent.setFlags(nflags);
				mcontext.startActivity(actintent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Removes the stored request when the launch throws, so it does not linger or
				// block its reqcode.
				onActivityResultDestroyed(nkey);
			}
		}
		
		public void startActivityForResult(Intent intent, int reqcode, ActivityResultCallback cb){
	    	
			ActivityResultReq inReq = findActivityByReqcode(reqcode);
			if ( inReq != null )
			{
				android.util.Log.w("cjy", "cc, startActivityForResult already has reqcode:"+reqcode);
				return;
			}
			
			ActivityResultReq req = new ActivityResultReq();
			req.mIntent = intent;
			req.mReqCode = reqcode;
			req.mCallback = cb;
			int nkey = saveResultReq(req);
			
			try
			{
				Intent actintent = new Intent(mcontext, AvtResultReqActivity.class);
			
				actintent.putExtra(ARAMgr.ACTIVITY_REQKEY, nkey);
				int nflags = Intent.FLAG_ACTIVITY_NEW_TASK;
				if ( !isAppOnForeground() )
				{
					nflags = Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK;
				}
				actintent.setFlags(nflags);
				mcontext.startActivity(actintent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				onActivityResultDestroyed(nkey);
			}
		}
		
		
		public void setContext(Context cc){
			mcontext = cc;
		}
		
		
		/**
		 * Keys start at 2 because the base is incremented before use. Only the last three requests
		 * are kept: with keys 2, 3 and 4 stored, saving key 5 evicts 2.
		 */
		private int saveResultReq(ActivityResultReq r)
		{
			mReqKeyBase ++;
			r.mKey = mReqKeyBase;
			mreqs.add(r);
			if ( mreqs.size() > 3 )
			{
				mreqs.remove(0);
			}
			return mReqKeyBase;
		}
		
		public int getLastResultReqKey() {
			return mReqKeyBase;
		}
		
		
		/**
		 * Returns false only when the process list was obtained and has no foreground process
		 * named after the package; a null context or a null list gives true.
		 */
		public boolean isAppOnForeground() {
			if ( mcontext == null )
			{
				android.util.Log.w("cjy", "cc appfortest context null");
			}
			else
			{
				ActivityManager activityManager = (ActivityManager) mcontext.getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
				String packageName = mcontext.getApplicationContext().getPackageName();
				List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
				if ( appProcesses != null )
				{
					for (RunningAppProcessInfo appProcess : appProcesses) {
						if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
								&& appProcess.processName.equals(packageName)) {
							
							android.util.Log.i("cjy", "cc run forground true");
							return true;
						}
					}
					android.util.Log.i("cjy", "cc run forground false");
					return false;
				}
				else
				{
					android.util.Log.w("cjy", "cc gotprocesses null");
				}
			}
			
			return true;
		}
		


		/**
		 * forstart makes an already started request look absent, while a lookup with forstart
		 * false still returns it.
		 */
		protected ActivityResultReq findActivityReq(int nkey, boolean forstart)
		{
			for ( ActivityResultReq rr : mreqs )
			{
				if ( rr.mKey == nkey )
				{
					if ( forstart && rr.mStarted)
					{
						return null;
					}
					return rr;
				}
			}
			return null;
		}
		
		protected void markActivityReqStarted(int nkey){
			for ( ActivityResultReq rr : mreqs )
			{
				if ( rr.mKey == nkey )
				{
					rr.mStarted = true;
				}
			}
		}
		protected ActivityResultReq findActivityByReqcode(int reqcode)
		{
			for(ActivityResultReq rr : mreqs)
			{
				if ( rr.mReqCode == reqcode )
				{
					return rr;
				}
			}
			return null;
		}
		
		
		protected void onActivityResultActivate(int nkey)
		{
			mreqs.size();
		}
		
		/**
		 * Removes the request if present and logs whatever requests are still pending.
		 */
		protected void onActivityResultDestroyed(int nkey)
		{
			ActivityResultReq rr=findActivityReq(nkey, false);
			if (rr != null)
			{
				android.util.Log.i("cjy", "cc onActivityResultDestroyed:"+nkey);
				mreqs.remove(rr);
			}
			if ( mreqs.size() > 0 )
			{
				android.util.Log.i("cjy", "cc haspendingactivityresultcount:"+mreqs.size() + " reqdump:"+mreqs);
			}
			
		}
	}

}
