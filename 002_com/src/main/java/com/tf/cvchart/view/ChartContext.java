package com.tf.cvchart.view;

public class ChartContext {
}
