/*
 * Builds and wires the Write editor's sliding popups: one shared SPopupManager hosts the
 * object-properties, table-properties and chart popups, plus a page-setup tab popup whose tabs
 * open depth panels for page size, margins and page number. Each depth panel is registered in a
 * static map from an item id to the panel's id, so other code can find a panel by the item that
 * opens it. initailizeNewSPopup or getSPopupManager must supply the manager before
 * initPageSetupMenu runs. Within that method, the tab action ids and the depth panel ids must both
 * be assigned before the listener compares against them on selection. Page size and margin values
 * are handed on through BaseItem.onAction, tagged with their item ids.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.tf.common.util.UnitConverter;
import com.tf.common.util.algo.IntQueue;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.DrawableItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabelItem;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.NumericSpinnerItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.ui.spopup.InsertObjectSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.TablePropertiesSPopup;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteEditorSPopupHandler {
	/**
	 * Static, so every handler instance reads and writes the same item-id to depth-content-id
	 * mapping, and entries put by one instance stay visible to a later one.
	 */
	private static IntQueue mDepthViewIdMap = new IntQueue();
	
	public int mInsertChartItemId;
	public int mChangeChartTypeItemId;
	public int mDepthChangeChartTypeId;
	public int mChangeChartStyleItemId;
	public int mDepthInsertChartId;
	public int insertChartSubTabActionId;
	
	/**
	 * Popup id of the chart popup, set in initChartProperties() and read through
	 * getSpopupChartMenuId().
	 */
	private int mSpopupChartMenuId;
	private int mDepthPageHeaderId;
	private int mDepthPageFooterId;
	
	/**
	 * Id of the page-setup popup; it stays 0 until initPageSetupMenu runs.
	 */
	private int mSPopupPageSetupMenuId;
	
	/**
	 * Action ids returned by addActionTab in initPageSetupContent; the page-setup listener matches
	 * selections against them to pick which depth panel to show.
	 */
	int mPageSizeId;
	int mPageMarginId;
	int mPageNumberId;
	
	/**
	 * Ids of the three depth panels built in createPageSetupDepthContent, passed to
	 * showDepthContent when the matching tab action is chosen.
	 */
	int mDepthPageSizeId;
	int mDepthPageMarginId;
    int mDepthPageNumberId;
    
    /**
     * Page-number panel content, kept so resetSelectItem can be called on it each time that panel
     * is opened.
     */
    WritePageNumberSetupView mNumberSetupView;
	
	public Resources res;

	protected ObjectPropertiesSPopup mObjectPropertiesSPopup;
	protected TablePropertiesSPopup mTablePropertiesSPopup;
    
	protected InsertObjectSPopup mInsertObjectSPopup;
	public SPopupManager mSPopupManager;
    public AbstractWriteActivity mWriteActivity;
    
    /**
     * Only stores the activity and its resources; the popups are built later by
     * initailizeNewSPopup and initPageSetupMenu.
     */
    public WriteEditorSPopupHandler(AbstractWriteActivity writeActivity) {
        mWriteActivity = writeActivity;
        res = mWriteActivity.getResources();
    }

    /**
     * Lets other classes register a depth panel under the item id that opens it, in the same
     * static map this class fills.
     */
    public static void appendDepthViewIdMap(int viewID, int depthID) {
		mDepthViewIdMap.put(viewID, depthID);
	}
	
    /**
     * Builds the three page-setup depth panels in this order: size list, margin editor,
     * page-number view. Each panel's id is stored in a field and also in the static map, under the
     * item id (8888253, 8888254 or 8888255) that its tab item carries.
     */
    private void createPageSetupDepthContent(TabPopup tabPopup) {
    	final DepthContent pageSizeContent = mSPopupManager.createDepthContent();
        
        pageSizeContent.addRow2();
        final String[] paperSizeStr = PageSizeUtils.getPageSizeStrList(mWriteActivity);
        ItemList itemList = new ItemList(mWriteActivity, paperSizeStr, 8888253);
        itemList.setItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the list position picks the size. The resulting float array is passed on
                // under item id 8888253, the same id used by the tab item and the depth-map entry.
                float[] newPageSize = PageSizeUtils.getPageSize(position);
                BaseItem.onAction(mWriteActivity, 8888253, newPageSize);
            }
        });
        pageSizeContent.addItemToRow("Page Size", itemList);
        
        pageSizeContent.addListener(new ItemSelectionListener() {
            public void onItemSelected(int actionSrcId, int actionId) {
                switch (actionId) {
                    // Action 2131492904 hides this panel, passing 3 as the second argument; any
                    // other action is ignored here.
                    case 2131492904:
                        mSPopupManager.hideDepthContent(pageSizeContent.getId(), 3);
                        break;
                }
            }
        });
        mDepthPageSizeId = pageSizeContent.getId();
        mDepthViewIdMap.put(8888253, mDepthPageSizeId);
        
        final DepthContent marginContent = mSPopupManager.createDepthContent();
        // The id is captured in a final local so the listener below can hide this panel without
        // going through a field.
        final int marginContentId = marginContent.getId();
        {
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin",
	        		new LabeledButtonItem(mWriteActivity, 2131165874, 8888254));
	        
	        marginContent.addListener(new ItemSelectionListener() {
	            public void onItemSelected(int actionSrcId, int actionId) {
	                switch (actionId) {
	                    case 2131492904:
	                        mSPopupManager.hideDepthContent(marginContentId, 3);
	                        break;
	                    
	                    // Any action other than the hide action reads all seven spinners and
	                    // checks them against the current page. If the checks pass, the margins
	                    // are applied and the panel is hidden; otherwise a toast is shown and the
	                    // panel stays open.
	                    default:
		                    {
		                    	float[] margins = new float[7];
		                    	WriteEditorUIManager uiManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager();
		                    	// The panel is looked up again through the UI manager by item id
		                    	// 8888254 rather than through marginContent, so the spinners are
		                    	// read from whatever panel that manager maps to this id.
		                    	DepthContent content = uiManager.getSPopupManager().getDepthContent(uiManager.getSPopupDepthViewId(8888254));
		                    	
		                    	// Each spinner (NumericSpinnerItem) holds its value as a Float.
		                    	margins[0] = (Float) content.findItemById(8888258).getSelected();
		                    	margins[1] = (Float) content.findItemById(8888259).getSelected();
		                    	margins[2] = (Float) content.findItemById(8888260).getSelected();
		                    	margins[3] = (Float) content.findItemById(8888261).getSelected();
		                    	margins[4] = (Float) content.findItemById(8888262).getSelected();
		                    	margins[5] = (Float) content.findItemById(8888263).getSelected();
		                    	margins[6] = (Float) content.findItemById(8888264).getSelected();
		                    	
		                    	// Check measurement for margin
		                    	PageInfo pi = new PageInfo();
	                            
	                            mWriteActivity.getWriteInterface().getPageInfo(mWriteActivity.getDocId(), pi);
	                            
	                            boolean isOverTopBottomMargin = false;
	                            boolean isOverLeftAndRightRail = false;
	                            
	                            // Page height and width come from getPageInfo and are converted
	                            // with UnitConverter (codes 0 and 3) before being compared with
	                            // the spinner values.
	                            float pageHeight = UnitConverter.convertUnit(0, pi.height, 3);
	                            float pageWidth = UnitConverter.convertUnit(0, pi.width, 3);
	                            
	                            // Top and bottom margin are > page height, do not change.
	                            if (margins[0] + margins[1] >= pageHeight) {
	                                isOverTopBottomMargin = true;
	                            }
	                            
	                            // Horizontal margins leave too little width for text, do not change.
	                            double minimumTextSize = 1.26;
	                            
	                            // The width check sums spinners 2, 3 and 6 plus 1.26. With values
	                            // 2.5, 2.5 and 0 on a page 21 wide, the sum is 6.26, so the flag
	                            // stays false. With 10, 10 and 0, the sum is 21.26, which reaches
	                            // 21, so the change is refused.
	                            if (margins[2] + margins[3] + margins[6] + minimumTextSize >= pageWidth) {
	                                isOverLeftAndRightRail = true;
	                            }
	                            
	                            // The height failure is tested first, so when both checks fail
	                            // only the 2131167006 message appears. For example, spinners 0 and
	                            // 1 at 15 each on a page 29.7 high give 30 ≥ 29.7, which triggers
	                            // that toast.
	                            if (isOverTopBottomMargin) {
	                            	if (uiManager != null) {
	                                    uiManager.showToastMessage(mWriteActivity.getResources().getString(2131167006));
	                                }
	                            } else if (isOverLeftAndRightRail) {
	                            	if (uiManager != null) {
	                                    uiManager.showToastMessage(mWriteActivity.getResources().getString(2131167007));
	                                }
	                            } else {
		                    		// Reached only when both checks pass; the panel is hidden only
		                    		// after the margins have been handed on.
		                    		BaseItem.onAction(mWriteActivity, 8888254, margins);
			                    	mSPopupManager.hideDepthContent(marginContentId, 3);
	                            }
		                    }
	                        break;
	                }
	            }
	        });
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838790, -1));
	        // The one width of 90 dp is given to every label in the seven rows below.
	        int w = DeviceUtils.dpToPx(mWriteActivity, 90);
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165898, -1, w));
	        // Seven rows follow the same pattern of icon, label and spinner. Spinner ids 8888258
	        // to 8888264 match margins[0] to margins[6] as read by the listener above.
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888258, 55f, -55f, 0.1f));
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838784, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165899, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888259, 55f, -55f, 0.1f));
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838788, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165900, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888260, 55f, 0, 0.1f));
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838789, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165901, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888261, 55f, 0, 0.1f));

	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838787, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165902, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888262, 55f, 0, 0.1f));
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838785, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165903, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888263, 55f, 0, 0.1f));
	        
	        marginContent.addRow2();
	        marginContent.addItemToRow("margin", new DrawableItem(mWriteActivity, 2130838786, -1));
	        marginContent.addItemToRow("margin", new LabelItem(mWriteActivity, 2131165904, -1, w));
	        marginContent.addItemToRow("margin",
	        		new NumericSpinnerItem(mWriteActivity, 8888264, 55f, 0, 0.1f));
	        
	        mDepthPageMarginId = marginContent.getId();
	        mDepthViewIdMap.put(8888254, mDepthPageMarginId);
        }
        
        final DepthContent numberContent = mSPopupManager.createDepthContent();
        // The page-number panel's whole content is one WritePageNumberSetupView carrying item id
        // 8888255.
        mNumberSetupView = new WritePageNumberSetupView(mWriteActivity, 8888255);
        
        numberContent.setItem2(mNumberSetupView);
        numberContent.addListener(new ItemSelectionListener() {
            public void onItemSelected(int actionSrcId, int actionId) {
            	switch(actionId){
            	case 2131492904:
                    // Unlike the other two panels, this one hides with 4 as the second argument,
                    // matching the 4 used when it is shown and in setDepthContentData.
                    mSPopupManager.hideDepthContent(numberContent.getId(), 4);
                    break;
            	}
            }
        });
        mDepthPageNumberId = numberContent.getId();
        
        // This must follow getId, because the panel id is passed into the view together with the
        // manager.
        mNumberSetupView.setDepthContentData(mSPopupManager, mDepthPageNumberId, 4);
        mDepthViewIdMap.put(8888255, mDepthPageNumberId);
    }

	/**
	 * Creates the chart popup collapsed and with neither OK nor cancel button, records its id, and
	 * then calls the two chart hooks, which have empty bodies in this class.
	 */
	private void initChartProperties() {
		TabPopup tabPopup = mSPopupManager.createPopup(false);
		tabPopup.setExpanded(false);
		tabPopup.setCancelButtonVisible(false);
		tabPopup.setOKButtonVisible(false);
		mSpopupChartMenuId = tabPopup.getId();
		initChartProperties(tabPopup);
		createChangeChartTypeDepthContent();
	}

	/**
	 * Adds the page-setup tabs. The size, margin and number tabs each get a TextItem2 whose item
	 * id matches the depth-map key used in createPageSetupDepthContent, and their returned action
	 * ids are kept for the listener. The second tab item instead holds a two-button group that
	 * opens no depth panel.
	 */
	private void initPageSetupContent(TabPopup tabPopup) {
        Resources res = mWriteActivity.getResources();
        
        //-- Page Size & Orientation
        String tabL = res.getString(2131165871);
        tabPopup.addTabWithIds(tabL, -1, -1);
        
        {
            // Top-right
            String caption = res.getString(2131165872);
            tabPopup.addTabItem(caption, 2130838801);
            mPageSizeId = tabPopup.addActionTab(caption,
            		new TextItem2(mWriteActivity, caption, true, 8888253, res.getString(2131165872)));

            // Bottom
            caption = res.getString(2131165873);
            tabPopup.addTabItem(caption, 2130838800);
            
            // The group id 8888250 is passed to the group and to each button, so both buttons
            // (8888251 and 8888252) belong to this group.
            final GroupButtonGroup groupCtrl = new GroupButtonGroup(mWriteActivity, 4, 8888250);
            groupCtrl.addItem(new GroupButtonItem(mWriteActivity, 2130838767, 8888251, 8888250, res.getString(2131166995)));
            groupCtrl.addItem(new GroupButtonItem(mWriteActivity, 2130838766, 8888252, 8888250, res.getString(2131166996)));
            tabPopup.addActionTab(caption, groupCtrl);
        }
        
        //-- Customize Margin
        String tabL1 = res.getString(2131165874);
        tabPopup.addTabItem(tabL1, 2130838798);
        mPageMarginId = tabPopup.addActionTab(tabL1,
        		new TextItem2(mWriteActivity, tabL1, true, 8888254, res.getString(2131165874)));
        
        String tabL2 = res.getString(2131165877);
        tabPopup.addTabItem(tabL2, 2130838799);
        mPageNumberId = tabPopup.addActionTab(tabL2,
        		new TextItem2(mWriteActivity, tabL2, true, 8888255, res.getString(2131165877)));
    }

	/**
	 * Registers the page-setup popup listener. It adjusts the main layout while the popup is
	 * visible and routes tab selections to the depth panels.
	 */
	private void initPageSetupStateListener(TabPopup tabPopup) {
		tabPopup.addListener(new PopupListener() {
            public void onValueChanged(Object newValue, int actionId) {}
			public void onPopupShown(int popupId)
			{
				// On screens that are not extra-high dpi and in portrait, the main layout's fourth
				// margin argument is set to the popup padding. onPopupHidden resets it to 0 under
				// the same dpi test.
				if(DeviceUtils.isXHighDpi(mWriteActivity) == false)
				{
					if (mWriteActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					{
						mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, ThemeResources.getPopupPadding(mWriteActivity));
						final View view = mWriteActivity.findViewById(R.id.main_layout);
						if(view != null)
							view.requestLayout();
						// Posted to the activity handler so it runs after the current message,
						// once the layout request above has been queued; it uses the view found in
						// the enclosing block.
						mWriteActivity.getHandler().post(new Runnable() {
							public void run()
							{
								// force to move dot or mark
								mWriteActivity.getWriteInterface().moveToDotOrMark(mWriteActivity.getDocId(), true);
								view.postInvalidate();
							}
						});
					}
				}
			}
            // Resets the margin in any orientation, whereas onPopupShown sets it only in portrait.
            public void onPopupHidden(int popupId) {
            	if(DeviceUtils.isXHighDpi(mWriteActivity) == false)
            	{
                	mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
    				View view = mWriteActivity.findViewById(R.id.main_layout);
    				if(view != null)
						view.requestLayout();
            	}
            }       
            public void onItemSelected(int actionSrcId, int actionId) {
                // Compares against the tab action ids from initPageSetupContent; an id matching
                // none of the three is ignored.
                if (actionId == mPageSizeId) {
                    mSPopupManager.showDepthContent(mDepthPageSizeId, 1);
                } else if (actionId == mPageMarginId) {
                    mSPopupManager.showDepthContent(mDepthPageMarginId, 3);
                } else if (actionId == mPageNumberId) {
                    mSPopupManager.showDepthContent(mDepthPageNumberId, 4);
                    // resetSelectItem is called right after the panel is shown, on every open.
                    mNumberSetupView.resetSelectItem();
                }
            }
            public void onGuideButtonChanged(int popupId, boolean guideButtonEnabled) {}
            public void onPopupDocked(int gravity){}
            public void onPopupUndocked(int gravity){}
            public void onTabActionChanged(int actionSrcId, int actionId) {}
            public void onSubTabActionChanged(int actionSrcId, int actionId) {}
            public void onTabActionContentChanged(int actionSrcId, int actionId) {}
        });
	}
    public void createChangeChartTypeDepthContent() { }
	public void createInsertChartDepthContent() {}
	
	/**
	 * Reads the static map and returns 0 when it holds no entry for viewId.
	 */
	public int getDepthViewId(int viewId) {
		Integer depthViewId = mDepthViewIdMap.get(viewId);
		return depthViewId != null ? depthViewId : 0;
	}

	/**
	 * Requires initailizeNewSPopup to have run first, since mObjectPropertiesSPopup is null before
	 * that.
	 */
	public TabPopup getMainSPopUp() {
		return mObjectPropertiesSPopup.getSPopUp();
	}

	public ObjectPropertiesSPopup getObjectPropertiesSopUp()
	{
		return mObjectPropertiesSPopup;
	}

	/**
	 * Creates the manager lazily on the first call. initailizeNewSPopup replaces it
	 * unconditionally, so popups built on an earlier manager stay attached to that earlier one.
	 */
	public SPopupManager getSPopupManager() {
		if (mSPopupManager == null)
		{
			mSPopupManager = new SPopupManager(mWriteActivity);
		}
		return mSPopupManager;
	}

	public int getSPopupPageSetupMenuId() {
		return mSPopupPageSetupMenuId;
	}

	public int getSpopupChartMenuId() {
		return mSpopupChartMenuId;
	}

	public TablePropertiesSPopup getTablePropertiesSopUp()
	{
		return mTablePropertiesSPopup;
	}
	public void initChartContent(TabPopup tabPopup) { }
	
	public void initChartProperties(TabPopup tabPopup) { }
	
	/**
	 * Needs mSPopupManager set first. The three steps run in order: the tabs assign the action
	 * ids, the depth content assigns the panel ids, and the listener later reads both when items
	 * are selected.
	 */
	public void initPageSetupMenu()
	{
        TabPopup tabPopup = mSPopupManager.createPopup(false);
        tabPopup.setCancelButtonVisible(true);
        tabPopup.setOKButtonVisible(false);
        mSPopupPageSetupMenuId = tabPopup.getId();
        
        initPageSetupContent(tabPopup);
        createPageSetupDepthContent(tabPopup);
        initPageSetupStateListener(tabPopup);
 	}

	/**
	 * Always builds a new manager and then creates the object, table and chart popups on it, so
	 * all three share this manager.
	 */
	public void initailizeNewSPopup() {
		mSPopupManager = new SPopupManager(mWriteActivity);

		WriteEditorUIManager uiManager = (WriteEditorUIManager) mWriteActivity
				.getWriteUIManager();
		// getContextMenu is called only when a context menu handler exists, and its return value
		// is discarded.
		if (uiManager.getContextMenuHandler() != null) {
			uiManager.getContextMenuHandler().getContextMenu();
		}
		mObjectPropertiesSPopup = new ObjectPropertiesSPopup(mWriteActivity, mSPopupManager);
		mTablePropertiesSPopup = new TablePropertiesSPopup(mWriteActivity, mSPopupManager);
		initChartProperties();
	}

	/**
	 * Returns false when no manager has been created yet; otherwise reports whether the manager's
	 * current popup is visible.
	 */
	public boolean isShowSPopup() {
		if (mSPopupManager != null) {
			return mSPopupManager.isCurrentPopupVisible();
		} else {
			return false;
		}
	}
	public void onChartStyleChanged(ShapeInfo shapeInfo) { }
	public void onChartTypeChanged(ShapeInfo shapeInfo) { }
}
