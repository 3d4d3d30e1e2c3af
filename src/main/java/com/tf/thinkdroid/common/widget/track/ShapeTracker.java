/*
 * Tracks the on-screen frames of a selection of shapes and lets the user move, resize or rotate
 * them by touch before reporting the result to the host. refreshItems and addItem build one
 * TrackItem per selected shape from the bounds, rotation and flips the host supplies. setMode
 * snapshots those items into originalItems when a gesture mode starts, and onScroll rebuilds
 * trackerItems from that snapshot plus the drag since the gesture began. getTargetMode hit-tests
 * the handles, and the targetIndex it sets is read by onScroll and resizeItems. onUp compares the
 * two lists, calls onBoundsChanged or onRotationChanged on the host, then reloads the items from
 * the host.
 */
package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.common.util.PathFactory;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * This class represents a tracker drawn on a view.
 */
public class ShapeTracker extends AbstractTracker {
    
    //////////////////////////////////////////////////////////////////////////////////////
    // FIELDS
    //////////////////////////////////////////////////////////////////////////////////////
    public final TrackerChangeListener host;
    
    /** The context */
    public Context context;

    /** The list of shapes currently being tracked */
    public ArrayList trackerItems = new ArrayList();
    
    /** The original array of shapes */
    public ArrayList originalItems = new ArrayList();
    
    /** The left delta between initial and current drag end */
    public float dragDeltaX = 0;
    
    /** The top delta between initial and current drag end */
    public float dragDeltaY = 0;
    
    /** The selected shape */
    public IShape selectedShape;
    
    /**
     * Set by onPointerDown to the shape under a second finger, and only kept when that shape
     * belongs to a target of several shapes. setTarget either turns it into selectedShape or makes
     * the last toggled-off shape the anchor.
     */
    protected IShape anchorShape;
    
    /** The index of the shape being manipulated */
    public int targetIndex;
    
    /** A flag indicating that the interaction wasn't a drag, maybe a tap */
    public boolean tapDetected = false;
    
    /** A flag indicating whether the current tap qualifies as a re-select operation. */
    public boolean reselectAllowed = false;
    
    /** A flag indicating whether the current mode is multiselect mode. */
    public boolean multiSelectMode = false;
    
    //////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    //////////////////////////////////////////////////////////////////////////////////////
    public ShapeTracker(Context context, TrackerChangeListener host, int shapeType) {
        super(context, null, shapeType);
        
        this.context = context;
        // The host answers every hit-test, bounds, rotation and rotatability query here, and it
        // receives the change callbacks from onUp.
        this.host = host;
    }
    
    /**
     * BEGIN : methods AbstractTracker have to override
     */
    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn without a target or with an empty item list, so a cleared selection
        // leaves the canvas untouched.
        if (getTarget() != null && trackerItems != null && trackerItems.size() > 0) {
            for (int i = 0; i < trackerItems.size(); i++) {
                TrackItem item = (TrackItem) trackerItems.get(i);
                if (item.isLine) {
                    RectF frame = item.dragRect;
                    float rotation = item.rotation;
                    boolean isFlipH = item.flipH;
                    boolean isFlipV = item.flipV;
                    
                    // A line runs from its start point to its end point; the flips swap the ends
                    float startX = isFlipH ? frame.right : frame.left;
                    float endX = isFlipH ? frame.left : frame.right;
                    float startY = isFlipV ? frame.bottom : frame.top;
                    float endY = isFlipV ? frame.top : frame.bottom;
                    
                    int radius = handleRadius;
                    Paint paint = trackerPaint;
                    // The rotation is wrapped in save and restore so it applies to this item only.
                    // It turns about the segment's midpoint, which is also the frame's center,
                    // because the ends are opposite corners of dragRect.
                    canvas.save();
                    canvas.rotate(rotation, (startX + endX) * 0.5f, (startY + endY) * 0.5f);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFF005247);
                    canvas.drawLine(startX, startY, endX, endY, paint);
                    paint.setFilterBitmap(true);
                    // Each handle bitmap is offset by handleRadius so that it is centered on a
                    // line end.
                    canvas.drawBitmap(HANDLER_RESIZE_IMG, startX - radius, startY - radius, paint);
                    canvas.drawBitmap(HANDLER_RESIZE_IMG, endX - radius, endY - radius, paint);
                    canvas.restore();
                } else {
                    // Items that are not lines are drawn by the inherited frame drawing, with
                    // rotation handling left to AbstractTracker.
                    draw(canvas, item.dragRect, item.rotation, item.rotatable);
                }
            }
        }
    }
    
    @Override
    public int getTargetMode(MotionEvent event) {
        // With -1, onScroll skips every handle-specific step until some item is actually hit
        // below.
        targetIndex = -1;

        ShapeCollection target = (ShapeCollection) getTarget();
        if(target == null || trackerItems == null)
            return 0;
        
        if (trackerItems.size() > 0) {
            int trackingMode = 0;
            for (int i = 0; i < trackerItems.size(); i++) {
                TrackItem item = (TrackItem) trackerItems.get(i);
                RectF trackingRect = item.dragRect;
                float rotation = item.rotation;
                boolean rotationChangeable = item.rotatable;
                
                if (item.isLine) {
                    boolean isFlipH = item.flipH;
                    boolean isFlipV = item.flipV;
                    float left = trackingRect.left;
                    float top = trackingRect.top;
                    float right = trackingRect.right;
                    float bottom = trackingRect.bottom;
                    float handleSize = handleRadius * 2;
                    float centerX = (left + right) * 0.5f;
                    float centerY = (top + bottom) * 0.5f;
                    
                    float eventX = event.getX();
                    float eventY = event.getY();
                    
                    // The touch point is turned back by the item's rotation about its center, so
                    // it can be compared with the corners of the unrotated frame. For example,
                    // with rotation 90 and center (50,50), a touch at (50,0) maps to (0,50).
                    if (rotation != 0){
                        float points[] = new float[] {eventX, eventY};

                        Matrix matrix = new Matrix();
                        matrix.setRotate(-rotation, centerX, centerY);
                        matrix.mapPoints(points);
                        
                        eventX = points[0];
                        eventY = points[1];
                    }
                    // If exactly one flip is set, the line joins the bottom-left and top-right
                    // corners, so only those corners act as handles (modes 4 and 3). Otherwise it
                    // joins top-left and bottom-right (modes 2 and 5).
                    if (isFlipH ^ isFlipV) {
                        // A handle is hit when the touch lies within one handle diameter on both
                        // axes. With handleRadius 10, that means within 20 px of the corner.
                        if (Math.abs(eventY - bottom) < handleSize && Math.abs(eventX - left) < handleSize) {
                            trackingMode = 4;
                        } else if (Math.abs(eventY - top) < handleSize && Math.abs(eventX - right) < handleSize) {
                            trackingMode = 3;
                        }
                    } else {
                        if (Math.abs(eventY - bottom) < handleSize && Math.abs(eventX - right) < handleSize) {
                            trackingMode = 5;
                        } else if (Math.abs(eventY - top) < handleSize && Math.abs(eventX - left) < handleSize) {
                            trackingMode = 2;
                        }
                    }
                    // When no end handle is hit, the line can still be moved (mode 1). This uses
                    // the raw touch, not the un-rotated one. With a single-shape target, only a
                    // hit on selectedShape counts; with several, any shape the host finds counts.
                    if (trackingMode == 0) {
                        IShape shape = (IShape)host.findShapeAt(event.getX(), event.getY());
                        if (target.size() == 1) {
                            if (shape == selectedShape) {
                                trackingMode = 1;
                            }
                        } else if (shape != null) {
                            trackingMode = 1;
                        }
                    }
                    
                } else trackingMode = getTargetMode(event, trackingRect, rotation, rotationChangeable);
                
                // The first item that yields one of these modes wins, and its index goes into
                // targetIndex. Any other result lets the loop go on, so the returned mode is then
                // whatever the last item produced.
                if (trackingMode == 5 || trackingMode == 4 || trackingMode == 3
                        || trackingMode == 2 || trackingMode == 6 || trackingMode == 1) {
                    targetIndex = i;
                    break;
                }
            }
            return trackingMode;
        }
        // An empty item list means there is nothing to grab.
        return 0;
    }
    
    @Override
    public void setMode(int mode, MotionEvent event) {
        // A snapshot is taken only on a real mode change. Calling again with the current mode
        // keeps the snapshot from the start of the gesture.
        if (mode != this.mode) {
            originalItems.clear();
            // Mode 0 leaves a single placeholder with an empty rect. That normally makes the list
            // sizes differ, which onScroll and onUp check before using the snapshot.
            if (mode == 0) {
                TrackItem item = new TrackItem();
                RectF frame = new RectF();
                frame.setEmpty();
                item.dragRect = frame;
                item.rotation = 0;
                originalItems.add(item);
                
            } else {
                for (int i=0; i < trackerItems.size(); i++) {
                    TrackItem item = new TrackItem();
                    // The snapshot shares each RectF with the live item. This stays correct
                    // because onScroll always assigns new RectF objects to trackerItems rather
                    // than editing them in place. rotatable is not copied, and onScroll reads it
                    // from trackerItems.
                    item.dragRect = ((TrackItem) trackerItems.get(i)).dragRect;
                    item.rotation = ((TrackItem) trackerItems.get(i)).rotation;
                    item.isLine = ((TrackItem) trackerItems.get(i)).isLine;
                    item.flipH = ((TrackItem) trackerItems.get(i)).flipH;
                    item.flipV = ((TrackItem) trackerItems.get(i)).flipV;
                    originalItems.add(item);
                }
            }
            this.mode = mode;
        }
    }
    /**
     * END
     */
    
    @Override
    public boolean onUp(MotionEvent event) {
        boolean isChanged = false;

        // The end of a rotate gesture (mode 6) reports only if some item's rotation differs from
        // its snapshot.
        if (mode == 6) {
          //# Roll
        	ShapeCollection target = (ShapeCollection) getTarget();
      		ArrayList originList = originalItems;
      		ArrayList currentList = trackerItems;
      		
      		boolean changed = false;
		    // When the lists differ in length, nothing counts as changed and the host is not
		    // called.
		    if (originList.size() == currentList.size()) {
		      	for (int i = 0; i < originList.size(); ++i) {
		      		TrackItem originItem = (TrackItem) originList.get(i);
		      		TrackItem currentItem = (TrackItem) currentList.get(i);
		      		if (originItem.rotation != currentItem.rotation) {
		      			changed = true;
		      			break;
		      		}
		      	}
		    }
    		if (changed) {
    			// The host gets the snapshot and the live list in the same order. refreshItems
    			// then reloads the frames from what the host now reports.
    			host.onRotationChanged(target, originList, currentList);
    			refreshItems(target);
    		}
    		// Going back to mode 0 replaces the snapshot with the placeholder, so the next gesture
    		// starts fresh.
    		setMode(0, event);
    		// true is returned whenever a gesture mode was active, even if the host was not
    		// notified.
    		isChanged = true;
        } else if (mode != 0) {
          ShapeCollection target = (ShapeCollection) getTarget();
          ArrayList originList = originalItems;
          ArrayList currentList = trackerItems;
		
          // Modify the shape and update if it is changed
          boolean changed = false;
          if (originList.size() == currentList.size()) {
        	  for (int i = 0; i < originList.size(); ++i) {
            		  TrackItem currentItem = (TrackItem) currentList.get(i);
            		  TrackItem originItem = (TrackItem) originList.get(i);
		    	  
            		  // Edges are compared exactly. A change in flipH or flipV alone, with
            		  // identical edges, is not reported.
            		  if (currentItem.dragRect.left != originItem.dragRect.left || currentItem.dragRect.top != originItem.dragRect.top
            				  || currentItem.dragRect.right != originItem.dragRect.right || currentItem.dragRect.bottom != originItem.dragRect.bottom) {
            			  changed = true;
            			  break;
            		  }
        	  }
          }
          if (changed) {
        	  host.onBoundsChanged(target, originList, currentList);
        	  refreshItems(target);
          }
          setMode(0, event);
          isChanged = true;
        }
        return isChanged;
    }
    
    public void selectShapeAt(MotionEvent event, float startPointX, float startPointY) {

        // If a gesture mode is active and the touch is not on the selected shape, the tracker
        // switches to mode 8, where setTarget toggles the touched shape in the existing selection
        // instead of replacing it.
        if (getMode() != 0 && getMode() != 8
                && selectedShape != host.findShapeAt(startPointX, startPointY)) {
            tapDetected = false;
            setMode(8, event);
        }
        
        // The target is rebuilt from the touched point, which may also update selectedShape and
        // anchorShape.
        setTarget(startPointX, startPointY);
      
        // An empty selection forces mode 0, which resets the snapshot.
        if (selectedShape == null) {
            setMode(0, null);
        }
        
        // The context menu is requested only when no gesture mode remains.
        if (getMode() == 0) {
            showContextMenu(event);
        }
    }
    
    /**
     * The deltas are measured from the gesture's start event, not the previous scroll event, so
     * each scroll rebuilds from the snapshot without building up error. Start (100,100) and end
     * (130,90) give dragDeltaX 30 and dragDeltaY -10.
     */
    public void computeDrag(MotionEvent startEvent, MotionEvent endEvent) {
        
        dragDeltaX = endEvent.getX() - startEvent.getX();
        dragDeltaY = endEvent.getY() - startEvent.getY();
    }
    
    @Override
    public boolean onPointerDown(MotionEvent event) {
        boolean handled = false;
        
        // This only reacts while a mode is active and exactly two pointers are down, and never in
        // multiSelectMode.
        if (getMode() != 0 && event.getPointerCount() == 2) {
            if (!multiSelectMode) {
                // getActionIndex selects the pointer that just went down, not the first finger.
                int idx = event.getActionIndex();
                float x = event.getX(idx);
                float y = event.getY(idx);
                anchorShape = (IShape)host.findShapeAt(x, y);
                
                ShapeCollection target = (ShapeCollection) getTarget();
                if (target != null) {
                    int trackedCount = target.size();
                    boolean found = false;
                    for (int i = 0; i < trackedCount; i++) {
                        IShape item = target.getShape(i);
                        // A shape is anchored only if it is already in a target of more than one
                        // shape. With a single-shape target, found stays false.
                        if (trackedCount > 1 && item.equals(anchorShape)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        anchorShape = null;
                    }
                }
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onPointerUp(MotionEvent event) {
        boolean handled = false;
        
        if (getMode() != 0 && event.getPointerCount() == 2) {
            if(!multiSelectMode) {
                int idx = event.getActionIndex();
                // Lifting the second finger acts as a selection tap at that finger's position.
                selectShapeAt(event, event.getX(idx), event.getY(idx));
                handled = true;
            }
        }
        return handled;
    }
    
    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        boolean handled = true;
        
        // Mode 8 is a selection-toggle state, so drags are ignored and reported as unhandled.
        if (mode == 8) {
            return false;
            
        } else if (mode == 0
                || (ShapeCollection) getTarget() == null
                || trackerItems.size() != originalItems.size()) {
            // A size mismatch means the snapshot does not match the live items, for example right
            // after mode 0 or a refresh during the gesture. Indexing both lists would then go
            // wrong.
            return false;
        }
        if (mode == 6 && targetIndex != -1) {
            // Roll
            TrackItem item = (TrackItem) originalItems.get(targetIndex);
            float details_x = endEvent.getX();
            float details_y = endEvent.getY();
            float centerX = item.dragRect.centerX();
            float centerY = item.dragRect.centerY();
            // This is the finger's angle around the target item's snapshot center, in degrees from
            // atan2, in the range -180 to 180, with screen y pointing down.
            float rot = (float)(180 * Math.atan2(details_y - centerY, details_x - centerX) / Math.PI);
            // The target item's starting rotation is the reference, so every other item keeps its
            // offset from it.
            float offsetAngle = item.rotation;
            
            for (int i=0; i < trackerItems.size(); i++) {
                if (((TrackItem) trackerItems.get(i)).rotatable) {
                    // Adding 450 and taking the remainder by 360 shifts the angle by 90, so a
                    // finger straight above the center (rot -90) gives 0. With a target at 30 and
                    // another item at 50, a finger right of center (rot 0) sets them to 90 and
                    // 110. Java's % keeps the sign, so results can be negative.
                    float temp = (((TrackItem) originalItems.get(i)).rotation - offsetAngle + (rot + 450) %360) % 360;
                    ((TrackItem) trackerItems.get(i)).rotation = temp;
                }
            }
        } else {
            // Moving and resizing both work from the deltas since the gesture's start.
            computeDrag(startEvent, endEvent);
    
            if (mode == 1) {    // Move(Drag)
                // A drag under 20 px on both axes is still marked as a tap. For example, (10,15)
                // counts as a tap and (25,0) does not.
                int tolerance = 20;
                int idx = Math.abs((int)(startEvent.getX() - endEvent.getX()));
                int idy = Math.abs((int)(startEvent.getY() - endEvent.getY()));
                if (idx < tolerance && idy < tolerance) {
                    tapDetected = true;
                } else {
                    tapDetected = false;
                }
                // Every item is shifted by the same delta from its snapshot rect, so the selection
                // moves as one.
                for (int i = 0; i < trackerItems.size(); i++) {
                    TrackItem originalOne = (TrackItem) originalItems.get(i);
                    
                    RectF orgFrame = originalOne.dragRect;

                    float left = orgFrame.left;
                    float top = orgFrame.top;
                    float right = orgFrame.right;
                    float bottom = orgFrame.bottom;
                    
                    left = left + dragDeltaX;
                    top = top + dragDeltaY;
                    right = right + dragDeltaX;
                    bottom = bottom + dragDeltaY;
                    
                    // A new RectF is required here because the snapshot shares the old one (see
                    // setMode).
                    RectF newRect = new RectF();
                    newRect.set(left, top, right, bottom);
                    ((TrackItem) trackerItems.get(i)).dragRect = newRect;
                }
                
            } else {    // Resize
                // Resizing needs a handle hit from getTargetMode. Without one, only the redraw
                // below happens.
                if (targetIndex != -1) {
                    TrackItem originalOne = (TrackItem) originalItems.get(targetIndex);
                    
                    RectF orgFrame = originalOne.dragRect;
                    float rotation= originalOne.rotation;
                    
                    float transformedDragX = dragDeltaX;
                    float transformedDragY = dragDeltaY;
                    
                    // The screen drag is turned into the item's unrotated frame by the inverse
                    // rotation about the snapshot center. With rotation 90, a drag of (10,0)
                    // becomes (0,-10).
                    if (rotation != 0) {
                        try {
                            AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(rotation), orgFrame.centerX(), orgFrame.centerY()).createInverse();
                            Point2D.Float p1 = new Point2D.Float(startEvent.getX(), startEvent.getY());
                            Point2D.Float p2 = new Point2D.Float(startEvent.getX() + dragDeltaX, startEvent.getY() + dragDeltaY);
                            transform.transform(p1, p1);
                            transform.transform(p2, p2);
                            transformedDragX = p2.x - p1.x;
                            transformedDragY = p2.y - p1.y;
                        } catch (NoninvertibleTransformException e){
                            // If the inverse cannot be built, the untransformed drag is used.
                            e.printStackTrace();
                        }
                    }
                    if (originalOne.isLine) {
                        // This reads the same snapshot entry as originalOne, so the flips below
                        // are toggled relative to the gesture's start.
                        TrackItem trackingItem = (TrackItem) originalItems.get(targetIndex);
                        
                        RectF frame = trackingItem.dragRect;

                        float left = frame.left;
                        float top = frame.top;
                        float right = frame.right;
                        float bottom = frame.bottom;
                        
                        // Each mode moves the corner that getTargetMode matched: 2 is top-left, 3
                        // top-right, 4 bottom-left and 5 bottom-right.
                        switch (mode) {
                          case 2:
                            left = left + transformedDragX;
                            top = top + transformedDragY;
                            break;
                          case 3:
                            right = right + transformedDragX;
                            top = top + transformedDragY;
                            break;
                          case 4:
                            left = left + transformedDragX;
                            bottom = bottom + transformedDragY;
                            break;
                          case 5:
                            right = right + transformedDragX;
                            bottom = bottom + transformedDragY;
                            break;
                        }
                        
                        TrackItem realItem = (TrackItem) trackerItems.get(targetIndex);
                        
                        // Dragging an end past the opposite edge swaps the edges and toggles the
                        // flip instead of leaving an inverted rect. With left 100 and right 200,
                        // dragging left by +150 gives left 200, right 250 and the opposite flipH.
                        if (left > right) {
                            realItem.flipH = !trackingItem.flipH;
                            float temp = left;
                            left = right;
                            right = temp;
                        } else {
                            realItem.flipH = trackingItem.flipH;
                        }
                        
                        if (top > bottom) {
                            realItem.flipV = !trackingItem.flipV;
                            float temp = top;
                            top = bottom;
                            bottom = temp;
                        } else {
                            realItem.flipV = trackingItem.flipV;
                        }
                        
                        // The resized frame is rotated about the old center to find its new
                        // on-screen bounds. The path is then rotated back about the center of
                        // those bounds, so the stored unrotated rect sits around the new center
                        // and keeps the resized width and height.
                        if (rotation != 0) {
                            try {
                                Rectangle2D rect = new Rectangle2D.Float(left, top, right - left, bottom - top);
                                AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(rotation), orgFrame.centerX(), orgFrame.centerY());
                                GeneralPath path = PathFactory.obtainPath(rect);
                                path.transform(transform);
                                Rectangle2D tempRect = path.getBounds2D();
                                
                                transform = AffineTransform.getRotateInstance(Math.toRadians(rotation), tempRect.getCenterX(), tempRect.getCenterY());
                                path.transform(transform.createInverse());
                                Rectangle2D rot = path.getBounds2D();
                                top = (float) rot.getY();
                                left = (float) rot.getX();
                                right = (float) (left + rect.getWidth());
                                bottom = (float) (top + rect.getHeight());
                                PathFactory.recyclePath(path);
                            } catch (NoninvertibleTransformException e){
                                e.printStackTrace();
                            }
                        }
                        
                        RectF newRect = new RectF();
                        newRect.set(left, top, right, bottom);
                        realItem.dragRect = newRect;
                        
                    } else resizeItems(startEvent, transformedDragX, transformedDragY);
                }
            }
        }
        
        invalidateSelf();
        
        return handled;
    }

    /**
     * The minimum size is one handle diameter, which keeps edges from crossing. With radius 10,
     * left 0, right 100 and a drag of +95 in mode 2, left becomes min(95, 80) = 80.
     */
    private void resizeItems(MotionEvent startEvent, float dragX, float dragY) {
        float minRectSize = handleRadius * 2;
        TrackItem originalOne = (TrackItem) originalItems.get(targetIndex);
        RectF orgFrame = originalOne.dragRect;
        float left = orgFrame.left;
        float top = orgFrame.top;
        float right = orgFrame.right;
        float bottom = orgFrame.bottom;
        
        switch (mode) {
          case 2:
            left = Math.min(left + dragX, right - minRectSize);
            top = Math.min(top + dragY, bottom - minRectSize);
            break;
            
          case 3:
            top = Math.min(top + dragY, bottom - minRectSize);
            right = Math.max(right + dragX, left + minRectSize);
            break;
            
          case 4:
            left = Math.min(left + dragX, right - minRectSize);
            bottom = Math.max(bottom + dragY, top + minRectSize);
            break;
            
          case 5:
            right = Math.max(right + dragX, left + minRectSize);
            bottom = Math.max(bottom + dragY, top + minRectSize);
            break;
        }
        
        RectF newSelectedOne = new RectF();
        newSelectedOne.set(left, top, right, bottom);
        
        // The ratios come from the target's snapshot rect and its resized rect. The cases below
        // apply them as fractions of each item's own width and height.
        RatioBounds parentRatioBounds = ShapeUtils.getRatioBounds(
        		new Rectangle2D.Float(orgFrame.left, orgFrame.top, orgFrame.right - orgFrame.left, orgFrame.bottom - orgFrame.top),
        		new Rectangle2D.Float(newSelectedOne.left, newSelectedOne.top, newSelectedOne.right - newSelectedOne.left, newSelectedOne.bottom - newSelectedOne.top));
        
        for (int i = 0; i < trackerItems.size(); i++) {
            TrackItem originalOther = (TrackItem) originalItems.get(i);
            // Line items are skipped, so they keep their current frames while other shapes resize.
            if (originalOther.isLine) continue;
          	float ta = originalOther.rotation;
            
            RectF r = originalOther.dragRect;
            left = r.left;
            top = r.top;
            right = r.right;
            bottom = r.bottom;
            
            // A rotated item maps the drag into its own frame; the result carries over to the following items
            if(ta != 0) {
            	// The per-item transform starts from the gesture fields dragDeltaX and dragDeltaY,
            	// not from the dragX passed in.
            	try {
            		AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(ta), r.centerX(), r.centerY()).createInverse();
            		Point2D.Float p1 = new Point2D.Float(startEvent.getX(), startEvent.getY());
            		Point2D.Float p2 = new Point2D.Float(startEvent.getX() + dragDeltaX, startEvent.getY() + dragDeltaY);
            		transform.transform(p1, p1);
            		transform.transform(p2, p2);
            		dragX = p2.x - p1.x;
            		dragY = p2.y - p1.y;
            	} catch (NoninvertibleTransformException e) {
            		e.printStackTrace();
            	}
          	}
            
            float ratioL;
            float ratioT;
            float ratioR;
            float ratioB;
            
            switch (mode) {
            	case 2:
                	// When both ratios for this corner are zero, the item just gets the drag
                	// added. Otherwise its edges are placed at that fraction of its own size, for
                	// example left 10, width 50 and ratioL 0.2 give left 20.
                	if (parentRatioBounds.left == 0 && parentRatioBounds.top == 0) { // without a proportion
                		left = left + dragX;
                		top = top + dragY;
                	} else { // with a proportion
                		ratioL = (float) parentRatioBounds.left;
                		ratioT = (float) parentRatioBounds.top;
                		left = r.left + (r.right - r.left) * ratioL;
                		top = r.top + (r.bottom - r.top) * ratioT;
                	}
                	// Each corner case clamps its moved edges so the item stays at least
                	// minRectSize on each axis.
                	left = Math.min(left, right - minRectSize);
                	top = Math.min(top, bottom - minRectSize);                    
                	break;
            	case 3:
            		if (parentRatioBounds.top == 0 && parentRatioBounds.right == 0) { // without a proportion
                		top = top + dragY;
                		right = right + dragX;
                	} else { // with a proportion
                		ratioT = (float) parentRatioBounds.top;
                		ratioR = (float) parentRatioBounds.right;
                		top = r.top + (r.bottom - r.top) * ratioT;
                		right = r.left + (r.right - r.left) * ratioR;
                	}
                	top = Math.min(top, bottom - minRectSize);
                	right = Math.max(right, left + minRectSize);
                	break;
            	case 4:
                	if (parentRatioBounds.left == 0 && parentRatioBounds.bottom == 0) { // without a proportion
                		left = left + dragX;
                		bottom = bottom + dragY;
                	} else { // with a proportion
                		ratioL = (float) parentRatioBounds.left;
                		ratioB = (float) parentRatioBounds.bottom;
                		left = r.left + (r.right - r.left) * ratioL;
                		bottom = r.top + (r.bottom - r.top) * ratioB;
                	}
                	left = Math.min(left, right - minRectSize);
                	bottom = Math.max(bottom, top + minRectSize);                    
                	break;
            	case 5:
                	if (parentRatioBounds.right == 0 && parentRatioBounds.bottom == 0) { // without a proportion
                		right = right + dragX;
                		bottom = bottom + dragY;
                	} else { // with a proportion
                		ratioR = (float) parentRatioBounds.right;
                		ratioB = (float) parentRatioBounds.bottom;
                		right = r.left + (r.right - r.left) * ratioR;
                		bottom = r.top + (r.bottom - r.top) * ratioB;
                	}
                	right = Math.max(right, left + minRectSize);
                	bottom = Math.max(bottom, top + minRectSize);
                	break;
            }
            
          	// This applies the same re-centering as for lines, so each rotated item's stored
          	// unrotated rect matches where the resized shape appears.
          	if (ta != 0) {
          		try {
          			Rectangle2D rect = new Rectangle2D.Float(left, top, right - left, bottom - top);
                    AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(ta), r.centerX(), r.centerY());
                    GeneralPath path = PathFactory.obtainPath(rect);
                    path.transform(transform);
                    Rectangle2D tempRect = path.getBounds2D();
                    transform = AffineTransform.getRotateInstance(Math.toRadians(ta), tempRect.getCenterX(), tempRect.getCenterY());
                    path.transform(transform.createInverse());
                    Rectangle2D rot = path.getBounds2D();

                    top = (float) rot.getY();
                    left = (float) rot.getX();
                    right = (float) (left + rect.getWidth());
                    bottom = (float) (top + rect.getHeight());
                    PathFactory.recyclePath(path);
          		} catch (NoninvertibleTransformException e){
          			e.printStackTrace();
          		}
          	}
            // A fresh RectF is stored, leaving the shared snapshot rect untouched.
            RectF newRect = new RectF();
            newRect.set(left, top, right, bottom);
            ((TrackItem) trackerItems.get(i)).dragRect = newRect;
        }
    }

    /**
     * BEGIN : methods AbstractTracker have to override
     */
    @Override
    public void setTarget(float startPointX, float startPointY) {
        // A new collection is always built and then handed to applyTargets, so the old target
        // object is never edited.
        ShapeCollection newTarget = new ShapeRange();
        IShape shape = (IShape)host.findShapeAt(startPointX, startPointY);
        
        // Mode 8, or multiSelectMode without reselectAllowed, toggles the touched shape within the
        // existing selection instead of replacing it.
        if (getMode() == 8 || (multiSelectMode && !reselectAllowed)) {
            boolean found = true;
            ShapeCollection original = new ShapeRange();
            ShapeCollection oldTarget = (ShapeCollection) getTarget(); // in order to check if old selection touched multiselect again.
            
            if (oldTarget != null) {
                // Both copies start from the old target. original is scanned while newTarget is
                // edited, so removals do not disturb the loop.
                for (int i = 0; i < oldTarget.size(); i++) {
                    newTarget.add(oldTarget.getShape(i));
                    original.add(oldTarget.getShape(i));
                }
                for (int j = 0; j < original.size(); j++) {
                    IShape item = original.getShape(j);
                    // If the touched shape is already selected, multiSelectMode removes it and
                    // makes it the anchor. In mode 8, touching the selected shape keeps it and
                    // restores selectedShape from anchorShape, and touching any other member
                    // removes it.
                    if (item.equals(shape)) {
                        if (multiSelectMode) {
                            newTarget.removeShape(item);
                            anchorShape = shape;
                        } else if (shape.equals(selectedShape)) {
                            selectedShape = anchorShape;
                        } else {
                            newTarget.removeShape(item);
                        }
                        found = false;
                    }
                }
            }
            
            // A touch on a shape outside the current selection adds it.
            if (found) { // old selection didn't touch again, add the touch.
                if (shape != null) {
                    newTarget.add(shape);
                }
            }
        } else {
            // In plain mode the selection becomes just the touched shape. A touch on empty space
            // leaves the collection empty.
            if (shape != null) { //Check first touch.
                reselectAllowed = false;
                selectedShape = shape;
                newTarget.add(shape);
            }
        } 
      
        // An empty collection becomes null, which also clears selectedShape in applyTargets.
        if (newTarget.size() <= 0) {
            newTarget = null;
        }
        // In multiSelectMode, a touch on empty space leaves multiselect and clears the whole
        // selection.
        if (multiSelectMode && shape == null) {
            multiSelectMode = false;
            newTarget = null;
        }
        applyTargets(newTarget);
    }
  
    @Override
    public void resetTracker() {
        // resetTracker clears the selection and then drops back to mode 0, which also resets the
        // snapshot.
        applyTargets((ShapeCollection) null);
        setMode(0, null);
    }
  
    @Override
    public void setTarget(Object target) {
        applyTargets((ShapeCollection) target);
    }

    @Override
    public void updateTracker(Object target) {
        // Unlike setTarget, this rebuilds the tracker items from the host's current bounds for the
        // given collection.
        refreshItems((ShapeCollection) target);
    }
    /**
     * END
     */
    
    public void applyTargets(ShapeCollection shapes) {
        // selectedShape is set only for a one-shape target. With several shapes, the previous
        // selectedShape is kept.
        super.setTarget(shapes);
        if (shapes != null) {
            if (shapes.size() == 1) {
                selectedShape = shapes.getShape(0);
            }
        } else {
            selectedShape = null;
        }
    }

    public void refreshItems(ShapeCollection target) {
        // A null or empty target clears every item and redraws. Otherwise the list is rebuilt in
        // the collection's order, which onUp relies on when pairing items.
        if (target != null && target.size() > 0) {
            trackerItems.clear();
            int trackedCount = target.size();
            
            for (int i=0; i < trackedCount; i++) {
                RectF frame = null;
                IShape item = target.getShape(i);
                float rotation = 0f;
                boolean rotationChangeable = false;

                if (item != null) {
                    frame = host.getShapeBounds(item);

                    rotation = host.getShapeRotation(item);
                    rotationChangeable = host.isRotatationChangeable(item);
                    // The shape's own rotate flag is brought in line with what the host reports.
                    if (item.isRotateOK() != rotationChangeable) item.setRotateOK(rotationChangeable);
                }
                addItem(item, frame, rotation, rotationChangeable);
            }
        } else {
            trackerItems.clear();
            invalidateSelf();
        }
    }

    /**
     * The frame is copied into a new RectF so later edits never reach the host's rect. A null
     * frame becomes an all-zero rect.
     */
    public final void addItem(IShape shape, RectF frame, float rotation, boolean rotationChangeable) {
        TrackItem item = new TrackItem();
        
        RectF resizedRect = new RectF();
        if (frame == null) {
            resizedRect.set(0, 0, 0, 0);
        } else {
            resizedRect.set(frame.left, frame.top, frame.right, frame.bottom);
        }
        
        // these shape types are tracked as lines with a handle at each end
        int shapeType = shape.getShapeType();
        // These two shape types become line items and are never rotatable, whatever the host
        // reports.
        boolean inGroup = shapeType == 20 || shapeType == 32;
        item.dragRect = resizedRect;
        item.rotation = rotation;
        item.rotatable = rotationChangeable && !inGroup;
        item.isLine = inGroup;
        item.flipH = shape.isFlipH();
        item.flipV = shape.isFlipV();
        trackerItems.add(item);
        // The tracker redraws after each added item.
        invalidateSelf();
    }
    
}
