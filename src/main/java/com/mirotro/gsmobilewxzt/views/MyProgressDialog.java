/*
 * Wraps a cancelable Dialog whose only content is an ImageView playing a frame animation, started
 * on show and stopped on dismiss. The constructor builds both the dialog and the animation, so
 * show and dismiss can be called straight after it.
 */
package com.mirotro.gsmobilewxzt.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirotro.gsmobilewxzt.R;
import com.mirotro.gsmobilewxzt.utils.DebugTools;

public class MyProgressDialog {

	private Context mContext = null;
	private Dialog mDialog = null;
	private AnimationDrawable mAnimationDrawable = null;

	public MyProgressDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(mContext, R.style.CustomProgressDialog);
		init();
	}

	private void init() {
		mDialog.setCancelable(true);
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.dialog_progress);
		mDialog.setContentView(imageView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
				Gravity.CENTER));
		// The cast works only if dialog_progress is an animation-list drawable; the field keeps it
		// so show and dismiss can start and stop the same frames.
		mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
	}

	public void show() {
		DebugTools.Log("MyProgressDialog--->show--->start");
		mAnimationDrawable.start();
		mDialog.show();
		DebugTools.Log("MyProgressDialog--->show--->end");
	}

	public void dismiss() {
		DebugTools.Log("MyProgressDialog--->dismiss--->start");
		// The context is cast to Activity, so the dialog must be created with an Activity; while
		// that Activity is finishing, neither the animation nor the dialog is touched.
		if (mContext != null && !((Activity) mContext).isFinishing())
		{
			mAnimationDrawable.stop();
			mDialog.dismiss();	
		}
		DebugTools.Log("MyProgressDialog--->dismiss--->end");
	}
}
