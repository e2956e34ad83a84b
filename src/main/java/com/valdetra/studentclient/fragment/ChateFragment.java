/*
 * Chat screen that sends text to the main teacher and shows the message history held by a bound
 * ChatService. It binds in onResume and unbinds in onStop. On connection it adopts the binder's
 * message list, builds the adapter and registers a local receiver for the message-count action,
 * which refreshes the list. sendMessage builds a MessageInfo, sends the text through task 4104 of
 * the net service and adds the message to the binder's cache. The screen also toggles an emoji
 * panel, appends the path of a picked gallery image to the input, and starts the camera.
 */
package com.valdetra.studentclient.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.Teacher;
import com.valdetra.studentclient.adpater.ChatMsgAdapter;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.MessageInfo;
import com.renvifen.lib.net.ChatService;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.ui.Emojicon.EmojiconEditText;
import com.renvifen.lib.ui.Emojicon.EmojiconsFragment;
import com.renvifen.lib.ui.Emojicon.OnEmotionClickLitener;
import com.renvifen.lib.ui.Emojicon.beans.Emojicon;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ChateFragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener,OnEmotionClickLitener {
	private EmojiconEditText editText;
	private Button sendButton;
	private Button back;
	private ImageButton clearButton;
	private Button photograph;
	private Button commonSentence;
	private Button faceImageButton;//表情
	private Button imageFileButton;//图片
	private ListView chatListView;
	private ChatMsgAdapter msgAdpater = null;
	/**
	 * Starts empty and is replaced by the binder's list in onServiceConnected, so clearing it
	 * before then affects only this local list.
	 */
	private List<MessageInfo> historyMsgs = new ArrayList<MessageInfo>();	
	private ChatService.ChatMsgBinder chatMsgBinder = null;
	private MainActivity mainActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Intent intent = new Intent(activity, ChatService.class);
        // Binds again on every resume; the matching unbind is in onStop.
        activity.bindService(intent, serviceConnection,Context.BIND_IMPORTANT);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        Intent intent = new Intent("com.renvifen.chat.service.msgCounts");
        // Broadcasts the negated size of the list; for example, 12 messages send -12. This
        // fragment's own receiver listens for the same action, so while it is registered this also
        // triggers a list refresh.
        intent.putExtra("counts", -historyMsgs.size());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
        case R.id.sendButton:
            // While this flag is set, pressing send shows a toast and returns without sending.
            if(StudentCoreNetService.canChat){
                activity.showToast(getString(R.string.not_allow_msg_chat), Gravity.CENTER);
                return;
            }
            String temp = editText.getText().toString();
            
            if(!TextUtils.isEmpty(editText.getText().toString())){
                // Text longer than 256 characters is not sent; the error is shown and the text is
                // selected so it can be edited.
                if (temp.length()>256) {
                    editText.setError(getString(R.string.the_msg_is_too_long));
                    editText.selectAll();
                    editText.requestFocus();
                    return;
                }
                
                sendMessage(temp);
                
            }
            break;
        case com.renvifen.smart.banke.R.id.back_to_home_page:
            mainActivity.stopAndShowHome();
            break;
        case R.id.clearButton:
			if(historyMsgs!=null){
				historyMsgs.clear();
			}
			if (msgAdpater != null) {
				msgAdpater.notifyDataSetChanged();
			}
			break;

		case R.id.message_chat_face:
			HelperUtils.hideSoftInput(activity);
			// Toggles the emoji container between gone and visible after hiding the keyboard.
			contentView.findViewById(R.id.chat_emoji_container).setVisibility(contentView.findViewById(R.id.chat_emoji_container).getVisibility()==View.GONE?View.VISIBLE:View.GONE);
			break;
		case R.id.message_image:
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
			// Request code 2 is handled in onActivityResult below.
			startActivityForResult(getAlbum, 2);
			break;
		case R.id.photograph:
			String status = Environment.getExternalStorageState();
			if (!status.equals(Environment.MEDIA_MOUNTED)) {
				showToast(R.string.sd_card_not_available);
			}
			Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Started on the activity, so the result goes to the activity and not to this
			// fragment's onActivityResult.
			activity.startActivityForResult(takePicture, 1);
			break;

		default:
			break;
		}			
	}

    private void sendMessage(String data) {
    
    // Does nothing unless the net service exists and the main teacher is online; in that case the
    // typed text stays in place.
    StudentCoreNetService netService=(StudentCoreNetService) StudentCoreNetService.getNetService();
    if (netService!=null) {
        Teacher t = netService.getTeacherInfo().getMainTeacher();
        if (t.isOnline()) {
    
            HelperUtils.hideSoftInput(activity);
    
            MessageInfo bean = new MessageInfo();
            bean.setOutMessage(true);
            bean.setCotent(data);
            bean.setIp(RenvifenApplication.LOCAL_IP);
            bean.setMacAddress(RenvifenApplication.LOCAL_MAC);
            bean.setSendTime(System.currentTimeMillis());
            bean.setFontColor(Color.BLACK);
            bean.setOutMessage(true);
            // Sends over the network and caches the message only when the activity has a net
            // service; otherwise the list refresh and input clearing below still run.
            if (mainActivity != null && mainActivity.getNetService() != null) {
                sendChatMsg(data);
                if (chatMsgBinder != null) {
                    chatMsgBinder.addMsgToCache(bean);
                }
            }
            
                if (msgAdpater != null) {
                    msgAdpater.notifyDataSetChanged();
                }
                editText.clearComposingText();
                editText.setText("");
        }
    }
            
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 2:
            // the picker returns no data when cancelled
            if (data == null || data.getData() == null) {
                break;
            }
            Uri dataUri = data.getData();
            String[] proj = {"_data"};
            // Looks up the picked image's file path in the _data column and appends it to the
            // input; a missing cursor, column or row leaves the input unchanged.
            Cursor cursor = getActivity().managedQuery(dataUri, proj, null, null, null);
            if (cursor == null) {
                break;
            }
            int colum_index = cursor.getColumnIndex("_data");
            if (colum_index < 0 || !cursor.moveToFirst()) {
                break;
            }
            String path = cursor.getString(colum_index);
            editText.append(path);
            break;
        default:
            break;
        }
    }

	/**
	 * 单击ListView的监听处理 输入法需要隐藏
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		HelperUtils.hideSoftInput(getActivity());
		// Touching the list hides both the keyboard and the emoji panel; returning false lets the
		// list still handle the touch and scroll.
		contentView.findViewById(R.id.chat_emoji_container).setVisibility(View.GONE);
		return false;
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
			    // Stops refresh broadcasts when the service drops; any failure is printed and
			    // ignored.
			    LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            }
            catch(Exception e){
                e.printStackTrace();
            }

		}		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			chatMsgBinder = (ChatService.ChatMsgBinder) service;
			LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("com.renvifen.chat.service.msgCounts"));
			// From here the screen shows the service's own list, so new messages cached by the
			// service appear after a refresh.
			historyMsgs = chatMsgBinder.getMsgs();		
			msgAdpater = new ChatMsgAdapter(mainActivity, historyMsgs, true);
			// If the views are not built yet, initViews attaches this adapter later.
			if(chatListView!=null){
				chatListView.setAdapter(msgAdpater);				
			}
			msgAdpater.notifyDataSetChanged();
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.renvifen.chat.service.msgCounts")) {
				// Refreshes only after the binder has connected, because msgAdpater is created in
				// onServiceConnected.
				if (chatMsgBinder != null && historyMsgs != null) {
					// 新增消息
				    msgAdpater.notifyDataSetChanged();
				}
			}
		}
	};
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        try{
            // Unregisters again in case the service never reported a disconnect; any exception is
            // ignored.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
        catch (Exception e) {
        }
        
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView= inflater.inflate(R.layout.fragment_chat_layout, null);
    }

    @Override
    public void initViews() {
        mainActivity = (MainActivity) getActivity();
        editText = (EmojiconEditText)contentView.findViewById(R.id.editText);
        // Limits input at the view level, in addition to the 256-character check done when
        // sending.
        editText.setMaxLenth(256);
        
        back=(Button)contentView.findViewById(com.renvifen.smart.banke.R.id.back_to_home_page);
        sendButton=(Button)contentView.findViewById(R.id.sendButton);
        clearButton = (ImageButton)contentView.findViewById(R.id.clearButton);
        photograph = (Button)contentView.findViewById(R.id.photograph);
        commonSentence = (Button)contentView.findViewById(R.id.common_sentence);
        commonSentence.setVisibility(View.GONE);
        faceImageButton = (Button)contentView.findViewById(R.id.message_chat_face);
        imageFileButton = (Button)contentView.findViewById(R.id.message_image);
        chatListView = (ListView)contentView.findViewById(R.id.statusLayout);
        // Covers the case where the service connected before the views existed.
        if(msgAdpater!=null){
            chatListView.setAdapter(msgAdpater);                
        }
        
        try {
            // Creates the emoji panel by reflection and puts it in the container on the back
            // stack; if creation fails the error is printed and no panel is shown.
            EmojiconsFragment fragment = (EmojiconsFragment) Class.forName(EmojiconsFragment.class.getCanonicalName()).newInstance();
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.chat_emoji_container, fragment)
                    .addToBackStack(EmojiconsFragment.class.getCanonicalName())
                    .commit();
                
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
        back.setOnClickListener(this);
        chatListView.setOnTouchListener(this);
        sendButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        photograph.setOnClickListener(this);
        commonSentence.setOnClickListener(this);
        imageFileButton.setOnClickListener(this);
        faceImageButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        
    }

    @Override
    public void uninit() {
        
    }
        
        @Override
        public void onStop() {
            super.onStop();
            // Pairs with the bindService call in onResume.
            activity.unbindService(serviceConnection);
        }

        @Override
        public void emotionInput(Emojicon emojicon) {
            // Emoji input and backspace both act on the chat input field.
            EmojiconsFragment.input(editText, emojicon);
        }

        @Override
        public void emotionBackspace(View v) {
            EmojiconsFragment.backspace(editText);
        }

    public void sendChatMsg(String data) {
        if (NetService.getNetService() != null) {
            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
            if (lTaskStation != null) {
                // Fetches the command task registered under id 4104 and sends the text through it;
                // nothing is sent when either the net service or its task station is missing.
                LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(4104);
                lTaskCommonCmd.sendChatMsg(data);
            }
        }
    }
}
