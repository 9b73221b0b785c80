/*
 * Runs the install screen, which asks a download service to fetch and install the listed apps and
 * shows each app's progress. onCreate calls initData to set up a row and a download URL for each
 * app that is not yet installed and to start both timeout timers; requestDownload then hands the
 * URL list to the service. Progress arrives as broadcasts through AppDownloadReceiver, registered
 * in onResume, which updates the rows, cancels the timers and sets mIsDownloadCompleteFlag. Rows
 * are looked up by resource names built from each app id (app_install_N, app_complete_N,
 * app_install_text_N, app_install_progress_N). The timeout dialogs and the next button both lead
 * to GuidePageOneActivity.
 */
package com.priralio.onetouchapp.activity.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;
import com.priralio.onetouchapp.util.DeviceUtils;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 앱 다운로드 / 설치 화면
 *
 */
public class InstallPageActivity extends BaseActivity{

    /**
     * Delays in milliseconds. The start timer fires after 10 s unless DOWNLOAD_START has arrived,
     * and the install timer after 60 s unless an INSTALL_COMPLETE finds every listed app
     * installed.
     */
    private static final int START_TIMEOUT = 10000;
    private static final int INSTALL_TIMEOUT = 60000;
    /**
     * Selectors passed to runTimer, timeoutMsg and stopTimer. Any value other than
     * TIMER_TYPE_START is treated as the install timer.
     */
    private static final int TIMER_TYPE_START = 1000;
    private static final int TIMER_TYPE_INSTALL = 2000;

    /**
     * Created and registered on the first onResume and unregistered only in onDestroy, so
     * broadcasts keep arriving while the activity is paused.
     */
    private AppDownloadReceiver mAppDownloadReceiver = null;

    /**
     * Filled together by initData, one URL per entry in mAppInfos. The receiver matches broadcast
     * PIDs against mAppInfos.
     */
    private ArrayList<String> mDDUrls = new ArrayList<String>();
    private ArrayList<AppInfo> mAppInfos = new ArrayList<AppInfo>();

    private TextView mDescriptionTV = null;
    private Timer mStartTimer = null;
    private Timer mInstallTimer = null;
    /**
     * Loopers of the two timer threads, stored so that onDestroy on the main thread can quit them.
     * They are volatile because the timer threads write them.
     */
    private volatile Looper mStartLooper = null;
    private volatile Looper mInstallLooper = null;
    private String mPackageName = null;

    /**
     * Set by the DOWNLOAD_START broadcast. The start timer task reads it before showing its
     * dialog.
     */
    private boolean mIsDownloadStart = false;
    /**
     * Base64 text of the URL prefix. initData decodes it for each app and appends the query
     * parameters.
     */
    private byte[] mUrl = "aHR0cDovL2FkcC5lei1pLmNvLmtyL2FkcC9kZHVybC5sZ3Q/".getBytes();
    /**
     * Decides what the next button does. It becomes true when initData finds five apps already
     * installed, or when an INSTALL_COMPLETE leaves every listed app installed.
     */
    private boolean mIsDownloadCompleteFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.install_page));

        // Cached because every row lookup resolves ids by name within this package.
        mPackageName = getPackageName();
        initView();
        initData();
        // The order matters: requestDownload sends mDDUrls, which initData fills.
        requestDownload();
    }

    @Override
    protected void onResume() {
        // Guard so that repeated resumes don't register a second receiver.
        if(mAppDownloadReceiver == null) {
            mAppDownloadReceiver = new AppDownloadReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("android.lgt.intent.event.DOWNLOAD_START");
            mIntentFilter.addAction("android.lgt.intent.event.DOWNLOAD_COMPLETE");
            mIntentFilter.addAction("android.lgt.intent.event.INSTALL_COMPLETE");
            registerReceiver(mAppDownloadReceiver, mIntentFilter);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending timeouts are cancelled first so that no dialog task fires after the activity is
        // gone.
        stopTimer(TIMER_TYPE_START);
        stopTimer(TIMER_TYPE_INSTALL);
        // A fired timeout keeps its dialog's looper running on the timer thread until here.
        if(mStartLooper != null) {
            mStartLooper.quit();
        }
        if(mInstallLooper != null) {
            mInstallLooper.quit();
        }

        if(mAppDownloadReceiver != null) {
            unregisterReceiver(mAppDownloadReceiver);
            mAppDownloadReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = null;
        // Pad devices go back to InstallGuideActivity and all others to InstallGuideActivity2.
        // This screen finishes either way.
        if((mApplication.DeviceType == Consts.DEVICE_TYPE_PAD)) {
            intent = new Intent(mContext, InstallGuideActivity.class);
        } else {
            intent = new Intent(mContext, InstallGuideActivity2.class);
        }
        startActivity(intent);
        finish();
    }

    // initialize
    private void initView() {
        mDescriptionTV = (TextView) findViewById(R.id.install_description);
    }

    /**
     * marks installed / unsupported apps and builds the download URL list for the rest
     */
    private void initData() {
        mDDUrls.clear();

        int installedCount = 0;
        // the last app info entry is skipped
        int size = (AppInfoManager.getInstance().getAppInfos(mContext).length - 1);
        for(int idx = 0 ; idx < size ; idx++) {
            AppInfo appInfo = AppInfoManager.getInstance().getAppInfos(mContext)[idx];

            // An installed app gets its row hidden and the completed text shown, and gets no URL.
            if(AppInfoManager.getInstance().isInstalledAPP(mContext, appInfo.getPackageName())) {
                int linearLayoutId = getResources().getIdentifier("app_install_" + appInfo.getAppId(), "id", mPackageName);
                LinearLayout installLinearLayout = (LinearLayout) findViewById(linearLayoutId);
                installLinearLayout.setVisibility(View.INVISIBLE);
                int textViewId = getResources().getIdentifier("app_complete_" + appInfo.getAppId(), "id", mPackageName);
                TextView completeTextView = (TextView) findViewById(textViewId);
                if(completeTextView != null) {
                    String strMsg = getResources().getString(R.string.install_page_install_completed);
                    completeTextView.setText(strMsg);
                    completeTextView.setVisibility(View.VISIBLE);
                }
                installedCount++;
                // Once five apps are found installed, the method returns with the flag set. No
                // timers start and no later entries are examined.
                if(installedCount == 5) {
                    mIsDownloadCompleteFlag = true;
                    return;
                }
                continue;
            }


            // App id 1 is listed only when PrefUtils reports dual screen support, and app id 0 is
            // left out on devices matched by DeviceUtils.isOld070play. An app left out this way
            // shows the no-support text. The continue sits inside the null check, so if the
            // complete text view is missing, the app is still added for download.
            if(appInfo.getAppId() == 1) {
                if(!PrefUtils.isSupportDualScreen(mContext)) {
                    int linearLayoutId = getResources().getIdentifier("app_install_" + appInfo.getAppId(), "id", mPackageName);
                    LinearLayout linearLayout = (LinearLayout) findViewById(linearLayoutId);
                    linearLayout.setVisibility(View.INVISIBLE);
                    int textViewId = getResources().getIdentifier("app_complete_" + appInfo.getAppId(), "id", mPackageName);
                    TextView completeTextView = (TextView) findViewById(textViewId);
                    if(completeTextView != null) {
                        String strNoSupport = getResources().getString(R.string.install_page_no_support);
                        completeTextView.setText(strNoSupport);
                        completeTextView.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
            } else if(appInfo.getAppId() == 0) {
                if(DeviceUtils.isOld070play(mContext))  {
                    int linearLayoutId = getResources().getIdentifier("app_install_" + appInfo.getAppId(), "id", mPackageName);
                    LinearLayout linearLayout = (LinearLayout) findViewById(linearLayoutId);
                    linearLayout.setVisibility(View.INVISIBLE);
                    int textViewId = getResources().getIdentifier("app_complete_" + appInfo.getAppId(), "id", mPackageName);
                    TextView completeTextView = (TextView) findViewById(textViewId);
                    if(completeTextView != null) {
                        String strNoSupport = getResources().getString(R.string.install_page_no_support);
                        completeTextView.setText(strNoSupport);
                        completeTextView.setVisibility(View.VISIBLE);
                        continue;
                    }
                }
            }
            // Each URL is the decoded prefix followed by PID=<pid>&IS_COMMON=Y&P_CNT=1&CTN=<phone
            // number>&MODEL=<Build.MODEL>&ANDROID_VERSION=<SDK_INT>, ending in ANDROID_VERSION=19
            // on API level 19, for example. Both lists grow together, so index idx in mAppInfos
            // matches index idx in mDDUrls.
            mAppInfos.add(appInfo);
            String url = new String(Base64.decode(mUrl, Base64.DEFAULT));
            StringBuilder ddUrl = new StringBuilder(url);
            ddUrl.append("PID=").append(appInfo.getPid()).append("&").append("IS_COMMON=Y").append("&")
                    .append("P_CNT=1").append("&").append("CTN=").append(DeviceUtils.getPhoneNumber(mContext)).append("&")
                    .append("MODEL=").append(Build.MODEL).append("&")
                    .append("ANDROID_VERSION=").append(Build.VERSION.SDK_INT);
            mDDUrls.add(ddUrl.toString());

            // The row of each app to download is made visible and its complete text hidden, ready
            // for the receiver's updates.
            int linearLayoutId = getResources().getIdentifier("app_install_" + appInfo.getAppId(), "id", mPackageName);
            LinearLayout linearLayout = (LinearLayout) findViewById(linearLayoutId);
            linearLayout.setVisibility(View.VISIBLE);

            int textViewId = getResources().getIdentifier("app_complete_" + appInfo.getAppId(), "id", mPackageName);
            TextView completeTextView = (TextView) findViewById(textViewId);
            completeTextView.setVisibility(View.INVISIBLE);
        }

        // Both timers start together here. DOWNLOAD_START stops the start timer, and an
        // INSTALL_COMPLETE that finds every listed app installed stops the install timer.
        runTimer(TIMER_TYPE_START);
        runTimer(TIMER_TYPE_INSTALL);
    }

    /**
     * request download to DD server
     */
    private void requestDownload() {
        // An empty list means nothing needs downloading, so no service is started and the
        // description says the apps are installed.
        if(mDDUrls.size() > 0) {
            // The whole URL list goes in one intent under URLLIST. The network extra depends on
            // the current state: NO_3G_ROUTE=true on Wi-Fi, PROXY=NO_PROXY otherwise.
            Intent intent = new Intent(Intent.ACTION_RUN, Uri.parse("omadownload://"));
            intent.putExtra("URLLIST", mDDUrls);
            if(NetStateManager.getInstance().getmCurrentState() == NetStateManager.CONNECTIVITY_WIFI) {
                intent.putExtra("NO_3G_ROUTE", true);
            } else {
                intent.putExtra("PROXY", "NO_PROXY");
            }
            startService(intent);
        } else {
            mDescriptionTV.setText(R.string.install_page_installed_description);
        }
    }

    /**
     * run time out timer(start or Install)
     * @param type start / install
     */
    public void runTimer(final int type) {
        if(type == TIMER_TYPE_START) {
            // A non-null timer means one is already scheduled, so another call does nothing until
            // stopTimer clears the field.
            if(mStartTimer == null) {
                mStartTimer = new Timer();
                mStartTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's own thread, which needs a Looper for the
                        // dialog shown by timeoutMsg. Looper.loop then blocks that thread until
                        // onDestroy quits the looper.
                        Looper.prepare();
                        mStartLooper = Looper.myLooper();
                        // The flag is checked again when the task fires. If DOWNLOAD_START has
                        // already set it, the task only sits in its loop.
                        if(!mIsDownloadStart) {
                            timeoutMsg(type);
                        }
                        Looper.loop();
                    }
                }, START_TIMEOUT);
            }
        } else {
            if(mInstallTimer == null) {
                mInstallTimer = new Timer();
                mInstallTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        mInstallLooper = Looper.myLooper();
                        // Unlike the start task, the install task shows its dialog without
                        // checking any flag. Only a stopTimer call before the delay ends keeps it
                        // from firing.
                        timeoutMsg(type);
                        Looper.loop();
                    }
                }, INSTALL_TIMEOUT);
            }
        }
    }

    /**
     * alert timeout
     * @param type start / install
     */
    public void timeoutMsg(int type) {
        // Any dialog already showing, such as the next-button prompt, is closed so that only the
        // timeout dialog remains.
        DialogUtils.close(mDialog);

        // The two dialogs differ only in their message. Confirming either one closes it, opens
        // GuidePageOneActivity and finishes this screen.
        if(type == TIMER_TYPE_START) {
            mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.install_page_download_start_error, R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                    Intent intent = new Intent(mContext, GuidePageOneActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, false);
        } else {
            mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.install_page_install_timeout, R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.close(mDialog);
                    Intent intent = new Intent(mContext, GuidePageOneActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, false);
        }
    }

    /**
     * stop timer(start or install)
     * @param type start / install
     */
    public void stopTimer(int type) {
        // cancel drops the scheduled task, and clearing the field lets runTimer schedule a new
        // one.
        if(type == TIMER_TYPE_START) {
            if(mStartTimer != null) {
                mStartTimer.cancel();
                mStartTimer = null;
            }
        } else {
            if(mInstallTimer != null) {
                mInstallTimer.cancel();
                mInstallTimer = null;
            }
        }
    }

    /**
     * Only next_btn is handled. When the installs are done it goes straight to
     * GuidePageOneActivity; otherwise it first shows a prompt whose confirm button leads to the
     * same page.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                if(mIsDownloadCompleteFlag) {
                    Intent intent = new Intent(mContext, GuidePageOneActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.install_page_next_popup_msg, R.string.alert_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.close(mDialog);
                            Intent intent = new Intent(mContext, GuidePageOneActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields and views directly. Because the
     * receiver is registered without a handler, onReceive runs on the main thread.
     */
    public class AppDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("ACTION : " + intent.getAction());
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            // DOWNLOAD_START marks every listed app as downloading and switches its progress bar
            // to indeterminate with the download background.
            if("android.lgt.intent.event.DOWNLOAD_START".equals(action)) {
                // DownLoad Start
                mIsDownloadStart = true;
                // Only the start timeout is stopped here; the install timeout keeps running.
                stopTimer(TIMER_TYPE_START);
                mDescriptionTV.setText(R.string.install_page_start_description);
                for(int idx = 0 ; idx < mAppInfos.size() ; idx++) {
                    AppInfo appInfo = mAppInfos.get(idx);

                    // set the textView TEXT - download
                    int textviewId = getResources().getIdentifier("app_install_text_" + appInfo.getAppId(), "id", mPackageName);
                    TextView textview = (TextView) findViewById(textviewId);
                    if(textview != null) {
                        textview.setText(R.string.install_page_download);
                    }

                    // set the ProgressBar - Indeterminate mode
                    int id = mContext.getResources().getIdentifier("app_install_progress_" + appInfo.getAppId(), "id", mPackageName);
                    ProgressBar progressBar = (ProgressBar) findViewById(id);
                    if(progressBar != null) {
                        progressBar.setIndeterminate(true);
                        progressBar.setBackgroundResource(OneTouchUtils.getContentView(mContext, R.drawable.download_down));
                    }
                }
            } else if("android.lgt.intent.event.DOWNLOAD_COMPLETE".equals(action)) {
                if(bundle != null) {
                    String resultCode = bundle.getString("ResultCode");
                    String pid = bundle.getString("PID");
                    LogUtil.d("ResultCode : " + resultCode);
                    LogUtil.d("PATH : " + bundle.getString("PATH"));
                    LogUtil.d("TITLE : " + bundle.getString("TITLE"));
                    LogUtil.d("PID : " + bundle.getString("PID"));
                    // DownLoad Complete
                    if("00".equals(resultCode)) {
                        for(int idx = 0 ; idx < mAppInfos.size() ; idx++) {
                            AppInfo appInfo = mAppInfos.get(idx);
                            if(appInfo.getPid().equals(pid)) {
                                // change downloading to installing
                                int textviewId = getResources().getIdentifier("app_install_text_" + appInfo.getAppId(), "id", mPackageName);
                                TextView textview = (TextView) findViewById(textviewId);
                                if(textview != null) {
                                    textview.setText(R.string.install_page_install);
                                }
                                break;
                            }
                        }
                    }

                }
            } else if("android.lgt.intent.event.INSTALL_COMPLETE".equals(action)) {
                // Install Complete
                boolean complete = true;
                if(bundle != null) {
                    String resultCode = bundle.getString("ResultCode");
                    ArrayList<String> pidList = bundle.getStringArrayList("PIDLIST");
                    int productcnt = bundle.getInt("PRODUCTCNT");
                    LogUtil.d("ResultCode : " + resultCode);
                    LogUtil.d("PIDLIST : " + (pidList != null ? pidList.get(0) : null));
                    LogUtil.d("PRODUCTCNT : " + productcnt);

                    // Only the first PID in PIDLIST is used. Without a list, pid stays empty and
                    // no row matches, yet the installed check below still runs.
                    String pid = "";
                    if(pidList != null) {
                        pid = pidList.get(0);
                    }
                    for(int idx = 0 ; idx < mAppInfos.size() ; idx++) {
                        AppInfo appInfo = mAppInfos.get(idx);
                        if(appInfo != null && appInfo.getPid().equals(pid)) {
                            int linearLayoutId = getResources().getIdentifier("app_install_" + appInfo.getAppId(), "id", mPackageName);
                            LinearLayout installLinearLayout = (LinearLayout) findViewById(linearLayoutId);
                            if(installLinearLayout != null) {
                                installLinearLayout.setVisibility(View.INVISIBLE);
                            }
                            // status text change
                            int textviewId = getResources().getIdentifier("app_complete_" + appInfo.getAppId(), "id", mPackageName);
                            TextView completeTextView = (TextView) findViewById(textviewId);
                            if(completeTextView != null) {
                                StringBuilder status = new StringBuilder();
                                status.append(appInfo.getName());
                                // The row text is the app name followed by the complete string
                                // when ResultCode is "00", or by the failed string otherwise.
                                if("00".equals(resultCode)) {
                                    status.append(getString(R.string.install_page_install_complete));
                                } else {
                                    status.append(getString(R.string.install_page_install_faild));
                                }
                                completeTextView.setText(status.toString());
                                completeTextView.setVisibility(View.VISIBLE);
                            }
                        }

                        if(!AppInfoManager.getInstance().isInstalledAPP(mContext, appInfo.getPackageName())) {
                            complete = false;
                        }
                    }

                    // When all are installed, the next button goes straight on and the install
                    // timeout is cancelled. A broadcast without a bundle changes nothing.
                    if(complete) {
                        mDescriptionTV.setText(R.string.install_page_complete_description);
                        mIsDownloadCompleteFlag = true;
                        stopTimer(TIMER_TYPE_INSTALL);
                    }
                }
            }
        }
    }
}
