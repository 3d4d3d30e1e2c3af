package com.tf.thinkdroid.textview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.common.util.StyleUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class TxtViewerAboutActivity extends Activity {

    public static final String EXTRA_PRODUCT = "product";
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_COPYRIGHT = "copyright";
    public static final String EXTRA_ICONID = "iconid";

    /**
     * Name of a file in the app's private files directory, opened with openFileInput; its bytes
     * become the serial label.
     */
    private static final String LICENSE_FILENAME = "license";

    private TextView productTextView;
    private TextView versionTextView;
    private TextView serialTextView;
    private TextView copyrightTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.txt_viewer_about);

        productTextView = (TextView) findViewById(R.id.label_product);
        versionTextView = (TextView) findViewById(R.id.label_version);
        serialTextView = (TextView) findViewById(R.id.label_serial);
        copyrightTextView = (TextView) findViewById(R.id.label_copyright);

        Intent intent = getIntent();
        // A null bundle means a first creation, so values come from the intent. Otherwise they are
        // read back under the keys written in onSaveInstanceState, and the two sets of keys must
        // stay identical.
        if (savedInstanceState == null) {
            String product = getProduct(intent);
            setTitle(product);
            // The label_product resource is a format string, and the product name fills its
            // placeholder.
            productTextView.setText(String.format(this.getString(R.string.label_product), product));
            versionTextView.setText(getVersionInfo(intent));
            serialTextView.setText(getSerialNumber());

            String copyRight = getAdditionalCopyRightInfo(intent);

            if (copyRight != null) {
                String text = copyrightTextView.getText().toString();
                text = text + "\n" + copyRight;
                copyrightTextView.setText(text);
            }
        } else {
            setTitle(savedInstanceState.getCharSequence("title"));

            String text = savedInstanceState.getString("about_product");
            productTextView.setText(text);

            text = savedInstanceState.getString("about_version");
            versionTextView.setText(text);

            text = savedInstanceState.getString("about_serial");
            serialTextView.setText(text);

            text = savedInstanceState.getString("about_copyright");
            copyrightTextView.setText(text);
        }

        // This runs on every creation, saved state or not, because setContentView inflates fresh
        // views each time and the span replacement is not stored in the bundle.
        ViewGroup links = (ViewGroup)findViewById(R.id.links);
        reprocessLinkTextView(links);

        Configuration config = getResources().getConfiguration();
        // Both display language names are rendered in the default locale, so they match only when
        // the default language is English.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // check, current local language and English language, is same or not.
            if (!Locale.getDefault().getDisplayLanguage().equals(Locale.ENGLISH.getDisplayLanguage())) {
                // hide extra link
                for (int idx = 0; idx < links.getChildCount(); idx++) {
                    View view = links.getChildAt(idx);
                    if (view.getId() == R.id.about_link_extra || view.getId() == R.id.about_link_separator_extra) {
                        view.setVisibility(View.GONE);
                    }
                }

                // show extra language's extra link
                ViewGroup linkTable = (ViewGroup) findViewById(R.id.links_extra_table);
                if (linkTable != null) { // just for prevent crash..
                    // The alternate links get the same underline removal before their table
                    // becomes visible.
                    reprocessLinkTextView((ViewGroup)findViewById(R.id.links_extra));
                    linkTable.setVisibility(View.VISIBLE);
                }
            }
        }

        final TextView accordView = (TextView)findViewById(R.id.label_accord);
        // Without a movement method, link spans in the accord label would not respond to taps.
        accordView.setMovementMethod(LinkMovementMethod.getInstance());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            final int linkColorHighlight = StyleUtils.getDefaultTextHighlightColor(this);
            final int linkColorTextTitle = Color.BLACK;

            // ColorStateList uses the first state set that matches, and a negative attribute means
            // that state must be absent. For example, an enabled, pressed view fails the first row
            // on -pressed, fails the second because it is not focused, and matches the third, so
            // it gets the highlight color.
            int[][] local_states = new int[][]{
                new int[]{ android.R.attr.state_enabled, -android.R.attr.state_focused, -android.R.attr.state_pressed }, // unpressed
                new int[]{ android.R.attr.state_focused }, // focused
                new int[]{ android.R.attr.state_pressed }  // pressed
            };

            // Colors pair with the state sets by array index: the unpressed row is black and the
            // focused and pressed rows use the highlight color.
            int[] local_colors = new int[]{
                linkColorTextTitle,
                linkColorHighlight,
                linkColorHighlight
            };

            final ColorStateList linkColors = new ColorStateList(local_states, local_colors);

            accordView.setTextColor(linkColors);
        }
    }

    /**
     * for remove underline of TextView
     */
    private void reprocessLinkTextView(ViewGroup links) {
        if (links == null) {
            return;
        }

        for (int index = 0; index < links.getChildCount(); index++) {
            View view = links.getChildAt(index);
            // Only children with the about_link or about_link_extra ids are changed; other
            // children, such as separators, are skipped.
            if (view.getId() == R.id.about_link || view.getId() == R.id.about_link_extra) {
                TextView linkTextView = (TextView)view;
                linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
                // The cast requires the TextView text to be a SpannableString. The span array is
                // collected before the loop, so removing spans inside the loop does not disturb
                // the iteration.
                SpannableString spannable = (SpannableString)linkTextView.getText();
                URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                
                for (URLSpan urlSpan : urlSpans) {
                    // Start and end are read before removeSpan, because a detached span no longer
                    // reports its range.
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    spannable.removeSpan(urlSpan);
                    URLSpan urlSpan1 = new URLSpanNoUnderline(urlSpan.getURL());
                    spannable.setSpan(urlSpan1, start, end, 0);
                }
                
                // The text is set again so the view redraws with the replaced spans.
                linkTextView.setText(spannable);
            }
        }
    }
    
    /**
     * TextView에 Link를 넣었을때 기본적으로 들어가는 Underline을 제거하기위한 URLSpan 클래스 
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the link color and underline first, then both are overridden
            // here, so the about_link_text_color resource wins over the theme's link color.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.about_link_text_color));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private String getProduct(Intent intent) {
        String product = null;
        if (intent != null) {
            product = intent.getStringExtra(EXTRA_PRODUCT);
        }
        // A missing or empty extra falls back to the string resource that ResourceUtils looks up
        // by the name msg_app_name.
        if (product == null || product.equals("")) {
            product = ResourceUtils.getString(this, "msg_app_name");
        }
        return product;
    }

    private String getVersionInfo(Intent intent) {
        String version = null;
        if (intent != null) {
            version = intent.getStringExtra(EXTRA_VERSION);
        }

        // A missing or empty version extra falls back to the versionName of this app's own
        // installed package.
        if (version == null || version.equals("")) {
            String myPackage = getPackageName();
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(myPackage, 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // The checked exception is rethrown unchecked, so a failed lookup ends onCreate
                // with a crash instead of a blank version.
                throw new RuntimeException(e);
            }
        }

        return version;
    }

    private String getAdditionalCopyRightInfo(Intent intent) {
        String additionalCopyRight = null;
        if (intent != null) {
            additionalCopyRight = intent.getStringExtra(EXTRA_COPYRIGHT);
        }
        // Returns null when there is no intent or no extra, which the caller treats as nothing to
        // append.
        return additionalCopyRight;
    }

    private String getSerialNumber() {
        StringBuffer sb = new StringBuffer();

        try {
            FileInputStream fis = openFileInput(LICENSE_FILENAME);
            int c;
            // Each byte is cast straight to a char, so only single-byte text reads as written. A
            // missing file or a read error returns whatever was read so far, which may be an empty
            // string.
            while ((c = fis.read()) != -1) {
                sb.append((char) c);
            }
        } catch (FileNotFoundException e) {
            // ignore
        } catch (IOException e) {
            // ignore
        }

        return sb.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Label texts are stored as plain strings, so any spans are dropped. These keys must match
        // the ones read back in onCreate.
        outState.putString("about_product", productTextView.getText().toString());
        outState.putString("about_version", versionTextView.getText().toString());
        outState.putString("about_serial", serialTextView.getText().toString());
        outState.putString("about_copyright", copyrightTextView.getText().toString());
        outState.putCharSequence("title", getTitle());
    }
}
