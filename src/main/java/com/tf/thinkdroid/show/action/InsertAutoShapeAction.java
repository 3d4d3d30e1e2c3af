/*
 * Lets the user pick an autoshape from a paged popup grid and inserts it into the active slide. A
 * click calls action, whose perform step builds grid pages of up to 16 ShapeType items each and
 * registers them as a tab with the popup manager. Tapping a grid item reaches executeAction, which
 * packs the item's view id as "shapeType" into an intent and runs action again with a close-popup
 * flag. insertShape then reads that id and creates the shape sized against the slide.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.drawing.edit.InsertionUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;

public class InsertAutoShapeAction extends InsertShapeAction {

    public InsertAutoShapeAction(ShowEditorActivity act, int action) {
        super(act, action);
    }
    
    @Override
    public void onClick(View view) {
    	Extras extras = new Extras();
		action(extras);
    }

    /**
     * Only opens the shape popup and returns false; the shape itself is inserted later through
     * executeAction.
     */
    protected boolean perform(Extras extras) {
    	showContent();
    	return false;
    }
    
    protected IShape insertShape(Intent data) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        Show core = activity.getCore();
        Slide slide = core.getActiveSlide();
        
        // The shape type is carried as the id of the clicked grid view, put in by executeAction, or
        // as the cell value of the Insert popup's grid; -1 when absent.
        final int shapeType = data.getIntExtra("shapeType", data.getIntExtra("selectedGridItem", -1));
        
        return InsertionUtils.insertAutoShape(slide, slide.getSize(), shapeType);
    }
    
    /**
     * The clicked view's id is the shape type, so grid views must be given ids equal to their
     * shape codes.
     */
    void executeAction(View view) {
    	Extras extras = new Extras();
    	Intent intent = new Intent();
    	intent.putExtra("shapeType", view.getId());
    	
    	// Resetting the sub-container depth is best effort: any failure is printed and the
    	// insertion still goes ahead.
    	try {
			getActionbarManager().getSubContainer().initDepth();
		} catch (Throwable e) {
			e.printStackTrace();
		}

    	setExtraIntent(extras, intent);
    	// -1 is the result code sent along with the intent, so the insert path treats it as a
    	// completed pick.
    	setExtraResultCode(extras, -1);
    	setExtraClosePopup(extras, true);
    	action(extras);
	    ((ShowEditorActivity)getActivity()).closePopup();
    }
    
    private void showContent() {
		ArrayList<View> list= createPopupView(ShapeType.values());
		try {
			final ISPopupManager manager = getActivity().getSPopupManager();
			if (manager != null) {
				// The same first key is then passed to changeContent, so the newly built tab
				// becomes the visible content.
				manager.createTabView(Integer.valueOf(-2147483643), Integer.valueOf(-1879048191), "", list);
				manager.changeContent(Integer.valueOf(-2147483643));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Splits the types into pages of 16: with 40 types, group is 2 and remainder 8, giving pages
     * of 16, 16 and 8. With 32 types there is no extra page, and an empty array yields no pages.
     */
    private ArrayList<View> createPopupView(ShapeType[] item) {
    	 int group = item.length/16;
    	 int remainder = item.length%16; 
    	 int addition =  remainder > 0 ? 1 : 0;
    	 
    	 ArrayList<View> viewList = new ArrayList<View>();
    	 for(int tab=0, i=0; tab<group+addition; tab++) {
    		 ArrayList<ShapeType> list = new ArrayList<ShapeType>();
    		 for(int grid=0; grid<16; grid++) {
    			 list.add(item[i++]);
    			 // Stops the last page early once every item is used, so index i never passes the
    			 // array end.
    			 if(i>=item.length) { break; } 
    		 }
    		 
    		 ShapeGridView grid = new ShapeGridView(this, getActivity(), list);
    		 grid.setTag(222222222, getActivity().getResources().getString(R.string.insert_shape));
    		 viewList.add(grid);
    	 }
		return viewList;
	}
}
