/*
 * Shows a progress dialog with a spinning image, an optional message and an optional progress
 * text. The constructors only store settings, and views are looked up and set in onCreate, which
 * runs when the dialog is first shown. Progress updates go through the listener from
 * getProgressListener, so they need onCreate to have run first.
 */
package com.dm.asura.utils;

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
import com.dm.asura.qcxdr.utils.abs.ProgressListener;

public class LoadingDialog extends ProgressDialog {

	private ImageView rollView;
	private TextView messageView, progressView;
	Context mContext;
	String content;
	private String initialProgress;
	/**
	 * When false the message view is hidden; when true it is filled and shown only if content is
	 * non-null.
	 */
	private boolean showMessage = false;

	public LoadingDialog(Context context, int theme,String content) {
		super(context, theme);
		this.mContext = context;
		this.content = content;
		this.initialProgress = null;
	}

	public LoadingDialog(Context context, String content) {
		super(context);
		this.mContext = context;
		this.content = content;
		this.initialProgress = null;
	}

	public LoadingDialog(Context context, String content, boolean showMessage) {
		super(context);
		this.mContext = context;
		this.content = content;
		this.showMessage = showMessage;
		this.initialProgress = null;
	}

	public LoadingDialog(Context context, String content, boolean showMessage, String initialProgress) {
		super(context);
		this.mContext = context;
		this.content = content;
		this.showMessage = showMessage;
		this.initialProgress = initialProgress;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_bar);
		rollView = (ImageView) findViewById(R.id.iv_roll);
		Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.tip);
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		messageView = (TextView) findViewById(R.id.tv_progress_text);


		if (showMessage) {
			if (content != null) {
				messageView.setText(content);
				messageView.setVisibility(View.VISIBLE);
			}
		} else {
			messageView.setVisibility(View.GONE);
		}

		progressView = (TextView) findViewById(R.id.tv_progress);
		// With no initial progress the progress text is hidden, and later onProgress calls change
		// its text without making it visible.
		if (initialProgress == null)
			progressView.setVisibility(View.GONE);
		else {
			progressView.setText(initialProgress);
			progressView.setVisibility(View.VISIBLE);
		}
		rollView.startAnimation(rotateAnimation);
	}
	
	ProgressListener progressListener = new ProgressListener() {
		@Override
		public void onProgress(String valueOf) {
			// progressView is null until onCreate, so calling this before the dialog is first
			// shown throws NullPointerException.
			progressView.setText(valueOf);
			progressView.invalidate();
		}

	};

	public ProgressListener getProgressListener() {
		return progressListener;
	}


	public void dismissAndRelease(){
		this.dismiss();
		// After release getProgressListener returns null, but a listener fetched earlier still
		// refers to this dialog's views.
		progressListener = null;
		mContext = null;
		content = null;
	}

}
