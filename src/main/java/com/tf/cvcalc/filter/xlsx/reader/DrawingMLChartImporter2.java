/*
 * Parses a chart part with a namespace-aware DOM parser instead of the SAX tag actions of
 * XMLPartImporter, whose hooks here do nothing. doImport creates a CVSheetDataSource over the
 * embedding sheet and hands the c:chart element to readChart. readChart walks c:plotArea once:
 * each chart-type element becomes a ChartSeriesGroup on a single AxisSet and has its ser children
 * read into ChartPlot items, and each axis element fills a slot of that set. The legend and title
 * are read after the plot area. If an exception is thrown, chartDoc is reset to null, so
 * getChartDoc reports the failure to the caller.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.FormulaEvaluator;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisFormatRecord;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.DataCache;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.FontRecord;
import com.tf.cvchart.doc.rec.IndexPairRecord;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.ShapeFormat;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRecord;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a chart part (c:chartSpace) into the chart of a sheet: its chart groups (bar, line, pie,
 * area, scatter, radar) with their series, whose name, categories and values refer to cells
 * through formulas, the category and value axes, the legend and the title.
 */
public class DrawingMLChartImporter2 extends XMLPartImporter {

	/**
	 * readChart skips plotArea children outside this namespace, but child() matches local names
	 * only, so other lookups ignore namespaces.
	 */
	private static final String NS_C = "http://schemas.openxmlformats.org/drawingml/2006/chart";
	/**
	 * richText collects the a:t runs of this namespace.
	 */
	private static final String NS_A = "http://schemas.openxmlformats.org/drawingml/2006/main";

	private final CVDocument doc;
	private final Sheet embSheet;
	/**
	 * Stays null until doImport finds a c:chart element, and is nulled again if the import throws.
	 */
	private CVSheetDataSource chartDoc;

	public DrawingMLChartImporter2(CVDocument doc, CachedZipFile archive, String target, Sheet embSheet,
			DocumentSession session) throws PartNotFoundException {
		// No parent importer is passed; the chart is read on its own from the archive.
		super(null, archive, target, session);
		this.doc = doc;
		this.embSheet = embSheet;
	}

	/** The chart read by doImport, or null before it or when the part could not be read. */
	public ChartDocument getChartDoc() {
		return chartDoc;
	}

	@Override
	public boolean doImport() {
		try {
			InputStream in = getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness getLocalName returns null, and every local-name
			// comparison in this class would fail.
			factory.setNamespaceAware(true);
			Element chartSpace = factory.newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			Element chart = child(chartSpace, "chart");
			// A chartSpace without c:chart returns false and leaves chartDoc null.
			if (chart == null) {
				return false;
			}
			chartDoc = new CVSheetDataSource(embSheet);
			chartDoc.formulaEvaluator = new FormulaEvaluator((SheetDocument) doc);
			// readChart creates exactly one AxisSet, which holds every chart group.
			chartDoc.chartOptions.axisSetCount = 1;
			readChart(chart);
			return true;
		} catch (Exception e) {
			// Bad numbers such as a non-numeric gapWidth raise NumberFormatException and end up
			// here.
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			chartDoc = null;
			return false;
		}
	}

	private void readChart(Element chart) {
		AxisSet axes = new AxisSet(chartDoc);
		chartDoc.addGroup(axes);
		Element plotArea = child(chart, "plotArea");
		// Counts only recognised chart-type elements. For barChart, catAx, lineChart the groups
		// get indexes 0 and 1; this index is both the drawing order and the chartGroupIndex of
		// their series.
		short groupIndex = 0;
		for (Node n = plotArea == null ? null : plotArea.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !NS_C.equals(n.getNamespaceURI())) {
				continue;
			}
			Element e = (Element) n;
			String name = e.getLocalName();
			ChartTypeRecord type = createType(e, name);
			if (type != null) {
				ChartSeriesGroup group = new ChartSeriesGroup(chartDoc);
				group.properties = new FontRecord();
				group.properties.drawingOrder = groupIndex;
				// Only the literal "1" sets flag bit 0x1; "true" or a missing element leaves it
				// clear.
				if ("1".equals(val(child(e, "varyColors")))) {
					group.properties.flags |= 0x1;
				}
				group.setChartType(type);
				axes.addSeries(group);
				// The scatter flag makes readSeries read xVal/yVal instead of cat/val.
				readSeries(e, groupIndex, type instanceof ScatterChartRecord);
				groupIndex++;
			} else if (name.equals("catAx") || name.equals("dateAx")) {
				// Category and date axes always go to slot 0 with type 0, and a later one replaces
				// an earlier one. A value axis goes to slot 0 only while slot 0 is empty and slot
				// 1 is filled; otherwise it goes to slot 1.
				axes.setGroup((byte) 0, createAxis(e, (short) 0));
			} else if (name.equals("valAx")) {
				// the first value axis of a scatter chart is its x axis
				axes.setGroup(axes.getGroup((byte) 0) == null && axes.getGroup((byte) 1) != null ? (byte) 0 : (byte) 1,
						createAxis(e, (short) 1));
			}
		}
		Element legend = child(chart, "legend");
		// A legend is kept only when at least one chart group was read, and its record hangs on
		// the first series group.
		if (legend != null && axes.seriesGroups.size() > 0) {
			ChartSeriesFormat range = new ChartSeriesFormat(chartDoc);
			range.legendRecord = new DataCache();
			// A missing legendPos gives null, which legendType maps to 3 (right).
			range.legendRecord.type = legendType(val(child(legend, "legendPos")));
			axes.getSeriesGroup(0).range = range;
		}
		Element title = child(chart, "title");
		if (title != null) {
			SeriesFormat text = new SeriesFormat(chartDoc, new AxisFormatRecord());
			// The title is stored as the chart's dataTable entry, holding the joined text of all
			// its runs.
			text.formatRef = new TitleRecord(richText(title));
			text.indexPair = new IndexPairRecord();
			text.indexPair.groupIndex = 1;
			chartDoc.dataTable = text;
		} else if ("1".equals(val(child(chart, "autoTitleDeleted")))) {
			SeriesFormat text = new SeriesFormat(chartDoc, new AxisFormatRecord());
			text.label.deleted = true;
			chartDoc.dataTable = text;
		}
	}

	private static ChartTypeRecord createType(Element e, String name) {
		String grouping = val(child(e, "grouping"));
		// Both "stacked" and "percentStacked" set stacked, and only the latter sets percent;
		// "standard", "clustered" or no grouping leave both false.
		boolean stacked = "stacked".equals(grouping) || "percentStacked".equals(grouping);
		boolean percent = "percentStacked".equals(grouping);
		if (name.equals("barChart") || name.equals("bar3DChart")) {
			BarChartRecord bar = new BarChartRecord();
			// barDir "bar" is horizontal; "col" or a missing barDir is vertical.
			bar.setHorizontal("bar".equals(val(child(e, "barDir"))));
			bar.setStacked(stacked);
			bar.setPercent(percent);
			String gap = val(child(e, "gapWidth"));
			// A missing gapWidth defaults to 150.
			bar.gap = gap != null ? Short.parseShort(gap) : 150;
			String overlap = val(child(e, "overlap"));
			// the file's overlap is the negative of the record's
			bar.overlap = overlap != null ? (short) -Short.parseShort(overlap) : 0;
			return bar;
		} else if (name.equals("lineChart") || name.equals("line3DChart")) {
			LineChartRecord line = new LineChartRecord();
			line.setStacked(stacked);
			line.setPercent(percent);
			return line;
		} else if (name.equals("areaChart") || name.equals("area3DChart")) {
			AreaChartRecord area = new AreaChartRecord();
			area.setStacked(stacked);
			area.setPercent(percent);
			return area;
		} else if (name.equals("pieChart") || name.equals("pie3DChart") || name.equals("doughnutChart")) {
			PieChartRecord pie = new PieChartRecord();
			String angle = val(child(e, "firstSliceAng"));
			pie.firstSliceAngle = angle != null ? Short.parseShort(angle) : 0;
			String hole = val(child(e, "holeSize"));
			// The hole size is kept only for doughnutChart, defaulting to 50; pieChart and
			// pie3DChart get 0.
			pie.donutHoleSize = name.equals("doughnutChart") ? (hole != null ? Short.parseShort(hole) : 50) : 0;
			return pie;
		} else if (name.equals("scatterChart") || name.equals("bubbleChart")) {
			ScatterChartRecord scatter = new ScatterChartRecord();
			// Bubble charts are read as scatter charts with the bubbles flag set.
			scatter.bubbles = name.equals("bubbleChart");
			return scatter;
		} else if (name.equals("radarChart")) {
			RadarChartRecord radar = new RadarChartRecord();
			radar.setAxisLabels(true);
			return radar;
		}
		// Other elements give null, and readChart then checks them for axis names.
		return null;
	}

	/** The series of a chart group: their name, categories (or x values) and values. */
	private void readSeries(Element group, short groupIndex, boolean scatter) {
		for (Node n = group.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Any child whose local name is ser counts, whatever its namespace.
			if (!(n instanceof Element) || !"ser".equals(n.getLocalName())) {
				continue;
			}
			Element ser = (Element) n;
			ChartPlot plot = new ChartPlot(chartDoc);
			plot.seriesInfo.chartGroupIndex = groupIndex;
			Series format = new Series(chartDoc);
			// the whole series is point 0xFFFF
			format.record.index = -1;
			String idx = val(child(ser, "idx"));
			String order = val(child(ser, "order"));
			// With idx="2" and no order, both max and min become 2. A missing idx falls back to
			// the current size of chartDoc.ranges.groups.
			format.record.max = idx != null ? Short.parseShort(idx) : (short) chartDoc.ranges.groups.size();
			format.record.min = order != null ? Short.parseShort(order) : format.record.max;
			plot.plotInfo = format;
			plot.addSeries(format);

			Element tx = child(ser, "tx");
			if (tx != null) {
				// A tx holding a reference formula makes the series name a parsed formula;
				// otherwise the literal v text becomes a TitleRecord.
				String ref = refFormula(tx);
				if (ref != null) {
					plot.categoryRef.formula = parse(ref);
				} else {
					plot.axes = new TitleRecord(text(child(tx, "v")));
				}
			}
			Element cat = child(ser, scatter ? "xVal" : "cat");
			// The categories (or x values) link into valueRef, and the values into nameRef, as
			// these fields are used here.
			int categories = readRef(cat, plot.valueRef);
			// The type is 3 only when the category source has a strRef child; a numRef, a literal
			// or no source gives 1.
			plot.chartArea.categoryType = (short) (cat != null && child(cat, "strRef") != null ? 3 : 1);
			plot.chartArea.categoryCount = (short) categories;
			// Values are always type 1, and their count comes from the cache's ptCount.
			int values = readRef(child(ser, scatter ? "yVal" : "val"), plot.nameRef);
			plot.chartArea.valueType = 1;
			plot.chartArea.valueCount = (short) values;
			chartDoc.addItem(plot);
		}
	}

	/** Sets the link's formula from the data source's reference; gives its point count. */
	private int readRef(Element source, DataFormatRecord link) {
		// A missing source leaves the link untouched and counts 0 points.
		if (source == null) {
			return 0;
		}
		String ref = refFormula(source);
		if (ref != null) {
			link.formula = parse(ref);
			// kind is set only when a reference formula exists; a literal-only source keeps the
			// link's formula unchanged.
			link.kind = 2;
		}
		Element cache = null;
		// For each element child in turn, a local name starting with "str" looks for strCache and
		// any other name looks for numCache (for example numRef/numCache). The search stops at the
		// first child that has one.
		for (Node n = source.getFirstChild(); n != null && cache == null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				cache = child((Element) n, ((Element) n).getLocalName().startsWith("str") ? "strCache" : "numCache");
			}
		}
		String count = cache != null ? val(child(cache, "ptCount")) : null;
		// For example, ptCount val="12" gives 12; no cache or no ptCount gives 0.
		return count != null ? Integer.parseInt(count) : 0;
	}

	private static String refFormula(Element source) {
		// Only the first child whose local name ends in "Ref" is used. A missing or empty f reads
		// as "" through text() and yields null.
		for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getLocalName().endsWith("Ref")) {
				String f = text(child((Element) n, "f"));
				return f.length() > 0 ? f : null;
			}
		}
		return null;
	}

	/**
	 * The "=" is prepended because the parser expects formula text; the formula is parsed against
	 * the embedding sheet's index.
	 */
	private byte[] parse(String ref) {
		// read as a name's formula, so that a range stays a reference
		return doc.getFormulaParser().getParser().parse("=" + ref, embSheet.getSheetIndex(), 0, 0, 0, false, (byte) 105);
	}

	private ChartGroup createAxis(Element e, short type) {
		// type is 0 for category or date axes and 1 for value axes, as readChart passes it.
		ChartGroup axis = new ChartGroup(chartDoc, type, new RefFormat(), new SeriesOptions());
		axis.legend = new AxisScale();
		Element scaling = child(e, "scaling");
		if (scaling != null) {
			String max = val(child(scaling, "max"));
			String min = val(child(scaling, "min"));
			// A given max or min turns off automatic scaling for that bound only; missing bounds
			// keep the AxisScale defaults.
			if (max != null) {
				axis.legend.maximum = Double.parseDouble(max);
				axis.legend.autoMaximum = false;
			}
			if (min != null) {
				axis.legend.minimum = Double.parseDouble(min);
				axis.legend.autoMinimum = false;
			}
			// "maxMin" reverses both the scale and the position record; "minMax" or no orientation
			// leaves both unreversed.
			boolean reversed = "maxMin".equals(val(child(scaling, "orientation")));
			axis.legend.reversed = reversed;
			axis.position.reversed = reversed;
		}
		// Only the presence of majorGridlines matters; minor gridlines are not read.
		if (child(e, "majorGridlines") != null) {
			axis.seriesFormat.setEnabled(true);
		}
		axis.scale = new ShapeFormat();
		// Missing tick marks default to outside (2) for major and none (0) for minor.
		axis.scale.majorType = tickMark(val(child(e, "majorTickMark")), (byte) 2);
		axis.scale.minorType = tickMark(val(child(e, "minorTickMark")), (byte) 0);
		String labels = val(child(e, "tickLblPos"));
		// none maps to 0, low to 1, high to 2; "nextTo", a missing value or any other value maps
		// to 3.
		axis.scale.labelPosition = (byte) ("none".equals(labels) ? 0 : "low".equals(labels) ? 1 : "high".equals(labels) ? 2 : 3);
		return axis;
	}

	/** The tick mark code of the Tick record (0 none, 1 inside, 2 outside, 3 crossing). */
	private static byte tickMark(String mark, byte missing) {
		if (mark == null) {
			return missing;
		}
		// An unrecognised value maps to 0, the same as "none".
		return (byte) ("in".equals(mark) ? 1 : "out".equals(mark) ? 2 : "cross".equals(mark) ? 3 : 0);
	}

	/** The legend position code of the Legend record (0 bottom, 1 corner, 2 top, 3 right, 4 left). */
	private static byte legendType(String pos) {
		// "r", a missing position and any unknown value all fall through to 3.
		if ("b".equals(pos)) {
			return 0;
		} else if ("tr".equals(pos)) {
			return 1;
		} else if ("t".equals(pos)) {
			return 2;
		} else if ("l".equals(pos)) {
			return 4;
		}
		return 3;
	}

	/** The text of the runs of a title's rich text. */
	private static String richText(Element title) {
		StringBuilder sb = new StringBuilder();
		// The search covers all depths in document order, so runs "Q" and "1" from separate
		// paragraphs join as "Q1" with no separator.
		org.w3c.dom.NodeList runs = title.getElementsByTagNameNS(NS_A, "t");
		for (int i = 0; i < runs.getLength(); i++) {
			sb.append(runs.item(i).getTextContent());
		}
		return sb.toString();
	}

	private static Element child(Element parent, String localName) {
		// Returning null for a null parent lets lookups chain, as in val(child(child(...))).
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children are matched, by local name in any namespace; the first match
			// wins.
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String val(Element e) {
		// A missing attribute gives null rather than the empty string that getAttribute returns.
		return e == null || !e.hasAttribute("val") ? null : e.getAttribute("val");
	}

	private static String text(Element e) {
		// A missing element reads as an empty string, which refFormula turns into null.
		return e == null ? "" : e.getTextContent();
	}

	@Override
	protected TagAction createTagAction(String name) {
		// Tag actions are never used, because doImport reads the part through DOM.
		return null;
	}

	@Override
	protected void initTagActions() {
	}
}
