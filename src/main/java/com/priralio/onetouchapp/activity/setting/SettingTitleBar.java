/*
 * Wires the title area of a settings activity. It must be constructed after setContentView, since
 * it finds its views by id in the given activity. On phones it hides the logo and the setting
 * title and shows the given string resource as the title. On pads it listens to the main button. A
 * click on the logo or the main button starts LauncherListActivity and finishes the host.
 */
package com.priralio.onetouchapp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;

public class SettingTitleBar implements View.OnClickListener {

    private Activity mActivity = null;
    
    protected OneTouchApplication mApplication = null;
    
    private ImageView mLogoImg = null;
    private TextView mSettingTitleTV   = null;
    private TextView mTitleTV          = null;
    private Button mMainBtn             = null;
    
    private int mTitle = 0;
    
    public SettingTitleBar(Activity activity, int title) {
        this.mActivity = activity;
        mApplication = (OneTouchApplication) mActivity.getApplicationContext();
        // A string resource id, passed to setText on phones only.
        this.mTitle = title;
        
        initView();
    }
    
    private void initView() {
        mLogoImg = (ImageView)mActivity.findViewById(R.id.onetouch_logo);
        // The logo listener is attached on every device type, even on phones where the logo is
        // then hidden.
        mLogoImg.setOnClickListener(this);
        
        if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            mSettingTitleTV = (TextView)mActivity.findViewById(R.id.setting_title);
            mTitleTV = (TextView)mActivity.findViewById(R.id.title);
            mLogoImg.setVisibility(View.GONE);
            mSettingTitleTV.setVisibility(View.GONE);
            mTitleTV.setText(mTitle);
        } else if(mApplication.DeviceType == Consts.DEVICE_TYPE_PAD) {
            mMainBtn = (Button)mActivity.findViewById(R.id.main_btn);
            mMainBtn.setOnClickListener(this);
        }
    }
    
    /*================================================================================
     * 콜백 인터페이스 오버라이딩
     */
    @Override
    public void onClick(View v) {
        // Both ids lead to the launcher; clicks from any other view are ignored.
        switch(v.getId()) {
            case R.id.onetouch_logo : 
            case R.id.main_btn : 
                Intent intent = new Intent(mActivity.getApplicationContext(), LauncherListActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
                break;
        }
    }
}
