/*
 * Chooses a text encoding for the bytes in a RoBinary before they are opened. Localized charset
 * names are loaded first, then a charset detector reads the head of the content. If autoOpen is
 * set and detection is certain and supported, the callback gets that encoding at once. Otherwise
 * an AlertDialog lists the supported charsets under their localized names, with the default first
 * and a live preview of the first 200 bytes. The user's choice, or "cancel" on back, is reported
 * through Callback.open.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.common.util.LocalizedStringTable;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WriteTextEncodingDialog {
    /**
     * Receives the chosen encoding name; include is true only from the neutral button, and false
     * from auto-open, the positive button and the back key.
     */
    public interface Callback {
        void open(String encodingName, boolean include);
    }

    private final static String TAG = "WriteTextEncodingDialog";
    private final static boolean DEBUG = false;
    
    private WriteTextEncodingDialog() {
        // Forbidden.
    }

    /**
     * Pairs a charset's canonical name with its localized label; ordering and toString both use
     * the label, so the sort is lexicographic by label and the spinner shows the label.
     */
    private static class LanguageEncoding implements Comparable<LanguageEncoding> {
        public String encoding;
        public String displayText;
        
        @Override
        public int compareTo(LanguageEncoding another) {
            return displayText.compareTo(another.displayText);
        }
        
        @Override
        public String toString() {
            return displayText;
        }
    }
    
    /**
     * Uses autoOpen true, so a certain, supported detection skips the dialog entirely.
     */
    public static void show(final Context context, final RoBinary ro, final Callback callback) {
        show(context, ro, true, callback);
    }
    
    public static void show(final Context context, final RoBinary ro, final boolean autoOpen, final Callback callback) {
        final Map<String, String> encodingTable = new HashMap<String, String>();

        // Localize.
        try {
            // Keys are lower-cased so the lookup by lower-cased charset name below ignores case;
            // if loading fails the table stays empty, no charset gets a label, and the spinner
            // list is empty.
            LocalizedStringTable table = LocalizedStringTable.getTable("com.tf.common.i18n.resources.Charset", Locale.getDefault(), WriteTextEncodingDialog.class.getClassLoader());
            
            Enumeration<String> enumeration = table.getKeys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement();
                String value = table.getString(key);
                encodingTable.put(key.toLowerCase(), value);
            }
        } catch (Exception ex) {
            TFLog.log(Category.COMMON, "", ex);
        }


        // Detect the encoding automatically from the head of the content.
        int size = ro.size();
        // Content larger than 500 bytes is sampled from its first 500 bytes only, e.g. 10,000
        // bytes gives a 500-byte sample, while content of 500 bytes or less is fed whole through a
        // stream.
        int limit = 500;
        final CharsetDetector detector = new CharsetDetector();
        
        if (limit < size) {
            detector.setText(ro.copyToBytes2(0, limit));
        } else {
            // The stream is closed in finally even when setText fails; an IOException is only
            // printed, and detection still runs afterwards.
            InputStream in = ro.createInputStream();
            try {
                detector.setText(in);
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        final CharsetMatch match = detector.detect();
        
        // Auto-open needs a confidence of exactly 100 and a charset the runtime supports; include
        // is false on this path.
        if (autoOpen && match != null && match.confidence == 100 && Charset.isSupported(match.charset.getName())) {
            callback.open(match.charset.getName(), false);
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Collection<Charset> set = Charset.availableCharsets().values();
            final List<LanguageEncoding> list = new ArrayList<LanguageEncoding>();
            
            String defaultEncoding = null;
    
            // This test is the negation of the auto-open test without autoOpen, so with autoOpen
            // false a certain detection still becomes the preselected default.
            if (match == null || match.confidence != 100 || !Charset.isSupported(match.charset.getName())) {
                Configuration configuration = context.getResources().getConfiguration();
                Locale locale = configuration.locale;
                defaultEncoding = getDefaultEncodingByLocale(locale);
            } else {
                defaultEncoding = match.charset.getName();
            }
    
            LanguageEncoding defaultLanguageEncoding = null;
            final String fallbackEncoding = defaultEncoding;
            Iterator<Charset> itr = set.iterator();
            while (itr.hasNext()) {
                Charset encoding = itr.next();
                String displayText = null;
                LanguageEncoding languageEncoding = null;
                
                // Only charsets that have a localized label are offered; the rest are skipped.
                if ((displayText = encodingTable.get(encoding.name().toLowerCase())) != null) {
                    languageEncoding = new LanguageEncoding();
                    languageEncoding.encoding = encoding.name();
                    languageEncoding.displayText = displayText;
                }
                
                if (languageEncoding != null) {
                    // The test is case-insensitive containment of the charset name in the default
                    // name, e.g. default "EUC-KR" matches charset "EUC-KR"; a matching entry is
                    // held aside instead of being listed.
                    boolean isDefaultEncoding = defaultEncoding.toLowerCase().contains(encoding.name().toLowerCase());
                    if (isDefaultEncoding && languageEncoding != null)
                        defaultLanguageEncoding = languageEncoding;
                    else
                        list.add(languageEncoding);
                }
            } // while
    
            // Sorting happens before the default is inserted, so the default stays at index 0
            // ahead of the alphabetical labels.
            Collections.sort(list);
            
            if (defaultLanguageEncoding != null)
                list.add(0, defaultLanguageEncoding);
            
            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            builder.setView(layout);
            
            final Spinner encodingSpinner = new Spinner(context);
            encodingSpinner.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            ArrayAdapter<LanguageEncoding> encodingAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, list);
            encodingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            encodingSpinner.setAdapter(encodingAdapter);
            layout.addView(encodingSpinner);
            
            int pixelHeight = context.getResources().getDimensionPixelSize(R.dimen.write_encoding_preview_height);
    
            ScrollView sv = new ScrollView(context);
            sv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, pixelHeight));
            
            final TextView textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            // Converts 16 dp to pixels, e.g. 32 px at density 2.0, used as padding on every side.
            final int dpi = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
            textView.setPadding(dpi, dpi, dpi, dpi);
            textView.setLineSpacing(6f, 1f);
            sv.addView(textView);
            layout.addView(sv);
            
            final TextView separator = new TextView(context);
            separator.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, 2));
            separator.setPadding(5, 5, 5, 5);
            separator.setBackgroundColor(0x77888888);
            layout.addView(separator);
            
            // The preview decodes at most the first 200 bytes, or fewer when the content is
            // shorter.
            final byte[] bytes2 = ro.copyToBytes2(0, Math.min(200, ro.size()));
    
            // Each selection decodes the same preview bytes with the chosen charset; if the
            // charset is unsupported, only the stack trace is printed and the old preview text
            // stays.
            encodingSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        LanguageEncoding languageEncoding = list.get(position);
                        String encoding = languageEncoding.encoding;
                        String preview = new String(bytes2, encoding);
            
                        textView.setText(preview);
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                    }
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
            
                }
            });
            
        
            
            // The neutral button reports the selected encoding with include true, and falls back
            // to the computed default when no item is selected.
            builder.setNeutralButton(R.string.encoding_dialog_positive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int pos = encodingSpinner.getSelectedItemPosition();
                    // getSelectedItemPosition returns -1 when nothing is selected, for example
                    // when the list is empty. In that case the default encoding is opened.
                    if (pos < 0) {
                        callback.open(fallbackEncoding, true);
                        return;
                    }
                    LanguageEncoding languageEncoding = list.get(pos); 
                    String encoding = languageEncoding.encoding;
                    callback.open(encoding, true);
                }
            });
            
            // Same lookup as the neutral button, but reports include false.
            builder.setPositiveButton(R.string.encoding_dialog_other, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    int pos = encodingSpinner.getSelectedItemPosition();
                    if (pos < 0) {
                        callback.open(fallbackEncoding, false);
                        return;
                    }
                    LanguageEncoding languageEncoding = list.get(pos); 
                    String encoding = languageEncoding.encoding;
                    callback.open(encoding, false);
                }
            });
            
            // Acting only on ACTION_UP reports one back press once; the string "cancel" takes the
            // place of an encoding name.
            builder.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves the dialog's default back handling in place.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            callback.open("cancel", false);
                    }
                    
                    return false;
                }
            });
            
            builder.setTitle(context.getString(R.string.encoding_dialog_title));
            
            final AlertDialog alertDialog = builder.create();
            // An outside touch cannot dismiss the dialog, so it closes only through a button or
            // the back key, both of which reach the callback.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } // else
    }
    

    /**
     * Starts from the platform default charset and overrides it by language only: "zh" gives GBK,
     * "ko" EUC-KR, "ja" EUC-JP and "en" UTF-8. Because only the language is compared, en_GB also
     * gets UTF-8 and zh_TW gets GBK, while e.g. French keeps the platform default.
     */
    public static String getDefaultEncodingByLocale(Locale locale) {
        String defaultEncoding = null;
        defaultEncoding = Charset.defaultCharset().name();
    
        String language = locale.getLanguage();
        
        if (language.equals(Locale.CHINA.getLanguage())) {
            defaultEncoding = "GBK";
        } else if (language.equals(Locale.KOREA.getLanguage())) {
            defaultEncoding = "EUC-KR";
        } else if (language.equals(Locale.JAPAN.getLanguage())) {
            defaultEncoding = "EUC-JP";
        } else if (language.equals(Locale.US.getLanguage())) {
            defaultEncoding = "UTF-8";
        }
        return defaultEncoding;
    }
}
