/*
 * Shows a purchase description, loaded from a raw HTML resource, in a WebView. A close button
 * finishes the activity and a buy button opens a store page through an ACTION_VIEW intent. One
 * PurchaseListener instance serves both buttons and tells them apart by view id.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PurchaseActivity extends Activity implements Fragile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TFActivity.initZenrefen(this);
        
        setContentView(R.layout.purchase);
        
        WebView desc = (WebView) findViewById(R.id.purchase_desc);
        String text = readContent();
        desc.loadData(text, "text/html", "utf-8");
        // Colour 0 is fully transparent, so the layout background shows through the page.
        desc.setBackgroundColor(0);
        
        Button close = (Button) findViewById(R.id.purchage_close);
        Button buy = (Button) findViewById(R.id.purchage_buy);
        
        View.OnClickListener l = new PurchaseListener();
        close.setOnClickListener(l);
        buy.setOnClickListener(l);
    }
    
    private String readContent() {
        InputStream in = getResources().openRawResource(R.raw.purchase_desc);
        BufferedInputStream bin = new BufferedInputStream(in, 8192);
        
        InputStreamReader din = null;
        // UTF-8 is requested; if it is unsupported, the reader falls back to the platform default
        // charset.
        try {
            din = new InputStreamReader(bin, "utf-8");            
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            din = new InputStreamReader(bin);    
        }
        
        StringBuffer buff = new StringBuffer();
        char[] tmp = new char[4096];
        
        int read = 0;
        try {
            // Reads 4096-char chunks until read returns -1 at end of stream. An IOException ends
            // the loop and whatever was read so far is returned, so a failure yields partial or
            // empty text rather than an exception.
            while ((read = din.read(tmp)) > 0) {
                buff.append(new String(tmp, 0, read));
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return buff.toString();
    }
    
    /**
     * Class for handling click-event
     */
    private class PurchaseListener implements View.OnClickListener {

        @Override
        public void onClick (View v) {
            int id = v.getId();
            // Opening the store leaves this activity running; only close finishes it.
            if (id == R.id.purchage_buy) {
                String marketUri = "http://market.android.com/details?id=com.tf.thinkdroid.amarket";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
                startActivity(intent);
            }
            else if (id == R.id.purchage_close) {
                finish();
            }
        }
    }
    
}
