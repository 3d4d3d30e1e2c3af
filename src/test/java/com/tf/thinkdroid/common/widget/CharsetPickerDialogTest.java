/*
 * Opens the encoding picker for a small CSV, selects the spinner's first entry by calling its
 * listener, and checks that the scrolled preview shows the whole file.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltatec.io.RoBinary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Before a text file is imported the user picks its encoding, seeing the file's start in that encoding. */
@RunWith(RobolectricTestRunner.class)
public class CharsetPickerDialogTest {

    /**
     * Depth-first and in child order; returns the view itself if it matches, the first match below
     * it, or null if none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text shown in the dialog's scrolled preview. */
    private static TextView preview(View v) {
        if (v instanceof TextView && v.getParent() instanceof ScrollView) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = preview(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theWholeOfAShortFileIsPreviewed() throws Exception {
        // Plain ASCII, so its ISO-8859-1 bytes decode to the same text in common encodings.
        String csv = "City,Count,Day\nOslo,12,2024-03-15\nBergen,7,2024-03-16\n";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener does nothing; the test reads the dialog's views instead.
        CharsetPickerDialog.chooseCharset(activity, RoBinary.ofBytes(csv.getBytes("ISO-8859-1")), new CharsetPickerListener() {
            @Override
            public void onCharsetSelected(String charset) {
            }

            @Override
            public void onCancel() {
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.getWindow().getDecorView();
        Spinner spinner = (Spinner) find(content, Spinner.class);
        // Calling the listener directly picks position 0 without a user touch and fills the
        // preview.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        // The file is short, so the preview is expected to hold all of it, uncut.
        assertEquals(csv, preview(content).getText().toString());
    }
}
