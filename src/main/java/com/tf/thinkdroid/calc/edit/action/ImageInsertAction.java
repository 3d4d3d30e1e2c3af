/*
 * Inserts picture shapes into the active sheet from images chosen through another activity.
 * doAction runs in two passes: with no result code it starts the pick intent from createIntent,
 * and on RESULT_OK insertFromIntent gets the image URIs from the subclass. If any image is over
 * the size limit the whole batch is rejected; otherwise an ImageImportTask starts. insertImages
 * places each binary as a scaled, EXIF-rotated picture, cascading from a start point, and closes
 * the tracked drawing edit at the end.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.seltatec.io.RoBinary;

import java.awt.Point;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public abstract class ImageInsertAction extends ShapeAnchorAction {
    
    /**
     * Subclasses extract the picked image URIs from the result intent; a null or empty list makes
     * insertFromIntent do nothing.
     */
    protected abstract List getImageUris(Intent intent);
    
    public ImageInsertAction(TFActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * Called when the pick is canceled; empty here, so subclasses may override it.
     */
    protected void onPickCanceled() {       
    }
    
    protected void insertFromIntent(ActionParams params) {
        CalcEditorActivity activity = getEditor();        
        Intent intent = getExtraIntent(params);
        List uris = getImageUris(intent);
        
        if (uris == null || uris.size() == 0) {
            return;
        }

        // is size limited?
        if(uris != null && uris.size() > 0) {
            Iterator cursor = uris.iterator();
            Uri uri;
            
            while(cursor.hasNext()) {
                uri = (Uri)cursor.next();
                // One oversized image stops the whole batch: a message is shown and no import task
                // starts.
                if(ActionUtils.isWithinSizeLimit(activity, uri) == false) {
                    ActionUtils.showMessageOnUiThread(activity, 2131165531);
                    return;
                }
            }
        }
        
        new ImageImportTask(this).execute(
                uris.toArray(new Uri[uris.size()]));
    }    
    
    /**
     * Returns no intent here; subclasses supply the pick intent that doAction starts.
     */
    protected Intent createIntent() {
   		return null;
    }
    
    @Override
    protected void doAction(ActionParams params) {
        Integer result = getExtraResultCode(params);

        if (result == null) {
        	// A null result code means the pick has not run yet, so the chooser is launched with
        	// this action's id as the request code.
        	IntentUtils.startActivityForResultSafely(getEditor(), createIntent(), getActionID());
        } else if (result == Activity.RESULT_OK) {
            insertFromIntent(params);
        } else if (result == Activity.RESULT_CANCELED) {
            onPickCanceled();
        }
    }
    
    /**
     * Picks the point where new pictures start. This is just past the top-left of the last shape
     * on the sheet, or the active cell's offset when the sheet has no shapes. If anything throws,
     * the header corner is used.
     */
    @Override
    protected final Point getActiveCellPoint() {
        Point result;
        EditorBookView v = getEditor().getEditorBookView();
        try {
            ShapeCollection sh = v.getShapeHost();
            if(sh != null && sh.size() > 0) {
                IShape lastShape = sh.getShape(sh.size() - 1);
                
                RectF bounds = v.toPixelRectF((ShapeBounds) lastShape.getBounds());
                double rotation = lastShape.getRotation();
                // For a rotated shape, the bounds are mapped through its flip-rotate matrix so the
                // offset starts from the rotated rectangle's top-left.
                if(rotation != 0) {
                    ShapeUtils.createFlipRotateMatrix(null, bounds.left, bounds.top, bounds.width(), 
                        bounds.height(), lastShape.getRotation(), lastShape.isFlipH(), lastShape.isFlipV()).mapRect(bounds);
                }
                
                // The offset is PICTURE_DEFAULT_CELL_CNT * 20 = 40 pixels on each axis, so a last
                // shape at (100, 60) gives (140, 100).
                int x = Math.round(bounds.left) + PICTURE_DEFAULT_CELL_CNT * 20;
                int y = Math.round(bounds.top) + PICTURE_DEFAULT_CELL_CNT * 20;
                result = new Point(x, y);
            } else {
                Selection2 active = v.getSheet().getSelection();
                result = v.getCellOffset(active.getActiveRow(), active.getActiveCol(), null);                    
            }
		} catch(Exception e) {
			result = new Point(v.getHeaderWidth(), v.getHeaderHeight());
        }      
        
        return result;      
    }
    
    public final void insertImages(List binaries) {
         // make pictures
        if(binaries != null && binaries.size() > 0) {
            DrawingUndoManager undoHelper = getEditor().getDrawingUndoHelper();

            // Reattaching before any shape is created lets the insertions below be tracked;
            // stopTracking and flushEdit after the loop close that tracking.
            undoHelper.reattach();
            
            final Point pt = getActiveCellPoint();
            int x, y;
            
            for(int i = 0; i < binaries.size(); i++) {
                // Each further picture is shifted by PICTURE_OFFSET, so the third one (i = 2) sits
                // 80 pixels right of and below the first.
                x = pt.x + i * PICTURE_OFFSET;
                y = pt.y + i * PICTURE_OFFSET;

                RoBinary binary = (RoBinary)binaries.get(i);
 
                // set bounds
                int w = 800;
                int h = 600;
                
                // read only the image size
                BitmapFactory.Options option = new BitmapFactory.Options();
                // Only the bounds are decoded, so outWidth and outHeight give the size without
                // loading pixels.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(binary.createInputStream(), null, option);

                float fixWidht;
                float fixHeight;
                float rw = option.outWidth;
                float rh = option.outHeight;
                
                String imagePath = binary.path;

                // check image orientation by portrait or landscape
                if(rw >= rh) {
                    fixWidht = w;
                    fixHeight = h;
                } else {
                   fixHeight = w;
                   fixWidht = h;
                }

                // Larger images are scaled keeping their aspect: wider than 4:3 fits the box
                // width, otherwise the box height. For example, 1600x900 becomes 800x450 and
                // 1200x1200 becomes 600x600.
                if(rw > fixWidht || rh > fixHeight) {
                    if(rw > rh / 3.0F * 4.0F) {
                        rh = rh * fixWidht / rw;
                        rw = fixWidht;
                    } else {
                        rw = rw * fixHeight / rh;
                        rh = fixHeight;
                    }
                }
                
                EditorBookView v = getEditor().getEditorBookView();
                
                // x, y is startPoint and that is not absolute pixel. so, resize is needed.
                x = x - v.getHeaderWidth();
                y = y - v.getHeaderHeight();
                
                RectF bounds = null;
                double rotation = getExifRotation(imagePath);
                
                // construct bounds rect
                if(rotation == 0) {
                    bounds = new RectF(x, y, x + rw, y + rh);
                    
                } else {
                    // if picture rotate, get rotated rect. 
                    bounds = new RectF(x, y, x + rw, y + rh);

                    // The rotated rectangle only measures how far rotation moves the corner.
                    // bounds keeps the unrotated size and is moved to the corner mirrored about
                    // (x, y) from the rotated top-left; for example, x = 100 with a rotated left
                    // of 70 gives newX 130.
                    Matrix m= ShapeUtils.createFlipRotateMatrix(null, x, y, rw, rh, rotation, false, false);
                    RectF tmpRect= new RectF();
                    m.mapRect(tmpRect, bounds);
                    
                    float newX;
                    float newY;
                    
                    if(rh > rw) {
                        newX = x + (x - tmpRect.left);
                        newY = y - (tmpRect.top - y);
                    } else {
                        newX = x - (tmpRect.left - x);
                        newY =  y - tmpRect.top + y;
                    }
                    
                    bounds.offsetTo(newX, newY);
                }
                
                CalcSheet sheet = v.getSheet();

                // toCellRectF converts the pixel bounds into the cell-based rectangle the shape
                // factory takes.
                IShape shape = binary == null? null : 
                    ShapeFactory.createPictureShapeFromBinary(sheet, binary,
                            getEditor().getEditorBookView().toCellRectF(bounds));
    
                if(shape != null) {
                    CalcEditorActivity activity = getEditor();

                    if(activity.getSelectedShapes() != null) {
                        ShapeUtils.setAllShapesSelected(activity.getSelectedShapes(), false);
                    }
                
                    shape.setSelected(true);
                }
                
                if(shape != null) {
                    shape.setSelected(true);
                }
            }           
            
            undoHelper.stopTracking();
            undoHelper.flushEdit();
            
            refreshEditor();
            
            // send the selection update to the views
            firePropertyChange(this, 
                    "shapeSelectionUpdate", 
                    null, 
                    this);
            
            // return focus to the editor.
            getEditor().getEditorBookView().requestFocus(); 
        }
    }           
    
    /**
     * Maps the EXIF orientation tag of the file at path to degrees: 90, 180 or 270 for the plain
     * rotate tags. A null path, an unreadable file, or any other orientation, flips included,
     * gives 0.
     */
    static double getExifRotation(String path) {
        double rotate = 0;
        ExifInterface exif = null;
        
        if(path != null) {
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                Log.e("GalleryHandler", "cannot read exif", e);
            }                
            
            if(exif != null) {
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                        
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate = 180;
                        break;
                        
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                }                               
            }
        }

        return rotate;
    }
    
    /**
     * Multiplied by 20 in getActiveCellPoint to get the start offset from the last shape.
     */
    private static final int PICTURE_DEFAULT_CELL_CNT = 2;
    
    /**
     * Pixel step between consecutive pictures in one insert.
     */
    private static final int PICTURE_OFFSET = 40;    
}
