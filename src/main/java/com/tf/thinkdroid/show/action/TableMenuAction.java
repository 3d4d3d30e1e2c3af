/*
 * Shows the table popup menu. runOnShapes and computeResult do no work; showResult builds the
 * popup once, caches it in the popup view manager, sets item visibility on every call, and shows
 * it. A first cell reported by tracker 0's table touch handler turns the merge and cell setting
 * items on. The selected table's row and column counts hide insert items at 30 or more.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;

import java.util.List;

/**
 * 테이블을 위한 서브 메뉴를 보여주는 액션 클래스입니다.
 * 
 */
public final class TableMenuAction extends SlideListAction {
    public TableMenuAction(ShowEditorActivity activity, int resId) {
        super(activity, 2131493255 /*R.id.A_SLIDE_TABLE_MENU*/);
    }

    /**
     * Returns false without touching the shapes; the menu is built and shown in showResult.
     */
    @Override
    protected final boolean runOnShapes(List shapes, Object previousResult, ActionParams actionParams) {
        return false;
    }
    
    
    @Override
    protected final void showResult(Context context, Object result) {
        // The popup view manager supplies the cached tablePopup, the popup host and the editor
        // activity used throughout.
        ShowPopupMenu spopupViewManager = ((ShowEditorActivity)this.getShowActivity()).getSpopupViewManager();
        // Built only while tablePopup is null; later calls reuse the cached popup and only update
        // visibility.
        if(spopupViewManager.tablePopup == null) {
            Resources resources = spopupViewManager.activity.getResources();
            
            TabPopup popup = spopupViewManager.popupHost.createPopup(false);
            
            popup.addTabWithIds(resources.getString(2131165444 /*R.string.TEXT_TABS_TABLE*/), -1, 2131493325 /*R.id.drawing_group*/);
            popup.addTabItem(resources.getString(2131165370 /*R.string.TEXT_TABS_ARRANGE*/), 2130838738 /*R.raw.icon_rectangle_arrange*/);
            
            // The group alternates separator items and the four insert buttons, each button
            // carrying its action id and accessibility text.
            GroupButtonGroup textEditGroup = new GroupButtonGroup(spopupViewManager.activity, 3, false, 2131493346 /*R.id.text_edit_group*/);
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838376 /*R.raw.box_group_button_separator*/, 2131493347 /*R.id.text_edit_group_separator_1*/));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838380 /*R.raw.icon_box_group_button_table_insert_row_before*/, 2131493267 /*R.id.A_SLIDE_TABLE_INSERT_ROW_BEFORE*/, resources.getString(2131165428 /*R.string.TEXT_ACCESSIBILITY_TABLE_INSERT_ROW_BEFORE*/)));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838376 /*R.raw.box_group_button_separator*/, 2131493348 /*R.id.text_edit_group_separator_2*/));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838377 /*R.raw.icon_box_group_button_table_insert_row_after*/, 2131493268 /*R.id.A_SLIDE_TABLE_INSERT_ROW_AFTER*/, resources.getString(2131165431 /*R.string.TEXT_ACCESSIBILITY_TABLE_INSERT_ROW_AFTER*/)));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838288 /*R.raw.box_group_button_scale_separator*/, 2131493351 /*R.id.text_edit_group_separator_7*/));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838378 /*R.raw.icon_box_group_button_table_insert_col_before*/, 2131493269 /*R.id.A_SLIDE_TABLE_INSERT_COLUMN_BEFORE*/, resources.getString(2131165432 /*R.string.TEXT_ACCESSIBILITY_TABLE_INSERT_COLUMN_BEFORE*/)));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838376 /*R.raw.box_group_button_separator*/, 2131493349 /*R.id.text_edit_group_separator_4*/));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838379 /*R.raw.icon_box_group_button_table_insert_col_after*/, 2131493266 /*R.id.A_SLIDE_TABLE_INSERT_COLUMN_AFTER*/, resources.getString(2131165429 /*R.string.TEXT_ACCESSIBILITY_TABLE_INSERT_COLUMN_AFTER*/)));
            textEditGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838376 /*R.raw.box_group_button_separator*/, 2131493350 /*R.id.text_edit_group_separator_6*/));
            textEditGroup.layoutMode = 0;

            popup.addActionTab(null, textEditGroup);
            // Hides the five separator ids of the insert group, so only the four insert buttons
            // remain visible at this point.
            popup.setItemVisible(2131493347, false);
            popup.setItemVisible(2131493348, false);
            popup.setItemVisible(2131493349, false);
            popup.setItemVisible(2131493350, false);
            popup.setItemVisible(2131493351, false);
            
            // This tab's id, 2131493352, is the one toggled below together with the merge and
            // unmerge items.
            popup.addTextTab(resources.getString(2131165371 /*R.string.TEXT_TABS_AUTOFIT*/), 2130838740 /*R.raw.icon_rectangle_autofit*/, 2131493352 /*R.id.drawing_menu_cell_merge_group*/);
            
            // The group itself gets id -1; only the tab id and the two item ids are used for
            // visibility.
            GroupButtonGroup cellMergeGroup = new GroupButtonGroup(spopupViewManager.activity, 6, false, -1);
            cellMergeGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838388 /*R.raw.icon_box_group_button_table_cell_merge*/, 2131493270 /*R.id.A_SLIDE_TABLE_CELL_MERGE*/, resources.getString(2131166011 /*R.string.TEXT_TABLE_CELL_MERGE*/)));
            cellMergeGroup.addItem(new GroupButtonItem(spopupViewManager.activity, 2130838387 /*R.raw.icon_box_group_button_table_cell_unmerge*/, 2131493271 /*R.id.A_SLIDE_TABLE_CELL_UNMERGE*/, resources.getString(2131166010 /*R.string.TEXT_TABLE_CELL_UNMERGE*/)));

            popup.addActionTab(null, cellMergeGroup);
            
            popup.addTextTab(resources.getString(2131166205 /*R.string.TEXT_TABLE_INFO*/), 2130838721 /*R.raw.icon_rectangle_arrange_align_bottom*/, 2131493371 /*R.id.cell_info*/);
            // The table-info string serves as the item's text and as its accessibility text.
            TextItem2 cellInfoText = new TextItem2(spopupViewManager.activity, resources.getString(2131166205 /*R.string.TEXT_TABLE_INFO*/), false, 2131493261 /*R.id.A_CELL_INFO*/, resources.getString(2131166205 /*R.string.TEXT_TABLE_INFO*/));
            popup.addActionTab(null, cellInfoText);
            
            popup.addTextTab(resources.getString(2131166206 /*R.string.TEXT_TABLE_SETTING*/), 2130838735 /*R.raw.icon_rectangle_arrange_group*/, 2131493372 /*R.id.cell_setting*/);
            TextItem2 cellSettingText = new TextItem2(spopupViewManager.activity, resources.getString(2131166206 /*R.string.TEXT_TABLE_SETTING*/), false, 2131493262 /*R.id.A_CELL_SETTING*/, resources.getString(2131166206 /*R.string.TEXT_TABLE_SETTING*/));
            popup.addActionTab(null, cellSettingText);
            
            popup.setCancelButtonVisible(true);
            
            // The popup id is stored in slot 3 of the activity's actionHelper, the slot that
            // showPopup reads at the end.
            spopupViewManager.activity.actionHelper[3] = popup.getId();
                       
            // Caching here makes the build block run once per popup view manager.
            spopupViewManager.tablePopup = popup;
        }

        // A first cell counts as known only when tracker 0 exists and its table handler returns
        // non-null cell info.
        boolean isWriterCellEnabled = false;
        SlideView slideView = spopupViewManager.activity.getCurrentSlideView();
        GestureTracker tracker = slideView.getTracker(0);
        if (tracker != null) {
        	// The casts require tracker 0 to be a ShapeTracker whose extra data is a
        	// TableTouchHandler.
        	CellInfo info = ((TableTouchHandler)((ShapeTracker)tracker).getExtraData()).getFirstCellInfo();
        	if (info != null) {
        		isWriterCellEnabled = true;
        	}
        	
        }
        // With a cell, the merge group, merge, unmerge and cell setting items are shown. Without
        // one, all seven items are hidden. The cell info items stay hidden on both paths.
        if (isWriterCellEnabled) {
        	spopupViewManager.tablePopup.setItemVisible(2131493352, true); //"cell_merge_group"
        	spopupViewManager.tablePopup.setItemVisible(2131493270, true); //A_SLIDE_TABLE_CELL_MERGE
        	spopupViewManager.tablePopup.setItemVisible(2131493271, true); //A_SLIDE_TABLE_CELL_UNMERGE
        	
        	spopupViewManager.tablePopup.setItemVisible(2131493371, false); //cell_info"    	
        	spopupViewManager.tablePopup.setItemVisible(2131493261, false); //A_CELL_INFO
        	spopupViewManager.tablePopup.setItemVisible(2131493372, true); //"cell_setting"
        	spopupViewManager.tablePopup.setItemVisible(2131493262, true); //A_CELL_SETTING
        	
		}
        else {
        	spopupViewManager.tablePopup.setItemVisible(2131493352, false); //"cell_merge_group"
        	spopupViewManager.tablePopup.setItemVisible(2131493270, false); //A_SLIDE_TABLE_CELL_MERGE
        	spopupViewManager.tablePopup.setItemVisible(2131493271, false); //A_SLIDE_TABLE_CELL_UNMERGE
        	
        	spopupViewManager.tablePopup.setItemVisible(2131493371, false); //cell_info"    	
        	spopupViewManager.tablePopup.setItemVisible(2131493261, false); //A_CELL_INFO
        	spopupViewManager.tablePopup.setItemVisible(2131493372, false); //"cell_setting"
        	spopupViewManager.tablePopup.setItemVisible(2131493262, false); //A_CELL_SETTING
        }        

        ShowTableShape tableShape = null;
        ShapeCollection shapes = spopupViewManager.activity.getDrawingModel();
        // Only the first shape of the drawing model is checked; tableShape stays null when the
        // model is empty or that shape is not a table.
        if (shapes.size() > 0) {
        	IShape shape = shapes.getShape(0);
        	if (shape instanceof ShowTableShape) {
        		tableShape = (ShowTableShape) shape;
        		// With several cells selected, ShowTableUtils also updates the table menu before
        		// the insert items are set below.
        		if (ShowTableUtils.hasMultipleSelectedCells(tableShape)) {
            		ShowTableUtils.updateTableMenu(spopupViewManager.activity, true);
            	}
        	}
        }

        // Without a table shape, the insert items keep whatever visibility they last had.
        if(tableShape != null) {         
        	int rowCount = tableShape.getRowSize();
        	int colCount = tableShape.getColumnSize();
        
        	// Disable inserting in excessive row/col numbers 
            if(rowCount < 30) {
            	// The row count decides this pair and the column count the pair below. Each limit
            	// is strict, so 29 shows both items and 30 hides them.
            	spopupViewManager.tablePopup.setItemVisible(2131493267, true); //A_SLIDE_TABLE_INSERT_ROW_BEFORE
            	spopupViewManager.tablePopup.setItemVisible(2131493266, true);
        	} else {
            	spopupViewManager.tablePopup.setItemVisible(2131493267, false);
            	spopupViewManager.tablePopup.setItemVisible(2131493266, false);
        	}
        	
        	if(colCount < 30) {
        		spopupViewManager.tablePopup.setItemVisible(2131493268, true);
        		spopupViewManager.tablePopup.setItemVisible(2131493269, true);
        	} else {
        		spopupViewManager.tablePopup.setItemVisible(2131493268, false);
        		spopupViewManager.tablePopup.setItemVisible(2131493269, false);
        	}
        }
    
        
        // Shows the popup by the id stored in actionHelper[3], whether it was just built or taken
        // from the cache.
        spopupViewManager.popupHost.showPopup(spopupViewManager.activity.actionHelper[3]);
    }

    /**
     * Returns null as the computed result.
     */
    @Override
    protected final Object computeResult(Object previousResult) {
        return null;
    }
}
