/*
 * Inserts a textbox with a single tap. onClick builds extras with a result code and the
 * close-popup flag, runs the action and closes the popup. insertShape creates the textbox at half
 * the page width and a tenth of the page height, lets setShapeLocation place it, and connects its
 * text document to the activity's undo support.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.view.View;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Inserts a textbox.
 *
 */
public class InsertTextBoxAction extends InsertShapeAction {

    public InsertTextBoxAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    /**
     * Inserts the textbox and closes the popup window.
     */
    @Override
    public void onClick(View v) {
        Extras extras = new Extras();
        // -1 equals Android's Activity.RESULT_OK, which marks the action as confirmed without a
        // separate dialog.
        extras.put("thinkdroid.action.result_code", -1);
        setExtraClosePopup(extras, true);
        action(extras);
        ((ShowEditorActivity)getActivity()).closePopup();
    }
    
    @Override
    protected IShape insertShape(Intent data) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        
        // With no activity there is no slide to insert into, so the caller gets null.
        if (activity == null) {
            return null;
        }
        
        Slide slide = activity.getCore().getActiveSlide();
        IShape insertedShape = InsertionUtils.insertTextBox(slide, true);
        Dimension pageSize = slide.getDocument().getPageSetup().getPaperSize();
        
        // Set concrete bounds for the inserted textbox.
        Rectangle shapeBounds = new Rectangle((int) (pageSize.getWidth() * 0.50f), (int) (pageSize.getHeight() * 0.10f));
        // The raw rectangle has only a size. For example, a 1000 x 750 page gives 500 x 75, with
        // fractions truncated by the int casts. createBounds adapts it to the shape type, and
        // setShapeLocation picks the final position from the shape ID, slide and page size.
        IClientBounds clientBounds = setShapeLocation(insertedShape.getShapeID(), slide, pageSize, createBounds(insertedShape.getShapeType(), new RectangularBounds(shapeBounds)));
        insertedShape.setBounds(clientBounds);

        ShowClientTextbox clientTextbox = (ShowClientTextbox)insertedShape.getClientTextbox();
        DefaultStyledDocument doc = clientTextbox.getDoc();
        // Registering the activity's text undo listener lets edits in the new box reach undo
        // support, and setShapeObject links the document back to its shape before text edit mode
        // is reset.
        doc.addUndoableEditListener(activity.getShowAndroidUndoContext().getUndoSupport().getTextUndoableEditListener());
        doc.setShapeObject(insertedShape);
        activity.getShowAndroidUndoContext().getUndoSupport().resetTextEditMode();
        
        return insertedShape;
    }

}
