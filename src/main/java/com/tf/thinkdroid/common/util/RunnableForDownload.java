/*
 * Downloads the update file through Updater.downloadApk, with a start toast and notification
 * before it and a finish toast and notification after it. The outcome is left in Updater's shared
 * message and downloadSuccess fields.
 */
package com.tf.thinkdroid.common.util;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class RunnableForDownload implements Runnable {
    private final Updater updater;
    
    RunnableForDownload(Updater outer) {
        this.updater = outer;
    }
    
    public void run() {
        try {
            updater.message = updater.getString("updater_download_started");
            // showToast reads message when it runs, not when it is posted, so the text shown
            // depends on the value of message at that moment.
            updater.handler.post(updater.showToast);
            updater.downloadNotificationStarted();
            // A false result and any IOException both set downloadSuccess to false; only network
            // failures get the connection text.
            boolean result = updater.downloadApk();
            if (result) {
                updater.message = updater.getString("updater_download_completed");
                updater.downloadSuccess = true;
                
            } else {
                updater.message = updater.getString("updater_update_failed");
                updater.downloadSuccess = false;
            }
            
        } catch (SocketException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
            
            updater.downloadSuccess = false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
            
            updater.downloadSuccess = false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            updater.message = updater.getString("msg_connection_refused");
            
            updater.downloadSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            updater.message = updater.getString("updater_update_failed");
            
            updater.downloadSuccess = false;
        }
        
        // Reached after success and after every caught IOException, so the finish toast and
        // notification follow each of those outcomes.
        updater.handler.post(updater.showToast);
        updater.downloadNotificationFinished();
    }
}
