/*
 * Works out where the text selection pop-up should appear and asks the activity's control bar to
 * show it there. The selection's hit-test rectangle is turned into screen coordinates, and the
 * code first tries a spot above the mark. If the controller refuses that spot, it tries a spot
 * below the dot. It also reports whether the selection start lies inside a hyperlink.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;
import com.tf.thinkdroid.show.widget.ContextMenuController;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Show the text selection pop-up in the best position.
 */
final class PopupPositionRunnable implements Runnable {

    final ShowTextPopupAction owner;
    final RootView view;
    final TextSelection selection;

    PopupPositionRunnable(ShowTextPopupAction owner, RootView view,
            TextSelection selection) {
        this.owner = owner;
        this.view = view;
        this.selection = selection;
    }

    @Override
    public final void run() {

        // getLocationOnScreen fills this with the view's screen x at index 0 and screen y at index
        // 1. Every pop-up coordinate is offset from it.
        int[] location = new int[2];

        view.getLocationOnScreen(location);

        boolean isLink = false;
        Rectangle r;

        // place the selection menu at the mark of the selection
        final Rectangle2D.Float rect = view.hitTestRangeWithFlag(
                selection.mark, selection.markBias, selection.markState);
        // When the hit test returns null, r stays null and the pop-up falls back to the view's
        // top-left corner.
        r = (rect != null) ? rect.getBounds() : null;

        int x = location[0];
        int y = location[1];

        if (r != null) {
            x = x + r.x;
            // Subtracting the handle height lifts the anchor above the handle drawn at the mark.
            y = y + r.y - SelectionHandleResources.getHandleHeight();
        }
        
        ContextMenuController controller = owner.getShowActivity().getControlBar();
        if (controller != null) {

            int position = 2;
            // When the controller reports that the spot above the mark is unusable, position 1 is
            // used with a point below the dot.
            if (!controller.canShowPopup(6, 2, x, y)) {
                
                position = 1;
                // show below the selection
                Rectangle2D.Float r2 = view.hitTestRangeWithFlag(
                        selection.dot, selection.dotBias, selection.dotState);

                // If the dot cannot be hit-tested, r keeps the mark's rectangle, so the lower
                // placement is measured from the mark.
                if (r2 != null) {
                    r = r2.getBounds();
                }

                if (r != null) {
                    x = location[0] + r.x;
                    // The rectangle height plus the handle height puts the anchor under the line
                    // and its handle. For example, screen y 100, r.y 40, height 20 and handle 30
                    // give 190.
                    y = location[1] + r.y + r.height + SelectionHandleResources.getHandleHeight();
                }
            }
            
            DefaultStyledDocument doc = view.getDocument();
            DocElement2 el = doc.getElement(selection.getStart());
            int nLinkIndex = TextAttributes.getHyperlinkIndex(el.getAttributes());
            // A hyperlink index of -1 means the element at the selection start carries no link.
            isLink = (nLinkIndex == -1)? false: true;
            
            controller.showPopup(6, view,
                    position, x, y, true, isLink);
        }
    }
}
