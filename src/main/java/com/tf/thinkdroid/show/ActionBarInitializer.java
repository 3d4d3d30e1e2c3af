/*
 * Builds the Show editor's action bar, options menu and SPopup panels for an HdShowEditorActivity
 * that is passed in as a plain Context. initializeEditBar is the entry point. It picks the
 * large-screen or the standard bar builder, registers the SPopup icon items unless the activity is
 * in preview mode, and then has the activity set up item states and visibility. The panel behind
 * each of four SPopup icon ids is filled later and separately by lazyInitializeSPopupContentView.
 * All state lives in the activity and the managers it returns, and every method casts the Context,
 * so any other Context type throws ClassCastException.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ITabCreator;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.show.spopup.view.ShapeStyleTabCreator;
import com.tf.thinkdroid.show.spopup.view.TableStyleTabCreator;
import com.tf.thinkdroid.spopup.SPopupSpecificViewCreator;

/**
 * Stateless helper: every method is static and works only through the activity's action bar
 * manager, SPopup manager and widget state delegator.
 */
public class ActionBarInitializer implements ISPopupConstants{

    
    /**
     * The builders must run before initalizeItemStates and the two visibility calls. Those calls
     * come last, so they see every item that was registered above. The context has to be an
     * HdShowEditorActivity.
     */
    public static void initializeEditBar(Context context) {
    	
        HdShowEditorActivity thisActivity = (HdShowEditorActivity) context;
                
        // Large screens put save, undo and redo into the SPopup bar and keep only the menu on the
        // action bar. Other screens put those icons on the action bar itself.
        if (AndroidUtils.isLargeScreen(context)) {
        	initializeLargeScreenEditBar(context);
        } else {
        	initializeActionbar(context);
        }
        
        // Both bar builders also return at once in preview mode, so a preview-mode editor gets
        // none of these items. The three activity calls below still run in that case.
        if(!thisActivity.isPreviewMode())
        	initializeSPopup(context);
  
        // Runs after every icon and menu item for this screen size has been added, so state setup
        // covers all of them.
        thisActivity.initalizeItemStates();
        
        thisActivity.initActionbarTitleVisibility();
        thisActivity.initSPopupActionbarVisiblity();
        
    }
    
    /**
     * Standard-screen builder. It adds icon buttons in display order, then the File menu and its
     * sub-items, then the top-level menu items, and finally binds the ids to the state delegator.
     * It returns without effect in preview mode or when the activity has no action bar manager.
     */
    protected static void initializeActionbar(Context context) {
    	
    	HdShowEditorActivity thisActivity = (HdShowEditorActivity) context;
    	
    	// Checked again here even though the caller only guards the SPopup call, so preview mode
    	// never gets edit buttons.
    	if(thisActivity.isPreviewMode())
    		return;
    	
    	IActionbarManager actionbarManager = thisActivity.getActionbarManager();
    	
    	// Without a manager there is nothing to add items to. State registration is skipped as
    	// well, because it needs the manager.
    	if(actionbarManager == null){
    		return;
    	}
    	
    	actionbarManager.setUISet(8);
    	
    	Resources r = thisActivity.getResources();
    	
    	// Read once and reused for the flow buttons, the slideshow icon and their state
    	// registration, so the added items and the bound items always match.
    	boolean isEnableSlideFlowMode = thisActivity.getFlowModeManager().isEnableSlideFlow();
    	
    	// Flow view and edit mode buttons come first, ahead of save, when slide flow is enabled.
    	if(isEnableSlideFlowMode){
	    	actionbarManager.addIconButton(R.id.show_action_flow_viewmode, 
	    			r.getString(R.string.show_label_switch_view_mode),
					r.getDrawable(R.drawable.show_icon_flow_viewmode), true);
	    	actionbarManager.addIconButton(R.id.show_action_flow_editmode, 
	    			r.getString(R.string.show_label_switch_edit_mode),
					r.getDrawable(R.drawable.show_icon_flow_editmode), true);
    	}
	    	
    	// Save, undo, redo and the soft keyboard button are added in every non-preview case.
    	actionbarManager.addIconButton(R.id.show_action_save,
    			r.getString(R.string.save),
    			r.getDrawable(R.drawable.btn_save), true);
    	actionbarManager.addIconButton(R.id.show_action_undo, r
			.getString(R.string.show_label_undo), r
			.getDrawable(R.drawable.btn_undo), true);
    	actionbarManager.addIconButton(R.id.show_action_redo, r
			.getString(R.string.show_label_redo), r
			.getDrawable(R.drawable.btn_redo), true);
    	actionbarManager.addIconButton(R.id.show_action_edit_text_show_soft_input,
				r.getString(R.string.keyboard), 
				r.getDrawable(R.drawable.btn_keyboard), true);
        
    	// The slideshow icon appears on this bar only in slide flow mode.
    	if(isEnableSlideFlowMode){
    		actionbarManager.addIconButton(R.id.show_action_slideshow,
        			r.getString(R.string.show_label_slideshow),
        			r.getDrawable(R.drawable.show_icon_slideshow_normal),
        			true);
    	}
    	    	
        Intent intent = thisActivity.getIntent();
        
    	// Parent for the sub-items below, which all refer to it by R.id.show_action_menu_file.
    	actionbarManager.addOptionsMenuItem(R.id.show_action_menu_file, r.getString(R.string.file), null);

        // Three cases, checked in order. With the parcelable extra present, File gets only Save.
        // With the online-file flag set, it gets the online save label plus save to local folder.
        // Otherwise it gets Save plus Save As. The parcelable extra wins even if the online flag
        // is also true.
        if (intent.getParcelableExtra("one_cloud_data") != null) {
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_options_menu, r.getString(R.string.save), null, true);
        } else if (intent.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false)) {
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_options_menu, r.getString(R.string.save_to_seltatec_online), null, true);
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as, r.getString(R.string.save_to_local_folder), null, true);
        } else {
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_options_menu, r.getString(R.string.save), null, true);
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as, r.getString(R.string.save_as), null, true);
        }

        // PDF export is left out whenever the parcelable extra is present.
        if (intent.getParcelableExtra("one_cloud_data") == null) {
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as_pdf, r.getString(R.string.save_as_pdf), null, true);
        }
        
        // Send and Properties are left out under the same condition, so that case's File menu
        // holds just Save.
        if (intent.getParcelableExtra("one_cloud_data") == null) {
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_send, r.getString(R.string.send), null, true);
        	actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_properties, r.getString(R.string.properties), null, true);
        }
        
	    // The label offers the opposite of the current mode. When vertical scrolling is on, the
	    // item reads horizontal page scrolling, and the reverse. Both cases share one id.
	    if(thisActivity.isVerticalPageScrolling()){
	        actionbarManager.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.horizontal_page_scrolling), null, true);
	    }else{
	        actionbarManager.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.vertical_page_scrolling), null, true);
	    }
	    
	    // The print item is added only when the activity's isPrintable flag is set.
	    if(thisActivity.isPrintable)
	    	actionbarManager.addOptionsMenuItem(R.id.show_action_print, r.getString(R.string.show_label_print), null, true);
	    
	    actionbarManager.addOptionsMenuItem(R.id.show_action_preferences, r.getString(R.string.preferences), r.getDrawable(R.drawable.menu_preferences), true);

	    // The activity gets the prepare-options-menu callback for the items added above.
	    actionbarManager.setOnPrepareOptionsMenuListener(thisActivity);
        
        // Let the state delegator update these action bar items.
        IItemStateContainer widgetStateDelegator = thisActivity.getWidgetStateDelegator();
        // A null delegator also fails instanceof, so any delegator that is not a
        // WidgetStateDelegator skips all bindings silently.
        if(widgetStateDelegator instanceof WidgetStateDelegator){
        	WidgetStateDelegator stateDelegator = (WidgetStateDelegator)widgetStateDelegator;
        	
        	// Guarded by the same flag that added the two flow buttons.
        	if(isEnableSlideFlowMode){
	            stateDelegator.setActionStateContainer(R.id.show_action_flow_viewmode, actionbarManager);
	            stateDelegator.setActionStateContainer(R.id.show_action_flow_editmode, actionbarManager);
        	}
            stateDelegator.setActionStateContainer(R.id.show_action_save, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_undo, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_redo, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_edit_text_show_soft_input, actionbarManager);

            stateDelegator.setActionStateContainer(R.id.show_action_menu_file, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_find, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_replace, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_save_options_menu, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_save_as, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_save_as_pdf, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_send, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_properties, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_page_scrolling, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_preferences, actionbarManager);
		}
    }
    
    /**
     * Registers the SPopup bar icons. Their content views are not built here. The first four ids,
     * format_text, insert_shape, format_shape and format_shape_table, are exactly the ids that
     * lazyInitializeSPopupContentView knows how to fill. The call is skipped when the activity has
     * no SPopup manager.
     */
    protected static void initializeSPopup(Context context){
    	
         HdShowEditorActivity showEditorActivity = (HdShowEditorActivity) context;
        
        // Basic Set
        ISPopupManager sPopupManager = showEditorActivity.getSPopupManager();
        
        if(sPopupManager == null){
            return;
        }
        
        // non-lazy initialization
        sPopupManager.addActionbarIconItem(R.id.show_action_format_text, R.string.text, R.drawable.btn_font);
        sPopupManager.addActionbarIconItem(R.id.show_action_insert_shape, R.string.object, R.drawable.btn_object);
        
        // Object and table property icons are registered up front alongside text and insert. Their
        // panels are built later, like the others.
        sPopupManager.addActionbarIconItem(R.id.show_action_format_shape, R.string.object_properties, R.drawable.btn_shape_property_normal);
        sPopupManager.addActionbarIconItem(R.id.show_action_format_shape_table, R.string.table_properties, R.drawable.show_icon_table_format_normal);
        
        // These four pass an extra false argument and have no branch in
        // lazyInitializeSPopupContentView, so no panel content is built for them there.
        sPopupManager.addActionbarIconItem(R.id.show_action_view_note, R.string.show_label_note, R.drawable.show_icon_slide_note, false);
        sPopupManager.addActionbarIconItem(R.id.show_action_slideshow, R.string.show_label_slideshow, R.drawable.show_icon_slideshow_normal, false);
        // The insert and properties tabs open the editor's popup menu (PopupAction).
        sPopupManager.addActionbarIconItem(R.id.show_action_insert_object_spopup, R.string.insert, R.drawable.sp_menu_btn_insert, false);
        sPopupManager.addActionbarIconItem(R.id.show_action_properties_spopup, R.string.properties, R.drawable.sp_menu_btn_property, false);
    }

    /**
     * Builds one SPopup panel for the icon id repId. Each branch creates a content view under a
     * fixed key, links the icon id to it with createTabView, and adds rows of items to that key,
     * with createNewLine closing each row. Image lists get their own key, and their image items
     * are added to that list key instead. An id that matches no branch does nothing. A null SPopup
     * manager also does nothing.
     */
    public static void lazyInitializeSPopupContentView(Context context, int repId){
    	
    	HdShowEditorActivity activity = (HdShowEditorActivity)context;
    	
    	ISPopupManager sPopupManager = activity.getSPopupManager();
    	
    	if(sPopupManager == null){
            return;
        }
    	
    	// Text formatting panel. Every item in this branch is added under the same content key
    	// that is passed to createContentView.
    	if(repId == R.id.show_action_format_text){
    		
    		// Text format content view.
    		sPopupManager.createContentView(-1610612735);
    		
    		// This overload takes an empty string as the title, while the shape and table branches
    		// pass a string resource id.
    		sPopupManager.createTabView(R.id.show_action_format_text, -1879048191, "", -1610612735);
    		
    		// Add Font Name DropList.
    		sPopupManager.addDropListItem(-1610612735, R.id.show_action_format_text_font_name, R.drawable.btn_font_style);
    		// The same id is passed as both the list owner and the target. The entries are the
    		// activity's font list converted to an Object array.
    		sPopupManager.setDropList(R.id.show_action_format_text_font_name, R.id.show_action_format_text_font_name, activity.getFontList().toArray());
    		
    		// Closes the font-name row, so the size spinner and color box share the next row.
    		sPopupManager.createNewLine(-1610612735, false);
    		
    		//////////////////// Font Size ////////////////////
    		
    		// Add Font Size Input Box.
    		Integer[] sizeItems = {R.id.show_action_format_text_font_size,
    							   R.id.show_action_format_text_font_smaller,
    							   R.id.show_action_format_text_font_bigger};
    		
    		// The first id names the value box whose size list is set next. The other two are the
    		// smaller and bigger step controls for it.
    		sPopupManager.addSpinnerItem(-1610612735, sizeItems, R.drawable.btn_font_size);
    		
    		// Thirty preset sizes from 8 to 320, given as strings. Steps are 1 up to 12, then 2, 4
    		// and larger toward the top.
    		sPopupManager.setSpinnerItemSizeList(R.id.show_action_format_text_font_size, 
    				new String[]{"8",  "9",  "10", "11", "12",
    							 "14", "16", "18", "20", "24",
    							 "28", "32", "36", "40", "44",
    							 "48", "54", "60", "66", "72",
    							 "80", "88", "96", "108","120",
    							 "160","200","240","280","320"});
    		
    		// Add Font Color selection box.
    		sPopupManager.addColorItem(-1610612735, 
    					    R.id.show_action_format_text_font_color, R.string.color,
    					    R.drawable.btn_font_color, false, false, true);
    		
    		sPopupManager.createNewLine(-1610612735, false);
    		
    		//////////////////// Effect ListItem ////////////////////
    		
    		sPopupManager.addImageListItem(-1610612735,
    					-1342177279, R.string.effect,
    					R.drawable.btn_font_droplist, 4);
    		
    		// Bold and italic pass no trailing value. Superscript and subscript share one, as do
    		// the items inside each later list, such as the four horizontal alignments.
    		sPopupManager.addImageItem(-1342177279, R.id.show_action_format_text_font_bold,
    					R.drawable.btn_font_bold);
    		sPopupManager.addImageItem(-1342177279, R.id.show_action_format_text_font_italic,
    					R.drawable.btn_font_italic);
    		sPopupManager.addImageItem(-1342177279, R.id.show_action_format_text_font_super,
    					R.drawable.btn_font_superscript, -1073741823);
    		sPopupManager.addImageItem(-1342177279, R.id.show_action_format_text_font_sub,
    				R.drawable.btn_font_subscript, -1073741823);
    		
    		// Add Paragraph Align ListItem.
    		sPopupManager.createNewLine(-1610612735, false);
    		sPopupManager.addImageListItem(-1610612735, 
    					-1342177278, R.string.align,
    					R.drawable.btn_align, 4);
    		
    		sPopupManager.addImageItem(-1342177278, R.id.show_action_format_text_align_left,
    					R.drawable.btn_align_left, -1073741822);
    		sPopupManager.addImageItem(-1342177278, R.id.show_action_format_text_align_center,
    					R.drawable.btn_align_center, -1073741822);
    		sPopupManager.addImageItem(-1342177278, R.id.show_action_format_text_align_right,
    					R.drawable.btn_align_right, -1073741822);
    		sPopupManager.addImageItem(-1342177278, R.id.show_action_format_text_align_justify,
    					R.drawable.btn_align_justify, -1073741822);
    		
    		// Indent list. It reuses the align label and passes a null icon, and it holds only the
    		// two indent items.
    		sPopupManager.addImageListItem(-1610612735, 
    					-1342177274, R.string.align,
    					null, 2);
    		
    		sPopupManager.addImageItem(-1342177274, R.id.show_action_edit_text_paragraph_decrease_indent,
    					R.drawable.btn_decrease_indent, -1073741819);
    		sPopupManager.addImageItem(-1342177274, R.id.show_action_edit_text_paragraph_increase_indent,
    					R.drawable.btn_increase_indent, -1073741819);
    		
    		// Add Vertical Align ListItem. 
    		sPopupManager.createNewLine(-1610612735, false);
    		// Vertical alignment list with top, center and bottom items that share one trailing
    		// value.
    		sPopupManager.addImageListItem(-1610612735, 
					-1342177272, R.string.align,
					R.drawable.btn_vertical_align, 3);
    		
    		sPopupManager.addImageItem(-1342177272, R.id.show_action_format_text_vertical_align_top,
					R.drawable.btn_vertical_align_top, -1073741817);
    		sPopupManager.addImageItem(-1342177272, R.id.show_action_format_text_vertical_align_center,
					R.drawable.btn_vertical_align_center, -1073741817);
    		sPopupManager.addImageItem(-1342177272, R.id.show_action_format_text_vertical_align_bottom,
					R.drawable.btn_vertical_align_bottom, -1073741817);
    		
    		// For Shape Bullet setting.
    	    sPopupManager.createNewLine(-1610612735, false);
    		// Bullet setting sits alone on the last row of the text panel.
    		sPopupManager.addTextItem(-1610612735, R.id.show_action_format_text_font_bullet, R.string.show_label_bullet, R.drawable.btn_list_bullets);
    	}
    	else if(repId == R.id.show_action_insert_shape){
    		
    		// Insert content view.
    		sPopupManager.createContentView(-1610612734);
    		
    		// Insert panel. It is linked with the same first createTabView argument as the text
    		// panel but has its own content key.
    		sPopupManager.createTabView(R.id.show_action_insert_shape, -1879048191, "", -1610612734);
    		
    		sPopupManager.addTextItem(-1610612734, R.id.show_action_insert_textbox, R.string.show_label_insert_textbox, R.drawable.show_icon_tool_insert_text_box); 
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		// The table-size input view is built first and registered as a sub-depth tab under the
    		// insert_table id. The depth item then names that same id as its target, so selecting
    		// it can reach the input view.
    		View tableView = SPopupSpecificViewCreator.createTableInputView(activity, R.id.show_action_insert_table);
    		sPopupManager.createSubDepthTabView(R.id.show_action_insert_table, 0, R.string.insert_table, tableView);
    		sPopupManager.addDepthItem(-1610612734, 
    				R.id.show_action_insert_table, R.string.insert_table, 
    				R.drawable.btn_insert_table, R.id.show_action_insert_table);
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		// Unlike the table item, the autoshape depth item passes null as its target and has no
    		// sub-depth view registered here.
    		sPopupManager.addDepthItem(-1610612734,
    				R.id.show_action_insert_autoshape, R.string.insert_shape,
    				R.drawable.btn_insert_autoshape, null);
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		sPopupManager.addTextItem(-1610612734,
					  R.id.show_action_insert_shape_from_scribble_pad, 
					  R.string.from_scribble_pad, 
					  R.drawable.btn_from_scribblepad);
    		
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		sPopupManager.addTextItem(-1610612734,
					  R.id.show_action_insert_picture_from_gallery, 
					  R.string.from_gallery_image, 
					  R.drawable.btn_from_gallery_image);
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		sPopupManager.addTextItem(-1610612734,
					  R.id.show_action_insert_video_from_gallery, 
					  R.string.from_gallery_video, 
					  R.drawable.btn_from_gallery_video);
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		sPopupManager.addTextItem(-1610612734,
					  R.id.show_action_insert_picture_from_camera, 
					  R.string.from_camera_image, 
					  R.drawable.btn_from_camera_image);
    		
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		sPopupManager.addTextItem(-1610612734,
					  R.id.show_action_insert_video_from_camera, 
					  R.string.from_camera_video, 
					  R.drawable.btn_from_camera_video);
    		
    		// A row break also follows the last item, so every insert item ends its own row.
    		sPopupManager.createNewLine(-1610612734, false);
    		
    		
    	} else if (repId == R.id.show_action_format_shape) {
    		// Shape format content view.
    		sPopupManager.createContentView(-1610612733);
    		
    		// One creator instance is shared by both virtual tabs added below.
    		ITabCreator otherTabCreatorForShape = new ShapeStyleTabCreator(context);
    		
    		// Object properties tab, titled from a string resource. The shape and image style
    		// pages are added as virtual tabs beside it.
    		sPopupManager.createTabView(R.id.show_action_format_shape, -1879048190, R.string.object_properties, -1610612733);
    		
    		sPopupManager.addVirtualTab(R.id.show_action_format_shape, R.id.show_action_format_shape_style, R.string.shape_style, otherTabCreatorForShape);
    		sPopupManager.addVirtualTab(R.id.show_action_format_shape, R.id.show_action_format_shape_image_style, R.string.image_style, otherTabCreatorForShape);
    		
    		// Add Line Color & Fill Color selection box.
    		sPopupManager.addColorItem(-1610612733, 
    				R.id.show_action_format_shape_fill_color, R.string.fill_color,
    				R.drawable.btn_format_shape_fill_color, true, true, true);
    		
    		// Fill color and line color sit on separate rows. Both pass true for all three flags,
    		// whereas the text color box passes false, false, true.
    		sPopupManager.createNewLine(-1610612733, false);
    		
    		sPopupManager.addColorItem(-1610612733, 
    				R.id.show_action_format_shape_line_color, R.string.line_color,
    				R.drawable.btn_format_shape_line_color, true, true, true);
    		
    		// Add Line Width input box.
    		Integer[] items2 = {R.id.show_action_format_shape_line_width,
    				   R.id.show_action_format_shape_line_width_thinner,
    				   R.id.show_action_format_shape_line_width_thicker};
    		
    		// Same three-id pattern as the font size spinner: the value box, then the thinner and
    		// thicker steps.
    		sPopupManager.addSpinnerItem(-1610612733, items2, R.drawable.btn_format_shape_line_width);

    		// getLineWidthListForSmallScreen(32) yields 65 entries: "0.0", "0.5", "1.0" and so on
    		// up to "32.0".
    		sPopupManager.setSpinnerItemSizeList(R.id.show_action_format_shape_line_width, 
    				getLineWidthListForSmallScreen(32));
    		
    		
    		// Add Line Dash DropList.
    		sPopupManager.createNewLine(-1610612733, false);
    		sPopupManager.addDropListItem(-1610612733,
    				R.id.show_action_format_shape_line_dash, R.string.line_dash,
    				R.drawable.btn_format_shape_line_dash);
    		
    		// Eight dash styles, each with a null label and shown only by its drawable.
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_solid, null, R.drawable.item_line_dash_solid);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_round_dot, null, R.drawable.item_line_dash_round_dot);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_square_dot, null, R.drawable.item_line_dash_square_dot);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_dash, null, R.drawable.item_line_dash_dash);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_dash_dot, null, R.drawable.item_line_dash_dash_dot);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_long_dash, null, R.drawable.item_line_dash_long_dash);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_long_dash_dot, null, R.drawable.item_line_dash_long_dash_dot);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_dash, R.id.show_action_format_shape_line_dash_long_dash_dot_dot, null, R.drawable.item_line_dash_long_dash_dot_dot);
    		
    		// Add Line End DropList.
    		sPopupManager.createNewLine(-1610612733, false);
    		sPopupManager.addDropListItem(-1610612733,
    				R.id.show_action_format_shape_line_end, R.string.line_end,
    				R.drawable.btn_format_shape_line_end);
    		
    		// Eleven line-end styles, again with null labels and drawable-only entries.
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_01, null, R.drawable.item_line_end_01);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_02, null, R.drawable.item_line_end_02);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_03, null, R.drawable.item_line_end_03);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_04, null, R.drawable.item_line_end_04);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_05, null, R.drawable.item_line_end_05);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_06, null, R.drawable.item_line_end_06);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_07, null, R.drawable.item_line_end_07);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_08, null, R.drawable.item_line_end_08);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_09, null, R.drawable.item_line_end_09);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_10, null, R.drawable.item_line_end_10);
    		sPopupManager.addListItem(R.id.show_action_format_shape_line_end, R.id.show_action_format_shape_line_end_style_11, null, R.drawable.item_line_end_11);

    		// Add Object Layout.
    		sPopupManager.createNewLine(-1610612733, false);
    		// Layer-order list with four items that share one trailing value. The table branch
    		// reuses this list key.
    		sPopupManager.addImageListItem(-1610612733,
					  -1342177277, R.string.align,
					  R.drawable.show_icon_shape_order, 4);
			
			sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_to_front,
						  R.drawable.show_icon_bring_to_front_normal, -1073741821);
			sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_forward,
						  R.drawable.show_icon_bring_forward_normal, -1073741821);
			sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_backward,
					  				  R.drawable.show_icon_bring_backward_normal, -1073741821);
			sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_to_back,
					  				  R.drawable.show_icon_bring_to_back_normal, -1073741821);
			
			sPopupManager.createNewLine(-1610612733, false);
			// Uses the overload without a label string. It passes only the list key, the icon and
			// 4.
			sPopupManager.addImageListItem(-1610612733,
							  -1342177273,
							  R.drawable.show_icon_rotate, 4);
	    			
	    	sPopupManager.addImageItem(-1342177273, R.id.show_action_format_shape_rotate_left_90,
							  R.drawable.show_icon_rotate_left90, -1073741818);
	    	sPopupManager.addImageItem(-1342177273, R.id.show_action_format_shape_rotate_right_90,
	  						  R.drawable.show_icon_rotate_right90, -1073741818);	
	    	sPopupManager.addImageItem(-1342177273, R.id.show_action_format_shape_flip_horizontal,
	  				  R.drawable.show_icon_rotate_horizontal, -1073741818);			
	    	sPopupManager.addImageItem(-1342177273, R.id.show_action_format_shape_flip_vertical,
	  				  R.drawable.show_icon_rotate_vertical, -1073741818);
	    	
	    	sPopupManager.createNewLine(-1610612733, false);
    	} else if (repId == R.id.show_action_format_shape_table) {
    		// Table format content view.
    		sPopupManager.createContentView(-1610612731);
    		
    		// Table properties panel. Its table style page is added as a virtual tab.
    		sPopupManager.createTabView(R.id.show_action_format_shape_table, -1879048189, R.string.table_properties, -1610612731);

    		// A new TableStyleTabCreator is created on each call of this branch.
    		sPopupManager.addVirtualTab(R.id.show_action_format_shape_table, R.id.show_action_format_shape_table_style, R.string.table_style, new TableStyleTabCreator(context));
    		
    		// Style-option toggles. Six image items are added, and none passes a trailing value.
    		sPopupManager.addImageListItem(-1610612731,
					  -1342177276, R.string.table_style_options,
					  R.drawable.show_icon_table_properties, 3);

			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_firstrow,
						  R.drawable.show_icon_table_firstrow_normal);
			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_lastrow,
						  R.drawable.show_icon_table_lastrow_normal);
			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_bandrow,
					  				  R.drawable.show_icon_table_bandrow_normal);
			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_firstcol,
					  				  R.drawable.show_icon_table_firstcol_normal);
			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_lastcol,
						  R.drawable.show_icon_table_lastcol_normal);
			sPopupManager.addImageItem(-1342177276, R.id.show_action_format_shape_table_bandcol,
		  				  				R.drawable.show_icon_table_bandcol_normal);

			sPopupManager.createNewLine(-1610612731, false);
        	// Reuses the order list key and trailing value from the shape branch, but places them
        	// under the table content key.
        	sPopupManager.addImageListItem(-1610612731,
        					  -1342177277, R.string.align,
        					  R.drawable.show_icon_shape_order, 4);

        					
        	sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_to_front,
        				  R.drawable.show_icon_bring_to_front_normal, -1073741821);
        	sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_forward,
        				  R.drawable.show_icon_bring_forward_normal, -1073741821);
        	sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_backward,
        				  				  R.drawable.show_icon_bring_backward_normal, -1073741821);
        	sPopupManager.addImageItem(-1342177277, R.id.show_action_format_shape_bring_to_back,
        				  				  R.drawable.show_icon_bring_to_back_normal, -1073741821);
        	
        	sPopupManager.createNewLine(-1610612731, false);
    	}
    }
   
    /**
     * Large-screen builder. Flow, save, undo and redo icons go to the SPopup manager with a false
     * final argument, while the File menu and top-level items go to the action bar manager. It
     * returns in preview mode or with a null action bar manager. The SPopup manager is used
     * without a null check.
     */
    protected static void initializeLargeScreenEditBar(Context context){
    	
    	HdShowEditorActivity thisActivity = (HdShowEditorActivity) context;
    	
    	if(thisActivity.isPreviewMode())
    		return;
    	
    	IActionbarManager actionbarManager = thisActivity.getActionbarManager();
    	
    	if(actionbarManager == null){
    		return;
    	}

	    Resources r = thisActivity.getResources();
	    Intent i = thisActivity.getIntent();
	    
	    // Icon items here are added before initializeSPopup adds its own icons to the same
	    // manager.
	    ISPopupManager sPopupManager = thisActivity.getSPopupManager();
	    
	    // Same slide-flow flag as the standard bar. It gates only the two flow buttons here, and
	    // no slideshow icon is added on this path.
	    boolean isEnableEditorMode = thisActivity.getFlowModeManager().isEnableSlideFlow();
	    if(isEnableEditorMode){
		    sPopupManager.addActionbarIconItem(R.id.show_action_flow_viewmode, 
		    									r.getString(R.string.show_label_switch_view_mode),
		    									r.getDrawable(R.drawable.show_icon_flow_viewmode),
		    									false);
		    sPopupManager.addActionbarIconItem(R.id.show_action_flow_editmode, 
												r.getString(R.string.show_label_switch_edit_mode),
												r.getDrawable(R.drawable.show_icon_flow_editmode),
												false);
	    }
	    
	    // Only the online-file flag changes the save label. The parcelable extra is not read
	    // anywhere in this method.
	    if (i.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false)){
	    	sPopupManager.addActionbarIconItem(R.id.show_action_save,
								    			r.getString(R.string.save_to_seltatec_online),
								    			r.getDrawable(R.drawable.btn_save),
								    			false);
	    } else {
	    	sPopupManager.addActionbarIconItem(R.id.show_action_save,
								    			r.getString(R.string.save),
								    			r.getDrawable(R.drawable.btn_save),
								    			false);
	    }       
	    // Undo and redo are always present. This layout adds no keyboard button.
	    sPopupManager.addActionbarIconItem(R.id.show_action_undo,
	    									r.getString(R.string.show_label_undo),
	    									r.getDrawable(R.drawable.btn_undo),
	    									false);
	    sPopupManager.addActionbarIconItem(R.id.show_action_redo,
        								   	r.getString(R.string.show_label_redo),
        								   	r.getDrawable(R.drawable.btn_redo),
        								   	false);

	    actionbarManager.addOptionsMenuItem(R.id.show_action_menu_file, r.getString(R.string.file), null);

	    // Both branches add Save As PDF. They differ only in the labels of the first two entries.
	    if (i.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false)) {
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_options_menu, r.getString(R.string.save_to_seltatec_online), null, true);
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as, r.getString(R.string.save_to_local_folder), null, true);
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as_pdf, r.getString(R.string.save_as_pdf), null, true);
        } else {
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_options_menu, r.getString(R.string.save), null, true);
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as, r.getString(R.string.save_as), null, true);
		    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_save_as_pdf, r.getString(R.string.save_as_pdf), null, true);
        }
        
        // Send and Properties are added unconditionally, unlike the standard bar.
        actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_send, r.getString(R.string.send), null, true);
	    actionbarManager.addOptionsSubMenuItem(R.id.show_action_menu_file, R.id.show_action_properties, r.getString(R.string.properties), null, true);
	    
	    // As on the standard bar, the label names the scrolling mode the user would switch to.
	    if(thisActivity.isVerticalPageScrolling()){
	        actionbarManager.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.horizontal_page_scrolling), null, true);
	    }else{
	        actionbarManager.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.vertical_page_scrolling), null, true);
	    }

	    if(thisActivity.isPrintable)
	    	actionbarManager.addOptionsMenuItem(R.id.show_action_print, r.getString(R.string.show_label_print), null, true);
	    
        actionbarManager.addOptionsMenuItem(R.id.show_action_preferences, r.getString(R.string.preferences), r.getDrawable(R.drawable.menu_preferences), true);

	    actionbarManager.setOnPrepareOptionsMenuListener(thisActivity);
	    
	    
        // Let the state delegator update these action bar items.
        IItemStateContainer widgetStateDelegator = thisActivity.getWidgetStateDelegator();
        // Only menu ids are bound here. Save, undo, redo and the flow buttons live on the SPopup
        // manager, so this block does not bind them to the action bar manager.
        if(widgetStateDelegator instanceof WidgetStateDelegator){
        	WidgetStateDelegator stateDelegator = (WidgetStateDelegator)widgetStateDelegator;
        	
            stateDelegator.setActionStateContainer(R.id.show_action_menu_file, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_save_options_menu, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_save_as, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_save_as_pdf, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_send, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_properties, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_page_scrolling, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_preferences, actionbarManager);
            
            stateDelegator.setActionStateContainer(R.id.show_action_find, actionbarManager);
            stateDelegator.setActionStateContainer(R.id.show_action_replace, actionbarManager);
		}
    }
    
    /**
     * Returns 2 × size + 1 half-step widths as strings. For size 2 the result is "0.0", "0.5",
     * "1.0", "1.5", "2.0". For size 0 it is just "0.0".
     */
    protected static String[] getLineWidthListForLargeScreen(int size){
        String[] postfix = {".0", ".5"};
        String[] versionIntArr = null;

        // Two entries per whole number below size, plus one closing entry for size itself. For
        // example, 32 gives 65.
        int itemNum = postfix.length * size + 1;
        try{
            versionIntArr = new String[itemNum];
            
            for(int i=0 ; i<size ;i++){
                // Adding an int to a String concatenates, so i = 3 gives "3.0" and then "3.5" at
                // indices 6 and 7.
                versionIntArr[i*postfix.length] = new String(i+postfix[0]);
                versionIntArr[i*postfix.length +1] = new String(i+postfix[1]);
            }
            // The closing entry is size followed by ".0", stored at the last index, 2 × size.
            versionIntArr[postfix.length*size] = new String(size+postfix[0]);
        }catch(Throwable e){
            // A negative size makes the array size negative. For example, −1 gives −1 and throws
            // NegativeArraySizeException, which is printed here, and the method then returns null.
            e.printStackTrace();
        }
        return versionIntArr;
    }
    
    /**
     * Same computation as the large-screen variant, so both return identical lists for any size.
     * The shape panel calls this one with 32.
     */
    protected static String[] getLineWidthListForSmallScreen(int size){
        String[] postfix = {".0", ".5"};
        String[] versionIntArr = null;

        // For example, 32 gives 2 × 32 + 1 = 65 slots, and the last one holds "32.0".
        int itemNum = postfix.length * size + 1;
        try{
            versionIntArr = new String[itemNum];
            
            for(int i=0 ; i<size ;i++){
                // Even indices hold whole numbers with ".0" and odd indices hold the ".5" value.
                // For example, i = 1 fills index 2 with "1.0" and index 3 with "1.5".
                versionIntArr[i*postfix.length] = new String(i+postfix[0]);
                versionIntArr[i*postfix.length +1] = new String(i+postfix[1]);
            }
            versionIntArr[postfix.length*size] = new String(size+postfix[0]);
        }catch(Throwable e){
            // On a negative size, the exception is printed and null is returned instead of an
            // array.
            e.printStackTrace();
        }
        return versionIntArr;
    }
}
