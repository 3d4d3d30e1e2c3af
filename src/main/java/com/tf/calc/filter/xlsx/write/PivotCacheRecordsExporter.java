/*
 * Builds the XML of a pivot cache records part in memory and hands it out as a stream. doExport
 * writes the XML declaration and then one r element for each column of the index matrix. Each r
 * holds an x element for every matrix row whose cache item has a value. The bytes are kept until
 * clearContents drops them, so getContents must follow an export.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.IndexMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;

public class PivotCacheRecordsExporter extends ParentPartExporter {

    /**
     * Number that makes the part name unique, e.g. id 2 gives pivotCacheRecords2.xml.
     */
    private int id;
    /**
     * UTF-8 bytes from the last doExport; null before any export and after clearContents.
     */
    private byte[] contents;
    /**
     * Cache field whose items decide, by row index, which matrix rows are written.
     */
    private PivotField cache;
    /**
     * Matrix of values to write: its columns become records and its rows the values inside each
     * record.
     */
    private IndexMatrix record;

    public PivotCacheRecordsExporter(String path, int id, CalcWorkbook workbook, PivotCacheDefinitionExporter pivotCacheDefinitionPartConverter,
                                     PivotField cache, IndexMatrix record) {
        super(path);
        this.id = id;
        this.cache = cache;
        this.record = record;
    }

    @Override
    public String getName() {
        return "pivotCacheRecords" + id + ".xml";
    }

    @Override
    public InputStream getContents() {
        // Wraps the bytes kept by the last doExport, so an export must have run and clearContents
        // must not have been called since.
        return new ByteArrayInputStream(contents);
    }

    @Override
    public URI getType() {
        try {
            return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords");
        } catch (URISyntaxException exc) {
            TFLog.error(TFLog.Category.FILTER, exc.getMessage(), exc);
        }
        // Reached only when the fixed URI fails to parse, after the error has been logged.
        return null;
    }

    @Override
    public void clearContents() {
        contents = null;
    }

    @Override
    public boolean doExport() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            OutputStreamWriter innerOs = new OutputStreamWriter(os, "UTF-8");
            writeHeader(innerOs);
            writePivotCacheRecords(innerOs);
            // Closing the writer flushes its buffered characters into os before the bytes are
            // copied out.
            innerOs.close();

            // convert to byte array
            contents = os.toByteArray();
        } catch (IOException exc) {
            TFLog.error(TFLog.Category.FILTER, exc.getMessage(), exc);
        } finally {
            try {
                os.close();
            } catch (IOException e) {
            }
        }

        return true;
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.pivotCacheRecords+xml";
    }

    private void writePivotCacheRecords(OutputStreamWriter os) throws IOException {
        os.write("<pivotCacheRecords xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"");
        // count matches the number of r elements written below, one per matrix column; for a
        // matrix with 3 rows and 4 columns it is 4.
        os.write(" count=\"" + record.getColumnCount() + "\">");
        writeR(os);

        os.write("</pivotCacheRecords>");
    }

    private void writeR(OutputStreamWriter os) throws IOException {
        for (int i = 0; i < record.getColumnCount(); i++) {
            os.write("<r>");
            writeRecord(os, i, record);
            os.write("</r>");
        }
    }

    private void writeRecord(OutputStreamWriter os, int col, IndexMatrix record) throws IOException {
        for (int index = 0; index < record.getRowCount(); index++) {
            // Rows whose cache item has no value are left out, so a record may hold fewer x
            // elements than the matrix has rows.
            if (PivotUtils.hasValue(cache.getItem(index))) {
                // The matrix is read as (row, column), so the outer loop walks columns and this
                // loop walks the rows of that one column.
                writeX(os, record.getValue(index, col));
            }
        }

    }

    private void writeX(OutputStreamWriter os, int id) throws IOException {
        // Written as an open and a close tag rather than a self-closing one; e.g. value 5 gives <x
        // v="5"></x>.
        os.write("<x v=\"" + id + "\">");
        os.write("</x>");
    }

    @Override
    public boolean isExportContent() {
        return true;
    }

}
