/*
 * Flattens a list of CarSeriesDetailModel groups into one list of rows for a
 * PinnedSectionListView, where each group becomes a pinned header row followed by its cars.
 * rebuildItems must run before the adapter is used, because it fills both the row list and the
 * section array that the SectionIndexer methods read. Car rows show a name, a spec line, loan
 * text, prices or a stop-sale label, and a compare label. Taps on parts of a row are forwarded to
 * CarsDetailActivity to open config, images, compare or quote.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CarSeriesAdapter extends BaseAdapter implements SectionIndexer,PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Flattened rows in display order, holding both headers (type 1) and cars (type 0);
	 * rebuildItems refills it in place.
	 */
	private List<CarModelModel> items = new ArrayList<CarModelModel>();
	private List<CarSeriesDetailModel> list;
	/**
	 * One header row per group, indexed by group number, so a section index maps straight to its
	 * header.
	 */
	private CarModelModel[] sections;
	private CarsDetailActivity activity;

	public CarSeriesAdapter(CarsDetailActivity context, List<CarSeriesDetailModel> items) {
		this.activity = context;
		this.list = items;
	}

	/**
	 * Example: two groups with 2 and 1 cars give items [header0, car, car, header1, car], with
	 * header1.listPosition 3 and sections holding the two headers. Car models from the groups are
	 * added as the same objects, so their type and position fields are overwritten here.
	 */
	public void rebuildItems() {
		// Clearing first means a second call rebuilds from scratch instead of appending duplicate
		// rows.
		sections = null;
		items.clear();

		allocateSections(list.size());

		for (int i = 0; i < list.size(); i++) {
			CarSeriesDetailModel section = list.get(i);
			CarModelModel sectionHeader = new CarModelModel();
			sectionHeader.type = 1;
			sectionHeader.sectionPosition = i;
			// A header's listPosition is its row in the flattened list. For a car row it is the
			// car's index within its section, j.
			sectionHeader.listPosition = items.size();
			sectionHeader.car_name = section.power;

			// sections was sized to list.size() just above, so group index i is always in range
			// here.
			setSectionModel(sectionHeader, sectionHeader.sectionPosition);

			items.add(sectionHeader);
			for (int j = 0; j < section.carInfos.size(); j++) {
				CarModelModel carItem = section.carInfos.get(j);
				carItem.type = 0;
				carItem.sectionPosition = i;
				carItem.listPosition = j;
				items.add(carItem);
			}
		}
	}


	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows (type 1) stay pinned at the top while scrolling.
		return viewType==1;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the row's type field: 1 for headers and 0 for cars, as set by rebuildItems.
		return getModelAt(position).type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public CarModelModel getModelAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getModelAt(position);
	}

	@Override
	public Object[] getSections() {
		return this.getSectionArray();
	}

	protected void allocateSections(int numSections) {
		this.sections = new CarModelModel[numSections];
	}

	protected void setSectionModel(CarModelModel item, int position) {
		sections[position] = item;
	}

	public CarModelModel[] getSectionArray() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section indices past the end are clamped to the last group; in the example above,
		// getPositionForSection(5) returns header1's row, 3.
		int targetSection = (section>=sections.length) ? sections.length-1 : section;

		return (sections[targetSection].listPosition);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are clamped to the last row, so in the example
		// getSectionForPosition(10) reads row 4 and returns group 1.
		int targetItem = (position>=getCount()) ? getCount() - 1 : position;

		return (getModelAt(targetItem).sectionPosition);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		CarItemViewHolder holder;
		if (null == convertView) {
			holder = new CarItemViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_car_detail,null);
			holder.ll_section = (LinearLayout) convertView.findViewById(R.id.ll_section);
			holder.tv_section = (TextView) convertView.findViewById(R.id.tv_section);
			
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_jiedai = (TextView) convertView.findViewById(R.id.tv_jiedai);
			holder.tv_price_refer = (TextView) convertView.findViewById(R.id.tv_price_refer);
			holder.tv_price_guide = (TextView) convertView.findViewById(R.id.tv_price_guide);
			holder.tv_price_deal = (TextView) convertView.findViewById(R.id.tv_price_deal);
			holder.tv_add_compare = (TextView) convertView.findViewById(R.id.tv_add_compare);
			holder.ll_compare = (LinearLayout) convertView.findViewById(R.id.ll_compare);
			holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
			holder.ll_config = (LinearLayout) convertView.findViewById(R.id.ll_config);
			holder.v_line = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		}else{
			holder = (CarItemViewHolder) convertView.getTag();
		}
		CarModelModel item = items.get(position);
		if (item != null) {
			// Car rows show ll_content and hide ll_section, and header rows do the opposite. Every
			// visibility is set on each bind because the view may have been recycled from the
			// other kind of row.
			if (item.type != 1) {
				//非第一个单独显示一个线
				if (item.listPosition == 0) {
					holder.v_line.setVisibility(View.GONE);
				}else {
					holder.v_line.setVisibility(View.VISIBLE);
				}
				holder.ll_content.setVisibility(View.VISIBLE);
				holder.ll_section.setVisibility(View.GONE);

				if(!StringUtils.isEmpty(item.car_name)){
					holder.tv_name.setText(item.car_name);
					holder.tv_name.setVisibility(View.VISIBLE);
				}else{
					holder.tv_name.setVisibility(View.VISIBLE);
				}
				String detail=buildDetailText(item);

				if (!StringUtils.isEmpty(detail)) {
					holder.tv_desc.setText(detail);
					holder.tv_desc.setVisibility(View.VISIBLE);
				}else{
					holder.tv_desc.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(item.loanInfo)) {
					holder.tv_jiedai.setVisibility(View.VISIBLE);
					holder.tv_jiedai.setText(item.loanInfo);
				}else{
					holder.tv_jiedai.setVisibility(View.GONE);
				}

				//是否在售
				if (item.sales_state == 1) {
					// On sale, each price view is shown only when its price is non-null. A guide
					// price equal to the no-quotation string is shown as that label in place of
					// the guide-price prefix.
					if (item.refer_price == null) {
						holder.tv_price_refer.setVisibility(View.GONE);
					}else{
						holder.tv_price_refer.setVisibility(View.VISIBLE);
						holder.tv_price_refer.setText(item.refer_price);
						holder.tv_price_refer.setTextColor(Color.RED);
					}

					if (item.guide_price == null) {
						holder.tv_price_guide.setVisibility(View.GONE);
					}else{
						holder.tv_price_guide.setVisibility(View.VISIBLE);
						if (item.guide_price.equals(activity.getString(R.string.lb_no_quotation))) {
							showNoQuotation(holder.tv_price_guide);
						}else{
							holder.tv_price_guide.setText(activity.getResources().getString(R.string.lb_guide_price) + item.guide_price);
							holder.tv_price_guide.setTextColor(activity.getResources().getColor(R.color.c5));
						}
					}

					if (item.deal_price == null) {
						holder.tv_price_deal.setVisibility(View.GONE);
					}else{
						holder.tv_price_deal.setVisibility(View.VISIBLE);
						holder.tv_price_deal.setText(activity.getResources().getString(R.string.lb_deal_price) + item.deal_price);
						holder.tv_price_deal.setTextColor(activity.getResources().getColor(R.color.c5));
					}
				}else{
					// Any sales_state other than 1 reuses the refer-price view for the stop-sale
					// label and hides the guide and deal views.
					showStopSale(holder.tv_price_refer);
					holder.tv_price_refer.setVisibility(View.VISIBLE);
					holder.tv_price_guide.setVisibility(View.GONE);
					holder.tv_price_deal.setVisibility(View.GONE);
				}

				// The model is stored in the clicked view's tag and read back in onClick, so a
				// recycled row forwards the item it was bound to last. The listeners are replaced
				// on every bind.
				holder.ll_config.setTag(item);
				holder.ll_config.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CarModelModel model = (CarModelModel) v.getTag();
						if (model != null) {
							activity.openConfig(model);
						}
					}
				});
			}else{
				holder.v_line.setVisibility(View.GONE);
				holder.ll_content.setVisibility(View.GONE);
				holder.ll_section.setVisibility(View.VISIBLE);
				if (item.car_name != null) {
					holder.tv_section.setText(item.car_name);
				}
			}
			// The image, compare and content listeners below are set for header rows as well as
			// car rows.
			holder.ll_image.setTag(item);
			holder.ll_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CarModelModel model = (CarModelModel) v.getTag();
					if (model != null) {
						activity.openImages(model);
					}
				}
			});
			
			holder.ll_compare.setTag(item);
			holder.ll_compare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CarModelModel model = (CarModelModel) v.getTag();
					if (model != null) {
						activity.toggleCompare(model);
					}
				}
			});
			
			// The compare label switches between the cancel and add strings, each with its own
			// color, depending on whether CarModelDao reports the item as present; it is
			// recomputed on every bind.
			if (CarModelDao.exists(item)) {
				holder.tv_add_compare.setText(activity.getString(R.string.lb_cancle_to_compare));
				holder.tv_add_compare.setTextColor(activity.getResources().getColor(R.color.color_4284D4));
			}else{
				holder.tv_add_compare.setText(activity.getString(R.string.lb_add_to_compare));
				holder.tv_add_compare.setTextColor(activity.getResources().getColor(R.color.c5));
			}
			

			holder.ll_content.setTag(item);
			holder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CarModelModel model = (CarModelModel) v.getTag();
					if (model != null) {
						activity.openQuote(model);
					}
				}
			});
		}
		return convertView;
	}

	void showStopSale(TextView view) {
		view.setText(activity.getString(R.string.lb_stop_sale));
		view.setTextColor(activity.getResources().getColor(R.color.c5));
	}

	void showNoQuotation(TextView view) {
		view.setText(activity.getString(R.string.lb_no_quotation));
		view.setTextColor(activity.getResources().getColor(R.color.c5));
	}

	/**
	 * Joins the non-null spec fields with single spaces in the order drive, fuel, body, gearbox,
	 * front tire. If every field is null the result is "", which hides tv_desc. A null cDrive
	 * followed by a non-null field leaves a leading space: efuel "X" alone gives " X".
	 */
	private String buildDetailText(CarModelModel item){
		StringBuffer buff= new StringBuffer();
		
		if (item.cDrive != null) {
			buff.append(item.cDrive);
		}
		
		if (item.efuel != null) {
			buff.append(" ");
			buff.append(item.efuel);
		}
		
		if (item.car_body != null) {// 车身
			buff.append(" ");
			buff.append(item.car_body);
		}
		
		if (item.gear_name != null) {// 变速箱
			buff.append(" ");
			buff.append(item.gear_name);
		}
		
		if (item.wfront_tire != null) {// 前轮
			buff.append(" ");
			buff.append(item.wfront_tire);
		}
		
		return buff.toString();
	}

	/**
	 * Holds the child views of item_car_detail, which contains both the header part and the car
	 * part of a row.
	 */
	public class CarItemViewHolder {
		LinearLayout ll_section,ll_content,ll_config,ll_image,ll_compare;
		TextView tv_section,tv_name,tv_desc,tv_jiedai,tv_price_refer,tv_price_guide,tv_price_deal,tv_add_compare;
		View v_line;
	}
}
