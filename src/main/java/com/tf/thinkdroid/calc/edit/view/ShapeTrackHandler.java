/*
 * Turns touch gestures over a sheet into shape selection and tracking on top of ShapeTracker.
 * onDown finds the shape under the finger, picks a tracker mode and decides whether later scrolls
 * reach the tracker. Taps select, clear or open the context menu through a presenter action, and
 * move drags are clamped against the sheet's scroll origin. Selection changes go through
 * applyTargets, setTargetQuietly or setTarget, each bracketed by actionStart and actionEnd events
 * to the editor. onTargetChange keeps each shape's selected flag in step. In mode 6, onScroll
 * builds an angle tip that draw paints as a boxed label near the finger.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackItem;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.text.NumberFormat;
import java.util.ArrayList;

/** 
 * This handler manages shape selection, tracking, showing rotating text.  
 */
public class ShapeTrackHandler extends ShapeTracker implements TargetChangeListener {

    /**
     * Read by onTargetChange to decide whether to send shapeSelectionUpdate. setTargetQuietly sets
     * it false; applyTargets and setTarget(float, float) set it true. It keeps that value until
     * the next of these calls.
     */
    private boolean notifyOnChange;
    /**
     * Receives every property-change event and supplies the sheet view, layout and presenter used
     * below.
     */
    protected CalcEditorActivity editor;
    
    public final void setTargetQuietly(ShapeCollection target) {

        // NOTE: in here, the target change listeners are not notified.
        editor.propertyChange(CVMutableEvent.obtain(this, "actionStart", null, null));
        // Assigned before the super call so any onTargetChange run inside it sees the quiet
        // setting.
        notifyOnChange = false;
        super.applyTargets(target);
        editor.propertyChange(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }
    
    @Override
    public final void applyTargets(ShapeCollection target) {
        
        // NOTE: in here, the target change listeners are notified.
        editor.propertyChange(CVMutableEvent.obtain(this, "actionStart", null, null));
        notifyOnChange = true;
        super.applyTargets(target);
        // Clearing the selection also clears hasObjectProperty, so a stale value from the last
        // pressed shape no longer blocks onPointerUp.
        if (target == null) {
            hasObjectProperty = false;
        }
        editor.propertyChange(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

    /**
     * Selects by a screen point through the super class, with notification on.
     */
    @Override
    public void setTarget(float startX, float startY){
        
        editor.propertyChange(CVMutableEvent.obtain(this, "actionStart", null, null));
        notifyOnChange = true;
        super.setTarget(startX, startY);
        editor.propertyChange(CVMutableEvent.obtain(this, "actionEnd", null, null));
    }

    /**
     * Event down time taken in onSingleTapUp; onDoubleTapEvent measures the tap delay against it.
     */
    private double downTime;
    /**
     * Shared by every drawing step in draw and reset before each use.
     */
    private Paint paint = PaintFactory.createPaint();
    /**
     * Angle label set by onScroll in mode 6 and drawn while non-null. onDown, onUp, onPointerDown
     * and onLongPress clear it.
     */
    private String tipText;
    /**
     * -1 means no active press. The point follows the finger in onScroll and onLongPress while a
     * mode is active, and places the tip label and the synthetic event in cancelTracking.
     */
    private float pressX = -1f;
    private float pressY = -1f;
    /**
     * Shape under the latest down, pointer-up or double-tap point; null means empty sheet area.
     */
    private IShape hitShape;
    /**
     * Decided in onDown; while false, onScroll ignores the gesture and returns false.
     */
    private boolean scrollable;
    private boolean tapFlag;
    /**
     * True only while super.onUp runs, so refreshItems skips refreshing during that dispatch.
     */
    private boolean inUpDispatch;
    private boolean scrolled;
    /**
     * True from onLongPress until the next onUp.
     */
    public boolean longPressed;

    /**
     * Set when the pressed shape is a CVAutoShape which has an instance property.
     *  Such a shape is not selectable, so this flag is checked in onSingleTapUp() and onSingleTapConfirmed().  
     **/
    private boolean hasObjectProperty;

    /**
     * Union of all tracked items' on-screen drag rectangles, rebuilt when mode 1 starts;
     * computeDrag clamps against it.
     */
    protected RectF bounds = new RectF();

    /**
     * to check whether the screen moved/scrolled or not.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean ret = false;
        if (scrollable) {
            scrolled = true;
            ret = super.onScroll(e1, e2, distanceX, distanceY);
            // With an active mode, the press point follows the finger so the tip label stays above
            // the current position.
            if (getMode() != 0) {
                pressX = e2.getX();
                pressY = e2.getY();
            }
            if (ret) {
                if (CalcPreferences.isShowObjectInformation(editor)) {
                    switch (mode) {
                    case 6:
                        // need tip text(angle) for a rotatable object. 
                        IShape selectedShape = null;
                        // Without a selected shape there is nothing to measure, so false is
                        // returned and no shapeSelectionAdjusting event is sent.
                        if (getTarget() != null
                                && ((ShapeCollection)getTarget()).size() > 0) {
                            selectedShape = ((ShapeCollection)getTarget()).getShape(0);
                        } else
                            return false;

                        // This local shadows the inherited targetIndex. With one selected shape,
                        // index 0 is used. With several, the inherited index wins when set, else
                        // hitShape's position in the target.
                        int targetIndex = 0;
                        if (((ShapeCollection)getTarget()).size() > 1) {
                            if (this.targetIndex != -1) {
                                targetIndex = this.targetIndex;
                                selectedShape = ((ShapeCollection)getTarget()).getShape(targetIndex);
                            } else {
                                targetIndex = ((ShapeCollection)getTarget()).indexOf(hitShape);
                                selectedShape = hitShape;
                            }
                        }

                        // Formats using the default locale. Line and connector shapes get no label
                        // and leave tipText null. Other shapes use one fraction digit, e.g. a
                        // rotation of 45 becomes "45.0°".
                        NumberFormat format = NumberFormat.getInstance();
                        format.setMinimumFractionDigits(2);
                        format.setMaximumFractionDigits(2);
                        if (!ShapeUtil.isLineOrConnectorType(selectedShape.getShapeType())) {
                            // Relies on trackerItems being in the same order as the shapes of the
                            // target collection.
                            float deg = ((TrackItem) trackerItems.get(targetIndex)).rotation;
                            format.setMinimumFractionDigits(1);
                            format.setMaximumFractionDigits(1);
                            tipText = format.format(deg).concat("\u00B0");
                        }

                        break;
                    default:
                        break;
                    }
                }
                // Sent after every scroll the tracker handled, whether or not a tip was built.
                editor.propertyChange(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null,
                        null));
            }
        }
        return ret;
    }

    /**
     * If there is a shape on the touched point and the shape has an instance property, nothing happens here.
     *  If there is a shape on the touched point and the shape is a drawing object, select this shape and change mode
     *  If not, switch the mode
     **/
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	boolean ret = false;
        tapFlag = false;
        
        // Kept so a following double tap can be timed from this tap.
        downTime = e.getDownTime();
        // A tap on empty area clears any selection, resets the mode to 0 and returns false.
        if (hitShape == null) {
            if (getTarget() != null) {
                applyTargets(null);
                setMode(0, e);
            }
        } else {
            // In multi-select mode, tapping an unselected shape with an instance property is
            // consumed without touching the selection.
            if (multiSelectMode) {
                ShapeRange target = (ShapeRange) getTarget();
                if (target == null || !target.contains(hitShape)) {
                    if (hitShape instanceof CVAutoShape) {
                        if(((CVAutoShape)hitShape).getObjectProperty(CVAutoShape.INSTANCE_PROPERTY) != null) {
                            return true;
                        }
                    }
                }
            }
            
            // Multi-select leaves the choice to super.setTarget at the tap point; otherwise a new
            // one-shape ShapeRange replaces the selection.
            if(multiSelectMode) {
                setTarget(e.getX(), e.getY());
            }
            else {
                ShapeCollection collection = new ShapeRange();
                collection.add(hitShape);
                applyTargets(collection);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * If there is a shape on the touched point and the shape has an instance property, nothing happens.
     *  If there is a shape on the touched point and the shape is a drawing object, show the context menu
     **/
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        boolean ret = false;        
        tapFlag = false;

        // Uses the same instance-property guard as onSingleTapUp; any other hit opens the menu,
        // and empty area returns false.
        if (hitShape != null) {
            if (multiSelectMode) {
                ShapeRange target = (ShapeRange) getTarget();
                if (target == null || !target.contains(hitShape)) {
                    if (hitShape instanceof CVAutoShape) {
                        if (((CVAutoShape)hitShape).getObjectProperty(CVAutoShape.INSTANCE_PROPERTY)!=null) {
                            return true;
                        }
                    }
                }
            } 
            
            showContextMenu(event);
            ret = true;
        }

        return ret;
    }

    /**
     * Resets the press state; in multitrack mode the context menu is shown instead of finishing the tracking.
     **/
    @Override
    public boolean onUp(MotionEvent e) {
        boolean ret = false;
        longPressed = false;
        pressX = pressY = -1f;
        scrolled = false;
        // shapeSelectionAdjusting is sent here only when a tip was showing.
        if (tipText != null) {
            tipText = null;
            editor.propertyChange(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null, null));
        }
        
        // Mode 8 ends by resetting the mode and opening the context menu; super.onUp is not called
        // on this path.
        if (getMode() == 8) {
            setMode(0, e);
            ret = showContextMenu(e);
        } else {
            inUpDispatch = true;
            ret = super.onUp(e);
            inUpDispatch = false;
        }

        return ret;
    }

    /**
     * Passes the event to the tracker only for an auto shape without an instance property.
     */
    @Override
    public boolean onPointerUp(MotionEvent e) {
        boolean ret = false;

        // hasObjectProperty comes from the last onDown. The hit test uses the lifted pointer's own
        // coordinates through its action index. Only an auto shape without an instance property
        // reaches super; anything else returns false.
        if (!hasObjectProperty) {
            int actionIndex = e.getActionIndex();
            hitShape = (IShape) host.findShapeAt(e.getX(actionIndex), e.getY(actionIndex));
            if (hitShape instanceof CVAutoShape) {
                if(((CVAutoShape)hitShape).getObjectProperty(CVAutoShape.INSTANCE_PROPERTY)==null) {
                    ret = super.onPointerUp(e);
                }
            }
        }

        return ret;
    }
    
    @Override
    public boolean onPointerDown(MotionEvent e) {
        // A second finger ends any angle label shown by the first.
        if (tipText != null) {
            tipText = null;
            editor.propertyChange(CVMutableEvent.obtain(this, "shapeSelectionAdjusting", null, null));
        }
        return super.onPointerDown(e);
        
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean ret = true;
        boolean sameT = true;

        // Commits any text edit in progress before the press is handled.
        if (this.editor.isShapeEditing()) {
            this.editor.commitShapeText();
        }
        this.editor.getPresenter().dismissPopups();
        tipText = null;
        float pixelX = e.getX();
        float pixelY = e.getY();
        hitShape = (IShape) host.findShapeAt(pixelX, pixelY);
        ShapeCollection target = (ShapeCollection)getTarget();
                
        if (hitShape != null) {
            boolean t = false;
            
            // Matches by shape ID, not by reference, to see whether the pressed shape is already
            // selected.
            if(target != null) {
                int size = target.size();
                for(int i = 0; i < size; ++i) {
                    if(target.getShape(i).getShapeID() == hitShape.getShapeID()) {
                        t = true;
                        break;
                    }
                }
            }
            sameT = t;
            // if this is an instance AutoShape, this flag is used to determine whether to select this shape or not.
            if(hitShape instanceof CVAutoShape) {
                hasObjectProperty = (((CVAutoShape)hitShape).getObjectProperty(CVAutoShape.INSTANCE_PROPERTY)!=null);
            }
        }
        else {
            sameT = false;
        }
        
        this.setMode(getTargetMode(e), e);

        // Modes 2 to 6 always scroll, and a press on an already selected shape does too. Otherwise
        // scrolling is off and false is returned. For example, pressing an unselected shape in
        // mode 1 gives false.
        if (hitShape == null) {
            if (mode == 6 || mode == 3 || mode == 2 || mode == 5 || mode == 4) {
                scrollable = true;
            } else {
                scrollable = false;
                ret = false;
            }
        } else if (sameT) {
            scrollable = true;
        } else {
            if (mode == 6 || mode == 3 || mode == 2 || mode == 5 || mode == 4) {
                scrollable = true;
            } else {
                scrollable = false;
                ret = false;
            }
        }
        
        return ret;
    }

    /**
     * The editor serves both as the tracker's context and as the event sink stored in the editor
     * field.
     */
    public ShapeTrackHandler(CalcEditorActivity editor, TrackerChangeListener host, int viewId) {
        super(editor, host, viewId);
        this.editor = editor;
    }
    
    @Override
    public void setMode(int mode, MotionEvent e) {
        super.setMode(mode, e);
        
        // in move mode, collect the bounds of all tracked items.
        if(mode == 1) {
            // Starting from an empty rectangle lets the first union take the first item's
            // rectangle as is, so the origin is not pulled into the bounds.
            bounds.set(0, 0, 0, 0);
            for(TrackItem item : (ArrayList<TrackItem>) originalItems) {
                RectF rec = item.dragRect;
                // Rotated or flipped items are mapped through their matrix so the bounds cover
                // what is drawn; a null matrix uses the raw rectangle.
                Matrix m = buildTrackerMatrix(item);
                if(m == null) {
                    bounds.union(rec);
                }
                else {
                    // Works on a new RectF so mapRect does not change the item's dragRect.
                    RectF temp = new RectF(rec.left, rec.top, rec.right, rec.bottom);
                    m.mapRect(temp);
                    bounds.union(temp);
                }
            }
        }
    }

    /**
     * Builds the flip and rotation matrix from the item's drag rectangle, rotation and flip flags;
     * setMode handles a null result.
     */
    public static Matrix buildTrackerMatrix(TrackItem item) {
        RectF bounds = item.dragRect;
        return ShapeUtils.createFlipRotateMatrix(null, bounds.left, bounds.top, bounds.width(), bounds.height(), item.rotation, item.flipH, item.flipV);
    }
    
    @Override
    public void computeDrag(MotionEvent m, MotionEvent m2) {
        super.computeDrag(m, m2);
        
        // Runs after super has set dragDeltaX and dragDeltaY and limits them in mode 1 only.
        if(mode == 1) {
            // disallowing the shape goes out of the negative region.
            SheetView view = editor.getEditorBookView().getActiveSheetView();
            SheetLayout layout = editor.getEditorBookView().layoutState;
            int colOffset = layout.colScrollOffset[1];
            int rowOffset = layout.rowScrollOffset[1];
            int vWidth = view.getWidth();
            
            // define an area that shape can not be moved out.
            if(view.getSheet().isRightToLeft()) {
                float right = bounds.right + dragDeltaX;
                // Right to left: the right edge may go at most colOffset past the view width.
                // Example: width 400, right 380, offset 10, delta 50 gives 430; 10 - 30 < 0, so
                // delta becomes 30 and the right edge stops at 410.
                if(right > vWidth && (colOffset - (right - vWidth)) < 0) {
                    dragDeltaX = vWidth - bounds.right + colOffset;
                }
            } else {
                // Left to right example: left 50, colOffset 30, delta -100 gives -50; -50 + 30 <
                // 0, so delta becomes -80 and the left edge stops at -30.
                float left = bounds.left + dragDeltaX;
                if(left < 0 && (left + colOffset) < 0) {
                    dragDeltaX = -bounds.left - colOffset;
                }
            }
            
            // Vertical counterpart of the left-edge rule, using rowOffset.
            float top = bounds.top + dragDeltaY;
            if(top < 0 && (top + rowOffset) < 0) {
                dragDeltaY = -bounds.top - rowOffset;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Super draws the tracker first so the label is painted on top of it.
        super.draw(canvas);

        // draws angle in text.
        if (tipText != null) {
            String text = tipText;
            if (text != null) {
                Resources res = this.context.getResources();
                float density = this.editor.getResources().getDisplayMetrics().density;
                float textSize;
                int versionCode = Build.VERSION.SDK_INT;
                // Text is 15sp on API 11 and later, 13sp below.
                if (11 <= versionCode) {
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, res.getDisplayMetrics());
                } else {
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, res.getDisplayMetrics());    
                }    
                paint.reset();
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                // length is the 6dp padding on each side; each line gets a 20dp row.
                float length = 6 * density;
                float width = 2 * length + paint.measureText(text);
                float height = 20 * density;
                // Centred horizontally on the press point and never left of 0.
                float left = Math.max(0, pressX - width / 2);
                float top = 0;
                // Usable width is the sheet view width minus the header width.
                int vPixelWidth = editor.getEditorBookView().getActiveSheetView().getWidth() - editor.getEditorBookView().getHeaderWidth();
                ArrayList<String> lines = new ArrayList<String>();
                // Wrapping splits on single spaces and adds piece widths without the spaces. It
                // flushes pieces[start..i-1] as a line when the sum passes the limit, then
                // restarts at piece i. The last piece always flushes the rest, and a single piece
                // wider than the view stays one line.
                if (left + width > vPixelWidth) {
                    // wrap the text at spaces so that each line fits into the view.
                    String[] pieces = text.split(" ");
                    int start = 0;
                    width = 2 * length;
                    for(int i = 0, count = pieces.length; i < count; ++i) {
                        width += paint.measureText(pieces[i]);
                        if(width > vPixelWidth) {
                            StringBuilder builder = new StringBuilder();
                            for(int j = start; j < i; ++j) {
                                builder.append(pieces[j]).append(' ');
                            }
                            if(builder.length() != 0) {
                                builder.deleteCharAt(builder.length() - 1);
                                lines.add(builder.toString());
                            }
                            start = i;
                            width = 2 * length + paint.measureText(pieces[start]);
                        }
                        if(i == count - 1) {
                            StringBuilder builder = new StringBuilder();
                            for(int j = start; j <= i; ++j) {
                                builder.append(pieces[j]).append(' ');
                            }
                            if(builder.length() != 0) {
                                builder.deleteCharAt(builder.length() - 1);
                                lines.add(builder.toString());
                            }
                        }
                    }
                    // Box width becomes the widest wrapped line plus padding. It is centred again;
                    // if it still overflows, its right edge is aligned to the full view width.
                    width = 0;
                    for(String line : lines) {
                        float w = 2 * length + paint.measureText(line);
                        width = w > width ? w : width;
                    }
                    left = Math.max(0, pressX - width / 2);
                    if (left + width > vPixelWidth) {
                        left = vPixelWidth - width + editor.getEditorBookView().getHeaderWidth();
                    }
                } else {
                    lines.add(text);
                }
                // Placed 80 pixels above the press point and raised by the height of all rows, not
                // above 0. It is then moved up when one row would pass the bottom of the sheet
                // view.
                top = Math.max(0, pressY + (-80) - lines.size() * height);
                int vH = editor.getEditorBookView().getActiveSheetView().getHeight();
                if (top + height > vH) {
                    top = vH - height;
                }

                float h = lines.size() * height;

                paint.reset();
                // draw a shadow
                paint.setColor(0x26000000);
                paint.setStyle(Paint.Style.FILL);
                paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
                // Shadow is the same box shifted 2dp and blurred, drawn under the background and
                // 1dp border.
                float offset = 2 * density;
                canvas.drawRect(left + offset, top + offset, left + width + offset, top + h + offset, paint);
                // draw a background.
                paint.reset();
                paint.setColor(-856092);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, top, left + width, top + h, paint);
                // draw a border.
                paint.reset();
                paint.setColor(-5001829);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1 * density);
                canvas.drawRect(left, top, left + width, top + h, paint);
                // draw a interior text.
                paint.reset();
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                for(String line : lines) {
                    // Baseline centres each line vertically in its 20dp row; top then steps down
                    // one row.
                    canvas.drawText(line, left + length, top + height / 2 - (paint.ascent() + paint.descent()) / 2,
                            paint);
                    top += height;
                }
            }
        }
    }

    /**
     * Updates the selected flag of the shapes which were added to or removed from the selection.
     */
    @Override
    public void onTargetChange(Object oldTarget, Object newTarget) {        
        ShapeCollection oldCol = (ShapeCollection)oldTarget;
        ShapeCollection newCol = (ShapeCollection)newTarget;

        if(oldCol != null){
            oldCol = oldCol.subRange(0, oldCol.size());
        }
        if(newCol != null){
            newCol = newCol.subRange(0, newCol.size());
        }

        // With no old selection, all new shapes are flagged. With fewer shapes, dropped ones are
        // cleared and added ones set. With more, only added ones are set and old ones are left
        // alone. With equal sizes, flags change only when a single selected shape is swapped for
        // another ID.
        if(newCol != null && newCol.size() != 0){ //means shapes are selected 
            if(oldCol == null){ // means no shape was selected before
                ShapeUtils.setAllShapesSelected(newCol, true);
            }
            else{
                int sizeA = oldCol.size();
                int sizeB = newCol.size();

                if(sizeA > sizeB){ // less shapes are selected
                    // shapes to be unselected are unselected
                    for(int i = 0; i < sizeA; ++i){
                        IShape shape = oldCol.getShape(i);
                        if(newCol.indexOf(shape) == -1){
                            shape.setSelected(false);
                        }                    
                    }
                    // shapes to be selected are selected again
                    for(int i = 0; i < sizeB; ++i){
                        IShape shape = newCol.getShape(i);
                        if(oldCol.indexOf(shape) == -1){
                            shape.setSelected(true);
                        }                    
                    }
                }else if(sizeB > sizeA){ // more shapes are selected
                    for(int i = 0; i < sizeB; ++i){
                        IShape shape = newCol.getShape(i);
                        if(oldCol.indexOf(shape) == -1){
                            shape.setSelected(true);
                        }                    
                    }                
                }else{ // same shapes are selected
                    if(sizeB == 1 && sizeA == 1){
                        boolean isSame = newCol.getShape(0).getShapeID() == oldCol.getShape(0).getShapeID();
                        if(!isSame){
                            newCol.getShape(0).setSelected(true);
                            oldCol.getShape(0).setSelected(false);
                        }
                    }
                }
            }            
        }else{    // if shape is not selected
            // An empty or null selection commits any text edit and clears the flags of the old
            // shapes.
            if (this.editor.isShapeEditing()) {
                this.editor.commitShapeText();
            }
                ShapeUtils.setAllShapesSelected(oldCol, false);
        }

        if (notifyOnChange) {
            // This event is recycled right after dispatch and is sent only when notifyOnChange is
            // set.
            CVMutableEvent evt = CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null);
            editor.propertyChange(evt);
            evt.recycle();
        }
    }
    
    /**
     * Fills hitShape only when onDown has not, so a mode can be queried for an event outside the
     * normal down sequence.
     */
    public final int resolveTargetMode(MotionEvent e){
        
        if(hitShape == null)
            hitShape = (IShape) host.findShapeAt(e.getX(), e.getY());
        return this.getTargetMode(e);
    }

    /**
     * notifies where the tracker is pressed.
     * 
     * @param x
     * @param y
     */
    public final void notifyPressed(float x, float y) {
        // Coordinates are truncated to int (12.7 becomes 12) and passed to presenter action 1, the
        // path showContextMenu and onUp use.
        ActionParams params = new ActionParams();
        params.put("pressedX", Integer.valueOf((int) x));
        params.put("pressedY", Integer.valueOf((int) y));
        editor.getPresenter().performAction(1, params);
    }
    
    public final boolean isScaleMode(){
        // Covers modes 2 to 5; mode 6, which onDown treats like these, is not included.
        return(mode == 2 || mode == 4 || mode == 3 || mode == 5);
    }
    
    public final void cancelTracking(){
        // The mode is reset first, so the synthetic up at the last press point goes through
        // super.onUp, not the context menu. That up event also clears the press state and tip.
        setMode(0, null);
        onUp(MotionEvent.obtain(-1, -1, -1, pressX, pressY, -1));
    }
    
    @Override
    public boolean showContextMenu(MotionEvent e){
        boolean ret = false;
        ShapeRange target = (ShapeRange)getTarget();

        // Multi-select always notifies; otherwise a non-empty selection is required. The result
        // says whether notification happened.
        if (multiSelectMode) {
            notifyPressed(e.getX(), e.getY());
            ret = true;
        } else if (target != null && target.size() > 0) {
            notifyPressed(e.getX(), e.getY());
            ret = true;
        }
        return ret;
    }

    /**
     * @returns the current saved tracker items.
     */
    public final ArrayList getTrackerList(){
        // Returns the inherited trackerItems list itself.
        return trackerItems;
    }
    
    @Override
    public void refreshItems(ShapeCollection collection){
        // Skipped while super.onUp is dispatching, including calls that arrive through
        // updateTracker.
        if(!inUpDispatch){
            super.refreshItems(collection);
        }
    }
    
    /**
     * Without a selected shape, a selection on no shape is treated as no mode.
     * @see com.tf.thinkdroid.common.widget.track.ShapeTracker#getTargetMode(android.view.MotionEvent)
     */
    @Override
    public int getTargetMode(MotionEvent event) {
        int mode = super.getTargetMode(event);
        
        // Only when nothing is selected: mode 1 on empty area becomes 0, so onDown turns scrolling
        // off.
        if(this.selectedShape == null){
            if(mode == 1 && hitShape == null){
                return 0;
            }
        }
        
        return mode;
    }
    
    /**
     * A double tap on a simple shape begins editing it; a late or moving double tap on a shape is ignored.
     * @see com.tf.thinkdroid.common.widget.track.ShapeTracker#onDoubleTapEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        tapFlag = true;
        hitShape = (IShape) host.findShapeAt(e.getX(), e.getY());
        boolean ret = true;
        if(hitShape == null){
            // the selection is cleared when a double tap ends on no shape.
            if(e.getAction() == MotionEvent.ACTION_UP){
                applyTargets(null);
                setMode(0, e);
            }
            
            ret = super.onDoubleTapEvent(e);
        }
        else{
            // Delay is measured from the down time saved by the last onSingleTapUp. Over 500 ms or
            // a move event returns false without calling super; for example, 300 ms on a shape
            // proceeds.
            double delta = e.getEventTime() - downTime;
            boolean result1 = delta > 500;
            boolean result2 = e.getAction() == MotionEvent.ACTION_MOVE;
            if(result1 || result2){
                ret = false;
            } else {
                // Only simple shapes trigger the editor action with the fixed id; other shapes
                // just pass to super.
                if (ShapeUtils.isSimpleShape(hitShape)) {
                    editor.getAction(2131493611).action(null);
                }
                ret = super.onDoubleTapEvent(e);
            }
        } 
        return ret;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        longPressed = true;
        super.onLongPress(e);
        // A press point and cleared tip are recorded only when super left an active mode.
        if (mode != 0) {
            pressX = e.getX();
            pressY = e.getY();
            tipText = null;
        }
    }

    @Override
    public void setTarget(Object newTarget) {
        // Routes through applyTargets, so target change listeners are notified.
        applyTargets((ShapeCollection) newTarget);
    }

    @Override
    public void updateTracker(Object newTarget) {
        // Routes through refreshItems, so it is also suppressed during up dispatch.
        refreshItems((ShapeCollection)newTarget);
    }
}
