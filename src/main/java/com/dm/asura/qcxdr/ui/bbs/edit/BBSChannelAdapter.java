/*
 * Fills the forum category picker with one row per BBSChannels entry, showing only the channel
 * title. Rows are recycled through convertView.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.BBSChannels;

import java.util.List;

/**
 * Rows of the forum category picker: one channel title per row.
 */
public class BBSChannelAdapter extends BaseAdapter {

    Activity activity;
    List<BBSChannels> list;

    public BBSChannelAdapter(Activity activity, List<BBSChannels> list) {
        this.activity = activity;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the ListView's layout
            // params; the ListView adds the row itself.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_bbs_edit_type, parent, false);
        }
        // The title view is looked up again on every call, since no holder is cached on the row.
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        BBSChannels channel = list.get(position);
        // A null title is shown as an empty string, so a recycled row does not keep the previous
        // channel's title.
        tv_title.setText(channel.title != null ? channel.title : "");
        return convertView;
    }
}
