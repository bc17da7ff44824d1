/*
 * Binds a list of car image models to a grid of square image views, one item per list entry,
 * recycling item views through a holder kept as the view tag and loading each picture
 * asynchronously by URL with the universal image loader.
 */
package com.dm.asura.qcxdr.ui.cars.detail.images;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.detail.CarImageItemModel;
import com.dm.asura.qcxdr.ui.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarImageAdapter extends BaseAdapter {
    Context    context;
    List<CarImageItemModel> list;

    public CarImageAdapter(Context context, List<CarImageItemModel> list) {
        super();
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
        // The list position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswersGridAdapterHolder holer = null;
        if (convertView == null) {
            holer = new AnswersGridAdapterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_image, null);
            holer.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holer);
        } else {
            holer = (AnswersGridAdapterHolder) convertView.getTag();
        }
        CarImageItemModel itemModel = list.get(position);
        // A null url skips loading and leaves the image view as it was.
        if (itemModel.url!=null) {

            ImageLoader.getInstance().displayImage(itemModel.url, holer.iv_img, ImageOptions.getDefaultRectOptions());
        }
        return convertView;
    }


    class AnswersGridAdapterHolder {
        SquareImageView iv_img;
    }

}
