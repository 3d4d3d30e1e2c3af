/*
 * Draws AWT Shape paths with an Android Paint until disposed.
 */
package com.tf.thinkdroid.common.dex.pdf.jproxy;

import android.graphics.Paint;

import java.awt.Shape;

public interface IPdfCanvas {
    public void drawPath(Shape path, Paint paint);
    public void dispose();
}
