/*
 * Drives the full v2 tab popup inside an activity that provides the popup manager. setUp registers
 * recording actions under fixed ids and creates the manager. It then builds a popup with one
 * Format tab and three action tabs holding a font list, a value grid and a tabbed colour chooser.
 * Finally it shows the popup and drains the main looper. The tests check that the popup and its
 * items are on screen. They also check that list and grid picks run their actions, update the
 * item's selection and reach the popup's listener.
 */
package com.tf.thinkdroid.spopup.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.v2.SPopupController;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.widget.FinderViewTest;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' format popup (v2): a tab popup whose action tabs hold a list, a grid and the tabbed
 * colour chooser; it opens over the activity and a pick runs the item's action and reaches the
 * popup's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPopupTest {

    /**
     * The list item is built with this id, so a list pick is recorded in listAction.
     */
    static final int LIST_ACTION = 8888253;
    static final int GRID_ACTION = 0x7f0a2002;
    static final int COLOR_ACTION = 0x7f0a2003;

    /** An editor screen that provides the popup manager, as the editors do. */
    public static class HostActivity extends FinderViewTest.HostActivity implements SPopupControllerProvider {
        /**
         * Assigned in setUp after the activity is created; until then getSPopupManagerV2 returns
         * null.
         */
        SPopupManager manager;

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            // Sets an empty FrameLayout as the screen's content.
            setContentView(new FrameLayout(this));
        }

        @Override
        public SPopupController getSPopupManagerV2() {
            // Components that ask the activity for its popup controller receive the manager
            // created in setUp.
            return manager;
        }
    }

    /** An editor action: remembers what it was run with. */
    static class RecordingAction extends ViewAction {
        final List<ActionParams> runs = new ArrayList<ActionParams>();

        RecordingAction(ActionFrameWorkActivity activity, int id) {
            super(activity, id);
        }

        @Override
        protected void doIt(ActionParams params) {
            runs.add(params);
        }
    }

    /** The editor's popup listener. */
    static class Recorder implements ItemSelectionListener, ValueListener {
        /**
         * Holds the itemId of each selection event. Events may arrive before the one a test cares
         * about, so gridPick reads the last entry.
         */
        final List<Integer> selected = new ArrayList<Integer>();
        final List<Object> values = new ArrayList<Object>();

        @Override
        public void onItemSelected(int popupId, int itemId) {
            selected.add(itemId);
        }

        @Override
        public void onValueChanged(Object value, int id) {
            values.add(value);
        }
    }

    private HostActivity activity;
    private TabPopup popup;
    private Recorder recorder;
    private RecordingAction listAction;
    private RecordingAction gridAction;
    private RecordingAction colorAction;
    private ItemList list;
    private AbstractItemGridView grid;
    private TabbedColorChooserItem colors;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.setActionPerformer(new SPopupActionPerformer());
        listAction = new RecordingAction(activity, LIST_ACTION);
        gridAction = new RecordingAction(activity, GRID_ACTION);
        colorAction = new RecordingAction(activity, COLOR_ACTION);
        activity.putAction(LIST_ACTION, listAction);
        activity.putAction(GRID_ACTION, gridAction);
        activity.putAction(COLOR_ACTION, colorAction);
        // The manager needs the activity, so it can only be created once the activity has been
        // built.
        activity.manager = new SPopupManager(activity);

        popup = activity.manager.createPopup(false);
        recorder = new Recorder();
        // The listener is attached to the popup itself, not to each item.
        popup.addListener(recorder);
        popup.addTabWithIds("Format", -1, 0x7f0a2010);
        // Each addTabItem label is followed by the action tab that holds its item.
        popup.addTabItem("List", 0);
        // Two rows, so index 1 is the second font entry.
        list = new ItemList(activity, new String[] { "Liberation Serif", "Liberation Mono" }, LIST_ACTION);
        popup.addActionTab("list", list);
        popup.addTabItem("Grid", 0);
        ArrayList cells = new ArrayList();
        cells.add(new GridCell(R.string.app_name, 11));
        cells.add(new GridCell(R.string.app_name, 12));
        grid = new AbstractItemGridView(activity, cells, 3, GRID_ACTION);
        popup.addActionTab("grid", grid);
        popup.addTabItem("Colour", 0);
        colors = new TabbedColorChooserItem(activity, COLOR_ACTION);
        popup.addActionTab("colour", colors);

        // Asks the manager to show the popup by the id it assigned.
        activity.manager.showPopup(popup.getId(), 1);
        // Drains the main looper so the shown popup is attached and laid out before any test looks
        // at it.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void popupOpensOverTheActivityWithItsTabAndItems() {
        assertTrue(popup.isLayouted());
        assertTrue(popup.getView().isShown());
        assertNotNull(list.getView());
        assertNotNull(grid.getView());
        assertNotNull(colors.getView());
        // Only the list is checked as shown; it belongs to the first action tab.
        assertTrue(list.getView().isShown());
    }

    @Test
    public void listPickRunsTheListActionWithTheRowText() {
        // The ListView is the first child of the list item's view.
        ListView listView = (ListView) ((ViewGroup) list.getView()).getChildAt(0);
        View row = listView.getAdapter().getView(1, null, listView);
        // Clicks row 1 with id 1.
        listView.performItemClick(row, 1, 1);

        assertEquals(1, listAction.runs.size());
        assertEquals("Courier New", ViewAction.getExtraSelected(listAction.runs.get(0)));
        // The list keeps the clicked row as its selected index.
        assertEquals(1, list.getSelectedIndex());
        // At least one value must reach the listener; the count is not fixed.
        assertTrue(recorder.values.size() >= 1);
    }

    @Test
    public void gridPickRunsTheGridActionAndTellsTheListener() {
        GridView gridView = (GridView) grid.getView();
        gridView.performItemClick(gridView.getAdapter().getView(1, null, gridView), 1, 1);

        assertEquals(1, gridAction.runs.size());
        Intent picked = ViewAction.getExtraIntent(gridAction.runs.get(0));
        assertEquals(12, picked.getIntExtra("selectedGridItem", -1));
        // The last recorded selection must carry the grid's id, which is assigned by the popup
        // because the test never calls setId.
        assertEquals(Integer.valueOf(grid.getId()), recorder.selected.get(recorder.selected.size() - 1));
        // Cell values are 11 and 12, so position 1 selects 12, which is also sent as the
        // "selectedGridItem" extra.
        assertEquals(Integer.valueOf(12), grid.getSelected());
    }
}
