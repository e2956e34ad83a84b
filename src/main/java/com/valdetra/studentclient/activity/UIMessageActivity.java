/*
 * Hosts the chat screen and routes emoji input to it. onCreate registers the activity with the
 * shared activity manager and stores its task id. showSubView shows the chat fragment and makes
 * that fragment the target for emoji input. Emoji clicks and backspace presses come in through the
 * two emoji listener interfaces and are forwarded to that target. They are dropped until the
 * target is set. onDestroy removes the activity from the manager.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;
import android.view.View;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.fragment.ChateFragment;
import com.renvifen.lib.ui.Emojicon.EmojiconGridFragment;
import com.renvifen.lib.ui.Emojicon.EmojiconsFragment;
import com.renvifen.lib.ui.Emojicon.OnEmotionClickLitener;
import com.renvifen.lib.ui.Emojicon.beans.Emojicon;
import com.renvifen.lib.ui.fragment.BaseFragment;

public class UIMessageActivity extends StudentBaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener{
	private OnEmotionClickLitener emotionInputListener;
	/**
	 * Static, so every instance shares it: each onCreate overwrites it, and it ends up holding the
	 * task of the most recently created instance.
	 */
	public static int taskId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		 taskId = this.getTaskId();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		ChateFragment chateFragment = (ChateFragment) showFragment(ChateFragment.class.getCanonicalName(), null);
		// The chat fragment is also passed as the emoji listener, so ChateFragment has to be
		// assignable to OnEmotionClickLitener; from here on, the two emoji callbacks below reach
		// it.
		setEmotionInputListener(chateFragment);
		return chateFragment;
	}
	//当监听到老师下课后要实现的操作
	@Override
	public void finishedSelftFromRemote() {
		
	}


	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Null until showSubView has run, so emoji taps that arrive earlier are ignored rather
		// than failing.
		if (emotionInputListener != null) {
			emotionInputListener.emotionInput(emojicon);
		}
	}


	@Override
	public void onEmojiconBackspaceClicked(View v) {
		if (emotionInputListener != null) {
			emotionInputListener.emotionBackspace(v);
		}
	}
	public OnEmotionClickLitener getEmotionInputListener() {
		return emotionInputListener;
	}
	public void setEmotionInputListener(OnEmotionClickLitener emotionInputListener) {
		this.emotionInputListener = emotionInputListener;
	}


	
}
