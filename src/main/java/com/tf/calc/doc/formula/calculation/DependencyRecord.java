/*
 * Pairs a target cell and its list of ranges with the owning FormulaDependencyList; owner is
 * final, while target and ranges can be reassigned.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;

import java.util.List;

final class DependencyRecord {
    final FormulaDependencyList owner;
    CalcCell target;
    List ranges;
    
    DependencyRecord(FormulaDependencyList owner, CalcCell target, List ranges) {
        this.owner = owner;
        this .target = target;
        this .ranges = ranges;
    }
}
