package com.tf.cvchart.doc;

public class ChartHostData {
}
