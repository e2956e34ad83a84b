/*
 * Turns a list of MessageInfo into chat rows. Incoming messages use a left layout and outgoing
 * ones (isOutMessage) a right layout, and each side keeps its own holder as the view tag. getView
 * first picks or rebuilds the row for the message's side, then fills in name, time and content.
 * The isTeacher flag picks the bubble backgrounds for both sides and turns on grey system-message
 * formatting for incoming rows. Send times are shown as hour and minute by one shared formatter.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.lib.entity.MessageInfo;
import com.renvifen.lib.ui.Emojicon.EmojiconTextView;
import com.renvifen.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatMsgAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<MessageInfo> messageInfos;
	
	private SimpleDateFormat format;

	/**
	 * When true, incoming system messages get their special layout. The flag also swaps which
	 * teacher or student bubble drawables each side uses.
	 */
	private boolean isTeacher = true;

	public ChatMsgAdapter(Context context, List<MessageInfo> messageInfos, boolean isTeacher) {
		this.isTeacher = isTeacher;
		this.messageInfos = messageInfos;
		this.context = context;
		inflater =  LayoutInflater.from(context);
		// Formats only hour and minute in the default time zone. A send time at 14:05 shows as
		// "14:05" with no date.
		format=new SimpleDateFormat("HH:mm", Locale.CHINA);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return null!=messageInfos?messageInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null when the list is null or empty; otherwise the position goes straight to the
		// list.
		return null!=messageInfos && messageInfos.size()>0?messageInfos.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageInfo messageInfo = (MessageInfo) getItem(position);
		ViewHolderLeft holderLeft = null;
		ViewHolderRight holderRight = null;

		// Both sides share one recycling pool, so a recycled view may carry the other side's
		// holder. The tag type is checked, and a view of the wrong side is replaced by a newly
		// inflated one.
		if (messageInfo!=null && !messageInfo.isOutMessage()) {
			if (convertView == null) {
                convertView =  inflater.inflate(R.layout.chatting_item_left, null);
				holderLeft = new ViewHolderLeft();
				holderLeft.name = (TextView) convertView.findViewById(R.id.user_name);
				holderLeft.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				holderLeft.content = (TextView) convertView.findViewById(R.id.chat_content);
				holderLeft.icon = (ImageView) convertView.findViewById(R.id.user_head);
				convertView.setTag(holderLeft);
			} else {
                Object tag = convertView.getTag();
                if(tag instanceof  ViewHolderLeft) {
					holderLeft = (ViewHolderLeft) tag;
                } else if(tag instanceof  ViewHolderRight) {
					convertView =  inflater.inflate(R.layout.chatting_item_left, null);
					holderLeft = new ViewHolderLeft();
					holderLeft.name = (TextView) convertView.findViewById(R.id.user_name);
					holderLeft.sendTime = (TextView) convertView.findViewById(R.id.send_time);
					holderLeft.content = (TextView) convertView.findViewById(R.id.chat_content);
					holderLeft.icon = (ImageView) convertView.findViewById(R.id.user_head);
					convertView.setTag(holderLeft);
				}
			}
		} else if(messageInfo!=null && messageInfo.isOutMessage()) {
			if (convertView == null) {
				convertView =  inflater.inflate(R.layout.chatting_item_right, null);
				holderRight = new ViewHolderRight();
				holderRight.name = (TextView) convertView.findViewById(R.id.user_name);
				holderRight.sendTime = (TextView) convertView.findViewById(R.id.send_time);
				holderRight.content = (EmojiconTextView) convertView.findViewById(R.id.chat_content);
				holderRight.icon = (ImageView) convertView.findViewById(R.id.user_head);
				convertView.setTag(holderRight);
			} else {
                // Mirror of the incoming branch: a recycled left-side view cannot be reused for an
                // outgoing message and is inflated again.
                Object tag = convertView.getTag();
                if(tag instanceof  ViewHolderRight) {
					holderRight= (ViewHolderRight) tag;
                } else if(tag instanceof  ViewHolderLeft) {
					convertView =  inflater.inflate(R.layout.chatting_item_right, null);
					holderRight= new ViewHolderRight();
					holderRight.name = (TextView) convertView.findViewById(R.id.user_name);
					holderRight.sendTime = (TextView) convertView.findViewById(R.id.send_time);
					holderRight.content = (EmojiconTextView) convertView.findViewById(R.id.chat_content);
					holderRight.icon = (ImageView) convertView.findViewById(R.id.user_head);
					convertView.setTag(holderRight);
				}
			}

		}

		// Second pass fills the holder chosen above. A null message skips both passes, and
		// convertView is returned untouched.
		if (messageInfo!=null && !messageInfo.isOutMessage()) {

			// Incoming rows get the teacher label as their sender name, no matter what name the
			// message carries.
			holderLeft.name.setText(context.getString(R.string.teacher));
			holderLeft.sendTime.setText(format.format(new Date(messageInfo.getSendTime())));
			holderLeft.content.setText(messageInfo.getCotent());

			if(!isTeacher) {
				holderLeft.content.setBackgroundResource(R.drawable.bg_chat_teacher_left);
			} else {
				holderLeft.content.setBackgroundResource(R.drawable.bg_chat_student_left);
                // Only when isTeacher is true are system messages restyled. The header moves into
                // the content as "<system label>:14:05 + sender  text", and the name and time
                // fields are blanked. The sender falls back to the IP when the name is null.
                if(messageInfo.isSysMessage()) {
					holderLeft.content.setTextColor(context.getResources().getColor(com.renvifen.smart.banke.R.color.gray));
					String temp = "<" + context.getResources().getString(R.string.system_msg) + ">" + ":" + format.format(new Date(messageInfo.getSendTime()))+"" + " + " + (messageInfo.getName() == null ? messageInfo.getIp() : messageInfo.getName());
					holderLeft.content.setText( temp + "  " +messageInfo.getCotent());
					holderLeft.sendTime.setText("");
					holderLeft.name.setText("");
				} else {
					// Black is set explicitly because a recycled row may still have the grey from
					// an earlier system message.
					holderLeft.content.setTextColor(context.getResources().getColor(com.renvifen.smart.banke.R.color.black));
				}
			}

		} else if(messageInfo!=null && messageInfo.isOutMessage()) {

			// The name or IP set here is replaced just below by the "me" label.
			if (messageInfo.getName()!=null) {
				holderRight.name.setText(messageInfo.getName());
			} else {
				holderRight.name.setText(messageInfo.getIp());
			}


			holderRight.sendTime.setText(format.format(new Date(messageInfo.getSendTime())));
			holderRight.content.setText(messageInfo.getCotent());

			holderRight.name.setText(context.getResources().getString(R.string.me));
			if(isTeacher) {
				holderRight.content.setBackgroundResource(R.drawable.bg_chat_teacher_right);
			}else {
				holderRight.content.setBackgroundResource(R.drawable.bg_chat_student_right);
			}

		}

		return convertView;
	}

	/**
	 * Outgoing holder. Its content field is an EmojiconTextView, unlike the incoming holder's
	 * plain TextView, though both are looked up by the same view id.
	 */
	class ViewHolderRight {

		public TextView name;
		
		public TextView sendTime;
		
		public EmojiconTextView content;
		
		public ImageView icon;

	}

	class ViewHolderLeft {

		public TextView name;

		public TextView sendTime;

		public TextView content;

		public ImageView icon;

	}
}
