/*
 * An activity that displays a received screen broadcast. initViews() hides the navigation bar,
 * registers with the activity manager and the event bus, and attaches a hardware renderer surface
 * either to the screen-show task or, when no task is found, through the command sender. It also
 * stores itself in StudentCoreNetService.mScreenBroadcastDialog. When the pen flag allows it,
 * touches on an overlay are sent as paint commands. StartTeacherCamera() switches a second video
 * stream into view_camera, and onDestroy() stops that stream, unregisters, clears the shared
 * static fields and turns render ratio keeping back on.
 */
package com.valdetra.studentclient.screencast;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.vote.DemoEvent;
import com.valdetra.studentclient.vote.PhotoDealView;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskScreenShow;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.common.util.DisplayUtils;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.HardDecSurfaceView;
import org.webrtc.videoengine.ViERenderer;

public class ScreencastRecvDialog extends ActivityBase {
    private LinearLayout layout;
    /**
     * Set to 10 when hardware decoding is both supported and enabled, and left at 0 otherwise; it
     * is passed unchanged as the last argument of every paint command.
     */
    private int nHardDecSurfaceView = 0;
    /**
     * Address and port of the teacher camera stream being received; an nport of 0 means no stream
     * is running.
     */
    private String szip = "";
    private int nport = 0;

    private SurfaceView mSurface;
    private LTaskScreenShow lTaskScreenShow;
    private SurfaceView chairman_sf = null;
    private LinearLayout view_camera;
    private TextView onlyForDemoTv = null;
    private PhotoDealView mdrawview = null;
    private TextView mtipdraw = null;
    private boolean bKeepRatio = false;
    /**
     * Bit tested in StudentCoreNetService.mscreenrecvflag to decide whether drawing is allowed
     * when the activity starts.
     */
    public static final int SCREENRECVFLAG_PEN = 0x02;//0010 画笔

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_new_screen_broadcast;
    }

    @Override
    public void initViews() {
        PhysicsConrolService.showSystemNavigateBar(false);
        //将自己打入队列
        AppActivityMannager.getInstance().addActivity(this);
        BusProvider.getInstance().register(this);
        onlyForDemoTv = (TextView) this.findViewById(R.id.only_for_demo);
        if (StudentCoreNetService.flag == 1) {
            onlyForDemoTv.setVisibility(View.VISIBLE);
        }
        if (HardDecSurfaceView.isHwDecodeSystemSupport() && HardDecSurfaceView.isHwDecodeEnable()) {
            nHardDecSurfaceView = 10;
        }
        mtipdraw = (TextView)this.findViewById(R.id.candraw);
        mdrawview = (PhotoDealView)this.findViewById(R.id.drawview);
        if(mdrawview != null)
        {
            mdrawview.setPaintSize(2);
            mdrawview.setCurrentColor(Color.rgb(0x03, 0x80, 0xff));
            mdrawview.setDrawOneLineMode(true);
            mdrawview.setDrawLineCallback(
                new PhotoDealView.DrawLineCallback() {
                    @Override
                    public void onMouseAction(int iposx, int iposy, int action) {
                            // The draw view's current width and height are sent with each point;
                            // both stay 0 if the view is null.
                            int width = 0,height = 0;
                            if( mdrawview != null ) {
                                width = mdrawview.getWidth();
                                height = mdrawview.getHeight();
                            }
                            // Maps touch actions to paint codes: down is 1, move is 2, up is 3,
                            // and any other action (for example cancel) is sent as 0.
                            int stuaction = 0;
                            if( action == MotionEvent.ACTION_DOWN ) stuaction = 1;
                            else if( action == MotionEvent.ACTION_MOVE ) stuaction = 2;
                            else if( action == MotionEvent.ACTION_UP ) stuaction = 3;
                            LTaskCommonCmdSender.getCmd().sendStudentPaintDraw(iposx,iposy,stuaction,width,height,nHardDecSurfaceView);
                    }
                }
            );
        }

        // A flag of 0x03 gives 0x03 & 0x02 = 2 > 0, so drawing is enabled, while 0x01 gives 0 and
        // leaves it off. applyCanDraw() runs in both cases, so the overlay starts hidden when the
        // bit is clear.
        if( (StudentCoreNetService.mscreenrecvflag & (SCREENRECVFLAG_PEN)) > 0 )
            mcandraw = true;
        applyCanDraw();

        layout = (LinearLayout) findViewById(com.renvifen.sdk.R.id.play_surface_container);
        // The container is cleared before a new hardware renderer is added. If creation returns
        // null, nothing is added, but the null surface is still passed to the renderer setup
        // below.
        layout.removeAllViews();
        mSurface = ViERenderer.CreateHwRenderer( this );
        if( mSurface != null ) {
            layout.addView(mSurface);
        }

        DisplayUtils.getScreenHeight(this);
        DisplayUtils.getScreenWidth(this);
        if (NetService.getNetService() != null) {
            LTaskStation lTaskStation = NetService.getNetService().getMtasks();
            if (lTaskStation != null) {
                lTaskScreenShow = (LTaskScreenShow) lTaskStation.getTask(LTaskStation.TASK_SCREENSHOW);
            }
        }

        // Used when the net service or the screen-show task is not available.
        if(lTaskScreenShow == null){
            LTaskCommonCmdSender.screenSetVideoRenderer(mSurface);
        }else {
            lTaskScreenShow.setScreenVideoRenderer(mSurface);
        }

        StudentCoreNetService.mScreenBroadcastDialog = this;


        // On non-wireless versions the native renderer is told not to keep its ratio, and the
        // camera view is padded to 4:3 below instead; onDestroy() turns ratio keeping back on.
        if(!VersionControlConfig.getVersion().isWireless())
        {
            bKeepRatio = true;
            ELCPlay.voeSetRenderKeepRatio(false);
        }

        view_camera = (LinearLayout) findViewById(R.id.view_camera);
        if (view_camera != null)
        {
            view_camera.setVisibility(View.GONE);
            if( bKeepRatio )
            {
                view_camera.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if(view_camera.getVisibility() == View.VISIBLE)
                                {
                                    int width = view_camera.getWidth();
                                    int height = view_camera.getHeight();
                                    if( width > 0 && height > 0 )
                                    {
                                        Log.i("huanggui","huanggui width = " + width + ",height = " + height);
                                        // The camera view is letterboxed to 4:3 with padding. For
                                        // example, 800x400 gives tmpHeight 600, which is not below
                                        // 400, and tmpWidth 533, which is below 800, so the left
                                        // and right padding are 133 each. 400x800 gives tmpHeight
                                        // 300, which is below 800, so the top and bottom padding
                                        // are 250 each.
                                        int tmpHeight = width * 3/4;
                                        int tmpWidth = height * 4/3;
                                        int paddingLeft = 0,paddingRigh = 0,paddingTop = 0,paddingBottom = 0;
                                        if( tmpHeight < height )
                                        {
                                            paddingTop = (height - tmpHeight)/2;
                                            paddingBottom = (height - tmpHeight)/2;
                                        }
                                        else if( tmpWidth < width )
                                        {
                                            paddingLeft = (width - tmpWidth)/2;
                                            paddingRigh = (width - tmpWidth)/2;
                                        }
                                        view_camera.setPadding(paddingLeft,paddingTop,paddingRigh,paddingBottom);

                                    }
                                }
                            }
                        });
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave the broadcast with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drawing permission; setCanDraw() applies the visibility again only when the value actually
     * changes.
     */
    boolean mcandraw = false;
    public void setCanDraw(boolean b)
    {
        if( mcandraw != b ) {
            mcandraw = b;
            applyCanDraw();
        }
    }
    void applyCanDraw()
    {
        try {
            if (mcandraw) {
                if (mdrawview != null)
                    mdrawview.setVisibility(View.VISIBLE);
                if (mtipdraw != null)
                    mtipdraw.setVisibility(View.VISIBLE);
            } else {
                if (mdrawview != null)
                    mdrawview.setVisibility(View.GONE);
                if (mtipdraw != null)
                    mtipdraw.setVisibility(View.GONE);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void StartTeacherCamera(String ip, int port) {
        // A positive port starts or switches the stream; zero or a negative port stops the current
        // one and hides the view.
        if (port > 0) {
            // The renderer surface is created once and reused for every later stream.
            if (chairman_sf == null) {
                chairman_sf = ViERenderer.CreateRenderer(getBaseContext());
                view_camera.removeAllViews();
                view_camera.addView(chairman_sf);
            }
            // An older stream on a different address or port is detached and stopped before the
            // new one starts; with the same address and port, vieStartVideoRecv is simply called
            // again.
            if (nport > 0 && (nport != port || !TextUtils.equals(szip, ip))) {
                ELCPlay.vieSetRecvRenderer(szip, nport, null);
                ELCPlay.vieStopVideoRecv(szip, nport);
            }
            ELCPlay.vieStartVideoRecv(ip, port);
            ELCPlay.vieSetRecvRenderer(ip, port, chairman_sf);

            if (view_camera != null)
                view_camera.setVisibility(View.VISIBLE);
        } else {
            // Stops whatever szip and nport hold, even when nport is 0.
            ELCPlay.vieSetRecvRenderer(szip, nport, null);
            ELCPlay.vieStopVideoRecv(szip, nport);
            if (view_camera != null)
                view_camera.setVisibility(View.GONE);
        }
        // The values are stored after both branches, so a stop records port 0 and onDestroy() then
        // skips a second stop.
        szip = ip;
        nport = port;
    }

    @Subscribe
    public void demoEvent(DemoEvent demoEvent) {
        if (demoEvent != null && onlyForDemoTv != null) {
            if (demoEvent.getFlag() == 1) {
                onlyForDemoTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        AppActivityMannager.getInstance().removeActivity(this);
        if( nport > 0 ) StartTeacherCamera("",0);
        mSurface = null;
        StudentCoreNetService.mScreenBroadcastDialog = null;
        // Clears the shared static state that other code reads while this activity exists.
        StudentCoreNetService.increateingscreenrecv = false;
        ELCPlay.voeSetRenderKeepRatio(true);
    }

    @Override
    public void finish() {
        super.finish();
        HelperUtils.hideSoftInput(this);
        AppActivityMannager.getInstance().removeActivity(this);
        HelperUtils.switchPresentType(this);
    }
}
