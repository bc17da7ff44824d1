/*
 * Adapter for an answer detail list whose first row is a detail header built by
 * AnswerDetailInfoViews and whose other rows each show one NewsCell reply: author name, avatar,
 * collapsible text, an optional 16:9 picture and a like control. getView picks between the two row
 * kinds by position and reuses a recycled view only when its tag is a ViewHolder. Liking goes
 * through the owning activity's likeCell, after which updateLikeState repaints the icon and count
 * from the cell and from NewsLike's local record.
 */
package com.dm.asura.qcxdr.ui.answers.detail;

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
import com.dm.asura.utils.ImageOptions;
import com.dm.asura.utils.DensityUtils;
import com.dm.asura.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswersDetailAdapter extends BaseAdapter implements View.OnClickListener {
	AnswersDetailInfoActivity activity;
	List<NewsCell> list;

	public AnswersDetailAdapter(AnswersDetailInfoActivity activity, List<NewsCell> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are stable only while the list is not reordered.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final NewsCell cell = list.get(i);
		// Row 0 is always the detail header, sized with a 200dp value converted to pixels, and is
		// not built from a ViewHolder.
		if (i == 0) {
			view = AnswerDetailInfoViews.bindDetailInfo(activity, cell, view, DensityUtils.dip2px(activity, 200.0f));
		} else {
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.item_answer_detailinfo, null);
				holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
				holder.descView = (CollapsibleTextView) view.findViewById(R.id.tv_desc);
				holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
				holder.likeCountView = (TextView) view.findViewById(R.id.tv_like);
				view.setTag(holder);
			} else if (view.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.item_answer_detailinfo, null);
				holder.iv_head = (CircleImage) view.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
				holder.descView = (CollapsibleTextView) view.findViewById(R.id.tv_desc);
				holder.likeIcon = (ImageView) view.findViewById(R.id.iv_like);
				holder.likeCountView = (TextView) view.findViewById(R.id.tv_like);
				view.setTag(holder);
			}

			if (!StringUtils.isEmpty(cell.producer)) {
				holder.tv_name.setText(cell.producer);
			} else {
				// An empty producer falls back to the lb_niming string resource.
				holder.tv_name.setText(activity.getString(R.string.lb_niming));
			}

			if (!StringUtils.isEmpty(cell.user_header)) {
				ImageLoader.getInstance().displayImage(cell.user_header, holder.iv_head, ImageOptions.getDefaultAvatarOptions());
			} else {
				// The default avatar is set explicitly so a recycled row does not keep the
				// previous reply's picture.
				holder.iv_head.setImageDrawable(activity.getResources().getDrawable(R.drawable.avatar_default));
			}

			if (!StringUtils.isEmpty(cell.desc)) {
				holder.descView.setVisibility(View.VISIBLE);
				holder.descView.setOnClickListener(this);
				holder.descView.setFullString(cell.desc);
			} else {
				// Visibility is reset in both branches because rows are recycled and may still
				// show an earlier reply's state.
				holder.descView.setVisibility(View.GONE);
			}

			if (!StringUtils.isEmpty(cell.imgsrc)) {
				holder.imageView.setVisibility(View.VISIBLE);
				// The new params start as a copy of the current ones and then get a fixed width, a
				// 16:9 height and margins. If dip2px turns 200dp into 400px, the height is
				// (int)(400 × 0.5625) = 225 and the margins are 10dp left, 5dp top, 0 right and
				// 10dp bottom.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(holder.imageView.getLayoutParams());
				int margin = DensityUtils.dip2px(activity, 10.0f);
				params.width = DensityUtils.dip2px(activity, 200.0f);
				params.height = (int) (params.width * 0.5625);
				params.setMargins(margin, margin / 2, 0, margin);
				holder.imageView.setLayoutParams(params);
				ImageLoader.getInstance().displayImage(cell.imgsrc, holder.imageView, ImageOptions.getDefaultRectOptions());
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ArrayList<String> imageUrls = new ArrayList<>();
						imageUrls.add(cell.imgsrc);
						// The browser gets a one-item list, so only this reply's picture can be
						// shown.
						ShowImageFromWebActivity.showNewsImageBrowser(activity, v, imageUrls, cell.imgsrc);
					}
				});
			} else {
				holder.imageView.setVisibility(View.GONE);
			}

			updateLikeState(cell, holder);
			//喜欢
			holder.likeIcon.setTag(holder);
			holder.likeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity records the like first, so the repaint below can read the
					// updated cell and local record.
					activity.likeCell(cell);
					ViewHolder tempHolder = (ViewHolder) v.getTag();
					if (tempHolder != null) {
						updateLikeState(cell, tempHolder);
					}
				}
			});
			holder.iv_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onHeadClick();
				}
			});
		}
		return view;
	}

	/**
	 * Shows the liked state if the server marks the cell as upvoted or NewsLike has a record for
	 * it on this device. Otherwise it shows the unlike icon and a blank count.
	 */
	void updateLikeState(NewsCell cell, ViewHolder holder) {
		if (cell.isUpvote()) {//已点赞
			showLikeCount(holder, cell);
		} else if (NewsLike.isExit(cell)) {//本机已经喜欢过
			showLikeCount(holder, cell);
		} else {//没有喜欢过
			holder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_unlike));
			holder.likeCountView.setText("");
		}
	}

	void showLikeCount(ViewHolder holder, NewsCell cell) {
		holder.likeIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_like));
		// A like known only from the local record may still have upvoteCount 0. In that case "1"
		// is shown, so a liked row never shows a zero.
		if (cell.upvoteCount > 0) {
			holder.likeCountView.setText(String.valueOf(cell.upvoteCount));
		} else {
			holder.likeCountView.setText("1");
		}
	}

	@Override
	public void onClick(View v) {

	}

	class ViewHolder {

		CircleImage iv_head;
		TextView tv_name;
		ImageView imageView;
		CollapsibleTextView descView;
		ImageView likeIcon;
		LinearLayout likeLayout;
		TextView likeCountView;
	}
}
