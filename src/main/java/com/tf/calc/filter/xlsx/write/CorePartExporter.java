/*
 * Builds the package core-properties part from the document's summary information as UTF-8 bytes
 * kept in memory. The constructor captures the summary information object and the format version
 * string. doExport writes an XML declaration and then the coreProperties element, adding each
 * child only when its source value is present, in a fixed order. getContents serves the bytes from
 * the most recent doExport, and clearContents releases them.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SummaryInformation;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class
CorePartExporter extends PartExporter {
    /** The contents of the core properties part. */
    private byte[] contents;

    /** The summary information of the data model. */
    private SummaryInformation docInfo;

    /**
     * Format version string read from the document. It is consulted only for the version element
     * at the end of writeCoreProperties.
     */
    private String versionStr;

    public
    CorePartExporter(SheetDocument sheetDocument, String target) {
        super(target);

        // Only the reference returned by getExtensions is kept, and its getters are called when
        // doExport runs, so they return their values at that time.
        this.docInfo = sheetDocument.getExtensions();
        this.versionStr = sheetDocument.formatVersion;
    }

    @Override
    public boolean
    doExport() {
        // A PrintWriter sits over a BufferedWriter over a UTF-8 OutputStreamWriter. Closing out
        // flushes all layers into baos, which must happen before toByteArray or the buffered tail
        // would be missing.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            final OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
            final BufferedWriter bw = new BufferedWriter(osw);
            // PrintWriter's print methods do not throw IOException, so the only checked failure
            // handled here is the encoding lookup when the OutputStreamWriter is created.
            final PrintWriter out = new PrintWriter(bw);

            out.print("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");

            // Add the core properties element.
            writeCoreProperties(out);

            out.close();

            this.contents = baos.toByteArray();
        } catch (final UnsupportedEncodingException e) {
            // On that failure contents is left as it was, and the method still returns true.
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                baos.close();
            } catch (final IOException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        }

        return true;
    }

    /**
     * Write the base element.
     *
     * @param out the print writer.
     */
    private void
    writeCoreProperties(final PrintWriter out) {
        // The prefixes declared here are the ones the child elements use; xsi is needed for the
        // xsi:type attribute on the W3CDTF dates.
        out.print("<cp:coreProperties xmlns:cp=\"");
        out.print("http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        out.print("\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
        out.print(" xmlns:dcterms=\"http://purl.org/dc/terms/\"");
        out.print(" xmlns:dcmitype=\"http://purl.org/dc/dcmitype/\"");
        out.print(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        out.print(">");

        // 1. category
        String element = this.docInfo.getCategory();
        // Each optional element is written only when its getter returns non-null. The numbered
        // order below is the order the elements appear in the output.
        if (element != null) {
            out.print("<cp:category>");
            out.print(element);
            out.print("</cp:category>");
        }

        // 2. creator
        element = this.docInfo.getCreator();
        if (element != null) {
            out.print("<dc:creator>");
            out.print(element);
            out.print("</dc:creator>");
        }

        // 3. created
        Date created = this.docInfo.getCreated();
        if (created != null) {
            // The pattern prints Z as a literal, so the calendar is set to a zero-offset zone to
            // make the digits UTC; e.g. 09:30 in a UTC+9 zone is written as T00:30:00Z.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");

            // use UTC for W3CDTF
            sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0,"GMT")));
            out.print("<dcterms:created xsi:type=\"dcterms:W3CDTF\">");
            out.print(sdf.format(created));
            out.print("</dcterms:created>");
        }

        // 4. description
        element = this.docInfo.getDescription();
        if (element != null) {
            out.print("<dc:description>");
            out.print(element);
            out.print("</dc:description>");
        }

        // 5. keywords
        element = this.docInfo.getKeywords();
        if (element != null) {
            out.print("<cp:keywords>");
            out.print(element);
            out.print("</cp:keywords>");
        }

        // 6. last-modified-by
        element = this.docInfo.getLastSavedBy();
        if (element != null) {
            out.print("<cp:lastModifiedBy>");
            out.print(element);
            out.print("</cp:lastModifiedBy>");
        }

        // 7. last-printed
        final Date lastPrinted = this.docInfo.getLastPrinted();
        if (lastPrinted != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");
            out.print("<cp:lastPrinted>");
            out.print(sdf.format(lastPrinted));
            out.print("</cp:lastPrinted>");
        }

        // 8. last-modified
        final Date modified = this.docInfo.getModified();
        if (modified != null) {
            // Same zero-offset formatting as the created date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH':'mm':'ss'Z'");

            // use UTC for W3CDTF
            sdf.setCalendar(Calendar.getInstance(new SimpleTimeZone(0,"GMT")));
            out.print("<dcterms:modified xsi:type=\"dcterms:W3CDTF\">");
            out.print(sdf.format(modified));
            out.print("</dcterms:modified>");
        }

        // 9. revision
        final Integer revision = this.docInfo.getRevision();
        if (revision != null) {
            out.print("<cp:revision>");
            // The Integer goes through print(Object), which writes its decimal toString form.
            out.print(revision);
            out.print("</cp:revision>");
        }

        // 10. subject
        element = this.docInfo.getSubject();
        if (element != null) {
            out.print("<dc:subject>");
            out.print(element);
            out.print("</dc:subject>");
        }

        // 11. title
        element = this.docInfo.getTitle();
        if (element != null) {
            out.print("<dc:title>");
            out.print(element);
            out.print("</dc:title>");
        }

        // 12. version
        if (this.versionStr != null && this.versionStr.equals("")) {
            out.print("<version>");
            out.print(this.versionStr);
            out.print("</version>");
        }

        out.print("</cp:coreProperties>");
    }

    @Override
    public boolean
    isExportContent() {
        return true;
    }

    @Override
    public String
    getName() {
        return "core.xml";
    }

    @Override
    public InputStream
    getContents() {
        // Wraps the bytes from the most recent doExport. Call doExport first, and not after
        // clearContents.
        return new ByteArrayInputStream(this.contents);
    }

    @Override
    public URI
    getType() {
        URI type = null;

        try {
            // A URI syntax error is logged and null is returned.
            type = new URI("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
        } catch (final URISyntaxException e) {
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }

        return type;
    }

    @Override
    protected String
    getContentType() {
        return "application/vnd.openxmlformats-package.core-properties+xml";
    }

    @Override
    public void
    clearContents() {
        this.contents = null;
    }

}
