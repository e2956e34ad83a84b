/*
 * A vertical floating panel view that shows a student header (icon and name) above a column of
 * tool items and a bottom back-home item, and forwards item clicks to an outside listener.
 * Construction runs initMenu, which picks the menu beans once, then initUI, which inflates the
 * panel, builds one item view per bean and sums their unconstrained heights into
 * mComputeTotalHeight. Items appear only once a caller passes that total and a visible height to
 * doFillViews, which places them in the containers and, when space is short, sizes the top and
 * bottom containers. Login and name-change events from the Otto bus drive updateLoginState and
 * updateStuName, and refreshState re-skins the existing items from their beans. Each item view
 * carries its bean as its tag, and onClick reads that tag to decide whether to forward a click.
 */
package com.renvifen.studentclient.floatpanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.SmartSubVersionMgr;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.login.StuNameChangeEvent;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class CustomPannelLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Sum of the header height and each created item's height, all measured unconstrained in
     * initUI. doFillViews compares it with the visible height to decide whether the top and bottom
     * containers get explicit heights. It is only ever added to.
     */
    private int mComputeTotalHeight;

    private int mVisableHeight;
    private int mToolHeight;

    private int mVisableWidth;
    /**
     * Width of the back-home item as measured in initUI. It stays 0 when that menu entry is
     * absent.
     */
    private int mToolWidth;

    /**
     * Menu beans filled once by initMenu. getMenu searches this list, so it must be filled before
     * initUI builds the item views.
     */
    private List<MenuBean> mInitMenuList;

    private LinearLayout mHeadContainerLl;
    private ImageView mStudentIconIv;
    private TextView mStudentNameTv;

    private LinearLayout mItemContainerLl;

    private LinearLayout mBottomContainerLl;

    private RelativeLayout mTopContainerLl;
    private RelativeLayout mToolContainerRl;
    private LinearLayout mLeftPackLl;

    private ImageView mPackIv;


    /**
     * Item views created by initUI, one per menu entry. Each stays null when its entry is not in
     * mInitMenuList.
     */
    private ViewGroup mCourseLibraryLL;
    private ViewGroup mPenLL;
    private ViewGroup mScreenShotLL;
    private ViewGroup mLiveTelecastLL;
    private ViewGroup mTransferLL;
    private ViewGroup mHomeLL;
    private ViewGroup mNoteLL;

    /**
     * Cached measurements of the left pack area. A value of 0 means it has not been measured yet;
     * see the getters.
     */
    private int mLeftPackWidth;
    private int mLeftPackHeight;

    /**
     * Receives item clicks forwarded by onClick. While it is null, every click is dropped.
     */
    private View.OnClickListener mClickListener;


    public ImageView getPackIv() {
        return mPackIv;
    }

    public void doRegisterBroadcast(){
        BusProvider.getInstance().register(this);
    }

    /**
     * Registers with the bus whenever the view joins a window. This pairs with the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        BusProvider.getInstance().register(this);
    }

    /**
     * Unregisters so that a detached panel stops receiving bus events and the bus no longer holds
     * a reference to this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BusProvider.getInstance().unregister(this);
    }

    /**
     * Order matters in each constructor. The list must exist before initMenu fills it, and
     * initMenu must run before initUI, whose getMenu lookups read that list.
     */
    public CustomPannelLayout(Context context) {
        super(context);
        mInitMenuList = new ArrayList<>();

        initMenu();
        initUI();

        doRegisterBroadcast();
    }

    public CustomPannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInitMenuList = new ArrayList<>();

        initMenu();
        initUI();

        doRegisterBroadcast();
    }

    /**
     * Unlike the other two constructors, this one does not register on the bus. Registration then
     * happens only in onAttachedToWindow.
     */
    public CustomPannelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInitMenuList = new ArrayList<>();

        initMenu();
        initUI();

    }

    /**
     * Set this before clicks arrive. onClick forwards to it only when it is non-null.
     */
    public void setmClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * Builds the panel from the already filled menu list. It inflates the panel layout and looks
     * up its containers. Then, for each entry present, it creates an item view, adds the view's
     * unconstrained height to mComputeTotalHeight and routes its clicks to onClick. Item views are
     * not added to any container here; doFillViews does that. It ends by applying the login state
     * and student name, and the login step also runs refreshState.
     */
    public void initUI(){

        setOrientation(VERTICAL);

        // Inflated without a parent, so the root's layout_ attributes are not applied. addView
        // below gives it the default params of this vertical LinearLayout: match_parent width and
        // wrap_content height.
        View mChildView = LayoutInflater.from(getContext()).inflate(R.layout.custom_pannel_layout, null);

        int mChildCount = getChildCount();

        // Clears any earlier inflation so that a repeated call leaves one copy of the panel
        // instead of stacking copies.
        if(mChildCount > 0){
            removeAllViews();
        }

        addView(mChildView);

        // These lookups search the whole tree below this view, which now holds only the freshly
        // inflated layout.
        mHeadContainerLl = (LinearLayout) findViewById(R.id.head_container_ll);
        mStudentIconIv = (ImageView) findViewById(R.id.student_pic_iv);
        mStudentNameTv = (TextView) findViewById(R.id.student_text_tv);

        mItemContainerLl = (LinearLayout) findViewById(R.id.item_container_ll);

        mBottomContainerLl = (LinearLayout) findViewById(R.id.bottom_container_ll);

        mTopContainerLl = (RelativeLayout) findViewById(R.id.top_container_ll);

        mToolContainerRl = (RelativeLayout) findViewById(R.id.tool_container_rl);

        mLeftPackLl = (LinearLayout) findViewById(R.id.left_pack_ll);
        mPackIv = (ImageView) findViewById(R.id.pack_iv);
        // The pack icon shares onClick with the items; see onClick for when its click is
        // forwarded.
        mPackIv.setOnClickListener(this);

        // Example: with neither sub-version present, the list holds screenshot, pen and back home.
        // A 100 px header and three 72 px items then give 100 + 3 × 72 = 316.
        mComputeTotalHeight += getViewHeight(mHeadContainerLl);

        // Each block below follows the same pattern. It skips the entry if the menu list lacks it;
        // otherwise it builds the view, measures it, adds the height and hooks up the click.
        MenuBean menuBean = getMenu(MenuTypeEnum.LIVE_TELECAST);
        if(menuBean != null) {
            mLiveTelecastLL = getItemView(menuBean);
            if(mLiveTelecastLL != null) {
                int mHeight = getViewHeight(mLiveTelecastLL);
                mComputeTotalHeight += mHeight;
                mLiveTelecastLL.setOnClickListener(this);

            }
        }


        // Present only when initMenu found sub-version 6, like the live telecast entry above.
        menuBean = getMenu(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN);
        if(menuBean != null) {
            mTransferLL = getItemView(menuBean);
            if(mTransferLL != null) {
                int mHeight = getViewHeight(mTransferLL);
                mComputeTotalHeight += mHeight;

                mTransferLL.setOnClickListener(this);
            }
        }

        menuBean = getMenu(MenuTypeEnum.SCREEN_SHOT);
        if(menuBean != null) {
            mScreenShotLL = getItemView(menuBean);
            if(mScreenShotLL != null) {
                int mHeight = getViewHeight(mScreenShotLL);
                mComputeTotalHeight += mHeight;

                mScreenShotLL.setOnClickListener(this);
            }
        }

        menuBean = getMenu(MenuTypeEnum.NOTE);
        if(menuBean != null) {
            mNoteLL = getItemView(menuBean);
            if(mNoteLL != null) {
                int mHeight = getViewHeight(mNoteLL);
                mComputeTotalHeight += mHeight;

                mNoteLL.setOnClickListener(this);
            }
        }



        menuBean = getMenu(MenuTypeEnum.PEN);
        if(menuBean != null) {
            mPenLL = getItemView(menuBean);
            if(mPenLL != null) {
                int mHeight = getViewHeight(mPenLL);
                mComputeTotalHeight += mHeight;

                mPenLL.setOnClickListener(this);
            }
        }

        // Present only when initMenu found sub-version 7.
        menuBean = getMenu(MenuTypeEnum.COURSE_lIBARY);
        if(menuBean != null) {
            mCourseLibraryLL = getItemView(menuBean);
            if(mCourseLibraryLL != null) {
                int mHeight = getViewHeight(mCourseLibraryLL);
                mComputeTotalHeight += mHeight;

                mCourseLibraryLL.setOnClickListener(this);
            }
        }

        // The back-home item is also the one whose width becomes mToolWidth.
        menuBean = getMenu(MenuTypeEnum.BACKHOME);
        if(menuBean != null) {
            mHomeLL = getItemView(menuBean);
            if(mHomeLL != null) {
                int mHeight = getViewHeight(mHomeLL);
                mComputeTotalHeight += mHeight;

                mHomeLL.setOnClickListener(this);

                // getViewWidth measures again here. The result is unconstrained, so it is the
                // item's wanted width, not its laid-out width.
                int mWidth = getViewWidth(mHomeLL);
                mToolWidth = mWidth;
            }
        }

        // updateLoginState ends in refreshState, so item icons and enabled looks are recomputed
        // against the current login state right after creation.
        updateLoginState();
        updateStuName();
    }

    /**
     * Measures the left pack area lazily on the first call and caches the result. A measured 0 is
     * indistinguishable from "not measured", so it is measured again on the next call.
     */
    public int getLeftPackWidth(){
        if(mLeftPackWidth == 0){
            mLeftPackWidth = getViewWidth(mLeftPackLl);
        }
        return mLeftPackWidth;
    }

    public int getLeftPackHeight(){
        if(mLeftPackHeight == 0){
            mLeftPackHeight = getViewHeight(mLeftPackLl);
        }
        return mLeftPackHeight;
    }

    public int getToolWidth(){
        return mToolWidth;
    }

    /**
     * Meaningful only after initUI has run. Callers pass this value to doFillViews.
     */
    public int getComputeTotalHeight() {
        return mComputeTotalHeight;
    }

    /**
     * Re-skins an existing item view from its bean, as getItemView does for a new view, but first
     * applies the offline rule. The override changes only the local flag; the bean and its
     * isEnable, which onClick reads, are left as they were. A type outside the seven handled ones
     * leaves the view untouched.
     */
    private void updateStates(ViewGroup mViewGroup,MenuBean menuBean){
        ViewGroup convertView = mViewGroup;
        MenuBean mInfo = menuBean;

        ImageView mMenuIv = (ImageView) convertView.findViewById(R.id.item_pic_iv);
        TextView mMenuNameText = (TextView) convertView.findViewById(R.id.item_text_tv);

        // This value is replaced below by a string resource for every handled type, so the bean's
        // own name never reaches the label.
        String meneName = menuBean.getMenuName();
        MenuTypeEnum mMenuTypeEnum = menuBean.getMenuType();
        boolean isEnable = menuBean.isEnable();
        boolean isPressed = menuBean.isPressed();

        boolean islogin = LoginState.getInstance().isLogin();
        // Example: offline, screenshot not pressed, and MenuConfig marks it for offline disabling.
        // isEnable becomes false, so the unable icon with no background is drawn. If the same item
        // were pressed, it would keep the bean's own flag.
        if(!islogin && !isPressed && MenuConfig.shouldDisableIfOffline(mMenuTypeEnum)){
            isEnable = false;
        }

        // In each type branch, the label comes from a resource. Disabled shows the unable icon
        // with no background. Enabled shows the normal icon on the selector background, with the
        // selected state mirroring isPressed so the selector can draw pressed items differently.
        if(mMenuTypeEnum == MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.wireless_transmit_screen);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            // Re-tagging keeps onClick reading the same bean that drove this look.
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.COURSE_lIBARY){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.coures_libary);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_unable);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.PEN){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_pen);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_unable);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.BACKHOME){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_back_home);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.LIVE_TELECAST){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_live_telecast);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.SCREEN_SHOT){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_snapshot);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }else if(mMenuTypeEnum == MenuTypeEnum.NOTE){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.smart_note);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(mInfo);
        }
    }

    /**
     * Inflates a fresh item view and styles it from the bean alone, without the offline rule of
     * updateStates. It stores the bean as the view's tag so onClick can read the bean's enabled
     * flag. A bean whose type is none of the seven handled ones yields an unstyled, untagged view
     * whose clicks onClick ignores.
     */
    public ViewGroup getItemView(MenuBean menuBean){

        // Inflated without a parent, so the view gets layout params only when doFillViews adds it
        // to a container.
        ViewGroup convertView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.custom_pannel_item_layout, null);

        ImageView mMenuIv = (ImageView) convertView.findViewById(R.id.item_pic_iv);
        TextView mMenuNameText = (TextView) convertView.findViewById(R.id.item_text_tv);

        String meneName = menuBean.getMenuName();
        MenuTypeEnum mMenuTypeEnum = menuBean.getMenuType();
        boolean isEnable = menuBean.isEnable();
        boolean isPressed = menuBean.isPressed();

        // These are the same per-type branches as in updateStates. Keep the two in step when
        // adding a type or changing a drawable.
        if(mMenuTypeEnum == MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.wireless_transmit_screen);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.pannel_tool_transfer_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.COURSE_lIBARY){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.coures_libary);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_unable);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_courseware_library_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.PEN){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_pen);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_unable);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.remote_control_pen_normal);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.BACKHOME){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_back_home);
            mMenuNameText.setText(meneName);
            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.back_home_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.LIVE_TELECAST){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_live_telecast);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.live_telecast_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.SCREEN_SHOT){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_snapshot);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.screen_shot_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }else if(mMenuTypeEnum == MenuTypeEnum.NOTE){
            meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.smart_note);
            mMenuNameText.setText(meneName);

            if(!isEnable){
                mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_unable_1);
                convertView.setBackground(null);
            }else {
                if(isPressed){
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(true);
                }else {
                    mMenuIv.setImageResource(com.renvifen.sdk.R.drawable.note_normal_1);
                    convertView.setBackgroundResource(com.renvifen.sdk.R.drawable.remote_control_item_selector);
                    convertView.setSelected(false);
                }
            }
            convertView.setTag(menuBean);
        }
        return convertView;
    }

    /**
     * Reapplies state to every existing item view. It makes sure the menu list exists, lets
     * CustomPannelFloatWindow.validateMenuStates run first, then re-skins each non-null item from
     * its bean through updateStates. No item views are created or removed here, so an entry
     * missing when initUI ran stays missing.
     */
    public void refreshState(){

        // This does nothing once the list is filled, so the same bean objects keep being used
        // across refreshes.
        initMenu();
        CustomPannelFloatWindow.validateMenuStates();

        if(mTransferLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN);
            updateStates(mTransferLL,menuBean);
        }

        if(mLiveTelecastLL != null) {
            MenuBean menuBean = getMenu(MenuTypeEnum.LIVE_TELECAST);
            updateStates(mLiveTelecastLL, menuBean);
        }

        if(mScreenShotLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.SCREEN_SHOT);
            updateStates(mScreenShotLL,menuBean);
        }

        if(mPenLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.PEN);
            updateStates(mPenLL,menuBean);
        }

        if(mCourseLibraryLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.COURSE_lIBARY);
            updateStates(mCourseLibraryLL,menuBean);
        }

        if(mHomeLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.BACKHOME);
            updateStates(mHomeLL,menuBean);
        }
        
        if(mNoteLL != null){
            MenuBean menuBean = getMenu(MenuTypeEnum.NOTE);
            updateStates(mNoteLL, menuBean);
        }
    }

    /**
     * Places the item views into the containers. When the measured content is taller than the
     * visible height, back home goes alone into the bottom container, sized to its height, and the
     * top container gets exactly the remaining space. Otherwise back home still goes to the
     * bottom, but no container heights are set. Both branches add the items in the order live
     * telecast, transfer, screenshot, pen, note, course library.
     */
    public void doFillViews(int mComputeTotalHeight,int mVisableHeight){

        if(mComputeTotalHeight>mVisableHeight){

            // A view can have only one parent, and these item views are reused across calls. The
            // containers are therefore emptied before re-adding, because adding a view that still
            // has a parent throws.
            int mBottomContainerCount = mBottomContainerLl.getChildCount();
            if(mBottomContainerCount>0){
                mBottomContainerLl.removeAllViews();
            }
            int mBottomHeight = 0;

            if(mHomeLL != null){
                mBottomContainerLl.addView(mHomeLL);
                int  mHeight = getViewHeight(mHomeLL);
                mBottomHeight+=mHeight;
            }

            // The bottom height stays 0 when there is no back-home item, which collapses the
            // bottom container.
            ViewGroup.LayoutParams mLayoutParams = mBottomContainerLl.getLayoutParams();
            mLayoutParams.height = mBottomHeight;
            mBottomContainerLl.setLayoutParams(mLayoutParams);
            
            // Example: visible height 400, back home 72 and header 100 give the top container 400
            // − 72 − 100 = 228 px. The items then share that area.
            ViewGroup.LayoutParams mLayoutParams2 = mTopContainerLl.getLayoutParams();
            mLayoutParams2.height = mVisableHeight-mBottomHeight-getViewHeight(mHeadContainerLl);
            mTopContainerLl.setLayoutParams(mLayoutParams2);


            // The items are detached for the same reason as the bottom container above.
            int mItemContainerCount = mItemContainerLl.getChildCount();
            if(mItemContainerCount>0){
                mItemContainerLl.removeAllViews();
            }
            
            if(mLiveTelecastLL != null) {
                mItemContainerLl.addView(mLiveTelecastLL);
            }

            if(mTransferLL != null){
                mItemContainerLl.addView(mTransferLL);
            }

            if(mScreenShotLL != null){
                mItemContainerLl.addView(mScreenShotLL);
            }

            if(mPenLL != null){
                mItemContainerLl.addView(mPenLL);
            }

            if(mNoteLL != null){
                mItemContainerLl.addView(mNoteLL);
            }


            if(mCourseLibraryLL != null){
                mItemContainerLl.addView(mCourseLibraryLL);
            }
            

        }else {

            // The content fits, so the container heights are left as they are and only the
            // children are rebuilt.
            int mBottomContainerCount = mBottomContainerLl.getChildCount();
            if(mBottomContainerCount>0){
                mBottomContainerLl.removeAllViews();
            }
            mBottomContainerLl.addView(mHomeLL);

            // The items are cleared again before re-adding because they may still sit here from an
            // earlier call.
            int mItemContainerCount = mItemContainerLl.getChildCount();
            if(mItemContainerCount>0){
                mItemContainerLl.removeAllViews();
            }
            if(mLiveTelecastLL != null){
                mItemContainerLl.addView(mLiveTelecastLL);
            }

            if(mTransferLL != null){
                mItemContainerLl.addView(mTransferLL);
            }

            if(mScreenShotLL != null){
                mItemContainerLl.addView(mScreenShotLL);
            }

            if(mPenLL != null){
                mItemContainerLl.addView(mPenLL);
            }

            if(mNoteLL != null){
                mItemContainerLl.addView(mNoteLL);
            }

            if(mCourseLibraryLL != null){
                mItemContainerLl.addView(mCourseLibraryLL);
            }
        }
    }

    /**
     * Fills the menu list once, in the order live telecast, wireless transmit, screenshot, pen,
     * course library, back home. The first two are added only when SmartSubVersionMgr reports
     * version 6, and course library only with version 7. Later calls with a non-empty list do
     * nothing, so the beans and their states persist.
     */
    public void initMenu(){
        if(mInitMenuList.isEmpty()){

            MenuBean menuBean;

            if(SmartSubVersionMgr.getInstance().hasVersion(6)) {
                menuBean = MenuConfig.getMenuBean(MenuTypeEnum.LIVE_TELECAST);
                // Only these two entries get names set here; the others keep whatever
                // MenuConfig.getMenuBean gave them. The item labels drawn by getItemView and
                // updateStates come from resources either way.
                String meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.pannel_tool_live_telecast);
                menuBean.setMenuName(meneName);
                mInitMenuList.add(menuBean);

                menuBean = MenuConfig.getMenuBean(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN);
                meneName = getContext().getResources().getString(com.renvifen.sdk.R.string.wireless_transmit_screen);
                menuBean.setMenuName(meneName);
                mInitMenuList.add(menuBean);
            }

            menuBean = MenuConfig.getMenuBean(MenuTypeEnum.SCREEN_SHOT);
            mInitMenuList.add(menuBean);

            menuBean = MenuConfig.getMenuBean(MenuTypeEnum.PEN);
            mInitMenuList.add(menuBean);

            if(SmartSubVersionMgr.getInstance().hasVersion(7)) {
                menuBean = MenuConfig.getMenuBean(MenuTypeEnum.COURSE_lIBARY);
                mInitMenuList.add(menuBean);
            }

            menuBean = MenuConfig.getMenuBean(MenuTypeEnum.BACKHOME);
            mInitMenuList.add(menuBean);
        }
    }


    /**
     * Forwards a click in only two cases: the tag is a MenuBean whose own isEnable is true, or the
     * tag is a String. A null tag or any other type is dropped. The pack icon therefore reaches
     * the listener only when its tag is a String.
     */
    @Override
    public void onClick(View v) {
        // With no listener set, both branches below do nothing.
        Object mTag = v.getTag();
        if(mTag != null && mTag instanceof MenuBean){
            MenuBean mInfo = (MenuBean) mTag;
            if(mClickListener != null) {
                boolean isEnable = mInfo.isEnable();
                if (isEnable) {
                    mClickListener.onClick(v);
                }
            }
        }

        if(mTag != null && mTag instanceof String){
            if(mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }


    /**
     * Measures with UNSPECIFIED width and height, so the view reports its wanted size with no
     * parent limit, even before it is laid out. A null view gives 0. Calling measure also
     * overwrites the view's stored measured size.
     */
    public int getViewHeight(View mView){
        int mHeight = 0;
        if(mView != null){
            int intw = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int inth = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            mView.measure(intw, inth);
            mHeight = mView.getMeasuredHeight();
        }
        return mHeight;
    }

    /**
     * Uses the same unconstrained measure as getViewHeight and returns the width. Each call
     * measures again.
     */
    public int getViewWidth(View mView){
        int mWidth = 0;
        if(mView != null){
            int intw = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int inth = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            mView.measure(intw, inth);
            mWidth = mView.getMeasuredWidth();
        }
        return mWidth;
    }

    /**
     * A linear search that returns the first bean of the given type, or null when the list has
     * none. Callers treat null as "skip this item".
     */
    public MenuBean getMenu(MenuTypeEnum mMenuTypeEnum){
        MenuBean mMenuBean = null;
        for(MenuBean menuBean : mInitMenuList){
            if(menuBean.getMenuType() == mMenuTypeEnum){
                mMenuBean = menuBean;
                break;
            }
        }
        return mMenuBean;
    }

    /**
     * When logged in, shows the normal student icon. When logged out, shows the unable icon,
     * refreshes the name so it falls back to the offline text, and clears four static flags on
     * CustomPannelFloatWindow. Both paths end in refreshState, so the item looks follow the new
     * login state.
     */
    private void updateLoginState(){

        boolean isOnline = LoginState.getInstance().isLogin();

        if(isOnline){
            mStudentIconIv.setImageResource(com.renvifen.sdk.R.drawable.student_icno_normal);
        }else {
            mStudentIconIv.setImageResource(com.renvifen.sdk.R.drawable.student_icno_unable);
            updateStuName();

            CustomPannelFloatWindow.mSelfLiveCast = false;
            CustomPannelFloatWindow.isClickTransfer = false;
            CustomPannelFloatWindow.isClickEvaluation = false;
            CustomPannelFloatWindow.isClickDemonstration = false;
        }
        refreshState();
    }

    /**
     * Bus callback: any login change re-runs updateLoginState.
     */
    @Subscribe
    public void  onLoginChangeEvent(LoginChangeEvent ce) {

        updateLoginState();
    }
    /**
     * Shows the student name, or the offline string when the name is null or empty;
     * TextUtils.isEmpty treats the two alike.
     */
    private void updateStuName() {
        String stuNameStr = LoginState.getInstance().getStuName();
        String string = getContext().getResources().getString(R.string.offline);
        mStudentNameTv.setText(TextUtils.isEmpty(stuNameStr) ? string : stuNameStr);
    }

    /**
     * Bus callback for name changes. Only the name label is refreshed, not the icons or items.
     */
    @Subscribe
    public void onNameChangeEvent(StuNameChangeEvent ce){
        updateStuName();
    }

}
