/*
 * Drives the word-processor service as an app in another process would: bind wraps the onBind
 * binder with remote so the IHanOfficeService and IThumbnail proxies marshal every call. A
 * three-paragraph .docx written with POI is opened, counted as one page, drawn, saved back as
 * .docx and as .pdf, and made into a thumbnail. A missing path and a zip holding no document both
 * open as -10.
 */
package com.lordedor.office.service.hwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lordedor.office.service.ServiceClient.damaged;
import static com.lordedor.office.service.ServiceClient.drawn;
import static com.lordedor.office.service.ServiceClient.pdfText;
import static com.lordedor.office.service.ServiceClient.remote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.lordedor.office.service.IHanOfficeService;
import com.lordedor.office.service.IThumbnail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another app binds the word-processor service and opens, counts, draws and converts a document through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwlServiceTest {

    /**
     * A fresh directory for each test, deleted afterwards, so letter.docx and copy.docx do not
     * clash.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Three short paragraphs, one run each, which fit on the single page the count check expects.
     */
    private File docx() throws Exception {
        XWPFDocument doc = new XWPFDocument();
        for (String text : new String[] {"Dear reader,", "the plan is ready.", "Regards"}) {
            doc.createParagraph().createRun().setText(text);
        }
        File docx = folder.newFile("letter.docx");
        try (FileOutputStream out = new FileOutputStream(docx)) {
            doc.write(out);
        }
        return docx;
    }

    /** Binds the service as an app in another process does; the version extra picks the face. */
    private static IBinder bind(String version) {
        Intent intent = new Intent().setClassName("com.tf.thinkdroid", HwlService.class.getName());
        if (version != null) {
            intent.putExtra("version", version);
        }
        // create() runs onCreate before onBind; remote hides the local interface, so the proxies
        // send parcels through transact.
        return remote(Robolectric.buildService(HwlService.class, intent).create().get().onBind(intent));
    }

    @Test
    public void opensCountsAndDrawsAPageAndReportsAMissingFile() throws Exception {
        File docx = docx();
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(bind(null));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(docx.getPath(), 1f, 160, 0));
        assertEquals(1, service.getTotalPageNum());
        // Page 0 is written as an image file into the new folder; drawn looks for any pixel that
        // differs from the top-left one.
        Bitmap page = BitmapFactory.decodeFile(service.getPathPageBitmap(320, 400, 0, folder.newFolder("pages").getPath()));
        assertTrue(drawn(page));
        service.closeDocument();

        // After closeDocument the same service gives -10 for a path that does not exist and for a
        // zip holding no document.
        assertEquals(-10, service.openDocument(new File(folder.getRoot(), "gone.docx").getPath(), 1f, 160, 0));
        assertEquals(-10, service.openDocument(damaged(folder.getRoot(), "bad.docx"), 1f, 160, 0));
    }

    @Test
    public void savesTheOpenDocumentAsDocxAndAsPdf() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(bind(null));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(docx().getPath(), 1f, 160, 0));
        File copy = new File(folder.getRoot(), "copy.docx");
        assertTrue(service.saveDocument(copy.getPath()));
        try (FileInputStream in = new FileInputStream(copy)) {
            // Paragraph index 1 is the second one written, so its text proves that order and
            // content survived the save.
            assertEquals("the plan is ready.", new XWPFDocument(in).getParagraphs().get(1).getText());
        }
        File pdf = new File(folder.getRoot(), "letter.pdf");
        // The document is still open and is saved again; the .pdf extension gives a PDF whose
        // extracted text must hold the first two paragraphs.
        assertTrue(service.saveDocument(pdf.getPath()));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Dear reader,") && text.contains("the plan is ready."));
    }

    @Test
    public void writesAThumbnailOfTheFirstPage() throws Exception {
        // The thumbnail-only extra gives the IThumbnail face, which opens the file itself and
        // returns the output path it was given.
        IThumbnail thumbnails = IThumbnail.Stub.asInterface(bind("thumbnail-only"));
        String out = new File(folder.getRoot(), "thumb.png").getPath();
        assertEquals(out, thumbnails.getThumbnail(docx().getPath(), out, 100));
        assertTrue(drawn(BitmapFactory.decodeFile(out)));
    }
}
