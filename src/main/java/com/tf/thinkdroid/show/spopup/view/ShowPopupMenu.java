/*
 * Builds the show editor's tabbed popup menu once and then keeps its items in step with the
 * current selection. buildPanel creates the main TabPopup with nine tab groups, each made of tabs
 * paired with action contents, plus the depth contents those tabs open. It records the ids the
 * rest of the class needs in the activity's shared contentIds, groupItems and subTabContents
 * arrays. selectTab decides which tab group shows and then opens the panel through contentIds[0].
 * The update and set methods push values into items of mainPanel and, by matching item id, into
 * the depth content found through contentIds, so buildPanel must run before any of them.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.base.FeatureFlags;
import com.tf.common.font.FontManager;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.thinkdroid.calcchart.widget.ChartStyleMenus;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FontFamilyList;
import com.tf.thinkdroid.drawing.util.ColorResolver;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.FontListItem;
import com.tf.thinkdroid.spopup.v2.item.FontNameItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItemBuilder;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LabeledButtonItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PaletteRowItem;
import com.tf.thinkdroid.spopup.v2.item.SelectableItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;
import com.tf.thinkdroid.spopup.v2.item.grid.GridStyles;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.InsertObjectTab;

import java.util.ArrayList;

/**
 * Creates and handles the popup menu of the show editor.
 */
public final class ShowPopupMenu {
	/**
	 * The twelve-entry gallery placed in galleryContent; buildPanel assigns it, so it stays null
	 * until the panel has been built.
	 */
	public GalleryItem galleryItem;
	
	/** Tab Id for marking selected tab. */
	public int selectedTabId;

	/** the activity */
	public ShowEditorActivity activity;
    public boolean popupVisible = false;

	/**
	 * Null until buildPanel finishes; buildPanel uses this null test as its build-once guard,
	 * while selectTab and every update and set method dereference it without checking.
	 */
	public TabPopup mainPanel = null;
	public TabPopup secondaryPanel = null;
    /**
     * Written by updateDepthValue but not assigned anywhere in this class, so a caller must set it
     * before that method runs.
     */
    public TabPopup sidePanel = null;

	/** Active Tab ID. */
	public int activeTab;
    
	/**
	 * Taken from the activity's slide popup manager in the constructor; it creates the panel and
	 * depth contents, finds depth contents by id, and shows, hides and closes popups.
	 */
	public SPopupManager popupHost = null;
    public TabPopup fourthPanel = null;
    public TabPopup fifthPanel = null;
    public TabPopup sixthPanel = null;
    public TabPopup seventhPanel = null;
    
    /** The table panel; the table menu action builds it on first use. */
    public TabPopup tablePopup = null;

    public boolean contentChanged = false;
	public int defaultColor = Color.RED;

	/**
	 * Create ShowPopupMenu.
	 */
	public ShowPopupMenu(ShowEditorActivity activity) {
		// -1 means no tab has been chosen yet; activeTab starts at 2, the value selectTab passes
		// to showPopup unless a locked or docked host has reset it to -1.
		selectedTabId = -1;
		activeTab = 2;
		this.activity = activity;
		// Nearly every instance method calls popupHost without a null check, so the activity must
		// already return a manager here.
		popupHost = activity.getSlideSpopupManager();
	}
	
	/**
	 * Replace the current popup selected tab with the given tabId.
	 * 
	 * @param tabId the tabId
	 */
	public final void selectTab(int tabId) {
		// Stored before any branch, so the id is recorded even when the empty-slide check below
		// returns early.
		selectedTabId = tabId;
		// This tab id shows only the 2131493126 group, hides the other eight groups registered
		// with addTabWithIds in buildPanel, and resets activeTab to 2; any other id leaves group
		// visibility as it is.
		if (tabId == 2131493224) {
			mainPanel.setItemValue(2131493105, View.GONE);
			mainPanel.setItemValue(2131493126, View.VISIBLE);
			mainPanel.setItemValue(2131493142, View.GONE);
			mainPanel.setItemValue(2131493143, View.GONE);
			mainPanel.setItemValue(2131493263, View.GONE);
			mainPanel.setItemValue(2131493264, View.GONE);
			mainPanel.setItemValue(2131492921, View.GONE);
			mainPanel.setItemValue(2131492922, View.GONE);
			mainPanel.setItemValue(2131493191, View.GONE);
			activeTab = 2;
		} else {
			//clear the current state 
			if (activeTab == 2) {
				// When the previous state was 2, open popups are closed and the active state
				// cleared; a locked host or a shown docked popup first turns activeTab into -1, so
				// the later showPopup call receives -1 instead of 2.
				if (popupHost.isLocked() || popupHost.isDockedPopupShown()) {
					activeTab = -1;
				}
				popupHost.closeAll();
				activity.getStateManager().clearActive();
			}
			// With no drawing objects, a toast is shown and the method returns before showPopup,
			// leaving selectedTabId set but no panel opened.
			if (activity.getDrawingModel().size() == 0) {
				String message = activity.getResources().getString(2131166425);
				activity.showToast(message, false);
				return;
			}
		}
		// contentIds[0] holds the main panel's id written by buildPanel, so this call needs
		// buildPanel to have run; the matching-tab branch always passes 2 here.
		popupHost.showPopup(activity.contentIds[0], activeTab);
	}
	
	/**
	 * Gets the fill color of the slide background.
	 * @return the resolved color, or white when the slide has no filled background
	 */
	public static int getSlideFillColor(Slide slide){
	    int defaultColor = Color.WHITE;
	    // A null slide, a missing background or one not marked FILLED all give white; only a
	    // filled background goes through color resolution.
	    if(slide == null) return defaultColor;
	    
	    IShape group = slide.getBackground();
	    if(group != null && group.getFillFormat().getBooleanProperty(FillFormat.FILLED)) {
	        FillFormat fillFormat = group.getFillFormat();
	        // The result combines the fill's color with its OPACITY property, and the background
	        // shape itself is handed to ColorResolver along with them.
	        return ColorResolver.resolveColor(fillFormat.getColor(), fillFormat.getDoubleProperty(FillFormat.OPACITY), group);
	    }
	    return defaultColor;
	}
	
	/**
	 * Truncates the value to two decimal places.
	 */
	public static String formatFloat(float value) {
		
		// Multiplies by 100, truncates toward zero with the int cast and divides back, so 3.14159
		// gives "3.14", -1.239 gives "-1.23" and 3 gives "3.0"; a value whose hundredfold exceeds
		// the int range saturates at Integer.MAX_VALUE before the division.
		if (value != 0) {
			return String.valueOf((int)(value * 100) / 100f);
		} else {
			// Zero, including negative zero since -0.0f compares equal to 0, is printed unchanged,
			// as "0.0" or "-0.0".
			return String.valueOf(value);
		}
	}

    /** hides the popups unless they are locked or docked */
    public final void showPopup() {
        // Acts only when a popup is currently visible and the host is neither locked nor showing a
        // docked popup; it never opens anything, so with nothing visible it has no effect.
        if (popupHost.isCurrentPopupVisible() && !popupHost.isLocked() && !popupHost.isDockedPopupShown()) {
            popupHost.hideAllPopups();
        }
    }
    
    /** assume popup is already created */
    public final void hidePopup(){
        // Unlike showPopup, this hides whatever is visible even when the host is locked or a
        // docked popup is shown.
        if (popupHost.isCurrentPopupVisible()) {
            popupHost.hideAllPopups();
        } 
    }
    
    
    /** assume popup is already created */
    public final void updateDepthValue(Float depth, float currentValue) {
        // Fetches the depth content through contentIds[17]; it and sidePanel must both be
        // non-null, since either branch writes to both.
        DepthContent depthContent = popupHost.getDepthContent(activity.contentIds[17]);
        // Only whether depth is null matters, its value is never read; a null depth hides all
        // three items and resets both texts to "0.01".
        if(depth == null) { //disable the ImageButton and the Text field.
            sidePanel.setItemVisible(2131493160, false);
            sidePanel.setItemVisible(2131493162, false);
            sidePanel.setItemVisible(2131493161, false);
            sidePanel.setItemText(2131493160, "0.01");
            depthContent.setItemText(2131493160, "0.01");
        } else {
            sidePanel.setItemVisible(2131493160, true);
            // Item 2131493162 shows only when currentValue exceeds 0.01 and item 2131493161 only
            // when it is below 59.5: at 0.01 only the second shows, at 59.5 only the first, at 30
            // both.
            sidePanel.setItemVisible(2131493162, currentValue > 0.01);
            sidePanel.setItemVisible(2131493161, currentValue < 59.5);
            // The panel item and the depth content item share id 2131493160 and get the same
            // String.valueOf text, for example "2.5" for 2.5f.
            sidePanel.setItemText(2131493160, String.valueOf(currentValue));
            depthContent.setItemText(2131493160,String.valueOf(currentValue));
        }
    }

    /**
     * Builds the main panel and every depth content it opens on the first call; fontNameArray2
     * feeds the font name action item directly and, together with the document's fonts, the font
     * family list.
     */
    public final void buildPanel(String[] fontNameArray2) {
        // Once mainPanel is set, later calls return without rebuilding, so later changes to the
        // document's font collection or to the caller's font names are not picked up.
        if(mainPanel == null) {   
            Resources res = activity.getResources();
            TabPopup panel = popupHost.createPopup(false);

			//set the tab icons
            panel.addTabWithIds(res.getString(2131165867), 2130838653, 2131493105);
            panel.addTabItem(res.getString(2131165361), 2130838712);
            
            //font
            FontCollection fontCollection = activity.getCore().getDocument().getDocument().fontCollection;
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0; i < fontCollection.getChildCount(); i++) {
                arrayList.add(fontCollection.getFontName(i));
            }
            
            // The default show font is appended only when missing: a collection of A and B with
            // default C becomes A, B, C, while a default of A leaves A, B.
            String systemFont = FontManager.getDefaultFontNameForShow();
            if(!arrayList.contains(systemFont))
                arrayList.add(systemFont);
            String[] fontNameArray = arrayList.toArray(new String[arrayList.size()]);

            FontFamilyList fontFamilyList = new FontFamilyList();
            // fontFamilyList receives both the caller's names and the document's names; the
            // FontListItem in fontContent displays it later.
            fontFamilyList.setFontLists(fontNameArray2, fontNameArray);
            
            // The font name action's id goes into the shared contentIds[22]; most other action ids
            // stay in locals and reach MainPanelPopupListener at the end.
            activity.contentIds[22] = panel.addActionTab(null, 
                 new FontNameItem(activity, fontNameArray2, true, 2131493108, res.getString(2131165361)));

            // font size
            panel.addTabItem(res.getString(2131165868), 2130838711);
            
            // The stepper holds the minus button, the number gallery and the plus button in that
            // order; the gallery's id 2131493109 is also the id of the LineWidthItem in
            // fontSizeContent.
            StepperItem fontSiteStepperItem =  new StepperItem(activity, 1);
            
            ImageButtonItem minusFontSize = new ImageButtonItem(activity, 2131493111, false);
            fontSiteStepperItem.addItem(minusFontSize);
            
            NumberGalleryItem fontSizeGallary = new NumberGalleryItem(activity, null, 2131493109);
            fontSiteStepperItem.addItem(fontSizeGallary);
            
            ImageButtonItem plusFontSize = new ImageButtonItem(activity, 2131493110, true);
            fontSiteStepperItem.addItem(plusFontSize);

            panel.addActionTab(null, fontSiteStepperItem);
			
            // font color
            panel.addTabItem(res.getString(2131165303), 2130838729);
            // The palette row uses id 2131493112, the same id as the TabbedColorChooserItem in
            // fontColorContent, which lets updateSize write one value into both.
            int fontColorActionId = panel.addActionTab(null, new PaletteRowItem(activity, 2131493112));
            
            // character styles
            panel.addTabItem(res.getString(2131165410), 2130838710);
            
            // Six buttons: the first two carry no second id, two share 2131493360 and two share
            // 2131493365; setSwitches checks 2131493113 to 2131493116 and updateAlignment toggles
            // 2131493245 and 2131493244.
            GroupButtonGroup charButtonGroup = new GroupButtonGroup(activity, 6, 2131493342);
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838317, 2131493113, res.getString(2131165362)));
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838322, 2131493114, res.getString(2131165363)));
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838330, 2131493115, 2131493360, res.getString(2131165365)));
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838329, 2131493116, 2131493360, res.getString(2131165366)));
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838321, 2131493245, 2131493365, res.getString(2131165502)));
            charButtonGroup.addItem(new GroupButtonItem(activity, 2130838332, 2131493244, 2131493365, res.getString(2131165503)));
            panel.addActionTab(null, charButtonGroup);
            
            //align-hor
            panel.addTabItem(res.getString(2131165905), 2130838701);
            GroupButtonGroup align_hor = new GroupButtonGroup(activity, 4, 2131493343);

            // For right-to-left layouts the first three buttons are added in reverse, ending with
            // 2131493119, while 2131493122 stays last; the ids are the same either way, so
            // setLineStyle checks the same button regardless of direction.
            if(activity.rtl){
	            align_hor.addItem(new GroupButtonItem(activity, 2130838302, 2131493121, 2131493361, res.getString(2131165924)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838298, 2131493120, 2131493361, res.getString(2131165923)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838300, 2131493119, 2131493361, res.getString(2131165922)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838299, 2131493122, 2131493361, res.getString(2131165925)));
            }else{
	            align_hor.addItem(new GroupButtonItem(activity, 2130838300, 2131493119, 2131493361, res.getString(2131165922)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838298, 2131493120, 2131493361, res.getString(2131165923)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838302, 2131493121, 2131493361, res.getString(2131165924)));
	            align_hor.addItem(new GroupButtonItem(activity, 2130838299, 2131493122, 2131493361, res.getString(2131165925)));
            }
            panel.addActionTab(null, align_hor);
            
            //align-ver
            panel.addTabItem(res.getString(2131165906), 2130838743);
            
            // Five buttons: the first three share 2131493367 and are the ones setArrowStyle
            // checks, the last two share 2131493364.
            GroupButtonGroup align_ver = new GroupButtonGroup(activity, 5, 2131493356);
            align_ver.addItem(new GroupButtonItem(activity, 2130838303, 2131493123, 2131493367, res.getString(2131165898)));
            align_ver.addItem(new GroupButtonItem(activity, 2130838301, 2131493124, 2131493367, res.getString(2131165883)));
            align_ver.addItem(new GroupButtonItem(activity, 2130838297, 2131493125, 2131493367, res.getString(2131165899)));
            align_ver.addItem(new GroupButtonItem(activity, 2130838312, 2131493243, 2131493364, res.getString(2131166159)));
            align_ver.addItem(new GroupButtonItem(activity, 2130838337, 2131493242, 2131493364, res.getString(2131166160)));
            panel.addActionTab(null, align_ver);
            
            // bullets
            panel.addTabItem(res.getString(2131166157), 2130838704);
            // Bullets and numbering are text action items with no item id (-1); only their action
            // ids are kept, to be handed to MainPanelPopupListener.
            int bulletActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131166157), true, -1, res.getString(2131166157)));
            
            // numbering
            panel.addTabItem(res.getString(2131166158), 2130838725);
            int numberingActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131166158), true, -1, res.getString(2131166158)));
           
            // Registers the 2131493126 group, the only one selectTab makes visible.
            panel.addTabWithIds(res.getString(2131165370), 2130838656, 2131493126);
            
            panel.addTabItem(res.getString(2131165470), 2130838742);
            // In this group the text items built with autoFit false get real item ids (2131493129
            // here, 2131493137 and 2131493303 below) and their action ids are discarded, while the
            // autoFit true ones use -1 and keep their action ids.
            panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165470), false, 2131493129, res.getString(2131165470)));
            
            panel.addTabItem(res.getString(2131165426), 2130838737);
            int valueInputActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165426), true, -1, res.getString(2131165426)));
            
            panel.addTabItem(res.getString(2131165350), 2130838702);
            int gridStyleActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165350), true, -1, res.getString(2131165350)));
            
            panel.addTabItem(res.getString(2131165976), 2130838706);
            int styleChooserActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165976), true, -1, res.getString(2131165976)));
            
            panel.addTabItem(res.getString(2131165956), 2130838691);
            int galleryActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165956), true, -1, res.getString(2131165956)));
            
            panel.addTabItem(res.getString(2131165360), 2130838715);
            panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165360), false, 2131493137, res.getString(2131165360)));
            
            panel.addTabItem(res.getString(2131166210), 2130838717);
            panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131166210), false, 2131493303, res.getString(2131166210)));
            
            // shape format
            panel.addTabWithIds(res.getString(2131165424), 2130838663, 2131493142);

            panel.addTabItem(res.getString(2131165417), 2130838729);
            // Shape color uses item id 2131493144, the id updateAngle writes data and visibility
            // to, together with shapeColorContent at contentIds[12].
            int shapeColorActionId = panel.addActionTab(null, new PaletteRowItem(activity, 2131493144));

            panel.addTabItem(res.getString(2131165418), 2130838730);
            // Line color uses id 2131493145, which updateSpacing writes, together with
            // lineColorContent at contentIds[14].
            int lineColorActionId = panel.addActionTab(null, new PaletteRowItem(activity, 2131493145));

            // line width
            panel.addTabItem(res.getString(2131165419), 2130838733);
            // Same minus, gallery, plus layout as the font size stepper, but this gallery shows
            // NumberGalleryItem.fractionLabels and shares id 2131493147 with the LineWidthItem in
            // lineWidthContent.
            StepperItem lineWidthStepperItem = new StepperItem(activity, 1);
            ImageButtonItem minusLineWidth = new ImageButtonItem(activity, 2131493281, false);
            lineWidthStepperItem.addItem(minusLineWidth);
            NumberGalleryItem lineWidthGallery = new NumberGalleryItem(activity, NumberGalleryItem.fractionLabels, 2131493147);
            lineWidthStepperItem.addItem(lineWidthGallery);
            ImageButtonItem plusLineWidth = new ImageButtonItem(activity, 2131493280, true);
            lineWidthStepperItem.addItem(plusLineWidth);
            panel.addActionTab(null, lineWidthStepperItem);
            
            //line style
            panel.addTabItem(res.getString(2131165420), 2130838731);
            int lineStyleActionId = panel.addActionTab(null,
                    new SelectableItem(activity, ThemeResources.getIconIds(), 2131493148, res.getString(2131165420)));
            
            //line arrow
            ImageButtonItem2 groupItem = new ImageButtonItem2(activity, res.getString(2131165421), 2130838732);
            SubTabActionContent subTabContent = new SubTabActionContent(activity);
            activity.groupItems[0] = groupItem;
            activity.subTabContents[0] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            int arrowActionId = panel.addActionTab(null,
                    new SelectableItem(activity, ThemeResources.getIconIds(), 2131493149, res.getString(2131165421)));
            
			// The 3D shadow sub-tab, its action item and its depth content exist only when the
			// native image effects library loads; otherwise slot 2 of groupItems and
			// subTabContents and contentIds[15] and [16] are left untouched.
			if(ImageEffects.loadNativeLibrary()) {
				groupItem = new ImageButtonItem2(activity, res.getString(2131165423), 2130838736);
				subTabContent = new SubTabActionContent(activity);
				activity.groupItems[2] = groupItem;
				activity.subTabContents[2] = subTabContent;
				panel.addActionTab(groupItem, subTabContent);
				activity.contentIds[15] = panel.addActionTab(null, 
						new TextItem2(activity, res.getString(2131165423), true, 2131493151, res.getString(2131165423)));
				// A depth content of two rows: a labeled header button, then a three-column style
				// grid whose id matches the action item above, so both address the same value.
				DepthContent shadow3dContent = popupHost.createDepthContent();
				shadow3dContent.addRow2();
				shadow3dContent.addItemToRow(null, new LabeledButtonItem(activity, 2131165423, -1, false));
				shadow3dContent.addRow2();
				shadow3dContent.addItemToRow(null, new AbstractItemGridView(activity, 
						GridStyles.getShapeStyles(), 3, 2131493151));
				shadow3dContent.addListener(new Shadow3dContentHideListener(this));
				activity.contentIds[16] = shadow3dContent.getId();
			}
			
            groupItem = new ImageButtonItem2(activity, res.getString(2131165422), 2130838736);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[1] = groupItem;
            activity.subTabContents[1] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            int shadowActionId = panel.addActionTab(null, 
                    new TextItem2(activity, res.getString(2131165422), true, 2131493150, res.getString(2131165422)));	
			// The 2D shadow content mirrors that layout with id 2131493150; it is not recorded in
			// contentIds but handed to its own hide listener and, with shadowActionId, to
			// MainPanelPopupListener.
			DepthContent shadowContent = popupHost.createDepthContent();
			shadowContent.addRow2();
			shadowContent.addItemToRow(null, new LabeledButtonItem(activity, 2131165422, -1, false));
			shadowContent.addRow2();
            shadowContent.addItemToRow(null, new AbstractItemGridView(activity, 
                    ImageEffects.loadNativeLibrary() ? 
                    		GridStyles.getImageStyles() : GridStyles.getImageStyles(), 3, 2131493150));
            shadowContent.addListener(new ShadowContentHideListener(this, shadowContent));
            
            //picture
            panel.addTabWithIds(res.getString(2131165606), 2130838647, 2131493143);
            
            panel.addTabItem(res.getString(2131166154), 2130838734);
            GroupButtonGroup buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493344);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838306, 2131493165, 2131493362, res.getString(2131165926)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838305, 2131493166, 2131493362, res.getString(2131165927)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838365, 2131493167, 2131493362, res.getString(2131165928)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838366, 2131493168, 2131493362, res.getString(2131165929)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165907), 2130838724);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[3] = groupItem;
            activity.subTabContents[3] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493355);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838360, 2131493183, 2131493366, res.getString(2131165930)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838361, 2131493184, 2131493366, res.getString(2131165931)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838359, 2131493185, 2131493366, res.getString(2131165932)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838362, 2131493186, 2131493366, res.getString(2131165933)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165369), 2130838722);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[6] = groupItem;
            activity.subTabContents[6] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 6, false, 2131493357);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838291, 2131493192, 2131493368, res.getString(2131165934)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838292, 2131493193, 2131493368, res.getString(2131165935)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838293, 2131493194, 2131493368, res.getString(2131165936)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838294, 2131493195, 2131493368, res.getString(2131165922)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838295, 2131493196, 2131493368, res.getString(2131165923)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838296, 2131493197, 2131493368, res.getString(2131165924)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165909), 2130838723);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[7] = groupItem;
            activity.subTabContents[7] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 2, false, 2131493358);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838313, 2131493216, 2131493369, res.getString(2131165937)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838314, 2131493217, 2131493369, res.getString(2131165938)));
            panel.addActionTab(null, buttonGroup);
            
            //table
            panel.addTabWithIds(res.getString(2131165424), 2130838663, 2131493263);
            
            panel.addTabItem(res.getString(2131165436), 2130838739);
            buttonGroup = new GroupButtonGroup(activity, 6, 2131493342);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838385, 2131493272, res.getString(2131165939)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838381, 2131493274, res.getString(2131165940)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838386, 2131493276, res.getString(2131165941)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838382, 2131493273, res.getString(2131165942)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838384, 2131493275, res.getString(2131165943)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838383, 2131493277, res.getString(2131165944)));
            panel.addActionTab(null, buttonGroup);
            
            panel.addTabItem(res.getString(2131165435), 2130838741);
            // The table style action item shares id 2131493265 with the TableStylePopup in
            // tableStyleContent; both the action id and that content go to the listener.
            int tableStyleActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165435), true, 2131493265, res.getString(2131165435)));
            
            panel.addTabWithIds(res.getString(2131165606), 2130838647, 2131493264);
            
            panel.addTabItem(res.getString(2131166154), 2130838734);
            buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493344);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838306, 2131493169, 2131493362, res.getString(2131165926)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838305, 2131493170, 2131493362, res.getString(2131165927)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838365, 2131493171, 2131493362, res.getString(2131165928)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838366, 2131493172, 2131493362, res.getString(2131165929)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165369), 2130838722);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[8] = groupItem;
            activity.subTabContents[8] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 6, false, 2131493357);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838291, 2131493198, 2131493368, res.getString(2131165934)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838292, 2131493199, 2131493368, res.getString(2131165935)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838293, 2131493200, 2131493368, res.getString(2131165936)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838294, 2131493201, 2131493368, res.getString(2131165922)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838295, 2131493202, 2131493368, res.getString(2131165923)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838296, 2131493203, 2131493368, res.getString(2131165924)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165909), 2130838723);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[9] = groupItem;
            activity.subTabContents[9] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 2, false, 2131493358);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838313, 2131493218, 2131493369, res.getString(2131165937)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838314, 2131493219, 2131493369, res.getString(2131165938)));
            panel.addActionTab(null, buttonGroup);
            
            //chart
            panel.addTabWithIds(res.getString(2131165424), 2130838663, 2131492921);
            
            panel.addTabItem(res.getString(2131165978), 2130838706);
            int chartTypeActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165978), true, -1, res.getString(2131165978)));
            
            panel.addTabItem(res.getString(2131165979), 2130838569);
            int chartStyleActionId = panel.addActionTab(null,
                    new TextItem2(activity, res.getString(2131165979), true, 2131492925, res.getString(2131165979)));

            panel.addTabWithIds(res.getString(2131165606), 2130838647, 2131492922);
            
            panel.addTabItem(res.getString(2131166154), 2130838734);
            buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493344);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838306, 2131493173, 2131493362, res.getString(2131165926)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838305, 2131493174, 2131493362, res.getString(2131165927)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838365, 2131493175, 2131493362, res.getString(2131165928)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838366, 2131493176, 2131493362, res.getString(2131165929)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165369), 2130838722);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[10] = groupItem;
            activity.subTabContents[10] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 6, false, 2131493357);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838291, 2131493204, 2131493368, res.getString(2131165934)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838292, 2131493205, 2131493368, res.getString(2131165935)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838293, 2131493206, 2131493368, res.getString(2131165936)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838294, 2131493207, 2131493368, res.getString(2131165922)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838295, 2131493208, 2131493368, res.getString(2131165923)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838296, 2131493209, 2131493368, res.getString(2131165924)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165909), 2130838723);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[11] = groupItem;
            activity.subTabContents[11] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 2, false, 2131493358);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838313, 2131493220, 2131493369, res.getString(2131165937)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838314, 2131493221, 2131493369, res.getString(2131165938)));
            panel.addActionTab(null, buttonGroup);
            
            panel.addTabWithIds(res.getString(2131165606), 2130838647, 2131493191);
            
            panel.addTabItem(res.getString(2131166154), 2130838734);
            buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493344);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838306, 2131493177, 2131493362, res.getString(2131165926)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838305, 2131493178, 2131493362, res.getString(2131165927)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838365, 2131493179, 2131493362, res.getString(2131165928)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838366, 2131493180, 2131493362, res.getString(2131165929)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165907), 2130838724);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[4] = groupItem;
            activity.subTabContents[4] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 4, false, 2131493355);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838360, 2131493187, 2131493366, res.getString(2131165930)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838361, 2131493188, 2131493366, res.getString(2131165931)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838359, 2131493189, 2131493366, res.getString(2131165932)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838362, 2131493190, 2131493366, res.getString(2131165933)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165369), 2130838722);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[12] = groupItem;
            activity.subTabContents[12] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 6, false, 2131493357);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838291, 2131493210, 2131493368, res.getString(2131165934)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838292, 2131493211, 2131493368, res.getString(2131165935)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838293, 2131493212, 2131493368, res.getString(2131165936)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838294, 2131493213, 2131493368, res.getString(2131165922)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838295, 2131493214, 2131493368, res.getString(2131165923)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838296, 2131493215, 2131493368, res.getString(2131165924)));
            panel.addActionTab(null, buttonGroup);
            
            groupItem = new ImageButtonItem2(activity, res.getString(2131165909), 2130838723);
            subTabContent = new SubTabActionContent(activity);
            activity.groupItems[13] = groupItem;
            activity.subTabContents[13] = subTabContent;
            panel.addActionTab(groupItem, subTabContent);
            buttonGroup = new GroupButtonGroup(activity, 2, false, 2131493358);
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838313, 2131493222, 2131493369, res.getString(2131165937)));
            buttonGroup.addItem(new GroupButtonItem(activity, 2130838314, 2131493223, 2131493369, res.getString(2131165938)));
            panel.addActionTab(null, buttonGroup);

            // Only on extra-high-density screens, and only while FeatureFlags reports disabled, is
            // the guide button type set to 1 and the panel expanded; the guide is marked shown on
            // every build.
            if(!FeatureFlags.isEnabled() && DeviceUtils.isXHighDpi(activity)){
				panel.setGuideButtonType((byte) 1);
				panel.setExpanded(true);
			}
			panel.markGuideShown(true);
            
            // Recorded before the depth contents are built; selectTab opens the panel through this
            // slot.
            this.activity.contentIds[0] = panel.getId();
            
            // font name
            DepthContent fontContent = popupHost.createDepthContent();
            fontContent.addRow2();
            fontContent.addItemToRow(null, new FontListItem(activity, fontFamilyList, 2131493108));
            fontContent.addListener(new FontNameContentHideListener(this));
            
            // font size
            DepthContent fontSizeContent = popupHost.createDepthContent();
            fontSizeContent.addRow2();
            fontSizeContent.addItemToRow(null, new LineWidthItem(activity, null, 4, 2131493109));
            fontSizeContent.addListener(new FontSizeContentHideListener(this));

            // font color
            DepthContent fontColorContent = popupHost.createDepthContent();
            fontColorContent.addRow2();
            fontColorContent.addItemToRow(null, new TabbedColorChooserItem(activity, 2131493112, false));
            fontColorContent.addListener(new FontColorContentHideListener(this));

            // bullet characters
            DepthContent bulletContent = popupHost.createDepthContent();
            bulletContent.addRow2();
            ArrayList<GridCell> cells = new ArrayList<GridCell>();
            // Each GridCell pairs a resource id with an int value; the bullet and numbering grids
            // both start with the same cell holding 0, followed by seven more cells.
            cells.add(new GridCell(2131166156, 0));
            cells.add(new GridCell(2130838252, 8226));
            cells.add(new GridCell(2130838253, 117));
            cells.add(new GridCell(2130838254, 167));
            cells.add(new GridCell(2130838255, 108));
            cells.add(new GridCell(2130838256, 118));
            cells.add(new GridCell(2130838257, 216));
            cells.add(new GridCell(2130838258, 252));
            bulletContent.addItemToRow(null, new AbstractItemGridView(activity, cells, 4, true, 2131493238));
            bulletContent.addListener(new BulletContentHideListener(this));
            
            // numbering
            DepthContent numberingContent = popupHost.createDepthContent();
            numberingContent.addRow2();
            ArrayList<GridCell> numberingCells = new ArrayList<GridCell>();
            numberingCells.add(new GridCell(2131166156, 0));
            numberingCells.add(new GridCell(2130838345, 196609));
            numberingCells.add(new GridCell(2130838344, 131073));
            numberingCells.add(new GridCell(2130838342, 65537));
            numberingCells.add(new GridCell(2130838341, 1));
            numberingCells.add(new GridCell(2130838349, 458753));
            numberingCells.add(new GridCell(2130838348, 1769473));
            numberingCells.add(new GridCell(2130838346, 1179649));
            numberingContent.addItemToRow(null, new AbstractItemGridView(activity, numberingCells, 4, true, 2131493239));
            numberingContent.addListener(new NumberingContentHideListener(this));
            
            // The value input, grid style, style chooser, gallery, table style and chart type
            // contents are not stored in contentIds; their listeners and MainPanelPopupListener
            // receive the content object instead.
            DepthContent valueInputContent = popupHost.createDepthContent();
            valueInputContent.addRow2();
            // The label button's item id returned by addItemToRow is passed to
            // ValueInputContentListener together with the TableInputItem, which shares id
            // 2131493130 with that label.
            int labelItemId = valueInputContent.addItemToRow(null, new LabeledButtonItem(activity, 2131165426, 2131493130));
            valueInputContent.addRow2();
            TableInputItem valueInputItem = new TableInputItem(activity, 2131493130);
            valueInputContent.addItemToRow(null, valueInputItem);
            valueInputContent.addListener(new ValueInputContentListener(this, valueInputContent, labelItemId, valueInputItem));
            
            DepthContent gridStyleContent = popupHost.createDepthContent();
            gridStyleContent.addRow2();
            gridStyleContent.addItemToRow(null, new AbstractItemGridView(activity, InsertObjectTab.getShapeType(), 4, 2131493128));
            gridStyleContent.addListener(new GridStyleContentHideListener(this, gridStyleContent));
            
            DepthContent styleChooserContent = popupHost.createDepthContent();
            styleChooserContent.addRow2();
            styleChooserContent.addItemToRow(null,
                    new ChartTypeChooser(activity, ChartStyleMenus.getStyleItems(), 3, 2131492920));
            styleChooserContent.addListener(new StyleChooserContentHideListener(this, styleChooserContent));
            
            DepthContent galleryContent = popupHost.createDepthContent();
            galleryContent.addRow2();
            // The gallery is built with twelve entries and item ids for mode, title, icon,
            // subtitle, footer and hint, where icon and subtitle share 2131493133; the same object
            // is kept in the galleryItem field.
            galleryItem = new GalleryItemBuilder(activity).setCount(12).setMode(2131493131).setTitle(2131493134)
                    .setIcon(2131493133).setSubtitle(2131493133).setFooter(2131493132).setHint(2131493135).build();
            galleryContent.addItemToRow(null, galleryItem);
            galleryContent.addListener(new GalleryContentHideListener(this, galleryContent));
            
            DepthContent shapeColorContent = popupHost.createDepthContent();
            shapeColorContent.addRow2();
            shapeColorContent.addItemToRow(null, new TabbedColorChooserItem(activity, 2131493144, true));
            shapeColorContent.addListener(new ShapeColorContentHideListener(this));
            
            //line width
            DepthContent lineWidthContent = popupHost.createDepthContent();
            lineWidthContent.addRow2();
            lineWidthContent.addItemToRow(null, new LineWidthItem(activity, true, 4, 2131493147));
            lineWidthContent.addListener(new LineWidthContentHideListener(this));
            
            //line color
            DepthContent lineColorContent = popupHost.createDepthContent();
            lineColorContent.addRow2();
            lineColorContent.addItemToRow(null, new TabbedColorChooserItem(activity, 2131493145, true));
            lineColorContent.addListener(new LineColorContentHideListener(this));

            //line style
            DepthContent lineStyleContent = popupHost.createDepthContent();
            // Eight line style images, paired by position with the eight item ids 2131493282 to
            // 2131493289 below.
            int[] lineStyleImages = new int[]{2130838619, 2130838618, 2130838620, 2130838612, 2130838613,
                    2130838615, 2130838616, 2130838617};
            lineStyleContent.addRow2();
            lineStyleContent.addItemToRow(null, new ItemList(activity, lineStyleImages, 2131493148,
                    new int[]{2131493282, 2131493283, 2131493284, 2131493285, 2131493286, 2131493287, 2131493288,
                    2131493289}));
            lineStyleContent.addListener(new LineStyleContentHideListener(this, lineStyleContent));
            
            //line arrows
            DepthContent arrowContent = popupHost.createDepthContent();
            // Eleven arrow images, paired by position with the eleven item ids 2131493290 to
            // 2131493300 below.
            int[] arrowImages = new int[]{2130838621, 2130838622, 2130838623, 2130838624, 2130838625, 2130838626,
                    2130838627, 2130838628, 2130838629, 2130838630, 2130838631};
            arrowContent.addRow2();
            arrowContent.addItemToRow(null, new ItemList(activity, arrowImages, 2131493149,
                    new int[]{2131493290, 2131493291, 2131493292, 2131493293, 2131493294, 2131493295, 2131493296,
                    2131493297, 2131493298, 2131493299, 2131493300}));
            arrowContent.addListener(new ArrowContentHideListener(this, arrowContent));
            
            DepthContent tableStyleContent = popupHost.createDepthContent();
            tableStyleContent.addRow2();
            tableStyleContent.addItemToRow(null, new TableStylePopup(activity, null, 3, 2131493265));
            tableStyleContent.addListener(new TableStyleContentHideListener(this, tableStyleContent));

            // Chart Type
            DepthContent chartTypeContent = popupHost.createDepthContent();
            chartTypeContent.addRow2();
            chartTypeContent.addItemToRow(null,
                    new ChartTypeChooser(activity, ChartStyleMenus.getStyleItems(), 3, true, 2131492924));
            chartTypeContent.addListener(new ChartTypeContentHideListener(this, chartTypeContent));
            
            // Slots read back in this class: setFontName uses 23, updateSize 10, updateAngle 12
            // and updateSpacing 14, so these assignments and those lookups must keep matching.
            activity.contentIds[23] = fontContent.getId();
            activity.contentIds[9] = fontSizeContent.getId();
            activity.contentIds[10] = fontColorContent.getId();
            activity.contentIds[8] = bulletContent.getId();
            activity.contentIds[11] = numberingContent.getId();
            activity.contentIds[12] = shapeColorContent.getId();
            activity.contentIds[13] = lineWidthContent.getId();
            activity.contentIds[14] = lineColorContent.getId();
            activity.contentIds[25] = lineStyleContent.getId();
            activity.contentIds[26] = arrowContent.getId();
            // The chart style menus are built by ChartStyleMenus against the same popup host, and
            // their ids are kept in activity.chartMenuIds.
            activity.chartMenuIds = ChartStyleMenus.createStyleMenus(activity, popupHost);
            
            // Attached only after every action id and content it receives exists; it gets the
            // action ids held in locals together with the contents not recorded in contentIds.
            panel.addListener(new MainPanelPopupListener(this, fontColorActionId, bulletActionId, numberingActionId,
                    valueInputActionId, valueInputContent, gridStyleActionId, gridStyleContent, styleChooserActionId,
                    styleChooserContent, galleryActionId, galleryContent, shapeColorActionId, lineColorActionId,
                    lineStyleActionId, arrowActionId, shadowActionId, shadowContent, tableStyleActionId,
                    tableStyleContent, chartTypeActionId, chartTypeContent, chartStyleActionId));
            // Assigned last: if anything above throws, mainPanel stays null and the next call
            // builds again from the start.
            mainPanel = panel;
        }
    }

    public final void hidePopupIfVisible() {
        if (popupHost.isCurrentPopupVisible()) {
            popupHost.hideAllPopups();
        }
    }
    
    /** assume popup is already created */
    public final void setFontName(String fontName) {
        // The panel's FontNameItem and the FontListItem in the depth content at contentIds[23]
        // both use id 2131493108, so each shows the same name; mainPanel and that content must
        // already exist.
        DepthContent content = popupHost.getDepthContent(activity.contentIds[23]);
        mainPanel.setItemText(2131493108, fontName);
        content.setItemText(2131493108, fontName);
    }
    
    /**
     * Sets only the first four character style buttons; the two remaining ones in that group are
     * driven by updateAlignment.
     */
    public final void setSwitches(boolean bold, boolean italic, boolean underline, boolean strike) {
        mainPanel.setItemChecked(2131493113, bold);
        mainPanel.setItemChecked(2131493114, italic);
        mainPanel.setItemChecked(2131493115, underline);
        mainPanel.setItemChecked(2131493116, strike);
    }

    /** assume popup is already created */
    public final void updateAngle(boolean isText, Integer angle) {
        // For text, Integer.MAX_VALUE becomes null data in both the panel's shape color item and
        // the depth content at contentIds[12], and any other value is passed as given; angle is
        // unboxed for the comparison, so it must not be null here.
        if (isText) {
            DepthContent content = popupHost.getDepthContent(activity.contentIds[12]);
            if (angle == Integer.MAX_VALUE) {
                mainPanel.setItemData(2131493144, null);
                content.setItemData(2131493144, null);
            } else {
                mainPanel.setItemData(2131493144, angle);
                content.setItemData(2131493144, angle);
            }
        } else {
            // For non-text selections only the panel item is set to 0; the depth content keeps its
            // old data.
            mainPanel.setItemData(2131493144, 0);
        }
        // Visibility follows isText in both branches, so non-text selections always end with the
        // item hidden.
        mainPanel.setItemVisible(2131493144, isText);
    }

    /**
     * Same scheme as updateAngle, applied to item 2131493145 and the depth content at
     * contentIds[14]: MAX_VALUE becomes null, non-text sets 0 on the panel only and hides the
     * item, and spacing must be non-null when isText is true.
     */
    public final void updateSpacing(boolean isText, Integer spacing) {
        if (isText) {
            DepthContent content = popupHost.getDepthContent(activity.contentIds[14]);
            if (spacing == Integer.MAX_VALUE) {
                mainPanel.setItemData(2131493145, null);
                content.setItemData(2131493145, null);
            } else {
                mainPanel.setItemData(2131493145, spacing);
                content.setItemData(2131493145, spacing);
            }
        } else {
            mainPanel.setItemData(2131493145, 0);
        }
        mainPanel.setItemVisible(2131493145, isText);
    }

    public final void updateSize(int size) {
        // Writes the font color item 2131493112 in the panel and in the depth content at
        // contentIds[10]; Integer.MAX_VALUE becomes null, and any other value, say 12, is stored
        // as Integer 12. Visibility is not touched.
        DepthContent content = popupHost.getDepthContent(activity.contentIds[10]);
        if (size == Integer.MAX_VALUE) {
            mainPanel.setItemData(2131493112, null);
            content.setItemData(2131493112, null);
        } else {
            mainPanel.setItemData(2131493112, Integer.valueOf(size));
            content.setItemData(2131493112, Integer.valueOf(size));
        }
    }

    /** set alignment value */
    public final void updateAlignment(int alignment) {
    	// 0 checks 2131493245 and 1 checks 2131493244, the two character style buttons sharing
    	// 2131493365; any other value unchecks both.
    	switch(alignment) {
    	case 0:
    		mainPanel.setItemChecked(2131493245, true);
            mainPanel.setItemChecked(2131493244, false);
    		break;
    	case 1:
    		mainPanel.setItemChecked(2131493245, false);
            mainPanel.setItemChecked(2131493244, true);
    		break;
    	default:
    		mainPanel.setItemChecked(2131493245, false);
            mainPanel.setItemChecked(2131493244, false);
    		break;
    	}
    }

    public final void setLineStyle(int lineStyle) {
        // uncheck
    	mainPanel.setItemChecked(2131493119, false);
    	mainPanel.setItemChecked(2131493121, false);
    	mainPanel.setItemChecked(2131493120, false);
    	mainPanel.setItemChecked(2131493122, false);
        
        // Values 0 to 3 map to the four horizontal alignment buttons; for example 2 checks
        // 2131493121, the first button in right-to-left order. All four were unchecked above, so
        // at most one of them ends checked, and -1 leaves all four unchecked.
        int id = lineStyle;
        switch(lineStyle){
        case 0:
        	id = 2131493119;
        	break;
        case 1:
        	id = 2131493120;
        	break;
        case 2:
        	id = 2131493121;
        	break;
        case 3:
        	id = 2131493122;
        	break;
        default:
        	break;
        }
        
        if(id != -1)
        	mainPanel.setItemChecked(id, true);
    }

    public final void setArrowStyle(int style) {
        // uncheck
    	mainPanel.setItemChecked(2131493123, false);
    	mainPanel.setItemChecked(2131493124, false);
    	mainPanel.setItemChecked(2131493125, false);
        
    	// Values 0, 3, 6 and 8 check 2131493123, values 1 and 4 check 2131493124, and 2, 5, 7 and
    	// 9 check 2131493125. These are the first three vertical alignment buttons. They are
    	// cleared first, so at most one of them stays checked, and -1 checks none.
    	int id = style;
        switch(style){
        case 0:
        case 3:
        case 6:
        case 8:
        	id = 2131493123;
        	break;
        case 1:
        case 4:
        	id = 2131493124;
        	break;
        case 2:
        case 5:
        case 7:
        case 9:
        	id = 2131493125;
        	break;
        default:
        	break;
        }
        
        if(id != -1)
        	mainPanel.setItemChecked(id, true);
    }
    
}
