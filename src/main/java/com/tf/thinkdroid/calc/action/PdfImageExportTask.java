package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Background task that renders sheet ranges to PNG, JPEG or PDF pages. Parameters are [Activity,
 * output directory, Boolean fitPage]. The result is the saved page count, a negative code, or the
 * exception thrown.
 */
public final class PdfImageExportTask extends ListenableAsyncTask {
  public static final int defaultSetting = AwtToolkit.currentValue();
  final int pageWidth;
  final int pageHeight;
  private String outputDir;
  private Bitmap bitmap;
  private Vector pageRanges;
  private CellRange range;
  private transient PageSplitter pager;
  private int bitmapWidth;
  private int bitmapHeight;
  Boolean fitPage;
  protected int exportType;
  public String fileNamePrefix;
  IPdfDocument pdfDocument;
  IPdfWriter pdfPage;
  Canvas canvas;

  @Override
  protected final Object doInBackground(Object aobj[]) {
    Activity activity = null;
    String s = null;
    int i = aobj.length;
    if (i > 0) {
      Object obj1 = aobj[0];
      if (obj1 instanceof Activity) {
        activity = (Activity) obj1;
      }
      if (i > 1) {
        Object obj2 = aobj[1];
        if (obj2 instanceof String) {
          s = (String)obj2;
        }
        if (i > 2) {
          Object obj3 = aobj[2];
          if (obj3 instanceof Boolean) {
            fitPage = (Boolean)obj3;
          }
        }
      }
    }
    // A missing activity or directory is returned as an exception, not thrown, so listeners still
    // get onPostExecute.
    if (activity != null && s != null) {
      int j;
      try {
        j = exportPages(activity, s, fitPage);
      } catch (Exception exception) {
        return exception;
      }
      return Integer.valueOf(j);
    } else {
      return new IllegalArgumentException("Activity and destination directory should be provided.");
    }
  }

  private int exportPages(Activity activity, String s, Boolean boolean1) {
    // Rendering needs the font extractor; it is installed once, using the application context.
    if(AndroidFontExtracter.getInstance() == null) {
      Log.e("PDFTEST", "setting Native Interface2");
      AndroidFontExtracter.setInstance(new AndroidFontExtracter(activity.getApplicationContext()));
    }
    
    outputDir = s;
    CalcViewerActivity calcvieweractivity = (CalcViewerActivity)activity;
    CVSheet cvsheet = calcvieweractivity.getDocument().getActiveSheet2();
    Float float1 = Float.valueOf(1.0F);
    pager = new PageSplitter(this);
    if (!boolean1.booleanValue()) {
      if (exportType == 3) {
        int j = cvsheet.getLastUsedRow();
        range = new CellRange(0, 0, j, CalcUtils.getMaxColumnWidth(cvsheet, j));
        bitmapWidth = sumColumnWidths(cvsheet, range.startCol, range.endCol);
        bitmapHeight = sumRowHeights(cvsheet, range.startRow, range.endRow);
        float1 = Float.valueOf((float) fitScale(new Dimension(pageWidth, pageHeight), new Dimension(bitmapWidth, bitmapHeight)));
        // -1 means the used area is larger than one A4 page and nothing is rendered.
        if (bitmapWidth > pageWidth || bitmapHeight > pageHeight)
          return -1;
      } else {
        int k = cvsheet.getLastUsedRow();
        int word0 = cvsheet.getLastCellCol();
        // -1 from getLastUsedRow means an empty sheet, so zero pages.
        if (k == -1)
          return 0;
        CellRange cellrange3 = new CellRange(0, 0, k, word0);
        CVSheet cvsheet1 = calcvieweractivity.getDocument().getActiveSheet2();
        int j2 = cellrange3.startRow;
        short word2 = cellrange3.startCol;
        pager.setStart(j2, cvsheet1);
        pager.setColumnStart(word2, cvsheet1);
        short word3 = cvsheet1.getLimits().getMaxColumn();
        int l = cvsheet1.getLimits().getMaxRow();
        int i2 = word2;
        // Split the used area into page-sized ranges: row pages within each column band
        while (i2 <= cellrange3.endCol && i2 <= word3) {
          while (j2 <= cellrange3.endRow && j2 <= l) {
            pager.collectRows(cvsheet1);
            // endPosition and columnCursor point one past the page, hence the -1 to get inclusive
            // ends.
            int min = Math.min(cellrange3.endRow, pager.endPosition - 1);
            int min1 = Math.min(cellrange3.endCol, pager.columnCursor - 1);
            CellRange cellrange4 = new CellRange(pager.startPosition, pager.columnStart, min, min1);
            pageRanges.addElement(cellrange4);
            j2 = pager.endPosition;
            pager.setStart(j2, cvsheet1);
          }
          j2 = cellrange3.startRow;
          pager.setStart(j2, cvsheet1);
          i2 = pager.columnCursor;
          pager.setColumnStart(i2, cvsheet1);
        }
      }
    } else {
      if (exportType != 32) {
        if (cvsheet.getSelection().getRange(0).endRow == -1)
          return 0;
        range = cvsheet.getSelection().getRange(0);
        if (range.coversAllRows(cvsheet)) {
          range.setEndRow(cvsheet.getLastUsedRow());
        }
        if (range.coversAllColumns(cvsheet)) {
          range.setEndCol(CalcUtils.getMaxColumnWidth(cvsheet, cvsheet.getLastUsedRow()));
        }
      } else {
        int j = cvsheet.getLastUsedRow();
        range.setEndRow(j);
        range.setEndCol(CalcUtils.getMaxColumnWidth(cvsheet, j));
      }
      bitmapWidth = sumColumnWidths(cvsheet, range.startCol, range.endCol);
      bitmapHeight = sumRowHeights(cvsheet, range.startRow, range.endRow);
      float1 = Float.valueOf((float) fitScale(new Dimension(pageWidth, pageHeight), new Dimension(bitmapWidth, bitmapHeight)));
    }

    int j4 = 0;
    int size = pageRanges.size();
    // With no page ranges, one page is rendered from range.
    int i1 = size == 0 ? 1 : size;
    float f1;
    // The PDF page box grows to the content size when the content is larger than A4, so nothing is
    // cropped.
    if(bitmapWidth > pageWidth)
      f1 = bitmapWidth;
    else
      f1 = pageWidth;
    float f2;
    if(bitmapHeight > pageHeight)
      f2 = bitmapHeight;
    else
      f2 = pageHeight;
    // This is the second size guard for type 3. It reports -2, and ShareResultListener shows a
    // different message for it than for -1.
    if (exportType == 3 && (bitmapWidth > pageWidth || bitmapHeight > pageHeight)) {
      j4 = -2;
    } else {
      for (int l5 = 0; l5 < i1; l5++) {
        try {
          if (!boolean1.booleanValue() && exportType != 3) {
            range = (CellRange)pageRanges.get(l5);
            // Page sizes come from the splitter's lists by the same index as pageRanges. The three
            // lists must stay in step.
            bitmapWidth = ((Integer)pager.breakSizes.get(l5)).intValue();
            bitmapHeight = ((Integer)pager.breakPositions.get(l5)).intValue();
          }
          int width = bitmapWidth;
          int height = bitmapHeight;
          if (exportType == 32) {
            if (pdfDocument == null) {
              pdfDocument = PdfWrapper.createDocument(0.0F, 0.0F, f1, f2);
              pdfPage = PdfWrapper.createWriter(pdfDocument, outputDir);
              pdfDocument.open();
              ImageManager.setNativeEnabled(false);
              ImageManager.setCacheEnabled(false);
            }
            canvas = pdfPage.createCavas(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, f2, width, height, false, false, 0.0F);
          } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
          }
          final Canvas pageCanvas = canvas;
          // Save flag 2 is the clip bit. Restoring drops the white-fill clip before drawing.
          int save = pageCanvas.save(2);
          pageCanvas.clipRect(new RectF(0.0F, 0.0F, 2000.0F + f1, 2000.0F + f2));
          pageCanvas.drawColor(-1);
          pageCanvas.restoreToCount(save);
          if (boolean1.booleanValue()) {
            pageCanvas.scale(float1.floatValue(), float1.floatValue());
          }
          try {
            final ShapeDrawer shapedrawer = new ShapeDrawer(calcvieweractivity, 3);
            final GridRenderer gridrenderer = new GridRenderer(calcvieweractivity);
            shapedrawer.setForceFlat(true);
            // an exported page shows no selection
            gridrenderer.printing = true;
            gridrenderer.setSize(bitmapWidth, bitmapHeight);
            shapedrawer.setClipSize(bitmapWidth, bitmapHeight);
            SheetLayout sheetlayout = new SheetLayout(calcvieweractivity.getBookView(), calcvieweractivity.getBookView().getActiveSheet(), 1.0F);
            sheetlayout.setOrigin(sheetlayout.columnPixelSpan(range.startCol, false), sheetlayout.rowPixelSpan(range.startRow, false));
            final GridLayout gridlayout = new GridLayout();
            gridlayout.setSheet(calcvieweractivity.getBookView().getActiveSheet());
            shapedrawer.setViewState(sheetlayout);
            gridlayout.setLayout(sheetlayout);
            ChartColumnInfo chartcolumninfo = new ChartColumnInfo();
            ChartRowInfo chartrowinfo = new ChartRowInfo();
            chartcolumninfo.start = range.startRow;
            chartrowinfo.start = range.startCol;
            gridlayout.setSelectionIndex(-1);
            // Column/row names are crossed here: the "column" info carries row indices and the
            // "row" info carries column indices. The page's rows and columns are laid out from its
            // top left cell as far as the page reaches.
            gridlayout.rowRange = sheetlayout.layoutRows(3, bitmapHeight, chartcolumninfo);
            gridlayout.columnRange = sheetlayout.layoutColumns(3, bitmapWidth, chartrowinfo);
            gridlayout.setFirstRow(chartcolumninfo.start);
            gridlayout.leftColumn = chartrowinfo.start;
            // Drawing runs under the activity's lock so the sheet model does not change
            // mid-render.
            calcvieweractivity.runSynchronized(new Runnable() {
              @Override
              public final void run() {
                if (exportType != 32) {
                  gridrenderer.draw(pageCanvas, gridlayout);
                  shapedrawer.draw(pageCanvas, gridlayout);
                } else {
                  gridrenderer.drawGrid(pageCanvas, gridlayout, false, true);
                  shapedrawer.drawShapes(pageCanvas, gridlayout, true);
                }
              }
            });
            // Only pages that were actually written count toward the result. A per-page exception
            // skips that page silently.
            if (savePage(l5, true))
              j4++;
          }
          catch(Exception exception1) {
          }
        }
        catch(Throwable throwable1) {
          // Resources are released before rethrowing so a failed export does not leak the bitmap
          // or leave the PDF open.
          pageRanges.clear();
          releaseResources();
          throw throwable1;
        }
      }
      pageRanges.clear();
      releaseResources();
    }

    return j4;
  }

  /**
   * Scale that fits content into the page, capped at 1 so content is never enlarged. For example,
   * a page of 595x842 with content of 1190x842 gives 0.5.
   */
  private static double fitScale(Dimension dimension, Dimension dimension1)
  {
    double d2 = Math.min(dimension.getWidth() / dimension1.getWidth(), dimension.getHeight() / dimension1.getHeight());
    return !(d2 >= 1.0D) ? d2 : 1.0D;
  }
  
  private static int sumColumnWidths(CVSheet cvsheet, int i, int j) {
    int k = 0;
    for (; i <= j; i++) {
      k += cvsheet.getTotalColumnWidth(i, i + 1, 1f);
    }

    return k;
  }

  /**
   * Row heights are summed through rowPixels, the same call PageSplitter uses per row.
   */
  private static int sumRowHeights(CVSheet cvsheet, int i, int j) {
    int k = 0;
    for (; i <= j; i++) {
      k += cvsheet.rowPixels(i, 1f, false);
    }

    return k;
  }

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
   * In PDF mode this finishes the current page. Otherwise it writes the bitmap as prefix + index +
   * ".png", or ".jpg" for type 2, at quality 100. It returns false only when the image write
   * fails.
   */
  private boolean savePage(int i, boolean flag) {
    if(pdfDocument != null) {
      if(canvas instanceof IPdfCanvas)
      {
        ((IPdfCanvas)canvas).dispose();
        canvas = null;
      }
      pdfDocument.newPage();
    } else
    if(bitmap != null) {
      String s = "png";
      Bitmap.CompressFormat compressformat = Bitmap.CompressFormat.PNG;
      if(exportType == 2) {
        s = "jpg";
        compressformat = Bitmap.CompressFormat.JPEG;
      }
      
      File file = new File(outputDir, (new StringBuilder()).append(fileNamePrefix).append(i).append(".").append(s).toString());
      FileOutputStream fileoutputstream = null;
      try {
        fileoutputstream = new FileOutputStream(file);
        boolean flag1 = bitmap.compress(compressformat, 100, fileoutputstream);
        if(!flag1) {
          return false;
        }
      }
      catch(Exception exception) { return false; }
    
      finally {
        if(fileoutputstream != null) {
          try {
            fileoutputstream.close();
          }
          catch(IOException ioexception2) { }
        }
      }
    }
  
    return true;
  }
  
  public final void setExportType(int type) {
    exportType = type;
  }

  public PdfImageExportTask() {
    // A4 is 210 x 297 mm. This is converted to pixels, with the boolean telling the converter
    // which axis is meant.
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
