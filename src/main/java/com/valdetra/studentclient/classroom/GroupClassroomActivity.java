/*
 * Shows a full-screen system-alert dialog for a classroom group chat with a push-to-talk voice
 * button, backed by the group-classroom task taken from the net service. The constructor registers
 * on the event bus, hides the navigation bar and closes the tongue-practice activity. It then runs
 * initViews, initData and initListeners in that order, because initData needs msgListView and
 * initListeners needs grouptalk, and both are set in initViews. Task callbacks (group change, new
 * text, speaking limits) and SpeakStateEvent from the bus drive the voice button and the message
 * list. dismiss reverses the bus registration, the cover view and the thumb-service state.
 */
package com.valdetra.studentclient.classroom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MainActivity;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.events.SpeakStateEvent;
import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.valdetra.studentclient.groupdiscuss.GroupMessage;
import com.valdetra.studentclient.helper.DialogHelper;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.Emojicon.EmojiconEditText;
import com.renvifen.lib.ui.adapter.BaseAdapterHelper;
import com.renvifen.lib.ui.adapter.MultiItemTypeSupport;
import com.renvifen.lib.ui.adapter.QuickAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.CommonPoupWindow;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.EmptyView;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.lib.view.pulltorefresh.XListView;
import com.renvifen.logic.LTaskGroupClassroom;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.R;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.XMLReader;

/**
 * A Dialog rather than an Activity; it implements the task listener so LTaskGroupClassroom can
 * push group, message and speaking updates straight into it.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class GroupClassroomActivity extends Dialog implements View.OnClickListener, LTaskGroupClassroom.taskListener, ViewTreeObserver.OnGlobalLayoutListener, PopupWindow.OnDismissListener {
	private Context context;

	// Single shared instance, created and cleared only by doShow; isCreate just tests it for null.
	static GroupClassroomActivity gdiscuss=null;

	private Handler mHandler = null;
	public GroupClassroomActivity(Context mContext) {
		super(mContext, com.renvifen.smart.banke.R.style.fullscreen_dialog);
		context=mContext;
		// Registration is what lets onSpeakState receive SpeakStateEvent; dismiss unregisters, so
		// each instance must be dismissed before it is discarded.
		BusProvider.getInstance().register(this);
		
		//设置窗体级别
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// The navigation bar stays hidden while the dialog is up.
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().finishActivity(UITonguePractiseActivity.class);
		// Paired with the ThumbServiceEvent(false) posted in dismiss.
		BusProvider.getUIInstance().post(new ThumbServiceEvent(true));
		DialogHelper.setCanNotBackByUser(this);
		setContentView(com.renvifen.smart.banke.R.layout.activity_groupclassroom);
		// Order matters: initData sets the adapter on msgListView and reads grouptalk, both
		// assigned in initViews.
		initViews();
		initData();
		initListeners();
		// The cover view is shown while the dialog is open and set to GONE again in dismiss.
		if(MainActivity.coverView!=null)
		{
			MainActivity.coverView.setVisibility(View.VISIBLE);
		}
	}

    // Passing true lazily builds the instance on the application context and shows it, so repeated
    // calls reuse one dialog. Passing false dismisses it and clears the field so the next show
    // builds a fresh one. Exceptions from dismiss are printed, not rethrown.
    public static void doShow(boolean bshow)
    {
        if(bshow) {
            if(gdiscuss==null) {
                gdiscuss = new GroupClassroomActivity(RenvifenApplication.getRenvifenApp());
            }
            gdiscuss.show();
        }else
        {
            try
            {
                if(gdiscuss!=null)
                {
					gdiscuss.dismiss();
                    gdiscuss=null;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static boolean isCreate()
    {
        return (gdiscuss != null);
    }

	public Context myContext()
	{
		return context;
	}

	public void initViews()
	{
		// grouptalk is looked up only when both the net service and its task station exist;
		// otherwise it stays null and every later use checks for that.
		LTaskStation tasks=null;
		if (NetService.getNetService() != null)
		{
			tasks = NetService.getNetService().getMtasks();
			if (tasks!= null)
			{
				grouptalk = (LTaskGroupClassroom) tasks.getTask(LTaskStation.TASK_GROUPCLASSROOM);
			}
		}
		groupDiscussVoice=(Button) findViewById(com.renvifen.smart.banke.R.id.group_discuss_voice);
		rightLayout=(LinearLayout) findViewById(R.id.right_layout);
		membersList=(ImageButton) findViewById(com.renvifen.smart.banke.R.id.group_discuss_members);
		sendMsgBtn=(Button) findViewById(R.id.sendButton);
		groupName=(SafeTextView) findViewById(com.renvifen.smart.banke.R.id.group_discuss_name);
		 msgEdit=(EmojiconEditText) findViewById(R.id.editText);
		 // Typed messages are capped at 256 characters.
		 msgEdit.setMaxLenth(256);
		 msgListView=(XListView) findViewById(com.renvifen.smart.banke.R.id.msg_listview);
		 // Pull, refresh and auto-load are all off, so the list shows only messages added through
		 // groupMessageAdapter.
		 msgListView.setPullLoadEnable(false);
		 msgListView.setPullRefreshEnable(false);
		 msgListView.setAutoLoadEnable(false);
	}

	public void initListeners()
	{
		groupDiscussVoice.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		membersList.setOnClickListener(this);
		if(grouptalk!=null)
		{
			// The listener is hooked last, so task callbacks arrive only after the adapters exist.
			grouptalk.setListener(this);
		}
	}
	private ArrayList<GroupMessage> messages;
	private QuickAdapter<GroupMessage> groupMessageAdapter;
	private List<String> groupMemebers;
	private QuickAdapter<String> membersAdapter;
	@SuppressWarnings("deprecation")
	public void initData()
	{
		// LruCache counts entries by default, so at most 10 decoded image bitmaps are kept, keyed
		// by their source path.
		bitMapCache=new LruCache<String, Bitmap>(10);
		messages=new ArrayList<GroupMessage>();
		groupMemebers=new LinkedList<String>();
		// Each row shows the member's name from grouptalk and falls back to the raw id when
		// grouptalk is null or the name is empty.
		membersAdapter= new QuickAdapter<String>(myContext(), R.layout.item_group_members,groupMemebers) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				String memberName=null;
				if(grouptalk!=null)
				{
					memberName=grouptalk.getMemberName(item);
				}
				helper.setText(R.id.name, TextUtils.isEmpty(memberName)?item:memberName);
				helper.setTextColor(R.id.name, ResourceUtils.getColor(com.renvifen.smart.banke.R.color.black));
			}
		};
		// Two layouts: outgoing messages (isComing false) use the send layout and incoming ones
		// use the receive layout.
		groupMessageAdapter=new QuickAdapter<GroupMessage>(myContext(), messages, new MultiItemTypeSupport<GroupMessage>() {

			@Override
			public int getLayoutId(int position, GroupMessage t) {
				return !t.isComing() ? R.layout.item_group_message_send
						: R.layout.item_group_message_receive;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int postion, GroupMessage t) {
				return t.isComing() ? 2 : 1;
			}
		}) {

			@Override
			protected void convert(BaseAdapterHelper helper, GroupMessage item) {
				// Only incoming messages resolve a display name through grouptalk; outgoing rows
				// show memberid directly, which for local echoes is the "me" string set in
				// createNnewMessage.
				String memeberName=null;
				if(item.isComing()) {
					if(grouptalk!=null)
					{
						memeberName = grouptalk.getMemberName(item.getMemberid());
					}else {
						memeberName=item.getMemberid();
					}
				}else {
					memeberName=item.getMemberid();
				}
				helper.setText(R.id.user_name, memeberName);
				helper.setImageResource(R.id.user_head,R.drawable.ic_student);
				// The message text is parsed as HTML; each img source is treated as a local file
				// path and decoded through the cache below.
				Spanned spanned=Html.fromHtml(item.getSztext(), new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source)
					{

                        Bitmap bitmap = null;
                        if(bitMapCache.get(source)==null)
                        {
                            try {
                                bitmap = BitmapFactory.decodeFile(source);
                                if(bitmap!=null)
                                {
                                    Matrix matrix=new Matrix();
                                    // Images whose larger side exceeds 120 px are scaled to 80 by
                                    // 60. For example, 400x300 gives scales 0.2 and 0.2, and
                                    // 200x100 gives 0.4 and 0.6, so the aspect ratio can change.
                                    // Smaller images are copied at their own size with an identity
                                    // matrix.
                                    if(Math.max(bitmap.getWidth(),bitmap.getHeight()) > 120){
                                        //缩小图片
                                        float scaleWidth=(float)(80.0 / bitmap.getWidth());
                                        float scaleHeight=(float)(60.0 / bitmap.getHeight());
                                        matrix.postScale(scaleWidth, scaleHeight);
                                    }
                                    Bitmap newBitMap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    bitmap=newBitMap;
                                    // Only a successful decode is cached, so a path that fails to
                                    // decode is tried again on every bind.
                                    bitMapCache.put(source,bitmap);
                                }
                            }catch (Exception ce)
                            {
                                ce.printStackTrace();
                            }
                        }else {
                            bitmap=bitMapCache.get(source);
                        }
						Drawable drawable;
						// A missing or undecodable image falls back to the image_normal drawable,
						// so the returned drawable is never null.
						if(bitmap==null)
						{
							drawable= ResourceUtils.getDrawable(R.drawable.image_normal);
						}else {
							drawable = new BitmapDrawable(myContext().getResources(), bitmap);
						}

						// 设置图片边界
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						return drawable;
					}
				}, new Html.TagHandler() {
					
					@Override
					public void handleTag(boolean opening, String tag, Editable output,
							XMLReader xmlReader) {
						// The handler runs for both opening and closing tags. For img it looks for
						// ImageSpans on the last character of the output and lays a ClickableSpan
						// over that same character.
						if (tag.toLowerCase().equals("img")) {
		                    // 获取长度
		                    int len = output.length();
		                    // 获取图片地址
		                    ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
		                    for (int i = 0; i < images.length; i++) {
		                        images[i].getSource();
		                        // 使图片可点击并监听点击事件
		                        output.setSpan(new ClickableSpan() {

		                            @Override
		                            public void onClick(View widget) {
		                                // 图片被点击后的点击事件
		                            }
		                        }, len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    }
		                }
					}
				});
				helper.setText(R.id.chat_content, spanned);
				TextView chatContent=(TextView) helper.retrieveView(R.id.chat_content);
				// LinkMovementMethod is what routes touches to the ClickableSpans added in the tag
				// handler.
				chatContent.setMovementMethod(LinkMovementMethod.getInstance());
			}
		};
		msgListView.setAdapter(groupMessageAdapter);
		updateGroupMembers();
	}

	// nGroupId is reset to -1 first and set only when the task reports a positive id. An id of 0
	// or below therefore counts as no group, and the name and member list are left as they were.
	private void updateGroupMembers()
	{
		nGroupId = -1;
		if(grouptalk!=null) {
			int nId=grouptalk.getGroupId();
			String szname=grouptalk.getGroupName();
			if(nId>0)
			{
				nGroupId=nId;
				groupName.setText(szname);
				List<String>tempMemebers=grouptalk.getAllMembers(nId);
				// The member list is replaced only when the task returns a non-null list.
				if (tempMemebers!=null&&membersAdapter!=null) {
					membersAdapter.clear();
					membersAdapter.addAll(tempMemebers);
				}
			}
		}
	}

	// Does nothing when no view in the dialog has focus.
	public void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) myContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// The voice state is reported as disabled before anything is torn down. The popup, thumb event
	// and cache steps are wrapped so that a failure there still reaches super.dismiss. The cache
	// is emptied and nulled here.
	@Override
	public void dismiss() {
		stopVoice();
		hideSoftInput();
		if(MainActivity.coverView!=null)
		{
			MainActivity.coverView.setVisibility(View.GONE);
		}
		BusProvider.getInstance().unregister(this);
		HelperUtils.switchPresentType(myContext());
		
		try
		{
			dismissPopuwindow();
			BusProvider.getUIInstance().post(new ThumbServiceEvent(false));
			bitMapCache.evictAll();
			bitMapCache=null;
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private ListView membersListView;

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case com.renvifen.smart.banke.R.id.group_discuss_members:
				//组成员弹出框
				View membersView=LayoutInflater.from(myContext()).inflate(com.renvifen.smart.banke.R.layout.group_members_list_layout, null);
				membersListView=(ListView) membersView.findViewById(com.renvifen.smart.banke.R.id.members_listview);
				membersListView.setAdapter(membersAdapter);
				// The empty view is added beside the list with its refresh button hidden.
				EmptyView emptyView = createEmptyView(myContext(), membersListView, ResourceUtils.getString(com.renvifen.smart.banke.R.string.empty_view_tip_no_data));
				emptyView.hideRefreshButton();
				membersListView.setHeaderDividersEnabled(false);
				membersView.setBackgroundColor(ResourceUtils.getColor(R.color.bg_group_srt));
				// Any earlier popup is closed first so only one member popup is open. The new one
				// takes the measured size of rightLayout and is anchored on the members button.
				dismissPopuwindow();
				commonPoupWindow= CommonPoupWindow.popuWindowWith(membersView, rightLayout.getMeasuredWidth(), rightLayout.getMeasuredHeight(), membersList, this);
				break;
			case R.id.sendButton:
				//发送消息
				hideSoftInput();
				String messageContent=msgEdit.getText().toString();
				sendMessage(messageContent);
				break;
				case com.renvifen.smart.banke.R.id.group_discuss_voice:
			{
				// Clicking toggles the selected state, so the button works as an on/off switch.
				boolean bVoice = !groupDiscussVoice.isSelected();
				switchVoice(bVoice);
				break;
			}
		}
	}
	// The empty view is attached only when the list already has a parent, but it is returned in
	// either case.
	private EmptyView createEmptyView(Context context, ListView listView, String emptyTip)
	{
		EmptyView emptyView = new EmptyView(context);
		emptyView.setEmptyTip(emptyTip);
		if (listView.getParent() != null)
		{
			ViewGroup parent = (ViewGroup) listView.getParent();
			parent.addView(emptyView);
		}
		return emptyView;
	}
	// Exceptions from dismiss are swallowed, and the field is cleared only when dismiss succeeds.
	private void dismissPopuwindow() {
		try {
			if(commonPoupWindow!=null) {
				commonPoupWindow.dismiss();
				commonPoupWindow = null;
			}
		}catch (Exception e)
		{
		}
	}
	// Both branches forward the flag unchanged to selectedVoice.
	private void switchVoice(boolean bVoice) {
		if (bVoice)
		{
			selectedVoice(true);
		}
		else
		{
			selectedVoice(false);
		}
	}

	private void enabledVoice(boolean enabled) {
		groupDiscussVoice.setEnabled(enabled);
		btnstate(groupDiscussVoice);
	}

	// Updates the button, tells grouptalk with a third argument of true, then debounces the report
	// to the core service. Removing the pending speakRunnable before reposting with a 200 ms delay
	// means quick toggles send one report that reflects the final state.
	private void selectedVoice(boolean selected) {
		groupDiscussVoice.setSelected(selected);
		btnstate(groupDiscussVoice);
		if (grouptalk != null)
		{
			grouptalk.onSpeaking(nGroupId, selected, true);
		}
		if(handler!=null)
		{
			handler.removeCallbacks(speakRunnable);
			handler.postDelayed(speakRunnable, 200);
		}
	}

	// The disabled state takes priority over selected, so a disabled button gets the first color
	// even when it is selected.
	public void btnstate(Button btn) {
		if(!btn.isEnabled())
		{
			btn.setTextColor(Color.parseColor("#9E9E9E"));
		}else if (btn.isSelected()) {
			btn.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			btn.setTextColor(Color.parseColor("#002765"));
		}
	}

	/**
	 * 
	 * @param object
	 *            傍观者对象
	 * @param propertyName
	 *            属性名称
	 * @param duration
	 *            动画时长
	 * @param interpolator
	 *            插补器
	 * @param listener
	 *            监听器
	 * @param values
	 *            动画作用对象的属性值
	 * @return ObjectAnimator对象
	 */
	private ObjectAnimator createObjectAnimator(Object object,
			String propertyName, long duration, TimeInterpolator interpolator,
			Animator.AnimatorListener listener, float... values) {
		// Builds a float property animator; the listener is attached only when it is non-null.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(object,
				propertyName, values);
		objectAnimator.setDuration(1000);
		objectAnimator.setInterpolator(interpolator);
		if (listener != null) {
			objectAnimator.addListener(listener);
		}
		return objectAnimator;
	}


	private LruCache<String,Bitmap> bitMapCache;


	// Empty or null text is ignored. When grouptalk is null nothing is sent, no local echo is
	// added and the input box keeps its text.
	private void sendMessage(String messageContent)
	{
		if(TextUtils.isEmpty(messageContent))
		{
			return;
		}
		if(grouptalk!=null) {
			try {
				// The text goes to the task as UTF-8 bytes for the current nGroupId.
				grouptalk.sendTextMessage2(nGroupId,messageContent.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The local echo is added right after the send call and does not wait for any reply.
			createNnewMessage(messageContent);
			msgEdit.setText("");
		}
	}

	private void createNnewMessage(String messageContent)
	{
		//不是来自
		GroupMessage me=new GroupMessage(false,10,messageContent,ResourceUtils.getString(R.string.me));
		groupMessageAdapter.add(me);
	}

	@Override
	public void onDismiss() {
	}

	private LinearLayout layout_view;
	private Button groupDiscussVoice;
	private LinearLayout rightLayout;
	private ImageButton membersList;
	private XListView msgListView;
	private Button sendMsgBtn;
	private SafeTextView groupName;
	private EmojiconEditText msgEdit;

	private Handler handler = new Handler();
	private Runnable speakRunnable = new Runnable()
	{
		// Reads the button when it runs, not when it is posted, and reports "pressed" if selected,
		// else "disable" if not enabled, else "normal".
		public void run() 
		{
			StudentCoreNetService mservice = (StudentCoreNetService) StudentCoreNetService.getNetService();
			if(mservice!=null)
			{
				if(groupDiscussVoice.isSelected())
				{
					mservice.onVoiceState("pressed", 2);
				}
				else if(!groupDiscussVoice.isEnabled())
				{
					mservice.onVoiceState("disable", 2);
				}
				else
				{
					mservice.onVoiceState("normal", 2);
				}
			}
		}
	};

	private String sRecordFile = "";
	private long recordTime = 0;
	private Handler mhandler = new Handler();
	Runnable recordRunnable = new Runnable()
	{
		// Adds one to recordTime and reposts itself every 1000 ms for as long as mhandler is
		// non-null.
		public void run() 
		{
			recordTime++;
			if(mhandler!=null)
			{
				mhandler.postDelayed(recordRunnable, 1000);
			}
		}
	};
	private LTaskGroupClassroom grouptalk=null;
	// -1 means no valid group; it is set only by updateGroupMembers.
	private int nGroupId = -1;
	private boolean bStartRecord = false;
	private int iColor = ResourceUtils.getColor(R.color.titlebar_background);
	private CommonPoupWindow commonPoupWindow;

	// Reports "disable" to the core service whatever the button's state.
	public void stopVoice() {
		StudentCoreNetService mservice = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if(mservice!=null)
		{
			mservice.onVoiceState("disable", 2);
		}
	}

	@Subscribe
	public void onSpeakState(SpeakStateEvent ce) {
		String state = ce.getState();
		if(state.equals("pressed"))
		{
			switchVoice(true);
		}
		else{
			switchVoice(false);
		}
	}

	@Override
	public void onGroupChanged() {
		updateGroupMembers();
		groupMessageAdapter.clear();
		if(nGroupId>0)
		{
			enabledVoice(true);
			if(grouptalk!=null)
			{
				grouptalk.onSpeaking(nGroupId, true,false);
			}
		}
		else
		{
			enabledVoice(false);
		}
	}

	@Deprecated
	@Override
	public void onNewTextMessage(int msgid, String sztext, String memberid) {
		try 
		{
			GroupMessage message=new GroupMessage(true,msgid,sztext,memberid);
			groupMessageAdapter.add(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGroupUpdataName(String minfo) {
		updateGroupMembers();
	}

	@Override
	public void onClassroomSpeakingUpdata(boolean cdMax, boolean cdSpeakingStart, int groupid, String szid, int cdNumber) {
		if(nGroupId==groupid)
		{
			if(!groupDiscussVoice.isSelected())
			{
				enabledVoice(!cdMax);
			}
		}
	}

	@Override
	public void onGlobalLayout() {

	}
}
