/*
 * Paints one document's current selection onto a canvas: translucent filled rectangles for
 * selected text, table cells and shapes, stroked lines for composing text, and a rounded outline
 * around an active math area. draw asks the WriteInterface for the selection type and dispatches
 * to the matching helpers. Each helper fetches its own visible bounds by document id and draws
 * them as given, with no coordinate conversion here. The two paints are built once in the
 * constructor and shared by all helpers.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.tf.common.util.UnitConverter;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

import java.util.ArrayList;

/**
 * This class draws selection areas, composing lines and math bounds in document view.
 */
public class WriteSelectionRenderer {
    /**
     * Fill paint for text, cell and shape areas.
     */
    private Paint selectionPaint;
    /**
     * Two-pixel stroke without anti-aliasing, used for composing lines and the math outline.
     */
    private Paint caretP;
    
    private WriteDocument document;
    private WriteInterface writeInterface;
    private WriteView view;
    /**
     * Out-parameter refilled by getMathBounds on each draw.
     */
    private Bounds mathBounds;
    private RectF mathRect;

    /**
     * @param wv document view
     */
    public WriteSelectionRenderer(WriteDocument doc, WriteInterface writeInterface, WriteView wv) {
        this.document = doc;
        this.writeInterface = writeInterface;

        this.selectionPaint = new Paint();
        selectionPaint.setColor(0x5C0E77D9);
        selectionPaint.setStyle(Paint.Style.FILL);
        
        this.caretP = new Paint();
        this.caretP.setStyle(Paint.Style.STROKE);
        this.caretP.setAntiAlias(false);
        this.caretP.setStrokeWidth(2);
        Resources res = wv.getContext().getResources();
        this.caretP.setColor(res.getColor(2131427693));
        
        mathBounds = new Bounds();
        mathRect = new RectF();
        
        this.view = wv;
    }

    /**
     * Draws only when getMathBounds reports success. The corner radius is 60 twips scaled by zoom,
     * so at zoom 2 it is twice twipsToPixels(60).
     */
    private void drawMathBounds(Canvas canvas) {
        WriteInterface wi = this.writeInterface;
        
        if(wi.getMathBounds(this.document.getDocId(), this.mathBounds)) {
            float zoom = wi.getZoom(this.document);
            float margin = UnitConverter.twipsToPixels(60.0F) * zoom;
            this.mathRect.set(mathBounds.left, mathBounds.top, mathBounds.right, mathBounds.bottom);
            canvas.drawRoundRect(this.mathRect, margin, margin, this.caretP);
        }
    }

    /**
     * draw Shape Selection
     * <p>draw rectangles that a selected shapes have occupied.
     */
    private void drawShapeSelection(Canvas canvas) {
        WriteInterface wi = this.writeInterface;
        Bounds shapeSel;

        // In view mode only the active shape's box is filled, built from its x, y, width and
        // height; otherwise each visible shape area is filled.
        if( (view).isViewMode() ) {
            ShapeInfo activeShapeInfo = wi.getActiveShapeInfo(document.getDocId());
            
            if(activeShapeInfo != null) {
                canvas.drawRect(activeShapeInfo.mX, activeShapeInfo.mY, activeShapeInfo.mX + activeShapeInfo.mW, 
                                activeShapeInfo.mY + activeShapeInfo.mH, selectionPaint);
            }
        }else {
            ArrayList shapeSelectionList = wi.getVisibleShapeSelectionAreas(document.getDocId());
            
            if (shapeSelectionList != null) {
                for (int i = 0; i < shapeSelectionList.size(); i++) {
                    shapeSel = (Bounds)shapeSelectionList.get(i);
                    canvas.drawRect(shapeSel.left, shapeSel.top, shapeSel.right, shapeSel.bottom, selectionPaint);
                }
            }
        }
    }

    /**
     * draw Table Selection
     * <p>Draw rectangles that a selected cells have occupied.
     */
    private void drawTableSelection(Canvas canvas) {
        ArrayList cellSelectionList;

        Bounds cellSel;
        // A null list draws nothing.
        cellSelectionList = writeInterface.getVisibleTableSelectionAreas(document.getDocId());
 
        if (cellSelectionList != null) {
            for (int i = 0; i < cellSelectionList.size(); i++) {
                cellSel = (Bounds)cellSelectionList.get(i);
                canvas.drawRect(cellSel.left, cellSel.top, cellSel.right, cellSel.bottom, selectionPaint);
            }
        }
    }

    /**
     * draw composing text
     * <p>draw a line that a composing text has occupied.
     */
    private void drawTextComposingLine(Canvas canvas) {
        // Inside an active shape that has a text box, with selection type 6, lines are drawn in
        // list order. Drawing stops at the first line that reaches past the shape's left or right
        // edge or starts below its bottom, so later lines are skipped too.
        int docId = document.getDocId();
        ArrayList textSelectionList = writeInterface.getVisibleTextComposingLine(docId);

        if (textSelectionList != null) {
            int selectionType = writeInterface.getSelectionType(docId);
            ShapeInfo shape = writeInterface.getActiveShapeInfo(docId);
            
            if(shape != null && shape.mHasTextbox && selectionType == 6) {
                Bounds textSelection;
                for (int i = 0; i < textSelectionList.size(); i++) {
                    textSelection = (Bounds)textSelectionList.get(i);
                    
                    if(  shape.mX > textSelection.left || shape.mX + shape.mW < textSelection.right 
                             || shape.mY + shape.mH < textSelection.top) {
                        break;
                    }
                    
                    canvas.drawLine(textSelection.left, textSelection.top, 
                                    textSelection.right, textSelection.bottom, 
                                    caretP);
                }
            }else {
                Bounds textSelection;
                
                for (int i = 0; i < textSelectionList.size(); i++) {
                    textSelection = (Bounds)textSelectionList.get(i);
                    canvas.drawLine(textSelection.left, textSelection.top, textSelection.right, textSelection.bottom, caretP);
                }
            }
        }
    }
    
    /**
     * draw Text Selection
     * <p>draw rectangles that a selected text have occupied.
     */
    private void drawTextSelection(Canvas canvas) {
        ArrayList textSelectionList;

        Bounds textSelection;
        // Fills every visible text-selection rectangle; a null list draws nothing.
        textSelectionList = writeInterface.getVisibleTextSelectionAreas(document.getDocId());

        if (textSelectionList != null) {
            for (int i = 0; i < textSelectionList.size(); i++) {
                textSelection = (Bounds)textSelectionList.get(i);
                canvas.drawRect(textSelection.left, textSelection.top, textSelection.right, textSelection.bottom, selectionPaint);
            }
        }
    }

    /**
     * main method to draw the current selection
     * @param canvas draw target canvas
     * @return whether a selection was drawn
     */
    public boolean draw(Canvas canvas) {
        // Types 2, 3 and 5 fill table cells, then fall through into case 1, which adds the shape
        // selection in view mode; all four return true. Type 6 outlines a math area when the
        // selection is in one. Without a caret it draws the composing line, or the text and shape
        // selection, and returns true. With a caret it returns false even if an outline was drawn.
        boolean ret = false;
        WriteInterface wi = this.writeInterface;
        
        switch(wi.getSelectionType(document.getDocId())) {
            case 2:
            case 3:
            case 5:
                drawTableSelection(canvas);

            case 1:
                if (view != null && view instanceof WriteView) {
                    if((view).isViewMode()) {
                        drawShapeSelection(canvas);
                    }
                }
                ret = true;
                break;

            case 6:
                if(wi.isInMathContainer(document.getDocId())) {
                    drawMathBounds(canvas);
                }
                
                if(!wi.hasCaret(document.getDocId())) {
                    if(wi.isComposingText(document.getDocType(), document.getDocId())) {
                        drawTextComposingLine(canvas);
                    } else {
                        drawTextSelection(canvas);
                        // drawShapeSelection itself chooses between the active shape and the list
                        // of visible shape areas by view mode.
                        drawShapeSelection(canvas);
                    }
                    ret = true;
                }
                break;

            default:
                break;
        }
        
        return ret; 
    }

}
