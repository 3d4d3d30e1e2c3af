/*
 * Lets the user pick an image through another activity and insert it into the sheet as a picture
 * shape. doIt runs twice: first with no result code, which launches the request intent, then with
 * the returned result, which checks the image's size limit and reads its bytes. showSizeDialog
 * reads the bitmap's dimensions, shrinks them to fit 800x800 and opens a size dialog. insertShape
 * places the picture at the active cell inside one drawing undo edit, then selects it. Subclasses
 * supply the request intent and how to pull the URI and the bytes from the result.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tf.calc.doc.Sheet;
import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CdLog;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.seltatec.io.RoBinary;

import java.awt.Point;
import java.awt.Rectangle;

public abstract class AbstractInsertBitmap extends CalcEditorAction {
    
    public AbstractInsertBitmap(TFActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    /**
     * Falls back to the point made by new Point() when any step fails, so insertion still
     * gets an anchor.
     */
    protected Point getCurrentPosition() {
        Point p;

        try {
            EditorBookView bookView = getActivity().getEditorBookView();
            Sheet sheet = bookView.getSheet();
            Selection2 selection = sheet.getSelection();
            int row = selection.getActiveRow();
            int col = selection.getActiveCol();
            // Column goes first and row second; the view location of the active cell becomes the
            // picture's top-left corner.
            p = getActivity().getLocationOnView(col, row);
        } catch (Exception e) {
            p = new Point();
        }

        return p;
    }
    
    public static final int MAX_SIZE = 800;

    protected abstract Intent createRequestIntent();
    protected abstract RoBinary getImageBinary(Intent data);
    protected abstract Uri getImageUri(Intent data);
    
    public void insertShape(int width, int height, RoBinary binary) {
        CalcEditorActivity activity = getActivity();
        EditorBookView bookView = activity.getEditorBookView();
        bookView.requestFocus();

        Point p = getCurrentPosition();
        Rectangle bounds = new Rectangle((int) p.getX(), (int) p.getY(), width, height);
        // The view-space rectangle is converted to a model anchor, so the shape keeps its cell
        // position apart from scroll or zoom.
        IClientBounds anchor = activity.viewToModel(bounds);

        // make
        DrawingUndoHelper undoMgr = activity.getDrawingUndoManager();
        // Shape creation sits between beginEdit and endEdit/commit, so undo removes the insertion
        // as one step.
        undoMgr.beginEdit();

        IShape shape = ShapeFactory.createPictureShapeFromBinary(bookView.getSheet(), binary, anchor);
        if(shape != null) {
        	CalcAndroidNoguiContext nContext = getActivity().getNoguiContext();
        	
        	// The previous selection is cleared only when creation succeeded; if it failed, the
        	// old shape stays selected.
        	if(nContext.getSelectedShape() != null) {
        		nContext.getSelectedShape().setSelected(false);
        	}
        }

        undoMgr.endEdit();
        undoMgr.commit();

        NoguiActionUtil.refreshUndoRedo(activity.getActiveUndoManager(), activity.getNoguiContext());
        
        if(shape != null) {
        	// The new shape is selected only after the undo commit and the undo/redo refresh.
        	shape.setSelected(true);
        }
    }
    
    @Override
    protected final void doIt(Extras extras) {
        // A null result code means the action was triggered directly rather than on return from
        // the launched activity.
        Integer result = getExtraResultCode(extras);

        if (null == result) {
            request();
        } else {
            // Cancelled or other result codes are ignored and insert nothing.
            if (Activity.RESULT_OK == result) {
                processResult(extras);
            }
        }
    }

    protected void processResult(Extras extras) {
        Intent data = getExtraIntent(extras);

        CalcEditorActivity activity = getActivity();
        
        Uri uri = getImageUri(data);
        // An image over the limit shows message 1 and its bytes are never read.
        if(!ActionUtils.isWithinSizeLimit(activity, uri)) {
        	ActionUtils.showMessageOnUiThread(activity, 1);
        } else {
            RoBinary binary = getImageBinary(data);

            if (binary != null) {
                showSizeDialog(binary);
            }
        }
    }

    protected final void request() {
        // The action id is used as the request code for the launched activity.
        getActivity().startActivityForResult(createRequestIntent(), getActionID());
    }
    
    protected void showSizeDialog(RoBinary binary) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds, decoding fills only outWidth and outHeight and allocates no
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(binary.createInputStream(), null, opts);

        int originalWidth = opts.outWidth;
        int originalHeight = opts.outHeight;
        CdLog.d("bitmap size: " + originalWidth + "x" + originalHeight);

        int width = originalWidth;
        int height = originalHeight;

        // The longer side becomes 800 and the other keeps the ratio. For example, 1600x1200 gives
        // height 800*1200/1600=600 and width 800, while 600x1000 gives width 480 and height 800.
        // The shorter side must be computed before the longer one is overwritten.
        if (width > MAX_SIZE || height > MAX_SIZE) {
            if (width > height) {
                height = MAX_SIZE * height / width;
                width = MAX_SIZE;
            } else {
                width = MAX_SIZE * width / height;
                height = MAX_SIZE;
            }
        }

        CalcEditorActivity activity = getActivity();

        Dialog d = SizeDialogFactory.createSizeDialog(activity, width, height, MAX_SIZE, MAX_SIZE,
        		new ShowSizeDialogOnPositiveListener(this, binary));
        d.show();
    }
}
