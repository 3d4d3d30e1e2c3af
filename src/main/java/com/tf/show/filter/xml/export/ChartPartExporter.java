/*
 * Exports each chart found in a shape collection as its own package parts. The loop scans the
 * flattened shapes and takes each CVHostControlShape backed by a sheet data source. For each one,
 * it builds a relationship part pointing either to an embedded workbook or to an external data
 * target. It then writes the chart XML through GraphicDataChartExporter and registers a chart
 * content type. Part names come from the shape id given by ShowXmlExport; for example, id 7 yields
 * ppt/charts/chart7.xml and a rels part built for chart7. All parts go to the ExportContext given
 * to the constructor.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.util.ChartExportUtil;
import com.tf.calc.filter.xlsx.util.ChartFormulaProvider;
import com.tf.calc.filter.xlsx.write.GraphicDataChartExporter;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;
import com.tf.spreadsheet.doc.Sheet;
import com.seltatec.io.IoUtil;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Exporter for the parts of the chart
 */
public final class ChartPartExporter {

  protected ExportContext writer;
  protected ShowDoc doc;

  /**
   * Constructor
   * @param writer	the exporting context
   * @param doc		the target showDoc
   */
  public ChartPartExporter(ExportContext writer, ShowDoc doc) {
    this.writer = writer;
    this.doc = doc;
  }

  /**
   * export all charts contained in the target shape
   * 
   * @param shapes	container of the target shapes
   */
  @SneakyThrows
  public final void exportCharts(ShapeCollection shapes) {
    shapes = ShapeUtils.flattenShapes(shapes, true);
    for (int i = 0, len = shapes.size(); i < len; i++) {
      IShape shape = shapes.getShape(i);
      if (shape instanceof CVHostControlShape) {
        CVHostControlShape cvDoc = (CVHostControlShape)shape;
        // Charts whose data source is not a sheet are skipped and produce no parts at all.
        if (cvDoc.isSheetDataSource() == false) {
          continue;
        }

        // get the shape(chart) id
        long docID = ShowXmlExport.getShapeId(cvDoc);
        IShape groupShape = ShapeUtils.getRootShape(cvDoc);

        // get the data source spreadsheet
        CVSheetDataSource ds = (CVSheetDataSource)cvDoc.getDataSource();
        Sheet c = null;
        // The sheet feeding the chart formulas is the root shape's container when that is a Sheet,
        // otherwise the data source's own sheet.
        if (groupShape.getContainer() instanceof Sheet) {
          c = (Sheet)groupShape.getContainer();
        } else {
          c = ds.sheet;
        }

        // chart relation parts
        URI relPartUri = PartUris.relsPartUri("ppt/charts", "chart" + docID);
        RelationshipSet rs = new RelationshipSet(relPartUri);
        String rID = null;
        // With no external reference the workbook is embedded. Its name repeats the id, so id 3
        // gives Example_Suite_Worksheet33.xlsx, and the target is relative to ppt/charts.
        if (ds.extRef == null) {
          byte[] bin = null;
          String name = "Example_Suite_Worksheet" + docID + docID + ".xlsx";
          /* relationship */
          URI uri = PartUris.plainPartUri("../embeddings", name);
          rID = rs.addRelationship(PartTypes.PACKAGE_RELATIONSHIP_TYPE, uri, ST_TargetMode.INTERNAL);
          /* export the target spreadsheet controled by the chart */
          String path = ChartExportUtil.exportXLSXforChart(DocumentContext.get(this.doc).getSession(), (int)docID, cvDoc);
          File file = new File(path);
          // If the exported file does not exist, bin stays null and writeEmbedding is still called
          // with it.
          if (file.exists()) {
            // The buffer is sized from the file length cast to int.
            bin = new byte[(int)file.length()];
            InputStream is = new FileInputStream(file);
            try {
              is.read(bin);
            } finally {
              IoUtil.closeQuietly(is);
            }
          }
          writer.writeEmbedding(bin, name);
        } else {
          /* relationship */
          Relationship ref = ds.extRef;
          // A linked workbook gets only an external relationship to its stored target, and nothing
          // is embedded.
          rID = rs.addExternalRelationship(PartTypes.EXTERNAL_DATA_RELATIONSHIP_TYPE, ref.target);
        }

        /* Write the relationship to the chart */
        writer.writeRelationships(rs.buildRelationships());

        /* Write the chart part inside the target part */
        ChartFormulaProvider provider = new ChartFormulaProvider(c.getBook());
        // rID ties the chart XML to the data relationship just added, so both must come from the
        // same relationship set.
        GraphicDataChartExporter exp =
          new GraphicDataChartExporter((int)docID, "ppt/charts", cvDoc, c, provider, rID);
        exp.doExport();

        byte[] bin = exp.getByteContents();
        writer.writeChart(bin, "chart" + docID + ".xml");
        // Contents are cleared only after the bytes have been taken and written.
        exp.clearContents();

        // chart part
        try {
          URI docPartUri = new URI("ppt/charts/chart" + docID + ".xml");
          writer.packageWriter.addContentType(docPartUri, PartTypes.CHART_CONTENT_TYPE);
        } catch (URISyntaxException e) {
          // A malformed URI is only logged, so the chart bytes are already written but get no
          // content type override.
          TFLog.d(TFLog.Category.SHOW, e.getMessage());
        }

        // The xlsx default content type is added only when the shape id is 1. If no chart has id
        // 1, this method adds no such default.
        if (docID == 1) {
          // for embedded worksheet docs
          writer.addDefaultContentType("xlsx", PartTypes.XLSX_CONTENT_TYPE);
        }
      }
    }
  }
}
