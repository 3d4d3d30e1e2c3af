/*
 * Checks that FileIconResolver maps a file name to the list icon of its document kind: word
 * processing, spreadsheet, presentation and PDF, one name each.
 */
package com.tf.thinkdroid.manager.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manager's list shows each document with the icon of its kind. */
@RunWith(RobolectricTestRunner.class)
public class FileIconResolverTest {

    @Test
    public void eachKindOfDocumentGetsItsIcon() {
        // Only the file name is passed, so the kind must come from the extension; no file exists
        // on disk.
        assertEquals(R.drawable.tblet_file_browser_ic_type_word, FileIconResolver.getIconResId("letter.docx"));
        assertEquals(R.drawable.tblet_file_browser_ic_type_spreadsheet, FileIconResolver.getIconResId("sums.xlsx"));
        assertEquals(R.drawable.tblet_file_browser_ic_type_presentation, FileIconResolver.getIconResId("talk.pptx"));
        assertEquals(R.drawable.tblet_file_browser_ic_type_pdf, FileIconResolver.getIconResId("paper.pdf"));
    }
}
