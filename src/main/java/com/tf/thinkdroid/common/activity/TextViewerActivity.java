/*
 * Shows a title and a block of text passed in through intent extras. The window can be marked as
 * an error by swapping the home icon for the alert icon. Pressing home closes it.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFActivity;

public class TextViewerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_ERROR = "error";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFActivity.initZenrefen(this);
        
        boolean error;
        
        setContentView(R.layout.textviewer);
        
        final Intent intent = getIntent();
        
        // Missing title or text extras leave the layout's defaults in place.
        final String title = intent.getStringExtra(EXTRA_TITLE);
        if(title != null) {
            setTitle(title);
        }
        
        final String text = intent.getStringExtra(EXTRA_TEXT);
        if(text != null) {
            TextView textView = (TextView)findViewById(R.id.text);
            textView.setText(text);
        }
        
        error = intent.getBooleanExtra(EXTRA_ERROR, false);
        if(error) {
            // android.R.id.home may be absent or may not be an ImageView. The null check and the
            // catch leave the default icon in either case.
            try {
                View view = findViewById(android.R.id.home);
                if(view != null) {
                    ImageView homeButton = (ImageView) view;
                    homeButton.setImageResource(android.R.drawable.ic_dialog_alert);
                }
            } catch (Exception e) {
                // do nothing
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        
        // Home finishes the activity and reports the item as handled; other items go to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }
}
