/*
 * One page of the transition picker: a three-column grid whose adapter builds a cell per
 * transition, with the grid's height fixed to fit all its rows. It keeps the selected transition
 * id, which the adapter reads while building cells. It also keeps the child index of the
 * highlighted cell so that clearSelection can reset just that cell.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

/**
 * 실질적인 전환 선택 다이얼로그 
 * 
 */
class TransitionChooserView extends GridView {

	public static final int COLOR_DIALOG_BG = Color.parseColor("#00000000");
	public static final int COLOR_SELECTED_TRANSITION_BG = Color.parseColor("#00afff");

	public static final int ITEMCOUNT_A_PAGE = 9;
	public static final int COLUMN_COUNT = 3;
	public static final int GRID_ITEM_WIDTH_DIP = 80;
	public static final int GRID_ITEM_HEIGHT_DIP = 70;
	public static final int PADDING_DIP = 5;

	/**
	 * Child index of the highlighted cell, or -1 when none has been recorded by setSelected.
	 */
	private int selected = -1;
	private int selectedTransitionId = 0;
	
	public TransitionChooserView(Context context, ArrayList<TransitionType> type) {
		super(context);
		initView(type);
	}
	
	public int getSelectedTransitionId() {
		return selectedTransitionId;
	}
	
	private void initView(ArrayList<TransitionType> type) {
		BaseAdapter adapter = new TransitionAdapter(type, this);
		setAdapter(adapter);

		setGravity(Gravity.CENTER);
		setNumColumns(TransitionChooserView.COLUMN_COUNT);
		setPadding(0, 0, 0, 0);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getChooserHeight()));
	}
	
	/**
	 * The row count is the item count divided by COLUMN_COUNT, rounded up: 9 items give 3 rows and
	 * 6 give 2, each 70 dip tall in pixels. The adapter must already be set when this runs.
	 */
	private int getChooserHeight() {
		int itemHeight = SPopupUIStateUtils.dipToPixel(getContext(), TransitionChooserView.GRID_ITEM_HEIGHT_DIP);
		int totalCount = getAdapter().getCount();
		int itemCount = (totalCount / TransitionChooserView.COLUMN_COUNT) + ((totalCount % TransitionChooserView.COLUMN_COUNT) > 0 ? 1 : 0);
		
		return itemCount * itemHeight;
	}
	
	/**
	 * With no recorded index, it scans the children on screen for the stored id. This covers a
	 * cell that the adapter tinted while building it.
	 */
	public void clearSelection() {
		if (selected != -1) {
			getChildAt(selected).setBackgroundColor(TransitionChooserView.COLOR_DIALOG_BG);
			selected = -1;
		} else {
			for (int i = 0; i < getChildCount(); ++i) {
				TransitionItemView v = (TransitionItemView) getChildAt(i);
				if (v.getTransitionId() == selectedTransitionId) {
					getChildAt(i).setBackgroundColor(TransitionChooserView.COLOR_DIALOG_BG);
				}
			}
		}
	}
	
	/**
	 * The id is saved first so that cells the adapter builds later still get tinted. Only children
	 * already present are searched, and only the first match is painted.
	 */
	public void setSelected(int transitionId) {
		selectedTransitionId = transitionId;
		
		for (int i = 0; i < getChildCount(); ++i) {
			TransitionItemView v = (TransitionItemView) getChildAt(i);
			if (v.getTransitionId() == transitionId) {
				getChildAt(i).setBackgroundColor(TransitionChooserView.COLOR_SELECTED_TRANSITION_BG);
				selected = i;
				break;
			}
		}
	}
}
