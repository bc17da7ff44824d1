/*
 * Builds or reuses the list row for an image item. A recycled view is kept only when its tag holds
 * an ImageItemHolder; otherwise a fresh row is inflated, so a text row is never bound as an image
 * row. The row is hidden when the item has no imagePath. Otherwise the file is decoded and shown,
 * and the note area shows desc, or is hidden and cleared when desc is null.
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

public class BBSEditImageItem {
	public static View getView(final Context context ,View convertView ,final BBSEditModel model, LayoutInflater inflater){
		ImageItemHolder holder;
		if(convertView==null){
			holder = new ImageItemHolder();
			// Inflating with a null parent means layout_* attributes on the layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.item_bbs_edit_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.addNoteLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_note);
			holder.deleteNoteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete_note);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			holder.noteLayout = (LinearLayout) convertView.findViewById(R.id.ll_note);
			holder.noteEdit = (EditText) convertView.findViewById(R.id.et_note);
			holder.itemView = (LinearLayout) convertView.findViewById(R.id.ll_view);
			convertView.setTag(holder);
		}
		else{
			if(convertView.getTag() instanceof ImageItemHolder){
				holder = (ImageItemHolder) convertView.getTag();
			}
			else{
				holder = new ImageItemHolder();
				convertView = inflater.inflate(R.layout.item_bbs_edit_image, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.addNoteLayout = (LinearLayout) convertView.findViewById(R.id.ll_add_note);
				holder.deleteNoteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete_note);
				holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				holder.noteLayout = (LinearLayout) convertView.findViewById(R.id.ll_note);
				holder.noteEdit = (EditText) convertView.findViewById(R.id.et_note);
				holder.itemView = (LinearLayout) convertView.findViewById(R.id.ll_view);
				convertView.setTag(holder);
			}
		}
		if(model.imagePath==null){
			holder.itemView.setVisibility(View.GONE);
		}
		else{
			holder.itemView.setVisibility(View.VISIBLE);
			// decodeFile returns null for a file it cannot decode, which leaves the ImageView
			// empty.
			Bitmap bitmap = BitmapFactory.decodeFile(model.imagePath);
			holder.imageView.setImageBitmap(bitmap);

			if(model.desc!=null){
				holder.noteLayout.setVisibility(View.VISIBLE);
				holder.noteEdit.setText(model.desc);
			}
			else{
				holder.noteLayout.setVisibility(View.GONE);
				// Clearing the text stops a reused row from showing an earlier item's note.
				holder.noteEdit.setText("");
			}
		}
		return convertView;
	}
	/**
	 * Holds the row's views in its tag. addNoteLayout, deleteNoteLayout and deleteLayout are
	 * looked up but get no listener in getView.
	 */
	static class ImageItemHolder{
		ImageView imageView;
		LinearLayout addNoteLayout;
		LinearLayout deleteNoteLayout;
		LinearLayout deleteLayout;
		LinearLayout noteLayout;
		EditText noteEdit;
		LinearLayout itemView;
	}
}
