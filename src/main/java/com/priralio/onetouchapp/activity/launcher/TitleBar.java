/*
 * Drives the launcher's title bar: it looks up the bar's views in the host activity, wires their
 * clicks, and keeps the connection text, set-top-box animation and NFC button in step with the
 * application's ConnectStateSTB value. setConnectInfoMsg picks the text for the current state and
 * passes it to setConnectionInfo, which also calls startAnimation, so every text update also
 * refreshes the animation. Clicks either open other screens, often finishing the host activity, or
 * show the settings popup or a confirm dialog. The popup is built once in initView and kept in a
 * field for later show and dismiss calls.
 */
package com.priralio.onetouchapp.activity.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.network.NetStateManager;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.setting.DeviceListActivity;
import com.priralio.onetouchapp.activity.setting.SettingFragment;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.test.TemplateActivity;
import com.priralio.onetouchapp.util.DialogUtils;
import com.priralio.onetouchapp.util.NFCUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class TitleBar implements View.OnClickListener {

	private Activity mActivity = null;
	protected OneTouchApplication mApplication = null;
	private Button mNfcBtn = null;
	private ImageView mStbImg = null;
	private TextView mConnectionInfoTv = null;
	private Button mVideoBtn = null;
	private Button mSettingBtnPad = null;
	private PopupWindow mSettringMenuPopup = null;
	/**
	 * Holds the most recent confirm dialog so it can be closed before a new one opens and from its
	 * own button listeners.
	 */
	private Dialog mDialog = null;
	private Button mTextBtn = null;

	public TitleBar(Activity activity) {
		mActivity = activity;
		mApplication = (OneTouchApplication) mActivity
				.getApplicationContext();
		initView();
	}

	private void initView() {
		mStbImg = (ImageView) mActivity
				.findViewById(R.id.connection_stb);
		mConnectionInfoTv = (TextView) mActivity
				.findViewById(R.id.connection_info);
		mNfcBtn = (Button) mActivity
				.findViewById(R.id.nfc_info);
		mVideoBtn = (Button) mActivity
				.findViewById(R.id.video_btn);
		mSettingBtnPad = (Button) mActivity
				.findViewById(R.id.setting_btn_pad);
		// Menu item ids map to an index into SettingFragment.SETTING_ACTIVITYS; any other id
		// leaves the index at 0 and opens the first entry. After starting the screen, the popup is
		// dismissed and the host activity finishes.
		mSettringMenuPopup = DialogUtils.showPopupWindow(mActivity,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = 0;
						switch (v.getId()) {
						case R.id.device_list:
							position = 0;
							break;
						case R.id.help_page:
							position = 1;
							break;
						case R.id.version_info:
							position = 2;
							break;
						default:
							break;
						}
						Intent intent = new Intent(mActivity
								.getApplicationContext(),
								SettingFragment.SETTING_ACTIVITYS[position]);
						mActivity.startActivity(intent);
						mSettringMenuPopup.dismiss();
						mActivity.finish();
					}
				});
			
		// Each view is checked because findViewById returns null when the host layout lacks that
		// id, so several activity layouts can share this bar.
		if (mConnectionInfoTv != null) {
			mConnectionInfoTv.setOnClickListener(this);
		}
		if (mNfcBtn != null) {
			mNfcBtn.setOnClickListener(this);
		}
		if (mVideoBtn != null) {
			mVideoBtn.setOnClickListener(this);
		}
		if (mSettingBtnPad != null) {
			mSettingBtnPad.setOnClickListener(this);
		}
		mTextBtn = (Button) mActivity
				.findViewById(R.id.test_btn);
		if (mTextBtn != null) {
			mTextBtn.setOnClickListener(this);
			// The test button still gets a listener, but while GONE it cannot be tapped.
			mTextBtn.setVisibility(View.GONE);
		}
	}
	public void startAnimation(){
		// mStbImg must exist and its background must be an AnimationDrawable, or this line fails.
		AnimationDrawable animation = (AnimationDrawable) mStbImg.getBackground();
		
		// 105: connected to the set-top box
		if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
			animation.start();
		} else {
			animation.stop();
			mStbImg.setBackgroundDrawable(null);
			// The stopped drawable is replaced by one loaded from the resource id that
			// getContentView resolves, so a later call casts and starts that new drawable.
			mStbImg.setBackgroundResource(OneTouchUtils.getContentView(mActivity.getApplicationContext(), R.anim.settop_ani));
		}
	}
	/**
	 * Has three outcomes: NFC unsupported hides the button; supported shows it with the on or off
	 * background, depending on whether NFC is enabled.
	 */
	public void settingNfcInfo() {
		LogUtil.d("settingNfcInfo()");
		if (mNfcBtn != null) {
			if (NFCUtils.isNfcSupport(mActivity
					.getApplicationContext())) {
				if (NFCUtils.isNfcEnabled(mActivity
						.getApplicationContext())) {
					mNfcBtn.setBackgroundResource(R.drawable.btn_top_nfc_on);
				} else {
					mNfcBtn.setBackgroundResource(R.drawable.btn_top_nfc_off);
				}
				mNfcBtn.setVisibility(View.VISIBLE);
			} else {
				mNfcBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Accepts either ready text or a string resource id.
	 * setConnectionInfo(R.string.connect_no_device) boxes to Integer and takes the resource
	 * branch. Any other type leaves the text unchanged, but the animation is still refreshed.
	 */
	public void setConnectionInfo(Object text) {
		if (text instanceof CharSequence) {
			mConnectionInfoTv.setText((CharSequence)text);
		} else if (text instanceof Integer) {
			mConnectionInfoTv.setText((Integer)text);
		}
		startAnimation();
	}

	public void setConnectInfoMsg() {
		LogUtil.d("setConnectInfoMsg()");
		
		// 101: disconnected, 102: connecting, 103: no device, 104: connecting to device, 105: connected
		if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_WIFI_DISCONNECT){
			setConnectionInfo(R.string.launcher_ch_gw_disconnected);
		}else if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_WIFI_CONNECTING){
			setConnectionInfo(R.string.launcher_ch_gw_connecting);
		}else if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_NOT_FOUND_INFO){
			setConnectionInfo(R.string.connect_no_device);
		}else{
			// Any state not matched above reaches this branch. Without stored device info it falls
			// back to the no-device text.
			DeviceInfo info = DeviceInfoManager.getInstance().getConnectDeviceInfo(null);
			if (info == null) {
				setConnectionInfo(R.string.connect_no_device);
			} else {
				String msg = info.getUseName();
				int color = OneTouchUtils.getContentView(mActivity.getApplicationContext(), R.color.launcher_stb_name);
				SpannableString ss = new SpannableString(msg);
				// The color span covers only the device name, from 0 to msg.length(), e.g. 0 to 11
				// for an 11-character name. The status suffix appended after it keeps the view's
				// default color.
				ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(color)), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
				stringBuilder.append(ss);
				
				if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTING) {
					stringBuilder.append(mActivity.getString(R.string.launcher_list_device_connecting));
				} else if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED) {
					stringBuilder.append(mActivity.getString(R.string.launcher_list_device_connected));
					
				} else {
					stringBuilder.append(mActivity.getString(R.string.launcher_list_device_disconnected));
					// When the state is neither connecting nor connected, the current Wi-Fi name
					// is added on a second line, but only if one is known.
					String ap = NetStateManager.getInstance().getSSID();
					if (ap != null) {
						stringBuilder.append("\n");
						stringBuilder.append("(Wi-Fi : "+ap+")");
					}
				}
				setConnectionInfo(stringBuilder);
			}
		}
	}

	public void settingMenuPopup(boolean isShow) {
		if (isShow) {
			if (mSettringMenuPopup != null && mSettingBtnPad != null) {
				// The popup is shown at the top-right of the window holding the settings button,
				// with offsets of 5 and 70 converted through getDPFromPixel.
				mSettringMenuPopup.showAtLocation(
						mSettingBtnPad,
						Gravity.RIGHT | Gravity.TOP,
						OneTouchUtils.getDPFromPixel(
								mActivity.getApplicationContext(),
								5),
						OneTouchUtils.getDPFromPixel(
								mActivity.getApplicationContext(),
								70));
			}
		} else {
			// The popup is only created in initView, once per instance, and is kept so that a
			// later show opens it again.
			if (mSettringMenuPopup != null
					&& mSettringMenuPopup.isShowing()) {
				mSettringMenuPopup.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the device list and finishes the current activity, so back navigation does not
		// return here.
		case R.id.connection_info:
			Intent intent = new Intent(mActivity
					.getApplicationContext(), DeviceListActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
			break;
			
		case R.id.video_btn:
			// Closes any earlier dialog first so mDialog always refers to the one on screen. The
			// button listeners read mDialog when clicked, by which time it holds this dialog.
			DialogUtils.close(mDialog);
			mDialog = DialogUtils.show(
					mActivity,
					R.string.alert_title_default,
					R.string.introduce_video_move,
					R.string.alert_cancle,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtils.close(mDialog);
						}
					}, R.string.alert_move,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After closing the dialog, the fixed address is opened with
							// ACTION_VIEW in whatever app handles it.
							DialogUtils.close(mDialog);
							StringBuilder sb = new StringBuilder("http://www.telecom.example/sys/comm/RetrieveFaqList.hpi?type=frame&linkId=Link100181");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(sb.toString()));
							mActivity.startActivity(intent);
						}
					});
			break;
		case R.id.nfc_info:
			goSettingNFC();
			break;
		case R.id.test_btn:
			Intent intent1 = new Intent(mActivity
					.getApplicationContext(), TemplateActivity.class);
			mActivity.startActivity(intent1);
			mActivity.finish();
			break;
		case R.id.setting_btn_pad:
			// The settings popup is offered only when the host is a LauncherListActivity; on other
			// hosts this button does nothing.
			if (mActivity instanceof LauncherListActivity) {
				settingMenuPopup(true);
			}
			break;
		}
	}

	public void goSettingNFC() {
		LogUtil.d("goSettingNFC()");
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The result comes back to the host activity's onActivityResult under REQUEST_CODE_NFC,
		// which tells this return apart from others.
		mActivity.startActivityForResult(intent, OneTouchConsts.REQUEST_CODE_NFC);
	}

}
