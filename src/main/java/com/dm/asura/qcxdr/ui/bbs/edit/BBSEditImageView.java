/*
 * Binds one image entry of the post editor into a list row: it reuses or inflates the
 * item_bbs_edit_image layout, keeps its child views in a holder stored as the row's tag, then
 * shows or hides the image block and its note from the model. The bitmap is decoded from the
 * model's file path on every bind, and the note field takes the model's desc.
 */
package com.dm.asura.qcxdr.ui.bbs.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.bbs.BBSEditModel;

public class BBSEditImageView {
	/**
	 * Returns the row for this model. A null convertView, or one whose tag is not this holder
	 * type, gets a freshly inflated row; otherwise the cached holder is reused.
	 */
	public static View getView(final Context context, View convertView,
			final BBSEditModel model,LayoutInflater inflater) {
		final BBSEditImageViewHolder holder;
		if (convertView == null) {
			holder = new BBSEditImageViewHolder();
			convertView = inflater.inflate(R.layout.item_bbs_edit_image,
					null);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.ll_add_note = (LinearLayout) convertView
					.findViewById(R.id.ll_add_note);
			holder.ll_delete_note = (LinearLayout) convertView
					.findViewById(R.id.ll_delete_note);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			holder.ll_note = (LinearLayout) convertView
					.findViewById(R.id.ll_note);
			holder.et_note = (EditText) convertView.findViewById(R.id.et_note);
			holder.ll_view = (LinearLayout) convertView
					.findViewById(R.id.ll_view);
			convertView.setTag(holder);
		} else if (convertView.getTag() instanceof BBSEditImageViewHolder) {
			holder = (BBSEditImageViewHolder) convertView.getTag();
		} else {
			holder = new BBSEditImageViewHolder();
			convertView = inflater.inflate(R.layout.item_bbs_edit_image,
					null);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.ll_add_note = (LinearLayout) convertView
					.findViewById(R.id.ll_add_note);
			holder.ll_delete_note = (LinearLayout) convertView
					.findViewById(R.id.ll_delete_note);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);

			holder.ll_note = (LinearLayout) convertView
					.findViewById(R.id.ll_note);
			holder.et_note = (EditText) convertView.findViewById(R.id.et_note);
			holder.ll_view = (LinearLayout) convertView
					.findViewById(R.id.ll_view);

			convertView.setTag(holder);
		}

		// With no image path the whole image block is hidden, and the note views keep whatever
		// state they had.
		if (model.imagePath == null) {
			holder.ll_view.setVisibility(View.GONE);
		} else {
			holder.ll_view.setVisibility(View.VISIBLE);
			// The file is decoded on each call, with no caching between binds, including every
			// time the row is recycled.
			Bitmap bm = BitmapFactory.decodeFile(model.imagePath);
			holder.iv_image.setImageBitmap(bm);
			if (model.desc != null) {
				holder.ll_note.setVisibility(View.VISIBLE);
				holder.et_note.setText(model.desc);
			} else {
				// The note text is cleared as well as hidden so a recycled row does not keep the
				// previous entry's note.
				holder.ll_note.setVisibility(View.GONE);
				holder.et_note.setText("");
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	static class BBSEditImageViewHolder {
		LinearLayout ll_add_note;
		LinearLayout ll_delete_note;
		LinearLayout ll_delete;

		LinearLayout ll_note;

		ImageView iv_image;
		EditText et_note;

		LinearLayout ll_view;
	}
}
