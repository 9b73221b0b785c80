/*
 * List adapter for the picker dialogs, where the type code decides how the untyped items are read:
 * 2042 means a String array and any other code an ArrayList; each row shows a DeviceInfo's use
 * name or else the string itself.
 */
package com.priralio.onetouchapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priralio.onetouch.framework.data.DeviceInfo;
import com.priralio.onetouchapp.R;

import java.util.ArrayList;

/**
 * List of the place (2042, String[]) and STB (2041, ArrayList of DeviceInfo) picker dialogs.
 */
public class DialogAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int mType;
    private Object mItems;

    public DialogAdapter(Context context, int type, Object items) {
        mInflater = LayoutInflater.from(context);
        mType = type;
        mItems = items;
    }

    @Override
    public int getCount() {
        if (mType == 2042) {
            return ((String[]) mItems).length;
        }
        // Any type but 2042 needs an ArrayList here, or the cast throws ClassCastException.
        return ((ArrayList<?>) mItems).size();
    }

    @Override
    public Object getItem(int position) {
        if (mType == 2042) {
            return ((String[]) mItems)[position];
        }
        return ((ArrayList<?>) mItems).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        if (view == null) {
            // Inflated only when the list offers no recycled row; a recycled row only gets new
            // text.
            view = mInflater.inflate(R.layout.dialog_list_item, null);
        }
        Object item = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.name);
        // Items that are not DeviceInfo must be Strings, or this cast throws.
        name.setText(item instanceof DeviceInfo ? ((DeviceInfo) item).getUseName() : (String) item);
        return view;
    }
}
