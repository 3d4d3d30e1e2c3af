/*
 * Drives the presentation service from outside. The IHanOfficeService and IThumbnail faces go
 * through remote so that their proxies marshal parcels, while the soffice2.1 face is cast from the
 * binder that onBind returns and called directly. The input is a three-slide .pptx built with POI,
 * one word per slide, with an 8 by 8 red PNG on the first slide. The tests check the page count
 * and a drawn slide at the asked width, and -10 for a missing or damaged file. They also check the
 * saved .pptx and .pdf contents, a thumbnail, and the order of the soffice face's asynchronous
 * listener answers.
 */
package com.lordedor.office.service.hshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lordedor.office.service.ServiceClient.damaged;
import static com.lordedor.office.service.ServiceClient.drawn;
import static com.lordedor.office.service.ServiceClient.pdfText;
import static com.lordedor.office.service.ServiceClient.remote;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Looper;

import com.lordedor.office.service.IHanOfficeService;
import com.lordedor.office.service.IThumbnail;
import com.samsung.android.sdk.office.aidl.SofficeDocumentInterface;
import com.samsung.android.sdk.office.aidl.SofficeHyperlink;
import com.samsung.android.sdk.office.aidl.StatusListenerInterface;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another app binds the presentation service and opens, reads, draws and converts a presentation through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HslServiceTest {

    /**
     * A fresh directory for each test, deleted afterwards, so the fixed names talk.pptx, copy.pptx
     * and slide.png do not clash.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Three slides with a word each; the first holds a picture too. */
    private File pptx() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        for (String text : new String[] {"Plan", "Budget", "Dates"}) {
            // Each new slide gets a text box at 50,50, 400 by 100, holding its one word, so the
            // PDF text check can find every slide.
            XSLFTextBox box = show.createSlide().createTextBox();
            box.setAnchor(new java.awt.Rectangle(50, 50, 400, 100));
            box.setText(text);
        }
        // An 8 by 8 bitmap filled opaque red and compressed to PNG bytes in memory gives the first
        // slide a picture.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // addPicture stores the bytes in the package; createPicture places them at 50,200, 80 by
        // 80, below the text box.
        show.getSlides().get(0).createPicture(show.addPicture(png.toByteArray(), PictureData.PictureType.PNG))
                .setAnchor(new java.awt.Rectangle(50, 200, 80, 80));
        File file = folder.newFile("talk.pptx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            show.write(out);
        }
        return file;
    }

    /** Binds the service as another app does; the version extra picks the face. */
    private static Object bind(String version) {
        Intent intent = new Intent().setClassName("com.tf.thinkdroid", HslService.class.getName());
        if (version != null) {
            intent.putExtra("version", version);
        }
        // Returned as Object because callers use it in two ways: cast to IBinder and wrapped by
        // remote for the AIDL faces, or cast to SofficeDocumentInterface for the soffice2.1 face.
        return Robolectric.buildService(HslService.class, intent).create().get().onBind(intent);
    }

    @Test
    public void opensCountsAndDrawsASlideAndReportsAMissingFile() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(remote((IBinder) bind(null)));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(pptx().getPath(), 1f, 160, 0));
        // One page per slide: three slides give 3.
        assertEquals(3, service.getTotalPageNum());
        // Page index 1 is the second slide; only the width of the decoded image, 320, is checked,
        // along with some pixel differing from the top-left one.
        String png = service.getPathPageBitmap(320, 240, 1, folder.newFolder("pages").getPath());
        Bitmap page = BitmapFactory.decodeFile(png);
        assertEquals(320, page.getWidth());
        assertTrue(drawn(page));
        service.closeDocument();

        // The same service, once closed, gives -10 both for a path that does not exist and for a
        // zip holding no presentation.
        assertEquals(-10, service.openDocument(new File(folder.getRoot(), "gone.pptx").getPath(), 1f, 160, 0));
        assertEquals(-10, service.openDocument(damaged(folder.getRoot(), "bad.pptx"), 1f, 160, 0));
    }

    @Test
    public void savesTheOpenPresentationAsPptxAndAsPdf() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(remote((IBinder) bind(null)));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(pptx().getPath(), 1f, 160, 0));
        File copy = new File(folder.getRoot(), "copy.pptx");
        // The copy is read back with POI to confirm that all three slides survive; the document
        // stays open and is saved again, this time as PDF.
        assertTrue(service.saveDocument(copy.getPath()));
        try (FileInputStream in = new FileInputStream(copy)) {
            assertEquals(3, new XMLSlideShow(in).getSlides().size());
        }
        File pdf = new File(folder.getRoot(), "talk.pdf");
        assertTrue(service.saveDocument(pdf.getPath()));
        String text = pdfText(pdf);
        assertTrue(text, text.contains("Plan") && text.contains("Budget") && text.contains("Dates"));
        // getPageResources(1) is the first page's resource dictionary; an XObject entry there
        // shows that something, such as the slide's picture, was placed on it beyond the text.
        assertNotNull(new PdfReader(pdf.getPath()).getPageResources(1).getAsDict(PdfName.XOBJECT));
    }

    @Test
    public void writesAThumbnailOfTheFirstSlide() throws Exception {
        IThumbnail thumbnails = IThumbnail.Stub.asInterface(remote((IBinder) bind("thumbnail-only")));
        String out = new File(folder.getRoot(), "thumb.png").getPath();
        // The thumbnail-only extra gives the IThumbnail face, which opens the .pptx itself and
        // returns the given output path.
        assertEquals(out, thumbnails.getThumbnail(pptx().getPath(), out, 100));
        assertTrue(drawn(BitmapFactory.decodeFile(out)));
    }

    @Test
    public void theSdk21ManagerAnswersOpenPageCountAndPageOnItsListener() throws Exception {
        // This face answers through the status listener rather than through return values, and it
        // is used without remote.
        SofficeDocumentInterface document = (SofficeDocumentInterface) bind("soffice2.1");
        final List<String> answers = new ArrayList<String>();
        // Each callback is recorded as a short string so that their order and arguments can be
        // compared in one assertion.
        document.setStatusListener(new StatusListenerInterface() {
            public void onDocumentOpened(int result) {
                answers.add("open " + result);
            }

            public void onDocumentClosed(int result) {
                answers.add("close " + result);
            }

            public void onDocumentCreated(int result) {
                answers.add("create " + result);
            }

            public void onDocumentSaved(int result) {
                answers.add("save " + result);
            }

            public void onImageInserted(int result, int pageIndex) {
                answers.add("image " + result);
            }

            public void onPageExtracted(int result, int pageIndex, String path, Bitmap bitmap, SofficeHyperlink[] links, int w, int h) {
                // Only whether a path came back and the width are recorded, so the check does not
                // depend on the bitmap or the links.
                answers.add("page " + result + " " + pageIndex + " " + (path != null) + " " + w);
            }

            public android.os.IBinder asBinder() {
                return null;
            }
        });
        document.open(pptx().getPath(), 320, 240, 1f, null, 0L);
        String png = new File(folder.getRoot(), "slide.png").getPath();
        // Asks for page index 2, the third slide, which the listener echoes back as pageIndex.
        document.extractPage(2, 320, 240, png, 0, 0, false);
        // The answers come later, so this runs the main looper's queued work every 20 ms until two
        // answers arrive or 200 rounds, about 4 s, pass.
        for (int i = 0; i < 200 && answers.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, document.getTotalPageCount());
        // Exactly two answers, in this order: open with result 0, then the page with result 0,
        // index 2, a non-null path and width 320; any other callback would fail this.
        assertEquals("[open 0, page 0 2 true 320]", answers.toString());
        assertNotNull(BitmapFactory.decodeFile(png));
    }
}
