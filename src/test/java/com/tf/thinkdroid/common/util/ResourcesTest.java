package com.tf.thinkdroid.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;

import com.tf.thinkdroid.common.R;
import com.tf.thinkdroid.pdf.app.ResourceHelper;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads resources the way the program does: by pinned numeric id, through R, and by name. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void pinnedIdsFromTheCodeResolveToValuesOfTheirType() {
        // CalcViewerActivity: res.getInteger(2131230765) / 100f is the default zoom
        assertEquals(100, res.getInteger(2131230765));
        assertEquals(R.integer.calc_zoom_default, 2131230765);
        // FinderView: the keyword field height
        assertTrue(res.getDimensionPixelSize(2131296290) > 0);
        // FlowSlideView casts the note icon to a BitmapDrawable
        assertTrue(res.getDrawable(2130837634) instanceof BitmapDrawable);
        // a string the code formats with one argument keeps its placeholder
        assertTrue(res.getString(R.string.msg_file_not_found, "a.docx").contains("a.docx"));
    }

    @Test
    public void finderViewStyleFillsTheAttributesItReads() {
        TypedArray a = context.obtainStyledAttributes(2131558403,
                new int[] { 2130771968, 2130771972, 2130771973, 2130771974, 2130771975, 2130771977 });
        assertEquals(res.getColor(2131427339), a.getColor(0, 0));
        assertTrue(a.getBoolean(2, false));
        assertEquals(res.getColor(2131427338), a.getColor(3, 0));
        a.recycle();
        // the index constants of the first commit stay valid for the generated arrays
        assertEquals(3, R.styleable.ColorFilteredImageView_skipColorFilter);
        assertEquals(2130772001, R.styleable.ColorFilteredImageView[3]);
    }

    @Test
    public void namesLookedUpAtRunTimeAreFound() throws Exception {
        assertEquals("Office", ResourceUtils.getString(context, ResourceUtils.RES_STR_APP_NAME));
        ResourceHelper.initPackageName(context);
        assertEquals(R.string.tfp_app_name, ResourceHelper.getStringId("tfp_app_name"));
        assertTrue(ResourceUtils.getId(context, "show_icon_tool_format_picture_normal", "drawable") != 0);
        try (InputStream docx = res.openRawResource(R.raw.blank_docx); InputStream xls = res.openRawResource(R.raw.blank_xls)) {
            assertArrayEquals(new byte[] { 'P', 'K' }, new byte[] { (byte) docx.read(), (byte) docx.read() });
            assertEquals(0xD0, xls.read());
        }
    }

    /** Every item of the PDF viewer's menu has a title to show. */
    @Test
    public void thePdfViewerMenuItemsHaveTitles() {
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, new android.view.View(context));
        popup.getMenuInflater().inflate(R.menu.tfp_menu, popup.getMenu());
        android.view.Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            String name = res.getResourceEntryName(menu.getItem(i).getItemId());
            assertTrue(name, menu.getItem(i).getTitle() != null && menu.getItem(i).getTitle().length() > 0);
        }
    }

    /** The strings the start's screens show say what they mean in words, not their resource names. */
    @Test
    public void stringsOnTheStartScreensAreWords() {
        String[] shown = { "J_WAIT", "J_FAIL_TO_OPEN_FILE", "IDS_MSG_ST_OK", "cc_ok", "mg_lbl_parent",
                "tfp_err_damaged_file", "tfp_msg_err_loading_file", "title_error_dialog", "msg_file_1can_not_be_found" };
        for (String name : shown) {
            String text = res.getString(res.getIdentifier(name, "string", context.getPackageName()));
            String bare = name.replace('_', ' ').trim();
            assertTrue(name + ": " + text, !text.toLowerCase().startsWith(bare.toLowerCase().substring(0, Math.min(8, bare.length())))
                    && !text.contains("1can"));
        }
    }
}
