package com.tf.cvcalc.doc;

/**
 * The parameters of a conditional format rule's template (the rule's type): the rank of a top/bottom
 * N rule ({@link FilterRule}), the deviations of an above/below average rule ({@link AverageRule}),
 * the operator and text of a text or date rule ({@link TextRule}).
 */
public abstract class RuleTemplateParams {
}
