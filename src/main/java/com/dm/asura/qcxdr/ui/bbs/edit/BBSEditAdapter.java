/*
 * Feeds the forum post editor list from a list of BBSEditModel entries in order, drawing each
 * entry as an image row or a text row according to its viewType. getItemViewType and getView make
 * the same choice, so recycled rows always reach the matching builder.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.model.bbs.BBSEditModel;

import java.util.List;

/**
 * Rows of the forum post editor: a text item (viewType 200) or an image item (viewType 300), in
 * list order.
 */
public class BBSEditAdapter extends BaseAdapter {

    BBSEditActivity activity;
    List<BBSEditModel> list;
    LayoutInflater inflater;

    public BBSEditAdapter(BBSEditActivity activity, List<BBSEditModel> list) {
        this.activity = activity;
        this.list = list;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep image rows and text rows in separate recycle pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType 300 maps to type 1 and any other value maps to 0; for example 200 gives 0, and
        // so does an unknown 0.
        return list.get(position).viewType == 300 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BBSEditModel model = list.get(position);
        // An entry whose viewType is neither 200 nor 300 is still drawn as a text row.
        if (model.viewType == 300) {
            return BBSEditImageView.getView(activity, convertView, model, inflater);
        }
        // The editor activity is passed along so the row builder can reach it.
        return BBSEditTextView.getView(activity, convertView, model, inflater);
    }
}
