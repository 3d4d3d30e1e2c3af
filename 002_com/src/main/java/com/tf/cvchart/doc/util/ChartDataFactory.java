package com.tf.cvchart.doc.util;

public class ChartDataFactory {
}
