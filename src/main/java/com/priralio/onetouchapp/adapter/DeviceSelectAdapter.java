/*
 * Supplies selectable rows for a list of DeviceInfo items, showing each name and marking a row
 * selected when its item's isSelect flag is true. Rows are recycled through a ViewHolder kept in
 * the view tag. Taps on either the radio container or the radio button go to the same
 * RadioClickListener with the row's position and item. The adapter itself never writes a select
 * flag, so a new selection shows only after the items change and the list is drawn again.
 */
package com.priralio.onetouchapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouchapp.R;
import com.priralio.onetouchapp.util.OneTouchUtils;

import java.util.ArrayList;

public class DeviceSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, so flags changed on these DeviceInfo objects elsewhere appear on the next
     * bind.
     */
    private ArrayList<DeviceInfo> mItems;
    private RadioClickListener mRadioClickListener;
    private int mLayoutId;
    
    public interface RadioClickListener {
    	public void onRadioClick(int position, DeviceInfo item);
    }
    
    public DeviceSelectAdapter(Context context, ArrayList<DeviceInfo> mArrayList, RadioClickListener listener) {
        mItems = mArrayList;
        mInflater = LayoutInflater.from(context);
        mRadioClickListener = listener;
        // The layout id is resolved through OneTouchUtils.getContentView from device_select_item,
        // in the same way as the device list adapter.
        mLayoutId = OneTouchUtils.getContentView(context, R.layout.device_select_item);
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
        View view = v;
        ViewHolder viewHolder;
        final DeviceInfo deviceInfo = mItems.get(position);
        
        if (view == null) {
            view = mInflater.inflate(mLayoutId , null);
            
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView)view.findViewById(R.id.icon);
            viewHolder.name = (TextView)view.findViewById(R.id.device_name);
            viewHolder.radioLayout = (RelativeLayout)view.findViewById(R.id.radio_container);
            viewHolder.radioBtn = (Button)view.findViewById(R.id.radio_btn);
            
            view.setTag(viewHolder);
        } else
        {
        	viewHolder = (ViewHolder)v.getTag();
        }       
        // Both listeners are replaced on every bind so a recycled row reports its current position
        // and item; the container and the button send identical callbacks, so a tap on either is
        // handled the same way.
        viewHolder.radioLayout.setOnClickListener(
        		new View.OnClickListener() {
					public void onClick(View v) {
						if(mRadioClickListener != null)
							mRadioClickListener.onRadioClick(position, deviceInfo);
					}
				}
		);
        viewHolder.radioBtn.setOnClickListener(
        		new View.OnClickListener() {
					public void onClick(View v) {
						if(mRadioClickListener != null)
							mRadioClickListener.onRadioClick(position, deviceInfo);
					}
				}
		);
        
        if (viewHolder.name != null) {
        	viewHolder.name.setText(deviceInfo.getUseName());
		}
        
        if (viewHolder.radioLayout != null) {
        	// The false branch is needed so a recycled view does not keep the selected state of
        	// the item it showed before.
        	if (deviceInfo.isSelect()) {
        		viewHolder.radioLayout.setSelected(true);
			} else {
				viewHolder.radioLayout.setSelected(false);
			}
		}
        
        return view;
    }

    private static class ViewHolder {
    	public ImageView icon;
    	public TextView name;
    	public RelativeLayout radioLayout;
    	public Button radioBtn;
    }
}
