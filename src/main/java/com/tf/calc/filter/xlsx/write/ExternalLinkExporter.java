/*
 * Writes one external-link part of an xlsx package for a linked workbook. The constructor
 * registers the relationship to that workbook, and doExport later streams the XML into a temporary
 * file. getTargetURIString produces a target string used in two places: fillRels adds the external
 * relationship and records the path in the caller's map, and writeExternalBook looks that
 * relationship up again to write its r:id. The output nests externalLink, externalBook,
 * sheetNames, definedNames and sheetDataSet, and each sheetData holds rows of adjacent cells.
 * getContents reads the temporary file back, so doExport must run first; clearContents deletes the
 * file.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.IndexedValue;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.NameIndexList;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.util.GrowableArray;
import com.tf.spreadsheet.doc.util.Item;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExternalLinkExporter extends ParentPartExporter {

    /**
     * Temporary file that holds the written part; doExport creates it, getContents reads it, and
     * clearContents deletes it and sets it to null.
     */
    private File file = null;

    private CVDocument book;

    /**
     * Linked workbook data: its path, sheet names, defined names and cached sheets are all read
     * from here.
     */
    private SheetData supBook;

    /**
     * Number used in the part name and as the value stored for the target path in the caller's
     * map.
     */
    private int id;

    /**
     * id must be assigned before fillRels runs, because fillRels stores getId() in externalLinks;
     * a target that is not a valid URI escapes as URISyntaxException.
     */
    public ExternalLinkExporter(String name, CVDocument book, SheetData supBook, int id, HashMap externalLinks) throws URISyntaxException {
        super(name);

        this.book = book;
        this.supBook = supBook;
        this.id = id;

        fillRels(externalLinks);
    }

    public boolean doExport() {

        try {
            // The temporary file name starts with the part name plus the current time; the writer
            // chain encodes in UTF-8 through an 8192-character buffer.
            file = File.createTempFile(getName() + System.currentTimeMillis(), ".xml");
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter out = new BufferedWriter(osw, 8192);
            writeHeader(out);
            writeExternalLink(out);
            out.close();
            osw.close();
            fos.close();

        } catch (IOException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        // The result is true in every case; an IOException is only logged, and the file may then
        // be partial or missing.
        return true;
    }
    private void fillRels(HashMap externalLinks) throws URISyntaxException {
        String targetPath = getTargetURIString(supBook.info);
        
        // When this branch is skipped, no relationship is added, rels stays null, and
        // writeExternalBook then writes nothing inside externalLink.
        if (targetPath != null && targetPath != ""){
            // The map keeps the path exactly as getTargetURIString returned it, before the file
            // prefix and slash changes below.
            externalLinks.put(targetPath, getId());

            if (targetPath.indexOf(":\\") >= 0) {
                targetPath = "file:///" + targetPath;
            }
            
            targetPath = targetPath.replace('\\', '/');
            addRelForExternal(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"), new URI(targetPath));
        }
    }
    private String getTargetURIString(LinkPath linkPath) {
        int flagOfNonPath = -1;

        // flagOfNonPath is the index of the first '@', or -1 when there is none; it rules out the
        // drive-letter form for type 1 and selects the UNC form below.
        flagOfNonPath = linkPath.path.indexOf((char) 0x0040);

        String linkStr = "";
        if (linkPath != null) {
            String linkPathStr = linkPath.path;
            if (linkPath.type == 2) {
                linkStr = "/" + linkPathStr.replace((char) 0x0003, '/');
            } else if (linkPath.type == 1 && flagOfNonPath == -1) {
                linkStr = "file:///" + linkPathStr.substring(0, 1) + ":/"+ linkPathStr.substring(1).replace((char) 0x0003, '/');
            } else {
                linkStr = linkPathStr.replace((char) 0x0003, '/');
            }
        }

        if (flagOfNonPath >= 0) {
            // paths containing '@' are written as UNC paths
            linkStr = "file:///\\\\" + linkStr.substring(1).replace('/', '\\');
        }
        // Only spaces are percent-encoded here, so a space cannot make new URI fail in fillRels or
        // writeExternalBook.
        if(linkStr.indexOf(' ') >= 0){
            linkStr = linkStr.replaceAll(" ", "%20");
        }
        return linkStr;
    }
    private void writeExternalLink(BufferedWriter out) throws IOException {
        out.write("<externalLink xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
        writeExternalBook(out);
        out.write("</externalLink>");
    }
    private void writeExternalBook(BufferedWriter out) throws IOException {
        // rels is null when fillRels added no relationship, and the whole externalBook element is
        // then omitted.
        if (rels != null) {
            out.write("<externalBook xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"");
            try {

                // Every externalLinkPath relationship is compared with the recomputed target, and
                // each match adds an r:id attribute, so the recomputation must equal what fillRels
                // stored.
                Relationship[] relations = this.rels.findByType(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath"));
                
                String targetPath = getTargetURIString(supBook.info);
                
                if(targetPath.indexOf(":\\") >= 0){
                    targetPath = "file:///"+targetPath;
                }
                targetPath = targetPath.replace('\\', '/');
                
                for(int i = 0 ; i < relations.length ; i++){
                    if(relations[i].target.equals(new URI(targetPath))){
                        out.write(" r:id=\"" + relations[i].id + "\"");
                    }
                }
            } catch (URISyntaxException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            }
           
            // After a URI error, which is only logged, the start tag is still closed, just without
            // r:id.
            out.write(">");
            if(supBook.names != null && supBook.names.length > 0){
                // Writes sheetNames.
                writeSheetNames(out, supBook.names);
            }
            
            NameIndexList nIs = null;
            
            // Names come from the book's rowItems or columnItems when the supBook flags ask for
            // them, checked in that order, and otherwise from the supBook's own attributes; if
            // none of these applies, nIs stays null and writeDefinedName writes nothing.
            if(supBook.useRowItems){
                nIs = ((SheetDocument) book).rowItems;
            }else if(supBook.useColumnItems){
                nIs = ((SheetDocument) book).columnItems;
            }else if(supBook.getAttributes() != null){
                nIs = supBook.getAttributes();
            }
            
            // Writes definedNames.
            writeDefinedName(out, nIs);
            
            // sheetDataSet is skipped when objectsByIndex is empty, although writeSheetDataSet
            // itself walks supBook.count sheets.
            if(supBook.objectsByIndex.size() != 0){
                // Writes sheetDataSet.
                writeSheetDataSet(out);
            }
            out.write("</externalBook>");
        }
    }
    /**
     * Writes nothing for a null or empty list; each of the first size() items is cast to
     * ExternalName, so the list must hold only those.
     */
    private void writeDefinedName(BufferedWriter out, GrowableArray gArray) throws IOException {
        if (gArray == null) {
            return;
        }
        int cnt = gArray.size();
        if (cnt > 0) {

            out.write("<definedNames>");
            Item[] contents = gArray.getItems();
            for (int i = 0; i < cnt; i++) {
                writeExternName(out, (ExternalName) contents[i]);
            }
            out.write("</definedNames>");
        }

    }
    private void writeExternName(BufferedWriter out, ExternalName externName) throws IOException {
        try {
            // The name's formula is evaluated at position 0; only a CellRegion result whose first
            // element is an IndexedRange gets a real reference, and anything else yields #REF!.
            Object obj = book.getFormulaParser().getReader().evaluateAt(externName.formula, 0);

            CellRegion cellRegion = null;
            if (obj instanceof CellRegion) {
                cellRegion = (CellRegion) obj;
            }

            StringBuffer buf = new StringBuffer();
            if (cellRegion != null && cellRegion.size() <= 1 && cellRegion.get(0) instanceof IndexedRange) {
                IndexedRange ixdRng = (IndexedRange) cellRegion.get(0);
                // The range's ref index selects an ExternSheetRef from the book's cellRefs; its
                // tab numbers index the supBook's sheet names.
                ExternSheetRef eShtRef = (ExternSheetRef) ((SheetDocument) book).cellRefs.get(
                        ixdRng.getRefIndex());
                buf.append('\'');
                // Example: firstTab 0 and lastTab 2 with sheet names A, B and C give 'A:C'!
                // followed by the full address; equal tabs give just 'A'!.
                if (eShtRef.firstTab != eShtRef.lastTab) {
                    buf.append(supBook.getNameAt(eShtRef.firstTab));
                    buf.append(':');
                    buf.append(supBook.getNameAt(eShtRef.lastTab));
                } else {
                    buf.append(supBook.getNameAt(eShtRef.firstTab));
                }
                buf.append("'!");
                buf.append(RefFormatter.formatAddressFull(book, cellRegion.get(0), false, 0, 0, true));
            } else {
                buf.append("#REF!");
            }
            // If evaluation throws LabelFormulaException, this name is skipped entirely, since
            // nothing has been written before the evaluation.
            out.write("<definedName");

            out.write(" name=\"" + CalcXmlUtils.normalizeData(externName.name) + "\"");
            out.write(" refersTo=\"" + CalcXmlUtils.normalizeData(buf.toString()) + "\"");
            out.write("/>");
        } catch (LabelFormulaException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }
    private void writeSheetDataSet(BufferedWriter out) throws IOException {
        out.write("<sheetDataSet>");
        // sheetId is the zero-based position among the supBook.count sheets; a null sheet from
        // getSheet is written by writeCrn as an empty sheetData.
        for (int i = 0; i < supBook.count; i++) {
            Sheet sheet = supBook.getSheet(i, book);
            
            writeSheetData(out, i, sheet);
        }
        out.write("</sheetDataSet>");
    }

    /**
     * Opens sheetData without closing the start tag. writeCrn must follow, because it writes
     * either '>' with rows and </sheetData>, or '/>'.
     */
    private void writeSheetData(BufferedWriter out, int sheetId, Sheet sheet) throws IOException {
        out.write("<sheetData");

        out.write(" sheetId=\"" + sheetId + "\"");

        // crn
        writeCrn(sheet, out);

    }
    
    /**
     * Groups the sheet's cells into runs of adjacent columns within one row and writes each run as
     * a row element. Example: cells at row 0, columns 1, 2 and 4 produce a row r="1" holding
     * columns 1 and 2, then a second row r="1" holding column 4, because the gap after column 2
     * closes the first run.
     */
    public void writeCrn(Sheet sheet, BufferedWriter out){
        try {
            if (sheet != null) {
                int firstRow = sheet.getFirstRow();
                int lastRow = sheet.getLastRow();
                // Covers rows firstRow to lastRow and columns 0 to getMaxColumn().
                CellIterator2 ci = sheet.cellIterator((byte) 60,
                        firstRow, (short) 0, lastRow, sheet.getMaxColumn());
                List values = new ArrayList();
                int rowIndex = -1;
                int lastRowIndex = -1;
                short lastColIndex = -1;
                // first column of the run of adjacent cells collected in values
                short firstColIndex = -1;
                // closer is true only until the first cell arrives; at that cell the pending
                // sheetData start tag is closed with '>' and the run bounds are set to that cell.
                boolean closer = true;
                boolean hasCell = false;
                for (; ci.hasNext();) {
                    if(closer){
                        out.write(">");
                        hasCell = true;
                    }
                    
                    rowIndex = ci.getRow();
                    short colIndex = (short) ci.getCol();
                    CellValue2 cv = ci.current.getCellValue();
                    
                    if (closer) {
                        closer = false;
                        lastColIndex = colIndex;
                        firstColIndex = colIndex;
                        lastRowIndex = rowIndex;
                    }
                    int type;
                    Object obj;

                    // Type codes stored with each value are 2 for text, 4 for boolean, 16 for
                    // error and 1 for anything else; writeCell maps them to the t attribute.
                    if (cv.isText()) {
                        type = 2;
                        obj = sheet.getCellText(rowIndex, colIndex);
                    } else if (cv.isBoolean()) {
                        type = 4;
                        obj = sheet.getCellObject(rowIndex, colIndex);
                    } else if (cv.isError()) {
                        type = 16;
                        obj = sheet.getCellObject(rowIndex, colIndex);
                    } else {
                        type = 1;
                        obj = sheet.getCellObject(rowIndex, colIndex);
                    }

                    // A new row or a column gap flushes the collected run first, so values holds
                    // one entry per column from firstColIndex to lastColIndex, which writeRow
                    // relies on when it indexes by column.
                    if (rowIndex != lastRowIndex) {
                        writeRow(out, lastColIndex, firstColIndex, lastRowIndex, values);
                        values.clear();
                        firstColIndex = colIndex;
                    } else {
                        if (lastColIndex + 1 < colIndex) {
                            writeRow(out, lastColIndex, firstColIndex, rowIndex, values);
                            values.clear();
                            firstColIndex = colIndex;
                        }
                    }

                    values.add(new IndexedValue(type, obj));
                    lastRowIndex = rowIndex;
                    lastColIndex = colIndex;
                    
                }
                
                // The last run is flushed here; a sheet with no cells becomes an empty sheetData
                // element.
                if(hasCell){
                    writeRow(out, lastColIndex, firstColIndex, rowIndex, values);
                    values.clear();
                    out.write("</sheetData>");
                }else{
                    out.write("/>");
                }
            }else{
                out.write("/>");
            }
        } catch (IOException e) {
            // sneakyThrow never returns, and the throw is only there for the compiler; the
            // IOException reaches the caller unchecked because this method declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Row numbers are written one-based, so rowIndex 0 becomes r="1".
     */
    private void writeRow(BufferedWriter out, int lastColIndex, int firstColIndex, int rowIndex, List values) throws IOException {
        out.write("<row");

        out.write(" r=\"" + (rowIndex + 1) + "\"");

        out.write(">");
        for (int i = firstColIndex; i <= lastColIndex; i++) {
            // i - firstColIndex converts each column number into its position within the current
            // run.
            writeCell(out, rowIndex, i,(IndexedValue) values.get(i - firstColIndex));
        }
        out.write("</row>");
    }

    private void writeCell(BufferedWriter out, int rowIndex, int colIndex, IndexedValue value) throws IOException {
        out.write("<cell");

        out.write(" r=\"" + XlsxWriteUtil.getRangeString(rowIndex, colIndex) + "\"");
        
        int type = value.index;
        Object obj = value.value;

        // Type 1 writes no t attribute, and any code outside the four handled here gets none
        // either.
        switch (type) {
        case 1:
            // no t
            break;
        case 2:
            out.write(" t=\"str\"");
            break;
        case 4:
            out.write(" t=\"b\"");
            break;
        case 16:
            out.write(" t=\"e\"");
            break;
        }

        out.write(">");

        out.write("<v>");
        // String.valueOf turns a null cell object into the text null.
        String str = String.valueOf(obj);
        out.write(CalcXmlUtils.normalizeData(str));
        out.write("</v>");

        out.write("</cell>");
    }

    private void writeSheetNames(BufferedWriter out, String[] sheetNames) throws IOException {
        out.write("<sheetNames>");
        for (int i = 0; i < sheetNames.length; i++) {
            writeSheetName(out, sheetNames[i]);
        }
        out.write("</sheetNames>");
    }

    private void writeSheetName(BufferedWriter out, String name) throws IOException {
        out.write("<sheetName");
        out.write(" val=\"" + CalcXmlUtils.normalizeData(name) + "\"");
        out.write("/>");
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.externalLink+xml";
    }

    /**
     * Deletes the temporary file and clears the field, so getContents can no longer be used
     * afterwards.
     */
    public void clearContents() {
        file.delete();
        file = null;
    }

    /**
     * Each call opens a new stream on the temporary file, which the caller must close; a missing
     * file is logged and null is returned.
     */
    public InputStream getContents() {
        InputStream retVal = null;
        try {
            retVal = new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return retVal;
    }

    /**
     * Also serves as the prefix of the temporary file name in doExport.
     */
    public String getName() {
        return ("externalLink" + id + ".xml");
    }

    public URI getType() {
        URI retVal = null;
        try {
            retVal = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink");
        } catch (URISyntaxException ex) {
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return retVal;
    }

    protected void writeHeader(BufferedWriter out) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?> ");
    }
    public int getId() {
        return this.id;
    }
    @Override
    public boolean isExportContent() {
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
