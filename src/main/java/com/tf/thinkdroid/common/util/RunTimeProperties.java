/*
 * Turns the presence of marker files and folders under the app's home folder on external storage
 * into runtime switches. Every query builds its path from FileUtils.getExtDir(), "/",
 * FileUtils.getHomeDir(), "/" and a fixed name. It then checks only whether something exists at
 * that path and never reads file content. getDebugMode maps the first marker it finds to a Debug
 * level, getMaxHeapSize reads a number from the name of an entry inside a folder, and each show
 * method maps one marker to a boolean.
 */
package com.tf.thinkdroid.common.util;

import java.io.File;

public class RunTimeProperties {
    
    /**
     * Debug levels, each tied to the marker name in fileName and a numeric type; name holds a log
     * label, and several levels share the same label.
     */
    public enum Debug {
        NONE("native log off", "", 0),
        HEAVY_JNI("log :: heavy jni", "native_debug_1", 1), 
        JNI("log :: jni", "native_debug_2", 2), 
        ALL_NATIVE_CALL("log :: all native call", "native_debug_3", 3),
        EXCEPTION_TRACE("log :: heavy jni", "native_debug_4", 4),
        HEAVY_JNI_EX("log :: heavy jni", "native_debug_5", 5), 
        JNI_EX("log :: jni", "native_debug_6", 6), 
        ALL_NATIVE_CALL_EX("log :: all native call", "native_debug_7", 7),
        GRAPHICS_CLIP_STACK("log :: graphics stack", "graphics_clip_stack", 100) 
        ;
        
        public final String name;
        public final String fileName;
        public final int type;
        Debug(String name, String fileName, int type) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
        }
    }
    /**
     * Also the fileName of Debug.GRAPHICS_CLIP_STACK; that level is tested only through
     * showGraphicsClipStack and is never returned by getDebugMode.
     */
    private static final String CLIP_STACK = "graphics_clip_stack";
    private static final String MAX_HEAP_SIZE = "tfo_max_heap_size";
    private static final String SHOW_LOADING_TIME = "tfo_loading_time";
    private static final String SHOW_SAVING_TIME = "tfo_saving_time";
    private static final String SHOW_MEMORY_LOG = "tfo_memory_log";
    
    /**
     * Tests the markers in a fixed order, levels 1 to 7, and returns the first that exists, so
     * with both native_debug_2 and native_debug_5 present the result is JNI. Returns NONE when
     * none of them exists.
     */
    public static Debug getDebugMode(){
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.HEAVY_JNI.fileName).toString()))return Debug.HEAVY_JNI; 
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.JNI.fileName).toString()))return Debug.JNI; 
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.ALL_NATIVE_CALL.fileName).toString()))return Debug.ALL_NATIVE_CALL;
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.EXCEPTION_TRACE.fileName).toString()))return Debug.EXCEPTION_TRACE;
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.HEAVY_JNI_EX.fileName).toString()))return Debug.HEAVY_JNI_EX; 
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.JNI_EX.fileName).toString()))return Debug.JNI_EX; 
        if(hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(Debug.ALL_NATIVE_CALL_EX.fileName).toString()))return Debug.ALL_NATIVE_CALL_EX;
        return Debug.NONE; 
    }
    
    /**
     * Expects a folder named tfo_max_heap_size and treats the name of its first listed entry as
     * the value, so an entry named 256 yields 256. Returns -1 when the path is missing or not a
     * folder, when the folder is empty, or when the name does not parse as an int, such as 256MB.
     */
    public static int getMaxHeapSize() {
        int defSize = -1;
        String path = (new StringBuilder(FileUtils.getExtDir()))
        .append("/").append(FileUtils.getHomeDir()).append("/").append(MAX_HEAP_SIZE).toString();
        
        if(isFolder(path)) {
	        File dir = new File(path);
	        File[] files = dir.listFiles();
	        if(files.length != 0) {
	            // Which entry comes first follows listFiles order, which File does not define, so
	            // keep a single entry in the folder.
	            String fileName = files[0].getName(); 
	            try {
	                defSize = Integer.parseInt(fileName);
	            } catch(Exception e){
	                return defSize;
	            }
	        }
        }
        
        return defSize;        
    }
    
    /**
     * True for any existing entry, file or folder; an exception from the check, such as a
     * SecurityException, gives false.
     */
    private static boolean hasFile(String path) {
        boolean res = false;
        
        try{
	        File targetFile = new File(path);
	        res = targetFile.exists();
        } catch(Exception e) {
            return res;
        }
        
        return res;
    }
    
    /**
     * True only for an existing directory; a plain file at the path gives false, as does an
     * exception.
     */
    private static boolean isFolder(String path) {
        boolean res = false;
        try{
	        File targetFile = new File(path);
	        
	        if(targetFile.exists()) {
	            if(targetFile.isDirectory()) {
	                res = true;
	            }
	        }
	        
        } catch(Exception e) {
            return res;
        }
        
        return res;
    }    
    
    /**
     * Each show method returns true when its marker exists, whatever the marker contains.
     */
    public static boolean showGraphicsClipStack() {
        return hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(CLIP_STACK).toString());
    }
    
    public static boolean showLoadingEllapseTime() {
        return hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(SHOW_LOADING_TIME).toString());
    }
    
    public static boolean showMemoryLog() {
        return hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(SHOW_MEMORY_LOG).toString());
    }
    
    public static boolean showSavingEllapseTime() {
        return hasFile((new StringBuilder(FileUtils.getExtDir())).append("/").append(FileUtils.getHomeDir()).append("/").append(SHOW_SAVING_TIME).toString());
    }    
}
