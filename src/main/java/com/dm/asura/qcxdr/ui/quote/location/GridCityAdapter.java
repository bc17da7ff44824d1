/*
 * Fills a grid with one text cell per city from the caller's list, reusing recycled cells.
 * Positions serve as item ids, so ids shift when the list changes.
 */
package com.dm.asura.qcxdr.ui.quote.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.location.LocationCityModel;

import java.util.List;

/**
 * A grid cell per city, showing its name. The list may hold null (no city matched), shown as an
 * empty cell.
 */
public class GridCityAdapter extends BaseAdapter {
    Context context;
    /**
     * Read on every call, so edits show after notifyDataSetChanged.
     */
    List<LocationCityModel> list;

    public GridCityAdapter(Context context, List<LocationCityModel> list) {
        this.context = context;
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
            // Inflated against parent without attaching, so the grid's layout params apply and the
            // grid adds the cell itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_city, parent, false);
        }
        // Looked up on every call, because no holder is cached with the cell.
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        LocationCityModel model = list.get(position);
        tv_name.setText(model != null ? model.name : "");
        return convertView;
    }
}
