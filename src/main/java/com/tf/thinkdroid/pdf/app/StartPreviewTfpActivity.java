/*
 * Launches the PDF by forwarding the intent that started this activity to PreviewRenderScreen,
 * adding result forwarding for preview requests.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Intent;

public class StartPreviewTfpActivity extends StartTfpActivity {

    @Override
    protected void startPdf() {
        Intent targetIntent = getIntent();
        Intent renderIntent = new Intent(targetIntent);
        // For the PREVIEW action, FLAG_ACTIVITY_FORWARD_RESULT makes the result set by
        // PreviewRenderScreen go to whoever started this activity.
        if("com.tf.intent.action.PREVIEW".equalsIgnoreCase(getIntent().getAction())){
            renderIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        }
        renderIntent.setClass(this, PreviewRenderScreen.class);
        startActivity(renderIntent);
    }
}
