package com.nornetia.gameplus.framework;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list screen. Subclasses fill mEntries and send REFRESH; onRefresh copies mEntries into
 * mObjects, which the adapter shows through getItemView.
 */
public abstract class BaseAdapterActivity extends BaseNativeActivity {

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }
    }

    protected BaseAdapter mAdapter = new MyAdapter();

    protected AdapterView<?> mAdapterView;

    // rows the subclass loaded; shown only after the next onRefresh
    protected ArrayList<Object> mEntries = new ArrayList<Object>();

    // rows the adapter shows
    protected ArrayList<Object> mObjects = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapterView = (AdapterView<?>) findViewById(android.R.id.list);
        // a layout without a list (SendMailsActivity) has no adapter view
        if (mAdapterView != null) {
            ((AbsListView) mAdapterView).setAdapter(mAdapter);
        }
    }

    @Override
    protected void onRefresh() {
        mObjects.clear();
        mObjects.addAll(mEntries);
        mAdapter.notifyDataSetChanged();
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
