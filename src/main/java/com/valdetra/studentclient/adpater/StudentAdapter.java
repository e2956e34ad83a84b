/*
 * Lists StudentInfoBean entries in student_item rows, labelling each with its IP and marking the
 * row whose IP matches the device's local IP. One NetAudioState given at construction picks the
 * audio indicator for all rows alike: a broadcast icon for receiving, or a wave bar for sending or
 * both. getView recycles rows through a tagged holder. When an entry carries a temporary buffer,
 * it is converted to shorts and drawn in that row's wave bar.
 */
package com.valdetra.studentclient.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.NetAudioState;
import com.renvifen.lib.entity.StudentInfoBean;
import com.renvifen.lib.utils.BinDataConvert;
import com.renvifen.lib.view.VoicePorgressBar;
import com.renvifen.smart.banke.R;

import java.util.List;

public class StudentAdapter extends BaseAdapter {

	private List<StudentInfoBean> onStudentInfos; // 列表

	private Context context;

	private LayoutInflater inflater;

	private NetAudioState audioState = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param list
	 * @param ads
	 */
	public StudentAdapter(Context context, List<StudentInfoBean> list, NetAudioState ads) {
		this.onStudentInfos = list;
		this.context = context;
		this.audioState = ads;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows; getItem has no null check, so it depends on this count
		// never exceeding the list.
		return (onStudentInfos == null) ? 0 : onStudentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return onStudentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Callers change the list they passed to the constructor and then call this so the list view
	 * rebinds every visible row.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StudentInfoBean onStudent = (StudentInfoBean) getItem(position);

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent with attach set to false gives the row its layout
			// params without adding it to the parent, which the list view does itself.
			convertView = inflater.inflate(R.layout.student_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.sign = (ImageView) convertView.findViewById(R.id.oneself_sign);
			holder.state = (ImageView) convertView.findViewById(R.id.state);
			holder.name = (TextView) convertView.findViewById(com.renvifen.sdk.R.id.name);
			holder.voiceWave = (VoicePorgressBar) convertView.findViewById(R.id.voice_wave);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (onStudent != null) {
			String localIp = RenvifenApplication.LOCAL_IP;
			// Both IPs are trimmed before comparing, so trailing spaces still match; an empty
			// value on either side always hides the marker. INVISIBLE keeps the marker's space so
			// names stay aligned.
			if (!TextUtils.isEmpty(localIp) && !TextUtils.isEmpty(onStudent.getIp())
					&& localIp.trim().equals(onStudent.getIp().trim())) {
				holder.sign.setVisibility(View.VISIBLE);
			} else {
				holder.sign.setVisibility(View.INVISIBLE);
			}

			// The name field shows the student's IP.
			holder.name.setText(onStudent.getIp());
			// Defaults are reset first, so a value the branches below do not handle leaves the
			// state icon showing and the wave bar hidden.
			holder.voiceWave.setVisibility(View.GONE);
			holder.state.setVisibility(View.VISIBLE);
			if (audioState != null) {
				if (audioState == NetAudioState.audio_rev) {
					holder.state.setVisibility(View.VISIBLE);
					holder.voiceWave.setVisibility(View.GONE);
					holder.state.setBackgroundResource(com.renvifen.sdk.R.drawable.state_audio_broadcast);
				} else if (audioState == NetAudioState.audio_send) {
					holder.state.setVisibility(View.GONE);
					holder.voiceWave.setVisibility(View.VISIBLE);
					holder.voiceWave.setBackgroundResource(com.renvifen.sdk.R.drawable.curr_time_wave_form_normal);
				} else if (audioState == NetAudioState.audio_both) {
					holder.state.setVisibility(View.GONE);
					holder.voiceWave.setVisibility(View.VISIBLE);
					holder.voiceWave.setBackgroundResource(com.renvifen.sdk.R.drawable.curr_time_wave_form_normal);

				}
			} else {
				// With no audio state, the icon stays visible and its background is set from the
				// transparent colour value.
				holder.state.setBackgroundResource(context.getResources().getColor(
						R.color.transparent));
			}
		}

		/**
		 * 语音部分
		 */
		if (onStudent != null && onStudent.getTempBuffer() != null) {
			// Without a buffer the wave bar is not refreshed and keeps what it last drew, which on
			// a recycled row may come from another student.
			holder.voiceWave.refreshProgress(BinDataConvert.FromByteArrToShortArr(
					onStudent.getTempBuffer(), 50));
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so that rebinding a recycled row needs no new lookups.
	 */
	private class ViewHolder {
		ImageView icon, sign, state;
		TextView learnNumber, name;

		VoicePorgressBar voiceWave;
	}
}
