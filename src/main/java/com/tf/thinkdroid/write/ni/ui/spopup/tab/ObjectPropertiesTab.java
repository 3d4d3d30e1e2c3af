/*
 * Builds the object-properties tab popup of the write editor. It covers the font, paragraph,
 * insert object, shape, table and chart tabs, and the depth contents that open from their items.
 * initObjectPropertiesTab drives everything. Tab builders add labelled tab items and action tabs
 * to the TabPopup and keep the item ids that addActionTab returns. Content builders then create
 * DepthContents through the SPopupManager, keep their ids and register many of them with
 * WriteEditorSPopupHandler.appendDepthViewIdMap. addListener installs a popup listener that
 * matches each selected item id against the stored ids and asks the manager to show the matching
 * depth content.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartLookup;
//H86TEMP import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FontFamilyList;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.PopupListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;
import com.tf.thinkdroid.spopup.v2.item.FontNameItem;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.SelectableItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridStyles;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonFactory;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorGridUtils;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStyleView;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.view.TableStyleGridView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Locale;
import java.util.Map;

/**
 * Holds the popup, its manager and the owning activity, plus one int field per item id and per
 * depth content id. Those fields are written while initObjectPropertiesTab runs and read later by
 * listener callbacks, so they hold 0 until that call has reached them.
 */
public class ObjectPropertiesTab {
    /**
     * Drawable ids paired by index with UNDERLINE_ACTION_ID. SelectableItem shows the same
     * images, so the order must match.
     */
    public static final int[] UNDERLINE_IMAGE_ID = {
        2130838780, 2130838776, 2130838781, 2130838773, 2130838775,
        2130838768, 2130838772, 2130838778, 2130838779, 2130838769,
        2130838771, 2130838770, 2130838774, 2130838782, 2130838783,
        2130838777
    };
    
    /**
     * Sixteen action ids, 8888114 through 8888129, one for each entry of UNDERLINE_IMAGE_ID.
     * initFontContent passes both arrays to the underline ItemList, so entry i here is the action
     * for the image at entry i. A new underline style must be added to both arrays at the same
     * index.
     */
    public static final int[] UNDERLINE_ACTION_ID = {
        8888114, 8888115, 8888116, 8888117, 8888118, 8888119, 8888120,
        8888121, 8888122, 8888123, 8888124, 8888125, 8888126, 8888127,
        8888128, 8888129
    };
    
    /**
     * Eight action ids, 8888130 through 8888137, handed to the line dash ItemList together with
     * ThemeResources.iconIds; the action at index i goes with the icon at the same index.
     */
    public static final int[] LINE_DASH_ACTION_ID = {
        8888130, 8888131, 8888132, 8888133, 8888134, 8888135, 8888136,
        8888137
    };
    
    /**
     * Eleven action ids, 8888138 through 8888148, paired by index with
     * ThemeResources.extendedIconIds in the line end ItemList of initShapeContent.
     */
    public static final int[] LINE_END_ACTION_ID = {
        8888138, 8888139, 8888140, 8888141, 8888142, 8888143, 8888144,
        8888145, 8888146, 8888147, 8888148
    };
    
    /**
     * Eight drawable ids for cell border styles, each of which also appears in UNDERLINE_IMAGE_ID.
     * The table tab's SelectableItem and the border style ItemList in initTableContent both use
     * this array; the ItemList pairs it by index with CELL_BORDER_STYLE_ACTION_IDS. Its first
     * entry, 2130838780, is also the initial data that initTablePropertiesTab sets on item
     * 8888163.
     */
    public static final int[] CELL_BORDER_IMAGE_IDS = {
        2130838780, 2130838773, 2130838768, 2130838769, 2130838770,
        2130838776, 2130838782, 2130838777
    };
    
    public static final int LIMIT = 63;
    
    /**
     * Raw map filled by ChartStyleMenus.createStyleMenus in initChartPropertiesTab.
     * onChartStyleChanged casts its values to Integer and uses them as depth content ids, so the
     * map is null until that builder has run.
     */
    private Map mChartStyleViewIdMap;
    
    /**
     * Value returned by addActionTab for the image style sub tab action. addListener passes it as
     * the second argument of showDepthContent when the image style item is chosen, where most
     * other branches pass a literal.
     */
    int changeImageStyleSubTabActionId;
    /**
     * Fetched by initFontContent only while still null, so the font list is loaded once per
     * instance and reused after that.
     */
    private FontFamilyList mFontList = null;

    private ImageButtonItem2 lineEndStyleSubTabAction = null;
    private SubTabActionContent lineEndStyleSubTabActionContent = null;


    /**
     * Item ids returned by addActionTab while the tabs are built; addListener compares each
     * selected item id against them.
     */
    int mBulletItemId;
    protected int mChangeChartStyleItemId;
    
    /**
     * item id of the change chart type button.
     */
    protected int mChangeChartTypeItemId;

    int mChangeImageStyleItemId;
    int mChangeShapeStyleItemId;
    /**
     * Depth content ids taken from DepthContent.getId() as each content is built; they are the
     * first argument to showDepthContent and hideDepthContent.
     */
    int mDepthBulletId;
    int mDepthCellBorderColorOwnerId;
    int mDepthCellBorderColorViewId;
    int mDepthCellBorderSizeListViewId;
    int mDepthCellBorderStyleListViewId;
    int mDepthCellBorderStyleOwnerId;
    int mDepthCellShadingColorOwnerId;
    int mDepthCellShadingColorViewId;
    
    /**
     * depth id of chart type.
     */
    protected int mDepthChangeChartTypeId;

    int mDepthChangeImageStyleId;
    int mDepthChangeShapeStyleId;
    int mDepthFontColorId;
    int mDepthFontSizeId;
    int mDepthFontTypeId;
    
    /**
     * depth id of insert chart.
     */
    protected int mDepthInsertChartId;

    int mDepthNumberingId;
    int mDepthShapeFillColorId;
    int mDepthShapeLineColorId;
    int mDepthShapeLineDashId;
    int mDepthShapeLineEndId;
    int mDepthShapeLineWidthId;
    int mDepthStyleId;
    int mDepthTableStyleListOwnerViewId;
    int mDepthTableStyleListViewId;
    int mDepthUnderlineColorId;
    int mDepthUnderlineTypeId;
    
    /**
     * item id which insert the chart.
     */
    protected int mInsertChartItemId;

    /**
     * Created in initInsertObjectTab, so getInsertObjectTab returns null until
     * initObjectPropertiesTab has run.
     */
    private InsertObjectTab mInsertObjectTab;
    
    int mFontColorItemId;
    int mFontTypeItemId;
    
    int mLineDashItemId;
    
    int mLineEndItemId;
    
    int mNumberingItemId;
    int mShapeFillColorItemId;
    int mShapeLineColorItemId;

    int mStyleItemId;
    
    int mUnderlineColorItemId;
    
    int mUnderlineTypeItemId;
    
    /**
     * Set once by the constructor. Every tab builder adds to it, and initTablePropertiesTab reads
     * items back from it with findItemById and setItemData.
     */
    private TabPopup mSPopup = null;
    /**
     * Creates, looks up, shows and hides depth contents. Several builders and addListener check it
     * for null and skip their own work. The chart content builders and chart handlers call it
     * without a check, so initObjectPropertiesTab needs it non-null.
     */
    SPopupManager mSPopupManager = null;
    AbstractWriteActivity mWriteActivity;
    private Resources mRes = null;
    /**
     * Tab item id returned by addTabItem for the insert chart item; the listener added in
     * initChartContent passes it as the second argument of showDepthContent.
     */
    protected int insertChartSubTabActionId;
    
    /**
     * Created in initShapePropertiesTab together with its SubTabActionContent and handed to
     * addActionTab; null before that.
     */
    private ImageButtonItem2 shapeStyleSubTabAction = null;
    private SubTabActionContent shapeStyleSubTabActionContent = null;
    
    private ImageButtonItem2 imageStyleSubTabAction = null;
    private SubTabActionContent imageStyleSubTabActionContent = null;
    
    /**
     * Eight action ids paired by index with CELL_BORDER_IMAGE_IDS in the border style ItemList.
     * The ids are not in ascending order, so each position must stay matched to its image; for
     * example, index 0 pairs 8888168 with 2130838780.
     */
    private final int[] CELL_BORDER_STYLE_ACTION_IDS = {
        8888168, 8888171, 8888173, 8888177, 8888179, 8888169, 8888181,
        8888183
    };
    
    /**
     * Null until initShapePropertiesTab has built the image style sub tab action.
     */
    public ImageButtonItem2 getImageStyleSubTabAction() {
        return imageStyleSubTabAction;
    }
    
    public SubTabActionContent getImageStyleSubTabActionContent() {
        return imageStyleSubTabActionContent;
    }
    
    public InsertObjectTab getInsertObjectTab() {
        return mInsertObjectTab;
    }
    
    public ImageButtonItem2 getLineEndStyleSubTabAction() {
        return lineEndStyleSubTabAction;
    }
    
    public SubTabActionContent getLineEndStyleSubTabActionContent() {
        return lineEndStyleSubTabActionContent;
    }

    public ImageButtonItem2 getShapeStyleSubTabAction() {
        return shapeStyleSubTabAction;
    }
    
    public SubTabActionContent getShapeStyleSubTabActionContent() {
        return shapeStyleSubTabActionContent;
    }
    
    /**
     * Only stores its arguments and caches the activity's Resources for every getString call.
     * Nothing is added to the popup until initObjectPropertiesTab is called.
     */
    public ObjectPropertiesTab(AbstractWriteActivity avtivity, SPopupManager spopupManager, TabPopup sPopup) {
        mWriteActivity = avtivity;
        mSPopupManager = spopupManager;
        mSPopup = sPopup;
        mRes = mWriteActivity.getResources();
    }
    
    /**
     * Installs the listener that opens depth contents from tab items and adjusts the activity's
     * main layout margins when the popup shows or hides. The listener reads the id fields when an
     * event arrives, not when it is installed.
     */
    private void addListener() {
        // Nothing is registered without a manager, because every branch of the listener calls it.
        if (mSPopupManager != null) {
            mSPopup.addListener(new PopupListener() {
                public void onGuideButtonChanged(int tabId, boolean enabled) {}

                public void onItemSelected(int parentId, int itemId) {
                    // The first matching branch wins. An id field that was never set is 0. For
                    // example, on API levels up to JELLY_BEAN mStyleItemId stays 0, so the style
                    // branch can then only match an item id of 0 that no earlier branch took.
                    if (itemId == mFontTypeItemId) {
                        mSPopupManager.showDepthContent(mDepthFontTypeId, 1);
                    } else if(itemId == 8888042) {
                        mSPopupManager.showDepthContent(mDepthFontSizeId, 2);
                    } else if (itemId == mUnderlineTypeItemId) {
                        mSPopupManager.showDepthContent(mDepthUnderlineTypeId, 5);
                    } else if (itemId == mFontColorItemId) {
                        mSPopupManager.showDepthContent(mDepthFontColorId, 3);
                    } else if (itemId == mUnderlineColorItemId) {
                        mSPopupManager.showDepthContent(mDepthUnderlineColorId, 6);
                    } else if (itemId == mShapeFillColorItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeFillColorId, 1);
                    } else if (itemId == mShapeLineColorItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineColorId, 3);
                    } else if (itemId == 8888154) {
                        mSPopupManager.showDepthContent(mDepthShapeLineWidthId, 2);
                    } else if (itemId == mChangeShapeStyleItemId) {
                        mSPopupManager.showDepthContent(mDepthChangeShapeStyleId, 6);
                    } else if (itemId == mChangeImageStyleItemId) {
                        // Image style passes the sub tab action id recorded in
                        // initShapePropertiesTab rather than a literal second argument.
                        mSPopupManager.showDepthContent(
                            mDepthChangeImageStyleId, changeImageStyleSubTabActionId);
                    } else if (itemId == mBulletItemId) {
                        mSPopupManager.showDepthContent(mDepthBulletId, 5);
                    } else if (itemId == mNumberingItemId) {
                        mSPopupManager.showDepthContent(mDepthNumberingId, 6);
                    } else if (itemId == mStyleItemId) {
                        mSPopupManager.showDepthContent(mDepthStyleId, 7);
                    } else if (itemId == mLineDashItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineDashId, 3);
                    } else if (itemId == mLineEndItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineEndId, 5);
                    } else if (itemId == mChangeChartTypeItemId) {
                        // Both chart branches take the active target from the view's multi-shape
                        // bounds handler, which needs getWriteView to return a WriteEditorView for
                        // the cast. With no active target the selection is ignored and no content
                        // opens.
                        ShapeInfo shapeInfo = ((WriteEditorView)mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().getActiveTarget();

                        if(shapeInfo == null){
                            return;
                        }

                        ObjectPropertiesTab.this.onChartTypeChanged(shapeInfo);
                    } else if(itemId == mChangeChartStyleItemId) {
                        ShapeInfo shapeInfo = ((WriteEditorView)mWriteActivity.getWriteView()).getMultiShapeBoundsHandler().getActiveTarget();

                        if(shapeInfo == null){
                            return;
                        }

                        ObjectPropertiesTab.this.onChartStyleChanged(shapeInfo);
                    } else if (itemId == mDepthTableStyleListOwnerViewId) {
                        // The table style grid is reset each time, before its depth content is
                        // shown.
                        resetTableStyleGridView();
                        mSPopupManager.showDepthContent(mDepthTableStyleListViewId, 2);
                    } else if (itemId == mDepthCellShadingColorOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellShadingColorViewId, 3);
                    } else if (itemId == mDepthCellBorderColorOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellBorderColorViewId, 4);
                    } else if (itemId == mDepthCellBorderStyleOwnerId) {
                        mSPopupManager.showDepthContent(mDepthCellBorderStyleListViewId, 4);
                    } else if (itemId == 8888165) {
                        mSPopupManager.showDepthContent(mDepthCellBorderSizeListViewId, 4);
                    }
                }

                public void onPopupDocked(int tabId) {}
                
                
                // On devices where DeviceUtils.isXHighDpi returns false, the margins set in
                // onPopupShown are cleared to zero and view 2131493716 is asked to lay out again.
                // The null check skips that request when the view is not found.
                public void onPopupHidden(int tabId) {
                    if (!DeviceUtils.isXHighDpi(mWriteActivity)) {
                        mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
                        View view = mWriteActivity.findViewById(2131493716);
                        if (view != null) {
                            view.requestLayout();
                        }
                    }
                }
                
                
                // Only on devices where isXHighDpi returns false, and only in portrait, the bottom
                // margin becomes ThemeResources.getPopupPadding. A layout is then requested and
                // the rest of the work is posted. In landscape nothing changes here, while
                // onPopupHidden still resets the margins.
                public void onPopupShown(int tabId) {
                  if (!(DeviceUtils.isXHighDpi(mWriteActivity))) {
                      int orientation = mWriteActivity.getOrientation();
                      if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                          mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, ThemeResources.getPopupPadding(mWriteActivity));
                          final View viewPort = mWriteActivity.findViewById(2131493716);
                          if (viewPort != null) {
                              viewPort.requestLayout();
                          }
                          // The Runnable runs after this callback returns, on the handler's
                          // thread. The cast needs the activity to implement
                          // IKeyboardStatusSPopup. When no keyboard is showing, it calls
                          // moveToDotOrMark for the current document id, then calls postInvalidate
                          // on the view captured above.
                          mWriteActivity.getHandler().post(new Runnable() {
                              @Override
                              public void run() {
                                  if (!((IKeyboardStatusSPopup)mWriteActivity).getShowingKeyboard()) {
                                      mWriteActivity.getWriteInterface().moveToDotOrMark(mWriteActivity.getDocId(), true);
                                  }
                                  viewPort.postInvalidate();
                              }
                          });
                      }
                  }
                }

                public void onPopupUndocked(int tabId) {}
                public void onSubTabActionChanged(int tabId, int actionId) {}
                public void onTabActionChanged(int tabId, int actionId) {}
                public void onTabActionContentChanged(int tabId, int actionId) {}
                public void onValueChanged(Object value, int id) {}
            });
        }
    }
    
    /**
     * Creates the paragraph related tabs.
     */
    private void initParagraphPropertiesTab() {
        // Adds the paragraph tab; its returned tab id is used only to attach a listener whose
        // callbacks are all empty. Each feature below follows one pattern: addTabItem with a label
        // and icon, then addActionTab with the same label and the control to show.
        int paragraphTabId = mSPopup.addTabWithIds(mRes.getString(2131166953), 2130838659, 8888060);
        mSPopup.getTab(paragraphTabId).addListener(new PopupListener() {
            public void onGuideButtonChanged(int tabId, boolean enabled) {}
            public void onItemSelected(int parentId, int itemId) {}
            public void onPopupDocked(int tabId) {}
            public void onPopupHidden(int tabId) {}
            public void onPopupShown(int tabId) {}
            public void onPopupUndocked(int tabId) {}
            public void onSubTabActionChanged(int tabId, int actionId) {}
            public void onTabActionChanged(int tabId, int actionId) {}
            public void onTabActionContentChanged(int tabId, int actionId) {}
            public void onValueChanged(Object value, int id) {}
        });
        
        mSPopup.addTabItem(mRes.getString(2131165369), 2130838701);
        // Six buttons under factory id 8888003. The first four pass 8888003 as an extra group
        // argument; the last two use the constructor without one. selectedIndex is set to 0 before
        // those last two are added.
        GroupButtonFactory paragraphGroupFactory = new GroupButtonFactory(mWriteActivity, 6, 8888003);
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838300, 8888061, 8888003, mRes.getString(2131165404)));
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838298, 8888062, 8888003, mRes.getString(2131165405)));
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838302, 8888063, 8888003, mRes.getString(2131165406)));
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838299, 8888064, 8888003, mRes.getString(2131165407)));
        paragraphGroupFactory.selectedIndex = 0;
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838325, 8888065, mRes.getString(2131166981)));
        paragraphGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838323, 8888066, mRes.getString(2131166982)));
        mSPopup.addActionTab(mRes.getString(2131165369), paragraphGroupFactory);
        
        mSPopup.addTabItem(mRes.getString(2131165869), 2130838793);
        // Two buttons, both carrying the factory id 8888006. This factory uses the constructor
        // with an extra false argument, unlike the five-button factories below.
        GroupButtonFactory twoChoiceGroupFactory = new GroupButtonFactory(mWriteActivity, 2, false, 8888006);
        twoChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838312, 8888094, 8888006, mRes.getString(2131165617)));
        twoChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838337, 8888093, 8888006, mRes.getString(2131165618)));
        twoChoiceGroupFactory.selectedIndex = 0;
        mSPopup.addActionTab(mRes.getString(2131165869), twoChoiceGroupFactory);
        
        mSPopup.addTabItem(mRes.getString(2131166955), 2130838794);
        // Five buttons, each passing the factory id 8888007. Their action ids are not in order:
        // 8888268 is second, between 8888095 and 8888096.
        GroupButtonFactory choiceGroupFactory = new GroupButtonFactory(mWriteActivity, 5, 8888007);
        choiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838761, 8888095, 8888007, mRes.getString(2131166971)));
        choiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838762, 8888268, 8888007, mRes.getString(2131167003)));
        choiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838763, 8888096, 8888007, mRes.getString(2131166972)));
        choiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838764, 8888097, 8888007, mRes.getString(2131166973)));
        choiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838765, 8888098, 8888007, mRes.getString(2131166974)));
        mSPopup.addActionTab(mRes.getString(2131166955), choiceGroupFactory);
        
        mSPopup.addTabItem(mRes.getString(2131166957), 2130838792);
        GroupButtonFactory secondChoiceGroupFactory = new GroupButtonFactory(mWriteActivity, 5, 8888005);
        secondChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838758, 8888100, 8888005, mRes.getString(2131166975)));
        secondChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838760, 8888101, 8888005, mRes.getString(2131166976)));
        secondChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838759, 8888102, 8888005, mRes.getString(2131166977)));
        secondChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838756, 8888103, 8888005, mRes.getString(2131166978)));
        secondChoiceGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 2130838757, 8888104, 8888005, mRes.getString(2131166979)));
        mSPopup.addActionTab(mRes.getString(2131166957), secondChoiceGroupFactory);
        
        mSPopup.addTabItem(mRes.getString(2131166970), 2130838704);
        // The ids returned for bullets and numbering are what addListener compares against to open
        // their grid depth contents.
        mBulletItemId = mSPopup.addActionTab(mRes.getString(2131166970),
            new TextItem2(mWriteActivity, mRes.getString(2131166970), true, 8888077, mRes.getString(2131166970)));
        
        mSPopup.addTabItem(mRes.getString(2131166954), 2130838725);
        mNumberingItemId = mSPopup.addActionTab(mRes.getString(2131166954),
            new TextItem2(mWriteActivity, mRes.getString(2131166954), true, 8888080, mRes.getString(2131166954)));
        
        // JELLY_BEAN is API 16, so the style tab item and its action tab exist only on API 17 and
        // later. On older levels mStyleItemId keeps 0, while initParagraphContent still builds the
        // style depth content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mSPopup.addTabItem(mRes.getString(2131166956), 2130838797);
            mStyleItemId = mSPopup.addActionTab(mRes.getString(2131166956),
                new TextItem2(mWriteActivity, mRes.getString(2131166956), true, 8888099, mRes.getString(2131166956)));
        }
    }
    
    /**
     * Adds the insert chart tab item and its expand button.
     */
    private void initChartContent() {
        // The tab item id is kept because the listener added below passes it to showDepthContent.
        insertChartSubTabActionId = mSPopup.addTabItem(
            mRes.getString(2131165976), 
            2130838706);
        
        // The TextItem2 carries id 2131492919, the same key under which
        // createInsertChartDepthContent registers the insert chart depth content. The returned
        // action tab id is what the listener below matches.
        mInsertChartItemId = mSPopup.addActionTab(
            mRes.getString(2131165976), 
            new TextItem2(mWriteActivity, 
                mRes.getString(2131165976), 
                true, 
                2131492919, 
                mRes.getString(2131165976),
                (byte) 0));
        
        // A second listener on the same popup, added before the one from addListener; it reacts
        // only to the insert chart item.
        mSPopup.addListener(new PopupListener() {
            
            @Override
            public void onGuideButtonChanged(int tabId, boolean enabled) {}
            
            @Override
            public void onItemSelected(int parentId, int itemId) {
                if(itemId == mInsertChartItemId){
                    mSPopupManager.showDepthContent(mDepthInsertChartId, insertChartSubTabActionId);
                }
            }
            
            @Override
            public void onPopupDocked(int tabId) {}
            
            @Override
            public void onPopupHidden(int tabId) {}
            
            @Override
            public void onPopupShown(int tabId) {}
            
            @Override
            public void onPopupUndocked(int tabId) {}
            
            public void onSubTabActionChanged(int tabId, int actionId) {}
            
            @Override
            public void onTabActionChanged(int tabId, int actionId) {}
            
            @Override
            public void onTabActionContentChanged(int tabId, int actionId) {}
            
            @Override
            public void onValueChanged(Object value, int id) {}
        });
    }
    
    /**
     * Creates the chart related tabs.
     */
    private void initChartPropertiesTab() {
        // The chart style menus are built here from the manager. Their depth content ids come back
        // in mChartStyleViewIdMap, where onChartStyleChanged looks them up.
        mChartStyleViewIdMap = ChartStyleMenus.createStyleMenus(mWriteActivity, mSPopupManager);
        
        // The chart, shape and table tabs share label 2131165424 and icon 2130838663 and differ
        // only in the third id: 8888228 here, 8888235 for shapes and 8888194 for tables.
        mSPopup.addTabWithIds(
            mRes.getString(2131165424), 
            2130838663, 
            8888228);
        
        mSPopup.addTabItem(mRes.getString(2131165978), 
            2130838706);
        // Item id 2131492924 is also the key that createChangeChartTypeDepthContent registers, and
        // the item that onChartTypeChanged sets an icon on.
        mChangeChartTypeItemId = mSPopup.addActionTab(mRes.getString(2131165978), 
            new TextItem2(mWriteActivity, mRes.getString(2131165978), true, 
                2131492924, mRes.getString(2131165978), (byte) 0));
        
        mSPopup.addTabItem(mRes.getString(2131165979), 
            2130838707);
        // The returned id is matched in addListener, which then hands the active shape to
        // onChartStyleChanged.
        mChangeChartStyleItemId = mSPopup.addActionTab(mRes.getString(2131165979), 
            new TextItem2(mWriteActivity, mRes.getString(2131165979), true, 
                2131492925, mRes.getString(2131165979), (byte) 0));
    }
    
    /**
     * Initialize the font content.<br>
     * The contents will be appeared when selecting the font tabs.
     */
    private void initFontContent() {
        // Skipped entirely without a manager, which leaves all font depth ids at 0.
        if (mSPopupManager != null) {
            if (mFontList == null) {
                mFontList = WriteEditorUtil.getAndroidFontList(mWriteActivity);
            }
            DepthContent content = mSPopupManager.createDepthContent();
            content.addRow2();
            // The font list uses action id 8888059, the same id as the FontNameItem in the font
            // tab, and is registered under that id below.
            content.addItemToRow(null,
                new FontListItem(mWriteActivity, mFontList,
                    8888059));
            // The content hides itself when item 2131492904 is selected inside it. Every depth
            // content in this class repeats this pattern, each passing its own second argument to
            // hideDepthContent.
            content.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(content.getId(), 1);
                    }
                }
            });
            
            mDepthFontTypeId = content.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888059, mDepthFontTypeId);
            
            DepthContent fontSizeContent = mSPopupManager.createDepthContent();
            fontSizeContent.addRow2();
            
            // Font size reuses the gallery id 8888042. Unlike the font type content, it is not
            // registered with appendDepthViewIdMap.
            fontSizeContent.addItemToRow(null, 
                new LineWidthItem(mWriteActivity, false, 4,
                    8888042));
            fontSizeContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if (itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(fontSizeContent.getId(), 2);
                    }
                }
            });
            
            this.mDepthFontSizeId = fontSizeContent.getId();
            
            DepthContent depthFontColorContent = mSPopupManager.createDepthContent();
            depthFontColorContent.addRow2();
            depthFontColorContent.addItemToRow("Font Color Chooser Item",
                new TabbedColorChooserItem(mWriteActivity,
                    8888049));
            depthFontColorContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthFontColorContent.getId(), 3);
                    }
                }
            });
            
            mDepthFontColorId = depthFontColorContent.getId();
            
            DepthContent depthUnderlineTypeContent = mSPopupManager.createDepthContent();
            // The underline list is added with addItem directly rather than with addRow2 and
            // addItemToRow. It pairs UNDERLINE_IMAGE_ID with UNDERLINE_ACTION_ID by index under id
            // 8888109.
            depthUnderlineTypeContent.addItem(new ItemList(mWriteActivity, 
                    UNDERLINE_IMAGE_ID, 
                    8888109, 
                    UNDERLINE_ACTION_ID));
            depthUnderlineTypeContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if (itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthUnderlineTypeContent.getId(), 5);
                    }
                }
            });
            
            mDepthUnderlineTypeId = depthUnderlineTypeContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888109, mDepthUnderlineTypeId);
            
            DepthContent depthUnderlineColorContent = mSPopupManager.createDepthContent();
            depthUnderlineColorContent.addRow2();
            depthUnderlineColorContent.addItemToRow("Underline Color Chooser Item", 
                new TabbedColorChooserItem(mWriteActivity, 
                    8888110));
            depthUnderlineColorContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if (itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthUnderlineColorContent.getId(), 6);
                    }
                }
            });
            
            mDepthUnderlineColorId = depthUnderlineColorContent.getId();
            // The font color content is registered here, after the underline contents, under
            // 8888049, the id it shares with the font tab's PaletteRowItem; mDepthFontColorId was
            // already set above.
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888049, mDepthFontColorId);
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888110, mDepthUnderlineColorId);
        }
    }
    
    /**
     * Creates the font related tabs.
     */
    private void initFontPropertiesTab() {
        mSPopup.addTabWithIds(mRes.getString(2131165867), 
            2130838653, 
            8888041);
        
        mSPopup.addTabItem(mRes.getString(2131165361), 
            2130838712);
        
        // The default locale string, such as en_US, is passed as all three locale arguments of the
        // write interface.
        final String local = java.util.Locale.getDefault().toString();
        mWriteActivity.getWriteInterface().setLocale(local, local, local);
        // The AndroidFontManager is set before getAvailableFontFamilyNames is called, and the
        // names read afterwards fill the FontNameItem.
        FontManager.setFontManager(new AndroidFontManager());
        
        final String[] fontNames = FontManager.getAvailableFontFamilyNames();
        
        mFontTypeItemId = mSPopup.addActionTab(mRes.getString(2131165361), 
            new FontNameItem(mWriteActivity, 
                fontNames, true, 8888059, 
                mRes.getString(2131165361)));
        
        mSPopup.addTabItem(mRes.getString(2131165868), 
            2130838711);
        // A three-part stepper: an image button with flag false, the NumberGalleryItem 8888042
        // built from NumberGalleryItem.numberLabels, and an image button with flag true. Its
        // action tab id is discarded, so addListener matches 8888042 directly.
        StepperItem fontSizeStepper = new StepperItem(mWriteActivity, 1);
        fontSizeStepper.addItem(new ImageButtonItem(mWriteActivity,
            8888044, false));
        fontSizeStepper.addItem(new NumberGalleryItem(mWriteActivity, 
            NumberGalleryItem.numberLabels, 8888042));
        fontSizeStepper.addItem(new ImageButtonItem(mWriteActivity,
            8888043, true));
        
        mSPopup.addActionTab(mRes.getString(2131165868), fontSizeStepper);
        
        mSPopup.addTabItem(mRes.getString(2131165303), 
            2130838729);
        // 8888049 is shared with the TabbedColorChooserItem of the font color depth content, which
        // opens when this item is selected.
        mFontColorItemId = mSPopup.addActionTab(mRes.getString(2131165303), 
            new PaletteRowItem(mWriteActivity, 8888049, mRes.getString(2131165303)));
        
        
        mSPopup.addTabItem(mRes.getString(2131165410), 
            2130838710);
        // Twelve buttons. The first eight use the constructor without a group id; the last four
        // form two pairs carrying group ids 8888000 and 8888001.
        final GroupButtonFactory fontStyleGroupFactory = new GroupButtonFactory(mWriteActivity, 6,
            8888011);
            
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838317, 
            8888045, 
            mRes.getString(2131165362)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838322, 
            8888046, 
            mRes.getString(2131165363)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838331,
            8888111,
            mRes.getString(2131165364)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838328,
            8888052, 
            mRes.getString(2131165388)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity, 
            2130838326, 
            8888055, 
            mRes.getString(2131167000)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838324, 
            8888054, 
            mRes.getString(2131166999)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838319,
            8888056,
            mRes.getString(2131167001)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838320,
            8888057,
            mRes.getString(2131167002)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838330,
            8888047,
            8888000,
            mRes.getString(2131165365)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838329,
            8888048,
            8888000,
            mRes.getString(2131165366)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838316, 
            8888050, 
            8888001, 
            mRes.getString(2131165386)));
        
        fontStyleGroupFactory.addItem(new GroupButtonItem(mWriteActivity,
            2130838327,
            8888051, 
            8888001, 
            mRes.getString(2131165387)));
        mSPopup.addActionTab(mRes.getString(2131165410), fontStyleGroupFactory);

        
        mSPopup.addTabItem(mRes.getString(2131166958), 
            2130838713);
        // Labelled with string 2131165364, the same label as the third font style button, and
        // shown under id 8888109 like the underline ItemList of initFontContent.
        SelectableItem depthUnderlineTypeContent = new SelectableItem(mWriteActivity,
            UNDERLINE_IMAGE_ID,
            8888109,
            mRes.getString(2131165364));
        
        mUnderlineTypeItemId = mSPopup.addActionTab(mRes.getString(2131166958), depthUnderlineTypeContent);
        mSPopup.addTabItem(mRes.getString(2131166959), 
            2130838730);
        
        mUnderlineColorItemId = mSPopup.addActionTab(mRes.getString(2131166959), 
            new PaletteRowItem(mWriteActivity, 8888110, mRes.getString(2131166959)));
    }

    private void initInsertObjectContent() {
        //Do nothing.
    }
    
    /**
     * Creates the insert object tab and places the chart items between its parts.
     */
    private void initInsertObjectTab() {
        // InsertObjectTab builds its tab in two halves so that the insert chart tab item from
        // initChartContent sits between them. Its own depth contents come next, then the insert
        // chart depth content, and its listener is added last.
        mInsertObjectTab = new InsertObjectTab(mWriteActivity, mSPopupManager, mSPopup);
        mInsertObjectTab.initTabWithoutChart1(mSPopup);
        initChartContent();
        mInsertObjectTab.initTabWithoutChart2(mSPopup);
        mInsertObjectTab.initDepthContentWithoutChart(mSPopup);
        
        createInsertChartDepthContent();
        mInsertObjectTab.addListener();
    }
    
    /**
     * Builds the bullet, numbering and style depth contents. Bullet and numbering are registered
     * with appendDepthViewIdMap under their grid ids 8888091 and 8888092.
     */
    private void initParagraphContent() {
        if (mSPopupManager != null) {
            DepthContent depthPdbManager = mSPopupManager.createDepthContent();
            depthPdbManager.addItem(new AbstractItemGridView(mWriteActivity, WriteEditorGridUtils.getBulletType(), 4, true, 8888091));
            mDepthBulletId = depthPdbManager.getId();
            depthPdbManager.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if (itemId == 2131492904)
                      mSPopupManager.hideDepthContent(depthPdbManager.getId(), 5);
                }
            });

            WriteEditorSPopupHandler.appendDepthViewIdMap(8888091, mDepthBulletId);

            DepthContent numberingDepthContent = mSPopupManager.createDepthContent();
            numberingDepthContent.addItem(new AbstractItemGridView(mWriteActivity, WriteEditorGridUtils.getNumberingType(), 4, true, 8888092));
            numberingDepthContent.addListener(new ItemSelectionListener() {
                 public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(numberingDepthContent.getId(), 5);
                 }
             });

            mDepthNumberingId = numberingDepthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888092, mDepthNumberingId);

            DepthContent styleDepthContent = mSPopupManager.createDepthContent();
            // WriteEditorStyleView uses 8888099, the same id as the style TextItem2 added in the
            // paragraph tab.
            styleDepthContent.addItem(new WriteEditorStyleView(mWriteActivity, 8888099));
            styleDepthContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                  if (itemId == 2131492904)
                    mSPopupManager.hideDepthContent(styleDepthContent.getId(), 7);
                }
            });
            mDepthStyleId = styleDepthContent.getId();
        }
    }
    
    /**
     * Builds seven shape depth contents: fill color, line color, line width, line dash, line end,
     * shape style and image style. Each is registered with appendDepthViewIdMap under its
     * control's id.
     */
    private void initShapeContent() {
        if (mSPopupManager != null) {
            DepthContent depthShapeFillColorContent = mSPopupManager.createDepthContent();
            depthShapeFillColorContent.addRow2();
            depthShapeFillColorContent.addItemToRow("Shape Color Chooser Item",
                new TabbedColorChooserItem(mWriteActivity,
                    8888149, true));
            depthShapeFillColorContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthShapeFillColorContent.getId(), 1);
                    }
                }
            });
            
            mDepthShapeFillColorId = depthShapeFillColorContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888149, mDepthShapeFillColorId);
            
            DepthContent depthShapeLineColorContent = mSPopupManager.createDepthContent();
            depthShapeLineColorContent.addRow2();
            depthShapeLineColorContent.addItemToRow("Shape Line Color Chooser Item",
                new TabbedColorChooserItem(mWriteActivity, 
                    8888150, true));
            depthShapeLineColorContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthShapeLineColorContent.getId(), 3);
                    }
                }
            });
            mDepthShapeLineColorId = depthShapeLineColorContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888150, mDepthShapeLineColorId);
            
            DepthContent depthShapeLineWidthContent = mSPopupManager.createDepthContent();
            depthShapeLineWidthContent.addRow2();
            depthShapeLineWidthContent.addItemToRow(null, 
                    new LineWidthItem(mWriteActivity, true, 4,
                        8888154));
            depthShapeLineWidthContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(depthShapeLineWidthContent.getId(), 2);
                    }
                }
            });
            mDepthShapeLineWidthId = depthShapeLineWidthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888154, mDepthShapeLineWidthId);
            
            DepthContent depthShapeLineDashContent = mSPopupManager.createDepthContent();
            depthShapeLineDashContent.addRow2();
            // Dash icons and LINE_DASH_ACTION_ID are paired by index. ThemeResources.iconIds must have
            // as many entries as the 8 action ids.
            depthShapeLineDashContent.addItemToRow(null,
                new ItemList(mWriteActivity, ThemeResources.iconIds, 
                    8888151, LINE_DASH_ACTION_ID));
            depthShapeLineDashContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(depthShapeLineDashContent.getId(), 3);
               }
            });
            
            mDepthShapeLineDashId = depthShapeLineDashContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888151, mDepthShapeLineDashId);
            
            DepthContent depthShapeLineEndContent = mSPopupManager.createDepthContent();
            depthShapeLineEndContent.addRow2();
            // Line end icons come from ThemeResources.extendedIconIds and pair by index with the
            // eleven LINE_END_ACTION_ID entries.
            depthShapeLineEndContent.addItemToRow(null,
                new ItemList(mWriteActivity, ThemeResources.extendedIconIds, 
                    8888152, LINE_END_ACTION_ID));
            depthShapeLineEndContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                       mSPopupManager.hideDepthContent(depthShapeLineEndContent.getId(), 4);
               }
            });
            
            mDepthShapeLineEndId = depthShapeLineEndContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888152, mDepthShapeLineEndId);
            
            
            DepthContent depthChangeShapeStyleContent = mSPopupManager.createDepthContent();
            depthChangeShapeStyleContent.addRow2();
            // A grid of GridStyles.getShapeStyles under 8888157, the same id as the change shape
            // style TextItem2. The image style grid below uses 8888158 and
            // GridStyles.getImageStyles the same way.
            depthChangeShapeStyleContent.addItemToRow("Shape style contents", 
                new AbstractItemGridView(mWriteActivity, 
                GridStyles.getShapeStyles(), 3, 8888157));
            depthChangeShapeStyleContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(depthChangeShapeStyleContent.getId(), 3);
               }
            });
            
            mDepthChangeShapeStyleId = depthChangeShapeStyleContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888157, mDepthChangeShapeStyleId);
            
            DepthContent depthChangeImageStyleContent = mSPopupManager.createDepthContent();
            depthChangeImageStyleContent.addRow2();
            depthChangeImageStyleContent.addItemToRow("Image style contents",
                new AbstractItemGridView(mWriteActivity, 
                GridStyles.getImageStyles(), 3, 8888158));
            depthChangeImageStyleContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                       mSPopupManager.hideDepthContent(depthChangeImageStyleContent.getId(), 3);
               }
            });
            
            mDepthChangeImageStyleId = depthChangeImageStyleContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888158, mDepthChangeImageStyleId);
        }
    }
    
    /**
     * Creates the shape related tabs.
     */
    private void initShapePropertiesTab() {
        // Shape tab: fill and line color palettes, a line width stepper, dash and line end
        // selectors, then the shape style and image style sub tab actions.
        mSPopup.addTabWithIds(mRes.getString(2131165424), 
            2130838663, 
            8888235);
        
        mSPopup.addTabItem(mRes.getString(2131165417), 
            2130838729);
        
        // 8888149 and 8888150 are shared with the fill and line color choosers built in
        // initShapeContent.
        mShapeFillColorItemId = mSPopup.addActionTab(mRes.getString(2131165417), 
            new PaletteRowItem(mWriteActivity, 
                8888149, mRes.getString(2131165417), (byte) 0));
        
        
        mSPopup.addTabItem(mRes.getString(2131165418), 
            2130838730);
        mShapeLineColorItemId = mSPopup.addActionTab(mRes.getString(2131165418), 
            new PaletteRowItem(mWriteActivity,
                8888150, mRes.getString(2131165418), (byte) 0));
        
        mSPopup.addTabItem(mRes.getString(2131165419),
            2130838733);
        // Uses NumberGalleryItem.fractionLabels with gallery id 8888154 between image buttons
        // 8888155 and 8888156. Its action tab id is not kept, so addListener matches 8888154
        // directly.
        StepperItem borderSizeStepper = new StepperItem(mWriteActivity, 1, (byte) 0);
        borderSizeStepper.addItem(new ImageButtonItem(mWriteActivity,
            8888155, false));
        borderSizeStepper.addItem(new NumberGalleryItem(mWriteActivity, 
            NumberGalleryItem.fractionLabels, 8888154));
        borderSizeStepper.addItem(new ImageButtonItem(mWriteActivity,
            8888156, true));
        mSPopup.addActionTab(mRes.getString(2131165419), borderSizeStepper);
        
        mSPopup.addTabItem(mRes.getString(2131165420), 
            2130838731);
        mLineDashItemId = mSPopup.addActionTab(mRes.getString(2131165420), 
            new SelectableItem(mWriteActivity, 
                ThemeResources.iconIds, 
                8888151, 
                mRes.getString(2131165420)));
        
        mSPopup.addTabItem(mRes.getString(2131165421), 
            2130838732);
        mLineEndItemId = mSPopup.addActionTab(mRes.getString(2131165421), 
            new SelectableItem(mWriteActivity, 
                ThemeResources.extendedIconIds, 
                8888152, 
                mRes.getString(2131165421)));

        // Each style gets an ImageButtonItem2 with its own SubTabActionContent added via
        // addActionTab, followed by a TextItem2 action tab. For the shape style the first return
        // value is dropped; for the image style it is stored in changeImageStyleSubTabActionId.
        shapeStyleSubTabAction = new ImageButtonItem2(mWriteActivity,
            mRes.getString(2131165423), 2130838736);
        shapeStyleSubTabActionContent = new SubTabActionContent(mWriteActivity);
        
        mSPopup.addActionTab(shapeStyleSubTabAction, shapeStyleSubTabActionContent);
        mChangeShapeStyleItemId = mSPopup.addActionTab(mRes.getString(2131165423),
            new TextItem2(mWriteActivity,
                mRes.getString(2131165423), 
                true, 
                8888157,
                mRes.getString(2131165423),
                (byte) 0));
        
        imageStyleSubTabAction = new ImageButtonItem2(
                mWriteActivity,
                mRes.getString(2131165422), 2130838736);
        
            imageStyleSubTabActionContent = new SubTabActionContent(mWriteActivity);
            
            changeImageStyleSubTabActionId = mSPopup.addActionTab(imageStyleSubTabAction, imageStyleSubTabActionContent);
            mChangeImageStyleItemId = mSPopup.addActionTab(mRes.getString(2131165422),  
                    new TextItem2(mWriteActivity, 
                        mRes.getString(2131165422), 
                        true, 
                        8888158,
                        mRes.getString(2131165422),
                        (byte) 0));
    }
    
    /**
     * Builds five table depth contents: the style grid, cell shading color, border color, border
     * size and border style.
     */
    private void initTableContent() {
        if (mSPopupManager != null) {
            DepthContent tableStyleDepthContent = mSPopupManager.createDepthContent();
            tableStyleDepthContent.addRow2();
            // View 2131493715 must exist and be a WriteEditorView, because its write interface is
            // passed to the grid; the cast fails otherwise.
            final View contentView = mWriteActivity.findViewById(2131493715);
            // The grid is created with null and id 8888193; resetTableStyleGridView later looks it
            // up by that id.
            TableStyleGridView tableStyleGridView = new TableStyleGridView(mWriteActivity, 
                    ((WriteEditorView)contentView).getWriteInterface(), 
                    null, 3, 8888193);
            
            tableStyleDepthContent.addItemToRow(null, tableStyleGridView);
            tableStyleDepthContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(tableStyleDepthContent.getId(), 3);
               }
            });
            
            mDepthTableStyleListViewId = tableStyleDepthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888193, mDepthTableStyleListViewId);
            
            DepthContent shadingColorDepthContent = mSPopupManager.createDepthContent();
            shadingColorDepthContent.addRow2();
            // The shading and border color choosers are both titled with string 2131165573.
            shadingColorDepthContent.addItemToRow(mRes.getString(2131165573), 
                new TabbedColorChooserItem(mWriteActivity, 8888162, true, false));
            shadingColorDepthContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(shadingColorDepthContent.getId(), 3);
               }
            });
            
            mDepthCellShadingColorViewId = shadingColorDepthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888162, mDepthCellShadingColorViewId);
            
            DepthContent borderColorDepthContent = mSPopupManager.createDepthContent();
            borderColorDepthContent.addRow2();
            borderColorDepthContent.addItemToRow(mRes.getString(2131165573), 
                new TabbedColorChooserItem(mWriteActivity, 8888164));
            borderColorDepthContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                     mSPopupManager.hideDepthContent(borderColorDepthContent.getId(), 6);
               }
            });
            
            mDepthCellBorderColorViewId = borderColorDepthContent.getId();
            
            DepthContent borderSizeDepthContent = mSPopupManager.createDepthContent();
            borderSizeDepthContent.addRow2();
            borderSizeDepthContent.addItemToRow(null, 
                new LineWidthItem(mWriteActivity, true, 4,
                    8888165));
            borderSizeDepthContent.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if (itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(borderSizeDepthContent.getId(), 2);
                    }
                }
            });
            mDepthCellBorderSizeListViewId = borderSizeDepthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888165, mDepthCellBorderSizeListViewId);
            
            DepthContent borderStyleListDepthContent = mSPopupManager.createDepthContent();
            borderStyleListDepthContent.addRow2();
            borderStyleListDepthContent.addItemToRow(null, 
                new ItemList(mWriteActivity, CELL_BORDER_IMAGE_IDS, 
                    8888163, CELL_BORDER_STYLE_ACTION_IDS));
            borderStyleListDepthContent.addListener(new ItemSelectionListener() {
               public void onItemSelected(int parentId, int itemId) {
                   if (itemId == 2131492904)
                       mSPopupManager.hideDepthContent(borderStyleListDepthContent.getId(), 3);
               }
            });
            
            mDepthCellBorderStyleListViewId = borderStyleListDepthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888163, mDepthCellBorderStyleListViewId);
        }
    }
    
    /**
     * Without a manager no table tab is added at all, unlike the font, paragraph, shape and chart
     * tabs.
     */
    private void initTablePropertiesTab() {
        if (mSPopupManager != null) {
            mSPopup.addTabWithIds(mRes.getString(2131165424), 
                2130838663, 
                8888194);
            
            mSPopup.addTabItem(mRes.getString(2131165436), 
                2130838739);
            // Six buttons under factory id 8888195, added with action ids in the order 8888196,
            // 8888198, 8888200, 8888197, 8888199, 8888201.
            final GroupButtonFactory groupFactory = new GroupButtonFactory(mWriteActivity, 6, 8888195);
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838385,
                8888196,
                mRes.getString(2131165939)));
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838381,
                8888198,
                mRes.getString(2131165940)));
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838386,
                8888200,
                mRes.getString(2131165941)));
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838382,
                8888197,
                mRes.getString(2131165942)));
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838384,
                8888199,
                mRes.getString(2131165943)));
            
            groupFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838383,
                8888201,
                mRes.getString(2131165944)));
            
            mSPopup.addActionTab(mRes.getString(2131165436), groupFactory);
            
            mSPopup.addTabItem(mRes.getString(2131165435),
                2130838737);
            TextItem2 changeTableStyleOption = new TextItem2(mWriteActivity, 
                mRes.getString(2131165435), 
                true, 
                8888192, 
                mRes.getString(2131165435),
                (byte) 0);
            // addListener compares this id, resets the style grid and then opens the table style
            // depth content.
            mDepthTableStyleListOwnerViewId = mSPopup.addActionTab(mRes.getString(2131165435), changeTableStyleOption);
            
            
            mSPopup.addTabItem(mRes.getString(2131165417),
                2130838729);
            PaletteRowItem cellBackgroundColorChangTextEditItem = new PaletteRowItem(mWriteActivity,
                8888162, mRes.getString(2131167005), (byte) 0);
            // The shading action tab attaches to the tab item added last; the label it passes
            // differs from that item's, and it is not used to look one up.
            mDepthCellShadingColorOwnerId = mSPopup.addActionTab(mRes.getString(2131167005),
                    cellBackgroundColorChangTextEditItem);
            
            mSPopup.addTabItem(mRes.getString(2131165418), 
                2130838730);
            // The border color palette, id 8888164, is labelled with string 2131167004, while its
            // tab item and action tab use 2131165418.
            PaletteRowItem cellBorderColorTypeTextEditItem = new PaletteRowItem(mWriteActivity, 
                8888164, mRes.getString(2131167004), (byte) 0);
            // This id and mDepthCellShadingColorOwnerId are matched in addListener to open the
            // border color and shading depth contents.
            mDepthCellBorderColorOwnerId = mSPopup.addActionTab(mRes.getString(2131165418), 
                    cellBorderColorTypeTextEditItem);
            
            mSPopup.addTabItem(mRes.getString(2131165419),
                2130838733);
            StepperItem cellBorderWidthStepper = new StepperItem(mWriteActivity, 1, (byte) 0);
            cellBorderWidthStepper.addItem(new ImageButtonItem(mWriteActivity,
                8888166, false));
            cellBorderWidthStepper.addItem(new NumberGalleryItem(mWriteActivity, 
                NumberGalleryItem.fractionLabels, 8888165));
            cellBorderWidthStepper.addItem(new ImageButtonItem(mWriteActivity,
                8888167, true));
            // The label passed here matches the border width tab item label added above, the
            // tab item this stepper attaches to as the one added last.
            mSPopup.addActionTab(mRes.getString(2131165419), cellBorderWidthStepper);
            
            // This tab item has its own label. Action tabs attach to the tab item added last;
            // the label they pass is not used to look one up.
            mSPopup.addTabItem(mRes.getString(2131165913), 
                2130838408);
            SelectableItem cellBorderTypeImageEditItem = new SelectableItem(mWriteActivity, 
                CELL_BORDER_IMAGE_IDS, 
                8888163, 
                mRes.getString(2131165913));
            // Matched in addListener to open the border style ItemList; it shares 8888163 and
            // CELL_BORDER_IMAGE_IDS with that list.
            mDepthCellBorderStyleOwnerId = mSPopup.addActionTab(mRes.getString(2131165913), cellBorderTypeImageEditItem);
            
            // Eight buttons with action ids 8888184 to 8888191, each passing -1 as the group
            // argument. The factory takes the false flag like the two-choice paragraph factory,
            // and it is added right after the border type action tab with no new addTabItem call.
            GroupButtonFactory applyFactory = new GroupButtonFactory(mWriteActivity,
                6, false, 2130838409);
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838412, 
                8888184, -1, 
                mRes.getString(2131166983)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838406,
                8888189, -1, 
                mRes.getString(2131166984)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838410,
                8888190, -1, 
                mRes.getString(2131166985)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838413,
                8888191, -1, 
                mRes.getString(2131166986)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838411,
                8888185, -1, 
                mRes.getString(2131166987)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838414,
                8888186, -1,
                mRes.getString(2131166988)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838407,
                8888187, -1, 
                mRes.getString(2131166989)));
            
            applyFactory.addItem(new GroupButtonItem(mWriteActivity,
                2130838429,
                8888188, -1, 
                mRes.getString(2131166990)));
            
            mSPopup.addActionTab(mRes.getString(2131165445), applyFactory);
            
            
            // Initial values are set only once every item exists: the border width gallery starts
            // at data 1, the border color palette at black and the shading palette at transparent.
            // The border style starts at 2130838780, the first entry of CELL_BORDER_IMAGE_IDS.
            mSPopup.setItemData(
                8888165, 
                Integer.valueOf(1));
            
            // findItemById must return the PaletteRowItem created above. The cast fails if
            // another item reuses this id.
            PaletteRowItem tableCellBorderColorDepth1TextItem = (PaletteRowItem)mSPopup.findItemById(8888164);
            tableCellBorderColorDepth1TextItem.setSelected(Integer.valueOf(Color.BLACK));
            
            
            PaletteRowItem tableCellBackgroundDepth1TextItem = (PaletteRowItem)mSPopup.findItemById(8888162);
            tableCellBackgroundDepth1TextItem.setSelected(Integer.valueOf(Color.TRANSPARENT));
            
            mSPopup.setItemData(8888163, Integer.valueOf(2130838780));
        }
    }
    
    /**
     * Looks up the table style depth content by its stored id and resets the TableStyleGridView it
     * finds under 8888193. initTableContent must have run first, and the cast needs that item to
     * be the grid.
     */
    final void resetTableStyleGridView() {
        ((TableStyleGridView)mSPopupManager.getDepthContent(mDepthTableStyleListViewId).
            findItemById(8888193)).reset();
    }
    
    /**
     * Creates the depth content which will be appeared when selecting the change chart type button.
     */
    protected void createChangeChartTypeDepthContent() {
        // ChartTypeChooser under 2131492924, filled from ChartStyleMenus.getStyleItems. It is
        // registered under the same id as the change chart type TextItem2, and onChartTypeChanged
        // opens it by mDepthChangeChartTypeId.
        DepthContent content = mSPopupManager.createDepthContent();
        content.addRow2();
        content.addItemToRow("Change chart type", 
            new ChartTypeChooser(mWriteActivity, 
                ChartStyleMenus.getStyleItems(), 3,
                    2131492924));
        
        content.addListener(new ItemSelectionListener() {
           public void onItemSelected(int parentId, int itemId) {
               if (itemId == 2131492904)
                 mSPopupManager.hideDepthContent(content.getId(), 3);
           }
        });
        
        mDepthChangeChartTypeId = content.getId();
        WriteEditorSPopupHandler.appendDepthViewIdMap(2131492924, mDepthChangeChartTypeId);
    }
    
    
    /**
     * Builds the insert chart chooser; it is called from initInsertObjectTab rather than with the
     * other content builders. The chooser's own id is 2131492920, while the registration key
     * 2131492919 is the insert chart TextItem2's id.
     */
    protected void createInsertChartDepthContent() {
        DepthContent content = mSPopupManager.createDepthContent();
        content.addRow2();
        content.addItemToRow("Insert chart contents", 
            new ChartTypeChooser(mWriteActivity, 
                ChartStyleMenus.getStyleItems(), 3,
                    2131492920));
        content.addListener(new ItemSelectionListener() {
           public void onItemSelected(int parentId, int itemId) {
               if (itemId == 2131492904)
                 mSPopupManager.hideDepthContent(content.getId(), 3);
           }
        });
        
        mDepthInsertChartId = content.getId();
        WriteEditorSPopupHandler.appendDepthViewIdMap(2131492919, mDepthInsertChartId);
    }
    
    /**
     * Builds all tabs and depth contents of the popup and registers its listener.
     */
    public void initObjectPropertiesTab() {
        //contents per tab
        initFontPropertiesTab();
        // The tab builders run first, then the depth content builders. initInsertObjectTab already
        // creates its own depth contents, including the insert chart one. addListener goes last,
        // once every id field has been stored.
        initParagraphPropertiesTab();
        initInsertObjectTab();
        initShapePropertiesTab();
        initTablePropertiesTab();
        initChartPropertiesTab();
        //contents per depth
        initFontContent();
        initParagraphContent();
        initShapeContent();
        initTableContent();
        createChangeChartTypeDepthContent();
        addListener();
    }
    
    /**
     * Handles the selection event when selecting the chart display 
     * options(like, data display option, legend option ...).
     */
    protected void onChartStyleChanged(ShapeInfo info) {
        // The chart is found by the shape's id; if no chart exists for it, nothing opens.
        ChartDocument doc = ChartLookup.findChart(info.mId);
        
        if(doc == null){
            return;
        }
        
        byte chartType = /*H86TEMP*/(byte) 0;
        
        // Content opens only for a chart type that has style menus. Its depth content id is read
        // from mChartStyleViewIdMap, the content is shown, and then it gets a listener that hides
        // it when item 2131492904 is selected.
        if(ChartStyleMenus.containsStyle(chartType)){
            int viewId = ((Integer)mChartStyleViewIdMap.get(chartType)).intValue();
            
            DepthContent content = mSPopupManager.getDepthContent(viewId);
            mSPopupManager.showDepthContent(viewId, 2);
            
            content.addListener(new ItemSelectionListener() {
                public void onItemSelected(int parentId, int itemId) {
                    if(itemId == 2131492904) {
                        mSPopupManager.hideDepthContent(content.getId(), 2);
                    }
                }
            });
        }
    }
    
    /**
     * Handles the selection event when selecting the chart type.
     */
    protected void onChartTypeChanged(ShapeInfo info) {
        // The depth content is fetched before the null check, but it opens only when a chart is
        // found for the shape.
        ChartDocument doc = ChartLookup.findChart(info.mId);
        
        DepthContent content = mSPopupManager.getDepthContent(mDepthChangeChartTypeId);
        
        if(doc == null){
            return;
        }
        
        byte chartType = /*H86TEMP*/(byte) 0;
        
        if(ChartStyleMenus.containsStyle(chartType)){
            // When the type has style menus, chooser item 2131492924 receives that type's icon id
            // before the content is shown; otherwise the content opens with whatever data the item
            // already held.
            content.setItemData(2131492924, 
                ChartStyleMenus.getIconId(chartType));
        }
        mSPopupManager.showDepthContent(mDepthChangeChartTypeId, 1);
        
    }
}
