package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.language.HandwritingRecognizer;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;

/**
 * A layer over a document that takes pen strokes, draws them with the line style set on it and
 * hands each finished stroke to the recogniser of its type; results go to the recognise listener.
 * Call refresh after changing the line fields.
 */
public class RecognizeView extends View {

    public float lineWidth = 5f;
    public int lineColor = Color.BLACK;
    public Paint.Cap lineCap = Paint.Cap.ROUND;
    public int lineAlpha = 255;
    /** The stroke being drawn. */
    public final Path path = new Path();
    /** The paint the strokes are drawn with. */
    public Paint arrPoints;

    private final InkRecognizer ink;
    private final Paint outlinePaint = new Paint();
    private boolean enableOutline = true;
    private ScrollTouchListener touchListener;
    private int pointCount;

    public RecognizeView(Context context) {
        super(context);
        ink = new InkRecognizer(context);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.GRAY);
        refresh();
    }

    /** Whether a frame is drawn around the drawing area. */
    public void setEnableOutline(boolean enable) {
        enableOutline = enable;
        invalidate();
    }

    public void setRecognizeListener(RecognitionListener listener) {
        ink.recognitionCallback = listener;
    }

    /** Sees every touch first; a touch it consumes draws nothing. */
    public void setRecognizeTouchListener(ScrollTouchListener listener) {
        touchListener = listener;
    }

    /** Starts the recogniser for the type: shapes, editing gestures or handwriting. */
    public void setRecognizeViewType(Constants.RecognizeType type) {
        ink.destroy();
        Context context = getContext();
        if (type == Constants.RecognizeType.RECOG_SHAPE) {
            ink.recognizeMode = 2;
            ink.shapeRecognizer = new ShapeWrapper(context);
            ink.shapeRecognizer.setShapeWrapperCallback(ink.shapeListener);
        } else if (type == Constants.RecognizeType.RECOG_GESTURE) {
            ink.recognizeMode = 1;
            ink.gestureRecognizer = new GestureRecognizer(context);
            ink.gestureRecognizer.listener = ink.gestureListener;
        } else {
            ink.recognizeMode = 0;
            ink.languageRecognizer = new HandwritingRecognizer(context);
            ink.languageRecognizer.listener = ink.languageListener;
        }
    }

    /** With recognition off, strokes are still reported, as drawn. */
    public void setDisableRecognize(boolean disable) {
        ink.setSuspended(disable);
    }

    /** Takes up the line fields. */
    public void refresh() {
        ink.color = lineColor;
        ink.alpha = lineAlpha;
        ink.strokeWidth = lineWidth;
        ink.strokeCap = lineCap;
        ink.updatePaint();
        arrPoints = ink.paint;
        invalidate();
    }

    /** Forgets the strokes drawn so far. */
    public void clearDraw() {
        path.reset();
        ink.clearPoints();
        ink.linePath.reset();
        ink.combinedPath.reset();
        pointCount = 0;
        invalidate();
    }

    public void release() {
        ink.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(event)) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            path.moveTo(x, y);
            ink.linePath.reset();
            ink.linePath.moveTo(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
        case MotionEvent.ACTION_UP:
            path.lineTo(x, y);
            ink.linePath.lineTo(x, y);
            break;
        default:
            return true;
        }
        ink.addPoint(x, y, event.getEventTime());
        pointCount++;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ink.combinedPath.set(path);
            ink.strokeIndex = pointCount;
            ink.endStroke();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, arrPoints);
        if (enableOutline) {
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, outlinePaint);
        }
    }
}
