/*
 * Collects incoming chat messages from two sources, the native callback registered with the
 * application and Otto bus events, into an in-memory list held by the service's ChatMsgBinder.
 * Each arrival is wrapped in a MessageInfo marked as incoming and appended to the binder's cache.
 * A WHAT_NOTIFY_NEW message is then posted to the service's Handler, which sends a local broadcast
 * carrying the current cache size. UI components can listen for that count and bind to the service
 * to read the cached messages.
 */
package com.renvifen.lib.net;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.BaseActivity;
import com.renvifen.lib.entity.MessageInfo;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.sdk.ChatMsgListener;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ChatService extends BaseService implements ChatMsgListener, Handler.Callback
{
	/**
	 * Local broadcast action sent after each new message; its "counts" int extra holds the total
	 * number of cached messages.
	 */
	public static final String CHAT_MSG_COUNTS_ACTION = "com.renvifen.chat.service.msgCounts";
	private static final int WHAT_NOTIFY_NEW = 1;
	NotificationManager nm=null;
	Handler handler=null;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		nm=(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// A Handler binds to the looper of the thread that creates it, and onCreate runs on the
		// app's main thread, so handleMessage runs there even when a message arrives on another
		// thread.
		handler = new Handler(this);
		// Registers this service with both message sources; nothing reaches the cache before these
		// two calls.
		RenvifenApplication.getRenvifenApp().registerJavaCallBack(this);
		BusProvider.getUIInstance().register(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// ignored, and a recreated instance starts with an empty cache.
		return START_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder instance, so all of them share one cache.
		return chatMsgBinder;
	}
	
	@Override
	public void onDestroy() {
		BusProvider.getUIInstance().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onRecievedMsg(String stu_mac_addr, String stu_ip_addr, byte[] msg, int len, int msgType)
	{
		// Null or empty payloads are dropped without a broadcast; len must not exceed msg.length,
		// or the String constructor throws.
		if(len > 0 && msg != null)
		{
			// Bytes are decoded with the platform default charset.
			String msgStr= new String(msg, 0, len);
			MessageInfo messageInfo = new MessageInfo(stu_ip_addr, stu_mac_addr, null, msgStr, System.currentTimeMillis());
			// The incoming msgType value is stored as the message's font colour.
			messageInfo.setFontColor(msgType);
			messageInfo.setOutMessage(false);
			chatMsgBinder.addMsgToCache(messageInfo);
			handler.sendEmptyMessage(WHAT_NOTIFY_NEW);
		}

	}
	
	  @SuppressLint("NewApi") private void showNotification(String title, String content)
	    {

			 if (Build.VERSION.SDK_INT >= 18)
			 {
				Notification.Builder builder = new Notification.Builder(this.getApplication());
				builder.setAutoCancel(true);
				builder.setContentInfo(content);
				builder.setContentTitle(title);
				builder.setContentIntent(PendingIntent.getActivity(ChatService.this, 101, new Intent(ChatService.this, BaseActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
				builder.setDefaults(Notification.DEFAULT_ALL);
				int size = chatMsgBinder.getSize();
				builder.setNumber(size);
				builder.setOngoing(false);
				builder.setSmallIcon(R.drawable.ic_logo);
				builder.setWhen(System.currentTimeMillis());
				builder.setShowWhen(true);
				long []radePattern = new long[3];
				radePattern[0] = 100;
				radePattern[1] = 200;
				radePattern[2] = 500;
				builder.setVibrate(radePattern);
				builder.setTicker(title);
				nm.notify(1, builder.build());
			}
			else
			{
				Notification notification = new Notification();
				notification.defaults=Notification.DEFAULT_ALL;
				notification.tickerText=title;
				notification.icon = R.drawable.ic_logo;
				notification.number=chatMsgBinder.getSize();
				notification.when=System.currentTimeMillis();
				notification.contentView=new RemoteViews(getPackageName(), R.layout.simple_notify);
				notification.contentView.setTextViewText(R.id.notify, content);
				notification.setLatestEventInfo(this, title, content, PendingIntent.getActivity(ChatService.this, 101, new Intent(ChatService.this, BaseActivity.class), PendingIntent.FLAG_ONE_SHOT));
				long []radePattern = new long[3];
				radePattern[0] = 100;
				radePattern[1] = 200;
				radePattern[2] = 500;
				notification.vibrate=radePattern;
				nm.notify(1, notification);
			}	
		}
	
	
	/**
	 * Holds incoming messages in arrival order, with the newest last.
	 */
	public class ChatMsgBinder extends Binder
	{
		private List<MessageInfo> newMsgCache = new ArrayList<MessageInfo>();
		public int getSize()
		{
			return newMsgCache.size();
		}
		public List<MessageInfo> getMsgs()
		{
			return newMsgCache;
		}
		public void addMsgToCache(MessageInfo object)
		{
			newMsgCache.add(object);
		}
		public MessageInfo getCurrentMsg()
		{
			int size = newMsgCache.size();
			// With three cached messages this returns the one at index 2; with an empty cache it
			// returns null rather than throwing.
			return size <= 0 ? null : newMsgCache.get(size - 1);
		}
	}
	
	private ChatMsgBinder chatMsgBinder = new ChatMsgBinder();

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
		case WHAT_NOTIFY_NEW:
			Intent intent = new Intent(CHAT_MSG_COUNTS_ACTION);
			// The count is the whole cache size, not the number added since the last broadcast, so
			// after three arrivals it reads 3.
			intent.putExtra("counts", chatMsgBinder.getSize());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			break;
		}
		// Returning false lets the Handler fall through to its own default handleMessage.
		return false;
	}
	@Subscribe
	public void subscribeReceiveMessage(ChatReceiveMessageEvent messageEvent) {
		// Null events are ignored; unlike the native path, the text is not checked, so an empty
		// text still adds an entry.
		if (messageEvent != null) {
			String msgStr = messageEvent.getText();
			String name = messageEvent.getName();
			MessageInfo messageInfo = new MessageInfo();
			messageInfo.setName(name);
			messageInfo.setCotent(msgStr);
			messageInfo.setOutMessage(false);
			messageInfo.setSendTime(System.currentTimeMillis());
			chatMsgBinder.addMsgToCache(messageInfo);
			handler.sendEmptyMessage(WHAT_NOTIFY_NEW);
		}
	}
}
