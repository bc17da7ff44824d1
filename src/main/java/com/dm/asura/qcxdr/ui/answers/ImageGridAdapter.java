/*
 * Feeds a grid of at most three image cells for one answer, loading each URL with Universal Image
 * Loader or showing a default square image when the URL is null. Tapping a cell opens a
 * full-screen viewer with the URLs of the first three non-null images and the tapped image's URL
 * as the one to show.
 */
package com.dm.asura.qcxdr.ui.answers;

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
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    List<ItemImage> images;
    Context context;

    public ImageGridAdapter(Context context, List<ItemImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // Caps the grid at three cells; e.g. 5 images show positions 0..2, while 2 images show
        // both.
        if (images.size() <= 3) {
            return images.size();
        } else {
            return 3;
        }
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        SquareImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its holder in its tag, so inflation and the view lookup
        // happen only for new views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answers_grid_image, null);
            holder.imageView = (SquareImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemImage image = images.get(position);
        if (image != null) {
            if (image.url != null) {
                ImageLoader.getInstance().displayImage(image.url, holder.imageView, ImageOptions.getRectOptions());
            } else {
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.defaultimage_square));
            }
            // The click listener reads the tapped image back from this tag.
            holder.imageView.setTag(image);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemImage image = (ItemImage) view.getTag();
                ArrayList<String> urls = new ArrayList<>();
                // at most the three images shown in the grid
                for (int i = 0; i < 3 && i < images.size(); i++) {
                    // Null entries are skipped, so fewer than three URLs may be passed on; the
                    // viewer opens only when at least one URL was gathered and the tag holds an
                    // image.
                    if (images.get(i) != null) {
                        urls.add(images.get(i).getUrl());
                    }
                }

                if (urls.size() > 0 && image != null) {
                    Intent intent = new Intent(context, ShowImageFromWebActivity.class);
                    intent.putStringArrayListExtra("images", urls);
                    intent.putExtra("image", image.getUrl());
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
