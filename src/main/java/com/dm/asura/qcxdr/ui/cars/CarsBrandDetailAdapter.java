/*
 * Flattens a list of factories, each with its series, into one row list for a pinned-section list
 * view: every factory becomes a header row (type 1) followed by its series rows (type 0). The
 * flattening runs once in the constructor and fills both items and the sections array. The
 * SectionIndexer methods then map between header index and row position through the
 * sectionPosition and listPosition values written there. getView draws either a header or a series
 * entry with icon, name and price from the same holder layout.
 */
package com.dm.asura.qcxdr.ui.cars;

import com.dm.asura.utils.ImageOptions;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarDetailModel;
import com.dm.asura.qcxdr.model.cars.CarFactoryModel;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarsBrandDetailAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
	private Activity act;
	/**
	 * Rows in display order, headers interleaved with series rows; filled by initSection from the
	 * constructor.
	 */
	public List<CarDetailModel> items = new ArrayList<CarDetailModel>();

	/**
	 * Header rows indexed by factory position, sized to the factory count before filling.
	 */
	private CarDetailModel[] sections;
	List<CarFactoryModel> list;

	public CarsBrandDetailAdapter(Activity act, List<CarFactoryModel> list) {
		this.act = act;
		this.list = list;
		initSection();
	}

	/**
	 * Example: two factories with 3 and 2 series give items header0, s, s, s, header1, s, s, so
	 * header1 gets listPosition 4 and the first factory's series rows get listPosition 0, 1, 2.
	 */
	void initSection() {
		prepareSections(list.size());
		for (int i = 0; i < list.size(); i++) {
			CarFactoryModel fModel = list.get(i);
			// add a section first
			CarDetailModel section = new CarDetailModel();
			section.type = 1;
			// Section headers store their row index in items as listPosition;
			// getPositionForSection returns that value.
			section.sectionPosition = i;
			section.listPosition = items.size();
			section.series_name = fModel.getFactory_name();
			onSectionAdded(section, section.sectionPosition);
			items.add(section);

			// add the section's items after it
			for (int j = 0; j < fModel.seriesItems.size(); j++) {
				CarDetailModel item = fModel.seriesItems.get(j);
				// Series rows are the models from fModel tagged in place, so the caller's objects
				// change; their listPosition is the index inside the factory, not inside items.
				item.type = 0;
				item.sectionPosition = i;
				item.listPosition = j;
				items.add(item);
			}
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned to the top while scrolling.
		return viewType == 1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the type written by initSection, 0 for a series row and 1 for a header.
		return getItem(position).type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CarDetailModel getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected void prepareSections(int sectionsNumber) {
		sections = new CarDetailModel[sectionsNumber];
	}

	protected void onSectionAdded(CarDetailModel section, int sectionPosition) {
		sections[sectionPosition] = section;
	}

	@Override
	public CarDetailModel[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// An index at or past the end is clamped to the last section, so with the two factories
		// above getPositionForSection(5) returns header1's row 4.
		if (sectionIndex >= sections.length) {
			sectionIndex = sections.length - 1;
		}
		return sections[sectionIndex].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end read the last row's section; in the example position 9 becomes 6,
		// which is in section 1.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarsBrandDetailHolder holder;

		if (convertView == null) {
			holder = new CarsBrandDetailHolder();
			convertView = LayoutInflater.from(act).inflate(
					R.layout.item_cars_branddetail, null);

			holder.ll_section = (LinearLayout) convertView
					.findViewById(R.id.ll_section);
			holder.tv_section = (TextView) convertView
					.findViewById(R.id.tv_section);

			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

			convertView.setTag(holder);
		} else {
			// Every row uses the same layout, so the recycled view's tag is read as this holder
			// type.
			holder = (CarsBrandDetailHolder) convertView.getTag();
		}
		CarDetailModel model = items.get(position);
		if (model != null) {
			// Header and series parts live in one layout, and the half not needed for this row is
			// hidden.
			if (model.type == 1) {
				holder.ll_content.setVisibility(View.GONE);
				holder.ll_section.setVisibility(View.VISIBLE);
				if (model.series_name != null) {
					holder.tv_section.setText(model.series_name);
				}
			} else {
				holder.ll_content.setVisibility(View.VISIBLE);
				holder.ll_section.setVisibility(View.GONE);
				if (model.icon_src != null) {
					ImageLoader.getInstance().displayImage(model.icon_src,
							holder.iv_icon,
							ImageOptions.getRectOptionsAlt());
				}
				if (model.series_name != null) {
					holder.tv_name.setText(model.series_name);
				}

				// Only a state of "1" shows a price; any other value, including null, shows the
				// stop-sale text.
				if (model.bseries_state != null
						&& model.bseries_state.equals("1")) {
					if (model.bmax_price != null && model.bmin_price != null) {
						// Equal bounds show one number, e.g. min 10 and max 10 give "10" plus the
						// lb_wan string, while min 8 and max 12 give "8-12" plus lb_wan.
						if (model.bmax_price.equals(model.bmin_price)) {
							holder.tv_price.setText(model.bmax_price
									+ act.getString(R.string.lb_wan));
						} else {
							holder.tv_price.setText(model.bmin_price + "-"
									+ model.bmax_price
									+ act.getString(R.string.lb_wan));
						}
						holder.tv_price.setTextColor(act.getResources()
								.getColor(R.color.c8));
					} else {
						// An on-sale entry missing either bound shows the no-quotation text
						// instead of a range.
						noQuotation(holder.tv_price);
					}
				} else {
					stopSale(holder.tv_price);
				}

			}
		}

		return convertView;
	}

	void stopSale(TextView tv) {
		tv.setText(act.getString(R.string.lb_stop_sale));
		tv.setTextColor(act.getResources().getColor(R.color.c5));
	}

	void noQuotation(TextView tv) {
		tv.setText(act.getString(R.string.lb_no_quotation));
		tv.setTextColor(act.getResources().getColor(R.color.c5));
	}

	public class CarsBrandDetailHolder {
		LinearLayout ll_section;
		TextView tv_section;
		LinearLayout ll_content;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_price;
	}
}
