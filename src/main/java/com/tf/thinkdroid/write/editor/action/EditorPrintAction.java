/*
 * Prints the open document through an external print app, or shows a market purchase dialog when
 * that app's package is not found. doIt builds a print intent and starts it for a result.
 * startPrint repeats the same classification of the document and then launches the given intent
 * directly, saves a temporary copy first, or prints rendered page images. The two methods share
 * mExtras: doIt stores it so that startPrint can pass it to the save.
 */
package com.tf.thinkdroid.write.editor.action;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.action.ShowPrintDialog;

import java.io.File;

public class EditorPrintAction extends ShowPrintDialog {
    /**
     * Assigned only in doIt, and only when the print app is installed; until then startPrint
     * passes null to the save.
     */
    private TFAction.Extras mExtras = null;
    
    public EditorPrintAction(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
    protected void doIt(final TFAction.Extras extras) {
        
        final WriteEditorActivity activity = (WriteEditorActivity) getActivity();
        
        final boolean isInstall = checkInstallPrintApp(activity);
        if (isInstall == false) {
            MarketUtils.showPurchaseDialog(activity, 2);
        } else {
        	mExtras = extras;
        	
        	DocumentContext dc = activity.getDocumentContext();
        	String filePath = dc.getFilePath();
        	int filterType = dc.getFilterType();
        	// The extension is the text after the last dot. With no dot, lastIndexOf returns -1
        	// and the whole path is used, so "report" stays "report".
        	String extName = filePath.substring(filePath.lastIndexOf('.') + 1);
        	
        	boolean isSupported = isSupportedFilterType(filterType, extName);
			// A document that is modified, new or of filter type 103 is printed from a temporary
			// copy rather than from its own path.
			boolean isUploadFile = dc.isModified() || dc.isNewFile() || (filterType == 103);
			// True for a modified .txt file, which then takes the page-image branch below even
			// when its filter type is supported.
			boolean isTxtNotModified = (dc.isModified() && extName.equals("txt"));
        	// 수정되었으면, 인쇄를 위해 임시파일로 저장을 한다.
        	Intent printIntent = null;
			// For example, a supported, unmodified, saved file is printed from its own path using
			// the MIME type of its extension.
			if (isSupported && !isTxtNotModified) {
				if (isUploadFile == true) {
	        		// The temporary copy goes under .seltatec in the external directory and is
	        		// always typed as docx.
	        		filePath = FileUtils.getExtDir() + ".seltatec/" + activity.getFileName();
	        		String mime = PrintUtils.getMimeTypeFromExtension("docx");
	        		printIntent = PrintUtils.createPrintIntent(new File(filePath), mime , true);
	        	} else {
	        		String mime = PrintUtils.getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1));
	        		printIntent = PrintUtils.createPrintIntent(new File(filePath), mime, false);
	        	}
			} else {
	        	// Every other case prints images, using the document view's view count as the
	        	// number of pages.
	        	int pageCount = activity.getRootView().getDocumentView().getViewCount();
	        	createTempFiles(activity, pageCount);
	        	printIntent = PrintUtils.createPrintIntent(mImagePath, activity.getFileName());
        	}
            activity.startActivityForResult(printIntent, 6516850);
        }
    }
    
    public void startPrint(Intent print){
    	final WriteEditorActivity activity = (WriteEditorActivity) getActivity();
    	final Intent intent = print;
    	
    	DocumentContext dc = activity.getDocumentContext();
    	String filePath = dc.getFilePath();
    	int filterType = dc.getFilterType();
    	String extName = filePath.substring(filePath.lastIndexOf('.') + 1);
    	
    	boolean isSupported = isSupportedFilterType(filterType, extName);
		boolean isUploadFile = dc.isModified() || dc.isNewFile() || (filterType == 103);
		boolean isTxtNotModified = (dc.isModified() && extName.equals("txt"));
    	String fileName = activity.getFileName();
		// The same classification as in doIt, so the branch taken here matches the intent that
		// doIt built.
		if (isSupported && !isTxtNotModified) {
			if (isUploadFile){
				filePath = FileUtils.getExtDir() + ".seltatec/" + fileName;
				// Starting the print activity is wrapped in a Runnable and handed to printSave
				// along with the temporary path, so the save step decides when the launch happens.
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
		        	    activity.startActivityForResult(intent, 7369332);
					}
				};
				Save save = (Save) activity.getAction(R.id.write_action_save);
		        save.printSave(filePath, r, mExtras);
			}
			else{
				activity.startActivityForResult(intent, 7369332);
			}
		}else{
			startImageWritingPrint(activity.getRootView().getDocumentView().getViewCount(), intent);
		}
    }
    
    /**
     * The package lookup throws NameNotFoundException when the package is absent, which yields
     * false.
     */
    private boolean checkInstallPrintApp(WriteEditorActivity activity) {
        
        boolean isLoadCompleted = false;
        
        try {
            activity.getPackageManager().getPackageInfo("com.softwareimaging.seltatec", 0);
            isLoadCompleted = true;
        } catch (PackageManager.NameNotFoundException e) {
            isLoadCompleted = false;
        }
        
        return isLoadCompleted;
    }

}
