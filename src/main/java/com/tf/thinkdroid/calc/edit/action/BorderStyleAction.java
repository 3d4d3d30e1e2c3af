/*
 * Each instance carries one border style; doIt copies it into the shared
 * CellEditHelper.secondaryByte and marks the toolbar style item with it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Sets the shared border style that BorderAction reads from CellEditHelper.secondaryByte.
 */
public final class BorderStyleAction extends EditorControlPanel
{
	int borderStyle;
	
	@Override
	protected final void doIt(ActionParams params)
	{
		CellEditHelper.secondaryByte  = (byte)borderStyle;
		getEditor().getPresenter().editorView.setItemState(R.id.calc_act_border_style, borderStyle);
		refreshEditor();
	}

	public BorderStyleAction(TFActivity activity, int controlId, int style)
	{
		super(activity, controlId);
		borderStyle = style;
		// Building any instance resets the shared style to 1 until a style is chosen.
		CellEditHelper.secondaryByte  = 1;
	}
}
