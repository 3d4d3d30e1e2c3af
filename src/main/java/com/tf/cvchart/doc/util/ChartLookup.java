package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * The charts that a document engine keeps by number (the word processor's chart shapes): the chart
 * model of each, stored when the chart is inserted or read and looked up by the shape's id.
 */
public final class ChartLookup {

	private static final Map<Integer, ChartDocument> charts = new HashMap<Integer, ChartDocument>();

	private ChartLookup() {
	}

	public static synchronized void put(int id, ChartDocument chart) {
		charts.put(Integer.valueOf(id), chart);
	}

	/** The chart stored under the id, or null. */
	public static synchronized ChartDocument findChart(int id) {
		return charts.get(Integer.valueOf(id));
	}

	/** The chart stored under the id as the data source of a chart shape, or null. */
	public static ChartDocument getDataSource(int id) {
		return findChart(id);
	}
}
