/*
 * Hosts an embedded web page in the student client. initViews reads the page type and URL from the
 * launching intent and wires the back and refresh buttons. It then calls initWeb, which builds the
 * web view once and loads the address that getWeb returns. Pages reach native code through the
 * ncall bridge, which onNCall dispatches. Native data arrives as bus events of type 2 and runs in
 * the page as JavaScript. Registration with the activity manager and the event bus happens in
 * initViews and is undone in onDestroy, which also tears down the view.
 */
package com.valdetra.studentclient.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.JsNativeCommonManager;
import com.valdetra.studentclient.events.AndroidDataEvent;
import com.valdetra.studentclient.webview.WebViewJavaScriptFunction;
import com.valdetra.studentclient.webview.X5WebView;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

//网页
public class TrainActivity extends ActivityBase {

    /**
     * Stays -1 until the intent supplies "web_type". Only the value 4 makes getWeb return a URL
     * and shows the back bar.
     */
    private int nWebType = -1;
    private String webUrl = "";
    /**
     * Created in initWeb and set to null in onDestroy. The refresh listener and the event handler
     * check for null, so they do nothing once the view is destroyed.
     */
    private X5WebView webView = null;
    private ViewGroup mViewParent = null;
    /**
     * Created on the thread that constructs the activity, normally the main thread. Bridge calls
     * use it to move UI work onto that thread.
     */
    private Handler mhandler = new Handler();

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.web_train_layout;
    }

    @Override
    public void initViews() {
        //隐藏屏幕虚拟按键
        PhysicsConrolService.showSystemNavigateBar(false);
        //保存Action，用来更新数据
        AppActivityMannager.getInstance().addActivity(this);
        //注册事件管理器
        BusProvider.getInstance().register(this);

        // If the intent has no extras, getExtras returns null and the exception is caught, so the
        // type stays -1 and the URL stays empty. A missing key gives 0 for the type and null for
        // the URL.
        try {
            nWebType = getIntent().getExtras().getInt("web_type");
            webUrl = getIntent().getExtras().getString("web_url");
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView return_back = findViewById(com.renvifen.sdk.R.id.return_back);
        if (return_back != null) {
            return_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppActivityMannager.getInstance().finishActivity(TrainActivity.class);
                }
            });
        }


        TextView web_refresh = findViewById(R.id.web_refresh);
        if (web_refresh != null) {
            web_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView != null) {
                        // Reloads from getWeb rather than from the view's current address, so any
                        // navigation inside the page is lost on refresh.
                        String szurl = getWeb();
                        webView.loadUrl(szurl);
                    }
                }
            });
        }


        RelativeLayout layout = findViewById(R.id.layout_back);
        if (layout != null) {
            // Uses the same type-4 test as getWeb, so the bar shows only when a URL is loaded.
            if (nWebType == 0x04) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        // Must run after the extras are read, because initWeb loads the result of getWeb.
        initWeb();
    }

    /**
     * Reached from the page's jsBackMain call through mhandler. Only the positive button finishes
     * the activity; cancelling or dismissing the dialog keeps the page open.
     */
    public void onFragmentBack() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(com.renvifen.sdk.R.string.tips);
        builder.setCancelable(true);
        builder.setMessage(com.renvifen.sdk.R.string.tougne_warn_exit);
        builder.setPositiveButton(com.renvifen.sdk.R.string.exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppActivityMannager.getInstance().finishActivity(TrainActivity.class);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //反注册事件管理器
        BusProvider.getInstance().unregister(this);
        //清除Action
        AppActivityMannager.getInstance().removeActivity(this);
        // Loading is stopped and children are removed before destroy, and the reference is cleared
        // afterwards so later callbacks see null.
        if (webView != null) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Runs on every destroy, whether or not the web view was ever created.
        JsNativeCommonManager.stopAll();
    }

    @Override
    public void finish() {
        // finish also removes the activity from the manager, and onDestroy removes it again later,
        // so removeActivity is called twice for one close.
        super.finish();
        HelperUtils.hideSoftInput(this);
        //清除Action
        AppActivityMannager.getInstance().removeActivity(this);
        //切换课堂模式
        HelperUtils.switchPresentType(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the system back never closes the page. Leaving goes through
        // return_back or the jsBackMain dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 消息通知
     *
     * @param event
     */
    @Subscribe
    public void androidDataEvent(AndroidDataEvent event) {
        if (event != null) {
            int ntype = event.getType();
            // Only type 2 is handled, and its data is treated as a script. For example, data
            // "show(1)" becomes "javascript:show(1)".
            if (2 == ntype) {
                String szdata="javascript:"+event.getData();
                if (webView != null) {
                    // 4.3 以下用 loadUrl 执行脚本
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        webView.loadUrl(szdata);
                    } else {
                        // 在该方法调用js中的方法
                        webView.evaluateJavascript(szdata, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    }
                }
            }
        }
    }


    public void initWeb() {
        // mViewParent doubles as a built-once flag. A second call skips construction and only
        // reloads the URL.
        if (mViewParent == null) {
            mViewParent = findViewById(R.id.webView1);
            webView = new X5WebView(this, null);
            mViewParent.addView(webView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webView.setWebChromeClient(new WebChromeClient() {
                // Android 3.0 以下使用此方法接收上传图片回调
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                }

                //Android 3.0 以上使用此方法接收上传图片回调
                public void openFileChooser(ValueCallback<Uri> uploadMsgs) {

                }

                //Android 4.0 使用此方法接收上传图片回调
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                }
                @Override
                //5.0+调用此方法进行上传
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    return true;
                }
            });

            // The page calls RenvifenAndroid.ncall(name, arg). Only ncall carries
            // @JavascriptInterface, so it is the one method the page can invoke.
            webView.addJavascriptInterface(new WebViewJavaScriptFunction() {

                @Override
                public void onJsFunctionCalled(String tag) {

                }

                @JavascriptInterface
                public String ncall(String funcname, String arg) {
                    return onNCall(funcname, arg);
                }
            }, "RenvifenAndroid");
            // Replaces the default user agent entirely rather than appending to it.
            webView.getSettings().setUserAgentString("exsoftandroid;noduoping;version3");
        }
        String szurl = getWeb();
        // Loads an empty address when the type is not 4.
        webView.loadUrl(szurl);
    }

    /**
     * Returns a JSON string on success or an "err:" string on failure. For example, "jsBackMain"
     * returns "{}" at once and the dialog appears later on the handler thread. Another name with
     * arg "abc" fails JSON parsing and gives "err:invalid arg". A null result from the manager
     * gives "err:not impl". A null funcname throws inside equals and ends as "err:run".
     */
    private String onNCall(String funcname, String arg) {
        String szret="";
        try {
           if(funcname.equals("jsBackMain")) {
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFragmentBack();
                    }
                });
                JSONObject jret = new JSONObject();
                szret = jret.toString();
            } else if (funcname.equals("playrecord")) {
               mhandler.post(new Runnable() {
                   @Override
                   public void run() {
                       // Passes the raw arg, unparsed, as a type 3 event, so the handler above
                       // ignores it.
                       BusProvider.getUIInstance().post(new AndroidDataEvent(3, arg));
                   }
               });
               JSONObject jret = new JSONObject();
               szret = jret.toString();
           } else {
               try {
                   JSONObject jo = new JSONObject(arg);
                   JSONObject jret = JsNativeCommonManager.jsCallJson(funcname, jo);
                   if (jret != null) {
                       szret = jret.toString();
                   } else {
                       szret = "err:not impl";
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
                   szret = "err:invalid arg";
               }
           }
        } catch (Exception e) {
            e.printStackTrace();
            szret = "err:run";
        }
        return szret;
    }

    private String getWeb() {
        String szurl = "";
        if (nWebType == 0x04) {
            szurl = webUrl;
        }
        return szurl;
    }
}
