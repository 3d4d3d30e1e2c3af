/*
 * Drives the plain-text viewer under Robolectric, starting from a VIEW intent on a .txt file
 * written into a per-test temporary folder. The first test checks that the package manager
 * resolves the intent to the start activity, and answers the licence-check request with RESULT_OK.
 * It then builds the main activity from the intent the start activity recorded, waits for the
 * load, draws the text view into a recording canvas and drives the find bar. The second test puts
 * bookmarks straight into the application's list and works the bookmark list's long-press dialog
 * twice. Both tests wait through idleUntil, which polls for load state 2.
 */
package com.tf.thinkdroid.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.textview.hd.HdStartTxtViewerActivity;
import com.tf.thinkdroid.textview.hd.HdTxtViewerMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The text viewer as a .txt reaches it from another app: the VIEW intent's filter, the start screen's
 * licence check, the main screen that opens and draws the text, and the find bar.
 */
@RunWith(RobolectricTestRunner.class)
public class TxtViewerTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so both tests can
     * create files by fixed names without meeting each other's leftovers.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records the text that the view draws. */
    static class TextCanvas extends Canvas {
        /**
         * Each entry is only the drawn span, in call order; the assertions check membership, so
         * where or in what order lines are drawn is not tested.
         */
        final List<String> drawn = new ArrayList<String>();

        TextCanvas() {
            // Backed by a mutable 480 by 800 bitmap, the same size the text view is laid out to
            // below, so drawing has a real target.
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        /**
         * Only this overload is overridden, so text drawn through other drawText signatures is not
         * recorded and cannot satisfy the assertions.
         */
        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            // For example, text "ab cd" with start 3 and end 5 records "cd".
            drawn.add(text.substring(start, end));
        }
    }

    /**
     * Stops as soon as getLoadState() returns 2, or after 200 rounds of idling and sleeping 20 ms,
     * about 4 s; the sleep lets the loading thread run and the idle delivers what it posted. It
     * never fails by itself: an unfinished load shows up in the caller's assertion on the state.
     */
    private static void idleUntil(TxtViewerApplication application) throws InterruptedException {
        for (int i = 0; i < 200 && application.getLoadState() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first over the view tree, returning the first visible TextView whose text contains the
     * substring; ancestors' visibility is not checked, and null comes back when nothing matches.
     * Matching by containment means "1 / 2" would also match a label such as "11 / 20".
     */
    private static TextView findMessage(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findMessage(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void txtFromViewIntentOpensShowsItsTextAndFindsAWord() throws Exception {
        File file = folder.newFile("notes.txt");
        // "bread" occurs twice, in the second and fifth lines, which is why the finder later shows
        // 1 / 2 and 2 / 2; "ladder" does not occur.
        Files.write(file.toPath(), ("Shopping list\nMilk and bread\n\nCall the plumber about the sink\n"
                + "Buy bread again\n").getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(file), "text/plain");

        // the manifest's filter gives the text to the viewer's start screen
        boolean resolved = false;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0)) {
            // The |= keeps a match once found, so the start activity may appear anywhere among the
            // resolved activities.
            resolved |= HdStartTxtViewerActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(resolved);

        // unlicensed, the start screen asks the licence check first and opens the viewer once it passes
        ActivityController<HdStartTxtViewerActivity> start = Robolectric.buildActivity(HdStartTxtViewerActivity.class, view).setup();
        Intent check = shadowOf(start.get()).getNextStartedActivityForResult().intent;
        assertNotNull(check);
        // RESULT_OK with no data goes to the start activity's onActivityResult for the recorded
        // request.
        shadowOf(start.get()).receiveResult(check, Activity.RESULT_OK, null);
        Intent viewer = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(HdTxtViewerMainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Uri.fromFile(file), viewer.getData());

        // Robolectric only records started activities, so the main screen is built here from the
        // recorded intent.
        ActivityController<HdTxtViewerMainActivity> controller = Robolectric.buildActivity(HdTxtViewerMainActivity.class, viewer).setup();
        HdTxtViewerMainActivity activity = controller.get();
        TxtViewerApplication application = activity.getTxtViewerApplication();
        idleUntil(application);
        AlertDialog encoding = (AlertDialog) ShadowDialog.getLatestDialog();
        if (encoding != null && encoding.isShowing()) {
            // detection was not certain: the encoding dialog opens the text in the chosen encoding
            encoding.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The second wait covers the load that follows the choice.
            idleUntil(application);
        }
        assertEquals(2, application.getLoadState());
        assertEquals("notes.txt", application.getTitle());

        TextCanvas canvas = new TextCanvas();
        WriteTextView textView = ((AbstractTxtViewerActivity) activity).getTextView();
        // The view gets the canvas's 480 by 800 bounds directly, since no window lays it out.
        textView.layout(0, 0, 480, 800);
        textView.draw(canvas);
        // The drawn list is the failure message, so a failing run shows every line the view drew.
        assertTrue(canvas.drawn.toString(), canvas.drawn.contains("Milk and bread"));
        assertTrue(canvas.drawn.contains("Buy bread again"));

        // the find bar: typing a word finds its places and moves to the first, next steps on
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.txt_viewer_menu_find));
        shadowOf(Looper.getMainLooper()).idle();
        // The finder is taken as the first child of the text view's parent, so this depends on the
        // layout placing it there.
        FinderView finder = (FinderView) ((ViewGroup) textView.getParent()).getChildAt(0);
        finder.setFindKeywordText("bread");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findMessage(finder, "1 / 2"));
        finder.notifyNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findMessage(finder, "2 / 2"));

        finder.setFindKeywordText("ladder");
        shadowOf(Looper.getMainLooper()).idle();
        // Compared through the string resource, so the check holds in any locale.
        assertNotNull(findMessage(finder, activity.getString(R.string.txt_viewer_msg_search_no_matches)));
        controller.pause().stop().destroy();
    }

    @Test
    public void removingOneBookmarkAfterACancelledRemoveAllKeepsTheOthers() throws Exception {
        File file = folder.newFile("ten.txt");
        Files.write(file.toPath(), "1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain");
        TxtViewerApplication application = Robolectric.buildActivity(HdTxtViewerMainActivity.class, view).setup().get()
                .getTxtViewerApplication();
        idleUntil(application);
        AlertDialog encoding = (AlertDialog) ShadowDialog.getLatestDialog();
        if (encoding != null && encoding.isShowing()) {
            encoding.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idleUntil(application);
        }
        // Added straight to the application's list before the bookmark screen is built, so it has
        // three entries to show.
        application.getBookMarks().addAll(java.util.Arrays.asList(2, 5, 9));
        TxtViewerBookMarkActivity activity = Robolectric.buildActivity(TxtViewerBookMarkActivity.class).setup().get();
        android.widget.ListView list = activity.getListView();
        // The row is made by the adapter directly for position 0, not taken from the list on
        // screen.
        View row = list.getAdapter().getView(0, null, list);

        // the user long-presses a bookmark, picks "remove all", then thinks again and cancels
        row.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getListView().performItemClick(null, 1, 1);
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // later the same bookmark is long-pressed again and "remove this bookmark", shown chosen, is confirmed
        row.performLongClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // No item is clicked this time, so the positive button acts on the choice the dialog shows
        // preselected.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Of 2, 5 and 9 only 9 is gone, so row 0 stands for bookmark 9 and the cancelled
        // remove-all took nothing away.
        assertEquals(java.util.Arrays.asList(2, 5), application.getBookMarks());
    }
}
