/*
 * Inflates the app's layouts, menus and preference XML under Robolectric and checks that each id
 * the code looks up is present and has the view type it is cast to. Layouts are inflated without a
 * parent, so each root is checked as it stands. Several ids are given as raw resource integers
 * instead of R names, and inflate and findViewById treat them like any other id. Preference keys
 * are gathered by walking each XML file with a pull parser.
 */
package com.tf.thinkdroid.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The layouts, menus and preference screens hold the views, items and keys the code looks up. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * The Robolectric application is the context for all inflation and string lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private View inflate(int layout) {
        // With a null parent, the layout params in the root's XML are not applied, and the
        // returned view is the layout's own root.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    private static void assertFound(View root, int id, Class<?> type) {
        View v = root.findViewById(id);
        // isInstance is false for null, so a missing id fails here as well as a wrong type; the
        // message names the root view's class and the numeric id.
        assertTrue(context(root) + ": no " + type.getSimpleName() + " " + id, type.isInstance(v));
    }

    private static String context(View root) {
        // Only the root's simple class name is used, which tells which layout a failure came from.
        return root.getClass().getSimpleName();
    }

    @Test
    public void startScreensHoldTheViewsTheirActivitiesCast() {
        View eula = inflate(R.layout.eula);
        assertFound(eula, R.id.eula_button_accept, Button.class);
        assertFound(eula, R.id.eula_button_cancel, Button.class);
        assertFound(eula, R.id.eula_text, TextView.class);
        View error = inflate(R.layout.tf_error_activity);
        assertFound(error, R.id.error_message, TextView.class);
        assertFound(error, R.id.error_ok_button, Button.class);
        // SaveToSdcardActivity hands the empty message to its list
        View explorer = inflate(R.layout.file_explorer);
        assertFound(explorer, R.id.file_explorer_list, android.widget.ListView.class);
        assertFound(explorer, R.id.empty_list_msg, TextView.class);
    }

    @Test
    public void dialogsFindTheirFieldsByTheFirstCommitIds() {
        // TFActivity and AbstractWriteActivity inflate 2130903091 and look up these ids
        View save = inflate(2130903091);
        assertFound(save, 2131493875, TextView.class);
        assertFound(save, 2131493879, Button.class);
        // The three radio rows only need to be clickable; their view type is not checked.
        for (int id : new int[] { R.id.layout_radio1, R.id.layout_radio2, R.id.layout_radio3 }) {
            assertTrue(save.findViewById(id).isClickable());
        }
        // the calc column width and row height dialogs
        View seek = inflate(2130903067);
        assertFound(seek, 2131493802, TextView.class);
        assertFound(seek, 2131493803, SeekBar.class);
        View number = inflate(R.layout.calc_edt_fmt_number);
        assertFound(number, R.id.calc_spin_decimal_places, Spinner.class);
        assertFound(number, R.id.calc_chk_num_separator, CheckBox.class);
        assertFound(number, R.id.calc_spin_negative_nums, Spinner.class);
        View progress = inflate(R.layout.dual_progress_dialog);
        assertFound(progress, R.id.first_progress, ProgressBar.class);
        assertFound(progress, R.id.second_label, TextView.class);
        View saveAs = inflate(R.layout.save_as_dialog);
        assertFound(saveAs, R.id.enter_text, EditText.class);
        assertFound(saveAs, R.id.extensions_radio_group, RadioGroup.class);
    }

    @Test
    public void listRowsCarryTheViewsTheAdaptersHold() {
        View cloud = inflate(R.layout.mn_file_item_grid_cloud);
        for (int id : new int[] { R.id.fl_item_holder, R.id.side_wrapper, R.id.fl_btn_dots, R.id.fl_side_more,
                R.id.fl_side_rename, R.id.fl_side_delete, R.id.fl_side_info, R.id.file_item, R.id.select_item,
                R.id.enablefilter_item, R.id.file_item_starred, R.id.file_item_buttons }) {
            // These ids are only checked to exist; their types are left open.
            assertTrue(cloud.findViewById(id) != null);
        }
        assertFound(cloud, R.id.file_item_selector, CheckBox.class);
        assertFound(cloud, R.id.file_item_icon, ImageView.class);
        // RecentFileListAdapter casts the delete button of the shared row
        View row = inflate(R.layout.filelist_item_48);
        assertFound(row, R.id.delete_item, ImageButton.class);
        assertFound(row, R.id.checkbox, CheckBox.class);
        // RecentPreviewAdapter casts the item itself to a FrameLayout
        assertTrue(inflate(R.layout.recent_preview_item) instanceof FrameLayout);
        // ArrayAdapter(context, R.layout.select_online_item, list) needs the row itself to be the text
        assertTrue(inflate(R.layout.select_online_item) instanceof TextView);
    }

    @Test
    public void numericLayoutIdsOfTheShowAndWriteDialogsHoldTheirViews() {
        // StartSlideDialogAction and DialogClickListener
        View slideshow = inflate(2130903164);
        assertFound(slideshow, 2131493082, RadioGroup.class);
        assertFound(slideshow, 2131493083, android.widget.RadioButton.class);
        assertFound(slideshow, 2131493085, android.widget.Switch.class);
        // MemoDialog and EditMemoDialog
        View memo = inflate(2130903210);
        assertFound(memo, 2131493723, EditText.class);
        assertFound(memo, 2131494181, Button.class);
        assertFound(memo, 2131494182, Button.class);
        View edit = inflate(2130903206);
        assertFound(edit, 2131494175, android.widget.ListView.class);
        assertFound(edit, 2131494177, ImageButton.class);
        assertFound(edit, 2131494178, EditText.class);
    }

    @Test
    public void menusHoldTheItemsTheirHandlersFind() {
        // A PopupMenu on a bare view supplies an empty Menu to inflate into.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.txt_viewer_menu, menu);
        // HdTxtViewerMainActivity disables the view-with-write item by its index
        assertEquals(R.id.txt_viewer_menu_view_with_write, menu.getItem(5).getItemId());
        // Clearing first limits the lookups below to the second menu's items.
        menu.clear();
        inflater.inflate(2131689473, menu);
        // findItem returns null for an absent id, so a missing search item ends the test with a
        // NullPointerException rather than a failed assert.
        assertTrue(menu.findItem(2131494194).getActionView() instanceof SearchView);
        for (int id : new int[] { 2131494193, 2131494195, 2131494196 }) {
            assertTrue(menu.findItem(id) != null);
        }
    }

    @Test
    public void preferenceScreensHoldTheKeysTheActivitiesRead() throws Exception {
        // containsAll only checks that each listed key occurs; extra keys and the order of keys do
        // not matter.
        assertTrue(keys(R.xml.preference_about).containsAll(List.of("pref_build_num", "pref_opensource_license",
                "pref_about", "pref_support", "pref_terms", "pref_privacy", "pref_ack")));
        assertTrue(keys(R.xml.preference_clear_cache).containsAll(List.of("internal_cache", "external_cache",
                "template_cache")));
        // ShowPreferences finds its categories and items by string values used as keys
        assertTrue(keys(R.xml.show_pref).containsAll(List.of(context.getString(R.string.edit_category),
                context.getString(R.string.show_category), context.getString(R.string.notify_time_key),
                context.getString(R.string.spinner_key))));
    }

    private List<String> keys(int xml) throws Exception {
        List<String> keys = new ArrayList<String>();
        XmlResourceParser p = context.getResources().getXml(xml);
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) continue;
            // With 0 as the default, a key given as a resource reference is resolved through
            // getString; otherwise the literal attribute value is taken.
            int res = p.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "key", 0);
            String key = res != 0 ? context.getString(res)
                    : p.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
            // Tags without an android:key attribute yield null and are skipped, so categories or
            // screens without a key add nothing.
            if (key != null) keys.add(key);
        }
        return keys;
    }
}
