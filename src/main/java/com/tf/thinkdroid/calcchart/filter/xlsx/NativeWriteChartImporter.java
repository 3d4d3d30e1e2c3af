package com.tf.thinkdroid.calcchart.filter.xlsx;

import android.content.Context;

import com.tf.base.TFLog;
import com.tf.common.openxml.PackageReader;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.PartName;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.filter.xlsx.reader.CVThemeImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.cvchart.doc.util.ChartLookup;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.Archive;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Process-wide singleton holding the open package of the last file, so several charts from one
 * file reuse the same archive and reader. A chart of the word processor's document is read into the
 * spreadsheet chart model: its data is the workbook embedded beside the chart part (or one empty
 * sheet), and it is kept in ChartLookup under the engine's chart id. The chart part's own series,
 * axes and formats are not read: the DrawingML chart reader is not in the tree.
 */
public class NativeWriteChartImporter
{
  private static NativeWriteChartImporter INSTANCE;
  private Archive archive;
  private Context context;
  private String filePath;
  private PackageReader packageReader;
  private DocumentSession session = null;
  private DrawingMLFormatContext themeContainer;
  private String themePartName;

  private NativeWriteChartImporter(Context context)
  {
    this.context = context;
  }

  public static NativeWriteChartImporter getInstance()
  {
    return INSTANCE;
  }

  public static void newInstance(Context context)
  {
    INSTANCE = new NativeWriteChartImporter(context);
  }

  /**
   * On success the chart is registered under chartId; on any failure the method logs the error and
   * returns without registering anything.
   */
  public void importChart(String filePath, String chartPartName, String themePartName, int chartId)
  {
    // A new path reopens the archive; the same path keeps the archive, reader and session from the
    // previous call.
    if ((!filePath.equals(this.filePath)) || (this.filePath == null))
    {
      this.filePath = filePath;
      this.session = new AndroidDocumentSession(this.context, "file://" + filePath);
      RoBinary localRoBinary = RoBinary.fromPath(filePath);
      try
      {
        this.archive = Archive.open(localRoBinary);
      }
      catch (IOException localIOException)
      {
        TFLog.error(TFLog.Category.CALC, localIOException.getMessage(), localIOException);
        // The stored filePath is cleared, so a later call with the same path reopens the archive.
        this.filePath = null;
        return;
      }
      finally
      {
        // The binary is disposed on every path once Archive.open has finished with it.
        localRoBinary.dispose();
      }
      try
      {
        this.packageReader = new PackageReader(this.archive);
      }
      catch (Throwable localThrowable)
      {
        TFLog.error(TFLog.Category.CALC, localThrowable.getMessage(), localThrowable);
        this.filePath = null;
        return;
      }
    }
    // Workbook embedded in the package that holds the chart's data, if any
    Archive localArchive = null;
    try
    {
      PartName localPartName = this.packageReader.getPartName(chartPartName);
      URI localURI = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
      ContentType localContentType = new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
      InputStream[] arrayOfInputStream;
      // The embedded workbook is searched by content type in turn: spreadsheet, then generic
      // package, then the Lordedor type; the last failure escapes to the outer catch.
      try
      {
        arrayOfInputStream = this.packageReader.getRelatedStreams(localPartName, localURI, localContentType);
      }
      catch (InvalidContentTypeException localInvalidContentTypeException1)
      {
        try
        {
          ContentType localPackageContentType = new ContentType("application/vnd.openxmlformats-officedocument.package");
          arrayOfInputStream = this.packageReader.getRelatedStreams(localPartName, localURI, localPackageContentType);
        }
        catch (InvalidContentTypeException localInvalidContentTypeException2)
        {
          ContentType localXlsxContentType = new ContentType("application/haansoftxlsx");
          arrayOfInputStream = this.packageReader.getRelatedStreams(localPartName, localURI, localXlsxContentType);
        }
      }
      // If no package relation exists, an OLE object relation is tried instead.
      if (arrayOfInputStream == null)
      {
        URI localOleObjectURI = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
        ContentType localOleObjectContentType = new ContentType("application/vnd.openxmlformats-officedocument.oleObject");
        arrayOfInputStream = this.packageReader.getRelatedStreams(localPartName, localOleObjectURI, localOleObjectContentType);
      }
      // Only the first related stream is used.
      if ((arrayOfInputStream != null) && (arrayOfInputStream[0] != null))
      {
        RoBinary localRoBinary = RoBinary.fromStream(this.session, arrayOfInputStream[0]);
        if (localRoBinary != null)
        {
          localArchive = Archive.open(localRoBinary);
        }
        arrayOfInputStream[0].close();
      }
    }
    catch (Throwable localThrowable)
    {
      // Any failure here only leaves the chart without embedded data; import continues with an
      // empty book.
      TFLog.error(TFLog.Category.CALC, localThrowable.getMessage(), localThrowable);
    }
    SheetDocument localBook = new SheetDocument();
    localBook.initialize();
    if (localArchive == null)
    {
      // With no embedded data the chart gets one blank sheet to reference.
      localBook.createSheets(1);
    }
    else
    {
      try
      {
        new CVXlsxImporter(localBook, localArchive.cachedZip, this.session).doImport();
      }
      catch (Exception localException)
      {
        TFLog.error(TFLog.Category.CALC, localException.getMessage(), localException);
        // On a failed import a blank sheet is made, so getSheet(0) below still has a sheet.
        localBook.createSheets(1);
      }
    }
    // The theme is imported only when the part name changes; otherwise the cached container is
    // reused, and an empty name keeps the previous theme.
    if ((!themePartName.equals(this.themePartName)) || (this.themePartName == null))
    {
      this.themePartName = themePartName;
      if (!this.themePartName.equals(""))
      {
        try
        {
          CVThemeImporter localThemeImporter = new CVThemeImporter(null, this.archive.cachedZip, themePartName, this.session);
          localThemeImporter.doImport();
          this.themeContainer = localThemeImporter.getTheme();
        }
        catch (Exception localException)
        {
          TFLog.error(TFLog.Category.CALC, localException.getMessage(), localException);
        }
      }
    }
    // Charts are always bound to the first sheet of the book.
    Sheet localSheet = localBook.getSheet(0);
    CVSheetDataSource localCVChartDoc = new CVSheetDataSource(localSheet);
    ChartLookup.put(chartId, localCVChartDoc);
  }
}
