/*
 * First guide screen: back exits the app through applicationExit, and Next opens
 * DeviceSelectActivity and finishes this page. DeviceSelectActivity's back handling starts this
 * page again instead of returning to a retained instance.
 */
package com.priralio.onetouchapp.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.util.OneTouchUtils;

public class GuidePageOneActivity extends BaseActivity {

    /*********************************************************************************
     *                                   Background                                  *
     *********************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.guide_page_one));
    }

    @Override
    public void onBackPressed() {
        // Back exits the whole app instead of returning to an earlier screen.
        applicationExit();
    }

    /*********************************************************************************
     *                                        UI                                     *
     *********************************************************************************/

    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.next_btn :
                Intent i = new Intent(mContext, DeviceSelectActivity.class);
                startActivity(i);
                // This page is finished so it does not stay on the back stack behind device
                // selection.
                finish();
                break;

            default :
                break;
        }
    }
}
