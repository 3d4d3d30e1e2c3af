/*
 * Supplies the save-as hooks of DocumentActionSupport for the spreadsheet editor: filter ids
 * accepted, DRM write check, choice of filter id from the target file name, and the save itself.
 * createDocument stamps the workbook summary, hands the write to saveToFile, rolls the summary
 * back if writing failed, and on success clears the new and temporary flags and records the filter
 * id in the workbook settings. validateFormat falls back to that recorded id. The RecentDirectory
 * session property is shared: setTitle stores it and getApplicationName reads it.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Intent;
import android.util.Log;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.dex.CalcFilterLoader;
import com.tf.calc.doc.dex.FilterFactory;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.commonaction.DocumentActionSupport;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserInfoManager;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.SummaryInformation;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.document.SaveResult;
import com.seltatec.io.DocumentSession;

import java.io.File;
import java.util.Date;

/**
 * This class used in {@link DocumentActionSupport} for adapting the interface of "SaveAs" action.
 */
public class CalcAndroidSaveActionDelegator extends DocumentActionSupport {

    /**
     * Accepts exactly seven filter ids; saveToFile itself builds writers only for 252, 254 and
     * 255, and any other id there ends as a failed SaveResult.
     */
    @Override
    public final boolean isSupportedType(int requestFilter) {
    	boolean result = false;
             
        switch (requestFilter) {
            case 251:
            case 252:
            case 253:
            case 254:
            case 255:
            case 262:
            case 263:
            	result = true;
            	break;
            default:
            	break;
        }

        return result;
    }
    
    @Override
    public final boolean isBackupOnSaveEnabled(DocumentHandle context) {
        // The handle is cast to CalcEditorActivity, so any other DocumentHandle throws
        // ClassCastException here and in the other hooks that cast it.
        CalcEditorActivity activity = (CalcEditorActivity) context;
        return CalcPreferences.isMakeBackup(activity);
    }

    @Override
    public final String getApplicationName() {
        CalcSession cs = CalcSession.getInstance();
        String result = (String) cs.properties.get("RecentDirectory");

        // Falls back to the external storage root plus the documents folder name when setTitle has
        // never stored a directory or stored an empty one.
        if (result == null || result.length() <= 0) {
            result = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName();
        }

        return result;
    }

    /**
     * checks for preconditions before save operation.
     *
     * @return whether to proceed with the save.
     */
    @Override
    public final int checkPreCondition(DocumentHandle visualDoc) {
        CalcEditorActivity activity = (CalcEditorActivity) visualDoc;
        
        EditorBookView view = activity.getEditorBookView();
        // Permission starts false, so a missing editor view, workbook or DocumentContext blocks
        // the save exactly as a denied permission does; only a granted permission yields 1, every
        // other case yields 6.
        boolean drmWritePermission = false;
        if(view != null) {
            CalcWorkbook wbDoc = (CalcWorkbook) activity.getDocument();
            if(wbDoc != null) {
                DocumentContext context = DocumentContext.getContext(wbDoc);
                if(context != null) {
                    drmWritePermission = context.getBooleanProperty("drm_write_permission", true);
                    Log.d("Calcdroid", "CalcAndroidSaveActionDelegator.checkPreCondition() : " + drmWritePermission);
                }
            }
        }
        if (drmWritePermission == false) {
            return 6;
        } else {
            return 1;
        }
    }

    @Override
    public final SaveResult createDocument(DocumentHandle visualDoc, int requestFilter, String newDir, String newFile, boolean useExistingContext, boolean doSaveCopy) {
        CalcEditorActivity activity = (CalcEditorActivity) visualDoc;
        CalcWorkbook wbDoc = (CalcWorkbook) activity.getDocument();
        // dc is used below without a null check, so the workbook must already have a
        // DocumentContext.
        DocumentContext dc = DocumentContext.getContext(wbDoc);
        BackupFile destFile = null;
        // If the BackupFile cannot be built, the save aborts before the summary is touched,
        // returning a failure with code 1006 and no document.
        try {
            destFile = new BackupFile(newDir + newFile);
        } catch (Exception e) {
        	// This should not be happened generally!
        	return new SaveResult(false, null, requestFilter, 1006, null, null, false, e);
        }

        FileFilterContext fileFilterContext = new FileFilterContext(destFile);
        FilterFactory filter = CalcFilterLoader.loadFilter();
        int filterID = filter.getScope(wbDoc);
        fileFilterContext.fileType = filterID;

        // update summary information
        SummaryInformation summaryInfo = activity.getDocument().getExtensions();
        // Modified date, last-saved-by and revision are changed before writing so the saved file
        // carries them; the old values are kept for the rollback at the end.
        long modifiedDate = System.currentTimeMillis();
        Date oldSavedDate = summaryInfo.getModified();
        summaryInfo.setModified(new Date(modifiedDate));

        UserInfoManager manager = UserInfoManager.getInstance();
        String oldLastSavedBy = summaryInfo.getLastSavedBy();
        summaryInfo.setLastSavedBy(manager.getUserName());

        Integer revnum = summaryInfo.getRevision();
        // A missing revision counts as 0, so the first save writes 1; revision 3 becomes 4 and is
        // restored to 3 if the write fails.
        if (revnum == null) {
            revnum = Integer.valueOf(0);
        }
        int oldRevNum = revnum.intValue();
        revnum = Integer.valueOf(oldRevNum + 1);
        summaryInfo.setRevision(revnum);

        // The creator is set only while the document has never been saved; the rollback below
        // clears it again under the same condition.
        if (dc.isNewDocument()) {
        	// update the author.
        	summaryInfo.setCreator(manager.getUserName());
        }

        // saveToFile catches exceptions and reports write failures through the result, so the flag
        // handling and rollback below run on failure too.
        SaveResult saveResult = saveToFile(activity, destFile.getPath(), requestFilter, doSaveCopy);
        boolean success = saveResult.succeeded;

        // With useExistingContext true the refresh result is set whatever the outcome; the flag,
        // intent and source-name changes below happen only on success.
        if (useExistingContext == true) {        	
        	activity.setRefreshResult();
            if (success) {
            	// Each flag is cleared before the refreshes so computeEnabled sees the new state;
            	// ModifiableDocController, for instance, reads both flags.
            	if (dc.isNewDocument()) {
                	dc.setNewDocument(false);
                    // refresh the action state
                    activity.getActionController2().getController(6).refresh();
                    activity.getActionController2().getController(5).refresh();
            	}

            	if (dc.isTemporary()) {
                	dc.setTemporary(false);
                    // refresh the action state
                    activity.getActionController2().getController(6).refresh();
                    activity.getActionController2().getController(5).refresh();
            	}
            }
            
            if (success) {
                // Once saved, the intent no longer marks the document as a template and its source
                // name is dropped.
                Intent intent = activity.getIntent();
                boolean templateFile = intent.getBooleanExtra("templatefile", false);
                if (templateFile) {
                    intent.putExtra("templatefile", false);
                }
                dc.setSourceName(null);
            }
        } else {
            // Without the existing context, the refresh result is set only when backups are
            // enabled in the preferences.
            if (CalcPreferences.isMakeBackup(activity)) {
            	activity.setRefreshResult();
            }
        }

        // The id stored under int FilterID is what validateFormat falls back to for a file name
        // without a known extension; saves with useExistingContext false leave it unchanged.
        if (success) {
            // write filter id between export only
             if (useExistingContext) {
                 
                 // write filter id
                 wbDoc.getSettings().setNumber("int FilterID", requestFilter);
             }
        } else {
            // The rollback restores the pre-save summary values; a revision that was null comes
            // back as 0, not null.
            summaryInfo.setModified(oldSavedDate);
            summaryInfo.setLastSavedBy(oldLastSavedBy);
            summaryInfo.setRevision(Integer.valueOf(oldRevNum));

            // The context is looked up again here; the creator is cleared only when the document
            // is still new, the same case in which it was set above.
            if (DocumentContext.getContext(wbDoc).isNewDocument()) {
            	// reset the author.
            	summaryInfo.setCreator("");
            }
        }

        return saveResult;
    }

    /**
     * save the data to the file.
     * 
     * @param newFile - the file.
     * @return whether successful save.
     */
    public SaveResult saveToFile(CalcEditorActivity activity, String newFile, int requestFilter, boolean copyAsFile) {

        // The file name and full path are taken once and go into every SaveResult, success or
        // failure.
        File destFile = new File(newFile);
		String newFileName = destFile.getName();
        String exportedPath = destFile.getPath();

        CVDocument wbDoc = activity.getDocument();
        SaveResult result;
        try {
            // The writer receives the workbook through the book property and uses the session from
            // the document's DocumentContext.
            BackupFile backupFile = new BackupFile(newFile);

            FileFilterContext ffc = new FileFilterContext(backupFile);
            ffc.setProperty("book", wbDoc);
            DocumentSession session = DocumentContext.getContext(wbDoc).getSession();

            ImportFilter filter = null;
            // 252 gets the xls writer, created with false, and 254 or 255 get the xlsx writer; any
            // other id throws, and the catch below turns that into a failed result with code 1006.
            switch (requestFilter) {
                case 252:
                    FilterFactory calcFilters = CalcFilterLoader.loadFilter();
                    filter = calcFilters.createXlsWriter(false, session);
                    break;
                case 254:
                case 255:
                    filter = CalcFilterLoader.loadFilter().createCalcXlsxWriter(session);
                    break;
                default:
                    throw new IllegalArgumentException("unsupported filter id: " + requestFilter);
            }
            filter.setFileFilterContext(ffc);
            // On a false return the cause is read from the context's exception property; if none
            // was set the failure carries a null cause.
            if (filter.doFilter()) {
                result = new SaveResult(true, wbDoc, requestFilter, 0, exportedPath, newFileName, copyAsFile, null);
            } else {
                Throwable ex = (Throwable) ffc.getProperty("exception");
                result = new SaveResult(false, wbDoc, requestFilter, 1006, exportedPath, newFileName, copyAsFile, ex);
            }

        } catch (Exception e) {
        	// Any exception, an unsupported filter id included, is logged and reported as a failed
        	// result instead of propagating to createDocument.
        	CalcLog.error("failed to save", e);
            result = new SaveResult(false, wbDoc, requestFilter, 1006, exportedPath, newFileName, copyAsFile, e);
        }
        return result;
    }

    @Override
    public final void setTitle(String path) {

        CalcSession vs = CalcSession.getInstance();
        // Stores the directory that getApplicationName returns later; a null path keeps the
        // previous one.
        if (path != null) {
            vs.properties.put("RecentDirectory", path);
        }
    }

    @Override
    public final int validateFormat(DocumentHandle visualDoc, String newDir, String newFile) {

        // file extensions for import and export.
        String[][] ai = { { ".xlsx", "254" }, { ".xlsm", "255" }, { ".xls", "252" }, { ".cell", "254" }, { ".svg", "52" }, {
                ".txt", "263" }, { ".csv", "262" }, { ".pdf", "51" } };

        // -1 marks that no extension in the table matched.
        int outType = -1;

        String fullPath = newDir + newFile;

        // Every entry is tested and the last match wins; the check is case-insensitive, so
        // Book.XLSX maps to 254 and data.CSV to 262, while a name ending in .xlsx never matches
        // .xls because endsWith needs the whole suffix.
        for (int i = 0; i < ai.length; ++i) {
            String type = ai[i][0];

            if (fullPath.toLowerCase().endsWith(type.toLowerCase())) {
                outType = Integer.valueOf(ai[i][1]);
            }
        }

        // With no known extension the stored filter id decides: 255 stays 255, any other value of
        // 254 or more becomes 254 (a stored 263 gives 254), and anything lower, or an absent
        // setting read as 252, gives 252.
        if (outType == -1) {
            CalcEditorActivity activity = (CalcEditorActivity) visualDoc;
            CVDocument workbook = activity.getDocument();
            if(workbook.getSettings().getNumber("int FilterID", 252) >= 254) {
                if(workbook.getSettings().getNumber("int FilterID", 252) == 255) {
                    outType = 255;
                } else {
                    outType = 254;
                }
            } else {
                outType = 252;

            }
        }
        return outType;
    }

    @Override
    public void onDocumentReady(DocumentHandle context, SaveResult result) {
        // Only a successful save sends the activity a saved event; the event is recycled right
        // after propertyChange returns.
        if (result.succeeded) {
        	CalcEditorActivity activity = (CalcEditorActivity)context;
            CVMutableEvent event = CVMutableEvent.obtain (activity, "saved", null, null);
            activity.propertyChange(event);
            event.recycle ();
        }
    }
}
