/*
 * Swaps one list of conditional format rules in the sheet's chartObjects list for another: redo
 * removes the earlier rules and adds the later ones, undo does the reverse. Each add is followed
 * by a sort of the backing list, so the list stays ordered for its users.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ConditionalFormatRule;

import java.util.Collections;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class CFRemoveRulesUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	
	/** the sheet */
	private CVSheet sheet;
	
	/** undo informations */
	private List beforeRules;
	
	/** redo informations */
	private List afterRules;

	/** {@inheritDoc} */
	@Override
	public final void redo() {
		super.redo();
		ChartObjectList cos = sheet.chartObjects;
		for (int i = 0; i < beforeRules.size(); ++i) {
			cos.removeObject((ConditionalFormatRule) beforeRules.get(i));
		}
		if (this.afterRules != null) {
			for (int i = 0; i < afterRules.size(); ++i) {
				cos.addObject((ConditionalFormatRule) afterRules.get(i), false);
			}
			// The sort runs only after adds; removing items alone leaves a sorted list in order.
			Collections.sort(cos.objects);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void undo() {
		super.undo();
		ChartObjectList cos = sheet.chartObjects;
		if (this.afterRules != null) {
			for (int i = 0; i < afterRules.size(); ++i) {
				cos.removeObject((ConditionalFormatRule) afterRules.get(i));
			}
		}
		for (int i = 0; i < beforeRules.size(); ++i) {
			cos.addObject((ConditionalFormatRule) beforeRules.get(i), false);
		}
		Collections.sort(cos.objects);
	}

	@Override
	public final boolean affectsSheet(CVSheet s) {
		return s == sheet;
	}
}
