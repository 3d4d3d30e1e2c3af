/*
 * Shows license text from a raw resource and asks the user to accept or cancel. Either button adds
 * a boolean eula_accepted extra to the launching intent, returns it with RESULT_OK and finishes.
 * The caller must read the extra, since the result code is the same either way.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.LordedorActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class EULAActivity extends LordedorActivity implements View.OnClickListener {

    private TextView licenseView;

    public EULAActivity() {
    }

    /**
     * Reads the whole osslicense_head raw resource through an 8 KiB buffer in 4096-char chunks. On
     * a read error, whatever was read so far is returned. The reader, which wraps the resource
     * stream, is closed in every case.
     */
    private String readLicenseText() {
        InputStream stream = getResources().openRawResource(com.tf.thinkdroid.R.raw.osslicense_head);
        InputStream bufferedStream = new BufferedInputStream(stream, 8 << 10);
        InputStreamReader reader;
        try {
            reader = new InputStreamReader(bufferedStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset if UTF-8 is not available.
            reader = new InputStreamReader(bufferedStream, Charset.defaultCharset());
        }

        StringBuffer buffer = new StringBuffer();
        int bufferReadSize = 0;
        char[] fileContent = new char[4096];
        try {

            // read returns -1 at end of stream, which ends the loop.
            while ((bufferReadSize = reader.read(fileContent)) > 0) {
                buffer.append(new String(fileContent, 0, bufferReadSize));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return buffer.toString();
    }

    @Override
    public void onClick(View v) {
        boolean accepted = false;
        if (v.getId() == R.id.eula_button_accept) {
            accepted = true;
        } else if (v.getId() == R.id.eula_button_cancel) {
            // A click from any other view also counts as not accepted.
            accepted = false;
        }

        Intent data = getIntent();
        // A new Intent is used when there is no launching intent, so the result always has data.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra("eula_accepted", accepted);

        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setContentView(R.layout.eula);
        setTitle(R.string.tf_app_name);
        ((Button) findViewById(R.id.eula_button_accept)).setOnClickListener(this);
        ((Button) findViewById(R.id.eula_button_cancel)).setOnClickListener(this);
        licenseView = (TextView) findViewById(R.id.eula_text);
        String licenseText = readLicenseText();
        licenseView.setText(licenseText);
    }

}
