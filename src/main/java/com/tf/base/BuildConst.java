/*
 * Holds build-time settings as static final fields: boolean feature switches, market, vendor and
 * zoom codes, and a few text and class-name values. The class has no methods and no state that
 * changes; other code reads the fields directly. Primitive and string-literal fields are
 * compile-time constants, so their values are copied into each class that reads them, and a change
 * here takes effect there only after that class is recompiled. The null string fields and the
 * boxed ENABLE_FONT_DOWNLOAD are not compile-time constants and are read from this class at run
 * time.
 */
package com.tf.base;

/**
 * This class wrappers build constants.
 */

public class BuildConst {
    public static final String BUILD_BRANCH_NAME = "TFO-5-0-110830-branch";
    public static final String BUILD_NUMBER = "130212(R204551)";
    public static final String BUILD_LOCK = "";
    /**
     * Kept as plain text in a date-time layout; any code that reads it has to parse it itself.
     */
    public static final String DEMO_END_DAY = "2112-12-31 00:00:00";
    /**
     * Separate from Debug.isDebug(), which reads a system property at run time; this flag is fixed
     * when the code is built.
     */
    public static final boolean MODE_DEBUG = false;
    public static final boolean MODE_SPIDER = false;    
    public final static boolean REFLOW_DEFAULT = true;
    public final static boolean ENABLE_ACTIVATION = false;
    public final static boolean ENABLE_MODULE_ACTIVATION = false;
    public final static boolean ENABLE_TFS = true;
    public final static boolean ENABLE_GOOGLE_DOCS = true;
    public final static boolean ENABLE_UPDATER = true;
    public final static boolean ENABLE_EXTENDED_UPDATE_PARAM = true;
    public final static boolean ENABLE_THUMBNAIL_ON_FILE_LIST = false;
    public final static boolean ENABLE_LGE_DRM = false;
    public final static boolean ENABLE_LG_BROADCAST_RESPONDER = false;
    public final static boolean ENABLE_NHN_DRM_ACTIVATION = false;
    public final static boolean LAUNCHER_BUILD = true;
    public final static boolean SUPPORT_CLOUD_SYNC_SERVICE = false;
    /**
     * A boxed Boolean rather than a boolean, so it is not a compile-time constant: readers fetch
     * it from this class at run time, and a test such as if (ENABLE_FONT_DOWNLOAD) unboxes it.
     */
    public final static Boolean ENABLE_FONT_DOWNLOAD = true;
    public final static boolean ENABLE_ANDROID_BEAM = false;
    /**
     * null is not a constant expression, so this field is read at run time, and any code that uses
     * it has to allow for the null value.
     */
    public final static String ANDROID_BEAM_CALLBACK_CLASS = null;
    public final static boolean TFS_ENTERPRISE = true;
    public final static boolean IS_ZENREFEN_BUILD = true;
    public final static boolean IS_JELLY_BEAN_MR1 = true;
    
    /**
     * The value 1 matches ConstValues.MARKET_ANDROID (0x01), and 2 would match MARKET_AMAZON; both
     * fields are bytes, so they compare without a cast.
     */
    public final static byte MARKET_TYPE = 1;
    /**
     * A bit set built from the ConstValues zoom bits: 6 = 0x02 | 0x04, the pinch and one-finger
     * bits, with the traditional bit 0x01 clear. This agrees with isPinchZoom and isOneFingerZoom
     * being true and isTraditionalZoom false below.
     */
    public static final byte ZOOM_TYPE = 6;
    public static final String ROOT_LIST = "";
     
    /**
     * the flags about the root list item
     */
    public static final byte FLAG_LOCAL_HOME_DIR = 0x01;

    public static final boolean ENABLE_SAMSUNG_POWERCTRL = false;
    public static final boolean ENABLE_DOCUMENTS_ONLY = false; /** CalcDocument -> Document */
    public static final boolean ENABLE_DOCUMENTSESSION_DATA_ON_SANDBOX = false; /** SD -> Sandbox */
    public static final boolean USE_HOME_DIR_TO_MYDOCUMENTS = true;
    public static final boolean MANAGER_LOCAL_ONLY = false;
    public static final boolean ENABLE_EXTERNAL_SDCARD = true;
    public static final boolean ENABLE_MANAGER_NEW_FOLDER = true;
    public static final boolean ENABLE_HOME_TAB = true;
    
    /**
     * Compare against the VENDOR_*_BASE values; 1 equals VENDOR_SELTATEC_BASE.
     */
    public static final int VENDOR_CODE = 1;

    /**
     * The vendor bases are spaced 100 apart (1, 100, 200), so VENDOR_CODE can be compared against
     * each base in turn.
     */
    public static final int VENDOR_SELTATEC_BASE = 1;
    public static final int VENDOR_SAMSUNG_BASE = 100;
    public static final int VENDOR_PANTECH_BASE = 200;

    public static final String LICENSE_APK_PACKAGE_CALC = "";
    public static final String LICENSE_APK_PACKAGE_SHOW = "";
    public static final String LICENSE_APK_PACKAGE_SUITE = "";
    public static final String LICENSE_APK_PACKAGE_WRITE = "";
    
    public static final boolean ENABLE_EDITOR = true;
    public static final boolean ENABLE_EDIT_ON_LOADING_TIME = true;
    public static final boolean ENABLE_INLINE_TEXT_EDITTING = true;
    public static final boolean ENABLE_UNDO_REDO = true;
    public static final boolean ENABLE_SAVE_ACTION = true;
    public static final boolean ENABLE_SEND_ACTION = true;
    public static final boolean ENABLE_ABOUT_ACTION = false;
    public static final boolean ENABLE_PROPERTIES_LOCATION_ACTION = true;
    public static final boolean ENABLE_PREFERENCES_BUILD_NUMBER_ACTION = true;
    public static final boolean ENABLE_PREFERENCES_CREATE_BACKUP_COPY_ACTION = true;
    public static final boolean ENABLE_PRINT = true;
    public static final int SUPPORTED_PRINT_VENDER = 2;
    public static final boolean ENABLE_TTS = true;
    public static final boolean ENABLE_BOOK_MARK = false;
    public static final boolean ENABLE_ADVERTISEMENT = false;
    public static final boolean ENABLE_NIGHT_MODE = false;
    public static final boolean ENABLE_BACKBTN_TOUP = true;
    public static final boolean ENABLE_SUPPORT_HWP_VIEWER = true;
    public static final boolean ENABLE_CAMERA_SUPPORT = true;
    public static final boolean ENABLE_MEDIA_SUPPORT = true;
    public static final boolean USE_CONTENT_SCHEME_FOR_MEDIA = false;
    public static final boolean ENABLE_FREEZE_PANE = true;
    public static final boolean ENABLE_PARTIAL_LOADING = true;
    public static final boolean ENABLE_MAKE_CHARTIMAGE_ON_RENDERING_TIME = false;
    public static final boolean ENABLE_SLIDE_FLOW = true;
    public static final boolean ENABLE_SLIDE_SHOW_NATIVE_ANIMATION = true;
    public static final boolean ENABLE_PRELOAD_SLIDE_ON_FLING_TIME = false;
    public static final boolean ENABLE_STUPID_OUT_OF_STORAGE = false;
    public static final boolean ENABLE_ENFORCE_SYSTEM_ENCODING = false;
    public static final boolean ENABLE_LARGE_HEAP = true;
    public static final int MAX_JNI_GLOBAL_REFERENCE_COUNT = 49000;

    public final static boolean USE_EXTRACTED_UI_BELOW_FROYO = true;
    
    /** those flags are need to support various environment */
    public final static boolean ENABLE_TEXT_REFLOW = false;    
    public static final int SDK_VERSION = 5;
    /** This is the flag about the HW ID type. */
    public static final String HWID_TYPE = "ADID";
    
    /** Google Play license verification library (Market Activation library) */
    public static final boolean ENABLE_MARKET_LICENSING = true;
    
    /** When open a document, open the document as the full screen.(TXTViewer, SpreadsheetViewer) */
    public static final boolean ENABLE_FULLSCREEN = false;
    
    public static final boolean ENABLE_SNAPSHOT_ON_CLOSE = true;
    
    /* 
     * Exchange from index to byte size to use FilterOutputStream.write(int) and FileInputStream.read().
     */
    public final static boolean ENABLE_EXCHANGE_TXTVIEWER_TO_WRITE_BY_SIZE = true;
    
    public final static boolean ENABLE_SHEET_COPY = false;
    
    /**
     * Upper bound for the row count of the recent list, held as an int.
     */
    public static final int RECENT_MAX_ROW_COUNT = 15;
    
    /** Tell the detection type, when detected a move between one finger and two fingers */
    public final static boolean isTraditionalZoom = false;
    public final static boolean isPinchZoom = true;
    public final static boolean isOneFingerZoom = true;

    /**
     * Both class-name fields are null here, so code that reads them gets null at run time and must
     * check for it.
     */
    public final static String MOTION_PROVIDER_CLASS = null;
    public final static String REAR_GD_IMPL = null;
    
    /** This flag is to specify menu list orientation in context menu. If value is True Horizontal 
     * orientation will be used else Vertical. */
    public final static boolean CONTEXTMENU_ORIENTATION_HORIZONTAL = true;
    
    /** Information of the Product in order to use OEM's Volume License SDK */
    public final static String VOLUME_LICENSE_VENDOR = null;
    /**
     * Like the model field above, the vendor field is null and not a compile-time constant, so
     * readers see null until both lines are changed.
     */
    public final static String VOLUME_LICENSE_MODEL = null;
}
