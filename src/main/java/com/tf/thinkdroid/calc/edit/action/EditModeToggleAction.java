/*
 * Switches the calc editor between its two zoom modes and keeps the matching menu item in step. A
 * DRM edit permission taken from the document context can block the switch and disable the item.
 * When that permission key is absent, both methods treat it as granted.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class EditModeToggleAction extends EditorControlPanel {
	
	public EditModeToggleAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_EDITING_MODE);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		final CalcEditorActivity editorActivity = getEditor();
		final boolean zoom = editorActivity.getZoom();
		
        //DRM
        DocumentContext context = DocumentContext.forDocument(editorActivity.getEditorBookView().getBook2());
        Boolean enable = context.getBoolean("drm_edit_permission", true);
		// Without permission the mode is left unchanged, with no feedback to the user.
		if (enable) {
	        editorActivity.setZoom(!zoom);
		}
	}

	@Override
	public final void onPrepareMenuItem(final MenuItem item) {
		final CalcEditorActivity editorActivity = getEditor();

		// The item's enabled state starts from the active sheet's selection-protection flag, and
		// the DRM check below can only turn it off.
		boolean enabled = editorActivity.getDocument().getActiveSheet2().selectionModel.isProtected();

		//DRM
        DocumentContext context = DocumentContext.forDocument(editorActivity.getEditorBookView().getBook2());
        Boolean editFlag = context.getBoolean("drm_edit_permission", true);
        if (!editFlag) {
        	enabled = false;
        }

        // Title and icon describe the current zoom mode, so they flip after each toggle.
        if (editorActivity.getZoom()) {
			item.setTitle(R.string.calc_command_setting_title);
			item.setIcon(R.drawable.calc_cmd_settings);
		} else {
			item.setTitle(R.string.calc_command_setting);
			item.setIcon(R.drawable.calc_cmd_edit);
		}

		item.setEnabled(enabled);
	}

}
