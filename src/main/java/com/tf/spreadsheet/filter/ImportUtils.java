/*
 * Helps load workbooks from disk and maps file paths and shapes to IDs. Both loaders take the
 * filter factory and the document factory from properties of the current CalcSession. Each one
 * binds a new document from the factory to a DocumentSession, points an ExportFilter at the file,
 * and returns the filter's book when doFilter succeeds, or otherwise the empty document. The class
 * also guesses format codes from file extensions, turns cluster-based shape IDs into sequential
 * ones, and opens OLE2 file systems.
 */
package com.tf.spreadsheet.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.IShape;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.BookProperties;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.Provider;
import com.tf.thinkdroid.common.dex.ole2.Ole2FileSystemLoader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import lombok.SneakyThrows;

import java.io.IOException;
import java.util.Locale;

/**
 * Helpers for loading workbooks, guessing file formats and resolving shape IDs.
 */
public final class ImportUtils {

    /**
     * Only static helpers; instances are not created.
     */
    private ImportUtils() {
    }

    /**
     * Loads the workbook referenced by the given sheet data.
     */
    @SneakyThrows
    public static final SheetDocument loadWorkbook(BookProperties bookProperties, SheetData sheetData) {
        SheetDocument workbook;
        // The link path is looked up through the book's reference formatter, using the position of
        // sheetData in the book's sheet table.
        String path = bookProperties.getBook().getRefFormatter().formatLinkPath(bookProperties.getBook().sheetTable.indexOf(sheetData));
        // The session is rooted at the file's parent directory.
        DocumentSession ds = DocumentSession.createSession(new BackupFile(path).getParent().toString());
        CalcSession session = CalcSession.getCurrent();

        FilterSupplier importFactory = (FilterSupplier) session.getProperty("importFilterFactory");
        Provider documentFactory = (Provider) session.getProperty("documentFactory");
        workbook = (SheetDocument) documentFactory.getSource();
        // The document must be bound before DocumentContext.get is called on it below. The binding
        // is released once the filter has run.
        DocumentContext.bind(workbook, ds);
        getFileFormat(path);

        ExportFilter filter = (ExportFilter) (importFactory).getFilter();
        DocumentContext.get(workbook).setFilePath(path);
        filter.setFileFilterContext(new FileFilterContext(new BackupFile(path)));
        // On failure the empty document from the factory is returned unchanged.
        boolean sucess = filter.doFilter();

        if (sucess) workbook = filter.getBook();
        DocumentContext.release(workbook);
        return workbook;
    }

    public static final SheetDocument importBook(String absolutePath, DocumentSession document) {
        return loadExternWorkbook(absolutePath, document);
    }

    /**
     * Loads an external workbook; returns null when loading fails.
     */
    public static final SheetDocument loadExternWorkbook(String absolutePath, DocumentSession document) {
        // Any exception, including a missing session property or a failing filter, ends in a
        // logged error and a null result.
        SheetDocument externWb = null;

        try {
            CalcSession session = CalcSession.getCurrent();

            FilterSupplier importFactory = (FilterSupplier) session.getProperty("importFilterFactory");
            Provider documentFactory = (Provider) session.getProperty("documentFactory");
            getFileFormat(absolutePath);
            externWb = (SheetDocument) documentFactory.getSource();
            DocumentContext.bind(externWb, document);

            ExportFilter filter = (ExportFilter) importFactory.getFilter();
            DocumentContext.get(externWb).setFilePath(absolutePath);
            filter.setFileFilterContext(new FileFilterContext(new BackupFile(absolutePath)));
            boolean sucess = filter.doFilter();
            if (sucess) {
                externWb = filter.getBook();
            }

        } catch (Exception e) {
            externWb = null;
            TFLog.e(Category.CALC, "cannot load extern book.", e);
        }
        return externWb;
    }


    /**
     * Guesses the file format from the extension of the path, ignoring case.
     */
    public static int getFileFormat(String path) {
        // Unknown extensions fall back to 201, the same code as ".xls". Lower-casing with
        // Locale.US makes "BOOK.XLSX" match ".xlsx" and yield 203.
        int format = 201;
        String p = path.toLowerCase(Locale.US);
        if (p.endsWith(".xls")) {
            format = 201;
        }else if (p.endsWith(".csv")) {
            format = 211;
        } else if (p.endsWith(".txt")) {
            format = 212;
        } else if (p.endsWith(".xml")) {
            format = 213;
        } else if (p.endsWith(".htm") || p.endsWith(".html")) {
            format = 214;

        } else if (p.endsWith(".xlsx") || p.endsWith(".cell")) {
            format = 203;
        } else if (p.endsWith(".ods") || p.endsWith(".ots")) {
            format = 216;
        } else if (p.endsWith(".xlt")) {
            format = 202;
        } else if (p.endsWith(".xltx")) {
            format = 204;
        } else if (p.endsWith(".xlsm")) {
            format = 205;
        }

        return format;
    }

	public static int resolveShapeId(DrawingContext dctx, IShape shape) {
		// A stored original ID takes priority over one derived from the current shape ID.
		if (shape.isDefined(IShape.ORIGINAL_SHAPE_ID)) {
			// if the shape has an original ID use that one
			return shape.getIntProperty(IShape.ORIGINAL_SHAPE_ID);
		} else {
			// otherwise derive it from the shape's own ID
			return toGlobalShapeId(dctx, (int) shape.getShapeID());
		}
	}

	public static int toGlobalShapeId(DrawingContext dctx, int shapeId) {
		// counts the clusters with a lower ID than the shape's cluster
		DrawingIDMap srcIM = dctx.getIDMap();
		// IDs are grouped in clusters of 1024. The result keeps the position inside the cluster
		// and replaces the cluster number with the count of lower cluster IDs. For example, shape
		// 3077 is in cluster 3 at position 5; with cluster IDs {1, 3, 7}, one ID is lower, so the
		// result is 5 + 1024 = 1029.
		int cluster = shapeId / 1024;
		int[] clusterIds = srcIM.getClusterIds(srcIM.getContainer(cluster));
		int off = 0;
		for (int i = 0; i < clusterIds.length; i++) {
			if (clusterIds[i] < cluster) {
				off++;
			}
		}
		return shapeId % 1024 + off * 1024; 
	}
	
    public static final IOleFileSystem openOleFileSystem(RoBinary finf, DocumentSession session) {
        IOleFileSystemFactory factory = OleFileSystemFactory.getShared();
        try {
			// An IOException is rethrown unchecked, so callers do not declare it.
			return factory.openFileSystem(finf, session);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Creates a writable OLE2 file system; on failure it installs this class's
     * class loader when needed and tries again.
     */
    public static WritableOleFileSystem getOle2FileSystem() {
    	WritableOleFileSystem fs;
		try {
			// There is only one retry. A second RuntimeException propagates to the caller.
			fs = Ole2FileSystemLoader.createFileSystem();
		} catch (RuntimeException e) {
			if (!FeatureFlags.isEnabled()) {
				ClassLoaderHolder.setInstance(new ClassLoaderHolder(ImportUtils.class.getClassLoader()));
			}
			fs = Ole2FileSystemLoader.createFileSystem();
		}
    	return fs;
    }
    
    public static boolean isHttpUrl(String path) {
    	return path != null && path.toLowerCase(Locale.US).startsWith("http://");
    }
    
}
