package com.tf.common.framework.commonaction;

import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.document.SaveResult;

import java.lang.reflect.InvocationTargetException;

/**
 * This class offers overridable empty methods for application specific
 * implementations.
 */
public abstract class DocumentActionSupport {

    /**
     * Its subclasses can override this method for implementing
     * their own specific pre-actions before actual implementations.
     * 
     * @param apiContext
     */
    public void prepare(DocumentHandle apiContext)
        throws ShowFilterException, ClassNotFoundException, 
            IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException
    {}

    /**
     * Its subclasses can override this method for implementing
     * their own specific post-actions after actual implementations.
     */
    public void reset(){    }

    /**
     * Returns the provisional name for a document that is not yet saved.
     * 
     * @param apiContext
     * @param documentContext
     * @return provisional File Name for noname file
     */
    public String getDisplayName(DocumentHandle apiContext, DocumentContext documentContext) {
        // Both subclasses and the save path may rely on this name; non-compound names are returned
        // unchanged.
        String name = documentContext.getName();
        if (documentContext.isCompoundFormat()) {
            int length = name.length();
    
            // for compound documents the name ends with a dot and
            // a three-letter extension, which is cut off here.
            name = name.substring(0, length - 1 - 3);
        }
        return name;
    }

    public void onDocumentReady(DocumentHandle apiContext, SaveResult saveResult){}

    /**
     * Checks whether the document may be saved now: 1 to proceed, another code (6, say, for a
     * DRM write permission that is denied) to refuse.
     */
    public int checkPreCondition(DocumentHandle apiContext) {
        return 1;
    }

    /**
     * Returns whether or not creating temporary backup-file
     * by present configurations.
     * @param api
     */
    public boolean isBackupOnSaveEnabled( DocumentHandle api ){
        // The setting is read from the shared context for the handle's type and counts as disabled
        // when the key is absent.
        return ContextManager.getInstance().getContext(api.getType()).getBoolean("CreateBackupOnSaveEnabled", false);
    }

    /**
     * The kind of file the application writes when no other is asked for: 1, its own format.
     */
    public int getFileType(DocumentHandle apiContext) {
        return 1;
    }

    /** 
     * Validates the version of the specified filename.
     * 
     * @param apiContext
     * @param filename
     * @param filepath
     */
    public abstract int validateFormat(DocumentHandle apiContext, String filename, String filepath);


    /**
     * @param apiContext
     * @param type
     * @param filename
     * @param filepath
     * @param isBackupRequested
     * @param isWrite
     */
    public abstract SaveResult createDocument(DocumentHandle apiContext,
            int type, String filename, String filepath,
            boolean isBackupRequested, boolean isWrite);

    /**
     * Assigns the given title.
     * @param title
     */
    public abstract void setTitle(String title);
    
    /**
     * The meaning of the type codes is left to each subclass. The loader uses 1, 2 and 3 for its
     * per-application counters.
     */
    public abstract boolean isSupportedType(int type);
    
    /**
     * @return the name of a application.
     */
    public abstract String getApplicationName();
}
