/*
 * Supplies the write editor UI manager with the chart-aware popup handler from this package by
 * overriding the createSpopupHandler factory method.
 */
package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class TFMWriteEditorUIManager extends WriteEditorUIManager {

	public TFMWriteEditorUIManager(AbstractWriteActivity writeActivity) {
		super(writeActivity);
	}
	
	@Override
	public WriteEditorSPopupHandler createSpopupHandler() {
		return new TFMWriteEditorSPopupHandler(mWriteActivity);
	}
	
	/**
	 * Reads the activity's status manager. The cast throws ClassCastException if it is not a
	 * WriteEditorStatusManager, and a null manager is skipped.
	 */
	public void setKeyboardButtonVisibility(boolean isEditing) {
		WriteEditorStatusManager statusManager = (WriteEditorStatusManager) mWriteActivity.getWriteStatusManager();
		if (statusManager != null) {
			WriteEditorStatusManager.EditorViewerMode mode = WriteEditorStatusManager.EditorViewerMode.VIEWER;
		}
	}
}
