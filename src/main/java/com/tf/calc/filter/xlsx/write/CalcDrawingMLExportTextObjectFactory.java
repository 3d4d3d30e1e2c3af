/*
 * Creates the spreadsheet versions of the text body and text body properties, plus a plain text
 * autofit model, for DrawingML text export. None of its create methods reads the bound rectangle
 * field, and only createCTTextBody passes the context on.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;

import java.awt.Rectangle;

public class CalcDrawingMLExportTextObjectFactory {

    public Rectangle currentShapeBoundRect;


    public DrawingMLCTTextBody createCTTextBody(PictureBundle context) {

        return new CalcDrawingMLExportCTTextBody(context);
    }

    public DrawingMLCTTextBodyProperties createCTTextBodyProperties(PictureBundle context) {

    	CalcDrawingMLExportCTTextBodyProperties object = new CalcDrawingMLExportCTTextBodyProperties();

        return object;
    }

	public DrawingMLEGTextAutofit createEGTextAutofit(PictureBundle context) {
		DrawingMLEGTextAutofit object = new DrawingMLEGTextAutofit();

		return object;
	}
}
