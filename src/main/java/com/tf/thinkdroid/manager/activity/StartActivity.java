/*
 * Entry activity that prepares the app environment and then steps through the checks that come
 * before the file manager opens: licence agreement, activation and market licence. Each check is
 * another activity started for a result, and onActivityResult moves on to the next check or opens
 * the manager, then finishes this activity. Request codes 9, 10 and 13 tie each started activity
 * to its branch in onActivityResult. When every check has already passed in onCreate, the manager
 * opens at once and this activity finishes.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import com.tf.thinkdroid.common.activity.ActivationActivity;
import com.tf.thinkdroid.common.activity.EULAActivity;
import com.tf.thinkdroid.common.activity.NHNDrmCheckActivity;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.dex.MultiDexSupport;
import com.tf.thinkdroid.common.util.DependencyInjector;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.manager.Manager;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;

import java.security.InvalidParameterException;

/**
 * StartActivity
 * 
 * manager start activity
 */
public class StartActivity extends Activity {

	/**
	 * onCreate
	 * 
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TFActivity.initZenrefen(this);

		super.onCreate(savedInstanceState);

		MultiDexSupport.installDex(this);
		
		ManagerEnvironment.init(this);

		try {
			ensureValidPlatformBuild();
		} catch (InvalidParameterException e) {
			finish();
		}

		DependencyInjector.ensureInit(this);

		// Initialize common part configuration value.(key type, device type, 
		// clustered file list column, ... etc. value)
		TFConfiguration.update(this);
		
		boolean isEulaAccepted = ManagerPreferences.getInstance(this).isEULAAccepted();
		
		// Acceptance stored either in the preferences or in the saved bundle counts.
		if (savedInstanceState != null) {
			boolean temp = savedInstanceState.getBoolean("eula_accepted");
			isEulaAccepted = isEulaAccepted || temp;
		}
		
		// Only the first unmet check is started here; later checks are reached from
		// onActivityResult.
		if (!isEulaAccepted) {
			Intent i = new Intent(this, EULAActivity.class);
			startActivityForResult(i, 9);
		} else if (requireCheckingActivation()) {
			startActivationActivity();
		} else if (!MarketUtils.isLicensed(this)){
			verifyMarketLicense();
		} else {
			startManager();
			finish();
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		boolean isEulaAccepted = ManagerPreferences.getInstance(this).isEULAAccepted();
		savedInstanceState.putBoolean("eula_accepted", isEulaAccepted);
	}

	/**
	 * onActivityResult
	 * 
	 * this called after EULAActivity finished
	 * 
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK skips the switch and falls through to finish() without
		// opening the manager.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 9:
					boolean accepted = data.getBooleanExtra("eula_accepted", false);
					if (accepted) {
						// The acceptance is saved before the next check, so a later launch skips
						// the agreement.
						ManagerPreferences.getInstance(this).setEULAAccepted(true);
						if (requireCheckingActivation()) {
							startActivationActivity();
							// Returns without finishing, so this activity stays to receive the
							// next result.
							return;
						}
						if (!MarketUtils.isLicensed(this)){
							verifyMarketLicense();
							return;
						} else {
							startManager();
						}
					}
					break;
				// The activation check (code 10) and the market check (code 13) both end by
				// opening the manager.
				case 10:
					// launch manager activity
					startManager();
					break;
				case 13:
					// launch manager activity
					startManager();
					break;
			}
		}
		// close this activity
		finish();
	}

	/**
	 * requireCheckingActivation
	 * 
	 * this returns whether the activation is required
	 * and the license file does not exist
	 */
	private boolean requireCheckingActivation() {

		boolean needActivation = false;
		boolean isLicenseFileExist = ActivationActivity.isActivated(this);

		return (needActivation && !isLicenseFileExist);
	}
	
	/**
	 *  Check Whether the app is valid or not on google market.
	 */
	private void verifyMarketLicense() {
		Intent i = MarketUtils.createIntentForLV();
		i.setPackage(getPackageName());
		// Request code 13 sends the check's result to startManager through onActivityResult.
		startActivityForResult(i, 13);
		return;
	}

	/**
	 * startActivationActivity
	 * 
	 * this show the activation activity
	 * 
	 * 
	 * @see ActivationActivity
	 */
	private void startActivationActivity() {
		Intent i = new Intent(this, ActivationActivity.class);
		startActivityForResult(i, 10);
	}

	@SuppressWarnings("unused")
	private void startNHNDrmCheckActivity() {
		Intent i = new Intent(this, NHNDrmCheckActivity.class);
		startActivityForResult(i, 10);
	}
	
	private void startManager() {
		// Hands the launching intent on to the manager.
		Manager.actionShowManager(this, getIntent());
	}

	private void ensureValidPlatformBuild() throws InvalidParameterException{
		String buildLockStr = null;

		boolean hasBuildLock = false;
		try {
			hasBuildLock = buildLockStr != null && buildLockStr.length() > 0;
		} catch (Resources.NotFoundException e) {
		}

		if (hasBuildLock) {
			// The lock string holds key=value statements separated by colons. Any statement that
			// fails or cannot be parsed ends as an InvalidParameterException.
			String[] statements = buildLockStr.split(":");
			try {
				for (String stmt : statements) {
					int sepPos = stmt.indexOf('=');
					String key = stmt.substring(0, sepPos);
					String value = stmt.substring(sepPos + 1);
					boolean success = checkBuildRequirements(key, value);
					if (!success) {
						throw new InvalidParameterException("Invalid OS build");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new InvalidParameterException("Falid to verify hardware");
			}
		}
	}

	private boolean checkBuildRequirements(String key, String expected)
			throws Exception {
		Class<Build> clazz = Build.class;
		// Reads the static android.os.Build field named key by reflection and compares its string
		// form with expected. A field name that does not exist throws NoSuchFieldException.
		String value = clazz.getDeclaredField(key).get(null).toString();
		return value.equals(expected);
	}
}
