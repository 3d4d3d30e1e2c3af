/*
 * A calc action base constructed with a null activity and zero ids.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.LabeledEditorAction;

public abstract class BaseCalcAction extends LabeledEditorAction {

    protected BaseCalcAction() {
        super(null, 0, 0);
    }
}
