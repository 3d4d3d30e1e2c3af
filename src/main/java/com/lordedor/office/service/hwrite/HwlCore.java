/*
 * Adapts a native word-processing engine, reached through a process-wide WriteInterface, to the
 * CoreConverter contract: it opens a file, lets the engine filter and lay it out, then draws pages
 * into bitmaps with hyperlink rectangles. The static block loads the native libraries, and
 * initialize() then configures resolution, storage paths, fonts and the engine once per process.
 * openDocument starts a session and calls open and layout, while the WriteDocument callbacks
 * (onFilterStarted, onFilterEnded, onDocumentCreated, onLayoutEnded) write docId, mStatus,
 * filterResult and totalPageCount back into this object. Rendering fits each page into the
 * requested size, and closeDocument resets all per-document state.
 */
package com.lordedor.office.service.hwrite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.lordedor.office.service.common.HyperLinkCallback;
import com.lordedor.office.service.common.HyperLinkInfo;
import com.samsung.android.sdk.office.aidl.SofficeHyperlink;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.i18n.CharsetDetector;
import com.tf.common.i18n.CharsetMatch;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.NativeLibrary;
import com.tf.common.util.UnitConverter;
import com.tf.ni.Bounds;
import com.tf.ni.NativeInterface;
import com.tf.ni.PageHyperlinkInfo;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.service.CoreConverter;
import com.tf.thinkdroid.common.service.PageExtractResult;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.ResolutionHolder;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.seltatec.io.FileRoBinary;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HwlCore implements CoreConverter, WriteDocument {

    /**
     * Lifecycle values for mStatus: NONE means no native document is open, FILTERING and LAYOUTING
     * are set by the engine's start callbacks, and DEFAULT is set when a phase ends or layout is
     * cancelled.
     */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_DEFAULT = 1;
    protected static final int STATE_FILTERING = 2;
    protected static final int STATE_LAYOUTING = 3;
    private Context context;
    private AndroidDocumentSession session;
    private WriteInterface writeInterface;
    private int docId;
    private int totalPageCount;
    /**
     * Per-page zoom (pixels per converted twip-pixel) recorded by the last render of that page,
     * keyed by page index.
     */
    private Map pageZoomInfo;
    /**
     * Per-page target size (the requested width and height, not the bitmap size) recorded at
     * render time, keyed by page index.
     */
    private Map pageSizeInfo;
    /**
     * Static, so these flags are shared by every instance in the process; natives are loaded, and
     * the engine initialized, at most once.
     */
    private static boolean isLoaded = false;
    private static boolean init = false;
    private static boolean fontInit = false;
    /**
     * Result code written by onFilterEnded and read by openDocument right after open to decide
     * between layout and an error code.
     */
    private int filterResult;
    protected int mStatus = STATE_NONE;
    protected boolean isLayoutStopped = false;
    /**
     * -1 means no page limit; when set, the value is passed to layout (getThumbnail uses 1).
     */
    protected int limitPageCount = -1;
    /**
     * True when a size limit is in force, which turns on the large-file checks in openDocument.
     */
    private boolean limits;

    static {
        // Libraries load in this order, and the first Throwable aborts the rest, leaving isLoaded
        // false so the methods that check isLoaded() return their failure values.
        try {
            NativeLibrary.loadAuxLibraryOrRetry("skia_tf", true);
            NativeLibrary.loadAuxLibraryOrRetry("tfbidi", true);
            NativeLibrary.loadAuxLibraryOrRetry("tfimage", true);
            NativeLibrary.loadAuxLibraryOrRetry("tfexternal", true);
            NativeLibrary.loadAuxLibraryOrRetry("hncimageEffects", true);
            NativeLibrary.loadAuxLibraryOrRetry("TfoWrite", true);

            isLoaded = true;
            if (true) {
                isLoaded = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The native interface is a process singleton: the first instance creates and registers a
     * WriteInterface, and later instances reuse it. docId -1 marks that no document is open.
     */
    public HwlCore(Context context) {
        this.context = context;
        this.docId = -1;

        this.writeInterface = (WriteInterface) NativeInterface.getInstance();
        if (writeInterface == null) {
            writeInterface = new WriteInterface();
            NativeInterface.setInstance(writeInterface);
        }
        this.pageZoomInfo = new HashMap();
        this.pageSizeInfo = new HashMap();
    }

    /**
     * Returns bounds sized to fit the page into the target box while keeping the page's aspect
     * ratio, anchored at 0,0. For example, a 1080x1920 portrait screen and a 12240x15840 portrait
     * page give ratios 1.294 and 1.778. The page is relatively wider, so width stays 1080 and
     * height becomes (int)(1080*1.294)=1397.
     */
    private Bounds calcPageBitmapBounds(int screenWidth, int screenHeight, Bounds pageBound) {
        boolean screenPortrait = screenWidth < screenHeight;
        boolean pagePortrait = pageBound.getWidth() < pageBound.getHeight();

        int bitmapWidth = screenWidth;
        int bitmapHeight = screenHeight;

        if (screenPortrait) {
            if (pagePortrait) {
                float pageRatio = (float) pageBound.getHeight() / (float) pageBound.getWidth();
                float screenRatio = (float) screenHeight / (float) screenWidth;
                if (pageRatio > screenRatio) {
                    float ratio = (float) pageBound.getWidth() / (float) pageBound.getHeight();
                    bitmapWidth = (int) (bitmapHeight * ratio);
                } else {
                    float ratio = (float) pageBound.getHeight() / (float) pageBound.getWidth();
                    bitmapHeight = (int) (bitmapWidth * ratio);
                }
            } else {
                float ratio = (float) pageBound.getHeight() / (float) pageBound.getWidth();
                bitmapHeight = (int) (bitmapWidth * ratio);
            }
        } else {
            // Landscape (or square) target: when the page is wider than the box relative to its
            // height, width is kept and height is scaled; otherwise height is kept and width is
            // scaled. For example, 1920x1080 with a portrait 12240x15840 page gives width
            // (int)(1080*0.7727)=834.
            if (!pagePortrait) {
                float pageRatio = (float) pageBound.getWidth() / (float) pageBound.getHeight();
                float screenRatio = (float) screenWidth / (float) screenHeight;
                if (pageRatio > screenRatio) {
                    float ratio = (float) pageBound.getHeight() / (float) pageBound.getWidth();
                    bitmapHeight = (int) (bitmapWidth * ratio);
                } else {
                    float ratio = (float) pageBound.getWidth() / (float) pageBound.getHeight();
                    bitmapWidth = (int) (bitmapHeight * ratio);
                }
            } else {
                float ratio = (float) pageBound.getWidth() / (float) pageBound.getHeight();
                bitmapWidth = (int) (bitmapHeight * ratio);
            }
        }
        Bounds bound = new Bounds();
        bound.left = 0;
        bound.top = 0;
        bound.right = bitmapWidth;
        bound.bottom = bitmapHeight;
        return bound;
    }

    /**
     * Converts a link rectangle from twips to pixels, scales it by the page zoom, then shifts it
     * by the centering offset. Each edge is truncated separately.
     */
    private Rect convertHyperlinkBounds(Bounds bounds, float zoom, int offsetX, int offsetY) {
        int l = (int) (UnitConverter.twipsToPixels(bounds.left) * zoom) + offsetX;
        int t = (int) (UnitConverter.twipsToPixels(bounds.top) * zoom) + offsetY;
        int r = (int) (UnitConverter.twipsToPixels(bounds.right) * zoom) + offsetX;
        int b = (int) (UnitConverter.twipsToPixels(bounds.bottom) * zoom) + offsetY;
        return new Rect(l, t, r, b);
    }

    /**
     * Centers the page bitmap on a target-sized canvas filled with backgroundColor when the sizes
     * differ, and otherwise returns the source as is.
     */
    private Bitmap getBitmapWithColor(Bitmap srcBitmap, int screenWidth, int screenHeight, int backgroundColor) {
        int pageW = srcBitmap.getWidth();
        int pageH = srcBitmap.getHeight();
        Bitmap bitmap = srcBitmap;
        if(pageW !=  screenWidth || pageH !=  screenHeight) {
            int[] pixels = new int[pageW * pageH];
            srcBitmap.getPixels(pixels, 0, pageW, 0,0, pageW ,pageH);

            // Margins that center the page. In the 1080x1397 page on 1080x1920 example, l=0 and
            // t=(1920-1397)/2=261.
            int l = (screenWidth - pageW) / 2;
            int t = (screenHeight - pageH) / 2;

            Bitmap newBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            newBitmap.eraseColor(backgroundColor);
            newBitmap.setPixels(pixels, 0, pageW , l,t, pageW, pageH);
            // The source is recycled once its pixels are copied, so callers must use only the
            // returned bitmap afterwards.
            srcBitmap.recycle();
            bitmap = newBitmap;
        }
        return bitmap;
    }

    /**
     * Reuses the zoom and target size recorded when the page was last rendered, so the page must
     * have been rendered first; offsets are zero, matching an uncentered bitmap.
     */
    @Deprecated
    private HyperLinkInfo[] getHyperLinkInfo(int pageNum) {
        HyperLinkInfo[] info = null;
        if (isLoaded() && session != null) {
            float zoom = (Float) pageZoomInfo.get(pageNum);
            Position pos = (Position) pageSizeInfo.get(pageNum);
            int offsetX = 0;
            int offsetY = 0;
            info = getHyperLinkInfo(pageNum, zoom, offsetX, offsetY,
                    (int) pos.x, (int) pos.y, null);
        }
        return info;
    }

    /**
     * Builds one HyperLinkInfo per bounds rectangle, so a link covering several areas yields
     * several entries with the same target. Returns null when the engine has no link list or no
     * entry produced a rectangle.
     */
    private HyperLinkInfo[] getHyperLinkInfo(int pageNum, float zoom, int offsetX, int offsetY,
                                             int pageW, int pageH, String outerData) {
        HyperLinkInfo info[] = null;
        // outerData is forwarded to the engine's link query as is, and only getPageExtract and
        // getPageBitmapIncOleLink pass a non-null value.
        ArrayList links = writeInterface.makePageHyperlinkInfo(docId, pageNum, outerData);
        if (links == null) {
            return info;
        }
        List list = new ArrayList();
        for (int i = 0; i < links.size(); i++) {
            PageHyperlinkInfo link = (PageHyperlinkInfo) links.get(i);
            int type = getHyperlinkType(link);
            if (type < 0)     continue;

            String data = link.data;
            int callPage = -1;
            // page links carry the target page index
            if (type == 4) {
                callPage = link.getPageIndex();
            }

            // A link without bounds cannot be hit-tested, so it is skipped entirely.
            ArrayList linkBounds = link.getBounds();
            if (linkBounds == null)   continue;

            for (int j = 0; j < linkBounds.size(); j++) {
                Bounds bounds = (Bounds) linkBounds.get(j);
                Rect rect = convertHyperlinkBounds(bounds, zoom, offsetX, offsetY);
                HyperLinkInfo hInfo = new HyperLinkInfo(pageNum, callPage, type, data, rect, pageW, pageH);
                list.add(hInfo);
            }
        }

        if (list.size() > 0) {
            info = new HyperLinkInfo[list.size()];
            list.toArray(info);
        }
        return info;
    }

    /**
     * Maps the engine's link type to the codes stored in HyperLinkInfo. Engine type 1 is split by
     * URL prefix (compared in lower case), engine 3 maps to 4 and engine 4 to 6, and every other
     * engine type, including a type 1 without data, maps to 2.
     */
    private int getHyperlinkType(PageHyperlinkInfo link) {
        int type = -1;
        if (link.type == 1) {
            String data = link.data;
            if (data != null) {
                String text = data.toLowerCase();
                if (text.startsWith("mailto:")) {
                    type = 3;
                } else if (text.startsWith("file://")) {
                    type = 5;
                } else {
                    type = 2;
                }
            } else {
                type = 2;
            }
        } else if (link.type == 3) {
            type = 4;
        } else if (link.type == 4) {
            type = 6;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * Renders without background fill or centering by delegating to the OLE-link variant with null
     * outer data.
     */
    @Deprecated
    private Bitmap getPageBitmap(int screenWidth, int screenHeight, int pageNum, HyperLinkCallback callback) {
        return getPageBitmapIncOleLink(screenWidth, screenHeight, pageNum, null, callback);
    }

    /**
     * Draws into a fitted bitmap, centers it on the full target size, and then offsets the link
     * rectangles by the same margins so that they line up with the centered image.
     */
    @Deprecated
    private Bitmap getPageBitmap(int screenWidth, int screenHeight, int pageNum, HyperLinkCallback callback, int backgroundColor) {
        Bitmap bitmap = null;

        if (isLoaded() && session != null) {
            Bounds pageBound = new Bounds();
            writeInterface.getPageBounds(docId, pageNum, pageBound);

            Bounds bitmapBound = calcPageBitmapBounds(screenWidth, screenHeight, pageBound);
            int bitmapWidth = bitmapBound.getWidth();
            int bitmapHeight = bitmapBound.getHeight();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return bitmap;
            }
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            // Zoom relates bitmap pixels to the page's pixel width. If twipsToPixels gives 816 for
            // the page width and the bitmap is 1080 wide, zoom is about 1.32, and link bounds are
            // scaled by it.
            float zoom = (float) bitmapWidth / UnitConverter.twipsToPixels(pageBound.getWidth());
            pageZoomInfo.put(pageNum, zoom);
            Position pagePosition = new Position();
            pagePosition.x = screenWidth;
            pagePosition.y = screenHeight;
            pageSizeInfo.put(pageNum, pagePosition);
            writeInterface.drawPage(docId, tmpBitmap, pageNum, bitmapWidth, bitmapHeight);

            // tmpBitmap may be recycled here, so only the returned bitmap is used afterwards.
            bitmap = getBitmapWithColor(tmpBitmap, screenWidth, screenHeight, backgroundColor);

            if (callback != null) {
                int offsetX = (screenWidth - bitmapWidth) / 2;
                int offsetY = (screenHeight - bitmapHeight) / 2;
                HyperLinkInfo[] info = getHyperLinkInfo(pageNum, zoom, offsetX, offsetY,
                        screenWidth, screenHeight, null);
                if (info != null && info.length > 0) {
                    for (HyperLinkInfo hyperLinkInfo : info) {
                        hyperLinkInfo.setImageResolution(bitmapWidth, bitmapHeight);
                    }
                    callback.callback_proc(info);
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the fitted page bitmap itself, not padded to the target size, so the hyperlink
     * offsets are zero.
     */
    @Deprecated
    private Bitmap getPageBitmapIncOleLink(int screenWidth, int screenHeight, int pageNum, String outerData, HyperLinkCallback callback) {
        Bitmap bitmap = null;

        if (isLoaded() && session != null) {
            Bounds pageBound = new Bounds();
            writeInterface.getPageBounds(docId, pageNum, pageBound);

            Bounds bitmapBound = calcPageBitmapBounds(screenWidth, screenHeight, pageBound);
            int bitmapWidth = bitmapBound.getWidth();
            int bitmapHeight = bitmapBound.getHeight();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return bitmap;
            }
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            float zoom = (float) bitmapWidth / UnitConverter.twipsToPixels(pageBound.getWidth());
            pageZoomInfo.put(pageNum, zoom);
            Position pagePosition = new Position();
            pagePosition.x = screenWidth;
            pagePosition.y = screenHeight;
            pageSizeInfo.put(pageNum, pagePosition);
            writeInterface.drawPage(docId, bitmap, pageNum, bitmapWidth, bitmapHeight);

            if (callback != null) {
                int offsetX = 0;
                int offsetY = 0;
                HyperLinkInfo[] info = getHyperLinkInfo(pageNum, zoom, offsetX, offsetY,
                        screenWidth, screenHeight, outerData);
                if (info != null && info.length > 0) {
                    for (HyperLinkInfo hyperLinkInfo : info) {
                        hyperLinkInfo.setImageResolution(bitmapWidth, bitmapHeight);
                    }
                    callback.callback_proc(info);
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns false only when font initialization fails both before and after a rebuild of the
     * font data under the storage path.
     */
    private boolean initializeFont() {
        String fontBasePath = getFileStoragePath();
        boolean res = true;
        // The font extractor is created only once per process, but a new AndroidFontManager is
        // installed on every call.
        if (AndroidFontExtracter.getInstance() == null) {
            AndroidFontExtracter.setInstance(new AndroidFontExtracter(context));
        }
        FontManager.setFontManager(new AndroidFontManager());
        if (!AndroidFontManager.initialize(fontBasePath)) {
            AndroidFontManager.build(fontBasePath);
            if (!AndroidFontManager.initialize(fontBasePath)) {
                res = false;
            }
        }
        return res;
    }

    @Deprecated
    private int insertHyperLinkInfo(int pageNum, int hyperLinkcmd, int callPageNum, String outerData, Rect bounds) {
        if (isLoaded()) {
            return -1;
        }
        return -1;
    }

    private boolean isLoaded() {
        return isLoaded;
    }

    @Deprecated
    private int openDocument(String path, float width, int encoding, int wrap) {
        return openDocument(path, width, encoding, wrap, null);
    }

    private void registerFonts() {

    }

    /**
     * Renders page 0 of the currently open document; it does not check isLoaded or the session.
     */
    @Override
    public Bitmap getThumbnail(int width, int height) {
        return saveThumbnail(width, height);
    }

    /**
     * Fills the bitmap with white before drawing so that transparent page areas come out white.
     */
    private Bitmap saveThumbnail(int width, int height) {
        Bounds pageBound = new Bounds();
        writeInterface.getPageBounds(docId, 0, pageBound);

        Bounds bitmapBound = calcPageBitmapBounds(width , width, pageBound);
        int bitmapWidth = bitmapBound.getWidth();
        int bitmapHeight = bitmapBound.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        writeInterface.drawPage(docId, bitmap, 0, bitmapWidth, bitmapHeight);
        return bitmap;
    }

    private void setupHncDir() {

    }

    private void setupLocale() {

    }

    public void finish() {
    }

    /**
     * Storage root used for the engine's file paths and the font data, always ending with a slash.
     */
    public String getFileStoragePath() {
        return FileUtils.getFilesDirPath(context) + "/";
    }

    /**
     * Opens the file with a one-page layout limit and a 10 MiB (10485760 byte) size limit, renders
     * a 400x300 thumbnail if at least one page exists, then closes and restores the unlimited page
     * count.
     */
    @Override
    public Bitmap getThumbnail(String path) {
        limitPageCount = 1;
        Bitmap bitmap = null;
        // A non-zero limitSize also turns on the native large-file check inside openDocument.
        if ((openDocument(path, 0,  0, 0, null, 1024 * 1024 *10) == 0) && writeInterface.getTotalPageCount(docId) > 0) {
            bitmap = saveThumbnail(400, 300);
        }
        // Runs whether or not opening succeeded, so no session is left open by a thumbnail
        // request.
        closeDocument();
        limitPageCount = -1;
        return bitmap;
    }

    /**
     * Returns true without doing anything when the natives are missing or another instance has
     * already initialized, because init is static.
     */
    @Override
    public boolean initialize(boolean limits) {
        this.limits = limits ;
        boolean res = true;
        if (!isLoaded() || init) {
            return res;
        }
        // init is set before the work starts, so a failure here is not retried by later calls on
        // any instance.
        init = true;
        try {
            // Resolution
            com.tf.common.awt.AwtToolkit.instance = new ResolutionHolder();
            // Adding 0.5 before the int cast rounds to the nearest whole value, for example 2.625
            // becomes 3.
            com.tf.common.awt.AwtToolkit.setValue((int) (DisplayUtils.getDisplayDensity(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())+0.5f));

            // Cache directory
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // The cache directory name is copied to a system property only when the application
            // meta-data holds a non-empty value.
            if (bundle != null) {
                String desiredCacheDirName = (String) bundle.get("tfo.io.cache.dirname");
                if (desiredCacheDirName != null && !desiredCacheDirName.equals("")) {
                    System.setProperty("tfo.io.cache.dirname", desiredCacheDirName);
                }
            }

            // File storage path
            String path = getFileStoragePath();
            writeInterface.setFileStoragePath(path);
            writeInterface.setConstantFileStoragePath(path);

            // Initialize font setting
            res = initializeFont();

            // init locale for Hwl
            setupLocale();

            // init dir
            setupHncDir();

            // The engine is loaded with the rounded resolution set above and the current locale,
            // language and country strings.
            int resolution = (int) ((com.tf.common.awt.AwtToolkit.currentValue()) + 0.5f);
            writeInterface.load(resolution, 0, 0, LocaleUtil.getLocale().toString(), LocaleUtil.getLanguage().toString(), LocaleUtil.getCountry().toString(), true);

        } catch (PackageManager.NameNotFoundException e) {
            res = false;
            e.printStackTrace();
        } catch (Throwable e) {
            res = false;
            e.printStackTrace();

        }
        return res;
    }

    /**
     * Closes the current document but leaves the process-wide engine and the static init flags
     * untouched.
     */
    @Override
    public void unInitialize() {
        if (isLoaded()) {
            closeDocument();
        }
    }

    @Override
    public int insertImage(int pageNum, String filePath, Bitmap insertedBitmap) {
        if (isLoaded()) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns -1 without an open session, unlike getTotalPageCount, which returns the raw count.
     */
    @Override
    public int getTotalPageNum() {
        if (!isLoaded() || session == null) {
            return -1;
        } else {
            return totalPageCount;
        }
    }

    /**
     * Safe to call repeatedly: without a session it only resets mStatus.
     */
    @Override
    public void closeDocument() {
        if (session != null) {
            // The native document is closed only if filtering has started, which is when mStatus
            // left STATE_NONE through a callback.
            if (mStatus != STATE_NONE) {
                writeInterface.close(this);
            }
            session.close();
            session = null;
            // Cached zoom and size entries belong to the closed document and would give wrong link
            // positions for the next one.
            pageZoomInfo.clear();
            pageSizeInfo.clear();
            docId = -1;
            totalPageCount = 0;
        }
        mStatus = STATE_NONE;
    }

    /**
     * Same flow as the public overload, except that it has no file-length check and keeps the
     * current limits value.
     */
    @Deprecated
    private int openDocument(String path, float width, int encoding, int wrap, String password) {
        int ret = 0;

        if (!fontInit) {
            registerFonts();
            fontInit = true;
        }

        if (isLoaded()) {
            closeDocument();

            File file = new File(path);
            int fileType = writeInterface.getFileType(this, path);
            String charsetName = null;

            switch (fileType) {
                case 0:
                    FileRoBinary fBinary = FileRoBinary.ofFile(file);
                    byte[] buffer = fBinary.copyToBytes2(0, 200);
                    CharsetDetector detector = new CharsetDetector();
                    detector.setText(buffer);
                    CharsetMatch match = detector.detect();
                    if (match != null && match.confidence == 100) {
                        charsetName = match.charset.getName();
                    } else {
                        charsetName = Charset.defaultCharset().name();
                    }
                    fBinary.clear();
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                case 6:
                case 7:
                    if (password == null) {
                        ret = -12;
                    }
                    break;
                default:
                    ret = -10;
                    break;
            }


            if (ret == 0 && limits && writeInterface.isLargeFile(getDocType(), path, fileType, 0)) {
                ret = -10;
            }

            if (!(ret < 0)) {
                Uri docUri = Uri.fromFile(file);
                session = new AndroidDocumentSession(this.context, docUri.toString());
                session.setAttribute("rawFilePath", path);
                session.start();

                File staticBaseDir = new File(session.getStaticDirectory());
                if (!staticBaseDir.exists() && !staticBaseDir.mkdirs()) {
                    Log.w("HwlCore", "Failed to make static base directory.");
                }
                writeInterface.setActiveDocument(this);

                writeInterface.open(this, path, password, fileType, charsetName, session.getRootPath() + "/", false);
                switch (filterResult) {
                    case 0:
                        if (limitPageCount == -1) {
                            writeInterface.layout(this, false, 0);
                        } else {
                            writeInterface.layout(this, false, limitPageCount);

                        }
                        break;
                    case 4:
                    case 5:
                        ret = -12;
                        break;
                    default:
                        ret = -10;
                        break;
                }
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Returns 0 on success, -1 when the natives are not loaded, -12 when a password is required or
     * the filter reports case 4 or 5, and -10 for unsupported types, oversized files or other
     * filter results.
     */
    @Override
    public int openDocument(String path, float width, int encoding, int wrap, String password, long limitSize) {
        // A limitSize of 0 disables both the byte-size check and the native large-file check.
        this.limits = !(limitSize == 0l) ? true : false;

        int ret = 0;

        if (!fontInit) {
            registerFonts();
            fontInit = true;
        }

        if (isLoaded()) {
            // An instance holds one document at a time, so any previous one is closed first.
            closeDocument();

            File file = new File(path);
            int fileType = writeInterface.getFileType(this, path);
            String charsetName = null;

            switch (fileType) {
                case 0:
                    // Only file type 0 gets charset detection, and only the first 200 bytes are
                    // sampled; a match is trusted only at confidence 100, otherwise the platform
                    // default charset is used.
                    FileRoBinary fBinary = FileRoBinary.ofFile(file);
                    byte[] buffer = fBinary.copyToBytes2(0, 200);
                    CharsetDetector detector = new CharsetDetector();
                    detector.setText(buffer);
                    CharsetMatch match = detector.detect();
                    if (match != null && match.confidence == 100) {
                        charsetName = match.charset.getName();
                    } else {
                        charsetName = Charset.defaultCharset().name();
                    }
                    fBinary.clear();
                    break;
                case 1:
                case 2:
                case 3:
                    break;
                // These types fail before opening when no password is supplied.
                case 6:
                case 7:
                    if (password == null) {
                        ret = -12;
                    }
                    break;
                // Any file type not listed above is rejected as unsupported.
                default:
                    ret = -10;
                    break;
            }


            // For example, with limitSize 10485760 a 12 MB file returns -10 before any session is
            // created.
            if (ret == 0 && limits && (file.length() > limitSize || writeInterface.isLargeFile(getDocType(), path, fileType, 0))) {
                ret = -10;
            }

            if (!(ret < 0)) {
                Uri docUri = Uri.fromFile(file);
                session = new AndroidDocumentSession(this.context, docUri.toString());
                session.setAttribute("rawFilePath", path);
                session.start();

                // A failure to create the static directory is only logged, and opening continues.
                File staticBaseDir = new File(session.getStaticDirectory());
                if (!staticBaseDir.exists() && !staticBaseDir.mkdirs()) {
                    Log.w("HwlCore", "Failed to make static base directory.");
                }
                // Registered before open so that the engine's filter and layout callbacks reach
                // this object and set docId, filterResult and the page count.
                writeInterface.setActiveDocument(this);

                writeInterface.open(this, path, password, fileType, charsetName, session.getRootPath() + "/", false);
                // filterResult is set only by onFilterEnded, so this relies on that callback
                // having run by the time open returns.
                switch (filterResult) {
                    case 0:
                        // The page limit only affects the layout call; without a limit, layout is
                        // called with 0.
                        if (limitPageCount == -1) {
                            writeInterface.layout(this, false, 0);
                        } else {
                            writeInterface.layout(this, false, limitPageCount);

                        }
                        break;
                    case 4:
                    case 5:
                        ret = -12;
                        break;
                    default:
                        ret = -10;
                        break;
                }
            }
        } else {
            ret = -1;
        }
        return ret;
    }

    /**
     * Returns null when the natives are missing, no document is open, the fitted size is empty, or
     * an exception occurs while building the result.
     */
    @Override
    public PageExtractResult getPageExtract(int numOfPage, int offsetWidth, int offsetHeight, String outerData, int backgroundColor, boolean isOleLinkInfo) {
        if (!isLoaded() || session == null){
            return null;
        }

        Bounds pageBound = new Bounds();
        writeInterface.getPageBounds(docId, numOfPage, pageBound);
        Bounds bitmapBound = calcPageBitmapBounds(offsetWidth, offsetHeight, pageBound);
        int pageWidth = bitmapBound.getWidth();
        int pageHeight = bitmapBound.getHeight();
        if (pageWidth <= 0 || pageHeight <= 0) {
            return null;
        }
        Bitmap tmpBitmap = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
        // Recorded along with the target size so that later link lookups for this page use the
        // same scale.
        float zoom = (float) pageWidth / UnitConverter.twipsToPixels(pageBound.getWidth());
        pageZoomInfo.put(numOfPage, zoom);
        Position pagePosition = new Position();
        pagePosition.x = offsetWidth;
        pagePosition.y = offsetHeight;
        pageSizeInfo.put(numOfPage, pagePosition);

        writeInterface.drawPage(docId, tmpBitmap, numOfPage, pageWidth, pageHeight);
        try {
            List list = new ArrayList();
            Bitmap bitmap;
            // A transparent background leaves the bitmap page-sized with zero link offsets. Any
            // other color pads it to the full target size, and the links are shifted by the
            // centering margins.
            if (backgroundColor != Color.TRANSPARENT) {
                bitmap = getBitmapWithColor(tmpBitmap, offsetWidth, offsetHeight, backgroundColor);
                int offsetX = (offsetWidth - pageWidth) / 2;
                int offsetY = (offsetHeight - pageHeight) / 2;
                // Outer data reaches the engine only when isOleLinkInfo is true.
                HyperLinkInfo[] linkInfos = getHyperLinkInfo(numOfPage, zoom, offsetX, offsetY, offsetWidth, offsetHeight, isOleLinkInfo ? outerData : null);
                if (linkInfos != null && linkInfos.length > 0) {
                    for (int i = 0; i < linkInfos.length; i++) {
                        SofficeHyperlink hyperlink = new SofficeHyperlink(linkInfos[i].callPageNum, linkInfos[i].pageNum, linkInfos[i].getLinkType(), linkInfos[i].getTarget(), linkInfos[i].getBounds());
                        // The link range is the returned bitmap's size, which is the full target
                        // size when padded and the page size otherwise.
                        hyperlink.setRange(bitmap.getWidth(), bitmap.getHeight());
                        list.add(hyperlink);
                    }
                }
            } else {
                // No padding here, so link rectangles are relative to the page bitmap's top-left
                // corner.
                bitmap = tmpBitmap;
                HyperLinkInfo[] linkInfos = getHyperLinkInfo(numOfPage, zoom, 0, 0,
                        offsetWidth, offsetHeight, isOleLinkInfo ? outerData : null);
                if (linkInfos != null && linkInfos.length > 0) {
                    for (int i = 0; i < linkInfos.length; i++) {
                        SofficeHyperlink hyperlink = new SofficeHyperlink(linkInfos[i].callPageNum, linkInfos[i].pageNum, linkInfos[i].getLinkType(), linkInfos[i].getTarget(), linkInfos[i].getBounds());
                        hyperlink.setRange(bitmap.getWidth(), bitmap.getHeight());
                        list.add(hyperlink);
                    }
                }
            }
            PageExtractResult r = new PageExtractResult();
            r.bitmap = bitmap;
            // hyperlinks is left unassigned when the page has no links.
            if (list.size() > 0) {
                r.hyperlinks = (SofficeHyperlink[]) list.toArray(new SofficeHyperlink[0]);
            }
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filtering is aborted by closing the native document, and layouting by stopping the
     * background job, after which the document stays open in STATE_DEFAULT; in any other state the
     * call does nothing and still returns 0.
     */
    @Override
    public int cancel() {
        if (mStatus == STATE_FILTERING) {
            writeInterface.close(getDocType(), getDocId());
            docId = -1;
            mStatus = STATE_NONE;
            setLoadState(STATE_NONE);
        } else if (mStatus == STATE_LAYOUTING) {
            writeInterface.stopBackgroundJob(this);
            isLayoutStopped = true;
            mStatus = STATE_DEFAULT;
        }
        return 0;
    }

    @Override
    public int getSheetCount() {
        return -1;
    }

    @Override
    public String getSheetName(int sheetNum) {
        return null;
    }

    @Override
    public boolean isLayouting() {
        return false;
    }

    @Override
    public void setLayouting(boolean isLayouting) {

    }

    @Override
    public int getLoadState() {
        return 0;
    }

    @Override
    public void setLoadState(int loadState) {

    }

    @Override
    public boolean newDocument(int stepWidth, int bookMode) {
        if (!isLoaded()) {
            return false;
        }
        return false;
    }

    /**
     * Lowercasing with Locale.US makes the extension test case-insensitive, so "Report.DOC" picks
     * filter 151. Any name that is not .pdf, .doc or .txt uses 161. Returns 0 on success and -1 on
     * any other native result.
     */
    @Override
    public int saveDocument(String fileNamePath) {
        if (!isLoaded()) {
            return -1;
        }
        String name = fileNamePath.toLowerCase(Locale.US);
        if (name.endsWith(".pdf")) {
            // the editor's save-as-PDF: all pages, 10 when written
            return writeInterface.saveAsPDF(getDocType(), getDocId(), fileNamePath, 0, totalPageCount, false) == 10 ? 0 : -1;
        }
        // the editor's filters: 151 doc, 182 text, 161 docx
        int filterType = name.endsWith(".doc") ? 151 : name.endsWith(".txt") ? 182 : 161;
        return writeInterface.save(getDocType(), getDocId(), fileNamePath, filterType) == 0 ? 0 : -1;
    }

    @Override
    public int insertPageAfter(int pageNum) {
        if (!isLoaded()) {
            return -1;
        }
        return -1;
    }

    @Override
    public void setPosition(Position pos) {

    }

    @Override
    public Position getPosition() {
        return null;
    }

    @Override
    public int getSheetPageOfPage(int pageNum) {
        return -1;
    }

    @Override
    public int getSheetNumOfPage(int pageNum) {
        return -1;
    }

    /**
     * Raw count from the last onLayoutEnded with pageType 1, or 0 after closeDocument.
     */
    @Override
    public int getTotalPageCount() {
        return totalPageCount;
    }

    @Override
    public String getSheetNameWithIndex(int index) {
        return null;
    }

    @Override
    public void onRendered() {

    }

    @Override
    public void onZoomChanged() {

    }

    @Override
    public void onPositionSelected() {

    }

    @Override
    public void onPasted() {

    }

    @Override
    public void onUndoRedo(boolean i, int e) {

    }

    @Override
    public void onDrawingCached() {

    }

    @Override
    public void onActionErrorHappened(int e, int i) {

    }

    @Override
    public void onReadyInternalClip(int i, int e) {

    }

    @Override
    public void onShapeSelected(int pageNum, int shapeId) {

    }

    @Override
    public void onShapeChanged(int shapeId, int pageIndex) {

    }

    @Override
    public void onShapeInserted(int shapeId, int pageIndex) {

    }

    @Override
    public void onChartInserted(int chartId, int pageIndex) {

    }

    @Override
    public void onChartCloned(int chartId, int pageIndex) {

    }

    @Override
    public void onShapeGrouped(int i, int e) {

    }

    @Override
    public void onShapeUngrouped(int i, int e) {

    }

    @Override
    public void onLowNativeMemory() {

    }

    @Override
    public void onChartLoading() {

    }

    @Override
    public void onChartLoaded() {

    }

    @Override
    public void onMoved() {

    }

    @Override
    public void onMovedBy(float v, float e) {

    }

    @Override
    public void onFiltering(int filterId, int eventId, int errCode, int filterType) {

    }

    /**
     * The errCode argument is stored as the document id, and the state moves to FILTERING so that
     * cancel and closeDocument know there is a native document to close.
     */
    @Override
    public void onFilterStarted(int filterId, int eventId, int errCode, int filterType) {
        setDocId(errCode);
        mStatus = STATE_FILTERING;
        setLoadState(STATE_DEFAULT);
    }

    @Override
    public void onFilterEnded(int filterId, int eventId, int errCode, int filterType) {
        mStatus = STATE_DEFAULT;
        // filterType is the value openDocument reads as filterResult to choose between layout and
        // an error code.
        filterResult = filterType;
        if (filterId == 0) {
            switch (filterType) {
                case 0:
                    setLoadState(2);
                    break;
            }
        }
    }

    @Override
    public void onLayouting(int i, boolean e) {

    }

    /**
     * Marks layout as running so that cancel stops the background job instead of closing the
     * document.
     */
    @Override
    public void onLayoutStarted(int filterId) {
        mStatus = STATE_LAYOUTING;
    }

    @Override
    public void onFindStarted(int i) {

    }

    @Override
    public void onFindFinished(int current, int total) {

    }

    @Override
    public void onReplaceStarted() {

    }

    @Override
    public void onReplaceFinished(int i, int e) {

    }

    /**
     * The task id reported here replaces any id set by onFilterStarted.
     */
    @Override
    public void onDocumentCreated(int taskID) {
        this.docId = taskID;
    }

    @Override
    public void onTextSearchSucessed() {

    }

    @Override
    public void onTextSearchFailed() {

    }

    @Override
    public void onNextTextSearchItem(boolean e) {

    }

    @Override
    public void onPreviousTextSearchItem(boolean e) {

    }

    /**
     * The page count is updated only when pageType is 1; any other type leaves it unchanged,
     * though the state still returns to DEFAULT.
     */
    @Override
    public void onLayoutEnded(int pages, int pageType) {
        mStatus = STATE_DEFAULT;
        if (pageType == 1) {
            setTotalPageCount(pages);
        }
    }

    @Override
    public int getDocId() {
        return docId;
    }

    @Override
    public void setDocId(int docId) {
        this.docId = docId;
    }

    /**
     * Passed as the document type to the native isLargeFile, close, save and saveAsPDF calls.
     */
    @Override
    public int getDocType() {
        return 0;
    }

    @Override
    public void setTotalPageCount(int pageCount) {
        totalPageCount = pageCount;
    }

    @Override
    public void onHyperlinkRemoved() {

    }

    @Override
    public void onDocumentModified() {

    }

    @Override
    public void onPageChanged(int curPageNum) {

    }

    @Override
    public int getDocumentType() {
        return 1;
    }

    @Override
    public String getSlideNoteString(int pageNumber) {
        return null;
    }
}
