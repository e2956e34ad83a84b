package com.renvifen.video.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 当前评论: 每隔 REFRESH_TIME 毫秒按正在播放的章节和位置取一条评论显示, 可顶(top)或踩(step).
 */
public class CurrentCommentFragment extends Fragment implements Handler.Callback,
		View.OnClickListener {
	private static final int REFRESH_TIME = 5000;
	private static final int MSG_REQUEST = 0;
	private static final int MSG_SHOW = 1;

	private View view;
	protected Handler handler = new Handler(this);

	private IVideoInterface videoService;
	private GetVideoDataHandler videoHandler = new GetVideoDataHandler();
	private VideoComment comment;
	private int chapterId;
	private VideoView videoView;

	private TextView user;
	private TextView content;
	private TextView count;
	private Button top;
	private Button step;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_video_current_comment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = (TextView) view.findViewById(R.id.current_comment_user);
		content = (TextView) view.findViewById(R.id.current_comment_content);
		count = (TextView) view.findViewById(R.id.current_comment_count);
		top = (Button) view.findViewById(R.id.current_comment_top);
		step = (Button) view.findViewById(R.id.current_comment_step);
		top.setOnClickListener(this);
		step.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		handler.removeMessages(MSG_REQUEST);
		super.onDestroy();
	}

	private IVideoInterface getService() {
		if (videoService == null) {
			videoService = VideoInterfaceImpl.getVideoInterfaceImpl(getActivity());
		}
		return videoService;
	}

	/** 从章节 chapterId 开始跟随 videoView 的播放位置 */
	public void initData(int chapterId, VideoView videoView) {
		this.chapterId = chapterId;
		this.videoView = videoView;
		handler.removeMessages(MSG_REQUEST);
		handler.sendEmptyMessage(MSG_REQUEST);
	}

	private void requestComment() {
		if (videoView == null) {
			return;
		}
		int position = videoView.getCurrentPosition() / 1000;
		getService().getCurrentCommentByCondition(chapterId, position, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				comment = videoHandler.formatVideCurrentCommentsData(response.toString());
				handler.sendEmptyMessage(MSG_SHOW);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (comment == null) {
			return;
		}
		if (v.getId() == R.id.current_comment_top) {
			getService().addTop(comment.getId(), new JsonHttpResponseHandler() {
			});
			comment.setTop(comment.getTop() + 1);
		} else if (v.getId() == R.id.current_comment_step) {
			getService().addStep(comment.getId(), new JsonHttpResponseHandler() {
			});
			comment.setStep(comment.getStep() + 1);
		}
		handler.sendEmptyMessage(MSG_SHOW);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REQUEST:
			requestComment();
			handler.sendEmptyMessageDelayed(MSG_REQUEST, REFRESH_TIME);
			break;
		case MSG_SHOW:
			if (comment == null || view == null || getActivity() == null) {
				break;
			}
			user.setText(TextUtils.isEmpty(comment.getNickName()) ? comment.getUserName()
					: comment.getNickName());
			content.setText(comment.getContent());
			count.setText(comment.getCommentCount() + getString(R.string.comment_count));
			top.setText(String.valueOf(comment.getTop()));
			step.setText(String.valueOf(comment.getStep()));
			break;
		default:
			break;
		}
		return true;
	}
}
