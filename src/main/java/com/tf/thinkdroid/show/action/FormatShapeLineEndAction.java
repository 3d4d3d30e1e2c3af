/*
 * Lets the user pick a pair of line-end styles from a fixed list and applies it to the shapes that
 * can carry arrows, as one undoable step. The choice travels in two forms: an int pair {head
 * style, tail style}, and the ordinal of the ShapeLineEndItem holding that pair. prepareItems
 * turns a pair into an ordinal, and createSelection turns an ordinal back into a pair.
 * getDefaultSelection reads the pair shared by the strokable shapes, or null when they differ.
 * applyItems builds one LineFormat with the line switched on and the chosen head and tail styles.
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

public final class FormatShapeLineEndAction extends ShowTextAction {
    
	@Override
	protected final Object prepareItems(Object param) {
    	int[] values = (int[])param;
        // The result stays -1 when the param is null, has fewer than two values, or matches no
        // item.
        int itIdx = -1;
        final FormatShapeLineEndAction.ShapeLineEndItem[] lineItems =
        	FormatShapeLineEndAction.ShapeLineEndItem.values();
        if (values != null && values.length > 1) {
            // The scan runs from last to first, but every item's pair is distinct, so the
            // direction never changes the match. For example, {5, 0} maps to STYLE_03, whose
            // ordinal is 2.
            for (int i = lineItems.length; --i >= 0;) {
                FormatShapeLineEndAction.ShapeLineEndItem item = lineItems[i];
                if (item.head == values[0] && item.tail == values[1]) {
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
                // The default is read from shapes that pass canStroke, while applyItems changes
                // only those that pass canArrow.
                if (!ShapeUtil.canStroke(shape)) {
                    continue;
                }
                LineFormat lf = shape.getLineFormat();
                // A shape whose line is off counts as {-1, -1}. That pair matches no item, so
                // prepareItems turns it into -1.
                int head = -1;
                int tail = -1;
                if (lf.getBooleanProperty(LineFormat.LINE_ON)) {
                    head = lf.getIntProperty(LineFormat.HEAD_STYLE);
                    tail = lf.getIntProperty(LineFormat.TAIL_STYLE);
                }

                // Example: two shapes at {1, 1} keep prevVal as {1, 1}. A third shape at {0, 5}
                // returns null at once, because result is still null at that point.
                if (prevVal == null) {
                    prevVal = new int[] {head, tail};
                } else if (prevVal[0] != head || prevVal[1] != tail) {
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
        	// The item must be an Integer ordinal. Any value outside 0 to 10, including the -1
        	// from prepareItems, gives null.
        	int itemIdx = (Integer)selectedItem;
            final FormatShapeLineEndAction.ShapeLineEndItem[] lineItems = 
            	FormatShapeLineEndAction.ShapeLineEndItem.values();
            if (itemIdx >= 0 && itemIdx < lineItems.length) {
                FormatShapeLineEndAction.ShapeLineEndItem item = lineItems[itemIdx];
                values = new int[] {item.head, item.tail};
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
    
    public FormatShapeLineEndAction(ShowEditorActivity showActivity, int actionID) {
        // The actionID argument is not used; super always receives the fixed resource id shown.
        super(showActivity, 2131493149);
    }

    @Override
    protected final int getTitleResId() {
        return 2131165421;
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
            lineFormat.setHeadStyle(values[0]);
            lineFormat.setTailStyle(values[1]);
            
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
                if (ShapeUtil.canArrow(shape)) {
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
     * Each constant pairs a head style with a tail style. Its ordinal is the list position
     * exchanged among prepareItems, createSelection and getDialogSelection.
     */
    enum ShapeLineEndItem {
        STYLE_01(0, 0),
        STYLE_02(0, 5),
        STYLE_03(5, 0),
        STYLE_04(5, 5),
        STYLE_05(0, 1),
        STYLE_06(1, 0),
        STYLE_07(1, 1),
        STYLE_08(3, 1),
        STYLE_09(4, 1),
        STYLE_10(3, 3),
        STYLE_11(4, 4);

        final int head;
        final int tail;

        ShapeLineEndItem(int head, int tail) {
            this.head = head;
            this.tail = tail;
        }
    }
}
