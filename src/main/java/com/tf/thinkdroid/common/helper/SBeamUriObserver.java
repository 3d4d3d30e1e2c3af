/*
 * Content observer that, on any change, calls setSBeamUris on its context, which must implement
 * SBeamCallback or the cast fails.
 */
package com.tf.thinkdroid.common.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

public final class SBeamUriObserver extends ContentObserver
{
  private Context context;

  public final void onChange(boolean selfUri)
  {
    super.onChange(selfUri);
    ((SBeamCallback)this.context).setSBeamUris();
  }

  public final void onChange(boolean selfUri, Uri uri)
  {
    // The Uri is ignored; both overloads take the same path.
    onChange(selfUri);
  }

  protected SBeamUriObserver(Context context)
  {
    // A null handler means onChange runs on whichever thread delivers the notification.
    super(null);
    this.context = context;
  }
}
