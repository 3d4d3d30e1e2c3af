/*
 * Adapts a spreadsheet engine to the CoreConverter service. Opening a file loads and recalculates
 * a workbook into book, then createPage splits each sheet into print pages, stored in pages as one
 * Vector of CellRange per sheet. Callers address pages by one flat number counted across sheets in
 * order; getBitmap, getSheetName, getSheetNumOfPage and getSheetPageOfPage walk the vectors to
 * find it. Drawing goes through paintCommonContent, which reads the page scales of painter, so a
 * page can only be drawn after createPage has run for the current book. Saving writes either a PDF
 * of those pages or the workbook through a calc writer.
 */
package com.lordedor.office.service.hcell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontInfoUtils;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVSheetHolder;
import com.tf.cvcalc.doc.CellLayout;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.PaperSize;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.calc.filter.txt.TxtWriter;
import com.tf.calc.filter.xls.XlsWriter;
import com.tf.calc.filter.xlsx.XlsxWriter;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoader;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.spreadsheet.filter.ImportUtils;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.CalcDocumentLoader;
import com.tf.thinkdroid.calc.action.SheetPrintTask;
import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.AndroidFontInfoUtils;
import com.tf.thinkdroid.common.util.ResolutionHolder;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.pdf.PdfPrintCanvas;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Vector;

public class HclCore implements CoreConverter {

    private static final String TAG = "HslCore";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; getThumbnail passes it as maxSize, so openDocument
     * refuses larger files there.
     */
    public static final long LIMITS_LARGE_FILE_SIZE = 10 * 1024 * 1024;

    /**
     * The thumbnail size is used both to lay out the pages and to size the returned bitmap.
     */
    private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
    private static final int DEFAULT_THUMBNAIL_HEIGHT = 400;

    /**
     * The open workbook, or null when none is open; set by openDocument through loadBook and
     * cleared by closeDocument.
     */
    private CVDocument book;
    /**
     * Rebuilt on each layout in createPage; its pageScales, indexed by sheet, give the zoom used
     * when a page is drawn.
     */
    private SheetPrintTask painter;
    /**
     * Indexed by sheet, each entry holds that sheet's print pages in order. With 2 pages on sheet
     * 0 and 3 on sheet 1, flat numbers run 0 to 4, and number 3 is sheet 1, page 1.
     */
    private Vector[] pages;
    /**
     * The size of the last layout; createPage skips the work when asked again for the same size.
     */
    private int oldWidth = 0;
    private int oldHeight = 0;
    private Context mContext;

    /**
     * Before any loading, it tries to install a secondary dex and make its class loader the
     * engine's holder; on failure it logs and keeps the main loader. It then sets the screen
     * resolution and installs the Android font manager and font info utilities as global
     * instances.
     */
    public HclCore(Context context) {
        Log.e(TAG, "HslCore()");
        mContext = context;
        pages = null;
        painter = null;
        try {
            com.tf.thinkdroid.common.dex.DexSupport.installSecondaryDex(mContext);
            ClassLoader loader = com.tf.thinkdroid.common.dex.DexSupport.getDexClassLoader(mContext);
            com.tf.common.ClassLoaderHolder.setInstance(new ClassLoaderHolder(loader));
        } catch(Exception e) {
            TFLog.warn(TFLog.Category.COMMON, "Failed to load second.jar. falling back to main class loader");
        }
        initScreenResolution(mContext);
        FontManager.setFontManager(new AndroidFontManager());
        FontInfoUtils.setFontInfoUtils(new AndroidFontInfoUtils());
    }

    /**
     * Draws one print page (a cell range of a sheet) onto the canvas. The page is filled white,
     * scaled to fit the page size given, shifted by the cell cache's draw offset and clipped to the
     * inner area.
     */
    public void paintCommonContent(Canvas canvas, CellRange visibleRect, CVSheet sheet, int pageWidth, int pageHeight) {
        // The cell cache is pointed at the page's first cell and bounded at its last row and
        // column before layout, so drawX, drawY, the paddings and the inner sizes read below
        // describe this page only.
        CellLayout cellCache = sheet.cellCache;
        cellCache.startRow = visibleRect.startRow;
        cellCache.startCol = visibleRect.startCol;
        cellCache.setMaxSize(visibleRect.endRow, visibleRect.endCol);
        cellCache.layout();

        int drawX = sheet.cellCache.drawX;
        int drawY = sheet.cellCache.drawY;
        int paddingRight = sheet.cellCache.paddingRight;
        int paddingBottom = sheet.cellCache.paddingBottom;

        // 그려야 하는 영역 채우기
        int clipId = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.drawColor(Color.WHITE);
        canvas.restoreToCount(clipId);

        ShapeDrawer rendererManager = new ShapeDrawer(mContext, 3);
        GridRenderer gridRenderer = new GridRenderer(mContext);

        gridRenderer.printing = true;
        rendererManager.setForceFlat(true);
        int viewWidth = sheet.cellCache.innerWidth;
        int viewHeight = sheet.cellCache.innerHeight;
        gridRenderer.setSize(viewWidth, viewHeight);
        rendererManager.setClipSize(viewWidth, viewHeight);

        // Needs painter to be set, which createPage does; a page drawn before any layout has no
        // scales to read.
        SheetLayout sheetLayout = new SheetLayout(null, sheet, (float) painter.pageScales[sheet.getSheetIndex()]);
        // The origin is the pixel span up to the page's first column and row, so drawing begins at
        // the page's top left cell.
        sheetLayout.setOrigin(sheetLayout.columnPixelSpan(visibleRect.startCol, false), sheetLayout.rowPixelSpan(visibleRect.startRow, false));

        GridLayout layout = new GridLayout();
        layout.setSheet(sheet);

        rendererManager.setViewState(sheetLayout);

        layout.setLayout(sheetLayout);

        ChartColumnInfo columnInfo = new ChartColumnInfo();
        ChartRowInfo rowInfo = new ChartRowInfo();

        // columnInfo carries the start row into layoutRows and rowInfo the start column into
        // layoutColumns; after layout their start values become the first row and left column.
        columnInfo.start = visibleRect.startRow;
        rowInfo.start = visibleRect.startCol;

        layout.setSelectionIndex(-1);
        // the rows and columns of the page, from its top left cell, as far as the page reaches
        layout.rowRange = sheetLayout.layoutRows(3, viewHeight, columnInfo);
        layout.columnRange = sheetLayout.layoutColumns(3, viewWidth, rowInfo);

        layout.setFirstRow(columnInfo.start);
        layout.leftColumn = rowInfo.start;

        // The whole page, offset and padding included, is fitted. For example, inner 700x940 with
        // drawX 20, paddingRight 30, drawY 30, paddingBottom 30 makes 750x1000; into a 375x500
        // page that gives 0.5.
        float scale = getCanvasScale(viewWidth+paddingRight+drawX,
                viewHeight+paddingBottom+drawY, pageWidth, pageHeight);

        // Scaling comes before the translation, so the draw offset is scaled too.
        canvas.scale(scale, scale);
        canvas.translate(drawX, drawY);

        // rendering all of the drawing object
        clipId = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(0, 0, viewWidth, viewHeight);
        gridRenderer.draw(canvas, layout);
        rendererManager.drawShapes(canvas, layout, false);
        canvas.restoreToCount(clipId);

        rendererManager.setForceFlat(false);
        gridRenderer.printing = false;
    }


    /**
     * Stores the display's dots per inch rounded to the nearest integer. For example, 159.75 + 0.5
     * becomes 160.
     */
    private static void initScreenResolution(Context context) {
        com.tf.common.awt.AwtToolkit.instance = new ResolutionHolder();
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final float density = DisplayUtils.getDpi(wm.getDefaultDisplay());
        com.tf.common.awt.AwtToolkit.setValue((int) (density + 0.5f));
    }

    /**
     * Recomputes the pages of all sheets only when the requested size differs from the last one or
     * no pages exist yet. For example, a second call with the same 800x600 returns the cached
     * array.
     */
    private Vector[] createPage(int width, int height) {

        if (width == oldWidth && height == oldHeight && pages != null) {
            return pages;
        }
        // The size is recorded even when no book is open; pages then stays null, so a later call
        // with the same size still lays pages out.
        oldWidth = width;
        oldHeight = height;
        if (book == null) {
            return pages;
        }
        // A new print task per layout, so the page scales follow the current book and size.
        painter = new SheetPrintTask(book);
        // The array is allocated only when absent; openDocument sets pages to null, so each new
        // book gets one entry per sheet.
        if (pages == null) {
            initCreatePage();
        }

        for (int sheetIndex = 0; sheetIndex < book.getSheetCount(); sheetIndex++) {
            // Each sheet's cell cache is prepared before its pages are computed from its print
            // area.
            book.getSheet2(sheetIndex).cellCache.prepare();
            pages[sheetIndex] = painter.computePages(sheetIndex, book.getSheet2(sheetIndex).getPrintArea(), false);
        }
        return pages;
    }

    /**
     * Fits the document into the page size while keeping the aspect ratio. For
     * example, an 800x600 page and a 1600x1000 document give min(0.5, 0.6) = 0.5.
     */
    private float getCanvasScale(int docWidth, int docHeight, int pageWidth, int pageHeight) {
        float sx = (float) pageWidth / (float) docWidth;
        float sy = (float) pageHeight / (float) docHeight;

        return Math.min(sx, sy);
    }

    private void initCreatePage() {
        pages = new Vector[book.getSheetCount()];
        for (int i = 0; i < book.getSheetCount(); i++) {
            pages[i] = new Vector();
        }
    }

    /**
     * Counts pages across sheets until reaching pageIndex and draws that one; an index beyond the
     * last page returns the bitmap undrawn. Returns null when no pages exist. Locking on
     * Bitmap.class serializes creation and drawing with any other code locking that class.
     */
    private Bitmap getBitmap(int pageIndex, int pageWidth, int pageHeight) {
        if (pages != null && getTotalPageNum() > 0) {
            Bitmap bitmap;

            synchronized (Bitmap.class) {
                bitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                Canvas bcanvas = new Canvas(bitmap);
                int count = 0;
                // Set when the page is drawn, so the outer loop stops after the inner break.
                boolean bContinue = false;
                for (int i = 0; i < pages.length && !bContinue; i++) {
                    for (int j = 0; j < pages[i].size(); j++) {
                        if (count == pageIndex) {
                            CellRange range = (CellRange) pages[i].get(j);
                            CVSheet sheet = book.getSheet2(i);

                            paintCommonContent(bcanvas, range, sheet, pageWidth, pageHeight);

                            bContinue = true;
                            break;
                        }
                        count = count + 1;
                    }
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * The session is opened on the file's ASCII URI string built by getFileUri.
     */
    private com.tf.thinkdroid.common.app.AndroidDocumentSession createSession(String filePath) {
        String fileUri = getFileUri(filePath);

        com.tf.thinkdroid.common.app.AndroidDocumentSession.getTransientDirectory(false);

        final com.tf.thinkdroid.common.app.AndroidDocumentSession session = new com.tf.thinkdroid.common.app.AndroidDocumentSession(mContext, fileUri);

        return session;
    }

    /**
     * Keeps the loaded document in book as well as returning it.
     */
    private CVDocument loadBook(BackupFile file, String filePath, String password)
            throws IOException, IllegalPasswordException, CVPasswordCheckException {
        book = makeBook(CalcSession.getInstance(), filePath, password).getDocument();
        return book;
    }

    /**
     * Registers the new document with DocumentContext before loading, so the loaders can find its
     * shared context. The file format code picks the loader; a file it cannot read throws an
     * IOException. Formats other than the two handled leave the document empty. The formulas are
     * calculated as the viewer's loader does.
     */
    private CVSheetHolder makeBook(CalcSession calcSession, String filePath, String password)
            throws IOException, IllegalPasswordException, CVPasswordCheckException {
        int fileFormat = ImportUtils.getFileFormat(filePath);
        CVDocument book = new CalcWorkbook();
        CVSheetHolder cvsheetHolder = new com.tf.cvcalc.doc.CVSheetHolder(book);
        DocumentContext.register(book);
        DocumentContext.getSharedContext(book).setFilePath(filePath);
        DocumentContext.getSharedContext(book);

        com.tf.thinkdroid.common.app.AndroidDocumentSession session = createSession(filePath);

        BackupFile file = new BackupFile(filePath);
        FileFilterContext ffc = new FileFilterContext(file);
        // The password travels to the loaders in the filter context's title.
        if (password != null)
            ffc.title = password;

        // Code 203 selects the xlsx loader and 201 the xls loader; a loader that reports failure
        // ends the load with an IOException.
        if ( fileFormat == 203 ) {
            CVXlsxLoader loader = new CVXlsxLoader(book, session);
            loader.setFileFilterContext(ffc);
            if (!loader.doFilter()) {
                throw new IOException("cannot read " + filePath);
            }
        } else if ( fileFormat == 201) {
            CVXlsLoader xlsLoader = new CVXlsLoader(book, session);
            xlsLoader.setFileFilterContext(ffc);
            if (!xlsLoader.doFilter()) {
                throw new IOException("cannot read " + filePath);
            }
        }
        // A circular reference is only logged, so the document is still returned with the formulas
        // calculated as far as the engine got.
        try {
            CalcDocumentLoader.recalculate(book);
        } catch (CircularRefException e) {
            TFLog.warn(TFLog.Category.CALC, "circular reference in " + filePath, e);
        }

        return cvsheetHolder;
    }

    /**
     * Returns null when the path cannot be turned into a URL or URI.
     */
    private String getFileUri(String fileName) {
        BackupFile f = new BackupFile(fileName);
        URI uri = null;
        try {
            uri = f.toURL().toURI();
            return uri.toASCIIString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int cancel() {
        return 0;
    }

    @Override
    public void closeDocument() {
        Log.e(TAG, "closeDocument()");
        // The session link is cleared before the document is unregistered from DocumentContext.
        if( book != null ){
            DocumentContext.getSharedContext(book).setSession((DocumentSession) null);
            DocumentContext.unregister(book);
            book = null;
        }
        // The page vectors are emptied but the array is kept, so getTotalPageNum returns 0 until
        // openDocument lays pages out again.
        if (pages != null && pages.length > 0) {
            for (int i = 0; i < pages.length; i++) {
                pages[i].clear();
            }
        }
    }

    @Override
    public int getDocumentType() {
        return 3;
    }

    @Override
    public PageExtractResult getPageExtract(int pageNumber, int pageWidth, int pageHeight, String outputFilePath, int fileFormat, boolean b) {
        Bitmap bitmap = getBitmap(pageNumber, pageWidth, pageHeight);
        return new PageExtractResult(bitmap, null);
    }

    @Override
    public int getSheetCount() {
        return (book != null ? book.getSheetCount() : 0);
    }

    /**
     * The index is a flat page number, not a sheet index: it returns the name of the sheet holding
     * that page, or null past the last page.
     */
    @Override
    public String getSheetName(int index) {
        int count = 0;
        for (int i = 0; pages != null && i < pages.length; i++) {
            for (int j = 0; j < pages[i].size(); j++) {
                if (count == index) {
                    return getSheetNameWithIndex(i);
                }
                count = count + 1;
            }
        }
        return null;
    }

    @Override
    public String getSheetNameWithIndex(int index) {
        return (book != null) ? book.getSheetNames()[index] : null;
    }

    /**
     * With 2 pages on sheet 0 and 3 on sheet 1, page 3 gives sheet 1. A number past the last page
     * also gives 0, the same as the first sheet.
     */
    @Override
    public int getSheetNumOfPage(int pageNumber ) {
        int count = 0;
        for (int i = 0; pages != null && i < pages.length; i++) {
            for (int j = 0; j < pages[i].size(); j++) {
                if (count == pageNumber) {
                    return i;
                }
                count = count + 1;
            }
        }
        return 0;
    }

    /**
     * Gives the page's position within its sheet: page 3 in the example above gives 1. Out of
     * range also gives 0.
     */
    @Override
    public int getSheetPageOfPage(int pageNumber ) {
        int count = 0;
        for (int i = 0; pages != null && i < pages.length; i++) {
            for (int j = 0; j < pages[i].size(); j++) {
                if (count == pageNumber) {
                    return j;
                }
                count = count + 1;
            }
        }
        return 0;
    }

    @Override
    public String getSlideNoteString(int index) {
        return null;
    }

    @Override
    public Bitmap getThumbnail(String filePath) {
        Log.e(TAG, "getThumbnail()");
        // the thumbnail-only service names the file without opening it first
        if (book == null && openDocument(filePath, 1, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT, null, LIMITS_LARGE_FILE_SIZE) != 0) {
            return null;
        }
        return getBitmap(0, DEFAULT_THUMBNAIL_WIDTH, DEFAULT_THUMBNAIL_HEIGHT);
    }

    /**
     * Sums the page counts of all sheets; 0 when no layout exists.
     */
    @Override
    public int getTotalPageNum() {
        int totalCount = 0;
        if (pages == null) {
            return totalCount;
        }
        for (int i = 0; i < pages.length; i++) {
            totalCount += pages[i].size();
        }
        return totalCount;
    }

    @Override
    public boolean initialize(boolean async) {
        return true;
    }

    @Override
    public int insertImage(int index, String imagePath, Bitmap bitmap) {
        return 0;
    }

    @Override
    public int insertPageAfter(int pageNumber) {
        return 0;
    }

    @Override
    public boolean newDocument(int docType, int zoomRatio) {
        return false;
    }

    @Override
    public int openDocument(String filePath, float fontDPI, int pageWidth, int pageHeight, String password, long maxSize) {
        Log.e(TAG, "openDocument()");
        // -10 is returned for a file over maxSize, an IOException or running out of memory; a
        // password failure returns -12. A maxSize of 0 means no limit.
        int result = -10;

        BackupFile file = new BackupFile(filePath);

        ImportUtils.getFileFormat(filePath);
        if (maxSize == 0 || file.length() <= maxSize) {
            try {
                book = loadBook(file, filePath, password);
                // the pages are laid out anew for this book's sheets
                pages = null;
            } catch (IllegalPasswordException e) {
                return -12;
            } catch (CVPasswordCheckException e) {
                return -12;
            } catch (OutOfMemoryError e) {
                return result;
            } catch (IOException e) {
                return result;
            }
            // Layout runs only after a successful load, and 0 is returned then.
            createPage(pageWidth, pageHeight);
            result = 0;
        }
        return result;
    }

    /**
     * Writes the open workbook: a .pdf through its print pages, the other names through the calc
     * filter the extension names (the writers that take the viewer's model). Returns -1 when no
     * workbook is open, the name has no writer or writing fails.
     */
    @Override
    public int saveDocument(String fileName) {
        if (book == null) {
            return -1;
        }
        // Lower-casing with Locale.US keeps the extension check the same under any default locale.
        String name = fileName.toLowerCase(Locale.US);
        try {
            if (name.endsWith(".pdf")) {
                writePdf(fileName);
                return 0;
            }
            // The writers get the session registered for the book in DocumentContext.
            DocumentSession session = DocumentContext.getSession(book);
            ImportFilter filter;
            if (name.endsWith(".xlsx") || name.endsWith(".xlsm")) {
                filter = new XlsxWriter(session);
            } else if (name.endsWith(".xls")) {
                filter = new XlsWriter(false, session);
            } else if (name.endsWith(".csv")) {
                filter = new TxtWriter(CVSVMark.COMMA_SEPARATOR, session);
            } else {
                return -1;
            }
            FileFilterContext ffc = new FileFilterContext(new BackupFile(fileName));
            // The writer receives the open model through the "book" property of its context.
            ffc.setProperty("book", book);
            filter.setFileFilterContext(ffc);
            return filter.doFilter() ? 0 : -1;
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.CALC, "cannot save " + fileName, e);
            return -1;
        }
    }

    /**
     * Draws every print page on a PDF page of its sheet's paper size, as the print task does,
     * each page fitted into its paper.
     */
    private void writePdf(String fileName) throws IOException {
        TfPdfExporter.setContext(mContext);
        PdfPrintCanvas printEngine = new PdfPrintCanvas(fileName);
        // Uses the pages of the last layout, so the PDF pages follow the last size passed to
        // createPage.
        for (int i = 0; i < pages.length; i++) {
            CVSheet sheet = book.getSheet2(i);
            PaperSize paperSize = PrintInfo.PAPER_SIZES[sheet.sheetContext.paperIndex];
            // pages are opened in thousandths of an inch and drawn in points
            for (int j = 0; j < pages[i].size(); j++) {
                // Integer arithmetic: a 612 by 792 point paper opens a page of 612*1000/72 = 8500
                // by 11000.
                Canvas canvas = printEngine.startPage2(paperSize.width * 1000 / 72, paperSize.height * 1000 / 72);
                // Passing the paper size as the page size makes getCanvasScale fit each print page
                // into its paper.
                paintCommonContent(canvas, (CellRange) pages[i].get(j), sheet, paperSize.width, paperSize.height);
                printEngine.finishPage(canvas);
            }
        }
        // The pages are finished before the file is saved under the same name.
        printEngine.finish();
        printEngine.save(fileName);
    }

    @Override
    public void unInitialize() {

        // Only the page lists are emptied; the book stays open and registered.
        if (pages != null && pages.length > 0) {
            for (int i = 0; i < pages.length; i++) {
                pages[i].clear();
            }
        }
    }

}
