/*
 * Gathers the shapes drawn on a slide in order: an optional background, the inherited master and
 * layout shapes, then the slide's own shapes. The image test and the background color lookup build
 * on this. Inherited shapes skip master title/body placeholders and header/footer placeholders.
 */
package com.tf.thinkdroid.show;

import android.graphics.Color;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.DrawingUtil;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.drawing.util.TypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class ShowSlideUtils {
	
	private ShowSlideUtils() {
	}
	
	public static final List<IShape> getVisibleShapes(Slide slide, boolean withBackground) {
		IShapeList masterShapeList = getVisibleMasterShapes(slide);
		IShapeList shapeList = slide.getShapeList();
		
		// Capacity is sized exactly for the background plus both lists.
		List<IShape> shapes = new ArrayList<IShape>(
				(withBackground ? 1 : 0) + masterShapeList.size() + shapeList.size()
				);
		if (withBackground) {
			shapes.add(slide.getBackground());
		}
		
		for (int i = 0, size = masterShapeList.size(); i < size; i++) {
			IShape shape = masterShapeList.get(i);
			shapes.add(shape);
		}
		for (int i = 0, size = shapeList.size(); i < size; i++) {
			IShape shape = shapeList.get(i);
			shapes.add(shape);
		}
		return shapes;
	}
	
	/**
	 * 슬라이드가 이미지를 포함하는지 여부
	 */
	public static final boolean containsImage(Slide slide) {
		// The background is included, so an image fill on it counts.
		List<IShape> shapes = ShowSlideUtils.getVisibleShapes(slide, true);
		for (IShape shape : shapes) {
			if (ShowShapeUtils.containsImage(shape)) {
				return true;
			}
		}
		return false;
	}
	
	private static IShapeList getVisibleMasterShapes(Slide slide) {
		
		ShapeRange shapeList = new ShapeRange();
		// A slide that doesn't follow master objects inherits nothing, neither master nor layout
		// shapes.
		if (!slide.linkInfo.isFollowMasterObjects()) {
			return shapeList;
		}
		
		ShowDoc document = slide.doc;
		Layout slideLayout;
		Master master;
		// A layout slide takes the visible shapes of the master named by its masterId, and none if
		// that master is missing.
		if (slide.isLayout()) {
			master = document.getMasterById(slide.linkInfo.masterId);
			if (master == null) {
				return shapeList;
			}
			IShapeList a_shapeList = master.getShapeList();
			for (int i = 0, size = a_shapeList.size(); i < size; i++) {
				IShape shape = a_shapeList.get(i);
				if (isVisibleShape(shape, slide)) {
					shapeList.add(shape);
				}
			}
		} else {
			slideLayout = document.getLayoutOf(slide);
			master = document.getMasterOf(slideLayout);
			
			// An ordinary slide gets master shapes only when its layout also follows master
			// objects, and they always come before the layout's own shapes.
			if (master != null && slideLayout.linkInfo.isFollowMasterObjects()) {
				IShapeList a_shapeList = master.getShapeList();
				for (int i = 0, size = a_shapeList.size(); i < size; i++) {
					IShape shape = a_shapeList.get(i);
					if (isVisibleShape(shape, slide)) {
						shapeList.add(shape);
					}
				}
			}
			
			if (slideLayout != null) {
				IShapeList a_shapeList = slideLayout.getShapeList();
				for (int i = 0, size = a_shapeList.size(); i < size; i++) {
					IShape shape = a_shapeList.get(i);
					if (isVisibleShape(shape, slide)) {
						shapeList.add(shape);
					}
				}
			}
		}
		return shapeList;
	}
	
	private static boolean isVisibleShape(IShape shape, Slide slide) {
		boolean visible = true;
		if(PlaceholderUtil.isMasterTitleBodyPlaceholder(shape)) {
			visible = false;
		}

		// A shape is kept only if it is neither kind of placeholder.
		return visible && (!PlaceholderUtil.isHeaderFooterPlaceholder(shape));
	}
	
	/**
     * Slide의 배경색을 리턴하자. 배경색상이 없다면 흰색을 리턴
     */
	public static int getSlideBackgroundColor(Slide slide) {
    	IShape bgShape;
    	FillFormat fillFormat;
    	// White is returned for a null or empty slide, a missing background, or a background
    	// without a defined fill; otherwise the fill color is converted together with its opacity.
    	int color = Color.WHITE;
    	if(slide != null  &&  ! slide.isEmpty()) {
    		bgShape = slide.getBackground(); 
    		if(bgShape != null  && DrawingUtil.isFillFormatDefined(bgShape)) {
    			fillFormat = bgShape.getFillFormat();  
    			color = TypeConverter.convert(fillFormat.getColor(), fillFormat.getOpacity(), bgShape);
    		}
    	}
    	return color;
	}
	
}
