/*
 * Changes only the success callback of the default save delegator: it posts onSaveState to the
 * editor activity's handler, prints any exception, and does not toggle the controls.
 */
package com.tf.thinkdroid.show.action;

import com.tf.common.api.DocumentHandle;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.seltatec.document.SaveResult;

public class AndroidShowSaveActionDelegator extends AndroidDefaultShowSaveActionDelegator {

	@Override
	public final void onDocumentReady(DocumentHandle docHandle, SaveResult saveResult) {
		if (saveResult.success) {
			final ShowEditorActivity activity = (ShowEditorActivity) docHandle;
			activity.postToHandler(new Runnable() {
				
				@Override
				public void run() {
					try {
						activity.onSaveState();
					} catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
	}

}
