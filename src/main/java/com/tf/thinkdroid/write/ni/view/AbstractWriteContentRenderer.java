/*
 * Base for objects that draw the document onto a Canvas; subclasses supply draw and
 * setInvalidRect. The document and WriteInterface are injected through setters and must both be
 * set before rememberCurrentPosition, which stores the current scroll position in mPosition. The
 * constants give subclasses a message code, two delays and a move tolerance.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;

import com.tf.ni.Position;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

public abstract class AbstractWriteContentRenderer {

    public static final int MESSAGE_DRAW_FULL_BITMAP = 39030;
    public static final int MESSAGE_SCALE_DELAY = 400;
    public static final int MESSAGE_MOVE_DELAY = 300;
    public static final int PERMIT_MOVE_DISTANCE = 3;
    
    protected boolean movedBy;
    protected Position mPosition = new Position();
    
    protected WriteDocument document;
    protected WriteInterface writeInterface;

    public AbstractWriteContentRenderer() { 
    }

    /**
     * True when the two values differ by more than the absolute margin: r 10, l 4, margin -5 gives
     * 10 > 9, so true; equal values always give false.
     */
    protected boolean isOccurredGap(float r, float l, float margin) {
        boolean gizmo1Biggest = false;
        if (margin < 0) {
            margin *= -1;
        }
        float max = 0;
        float min = 0;
        if (r > l) {
            max = r;
            min = l;
        }
        else if (r < l) {
            max = l;
            min = r;
        }
        else {
            return gizmo1Biggest;
        }
        if (max > (min + margin)) {
            gizmo1Biggest = true;
        }
        return gizmo1Biggest;
    }

    protected abstract void draw(Canvas canvas, int width, int height);

    public void rememberCurrentPosition() {
        // Overwrites mPosition in place, so the previous snapshot is lost.
        writeInterface.getPosition(document, mPosition);
    }

    public void setDocument(WriteDocument document) {
        this.document = document;
    }

    public abstract void setInvalidRect(int l, int t, int r, int b);

    public void setWriteInterface(WriteInterface writeInterface) {
        this.writeInterface = writeInterface;
    }
}
