/*
 * Spreadsheet text body model for DrawingML export; its constructor takes the export context but
 * does not use it.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;

public class CalcDrawingMLExportCTTextBody extends DrawingMLCTTextBody {

    public CalcDrawingMLExportCTTextBody(PictureBundle context) { }

}
