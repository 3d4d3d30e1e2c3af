/*
 * Drives CalcEditorActivity's editing actions on a small workbook opened through a VIEW intent,
 * then checks the sheet's cells, formats, merges, protection and links. fruit() writes the Fruit
 * sheet with POI. open() grants permissions, prepares storage, starts the editor, waits until it
 * has loaded and sizes its surface. Tests set the active CVSheet's selection directly with
 * select() and fire actions by id through run(), which idles the main looper after each one.
 * Dialogs the actions open are answered through Robolectric's shadows, and waitFor() covers work
 * that ends on other threads. Row and column indices are zero-based, so (1, 0) is A2.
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
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.FindController;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.apache.poi.ss.usermodel.Row;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The editor's actions on a workbook opened as a VIEW intent: sorting, the auto filter's list,
 * find and replace.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcEditorActionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A header row (Fruit, Qty) over pear 3, apple 1, fig 2. */
    private File fruit() throws Exception {
        // XSSFWorkbook writes the .xlsx format, so the editor loads the file through its xlsx
        // path.
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Fruit");
        Object[][] rows = { { "Fruit", "Qty" }, { "pear", 3 }, { "apple", 1 }, { "fig", 2 } };
        for (int r = 0; r < rows.length; r++) {
            Row row = sheet.createRow(r);
            row.createCell(0).setCellValue((String) rows[r][0]);
            // Only the header's Qty is a string; the quantities are written as numeric cells, so
            // later sorts and fills work on numbers.
            if (rows[r][1] instanceof String) {
                row.createCell(1).setCellValue((String) rows[r][1]);
            } else {
                row.createCell(1).setCellValue((Integer) rows[r][1]);
            }
        }
        File file = folder.newFile("fruit.xlsx");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        return file;
    }

    private CalcEditorActivity open(File file) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Free-space figures are registered both for the storage directory and for the root path
        // FileUtils reports: 1<<20 blocks in total, with 1<<19 free and available.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(com.tf.thinkdroid.common.util.FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        CalcEditorActivity activity = Robolectric.buildActivity(CalcEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // A final copy for the lambda below, which can only capture effectively final locals.
        final CalcEditorActivity editor = activity;
        waitFor(() -> editor.allLoaded);
        showSurface(activity);
        return activity;
    }

    /** The sheet's surface is ready, as the device reports once the screen is shown: the sheet lays out its panes. */
    private static void showSurface(CalcEditorActivity activity) {
        com.tf.thinkdroid.calc.view.SurfaceBookView surface = activity.surfaceView;
        // A 320 by 400 surface is reported. processEvents then runs, on the test thread, the
        // queued events the drawing thread would otherwise handle, and the idle runs whatever they
        // posted to the main looper.
        surface.surfaceChanged(surface.getHolder(), 0, 320, 400);
        surface.processEvents();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the editor's worker threads run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds of 20 ms, about 30 s. The extra idle after the loop runs messages
        // posted by the step that met the condition. The assertion fails the test if time ran out
        // first.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static void select(CalcEditorActivity activity, int r1, int c1, int r2, int c2) {
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Replaces the whole selection with one range; r1,c1 to r2,c2 are zero-based and
        // inclusive.
        sheet.setSelection(new Selection2(sheet.getSheetIndex(), new CellRange[] { new CellRange(r1, c1, r2, c2) }));
    }

    private static void run(CalcEditorActivity activity, int actionId) {
        activity.executeAction(actionId, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String column(CVSheet sheet, int col) {
        // Rows 1 to 3 of a column joined by commas, for example "pear,apple,fig" for column 0
        // before any change: the three data rows under the header.
        return sheet.getCellText(1, col) + "," + sheet.getCellText(2, col) + "," + sheet.getCellText(3, col);
    }

    @Test
    public void sortsAscendingAndTheFilterListSortsDescendingWithUndo() throws Exception {
        CalcEditorActivity activity = open(fruit());
        final CVSheet sheet = activity.getDocument().getActiveSheet2();
        // B2:B4 holds 3, 1, 2. Sorting only that range ascending gives 1, 2, 3 and leaves column A
        // as it was.
        select(activity, 1, 1, 3, 1);
        run(activity, R.id.calc_act_sort_vertical_asc);
        assertEquals("1,2,3", column(sheet, 1));

        select(activity, 0, 0, 0, 0);
        // Turns on the auto filter with A1 selected before the filter list is driven directly.
        run(activity, R.id.calc_act_auto_filter);
        // Instead of tapping the header's drop-down, the test sets the column the list acts on.
        // Option 1 is the entry the test expects to sort descending: pear, fig, apple.
        activity.documentHolder = sheet.dataSource.getColumnAt(0);
        activity.onSelectOption(1, 1);
        // Waits until fig reaches A3, the row it takes after the descending sort.
        waitFor(() -> "fig".equals(sheet.getCellText(2, 0)));
        assertEquals("pear,fig,apple", column(sheet, 0));

        // Undo restores pear, apple, fig, the order before the filter's sort; the earlier sort of
        // column B never moved column A.
        run(activity, R.id.calc_act_undo);
        assertEquals("pear,apple,fig", column(sheet, 0));
    }

    @Test
    public void filterListShowsOnlyTheRowsOfThePickedValue() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 0, 0, 0, 0);
        run(activity, R.id.calc_act_auto_filter);
        activity.documentHolder = sheet.dataSource.getColumnAt(0);
        // The filter list's unique values. Their order is not assumed, so fig's index is looked
        // up.
        Object[] values = activity.documentHolder.getUniqueValues().items;
        int fig = -1;
        for (int i = 0; i < values.length; i++) {
            if ("fig".equals(values[i].toString())) {
                fig = i;
            }
        }
        // The test takes the value entries to start at option 3, so fig's entry is 3 plus its
        // index.
        activity.onSelectOption(3 + fig, 3 + fig);
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows holding fig stay shown: pear (row 1) and apple (row 2) are hidden, while fig
        // (row 3) and the header (row 0) remain.
        assertTrue(sheet.isRowHidden(1));
        assertTrue(sheet.isRowHidden(2));
        assertFalse(sheet.isRowHidden(3));
        assertFalse(sheet.isRowHidden(0));
    }

    @Test
    public void findsAndReplacesAWordAndReportsAnAbsentOne() throws Exception {
        final CalcEditorActivity activity = open(fruit());
        final CVSheet sheet = activity.getDocument().getActiveSheet2();
        // The replace menu opens the finder. searchController is then used as a ReplaceController,
        // which the cast below requires.
        run(activity, R.id.calc_menu_replace);
        FindController finder = activity.searchController;
        finder.onKeywordChange("apple");
        finder.onNext();
        // apple is in A3, row index 2; the search is done once that cell is active.
        waitFor(() -> sheet.getSelection().getActiveRow() == 2);
        // Replace acts on the found cell, turning A3 into plum; the test waits for it since it
        // finishes later.
        finder.onReplaceKeywordChange("plum");
        ((ReplaceController) finder).onReplace();
        waitFor(() -> "plum".equals(sheet.getCellText(2, 0)));

        finder.onKeywordChange("kiwi");
        // Next does nothing while the last search thread has not yet handed back its result; it is
        // tried again until the not-found message shows (the search's thread is then cleared), and
        // not once more after it, so that no search thread outlives the test.
        String notFound = activity.getString(R.string.MSG_NOT_FOUND);
        // The wait is bounded at 1500 rounds of 20 ms, about 30 s.
        for (int i = 0; i < 1500 && !notFound.equals(ShadowToast.getTextOfLatestToast()); i++) {
            finder.onNext();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchClosedWhileItRunsLeavesTheNextSearchWorking() throws Exception {
        final CalcEditorActivity activity = open(fruit());
        final CVSheet sheet = activity.getDocument().getActiveSheet2();
        run(activity, R.id.calc_menu_replace);
        FindController finder = activity.searchController;
        // fig is in A4. Its search is started and then closed before it can hand back a result.
        finder.onKeywordChange("fig");
        finder.onNext();
        // the user closes the finder before the search hands back its result
        finder.onClose();
        finder.onKeywordChange("apple");
        // Next is tried again until the closed search's result has been dropped
        for (int i = 0; i < 500 && sheet.getSelection().getActiveRow() != 2; i++) {
            // Each round retries Next for apple, for up to 500 rounds of 20 ms, until A3 (row 2)
            // becomes the active cell.
            finder.onNext();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, sheet.getSelection().getActiveRow());
    }

    /** Types the text into the cell and commits it, as the user's Enter does. */
    private static void enter(CalcEditorActivity activity, int row, int col, String text) {
        // Moves the active cell, tells the input helper about it, opens the cell editor and sets
        // its text. The input_cell_data action then commits that text to the cell.
        activity.getDocument().getActiveSheet2().getSelection().setActiveCell(row, col);
        activity.getInputHelper().onCellSelected(activity.getDocument(), row, col, 0, true);
        activity.openCellEditor();
        activity.getCellEditor().setText(text);
        activity.executeAction(R.id.calc_act_input_cell_data, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the fill handle of the source range down to the last row, as the sheet view does on release. */
    private static boolean fillDown(CalcEditorActivity activity, int col, int sourceEnd, int lastRow) {
        // The source is rows 0 to sourceEnd of the column, selected before the autofill action
        // starts.
        select(activity, 0, col, sourceEnd, col);
        run(activity, R.id.calc_act_autofill);
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // duplicate() keeps the source range, since the next select() replaces the sheet's
        // selection.
        Selection2 source = sheet.getSelection().duplicate();
        select(activity, 0, col, lastRow, col);
        // autoFill gets the row and column the handle was released on, plus the source range, and
        // returns whether the fill was done.
        return CellEditHelper.autoFill(lastRow, col, source, activity);
    }

    @Test
    public void fillsNumberAndWeekdaySeriesAndMergesAndUnmerges() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // D1 = 1 and D2 = 2, filled down to row 4 (D5), continue the step of 1 as 3, 4, 5.
        enter(activity, 0, 3, "1");
        enter(activity, 1, 3, "2");
        assertTrue(fillDown(activity, 3, 1, 4));
        assertEquals("3,4,5", sheet.getCellText(2, 3) + "," + sheet.getCellText(3, 3) + "," + sheet.getCellText(4, 3));
        // A single Mon in E1, filled down to E3, gives the following weekdays, Tue and Wed.
        enter(activity, 0, 4, "Mon");
        assertTrue(fillDown(activity, 4, 0, 2));
        assertEquals("Tue", sheet.getCellText(1, 4));
        assertEquals("Wed", sheet.getCellText(2, 4));

        // A7:C7 is merged, then the same action on the merged range splits it; getMergeAt on B7
        // finds the merge first and none after.
        select(activity, 6, 0, 6, 2);
        run(activity, R.id.calc_act_merge);
        assertTrue(sheet.mergedCells.getMergeAt(6, 1) != null);
        run(activity, R.id.calc_act_merge);
        assertTrue(sheet.mergedCells.getMergeAt(6, 1) == null);
    }

    @Test
    public void undoingAFillHandleDraggedBackKeepsTheBooksSheetsAndItsCells() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // D1:D4 get 1 to 4 through the cell editor.
        for (int row = 0; row < 4; row++) {
            enter(activity, row, 3, String.valueOf(row + 1));
        }
        // the fill handle of D1:D4 dragged back up to D2, then undone
        select(activity, 0, 3, 3, 3);
        run(activity, R.id.calc_act_autofill);
        Selection2 source = sheet.getSelection().duplicate();
        select(activity, 0, 3, 1, 3);
        // Releasing the handle at row 1 pulls the fill back from D1:D4 to D1:D2.
        assertTrue(CellEditHelper.autoFill(1, 3, source, activity));
        // After undo the book still has its one sheet at index 0, and D1:D4 read 1, 2, 3, 4 again.
        run(activity, R.id.calc_act_undo);
        assertEquals(1, activity.getDocument().getSheetCount());
        assertEquals(0, sheet.getSheetIndex());
        assertEquals("1,2,3,4", sheet.getCellText(0, 3) + "," + sheet.getCellText(1, 3) + "," + sheet.getCellText(2, 3) + "," + sheet.getCellText(3, 3));
    }

    @Test
    public void aMergedBlockIsNotFilledOverPartOfAnotherMerge() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // D1 gets 1, and D1:D2 is merged to serve as the fill source.
        enter(activity, 0, 3, "1");
        select(activity, 0, 3, 1, 3);
        run(activity, R.id.calc_act_merge);
        // D5:D7 merged: filling the merged D1:D2 down to D6 would cover only its upper part
        select(activity, 4, 3, 6, 3);
        run(activity, R.id.calc_act_merge);
        // autoFill reports false and writes nothing: D3 stays blank and the D5:D7 merge keeps its
        // end row 6.
        assertFalse(fillDown(activity, 3, 1, 5));
        assertTrue(sheet.isBlankAt(2, 3));
        assertEquals(6, sheet.mergedCells.getMergeAt(4, 3).endRow);
    }

    @Test
    public void freezesZoomsHidesAndShowsARowAndAddsAComment() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 1, 1, 1, 1);
        // Freeze panes at B2; the same action a second time removes the frozen ranges.
        run(activity, R.id.calc_act_freeze_panes);
        assertTrue(sheet.getHasFrozenRanges());
        run(activity, R.id.calc_act_freeze_panes);
        assertFalse(sheet.getHasFrozenRanges());

        run(activity, R.id.calc_menu_zoom);
        android.app.AlertDialog zoom = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int[] levels = activity.getResources().getIntArray(R.array.zoomLevels);
        // Item 1 of the zoom dialog applies levels[1]. The sheet keeps zoom as a fraction of 100,
        // so a level of 150 would read as 1.5.
        shadowOf(zoom).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(levels[1] / 100f, sheet.getZoom(), 0.001f);

        select(activity, 2, 0, 2, 0);
        run(activity, R.id.calc_act_hide_row);
        assertTrue(sheet.isRowHidden(2));
        // Unhide works on a selection from row 1 to row 3 that spans the hidden row 2.
        select(activity, 1, 0, 3, 0);
        run(activity, R.id.calc_act_unhide_row);
        assertFalse(sheet.isRowHidden(2));

        select(activity, 3, 1, 3, 1);
        // Adds a comment on B4 (row 3); the comment manager must then list one.
        run(activity, R.id.calc_act_comment);
        assertTrue(sheet.getCommentManager().commentIterator().hasNext());
        run(activity, R.id.calc_act_show_hide_all_comments);
        com.tf.cvcalc.doc.CommentInfo2 comment = (com.tf.cvcalc.doc.CommentInfo2) sheet.getCommentManager().commentIterator().next();
        assertEquals(3, comment.row);
        // shown when the policy is "2" (show all comments), hidden otherwise
        assertEquals(!"2".equals(com.tf.thinkdroid.calc.CalcPreferences.getCommentPolicy(activity)), comment.shape.isHidden());
    }

    /**
     * Overload of run that passes a selected value to the action through TFAction.Extras.
     */
    private static void run(CalcEditorActivity activity, int actionId, Object selected) {
        com.tf.thinkdroid.common.app.TFAction.Extras extras = new com.tf.thinkdroid.common.app.TFAction.Extras();
        com.tf.thinkdroid.common.app.TFAction.setExtraSelected(extras, selected);
        activity.executeAction(actionId, extras);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void formatsACellsNumberFontAlignmentBordersAndFill() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 1, 1, 1, 1);
        // The currency action opens a dialog whose spinners set decimal places and symbol. The
        // symbol's position is looked up in FormatPresets.BUILT_IN_FORMATS, not fixed.
        run(activity, R.id.calc_act_num_currency);
        android.app.AlertDialog currency = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the user picks two decimal places and the dollar sign
        ((android.widget.Spinner) currency.findViewById(R.id.calc_spin_decimal_places)).setSelection(2);
        ((android.widget.Spinner) currency.findViewById(R.id.calc_spin_symbol)).setSelection(
                java.util.Arrays.asList(com.tf.spreadsheet.doc.format.FormatPresets.BUILT_IN_FORMATS).indexOf("[$$-409]"));
        // OK applies the format to B2, so its 3 reads as $3.00.
        currency.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getCellText(1, 1), "$3.00".equals(sheet.getCellText(1, 1)));

        // The font size is passed as text, and colors as ARGB ints: red for the font and green for
        // the background.
        run(activity, R.id.calc_act_font_size, "20");
        run(activity, R.id.calc_act_font_color, 0xFFFF0000);
        run(activity, R.id.calc_act_align_middle);
        run(activity, R.id.calc_act_border_all);
        run(activity, R.id.calc_act_pattern_bg, 0xFF00FF00);
        com.tf.spreadsheet.doc.format.CellFormat format = sheet.getCellFormatAt(1, 1);
        // B3 is left untouched and serves as the baseline for font color and borders.
        com.tf.spreadsheet.doc.format.CellFormat plain = sheet.getCellFormatAt(2, 1);
        assertEquals(20f, sheet.getFontOf(format).fontSize, 0);
        assertTrue(sheet.getFontOf(format).color != sheet.getFontOf(plain).color);
        // Only the horizontal alignment bits are compared; align_middle must center B2
        // horizontally.
        assertEquals(com.tf.spreadsheet.doc.format.AlignmentValues.ALIGN_HCENTER,
                format.flags & com.tf.spreadsheet.doc.format.AlignmentValues.ALIGN_H_MASK);
        assertTrue(format.hasBorders());
        // a solid fill (pattern 1), as the grid renderer paints it
        assertEquals(1, format.fillGreen);
        assertFalse(plain.hasBorders());
    }

    /** The OK button of the latest dialog after typing the text into its first text field. */
    private static void answer(String text) {
        // Takes the latest dialog, fills the first EditText found depth-first in its window,
        // clicks OK and idles so the answer takes effect.
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree. It returns the first EditText met, or null when there
     * is none.
     */
    private static android.widget.EditText findEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void protectsASheetWithAPasswordAndUnprotectsItOnlyWithThatPassword() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // the protection options: every permission off, a password asked for
        com.tf.thinkdroid.common.app.ActionParams options = new com.tf.thinkdroid.common.app.ActionParams();
        // Keys 0 to 10 are the permission switches, key 11 asks for a password and key 12 holds
        // the password text.
        for (int i = 0; i <= 10; i++) {
            options.put(String.valueOf(i), Boolean.FALSE);
        }
        options.put("11", Boolean.TRUE);
        options.put("12", "secret");
        activity.executeAction(R.id.action_protect_sheet, options);
        shadowOf(Looper.getMainLooper()).idle();
        // The password dialog that follows is answered with the same secret before the sheet
        // counts as protected.
        answer("secret");
        assertTrue(sheet.selectionModel.isProtected());

        select(activity, 1, 0, 1, 0);
        // Clearing A2 on the protected sheet leaves pear in place.
        run(activity, R.id.calc_act_clear_content);
        assertEquals("pear", sheet.getCellText(1, 0));

        // The protection action asks for the password. A wrong answer keeps the sheet protected;
        // the right one lifts the protection.
        run(activity, R.id.calc_act_sheet_protection);
        answer("wrong");
        assertTrue(sheet.selectionModel.isProtected());
        answer("secret");
        assertFalse(sheet.selectionModel.isProtected());
    }

    @Test
    public void protectsASheetWithoutAPasswordWithTheChosenPermissions() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // no password asked for; only selecting cells (key "10", flag 0x01) allowed
        com.tf.thinkdroid.common.app.ActionParams options = new com.tf.thinkdroid.common.app.ActionParams();
        for (int i = 0; i <= 10; i++) {
            options.put(String.valueOf(i), Boolean.valueOf(i == 10));
        }
        options.put("11", Boolean.FALSE);
        activity.executeAction(R.id.action_protect_sheet, options);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.selectionModel.isProtected());
        // options holds only the allowed bits, so with only key 10 set it equals 0x01.
        assertEquals(0x01, sheet.selectionModel.options);
    }

    @Test
    public void insertsAHyperlinkOnACellWithTheLinkFontAndRemovesIt() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // A2 gets the address typed into the dialog's address field.
        select(activity, 1, 0, 1, 0);
        run(activity, R.id.calc_act_insert_hyperlink);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.address)).setText("http://example.com/pear");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The link is kept in the sheet's commentList at its cell, with the address in formulaRef.
        // The text stays, the font gains an underline, and A3 gets no link.
        com.tf.cvcalc.doc.CellComment link = sheet.commentList.findAt(1, 0);
        assertEquals("http://example.com/pear", link.formulaRef);
        assertEquals("pear", sheet.getCellText(1, 0));
        assertTrue(sheet.getFontOf(sheet.getCellFormatAt(1, 0)).getUnderline() != 0);
        assertTrue(sheet.commentList.findAt(2, 0) == null);

        // the cell's context menu offers Open hyperlink on the link; it starts a browser on the URL
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser activity for VIEW on that address, so the intent started by Open
        // hyperlink has somewhere to resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/pear")), browser);
        com.tf.thinkdroid.common.app.ActionParams press = new com.tf.thinkdroid.common.app.ActionParams();
        // The press at (40, 40) is expected to land on A2 in the 320 by 400 layout;
        // performAction(2) opens the cell's context menu there.
        press.put("pressedX", 40);
        press.put("pressedY", 40);
        activity.getPresenter().performAction(2, press);
        shadowOf(Looper.getMainLooper()).idle();
        // shownMenu is the context menu currently showing; its item is clicked directly through
        // the popup's content view.
        com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu.shownMenu.popupWindow
                .getContentView().findViewById(R.id.calc_act_open_hyperlink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Open hyperlink starts a VIEW intent whose data is the cell's address.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/pear", view.getDataString());

        // and Remove hyperlink; it takes the link and its font off, the text stays
        activity.getPresenter().performAction(2, press);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View remove = com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu.shownMenu.popupWindow
                .getContentView().findViewById(R.id.calc_act_remove_hyperlink);
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.commentList.findAt(1, 0) == null);
        assertEquals("pear", sheet.getCellText(1, 0));
        assertEquals(0, sheet.getFontOf(sheet.getCellFormatAt(1, 0)).getUnderline());
    }

    @Test
    public void aHyperlinkSetInTheEditorIsSavedAsXlsxAndOpensAgainAsTheSameLink() throws Exception {
        // the workbook holds a link to a place in the book on fig (A4)
        File file = fruit();
        // The file is read back with POI, given a DOCUMENT link on A4 to 'Fruit'!B4, and written
        // over itself before the editor opens it.
        XSSFWorkbook wb = new XSSFWorkbook(new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(file.toPath())));
        org.apache.poi.ss.usermodel.Hyperlink place = wb.getCreationHelper().createHyperlink(org.apache.poi.common.usermodel.HyperlinkType.DOCUMENT);
        place.setAddress("'Fruit'!B4");
        wb.getSheetAt(0).getRow(3).getCell(0).setHyperlink(place);
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();

        CalcEditorActivity activity = open(file);
        // For a link to a place in the book, the editor keeps the target in description rather
        // than in formulaRef.
        assertEquals("'Fruit'!B4", activity.getDocument().getActiveSheet2().commentList.findAt(3, 0).description);
        select(activity, 1, 0, 1, 0);
        run(activity, R.id.calc_act_insert_hyperlink);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.address)).setText("http://example.com/pear");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(folder.newFolder("out"), "links.xlsx");
        CalcAndroidSaveActionDelegator delegator = new CalcAndroidSaveActionDelegator();
        // The save delegator writes the book as links.xlsx in a new out folder and must report
        // success.
        assertTrue(delegator.createDocument(activity, 254, saved.getParent() + "/", saved.getName(), false, true).succeeded);

        // The saved file is checked twice: loaded again by the program's own xlsx loader, and read
        // with POI. Both must keep the web link on A2 and the in-book link on A4.
        CVSheet again = com.tf.calc.filter.xlsx.XlsxLoaderTest.load(java.nio.file.Files.readAllBytes(saved.toPath())).getSheet2(0);
        assertEquals("http://example.com/pear", again.commentList.findAt(1, 0).formulaRef);
        assertEquals("'Fruit'!B4", again.commentList.findAt(3, 0).description);
        assertTrue(again.commentList.findAt(2, 0) == null);
        try (XSSFWorkbook poi = new XSSFWorkbook(new java.io.FileInputStream(saved))) {
            assertEquals("http://example.com/pear", poi.getSheetAt(0).getRow(1).getCell(0).getHyperlink().getAddress());
            assertEquals("'Fruit'!B4", poi.getSheetAt(0).getRow(3).getCell(0).getHyperlink().getAddress());
        }
    }

    @Test
    public void cutsARangeAndPastesItElsewhere() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // A2:B3 is cut and pasted at D6, so pear lands in D6 and apple's 1 from B3 in E7.
        select(activity, 1, 0, 2, 1);
        run(activity, R.id.calc_act_cut);
        select(activity, 5, 3, 5, 3);
        run(activity, R.id.calc_act_paste);
        assertEquals("pear", sheet.getCellText(5, 3));
        assertEquals("1", sheet.getCellText(6, 4));
        // the cut cells are empty now, the rest stays
        assertTrue(sheet.isBlankAt(1, 0));
        assertTrue(sheet.isBlankAt(2, 1));
        assertEquals("fig", sheet.getCellText(3, 0));
    }

    @Test
    public void insertsAndDeletesAColumnAndShiftsCellsDownAndUp() throws Exception {
        CalcEditorActivity activity = open(fruit());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(activity, 0, 1, 0, 1);
        // A column inserted at B leaves B1 blank and moves Qty to C1; deleting that column brings
        // Qty back to B1.
        run(activity, R.id.calc_act_insert_column);
        assertTrue(sheet.isBlankAt(0, 1));
        assertEquals("Qty", sheet.getCellText(0, 2));
        run(activity, R.id.calc_act_delete_column);
        assertEquals("Qty", sheet.getCellText(0, 1));

        // the cells dialogs: shift the cells down, then up again
        select(activity, 1, 0, 1, 0);
        run(activity, R.id.calc_act_insert_cells);
        // Item 1 of the insert-cells dialog shifts the cells down: A2 becomes blank and pear and
        // apple move to A3 and A4. B2 keeps 3, so only column A moved.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(",pear,apple", sheet.getCellText(1, 0) + "," + sheet.getCellText(2, 0) + "," + sheet.getCellText(3, 0));
        assertEquals("3", sheet.getCellText(1, 1));
        run(activity, R.id.calc_act_delete_cells);
        // Item 1 of the delete-cells dialog shifts the cells back up and restores pear, apple,
        // fig.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pear,apple,fig", column(sheet, 0));
    }
}
