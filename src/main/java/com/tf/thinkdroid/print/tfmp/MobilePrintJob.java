/*
 * Sends pages to an external print service as recorded pictures. The first createCanvas call finds
 * the service through PrintServiceLocator, opens a session with the printer settings and starts
 * the job. Each later createCanvas records a new Picture behind a MobilePrintCanvas.
 * onPageFinished writes that picture to a temp file and adds its path as a page. onFinish ends the
 * job and releases the locator, so at least one page must have opened the session first.
 */
package com.tf.thinkdroid.print.tfmp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.softwareimaging.print.service.PrintServiceProxy;
import com.softwareimaging.print.service.PrintSession;
import com.tf.base.DebugFlags;
import com.tf.thinkdroid.print.PrintPage;
import com.tf.thinkdroid.print.PrintServiceLocator;
import com.seltatec.io.DocumentSession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class MobilePrintJob extends PrintPage {

    private Picture picture;
    private DocumentSession tempFileProvider;
    private PrintServiceLocator serviceLocator;
    private PrintSession printService;
    private Bundle printerSettings;

    static {
        // Set when the class loads, so the locator built in the constructor already sees this
        // action.
        PrintServiceLocator.serviceAction = "com.softwareimaging.print.service.domp.lg.PAGEPRINT";
    }

    public MobilePrintJob(String jobName, Activity activity, DocumentSession momTempFileProvider, Bundle printersetting) {
        super(jobName);
        this.tempFileProvider = momTempFileProvider;
         this.serviceLocator = new PrintServiceLocator(activity);
        // A null settings bundle is rejected here, after the locator has already been created.
        if (printersetting == null) {
            throw new IllegalArgumentException("printerAndSettings can not be null");
        }
        this.printerSettings = printersetting;
    }

    @Override
    protected final byte getPageType() {
        return 2;
    }

    @Override
    protected final Canvas createCanvas(int width, int height) {
        if (DebugFlags.isDebugEnabled()) {
            Log.d("TFMobilePrintJob", "createPage(" + width + "," + height + ")");
        }
        if (this.printService == null) {
            // The service lookup passes a 3000L timeout and throws RuntimeException when nothing
            // is found; a RemoteException from session setup is rethrown wrapped in one.
            PrintServiceProxy printServiceProxy = this.serviceLocator.findService(3000L);
            if (printServiceProxy == null) {
                throw new RuntimeException("print service not found");
            }
            try {
                this.printService = printServiceProxy.createSession(this.printerSettings, this.pageName);
                this.printService.startJob();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
        this.picture = new Picture();
        Canvas rsCanvas = this.picture.beginRecording(width, height);
        return new MobilePrintCanvas(rsCanvas, this.tempFileProvider.getTransientPath());
    }

    @Override
    protected final void onPageFinished(Canvas canvas) {
        this.picture.endRecording();
        File f = this.tempFileProvider.createTempFile("seltatec", "skp");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            this.picture.writeToStream(bos);
            bos.close();
            ((MobilePrintCanvas) canvas).cleanUpTmpFiles2();
            Log.d("TFMobilePrintJob", "onEndPage() : wrote " + f + " in " + f.length() + " bytes");
            this.printService.addPage(f.getCanonicalPath(), 1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void onFinish() {
        try {
            // release runs only when endJob returns normally; a RemoteException skips it.
            this.printService.endJob();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        this.serviceLocator.release();
    }
}
