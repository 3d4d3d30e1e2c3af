/*
 * Builds the table properties tab and the secondary "depth" panels that open from it. initTab adds
 * the tab's items: an alignment button group, a table style item, shading and border color
 * palettes, a border width stepper, a border style spinner and a cell border button group. It also
 * records the ids that addActionTab returns for the items that open panels, then sets default
 * values. initDepthContent then creates five depth panels and stores their ids, registering four
 * of them with WriteEditorSPopupHandler under their item ids. The popup listener matches a
 * selected item id against the stored owner ids and shows the matching panel. The table style grid
 * is reset before its panel is shown, when the popup hides and when the tab action changes.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Resources;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.view.TableStyleGridView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TablePropertiesTab {
    
    AbstractWriteActivity mWriteActivity;
    private Resources mRes = null;
    SPopupManager mSPopupManager = null;
    private TabPopup mSPopup = null;
    
    
    /**
     * Each "Owner" id is the id returned by addActionTab for the tab item that opens a panel. Each
     * "ViewId" is the id of the DepthContent panel it opens. Both are zero until initTab and
     * initDepthContent assign them.
     */
    int mDepthTableStyleListOwnerViewId;
    int mDepthTableStyleListViewId;
    
    int mDepthCellShadingColorOwnerId;
    int mDepthCellShadingColorViewId;
    
    int mDepthCellBorderColorOwnerId;
    int mDepthCellBorderColorViewId;
    
    /**
     * Border size has no owner id field; onItemSelected matches it by the literal item id 8888165
     * instead.
     */
    int mDepthCellBorderSizeListViewId;
    
    int mDepthCellBorderStyleOwnerId;
    int mDepthCellBorderStyleListViewId;
    
    /* This images as same as ids of bellow. */
    public static final int[] CELL_BORDER_IMAGE_IDS = {
        2130838780, 
        2130838773, 
        2130838768, 
        2130838769, 
        2130838770, 
        2130838776,
        2130838782,
        2130838777
    }; 
    
    /**
     * Parallel to CELL_BORDER_IMAGE_IDS: the action id at index i belongs to the image at index i.
     * Both arrays have eight entries and go together into the border style ItemList and
     * SpinnerItem, so their lengths must stay equal.
     */
    private final int[] CELL_BORDER_STYLE_ACTION_IDS = {
            8888168, 
            8888171,
            8888173,
            8888177,
            8888179,
            8888169,
            8888181,
            8888183
    };

    /**
     * initTab has to run before the listener is attached, because onItemSelected compares against
     * the owner ids that initTab assigns. initDepthContent supplies the panel ids that
     * onItemSelected and resetTableStyleGridView use.
     */
    public TablePropertiesTab(AbstractWriteActivity writeActivity, SPopupManager sPopupManager,
            TabPopup tabPopup) {
        mWriteActivity = writeActivity;
        mSPopupManager = sPopupManager;
        mSPopup = tabPopup;
        mRes = mWriteActivity.getResources();
        
        initTab();
        initDepthContent();
        addListener();
    }
    
    private void addListener() {
        if (mSPopupManager != null) {
            mSPopup.addListener(new PopupListener(){

                @Override
                public void onGuideButtonChanged(int index, boolean enabled) {}

                @Override
                public void onItemSelected(int index, int id) {
                    // Ids that match no branch do nothing. Because the fields default to 0, an
                    // item id of 0 would match the first branch if the tab had never been built.
                    if(id == mDepthTableStyleListOwnerViewId){
                        
                        // Resets the grid before the panel opens, so it shows in its reset state
                        // and not in the state it was left in last time.
                        resetTableStyleGridView();
                        mSPopupManager.showDepthContent(mDepthTableStyleListViewId, 2);
                        
                    }else if(id == mDepthCellShadingColorOwnerId){
                        
                        mSPopupManager.showDepthContent(mDepthCellShadingColorViewId, 3);
                        
                    }else if(id == mDepthCellBorderColorOwnerId){
                        
                        mSPopupManager.showDepthContent(mDepthCellBorderColorViewId, 4);
                        
                    }else if(id == mDepthCellBorderStyleOwnerId){
                        
                        mSPopupManager.showDepthContent(mDepthCellBorderStyleListViewId, 4);
                        
                    }else if(id == 8888165){
                        
                        // Matched by the shared item id 8888165, which both the number gallery in
                        // the stepper and the LineWidthItem use, rather than by a stored owner id.
                        mSPopupManager.showDepthContent(mDepthCellBorderSizeListViewId, 4);
                        
                    }
                }

                @Override
                public void onPopupDocked(int tabId) {}

                @Override
                public void onPopupHidden(int tabId) {
                    // Resets the grid on hide as well, so a closed popup leaves no grid state
                    // behind.
                    resetTableStyleGridView();
                }

                @Override
                public void onPopupShown(int tabId) {}

                @Override
                public void onPopupUndocked(int tabId) {}

                public void onSubTabActionChanged(int groupId, int actionId) {}

                @Override
                public void onTabActionChanged(int actionId, int itemId) {
                    
                    ((WriteEditorStatusManager)mWriteActivity.getWriteStatusManager()).updateTableStyleTab();
                    
                    resetTableStyleGridView();
                }

                @Override
                public void onTabActionContentChanged(int oldSelectionId, int newSelectionId) {}

                @Override
                public void onValueChanged(Object newValue, int id) {}
            });
        }
    }
    
    /**
     * Every panel follows the same pattern: a row with a label item, a row with the chooser, then
     * a listener that hides the panel when id 2131492904 is selected. Afterwards the panel's id is
     * stored and, for four of the five panels, mapped from its chooser's item id in
     * WriteEditorSPopupHandler.
     */
    private void initDepthContent() {
        if(mSPopupManager != null){
                    
            DepthContent tableStyleChooser = mSPopupManager.createDepthContent();
            tableStyleChooser.addRow2();
            
            tableStyleChooser.addItemToRow(null, new LabeledButtonItem(
                    mWriteActivity, 
                    2131165436, 
                    -1, 
                    false));
            
            
            tableStyleChooser.addRow2();            
            // The grid takes its write interface from the editor view found in the activity, and
            // uses item id 8888193, which resetTableStyleGridView later looks up.
            WriteEditorView editor = (WriteEditorView)mWriteActivity.findViewById(2131493715);
            TableStyleGridView tableChooser = new TableStyleGridView(mWriteActivity, editor.getWriteInterface(),
                    null, 3, 8888193);
            
            tableStyleChooser.addItemToRow(null, tableChooser);
            
            // The anonymous listener captures the local tableStyleChooser, which works because
            // that variable is never reassigned. Ids other than 2131492904 are ignored.
            tableStyleChooser.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int index, int id) {
                    switch (id) {
                        case 2131492904:
                                mSPopupManager.hideDepthContent(tableStyleChooser.getId(), 3);
                            break;
                    }
                }
            });
            
            mDepthTableStyleListViewId = tableStyleChooser.getId();
            
            // Maps the grid's item id 8888193 to this panel's id in WriteEditorSPopupHandler's
            // map.
            WriteEditorSPopupHandler.appendDepthViewIdMap(
                    8888193, 
                    mDepthTableStyleListViewId);
            
            
            //cell shading color
            DepthContent cellShadingColor = mSPopupManager.createDepthContent();
            cellShadingColor.addRow2();
            cellShadingColor.addItemToRow(mRes.getString(2131165573), new LabeledButtonItem(
                    mWriteActivity, 
                    2131165573, 
                    -1, 
                    false));
            cellShadingColor.addRow2();
            // Uses 8888162, the same id as the shading PaletteRowItem that initTab adds, so the
            // tab item and this chooser refer to one action.
            cellShadingColor.addItemToRow(mRes.getString(2131165573), 
                    new TabbedColorChooserItem(
                            mWriteActivity, 
                            8888162, 
                            true,
                            false));
            
            cellShadingColor.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int index, int id) {
                    switch (id) {
                    case 2131492904:
                        mSPopupManager.hideDepthContent(cellShadingColor.getId(), 3);
                        break;
                    }
                }
            }); 
            
            mDepthCellShadingColorViewId = cellShadingColor.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(
                            8888162,
                            mDepthCellShadingColorViewId);
            
            //cell border color
            DepthContent cellBorderColor = mSPopupManager.createDepthContent();
            cellBorderColor.addRow2();
            cellBorderColor.addItemToRow(mRes.getString(2131165573), new LabeledButtonItem(
                    mWriteActivity, 
                    2131165573, 
                    -1, 
                    false));
            cellBorderColor.addRow2();
            // Uses 8888164, matching the border color PaletteRowItem in the tab.
            cellBorderColor.addItemToRow(mRes.getString(2131165573), 
                    new TabbedColorChooserItem(
                            mWriteActivity, 
                            8888164));
            cellBorderColor.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int index, int id) {
                    switch (id) {
                    case 2131492904:
                        mSPopupManager.hideDepthContent(cellBorderColor.getId(), 6);
                        break;
                    }
                }
            }); 
            
            // The border color panel id is kept only in this field; unlike the other panels, it is
            // not added to WriteEditorSPopupHandler's map here.
            mDepthCellBorderColorViewId = cellBorderColor.getId();
            
            //cell border size
            DepthContent cellBorderSize = mSPopupManager.createDepthContent();
            cellBorderSize.addRow2();
            cellBorderSize.addItemToRow(null, new LabeledButtonItem(
                    mWriteActivity, 
                    2131165419, 
                    -1, 
                    false));
            cellBorderSize.addRow2();
            // Shares id 8888165 with the NumberGalleryItem in the tab's stepper.
            LineWidthItem lineWidthItem = new LineWidthItem(
                    mWriteActivity, 
                    true, 
                    4,
                    8888165);
            cellBorderSize.addItemToRow(null, lineWidthItem);        
            
            cellBorderSize.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int index, int id) {
                    switch (id) {
                    case 2131492904:
                        mSPopupManager.hideDepthContent(cellBorderSize.getId(), 2);
                        break;
                    }
                }
            }); 
            
            mDepthCellBorderSizeListViewId = cellBorderSize.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(
                    8888165,
                    mDepthCellBorderSizeListViewId);
            
            //cell border style
            DepthContent cellBorderStyle = mSPopupManager.createDepthContent();
            cellBorderStyle.addRow2();
            cellBorderStyle.addItemToRow(null, new LabeledButtonItem(
                    mWriteActivity, 
                    2131165420, 
                    -1, 
                    false));
            cellBorderStyle.addRow2();
            // Receives the same two parallel arrays as the SpinnerItem in initTab, so the panel
            // list and the spinner offer the same eight styles with the same action ids.
            cellBorderStyle.addItemToRow(null, new ItemList(
                    mWriteActivity,
                    CELL_BORDER_IMAGE_IDS,
                    8888163,
                    CELL_BORDER_STYLE_ACTION_IDS));
            cellBorderStyle.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int index, int id) {
                    switch (id) {
                    case 2131492904:
                        mSPopupManager.hideDepthContent(cellBorderStyle.getId(), 3);
                        break;
                    }
                }
            }); 
            
            mDepthCellBorderStyleListViewId = cellBorderStyle.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(
                    8888163,
                    mDepthCellBorderStyleListViewId);                    
        }
    }

    private void initTab() {
        if(mSPopupManager != null){
            mSPopup.addTabWithIds(mRes.getString(2131165315), -1,
                    8888194);
            
            mSPopup.addTabItem(mRes.getString(2131165436), 2130838739);
            // Six alignment buttons, ids 8888196 to 8888201, in a group with id 8888195.
            GroupButtonGroup groupLeftCenterRight = new GroupButtonGroup(mWriteActivity,
                                                                            6,
                                                                            8888195);
    
            groupLeftCenterRight.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838385, 
                                8888196,
                                mRes.getString(2131165939)));
            groupLeftCenterRight.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838381, 
                                8888198,
                                mRes.getString(2131165940)));
            groupLeftCenterRight.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838386, 
                                8888200,
                                mRes.getString(2131165941)));
            groupLeftCenterRight.addItem(new GroupButtonItem(
                    mWriteActivity, 
                    2130838382, 
                    8888197,
                    mRes.getString(2131165942)));
            groupLeftCenterRight.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838384, 
                                8888199,
                                mRes.getString(2131165943)));
            groupLeftCenterRight.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838383, 
                                8888201,
                                mRes.getString(2131165944)));
            
            mSPopup.addActionTab(mRes.getString(2131165436), groupLeftCenterRight);
    
            //Table style
            mSPopup.addTabItem(mRes.getString(2131165435), 2130838737);
            // addActionTab returns the id that onItemSelected compares against to open the table
            // style panel.
            mDepthTableStyleListOwnerViewId = mSPopup.addActionTab(mRes.getString(2131165435), new TextItem2(
                            mWriteActivity, 
                            mRes.getString(2131165435),
                            true,
                            8888192, (char)0));
            
            //Cell shading
            mSPopup.addTabItem(mRes.getString(2131165417), 2130838729);
            mDepthCellShadingColorOwnerId = mSPopup.addActionTab(mRes.getString(2131165417), 
                    new PaletteRowItem(mWriteActivity, 
                            8888162, 
                            mRes.getString(2131165417), 
                            (byte)0));
            
            // No addTabItem call comes before this palette; it follows the shading palette's
            // addTabItem call.
            mDepthCellBorderColorOwnerId = mSPopup.addActionTab(mRes.getString(2131165418), 
                    new PaletteRowItem(mWriteActivity, 
                            8888164, 
                            mRes.getString(2131165418), 
                            (byte)0));
            
              //cell border
            mSPopup.addTabItem(mRes.getString(2131165913), 2130838409);
            // A number gallery of fraction labels, id 8888165, sits between two image buttons,
            // 8888166 and 8888167, which differ only in their id and boolean flag.
            StepperItem stepperItem = new StepperItem(mWriteActivity, 1, (byte)0);
            stepperItem.addItem((ListenableItem)new ImageButtonItem(
                    mWriteActivity, 
                    8888166,
                    false));
            NumberGalleryItem numberGalleryItem = new NumberGalleryItem(
                                        mWriteActivity, 
                                        NumberGalleryItem.fractionLabels, 
                                        8888165);
            stepperItem.addItem((ListenableItem)numberGalleryItem);
            stepperItem.addItem((ListenableItem)new ImageButtonItem(
                    mWriteActivity, 
                    8888167,
                    true));
            mSPopup.addActionTab(mRes.getString(2131165419), stepperItem);
            
            mSPopup.addTabItem(mRes.getString(2131165420), 2130838731);
            SpinnerItem spinnerItem = new SpinnerItem(mWriteActivity, 
                    CELL_BORDER_IMAGE_IDS, 
                    8888163,
                    CELL_BORDER_STYLE_ACTION_IDS,
                    2130838731,
                    mRes.getString(2131165420));
            // The spinner's returned id becomes the owner that opens the border style panel.
            mDepthCellBorderStyleOwnerId = mSPopup.addActionTab(mRes.getString(2131165420),
                    spinnerItem);
            
            // Eight cell border buttons, ids 8888184 to 8888191, each with its own image and label
            // string.
            GroupButtonGroup groupCellButtons = new GroupButtonGroup(mWriteActivity, 4, false, 2130838409);
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838412, 
                                8888184,
                                -1,
                                mRes.getString(2131166983)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838406, 
                                8888189,
                                -1,
                                mRes.getString(2131166984)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838410, 
                                8888190,
                                -1,
                                mRes.getString(2131166985)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838413, 
                                8888191,
                                -1,
                                mRes.getString(2131166986)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838411, 
                                8888185,
                                -1,
                                mRes.getString(2131166987)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838414, 
                                8888186,
                                -1,
                                mRes.getString(2131166988)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838407, 
                                8888187,
                                -1,
                                mRes.getString(2131166989)));
            groupCellButtons.addItem(new GroupButtonItem(
                                mWriteActivity, 
                                2130838429, 
                                8888188,
                                -1,
                                mRes.getString(2131166990)));
            
            // Added with no addTabItem of its own; the last addTabItem call before it is the
            // border style one.
            mSPopup.addActionTab(mRes.getString(2131165445), groupCellButtons);
            
            // Starting values: item 8888165 is set to 1, the border color to opaque black (ARGB
            // 0xFF000000), the shading to 0x0 (alpha zero), and the border style to the first
            // entry of CELL_BORDER_IMAGE_IDS.
            mSPopup.setItemValue(8888165,
                    1);
            
            // The lookups find items only because they were added above, and the casts assume that
            // ids 8888164 and 8888162 still belong to PaletteRowItem instances.
            PaletteRowItem borderColor = (PaletteRowItem)mSPopup.findItemById(
                    8888164);
            
            borderColor.setSelected(0xFF000000);
            
            PaletteRowItem cellShadingColor = (PaletteRowItem)mSPopup.findItemById(
                    8888162);            
            
            cellShadingColor.setSelected(0x0);
            
            mSPopup.setItemValue(8888163,
                    2130838780);
 
        }
    }
    
    /**
     * Looks up the table style panel by its stored id and then the grid inside it by 8888193. This
     * needs initDepthContent to have run, and it is only called from the listener.
     */
    final void resetTableStyleGridView() {
        DepthContent tableStyleDepthContent = mSPopupManager.getDepthContent(mDepthTableStyleListViewId); 
        TableStyleGridView gridView = (TableStyleGridView)tableStyleDepthContent.findItemById(8888193);
        gridView.reset();
    }
}
