package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a file the system's search found among the indexed files (SearchableFilesProvider): the
 * intent names the hit by its id; the file is looked up and opened, and this screen closes.
 */
public class SearchableResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null || intent.getData() == null) {
			finish();
			return;
		}
		new OpenSearchResultTask(this, this).execute(new Intent[] { intent });
	}
}
