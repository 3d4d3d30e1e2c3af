/*
 * Builds the sharedStrings XML part in memory from the workbook's string table. doExport writes
 * the header and an sst element with one si per entry: a plain string becomes a single t element,
 * and a rich string becomes r runs, each with an rPr font block taken from the workbook's style
 * set by the run's font index. The bytes stay in contents until getContents reads them or
 * clearContents drops them, so doExport must run before getContents.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.LazyItemList;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class SharedStringsExporter extends PartExporter {
    private byte[] contents;
    private SheetDocument book;
    private LazyItemList sst;
    /**
     * Maps a string table index to the font index (a Short) for text that comes before the first
     * run.
     */
    private Map sstFormatIndexMap;
    
    public SharedStringsExporter(SheetDocument book, String exportPath, Map sstFormatIndexMap) {
        super(exportPath);
        this.book = book;
        this.sst = book.nameTable;
        this.sstFormatIndexMap = sstFormatIndexMap;
    }

    public boolean doExport() {
        boolean r = true;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(baos, "UTF-8");
            writeHeader(writer);
            
            writeSharedStrings(writer, sst);
            
            writer.close();
            // contents is set only after the writer is closed, because closing flushes the
            // encoder's buffered bytes into baos.
            contents = baos.toByteArray();
        } catch (IOException io){
            TFLog.error(TFLog.Category.FILTER, io.getMessage(), io);
        } finally {
            try {
                baos.close();
            } catch (IOException e){}
        }

        return r;
    }

    private void writeSharedStrings(OutputStreamWriter writer, LazyItemList sst) throws IOException {
        int count = sst.size();
        
        // uniqueCount is the number of table entries; no total count attribute is written.
        writer.write("<sst xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" uniqueCount=\"" + count + "\">");
        for(int i=0; i<count; i++){
            writeSi(writer, (RichText)sst.get(i));
        }
        writer.write("</sst>");
    }

    private void writeSi(OutputStreamWriter writer, RichText rt) throws IOException {
        writer.write("<si>");
        if(rt.runs != null){
            TextRun[] runs = rt.runs;
            String text = rt.text;
            
            int length = text.length();
            
            // text before the first run is written with the format recorded for this string
            if(sstFormatIndexMap.get(book.nameTable.indexOrAdd(rt)) != null) {
                short formatIndex = (Short)sstFormatIndexMap.get(book.nameTable.indexOrAdd(rt));
                if(runs[0].start != 0) {
                    TextRun tempTextRun = new TextRun((short)0, runs[0].start,formatIndex);
                    writeR(writer, tempTextRun, text, tempTextRun.end);
                }
            }
            int i;
            // Each run ends where the next one starts. If a later run starts beyond the text
            // length, the loop stops and run i is treated as the last one.
            for (i = 0; i < runs.length - 1; i++) {
                if(runs[i + 1].start > length) {
                    break;
                }                    
                writeR(writer, runs[i], text, runs[i + 1].start);
            }
            // The last run gets endIndex 0, which writeR reads as "to the end of the text"; a
            // single run starting at 6 writes "World".
            writeR(writer, runs[i], text, 0);
        }
        else{
            writeT(writer, rt.text);
        }
        writer.write("</si>");
    }

    private void writeR(OutputStreamWriter writer, TextRun tr, String text, int endIndex) 
                throws IOException
    {
        writer.write("<r>");
        writeRPr(writer, tr);
        // endIndex 0 is a sentinel for the end of the text, so no run can be cut to end at index
        // 0.
        if (endIndex != 0) {
            writeT(writer, text.substring(tr.start, endIndex));
        } else {
            writeT(writer, text.substring(tr.start));
        }
        writer.write("</r>");
    }

    private void writeRPr(OutputStreamWriter writer, TextRun tr) throws IOException {
        writer.write("<rPr>");
        short fontIndex = tr.fontIndex;
        FontSet fontSet= book.styleSet;

        FontDescriptor fd;
        // An out-of-range font index falls back to font 0 and logs the error.
        try{
            fd = (FontDescriptor)fontSet.get(fontIndex);
        }catch(ArrayIndexOutOfBoundsException ex){
            fd = (FontDescriptor)fontSet.get(0);
            TFLog.error(TFLog.Category.FILTER, ex.getMessage(), ex);
        }
        if(fd.isBold()){ 
            writer.write("<b/>");
        }
        if(fd.isItalic()){
            writer.write("<i/>");
        }
        if(fd.getUnderline() != 0){
            writer.write("<u val=\"" + XlsxWriteUtil.getUnderlineVal(fd.getUnderline()) + "\"/>");
        }
        // The font size is truncated to an int.
        writer.write("<sz val=\"" + (int) fd.fontSize + "\"/>");
        writer.write("<color rgb=\"" + XlsxWriteUtil.getRGB(book, fd.color) + "\"/>");
        writer.write("<rFont val=\"" + fd.fontName + "\"/>");
        if(fd.isStrikethrough()){
            writer.write("<strike/>");
        }
        if(fd.isSubscript()){
            writer.write("<vertAlign val=\"subscript\"/>");
        }
        else if(fd.isSuperscript()){
            writer.write("<vertAlign val=\"superscript\"/>");
        }
        writer.write("</rPr>");
    }

    private void writeT(OutputStreamWriter writer, String text) throws IOException {
        writer.write("<t");

        String convBuf = XlsxWriteUtil.convertUnvisibleChar(text);

        // A leading or trailing space or newline, as in " a", gets xml:space="preserve" so readers
        // keep it; the check runs on the text after invisible characters are converted.
        if(convBuf.startsWith(" ") || convBuf.startsWith("\n") || convBuf.endsWith(" ") || convBuf.endsWith("\n")) {
            writer.write(" xml:space=\"preserve\"");
        }
        writer.write(">");
        writer.write(CalcXmlUtils.normalizeData(convBuf));
        writer.write("</t>");
    }
    
    public String getName() {
        return "sharedStrings.xml";
    }

    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
    }

    public URI getType() {
        URI type = null;
        try {
            type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        } catch(URISyntaxException e){
            TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
        }
        return type;
    }

    public void clearContents() {
        contents = null;
    }

    public boolean isExportContent() {
        return true;
    }
}
