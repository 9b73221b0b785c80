/*
 * A test screen that edits the search IP range and sends single network requests to a fixed host.
 * initView binds the three fields and a watcher on the min field that keeps mIpMin and mIpMax in
 * step. initData then fills the fields from PrefUtils. onClick dispatches each button by view id
 * to TransactionManager, DeviceInfoManager or another activity. The ip_btn branch writes the
 * values back to PrefUtils, has TransactionManager apply the new search setting, and returns to
 * OneTouchActivity.
 */
package com.priralio.onetouchapp.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.OneTouchActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.install.InstallPageActivity;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.consts.Protocol;
import com.priralio.onetouchapp.network.DataPack;
import com.priralio.onetouchapp.network.DeviceInfoManager;
import com.priralio.onetouchapp.network.TransactionManager;

public class TemplateActivity extends BaseActivity{
	
	public static final int TEMP_TYPE = 1000;
	private EditText mClassEdit = null;
	private EditText mMinEdit = null;
	private EditText mMaxEdit = null;
	
	private int mIpClass = 0;
	/**
	 * These defaults hold only until initData loads the saved values. The ip_btn branch persists
	 * whatever these fields hold, not the text of the min and max boxes.
	 */
	private int mIpMin = 2;
	private int mIpMax = 22;

	boolean isConnect = false; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        // initView must run first because initData writes into the views it binds. The setText on
        // mMinEdit fires the watcher, which replaces the loaded max with min + 9. For example, a
        // saved min of 5 and max of 50 shows 14 as the max.
        initView();
        initData();
    }
    
    @Override
    public void onBackPressed() {
    	// Back goes to the launcher list and finishes this screen instead of returning to whatever
    	// was below it.
    	Intent intent = new Intent(mContext, LauncherListActivity.class);
    	startActivity(intent);
    	finish();
    }

    private void initView(){
    	mClassEdit = (EditText)findViewById(R.id.classs);
    	mMinEdit = (EditText)findViewById(R.id.min_edit);
    	mMaxEdit = (EditText)findViewById(R.id.max_edit);
    	mMinEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			// Max is derived from min. Unparsable or below-2 input becomes 2, then max = min + 9,
			// capped to 254. For example, min 10 gives 19 and min 250 gives 254. mMaxEdit has no
			// watcher, so setting it here does not loop.
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text makes parseInt throw, so mIpMin stays at the 2 set just above.
				String minText = mMinEdit.getText().toString();
				mIpMin = 2;
				try {
					mIpMin = Integer.parseInt(minText);
				} catch (Exception e) {
				}
				if(mIpMin < 2) {
					mIpMin = 2;
				}
				mIpMax = mIpMin + 9;
				if(254 < mIpMax) {
					mIpMax = 254;
				}
				mMaxEdit.setText(new StringBuilder().append(mIpMax).toString());
			}
		});
    }
    
    private void initData() {
    	mIpClass = PrefUtils.getSearchIpClass(mContext);
    	mIpMin = PrefUtils.getSearchMinIp(mContext);
    	mIpMax = PrefUtils.getSearchMaxIp(mContext);
    	mClassEdit.setText(new StringBuilder().append(mIpClass).toString());
    	mMinEdit.setText(new StringBuilder().append(mIpMin).toString());
    	mMaxEdit.setText(new StringBuilder().append(mIpMax).toString());
    }
    

    /**
     * Every request in this handler targets host 10.26 of the search network setting.
     */
    public void onClick(View view) {
    	// A new DataPack is built for each click, but only the hello, keep-alive and client-info
    	// branches send it.
    	DataPack dataPack = new DataPack();
    	dataPack.setIp(PrefUtils.getSearchNetwork(mContext) + ".10.26");
    	switch(view.getId()) {
    	case R.id.tcp_hello:
    		dataPack.setProtocol(Protocol.HELLO);
    		TransactionManager.getInstance().request(dataPack);
    		break;
    	case R.id.tcp_keep_alive:
    		// This button toggles: a running keep-alive timer is stopped, and otherwise a
    		// KEEP_ALIVE request is sent.
    		if(DeviceInfoManager.getInstance().isRunKeepAlive()) {
    			DeviceInfoManager.getInstance().stopKeepAliveRunTimer();    		
    		} else {
    			dataPack.setProtocol(Protocol.KEEP_ALIVE);
    			TransactionManager.getInstance().request(dataPack);
    		}
    		break;
    	case R.id.tcp_set_client_info:
    		dataPack.setProtocol(Protocol.SET_CLIENT_INFO);
    		TransactionManager.getInstance().request(dataPack);
    		break;
    	case R.id.tcp_stb_serch:
    		TransactionManager.getInstance().searchingStb(mHandler);
    		break;
    	case R.id.popup_window:
    		Intent intent = new Intent(mContext, LauncherListActivity.class);
        	startActivity(intent);
        	finish();
    		break;
    	case R.id.app_market_update:
    		intent = new Intent(mContext, InstallPageActivity.class);
    		startActivity(intent);
    		break;
    	case R.id.ip_btn:
    		// Unparsable class text, including empty text, falls back to 123. Min and max are not
    		// reparsed here; they come from the fields set by the watcher or by initData.
    		String classs = mClassEdit.getText().toString().trim();
    		try {
    			mIpClass = Integer.parseInt(classs);
    		}catch(Exception e) {
    			mIpClass = 123;
    		}
    		PrefUtils.setConnectStbId(mContext, null);
    		PrefUtils.setSearchIpClass(mContext, mIpClass);
    		PrefUtils.setSearchMinIp(mContext, mIpMin);
    		PrefUtils.setSearchMaxIp(mContext, mIpMax);
    		// The pause runs on the calling thread before settingSearchIp. An interrupt only
    		// prints the stack trace, and the steps after it still run.
    		try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		TransactionManager.getInstance().settingSearchIp();
    		intent = new Intent(mContext, OneTouchActivity.class);
    		// With CLEAR_TOP and SINGLE_TOP, an existing OneTouchActivity in the task is reused
    		// and the activities above it are removed, so no new copy is stacked.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		startActivity(intent);
    		finish();
    		break;
    	}


    }

    @Override
    public void handlerCustomWork(Message msg) {
        super.handlerCustomWork(msg);
        // No arg1 value is handled here, so every message returns after the base class has
        // processed it.
        switch(msg.arg1) {
        default:
        	return;
        }
    }
}
