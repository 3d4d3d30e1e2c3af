/*
 * Common base for worksheet parts: it names the part sheet<id>.xml and forwards requests for the
 * drawing count, the image count and the formula unparser to the owning WorkbookExporter, so all
 * sheets share those counters and that parser. findDrawingExporter collects drawing children for
 * callers that build a workbook-wide list.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.FormulaParser3;

import java.util.Iterator;
import java.util.List;

public abstract class SheetExporter extends ParentPartExporter implements IFormulaProvider {
    protected Sheet sheet;
    protected WorkbookExporter parent;
    protected int id;
    
    public SheetExporter(String exportPath, Sheet sheet, WorkbookExporter parent, int id) {
        super(exportPath);
        this.sheet = sheet;
        this.parent = parent;
        this.id = id;
    }
    
    public String getName() {
        StringBuffer sb = new StringBuffer(25);
        sb.append("sheet");
        sb.append(id);
        sb.append(".xml");
        return sb.toString();
    }
 
    /**
     * Collects each direct child that is an IDrawingExporter, then lets that child add its own
     * nested drawing exporters; children that are not drawings are not searched.
     */
    public void findDrawingExporter(List result){
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                IOPCExportable child = (IOPCExportable)it.next();
                if (child instanceof IDrawingExporter) {
                    result.add((IDrawingExporter)child);
                    ((IDrawingExporter)child).findDrawingExporter(result);
                }
            }
        }
    }
    
    public int getDrawingCount(){
        return parent.getDrawingCount();
    }

    public FormulaParser3 getFormulaUnparser() {
        return parent.getFormulaUnparser();
    }
    

    public int getImageCount() {
        return parent.getImageCount();
    }
}
