/*
 * Keeps the whole model of one chart: the axis-set groups in series, the plots, trendlines, labels
 * and overlays inside the ChartModel ranges, and the style, option and axis records. The add, get
 * and clear accessors mostly delegate to ranges, and addItem routes each plot into one of three
 * lists by its fields. getNumbers, getXValues, getSizeValues and the string getters check the
 * number cache first, then evaluate a formula through formulaEvaluator, and fall back to the cache
 * only on error code 4. clone and copyTo rebuild every part with copy(doc), so the copies point at
 * the target document.
 */
package com.tf.cvchart.doc;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.ChartFormatRecord;
import com.tf.cvchart.doc.rec.ChartOptionsRecord;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ItemNameResources;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.NamedData;

import java.util.ArrayList;

public class ChartDocument extends ChartDocBase {
	/**
	 * Holds AxisSet objects that getGroup casts back; findGroup and findFirstRangeSeries walk it
	 * in list order.
	 */
	public ArrayList series;
	/**
	 * ChartModel that owns the groups, seriesList and lineList plot lists, plus pointList, entries
	 * and extras; most accessors below only delegate to it.
	 */
	public ChartModel ranges;
	public ChartModel2 dataLabels;

	public FormulaEvaluator formulaEvaluator;
	public SheetRef sheetRef;

	public ShapeContext drawingHost;
	public DrawingMLFormatContext drawingContext;

	/**
	 * Starts at 0 and is carried over unchanged by clone and copyTo.
	 */
	public byte state;

	public ChartFormatRecord chartStyle;
	public ChartOptionsRecord chartOptions;
	public ChartAxisSet mainAxes;
	public ChartAxisSet primaryData;
	public boolean autoUpdate;

	public SeriesFormat dataTable;

	public ChartLegend plotArea;
	/**
	 * May be null; usesNumberCache then answers false, so the cache path is skipped entirely.
	 */
	public NumberCache numberCache;

	public ChartDocument(ShapeContext host) {

		state = 0;

		series = new ArrayList(2);

		ranges = new ChartModel();

		dataLabels = new ChartModel2(this);

		chartStyle = new ChartFormatRecord();
		chartOptions = new ChartOptionsRecord();

		mainAxes = new ChartAxisSet(this);

		// The main axis set gets its own AxisIndexRecord and position id 2 before the document is
		// used.
		mainAxes.axisInfo.dataInfo = new AxisIndexRecord();
		mainAxes.position.id = 2;

		drawingHost = host;

		autoUpdate = true;
	}

	public final void addGroup(AxisSet group) {

		series.add(group);
	}

	/**
	 * Returns the first match, asking each AxisSet in list order; null when no set knows the id.
	 */
	public final ChartSeriesGroup findGroup(short id) {

		AxisSet axisSeries;

		for (int i = 0; i < series.size(); i++) {

			axisSeries = getGroup(i);

			ChartSeriesGroup group = axisSeries.find(id);

			if (group != null)
				return group;
		}

		return null;
	}

	public final AxisSet getGroup(int index) {

		return (AxisSet) series.get(index);
	}

	/* base on the actual item type, sort it into an entry list */
	public final void addItem(ChartPlot plot) {

		// titleInfo is checked before textInfo, so a plot carrying both goes to lineList; a plot
		// with neither becomes a primary item in groups.
		ChartModel ranges = this.ranges;
		if (plot.titleInfo != null)
			ranges.lineList.add(plot);
		else if (plot.textInfo != null)
			ranges.seriesList.add(plot);
		else
			ranges.groups.add(plot);
	}

	public final ChartPlot getEntry(int index) {
		return ranges.getGroup(index);
	}

	public final void setPrimaryItems(ArrayList items) {
		
		// Stores the given list itself, so later changes to it show up in the document and the
		// reverse.
		ranges.groups = items;
	}

	public final void addPrimaryItem(ChartPlot plot) {
		
		ranges.removeGroup(plot);
	}
	/* Clear primary item list. */
	public final void clearPrimaryItems() {
		
		ranges.groups.clear();
	}

	/**
	 * The secondary items are ranges.seriesList; the tertiary items below are ranges.lineList.
	 */
	public final ChartPlot getSecondaryItem(int index) {

		return (ChartPlot) ranges.seriesList.get(index);
	}

	public final ArrayList getPrimaryRange(int index) {

		return ranges.getSeriesAt(index);
	}

	public final void clearSecondaryItems() {

		ranges.seriesList.clear();
	}

	public final ChartPlot getTertiaryItem(int index) {

		return (ChartPlot) ranges.lineList.get(index);
	}

	public final ArrayList getSecondaryRange(int index) {

		return ranges.getLinesAt(index);
	}

	public final void clearTertiaryItems() {

		ranges.lineList.clear();
	}

	public final void addLabel(ChartLabel item) {

		ranges.putEntry(item);
	}

	public final ChartLabel getLabel(int index) {

		return ranges.getEntry(index);
	}

	public final ChartLabel getLabelAt(int group, int index) {

		return ranges.findEntry(group, index);
	}

	public final void removeLabel(ChartLabel item) {

		ranges.entries.remove(item);
	}

	/**
	 * Empties only the lists filled by addTrendline (pointList) and addLabel (entries).
	 */
	public final void clearExtraRanges() {

		ranges.pointList.clear();
		ranges.entries.clear();
	}

	public final void addTrendline(SeriesFormat item) {

		ranges.putPoint(item);
	}

	public final SeriesFormat getTrendline(int index) {

		return ranges.getPoint(index);
	}

	public final SeriesFormat getDataItem(int id) {

		return ranges.findPoint(id);
	}

	public final ArrayList getCategoryRange(int index) {
		return ranges.getPointsAt(index);
	}

	public final SeriesFormat getSeriesItem(int groupIndex, int seriesIndex) {
		return ranges.findPointAt(groupIndex, seriesIndex);
	}

	public final void removeDataItem(SeriesFormat item) {

		ranges.pointList.remove(item);
	}

	public final int getPrimaryCount() {

		return ranges.groups.size();
	}

	public final int getItemCount() {

		return ranges.size();
	}

	public final void addOverlay(SeriesFormat item) {

		ranges.extras.add(item);
	}

	public final SeriesFormat getOverlay(int index) {

		return (SeriesFormat) ranges.extras.get(index);
	}

	public final ArrayList getOverlays() {

		return ranges.extras;
	}

	/*
	 * find the plot among the secondary items; the returned index (-1 if not
	 * found) is added by the count of primary items
	 */
	public final int indexOfItem(ChartPlot plot) {
		ChartModel ranges = this.ranges;
		ChartPlot series;
		int index = -1;
		for (int i = 0, cnt = ranges.seriesList.size(); i < cnt; i++) {
			series = (ChartPlot) ranges.seriesList.get(i);
			if (plot.equals(series)) {
				index = i;
				break;
			}
		}
		// A found position is shifted past the primary items: with 3 items in groups and a match
		// at seriesList index 1, the result is 4.
		index += ranges.groups.size();
		return index;
	}

	/**
	 * Scans group 0's series by index before moving to group 1, and returns the first non-null
	 * series that has a range.
	 */
	public final ChartSeriesGroup findFirstRangeSeries() {

		ChartSeriesGroup group;
		int groupid = 0;
		int ptid = 0;

		final int groupCount = series.size();

		for (; groupid < groupCount; groupid++) {

			final int pointCount = getGroup(groupid).seriesGroups.size();

			for (ptid = 0; ptid < pointCount; ptid++) {

				group = getGroup(groupid).getSeries(ptid);

				if (group != null && group.range != null) {

					return group;
				}
			}
		}

		return null;
	}

	public final ChartSeriesFormat getFirstRange() {

		ChartSeriesGroup group;

		group = findFirstRangeSeries();
		if (group != null) {

			return group.range;
		}
		return null;
	}

	/**
	 * Null-safe, unlike usesNumberCache and usesFormulaRef, which read kind directly and need a
	 * non-null record.
	 */
	private static boolean hasFormula(DataFormatRecord valueRef) {

		return (valueRef != null && valueRef.formula != null);
	}

	public final boolean usesNumberCache(DataFormatRecord valueRef) {

		// Kind 1 means read from the cache, but only when a cache is attached.
		return valueRef.kind == 0x01 && numberCache != null;
	}

	public static boolean usesFormulaRef(DataFormatRecord valueRef) {

		// Kind 2 with a formula means evaluate it.
		return valueRef.kind == 0x02 && valueRef.formula != null;
	}

	/* evaluate the formula of the record to numbers */
	private Double[] evaluateNumbers(DataFormatRecord dataFormatRec) throws ReferenceFunctionException {
		return formulaEvaluator.evaluate(dataFormatRec.formula, false);
	}

	/* get all the numbers of the current chart data wired in a series group */
	public final Double[] getNumbers(int id, boolean fillNA) {

		DataFormatRecord valueRef = getEntry(id).valueRef;

		Double[] values;

		// A series with no formula and an id above 0 borrows entry 0's record; the cache lookup
		// below still uses the caller's id, so series 3 reads cache slot 3 under series 0's kind.
		if (valueRef.formula == null && id > 0) // if not fixed values
			valueRef = getEntry(0).valueRef;

		// Order of sources: the cache, then the record's formula, then an earlier series of the
		// same chart group.
		if (usesNumberCache(valueRef)) {

			values = numberCache.getNumbers(2, id);

		} else if (valueRef.formula != null) {

			try {
				values = formulaEvaluator.evaluate(valueRef.formula, fillNA);

			} catch (ReferenceFunctionException ex) {

				int errorCode = ex.err.getCode();

				// Only error code 4 falls back to the cached numbers; any other evaluation error
				// yields null.
				if (errorCode == 4) {

					values = numberCache.getNumbers(2, id);
				} else {
					values = null;
				}
			}

		} else { // check if there is an existing one with the same label

			int currentID = getEntry(id).seriesInfo.chartGroupIndex;
			ChartPlot current;

			values = null;

			// Looks only at entries before id. The first one in the same chart group with a
			// valueRef that evaluates wins; a failure is logged and the search continues.
			for (int i = 0; i < id; i++) {

				current = getEntry(i);

				if (currentID == current.seriesInfo.chartGroupIndex && current.valueRef != null) {
					try {
						values = formulaEvaluator.evaluate(current.valueRef.formula, fillNA);

						break;

					} catch (ReferenceFunctionException ex) {
						TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
					}
				}
			}
		}

		return values;
	}

	/**
	 * return the cached text or the auto generate text of a series group
	 * 
	 * @param doc -
	 *            the doc from which the chart retrieve text sources
	 */
	public final String[] getStrings(int group, boolean flat, SheetDocument doc) {

		return getStringsFromRecord(group, flat, getEntry(group).valueRef, doc);
	}

	private String[] getStringsFromRecord(int group, boolean flat, DataFormatRecord rec, SheetDocument doc) {
		String[] seriesText;
		// Computed once and passed to evaluateStrings so formula text can be read from an external
		// source.
		final boolean useExternal = ChartDataFactory.isExternal(doc, this);
		if (usesNumberCache(rec)) {

			seriesText = numberCache.getStrings(group);

		} else if (hasFormula(rec)) {

			try {
				seriesText = formulaEvaluator.evaluateStrings(rec.formula, useExternal);

			} catch (ReferenceFunctionException ex) {

				int errorCode = ex.err.getCode();

				if (errorCode == 4) {

					seriesText = numberCache.getStrings(group);
				} else {
					seriesText = null;
				}
			}

		} else {
			seriesText = null;
		}

		// When flat text is requested and no source gave any, labels "1".."n" are generated, n
		// being the longest series: a longest series of 3 points gives {"1","2","3"}.
		if (flat && seriesText == null) {

			int count = getMaxPointCount();

			seriesText = new String[count];

			for (int i = 0; i < count; i++) {
				seriesText[i] = String.valueOf(i + 1);
			}
		}

		return seriesText;
	}

	public final String[] getLabelStrings(LabelRange labelRef, short formatID, boolean uses1904, SheetDocument doc) {

		DataFormatRecord rec = labelRef.ref.valueRef;
		String[] seriesText;

		if (usesNumberCache(rec) || hasFormula(rec)) {
			// flat is false here, so a failed lookup returns null rather than generated numbers.
			seriesText = getStringsFromRecord(labelRef.index, false, rec, doc);

		} else {

			NamedData fmt;
			int count;
			char[] chars;

			count = labelRef.ref.chartArea.valueCount;
			seriesText = new String[count];

			for (int i = 0; i < count; i++) {

				// Each label is the 1-based position, formatted with the sheet's default
				// formatter; a null result becomes "".
				double value = i + 1;
				// A formatID beyond the last format falls back to format 0: with 5 formats, id 7
				// uses index 0.
				fmt = (NamedData) doc.formatSet.get(doc.formatSet.count() - 1 < formatID ? 0 : formatID);

				chars = doc.defaultFormat.formatValue(fmt.data, value, uses1904);
				seriesText[i] = (chars == null ? "" : new String(chars));
			}
		}
		return seriesText;
	}

	/**
	 * return the x values of a series group if any
	 */
	public final Double[] getXValues(int id) {

		Double[] values;
		DataFormatRecord nameRef = getEntry(id).nameRef;

		// X values come from the entry's nameRef and use cache slot 1, where getNumbers uses 2 and
		// getSizeValues uses 3.
		if (usesNumberCache(nameRef)) {

			values = numberCache.getNumbers(1, id);

		} else if (usesFormulaRef(nameRef)) {

			try {
				values = evaluateNumbers(nameRef);

			} catch (ReferenceFunctionException ex) {

				int errorCode = ex.err.getCode();

				if (errorCode == 4) {

					values = numberCache.getNumbers(1, id);

				} else {

					values = null;
				}
			}

		} else {

			values = null;
		}
		return values;
	}

	/* return the series name of a series group */
	public final String getSeriesName(SheetDocument doc, int id, boolean dataLabel) {

		String text = "";
		ChartPlot group = getEntry(id);

		// The series name is read from categoryRef, not nameRef.
		DataFormatRecord nameRef = group == null ? null : group.categoryRef;

		if (hasFormula(nameRef)) {
			final boolean useExternal = ChartDataFactory.isExternal(doc, this);
			String[] names = null;

			try {
				names = formulaEvaluator.evaluateStrings(nameRef.formula, useExternal);
			} catch (ReferenceFunctionException ex) {
				TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
			}

			if (names != null) {
				// A single null or empty name leaves text as ""; otherwise each name is followed
				// by a space, so {"A","B"} gives "A B ".
				if ((names.length != 1) || (names[0] != null && !names[0].equals(""))) {
					text = "";
					for (int i = 0; i < names.length; i++) {
						text = text + names[i] + " ";
					}
				}
			}

		} else if (group != null && group.axes != null) {

			// Without a formula, fixed axis text is used if the entry has an axes object.
			text = group.axes.text;

		} else if (dataLabel) {

			group = getEntry(id);

			if (group == null) {

				text = ItemNameResources.commonItemNames[2] + id;
			} else {

				// A generated name takes the prefix at commonItemNames[2] plus getMax() + 1; only
				// a missing entry uses the raw id.
				text = ItemNameResources.commonItemNames[2] + (group.getMax() + 1);
				// return the order in one single group
			}
		} else {
			// null is returned only when there is no formula, no axes text and no data-label
			// request; a failed formula leaves "".
			text = null;
		}

		return text;
	}

	/**
	 * return the sizes values of a series group if any
	 */
	public final Double[] getSizeValues(int id) {

		Double[] values;
		// Size values come from extraRef and cache slot 3, following the same cache, formula,
		// code-4 order as getXValues.
		DataFormatRecord extraRef = getEntry(id).extraRef;

		if (usesNumberCache(extraRef)) {

			values = numberCache.getNumbers(3, id);

		} else if (usesFormulaRef(extraRef)) {

			try {
				values = evaluateNumbers(extraRef);

			} catch (ReferenceFunctionException ex) {

				int c = ex.err.getCode();

				if (c == 4) {

					values = numberCache.getNumbers(3, id);

				} else {

					values = null;
				}
			}

		} else {

			values = null;
		}
		return values;
	}

	/**
	 * get the maximum number of points of every series groups
	 */
	public final int getMaxPointCount() {

		// Counts only the primary items: value counts 4, 7 and 5 give 7, and no items give 0.
		int count = getPrimaryCount();
		int max = 0;

		for (int i = 0, dif; i < count; i++) {

			dif = getEntry(i).chartArea.valueCount;

			if (max < dif)

				max = dif;

		}

		return max;
	}

	/**
	 * gets the drawing format context, preferring the assigned one over the
	 * format context of the ShapeContext
	 */
	public final DrawingMLFormatContext getEffectiveDrawing() {

		DrawingMLFormatContext dmc;

		if (drawingContext != null)
			dmc = drawingContext;
		else if (drawingHost != null)
			dmc = drawingHost.getImFormat();
		else
			dmc = null;

		return dmc;
	}

	/**
	 * clone starts from this, so an override decides the runtime class of the copy.
	 */
	public ChartDocument createInstance() {

		return new ChartDocument(drawingHost);
	}

	@Override
	public Object clone() {

		// The evaluator, sheet reference and drawing host and context are shared by reference;
		// everything else is rebuilt with copy(doc) so it points at the new document.
		ChartDocument doc = createInstance();

		doc.formulaEvaluator = this.formulaEvaluator;
		doc.sheetRef = this.sheetRef;

		doc.dataLabels = (ChartModel2) this.dataLabels.copy(doc);

		for (int i = 0; i < ranges.groups.size(); i++) {

			// Copies go back through addItem, which re-sorts each plot into a list by its
			// titleInfo and textInfo.
			doc.addItem((ChartPlot) ((ChartPlot) ranges.groups.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.seriesList.size(); i++) {

			doc.addItem((ChartPlot) ((ChartPlot) ranges.seriesList.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.lineList.size(); i++) {

			doc.addItem((ChartPlot) ((ChartPlot) ranges.lineList.get(i))
					.copy(doc));
		}

		doc.chartStyle = (ChartFormatRecord) this.chartStyle.clone();
		if (mainAxes != null)
			doc.mainAxes = (ChartAxisSet) this.mainAxes.copy(doc);
		if (primaryData != null)
			doc.primaryData = (ChartAxisSet) this.primaryData.copy(doc);

		doc.chartOptions = (ChartOptionsRecord) this.chartOptions.clone();

		for (int i = 0; i < series.size(); i++) {

			doc.addGroup((AxisSet) ((AxisSet) series.get(i)).copy(doc));
		}

		if (dataTable != null) {

			doc.dataTable = (SeriesFormat) this.dataTable.copy(doc);
		}

		if (plotArea != null) {

			doc.plotArea = (ChartLegend) this.plotArea.copy(doc);
		}

		// Trendlines and labels go through addTrendline and addLabel, so ChartModel files them as
		// it does for new ones.
		for (int i = 0; i < ranges.pointList.size(); i++) {

			doc.addTrendline((SeriesFormat) ((SeriesFormat) ranges.pointList.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.entries.size(); i++) {

			doc.addLabel((ChartLabel) ((ChartLabel) ranges.entries.get(i))
					.copy(doc));
		}

		if (numberCache != null) {
			doc.numberCache = (NumberCache) numberCache.clone();
		}

		doc.drawingHost = drawingHost;
		doc.drawingContext = drawingContext;

		doc.state = state;

		return doc;
	}

	public void copyTo(ChartDocument doc) {
		// The target's plot, trendline and label lists are emptied first so the copies replace its
		// content instead of being appended.
		doc.clearExtraRanges();
		doc.clearPrimaryItems();
		doc.clearTertiaryItems();
		doc.clearSecondaryItems();

		doc.formulaEvaluator = formulaEvaluator;
		doc.sheetRef = sheetRef;

		doc.dataLabels = (ChartModel2) dataLabels.copy(doc);

		for (int i = 0; i < ranges.groups.size(); i++) {

			doc.addItem((ChartPlot) ((ChartPlot) ranges.groups.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.seriesList.size(); i++) {

			doc.addItem((ChartPlot) ((ChartPlot) ranges.seriesList.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.lineList.size(); i++) {

			doc.addItem((ChartPlot) ((ChartPlot) ranges.lineList.get(i))
					.copy(doc));
		}

		doc.chartStyle = (ChartFormatRecord) chartStyle.clone();
		// Unlike clone, optional parts absent here are set to null on the target, so no stale part
		// of the target survives.
		if (mainAxes != null)
			doc.mainAxes = (ChartAxisSet) mainAxes.copy(doc);
		else
			doc.mainAxes = null;
		if (primaryData != null)
			doc.primaryData = (ChartAxisSet) primaryData.copy(doc);
		else
			doc.primaryData = null;

		doc.chartOptions = (ChartOptionsRecord) chartOptions.clone();

		// The target's axis-set groups are dropped before the copies are added.
		doc.series.clear();

		for (int i = 0; i < series.size(); i++) {

			doc.addGroup((AxisSet) ((AxisSet) series.get(i)).copy(doc));
		}

		if (dataTable != null) {

			doc.dataTable = (SeriesFormat) dataTable.copy(doc);
		} else
			doc.dataTable = null;

		if (plotArea != null) {

			doc.plotArea = (ChartLegend) plotArea.copy(doc);
		} else
			doc.plotArea = null;

		for (int i = 0; i < ranges.pointList.size(); i++) {

			doc.addTrendline((SeriesFormat) ((SeriesFormat) ranges.pointList.get(i))
					.copy(doc));
		}

		for (int i = 0; i < ranges.entries.size(); i++) {

			doc.addLabel((ChartLabel) ((ChartLabel) ranges.entries.get(i))
					.copy(doc));
		}

		if (numberCache != null) {
			doc.numberCache = (NumberCache) numberCache.clone();
		} else
			doc.numberCache = null;

		doc.drawingHost = drawingHost;
		doc.drawingContext = drawingContext;

		doc.state = state;
	}

}
