/*
 * Drives DocumentImporter with a loader stub that creates a counting Book and records the path and
 * type it is asked to load, plus a listener that collects results. Sessions are redirected into a
 * temporary folder by a factory installed before each test and removed after. One test imports a
 * small xlsx file and checks the chosen type, the document context, the session's binary and the
 * loader registration. The other makes a new document without a file, then checks that a loader
 * exception becomes a failed result sent to listeners.
 */
package com.tf.common.framework.documentloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.DocumentContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DocumentImporterTest {

    private File dir;

    /** A document of the test loader. */
    static final class Book implements Countable {
        public int count() {
            return 1;
        }

        public void refresh() {
        }
    }

    /** A loader that reads nothing and remembers how it was driven. */
    static class Loader implements DocumentLoadHandler {
        /**
         * Set by createDocument so the test can compare it with the imported result.
         */
        Book document;
        String loadedPath;
        int loadedType;

        public Countable createDocument() {
            document = new Book();
            return document;
        }

        public String resolvePath(String path) {
            return path;
        }

        public int getFilterType() {
            return 201;
        }

        public int getFilterTypeFor(String path, RoBinary in, DocumentSession session) {
            // Non-empty input with an .xlsx path gives 254 and anything else gives 252; the
            // four-byte file in the first test takes the 254 branch.
            return in.size() > 0 && path.endsWith(".xlsx") ? 254 : 252;
        }

        public List getFilterList() {
            return Collections.emptyList();
        }

        public List getFilterOptions() {
            return null;
        }

        public LoadOptions prepareTextImport(RoBinary in, int type) {
            return new LoadOptions();
        }

        public DocumentLoadError loadDocument(Countable document, String path, int type) {
            loadedPath = path;
            loadedType = type;
            // Reports success without reading anything, echoing the type it was given.
            return new DocumentLoadError(true, document, type, 0, null);
        }

        public DocumentLoadError createResult(Countable document, int type) {
            return new DocumentLoadError(true, document, type, 0, null);
        }
    }

    static final class Results implements DocumentLoadListener {
        final List<DocumentLoadError> results = new ArrayList<DocumentLoadError>();

        public void onDocumentLoaded(DocumentLoadError result) {
            results.add(result);
        }
    }

    @Before
    public void sessionsInTempFolder() throws Exception {
        dir = Files.createTempDirectory("import").toFile();
        // Each URI gets its own folder under dir, named by the absolute value of its hash code,
        // with a trailing slash.
        DocumentSession.setFactory(uri -> new DocumentSession(uri) {
            public String getRootPath() {
                return new File(dir, "session" + Math.abs(uri.hashCode())).getPath() + "/";
            }

            public void begin() {
            }

            public void end() {
            }

            // Any non-local URL fails at once, so these sessions serve only local files.
            public RoBinary createBinary4NonLocalUrl(String url) {
                throw new UnsupportedOperationException(url);
            }

            public String getSessionDir() {
                return getRootPath();
            }
        });
    }

    @After
    public void defaultSessions() {
        // Passing null restores the default session factory for later tests.
        DocumentSession.setFactory(null);
    }

    @Test
    public void importedFileIsReadByItsTypeAndTheListenersGetTheResult() throws Exception {
        File file = new File(dir, "sales.xlsx");
        // These bytes are the zip signature, enough to make the file non-empty for
        // getFilterTypeFor.
        Files.write(file.toPath(), new byte[] { 'P', 'K', 3, 4 });
        Loader loader = new Loader();
        Results listener = new Results();

        DocumentLoadError result = new DocumentImporter(1).importDocument(loader, file.getPath(),
                Collections.singletonList(listener), "Sales", false, "");

        assertTrue(result.succeeded);
        assertSame(loader.document, result.countable);
        assertEquals(file.getPath(), loader.loadedPath);
        assertEquals(254, loader.loadedType);
        DocumentContext context = DocumentContext.getContext(loader.document);
        assertEquals(254, context.getDocumentType());
        assertEquals("Sales", context.getDocumentName());
        assertFalse(context.isNewFile());
        // The session's binary holds the four bytes written above.
        assertEquals(4, context.getSession().getBinary().size());
        // The importer registers the loader it used under its own id and the file path.
        assertSame(loader, DocumentLoaderManager.getInstance().getLoader(1, file.getPath()));
        assertEquals(Collections.singletonList(result), listener.results);
    }

    @Test
    public void newDocumentIsMadeNotReadAndAFailedLoadIsReported() throws Exception {
        Loader loader = new Loader();
        // With the new-document flag set and no path, nothing is loaded, and the type comes from
        // getFilterType, 201.
        DocumentLoadError made = new DocumentImporter(1).importDocument(loader, null, null, null, true, null);
        assertTrue(made.succeeded);
        assertEquals(201, made.type);
        assertTrue(DocumentContext.getContext(loader.document).isNewFile());
        assertTrue(DocumentContext.getContext(loader.document).isTemplateFile());

        File broken = new File(dir, "broken.xls");
        Files.write(broken.toPath(), new byte[] { 1 });
        Results listener = new Results();
        // loadDocument throws here, and the importer turns the exception into a failed result with
        // errorCode 1006, passing that same result to the listener.
        DocumentLoadError failed = new DocumentImporter(1).importDocument(new Loader() {
            public DocumentLoadError loadDocument(Countable document, String path, int type) {
                throw new IllegalStateException("broken file");
            }
        }, broken.getPath(), Collections.singletonList(listener), null, false, null);
        assertTrue(failed.failed);
        assertEquals(1006, failed.errorCode);
        assertSame(failed, listener.results.get(0));
    }
}
