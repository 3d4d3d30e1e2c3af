/*
 * Turns the results of touch tracking into document edits for drawing shapes on a calc sheet. Hit
 * tests skip auto filter controls, and rotation, resize and move results are written back as shape
 * rotation or bounds. Each write runs between the activity's drawing undo helper reattach and
 * release calls, then flushEdit, and is followed by a toolbar refresh. The two methods that take a
 * ShapeCollection also bracket the change with actionStart and actionEnd events.
 * computeShapeBounds turns a shape's cell anchor into view pixels through the SheetLayout, so
 * setSheetLayout must run before it.
 */
package com.tf.thinkdroid.calc.edit;

import android.graphics.RectF;

import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.edit.view.ShapeTrackHandler;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SheetShapeHitHandler;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.track.TrackItem;

import java.awt.Rectangle;
import java.util.ArrayList;

public class EditorShapeController extends SheetShapeHitHandler {

    /**
     * Set only through setSheetLayout and read by computeShapeBounds for pixel offsets and cell
     * sizes.
     */
    protected SheetLayout layout;
    /**
     * Kept with its editor type so calls such as getShapeTracker and getBookView need no cast.
     */
    protected EditorSheetView sheetView2;
    /**
     * Fetched from the sheet view's shape tracker on the first resize and reused after that; it is
     * read only for scale mode.
     */
    private ShapeTrackHandler editorView;

    public EditorShapeController(EditorSheetView sheetView) {
        super(sheetView);
        this.sheetView2 = sheetView;
    }
    
    @Override
    public IShape hitTestShape(float x, float y) {
        // Touch coordinates are truncated to whole pixels before the lookup.
        IShape s = sheetView2.shapeAt((int) x, (int) y);
        // ignore auto filter control shape
        if( s instanceof CVHostControlShape ){
            Copyable dataSource = ((CVHostControlShape)s).getDataSource();
            // Returning null for a host control backed by an AutoFilterColumn lets a touch on it
            // behave as if no shape were there.
            if( dataSource != null && dataSource instanceof AutoFilterColumn ){
                s = null;
            }
        }
        return s;
    }    

    @Override
    public final void applyRotation(IShape shape, float oldRotation, float newRotation) {
        // The sheet view's context is cast to the editor activity, so this only works when the
        // view lives in that activity.
        final CalcEditorActivity activity = (CalcEditorActivity) sheetView2.getContext();

        DrawingUndoHelper helper = activity.getDrawingUndoHelper();
        // Each shape change runs between reattach and release so it is recorded as one undo edit and
        // then flushed.
        helper.reattach();
        super.applyRotation(shape, oldRotation, newRotation);
        helper.release(false);
        helper.flushEdit();

        AutoFillHelper.refreshToolbars(activity);
    }

    @Override
    public void applyResize(ShapeCollection oldShapes, ArrayList oldItems, ArrayList newItems) {
        final CalcEditorActivity activity = (CalcEditorActivity) sheetView2.getContext();
        final BookView view = sheetView2.getBookView();
        int length  = oldShapes.size();
        int length2 = oldItems.size();
        int length3 = newItems.size();

        // Resizing runs whenever any shape is given; the loop assumes both item lists have at
        // least as many entries as the shapes.
        if( length != 0 || ( length == length2 && length == length3 )){

            activity.propertyChange(CVMutableEvent.create(this, "actionStart", null, null));

            // The active sheet view width is the mirror line for right-to-left sheets.
            int sheetWidth = view.getActiveSheetView().getWidth();

            // start edit
            DrawingUndoHelper helper = activity.getDrawingUndoHelper();
            helper.reattach();

            boolean check = false;
            
            if(editorView == null){
            	editorView = (ShapeTrackHandler) sheetView2.getShapeTracker();
            }
            
            // Scale mode is read once and applies to every shape in this resize.
            boolean scaleMode = editorView.isScaleMode();
            // Index 1 of the scroll offsets is the offset used for the clamp checks below.
            float x = view.layoutState.colScrollOffset[1];
            float y = view.layoutState.rowScrollOffset[1];
            
            for (int i = 0; i < length; ++i) {
                IShape shape = oldShapes.getShape(i);
                // abs1 is the new drag rectangle and abs2 the old one; abs2 is used only for flip
                // detection.
                RectF abs1 = ((TrackItem)newItems.get(i)).dragRect;
                RectF abs2 = ((TrackItem)oldItems.get(i)).dragRect;
                RectF rect = new RectF();

                // convert to relative bounds.
                if (sheetView2.getSheet().isRightToLeft()) {

                    // In scale mode an edge dragged past the sheet start is clamped to -x, and
                    // check is set so the bounds change is announced.
                    if(scaleMode){
                    	// Example: with sheetWidth 800 and abs1 spanning 100 to 300, the relative
                    	// rectangle spans 500 to 700; with x 20 and abs1.right 830, 810 exceeds
                    	// 800, so left is clamped to -20.
                    	if((abs1.right - x) > sheetWidth ){                    		
                    		check = true;
                    		rect.left = -x;
                    	} else {
                    		rect.left = sheetWidth - abs1.right;
                    	}
                    } else {
                    	rect.left = sheetWidth - abs1.right;
                    }
                    
                    rect.right = sheetWidth - abs1.left;

                } else {

                    if(scaleMode){
                    	// Example: with x 30 and abs1.left -40, the sum -10 is negative, so left
                    	// becomes -30.
                    	if((abs1.left + x) < 0 ){                    		
                    		check = true;
                    		rect.left = -x;
                    	} else {
                    		rect.left = abs1.left;
                    	}
                    } else {
                    	rect.left = abs1.left;
                    }

                    rect.right = abs1.right;
                }

                if(scaleMode){
                	if((abs1.top + y) < 0 ){                    		
                		check = true;
                		rect.top  = -y;
                	} else {
                		rect.top = abs1.top;
                	}
                } else {
                	rect.top = abs1.top;
                }
                
                // Only left and top are clamped; right and bottom are taken from the drag as they
                // are.
                rect.bottom = abs1.bottom;

                // apply changed bounds                
                shape.setBounds(view.toCellRectF(rect));
                
                // check the shape type.
                if (ShapeUtil.isLineOrConnectorType(shape.getShapeType())) {
                    // A line or connector is cast to CVAutoShape so its flip flags can be toggled.
                    CVAutoShape action = (CVAutoShape)shape;

                    // check left and right
                    if (abs1.left == abs2.right || abs1.right == abs2.left) {
                        action.setFlipH(!action.isFlipH());
                    }
                    // check top and bottom
                    if (abs1.top == abs2.bottom || abs1.bottom == abs2.top) {
                        action.setFlipV(!action.isFlipV());
                    }
                }
            }

            // finish edit
            helper.release(false);
            helper.flushEdit();

            AutoFillHelper.refreshToolbars(activity);
            
            // The shapeBounds event goes out only when some edge was clamped, and always before
            // actionEnd.
            if(check){
            	activity.onPropertyChange(CVMutableEvent.create(this, "shapeBounds", null, null));
            }
            
            activity.onPropertyChange(CVMutableEvent.create(this, "actionEnd", null, null));
        }
    }

    @Override
    public final void applyRotation(ShapeCollection oldShapes, ArrayList oldItems, ArrayList newItems) {
        final CalcEditorActivity activity = (CalcEditorActivity) sheetView2.getContext();

        activity.propertyChange(CVMutableEvent.create(this, "actionStart", null, null));

        // start edit
        DrawingUndoHelper helper = activity.getDrawingUndoHelper();
        // Every shape's rotation goes through the superclass inside this single reattach and
        // release pair and is flushed once.
        helper.reattach();

        int length = oldShapes.size();
        // The loop assumes both item lists hold at least as many entries as there are shapes.
        for (int i = 0; i < length; ++i) {
            IShape shape =  oldShapes.getShape(i);
            float newRotation = ((TrackItem)newItems.get(i)).rotation;
            float oldRotation = ((TrackItem)oldItems.get(i)).rotation;

            super.applyRotation(shape, oldRotation, newRotation);
        }

        // finish edit
        helper.release(false);
        helper.flushEdit();

        AutoFillHelper.refreshToolbars(activity);
        
        activity.propertyChange(CVMutableEvent.create(this, "actionEnd", null, null));
    }

    @Override
    public final void applyBounds(IShape shape, RectF oldRect, RectF newRect) {
        final CalcEditorActivity activity = (CalcEditorActivity) sheetView2.getContext();
        BookView view = sheetView2.getBookView();

        // The view change is applied as deltas to the shape's own rectangle, so the shape keeps
        // its stored position apart from the drag.
        float dL = newRect.left - oldRect.left;
        float dT = newRect.top - oldRect.top;
        // Example: old 10 to 60 and new 20 to 90 give dL 10 and dW 20, since the width grows from
        // 50 to 70.
        float dW = (newRect.right - newRect.left) - (oldRect.right - oldRect.left);
        float dH = (newRect.bottom - newRect.top) - (oldRect.bottom - oldRect.top);
        
        Rectangle rect = view.toViewRect(((ShapeBounds)shape.getBounds()));
        
        // Rectangle fields are ints, so each compound addition truncates; x 10 plus dL 2.7 gives
        // 12.
        rect.x += dL;
        rect.y += dT;
        rect.width += dW;
        rect.height += dH;
        
        // The adjusted view rectangle is mapped back to a cell anchor before it is stored.
        ShapeBounds shapeBounds = view.toCellRect(rect);

        DrawingUndoHelper helper = activity.getDrawingUndoHelper();
        helper.reattach();
        // The new bounds are set inside the undo bracket so the move is recorded.
        shape.setBounds(shapeBounds);
        helper.release(false);
        helper.flushEdit();

        AutoFillHelper.refreshToolbars(activity);
        
    }

    @Override
    public final void setSheetLayout(SheetLayout layout) {
        this.layout = layout;
    }

    @Override
    public Object findShapeAt(float x, float y) {
        // The tracker's lookup uses the same filter-control rule as hitTestShape.
        return hitTestShape( x, y );
    }

    @Override
    public RectF getShapeBounds(Object shape) {
        // The tracker gets a fresh copy, so it may keep or change the returned rectangle.
        return computeShapeBounds((IShape)shape);
    }

    @Override
    public void onBoundsChanged(Object shape, RectF oldRect, RectF newRect) {
        applyBounds((IShape) shape, oldRect, newRect);
    }

    @Override
    public void onRotationChanged(Object shape, float oldRotation, float newRotation) {
        applyRotation((IShape) shape, oldRotation, newRotation);
    }
    
    protected RectF shapeBounds = new RectF();
    
    @Override
    public RectF computeShapeBounds(IShape shape) {

        // The shared rectangle is reused as scratch space and a copy is returned, so callers never
        // hold the shared instance.
        RectF bounds = shapeBounds;

        // The anchor holds the start and end cells plus fractional offsets inside them.
        BoundsRect dstartcell = ((ShapeBounds)shape.getBounds()).anchor;
        int sheetIndex = sheetView2.getSheetIndex();

        final int startRow     = dstartcell.startRow;
        final int startCol     = dstartcell.startCol;
        final int endRow       = dstartcell.endRow;
        final int endCol       = dstartcell.endCol;

        // Pixel positions are looked up for this view's sheet index, and widths and heights for
        // the anchor's start cell.
        int start_col_offset = layout.columnPixelIndex(sheetIndex, startCol);
        int start_row_offset = layout.rowPixelIndex(sheetIndex, startRow);
        int start_col_width = layout.columnWidth(startCol, false);
        int start_row_height = layout.rowHeight(startRow, false);

        // Column fractions are in 1/1024 of the cell width; for example, a width of 64 and a
        // fraction of 512 add 32 pixels.
        bounds.left =
                ( (float) (start_col_width * dstartcell.startColOffset) / 1024F) + start_col_offset;
        // Row fractions are in 1/256 of the cell height; for example, a height of 20 and a
        // fraction of 128 add 10 pixels.
        bounds.top =
                ( (float) (start_row_height * dstartcell.startRowOffset) / 256F) + start_row_offset;

        int end_col_offset = layout.columnPixelIndex(sheetIndex, endCol);
        int end_row_offset = layout.rowPixelIndex(sheetIndex, endRow);
        int end_col_width = layout.columnWidth(endCol, false);
        int end_row_height = layout.rowHeight(endRow, false);

        // The end edge is the end cell's start plus its fraction; for example, start 640, width 64
        // and fraction 256 give 656.
        bounds.right =
                end_col_offset
                        + ( (float) (end_col_width * dstartcell.endColOffset) / 1024F);
        bounds.bottom =
                end_row_offset
                        + ( (float) (end_row_height * dstartcell.endRowOffset) / 256F);

        // In right-to-left sheets the edges are mirrored against the view width and truncated to
        // whole pixels.
        if (sheetView2.getSheet().isRightToLeft()) {
            float left = bounds.left;
            float right = bounds.right;
            // Example: view width 800, left 100.5 and right 300.7 become left 500 and right 700.
            bounds.left = sheetView2.getWidth() - ((int)right + 0);
            bounds.right = sheetView2.getWidth() - ((int)left + 0);
        }

        return new RectF(bounds);
    }
}
