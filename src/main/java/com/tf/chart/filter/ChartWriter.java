/*
 * Serializes a ChartDocument into a sequence of typed binary records. writeChart walks the
 * document from the top down, and each writeItem overload or helper emits the record or bracketed
 * group for one model object. Records follow one pattern built from the inherited writer methods:
 * writeHeader with the record type, write calls for the fields, then writeAll. Nested groups sit
 * between writeBegin (4147) and writeEnd (4148) records, so every begin needs exactly one matching
 * end. Label blocks use a second ChartWriter whose buffer is reset per item and copied into 2129
 * wrapper records. initialize must run before any writing because it creates the converter, fill
 * filter and buffer the overloads use.
 */
package com.tf.chart.filter;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartAxisSet;
import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartCell;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLabel;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.NumberCache;
import com.tf.cvchart.doc.DataPoint;
import com.tf.cvchart.doc.DataTable;
import com.tf.cvchart.doc.ErrorBarPair;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.AxisFormatRecord;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.AxisRangeRecord;
import com.tf.cvchart.doc.rec.AxisRecord;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.BarOfPieCustomRecord;
import com.tf.cvchart.doc.rec.CategoryRecord;
import com.tf.cvchart.doc.rec.CategorySeriesRecord;
import com.tf.cvchart.doc.rec.CategoryValues;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.ChartBeginRecord;
import com.tf.cvchart.doc.rec.FontRecord;
import com.tf.cvchart.doc.rec.ChartFormatRecord;
import com.tf.cvchart.doc.rec.ChartLinkRecord;
import com.tf.cvchart.doc.rec.ChartOptionsRecord;
import com.tf.cvchart.doc.rec.DataCache;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.DataLabelRecord;
import com.tf.cvchart.doc.rec.DataTableRecord;
import com.tf.cvchart.doc.rec.DefaultTextIdRecord;
import com.tf.cvchart.doc.rec.DefaultTextRecord;
import com.tf.cvchart.doc.rec.ErrorBarHeaderRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.FrtHeaderRecord;
import com.tf.cvchart.doc.rec.GroupRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.LegendLayoutRecord;
import com.tf.cvchart.doc.rec.LegendRecord;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.GridRecord;
import com.tf.cvchart.doc.rec.IndexPairRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.PlotInfoRecord;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesHeaderRecord;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;
import com.tf.cvchart.doc.rec.SeriesNameRecord;
import com.tf.cvchart.doc.rec.SeriesOptionRecord;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.SeriesOptionsRecord;
import com.tf.cvchart.doc.rec.SeriesRefRecord;
import com.tf.cvchart.doc.rec.SeriesSymbolRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.TextHeaderRecord;
import com.tf.cvchart.doc.rec.ShapeFormat;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.rec.ValueSeriesRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarOfPieChartRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarAreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRecord;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartRecord;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ConstantTables;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.tf.spreadsheet.filter.biff.FormulaConverter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;

import java.awt.Color;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The state built by initialize is replaced at the start of each writeChart call, so one instance
 * can write several charts in sequence.
 */
public final class ChartWriter extends BiffRecordWriter {

  /**
   * The same session is passed to the superclass, to each FillOptFilter and to the lazily created
   * sub writer.
   */
  private DocumentSession stream;
  /**
   * Created the first time the label writer needs it and reused after that. Its buffer holds one
   * record at a time, which writeSubChart wraps into this writer's output.
   */
  private ChartWriter subWriter;
  /**
   * Assigned in initialize. writeItem(DataFormatRecord) dereferences it, so formats can only be
   * written after initialize has run.
   */
  private FormulaConverter formulaConverter;
  private SheetDocument workbook;
  /**
   * Turns fill-effect models into raw bytes. It is created in initialize; writeSubChartData uses
   * the sub writer's own instance rather than this one.
   */
  private FillOptFilter fillFilter;

  /**
   * Stores the references only. The buffer, converter and fill filter are not created until
   * writeChart calls initialize.
   */
  public ChartWriter(SheetDocument workbook, DocumentSession stream) {
    super(stream, workbook);
    this.stream = stream;
    this.workbook = workbook;
  }

  /** Serializes a ChartDocument object to OutputStream. */
  public final void writeChart(OutputStream chartStream, ChartDocument chart) {
    // Runs first so that the converter, the fill filter and a fresh 8228-byte buffer exist before
    // any record is written. Repeated calls rebuild all three.
    initialize();

    try {
      AxisSet axisSet;

      // The opening record 4098 carries position and size. Width and height are multiplied by
      // 65536 before writing, so a width of 100 is written as 6,553,600.
      ChartBeginRecord begin = chart.dataLabels.chartRecord;
      writeHeader((short) 4098);
      write(begin.x);
      write(begin.y);
      write(begin.width * 65536);
      write(begin.height * 65536);
      writeAll();
      
      // Opens the outermost group. It is closed by the writeEnd after the overlays loop, so the
      // number cache records that follow sit outside it.
      writeBegin();

      ChartModel2 rep = chart.dataLabels;
      AxisRecord ce = rep.scale;
      writeHeader((short) 160);
      write(ce.numerator);
      write(ce.denominator);
      writeAll();

      LegendRecord lz = rep.plotGrowth;
      writeHeader((short) 4196);
      write(lz.horizontalGrowth);
      write(lz.verticalGrowth);
      writeAll();

      // The frame of the whole chart: its frame record followed by its own begin/end group of
      // line, area and fill formats.
      writeItem(chart.dataLabels.frame);

      // The three plot lists are written in a fixed order: groups, seriesList, then lineList. Each
      // entry must be non-null, because writeItem(ChartPlot) reads it without a check.
      ArrayList series = chart.ranges.groups;
      for (int i = 0; i < series.size(); i++) {
        writeItem((ChartPlot) series.get(i));
      }
      series = chart.ranges.seriesList;
      for (int i = 0; i < series.size(); i++) {
        writeItem((ChartPlot) series.get(i));
      }
      series = chart.ranges.lineList;
      for (int i = 0; i < series.size(); i++) {
        writeItem((ChartPlot) series.get(i));
      }

      // Record 4164 carries the chart's flags and blank mode exactly as stored.
      ChartFormatRecord u = chart.chartStyle;
      writeHeader((short) 4164);
      write(u.flags);
      write(u.blankMode);
      writeAll();

      writeItem(chart.mainAxes);
      writeItem(chart.primaryData);

      // Record 4166 writes axisSetCount as stored; it is not recomputed from the number of axis
      // sets the loop below writes.
      ChartOptionsRecord option = chart.chartOptions;
      writeHeader((short) 4166);
      write(option.axisSetCount);
      writeAll();
      
      // The loop count comes from chart.series, while each index i is read through
      // chart.getGroup(i). getGroup must therefore return a non-null AxisSet for every index below
      // series.size().
      series = chart.series;
      for (int i = 0; i < series.size(); i++) {
        
        axisSet = chart.getGroup(i);
        
        // Each axis set is record 4161 with its index and bounds. A begin/end group follows,
        // holding its position, the three axes, the three linked text blocks, an optional
        // plot-area frame and the series groups.
        AxisRangeRecord range = axisSet.header;
        writeHeader((short) 4161);
        write(range.axisIndex);
        write(range.x);
        write(range.y);
        write(range.width);
        write(range.height);
        writeAll();
        
        writeBegin();
        
        writeItem(axisSet.position);

        // Axis types 0, 1 and 2 are written in that order. A type for which getChartGroup returns
        // null produces no records at all.
        writeSeriesFormat(axisSet, (byte) 0);
        writeSeriesFormat(axisSet, (byte) 1);
        writeSeriesFormat(axisSet, (byte) 2);
        writeAxisLink(axisSet, (byte) 0);
        writeAxisLink(axisSet, (byte) 1);
        writeAxisLink(axisSet, (byte) 2);

        // A plot-area frame is introduced by an empty 4149 record written directly before the
        // frame group.
        if (axisSet.plotAreaFrame != null) {
          writeHeader((short) 4149);
          writeAll();
          
          writeItem(axisSet.plotAreaFrame);
        }
        
        ArrayList cgd = axisSet.seriesGroups;
        for (int j = 0; j < cgd.size(); j++) {
          ChartSeriesGroup seriesGroup = axisSet.getSeriesGroup(j);
          // Null slots in seriesGroups are skipped entirely, so neither the 4116 record nor its
          // begin/end group is written for them.
          if (seriesGroup != null) {
            FontRecord formatRec = seriesGroup.properties;
            writeHeader((short) 4116);
            // Sixteen zero bytes precede the flags and drawing order in record 4116.
            write(new byte[16]);
            write(formatRec.flags);
            write(formatRec.drawingOrder);
            writeAll();

            writeBegin();

            // At most one chart-type record is written, since the first matching instanceof branch
            // wins. A null chartType, or a subtype not listed here, writes none, and the group
            // still continues with the records below.
            ChartTypeRecord chartType = seriesGroup.chartType;
            if (chartType instanceof BarChartRecord) {
              BarChartRecord bar = (BarChartRecord) chartType;
              if (bar != null) {
                writeHeader((short) 4119);
                write(bar.overlap);
                write(bar.gap);
                write(bar.flags);
                writeAll();
              }
            } else if (chartType instanceof LineChartRecord) {
              LineChartRecord line = (LineChartRecord) chartType;
              if (line != null) {
                writeHeader((short) 4120);
                write(line.flags);
                writeAll();
              }
            } else if (chartType instanceof PieChartRecord) {
              PieChartRecord pie = (PieChartRecord) chartType;
              if (pie != null) {
                writeHeader((short) 4121);
                write(pie.firstSliceAngle);
                write(pie.donutHoleSize);
                write(pie.flags);
                writeAll();
              }
            } else if (chartType instanceof BarOfPieChartRecord) {
              BarOfPieChartRecord barOfPie = (BarOfPieChartRecord) chartType;
              if (barOfPie != null) {
                writeHeader((short) 4193);
                write(barOfPie.pieType);
                // Booleans in record 4193 are written as single bytes, 1 or 0. customSplitCount
                // only adds a 16-bit presence value: 1 for any positive count, 0 otherwise. The
                // split bits themselves go into record 4199 below.
                if (barOfPie.autoSplit) {
                  write((byte) 1);
                } else {
                  write((byte) 0);
                }
                write(barOfPie.splitType);
                write(barOfPie.splitPosition);
                write(barOfPie.splitPercent);
                write(barOfPie.secondPieSize);
                write(barOfPie.gap);
                write(barOfPie.splitValue);
                if (barOfPie.customSplitCount > 0) {
                  write((short) 1);
                } else {
                  write((short) 0);
                }
                writeAll();
              }
            } else if (chartType instanceof AreaChartRecord) {
              AreaChartRecord area = (AreaChartRecord) chartType;
              if (area != null) {
                writeHeader((short) 4122);
                write(area.flags);
                writeAll();
              }
            } else if (chartType instanceof RadarChartRecord) {
              RadarChartRecord radar = (RadarChartRecord) chartType;
              if (radar != null) {
                writeHeader((short) 4158);
                write(radar.flags);
                writeAll();
              }
            } else if (chartType instanceof RadarAreaChartRecord) {
              RadarAreaChartRecord radarArea = (RadarAreaChartRecord) chartType;
              if (radarArea != null) {
                writeHeader((short) 4160);
                write(radarArea.flags);
                writeAll();
              }
            } else if (chartType instanceof SurfaceChartRecord) {
              SurfaceChartRecord surface = (SurfaceChartRecord) chartType;
              if (surface != null) {
                writeHeader((short) 4159);
                // fillSurface sets mask 1 and phongShading sets mask 2. OR-ing the second result
                // with surfaceFlags keeps the first bit, so both true gives 3.
                short surfaceFlags = (short) (BitFlagUtil.set((short) 0, (short) 1, surface.fillSurface) | 0);
                write((short) (BitFlagUtil.set(surfaceFlags, (short) 2, surface.phongShading) | surfaceFlags));
                writeAll();
              }
            } else if (chartType instanceof ScatterChartRecord) {
              ScatterChartRecord scatter = (ScatterChartRecord) chartType;
              if (scatter != null) {
                writeHeader((short) 4123);
                write(scatter.bubbleSizeRatio);
                write(scatter.bubbleSizeType);
                // Scatter flags use masks 1, 2 and 4. For example, bubbles and hasShadow true with
                // showNegativeBubbles false gives 5.
                short scatterFlags = (short) 0;
                scatterFlags = BitFlagUtil.set(scatterFlags, (short) 1, scatter.bubbles);
                scatterFlags = BitFlagUtil.set(scatterFlags, (short) 2, scatter.showNegativeBubbles);
                scatterFlags = BitFlagUtil.set(scatterFlags, (short) 4, scatter.hasShadow);
                write(scatterFlags);
                writeAll();
              }
            }

            // Optional records follow the chart type in a fixed order: the bar-of-pie custom split
            // (4199) first, then the 3-D settings (4154).
            BarOfPieCustomRecord custom = seriesGroup.barOfPieCustom;
            if (custom != null) {
              writeHeader((short) 4199);
              write(custom.count);
              write(custom.bits);
              writeAll();
            }

            ChartAreaRecord chart3d = seriesGroup.dataBinding;
            if (chart3d != null) {
              writeHeader((short) 4154);
              write(chart3d.rotation);
              write(chart3d.elevation);
              write(chart3d.distance);
              write(chart3d.height);
              write(chart3d.depth);
              write(chart3d.gap);
              write(chart3d.flags);
              writeAll();
            }

            writeItem(seriesGroup.range);

            // Record 4118 writes a 16-bit count followed by the values themselves; a list of 3
            // values writes 3 and then the three entries.
            CategoryValues seriesList = seriesGroup.options;
            if (seriesList != null) {
              writeHeader((short) 4118);
              write((short) seriesList.values.length);
              write(seriesList.values);
              writeAll();
            }

            // These sub-objects are written in this fixed order, each through the overload that
            // matches its declared type, before the series group's closing writeEnd.
            writeItem(seriesGroup.xAxis);
            writeItem(seriesGroup.yAxis);
            writeItem(seriesGroup.lineFormat);
            writeItem(seriesGroup.markerFormat);
            writeItem(seriesGroup.fillFormat);
            writeItem(seriesGroup.errorFormat);
            writeItem(seriesGroup.labelFormat);
            writeItem(seriesGroup.dataLabelFormat);
            writeItem(seriesGroup.seriesLines);
            writeItem(seriesGroup.trendline);

            writeEnd();
          }
        }
        
        writeEnd();
      }

      // After the axis sets come the chart's data table and the data-label table (4195, with its
      // legend inside a begin/end group). Trendlines, labels and overlays follow.
      writeItem(chart.dataTable);

      DataTable gb = chart.dataLabels.dataTable;
      if (gb != null) {
        DataTableRecord tableRec = gb.options;
        writeHeader((short) 4195);
        write(tableRec.flags);
        writeAll();
        
        writeBegin();
        
        writeItem(gb.legend);
        
        writeEnd();
      }

      // The counts come from ranges.pointList, ranges.entries and getOverlays(), while the items
      // are fetched through getTrendline, getLabel and getOverlay with the same index.
      ArrayList dataLabels = chart.ranges.pointList;
      for (int i = 0; i < dataLabels.size(); i++) {
        writeItem(chart.getTrendline(i));
      }

      dataLabels = chart.ranges.entries;
      for (int i = 0; i < dataLabels.size(); i++) {
        writeItem(chart.getLabel(i));
      }

      dataLabels = chart.getOverlays();
      for (int i = 0; i < dataLabels.size(); i++) {
        writeItem(chart.getOverlay(i));
      }

      // Closes the group opened after record 4098; everything written after this lies outside it.
      writeEnd();

      // Cached cell values start with record 512, holding the row and column bounds (columns
      // narrowed to 16 bits) and a zero short. Three sections follow, each announced by record
      // 4197 with its type, in the order 2, 1, 3.
      NumberCache grid = chart.numberCache;
      if (grid != null) {
        writeHeader((short) 512);
        write(grid.firstRow);
        write(grid.lastRow);
        write((short) grid.firstCol);
        write((short) grid.lastCol);
        write((short) 0);
        writeAll();
        
        writeHeader((short) 4197);
        write((short) 2);
        writeAll();
        
        writeCells((byte) 2, grid);
        
        writeHeader((short) 4197);
        write((short) 1);
        writeAll();
        
        writeCells((byte) 1, grid);
        
        writeHeader((short) 4197);
        write((short) 3);
        writeAll();
        
        writeCells((byte) 3, grid);
      }

      // Flushes the remaining records, copies the accumulated data to chartStream and releases it.
      // This happens only when nothing earlier threw.
      appendRecordData();

      recordData = getRecordData();
      IoUtil.copy(recordData.getData(), chartStream);
      recordData.release();

    } catch (Exception ex) {
      // Any exception, including ConversionException, is logged and swallowed. The caller gets no
      // signal, and chartStream receives nothing if the failure came before the copy.
      TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
    }
  }

  /**
   * Writes a frame group: the frame record, then begin, line format, area format, fill effect and
   * end. A null group writes nothing, and frameRecord must be non-null because its overload reads
   * it without a check.
   */
  private void writeItem(ChartLabel2 group) throws ConversionException {
    if (group == null) {
      return;
    }
    
    LabelFormat pd = group.lineFormat;
    if (pd != null && pd.isVisible()) {
      AreaFormat labelFormat = group.areaFormat;
      if (labelFormat != null) {
        boolean available = labelFormat.auto && labelFormat.invertNegative;
        if (available) {
          available = (labelFormat.backgroundColor == Color.black.getRGB())
          && (labelFormat.foregroundColor == Color.white.getRGB())
          && labelFormat.backgroundColorIndex == 0
          && labelFormat.foregroundColorIndex == 0
          && labelFormat.pattern == 0;
          if (!available) {
          }
        }
      }
    }

    writeItem(group.frameRecord);

    writeBegin();

    writeItem(group.lineFormat);
    writeItem(group.areaFormat);
    writeItem(group.fillEffect);
    
    writeEnd();
  }

  /**
   * Record 4146 holds the frame type and a flag short with autoSize as mask 1 and autoPosition as
   * mask 2, so both true gives 3. The argument must be non-null.
   */
  private void writeItem(DefaultTextRecord frameRec) throws ConversionException {
    writeHeader((short) 4146);
    write(frameRec.frameType);
    short defaultIndicator = (short) 0;
    defaultIndicator = BitFlagUtil.set(defaultIndicator, (short) 1, frameRec.autoSize);
    defaultIndicator = BitFlagUtil.set(defaultIndicator, (short) 2, frameRec.autoPosition);
    write(defaultIndicator);
    
    writeAll();
  }

  /**
   * Record 4103 holds the RGB colour, pattern, weight, flags (auto mask 1, axisOn mask 4) and a
   * palette index from toPaletteIndex. A null format writes nothing.
   */
  private void writeItem(LabelFormat lineFormat) throws ConversionException {
    if (lineFormat == null) {
      return;
    }
    
    writeHeader((short) 4103);
    writeRGB(lineFormat.color);
    write(lineFormat.pattern);
    write(lineFormat.weight);
    short fill = (short) 0;
    fill = BitFlagUtil.set(fill, (short) 1, lineFormat.auto);
    fill = BitFlagUtil.set(fill, (short) 4, lineFormat.axisOn);
    write(fill);
    
    write(toPaletteIndex(lineFormat.colorIndex));
    
    writeAll();
  }

  /**
   * Record 4106 holds the foreground and then background RGB, the pattern, flags (auto mask 1,
   * invertNegative mask 2), then both palette indexes. The order in which the two bits are set
   * does not change the result.
   */
  private void writeItem(AreaFormat areaFormat) throws ConversionException {
    if (areaFormat == null) {
      return;
    }
    
    writeHeader((short) 4106);
    writeRGB(areaFormat.foregroundColor);
    writeRGB(areaFormat.backgroundColor);
    write(areaFormat.pattern);
    short border = (short) 0;
    border = BitFlagUtil.set(border, (short) 2, areaFormat.invertNegative);
    border = BitFlagUtil.set(border, (short) 1, areaFormat.auto);    
    write(border);
    write(toPaletteIndex(areaFormat.foregroundColorIndex));
    write(toPaletteIndex(areaFormat.backgroundColorIndex));
    
    writeAll();
  }

  /**
   * Writes the fill data in record 4198; data longer than one record is split,
   * the first two parts going into record 4198 and the rest into record 60.
   * @param d the fill data
   */
  private void writeItem(FillEffectFormat d) throws ConversionException {
    if (d == null) {
      return;
            
    } else {
      // Fill data is cut into chunks of 8224 bytes, and splitCount counts the full chunks. The
      // branches below write one record, two records, or three or more.
      byte[] fillData = this.fillFilter.toOptBytes(d);
      int totalLength = fillData.length;
      int splitCount = totalLength / 8224;
      // One record is enough when the data fits: 5000 bytes gives splitCount 0, and exactly 8224
      // bytes gives splitCount 1 with no remainder.
      if (splitCount == 0 || (splitCount == 1 && totalLength % 8224 == 0)) {
        writeHeader((short) 4198);
        write(fillData);
        writeAll();
      } else if ((splitCount == 1 && totalLength % 8224 != 0)
          || (splitCount == 2 && totalLength % 8224 == 0)) {
        // Two records: 10000 bytes gives an 8224-byte part in record 4198 and a 1776-byte part in
        // record 60. Exactly 16448 bytes also lands here, giving two 8224-byte parts.
        byte[] dataPart1 = new byte[8224];
        byte[] dataPart2 = new byte[totalLength
            - 8224];
        System.arraycopy(fillData, 0, dataPart1, 0, 8224);
        System.arraycopy(fillData, 8224, dataPart2, 0, dataPart2.length);

        writeHeader((short) 4198);
        write(dataPart1);
        writeAll();

        writeHeader((short) 60);
        write(dataPart2);
        writeAll();
      } else {

        // Each pass copies up to 8224 bytes starting at currentTotalRead. The first two passes use
        // record 4198 and later passes use record 60. For 20000 bytes, splitCount is 2, so three
        // passes write 8224, 8224 and 3552 bytes.
        int currentTotalRead = 0;
        for (int iReadCount = 0; iReadCount < splitCount + 1; iReadCount++) {
          byte[] dataPart;
          
          // The final chunk is shortened to the bytes that remain, so arraycopy stays within
          // fillData.
          if (currentTotalRead + 8224 > totalLength) {
            dataPart = new byte[totalLength - currentTotalRead];            
          }
          else {
            dataPart = new byte[8224];
          }
          System.arraycopy(fillData, currentTotalRead, dataPart, 0, dataPart.length);

          if (iReadCount < 2) {
            writeHeader((short) 4198);
          }
          else {
            writeHeader((short) 60);
          }
          
          write(dataPart);
          writeAll();
          
          currentTotalRead += 8224;
        }
      }
    }
  }

  /**
   * Writes one plot as record 4099 with category, value and bubble types and counts. A begin/end
   * group follows with the references, axes, plot info, series, the optional 4165, 4170, 4187 and
   * 4171 records, and the data points. plot and plot.series must be non-null.
   */
  private void writeItem(ChartPlot plot) throws ConversionException {
    SeriesHeaderRecord hdrRec = plot.chartArea;
    writeHeader((short) 4099);
    write(hdrRec.categoryType);
    write(hdrRec.valueType);
    write(hdrRec.categoryCount);
    write(hdrRec.valueCount);
    write(hdrRec.bubbleType);
    write(hdrRec.bubbleCount);
        
    writeAll();
    
    writeBegin();
    
    writeItem(plot.categoryRef);
    writeItem(plot.nameRef);
    writeItem(plot.valueRef);
    writeItem(plot.extraRef);
    writeItem(plot.axes);

    writeItem(plot.plotInfo);
    // Each series entry becomes a 4102 group via writeItem(Series), which skips null entries.
    for (int i = 0; i < plot.series.size(); i++) {
      writeItem((Series) plot.series.get(i));
    }
    
    SeriesNameRecord nameRecord = plot.seriesInfo;
    if (nameRecord != null) {
      writeHeader((short) 4165);
      write(nameRecord.chartGroupIndex);
      writeAll();
    }

    SeriesTextRecord colorMapRec = plot.legendInfo;
    if (colorMapRec != null) {
      writeHeader((short) 4170);
      write(colorMapRec.index);
      writeAll();
    }

    // Record 4187 holds the type and source, showCaps as a byte, a constant byte 1, then the value
    // and the count.
    ErrorBarRecord subRec4187 = plot.titleInfo;
    if (subRec4187 != null) {
      writeHeader((short) 4187);
      write(subRec4187.type);
      write(subRec4187.source);
      if (subRec4187.showCaps) {
        write((byte) 1);
      } else {
        write((byte) 0);
      }
      write((byte) 1);
      write(subRec4187.value);
      write(subRec4187.valueCount);
      
      writeAll();
    }
    
    CategoryRecord cat = plot.textInfo;
    if (cat != null) {
      writeHeader((short) 4171);
      write(cat.type);
      write(cat.order);
      double value = cat.intercept;
      // A NaN intercept is written as a fixed 64-bit pattern in place of the double. Any other
      // value, infinities included, is written as the double itself.
      if (Double.isNaN(value)) {
        write(-280371170115585L);
      } else {
        write(value);
      }
      if (cat.displayEquation) {
        write((byte) 1);
      } else {
        write((byte) 0);
      }
      if (cat.displayRSquared) {
        write((byte) 1);
      } else {
        write((byte) 0);
      }
      write(cat.forecast);
      write(cat.backcast);
      writeAll();
    }

    // Null entries in dataPoints are skipped. Every other point becomes record 4163 (index and
    // flags) followed by a begin/end group that holds only its label.
    ArrayList m = plot.dataPoints;
    for (int i = 0; i < m.size(); i++) {
      DataPoint chartOption = (DataPoint) m.get(i);
      if (chartOption != null) {
        SeriesOptionsRecord newSeries = chartOption.record;
        writeHeader((short) 4163);
        write(newSeries.index);
        write(newSeries.flags);
        writeAll();
        
        writeBegin();
        
        writeItem(chartOption.label);
        
        writeEnd();
      }
    }
    
    writeEnd();
  }

  /**
   * Record 4177 holds the id, the kind, flags with unlinkedFormat as mask 1, the format index, and
   * then the converted formula. The argument must be non-null.
   */
  private void writeItem(DataFormatRecord dataFormatRec) throws ConversionException {
    byte[] emptyFormula = new byte[2];
    writeHeader((short) 4177);
    write(dataFormatRec.id);
    write(dataFormatRec.kind);
    short flags = 0;
    flags = BitFlagUtil.set(flags, (short) 1, dataFormatRec.unlinkedFormat);
    write(flags);
    write(dataFormatRec.formatIndex);
    byte[] formula;
    // Because || short-circuits, the conversion inside the condition runs only for a non-null
    // formula, and its result is reused below. When the formula is null, or the converter returns
    // null, two zero bytes take its place.
    if (dataFormatRec.formula == null
        || (formula = formulaConverter.convertFormula(dataFormatRec.formula)) == null) {
      formula = emptyFormula;
    }
    write(formula);
    
    writeAll();
  }

  /**
   * Record 4109 holds the id and the text in the writer's encoding; a null record writes nothing.
   */
  private void writeItem(TitleRecord rec) throws ConversionException {

    if (null != rec) {
      writeHeader((short) 4109);
      write(rec.id);
      writeUnicode(rec.text, getEncoding());
      writeAll();
    }
  }

  /**
   * writes a data format group
   * @param cp the Series object to be written
   * @throws ConversionException
   */
  private void writeItem(Series cp) throws ConversionException {
    if (cp == null) {
      return;
    }

    // Record 4102 holds the index, max, min and flags. The group that follows always starts with
    // record 4191, so barShape must be non-null.
    SeriesOptionRecord opt = cp.record;
    writeHeader((short) 4102);
    write(opt.index);
    write(opt.max);
    write(opt.min);
    write(opt.flags);
    writeAll();
    
    writeBegin();
    
    SeriesInfoRecord subRec4191 = cp.barShape;
    writeHeader((short) 4191);
    write(subRec4191.riser);
    write(subRec4191.taper);
    writeAll();

    // Line and area formats come first. Then, in this order, come the optional pie explosion
    // (4107), label flags (4189), marker (4105) and 4108 records, and finally the fill effect.
    writeItem(cp.lineFormat);
    writeItem(cp.areaFormat);

    PieFormatRecord subRec4107 = cp.pieFormat;
    if (subRec4107 != null) {
      writeHeader((short) 4107);
      write(subRec4107.explosion);
      writeAll();
    }

    DataLabelRecord b8 = cp.seriesFormatting;
    if (b8 != null) {
      writeHeader((short) 4189);
      write(b8.flags);
      writeAll();
    }

    // Marker flags use auto as mask 1, noInterior as mask 16 and noBorder as mask 32, so auto and
    // noBorder true give 33. The colours are written as RGB and again as palette indexes, followed
    // by the size.
    MarkerFormatRecord subRec4105 = cp.markerFormat;
    if (subRec4105 != null) {
      writeHeader((short) 4105);
      MarkerFormatRecord lineStyle = subRec4105;
      writeRGB(lineStyle.foregroundColor);
      writeRGB(lineStyle.backgroundColor);
      write(lineStyle.markerType);
      {
        short nLineStyle = (short) 0;

        nLineStyle = BitFlagUtil.set(nLineStyle, (short) 1, lineStyle.auto);

        nLineStyle = BitFlagUtil.set(nLineStyle, (short) 16, lineStyle.noInterior);

        nLineStyle = BitFlagUtil.set(nLineStyle, (short) 32, lineStyle.noBorder);

        write(nLineStyle);
      }
      write(toPaletteIndex(lineStyle.foregroundColorIndex));
      write(toPaletteIndex(lineStyle.backgroundColorIndex));
      write(lineStyle.size);
      
      writeAll();
    }

    SeriesSymbolRecord subRec4108 = cp.attachedLabel;
    if (subRec4108 != null) {
      writeHeader((short) 4108);
      write(subRec4108.flags);
      writeAll();
    }

    writeItem(cp.fillEffect);
    
    writeEnd();
  }

  /**
   * Writes a linked-text block: its label record, then a begin/end group with order, data info,
   * flags, format reference, frame, index pair and extended contents. A null block writes nothing.
   * writeSubChartData follows almost the same order when it wraps these parts for the sub writer.
   */
  private void writeItem(SeriesFormat seriesFormat) throws ConversionException {
    if (seriesFormat == null) {
      return;
    }

    writeItem(seriesFormat.label);

    writeBegin();
    
    writeItem(seriesFormat.order);
    writeItem(seriesFormat.dataInfo);
    writeItem(seriesFormat.flags);
    writeItem(seriesFormat.formatRef);
    writeItem(seriesFormat.frame);
    writeItem(seriesFormat.indexPair);
    writeItem(seriesFormat.extContents);

    writeEnd();
  }

  /**
   * Record 2155 holds header fields, option words and the separator text. A null separator is
   * written as a zero short in place of the string.
   */
  private void writeItem(TextHeaderRecord th) throws ConversionException {
    if (th == null) {
      return;
    }
    writeHeader((short) 2155);
    write(th.recordType);
    write(th.frtFlags);
    write(th.reserved);
    write(th.reservedHigh);
    write(th.options);
    write(th.labelOptions);
    write(th.textOptions);
    if (th.separator != null) {
      writeUnicode(th.separator, getEncoding(), 2);
    } else {
      write((short) 0);
    }
    
    writeAll();
  }

  /**
   * Record 4133 holds the alignments, background mode, colour, bounds, a flag short, the palette
   * index, placement and rotation. The argument must be non-null.
   */
  private void writeItem(AxisFormatRecord af) throws ConversionException {
    writeHeader((short) 4133);
    write(af.horizontalAlignment);
    write(af.verticalAlignment);
    write(af.backgroundMode);
    writeRGB(af.color);
    write(af.x);
    write(af.y);
    write(af.width);
    write(af.height);
    // Flag masks 0x1 to 0x80 cover autoColor through autoMode, and 0x800 to 0x4000 cover the
    // label, percent and bubble-size options. For example, showValue and showPercent true give
    // 0x1004 before orientation is merged in.
    short flag4133 = (short) 0;
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x1, af.autoColor);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x2, af.showKey);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x4, af.showValue);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x8, af.vertical);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x10, af.autoText);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x20, af.generated);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x40, af.deleted);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x80, af.autoMode);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x800, af.showLabelAndPercent);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x1000, af.showPercent);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x2000, af.showBubbleSizes);
    flag4133 = BitFlagUtil.set(flag4133, (short) 0x4000, af.showLabel);
    flag4133 |= (0x700 | af.orientation) << 8;
    write(flag4133);
    write(toPaletteIndex(af.colorIndex));
    write(af.placement);
    write(af.rotation);
    
    writeAll();
  }

  /**
   * Record 4175 holds the two position modes and the two corner coordinates; the argument must be
   * non-null.
   */
  private void writeItem(GroupRecord group) throws ConversionException {
    writeHeader((short) 4175);
    write(group.topLeftMode);
    write(group.bottomRightMode);
    write(group.x1);
    write(group.y1);
    write(group.x2);
    write(group.y2);
    
    writeAll();
  }

  /**
   * Record 4134 writes fontIndex values above 3 one higher, so 3 stays 3 while 4 becomes 5. A null
   * record writes nothing.
   */
  private void writeItem(AxisIndexRecord axisIndexRec) throws ConversionException {
    if (axisIndexRec != null) {
      writeHeader((short) 4134);
      int axisIndex = axisIndexRec.fontIndex;
      if (axisIndex > 3) {
        axisIndex++;
      }
      write((short) axisIndex);
      writeAll();
    }
    
  }

  /**
   * Record 4135 holds the group, series and point indexes; a null record writes nothing.
   */
  private void writeItem(IndexPairRecord tmr) throws ConversionException {
    if (tmr != null) {
      writeHeader((short) 4135);
      write(tmr.groupIndex);
      write(tmr.seriesIndex);
      write(tmr.pointIndex);
      
      writeAll();
    }
  }

  /**
   * Writes the position and linked-text parts of the pair. The sub writer path in
   * writeItem(ChartLabel) writes these same two parts separately, each wrapped.
   */
  private void writeItem(ChartAxisSet axisSet) throws ConversionException {
    if (axisSet == null) {
      return;
    }
    
    writeItem(axisSet.position);
    writeItem(axisSet.axisInfo);
  }

  /**
   * Record 4132 with only the id; the argument must be non-null.
   */
  private void writeItem(DefaultTextIdRecord defaultText) throws ConversionException {
    writeHeader((short) 4132);
    write(defaultText.id);
    
    writeAll();
  }

  /**
   * Looks up the linked-text block for index 0, 1 or 2 and writes it only when it is present.
   */
  private void writeAxisLink(AxisSet axisSet, byte nAxisWidth) throws ConversionException {
    SeriesFormat seriesFormat = axisSet.getSeriesFormat(nAxisWidth);
    if (seriesFormat != null) {
      writeItem(seriesFormat);
    }
  }

  /**
   * Writes one axis as record 4125 (its type plus 16 zero bytes), followed by a begin/end group of
   * optional sub-records. Their fixed order is 4128, 4194, the legend block, 4127, 4174, 4126, and
   * then the format items.
   */
  private void writeSeriesFormat(AxisSet axisSet, byte type) throws ConversionException {
    ChartGroup seriesFormat = axisSet.getChartGroup(type);
    if (seriesFormat == null) {
      return;
    }

    short serType = seriesFormat.type;
    writeHeader((short) 4125);
    write(serType);
    write(new byte[16]);
    
    writeAll();
    
    writeBegin();
    
    RefFormat ref = seriesFormat.position;
    if (ref != null) {
      writeHeader((short) 4128);
      write(ref.crossing);
      write(ref.labelFrequency);
      write(ref.markFrequency);
      short f4128 = (short) 0;
      // Category-axis flags use betweenCategories as mask 1, maxCross as 2 and reversed as 4.
      f4128 = BitFlagUtil.set(f4128, (short) 1, ref.betweenCategories);
      f4128 = BitFlagUtil.set(f4128, (short) 2, ref.maxCross);
      f4128 = BitFlagUtil.set(f4128, (short) 4, ref.reversed);
      write(f4128);
      
      writeAll();
    }

    SeriesOptions opt4194 = seriesFormat.dimensions;
    if (opt4194 != null) {
      writeHeader((short) 4194);
      // Date-axis values go through writeItem(int), so each is narrowed to 16 bits. Masks 1 to 128
      // cover the eight auto and date options; autoMinimum and dateAxis true give 17.
      writeItem(opt4194.minimum);
      writeItem(opt4194.maximum);
      writeItem(opt4194.majorUnit);
      write(opt4194.majorUnitType);
      writeItem(opt4194.minorUnit);
      write(opt4194.minorUnitType);
      write(opt4194.baseUnit);
      writeItem(opt4194.crossDate);
      short flag4194 = (short) 0;
      flag4194 = BitFlagUtil.set(flag4194, (short) 1, opt4194.autoMinimum);
      flag4194 = BitFlagUtil.set(flag4194, (short) 2, opt4194.autoMaximum);
      flag4194 = BitFlagUtil.set(flag4194, (short) 4, opt4194.autoMajor);
      flag4194 = BitFlagUtil.set(flag4194, (short) 8, opt4194.autoMinor);          
      flag4194 = BitFlagUtil.set(flag4194, (short) 16, opt4194.dateAxis);
      flag4194 = BitFlagUtil.set(flag4194, (short) 32, opt4194.autoBase);
      flag4194 = BitFlagUtil.set(flag4194, (short) 64, opt4194.autoCross);
      flag4194 = BitFlagUtil.set(flag4194, (short) 128, opt4194.autoDate);
      write(flag4194);
      
      writeAll();
    }

    ChartLegend legend = seriesFormat.background;
    if (legend != null) {
      PlotInfoRecord plotInfo = legend.info;
      // The legend block is written only when info is present, and layout must then be non-null.
      // It writes record 2128, the entries at indexes 0 to 2, the 2134 layout record and the
      // label.
      if (plotInfo != null) {
        writeItem(plotInfo);

        for (int i = 0; i < 3; i++) {
          writeItem(legend.getEntry(i));
        }

        LegendLayoutRecord legLayout = legend.layout;
        writeHeader((short) 2134);
        write(legLayout.recordType);
        write(legLayout.frtFlags);
        write(legLayout.offset);
        write(legLayout.alignment);
        write(legLayout.flags);
        write(legLayout.unused);
        
        writeAll();
        
        writeItem(legend.label);
      }
    }

    AxisScale subRec4127 = seriesFormat.legend;
    if (subRec4127 != null) {
      writeHeader((short) 4127);
      write(subRec4127.minimum);
      write(subRec4127.maximum);
      write(subRec4127.majorUnit);
      write(subRec4127.minorUnit);
      write(subRec4127.crossValue);
      // Every mask is distinct, so setting logScale (0x20) after 0x40 and 0x80 gives the same
      // value as setting the bits in ascending order.
      short flag4127 = (short) 0;
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x1, subRec4127.autoMinimum);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x2, subRec4127.autoMaximum);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x4, subRec4127.autoMajor);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x8, subRec4127.autoMinor);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x10, subRec4127.autoCross);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x40, subRec4127.reversed);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x80, subRec4127.maxCross);
      flag4127 = BitFlagUtil.set(flag4127, (short) 0x20, subRec4127.logScale);
      write(flag4127);
      
      writeAll();
    }

    GridRecord formatRec = seriesFormat.layout;
    if (formatRec != null) {
      writeHeader((short) 4174);
      write(formatRec.formatIndex);
      
      writeAll();      
    }

    ShapeFormat bi = seriesFormat.scale;
    if (bi != null) {
      writeHeader((short) 4126);
      write(bi.majorType);
      write(bi.minorType);
      write(bi.labelPosition);
      write(bi.backgroundMode);
      writeRGB(bi.color);
      write(new byte[16]);
      // Record 4126 writes 16 zero bytes between the colour and the flags that getFlags returns.
      write(bi.getFlags());
      write(toPaletteIndex(bi.colorIndex));
      write(bi.rotation);
      
      writeAll();
    }

    writeItem(seriesFormat.axisFormat);
    // Each of these three formats is skipped when ChartGroup.checkFlag returns true for its index
    // 0, 1 or 2.
    if (!ChartGroup.checkFlag((short) 0, seriesFormat.lineFormat)) {
      writeItem(seriesFormat.lineFormat);
    }
    if (!ChartGroup.checkFlag((short) 1, seriesFormat.seriesFormat)) {
      writeItem(seriesFormat.seriesFormat);
    }
    if (!ChartGroup.checkFlag((short) 2, seriesFormat.markerFormat)) {
      writeItem(seriesFormat.markerFormat);
    }
    writeItem(seriesFormat.border);
    writeItem(seriesFormat.textFormat);
    writeItem(seriesFormat.extraFormat);
    
    writeEnd();
  }

  /** Writes the value in 16 bits, keeping only the low bits of values above Short.MAX_VALUE. */
  private void writeItem(int indexItem) {
    // For 40000, the short written has the bit pattern 0x9C40, which reads back as -25536. Values
    // at or below Short.MAX_VALUE, negatives included, are cast directly.
    if (indexItem > Short.MAX_VALUE) {
      write((short) (indexItem & 0xFFFF));
    } else {
      write((short) indexItem);
    }
  }

  /**
   * Record 4129 holds the type and is followed by its line format, outside any begin/end group;
   * null writes nothing.
   */
  private void writeItem(ChartFormat fi) throws ConversionException {
    if (fi == null) {
      return;
    }
    
    writeHeader((short) 4129);
    write(fi.type);
    
    writeAll();

    writeItem(fi.lineFormat);
  }

  /**
   * Record 4124 holds the line type and is followed by its line format; a null argument writes
   * nothing.
   */
  private void writeItem(ChartMarker fi) throws ConversionException {
    if (fi == null) {
      return;
    }
    
    short value = fi.lineType;
    writeHeader((short) 4124);
    write(value);
    
    writeAll();
    
    writeItem(fi.lineFormat);
  }

  /**
   * Record 2128 holds the header fields, two version values, the range count, two start/end pairs
   * and a reserved value.
   */
  private void writeItem(PlotInfoRecord ci) throws ConversionException {
    writeHeader((short) 2128);
    write(ci.recordType);
    write(ci.frtFlags);
    write(ci.originatorVersion);
    write(ci.writerVersion);
    write(ci.rangeCount);
    write(ci.firstRangeStart);
    write(ci.firstRangeEnd);
    write(ci.secondRangeStart);
    write(ci.secondRangeEnd);
    write(ci.reserved);
    writeAll();
  }

  /**
   * writeItem(ChartLabel) writes one 2130 record per start block and later a 2131 record for each
   * block, in reverse order.
   */
  private void writeItem(ValueSeriesRecord ci) throws ConversionException {
    writeHeader((short) 2130);
    write(ci.recordType);
    write(ci.frtFlags);
    write(ci.objectKind);
    write(ci.objectContext);
    write(ci.firstInstance);
    write(ci.secondInstance);
    writeAll();
  }

  /**
   * Record 2133 ends a label's content. The synthetic end built in writeItem(ChartLabel) sets only
   * objectKind and leaves the other fields at their initial values.
   */
  private void writeItem(SeriesRefRecord ci) throws ConversionException {
    writeHeader((short) 2133);
    write(ci.recordType);
    write(ci.frtFlags);
    write(ci.objectKind);
    write(ci.firstUnused);
    write(ci.secondUnused);
    write(ci.thirdUnused);
    
    writeAll();
  }

  private void writeItem(CategorySeriesRecord ci) throws ConversionException {
    writeHeader((short) 2131);
    write(ci.recordType);
    write(ci.frtFlags);
    write(ci.objectKind);
    write(ci.firstUnused);
    write(ci.secondUnused);
    write(ci.thirdUnused);
    
    writeAll();
  }

  /**
   * Writes a label block. Start blocks go out first as 2130 records and are closed by 2131 records
   * in reverse, so blocks A, B, C close as C, B, A. With a header, record 2154 and an optional
   * 2132 start precede wrapped sub-chart records and a 2133 end; without one, only the layout is
   * written.
   */
  private void writeItem(ChartLabel cat) throws ConversionException {
    if (cat == null) {
      return;
    }

    if (cat.frtInfo != null) {
      writeItem(cat.frtInfo);
    }

    // size is captured once and reused by the closing loop, so the open and close counts match.
    int size = cat.startBlocks.size();
    for (int i = 0; i < size; i++) {
      writeItem((ValueSeriesRecord) cat.startBlocks.get(i));
    }

    if (cat.header != null) {
      FrtHeaderRecord dvr = cat.header;
      writeHeader((short) 2154);
      write(dvr.recordType);
      write(dvr.frtFlags);
      write(dvr.objectKind);
      write(dvr.objectContext);
      write(dvr.firstInstance);
      write(dvr.secondInstance);
      
      writeAll();

      if (cat.startObject != null) {
        ChartLinkRecord cib = cat.startObject;
        writeHeader((short) 2132);
        write(cib.recordType);
        write(cib.frtFlags);
        write(cib.objectKind);
        write(cib.objectContext);
        write(cib.firstInstance);
        write(cib.secondInstance);
        
        writeAll();
      }

      // The sub writer is built and initialized only once and then reused. Initializing it gives
      // it its own fill filter, which writeSubChartData calls.
      if (subWriter == null) {
        subWriter = new ChartWriter(workbook, stream);
        subWriter.initialize();
      }

      if (cat.defaultTextGroup != null) {
        ChartWriter writer = subWriter;
        ChartAxisSet chartPart = cat.defaultTextGroup;
        // Resetting m_nOffset to zero before each item leaves only that item in the sub writer's
        // buffer when writeSubChart copies it.
        writer.m_nOffset = 0;
        writer.writeItem(chartPart.position);
        writeSubChart(writer);
        
        writeSubChartData(writer, cat, chartPart.axisInfo);
      }
      // The format path writes no separate position record; it goes straight to the wrapped
      // linked-text parts.
      if (cat.format != null) {
        writeSubChartData(subWriter, cat, cat.format);
      }
      // The layout is written here only when neither sub-chart source exists; otherwise
      // writeSubChartData writes it.
      if (cat.defaultTextGroup == null && cat.format == null && cat.layout != null) {
        writeItem(cat.layout);
      }

      // If no end record is stored but a start record was written, a fresh 2133 record with the
      // start's objectKind is written, so the start gets a matching end.
      if (cat.endObject != null) {
        writeItem(cat.endObject);
      } else if (cat.startObject != null) {
        SeriesRefRecord endObject = new SeriesRefRecord();
        endObject.objectKind = cat.startObject.objectKind;
        writeItem(endObject);
      }
    } else if (cat.layout != null) {
      writeItem(cat.layout);
    }

    // One record object serves every closing record. Each writeItem call writes it at once, so
    // overwriting objectKind on the next iteration does not affect the record already written.
    CategorySeriesRecord axc = new CategorySeriesRecord();

    for (int i = size - 1; i >= 0; i--) {
      axc.objectKind = ((ValueSeriesRecord) cat.startBlocks.get(i)).objectKind;
      writeItem(axc);
    }
  }

  /** Writes the buffered bytes of the given writer wrapped in a record of type 2129. */
  private void writeSubChart(ChartWriter subWriter2) throws ConversionException {
    // Wrapper record 2129 repeats its own type as the first field, then a zero short, then
    // m_nOffset + 1 bytes copied from the start of the other writer's buffer.
    writeHeader((short) 2129);
    write((short) 2129);
    write((short) 0x00);
    write(subWriter2.m_bBuf, 0, subWriter2.m_nOffset + 1);
    writeAll();
  }

  /**
   * Writes a linked-text block through the sub writer one record at a time, each in its own 2129
   * wrapper. The order is label, begin, order, optional data info, flags, optional format
   * reference, optional frame group, optional index pair, and end. extContents is not written on
   * this path.
   */
  private void writeSubChartData(ChartWriter cw, ChartLabel cl, SeriesFormat dl) throws ConversionException {
        
    cw.m_nOffset = 0;
    cw.writeItem(dl.label);
    writeSubChart(cw);

    cw.m_nOffset = 0;
    cw.writeBegin();
    writeSubChart(cw);

    cw.m_nOffset = 0;
    cw.writeItem(dl.order);
    writeSubChart(cw);
    if (dl.dataInfo != null) {
      cw.m_nOffset = 0;
      cw.writeItem(dl.dataInfo);
      writeSubChart(cw);
    }

    cw.m_nOffset = 0;
    cw.writeItem(dl.flags);
    writeSubChart(cw);
    if (dl.formatRef != null) {
      cw.m_nOffset = 0;
      cw.writeItem(dl.formatRef);
      writeSubChart(cw);
    }

    if (dl.frame != null) {
      
      ChartLabel2 pd = dl.frame;
      if (pd != null) {
        cw.m_nOffset = 0;
        cw.writeItem(pd.frameRecord);
        writeSubChart(cw);

        cw.m_nOffset = 0;
        cw.writeBegin();
        writeSubChart(cw);

        cw.m_nOffset = 0;
        cw.writeItem(pd.lineFormat);
        writeSubChart(cw);

        cw.m_nOffset = 0;
        cw.writeItem(pd.areaFormat);
        writeSubChart(cw);
        
        // Fill data of at most 8224 bytes is written as a single wrapped 4198 record; longer data
        // produces no fill record on this path.
        if (pd.fillEffect != null) {
          byte[] fillData = cw.fillFilter.toOptBytes(pd.fillEffect);
          int totalLength = fillData.length;
          int splitCount = totalLength / 8224;
          if (splitCount == 0 
              || (splitCount == 1 && totalLength % 8224 == 0)) {
            // only one record
            cw.m_nOffset = 0;
            cw.writeHeader((short) 4198);
            cw.write(fillData);
            cw.writeAll();
            
            writeSubChart(cw);
          }
        }
        
        cw.m_nOffset = 0;
        cw.writeEnd();
        writeSubChart(cw);
      }
    }

    if (dl.indexPair != null) {
      cw.m_nOffset = 0;
      cw.writeItem(dl.indexPair);
      writeSubChart(cw);
    }

    // The label's layout goes to this writer, not the sub writer, so it appears unwrapped just
    // before the wrapped end record.
    if (cl.layout != null) {
      writeItem(cl.layout);
    }

    cw.m_nOffset = 0;
    cw.writeEnd();
    writeSubChart(cw);
  }

  /**
   * Record 4117 holds the position, size, type, spacing and flags, followed by a begin/end group
   * with position, text and frame. legendRecord must be non-null.
   */
  private void writeItem(ChartSeriesFormat seriesFormat) throws ConversionException {

    if (seriesFormat == null) {
      return;
    }

    DataCache chartDataCache = seriesFormat.legendRecord;
    writeHeader((short) 4117);
    write(chartDataCache.x);
    write(chartDataCache.y);
    write(chartDataCache.width);
    write(chartDataCache.height);
    write(chartDataCache.type);
    write(chartDataCache.spacing);
    write(chartDataCache.flags);
    
    writeAll();

    writeBegin();
    
    writeItem(seriesFormat.position);
    writeItem(seriesFormat.text);
    writeItem(seriesFormat.frame);
    
    writeEnd();
  }
  
  /**
   * Record 4157 holds the gap, followed by a begin/end group with the line and area formats. A
   * null pair writes nothing.
   */
  private void writeItem(ErrorBarPair errorBar) throws ConversionException {

    if (errorBar == null) {
      return;
    }

    ErrorBarHeaderRecord bc = errorBar.header;
    writeHeader((short) 4157);
    write(bc.gap);
    
    writeAll();
    
    writeBegin();
    
    writeItem(errorBar.lineFormat);
    writeItem(errorBar.areaFormat);

    writeEnd();
  }

  /**
   * Scans rows, then columns, inclusively over the cache bounds; a null cells[axisType] skips the
   * section. Doubles become record 515 (row, column, format index, number), and other values
   * become record 516 with their text. A null text writes nothing, and row and column are narrowed
   * to 16 bits.
   */
  private void writeCells(byte axisType, NumberCache grid) throws ConversionException {
    
    if (grid.cells[axisType] != null) {
      int startRow = grid.firstRow;
      int endRow = grid.lastRow;
      int startCol = grid.firstCol;
      int endCol = grid.lastCol;
      for (int i = startRow; i <= endRow; i++) {
        for (int j = startCol; j <= endCol; j++) {
          ChartCell cell = grid.getCell(axisType, i, j);
          if (cell != null) {
            if (cell.value instanceof Double) {

              writeHeader((short) 515);
              write((short) i);
              write((short) j);
              write(cell.formatIndex);
              
              write(cell.getNumber());
              
              writeAll();
            } else {
              String data = cell.getText();
              if (data != null) {
                writeHeader((short) 516);
                write((short) i);
                write((short) j);
                write(cell.formatIndex);
                writeUnicode(cell.getText(), getEncoding(), 2);
                
                writeAll();
              }
            }
          }
        }
      }
    }
  }

  /**
   * A begin marker, 4147, with no payload; every call must be balanced by a writeEnd at the same
   * nesting level.
   */
  private void writeBegin() throws ConversionException {
    writeHeader((short) 4147);
    writeAll();
  }

  /**
   * An end marker, 4148, with no payload; it closes the most recent unmatched writeBegin.
   */
  private void writeEnd() throws ConversionException {
    writeHeader((short) 4148);
    writeAll();
  }

  /**
   * Creates a formula converter for the workbook, a fill filter for the session and a fresh
   * buffer, replacing any earlier ones.
   */
  private void initialize() {
    formulaConverter = new FormulaConverter(false, workbook);

    
    this.fillFilter = new FillOptFilter(stream);
    
    m_bBuf = new byte[8228];
  }
  
  /**
   * Maps a colour index through ConstantTables.CONVERTED_COLOR_MAP and adds 8, so a table entry of
   * 2 yields 10. Negative indexes give -1, and a non-negative index must be below the table
   * length.
   */
  private static short toPaletteIndex(int index){
    short result = (short) -1;
    if(index>=0){
      result = (short)(ConstantTables.CONVERTED_COLOR_MAP[index]+8);
    }
        
    return result;
  }
}
