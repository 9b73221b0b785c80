/*
 * Install guide screen: confirm opens InstallPageActivity, cancel returns to GuidePageOneActivity,
 * and back exits the application.
 */
package com.priralio.onetouchapp.activity.install;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.guide.GuidePageOneActivity;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class InstallGuideActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(OneTouchUtils.getContentView(mContext, R.layout.install_guide));
	}
	
	@Override
	public void onBackPressed() {
		applicationExit();
	}

	/**
	 * Only the two button ids set a target class. The chosen screen is started and this one is
	 * finished so it does not stay behind.
	 */
	public void onClick(View view) {
		Intent intent = new Intent();
		switch(view.getId()) {
			case R.id.cancle_btn: intent.setClass(mContext, GuidePageOneActivity.class); break;
			case R.id.confirm_btn: intent.setClass(mContext, InstallPageActivity.class); break;
		}
		startActivity(intent);
		finish();
	}
}
