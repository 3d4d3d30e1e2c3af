/*
 * Inserts the autoshape picked from the drawing tool grid into the current slide. The grid's
 * choice arrives as the "selectedGridItem" intent extra and is passed to ShapeFactory, and onClick
 * runs the action with empty parameters.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class GridItemSelectAction extends InsertShapeAction 
{
	public GridItemSelectAction(ShowEditorActivity activity, int actionId) 
	{
		// The actionId argument is ignored in favour of R.id.drawing_toolgrid_activity.
		super(activity, R.id.drawing_toolgrid_activity);
	}

	@Override
	protected final IShapeCollection createShapes(Intent intent) 
	{
		Slide slide = ((ShowEditorActivity)getShowActivity()).getSlideController().getCurrentSlide();
		// A missing extra gives -1, which is passed to createAutoShape unchanged; a null shape
		// makes this method return null.
		int index = intent.getIntExtra("selectedGridItem", -1);
		
		slide.getPaperSize();
		IShape shape = ShapeFactory.createAutoShape(slide, index);
		IShapeCollection range = null;
		if (shape != null) 
		{
			range = new ShapeRange();
			range.add(shape);
		}
		return range;
	}

	@Override
	public final void onClick(View view) 
	{	
		ActionParams param = new ActionParams();
		// The params carry no extra intent.
		action(param);
	}

}
