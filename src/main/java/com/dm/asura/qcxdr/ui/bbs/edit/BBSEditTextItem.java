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
 * Builds or reuses the row for a text item and keeps the item's desc in step with its edit field.
 */
public class BBSEditTextItem {
	
	public static View getView(final BBSEditActivity activity ,View convertView ,final BBSEditModel model, LayoutInflater inflater){
		TextItemHolder holder;
		if(convertView==null){
			holder = new TextItemHolder();
			convertView = inflater.inflate(R.layout.item_bbs_edit_text, null);
			holder.textEdit = (EditText) convertView.findViewById(R.id.et_text);
			holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			convertView.setTag(holder);
		}
		else{
			if(convertView.getTag() instanceof TextItemHolder){
				holder = (TextItemHolder) convertView.getTag();
			}
			else{
				holder = new TextItemHolder();
				convertView = inflater.inflate(R.layout.item_bbs_edit_text, null);
				holder.textEdit = (EditText) convertView.findViewById(R.id.et_text);
				holder.deleteLayout = (LinearLayout) convertView.findViewById(R.id.ll_delete);
				convertView.setTag(holder);
			}
		}
		// A reused row drops the watcher of its earlier item before its text is replaced.
		if(holder.watcher!=null){
			holder.textEdit.removeTextChangedListener(holder.watcher);
		}
		// With a null desc the field is cleared, so no old text of a reused row stays.
		holder.textEdit.setText(model.desc!=null ? model.desc : "");
		// Each bind attaches one watcher for the current item only.
		holder.watcher = new TextWatcher() {
		    
		    @Override 
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		    
		    @Override 
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    
		    @Override 
		    public void afterTextChanged(Editable s) {
		        // desc always follows the field, including when it is cleared.
		        model.desc = s.toString();
		    }
		};
		holder.textEdit.addTextChangedListener(holder.watcher);
		
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(model!=null){
					activity.removeModel(model);
				}
			}
		});
		
		
		return convertView;
	}
	
	final static class TextItemHolder{
		EditText textEdit;
		LinearLayout deleteLayout;
		TextWatcher watcher;
	}
}
