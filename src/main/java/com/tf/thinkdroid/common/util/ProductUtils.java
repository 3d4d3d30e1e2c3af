package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tf.base.DebugFlags;

import java.util.HashMap;
import java.util.Set;

/**
 * This is an utility class about product related informations.
 */
public class ProductUtils {

	/** the supported extensions of Write */
	public static final String[] wordExtensions = new String[] { "txt", "xml", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
	/** the supported extensions of native Write */
	public static final String[] wordExtensionsWithoutXml = new String[] { "txt", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
	/** the supported extensions of Cell */
	public static final String[] sheetExtensions = new String[] { "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "cbk" };
	/** the supported extensions of Show */
	public static final String[] slideExtensions = new String[] { "ppt", "pptx", "pps", "ppsx", "pot", "potx", "sbk" };
	/** the supported extensions of PDF & ZIP */
	public static final String[] pdfZipExtensions = new String[] { "pdf", "zip" };
	/** the extensions of package file */
	public static final String[] packageExtensions = new String[] { "dcf", "dm", "odf", "o4a", "o4v", "jad", "jar" };

	/** the supported extension of Pdf */
	public static final String[] pdfExtension = new String[] { "pdf" };
	/** the supported extension of Lordedor */
	public static final String[] lordedorExtensions = new String[] { "hwp", "hwt" };
	
	/** the extensions of product name */
	public static final String[] wordProduct = new String[] { "word" };
	public static final String[] cellProduct = new String[] { "cell" };
	public static final String[] showProduct = new String[] { "show" };
	
	/** the extensions of each backup file */
	public static final String[] writeBackupExtension = new String[] { "wbk" };
	public static final String[] cellBackupExtension = new String[] { "cbk" };
	public static final String[] showBackupExtension = new String[] { "sbk" };

	/** the extensions that open in Write, Calc and Show */
	public static final String[] writeExtensions = wordExtensions;
	public static final String[] calcExtensions = sheetExtensions;
	public static final String[] showExtensions = slideExtensions;


	/** the WORD type code. */
	public static final int TYPE_WORD = 0x01;
	/** the CELL type code. */
	public static final int TYPE_CELL = 0x02;
	/** the SHOW type code. */
	public static final int TYPE_SHOW = 0x04;
	/** the PDF type code. */
	public static final int TYPE_PDF = 0x08;	
	/** the Lordedor type code. */
	public static final int TYPE_LORDEDOR = 0x10;	
	/** the ALL type code. */
	public static final int TYPE_ALL = TYPE_WORD | TYPE_CELL | TYPE_SHOW | TYPE_PDF | TYPE_LORDEDOR;
	
    /**
     * Built lazily by getTypeMap because its word entries depend on isNativeWriteAvailable.
     */
    private static HashMap typeCodes = null;
	
	/**
	 * Double-checked creation: the map is filled inside the lock before being seen by the inner
	 * check, and the method itself holds the class lock, so no thread reads it while it is still
	 * being filled.
	 */
	private static synchronized HashMap getTypeMap(){
		if (typeCodes == null){
			synchronized(ProductUtils.class) {
				if (typeCodes == null) {
					typeCodes = new HashMap();
					// With native Write, "xml" is not mapped to TYPE_WORD; otherwise it is, as the
					// only difference between the two word lists.
					if(isNativeWriteAvailable()) {
						for (String ext : wordExtensionsWithoutXml){
							typeCodes.put(ext, TYPE_WORD);
						}
					} else {
						for (String ext : wordExtensions){
							typeCodes.put(ext, TYPE_WORD);
						}
					}
					// Later loops would overwrite an earlier type if an extension were shared
					// between lists; currently no list repeats another's extensions.
					for (String ext : sheetExtensions){
						typeCodes.put(ext, TYPE_CELL);
					}
					for (String ext : slideExtensions){
						typeCodes.put(ext, TYPE_SHOW);
					}
					// Lordedor extensions are never put in the map, so getTypeCode returns 0 for
					// them and they count as unsupported in isSupportedExtension.
					for (String ext : pdfExtension){
						typeCodes.put(ext, TYPE_PDF);
					}
				}
			}
		}
		
		return typeCodes;
	}
	 
	  public static int getTypeCode(String extension){
		    // Lookup lowercases the extension, so "DOCX" and "docx" match; a null extension
		    // throws.
		    Integer typeCode = (Integer)getTypeMap().get(extension.toLowerCase());		    
		    // 0 means the extension is not in the map.
		    return typeCode == null ? 0 : typeCode;
	  }
	  
	  public static boolean isSupportedExtension(String extension){
		  int code = getTypeCode(extension) & TYPE_ALL;
		  	  
		  return (code != 0);
	  }
	  
	  /**
	   * get the list of supported extension.
	   * @param type the bitmask of TYPE code key.<br>
	   * 	TYPE key type should be one of 
	   * 	<ul>
	   * 	<li>TYPE_PDF</li>
	   * 	<li>TYPE_WORD</li>
	   * 	<li>TYPE_CELL</li>
	   * 	<li>TYPE_SHOW</li>
	   * 	<li>TYPE_LORDEDOR</li>
	   * 	</ul></br>
	   * 	and can be TYPE_ALL if want to get every supported extensions.
	   * @return a array of extensions
	   */
	  public static String[] getExtensions(int type){
		String[] extensions = null;
		// Only single type codes and TYPE_ALL are handled; any other combined mask returns null.
		switch(type){
		case TYPE_PDF :
			extensions = pdfExtension; break;
		case TYPE_WORD :
			extensions = isNativeWriteAvailable() ? wordExtensionsWithoutXml : wordExtensions; break;
		case TYPE_CELL :
			extensions = sheetExtensions; break;
		case TYPE_SHOW :
			extensions = slideExtensions; break;
		case TYPE_LORDEDOR :
			extensions = lordedorExtensions; break;
		case TYPE_ALL:
			// TYPE_ALL returns the map keys, so it omits Lordedor extensions and has no fixed order.
			HashMap map = getTypeMap();
			Set keys = map.keySet();
			extensions = (String[]) keys.toArray(new String[map.size()]);
			break;		
		}
		return extensions;
	}
	
	/**
	 * checks the extension is WORD type or not.
	 * @param extension the extension to checks
	 * @return true if the extension is WORD type, and false otherwise.
	 */
	public static boolean isWordType(String extension){
		// Equality rather than a bit test works because each extension is stored with exactly one
		// type code.
		return getTypeCode(extension) == TYPE_WORD;
	}

	/**
	 * checks the extension is CELL type or not.
	 * @param extension the extension to checks
	 * @return true if the extension is CELL type, and false otherwise.
	 */
	public static boolean isSheetType(String extension){
	    return getTypeCode(extension) == TYPE_CELL;
	}

	
    /**
	 * checks the extension is SHOW type or not.
	 * @param extension the extension to checks
	 * @return true if the extension is SHOW type, and false otherwise.
	 */
	public static boolean isSlideType(String extension){
	    return getTypeCode(extension) == TYPE_SHOW;
	}

    /**
	 * checks the extension is PDF type or not.
	 * @param extension the extension to checks
	 * @return true if the extension is PDF type, and false otherwise.
	 */
	public static boolean isPdfType(String extension){
	    return getTypeCode(extension) == TYPE_PDF;
	}

	/**
	 * checks the extension is Lordedor type or not.
	 * @param extension the extension to checks
	 * @return true if the extension is Lordedor type, and false otherwise.
	 */
	public static boolean isLordedorType(String extension){
		// Checked directly against lordedorExtensions because Lordedor types are absent from the type
		// map.
		boolean check = false;
		for(String em: lordedorExtensions){
			if(em.equals(extension.toLowerCase())){
				check = true;
				break;
			}
		}
		return check;       
	}
	
	public static boolean isWriteExtension(String extension) {
		return isWordType(extension);
	}

	public static boolean isCalcExtension(String extension) {
		return isSheetType(extension);
	}

	public static boolean isShowExtension(String extension) {
		return isSlideType(extension);
	}

	public static boolean isHwpExtension(String extension) {
		return isLordedorType(extension);
	}

	/**
	 * checks the extension is one of the DRM package types (packageExtensions).
	 */
	public static boolean isDrmExtension(String extension) {
		for (String ext : packageExtensions) {
			if (ext.equalsIgnoreCase(extension)) {
				return true;
			}
		}
		return false;
	}

	/** get the version code of the this Android application. <br>
	 * each product version is matches with the version code.<br>
	 * 
	 * @param context current context
	 * @param packageName package name to find version code
	 * @return the version code of the package.
	 */
	@SuppressWarnings("WeakerAccess")
	  public static String getVersionCode(Context context, String packageName){
		// Returns an empty string when the package is not installed.
		String versionCode = "";
	    try{
	    	versionCode = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
	    }catch (PackageManager.NameNotFoundException e) {
	    	Log.e("ProductUtils", "Package not found. could not get version code.");
	    }
	    
	    return versionCode;
	  }
	
	/** get the version name of the this Android application.
	 * @param context current context
	 * @return the version name of the application.
	 */
	public static String getVersionName(Context context){
		String versionName = "";
		String packageName = context.getPackageName();
		int rCode = 0;
	    try{
	    	versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
	        rCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
	    	// A positive version code is appended, e.g. version name 9.0 with code 123 gives
	    	// "9.0.r123".
	    	if( rCode > 0 )
	    		versionName += ".r"+rCode;
	    }catch (PackageManager.NameNotFoundException e) {
	    	Log.e("ProductUtils", "Package not found. could not get version infomation.");
	    	versionName = "";
	    }
	    return versionName;
	}
	
	/**
	 * get the "thinkdroid.amdrive" meta-data flag of the application.
	 * @returns the flag, or false if it is not set.
	 */
	
	public static boolean isAmDrive(Context context){
		boolean result = false;
        try {
            // Missing package or metadata leaves the flag false.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = ai.metaData;
            if(metaData != null) {
                result = metaData.getBoolean("thinkdroid.amdrive", false);
            }
        } catch(PackageManager.NameNotFoundException ignored) {
        } catch(NullPointerException ignored) {
        }
        
		return result;
	}

	/**
	 * The app runs as the client of the drive app (see isAmDrive), and saves through its client
	 * library.
	 */
	public static boolean isClientMode(Context context) {
		return isAmDrive(context);
	}

	public static boolean useClientLib(Context context) {
		return isAmDrive(context);
	}

	/**
	 * An activity of this package takes the "com.tf.intent.action.EDIT" intent that the edit menu
	 * sends.
	 */
	public static boolean supportsEditMenu(Context context) {
		Intent intent = new Intent("com.tf.intent.action.EDIT");
		intent.setPackage(context.getPackageName());
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * The collection app takes the "com.tf.intent.action.ADDTO_COLLECTION" intent that the
	 * collection menu sends.
	 */
	public static boolean supportsCollectionMenu(Context context) {
		Intent intent = new Intent("com.tf.intent.action.ADDTO_COLLECTION");
		intent.setPackage("com.tf.thinkdroid.amlite");
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isAmLite(Context context){
		boolean result = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = ai.metaData;
            if(metaData != null) {
                result = metaData.getBoolean("thinkdroid.amlite", false);
            }
        } catch(PackageManager.NameNotFoundException ignored) {
        } catch(NullPointerException ignored) {
        }
        
		return result;
	}

    private static boolean nativeWriteChecked = false;
    /**
     * Defaults to true until the check below runs once and caches its outcome.
     */
    private static boolean nativeWriteAvailable = true;

    /**
     * Checks if the native-code version of the Write should be used or not. 
     * 
     * @return the result of the check
     */
    private static boolean isNativeWriteAvailable() {
        if(!nativeWriteChecked) {

            try {
                // Loads the class without initializing it; if it exists, native Write is used.
                Class.forName("com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity", false,
                        ProductUtils.class.getClassLoader());
                nativeWriteAvailable = true;
                
            } catch (ClassNotFoundException cnfe) {
            	nativeWriteAvailable = false;

                // The result stays false whether or not this second class is found; this lookup
                // does not change the outcome.
                try {
                    Class.forName("com.tf.thinkdroid.write.editor.WriteEditorActivity", false,
                            ProductUtils.class.getClassLoader());
                } catch(ExceptionInInitializerError ie) {
					nativeWriteAvailable = false;
				} catch(ClassNotFoundException ignored) {

				}
			} catch(ExceptionInInitializerError e) {
				// A class that exists but fails to initialize still counts as available.
				nativeWriteAvailable = true;
			}

            // Caching is not synchronized, so two threads may both run the check; both reach the
            // same result.
            nativeWriteChecked = true;

            if (DebugFlags.isDebugMode()) {
                android.util.Log.d("ProductUtils", "[useNativeWrite] " + nativeWriteAvailable);
            }
        }

        return nativeWriteAvailable;
    }
}
