/*
 * Offers the table styles as pages of choosers in the action bar's sub-container and applies the
 * chosen style to the active table. showContent looks up the active table's style and builds one
 * TableStyleChooser per page from getStyleList. It also marks the first page that holds that
 * style. commit later receives the chosen and previous styles through the extras and hands their
 * ordinals, with the chosen style object, to the action delegator.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.util.TableStyleUtil;
import com.tf.thinkdroid.show.widget.TableStyleChooser;

import java.util.ArrayList;
import java.util.List;

/** Table style action: shows pages of table style choosers in the action bar. */
public class FormatShapeTableStyleAction extends FormatShapeAction<Float, Integer> {
    /**
     * Number of chooser pages; getStyleList fills only pages 0 to 5, so a higher count would add
     * empty pages.
     */
    private final int PAGESIZE = 6;
    
    public FormatShapeTableStyleAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected Float selectionToData(Integer selection) {
        // Returns null because commit reads the chosen style from the extras, not from its data
        // argument.
        return null;
    }


	@Override
	protected void setPopupCloseExtra(TFAction.Extras extra) {
		// Stores false under the close-popup key of the extras handed to this action.
		extra.put("thinkdroid.action.closepopup", false);
	}
    /**
     * fill the action bar with table style contents
     */
    @Override
    protected void showContent(Context context, Integer selection) {
		// The context is cast to ShowActivity and the active shape to ShowTableShape without
		// checks, so this must run only while a table is active.
		IShape activeShape = ((ShowActivity) context).getActiveShape();
		int styleIDIndex = ((ShowTableShape)activeShape).getTableProperties().getTableStyleId().getTableStyleIDIndex();
		
		final TableStyleIDList activeTableStyleIDList = TableStyleIDList.getTableStyleIDList(styleIDIndex);
		ArrayList<View> contentList = new ArrayList<View>();
		// Stays -1 when no page contains the active style.
		int selectedIndex = -1;
		int actionID = getActionID();
		
		for(int i = 0 ; i < PAGESIZE ; i ++){
			ArrayList<TableStyleIDList> styleList = getStyleList(i);

			TableStyleChooser chooser = new TableStyleChooser((ShowActivity) context, styleList, actionID, activeTableStyleIDList);
			chooser.setTag(222222222, getActivity().getResources().getString(R.string.table_style));
			// Only the first page that contains the active style is recorded.
			if(selectedIndex == -1 && styleList.contains(activeTableStyleIDList)){
				selectedIndex = i;
			}
			contentList.add(chooser);
		}

		ISubMenuContainer container = getActionbarManager().getSubContainer();
		// Passes selectedIndex + 1: 0 when no page holds the active style, 1 when it is on the
		// first page, 6 when it is on the last.
		container.addContents(contentList, selectedIndex + 1);
    }

	@Override
	protected boolean commit(List<IShape> targets, Float startData, TFAction.Extras extras) {
		// Both extras must be lists. The new one holds the style id at index 0 and the
		// DefaultTableStyle at index 1, and the old one holds its style id at index 0. If either
		// is not a list, nothing is applied and false is returned.
		boolean needCommit = false;
		Object newValue = TFAction.getExtraNewValue(extras);
		Object orgValue = TFAction.getExtraOldValue(extras);
		
		if(newValue instanceof ArrayList<?> && orgValue instanceof ArrayList<?>){
			ArrayList<Object> style = (ArrayList<Object>) newValue;
			TableStyleIDList styleIDList = (TableStyleIDList)style.get(0);
			DefaultTableStyle style2 = (DefaultTableStyle)style.get(1);


			style = (ArrayList<Object>) orgValue;
			TableStyleIDList oldStyleIDList = (TableStyleIDList)style.get(0);
			
			ShowEditorActivity activity = (ShowEditorActivity)getActivity();
			
			Slide activeSlide = activity.getActiveSlide();
			ShowDoc showDoc = activeSlide.getDocument();
			
			ShowTableShape tblShape = (ShowTableShape)activity.getActiveShape();

			// Enum ordinals identify the new and previous styles, and the document is taken from
			// the active slide.
			activity.getActionDelegator().formatShapeTableStyle(showDoc, tblShape, styleIDList.ordinal(), oldStyleIDList.ordinal(), style2);

			needCommit = true;
		}

		return needCommit;
	}

    /**
     * Builds page i from four style sets that are fetched again on every call (theme 0, light 1,
     * medium 2, dark 3). A page takes theme and light entries i and i+7, medium entries i, i+7,
     * i+14 and i+21, and dark entry i, nine styles in all. For i = 2 that is theme 2 and 9, light
     * 2 and 9, medium 2, 9, 16 and 23, and dark 2. Any i outside 0 to 5 yields an empty list.
     */
    private ArrayList<TableStyleIDList> getStyleList(int i){
    	ArrayList<TableStyleIDList> styleSet_Theme = TableStyleUtil.getTableStyleSet(0);
		ArrayList<TableStyleIDList> styleSet_Light = TableStyleUtil.getTableStyleSet(1);
		ArrayList<TableStyleIDList> styleSet_Medium = TableStyleUtil.getTableStyleSet(2);
		ArrayList<TableStyleIDList> styleSet_Dark = TableStyleUtil.getTableStyleSet(3);
    	
    	ArrayList<TableStyleIDList> styleList = new ArrayList<TableStyleIDList>();
    	
		if(i == 0){
			styleList.add(styleSet_Theme.get(0));
			styleList.add(styleSet_Theme.get(7));
			
			styleList.add(styleSet_Light.get(0));
			styleList.add(styleSet_Light.get(7));
			
			styleList.add(styleSet_Medium.get(0));
			styleList.add(styleSet_Medium.get(7));
			styleList.add(styleSet_Medium.get(14));
			styleList.add(styleSet_Medium.get(21));
			styleList.add(styleSet_Dark.get(0));
		}else if(i == 1){
			styleList.add(styleSet_Theme.get(1));
			styleList.add(styleSet_Theme.get(8));
			
			styleList.add(styleSet_Light.get(1));
			styleList.add(styleSet_Light.get(8));
			
			styleList.add(styleSet_Medium.get(1));
			styleList.add(styleSet_Medium.get(8));
			styleList.add(styleSet_Medium.get(15));
			styleList.add(styleSet_Medium.get(22));
			styleList.add(styleSet_Dark.get(1));
			
		}else if(i == 2){
			styleList.add(styleSet_Theme.get(2));
			styleList.add(styleSet_Theme.get(9));
			
			styleList.add(styleSet_Light.get(2));
			styleList.add(styleSet_Light.get(9));
			
			styleList.add(styleSet_Medium.get(2));
			styleList.add(styleSet_Medium.get(9));
			styleList.add(styleSet_Medium.get(16));
			styleList.add(styleSet_Medium.get(23));
			styleList.add(styleSet_Dark.get(2));
			
		}else if(i == 3){
			styleList.add(styleSet_Theme.get(3));
			styleList.add(styleSet_Theme.get(10));
			
			styleList.add(styleSet_Light.get(3));
			styleList.add(styleSet_Light.get(10));
			
			styleList.add(styleSet_Medium.get(3));
			styleList.add(styleSet_Medium.get(10));
			styleList.add(styleSet_Medium.get(17));
			styleList.add(styleSet_Medium.get(24));
			styleList.add(styleSet_Dark.get(3));
			
		}else if(i == 4){
			styleList.add(styleSet_Theme.get(4));
			styleList.add(styleSet_Theme.get(11));
			
			styleList.add(styleSet_Light.get(4));
			styleList.add(styleSet_Light.get(11));
			
			styleList.add(styleSet_Medium.get(4));
			styleList.add(styleSet_Medium.get(11));
			styleList.add(styleSet_Medium.get(18));
			styleList.add(styleSet_Medium.get(25));
			styleList.add(styleSet_Dark.get(4));
			
		}else if(i == 5){
			styleList.add(styleSet_Theme.get(5));
			styleList.add(styleSet_Theme.get(12));
			
			styleList.add(styleSet_Light.get(5));
			styleList.add(styleSet_Light.get(12));
			
			styleList.add(styleSet_Medium.get(5));
			styleList.add(styleSet_Medium.get(12));
			styleList.add(styleSet_Medium.get(19));
			styleList.add(styleSet_Medium.get(26));
			styleList.add(styleSet_Dark.get(5));
		}
		
		return styleList;
    }
}
