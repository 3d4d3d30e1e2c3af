/*
 * Renders PDF pages for printing in two ways. Image printing writes each page of a range as a PNG
 * into a print folder on external storage and passes that folder to an external print activity.
 * Raster printing fills one RGB scan line per call from a band bitmap. Both paths pause background
 * loading, call loadPage, which blocks until pdfUpdate reports the page done, and then draw the
 * page's render objects onto a Canvas. Raster printing needs startPrinting, then getRowRaster once
 * per row in order, then stopPrinting.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.RenderComps;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYDimension;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

public class PrintManager implements PDFObserver {
    /**
     * Byte budget for the raster band bitmap; at two bytes per RGB_565 pixel it caps the band
     * height, e.g. width 2480 gives 524288/4960 = 105 rows.
     */
    private static final int MAX_RASTER_MEM_SIZE = 512*1024;
    private static final int USER_DPI = 300;

    private CpdfRender pdfRender;

    private RenderComps rasterComps;
    /**
     * Holds one int per pixel of a single output row; startPrinting sizes it to rasterWidth.
     */
    private int[] rasterBuff;
    /**
     * Scale of the current raster page, recomputed together with rasterRect only when the page
     * changes.
     */
    private int rasterDPI;
    private int rasterWidth;
    private int rasterHeight;
    /**
     * Rows already delivered across all pages; dividing by rasterHeight gives the page, the
     * remainder gives the row within it.
     */
    private int rasterRow;
    /**
     * Page whose objects are loaded for raster output; startPrinting sets it to 0 so that the
     * first row forces page 1 to load.
     */
    private int rasterPageNum;
    private XYRect rasterRect;
    
    /**
     * Set before a page load is requested and cleared by pdfUpdate or stopPrinting; loadPage waits
     * on this object's monitor until it turns false.
     */
    private boolean loading;
    /**
     * Set by the progress dialog's cancel listener on the UI thread and read by the printPages
     * worker before each page.
     */
    private boolean cancelled;

    PrintManager(CpdfRender pdfRender) {
        this.pdfRender = pdfRender;
    }

    /**
     * Result is true only when the policy property passes both string checks and the print package
     * is installed; a missing package is caught and leaves it false.
     */
    public static boolean isSamsungPrintingAvailable(Context context) {        
        boolean available = false;
        String printPolicy = System.getProperty("com.seltatec.printpolicy", "0");
        if (printPolicy.equalsIgnoreCase("1")) {
            printPolicy = System.getProperty("com.seltatec.printpolicy", "disabled");
            if (printPolicy.equalsIgnoreCase("enabled")) {
                try {
                    context.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
                    available = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return available;
    }

    /**
     * True when the policy check passes and the package is found; the lookup exception is
     * swallowed.
     */
    public static boolean isSeltaTecPrintingAvailable(Context context) {        
        boolean available = false;        
        if (isSeltaTecPrintingPolicyEnabled()) {
            try {
                context.getPackageManager().getPackageInfo("com.softwareimaging.seltatec", 0);
                available = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return available;
    }

    public static boolean isSeltaTecPrintingPolicyEnabled() {        
        String printPolicy = System.getProperty("com.seltatec.printpolicy", "0");
        return printPolicy.equalsIgnoreCase("2");
    }

    /**
     * Requests the page at 300 DPI and blocks until loading is cleared, then returns the page's
     * render objects. Any exception, including an interrupted wait, ends the wait early, and the
     * objects are fetched anyway.
     */
    private Vector loadPage(int pageNum, int pageWidth, int pageHeight) {
        synchronized(this) {
            try {
                loading = true;
                pdfRender.loadPdfPage(pageNum, 300, 300, 300, 300, pageWidth, pageHeight, false, false, false);
                while (loading) {
                    wait();
                }
            } catch (Exception ex) {
            }
        }
        return pdfRender.getObjs(pageNum, false);
    }

    /**
     * Renders the page scaled to fit inside previewRect while keeping its aspect ratio. Background
     * loading is paused, with this object passed in, and resumed afterwards. Render errors are
     * swallowed, so a partly drawn bitmap can be returned.
     */
    public Bitmap getPagePreview(int pageNum, Rect previewRect) {
        pdfRender.pauseLoading(this);

        Vector objs = loadPage(pageNum, previewRect.width(), previewRect.height());

        XYDimension pageDim = pdfRender.getPageDimensions(pageNum, 300, 300);
        
        // Picks the largest DPI that fits both sides, e.g. a 600x800 rect and a 2550x3300 page at
        // 300 DPI give min(70, 72) = 70, so the bitmap is 595x770.
        int dpi = Math.min(previewRect.width()*300/pageDim.width, previewRect.height()*300/pageDim.height);
        int width = pageDim.width*dpi/300;
        int height = pageDim.height*dpi/300;

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        RenderComps pagePreviewComps = new RenderComps(canvas, paint, bmp);
        ColorMode colorMode = new ColorMode();
        // Clears the whole bitmap to the background colour before the objects draw over it.
        canvas.drawColor(colorMode.backColor);
        
        try {
            pagePreviewComps.setParms(dpi, 300, 0, 0, new XYRect(0, 0, width, height), colorMode);
            int n = objs.size();
            for (int i = 0; i < n; i++)
                ((RenderObj) objs.elementAt(i)).render(pagePreviewComps);
        } catch (Error err) {
        } catch (Exception ex) {
        }
        
        pdfRender.resumeLoading();

        return bmp;
    }


    /**
     * Writes the next row of the whole document into data as R,G,B bytes, so data needs at least
     * 3*rasterWidth bytes. Rows must be requested one after another, because a band is redrawn
     * only when a row lands on a band boundary.
     */
    public void getRowRaster(byte[] data) {
        int destRow; //current bitmap row
        Vector objs;

        // E.g. with rasterHeight 3300, rasterRow 3305 gives page 2 and, below, row 5 within that
        // page.
        destRow = rasterRow / rasterHeight + 1; //current page, first page is 1
        if (destRow != rasterPageNum) {
            objs = loadPage(destRow, rasterWidth, rasterHeight);
            XYDimension pageDim = pdfRender.getPageDimensions(destRow, 300, 300);
            // Uses the same fit rule as getPagePreview, this time against the printer's page size.
            rasterDPI = Math.min(rasterWidth*300/pageDim.width, rasterHeight*300/pageDim.height);
            rasterRect = new XYRect(0, 0, pageDim.width*rasterDPI/300, pageDim.height*rasterDPI/300);
            rasterPageNum = destRow;
        }
        else
            objs = pdfRender.getObjs(destRow, false);
        
        destRow = rasterRow % rasterHeight;
        // Redraws the band only at its first row; at a new page destRow restarts at 0, so each
        // page begins with a fresh band.
        if (destRow % rasterComps.bitmap.getHeight() == 0) {
            rasterComps.canvas.save();
            // Shifts the page up so that page row destRow lands at the band's top row.
            rasterComps.canvas.translate(0, -destRow);
            ColorMode colorMode = new ColorMode();
            rasterComps.canvas.drawColor(colorMode.backColor);
            
            try {
                rasterComps.setParms(rasterDPI, 300, 0, 0, rasterRect, colorMode);
                int n = objs.size();
                for (int i = 0; i < n; i++)
                    ((RenderObj) objs.elementAt(i)).render(rasterComps);
            } catch (Error err) {
            } catch (Exception ex) {
            }

            rasterComps.canvas.restore();
        }
        
        // Turns the page row into a row inside the band, e.g. page row 110 with a 105-row band
        // reads band row 5.
        destRow = destRow % rasterComps.bitmap.getHeight();
        rasterComps.bitmap.getPixels(rasterBuff, 0, rasterBuff.length, 0, destRow, rasterBuff.length, 1);
        
        //RGB
        int count=0;
        // Splits each ARGB int from getPixels into three bytes and drops alpha.
        for(int i=0; i<rasterBuff.length; i++) {
            int p = rasterBuff[i];
            data[count++] = (byte)((p >> 16) & 0x000000ff);
            data[count++] = (byte)((p >> 8) & 0x000000ff);
            data[count++] = (byte)((p) & 0x000000ff);
        }
        
        rasterRow++;
    }

    //PDFObserver behaviors
    public boolean pdfCancelled() {
        // Never asks the renderer to stop.
        return false;
    }

    public void pdfUpdate(int mesgType, int mesg) {
        // Only message types 15, 5 and 14 release a thread blocked in loadPage.
        if (mesgType == 15 || mesgType == 5 || mesgType == 14) {
            synchronized(this) {
                loading = false;
                notify();
            }
        }
    }
    
    //image based printing
    void printPages(final Activity activity, final String fileName, final int start, final int end, final int res) {
        // Creates a cancelable dialog; cancelling only sets the flag, so the page that is
        // currently rendering still finishes.
        final ProgressDialog progressDlg = ProgressDialog.show(activity, null, null, true, true, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        
        new Thread()
        {
            public void run() {                
                String baseFileName;
                boolean failed = false;
                // E.g. "report.pdf" becomes "report", which names both the output folder and the
                // PNG files.
                if (fileName.endsWith(".pdf")) {
                    baseFileName = fileName.substring(0, fileName.length()-4);
                }
                else {
                    baseFileName = new String(fileName);
                }
                String path = FileOperation.getHiddenDir();
                // Builds the path <external storage>/<hidden dir>/print/<base name>/.
                String outputDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + path + File.separator + "print" + File.separator + baseFileName + File.separator;
                File dir = new File(outputDir);
                try {
                    // Deletes output from an earlier run so that the folder holds only this
                    // range's pages.
                    if (dir.exists())
                        FileOperation.deleteDirectory(dir);
                    dir.mkdirs();
                    
                    for (int i = start; i <= end; i++) {
                        if (cancelled) //user cancelled
                            break;
                        
                        // The worker thread builds the message but posts it to the UI thread,
                        // which owns the dialog.
                        final String msg = Utils.replace(activity, "tfp_preparing_page", "%1", Integer.toString(i)); 
                        activity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                progressDlg.setMessage(msg);
                            }
                        });
                        
                        // E.g. page width 612 with res 15000 gives 612*15000/72/100 = 1275 pixels.
                        int width = pdfRender.getPageWidth(i) * res / 72 / 100;
                        int height = pdfRender.getPageHeight(i) * res / 72 / 100;
                        Rect previewRect = new Rect(0, 0, width, height);
                        Bitmap bmp = getPagePreview(i, previewRect);
                        // Files are named <base>-<page>.png, e.g. report-3.png.
                        File f = new File(outputDir + baseFileName + "-" + i + ".png");
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
                        bmp.recycle();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    failed = true;
                }
                catch (Error err) {
                    err.printStackTrace();
                    failed = true;
                }
                
                finally {
                    activity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            progressDlg.dismiss();
                        }
                    });
                    
                    // On cancel or failure the partial folder is removed; otherwise the folder's
                    // file URI is sent to the print activity.
                    if (cancelled || failed)
                        FileOperation.deleteDirectory(dir);
                    else {
                        Intent intent = new Intent("com.sec.android.app.mobileprint.PRINT");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dir));
                        activity.startActivity(intent);
                    }                    
                }
            }
        }.start();
    }
    
    //raster data based printing
    public void startPrinting(int width, int height) {
        // Resets the row and page counters and allocates the row buffer and the band bitmap, then
        // pauses background loading until stopPrinting.
        rasterPageNum = 0;
        rasterRow = 0;
        rasterWidth = width;
        rasterHeight = height;
        rasterBuff = new int[rasterWidth];
        // The band is at most MAX_RASTER_MEM_SIZE bytes and never taller than one page.
        Bitmap rasterBmp = Bitmap.createBitmap(rasterWidth, Math.min(MAX_RASTER_MEM_SIZE/(rasterWidth*2), rasterHeight), Bitmap.Config.RGB_565);
        Canvas rasterCanvas = new Canvas(rasterBmp);
        Paint rasterPaint = new Paint();
        rasterPaint.setAntiAlias(true);
        rasterPaint.setFilterBitmap(true);
        rasterComps = new RenderComps(rasterCanvas, rasterPaint, rasterBmp);
        pdfRender.pauseLoading(this);
    }
    
    /**
     * Resumes background loading and wakes any thread still waiting in loadPage so it does not
     * block forever, then frees the band's resources if printing was started.
     */
    public void stopPrinting() {
        pdfRender.resumeLoading();
        if (loading) {
            synchronized(this) {
                loading = false;
                notify();
            }
        }
        if (rasterComps != null)
            rasterComps.recycleObjs();
    }
}
