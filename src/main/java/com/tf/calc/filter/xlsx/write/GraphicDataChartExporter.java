/*
 * Exports a chart through AbstractChartExporter, adding a c:externalData element that points at
 * the relationship id given to the constructor, with autoUpdate set to 0, and writing no image
 * element for the plot area.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;

/**
 * ChartExporter export a chart to xlsx
 */
public class GraphicDataChartExporter extends AbstractChartExporter {
    
    /** Relations Id for <c:externalData/>*/
    private String externalDataRId;
    
    public GraphicDataChartExporter(int index, String name, IShape shape, 
            Sheet sheet, IFormulaProvider formulaProvider, String externalDataRId){
        super(index, name, shape, sheet, formulaProvider);
        this.externalDataRId = externalDataRId;
    }
    
    protected void writeExternalData(PrintWriter out) {
        // Writes nothing when no relationship id was given.
        if(this.externalDataRId!=null) {
            out.print("<c:externalData r:id=\""+externalDataRId+"\">");
            out.print("<c:autoUpdate val=\"0\" />");
            out.print("</c:externalData>");
        }
    }

    @Override
    public void writeImageElement(TFPicture plotAreaImage, IShape shape){ }

    public byte[] getByteContents() {
        return this.contents;
    }

}
