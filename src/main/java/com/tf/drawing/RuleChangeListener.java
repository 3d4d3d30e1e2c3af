package com.tf.drawing;

/**
 * Listens to the rules of a solver: old is null for a new rule, rule is null for a removed one.
 */
public interface RuleChangeListener {
	void ruleChanged(Rule old, Rule rule);
}
