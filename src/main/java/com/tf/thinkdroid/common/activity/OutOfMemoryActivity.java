/*
 * Shows an out-of-memory screen whose confirm and close buttons both just finish the activity. An
 * optional "title" extra replaces the window title. When the "fatal" extra is true, the confirm
 * button is hidden and the message view shows the close-on-error string, leaving only the close
 * button.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class OutOfMemoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.out_of_memory);

		Intent i = getIntent();

		Button confirm = (Button) findViewById(R.id.confirmBtn);
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button close = (Button) findViewById(R.id.closeBtn);
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String title = i.getStringExtra("title");

		if (title != null) {
			setTitle(title);
		}

		// A missing "fatal" extra counts as fatal.
		boolean isFatal = i.getBooleanExtra("fatal", true);
		if (isFatal) {
			String msg = getString(R.string.hs_mem_error_close);
			confirm.setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.message)).setText(msg);
		}
	}
}
