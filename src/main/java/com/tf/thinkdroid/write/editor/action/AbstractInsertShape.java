/*
 * Base for actions that insert a picture shape at the caret. showSizeDialog reads the image's
 * pixel size, shrinks it so neither side exceeds 800, and asks the user for a size. On confirm it
 * builds a picture in the drawing container of the element at the last selection's end and hands
 * it to insertShape. insertShape updates the model around a placeholder character typed at the end
 * offset, then makes the shape the tracker and gesture selection.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.DialogInterface;
import android.view.View;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.ImageUtils;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.common.widget.SizeDialogFactory;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.gesture.EditorGestureHandler;
import com.tf.thinkdroid.write.viewer.GestureHandler;
import com.tf.write.constant.IDelimiterSymbols;
import com.tf.write.drawing.DrawingUtilities;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.seltatec.io.RoBinary;

/**
 * Abstract shape insertion action.
 */
public abstract class AbstractInsertShape extends WriteEditModeAction {
    
    /**
     * Upper bound for both width and height. It is used to shrink the initial size and as the
     * dialog's limits.
     */
    private static final int MAX_SIZE = 800;
    
    public AbstractInsertShape(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    public void onClick(View v) {
        final Extras extras = new Extras();
        // Unlike shape formatting, insertion closes the popup.
        setExtraClosePopup(extras, true);
        action(extras);
    }
    
    protected final void insertShape(final IShape shape, final AndroidEditorRootView rootView, final AndroidDocument doc) {
        if (shape != null) {
            final Selection sel = doc.getSelection();
            final Range cur = sel.current();
            
            // Read before any model change, so the placeholder and the second model step use the
            // original end offset.
            final int endOffset = cur.getEndOffset();
            final RunProperties oldRpr = doc.getInputRunProperties();

            // The model steps run in a fixed order: the first step, then the placeholder text
            // edit, then the second step with the same offset and old run properties.
            AndroidModelActionUtils.AbstractInsertShapeInsertShape_1(shape, doc, cur, oldRpr);
            
            // insert the special placeholder char for the shape
            rootView.getEditableText().replace(endOffset, endOffset, IDelimiterSymbols.SPECIAL_STRING);
            AndroidModelActionUtils.AbstractInsertShapeInsertShape_2(shape, doc, cur, endOffset, oldRpr);

            // Resets the tracker's shape-run state and targets the new shape so it is shown as
            // selected.
            rootView.getTrackerView().getTracker().invalidateShapeRun();
            rootView.getTrackerView().setTargetShape(shape);
            
            GestureHandler gestureHandler = rootView.getGestureHandler();
            // Only an editor gesture handler has a context to update; it records the new shape and
            // clears the context-menu flag.
            if (gestureHandler != null && gestureHandler instanceof EditorGestureHandler) {
                EditorGestureHandler editorGestureHandler = (EditorGestureHandler)gestureHandler;
                GestureHandler.GestureContext gestureContext = editorGestureHandler.getGestureContext();
                gestureContext.setSelectedShape(shape);
                gestureContext.setContextMenuShowing(Boolean.FALSE);
            }
        }
    }
    
    protected void showSizeDialog(final RoBinary binary) {
        // The dialog is seeded from size, while scale adjusts the array that getBitmapSize
        // returns.
        final int[] size = new int[2];
        final int[] bitmapSize = ImageUtils.getBitmapSize(binary, size);
        scale(bitmapSize);
        
        SizeDialogFactory.createSizeDialog(getActivity(), size[0], size[1], MAX_SIZE, MAX_SIZE, new OnSizeConfirmedListener() {
           @Override
            public void onPositive(DialogInterface dialog, int width, int height) {
                final AndroidEditorRootView rootView = getActivity().getRootView();
                final AndroidDocument doc = getActivity().getDocument();
                // The insertion point is resolved when the user confirms, not when the dialog
                // opens, so it follows the selection at that moment.
                final Range lastRange = doc.getSelection().getLastRange();
                final int offset = lastRange.getEndOffset();
                final int storyID = lastRange.getStory();
                final Story story = doc.getStory(storyID);
                final Story.Element shapeRun = story.getLeafElement(offset);
                final IDrawingContainer container = DrawingUtilities.getDrawingContainer(shapeRun);
                
                IShape shape = null;
                // A null binary leaves shape null, so insertShape does nothing.
                if (binary != null) {
                    // The anchor sits at the origin with the confirmed width and height.
                    IClientBounds anchor = AndroidModelActionUtils.AbstractInsertShapeCreateShape(0, 0, width, height);
                    shape = InsertionUtils.insertPicture(container, binary, anchor);
                }
                
                insertShape(shape, rootView, doc);
            }
        }).show();
    }

    /**
     * Keeps the aspect ratio and sets the longer side to MAX_SIZE; sizes within the limit are
     * unchanged. Example: 1600x1200 becomes 800x600 and 1000x2000 becomes 400x800. A square
     * 1000x1000 takes the else branch and becomes 800x800.
     */
    private void scale(int[] size) {
        if (size[0] > MAX_SIZE || size[1] > MAX_SIZE) {
            if (size[0] > size[1]) {
                int w = size[0];
                size[0] = MAX_SIZE;
                size[1] = Math.round(size[1] * (float)MAX_SIZE / w);
            } else {
                int h = size[1];
                size[1] = MAX_SIZE;
                size[0] = Math.round(size[0] * (float)MAX_SIZE / h);
            }
        }
    }
    
    /**
     * Hides the popup content only when it is showing.
     */
    protected void handleSPopupClose() {
        ISPopupManager spopupManager = getActivity().getSPopupManager();
        if (spopupManager.isShowSPopupContent()) {
            spopupManager.hideSPopupContent(false);
        }
    }
}
