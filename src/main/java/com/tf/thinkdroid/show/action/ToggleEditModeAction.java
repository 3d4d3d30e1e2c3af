/*
 * Switches between editing and viewing, taking a different path for each orientation. In portrait
 * it leaves text editing and preview, updates the layout for the coming mode and toggles flow
 * mode. In landscape it updates the layout and calls the activity's exit hook. In both cases the
 * text input is hidden first, and the run returns false.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.StateManager;
import com.tf.thinkdroid.show.common.view.flow.ShowOpenOptions;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;

/**
 * Toggles between edit and view mode.
 */
public final class ToggleEditModeAction extends ShowAction {
    public ToggleEditModeAction(ShowEditorActivity editor, int id) {
        super(editor, 2131493103);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        activity.hideTextInput();

        if (activity.isPortrait()) {
            // portrait
            ShowOpenOptions flowOptions = activity.getFlowModeController();
            NoteEditState stateManager = (NoteEditState) activity.getStateManager();
            // Any open text edit is ended, and any preview state is restored, before the layout
            // changes.
            if (stateManager.isEditing()) {
                stateManager.endEditing();
            }
            if (stateManager.isPreviewMode()) {
                activity.onRestoreState();
            }
            // editable is read here before toggleFlowMode and again after it below, so the popup
            // check sees whatever state the toggle left.
            if (flowOptions.editable == false) {
                View view = activity.getCurrentFocus();
                if (view != null) {
                    activity.getStateManager().hideKeyboard(view);
                }
                stateManager.onLayoutChanged(true, false);
            } else {
                stateManager.onLayoutChanged(false, false);
            }

            activity.toggleFlowMode();
            if (flowOptions.editable == true) {
                ShowPopupMenu manager = activity.getSpopupViewManager();
                manager.hidePopup();
            }
        } else {
            // landscape
            StateManager stateManager;
            boolean isEdit = false;

            // isEdit is true only when text mode is on or edit permission is missing, and the
            // state manager also cannot show its menu. A document context with no
            // drm_edit_permission entry counts as permitted.
            if (activity.getStateManager().isTextMode()
                    || !activity.getDocumentContext().getBoolean("drm_edit_permission", true)) {
                stateManager = activity.getStateManager();
                if (!activity.getStateManager().canShowMenu()) {
                    isEdit = true;
                }
            } else {
                stateManager = activity.getStateManager();
            }

            stateManager.onLayoutChanged(isEdit, false);
            activity.onBeforeExit();
        }

        return false;
    }
}
