/*
 * Inserts a chart into the current slide through ChartInsertHelper. If the slide has a body
 * placeholder found by PlaceholderUtils.findBodyPlaceholder, the chart replaces it. In that case
 * the chart takes the placeholder's bounds and resolve parent, the placeholder is removed, and the
 * whole replacement is wrapped in reattach, stopTracking and flushEdit on the drawing undo
 * manager. Otherwise the chart's bounds are computed from the document's paper size and the undo
 * manager is handed to the helper. Both paths end by refreshing the popup view, setting a
 * selection and refreshing the slide UI.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeCollection;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.calcchart.ChartInsertHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.doc.DocumentState;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.awt.Dimension;
import java.util.ArrayList;

public final class InsertChartAction extends InsertShapeAction
{
	public InsertChartAction(ShowEditorActivity activity, int actionId)
	{
		super(activity, R.id.drawing_insert_chart_activity_2);
	}
	
	@Override
	protected final IShapeCollection createShapes(Intent intent)
	{
		// action does all the work without calling the base implementation, so no shape collection
		// is produced here.
		return null;
	}
	
	@Override
	public final void action(ActionParams params) {
	    
	    ShowEditorActivity ctx = (ShowEditorActivity)getShowActivity();
	    
	    ShowUndoManager drawingupHolder = ctx.getUndoManager2();
	    DrawingUndoManager undoManager = drawingupHolder.drawingUndoManager;
        
	    SlideController slideController = ctx.getSlideController();
        Slide currSld = slideController.getCurrentSlide();
        IShape existShape = PlaceholderUtils.findBodyPlaceholder(currSld, 10);
        
        if(existShape!=null){
            // In this branch the undo manager is reattached here and stopped and flushed after the
            // placeholder swap, while the helper receives null instead of the manager.
            undoManager.reattach();
            RectangularBounds rectBnd = new RectangularBounds(BoundsUtils.getBounds(existShape));
            
            ChartInsertHelper.insertChartWithUndo(ctx, params, currSld, null, rectBnd);
            
            // the inserted chart is the last shape of the slide
        	IShapeCollection shapeCollection = currSld.getShapeCollection();
            int size = shapeCollection.size();
            // The chart is taken as the last shape in the collection; the slide holds at least the
            // placeholder, so the index is never negative.
            IShape shape = shapeCollection.getShape(size-1);

            // The resolve parent is copied before the placeholder is removed, while existShape
            // still holds it.
            shape.setResolveParent(existShape.getResolveParent());
            shapeCollection.removeShape(existShape);
            
            shape.setSelected(true);
            undoManager.stopTracking();
            undoManager.flushEdit();
            
            
        } else {
        
            DocumentHolder docHolder =  slideController.getDocumentHolder();     
            DocumentState docState = docHolder.documentHolder;
    	    ShowDoc showDoc = docState.document;
    	    
    	    Dimension docSize = showDoc.getPageSetup()._paperSize;
            int w = docSize.width;
            int h = docSize.height;
            
            // Chart bounds derive only from the paper width and height.
            RectangularBounds bound = new RectangularBounds(ChartInsertHelper.computeChartBounds(w, h));
            
            ChartInsertHelper.insertChartWithUndo(ctx, params, currSld, undoManager, bound);
        }
        
        ctx.getSpopupViewManager().refresh();
        // set the selection
        ArrayList<Long> selected = new ArrayList<Long>();
        // The selection list holds a single value, the current slide's getIntValue.
        selected.add(currSld.getIntValue());
        slideController.selectShapes(selected);

        refreshSlideUi();
	}
}
