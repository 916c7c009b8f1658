/*
 * A dialog without a title, built by a Builder that stores a context and a content view and
 * applies the view in create.
 */
package com.mirotro.gsmobilewxzt.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 无标题、浮在页面上的对话框，内容由 Builder 设置
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		// The window feature must be requested before content is added, so it is done here, ahead
		// of setContentView in create.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context mContext = null;
		private View mContentView = null;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setContentView(View view) {
			mContentView = view;
			return this;
		}

		public MyDialog create() {
			MyDialog dialog = new MyDialog(mContext);
			dialog.setContentView(mContentView);
			return dialog;
		}
	}
}
