/*
 * Runs the network disk login screen. initViews takes the server base address from application
 * preferences and binds the widgets. initData fills the form from the stored "loginUser" object
 * and may click login by itself. The login button posts name, password and type 1 to "getUser".
 * Every success callback passes the response text to handlerSuccess, which parses a User, saves
 * the form state and the history list, opens NetworkdiskWindow and closes this screen.
 * onCheckedChanged keeps the three checkboxes consistent, and the history button shows a popup of
 * saved users that can refill the form or delete entries.
 */
package com.valdetra.studentclient.network.disk;

import com.renvifen.studentclient.network.disk.NetworkdiskWindow;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.dialog.DialogMannager;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.HttpRequestHelper;
import com.renvifen.lib.utils.JsonHelper;
import com.renvifen.lib.utils.PerferenceSettingHelperUtils;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomEdittext;
import com.renvifen.smart.banke.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：登陆界面
 */
public class NetDiskLoginWindow extends ActivityBase implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, DialogInterface.OnDismissListener {
    /**
     * <div class="zh-cn">
     * 登陆接口
     * </div>
     */
    public static String USM_URL = "http://203.0.113.10:8080/Renvifen_USM/" ;

    /**
     * <div class="zh-cn">
     * 登陆配置
     * </div>
     */
    public static final String NET_DISK_LOGIN_CONFIG = "net_disk_login_config";
    /**
     * <div class="zh-cn">
     * 用户ID
     * </div>
     */
    public static final String NET_DISK_LOGIN_USERID = "net_disk_userid";
    /**
     * <div class="zh-cn">
     * 用户名
     * </div>
     */
    public static final String NET_DISK_LOGIN_USERNAME = "net_disk_username";
    /**
     * <div class="zh-cn">
     * 密码
     * </div>
     */
    public static final String NET_DISK_LOGIN_PASSWORD = "net_disk_password";
    /**
     * <div class="zh-cn">
     * 是否记住密码
     * </div>
     */
    public static final String NET_DISK_LOGIN_REMEMBER_PASSWORD = "remember_password";
    /**
     * <div class="zh-cn">
     * 是否记住用户名
     * </div>
     */
    public static final String NET_DISK_LOGIN_REMEMBER_USERNAME = "remember_username";

    /**
     * <div class="zh-cn">
     * 自动登录
     * </div>
     */
    public static final String NET_DISK_LOGIN_AUTO_LOGIN = "auto_login";

    /**
     * Preferences file named NET_DISK_LOGIN_CONFIG, opened in initViews. handlerSuccess and
     * onCheckedChanged write to it, so initViews must have run before either of them.
     */
    private SharedPreferences sharedPreferences;

    /**
     * <div class="zh-cn">
     * 用户名输入框
     * </div>
     */
    private CustomEdittext mEdtName;
    /**
     * <div class="zh-cn">
     * 密码输入框
     * </div>
     */
    private CustomEdittext mEdtPsd;

    /**
     * <div class="zh-cn">
     * 登录按钮
     * </div>
     */
    private Button mButLogin;
    /**
     * <div class="zh-cn">
     * 登出按钮
     * </div>
     */
    private Button mButLogout;

    /**
     * <div class="zh-cn">
     * 记住密码
     * </div>
     */
    private CheckBox rememberPassword;

    /**
     * <div class="zh-cn">
     * 记住用户名
     * </div>
     */
    private CheckBox rememberUsername;

    /**
     * <div class="zh-cn">
     * 自动登录
     * </div>
     */
    private CheckBox autoLogin;

    /**
     * Upper bound on the stored "users" history. When handlerSuccess adds an eleventh entry at the
     * front, it drops the last one.
     */
    private static final int MAX_HISTORY = 10;

    /**
     * A new popup is created on every history click, and the item click listener dismisses
     * whichever instance this field holds at that moment.
     */
    PopupWindow popupWindow;
    /**
     * <div class="zh-cn">
     * 列出登录历史记录
     * </div>
     */
    private Button listHistory;
    private TextView cancelLogin;

    /**
     * Rows of the history popup. Each row shows "(name)aliasName" and has a delete button that
     * edits the same list the popup was built from.
     */
    class UserAdapter extends BaseListAdapter<User> {

        public UserAdapter(Context mContext, List<User> list) {
            super(mContext, list);
        }

        @Override
        public View bindView(View convertView, int position, Object value) {
            final User item = (User) value;
            if (convertView == null) {
                convertView = mLInflater.inflate(com.renvifen.sdk.R.layout.login_history_item, null);
            }
            TextView textView = (TextView) ViewHolderUtil.get(convertView, R.id.textview);
            ImageButton delete = (ImageButton) ViewHolderUtil.get(convertView, com.renvifen.sdk.R.id.delete_login_history);
            textView.setText("(" + item.getName() + ")" + item.getAliasName());

            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // remove(Object) matches the entry through User's equals. Writing the
                    // shortened list back under "users" makes the deletion last beyond the popup.
                    list.remove(item);
                    notifyDataSetChanged();
                    HelperUtils.writeObject(RenvifenApplication.getRenvifenApp(), "users", list);
                }
            });
            return convertView;
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_netdisk_login_window;
    }

    @Override
    public void initViews() {
        // Replaces the static USM_URL with the "netDiskpath" preference, or a built-in default
        // when that preference is absent. Every request that login builds later uses this value.
        USM_URL = RenvifenApplication.getRenvifenApp().readValueFromPerference("netDiskpath",
                "http://192.168.1.84:8080/Renvifen_USM/",
                String.class);
        // Mode 0 is Context.MODE_PRIVATE.
        sharedPreferences = getSharedPreferences(NET_DISK_LOGIN_CONFIG,
                0);
        cancelLogin = (TextView) findViewById(R.id.cancel_login);

        mButLogin = (Button) findViewById(R.id.start);
        mEdtName = (CustomEdittext) findViewById(R.id.username);
        mEdtName.setMaxLenth(50);
        // Moves the cursor to the end of any text already in the field.
        mEdtName.setSelection(mEdtName.getText().length());
        mEdtPsd = (CustomEdittext) findViewById(R.id.userpsd);
        mEdtPsd.setMaxLenth(50);
        rememberUsername = (CheckBox) findViewById(R.id.remember_username);
        rememberPassword = (CheckBox) findViewById(R.id.remember_password);
        autoLogin = (CheckBox) findViewById(R.id.auto_login);
        listHistory = (Button) findViewById(R.id.list_history);
    }

    @Override
    public void initListeners() {
        cancelLogin.setOnClickListener(this);
        mButLogin.setOnClickListener(this);
        rememberUsername.setOnCheckedChangeListener(this);
        rememberPassword.setOnCheckedChangeListener(this);
        autoLogin.setOnCheckedChangeListener(this);
        listHistory.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A stored null or empty alias or password is shown as "". If the listeners are already
        // attached, each setChecked here also runs onCheckedChanged. For example, a saved user
        // with autoLogin true and rememberUserName false ends with all three boxes unchecked: the
        // last call unchecks the username box, and that clears the other two.
        User user = HelperUtils.readObject(RenvifenApplication.getRenvifenApp(), "loginUser", User.class);
        if (user != null) {
            mEdtName.setText(TextUtils.isEmpty(user.getAliasName()) ? "" : user.getAliasName());
            mEdtPsd.setText(TextUtils.isEmpty(user.getPasswrod()) ? "" : user.getPasswrod());
            autoLogin.setChecked(user.isAutoLogin());
            rememberPassword.setChecked(user.isRememberPassword());
            rememberUsername.setChecked(user.isRememberUserName());
            // handlerSuccess always saves loginOut as false, so a user stored by a successful
            // login here never triggers this automatic click. The click runs onClick with the
            // start button's id.
            if (user.isLoginOut() && user.isAutoLogin()) {
                mButLogin.performClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_login:
                finish();
                break;
            case R.id.list_history:
                loginHistory();
                // Shows the collapsed icon while the popup is open. The popup's dismiss listener
                // puts list_expand back.
                listHistory.setBackgroundResource(com.renvifen.sdk.R.drawable.list_collape);
                break;
            case R.id.start:
                login(mEdtName.getText().toString().trim(),
                        mEdtPsd.getText().toString().trim());
                break;
            default:
                break;
        }

    }

    private void loginHistory() {
        // When no history is stored (null), no popup is created. The popup is as wide as the
        // username field and drops down below it. A non-null background together with
        // setOutsideTouchable lets touches outside it dismiss it.
        LinkedList<User> users = HelperUtils.readObject(RenvifenApplication.getRenvifenApp(), "users", LinkedList.class);

        if (users != null) {
            View view = LayoutInflater.from(RenvifenApplication.getRenvifenApp()).inflate(R.layout.listview_layout, null);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(new UserAdapter(RenvifenApplication.getRenvifenApp(), users));
            popupWindow = new PopupWindow(view, mEdtName.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
            popupWindow.showAsDropDown(mEdtName,
                    0,
                    0);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    listHistory.setBackgroundResource(com.renvifen.sdk.R.drawable.list_expand);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // Picking an entry dismisses the popup and copies the alias, password and
                    // three flags into the form. It does not log in. Each setChecked can cascade
                    // through onCheckedChanged.
                    User user = (User) parent.getItemAtPosition(position);
                    if (user != null) {
                        mEdtName.setText(user.getAliasName());
                        mEdtPsd.setText(user.getPasswrod());
                        autoLogin.setChecked(user.isAutoLogin());
                        rememberPassword.setChecked(user.isRememberPassword());
                        rememberUsername.setChecked(user.isRememberUserName());
                    }
                }
            });
        }
    }

    /**
     * Builds the Toast inside a Runnable posted to mHandler, so the toast runs on that handler's
     * thread even when it is called from an HTTP callback.
     */
    public void toast(final Context context, final int id) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, id, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * <div class="zh-cn">
     * 登陆
     * </div>
     * 
     * @param name
     * @param password
     */
    private void login(String name, String password) {
        // Checks run in order: an empty name shows its message first, then an empty password. Only
        // when both are non-empty is a request sent. The caller trims the text, so a field holding
        // only spaces counts as empty.
        if (TextUtils.isEmpty(name)) {
            toast(RenvifenApplication.getRenvifenApp(),
                    com.renvifen.sdk.R.string.please_input_account);
        } else if (TextUtils.isEmpty(password)) {
            toast(RenvifenApplication.getRenvifenApp(),
                    com.renvifen.sdk.R.string.please_input_psw);
        } else {
            RequestParams params = new RequestParams();
            params.put("name",
                    name);
            params.put("password",
                    password);
            params.put("type", 1);
            // All three onFailure overloads end in handleFailed. All three onSuccess overloads
            // turn their body into a string for handlerSuccess, so every response shape goes
            // through one parsing path.
            HttpRequestHelper.postRequest(USM_URL + "getUser",
                    params,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode,
                                    headers,
                                    responseString,
                                    throwable);
                            handleFailed();
                        };

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            super.onFailure(statusCode,
                                    headers,
                                    throwable,
                                    errorResponse);
                            handleFailed();
                        };

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode,
                                    headers,
                                    throwable,
                                    errorResponse);
                            handleFailed();
                        };

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode,
                                    headers,
                                    response);
                            handlerSuccess(response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode,
                                    headers,
                                    response);
                            handlerSuccess(response.toString());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode,
                                    headers,
                                    responseString);
                            handlerSuccess(responseString);
                        }
                    });
        }
    }

    protected void handlerSuccess(String string) {
        // Success depends on a non-null userId in the parsed body, not on the HTTP status. A
        // response that parses to a User without a userId shows login_fail.
        User user = (User) JsonHelper.JsonToObject(string, User.class);
        if (user.getUserId() == null) {
            toast(RenvifenApplication.getRenvifenApp(),
                    com.renvifen.sdk.R.string.login_fail);
        } else {
            // Saves the trimmed field text and all three checkbox states to the preferences
            // whatever the boxes say. The remember flags only decide what goes into the saved User
            // object below.
            PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                    NET_DISK_LOGIN_USERNAME,
                    mEdtName.getText().toString().trim());
            PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                    NET_DISK_LOGIN_PASSWORD,
                    mEdtPsd.getText().toString().trim());
            PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                    NET_DISK_LOGIN_REMEMBER_USERNAME,
                    rememberUsername.isChecked());
            PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                    NET_DISK_LOGIN_REMEMBER_PASSWORD,
                    rememberPassword.isChecked());
            PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                    NET_DISK_LOGIN_AUTO_LOGIN,
                    autoLogin.isChecked());
            try {
                // Marks the user as logged in and copies the flags. A password or alias that is
                // not to be remembered is blanked, so initData later shows an empty field.
                user.setLoginOut(false);
                user.setAutoLogin(autoLogin.isChecked());
                user.setRememberPassword(rememberPassword.isChecked());
                user.setRememberUserName(rememberUsername.isChecked());
                if (!rememberPassword.isChecked()) {
                    user.setPasswrod("");
                }
                if (!rememberUsername.isChecked()) {
                    user.setAliasName("");
                }
                HelperUtils.writeObject(RenvifenApplication.getRenvifenApp(), "loginUser", user);
                LinkedList<User> users = HelperUtils.readObject(RenvifenApplication.getRenvifenApp(), "users", LinkedList.class);
                if (users == null) {
                    users = new LinkedList<User>();
                }
                // Only users whose name is remembered enter the history. An equal entry is removed
                // and the user is re-added at the front, so the newest login comes first and
                // appears once. For example, 10 entries plus a new user makes 11, and removeLast
                // brings it back to 10. Otherwise the list is written back unchanged, or empty if
                // none was stored.
                if (rememberUsername.isChecked()) {
                    if (users.contains(user)) {
                        users.remove(user);
                    }
                    users.addFirst(user);
                    if (users.size() > MAX_HISTORY) {
                        users.removeLast();
                    }
                }
                HelperUtils.writeObject(RenvifenApplication.getRenvifenApp(), "users", users);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while saving is rethrown unchecked, so navigation below does not
                // happen.
                throw new RuntimeException(e);
            }
            // Closes any dialog fragment registered under NetworkdiskWindow's canonical name, then
            // starts that activity. finish removes the login screen from the back stack.
            DialogMannager.getInstance().closeDialogFragmentByKey(NetworkdiskWindow.class.getCanonicalName());
            Intent intent = new Intent(this, NetworkdiskWindow.class);
            startActivity(intent);
            finish();
        }
    }

    protected void handleFailed() {
        toast(RenvifenApplication.getRenvifenApp(),
                com.renvifen.sdk.R.string.login_fail);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the rule autoLogin ⇒ rememberPassword ⇒ rememberUsername. CompoundButton calls the
        // listener only when a box's state really changes, so the cascades stop. For example,
        // checking autoLogin checks rememberUsername, then rememberPassword. rememberPassword's
        // own call finds rememberUsername already checked and fires nothing.
        User user = HelperUtils.readObject(this, "loginUser", User.class);
        switch (buttonView.getId()) {
            case R.id.remember_username:
                PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                        NET_DISK_LOGIN_REMEMBER_USERNAME,
                        rememberUsername.isChecked());
                if (!isChecked) {
                    // 【仅记住用户名】是其他两个功能的基础，如果取消用户名，勾选的其他两个功能将取消。
                    rememberPassword.setChecked(false);
                    autoLogin.setChecked(false);
                }
                // A User is written only when none is stored, and it carries only this box's flag.
                // Nested calls also see null and write first, so the outermost box's object is the
                // one kept. An already stored user is left unchanged here.
                if (user == null) {
                    user = new User();
                    user.setRememberUserName(isChecked);
                    HelperUtils.writeObject(this, "loginUser", user);
                }
                break;
            case R.id.remember_password:
                PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                        NET_DISK_LOGIN_REMEMBER_PASSWORD,
                        rememberPassword.isChecked());
                if (isChecked) {
                    // 【记住密码】一定会自动勾选【记住用户名】
                    rememberUsername.setChecked(true);
                } else {
                    // 如果【记住密码】没有勾选，【自动登录】将无法勾选
                    autoLogin.setChecked(false);
                }
                if (user == null) {
                    user = new User();
                    user.setRememberPassword(isChecked);
                    HelperUtils.writeObject(this, "loginUser", user);
                }
                break;
            case R.id.auto_login:
                PerferenceSettingHelperUtils.writeValueToPerference(sharedPreferences,
                        NET_DISK_LOGIN_AUTO_LOGIN,
                        autoLogin.isChecked());
                if (isChecked) {
                    // 【自动登录】一定会自动勾选【记住用户名】和【记住密码】
                    rememberUsername.setChecked(true);
                    rememberPassword.setChecked(true);
                }
                if (user == null) {
                    user = new User();
                    user.setAutoLogin(isChecked);
                    HelperUtils.writeObject(this, "loginUser", user);
                }
                break;
        }

    }

    /**
     * Returns false, so no message is handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Hides the soft keyboard after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        HelperUtils.hideSoftInput(this);
    }

}
