/*
 * Text body properties for spreadsheet export that always report vertical overflow as clip.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;

public class CalcDrawingMLExportCTTextBodyProperties extends
        DrawingMLCTTextBodyProperties {

	public String getVertOverflow(){
		return "clip";
	};
}
