package com.tf.drawing.undo;

import com.tf.drawing.Rule;
import com.tf.drawing.SolverContainer;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo/redo edit for shape rule.
 * @see Rule  */
public class DrawingUndoManager$RuleEdit extends AbstractUndoableEdit {
	private Rule oldRule;
	private Rule newRule;
	private SolverContainer solverContainer;

	/** Constructor. Pass old rule, new rule and the informations needed to do the undo. */
	public DrawingUndoManager$RuleEdit(Rule oldRule, Rule newRule, SolverContainer solverContainer) {
		this.oldRule = oldRule;
		this.newRule = newRule;
		this.solverContainer = solverContainer;
	}

	/** Undo: replaces the new rule by the old one. */
	@Override
	public final void undo() {
		super.undo();
		// Either rule may be null: a null old rule means the rule was added, and a null new rule
		// means it was removed.
		if (newRule != null) {
			// Removal comes before putting, so when both rules are present the old one replaces
			// the new.
			solverContainer.removeRule(newRule);
		}
		if (oldRule != null) {
			solverContainer.putRule(oldRule);
		}
	}

	/** Redo: replaces the old rule by the new one. */
	@Override
	public final void redo() {
		super.redo();
		if (oldRule != null) {
			solverContainer.removeRule(oldRule);
		}
		if (newRule != null) {
			solverContainer.putRule(newRule);
		}
	}
}
