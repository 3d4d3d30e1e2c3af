/*
 * Opens the presentation editor under Robolectric on a file written to a temporary folder and
 * drives it the way a user would: with keys, actions, popup items, activity results and touches.
 * The open helper grants permissions, sets up storage and free-space figures, builds the activity
 * from a VIEW intent, and spins the main looper until the background read has ended and a slide is
 * active; awaitSaved waits the same way for saves. Several tests save and then open the written
 * bytes in a second editor, to show that the change survives the round trip. The decks come from
 * ShowSlideControllerTest.ppt, built from slide texts, or from ShowReaderTest.pptx, a two-slide
 * deck whose first shape reads "Hello world".
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tf.thinkdroid.show.doc.OpenTaskEnd;
import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReaderTest;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.show.action.ShowActionDelegator;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.findreplace.FindReplaceBase;
import com.tf.thinkdroid.show.findreplace.FindTextDirection;
import com.tf.thinkdroid.show.findreplace.SearchMatch;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The presentation editor as the launcher opens it: a VIEW intent on a presentation.
 */
@RunWith(RobolectricTestRunner.class)
public class HdShowEditorActivityTest {

    /**
     * Each test gets a fresh folder, so the deck and the saved files never carry over from one
     * test to another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the presentation in the editor and waits until it is read. */
    private HdShowEditorActivity open(byte[] content, String name) throws Exception {
        // The bytes are written under the given name; its extension, .ppt or .pptx, is the only
        // hint of the type, since the intent carries a plain file Uri.
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        // External storage is marked mounted and its directory is created, so paths on it resolve
        // while the editor is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // StatFs figures are registered for both external storage and the app's files directory,
        // so space checks in either place see 90000 of 100000 blocks free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 90000, 90000);
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // Reading runs off the main thread, so the loop idles the main looper and sleeps 20 ms
        // until the open task has ended and an active slide exists; after 20 seconds it stops, and
        // the assertion below fails rather than the test hanging.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && (!OpenTaskEnd.ended(editor.getCore().getDocument())
                || editor.getCore().getActiveSlide() == null)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything the last step of opening posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the presentation is read", editor.getCore().getActiveSlide());
        return editor;
    }

    /**
     * Sends a down and up pair with the same timestamp through the activity's key dispatch, then
     * idles so any slide change that was posted is applied before the caller checks it.
     */
    private static void key(HdShowEditorActivity editor, int code) {
        long now = SystemClock.uptimeMillis();
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        editor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opensOnTheFirstSlideWithItsThumbnailsAndPagesThrough() throws Exception {
        // A deck built from three slide texts gives three thumbnail drawables and opens on index
        // 0.
        HdShowEditorActivity editor = open(ShowSlideControllerTest.ppt("First", "Second", "Third"), "deck.ppt");
        assertEquals(0, editor.getCore().getActiveSlideIndex());
        DrawableSlidesView slides = (DrawableSlidesView) editor.findViewById(R.id.show_ui_slidesview);
        assertEquals(3, slides.getAdapter().getDrawableCount());
        assertNotNull("the slide shown is drawn", editor.getActiveSlideView());
        // the master's colour scheme gives the background: white, not black
        assertEquals(Color.WHITE, editor.renderSlideBitmap(0, 80, 60).getPixel(78, 58));

        // PAGE_DOWN steps from 0 to 1, MOVE_END jumps to the last slide (2), PAGE_DOWN on the last
        // slide leaves the index at 2, and PAGE_UP steps back to 1.
        key(editor, KeyEvent.KEYCODE_PAGE_DOWN);
        assertEquals(1, editor.getCore().getActiveSlideIndex());
        key(editor, KeyEvent.KEYCODE_MOVE_END);
        assertEquals(2, editor.getCore().getActiveSlideIndex());
        key(editor, KeyEvent.KEYCODE_PAGE_DOWN);
        assertEquals("the last slide stays", 2, editor.getCore().getActiveSlideIndex());
        key(editor, KeyEvent.KEYCODE_PAGE_UP);
        assertEquals(1, editor.getCore().getActiveSlideIndex());
    }

    @Test
    public void aWordIsFoundOnTheSlideThatHoldsItAndAnAbsentOneIsNot() throws Exception {
        HdShowEditorActivity editor = open(ShowSlideControllerTest.ppt("First", "Second", "Third giraffe"), "deck.ppt");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        FindReplaceBase finder = editor.getFindReplaceManager();

        // find takes the text, a start slide of 0, -1 for no previous match, the direction, and
        // the match-case and whole-word flags; a hit reports the slide's id in paragraphIndex and
        // sets matchStart, here 6 because "giraffe" follows "Third ".
        SearchMatch match = finder.searchEngine.find("Giraffe", 0, -1, FindTextDirection.ON_NEXT, false, false);
        assertEquals(doc.getSlide(2).getSlideId(), match.paragraphIndex);
        assertEquals(6, finder.searchEngine.matchStart);
        // With match case on, "Giraffe" no longer matches the lower-case word; with whole words
        // on, "giraf" is only part of a word, so both searches return null.
        assertNull("case is asked for", finder.searchEngine.find("Giraffe", 0, -1, FindTextDirection.ON_NEXT, true, false));
        assertNull("whole words only", finder.searchEngine.find("giraf", 0, -1, FindTextDirection.ON_NEXT, false, true));
        assertNull(finder.searchEngine.find("zebra", 0, -1, FindTextDirection.ON_NEXT, false, false));
    }

    @Test
    public void findNextAfterTheLastMatchOnASlideWrapsToTheFirstSlide() throws Exception {
        HdShowEditorActivity editor = open(ShowSlideControllerTest.ppt("giraffe one", "Second", "Third giraffe", "Fourth"), "deck.ppt");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        FindReplaceBase finder = editor.getFindReplaceManager();

        // The search starts at slide 2 with no previous match and finds the word there; passing
        // that match's id back continues past it, and since "Fourth" does not hold the word, the
        // search wraps to slide 0.
        SearchMatch match = finder.searchEngine.find("giraffe", 2, -1, FindTextDirection.ON_NEXT, false, false);
        assertEquals(doc.getSlide(2).getSlideId(), match.paragraphIndex);
        match = finder.searchEngine.find("giraffe", 2, match.matchId, FindTextDirection.ON_NEXT, false, false);
        assertEquals(doc.getSlide(0).getSlideId(), match.paragraphIndex);
    }

    @Test
    public void aWholeWordIsFoundBeforePunctuation() throws Exception {
        HdShowEditorActivity editor = open(ShowSlideControllerTest.ppt("A giraffe-like neck", "Second", "The giraffe."), "deck.ppt");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        FindReplaceBase finder = editor.getFindReplaceManager();

        // With whole words on, "giraffe-like" on slide 0 counts, because the hyphen ends the word;
        // the next match is on slide 2 at offset 4, after "The ", and is followed by a full stop.
        SearchMatch match = finder.searchEngine.find("giraffe", 0, -1, FindTextDirection.ON_NEXT, false, true);
        assertEquals(doc.getSlide(0).getSlideId(), match.paragraphIndex);
        match = finder.searchEngine.find("giraffe", 0, match.matchId, FindTextDirection.ON_NEXT, false, true);
        assertEquals(doc.getSlide(2).getSlideId(), match.paragraphIndex);
        assertEquals(4, finder.searchEngine.matchStart);
    }

    @Test
    public void slidesAreDuplicatedMovedAndDeletedAndUndoPutsThemBack() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        ShowActionDelegator delegator = editor.getActionDelegator();
        ShowUndoSupport undo = editor.getShowAndroidUndoContext().getUndoSupport();
        Slide first = doc.getSlide(0);
        Slide second = doc.getSlide(1);

        // duplicateSlide puts the copy at index 1, so the order becomes first, copy, second and
        // the count goes from 2 to 3.
        delegator.duplicateSlide(doc, first, 1);
        assertEquals(3, doc.getSlideCount());
        Slide copy = doc.getSlide(1);
        assertEquals(first.getShapes().size(), copy.getShapes().size());
        assertTrue("the copy's text is its own", ShowReaderTest.text(copy.getShapes().getShape(0)).equals(
                ShowReaderTest.text(first.getShapes().getShape(0))));

        // Moving index 2, the old second slide, to 0 returns that slide and gives the order
        // second, first, copy.
        assertSame(second, delegator.moveSlide(doc, 2, 0));
        assertSame(second, doc.getSlide(0));
        assertSame(first, doc.getSlide(1));

        // Deleting the copy leaves 2 slides; undo puts the same Slide object back at index 2, and
        // redo removes it again.
        delegator.deleteSlide(doc, copy);
        assertEquals(2, doc.getSlideCount());
        undo.undo();
        assertEquals(3, doc.getSlideCount());
        assertSame(copy, doc.getSlide(2));
        undo.redo();
        assertEquals(2, doc.getSlideCount());
    }
    @Test
    public void theTitleIsEditedInPlaceAndUndoAndRedoFollow() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        IShape title = doc.getSlide(0).getShapes().getShape(0);
        assertEquals("Hello world", ShowReaderTest.text(title));
        // Edit mode and the active shape are set first, with an idle after them, so text-edit mode
        // opens on the title shape.
        editor.getModeHandler().setMode(ShowModeHandler.MODE_EDIT);
        editor.getCore().setActiveShapeId(title.getShapeID());
        shadowOf(Looper.getMainLooper()).idle();

        editor.getModeHandler().setTextEditMode(true, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getModeHandler().isTextEditMode());
        EditorRootView root = editor.getModeHandler().getRootView();
        // Replacing characters 0 to 5, "Hello", with "Goodbye" and then calling resetEditMode
        // writes "Goodbye world" back into the shape.
        root.getEditableText().replace(0, 5, "Goodbye");
        editor.getModeHandler().resetEditMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Goodbye world", ShowReaderTest.text(title));

        ShowUndoSupport undo = editor.getShowAndroidUndoContext().getUndoSupport();
        // The committed edit must be undoable; undo gives back "Hello world", and redo gives
        // "Goodbye world" again.
        assertTrue(undo.canUndo());
        undo.undo();
        assertEquals("Hello world", ShowReaderTest.text(title));
        undo.redo();
        assertEquals("Goodbye world", ShowReaderTest.text(title));
    }
    @Test
    public void anEditedPresentationIsSavedAndOpensAgainWithTheEdit() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        editor.getActionDelegator().duplicateSlide(doc, doc.getSlide(0), 1);
        // Index 1, the copy, is registered as modified before the save.
        editor.registerModifiedSlideIndex(1);

        File saved = new File(tmp.getRoot(), "saved.pptx");
        // The save runs in the background; the loop waits up to 20 seconds for STATE_COMPLETE, and
        // after that the core's path must be the new file.
        editor.getCore().save(saved.getPath(), false, null, editor);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && editor.getCore().getDocument().getState() != AsyncShowDoc.STATE_COMPLETE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved.getPath(), editor.getCore().getFilePath());

        // The saved bytes are opened in a second editor; slide 1 there is the copy and has the
        // first slide's text.
        HdShowEditorActivity again = open(java.nio.file.Files.readAllBytes(saved.toPath()), "again.pptx");
        ShowDoc back = again.getCore().getDocument().getDocument();
        assertEquals(3, back.getSlideCount());
        assertEquals("Hello world", ShowReaderTest.text(back.getSlide(1).getShapes().getShape(0)));
    }
    @Test
    public void theSlidesAreSavedAsAPdfWhereTheUserChooses() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        // The save-as-PDF action first starts an activity for a result, where the output path is
        // chosen.
        editor.getAction(R.id.show_action_save_as_pdf).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the user is asked where", asked);

        File pdf = new File(tmp.getRoot(), "deck.pdf");
        // The dialog shown before the result is remembered, so the loop below only takes a
        // progress dialog that appeared after it.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The chosen path comes back in the "selected_dir" extra, as it would from the picker.
        shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", pdf.getPath()));
        // the slides are written in the background under a progress dialog, which closes once the writing ends
        android.app.Dialog progress = null;
        long end = System.currentTimeMillis() + 20000;
        // The loop runs until a new ProgressDialog has appeared and then stopped showing, or until
        // 20 seconds have passed.
        while (System.currentTimeMillis() < end && (progress == null || progress.isShowing())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (latest != before && latest instanceof android.app.ProgressDialog) {
                progress = latest;
            }
        }
        assertTrue("the writing ends", progress != null && !progress.isShowing());
        // Only the first five bytes are read and compared with the PDF header.
        byte[] head = java.util.Arrays.copyOf(java.nio.file.Files.readAllBytes(pdf.toPath()), 5);
        assertEquals("%PDF-", new String(head, "US-ASCII"));
    }

    @Test
    public void printHandsThePresentationToThePrintService() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        // The print action must start an activity for a result with the printer-choosing action.
        editor.getAction(R.id.show_action_print).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertNotNull("the print service is asked", asked);
        assertEquals("com.seltatec.android.intent.action.CHOOSE_PRINTER_AND_SETTINGS", asked.intent.getAction());

        // the chosen printer and settings come back: the unchanged presentation is printed as it is
        Intent settings = new Intent().setType("application/vnd.openxmlformats-officedocument.presentationml.presentation");
        // Result code 1 with the settings intent makes the editor start one more activity for a
        // result, with that same intent object and a fixed request code.
        shadowOf(editor).receiveResult(asked.intent, 1, settings);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult printed = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(7369332, printed.requestCode);
        assertSame(settings, printed.intent);
    }

    @Test
    public void aNoteWrittenInTheNotesScreenIsKeptWithTheSlide() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        // The view-note action starts ShowNoteActivity for a result; the test builds that activity
        // itself from the started intent.
        editor.getAction(R.id.show_action_view_note).action(new ActionParams());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ShowNoteActivity.class.getName(), asked.intent.getComponent().getClassName());

        ShowNoteActivity notes = Robolectric.buildActivity(ShowNoteActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) notes.findViewById(R.id.show_text_area_layout)).append("Speak slowly");
        // Tapping the done button must finish the notes screen; its result code and intent are
        // then handed to the editor by hand.
        notes.findViewById(R.id.show_text_editor_done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notes.isFinishing());

        shadowOf(editor).receiveResult(asked.intent, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Speak slowly", editor.getCore().getActiveSlide().getNotesText());
        // the note's change is undone and redone
        ShowUndoSupport undo = editor.getShowAndroidUndoContext().getUndoSupport();
        undo.undo();
        // After undo the note body no longer reads "Speak slowly"; redo brings the text back.
        assertTrue(!"Speak slowly".equals(editor.getCore().getActiveSlide().getNotesBody()));
        undo.redo();
        assertEquals("Speak slowly", editor.getCore().getActiveSlide().getNotesText());

        // the note is kept in the saved .pptx
        File saved = new File(tmp.getRoot(), "noted.pptx");
        // The deck is saved and opened again, which shows the note is written into the .pptx on
        // slide 0.
        editor.getCore().save(saved.getPath(), false, null, editor);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && editor.getCore().getDocument().getState() != AsyncShowDoc.STATE_COMPLETE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        HdShowEditorActivity again = open(java.nio.file.Files.readAllBytes(saved.toPath()), "again.pptx");
        assertEquals("Speak slowly", again.getCore().getDocument().getDocument().getSlide(0).getNotesText());
    }

    @Test
    public void aSlidesCommentIsReadFromTheFileAndShownWhenItsButtonIsTapped() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        // An author and a comment on slide 0 are added straight to the model, with a position of
        // 200,300, and the slide is then registered as modified before the save.
        doc.addAuthor(new com.tf.show.doc.NamedCounter("Ann Lee", "AL", 0, 1));
        com.tf.show.doc.ShowComment made = new com.tf.show.doc.ShowComment(doc.getSlide(0), 0, 1);
        made.text = "Check the figures";
        made.date = new java.util.Date();
        made.x = 200;
        made.y = 300;
        doc.getSlide(0).addComment(made);
        editor.registerModifiedSlideIndex(0);
        File saved = new File(tmp.getRoot(), "commented.pptx");
        editor.getCore().save(saved.getPath(), false, null, editor);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && editor.getCore().getDocument().getState() != AsyncShowDoc.STATE_COMPLETE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        HdShowEditorActivity again = open(java.nio.file.Files.readAllBytes(saved.toPath()), "again.pptx");
        Slide first = again.getCore().getDocument().getDocument().getSlide(0);
        assertEquals(1, first.commentList.size());
        com.tf.show.doc.ShowComment comment = (com.tf.show.doc.ShowComment) first.commentList.get(0);
        // After the round trip there is one comment, and its button text is "AL1", the author's
        // initials followed by the number 1.
        assertEquals("AL1", comment.getButtonText());

        // a tap on the comment's button shows it in the comment popup
        com.tf.thinkdroid.show.widget.SlideView view = again.getActiveSlideView();
        // The button rectangle is computed at the view's current scale, so its centre is in view
        // coordinates, and a down and up there 50 ms apart acts as a tap.
        android.graphics.RectF button = com.tf.thinkdroid.show.comment.CommentBounds.computeBounds(comment, null, view.scale);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        com.tf.thinkdroid.show.comment.ShowCommentUIManager popup = again.getCommentManager();
        // The popup's visible flag and its text field show that the tap opened this comment.
        assertTrue(popup.visible);
        assertEquals("Check the figures", popup.editText.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCommentAddedInTheEditorIsDrawnAndKeptInTheSavedFile() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        com.tf.thinkdroid.show.widget.SlideView view = editor.getActiveSlideView();
        // The slide is drawn to a bitmap before any comment exists, so the pixels under the new
        // button can be compared later.
        android.graphics.Bitmap before = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(before));

        // the user taps the edit bar's Insert item (enabled once the slide can be edited): the popup menu opens
        // on its insert group (this host lists no fonts), its panel shown in the editor's window
        android.view.View insert = editor.findViewById(R.id.show_action_insert_object_spopup);
        assertTrue(insert.isEnabled());
        insert.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.show_action_insert_object_spopup, editor.getSpopupViewManager().selectedTabId);
        assertTrue(editor.getSlideSpopupManager().isCurrentPopupVisible());
        assertTrue(editor.getSpopupViewManager().mainPanel.getView().isShown());
        // the popup menu's comment item runs the editor's comment command
        com.tf.thinkdroid.spopup.v2.item.BaseItem item = (com.tf.thinkdroid.spopup.v2.item.BaseItem)
                editor.getSpopupViewManager().mainPanel.findItemById(R.id.show_action_insert_comment);
        // The popup item's action is called directly with null.
        item.onAction(null);
        shadowOf(Looper.getMainLooper()).idle();
        Slide slide = editor.getCore().getActiveSlide();
        assertEquals(1, slide.commentList.size());
        com.tf.show.doc.ShowComment comment = (com.tf.show.doc.ShowComment) slide.commentList.get(0);
        // the author is the device's account (none here: "User"), added to the document's authors
        assertEquals("U1", comment.getButtonText());

        // its button is drawn on the slide
        android.graphics.RectF button = com.tf.thinkdroid.show.comment.CommentBounds.computeBounds(comment, null, view.scale);
        android.graphics.Bitmap after = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(after));
        // Either the button's centre or a point just inside its top-left corner must differ
        // between the two drawings, which shows that something was painted where the button sits.
        assertTrue(before.getPixel((int) button.centerX(), (int) button.centerY()) != after.getPixel((int) button.centerX(), (int) button.centerY())
                || before.getPixel((int) button.left + 1, (int) button.top + 1) != after.getPixel((int) button.left + 1, (int) button.top + 1));

        File saved = new File(tmp.getRoot(), "commented.pptx");
        editor.getCore().save(saved.getPath(), false, null, editor);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && editor.getCore().getDocument().getState() != AsyncShowDoc.STATE_COMPLETE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        HdShowEditorActivity again = open(java.nio.file.Files.readAllBytes(saved.toPath()), "again.pptx");
        ShowDoc doc = again.getCore().getDocument().getDocument();
        assertEquals(1, doc.getSlide(0).commentList.size());
        com.tf.show.doc.ShowComment kept = (com.tf.show.doc.ShowComment) doc.getSlide(0).commentList.get(0);
        // After the round trip, the author's name and the x position match the comment made in the
        // editor.
        assertEquals("User", doc.getAuthor(kept.authorId).name);
        assertEquals(comment.x, kept.x);
    }

    /**
     * Waits up to 20 seconds, idling and sleeping 20 ms, until the document reaches
     * STATE_COMPLETE, then idles once more for work posted at the end.
     */
    private static void awaitSaved(HdShowEditorActivity editor) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && editor.getCore().getDocument().getState() != AsyncShowDoc.STATE_COMPLETE) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Item 2: the bar's Save writes the edited .pptx over its file as a .pptx, which opens again with the edit. */
    @Test
    public void saveWritesThePresentationInItsOwnFormat() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        ShowDoc doc = editor.getCore().getDocument().getDocument();
        editor.getActionDelegator().duplicateSlide(doc, doc.getSlide(0), 1);
        editor.registerModifiedSlideIndex(1);
        // Save takes no path and writes over the opened deck.pptx, which then must reopen with 3
        // slides.
        editor.getAction(R.id.show_action_save).action(new ActionParams());
        awaitSaved(editor);
        File file = new File(tmp.getRoot(), "deck.pptx");
        assertEquals(file.getPath(), editor.getCore().getFilePath());
        assertEquals(3, open(java.nio.file.Files.readAllBytes(file.toPath()), "again.pptx")
                .getCore().getDocument().getDocument().getSlideCount());
    }

    /** Item 3: Save as offers .pptx and .ppt, asks for no confirmation without a password, and writes the one picked. */
    @Test
    public void saveAsWritesThePresentationInTheFormatPicked() throws Exception {
        HdShowEditorActivity editor = open(ShowReaderTest.pptx(), "deck.pptx");
        // Each pass runs Save as again, first to .ppt and then to .pptx, so the second save starts
        // from a document whose path was just changed to copy.ppt.
        for (String name : new String[] {"copy.ppt", "copy.pptx"}) {
            editor.getAction(R.id.show_action_save_as).action(new ActionParams());
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
            // The picker is built from a copy of the started intent; its views 304 and 301 must
            // show the .pptx and .ppt type labels.
            com.tf.thinkdroid.common.activity.SaveAsActivity picker = Robolectric.buildActivity(
                    com.tf.thinkdroid.common.activity.SaveAsActivity.class, new Intent(asked.intent)).setup().get();
            assertEquals(editor.getString(R.string.show_filetype_pptx), ((TextView) picker.findViewById(304)).getText().toString());
            assertEquals(editor.getString(R.string.show_filetype_ppt), ((TextView) picker.findViewById(301)).getText().toString());
            File file = new File(tmp.getRoot(), name);
            // The chosen path comes back in "selected_dir"; after the save, the core's file path
            // must be that file.
            shadowOf(editor).receiveResult(asked.intent, android.app.Activity.RESULT_OK,
                    new Intent().putExtra("selected_dir", file.getPath()));
            awaitSaved(editor);
            assertEquals(file.getPath(), editor.getCore().getFilePath());
            ShowDoc back = open(java.nio.file.Files.readAllBytes(file.toPath()), "again-" + name).getCore().getDocument().getDocument();
            // The reopened copy is read through placeholder 1 of its first slide, which must still
            // hold "Hello world".
            assertEquals("Hello world", ShowReaderTest.text(com.tf.show.util.PlaceholderUtils.getSlidePlaceholder(back.getSlide(0), 1)));
        }
    }
}
