package com.tf.thinkdroid.common.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.widget.FinderViewTest;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.AndroidActionbarManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The old action bar's popups: built by an editor through the manager, shown, clicked, stepped through. */
@RunWith(RobolectricTestRunner.class)
public class PopupContainerTest {

    static final int FORMAT = 0x7f0a2001;
    static final int BOLD = 0x7f0a2002;
    static final int ITALIC = 0x7f0a2003;
    static final int SIZE = 0x7f0a2004;
    static final int BIG = 0x7f0a2005;
    static final int GROUP = 7;
    static final int LIST = 0x7f0a2010;

    static class RecordingAction extends ViewAction {
        final List<ActionParams> runs = new ArrayList<ActionParams>();

        RecordingAction(ActionFrameWorkActivity activity, int id) {
            super(activity, id);
        }

        @Override
        protected void doIt(ActionParams params) {
            runs.add(params);
        }
    }

    private FinderViewTest.HostActivity activity;
    private IActionbarManager manager;
    private ISubMenuContainer container;
    private RecordingAction bold;
    private RecordingAction big;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FinderViewTest.HostActivity.class).setup().get();
        manager = ActionbarManager.create(activity);
        activity.setActionbarManager(manager);
        container = manager.getSubContainer();
        bold = new RecordingAction(activity, BOLD);
        big = new RecordingAction(activity, BIG);
        activity.putAction(BOLD, bold);
        activity.putAction(BIG, big);

        // what an editor's action bar set-up does
        manager.addIconButton(FORMAT, "Format", null, true);
        manager.addCheckableItem(FORMAT, BOLD, "Bold", null, GROUP);
        manager.addCheckableItem(FORMAT, ITALIC, "Italic", null, GROUP);
        manager.addDepthItem(FORMAT, SIZE, "Size", null, false, true);
        manager.addSubDepthTextItem(SIZE, BIG, "Big", null);

        LinearLayout root = new LinearLayout(activity);
        anchor = new Button(activity);
        root.addView(anchor);
        activity.setContentView(root);
    }

    private KPopup showFormatPopup() {
        assertTrue(container.showSubMenu(FORMAT, anchor));
        container.setCurrentSubmenu(FORMAT);
        return (KPopup) container.getContentView(FORMAT);
    }

    private PopupContainer popups() {
        return (PopupContainer) container;
    }

    @Test
    public void clickingAPopupItemRunsItsActionAndClosesThePopup() {
        assertTrue(manager instanceof AndroidActionbarManager);
        KPopup popup = showFormatPopup();
        assertTrue(popups().getTFPopupWindow(FORMAT).isShowing());
        assertEquals("Format", ((com.tf.thinkdroid.common.widget.actionitem.CaptionItem)
                popups().getTFPopupWindow(FORMAT).getContentWrapper().getCaptionBar()).getText().toString());

        popup.findViewById(BOLD).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, bold.runs.size());
        assertFalse(popups().getTFPopupWindow(FORMAT).isShowing());
    }

    @Test
    public void aDepthItemOpensItsPageAndCloseStepsBackBeforeDismissing() {
        KPopup popup = showFormatPopup();
        assertNull(popup.findViewById(BIG));

        popup.findViewById(SIZE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = popup.getViewFlipper().getCurrentView();
        assertEquals(1, popup.getViewFlipper().getDisplayedChild());
        assertNotNull(page.findViewById(BIG));

        // the first close steps back to the item list, the next one closes the popup
        assertFalse(container.closeCurrentSubmenu());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, popup.getViewFlipper().getDisplayedChild());
        assertTrue(popups().getTFPopupWindow(FORMAT).isShowing());
        assertTrue(container.closeCurrentSubmenu());
        assertFalse(popups().getTFPopupWindow(FORMAT).isShowing());
    }

    @Test
    public void aListOfSevenItemsIsDisabledWithItsItems() {
        PopupItemProperties props = new PopupItemProperties();
        for (int i = 0; i < 7; i++) {
            props.addItemProperties(FORMAT, LIST + 1 + i, new ColorDrawable(Color.BLACK));
        }
        manager.addListItem(FORMAT, LIST, "Align", null, props);
        KPopup popup = showFormatPopup();

        manager.setEnabled(LIST, false);
        assertFalse(popup.findViewById(LIST + 7).isEnabled());
        manager.setEnabled(LIST, true);
        assertTrue(popup.findViewById(LIST + 7).isEnabled());
    }

    @Test
    public void itemStateIsKeptByIdAndAGroupHasOneSelection() {
        showFormatPopup();
        manager.setSelected(BOLD, true);
        assertEquals(Boolean.TRUE, manager.isSelected(BOLD));

        manager.setSelected(ITALIC, true);
        container.toggleGroupItem(GROUP, ITALIC);
        assertEquals(Boolean.FALSE, manager.isSelected(BOLD));
        assertEquals(Boolean.TRUE, manager.isSelected(ITALIC));

        manager.setEnabled(BIG, false);
        assertEquals(Boolean.FALSE, manager.isEnabled(BIG));
    }
}
