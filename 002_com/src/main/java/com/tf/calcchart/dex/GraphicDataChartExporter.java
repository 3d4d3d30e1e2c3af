package com.tf.calcchart.dex;

public class GraphicDataChartExporter {
}
