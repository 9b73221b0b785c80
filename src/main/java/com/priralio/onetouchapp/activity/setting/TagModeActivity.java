/*
 * Lets the user choose which tag mode is stored in preferences: the default choice, written as 98,
 * or an individual app picked from a dialog list. Each time the screen starts, initData reads the
 * stored mode, sets the two radio images and the app-name label, and rebuilds the shared mItems
 * list that both the adapter and the picker dialog read. onClick drives the flow. The default
 * choice writes 98 at once, while the individual choice opens the picker and then either a
 * confirmation or a Play Store dialog, and only the confirmation writes the chosen app id. The
 * tagMode field holds the mode as last loaded or confirmed, and onBackPressed compares it with the
 * stored value to decide whether to warn before returning to the settings screen.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouch.framework.util.AppInfoManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.nfc.NfcTagInitWriterActivity;
import com.priralio.onetouchapp.adapter.TagModeAdapter;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.LauncherUtils;

import java.util.ArrayList;

public class TagModeActivity extends BaseActivity {
    private ImageView mDefaultBtn = null;
    private ImageView mIndividualBtn = null;
    /**
     * The app chosen in the picker, read by the confirmation and Play Store handlers, so it must
     * be set before the confirm button is pressed; the default choice clears it to null.
     */
    private AppInfo mSelectApp = null;
    private TagModeAdapter mTagModeAdapter = null;
    /**
     * Shared by reference with mTagModeAdapter: entries are changed in place and the list is
     * cleared and refilled, never replaced, so the adapter always sees the current contents.
     */
    private ArrayList<AppInfo> mItems = new ArrayList<AppInfo>();
    private TextView mIndividualTv = null;
    /**
     * The mode as last read from preferences or confirmed in the picker; the default choice writes
     * 98 to preferences without touching this field, and onBackPressed relies on that difference.
     */
    private int tagMode = 98;
    private Button mNfcTagInitBtn = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_mode); // 화면 설정

        initView(); // View 설정
    }

    @Override
    protected void onStart() {
        // Runs on every start, not only on creation, so coming back from the Play Store or NFC
        // screen reloads the stored mode and the list; it needs the views and adapter that
        // onCreate has already built.
        initData(); // Data 설정

        super.onStart();
    }

    private void initView() {
        new SettingTitleBar(this, R.string.title_tag_mode); // Title Bar 설정

        mDefaultBtn = (ImageView) findViewById(R.id.defualt_radio_btn);
        mIndividualBtn = (ImageView) findViewById(R.id.individual_radio_btn);
        mIndividualTv = (TextView) findViewById(R.id.tag_mode_view);

        // The adapter is bound to the still-empty mItems here; initData fills the list later and
        // notifies it.
        mTagModeAdapter = new TagModeAdapter(mContext, mItems);
    }

    private void initData() {
        /*
         * 1. 저장된 TagMode를 가져옴.
         * 2. 초기화 정보 설정.
         */
        tagMode = PrefUtils.getTagMode(mContext);
        mSelectApp = AppInfoManager.getInstance().getAppInfoFromAppId(mContext, tagMode);

        AppInfo appInfo = AppInfoManager.getInstance().getAppInfoFromAppId(mContext, tagMode);

        // When no app matches the stored mode, the label falls back to a fixed string instead of
        // an app name.
        if (appInfo == null) {
            mIndividualTv.setText(R.string.app_2nd_tv);
        } else {
            mIndividualTv.setText(appInfo.getName());
        }

        // Only 98 selects the default radio; every other stored value, 99 included, marks the
        // individual radio.
        if (tagMode == 98) {
            mDefaultBtn.setBackgroundResource(R.drawable.radio_sel);
            mIndividualBtn.setBackgroundResource(R.drawable.radio_nor);
        } else {
            mDefaultBtn.setBackgroundResource(R.drawable.radio_nor);
            mIndividualBtn.setBackgroundResource(R.drawable.radio_sel);

        }

        // Cleared first so that repeated starts do not add duplicate entries.
        mItems.clear();

        AppInfo appInfos[] = AppInfoManager.getInstance().getAppInfos(mContext);
        /*
         * 기종별 스마트 폰 모드 개별 모드 적용
         */
        for (int i = 0; i < appInfos.length; i++) {
            AppInfo appInfo2 = appInfos[i];
            // App id 1 is listed only when dual screen is supported, and app id 4 is never listed;
            // every other app is added.
            if (appInfo2.getAppId() == 1) {
                if (PrefUtils.isSupportDualScreen(mContext) == false) {
                    continue;
                }
            } else if (appInfo2.getAppId() == 4) {
                continue;
            }

            // Under mode 98 the entry with app id 0 is highlighted, otherwise the entry whose id
            // equals the stored mode; for example, stored mode 2 highlights only the app with id
            // 2, and nothing if that app was filtered out.
            if (tagMode == 98 && appInfo2.getAppId() == 0) {
                appInfo2.setSelect(true);
            } else if (appInfo2.getAppId() == tagMode) {
                appInfo2.setSelect(true);
            } else {
                appInfo2.setSelect(false);
            }
            mItems.add(appInfos[i]);
        }
        mTagModeAdapter.notifyDataSetChanged();

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_mode_detail_view_btn:
                DialogUtils.close(mDialog);
                mDialog = DialogUtils.showLayoutView(this, R.string.tag_mode_smart_is, R.layout.dialog_smart_mode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.close(mDialog);

                    }
                }, true);

                break;
            // The default is written at once with no dialog, but tagMode, the list highlights and
            // the label keep their previous values until the next start.
            case R.id.tag_mode_defualt_container:
            case R.id.defualt_radio_btn:
                mSelectApp = null;
                PrefUtils.setTagMode(mContext, 98);

                mDefaultBtn.setBackgroundResource(R.drawable.radio_sel);
                mIndividualBtn.setBackgroundResource(R.drawable.radio_nor);
                break;

            case R.id.tag_mode_individual_container:
            case R.id.individual_radio_btn:
                // The radio images switch before anything is confirmed; cancelling the picker
                // restores them from the stored mode.
                mDefaultBtn.setBackgroundResource(R.drawable.radio_nor);
                mIndividualBtn.setBackgroundResource(R.drawable.radio_sel);

                // Preselects the app used if the user confirms without tapping a row: app id 0
                // under the default mode, otherwise the stored app.
                if (PrefUtils.getTagMode(mContext) == 98) {
                    mSelectApp = AppInfoManager.getInstance().getAppInfoFromAppId(mContext, 0);
                }

                else {
                    mSelectApp = AppInfoManager.getInstance().getAppInfoFromAppId(mContext, PrefUtils.getTagMode(mContext));
                }

                DialogUtils.close(mDialog);
                // The picker shows mTagModeAdapter over mItems, and its row-tap, confirm and
                // cancel callbacks below all share mSelectApp and mDialog.
                mDialog = DialogUtils.showList(this,
                        R.string.tag_mode_select,
                        2043, // 위치 지정
                        R.layout.dialog_individual_mode,
                        mTagModeAdapter,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int popupPositon, long id) {

                                // The position indexes mItems directly, which matches the adapter
                                // because both use the same list; afterwards only the tapped entry
                                // stays highlighted.
                                mSelectApp = (AppInfo) mItems.get(popupPositon);

                                for (int i = 0; i < mItems.size(); i++) {
                                    AppInfo appInfo = mItems.get(i);
                                    if (i == popupPositon) {
                                        appInfo.setSelect(true);
                                    } else {
                                        appInfo.setSelect(false);
                                    }

                                    mItems.set(i, appInfo);
                                }

                                mTagModeAdapter.notifyDataSetChanged();

                            }
                        },
                        new View.OnClickListener() { // 확인 이벤트
                            @Override
                            public void onClick(View v) {
                                DialogUtils.close(mDialog);

                                // The chosen app must be installed before it can be stored;
                                // otherwise the user is offered the Play Store and the stored mode
                                // stays unchanged.
                                if (AppInfoManager.getInstance().isInstalledAPP(mContext, mSelectApp.getPackageName())) {

                                    String msg1 = getString(R.string.tag_mode_select1);
                                    String appName = mSelectApp.getName();
                                    String msg2 = getString(R.string.tag_mode_select2);

                                    // Pressing confirm and cancelling this message have the same
                                    // effect, so once this dialog appears the chosen id is stored
                                    // either way.
                                    mDialog = DialogUtils.show(TagModeActivity.this,
                                            R.string.alert_title_default,
                                            msg1 + appName + msg2,
                                            R.string.alert_confirm,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogUtils.close(mDialog);
                                                    // The preference, the field and the label are
                                                    // updated together so that onBackPressed and later
                                                    // starts agree.
                                                    PrefUtils.setTagMode(mContext, mSelectApp.getAppId());

                                                    tagMode = (int) mSelectApp.getAppId();
                                                    mIndividualTv.setText(mSelectApp.getName());
                                                }
                                            },
                                            new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog) {
                                                    DialogUtils.close(mDialog);
                                                    PrefUtils.setTagMode(mContext, mSelectApp.getAppId());

                                                    tagMode = (int) mSelectApp.getAppId();
                                                    mIndividualTv.setText(mSelectApp.getName());
                                                }
                                            }
                                            );
                                } else {
                                    // Nothing is stored on this path, although the individual
                                    // radio stays selected until the next start or picker cancel.
                                    String playStoreMsg = String.format("%s %s", mSelectApp.getName(), getString(R.string.play_store_move_msg));
                                    mDialog = DialogUtils.show(TagModeActivity.this, R.string.alert_title_default, playStoreMsg, R.string.alert_move, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PrefUtils.setOtherPauseCheck(mContext, false);
                                            LauncherUtils.movePlayStore(TagModeActivity.this, mSelectApp.getPackageName());
                                            DialogUtils.close(mDialog);
                                        }
                                    }, true);
                                }
                            }
                        },
                        true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                DialogUtils.close(mDialog);

                                // Cancelling the picker restores the radio buttons and highlight
                                // from the stored mode. Taps that were not confirmed are therefore
                                // discarded.
                                if (PrefUtils.getTagMode(mContext) == 98) {
                                    mDefaultBtn.setBackgroundResource(R.drawable.radio_sel);
                                    mIndividualBtn.setBackgroundResource(R.drawable.radio_nor);

                                    for (int i = 0; i < mItems.size(); i++) {
                                        AppInfo appInfo = mItems.get(i);
                                        // Restores by position: index 0 of mItems is the first app
                                        // kept by the filter in initData, whatever its app id.
                                        if (i == 0) {
                                            appInfo.setSelect(true);
                                        } else {
                                            appInfo.setSelect(false);
                                        }

                                        mItems.set(i, appInfo);
                                    }

                                    mTagModeAdapter.notifyDataSetChanged();

                                } else {
                                    // In this branch the field equals the stored value, because
                                    // confirmation writes both and the only other write stores 98.
                                    for (int i = 0; i < mItems.size(); i++) {
                                        AppInfo appInfo = mItems.get(i);

                                        LogUtil.d("JANG:" + tagMode);
                                        // The entry whose app id is the stored mode is highlighted.
                                        if (appInfo.getAppId() == tagMode) {
                                            appInfo.setSelect(true);
                                        } else {
                                            appInfo.setSelect(false);
                                        }
                                        mItems.set(i, appInfo);

                                    }

                                    mTagModeAdapter.notifyDataSetChanged();

                                    mDefaultBtn.setBackgroundResource(R.drawable.radio_nor);
                                    mIndividualBtn.setBackgroundResource(R.drawable.radio_sel);

                                }
                            }
                        });
                break;
            case R.id.nfc_init_btn: {
                DialogUtils.close(mDialog);
                // The writer screen opens only on API level 14 or higher; a device on level 10,
                // for example, gets an explanatory dialog instead.
                if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) { // 4.0 이상만 가능
                    Intent intent = new Intent(mContext, NfcTagInitWriterActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this, R.string.alert_title_default, R.string.tag_init_dialog_under_version_msg, R.string.alert_confirm, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogUtils.close(mDialog);
                        }
                    }, true);
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Stored values 0 to 3 and 99 leave at once, and 98 may need a warning first; any other
        // stored value matches no case, so the back press does nothing.
        switch (PrefUtils.getTagMode(mContext)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 99:
                goSettinginfoActivity();
                break;
            case 98:
                // If tagMode is still 98, the default was already in effect when last loaded;
                // otherwise the default has just replaced an individual app, and the user is told
                // before leaving.
                if (tagMode == 98) {
                    goSettinginfoActivity();
                } else {
                    mSelectApp = null;
                    String msg1 = getString(R.string.tag_mode_select1);
                    String appName = getString(R.string.tag_mode_smart_mode);
                    String msg2 = getString(R.string.tag_mode_select3);
                    DialogUtils.close(mDialog);
                    mDialog = DialogUtils.show(this,
                            R.string.alert_title_default,
                            msg1 + appName + msg2,
                            R.string.alert_confirm,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    DialogUtils.close(mDialog);
                                    goSettinginfoActivity();

                                }
                            },
                            true);
                }

                break;
        }
    }

    /***
     * 전 단계 화면으로 전환(설정화면)
     */
    private void goSettinginfoActivity() {
        // Finishes after starting the settings screen so that this screen is not left underneath
        // it in the stack.
        Intent intent = new Intent(mContext, SettingInfoActivity.class);
        startActivity(intent);
        finish();
    }
}
