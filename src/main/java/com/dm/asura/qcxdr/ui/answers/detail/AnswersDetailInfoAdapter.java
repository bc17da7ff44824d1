/*
 * Supplies list rows for the answer detail screen from a list of NewsCell items. Position 0 is
 * handed to AnswerDetailInfoHeadView, and every later position gets an inflated reply row whose
 * child views are cached in a holder stored as the view's tag. Each reply row shows the producer,
 * avatar, optional text and image, and a like indicator. Tapping like passes the item to the
 * owning activity's likeCell and then repaints the indicator through showLike.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.news.NewsCell;
import com.dm.asura.qcxdr.model.news.NewsLike;
import com.dm.asura.qcxdr.ui.view.Circle.CircleImage;
import com.dm.asura.qcxdr.ui.view.CollapsibleTextView.CollapsibleTextView;
import com.dm.asura.qcxdr.ui.view.ShowImageFromWebActivity;
import com.dm.asura.qcxdr.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswersDetailInfoAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * The owning activity, used as the Android context for inflating and resources and as the
	 * receiver of likeCell when a like is tapped.
	 */
	AnswersDetailInfoActivity context;
	/**
	 * Held by reference, so getCount and getView see later changes the caller makes to this list.
	 */
	List<NewsCell> list;

	public AnswersDetailInfoAdapter(AnswersDetailInfoActivity context,
			List<NewsCell> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final NewsCell newsCell = list.get(position);
		// Row 0 is the header; 200dp is converted to pixels for its margin, e.g. 400 px at density
		// 2.
		if (position == 0) {
			int margin = DensityUtils.dip2px(context, 200);
			view = AnswerDetailInfoHeadView.getView(context, newsCell, view,
					margin);
		} else {
			AnswersDetailInfoAdapterHolder holder;
			// No recycled view: inflate a reply row and cache its children in a holder kept as the
			// tag, so later reuse skips findViewById.
			if (view == null) {
				holder = new AnswersDetailInfoAdapterHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_answer_detailinfo, null);
				holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				holder.tv_desc = (CollapsibleTextView) view
						.findViewById(R.id.tv_desc);
				holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
				holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
				view.setTag(holder);
			} else {
				// A recycled view may be the header row, whose tag is not this holder type; such a
				// view is not reused and a fresh reply row is inflated instead.
				if (view.getTag() instanceof AnswersDetailInfoAdapterHolder) {
					holder = (AnswersDetailInfoAdapterHolder) view.getTag();
				} else {
					holder = new AnswersDetailInfoAdapterHolder();
					view = LayoutInflater.from(context).inflate(
							R.layout.item_answer_detailinfo, null);
					holder.iv_head = (CircleImage) view
							.findViewById(R.id.iv_head);
					holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
					holder.iv_image = (ImageView) view
							.findViewById(R.id.iv_image);
					holder.tv_desc = (CollapsibleTextView) view
							.findViewById(R.id.tv_desc);
					holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
					holder.tv_like = (TextView) view.findViewById(R.id.tv_like);
					view.setTag(holder);
				}
			}

			// An empty producer shows the anonymous label string instead.
			if (!StringUtil.isEmpty(newsCell.producer)) {
				holder.tv_name.setText(newsCell.producer);
			} else {
				holder.tv_name.setText(context
						.getString(R.string.lb_niming));
			}
			// Without an avatar URL the default drawable is set explicitly, so a recycled row does
			// not keep the previous item's avatar.
			if (!StringUtil.isEmpty(newsCell.user_header)) {
				ImageLoader.getInstance().displayImage(
						newsCell.user_header, holder.iv_head,
						ImageOptions.getDefaultAvatarOptions());
			} else {
				holder.iv_head.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.avatar_default));
			}
			// Visibility is set in both branches because rows are recycled; a view hidden for one
			// item must be shown again for the next.
			if (!StringUtil.isEmpty(newsCell.desc)) {
				holder.tv_desc.setVisibility(View.VISIBLE);
				holder.tv_desc.setOnClickListener(this);
				holder.tv_desc.setFullString(newsCell.desc);

			} else {
				holder.tv_desc.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(newsCell.imgsrc)) {
				holder.iv_image.setVisibility(View.VISIBLE);
				// Copies the current params into LinearLayout params, then fixes the width at
				// 200dp and the height at 0.5625 of it. At density 2 that is 400 px wide and 225
				// px high, with margins of 10dp left and bottom and 5dp top.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						holder.iv_image.getLayoutParams());
				int vp = DensityUtils.dip2px(context, 10);
				int hihg = DensityUtils.dip2px(context, 200);
				layoutParams.width = hihg;
				// 16:9 aspect ratio
				layoutParams.height = (int) (hihg * 0.5625);
				layoutParams.setMargins(vp, vp / 2, 0, vp);
				holder.iv_image.setLayoutParams(layoutParams);
				ImageLoader.getInstance().displayImage(newsCell.imgsrc,
						holder.iv_image,
						ImageOptions.getDefaultRectOptions());
				// Opens the full-screen viewer with a one-item list under "images" and the same
				// URL under "image".
				holder.iv_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ArrayList<String> urls = new ArrayList<String>();
						urls.add(newsCell.imgsrc);
						Intent intent = new Intent(context,
								ShowImageFromWebActivity.class);
						intent.putStringArrayListExtra("images", urls);
						intent.putExtra("image", newsCell.imgsrc);
						context.startActivity(intent);
					}
				});
			} else {
				holder.iv_image.setVisibility(View.GONE);
			}
			showLike(newsCell, holder);
			// The holder is stored on the like icon so the click handler below can read it back
			// from the clicked view and repaint just that row.
			holder.iv_like.setTag(holder);
			holder.iv_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// likeCell runs first, so the showLike call that follows reads whatever state
					// likeCell leaves on the item.
					context.likeCell(newsCell);
					AnswersDetailInfoAdapterHolder holder = (AnswersDetailInfoAdapterHolder) view
							.getTag();
					if (holder != null) {
						showLike(newsCell, holder);
					}
				}
			});
		}
		return view;
	}

	/**
	 * Shows the liked state when the item reports an upvote or NewsLike.isExit finds it; otherwise
	 * it shows the unlike icon with an empty count.
	 */
	void showLike(NewsCell newsCell, AnswersDetailInfoAdapterHolder holder) {
		if (newsCell.isUpvote()) {
			setLike(holder, newsCell);
		} else {
			if (NewsLike.isExit(newsCell)) {
				setLike(holder, newsCell);
			} else {
				holder.iv_like.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_unlike));
				holder.tv_like.setText("");
			}
		}
	}

	/**
	 * A count of zero or less still displays "1", e.g. upvoteCount 0 shows "1" beside the liked
	 * icon.
	 */
	void setLike(AnswersDetailInfoAdapterHolder holder, NewsCell newsCell) {
		holder.iv_like.setImageDrawable(context.getResources().getDrawable(
				R.drawable.icon_like));
		if (newsCell.upvoteCount > 0) {
			holder.tv_like.setText(String.valueOf(newsCell.upvoteCount));
		} else {
			holder.tv_like.setText(String.valueOf(1));
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Child views of one reply row, found once at inflation and kept as that row's tag.
	 */
	class AnswersDetailInfoAdapterHolder {
		CircleImage iv_head;
		TextView tv_name;
		ImageView iv_image;
		CollapsibleTextView tv_desc;
		ImageView iv_like;
		TextView tv_like;
		LinearLayout ll_like;
	}
}
