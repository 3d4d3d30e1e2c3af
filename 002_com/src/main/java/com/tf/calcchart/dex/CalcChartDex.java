package com.tf.calcchart.dex;

public class CalcChartDex {
}
