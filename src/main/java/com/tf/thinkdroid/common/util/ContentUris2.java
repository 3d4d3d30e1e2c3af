/*
 * Holds one static Uri that is visible only inside this package.
 */
package com.tf.thinkdroid.common.util;

import android.net.Uri;

public final class ContentUris2 {
	/*package*/ static Uri contentUri;
}
