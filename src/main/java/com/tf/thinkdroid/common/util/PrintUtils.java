/*
 * Builds intents that hand a file or a folder of images to an external print flow, and maps file
 * extensions to MIME types. The print overloads turn a path into a File and pass it on, and the
 * shorter createPrintIntent overloads fill in "image/png", no temp-file deletion and an empty
 * title. All of them end in the four-argument createPrintIntent, which wraps a type-specific print
 * intent inside a choose-printer-and-settings intent. The static table, filled once in the static
 * block, is shared by the extension lookup and the document-type check.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PrintUtils {

  public static final int PRINT_REQUEST_ACTIVITY = 7369332;
  public static final int CHOOSE_PRINTER_SETTINGS_ACTIVITY = 6516850;
  
  /**
   * Lookup table used both for extension lookups and for deciding which types can be printed.
   */
  static HashMap<String, String> mimeTypeMap = new HashMap<String, String>();
  
  static {
    // Microsoft Office
    mimeTypeMap.put("doc" , "application/msword");
    mimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    mimeTypeMap.put("xls" , "application/vnd.ms-excel");
    mimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    mimeTypeMap.put("ppt" , "application/vnd.ms-powerpoint");
    mimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
    
    // pdf
    mimeTypeMap.put("pdf" , "application/pdf");
    
    // Image
    mimeTypeMap.put("jpeg", "image/jpeg");
    mimeTypeMap.put("jpg" , "image/jpg");
    mimeTypeMap.put("png" , "image/png");
    mimeTypeMap.put("tiff", "image/tiff");
    mimeTypeMap.put("gif" , "image/gif");
    
    // Others
    mimeTypeMap.put("vcard","text/x-vcard");
    mimeTypeMap.put("eml" , "message/rfc822");
    mimeTypeMap.put("txt" , "text/plain");
    mimeTypeMap.put("ics" , "text/calendar");
    
  }
  
  /**
   * Returns "" for null input, and null when neither table knows the extension.
   */
  public static String getMimeTypeFromExtension(String fileExt) {
    // This starting value is returned only for null input; any other input replaces it with the
    // lookup result.
    String mimeType = "";
    if(fileExt == null) return mimeType;
    
    // Locale.US keeps lowercasing from changing under locales with special case rules.
    fileExt = fileExt.toLowerCase(Locale.US);
    
    // A table hit wins: "DOCX" lowercases to "docx" and returns the Word XML type. A miss such as
    // "html" falls through to the platform's MimeTypeMap, whose answer may itself be null.
    mimeType = mimeTypeMap.get(fileExt);
    if (mimeType == null || mimeType.equalsIgnoreCase("")) {
      MimeTypeMap mimeTypeMap = android.webkit.MimeTypeMap.getSingleton();
      mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExt);
    }
    return mimeType;
  }
  
  /**
   * The switch constant is 2, so this returns true without using the context. The case 1 path
   * would report support only if the named package is installed.
   */
  public static boolean isPrintable(Context context){
    
    boolean isSupport = false;
    // print mode: 1 = internal, 2 = external (current)
    switch(2){
      case 1:
          try {
              context.getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
              isSupport = true;
          } catch (PackageManager.NameNotFoundException e) {
          }
          break;
      case 2:
          isSupport = true;
          break;
      default:
          break;
    }
    return isSupport;
  }
  
  public static void print(Context context, String filePath){
    print(context, filePath, "");
  }
  
  /**
   * A null path starts nothing and gives no error.
   */
  public static void print(Context context, String filePath, String title){
    if(filePath != null){
      print(context, new File(filePath), title);
    }
  }
  
  public static void print(Context context, File fileDir){
    print(context, fileDir, "");
  }
  
  /**
   * Both context and file must be non-null. Because this overload uses "image/png", the intent is
   * built for both single files and directories.
   */
  public static void print(Context context, File fileDir, String title){
    if(context != null && fileDir != null){
      Intent printIntent = createPrintIntent(fileDir, title);
      context.startActivity(printIntent);
    }
  }
  
  public static Intent createPrintIntent(String filePath){
    return createPrintIntent(filePath, "");
  }
  
  /**
   * A null path returns null rather than an intent.
   */
  public static Intent createPrintIntent(String filePath, String title){
    if(filePath != null){
      return createPrintIntent(new File(filePath), title);
    }
    return null;
  }
  
  public static Intent createPrintIntent(File fileDir){
    return createPrintIntent(fileDir, "");
  }
  
  /**
   * The type is fixed to "image/png" and deletion to false. Documents need the four-argument
   * overload with their real MIME type, for example from getMimeTypeFromExtension.
   */
  public static Intent createPrintIntent(File fileDir, String title){
    return createPrintIntent(fileDir, "image/png", false, title);
  }
  
  public static Intent createPrintIntent(File fileDir, String fileType, boolean isDeleteTempFile) {
    return createPrintIntent(fileDir, fileType, isDeleteTempFile, "");
  }
  
  /**
   * Returns null when the file or type is null, for directories holding non-image types, and for
   * unsupported types. Otherwise it returns a chooser intent that carries the real print intent as
   * an extra.
   */
  public static Intent createPrintIntent(File fileDir, String fileType, boolean isDeleteTempFile, String title) {
    Intent printIntent = null;
    Intent targetPrintIntent = null;
    // This check must come before the log line, which calls getAbsolutePath on fileDir.
    if(fileDir == null || fileType == null)
      return printIntent;
    System.out.println("PrintUtils.createPrintIntent() : fileDir:"+fileDir.getAbsolutePath()+" , fileType:"+fileType+" , isDeleteTempFile:"+isDeleteTempFile);
    
    // print mode: 1 = internal, 2 = external (current)
    switch(2){
      case 1:
      {
        Uri printFileUri = Uri.fromFile(fileDir);
        printIntent = new Intent("com.sec.android.app.mobileprint.PRINT");
        printIntent.putExtra(Intent.EXTRA_STREAM, printFileUri);
        break;
      }
      case 2:
        // The outer intent is created first. Branches that reject the input set it back to null,
        // so the caller gets null instead of an intent with no target.
        printIntent = new Intent("com.seltatec.android.intent.action.CHOOSE_PRINTER_AND_SETTINGS");
        // Only the exact string "image/png" comes here. "image/jpeg" fails both tests and yields
        // null.
        if("image/png".equals(fileType)){
          if(fileDir.isDirectory()){
            System.out.println("PrintUtils.createPrintIntent() : fileDir is Directory");
            // A directory is sent as a list of file URIs, and only this case attaches the title.
            targetPrintIntent = new Intent("com.seltatec.android.intent.action.PRINT_MULTIPLE_AS_DOCUMENT");
            targetPrintIntent.setType("image/png");
            ArrayList<Uri> imageUriList = new ArrayList<Uri>();
            // listFiles() can return null for an unreadable directory, and the loop would then
            // throw.
            File[] fileDirs = fileDir.listFiles();
            for(int i = 0 ; i < fileDirs.length ; i++){
              // Subdirectories are skipped; only plain files are sent.
              if(fileDirs[i].isFile()){
                imageUriList.add(Uri.fromFile(fileDirs[i]));
              }
            }
            // The list may be empty if the directory holds no plain files; the intent is still
            // built.
            targetPrintIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
            targetPrintIntent.putExtra("com.directoffice.android.intent.extra.TITLE", title);
          }else{
            System.out.println("PrintUtils.createPrintIntent() : fileDir is Not Directory");
            targetPrintIntent = new Intent("com.seltatec.android.intent.action.PRINT");
            targetPrintIntent.setType("image/png");
            Uri printFileUri = Uri.fromFile(fileDir);
            targetPrintIntent.putExtra(Intent.EXTRA_STREAM, printFileUri);
          }
        }else if(
          mimeTypeMap.get("doc").equals(fileType)  ||
          mimeTypeMap.get("docx").equals(fileType) ||
          mimeTypeMap.get("xls").equals(fileType)  ||
          mimeTypeMap.get("xlsx").equals(fileType) ||
          mimeTypeMap.get("ppt").equals(fileType)  ||
          mimeTypeMap.get("pptx").equals(fileType) ||
          mimeTypeMap.get("pdf").equals(fileType)  ||
          mimeTypeMap.get("txt").equals(fileType)
          ){
          // The tests above compare against table values with equals, so case must match exactly:
          // "application/PDF" is rejected and yields null. Directories are refused for document
          // types.
          if(fileDir.isDirectory()){
            printIntent = null;
          }else{
            Uri printFileUri = Uri.fromFile(fileDir);
            targetPrintIntent = new Intent("com.seltatec.android.intent.action.PRINT");
            targetPrintIntent.setType(fileType);
            targetPrintIntent.putExtra(Intent.EXTRA_STREAM, printFileUri);
            // The delete flag is sent only for document types, not for images.
            targetPrintIntent.putExtra("com.seltatec.android.intent.extra.DELETE_FILES", isDeleteTempFile);
          }
        }else{
          printIntent = null;
        }
        // A non-null outer intent always reaches here with a target built by its branch. That
        // target is carried as an extra, and the outer intent is what callers start.
        if(printIntent != null){
          printIntent.putExtra("com.directoffice.android.intent.extra.TARGET_PRINT_INTENT", targetPrintIntent);
        }
        break;
      default:
        break;
    } 
    return printIntent;
  }
}
