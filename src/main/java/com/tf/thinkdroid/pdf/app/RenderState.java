/*
 * Holds the mutable state of one opened document as public fields: feature flags fixed at
 * construction, document and page status flags, zoom, scroll, rotation and reading settings, and
 * references to the renderer, render context, handler and location. The constructor fills the
 * feature flags from its arguments and a system property and sets defaults. Fields it does not
 * touch, such as uri, pdfRender, rc, tempFile and ph, stay null, false or 0 until other code
 * assigns them. getNumPages depends on pdfRender having been set.
 */
package com.tf.thinkdroid.pdf.app;

import android.net.Uri;

import com.tf.thinkdroid.pdf.blocker.Location;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.render.RenderContext;
import com.tf.thinkdroid.pdf.render.XYPoint;

import java.io.File;

/**
 * Rendering state of an opened document.
 */
public class RenderState {
    /**
     * Layout value supplied by the caller; nothing in this class interprets it.
     */
    public int layout;

    // supported features
    public boolean supportsCustomTitle;
    public boolean supportsIndeterminateProgress;
    public boolean supportsProgressBar;
    public boolean supportsProtectedDocuments;
    public boolean supportsRecentDocuments;
    public boolean supportsEditing;
    public boolean supportsLongPressSelections;
    public boolean supportsResizableSelections;
    public boolean supportsTTS;

    // zoom level/read mode
    public int zoomLevel;
    public boolean readMode;

    // doc state
    public Uri uri;
    public String pathName;
    public CpdfRender pdfRender;
    public String docTitle;
    public String password;
    public boolean docPending;
    public boolean docLoaded;
    public boolean docCancelled;
    public boolean docError;

    // page state
    public int pageNum;
    public boolean pageBlocked;
    public boolean pageFinished;
    public boolean pageOptimized;
    public boolean pageLinkified;
    public boolean pageLinkRected;

    // render context
    public RenderContext rc;

    // temporary file
    public File tempFile;

    // scrolling
    public XYPoint scroll;
    public boolean vertScroll;
    public boolean horzScroll;

    // rotation
    public int rotation;

    // alignment
    public int alignment;

    // available reading levels
    public int[] readingLevels;
    public int readingLevel;

    // available zoom levels
    public int[] zoomLevels;

    // PDFHandler object
    public PDFHandler ph;

    // Location
    public Location location;

    /**
     * Constructor.
     */
    public RenderState(int layout, boolean supportsCustomTitle, boolean supportsIndeterminateProgress,
            boolean supportsProgressBar, boolean supportsProtectedDocuments, boolean supportsRecentDocuments,
            boolean supportsEditing) {

        location = new Location();

        this.layout = layout;

        this.supportsCustomTitle = supportsCustomTitle;
        this.supportsIndeterminateProgress = supportsIndeterminateProgress;
        this.supportsProgressBar = supportsProgressBar;
        this.supportsProtectedDocuments = supportsProtectedDocuments;
        this.supportsRecentDocuments = supportsRecentDocuments;
        this.supportsEditing = supportsEditing;
        if (this.supportsEditing) {
            this.supportsLongPressSelections = true;
            this.supportsResizableSelections = true;
        }
        // TTS is on only when the system property equals "enabled", ignoring case; when the
        // property is unset, the default "disabled" keeps it off.
        String ttsPolicy = System.getProperty("com.seltatec.ttspolicy", "disabled");
        this.supportsTTS = ttsPolicy.equalsIgnoreCase("enabled");
        // Reassigns long-press selections from supportsEditing, so that flag always ends equal to
        // supportsEditing.
        this.supportsLongPressSelections = this.supportsEditing;
        this.zoomLevel = 0;
        this.readMode = false;
        this.scroll = new XYPoint();
        this.rotation = 0;
        // The reading level set below comes from the middle of the table: with 13 entries the
        // index (13 + 1) / 2 = 7 selects 9000.
        this.alignment = 2;

        // available reading levels
        this.readingLevels = new int[] { 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000,
                40000 };
        // available zoom levels (the reading levels preceded by 0)
        this.zoomLevels = new int[] { 0, 2500, 3300, 4000, 5000, 6600, 7500, 9000, 10000, 12500, 15000, 20000, 30000,
                40000 };
        // default reading level approximates 100% zoom
        this.readingLevel = this.readingLevels[(this.readingLevels.length + 1) / 2];
    }

    /**
     * Returns the number of pages in the document.
     *
     * @return count of pages.
     */
    public int getNumPages() {
        // Before a renderer is attached this reports 0 pages instead of failing.
        return (pdfRender != null) ? pdfRender.getCachedNumPages() : 0;
    }
}
