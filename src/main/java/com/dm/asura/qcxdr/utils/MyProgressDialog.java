/*
 * Shows a progress dialog with its own layout: a linearly rotating image, an optional message and
 * an optional progress line. The constructors fix the texts, and onCreate applies them when the
 * dialog is first shown. The callback from getUpdataStrCallBack should therefore update the
 * progress line only after that. clean dismisses the dialog and drops the callback and context,
 * after which getUpdataStrCallBack returns null.
 */
package com.dm.asura.qcxdr.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.asura.qcxdr.R;
import com.dm.asura.qcxdr.utils.abs.ProgressUpdataCallBack;

/**
 * 封装的进度提示框
 *
 */
public class MyProgressDialog extends ProgressDialog{
    private TextView tv_progress_text;
    private TextView tv_progress;
	Context mContext;
	String content;
	/**
	 * The message view is shown only when this is true and content is non-null.
	 */
	private boolean isShowText = false;
	/**
	 * Null hides the progress line; the callback can change its text later but does not make it
	 * visible.
	 */
	private String progressText;
	
    private ImageView iv_roll;
    
    public MyProgressDialog(Context context, int theme , String content) {
        super(context, theme);
        this.mContext = context;
        this.content = content;
        this.progressText = null;
    }
    public MyProgressDialog(Context context, String content) {
        super(context);
        this.mContext = context;
        this.content = content;
        this.progressText = null;
    }
    public MyProgressDialog(Context context, String content,boolean isText)
    {
        super(context);
        this.mContext = context;
        this.content = content;
        this.isShowText = isText;
        this.progressText = null;
    }
    public MyProgressDialog(Context context, String content,boolean isText,String progressText)
    {
        super(context);
        this.mContext = context;
        this.content = content;
        this.isShowText = isText;
        this.progressText = progressText;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_bar);// 引入布局
        
        iv_roll = (ImageView) this.findViewById(R.id.iv_roll);
        Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed, with no easing at each
        // repeat.
        operatingAnim.setInterpolator(lin);
        
        
        tv_progress_text = (TextView) this.findViewById(R.id.tv_progress_text);
        if(!isShowText)
        {
            tv_progress_text.setVisibility(View.GONE);
        }
        else
        {
            // When isShowText is set but there is no content, the message view keeps whatever
            // visibility the layout gives it.
            if(this.content!=null)
            {
                tv_progress_text.setText(content);
                tv_progress_text.setVisibility(View.VISIBLE);
            }
        }
        tv_progress = (TextView) this.findViewById(R.id.tv_progress);
        if (this.progressText==null)
        {
            tv_progress.setVisibility(View.GONE);
        }
        else
        {
            tv_progress.setText(progressText);
            tv_progress.setVisibility(View.VISIBLE);
        }
        
        iv_roll.startAnimation(operatingAnim);
    }
    
    ProgressUpdataCallBack callback = new ProgressUpdataCallBack() {
		
    	/**
    	 * 更新进度条
    	 */
		@Override
		public void updata(String str) {
			// tv_progress is assigned in onCreate, so calling this before the dialog is created
			// throws a NullPointerException.
			tv_progress.setText(str);
			tv_progress.invalidate();
		}
	};
    
	public ProgressUpdataCallBack getUpdataStrCallBack(){
		return this.callback;
	}
	
	public void clean(){
		this.dismiss();
		// Clearing the field makes later getUpdataStrCallBack calls return null; callbacks already
		// handed out still update the view.
		callback = null;
		mContext = null;
		content = null;
	}
}
