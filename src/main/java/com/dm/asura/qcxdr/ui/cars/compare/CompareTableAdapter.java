/*
 * Supplies VHBaseAdapter with a table read from two caller-owned collections. columnCars gives one
 * header per column, and dataList gives the rows, each a list of CompareModel indexed by column.
 * Column count comes from columnCars, so every row must hold at least that many entries or
 * getTableCellView fails. Sizes are fixed at construction from screen width. Header taps call back
 * into CarCompareActivity, either removeCar or starting brand selection, which is why the context
 * has that concrete type.
 */
package com.dm.asura.qcxdr.ui.cars.compare;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.cars.CarModelModel;
import com.dm.asura.qcxdr.model.cars.Compare.CompareModel;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHBaseAdapter;
import com.dm.asura.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型对比表格适配器: column 0 holds the parameter names, then one column per car, then the add
 * column. A car's header cell removes it from the comparison; the add column's header opens brand
 * selection for one more car.
 */
public class CompareTableAdapter implements VHBaseAdapter {
    /**
     * Typed as CarCompareActivity because header taps call its removeCar.
     */
    private CarCompareActivity context;
    private List<CarModelModel> columnCars; // 标题数据集
    private ArrayList<ArrayList<CompareModel>> dataList; // 内容数据集
    /**
     * Width of each car column, in pixels; set once in the constructor.
     */
    public int cellWidth = 0;// 内容格宽
    public int leftWidth = 0;// 左边标题宽
    public int viewHieght = 0;// 内容高
    /**
     * In scaled pixels, as passed to setTextSize.
     */
    private int fontSize = 12; // 设置字体

    public CompareTableAdapter(CarCompareActivity context, List<CarModelModel> columnCars, ArrayList<ArrayList<CompareModel>> dataList) {
        this.context = context;
        this.columnCars = columnCars;
        this.dataList = dataList;
        this.leftWidth = DensityUtils.dip2px(context, 90);
        // If 90dp comes to 270px on a 1080px-wide screen, cellWidth below is (1080 - 270) / 2 =
        // 405px; integer division drops any odd pixel.
        this.viewHieght = DensityUtils.dip2px(context, 80);
        // Two car columns share the width beside the left column, so two cars show side by side.
        this.cellWidth = (DensityUtils.getScreenWidth(context) - leftWidth) / 2;
    }

    /**
     * The sticky group title laid over the rows takes the same size as the row titles below it.
     */
    public void setTitleView(TextView titleView) {
        // The title view's parent must be a LinearLayout, or the cast in tableRowTitleLeft throws.
        tableRowTitleLeft(titleView);
    }

    @Override
    public int getContentRows() {
        // One table row per entry of dataList, group titles included.
        return dataList.size();
    }

    @Override
    public int getContentColumn() {
        // Counts column 0 and the add column too, since both sit in columnCars.
        return columnCars.size();
    }

    @Override
    public View getTitleView(final int column, ViewGroup parent) {
        // A fresh header is inflated on every call; headers are not recycled.
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.act_cars_comparison_header, null);
        TextView textView = (TextView) root.findViewById(R.id.tv_title);
        ImageView img_del = (ImageView) root.findViewById(R.id.img_del);
        ImageView iv_add = (ImageView) root.findViewById(R.id.iv_add);
        textView.setTextSize(fontSize);
        textView.setHeight(viewHieght);
        // Column 0 takes the narrower left width so it lines up with the row titles.
        textView.setWidth(column == 0 ? leftWidth : cellWidth);
        root.setBackgroundResource(R.drawable.bg_shape_gray);

        CarModelModel car = columnCars.get(column);
        // Both icons start hidden, so the parameter-name column (MODELTYPE_FIRST) shows neither
        // and keeps no text.
        img_del.setVisibility(View.GONE);
        iv_add.setVisibility(View.GONE);
        // Calling equals on the constant means a null modelType is simply treated as a car column.
        if (CarModelModel.MODELTYPE_ADD.equals(car.modelType)) {
            iv_add.setVisibility(View.VISIBLE);
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CarsBrandActivity.class);
                    // The request is marked with CarCompareActivity.classTag under the key
                    // "compare".
                    intent.putExtra("compare", CarCompareActivity.classTag);
                    context.startActivity(intent);
                }
            });
        } else if (!CarModelModel.MODELTYPE_FIRST.equals(car.modelType)) {
            // 车型名称，点击删除按钮移除该车型
            String name = car.series_name != null ? car.series_name + " " + car.car_name : car.car_name;
            // Example: series "A4" and car "2.0T" give "A4 2.0T"; a null series shows only the car
            // name.
            textView.setText(name);
            img_del.setVisibility(View.VISIBLE);
            img_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the header's own column index, so the first car is removed as column
                    // 1, not 0.
                    context.removeCar(column);
                }
            });
        }
        return root;
    }

    @Override
    public View getTableCellView(int row, int column, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cars_compare_content, null);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(tvTitle);
        } else {
            // The tag holds the TextView itself, with no separate holder class.
            tvTitle = (TextView) convertView.getTag();
        }
        tvTitle.setTextSize(fontSize);
        tvTitle.setHeight(viewHieght);
        // Size and width are set on every call because a recycled cell may come from a column of
        // another width.
        tvTitle.setWidth(column == 0 ? leftWidth : cellWidth);

        ArrayList<CompareModel> list = dataList.get(row);
        // Assumes each row holds an entry for every column.
        CompareModel model = list.get(column);
        tvTitle.setText(model.getName());

        // 同配置行与首列、末列(添加列)为灰色，配置不同的行为绿色；第一行的车型值用红色
        boolean edgeColumn = column == 0 || column == list.size() - 1;
        // Sameness is read from column 0 only, so a whole row shares one background.
        boolean isSame = list.get(0).isSame();
        // Example: row 0 column 1 is red; row 0 column 0 and every cell of row 1 are black.
        int textColor = (!edgeColumn && row == 0) ? android.R.color.holo_red_light : android.R.color.black;
        tvTitle.setTextColor(context.getResources().getColor(textColor));
        // Example: in a differing row, car cells are green while column 0 and the last column stay
        // gray.
        convertView.setBackgroundResource((edgeColumn || isSame) ? R.drawable.bg_shape_gray : R.drawable.bg_shape_green);
        return convertView;
    }

    @Override
    public View getTableRowTitlrView(int row, View convertView) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.act_cars_comparison_cell_header, null);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tvSubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            tvSubTitle.setGravity(Gravity.CENTER);
            // Subtitle and sizing are applied only on first inflation; recycled views keep them.
            tvSubTitle.setText(CarCompareActivity.legendText);
            tableRowTitleLeft(tvTitle);
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }
        // Group information is taken from the row's column 0 entry.
        CompareModel model = dataList.get(row).get(0);
        // 只有分组的第一行显示分组标题
        convertView.setVisibility(model.isHeader() ? View.VISIBLE : View.GONE);
        // Text is set even on hidden rows, so the view is correct if it is recycled into a header
        // row.
        tvTitle.setText(model.getRowTitle());
        return convertView;
    }

    /**
     * Gives a group title the left column's width and a 30dp height; its parent in the layout is a
     * LinearLayout.
     */
    void tableRowTitleLeft(TextView tvTitle) {
        // Throws ClassCastException if the view's parent is not a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
        layoutParams.width = leftWidth;
        layoutParams.height = DensityUtils.dip2px(context, 30);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setLayoutParams(layoutParams);
    }

    /**
     * The comparison table is shown without a footer (CarCompareActivity passes false).
     */
    @Override
    public View getFooterView(ListView listView) {
        // Returning null means no footer is added below the table.
        return null;
    }

    /**
     * Tapping a content row does nothing.
     */
    @Override
    public void OnClickContentRowItem(int row, View convertView) {

    }

    @Override
    public Object getItem(int row) {
        // Returns the whole row, one CompareModel per column.
        return dataList.get(row);
    }
}
