/*
 * A LinearLayout that keeps a single selection across RadioButtons at any nesting depth. After
 * inflation it walks the child tree once, records a button that is already checked and gives every
 * button the same listener. That listener unchecks the recorded button by id, records the new one
 * and tells the group listener. Only buttons present at inflation are attached.
 */
package com.mirotro.gsmobilewxzt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * RadioButton 可以放在多行嵌套布局里的单选组：所有行里同时只有一个被选中
 */
public class FlowRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mListener = null;
	private int mCheckedId = View.NO_ID;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// Ignoring unchecks stops a loop, because unchecking the old button fires this
			// listener again with isChecked false.
			if (!isChecked || button.getId() == mCheckedId)
				return;
			// The old button is found by id, so the buttons need distinct ids for the right one to
			// be unchecked.
			if (mCheckedId != View.NO_ID)
				((CompoundButton) findViewById(mCheckedId)).setChecked(false);
			mCheckedId = button.getId();
			if (mListener != null)
				mListener.onCheckedChanged(FlowRadioGroup.this, mCheckedId);
		}
	};

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachRadioButtons(this);
	}

	private void attachRadioButtons(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				// If the layout checks several buttons, the last one visited is recorded.
				if (((RadioButton) child).isChecked())
					mCheckedId = child.getId();
				((RadioButton) child).setOnCheckedChangeListener(mChildListener);
			} else if (child instanceof ViewGroup) {
				attachRadioButtons((ViewGroup) child);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}
}
