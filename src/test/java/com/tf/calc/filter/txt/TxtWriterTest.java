/*
 * Checks TxtWriter's comma-separated output against text that CVTxtLoader first reads into a
 * CVDocument. Each test loads the csv from bytes through one FileFilterContext. It then saves
 * through a second context, which carries the document under the "book" property and targets a
 * temporary file. write() is the shared save path. The failure test repeats that setup but swaps
 * the writer's private output stream before doFilter runs.
 */
package com.tf.calc.filter.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.txt.CVTxtLoader;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TxtWriterTest {

    @Test
    public void aSheetIsWrittenAsCsvThatReadsBackTheSame() throws Exception {
        // The second record quotes a field that holds a comma and doubled quotes. The assertion
        // compares whole strings, so the writer must re-quote it the same way, keep 12.5 and TRUE
        // as written, and end every record, the last included, with CRLF.
        String csv = "Name,Amount,Ok\r\n\"Smith, \"\"J\"\"\",12.5,TRUE\r\n";
        CVDocument doc = new CVDocument();
        CVTxtLoader loader = new CVTxtLoader(doc, CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(csv.getBytes("UTF-8"));
        loader.setFileFilterContext(in);
        // A false result stops the test here, before anything is written.
        assertTrue(loader.doFilter());

        assertEquals(csv, write(doc));
    }

    @Test
    public void aWriteTheStreamRefusesIsReportedAsFailed() throws Exception {
        CVDocument doc = new CVDocument();
        CVTxtLoader loader = new CVTxtLoader(doc, CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes("a,b\r\n".getBytes("UTF-8"));
        loader.setFileFilterContext(in);
        assertTrue(loader.doFilter());
        File file = File.createTempFile("h43", ".csv");
        file.deleteOnExit();
        TxtWriter writer = new TxtWriter(CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext out = new FileFilterContext(new BackupFile(file.getPath()));
        out.setProperty("book", doc);
        out.fileType = 1;
        out.name = "UTF-8";
        writer.setFileFilterContext(out);
        // the written text reaches the stream only when the writer is closed, and the disk is full
        java.lang.reflect.Field stream = TxtWriter.class.getDeclaredField("oStream");
        stream.setAccessible(true);
        stream.set(writer, new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                // Every byte written fails, so any write, flush or close that sends data reaches
                // this exception.
                throw new java.io.IOException("disk full");
            }
        });
        try {
            writer.doFilter();
            // Assert.fail throws an AssertionError, which is not an Exception, so the catch below
            // does not swallow it.
            org.junit.Assert.fail("the failed write was reported as saved");
        } catch (Exception expected) {
            // The cast turns any other exception type into a ClassCastException, so only a
            // ConversionException with errorType 7 passes.
            assertEquals(7, ((com.tf.spreadsheet.filter.ConversionException) expected).errorType);
        }
    }

    /** The first sheet of the book written by TxtWriter as UTF-8 csv. */
    static String write(CVDocument doc) throws Exception {
        File file = File.createTempFile("h43", ".csv");
        file.deleteOnExit();
        TxtWriter writer = new TxtWriter(CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext out = new FileFilterContext(new BackupFile(file.getPath()));
        out.setProperty("book", doc);
        out.fileType = 1; // the sheet
        // Index 0 picks the first sheet, the one the loader filled.
        out.index = 0;
        out.name = "UTF-8";
        writer.setFileFilterContext(out);
        assertTrue(writer.doFilter());
        // The file is decoded with the same charset name that was given to the writer in out.name.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
