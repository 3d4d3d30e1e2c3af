/*
 * Robolectric tests that drive CalcEditorActivity as a user would and check the document, the
 * views and the files it writes. Every test starts with open, which prepares shadow storage,
 * launches the editor on a file and pumps the main looper until loading ends. Most use the
 * two-sheet workbook that budget writes with Apache POI. Helpers such as enter, select, run and
 * save then act on the editor, and almost every step idles the main looper so posted work has run
 * before the asserts read the CVSheet, the tabs, toasts or dialogs. Saved output is read back with
 * POI, the project's own xlsx loader or iText.
 */
package com.tf.thinkdroid.calc.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lordedor.pansy3d.R;
import com.seltatec.document.SaveResult;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The editor opens a spreadsheet given as the VIEW intent's data: the cells, the formula's result
 * and one tab for each sheet; picking the second tab shows the second sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcEditorActivityTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so every test can create its
     * own budget.xlsx without clashing with another's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns only once the activity reports allLoaded, so callers can read the document straight
     * away. The wait is bounded: at most 1500 rounds of idle plus a 20 ms sleep, about 30 seconds,
     * after which the final assert fails the test.
     */
    private CalcEditorActivity open(File file) throws Exception {
        // The permissions are granted before the activity is built, so it starts already holding
        // every permission in PermissionUtils.storagePermissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        // Without the mounted state, Environment reports external storage as unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Each registration gives 1 << 20 = 1,048,576 blocks in total and 1 << 19 = 524,288 blocks
        // free and available, so half the storage shows as free.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        // the storage root as the program keeps it from an earlier test
        ShadowStatFs.registerStats(com.tf.thinkdroid.common.util.FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        // The file travels as a file: URI in the intent's data.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // setup() takes the activity through create, start and resume before the test sees it.
        CalcEditorActivity activity = Robolectric.buildActivity(CalcEditorActivity.class, intent)
                .setup().get();
        // allLoaded is checked before each round, so a document that loads during the first idle
        // exits the loop at once.
        for (int i = 0; i < 1500 && !activity.allLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown instanceof android.app.AlertDialog && shown.isShowing()) {
                // a text file asks for its encoding first: the user takes the one offered
                ((android.app.AlertDialog) shown).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // The real sleep lets time pass between idles, so loading work that is not queued on
            // the main looper can progress.
            Thread.sleep(20);
        }
        // One more idle runs anything posted during the last round before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.allLoaded);
        return activity;
    }

    /** Rent 1200 and 350.5 in B1:B2, their SUM in B3, twice it in F1, and a second sheet. */
    private File budget() throws Exception {
        // Cell layout: A1 "Rent", B1 1200, B2 350.5, B3 =SUM(B1:B2), and sheet "Notes" with A1
        // "Second sheet". Row 1 has only column B, so A2 stays empty.
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet budget = wb.createSheet("Budget");
        Row r0 = budget.createRow(0);
        r0.createCell(0).setCellValue("Rent");
        r0.createCell(1).setCellValue(1200);
        budget.createRow(1).createCell(1).setCellValue(350.5);
        // The expected result is 1200 + 350.5 = 1550.5, the value several tests assert.
        budget.createRow(2).createCell(1).setCellFormula("SUM(B1:B2)");
        wb.createSheet("Notes").createRow(0).createCell(0).setCellValue("Second sheet");
        // evaluateAll stores B3's result in the file. F1 is added after this call, so the editor
        // must compute it on its own: 1550.5 × 2 = 3101.
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
        // twice the sum in F1, saved without its result
        r0.createCell(5).setCellFormula("B3*2");
        File file = folder.newFile("budget.xlsx");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        // The stream must be closed before the editor reads the file, or the zip could be
        // incomplete.
        out.close();
        return file;
    }

    @Test
    public void opensAnXlsxWithItsSheetsAndTabs() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // getCellText takes a zero-based row and then column, so (0,0) is A1, (2,1) is B3 and
        // (0,5) is F1.
        assertEquals("Rent", sheet.getCellText(0, 0));
        assertEquals("1550.5", sheet.getCellText(2, 1));
        assertEquals("3101", sheet.getCellText(0, 5));

        TabWidget tabs = activity.getPresenter().tabContainer.getTabWidget();
        // allTabs holds one tab per sheet, here Budget and Notes.
        assertEquals(2, tabs.allTabs.size());
        assertEquals("Notes", tabs.allTabs.get(1).title);
        // The index counts into allTabs. The sheet switch is checked only after an idle, because
        // it happens through posted work.
        tabs.selectTabFromAll(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getDocument().getActiveSheetIndex());
        assertEquals("Second sheet", activity.getDocument().getActiveSheet2().getCellText(0, 0));
        // the action bar's list names it
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void aSheetPickedInTheActionBarListIsDrawnAndItsTabSelected() throws Exception {
        CalcEditorActivity activity = open(budget());
        // Picking navigation item 1 should behave like picking tab 1: the book view draws Notes
        // and the tab widget's selectedTab moves to index 1.
        activity.getActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Notes", activity.getBookView().getActiveSheet().name);
        TabWidget tabs = activity.getPresenter().tabContainer.getTabWidget();
        assertEquals(1, tabs.allTabs.indexOf(tabs.selectedTab));
    }

    @Test
    public void aNumberCellPickedAfterAFormulaCellShowsItsNumber() throws Exception {
        CalcEditorActivity activity = open(budget());
        // B3 holds SUM(B1:B2), B1 the number 1200
        activity.getInputHelper().onCellSelected(activity.getDocument(), 2, 1, 0, true);
        activity.getInputHelper().onCellSelected(activity.getDocument(), 0, 1, 0, true);
        assertEquals("1200", activity.getCellEditor().getText().toString());
    }

    /** Types the text into the cell editor over the cell and commits it as the user's Enter does. */
    private static void enter(CalcEditorActivity activity, int row, int col, String text) {
        // The sheet's active cell is set before the input helper is told, so the document's
        // selection and the editor point at the same cell when the input action commits.
        activity.getDocument().getActiveSheet2().getSelection().setActiveCell(row, col);
        activity.getInputHelper().onCellSelected(activity.getDocument(), row, col, 0, true);
        // The editor is opened before its text is set, so the text goes into the live editor that
        // the input action reads.
        activity.openCellEditor();
        activity.getCellEditor().setText(text);
        activity.executeAction(R.id.calc_act_input_cell_data, null);
        // The idle lets recalculation posted by the commit finish before the caller reads
        // dependent cells.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enteredValueRecalculatesTheSumAndUndoRedoTakeItBack() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // With B1 = 500 the sum in B3 becomes 500 + 350.5 = 850.5.
        enter(activity, 0, 1, "500");
        assertEquals("500", sheet.getCellText(0, 1));
        assertEquals("850.5", sheet.getCellText(2, 1));

        // Undo must restore both the typed value and the sum's result. Redo then brings back 500
        // and 850.5.
        activity.executeAction(R.id.calc_act_undo, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1200", sheet.getCellText(0, 1));
        assertEquals("1550.5", sheet.getCellText(2, 1));
        activity.executeAction(R.id.calc_act_redo, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500", sheet.getCellText(0, 1));
        assertEquals("850.5", sheet.getCellText(2, 1));
    }

    @Test
    public void savesAsXlsxThatOpensAgainWithTheValues() throws Exception {
        CalcEditorActivity activity = open(budget());
        // B2 becomes 100, which the saved file must hold, while B3 keeps its formula text
        // SUM(B1:B2).
        enter(activity, 1, 1, "100");
        // a comment and a merge given in the editor are kept too
        select(activity, 3, 1, 3, 1);
        run(activity, R.id.calc_act_comment);
        select(activity, 4, 0, 5, 1);
        run(activity, R.id.calc_act_merge);
        File dir = folder.newFolder("out");
        CalcAndroidSaveActionDelegator delegator = new CalcAndroidSaveActionDelegator();
        // The code that validateFormat returns for the directory and name is the one then passed
        // to createDocument.
        assertEquals(254, delegator.validateFormat(activity, dir.getPath() + "/", "saved.xlsx"));
        SaveResult result = delegator.createDocument(activity, 254, dir.getPath() + "/", "saved.xlsx", false, true);
        // If the save fails, the exception's text becomes the assertion message.
        assertTrue(String.valueOf(result.exception), result.succeeded);

        // Reading the output with POI checks it independently of the editor's own loader.
        Workbook saved = WorkbookFactory.create(new File(dir, "saved.xlsx"));
        assertEquals(2, saved.getNumberOfSheets());
        assertEquals("Rent", saved.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        assertEquals(100, saved.getSheetAt(0).getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals("SUM(B1:B2)", saved.getSheetAt(0).getRow(2).getCell(1).getCellFormula());
        assertTrue(saved.getSheetAt(0).getCellComment(new org.apache.poi.ss.util.CellAddress(3, 1)) != null);
        assertEquals("A5:B6", saved.getSheetAt(0).getMergedRegion(0).formatAsString());
        // The file is loaded again through the project's xlsx loader. getMergeAt(5,1) asks for B6,
        // not the top-left cell A5, so the lookup must find the merge from any cell inside it.
        CVSheet again = com.tf.calc.filter.xlsx.XlsxLoaderTest.load(java.nio.file.Files.readAllBytes(new File(dir, "saved.xlsx").toPath())).getSheet2(0);
        assertTrue(again.getCommentManager().findComment(3, 1) != null);
        assertTrue(again.mergedCells.getMergeAt(5, 1) != null);
    }

    @Test
    public void saveWritesTheEditedWorkbookOverItsFile() throws Exception {
        File file = budget();
        CalcEditorActivity activity = open(file);
        enter(activity, 1, 1, "100");
        // Setting the modification time to 0 lets the loop below notice when the file has been
        // rewritten.
        file.setLastModified(0);
        activity.executeAction(R.id.calc_menu_save, null);
        File temp = new File(file.getParent(), ".~budget.xlsx.tmp");
        // The loop waits until the file has a new time and the ".~budget.xlsx.tmp" file beside it
        // is gone, bounded by 1500 rounds of 20 ms.
        for (int i = 0; i < 1500 && (file.lastModified() == 0 || temp.exists()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Workbook saved = WorkbookFactory.create(file);
        assertEquals(100, saved.getSheetAt(0).getRow(1).getCell(1).getNumericCellValue(), 0);
        assertEquals("Rent", saved.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
    }

    /** Selects the range on the active sheet, as a drag over the cells does. */
    private static void select(CalcEditorActivity activity, int r1, int c1, int r2, int c2) {
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // The new selection is one range on the active sheet's index. Replacing the selection this
        // way does not move any view.
        sheet.setSelection(new Selection2(sheet.getSheetIndex(), new CellRange[] { new CellRange(r1, c1, r2, c2) }));
    }

    /**
     * Runs an action id through the activity and idles so its posted effects have happened before
     * the caller asserts.
     */
    private static void run(CalcEditorActivity activity, int actionId) {
        activity.executeAction(actionId, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes whatever format code validateFormat returns for the name straight on to
     * createDocument, fails the test if the save fails, and returns the file written in dir.
     */
    private static File save(CalcEditorActivity activity, File dir, String name) throws Exception {
        CalcAndroidSaveActionDelegator delegator = new CalcAndroidSaveActionDelegator();
        SaveResult result = delegator.createDocument(activity, delegator.validateFormat(activity, dir.getPath() + "/", name),
                dir.getPath() + "/", name, false, true);
        assertTrue(String.valueOf(result.exception), result.succeeded);
        return new File(dir, name);
    }

    @Test
    public void boldFontIsDrawnAndKeptWhenSaved() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Only B1 is selected, so B1 must turn bold and B2, just below it, must not.
        select(activity, 0, 1, 0, 1);
        run(activity, R.id.calc_act_font_bold);
        assertTrue(sheet.getFontOf(sheet.getCellFormat(0, 1)).isBold());
        assertFalse(sheet.getFontOf(sheet.getCellFormat(1, 1)).isBold());

        // This save uses an .xls name, so the check goes through POI's reader for that format.
        Workbook saved = WorkbookFactory.create(save(activity, folder.newFolder("bold"), "bold.xls"));
        org.apache.poi.ss.usermodel.Cell cell = saved.getSheetAt(0).getRow(0).getCell(1);
        // POI links a cell to its font through the style's font index.
        assertTrue(saved.getFontAt(cell.getCellStyle().getFontIndex()).getBold());
    }

    @Test
    public void copiedCellIsPastedAndClearedAgain() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // B1:B2 is copied and only D1 is selected as the target. The paste fills D1:D2, the size
        // of what was copied.
        select(activity, 0, 1, 1, 1);
        run(activity, R.id.calc_act_copy);
        select(activity, 0, 3, 0, 3);
        run(activity, R.id.calc_act_paste);
        assertEquals("1200", sheet.getCellText(0, 3));
        assertEquals("350.5", sheet.getCellText(1, 3));

        select(activity, 0, 3, 1, 3);
        // Clearing content leaves both cells blank rather than holding empty text.
        run(activity, R.id.calc_act_clear_content);
        assertTrue(sheet.isBlankAt(0, 3));
        assertTrue(sheet.isBlankAt(1, 3));
    }

    @Test
    public void insertedAndDeletedRowShiftTheSum() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // With row 2 selected, inserting a row moves 350.5 down to B3 and the sum to B4. The sum
        // stays 1550.5, so its range has followed the moved cells.
        select(activity, 1, 0, 1, 0);
        run(activity, R.id.calc_act_insert_row);
        assertTrue(sheet.isBlankAt(1, 1));
        assertEquals("350.5", sheet.getCellText(2, 1));
        assertEquals("1550.5", sheet.getCellText(3, 1));

        // The selection still covers the inserted blank row, so deleting it puts both cells back
        // in place.
        run(activity, R.id.calc_act_delete_row);
        assertEquals("350.5", sheet.getCellText(1, 1));
        assertEquals("1550.5", sheet.getCellText(2, 1));
    }

    @Test
    public void insertedColumnShiftsTheSumWithItsCells() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Inserting at column B shifts B into C, so the sum now sits in C3. Typing 1000 into C1
        // gives 1000 + 350.5 = 1350.5, which proves the formula now refers to C1:C2.
        select(activity, 0, 1, 0, 1);
        run(activity, R.id.calc_act_insert_column);
        assertEquals("1550.5", sheet.getCellText(2, 2));
        enter(activity, 0, 2, "1000");
        assertEquals("1350.5", sheet.getCellText(2, 2));
    }

    @Test
    public void incompleteFormulaIsRefusedWithTheMessage() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // "=SUM(B1:" has no closing range or parenthesis. The cell must stay blank and the general
        // error toast must show.
        enter(activity, 0, 2, "=SUM(B1:");
        assertTrue(sheet.isBlankAt(0, 2));
        assertEquals(activity.getString(R.string.calc_app_information_something_wrong),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The dialog shown last, of the given type. */
    private static <T extends android.app.Dialog> T latestDialog(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /**
     * Depth-first search that checks the view itself and then its children in order. It returns
     * the first ListView found, or null.
     */
    private static android.widget.ListView listIn(android.view.View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.ListView found = listIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sheetsAreAddedRenamedAndDeletedFromTheTabsAndTheSheetList() throws Exception {
        CalcEditorActivity activity = open(budget());
        com.tf.calc.doc.CalcWorkbook book = activity.getCalcBook();
        TabWidget tabs = activity.getPresenter().tabContainer.getTabWidget();
        // Inserting a sheet takes the book from 2 to 3 sheets and adds a matching tab.
        run(activity, R.id.calc_act_tab_insert);
        assertEquals(3, book.getSheetCount());
        assertEquals(3, tabs.allTabs.size());

        // the rename dialog refuses an empty name and takes a new one
        run(activity, R.id.calc_act_rename_sheet);
        android.app.AlertDialog rename = latestDialog(android.app.AlertDialog.class);
        android.widget.EditText field = (android.widget.EditText) rename.findViewById(R.id.calc_field_rename_sheet);
        // An empty name is refused with the invalid-name toast. The later check that the name is
        // not empty shows the sheet kept a name.
        field.setText("");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.calc_msg_invalid_sheet_name),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String before = book.getActiveSheet2().name;
        assertFalse(before.isEmpty());
        run(activity, R.id.calc_act_rename_sheet);
        rename = latestDialog(android.app.AlertDialog.class);
        ((android.widget.EditText) rename.findViewById(R.id.calc_field_rename_sheet)).setText("Plan");
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Plan", book.getActiveSheet2().name);

        // the sheet list names every sheet and shows the one picked
        run(activity, R.id.calc_menu_sheet_list);
        android.app.AlertDialog list = latestDialog(android.app.AlertDialog.class);
        android.widget.ListView names = listIn(list.getWindow().getDecorView());
        assertTrue(names instanceof com.tf.thinkdroid.common.widget.ArrangeableListView);
        // The list has one row per sheet, 3 after the insert.
        assertEquals(3, names.getAdapter().getCount());
        // Clicking position 0 makes sheet 0 active, so the delete below removes that sheet. The
        // final check shows that sheet was Budget.
        names.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getDocument().getActiveSheetIndex());

        // The book and the tab bar both drop to 2 entries.
        run(activity, R.id.calc_act_tab_delete);
        assertEquals(2, book.getSheetCount());
        assertEquals(2, tabs.allTabs.size());
        assertFalse(book.existsSheetName("Budget"));
    }

    @Test
    public void aTabDeletedAfterAHiddenSheetHandsTheSelectionToTheNextTab() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        // Five sheets, each with its own name in A1. Sheet 1 is hidden, so the tab bar shows only
        // A, B, C and D.
        for (String name : new String[] {"A", "Hidden", "B", "C", "D"}) {
            wb.createSheet(name).createRow(0).createCell(0).setCellValue(name);
        }
        wb.setSheetHidden(1, true);
        File file = folder.newFile("tabs.xlsx");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        CalcEditorActivity activity = open(file);
        com.tf.thinkdroid.calc.edit.tab.EditorTabWidget tabs =
                (com.tf.thinkdroid.calc.edit.tab.EditorTabWidget) activity.getPresenter().tabContainer.getTabWidget();
        // the tab bar shows the four visible sheets
        assertEquals(4, tabs.visibleTabs.size());
        assertEquals("A", tabs.visibleTabs.get(0).title);

        // selectTabFromAll counts hidden sheets too, so index 2 is sheet "B", the tab just after
        // the hidden one.
        tabs.selectTabFromAll(2);
        runFrames();
        // The delete asks for confirmation first. Clicking the positive button confirms it, and
        // the selection must then pass to the next visible tab, C.
        tabs.handleMenuAction(R.id.tfcom_sheet_delete);
        latestDialog(android.app.AlertDialog.class).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        runFrames();
        assertEquals("C", tabs.selectedTab.title);
    }

    /** Runs the main looper as frames pass: the tab bar's scroll posts itself each frame for 300 ms. */
    private static void runFrames() {
        for (int i = 0; i < 100; i++) {
            android.os.SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveAsPdfWritesTheSheetToThePickedFile() throws Exception {
        CalcEditorActivity activity = open(budget());
        // The menu action starts a picker. The test skips it and returns its result directly with
        // the same request code, with the full target path in "selected_dir".
        run(activity, R.id.calc_menu_save_as_pdf);
        File pdf = new File(folder.getRoot(), "budget.pdf");
        Intent picked = new Intent().putExtra("selected_dir", pdf.getPath());
        activity.onActivityResult(R.id.calc_menu_save_as_pdf, android.app.Activity.RESULT_OK, picked);
        // the save's task has ended when its message shows (the file may have bytes before that)
        String saved = activity.getString(R.string.msg_saved_to, pdf.getPath());
        // Bounded wait, 1500 rounds of 20 ms, until the saved-to toast for this path appears.
        for (int i = 0; i < 1500 && !saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(pdf.getPath());
        assertTrue(reader.getNumberOfPages() >= 1);
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, 1);
        // Page 1 must contain the label and the computed sum, so the export used calculated
        // results.
        assertTrue(text, text.contains("Rent") && text.contains("1550.5"));
    }

    @Test
    public void printWritesThePagesOfACsvAndStartsThePrintScreen() throws Exception {
        File csv = folder.newFile("list.csv");
        java.io.FileWriter w = new java.io.FileWriter(csv);
        // Three lines of comma-separated text. open clicks through the encoding question that a
        // text file raises.
        w.write("Item,Cost\nRent,1200\nFood,350\n");
        w.close();
        CalcEditorActivity activity = open(csv);
        run(activity, R.id.calc_menu_print);
        // The print screen is started for a result. Only the fact that an intent was sent is
        // checked here.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(started != null);
        // Page images go under the session's transient dir in "image", one subfolder per job. The
        // first page of the first job is calc_0.png.
        File dir = new File(com.tf.common.framework.context.DocumentContext.getDocumentSessionFrom(activity.getDocument())
                .getTransientDir(), "image");
        File page = null;
        // Taken right after the print action, so this is the progress dialog whose closing marks
        // the end of writing.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1500; i++) {
            File[] jobs = dir.listFiles();
            page = jobs == null || jobs.length == 0 ? null : new File(jobs[0], "calc_0.png");
            // the progress dialog goes when the pages are written
            if (page != null && page.length() > 0 && !progress.isShowing()) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Decoding the file proves it is a complete image, not just bytes on disk.
        android.graphics.Bitmap image = android.graphics.BitmapFactory.decodeFile(page.getPath());
        assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
    }

    @Test
    public void functionPickedInTheWizardGoesIntoTheCellAndTakesItsArguments() throws Exception {
        CalcEditorActivity activity = open(budget());
        // The active cell is B5, below the data, where the chosen function will go.
        activity.getDocument().getActiveSheet2().getSelection().setActiveCell(4, 1);
        activity.getInputHelper().onCellSelected(activity.getDocument(), 4, 1, 0, true);
        run(activity, R.id.calc_act_func_wizard);
        org.robolectric.shadows.ShadowActivity.IntentForResult wizardStart = shadowOf(activity).getNextStartedActivityForResult();
        // The wizard is launched for a result, and the request code is kept to hand the result
        // back.
        assertEquals(FunctionWizardActivity.class.getName(), wizardStart.intent.getComponent().getClassName());

        // the user opens the common functions and picks SUM
        FunctionWizardActivity wizard = Robolectric.buildActivity(FunctionWizardActivity.class, wizardStart.intent).setup().get();
        android.widget.ExpandableListView list = wizard.getExpandableListView();
        list.expandGroup(1);
        // Measuring and laying out the list on a 480 × 4000 area creates its rows, so flat
        // positions and views exist for the click below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int flat = -1;
        // Scans the children of group 1 for the first whose map values contain "SUM". The test
        // fails if none is found, because flat stays -1.
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(1); i++) {
            if (String.valueOf(((java.util.Map<?, ?>) list.getExpandableListAdapter().getChild(1, i)).values()).contains("SUM")) {
                // Converts the group and child pair into the list's flat position, which
                // performItemClick expects.
                flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, i));
                break;
            }
        }
        assertTrue(flat >= 0);
        android.view.View row = list.getAdapter().getView(flat, null, list);
        // The click ends the wizard, which returns the chosen function's name in the "name" extra.
        list.performItemClick(row, flat, list.getAdapter().getItemId(flat));
        assertTrue(wizard.isFinishing());
        android.content.Intent picked = shadowOf(wizard).getResultIntent();
        assertEquals("SUM", String.valueOf(picked.getCharSequenceExtra("name")));

        // The result is passed back under the original request code. The editor then starts a
        // "=SUM(" formula for the user to finish.
        activity.onActivityResult(wizardStart.requestCode, android.app.Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        String text = activity.getCellEditor().getText().toString();
        assertTrue(text, text.startsWith("=SUM("));
        activity.getCellEditor().setText("=SUM(B1:B2)");
        // =SUM(B1:B2) committed in B5 gives 1200 + 350.5 = 1550.5.
        run(activity, R.id.calc_act_input_cell_data);
        assertEquals("1550.5", activity.getDocument().getActiveSheet2().getCellText(4, 1));
    }

    @Test
    public void gotoSelectsTheTypedCellAndRefusesAWrongReference() throws Exception {
        CalcEditorActivity activity = open(budget());
        // the user picks Go to in the options menu
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.optionsMenu.performIdentifierAction(R.id.calc_menu_goto, 0));
        android.app.AlertDialog dialog = latestDialog(android.app.AlertDialog.class);
        ((android.widget.EditText) dialog.findViewById(R.id.field_input)).setText("B3");
        // "B3" means row 2, column 1. If the move fails, the latest toast's text becomes the
        // message of the first assert.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Selection2 selection = activity.getDocument().getActiveSheet2().getSelection();
        assertEquals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 2, selection.getActiveRow());
        assertEquals(1, selection.getActiveCol());

        run(activity, R.id.calc_menu_goto);
        dialog = latestDialog(android.app.AlertDialog.class);
        ((android.widget.EditText) dialog.findViewById(R.id.field_input)).setText("B3:");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.calc_msg_invalid_ref), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void insertedColumnIsUndoneAndRedoneWithItsFormulas() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 0, 1, 0, 1);
        run(activity, R.id.calc_act_insert_column);
        // After the insert, B1 is blank and 1200 sits in C1.
        assertTrue(sheet.isBlankAt(0, 1));
        assertEquals("1200", sheet.getCellText(0, 2));

        // Undo moves everything back, including the sum to B3, and leaves C3 blank.
        run(activity, R.id.calc_act_undo);
        assertEquals("1200", sheet.getCellText(0, 1));
        assertEquals("1550.5", sheet.getCellText(2, 1));
        assertTrue(sheet.isBlankAt(2, 2));
        run(activity, R.id.calc_act_redo);
        assertTrue(sheet.isBlankAt(0, 1));
        assertEquals("1200", sheet.getCellText(0, 2));
        // Redo must bring back an actual formula cell in C3, not just its value.
        assertTrue(sheet.getCellValue(2, 2) instanceof com.tf.calc.doc.FormulaCell);

        run(activity, R.id.calc_act_undo);
        assertEquals("1200", sheet.getCellText(0, 1));
        assertTrue(sheet.getCellValue(2, 1) instanceof com.tf.calc.doc.FormulaCell);
        // the restored sum follows a later edit of its cells
        enter(activity, 0, 1, "100");
        assertEquals("450.5", sheet.getCellText(2, 1));
    }

    @Test
    public void enterInTheCellEditorCommitsTheValueAndMovesDown() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 0, 1, 0, 1);
        activity.openCellEditor();
        activity.getCellEditor().setText("500");
        // A bare Enter key-down sent to the editor commits the text, and the active row moves from
        // 0 to 1.
        activity.getCellEditor().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500", sheet.getCellText(0, 1));
        assertEquals("850.5", sheet.getCellText(2, 1));
        assertEquals(1, sheet.getSelection().getActiveRow());
    }

    /** Taps the view twice at (x, y) as a user's double tap does. */
    private static void doubleTap(android.view.View view, float x, float y) {
        // Two down/up pairs at the same spot. Each down starts a new gesture (downTime t, then t +
        // 150), each press lasts 50 ms, and 150 ms separate the two downs. The events go through
        // the view's own touch dispatch and are recycled after use.
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP };
        long[] downs = { t, t, t + 150, t + 150 };
        long[] times = { t, t + 50, t + 150, t + 200 };
        for (int i = 0; i < 4; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(downs[i], times[i], actions[i], x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike enter, this neither selects nor opens anything: it types into the editor that is
     * already open and presses Enter.
     */
    private static void typeAndEnter(CalcEditorActivity activity, String text) {
        activity.getCellEditor().setText(text);
        activity.getCellEditor().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleTappedCellOpensItsInputAndEnterCommitsAValueAndAFormula() throws Exception {
        CalcEditorActivity activity = open(budget());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // the sheet's surface gets its size as the device reports once the screen is shown
        activity.surfaceView.surfaceChanged(activity.surfaceView.getHolder(), 0, 320, 400);
        activity.surfaceView.processEvents();
        com.tf.thinkdroid.calc.view.SheetView view = activity.getBookView().sheetViewBottomRight;
        // Five pixels past the top-left of column 1 and row 0 puts the tap inside B1.
        doubleTap(view, view.layout.columnPixel(1) + 5, view.layout.rowPixel(0) + 5);
        assertEquals(android.view.View.VISIBLE, activity.cellEditTextView.getVisibility());
        assertEquals("1200", activity.getCellEditor().getText().toString());

        typeAndEnter(activity, "500");
        assertEquals("500", sheet.getCellText(0, 1));
        assertEquals("850.5", sheet.getCellText(2, 1));
        assertEquals(1, sheet.getSelection().getActiveRow());
        // the sheet stays where it was while the next cell is in view
        activity.surfaceView.processEvents();
        com.tf.thinkdroid.calc.view.SheetLayout layout = activity.getBookView().layoutState;
        // Both scroll offsets at index 1 are zero, so moving from B1 to B2 did not scroll.
        assertEquals(0, layout.rowScrollOffset[1] + layout.colScrollOffset[1]);
        // With B1 = 500, B2 = B1*2 = 1000 and the sum is 500 + 1000 = 1500.
        typeAndEnter(activity, "=B1*2");
        assertEquals("1000", sheet.getCellText(1, 1));
        assertEquals("1500", sheet.getCellText(2, 1));
        // a cell out of view is brought into it
        activity.getBookView().scrollToCell(80, 1, false);
        activity.surfaceView.processEvents();
        assertTrue(layout.rowScrollOffset[1] > 0);
    }

    @Test
    public void theFormulasButtonOfTheFormulaBarFollowsTheCellText() throws Exception {
        CalcEditorActivity activity = open(budget());
        android.view.View formulas = activity.findViewById(R.id.formulas);
        // The button is enabled for "=B1" and disabled once the text is empty.
        activity.openCellEditor();
        activity.getCellEditor().setText("=B1");
        assertTrue(formulas.isEnabled());
        activity.getCellEditor().setText("");
        assertFalse(formulas.isEnabled());
    }
}
