/*
 * Lists AppInfo entries as rows with a name, a description found by resource name and a radio
 * image that reflects the item's select flag. Rows are recycled through a ViewHolder in the view
 * tag, and the install image is hidden on every bind. Unlike the device adapters, it attaches no
 * click listeners and never changes a select flag.
 */
package com.priralio.onetouchapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.AppInfo;
import com.priralio.onetouchapp.R;

import java.util.ArrayList;

public class TagModeAdapter extends BaseAdapter {
	
    private Context mContext;
    private ArrayList<AppInfo> mItems;
    private LayoutInflater mInflater;

    public interface IconClickListener {
    	public void onIconClick(int position, AppInfo item);
    }
    
    /**
     * The list arrives as Object and is cast unchecked to ArrayList<AppInfo>; any other type
     * throws ClassCastException here, while wrong element types fail later in getView.
     */
    public TagModeAdapter(Context context, Object mArrayList) {
        mContext = context;
        mItems = (ArrayList<AppInfo>) mArrayList;
        mInflater = LayoutInflater.from(context);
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
		final AppInfo appInfo = mItems.get(position);
		
		if (view == null) {
            // The layout is inflated from tag_mode_item directly, without the
            // OneTouchUtils.getContentView lookup the device adapters use.
            view = mInflater.inflate(R.layout.tag_mode_item, null);
            
            mViewHolder = new ViewHolder();
            mViewHolder.install = (ImageView)view.findViewById(R.id.tag_mode_install);
            mViewHolder.name = (TextView)view.findViewById(R.id.tag_mode_name);
            mViewHolder.description = (TextView)view.findViewById(R.id.tag_mode_description);
            mViewHolder.radio = (ImageView)view.findViewById(R.id.tag_mode_radio_btn);
            
            view.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		if (mViewHolder.install != null) {
			mViewHolder.install.setVisibility(View.GONE);
		}
		
		if (mViewHolder.name != null) {
			mViewHolder.name.setText(appInfo.getName());
		}
		
		//set Description text
		if (mViewHolder.description != null) {
			// The name is built from the app id, for example app id 3 looks up
			// tag_mode_description_3; getIdentifier returns 0 when no such string exists and
			// getString then throws, so every listed app id needs a matching string resource.
			int resId = mContext.getResources().getIdentifier("tag_mode_description_" + appInfo.getAppId(), "string", mContext.getPackageName());
			mViewHolder.description.setText(mContext.getString(resId));
		}
		
		// set radio btn 
		if (mViewHolder.radio != null) {
			// Both images are set explicitly so a recycled view does not keep the previous item's
			// radio state.
			if ( appInfo.isSelect()) {
				mViewHolder.radio.setBackgroundResource(R.drawable.radio_sel);
			}else {
				mViewHolder.radio.setBackgroundResource(R.drawable.radio_nor);
			}
		}
		
		return view;
	}

	private static class ViewHolder {
		public ImageView install;
		public TextView name;
		public TextView description;
		public ImageView radio;
    }
}
