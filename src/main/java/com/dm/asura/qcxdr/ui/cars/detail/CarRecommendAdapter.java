/*
 * Supplies answer items as rows for an adapter-backed list, inflating the row layout only when no
 * view is recycled and caching its four child views in a holder stored as the view's tag. A
 * recycled view skips inflation and reuses its tagged holder. getView then rewrites the image,
 * title, source and play badge for the item at that position.
 */
package com.dm.asura.qcxdr.ui.cars.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.qcxdr.ui.cars.CarsDetailActivity;
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarRecommendAdapter extends BaseAdapter {
    CarsDetailActivity activity;
    List<AnswerItem> list;
    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    public CarRecommendAdapter(CarsDetailActivity activity, List<AnswerItem> list) {
        super();
        this.list = list;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor directly, so the count follows any later change
        // the caller makes to that list.
        return list.size();
    }

    public AnswerItem getItemAt(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids do not stay with an item if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarRecommendAdapterHolder holder;
        if (convertView == null) {
            holder = new CarRecommendAdapterHolder();
            // Inflated with a null parent, so the layout params from the row XML's root are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_cardetail_recommend, null);
            holder.tv_title= ButterKnife.findById(convertView,R.id.tv_title);
            holder.tv_source= ButterKnife.findById(convertView,R.id.tv_source);
            holder.iv_icon= ButterKnife.findById(convertView,R.id.iv_icon);
            holder.iv_play= ButterKnife.findById(convertView,R.id.iv_play);
            convertView.setTag(holder);
        } else {
            holder = (CarRecommendAdapterHolder) convertView.getTag();
        }
        AnswerItem item=list.get(position);
        // Empty fields clear the recycled view's previous image or text.
        if (!StringUtils.isEmpty(item.imgsrc)){
            ImageLoader.getInstance().displayImage(item.imgsrc, holder.iv_icon, ImageOptions.getRectOptions());
        }else{
            // Cancelling first stops a load still pending for this recycled ImageView from filling
            // it with the old item's image.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_icon);
            holder.iv_icon.setImageDrawable(null);
        }
        if (!StringUtils.isEmpty(item.title)){
            holder.tv_title.setText(item.title);
        }else{
            holder.tv_title.setText("");
        }

        if (!StringUtils.isEmpty(item.answer_from)){
            holder.tv_source.setText(item.answer_from);
        }else{
            holder.tv_source.setText("");
        }
        // Only the video style shows the play overlay; GONE rather than INVISIBLE lets the row
        // reclaim that space.
        if (item.style_type== AnswerItem.styleType_Video){
            holder.iv_play.setVisibility(View.VISIBLE);
        }else{
            holder.iv_play.setVisibility(View.GONE);
        }
        return convertView;
    }

    class CarRecommendAdapterHolder {
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_source)
        TextView tv_source;
        @BindView(R.id.iv_play)
        ImageView iv_play;

    }
}
