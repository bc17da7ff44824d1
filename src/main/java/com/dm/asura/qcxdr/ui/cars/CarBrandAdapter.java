/*
 * Supplies a list or grid widget with one row for each CarBrandModel in the list passed in. Each
 * row shows the brand's icon, loaded asynchronously by Universal Image Loader, and the brand's
 * name. Rows are inflated once and afterwards recycled through a BrandViewHolder stored in the
 * view's tag.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarBrandModel;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter {

	Context context;
	List<CarBrandModel> list;

	public CarBrandAdapter(Context context, List<CarBrandModel> list) {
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
		BrandViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// two child views are looked up once; later binds reuse the holder from the tag instead of
		// calling findViewById again.
		if (null == convertView) {
			holder=new BrandViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_hotbrand, null);
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		}else{
			holder=(BrandViewHolder)convertView.getTag();
		}
		
		CarBrandModel model=list.get(position);
		if (model!=null) {
			// The icon is requested only when its URL string is non-empty, and the name is set
			// only when it is non-empty.
			if (!StringUtils.isEmpty(model.icon_src)) {
				ImageLoader.getInstance().displayImage(model.icon_src, holder.iv_icon, ImageOptions.getDefaultRectOptions());
			}
			if (!StringUtils.isEmpty(model.brand_name)) {
				holder.tv_title.setText(model.brand_name);
			}
		}
		
		return convertView;
	}

	class BrandViewHolder {
		ImageView iv_icon;
		TextView tv_title;
	}

}
