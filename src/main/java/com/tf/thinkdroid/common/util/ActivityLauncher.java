package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Launches the screens that a missing purchase or licence leads to. The codes are the purchase
 * prompts of {@link MarketUtils}: 1 the office suite, 2 printing, 4 the HWP viewer.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Context context, int code) {
        MarketUtils.showPurchaseDialog(context, code);
    }

    /** Records the result of a licence check where {@link MarketUtils#isLicensed} reads it. */
    public static void setLicenseChecked(Context context, boolean checked) {
        MarketUtils.updateLicenseDBState(context, checked);
    }

    /** The licence has expired: it no longer counts, and the store's purchase page is opened. */
    public static void onLicenseExpired(Activity activity) {
        MarketUtils.updateLicenseDBState(activity, false);
        MarketUtils.goPurchaseMarket(activity);
    }
}
