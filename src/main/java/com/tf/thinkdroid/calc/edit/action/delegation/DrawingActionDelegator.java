package com.tf.thinkdroid.calc.edit.action.delegation;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;

import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcSheet;
import com.tf.base.TFLog;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calcchart.util.ChartSeriesBuilder;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.FormulaEvaluator;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.FontRecord;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.ShapeFormat;
import com.tf.cvchart.doc.rec.charttype.AreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRecord;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import zenrefen.jni.ZenrefenStub;

/**
 * Drawing, chart and shape actions of the editor, bound to an editing context and a book: shapes
 * and text boxes are inserted, duplicated, moved and deleted on the active sheet, their outlines,
 * fills and texts formatted; charts are inserted and changed through ChartActions.
 */
public class DrawingActionDelegator extends ZenrefenStub {
	/**
	 * The only way to obtain an instance, because the constructor is protected.
	 */
	public static DrawingActionDelegator create$(CalcAndroidNoguiContext drawingActionContext) {
		DrawingActionDelegator delegator = new DrawingActionDelegator();
		delegator.context = drawingActionContext;
		return delegator;
	}

	private static final int[] H_ALIGNS = { AlignmentValues.ALIGN_HLEFT, AlignmentValues.ALIGN_HCENTER, AlignmentValues.ALIGN_HRIGHT };

	private static final int[] V_ALIGNS = { AlignmentValues.ALIGN_VTOP, AlignmentValues.ALIGN_VCENTER, AlignmentValues.ALIGN_VBOTTOM };

	/** The dashing of the line styles. */
	private static final int[] LINE_DASHES = { 0, 2, 5, 6, 8, 7, 9, 10 };

	/** The start and end arrowheads of the line end styles. */
	private static final int[][] LINE_ENDS = { { 0, 0 }, { 5, 0 }, { 0, 5 }, { 5, 5 }, { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, 3 }, { 1, 4 }, { 3, 3 }, { 4, 4 } };

	protected DrawingActionDelegator() {}


	/** Adds a copy of the shape a little below and right of it, and selects the copy. */
	public void doDuplicateShape(IShape duplicatedShape) {
		IShape copy = duplicatedShape.copy();
		Rectangle box = proxy().modelToView(duplicatedShape, (ShapeBounds) duplicatedShape.getBounds());
		box.translate(DUPLICATE_OFFSET, DUPLICATE_OFFSET);
		copy.setBounds(proxy().viewToModel(box));
		activeSheet().getShapeCollection().add(copy);
		duplicatedShape.setSelected(false);
		copy.setSelected(true);
		context.setSelectedShape(copy);
		proxy().refreshSheetView();
	}

	/** Takes the shape (a chart with its data) off the sheet. */
	public void doDeleteShape(IShape selectedShape) {
		CalcSheet sheet = activeSheet();
		if (selectedShape instanceof CVHostControlShape
				&& ((CVHostControlShape) selectedShape).getDataSource() instanceof ChartDocument) {
			sheet.removeChart((ChartDocument) ((CVHostControlShape) selectedShape).getDataSource());
		}
		sheet.removeShape(selectedShape);
		if (context.getSelectedShape() == selectedShape) {
			context.setSelectedShape(null);
		}
		proxy().refreshSheetView();
	}

	/** Leaves the selection of a chart's data: the chart being edited is selected again. */
	public void doCancelDataToChart() {
		CVHostControlShape chart = proxy().getCurrentEditingChartShape();
		proxy().setCurrentEditingChartShape(null);
		if (chart != null) {
			proxy().selectShape(chart);
		}
		proxy().refreshUI();
	}

	/**
	 * Gives the chart being edited the cells of the range as its data (the series keep their
	 * orientation), and leaves the data selection.
	 */
	public void doApplyDataToChart(CVRange selection) {
		CVHostControlShape chart = proxy().getCurrentEditingChartShape();
		if (chart != null && chart.getDataSource() instanceof CVSheetDataSource) {
			CVSheetDataSource data = (CVSheetDataSource) chart.getDataSource();
			CellRange range = new CellRange(selection.getRow1(), selection.getCol1(), selection.getRow2(), selection.getCol2());
			CellRegion region = new CellRegion(CoordinateUtil.getSheetIndex(activeSheet()), range);
			rebuildChart(data, activeSheet(), region, !ChartDataFactory.isColumnOriented(book, data));
		}
		doCancelDataToChart();
	}

	/** Builds the chart's series again from the region, one series per row or per column. */
	private void rebuildChart(CVSheetDataSource data, Sheet sheet, CellRegion region, boolean byRows) {
		byte chartType = ChartTypeResolver.resolveChartType(data);
		try {
			ChartSeriesBuilder.applyChartRanges(data, sheet, region, byRows, chartType);
		} catch (InsufficientBubbleDataException e) {
			TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			return;
		} catch (InsufficientSurfaceDataException e) {
			TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			return;
		}
		proxy().propertyChange(new CVEvent(sheet, "shapeProperties", null, data), 0);
		proxy().refreshSheetView();
	}

	/**
	 * The changed width, height, x and y are floats, unlike the int colours and indexes elsewhere
	 * in this class.
	 */
	/**
	 * Moves the shape by the first two values and makes it wider and higher by the last two, all in
	 * pixels of the sheet view (as the shape tracker's adapter passes them).
	 */
	public void doShapeBoundsChanged(IShape shape, float fChangedWidth, float fChangedHeight, float fChangedX, float fChangedY) {
		Rectangle box = proxy().modelToView(shape, (ShapeBounds) shape.getBounds());
		box.x += Math.round(fChangedWidth);
		box.y += Math.round(fChangedHeight);
		box.width = Math.max(1, box.width + Math.round(fChangedX));
		box.height = Math.max(1, box.height + Math.round(fChangedY));
		shape.setBounds(proxy().viewToModel(box));
		proxy().refreshSheetView();
	}

	/**
	 * Gives the chart's first group the type of the chart chooser's code (as doInsertChart): a pie
	 * loses its axes, the other types get a category and a value axis where they have none.
	 */
	public void doChangeChartType(CVHostControlShape chart, byte oEMType) {
		ChartDocument data = (ChartDocument) chart.getDataSource();
		AxisSet axes = data.getGroup(0);
		boolean pie = setChartType(axes.getSeriesGroup(0), oEMType);
		for (byte type = 0; type < 2; type++) {
			if (pie) {
				axes.setGroup(type, null);
			} else if (axes.getGroup(type) == null) {
				axes.setGroup(type, createAxis(data, type));
			}
		}
		proxy().propertyChange(new CVEvent(activeSheet(), "shapeProperties", null, data), 0);
		proxy().refreshSheetView();
	}

	/** Anchors a shape drawn on the scribble pad (its bounds in view pixels) to the sheet's cells. */
	public void adjustShapeBoundsFromScribblePad(IShape shape) {
		if (shape.getBounds() instanceof RectangularBounds) {
			Rectangle box = ((RectangularBounds) shape.getBounds()).getRectangle(shape);
			shape.setBounds(proxy().viewToModel(new Rectangle(box)));
		}
		proxy().adjustBounds(shape);
	}

	/** Builds the chart's series the other way: rows become columns and columns rows. */
	public void doSwitchChartRowColumn(CVHostControlShape chart) {
		if (chart.getDataSource() instanceof CVSheetDataSource) {
			CVSheetDataSource data = (CVSheetDataSource) chart.getDataSource();
			CellRegion region = ChartRangeUtil.resolveRange(data);
			if (region != null) {
				rebuildChart(data, data.sheet, region, ChartDataFactory.isColumnOriented(data.sheet.getDocument(), data));
			}
		}
	}

	/**
	 * Colours the shape's text: the automatic colour (black unless the second flag is false) when the
	 * first flag is set, else the colour (a palette index or an RGB colour).
	 */
	public void doFontColor(IShape shape, boolean bNA, boolean flag, int color) {
		applyTextFont(shape, 1, Byte.valueOf(bNA ? (flag ? (byte) 8 : (byte) 0x7f) : toPaletteIndex(color)));
	}

	public void doFontName(IShape ishapeShape, String strFaceName) {
		applyTextFont(ishapeShape, 8, strFaceName);
	}

	public void doFontSize(IShape selectedShape, short txtSize) {
		applyTextFont(selectedShape, 0, Short.valueOf(txtSize));
	}

	/**
	 * Sets a font style of the shape's text on or off (the ids of Font: 2 bold, 3 italic, 4 and 5
	 * super- and subscript, 9 strikethrough, 10 underline); 6 and 7 make it a point larger or
	 * smaller.
	 */
	public void doFontMisc(IShape selectedShape, int styleIdOrNullStyle, boolean IsAutomatic) {
		applyTextFont(selectedShape, styleIdOrNullStyle, Boolean.valueOf(IsAutomatic));
	}

	/** Colours the shape's outline with the RGB colour, or the default line colour. */
	public void doFormatShapeLineColor(IShape shape, boolean isAutomatic, int color) {
		LineFormat format = lineFormatOf(shape);
		format.setColor(isAutomatic ? MSOColor.DEFAULT_LINE_COLOR : new MSOColor(new Color(color & 0xffffff)));
		setLineFormat(shape, format);
	}

	/** Fills the shape with the RGB colour, or the default fill colour. */
	public void doFormatShapeFillColor(IShape shape, boolean isAutomatic, int color) {
		FillFormat format = (FillFormat) shape.getFillFormat().copyFormat();
		format.setColor(isAutomatic ? MSOColor.DEFAULT_FILL_COLOR : new MSOColor(new Color(color & 0xffffff)));
		format.setFilled(true);
		shape.setFillFormat(format);
		proxy().refreshSheetView();
	}

	/**
	 * Sets the width of the shape's outline in points: 0 the given width, 1 a quarter point thinner
	 * (not below a quarter), 2 a quarter point thicker (up to 32).
	 */
	public void doFormatShapeLineWidth(int lineWidthIndex, float initialSelectedLinewidth, IShape shape) {
		LineFormat format = lineFormatOf(shape);
		double width = shape.getLineFormat().getDoubleProperty(LineFormat.WIDTH);
		if (lineWidthIndex == 0) {
			width = initialSelectedLinewidth;
		} else if (lineWidthIndex == 1) {
			width = Math.max(0.25, width - 0.25);
		} else if (lineWidthIndex == 2) {
			width = Math.min(32, width + 0.25);
		}
		format.setWidth(width);
		setLineFormat(shape, format);
	}

	/**
	 * Dashes the shape's outline: 0 solid, round dots, square dots, dashes, dash-dots, long dashes,
	 * long dash-dots, long dash-dot-dots.
	 */
	public void doFormatShapeLineStyle(int lineID, IShape shape) {
		if (lineID < 0 || lineID >= LINE_DASHES.length) {
			return;
		}
		LineFormat format = lineFormatOf(shape);
		format.setDashStyle(LINE_DASHES[lineID]);
		setLineFormat(shape, format);
	}

	/** Puts the arrowheads of the style (its start and end heads) on the shape's line. */
	public void doFormatShapeLineEnd(int arrowHeadType, IShape shape) {
		if (arrowHeadType < 0 || arrowHeadType >= LINE_ENDS.length) {
			return;
		}
		LineFormat format = lineFormatOf(shape);
		format.setStartArrowhead(LINE_ENDS[arrowHeadType][0]);
		format.setEndArrowhead(LINE_ENDS[arrowHeadType][1]);
		setLineFormat(shape, format);
	}

	public void setBook(CalcWorkbook book) {
		this.book = book;
	}

	/**
	 * Builds a chart of the type (the chart chooser's codes) on the selected cells of the active
	 * sheet and places it, selected, right of them: the given width and height in pixels of the
	 * sheet view (InsertChart gives half the view's), at least 320 by 186.
	 */
	public void doInsertChart(byte chartType, int codVisibility, int flagTypeOrVisibilityFlag) {
		CalcSheet sheet = activeSheet();
		CellRange range = sheet.getSelection().getActiveRange();
		CalcChartData chart = createChart(sheet, chartType);
		CellRegion region = new CellRegion(CoordinateUtil.getSheetIndex(sheet), range);
		try {
			// the series run along the longer side: one series per row when it has no more rows than columns
			ChartSeriesBuilder.applyChartRanges(chart, sheet, region, range.getRowCount() <= range.getColumnCount(), chartType);
		} catch (InsufficientBubbleDataException e) {
			TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			return;
		} catch (InsufficientSurfaceDataException e) {
			TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
			return;
		}
		int width = Math.max(320, codVisibility);
		int height = Math.max(186, flagTypeOrVisibilityFlag);
		Point p = proxy().getLocationOnView(range.endCol + 1, range.startRow);
		CVHostControlShape shape = (CVHostControlShape) sheet.findShape(201, true, false);
		chart.shapeId = shape.getShapeID();
		shape.setDataSource(chart);
		shape.setBounds(proxy().viewToModel(new Rectangle(p.x, p.y, width, height)));
		sheet.getShapeCollection().add(shape);
		shape.setSelected(true);
		context.setSelectedShape(shape);
		proxy().selectShape(shape);
		proxy().propertyChange(new CVEvent(sheet, "shapeProperties", null, chart), 0);
		proxy().refreshSheetView();
	}

	/**
	 * A chart with one axis set holding one group of the chooser's type (see setChartType), with
	 * a category and a value axis unless it is a pie.
	 */
	private static CalcChartData createChart(CalcSheet sheet, byte chartType) {
		CalcChartData chart = new CalcChartData(sheet);
		chart.formulaEvaluator = new FormulaEvaluator(sheet.getDocument());
		chart.chartOptions.axisSetCount = 1;
		AxisSet axes = new AxisSet(chart);
		chart.addGroup(axes);
		ChartSeriesGroup group = new ChartSeriesGroup(chart);
		boolean pie = setChartType(group, chartType);
		axes.addSeries(group);
		if (!pie) {
			axes.setGroup((byte) 0, createAxis(chart, (short) 0));
			axes.setGroup((byte) 1, createAxis(chart, (short) 1));
		}
		return chart;
	}

	/**
	 * Gives the chart group the type of the chooser's code: clustered and stacked column (0, 1),
	 * bar (7, 8), line (13), scatter (26), pie, exploded pie and doughnut (20, 23, 37), area and
	 * stacked area (31, 32), radar (39); tells whether it is a pie, which has no axes.
	 */
	private static boolean setChartType(ChartSeriesGroup group, byte chartType) {
		ChartTypeRecord type;
		boolean pie = false;
		switch (chartType) {
		case 13:
			type = new LineChartRecord();
			break;
		case 26:
			type = new ScatterChartRecord();
			break;
		case 20:
		case 23:
		case 37:
			PieChartRecord pieType = new PieChartRecord();
			pieType.donutHoleSize = chartType == 37 ? (short) 50 : 0;
			type = pieType;
			pie = true;
			break;
		case 31:
		case 32:
			AreaChartRecord area = new AreaChartRecord();
			area.setStacked(chartType == 32);
			type = area;
			break;
		case 39:
			RadarChartRecord radar = new RadarChartRecord();
			radar.setAxisLabels(true);
			type = radar;
			break;
		default:
			BarChartRecord bar = new BarChartRecord();
			bar.setHorizontal(chartType == 7 || chartType == 8);
			bar.setStacked(chartType == 1 || chartType == 8);
			bar.gap = 150;
			type = bar;
			break;
		}
		if (group.properties == null) {
			group.properties = new FontRecord();
		}
		// a pie gives each slice its own colour
		group.properties.flags = (short) (pie ? group.properties.flags | 0x1 : group.properties.flags & ~0x1);
		group.setChartType(type);
		return pie;
	}

	/** A category (0) or value (1) axis with automatic scale, outside major ticks and labels beside it. */
	private static ChartGroup createAxis(ChartDocument chart, short type) {
		ChartGroup axis = new ChartGroup(chart, type, new RefFormat(), new SeriesOptions());
		axis.legend = new AxisScale();
		axis.scale = new ShapeFormat();
		axis.scale.majorType = 2;
		axis.scale.labelPosition = 3;
		return axis;
	}

	public native void doChangeChartStyle(CVHostControlShape shapeclone, byte byStyle, byte byPalette);

	/**
	 * Returns the inserted shape so the caller can select or adjust it.
	 */
	public IShape doInsertAutoShape(int autoShapeType) {
		return placeNewShape(ShapeFactory.createAutoShape(activeSheet(), autoShapeType));
	}

	public IShape doInsertTextbox() {
		return placeNewShape(ShapeFactory.createTextbox(activeSheet()));
	}

	/** Aligns the shape's text (Align's codes: 0 to 2 left to right, 3 to 5 top to bottom). */
	public void doAlign(IShape selectedShape, int alignH) {
		if (!(selectedShape.getClientTextbox() instanceof FormattedText) || alignH < 0 || alignH > 5) {
			return;
		}
		FormattedText text = (FormattedText) ((FormattedText) selectedShape.getClientTextbox()).clone();
		// the text's horizontal alignment is kept in color, its vertical one in alignment
		if (alignH < 3) {
			text.color = H_ALIGNS[alignH];
		} else {
			text.alignment = V_ALIGNS[alignH - 3];
		}
		selectedShape.setClientTextbox(text);
		proxy().refreshSheetView();
	}

	/** The size of a new shape or text box, in pixels of the sheet at zoom 1. */
	private static final int NEW_SHAPE_SIZE = 130;

	/** How far a duplicate lies from its original, in pixels. */
	private static final int DUPLICATE_OFFSET = 20;

	private CalcAndroidNoguiContext context;

	private CalcWorkbook book;

	private CalcSheet activeSheet() {
		return (CalcSheet) book.getActiveSheet();
	}

	private ICalcEditorAndroidProxy proxy() {
		return context.getEditorProxy();
	}

	/** Places the new shape at the active cell with the default size, and selects it. */
	private IShape placeNewShape(IShape shape) {
		Selection2 sel = activeSheet().getSelection();
		Point p = proxy().getLocationOnView(sel.getActiveCol(), sel.getActiveRow());
		shape.setBounds(proxy().viewToModel(new Rectangle(p.x, p.y, NEW_SHAPE_SIZE, NEW_SHAPE_SIZE)));
		context.setSelectedShape(shape);
		proxy().refreshSheetView();
		return shape;
	}

	/** The shape's text with a font property changed in each of its runs (see Font's ids). */
	private void applyTextFont(IShape shape, int property, Object value) {
		if (!(shape.getClientTextbox() instanceof FormattedText)) {
			return;
		}
		FormattedText text = (FormattedText) shape.getClientTextbox();
		FontSet fonts = book.styleSet;
		TextRun[] runs = text.runs != null ? text.runs : new TextRun[] { new TextRun((short) 0, (short) 0) };
		TextRun[] changed = new TextRun[runs.length];
		for (int i = 0; i < runs.length; i++) {
			FontDescriptor font = (FontDescriptor) fonts.getFont(runs[i].fontIndex).clone();
			switch (property) {
			case 0:
				font.setFontSize(((Number) value).floatValue());
				break;
			case 1:
				font.color = ((Number) value).byteValue();
				break;
			case 2:
				font.setBold(((Boolean) value).booleanValue());
				break;
			case 3:
				font.setItalic(((Boolean) value).booleanValue());
				break;
			case 4:
				font.setSuperscript(((Boolean) value).booleanValue());
				break;
			case 5:
				font.setSubscript(((Boolean) value).booleanValue());
				break;
			case 6:
				font.setFontSize(font.fontSize + 1);
				break;
			case 7:
				font.setFontSize(Math.max(1, font.fontSize - 1));
				break;
			case 8:
				font.setFontName((String) value);
				break;
			case 9:
				font.setStrikethrough(((Boolean) value).booleanValue());
				break;
			case 10:
				font.setUnderline(((Boolean) value).booleanValue() ? (byte) 1 : (byte) 0);
				break;
			default:
				break;
			}
			changed[i] = new TextRun(runs[i].start, (short) fonts.addFont(font));
		}
		FormattedText newText = (FormattedText) text.clone();
		newText.runs = changed;
		shape.setClientTextbox(newText);
		proxy().refreshSheetView();
	}

	private byte toPaletteIndex(int color) {
		if (color >= 0 && color < 64) {
			return (byte) color;
		}
		return book.formatTable.findNearestIndex(new Color(color & 0xffffff));
	}

	private void setLineFormat(IShape shape, LineFormat format) {
		shape.setLineFormat(format);
		proxy().refreshSheetView();
	}

	private LineFormat lineFormatOf(IShape shape) {
		LineFormat format = (LineFormat) shape.getLineFormat().copyFormat();
		format.setLineOn(true);
		return format;
	}
}
