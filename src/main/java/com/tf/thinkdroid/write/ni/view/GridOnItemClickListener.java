/*
 * Forwards a tapped grid cell to ShapeGridView.executeAction, which reads the shape index from the
 * cell's view id.
 */
package com.tf.thinkdroid.write.ni.view;

import android.view.View;
import android.widget.AdapterView;

class GridOnItemClickListener implements AdapterView.OnItemClickListener {

	/** Grid */
	final ShapeGridView gridView;

	GridOnItemClickListener(ShapeGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		gridView.executeAction(v);
	}
}
