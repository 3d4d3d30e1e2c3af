package com.tf.cvchart;

public class ChartThemeContainer {
}
