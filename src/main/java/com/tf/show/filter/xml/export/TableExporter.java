/*
 * Serializes a table shape to DrawingML. writeTableGrid emits tblGrid with one gridCol width per
 * column. writeTable emits one a:tr per row and one a:tc per cell, each cell holding a txBody
 * written by TextBodyWriter and a tcPr with margins, anchor, text direction, borders and fill.
 * Lengths pass through UnitConverter.convertUnitsInt(value, 2, 3) before being written. Line and
 * fill XML come from the shared DrawingML exporters as text and are copied into the serializer by
 * ShowXmlExport.copyXml. The six border flags are instance state: each tcPr write sets them and a
 * reset follows, so every property write must be paired with resetBorderFlags.
 */
package com.tf.show.filter.xml.export;

import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowDrawingMLExportFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.LinePropertiesExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableLineProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableUtils;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.util.UnitConverter;

import lombok.SneakyThrows;

import java.io.StringWriter;
import java.util.Iterator;

/**
 *
 * Xml Exporter for a table 
 *
 */
public final class TableExporter {

  /**
   * Each flag marks a border side already written into the current tcPr, so a repeat within the
   * same tcPr is skipped. All six are cleared after every tcPr.
   */
  private boolean leftBorderWritten = false;
  private boolean rightBorderWritten = false;
  private boolean topBorderWritten = false;
  private boolean bottomBorderWritten = false;
  private boolean diagonalDownWritten = false;
  private boolean diagonalUpWritten = false;

  Slide slide;
  /**
   * Element and attribute calls on this serializer must keep start, attribute and end order, since
   * attributes attach to the most recently started tag.
   */
  XmlSerializerWrapper xmlWriter;
  /**
   * Given to every PictureBundle built for line and fill export.
   */
  ImageIndexMapping drawingContext;
  /**
   * Passed to TextBodyWriter for each cell body.
   */
  private RelationshipSet relations;

  /**
   * The constructor
   * 
   * @param slide				the target slide
   * @param xmlWriter			xml writer for the target soure stream
   * @param drawingContext	drawing context to handle images
   * @param relations			relation set to which the target image relates 
   */
  TableExporter(Slide slide, XmlSerializerWrapper xmlWriter, ImageIndexMapping drawingContext,
      RelationshipSet relations) {
    this.slide = slide;
    this.xmlWriter = xmlWriter;
    this.drawingContext = drawingContext;
    this.relations = relations;
  }

  /**
   * Writes a table with xml tags
   * 
   * @param table			the table to export
   */
  @SneakyThrows
  void writeTable(ShowTableShape table) {

    // write table rows and row heights
    TableElementList rowList = table.getTableRowList();
    for (int i = 0; i < rowList.size(); i++) {
      TableRow curRow = (TableRow)rowList.get(i);

      // h must be added right after this start tag, before any child cell is started, so the
      // height lands on the tr element.
      xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tr");

      // The converted value is what gets written. The unconverted rowHeight below is compared with
      // the margins, which are also raw STCoordinate values, so both sides of that test use the
      // same unit.
      int curRowHeight = UnitConverter.convertUnitsInt(curRow.getRowHeight().getValue().intValue(), 2, 3);
      Long rowHeight = curRow.getRowHeight().getValue();
      boolean isHeightOK = true;

      // A missing margin counts as 0. For example, height 100000 with top 60000 and bottom 40000
      // gives 100000 <= 100000, and the row is written with h 0.
      for (Iterator it = curRow.getTableCellList().iterator(); it.hasNext();) {
        TableCellProperties cellProperties = ((TableCell)it.next()).getTableCellProperties();

        long cellMargin = 0;

        /* top margin */
        STCoordinate topMargin = cellProperties.getTopMargin();
        if (topMargin != null)
          cellMargin = cellMargin + topMargin.getValue();

        /* bottom margin */
        STCoordinate bottomMargin = cellProperties.getBottomMargin();
        if (bottomMargin != null)
          cellMargin = cellMargin + bottomMargin.getValue();

        // if any cell of the row has margins bigger than or
        // equal to the row height, the height is written as 0.
        if (rowHeight <= cellMargin) {
          isHeightOK = false;
          break;
        }
      }

      // A fitting row still gets h 0 unless its converted height is above 120000, so exactly
      // 120000 also writes 0.
      if (isHeightOK && curRowHeight > 120000) {
        xmlWriter.addAttribute("h", Integer.valueOf(curRowHeight).toString());
      } else {
        // Write 0 as the height.
        xmlWriter.addAttribute("h", "0");
      }

      // write cells
      TableElementList cells = curRow.getTableCellList();

      for (int k = 0; k < cells.size(); k++) {
        TableCell curCell = (TableCell)cells.get(k);

        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tc");

        /* write rowSpan, or vMerge when the cell has no row span */
        int firstRowIdx = curCell.getRowSpan();
        if (firstRowIdx > 1) {
          xmlWriter.addAttribute("rowSpan",
              String.valueOf(firstRowIdx));
        } else if (curCell.isVerticalMerge()) {
          xmlWriter.addAttribute("vMerge", "1");
        }

        int firstCellIdx = curCell.getGridSpan();
        // Spanning cells write their tcPr inline from the same cell's properties and never get
        // hMerge, even when flagged as horizontally merged.
        if (firstCellIdx > 1) {
          // write gridSpan attr
          xmlWriter.addAttribute("gridSpan",
              String.valueOf(firstCellIdx));

          // write txBody of the first cell
          writeCellBody(table, curCell);

          // write tcPr of the first cell
          xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcPr");

          writeCellPropertyValues(table, ((TableCell)cells.get(k)).getTableCellProperties());
          // The reset right after the tcPr lets the next cell write its own borders again.
          resetBorderFlags();

          xmlWriter.endCurrentTag(); // tcPr

        } else {

          if (curCell.isHorizontalMerge()) {
            xmlWriter.addAttribute("hMerge", "1");
          }

          writeCellBody(table, curCell);
          writeCellProperties(table, curCell.getTableCellProperties());
        }

        // Closes this cell's tc after both txBody and tcPr, which keeps the element order the same
        // on both branches.
        xmlWriter.endCurrentTag(); // tc
      }

      // Closes the tr opened at the start of this row.
      xmlWriter.endCurrentTag();
    }
  }

  @SneakyThrows
  private void writeCellBody(ShowTableShape table, TableCell cell) {
    // Body
    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "txBody");

    // The cell's styled document, the table and the cell are handed to TextBodyWriter, which
    // writes the body content under txBody.
    DefaultStyledDocument doc = cell.getTextBody().doc;
    TextBodyWriter.write(xmlWriter, relations, doc, table, cell);

    xmlWriter.endCurrentTag(); // txBody
  }

  @SneakyThrows
  private void writeCellProperties(ShowTableShape table, TableCellProperties cellProperties) {

    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcPr");

    // Attributes must be added before writeCellPropertyValues writes any line or fill child
    // element.
    writeCellPropertyValues(table, cellProperties);
    resetBorderFlags();

    xmlWriter.endCurrentTag(); // tcPr
  }

  @SneakyThrows
  private void writeCellPropertyValues(ShowTableShape table, TableCellProperties cellProperties) {
    // Null properties leave tcPr empty but still open and closed by the caller.
    if (cellProperties != null) {
      STCoordinate stCoordinate;
      int intProp;

      /* margin left */
      stCoordinate = cellProperties.getLeftMargin();
      if (stCoordinate != null) {
        // Margins use the same 2-to-3 conversion as row heights. An absent margin writes no
        // attribute, so the consumer's default applies.
        String marL = String.valueOf(UnitConverter.convertUnitsInt(stCoordinate.getValue().intValue(), 2, 3));
        xmlWriter.addAttribute("marL", marL);
      }

      /* margin right */
      stCoordinate = cellProperties.getRightMargin();
      if (stCoordinate != null) {
        String marR = String.valueOf(UnitConverter.convertUnitsInt(stCoordinate.getValue().intValue(), 2, 3));
        xmlWriter.addAttribute("marR", marR);
      }

      /* margin top */
      stCoordinate = cellProperties.getTopMargin();
      if (stCoordinate != null) {
        String marT = String.valueOf(UnitConverter.convertUnitsInt(stCoordinate.getValue().intValue(), 2, 3));
        xmlWriter.addAttribute("marT", marT);
      }

      /* margin bottom */
      stCoordinate = cellProperties.getBottomMargin();
      if (stCoordinate != null) {
        String marB = String.valueOf(UnitConverter.convertUnitsInt(stCoordinate.getValue().intValue(), 2, 3));
        xmlWriter.addAttribute("marB", marB);
      }

      /* text anchor */
      intProp = cellProperties.getAnchor();
      // Anchor 0 writes nothing; 1 maps to ctr, 2 to b, and any other nonzero value falls back to
      // t.
      if (intProp != 0) {
        String anchor = "t";
        switch (intProp) {
        case 1:
          anchor = "ctr";
          break;
        case 2:
          anchor = "b";
          break;
        }

        xmlWriter.addAttribute("anchor", anchor);
      }

      /* anchor center */
      if (cellProperties.getAnchorCenter()) {
        xmlWriter.addAttribute("anchorCtr", "1");
      }

      /* text direction */
      intProp = cellProperties.getTextDirection();
      if (intProp != 0) {
        // Direction 0 writes nothing. Any other value is written as its DrawingML vertical-type
        // name.
        xmlWriter.addAttribute("vert", DrawingMLSTTextVerticalType.fromValue(intProp).name);
      }

      // lines
      TableLineProperties lineProp;
      /*left line*/
      lineProp = cellProperties.getLeftBorderLineProperties();
      // Each border is written at most once per tcPr, in the fixed order left, right, top, bottom,
      // down diagonal, up diagonal. The element name comes from the line properties themselves.
      if (lineProp != null && !leftBorderWritten) {
        writeLineProperties(table, lineProp);
        leftBorderWritten = true;
      }

      /*right line*/
      lineProp = cellProperties.getRightBorderLineProperties();
      if (lineProp != null && !rightBorderWritten) {
        writeLineProperties(table, lineProp);
        rightBorderWritten = true;
      }

      /*top line*/
      lineProp = cellProperties.getTopBorderLineProperties();
      if (lineProp != null && !topBorderWritten) {
        writeLineProperties(table, lineProp);
        topBorderWritten = true;
      }

      /*bottom line*/
      lineProp = cellProperties.getBottomBorderLineProperties();
      if (lineProp != null && !bottomBorderWritten) {
        writeLineProperties(table, lineProp);
        bottomBorderWritten = true;
      }

      /*diagonal border(\)*/
      lineProp = cellProperties.getTopLefttoBottomRightBorderLineProperties();
      if (lineProp != null && !diagonalDownWritten) {
        writeLineProperties(table, lineProp);
        diagonalDownWritten = true;
      }

      /*diagonal border(/)*/
      lineProp = cellProperties.getBottomLefttoTopRightBorderLineProperties();
      if (lineProp != null && !diagonalUpWritten) {
        writeLineProperties(table, lineProp);
        diagonalUpWritten = true;
      }

      // fill
      writeFill(table, cellProperties.getFillContext());
    }
  }

  /**
   * write table grids
   * 
   * this method: <a:tblGrid/>
   * 
   * @param table		ShowTableShape object which has table grid information
   */
  @SneakyThrows
  void writeTableGrid(ShowTableShape table) {
    TableElementList gridCols;
    Iterator it;
    TableGridColumn curGridCol;

    gridCols = table.tableGrid.getGridColumnList();

    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tblGrid");

    for (it = gridCols.iterator(); it.hasNext();) {
      int curWidth;

      curGridCol = (TableGridColumn)it.next();

      xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "gridCol");

      // The raw width is checked against the margins before any conversion.
      curWidth = curGridCol.getWidth().getValue().intValue();

      // a column no wider than its margins gets the minimum text width added
      TextFormat textFormat = table.getTextFormat();
      // A column no wider than the table's left plus right text margins is widened to those
      // margins plus the minimum text width. For example, margins 10 and 10 with width 20 become
      // 20 plus the minimum.
      if (curWidth <= textFormat.getIntProperty(TextFormat.MARGIN_LEFT)
          + textFormat.getIntProperty(TextFormat.MARGIN_RIGHT)) {
        curWidth = textFormat.getIntProperty(TextFormat.MARGIN_LEFT)
          + textFormat.getIntProperty(TextFormat.MARGIN_RIGHT)
          + TableUtils.getMinimumTextWidth().intValue();
      }

      // The conversion happens only after widening, so the minimum is applied in the source unit.
      int curWidthVal = UnitConverter.convertUnitsInt(curWidth, 2, 3);
      xmlWriter.addAttribute("w", Integer.valueOf(curWidthVal).toString());

      // Closes gridCol right after its single w attribute.
      xmlWriter.endCurrentTag();
    }

    xmlWriter.endCurrentTag(); // tblGrid
  }

  /**
   * Called after every tcPr so border state never leaks from one cell into the next.
   */
  private void resetBorderFlags() {
    leftBorderWritten = false;
    rightBorderWritten = false;
    topBorderWritten = false;
    bottomBorderWritten = false;
    diagonalDownWritten = false;
    diagonalUpWritten = false;
  }

  /**
   * write line property
   * @param table		the target table whose line property will be extracted
   * @param prop		the TableLineProperties object which has line property information.
   */
  private void writeLineProperties(ShowTableShape table, TableLineProperties prop) {
    // get LineFormat
    LineFormat lineFormat = TableLineContext.lineContextToLineFormat(prop.lineContext);

    // set up drawingContext
    ShowDrawingMLExportFactory drawingMLExportFactory = new ShowDrawingMLExportFactory();
    // A fresh factory and picture bundle are built for every line, each tied to this exporter's
    // image mapping.
    PictureBundle pb = new PictureBundle(drawingContext, drawingMLExportFactory);

    // get line property exporter
    DrawingMLExportCTLineProperties drawingMLExportCTLineProperties = new DrawingMLExportCTLineProperties(
        pb);
    // setting data for export
    drawingMLExportCTLineProperties.shape = table;
    drawingMLExportCTLineProperties.lineFormat = lineFormat;

    // exporting
    LinePropertiesExporter ln = new LinePropertiesExporter(prop.getName(), drawingMLExportCTLineProperties, "a");
    // The exporter writes text with the a prefix into a StringWriter, and copyXml then inserts
    // that text into the main serializer.
    StringWriter sw = new StringWriter();
    ln.export(sw);

    ShowXmlExport.copyXml(xmlWriter, sw.toString());
  }

  /**
   * write fill property
   * @param table		the target table whose fill property will be extracted
   * @param prop		table fill context having fill property
   */
  void writeFill(ShowTableShape table, TableFillContext prop) {
    if (prop != null) {
      // NoFill writes an empty a:noFill element, TableStyleFill and a null context write nothing,
      // and every other type goes through the fill exporter.
      if (prop.fillType == TableFillContext.FillType.NoFill) {
        ShowXmlExport.copyXml(xmlWriter, "<" + "a:noFill" + " />");

      } else if (prop.fillType == TableFillContext.FillType.TableStyleFill) {
        // no need to export
        return;
      } else {
        // get FillFormat
        FillFormat fillFormat = TableFillContext.fillContextToFillFormat(prop);

        // set up drawingContext
        ShowDrawingMLExportFactory drawingMLExportFactory = new ShowDrawingMLExportFactory();
        // Built per call, as for lines, so each fill export gets its own bundle over the shared
        // image mapping.
        PictureBundle pb = new PictureBundle(drawingContext, drawingMLExportFactory);

        // get fill property exporter
        DrawingMLExportEGFillProperties drawingMLExportEGFillProperties = new DrawingMLExportEGFillProperties(
            pb);
        // setting data for export
        drawingMLExportEGFillProperties.shape = table;
        drawingMLExportEGFillProperties.fillFormat = fillFormat;

        // exporting
        FillPropertiesExporter fillProperties = new FillPropertiesExporter(drawingMLExportEGFillProperties,
            "a");
        StringWriter sw = new StringWriter();
        fillProperties.export(sw);

        // The exported fill text is inserted into the serializer at the current position inside
        // tcPr.
        ShowXmlExport.copyXml(xmlWriter, sw.toString());
      }
    }
  }
}
