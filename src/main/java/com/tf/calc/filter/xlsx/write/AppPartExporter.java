/*
 * Builds the extended-properties part app.xml as UTF-8 bytes in memory. It always writes the
 * application name and version, then adds company, document security, manager and multimedia clip
 * count only when the document supplies them. The summary information that supplies company,
 * manager and clip count is fetched once in the constructor. doExport must run before getContents,
 * and clearContents drops the stored bytes.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.OpenXmlInfo;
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

/**
 * Exporter for the part of App.xml
 */
public class AppPartExporter extends PartExporter {
    /**
     * Bytes from the last doExport; null before it runs and after clearContents.
     */
    private byte[] contents; // output contents
    private SheetDocument book;
    private SummaryInformation dsInfo;

    public AppPartExporter(SheetDocument document, String partName) {
        super(partName);
        this.book = document;
        // Summary information is fetched once here and read later by writeProperties without a
        // null check, so it must be non-null by then.
        this.dsInfo =  (document).getExtensions();
    }

    @Override
    public boolean doExport() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream, "UTF-8");
            PrintWriter out = new PrintWriter(new BufferedWriter(writer));
            // The declaration has no trailing newline, so the Properties root follows directly.
            out.print("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            writeProperties(out);
            // Closing flushes the buffered writer, so it must precede toByteArray.
            out.close();
            contents = byteArrayOutputStream.toByteArray();
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException ex) {
                TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
            }
        }

        return true;
    }

    private void writeProperties(PrintWriter out) {
        out.print("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\" xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">");

        // Write the Application element :
        out.print("<Application>" + OpenXmlInfo.application + "</Application>");

        // Write the AppVersion element :
        out.print("<AppVersion>" + OpenXmlInfo.appVersion + "</AppVersion>");

        String company = dsInfo.getCompany();
        if (company != null) {
            out.print("<Company>");
            // The ampersand is replaced first so the entities added for angle brackets are not
            // escaped again. For example, A&B <x> becomes A&amp;B &lt;x&gt;.
            out.print(company.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
            // Escape 생각해서
            out.print("</Company>");
        }
        // DocSecurity is 1 when selectedCount is non-zero; otherwise it is 2 when the functions'
        // count() returns true. If neither holds, the element is omitted.
        if(book.selectedCount != 0){
            out.print("<DocSecurity>1</DocSecurity>");
        } else if (book.getFunctions().count()) {
            out.print("<DocSecurity>2</DocSecurity>");
        }

        String manager = dsInfo.getManager();
        if (manager != null) {
            // Uses the same three replacements, in the same order, as Company.
            out.print("<Manager>" + manager.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;") + "</Manager>");
        }
        Integer mmClips = dsInfo.getMMClips();
        // A null or zero clip count writes no MMClips element.
        if (mmClips != null && mmClips != 0) {
            out.print("<MMClips>" + mmClips + "</MMClips>");
        }

        out.print("</Properties>");
    }

    @Override
    public String getName() {
        return "app.xml";
    }

    @Override
    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.extended-properties+xml";
    }

    @Override
    public URI getType() {
        try {
            return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        return null;
    }

    @Override
    public void clearContents() {
        contents = null;
    }

    @Override
    public boolean isExportContent() {
        return true;
    }
}
