/*
 * Lets the user pick the shared border color. A chosen color is matched to the nearest palette
 * index in the book's format table and stored in CellEditHelper.primaryByte, where border presets
 * read it. The toolbar item is then updated to show the color.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.format.PaletteConstants;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Color;

/**
 * Sets the shared border color that BorderAction reads from CellEditHelper.primaryByte.
 */
public final class BorderColorAction extends EditorControlPanel
{
	public BorderColorAction(TFActivity activity, int hostId, ControllerHolder holder)
	{
		super(activity, R.id.action_selectBorderColor, new ActionController[] {holder.getController(20)});
		// Creating the panel resets the shared color to 56, the automatic color.
		CellEditHelper.primaryByte  = 56;
	}
	
	private byte applyBorderColor(int color)
	{
		// 56 stands for the automatic color
		CellEditHelper.primaryByte  = (color == 56) ? 56 : getEditor().getCalcBook().formatTable.findNearestIndex(new Color(color));
		refreshEditor();
		// Returns the stored palette index, or 0 for the automatic color.
		return (color == 56) ? 0 : CellEditHelper.primaryByte;
	}

	@Override
	protected final void doIt(ActionParams params)
	{
		Object object = getExtraSelected(params);
		if (object instanceof Integer)
		{
			// An Integer extra of exactly 56 takes the automatic branch inside applyBorderColor
			// instead of the palette lookup.
			int color = ((Integer) object).intValue();
			applyBorderColor(color);
			getEditor().getPresenter().editorView.setItemValue(R.id.calc_act_border_color, Integer.valueOf(color));
		}
		else if (object == SELECTED_AUTOMATIC)
		{
			// The automatic case returns 0, so the toolbar shows PaletteConstants.PALETTE[0].
			int color = applyBorderColor(56);
			getEditor().getPresenter().editorView.setItemValue(R.id.calc_act_border_color, Integer.valueOf(PaletteConstants.PALETTE[color]));
		}
		getEditor().getEditorBookView().requestFocus();
		refreshEditor();
	}
}
