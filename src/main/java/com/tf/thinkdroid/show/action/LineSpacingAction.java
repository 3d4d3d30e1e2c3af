/*
 * Builds the line spacing side panel once, then shows it for the current slide. On the first call
 * it assembles a tab popup with a multiple-spacing stepper, a spacing option spinner and an icon
 * gallery. It also adds a depth content row with its own listener, stores the ids of both in the
 * activity's contentIds table, and caches the tab popup as sidePanel. Every call refreshes the
 * gallery from the slide. It then either ends text editing and posts a delayed trigger, or looks
 * the popup up by its stored id.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.spopup.view.SpinnerItem;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridCell;

import java.util.ArrayList;
import java.util.List;

public final class LineSpacingAction extends SlideListAction {

	public LineSpacingAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_edit2_line_spacing);
	}

	@Override
	protected void showDialog(final Context context, final Object selection) {

		final ShowPopupMenu popup = ((ShowEditorActivity) getShowActivity()).getSpopupViewManager();
		// sidePanel serves as the built-once marker, so later calls skip construction and reuse
		// the same items; it is assigned last, so if construction fails part way the next call
		// builds again.
		if(popup.sidePanel == null) {
			Resources res = popup.activity.getResources();

			TabPopup tabPopup = popup.popupHost.getTabPopupWithOK(false);

			tabPopup.addTabWithIds(res.getString(R.string.com_tf_thinkdroid_show_spopup_TabTabPopup_All),
				-1, R.id.spopup_linespacing_allTab);

			tabPopup.addTabItem(res.getString(com.tf.thinkdroid.show.R.string.com_tf_thinkdroid_show_action_LineSpacingAction_lineSpacingDialog_title),
				R.drawable.linespacing);

		    // Stepper for multiple line spacing
			{
			    // Builds 120 labels: index 0 is 0.01 and index i is i times 0.5, so the stepper
			    // runs 0.01, 0.5, 1.0 and on up to 59.5 at index 119.
			    String[] values = new String[120];
			    float current = 0.0f;
			    values[0] = "0.01";
			    for (int i = 1; i < 120; i++) {
			       current += 0.5;
			       values[i] = String.valueOf((float)current);
			    }
			    // Minus button, value gallery and plus button are added in that order; the gallery
			    // shares the MULTIPLELINESPACE id with the depth row built below.
			    StepperItem spi2 = new StepperItem(popup.activity, ((byte)1));
			    spi2.addItem(new ImageButtonItem(popup.activity, R.id.IB_LineSpacing_MULTIPLELINESPACEMINUSITEM, false));
			    spi2.addItem(new NumberGalleryItem(popup.activity, values, R.id.IB_LineSpacing_MULTIPLELINESPACE ));
			    spi2.addItem(new ImageButtonItem(popup.activity, R.id.IB_LineSpacing_MULTIPLELINESPACEPLUSITEM, true));
	            tabPopup.addActionTab(null, spi2);			
			}
			
			tabPopup.addTabItem(res.getString(R.string.com_tf_thinkdroid_show_spopup_LineSpacing_SpacingOptions),
					2130838695);


            // Spacing option picker and gallery
    		{
    			SpinnerItem spinnerItem = new SpinnerItem(popup.activity,
    					R.id.spinner_line_spacing_line_spacing_options);
    			ArrayList<CharSequence> itemLabels = new ArrayList<CharSequence>();
    			ArrayAdapter<CharSequence> itemAdapter = new ArrayAdapter<CharSequence>(
    					popup.activity.getBaseContext(),
    					android.R.layout.simple_spinner_item, itemLabels);
    			itemAdapter
    					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			// the adapter is kept until the spinner view exists
    			if (spinnerItem.spinner == null) {
    				spinnerItem.pendingAdapter = itemAdapter;
    			} else {
    				spinnerItem.spinner.setAdapter(itemAdapter);
    			}
    			tabPopup.addActionTab(null, spinnerItem);

    			List<GridCell> cells = new ArrayList<GridCell>();
    			// Each icon resource id fills both fields of its grid cell.
    			for (int i = 0; i < LineSpacingGallery.ICON_RES_IDS.length; i++) {
    				cells.add(new GridCell(LineSpacingGallery.ICON_RES_IDS[i],
    						LineSpacingGallery.ICON_RES_IDS[i]));
    			}
    			LineSpacingGallery items = new LineSpacingGallery(popup.activity,
    					cells, 3, true, R.id.item_grid_action_line_spacing, false);

    			tabPopup.addTabItem(res.getString(R.string.com_tf_thinkdroid_show_spopup_TabTabPopup_All),
    					2130838693);

    			tabPopup.addActionTab(null, items);
    			// The gallery shares the initially empty label list, the adapter and the spinner
    			// item with the option picker above.
    			items.itemLabels = itemLabels;
    			items.adapter = itemAdapter;
    			items.pickerItem = spinnerItem;
    		}

			tabPopup.setOKButtonVisible(true);
	        tabPopup.setCancelButtonVisible(true);  

	        // slot 6 holds the line spacing tab popup
	        popup.activity.contentIds[6] = tabPopup.getId();

			// A separate depth row offers the same spacing values as a four-column width picker,
			// with changes handled by LineSpacingListener.
			DepthContent spinnerItem =  popup.popupHost.getDepthContent();
            spinnerItem.addRow2();
            spinnerItem.addItemToRow(null, new LineWidthItem(popup.activity, LineSpacingGallery.SPACING_VALUES, 4, R.id.IB_LineSpacing_MULTIPLELINESPACE));
            spinnerItem.addListener(new ShowPopupMenu.LineSpacingListener(popup));

            // slot 17 holds the line spacing depth content
            popup.activity.contentIds[17] =  spinnerItem.getId();

			
			tabPopup.addListener(new ShowPopupMenu.OnSpopupItemSelectedListener(popup));

			popup.sidePanel = tabPopup;
		}
		
		((LineSpacingGallery)popup.sidePanel.findItemById(R.id.item_grid_action_line_spacing)).updateFromSlide();

		// The gallery refresh above runs on every call, including the first, before this mode
		// check.
		ShowBaseController controller = popup.activity.getStateManager();

		// Editing is ended first, and the extra textbox trigger is posted 100 ms later instead of
		// running at once.
		if (controller.isEditing()) {
			controller.endEditing();
			popup.activity.getHandler().postDelayed(
					new ShowPopupMenu.TriggerExtraTextbox(popup),
					100L);
		} else {
			popup.popupHost.findItemByActionId(popup.activity.contentIds[6]);
		}
	}

	@Override
	protected Object createSelection(final Object newValue) {
		return null;
	}

	/**
	 * Makes no change and reports false; spacing is not applied through this path.
	 */
	@Override
	protected boolean applyItems(final List items, final Object selection, final ActionParams params) {
		return false;
	}
}
