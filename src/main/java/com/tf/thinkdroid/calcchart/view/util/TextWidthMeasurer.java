/*
 * Measures a string's width with a Paint in chunks whose length setPaint derives from that paint,
 * so setPaint must be called before measureText.
 */
package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Paint;

/**
 * 이 클래스의 인스턴스를 사용하면 Paint.measureText() API를 이용하여 글자 폭을 확인할 때 매번 발생하는
 * 작업의 양을 줄일 수 있다.
 */
public final class TextWidthMeasurer {
    private Paint paint;
    private int chunkSize;

    public final float measureText(String text) {
        float width = 0;
        int textLen = text.length();
        int maxChunkSize = this.chunkSize;

        Paint paint = this.paint;

        if (textLen < maxChunkSize) {
            width = paint.measureText(text);
        } else {
            // With 3000 characters and chunks of 1365, it measures 0 to 1365 and 1365 to 2730,
            // then the rest from 2730.
            int nChunks = textLen / maxChunkSize;
            int start = 0, end;
            for (int i = 0; i < nChunks; ++i) {
                end = start + maxChunkSize;
                width += paint.measureText(text, start, end);
                start = end;
            }
            width += paint.measureText(text, start, textLen);
        }

        return width;
    }

    public final void setPaint(Paint pt) {
        if (pt == null) {
            throw new NullPointerException("null parameter");
        }

        float maxGlyphWidth = pt.measureText("W");
        // The chunk length is Short.MAX_VALUE divided by twice the width of "W", rounded: a "W" 12
        // wide gives 32767 / 24 = 1365.
        this.chunkSize = Short.MAX_VALUE / (int) (maxGlyphWidth * 2 + 0.5f);
        this.paint = pt;
    }
}
