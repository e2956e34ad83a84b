/*
 * Shows the teacher's incoming video in a renderer surface and starts or stops native receiving
 * for one IP and port. initUI builds the view tree. startCapRecv records the address and begins
 * receiving, and the pause, recover and restart methods reuse that stored address. bCapRecv guards
 * both directions, so a second start or stop in a row has no effect.
 */
package com.renvifen.studentclient.simultaneous.interpretation.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * Description: 本类用于显示老师视频线画面以及用于控制视频的开启与暂停
 */

public class ChairManLineLayout extends LinearLayout {
    private Context context;
    private View layoutView;
    /******************
     * 老师视频
     ******************************/
    private LinearLayout chairman_ll;
    private TextView chairman_name_tv;
    private SurfaceView chairman_sf;// 老师画面
    private String teacherIp;//老师的Ip地址
    /**
     * -1 means no port has been given. Start and stop both leave the native receiver alone while
     * the port equals it.
     */
    private final int DEFAULT_INVIDATE_PORT = -1;
    // 端口号
    private int teacherPort = DEFAULT_INVIDATE_PORT;//老师的端口号
    /**
     * Becomes true only after the renderer is attached, and is cleared by stopCapRecv.
     */
    private boolean bCapRecv = false;//老师画面是否在显示

    public ChairManLineLayout(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public void initUI() {
        if (this.context != null) {
            layoutView = LayoutInflater.from(context).inflate(
                    R.layout.teacher_linearlayout, null);
            // Removes earlier children so a repeated initUI leaves a single inflated layout.
            removeAllViews();
            addView(layoutView);

            chairman_ll = (LinearLayout) findViewById(R.id.chairman_ll);
            chairman_name_tv = (TextView) findViewById(R.id.chairman_name_tv);

            // A new renderer surface is created on every initUI call. It is placed inside
            // chairman_ll, which addView empties first.
            chairman_sf = ViERenderer.CreateRenderer(context, true);

            addView(chairman_ll, chairman_sf);
        }
    }

    /**
     * setChairManNameTitle:(设置老师的名字). <br/>
     *
     * @param chairManNameTitle 老师的抬头
     */
    public void setChairManNameTitle(String chairManNameTitle) {
        // Both null and "" end as empty text.
        if (!TextUtils.isEmpty(chairManNameTitle)) {
            chairman_name_tv.setText(chairManNameTitle);
        } else {
            chairman_name_tv.setText("");
        }
    }


    /**
     * addView:(添加画面). <br/>
     * 之所以先删除不想干的画面在添加，是对可以对流程增加安全系数，不会产生不必要的流程
     */
    public void addView(ViewGroup parentView, View childView) {
        // A ViewGroup first argument selects this overload, not the inherited addView. The parent
        // is cleared even when childView is null.
        removeView(parentView);
        if (parentView == null || childView == null)
            return;
        parentView.addView(childView);
    }

    /**
     * removeView:(删除指定视图的画面). <br/>
     * 之所以先删除不想干的画面再添加，是对可以对流程增加安全系数，不会产生不必要的流程
     */
    public void removeView(ViewGroup parentView) {
        // This overloads the inherited removeView(View) for ViewGroup arguments: it empties the
        // given group instead of detaching it from this layout.
        if (parentView != null)
            parentView.removeAllViews();
    }

    /**
     * pauseCapRecv:(). <br/>
     * 暂停老师画面的线程接受
     */
    public void pauseCapRecv() {
        stopCapRecv();
    }

    /**
     * recoverPasueCapRecv:(). <br/>
     * 恢复老师画面的线程接受
     */
    public void recoverPasueCapRecv() {
        // Uses the last address given to startCapRecv. Before any such call the port is -1, so
        // nothing starts.
        startCapRecv(teacherIp, teacherPort);
    }

    /**
     * startCapRecv:(). <br/>
     * 启动老师的视频显示线程
     */
    public void startCapRecv(String ip, int port) {
        if (!bCapRecv) {
            // The address is stored even when invalid, so a later recover retries with the same
            // values.
            this.teacherIp = ip;
            this.teacherPort = port;
            if (!TextUtils.isEmpty(teacherIp)
                    && teacherPort != DEFAULT_INVIDATE_PORT) {
                ELCPlay.vieStartVideoRecv(teacherIp, teacherPort);
                // bCapRecv is set only in this branch, after the renderer has been attached.
                if (chairman_sf != null) {
                    ELCPlay.vieSetRecvRenderer(teacherIp, teacherPort,
                            chairman_sf);
                    bCapRecv = true;
                }
            }
        }
    }

    /*重新启动老师的视频显示线程*/
    public void reStartCapRecv() {
        startCapRecv(teacherIp, teacherPort);
    }

    /**
     * stopCapRecv:(). <br/>
     * 结束老师的视频显示线程
     */
    public void stopCapRecv() {
        if (bCapRecv) {
            if (!TextUtils.isEmpty(teacherIp)
                    && teacherPort != DEFAULT_INVIDATE_PORT) {
                // Detaches the renderer before stopping the receive for the same address.
                ELCPlay.vieSetRecvRenderer(teacherIp, teacherPort, null);
                ELCPlay.vieStopVideoRecv(teacherIp, teacherPort);
            }
            // Cleared even when the stored address was invalid, so the next start is not blocked.
            bCapRecv = false;
        }
    }


}
