/*
 * Lets the user draw freehand strokes over the sheet being edited and turns them into drawing
 * shapes on that sheet. Strokes are captured by a child RecognizeView, which reports each
 * recognized shape to onShapePerformed. That method passes it to inherited insert helpers, and
 * insertShape builds the matching sheet shape inside one undoable edit. The entries and
 * removedEntries lists follow "shapeListChanged" events; in eraser mode findShapeAt reads entries
 * to pick the shape to delete on a tap. actionStart and actionEnd events are counted in
 * actionDepth so that end() can close every one that was started. initPreference must run before
 * the other members are used, because it sets the editor, sheet index, lists and free-draw action.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapePath;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.drawing.util.ShapeUtils;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.FreeDrawAction;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.view.CompositeGestureDetector;
import com.tf.thinkdroid.common.view.GestureListener;
import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.Constants._ShapeType;
import com.tf.thinkdroid.recognize.RecognitionListener;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.recognize.ScrollTouchListener;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleShapeWriter;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Scribble pad for the spreadsheet editor; it also listens to recognition results, scroll touches
 * and document property changes.
 */
public class CalcAttachableScribblePad extends AttachableScribblePad implements RecognitionListener, ScrollTouchListener, PropertyChangeListener {
	/**
	 * Fetched from the editor in initPreference; end(), insertShape and shapeListChanged use it
	 * without a null check, so initPreference must run first.
	 */
	private FreeDrawAction editAction;
	
	/** true if and only if using eraser to delete shape. */
	public boolean eraserMode;

	/** the number of action starts fired, so all of them can be ended exactly. */
	private int actionDepth;

	/** the index of active sheet*/
	private int sheetIndex;
	
	/**
	 * Set in the constructor by casting the context, so the pad can only be built inside a
	 * CalcEditorActivity; initPreference assigns it again.
	 */
	public CalcEditorActivity editor;
	/**
	 * Built by initGestureListeners and only consulted by onTouchEvent while eraserMode is true.
	 */
	private CompositeGestureDetector gestureDetector;
	
	/**
	 * Only read by onTouch; while it is null, onTouch returns false in drawing mode.
	 */
	protected LinearLayout overlayLayout;
	
	/**
	 * Created in init; the line setters use it without a null check, while propertyChange checks
	 * for null.
	 */
	private RecognizeView recognizeView;
	
	/** a collection object for indexedShapes*/
	public ArrayList entries;
	
	/** a collection object for the removed shapes for Undo*/
    public ArrayList removedEntries;
	
	/**
	 * Clearing the will-not-draw flag lets the pad run its own drawing.
	 */
	public CalcAttachableScribblePad(Context context) {
		super(context);

		this.setId(R.id.scratch_pad);
		
		editor = (CalcEditorActivity)context;
		setWillNotDraw(false);
	}
	
	@Override
    public void init(Context context) {
        // Runs first because it fills the editor, sheetIndex, zoomRatio, isUsingDetectShapeEngine
        // and editAction that the rest of init and later calls read.
        initPreference(context);
        CalcEditorActivity activity = (CalcEditorActivity) getContext();

        recognizeView = new RecognizeView(activity);
        recognizeView.setId(R.id.recognize_view_pad);
        recognizeView.setEnableOutline(false);
        recognizeView.setRecognizeListener(this);
        recognizeView.setRecognizeTouchListener(this);
        recognizeView.setRecognizeViewType(RecognizeType.RECOG_SHAPE);
        
        // The on-screen stroke width is the base width times the sheet zoom, e.g. width 2 at zoom
        // 1.5 draws 3 pixels; setLineWidth and the zoom event keep this product current.
        float zoom = activity.getDocument().getActiveSheet2().getZoom();
        recognizeView.lineWidth = zoom * lineWidth;
		recognizeView.lineColor = lineColor;
		recognizeView.lineCap = lineCap;
		
        // Recognition follows the detect-shapes preference read in initPreference.
        recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
        
        recognizeView.refresh();
        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Goes through the overridden addView below, so the recognize view lands in the editor's
        // sheet overlay layout rather than inside this pad.
        addView(recognizeView, lp);
        
        initShapes();
        
        initGestureListeners(context);
    }

	@Override
	public void startFreeDrawMode() {
		super.startFreeDrawMode();

        CalcEditorActivity context = (CalcEditorActivity)getContext();
		context.showToast(context.getResources().getString(R.string.cal_freeform_begin_message), false);
		
		// Asks the editor to show the sheet overlayer; end() sends the same event with false.
		context.propertyChange(CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, Boolean.valueOf(true)));
	}
	
	@Override
	public void end() {
	    CalcEditorActivity context = (CalcEditorActivity)getContext();
	    context.showToast(context.getResources().getString(R.string.cal_freeform_end_message), false);
	    // Detaching the touch listener first keeps new touches from reaching the pad while it is
	    // torn down.
	    setOnTouchListener(null);
	    
		// After this, findShapeAt returns null, and hasEntries must not be called until
		// initPreference builds new lists.
		entries = null;
		removedEntries = null;
		
		// to make sure the actionModes are ended on sheetLayout.
		int count = actionDepth;
		// The depth is copied because each updateActionState(false) decrements actionDepth; with
		// depth 2 the loop sends two actionEnd events and leaves actionDepth at 0.
		while (count-- > 0) {
			updateActionState(false);
		}
		
		AutoFillHelper.cancel(context);
		// Passing this to the overridden removeView takes the pad out of the editor's sheet
		// overlay layout.
		removeView(this);
		context.propertyChange(CVMutableEvent.create(this, "viewAppendSheetOverlayer", null, Boolean.valueOf(false)));
		
		// Any action mode still open on the free-draw action is closed last, after the overlayer
		// is hidden.
		if (editAction.existActionMode()) {
			editAction.finishActionMode();
		}
	}
	
	@Override
	public void setDrawingMode(boolean drawingMode) {
		// Only a real change of mode touches the action state, so repeated calls with the same
		// value keep actionDepth balanced.
		if (isDrawingMode != drawingMode) {
    		// to make sure the actionModes are set correctly.
            if (drawingMode) {
                updateActionState(true);
            } else {
                // Leaving drawing mode reloads the shapes before the action ends.
                initShapes();
                updateActionState(false);
            }
            // The new mode is handed to the superclass only after the action event has been sent.
            super.setDrawingMode(drawingMode);
        
    		// The redraw goes through the editor's synchronized runner and is then posted to the
    		// view's handler, so invalidate runs on the UI thread.
    		editor.runSynchronized(new Runnable() {
    			
    			@Override
    			public void run() {
    				getHandler().post(new Runnable() {
    					
    					@Override
    					public void run() {
    						invalidate();
    					}
    				});
    			}
    		});
		}
	}
	
	@Override
	public boolean onTouch(MotionEvent event) {
        // Outside drawing mode this always returns true; in drawing mode it returns true only for
        // touches inside the overlay layout's bounds, edges included, e.g. an overlay from x 0 to
        // 400 accepts x 400 but not 401.
        return !isDrawingMode || (overlayLayout != null && overlayLayout.getLeft() <= event.getX() && event.getX() <= overlayLayout.getRight() && overlayLayout.getTop() <= event.getY() && event.getY() <= overlayLayout.getBottom()); 
    }
	
	@Override
	public boolean onScroll(MotionEvent event) {
		// Scroll touches from the recognize view are never claimed by the pad.
		return false;
	}
	
	@Override
	public void setLineCap(Paint.Cap lineCap) {
		super.setLineCap(lineCap);
		// Each line setter copies the new value into the recognize view and refreshes it, so the
		// stroke preview matches the style used for inserted shapes.
		recognizeView.lineCap = lineCap;
		recognizeView.refresh();
	}
	
	@Override
	public void setLineColor(int lineColor) {
		super.setLineColor(lineColor);
		 recognizeView.lineColor = lineColor;
		 // Alpha is read from the ARGB color on its own, e.g. 0x80FF0000 gives alpha 128.
		 recognizeView.lineAlpha = Color.alpha(lineColor);
		 recognizeView.refresh();
	}
	
	@Override
	public void setLineWidth(float lineWidth) {
		super.setLineWidth(lineWidth);
		// Uses the active sheet's zoom, scaling the width the same way as init.
		float zoom = editor.getDocument().getActiveSheet2().getZoom();
		recognizeView.lineWidth = zoom * lineWidth;
		recognizeView.refresh();
	}

	/**
	 * Gesture results are ignored; only shape recognition is handled.
	 */
	@Override
	public void onGesturePerformed(String strName, List bestMatches, GestureType gestureType, PointF ptFrom, PointF ptTo, int size, ArrayList pointLists) {
		
	}
	
	@Override
	public void onShapePerformed(String strName, List bestMatches, _ShapeType eType, PointF ptCircle, float circleDiameter, float startAngle, RectF rect, float circleRatio, Path path, int tag, ArrayList pointLists) {
		// The recognize view's own path holds the raw stroke; it is used for unknown shapes and
		// reset afterwards whatever the type.
		Path p = recognizeView.path;

		// Each recognized type maps to an inherited insert helper: unknown strokes keep their raw
		// path; arrows and lines go in as line points, with true for the arrow and false for the
		// line. Circle and rectangle go in as points with type 3 or 1, and the ellipse as a path
		// with type 3, its ratio and its rect. Triangles and every other type share the same call.
		if(eType == _ShapeType.S_UNKNOWN) {
			insertPath(p, recognizeView.arrPoints);
		}else if(eType == _ShapeType.S_ARROW) {
			insertLinePoints(pointLists, true);
		}else if(eType == _ShapeType.S_LINE) {
			insertLinePoints(pointLists, false);
		}else if(eType == _ShapeType.S_CIRCLE) {
			insertPoints(pointLists, 3);
		}else if(eType == _ShapeType.S_ELLIPSE) {
			insertPath(path, recognizeView.arrPoints, 3, circleRatio, rect);
		}else if(eType == _ShapeType.S_RECTANGLE) {
			insertPoints(pointLists, 1);
		}else if(eType == _ShapeType.S_TRIANGLE) {
			insertPoints(pointLists, true);
		}else{
			insertPoints(pointLists, true);
		}
		// Clearing after insertion readies the recognize view for the next stroke.
		p.reset();
		recognizeView.clearDraw();
		
		invalidate();
	}
	
	/**
	 * Adds the scribble to the local list and mirrors it as a drawing shape on the sheet at
	 * sheetIndex, recorded through the drawing undo manager.
	 */
	@Override
	public void insertShape(ScribbleShape obj){
		shapes.add(obj);
		
		try{
    			CalcEditorActivity activity = (CalcEditorActivity)getContext();
			int lineXType;
			// Paint caps map to line-format cap codes: ROUND gives 0, SQUARE 1, and the remaining
			// cap, BUTT, 2.
			if(lineCap == Paint.Cap.ROUND) {
				lineXType = 0;
			}else if(lineCap == Paint.Cap.SQUARE) {
				lineXType = 1;
			}else {
				lineXType = 2;
			}
			
	    		EditorBookView bookView = activity.getEditorBookView();
	    		CalcWorkbook book = bookView.getBook2();
	    		SheetLayout layout = bookView.layoutState;
    			
	    		DrawingUndoManager undoMgr = activity.getDrawingUndoHelper();
	    		// Reattaching starts change tracking for the shape creation below; stopTracking
	    		// and flushEdit at the end commit it as one edit.
	    		undoMgr.reattach();
	    		CVSheet sheet = book.getSheet2(sheetIndex);
			int shapeType = obj.type;
	
		        StringBuilder path = new StringBuilder(1024);
		        // Serializes the scribble into path text, scaled to the pad's current width and
		        // height with factor 1.0; the sheet shape is built from this text.
		        ScribbleShapeWriter.writeShape(path, obj, getWidth(), getHeight(), Float.valueOf(1.0F));
		
			boolean isLine = obj.isLine;
			IShape shapeNode;
			// Create a auto shape node
			if(shapeType != 20 && !isLine){
				if(shapeType == 3){
					RectF shapeRect = obj.boundsRect;
					RectangularBounds rb;
					if(shapeRect != null){
						Rectangle bound = new Rectangle();
						bound.x = (int) shapeRect.left;
						bound.y = (int) shapeRect.top;
						bound.width = (int) shapeRect.width();
						bound.height = (int) shapeRect.height();
						rb = new RectangularBounds(bound);
					}else{
						rb = null;
					}
					shapeNode = ShapeUtils.createShapeGroup(sheet, path.toString(), rb, RATIO_PX2PT, shapeType);
					shapeNode.setRotation(obj.rotation);
					((AutoShape)shapeNode).setPath(ShapePath.ELLIPSE);
				}else{
					shapeNode = ShapeUtils.createShapeGroup(sheet, path.toString(), null, RATIO_PX2PT, shapeType);
					// Only the non-ellipse auto shapes get the cap code here.
					shapeNode.getLineFormat().setCap(lineXType);
				}
			}else{
				// Lines and type 20 get a default group forced to type 20, with the chosen cap,
				// and lose their fill format below.
				shapeNode = ShapeUtils.createShapeGroupDefault(sheet, path.toString(), null, RATIO_PX2PT);
				shapeNode.setShapeType(20);
				shapeNode.getLineFormat().setCap(lineXType);
					
                // A flipped scribble is mirrored horizontally and rotated by -180 degrees.
                if (obj.flipped) {
                    shapeNode.setFlipH(true);
                    shapeNode.setRotation(-180.0);
                }
                // A line gets a fresh line format with one arrow end set: the head for type 5,
                // otherwise the tail. The format is set directly when the node already defines a
                // line format, and as a copy otherwise.
                if (isLine) {
					LineFormat lineFormat = new LineFormat();
					if(shapeType == 5)
						lineFormat.setArrowHead(1);
					else
						lineFormat.setArrowTail(1);
					if(shapeNode.isDefined(IShape.LINE_FORMAT))
						shapeNode.setLineFormat(lineFormat);
					else
						shapeNode.setLineFormat((LineFormat)lineFormat.copyFormat());
				}
				
				shapeNode.remove(IShape.FILL_FORMAT);
			}
            
			// Converts the node bounds into left, top, right and bottom edges, e.g. left 10 and
			// width 50 give right 60.
			RectangularBounds nodeBounds = (RectangularBounds) shapeNode.getBounds();
            RectF nodeBound = new RectF(nodeBounds.getLeft(), nodeBounds.getTop(), nodeBounds.getLeft() + nodeBounds.getWidth(), nodeBounds.getHeight() + nodeBounds.getTop());
			
	            // Check whether the frozen panes are enabled or not
	            if(sheet.getHasFrozenRanges()) {
	            	
	            	// In right-to-left sheets both horizontal edges are clamped to the pad width
	            	// and then swapped, so left takes the clamped right value and right takes the
	            	// clamped left value.
	            	if(sheet.isRightToLeft()) {
	        			nodeBound.right = CoordinateUtil.clamp(nodeBound.right, 0, getWidth());
	        			nodeBound.left = CoordinateUtil.clamp(nodeBound.left, 0, getWidth());
	        			nodeBound.set(nodeBound.right, nodeBound.top, nodeBound.left, nodeBound.bottom);
	            	}
	                // Get Layout
	                SheetLayout fozenLayout = editor.getEditorBookView().layoutState;
	                // Frozen counts and scroll offsets come from the current layout; index 1 of
	                // each offset array is read as an int and index 0 as a float.
	                int rowFreezeIndex = fozenLayout.frozenRowCount;
	                int colFreezeIndex = fozenLayout.frozenColCount;
	                int selectedRow = fozenLayout.rowScrollOffset[1];
	                int selectedCol = fozenLayout.colScrollOffset[1];
	                float currentRow = fozenLayout.rowScrollOffset[0];
	                float currentCol = fozenLayout.colScrollOffset[0];

	                // shift the edges lying beyond the frozen panes by the scroll offset
	                boolean left = false, top = false, right = false, bottom = false;
	                if(nodeBound.left > rowFreezeIndex) {
	                     left = true;
	                }
	                if(nodeBound.top > colFreezeIndex) {
	                     top = true;
	                }
	                if(nodeBound.right > rowFreezeIndex) {
	                     right =true;
	                }
	                if(nodeBound.bottom > colFreezeIndex) {
	                     bottom= true;
	                }
	                // Both shifts use the same formula, e.g. offset[1] of 12, a frozen count of 2
	                // and offset[0] of 4 give 12 - 2 - 4 = 6.
	                float xOffset = selectedRow - rowFreezeIndex - currentRow;
	                float yOffset = selectedCol - colFreezeIndex - currentCol;
	                // With both left and top past their thresholds, all four edges shift. With
	                // only top past, top and bottom shift, and right shifts if it is past. With
	                // only left past, left and right shift, and bottom shifts if it is past.
	                // Otherwise only right and bottom shift, each if past.
	                if(left && top) {
	                     nodeBound.left += xOffset;
	                     nodeBound.top += yOffset;
	                     nodeBound.right += xOffset;
	                     nodeBound.bottom += yOffset;
	                }
	                else if(!left && top) {
	                     nodeBound.top = nodeBound.top + yOffset;
	                     if(right) {
	                          nodeBound.right += xOffset;
	                     }
	                     nodeBound.bottom += yOffset;
	                }
	                else if(left) {
	                     nodeBound.left += xOffset;
	                     nodeBound.right += xOffset;
	                     if(bottom) {
	                          nodeBound.bottom += yOffset;
	                     }
	                }
	                else {
	                     if(right) {
	                          nodeBound.right += xOffset;
	                     }
	                     if(bottom) {
	                          nodeBound.bottom += yOffset;
	                     }
	                }
	                // The rect is nudged one pixel on each axis, then by offset[0] of each axis,
	                // before it is turned into cell-anchored bounds.
	                nodeBound.offset(1, 1);
	                nodeBound.offset(currentRow, currentCol);
	                
	                // The converted range replaces the node's bounds.
	                ShapeBounds shapeBoundsFrozen = layout.toCellRangeF(nodeBound, false);
	                shapeNode.setBounds(shapeBoundsFrozen);
	            } else {
	            	
	        			if(sheet.isRightToLeft()){
	        				nodeBound.right = CoordinateUtil.clamp(nodeBound.right, 0, getWidth());
	        				nodeBound.left = CoordinateUtil.clamp(nodeBound.left, 0, getWidth());
	        				nodeBound.set(nodeBound.right, nodeBound.top, nodeBound.left, nodeBound.bottom);
	        			}
            	
	            	// Without frozen panes, the same one-pixel nudge is applied and the book view
	            	// converts the rect directly.
	            	nodeBound.offset(1, 1);
	            	ShapeBounds shapeBounds = bookView.toCellRectF(nodeBound);
	            	shapeNode.setBounds(shapeBounds);
	            }
	     
	            // Stop tracking and commit the added shape as one undoable edit
	            undoMgr.stopTracking();
				undoMgr.flushEdit();
	            
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
		// Sits after the try block, so sheet navigation is re-enabled even when an IOException was
		// caught.
		editAction.setSheetNavEnabled(true);
	}
	
	/**
	 * Keeps entries and removedEntries in step with the sheet's shape list: a null old shape means
	 * an addition, otherwise the old shape was removed.
	 */
	private void shapeListChanged(IShape oldShape, IndexedShape indexedShape) {
		if (oldShape == null) {
			// is ADDED
			boolean added = false;
			IndexedShape rs = null;
            // An added shape that is already held in removedEntries, matched by identity, moves
            // back with its original IndexedShape and sheet index instead of the new wrapper.
            for (Iterator it = removedEntries.iterator(); it.hasNext();) {
                IndexedShape removedshape = (IndexedShape) it.next();
                if(removedshape.shape == indexedShape.shape) {
                    added = true;
                    rs = removedshape;
                    break;
                }
			    }
			if (added) {
				removedEntries.remove(rs);
				entries.add(rs);
			}
			else {
				entries.add(indexedShape);
			}
		}
		else {
			// is REMOVED
			int size = entries.size();
			// Only the first entry holding the same object moves to removedEntries; a shape not in
			// entries leaves both lists untouched.
			for (int i = 0; i < size; i++) {
				if (((IndexedShape)entries.get(i)).shape == oldShape) {
					removedEntries.add(entries.get(i));
					entries.remove(i);
					break;
				}
			}
		}
		
		// An empty list turns off eraser mode, resets the eraser icon and disables sheet
		// navigation; any entry re-enables navigation.
		if(entries.size() == 0) {
			eraserMode = false;
			editAction.changeEraserIcon(false);
			editAction.setSheetNavEnabled(false);
		}
		else {
			editAction.setSheetNavEnabled(true);
		}
	}
	
	/**
	 * Handles the "activeSheet", "zoom" and "shapeListChanged" properties; any other name is
	 * ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propName = event.getPropertyName();
		// A sheet switch refreshes the stroke width for the new zoom. It ends an action when in
		// drawing mode or when one is open, then reloads and redraws the shapes. In drawing mode
		// it starts a new action through the editor's synchronized runner.
		if (propName.equals("activeSheet")) {
			CVSheet newSheet = (CVSheet)event.getNewValue();
            int newSheetIndex = newSheet.getSheetIndex();

            // Events for the sheet already tracked are ignored.
            if (sheetIndex != newSheetIndex) {
				sheetIndex = newSheetIndex;
				
				if(recognizeView != null){
					recognizeView.lineWidth = newSheet.getZoom() * lineWidth;
					recognizeView.refresh();
				}
				if (isDrawingMode) {
					updateActionState(false);
				} else if (actionDepth > 0) {
					updateActionState(false);
				}

				initShapes();
				invalidate();

				if(isDrawingMode) {
					editor.runSynchronized(new Runnable() {
						public void run() {
							updateActionState(true);
						}
					});
				}
			}
		} 
		else if (propName.equals("zoom")) {
			if (recognizeView != null) {
				// zoomRatio is only updated while the recognize view exists; width 2 at zoom 0.5
				// becomes 1.
				zoomRatio = (Float)event.getNewValue();
				recognizeView.lineWidth = lineWidth * zoomRatio;
				recognizeView.refresh();
			}
		}
		else if (propName.equals("shapeListChanged")) {
			IShape oldShape = (IShape)event.getOldValue();
            // The new value is wrapped with the current sheetIndex, so an addition is tagged with
            // the sheet tracked when the event arrives.
            IndexedShape iShape = new IndexedShape(sheetIndex, (IShape)event.getNewValue());
            shapeListChanged(oldShape, iShape);			
		}
	}	
	
	/**
	 * Does nothing outside drawing mode. A forced refresh restarts the action through
	 * resetActionState; otherwise shapes are reloaded and redrawn 300 ms later on the view's
	 * handler.
	 */
	public final void refreshDrawingState(boolean forced) {
		if (isDrawingMode) {
			if (forced) {
				resetActionState();
			} else {
				getHandler().postDelayed(new Runnable() {
					
					public void run() {
						initShapes();
						invalidate();
					}
				}, 300);
			}
		}
	}
	
	/**
	 * entries must be non-null, which holds from initPreference until end().
	 */
	public final boolean hasEntries() {
		return entries.size() != 0;
	}
	
	/**
	 * Children are redirected to the editor's sheet overlay layout at match-parent size; a null
	 * child is ignored.
	 */
	@Override
    public void addView(View child) {
        CalcEditorActivity context = (CalcEditorActivity)getContext();
        if (child != null) {
            context.getSheetOverlayLayout().addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
	
	/**
	 * Mirrors addView: the child is taken out of the editor's sheet overlay layout, and null is
	 * ignored.
	 */
	@Override
    public void removeView(View child) {
        CalcEditorActivity context = (CalcEditorActivity)getContext();
        if (child != null) {
            context.getSheetOverlayLayout().removeView(child);
        }
    }
	
	/**
	 * Call this if the shapes have been moved. This method calles updateActionState twice.
	 */
	public final void resetActionState() {
		// The end is sent at once and the restart 100 ms later on the view's handler, so listeners
		// see the action close before it reopens.
		if (isDrawingMode) {
        			// this forces to end the action mode.
        			updateActionState(false);
        			getHandler().postDelayed(new Runnable() {
        			    public void run() {
        			        updateActionState(true);
        			    }
        			}, 100);
        		}
	}
	
	public final void updateActionState(boolean flag) {
		// Each call sends one event and moves actionDepth by one, so every start needs a matching
		// end; end() relies on this count.
		CalcViewerActivity context = (CalcEditorActivity)getContext();
		if (flag) {
			context.propertyChange(CVMutableEvent.create(this, "actionStart", null, null));
			actionDepth++;
		} else {
			context.propertyChange(CVMutableEvent.create(this, "actionEnd", null, null));
			actionDepth--;
		}
	}
	
	/**
	 * Returns the hit shape of the selected sheet with the highest index in that sheet's shape
	 * collection, or null when nothing is hit or the lists are empty or cleared.
	 */
	public final IShape findShapeAt(float x, float y) {
		IShape foundShape = null;
		int currentSheetIndex = editor.getDocument().getSelectedIndex();
		ArrayList foundshapes = new ArrayList();
		
        if (entries == null || entries.size() == 0) {
            return foundShape;
        }
        
        BookView bookView = editor.getEditorBookView();
        // Header width and height are added so the point is in the same space as the rects
        // returned by toViewRect.
        x = x + bookView.getHeaderWidth();
        y = y + bookView.getHeaderHeight();
        
        // find shape on current sheet
        for (Iterator it = entries.iterator(); it.hasNext();) {
            IndexedShape item = (IndexedShape) it.next();
			if (currentSheetIndex == item.index) {
				// foundShape is only scratch here; the result is chosen after the loop.
				foundShape = item.shape;
				Rectangle rect = bookView.toViewRect((ShapeBounds)foundShape.getBounds());
				// A point inside the view rect counts as a hit directly.
				if(rect.contains(x, y)) {
					foundshapes.add(foundShape);
				}
				// if the shape is line
                else {
					float right = rect.x + rect.width;
					float bottom = rect.y + rect.height;
					RectF rectF = new RectF(rect.x, rect.y, right, bottom);
					
					// Shapes narrower than 30 pixels count when the point lies within 30 pixels of
					// the left edge and the rect from shapeBoundByCoordination contains the left
					// edge at the tap's y. Flat shapes do the same vertically against the top
					// edge. E.g. a rect 5 wide at x 100 accepts x 120 but not 131.
					if(Math.abs(rectF.left - right) < 30) {
					    if(shapeBoundByCoordination(rectF).contains(rectF.left, y)) {
					        if(Math.abs(x - rectF.left) < 30.0f) {
					            foundshapes.add(foundShape);
					        }
					    }
					}
					else if(Math.abs(rectF.top - bottom) < 30) {
					    if(shapeBoundByCoordination(rectF).contains(x, rectF.top)) {
                            if(Math.abs(y - rectF.top) < 30.0f) {
                                foundshapes.add(foundShape);
                            }
                        }
					}
					foundShape = null;
				}
			}
		}
		
        if (foundshapes.size() == 0) {
            foundShape = null;
        } else if (foundshapes.size() == 1) {
            foundShape = (IShape) foundshapes.get(0);
        } else if (foundshapes.size() > 1) {
            // Search for the latest shape
            int count = foundshapes.size();
            // With several hits the highest collection index wins, e.g. hits at indexes 2, 7 and 4
            // yield the shape at 7.
            ShapeCollection shapeCollection = editor.getDocument().getSheet2(currentSheetIndex).getShapeCollection();
            foundShape = (IShape) foundshapes.get(0);
            for (int i = 1; i < count; i++) {
                IShape shape = (IShape) foundshapes.get(i);
                int index1 = shapeCollection.indexOf(foundShape);
                int index2 = shapeCollection.indexOf(shape);
                if (index1 < index2)
                    foundShape = shape;
            }
        }
		
		return foundShape;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In eraser mode, touches go to the composite gesture detector for tapping, scrolling and
		// scaling; otherwise the superclass handles drawing.
		if (eraserMode) {
			return gestureDetector.dispatchTouchEvent(event);
		}else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public void initPreference(Context context) {
		// Resets sheet, zoom, both lists, drawing mode and the engine flag, so a later call starts
		// again from empty lists.
		editor = (CalcEditorActivity)context;
		sheetIndex = editor.getDocument().getSelectedIndex();
		zoomRatio = editor.getDocument().getSheet2(sheetIndex).getZoom();
		
		entries = new ArrayList();
		removedEntries = new ArrayList();
		
		isDrawingMode = true;
		isUsingDetectShapeEngine = CalcPreferences.isDetectShapes(context);
		sheetIndex = editor.getDocument().getSelectedIndex();
		
		// The free-draw action is fetched from the editor by its id.
		editAction = (FreeDrawAction)editor.getAction(2131493689);
	}
	
	@Override
    public void initGestureListeners(Context context) {

		// Scale, scroll and fling events go to the book view or its active sheet view, so the
		// sheet stays navigable in eraser mode. onDown returns true so that the later events of
		// each gesture arrive.
		gestureDetector = new CompositeGestureDetector(context, new GestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				return editor.getEditorBookView().onScale(detector);
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return editor.getEditorBookView().onScaleBegin(detector);
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				editor.getEditorBookView().onScaleEnd(detector);
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				return editor.getEditorBookView().getActiveSheetView().onScroll(e1, e2, dx, dy);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return editor.getEditorBookView().getActiveSheetView().onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				// A tap erases only in eraser mode and is then always consumed; otherwise it
				// returns false.
				if (eraserMode) {
                    IShape shape;

                    // In right-to-left sheets, x is clamped to the pad width before the lookup.
                    if(editor.getDocument().getActiveSheet2().isRightToLeft()){
                        float page = CoordinateUtil.clamp(event.getX(), 0, getWidth());
                        shape = findShapeAt(page, event.getY());
                    }else{
                        shape = findShapeAt(event.getX(), event.getY());
                    }


                    ScribbleShape scribble = null;
                    RectF r = new RectF();
                    // Finds the local scribble under the raw tap point; with overlaps, the last
                    // one in list order wins.
                    for (ScribbleShape item : (ArrayList<ScribbleShape>) shapes) {
                        item.computeBounds(r, false);
                        if(r.contains(event.getX(), event.getY())) {
                            scribble = item;
                        }
                    }

					// A found sheet shape is removed from its own sheet's collection as one
					// undoable edit, and the matching scribble, if any, leaves the local list.
					if (shape != null) {
                        ArrayList entries = CalcAttachableScribblePad.this.entries;
                        CVDocument document = editor.getDocument();

						int size = entries.size();
						for (int i = 0; i < size; i++) {
						    if(((IndexedShape)entries.get(i)).shape == shape){
						        DrawingUndoManager undoMgr = editor.getDrawingUndoHelper();
			                    undoMgr.reattach();
						        CVSheet sheet = document.getSheet2(((IndexedShape)entries.get(i)).index);
						        ShapeCollection shapeCollection = sheet.getShapeCollection();
						        shapeCollection.removeShape(shape);
						        undoMgr.stopTracking();
                                undoMgr.flushEdit();
						        break;
						    }
						}
						
						if(scribble != null) {
						    shapes.remove(scribble);
						}
						
                        invalidate();
					}
					return true;
				}
				return false;
			}

        });
		
		// Double-tap events go only to the active sheet view through onDoubleTapEvent; the other
		// two callbacks return false.
		gestureDetector.setDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return editor.getEditorBookView().getActiveSheetView().onDoubleTapEvent(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
		});
	}
	
	/**
	 * Re-reads the shape detection preference and applies it to the recognize view.
	 */
	public final void refreshDetectShapeEngine() {
        // The recognize view is only updated when the preference has actually changed.
        boolean newEngineStatus = CalcPreferences.isDetectShapes(getContext());
        if(this.isUsingDetectShapeEngine == newEngineStatus) {
            return;
        }
        else {
            this.isUsingDetectShapeEngine = newEngineStatus;
        }
        recognizeView.setDisableRecognize(!isUsingDetectShapeEngine);
    }

	/**
	 * Does nothing here, so adding a shape triggers no undo or redo update from this class.
	 */
	@Override
    public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
        
    }
}
