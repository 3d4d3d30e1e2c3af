/*
 * Passes an indent change to the delegator. For id 0 the value comes from the "selected" extra as
 * a string: a missing or non-string value aborts, and text that fails Byte.parseByte, such as
 * "300", falls back to 0.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class AlignIndent extends CalcEditorAction {
	
	private int id = 0;
		
	public AlignIndent(TFActivity activity, int actionID, int id) {
		super(activity, actionID);
		
		this.id = id;
	}
	
	@Override
	protected void doIt(Extras extras) {
		byte current = 0x00;
		
		if(id == 0) {
			Object selected = getExtraSelected(extras);
			
			if (null == selected || false == selected instanceof String) {
				return;
			} 
			
			try {
				current = Byte.parseByte((String) selected);
			} catch(Exception e) {
				current = 0x00;
			}
		}
		
		// Ids other than 0 always pass an indent value of 0.
		delegator.doAlignIndent(id, current);
	}
}
