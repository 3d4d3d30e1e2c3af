/*
 * Base for actions that reformat the selected drawing shapes. The targets come from the tracker
 * view's target shape, with group shapes replaced by their leaf descendants. The action is enabled
 * only while such a target exists. doIt turns the chosen selection into subclass data, runs
 * changeFormat inside a drawing undo edit, calls a model utility with the selection start, and
 * repaints. onDecision stores a result code and the selection in shared extras, then posts the
 * action to the activity handler, so the change runs on a later handler turn.
 */
package com.tf.thinkdroid.write.editor.action;

import android.app.Activity;
import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.WriteTrackerView;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.util.AndroidModelActionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFormatShape <Data, Selection> extends WriteEditModeAction {

    /**
     * When set, onDecision posts this instead of the default runnable that re-runs the action with
     * the shared extras.
     */
    private Runnable okRunner;
    
    /**
     * Shared extras for onDecision, created on the first decision and reused after that.
     */
    private Extras extras;
    
    public static boolean isLine = false;
    
    public AbstractFormatShape(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    @Override
    public void onClick(View v) {
        // Each click gets fresh extras, with the close-popup flag false so the popup stays open.
        final Extras extras = new Extras();
        setExtraClosePopup(extras, false);
        action(extras);
    }
    
    /**
     * Hook called by onDecision with the shared extras just before posting; the default does
     * nothing.
     */
    protected void setPopupCloseExtra(Extras extras) {
        
    }
    
    @Override
    public boolean isEnabled() {
        // getTargets is rebuilt on every call, so the enabled state follows the tracker's current
        // target.
        return super.isEnabled() && getTargets() != null;
    }
    
    @Override
    protected void doIt(final Extras extras) {
        final WriteEditorActivity activity = getActivity();
        if (activity.isEditMode()) {
            // The cast is unchecked because of erasure, so a wrongly typed extra only fails where
            // the subclass uses it.
            Selection selection = (Selection) getExtraSelected(extras);
            if (selection != null) {
                Data data = selectionToData(selection);
              
                // for Write Shape
                List<IShape> targets = getTargets();
                // With no targets or an empty list, the document is left unchanged and nothing is
                // repainted.
                if (targets != null && !targets.isEmpty()) {
                    final DrawingUndoManager drawingUndoManager = getDrawingUndoManager();
                    if (drawingUndoManager != null) {
                        // changeFormat runs between beginEdit and endEdit, then commit, so its
                        // shape changes are recorded together. Without an undo manager the change
                        // still runs.
                        drawingUndoManager.beginEdit();
                    }
                    
                    changeFormat(targets, data, extras);
                    
                    if (drawingUndoManager != null) {
                        drawingUndoManager.endEdit();
                        drawingUndoManager.commit();
                    }
                    
                    // The model utility receives the selection start together with the undo
                    // manager, which may be null.
                    int selStart = activity.getRootView().getSelectionStart();

                    AndroidModelActionUtils.AbstractFormatShapeDoIt(drawingUndoManager, activity.getDocument(), selStart);
                    
                    activity.getRootView().invalidate();
                    activity.getRootView().updateActionbar();
                }
            }
        }
    }
    
    protected IShape[] getTargetsArray() {
        List<IShape> targets = getTargets();
        // Null when there is no target; otherwise an array of the flattened leaf list.
        return targets != null ? targets.toArray(new IShape[0]) : null;
    }
    
    protected List<IShape> getTargets() {
        WriteEditorActivity activity = getActivity();
        WriteTrackerView trackerView = activity.getRootView().getTrackerView();
        // Stays null when there is no tracker view or target shape, which isEnabled treats as
        // disabled. A target always gives a non-null list, which is empty if a group has no leaf
        // children.
        List<IShape> result = null;
        
        if (trackerView != null) {
            IShape targetShape = trackerView.getTargetShape();
            
            if (targetShape != null) {
                result = new ArrayList<IShape>();
                getShapes(result, targetShape, true);
            }
        }
        
        return result;
    }
    
    /**
     * Walks depth-first. A group contributes its children recursively and any other shape is
     * appended, so nested groups yield only leaves, in child order. Example: a group holding a
     * line and a sub-group of two boxes yields line, box, box.
     */
    private static void getShapes(List<IShape> list, IShape shape, boolean onlyLeaf) {
        if (shape != null) {
            if (list == null)
                list = new ArrayList<IShape>(1);

            if (shape instanceof GroupShape) {
                GroupShape groupShape = (GroupShape)shape;
                ShapeRange range = groupShape.getChildren();
                
                for (int i = 0; i < range.size(); i++) {
                    getShapes(list, range.get(i), onlyLeaf);
                }
            } else {
                list.add(shape);
            }
        }
    }
    
    
    /**
     * Subclasses apply data to each leaf target; doIt ignores the boolean result.
     */
    protected abstract boolean changeFormat(List<IShape> targets, Data data, Extras extras);
    
    protected abstract Data selectionToData(Selection selection);
    
    protected Data getData(List<IShape> targets) {
        return null;
    }
    
    protected void onDecision(final Selection selection) {
        // The extras are kept between decisions, so keys from earlier calls remain unless
        // overwritten here.
        Extras localExtras = extras != null ? extras : (extras = new Extras());
        
        localExtras.put("thinkdroid.action.result_code", Activity.RESULT_OK);
        localExtras.put("thinkdroid.action.selected", selection);

        setPopupCloseExtra(extras);
        
        // Posting, rather than calling action directly, defers the change until the handler runs
        // it after the current callback returns.
        Runnable runnable = okRunner;
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    action(extras);
                }
            };
        }
        
        WriteEditorActivity activity = getActivity();
        activity.getHandler().post(runnable);
    }

    /**
     * Null when the root view has no document.
     */
    protected DrawingUndoManager getDrawingUndoManager() {
        WriteEditorActivity writeEditorActivity = getActivity();
        AndroidDocument document = writeEditorActivity.getRootView().getDocument();
        if (document != null) {
            return document.getUndoManager().getDrawingUndoManager();
        }
        
        return null;
    }
}
