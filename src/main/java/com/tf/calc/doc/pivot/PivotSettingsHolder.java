/*
 * Subinterface of PivotSettings that declares no members of its own.
 */
package com.tf.calc.doc.pivot;

public interface PivotSettingsHolder extends PivotSettings {
}
