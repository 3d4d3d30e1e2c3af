package com.lordedor.office.service;

import android.os.IInterface;

/** The calling app's callback, registered with the document service. */
public interface IServiceCallback extends IInterface {
}
