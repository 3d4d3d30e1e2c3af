package com.tf.common.drm;

import com.tf.common.util.FeatureFlags;

import java.io.File;

public class DrmManager {
	private DrmHandler handler;
	
	public DrmManager(DrmHandler handler){
		this.handler = handler;
	}
	/**
	 * volatile lets the unsynchronized first read in createInstance see a fully built instance.
	 */
	public volatile static DrmManager instance;  
	public static boolean initFailed = false;

	// loads the handler class by name; a failure is remembered so that loading is not tried again
	private static synchronized DrmManager createInstance(String type){
		if(instance == null) {
			// After one failed load, every later call returns null without trying again.
			if(!initFailed){
				synchronized (DrmManager.class) {
					if (instance == null) {
						try{
		                    // Any Throwable is caught, including a missing class or a failing
		                    // constructor.
		                    DrmHandler handler = (DrmHandler)Class.forName(type).newInstance();
							instance = new DrmManager(handler);
						}catch(Throwable e){
							initFailed = true;
						}
					}
				}
			}
		}
        return instance;
    }
	
	/**
	 * 시스템 속성 tfo.common.io.drm 에 지정된 핸들러 클래스로 인스턴스를 만듭니다.
	 * 클래스를 불러오지 못하면 null 을 반환합니다.
	 */
	public static DrmManager getInstance() {
		String propDrm = System.getProperty("tfo.common.io.drm");
		String fileClassPath = "";
		// This compares references, so an empty string read from the property is still passed on.
		if(propDrm != ""){
			fileClassPath = propDrm;
		}
		return createInstance(fileClassPath);
	}
	
	/**
	 * If the canonical path cannot be read, the plain path is used without stripping the scheme.
	 */
	private String toDrmPath(File file) {
		String drmPath;
		try {
			// standardize the file path
			String stdPath = file.getCanonicalPath();
			drmPath = stripScheme(stdPath);
		} catch (Exception e) {
			drmPath = file.toString();
		}
		return drmPath;
	}

	// ("tffile://c:/~" => "c:/~")
	private static String stripScheme(String drmPath) {
		// Stripping only happens when the flag is set; otherwise the path is returned unchanged.
		boolean isMS = FeatureFlags.isMS();
		try{
			if (isMS) {
				int schemeIdx = drmPath.indexOf("://");
				if (schemeIdx >= 0) {
					drmPath = drmPath.substring(schemeIdx + "://".length());
				} else {
					// With no "://" the text up to the first colon is removed, so "c:/a" becomes
					// "/a"; with no colon at all, indexOf gives -1 and the whole path is kept.
					drmPath = drmPath.substring(drmPath.indexOf(":") + 1);
				}
			}
		}catch (Exception e) {}
		return drmPath;
	}
	
	/**
	 * Opens the file at the given path through the DRM handler.
	 */
	public final DrmFile openDocument(String path){
		return new DrmFile(getHandler().openFile(stripScheme(path)));
	}
	
	public final boolean isEditable(){
		return getHandler().isEditable();
	}

	public DrmHandler getHandler() {
		return handler;
	}

	public final boolean isPathEditable(String path){
		return getHandler().isFileEditable(stripScheme(path));
	}
	
	public final void copyDocument(File src, File dst){
		getHandler().copyFile(toDrmPath(src), toDrmPath(dst));
	}
	
	/** Opens the protected document at the path, so that the agent reads its properties. */
	public final DrmFile createDrmFile(String path){
		return openDocument(path);
	}

	/** Whether the agent protects the documents the program saves. */
	public final boolean isEnabled(){
		return getHandler().isEnabled();
	}

	/** Protects a plain saved file as the protected target file; same as {@link #copyDocument}. */
	public final void applyDrm(File src, File dst){
		copyDocument(src, dst);
	}

	public final void decryptDocument(File path){
		getHandler().decryptFile(toDrmPath(path));
	}
}
