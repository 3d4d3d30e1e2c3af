package com.tf.thinkdroid.common.widget.contextmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.widget.FinderViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The editors' text context menus: filled per type, shown at a point, clicked, dismissed. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuContainerTest {

    static final int TEXT_MENU = 32;
    static final int SHAPE_MENU = 1;
    static final int COPY = 0x7f0a3001;
    static final int PASTE = 0x7f0a3002;
    static final int EDIT_TABLE = 0x7f0a3003;

    private FinderViewTest.HostActivity activity;
    private ContextMenuContainer container;
    private View anchor;
    private final List<Integer> copies = new ArrayList<Integer>();
    private final List<int[]> invoked = new ArrayList<int[]>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FinderViewTest.HostActivity.class).setup().get();
        anchor = activity.getWindow().getDecorView();
        activity.putAction(COPY, new ViewAction(activity, COPY) {
            @Override
            protected void doIt(ActionParams params) {
                copies.add(COPY);
            }
        });
        container = new ContextMenuContainer(activity, 7);
        container.addContextMenuItem(TEXT_MENU, COPY, "Copy");
        container.addContextMenuItem(TEXT_MENU, PASTE, "Paste");
        container.addContextMenuItem(SHAPE_MENU, EDIT_TABLE, "Edit table", new ViewInvoker() {
            public void invokeView(int x, int y) {
                invoked.add(new int[] {x, y});
            }
        });
    }

    private ContextMenuItem item(int type, int id) {
        for (ContextMenuItem item : container.getContextMenu(type).items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void showsTheTypesMenuAndAClickRunsItsActionAndCloses() {
        assertTrue(container.showAtLocation(TEXT_MENU, anchor, 1, 200, 300));
        container.setCurrentContextMenu(TEXT_MENU);
        TFContextMenu menu = container.getCurrentContextMenu();
        assertSame(container.getContextMenu(TEXT_MENU), menu);
        assertTrue(menu.isShowing());
        // two items with a divider between them
        assertEquals(3, menu.contentLayout.getChildCount());
        assertTrue(container.getContextMenuMesuredHeight() > 0);

        item(TEXT_MENU, COPY).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, copies.size());
        assertFalse(menu.isShowing());
    }

    @Test
    public void invokerItemGetsTheGivenScreenPosition() {
        assertTrue(container.showAtLocation(SHAPE_MENU, anchor, 1, 100, 400, 40, 50));
        container.setCurrentContextMenu(SHAPE_MENU);
        item(SHAPE_MENU, EDIT_TABLE).performClick();
        assertEquals(1, invoked.size());
        assertEquals(40, invoked.get(0)[0]);
        assertEquals(50, invoked.get(0)[1]);
        assertFalse(container.getContextMenu(SHAPE_MENU).isShowing());
    }

    @Test
    public void hiddenItemsLeaveTheStripAndAMenuWithNoneIsNotShown() {
        container.setItemVisibility(TEXT_MENU, PASTE, View.GONE);
        assertTrue(container.showAtLocation(TEXT_MENU, anchor, 1, 200, 300));
        assertEquals(1, container.getContextMenu(TEXT_MENU).contentLayout.getChildCount());
        container.setCurrentContextMenu(TEXT_MENU);
        container.dismissCurrentContextMenu();

        container.setItemVisibility(TEXT_MENU, COPY, View.GONE);
        assertFalse(container.showAtLocation(TEXT_MENU, anchor, 1, 200, 300));
        assertFalse(container.showAtLocation(99, anchor, 1, 200, 300));

        container.setContextMenuItemTitle(SHAPE_MENU, EDIT_TABLE, "Table");
        assertEquals("Table", item(SHAPE_MENU, EDIT_TABLE).textView.getText().toString());
        assertTrue(container.contains(SHAPE_MENU));
        container.clear();
        assertTrue(container.isEmpty());
        assertNull(container.getCurrentContextMenu());
    }

    @Test
    public void arrowPositionFollowsTheRoomOnScreen() {
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // above the point there is no room under the status bar; below it there is
        assertFalse(container.isValidArrowPosition(TEXT_MENU, 2, 200, 10));
        assertTrue(container.isValidArrowPosition(TEXT_MENU, 1, 200, 10));
        assertFalse(container.isValidArrowPosition(TEXT_MENU, 1, 200, height - 1));
        assertTrue(container.isValidArrowPosition(TEXT_MENU, 2, 200, height - 1));
        assertFalse(container.isValidArrowPosition(TEXT_MENU, 3, width - 1, 300));
        assertFalse(container.isValidArrowPosition(TEXT_MENU, 4, 1, 300));

        // an arrow at the bottom flips to the top near the screen's top edge
        assertTrue(container.showAtLocation(TEXT_MENU, anchor, 2, 200, 10));
        assertEquals(1, ((ContextMenuArrow) container.getContextMenu(TEXT_MENU).popupWindow.getBackground()).direction);
    }
}
