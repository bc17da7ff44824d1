/*
 * Binds a list of car models to picker rows, each showing a combined name and one of two check
 * icons chosen by the model's isSelect flag. Inflated rows are reused through a holder kept in the
 * view's tag, so each getView call only rebinds state.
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

public class CarCompareAddAdapter extends BaseAdapter{
	Activity act;
	List<CarModelModel> list;
	public CarCompareAddAdapter (Activity act,List<CarModelModel> list){
		this.act = act;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarCompareAddHolder holder;
		// A recycled row already carries its holder in the tag, so the child lookups run only on
		// first inflation.
		if(convertView == null){
			holder = new CarCompareAddHolder();
			convertView = LayoutInflater.from(act).inflate(R.layout.item_car_compare_addcar, null);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.iv_selected =(ImageView) convertView.findViewById(R.id.iv_selected);
			holder.iv_unselected =(ImageView) convertView.findViewById(R.id.iv_unselected);
			convertView.setTag(holder);
		}else{
			holder = (CarCompareAddHolder)convertView.getTag();
		}
		CarModelModel model = list.get(position);
		if(model != null){
			// Both branches set both icons and the text color because a recycled row may still
			// show the previous row's state.
			if(model.isSelect){
				holder.iv_selected.setVisibility(View.VISIBLE);
				holder.iv_unselected.setVisibility(View.GONE);
				holder.tv_name.setTextColor(Color.BLUE);
				
			}else{
				holder.iv_selected.setVisibility(View.GONE);
				holder.iv_unselected.setVisibility(View.VISIBLE);
				holder.tv_name.setTextColor(act.getResources().getColor(R.color.c13));
			}			
			// The label is series_name followed directly by car_name with no separator, so "A" and
			// "B" give "AB"; if both are null the text view keeps whatever text it had.
			String name = null;
			if(model.series_name !=null){
				name = model.series_name;
			}
			if(model.car_name !=null){
				if(name != null){
					name = name + model.car_name;
				}else{
					name = model.car_name;
				}
			}
			if(name !=null){
				holder.tv_name.setText(name);
			}
		}
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public class CarCompareAddHolder{
		 TextView tv_name;
		 ImageView iv_selected,iv_unselected;
	}
	
}
