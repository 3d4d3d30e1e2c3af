package com.tf.thinkdroid.write.ni.editor;

import com.tf.thinkdroid.write.ni.ui.WriteEditorContextMenuHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor screen's context menu handler (WriteEditorContextMenuHandler for the screen's
 * document type).
 */
public class TFMWriteEditorContextMenuHandler extends WriteEditorContextMenuHandler {

	public TFMWriteEditorContextMenuHandler(AbstractWriteActivity writeActivity, int documentType) {
		super(writeActivity, documentType);
	}
}
