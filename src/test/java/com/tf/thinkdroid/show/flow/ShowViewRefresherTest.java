/*
 * The refresher is built on an activity that is only constructed, not created. After a start, stop
 * and start, the test counts its messages in the main looper's queue.
 */
package com.tf.thinkdroid.show.flow;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.util.StringBuilderPrinter;

import com.tf.thinkdroid.show.HdShowEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The flow view's refresher, as the flow view's manager makes it for the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowViewRefresherTest {

    @Test
    public void stoppedAndStartedAgainWithinAnIntervalTheRefresherRunsOneRefreshChain() {
        ShowViewRefresher refresher = new ShowViewRefresher(Robolectric.buildActivity(HdShowEditorActivity.class).get());
        refresher.startRefresher();
        refresher.stopRefersher();
        refresher.startRefresher();

        StringBuilder queue = new StringBuilder();
        Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
        // Splitting the queue dump on the what=7 entry for ShowViewRefresher gives one more piece
        // than there are matches. The limit of -1 keeps trailing empty pieces, so length - 1 is
        // the count, and it must be exactly 1.
        assertEquals(queue.toString(), 1, queue.toString().split("what=7 target=" + ShowViewRefresher.class.getName(), -1).length - 1);
    }
}
