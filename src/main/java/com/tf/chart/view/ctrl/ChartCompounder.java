/*
 * Rebuilds the chart groups (AxisSet objects) of a ChartDocument for a numeric chart type code.
 * buildChart can first strip the existing records. It then picks a branch by type code, and that
 * branch builds an AxisSet holding axis groups plus one ChartSeriesGroup with a type record.
 * attachSeries merges the new set into the document. A negative index, which every top-level
 * branch passes, replaces the series of group 0 and merges its axis formats. A non-negative index,
 * used for the second group of stock codes 50 and 51, goes through addSeries or insertSeries to
 * add a second AxisSet. Two sets of group indices must agree: the one on each series group and the
 * one on each plot's chartArea.groupIndex. shiftIndices and renumberSeries keep them in step,
 * using the static shortValues list as scratch.
 */
package com.tf.chart.view.ctrl;

import com.tf.chart.view.exception.CannotCompoundOfChartException;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.BitFlagUtil;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.ErrorBarPair;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.CategoryValues;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.DataCache;
import com.tf.cvchart.doc.rec.DataLabelRecord;
import com.tf.cvchart.doc.rec.DefaultAxisFormat;
import com.tf.cvchart.doc.rec.DefaultTextRecord;
import com.tf.cvchart.doc.rec.ErrorStyle;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.FillRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.ShapeFormat;
import com.tf.cvchart.doc.rec.charttype.AreaChartType;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartType;
import com.tf.cvchart.doc.rec.charttype.ChartTypeOptions;
import com.tf.cvchart.doc.rec.charttype.ChartTypeScaling;
import com.tf.cvchart.doc.rec.charttype.ChartTypeSimpleOptions;
import com.tf.cvchart.doc.rec.charttype.ColumnChartType;
import com.tf.cvchart.doc.rec.charttype.LineChartType;
import com.tf.cvchart.doc.rec.charttype.StockChartType;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.RecordTypeUtil;
import com.tf.cvchart.view.exception.InsufficientCandleDataException;
import com.tf.cvchart.view.exception.InsufficientHiLoDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnCandleDataException;
import com.tf.cvchart.view.exception.InsufficientVolumnHiLoDataException;
import com.tf.spreadsheet.doc.format.PaletteConstants;

import java.util.ArrayList;

/**
 * Chart Compounder. Normalizes a ChartDocument.
 * Gives the basic sub-records of a ChartDocument for the intrinsic chart types
 * and resets the ChartDocument with properties according to the chart type.
 */
public final class ChartCompounder extends RecordTypeUtil {

	/**
	 * Creates an AxisSet object with the type of attribute groups specified 
	 * by the "chartType" parameter.
	 * 
	 * @param chartType
	 * @return
	 */
	private static AxisSet createSeries(ChartDocument chartDoc, byte chartType) {
		// For every type code, slot 0 gets the group from createSeriesRef and slot 1 the group
		// from createValueRef. Slot 2 depends on the code, as decided below.
		AxisSet seriesSet = new AxisSet(chartDoc);
		seriesSet.setGroup((byte) 0, createSeriesRef(chartDoc));
		seriesSet.setGroup((byte) 1, createValueRef(chartDoc));

		// Only codes 6, 34, 58, 65 and 72 get a third axis group in slot 2; this method never
		// fills that slot for any other code.
		boolean add = false;
		switch (chartType) {
		case 6:
		case 34:
		case 58:
		case 65:
		case 72:
			add = true;
			break;
		default:
			break;
		}

		if (add) {
			seriesSet.setGroup((byte) 2, createEmptyRef(chartDoc));
		}

		// Labels are created only for codes that isDataRecord rejects; for accepted codes this
		// method leaves labels unset.
		if (!isDataRecord(chartType)) {
			seriesSet.labels = ChartDataFactory.createLabel(chartDoc);
		}
		return seriesSet;
	}

	/**
	 * Creates and returns an AxisSet object without axis groups, only with labels
	 * 
	 * @return
	 */
	private static AxisSet createPlainSeries(ChartDocument chartDoc) {
		// Only labels are set here and no axis group slot is filled. The area and marked branches
		// of buildChart use this, so in replace mode attachSeries sees the new set's slots as they
		// come from the AxisSet constructor.
		AxisSet axisSet = new AxisSet(chartDoc);
		axisSet.labels = ChartDataFactory.createLabel(chartDoc);
		return axisSet;
	}

	/**
	 * Rebuilds the chart groups of the document for the given chart type.
	 * 
	 * @param chartDoc
	 * @param chartType
	 * @param index
	 * @param compound resets the existing records first
	 * @param hasLegend
	 * @param exc skips the check of the number of series for surface charts
	 */
	public static void buildChart(ChartDocument chartDoc, byte chartType,
			int index, boolean compound, boolean hasLegend, boolean exc)
			throws CannotCompoundOfChartException,
			InsufficientSurfaceDataException,
			InsufficientCandleDataException,
			InsufficientHiLoDataException,
			InsufficientVolumnCandleDataException,
			InsufficientVolumnHiLoDataException {

		// With compound set, the existing per-plot formats, axis groups, trendlines, surface and
		// plot area are stripped before the new chart is built. Without it, the old records stay
		// and are merged by attachSeries.
		if (compound) {

			//1. initialize the main chart attribute
			chartDoc.chartOptions.axisSetCount = 1;
			// The document starts from a single axis set. insertSeries raises the count to 2 when
			// it adds a second group, and renumberSeries drops it back to 1 when fewer than two
			// groups remain.
			chartDoc.chartStyle.setAutoScale(false);

			//2. initialize the main records
			chartDoc.dataLabels.defaultLabel = ChartDataFactory.createDataLabel(chartDoc);
			chartDoc.mainAxes = ChartDataFactory.createText(chartDoc, (short) 2);
			chartDoc.primaryData = ChartDataFactory.createText(chartDoc, (short) 3);

			//3. initialize the main collection
			for (int i = 0, cnt = chartDoc.getPrimaryCount(); i < cnt; i++) {
				// Each plot keeps its place in the document, so getPrimaryCount is unchanged. Only
				// its formatting references are nulled and its own series list cleared.
				ChartPlot entry = chartDoc.getEntry(i);
				entry.plotInfo.sharedFormat = null;
				entry.plotInfo.areaFormat = null;
				entry.plotInfo.labelText = null;
				entry.plotInfo.label = null;
				entry.plotInfo.fill = null;
				entry.plotInfo.errorStyle = null;
				entry.plotInfo.dataLabel = null;
				entry.plotInfo.markerStyle = null;
				entry.series.clear();
			}

			//4. initialize chart group & series
			for (int i = 0, cnt = chartDoc.series.size(); i < cnt; i++) {
				// Each existing AxisSet has all three axis slots nulled. Each of its series groups
				// loses its trendline and its xAxis/yAxis pairs, which are the slots
				// addCandleSeries fills with error bar pairs.
				AxisSet seriesAxis = chartDoc.getGroup(i);
				seriesAxis.setGroup((byte) 0, null);
				seriesAxis.setGroup((byte) 1, null);
				seriesAxis.setGroup((byte) 2, null);
				seriesAxis.setGroup((byte) 0, null);
				seriesAxis.setGroup((byte) 1, null);
				seriesAxis.setGroup((byte) 2, null);
				for (int j = 0, cnt1 = seriesAxis.seriesList.size(); j < cnt1; j++) {
					ChartSeriesGroup seriesGroup = seriesAxis.getSeries(j);
					seriesGroup.trendline = null;
					seriesGroup.yAxis = null;
					seriesGroup.xAxis = null;
				}
			}

			//5. initialize surface
			chartDoc.surface = null;
			chartDoc.plotArea = null;
			chartDoc.clearTertiaryItems();
			chartDoc.clearSecondaryItems();
			chartDoc.clearExtraRanges();
		}

		// Every plot is pointed at group 0 whether or not compound is set. Later insertions move
		// these indices through shiftIndices, renumberSeries or the explicit assignments in the
		// stock branches.
		for (int i = 0, cnt = chartDoc.getPrimaryCount(); i < cnt; i++) {
			chartDoc.getEntry(i).chartArea.groupIndex = 0;
		}

		// Codes 0–12 and 52–72 all go to buildLineChart, which uses an AreaChartType record and
		// selects horizontal, stacked, percent and data cache options from further case lists.
		boolean lineChart;
		switch (chartType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 71:
		case 72:
			lineChart = true;
			break;
		default:
			lineChart = false;
			break;
		}

		if (lineChart) {
			// Index -1 selects replace mode in attachSeries, so the new series group takes the
			// place of the first group's series. hasLegend is not read on that path.
			buildLineChart(chartDoc, chartType, -1, hasLegend);
		} else if (isBarRecord(chartType)) { // Bar_* charts
			// Codes accepted by isBarRecord use a single BarChartType series group. The switches
			// below choose stacking, percent and fill from the code.
			AxisSet series = createSeries(chartDoc, chartType);
			ChartSeriesGroup sg = new ChartSeriesGroup(chartDoc);
			sg.setChartType(new BarChartType());
			series.addSeries(sg);
			BarChartType box = (BarChartType) sg.typeRecord;

			// setting about stacked charts
			switch (chartType) {
			// Codes 14, 15, 17 and 18 are stacked: kind becomes 3 and clustering is cleared when
			// the new group already carries settings.
			case 14:
			case 15:
			case 17:
			case 18:
				sg.kind = 3;
				box.setStacked(true);
				if (sg.settings != null) {
					sg.settings.setClustered(false);
				}
				break;
			default:
				break;
			}

			// setting about percent stacked chart 
			switch (chartType) {
			// Percent applies to codes 15 and 18 only, a subset of the stacked codes, so a percent
			// bar chart is always stacked too.
			case 15:
			case 18:
				box.setPercent(true);
				break;
			default:
				break;
			}

			// setting other formatting 
			switch (chartType) {
			// Codes 13–15 get a trendline whose fill is a FillRecord built with (0, false). The
			// trendline kept on sg is the one created right before the fill is assigned, not the
			// one from the null check.
			case 13:
			case 14:
			case 15: {
				if (sg.trendline == null) {
					sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
				}
				FillRecord fillOfAll0 = new FillRecord((short) 0, false);
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
				sg.trendline.fill = fillOfAll0;
				break;
			}
			default:
				break;
			}

			// For codes that isDataRecord accepts, this branch adds slot 2 and settings with
			// walls2D and clustering off. applyDefaults then copies text and area formats from the
			// current first group into the new axes.
			if (isDataRecord(chartType)) {
				series.setGroup((byte) 2, createEmptyRef(chartDoc));
				sg.settings = createDefaultSettings(false, true);
				sg.settings.setWalls2D(false);
				sg.settings.setClustered(false);
				sg.useSettings = true;
				applyDefaults(chartDoc, series);
			}
			attachSeries(chartDoc, series, -1, hasLegend, chartType);
		} else {
			// Codes 31–36 build a ColumnChartType. Its stacking flags are set before the record is
			// attached to the series group.
			boolean columnChart;
			switch (chartType) {
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				columnChart = true;
				break;
			default:
				columnChart = false;
				break;
			}

			if (columnChart) { // Column_* charts
				AxisSet series = createSeries(chartDoc, chartType);
				ChartSeriesGroup sg = new ChartSeriesGroup(chartDoc);
				series.addSeries(sg);
				ColumnChartType column = new ColumnChartType();
				switch (chartType) {
				// Codes 32, 33, 35 and 36 stack; 33 and 36 also use percent. Example: code 35 is
				// stacked without percent, and code 36 is stacked with percent.
				case 32:
				case 33:
				case 35:
				case 36:
					column.setStacked(true);
					if (chartType == 33 || chartType == 36) {
						column.setPercent(true);
					}

					if (sg.settings != null) {
						sg.settings.setClustered(false);
					}
					break;
				default:
					break;
				}
				sg.setChartType(column);
				// This depends on createSeriesRef having given slot 0 a categoryRange. Column
				// charts set betweenTicks false here, while the tick-record branch sets it true.
				series.getGroup((byte) 0).categoryRange.betweenTicks = false;

				// Settings are first created clustered. Code 34 then gets a fresh slot 2,
				// replacing the one createSeries already added for it, and has walls2D and
				// clustering turned off.
				if (isDataRecord(chartType)) {
					sg.settings = createDefaultSettings(false, true);
					sg.useSettings = true;
					sg.settings.setClustered(true);
					applyDefaults(chartDoc, series);
					if (chartType == 34) {
						series.setGroup((byte) 2, createEmptyRef(chartDoc));
						sg.settings.setWalls2D(false);
						sg.settings.setClustered(false);
					}
				}
				attachSeries(chartDoc, series, -1, hasLegend, chartType);
			} else {
				// Codes 20, 21, 23, 24, 37 and 38 use a BarChartRecord on a set built by
				// createPlainSeries, so no axis groups are prepared before attachSeries.
				boolean areaChart;
				switch (chartType) {
				case 20:
				case 21:
				case 23:
				case 24:
				case 37:
				case 38:
					areaChart = true;
					break;
				default:
					areaChart = false;
					break;
				}

				if (areaChart) {
					AxisSet series = createPlainSeries(chartDoc);
					ChartSeriesGroup sg = new ChartSeriesGroup(chartDoc);
					sg.setChartType(new BarChartRecord());
					series.addSeries(sg);
					sg.groupInfo.setEnabled(true);

					int cntOfPrimary = chartDoc.getPrimaryCount();
					switch (chartType) {
					// Codes 37 and 38 switch the group to kind 8 and set a gap width of 50 on the
					// BarChartRecord.
					case 37:
					case 38:
						sg.kind = 8;
						BarChartRecord rec = (BarChartRecord) sg.typeRecord;
						rec.gapWidth = 50;
						break;
					default:
						break;
					}

					// Style 0 (codes 20, 21, 37) only rewrites the type of error styles that
					// already exist. Style 25 (codes 23, 24, 38) installs a new ErrorStyle of type
					// 25 on the trendline, creating the trendline if needed, and on every plot.
					// See setStyleIndex for the rule.
					switch (chartType) {
					case 20:
					case 21:
					case 37:
						if (sg.trendline != null && sg.trendline.errorStyle != null) {
							setStyleIndex(sg.trendline, (short) 0);
						}
						for (int i = 0; i < cntOfPrimary; i++) {
							setStyleIndex(chartDoc.getEntry(i).plotInfo, (short) 0);
						}
						break;
					case 23:
					case 24:
					case 38:
						if (sg.trendline == null) {
							sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
						}
						setStyleIndex(sg.trendline, (short) 25);
						for (int i = 0; i < cntOfPrimary; i++) {
							setStyleIndex(chartDoc.getEntry(i).plotInfo, (short) 25);
						}
						break;
					default:
						break;
					}

					// Elevation 30 and rotation 0 override the 15 and 20 that
					// createDefaultSettings gives, and only for codes that isDataRecord accepts.
					if (isDataRecord(chartType)) {
						sg.settings = createDefaultSettings(false, true);
						sg.useSettings = true;
						sg.settings.elevation = 30;
						sg.settings.rotation = 0;
					}

					attachSeries(chartDoc, series, -1, hasLegend, chartType);
				} else {
					// Codes 22 and 25 use a LineChartType with a marker built from (short) 2.
					boolean markedChart;
					switch (chartType) {
					case 22:
					case 25:
						markedChart = true;
						break;
					default:
						markedChart = false;
						break;
					}

					if (markedChart) {
						AxisSet series = createPlainSeries(chartDoc);
						ChartSeriesGroup sg = new ChartSeriesGroup(chartDoc);
						sg.setChartType(new LineChartType());
						sg.marker = new ChartMarker((short) 2);

						series.addSeries(sg);
						sg.groupInfo.setEnabled(true);
						LineChartType lineChart2 = (LineChartType) sg.typeRecord;
						// Code 22 gives lineStyle 1 and code 25 gives lineStyle 2.
						int lineFormat = (chartType == 22) ? 1 : 2;

						// scale and count are saved before the other fields are written and
						// restored afterwards, so those two keep whatever the LineChartType
						// constructor gave them.
						double f5 = lineChart2.scale;
						short f6 = lineChart2.count;

						lineChart2.lineStyle = (byte) lineFormat;
						lineChart2.shown = true;
						lineChart2.offset = 0;
						lineChart2.weight = 2;
						lineChart2.lowPercent = 33;
						lineChart2.midPercent = 75;
						lineChart2.highPercent = 100;

						lineChart2.scale = f5;
						lineChart2.count = f6;

						attachSeries(chartDoc, series, -1, hasLegend, chartType);
					} else if (isTextRecord(chartType)) {
						// Text-record codes use createSeries and give the value axis (slot 1) a
						// new AxisScale with majorTick 3 before the type record is chosen.
						AxisSet axisSet = createSeries(chartDoc, chartType);
						ChartSeriesGroup seriesGroup = new ChartSeriesGroup(chartDoc);
						axisSet.getGroup((byte) 1).scale = new AxisScale();
						axisSet.getGroup((byte) 1).scale.majorTick = 3;
						ChartTypeOptions props;
						// Code 41 uses ChartTypeOptions; every other text code uses
						// ChartTypeSimpleOptions. Code 39 also gets a trendline whose FillRecord
						// has pattern 0 and auto off, and as with the bar codes only the second
						// trendline is kept.
						if (chartType == 41) {
							props = new ChartTypeOptions();
							props.setEnabled(true);
							seriesGroup.setChartType(props);
						} else {
							ChartTypeSimpleOptions simple = new ChartTypeSimpleOptions();
							simple.setEnabled(true);
							seriesGroup.setChartType(simple);
							if (chartType == 39) {
								if (seriesGroup.trendline == null) {
									seriesGroup.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
								}
								FillRecord fillOfAll = new FillRecord();
								fillOfAll.pattern = 0;
								fillOfAll.auto = false;
								seriesGroup.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
								seriesGroup.trendline.fill = fillOfAll;
							}
						}
						axisSet.addSeries(seriesGroup);
						attachSeries(chartDoc, axisSet, -1, hasLegend, chartType);

					} else if (isTickRecord(chartType)) {

						// Unless exc is set, fewer than two data ranges throws
						// InsufficientSurfaceDataException before anything is built. Example: one
						// range fails, two pass.
						if (!exc) {
							int numberOfSeries = chartDoc.ranges.entries.size();
							if (numberOfSeries < 2) {
								// surface type chart requires at least 2 series
								throw new InsufficientSurfaceDataException();
							}
						}

						AxisSet axisSet;
						// All three slots are filled directly instead of through createSeries.
						// Each axis gets majorTick 2 and minorTick 0. labelPosition is 3 on the
						// value axis and 1 on the other two.
						axisSet = new AxisSet(chartDoc);
						axisSet.setGroup((byte) 0, createSeriesRef(chartDoc));
						axisSet.setGroup((byte) 1, createValueRef(chartDoc));
						axisSet.setGroup((byte) 2, createEmptyRef(chartDoc));
						axisSet.getGroup((byte) 0).categoryRange.betweenTicks = true;
						AxisScale axisScale = axisSet.getGroup((byte) 1).scale;
						axisScale.majorTick = 2;
						axisScale.minorTick = 0;
						axisScale.labelPosition = 3;

						axisScale = axisSet.getGroup((byte) 0).scale;
						axisScale.majorTick = 2;
						axisScale.minorTick = 0;
						axisScale.labelPosition = 1;

						axisScale = axisSet.getGroup((byte) 2).scale;
						axisScale.majorTick = 2;
						axisScale.minorTick = 0;
						axisScale.labelPosition = 1;

						ChartSeriesGroup seriesGroup = new ChartSeriesGroup(chartDoc);
						StockChartType stock = new StockChartType();
						// wireframe is true only for codes 42 and 44.
						stock.wireframe = chartType == 44 || chartType == 42;
						seriesGroup.setChartType(stock);
						// byPt is true and clustering is off, unlike the other branches, which
						// pass (false, true).
						seriesGroup.settings = createDefaultSettings(true, false);
						seriesGroup.useSettings = true;

						// applyDefaults runs before the overrides for codes 44 and 45, so their
						// value-axis area colour (palette index 57, non-auto) replaces the default
						// area format it installs.
						applyDefaults(chartDoc, axisSet);
						if (chartType == 44 || chartType == 45) {
							seriesGroup.settings.distance = 0;
							seriesGroup.settings.elevation = 90;
							seriesGroup.settings.rotation = 0;
							axisSet.getGroup((byte) 0).categoryRange.betweenTicks = false;
							axisSet.getGroup((byte) 1).areaFormat.auto = false;
							axisSet.getGroup((byte) 1).areaFormat.colorIndex = 57;
							axisSet.getGroup((byte) 1).scale.labelPosition = 0;
							axisSet.getGroup((byte) 1).scale.majorTick = 0;
						}

						axisSet.addSeries(seriesGroup);
						// hasLegend is passed as false, though with index -1 attachSeries does not
						// read it.
						attachSeries(chartDoc, axisSet, -1, false, chartType);
					} else {
						boolean pieChart;
						switch (chartType) {
						case 26:
						case 27:
						case 28:
						case 29:
						case 30:
						case 46:
						case 47:
							pieChart = true;
							break;
						default:
							pieChart = false;
							break;
						}

						if (pieChart) {
							// Pie codes 26–30, 46 and 47 use a slot 0 of type 0 with a
							// DefaultAxisFormat and no second record, unlike createSeriesRef. Slot
							// 1 comes from createValueRef.
							AxisSet seriesSet = new AxisSet(chartDoc);
							seriesSet.setGroup((byte) 0,
									new ChartGroup(chartDoc, (short) 0, new DefaultAxisFormat(), null));
							seriesSet.setGroup((byte) 1, createValueRef(chartDoc));
							seriesSet.labels = ChartDataFactory.createLabel(chartDoc);

							ChartSeriesGroup sd = new ChartSeriesGroup(chartDoc);
							// The scaling record is built from (100, 1). Codes 46 and 47 also set
							// doughnut.
							ChartTypeScaling scaling = new ChartTypeScaling((short) 100,
									(short) 1);

							if (chartType == 46 || chartType == 47) {
								scaling.doughnut = true;
							}

							sd.setChartType(scaling);
							seriesSet.addSeries(sd);

							// Codes 26, 27, 28, 30 and 47 get a default trendline; codes 29 and 46
							// get none here. Codes 28 and 30 add a FillRecord built with (0,
							// false). Code 26 adds a non-auto LabelFormat with pattern 5.
							switch (chartType) {
							case 26:
							case 27:
							case 28:
							case 30:
							case 47: {
								sd.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);

								if (chartType == 28 || chartType == 30) {
									FillRecord fillOfAll = new FillRecord((short) 0, false);
									sd.trendline.fill = fillOfAll;
								}

								if (chartType == 26) {
									LabelFormat lp = new LabelFormat((short) 0);
									lp.pattern = 5;
									lp.auto = false;
									sd.trendline.label = lp;
								}

								// The early break leaves codes 26 and 30 without a data label.
								// Codes 27, 28 and 47 get one that shows values, and only 47 also
								// shows percent.
								if (chartType != 27 && chartType != 28 && chartType != 47) {
									break;
								}
								DataLabelRecord label = new DataLabelRecord();
								label.setShowValue(true);
								label.setShowPercent(chartType == 47);
								sd.trendline.dataLabel = label;
								break;
							}
							default:
								break;
							}
							attachSeries(chartDoc, seriesSet, -1, hasLegend, chartType);
						} else {
							boolean stockChart;
							switch (chartType) {
							case 48:
							case 49:
							case 50:
							case 51:
								stockChart = true;
								break;
							default:
								stockChart = false;
								break;
							}

							// Any code not taken by an earlier branch and outside 48–51 ends here
							// with IllegalArgumentException.
							if (!stockChart) {
								throw new IllegalArgumentException(":: Unsupported excel type : "
										+ (int) chartType);
							}

							// Each stock code needs an exact number of data ranges: 3 for 48, 4
							// for 49 and 50, 5 for 51. Any other count throws the matching
							// exception before any group is built.
							int cntOfSeries = chartDoc.ranges.entries.size();
							switch (chartType) {
							case 48:
								if (cntOfSeries != 3) {
									throw new InsufficientHiLoDataException("InsufficientHiloDataException");
								}
								addHiLoSeries(chartDoc, -1, chartType);
								break;
							case 49:
								if (cntOfSeries != 4) {
									throw new InsufficientCandleDataException("InsufficientCandleDataException");
								}
								addCandleSeries(chartDoc, -1, chartType);
								break;
							case 50:
								if (cntOfSeries != 4) {
									throw new InsufficientVolumnHiLoDataException("InsufficientVolumnHiLoDataException");
								}
								// Code 50 builds a base group with line type 0 in replace mode.
								// The hi-lo group then comes with index 1, so attachSeries takes
								// the non-negative path with hasLegend false and addSeries appends
								// it as a second AxisSet.
								buildLineChart(chartDoc, (byte) 0, -1, false);
								addHiLoSeries(chartDoc, 1, chartType);
								// Plots 2 and 3 are moved to group 1 after insertion. setOrder
								// numbers group 1's first series group over all plots, and
								// fixSeriesOrder rotates each plot's plotOrder.
								chartDoc.getEntry(2).chartArea.groupIndex = 1;
								chartDoc.getEntry(3).chartArea.groupIndex = 1;
								setOrder(chartDoc.getGroup(1).getSeries(0), chartDoc.getPrimaryCount());
								fixSeriesOrder(chartDoc);
								break;
							case 51:
								if (cntOfSeries != 5) {
									throw new InsufficientVolumnCandleDataException("InsufficientVolumnCandleDataException");
								}
								// Code 51 follows the same steps as 50 with a candle group, and
								// moves plots 2, 3 and 4 to group 1.
								buildLineChart(chartDoc, (byte) 0, -1, false);
								addCandleSeries(chartDoc, 1, chartType);
								chartDoc.getEntry(2).chartArea.groupIndex = 1;
								chartDoc.getEntry(3).chartArea.groupIndex = 1;
								chartDoc.getEntry(4).chartArea.groupIndex = 1;
								setOrder(chartDoc.getGroup(1).getSeries(0), chartDoc.getPrimaryCount());
								fixSeriesOrder(chartDoc);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}

		if (compound) {
			// With compound set, group 0's first series group gets a fresh series format built
			// with code 3. This needs group 0 to hold at least one series group after the build
			// above.
			chartDoc.getGroup(0).getSeries(0).seriesFormat = ChartDataFactory.createSeriesFormat(chartDoc, (byte) 3);
		}

		// This step runs only for codes that isDataRecord rejects. Bar codes, text codes and pie
		// codes 26–30 have every plot's label nulled; any other rejected code returns unchanged.
		// Doughnut codes 46 and 47 are not in this pie list.
		if (!isDataRecord(chartType)) {
			if (!isBarRecord(chartType) && !isTextRecord(chartType)) {
				boolean pieChart;
				switch (chartType) {
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
					pieChart = true;
					break;
				default:
					pieChart = false;
					break;
				}
				if (!pieChart) {
					return;
				}
			}
			// drop the labels of the series
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				Series plotInfo = chartDoc.getEntry(i).plotInfo;
				if (plotInfo != null && plotInfo.label != null) {
					plotInfo.label = null;
				}
			}
		}
	}

	/**
	 * All series in a series set should have the same series group
	 * 
	 * @param seriesGroup1
	 * @param seriesGroup2
	 * @return
	 */
	private static boolean isCompatible(ChartSeriesGroup seriesGroup1, ChartSeriesGroup seriesGroup2) {
		// Rule: if either group has kind 0 or 1 with its horizontal flag set, matchesSeriesGroup
		// decides. Otherwise kinds 0, 1, 2, 3, 6 and 7 are mutually compatible, and any other kind
		// must equal the other's kind. Example: kinds 2 and 7 give true; kinds 4 and 15 give
		// false.
		boolean result = true;

		short chartGroup1Type = (short) seriesGroup1.kind;
		short chartGroup2Type = (short) seriesGroup2.kind;

		if (isGroupOfType(seriesGroup1, chartGroup1Type)) {
			result = matchesSeriesGroup(seriesGroup1, seriesGroup2, chartGroup2Type);
		} else if (isGroupOfType(seriesGroup2, chartGroup2Type)) {
			result = matchesSeriesGroup(seriesGroup1, seriesGroup2, chartGroup1Type);
		} else {
			switch (chartGroup1Type) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 6:
			case 7:
				switch (chartGroup2Type) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 6:
				case 7:
					break;
				default:
					result = false;
					break;
				}
				break;
			default:
				if (seriesGroup1.kind != chartGroup2Type) {
					result = false;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * @param seriesGroup1
	 * @param seriesGroup2
	 * @param chartGroup1Type1
	 * @return If the chart group type is 0 or 1, checks that both series groups have the same flag.
	 */
	private static boolean matchesSeriesGroup(ChartSeriesGroup seriesGroup1, ChartSeriesGroup seriesGroup2, short chartGroup1Type1) {
		// True only when the passed kind is 0 or 1 and both groups' horizontal flags agree. Any
		// other kind returns false even if the flags match.
		return (chartGroup1Type1 == 0 || chartGroup1Type1 == 1)
			&& isFlagSet(seriesGroup1) == isFlagSet(seriesGroup2);
	}

	/**
	 * @param seriesGroup1
	 * @param chartGroup1Type 
	 * @return If the chart group type is 0 or 1 and the flag of the series group is set
	 */
	private static boolean isGroupOfType(ChartSeriesGroup seriesGroup1, short chartGroup1Type) {
		// Kinds other than 0 and 1 never count, whatever their flag.
		return (chartGroup1Type == 0 || chartGroup1Type == 1)
				&& isFlagSet(seriesGroup1);
	}

	/**
	 * @param seriesGroup1
	 * @return AreaChartType.isHorizontal() value
	 */
	private static boolean isFlagSet(ChartSeriesGroup seriesGroup1) {
		// The type record is cast to AreaChartType, the record that buildLineChart installs. A
		// group without a chart type reads as not horizontal.
		return (seriesGroup1.hasChartType()) ? ((AreaChartType) seriesGroup1.typeRecord).isHorizontal() : false;
	}

	/**
	 * @param seriesGroup1
	 * @param seriesGroup2
	 * @return
	 */
	private static boolean isCompatibleKind(ChartSeriesGroup seriesGroup1, ChartSeriesGroup seriesGroup2) {
		// This is a looser pairing than isCompatible, used first on the legend path of
		// attachSeries. Kinds pair as {0,1} with equal horizontal flags, {2,3}, {6,7}, {4,15} and
		// {9,14}; kinds outside a shared pair must be equal. Example: 4 and 15 give true here but
		// false in isCompatible.
		boolean result = true;

		if (matchesEitherType(seriesGroup1, seriesGroup2, 
				(byte) 0, (byte) 1)) {
			if (isFlagSet(seriesGroup1) != isFlagSet(seriesGroup2)) {
				result = false;
			}
		} else if (matchesEitherType(
				seriesGroup1, seriesGroup2,
				(byte) 2, (byte) 3)
				|| matchesEitherType(
						seriesGroup1, seriesGroup2,
						(byte) 6, (byte) 7)
				|| matchesEitherType(
						seriesGroup1, seriesGroup2,
						(byte) 4, (byte) 15)
				|| matchesEitherType(
						seriesGroup1, seriesGroup2,
						(byte) 9, (byte) 14)) {
			// ok
		} else {
			if (seriesGroup1.kind != seriesGroup2.kind) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * @param seriesGroup1
	 * @param seriesGroup2
	 * @param type1
	 * @param type2
	 * @return If both series groups are of one of the given types, return true
	 */
	private static boolean matchesEitherType(ChartSeriesGroup seriesGroup1, ChartSeriesGroup seriesGroup2, byte type1, byte type2) {
		// The two kinds need not be equal. Example: with the pair (4, 15), kinds 4 and 15 match,
		// and so do 15 and 15.
		return (seriesGroup1.kind == type1 || seriesGroup1.kind == type2) 
				&& (seriesGroup2.kind == type1 || seriesGroup2.kind == type2);
	}

	/**
	 * Adds the series set as a new chart group. Fails if the document
	 * already has more than one chart group.
	 * 
	 * @param chartDoc Chart Document
	 * @param seriesSet New series object to be added to "chartDoc" object 
	 */
	private static void addSeries(ChartDocument chartDoc, AxisSet seriesSet, int index) throws CannotCompoundOfChartException {
		// At most two AxisSets are allowed: with two or more already present this throws.
		// Otherwise the set is inserted as a new group, and the index search runs over group 0's
		// series groups.
		if ((short) chartDoc.series.size() > 1) {
			throw new CannotCompoundOfChartException();
		}

		insertSeries(chartDoc, seriesSet, index, (short) 0, true);
	}

	private static void insertSeries(ChartDocument chartDoc, AxisSet seriesSet, int index, short index2,
			boolean newChart) {
		// The new group index (id) comes from a scan of the target AxisSet's series groups in list
		// order, each compared with the new kind. A value above 0 stops the scan and takes that
		// group's index, placing the new one before it. Otherwise id becomes that index plus one.
		// Example: existing index 0 of kind 2, new kind 0 gives value 1, so id = 0.
		AxisSet curSeries = chartDoc.getGroup((int) index2);
		ChartSeriesGroup newSeries1 = seriesSet.getSeries(0);
		// If the target AxisSet has no series groups, id stays -1. shiftIndices then bumps every
		// index, since all of them are at least -1.
		short id = -1;
		for (int i = 0, cnt = curSeries.seriesList.size(); i < cnt; i++) {
			ChartSeriesGroup series = curSeries.getSeries(i);
			int value = 0;

			switch (newSeries1.kind) {
			case 0:
			case 1:
				switch (series.kind) {
				case 0:
				case 1:
					value = 0;
					break;
				case 4:
				case 6:
				case 7:
				case 8:
				case 9:
				case 14:
				case 15:
					value = -1;
					break;
				default:
					value = 1;
					break;
				}
				break;
			case 2:
			case 3:
			case 5:
				switch (series.kind) {
				case 2:
				case 3:
				case 5:
					value = 0;
					break;
				default:
					value = -1;
					break;
				}
				break;
			case 4:
			case 8:
			case 15:
				switch (series.kind) {
				case 4:
				case 8:
				case 15:
					value = 0;
					break;
				default:
					value = 1;
					break;
				}
				break;
			case 6:
			case 7:
				switch (series.kind) {
				case 4:
				case 8:
				case 9:
				case 14:
				case 15:
					value = -1;
					break;
				case 6:
				case 7:
					value = 0;
					break;
				default:
					value = 1;
					break;
				}
				break;
			case 9:
			case 14:
				switch (series.kind) {
				case 4:
				case 8:
				case 15:
					value = -1;
					break;
				case 9:
				case 14:
					value = 0;
					break;
				default:
					value = 1;
					break;
				}
				break;
			case 11:
				value = 0;
				break;
			default:
				// Kinds not listed above, such as 10, 12 or 13, throw IllegalArgumentException
				// instead of being ordered.
				throw new IllegalArgumentException("Cannot compare chart format.");
			}

			if (value > 0) {
				id = series.groupInfo.index;
				break;
			} else {
				id = (short) (series.groupInfo.index + 1);
			}
		}
		newSeries1.groupInfo.index = id;
		// The new series group is not in the document yet, so only existing groups and plots at or
		// above id move up. The plot at index is then pointed at id.
		shiftIndices(chartDoc, newSeries1, index);

		if (newChart) {
			// The appended set is assumed to land at position 1, since getGroup(1) follows. Both
			// sets get their info index matching their position.
			chartDoc.chartOptions.axisSetCount = 2;
			chartDoc.addGroup(seriesSet);
			AxisSet series = chartDoc.getGroup(0);
			AxisSet series2 = chartDoc.getGroup(1);
			series.info.index = 0;
			series2.info.index = 1;

			// Labels are kept only when both sets have them; otherwise both are cleared.
			if (series.labels == null
					|| series2.labels == null) {
				series.labels = null;
				series2.labels = null;
			}

			// When the new set has both category and value groups, the category crossing is copied
			// from the first set. Compatible first series groups give the new category group a
			// default axis title if it lacks one; otherwise the value-axis crossing is copied
			// instead. The second value axis always loses its gridlines.
			if (series2.getGroup((byte) 0) != null
					&& series2.getGroup((byte) 1) != null) {
				if (series.getGroup((byte) 0) != null
						&& series.getGroup((byte) 1) != null) {
					copyRelatedFormat(
							series.getGroup((byte) 0),
							series2.getGroup((byte) 0));
				}

				AxisSet firstSet = chartDoc.getGroup(0);
				AxisSet secondSet = chartDoc.getGroup(1);
				if (isCompatible(firstSet.getSeries(0), secondSet.getSeries(0))) {
					ChartGroup curGroup = series2
						.getGroup((byte) 0);
					if (curGroup != null && curGroup.axisTitle == null) {
						curGroup.setAxisTitle(new ChartFormat((short) 0,
							new LabelFormat((short) 5, false, false)));
					}
				} else {
					copyRelatedFormat(
							series.getGroup((byte) 1),
							series2.getGroup((byte) 1));
				}
				series2.getGroup((byte) 1).setMajorGridlines(null);
				series2.getGroup((byte) 1).setMinorGridlines(null);
			}
		} else {
			// When no new AxisSet is made, the series group joins the existing set at position
			// index2.
			curSeries.addSeries(newSeries1);
		}

		// Every insert marks the chart as compound and then compacts the indices, removing at most
		// one series group that no plot references.
		chartDoc.chartStyle.setCompound(true);
		renumberSeries(chartDoc);
	}

	/**
	 * Copies the crossing direction of one axis group to another 
	 * 
	 * @param groupFrom Existing axis group
	 * @param groupTo New axis group
	 */
	private static void copyRelatedFormat(ChartGroup groupFrom, ChartGroup groupTo) {
		// The target crosses at max only when the source's cross flag equals its reversed flag.
		// Example: source maxCross true and reversed false gives XOR true, so the target is set
		// false; both false gives true. The target uses categoryRange when present, otherwise
		// valueRange.
		if (groupFrom.categoryRange != null) {
			if (groupFrom.categoryRange.maxCross
					^ groupFrom.categoryRange.reversed) {
				if (groupTo.categoryRange != null) {
					groupTo.categoryRange.maxCross = false;
				} else if (groupTo.valueRange != null) {
					groupTo.valueRange.crossesAtMax = false;
				}
			} else {
				if (groupTo.categoryRange != null) {
					groupTo.categoryRange.maxCross = true;
				} else if (groupTo.valueRange != null) {
					groupTo.valueRange.crossesAtMax = true;
				}
			}
		} else if (groupFrom.valueRange != null) {
			if (groupFrom.valueRange.crossesAtMax
					^ groupFrom.valueRange.reversed) {
				if (groupTo.categoryRange != null) {
					groupTo.categoryRange.maxCross = false;
				} else if (groupTo.valueRange != null) {
					groupTo.valueRange.crossesAtMax = false;
				}
			} else {
				if (groupTo.categoryRange != null) {
					groupTo.categoryRange.maxCross = true;
				} else if (groupTo.valueRange != null) {
					groupTo.valueRange.crossesAtMax = true;
				}
			}
		}
	}

	/**
	 * @param chartDoc
	 * @param newSeries
	 * @param index
	 */
	private static void shiftIndices(ChartDocument chartDoc, ChartSeriesGroup newSeries, int index) {
		// This runs before the new series group is added to the document, so it is not bumped
		// itself. Example: a new index of 1 turns existing indices 0, 1, 2 into 0, 2, 3, and plots
		// on 1 or 2 move to 2 or 3.
		short valueOfNewSeries = newSeries.groupInfo.index;

		for (int i = 0, cnt1 = chartDoc.series.size(); i < cnt1; i++) {
			AxisSet curSeries = chartDoc.getGroup(i);
			for (int j = 0, cnt = curSeries.seriesList.size(); j < cnt; j++) {
				ChartSeriesGroup series1 = curSeries.getSeries(j);
				if (series1.groupInfo.index >= valueOfNewSeries) {
					series1.groupInfo.index++;
				}
			}
		}

		for (int i = 0, cnt1 = chartDoc.ranges.entries.size(); i < cnt1; i++) {
			ChartPlot entry = chartDoc.getEntry(i);
			if (entry.chartArea.groupIndex >= valueOfNewSeries) {
				int localIndex = entry.chartArea.groupIndex;
				entry.chartArea.groupIndex = (short) (localIndex + 1);
			}
		}

		// index is never negative here, because only the non-negative path of attachSeries reaches
		// insertSeries or addSeries.
		setCategoryIndex(chartDoc, index, valueOfNewSeries);
	}

	/**
	 * @param chartDoc
	 */
	private static void renumberSeries(ChartDocument chartDoc) {
		// Three steps: find the first series group, in AxisSet and then list order, whose index no
		// plot references; remove it, and its AxisSet if that set becomes empty; then renumber the
		// remaining indices densely from 0 in ascending order, updating plots to match. Each call
		// removes at most one such orphan.
		ChartSeriesFormat arraySeries = null;
		ChartSeriesGroup seriesFormat = null;
		AxisSet seriesSet = null;

		// get the first series group which no longer has a corresponding series
		int cnt = chartDoc.ranges.entries.size();
		for (int i1 = 0, cnt1 = chartDoc.series.size(); i1 < cnt1; i1++) {
			AxisSet series = chartDoc.getGroup(i1);
			for (int j = 0, cnt2 = series.seriesList.size(); j < cnt2; j++) {
				ChartSeriesGroup sg = series.getSeries(j);
				short seriesId = sg.groupInfo.index;

				boolean found = false;
				for (int k = 0; k < cnt; k++) {
					ChartPlot entry = chartDoc.getEntry(k);
					if (entry.chartArea.groupIndex == seriesId) {
						found = true;
						break;
					}
				}

				if (!found) {
					seriesFormat = sg;
					if (sg.seriesFormat != null) {
						arraySeries = sg.seriesFormat;
					}
					seriesSet = series;
					break;
				}
			}
			if (seriesFormat != null) {
				break;
			}
		}

		// remove that series group
		if (seriesSet != null) {
			seriesSet.seriesList.remove(seriesFormat);
			if (seriesSet.seriesList.size() == 0) {
				chartDoc.series.remove(seriesSet);
			}
		}

		// Fewer than two remaining AxisSets reset the count to one, which mirrors insertSeries
		// setting it to 2.
		if (chartDoc.series.size() < 2) {
			chartDoc.chartOptions.axisSetCount = 1;
		}

		// reassign the series format of the removed group to the first series group
		if (arraySeries != null) {
			chartDoc.getGroup(0).getSeries(0).seriesFormat = arraySeries;
		}

		// Renumber all series groups in ascending order
		int numGroups = chartDoc.series.size();
		// shortValues is a static list reused as scratch, so it is cleared before it collects the
		// current indices.
		shortValues.clear();
		for (int i = 0; i < numGroups; i++) {
			AxisSet ss2 = chartDoc.getGroup(i);
			for (int j = 0, cnt2 = ss2.seriesList.size(); j < cnt2; j++) {
				ChartSeriesGroup s2 = ss2.getSeries(j);
				shortValues.add(Short.valueOf(s2.groupInfo.index));
			}
		}
		double[] valueOfSeries;
		int numElems = shortValues.size();
		double values[] = new double[numElems];
		for (int i = 0; i < numElems; i++) {
			values[i] = ((Short) shortValues.get(i)).shortValue();
		}
		// Sorted position becomes the new index. Example: indices {3, 0, 5} sort to {0, 3, 5}, so
		// 0→0, 3→1 and 5→2, and plots on 3 or 5 move to 1 or 2. Each new value is no larger than
		// its old one, so a rewritten plot never matches a later old value.
		valueOfSeries = values.clone();
		java.util.Arrays.sort(valueOfSeries);

		int cnt2 = chartDoc.getPrimaryCount();
		for (int i = 0; i < numElems; i++) {
			for (int k = 0; k < cnt2; k++) {
				ChartPlot key0 = chartDoc.getEntry(k);
				if (key0.chartArea.groupIndex == (short) (int) valueOfSeries[i]) {
					key0.chartArea.groupIndex = (short) i;
				}
			}
			// findGroup looks up the old index, so each collected index must still belong to a
			// series group when it is reached.
			ChartSeriesGroup group = chartDoc.findGroup((short) (int) valueOfSeries[i]);
			group.groupInfo.index = (short) i;
		}
	}

	/**
	 * Scratch list of boxed Short indices, written and read only inside renumberSeries.
	 */
	private static ArrayList shortValues = new ArrayList();

	private static void setCategoryIndex(ChartDocument chartDoc, int index, short newSeriesNum) {
		// index must be a valid plot position; getEntry is not checked here.
		chartDoc.getEntry(index).chartArea.groupIndex = newSeriesNum;
	}

	/**
	 * Adds the new series set to the document, either replacing the current
	 * chart group or combining it with the existing ones.
	 * 
	 * @param chartDoc
	 * @param newSeriesSet
	 * @throws CannotCompoundOfChartException 
	 */
	private static void attachSeries(ChartDocument chartDoc, AxisSet newSeriesSet, int index, boolean hasLegend, byte chartType)
			throws CannotCompoundOfChartException {

		// A negative index means replace mode. With no AxisSet present the new one is simply
		// added. Otherwise group 0 stays and takes over the new series group, which inherits drop
		// lines, series format, hi-lo lines and the trendline's shared format from the old first
		// series group.
		if (index < 0) {
			if (chartDoc.series.size() == 0) {
				chartDoc.addGroup(newSeriesSet);
			} else {
				// The builders in this class each add one series group, so the count they produce
				// here is 1.
				chartDoc.chartOptions.axisSetCount = (short) newSeriesSet.seriesList.size();

				ChartSeriesGroup curSeries = chartDoc.getGroup(0).getSeries(0);
				ChartSeriesGroup newSeries = newSeriesSet.getSeries(0);

				if (curSeries.dropLines != null) {
					newSeries.dropLines = curSeries.dropLines;
				}

				if (curSeries.seriesFormat != null) {
					newSeries.seriesFormat = curSeries.seriesFormat;
				}

				if (curSeries.hiLoLines != null) {
					newSeries.hiLoLines = curSeries.hiLoLines;
				}

				// If the old first series group had a trendline, the new one keeps its own
				// trendline or gets a default one, and in both cases shares the old shared format.
				// If the old group had no trendline, the new trendline is left as it is.
				if (curSeries.trendline != null && newSeries.trendline != null) {  // point series matching
					newSeries.trendline.sharedFormat = curSeries.trendline.sharedFormat;
				} else if (curSeries.trendline != null && newSeries.trendline == null) { // point series has null case
					newSeries.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
					newSeries.trendline.sharedFormat = curSeries.trendline.sharedFormat;
				}

				AxisSet curAxises = chartDoc.getGroup(0);
				ChartGroup curCategory = curAxises.getGroup((byte) 0);
				ChartGroup curVal = curAxises.getGroup((byte) 1);
				ChartGroup curEmpty = curAxises.getGroup((byte) 2);
				ChartGroup newCategory = newSeriesSet.getGroup((byte) 0);
				ChartGroup newVal = newSeriesSet.getGroup((byte) 1);
				ChartGroup newEmpty = newSeriesSet.getGroup((byte) 2);

				// 1. sets Category between series and new series.   
				if (curCategory == null && newCategory != null) {
					curAxises.setGroup((byte) 0, newCategory);
				} else if (curCategory != null && newCategory == null) {
					curAxises.setGroup((byte) 0, null);
				} else if (curCategory != null && newCategory != null) {
					if (newCategory.categoryRange != null && curCategory.categoryRange != null) {
						curCategory.categoryRange.betweenTicks = newCategory.categoryRange.betweenTicks;
					} else if (newCategory.categoryRange == null || curCategory.categoryRange == null) {
						curCategory.categoryRange = newCategory.categoryRange;
					}

					if (curCategory.scale == null) {
						curCategory.scale = newCategory.scale;
					}
					if (curCategory.valueRange == null
							|| newCategory.valueRange == null) {
						curCategory.valueRange = newCategory.valueRange;
					}
					if (curCategory.areaFormat == null
							|| newCategory.areaFormat == null) {
						curCategory.areaFormat = newCategory.areaFormat;
					}
					if (curCategory.fillEffect == null
							|| newCategory.fillEffect == null) {
						curCategory.fillEffect = newCategory.fillEffect;
					}
					if (curCategory.textFormat == null) {
						curCategory.textFormat = newCategory.textFormat;
					}
					if (curCategory.majorGridlines == null) {
						curCategory.setMajorGridlines(newCategory.majorGridlines);
					}
				}

				// 2. sets Value between series and new series.   
				if (curVal == null && newVal != null) {
					curAxises.setGroup((byte) 1, newVal);
				} else if (curVal != null && newVal == null) {
					curAxises.setGroup((byte) 1, null);
				} else if (curVal != null && newVal != null) {
					if (curVal.scale == null
							|| newVal.scale == null) {
						curVal.scale = newVal.scale;
					}
					if (curVal.areaFormat == null
							|| newVal.areaFormat == null) {
						curVal.areaFormat = newVal.areaFormat;
					}
					if (curVal.fillEffect == null
							|| newVal.fillEffect == null) {
						curVal.fillEffect = newVal.fillEffect;
					}
					if (curVal.textFormat == null) {
						curVal.textFormat = newVal.textFormat;
					}
					if (curVal.majorGridlines == null) {
						curVal.setMajorGridlines(newVal.majorGridlines);
					}

					// The label position is forced to 3 except for codes 44 and 45, which take the
					// new axis's position (0, set in buildChart). Code 45 also takes the new area
					// format and drops the fill effect. For non-tick codes, a current AxisSet of
					// type 10 with an area format switches that area to auto.
					if (chartType != 45 && chartType != 44) {
						curVal.scale.labelPosition = 3;
					} else {
						curVal.scale.labelPosition = newVal.scale.labelPosition;
					}
					if (chartType == 45) {
						curVal.areaFormat = newVal.areaFormat;
						curVal.fillEffect = null;
					} else if (!isTickRecord(chartType) && curAxises.getType() == 10 && curVal.areaFormat != null) {
						curVal.areaFormat.auto = true;
					}
				}

				// Slot 2 is only adopted or removed. When both exist, the current one is kept
				// unchanged.
				if (curEmpty == null && newEmpty != null) {
					curAxises.setGroup((byte) 2, newEmpty);
				} else if (curEmpty != null && newEmpty == null) {
					curAxises.setGroup((byte) 2, null);
				}

				// Labels always come from the new set, even when it has none.
				curAxises.labels = newSeriesSet.labels;
				// Only the AxisSet at position 1 is removed. Because addSeries caps the count at
				// two, replace mode ends with group 0 alone.
				if (chartDoc.series.size() > 1) {
					chartDoc.series.remove(1);
				}

				// Only the new series group remains in group 0; every series group it held before
				// is dropped.
				chartDoc.getGroup(0).seriesList.clear();
				chartDoc.getGroup(0).addSeries(newSeries);
			}

		} else {
			if (hasLegend) {
				// The legend path first looks for a series group whose kind pairs with the new one
				// under isCompatibleKind. The first match, in AxisSet and then list order,
				// supplies whereTo.
				ChartSeriesGroup newSeries0 = newSeriesSet.getSeries(0);
				short whereTo = -1;
				boolean findAnother = false;

				for (int i = 0, cnt = chartDoc.series.size(); i < cnt; i++) {
					AxisSet currSeries1 = chartDoc.getGroup(i);
					for (int k = 0, cnt1 = currSeries1.seriesList.size(); k < cnt1; k++) {
						ChartSeriesGroup curSeries0 = currSeries1.getSeries(k);
						if (isCompatibleKind(curSeries0, newSeries0)) {
							whereTo = curSeries0.groupInfo.index;
							findAnother = true;
							break;
						}
					}

					if (findAnother) {
						break;
					}
				}

				if (whereTo >= 0) {
					ChartSeriesGroup formatToAdd = chartDoc.findGroup(whereTo);
					ChartSeriesGroup addSet = newSeriesSet.getSeries(0);
					ChartPlot addArraySeries = chartDoc.getEntry(index);
					// With a different kind, the new series group takes the matched index. Plots
					// on any series group of the containing AxisSet are moved to whereTo, and the
					// matched group is swapped for the new one. With the same kind, only the plot
					// at index moves, and it takes its data cache and data label from the new
					// trendline or gets them reset.
					if (formatToAdd.kind != addSet.kind) {
						addSet.groupInfo.index = whereTo;
						// replaces the old value with new one.
						AxisSet curSeries2 = null;
						for (int i = 0; i < chartDoc.series.size(); i++) {
							AxisSet candidate = chartDoc.getGroup(i);
							if (candidate.containsSeries(whereTo)) {
								curSeries2 = candidate;
								break;
							}
						}

						int cnt1 = chartDoc.ranges.plots.size();
						for (int j = 0, cnt2 = curSeries2.seriesList.size(); j < cnt2; j++) {
							ChartSeriesGroup series1 = curSeries2.getSeries(j);
							for (int m = 0; m < cnt1; m++) {
								ChartPlot entry = chartDoc.getEntry(m);
								if (entry.chartArea.groupIndex == series1.groupInfo.index) {
									entry.chartArea.groupIndex = whereTo;
								}
							}
						}

						curSeries2.seriesList.remove(formatToAdd);
						curSeries2.addSeries(addSet);
					} else {
						if (addSet.trendline != null) {
							addArraySeries.plotInfo.dataCache = addSet.trendline.dataCache;
							addArraySeries.plotInfo.dataLabel = addSet.trendline.dataLabel;
						} else {
							addArraySeries.plotInfo.dataCache = new DataCache();
							addArraySeries.plotInfo.dataLabel = null;
						}
						setCategoryIndex(chartDoc, index, whereTo);
					}
					// Renumbering afterwards removes a series group that the plot moves left
					// unreferenced and compacts the indices.
					renumberSeries(chartDoc);
				} else {
					// With no kind match, the stricter isCompatible check picks an AxisSet
					// position. If none is found, addSeries creates a second set and throws when
					// two already exist; otherwise the new series group is inserted into that set.
					int whereTo1 = -1;
					boolean findAnother1 = false;

					for (int i = 0, cnt = chartDoc.series.size(); i < cnt; i++) {
						AxisSet currSeries1 = chartDoc.getGroup(i);
						for (int k = 0, cnt1 = currSeries1.seriesList.size(); k < cnt1; k++) {
							ChartSeriesGroup curSeries0 = currSeries1.getSeries(k);
							if (isCompatible(curSeries0, newSeries0)) {
								whereTo1 = i;
								findAnother1 = true;
								break;
							}
						}

						if (findAnother1) {
							break;
						}
					}

					if (whereTo1 < 0) {
						addSeries(chartDoc, newSeriesSet, index);
					} else {
						insertSeries(chartDoc, newSeriesSet, index, (short) whereTo1,
							false);
					}
					return;
				}

			} else {
				// does not use the name on the legend
				addSeries(chartDoc, newSeriesSet, index);
			}
		}
	}

	private static void buildLineChart(ChartDocument chartDoc, byte chartType, int index, boolean hasLegend) throws CannotCompoundOfChartException {

		// Every code in this family gets an AreaChartType built from (0, 150, 0) on a createSeries
		// set. The case lists below add horizontal, stacked, percent, data cache and walls
		// options.
		AxisSet series = createSeries(chartDoc, chartType);
		ChartSeriesGroup sg = new ChartSeriesGroup(chartDoc);
		sg.setChartType(new AreaChartType((short) 0, (short) 150, (short) 0));

		series.addSeries(sg);

		// Settings exist only for codes that isDataRecord accepts. The later setClustered and
		// setWalls2D calls dereference sg.settings, so the codes they list rely on these settings
		// being created here.
		if (isDataRecord(chartType)) {
			sg.settings = createDefaultSettings(false, true);
			sg.settings.setClustered(true);
			sg.useSettings = true;
			applyDefaults(chartDoc, series);
		}

		AreaChartType rec = (AreaChartType) sg.typeRecord;
		switch (chartType) {
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 55:
		case 56:
		case 57:
		case 62:
		case 63:
		case 64:
		case 69:
		case 70:
		case 71:
			rec.setHorizontal(true);
			break;
		default:
			break;
		}

		switch (chartType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 8:
		case 9:
		case 11:
		case 12:
		case 53:
		case 54:
		case 56:
		case 57:
		case 60:
		case 61:
		case 63:
		case 64:
		case 67:
		case 68:
		case 70:
		case 71:
			// Stacked codes switch to kind 1 with overlap -100. The inner list also turns
			// clustering off for the stacked codes that have settings.
			sg.kind = 1;
			rec.overlap = -100;
			rec.setStacked(true);
			switch (chartType) {
			case 4:
			case 5:
			case 11:
			case 12:
			case 53:
			case 54:
			case 56:
			case 57:
			case 60:
			case 61:
			case 63:
			case 64:
			case 67:
			case 68:
			case 70:
			case 71:
				sg.settings.setClustered(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Percent codes are a subset of the stacked codes. Example: code 2 is stacked and percent,
		// while code 1 is only stacked.
		switch (chartType) {
		case 2:
		case 5:
		case 9:
		case 12:
		case 54:
		case 57:
		case 61:
		case 64:
		case 68:
		case 71:
			rec.setPercent(true);
			break;
		default:
			break;
		}

		// Data cache options: 52–58 enabled with mode 0, plus a fresh area, label, fill and error
		// style on the trendline; 59, 60, 62, 63 and 65 enabled with mode 1; 61 and 64 enabled
		// with mode 2; 66, 67, 69, 70 and 72 disabled with mode 1; 68 and 71 disabled with mode 2.
		// Each case writes the same option to every plot's plotInfo.
		switch (chartType) {
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
			if (sg.trendline == null) {
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
			}
			sg.trendline.areaFormat = AreaFormat.createDefault();
			sg.trendline.label = new LabelFormat((short) 0);
			sg.trendline.fill = new FillRecord();
			sg.trendline.errorStyle = new ErrorStyle();
			sg.trendline.dataCache.enabled = true;
			sg.trendline.dataCache.mode = 0;
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				chartDoc.getEntry(i).plotInfo.dataCache.enabled = true;
				chartDoc.getEntry(i).plotInfo.dataCache.mode = 0;
			}
			break;
		case 59:
		case 60:
		case 62:
		case 63:
		case 65:
			if (sg.trendline == null) {
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
			}
			sg.trendline.dataCache.enabled = true;
			sg.trendline.dataCache.mode = 1;
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				chartDoc.getEntry(i).plotInfo.dataCache.enabled = true;
				chartDoc.getEntry(i).plotInfo.dataCache.mode = 1;
			}
			break;
		case 61:
		case 64:
			if (sg.trendline == null) {
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
			}
			sg.trendline.dataCache.enabled = true;
			sg.trendline.dataCache.mode = 2;
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				chartDoc.getEntry(i).plotInfo.dataCache.enabled = true;
				chartDoc.getEntry(i).plotInfo.dataCache.mode = 2;
			}
			break;
		case 66:
		case 67:
		case 69:
		case 70:
		case 72:
			if (sg.trendline == null) {
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
			}
			sg.trendline.dataCache.enabled = false;
			sg.trendline.dataCache.mode = 1;
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				chartDoc.getEntry(i).plotInfo.dataCache.enabled = false;
				chartDoc.getEntry(i).plotInfo.dataCache.mode = 1;
			}
			break;
		case 68:
		case 71:
			if (sg.trendline == null) {
				sg.trendline = ChartDataFactory.createDefaultSeries(chartDoc, (short) 0, (short) 0);
			}
			sg.trendline.dataCache.enabled = false;
			sg.trendline.dataCache.mode = 2;
			for (int i = 0; i < chartDoc.getPrimaryCount(); i++) {
				chartDoc.getEntry(i).plotInfo.dataCache.enabled = false;
				chartDoc.getEntry(i).plotInfo.dataCache.mode = 2;
			}
			break;
		default:
			break;
		}

		// Codes 6, 58, 65 and 72 are also the line codes that createSeries gives a slot 2; here
		// they have walls2D and clustering turned off.
		switch (chartType) {
		case 6:
		case 58:
		case 65:
		case 72:
			sg.settings.setWalls2D(false);
			sg.settings.setClustered(false);
			break;
		default:
			break;
		}
		attachSeries(chartDoc, series, index, hasLegend, chartType);
	}

	/**
	 * Default text properties are applied to the axis groups and labels  
	 * 
	 * @param chartDoc
	 * @param axisSet
	 */
	private static void applyDefaults(ChartDocument chartDoc, AxisSet axisSet) {
		// always initialize the category axis
		axisSet.getGroup((byte) 0).textFormat = new ChartFormat((short) 3, new LabelFormat((short) 0));
		// The label colour is taken from PALETTE entry 15 and colorIndex set to 15 so the two
		// agree; the area below does the same with 31. Both slots 0 and 1 of axisSet must already
		// exist.
		axisSet.getGroup((byte) 0).textFormat.label.auto = false;
		axisSet.getGroup((byte) 0).textFormat.label.color = PaletteConstants.PALETTE[15];
		axisSet.getGroup((byte) 0).textFormat.label.colorIndex = 15;

		axisSet.getGroup((byte) 0).areaFormat = AreaFormat.createDefault();
		axisSet.getGroup((byte) 0).areaFormat.auto = false;
		axisSet.getGroup((byte) 0).areaFormat.color = PaletteConstants.PALETTE[31];
		axisSet.getGroup((byte) 0).areaFormat.colorIndex = 31;

		// value axis initialization
		axisSet.getGroup((byte) 1).textFormat = new ChartFormat((short) 3,
				new LabelFormat((short) 0));
		axisSet.getGroup((byte) 1).areaFormat = AreaFormat.createDefault();

		// If the document has no AxisSet yet, only the fixed defaults above apply and nothing is
		// copied.
		if (axisSet == null
				|| chartDoc == null
				|| chartDoc.series.isEmpty()
				|| chartDoc.getGroup(0) == null) {
			return;
		}

		AxisSet curSeries = chartDoc.getGroup(0);
		// When the current first set has no category axis, or that axis has no area format, the
		// new category axis clones its label, area and optional fill effect and shape from the
		// current labels. Otherwise it clones them from the current category axis.
		if (curSeries.getGroup((byte) 0) == null
				|| curSeries.getGroup((byte) 0).areaFormat == null) {
			if (curSeries.labels != null) { // copies the formats of the labels
				ChartGroup categoryGroup = axisSet.getGroup((byte) 0);
				if (categoryGroup != null) {
					ChartLabel2 str1 = curSeries.labels;
					categoryGroup.textFormat.label = (LabelFormat) str1.label.clone();
					categoryGroup.areaFormat = (AreaFormat) str1.areaFormat.clone();
					if (str1.fillEffect != null) {
						categoryGroup.fillEffect = (FillEffectFormat) str1.fillEffect
								.clone();
					}
					if (str1.shapeFormat != null) {
						categoryGroup.shapeFormat = (ShapeFormat) str1.shapeFormat
								.clone();
					}
				}

			}
		} else { // copies the formats of the category axis and the labels
			ChartGroup categoryGroup = axisSet.getGroup((byte) 0);
			if (categoryGroup != null) {
				ChartGroup group1 = curSeries.getGroup((byte) 0);
				categoryGroup.areaFormat = (AreaFormat) group1.areaFormat.clone();
				if (group1.fillEffect != null) {
					categoryGroup.fillEffect = (FillEffectFormat) group1.fillEffect
							.clone();
				}
				if (group1.textFormat != null) {
					categoryGroup.textFormat = (ChartFormat) group1.textFormat
							.clone();
				}
				if (group1.shapeFormat != null) {
					categoryGroup.shapeFormat = (ShapeFormat) group1.shapeFormat
							.clone();
				}
			}

			// Without current labels, the new set's labels stay as they were. Otherwise they are
			// created if missing and overwritten with clones of the current text, label, area and
			// optional fill and shape.
			if (curSeries.labels == null) {
				return;
			}
			ChartLabel2 str1 = curSeries.labels;
			ChartLabel2 str2 = axisSet.labels;
			if (str2 == null) {
				str2 = axisSet.labels = new ChartLabel2(chartDoc);
			}

			str2.textRecord = (DefaultTextRecord) str1.textRecord.clone();
			str2.label = (LabelFormat) str1.label.clone();
			str2.areaFormat = (AreaFormat) str1.areaFormat.clone();
			if (str1.fillEffect != null) {
				str2.fillEffect = (FillEffectFormat) str1.fillEffect.clone();
			}
			if (str1.shapeFormat != null) {
				str2.shapeFormat = (ShapeFormat) str1.shapeFormat.clone();
			}
		}
	}

	private static void setStyleIndex(Series arrayEntry, short style) {
		// A positive style installs a new ErrorStyle of that type. Zero or a negative style only
		// rewrites the type of an existing error style and never creates one. A null series is
		// ignored.
		if (arrayEntry != null) {
			if (style > 0) {
				ErrorStyle barType = new ErrorStyle();
				barType.type = style;
				arrayEntry.errorStyle = barType;
			} else {
				if (arrayEntry.errorStyle != null) {
					arrayEntry.errorStyle.type = style;
				}
			}
		}
	}

	private static void addHiLoSeries(ChartDocument chartDoc, int index, byte chartType)
			throws CannotCompoundOfChartException {
		// The axes come from createSeries with code 48 whatever chartType is, so code 48's slot 2
		// and label rules apply. The kind-2 group takes initSeries' bar type and trendline. Its
		// clone, with fill pattern 6, then becomes the last plot's plotInfo, keeping that plot's
		// seriesInfo.
		AxisSet axisSet = createSeries(chartDoc, (byte) 48);
		ChartSeriesGroup seriesGroup = new ChartSeriesGroup(chartDoc);
		seriesGroup.kind = 2;
		axisSet.addSeries(seriesGroup);
		initSeries(chartDoc, seriesGroup);
		Series pointSeries = (Series) seriesGroup.trendline.clone();
		pointSeries.fill.pattern = 6;

		// HIGH LOW lines on the last series
		int i = chartDoc.ranges.entries.size() - 1;
		pointSeries.seriesInfo = chartDoc.getEntry(i).plotInfo.seriesInfo;
		chartDoc.getEntry(i).plotInfo = pointSeries;

		// hasLegend is false, so a non-negative index goes through addSeries, and -1 replaces
		// group 0's series.
		attachSeries(chartDoc, axisSet, index, false, chartType);
	}

	private static void addCandleSeries(ChartDocument chartDoc, int index, byte chartType)
			throws CannotCompoundOfChartException {
		// This mirrors addHiLoSeries, with code 49 for createSeries, but replaces no plot's
		// plotInfo. Instead two error bar pairs with value 100 and auto area and label are stored
		// in xAxis (high) and yAxis (low).
		AxisSet axisSet = createSeries(chartDoc, (byte) 49);
		ChartSeriesGroup seriesGroup = new ChartSeriesGroup(chartDoc);
		seriesGroup.kind = 2;
		axisSet.addSeries(seriesGroup);

		initSeries(chartDoc, seriesGroup);

		ErrorBarPair errorPairHigh = new ErrorBarPair(chartDoc);
		ErrorBarPair errorPairLow = new ErrorBarPair(chartDoc);

		errorPairHigh.errorBar.value = 100;
		errorPairHigh.areaFormat.auto = true;
		errorPairHigh.label.auto = true;
		errorPairLow.errorBar.value = 100;
		errorPairLow.areaFormat.auto = true;
		errorPairLow.label.auto = true;

		seriesGroup.xAxis = errorPairHigh;
		seriesGroup.yAxis = errorPairLow;
		attachSeries(chartDoc, axisSet, index, false, chartType); 
	}

	private static void setOrder(ChartSeriesGroup sg, int arraySize) {
		// Orders run from 1 to arraySize. Example: 5 plots give {1, 2, 3, 4, 5}.
		short[] orders = new short[arraySize];
		for (int i = 0; i < orders.length; i++) {
			orders[i] = (short) (i + 1);
		}

		CategoryValues order = new CategoryValues();
		order.setValues(orders);
		sg.seriesOrder = order;
	}

	private static void fixSeriesOrder(ChartDocument chartDoc) {
		// Plot 0 gets the last order and every other plot i gets i - 1. Example: with 4 plots the
		// orders are 3, 0, 1, 2.
		int cnt2 = chartDoc.ranges.entries.size();

		for (int i = 0; i < cnt2; i++) {
			ChartPlot entry = chartDoc.getEntry(i);
			entry.plotInfo.seriesInfo.plotOrder = (short) ((i == 0) ? cnt2 - 1 : i - 1);
		}
	}

	private static void initSeries(ChartDocument chartDoc, ChartSeriesGroup series) {
		// Shared by both stock group builders: a BarChartType, a line marker of type 1, and a
		// trendline with non-auto label pattern 5, non-auto fill pattern 0, default area, and
		// fresh error style and data cache.
		series.setChartType(new BarChartType());
		series.lineMarker = new ChartMarker((short) 1, new LabelFormat(false));

		Series valArraySeries = new Series(chartDoc);

		valArraySeries.label = new LabelFormat((short) 0);
		valArraySeries.areaFormat = AreaFormat.createDefault();
		valArraySeries.fill = new FillRecord();
		valArraySeries.errorStyle = new ErrorStyle();

		valArraySeries.dataCache = new DataCache();

		valArraySeries.label.auto = false;
		valArraySeries.label.pattern = 5;
		valArraySeries.fill.auto = false;
		valArraySeries.fill.pattern = 0;

		series.trendline = valArraySeries;
	}

	/**
	 * Creates the default view settings of a series group.
	 * 
	 * @param byPt
	 * @param hasLegend
	 * @return
	 */
	private static ChartAreaRecord createDefaultSettings(boolean byPt, boolean hasLegend) {
		// Fixed view values: rotation 20, elevation 15, distance 30, height and depth 100, gap
		// 150. byPt is written into flags through BitFlagUtil.set with (short) 1, and hasLegend
		// only drives clustering. Callers then override fields per code, such as elevation 30 for
		// area charts.
		ChartAreaRecord record = new ChartAreaRecord(); 
		record.rotation = 20;
		record.elevation = 15;
		record.distance = 30;
		record.height = 100;
		record.depth = 100;
		record.gap = 150;

		record.flags = BitFlagUtil.set(record.flags, (short) 1, byPt);
		record.setClustered(hasLegend);
		record.setAutoScaled(true);

		return record;
	}

	private static ChartGroup createEmptyRef(ChartDocument chartDoc) {
		// This third-slot group is built from (short) 2 and a default RefFormat, with no second
		// record.
		return new ChartGroup(chartDoc, (short) 2, new RefFormat()
				);
	}

	private static ChartGroup createSeriesRef(ChartDocument chartDoc) {
		// The first-slot group comes from a RefFormat built from (1, 1, 1, true, false, false) and
		// SeriesOptions(false). Column and tick branches set betweenTicks on its categoryRange.
		RefFormat reference = new RefFormat(
				(short) 1, (short) 1, (short) 1, true,
				false, false);
		SeriesOptions options = new SeriesOptions(false);
		return new ChartGroup(chartDoc, (short) 0, reference, options);
	}

	private static ChartGroup createValueRef(ChartDocument chartDoc) {
		// The value-slot group uses a DefaultAxisFormat and a ChartFormat of type 1. Pie charts
		// reuse it for slot 1 while building their own slot 0.
		return new ChartGroup(chartDoc, (short) 1, new DefaultAxisFormat(),
				new ChartFormat((short) 1));
	}
}
