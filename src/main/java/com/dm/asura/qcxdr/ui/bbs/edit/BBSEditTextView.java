package com.dm.asura.qcxdr.ui.bbs.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.model.bbs.BBSEditModel;

/**
 * Builds or recycles the row for a text entry; the delete control hands the model back to the
 * activity.
 */
public class BBSEditTextView {
	public static View getView(final BBSEditActivity activity,
			View convertView, final BBSEditModel model, LayoutInflater inflater) {
		BBSEditTextViewHolder holder;
		if (convertView == null) {
			holder = new BBSEditTextViewHolder();
			convertView = inflater.inflate(R.layout.item_bbs_edit_text, null);

			holder.et_text = (EditText) convertView.findViewById(R.id.et_text);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			convertView.setTag(holder);
		} else if (convertView.getTag() instanceof BBSEditTextViewHolder) {
			holder = (BBSEditTextViewHolder) convertView.getTag();
		} else {
			holder = new BBSEditTextViewHolder();
			convertView = inflater.inflate(R.layout.item_bbs_edit_text, null);

			holder.et_text = (EditText) convertView.findViewById(R.id.et_text);
			holder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);

			convertView.setTag(holder);
		}

		// The previous row's watcher is detached first so rebinding does not write into its model.
		if (holder.watcher != null) {
			holder.et_text.removeTextChangedListener(holder.watcher);
		}

		// When desc is null the EditText is cleared so a recycled row shows no stale text.
		holder.et_text.setText(model.desc != null ? model.desc : "");

		// One watcher per row, bound to the current model.
		holder.watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is written back too, so clearing the field clears the model.
				model.desc = s.toString();
			}
		};
		holder.et_text.addTextChangedListener(holder.watcher);

		holder.ll_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model != null) {
					activity.removeModel(model);
				}
			}
		});

		return convertView;
	}

	final static class BBSEditTextViewHolder {
		EditText et_text;
		LinearLayout ll_delete;
		TextWatcher watcher;
	}
}
