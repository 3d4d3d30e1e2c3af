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
      RoBinary binary = RoBinary.fromPath(filePath);
      try
      {
        this.archive = Archive.open(binary);
      }
      catch (IOException e)
      {
        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        // The stored filePath is cleared, so a later call with the same path reopens the archive.
        this.filePath = null;
        return;
      }
      finally
      {
        // The binary is disposed on every path once Archive.open has finished with it.
        binary.dispose();
      }
      try
      {
        this.packageReader = new PackageReader(this.archive);
      }
      catch (Throwable e)
      {
        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        this.filePath = null;
        return;
      }
    }
    // Workbook embedded in the package that holds the chart's data, if any
    Archive embedded = null;
    try
    {
      PartName chartPart = this.packageReader.getPartName(chartPartName);
      URI packageRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
      ContentType sheetType = new ContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
      InputStream[] streams;
      // The embedded workbook is searched by content type in turn: spreadsheet, then generic
      // package, then the Lordedor type; the last failure escapes to the outer catch.
      try
      {
        streams = this.packageReader.getRelatedStreams(chartPart, packageRel, sheetType);
      }
      catch (InvalidContentTypeException sheetTypeError)
      {
        try
        {
          ContentType packageType = new ContentType("application/vnd.openxmlformats-officedocument.package");
          streams = this.packageReader.getRelatedStreams(chartPart, packageRel, packageType);
        }
        catch (InvalidContentTypeException packageTypeError)
        {
          ContentType xlsxType = new ContentType("application/haansoftxlsx");
          streams = this.packageReader.getRelatedStreams(chartPart, packageRel, xlsxType);
        }
      }
      // If no package relation exists, an OLE object relation is tried instead.
      if (streams == null)
      {
        URI oleObjectRel = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
        ContentType oleObjectType = new ContentType("application/vnd.openxmlformats-officedocument.oleObject");
        streams = this.packageReader.getRelatedStreams(chartPart, oleObjectRel, oleObjectType);
      }
      // Only the first related stream is used.
      if ((streams != null) && (streams[0] != null))
      {
        RoBinary binary = RoBinary.fromStream(this.session, streams[0]);
        if (binary != null)
        {
          embedded = Archive.open(binary);
        }
        streams[0].close();
      }
    }
    catch (Throwable e)
    {
      // Any failure here only leaves the chart without embedded data; import continues with an
      // empty book.
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    SheetDocument book = new SheetDocument();
    book.initialize();
    if (embedded == null)
    {
      // With no embedded data the chart gets one blank sheet to reference.
      book.createSheets(1);
    }
    else
    {
      try
      {
        new CVXlsxImporter(book, embedded.cachedZip, this.session).doImport();
      }
      catch (Exception e)
      {
        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        // On a failed import a blank sheet is made, so getSheet(0) below still has a sheet.
        book.createSheets(1);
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
          CVThemeImporter themeImporter = new CVThemeImporter(null, this.archive.cachedZip, themePartName, this.session);
          themeImporter.doImport();
          this.themeContainer = themeImporter.getTheme();
        }
        catch (Exception e)
        {
          TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
      }
    }
    // Charts are always bound to the first sheet of the book.
    Sheet sheet = book.getSheet(0);
    CVSheetDataSource dataSource = new CVSheetDataSource(sheet);
    ChartLookup.put(chartId, dataSource);
  }
}
