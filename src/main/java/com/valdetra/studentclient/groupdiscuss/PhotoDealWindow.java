/*
 * A non-cancelable full-screen dialog hosts a PhotoDealView and wires its buttons to drawing
 * actions on that view. The view reports undo and redo availability back, and the dialog enables
 * or disables the history buttons to match. Send saves the drawing on a background thread behind a
 * waiting dialog. It then passes the saved path to the listener, or shows a failure toast, and
 * closes the dialog.
 */
package com.valdetra.studentclient.groupdiscuss;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.dialog.BaseFullScreenDialog;
import com.renvifen.lib.dialog.DialogMannager;
import com.renvifen.lib.ui.NiftyDialog.NiftyDialogBuilder;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.DraftView;
import com.renvifen.smart.banke.R;

public class PhotoDealWindow extends BaseFullScreenDialog implements View.OnClickListener,DraftView.DraftViewChangeListener, ColorPickerDialog.OnColorChangedListener{
	
	private PhotoDealView photoview;
	private TextView close,send;
	private Button historyBack,historyForward,clearCanvas;
	private Context context;
    private String bgBitmapPath;
	private ImageButton eraser,paint,colorPicker;
	public SendImageListener sendImageListener;

	public SendImageListener getSendImageListener() {
		return sendImageListener;
	}

	public void setSendImageListener(SendImageListener sendImageListener) {
		this.sendImageListener = sendImageListener;
	}

	public PhotoDealWindow(Context context,String bgBitmapPath, int theme) {

		super(context, theme);
		this.context = context;
		this.bgBitmapPath = bgBitmapPath;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Registered in DialogMannager's cache under this class's canonical name.
		DialogMannager.getInstance().putInCache(PhotoDealWindow.class.getCanonicalName(), this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss(); 
			break;
		case R.id.btn_clear_canvas:
			if (photoview != null) {
				// Emptying both lists removes all strokes with no undo or redo left.
				photoview.paths.clear();
				photoview.temp.clear();
				// The layout pass gives the view a fresh, empty cover bitmap.
				photoview.requestLayout();
				photoview.invalidate();
			}
			break;
		case R.id.histroy_paint_back:
  			if (photoview != null) {
  				 photoview.revokeDraw();
			}
			break;
		case R.id.histroy_paint_forward:
			if (photoview != null) {
  				 photoview.restoreDraw();
			}
			break;
		case R.id.eraser :
			if (photoview != null) {
				photoview.scratch();
				paint.setSelected(false);
				eraser.setSelected(true);
			}
			break;
		case R.id.paint:
			photoview.setCurrentPaintType(PhotoDealView.PaintType.paint);
			paint.setSelected(true);
			eraser.setSelected(false);
			break;
		case R.id.color_picker:
			// The picker starts at the view's current color and reports back through colorChanged.
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(context, this, photoview.getCurrentColor(), 0);
			colorPickerDialog.show();
			break;
			
		case R.id.btn_send:
			if (photoview != null) {
				// save2Bitmap runs on a worker thread; onPreExecute and onPostExecute run on the
				// main thread.
				new AsyncTask<Void, Void, String>(){

					@Override
					protected String doInBackground(Void... params) {
						String bitmapPath = photoview.save2Bitmap();
						return bitmapPath;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// A null or empty path means the save failed and shows a toast; either way
						// the waiting dialog and this window are dismissed.
						if (!TextUtils.isEmpty(result)) {
							if (sendImageListener != null) {
								sendImageListener.onSend(result);
							}
						}else {
							Toast.makeText(RenvifenApplication.getRenvifenApp(), ResourceUtils.getString(com.renvifen.sdk.R.string.save_failed), Toast.LENGTH_LONG).show();
						}
						HelperUtils.dismissNifyDialog(dialogBuilder);
						dismiss();
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						if (context != null) {
							// The waiting dialog is shown only when the context is an Activity;
							// otherwise dialogBuilder keeps its earlier value.
							if ( context instanceof FragmentActivity || context instanceof Activity) {
								dialogBuilder = HelperUtils.showWaitingDialog((Activity)context, ResourceUtils.getString(R.string.waiting));
							}
						}
					}
				}.execute();
			}
			break ;
		
		default:
			break;
		}
	} NiftyDialogBuilder dialogBuilder;
	public PhotoDealView getDraftView() {
		return photoview;
	}

	@Override
	public void initViews() {
		colorPicker = (ImageButton)findViewById(R.id.color_picker);
		close = (TextView)findViewById(R.id.close);
		historyBack = (Button)findViewById(R.id.histroy_paint_back);
		historyForward = (Button)findViewById(R.id.histroy_paint_forward);
		photoview = (PhotoDealView)findViewById(R.id.PhotoDealView);
		clearCanvas = (Button)findViewById(R.id.btn_clear_canvas);
		eraser = (ImageButton)findViewById(R.id.eraser);
		paint = (ImageButton)findViewById(R.id.paint);
		eraser.setSelected(false);
		paint.setSelected(true);
		send = (TextView)findViewById(R.id.btn_send);
		if (!TextUtils.isEmpty(bgBitmapPath)) {
			photoview.setBgBitmap(BitmapFactory.decodeFile(bgBitmapPath));
		}
		photoview.invalidate();
	}

	@Override
	public void initListeners() {
		close.setOnClickListener(this);
		historyBack.setOnClickListener(this);
		historyForward.setOnClickListener(this);
		photoview.setChangeListener(this);
		clearCanvas.setOnClickListener(this);
		send.setOnClickListener(this);
		paint.setOnClickListener(this);
		eraser.setOnClickListener(this);
		colorPicker.setOnClickListener(this);
	}

	@Override
	public void initData() {
	
		
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.photo_deal_layout;

	}
	

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onDraftViewChange(boolean isRevokeEnable,boolean isRestoreEnable,boolean isDelteEnable,boolean isSaveEnable) {
		historyBack.setEnabled(isRevokeEnable);
		historyForward.setEnabled(isRestoreEnable);
	}
	
	
	public interface SendImageListener{
		void onSend(String bitmapPath);
	}

	@Override
	public void colorChanged(int color,int type) {
		// The type argument is ignored; only the color reaches the view.
		if (photoview != null) {
			photoview.changePaintColor(color);
		}
	}
}
