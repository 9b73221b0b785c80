/*
 * Shows a help screen as an expandable list whose group titles and bodies come from two
 * string-array resources paired by index. Groups whose title contains "[NFC]" are kept only when
 * the device supports NFC, and the marker is stripped from the title. onCreate sets the content
 * view, then the title bar, then the list data. The last kept title gets an "[END]" suffix before
 * it reaches HelpPageAdapter, and the adapter reports back through onLastItemMove to switch the
 * list's transcript mode.
 */
package com.priralio.onetouchapp.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priralio.onetouch.framework.consts.Consts;
import com.priralio.onetouchapp.BaseActivity;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.activity.launcher.LauncherListActivity;
import com.priralio.onetouchapp.adapter.HelpPageAdapter;
import com.priralio.onetouchapp.util.NFCUtils;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class HelpPageActivity extends BaseActivity implements HelpPageAdapter.LastItemMoveListener {

    private ExpandableListView    mExpandableListView   = null;
    private HelpPageAdapter       mHelpPageAdapter      = null;
    
    /*================================================================================
     * 오버라이딩
     */    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(OneTouchUtils.getContentView(mContext, R.layout.help_page));
        
        // The content view must already be set, because SettingTitleBar and initData both find
        // their views by id on this activity.
        initView();
        initData();
    }
    
    @Override
    public void onBackPressed() {
        // On phones back goes to SettingInfoActivity and on other device types to
        // LauncherListActivity; finish() then removes this screen from the back stack.
        Intent intent = new Intent();
        if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            intent.setClass(mContext, SettingInfoActivity.class);
        } else {
            intent.setClass(mContext, LauncherListActivity.class);            
        }
        startActivity(intent);
        finish();
    }
    
    /*================================================================================
     * 초기화
     */    
    private void initView() {
        @SuppressWarnings("unused")
		SettingTitleBar settingTitleBar = new SettingTitleBar(this, R.string.title_help_page);
    }
    
    private void initData() {
        String[] group = getResources().getStringArray(R.array.help_page_group);
        String[] child = getResources().getStringArray(R.array.help_page_child);
        boolean nfcSupport = NFCUtils.isNfcSupport(mContext);
        ArrayList<String> alGroup = new ArrayList<String>();
        ArrayList<String> alChild = new ArrayList<String>();

        // The two arrays are paired by index, so child needs at least as many entries as group or
        // child[ii] throws ArrayIndexOutOfBoundsException. For example, with groups {"A",
        // "[NFC]B", "C"} and no NFC, alGroup becomes {"A", "C"} with children 0 and 2.
        int jj = (group.length - 1);
        for (int ii = 0; ii <= jj; ii++) {
        	if (group[ii].contains("[NFC]")) {
        		if (nfcSupport) {
                	// The brackets are escaped because replaceAll takes a regex; every literal
                	// "[NFC]" in the title is removed.
                	alGroup.add(group[ii].replaceAll("\\[NFC\\]", ""));
                	alChild.add(child[ii]);
				}
			} else {
            	alGroup.add(group[ii]);
            	alChild.add(child[ii]);
			}
        }
        
        // At least one group must survive the filter, otherwise jjj is -1 and set() throws
        // IndexOutOfBoundsException. The suffix goes only on the last kept title, so it follows
        // the NFC filtering.
        int jjj = (alGroup.size() - 1);
        alGroup.set(jjj, alGroup.get(jjj) + "[END]");
        mHelpPageAdapter = new HelpPageAdapter(mContext, alGroup, alChild, this);
        
        mExpandableListView = (ExpandableListView) findViewById(R.id.listview);
        // The header is added before setAdapter, which older Android releases require for list
        // header views.
        if(mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            LinearLayout ll = new LinearLayout(mContext);
            ll.setBackgroundResource(R.drawable.setting_sub_bg);
            ll.setGravity(Gravity.CENTER);
            ll.setPadding(0, OneTouchUtils.getDPFromPixel(mContext, 30), 0, OneTouchUtils.getDPFromPixel(mContext, 30));

            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.title_5);
            setLLParams(iv);
            ll.addView(iv);
            mExpandableListView.addHeaderView(ll);            
        }
        mExpandableListView.setAdapter(mHelpPageAdapter);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Both indicator bounds are measured back from the full display width, so the group
        // indicator stays a fixed distance from the right edge. On pads it sits further left,
        // between the 430 and 365 offsets.
        int PIXEL_WIDTH = dm.widthPixels;
        
        if (mApplication.DeviceType == Consts.DEVICE_TYPE_PHONE) {
            mExpandableListView.setIndicatorBounds(PIXEL_WIDTH - OneTouchUtils.getDPFromPixel(mContext, 78), PIXEL_WIDTH - OneTouchUtils.getDPFromPixel(mContext, 12));
        } else {
            mExpandableListView.setIndicatorBounds(PIXEL_WIDTH - OneTouchUtils.getDPFromPixel(mContext, 430), PIXEL_WIDTH - OneTouchUtils.getDPFromPixel(mContext, 365));
        }
    }
    
    /*================================================================================
     * 콜백 인터페이스 오버라이딩
     */
    /**
     * 마지막 아이템이 보여질 때 
     * @return void
     * @param end
     */
    @Override
    public void onLastItemMove(boolean end) {
        // TRANSCRIPT_MODE_ALWAYS_SCROLL makes the list jump to its bottom whenever its data
        // changes. NORMAL does so only if the last item was already visible.
        if (end) {
            mExpandableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            mExpandableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        }
    }
    
    /*================================================================================
     * 유틸
     */
    private void setLLParams(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
