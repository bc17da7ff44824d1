/*
 * Flattens a list of series details into one row list for a pinned-section list: each series
 * becomes a header row titled by its power value, followed by its car models. The constructor
 * builds items and the sections array once through initSection. The SectionIndexer methods then
 * map between section index and flat row using the sectionPosition and listPosition stamped on
 * each model. Model rows whose car_name equals titleText are drawn in a highlight color.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class CarsCompareCarModelAdapter extends BaseAdapter  implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
	/**
	 * Flat row list of headers and models; the models are the caller's own objects, which
	 * initSection modifies in place.
	 */
	public List<CarModelModel> items = new ArrayList<CarModelModel>();
	private List<CarSeriesDetailModel> list;
	private Context act;
	/**
	 * Indexed by series index, each slot holding that series' header row.
	 */
	private CarModelModel[] sections;
	/**
	 * Car name to highlight; setTitleText changes it without redrawing, so visible rows update
	 * only when getView runs again.
	 */
	public String titleText;
	public CarsCompareCarModelAdapter (Context act,List<CarSeriesDetailModel> list,String titleText){
		this.act  = act;
		this.list =list;
		this.titleText = titleText;
		initSection();
	}
	
	public void setTitleText(String titleText){
		this.titleText = titleText;
	}
	
	public void initSection(){
		// 添加section
		prepareSections(list.size());
		// Example: series with 3 and 2 models give items header(listPosition 0), three models (0,
		// 1, 2), header(listPosition 4), two models (0, 1), so sections[1].listPosition is 4.
		for(int i=0;i<list.size();i++){
			CarSeriesDetailModel sModel = list.get(i);
			CarModelModel section = new CarModelModel();
			section.type =MODEL_TYPE_SECTION;
			section.sectionPosition = i;
			// For a section row, listPosition is set to its flat position in items, so
			// getPositionForSection returns the section's row. Item
			// rows store their index within their section.
			section.listPosition = items.size();
			section.car_name = sModel.power;
			onSectionAdded(section, section.sectionPosition);
			items.add(section);				
			for(int j=0;j<sModel.carInfos.size();j++){
				CarModelModel item = sModel.carInfos.get(j);
				// Sets type and positions on the caller's model objects rather than on copies.
				item.type = MODEL_TYPE_NORMAL;
				item.sectionPosition = i;
				item.listPosition = j;
				items.add(item);
			}
		}
	}
	
	private static final int MODEL_TYPE_NORMAL = 0;
	private static final int MODEL_TYPE_SECTION = 1;

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// A view type of 1 equals MODEL_TYPE_SECTION, so only header rows are pinned.
		return viewType == 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).type;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CarModelModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Sized to the series count before onSectionAdded fills each slot by series index.
	 */
	protected void prepareSections(int sectionsNumber) {
		sections = new CarModelModel[sectionsNumber];
	}

	protected void onSectionAdded(CarModelModel section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	@Override
	public CarModelModel[] getSections() {
		return sections;
	}
	/**
	 * 根据分类的index得到对应的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// An index past the end clamps to the last section; with 2 sections, index 5 returns row 4
		// in the example above.
		if(sectionIndex>=sections.length){
			sectionIndex=sections.length-1;
		}
		return sections[sectionIndex].listPosition;
	}
	/**
	 *  根据ListView的当前位置获取分类的index
	 */
	@Override
	public int getSectionForPosition(int position) {
		// A position past the end clamps to the last row, so the last series' index is returned.
		if(position>=getCount()){
			position=getCount()-1;
		}
		return getItem(position).sectionPosition;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarCompareCarModelHolder holder ;
		if(convertView == null){
			holder = new CarCompareCarModelHolder();
			convertView = LayoutInflater.from(act).inflate(R.layout.item_cars_compare_carmodel, null);
			holder.ll_section = (LinearLayout) convertView.findViewById(R.id.ll_section);
			holder.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (CarCompareCarModelHolder) convertView.getTag();
		}
		final CarModelModel model = items.get(position);
		if(model != null){
			// Header and model rows share one layout, so each branch hides the other's container
			// to undo state left by a recycled row.
			if(model.type == MODEL_TYPE_SECTION){
				holder.ll_content.setVisibility(View.GONE);
				holder.ll_section.setVisibility(View.VISIBLE);
				if(model.car_name !=null){
					holder.tv_section.setText(model.car_name);
				}
			}else{			
				holder.ll_content.setVisibility(View.VISIBLE);
				holder.ll_section.setVisibility(View.GONE);
				if(model.car_name !=null){
					holder.tv_name.setText(model.car_name);
					// Exact string match against titleText picks color c21; any other name, or a
					// null titleText, gives c13.
					if(titleText != null && titleText.equals(model.car_name)){
						holder.tv_name.setTextColor(act.getResources().getColor(R.color.c21));
					}else{
						holder.tv_name.setTextColor(act.getResources().getColor(R.color.c13));
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Caches both containers and their text views so one inflated row can be rebound as either a
	 * header or a model.
	 */
	public class CarCompareCarModelHolder{
		LinearLayout ll_section;
		TextView tv_section;
		LinearLayout ll_content;
		TextView tv_name;
	}
	

}
