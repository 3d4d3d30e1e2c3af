/*
 * Exercises the older editor activity under Robolectric with native graphics, on .docx files
 * written with Apache POI. open(String...) writes each argument as one paragraph to letter.docx in
 * the cache folder and passes it to open(File). open(File) grants storage permissions, mounts
 * external storage with registered free-space figures, starts the activity with a VIEW intent, and
 * polls until the document has loaded and editable text exists. The tests change the text through
 * that Editable or the activity's actions, answer the save-as chooser with a selected_dir extra
 * holding a full file path, and read the saved file back with POI.
 */
package com.tf.thinkdroid.write.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.write.R;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.util.InputContextResolver;

/**
 * The older word processor's editor, started with a VIEW intent on a .docx made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteEditorActivityTest {

    @Test
    public void typingAndDeletingChangeTheText() throws Exception {
        WriteEditorActivity activity = open("world");
        Editable text = activity.getRootView().getEditableText();
        text.insert(0, "Hello big ");
        // "Hello big world" loses offsets 6 to 9, the "big " span, leaving "Hello world"; the
        // story ends with its paragraph's newline.
        text.delete(6, 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello world\n", text(activity));
        // closing asks whether to save the changes to the document, by its name
        activity.finish();
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The message names letter.docx because open(String...) always writes to that file.
        assertTrue(shadowOf(ask).getMessage().toString().contains("letter"));
    }

    @Test
    public void selectedWordsBecomeBoldThroughTheFormatToolbarAndAreSavedSo() throws Exception {
        WriteEditorActivity activity = open("Make this bold");
        // the user selects "this" and taps Bold on the format toolbar
        activity.getDocument().getSelection().addRange(Range.create$(activity.getDocument().getMainStory(), 5, true, 9, true), true);
        activity.getAction(R.id.write_action_font_bold).action(null);
        assertTrue(InputContextResolver.isBold(activity.getDocument()));

        // saved as .docx in the folder the user picks, then opened again
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bold.docx");
        // Deleting any earlier copy makes a non-zero length below mean this save wrote the file.
        target.delete();
        activity.getAction(R.id.write_action_save_as).action(null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the picker names the formats
        android.widget.TextView docx = Robolectric.buildActivity(com.tf.thinkdroid.common.activity.SaveAsActivity.class,
                new Intent(chooser)).setup().get().findViewById(161);
        assertEquals(activity.getString(R.string.write_filter_type_docx), docx.getText().toString());
        // The result data copies the chooser intent and adds selected_dir, the full path of the
        // file to write rather than a folder.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent(chooser).putExtra("selected_dir", target.getPath()));
        // Up to 100 rounds of advancing the looper clock 100 ms and sleeping 100 ms give the
        // background save time to write; idleFor also runs posts delayed up to that point.
        for (int i = 0; i < 100 && target.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        try (XWPFDocument saved = new XWPFDocument(new java.io.FileInputStream(target))) {
            java.util.List<org.apache.poi.xwpf.usermodel.XWPFRun> runs = saved.getParagraphs().get(0).getRuns();
            // Bolding the middle word splits the paragraph, so "this" is the second run and the
            // run before it is plain.
            assertEquals("this", runs.get(1).text());
            assertTrue(runs.get(1).isBold());
            assertTrue(!runs.get(0).isBold());
        }
        // The reopened file is the saved one, not letter.docx, and the same offsets select "this"
        // again.
        WriteEditorActivity reopened = open(target);
        Selection selection = reopened.getDocument().getSelection();
        selection.addRange(Range.create$(reopened.getDocument().getMainStory(), 5, true, 9, true), true);
        assertTrue(InputContextResolver.isBold(reopened.getDocument()));
    }

    @Test
    public void aSaveWhoseFileCannotTakeTheChosenPlaceLeavesTheDocumentUnsaved() throws Exception {
        WriteEditorActivity activity = open("kept");
        // The text becomes "Changes are kept", leaving the document modified.
        activity.getRootView().getEditableText().insert(0, "Changes are ");
        shadowOf(Looper.getMainLooper()).idle();
        // the chosen name is held by a folder with a file in it, so the written file cannot be put there
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "taken.docx");
        target.mkdirs();
        // File.delete cannot remove a non-empty folder, so the folder keeps the name the save
        // targets.
        new File(target, "inside").createNewFile();
        activity.getAction(R.id.write_action_save_as).action(null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent(chooser).putExtra("selected_dir", target.getPath()));
        com.tf.common.framework.context.DocumentContext context = activity.getDocumentContext();
        // The loop ends early only if the modified flag clears; otherwise the save gets about 30
        // rounds of 100 ms.
        for (int i = 0; i < 30 && context.isModified(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("the changes are still to be saved", context.isModified());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void choosingAnAlignmentOnTheFormatToolbarUnmarksTheOtherOne() throws Exception {
        // a tablet: the format toolbar shows
        WriteEditorActivity activity = open("Centred title");
        assertTrue(activity.getFormatToolbarManager() != null);
        android.view.View left = activity.findViewById(R.id.write_action_align_left);
        android.view.View center = activity.findViewById(R.id.write_action_align_center);
        left.setSelected(true);
        // No looper idle comes between the two calls, so whatever clears left must run inside
        // center's setSelected.
        center.setSelected(true);
        assertTrue(center.isSelected());
        assertTrue("only one alignment is shown chosen", !left.isSelected());
    }

    static String text(WriteEditorActivity activity) throws Exception {
        Story story = activity.getDocument().getStory(activity.getDocument().getMainStory());
        // Reads the main story from offset 0 to its length, paragraph newlines included.
        return story.getText(0, story.getLength());
    }

    static WriteEditorActivity open(String... paragraphs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "letter.docx");
        // Document and stream are both closed before the file is opened, so the editor reads a
        // complete file; each call overwrites the same letter.docx.
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            for (String p : paragraphs) {
                doc.createParagraph().createRun().setText(p);
            }
            doc.write(out);
        }
        return open(file);
    }

    static WriteEditorActivity open(File file) throws Exception {
        // the user has let the program use the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Both storage roots get 100000 blocks, all free and available, so any free-space check
        // the editor makes finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(FileUtils.getExternalRootPath(), 100000, 100000, 100000);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        WriteEditorActivity activity = Robolectric.buildActivity(WriteEditorActivity.class, intent).setup().get();
        // the document loads on a thread of its own; the editor takes typing once it is laid out
        for (int i = 0; i < 100 && (!activity.isLoadCompleted() || activity.getRootView().getEditableText() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails here, rather than later in a test, when loading never produced editable text.
        assertTrue(activity.getRootView().getEditableText() != null);
        return activity;
    }
}
