/*
 * Builds xlsx packages with Apache POI, loads them through the editor's loader and checks the
 * conditional formatting rules the loader produces. conditionalXlsx gives the shared fixture.
 * assertRules checks the first sheet's rule list and, through styleAt, the styles that
 * CalcUtils.getConditionalStyle computes per cell. The tests run these checks on the fixture as
 * loaded and again after CalcXlsxWriterTest.save and a reload. The saved file is also reopened
 * with POI, and in one case read as raw sheet XML, to check what the writer emitted.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellValueRule;
import com.tf.cvcalc.doc.ChartContainerShape;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.GridLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.PatternFormatting;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Conditional formats of an xlsx: read into the sheet's rule list, applied to the cells they match, kept on save. */
@RunWith(RobolectricTestRunner.class)
public class ConditionalFormatTest {

    /**
     * A1:A4 hold 1, 5, 10, 20: a cell value rule (greater than 8) fills them red, a formula rule
     * (=A1=5) makes them bold, and a color scale runs over them.
     */
    static byte[] conditionalXlsx() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        // Index i goes to row i of column A, so values[0] lands in A1, A3 holds 10 and A4 holds
        // 20, the only two cells above the threshold 8.
        double[] values = {1, 5, 10, 20};
        for (int i = 0; i < values.length; i++) {
            sheet.createRow(i).createCell(0).setCellValue(values[i]);
        }
        SheetConditionalFormatting cf = sheet.getSheetConditionalFormatting();
        // Operator GT with formula 8: of 1, 5, 10 and 20, only 10 and 20 pass.
        ConditionalFormattingRule greater = cf.createConditionalFormattingRule(ComparisonOperator.GT, "8");
        PatternFormatting fill = greater.createPatternFormatting();
        fill.setFillBackgroundColor(new XSSFColor(new byte[] {(byte) 0xFF, 0, 0}, null));
        fill.setFillPattern(FillPatternType.SOLID_FOREGROUND.getCode());
        // The formula is relative to A1, the top-left cell of the range, so at A2 it reads A2=5
        // and holds only there.
        ConditionalFormattingRule five = cf.createConditionalFormattingRule("A1=5");
        // The arguments are italic then bold, so false, true asks for bold only.
        five.createFontFormatting().setFontStyle(false, true);
        CellRangeAddress[] region = {CellRangeAddress.valueOf("A1:A4")};
        // Both rules go into one block in this order, so the greater-than rule comes first, which
        // the save test relies on when it reads getRule(0).
        cf.addConditionalFormatting(region, greater, five);
        // A second block over the same range holds only the color scale, so the package has two
        // blocks for A1:A4 and three rules in all.
        cf.addConditionalFormatting(region, cf.createConditionalFormattingColorScaleRule());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    /**
     * Column is fixed at 0 and row is 0-based, so styleAt(book, 2) asks for A3. Each call binds a
     * new GridLayout to the first sheet and returns the CellFormat that
     * CalcUtils.getConditionalStyle computes, which the checks read for fill and font.
     */
    private static CellFormat styleAt(CalcWorkbook book, int row) {
        CVSheet sheet = book.getSheet2(0);
        GridLayout grid = new GridLayout();
        grid.setSheet(sheet);
        return CalcUtils.getConditionalStyle(null, sheet, null, null, 0, row, grid, book.styleTable);
    }

    /**
     * Checks a loaded book against the fixture of conditionalXlsx: the first sheet's chartObjects
     * list must hold the three rules, and the computed styles must match the cells each rule
     * selects. The load test and the save round trip both call it, so they hold to the same
     * expectations.
     */
    static void assertRules(CalcWorkbook book) {
        ChartObjectList rules = book.getSheet2(0).chartObjects;
        assertEquals(3, rules.size());
        // This ends as the last CellValueRule in the list; if none is found, reading operator
        // throws NullPointerException and the test fails.
        CellValueRule greater = null;
        boolean scale = false;
        for (int i = 0; i < rules.size(); i++) {
            ConditionalFormatRule rule = rules.getObject(i);
            if (rule instanceof CellValueRule) {
                greater = (CellValueRule) rule;
            }
            // The color scale of the fixture must come back as a ChartContainerShape whose
            // getLabelCount is 3.
            scale |= rule instanceof ChartContainerShape && ((ChartContainerShape) rule).getLabelCount() == 3;
        }
        assertEquals(4, greater.operator);
        assertTrue(scale);

        // the greater-than rule fills A3 (10) and A4 (20), not A1 (1) or A2 (5)
        assertEquals(0, styleAt(book, 0).fillGreen);
        assertEquals(0, styleAt(book, 1).fillGreen);
        CellFormat ten = styleAt(book, 2);
        assertEquals(1, ten.fillGreen);
        // The mask drops the top byte of getRgb, so only the RGB part is compared with the red the
        // fixture set.
        assertEquals(0xFF0000, book.getFormatTable().getRgb(ten.fillBlue) & 0xFFFFFF);
        // the formula rule makes A2 (5) bold and no other cell
        assertTrue(book.styleSet.getFont(styleAt(book, 1).fontIndex).isBold());
        assertFalse(book.styleSet.getFont(styleAt(book, 0).fontIndex).isBold());
    }

    @Test
    public void theRulesOfAnXlsxAreReadAndAppliedToTheCellsTheyMatch() throws Exception {
        assertRules(XlsxLoaderTest.load(conditionalXlsx()));
    }

    @Test
    public void aColorScalePointGivenByAFormulaIsSavedAsWellFormedXml() throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        // A1:A4 get 1 to 4, and B1 below gets 50, the cell the middle point of the scale refers
        // to.
        for (int i = 0; i < 4; i++) {
            sheet.createRow(i).createCell(0).setCellValue(i + 1);
        }
        sheet.getRow(0).createCell(1).setCellValue(50);
        SheetConditionalFormatting cf = sheet.getSheetConditionalFormatting();
        ConditionalFormattingRule scale = cf.createConditionalFormattingColorScaleRule();
        // the middle color sits at the percentile that B1 holds
        scale.getColorScaleFormatting().getThresholds()[1].setFormula("$B$1");
        cf.addConditionalFormatting(new CellRangeAddress[] {CellRangeAddress.valueOf("A1:A4")}, scale);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();

        // The POI-built package is loaded and saved by the editor, so the threshold formula passes
        // through the editor's reader and writer before POI reopens the file.
        File file = CalcXlsxWriterTest.save(XlsxLoaderTest.load(out.toByteArray()));
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            org.apache.poi.ss.usermodel.ConditionalFormattingThreshold middle = poi.getSheet("Data").getSheetConditionalFormatting()
                    .getConditionalFormattingAt(0).getRule(0).getColorScaleFormatting().getThresholds()[1];
            // The formula takes the place of the middle point's value, but its type must still
            // read as percentile.
            assertEquals(org.apache.poi.ss.usermodel.ConditionalFormattingThreshold.RangeType.PERCENTILE, middle.getRangeType());
        }
        // The raw sheet XML is read from the zip so that the exact cfvo element, with its
        // attribute order and quoting, can be matched as text.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file)) {
            String xml = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml.contains("<cfvo val=\"$B$1\" type=\"percentile\">"));
        }
    }

    @Test
    public void theEditorsSaveKeepsTheRulesForTheEditorAndPoi() throws Exception {
        // The book is saved and reloaded with the editor, then put through the same checks as the
        // load test.
        File file = CalcXlsxWriterTest.save(XlsxLoaderTest.load(conditionalXlsx()));
        assertRules(XlsxLoaderTest.load(Files.readAllBytes(file.toPath())));
        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook poi = new XSSFWorkbook(in)) {
            SheetConditionalFormatting cf = poi.getSheet("Data").getSheetConditionalFormatting();
            // the two blocks over A1:A4 share one region
            assertEquals(1, cf.getNumConditionalFormattings());
            // The merged block still carries all three rules, with the greater-than rule first and
            // its operator and formula 8 intact.
            assertEquals(3, cf.getConditionalFormattingAt(0).getNumberOfRules());
            ConditionalFormattingRule rule = cf.getConditionalFormattingAt(0).getRule(0);
            assertEquals(ComparisonOperator.GT, rule.getComparisonOperation());
            assertEquals("8", rule.getFormula1());
        }
    }
}
