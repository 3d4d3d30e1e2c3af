/*
 * Lets the user pick a line dash pattern from a fixed list and applies it to the strokable shapes
 * as one undoable step. The choice travels in two forms: an int pair {dash style, end cap}, and
 * the ordinal of the ShapeLineDashItem holding that pair. prepareItems turns a pair into an
 * ordinal, and createSelection turns an ordinal back into a pair. getDefaultSelection reports the
 * pair the shapes share, or null when they differ. applyItems builds one LineFormat with the line
 * switched on and the chosen dash style and end cap, then sets it on each shape that can stroke.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class FormatShapeLineDashAction extends ShowTextAction {
    
	@Override
	protected final Object prepareItems(Object param) {
    	int[] values = (int[])param;
        // The result stays -1 when the param is null, has fewer than two values, or matches no
        // item.
        int itIdx = -1;
        final FormatShapeLineDashAction.ShapeLineDashItem[] dashItems = 
        	FormatShapeLineDashAction.ShapeLineDashItem.values();
        
        if (values != null && values.length > 1) {
	        // The scan runs from last to first, but every item's pair is distinct, so the
	        // direction never changes the match. For example, {6, 2} maps to DASH, whose ordinal
	        // is 3.
	        for (int i = dashItems.length; --i >= 0;) {
	            FormatShapeLineDashAction.ShapeLineDashItem item = dashItems[i];
	            if (item.dash == values[0] && item.endCap == values[1]) {
	                itIdx = item.ordinal();
	                break;
	            }
	        }
        }
        
        return itIdx;
    }

    @Override
	protected final Object getDefaultSelection(List items) {
        int[] result = null;
        if (items != null && !items.isEmpty()) {
            int[] prevVal = null;
            for (Iterator it = items.iterator(); it.hasNext();) {
                IShape shape = (IShape) it.next();
                // Shapes that cannot stroke neither set the common value nor break it.
                if (!ShapeUtil.canStroke(shape)) {
                    continue;
                }
                LineFormat lf = shape.getLineFormat();
                // A shape whose line is off counts as {-1, -1}. That pair matches no item, so
                // prepareItems turns it into -1.
                int dash = -1;
                int endCap = -1;
                if (lf.getBooleanProperty(LineFormat.LINE_ON)) {
                    dash = lf.getIntProperty(LineFormat.DASH_STYLE);
                    endCap = lf.getIntProperty(LineFormat.END_CAP);
                }

                // Example: two shapes at {6, 2} keep prevVal as {6, 2}. A third shape at {2, 0}
                // returns null at once, because result is still null at that point.
                if (prevVal == null) {
                    prevVal = new int[] {dash, endCap};
                } else if (prevVal[0] != dash || prevVal[1] != endCap) {
                    // mixed, return null
                    return result;
                }
            }
            // When no shape can stroke, prevVal stays null, so null is returned.
            result = prevVal;
        }
        return result;
    }

    @Override
	protected final Object createSelection(Object selectedItem) {
        int[] values = null;
        if (selectedItem != null) {
        	// The item must be an Integer ordinal. Any value outside 0 to 7, including the -1 from
        	// prepareItems, gives null.
        	int itemIdx = (Integer)selectedItem;
            final FormatShapeLineDashAction.ShapeLineDashItem[] dashItems = 
            	FormatShapeLineDashAction.ShapeLineDashItem.values();
            if (itemIdx >= 0 && itemIdx < dashItems.length) {
                FormatShapeLineDashAction.ShapeLineDashItem item = dashItems[itemIdx];
                values = new int[] {item.dash, item.endCap};
            }
        }
        return values;
    }

    @Override
	protected final Object getDialogSelection(AlertDialog dialog) {
        // The list view is looked up by the id Integer.MAX_VALUE. Its selected position serves as
        // the ordinal, and it is -1 (INVALID_POSITION) when nothing is selected.
        ListView lv = (ListView) dialog.findViewById(Integer.MAX_VALUE);
        int pos = lv.getSelectedItemPosition();
        return pos;
    }

    @Override
	protected final void showDialog(Context context, Object param) {
        // The param is cast to Integer, so any other type throws ClassCastException.
        finishWithSelection((Integer) param);
    }
    
    public FormatShapeLineDashAction(ShowEditorActivity showActivity, int actionID) {
        // The actionID argument is not used; super always receives the fixed resource id shown.
        super(showActivity, 2131493148);
    }

    @Override
    protected final int getTitleResId() {
        return 2131165420;
    }

    @Override
    protected final DialogInterface.OnClickListener createClickListener() {
        return null;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams intentParams) {
    	boolean changed = false;
    	int[] values = (int[])selection;
        // At least two values are needed. Otherwise nothing is changed, no undo group is opened,
        // and false is returned.
        if (items != null && !items.isEmpty() && values != null && values.length > 1) {
            LineFormat lineFormat = new LineFormat();
            lineFormat.setLineOn(true);
            lineFormat.setDashStyle(values[0]);
            lineFormat.setEndCap(values[1]);
            
            UndoManager2 undoManager = null;
            // Only an editor activity supplies the undo manager. On any other activity the shapes
            // are changed without grouping.
            if (getShowActivity() instanceof ShowEditorActivity) {
            	undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.group.begin();
            }
            
            IShape shape;
            for (Iterator it = items.iterator(); it.hasNext();) {
                shape = (IShape) it.next();
                if (ShapeUtil.canStroke(shape)) {
                    // apply attribute.
                    if (shape.isDefined(IShape.LINE_FORMAT)) {
                        shape.setLineFormat(lineFormat);
                    } else {
                        shape.setLineFormat((LineFormat) lineFormat.copyFormat());
                    }
                    changed = true;
                }
            }
            // mark the action as a shape style change
            if (changed) {
            	// The shape-style action type is recorded only when at least one shape was
            	// changed.
            	setExtraActionType(intentParams, ShowActionType.SHAPE_STYLE.toString());
            }
            
            // The group is ended and committed only if it was begun above.
            if (undoManager != null) {
                undoManager.group.end();
                undoManager.group.commit();
            }
        }

        return changed;
    }

    /**
     * Each constant pairs a dash style with an end cap. Its ordinal is the list position exchanged
     * among prepareItems, createSelection and getDialogSelection.
     */
    enum ShapeLineDashItem {
    	SOLID(0, 2),
        ROUND_DOT(2, 0),
        SQUARE_DOT(2, 2),
        DASH(6, 2),
        DASH_DOT(8, 2),
        LONG_DASH(7, 2),
        LONG_DASH_DOT(9, 2),
        LONG_DASH_DOT_DOT(10, 2);

        final int dash;
        final int endCap;

        ShapeLineDashItem(int dash, int endCap) {
            this.dash = dash;
            this.endCap = endCap;
        }
    }
}
