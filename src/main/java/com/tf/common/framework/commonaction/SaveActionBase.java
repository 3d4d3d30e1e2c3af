package com.tf.common.framework.commonaction;

import com.tf.base.TFLog;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.BackupFile;
import com.seltatec.document.SaveResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves documents: finds where to (asking the user when the document has no file of its own),
 * locks the file, has the application's {@link DocumentActionSupport} write it and records the
 * new file in the document's context. The platform gives the steps that need its user
 * interface.
 */
public abstract class SaveActionBase {

    /** The result code of a save that waits for the user to choose the file. */
    public static final int ERROR_PATH_REQUESTED = 1007;
    /** The result code of a save that the file or the application refused. */
    public static final int ERROR_REFUSED = 1005;
    /** The result code of a save that failed while writing. */
    public static final int ERROR_WRITE = 1006;

    private final Map<Integer, DocumentActionSupport> delegators = new HashMap<Integer, DocumentActionSupport>();

    /** The application's save support, or null when the application has none. */
    public synchronized DocumentActionSupport getActionDelegator(int type) {
        Integer key = Integer.valueOf(type);
        if (!delegators.containsKey(key)) {
            delegators.put(key, SaveAction.createDelegate(type));
        }
        return delegators.get(key);
    }

    /** Whether the document may be saved now, as its application's save support tells. */
    public boolean onBeforeSaveAction(DocumentHandle api) {
        DocumentActionSupport delegator = getActionDelegator(api.getType());
        return delegator != null && delegator.checkPreCondition(api) == 1;
    }

    /**
     * Saves the document to its file; a document with no file of its own (new, a template, read
     * only) asks the user where to save it instead.
     */
    public SaveResult saveDocument(DocumentHandle api, DocumentContext dc, boolean forReplace) {
        String path = dc.getFilePath();
        if (path == null || dc.isNewFile() || dc.isTemplate() || dc.isReadOnly()) {
            return saveAsDocument(api, null, dc.getFileName(), -1, false, true, forReplace);
        }
        File file = new File(path);
        String dir = file.getParent() != null ? file.getParent() + File.separator : "";
        return write(api, dc, dir, file.getName(), -1, true);
    }

    /**
     * Saves the document into a folder (paths[0], ending with a separator) under a name (paths[1]);
     * with no paths the user is asked for them and the result has code {@link #ERROR_PATH_REQUESTED}.
     *
     * @param type the file type to write, -1 for the type the name's extension tells
     * @param forSave whether the document goes on in the new file (a save as, not an export)
     */
    public SaveResult saveAsDocument(DocumentHandle api, String[] paths, String fileName, int type,
            boolean saveToBoard, boolean forSave, boolean forReplace) {
        DocumentContext dc = DocumentContext.get(api.getCountable());
        if (paths == null) {
            paths = requestFilePath(api, dc, fileName, true);
            if (paths == null) {
                return new SaveResult(false, api.getCountable(), type, ERROR_PATH_REQUESTED, null, fileName, false, null);
            }
        }
        return write(api, dc, paths[0], paths[1], type, forSave);
    }

    private SaveResult write(DocumentHandle api, DocumentContext dc, String dir, String name, int type, boolean forSave) {
        DocumentActionSupport delegator = getActionDelegator(api.getType());
        if (delegator == null) {
            return new SaveResult(false, api.getCountable(), type, ERROR_REFUSED, dir, name, false,
                    new IllegalStateException("no save support for type " + api.getType()));
        }
        BackupFile target = new BackupFile(dir + name);
        if (!lock(api, target)) {
            return new SaveResult(false, api.getCountable(), type, ERROR_REFUSED, dir, name, false, null);
        }
        showSplash(api, target.getPath(), null, 0, target.exists(), false);
        SaveResult result;
        try {
            delegator.prepare(api);
            int fileType = type != -1 ? type : delegator.validateFormat(api, dir, name);
            result = delegator.createDocument(api, fileType, dir, name, forSave, !forSave);
            if (result.success) {
                applyDrmFile(api, dc, target);
                if (forSave) {
                    dc.setFilePath(dir + name);
                    dc.setFileName(name);
                    dc.setNewFile(false);
                    dc.setTemplateFile(false);
                    dc.setTemporary(false);
                    dc.setModified(false);
                    dc.setFilterType(fileType);
                    updateWindowTitle(api, name);
                }
            }
        } catch (Exception e) {
            TFLog.error(TFLog.Category.COMMON, "cannot save " + dir + name, e);
            result = new SaveResult(false, api.getCountable(), type, ERROR_WRITE, dir, name, false, e);
        } finally {
            releaseLock(api, target);
            delegator.reset();
            hideSplash(api, target.getPath(), null, 0, false, false);
        }
        notifyToApplet(api, result);
        return result;
    }

    /** Shows that a save runs. */
    protected abstract void showSplash(DocumentHandle api, String filePath, String backupPath, int jobKey,
            boolean isOverWritten, boolean macroWarningEnabled);

    protected abstract void hideSplash(DocumentHandle api, String filePath, String backupPath, int jobKey,
            boolean isOverWritten, boolean macroWarningEnabled);

    /** Tells a hosting application the result of a save. */
    protected abstract void notifyToApplet(DocumentHandle api, SaveResult result);

    /** Protects the saved file as the DRM agent requires; returns the file as it is then. */
    protected abstract BackupFile applyDrmFile(DocumentHandle api, DocumentContext docCxt, BackupFile targetFile);

    /** Locks the file for the save; false when another holds it. */
    protected abstract boolean lock(DocumentHandle api, BackupFile targetFile);

    protected abstract void releaseLock(DocumentHandle api, BackupFile targetFile);

    /**
     * Asks the user where to save; returns the folder and name, or null when the answer comes
     * later (the platform's file chooser answers with a new save action).
     */
    protected abstract String[] requestFilePath(DocumentHandle api, DocumentContext docCxt, String backupFilePath,
            boolean isSaveAs);

    protected abstract void updateWindowTitle(DocumentHandle api, String title);
}
