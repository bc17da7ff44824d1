/*
 * Shows one square image cell per car image item in a list or grid, loading each item's url into
 * its cell through the shared Universal Image Loader instance. Cells are recycled: getView
 * inflates a cell and tags it with a holder only when no old view is passed in, and otherwise
 * reuses the holder from the tag.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.detail.CarImageItemModel;
import com.dm.asura.qcxdr.ui.view.SquareImageView;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarImagesAdapter extends BaseAdapter {

    List<CarImageItemModel> list;

    Context context;

    /**
     * The list is kept as given and read on every call, so it must be non-null; getCount calls
     * size() on it without a check.
     */
    public CarImagesAdapter(Context context, List<CarImageItemModel> list) {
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

        CarImageViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new CarImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_image, null);
            viewHolder.image = (SquareImageView) convertView.findViewById(R.id.iv_img);
            // Storing the holder in the tag lets a recycled cell skip the findViewById lookup on
            // later calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CarImageViewHolder) convertView.getTag();
        }

        CarImageItemModel item = list.get(position);

        // Items with a null url make no load request.
        if (item.url != null) {
            ImageLoader.getInstance().displayImage(item.url, viewHolder.image, ImageOptions.getDefaultRectOptions());
        }
        return convertView;
    }

    class CarImageViewHolder {
        SquareImageView image;
    }
}
