package com.tf.thinkdroid.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypes;

import java.util.ArrayList;

public class ShareDeliveryActivity extends LordedorActivity {

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        
        Intent deliveryIntent = new Intent();
        
        deliveryIntent.setType(intent.getType());
        deliveryIntent.setAction(intent.getAction());
        deliveryIntent.putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // Reading EXTRA_STREAM as a Parcelable covers the single-Uri case.
        deliveryIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        
        // When sending multiple files, the stream extra is an ArrayList of uris.
        if(intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            // For multiple files this replaces the stream extra set just above with the whole
            // ArrayList.
            deliveryIntent.putExtra(Intent.EXTRA_STREAM,(ArrayList<Uri>)intent.getExtras().get(Intent.EXTRA_STREAM));
        }
        
        // add the save to sdcard option to the chooser if 'send_chooser' intent data is true.
        Intent chooserIntent = null;
        if(intent.getBooleanExtra("send_chooser", false)) {

            // saveIntent is copied before the action and type are reset below, so it keeps the
            // incoming action, type and extras.
            Intent saveIntent = new Intent(deliveryIntent);
            saveIntent.setClass(this, SaveToSdcardActivity.class);

            //parse URIs from intent
            Object multiUris = deliveryIntent.getExtras().get(Intent.EXTRA_STREAM);

            if(multiUris == null) {
                finish();
                return ;
            }
            if(multiUris instanceof ArrayList<?>) {
                
                ArrayList<Uri> uris = (ArrayList<Uri>) multiUris;

                deliveryIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                deliveryIntent.putExtra (Intent.EXTRA_STREAM, uris);
                
                String mimeType = getIntent().getType();
                if(!TextUtils.isEmpty(mimeType)) {
                    deliveryIntent.setType(mimeType);
                } else {
                    deliveryIntent.setType("*/*");
                }
            } else {
                Uri uri = (Uri) multiUris;  

                deliveryIntent.setAction(Intent.ACTION_SEND);
                deliveryIntent.putExtra(Intent.EXTRA_STREAM, uri);

                //get mime type by extension
                String ext = FileUtils.getUriExtension(uri);
                // The type is derived from the extension; for example, a ".txt" Uri gives
                // "text/plain", which is then swapped for "binary/raw" on the vendors DeviceVendor
                // checks.
                String mime = MimeTypes.getMimeType(ext);

                if ("text/plain".equals(mime)) {
                    // special mime type for sharing txt on these devices
                    if(DeviceVendor.isSamsung() || DeviceVendor.isPantech()) {                      
                        mime = "binary/raw";
                    }
                } else if (ext.equalsIgnoreCase("hwdt")) {
                    // special mime type for sharing hwdt on this device
                    if(DeviceVendor.isSamsung()) {
                        mime = "application/octet-stream";
                    }
                }                
                deliveryIntent.setType(mime);
            }

            // make chooser
            chooserIntent = Intent.createChooser(deliveryIntent, intent.getStringExtra("share_title"));
            // EXTRA_INITIAL_INTENTS puts the save activity at the top of the chooser's list of
            // targets.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ saveIntent });
        } else {
            // make chooser without the save to sdcard option
            chooserIntent = Intent.createChooser(deliveryIntent, intent.getStringExtra("share_title"));
        }
        
        startActivity(chooserIntent);
        // Finishing right after the chooser starts keeps this activity off the back stack.
        finish();
    }

}
