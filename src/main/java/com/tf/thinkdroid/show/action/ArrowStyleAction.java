/*
 * Applies one of a fixed set of arrowhead settings to the selected shapes that can carry a line. A
 * click packs this action's own id into an ActionParams and passes it to action(). createSelection
 * turns an id into an int pair. applyItems writes that pair into a fresh LineFormat and sets it on
 * every line-capable shape, inside one undo update when the activity is a ShowEditorActivity. A
 * true result also marks the change as a shape-style action.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class ArrowStyleAction extends ShapeListAction {

    public ArrowStyleAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    public final void onClick(View v) {
        // No dialog is involved: the selected value is the action id itself, the result code is
        // already RESULT_OK, and the popup is asked to close.
        ActionParams result = new ActionParams(1);
        setExtraSelected(result, this.getActionID());
        setExtraResultCode(result, Activity.RESULT_OK);
        setExtraClosePopup(result, true);
        action(result);
    }

    @Override
    protected final Object createSelection(Object result) {
        // arrow style and arrow size for the chosen item
        int[] selection = new int[2];
        // A null id skips the lookup and returns the zero-filled pair {0, 0}. An unknown id
        // returns null, which applyItems treats as nothing to apply. For example,
        // R.id.showlineswfenttwtbble yields {6, 2}.
        Integer actionID = (Integer)result; 
         if(actionID != null){
             int action = actionID.intValue();
             if (action == R.id.showlineremove) {
                 selection[0] = 0;
                 selection[1] = 2;
             } else if (action == R.id.showlinenttsnttsnt) {
                 selection[0] = 2;
                 selection[1] = 0;
             } else if (action == R.id.showlineswtnfee) {
                 selection[0] = 2;
                 selection[1] = 2;
             } else if (action == R.id.showlineswfenttwtbble) {
                 selection[0] = 6;
                 selection[1] = 2;
             } else if (action == R.id.shlineswheflashaaoe) {
                 selection[0] = 8;
                 selection[1] = 2;
             } else if (action == R.id.shlineswheflashswrrowe) {
                 selection[0] = 7;
                 selection[1] = 2;
             } else if (action == R.id.shlineswheflashswee) {
                 selection[0] = 9;
                 selection[1] = 2;
             } else if (action == R.id.shlineswells) {
                 selection[0] = 10;
                 selection[1] = 2;
             } else {
                 return null;
             }
         }
        return selection;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        boolean ret = false;
        int[] s = (int[]) selection;
        if (items != null && !items.isEmpty() && s != null && s.length > 1) {
            boolean apply = false;
            // The one format carries only line-on, arrow style and arrow size. Every other
            // property keeps the value that new LineFormat() gives it.
            LineFormat lf = new LineFormat();
            lf.setLineOn(true);
            lf.setArrowStyle(s[0]);
            lf.setArrowSize(s[1]);
            // The undo manager is opened only for a ShowEditorActivity, so that all shape edits
            // below form one undoable update. The endUpdate and notifyChanged calls further down
            // must pair with this beginUpdate.
            UndoManager2 undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
            }
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (ShapeUtils.supportsLine(child)) {
                    // A shape that already defines a line format receives the shared lf object, so
                    // several shapes may hold the same instance. A shape without one gets its own
                    // copy from copyFormat.
                    if (((IShape)child).isDefined(IShape.LINE_FORMAT)) {
                        child.setLineFormat(lf);
                    } else {
                        child.setLineFormat((LineFormat) lf.copyFormat());
                    }
                    // apply turns true as soon as any shape supports a line. It alone decides both
                    // the return value and whether the action type is stored.
                    apply = true;
                }
            }
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            if (undoManager != null) {
                undoManager.editSupport.endUpdate();
                undoManager.editSupport.notifyChanged();
            }
            ret = apply;
        }
        return ret;
    }

}
