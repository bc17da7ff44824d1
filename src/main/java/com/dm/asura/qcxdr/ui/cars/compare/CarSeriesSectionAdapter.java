/*
 * Flattens a list of series detail models into one list of section-header rows and car rows for a
 * pinned-section list that also supports fast-scroll indexing. The constructor calls buildItems,
 * which adds one header model per series, labelled with the series' power field, followed by that
 * series' carInfos. It also stores each header in sectionModels under its section index.
 * getPositionForSection and getSectionForPosition then map between section and row through the
 * listPosition and sectionPosition fields. Rows of type 1 are headers and are pinned, and car rows
 * whose name equals selectedCarName are highlighted.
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

public class CarSeriesSectionAdapter extends BaseAdapter implements SectionIndexer,
		PinnedSectionListView.PinnedSectionListAdapter {

	public class ViewHolder {
		LinearLayout llSection;
		LinearLayout llContent;
		TextView tvSection;
		TextView tv_name;
	}

	private Context context;
	private List<CarSeriesDetailModel> list;
	/**
	 * Flattened rows in display order; header rows are interleaved with the car models of each
	 * series.
	 */
	public List<CarModelModel> items = new ArrayList<CarModelModel>();

	/**
	 * One header model per series, indexed by section number.
	 */
	private CarModelModel[] sectionModels;
	public String selectedCarName;

	public CarSeriesSectionAdapter(Context context, List<CarSeriesDetailModel> list, String selectedCarBrand) {
		this.context = context;
		this.list = list;
		this.selectedCarName = selectedCarBrand;

		buildItems();
	}

	/**
	 * Only replaces the name used for highlighting; rows show the new highlight once they are
	 * bound again.
	 */
	public void setSelectedCarName(String selectCarBrand){
		this.selectedCarName = selectCarBrand;
	}
	
	public void buildItems() {

		// The section array is sized to the number of series because each series gets exactly one
		// header.
		allocSections(list.size());

		for (int i = 0; i < list.size(); i++) {
			CarSeriesDetailModel bean = list.get(i);
			// section header row built from the series' power label
			CarModelModel section = new CarModelModel();
			section.type = 1;
			section.sectionPosition = i;
			// listPosition of a header is its row in items;
			// getPositionForSection returns this value.
			section.listPosition = items.size();
			section.car_name = bean.power;

			setSection(section, section.sectionPosition);

			items.add(section);

			// The car models from carInfos are not copied; their type and position fields are set
			// on the same objects the series list holds. Example: series with 3 and 2 cars give
			// header 0 at row 0, cars at rows 1–3, header 1 at row 4 and cars at rows 5–6.
			for (int j = 0; j < bean.carInfos.size(); j++) {
				CarModelModel item = bean.carInfos.get(j);
				item.type = 0;
				item.sectionPosition = i;
				// For car rows listPosition is the index within the series, not a position in
				// items.
				item.listPosition = j;
				items.add(item);
			}
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getModelAt(position);
	}

	public CarModelModel getModelAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cars_compare_carmodel, null);
			holder.llSection = (LinearLayout) convertView.findViewById(R.id.ll_section);
			holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);

			holder.llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		CarModelModel model = items.get(position);
		if (model != null) {
			// Header and car rows share one layout, and the row type only decides which of the two
			// sub-layouts is visible.
			if (model.type == 1) {
				holder.llContent.setVisibility(View.GONE);
				holder.llSection.setVisibility(View.VISIBLE);
				if(model.car_name!=null){
					holder.tvSection.setText(model.car_name);
				}
			} else {
				holder.llContent.setVisibility(View.VISIBLE);
				holder.llSection.setVisibility(View.GONE);
				if(model.car_name != null){
					holder.tv_name.setText(model.car_name);
					// The selected car's name is drawn in color c21 and every other car in c13; a
					// null selectedCarName highlights nothing.
					if (selectedCarName!=null&&selectedCarName.equals(model.car_name)) {
						holder.tv_name.setTextColor(context.getResources().getColor(R.color.c21));
					}else{
						holder.tv_name.setTextColor(context.getResources().getColor(R.color.c13));
					}
				}

			}
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for headers and 0 for cars, and isItemViewTypePinned reads this value.
		return getModelAt(position).type;
	}

	@Override
	public int getPositionForSection(int section) {

		// A section index past the end is clamped to the last section; for example, with two
		// sections, section 5 becomes 1, which returns row 4 in the example above.
		if (section >= sectionModels.length) {
			section = sectionModels.length - 1;
		}
		CarModelModel model = sectionModels[section];
		return model.listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position past the end is clamped to the last row, and the result is the section of
		// whichever row is there, header or car.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		CarModelModel model = getModelAt(position);
		return model.sectionPosition;
	}

	@Override
	public Object[] getSections() {
		// The section objects handed to the indexer are the header models themselves.
		return getSectionArray();
	}

	protected void allocSections(int size) {
		sectionModels = new CarModelModel[size];
	}

	protected void setSection(CarModelModel model, int position) {
		sectionModels[position] = model;
	}

	public CarModelModel[] getSectionArray() {
		return sectionModels;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows, type 1, stay pinned at the top while scrolling.
		return viewType == 1;
	}

}
