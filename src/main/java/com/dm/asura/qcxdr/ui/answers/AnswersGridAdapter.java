/*
 * Shows up to three answer images in a grid and opens a full-screen viewer when one is tapped.
 * getView inflates a cell or reuses one, and keeps the cell's SquareImageView in a holder stored
 * as the view tag. It loads the image url through the shared ImageLoader, or shows a placeholder,
 * and stores the ItemImage as the image view's own tag. The click handler reads that tag back and
 * sends the urls of the first three images, plus the tapped one's url, to
 * ShowImageFromWebActivity.
 */
package com.dm.asura.qcxdr.ui.answers;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.ItemImage;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.ui.view.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswersGridAdapter extends BaseAdapter {

    List<ItemImage> images;

    Context context;

	public AnswersGridAdapter(Context context, List<ItemImage> images) {
        this.context = context;
        this.images = images;
	}

	@Override
	public int getCount() {
        // Caps the grid at three cells: with five images getCount returns 3, and with two it
        // returns 2.
        return images.size()<=3?images.size():3;
	}

	@Override
	public Object getItem(int position) {
        return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        AnswersGridAdapterHolder holder;
        if(convertView == null){
            holder = new AnswersGridAdapterHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answers_grid_image,null);
            holder.iv_img = (SquareImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        }else{
            holder = (AnswersGridAdapterHolder) convertView.getTag();
        }
        ItemImage url = images.get(position);
        // A null entry leaves the cell's previous image and tag in place, so a reused cell keeps
        // whatever it showed before.
        if(url!=null){
            if(url.url!=null){
                ImageLoader.getInstance().displayImage(url.url, holder.iv_img, ImageOptions.getRectOptionsAlt());
            }else{
                holder.iv_img.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimage_square));
            }
            holder.iv_img.setTag(url);
        }
        // The listener identifies the tapped image by the view's tag rather than by position, so
        // it stays correct for whichever cell the view is reused for.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemImage url = (ItemImage) v.getTag();
                ArrayList<String> urls = new ArrayList<String>();
                // Collects the same first three entries the grid shows and skips null ones; an
                // entry whose url is null still adds a null string.
                for(int i = 0;i<3 && i<images.size();i++){
                    ItemImage imageNew = images.get(i);
                    if (imageNew == null) {
                        continue;
                    }
                    String imgUrlNew = imageNew.getUrl();
                    urls.add(imgUrlNew);
                }
                // Nothing opens when every shown entry is null or when the tapped view never
                // received an ItemImage tag.
                if (urls.size() > 0&&url!=null) {
                    Intent guideIntent = new Intent(context,ShowImageFromWebActivity.class);
                    guideIntent.putStringArrayListExtra("images", urls);
                    guideIntent.putExtra("image", url.getUrl());
                    context.startActivity(guideIntent);
                }
            }
        });
		return convertView;
	}

    class AnswersGridAdapterHolder{
        SquareImageView iv_img;
    }

}
