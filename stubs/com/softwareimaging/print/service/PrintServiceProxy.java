/*
 * Stand-in for the mobile printing SDK's service interface (com.softwareimaging.print.service, an
 * outside SDK not served by Maven Central): the face a bound print service hands out, which opens a
 * print session for a job with the printer settings the user chose.
 */
package com.softwareimaging.print.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface PrintServiceProxy extends IInterface {

  PrintSession createSession(Bundle printerSettings, String jobName) throws RemoteException;
}
