/*
 * Drives the newer buffered-bitmap editor under Robolectric with native graphics, on .docx files
 * assembled here as minimal zips. Before each test, storage permissions are granted, an empty
 * tfont.zip and one serif font are placed in internal storage, and the font manager is built from
 * that folder. open writes the bytes to a temp file, starts the activity with a VIEW intent,
 * accepts the encoding dialog for .txt names and polls until the document reports opened. The
 * tests run numbered actions or deliver activity results straight to the action manager, then
 * check engine text, format status, saved zip entries, toasts, PDF bytes and the font setup
 * hand-off. A PrintManager shadow captures the print adapter so its layout and write callbacks can
 * be driven.
 */
package com.tf.thinkdroid.write.ni.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.tf.common.font.AndroidFontManager;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.common.widget.FinderListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.KeywordChangeListener;
import com.tf.thinkdroid.common.widget.NextListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.FindContext;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;

/**
 * The word processor's editor screen (the launcher's choice for .docx, .doc, .rtf and text) on
 * documents made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteEditorJobsTest {

    /**
     * Runs before every test, so each starts with the same permissions, font files and font
     * manager state.
     */
    @Before
    public void fontBundle() throws Exception {
        // the user has let the program use the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        // the font bundle is in place and the fonts are registered, as the font initializer screen
        // leaves them on the first start
        String fonts = FileUtils.getInternalStoragePath(RuntimeEnvironment.getApplication()) + "/";
        new File(fonts).mkdirs();
        // createNewFile leaves an empty file, and does nothing if one is already there.
        new File(fonts, "tfont.zip").createNewFile();
        // a font of the device (the host's system fonts) among the user's fonts
        File userFonts = new File(fonts, "fonts");
        userFonts.mkdirs();
        // The font is read from the test classpath; REPLACE_EXISTING keeps Files.copy from
        // throwing FileAlreadyExistsException when the file is already in the folder.
        try (InputStream font = WriteEditorJobsTest.class.getResourceAsStream("/fonts/NotoSerif-Regular.ttf")) {
            Files.copy(font, new File(userFonts, "NotoSerif-Regular.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Built from the folder path with its trailing slash, after the font file is in place.
        AndroidFontManager.build(fonts);
    }

    @Test
    public void docxOpensInTheEditorAndIsDrawn() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Minutes of the meeting", "Second point", "Third point"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        // Each paragraph comes back followed by a newline, so three paragraphs give three
        // newlines, the last at the story's end.
        assertEquals("Minutes of the meeting\nSecond point\nThird point\n",
                engine.getText(docId, 0, engine.getStoryLength(docId)));
        assertEquals(View.VISIBLE, activity.getWriteView().getVisibility());
        // More than 50 pixels with a blue channel below 0x80 in the 480 by 800 shot count as drawn
        // text.
        assertTrue("the page's text is drawn", darkPixels(shot(activity.getWriteView())) > 50);
    }

    @Test
    public void freeDrawingStartsOverTheShownDocument() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("A page to draw on"));
        // The action runs by its id, and the looper is idled so anything it posts runs before the
        // check.
        activity.getWriteActionManager().performAction(8888216);
        shadowOf(Looper.getMainLooper()).idle();
        // the tool takes its items from its menu by place and sets their icons; the page stays shown
        assertEquals(View.VISIBLE, activity.getWriteView().getVisibility());
    }

    @Test
    public void typingDeletingAndANewParagraphAreUndone() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("world"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        WriteInputConnection keyboard = activity.getWriteView().getInputConnection();

        // Trace: the caret starts before "world", so "Hello " gives "Hello world", "big" gives
        // "Hello bigworld", deleting the 3 characters before the caret removes "big", and "\n"
        // splits the paragraph.
        keyboard.commitText("Hello ", 1);
        keyboard.commitText("big", 1);
        keyboard.deleteSurroundingText(3, 0);
        keyboard.commitText("\n", 1);
        assertEquals("Hello \nworld\n", text(engine, docId));
        // The edits leave the session marked modified.
        assertTrue(activity.getDocumentSessionManager().isModified());

        // undo takes back the new paragraph, then the deleted word comes back
        activity.getWriteActionManager().performAction(8888029);
        assertEquals("Hello world\n", text(engine, docId));
        activity.getWriteActionManager().performAction(8888029);
        assertEquals("Hello bigworld\n", text(engine, docId));
        // The third call, with a different id, brings back "Hello world" by reapplying the
        // deletion the second call reverted.
        activity.getWriteActionManager().performAction(8888030);
        assertEquals("Hello world\n", text(engine, docId));
    }

    @Test
    public void selectedWordsBecomeBoldAndLargerAndAreSavedSo() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Make this bold"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        // Offsets 5 to 9 of "Make this bold" select "this".
        engine.setRange(docId, 5, 9);

        activity.getWriteActionManager().performAction(8888045);
        // The size goes in as the string "16", and the format status then reports 16 points.
        activity.getWriteActionManager().performAction(8888042, "16");
        FormatStatus status = new FormatStatus();
        // updateFormatStatus fills the given FormatStatus from the current selection.
        engine.updateFormatStatus(docId, status);
        assertEquals(1, status.bold);
        assertEquals(16f, status.fontSize, 0f);

        // saved as .docx: the two words keep their format, the others stay plain
        File target = saveAs(activity, "bold.docx", 161);
        String xml = entry(target, "word/document.xml");
        // OOXML stores w:sz in half-points, so 16 points is written as 32; the whole run must
        // match exactly, attribute order and spacing included.
        assertTrue(xml, xml.contains("<w:r><w:rPr><w:b/><w:sz w:val=\"32\"/></w:rPr><w:t xml:space=\"preserve\">this</w:t></w:r>"));
        // xml:space="preserve" keeps the trailing space of "Make ".
        assertTrue(xml, xml.contains("<w:r><w:t xml:space=\"preserve\">Make </w:t></w:r>"));
    }

    @Test
    public void aWordIsFoundAndReplacedAndAnAbsentOneIsReported() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("First point", "Second point"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        activity.getWriteActionManager().performAction(9999003);
        FinderView finder = activity.getWriteUIManager().getFinderView();
        // The finder's listeners are fetched from the find context by id and called directly, not
        // through the finder view's widgets.
        FindContext find = activity.getWriteActionManager().getFindContext();

        ((KeywordChangeListener) find.getFinderViewAction(9999054)).onKeywordChange("point");
        ((NextListener) find.getFinderViewAction(9999005)).onNext();
        // Waits up to about 4 s for the find context to report enabled before the selection is
        // read.
        waitFor(activity, () -> find.isEnabled());
        // The first match is the "point" of "First point".
        assertEquals("point", engine.getSelectedText(docId));

        ((KeywordChangeListener) find.getFinderViewAction(9999054)).onReplaceKeywordChange("item");
        ((FinderListener) find.getFinderViewAction(9999055)).onReplace();
        waitFor(activity, () -> text(engine, docId).contains("item"));
        // Only the selected match is replaced; the second paragraph keeps its "point".
        assertEquals("First item\nSecond point\n", text(engine, docId));

        ((KeywordChangeListener) find.getFinderViewAction(9999054)).onKeywordChange("absent");
        ((NextListener) find.getFinderViewAction(9999005)).onNext();
        // The null check on replaceButton keeps the polled condition from throwing while the field
        // is still null.
        waitFor(activity, () -> !find.isEnabled() && finder.replaceButton != null && !finder.replaceButton.isEnabled());
        assertEquals(activity.getString(com.tf.thinkdroid.write.R.string.tf_no_match), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureATableAndAPageNumberAreInsertedAndSaved() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Above the picture"));
        WriteInterface engine = activity.getWriteInterface();
        int docId = activity.getDocId();
        // "Above the picture" has 17 characters, so offsets 17 to 17 place a collapsed caret after
        // the last one.
        engine.setRange(docId, 17, 17);

        // a picture picked from the gallery: a file made here
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer goes straight to the action manager with the file's Uri, so no
        // gallery screen runs.
        activity.getWriteActionManager().onActivityResult(8888213, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // U+FFFC, the object replacement character, marks the inserted picture in the story text;
        // indexOf > 0 also requires it to come after the first character.
        waitFor(activity, () -> text(engine, docId).indexOf('\uFFFC') > 0);

        // The saved XML below holds two w:tr and four w:tc, matching the {2, 2} argument.
        activity.getWriteActionManager().performAction(8888159, new int[] { 2, 2 });
        // the page number in the footer, centred
        activity.getWriteActionManager().performAction(8888255, new int[] { 1, 2 });

        File target = saveAs(activity, "objects.docx", 161);
        String xml = entry(target, "word/document.xml");
        assertTrue(xml, xml.contains("<a:blip r:embed=\"rIdImage1\"/>"));
        // With limit -1, split keeps trailing empty pieces, so the count is pieces minus one even
        // when the tag ends the string: "a<w:tr>b<w:tr>" gives 3 pieces, 2 tags.
        assertEquals(2, xml.split("<w:tr>", -1).length - 1);
        assertEquals(4, xml.split("<w:tc>", -1).length - 1);
        assertTrue(xml, xml.contains("<w:footerReference"));
        // entry returns null for a missing part, so its absence fails here with a
        // NullPointerException rather than an assertion.
        assertTrue(entry(target, "word/pagenumber.xml").contains("PAGE"));
        // Only presence is checked; the PNG bytes decoded as UTF-8 are not compared.
        assertTrue(entry(target, "word/media/image1.png") != null);
    }

    @Test
    public void aPickOfNoPicturesClosesTheProgress() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("No pictures"));
        com.tf.thinkdroid.common.app.ActionParams params = new com.tf.thinkdroid.common.app.ActionParams();
        params.put("thinkdroid.action.intent", new Intent().putParcelableArrayListExtra("GalleryUri", new java.util.ArrayList<Uri>()));
        activity.getWriteActionManager().performAction(8888214, params);
        // The progress dialog is taken right after the action starts, and the wait then needs it
        // to close though the list of Uris was empty.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(activity, () -> !progress.isShowing());
    }

    @Test
    public void savedAsDocxRtfAndTextAndOpenedAgain() throws Exception {
        // Each round opens a fresh temp file, so the three formats do not see each other's edits.
        for (int filter : new int[] { 161, 151, 182 }) {
            WriteBufferedBitmapEditorActivity activity = open(docx("kept"));
            activity.getWriteView().getInputConnection().commitText("Changes are ", 1);
            // The name's extension follows the filter, which open() uses to decide whether an
            // encoding dialog must be answered.
            String name = filter == 161 ? "again.docx" : filter == 151 ? "again.rtf" : "again.txt";
            File target = saveAs(activity, name, filter);
            // the screen is closed, then the saved file is opened again
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
            WriteBufferedBitmapEditorActivity reopened = open(target);
            // All three formats must give back the same plain text; formatting is not compared.
            assertEquals(name, "Changes are kept\n", text(reopened.getWriteInterface(), reopened.getDocId()));
        }
    }

    @Test
    public void savingToAFolderThatCannotBeWrittenIsReported() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("text"));
        // a folder that cannot be made: its place holds a file
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-a-folder");
        folder.createNewFile();
        File target = new File(folder, "text.docx");
        // The same request code and extras that saveAs sends, here with a path that cannot be
        // written.
        activity.getWriteActionManager().onActivityResult(9999015, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", target.getPath()).putExtra("selected_radio_item_id", 161));
        // the save runs on a thread of its own and tells of its failure when it has ended
        String failed = String.format(activity.getString(com.tf.thinkdroid.write.R.string.msg_failed_to_save), target.getPath());
        waitFor(activity, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!target.exists());
    }

    @Test
    public void aFailedSaveEndsTheSave() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("text"));
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not-a-folder");
        folder.createNewFile();
        activity.getWriteActionManager().onActivityResult(9999015, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", new File(folder, "text.docx").getPath()).putExtra("selected_radio_item_id", 161));
        // the failure is told and the document is no longer being saved, so it can be saved again later
        waitFor(activity, () -> ShadowToast.getTextOfLatestToast() != null);
        // The saving flag must clear after a failure too; if isSaving() stayed true, this wait
        // would fail.
        waitFor(activity, () -> !activity.getDocumentSessionManager().isSaving());
    }

    @Test
    public void pagesAreExportedAsPdf() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("A page for the PDF"));
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.pdf");
        target.delete();
        activity.getWriteActionManager().onActivityResult(9999016, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", target.getPath()));
        // Request 9999016 takes the output path in selected_dir as the save does; a non-zero
        // length ends the wait.
        waitFor(activity, () -> target.length() > 0);
        try (FileInputStream in = new FileInputStream(target)) {
            // A PDF file begins with the four bytes %PDF.
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    @Config(shadows = PrintSpooler.class)
    public void printFromTheMenuWritesThePagesAsPdf() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("A page to print"));
        activity.getWriteActionManager().performAction(9999068);
        // The shadow's print() stores the adapter, so a non-null field means the menu action
        // reached PrintManager.print.
        assertTrue("the print dialog was asked for", PrintSpooler.adapter != null);

        // the print service lays the document out on letter paper and has it written
        PrintAttributes letter = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // One-element arrays let the anonymous callbacks hand values back, since captured locals
        // must be effectively final; the asserts right after each call need the callbacks to have
        // run before the call returned.
        int[] pages = { -1 };
        PrintSpooler.adapter.onLayout(null, letter, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                pages[0] = info.getPageCount();
            }
        }, null);
        // One paragraph on letter paper lays out as a single page.
        assertEquals(1, pages[0]);
        File printed = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printed.pdf");
        boolean[] written = { false };
        // MODE_CREATE with MODE_TRUNCATE creates the file if absent and empties it if present, so
        // only this write's bytes are checked.
        try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE)) {
            PrintSpooler.adapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] written_) {
                            written[0] = true;
                        }
                    });
        }
        assertTrue(written[0]);
        try (FileInputStream in = new FileInputStream(printed)) {
            String pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(pdf.startsWith("%PDF"));
            // The word boundary after Page keeps "/Type /Pages", the page tree, out of the count,
            // so exactly one page object must be present.
            assertEquals("one page", 1, pdf.split("/Type\\s*/Page\\b", -1).length - 1);
        }
    }

    @Test
    public void readAloudAfterTheMenuLookedForEnginesSpeaksAndThenLetsTheScreenSleep() throws Exception {
        WriteBufferedBitmapEditorActivity activity = open(docx("Read me aloud"));
        // the context menu asks for the engines first; the engine then reports it is ready
        ((com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) activity.getWriteActionManager()).getEngines();
        android.speech.tts.TextToSpeech tts = org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit(SUCCESS) is delivered by hand to the listener the engine was created with.
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        activity.getWriteActionManager().performAction(9999029);
        // The spoken text is the whole story, with its paragraph's newline.
        assertEquals("Read me aloud\n", shadowOf(tts).getLastSpokenText());
        // the text has been read to its end
        shadowOf(Looper.getMainLooper()).idle();
        // Masking with FLAG_KEEP_SCREEN_ON gives 0 only when that flag is cleared from the window
        // attributes.
        assertEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The device's print spooler: it takes the print job's adapter, which the test then drives. */
    @Implements(PrintManager.class)
    public static class PrintSpooler {
        /**
         * Static, so the test reads the adapter without a handle on the shadow instance; it holds
         * whatever the most recent print() call passed.
         */
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No PrintJob is returned; only the stored adapter is used.
            return null;
        }
    }

    /** Opens a docx in the editor with no font registry yet, the storage mounted with room for the fonts. */
    private File openBeforeTheFontsAreSetUp(String text) throws Exception {
        String fonts = FileUtils.getInternalStoragePath(RuntimeEnvironment.getApplication()) + "/";
        // Only the registry file is removed; the font files fontBundle placed stay in the folder.
        new File(fonts, AndroidFontManager.REGISTRY_FILE).delete();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Only the external storage directory gets free-space figures here, 100000 blocks, all
        // free.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        File file = File.createTempFile("doc", ".docx", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), docx(text));
        // The editor is built but not waited on, since it is expected to start the font setup
        // screen instead of opening the document.
        Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
                .setup();
        return file;
    }

    @Test
    public void onTheFirstStartTheFontSetupScreenRunsAndOpensTheDocument() throws Exception {
        String fonts = FileUtils.getInternalStoragePath(RuntimeEnvironment.getApplication()) + "/";
        File file = openBeforeTheFontsAreSetUp("After the fonts");
        // The next activity the application recorded as started is the font setup screen.
        Intent setup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InitializeFontActivity.class.getName(), setup.getComponent().getClassName());

        InitializeFontActivity screen = Robolectric.buildActivity(InitializeFontActivity.class, setup).setup().get();
        // Polls up to 200 rounds, each advancing the looper clock 50 ms and sleeping 20 ms, until
        // the screen finishes itself.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the fonts are registered", new File(fonts, AndroidFontManager.REGISTRY_FILE).isFile());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WriteBufferedBitmapEditorActivity.class.getName(), back.getComponent().getClassName());
        // The hand-back carries the original file's path, so the same document reopens after
        // setup.
        assertEquals(file.getPath(), back.getData().getPath());
    }

    @Test
    public void theFontSetupScreenTurnedWhileTheFontsAreSetUpOpensTheDocumentOnce() throws Exception {
        File file = openBeforeTheFontsAreSetUp("After the turn");
        Intent setup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        // the font setup runs only after the device has been turned
        java.util.List<Runnable> setups = new java.util.ArrayList<>();
        // The AsyncTask executor now only collects tasks, so none runs until the loop below, after
        // the recreate.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(setups::add);
        org.robolectric.android.controller.ActivityController<InitializeFontActivity> screen =
                Robolectric.buildActivity(InitializeFontActivity.class, setup).setup();
        // recreate replaces the activity instance; screen.get() afterwards returns the new one.
        screen.recreate();
        // Walking a copy keeps tasks added during the run from changing the list mid-loop, which
        // would throw ConcurrentModificationException; such later tasks are not run by this loop.
        for (Runnable r : new java.util.ArrayList<>(setups)) {
            r.run();
        }
        // One second of looper time delivers what the tasks posted back.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue("the turned screen closes when the fonts are ready", screen.get().isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(file.getPath(), back.getData().getPath());
        // A second recorded start of the document would make this non-null.
        org.junit.Assert.assertNull("the document is opened once",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Save as: the folder chooser's answer with the chosen format; the saved file. */
    static File saveAs(WriteBufferedBitmapEditorActivity activity, String name, int filter) throws Exception {
        // The path is the chooser's selected_dir answer, a full file path; deleting any earlier
        // copy makes length() > 0 mean this save wrote it.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        target.delete();
        activity.getWriteActionManager().onActivityResult(9999015, Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", target.getPath()).putExtra("selected_radio_item_id", filter));
        // Only filter 182 brings up a confirmation, answered through android.R.id.button1, the
        // positive button.
        if (filter == 182) {
            // plain text drops the formats: the user confirms
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        }
        // Both conditions are needed: the file can have bytes while the session is still saving.
        waitFor(activity, () -> target.length() > 0 && !activity.getDocumentSessionManager().isSaving());
        return target;
    }

    static String text(WriteInterface engine, int docId) {
        // Text of the whole story, from 0 to its length, paragraph newlines included.
        return engine.getText(docId, 0, engine.getStoryLength(docId));
    }

    /**
     * Returns the first entry with exactly this name, decoded as UTF-8, or null when the zip has
     * none.
     */
    static String entry(File zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                if (e.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background jobs report through it). */
    static void waitFor(WriteBufferedBitmapEditorActivity activity, java.util.function.BooleanSupplier condition)
            throws Exception {
        // Up to 200 rounds of idle plus a 20 ms sleep, about 4 s, letting background threads post
        // to the main looper; the final idle and assert make a condition that never held fail
        // here.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static Bitmap shot(View view) {
        // Exact 480 by 800 measure and layout give the view a size before drawing, since no window
        // does it.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    static int darkPixels(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The low byte of an ARGB pixel is blue: white 0xFFFFFFFF is not counted, dark
                // grey 0xFF202020 is, and so is pure red 0xFFFF0000.
                if ((bitmap.getPixel(x, y) & 0xff) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    static WriteBufferedBitmapEditorActivity open(byte[] docx) throws Exception {
        // createTempFile gives each call its own file name in the cache folder.
        File file = File.createTempFile("doc", ".docx", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(docx);
        }
        return open(file);
    }

    static WriteBufferedBitmapEditorActivity open(File file) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        WriteBufferedBitmapEditorActivity activity =
                Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class, intent).setup().get();
        // The encoding dialog is answered only for .txt names; other files go straight to the open
        // wait.
        if (file.getName().endsWith(".txt")) {
            // plain text asks for its encoding: the user takes the one offered
            String title = activity.getString(com.tf.thinkdroid.write.R.string.encoding_dialog_title);
            // Waits until the latest alert dialog exists and carries the encoding title, up to 200
            // rounds of 20 ms.
            for (int i = 0; i < 200 && (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null
                    || !title.equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle()))); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        }
        // the document opens on a thread of its own and reports back through the main looper
        for (int i = 0; i < 200 && !activity.isDocOpened(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails here with a message when the document did not open within about 4 s.
        assertTrue("the document opened", activity.isDocOpened());
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static byte[] docx(String... paragraphs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The package has a single entry, word/document.xml, with no content-types or
            // relationship parts.
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><w:document xmlns:w="
                    + "\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>");
            for (String p : paragraphs) {
                // Paragraph text is appended without XML escaping, so callers pass text free of <
                // and &; each paragraph becomes one w:p with one run.
                xml.append("<w:p><w:r><w:t>").append(p).append("</w:t></w:r></w:p>");
            }
            zip.write(xml.append("</w:body></w:document>").toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
