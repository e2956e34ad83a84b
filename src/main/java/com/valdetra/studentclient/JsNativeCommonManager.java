/*
 * Bridges string commands from a web page's script to native actions: microphone recording through
 * the network service's common-command task, audio playback through the native player, and HTTP
 * POST requests. jsCallJson only queues each command onto mhandler and returns at once, so every
 * action runs later on that handler's thread. Results go back to the page through onCallbackCall,
 * which builds a script call with a base64 payload and posts it as a UI bus event. Static state is
 * shared by all callers: the recording flag, the one open player handle, and the list that pairs
 * pending POST indices with callback keys.
 */
package com.valdetra.studentclient;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.valdetra.studentclient.events.AndroidDataEvent;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.ELCPlay;

public class JsNativeCommonManager {
	
    /**
     * Set true only inside the delayed runnable of recordstart, after the recorder has been
     * opened, so it stays false if opening fails.
     */
    private static boolean brecord = false;//是否正在录音.录影
    /**
     * Only one player is open at a time; elcplay closes the previous handle before it opens a new
     * one.
     */
    private static long playHander=0;//当前播放句柄,0表示未播放
   
    /**
     * The returned object never carries a result: known names get an empty object and unknown
     * names get null, and real results reach the page later through onCallbackCall. A null
     * funcname throws NullPointerException at the first equals.
     */
    static public  JSONObject jsCallJson(String funcname,final JSONObject obj ) { 
    	JSONObject jret=new JSONObject();
    	if(funcname.equals("recordstart"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				recordstart(obj);
    			}
    		});
    	}
    	else if(funcname.equals("recordstop"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				recordstop();
    			}
    		});
    	}
    	
    	else if(funcname.equals("elcplay"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				elcplay(obj);
    			}
    		});
    	}
    	else if(funcname.equals("elcstop"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				elcstop();
    			}
    		});
    	}
    	else if(funcname.equals("elcpause"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				// Toggles the pause state; with no open handle the command does nothing.
    				if( playHander!=0)
    				{
    					if(!ELCPlay.isPlayPaused( playHander))
    						ELCPlay.pausePlay( playHander,true);
    					else
    						ELCPlay.pausePlay( playHander,false);
    				}
    			}
    		});
    	}
    	
    	else if(funcname.equals("httppost"))
    	{
    		mhandler.post(new Runnable(){
    			public void run()
    			{
    				onhttppost(obj);
    			}
    		});
    	}
    	else{
    		jret=null;
    	}
    	
        return jret;
    }
    
    /**
     * Walks service, then task station, then common-command task; if any link is null the request
     * is dropped without error. recordstop passes an empty path with false.
     */
    static private void micRecordOpen(String sfile,boolean bstart)
    {
    	if(NetService.getNetService()!=null)
    	{
    		LTaskStation lTaskStation=NetService.getNetService().getMtasks();
    		if(lTaskStation!=null)
    		{
    			LTaskCommonCmd task = (LTaskCommonCmd)lTaskStation.getTask(LTaskStation.TASK_COMMONCMD);
    			if(task!=null)
    				task.micRecordOpen(sfile,bstart);
    		}
    	}
    }
    /**
     * The core service's startPlayVoice is called first, and the recorder opens 650 ms later on a
     * Handler bound to the calling thread's looper. A missing "path" or a path outside the save
     * folder throws inside the runnable and is caught, so the flag is not set and no callback is
     * sent.
     */
    private static void recordstart(final JSONObject obj)
    {
    	StudentCoreNetService ser=(StudentCoreNetService) StudentCoreNetService.getNetService();
    	if(ser!=null)
    	{
    		ser.startPlayVoice();
    	}
    
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
		    	try{
		    		String szpath=obj.getString("path");
		    		String fullpath=getLocalSavePath(szpath);
		    		micRecordOpen(fullpath, true);
		    		brecord=true;
		    		
		    		 if(obj.has("callbackkey"))
		 	    	    {
		 	    	    	// Sends empty data, which only tells the page that recording began.
		 	    	    	onCallbackCall(obj.getString("callbackkey"), "");
		 	    	    }
		    	}
		    	catch(Exception e)
		    	{e.printStackTrace();}
			}
		}
		,650);
    }
    private static void recordstop()
	{
    	micRecordOpen("", false);
		brecord=false;
	}
    
    
    /**
     * The path is resolved before elcstop runs, so a bad path throws and leaves the current
     * playback running. If openFile or a later call throws, the catch skips the callback.
     */
    private static void elcplay(JSONObject obj)
	{
    	try{
    		String szpath=obj.getString("path");
    		String fullpath=getLocalSavePath(szpath);
    		elcstop();
        	playHander= ELCPlay.openFile(fullpath);
        	ELCPlay.ignoreVideo(playHander);
    		ELCPlay.startPlay(playHander);
    		ELCPlay.setPlayLoop(playHander, 1);
    		if(obj.has("callbackkey"))
    	    {
    	    	onCallbackCall(obj.getString("callbackkey"), "");
    	    }
    	}
    	catch(Exception e)
    	{e.printStackTrace();}
	}
	/**
	 * Always resets the handle to 0, so a second call finds nothing to close.
	 */
	public static void elcstop()
	{
		if(playHander!=0)
			ELCPlay.closeFile(playHander);
		playHander=0;
	}
	
	/**
	 * Creates the folder on every call if it is missing and returns the path string either way.
	 */
	public static String getLocalSaveFolder()
	{
		String szfolder = Environment.getExternalStorageDirectory()+"/Renvifen/"+"BankeFiles";
		File f=new File(szfolder);
		f.mkdirs();
		return szfolder;
	}
	
	/**
	 * Rejects names that canonicalize outside the save folder. For example "a/b.mp3" resolves
	 * under the folder and is returned unchanged as folder + "/a/b.mp3", while "../x" resolves to
	 * the folder's parent and throws. An empty name resolves to the folder itself, which does not
	 * start with the folder plus a separator, so it throws too. The returned path is the joined
	 * string, not the canonical one.
	 */
	private static String getLocalSavePath(String name) throws IOException
	{
		String folder = getLocalSaveFolder();
		String fullpath = folder + "/" + name;
		String base = new File(folder).getCanonicalPath();
		String target = new File(fullpath).getCanonicalPath();
		if (!target.startsWith(base + File.separator))
			throw new IOException("path outside save folder: " + name);
		return fullpath;
	}
	/**
	 * Stops recording only when the flag says it is active, then closes any player handle.
	 */
	public static void stopAll()
	{
		if( brecord )
        	recordstop();
        elcstop();
		brecord=false;	
		playHander=0;
	}
	/**
	 * Built when the class loads, so it binds to the looper of the thread that first touches this
	 * class.
	 */
	private static Handler mhandler=new Handler();

	/**
	 * Reads the whole file in a single read into a buffer sized by the file length and returns
	 * base64 text with line breaks (DEFAULT flags). A missing or unreadable file yields an empty
	 * string.
	 */
	public static String encodeBase64File(String path) { 
		
		File file = new File(path); 
		try { 
			FileInputStream inputFile = new FileInputStream(file); 
			byte[] buffer = new byte[(int)file.length()]; 
			inputFile.read(buffer); 
			inputFile.close(); 
			return Base64.encodeToString(buffer, Base64.DEFAULT); 
		} 
		catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		}
		catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return ""; 
		} 
	
	
	//post方式http请求,回调返回数据
	public static void onhttppost(JSONObject obj) 
	{
		  
		 // Needs "url" and a "post" object; "postprop" is optional and maps field names to a
		 // handling type. A field present in both whose type is "filebase64" is treated as a file
		 // name under the save folder and replaced with that file's base64. Any other type blanks
		 // the field. Example: post {"img":"p.jpg","t":"x"} with postprop
		 // {"img":"filebase64","t":"y"} sends img as the file's base64 and t as "". Keys present
		 // only in postprop are ignored.
		 try{
			 String posturl =obj.getString("url");
			 JSONObject postdata =obj.getJSONObject("post");
			 JSONObject postprop =null;
			 if(obj.has("postprop"))
				 postprop =obj.getJSONObject("postprop");
			 if(postprop!=null)
			 {
				 Iterator < String > it = postprop.keys();
				 while(it.hasNext()) {
					 String string = it.next();
					 if(postdata.has(string))
					 {
						 String szprop = postprop.getString(string);
						 String szdata="";
						 if(szprop.equals("filebase64"))
			    		 {
			    			 String sfile = postdata.getString(string);
			    			 try {
			    				 // A file name outside the save folder is caught here and the
			    				 // field is sent empty.
			    				 szdata= encodeBase64File(getLocalSavePath(sfile));
			    			 }
			    			 catch (IOException e) {
			    				 e.printStackTrace();
			    			 }
			    		 }
						 postdata.put(string, szdata);
					 }
					 
				 }
				 
				 
			 }
			 String szkey="";
			 if(obj.has("callbackkey"))
			 {
				 szkey=obj.getString("callbackkey");
			 }
			 // The request body is the JSON text of the rewritten post object.
			 String pairs = postdata.toString();
			 
			 String cookie =SharePreferenceUtils.getString("login_cookie");
			 
			 
			 
			 JSONObject jObject=new JSONObject();
			 try{
				 jObject.put("key",szkey);
				 // The entry uses the current counter value, and httpRequest below receives the
				 // same value before it is incremented. mhandler2 reads msg.what as this index to
				 // find the callback key again.
				 jObject.put("nindex",nCallback);
				 jsonArray.put(jObject);
			 }
			 catch (Exception e) {
					e.printStackTrace();
			   }
			 
			 int nlen=jsonArray.length();
			 OsUtils.httpRequest(posturl,mhandler2,pairs,nCallback++);
			 
		 }
		 catch(Exception e)
	    	{e.printStackTrace();}
	}
	
	private static int nCallback=1;
	private static JSONArray jsonArray=new JSONArray();
    /**
     * Bound to the main looper, so onPingfenResult runs on the UI thread. msg.obj is taken as the
     * response text and msg.what as the request index.
     */
    private static Handler mhandler2=new Handler(Looper.getMainLooper()) {
    	@Override   
    	public  void handleMessage(Message msg) {          //在handler中处理消息和UI显示  
    		
    	String result=msg.obj.toString(); 
    	int nIndex=msg.what; 
    	
    	onPingfenResult(result,nIndex);
    	}
    	};	
    	
    /**
     * Finds the first pending entry whose nindex matches, sends the result to its callback key
     * unless the key is empty, and removes the entry in both cases. An index with no entry changes
     * nothing.
     */
    public static void onPingfenResult(String result,int nIndex)
   	{
    	try{
    		int nlen=jsonArray.length();
    		for(int i=0;i<nlen;i++)
    	    {
    	    	int ntag = jsonArray.getJSONObject(i).getInt("nindex");
    	    	if(nIndex==ntag)
    	    	{
    	    		String pkey=jsonArray.getJSONObject(i).optString("key");
    	 	        if( pkey.isEmpty() )
    	 	        {
    	 	        	Log.i("jsnative","jsnative httppost callbackkey is empty");
    	 	        }
    	 	        else
    	 	        	onCallbackCall(pkey,result);
    	 	        jsonArray.remove(i);
					break;
    	    	}
    	    }
    	}
    	catch(JSONException e)
    	{e.printStackTrace();}
    	// The counter resets only when nothing is pending, so a reused index can never match an
    	// older outstanding request. Example: at 101 with an empty list it returns to 1, but at
    	// 101 with one pending entry it keeps growing.
    	if(nCallback>100 && jsonArray.length()<=0)
    		nCallback=1;
    	
   	}

    
 	/**
 	 * NO_WRAP keeps the base64 on one line, and base64 text contains no quotes, so the payload can
 	 * sit inside the double-quoted script literal. funname is inserted as given. The string is
 	 * encoded with the platform default charset.
 	 */
 	public static void callJsNative(String funname,String pstr)
 	{
 		String szbase64=Base64.encodeToString(pstr.getBytes(),Base64.NO_WRAP);
 		String szjs="exsoftnative(\""+funname+"\", \""+szbase64+"\")";
 		BusProvider.getUIInstance().post(new AndroidDataEvent(2, szjs));
 	}
 	/**
 	 * Same envelope as callJsNative, but it calls a one-argument script function.
 	 */
 	public static void callJsCalldp(String pstr)
 	{
 		String szbase64=Base64.encodeToString(pstr.getBytes(),Base64.NO_WRAP);
 		String szjs="exsoftcalldp(\""+szbase64+"\")";
 		BusProvider.getUIInstance().post(new AndroidDataEvent(2, szjs));
 	    	
 	}
 	
 	/**
 	 * Wraps the key and data into one JSON object and delivers it through the script's
 	 * "callcallback" command; an empty data string serves as a plain acknowledgement.
 	 */
 	public static void onCallbackCall(String pkey,String pstr)
 	{
 		JSONObject obj = new JSONObject();
		try {
			
			obj.put("key", pkey);
			obj.put("data", pstr);
		    
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		callJsNative("callcallback",obj.toString());
 	}
}
