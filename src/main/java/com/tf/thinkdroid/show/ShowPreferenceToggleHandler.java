package com.tf.thinkdroid.show;

import android.preference.Preference;

/**
 * A toggle handler to make interdependence of the preference items.
 */
class ShowPreferenceToggleHandler implements Preference.OnPreferenceChangeListener {

    private Preference toggleTarget;
    
    /**
    * @param target The preference item that makes interdependence
     */
    ShowPreferenceToggleHandler(Preference target) {
    	toggleTarget = target;
    }

	/* (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Disables the target while the changed boolean preference is on, and enables it when off;
		// non-boolean values are ignored.
		if (newValue instanceof Boolean && toggleTarget != null) {
			boolean newFlag = !((Boolean)newValue).booleanValue();
			toggleTarget.setEnabled(newFlag);
		}
		
		// Always accepts the change.
		return true;
	}
}
