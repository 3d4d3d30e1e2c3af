/*
 * Builds the SpreadsheetML comments part for one sheet as UTF-8 bytes held in memory. The
 * constructor snapshots the sheet's comments from its comment manager. doExport then writes the
 * comments root, an authors list of the distinct text values of those comments, and a commentList
 * in which each comment points back into that list by index and carries its formatted runs.
 * writeAuthors must run before writeCommentList because it fills the authors list that
 * writeComment looks up. getContents wraps the bytes produced by doExport, and clearContents drops
 * them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>Exports the comments of a sheet as a comments part.<p>
 */
public class
CommentsExporter extends PartExporter {

    /** The contents of the comments part. */
    private byte[] contents;

    /**
     * Distinct text values of the snapshotted comments, in first-seen order. Built in writeAuthors
     * and read by writeComment, where a position in this list becomes the authorId.
     */
    private ArrayList authors;

    /** The sheet whose comments are exported. */
    private CVSheet sheet;

    /** Manager for comments. */
    private CommentManager commentManager;


    // This is index for the comments.
    private int id;
    /**
     * Snapshot of the comments taken in the constructor. Null entries are skipped both when
     * collecting authors and when writing comments, so the two passes see the same set.
     */
    private ArrayList comments = new ArrayList();
    


    /**
     * Constructor
     * @param id This is index for the comments.
     */
    public
    CommentsExporter(String target, CVSheet sheet, int id) {
        super(target);
        this.sheet = sheet;
        this.id = id;
        // The comment iterator is drained here, so comments added or removed after construction
        // are not exported.
        commentManager = sheet.getSheetView();
        Iterator iter = commentManager.commentIterator();
        while (iter.hasNext()) {
            comments.add(iter.next());
        }
    }
    
    @Override
    public boolean
    doExport() {
        // Everything is written into memory through a UTF-8 writer. Closing the writer flushes its
        // buffered bytes into baos, which is why toByteArray is called only after close.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");

            writeHeader(osw);
            writeComments(osw);
            
            osw.close();
            
            this.contents = baos.toByteArray();

        } catch (IOException e) {
            // An I/O failure is logged and contents keeps its previous value (null before any
            // export), while the method still returns true.
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        } finally {

            try {
                baos.close();
            } catch (IOException e) {
                // There's nothing to do.
            }
        }
        return true;
    }
    
    /**
     * <p>Method for writing the comments element.<p>
     */
    private void
    writeComments(OutputStreamWriter osw) throws IOException {
        
        // The root declares the SpreadsheetML main namespace as default. Authors must precede
        // commentList, since writeAuthors builds the list that the authorId indices point into.
        osw.write("<comments xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\">");
        
        writeAuthors(osw);
        
        writeCommentList(osw);
        
        osw.write("</comments>");
    }
    
    /**
     * <p>Method for writing the commentList element.<p>
     */
    private void
    writeCommentList(OutputStreamWriter osw) throws IOException {
        
        osw.write("<commentList>");
        
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i) == null) {
                continue;
            }

            // Writes the comment element.
            writeComment(osw, (CommentInfo2) comments.get(i));
        }
        
        osw.write("</commentList>");
    }
    
    /**
     * <p>Method for writing the comment element.<p>
     */
    private void
    writeComment(OutputStreamWriter osw, CommentInfo2 comment) throws IOException {
        String ref = XlsxWriteUtil.getRangeString(comment.row, comment.column);
        
        // For "ref" attribute and "authorId" attribute.
        osw.write("<comment ref=\"" + ref + "\"");
        // authorId is the position of this comment's text in authors. writeAuthors added the text
        // of every non-null comment, so the lookup finds it; e.g. the third distinct text gives
        // authorId 2.
        osw.write(" authorId=\"" + authors.indexOf(comment.text) + "\">");
        
        // To write the "text" element.
        writeText(osw, comment);
        
        osw.write("</comment>");
    }
    
    /**
     * <p>Method for writing the text element.<p>
     */
    private void
    writeText(OutputStreamWriter osw, CommentInfo2 comment) throws IOException {
        FormattedText formattedText = null;
        TextRun[] runs = null;
        // The comment's shape holds its text as a FormattedText: the full string plus runs, each
        // marking where a formatting span starts.
        formattedText = (FormattedText) comment.shape.getClientTextbox();
        
        // Null or empty text is written as an empty text element, and no runs are read.
        if (formattedText.text == null || formattedText.text.length() == 0) {
            osw.write("<text/>");
        } else {
            runs = formattedText.runs;

            osw.write("<text>");
            // Each run but the last ends where the next run starts. The last run is passed end 0,
            // which writeT treats as "to the end of the string". For text "Hello world" with runs
            // starting at 0 and 6, this writes "Hello " and then "world".
            for (int i = 0; i < runs.length - 1; i++) {
                writeR(osw, runs[i], formattedText.text, runs[i + 1].start);
            }
            writeR(osw, runs[runs.length - 1], formattedText.text, (short) 0);
            osw.write("</text>");
        }
    }

    /**
     * <p>Method for writing the r element.<p>
     */
    private void
    writeR(OutputStreamWriter osw, TextRun run, String text, short end) throws IOException {
        // One rich-text run: its properties from the run's font, then its slice of the comment
        // text.
        osw.write("<r>");
        
        writeRPr(osw, run);
        writeT(osw, text, run.start, end);
        
        osw.write("</r>");
    }
    
    /**
     * <p>Method for writing the rPr element.<p>
     */
    private void
    writeRPr(OutputStreamWriter osw, TextRun run) throws IOException {
        osw.write("<rPr>");
        
        // gets the run's font from the workbook, falling back to the first one.
        int idx = run.fontIndex;
        // The run's fontIndex is looked up in the workbook's shared font list. An index at or past
        // the list size is mapped to font 0 before the lookup.
        FontSet fs = sheet.getWorkbook().styleSet;
        if (idx >= fs.size()) {
            idx = 0;
        }
        
        FontDescriptor font;
        try {
            font = fs.getFont(idx);

        } catch (ArrayIndexOutOfBoundsException e) {
            font = fs.getFont(0);
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            
        }
        
        if (font.isBold()) {
            osw.write("<b/>");
        }
        if (font.isItalic()) {
            osw.write("<i/>");
        }
        if (font.getUnderline() != 0) {
            osw.write("<u val=\"" + XlsxWriteUtil.getUnderlineVal(font.getUnderline()) + "\"/>");
        }
        // The size is truncated to an int, so 10.5 is written as 10.
        osw.write("<sz val=\"" + (int) font.fontSize + "\"/>");
        osw.write("<color rgb=\"" + XlsxWriteUtil.getRGB(sheet.getWorkbook(), font.color) + "\"/>");
        osw.write("<rFont val=\"" + font.fontName + "\"/>");
        if (font.isStrikethrough()) {
            osw.write("<strike/>");
        }
        // Subscript wins if both flags are set, since only one vertAlign element is written.
        if (font.isSubscript()) {
            osw.write("<vertAlign val=\"subscript\"/>");
        } else if(font.isSuperscript()){
            osw.write("<vertAlign val=\"superscript\"/>");
        }
        
        osw.write("</rPr>");
    }
    
    /**
     * <p>Method for writing the t element.<p>
     */
    private void
    writeT(OutputStreamWriter osw, String text, short start, short end) throws IOException {
        osw.write("<t");
        
        // end 0 marks the last run, whose slice runs from start to the end of text. Any other end
        // is exclusive.
        if (end != 0) {
            
            // xml:space="preserve" is added when the slice begins or ends with a space or newline,
            // so XML consumers keep that whitespace; e.g. "Hello " gets it and "Hello" does not.
            if (text.substring(start, end).startsWith(" ")
                || text.substring(start, end).startsWith("\n")
                || text.substring(start, end).endsWith(" ")
                || text.substring(start, end).endsWith("\n")) {
                
                // preserves the whitespace character
                osw.write(" xml:space=\"preserve\"");
            }
            osw.write(">");
            osw.write(CalcXmlUtils.normalizeData(text.substring(start, end)));
        } else {
            if (text.substring(start).startsWith(" ")
                || text.substring(start).startsWith("\n")
                || text.substring(start).endsWith(" ")
                || text.substring(start).endsWith("\n")) {
                
                // preserves the whitespace character
                osw.write(" xml:space=\"preserve\"");
            }
            osw.write(">");
            osw.write(CalcXmlUtils.normalizeData(text.substring(start)));
        }

        osw.write("</t>");
    }
    
    /**
     * <p>Method for writing the authors element.<p>
     */
    private void
    writeAuthors(OutputStreamWriter osw) throws IOException {
        int i;
        
        // A new list is created on each call, so running doExport again rebuilds the authors from
        // the current snapshot.
        authors = new ArrayList();
        
        // get authors
        for (i = 0; i < comments.size(); i++) {
            if (comments.get(i) == null) {
                continue;
            }

            // contains keeps only the first occurrence, so comments with the same text share one
            // author entry, and the order of first appearance fixes each authorId.
            if (!authors.contains(((CommentInfo2) comments.get(i)).text)) {
                authors.add(((CommentInfo2) comments.get(i)).text);
            }
        }
        
        osw.write("<authors>");
        
        for (i = 0; i < authors.size(); i++) {
            writeAuthor(osw, (String) authors.get(i));
        }
        
        osw.write("</authors>");
    }
    
    /**
     * <p>Method for writing the author element.<p>
     */
    private void
    writeAuthor(OutputStreamWriter osw, String author) throws IOException {
        osw.write("<author>");
        // Author strings go through the same normalizeData call as run text before being placed in
        // element content.
        osw.write(CalcXmlUtils.normalizeData(author));
        osw.write("</author>");
    }
    
    @Override
    public boolean
    isExportContent() {
        return true;
    }

    @Override
    public String
    getName() {
        // The part name carries the id given to the constructor; id 3 yields comments3.xml.
        return "comments" + this.id + ".xml";
    }

    @Override
    public InputStream
    getContents() {
        // A fresh stream over the bytes from the last doExport. Call doExport first, and not after
        // clearContents.
        return new ByteArrayInputStream(contents);
    }

    @Override
    protected String
    getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.comments+xml";
    }

    @Override
    public URI
    getType() {
        URI type = null;

        try {
            // A malformed URI is logged and null is returned.
            type = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments");
        } catch (URISyntaxException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }

        return type;
    }

    @Override
    public void
    clearContents() {
        this.contents = null;
    }

    @Override
    public URI
    getPathForRelsTarget(String srcId) {
        URI uri = null;
        // The target is relative to the parent's folder; for id 3 this gives ../comments3.xml. A
        // syntax error is logged and null is returned.
        String uriStr = "../" + this.getName();

        try {
            uri = new URI(uriStr);
        } catch (URISyntaxException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }

        return uri;
    }
}
