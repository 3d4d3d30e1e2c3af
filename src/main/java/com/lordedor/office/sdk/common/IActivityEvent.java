/*
 * Callbacks for create, pause and resume, each handed a Bundle.
 */
package com.lordedor.office.sdk.common;

import android.os.Bundle;

public interface IActivityEvent {
    void onCreate(Bundle bundle);

    void onPause(Bundle bundle);

    void onResume(Bundle bundle);
}
