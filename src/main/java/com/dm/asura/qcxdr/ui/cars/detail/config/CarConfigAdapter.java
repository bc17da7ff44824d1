/*
 * Feeds a scrollable parameter comparison table through the VHBaseAdapter callbacks. Each entry of
 * dataList is one table row, and its CompareModel list supplies one cell per column, while
 * titleData only sets the column count. The constructor fixes the cell geometry once: a narrow
 * left column plus wide content columns that together fill the screen width, and every view
 * builder reuses these sizes. Row title views act as group headers, shown only for rows whose
 * first model is a header, and a footer adds a disclaimer note below the table.
 */
package com.dm.asura.qcxdr.ui.cars.detail.config;

import com.dm.asura.utils.DensityUtils;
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
import com.dm.asura.qcxdr.model.cars.Compare.CompareModel;
import com.dm.asura.qcxdr.ui.view.vhtableview.VHBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数配置表格适配器
 */
public class CarConfigAdapter implements VHBaseAdapter {
    private CarConfigActivity context;
    private ArrayList<ArrayList<CompareModel>> dataList; // 内容数据集
    public int cellWidth = 0;// 内容格宽
    public int leftWidth = 0;// 左边标题宽
    public int viewHieght = 0;// 内容高
    public int screenWidth = 0;// 屏幕宽

    private List<Object> titleData; // 标题数据集
    private int fontSize = 12; // 设置字体

    public CarConfigAdapter(CarConfigActivity contex, List<Object> titleData,ArrayList<ArrayList<CompareModel>> dataList) {
        this.screenWidth = DensityUtils.getScreenWidth(contex);
        this.leftWidth = DensityUtils.dip2px(contex, 90);
        this.viewHieght= DensityUtils.dip2px(contex, 80);
        // Each content column takes the screen width minus the left title column, so one content
        // column fills the rest of the screen; e.g. a 1080 px screen with a leftWidth of 270 px
        // gives 810 px cells.
        this.cellWidth = screenWidth - leftWidth;
        this.context = contex;
        this.titleData = titleData;
        this.dataList = dataList;
    }

    /**
     * The sticky group title laid over the rows takes the same size as the row titles below it.
     */
    public void setTitleView(TextView titleView) {
        tableRowTitleLeft(titleView);
    }

    @Override
    public int getContentRows() {
        return dataList.size();
    }

    @Override
    public int getContentColumn() {
        // The column count comes from titleData, so each row list in dataList must hold at least
        // this many models, or list.get(column) in getTableCellView throws.
        return titleData.size();
    }

    @Override
    public View getTitleView(int row, ViewGroup parent) {
        FrameLayout F1 = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.act_cars_comparison_header, null);
        TextView textView = (TextView) F1.findViewById(R.id.tv_title);
        ImageView img_title = (ImageView) F1.findViewById(R.id.img_del);
        ImageView iv_add = (ImageView) F1.findViewById(R.id.iv_add);
        // 文字属性设置
        textView.setTextSize(fontSize);
        textView.setHeight(viewHieght);
        // Header 0 sits above the left title column and gets leftWidth; every other header matches
        // the content cell width so the columns line up.
        if (row == 0)  {
            textView.setWidth(leftWidth);
        } else {
            textView.setWidth(cellWidth);
        }
        F1.setBackgroundResource(R.drawable.bg_shape_gray);

        return F1;
    }

    @Override
    public View getTableCellView(int row, int column, View convertView, ViewGroup parent) {
        TableCellView cellView = null;
        // A new item view gets a holder stored as its plain tag; recycled views reuse the holder
        // instead of looking the TextView up again.
        if (convertView == null) {
            cellView = new TableCellView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cars_compare_content, null);
            cellView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            // 绑定数据
            convertView.setTag( cellView);
        } else {
            cellView = (TableCellView) convertView.getTag();
        }
        // 设置控件的属性
        cellView.tvTitle.setTextSize(fontSize);
        cellView.tvTitle.setHeight(viewHieght);
        if (column == 0) {
            cellView.tvTitle.setWidth(leftWidth);
        } else {
            cellView.tvTitle.setWidth(cellWidth);
        }
        // 内容
        ArrayList<CompareModel> list = dataList.get(row);

        CompareModel model=list.get(column);
        int leftModel =list.size();
        // The row's first model decides highlighting for the whole row: unless it is marked same,
        // inner cells get the green background, which sets differing rows apart.
        boolean isSame =list.get(0).isSame();
        boolean firstColumn=false;
        boolean lastColumn=false;
        int bgRes=0;
        // Text and colour are only set when they differ from what the recycled view already shows.
        if (!cellView.tvTitle.getText().equals(model.getName())) {
            cellView.tvTitle.setText(model.getName());
        }

        // 设置样式
        firstColumn= column ==0?true:false;
        // lastColumn is also true for column 0, so both edge columns get black text and the gray
        // background; e.g. with 4 models, columns 0 and 3 are edge cells, while 1 and 2 are inner.
        lastColumn= (firstColumn||column==leftModel-1)?true:false;
        //设置字体颜色
        int textColor=context.getResources().getColor(android.R.color.black);
        if (cellView.tvTitle.getCurrentTextColor()!=textColor) {
            cellView.tvTitle.setTextColor(textColor);
        }

        // 控制每列的具体颜色
        textColor=context.getResources().getColor(lastColumn? android.R.color.black: ((row==0)?android.R.color.holo_red_light:android.R.color.black));
        if (cellView.tvTitle.getCurrentTextColor()!=textColor) {
            cellView.tvTitle.setTextColor(textColor);
        }
        bgRes=(lastColumn||isSame)? R.drawable.bg_shape_gray:R.drawable.bg_shape_green;

        if (convertView.getTag()==null||convertView.getTag()!=(Integer)bgRes) {
            convertView.setBackgroundResource(bgRes);
            convertView.setTag(R.layout.item_cars_compare_content, bgRes);

        }
        return convertView;
    }

    class TableCellView {
        // TextView(对比)
        TextView tvTitle;
        ImageView img_del;
        ImageView img_add;
        FrameLayout flContent;

    }

    @Override
    public View getTableRowTitlrView(int row, View convertView) {
        TableRowTitlrView rowTitlrView = null;
        if (convertView == null) {
            rowTitlrView = new TableRowTitlrView();
            convertView = LayoutInflater.from(context).inflate(R.layout.act_cars_comparison_cell_header, null);
            rowTitlrView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            rowTitlrView.tvsubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            rowTitlrView.tvsubTitle.setGravity(Gravity.CENTER);
            convertView.setTag( rowTitlrView);
        } else {
            rowTitlrView = (TableRowTitlrView) convertView.getTag();
        }

        ArrayList<CompareModel> list = dataList.get(row);
        CompareModel model=list.get(0);
        // Only rows whose first model is a header show a title view; the others collapse it with
        // GONE so it takes no space.
        int viewState= model.isHeader()?View.VISIBLE:View.GONE;
        //设置相应的View是否显示
        if (viewState!=convertView.getVisibility()) {
            convertView.setVisibility(viewState);
        }
        if (!rowTitlrView.tvTitle.getText().equals(model.getRowTitle())) {
            rowTitlrView.tvTitle.setText(model.getRowTitle());
        }
        // 设置样式
        tableRowTitleLeft(rowTitlrView.tvTitle);
        // Every row title carries the same fixed legend of the standard, optional and absent
        // marks.
        if (!rowTitlrView.tvsubTitle.getText().equals("●标配 ○选配 -无")) {
            rowTitlrView.tvsubTitle.setText("●标配 ○选配 -无");
        }
        return convertView;
    }

    class TableRowTitlrView {
        TextView tvTitle;
        TextView tvsubTitle;

    }

    @Override
    public void OnClickContentRowItem(int row, View convertView) {

    }

    /**
     * Resizes the view to the left column width and a fixed 30 dp height, centred. It casts the
     * existing layout params, so the view must already sit in a LinearLayout with params set.
     */
    public void tableRowTitleLeft(TextView tvSubTitle) {
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) tvSubTitle.getLayoutParams();
        layoutParams1.width = leftWidth;
        layoutParams1.height = DensityUtils.dip2px(context, 30);
        tvSubTitle.setGravity(Gravity.CENTER);
        tvSubTitle.setLayoutParams(layoutParams1);

    }

    @Override
    public View getFooterView(ListView listView) {
        // 设置底部预留一些单位
        View convertView = LayoutInflater.from(context).inflate(R.layout.act_cars_comparison_cell_header, null);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tvsubTitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
        convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        tvTitle.setText("注:以上仅供参考,请以店内实车为准");
        tvTitle.setPadding(20, 20, 20, 20);
        tvTitle.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        tvsubTitle.setText(null);

        return convertView;
    }

    @Override
    public Object getItem(int row) {
        // Returns the whole row list of models, not a single cell.
        return dataList.get(row);
    }
}
