/*
 * Forwards tab menu actions to the presenter's tab widget, passing this action's ID.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An {@code EditorControlPanel} implementation for the tab related actions.
 */
public final class EditorTabAction extends EditorControlPanel {

    EditorTabWidget tabWidget;

    /**
     * Creates the action
     */
    public EditorTabAction(TFActivity editor, int actionID) {
        super(editor, actionID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
    	// The widget is looked up from the presenter on the first call and cached in the field;
    	// later calls reuse it even if the presenter's widget changes.
    	if (tabWidget == null) {
    		tabWidget = getEditor().getPresenter().getTabWidget();
    	}
    	
    	tabWidget.handleMenuAction(getActionID());
    }

}
