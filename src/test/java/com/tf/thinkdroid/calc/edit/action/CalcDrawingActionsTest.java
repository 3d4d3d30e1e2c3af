/*
 * Robolectric tests that write a small workbook with Apache POI, open it in the calc editor
 * through a VIEW intent, and drive chart, picture and shape actions by their action ids. The open
 * helper grants storage, fakes disk stats, pumps the main looper until the document reports it has
 * loaded, and then gives the surface a size. Each test then sends actions through executeAction or
 * the presenter and idles the main looper so that posted work finishes before the asserts. Results
 * are checked on the sheet's shape collection, the chart's series values, the clipboard, a started
 * intent or the surface's event queue.
 */
package com.tf.thinkdroid.calc.edit.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcChartData;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.NaiveClipboard;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Charts, pictures and shapes on the sheet of the editor, opened as a VIEW intent on a workbook.
 */
@RunWith(RobolectricTestRunner.class)
public class CalcDrawingActionsTest {
    /**
     * Each test gets a fresh directory, removed afterwards, so each call of sales() writes its own
     * file there without clashing with other tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Quarters Q1, Q2 over the rows North 10, 20 and South 30, 40. */
    private File sales() throws Exception {
        // Row 0 is the header with Q1 and Q2 in columns 1 and 2 and an empty A1; rows 1 and 2 hold
        // a name in column 0 and two numbers, so the zero-based range (0,0)-(2,2) is a 3x3 block
        // with an empty corner.
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Sales");
        Row head = sheet.createRow(0);
        head.createCell(1).setCellValue("Q1");
        head.createCell(2).setCellValue("Q2");
        // The casts below rely on element 0 being a String and elements 1 and 2 being Integers;
        // each Integer is unboxed and widened to the double that POI stores.
        Object[][] rows = { { "North", 10, 20 }, { "South", 30, 40 } };
        for (int r = 0; r < rows.length; r++) {
            // The offset r + 1 puts the data rows under the header row 0.
            Row row = sheet.createRow(r + 1);
            row.createCell(0).setCellValue((String) rows[r][0]);
            row.createCell(1).setCellValue((Integer) rows[r][1]);
            row.createCell(2).setCellValue((Integer) rows[r][2]);
        }
        File file = folder.newFile("sales.xlsx");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        return file;
    }

    private CalcEditorActivity open(File file) throws Exception {
        // The storage permissions are granted on the shadow application before the activity is
        // built, so setup already runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // Arguments are total, free and available blocks: 1 << 20 is 1,048,576 and 1 << 19 is
        // 524,288, so the external storage dir and the FileUtils root each report a disk that is
        // half free.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(FileUtils.getExternalRootPath(), 1 << 20, 1 << 19, 1 << 19);
        // setup() takes the activity through create, start, postCreate, resume and visible, with
        // the workbook's file uri as the intent data.
        CalcEditorActivity activity = Robolectric.buildActivity(CalcEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // The main looper is idled and the thread sleeps 20 ms between checks so that work on
        // other threads can progress; 1500 rounds cap the wait at about 30 s, and the assert below
        // fails the test if allLoaded never becomes true.
        for (int i = 0; i < 1500 && !activity.allLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.allLoaded);
        SurfaceBookView surface = activity.surfaceView;
        // A size of 320x400 gives the book view its dimensions; processEvents handles the events
        // queued so far, and the idle runs what they posted.
        surface.surfaceChanged(surface.getHolder(), 0, 320, 400);
        surface.processEvents();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A single-rectangle selection on the sheet's own index; row and column numbers are zero-based
     * and inclusive, so (0,0,2,2) covers A1:C3.
     */
    private static void select(CVSheet sheet, int r1, int c1, int r2, int c2) {
        sheet.setSelection(new Selection2(sheet.getSheetIndex(), new CellRange[] { new CellRange(r1, c1, r2, c2) }));
    }

    /**
     * The idle runs whatever the click handler posted, so the caller can check its effects right
     * away.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The numbers of a series: its values link (nameRef, as the .xlsx reader fills it) evaluated on the cells. */
    private static Double[] values(CalcChartData chart, int series) throws Exception {
        // The result has one number per cell in the series, so values(chart, 0)[1] is the first
        // series' second value.
        return chart.formulaEvaluator.evaluate(chart.getEntry(series).nameRef.formula, false);
    }

    @Test
    public void insertsAChartOnTheRangeAndItsDataGridChangesTheChart() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // A1:C3 covers the header row, the name column and all four numbers.
        select(sheet, 0, 0, 2, 2);
        TFAction.Extras extras = new TFAction.Extras();
        // The chooser's chart type is passed in the extras the way the type chooser would pass it.
        extras.put("chart_type_chooser", Byte.valueOf((byte) 0));
        activity.executeAction(R.id.calc_act_insert_chart, extras);
        shadowOf(Looper.getMainLooper()).idle();

        // one series a row, named by its first cell, over the quarters
        IShape shape = activity.getSelectedShape();
        assertTrue(shape instanceof CVHostControlShape);
        assertTrue(sheet.getShapeCollection().indexOf(shape) >= 0);
        CalcChartData chart = (CalcChartData) ((CVHostControlShape) shape).getDataSource();
        assertEquals(2, chart.getPrimaryCount());
        // Series 0 is North with 10 and 20, so index 1 is 20; series 1 is South with 30 and 40, so
        // index 0 is 30.
        assertEquals(20.0, values(chart, 0)[1], 0);
        assertEquals(30.0, values(chart, 1)[0], 0);

        // the chart's data grid shows the range's cells
        activity.executeAction(R.id.chart_menu_chart_data, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow records the intent started for a result instead of launching it, so the test
        // can read its target and extras.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GridControlActivity.class.getName(), started.intent.getComponent().getClassName());
        GridControlSheetInfo shown = (GridControlSheetInfo) started.intent.getParcelableExtra("gridControl");
        // Grid cells are indexed [row][column] from the range's top left corner: [1][0] is A2
        // "North", and [2][2] is C3, the number 40 held as text.
        assertEquals("North", shown.getCells()[1][0]);
        assertEquals("40", shown.getCells()[2][2]);

        // a value changed in the grid changes the cell and the chart
        GridControlActivity grid = Robolectric.buildActivity(GridControlActivity.class, started.intent).setup().get();
        // Row 1, column 2 is North's Q2 cell, which holds 20 before the edit.
        grid.bookView.setSelectionIndex(1, 2);
        grid.editText.setText("25");
        // The input is committed into the grid cell first; exit-apply then raises a confirmation
        // dialog, whose positive button is pressed below.
        click(grid, com.tf.thinkdroid.calcchart.R.id.action_commit_input);
        click(grid, com.tf.thinkdroid.calcchart.R.id.action_exit_apply);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid's result code and intent are passed to the editor by hand, since the two
        // activities are built separately and nothing routes the result between them.
        activity.onActivityResult(started.requestCode, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // Only North's Q2 changed from 20 to 25; South's first value stays at 30.
        assertEquals("25", sheet.getCellText(1, 2));
        assertEquals(25.0, values(chart, 0)[1], 0);
        assertEquals(30.0, values(chart, 1)[0], 0);
        // the chart is found again on its whole range, the shared quarters with it
        assertEquals(new CellRange(0, 0, 2, 2), com.tf.chart.doc.util.ChartRangeUtil.resolveRange(chart).getRange(0));

        // made a pie: its group takes the pie type and it has no axes
        extras = new TFAction.Extras();
        extras.put("chart_type_chooser", Byte.valueOf((byte) 20));
        activity.executeAction(R.id.calc_act_chart_type, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chart.getGroup(0).getSeriesGroup(0).chartType instanceof com.tf.cvchart.doc.rec.charttype.PieChartRecord);
        assertEquals(null, chart.getGroup(0).getGroup((byte) 0));
    }

    @Test
    public void switchesTheRowsAndColumnsOfAChart() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Rows 0 and 1 take in only the header and North, so the chart gets a single series.
        select(sheet, 0, 0, 1, 2);
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("chart_type_chooser", Byte.valueOf((byte) 0));
        activity.executeAction(R.id.calc_act_insert_chart, extras);
        shadowOf(Looper.getMainLooper()).idle();
        CalcChartData chart = (CalcChartData) ((CVHostControlShape) activity.getSelectedShape()).getDataSource();
        assertEquals(1, chart.getPrimaryCount());

        // the chart's range is found again from its series links: one series a quarter
        activity.executeAction(R.id.act_chart_switch_row_column, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chart.getPrimaryCount());
        assertEquals(10.0, values(chart, 0)[0], 0);
        assertEquals(20.0, values(chart, 1)[0], 0);

        // over several rows the series share the quarters as categories: found again all the same
        activity.setSelectedShapes(null);
        select(sheet, 0, 0, 2, 2);
        // The same extras are reused, so the second chart gets the same type as the first.
        activity.executeAction(R.id.calc_act_insert_chart, extras);
        shadowOf(Looper.getMainLooper()).idle();
        chart = (CalcChartData) ((CVHostControlShape) activity.getSelectedShape()).getDataSource();
        assertEquals(2, chart.getPrimaryCount());
        assertEquals(20.0, values(chart, 0)[1], 0);
        activity.executeAction(R.id.act_chart_switch_row_column, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chart.getPrimaryCount());
        // Switched, series 0 is Q1 over North 10 and South 30, so index 1 is 30; series 1 is Q2
        // over 20 and 40, so index 1 is 40.
        assertEquals(30.0, values(chart, 0)[1], 0);
        assertEquals(40.0, values(chart, 1)[1], 0);
    }

    @Test
    public void aLongPressOnTheSelectedShapeOffersToCopyIt() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Zero-based row 4, column 1 is cell B5, where the text box is inserted.
        select(sheet, 4, 1, 4, 1);
        activity.executeAction(R.id.calc_act_insert_textbox, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the user has tapped the text box: it is the shape tracker's target
        com.tf.drawing.ShapeRange tapped = new com.tf.drawing.ShapeRange();
        // The workbook written by sales() has no drawings, so the text box is the only shape and
        // sits at index 0.
        tapped.add(sheet.getShapeCollection().getShape(0));
        activity.setSelectedShapes(tapped);

        // The static field is reset so that a menu left over from an earlier test cannot satisfy
        // the assert.
        com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu.shownMenu = null;
        com.tf.thinkdroid.common.app.ActionParams params = new com.tf.thinkdroid.common.app.ActionParams();
        // The press point is passed to the presenter in the params together with the action
        // number.
        params.put("pressedX", 40);
        params.put("pressedY", 40);
        activity.getPresenter().performAction(1, params);
        shadowOf(Looper.getMainLooper()).idle();
        // Each text is wrapped in '|', so searching for "|Copy|" matches a whole item text rather
        // than part of a longer one; the assert message shows the full list.
        StringBuilder items = new StringBuilder();
        texts(com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu.shownMenu.popupWindow.getContentView(), items);
        assertTrue(items.toString(), items.indexOf("|" + activity.getString(R.string.copy) + "|") >= 0);
    }

    /**
     * A depth-first walk of the menu's views; views that are neither a TextView nor a ViewGroup
     * add nothing, and buttons count because Button extends TextView.
     */
    private static void texts(android.view.View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append('|').append(((android.widget.TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void copyFromTheShapesContextMenuPutsTheShapeOnTheClipboard() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // One text box at B5, left unselected by boxes().
        IShape box = boxes(activity, sheet, 4)[0];
        // with no shape selected, Copy copies the cells
        activity.getNoguiContext().setSelectedShape(null);
        select(sheet, 1, 1, 1, 1);
        activity.executeAction(R.id.calc_act_copy, null);
        assertEquals(null, NaiveClipboard.getData().getShape());
        // Copy on the long-pressed shape: the context menu hands the shape over in the extras
        TFAction.Extras extras = new TFAction.Extras(2);
        extras.put(Copy.EXTRA_SHAPE, box);
        activity.executeAction(R.id.calc_act_copy, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(box, NaiveClipboard.getData().getShape());
    }

    @Test
    public void insertsAPictureAndAShapeMovesAndDeletesThem() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        select(sheet, 4, 1, 4, 1);
        // A 40x30 RGB image with one red pixel at (5,5), written as a PNG into the test's folder.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.setRGB(5, 5, 0xff0000);
        File png = folder.newFile("dot.png");
        ImageIO.write(image, "png", png);

        // the device's gallery is asked for a picture, and the picked file lands on the sheet
        android.content.pm.ResolveInfo gallery = new android.content.pm.ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                com.tf.thinkdroid.common.util.IntentUtils.createPickImageIntent(), gallery);
        activity.executeAction(R.id.calc_act_insert_pic_gallery, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is the action id itself, which onActivityResult receives below.
        assertEquals(R.id.calc_act_insert_pic_gallery, pick.requestCode);
        // The result is delivered directly with RESULT_OK and the PNG's file uri as its data.
        activity.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // the import task inserts on its own thread and closes its progress dialog when it has done
        for (int i = 0; i < 1500 && (sheet.getShapeCollection().size() == 0
                || org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sheet.getShapeCollection().size());
        // a picture shape (type 75) with the image
        IShape picture = sheet.getShapeCollection().getShape(0);
        assertEquals(75, picture.getShapeType());
        assertTrue(picture.getBlipFormat() != null);

        // a text box is put at the active cell and selected
        activity.executeAction(R.id.calc_act_insert_textbox, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sheet.getShapeCollection().size());
        IShape box = activity.getNoguiContext().getSelectedShape();
        // The box is anchored at row 4, the row of the active cell B5.
        assertEquals(4, ((ShapeBounds) box.getBounds()).anchor.startRow);

        // moved 90 pixels down, it lies lower on the sheet
        int row = ((ShapeBounds) box.getBounds()).anchor.startRow;
        // The row is read before the move; the assert needs only a larger start row, not an exact
        // one.
        activity.getDrawingActionDelegator().doShapeBoundsChanged(box, 0, 90, 0, 0);
        assertTrue(((ShapeBounds) box.getBounds()).anchor.startRow > row);

        // deleted, only the picture stays
        activity.executeAction(R.id.calc_act_delete_shape, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sheet.getShapeCollection().size());
        assertTrue(sheet.getShapeCollection().indexOf(box) < 0);
    }

    /** Text boxes put at column B of the rows, the first lowest; none stays selected. */
    private static IShape[] boxes(CalcEditorActivity activity, CVSheet sheet, int... rows) {
        // Each insert appends to the collection in the order of the rows given.
        for (int row : rows) {
            select(sheet, row, 1, row, 1);
            activity.executeAction(R.id.calc_act_insert_textbox, null);
        }
        IShape[] boxes = new IShape[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // The sheet starts with no shapes, so index i holds the box of rows[i].
            boxes[i] = sheet.getShapeCollection().getShape(i);
            // Both each shape's own flag and the activity's selection are cleared, so a test
            // starts with nothing selected.
            boxes[i].setSelected(false);
        }
        activity.setSelectedShapes(null);
        return boxes;
    }

    /** The user taps the shape to add it to the selection. */
    private static void pick(CalcEditorActivity activity, IShape shape) {
        // The shape's flag and the activity's selection are both updated, as a tap would update
        // them.
        shape.setSelected(true);
        activity.updateShapeSelection(shape, true);
    }

    @Test
    public void bringsTwoAdjacentSelectedShapesForwardTogether() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // The collection order is 0, 1, 2 for the boxes at rows 4, 8 and 12.
        IShape[] boxes = boxes(activity, sheet, 4, 8, 12);
        // the user picks the lower one first
        pick(activity, boxes[0]);
        pick(activity, boxes[1]);
        activity.executeAction(R.id.calc_act_format_shape_bring_forward, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The two picked boxes move one step up together and keep their order: [b0, b1, b2]
        // becomes [b2, b0, b1].
        assertEquals(boxes[2], sheet.getShapeCollection().getShape(0));
        assertEquals(boxes[0], sheet.getShapeCollection().getShape(1));
        assertEquals(boxes[1], sheet.getShapeCollection().getShape(2));
    }

    @Test
    public void distributingVerticallyMovesTheInnerShapeWithoutResizingIt() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        // Rows 4, 6 and 20 put the middle box near the top one, so evening out the gaps has to
        // move it down.
        IShape[] boxes = boxes(activity, sheet, 4, 6, 20);
        com.tf.thinkdroid.calc.view.SheetLayout layout = activity.getBookView().layoutState;
        java.awt.Rectangle before = layout.toPixelRect((ShapeBounds) boxes[1].getBounds(), false);
        for (IShape box : boxes) {
            pick(activity, box);
        }
        activity.executeAction(R.id.calc_act_format_shape_distribute_vertically_multi_object, null);
        shadowOf(Looper.getMainLooper()).idle();
        java.awt.Rectangle after = layout.toPixelRect((ShapeBounds) boxes[1].getBounds(), false);
        assertTrue(after.y > before.y);
        // A tolerance of 2 pixels allows for rounding when the anchor is converted back to pixels.
        assertEquals(before.height, after.height, 2);
    }

    @Test
    public void groupsAndUngroupsTheSelectedShapesAsOneUndoStep() throws Exception {
        CalcEditorActivity activity = open(sales());
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        for (int row : new int[] { 4, 8 }) {
            select(sheet, row, 1, row, 1);
            activity.executeAction(R.id.calc_act_insert_textbox, null);
        }
        // The first two shapes are the two text boxes just inserted; only their flags are set
        // here.
        for (int i = 0; i < 2; i++) {
            sheet.getShapeCollection().getShape(i).setSelected(true);
        }
        activity.executeAction(R.id.calc_act_format_shape_group, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sheet.getShapeCollection().size());
        assertTrue(sheet.getShapeCollection().getShape(0) instanceof com.tf.drawing.GroupShape);

        // Undo splits the group back into two shapes; redo groups them again before the group at
        // index 0 is selected and ungrouped.
        activity.executeAction(R.id.calc_act_undo, null);
        assertEquals(2, sheet.getShapeCollection().size());
        activity.executeAction(R.id.calc_act_redo, null);
        sheet.getShapeCollection().getShape(0).setSelected(true);
        activity.executeAction(R.id.calc_act_format_shape_ungroup, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sheet.getShapeCollection().size());
        assertTrue(!(sheet.getShapeCollection().getShape(0) instanceof com.tf.drawing.GroupShape));
        // undoing the ungroup puts the shapes back into the group
        activity.executeAction(R.id.calc_act_undo, null);
        assertEquals(1, sheet.getShapeCollection().size());
        // The restored group holds both boxes again.
        assertEquals(2, ((com.tf.drawing.GroupShape) sheet.getShapeCollection().getShape(0)).getChildren().size());
    }

    @Test
    public void anInsertedChartAsksTheSheetForAFrame() throws Exception {
        CalcEditorActivity activity = open(sales());
        select(activity.getDocument().getActiveSheet2(), 0, 0, 2, 2);
        // The private event queue of SurfaceBookView is read by reflection.
        java.lang.reflect.Field pending = SurfaceBookView.class.getDeclaredField("pendingEvents");
        pending.setAccessible(true);
        // Events queued before the insert are drained here, so those left pending afterwards come
        // from the insert.
        activity.surfaceView.processEvents();
        TFAction.Extras extras = new TFAction.Extras();
        extras.put("chart_type_chooser", Byte.valueOf((byte) 0));
        // No idle follows the action, so the event it queued is still waiting when the list is
        // read.
        activity.executeAction(R.id.calc_act_insert_chart, extras);
        // the drawing thread draws a frame for each event it is handed
        assertFalse(((java.util.List<?>) pending.get(activity.surfaceView)).isEmpty());
    }
}
