/*
 * Expandable help list pairing each question with the answer at the same index of a second list.
 * Titles and answers are read again on each bind, and the marker test runs on the raw group text,
 * not on the cleaned title.
 */
package com.priralio.onetouchapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.priralio.onetouchapp.R;

import java.util.ArrayList;

/**
 * Help page list: one answer per question. The last group carries the "[END]" marker, which is not
 * shown; showing its answer reports true to the listener, any other answer false.
 */
public class HelpPageAdapter extends BaseExpandableListAdapter {
    private static final String END = "[END]";

    public interface LastItemMoveListener {
        public void onLastItemMove(boolean end);
    }

    private LayoutInflater mInflater;
    private ArrayList<String> mGroups;
    /**
     * Indexed by group position, so it needs at least as many entries as mGroups, or binding a
     * later answer throws IndexOutOfBoundsException.
     */
    private ArrayList<String> mChildren;
    private LastItemMoveListener mListener;

    public HelpPageAdapter(Context context, ArrayList<String> groups, ArrayList<String> children, LastItemMoveListener listener) {
        mInflater = LayoutInflater.from(context);
        mGroups = groups;
        mChildren = children;
        mListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, its answer.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition).replace(END, "");
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has only the one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        View view = v != null ? v : mInflater.inflate(R.layout.help_page_group_item, null);
        ((TextView) view.findViewById(R.id.title)).setText((String) getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent) {
        View view = v != null ? v : mInflater.inflate(R.layout.help_page_child_item, null);
        ((TextView) view.findViewById(R.id.content)).setText((String) getChild(groupPosition, childPosition));
        if (mListener != null) {
            // Fires on every bind, rebinds on scroll or redraw included, so the listener may get
            // the same value many times; the marker counts only at the very end of the raw text.
            mListener.onLastItemMove(mGroups.get(groupPosition).endsWith(END));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answers are for display only; taps on them do nothing.
        return false;
    }
}
