// Stand-in for the camera scanner's CaptureActivity (a device; no camera here): it finishes at once
// with RESULT_CANCELED. A scanner that read a code would return RESULT_OK with the extra "result".
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
