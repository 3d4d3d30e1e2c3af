/*
 * Exercises the v2 popup components on their own, without a surrounding popup: the tab bar, the
 * item grid, the two colour choosers, group buttons, the stepper, sub-tab content and the size
 * grid. Before each test, setUp builds a host activity, installs the popup action performer and
 * registers two recording actions under fixed ids. Items built with those ids run the matching
 * action when picked. Each test builds a component, lays it out and simulates a click or touch. It
 * then checks three things: the parameters each RecordingAction stored, what the shared Recorder
 * listener collected, and the component's own selection state.
 */
package com.tf.thinkdroid.spopup.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.widget.FinderViewTest;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.TabBar;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.NaturalColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.SelectionState;
import com.tf.thinkdroid.spopup.v2.item.colorchooser.StandardColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the editors' v2 format popup: its tab bar, a grid and the two colour choosers. A
 * pick runs the item's action (with the picked value) and reaches the item's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SPopupItemsTest {

    /**
     * The grid item is built with this id, and setUp registers gridAction under it, so a grid pick
     * is recorded there.
     */
    static final int GRID_ACTION = 0x7f0a2002;
    /**
     * Both colour choosers are built with this id, so picks from either one land in
     * colorAction.runs in the order they happen.
     */
    static final int COLOR_ACTION = 0x7f0a2003;

    /** An editor action: remembers what it was run with. */
    static class RecordingAction extends ViewAction {
        /**
         * Each run appends one entry, so runs.size() counts executions and runs.get(0) is the
         * first.
         */
        final List<ActionParams> runs = new ArrayList<ActionParams>();

        RecordingAction(ActionFrameWorkActivity activity, int id) {
            super(activity, id);
        }

        @Override
        protected void doIt(ActionParams params) {
            // Stores the parameters as they arrive; tests read the picked value back through
            // ViewAction.getExtraIntent or getExtraSelected.
            runs.add(params);
        }
    }

    /** The editor's popup listener. */
    static class Recorder implements ItemSelectionListener, ValueListener, TabListener {
        /**
         * Holds the itemId argument of each selection event, in arrival order.
         */
        final List<Integer> selected = new ArrayList<Integer>();
        /**
         * Holds each value from onValueChanged, such as a picked colour.
         */
        final List<Object> values = new ArrayList<Object>();
        /**
         * Holds the index argument of onTabActionChanged. The tab test expects this to equal the
         * tab's id returned by addTab.
         */
        final List<Integer> tabs = new ArrayList<Integer>();

        public void onItemSelected(int popupId, int itemId) {
            selected.add(itemId);
        }

        public void onValueChanged(Object value, int id) {
            values.add(value);
        }

        /**
         * Guide button changes are ignored; no test checks them.
         */
        public void onGuideButtonChanged(int tabId, boolean enabled) {
        }

        public void onTabActionChanged(int tabId, int index) {
            tabs.add(index);
        }

        /**
         * Content changes are ignored as well.
         */
        public void onTabActionContentChanged(int tabId, int index) {
        }
    }

    private FinderViewTest.HostActivity activity;
    private RecordingAction gridAction;
    private RecordingAction colorAction;
    private Recorder recorder;

    /**
     * Runs before every test, so the actions and the Recorder are new each time and their lists
     * start empty.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FinderViewTest.HostActivity.class).setup().get();
        // The performer is set before any action or item exists.
        activity.setActionPerformer(new SPopupActionPerformer());
        gridAction = new RecordingAction(activity, GRID_ACTION);
        colorAction = new RecordingAction(activity, COLOR_ACTION);
        // Registers each action under the same id the items are given, which is how a pick finds
        // its RecordingAction.
        activity.putAction(GRID_ACTION, gridAction);
        activity.putAction(COLOR_ACTION, colorAction);
        // One Recorder serves every component in a test; the test adds it as a listener explicitly
        // where needed.
        recorder = new Recorder();
    }

    @Test
    public void tabClickSelectsTheTabAndTellsTheBarsListeners() {
        TabBar bar = new TabBar(activity);
        bar.setId(4808);
        TabItem format = new TabItem(activity, "Format", -1, 0x7f0a2010);
        TabItem insert = new TabItem(activity, "Insert", -1, 0x7f0a2011);
        // addTab returns an id for each tab; the test keeps them to compare with what the listener
        // receives.
        int formatId = bar.addTab(format);
        int insertId = bar.addTab(insert);
        bar.addListener(recorder);
        // The tab views exist only after layout(); the click below goes to child 0 of the Insert
        // tab's view.
        bar.layout();
        bar.findItemByActionId(formatId);

        ((ViewGroup) insert.getView()).getChildAt(0).performClick();

        // The expected id for the second tab is the bar id plus 1 plus 436, which is 5245.
        assertEquals(4808 + 1 + 436, insertId);
        assertEquals(Integer.valueOf(insertId), recorder.tabs.get(0));
        // Clicking Insert must select it and deselect Format, which was the other tab.
        assertTrue(insert.isSelected());
        assertFalse(format.isSelected());
    }

    @Test
    public void gridPickRunsTheActionWithTheCellValueAndTellsTheListener() {
        ArrayList cells = new ArrayList();
        // Cell values are 11 and 12, so position 1 of the grid holds 12.
        cells.add(new GridCell(R.string.app_name, 11));
        cells.add(new GridCell(R.string.app_name, 12));
        AbstractItemGridView grid = new AbstractItemGridView(activity, cells, 3, GRID_ACTION);
        grid.setId(4810);
        grid.addListener(recorder);
        grid.layout();

        GridView view = (GridView) grid.getView();
        // Clicks position 1 with id 1, which selects the cell holding 12.
        view.performItemClick(view.getAdapter().getView(1, null, view), 1, 1);

        // The picked value travels as the int extra "selectedGridItem" of the intent attached to
        // the action's parameters.
        Intent picked = ViewAction.getExtraIntent(gridAction.runs.get(0));
        assertEquals(12, picked.getIntExtra("selectedGridItem", -1));
        // The listener receives the grid's own id (4810), not the cell value.
        assertEquals(Integer.valueOf(4810), recorder.selected.get(0));
        assertEquals(Integer.valueOf(12), grid.getSelected());
    }

    @Test
    public void colourPickedOnEitherTabGoesToTheActionAndTheNaturalOneIsKeptAsRecent() {
        // One SelectionState is shared by both choosers below, so a pick on one can change what
        // the other shows.
        SelectionState tabs = new SelectionState(0);
        StandardColorChooserItem standard = new StandardColorChooserItem(activity, COLOR_ACTION, tabs);
        standard.addListener(recorder);
        standard.layout();
        // The standard chooser's child count is taken before any pick, as the baseline for the
        // final check.
        int rows = ((ViewGroup) standard.getView()).getChildCount();
        ((ViewGroup) ((ViewGroup) standard.getView()).getChildAt(0)).getChildAt(1).performClick();

        // The click went to child 1 of row 0, so the expected colour is entry 1 of the theme's
        // fourth palette.
        int swatch = ThemeResources.getPalette4(activity)[1];
        assertEquals(swatch, ViewAction.getExtraIntent(colorAction.runs.get(0)).getIntExtra("color", 0));
        // The same colour reaches the listener through onValueChanged, boxed as an Integer.
        assertEquals(Integer.valueOf(swatch), recorder.values.get(0));

        NaturalColorChooserItem natural = new NaturalColorChooserItem(activity, COLOR_ACTION, false, tabs);
        natural.layout();
        View pad = ((ViewGroup) natural.getView()).getChildAt(0);
        // A lone ACTION_UP at the pad's origin is enough to pick a colour; no ACTION_DOWN is sent
        // first.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));

        // This is the colour action's second run, and it must carry opaque red, 0xffff0000.
        assertEquals(0xffff0000, ViewAction.getExtraIntent(colorAction.runs.get(1)).getIntExtra("color", 0));
        standard.releaseLayout();
        standard.layout();
        // Rebuilding the standard chooser after the natural pick must show exactly one more child
        // than the baseline.
        assertEquals(rows + 1, ((ViewGroup) standard.getView()).getChildCount());
    }

    @Test
    public void groupButtonSelectsWithinItsSetTogglesAloneAndRunsItsAction() {
        // Bold has no set id, while Left and Right share the set id, so only Left and Right
        // exclude each other.
        int bold = 0x7f0a2020, left = 0x7f0a2021, right = 0x7f0a2022, set = 0x7f0a2023;
        RecordingAction boldAction = new RecordingAction(activity, bold);
        RecordingAction rightAction = new RecordingAction(activity, right);
        // Only Bold and Right get recording actions; Left's clicks have no registered action to
        // check.
        activity.putAction(bold, boldAction);
        activity.putAction(right, rightAction);
        GroupButtonGroup group = new GroupButtonGroup(activity, 3, 0x7f0a2024);
        GroupButtonItem boldButton = new GroupButtonItem(activity, R.drawable.btn_increase, bold, "Bold");
        GroupButtonItem leftButton = new GroupButtonItem(activity, R.drawable.btn_increase, left, set, "Left");
        GroupButtonItem rightButton = new GroupButtonItem(activity, R.drawable.btn_increase, right, set, "Right");
        group.addItem(boldButton);
        group.addItem(leftButton);
        group.addItem(rightButton);
        group.addListener(recorder);
        group.layout();
        // Left starts checked, so clicking Right must clear it.
        group.setItemChecked(left, true);

        rightButton.getView().performClick();
        boldButton.getView().performClick();

        assertTrue(rightButton.isSelected());
        // Selecting Right cleared Left because both belong to the same set.
        assertFalse(leftButton.isSelected());
        // Bold stayed selected alongside Right because it belongs to no set.
        assertTrue(boldButton.isSelected());
        assertEquals(1, rightAction.runs.size());
        assertEquals(1, boldAction.runs.size());
        // Right's click is the first selection event the group reported.
        assertEquals(Integer.valueOf(right), recorder.selected.get(0));
        boldButton.getView().performClick();
        // A second click on Bold turns it off, since it toggles on its own.
        assertFalse(boldButton.isSelected());
    }

    @Test
    public void stepperButtonsRunTheirOwnActionsAndTheNumberIsFoundByItsAction() {
        int minus = 0x7f0a2030, number = 0x7f0a2031, plus = 0x7f0a2032;
        RecordingAction minusAction = new RecordingAction(activity, minus);
        RecordingAction plusAction = new RecordingAction(activity, plus);
        activity.putAction(minus, minusAction);
        activity.putAction(plus, plusAction);
        StepperItem stepper = new StepperItem(activity, 1);
        // The boolean argument is false for the minus button and true for the plus button.
        ImageButtonItem minusButton = new ImageButtonItem(activity, minus, false);
        NumberGalleryItem size = new NumberGalleryItem(activity, null, number);
        ImageButtonItem plusButton = new ImageButtonItem(activity, plus, true);
        stepper.addItem(minusButton);
        stepper.addItem(size);
        stepper.addItem(plusButton);
        stepper.layout();

        plusButton.getView().performClick();
        minusButton.getView().performClick();
        // setItemData addresses the number item by its id and sets the text it displays.
        stepper.setItemData(number, "12");

        assertEquals(1, plusAction.runs.size());
        assertEquals(1, minusAction.runs.size());
        // The clicks above did not move the value, because the explicit "12" was set after them.
        assertEquals("12", size.getDisplayValue());
    }

    @Test
    public void stepperPlusMovesTheNumberUp() {
        StepperItem stepper = new StepperItem(activity, 1);
        NumberGalleryItem size = new NumberGalleryItem(activity, null, 0x7f0a2031);
        // No action is registered under this id in this test, so the rise from 12 to 13 comes from
        // the stepper's own handling of the plus click.
        ImageButtonItem plusButton = new ImageButtonItem(activity, 0x7f0a2032, true);
        stepper.addItem(size);
        stepper.addItem(plusButton);
        stepper.layout();
        stepper.setItemData(0x7f0a2031, "12");

        plusButton.getView().performClick();

        assertEquals("13", size.getDisplayValue());
    }

    @Test
    public void aLastRowOfSixItemsIsShown() {
        SubTabActionContent content = new SubTabActionContent(activity);
        content.setId(4812);
        for (int i = 0; i < 6; i++) {
            // All six buttons are added with 0 as the second argument.
            content.addItem(new GroupButtonItem(activity, R.drawable.btn_increase, 0x7f0a2050 + i, "B" + i), 0);
        }
        content.layout();

        // All six end up in a single child of the content view, so a final row holding six items
        // is still shown.
        assertEquals(1, content.contentView.getChildCount());
    }

    @Test
    public void sizeGridPickRunsTheActionWithTheSizeAndTellsTheListener() {
        int fontSize = 0x7f0a2040;
        RecordingAction sizeAction = new RecordingAction(activity, fontSize);
        activity.putAction(fontSize, sizeAction);
        // Null labels are passed, so the grid supplies its own size labels.
        LineWidthItem sizes = new LineWidthItem(activity, (String[]) null, 4, fontSize);
        sizes.setId(4811);
        sizes.addListener(recorder);
        sizes.layout();
        GridView grid = (GridView) sizes.getView();

        // Position 11 is reported as "12", so each label is its position plus one.
        grid.performItemClick(grid.getAdapter().getView(11, null, grid), 11, 11);

        assertEquals("12", ViewAction.getExtraSelected(sizeAction.runs.get(0)));
        assertEquals(Integer.valueOf(4811), recorder.selected.get(0));
        sizes.setSelected("9");
        // By the same rule, setting "9" checks position 8.
        assertEquals(8, grid.getCheckedItemPosition());
    }
}
