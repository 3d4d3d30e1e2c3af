/*
 * Supplies the content for a style tab based on the active shape. Picture shapes get image style
 * views bound to the image style action, and all other shapes get shape style chooser views. Each
 * of the two content views is built on first need and cached in its own field, so later calls for
 * the same kind of shape return the same instance.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.spopup.view.AnimatedContentView;

import java.util.ArrayList;

public class ShapeStyleTabCreator implements ITabCreator {
	private Context context;
	private AnimatedContentView imageStyleContentView = null;
	private AnimatedContentView shapeStyleContentView = null;
	
	public ShapeStyleTabCreator(Context context){
		this.context=context;
	}

	@Override
	public View createTabContent() {
		// The context must be a ShowActivity with an active shape, since the cast and the
		// getShapeType call depend on both.
		IShape shape = ((ShowActivity)context).getActiveShape();
		boolean isImageShape=ShapeTypeUtils.isPictureShape(shape.getShapeType());
		if(isImageShape){
			if(imageStyleContentView == null){
				imageStyleContentView = new AnimatedContentView(context);
				ArrayList<View> viewList = ImageStyleViewFactory.createPopupView(context, getAction());
				imageStyleContentView.addViewList(viewList);
			}
		}else{
			if(shapeStyleContentView == null){
				shapeStyleContentView = new AnimatedContentView(context);
				ArrayList<View> viewList = ShapeStyleChooser.createPopupView(context, R.id.show_action_format_shape_style);
				shapeStyleContentView.addViewList(viewList);
			}
		}
		return isImageShape?imageStyleContentView:shapeStyleContentView;
	}
	private IImageStyleAction getAction(){
		// The action is looked up by its resource id and cast, so whatever is registered under
		// that id must implement IImageStyleAction.
		return (IImageStyleAction) ((ShowActivity)context).getAction(R.id.show_action_format_shape_image_style);
	}
}
