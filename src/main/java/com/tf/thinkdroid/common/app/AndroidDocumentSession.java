/*
 * Backs a document session with an Android content URI: reads go through the ContentResolver, and
 * the session's working files live in a directory derived from that URI. The constructor keeps the
 * Context and the parsed URI, and getRootPath resolves and memoizes the directory on first use.
 * createSubsession builds child sessions that carry their own URIs. close either deletes the root
 * directory or defers to the base class, depending on a feature flag. A static flag shared by
 * every instance chooses which free-space figure the debug logs in start and close report.
 */
package com.tf.thinkdroid.common.app;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class AndroidDocumentSession extends DocumentSession {

    
    private Context context = null;
    private Uri sessionUri = null;
    /**
     * Memoized by getRootPath; stays null until the first call.
     */
    private String sessionDir = null;
    /**
     * Static, so every session reads the same value; it is set at class load from the cleanup
     * feature flag and cleared by getTransientDirectory.
     */
    private static boolean useExternalStorage = FeatureFlags.isSessionCleanupEnabled();
    
    /**
     * Creates an AndroidDocumentSession.
     * 
     * @param uri
     *            The content://... URI string.
     */
    public AndroidDocumentSession(final Context context, final String uri) {
        super(uri);
        this.context = context;
        this.sessionUri = Uri.parse(uri);
    }

    

    /**
     * Prints only files, each as a tab-prefixed absolute path, and recurses into subdirectories;
     * directory entries themselves are not printed.
     */
    private void printFileTree(File file) {
    	for (File f : file.listFiles()) {
    		if (f.isDirectory()) {
    			printFileTree(f);
    		} else {
    			System.out.println("\t" + f.getAbsolutePath());
    		}	
    	}
    }
    
    public static void getTransientDirectory(boolean isExternal) {
        useExternalStorage = false;
    }
    
    
    @Override
    protected RoBinary openUrl(final String url) throws IOException {
        final ContentResolver resolver = context.getContentResolver();
        InputStream is = null;
        
        // Tries an asset file descriptor first; on FileNotFoundException it falls back to
        // ContentResolver.openInputStream on the same session URI.
        try {
            is = resolver.openAssetFileDescriptor(sessionUri, "r").createInputStream();
        } catch (final FileNotFoundException e) {
            Log.d("IntentUtils", "could not create a asset file descriptor from " + resolver.toString() + " at " + sessionUri);
            Log.d("IntentUtils", "try to ContentResolver.openInputStream.");
            is = resolver.openInputStream(sessionUri);
            
        }
            
        final RoBinary robin = RoBinary.fromSession(is, this, null);
        // The input stream is closed once RoBinary.fromSession has returned.
        is.close();
        return robin;
    }
    
    
    /**
     * Start the Document session.
     */
    @Override
    public void start() {
        super.start();
        
        if (DebugFlags.isDebug()) {
            long availableSpace = useExternalStorage ? FileUtils.getAvailableSpace(this.context) : FileUtils.getAvailableExternalSpace();
            // Integer division by 1024 before the KB label, so 5000 prints as 4.
            System.out.println("[Start]Storage Status: " + availableSpace / 1024
                    + " KB");
        }
    }
    
    @Override
    public DocumentSession createSubsession(final String subsessionName) {
        final String subsessionUrl = getUri() + "/subsession/" + subsessionName + "/";
        return new AndroidDocumentSession(context, subsessionUrl);
    }
    
    /**
     * Close the Document session. Most of all task is performed according to the next order.
     * <ol>
     *      <li>Delete the temporary folder for a document session.</li>
     * </ol>
     * 
     */
    @Override
    public void close() {
        // When cleanup is enabled the root directory is removed here and super.close() is not
        // called; otherwise only the base class close runs.
        if (FeatureFlags.isSessionCleanupEnabled()) { // clean up the session files
            if (DebugFlags.isDebug()) {
                DebugFlags.log("[End-Before clear]Temporary files managed by the current document session.");
                printFileTree(context.getFilesDir());
            }
    
            // The File is taken before removal so the debug check below can test whether the
            // directory still exists.
            final File sessionDir = new File(getRootPath());
            removeDirectory(getRootPath());

            if (DebugFlags.isDebug()) {
                if (!sessionDir.exists()) {
                    DebugFlags.log("[End-After clear]success clear!!");
                } else {
                    DebugFlags.log("[End-After clear]Fail to clean temporary files!!");
                    printFileTree(context.getFilesDir());
                }
            }
        } else { // no clean up for session files
            super.close();
        }
        
        if (DebugFlags.isDebug()) {
            long availableSpace = useExternalStorage ? FileUtils.getAvailableSpace(this.context) : FileUtils.getAvailableExternalSpace();
            DebugFlags.log("[End]Storage Status: " + availableSpace / 1024
                    + " KB");
        }
    }
    
    @Override
    public String getRootPath() {
        // Resolved once per instance from the context and session URI; later calls return the
        // cached string, unless the lookup returned null, in which case it is tried again.
        if (sessionDir == null) {
            // save document session files on application cache dir.
            sessionDir = FileUtils.getUriCacheDir(this.context, this.sessionUri);
            
            if (DebugFlags.isDebug())
                DebugFlags.log("[AndroidDocumentSession.getSessionDir] session base dir: " + sessionDir + " " + useExternalStorage);
        }
        
        return sessionDir;
    }
}
