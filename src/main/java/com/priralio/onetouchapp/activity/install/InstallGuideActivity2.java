/*
 * Same flow as InstallGuideActivity, but dialog_install_guide is set directly rather than through
 * OneTouchUtils.getContentView, and it has its own button ids.
 */
package com.priralio.onetouchapp.activity.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;

public class InstallGuideActivity2 extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_install_guide);
	}
	
	@Override
	public void onBackPressed() {
		applicationExit();
	}

	/**
	 * Cancel goes back to GuidePageOneActivity and confirm goes to InstallPageActivity. Either
	 * way, this screen is finished after the next one starts.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch(view.getId()) {
			case R.id.install_guide_cancle_btn: intent.setClass(mContext, GuidePageOneActivity.class); break;
			case R.id.install_guide_confirm_btn: intent.setClass(mContext, InstallPageActivity.class); break;
		}
		startActivity(intent);
		finish();
	}
}
