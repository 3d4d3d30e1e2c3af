/*
 * Opens a generated presentation in the show editor under Robolectric and checks how the first
 * slide's title text is laid out when given too little width. The test writes the deck bytes to a
 * temporary file and launches the editor on it with a view intent. It polls until loading has
 * finished and a slide is active. It then lays out the title's text document in a RootView and
 * inspects the first wrapped line and its runs.
 */
package com.tf.thinkdroid.show.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.show.HdShowEditorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A text laid out narrower than it is wraps at a space: each line draws its own characters only,
 * the rest of the word it breaks before goes to the next line.
 */
@RunWith(RobolectricTestRunner.class)
public class TextWrapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLineDrawsNoCharacterPastItsWrapPoint() throws Exception {
        // The temporary folder rule deletes this file after the test, so each run starts from a
        // fresh copy of the deck.
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        long end = System.currentTimeMillis() + 20000;
        // Waits at most 20 seconds for three conditions: a document exists, its open task has
        // ended, and a slide is active.
        while (System.currentTimeMillis() < end && (editor.getCore().getDocument() == null
                || !com.tf.thinkdroid.show.doc.OpenTaskEnd.ended(editor.getCore().getDocument()) || editor.getCore().getActiveSlide() == null)) {
            // Runs the work queued on the main looper, so that load steps posted back to the UI
            // thread can complete while the loop waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If the 20-second budget ran out without a slide, the test fails here rather than with a
        // null pointer on the next line.
        assertNotNull(editor.getCore().getActiveSlide());
        IShape title = editor.getCore().getActiveSlide().getShapes().getShape(0);
        DefaultStyledDocument doc = ((ShowClientTextbox) title.getClientTextbox()).textDoc;

        // "Hello world" in a box too narrow for both words
        RootView view = new RootView(editor, doc, 420, 0, 1);
        TextLayoutView paragraph = (TextLayoutView) view.layout.getChild(0);
        // A paragraph view with more than one child means the text was broken into at least two
        // lines.
        assertTrue("the title wraps", paragraph.getChildCount() > 1);
        TextLine first = (TextLine) paragraph.getChild(0);
        // The second argument of getText is a length, endOffset minus startOffset. A first line of
        // "Hello " therefore spans six characters, the trailing space included.
        assertEquals("Hello ", doc.getText(first.startOffset, first.endOffset - first.startOffset));
        for (int i = 0; i < first.runs.size(); i++) {
            // A run that ended past the line's end offset would draw characters that belong to the
            // next line.
            assertTrue("a run of the first line ends at its wrap point", first.getRun(i).end <= first.endOffset);
        }
    }
}
