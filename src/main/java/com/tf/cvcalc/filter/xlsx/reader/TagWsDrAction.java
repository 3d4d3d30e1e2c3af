/*
 * Does nothing when the drawing element starts. When it ends, every shape read into the sheet is
 * present, and their scheme colors are converted to RGB values.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class TagWsDrAction extends TagAction {
    private final DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter;

    TagWsDrAction(DrawingMLSpreadsheetImporter drawingMLSpreadsheetImporter) {
        this.drawingMLSpreadsheetImporter = drawingMLSpreadsheetImporter;
    }

    @Override
	public void start(String local, Attributes attrs) {
    }

    @Override
    public void end(String local) {
        XlsxReadUtil.convertShapesSchemeColorToRGB(drawingMLSpreadsheetImporter.sheet.getShapes());
    }
}
