/*
 * Gathers integer command codes for the classroom features as compile-time constants. Codes 0 to
 * 13 are consecutive boolean command types, and -1 stands for stopping all commands. The remaining
 * groups hold larger codes for double-teacher control, screen demonstration, audio exams, sign-in,
 * voting and video casting.
 */
package com.renvifen;

/**
 * Interface fields are implicitly public static final constant expressions, so the compiler
 * inlines them into callers and changing a value means recompiling every user. All values here are
 * distinct, so they can share one switch without duplicate case labels.
 */
public interface CommonBoolCmdDefine {

    /**
     * These fourteen values run from 0 to 13 without gaps, so a new boolean command type would
     * take 14.
     */
    int RENVIFEN_BOOL_COMMAND_BROADCAST = 0;                //学生
    int RENVIFEN_BOOL_COMMAND_SCREEN_PEN = 1;                //学生
    int RENVIFEN_BOOL_COMMAND_NET_CINEMA = 2;                //学生
    int RENVIFEN_BOOL_COMMAND_LIVE_CAMERA = 3;                //直播
    int RENVIFEN_BOOL_COMMAND_FILE_DISTRUTE = 4;                //文件分发
    int RENVIFEN_BOOL_COMMAND_FILE_COLLECTION = 5;    //文件收集
    int RENVIFEN_BOOL_COMMAND_SCREEN_BLACK = 6;                //黑屏
    int RENVIFEN_BOOL_COMMAND_REMOTE_CONTROL = 7;    //远程控制
    int RENVIFEN_BOOL_COMMAND_AUDITION_RESULT = 8;    //试听结果
    int RENVIFEN_BOOL_COMMAND_STU_CALL_TEACH = 9;    //学生举手（呼叫老师）
    int RENVIFEN_BOOL_COMMAND_STU_CHATMSG = 10;    //学生聊天
    int RENVIFEN_BOOL_COMMAND_FILE_COMMIT = 11;    //提交文件

    int RENVIFEN_BOOL_COMMAND_EXAM_RESULT = 12;    //考试结果
    int RENVIFEN_BOOL_COMMAND_EXAM = 13;    //开启或取消考试

    /**
     * -1 sits outside the non-negative range used by every other code here, so it cannot collide
     * with a real command.
     */
    int RENVIFEN_BOOL_COMMAND_STOP_ALL = -1; // 停止所有命令
    int RENVIFEN_BOOL_COMMAND_CANCEL_HANDUP = 0x65;
    int RENVIFEN_BOOL_COMMAND_EXE_FULL_SCREEN_SCR = 0x71; ///执行全屏
    int RENVIFEN_BOOL_COMMAND_CONTROL_SCREEN_STATUS = 0x96; ///控制屏幕状态

    int RENVIFEN_BOOL_SCREEN_CONTROL_FOR_A210 = 4096;
    int RENVIFEN_BOOL_SCREEN_FULL_FOR_A210 = 4352;


    /* 双机同堂 */
    int TCP_DOUBLE_TEACHER_CONNECT_TO_PC = 0x2100;
    int TCP_DOUBLE_TEACHER_SWITCH_CONTROLLER = 0x2101;    //切换主控制端
    int TCP_DOUBLE_TEACHER_SCREEN_MONITOR = 0x2102;    //手机屏幕监看
    int TCP_DOUBLE_TEACHER_ANDROID_SCREEN_CAST = 0x2104;    //手机端屏幕广播
    /**
     * Only the value matters: 0x2103 appears after 0x2104, and source order has no effect.
     */
    int TCP_DOUBLE_TEACHER_SCREEN_CAST = 0x2103;    //屏幕广播
    int TCP_DOUBLE_TEACHER_SCREEN_DEOM = 0x2105; //屏幕学生示范


    int AUDIO_BROAD_ADDRESS = 0x8002;               //老师端  广播的地址
    int STUDENT_SCREEN_DEOM_REV = 0x4001;   //示范接收
    int STUDENT_SCREEN_DEOM_SEND = 0x4002;  //示范通知
    int STUDENT_TASK_RECOVER = 0x3101;       //任务恢复接收
    int NEW_VIDEO_BROADCAST = 0x0080;


    int SIGN_IN = 11148;
    int STOP_SIGN_IN = 11149;
    int SIGN_IN_INFO = 11150;

    int OPEN_OR_CLOSE_AUDIO_EXAM = 138;
    int START_OR_STOP_AUDITION = 139;

    int REMOTE_CMD = 126;
    int REOMTE_SETTING = 11131;

    int UNIT_LISTENER_PRACTISE = 110;
    int ORAL_SPOKEN_PRACTISE = 147;

    int START_OR_STOP_AUDIO_EXAM = 0x9002;    //音频考试，开始、完成

    int EXAM_STATE_CHANGE = 0x9001;    //考试状态变化

    int AUDIO_EXAM_TIMER_CHANGER = 0x9003;    //音频考试，试题计时通知

    int AUDIO_EXAM_INFO = 0x2B7A;    //音频考试，试题信息

    int FILE_COMMIT_SETTING = 32769;    //文件提交设置
    int STUDENT_VOTE = 20481;        //学生投票

    int TEACHER_VIDEO_CAST = 0x7001;
    int TEACHER_VIDEO_SHARE = 0x6001;

}
