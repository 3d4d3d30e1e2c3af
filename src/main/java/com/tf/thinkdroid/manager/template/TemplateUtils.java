/*
 * Creates a new document by copying a blank or template source into a uniquely named file in the
 * app's cache directory, then opening it with an activity in the app's own package. createNewFile
 * builds the cache path from a localized base name (getNewFileName) plus a counter, shows a
 * progress dialog and copies on a new thread. The flag picks the source: a packaged asset, a raw
 * blank resource from getRawResId, or a file path. After a successful copy the file's permissions
 * are set and newFile is posted through the MessageHandler to send a VIEW or EDIT intent.
 */
package com.tf.thinkdroid.manager.template;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TemplateUtils {

	/**
	 * Case-insensitive: "docx" uses entry 0 of manager_newitem, "xls"/"xlsx" entry 1 and
	 * "ppt"/"pptx" entry 2; any other extension, including "doc", yields "".
	 */
	private static String getNewFileName(Activity activity, String fileExtension) {
		String newFileName = "";
		
		if("docx".equalsIgnoreCase(fileExtension)) {
			newFileName = activity.getResources().getStringArray(R.array.manager_newitem)[0] + "." + fileExtension;
		} else if("xls".equalsIgnoreCase(fileExtension) || "xlsx".equalsIgnoreCase(fileExtension)) {
			newFileName = activity.getResources().getStringArray(R.array.manager_newitem)[1] + "." + fileExtension;
		} else if("ppt".equalsIgnoreCase(fileExtension) || "pptx".equalsIgnoreCase(fileExtension)) {
			newFileName = activity.getResources().getStringArray(R.array.manager_newitem)[2] + "." + fileExtension;
		}
		
		return newFileName;
	}
	
	private static String validateName(String orgName) {
		return validateName(orgName, false);
	}
	
	/**
	 * file name에 사용할수 없는 문자열을 replace
	 */
	private static String validateName(String orgName, boolean isDirectory) {
		// Newlines become spaces; the text after the last dot is cut off and added back, so
		// "/cache/Doc.docx" comes back as "/cache/Doc.docx", while a dot at index 0 is left in
		// place.
		String newName = orgName.replace('\n', ' ');
		String extention = FileUtils.getExtension(newName);
		boolean isExtended = (extention.length() > 0 ? true:false);
		int st = newName.lastIndexOf('.');
		if(st > 0) newName = newName.substring(0, st);
		newName.trim();
		
		return newName + (isExtended ? "."+extention : "");
	}
	
	public void createNewFileFromAsset(final Activity activity, final String filePath) {
        String dir = activity.getCacheDir().getAbsolutePath();
        if (!dir.endsWith("/")) dir += "/";
    }
	
	/**
	 *  파일을 생성함. 기본파일과 사용자가 저장한 파일을 따로 저장할수 있도록 구분함. 
	 */
	public static void createNewFile(final Activity activity, final String filePath, final int flag) { // flag : 0(default),1(user),2(template folder)
        final MessageHandler mHandler = new MessageHandler(activity);
        String dir = activity.getCacheDir().getAbsolutePath();
        if (!dir.endsWith("/")) dir += "/";
        
        // Text after the last dot; a path with no dot makes lastIndexOf return -1, so the whole
        // path is used.
        String extension = filePath.substring(filePath.lastIndexOf(".")+1);
        final String newFileName = getNewFileName(activity, extension);
        String name = null;
        int i = 1;
        do{
	        // With no localized name the candidate is dir + "." + extension, e.g. "/cache/.pdf".
	        name = validateName(dir +  (newFileName.length() > 0 ? newFileName : "." + extension));
	        int index = name.lastIndexOf(".");
	        StringBuilder sb = new StringBuilder(name.length()+3);
	        // The counter goes in before the last dot: "/cache/Doc.docx" with i = 1 becomes
	        // "/cache/Doc1.docx", and "/cache/.pdf" becomes "/cache/1.pdf".
	        sb.append(name.substring(0, index));
	        sb.append(String.valueOf(i));
	        sb.append(name.substring(index, name.length()));
	        name = sb.toString();
	        final LocalFile file = new LocalFile(name);
	        // The loop ends once the path is free: either nothing is there, or the existing file
	        // there was deleted and its name is reused.
	        if(!file.exists() || file.delete())break;
        }while(true);
        
        Log.d("TemplateActivity", "make a temp file for new document at : " + name);
        // Shown on the calling thread before the copy starts; the worker hides it on both the
        // failure and success paths.
        mHandler.showProgressDialog(R.string.msg_processing, null);
        
        final LocalFile file1 = new LocalFile(name);
        
        Thread thread = new Thread() {
            @Override
			public void run() {
                
                InputStream is = null;
                OutputStream os = null;
                AssetManager assets;
                
                try {
                	file1.createNewFile();
                	
                	// flag 2 opens filePath inside the app's assets, flag 0 opens the blank raw
                	// resource picked by filePath's extension, and any other value reads filePath
                	// as a local file.
                	if(2 == flag){								//template folder
                		assets = activity.getResources().getAssets();
                		is = assets.open(filePath);
                	} else if(flag == 0) {						//default document
                		is = activity.getResources().openRawResource(getRawResId(FileUtils.getExtension(filePath)));
                	} else {									//user's document
                		is = new FileInputStream(filePath);
                	}
                    
                    os = new FileOutputStream(file1);
                    FileUtils.copy(is, os);
                    
                } catch (final IOException e) {
                    // On any IOException, including a source that cannot be opened, the dialog is
                    // hidden, the partly written copy is removed, and returning here skips the
                    // permission changes and the launch.
                    e.printStackTrace();
                    mHandler.hideProgressDialog();
                    
                    if(file1.exists()) file1.delete();
                    return;
                    
                } finally {
                    // Each stream is closed in its own try so that a failure closing the input
                    // does not leave the output open.
                    if (is != null) {
                        try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                    if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
                    }
                }

                // Keeps the copy readable and writable by this app only; the editor runs in
                // this app's own package.
                file1.setExecutable(false, false);
                file1.setReadable(true, true);
                file1.setWritable(true, true);
                
                // The launch is posted only after the copy has finished and the permissions are
                // set.
                mHandler.post(new Runnable() {
                    @Override
					public void run() {
                        newFile(activity, file1, flag);
                    }
                });
                
                mHandler.hideProgressDialog();
            }
        };
        thread.start();
    }
	
    /**
     * Supported extensions get an EDIT action with the custom category; others get a plain VIEW.
     * flag 0 marks the intent with "newfile", and every other flag marks it with "templatefile".
     */
    private static void newFile(Activity activity, File newFile, int flag) {
    	String fileExtension = FileUtils.getExtension(newFile.getName());
    	boolean isSupportedExtension = ProductUtils.isSupportedExtension(fileExtension);
    	String type = MimeTypeMapper.getMimeTypeFromExtension(fileExtension);
        
        String action = "android.intent.action.VIEW";
        if (isSupportedExtension) action = "android.intent.action.EDIT";

        Intent intent = new Intent(action);
        if(flag == 0)
        	intent.putExtra("newfile", true);
        else
        	intent.putExtra("templatefile", true);
        
        Uri uri = Uri.fromFile(newFile);
        intent.setDataAndType(uri, type);
        if (isSupportedExtension) intent.addCategory("com.tf.intent.category.DEFAULT");
        
        try {
        	// setPackage limits the match to this app's activities; if none matches, the exception
        	// is caught and nothing is launched.
        	intent.setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, 11);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    /**
     * Unlike getNewFileName, the match is case-sensitive; "docx", "xls"/"xlsx" and "ppt"/"pptx"
     * map to the three blank resources, and anything else keeps -1.
     */
    private static int getRawResId(String fileExtension) {
    	int resId = -1;
    	
    	if("docx".equals(fileExtension)) {
			resId = R.raw.blank_docx;
		} else if("xls".equals(fileExtension) || "xlsx".equals(fileExtension)) {
			resId = R.raw.blank_xls;
		} else if("ppt".equals(fileExtension) || "pptx".equals(fileExtension)) {
			resId = R.raw.blank_ppt;
		}
    	
    	return resId;
    }
}
