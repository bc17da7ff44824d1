/*
 * RecyclerView adapter that shows one square image cell per car image item, loading each url
 * through the Universal Image Loader. onCreateViewHolder inflates a cell, and its holder finds the
 * image view once; onBindViewHolder then only looks up the item and starts the load. A null list
 * counts as empty.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.detail.CarImageItemModel;
import com.dm.asura.qcxdr.ui.view.SquareImageView;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarImagesNewAdapter extends RecyclerView.Adapter {

    List<CarImageItemModel> list;

    Context context;

    public CarImagesNewAdapter(Context context, List<CarImageItemModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_car_image, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Returns without binding for a null holder, a null list, or a position at or past the end
        // of the list, such as position 3 of a 3-item list.
        if (holder == null || list == null || position >= list.size()) {
            return;
        }

        ImageViewHolder carDetailsHolder = (ImageViewHolder) holder;
        CarImageItemModel item = list.get(position);
        if (item.url != null) {
            ImageLoader.getInstance().displayImage(item.url, carDetailsHolder.image, ImageOptions.getDefaultRectOptions());
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Caches the cell's SquareImageView so that binding needs no lookup.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {

        public SquareImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (SquareImageView) itemView.findViewById(R.id.iv_img);
        }
    }

}
