/*
 * Keeps a licensed flag in shared preferences, builds an optional banner ad through reflection,
 * and sends the user to store pages to buy things. isLicensed reads the flag that
 * updateLicenseDBState writes, and it gives false until the first write. createAdView finds the ad
 * classes by name, so a missing ads library shows up as a caught exception and a null view instead
 * of a link failure. destroyAdView handles the same case in the same way. showPurchaseDialog picks
 * a message and a store link by dialog id, and for the first id it hands off to goPurchaseMarket,
 * which picks a store URL by platform level and device type.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.lordedor.pansy3d.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class MarketUtils {

    private static final String PREF_MARKET_LICENSE_STATE = "MarketLicenseState";
    private static final String PREF_KEY_MARKET_LICENSED = "MarketLicense";

    /**
     * The application context is used, so the result does not depend on which context was passed;
     * MODE_MULTI_PROCESS asks the platform to reload the file so other processes of the app see
     * fresh values.
     */
    private static SharedPreferences getLicensePref(Context context) {
          return context.getApplicationContext().getSharedPreferences(PREF_MARKET_LICENSE_STATE, Context.MODE_MULTI_PROCESS);
    }
    
    public static boolean isLicensed(Context context){
        return getLicensePref(context).getBoolean(PREF_KEY_MARKET_LICENSED, false);
    }
    
    /**
     * commit writes synchronously and its boolean result is ignored, so a failed write keeps the
     * old value without any notice.
     */
    public static void updateLicenseDBState(Context context, boolean isLicensed){
        SharedPreferences pres = getLicensePref(context);
        SharedPreferences.Editor ed = pres.edit();
        ed.putBoolean(PREF_KEY_MARKET_LICENSED, isLicensed);
        ed.commit();
    }

    public static Intent createIntentForLV(){
        return IntentUtils.createForLicenseVerification();
    }
    
    public static Intent createIntentForPurchase(){
        return IntentUtils.createForPurchase();
    }
    
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    
    /**
     * Every step goes through reflection: build a banner AdView, build an AdRequest, build extras
     * with a black background colour, attach the extras, then load. On any failure the trace is
     * printed and adView is returned as it stood: null if construction failed, or a built but
     * unloaded view if a later step failed, so callers must handle null.
     */
    public static View createAdView(Activity activity) {
    	View adView = null;
    	try {
    		Class<?> clAdView = Class.forName("com.google.ads.AdView");
    		Class<?> clAdSize = Class.forName("com.google.ads.AdSize");
    		Class<?> clAdRequest = Class.forName("com.google.ads.AdRequest");
    		Class<?> clAdMobAdapterExtras = Class.forName("com.google.ads.mediation.admob.AdMobAdapterExtras");
    		Class<?> clNetworkExtras = Class.forName("com.google.ads.mediation.NetworkExtras");
    		
    		// new AdView(activity, AdSize.BANNER, MY_AD_UNIT_ID); 
            Constructor<?> ctorAdView = clAdView.getConstructor(Activity.class, clAdSize, String.class);
            // getField("BANNER").get reads a static field, so the class passed as the target
            // object is ignored.
            adView = (View)ctorAdView.newInstance(activity, clAdSize.getField("BANNER").get(clAdSize), MY_AD_UNIT_ID);
            
            // new AdRequest()
            Constructor<?> ctorAdRequest = clAdRequest.getConstructor();
            Object reqAd = ctorAdRequest.newInstance();
            
            // new AdMobAdapterExtras()
            Constructor<?> ctorAdMobAdapterExtras = clAdMobAdapterExtras.getConstructor();
            Object admobExtras = ctorAdMobAdapterExtras.newInstance();
            
            // AdMobAdapterExtras.addExtra(String, Object)
            Method methodAddExtra = clAdMobAdapterExtras.getMethod("addExtra", String.class, Object.class);
            // The value addExtra returns replaces admobExtras, so the object passed to
            // setNetworkExtras is whatever addExtra returned.
            admobExtras = methodAddExtra.invoke(admobExtras, "color_bg", "000000");
            
            // AdRequest.setNetworkExtras(NetworkExtras netExtras)
            Method methodSetNetworkExtras = clAdRequest.getMethod("setNetworkExtras", clNetworkExtras);
            methodSetNetworkExtras.invoke(reqAd, admobExtras);
            
            // AdView.loadAd(AdRequest reqAd)
            Method methodLoadAd = clAdView.getMethod("loadAd", clAdRequest);
            methodLoadAd.invoke(adView, reqAd);
            
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return adView;
    }
    
    public static void destroyAdView(View adView) {
    	try {
    		Class<?> clAdView = Class.forName("com.google.ads.AdView");
    		Method destroy = clAdView.getMethod("destroy");
    		// If adView is null or not an AdView, invoke throws and the exception is only printed.
    		destroy.invoke(adView);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
	private static final String TFM_PRO_PURCHASE_MARKET_URL = "market://details?id=com.tf.thinkdroid.ampro";
	private static final String TFM_PURCHASE_MARKET_URL = "market://details?id=com.tf.thinkdroid.amarket"; // phone
	private static final String TFM_HD_PURCHASE_MARKET_URL = "market://details?id=com.tf.thinkdroid.hdamarket"; // tablet

	private static final String TFM_PURCHASE_AMAZON_URL = "http://www.amazon.com/mobile-apps/b/ref=sa_menu_adr_app4?ie=UTF8&node=2350149011";
    
    /**
     * From ICE_CREAM_SANDWICH (API 14) up, the pro listing is always opened. On older versions
     * getDeviceType decides: 1 picks the tablet listing and any other value picks the phone
     * listing. startActivity throws if no app handles market URIs, and that is not caught here.
     */
    public static void goPurchaseMarket(Context context){
    	Uri uri = null;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		uri = Uri.parse(TFM_PRO_PURCHASE_MARKET_URL);
    	} else {
	    	int screenSize = AndroidUtils.getDeviceType();
	    	String marketUrl;
		    	if (screenSize == 1) { // large screen device
		    		marketUrl = TFM_HD_PURCHASE_MARKET_URL;
		    	} else {
		    		marketUrl = TFM_PURCHASE_MARKET_URL;
		    	}
		    	uri = Uri.parse(marketUrl);
    	}
    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
    }
    
    /**
     * These ids are matched by equality in the switch, not as bit flags, so a combined value such
     * as 3 matches no case.
     */
    public static final int DIALOG_PURCHASE_TFM = 1;
    public static final int DIALOG_PURCHASE_PRINT = 2;
    public static final int DIALOG_PURCHASE_HWP = 4;
    
    /**
     * An id that matches no case still shows a dialog, with no message and only the cancel button.
     * The OK actions use the captured context to start the store activity.
     */
    public static void showPurchaseDialog(final Context context, int dialogId){        
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        switch (dialogId) {
        case DIALOG_PURCHASE_TFM:
            dialog.setMessage(context.getText(R.string.inducement_to_purchase_tfm));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.ok), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    //Launch Play Store on download SeltaTec Office
                    MarketUtils.goPurchaseMarket(context);
                }
            });
            break;
        case DIALOG_PURCHASE_PRINT:
            dialog.setMessage(context.getText(R.string.inducement_to_purchase_print));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.ok), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    //Launch Play Store on download SeltaTec Print
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.softwareimaging.seltatec"));                    
                    context.startActivity(intent);
                }
            });
            break;
        case DIALOG_PURCHASE_HWP:
            dialog.setMessage(context.getText(R.string.inducement_to_purchase_hwp));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.ok), new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    //Launch Play Store on search of LORDEDOR apps
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:LORDEDOR"));
                    context.startActivity(intent);
                }
            });
            break;
        }
        // This is set after the switch, so every dialog gets a cancel button whatever the id, and
        // the button only dismisses it.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });
        dialog.show();
    }
}
