/*
 * Merges the selected shapes on the current sheet into one new GroupShape, selects the group and
 * posts an undoable edit. It first rejects a selection of fewer than two shapes, or one containing
 * any shape locked against grouping. It then removes the selected shapes from the sheet's
 * collection and computes the group bounds in pixels as the union of the members' bounds. Each
 * member's bounds are rewritten as ratios of that union, and the group is inserted back into the
 * collection.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.calc.doc.CalcSheet;
import com.tf.common.util.PathFactory;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CalcGroupUndoableEdit;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;

/**
 * 선택된 오브젝트를 그룹화 한다.
 */
public final class GroupShapesAction extends EditorControlPanel
{
    public GroupShapesAction(final TFActivity c, final int id)
    {
        super(c, 2131493651);
    }
    
    @Override
    protected final void doIt(final ActionParams params)
    {
        final CalcEditorActivity activity = getEditor();
        final CalcSheet sheet = activity.getEditorBookView().getSheet();
        // The cast relies on the sheet's shape collection being a ShapeRange, which supplies
        // getSelectedRange.
        final ShapeRange shapes = (ShapeRange)sheet.getShapeCollection();
        
        final ShapeRange shapeRange = shapes.getSelectedRange();
        
        // With fewer than two selected shapes, nothing changes.
        if (shapeRange.size() < 2) {
        	return;
        }
        
        Rectangle2D bound = null; 		/** bound initializing */
        
        // Every shape is checked before anything is removed, so a single locked shape cancels the
        // action without side effects.
        for (int i = 0; i < shapeRange.size(); i++)
        {
            if (shapeRange.getShape(i).isLockAgainstGrouping())
            {
                return;
            }
        }
        
    	int index = 0;
    	
        for (int i = 0; i < shapeRange.size(); i++)
        {
        	IShape shape = shapeRange.getShape(i);
        	// Each index is looked up after the earlier removals. When the loop ends, index holds
        	// the position the last selected shape had when it was removed, and the group is
        	// inserted there.
        	index = shapes.indexOf(shape);
        	shape.setSelected(false);	// release selection
        	shapes.removeAt(index);
        }
        
        // Compute group shape bound
        
        BookView view = activity.getBookView();
        // The group belongs to the sheet and takes the sheet's next shape id.
        GroupShape group = new GroupShape();
        group.setContainer(sheet);
        group.setShapeID(sheet.nextShapeId());
        
        /* 그룹 경계를 계산하고, 그룹화 되는 shape들이 rotate가 허용되는 지 여부 판단한다. */
        SheetLayout layout = view.layoutState;
        for (int i = 0; i < shapeRange.size(); i++)
        {
        	IShape shape = shapeRange.getShape(i);
    		// Bounds are converted to pixels so that rotated outlines can be measured and unioned
    		// in one coordinate space.
    		RectF fbounds = layout.toPixelRectF((ShapeBounds)shape.getBounds(),false);
    		Rectangle2D.Double shapeBounds = new Rectangle2D.Double(fbounds.left, fbounds.top, fbounds.width(), fbounds.height());
    		
    		/* 45~135도, 225~315도 회전된 shape은 중심 기준으로 90도 회전한 경계를 사용한다. */
    		{	
    			double angle = shape.getRotation();
	    		// For example, a 100 by 40 box rotated at 90 degrees is measured as 40 by 100
	    		// around the same center. At 30 or 180 degrees the box is used as is.
	    		if ( (angle >= 45.0 && angle < 135.0) || (angle >=225 &&angle < 315) ) {
		    		AffineTransform af = AffineTransform.getRotateInstance(Math.PI/2 , shapeBounds.getCenterX(), shapeBounds.getCenterY());
		    		GeneralPath tmpPath =  PathFactory.obtain(shapeBounds);
		    		tmpPath.transform(af);
		    		shapeBounds.setRect(tmpPath.getBounds2D());
		    		PathFactory.recycle(tmpPath);
	    		}
    		}
    		
    		// Group shape의 bounds 확장
            if (bound == null) {
            	// The first shape's rectangle object itself becomes the running union, and later
            	// add calls grow it.
            	bound = shapeBounds;
            } else {
            	bound.add(shapeBounds);
            }
            
            // A member that is a host control, or a group that forbids rotation, turns rotation
            // off for the new group.
            if (shape instanceof CVHostControlShape) {
            	group.setRotateOK(false);
            } else if (shape instanceof GroupShape && !((GroupShape)shape).isRotateOK()) {
            	group.setRotateOK(false);
            }
        }
        
        // The pixel union is converted back to a cell range for the group. With at least two
        // shapes the loop always sets bound, so the exception is only reached if the loop never
        // ran.
        if (bound != null) {
            /* 처음 Group화시 There is no rotation */
            group.setBounds(layout.toCellRangeF(new RectF((float)bound.getX(),
                    (float)bound.getY(),
                    (float)(bound.getX()+bound.getWidth()),
                    (float)(bound.getY()+bound.getHeight())), false));
        } else {
        	throw new IllegalStateException("Group Bounds is NULL");
        }

        // The selected range itself is added as the group's children.
        group.addChildren((ShapeCollection) shapeRange);

        
        /* for ra data */
        for (int i = 0; i < shapeRange.size(); i++)
        {
        	IShape shape = shapeRange.getShape(i);
    		// This pass uses each shape's unrotated pixel rectangle, unlike the union pass, and
    		// stores it as ratios of the group union.
    		RectF fbounds = layout.toPixelRectF((ShapeBounds)shape.getBounds(),false);
    		Rectangle2D shapeBounds = new Rectangle2D.Double(fbounds.left, fbounds.top, fbounds.width(), fbounds.height());
    		shape.setBounds(new ChildBounds(ShapeUtils.toRatioBounds(bound, shapeBounds)));
        }
        
        shapes.insert(index, (IShape)group);
        group.setSelected(true);
   	
        // notify shape selection update
        activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
        
        // The edit is posted only after the group has been inserted and selected. It receives the
        // sheet, the group and the original member range.
        activity.getDrawingUndoHelper().postEdit(new CalcGroupUndoableEdit(activity, sheet, group, shapeRange));
        
        activity.refreshActions();			// update undo/redo icon
    }
}
