/*
 * Runs an external platform's login page in a WebView and turns its result into a local sign-in
 * step. initData() reads the platform id and an optional follow-up activity with its extras from
 * the launching intent. initViews then builds the login URL from the configured platform base URL,
 * forum key, device IMSI and IMEI, and share URL, and loads it through fillWebViewPage. The
 * WebViewClient watches each page start: on a success.jsp page from the platform host, the decoded
 * query is parsed into a UserInfoModel. A fail.jsp page or a parse failure shows a warning and
 * closes the screen, while a parsed user is forwarded and all UserLoginFragmentActivity screens
 * are finished along with this one.
 */
package com.brasanix.base.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brasanix.android.db.McShareSharedPreferencesDB;
import com.brasanix.base.android.constant.MCConstant;
import com.brasanix.base.android.ui.activity.fragmentActivity.UserLoginFragmentActivity;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.forum.android.model.UserInfoModel;
import com.brasanix.forum.android.service.impl.UserServiceImpl;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.forum.android.util.PhoneUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

public class PlatformLoginActivity extends BaseActivity implements MCConstant {
    private ImageButton backBtn;
    private ImageButton refreshBtn;
    private RelativeLayout mcForumLoadingbox;
    private MCProgressBar progressBar;
    private WebView platformWebView;

    private String TAG = "PlatformLoginActivity";

    /**
     * Platform id sent in the login URL and passed on to AuthorizationSuccActivity; it is 0 when
     * the intent lacks it.
     */
    private long platformId;
    private String jsonStr;
    private UserInfoModel userInfoModel;
    /**
     * Optional activity to open after login, taken from the intent's "tag" extra together with
     * goParam; when it is null, no target is opened.
     */
    private Class<?> goToActivityClass;
    private HashMap<String, Serializable> goParam;

    /**
     * Installs the client before loading, so the very first navigation is already watched.
     */
    protected void fillWebViewPage(String url) {
        platformWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // the query part may carry access tokens, so it is left out of the log
                MCLogUtil.i(TAG, "url = " + (url == null ? null : url.split("\\?")[0]));

                // The success page is accepted only when its host matches the configured platform
                // host, while fail.jsp is acted on from any host. Both checks look for the name
                // anywhere in the URL, query included.
                if (url != null && url.indexOf("success.jsp") > -1 && isPlatformPage(url)) {

                    try {
                        URL aURL = new URL(url);
                        // The whole query string is taken as the JSON payload. A URL without a
                        // query gives null, which URLDecoder rejects with an exception, so it
                        // lands in the failure branch below.
                        jsonStr = aURL.getQuery();
                        jsonStr = URLDecoder.decode(jsonStr, "UTF-8");
                        MCLogUtil.i(TAG, "jsonStr received");
                    } catch (Exception e) {
                        Toast.makeText(
                                PlatformLoginActivity.this,
                                getResources()
                                        .getString(
                                                resource.getStringId("mc_forum_platform_bind_fail_warn")),
                                Toast.LENGTH_SHORT).show();  
                        back();
                        return;
                    }

                    // A null model from the parser is handled like a failed bind in the else
                    // branch.
                    userInfoModel = new UserServiceImpl(PlatformLoginActivity.this).parseOpenplatformUserInfo(jsonStr);
                    if (userInfoModel != null) {
                        if (userInfoModel.isRegister()) {
                            //去填写信息
                            Intent intent = new Intent(PlatformLoginActivity.this,
                                    AuthorizationSuccActivity.class);
                            // The follow-up target and its extras are passed on to
                            // AuthorizationSuccActivity only when a target was given.
                            if(goToActivityClass != null){
                                intent.putExtra("tag", goToActivityClass);
                                intent.putExtra("goParam", goParam);
                            }
                            intent.putExtra("userInfoModel", userInfoModel);
                            intent.putExtra("platformId", platformId);
                            startActivity(intent);
                            UserLoginFragmentActivity.finishAll();
                            back();
                            
                        } else {
                            //进栏目
                            if(goToActivityClass != null){
                                goToTargetActivity();
                                
                            }
                            UserLoginFragmentActivity.finishAll();
                            back();
                        }
                    } else {
                        Toast.makeText(
                                PlatformLoginActivity.this,
                                getResources().getString(
                                        resource.getStringId("mc_forum_platform_bind_fail_warn")),
                                Toast.LENGTH_SHORT).show();
                        back();
                    }

                } else if (url != null && url.indexOf("fail.jsp") > -1) {
                    Toast.makeText(
                            PlatformLoginActivity.this,
                            getResources().getString(
                                    resource.getStringId("mc_forum_platform_bind_fail_warn")),
                            Toast.LENGTH_SHORT).show();
                    back();
                } else {
                    // Any page start that is neither the success nor the fail page shows the
                    // loading box, and onPageFinished hides it again.
                    showLoading();
                }
            }

        });
        platformWebView.loadUrl(url);
    }

    /**
     * Compares hosts case-insensitively against the host of the platform base URL resource; a
     * malformed URL on either side counts as not the platform.
     */
    private boolean isPlatformPage(String url) {
        try {
            String base = getResources().getString(
                    resource.getStringId("mc_forum_domain_platforum_url"));
            String host = new URL(url).getHost();
            return host != null && host.equalsIgnoreCase(new URL(base).getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * Copies every goParam entry into the new intent as an extra under the same key; a null
     * goParam opens the target with no extras.
     */
    protected void goToTargetActivity() {
        if (goToActivityClass != null) {
            Intent newIntent = new Intent(PlatformLoginActivity.this, goToActivityClass);
            if (goParam != null){
                for (Iterator<String> it = goParam.keySet().iterator(); it.hasNext();) {
                    String key = it.next();
                    newIntent.putExtra(key, goParam.get(key));
                }
            }
            startActivity(newIntent);
        }
    }

    protected void hideLoading() {
        mcForumLoadingbox.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // Missing extras give 0 and nulls. The casts assume "tag" holds a Class and "goParam" a
        // HashMap, and any other type throws ClassCastException.
        if (intent != null) {
            platformId = intent.getLongExtra("platformId", 0);
            goToActivityClass = (Class<?>)intent.getSerializableExtra("tag");
            goParam = (HashMap<String, Serializable>)intent.getSerializableExtra("goParam");
        }
    }

    /**
     * Builds the views first when they do not exist yet, then clears the WebView's content and
     * back history so a reload does not keep the previous page, and loads the login URL for the
     * given platform. The refresh button calls it again with the current platformId.
     */
    public void initData(long platformId) {
        if (platformWebView == null) {
            initViews();
        }
        this.platformId = platformId;

        platformWebView.clearView();
        platformWebView.clearHistory();

        String currentForumKey = SharedPreferencesDB.getInstance(PlatformLoginActivity.this)
                .getForumKey();
        String imsi = PhoneUtil.getIMSI(PlatformLoginActivity.this);
        String imei = PhoneUtil.getIMEI(PlatformLoginActivity.this);
        String shareUrl = McShareSharedPreferencesDB.getInstance(PlatformLoginActivity.this).getShareUrl();

        // The path is appended directly to the base URL resource, so that resource must end with a
        // slash; parameter values are appended as they are.
        String platformUrl = getResources().getString(
                resource.getStringId("mc_forum_domain_platforum_url"))
                + "wb/login.do?platformId="
                + platformId + "&forumKey=" + currentForumKey + "&imsi=" + imsi + "&imei=" + imei
                + "&version=1.0.1" + "&shareUrl=" + shareUrl;
        fillWebViewPage(platformUrl);
    }

    @Override
    protected void initViews() {
        setContentView(resource.getLayoutId("mc_forum_platform_webview"));
        backBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_back_btn"));
        refreshBtn = (ImageButton) findViewById(resource.getViewId("mc_forum_web_refresh_btn"));

        platformWebView = (WebView) findViewById(resource.getViewId("mc_forum_webview"));

        mcForumLoadingbox = (RelativeLayout) findViewById(resource
                .getViewId("mc_forum_loading_box"));

        progressBar = (MCProgressBar) findViewById(resource.getViewId("mc_forum_web_progressbar"));

        // JavaScript is turned on for the platform page. initViews ends by loading that page, so
        // platformId must already hold the intent value from initData().
        platformWebView.getSettings().setJavaScriptEnabled(true);
        platformWebView.requestFocus(View.FOCUS_DOWN);
        initData(platformId);
    }

    @Override
    protected void initWidgetActions() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                initData(platformId);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void showLoading() {
        mcForumLoadingbox.setVisibility(View.VISIBLE);
        progressBar.show();
    }
}
