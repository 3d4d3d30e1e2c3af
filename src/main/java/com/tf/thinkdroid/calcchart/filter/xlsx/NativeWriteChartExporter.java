/*
 * A process-wide singleton that writes a chart kept in ChartLookup out to disk. A chart id is
 * resolved through ChartLookup to a CVSheetDataSource. exportChart wraps it in a host shape, runs
 * GraphicDataChartExporter, and saves the bytes as chart<index>.xml in the session's work
 * directory. exportXLSX instead hands the chart's workbook to ChartExportUtil. Both share one
 * DocumentSession, which is rebuilt only when the file path changes. newInstance must run before
 * getInstance, which otherwise returns null.
 */
package com.tf.thinkdroid.calcchart.filter.xlsx;

import android.content.Context;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.util.ChartExportUtil;
import com.tf.calc.filter.xlsx.util.ChartFormulaProvider;
import com.tf.calc.filter.xlsx.write.GraphicDataChartExporter;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.util.ChartLookup;
import com.tf.io.custom.provider.local.LocalFileObject;
import com.tf.io.FileUtil;
import com.tf.io.FileHandle;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;

import java.io.IOException;

public class NativeWriteChartExporter
{
  public static final String CHARTML_NAME = "chart";
  private static NativeWriteChartExporter INSTANCE;
  private Context context;
  private String filePath;
  private DocumentSession session = null;

  private NativeWriteChartExporter(Context context)
  {
    this.context = context;
  }

  private void checkSession(String filePath)
  {
    if ((!filePath.equals(this.filePath)) || (this.filePath == null) || (this.session == null))
    {
      this.filePath = filePath;
      this.session = new AndroidDocumentSession(this.context, "file://" + filePath);
    }
  }

  /**
   * Returns null unless the id maps to a CVSheetDataSource whose extRef is set. The extRef is cast
   * to Relationship, so any other type throws ClassCastException.
   */
  public static String getExternalBookTargetPath(int chartId)
  {
    Object found = ChartLookup.findChart(chartId);
    if ((found != null) && ((found instanceof CVSheetDataSource)))
    {
      found = ((CVSheetDataSource)found).extRef;
      if (found != null)
      {
        return ((Relationship)found).target.toString();
      }
    }
    return null;
  }

  public static NativeWriteChartExporter getInstance()
  {
    return INSTANCE;
  }

  public static void newInstance(Context context)
  {
    INSTANCE = new NativeWriteChartExporter(context);
  }

  public String exportChart(String filePath, int chartId, int chartIndex, String externalBookTargetPath)
  {
    // An unknown id, or a non-CVSheetDataSource entry, skips the export and yields null.
    Object chart = ChartLookup.findChart(chartId);
    if ((chart != null) && ((chart instanceof CVSheetDataSource)))
    {
      checkSession(filePath);
      CVHostControlShape hostShape = new CVHostControlShape();
      hostShape.setDataSource((CVSheetDataSource)chart);
      Sheet sheet = ((CVSheetDataSource)chart).sheet;
      // externalBookTargetPath is passed through unchanged and may be null.
      GraphicDataChartExporter exporter = new GraphicDataChartExporter(chartIndex, "word/charts", hostShape, sheet, new ChartFormulaProvider(sheet.getBook()), externalBookTargetPath);
      exporter.doExport();
      // The name comes from chartIndex: index 3 gives "<workDir>/chart3.xml".
      FileHandle file = new FileHandle(new LocalFileObject(this.session.getWorkDirPath() + "/chart" + chartIndex + ".xml"));
      try
      {
        FileUtil.write(file, exporter.getByteContents());
      }
      catch (IOException e)
      {
        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
      }
      // Clearing runs after the bytes are written, since getByteContents must be read first. The
      // returned path only depends on the file existing after the write attempt.
      exporter.clearContents();
      if (file.exists())
      {
        return file.getPath();
      }
    }
    return null;
  }

  /**
   * Returns whatever ChartExportUtil produces for the chart's whole book, or null for an unknown
   * id.
   */
  public String exportXLSX(String filePath, int chartId, int chartIndex)
  {
    Object chart = ChartLookup.findChart(chartId);
    if ((chart != null) && ((chart instanceof CVSheetDataSource)))
    {
      checkSession(filePath);
      return ChartExportUtil.exportXLSX(this.session, chartIndex, ((CVSheetDataSource)chart).sheet.getBook());
    }
    return null;
  }
}
