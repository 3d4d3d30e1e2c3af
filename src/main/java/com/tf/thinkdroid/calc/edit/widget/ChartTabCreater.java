/*
 * Supplies tab content by building a ChartChooser for the action id given at construction; each
 * createTabContent call builds a new view.
 */
package com.tf.thinkdroid.calc.edit.widget;

import android.content.Context;
import android.view.View;

import com.tf.thinkdroid.common.spopup.ITabCreator;

public class ChartTabCreater implements ITabCreator {
	private Context context;
	private int actionId;
	
	public ChartTabCreater(Context context, int actionId) {
		this.context = context;
		this.actionId = actionId;
	}
	
	@Override
	public View createTabContent() {
		return ChartChooser.createView(context, actionId);
	}
}
