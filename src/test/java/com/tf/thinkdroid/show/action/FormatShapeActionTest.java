/*
 * Checks the two paths a FormatShapeAction takes on the editor screen, using RotateTo, a minimal
 * subclass whose data is the rotation chosen and whose commit sets that rotation on each target
 * shape. The test writes the reader tests' .pptx, creates the editor, and loads it through a
 * ShowDocController built the same way as the loading framework does. It then selects the first
 * shape of slide 0 by its ID. Running the action with empty params must open a dialog; calling
 * onDecision with 90.0 must rotate the selected shape, mark the slide modified and put the
 * controller into editing.
 */
package com.tf.thinkdroid.show.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowEditorActivityTest;
import com.tf.thinkdroid.show.doc.ShowDocController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A shape format action on the editor screen, as the Format* actions run: without a choice it asks in a dialog; the
 * value chosen comes back through the action's OK path and is committed to the selected shape.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatShapeActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A format action whose value is the shape's rotation. */
    static class RotateTo extends FormatShapeAction<Double, Double> {
        RotateTo(ShowEditorActivity activity) {
            super(activity, 0);
        }

        @Override
        protected Double selectionToData(Double selection) {
            return selection;
        }

        @Override
        protected boolean commit(List<IShape> targets, Double rotation, TFAction.Extras extras) {
            // Every target gets the same rotation; an empty list changes nothing, and true is
            // still returned as success.
            for (IShape shape : targets) {
                shape.setRotation(rotation);
            }
            return true;
        }
    }

    @Test
    public void theChoiceIsCommittedToTheSelectedShape() throws Exception {
        File file = new File(tmp.getRoot(), "deck.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ShowReaderTest.pptx());
        }
        ShowEditorActivityTest.Editor editor = Robolectric.buildActivity(ShowEditorActivityTest.Editor.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).create().get();
        DocumentSession session = DocumentSession.createSession(file.toURI().toString());
        session.start();
        ShowDoc doc = new ShowDoc();
        DocumentContext context = DocumentContext.getContext(doc);
        context.setFilePath(file.getPath());
        context.setSession(session);
        ShowDocController controller = new ShowDocController(session, file.getPath(), false, false, editor, doc);
        // The holder points at this controller before load, so the editor's slide controller works
        // on this document.
        editor.getSlideController().getDocumentHolder().documentHolder = controller;
        controller.load();
        controller.loadTask.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Slide 0 is selected first, then its first shape, picked by ID in a one-element list.
        editor.getSlideController().selectSlide(0);
        IShape title = doc.getSlide(0).getShapes().getShape(0);
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(Long.valueOf(title.getShapeID()));
        editor.getSlideController().selectShapes(ids);
        // The flag starts false, so the later true shows that the commit marked the slide.
        assertFalse(doc.getSlide(0).modified);

        // no choice yet: the action asks for it
        RotateTo action = new RotateTo(editor);
        // Empty params carry no choice, so the action asks for one in an alert dialog instead of
        // committing.
        action.action(new ActionParams());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // the choice comes back on the OK path
        action.onDecision(90.0);
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0.0 requires exactly 90.0.
        assertEquals(90.0, title.getRotation(), 0.0);
        assertTrue(doc.getSlide(0).modified);
        assertTrue(controller.isEditing());
    }
}
