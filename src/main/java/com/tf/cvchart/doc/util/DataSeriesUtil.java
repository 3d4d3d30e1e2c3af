/*
 * Supplies numbers for chart calculations from sheet data. collectValues gathers the numeric cells
 * of the region held for a formula row and returns them ascending, duplicates kept.
 * computeAxisValue resolves a Datum to one number, evaluating its formula tokens when present, and
 * for the percentile kind reads from that sorted array.
 */
package com.tf.cvchart.doc.util;

import com.tf.cvcalc.doc.Datum;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;

import java.util.TreeMap;

public final class DataSeriesUtil {

    /**
     * collect the numeric cell values of a region of the given sheet, sorted ascending
     * 
     * @param sheet
     *            the source sheet
     * @return the double values array
     */
    public static double[] collectValues(Sheet sheet, int formulaRow) {
        // value -> number of occurrences
        java.util.Map values = new TreeMap();
        CellRegion cellRegion = sheet.chartObjects.getRange(formulaRow);
        int valueCount = 0;

        // The region may hold several ranges; each is walked row by row, with start and end rows
        // and columns inclusive.
        for (int i = 0; i < cellRegion.getRangeCount(); i++) {
            CellRange range = cellRegion.getRange(i);

            for (int j = range.startRow; j <= range.endRow; j++) {
                for (int k = range.startCol; k <= range.endCol; k++) {
                    CellValue2 cellValue = sheet.getCell(j, k);
                    // Cells that are not numbers are skipped and do not count toward the array
                    // length.
                    if (cellValue.isNumber()) {
                        double d = cellValue.getDoubleValue();
                        // The double key is autoboxed, so equal values share one counter: cells 3,
                        // 1, 3 give {1:1, 3:2}.
                        if (values.containsKey(d)) {
                            values.put(d, ((Integer) values.get(d)).intValue() + 1);
                        } else {
                            values.put(d, 1);
                        }

                        valueCount++;
                    }
                }
            }
        }

        double[] evaluatedValues = new double[valueCount];
        int i = 0;

        // TreeMap iterates keys ascending and each key is written as many times as it was counted,
        // so {1:1, 3:2} becomes [1, 3, 3], filling exactly valueCount slots.
        for (java.util.Iterator iter = values.keySet().iterator(); iter.hasNext();) {
            double d = ((Double) iter.next()).doubleValue();
            int valueSize = ((Integer) values.get(d)).intValue();
            for (int j = 0; j < valueSize; j++) {
                evaluatedValues[i++] = d;
            }
        }
        return evaluatedValues;
    }

    /**
     * compute lower, make point, upper value with the data series information
     * 
     * @param data
     *            target data model data
     * @param err
     *            data model lower data
     * @param axisValue
     *            axis min or max value
     * @param values
     *            values
     * @return lower, make point, upper value
     */
    public static double computeAxisValue(Sheet sheet, Datum data, double err, double axisValue, double[] values) {

        double v = data.number;
        // When formula tokens are present their result replaces data.number; a failed evaluation
        // or a non-Double result gives 0.
        if (data.bytes != null) {
            SheetDocument doc = sheet.getDocument();
            Object o = null;
            try {
                o = new FormulaEvaluator(doc).evaluateToken(100,
                        data.bytes, sheet.getSheetIndex());
            } catch (LabelFormulaException e) {
                e.printStackTrace();
            }
            if (o != null && o instanceof Double) {
                v = ((Double) o).doubleValue();
            } else {
                v = 0;
            }
        }

        switch (data.kind) {
        case 1:
            return v;
        case 2:
            return err;
        case 4:
            // Moves v percent of the way from err toward axisValue: err 10, axisValue 50, v 25
            // gives 10 + 25 * 40 / 100 = 20.
            return err + (v * (axisValue - err)) / 100.0;
        case 3:
        case 9:
            return axisValue;
        case 8:
            return err < 0.0 ? err : 0.0;
        case 7:
            try {
                SheetDocument doc = sheet.getDocument();
                // Evaluates the tokens again with a different first argument and accepts an
                // Integer, Double or Float result.
                Object o = new FormulaEvaluator(doc).evaluateToken(
                        103, data.bytes,
                        sheet.getSheetIndex());
                if (o instanceof Integer) {
                    return ((Integer) o).doubleValue();
                } else if (o instanceof Double) {
                    return ((Double) o).doubleValue();
                } else if (o instanceof Float) {
                    return ((Float) o).doubleValue();
                }
            } catch (LabelFormulaException e) {
                e.printStackTrace();
            }
            // Any other result, or an evaluation failure, falls through to return 0.
            break;
        case 5: {
            // percentile of the sorted values, interpolated linearly
            int dLen = values.length;
            // p maps v from 0..100 onto indexes 0..n-1: with five values and v 30, p is 1.2 and i
            // is 1.
            double p = v / (100.0 / (dLen - 1));
            int i = (int) p;
            if (dLen == 1) {
                return values[0];
            } else if (Math.abs(p - (dLen - 1)) < 0.0000001) {
                return values[dLen - 1];
            }
            try {
                // With values [10, 20, 30, 40, 50] and p 1.2 this gives (30 - 20) / 100 * 20 + 20
                // = 22.
                return ((values[i + 1] - values[i]) / 100.0) * ((p - i) * 100) + values[i];
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                return values[dLen - 1];
            }
        }
        }
        // Any kind not listed in the switch returns 0.
        return 0;
    }

}
