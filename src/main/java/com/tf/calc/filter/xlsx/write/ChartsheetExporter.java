/*
 * Writes one chartsheet part of an xlsx package. doExport first creates and exports a
 * DrawingExporter child, numbered one past getDrawingCount. It then builds the chartsheet XML in
 * memory as UTF-8 and keeps the bytes until getContents reads them or clearContents drops them.
 * The chartsheet body links to that drawing by finding the relationship whose target is
 * ../drawings/drawingN.xml with the same number, so the drawing must be exported before the XML is
 * written. Chart counts and picture lookups go up to the parent CalcWorkbookExporter, which
 * searches every sheet.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.filter.HeaderFooterCodec;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.FormatMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

/**
 * Writes xl/chartsheets/sheet*.xml file to the package
 */
public class ChartsheetExporter extends SheetExporter implements IChartHandler, IImageHandler {

    /**
     * Holds the UTF-8 chartsheet XML. It is null until doExport succeeds and again after
     * clearContents, and getContents needs it to be non-null.
     */
    private byte[] contents;

    /**
     * Set by exportDrawing to one past getDrawingCount; writeDrawing uses it to rebuild the
     * drawing part name.
     */
    private int chartDrawingCount = 0;
    
    /**
     * Chart Sheet Exporter constructor.
     * @param path sheets entry name
     * @param sheet Writing target sheet
     */
    public ChartsheetExporter(CVSheet sheet, CalcWorkbookExporter calcWorkbookExp, String path, int chartCount) {
        super(path, sheet, calcWorkbookExp, chartCount);
    }

    /**
     * Export the contents.
     * 
     * @return
     */
    public boolean doExport() {
        // The drawing is exported first because writeDrawing needs the chartDrawingCount that
        // exportDrawing sets.
        exportDrawing();
        ByteArrayOutputStream	bos = new ByteArrayOutputStream();
        
        try {
            OutputStreamWriter w = new OutputStreamWriter(bos, "UTF-8");
            
            writeHeader(w);
            writeChartsheet(w);
            
            // Closing the writer flushes its buffered characters into bos; taking the bytes before
            // this could lose the tail of the XML.
            w.close();
            
        	contents = bos.toByteArray();

        } catch (IOException e) {
        	// A write failure is only logged: contents keeps its previous value, and doExport
        	// still returns true.
        	TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
            	bos.close();
            } catch (IOException e) {
            }
        }        
        
    	return true;
    }

    /**
     * Export the chartsheet's Drawing part
     */
    private void exportDrawing() {
        // If getDrawingCount reports two drawings, this chartsheet's drawing becomes number 3
        // under xl/drawings.
        chartDrawingCount = getDrawingCount() + 1;
        DrawingExporter drawingExporter = new DrawingExporter(this, (CVSheet) sheet, chartDrawingCount, "xl/drawings");
        addChild(drawingExporter, getPath() + "/");
        drawingExporter.doExport();
    }

    /**
     * Returns the written chartsheet contents.
     */
    public InputStream getContents() {
        //모든 내용모으기
    	ByteArrayInputStream bis = new ByteArrayInputStream(contents);
        return bis;
    }

    /**
     * Returns the chartsheet relationship type.
     */
    public URI getType() {
        URI type = null;
        try {
            // A URI error is logged, and null is returned as the type.
            type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet");
        } catch (URISyntaxException e) {
        	TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }
        return type;
    }

    /**
     * Returns the chartsheet content type.
     */
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml";
    }

    /**
     * Releases the written contents.
     */
    public void clearContents() {
        // After this call, getContents throws until doExport runs again, since
        // ByteArrayInputStream rejects a null array.
        contents = null;
    }

    /**
     * Writes the chartsheet element.
     */
    private void writeChartsheet(Writer w) throws IOException {
        // Writes opening tag.
    	w.write("<chartsheet xmlns=\"http://schemas.openxmlformats.org/" +
                "spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
        // The child elements follow the order that the SpreadsheetML chartsheet schema requires,
        // so reordering these calls yields an invalid part.
        writeSheetPr(w);
        writeSheetViews(w);
        writePageMargins(w);
        writeHeaderFooter(w);
        writeDrawing(w);
        // Writes closing tag.
    	w.write("</chartsheet>");
    } // End writeChartsheet(Writer).

    private void writeSheetPr(Writer w) throws IOException {
    	// sheetPr is always written, and stays empty when no tab color is set.
    	w.write("<sheetPr>");
        writeTabColor(w);
        w.write("</sheetPr>");
    }

    /**
     * Write tab color to sheet.
     */
    private void writeTabColor(Writer w) {
        try {
            int tabColor = sheet.tabColor;
            
            // A negative tabColor writes no tabColor element; other values are mapped by
            // FormatMapper to an indexed color.
            if (tabColor >= 0) {
                w.write("<tabColor indexed=\"" + (int) FormatMapper.toConvertedColor(tabColor));
                w.write("\"/>");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes the sheetViews element.
     */
    private void writeSheetViews(Writer w) throws IOException {
    	w.write("<sheetViews>");
    	writeSheetView(w);
        w.write("</sheetViews>");
    }

    private void writeSheetView(Writer w) {
        try {
        	w.write("<sheetView");
            // Only non-default view settings are written: tabSelected for the selected sheet, and
            // zoomScale when the zoom is not 100. workbookViewId is fixed at 0.
            if (((CVSheet) sheet).isSelected()) {
            	w.write(" tabSelected=\"1\"");
            }
            if (((CVSheet) sheet).getZoomPercent() != 100 ) {
            	w.write(" zoomScale=\"" + ((CVSheet) sheet).getZoomPercent() + "\"");
            }
            w.write(" workbookViewId=\"0\"");
            w.write(" />");
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }


    /**
     * Write chart sheet's page margin (left, right, top, header, footer, bottom).
     * 
     * @param w
     */
    private void writePageMargins(Writer w) {
        try {
            w.write("<pageMargins");
            // Margins are stored in points on sheetContext, and each one passes through
            // UnitConverter.pointsToInches before it is written.
            w.write(" left=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.leftMargin) + "\"");
            w.write(" right=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.rightMargin) + "\"");
            w.write(" top=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.topMargin) + "\"");
            w.write(" bottom=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.bottomMargin) + "\"");
            w.write(" footer=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.footerMargin) + "\"");
            w.write(" header=\"" + UnitConverter.pointsToInches(((CVSheet) sheet).sheetContext.headerMargin) + "\"");
            w.write(" />");
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * Write tag for printing header and footer settings.
     * 
     * @param w
     */
    private void writeHeaderFooter(Writer w) {
        try {
            w.write("<headerFooter");
            w.write(" alignWithMargins=\"0\""); // always written with this value
            // Selector 0 is used for the header and selector 1 for the footer.
            HeaderFooterCodec oddHeader = ((CVSheet)sheet).getAutoFilter((byte) 0, false);
            HeaderFooterCodec oddFooter = ((CVSheet)sheet).getAutoFilter((byte) 1, false);

            String oddHeaderStr = oddHeader.toFormattedString();
            String oddFooterStr = oddFooter.toFormattedString();

            // With neither string present, the element is self-closed. Otherwise only the parts
            // that are present are written, each one normalized for XML.
            if (oddHeaderStr == null && oddFooterStr == null) {
                w.write("/>");
            } else {
                w.write(">");

                if (oddHeaderStr != null) {
                    w.write("<oddHeader>");
                    oddHeaderStr = CalcXmlUtils.normalizeData(oddHeaderStr);
                    w.write(oddHeaderStr);
                    w.write("</oddHeader>");
                }
                if (oddFooterStr != null) {
                    w.write("<oddFooter>");
                    oddFooterStr = CalcXmlUtils.normalizeData(oddFooterStr);
                    w.write(oddFooterStr);
                    w.write("</oddFooter>");
                }
                w.write("</headerFooter>");
            }
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }

    /**
     * Write Drawing tag
     *  drawings : <drawing ${r:id} />.
     */
    private void writeDrawing(Writer writer) {
        try {
        	Relationship rel = null;
        	try {
                // The drawing element is written only for a drawing relationship whose target,
                // relative to the chartsheets folder, is ../drawings/drawingN.xml with N equal to
                // chartDrawingCount; with no match, no drawing element appears.
                Relationship[] rels = this.rels.getRelationships(new URI(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing"));
                String partName = "../drawings" + "/" + "drawing" + chartDrawingCount + ".xml";
		        for (int i = 0; i < rels.length; i++) {
		            if (rels[i].target.equals(new URI(partName))) {
		                rel = rels[i];
	                    writer.write("<drawing r:id=\"" + rel.id + "\" />");
		            }
		        }
			} catch (URISyntaxException e) {
	        	TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			}
        } catch (IOException e) {
            // throws IOException latently.
            throw sneakyThrow(e);
        }
    }    
    
    /* ############################################################################## */
    /* Implements
     * 1. IChartHandler
     * 2. IImageHandler
     */

    /**
     * @see IChartHandler#findChartExporter(List)
     */
    public void findChartExporter(List chartExporters) {
        // Collects chart exporters from every child that implements IChartHandler.
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof IChartHandler) {
                    ((IChartHandler) handler).findChartExporter(chartExporters);
                }
            }
        }
    }

    /**
     * @see IChartHandler#getChartCount()
     */
    public int getChartCount() {
        // The count covers the whole workbook, not just this chartsheet, because it is taken from
        // the parent, which must be a CalcWorkbookExporter.
        return ((CalcWorkbookExporter) parent).getChartCount();
    }

    /**
     * @see IImageHandler#findImageExporter(List)
     */
    public void findImageExporter(List imageExporters) {
        if (children != null) {
            for (Iterator iter = children.iterator(); iter.hasNext();) {
                IOPCExportable handler = (IOPCExportable) iter.next();
                if (handler instanceof IImageHandler) {
                    ((IImageHandler) handler).findImageExporter(imageExporters);
                }
            }
        }
    }

    /**
     * @see IImageHandler#get(TFPicture)
     */
    public ImageExporter get(TFPicture picture) {
        // Delegates to the workbook, so a picture is found among the image exporters of every
        // sheet, not only among this chartsheet's children.
        ImageExporter ie = ((CalcWorkbookExporter) parent).get(picture);

        return ie;
    }

    /**
     * @see IImageHandler#isExportContent()
     */
    public boolean isExportContent() {
        return true;
    }

    /**
     * Rethrows a checked exception without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the exception unchanged through an unchecked cast, which lets IOException
        // escape methods that do not declare it.
        throw (T) thrown;
    }

}
