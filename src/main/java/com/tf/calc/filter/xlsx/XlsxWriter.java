/*
 * Writes a sheet document as an xlsx package. setFileFilterContext must run first to supply the
 * document, target path and output stream. doFilter then builds the exporter tree, streams each
 * exportable part and its relationships into the zip, and finishes the stream. If the stream
 * supports rollback, failures roll it back. When the document context holds a non-empty password,
 * the written file is then passed by path to a crypto exporter.
 */
package com.tf.calc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.write.CalcCryptoExporter;
import com.tf.calc.filter.xlsx.write.IOPCExportable;
import com.tf.calc.filter.xlsx.write.XlsxExporter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.PackageWriter;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.BackupFile;
import com.tf.io.FileUtils;
import com.tf.io.SafeFileOutputStream;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.LazyPath;
import com.seltatec.io.DocumentSession;

import lombok.SneakyThrows;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

/**
 * The high-level exporter class of Xlsx.
 */
public class XlsxWriter implements ImportFilter {

    protected SheetDocument book;
    private OutputStream outputStream;    
    /**
     * Root of the part tree; doExportXlsx sets it, and subclasses override that method to install
     * their own exporter type.
     */
    protected XlsxExporter mainExporter;
    private String filePath;
    private DocumentSession session;

    
    public XlsxWriter(DocumentSession session) {
    	this.session = session;
    }

    /**
     * The entry point of exporting.
     */
    @SneakyThrows
    public boolean doFilter() {
        // Builds the exporter tree first; write then walks it from this root.
        doExportXlsx();

        PackageWriter writer = new PackageWriter(outputStream);
        try {
            write(mainExporter, writer);
            // The zip is closed first so the complete archive is in the stream before it is
            // committed or closed.
            writer.zipOutputStream.close();
            if (outputStream instanceof SafeFileOutputStream) {
                ((SafeFileOutputStream) outputStream).commit();
            } else {
                outputStream.close();
            }

            // Encryption runs only after the plain package is committed, because the crypto
            // exporter gets the file path rather than the stream; a false result from it makes
            // doFilter return false.
            DocumentContext context = DocumentContext.getContext(book);
            if (context != null) {
                String password = context.getPassword();
                if (password != null && !password.equals("")) {
                    CalcCryptoExporter exporter = new CalcCryptoExporter(filePath, session, password);
                    if (!exporter.doExport()) {
                        return false;
                    }
                }
            }

        } catch (IOException e) {
            // After the rollback the IOException is rethrown; @SneakyThrows lets this checked
            // exception leave doFilter undeclared.
            if (outputStream instanceof SafeFileOutputStream) {
                ((SafeFileOutputStream) outputStream).rollback();
            }
            throw e;
        } catch (DuplicatedPartException dpe) {
            TFLog.warn(TFLog.Category.CALC, dpe.getMessage(), dpe);
            if (outputStream instanceof SafeFileOutputStream) {
                ((SafeFileOutputStream) outputStream).rollback();
            } else {
                outputStream.close();
            }
            return false;
        }
        return true;
    }
    
    protected void doExportXlsx()
    {
        mainExporter = new XlsxExporter(book);
        mainExporter.doExport();
    }

    /**
     * Walks the tree depth-first in pre-order: a node's own part and relationships go out before
     * its children, and children are visited even when the node itself is not exportable.
     */
    private void write(IOPCExportable exporter, PackageWriter writer) throws IOException, DuplicatedPartException {
        /* write the parts */
        if (exporter.isExportable()) {
            InputStream contentIn = null;
            if (exporter.isExportContent()) {
                contentIn = exporter.getContents();
            }

            try {
                /* determine the full name including the file name */
                URI fileUri = exporter.getFullName();
                Relationships relationships = exporter.getRelationships();

                // Checked before writing, so a duplicate name throws before that part's content
                // reaches the zip.
                if (writer.partNames.contains(fileUri)) {
                    throw new DuplicatedPartException();
                }

                if (contentIn != null) {
                    // The entry name uses the decoded form of the URI, e.g. "xl/my%20sheet.xml"
                    // becomes "xl/my sheet.xml".
                    writer.writePart(URLDecoder.decode(fileUri.toString(), "UTF-8"), contentIn);
                }

                // Relationships are written even when isExportContent is false and no part body
                // goes out.
                writer.writeRelationships(relationships);
            } finally {

                // Closed in finally so the content stream is released even when a duplicate or a
                // write error aborts.
                if (contentIn != null) {
                    contentIn.close();
                }
            }
            // Runs only after this node's part and relationships are written, and before its
            // children are processed.
            exporter.clearContents();

        }

        List list = exporter.getChildren();

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                write((IOPCExportable) list.get(i), writer);
            }
        }
    }

    /**
     * No loss list is reported.
     */
    public LazyPath[] getStaticLossList() {
        return null;
    }

    /**
     * No loss list is reported.
     */
    public LazyPath[] getDynamicLossList() {
        return null;
    }

    @SneakyThrows
    public void setFileFilterContext(FileFilterContext context) {
        book = (SheetDocument) context.getProperty("book");
        BackupFile srcFile = context.source;
        // A missing source throws ConversionException before any output stream is created.
        if (srcFile == null) {
            throw new ConversionException(3);
        }
        this.filePath = srcFile.getPath();
        outputStream = FileUtils.createOutputStream(srcFile);
    }
}
