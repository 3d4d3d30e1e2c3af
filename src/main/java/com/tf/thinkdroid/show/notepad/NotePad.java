package com.tf.thinkdroid.show.notepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;

import java.awt.Dimension;
import java.util.List;

/**
 * The pad of the slide show's pen, laid over the slide: it draws the strokes of the slide shown
 * and, while a pen or the eraser is chosen, takes the touches for the pen tool. Its pad is the
 * area of the slide on the screen; the page is the slide's own size.
 */
public class NotePad extends View {

    private NotepadController notepad;

    public NotePad(Context context) {
        super(context);
    }

    public NotePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void setNotepad(NotepadController notepad) {
        this.notepad = notepad;
        placePad(getWidth(), getHeight());
    }

    /** The size of the slide, in the document's units. */
    private Dimension getPageSize() {
        AsyncShowDoc doc = ((ShowActivity) getContext()).getCore().getDocument();
        return doc.getScaledSlideSize(1f);
    }

    public int getPadWidth() {
        return notepad != null && notepad.bounds != null ? notepad.bounds.width() : 0;
    }

    public int getPadHeight() {
        return notepad != null && notepad.bounds != null ? notepad.bounds.height() : 0;
    }

    public int getPageWidth() {
        return (int) getPageSize().getWidth();
    }

    public int getPageHeight() {
        return (int) getPageSize().getHeight();
    }

    /** The eraser and undo buttons are enabled while the slide has strokes. */
    public void checkEraserButton() {
        if (notepad != null && notepad.getToolbar() != null) {
            notepad.refreshControls();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePad(w, h);
    }

    /** Fits the slide into the view, centred, and moves the strokes drawn so far with it. */
    private void placePad(int width, int height) {
        if (notepad == null || width == 0 || height == 0) {
            return;
        }
        Dimension page = getPageSize();
        float scale = Math.min(width / (float) page.getWidth(), height / (float) page.getHeight());
        int padWidth = Math.round((float) page.getWidth() * scale);
        int padHeight = Math.round((float) page.getHeight() * scale);
        int left = (width - padWidth) / 2;
        int top = (height - padHeight) / 2;
        Rect bounds = new Rect(left, top, left + padWidth, top + padHeight);
        Rect old = notepad.bounds;
        if (old != null && !old.isEmpty() && (old.width() != padWidth || old.height() != padHeight)) {
            RectF from = new RectF(0, 0, old.width(), old.height());
            RectF to = new RectF(0, 0, padWidth, padHeight);
            SparseArray pages = notepad.shapesByPage;
            for (int i = 0; i < pages.size(); i++) {
                for (PenShape shape : (List<PenShape>) pages.valueAt(i)) {
                    shape.transformTo(from, to);
                }
            }
        }
        notepad.bounds = bounds;
    }

    /** Whether a pen, the eraser or the pointer is chosen (mode 4 is the pen put away). */
    final boolean isPenActive() {
        return notepad != null && notepad.penTool != null && notepad.penTool.mode != 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPenActive() || notepad.bounds == null) {
            return false;
        }
        boolean handled = notepad.penTool.onTouch(this, event);
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (notepad == null || notepad.bounds == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(notepad.bounds);
        canvas.translate(notepad.bounds.left, notepad.bounds.top);
        List shapes = notepad.shapes;
        if (shapes != null) {
            synchronized (shapes) {
                for (PenShape shape : (List<PenShape>) shapes) {
                    shape.draw(canvas);
                }
            }
        }
        if (notepad.currentShape != null && !notepad.currentShape.path.isEmpty()) {
            notepad.currentShape.draw(canvas);
        }
        if (notepad.penTool != null && notepad.penTool.mode == 6 && notepad.pointerX != -1.0F
                && notepad.pointerY != -1.0F) {
            canvas.drawCircle(notepad.pointerX, notepad.pointerY, notepad.blurRadius, notepad.paint);
        }
        canvas.restore();
    }
}
