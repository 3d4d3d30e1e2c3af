/*
 * Drives xlsx export through a Calc-specific exporter that receives the VBA filter, and reports
 * that exporter's progress range and value once it exists.
 */
package com.tf.calc.filter.xlsx;

import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.calc.filter.xlsx.write.CalcXlsxExporter;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.seltatec.io.DocumentSession;

public class CalcXlsxWriter extends XlsxWriter implements IProgressCheckable {

	private IVBAFilter vbaFilter;

	public CalcXlsxWriter(DocumentSession session) {
		super(session);
	}

	/**
	 * set the VBAFilter.
	 */
	public void setVBAFilter(IVBAFilter vbaFilter) {
		this.vbaFilter = vbaFilter;
	}

	/**
	 * doFilter calls this, so setVBAFilter must run before doFilter; the filter reaches the
	 * exporter before doExport runs.
	 */
	protected void doExportXlsx() {
		mainExporter = new CalcXlsxExporter(book);
		((CalcXlsxExporter) mainExporter).setVBAFilter(vbaFilter);
		mainExporter.doExport();
	}

	/**
	 * Before export starts, mainExporter is null, so the range defaults to 0 to 100 with a value
	 * of 0.
	 */
	public int getProgressMax() {
		return mainExporter != null ? ((CalcXlsxExporter) mainExporter).getProgressMax() : 100;
	}

	public int getProgressMin() {
		return mainExporter != null ? ((CalcXlsxExporter) mainExporter).getProgressMin() : 0;
	}

	public int getProgressValue() {
		return mainExporter != null ? ((CalcXlsxExporter) mainExporter).getProgressValue() : 0;
	}
}
