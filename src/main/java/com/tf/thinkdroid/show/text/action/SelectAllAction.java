/*
 * Selects all text in the selectable view, then shows the text context menu near the selection
 * mark. doIt sets a range from 0 to the document length and posts a Runnable to the activity's
 * handler that works out the menu position and hyperlink state. It then tags the action result as
 * NOTHING.
 */
package com.tf.thinkdroid.show.text.action;

import android.view.View;

import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;

import java.awt.Rectangle;

public final class SelectAllAction extends ShowAction {

    public SelectAllAction(ShowActivity activity, int resId) {
        super(activity, R.id.KEY_ACTION_SELECT_ALL);
    }

    @Override
    protected final void doIt(ActionParams s) {
        final RootView root = getShowActivity().getStateManager().getSelectableRootView();

        final TextSelection range = new TextSelection(0, CaretPosition.CARET_FORWARD_SIDE,
                root.getDocument().getLength(), CaretPosition.CARET_BACKWARD_SIDE, 1, 2);

        root.getSelection().setCurrentRange(range);

        // Posting defers the menu until the handler runs, after doIt has returned and the new
        // range is set.
        getShowActivity().getHandler().post(new Runnable() {
            public void run() {
                int loc[] = new int[2];

                root.getLocationOnScreen(loc);
                Rectangle markCaret = root
                        .getPositionBounds(range.mark, range.markBias, range.markState).getBounds();

                // Menu coordinates are the view's screen position offset by the mark caret's
                // bounds.
                int x = loc[0], y = loc[1];

                if (markCaret != null) {
                    x += markCaret.x;
                    y += markCaret.y;
                }

                ContextMenuHandler contextHandler = getShowActivity().getContextMenuHandler();
                if (contextHandler != null) {
                    // The menu with paste when the clipboard holds something.
                    final int menuId = getShowActivity().hasClipboardContents() ? 64 : 32;
                    int mode = 2;
                    // If the arrow cannot be placed in mode 2 at this point, mode 1 is used
                    // instead. When the view's top is above the screen, y moves down to the action
                    // bar height.
                    if (!contextHandler.isValidArrowPosition(menuId, mode, x, y)) {
                        if (loc[1] < 0) {
                            y = getShowActivity().getActionBar().getHeight();
                        }
                        mode = 1;
                    }
                    boolean hasHyperlink = false;
                    // Scans the selected characters for a hyperlink index other than −1 and stops
                    // at the first one. The delete-hyperlink item is visible only if one is found.
                    for (int i = range.getStart(); i < range.getEnd(); i++) {
                        int link = TextAttributes.getHyperlinkIndex(root.getDocument().getCharacterElement(i)
                                .getAttributes());
                        if (link != -1) {
                            hasHyperlink = true;
                            break;
                        }
                    }
                    contextHandler.updateHyperlink(menuId, R.id.show_action_edit_text_delete_hyperlink,
                            hasHyperlink ? View.VISIBLE : View.GONE);
                    contextHandler.showContextMenu(menuId, root, mode, x, y);
                }
            }
        });
        
        setExtraActionType(s, ShowAction.ShowActionType.NOTHING.toString());
    }
}
