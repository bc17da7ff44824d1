/*
 * Backs a grid of up to six image slots for AnswersEditActivity. A model with an imagePath shows
 * that image, decoded by BitmapUtil, with a delete button, while a model whose imagePath is null
 * shows the add-image icon. Taps go back to the activity: selectImage for an empty slot and
 * deleteImage with the row position for the delete button. Tapping a filled slot opens
 * ShowImageFromWebActivity with every image path. The adapter keeps the list reference it was
 * given rather than a copy, so each bind reads the list's current contents.
 */
package com.dm.asura.qcxdr.ui.answers.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.answers.model.AnswersEditModel;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.ui.view.SquareImageView;
import com.dm.asura.qcxdr.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswersEditAdapter extends BaseAdapter {

    public static final int ImageMaxCount = 6;

    List<AnswersEditModel> list;
    public AnswersEditActivity context;

    public AnswersEditAdapter(AnswersEditActivity mcontext, List<AnswersEditModel> list) {
        this.context = mcontext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Caps the grid at ImageMaxCount: with 4 models it shows 4, and with 7 it shows 6, so the
        // seventh model is never bound.
        return list.size() < ImageMaxCount ? list.size() : ImageMaxCount;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswersEditAdapterHolder holder;
        if (convertView == null) {
            holder = new AnswersEditAdapterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answers_grid_image, null);
            holder.iv_img = convertView.findViewById(R.id.iv_img);
            holder.iv_delete = convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (AnswersEditAdapterHolder) convertView.getTag();
        }
        AnswersEditModel model = list.get(position);
        if (model.imagePath != null) {
            // The bitmap is decoded again on every bind of this row, since nothing here caches it.
            Bitmap bm = BitmapUtil.dealWithBmp(model.imagePath);
            holder.iv_img.setImageBitmap(bm);
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_image));
            holder.iv_delete.setVisibility(View.GONE);
        }
        // The model is stored on the view and read back in the click handler, so a recycled view
        // acts on the model it was last bound to.
        holder.iv_img.setTag(model);
        holder.iv_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AnswersEditModel model = (AnswersEditModel) arg0.getTag();
                if (model.imagePath == null) {
                    context.selectImage();
                } else {
                    ArrayList<String> li = new ArrayList<>();
                    // Walks the whole list, not just the shown slots, so paths of models past the
                    // sixth are also passed to the viewer, in list order.
                    for (AnswersEditModel model1 : list
                            ) {
                        if (model1.imagePath != null)
                            li.add(model1.imagePath);
                    }
                    if (li.size() > 0) {
                        Intent intent = new Intent(context, ShowImageFromWebActivity.class);
                        intent.putStringArrayListExtra("images", li);
                        intent.putExtra("image", model.imagePath);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Passes the position captured when this row was last bound.
                context.deleteImage(position);
            }
        });
        return convertView;
    }

    class AnswersEditAdapterHolder {
        SquareImageView iv_img;
        ImageView iv_delete;
    }
}
