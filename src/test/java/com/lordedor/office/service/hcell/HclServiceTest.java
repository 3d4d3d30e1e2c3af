/*
 * Drives the spreadsheet service as an app in another process would: bind builds the service,
 * remote wraps its binder so the IHanOfficeService and IThumbnail proxies marshal every call, and
 * each test calls initialize before openDocument. The input is a two-sheet workbook that POI
 * writes into the temporary folder. The tests check that opening returns 0 and that pages map back
 * to sheets. They also check that drawing, saving to .xlsx, .pdf and .csv, and thumbnails give
 * readable output, and that a missing or damaged file opens as -10.
 */
package com.lordedor.office.service.hcell;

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

import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Another app binds the spreadsheet service and opens, reads, draws and converts a workbook through it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HclServiceTest {

    /**
     * Each test gets a fresh directory that is deleted after it, so fixed names such as book.xlsx
     * and copy.xlsx never clash.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File xlsx() throws Exception {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet prices = book.createSheet("Prices");
        // Prices gets Item 0 to Item 19 in column A and r * 10 in column B, so B runs 0, 10, …,
        // 190 and sums to 1900.
        for (int r = 0; r < 20; r++) {
            prices.createRow(r).createCell(0).setCellValue("Item " + r);
            prices.getRow(r).createCell(1).setCellValue(r * 10);
        }
        // Row index 20 holds only the total in column B; no formula evaluator runs here, so the
        // 1900 that the PDF and CSV checks expect has to come from the service.
        prices.createRow(20).createCell(1).setCellFormula("SUM(B1:B20)");
        book.createSheet("Notes").createRow(0).createCell(0).setCellValue("Paid");
        File file = folder.newFile("book.xlsx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        return file;
    }

    /** Binds the service as an app in another process does; the version extra picks the face. */
    private static IBinder bind(String version) {
        Intent intent = new Intent().setClassName("com.tf.thinkdroid", HclService.class.getName());
        if (version != null) {
            intent.putExtra("version", version);
        }
        // create() runs onCreate before onBind; remote hides the local interface, so asInterface
        // returns a proxy rather than the service object.
        return remote(Robolectric.buildService(HclService.class, intent).create().get().onBind(intent));
    }

    @Test
    public void opensAWorkbookNamesItsSheetsAndDrawsAPage() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(bind(null));
        assertTrue(service.initialize());
        // the interface's dpi and split size, which are no page size
        assertEquals(0, service.openDocument(xlsx().getPath(), 1f, 160, 0));
        // Sheet count is 2, but pages are counted separately, because a sheet may span more than
        // one page.
        assertEquals(2, service.getSheetCount());
        int pages = service.getTotalPageNum();
        assertTrue(pages >= 2);
        // getSheetName and getSheetNumOfPage take a page index: page 0 lies on Prices, and the
        // last page, pages - 1, lies on Notes, which is sheet 1.
        assertEquals("Prices", service.getSheetName(0));
        assertEquals("Notes", service.getSheetName(pages - 1));
        assertEquals(1, service.getSheetNumOfPage(pages - 1));
        // The service writes page 0 as an image file into the new folder and returns its path;
        // drawn then checks for any pixel unlike the top-left one.
        Bitmap page = BitmapFactory.decodeFile(service.getPathPageBitmap(600, 800, 0, folder.newFolder("pages").getPath()));
        assertTrue(drawn(page));
        service.closeDocument();

        // After closeDocument the same service is reused: a path that does not exist and a zip
        // holding no workbook both give -10.
        assertEquals(-10, service.openDocument(new File(folder.getRoot(), "gone.xlsx").getPath(), 1f, 160, 0));
        assertEquals(-10, service.openDocument(damaged(folder.getRoot(), "bad.xlsx"), 1f, 160, 0));
    }

    @Test
    public void savesTheOpenWorkbookAsXlsxAndAsPdf() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(bind(null));
        assertTrue(service.initialize());
        assertEquals(0, service.openDocument(xlsx().getPath(), 1f, 160, 0));
        // Kept from the open workbook so the PDF can be checked to have the same number of pages.
        int pages = service.getTotalPageNum();
        File copy = new File(folder.getRoot(), "copy.xlsx");
        // The three saves differ only in their extension; each file is read back below as that
        // format.
        assertTrue(service.saveDocument(copy.getPath()));
        File pdf = new File(folder.getRoot(), "book.pdf");
        assertTrue(service.saveDocument(pdf.getPath()));
        File csv = new File(folder.getRoot(), "book.csv");
        assertTrue(service.saveDocument(csv.getPath()));
        service.closeDocument();

        try (FileInputStream in = new FileInputStream(copy)) {
            XSSFWorkbook book = new XSSFWorkbook(in);
            assertEquals("Notes", book.getSheetName(1));
            // Read with POI, apart from the service: row 7 holds Item 7 and row 19 holds 19 * 10 =
            // 190.
            assertEquals("Item 7", book.getSheet("Prices").getRow(7).getCell(0).getStringCellValue());
            assertEquals(190, book.getSheet("Prices").getRow(19).getCell(1).getNumericCellValue(), 0);
        }
        // Reopening the copy through the service shows that it round-trips, with two sheets and
        // the last page still on Notes.
        assertEquals(0, service.openDocument(copy.getPath(), 1f, 160, 0));
        assertEquals(2, service.getSheetCount());
        assertEquals("Notes", service.getSheetName(service.getTotalPageNum() - 1));
        service.closeDocument();

        assertEquals(pages, new PdfReader(pdf.getPath()).getNumberOfPages());
        String text = pdfText(pdf);
        // Item 7, the total 1900 and Paid from the second sheet must all reach the PDF's text.
        assertTrue(text, text.contains("Item 7") && text.contains("1900") && text.contains("Paid"));
        // The total row has no column A, so its CSV line starts with a comma.
        assertTrue(new String(Files.readAllBytes(csv.toPath()), "UTF-8").contains(",1900"));
    }

    @Test
    public void countsNoPagesBeforeAWorkbookIsOpen() throws Exception {
        IHanOfficeService service = IHanOfficeService.Stub.asInterface(bind(null));
        assertTrue(service.initialize());
        // With no document open, the page count is 0 rather than an error.
        assertEquals(0, service.getTotalPageNum());
    }

    @Test
    public void writesAThumbnailOfTheFirstPage() throws Exception {
        // The thumbnail-only extra makes onBind return the IThumbnail face, which opens the file
        // itself and returns the output path it was given.
        IThumbnail thumbnails = IThumbnail.Stub.asInterface(bind("thumbnail-only"));
        String out = new File(folder.getRoot(), "thumb.png").getPath();
        assertEquals(out, thumbnails.getThumbnail(xlsx().getPath(), out, 100));
        assertTrue(drawn(BitmapFactory.decodeFile(out)));
    }
}
