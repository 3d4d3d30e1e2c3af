/*
 * Checks that the memo list adapter numbers each row from one, writing the number, " : " and the
 * note.
 */
package com.tf.thinkdroid.write.ni.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoArrayListAdapterTest {

    @Test
    public void rowsOfTheMemoListAreNumberedFromOne() {
        MemoArrayListAdapter adapter = new MemoArrayListAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<String>(Arrays.asList("first note", "second note")));
        // the row layout and its text view are found by the first-commit ids 2130903212 and 2131494183
        View row = adapter.getView(1, null, null);
        // Position 1 holds "second note", so its number is 1 + 1 = 2; with no view to reuse, the
        // adapter inflates a new row.
        assertEquals("2 : second note", ((TextView) row.findViewById(2131494183)).getText().toString());
    }
}
