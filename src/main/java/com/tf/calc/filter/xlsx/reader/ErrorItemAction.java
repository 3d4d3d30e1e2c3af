/*
 * Handles an error item element. The "v" error text is mapped to a byte code, turned into an
 * ErrorValue through ErrorValue.valueOf, wrapped as a PivotErrorValue, and added to the current
 * field's group items or to the shared items, depending on the enclosing tag.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotErrorValue;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.formula.ErrorValue;

import org.xml.sax.Attributes;

class ErrorItemAction extends TagAction {

    /**
     * Holds the byte code of the last recognised error text. As an instance field it starts at 0
     * and keeps its value between elements handled by the same action instance.
     */
    byte ptg;

    ErrorItemAction (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        String lastTag = owner.getParent();
        String pvStr = attr.getValue("v");
        if (pvStr != null) {

            // Each of the seven recognised error strings selects a fixed byte code. Text matching
            // none of them leaves ptg as it already was.
            if (pvStr.equals("#DIV/0!")) {
                ptg = 7;
            } else if (pvStr.equals("#N/A")) {
                ptg = 42;
            } else if (pvStr.equals("#NAME?")) {
                ptg = 29;
            } else if (pvStr.equals("#NULL!")) {
                ptg = 0;
            } else if (pvStr.equals("#NUM!")) {
                ptg = 36;
            } else if (pvStr.equals("#REF!")) {
                ptg = 23;
            } else if (pvStr.equals("#VALUE!")) {
                ptg = 15;
            }
            PivotErrorValue pi = new PivotErrorValue(ErrorValue.valueOf(ptg));
            // Routing is the same as in the other item actions: groupItems feeds the field's item
            // list, and sharedItems feeds the owner's current ValueList.
            if (lastTag.equals("groupItems")) {
                if (owner.absCacheField instanceof PivotDataField) {
                    ((PivotItemList) owner.absCacheField).addItem(pi);
                } else if (owner.absCacheField instanceof PivotIndexList) {
                    ((PivotItemList) owner.absCacheField).addItem(pi);
                }
            } else if (lastTag.equals("sharedItems")) {
                owner.sharedItems.addValue(pi);
            }
        }
    }
}
