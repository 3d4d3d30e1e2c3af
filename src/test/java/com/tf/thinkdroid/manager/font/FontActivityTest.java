/*
 * Registers a FontProvider update listener, inserts one font row through the content resolver, and
 * checks that the listener fired. It then opens FontActivity and expects that row as one FontFile,
 * with the stored file name and with the "description" value as its size. The grid must show one
 * item, and clicking that item's delete button must empty the list and finish the activity.
 */
package com.tf.thinkdroid.manager.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.tf.thinkdroid.common.font.FontFile;
import com.tf.thinkdroid.common.provider.FontProvider;
import com.tf.thinkdroid.manager.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The downloaded-fonts screen lists the fonts recorded in the font provider, and a row's delete
 * button removes its record.
 */
@RunWith(RobolectricTestRunner.class)
public class FontActivityTest {

    @Test
    public void listsDownloadedFontsAndDeletesOne() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] updated = {false};
        FontProvider.addDBUpdateListener(new FontProvider.OnDBUpdateListener() {
            @Override
            public void onDBUpdated() {
                updated[0] = true;
            }
        });
        // The row FontDownloadAdapter.insertFontFile writes for a downloaded font.
        ContentValues values = new ContentValues();
        values.put("_id", "F1");
        values.put("description", Long.valueOf(1234));
        values.put("meta", "family:\"Nanum\"\n\tfamilylang:\"en\"\n\tstyle:\"Regular\"\n\tstylelang:\"en\"\n\t"
                + "fullname:\"Nanum\"\n\tfullnamelang:\"en\"");
        values.put("mdate", "20120101");
        values.put("filename", "nanum.ttf");
        // The flag is checked right after this call, so the listener must run before insert
        // returns.
        context.getContentResolver().insert(FontProvider.getContentUri(context), values);
        assertTrue(updated[0]);

        FontActivity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        ArrayList<FontFile> fonts = activity.getFontList();
        assertEquals(1, fonts.size());
        assertEquals("nanum.ttf", fonts.get(0).getName());
        // 1234 is the value put under "description" above.
        assertEquals(1234, fonts.get(0).getSize());
        assertEquals(1, FontProvider.getFontListFromDB(context).size());

        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // A row built with a null convertView is not attached to the grid, yet its delete button's
        // click handler still runs.
        View row = grid.getAdapter().getView(0, null, grid);
        row.findViewById(R.id.btn_delete_font_item).performClick();
        assertEquals(0, activity.getFontList().size());
        assertTrue(activity.isFinishing());
    }
}
