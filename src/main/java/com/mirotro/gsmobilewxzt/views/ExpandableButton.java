/*
 * A button whose text starts as the expand label and switches between the expand and collapse
 * labels on each toggle call; the flag records which label is showing.
 */
package com.mirotro.gsmobilewxzt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.mirotro.gsmobilewxzt.R;

/**
 * toggle() 在“展开”和“收起”之间切换按钮文字
 */
public class ExpandableButton extends Button {

	private boolean mExpanded = false;

	public ExpandableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.expandbtn_expand);
	}

	public void toggle() {
		mExpanded = !mExpanded;
		setText(mExpanded ? R.string.expandbtn_collapse : R.string.expandbtn_expand);
	}
}
