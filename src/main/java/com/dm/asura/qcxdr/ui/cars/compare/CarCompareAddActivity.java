/*
 * Keeps the saved list of car models to compare: it loads them from CarModelDao, lets the user
 * toggle which are selected, swipe-delete rows, open the brand screen to add more, and start a
 * comparison with the selected ones. The list field is shared by the adapter, the click handlers
 * and a local broadcast receiver, and each change is followed by notifyDataSetChanged and a write
 * through CarModelDao. The receiver is registered at the end of onCreate and unregistered in
 * onDestroy. It adds or deselects models that other screens send.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.db.dbDao.car.CarModelDao;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.ui.view.mySwipeBackView.MySwipeBackActivity;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenu;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuCreator;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuItem;
import com.dm.asura.qcxdr.ui.view.swipemenulistview.SwipeMenuListView;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.HeaderLayoutUtils;
import com.dm.asura.qcxdr.utils.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车型比较，车型添加界面
 */
public class CarCompareAddActivity extends MySwipeBackActivity {

	public static final String TAG = "CarCompareAddActivity";
	/**
	 * Checked only in clickAdd. With six rows the add button shows a toast instead of opening the
	 * brand screen, but models that arrive by broadcast are inserted without this check.
	 */
	public static final int MAX_COMPARE_COUNT = 6;
	/**
	 * UI相关
	 */
	@BindView(R.id.iv_back)
	ImageView iv_back;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.lv_view)
	SwipeMenuListView lv_view;
	@BindView(R.id.btn_add)
	Button btn_add;
	@BindView(R.id.tv_compare)
	TextView tv_compare;
	/**
	 * 主要数据
	 */
	CarCompareAdapter adapter;
	/**
	 * The adapter is built on this same list, so changes made here appear on screen only after
	 * notifyDataSetChanged.
	 */
	List<CarModelModel> list = new ArrayList<>();
	MyReceive receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cars_compare_add);
		// initView must run first, because loadLocalData notifies the adapter that initView
		// creates.
		initView();
		loadLocalData();
		registerCarReceiver();
	}

	/**
	 * 初始化界面
	 */
	void initView() {
		ButterKnife.bind(this);
		tv_title.setText(getString(R.string.lb_cars_compare));

		//设置适配器
		adapter = new CarCompareAdapter(this, list);
		lv_view.setAdapter(adapter);
		lv_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap flips the row's isSelect flag, redraws the list and writes the new flag
				// through CarModelDao.updateSelected.
				CarModelModel model = list.get(position);
				model.isSelect = !model.isSelect;
				adapter.notifyDataSetChanged();
				CarModelDao.updateSelected(model);
			}
		});
		//设置SwipeMemu
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item width
				deleteItem.setWidth(DensityUtils.dp2px(CarCompareAddActivity.this, 90));
				// set item title
				deleteItem.setTitle(R.string.lb_delete);
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(R.color.c12);
				deleteItem.setBackground(R.color.c8);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lv_view.setMenuCreator(creator);
		lv_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				CarModelModel model = list.get(position);
				if (model != null) {
					// Index 0 is the only item the creator above adds, the delete item.
					switch (index) {
						case 0://删除
							deleteCar(model);
							break;
					}
				}
				return false;
			}
		});

		HeaderLayoutUtils.layoutHeaderViews(this, iv_back, tv_title, null, null);
	}

	/**
	 * 加载本地收藏的数据
	 */
	void loadLocalData() {
		List<CarModelModel> cars = CarModelDao.findAll();
		// When the DAO returns null or an empty list, nothing is added and the compare button
		// keeps its layout style.
		if (cars != null && cars.size() > 0) {
			list.addAll(cars);
			adapter.notifyDataSetChanged();
			setCompareButtonEnabled();
		}
	}

	/**
	 * 修改对比按钮样式
	 */
	void setCompareButtonEnabled() {
		tv_compare.setBackground(getResources().getDrawable(R.drawable.btn_begain_compared));
	}
	/**
	 * 修改对比按钮样式
	 */
	void setCompareButtonDisabled() {
		tv_compare.setBackground(getResources().getDrawable(R.drawable.btn_begain_compare_bd));
	}

	/**
	 * 删除收藏的
	 *
	 * @param model
	 */
	void deleteCar(CarModelModel model) {
		// The row is removed only if present, but the DAO delete and the button restyle run either
		// way. Zero rows left gives the disabled style.
		if (list.contains(model)) {
			list.remove(model);
		}
		adapter.notifyDataSetChanged();
		CarModelDao.deleteByPid(model);
		if (list.size() == 0) { //设置对比按钮样式
			setCompareButtonDisabled();
		} else {
			setCompareButtonEnabled();
		}
		// Marks this screen's result as OK after a delete, for a caller that started it for a
		// result.
		setResult(RESULT_OK);
	}
	/**
	 * 注册广播
	 */
	void registerCarReceiver() {
		receiver = new MyReceive();
		IntentFilter filter = new IntentFilter();
		// These are the action strings the model-picking screen sends. LocalBroadcastManager
		// delivers them only inside this app.
		filter.addAction("com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR");
		filter.addAction("com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR");
		filter.setPriority(Integer.MAX_VALUE);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	/**
	 * 广播接受者, 接受选择以及删除的车型
	 */
	public class MyReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				//收到选择车型的通知
				if (intent.getAction() == "com.chehexun.action.ACTION_CAR_COMPARE_SELECTECAR") {
					CarModelModel model = (CarModelModel) intent.getSerializableExtra("model");
					model.isSelect = true;
					// The duplicate check is by pid. Example: with rows [A, B] and model C, i=0
					// fails, i=1 is the last index, so C is inserted at the front. With model B,
					// i=1 matches and nothing is added. Either way the model is saved through
					// replaceModel with isSelect set to true.
					if (list.size() != 0) {
						for (int i = 0; i < list.size(); i++) {       //判断添加的model是否存在
							if (list.get(i).pid.equals(model.pid)) {  //如果存在，则不再添加
								break;
							} else if (i == list.size() - 1) {        //如果在循环结束后还没有找到比较的model，则将这辆车添加进集合
								list.add(0, model);
								break;
							}
						}
					} else {              //集合为空时，直接添加这辆车型
						list.add(0, model);
					}
					adapter.notifyDataSetChanged();
					//设置对比按钮样式
					setCompareButtonEnabled();
					CarModelDao.replaceModel(model);
				} else if (intent.getAction() == "com.chehexun.action.ACTION_CAR_COMPARE_DELETECAR") {
					// Delete only deselects. The row stays, and the flag is cleared in the DAO and
					// on the list item with the same pid.
					CarModelModel model = (CarModelModel) intent.getSerializableExtra("model");
					model.isSelect = false;
					CarModelDao.updateSelected(model);
					for (CarModelModel item : list) {
						if (item.pid.equals(model.pid)){
							item.isSelect = false;
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * 返回
	 */
	@OnClick(R.id.iv_back)
	void clcikBack() {
		finish();
	}
	/**
	 * 添加
	 */
	@OnClick(R.id.btn_add)
	void clickAdd() {

		// Adding is blocked at MAX_COMPARE_COUNT rows, whether or not those rows are selected.
		if (list.size() >= MAX_COMPARE_COUNT) {
			DialogUtils.showToastLow(this, getString(R.string.lb_car_compare_nummax));
		} else {
			Intent intent = new Intent(this, CarsBrandActivity.class);
			intent.putExtra("compare", TAG);
			startActivity(intent);
		}
	}
	/**
	 * 比较
	 */
	@OnClick(R.id.tv_compare)
	void clickComPare() {

		// Only selected rows are compared. Example: three rows with one selected gives one entry,
		// so the "minimum" toast shows and no screen opens.
		List<CarModelModel> carlist = new ArrayList<CarModelModel>();
		for (CarModelModel model : list){
			if (model.isSelect){
				carlist.add(model);
			}
		}
		if (carlist.size() <= 1){
			DialogUtils.showToastLow(this, getString(R.string.lb_car_compare_nummin));
		}else {
			Intent intent = new Intent(this, CarCompareActivity.class);
			// The cast holds because ArrayList is Serializable.
			intent.putExtra("list", (Serializable) carlist);
			startActivity(intent);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerCarReceiver, so the receiver stops getting
		// broadcasts once this screen is gone.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(receiver);
		}
	}
}
