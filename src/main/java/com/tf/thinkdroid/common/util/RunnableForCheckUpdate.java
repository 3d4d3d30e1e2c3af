/*
 * Runs one update check and reports through Updater's handler. It posts the progress dialog and
 * asks checkForUpdates, then either hands off to confirmUpdate or stores a result message for
 * showMessage to display.
 */
package com.tf.thinkdroid.common.util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class RunnableForCheckUpdate implements Runnable {
    private final Updater updater;
    
    RunnableForCheckUpdate(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        updater.handler.post(updater.showProgress);
        try {
            // When an update exists, message is not set here and keeps its earlier value. An
            // interrupt at this point returns before any post, leaving the progress dialog as it
            // is.
            if (updater.checkForUpdates()) {
                if (updater.isInterrupted) {
                    return;
                }
                
                updater.confirmUpdate();
                
            } else {
                updater.message = updater.getString("updater_uptodate");
            }
            
        } catch (SocketException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
        } catch (UnknownHostException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
        } catch (IOException e) {
            e.printStackTrace();
            updater.message = updater.getString("updater_update_failed");
        }
        
        // Nothing is posted after an interrupt; otherwise the message, if any, is posted before
        // hideProgress.
        if(!updater.isInterrupted) {
            if (updater.message != null) {
                updater.handler.post(updater.showMessage);
            }
            updater.handler.post(updater.hideProgress);
        }
    }
}
