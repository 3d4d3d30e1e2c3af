/*
 * A view group that tracks one selected tab index, with -1 meaning none. Clearing the selection
 * hides that index's animator with its hide animation and re-enables the editor activity's
 * actions. Children are measured at the group's exact width, with its height as an upper limit.
 * Each visible child is then placed at the top, and is centred horizontally unless it fills the
 * width.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabBar2;

final class EditorTabLayout extends ViewGroup implements TabBar2 {
	int selectedIndex = -1;	
	/**
	 * Maps tab indexes to their TabItemAnimator; clearSelection expects one to exist for the
	 * selected index.
	 */
	SparseArray animators = new SparseArray(4);
	
	final void clearSelection() {
		if (hasSelection()) {
			TabItemAnimator ta = (TabItemAnimator)animators.get(selectedIndex);
	        ta.setVisibility(View.GONE, ta.hideAnimation);
			selectedIndex = -1;
	        ((CalcEditorActivity) this.getContext()).enableActions(); 
		}
	}
	final boolean hasSelection() {
		return selectedIndex != -1;
	}
	final boolean isSelected(int index) {
		return index == selectedIndex;
	}

	public EditorTabLayout(Context context) {
		super(context);
		setId(hashCode());
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int layoutWidth = r - l;
		int layoutHeight = b - t;
        
		int viewCount = this.getChildCount();
		for (int index = 0; index < viewCount; index++) {
			View view = this.getChildAt(index);
			int visiblity = view.getVisibility();
            
			// Gone children take no space and are not repositioned.
			if (visiblity == View.GONE) continue;
			
			LayoutParams layout = view.getLayoutParams();
 
            int yOffset = 0;

			int width = layout.width;
			int height = layout.height;

			if (width == LayoutParams.MATCH_PARENT) 
				width = layoutWidth;
			else {
				if (width == LayoutParams.WRAP_CONTENT) {
					width = view.getMeasuredWidth();
				}
				// Narrower children are centred using half the spare width; a 200-pixel child in
				// 480 pixels gives 140, which is used as the left edge.
				yOffset = layoutWidth - width >> 1;
			}
			
			// Fixed heights are used as given, and every child is placed at the top edge.
			if (height == LayoutParams.WRAP_CONTENT) {
				height = view.getMeasuredHeight();
			} else if (height == LayoutParams.MATCH_PARENT) {
				height = layoutHeight;
			}
			
			view.layout(yOffset, 0, yOffset + width, height);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// Width is forced exact and height only capped, so wrap-content children keep their
		// natural height.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.AT_MOST));

		// Reports the full spec sizes, whatever the children measured.
		this.setMeasuredDimension(width, height);
	}
}
