/*
 * A text view that starts limited to three lines ending in an ellipsis, and switches between that
 * limit and no limit on each toggle call.
 */
package com.mirotro.gsmobilewxzt.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 开始时只显示几行，toggle() 展开或收起
 */
public class ExpandableTextView extends TextView {

	private static final int COLLAPSED_LINES = 3;
	private boolean mExpanded = false;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
	}

	public void toggle() {
		mExpanded = !mExpanded;
		// Integer.MAX_VALUE as the line limit lets all the text show.
		setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
