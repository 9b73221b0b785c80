/*
 * Supplies list rows for a set of DeviceInfo items and reuses inflated rows through a ViewHolder
 * stored as each view's tag. Each getView call rebinds the name, the connection-state label and
 * the trailing description block, and sends taps on the row icon to the IconClickListener given at
 * construction. The first row's label depends on the stored connected STB id and the application's
 * ConnectStateSTB. getView also sets the first item's select flag to match, so drawing the list
 * changes its data.
 */
package com.priralio.onetouchapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouch.framework.util.LogUtil;
import com.priralio.onetouch.framework.util.PrefUtils;
import com.priralio.onetouchapp.OneTouchApplication;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.consts.OneTouchConsts;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class DeviceInfoAdapter extends BaseAdapter {

	private Context mContext;
	protected OneTouchApplication mApplication = null;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied, so the caller's later changes and the select
     * flags written in getView act on the same objects.
     */
    private ArrayList<DeviceInfo> mItems;
    private IconClickListener mIconClickListener;
    private int mLayoutId;
    
    public interface IconClickListener {
    	public void onIconClick(int position, DeviceInfo item);
    }
    
    public DeviceInfoAdapter(Context context, ArrayList<DeviceInfo> mArrayList, IconClickListener listener) {
        mContext = context;
        // The cast needs the passed context to be the OneTouchApplication instance itself; any
        // other Context, such as an Activity, throws ClassCastException here.
        mApplication = (OneTouchApplication)context;
        mItems = mArrayList;
        mInflater = LayoutInflater.from(context);
        mIconClickListener = listener;
        // The layout id comes from OneTouchUtils.getContentView applied to device_list_item, not
        // from the resource id used directly.
        mLayoutId = OneTouchUtils.getContentView(context, R.layout.device_list_item);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder mViewHolder;
		View view = v;
		final DeviceInfo rInfo = mItems.get(position);
		
		if (view == null) {
            view = mInflater.inflate(mLayoutId, null);
            
            mViewHolder = new ViewHolder();
            mViewHolder.icon = (ImageView)view.findViewById(R.id.icon);
            mViewHolder.name = (TextView)view.findViewById(R.id.device_name);
            mViewHolder.state = (TextView)view.findViewById(R.id.connect_state);
            mViewHolder.description = (LinearLayout)view.findViewById(R.id.description);
            view.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		// A new listener is attached on every bind because recycled rows move between positions;
		// the captured position and rInfo must belong to the current row, or a tap would report
		// the item the view showed before.
		mViewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("click");
				
				if(mIconClickListener != null)
					mIconClickListener.onIconClick(position, rInfo);
			}
		});
		
		// clear the onClick listener of the item's description part
		mViewHolder.description.setOnClickListener(null);
		
		if (mViewHolder.name != null) {
			mViewHolder.name.setText(rInfo.getUseName());
		}
		
		if (mViewHolder.state != null) {
			// A denial value of "1" wins at any position, shows the denial text and leaves the
			// item's select flag as it was.
			if ("1".equals(rInfo.getmDenial())) {  //denial : 1
				mViewHolder.state.setText(R.string.device_denial);
				mViewHolder.state.setVisibility(View.VISIBLE);
			}else{
				// only the first item shows the connected, connecting or disconnected state
				if(position ==0){
					// With no stored STB id the first row always reads disconnected, whatever
					// ConnectStateSTB holds.
					if(PrefUtils.getConnectStbId(mContext) != null){
						// Only CONNECTED marks the item selected; CONNECTING and every other code,
						// including the WIFI and NOT_FOUND values, clear the flag.
						if(mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTED){
							mViewHolder.state.setText(R.string.device_connected);
							mViewHolder.state.setVisibility(View.VISIBLE);
							mItems.get(position).setSelect(true);
						}else if (mApplication.ConnectStateSTB == OneTouchConsts.CONNECT_STATE_STB_CONNECTING){			
							mViewHolder.state.setText(R.string.device_connecting);
							mViewHolder.state.setVisibility(View.VISIBLE);
							mItems.get(position).setSelect(false);
						}else{
							mViewHolder.state.setText(R.string.device_disconnected);
							mViewHolder.state.setVisibility(View.VISIBLE);
							mItems.get(position).setSelect(false);
						}
					}else{
						mViewHolder.state.setText(R.string.device_disconnected);
						mViewHolder.state.setVisibility(View.VISIBLE);
						mItems.get(position).setSelect(false);
					}
				} else {
					// Hiding the label is needed for a recycled view that last showed the first
					// row's state.
					mViewHolder.state.setVisibility(View.GONE);
				}
			}
		}
		
		if (mViewHolder.description != null) {
			// Only the last row shows the description block, for example with 3 items position 2
			// shows it and positions 0 and 1 hide it; with a single item the same row carries both
			// the state label and the description.
			if(getCount()-1 == position) {
				mViewHolder.description.setVisibility(View.VISIBLE);
			}else {
				mViewHolder.description.setVisibility(View.GONE);
			}
		}
		
		return view;
	}

	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView state;
		public LinearLayout description;
    }
	
}
