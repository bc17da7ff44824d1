/*
 * Shows car models as selectable rows, each with one of two check icons and a name whose color
 * follows the model's isSelect flag. Each row is inflated once and then reused through a
 * ViewHolder kept in the view's tag. Count, items and row content are all read straight from the
 * list given to the constructor.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarModelModel;

import java.util.List;

public class CarCompareAdapter extends BaseAdapter {
	
	/**
	 * Caches the row's child views so recycled rows skip repeated findViewById lookups.
	 */
	public class ViewHolder{
		TextView tv_name;
		ImageView ivSelected;
		ImageView ivUnselected;
	}
	
	Activity activity;
	List<CarModelModel> list;
	
	public CarCompareAdapter(Activity activity, List<CarModelModel> list){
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
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A null convertView means there is no recycled row to reuse, so a new one is inflated and
		// tagged with its holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_car_compare_addcar, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.ivUnselected = (ImageView) convertView.findViewById(R.id.iv_unselected);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CarModelModel bean = list.get(position);
		if(bean != null){
			
			// Both icons and the text color are set in each branch because a recycled row may
			// still show the previous model's state.
			if(bean.isSelect){
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.ivUnselected.setVisibility(View.GONE);
				holder.tv_name.setTextColor(Color.BLUE);
			}else{
				holder.ivSelected.setVisibility(View.GONE);
				holder.ivUnselected.setVisibility(View.VISIBLE);
				holder.tv_name.setTextColor(activity.getResources().getColor(R.color.c13));
			}
			
		    // The label is series_name directly followed by car_name, with no separator; for
		    // example "X5" and "2020 xDrive" give "X52020 xDrive". If both are null the text is
		    // left as is, so a recycled row keeps its old label.
		    String result =null;
		    
		    if(bean.series_name!=null){
		    	result = bean.series_name;
		      }
		    if(bean.car_name!=null){
		    	if(result!=null){
		    		result+=bean.car_name;
		    	}else{
		    		result = bean.car_name;
		    	}
		    }
		    if(result!=null){
		    	holder.tv_name.setText(result);
		    }
			
		}
		
		return convertView;
	}

}
