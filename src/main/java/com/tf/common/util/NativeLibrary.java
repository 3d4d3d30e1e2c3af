/*
 * Loads native libraries from the module library directory, from java.library.path, or, when the
 * install type is 2, by downloading them from the tfo.applet.codebase URL into a new temporary
 * directory and loading that copy. loadLibrary turns a bare name into a platform file name and
 * then picks one of these routes. Libraries loaded from the codebase are recorded in loadedPaths,
 * and loadLibrary checks that map before doing any work, so a recorded name is not downloaded
 * twice. loadLibrary and loadFromCodebase are both static synchronized, so the map is read and
 * written only while holding the class lock.
 */
package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.common.ModuleInfo;
import com.tf.common.manager.ModuleManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NativeLibrary {
	private static final String libraryDir = ModuleManager.getInstance().getLibraryDirectory();

	
	private static final Set loadedNames = Collections.synchronizedSet(new HashSet());
	/**
	 * Maps a platform file name to the canonical path of its downloaded copy; only
	 * loadFromCodebase adds entries.
	 */
	private static HashMap loadedPaths = new HashMap();
	
	private static synchronized boolean loadFromCodebase(String fullName){
		boolean isLoaded = true; 
		// A name that was already downloaded and loaded returns true with no network access.
		if(loadedPaths.containsKey(fullName)){
			return isLoaded;
		}
		String os = null;
		String codebase = System.getProperty("tfo.applet.codebase");
		// Without the codebase property, os stays null, the log line shows "null", and the method
		// returns false.
		if(codebase != null){
			os = codebase+fullName;
		}
        TFLog.log(TFLog.Category.COMMON, "[NativeLibrary].load:" + os);
        try{
	        if(os != null){
		    	String libPath = extractLibrary(fullName, new URL(os));
				// System.load needs an absolute path; a link error here is not an IOException, so
				// it passes up to the Throwable catch in loadLibrary.
				System.load(libPath);
				loadedPaths.put(fullName, libPath);
		    }
	        else{
	        	isLoaded = false;
	        }
        }
        catch(IOException e){
        	TFLog.log(TFLog.Category.COMMON,"", e);
        	isLoaded = false;
        }
		return isLoaded;
	}
	
	/**
	 * Loads the native library with the given name.
	 * @param libName the library name to be loaded
	 * @return true if the library was loaded, false otherwise
	 */
	public static synchronized boolean loadLibrary(String libName){
		boolean isLoaded = true;
		if(loadedPaths.containsKey(libName)){
			return isLoaded;
		}
	    try {
	    	String name = libName;
			// true when the given name already is a platform file name
			boolean abstractName = (FeatureFlags.isWindows() && libName.toLowerCase().endsWith(".dll")) ||
									(FeatureFlags.isLinux() && libName.toLowerCase().startsWith("lib") && libName.toLowerCase().endsWith(".so"))||
									(FeatureFlags.isMac() && libName.toLowerCase().startsWith("lib") && libName.toLowerCase().endsWith(".jnilib"));
			// Bare names are mapped, for example "foo" becomes "libfoo.so" on Linux; on a Mac the
			// name is built by hand as "libfoo.jnilib" instead of using System.mapLibraryName.
			if(!abstractName){
				if(FeatureFlags.isMac()){
					name = "lib"+libName+".jnilib";
				}else{
					name = System.mapLibraryName(libName);
				}				
			}

			// getInstallType returns -1 when the property is unset, so any value other than 2 uses
			// local loading.
			boolean withCodebase = getInstallType()==2;
			if(withCodebase){
				isLoaded =  loadFromCodebase(name);
			}
			else {
				// A name that is already a platform file name gets no fallback; a failure reaches
				// the outer catch and returns false.
				if (abstractName) {
					String libDir = ModuleManager.getInstance().getLibraryDirectory();
		    		String full = libDir + (libDir.endsWith(File.separator) ? "" : File.separator) + libName;
		            File f = new File(full);
		            name = f.getCanonicalPath();
		            System.load(name);
				} else {

					// First tries the mapped file name in the library directory. If that fails, it
					// falls back to System.loadLibrary with the original bare name, which searches
					// java.library.path.
					try {
						String libDir = ModuleManager.getInstance().getLibraryDirectory();
			    		String full = libDir + (libDir.endsWith(File.separator) ? "" : File.separator) + name;
			            File f = new File(full);
			            name = f.getCanonicalPath();
			            System.load(name);
			            isLoaded = true;
					} catch(Throwable e){
						TFLog.log(TFLog.Category.COMMON, "[NativeLibrary] "+e.getClass().getName()+"::"+e.getMessage(), e);
						isLoaded = false;
					}

					if ( !isLoaded ) {
						System.loadLibrary(libName);
						isLoaded = true;
					}
				}
			}
		}
		catch(Throwable e){
			TFLog.log(TFLog.Category.COMMON, "[NativeLibrary] "+e.getClass().getName()+"::"+e.getMessage(), e);
			isLoaded = false;
		}
		return isLoaded;
	}


	
	
	/**
	 * Downloads url into target, a file named libName inside a fresh temporary directory, and
	 * returns its canonical path. tempFile exists only because createTempFile sets up that
	 * directory; tempFile is removed in finally, while the directory and the library stay on disk.
	 */
	private static String extractLibrary(String libName, URL url)
	throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		InputStream enuin = null;
		OutputStream enuout = null;
		InputStream existIn = null;
		File tempFile = File.createTempFile(libName, "lib", Files.createTempDirectory(libName).toFile());
		try
		{
			File target = new File(tempFile.getParentFile(), libName);
			boolean targetExists = target.exists();
			byte[] buf = new byte[40960];
			
			
			URLConnection con = url.openConnection();
			in = new BufferedInputStream(con.getInputStream());
		
			
			boolean success = false;
			try {
				out = new BufferedOutputStream(new FileOutputStream(target));
				success = true;
			} catch (IOException e) {
				
				TFLog.log(TFLog.Category.COMMON, "can not write to "+libName);
				
				if(targetExists){
					TFLog.log(TFLog.Category.COMMON, "library "+libName+" is already exists.");
				}
				success = false;
				out = null;
			}
			// When target could be opened for writing, the download is streamed straight into it.
			if (success) {
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
			}
			else if (targetExists) {
				// When target exists but cannot be written, the download is read into memory and
				// compared byte for byte with the existing file. If they match, the existing path
				// is returned; if not, the bytes go to a new name with a millisecond stamp, for
				// example "foo.dll" becomes "foo.<millis>.dll".
				ByteArrayOutputStream downloadedOut = new ByteArrayOutputStream();
				int len;
				while ((len = in.read(buf)) != -1) {
					downloadedOut.write(buf, 0, len);
				}
				downloadedOut.flush();
				byte[] downloadedBytes = downloadedOut.toByteArray();
				// Compare with existing file then
				ByteArrayOutputStream existingOut = new ByteArrayOutputStream();
				existIn = new BufferedInputStream(new FileInputStream(target));
				while ((len = existIn.read(buf)) != -1) {
					existingOut.write(buf, 0, len);
				}
				existingOut.flush();
				if (!Arrays.equals(downloadedBytes, existingOut.toByteArray())) {
					String addName = "";
					int extIndex = libName.lastIndexOf('.');
					if (extIndex != -1) {
						addName = libName.substring(0, extIndex) + "."
								+ System.currentTimeMillis()
								+ libName.substring(extIndex, libName.length());
					}
					target = new File(target.getParentFile(), addName);
					FileOutputStream fileOut = null;
					BufferedOutputStream bufferedOut = null;
					try {
						fileOut = new FileOutputStream(target);
						bufferedOut = new BufferedOutputStream(fileOut);
						bufferedOut.write(downloadedBytes);
					} finally {
						com.seltatec.io.IoUtil.closeQuietly(bufferedOut);
						com.seltatec.io.IoUtil.closeQuietly(fileOut);
					}
				}
			}
			
			// the matching .enu file is downloaded next to the library
			if(libName.startsWith("HncB") && libName.endsWith(".dll")){
				// The companion URL swaps ".dll" for ".enu" in the whole URL string, so
				// ".../HncBx.dll" becomes ".../HncBx.enu", saved next to the library.
				try{
					String oc = url.toString();
					String loc = oc.replace(".dll", ".enu");
			    	URL eurl = new URL(loc);
			        String ename = libName.replace(".dll", ".enu");
			        File efile = new File(tempFile.getParentFile(), ename);
			        byte[] ebuf = new byte[40960];
			        URLConnection econ = eurl.openConnection();
			        enuin = new BufferedInputStream(econ.getInputStream());
			        enuout = new BufferedOutputStream(new FileOutputStream(efile));
			        int elen;
			        while ((elen = enuin.read(ebuf)) != -1) {
			        	enuout.write(ebuf, 0, elen);
			        }
			        enuout.flush();
				} catch(IOException e){
					// a failed .enu download is not fatal
					TFLog.log(TFLog.Category.COMMON, "can not download "+libName.replace(".dll", ".enu"));
					TFLog.log(TFLog.Category.COMMON, "Ignore donwload exception.");
				}
			}
			return target.getCanonicalPath();
		}
		finally
		{
			if(in!=null) {
				in.close();
			}
			if(out!=null) {
				out.close();
			}
			if(enuin!=null) {
				enuin.close();
			}
			if(enuout!=null) {
				enuout.close();
			}
			if (existIn != null) {
				existIn.close();
			}
			
			// If the placeholder cannot be deleted now, it is deleted when the JVM exits.
			if (tempFile != null && !tempFile.delete()) {
				tempFile.deleteOnExit();
			}
		}
    }

 	
 	
	/**
	 * Returns the installation type given by the tfo.install.type system property.
	 * @return the installation type, or -1 if it is not set or not a number
	 */
	private static int getInstallType(){
	    // Any parse failure, such as a non-numeric value, is swallowed and leaves -1.
	    int type = -1;
	    try{
			String typeStr = System.getProperty("tfo.install.type");
		    if(typeStr != null){
		    	type = new Integer(typeStr);
		    }
	    } catch(Exception e){
	    	
	    }
	 	return type;
	}
			
	/**
	 * Load libraryName_e.lib , where libraryName is the given name.
	 * @param libraryName
	 */
	public static void loadAuxLibrary(String libraryName){
		loadAuxLibraryOrRetry(libraryName, false);
	}
	
	/**
	 * Load libraryName_e.lib , where libraryName is the given name, and retry once if it fails and retry is set.
	 * @param libraryName
	 * @param retry
	 */
	public static void loadAuxLibraryOrRetry(String libraryName, Boolean retry){
		// "TfoWrite" becomes "TfoWrite_e", which System.loadLibrary resolves through
		// java.library.path; with retry set, a second attempt is made only when the first throws
		// an Exception.
		String exceptioLib = libraryName + "_e";
		if(retry){
			try	{
				System.loadLibrary(exceptioLib);
			}
			catch(Exception e){
				System.loadLibrary(exceptioLib);
			}
		}
		else{
			System.loadLibrary(exceptioLib);
		}
		
		// Only TfoWrite gets the extra ModuleInfo logging call after its companion library loads.
		if("TfoWrite".equals(libraryName)){
			ModuleInfo.log_TfoWrite();
		}
	}
	
}
