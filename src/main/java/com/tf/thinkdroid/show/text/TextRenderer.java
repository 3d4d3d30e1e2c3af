package com.tf.thinkdroid.show.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.tf.base.measure.TimeMeasure;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.PrintCanvasHelper;

import java.util.Stack;

/**
 * Renders text with most of the styling properties. TextRenderer applies canvas transforms and sets up
 * the paint's configuration according to the style information for each character and calls
 * {@link Canvas#drawText} accordingly.
 *
 */
public final class TextRenderer {
    /** Profiler */
    private static TimeMeasure profiler = TimeMeasure.create("drawSimpleText");
    /** Current text style */
    TextStyle state;
    /** Renderer used for image output. */
    public CancelableRenderer imageBuffer;
    /* package */
    Canvas canvas;
    /** Flag notifying that PDF export is under progress. */
    boolean pdfExporting = false;
    /** Anti-alias flag applied to the paint. */
    boolean antiAlias = true;
    /**
     * Current alpha (not fill alpha) value.
     */
    private int alpha = 255;
    private Stack stateStack = new Stack();

    /**
     * Set current drawing style (fill, stroke etc..) Apply current stroke and font information to the canvas.
     *
     * @param state -
     *            current style of text
     */
    public final void applyStyle(TextStyle state) {

        this.state = state;

        Paint paint = this.state.getPaint();
        int color = state.getColor();

        paint.setColor(color);
        paint.setAntiAlias(antiAlias);

        paint.setAlpha(Color.alpha(color));

        if (state.stroke != null) {
            StrokeStyle stroke = state.stroke;

            paint.setStrokeWidth(stroke.width);

            StrokeCap cap = stroke.cap;
            paint.setStrokeCap(cap != null ? (cap == StrokeCap.BUTT ? Paint.Cap.BUTT
                    : (cap == StrokeCap.ROUND ? Paint.Cap.ROUND
                    : (cap == StrokeCap.SQUARE ? Paint.Cap.SQUARE : Paint.Cap.BUTT)))
                    : Paint.Cap.BUTT);

            StrokeJoin join = stroke.join;
            paint.setStrokeJoin(join != null ? (join == StrokeJoin.MITER ? Paint.Join.MITER
                    : (join == StrokeJoin.ROUND ? Paint.Join.ROUND
                    : (join == StrokeJoin.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER)))
                    : Paint.Join.MITER);
            paint.setStrokeMiter(stroke.miterLimit);

            float dashArray[] = stroke.dashArray;
            float phase = stroke.dashPhase;

            DashPathEffect dash = null;
            if ((dashArray != null) && (dashArray.length > 1)) {
                dash = new DashPathEffect(dashArray, phase);
            }

            if (dash != null) {
                paint.setPathEffect(dash);
            }
        }
    }

    /**
     * Renders the text with applied style from current state. Text is horizontally oriented and for vertically oriented one it is rotated.
     *
     * @param text -
     *            source of drawing text
     * @param x -
     *            X position to start drawing text
     * @param y -
     *            Y position to start drawing text
     */
    private void drawTextRun(String text, float x, float y) {
        if (profiler != null) {
            profiler.start();
        }

        Paint paint = state.getPaint();

        if (pdfExporting) {
            String fontName = state.getFontName();
            TfPdfExporter.setFontName(fontName);
        }

        float[] advances = state.charAdvances;
        if (advances == null || advances.length <= 0) {
            advances = new float[text.length()];
            state.measureChars(text, advances);
        }

        float scale = state.scale;

        if (state.verticalMode == 1) {
            // characters are drawn from the last one backwards
            for (int i = text.length() - 1; i >= 0; --i) {
                if (ShowTextUtil.isByteOrderMark(text.charAt(i))) {
                    continue;
                }

                float advance = advances[i] * scale;

                int t = canvas.save();
                int type =
                        ShowTextUtil.classifyChar(text, i, state.textAnchor, state.verticalTextNumber);

                float measure = state.measureChar(text.charAt(i));

                switch (type) {
                case 1:
                    canvas.translate(advance * .9f, -measure);
                    canvas.rotate(-90, x + measure / 2, y + advance / 2);
                    break;

                case 4:
                    canvas.translate(advance * .9f, -measure * 1.5f);
                    canvas.rotate(-90, x + measure / 2, y + advance / 2);
                    break;

                case 6:
                case 7:
                    canvas.translate(advance * .8f, 0);
                    canvas.rotate(-90, x + measure / 2, y);
                    break;
                }

                canvas.drawText(text, i, i + 1, x, y, paint);
                canvas.restoreToCount(t);
                x += advance;
            }
        } else {
            if (state.indicDigits == true) {
                canvas.drawText(text, 0, text.length(), x, y, paint);
            } else {
                for (int i = 0; i < text.length(); ++i) {
                    char ch = text.charAt(i);
                    float advance = advances[i] * scale;

                    if (ShowTextUtil.isSurrogate(ch)) {
                        String content = text.substring(i, i + 2);

                        canvas.drawText(content, x, y, paint);
                        x += advances[i + 1] * scale + advance;
                        i++;
                    } else {
                        int t = canvas.save();
                        int type =
                                ShowTextUtil.classifyChar(text, i, state.textAnchor,
                                        state.verticalTextNumber);

                        float measure = state.measureChar(ch);

                        switch (type) {
                        case 1:
                            canvas.translate(advance * .9f, -measure);
                            canvas.rotate(-90, x + measure / 2, y + advance / 2);
                            break;

                        case 4:
                            canvas.translate(advance * .9f, -measure * 1.5f);
                            canvas.rotate(-90, x + measure / 2, y + advance / 2);
                            break;

                        case 6:
                        case 7:

                            boolean isLineBrOtType = false;
                            switch (ch) {
                            case '(':
                            case ')':
                            case '<':
                            case '>':
                            case '[':
                            case ']':
                            case '{':
                            case '}':
                                isLineBrOtType = true;
                                break;
                            }

                            // brackets are shifted, not rotated
                            if (isLineBrOtType) {
                                canvas.translate(advance * .8f, measure);
                            } else {
                                canvas.translate(advance * .8f, 0);
                                canvas.rotate(-90, x + measure / 2, y);
                            }
                            break;
                        }

                        canvas.drawText(text, i, i + 1, x, y, paint);
                        canvas.restoreToCount(t);
                        x += advance;
                    }
                }
            }
        }

        if (profiler != null) {
            profiler.stop();
        }
    }

    /**
     * Draws a text according to the selected style (Included: cap, underline, etc..) and text value
     *
     * @param text -
     *            text source to draw
     * @param x -
     *            X position to start drawing
     * @param y -
     *            Y position to start drawing - y is a bottom line of text
     * @param length -
     *            width of the lines drawn across the text
     */
    public final void drawText(String text, float x, float y, float length) {
        if (text.length() == 0) {
            return;
        }

        TextStyle style = state;

        if (style.isAllCaps()) {
            text = text.toUpperCase();
        }

        Paint paint = state.getPaint();
        float height = state.getTextSize();

        if (state.scriptOffset != 0f) {
            y -= (height * state.scriptOffset) * 0.8f;
        }

        if (style.isShadow()) {
            drawShadowText(
            		text, x, y,
                    0x80c0c0c0,
                    (state.getFontSize() / 15.0F) * state.scale);
        }

        if (style.isEmbossed()) {
            drawShadowText(text, x, y, 0xff808080, height / 20);
        }

        if (style.isEngrave()) {
            drawShadowText(text, x, y, 0xff808080, -(height / 20));
        }

        if (style.isOutline()) {
            Paint paint2 = state.getPaint();
            Path path = new Path();

            paint2.getTextPath(text, 0, text.length(), x, y, path);

            int c = paint2.getColor();
            paint2.setColor(0xffffffff);

            if (!PrintCanvasHelper.isPrintCanvas(canvas) && paint2.getTypeface() != Typeface.DEFAULT) {
                TfPdfExporter.applyFontForText(state.getFontName(), text, paint2);
            }
            canvas.drawText(text, x, y, paint2);

            Paint.Style s = paint2.getStyle();
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(c);
            canvas.drawPath(path, paint2);
            paint2.setStyle(s);
        } else {
            drawTextRun(text, x, y);
        }

        if (style.isBold()) {
            fillRect(x, y - (height / 3.5f), length, Math.max(1,height / 25));
        }

        if (style.isItalic()) {
            float width = Math.max(1,height / 25);

            fillRect(x, y - (height / 3.5f), length, width);

            for (float i = 2; i < 3; ++i) {
                fillRect(x, y - (height / 3.5f) + (width * i), length, width);
            }
        }
    }

    /**
     * Draw text with shadow properties using the current state.
     * @param text text to draw
     * @param x X position of the text
     * @param y Y position of the text
     * @param shadowColor color of the shadow
     * @param gap offset of the shadow in both directions
     */
    private void drawShadowText(String text, float x, float y, int shadowColor, float gap) {
        TextStyle oldState = state;
        TextStyle shadowState = state.copy();

        shadowState.setColor(shadowColor);

        int t = alpha;
        applyStyle(shadowState);
        drawTextRun(text, x + gap, y + gap);

        alpha = t;
        applyStyle(oldState);
    }

    public static boolean isLineBreak(char ch) {
        return ch == '\n' || ch == '\r' || ch == '\u000b';
    }

    /**
     * Draw a line.
     * @param x1 start X
     * @param y1 start Y
     * @param x2 end X
     * @param y2 end Y
     */
    public final void drawLine(float x1, float y1, float x2, float y2) {
        Paint paint = state.getPaint();

        Paint.Style s = paint.getStyle();

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setStyle(s);
    }

    /**
     * Draw and fill a rect.
     * @param x left
     * @param y top
     * @param width width of the rect
     * @param height height of the rect
     */
    public final void fillRect(float x, float y, float width, float height) {
        Paint paint = state.getPaint();

        Paint.Style s = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
        paint.setStyle(s);
    }
}
