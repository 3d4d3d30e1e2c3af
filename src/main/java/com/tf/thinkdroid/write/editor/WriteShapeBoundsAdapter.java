/*
 * Converts between drawing shapes in a Write document and the on-screen rectangles the shape
 * tracker draws, and writes tracker edits back into the model. findShapeAt turns a view point into
 * a model range, selects the run holding a shape and stores it in mShapeRun. getShapeBounds then
 * uses that run to place the shape in zoomed view pixels, with separate paths for inline and
 * floating shapes. onBoundsChanged and onRotationChanged apply each change as one undo step and
 * then notify the registered listeners with a ShapeTrackerChangeEvent.
 */
package com.tf.thinkdroid.write.editor;

import android.graphics.RectF;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.XML;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;
import com.tf.write.util.Converter;
import com.tf.write.view.DocumentView;
import com.tf.write.view.LineView;
import com.tf.write.view.formatting.FormattingUtils;

import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Write에서 shape에 대한 {@link ShapeBoundsAdapter} 구현체이다.
 *
 */
public class WriteShapeBoundsAdapter extends ShapeBoundsAdapter {
    /** Run holding the currently tracked shape */
	private Story.LeafElement mShapeRun;
	private AndroidEditorRootView mRootView;
	/**
	 * Set only when the document and its undo manager exist at construction time; the bounds and
	 * rotation handlers use it directly.
	 */
	private DrawingUndoManager mUndoManager;
	
	/**
	 * Listeners are called in the order they were added, and a listener added twice is called
	 * twice.
	 */
	private List<ShapeTrackerChangeListener> mListeners = new Vector<ShapeTrackerChangeListener>();
	
	/**
	 * Initialize.
	 * @param root Write root view
	 */
	public WriteShapeBoundsAdapter(AndroidEditorRootView root) {
		mRootView = root;
		if (root.getDocument() != null && root.getDocument().getUndoManager() != null) {
			mUndoManager = root.getDocument().getUndoManager().getDrawingUndoManager();
		}
	}
	
	@Override
	public IShape findShapeAt(float x, float y) {
		if (mRootView == null) return null;
		
		IShape shape = null;
		DocumentView docView = mRootView.getDocumentView();
		if (docView == null) return null;
		
		int curPage = docView.getCurPageIndex();
		
		// The float point is rounded to whole view pixels; a null range, or one that reports
		// itself flexible, yields no shape.
		Range range = mRootView.viewToModel(Math.round(x), Math.round(y), false);
		if (range == null || range.isFlexible()) { return null; }
		
		AndroidDocument document = mRootView.getDocument();
		Story.LeafElement leafElem = ModelUtils.getLeafElement(document, range);
		if (leafElem != null) { shape = ModelUtils.getShape(leafElem); }
		
		if (shape != null) {
			// Storing the run before calling getShapeBounds lets isValid match it, so the bounds
			// are not looked up through the current selection.
			mShapeRun = leafElem;
			RectF bounds = getShapeBounds(shape);
			
			if (bounds != null) {
				// Make selection.
				Story story = leafElem.getStory();
				int offset = leafElem.getStartOffset();
				// The selection covers exactly the one character of the shape's run, from offset
				// to offset + 1.
				Range selection = Range.create$(story.getID(), offset, true, offset + 1, true);
				document.select(selection);
				// 1: inline shape, 2: floating shape
				document.setSelectionType(ModelUtils.isInlineShape(shape) ? 1 : 2);

				// check if this shape is hdr or ftr
                boolean isInHdrFtr = AndroidModelActionUtils.IsInHdrFtrElement(leafElem);

                // header/footer shape이 선택되면서 현재 페이지가 바뀐 경우 트래커를 새로고침한다.
                if(isInHdrFtr && curPage != mRootView.getDocumentView().getCurPageIndex()) {
                    mRootView.getTrackerView().invalidateTracker();
                }
			} else {
				shape = null;
				mShapeRun = null;
			}
		}
		
		return shape;
	}
	
	@Override
	public RectF getShapeBounds(IShape shape) {
	    float[] bounds = new float[4];
	    Rectangle shapeRect;
	    
		if (shape == null) {
			mShapeRun = null;
			return null;
		}
		
		// When no run is stored or it refers to a different shape ID, the leaf at the current
		// selection is used instead, and it is not checked again against the shape.
		if (!isValid(mShapeRun, shape)) {
			// mShapeRun has not set using setShapeRun method yet.
			// Let's find shape runtime which has shape
			AndroidDocument document = mRootView.getDocument();
			Range range = document.getSelection().current();
			
			Story.LeafElement leafElem = ModelUtils.getLeafElement(document, range);
			if (leafElem != null) { mShapeRun = leafElem; }
			else { return null; }
		}
		
		shapeRect = DrawingUtilities.getBounds(shape);
		int width = (int) shapeRect.getWidth();
		int height = (int) shapeRect.getHeight();
		float factor = mRootView.getZoomFactor();
		int offset = mShapeRun.getStartOffset();
		
		if (ModelUtils.isInlineShape(shape)) {
		    Story story = mShapeRun.getStory();
            Rectangle rect = mRootView.modelToView(story.getID(), offset, true);
			LineView lineView = AndroidRootView.getLineView(mRootView.getDocumentView(), story.getID(), offset, true);
			
			// If either lookup fails, the array stays all zeros and the method returns an empty
			// RectF at the origin rather than null.
			if (rect != null && lineView != null) {
				double tempX = 0;
				double tempY = 0;
				
				Rectangle boundRect = DrawingUtilities.getAutoShapeNetBounds(shape);
				
				// tempX and tempY are twip offsets from the run's view position and the line's
				// text baseline; a group shape is always shifted by its net bounds.
				if (shape instanceof GroupShape) {
					tempX = -boundRect.getX();
					tempY = -(boundRect.getHeight() + boundRect.getY());
				} else {
					Rectangle effectRect = DrawingUtilities.getEffectExtent(shape);
					// For other shapes the net-bounds shift applies on an axis only when the net
					// bounds are smaller than the shape bounds on that axis.
					if (boundRect.getWidth() < shapeRect.getWidth()) {
						tempX = -boundRect.getX();
					}
					
					if (boundRect.getHeight() < shapeRect.getHeight()) {
						double textboxOffset = -(boundRect.getHeight() + boundRect.getY());
						tempY = textboxOffset;
					}
					else {
						double textboxOffset = -(shapeRect.getHeight()-shapeRect.getY());
						tempY = textboxOffset;
					}
					
					// An effect extent moves the box further right by its x value and further up
					// by its height, after unit conversion.
					if (effectRect != null) {
						tempX += Converter.convert(9, (float)effectRect.getX(), 0);
						tempY -= Converter.convert(9, (float)effectRect.getHeight(), 0);
					}
				}

                XML root = story.getContentRootElement().getTag();
				float lineTop = FormattingUtils.getLineTop(lineView, root);
				
				// The offsets are converted to pixels and then scaled by zoom, while the size is
				// scaled in twips before conversion; at zoom 2 a width of 1440 twips becomes
				// twip2pixel(2880).
				float sx = (float) rect.getX() + Converter.twip2pixel((float) tempX) * factor;
				float sy = lineTop + Converter.twip2pixel(lineView.getAscent() + lineView.getTextY() + (float) tempY) * factor;
				float ex = sx + Converter.twip2pixel(width*factor);
				float ey = sy + Converter.twip2pixel(height*factor);
				
				bounds[0] = sx;
				bounds[1] = sy;
				bounds[2] = ex;
				bounds[3] = ey;
			}
		} else {
		    DocumentView docView = mRootView.getDocumentView();
		    // Floating shapes are placed by the shared utility, which fills the same left, top,
		    // right, bottom array.
		    AndroidModelActionUtils.WriteShapeBoundsAdapter_GetShapeBounds_2(bounds, width, height, factor, offset,
		            docView, mShapeRun);
		}
		
		return new RectF(bounds[0], bounds[1], bounds[2], bounds[3]);
	}
	
	@Override
	public void onBoundsChanged(IShape shape, RectF oRect, RectF nRect) {
		if (shape == null) return;
		
		IClientBounds clientBounds = shape.getBounds();
		if (clientBounds instanceof RectangularBounds) {
			Rectangle bounds = ((RectangularBounds) clientBounds).getBounds();
			int oX = (int) bounds.getX();
			int oY = (int) bounds.getY();
			int oWidth = (int) bounds.getWidth();
			int oHeight = (int) bounds.getHeight();
			float scaleX = 1;
			float scaleY = 1;
			float offsetX = 0;
			float offsetY = 0;
			// Undoes zoom on view-pixel deltas; at zoom 2, a drag of 10 view pixels becomes 5.
			float value = 1 / mRootView.getZoomFactor();
			
			// With an empty new rectangle, oRect's left and top are used as the offset itself and
			// the scale stays at 1.
			if (nRect.isEmpty()) {
				offsetX = oRect.left * value;
				offsetY = oRect.top * value;
			} else {
				offsetX = (nRect.left - oRect.left) * value;
				offsetY = (nRect.top - oRect.top) * value;
				// Scale is the ratio of new to old view size: 100 to 150 pixels gives 1.5, so a
				// width of 2000 twips becomes 3000.
				scaleX = nRect.width() / oRect.width();
				scaleY = nRect.height() / oRect.height();
			}
			
			int nX = Math.round(oX + Converter.pixel2twip(offsetX));
			int nY = Math.round(oY + Converter.pixel2twip(offsetY));
			int nWidth = Math.round(oWidth * scaleX);
			int nHeight = Math.round(oHeight * scaleY);
			
			boolean isInline = ModelUtils.isInlineShape(shape);
			// inline shape에 대해서는 xy인 (0,0)을 벗어나지 않도록
			if (isInline) {
				nX = 0;
				nY = 0;
			}
			Rectangle nbounds = new Rectangle(nX, nY, nWidth, nHeight);
			
			// A result with zero or negative width or height changes nothing and fires no event.
			if (!nbounds.isEmpty()) {
				// Setting the bounds and rebuilding the effect extent are grouped as a single undo
				// step.
				mUndoManager.beginEdit();
				// 실제 shape bounds 조정 (resizing)
				shape.setBounds(RectangularBounds.create$(nbounds));
                DrawingUtilities.createEfffectExtent(shape);
				
				mUndoManager.endEdit();
				mUndoManager.commit();
				
				// An inline shape whose size did not change is reported as MOVE; every other
				// change, including a floating shape that only moved, is reported as BOUNDS.
				ShapeTrackerChangeEvent event = new ShapeTrackerChangeEvent(this, shape, mShapeRun, 
						ModelUtils.isInlineShape(shape) && oWidth == nWidth && oHeight == nHeight ? 
								ShapeTrackerChangeEvent.MOVE : ShapeTrackerChangeEvent.BOUNDS);
				fireShapeChange(event);
			}
		}
	}

    @Override
    public void onRotationChanged(IShape shape, float oDeg, float nDeg) {
        // As with resizing, the rotation and the rebuilt effect extent form one undo step.
        mUndoManager.beginEdit();
        
        super.onRotationChanged(shape, oDeg, nDeg);
        DrawingUtilities.createEfffectExtent(shape);
        
        mUndoManager.endEdit();
        mUndoManager.commit();
        
        ShapeTrackerChangeEvent event = new ShapeTrackerChangeEvent(this, shape, mShapeRun, ShapeTrackerChangeEvent.ROTATION);
        fireShapeChange(event);
    }

    private void fireShapeChange(ShapeTrackerChangeEvent event) {
        Iterator<ShapeTrackerChangeListener> it = mListeners.iterator();
        while (it.hasNext()) {
            ShapeTrackerChangeListener listener = it.next();
            listener.shapeTrackerChanged(event);
        }
    }
	
	/**
	 * check that the run is a shape run referring to the given shape
	 */
	private boolean isValid(Story.Element shapeRun, IShape shape) {
		boolean valid = false; 
			
		if (shapeRun != null) {
		    // Properties are resolved from the run's attributes through its pool; a null run is
		    // never valid.
		    RunProperties rProps = shapeRun.getPropertiesPool().getRunProperties(shapeRun.getAttributes());
		    
			// run type 2: shape run
			if (rProps.getRunType() == 2) {
				// The match is by ID: the shape stored on the run must equal the given shape's ID.
				if (rProps.getShape() == shape.getShapeID()) {
					valid = true;
				} else {
					valid = false;
				}
			}
		} 
		
		return valid;
	}

	public Story.Element getShapeRun() {
		return mShapeRun;
	}

	/**
	 * Callers can preset the run so that getShapeBounds does not fall back to the current
	 * selection.
	 */
	public void setShapeRun(Story.LeafElement shapeRun) {
		mShapeRun = shapeRun;
	}

	public void addShapeTrackerChangeListener(ShapeTrackerChangeListener listener) {
		mListeners.add(listener);
	}
	
	public void removeShapeTrackerChangeListener(ShapeTrackerChangeListener listener) {
		mListeners.remove(listener);
	}

	public interface ShapeTrackerChangeListener {
		public void shapeTrackerChanged(ShapeTrackerChangeEvent event);
	}
	
	/**
	 * The type is one of BOUNDS, ROTATION or MOVE; the event source is the adapter that fired it.
	 */
	public class ShapeTrackerChangeEvent extends EventObject {
		public static final int BOUNDS = 0;
		public static final int ROTATION = 1;
		public static final int MOVE = 2;
		
		private IShape shape;
		private int type;
		private Story.LeafElement shapeRun;
		
		public ShapeTrackerChangeEvent(Object obj, IShape shape, Story.LeafElement shapeRun, int type) {
			super(obj);
			this.shape = shape;
			this.shapeRun = shapeRun;
			this.type = type;
		}
		
		public IShape getShape() {
			return shape;
		}
		
		public int getType() {
			return type;
		}
		
		public Story.LeafElement getShapeRun() {
			return shapeRun;
		}
	}
}
