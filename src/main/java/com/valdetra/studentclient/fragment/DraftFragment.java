/*
 * Deprecated full-screen sketch screen. Despite its name it is an activity built on ActivityBase,
 * and its layout hosts a DraftView plus close, undo, redo, clear and save buttons. initViews binds
 * the widgets and initListeners wires them, so initViews must run first or the listener calls hit
 * null fields. Clicks are routed through onClick to the DraftView, and the view reports back
 * through onDraftViewChange so each button's enabled state follows the canvas.
 */
package com.valdetra.studentclient.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.DraftView;
import com.renvifen.smart.banke.R;

@Deprecated
public class DraftFragment extends ActivityBase implements View.OnClickListener,
		DraftView.DraftViewChangeListener {
	
	private TextView close;
	private Button historyBack, historyForward;
	/**
	 * Static, so getDraftView can hand the most recently bound canvas to other code; the reference
	 * stays set after the activity finishes.
	 */
	private static DraftView draftView;
	private Button clearCanvas;
	private TextView btnSaveDraft;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.btn_clear_canvas:
			if (draftView != null) {
				draftView.clear();
			}
			break;
		case R.id.histroy_paint_back:
			if (draftView != null) {
				draftView.revokeDraw();
			}
			break;
		case R.id.histroy_paint_forward:
			if (draftView != null) {
				draftView.restoreDraw();
			}
			break;
		case R.id.btn_save_draft:
			if (draftView != null) {
				// A non-empty return is the saved file path and is shown in a long toast; an empty
				// or null return is reported as a failure.
				String bitmapPath = draftView.saveView2Bitmap();
				if (!TextUtils.isEmpty(bitmapPath)) {
					Toast.makeText(
							RenvifenApplication.getRenvifenApp(),
							ResourceUtils.getString(com.renvifen.sdk.R.string.save_successful)
									+ "," + getString(com.renvifen.sdk.R.string.save_file_path)
									+ ":" + bitmapPath, Toast.LENGTH_LONG)
							.show();
				}else{
					Toast.makeText(
							RenvifenApplication.getRenvifenApp(),
							ResourceUtils.getString(com.renvifen.sdk.R.string.save_failed),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	public static DraftView getDraftView(){
		return draftView;
	}
	
	@Override
	public void onDraftViewChange(boolean isRevokeEnable,
			boolean isRestoreEnable, boolean isDelteEnable, boolean isSaveEnable) {
		
		// The DraftView passes four flags that map one-to-one onto the undo, redo, clear and save
		// buttons.
		historyBack.setEnabled(isRevokeEnable);
		historyForward.setEnabled(isRestoreEnable);
		clearCanvas.setEnabled(isDelteEnable);
		btnSaveDraft.setEnabled(isSaveEnable);
	}
	@Override
	public int getContentLayoutId() {
		return R.layout.draft_layout;
	}

	@Override
	public void initViews() {

		close = (TextView) findViewById(R.id.close);
		historyBack = (Button) findViewById(R.id.histroy_paint_back);
		historyForward = (Button) findViewById(R.id.histroy_paint_forward);
		draftView = (DraftView) findViewById(R.id.draft_view);
		clearCanvas = (Button) findViewById(R.id.btn_clear_canvas);
		btnSaveDraft = (TextView) findViewById(R.id.btn_save_draft);

	}

	@Override
	public void initListeners() {

		close.setOnClickListener(this);
		historyBack.setOnClickListener(this);
		historyForward.setOnClickListener(this);
		draftView.setDraftViewChangeListener(this);
		clearCanvas.setOnClickListener(this);
		btnSaveDraft.setOnClickListener(this);

	}
	@Override
	public void initData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}


}
