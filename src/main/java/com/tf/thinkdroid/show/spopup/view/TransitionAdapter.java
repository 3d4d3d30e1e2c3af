/*
 * Supplies one TransitionItemView for each TransitionType on a page. Each cell is sized to a fixed
 * grid cell and padded, and the cell whose transition id matches the owning
 * TransitionChooserView's selected id is tinted. The chooser view passes itself in so that getView
 * can read the current selection every time a cell is built.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

/**
 * 전환 선택 다이얼로그에서 사용하는 아답터 
 * 
 */
class TransitionAdapter extends BaseAdapter {
	private ArrayList<TransitionType> types;
	private TransitionChooserView chooserView;
	
	public TransitionAdapter(ArrayList<TransitionType> types, TransitionChooserView transitionChooserView) {
		this.types = types;
		this.chooserView = transitionChooserView;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		
		TransitionItemView tiv = (TransitionItemView) convertView;
		if (tiv == null) {
			tiv = new TransitionItemView(context);
		}

		int itemWidth = SPopupUIStateUtils.dipToPixel(context, TransitionChooserView.GRID_ITEM_WIDTH_DIP);
		int itemHeight = SPopupUIStateUtils.dipToPixel(context, TransitionChooserView.GRID_ITEM_HEIGHT_DIP);
		int gap = SPopupUIStateUtils.dipToPixel(context, TransitionChooserView.PADDING_DIP);

		TransitionType type = types.get(position);
		tiv.setImageResource(type.resourceId);
		tiv.setTransitionId(type.transitionId);
		tiv.setPadding(gap, gap, gap, gap);
		tiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tiv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

		// Only the matching cell is tinted here. Cells already on screen are repainted later by
		// TransitionChooserView.setSelected and clearSelection.
		if (tiv.getTransitionId() == chooserView.getSelectedTransitionId()) {
			tiv.setBackgroundColor(TransitionChooserView.COLOR_SELECTED_TRANSITION_BG);
		}
		return tiv;
	}

}
