package com.valdetra.studentclient.translate;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.logic.LTaskNewTranslate;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordFileNameUtils;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.simultaneous.interpretation.bean.TransportFilePathConfig;

import org.libsdl.app.ELCPlay;

import java.io.File;
import java.util.List;

/**
 * 同传（新）窗口：显示成员列表与老师的视频/屏幕，并把老师的同传命令交给翻译任务（LTaskNewTranslate）。
 * Built on the application context by TranslateManager, so it shows as an overlay window.
 */
public class TranslateDialog extends Dialog {

    private Context context;
    private TranslateInfo translateInfo;
    private TextView memberTv;
    private SurfaceView videoSf;

    public TranslateDialog(Context context) {
        super(context);
        this.context = context;
        if (getWindow() != null) {
            getWindow().setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        memberTv = new TextView(context);
        videoSf = new SurfaceView(context);
        videoSf.setVisibility(View.GONE);
        root.addView(memberTv);
        root.addView(videoSf);
        setContentView(root);
    }

    private LTaskNewTranslate getTask() {
        return Translate.getSingleton(context).getLTaskNewTranslate();
    }

    public void startTranslate(boolean bstart, TranslateInfo info) {
        LTaskNewTranslate task = getTask();
        if (bstart) {
            translateInfo = info;
            refreshMembers();
            if (task != null) {
                task.startVoice(true, info == null ? 0 : info.getType());
            }
            TranslateManager.showTranslateDialog();
        } else {
            if (task != null) {
                task.startVoice(false, 0);
            }
            showVideo(false);
            ELCPlay.voeStopTranslateRecord();
            TranslateManager.destroyDismissTranslateDialog();
        }
    }

    public void startVideo(boolean bstart) {
        showVideo(bstart);
    }

    public void onScreenCast(boolean bstart) {
        showVideo(bstart);
    }

    private void showVideo(boolean bshow) {
        LTaskNewTranslate task = getTask();
        if (task != null) {
            task.setScreenVideoRenderer(bshow ? videoSf : null);
        }
        videoSf.setVisibility(bshow ? View.VISIBLE : View.GONE);
    }

    public void updateStudentName(String szlang, String szname, String szid) {
        TranslateItem item = findItem(szid);
        if (item != null) {
            item.setName(szname);
            if (!TextUtils.isEmpty(szlang)) {
                item.setLang(szlang);
            }
            refreshMembers();
        }
    }

    /**
     * Start records the interpretation into the interpretation folder under the name the teacher's
     * path gives; stop ends it.
     */
    public void transRecordChange(boolean bstart, String szpath) {
        if (bstart) {
            TransportFilePathConfig.remoteDirPath = RecordFileNameUtils.getRecordSubmitPath(szpath);
            String path = RecordPathConfig.getRecDirByTranslation(true) + File.separator
                    + RecordFileNameUtils.getRecordFileName(szpath);
            TransportFilePathConfig.localFilePath = path;
            ELCPlay.voeStartTranslateRecord(path);
        } else {
            ELCPlay.voeStopTranslateRecord();
        }
    }

    public void speakSlow() {
        Toast.makeText(context, R.string.practise_speak_slow, Toast.LENGTH_SHORT).show();
    }

    public void studentStartVoice(boolean bstart, int role, String szid) {
        LTaskNewTranslate task = getTask();
        if (task != null) {
            task.startVoice(bstart, role);
        }
    }

    public void studentSpeak(boolean bstart, String szid, boolean bspeak) {
        refreshMembers();
    }

    public void studentChannel(int ntype, String szid) {
        LTaskNewTranslate task = getTask();
        if (task != null) {
            task.chooseChannel(ntype);
        }
    }

    public void channelChange(String szinfo) {
        TranslateInfo info = TranslateInfoParaser.parase(szinfo);
        if (info != null && translateInfo != null) {
            translateInfo.setTranslateChannelList(info.getTranslateChannelList());
        } else if (info != null) {
            translateInfo = info;
        }
        refreshMembers();
    }

    public void applyVoice(boolean bstart, String szid) {
        refreshMembers();
    }

    public void voiceType(int ntype) {
        LTaskNewTranslate task = getTask();
        if (task != null) {
            task.setVoiceType(ntype);
        }
    }

    private TranslateItem findItem(String szid) {
        List<TranslateItem> items = translateInfo == null ? null : translateInfo.getTranslateItemList();
        if (items == null || szid == null) {
            return null;
        }
        for (TranslateItem item : items) {
            if (szid.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private void refreshMembers() {
        StringBuilder sb = new StringBuilder();
        List<TranslateItem> items = translateInfo == null ? null : translateInfo.getTranslateItemList();
        if (items != null) {
            for (TranslateItem item : items) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(item.getName());
            }
        }
        memberTv.setText(sb.toString());
    }
}
