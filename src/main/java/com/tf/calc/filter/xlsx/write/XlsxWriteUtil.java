package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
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
import com.tf.drawing.openxml.drawingml.defaultImpl.PatternTypes;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.SheetDocument;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Locale;

/**
 * Writing helpers for the values of SpreadsheetML.
 */
public class XlsxWriteUtil {

	/** The u val of a font's underline (1 single, 2 double, 0x21 and 0x22 their accounting forms). */
	public static String getUnderlineVal(int underline) {
		switch (underline) {
		case 2:
			return "double";
		case 0x21:
			return "singleAccounting";
		case 0x22:
			return "doubleAccounting";
		default:
			return "single";
		}
	}

	/** The A1 reference of a cell ("B3" for row 2, column 1). */
	public static String getRangeString(int row, int col) {
		return RefFormatter.formatRange(row, col, true, true, false, 0, 0);
	}

	/** The state of a sheet of the visibility (32 hidden, 48 very hidden). */
	public static String getSheetState(int visibility) {
		return visibility == 48 ? "veryHidden" : visibility == 32 ? "hidden" : "visible";
	}

	/** The VML visibility of a shape. */
	public static String getVisibilityStr(boolean visible) {
		return visible ? "visible" : "hidden";
	}

	/** The VML x:TextHAlign of a text box's horizontal alignment (1 left, 2 center, 3 right, 4 justify, 7 distributed). */
	public static String getHAlignStr(int alignment) {
		switch (alignment) {
		case 2:
			return "Center";
		case 3:
			return "Right";
		case 4:
			return "Justify";
		case 7:
			return "Distributed";
		default:
			return "Left";
		}
	}

	/** The VML x:TextVAlign of a text box's vertical alignment (1 top, 2 center, 3 bottom, 4 justify, 7 distributed). */
	public static String getVAlignStr(int alignment) {
		switch (alignment) {
		case 2:
			return "Center";
		case 3:
			return "Bottom";
		case 4:
			return "Justify";
		case 7:
			return "Distributed";
		default:
			return "Top";
		}
	}

	/** The ARGB hex ("FFFF0000") of a color index of the book's palette. */
	public static String getRGB(SheetDocument book, int colorIndex) {
		Color color = book.getFormatTable().getColor((byte) colorIndex);
		return String.format("FF%06X", color.getRGB() & 0xFFFFFF);
	}

	/**
	 * Characters that XML can't hold (controls other than tab, line feed and carriage return) are
	 * written as _xHHHH_, and so is an underscore that would read as such an escape.
	 */
	public static String convertUnvisibleChar(String text) {
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean escape = (c < 0x20 && c != '\t' && c != '\n' && c != '\r') || c == 0xFFFE || c == 0xFFFF
					|| (c == '_' && i + 6 < text.length() && text.charAt(i + 1) == 'x' && text.charAt(i + 6) == '_');
			if (escape && sb == null) {
				sb = new StringBuilder(text.substring(0, i));
			}
			if (escape) {
				sb.append(String.format("_x%04X_", (int) c));
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}

	/** Twips in a pixel of the sheet at 100% (96 dpi), and EMUs in a twip. */
	private static final int TWIPS_PER_PIXEL = 15;
	private static final int EMU_PER_TWIP = 635;

	/** The six hex digits of an RGB colour ("FF0000" for red). */
	public static String getStrColorForRGB(int rgb) {
		return String.format("%06X", rgb & 0xFFFFFF);
	}

	/** The language tag of the text written (the editing locale, such as "en-US"). */
	public static String getEditingLanguage() {
		return Locale.getDefault().toLanguageTag();
	}

	/** 1 for a line or connector, which DrawingML writes as a connection shape; 0 for any other shape. */
	public static int getRealShapeType(IShape shape) {
		return ShapeUtil.isLineOrConnectorType(shape.getShapeType()) ? 1 : 0;
	}

	/** The cell anchor as a rectangle in twips from the sheet's top left corner. */
	public static Rectangle toRectangle(BoundsRect anchor, CVSheet sheet) {
		int x1 = com.tf.cvcalc.doc.ShapeBounds.getXPosition(0, anchor.startCol, anchor.startColOffset, sheet, 1.0f);
		int y1 = com.tf.cvcalc.doc.ShapeBounds.getYPosition(0, anchor.startRow, anchor.startRowOffset, sheet, 1.0f);
		int x2 = com.tf.cvcalc.doc.ShapeBounds.getXPosition(0, anchor.endCol, anchor.endColOffset, sheet, 1.0f);
		int y2 = com.tf.cvcalc.doc.ShapeBounds.getYPosition(0, anchor.endRow, anchor.endRowOffset, sheet, 1.0f);
		return new Rectangle(x1 * TWIPS_PER_PIXEL, y1 * TWIPS_PER_PIXEL, (x2 - x1) * TWIPS_PER_PIXEL, (y2 - y1) * TWIPS_PER_PIXEL);
	}

	/** A rectangle in twips as EMUs. */
	public static Rectangle getTwipToEmuRectangle(Rectangle r) {
		return r == null ? null : new Rectangle(r.x * EMU_PER_TWIP, r.y * EMU_PER_TWIP, r.width * EMU_PER_TWIP, r.height * EMU_PER_TWIP);
	}

	/** A rectangle in EMUs as twips (null stays null). */
	public static Rectangle getEmuToTwipRectangle(Rectangle r) {
		return r == null ? null : new Rectangle(r.x / EMU_PER_TWIP, r.y / EMU_PER_TWIP, r.width / EMU_PER_TWIP, r.height / EMU_PER_TWIP);
	}

	/**
	 * The shape's rectangle in EMUs: a child of a group is mapped into its parent's rectangle (the one
	 * given, or the parent's own when none is), a shape on the sheet comes from its cell anchor.
	 */
	public static Rectangle getCurrentBoundsRectangle(Rectangle parentBounds, IShape shape, CVSheet sheet) {
		ShapeBounds bounds = shape.getBounds();
		if (bounds instanceof ChildBounds) {
			Rectangle parent = parentBounds != null ? parentBounds
					: getCurrentBoundsRectangle(null, (IShape) shape.getContainer(), sheet);
			return ((ChildBounds) bounds).mapToRectangle(parent);
		}
		return getTwipToEmuRectangle(toRectangle(((com.tf.cvcalc.doc.ShapeBounds) bounds).anchor, sheet));
	}

	// ------------------------------------------------------------------ charts

	/** Line widths in EMUs of the chart line weights (hairline, narrow, medium, wide). */
	private static final int[] LINE_WEIGHTS = {3175, 9525, 19050, 28575};

	/** The automatic marker symbols, taken in turn by the series. */
	private static final short[] AUTO_MARKERS = {2, 1, 3, 4, 5, 8, 9};

	/** The DrawingML symbols of the marker types (0 none to 9 plus). */
	private static final String[] MARKER_SYMBOLS = {"none", "square", "diamond", "triangle", "x", "star", "dash",
			"dot", "circle", "plus"};

	/**
	 * The format code of a chart group (the *_FORMAT codes of IChartType): 0 bar or column, 1 stacked
	 * bar or column, 2 line, 3 stacked line, 4 pie, 5 scatter, 6 area, 7 stacked area, 8 doughnut,
	 * 9 radar, 10 surface, 11 bubble, 14 filled radar, 15 bar of pie, 17 a line group drawn as a stock
	 * chart (with high-low lines or up and down bars) and 18 none.
	 */
	public static byte getChartType(ChartSeriesGroup group, AxisSet axisSet) {
		ChartTypeRecord type = group.chartType;
		if (type instanceof BarChartRecord) {
			return (byte) (((BarChartRecord) type).isStacked() ? 1 : 0);
		} else if (type instanceof LineChartRecord) {
			if (group.markerFormat != null || group.xAxis != null) {
				return 17;
			}
			return (byte) (((LineChartRecord) type).isStacked() ? 3 : 2);
		} else if (type instanceof PieChartRecord) {
			return (byte) (((PieChartRecord) type).donutHoleSize > 0 ? 8 : 4);
		} else if (type instanceof BarOfPieChartRecord) {
			return 15;
		} else if (type instanceof AreaChartRecord) {
			return (byte) (((AreaChartRecord) type).isStacked() ? 7 : 6);
		} else if (type instanceof RadarChartRecord) {
			return 9;
		} else if (type instanceof RadarAreaChartRecord) {
			return 14;
		} else if (type instanceof SurfaceChartRecord) {
			return 10;
		} else if (type instanceof ScatterChartRecord) {
			return (byte) (((ScatterChartRecord) type).bubbles ? 11 : 5);
		}
		return 18;
	}

	/** Whether a group of the axis set has the format code. */
	public static boolean isExsitChartTypeInGroup(byte type, AxisSet axisSet) {
		for (int i = 0; i < axisSet.seriesGroups.size(); i++) {
			if (getChartType(axisSet.getSeriesGroup(i), axisSet) == type) {
				return true;
			}
		}
		return false;
	}

	/** The number of series plotted by the group. */
	public static int getSeriesCount(ChartDocument chartDoc, ChartSeriesGroup group) {
		int count = 0;
		for (int i = 0; i < chartDoc.ranges.groups.size(); i++) {
			if (((ChartPlot) chartDoc.ranges.groups.get(i)).seriesInfo.chartGroupIndex == group.properties.drawingOrder) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The stock chart type of a line group drawn as a stock chart: 48 high-low-close, 49
	 * open-high-low-close, 50 and 51 the same with volume (a column group on the other axis set); 17
	 * when the series don't fit one of them, 99 for a group that is no stock group.
	 */
	public static byte getDifferentiateStockGroup(ChartDocument chartDoc, AxisSet axisSet, ChartSeriesGroup group) {
		if (getChartType(group, axisSet) != 17) {
			return 99;
		}
		boolean volume = false;
		for (int i = 0; i < chartDoc.series.size(); i++) {
			AxisSet other = chartDoc.getGroup(i);
			if (other != axisSet && (isExsitChartTypeInGroup((byte) 0, other) || isExsitChartTypeInGroup((byte) 1, other))) {
				volume = true;
			}
		}
		int count = getSeriesCount(chartDoc, group);
		boolean upDownBars = group.xAxis != null;
		if (count == 3 && !upDownBars) {
			return (byte) (volume ? 50 : 48);
		} else if (count == 4 && upDownBars) {
			return (byte) (volume ? 51 : 49);
		}
		return 17;
	}

	/**
	 * The kind of a scatter group from its default series format: 26 markers only, 27 smoothed lines
	 * with markers, 28 smoothed lines, 29 straight lines with markers, 30 straight lines.
	 */
	public static byte getDifferentiateScatterGroup(ChartSeriesGroup group) {
		Series def = group.trendline;
		boolean smooth = def != null && def.seriesFormatting != null && def.seriesFormatting.isSmoothed();
		boolean lines = def == null || def.lineFormat == null || def.lineFormat.isVisible();
		boolean markers = def == null || def.markerFormat == null || def.markerFormat.markerType != 0;
		if (smooth) {
			return (byte) (markers ? 27 : 28);
		} else if (lines) {
			return (byte) (markers ? 29 : 30);
		}
		return 26;
	}

	/** The kind of a radar group: 39 lines, 40 lines with markers, 41 filled. */
	public static byte getDifferentiateRadarGroup(ChartSeriesGroup group, AxisSet axisSet) {
		if (group.chartType instanceof RadarAreaChartRecord) {
			return 41;
		}
		Series def = group.trendline;
		boolean markers = def == null || def.markerFormat == null || def.markerFormat.markerType != 0;
		return (byte) (markers ? 40 : 39);
	}

	/** Whether the chart is drawn in 3-D (its first group has a 3-D view). */
	public static boolean is3DChart(ChartDocument chartDoc, AxisSet axisSet) {
		return axisSet.seriesGroups.size() > 0 && axisSet.getSeriesGroup(0).dataBinding != null;
	}

	/** Whether the 3-D chart has walls and a floor (any 3-D chart but a pie). */
	public static boolean isWritableFloorFor3D(AxisSet axisSet) {
		return axisSet.seriesGroups.size() > 0 && axisSet.getSeriesGroup(0).dataBinding != null
				&& !(axisSet.getSeriesGroup(0).chartType instanceof PieChartRecord);
	}

	/** Whether the chart has a data table to write under its plot area (charts with axes only). */
	public static boolean isWritableDataTable(com.tf.cvchart.doc.DataTable dataTable, AxisSet axisSet) {
		return dataTable != null && isWritableAxis(axisSet);
	}

	/** Whether the axis set has axes to write (a pie or doughnut has none). */
	public static boolean isWritableAxis(AxisSet axisSet) {
		return axisSet.getAxis((byte) 0) != null || axisSet.getAxis((byte) 1) != null;
	}

	/** Whether an element has a fill or line of its own to write. */
	public static boolean isWritableShpaeProperties(AreaFormat areaFormat, LabelFormat lineFormat) {
		return (areaFormat != null && !areaFormat.auto) || (lineFormat != null && !lineFormat.auto);
	}

	/** Whether the series of the group may carry markers (line, scatter and radar groups). */
	public static boolean hasMarkerStyle(ChartSeriesGroup group) {
		return group.chartType instanceof LineChartRecord || group.chartType instanceof ScatterChartRecord
				|| group.chartType instanceof RadarChartRecord;
	}

	/** The marker of the series: its own format's, else the group's default series format's. */
	public static MarkerFormatRecord getMarkerFormat(ChartDocument chartDoc, ChartSeriesGroup group, ChartPlot plot) {
		Series own = plot.findSeries(-1);
		if (own != null && own.markerFormat != null) {
			return own.markerFormat;
		}
		return group.trendline != null ? group.trendline.markerFormat : null;
	}

	/** The DrawingML symbol of the marker; an automatic marker takes the symbol of the series' turn. */
	public static String getMarkerType(MarkerFormatRecord markerFormat, int index) {
		short type = markerFormat == null || markerFormat.auto ? AUTO_MARKERS[index % AUTO_MARKERS.length]
				: markerFormat.markerType;
		return type >= 0 && type < MARKER_SYMBOLS.length ? MARKER_SYMBOLS[type] : "auto";
	}

	/**
	 * The width in EMUs of a chart line weight (0 hairline, 1 narrow, 2 medium, 3 wide); the weight of
	 * the element's kind is used where the weight is out of that range.
	 */
	public static int convertLineWeight(int defaultWeight, int weight) {
		int index = weight >= 0 && weight < LINE_WEIGHTS.length ? weight : defaultWeight;
		return LINE_WEIGHTS[Math.max(0, Math.min(LINE_WEIGHTS.length - 1, index))];
	}

	/**
	 * The preset of a pattern fill's 8x8 picture (a one-bit device independent bitmap), chosen by the
	 * share of its foreground pixels among the percent patterns; 0 (pct5) for any other picture.
	 */
	public static int getFillEffectPatternIndex(TFPicture pic) {
		byte[] data;
		try {
			data = com.tf.io.FileUtils.toByteArray(pic.binary.openStream());
		} catch (java.io.IOException e) {
			return 0;
		}
		int header = data.length > 14 && data[0] == 'B' && data[1] == 'M' ? 14 : 0;
		if (data.length < header + 40 + 8 + 32 || (data[header + 14] & 0xFF) != 1) {
			return 0;
		}
		int set = 0;
		for (int row = 0; row < 8; row++) {
			set += Integer.bitCount(data[header + 48 + row * 4] & 0xFF);
		}
		int[] percents = {5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90};
		int share = set * 100 / 64;
		int best = 0;
		for (int i = 1; i < percents.length; i++) {
			if (Math.abs(percents[i] - share) < Math.abs(percents[best] - share)) {
				best = i;
			}
		}
		return best;
	}

	/** The preset name of a pattern index. */
	public static String getFillEffectPatternName(int index) {
		return PatternTypes.getPresetName((byte) index);
	}
}
