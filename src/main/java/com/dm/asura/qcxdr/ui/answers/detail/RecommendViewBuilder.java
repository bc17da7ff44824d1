/*
 * Builds or refills a single recommended-reading row for an AnswerItem: icon, title and source,
 * with a divider line that only position -1 shows. A recycled view is reused only when its tag is
 * a RecommendViewHolder; otherwise a new row is inflated. Tapping the row background starts
 * RecommendActivity with the item attached under the "reCommendModel" key.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.answers.model.AnswerItem;
import com.dm.asura.utils.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 推荐阅读。
 */
public class RecommendViewBuilder {

	/**
	 * The caller passes the recycled view in v and must use the returned view, which may be a
	 * newly inflated one.
	 */
	public static View buildView(final Context context, final AnswerItem item, View v, int position) {
		RecommendViewHolder holder = null;
		if (v == null) {
			holder = new RecommendViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_recommend, null);
			holder.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_source = (TextView) v.findViewById(R.id.tv_source);
			holder.background = (LinearLayout) v.findViewById(R.id.ll_bg);
			holder.v_line = v.findViewById(R.id.v_line);
			v.setTag(holder);
		} else if (v.getTag() instanceof RecommendViewHolder) {
			holder = (RecommendViewHolder) v.getTag();
		} else {
			holder = new RecommendViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_answers_detail_recommend, null);
			holder.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
			holder.tv_source = (TextView) v.findViewById(R.id.tv_source);
			holder.background = (LinearLayout) v.findViewById(R.id.ll_bg);
			holder.v_line = v.findViewById(R.id.v_line);
			v.setTag(holder);
		}
		// Position -1 is the only value that shows the divider; every other position, including 0,
		// hides it.
		if (position == -1) {
			holder.v_line.setVisibility(View.VISIBLE);
		} else {
			holder.v_line.setVisibility(View.GONE);
		}
		holder.background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecommendActivity.class);
				// putExtra stores the item in the Intent, so AnswerItem must be Serializable or
				// Parcelable.
				intent.putExtra("reCommendModel", item);
				context.startActivity(intent);
			}
		});
		if (item.title != null) {
			holder.tv_title.setText(item.title);
		}

		if (item.answer_from != null) {
			holder.tv_source.setText(item.answer_from);
		}
		if (item.imgsrc != null) {
			// getRectOptions is used here, while the answer rows use getDefaultRectOptions.
			ImageLoader.getInstance().displayImage(item.imgsrc, holder.iv_icon, ImageOptions.getRectOptions());
		}
		return v;
	}

	/**
	 * Caches the row's child views in the view's tag, so a reused row skips findViewById.
	 */
	static class RecommendViewHolder {

		ImageView iv_icon;
		TextView tv_title;
		TextView tv_source;
		LinearLayout background;
		View v_line;
	}
}
