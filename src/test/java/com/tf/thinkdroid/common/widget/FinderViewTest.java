/*
 * Puts a find bar into a framework screen and wires a text-search handler to all of its listeners.
 * The bar passes keyword changes to the handler, which finds every match in a fixed text; the next
 * and previous buttons step an index through those matches, and the replace button edits the text
 * at the current match. The tests cover stepping, replacing, turning the screen and hiding the
 * bar.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.app.ResultInfo;
import com.tf.thinkdroid.common.app.StateUpdater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The find bar of the editors: typing a keyword reports it, the next/previous buttons step through
 * the matches that the editor's find handler computes, and the replace button opens the replace
 * row and then replaces.
 */
@RunWith(RobolectricTestRunner.class)
public class FinderViewTest {

    /** A screen of the framework that hosts the bar. */
    public static class HostActivity extends ActionFrameWorkActivity {
        @Override
        public ActionController createActionController() {
            return new ActionbarStateController(getActionbarManager());
        }

        @Override
        public StateUpdater createStateUpdater() {
            // Both methods return false, so no result is marked as handled by this screen.
            return new StateUpdater() {
                public boolean updateForMessage(ResultInfo result) {
                    return false;
                }

                public boolean updateForAction(ResultInfo result) {
                    return false;
                }
            };
        }
    }

    /** A find handler like the editors' ones: finds the keyword in a text and steps through it. */
    static class TextFinder implements FinderView.OnKeywordChangeListener, FinderView.OnNextListener,
            FinderView.OnPreviousListener, FinderView.OnReplaceListener, FinderView.OnCloseListener {
        /**
         * The text that is searched and that replacing edits; the keyword "one" occurs at 0, 8 and
         * 18.
         */
        String text = "one two one three one";
        String keyword = "";
        String replacement = "";
        final List<Integer> matches = new ArrayList<Integer>();
        /**
         * The index into matches of the current match; -1 means none chosen yet.
         */
        int current = -1;
        boolean closed;

        public void onKeywordChange(CharSequence newKeyword) {
            keyword = newKeyword.toString();
            matches.clear();
            current = -1;
            // An empty keyword starts at -1, so it finds nothing; otherwise each search starts one
            // past the last hit, so matches may overlap.
            for (int i = keyword.length() == 0 ? -1 : text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + 1)) {
                matches.add(i);
            }
        }

        public void onReplaceKeywordChange(CharSequence newKeyword) {
            replacement = newKeyword.toString();
        }

        public void onNext() {
            // Wraps around the matches and divides by their count, so it relies on the bar not
            // stepping when there are no matches.
            current = (current + 1) % matches.size();
        }

        public void onPrevious() {
            // Adds the count before subtracting one to keep the result non-negative: from -1 with
            // three matches it gives (-1 + 3 - 1) % 3 = 1.
            current = (current + matches.size() - 1) % matches.size();
        }

        public void onReplace() {
            // Replaces only the current match and leaves matches as they are, so later offsets are
            // not updated.
            int at = matches.get(current);
            text = text.substring(0, at) + replacement + text.substring(at + keyword.length());
        }

        public void onClose() {
            closed = true;
        }
    }

    private FinderView finder;
    private TextFinder handler;

    @Before
    public void setUp() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        finder = new FinderView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(finder);
        // The bar sits inside the screen's content so configuration changes dispatched from the
        // root view reach it.
        activity.setContentView(root);
        handler = new TextFinder();
        finder.setOnKeywordChangeListener(handler);
        finder.setOnNextListener(handler);
        finder.setOnPreviousListener(handler);
        finder.setOnReplaceListener(handler);
        finder.setOnCloseListener(handler);
    }

    @Test
    public void findsAndStepsThroughMatches() {
        View next = finder.findViewById(R.id.findview_next_btn);
        View previous = finder.findViewById(R.id.findview_prev_btn);
        // With no keyword there are no matches, so stepping is off.
        assertFalse(next.isEnabled());

        finder.setFindKeywordText("one");
        assertEquals(3, handler.matches.size());
        assertTrue(next.isEnabled());
        assertTrue(previous.isEnabled());

        next.performClick();
        next.performClick();
        // Two steps forward from -1 give index 1, at offset 8.
        assertEquals(8, (int) handler.matches.get(handler.current));
        previous.performClick();
        previous.performClick();
        // Back from 1 to 0, then wrapping from 0 to 2, at offset 18.
        assertEquals(18, (int) handler.matches.get(handler.current));
    }

    @Test
    public void replaceOpensTheReplaceRowThenReplaces() {
        finder.setFindKeywordText("two");
        finder.findViewById(R.id.findview_next_btn).performClick();
        // Marks a match as found, which the replace button is expected to need.
        finder.setTextFinded(true);
        View replace = finder.findViewById(R.id.findview_replace_btn);

        // The first press only opens the replace row and leaves the text as it was.
        replace.performClick();
        assertTrue(finder.isReplaceVisible());
        assertEquals("one two one three one", handler.text);

        finder.setReplaceKeywordText("2");
        // With the row open, the press replaces "two" at offset 4 with "2".
        replace.performClick();
        assertEquals("one 2 one three one", handler.text);
    }

    @Test
    public void turningTheScreenWithTheBarOpenKeepsItsMatches() {
        finder.setFindKeywordText("one");
        // A copy of the current configuration turned to landscape, dispatched from the root as a
        // rotation would be.
        Configuration turned = new Configuration(finder.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        finder.getRootView().dispatchConfigurationChanged(turned);
        assertEquals(3, handler.matches.size());
        assertTrue(finder.findViewById(R.id.findview_next_btn).isEnabled());
    }

    @Test
    public void hidingClearsTheKeywordAndCloses() {
        finder.setFindKeywordText("one");
        // Hiding the bar is expected to report a close and clear the keyword, which empties the
        // matches and turns stepping off.
        finder.setVisibility(View.GONE);
        assertTrue(handler.closed);
        assertEquals(0, handler.matches.size());
        assertFalse(finder.findViewById(R.id.findview_next_btn).isEnabled());
    }
}
