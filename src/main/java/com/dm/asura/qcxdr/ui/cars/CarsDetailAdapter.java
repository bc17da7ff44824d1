/*
 * Lists the car models of a series grouped by their power value in a pinned-section list: each
 * CarSeriesDetailModel becomes a header row labelled with its power value, followed by its
 * carInfos as model rows. Nothing is built in the constructor; the owner calls initSection, which
 * clears items and the sections array first and so can be repeated after the shared list changes.
 * getView fills a model row with name, spec summary, loan text, price lines and a compare label.
 * Taps on its parts go back to CarsDetailActivity through openConfig, openImages, toggleCompare
 * and openQuote.
 */
package com.dm.asura.qcxdr.ui.cars;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelModelDao;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.CarSeriesDetailModel;
import com.dm.asura.qcxdr.ui.view.SectionListView.PinnedSectionListView;
import com.dm.asura.qcxdr.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CarsDetailAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {
	private CarsDetailActivity act;
	/**
	 * Rows in display order; empty until initSection runs, so getCount returns 0 before that.
	 */
	private List<CarModelModel> items = new ArrayList<CarModelModel>();

	private CarModelModel[] sections;
	/**
	 * The list reference passed in; changes to it only show after initSection is called again.
	 */
	private List<CarSeriesDetailModel> list;

	public CarsDetailAdapter(CarsDetailActivity act,
			List<CarSeriesDetailModel> list) {
		this.act = act;
		this.list = list;
	}

	/**
	 * Example: two groups with 2 and 1 models give header0, m, m, header1, m, so header1's
	 * listPosition is 3 while each model row keeps its index inside its group.
	 */
	public void initSection() {
		sections = null;
		items.clear();
		prepareSections(list.size());
		for (int i = 0; i < list.size(); i++) {
			CarSeriesDetailModel sModel = list.get(i);
			// add a section first
			CarModelModel section = new CarModelModel();
			section.type = 1;
			section.sectionPosition = i;
			section.listPosition = items.size();
			// The header's label is carried in car_name, which getView reads for type 1 rows.
			section.car_name = sModel.power;
			onSectionAdded(section, section.sectionPosition);
			items.add(section);

			// add the section's items after it
			for (int j = 0; j < sModel.carInfos.size(); j++) {
				// Model rows are the caller's objects, updated in place with type and positions.
				CarModelModel item = sModel.carInfos.get(j);
				item.type = 0;
				item.sectionPosition = i;
				item.listPosition = j;
				items.add(item);
			}
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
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

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Indices at or beyond the section count fall back to the last header.
		if (sectionIndex >= sections.length) {
			sectionIndex = sections.length - 1;
		}
		return sections[sectionIndex].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are read from the last row.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarDetailHolder holder;

		if (convertView == null) {
			holder = new CarDetailHolder();
			convertView = LayoutInflater.from(act).inflate(
					R.layout.item_car_detail, null);

			holder.ll_section = (LinearLayout) convertView
					.findViewById(R.id.ll_section);
			holder.tv_section = (TextView) convertView
					.findViewById(R.id.tv_section);

			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_jiedai = (TextView) convertView
					.findViewById(R.id.tv_jiedai);
			holder.tv_price_refer = (TextView) convertView
					.findViewById(R.id.tv_price_refer);
			holder.tv_price_guide = (TextView) convertView
					.findViewById(R.id.tv_price_guide);
			holder.tv_price_deal = (TextView) convertView
					.findViewById(R.id.tv_price_deal);
			holder.tv_add_compare = (TextView) convertView
					.findViewById(R.id.tv_add_compare);
			holder.ll_compare = (LinearLayout) convertView
					.findViewById(R.id.ll_compare);
			holder.ll_image = (LinearLayout) convertView
					.findViewById(R.id.ll_image);
			holder.ll_config = (LinearLayout) convertView
					.findViewById(R.id.ll_config);

			convertView.setTag(holder);
		} else {
			// One layout serves both row kinds, so the recycled tag is read as this holder type.
			holder = (CarDetailHolder) convertView.getTag();
		}
		CarModelModel model = items.get(position);
		if (model != null) {
			if (model.type == 1) {
				holder.ll_content.setVisibility(View.GONE);
				holder.ll_section.setVisibility(View.VISIBLE);
				if (model.car_name != null) {
					holder.tv_section.setText(model.car_name);
				}
			} else {
				holder.ll_content.setVisibility(View.VISIBLE);
				holder.ll_section.setVisibility(View.GONE);

				// Each optional text view is hidden when its value is empty and has its text set
				// again whenever it is shown.
				if (!StringUtil.isEmpty(model.car_name)) {
					holder.tv_name.setText(model.car_name);
					holder.tv_name.setVisibility(View.VISIBLE);
				} else {
					holder.tv_name.setVisibility(View.GONE);
				}
				String desc = pinDesc(model);
				if (!StringUtil.isEmpty(desc)) {
					holder.tv_desc.setText(desc);
					holder.tv_desc.setVisibility(View.VISIBLE);
				} else {
					holder.tv_desc.setVisibility(View.GONE);
				}
				if (!StringUtil.isEmpty(model.loanInfo)) {
					holder.tv_jiedai.setVisibility(View.VISIBLE);
					holder.tv_jiedai.setText(model.loanInfo);
				} else {
					holder.tv_jiedai.setVisibility(View.GONE);
				}
				// sales_state 1 shows up to three price lines, each hidden when its value is null;
				// any other state reuses the refer-price line for the stop-sale text and hides the
				// other two.
				if (model.sales_state == 1) {
					if (model.refer_price == null) {
						holder.tv_price_refer.setVisibility(View.GONE);
					} else {
						holder.tv_price_refer.setVisibility(View.VISIBLE);
						holder.tv_price_refer.setText(model.refer_price);
						holder.tv_price_refer.setTextColor(Color.RED);
					}
					if (model.guide_price == null) {
						holder.tv_price_guide.setVisibility(View.GONE);
					} else {
						holder.tv_price_guide.setVisibility(View.VISIBLE);
						// A guide price equal to the localized no-quotation string gets the
						// no-quotation styling instead of the guide-price label.
						if (model.guide_price.equals(act
								.getString(R.string.lb_no_quotation))) {
							noQuotation(holder.tv_price_guide);
						} else {
							// Otherwise the label is prepended, e.g. a guide_price of 12.5 becomes
							// the lb_guide_price string followed by 12.5.
							holder.tv_price_guide
									.setText(act.getResources().getString(
											R.string.lb_guide_price)
											+ model.guide_price);
							holder.tv_price_guide.setTextColor(act
									.getResources().getColor(R.color.c5));
						}
					}
					if (model.deal_price == null) {
						holder.tv_price_deal.setVisibility(View.GONE);
					} else {
						holder.tv_price_deal.setVisibility(View.VISIBLE);
						holder.tv_price_deal
								.setText(act.getResources().getString(
										R.string.lb_deal_price)
										+ model.deal_price);
						holder.tv_price_deal.setTextColor(act.getResources()
								.getColor(R.color.c5));
					}
				} else {
					stopSale(holder.tv_price_refer);
					holder.tv_price_refer.setVisibility(View.VISIBLE);
					holder.tv_price_guide.setVisibility(View.GONE);
					holder.tv_price_deal.setVisibility(View.GONE);
				}

				// The model is stored as the view's tag and read back in onClick, so the listener
				// acts on the model last bound to that view.
				holder.ll_config.setTag(model);
				holder.ll_config.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CarModelModel modelModel = (CarModelModel) v.getTag();
						if (modelModel != null) {
							act.openConfig(modelModel);
						}
					}
				});

			}

			// These listeners, the compare label and the content click are set outside the type
			// check, so header rows get them too, with the header model as the tag.
			holder.ll_image.setTag(model);
			holder.ll_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarModelModel tagModel = (CarModelModel) v.getTag();
					if (tagModel != null) {
						act.openImages(tagModel);
					}
				}
			});

			holder.ll_compare.setTag(model);
			holder.ll_compare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CarModelModel tagModel = (CarModelModel) v.getTag();
					if (tagModel != null) {
						act.toggleCompare(tagModel);
					}

				}
			});

			// Compare state is looked up through CarModelModelDao.isExit on every bind, so the
			// label reflects toggleCompare the next time the row is bound.
			if (CarModelModelDao.isExit(model)) {
				holder.tv_add_compare.setText(act
						.getString(R.string.lb_cancle_to_compare));
				holder.tv_add_compare.setTextColor(act.getResources().getColor(
						R.color.color_4284D4));
			} else {
				holder.tv_add_compare.setText(act
						.getString(R.string.lb_add_to_compare));
				holder.tv_add_compare.setTextColor(act.getResources().getColor(
						R.color.c5));
			}

			holder.ll_content.setTag(model);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CarModelModel modelModel = (CarModelModel) v.getTag();
					if (modelModel != null) {
						act.openQuote(modelModel);
					}
				}
			});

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

	/**
	 * Joins the non-null spec fields in the order drive, fuel, body, gear, front tire, with a
	 * space before every field after drive. Example: cDrive "A", efuel null, car_body "B" give "A
	 * B"; with cDrive null and efuel "C" the result starts with a space, " C".
	 */
	private String pinDesc(CarModelModel model) {
		StringBuffer buffer = new StringBuffer();
		if (model.cDrive != null) {
			buffer.append(model.cDrive);
		}
		if (model.efuel != null) {
			buffer.append(" ");
			buffer.append(model.efuel);
		}
		if (model.car_body != null) {
			buffer.append(" ");
			buffer.append(model.car_body);
		}
		if (model.gear_name != null) {
			buffer.append(" ");
			buffer.append(model.gear_name);
		}
		if (model.wfront_tire != null) {
			buffer.append(" ");
			buffer.append(model.wfront_tire);
		}
		return buffer.toString();
	}

	public class CarDetailHolder {
		LinearLayout ll_section;
		TextView tv_section;
		LinearLayout ll_content;
		TextView tv_name;
		TextView tv_desc;
		TextView tv_jiedai;
		TextView tv_price_refer;
		TextView tv_price_guide;
		TextView tv_price_deal;
		TextView tv_add_compare;
		LinearLayout ll_compare;
		LinearLayout ll_image;
		LinearLayout ll_config;
	}
}
