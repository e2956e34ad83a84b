/*
 * Keeps the student client's feature state in a lazily created shared instance. That state is a
 * persisted string of sub-version flags, the device mode and key-press voice setting, the class's
 * study groups parsed from JSON, and static permission flags decoded from teacher bitmasks.
 * Setters update state and post change events on BusProvider's default or UI bus so listeners can
 * refresh. Group state in mgroups, mmygroup and mgroupstarted is rebuilt by setGroupInfo or
 * setGroupLeaderMsg, changed one member at a time by onStudentGroupChange, and cleared by logout.
 * This device is identified throughout by RenvifenApplication.sznewmac.
 */
package com.valdetra.studentclient;

import android.text.TextUtils;

import com.valdetra.studentclient.events.AndroidFunStateEvent;
import com.valdetra.studentclient.events.ClassMgrEvent;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.floatpanel.FloatWindowService;
import com.renvifen.studentclient.floatpanel.MenuConfig;
import com.renvifen.studentclient.floatpanel.MenuTypeEnum;
import com.renvifen.version.control.VersionControlConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartSubVersionMgr {

    /**
     * Each sub-version code is a 1-based position in the flag string read by hasVersion. For
     * example, code 9 checks the character at index 8.
     */
    public static final int SMART_SUBVERSION_NONE = 0;
    public static final int SMART_SUBVERSION_Demand = 7;
    public static final int SMART_SUBVERSION_OralTrain = 16; // 口语
    public static final int SMART_SUBVERSION_Dictationtrain = 19; //听写
    public static final int SMART_SUBVERSION_WifiVersion = 9; //支持wifi版本
    public static final int SMART_SUBVERSION_PORJESS = 6;
    public static final int SMART_SUBVERSION_Moviedubbing = 12; //配音

    public static final int SMART_SUBVERSION_FileSubmit = 25; //文件提交
    public static final int SMART_SUBVERSION_ClassMgr_keqian = 27;
    public static final int SMART_SUBVERSION_ClassMgr_record = 28; // 课堂录制
    public static final int SMART_SUBVERSION_ClassMgr_kehou = 29;//课后巩固
    public static final int SMART_SUBVERSION_ClassMgr_learning = 30;//智慧学习
    public static final int DEVICE_MODE_NORMAL = 0;
    public static final int DEVICE_MODE_PHONE = 1;
    public static final int GROUP_FUN_SCREENCAST = 1;
    public static final int GROUP_FUN_LIVECAST = 2;

    String mGroupFileUploadPath = "";

    void setGroupFileUploadPath(String sz) {
        mGroupFileUploadPath = sz;
    }

    public String getGroupFileUploadPath() {
        return mGroupFileUploadPath;
    }

    int mdevicemode = DEVICE_MODE_NORMAL;

    public int getDeviceMode() {
        return mdevicemode;
    }

    boolean mPressVoice = true;

    public boolean getPressVoice() {
        return mPressVoice;
    }

    /**
     * Each setting is compared separately, and an event is posted only for a value that actually
     * changed, so repeating the current values posts nothing. A device-mode change goes to the
     * default bus, and a voice change goes to the UI bus.
     */
    public void setSystemGeneral(int dm, boolean bvoice) {
        //device mode change
        if (mdevicemode != dm) {
            mdevicemode = dm;
            BusProvider.getInstance().post(new SmartSubVersionMgr.SystemGeneralChangeEvent());
        }

        //press voice change
        if (mPressVoice != bvoice) {
            mPressVoice = bvoice;
            BusProvider.getUIInstance().post(new AndroidFunStateEvent(100, true));
        }
    }

    boolean isAllowStudentExample = true;

    public boolean getAllowStudentExample() {
        return isAllowStudentExample;
    }

    /**
     * The argument is stored as the allow flag. It posts the same UI event as a voice change, and
     * only when the flag changes.
     */
    public void onStudentDisableExample(boolean ballow) {
        if (isAllowStudentExample != ballow) {
            isAllowStudentExample = ballow;
            BusProvider.getUIInstance().post(new AndroidFunStateEvent(100, true));
        }
    }

    List<GroupInfo> mgroups = new ArrayList<>();
    String mgrouptypename = "default";
    GroupInfo mmygroup = null;
    boolean mgroupstarted = false;

    /**
     * Being a member of a started group is not enough: this device must also be the leader of its
     * own group.
     */
    public boolean isSubGroupMode() {
        return mgroupstarted && mmygroup != null && mmygroup.isLeader(RenvifenApplication.sznewmac);
    }

    public boolean isSubGroupLeader() {
        return mmygroup != null && mmygroup.isLeader(RenvifenApplication.sznewmac);
    }

    /**
     * Searches only the members of this device's own group. It returns an empty string when there
     * is no own group or no member matches.
     */
    public String getGroupMemberNameById(String szid) {
        if (null == mmygroup) {
            return "";
        }

        for (MemberInfo mi : mmygroup.mmembers) {
            if (mi.sameId(szid)) {
                return mi.mszname;
            }
        }

        return "";
    }


    public boolean isGroupStarted() {
        return mgroupstarted;
    }

    /**
     * Exact, case-sensitive comparison against every group's name. A null argument never matches.
     */
    public boolean hasGroupName(String szgname) {
        for (GroupInfo gi : mgroups) {
            if (gi.mszname.equals(szgname)) {
                return true;
            }
        }

        return false;
    }

    public String getGroupTypeName() {
        return mgrouptypename;
    }

    public GroupInfo getMyGroupInfo() {
        return mmygroup;
    }

    public String getMyGroupName() {
        return mmygroup == null ? "" : mmygroup.mszname;
    }

    /**
     * Returns the internal list itself, so any change a caller makes alters the manager's group
     * state.
     */
    public List<GroupInfo> getGroups() {
        return mgroups;
    }

    public boolean hasGroup() {
        return mmygroup != null;
    }

    public boolean mygroupHasLeader() {
        return mmygroup != null && !TextUtils.isEmpty(mmygroup.mszLeaderId);
    }

    public static class GroupChangeEvent {
    }

    //{"name":组名,"leader":组长mac,"maclist":
    // [{"name":成员名,"mac":成员mac}, ...]}
    public static class MemberInfo {
        /**
         * The id holds the member's mac from the JSON entry described above.
         */
        public String mszname = "";
        public String mszid = "";

        public boolean sameId(String szid) {
            return mszid.equals(szid);
        }
    }

    public static class GroupInfo {
        public String mszname = "";
        public String mszLeaderId = "";
        public List<MemberInfo> mmembers = new ArrayList<>();

        public boolean isGroupName(String szname) {
            return mszname.equals(szname);
        }

        /**
         * Removes and returns only the first member with the id, or returns null. Returning right
         * after the removal keeps the index loop valid.
         */
        public MemberInfo memberLeave(String szid) {
            for (int i = 0; i < mmembers.size(); ++i) {
                if (mmembers.get(i).sameId(szid)) {
                    MemberInfo mi = mmembers.get(i);
                    mmembers.remove(i);
                    return mi;
                }
            }

            return null;
        }

        /**
         * Null is ignored, but duplicates are not checked, so a member already present would be
         * added again.
         */
        public void memberJoin(MemberInfo m) {
            if (m != null) {
                mmembers.add(m);
            }
        }

        public boolean isLeader(String szid) {
            return mszLeaderId.equals(szid);
        }

        public boolean isMember(String szid) {
            for (MemberInfo mi : mmembers) {
                if (mi.sameId(szid)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Missing "name", "leader", "mac" or "name" fields become empty strings through optString. A
     * group without a "maclist" array makes jlist null, and length() then throws a
     * NullPointerException, which setGroupInfo catches.
     */
    GroupInfo parseGroupInfo(JSONObject jobj) {
        GroupInfo gi = new GroupInfo();

        gi.mszname = jobj.optString("name");
        gi.mszLeaderId = jobj.optString("leader");
        JSONArray jlist = jobj.optJSONArray("maclist");
        for (int i = 0; i < jlist.length(); ++i) {
            JSONObject jo = jlist.optJSONObject(i);
            MemberInfo mi = new MemberInfo();
            mi.mszid = jo.optString("mac");
            mi.mszname = jo.optString("name");
            gi.mmembers.add(mi);
        }

        return gi;
    }

    /**
     * Moves one student between groups. If szgroupname matches no group, the student is removed
     * from every group and added nowhere. When that student is this device, mmygroup becomes null.
     */
    public void onStudentGroupChange(String szid, String szname, String szgroupname) {
        //第一步，从所有的成员中，去除此成员
        for (GroupInfo g : mgroups) {
            if (g.memberLeave(szid) != null) {
                break;
            }
        }
        //第二步，将此成员，添加到指定的小组
        MemberInfo mold = new MemberInfo();
        mold.mszid = szid;
        mold.mszname = szname;
        GroupInfo groupnow = null;
        if (mold != null) {
            for (GroupInfo g : mgroups) {
                if (g.isGroupName(szgroupname)) {
                    g.memberJoin(mold);
                    groupnow = g;
                    break;
                }
            }
        }

        //第三步，判断是否是自己组，
        if (szid.equals(RenvifenApplication.sznewmac)) {
            // A reference comparison, so the event fires only when this device ends up in a
            // different group object.
            if (mmygroup != groupnow) {
                mmygroup = groupnow;
                BusProvider.getInstance().post(new GroupChangeEvent());
            }
        }
    }

    /**
     * State is cleared before parsing, so a parse error leaves only the groups added before it. A
     * null szname keeps the previous type name. For example, if this device is listed in the
     * second of two groups, mmygroup is that second group. If it is listed in several groups, the
     * last one wins. Both events are posted even after a parse error.
     */
    public void setGroupInfo(String szjson, String szname) {

        mmygroup = null;
        mgroups.clear();
        if (szname != null) {
            mgrouptypename = szname;
        }

        try {
            JSONArray jarray = new JSONObject(szjson).optJSONArray("stulist");
            int jlen = jarray.length();
            GroupInfo gi = null;
            String szthisid = RenvifenApplication.sznewmac;
            for (int i = 0; i < jlen; ++i) {
                JSONObject jgroup = jarray.getJSONObject(i);
                gi = parseGroupInfo(jgroup);
                if (gi.isLeader(szthisid) || gi.isMember(szthisid)) {
                    mmygroup = gi;
                }

                mgroups.add(gi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        BusProvider.getInstance().post(new GroupChangeEvent());
        BusProvider.getInstance().post(new MenuStateChangeEvent());

    }

    /**
     * Both events are posted on every call, even when the value does not change.
     */
    public void setGroupStarted(boolean bstart) {
        mgroupstarted = bstart;
        BusProvider.getInstance().post(new GroupChangeEvent());
        BusProvider.getInstance().post(new MenuStateChangeEvent());
    }

    private static SmartSubVersionMgr svm = null;

    /**
     * Created on first call; the constructor loads the saved flag string from preferences.
     */
    public static SmartSubVersionMgr getInstance() {
        if (null == svm) {
            svm = new SmartSubVersionMgr();
        }

        return svm;
    }

    public SmartSubVersionMgr() {
        readConfig();
    }

    public static class SmartSubVersionChangeEvent {
    }

    public static class SystemGeneralChangeEvent {
    }

    private String mVersionString = "";

    public void setSubVersionStr(String sz) {
        // The string is saved before the event is posted, so listeners that query hasVersion see
        // the new flags.
        mVersionString = sz;
        saveConfig();
        BusProvider.getInstance().post(new SmartSubVersionChangeEvent());
        if (VersionControlConfig.getVersion().isWireless()) {
            //如果是无线版本
            boolean is_support_new_voice = hasVersion(SmartSubVersionMgr.SMART_SUBVERSION_WifiVersion);
            if (is_support_new_voice) {
                // The wifi voice flag is only ever set to true here, never cleared.
                m_bVoiceFromSupportWifi = true;
            }
        }

        // On a wired build whose flag string enables none of sub-versions 27 to 30, a
        // ClassMgrEvent(2) is posted to the UI bus.
        if (VersionControlConfig.getVersion() == VersionControlConfig.VersionEnum.WIRE && (!hasVersion(SMART_SUBVERSION_ClassMgr_keqian) && !hasVersion(SMART_SUBVERSION_ClassMgr_record) && !hasVersion(SMART_SUBVERSION_ClassMgr_kehou) && !hasVersion(SMART_SUBVERSION_ClassMgr_learning))) {
            BusProvider.getUIInstance().post(new ClassMgrEvent(2));
        }
    }

    /**
     * For example, with the string "0000001", code 7 reads index 6, finds '1' and returns true.
     * Codes below 1, codes past the string's end, and any character other than '1' return false.
     */
    public boolean hasVersion(int nsub) {
        if (!TextUtils.isEmpty(mVersionString)) {
            int i = nsub - 1;
            if (i < 0 || i >= mVersionString.length()) {
                return false;
            }

            if (mVersionString.charAt(i) == '1') {
                return true;
            }
        }

        return false;
    }

    private void readConfig() {
        // readConfig and saveConfig share the preference key "SmartSubVersionStr".
        mVersionString = RenvifenApplication.getRenvifenApp().readValueFromPerference("SmartSubVersionStr", "", String.class);
    }

    private void saveConfig() {
        RenvifenApplication.getRenvifenApp().writeValueToPerference("SmartSubVersionStr", mVersionString);
    }

    private boolean mInCastSubGroup = false;

    public boolean isInCastSubGroup() {
        return mInCastSubGroup;
    }

    public void setInCastSubGroup(boolean bin) {
        mInCastSubGroup = bin;
    }

    /**
     * Clears only group and cast state. The group type name, the flag string and the static
     * permission flags are kept.
     */
    public void logout() {
        mgroups.clear();
        mmygroup = null;
        mInCastSubGroup = false;
        mgroupstarted = false;
    }

    /**
     * Builds member-less groups from two parallel JSON arrays, taking names from the first and
     * leader ids from the second by index. A missing leader id becomes an empty string. A
     * non-empty result disables the student demonstration menu and marks this device as in a cast
     * sub-group.
     */
    public void setGroupLeaderMsg(String sznamelist, String szgrouplist) {
        try {
            mgroups.clear();
            JSONArray jname = new JSONArray(sznamelist);
            JSONArray jid = new JSONArray(szgrouplist);
            for (int i = 0; i < jname.length(); ++i) {
                GroupInfo gInfo = new GroupInfo();
                gInfo.mszname = jname.optString(i);
                gInfo.mszLeaderId = jid.optString(i);

                mgroups.add(gInfo);
            }

            if (mgroups.size() > 0) {
                MenuConfig.getMenuBean(MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(false);
                setInCastSubGroup(true);
            } else {
                MenuConfig.getMenuBean(MenuTypeEnum.SUTDENT_DEMONSTRATION).setEnable(true);
                setInCastSubGroup(false);
            }

            BusProvider.getInstance().post(new RefreshHomeUIEvent(false));

        } catch (Exception e) {
            e.printStackTrace();
            // After a parse error the list is emptied, but the menu state and cast flag are not
            // updated, and no refresh event is posted.
            mgroups.clear();
        }
    }


    /**
     * These static flags are shared process-wide. They are cleared by resetTeaFunc and set from
     * the bitmasks in setTeaFunc.
     */
    public static boolean isAllowScreenBcast = false;
    public static boolean isAllowReview = false;
    public static boolean isAllowScreenBlack = false;
    public static boolean isAllowFileDistribute = false;
    public static boolean isAllowDemand = false;
    public static boolean isAllowScreenRecord = false;
    public static boolean isAllowDiscussion = false;
    public static boolean isAllowRemotectrl = false;
    public static boolean isAllowCompare = false;
    public static boolean isAllowRecord = false;
    public static boolean isAllowBroadcast = false;
    public static boolean isAllowExample = false;
    public static boolean isAllowPersonalCall = false;
    public static boolean m_bVoiceFromSupportWifi = false;


    public void resetTeaFunc() {
        isAllowScreenBcast = false;
        isAllowReview = false;
        isAllowScreenBlack = false;
        isAllowFileDistribute = false;
        isAllowDemand = false;
        isAllowScreenRecord = false;
        isAllowDiscussion = false;
        isAllowRemotectrl = false;
        isAllowCompare = false;
        isAllowRecord = false;
        isAllowBroadcast = false;
        isAllowExample = false;
        isAllowPersonalCall = false;
        m_bVoiceFromSupportWifi = false;
    }

    /**
     * Every flag is reset first, so only bits present in this call stay granted. For example, an
     * nfunc of 0x05 grants screen broadcast and screen black. An nvoice of 0x02 grants example,
     * and because it is positive it also grants record.
     */
    public void setTeaFunc(int nfunc, int nvoice) {
        resetTeaFunc();
        if ((nfunc & 0x01) > 0) {
            isAllowScreenBcast = true;
        }

        if ((nfunc & 0x02) > 0) {
            isAllowReview = true;
        }

        if ((nfunc & 0x04) > 0) {
            isAllowScreenBlack = true;
        }

        if ((nfunc & 0x08) > 0) {
            isAllowFileDistribute = true;
        }

        if ((nfunc & 0x10) > 0) {
            isAllowDemand = true;
        }

        if ((nfunc & 0x20) > 0) {
            isAllowScreenRecord = true;
        }

        if ((nfunc & 0x40) > 0) {
            isAllowDiscussion = true;
        }

        if ((nfunc & 0x80) > 0) {
            isAllowRemotectrl = true;
        }

        if ((nfunc & 0x100) > 0) {
            isAllowCompare = true;
        }

        if ((nvoice & 0x01) > 0) {
            isAllowBroadcast = true;
        }

        if ((nvoice & 0x02) > 0) {
            isAllowExample = true;
        }

        if ((nvoice & 0x04) > 0) {
            isAllowPersonalCall = true;
        }

        if ((nvoice > 0) || ((nvoice & 0x08) > 0)) {
            isAllowRecord = true;
        }

        // On wireless builds the wifi voice flag is set again regardless of the sub-version
        // string.
        if (VersionControlConfig.getVersion().isWireless()) {
            //如果是无线版本
            m_bVoiceFromSupportWifi = true;
        }

        // The float panel is refreshed before the home UI refresh event is posted.
        FloatWindowService.getmCustomPannelFloatWindow().getmCustomPannelLinelayout().refreshState();
        BusProvider.getUIInstance().post(new RefreshHomeUIEvent(true));
    }
}
