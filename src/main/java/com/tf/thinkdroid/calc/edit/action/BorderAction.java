/*
 * Applies a preset border pattern to the selected cells and records it as one edit. The
 * constructor stores the host id as the preset and registers this panel on its controllers. doIt
 * wraps the selection in a GeneralCEdit and has a BorderApplier set the sides that preset picks,
 * using the shared color and style bytes kept in CellEditHelper. It then hands the edit to the
 * book view and announces the cell change.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class BorderAction extends EditorControlPanel
{
	/**
	 * The host id, read by doIt as the preset number that chooses the switch case.
	 */
	private int borderPreset;
	
	public BorderAction(TFActivity activity, int hostId, ControllerHolder holder)
	{
		super(activity, hostId);
		// The main border action listens to controllers 20 and 39; every other preset listens only
		// to controller 20.
		if (getActionID() == R.id.action_border)
		{
			controls = new ActionController[] {
					holder.getController(20), holder.getController(39)};
			for (int i = 0; i < controls.length; i++)
			{
				controls[i].addListener(this);
			}
		}
		else
		{
			controls = new ActionController[] {holder.getController(20)};
			for (int i = 0; i < controls.length; i++)
			{
				controls[i].addListener(this);
			}
		}
		this.borderPreset = hostId;	
	}

	@Override
	protected final void doIt(ActionParams actionParams)
	{
		EditorBookView ebv = getEditor().getEditorBookView();
			
		CalcSheet csheet =  ebv.getSheet();
		ebv.clearUndoHistory();
		// Set up with a duplicate of the selection before the applier touches any border.
		GeneralCEdit gk = new GeneralCEdit(getEditor(), "Border", csheet, csheet.getSelection().duplicate());

		gk.addSelectionEdits();

		BorderApplier ba = new BorderApplier(csheet);

		// On a right-to-left sheet preset 2 runs case 3 and preset 3 runs case 2; other presets
		// are unaffected.
		int placeId = this.borderPreset;
		// Mirror left and right presets on right-to-left sheets
		if(csheet.isRightToLeft()){
			if(placeId == 2){
				placeId = 3;
		}
			else if(placeId == 3)
				placeId = 2;
		}
		
		// Each setSideStyles call takes seven triples of a flag, the primaryByte color and the
		// secondaryByte style, then a final flag and byte. A preset turns on only the triples it
		// needs: 9 the first six, 10 the first four, 6 the second and fourth, 12 the fifth and
		// sixth, 1 the fourth, 2 the first and 3 the third.
		switch (placeId) {
			case 0:
				ba.setSideStyles(
					true, (byte)0, (byte)0, true, (byte)0, (byte)0, true, (byte)0, (byte)0,
						true, (byte)0, (byte)0, true, (byte)0, (byte)0, true, (byte)0, (byte)0,
						true, (byte)0, (byte)0, true, (byte)0);
					break;
			case 1:
				ba.setSideStyles(false, (byte)0, (byte)0,false, (byte)0, (byte)0,false, (byte)0, (byte)0, 
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte, 
						false, (byte)0, (byte)0, false, (byte)0, (byte)0,false, (byte)0, (byte)0,false, (byte)0);
					break;
			case 2:
				ba.setSideStyles(
					true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,false,(byte)0, (byte)0,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0, false,(byte)0, (byte)0, false,(byte)0);
					break;
			case 3:
				ba.setSideStyles(
					false,(byte)0, (byte)0, false,(byte)0, (byte)0, true, 
						CellEditHelper.primaryByte, CellEditHelper.secondaryByte,false,(byte)0, (byte)0,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0, 
						false,(byte)0, (byte)0,false,(byte)0);
					break;
			case 6:
				ba.setSideStyles(
					false,(byte)0, (byte)0,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						false,(byte)0, (byte)0,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0,false,(byte)0, (byte)0,false,(byte)0);
					break;
			case 9:
				ba.setSideStyles(
					true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,false,(byte)0, (byte)0,false,(byte)0);
					break;
			case 10:
				ba.setSideStyles(
					true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0,false,(byte)0, (byte)0,false,(byte)0);
					break;
			case 12:
				ba.setSideStyles(
					false,(byte)0, (byte)0,
						false,(byte)0, (byte)0,false,(byte)0, (byte)0, 
						false,(byte)0, (byte)0,
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte, 
						true, CellEditHelper.primaryByte, CellEditHelper.secondaryByte,
						false,(byte)0, (byte)0,false,(byte)0);
					break;
			// Unknown presets set no sides, but the default style and the edit recording below
			// still run.
			default:
					break;
		}

		ba.applyDefaultStyle();
		// Captured after the applier has changed the cells, then closed with end before the book
		// view takes the edit.
		gk.captureState();
		gk.end();

		ebv.addEdit(gk);
		ebv.undo();
		firePropertyChange(csheet, "cellData", null, null);

		refreshEditor();
	}
}
