package com.tf.thinkdroid.calc.view;

/**
 * The bitmap layer a helper view draws into (HelperLayerView keeps one; it draws its lines
 * directly, so the layer holds nothing yet).
 */
public class CellBitmapCache {
}
