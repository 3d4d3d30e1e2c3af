package com.tf.cvchart.view.util;

public class ChartViewUtils {
}
