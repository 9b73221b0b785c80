/*
 * Tab strip shared by the three settings activities, with one TextView tab per entry in
 * SETTING_ACTIVITYS. onCreateView binds the tabs, and onActivityCreated uses the host activity's
 * type to disable its own tab. Each other tab is tagged with its activity class. A tab click
 * finishes the host without animation and starts the tagged class.
 */
package com.priralio.onetouchapp.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priralio.onetouchapp.R;

public class SettingFragment extends Fragment implements View.OnClickListener {

    /**
     * The order here must match the mTabs assignments in onCreateView and the indices in initTab:
     * 0 is connection info, 1 is help, 2 is version.
     */
    public static final Class<?>[] SETTING_ACTIVITYS      = new Class<?>[] { DeviceListActivity.class, HelpPageActivity.class, VersionInfoActivity.class };

    private TextView[]  mTabs = new TextView[SETTING_ACTIVITYS.length];
    private int      mTabIndex = -1;

    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View   v = inflater.inflate(R.layout.setting_fragment, null);

        mTabs[0] = (TextView) v.findViewById(R.id.connection_info_container);
        mTabs[1] = (TextView) v.findViewById(R.id.help_container);
        mTabs[2] = (TextView) v.findViewById(R.id.version_container);
        
        for (TextView o : mTabs) {
            o.setOnClickListener(this);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        mActivity = getActivity();
        initTab();
        super.onActivityCreated(savedInstanceState);
    }

    private void initTab() {
        // If the host is none of the three classes, mTabIndex stays -1 and no tab is tagged or
        // changed.
        if (mActivity instanceof DeviceListActivity) {
            mTabIndex = 0;
        } else if (mActivity instanceof HelpPageActivity) {
            mTabIndex = 1;
        } else if (mActivity instanceof VersionInfoActivity) {
            mTabIndex = 2;
        }

        if (mTabIndex > -1) {
            for (int i = 0; i < mTabs.length; i++) {
                if (i == mTabIndex) {
                    // The current tab is disabled so it cannot be clicked, and it gets no tag.
                    mTabs[i].setEnabled(false);
                } else {
                    mTabs[i].setTag(SETTING_ACTIVITYS[i]);
                    mTabs[i].setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> cls = (Class<?>) v.getTag();
        Intent intent = new Intent(mActivity, cls);

        // overridePendingTransition(0, 0) right after finish() suppresses the transition
        // animation, so switching tabs looks like an in-place swap.
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
        mActivity.startActivity(intent);
    }
}
