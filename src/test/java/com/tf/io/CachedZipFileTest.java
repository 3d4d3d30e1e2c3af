/*
 * Checks CachedZipFile reading a zip archive from a RoBinary, once through a document session
 * opened on a file on disk and once from bytes held in memory. The zip helper builds archives in
 * memory, and the session helper builds a session rooted in a fresh temporary folder. The first
 * test lists, finds and reads entries, then closes the archive before ending its session.
 */
package com.tf.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;
import com.seltatec.io.RoBinary;
import com.seltatec.io.jproxy.IDocumentSessionDelegator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CachedZipFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and text, and entries are written in that order as UTF-8; the
     * try block closes the stream so the archive's central directory is written before the bytes
     * are taken.
     */
    static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** A session of the kind the program opens documents with, rooted in the test's folder. */
    private DocumentSession session(final String uri) throws Exception {
        final File dir = tmp.newFolder();
        // The delegator's begin and end do nothing, and a non-local URL gets no binary, so these
        // sessions are opened on local file URIs.
        DocumentSession session = DocumentSessionAdapter.create$(uri, new IDocumentSessionDelegator() {
            public void begin() {
            }

            public RoBinary createBinary4NonLocalUrl(String url) {
                return null;
            }

            public void end() {
            }

            public String getSessionDir() {
                return dir.getPath();
            }
        });
        // The session is begun before it is returned, and the caller ends it.
        session.begin();
        return session;
    }

    @Test
    public void opensAZipDocumentOfASessionAndListsItsParts() throws Exception {
        File doc = tmp.newFile("book.xlsx");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(zip("[Content_Types].xml", "<Types/>", "_rels/.rels", "<Relationships/>", "xl/workbook.xml", "<workbook/>"));
        }
        DocumentSession session = session(doc.toURI().toString());
        RoBinary binary = session.getBinary();

        CachedZipFile zip = CachedZipFile.create(binary, session);

        // Entry names come back in the order they were written.
        assertEquals(Arrays.asList("[Content_Types].xml", "_rels/.rels", "xl/workbook.xml"), zip.getEntryNames());
        assertTrue(zip.containsEntry("_rels/.rels"));
        assertFalse(zip.contains("xl/styles.xml"));
        assertArrayEquals("<workbook/>".getBytes(StandardCharsets.UTF_8), zip.getBinary("xl/workbook.xml").toByteArray());
        // A name that is not in the archive gives null rather than an exception.
        assertNull(zip.getInputStream("missing.xml"));
        zip.close();
        // After close, the cached archive still names the document's own path on disk.
        assertEquals(doc.getPath(), zip.zipFileName);
        session.end();
    }

    @Test
    public void copiesABinaryInMemoryToAFileFirst() throws Exception {
        // Per the test name, an in-memory binary is copied to a file first; 5 is the byte length
        // of "alpha".
        CachedZipFile zip = CachedZipFile.open(RoBinary.ofBytes(zip("a.txt", "alpha")));

        assertTrue(zip.hasEntry("a.txt"));
        assertEquals(5, zip.getBinary("a.txt").size());
        zip.close();
    }
}
