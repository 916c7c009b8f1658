/*
 * Shows the help layout and, when the start button is tapped, opens the main screen with a custom
 * forward animation and finishes itself.
 */
package com.mirotro.gsmobilewxzt.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirotro.gsmobilewxzt.R;

/**
 * 首次使用的引导页，点击按钮进入主界面
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		findViewById(R.id.help_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HelpActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.newactivity_forward, R.anim.oldactivity_forward);
				// Finishing after the start removes this screen from the back stack, so back from
				// the main screen does not return here.
				finish();
			}
		});
	}
}
