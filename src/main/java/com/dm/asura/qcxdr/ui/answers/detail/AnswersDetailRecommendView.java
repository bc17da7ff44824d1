/*
 * Builds one recommendation row as a static helper for a caller's list adapter, reusing a
 * passed-in view only when its tag is this holder type. The row shows the title, source and
 * thumbnail of a ReCommendModel. Tapping its background opens RecommendActivity with that model
 * under the "reCommendModel" extra.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.utils.ImageOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.ui.answers.model.ReCommendModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswersDetailRecommendView {
	public static View getView(final Context context,
			final ReCommendModel cell, View view, int position) {
		AnswersDetailRecommendViewHolder holder;
		if (view == null) {
			holder = new AnswersDetailRecommendViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.item_answers_detail_recommend, null);
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_source = (TextView) view.findViewById(R.id.tv_source);
			holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
			holder.v_line = view.findViewById(R.id.v_line);
			view.setTag(holder);
		} else {
			// A recycled view carrying some other tag is not reused; a new row is inflated in its
			// place.
			if (view.getTag() instanceof AnswersDetailRecommendViewHolder) {
				holder = (AnswersDetailRecommendViewHolder) view.getTag();
			} else {
				holder = new AnswersDetailRecommendViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_answers_detail_recommend, null);
				holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				holder.tv_source = (TextView) view.findViewById(R.id.tv_source);
				holder.ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
				holder.v_line = view.findViewById(R.id.v_line);
				view.setTag(holder);
			}

		}
		// Only position -1 shows the divider line; every other value, including real list
		// positions, hides it.
		if (position == -1) {
			holder.v_line.setVisibility(View.VISIBLE);
		} else {
			holder.v_line.setVisibility(View.GONE);
		}
		// A new listener is set on every call, so a recycled row opens the model it was last bound
		// to.
		holder.ll_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, RecommendActivity.class);
				intent.putExtra("reCommendModel", cell);
				context.startActivity(intent);
			}
		});
		// A null field skips its update, so a recycled row keeps whatever text or image it showed
		// before.
		if (cell.title != null) {
			holder.tv_title.setText(cell.title);
		}
		if (cell.answer_from != null) {
			holder.tv_source.setText(cell.answer_from);
		}
		if (cell.imgsrc != null) {
			ImageLoader.getInstance().displayImage(cell.imgsrc,
					holder.iv_icon, ImageOptions.getRectOptionsAlt());
		}
		return view;
	}

	/**
	 * Static nested, so it holds no reference to an outer instance; it stores the row's children
	 * found at inflation.
	 */
	static class AnswersDetailRecommendViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_source;
		LinearLayout ll_bg;
		View v_line;
	}
}
