/*
 * Static Java side of a native media library. When the class initializes it loads its shared
 * libraries, and it declares native methods grouped by prefix: play, voe, vie, screen, screenrecv,
 * oral, mp3Merge, elcpkt and fullrecord. Most groups follow one pattern: an open-style call
 * returns a long handle, and later calls on the same object take that handle back. Native events
 * come back through the static jni* methods, and each one forwards to whatever listener is stored
 * in its static field. Setup runs SDLActivity.audioInit and elcSetup at most once while the class
 * stays loaded.
 */
package org.libsdl.app;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

/**
 * Every member is static, so each listener and global setting is shared by all players,
 * conferences and encoders in the process.
 */
public  class ELCPlay
{
	    public static final int TRANSLATE_CHANNEL_NONE = 0 ;
	    public static final int TRANSLATE_CHANNEL_LEFT = 1;  //1- 翻译左声道( 左耳麦 )  
	    public static final int TRANSLATE_CHANNEL_RIGHT = 2;    //2- 翻译右声道( 右耳麦 )
	    
	    
		/**
		 * PLAY_* are the same three values, in the same order, that the comment on getPlayState
		 * lists.
		 */
		public static final int PLAY_NONE = 0;              //0- 没有播放
		public static final int PLAY_READING = 1;           //1- 数据缓冲中
		public static final int PLAY_PLAYING = 2;           //2- 正在播放
		/**
		 * These run 0 to 3. The comment on setSoundPlayType lists only 1 to 3, and 0 is the extra
		 * original-sound value.
		 */
		public static final int SOUND_PLAY_ORIG = 0;        //0- 正常原始声音
		public static final int SOUND_PLAY_ONLYLEFT = 1;    //1- 仅左声道
		public static final int SOUND_PLAY_ONLYRIGHT = 2;   //2- 仅右声道
		public static final int SOUND_PLAY_MIX = 3;         //3- 左右声道混合输出
		
		public static final int NETWORK_LAN = 0;   //0- 局域网提供较好的性能
		public static final int NETWORK_WIRELESS = 1; //1- 无线网络,是确保语音通和网络稳定后逐渐提高码率, 一般用于公网流畅模式
		
		public static final int NETWORK_VERSION_V1 = 0;  //0- 旧版本的网络
		public static final int NETWORK_VERSION_V2 = 1; //1- UDT的网络,网络环境稳定时延低
		
		public static final int PLATFORM_WINDOWS = 0; //0- Windows平台
		public static final int PLATFORM_ANDROID = 1; //1- Android平台
		      
		/**
		 * FULLRECORD_ALL (3) equals FULLRECORD_MIC | FULLRECORD_OUTPUT (1 | 2). The comment on
		 * fullrecordGetSize numbers 1, 2 and 3 the same way and adds 0 for full.
		 */
		public static final int FULLRECORD_MIC = 1; //1- 录近端声音				
		public static final int FULLRECORD_OUTPUT = 2; //2- 录远端声音				
		public static final int FULLRECORD_ALL = 3; //3- 混合近端和远端声音	
		
		/**
		 * The 10 in HWDISPLAY_MEDIACODEC is the value named in the comment above setHwDisplayType.
		 */
		public static final int HWDISPLAY_NONE=0;   //0- 不启用硬件加速(使用GlES)	
		public static final int HWDISPLAY_MEDIACODEC = 10; //10-(MediaCode+HkAv 显示)

		/**
		 * Zero is also the default handle in EObject and the value EFileWaveLoader stores after it
		 * closes.
		 */
		public static final long INVALID_HANDLE = 0;
		/**
		 * The same -1 is what the comment on vieStopCapture uses to mean every capture.
		 */
		public static final int INVALID_CAP_ID = -1;
		
		/**
		 * These use the same 0 to 3 numbering as SOUND_PLAY_*.
		 */
		public static final int TRANSLATE_PLAYMIX_MIX = 0;        //0- 正常原始声音
		public static final int TRANSLATE_PLAYMIX_ONLYLEFT = 1;    //1- 仅左声道
		public static final int TRANSLATE_PLAYMIX_ONLYRIGHT = 2;   //2- 仅右声道
		public static final int TRANSLATE_PLAYMIX_LEFTRIGHT = 3;         //3- 左右声道混合输出
		
		/**
		 * These match 0 and 1 in the comments on elcSetDecodeHwAccelerate and
		 * elcSetEncodeHwAccelerate. The value 8 those comments list has no constant here.
		 */
		public static final int ELC_HW_ACCE_AUTO= 0;   //0- 自动判断是否支持硬件加速		
		public static final int ELC_HW_ACCE_DISABLE= 1; //1- 关闭硬件加速		

		/**
		 * The engine values 0 and 5 are both below 256. For example, VOICE_QUALITY_PERFECT |
		 * VOICE_ENGINE_AUDIOTRACK is 261, and neither part overlaps the other.
		 * elcsetupInitSetVoiceEngine takes one int whose name covers both.
		 */
		public static final int VOICE_QUALITY_NORMAL     =  0 ;
		public static final int VOICE_QUALITY_PERFECT   =  256 ;
		
		/**
		 * The effects are distinct powers of two, so they can be OR-ed together. For example, EC |
		 * NS | AGC is 7, and each bit can still be tested on its own.
		 */
		public static final int VOICE_EFFECT_NONE   =  0 ;
		public static final int VOICE_EFFECT_EC     =  1 ;                   //1- 波束成形
		public static final int VOICE_EFFECT_NS     =  2 ;                   //2- 杂音抑制  
		public static final int VOICE_EFFECT_AGC    =  4 ;                   //4- 自动增益
		
		public static final int VOICE_ENGNINE_OPENGLES    =  0 ;
		public static final int VOICE_ENGINE_AUDIOTRACK   =  5 ;
		
		public static final int CAM_QUALITY_NORMAL = 0 ; //0- 普通视频质量
		public static final int CAM_QUALITY_HIGH = 1 ; //1- 高清视频质量
		public static final int CAM_QUALITY_PERFECT = 2 ; //2- 超清视频质量
		
		/**
		 * 16 lies above bits 1 and 2 of the FULLRECORD values. OR-ing it with FULLRECORD_ALL gives
		 * 19 with no overlap.
		 */
		public static final int VOE_FULLRECORD_ALL_SPLIT_MICRIGHT_OUTPUTLEFT = 16; //1<<4 

		/**
		 * VOE_RECORDEX_TYPE_ALL (3) equals MIC | PLAY (1 | 2), the same layout as FULLRECORD_*.
		 */
		public static final int VOE_RECORDEX_TYPE_MIC = 1 ;
		public static final int VOE_RECORDEX_TYPE_PLAY = 2 ;
		public static final int VOE_RECORDEX_TYPE_ALL = 3 ;
		
		/**
		 * This is the named form of the -1 that the comment on setPlayLoop gives for unlimited
		 * looping.
		 */
		public static final int INFINITE_LOOP_COUNT = -1 ;//无限循环
		
	    /**
	     * One global receiver serves every player, so hplayhandle is the only way to tell which
	     * player changed.
	     */
	    public interface playListener { 
	    	public void onPlayStateChanged( long hplayhandle , int nplaystate );
	    }
	    
	    /**
	     * Besides the static mvoemicdatacallback field, an instance of this type is also passed
	     * directly to voemicOpen and voeRecordExOpen.
	     */
	    public interface voeMicDataCallback {
	    	public void onMicData( byte[] pdata );
	    	public void onPlayerData( byte[] pdata );
	    	public void onVoeMicData( byte[] pdata );
	    }
		
	    /**
	     * Its parameters mirror jniOralTraiDataCallback one for one, and that method forwards them
	     * unchanged.
	     */
	    public interface oralTrainDataCallback {
	    	public void onOralTraiData( boolean bstartphase , int nstarttrain , int ntype, String szstep, 
	        		double nphasesecond, double ntotalsecs , int nevaltimespan );
	    }
	    /**
	     * Both methods are fed through the single moralcallback field, by jniOralWavData and
	     * jniOralRecordPos.
	     */
	    public interface oralWavCallback {
	    	public void onRecordWavData( byte[] pdata100hz );
	    	public void onRecordPos( int nmilliseconds );
	    }
	    
	    /**
	     * Passed to screencapSnapshotJpg. That method returns only a boolean, so the JPEG bytes
	     * can reach Java only through onJpgData.
	     */
	    public interface snapshotJpgCallback {
	    	public void onJpgData( byte[] jpg );
	    }
	    
	    /**
	     * The listener is global, so hcontext is what separates packets and URLs from different
	     * encode or publish contexts.
	     */
	    public interface encodeListener{
	    	public void onPacketSend( long hcontext , int nseq , byte[] pbuf );

	    	//直播上传时获得部署的URL
	    	public void onUrlGot( long hcontext , String szurl );
	    	
	    }

	    /**
	     * Unlike the static listeners above, this one is registered per player through
	     * setPlayDataListener.
	     */
	    public interface elcplayDataListener {
	    	public void onPlayDataRecved( int narg1 , byte[] pData );
	    }
	    
		/**
		 * Each field holds at most one listener of its kind. Assigning a new one replaces the old
		 * one, and null turns forwarding off.
		 */
		private static playListener mPlayListener = null;
		/**
		 * This field and moraldatacallback have no setter and are set by direct assignment.
		 */
		public static voeMicDataCallback mvoemicdatacallback = null ;
		public static oralTrainDataCallback moraldatacallback = null ;
		public static oralWavCallback moralcallback = null ;
		private static encodeListener mEncodeListener = null;//编码前的监听
		/**
		 * Set before setup work runs, so a failure inside audioInit or elcSetup still blocks any
		 * retry through Setup.
		 */
		private static boolean setuped = false  ;
		
	    public static void setPlayListener(playListener pl)
	    {
	    	mPlayListener = pl ;
	    }
	    
	    /**
	     * Forwards a state change to the registered listener. With none registered, the event is
	     * dropped without error.
	     */
	    public static void jniPlayStateChanged( long hplay , int nstate )
	    {
	    	if( mPlayListener != null )
	    	{
	    		mPlayListener.onPlayStateChanged(hplay, nstate);
	    	}
	    }
	    
	    /**
	     * Only onVoeMicData is called here. onMicData and onPlayerData receive nothing from this
	     * method.
	     */
	    public static void jniVoeMicDataCallback( byte[] pdata )
	    {
	    	if( mvoemicdatacallback != null )
	    	{
	    		mvoemicdatacallback.onVoeMicData(pdata);
	    	}
	    }
	    
	    /**
	     * Forwards every argument unchanged to moraldatacallback, or drops the event when that
	     * field is null.
	     */
	    public static void jniOralTraiDataCallback( boolean bstartphase , int nstarttrain , int ntype , String szstep , 
	    		double nphasesecond, double ntotalsecs , int nevaltimespan )
	    {
	    	if( moraldatacallback != null )
	    	{
	    		moraldatacallback.onOralTraiData(bstartphase, nstarttrain, ntype, szstep, nphasesecond, ntotalsecs , nevaltimespan );
	    	}
	    }
	    
	    /**
	     * moralcallback is public, so this setter and direct assignment have the same effect.
	     */
	    public static void setOralcallback(oralWavCallback pcall)
	    {
	    	moralcallback = pcall ;
	    }
	    
	    /**
	     * jniOralRecordPos and jniOralWavData share the one moralcallback, so replacing it
	     * redirects both kinds of event at once.
	     */
	    public static void jniOralRecordPos( int npos )
	    {
	    	if( moralcallback != null )
	    		moralcallback.onRecordPos(npos);
	    }
	    
	    public static void jniOralWavData( byte[] pdata100hz )
	    {
	    	if( moralcallback != null )
	    		moralcallback.onRecordWavData(pdata100hz);
	    }

	    public static void setEncodeListener(encodeListener p){
	    	mEncodeListener = p;
	    }
	    
	    /**
	     * Forwards each encoded packet with its context and sequence number to the encode
	     * listener, or drops it when none is set.
	     */
	    public static  void jniEncodeSend( long hcontext , int nseq , byte[] pbuf ){
	    	if( mEncodeListener != null )
	    		mEncodeListener.onPacketSend( hcontext, nseq, pbuf ) ;
	    }
	    
	    public static  void jniEncodeUrlGot( long hcontext , String szurl ){
	    	if( mEncodeListener != null )
	    		mEncodeListener.onUrlGot( hcontext, szurl ) ;
	    }
	    
	    
	    /**
	     * Runs once when the class is first used, before any native method can be called.
	     */
	    static
	    {
	        // Picks one iomx library by SDK level: 10 and below, 11 to 13, then 14 and up. For
	        // example, SDK 12 loads iomx-hc. A failure is only logged with tag "elc".
	        if (Build.VERSION.SDK_INT <= 10) {
	            try { System.loadLibrary("iomx-gingerbread"); }
	            catch(Throwable e) { Log.w("elc", "Unable to load the iomx library: " + e); }
	        } else if (Build.VERSION.SDK_INT <= 13 ) {
	            try { System.loadLibrary("iomx-hc"); }
	            catch(Throwable e) { Log.w("elc", "Unable to load the iomx library: " + e); }
	        } else {
	            try { System.loadLibrary("iomx-ics"); }
	            catch(Throwable e) { Log.w("elc", "Unable to load the iomx library: " + e); }
	        }

	        // This load has its own try, so its failure does not stop the main list below.
	        try { System.loadLibrary("gnustl_shared"); }
	        catch(Throwable e) { Log.w("ELC", "unable to load the renvifen udt libs " + e); }
	        
	        //SDL must be first
	        try { 
	        	// All of these share one try. The first failure skips every library after it and
	        	// logs a single warning. The class still initializes, and a native method whose
	        	// library never loaded throws UnsatisfiedLinkError when it is called.
	        	System.loadLibrary("SDL2");
	        	System.loadLibrary("opusRenvifen");
	        	System.loadLibrary("avutil-52");
	        	System.loadLibrary("swresample-0");
	        	System.loadLibrary("swscale-2");
	        	System.loadLibrary("avcodec-55");
	        	System.loadLibrary("avformat-55");
	        	System.loadLibrary("postproc-52");
	        	System.loadLibrary("avfilter-4");        	
	        	System.loadLibrary("multicast");
	        	System.loadLibrary("FraunhoferAAC");
	        	System.loadLibrary("voe");
	        	System.loadLibrary("vog");
	        	System.loadLibrary("elc");
	        	}
	        catch(Throwable e) { Log.w("ELC", "unable to load the  libs " + e); }
	    }
	        
	    /**
	     * The long returned by openAudioEncode is the hcontext that writeAudioEncode and
	     * closeAudioEncode take. The b-prefixed flags are passed as ints, not booleans.
	     */
	    public static native long openAudioEncode( int bitrate, int binmono, int binhead, int binadpcm, int fps, int gop  );
	    public static native void writeAudioEncode( long hcontext, byte[] pdata );	    
	    public static native void closeAudioEncode( long hcontext );
	    
	    /**
	     * The long returned by renvifenAudioPublish is the hcontext for renvifenAudioPublishWrite
	     * and renvifenAudioPublishStop. renvifenAudioPublishMakeUrl builds a string without any
	     * handle.
	     */
	    public static native long renvifenAudioPublish( String szhost, int nport, int cache, int format, int ptz );
	    public static native void renvifenAudioPublishWrite( long hcontext, byte[] pdata );	    
	    public static native void renvifenAudioPublishStop( long hcontext );	    
	    public static native String renvifenAudioPublishMakeUrl( String nip, int streamid,int protocol, int ptz  );
	    public static native String renvifenAudioPublishGetUrl( long heplay );

	    //10-(MediaCode+HkAv 显示)
	    public static native void setHwDisplayType( int ntype ); //第一次启动播放器前设置,在ondestroy 中不用考虑.
	    /**
	     * @param hplayhandle
	     * @param nfixed 是否定位使用固定的关键帧 或尽快改变数据而不除外
	     */
	    public static native void setSeekFixed( long hplayhandle , boolean nfixed );

	    
	    /**
	     * 设置此处的播放声音输出, 仅在播放时使用,监听时由于一般情况下都是正常播放所以没有此项
	     * @param hplayhandle
	     * @param type 1- 仅左声道 2- 仅右声道 3- 左右声道混合输出
	     */
	    public static native void setSoundPlayType( long hplayhandle , int type );

	    /**
	     * 媒体文件播放时需要调用此函数设置播放器内存中缓存的字符串列表(UTF8)  每条字符串按\n分隔时间和内容并且以\n结束命令，
	     * 内容显示在屏幕上，会动态校正严格的时间信息，第一条时间必须为0，一般情况下为时间信息，附加数据为用户当前关心的数据例如编号等 
	     * 例如如下数据结束：
	     * 0.33\n第1行歌词文字\n第1行字幕\n2.56\n滴滴滴\n
	     * @param hplayhandle
	     * @param szsubs 见上面结束
	     */
	    public static native void setSubtitleFiles( long hplayhandle , String szsubs );
	    //播放时获取当前字幕的显示状态
	    public static native boolean getSubtitleVisible( long hplayhandle  );
	    //播放时设置字幕不显示
	    public static native boolean setSubtitleVisible( long hplayhandle , boolean bvisible );
	    
	    //播放GUI界面时设置显示区域
	    public static native void setVideoRenderer( long hplayhandle, SurfaceView renderer ); 	
	    /**
	     * This method and onAndroidSurfaceDestroyed are package-private, so only classes in
	     * org.libsdl.app can call them.
	     */
	    static native void onAndroidSurfaceChanged();

	    static native void onAndroidSurfaceDestroyed();
	    
	    /**
	     * Position and duration use long, and setPlayPos reports whether the seek was accepted.
	     */
	    public static native long getPlayPos( long hplayhandle );
	    //设置播放位置,成功返回true
	    public static native boolean setPlayPos( long hplayhandle, long npos );
	    //取得总播放事件
	    public static native long getPlayDuration( long hplayhandle );
	    /**
	     * Returns a float rather than void, unlike the setPlayMute and setPlayLoop setters.
	     */
	    public static native float setPlaySpeed( long hplayhandle, float fspeed );	
	    public static native float getPlaySpeed( long hplayhandle );
	    public static native void setPlayMute(long hplayhandle, boolean bmute);	    
	    public static native boolean getPlayMute( long hplayhandle );
	    public static native void setPlayLoop( long hplayhandle, int nloop); //多少0 表示不循环，正数表示循环次数 , -1 代表无限制循环	    
	    /**
	     * @param hplayhandle
	     * @return 返回循环次数 0 则不循环,-1 为无限制循环,其他为有限制循环,此语句必须在播完后调用.否则次数累加
	     */
	    public static native int getPlayLoop( long hplayhandle);
	    	    
	    public static native float getPlayVolumeLevel( long hplayhandle  );
	    
	    public static native void setCalcVolumeLevel( long hplayhandle );
	    
	    public static native int getPlayState( long hplayhandle );//返回 0 - 没有播放 1- 数据缓冲中 2- 正在播放
	    
	    /**
	     * The returned boolean reports whether starting succeeded. The state itself can be read
	     * later through getPlayState.
	     */
	    public static native boolean startPlay( long hplayhandle );
	    
	    public static native boolean pausePlay( long hplayhandle , boolean bpause );
	    
	    public static native boolean isPlayPaused( long hplayhandle );
	    
	    public static native boolean isPlayEof( long hplayhandle );
	    
	    /**
	     * Registers the listener on one player handle, not in a static field of this class.
	     */
	    public static native void setPlayDataListener( long hplayhandle, elcplayDataListener plistener );
	    
	    public static native void setPlayRawAudio( long hplayhandle, String szrawfile, int nsamplerate, int nchannels );
	    
	    /**
	     * The long from mp3MergeOpen is the hmp3 that mp3MergeAppendFile, mp3MergeDoMerge and
	     * mp3MergeClose take.
	     */
	    public static native long mp3MergeOpen( String szmppath );
	    
	    public static native void mp3MergeAppendFile( long hmp3, String  szfullpathname );
	    
	    public static native void mp3MergeDoMerge( long hmp3 );
	    
	    public static native void mp3MergeClose( long hmp3 );
	    
	    /**
	     * Takes no handle, so it cannot single out one merge among several open ones.
	     */
	    public static native void mp3MergeInterrupt();
	    
	    public static native void playAddRecordEx( long hplay );
	        
	    public static native void playCheckAttachedData( long hplay );
	
	    /**
	     * Apart from oralTrainDataCheck, the oral calls take no handle, so Java can address only
	     * one oral session at a time.
	     */
	    public static native void oralInit( String szpath, int nmode );
	    
	    public static native void oralUninit();
	    //nmode - 0 顺序, 1 逆序
	    public static native void oralStartRecord( int nmode );
	    
	    public static native void oralStopRecord();
	    
	    public static native void oralStartPlay( int nmode );
	    
	    public static native void oralStopPlay();
	    
	    public static native void oralTrainDataCheck( long hplay );
	    
	    public static native void adpcmInit();
	    public static native byte[] adpcmEncode( byte[] pcm );
	    
	    public static native float voiceComputeLevel( byte[] pdata );
	    
	    /**
	     * voemicSetMixVoice and voemicSetMixPlayer take the long returned by voemicOpen.
	     * voemicSetMixPlayer also takes a player handle to link the two.
	     */
	    public static native void voemicSetMixVoice( long hmic , boolean bmix ); //设置本地声音重新混合,原来默认混合(兼容老版本)
	    public static native void voemicSetMixPlayer( long hmic , long hplay );//移动设备版本设置混合扬声器,混合方式 mic + speak + otherplayer
	    
	    /**
	     * The returned long is the hcontext for voemicClose and the hmic for the two mix setters
	     * above.
	     */
	    public static native long voemicOpen( int brecordfile , int VOE_TYPE_RENVIFEN , voeMicDataCallback pcallback );
	    public static native void voemicClose( long hcontext );
	    /**
	     * The long returned by voicePlayOpen is the hplayer that voicePlayClose takes.
	     */
	    public static native long voicePlayOpen( String szwavefilename );
	    
	    public static native void voicePlayClose( long hplayer );
	    
	    /**
	     * @return 返回数据
	     */
	    public static native long openCprj( String szfilepath );
	    
	    public static native boolean isCprj( long hplayhandle );
	    
	    public static native boolean playHasVideo( long hplayhandle );
	    
	    //启动特定通道的翻译识别
	    public static native void setAppendTranslateChannel( long hplayhandle, int nchannel );
	    //启动特定通道的翻译识别
	    public static native boolean voeStartListenTranslateChannel( long hplayhandle, int nchannel );
	    /**
	     * The long returned here is the hconference for voeStartListen, voeStopListen,
	     * voeStartSpeek, voeStartSpeek2 and voeStopSpeek.
	     */
	    public static native long voeGetConferenceHandle( String szhost , int nport , int nmemberid ) ;
	    
	    public static native boolean voeStartListen( long hconference );
	    public static native void voeStopListen( long hconference );
	    /**
	     * This call and voeStopAllSpeek take no handle, unlike their single-conference
	     * counterparts above.
	     */
	    public static native void voeStopAllListen();
	    public static native boolean voeStartSpeek( long hconference );
	    public static native boolean voeStartSpeek2( long hconference, int narg1 );
	    public static native void voeStopSpeek( long hconference );
	    public static native void voeStopAllSpeek();
	    /**
	     * Addresses a member by host, port and member id instead of a conference handle.
	     */
	    public static native float voeGetMemberOutputLevel( String szhost , int nport , int nmemberid );
	    public static native float voeGetOutputLevel();
	    public static native float voeGetMicLevel();
	    /**
	     * Mute state goes in and comes back as int, not boolean.
	     */
	    public static native void voeSetMute( int ntype, int bmute );
	    public static native int voeGetMute( int ntype );
	    public static native int voeGetMicGainDb();
	    public static native int voeSetMicGainDb( int ngaindb );
	    public static native float voeGetCustomMicVol();
	    public static native void voeSetCustomMicVol( float fvol );
	    public static native void voeSetVoiceEffect( int neffect );
	    public static native int voeGetVoiceEffect();
	    public static native void voeSetVoiceQuality( int nquality );
	    public static native int voeGetVoiceQuality();
	    public static native void voeNetworkVoiceEnable( int benable );
	    public static native void voeSetRenderKeepRatio( boolean bkeep );
	    /**
	     * The long returned here is the hcheck that voeStopMicCheck takes, and that stop call
	     * returns an int result.
	     */
	    public static native long voeStartMicCheck();
	    public static native int voeStopMicCheck( long hcheck );
	    public static native void voeSetMixTranslateChannel( int nchannel );
	    public static native void voeSetTranslatePlay( int ntype );
	    public static native void voeStartTranslatePlay( int ntype );
	    public static native void voeStopTranslatePlay();
	    public static native void voeStartTranslateRecord( String szfilename );
	    public static native void voeStopTranslateRecord();
	    public static native void voeTranslateMicOpen();
	    public static native void voeTranslateMicClose();
	    /**
	     * The returned long is the hrecord for voeRecordExClose. Data reaches pcallback directly,
	     * not the static callback field.
	     */
	    public static native long voeRecordExOpen( int ntype, voeMicDataCallback pcallback );
	    public static native void voeRecordExClose( long hrecord );
	    
	    //sdl截屏使用
	    public static native boolean screencapSnapshotJpg( int nquality, int ntimeout , boolean bmuteSound, snapshotJpgCallback pcallback ); //超时
	    
	    
	    //取回rtp流播放后音频数据,用于处理 android 平台声音处理, arg1 - 目前未定义
	    public static native boolean elcpktSetCacheTime( long rtptrackhandle, int ncachems );
	    /**
	     * elcpktSetCacheTime and elcpktWriteData take a track handle. elcpktSetStreamTimeHack and
	     * elcpktGetStreamTime take an hcpj instead.
	     */
	    public static native void elcpktWriteData( long rtptrackhandle, int narg1 , byte[] pdatabuf );
	    public static native void elcpktSetStreamTimeHack( long hcpj, long lnmstreamtime );	    
	    public static native long elcpktGetStreamTime( long hcpj );
	    //设置许多语音和视频的播放质量参数
	    public static native void elcsetupInitSetVoiceEngine( int nqualityAndengine );	    

	    
	    /**
	     * Public, so calling it directly skips the once-only guard that Setup applies.
	     */
	    public static native int elcSetup( Context pcontext , String logpath );
	    static native void elcClearVideos();
	    public static native void testJni();
	    /**
	     * 仅监控端设备存在多网卡时选择网卡,否则监控时可能无法进行数据传输,此函数在启动监控前必须调用
	     * @param szdefaultIpAddr 为默认网卡地址,例如192.168.10.100, 不指定时一般会默认选取一个不太合适的IP地址,导致某些情况下无法传流
	     */
	    public static native void elcSetNetworkInterface( String szdefaultIpAddr );
	    //nCondition = 0 GOOD , 1 - TOO BAD
	    public static native void setNetworkCondition( int nCondition );
	    
	    /**
	     * Only the first call does anything. Later calls with a different context or log path are
	     * ignored, and the int that elcSetup returns is discarded.
	     */
	    public static void Setup(Context pcontext , String logpath){
	    	if( !setuped )
	    	{
	    		setuped = true;
	    		SDLActivity.audioInit();
	    		elcSetup( pcontext , logpath );	
	    	}
	    }
	    /**
	     * @param narg1=0 - 自动,1 - 禁止硬加速,8 -强制使用
	     */
	    public static native void elcSetDecodeHwAccelerate( int narg1 );

	    /**
	     * @param narg1=0 - 自动,1 - 禁止硬加速,8 -强制使用, 需要在创建编码上下文前设置
	     */
	    public static native void elcSetEncodeHwAccelerate( int narg1 );

	    public static native int elcGetDecodeHwAccelerate();
	    
	    public static native int elcGetEncodeHwAccelerate();
	    public static native boolean elcIsDecodeHwAccelerated( long hcpj );
	    public static native boolean elcIsEncodeHwAccelerated( long hcpj );
	    public static native void setLogDebug( boolean bdebug );
	    
	    /**
	     * The long from openFile is the hcpj for closeFile and closeFileAsync. The
	     * elcIs*HwAccelerated checks and the elcpkt stream-time calls also take an hcpj.
	     */
	    public static native long openFile( String szfilepath );
	    public static native void closeFile( long hcpj );
	    /**
	     * 返回总长度,谨慎使用,因为会从头到尾读一遍文件
	     * @param type 0- full, 1 - mic only , 2 - play only , 3 -  play and mic
	     */
	    public static native long fullrecordGetSize( int type );
	    public static native long screentest( SurfaceView pview );

	    
	    public static native void networkSetMtu( int nmtu /* 544 - 1440 */);
	    public static native int networkGetMtu();
		public static native void closeFileAsync(long handle);
		public static native void voePauseTranslateRecord(boolean pause);
	    public static native void setNetworkVersion( int nversion );

		/**
		 * createEncodePublish and createEncode take an existing handle rather than returning a new
		 * one. destroyEncode takes the same kind of handle.
		 */
		public static native boolean createEncodePublish(long handle, String url, int width, int height, int bitrate, int fps, int gop);
		public static native void destroyEncode(long handle);
		public static native String renvifenPublish(long handle, String head, int bitrate, int window_secs);
		public static native void renvifenPublishStop(long handle);
		public static native boolean createEncode(long handle, int width, int height, int bitrate, int fps,
				int gop);
		public static native boolean screenCompressJpg(String szsrc, int maxsize , int nquality, boolean bfull, String szdst);
		public static native void fullrecordStart(String szoutizpfilename, int type , int quality);
		public static native void fullrecordPause(boolean bpause , int ntype);
		public static native void fullrecordStop(int type);
		/**
		 * The long returned here is the hencode for screenBroadcastStart, ForceKeyFrame, Pause and
		 * Close.
		 */
		public static native long screenBroadcastOpen(String hostip, int port);
		public static native boolean screenBroadcastStart(long hencode);
		public static native void screenBroadcastForceKeyFrame(long hencode);
		public static native void screenBroadcastPause(long hencode, boolean bpause);
		public static native void screenBroadcastClose(long hencode);
		public static native boolean screenCapIsSupport();
		public static native void screenTest();
		public static native void screenclose(long handle);
		/**
		 * The long returned here is the hrecv for the screenrecv calls after it.
		 * screenRecvSetKeepRatio and screenRecvSetMuteSoundPlay take no hrecv.
		 */
		public static native long screenrecvOpen(String hostip, int port);
		public static native void screenrecvSetRender(long hrecv, SurfaceView render);
		public static native boolean screenrecvStart(long hrecv);
		public static native int screenrecvSetDisplayMethod(long hrecv, int nmethod);
		public static native void screenrecvSetRotate(long hrecv, int nrotate);
		public static native int screenrecvGetRotate(long hrecv);
		public static native int screenrecvAutoRotate(long hrecv);
		public static native void screenrecvClose(long hrecv);
		public static native void screenRecvSetKeepRatio(boolean bkeep);
		public static native void screenRecvSetMuteSoundPlay(boolean bmute);
		public static native void setNotShowVideo(long handle, boolean bnotshowvideo);
		public static native void ignoreVideo(long handle);
		public static native int vieGetCamQuality();
		public static native void vieSetCamQuality(int nquality);
		public static native int vieSwitchCapture(int devindex, int landscape);
		public static native void vieSetPreviewRenderer(int surfacetag, SurfaceView pview);
		public static native void vieSetPreviewRenderer2(int bigwindowtag, SurfaceView pview,
				int width, int height);
		public static native void vieSetRecvRenderer(String szhost, int nport, SurfaceView pview);
		/**
		 * Both start calls return an int. The video speak calls take an int capid, and
		 * vieStopCapture accepts -1 in its place.
		 */
		public static native int vieStartCapture(String capname);
		public static native int vieStartCaptureByIndex(int devindex);
		public static native int vieStartCaptureByIndex2(int devindex, int wdynindex);
		public static native void vieStopCapture(int capid /* -1 means all */);
		public static native void vieSetCameraLandscape(int ncameraid);
		/**
		 * Receive and speak are addressed by host and port, and the matching stop calls take the
		 * same pair.
		 */
		public static native boolean vieStartVideoRecv(String szhost, int nport);
		public static native void vieStopVideoRecv(String szhost, int nport);
		public static native boolean vieStartVideoSpeek(String szhost, int nport, int capid);
		public static native boolean vieStartVideoSpeek2(String szhost, int nport, int capid, int narg1);
		public static native void vieStopVideoSpeek(String szhost, int nport);
		public static native void voeRecordExSetRecordType(int ntype);

}
