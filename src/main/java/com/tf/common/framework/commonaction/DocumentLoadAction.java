/*
 * Finishes a document load. On success it titles the window, resets the document's backup, save
 * and dirty flags, and stores the file path in the shared configuration for the application type.
 * On failure it takes one count off the shared load counter for that type, detaches the context's
 * property change listener, builds a message and passes it to the subclass to show. A cancelled
 * load skips both branches, but on success the later title update and afterLoad still run.
 * Subclasses supply the title, the error display and the backup check, and can hook in through
 * beforeLoad and afterLoad.
 */
package com.tf.common.framework.commonaction;

import com.tf.base.TFLog;
import com.tf.common.api.Countable;
import com.tf.common.api.DocumentHandle;
import com.tf.common.api.DocumentOptions;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.ContextListeners;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.ItemCollection;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.common.framework.documentloader.DocumentLoadListener;
import com.tf.common.framework.documentloader.LoadCounter;
import com.tf.common.manager.ResourceManager;
import com.tf.common.util.FileTypeDetector;
import com.tf.common.util.StringResources;
import com.tf.io.BackupFile;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the implementation for a common
 * document opening action of applications.
 */
public abstract class DocumentLoadAction implements DocumentLoadListener {
    /**
     * Handle whose context gets updated and whose type picks the counter, the configuration and
     * the application name; it is fixed at construction.
     */
    final DocumentHandle apiContext;
    private Countable documentHandle;

    /**
     * apiContext must not be null, since getCountable is called on it at once.
     */
    public DocumentLoadAction( DocumentHandle apiContext) {
        this.apiContext = apiContext;
        this.documentHandle = apiContext.getCountable();
    }

    @Override
	public final void onDocumentLoaded(DocumentLoadError error) {
        String message = null;
        // Path and name come from the context of the countable carried by the load result. The
        // flags changed below belong to the context of the handle's own countable.
        DocumentContext context = DocumentContext.of(error.countable);

        String filepath = context.getPath();
        String filename = context.getName();

        // Runs before the cancel check, so every load reaches this hook, cancelled or not.
        beforeLoad(error);

        if(!context.isCancelled()) {

            if (error.succeeded) {
                TFLog.info(TFLog.Category.COMMON, "Finished open a file. (" + filepath + ")");
            }
            DocumentHandle api = apiContext;
            int type = api.getType();
            DocumentContext documentContext = DocumentContext.of(api.getCountable());
            boolean isCompound = documentContext.isCompoundFormat();
            int nameIndex;

            if (filepath != null) {
                nameIndex = filepath.indexOf(filename);
                if (nameIndex != -1) {
                    filepath.substring(0, nameIndex);
                }
            }

            if (error.succeeded) {
                String title = filename;
                // The file name must contain the type's compound extension, because the title is
                // cut at its first occurrence. For example, "plan.x" with extension ".x" gives
                // "plan".
                if (isCompound) {
                    String compoundExtention = FileTypeDetector.getCompoundExtension(type);
                    title = filename.substring(0, filename.indexOf(compoundExtention));
                }

                setWindowTitle(title);
                if (!documentContext.isNew()) {
                    BackupFile backup = new BackupFile(filepath);
                    // A backup is requested if none exists yet at the path or one was already
                    // requested. The non-short-circuit | only combines the two booleans here.
                    documentContext.setBackupRequested(!backup.exists() | documentContext.isBackupRequested());
                    documentContext.setNeedsSave(false);
                    documentContext.setDirty(false);
                }

                if (!documentContext.isCompoundFormat() && !documentContext.isNew()) {
                    DocumentHandle apiContext = api;
                    // For a read-only, non-compound document, a backup that fails the subclass's
                    // check forces a backup request.
                    if (apiContext.isReadOnly() == true) {
                        if (!isValidFile(apiContext, new BackupFile(filepath))) {
                            DocumentContext backupContext = DocumentContext.of(api.getCountable());
                            if (!backupContext.isBackupRequested()) {
                                backupContext.setBackupRequested(true);
                            }
                        }
                    }
                    // The path is written into the per-type configuration and committed, so later
                    // lookups for this type see it.
                    ContextManager mgr = ContextManager.getInstance();

                    mgr.getContext(type).setFilePath(filepath);
                    mgr.commit(type);
                }
            } else {
                int errorCode = error.errorCode;

                // A failed load gives back one count for its type. Types other than 1, 2 and 3
                // change no counter.
                LoadCounter loadHandle = LoadCounter.getInstance();
                switch (type) {
                    case 1: // calc
                        loadHandle.calcCount--;
                        break;
                    case 2: // write
                        loadHandle.writeCount--;
                        break;
                    case 3: // show
                        loadHandle.showCount--;
                        break;
                    default:
                        break;
                }

                DocumentHandle app = api;
                Countable countable = app.getCountable();
                // With no countable there is no context to detach, so the listener step is
                // skipped.
                if (countable != null) {
                    DocumentContext failedContext = DocumentContext.of(countable);
                    ((ContextListeners)failedContext).setPropertyChangeListener((PropertyChangeListener) null);
                }

                // these error codes are shown without a generated message
                switch (errorCode) {
                case 1008:
                case 1009:
                case 1010:
                	break;
                default:
                    // The message may still be null, and showLoadError then receives null.
                    message = createErrorMessage(app, error, filename);
                    if(message != null) {
                        app.getApplicationName();
                    }
                    break;
                }

                // For codes 1008 to 1010 message stays null here.
                String appName = app.getApplicationName();
                showLoadError(app, error, appName, message);
            }
        }
        // This runs whatever the cancel state. It sets the full file name as the title, replacing
        // any compound-trimmed title set above.
        if (error.succeeded) {
            setWindowTitle(filename);
        }
        if (error.succeeded) {
            DocumentHandle api = apiContext;
            ItemCollection items = DocumentContext.of(api.getCountable()).getItems();
            // Collects the option names of items whose lowest flag bit is set.
            if (items.hasItems()) {
                DocumentOptions options = api.getOptions();
                Iterator iterator = items.iterator();
                List<String> itemNames = new ArrayList<String>();
                for (; iterator.hasNext();) {
                    ContextItem item = (ContextItem)iterator.next();
                    if ((item.flags & 1) == 1) {
                        itemNames.add(options.getItemName(item));
                    }
                }
                if (itemNames.size() > 0) {
                    String files[];
                    files = itemNames.toArray(new String[0]);
                }
            }
        }
        // afterLoad runs on every successful load, including one marked cancelled.
        if (error.succeeded) {
            afterLoad(apiContext);
        }
    }

    /**
     * Called before this Action handles the loaded document.
     * @param error
     */
    protected void beforeLoad(DocumentLoadError error) {
    }

    /**
     * Called after this Action handles the loaded document.
     * @param apiHandle
     */
    protected void afterLoad(DocumentHandle apiHandle) {
    }

    /**
     * Starts from the exception's message, then picks a resource string by code. 1003 gives the
     * invalid-version text with the application name. 1001, or 1002 for type 3, gives the
     * unknown-format text. 50000 keeps the exception message if there is one. Everything else
     * gives the generic failure text naming the file. For example, type 2 with code 1002 ends with
     * the generic text.
     */
    protected String createErrorMessage(DocumentHandle handle, DocumentLoadError error, String name){

        String applicationName = null;
        String message = null;

        if(error.exception != null){
            message = error.exception.getMessage();
        }

        boolean unknownFormat = false;
        int errorCode = error.errorCode;

        if((3 == handle.getType()) && (errorCode == 1002)){
            unknownFormat = true;
        }

        // applicationName stays null for any type other than 1, 2 or 3, and is passed on as null.
        switch(handle.getType()){
        case 1:
            applicationName = "TFCALC";
            break;
        case 2:
            applicationName = "TFWRITE";
            break;
        case 3:
            applicationName = "TFSHOW";
            break;
        default:
            break;
        }

        switch (errorCode) {
        case 1003: // invalid version
            message = ResourceManager.replaceParam(StringResources
                    .getString("IDS_INVALID_VERSION"), "appname",
                            applicationName);
            break;
        default:
            if (unknownFormat || errorCode == 1001) {
                message = ResourceManager.replaceParam(StringResources
                        .getString("IDS_UNKNOWN_FORMAT", name), "appname",
                                applicationName);
            } else if (errorCode == 50000) {
                // keep the exception's message if there is one
                if (message == null) {
                    message = StringResources.getString("OPEN_ERROR_FAILED",
                            name);
                }
            } else {
                message = StringResources.getString("OPEN_ERROR_FAILED", name);
            }
        }
        return message;
    }

    /**
     * Shows the failure to the user. message is null when createErrorMessage was skipped or
     * produced nothing.
     */
    protected abstract void showLoadError(DocumentHandle apiContext, DocumentLoadError error, String appName, String message);

    /**
     * Called with the compound-trimmed name and later with the full file name during one
     * successful load.
     */
    protected abstract void setWindowTitle(String title);

    /**
     * Decides whether the backup at the document's path is usable. Returning false makes a
     * read-only load request a backup.
     */
    protected abstract boolean isValidFile(DocumentHandle apiContext, BackupFile backupFile);

}
