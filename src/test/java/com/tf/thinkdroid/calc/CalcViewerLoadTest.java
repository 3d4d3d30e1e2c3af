/*
 * Opens generated spreadsheet files in CalcViewerActivity through VIEW intents and checks either
 * the loaded book or the error screen that replaces it. Before each test, storage() grants the
 * storage permissions and sets up mounted storage with registered free space. xlsx() zips a
 * minimal two-sheet workbook (Prices, Notes) with a date style, while POI or plain bytes give the
 * .xls, .csv and unreadable cases. open() drives the main looper until the book has loaded, the
 * activity finishes or an error intent appears. error() reads that intent's message, so a failed
 * load returns null and its reason can still be asserted.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The viewer opens spreadsheet files as the user gets them: formulas saved without results, dates, more
 * than one sheet, and files that cannot be read, which end on the load error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcViewerLoadTest {
    /**
     * Namespace of the SpreadsheetML main schema, shared by the workbook, styles and worksheet
     * parts below.
     */
    private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    /**
     * Namespace for relationship types and for the r:id attribute that links each sheet entry to
     * its part.
     */
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept in a field so that error() can inspect the intents this activity started, both during
     * and after open().
     */
    private CalcViewerActivity activity;

    /**
     * Runs before each test. registerStats gives 1<<20 (1048576) blocks in total, with 1<<19
     * (524288) of them free and available.
     */
    @Before
    public void storage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        // the storage root as the program keeps it from an earlier test
        ShadowStatFs.registerStats(FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** An .xlsx with the two sheets' cells given as sheetData rows, and number format 164 yyyy-mm-dd as style 1. */
    private File xlsx(String name, String rows1, String rows2) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The content-types part only declares xml as a default type; the parts themselves are
            // found through the relationship files written next.
            put(zip, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/></Types>");
            put(zip, "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"" + REL + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
            // The r:id values rId1 and rId2 match the workbook relationships to sheet1.xml and
            // sheet2.xml, so the sheet order is Prices, then Notes.
            put(zip, "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\"><sheets>"
                    + "<sheet name=\"Prices\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Notes\" sheetId=\"2\" r:id=\"rId2\"/></sheets></workbook>");
            put(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
                    + "<Relationship Id=\"rId2\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet2.xml\"/>"
                    + "<Relationship Id=\"rId3\" Type=\"" + REL + "/styles\" Target=\"styles.xml\"/></Relationships>");
            // cellXfs entry 0 is the plain style and entry 1 applies custom format 164, so a cell
            // with s="1" shows as a date. The hyphens in the format code are backslash-escaped as
            // literal characters.
            put(zip, "xl/styles.xml", "<?xml version=\"1.0\"?><styleSheet xmlns=\"" + MAIN + "\">"
                    + "<numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"yyyy\\-mm\\-dd\"/></numFmts>"
                    + "<cellXfs count=\"2\"><xf numFmtId=\"0\"/><xf numFmtId=\"164\" applyNumberFormat=\"1\"/></cellXfs></styleSheet>");
            // The caller's row markup goes inside sheetData unchanged; an empty string gives a
            // sheet with no cells.
            put(zip, "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + MAIN + "\"><sheetData>"
                    + rows1 + "</sheetData></worksheet>");
            put(zip, "xl/worksheets/sheet2.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + MAIN + "\"><sheetData>"
                    + rows2 + "</sheetData></worksheet>");
        }
        return file;
    }

    /**
     * Writes one entry as UTF-8 bytes; each entry is closed before the next putNextEntry starts a
     * new one.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** Opens the file in the viewer and lets it load; the book, or null where the load failed. */
    private CVDocument open(File file) throws Exception {
        activity = Robolectric.buildActivity(CalcViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)))
                .setup().get();
        // The loop stops at the first of these: the book has loaded, the activity is finishing, an
        // error screen was started, or 1500 rounds of 20 ms (about 30 s) have passed.
        for (int i = 0; i < 1500 && !activity.allLoaded && !activity.isFinishing() && error() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Any outcome other than a finished load gives null. Callers pass error() as the assertion
        // message so that a failure shows the reason.
        return activity.allLoaded ? activity.getDocument() : null;
    }

    /** The message of the error screen the viewer started, or null. */
    private String error() {
        // peek leaves the intent in the queue, so error() can be called on every round of the wait
        // loop and again in the assertions.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && "com.tf.intent.action.ERROR".equals(next.getAction()) ? next.getStringExtra("message") : null;
    }

    @Test
    public void anEmptyCachedValueKeepsTheRestOfTheBook() throws Exception {
        // A1 holds a formula with an empty <v>. B1 (row 0, column 1) and the whole Notes sheet
        // must still load.
        CVDocument book = open(xlsx("empty.xlsx", "<row r=\"1\"><c r=\"A1\"><f>1+1</f><v></v></c><c r=\"B1\"><v>5</v></c></row>",
                "<row r=\"1\"><c r=\"A1\"><v>7</v></c></row>"));
        assertNotNull(error(), book);
        assertEquals(2, book.getSheetCount());
        assertEquals("5", book.getSheet2(0).getCellText(0, 1));
        assertEquals("7", book.getSheet2(1).getCellText(0, 0));
    }

    @Test
    public void aFormulaWithoutAResultIsCalculatedOnLoad() throws Exception {
        // B1 and C1 have formulas and no <v>, so their values must come from calculation. With A1
        // = 21 and Notes!A1 = 4, A1*2 gives 42 and SUM(A1,Notes!A1) gives 25; the second formula
        // reads across sheets.
        CVDocument book = open(xlsx("sum.xlsx", "<row r=\"1\"><c r=\"A1\"><v>21</v></c><c r=\"B1\"><f>A1*2</f></c>"
                + "<c r=\"C1\"><f>SUM(A1,Notes!A1)</f></c></row>", "<row r=\"1\"><c r=\"A1\"><v>4</v></c></row>"));
        assertNotNull(error(), book);
        assertEquals("42", book.getSheet2(0).getCellText(0, 1));
        assertEquals("25", book.getSheet2(0).getCellText(0, 2));
    }

    @Test
    public void aDateFormatDrawsTheDateInBothFileFormats() throws Exception {
        // Serial 45366 under style 1 must read as 2024-03-15, the value the assertion expects; the
        // second sheet is left empty.
        CVDocument book = open(xlsx("date.xlsx", "<row r=\"1\"><c r=\"A1\" s=\"1\"><v>45366</v></c></row>", ""));
        assertNotNull(error(), book);
        assertEquals("2024-03-15", book.getSheet2(0).getCellText(0, 0));

        // The same serial and date format are written as a binary .xls through POI, so both file
        // formats must give the same text.
        HSSFWorkbook poi = new HSSFWorkbook();
        HSSFCellStyle date = poi.createCellStyle();
        date.setDataFormat(poi.createDataFormat().getFormat("yyyy-mm-dd"));
        org.apache.poi.ss.usermodel.Cell cell = poi.createSheet("Days").createRow(0).createCell(0);
        cell.setCellValue(45366);
        cell.setCellStyle(date);
        File xls = folder.newFile("date.xls");
        try (FileOutputStream out = new FileOutputStream(xls)) {
            poi.write(out);
        }
        book = open(xls);
        assertNotNull(error(), book);
        assertEquals("2024-03-15", book.getSheet2(0).getCellText(0, 0));
    }

    @Test
    public void aCsvFieldIsANumberOnlyWhereAllOfItIsOne() throws Exception {
        // Row 1 holds a whole number, 12; row 2 holds 2024-03-15, which is not wholly a number and
        // must keep its text as written.
        File csv = folder.newFile("towns.csv");
        try (FileOutputStream out = new FileOutputStream(csv)) {
            out.write("Oslo,12\nDay,2024-03-15\n".getBytes("UTF-8"));
        }
        activity = Robolectric.buildActivity(CalcViewerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(csv)))
                .setup().get();
        // Unlike open(), this loop also clicks the positive button of any encoding dialog that is
        // showing, on each round, until the book has loaded.
        for (int i = 0; i < 1500 && !activity.allLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // the user takes the encoding the import offers
            android.app.AlertDialog encoding = ShadowAlertDialog.getLatestAlertDialog();
            if (encoding != null && encoding.isShowing()) {
                encoding.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        CVDocument book = activity.getDocument();
        assertEquals("12", book.getSheet2(0).getCellText(0, 1));
        assertEquals("2024-03-15", book.getSheet2(0).getCellText(1, 1));
    }

    @Test
    public void aBookTheFilterCannotReadShowsTheLoadError() throws Exception {
        // The archive itself opens, but workbook.xml stops partway through a tag, so its XML
        // cannot be parsed.
        File broken = folder.newFile("broken.xlsx");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            put(zip, "[Content_Types].xml", "<Types/>");
            put(zip, "xl/workbook.xml", "<workbook><sheets><sheet");
        }
        assertNull(open(broken));
        // A zip the filter cannot read ends on the error screen with msg_failed_to_open.
        assertEquals(activity.getString(R.string.msg_failed_to_open), error());
    }

    @Test
    public void aTextFileNamedLikeAWorkbookIsReportedAsDamaged() throws Exception {
        // Plain text under an .xlsx name is not a zip at all, and the test expects the other
        // message, msg_invalid_format.
        File text = folder.newFile("notes.xlsx");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("just some words\n".getBytes("UTF-8"));
        }
        assertNull(open(text));
        assertEquals(activity.getString(R.string.msg_invalid_format), error());
    }
}
