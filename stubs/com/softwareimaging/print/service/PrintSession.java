/*
 * Stand-in for the mobile printing SDK's print session (com.softwareimaging.print.service, an
 * outside SDK not served by Maven Central): one print job, to which recorded page files are added
 * between its start and end.
 */
package com.softwareimaging.print.service;

import android.os.RemoteException;

public interface PrintSession {

  void startJob() throws RemoteException;

  void addPage(String pageFile, int pageType) throws RemoteException;

  void endJob() throws RemoteException;
}
