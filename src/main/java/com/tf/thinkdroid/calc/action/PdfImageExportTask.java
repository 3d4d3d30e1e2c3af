/*
 * Renders the active sheet in a background task to image files or a single PDF and returns the
 * number of pages saved. doInBackground reads the activity, output directory and fitPage flag.
 * exportPages then chooses the cell range and page sizes and draws each page with GridRenderer and
 * ShapeDrawer, and savePage writes it out. A fit-to-page export draws one range scaled by
 * fitScale, an unfitted type 3 export draws the used area as one page, and other unfitted exports
 * are cut into page ranges by PageSplitter. setExportType and fileNamePrefix must be set before
 * execute, since the background work reads them. Failures come back as the result object rather
 * than being thrown, for listeners such as ShareResultListener.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;

import com.tf.common.awt.AwtToolkit;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.common.dex.pdf.PdfWrapper;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.common.image.ImageManager;
import com.tf.thinkdroid.ni.AndroidFontExtracter;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PdfImageExportTask extends ListenableAsyncTask {
  public static final int defaultSetting = AwtToolkit.currentValue();
  /**
   * Page size in pixels, fixed in the constructor; PageSplitter fills pages up to it and fitScale
   * scales content to it.
   */
  final int pageWidth;
  final int pageHeight;
  private String outputDir;
  private Bitmap bitmap;
  /**
   * Filled by the splitter in paged mode only; when it is empty, the loop draws a single page from
   * range.
   */
  private Vector pageRanges;
  /**
   * Cell range of the page being drawn.
   */
  private CellRange range;
  private transient PageSplitter pager;
  /**
   * Pixel size of the content being drawn; in paged mode it is replaced for each page from the
   * splitter's lists.
   */
  private int bitmapWidth;
  private int bitmapHeight;
  /**
   * Set from the third task parameter and null until then; PageSplitter reads it too.
   */
  Boolean fitPage;
  /**
   * 32 writes a PDF, 2 writes JPEG files and any other value writes PNG files; 3 also changes how
   * the range is chosen and rejects content larger than a page. Defaults to 1.
   */
  protected int exportType;
  public String fileNamePrefix;
  /**
   * Exist only for type 32, from the first page until releaseResources.
   */
  IPdfDocument pdfDocument;
  IPdfWriter pdfPage;
  /**
   * Canvas of the current page, either over the bitmap or obtained from the PDF writer.
   */
  Canvas canvas;

  @Override
  protected final Object doInBackground(Object params[]) {
    Activity activity = null;
    String dir = null;
    // Parameters are read by position and type: a first entry that is not an Activity or a second
    // that is not a String stays null and yields the IllegalArgumentException result, while a
    // third that is not a Boolean leaves fitPage as it was.
    int count = params.length;
    if (count > 0) {
      Object activityParam = params[0];
      if (activityParam instanceof Activity) {
        activity = (Activity) activityParam;
      }
      if (count > 1) {
        Object dirParam = params[1];
        if (dirParam instanceof String) {
          dir = (String)dirParam;
        }
        if (count > 2) {
          Object fitParam = params[2];
          if (fitParam instanceof Boolean) {
            fitPage = (Boolean)fitParam;
          }
        }
      }
    }
    if (activity != null && dir != null) {
      int pageCount;
      try {
        pageCount = exportPages(activity, dir, fitPage);
      } catch (Exception e) {
        // The exception is returned rather than thrown; ShareResultListener counts any non-Integer
        // result as zero pages.
        return e;
      }
      return Integer.valueOf(pageCount);
    } else {
      return new IllegalArgumentException("Activity and destination directory should be provided.");
    }
  }

  private int exportPages(Activity activity, String dir, Boolean fitToPage) {
    // A font extracter bound to the application context is installed only when none is registered.
    if(AndroidFontExtracter.getInstance() == null) {
      Log.e("PDFTEST", "setting Native Interface2");
      AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));
    }
    
    outputDir = dir;
    CalcViewerActivity viewer = (CalcViewerActivity)activity;
    CVSheet sheet = viewer.getDocument().getActiveSheet2();
    Float scale = Float.valueOf(1.0F);
    // A new splitter per export, so its break lists start empty.
    pager = new PageSplitter(this);
    if (!fitToPage.booleanValue()) {
      // Type 3 without fitting covers rows from 0 to the last used row and columns from 0 to the
      // column given by CalcUtils.getMaxColumnWidth, and returns -1 when that area is wider or
      // taller than one page.
      if (exportType == 3) {
        int lastRow = sheet.getLastUsedRow();
        range = new CellRange(0, 0, lastRow, CalcUtils.getMaxColumnWidth(sheet, lastRow));
        bitmapWidth = sumColumnWidths(sheet, range.startCol, range.endCol);
        bitmapHeight = sumRowHeights(sheet, range.startRow, range.endRow);
        scale = Float.valueOf((float) fitScale(new Dimension(pageWidth, pageHeight), new Dimension(bitmapWidth, bitmapHeight)));
        if (bitmapWidth > pageWidth || bitmapHeight > pageHeight)
          return -1;
      } else {
        int lastRow = sheet.getLastUsedRow();
        int lastCol = sheet.getLastCellCol();
        // -1 from getLastUsedRow means an empty sheet, so zero pages.
        if (lastRow == -1)
          return 0;
        CellRange usedRange = new CellRange(0, 0, lastRow, lastCol);
        CVSheet activeSheet = viewer.getDocument().getActiveSheet2();
        int row = usedRange.startRow;
        short startCol = usedRange.startCol;
        pager.setStart(row, activeSheet);
        pager.setColumnStart(startCol, activeSheet);
        short maxCol = activeSheet.getLimits().getMaxColumn();
        int maxRow = activeSheet.getLimits().getMaxRow();
        int col = startCol;
        // Split the used area into page-sized ranges: row pages within each column band
        while (col <= usedRange.endCol && col <= maxCol) {
          while (row <= usedRange.endRow && row <= maxRow) {
            pager.collectRows(activeSheet);
            // End row and column are clamped to the used area. Example: used rows 0–99 and columns
            // 0–9, with pages holding 40 rows and 6 columns, give rows 0–39, 40–79 and 80–99 for
            // columns 0–5, then the same rows again for columns 6–9.
            int endRow = Math.min(usedRange.endRow, pager.endPosition - 1);
            int endCol = Math.min(usedRange.endCol, pager.columnCursor - 1);
            CellRange pageRange = new CellRange(pager.startPosition, pager.columnStart, endRow, endCol);
            pageRanges.addElement(pageRange);
            row = pager.endPosition;
            pager.setStart(row, activeSheet);
          }
          // After a band, rows restart at the top and the next band starts at the splitter's
          // column cursor, one past the band's last column.
          row = usedRange.startRow;
          pager.setStart(row, activeSheet);
          col = pager.columnCursor;
          pager.setColumnStart(col, activeSheet);
        }
      }
    } else {
      // Fit mode for any type except 32 uses the first selection range. A selection whose end row
      // is -1 gives zero pages, and whole-row or whole-column selections are trimmed to the last
      // used row or to the column from CalcUtils.getMaxColumnWidth.
      if (exportType != 32) {
        if (sheet.getSelection().getRange(0).endRow == -1)
          return 0;
        range = sheet.getSelection().getRange(0);
        if (range.coversAllRows(sheet)) {
          range.setEndRow(sheet.getLastUsedRow());
        }
        if (range.coversAllColumns(sheet)) {
          range.setEndCol(CalcUtils.getMaxColumnWidth(sheet, sheet.getLastUsedRow()));
        }
      } else {
        // Type 32 in fit mode keeps range's start cell and extends it to the last used row and
        // that column.
        int lastRow = sheet.getLastUsedRow();
        range.setEndRow(lastRow);
        range.setEndCol(CalcUtils.getMaxColumnWidth(sheet, lastRow));
      }
      bitmapWidth = sumColumnWidths(sheet, range.startCol, range.endCol);
      bitmapHeight = sumRowHeights(sheet, range.startRow, range.endRow);
      // Example: a 1200×400 area on a 600×800 page gives min(0.5, 2) = 0.5; an area smaller than
      // the page gives 1, so content is never enlarged.
      scale = Float.valueOf((float) fitScale(new Dimension(pageWidth, pageHeight), new Dimension(bitmapWidth, bitmapHeight)));
    }

    int savedPages = 0;
    int size = pageRanges.size();
    // Fit mode and type 3 leave pageRanges empty, so exactly one page is drawn from range.
    int pageCount = size == 0 ? 1 : size;
    float docWidth;
    // Each axis takes the larger of content and page size; the result sizes the PDF document and
    // the white fill.
    if(bitmapWidth > pageWidth)
      docWidth = bitmapWidth;
    else
      docWidth = pageWidth;
    float docHeight;
    if(bitmapHeight > pageHeight)
      docHeight = bitmapHeight;
    else
      docHeight = pageHeight;
    // Type 3 content larger than a page yields -2 without drawing anything.
    if (exportType == 3 && (bitmapWidth > pageWidth || bitmapHeight > pageHeight)) {
      savedPages = -2;
    } else {
      for (int page = 0; page < pageCount; page++) {
        try {
          // In paged mode each page takes its range and size from the same index in pageRanges and
          // the splitter's lists.
          if (!fitToPage.booleanValue() && exportType != 3) {
            range = (CellRange)pageRanges.get(page);
            bitmapWidth = ((Integer)pager.breakSizes.get(page)).intValue();
            bitmapHeight = ((Integer)pager.breakPositions.get(page)).intValue();
          }
          int width = bitmapWidth;
          int height = bitmapHeight;
          // Type 32 creates the PDF document and writer on the first page only, then draws each
          // page on a canvas from the writer; other types draw into a new RGB_565 bitmap for each
          // page.
          if (exportType == 32) {
            if (pdfDocument == null) {
              pdfDocument = PdfWrapper.createDocument(0.0F, 0.0F, docWidth, docHeight);
              pdfPage = PdfWrapper.createWriter(pdfDocument, outputDir);
              pdfDocument.open();
              ImageManager.setNativeEnabled(false);
              ImageManager.setCacheEnabled(false);
            }
            canvas = pdfPage.createCavas(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, docHeight, width, height, false, false, 0.0F);
          } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
          }
          final Canvas pageCanvas = canvas;
          // The white fill runs under a saved clip that is restored straight after, so the clip
          // does not limit later drawing; the scale is applied after the fill, so only sheet
          // content is scaled.
          int save = pageCanvas.save(Canvas.CLIP_SAVE_FLAG);
          pageCanvas.clipRect(new RectF(0.0F, 0.0F, 2000.0F + docWidth, 2000.0F + docHeight));
          pageCanvas.drawColor(Color.WHITE);
          pageCanvas.restoreToCount(save);
          if (fitToPage.booleanValue()) {
            pageCanvas.scale(scale.floatValue(), scale.floatValue());
          }
          try {
            final ShapeDrawer shapeDrawer = new ShapeDrawer(viewer, 3);
            final GridRenderer gridRenderer = new GridRenderer(viewer);
            shapeDrawer.setForceFlat(true);
            // an exported page shows no selection
            gridRenderer.printing = true;
            gridRenderer.setSize(bitmapWidth, bitmapHeight);
            shapeDrawer.setClipSize(bitmapWidth, bitmapHeight);
            SheetLayout sheetLayout = new SheetLayout(viewer.getBookView(), viewer.getBookView().getActiveSheet(), 1.0F);
            // The origin is set to the pixel offset of the page's first column and row, so that
            // cell is drawn at the canvas's top-left corner.
            sheetLayout.setOrigin(sheetLayout.columnPixelSpan(range.startCol, false), sheetLayout.rowPixelSpan(range.startRow, false));
            final GridLayout gridLayout = new GridLayout();
            gridLayout.setSheet(viewer.getBookView().getActiveSheet());
            shapeDrawer.setViewState(sheetLayout);
            gridLayout.setLayout(sheetLayout);
            ChartColumnInfo firstRowInfo = new ChartColumnInfo();
            ChartRowInfo firstColInfo = new ChartRowInfo();
            firstRowInfo.start = range.startRow;
            firstColInfo.start = range.startCol;
            gridLayout.setSelectionIndex(-1);
            // The types are crossed: the ChartColumnInfo carries the first row and the ChartRowInfo
            // the first column. The page's rows and columns are laid out from its top left cell as
            // far as the page reaches.
            gridLayout.rowRange = sheetLayout.layoutRows(3, bitmapHeight, firstRowInfo);
            gridLayout.columnRange = sheetLayout.layoutColumns(3, bitmapWidth, firstColInfo);
            gridLayout.setFirstRow(firstRowInfo.start);
            gridLayout.leftColumn = firstColInfo.start;
            // Drawing goes through viewer.runSynchronized; type 32 uses drawGrid and drawShapes
            // instead of draw.
            viewer.runSynchronized(new Runnable() {
              @Override
              public final void run() {
                if (exportType != 32) {
                  gridRenderer.draw(pageCanvas, gridLayout);
                  shapeDrawer.draw(pageCanvas, gridLayout);
                } else {
                  gridRenderer.drawGrid(pageCanvas, gridLayout, false, true);
                  shapeDrawer.drawShapes(pageCanvas, gridLayout, true);
                }
              }
            });
            // Only pages that savePage reports as written are counted; an Exception while drawing
            // or saving leaves that page out and the loop moves on.
            if (savePage(page, true))
              savedPages++;
          }
          catch(Exception ignored) {
          }
        }
        catch(Throwable t) {
          // Anything thrown outside the inner try, for example while creating the bitmap or
          // canvas, clears the ranges and releases the PDF and bitmap before it is rethrown.
          pageRanges.clear();
          releaseResources();
          throw t;
        }
      }
      // After the last page the ranges are cleared and the PDF is closed or the bitmap recycled.
      pageRanges.clear();
      releaseResources();
    }

    return savedPages;
  }

  /**
   * Returns the smaller of the two axis ratios, capped at 1.
   */
  private static double fitScale(Dimension page, Dimension content)
  {
    double scale = Math.min(page.getWidth() / content.getWidth(), page.getHeight() / content.getHeight());
    return !(scale >= 1.0D) ? scale : 1.0D;
  }
  
  /**
   * Sums the widths of columns col through lastCol inclusive; when lastCol is below col the sum is
   * 0.
   */
  private static int sumColumnWidths(CVSheet sheet, int col, int lastCol) {
    int width = 0;
    for (; col <= lastCol; col++) {
      width += sheet.getTotalColumnWidth(col, col + 1, 1f);
    }

    return width;
  }

  /**
   * Row heights are summed through rowPixels, the same call PageSplitter uses per row.
   */
  private static int sumRowHeights(CVSheet sheet, int row, int lastRow) {
    int height = 0;
    for (; row <= lastRow; row++) {
      height += sheet.rowPixels(row, 1f, false);
    }

    return height;
  }

  /**
   * Both fields are set to null after closing or recycling, so a second call does nothing.
   */
  private void releaseResources() {
    if(pdfDocument != null) {
      pdfDocument.close();
      pdfDocument = null;
      pdfPage = null;
    }
    
    if(bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  /**
   * For a PDF, this disposes the page canvas and starts a new PDF page. For a bitmap, it writes
   * fileNamePrefix, the index and the extension into outputDir at quality 100, for example
   * calc_share_png0.png. It returns false only when compress fails or writing throws, and the
   * stream is closed in either case.
   */
  private boolean savePage(int index, boolean flag) {
    if(pdfDocument != null) {
      if(canvas instanceof IPdfCanvas)
      {
        ((IPdfCanvas)canvas).dispose();
        canvas = null;
      }
      pdfDocument.newPage();
    } else
    if(bitmap != null) {
      String extension = "png";
      Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
      if(exportType == 2) {
        extension = "jpg";
        format = Bitmap.CompressFormat.JPEG;
      }
      
      File file = new File(outputDir, (new StringBuilder()).append(fileNamePrefix).append(index).append(".").append(extension).toString());
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(file);
        boolean written = bitmap.compress(format, 100, out);
        if(!written) {
          return false;
        }
      }
      catch(Exception e) { return false; }
    
      finally {
        if(out != null) {
          try {
            out.close();
          }
          catch(IOException ignored) { }
        }
      }
    }
  
    return true;
  }
  
  public final void setExportType(int type) {
    exportType = type;
  }

  public PdfImageExportTask() {
    // The page size is fixed at construction and does not depend on the sheet.
    pageWidth = UnitConverter.pointsToPixels(UnitConverter.pointsToMillimeters(210D), false);
    pageHeight = UnitConverter.pointsToPixels(UnitConverter.pointsToMillimeters(297D), true);
    pageRanges = new Vector();
    range = new CellRange(0, 0, 0, 0);
    pager = new PageSplitter(this);
    bitmapWidth = 0;
    bitmapHeight = 0;
    fitPage = null;
    exportType = 1;
    fileNamePrefix = "image";
    pdfDocument = null;
    pdfPage = null;
    canvas = null;
  }
}
