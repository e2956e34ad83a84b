/*
 * Arranges a video-talk panel with a center slot (left_ll), one side slot (right_ll) and a bottom
 * subtitle player. checkStatePrivate pulls media, camera list, teacher, speaker and focus data
 * from the VideoSpeekManager singleton and reconciles the slots against it: cameras that left the
 * list are dropped, a matching screen or media view or else the teacher camera takes the center,
 * the focused or fallback speaker is inserted, and an empty side slot is filled from the camera
 * list. Camera views post move requests to mCamHandle, which rotates the next unseen camera into
 * the sender's slot.
 */
package com.renvifen.studentclient.videospeak.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.videospeak.bean.LocalCamera;
import com.renvifen.studentclient.videospeak.bean.RemoteCamera;
import com.renvifen.studentclient.videospeak.bean.StudentInfo;
import com.renvifen.studentclient.videospeak.bean.VideoSpeekManager;
import com.renvifen.studentclient.videospeak.bean.VideoSpeekManager.CamFocusInfo;
import com.renvifen.studentclient.videospeak.bean.VideoSpeekManager.MediaPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoSpeakPannel extends LinearLayout
{
    private Context context;
    private View layoutView;
    
    /**
     * Center slot, index 0 in ViewInfo and getViewGroup; it holds a camera, screen or media view
     * and is read only through getChildAt(0).
     */
    private LinearLayout left_ll;
    /**
     * Side slot, addressed by index RIGHT_MAX_CAM_COUNT; insertRightCamView keeps it to a single
     * view.
     */
    private LinearLayout right_ll;
    /**
     * Hosts mvideoSrt, which is started with each media stream and stopped whenever the voice-only
     * stream is closed or resources are released.
     */
    private LinearLayout bottom_ll;
    
    VideoPlaySrt mvideoSrt;
    
    /**
     * Serves both as the right slot's index in getViewGroup, findCamView and ViewInfo and as the
     * number of cameras that slot holds, so changing it changes both meanings at once.
     */
    public static final int RIGHT_MAX_CAM_COUNT = 1;
    
    /**
     * Passed to every camera view built by createCamView; views created before setMyCam receive
     * null.
     */
    private LocalCamera mMyCamera = null;
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this panel, so
     * camera views' messages are handled there. Only MSG_MOVETORIGHT carrying the sending View is
     * acted on; any other message is ignored.
     */
    private Handler mCamHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Object msgObject = msg.obj;
            if (msgObject != null && msgObject instanceof View)
            {
                View vfrom = (View)msgObject;
                if (msg.what == VideoSpeakCameraLinelayout.CamActionHandle.MSG_MOVETORIGHT)
                {
                    doMoveOutView(vfrom);
                }
            }
        }
    };
    
    /**
     * Replaces the camera in nview's slot with the next camera in the manager's list that is not
     * on screen, searching circularly from the entry after nview's student.
     */
    private void doMoveOutView(View nview)
    {
        VideoSpeekManager sm = VideoSpeekManager.getInstance();
        ViewInfo viewInfo = findViewInfoByView(nview);
        if (viewInfo != null)
        {
            // bchangefocus is fixed at true, so only posCanChange decides whether the move
            // happens.
            boolean bposCanChange = sm.posCanChange();           
            boolean bchangefocus = true;            
            if (bposCanChange || !bchangefocus)
            {
                List<StudentInfo> allcam = sm.getAllCamList();
                List<ViewInfo> allshowcam = enumAllCamView();
                
                // At most size-1 candidates are checked, so the view's own student is never
                // revisited; with only one camera nothing moves.
                int loopleft = allcam.size() - 1;
                int loopstart = -1;
                for (int i = 0; i < allcam.size(); i++)
                {
                    if (allcam.get(i).equals(viewInfo.mInfo))
                    {
                        loopstart = i;
                        break;
                    }
                }
                
                // Example: with list [A, B, C] and the view showing B, loopstart becomes 2, so the
                // scan order is C then A; a student not in the list starts the scan at A.
                if (loopstart >= 0)
                {
                    loopstart++;
                    if (loopstart >= allcam.size())
                    {
                        loopstart = 0;
                    }
                }
                else
                {
                    loopstart = 0;
                }
                
                StudentInfo curInfo = null;
                StudentInfo showto = null;
                while (loopleft > 0)
                {
                    curInfo = allcam.get(loopstart);
                    loopstart++;
                    if (loopstart >= allcam.size())
                    {
                        loopstart = 0;
                    }
                    loopleft--;
                    
                    boolean hasshown = false;
                    for (int i = 0; i < allshowcam.size(); i++)
                    {
                        if (allshowcam.get(i).mInfo.equals(curInfo))
                        {
                            hasshown = true;
                            break;
                        }
                    }
                    // The first candidate shown in neither slot wins; if every other camera is
                    // already on screen, showto stays null and the slot is left as it is.
                    if (!hasshown)
                    {
                        showto = curInfo;
                        break;
                    }
                }
                
                if (showto != null)
                {           
                    // The old camera's preview is closed before the slot is cleared, then the
                    // replacement goes into the same slot index.
                    removeCamView(viewInfo.mviewindex);
                    View vcam = createCamView(showto, null);
                    ViewGroup viewGroup = getViewGroup(viewInfo.mviewindex);
                    viewGroup.addView(vcam);
                }
                
            }
        }
    }
    
    /**
     * If the manager allows position changes, marks the view's student as the forced camera and
     * reruns checkStatePrivate so the layout follows.
     */
    private void doFocusCamView(View nview)
    {
        VideoSpeekManager sm = VideoSpeekManager.getInstance();
        sm.getMediaPlayInfo();
        if (sm.posCanChange())
        {
            ViewInfo vInfo = findViewInfoByView(nview);
            if (vInfo != null)
            {
                sm.setForceCam(vInfo.mInfo);
                checkStatePrivate();
            }          
        }
    }
    
    /**
     * Matches by reference, so only a camera view currently in a slot is found; media and screen
     * views never match.
     */
    private ViewInfo findViewInfoByView(View nview)
    {
        List<ViewInfo> allInfos = enumAllCamView();
        for (int i = 0; i < allInfos.size(); i++)
        {
            if (allInfos.get(i).mview == nview)
            {
                return allInfos.get(i);
            }
        }
        
        return null;
    }
    
    public void setMyCam(LocalCamera lc)
    {
        mMyCamera = lc;
    }
    
    public VideoSpeakPannel(Context context)
    {
        super(context);
        this.context = context;
        initUI();
    }
    
    private VideoSpeakMediaLinelayout mOnlyVoiceVideo = null;
    
    public void initUI()
    {
        if (context != null)
        {
            
            // 获取自定义View
            layoutView = LayoutInflater.from(context).inflate(R.layout.videospeak_camera_container_layout, null);
            
            // Clears existing children so a repeated initUI leaves exactly one inflated layout.
            removeAllViews();
            addView(layoutView);
            left_ll = (LinearLayout)layoutView.findViewById(R.id.left_ll);
            right_ll = (LinearLayout)layoutView.findViewById(R.id.right_ll);
            bottom_ll = (LinearLayout)layoutView.findViewById(R.id.bottom_ll);
            
            mvideoSrt = new VideoPlaySrt(context);
            bottom_ll.addView(mvideoSrt);
            // The subtitle player starts idle until createVideoPlayShow starts it with a URL.
            mvideoSrt.stopPlay();
                 
        }
    }
    
    private boolean inWaitCheckState = false;
    
    private boolean isMatchMedia(View v, MediaPlayInfo p)
    {        
        // State 1 pairs with a VideoSpeakMediaLinelayout and state 2 with a
        // VideoSpeakScreenLinelayout; any other state or a null view never matches, which makes
        // checkStatePrivate rebuild the center.
        if (v instanceof VideoSpeakMediaLinelayout && p.getState() == 1)
        {
            return true;
        }
        else if (v instanceof VideoSpeakScreenLinelayout && p.getState() == 2)
        {
            return true;
        }
        
        return false;
    }
    
    private boolean isMediaView(View v)
    {
        if (v != null && (v instanceof VideoSpeakScreenLinelayout
            || v instanceof VideoSpeakMediaLinelayout))
        {
            return true;
        }
        return false;
        
    }
    
    /**
     * Stops playback and previews in both slots, the voice-only stream and the subtitle player,
     * but leaves the views attached.
     */
    public void releaseAllRes()
    {
        closeOnlyVoiceMedia();
        closeShowView(left_ll.getChildAt(0));
        closeShowView(right_ll.getChildAt(0));  
        mvideoSrt.stopPlay();
    }
    
    private void closeOnlyVoiceMedia()
    {
        if (mOnlyVoiceVideo != null)
        {
            mOnlyVoiceVideo.stopPlayMdedia();
            mOnlyVoiceVideo = null;
            mvideoSrt.stopPlay();
        }
    }
    
    /**
     * A voice-only stream keeps running across calls while its URL is unchanged; a different URL
     * replaces it, and any state that is not voice-only ends it.
     */
    private void checkOnlyVoiceMedia(MediaPlayInfo minfo)
    {
        if (minfo.getState() == 1 && minfo.videoOnlyVoice())
        {
            if (mOnlyVoiceVideo != null)
            {
                if (mOnlyVoiceVideo.getUrl().equals(minfo.getUrl()))
                {
                    return;
                }
                
                closeOnlyVoiceMedia();
            }
            createVideoPlayShow(minfo);
        }
        else
        {
            closeOnlyVoiceMedia();
        }
    }
    
    /**
     * Starts the media layout and the subtitle player on the same URL. A voice-only stream is
     * parked in mOnlyVoiceVideo and null is returned, so nothing goes into a slot; otherwise the
     * caller must add the returned view.
     */
    private View createVideoPlayShow(MediaPlayInfo minfo)
    {
        VideoSpeakMediaLinelayout sMediaLinelayout = new VideoSpeakMediaLinelayout(context);
        
        sMediaLinelayout.startPlayMedia(minfo.getUrl(), minfo.videoOnlyVoice());
        mvideoSrt.startPlay(minfo.getUrl(), minfo.videoOnlyVoice());
        
        if (minfo.videoOnlyVoice())
        {
            mOnlyVoiceVideo = sMediaLinelayout;
            sMediaLinelayout = null;
        }
        
        return sMediaLinelayout;        
    }
    
    /**
     * Returns null for states other than 1 and 2 or for a voice-only stream; checkStatePrivate
     * then finds the center empty and puts the teacher camera there.
     */
    private View createMediaShow(MediaPlayInfo minfo)
    {
        closeOnlyVoiceMedia();
        View view = null;
        if (minfo.getState() == 2)
        {
            closeOnlyVoiceMedia();
            VideoSpeakScreenLinelayout linelayout = new VideoSpeakScreenLinelayout(context);
            view = linelayout;
            linelayout.startScreen();         
        }
        else if (minfo.getState() == 1)
        {
            view = createVideoPlayShow(minfo);           
        }
        
        return view;
    }
    
    /**
     * Returns oldview unchanged when it already shows the same student by equals, so its stream is
     * kept; otherwise builds a new view wired to mCamHandle and the local camera.
     */
    private VideoSpeakCameraLinelayout createCamView(StudentInfo minfo, VideoSpeakCameraLinelayout oldview)
    {
        if (oldview != null && oldview instanceof VideoSpeakCameraLinelayout)
        {
            if (minfo.equals(oldview.getInfo()))
            {
                return oldview;
            }
        }
        VideoSpeakCameraLinelayout scCameraLinelayout = new VideoSpeakCameraLinelayout(context);
        scCameraLinelayout.setCamActionHandle(mCamHandle);
        scCameraLinelayout.initFromInfo(minfo, mMyCamera);
        
        return scCameraLinelayout;
    }
    
    /**
     * Closes and clears each slot whose student is no longer in the manager's camera list.
     */
    private void checkCamExists(List<StudentInfo> cams, List<ViewInfo> views)
    {
        for (int i = 0; i < views.size(); i++)
        {
            if (!hasCamInfo(cams, views.get(i).mInfo))
            {
                removeCamView(views.get(i).mviewindex);
            }
        }
    }
    
    private boolean hasCamInfo(List<StudentInfo> cams, StudentInfo sinfo)
    {
        for (int i = 0; i < cams.size(); i++)
        {
            if (cams.get(i).equals(sinfo))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Rebuilds both slots from the manager's current state. The steps run in this order because
     * each later step reads the slots that the earlier ones filled.
     */
    public void checkStatePrivate()
    {
        VideoSpeekManager sm = VideoSpeekManager.getInstance();
        
        MediaPlayInfo minfo = sm.getMediaPlayInfo();
        
        List<StudentInfo> allcamsInfos = sm.getAllCamList();
        List<ViewInfo> allcamviews = enumAllCamView();
        
        // Stale cameras go first, so later findCamView lookups cannot return a view for a student
        // who has left.
        checkCamExists(allcamsInfos, allcamviews);
        
        boolean bshowmedia = minfo.needShow();
        VideoSpeakCameraLinelayout voldcam = null;
        
        if (bshowmedia)
        {
            // An empty slot gives null, which isMatchMedia rejects, so the block below creates the
            // media view.
            ViewGroup vgGroup = (ViewGroup)left_ll.getChildAt(0);
            //            show the media layout
            View vcenter = vgGroup;
            
            // A matching media view is kept so its playback is not restarted on every refresh.
            if (!isMatchMedia(vcenter, minfo))
            {
                if (!(vcenter instanceof VideoSpeakCameraLinelayout))
                {
                    closeShowView(vcenter);
                }
                else
                {
                    // A camera pushed out of the center is held in voldcam rather than closed
                    // here.
                    voldcam = (VideoSpeakCameraLinelayout)vcenter;
                }
                
                left_ll.removeAllViews();
            }
            
            int childCount = left_ll.getChildCount();
            if (childCount == 0)
            {                
                View vcenterView = createMediaShow(minfo);
                
                if (vcenterView != null)
                {
                    left_ll.addView(vcenterView);
                }
            }
            
        }
        else
        {
            checkOnlyVoiceMedia(minfo);
            
            ViewGroup vgGroup = (ViewGroup)left_ll.getChildAt(0);
            
            View vcenter = vgGroup;

            if (vcenter != null)
            {
                // Any screen or media view in the center is closed when no media should show; a
                // voice-only stream lives outside the slots, so it is unaffected.
                if (isMediaView(vcenter))
                {
                    //                    如果显示的是 screen 或者播放的进程是视屏就直接关闭 ，但是 onlyvoice 状态 除外
                    closeShowView(vcenter);
                    left_ll.removeAllViews();
                }
                else
                {
                    //                    查看是否应该显示的是 老师
                    ViewInfo vinfo = getCamViewInfo(vcenter, 0);
                    // The teacher's camera stays in the center when no media is shown; any other
                    // student's camera is cleared so the teacher can take the center below.
                    if (vinfo != null)
                    {
                        if (vinfo.mInfo != null)
                        {
                            boolean isTea = vinfo.mInfo.isTea();
                            if (!isTea)
                            {
                                closeShowView(vcenter);
                                left_ll.removeAllViews();
                            }
                        }
                    }
                }
            }
        }
        
        if (voldcam != null)
        {
            closeShowView(voldcam);
            voldcam = null;
        }
        
        // If the teacher's camera sits in the right slot, it is closed and removed first, so the
        // teacher appears only in the center and not in both slots.
        if (left_ll.getChildCount() == 0)
        {
            StudentInfo sInfo = sm.getTeaInfo();
            ViewInfo vinfo = findCamView(sInfo);
            if (vinfo != null)
            {
                removeCamView(vinfo.mviewindex);
            }
            
            VideoSpeakCameraLinelayout newView = createCamView(sInfo, null);
            
            left_ll.addView(newView);
        }
        
        StudentInfo sInfo = null;
        CamFocusInfo cinfo = sm.getCamFocusInfo();
        sInfo = cinfo.getFocusInfo(sm
            .getSpeakInfo());
        // A focused student who is no longer in the speak list loses focus, and the fallback below
        // picks someone else.
        if (sInfo != null)
        {
            boolean bspeek = VideoSpeekManager.getInstance().islistSpeek(sInfo.getId());
            
            if (!bspeek)
            {
                //                先重置之后再找一个
                cinfo.reset();
                sInfo = null;
            }
        }
        
        if (sInfo == null)
        {
            
            // Fallback example: with list [T, S1, S2], the second entry S1 is chosen; with one
            // entry, that entry; with none, the teacher.
            if (allcamsInfos.size() > 1)
            {
                sInfo = allcamsInfos.get(1);
            }
            else if (allcamsInfos.size() > 0)
            {
                sInfo = allcamsInfos.get(0);
            }
            else
            {
                sInfo = sm.getTeaInfo();
            }
        }
        
        // Students already on screen, or not in the speak list, are not inserted.
        if (sInfo != null)
        {
            ViewInfo vinfo = findCamView(sInfo);
            if (vinfo == null)
            {
                boolean bspeek = VideoSpeekManager.getInstance().islistSpeek(sInfo.getId());
                if (bspeek)
                {
                    boolean isoldcam = false;
                    VideoSpeakCameraLinelayout newView = createCamView(sInfo, voldcam);
                    if (newView == voldcam || !bspeek)
                    {
                        voldcam = null;
                        isoldcam = true;
                    }
                    
                    // The view goes to the center when it is empty (index 0); otherwise it
                    // replaces the right slot's camera.
                    int insertindex = insertFofusCamView(newView, sInfo, cinfo.hasFocus());
                    if (isoldcam && insertindex >= 0)
                    {
                        newView.retachView();
                    }
                }
            }
        }
        
        // The right slot is filled only when it is empty, using the first listed camera not
        // already shown; the loop stops early at a null entry.
        List<ViewInfo> rightviewinfos = enumAllRightCamView();
        if (rightviewinfos.size() < RIGHT_MAX_CAM_COUNT)
        {
            int insertcount = RIGHT_MAX_CAM_COUNT - rightviewinfos.size();
            
            if (voldcam != null)
            {
                insertRightCamView(voldcam, voldcam.getInfo(), false);
                voldcam.retachView();
                insertcount--;
            }
            
            List<StudentInfo> allcamInfos = sm.getAllCamList();
            int i = 0;
            while (insertcount > 0 && i < allcamInfos.size())
            {
                StudentInfo curInfo = allcamInfos.get(i);
                i++;
                if (curInfo == null)
                {
                    break;
                }
                
                ViewInfo vin = findCamView(curInfo);
                if (vin == null)
                {
                    View vtmpView = createCamView(curInfo, null);
                    if (vtmpView != null)
                    {
                        insertRightCamView(vtmpView, curInfo, false);
                        insertcount--;
                    }
                }
                
            }
        }
        
        if (voldcam != null)
        {
            closeShowView(voldcam);
        }
        
        // The right slot is hidden only when the center holds the sole camera view; a media center
        // with an empty right slot counts zero cameras and keeps it visible.
        List<ViewInfo> allviews = enumAllCamView();
        if (allviews.size() == 1 && allviews.get(0).mviewindex == 0)
        {
            right_ll.setVisibility(View.GONE);
        }
        else
        {
            right_ll.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Only 0 and RIGHT_MAX_CAM_COUNT are valid; any other index gives a null group, and this
     * throws.
     */
    private void removeCamView(int nindex)
    {
        ViewGroup v = getViewGroup(nindex);
        closeShowView(v.getChildAt(0));
        v.removeAllViews();
    }
    
    /**
     * The right slot holds one view: an existing one is stopped and removed before nview is added,
     * and RIGHT_MAX_CAM_COUNT is returned.
     */
    private int insertRightCamView(View nview, StudentInfo sInfo, boolean bfocus)
    {
        int insertindex = -1;
        
        if (right_ll.getChildCount() == 0)
        {
            right_ll.addView(nview);
            insertindex = RIGHT_MAX_CAM_COUNT;
            
        }
        if (insertindex < 0)
        {
            removeCamView(RIGHT_MAX_CAM_COUNT);
            right_ll.addView(nview);
            insertindex = RIGHT_MAX_CAM_COUNT;
        }
        
        if (insertindex <= 0)
        {
            closeShowView(nview);
        }
        
        return insertindex;
    }
    
    private int insertFofusCamView(View nview, StudentInfo sInfo, boolean bfocus)
    {
        //      1 先插入到中心如果不允许话就插入到右边
        //  如果没有当前的媒体就判断是不是老师的视屏新准备进入中心如果的的视频则需要置换掉当前的中心的显示
        int insertindex = -1;
        // With focus, no media to show and a teacher camera, the center is cleared so the teacher
        // displaces whatever was there.
        if (bfocus)
        {
            MediaPlayInfo mplayinfo = VideoSpeekManager.getInstance().getMediaPlayInfo();
            boolean bshowmedia = mplayinfo.needShow();
            if (!bshowmedia && sInfo.isTea())
            {
                // 去掉中心显示
                closeShowView(left_ll.getChildAt(0));
                left_ll.removeAllViews();
            }
        }
        
        if (left_ll.getChildCount() == 0)
        {
            left_ll.addView(nview);
            insertindex = 0;
        }
        else
        {
            insertindex = insertRightCamView(nview, sInfo, false);
        }
        
        return insertindex;
    }
    
    /**
     * Maps a slot index back to its container; any other index yields null.
     */
    private ViewGroup getViewGroup(int viewindex)
    {
        if (viewindex == 0)
        {
            return left_ll;
        }
        else if (viewindex == RIGHT_MAX_CAM_COUNT)
        {
            return right_ll;
        }
        
        return null;
    }
    
    /**
     * Requires each slot to hold a camera layout or nothing, because children are cast. A missing
     * side gets a blank camera layout so swapCamera has two ends, and any side left empty
     * afterwards is cleared.
     */
    private void swapCamView(int viewindexleft, int viewindexright)
    {
        ViewGroup v1 = getViewGroup(viewindexleft);
        ViewGroup v2 = getViewGroup(viewindexright);
        if (v1 != null && v2 != null)
        {
            
            VideoSpeakCameraLinelayout l1 = (VideoSpeakCameraLinelayout)v1.getChildAt(0);
            VideoSpeakCameraLinelayout l2 = (VideoSpeakCameraLinelayout)v2.getChildAt(0);
            if (l1 != null || l2 != null)
            {
                if (l1 == null)
                {
                    l1 = new VideoSpeakCameraLinelayout(context);
                    v1.addView(l1);
                }
                if (l2 == null)
                {
                    l2 = new VideoSpeakCameraLinelayout(context);
                    v2.addView(l2);
                }
                l2.swapCamera(l1);
                if (l1.isEmptyCam())
                {
                    v1.removeAllViews();
                }
                if (l2.isEmptyCam())
                {
                    v2.removeAllViews();
                }
                
            }
        }
    }
    
    /**
     * Snapshot of one camera slot: its view, the student it shows, and the slot index (0 for the
     * center, RIGHT_MAX_CAM_COUNT for the right).
     */
    public class ViewInfo
    {
        public View mview = null;
        public StudentInfo mInfo = null;
        public int mviewindex = 0;
    }
    
    private List<ViewInfo> enumAllRightCamView()
    {
        List<ViewInfo> allcamInfos = new ArrayList<ViewInfo>();
        
        ViewInfo vinfo = getCamViewInfo(right_ll.getChildAt(0), RIGHT_MAX_CAM_COUNT);
        if (vinfo != null)
        {
            allcamInfos.add(vinfo);
        }
        
        return allcamInfos;
    }
    
    /**
     * Lists the center first, then the right; only camera layouts count, so media and screen views
     * are skipped.
     */
    private List<ViewInfo> enumAllCamView()
    {
        List<ViewInfo> allcamInfos = new ArrayList<ViewInfo>();
        
        ViewInfo vinfo = getCamViewInfo(left_ll.getChildAt(0), 0);
        if (vinfo != null)
        {
            allcamInfos.add(vinfo);
        }
        
        List<ViewInfo> camright = enumAllRightCamView();
        allcamInfos.addAll(camright);
        
        return allcamInfos;
    }
    
    private ViewInfo getCamViewInfo(View v, int nindex)
    {
        if (v != null && v instanceof VideoSpeakCameraLinelayout)
        {
            VideoSpeakCameraLinelayout vsCameraLinelayout = (VideoSpeakCameraLinelayout)v;
            ViewInfo info = new ViewInfo();
            info.mview = vsCameraLinelayout;
            info.mviewindex = nindex;
            info.mInfo = vsCameraLinelayout.getInfo();
            return info;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * The index is set to 0 here; findCamView overwrites it for right-slot matches.
     */
    private ViewInfo checkCamViewInfo(View vcenterView, StudentInfo sinfo)
    {
        if (vcenterView != null && vcenterView instanceof VideoSpeakCameraLinelayout)
        {
            VideoSpeakCameraLinelayout videoSpeakCameraLinelayout = (VideoSpeakCameraLinelayout)vcenterView;
            if (sinfo.equals(videoSpeakCameraLinelayout.getInfo()))
            {
                ViewInfo info = new ViewInfo();
                info.mInfo = sinfo;
                info.mviewindex = 0;
                info.mview = vcenterView;
                return info;
            }
        }
        
        return null;
    }
    
    /**
     * The center is checked first, so a student shown in both slots is reported at index 0.
     */
    private ViewInfo findCamView(StudentInfo sinfo)
    {
        ViewInfo vInfo = checkCamViewInfo(left_ll.getChildAt(0), sinfo);
        
        if (vInfo != null)
        {
            vInfo.mviewindex = 0;
        }
        else
        {
            vInfo = checkCamViewInfo(right_ll.getChildAt(0), sinfo);
            if (vInfo != null)
            {
                vInfo.mviewindex = RIGHT_MAX_CAM_COUNT;
            }
        }
        
        return vInfo;
    }
    
    private void showView(View view)
    {
        // Has no null check, unlike hiddenView.
        view.setVisibility(View.VISIBLE);
    }
    
    private void hiddenView(View view)
    {
        if (view != null)
        {
            // Only a view that is currently shown is set to GONE.
            if (view.isShown())
            {
                view.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Stops whatever the view is running (screen broadcast, media, local preview or remote
     * renderer) without detaching it; callers remove it from its slot afterwards.
     */
    private void closeShowView(View v)
    {
        if (v == null)
        {
            return;
        }
        
        if (v instanceof VideoSpeakScreenLinelayout)
        {
            VideoSpeakScreenLinelayout vssLinelayout = (VideoSpeakScreenLinelayout)v;
            vssLinelayout.stopScreenBroadCast();
        }
        else if (v instanceof VideoSpeakMediaLinelayout)
        {
            VideoSpeakMediaLinelayout vMediaLinelayout = (VideoSpeakMediaLinelayout)v;
            vMediaLinelayout.stopPlayMdedia();
        }
        else if (v instanceof VideoSpeakCameraLinelayout)
        {
            VideoSpeakCameraLinelayout vs = (VideoSpeakCameraLinelayout)v;
            
            boolean isLocalCam = vs.isLocalCamera();
            if (isLocalCam)
            {
                LocalCamera cm = vs.getLocalCamera();
                
                if (cm != null)
                {
                    cm.stopPreview();
                }
            }
            else
            {
                RemoteCamera remoteCamera = vs.getRemoteCamera();
                if (remoteCamera != null)
                {
                    remoteCamera.clearSurfaceViewPreviewRenderer();
                }
            }
        }
    }
    
}
