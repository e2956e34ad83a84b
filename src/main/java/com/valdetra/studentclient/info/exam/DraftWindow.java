/*
 * Full-screen dialog hosting a drawing surface for scratch work, with buttons to clear, undo, redo
 * and save the drawing. Clicks are routed through onClick to the matching DraftView call. The view
 * reports back through onDraftViewChange, which enables or disables each button. initListeners
 * relies on the views that initViews binds, so initViews must run first. The drawing view is held
 * in a static field that every instance shares.
 */
package com.valdetra.studentclient.info.exam;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.dialog.BaseFullScreenDialog;
import com.renvifen.lib.dialog.DialogMannager;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.DraftView;
import com.renvifen.smart.banke.R;

public class DraftWindow extends BaseFullScreenDialog implements View.OnClickListener ,DraftView.DraftViewChangeListener {
	private TextView close;
	/**
	 * Static, so getDraftView returns whichever view the latest initViews call bound; it is null
	 * until then and stays set after the dialog is dismissed.
	 */
	private static DraftView draftView;
	private Button clearCanvas;
	private Button historyBack;
	private Button historyForward;
	private TextView btnSaveDraft;

	public DraftWindow(Context context, int theme) {
		super(context, theme);
		// Back presses and outside touches cannot close this dialog, so the close button's dismiss
		// call is the only user exit.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// The instance is cached under the canonical class name, the same key for every
		// DraftWindow.
		DialogMannager.getInstance().putInCache(DraftWindow.class.getCanonicalName(), this);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.draft_layout;
	}

	@Override
	public void initViews() {
		close = (TextView)findViewById(R.id.close);
		historyBack = (Button)findViewById(R.id.histroy_paint_back);
		historyForward = (Button)findViewById(R.id.histroy_paint_forward);
		draftView = (DraftView)findViewById(R.id.draft_view);
		clearCanvas = (Button) findViewById(R.id.btn_clear_canvas);
		btnSaveDraft = (TextView) findViewById(R.id.btn_save_draft);
		draftView.invalidate();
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

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.btn_clear_canvas:
			// The null checks keep a click that arrives before initViews has bound the view from
			// throwing.
			if(null != draftView) {
				draftView.clear();
			}
			break;
		case R.id.histroy_paint_back:
			if(null != draftView) {
				draftView.revokeDraw();
			}
			break;
		case R.id.histroy_paint_forward:
			if(null != draftView) {
				draftView.restoreDraw();
			}
			break;
		case R.id.btn_save_draft:
			if (null != draftView) {
				// A null or empty path counts as a failed save; any other path is shown in the
				// toast as "<saved text>,<path label>:<path>".
				String bitmapPath = draftView.saveView2Bitmap();
				if (!TextUtils.isEmpty(bitmapPath)) {
					Toast.makeText(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.save_successful) + "," + ResourceUtils.getString(com.renvifen.sdk.R.string.save_file_path) + ":" + bitmapPath, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.save_failed), Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	public static DraftView getDraftView() {
		return draftView;
	}

	@Override
	public void onDraftViewChange(boolean isRevokeEnable, boolean isRestoreEnable, boolean isDelteEnable, boolean isSaveEnable) {
		historyBack.setEnabled(isRevokeEnable);
		historyForward.setEnabled(isRestoreEnable);
		clearCanvas.setEnabled(isDelteEnable);
		btnSaveDraft.setEnabled(isSaveEnable);
	}

}
