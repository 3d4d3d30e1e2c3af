/*
 * Holds one chart group: its type record, data binding, range, error bars, format records and
 * layout. setChartType stores the record and derives typeCode from its class, and isBarLike and
 * hasSecondaryLine test that code. The other is-predicates test the record's class directly.
 * hasFirstValue asks the owning document whether any primary series points at this group, and copy
 * rebuilds the group for another document.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.BarOfPieCustomRecord;
import com.tf.cvchart.doc.rec.CategoryValues;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.ChartLayoutRecord;
import com.tf.cvchart.doc.rec.FontRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartType;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartType;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeOptions;
import com.tf.cvchart.doc.rec.charttype.ChartTypeScaling;
import com.tf.cvchart.doc.rec.charttype.ChartTypeSimpleOptions;
import com.tf.cvchart.doc.rec.charttype.ColumnChartType;
import com.tf.cvchart.doc.rec.charttype.LineChartType;
import com.tf.cvchart.doc.rec.charttype.StockChartType;

/***
 * A group of chart series sharing one ChartTypeRecord. It includes the chart
 * type, the data range and the formats of the group.
 */

public final class ChartSeriesGroup extends ChartElement {

	public ChartTypeRecord chartType;

	public ChartAreaRecord dataBinding;
	public ChartSeriesFormat range;

	public CategoryValues options;

	public ErrorBarPair xAxis;
	public ErrorBarPair yAxis;

	public ChartMarker lineFormat;
	public ChartMarker markerFormat;
	public ChartMarker fillFormat;
	public ChartMarker errorFormat;

	public Series trendline;

	public ChartAxisSet labelFormat;
	public ChartAxisSet dataLabelFormat;

	public ChartLabel seriesLines;

	/**
	 * Not serialized; isReady needs it together with a data binding, and isBarLike can only answer
	 * true while it is false.
	 */
	public transient boolean loaded = false;

	public FontRecord properties;

	/**
	 * Not serialized and set only by setChartType or copy; a group whose chartType field is
	 * assigned directly keeps the 0 from the constructor.
	 */
	public transient byte typeCode;

	public ChartLayoutRecord layout;

	/** The points put into the second pie of a bar of pie chart, or null. */
	public BarOfPieCustomRecord barOfPieCustom;

	public ChartSeriesGroup(ChartDocument document, FontRecord prop) {
		super(document);

		properties = prop;
		typeCode = 0;
	}

	public ChartSeriesGroup(ChartDocument document) {

		this(document, new FontRecord());
	}

	public final void setChartType(ChartTypeRecord type) {

		chartType = type;

		// map the chart type to its type code; unrecognized types get 18
		typeCode = (byte) (type instanceof AreaChartType ? (((AreaChartType) type)
				.hasLines() ? 1 : 0) : type instanceof BarChartType
				&& ((BarChartType) type).isSmooth() ? 3 : type instanceof BarChartType ? 2
				: type instanceof BarChartRecord && ((BarChartRecord) type).variant == 0 ? 4
				: type instanceof BarChartRecord ? 8 : type instanceof LineChartType ? 15
				: type instanceof ColumnChartType && ((ColumnChartType) type).hasLines() ? 7
				: type instanceof ColumnChartType ? 6 : type instanceof ChartTypeSimpleOptions ? 9
				: type instanceof ChartTypeOptions ? 14 : type instanceof StockChartType ? 10
				: type instanceof ChartTypeScaling && ((ChartTypeScaling) type).autoMinimum ? 11
				: type instanceof ChartTypeScaling ? 5 : 18);
	}

	public final boolean hasChartType() {
		return chartType != null;
	}

	/**
	 * Whether one of the document's series is plotted in this chart group.
	 */
	public final boolean hasFirstValue() {
		// Compares every primary entry's chartGroupIndex with this group's drawingOrder and stops
		// at the first match.
		for (int i = 0; i < doc.getPrimaryCount(); i++) {
			if (doc.getEntry(i).seriesInfo.chartGroupIndex == properties.drawingOrder) {
				return true;
			}
		}
		return false;
	}

	public boolean isReady() {
		return loaded && dataBinding != null;
	}

	public final boolean isBarLike() {

		// True only before loading and for codes 2, 3, 5 and 9: any BarChartType,
		// ChartTypeSimpleOptions, or ChartTypeScaling without autoMinimum.
		if (!loaded) {
			switch (typeCode) {

			case 2:
			case 3:
			case 9:
			case 5:
				return true;

			default:
				break;
			}
		}
		return false;
	}

	public final boolean hasSecondaryLine() {

		// Needs a marker format and code 2 or 3, which setChartType gives only to a BarChartType.
		if (markerFormat != null) {
			switch (typeCode) {

			case 2:
			case 3:
				return true;

			default:
				break;
			}
		}
		return false;
	}

	public final boolean isAreaType() {

		return chartType instanceof ColumnChartType;
	}

	public final boolean isPieType() {

		return chartType instanceof AreaChartType;
	}

	public final boolean isVaryColors() {

		return isPieType() ? ((AreaChartType) chartType).isVaryColors() : false;
	}

	public final boolean isLineType() {

		return chartType instanceof BarChartType;
	}

	public final boolean isScatterType() {

		return chartType instanceof BarChartRecord;
	}

	public final boolean isContourOrSurface() {

		return chartType instanceof ChartTypeSimpleOptions || chartType instanceof ChartTypeOptions;
	}

	public final boolean isStockType() {

		return chartType instanceof ChartTypeOptions;
	}

	public final boolean isPolarType() {

		return chartType instanceof BarChartRecord || chartType instanceof LineChartType;
	}

	public final boolean isCurvedLine() {

		return chartType instanceof ChartTypeScaling ? ((ChartTypeScaling) chartType).autoMinimum : false;
	}

	public final boolean isBubbleType() {

		return chartType instanceof LineChartType;
	}

	public final boolean isRadarType() {

		return chartType instanceof StockChartType;
	}

	public final boolean isStackedType() {

		return chartType instanceof ChartTypeScaling;
	}

	public final boolean isExploded() {

		// A BarChartRecord with variant 0 is flat; with a positive variant it is exploded.
		return isScatterType() && ((BarChartRecord) chartType).variant > 0;
	}

	public final boolean isFlatForm() {

		// Any other type is flat only when it is a LineChartType.
		return isScatterType() ? (((BarChartRecord) chartType).variant == 0) : isBubbleType();
	}

	public final boolean supportsMarkers() {

		// Only the AreaChartType, BarChartType and ColumnChartType records are asked; every other
		// type answers false.
		return isPieType() ? ((AreaChartType) chartType).supportsMarkers() : isLineType() ? ((BarChartType) chartType)
				.supportsMarkers() : isAreaType() ? ((ColumnChartType) chartType).supportsMarkers() : false;
	}

	public final boolean hasLines() {

		// For a BarChartType the smooth flag is reported as having lines.
		return isPieType() ? ((AreaChartType) chartType).hasLines() : isLineType() ? ((BarChartType) chartType)
				.isSmooth() : isAreaType() ? ((ColumnChartType) chartType).hasLines() : false;
	}

	public final boolean isSmooth() {

		return isLineType() ? ((BarChartType) chartType).isSmooth() : false;
	}

	public final boolean isPercentStacked() {

		return (chartType instanceof ChartTypeSimpleOptions) ? ((ChartTypeSimpleOptions) chartType).isEnabled()
				: false;
	}

	public final boolean hasShadow() {

		return isStockType() ? ((ChartTypeOptions) chartType).isEnabled() : false;
	}

	public final boolean isVaryByPoint() {

		return isRadarType() ? ((StockChartType) chartType).varyByPoint : false;
	}

	@Override
	public final Object copy(ChartDocument doc) {

		// The new group is owned by the target document; records are cloned, and element parts use
		// copy(doc) so they refer to that document.
		ChartSeriesGroup group = new ChartSeriesGroup(doc);

		group.properties = (FontRecord) this.properties.clone();
		if (properties != null)
			group.properties = (FontRecord) properties.clone();

		if (chartType != null) {
			group.chartType = (ChartTypeRecord) chartType.clone();
		}

		if (dataBinding != null)
			group.dataBinding = (ChartAreaRecord) dataBinding.clone();

		if (range != null)
			group.range = (ChartSeriesFormat) range.copy(doc);

		if (options != null)
			group.options = (CategoryValues) options.clone();

		if (xAxis != null)
			group.xAxis = (ErrorBarPair) xAxis.copy(doc);

		if (yAxis != null)
			group.yAxis = (ErrorBarPair) yAxis.copy(doc);

		if (trendline != null)
			group.trendline = (Series) trendline.copy(doc);

		if (labelFormat != null)
			group.labelFormat = (ChartAxisSet) labelFormat.copy(doc);

		if (dataLabelFormat != null)
			group.dataLabelFormat = (ChartAxisSet) dataLabelFormat.copy(doc);

		if (lineFormat != null) {
			group.lineFormat = (ChartMarker) lineFormat.clone();
		}

		if (markerFormat != null) {
			group.markerFormat = (ChartMarker) markerFormat.clone();
		}

		if (fillFormat != null) {
			group.fillFormat = (ChartMarker) fillFormat.clone();
		}

		if (errorFormat != null) {
			group.errorFormat = (ChartMarker) errorFormat.clone();
		}

		if (seriesLines != null)
			group.seriesLines = (ChartLabel) seriesLines.copy(doc);

		if (layout != null) {
			group.layout = (ChartLayoutRecord) layout.clone();
		}

		if (barOfPieCustom != null) {
			group.barOfPieCustom = (BarOfPieCustomRecord) barOfPieCustom.clone();
		}

		// typeCode and loaded are copied as they are rather than derived again from the cloned
		// chart type.
		group.typeCode = typeCode;
		group.loaded = loaded;

		return group;
	}
}
