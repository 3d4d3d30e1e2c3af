/*
 * Handles a chart's vary-colors element. On its start tag it reads the val attribute as a boolean
 * and stores it on the chart format of the axis group selected by the importer's current chart
 * order.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

class TagVaryColorsAction extends TagAction {
    private final DrawingMLChartImporter drawingMLChartImporter;

    TagVaryColorsAction(DrawingMLChartImporter drawingMLChartImporter) {
        this.drawingMLChartImporter = drawingMLChartImporter;
    }

    @Override
	public void start(String local, Attributes attrs) {
        boolean varyColor = XlsxReadUtil.isTrue(attrs.getValue("val"));
        drawingMLChartImporter.chartDoc.getAxisGroup(drawingMLChartImporter.axisInformation.chartOrder).chartFormat.setVaryColors(varyColor);
    }
}
