/*
 * Shows an error message passed in the intent under a title, and closes on the OK button or up
 * navigation. The title extra defaults to the app name. Without a message extra, the layout's own
 * text stays in place.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.RtlUtils;

public class ErrorActivity extends LordedorActivity {

    public ErrorActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tf_error_activity);

        Intent i = getIntent();

        String appName = i.getStringExtra("title");
        if (appName == null) {
            appName = getString(R.string.tf_app_name);
        }
        setTitle(appName);

        String message = i.getStringExtra("message");
        if (message != null) {
            TextView messageView = (TextView) findViewById(R.id.error_message);

            // In right-to-left layouts the message is aligned to the right and centred vertically.
            if (RtlUtils.isRtl(this)) {
                messageView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            messageView.setText(message);
        }

        Button okB = (Button) findViewById(R.id.error_ok_button);

        okB.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Up navigation is enabled only above API level 11 and only when an action bar exists.
        if (11 < android.os.Build.VERSION.SDK_INT && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up simply finishes, with no result set, unlike the settings screens.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
