/*
 * Tests the v1 popup's TabView, which holds a list tab, two colour chooser tabs and a virtual tab
 * whose content is built on demand. setUp registers recording actions for the colour and bold ids.
 * It adds the four tabs and places the TabView in the activity's content, then shows the first
 * tab's content. shownContent reads whatever the TabView currently displays. Two recursive helpers
 * find a colour swatch and a button inside a chooser. The tests cover tab switching, rebuilding
 * the virtual tab, a list item click, and both choosers reporting a colour to the colour action.
 */
package com.tf.thinkdroid.spopup.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.common.widget.FinderViewTest;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;
import com.tf.thinkdroid.spopup.item.SPopupTextItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The editors' format popup (v1): a tab view whose tabs hold a list of items and the two colour
 * choosers; picking an item or a colour runs the action registered for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SPopupTabViewTest {

    /**
     * Both choosers are built with this id, so their picks are recorded in colorAction.
     */
    static final int COLOR_ACTION = 0x7f0a1001;
    /**
     * The list's text item uses this id both as its action and as its view id, which is how
     * aListItemRunsItsAction finds it.
     */
    static final int BOLD_ACTION = 0x7f0a1002;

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

    private FinderViewTest.HostActivity activity;
    private RecordingAction colorAction;
    private RecordingAction boldAction;
    private TabView tabView;
    private StandardColorChooser standard;
    private NaturalColorChooser natural;
    private ContentView list;
    /**
     * Counts the virtual tab's content builds; setUp runs before each test, so it starts at 0 in
     * every test.
     */
    private int created;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FinderViewTest.HostActivity.class).setup().get();
        activity.setActionPerformer(new SPopupActionPerformer());
        colorAction = new RecordingAction(activity, COLOR_ACTION);
        boldAction = new RecordingAction(activity, BOLD_ACTION);
        activity.putAction(COLOR_ACTION, colorAction);
        activity.putAction(BOLD_ACTION, boldAction);

        list = new ContentView(activity);
        list.addView(new SPopupTextItem(activity, BOLD_ACTION, "Bold", null));
        standard = new StandardColorChooser(activity, COLOR_ACTION, true, false);
        // The custom chooser starts at opaque blue, 0xff0000ff, which the custom-chooser test
        // checks before touching the palette.
        natural = new NaturalColorChooser(activity, COLOR_ACTION, 0xff0000ff, false, false);

        tabView = new TabView(activity);
        tabView.addTab(1, "Format", list);
        tabView.addTab(2, "Standard", standard);
        tabView.addTab(3, "Custom", natural);
        // Registers only a creator and no view, so getContentView(4) stays null until the tab is
        // shown.
        tabView.addVirtualTab(4, "Later", new ITabCreator() {
            public View createTabContent() {
                // Each build numbers its page, so the text shows how many times the content was
                // created.
                created++;
                TextView view = new TextView(activity);
                view.setText("page " + created);
                return view;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(tabView);
        activity.setContentView(root);
        // Shows the first tab's content, the list, before any test runs.
        tabView.showTabContent();
    }

    @Test
    public void theFirstTabShowsAndTabsSwitchContent() {
        assertSame(list, shownContent());
        tabView.selectTab(2);
        assertSame(standard, shownContent());
        // getContentView returns a real tab's content even when another tab is showing.
        assertSame(natural, tabView.getContentView(3));
        tabView.close();
        tabView.open();
        // Closing and reopening goes back to the first tab, not the last one selected.
        assertSame(list, shownContent());
    }

    @Test
    public void aVirtualTabIsBuiltEachTimeItIsShown() {
        assertNull(tabView.getContentView(4));
        tabView.selectTab(4);
        // The first selection builds page 1.
        assertEquals("page 1", ((TextView) shownContent()).getText().toString());
        tabView.selectTab(1);
        tabView.selectTab(4);
        // Leaving the virtual tab and returning builds its content again, so the count reaches 2.
        assertEquals(2, created);
    }

    @Test
    public void aListItemRunsItsAction() {
        list.findViewById(BOLD_ACTION).performClick();
        // The click runs the bold action once.
        assertEquals(1, boldAction.runs.size());
    }

    @Test
    public void theStandardChooserReportsThePickedSwatch() {
        tabView.selectTab(2);
        View swatch = findColorView(standard);
        assertNotNull(swatch);
        swatch.performClick();
        assertEquals(1, colorAction.runs.size());
        Intent data = ViewAction.getExtraIntent(colorAction.runs.get(0));
        // A swatch click attaches the picked colour as the "color" extra.
        assertTrue(data.hasExtra("color"));
    }

    @Test
    public void theCustomChooserReportsThePaletteColourOnOk() {
        tabView.selectTab(3);
        // Before any touch, the chooser holds the initial colour passed to its constructor.
        assertEquals(0xff0000ff, natural.getColor());
        View palette = natural.getChildAt(0);
        palette.measure(0, 0);
        // Measuring and laying out gives the palette a size; a view that has never been laid out
        // has zero width and height.
        palette.layout(0, 0, palette.getMeasuredWidth(), palette.getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        // The left edge at the top is full-saturation red.
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0);
        palette.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
        // The first Button found in the chooser is clicked to confirm the colour.
        findButton(natural).performClick();
        assertEquals(1, colorAction.runs.size());
        int color = ViewAction.getExtraIntent(colorAction.runs.get(0)).getIntExtra("color", 0);
        // The colour reported on confirm is the one touched on the palette, opaque red.
        assertEquals(0xffff0000, color);
    }

    private View shownContent() {
        // Child 1 of the TabView holds the current tab's content, and that content is its first
        // child.
        ViewGroup content = (ViewGroup) tabView.getChildAt(1);
        return content.getChildAt(0);
    }

    /**
     * Searches depth-first in child order and matches the simple class name "ColorView". The first
     * match wins, and null means no swatch was found.
     */
    private static View findColorView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getClass().getSimpleName().equals("ColorView")) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findColorView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same depth-first search, matching any Button, subclasses included. The first one found is
     * returned.
     */
    private static Button findButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
