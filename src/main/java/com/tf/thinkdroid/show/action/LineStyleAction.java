/*
 * Applies one of a fixed set of line and dash style combinations to the selected shapes that
 * accept a line style. A click sends this action's own id with RESULT_OK and asks the popup to
 * close. createSelection maps an id to an int pair. applyItems writes that pair into one fresh
 * LineFormat and sets it on each eligible shape, inside one undo update when the activity is a
 * ShowEditorActivity.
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

public final class LineStyleAction extends ShapeListAction {

    public LineStyleAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override
    public final void onClick(View v) {
        ActionParams result = new ActionParams(1);
        setExtraSelected(result, this.getActionID());
        setExtraResultCode(result, Activity.RESULT_OK);
        setExtraClosePopup(result, true);
        action(result);
    }

    @Override
    protected final Object createSelection(Object result) {
        // line style and dash style for the chosen item
        int[] selection = new int[2];
        // A null id returns the zero-filled pair {0, 0}. An unknown id returns null, so applyItems
        // returns false. For example, R.id.shlineshloheppen yields {3, 3} and R.id.showlineoppeppe
        // yields {0, 5}.
        Integer actionID = (Integer)result; 
        if(actionID != null){
            int action = actionID.intValue();
            if (action == R.id.showlineoppeopppe) {
                selection[0] = 0;
                selection[1] = 0;
            } else if (action == R.id.showlineoppeppe) {
                selection[0] = 0;
                selection[1] = 5;
            } else if (action == R.id.showlineppeperee) {
                selection[0] = 5;
                selection[1] = 0;
            } else if (action == R.id.showlineppburre) {
                selection[0] = 5;
                selection[1] = 5;
            } else if (action == R.id.showlineburre) {
                selection[0] = 0;
                selection[1] = 1;
            } else if (action == R.id.shlineeppeushle) {
                selection[0] = 1;
                selection[1] = 0;
            } else if (action == R.id.shlineswpeppue) {
                selection[0] = 1;
                selection[1] = 1;
            } else if (action == R.id.shlineshloheppenowanobpre) {
                selection[0] = 3;
                selection[1] = 1;
            } else if (action == R.id.shlineshloheppenowaneppre) {
                selection[0] = 4;
                selection[1] = 1;
            } else if (action == R.id.shlineshloheppen) {
                selection[0] = 3;
                selection[1] = 3;
            } else if (action == R.id.shlineshloheppenoppe) {
                selection[0] = 4;
                selection[1] = 4;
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
            // The format sets only line-on, line style and dash style; every other property keeps
            // its value from new LineFormat().
            LineFormat lf = new LineFormat();
            lf.setLineOn(true);
            lf.setLineStyle(s[0]);
            lf.setDashStyle(s[1]);
            // Opened only for a ShowEditorActivity so that the whole loop is one undoable update.
            // The matching endUpdate and notifyChanged run after the loop.
            UndoManager2 undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
            }
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                // Eligibility is tested with supportsLineStyle, whereas the width and arrow
                // actions use supportsLine.
                if (ShapeUtils.supportsLineStyle(child)) {
                    // A shape with a defined format receives the shared lf instance; a shape
                    // without one gets its own copy.
                    if ((child).isDefined(IShape.LINE_FORMAT)) {
                        child.setLineFormat(lf);
                    } else {
                        child.setLineFormat((LineFormat) lf.copyFormat());
                    }
                    apply = true;
                }
            }
            // The action type is stored only if at least one shape was changed, and the return
            // value follows the same flag.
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
