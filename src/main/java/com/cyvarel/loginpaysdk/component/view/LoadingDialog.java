/*
 * Builds a progress dialog entirely in code: a white horizontal row holding a spinning ProgressBar
 * and a text label, with touches outside not dismissing it. setMessage can change the label at any
 * time after construction.
 */
package com.cyvarel.loginpaysdk.component.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvarel.loginpaysdk.utils.DensityUtils;

public class LoadingDialog extends Dialog {

	private ProgressBar progressBar;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 100), DensityUtils.dpToPx(context, 100)));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);
		progressBar = new ProgressBar(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The spinner gets no right margin; the label's 20dp left margin provides the gap between
		// them.
		layoutParams.topMargin = layoutParams.bottomMargin = layoutParams.leftMargin = DensityUtils.dpToPx(context, 20);
		progressBar.setLayoutParams(layoutParams);
		layout.addView(progressBar);
		messageView = new TextView(context);
		setTitle("提示");
		// Size is in sp, so the label follows the user's font-scale setting.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		messageView.setText("正在处理...");
		// Opaque dark grey in ARGB form.
		messageView.setTextColor(0xFF525252);
		messageView.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = DensityUtils.dpToPx(context, 20);
		layoutParams.rightMargin = DensityUtils.dpToPx(context, 20);
		messageView.setLayoutParams(layoutParams);
		layout.addView(messageView);
		setContentView(layout);
	}

	/**
	 * Overwrites the default processing text set in the constructor.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}
}
