/*
 * Completes a date axis when its element ends. It takes the first chart group of the current axis
 * group. If a base unit is set, it converts any explicit min and max to serial units, using the
 * workbook's 1904 date setting. It then raises the major and minor units to at least the base
 * unit.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.util.DateConversionUtil;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;

class TagdateAxAction extends TagAction {
    private final DrawingMLChartImporter drawingMLChartImporter;

    TagdateAxAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
    public void end(String name) {
        ChartGroup cg = drawingMLChartImporter.chartDoc.getAxisGroup((int) drawingMLChartImporter.axisInformation.currentChartGroupIndex).getChartGroup((byte) 0);
        if (cg != null) {
            // When no options exist yet, they are created and filled with the importer's default
            // units before the fields below are read.
            if (cg.dimensions == null) {
                cg.dimensions = new SeriesOptions();
                drawingMLChartImporter.setAxcExtRecDefaultUnit(cg.dimensions);
            }
            // A zero base unit skips both the conversion and the unit adjustment.
            if (cg.dimensions.baseUnit != 0) {
                boolean newSpreadsheet = drawingMLChartImporter.book.getOptions().isDate1904();
                try {
                    if (!cg.dimensions.autoMin)
                        cg.dimensions.min = DateConversionUtil.toSerialUnits(cg.dimensions.min, cg.dimensions.baseUnit, newSpreadsheet);
                    if (!cg.dimensions.autoMax)
                        cg.dimensions.max = DateConversionUtil.toSerialUnits(cg.dimensions.max, cg.dimensions.baseUnit, newSpreadsheet);
                } catch (SerialNumberConversionException e) {
                    // A failed conversion is only logged. The bound that failed, and max if min
                    // failed, keep their unconverted values, and the unit adjustment below still
                    // runs.
                    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                }
                // Example: base unit 3 with major unit 1 sets major unit to 3, while a major unit
                // of 5 is kept.
                if (cg.dimensions.baseUnit > cg.dimensions.majorUnit)
                    cg.dimensions.majorUnit = cg.dimensions.baseUnit;
                if (cg.dimensions.baseUnit > cg.dimensions.minorUnit)
                    cg.dimensions.minorUnit = cg.dimensions.baseUnit;
            }
        }
    }
}
