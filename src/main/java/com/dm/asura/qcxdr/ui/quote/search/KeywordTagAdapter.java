/*
 * Turns each keyword string into a tag view inflated from item_keyword_tag, reusing a recycled tag
 * when one is given.
 */
package com.dm.asura.qcxdr.ui.quote.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;

import java.util.List;

/**
 * One tag per keyword for a TagLayout. The list is the caller's own, so changes show after
 * notifyDataSetChanged.
 */
public class KeywordTagAdapter extends BaseAdapter {

    List<String> list;
    Context context;

    public KeywordTagAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list throws here, since the adapter never creates its own.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids move when keywords are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the tag layout's root is a TextView; a recycled view of another type
        // throws ClassCastException.
        TextView tv_tag = (TextView) convertView;
        if (tv_tag == null) {
            tv_tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_keyword_tag, parent, false);
        }
        tv_tag.setText(list.get(position));
        return tv_tag;
    }
}
