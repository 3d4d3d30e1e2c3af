package com.samsung.android.sdk.office.aidl;

import android.os.IInterface;

/** The calling app's callback that the SDK-2.1 document calls carry along to their tasks. */
public interface SofficeCallback extends IInterface {
}
