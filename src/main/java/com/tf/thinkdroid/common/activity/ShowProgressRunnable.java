package com.tf.thinkdroid.common.activity;

/**
 * Shows the progress dialog unless the activity is finishing.
 */
final class ShowProgressRunnable implements Runnable {
	final FilePropertiesActivity activity;
	
	ShowProgressRunnable(final FilePropertiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
	      // The activity's self field is checked, so the dialog is not requested before onCreate
	      // has finished or while the activity is closing.
	      if (activity.self != null && !activity.self.isFinishing()) {
	          activity.showDialog(1);
	      }
	}		
}
