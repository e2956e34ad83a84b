/*
 * Shows a full-screen dialog in which a student either types a number or signs in by face through
 * the camera. show() registers with the event bus and uses ExamDiaglogManager.mCameraView to pick
 * the camera layout or the typed-number layout. The face button sends the live capture id, stops
 * the capture and sets bCheckFace. isAlreadySign then handles a SignCheckEvent only while that
 * flag is set. Both paths end in verifyStudentNo and requestNoInfo on TongueWrap's oral exam task,
 * and dismiss() unregisters, stops any capture and hides the keyboard.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdetra.studentclient.helper.DialogHelper;
import com.valdetra.studentclient.newtongue.TongueWrap;
import com.valdetra.studentclient.sign.SignCheckEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class RegisterDialog extends Dialog implements View.OnClickListener {

    private LinearLayout camera;
    private SurfaceView mDisplaySurfaceView = null;
    /**
     * Capture id from ELCPlay while a preview runs, -1 when none; every path that stops capture
     * resets it to -1, so a second stop is skipped.
     */
    private int mcapid = -1;
    private TextView faceBtn;

    final int showTipMessage = 0;
    final int hiddenTipMessage = 1;

    /**
     * 点击注册的按钮
     */
    Button submit_bt;
    TextView tipTv;
    CustomEdittext number_et;

    /**
     * Set only after the face button sends a sign request; isAlreadySign ignores events while it
     * is false and clears it on the first one it handles, so each request gets at most one handled
     * reply.
     */
    private boolean bCheckFace=false;

    /**
     * Toggles tipTv for the showToast methods: a show message at once, then a hide message queued
     * one second later.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case showTipMessage:
                    if (!tipTv.isShown()) {
                        tipTv.setVisibility(View.VISIBLE);
                    }
                    break;
                case hiddenTipMessage:
                    if (tipTv.isShown()) {
                        tipTv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    private Context activity;

    public RegisterDialog(Context context) {
        super(context, R.style.fullscreen_dialog);
        activity = context;
        DialogHelper.setCanNotBackByUser(this);
        // TYPE_SYSTEM_ALERT lets the dialog draw above other apps' windows, which needs the system
        // alert window permission on Android.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initUI();
        init();
    }


    private void initUI() {
        BusProvider.getInstance().register(this);
        setContentView(R.layout.fragment_register);
        submit_bt = (Button) findViewById(R.id.submit_bt);
        submit_bt.setOnClickListener(this);
        tipTv = (TextView) findViewById(R.id.tip);
        number_et = (CustomEdittext) findViewById(R.id.number_et);
        number_et.setMaxLenth(32);
        // The watcher strips path-unfriendly characters on every change; setText re-enters
        // onTextChanged, but the second pass finds nothing left to strip and stops there.
        number_et.addTextChangedListener(new TextWatcher() {

            // Regex character class of backslash, slash, colon, asterisk, ASCII and full-width
            // question marks, angle brackets, pipe and double quote; typing "12/34" leaves "1234".
            String filter = "[\\\\/:*?？<>|\"]";
            int maxLength = 32;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String edit = number_et.getText().toString();
                if (!TextUtils.isEmpty(edit)) {
                    String str = edit.replaceAll(filter, "");
                    if (!edit.equals(str)) {
                        number_et.setText(str);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays disabled while the box is empty and is enabled as soon as it holds
                // any character.
                int length = s.toString().length();
                if (length == 0)
                    submit_bt.setEnabled(false);
                else
                    submit_bt.setEnabled(true);
            }
        });
        camera = (LinearLayout) findViewById(R.id.camera);
        faceBtn = (TextView) findViewById(R.id.login1);
        faceBtn.setOnClickListener(this);
    }

    @Override
    public void show() {
        BusProvider.getInstance().register(this);
        super.show();
        enableSubmit();

        // mCameraView chooses between the face-capture layout and the typed-number layout each
        // time the dialog is shown.
        showCamera(ExamDiaglogManager.mCameraView);
    }

    public void showCamera(boolean bCamera) {
        LinearLayout camera_layout = (LinearLayout) findViewById(R.id.camera_layout);
        LinearLayout register_layout = (LinearLayout) findViewById(R.id.register_layout);
        // If either layout is missing, nothing changes and no capture starts.
        if ((camera_layout != null) && (register_layout != null)) {
            if (!bCamera) {
                camera_layout.setVisibility(View.GONE);
                register_layout.setVisibility(View.VISIBLE);
            } else {
                camera_layout.setVisibility(View.VISIBLE);
                register_layout.setVisibility(View.GONE);
                // The renderer view is created once and reused; later calls only restart the
                // capture.
                if (mDisplaySurfaceView == null) {
                    mDisplaySurfaceView = ViERenderer.CreateRenderer(activity, true);
                    camera.removeAllViews();
                    camera.addView(mDisplaySurfaceView);
                }
                startCapture();
            }
        }
    }

    private void enableSubmit() {
        String textStr = number_et.getText().toString();
        // Repeats the afterTextChanged check, needed because show() can open with text already in
        // the box and no change event to trigger it.
        if (textStr.length() == 0)
            submit_bt.setEnabled(false);
        else
            submit_bt.setEnabled(true);
    }

    public void init() {
        // This CustomEdittext pattern differs from the watcher's by omitting the double quote.
        number_et.setFilter("[\\/:*?？<>|]");
    }

    public void showToast(String toast) {

        tipTv.setText(toast);
        // Each call queues its own hide one second later, so a hide left pending from an earlier
        // call can cut a newer tip short.
        handler.sendEmptyMessage(showTipMessage);
        handler.sendEmptyMessageDelayed(hiddenTipMessage, 1000);
    }

    public void showToast1() {

        // Same show-then-hide pattern as showToast with a fixed message; without a context it
        // returns before showing anything.
        if (activity != null) {
            String toast = activity.getResources().getString(com.renvifen.sdk.R.string.registered_number);
            tipTv.setText(toast);
        } else
            return;
        handler.sendEmptyMessage(showTipMessage);
        handler.sendEmptyMessageDelayed(hiddenTipMessage, 1000);
    }

    public void showToast2() {

        if (activity != null) {
            String toast = activity.getResources().getString(com.renvifen.sdk.R.string.number_own);
            tipTv.setText(toast);
        } else
            return;
        handler.sendEmptyMessage(showTipMessage);
        handler.sendEmptyMessageDelayed(hiddenTipMessage, 1000);
    }

    public void submit() {
        // Input is trimmed first, so whitespace-only input does nothing; a number that fails
        // verifyStudentNo shows the no_exist_number tip instead of sending a request.
        String inputNum = number_et.getText().toString().trim();

        if (!TextUtils.isEmpty(inputNum)) {
            boolean verify = TongueWrap.getTaskOralExam().verifyStudentNo(
                    inputNum);
            if (verify) {
                TongueWrap.getTaskOralExam().requestNoInfo(inputNum);
            } else {
                if (activity != null) {
                    String toast = activity.getResources().getString(com.renvifen.sdk.R.string.no_exist_number);
                    showToast(toast);
                } else
                    return;

            }
        }
    }

    @Override
    public void dismiss() {
        BusProvider.getInstance().unregister(this);
        // Stops any running capture so that a later show() starts from mcapid -1.
        if (mcapid != -1) {
            ELCPlay.vieStopCapture(mcapid);
            mcapid = -1;
        }
        // Runs before super.dismiss() so the focused view is looked up while the window is still
        // showing.
        hiddenSoftInput();
        super.dismiss();
    }

    private void hiddenSoftInput() {
        if (activity != null) {
            InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
            View view = getCurrentFocus();
            if (view != null && manager != null)
                manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_bt: {
                submit();
                break;
            }
            case R.id.login1: {
                // Face sign-in works only while a capture runs: the capture id is sent, the
                // preview is stopped, the button is disabled with the signing label, and
                // bCheckFace arms isAlreadySign for the reply.
                if (mcapid != -1) {
                    LTaskCommonCmdSender.getCmd().sendStudentSignFace(mcapid);
                    ELCPlay.vieStopCapture(mcapid);
                    mcapid = -1;
                    faceBtn.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.sign_faceing));
                    faceBtn.setEnabled(false);
                    bCheckFace=true;
                }
                break;
            }
            default:
                break;
        }

    }

    public void startCapture() {

        int camindex = 0;//前置
        // Index 0 is the default; with two or more cameras, index 1 is chosen instead.
        if(Camera.getNumberOfCameras()>=2) camindex=1;
        // Any previous capture is stopped first so only one capture id is live at a time.
        if (mcapid != -1) {
            ELCPlay.vieStopCapture(mcapid);
            mcapid = -1;
        }
        int quality = ELCPlay.vieGetCamQuality();

        mcapid = ELCPlay.vieStartCaptureByIndex2(camindex, quality);

        if (mcapid == -1) {
            // On failure the dialog falls back to the typed-number layout; showCamera(false) does
            // not call startCapture, so this cannot recurse.
            showCamera(false);
        } else {
            ELCPlay.vieSetPreviewRenderer(mcapid, mDisplaySurfaceView);
            faceBtn.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.sign_face));
            faceBtn.setEnabled(true);
            bCheckFace=false;
        }
    }

    /**
     * 判断是否签到过
     */
    @Subscribe
    public void isAlreadySign(SignCheckEvent signCheckEvent) {
        // Only an event arriving after a face request is handled; the flag is cleared before
        // anything else, so repeated events are ignored.
        if (!bCheckFace) return;
        bCheckFace=false;
        int nresult = signCheckEvent.getCode();
        switch (nresult) {
            // Codes 100 and 103 show the no-face toast and restart capture, which re-enables the
            // face button and clears bCheckFace again.
            case 100://未签
            case 103:
                Toast.makeText(getContext(), ResourceUtils.getString(com.renvifen.sdk.R.string.sign_noface), Toast.LENGTH_SHORT).show();
                startCapture();
                break;
            case 101://验证成功
            case 102://已签到

                // Only 101 continues, while 102 leaves the button disabled and does nothing more.
                // The "no" field of the event's JSON data is verified and requested like a typed
                // number; if parsing fails, mszNO stays empty and is passed on as it is.
                if (nresult == 101) {
                faceBtn.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.sign_face));
                faceBtn.setEnabled(true);

                String szsigninfo = signCheckEvent.getData();
                String mszNO="";
                try {
                    JSONObject obj = new JSONObject(szsigninfo);
                     mszNO = obj.optString("no");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                boolean verify = TongueWrap.getTaskOralExam().verifyStudentNo(
                        mszNO);
               if(verify) TongueWrap.getTaskOralExam().requestNoInfo(mszNO);
                else Log.i("examuser","examuser no find student");

                }
                break;

            default:
                break;
        }
    }
}
