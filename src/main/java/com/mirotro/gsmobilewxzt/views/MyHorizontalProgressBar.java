/*
 * Drives a horizontal bar by itself rather than from real load data: startFakeProgress resets the
 * shared mProgress counter and posts a runnable every 30 ms, and each run shows the counter and
 * raises it by one, stopping after 90 of the 100 maximum.
 */
package com.mirotro.gsmobilewxzt.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.mirotro.gsmobilewxzt.R;

public class MyHorizontalProgressBar extends ProgressBar {

	private Handler mHandler = new Handler();
	private int mProgress = 0;
	private MyRunnable mRunnable = new MyRunnable();

	public MyHorizontalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyHorizontalProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		setMax(100);
		setProgressDrawable(getResources().getDrawable(
				R.drawable.myhorizontalprogressbar_drawable));
		
	}

	public void startFakeProgress() {
		mProgress = 0;
		mHandler.removeCallbacks(mRunnable);
		mHandler.postDelayed(mRunnable, 30);
	}

	private class MyRunnable implements Runnable {
		@Override
		public void run() {
			setProgress(mProgress);
			mProgress++;
			// Showing 90 leaves mProgress at 91, so the run goes through values 0 to 90, which is
			// 91 ticks and about 2.7 seconds.
			if (mProgress <= 90) {
				mHandler.postDelayed(mRunnable, 30);
			} else {
				mHandler.removeCallbacks(mRunnable);
			}
		}
	}
}
