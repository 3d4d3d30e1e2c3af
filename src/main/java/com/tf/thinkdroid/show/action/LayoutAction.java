/*
 * Builds and applies the slide layout chooser. showDialog creates the popup once, with one tab
 * pair per master that has layouts, and stores the resulting SlideLayoutPopup items in
 * layoutItems. Before each showing it calls refreshLayout, which caches the current slide's master
 * and layout id for those items. A chosen id arrives through setLayoutId; createSelection accepts
 * it only if a layout has that id. applyItems finds the matching layout and reapplies it to every
 * slide, recording shape changes and layout changes in one compound undo edit.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.PlaceholderResolver;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.TextEditHandler;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu$17;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu$18;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.SlideLayoutEdit;
import com.tf.thinkdroid.show.widget.SlideLayoutPopup;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a slide layout chosen from the popup, whose tabs are grouped by master.
 */
public final class LayoutAction extends SlideListAction {
    /**
     * Drawables keyed by a layout's int slide id; getBitmap reads from it and gets null for an id
     * with no entry.
     */
    public SparseArray bitmaps = new SparseArray();
    
    /**
     * Set by showDialog, one entry per master that has layouts, and refreshed each time the popup
     * is shown.
     */
    public SlideLayoutPopup[] layoutItems;
    public Master master;
    public int layoutId;

    /**
     * Caches the master and layout id of the current slide; layoutId becomes -1 when there is no
     * slide or no id is found.
     */
    public final void refreshLayout() {
        List items = getItems();
        Layout layout;
        Integer value;
        if(items == null || items.isEmpty()) {
            layout = null;
            value = null;
        } else {
            
            final ShowDoc doc = getShowActivity().getSlideController().getDocumentHolder().document.showDoc;
            Slide slide = (Slide)items.get(0);
            layout = doc.getLayoutOf(slide);
            
            master = doc.getMasterOf(layout);
            value = doc.getLayoutIdOf(layout);

        }
        // When there are no items, master is left unchanged, so only layoutId shows that nothing
        // is selected.
        layoutId = (value != null)? value.intValue() : -1;
    }
    
	@Override
    protected final boolean applyItems(List items, Object value, ActionParams result) {
        // A value that is not an Integer fails here with a cast error before the null check below.
        Integer layoutId = (Integer)value;

        if (items == null || items.isEmpty() || layoutId == null) {
            return false;
        }

        // The document is read from the first slide and used for every slide in the list.
        final ShowDoc doc = ((Slide)items.get(0)).doc;

        ArrayList<Master> masters = (ArrayList<Master>) doc.getMasters();
        Layout reapplyLayout = null;
        // Searches every master's layouts for the first one whose slideId matches the requested
        // id; the first match wins.
        for (Master master : masters) {
            List<Integer> layoutIds = doc.getLayoutIdsForMaster(master);
            for (int id : layoutIds) {
                Layout layout = doc.getLayoutById(id);
                // The match is on layout.slideId, not on the id from the list: with ids [4, 9]
                // where layout 9 has slideId 12, a request for 12 picks layout 9.
                if(layout.slideId == layoutId.intValue()) {
                    reapplyLayout = layout;
                    break;
                }
            }
            
            if(reapplyLayout != null) {
                break;
            }
        }

        // Returning here happens before any compound edit is begun, so an unknown id leaves undo
        // untouched.
        if (reapplyLayout == null) {
            return false;
        }

        final ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        activity.getUndoManager2().beginCompoundEdit();

        final UndoManager2 undoManager = activity.getUndoManager2();

        for (Slide slide : (List<Slide>)items) {
            SlideLayoutEdit edit = null;
            // Do not change if selected layout is same with current one
            if (slide.linkInfo.masterId != reapplyLayout.slideId) {
                // The edit records the slide's current id and the new layout id, so undo can
                // switch back.
                edit = new SlideLayoutEdit(activity, slide, slide.linkInfo.masterId,
                        reapplyLayout.slideId);
            }

            ShapeRange slideRange = (ShapeRange) slide.getShapeCollection();
            
            // Shape changes made by reapplyLayout are tracked per slide and flushed into the
            // compound edit before the layout edit is added.
            undoManager.drawingUndoManager.attachTo(slide);
            undoManager.drawingUndoManager.startTracking(slideRange);
            
            // Runs even when no SlideLayoutEdit was made, so placeholders are reapplied from the
            // same layout.
            PlaceholderResolver.reapplyLayout(slide, reapplyLayout);
            
            undoManager.drawingUndoManager.unregisterRange(slideRange);
            undoManager.drawingUndoManager.endTracking(slide);
            // Flushed on every slide, so each slide's shape edits land in the compound edit even
            // without a layout edit.
            undoManager.drawingUndoManager.flushEdit();

            if (edit != null) {
                undoManager.addEdit(edit);
            }
        }

        undoManager.endCompoundEdit();
        // Selection is cleared because reapplying the layout may replace the slide's shapes.
        getShowActivity().getSlideController().setSelectedShapes(null, true);
        
        return true;
    }

	@Override
    protected final Object createSelection(Object realValue) {
        Integer layoutId = (Integer)realValue;
        Integer result = null;
        
        // The loop does not break, but a match always stores the same value, so a request for 5
        // with layouts 3 and 5 gives 5, and a request for 7 gives null.
        if (layoutId != null) {
            ShowSlideController slideController = getShowActivity().getSlideController();
            ShowDoc doc = slideController.getDocumentHolder().document.showDoc;
            ArrayList<Layout> layouts = (ArrayList<Layout>) doc.getLayouts();
            // Returns the requested id only if some layout has it, otherwise null.
            for (Layout layout : layouts) {
                if (layoutId.intValue() == layout.slideId) {
                    result = layout.slideId;
                }
            }
        }
        
        return result;
    }

	@Override
    protected final void showDialog(Context context, Object selection) {
        ShowPopupMenu popupMenu = ((ShowEditorActivity)getShowActivity()).getSpopupViewManager();
        // build the layout popup on first use, one tab per master that has layouts
        if (popupMenu.layoutPopup == null) {
            Resources resources = popupMenu.activity.getResources();
            TabPopup popup = popupMenu.popupManager.createPopup(false);
            popup.setTitle(resources.getString(2131166144), -1, 2131493326);
            PartialLoader.isLoaded();
            LayoutAction action = (LayoutAction) popupMenu.activity.getAction(R.id.layout_id);
            ShowDoc doc = popupMenu.activity.getSlideController().getDocumentHolder().document.showDoc;
            ArrayList masters = new ArrayList();
            for (Master master : (ArrayList<Master>) doc.getMasters()) {
                // Masters without layouts get no tab, so layoutItems has one entry per master that
                // has layouts.
                if (doc.getLayoutIdsForMaster(master).size() > 0) {
                    masters.add(master);
                }
            }
            // Each master adds two tabs: a titled tab holding its disabled name item, then an
            // untitled tab holding its layout grid.
            SlideLayoutPopup[] items = new SlideLayoutPopup[masters.size()];
            for (int i = 0; i < masters.size(); i++) {
                Master master = (Master) masters.get(i);
                String masterName = master.getName();
                popup.addTab(resources.getString(2131166144), 2130838692);
                TextItem2 titleItem = new ShowPopupMenu$17(popupMenu, popupMenu.activity, masterName, false, -1, masterName);
                titleItem.setEnabled(false);
                popup.addItem(null, titleItem);
                popup.addTab((String) null, -1);
                items[i] = new SlideLayoutPopup(popupMenu.activity, null, 3, R.id.layout_id, action, doc, master, false);
                popup.addItem(null, items[i]);
            }
            // Stored on the action so later calls to showDialog reuse these items without
            // rebuilding the popup.
            action.layoutItems = items;
            // Slot 4 of popupIds holds this popup's id, which both show paths use.
            popupMenu.activity.popupIds[4] = popup.getId();
            popup.setDismissible(true);
            popupMenu.layoutPopup = popup;
        }
        LayoutAction action = (LayoutAction) popupMenu.activity.getAction(R.id.layout_id);
        // Called before the show so the items can mark the current slide's layout.
        action.refreshLayout();
        TextEditHandler editHandler = popupMenu.activity.getTextEditHandler();
        SlideLayoutPopup[] items = action.layoutItems;
        if (editHandler.isEditing()) {
            editHandler.finishEditing();
            // The deferred runnable gets the items so it can refresh them after text editing has
            // finished.
            popupMenu.activity.getHandler().postDelayed(new ShowPopupMenu$18(popupMenu, items), 100L);
        } else {
            popupMenu.popupManager.show(popupMenu.activity.popupIds[4]);
            // Each item is refreshed after the popup is shown, so each one can pick up the current
            // layout.
            for (int i = 0; i < items.length; i++) {
                items[i].refresh();
            }
        }
    }

    public LayoutAction(ShowEditorActivity showContext, int actionId) {
        // The actionId argument is ignored; the layout id is always used.
        super(showContext, R.id.layout_id);
    }

    public final BitmapDrawable getBitmap(Integer slideId) {
        // A null slideId fails on unboxing.
        return (BitmapDrawable) bitmaps.get(slideId.intValue());
    }
    
    public final void setLayoutId(long value) {
        // Narrows the long to an int before boxing it to an Integer; values outside the int range
        // wrap.
        finishWithSelection((Integer)(int)value);
    }
}
