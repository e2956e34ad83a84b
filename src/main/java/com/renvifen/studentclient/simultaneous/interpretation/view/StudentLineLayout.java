/*
 * Shows one participant's video tile with a name caption, either as the local camera preview
 * (capture mode) or as a received network video stream (third mode, tracked by isThrid). StartAll
 * picks the mode from the given StudentInfo and stops the other mode first. StopAll, pauseVideo
 * and recoverPauseVideo tear down or rebuild whichever mode is active. Both modes put their
 * SurfaceView into student_ll, and addView clears that container first, so at most one surface is
 * shown at a time. The caption is rebuilt from currentStudent, and for grouped students in third
 * mode from the shared PractiseDialog.speakInfo list.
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

import com.renvifen.sdk.R;
import com.renvifen.studentclient.simultaneous.interpretation.bean.SpeakInfo;
import com.renvifen.studentclient.simultaneous.interpretation.bean.StudentInfo;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.DialogManager;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.PractiseDialog;

import java.util.List;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class StudentLineLayout extends LinearLayout {
    private View layoutView;
    private LinearLayout student_ll;
    private TextView student_name_tv;
    /**
     * Preview surface for capture mode; non-null means a preview is attached, which startCap and
     * stopCap use as their guard.
     */
    private SurfaceView student_sf = null;
    /**
     * Surface for a received stream; startThirdReceive creates one only while this is null.
     */
    private SurfaceView third_sf;
    private final int DEFAULT_INVIDATE_PORT = -1;
    /**
     * Last address passed to startCap, kept so recoverPauseVideo can pass it again.
     */
    private String studentIp = null;
    private int studentPort = -1;
    /**
     * Address of the stream being received; thirdPort is -1 when there is none, and
     * stopThirdReceive leaves thirdIp in place so a paused stream can be restarted.
     */
    private String thirdIp = null;
    private int thirdPort = -1;
    private boolean isThrid = false;
    /**
     * Port saved by pauseVideo, because stopThirdReceive resets thirdPort to -1 before
     * recoverPauseVideo runs.
     */
    private int pausedThirdPort = -1;
    private boolean isPublish = false;
    private Context context;
    /**
     * When false, StartAll only records the student and refreshes the caption, starting no video.
     */
    boolean mIsOpenCam = true;
    StudentInfo mMyInfo = null;
    boolean mMySelf = false;
    /**
     * Set once StartAll has run for mMyInfo and mMySelf; StopAll clears it so the same student can
     * be started again.
     */
    boolean mMyStarted = false;

    public StudentLineLayout(Context con) {
        super(con);
        context = con;
        initUI();
    }

    public void StartAll(StudentInfo sinfo, boolean isself) {
        // Skips a repeat call for the same student object (compared by reference) with the same
        // self flag on a tile that is already started.
        if ((sinfo == mMyInfo) && (isself == mMySelf) && (mMyStarted == true))
            return;
        // A student marked as the local user always takes the capture path, whatever isself says.
        if (sinfo != null && sinfo.isMyself())
            isself = true;
        mMyInfo = sinfo;
        mMySelf = isself;
        mMyStarted = true;
        currentStudent = sinfo;
        if (mIsOpenCam) {
            if (mMySelf) {
                // Leaving third mode first releases any received stream, so its surface does not
                // stay in student_ll.
                if (isThrid)
                    stopThirdReceive();
                isThrid = false;
                if (sinfo != null)
                    startCap(sinfo.getAddrVideo().getIp(), sinfo.getAddrVideo().getPort());
                else
                    startCap("", 0);
            } else {
                stopCap();
                // Receiving restarts only when the student's port differs from thirdPort, the port
                // actually in use. A student on the port already being received keeps the running
                // stream.
                if ((sinfo != null) && (thirdPort != sinfo.getAddrVideo().getPort())) {
                    // StopAll tears down whichever mode isThrid names before the new stream is set
                    // up.
                    StopAll();
                    startThirdReceive(sinfo.getAddrVideo().getIp(), sinfo.getAddrVideo().getPort());
                }
            }
        }
        updateCurretnName();
    }

    public void setOpenCamFlag(boolean bopen) {
        if (mIsOpenCam == bopen)
            return;
        mIsOpenCam = bopen;
        // Turning the camera off stops video but keeps mMyInfo and mMySelf, so turning it back on
        // can replay them.
        if (mIsOpenCam == false) {
            StopAll();
        } else {
            // Clearing mMyStarted keeps this replay of the stored info from being skipped by the
            // early return in StartAll.
            mMyStarted = false;
            StartAll(mMyInfo, mMySelf);
        }
    }

    public void StopAll() {
        mMyStarted = false;
        // Only the mode that isThrid names is torn down.
        if (getIsThird()) {
            stopThirdReceive();
        } else {
            stopCap();
        }
    }

    public void setIsPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public void setThrid(boolean isThrid) {
        this.isThrid = isThrid;
    }

    public boolean getIsThird() {
        return isThrid;
    }

    private StudentInfo currentStudent;

    public void setCurretnStudent(StudentInfo student) {
        currentStudent = student;
    }

    public StudentInfo getCurrentStudent() {
        return currentStudent;
    }

    public void updateCurretnName() {
        String name = "";
        if (null != currentStudent) {
            if (currentStudent.isTea()) {
                name = context.getString(R.string.teacher_name);
            } else {
                // 查找学生组，进行显示
                int nGroup = currentStudent.getGroup();
                // Group captions apply only in third mode; a group number of zero or less falls
                // through to the single-name caption.
                if ((nGroup > 0) && (isThrid)) {
                    SpeakInfo mInfo = PractiseDialog.speakInfo;
                    String szList = "";
                    if (mInfo != null) {
                        List<StudentInfo> stulist = mInfo.getStudentInfoList();
                        if (stulist != null) {
                            // Joins the names of every listed student in the same group with the
                            // '、' separator, e.g. group 3 holding students A and B gives 'A、B'. If
                            // speakInfo or its list is null, the caption is empty.
                            for (StudentInfo stu : stulist) {
                                if (nGroup == stu.getGroup()) {
                                    if (!szList.isEmpty()) {
                                        szList += "、";
                                    }
                                    szList += stu.getName();
                                }
                            }
                        }
                    }
                    name = szList;
                } else {
                    name = currentStudent.getName();
                    String lang = currentStudent.getLang();
                    // The myself or chairman resource string replaces the name, and a non-empty
                    // language is then appended in every case, e.g. name 'A' with lang 'en'
                    // becomes 'A(en)'.
                    if (currentStudent.isMyself()) {
                        name = context.getString(R.string.text_myself);
                    } else if (currentStudent.getRole().equals("2")) {
                        name = context.getString(R.string.translation_chairman);
                    }
                    if (!TextUtils.isEmpty(lang)) {
                        name = name + "(" + lang + ")";
                    }
                }
            }
            // With no current student the caption keeps its previous text.
            setStudentNameTitle(name);
        }
    }

    public void initUI() {
        if (context != null) {
            layoutView = LayoutInflater.from(context)
                    .inflate(com.renvifen.smart.banke.R.layout.student_linearlayout, null);
            // Clears any existing children so the inflated layout is the only child.
            removeAllViews();
            addView(layoutView);
            student_ll = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.student_ll);
            student_name_tv = (TextView) findViewById(com.renvifen.smart.banke.R.id.student_name_tv);
        }
    }

    public void setStudentNameTitle(String studentNameTitle) {
        if (!TextUtils.isEmpty(studentNameTitle)) {
            student_name_tv.setText(studentNameTitle);

        } else {
            student_name_tv.setText("");
        }
    }

    public void addView(ViewGroup parentView, View childView) {
        // Clears the container before adding, even when childView is null, so each call leaves at
        // most one surface in it.
        removeView(parentView);
        if (parentView == null || childView == null) {
            return;
        }
        parentView.addView(childView);
    }

    public void removeView(ViewGroup parentView) {
        if (parentView == null) {
            return;
        }
        parentView.removeAllViews();
    }

    public void pauseVideo() {
        if (isThrid) {
            // Saves the port first, because stopThirdReceive resets thirdPort to -1.
            if (thirdPort != -1)
                pausedThirdPort = thirdPort;
            stopThirdReceive();
            // stopThirdReceive clears isThrid; setting it back makes recoverPauseVideo restart the
            // stream rather than the camera. Example: pausing a stream on 5004 leaves thirdPort -1
            // and pausedThirdPort 5004, and recovery restarts on 5004.
            isThrid = true;
        } else {
            stopCap();
        }
    }

    public void recoverPauseVideo() {
        if (isThrid) {
            startThirdReceive(thirdIp, thirdPort != -1 ? thirdPort : pausedThirdPort);
        } else {
            startCap(studentIp, studentPort);
        }
    }

    public void startCap(String ip, int port) {
        // The address is stored for recoverPauseVideo; the preview itself is bound to the capture
        // id from PracticeState, not to ip or port.
        studentIp = ip;
        studentPort = port;
        int mcapid = PractiseDialog.PracticeState.getInstance().getCapid();
        // No preview is made while the capture id is -1 or while a preview surface already exists.
        if (student_sf == null && mcapid != -1) {
            student_sf = ViERenderer.CreateRenderer(context);
            ELCPlay.vieSetPreviewRenderer(mcapid, student_sf);
            ELCPlay.vieSetPreviewRenderer2(mcapid, student_sf, 0, 1);
            addView(student_ll, student_sf);
        }
    }

    public void stopCap() {
        if (student_sf != null) {
            removeView(student_ll);
            student_sf = null;
        }
    }

    public int getVideoPort() {
        return thirdPort;
    }

    public void startThirdReceive(String ip, int port) {
        // A positive updataThirdRecvive result overrides the requested port, e.g. a request for
        // 6000 answered with 5004 receives on 5004; a zero or negative result keeps the request.
        int nOldPort = DialogManager.getPractiseDialog().updataThirdRecvive(port);
        if (nOldPort > 0) {
            if (nOldPort != port)
                port = nOldPort;
        }
        thirdIp = ip;
        thirdPort = port;
        // A stream is opened only with a non-empty address, a port other than -1 and no receive
        // surface yet.
        if (!TextUtils.isEmpty(thirdIp) && thirdPort != -1 && third_sf == null) {
            third_sf = ViERenderer.CreateRenderer(context, true);
            ELCPlay.vieStartVideoRecv(thirdIp, thirdPort);
            ELCPlay.vieSetRecvRenderer(thirdIp, thirdPort, third_sf);
            addView(student_ll, third_sf);
            isThrid = true;
        }
    }

    public void stopThirdReceive() {
        // Does nothing when no stream address is set, so isThrid and third_sf are then left as
        // they are.
        if (!TextUtils.isEmpty(thirdIp) && thirdPort != -1) {
            // The renderer is detached before receiving stops, and the port is reset to -1 so
            // later checks see no active stream.
            ELCPlay.vieSetRecvRenderer(thirdIp, thirdPort, null);
            ELCPlay.vieStopVideoRecv(thirdIp, thirdPort);
            removeView(student_ll);
            thirdPort = -1;
            isThrid = false;
            third_sf = null;
        }
    }

}
