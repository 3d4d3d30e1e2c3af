/*
 * Builds an insert tab inside a tab popup, plus three nested depth contents for gallery, shape and
 * table, and wires selections from one to the other. initTabWithoutChart1 and initTabWithoutChart2
 * add the tab items and keep the ids returned for the table, shape and gallery items.
 * initDepthContentWithoutChart creates the depth contents and keeps their ids. addListener then
 * maps a selected item id to showing its depth content at a fixed level. The instance id fields
 * are the shared state linking these steps, and every init method does nothing when the manager is
 * null.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Resources;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItemBuilder;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

/**
 * Builds the insert tab and its three depth contents (gallery, shape, table); the item ids from
 * the init methods link tab items to depth contents in addListener.
 */
public class InsertObjectTab {
    private AbstractWriteActivity mWriteActivity;
    private Resources mRes = null;
    SPopupManager mSPopupManager = null;
    /**
     * Every tab item and the popup listener are added to this popup, not to the sPopup arguments
     * of the init methods.
     */
    private TabPopup mSPopup = null;
  
    /**
     * These ids are filled by initDepthContentWithoutChart and the initTab methods; until then
     * they stay 0.
     */
    int mInsertGalleryDepthContentId;
    int mInsertGalleryItemId;
    int mInsertShapeDepthContentId;
    int mInsertShapeItemId;
    int mInsertTableDepthContentId;
    int mInsertTableItemId;
    /**
     * Stays null until createGalleryDepthContent runs, so getGalleryItem returns null before
     * initDepthContentWithoutChart is called with a non-null manager.
     */
    private GalleryItem mGalleryItem;
        
    /**
     * Only stores references and caches resources; nothing is built here, so the init methods and
     * addListener must be called afterwards.
     */
    public InsertObjectTab(AbstractWriteActivity writeActivity, SPopupManager spopManager, TabPopup sPopup) {
        mWriteActivity = writeActivity;
        mSPopupManager = spopManager;        
        mSPopup = sPopup;

        // Cached once; every tab label and caption string below is read through it.
        mRes = mWriteActivity.getResources();
    }
    
    /**
     * Builds the gallery depth content with a four-item gallery and records it as mGalleryItem.
     */
    private int createGalleryDepthContent() {
        // A new depth content is created on each call, so running initDepthContentWithoutChart
        // again makes fresh contents and replaces the stored ids.
        final DepthContent content = mSPopupManager.createDepthContent();
        // A row is opened before any item is added to it; each create method starts this way.
        content.addRow2();
        mGalleryItem = new GalleryItemBuilder(mWriteActivity).
                setCount(4).
                setFooter(8888212).
                setMode(8888213).
                setIcon(8888214).
                build();       
        
        // Passing null adds the gallery without a row caption, unlike the shape and table rows,
        // which get labels.
        content.addItemToRow(null, mGalleryItem);
        
        
        // Every action id other than the one checked below is ignored by this content's listener.
        content.addListener(new ItemSelectionListener() {

            public void onItemSelected(int tabId, int actionId) {
                // This action id closes the depth content at level 3, matching the level it was
                // opened at.
                if(actionId == 2131492904) {
                    mSPopupManager.hideDepthContent(content.getId(), 3);
                }
                
            }});
        
        // Registers the view id to depth content id so WriteEditorSPopupHandler can find this
        // content.
        WriteEditorSPopupHandler.appendDepthViewIdMap(8888213, content.getId());
        // initDepthContentWithoutChart stores this id as mInsertGalleryDepthContentId, which
        // addListener shows at level 3.
        return content.getId();
    
    }
    
    /**
     * Builds the shape depth content: a grid of getShapeType cells, 4 per row.
     */
    private int createShapeDepthContent() {
        final DepthContent content = mSPopupManager.createDepthContent();
        content.addRow2();
        
        // getShapeType returns 96 cells; with 4 per row that gives 24 full rows, and adding or
        // removing a cell changes that layout.
        content.addItemToRow("Insert auto shape contents", new AbstractItemGridView(mWriteActivity,
                InsertObjectTab.getShapeType(), 4, 8888218));
        
        // The same close pattern as the gallery content, differing only in the level passed.
        content.addListener(new ItemSelectionListener() {

            public void onItemSelected(int tabId, int actionId) {
                if(actionId == 2131492904) {
                    // Closed at level 2, the same level addListener opens shape content at.
                    mSPopupManager.hideDepthContent(content.getId(), 2);
                }
                
            }});
        
        // The grid's view id is registered, so the handler maps it to this content's id.
        WriteEditorSPopupHandler.appendDepthViewIdMap(8888218, content.getId());
        return content.getId();
    }
    
    /**
     * Builds the table depth content: a caption button over a row/column input item, both on the
     * same view id.
     */
    private int createTableDepthContent() {
        final DepthContent content = mSPopupManager.createDepthContent();
        content.addRow2();
        
        // addItemToRow returns an id; it is kept so the listener can tell a press on the caption
        // button from other selections.
        final int tableCaption = content.addItemToRow(mRes.getString(2131165426), 
                new LabeledButtonItem(mWriteActivity, 2131165426,
                8888159));
        
        content.addRow2();
        // The input item shares view id 8888159 with the caption button, with the Insert Table tab
        // item and with the mapping registered below.
        final TableInputItem editTableItem = new TableInputItem(mWriteActivity,
                8888159);
        content.addItemToRow(mRes.getString(2131165433), editTableItem);
        

        // The hide call after the if runs on every selection, including the caption press, which
        // may already have hidden all popups.
        content.addListener(new ItemSelectionListener() {

            public void onItemSelected(int tabId, int actionId) {
                // Pressing the caption applies the input item's current value, then closes all
                // popups unless a docked popup is showing.
                if(actionId == tableCaption) {
                    editTableItem.onAction(null);
                    
                    if (!mSPopupManager.isDockedPopupShown()) {
                        mSPopupManager.hideAllPopups();
                    }
                }
                // Any selection in this content closes it at level 7.
                mSPopupManager.hideDepthContent(content.getId(), 7);
                
            }});
        
        // Registered under the same id the Insert Table tab item uses, so that view resolves to
        // this content.
        WriteEditorSPopupHandler.appendDepthViewIdMap(8888159, content.getId());
        return content.getId();
    }
    

    /**
     * @return grid cells pairing each shape icon with its shape type
     */
    public static ArrayList getShapeType() {
        
                 // Order here is the grid order on screen; each cell pairs an icon resource with
                 // the shape type inserted when it is picked.
                 ArrayList list = new ArrayList();        
                 // A new list is built on each call, so a caller may change its copy without
                 // affecting other callers.
                 list.add(new GridCell(2130837891, 20));
                 list.add(new GridCell(2130837899, 1073741844));
                 list.add(new GridCell(2130837900, -1073741804));
                 list.add(new GridCell(2130837901, 1));
                 list.add(new GridCell(2130837902, 7));
                 list.add(new GridCell(2130837904, 8));
                 list.add(new GridCell(2130837905, 4));
                 list.add(new GridCell(2130837906, 2));
                 list.add(new GridCell(2130837907, 9));
                 list.add(new GridCell(2130837892, 5));
                 list.add(new GridCell(2130837893, 6));
                 list.add(new GridCell(2130837894, 3));
                 list.add(new GridCell(2130837895, 10));
                 list.add(new GridCell(2130837896, 11));
                 list.add(new GridCell(2130837897, 56));
                 list.add(new GridCell(2130837898, 22));
                 list.add(new GridCell(2130837908, 16));
                 list.add(new GridCell(2130837916, 84));
                 list.add(new GridCell(2130837917, 65));
                 list.add(new GridCell(2130837918, 96));
                 list.add(new GridCell(2130837919, 23));
                 list.add(new GridCell(2130837920, 57));
                 list.add(new GridCell(2130837921, 95));
                 list.add(new GridCell(2130837922, 74));
                 list.add(new GridCell(2130837923, 73));
                 list.add(new GridCell(2130837909, 183));
                 list.add(new GridCell(2130837910, 184));
                 list.add(new GridCell(2130837911, 12));
                 list.add(new GridCell(2130837912, 19));
                 list.add(new GridCell(2130837913, 185));
                 list.add(new GridCell(2130837914, 186));
                 list.add(new GridCell(2130837915, 21));
                 list.add(new GridCell(2130837924, 85));
                 list.add(new GridCell(2130837932, 86));
                 list.add(new GridCell(2130837933, 87));
                 list.add(new GridCell(2130837934, 88));
                 list.add(new GridCell(2130837935, 13));
                 list.add(new GridCell(2130837936, 66));
                 list.add(new GridCell(2130837937, 68));
                 list.add(new GridCell(2130837938, 67));
                 list.add(new GridCell(2130837939, 69));
                 list.add(new GridCell(2130837925, 70));
                 list.add(new GridCell(2130837926, 76));
                 list.add(new GridCell(2130837927, 182));
                 list.add(new GridCell(2130837928, 91));
                 list.add(new GridCell(2130837929, 101));
                 list.add(new GridCell(2130837930, 89));
                 list.add(new GridCell(2130837931, 90));
                 list.add(new GridCell(2130837940, 102));
                 list.add(new GridCell(2130837948, 103));
                 list.add(new GridCell(2130837949, 104));
                 list.add(new GridCell(2130837950, 105));
                 list.add(new GridCell(2130837951, 93));
                 list.add(new GridCell(2130837952, 94));
                 list.add(new GridCell(2130837953, 15));
                 list.add(new GridCell(2130837954, 55));
                 list.add(new GridCell(2130837955, 78));
                 list.add(new GridCell(2130837941, 77));
                 list.add(new GridCell(2130837942, 79));
                 list.add(new GridCell(2130837943, 80));
                 list.add(new GridCell(2130837944, 81));
                 list.add(new GridCell(2130837945, 82));
                 list.add(new GridCell(2130837946, 83));
                 list.add(new GridCell(2130837947, 99));
                 list.add(new GridCell(2130837956, 71));
                 list.add(new GridCell(2130837964, 72));
                 list.add(new GridCell(2130837965, 187));
                 list.add(new GridCell(2130837966, 321));
                 list.add(new GridCell(2130837967, 58));
                 list.add(new GridCell(2130837968, 59));
                 list.add(new GridCell(2130837969, 92));
                 list.add(new GridCell(2130837970, 60));
                 list.add(new GridCell(2130837971, 54));
                 list.add(new GridCell(2130837957, 53));
                 list.add(new GridCell(2130837958, 108));
                 list.add(new GridCell(2130837959, 107));
                 list.add(new GridCell(2130837960, 97));
                 list.add(new GridCell(2130837961, 98));
                 list.add(new GridCell(2130837962, 64));
                 list.add(new GridCell(2130837963, 188));
                 list.add(new GridCell(2130837972, 61));
                 list.add(new GridCell(2130837980, 62));
                 list.add(new GridCell(2130837981, 63));
                 list.add(new GridCell(2130837982, 106));
                 list.add(new GridCell(2130837983, 47));
                 list.add(new GridCell(2130837984, 48));
                 list.add(new GridCell(2130837985, 49));
                 list.add(new GridCell(2130837986, 44));
                 list.add(new GridCell(2130837987, 45));
                 list.add(new GridCell(2130837973, 46));
                 list.add(new GridCell(2130837974, 41));
                 list.add(new GridCell(2130837975, 42));
                 list.add(new GridCell(2130837976, 43));
                 list.add(new GridCell(2130837977, 50));
                 list.add(new GridCell(2130837978, 51));
                 list.add(new GridCell(2130837979, 52));
                 // The list holds 96 cells in total.
                 return list;
    }
    
    /**
     * Opens the matching depth content for the table, shape or gallery item; must run after the
     * initTab methods have set the item ids.
     */
    public void addListener() {
        // Selection is the only callback that does anything; the other callbacks are empty.
        mSPopup.addListener(new PopupListener() {

            public void onPopupShown(int tabId) {
            }

            public void onPopupHidden(int tabId) {
            }

            @Override
            public void onGuideButtonChanged(int tabId, boolean b) {
            }

            // The levels here must match the levels each create method passes to hideDepthContent:
            // shape 2, table 7, gallery 3. Checks run in the order shape, table, gallery, so if
            // two stored ids were equal, only the first branch would run.
            public void onItemSelected(int tabId, int actionId) {
                // Before initialisation all three ids are 0, so an action id of 0 would match the
                // shape branch first.
                if(actionId == mInsertShapeItemId) {
                    mSPopupManager.showDepthContent(mInsertShapeDepthContentId, 2);
                    
                } else if(actionId == mInsertTableItemId) {
                    mSPopupManager.showDepthContent(mInsertTableDepthContentId, 
                            7);
                    
                } else if(actionId == mInsertGalleryItemId) {
                    mSPopupManager.showDepthContent(mInsertGalleryDepthContentId, 3);
                }
            }

            public void onTabActionChanged(int tabId, int actionId) {                
            }
            
            public void onSubTabActionChanged(int tabId, int actionId) {
            }

            public void onTabActionContentChanged(int tabId, int actionId) {
            }
            

            public void onPopupDocked(int popupId) {
                
            }

            public void onPopupUndocked(int popupId) {
            }

            public void onValueChanged(Object value, int id) {
            }
        });
    }

    /**
     * @return the mGalleryItem
     */
    public GalleryItem getGalleryItem() {
        // Returns the item built in createGalleryDepthContent, or null before that runs.
        return mGalleryItem;
    }


    /**
     * Must run before addListener's handlers fire, since they show these depth content ids.
     */
    public void initDepthContentWithoutChart(TabPopup sPopup) {
        // With a null manager no content is created, so all three depth content ids stay 0.
        if (mSPopupManager != null) {
            // Each create call also registers a view id mapping with WriteEditorSPopupHandler as a
            // side effect.
            mInsertGalleryDepthContentId = createGalleryDepthContent();
            mInsertShapeDepthContentId = createShapeDepthContent();
            mInsertTableDepthContentId = createTableDepthContent();   
        }
    }

    /**
     * Adds the tab and its first three items; the table and shape item ids are kept for
     * addListener.
     */
    public void initTabWithoutChart1(TabPopup sPopup) {
        if (mSPopupManager != null) {
            // The tab itself is added before any of its items.
            mSPopup.addTabWithIds(mRes.getString(2131165370), 2130838656, 8888236);
            
            // Each item is added as a tab item with a label and icon, then as an action tab under
            // the same label. The TextItem2 boolean is true only for the three items that open
            // depth content.
            mSPopup.addTabItem(mRes.getString(2131165470), 2130838742);
            // The returned id is discarded, so addListener's handler has no branch for this item.
            mSPopup.addActionTab(mRes.getString(2131165470),
                    new TextItem2(mWriteActivity, mRes.getString(2131165470),
                            false, 8888243,
                            mRes.getString(2131165470), (byte) 0));

            // Insert Table
            mSPopup.addTabItem(mRes.getString(2131165426), 
                    2130838737);
            // Kept so addListener can open the table depth content when this item is selected.
            mInsertTableItemId = mSPopup.addActionTab(mRes.getString(2131165426),
                    new TextItem2(mWriteActivity, mRes.getString(2131165426),
                            true, 8888159,
                            mRes.getString(2131165426), (byte) 0));
            
            // Insert Shape
            mSPopup.addTabItem(mRes.getString(2131165350), 2130838702);
            // Kept so addListener can open the shape depth content when this item is selected.
            mInsertShapeItemId = mSPopup.addActionTab(mRes.getString(2131165350),
                    new TextItem2(mWriteActivity, mRes.getString(2131165350),
                            true, 8888238,
                            mRes.getString(2131165350), (byte) 0));
        }
    }

    /**
     * Adds the remaining items; only the gallery item id is kept, and its -1 view id gives it no
     * view mapping.
     */
    public void initTabWithoutChart2(TabPopup sPopup) {
        // Must run after initTabWithoutChart1, since the items added here follow those in the same
        // tab.
        if (mSPopupManager != null) {
            // Gallery
            mSPopup.addTabItem(mRes.getString(2131165955), 
                    2130838716);
            // Kept so addListener can open the gallery depth content. The gallery's view mapping
            // comes from createGalleryDepthContent instead.
            mInsertGalleryItemId = mSPopup.addActionTab(mRes.getString(2131165955),
                    new TextItem2(mWriteActivity, mRes.getString(2131165955),
                            true, -1,
                            mRes.getString(2131165955), (byte) 0));
  
            mSPopup.addTabItem(mRes.getString(2131165311), 2130838717);
            // The ids of this item and the next are not stored, so selecting them shows no depth
            // content.
            mSPopup.addActionTab(mRes.getString(2131165311),
                    new TextItem2(mWriteActivity, mRes.getString(2131165311),
                            false, 8888267,
                            mRes.getString(2131165311), (byte) 0));
            
            mSPopup.addTabItem(mRes.getString(2131165360), 
                    2130838715);
            mSPopup.addActionTab(mRes.getString(2131165360),
                    new TextItem2(mWriteActivity, mRes.getString(2131165360),
                            false, 8888216,
                            mRes.getString(2131165360), (byte) 0));
            
        }
    }

}
