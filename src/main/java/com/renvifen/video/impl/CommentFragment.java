package com.renvifen.video.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.sdk.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频的全部评论: 列出节目下的评论(可回放到评论的位置), 并在正在播放的章节的当前位置
 * 添加评论(可选快捷回复). 消息 0 显示评论, 1 显示快捷回复.
 */
public class CommentFragment extends Fragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View view;
	protected Handler handler = new Handler(this);

	private IVideoInterface videoService;
	private GetVideoDataHandler videoHandler = new GetVideoDataHandler();
	private List<VideoComment> comments = new ArrayList<VideoComment>();
	private List<VideoQuickReply> quickReplies = new ArrayList<VideoQuickReply>();
	private CommentAdapter commentAdapter;
	private QuickReplyAdapter quickReplyAdapter;

	private ListView commentList;
	private ListView quickReplyList;
	private EditText commentInput;
	private Button commentSend;

	private int programId;
	private int chapterId;
	private VideoView videoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_video_comment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		commentList = (ListView) view.findViewById(R.id.comment_list);
		quickReplyList = (ListView) view.findViewById(R.id.quick_reply_list);
		commentInput = (EditText) view.findViewById(R.id.comment_input);
		commentSend = (Button) view.findViewById(R.id.comment_send);
		commentSend.setOnClickListener(this);
		quickReplyList.setOnItemClickListener(this);
		getService().getAllQuickReply(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				List<VideoQuickReply> temp = videoHandler.formatVideoQuickReplies(response.toString());
				if (temp != null) {
					quickReplies.clear();
					quickReplies.addAll(temp);
					handler.sendEmptyMessage(1);
				}
			}
		});
		handler.sendEmptyMessage(0);
	}

	private IVideoInterface getService() {
		if (videoService == null) {
			videoService = VideoInterfaceImpl.getVideoInterfaceImpl(getActivity());
		}
		return videoService;
	}

	/** 加载节目 programId 下的全部评论 */
	public void initData(int programId) {
		this.programId = programId;
		getService().getAllCommentByProgramId(programId, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				List<VideoComment> temp = videoHandler.formatVideCommentsData(response.toString());
				comments.clear();
				if (temp != null) {
					comments.addAll(temp);
				}
				handler.sendEmptyMessage(0);
			}
		});
	}

	/** 新评论加在 chapterId 章节, 位置取 videoView 的当前播放位置 */
	public void changePlayChapterId(VideoView videoView, int chapterId) {
		this.videoView = videoView;
		this.chapterId = chapterId;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_send) {
			String content = commentInput.getText().toString();
			if (TextUtils.isEmpty(content) || videoView == null) {
				return;
			}
			// 评论位置以秒为单位, 与 VideoComment.PlayPosition 相同
			String playPosition = String.valueOf(videoView.getCurrentPosition() / 1000f);
			getService().addComment(chapterId, content, playPosition, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), getString(R.string.send_sucess), Toast.LENGTH_SHORT).show();
					}
					initData(programId);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
					}
				}
			});
			commentInput.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VideoQuickReply reply = (VideoQuickReply) parent.getItemAtPosition(position);
		commentInput.setText(reply.getContent());
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (getActivity() == null || view == null) {
			return true;
		}
		switch (msg.what) {
		case 0:
			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(getActivity(), comments);
				commentList.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
			break;
		case 1:
			if (quickReplyAdapter == null) {
				quickReplyAdapter = new QuickReplyAdapter(getActivity(), quickReplies);
				quickReplyList.setAdapter(quickReplyAdapter);
			} else {
				quickReplyAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return true;
	}

	class CommentAdapter extends BaseListAdapter<VideoComment> {

		public CommentAdapter(Context mContext, List<VideoComment> list) {
			super(mContext, list);
		}

		@Override
		public View bindView(View convertView, int position, Object value) {
			final VideoComment comment = (VideoComment) getItem(position);
			if (convertView == null) {
				convertView = mLInflater.inflate(R.layout.item_video_comment, null);
			}
			TextView user = ViewHolderUtil.get(convertView, R.id.comment_user);
			TextView content = ViewHolderUtil.get(convertView, R.id.comment_content);
			TextView time = ViewHolderUtil.get(convertView, R.id.comment_time);
			Button playback = ViewHolderUtil.get(convertView, R.id.playback);
			user.setText(TextUtils.isEmpty(comment.getNickName()) ? comment.getUserName()
					: comment.getNickName());
			content.setText(comment.getContent());
			time.setText(comment.getCreateDate());
			playback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// VideoPlayerActivity 接收 comment_play_back, 跳到评论所在章节和位置
					Intent intent = new Intent("comment_play_back");
					intent.putExtra("VideoComment", comment);
					mContext.sendBroadcast(intent);
				}
			});
			return convertView;
		}
	}

	class QuickReplyAdapter extends BaseListAdapter<VideoQuickReply> {

		public QuickReplyAdapter(Context mContext, List<VideoQuickReply> list) {
			super(mContext, list);
		}

		@Override
		public View bindView(View convertView, int position, Object value) {
			VideoQuickReply reply = (VideoQuickReply) getItem(position);
			if (convertView == null) {
				convertView = mLInflater.inflate(R.layout.item_video_quick_reply, null);
			}
			TextView content = ViewHolderUtil.get(convertView, R.id.quick_reply_content);
			content.setText(reply.getContent());
			return convertView;
		}
	}
}
