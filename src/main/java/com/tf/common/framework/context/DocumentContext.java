package com.tf.common.framework.context;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.LoadOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The context of one open document: where it comes from (its file and document session), how it
 * was opened, its state, and properties that parts of the program leave for each other.
 * <p>
 * Every document object (the countable of an application, a workbook, a presentation) has one
 * context. {@link #getContext(Object)} finds it, making it on first use; the other finders
 * ({@code get}, {@code of}, {@code forDocument}...) are the same lookup under the names the
 * modules use. A context made with {@link #createChild(String)} (a theme or master read on its
 * own) reads what it does not hold from its parent.
 */
public class DocumentContext implements ContextListeners, ContextProperties, PropertyContext, ContextProvider {

    private static final String FILE_PATH = "filePath";
    private static final String FILE_NAME = "fileName";
    private static final String DOCUMENT_NAME = "documentName";
    private static final String ORIGINAL_FILE_PATH = "originalFilePath";
    private static final String SOURCE_NAME = "sourceName";
    private static final String PASSWORD = "password";
    private static final String SESSION = "session";
    private static final String FILTER_TYPE = "filterType";
    private static final String DOCUMENT_TYPE = "documentType";
    private static final String NEW_FILE = "newFile";
    private static final String MODIFIED = "modified";
    private static final String READ_ONLY = "readOnly";
    private static final String VIEW_MODE = "viewMode";
    private static final String TEMPLATE = "templateFile";
    private static final String TEMPORARY = "temporary";
    private static final String ONLINE = "onlineFile";
    private static final String LOADED = "loaded";
    private static final String ACTIVE = "active";
    private static final String BACKUP_REQUESTED = "backupRequested";
    private static final String ERROR_LIST = "errorList";
    private static final String BINARY_STATE = "binaryState";
    private static final String LOAD_OPTIONS = "loadOptions";
    private static final String CACHE_HANDLER = "cacheHandler";
    /** Set when the user cancels the loading dialog. */
    private static final String CANCELLED = "dialogCancelEvent";

    /** The contexts by document; a context goes with its document. */
    private static final Map<Object, DocumentContext> contexts = new WeakHashMap<Object, DocumentContext>();

    private final DocumentContext parent;
    private final String name;
    private final Map<String, Object> properties = new HashMap<String, Object>();
    private final ItemCollection items = new ItemCollection();
    private PropertyChangeListener listener;

    public DocumentContext() {
        this(null, null);
    }

    protected DocumentContext(DocumentContext parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    // ---------------------------------------------------------------- the contexts of documents

    /**
     * The context of the document, made on first use; null for a null document.
     */
    public static DocumentContext getContext(Object document) {
        if (document == null) {
            return null;
        }
        synchronized (contexts) {
            DocumentContext context = contexts.get(document);
            if (context == null) {
                context = new DocumentContext();
                contexts.put(document, context);
            }
            return context;
        }
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext get(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext of(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext forDocument(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext forBook(Object book) {
        return getContext(book);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext fromDocument(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext fromCountable(Object countable) {
        return getContext(countable);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext getDocumentContext(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}. */
    public static DocumentContext getInstance(Object document) {
        return getContext(document);
    }

    /** Same as {@link #getContext(Object)}; the context a service shares with its document. */
    public static DocumentContext getSharedContext(Object document) {
        return getContext(document);
    }

    /** Makes the context of a document that is about to be read or built. */
    public static DocumentContext register(Object document) {
        return attach(document, new DocumentContext());
    }

    /** Gives the document a new context on the session. */
    public static DocumentContext create(Object document, DocumentSession session) {
        DocumentContext context = new DocumentContext();
        context.setSession(session);
        return attach(document, context);
    }

    /** Same as {@link #create(Object, DocumentSession)}. */
    public static DocumentContext addContext(Object document, DocumentSession session) {
        return create(document, session);
    }

    /** Same as {@link #create(Object, DocumentSession)}. */
    public static DocumentContext bind(Object document, DocumentSession session) {
        return create(document, session);
    }

    /** Same as {@link #create(Object, DocumentSession)}. */
    public static DocumentContext attach(Object document, DocumentSession session) {
        return create(document, session);
    }

    /** Gives the document the context (a child context, say); a null context detaches it. */
    public static DocumentContext attach(Object document, DocumentContext context) {
        synchronized (contexts) {
            if (context == null) {
                contexts.remove(document);
            } else {
                contexts.put(document, context);
            }
        }
        return context;
    }

    /** The place that holds the document's context: setting it attaches, setting null detaches. */
    public static Holder getHolder(final Object document) {
        return new Holder(document);
    }

    /** Takes the context from the document; a later lookup makes a new one. */
    public static DocumentContext release(Object document) {
        synchronized (contexts) {
            return contexts.remove(document);
        }
    }

    /** Same as {@link #release(Object)}. */
    public static DocumentContext removeContext(Object document) {
        return release(document);
    }

    /** Same as {@link #release(Object)}. */
    public static DocumentContext remove(Object document) {
        return release(document);
    }

    /** Same as {@link #release(Object)}. */
    public static DocumentContext detach(Object document) {
        return release(document);
    }

    /** Same as {@link #release(Object)}. */
    public static DocumentContext unregister(Object document) {
        return release(document);
    }

    /** The document session of the document, null if it has none. */
    public static DocumentSession getSession(Object document) {
        DocumentContext context = getContext(document);
        return context != null ? context.getSession() : null;
    }

    /** Same as {@link #getSession(Object)}. */
    public static DocumentSession getDocumentSessionFrom(Object document) {
        return getSession(document);
    }

    /** A context that reads what it does not hold from this one. */
    public DocumentContext createChild(String childName) {
        return new DocumentContext(this, childName);
    }

    public DocumentContext getParent() {
        return parent;
    }

    /** The place of one document's context. */
    public static final class Holder {
        private final Object document;

        Holder(Object document) {
            this.document = document;
        }

        public DocumentContext get() {
            synchronized (contexts) {
                return contexts.get(document);
            }
        }

        public void set(DocumentContext context) {
            attach(document, context);
        }
    }

    // ---------------------------------------------------------------- properties

    /** The property, or the parent's when this context does not hold it. */
    public Object getValue(String key) {
        synchronized (properties) {
            if (properties.containsKey(key)) {
                return properties.get(key);
            }
        }
        return parent != null ? parent.getValue(key) : null;
    }

    /** Sets a property and tells the listener when it changed. */
    public void put(String key, Object value) {
        Object old;
        synchronized (properties) {
            old = properties.put(key, value);
        }
        PropertyChangeListener l = listener;
        if (l != null && (old == null ? value != null : !old.equals(value))) {
            l.propertyChange(new PropertyChangeEvent(this, key, old, value));
        }
    }

    private static Object unwrap(Object value) {
        return value instanceof ContextValue ? ((ContextValue) value).value : value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = unwrap(getValue(key));
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** Same as {@link #getBoolean(String, boolean)}. */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        put(key, Boolean.valueOf(value));
    }

    public String getStringValue(String key, String defaultValue) {
        Object value = unwrap(getValue(key));
        return value != null ? value.toString() : defaultValue;
    }

    private int getInt(String key, int defaultValue) {
        Object value = unwrap(getValue(key));
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    @Override
    public ContextValue getProperty(String key) {
        Object value = getValue(key);
        if (value == null || value instanceof ContextValue) {
            return (ContextValue) value;
        }
        return new ContextValue(value);
    }

    @Override
    public ContextValue getContextValue(String key) {
        return getProperty(key);
    }

    @Override
    public void setPropertyChangeListener(PropertyChangeListener listener) {
        this.listener = listener;
    }

    /** Turns on an optional part of the document. */
    public void enable(ContextFeatures feature) {
        setBoolean("feature." + feature.name(), true);
    }

    public String getContextName() {
        return name;
    }

    // ---------------------------------------------------------------- source

    public DocumentSession getSession() {
        return (DocumentSession) getValue(SESSION);
    }

    public void setSession(DocumentSession session) {
        put(SESSION, session);
    }

    /** Same as {@link #getSession()}. */
    public DocumentSession getDocumentSession() {
        return getSession();
    }

    /** Same as {@link #setSession(DocumentSession)}. */
    public void setDocumentSession(DocumentSession session) {
        setSession(session);
    }

    /** The session that holds the document's file; same as {@link #getSession()}. */
    public DocumentSession getFileSource() {
        return getSession();
    }

    /** Same as {@link #getSession()}. */
    public DocumentSession getFileInfo() {
        return getSession();
    }

    /** Makes a temporary file in the document's session. */
    public File createTempFile(String prefix, String extension) {
        return getSession().createTempFile(prefix, extension);
    }

    /** The URI of a document handed in by another application (content://), else null. */
    public String getContentUri() {
        DocumentSession session = getSession();
        String uri = session != null ? session.getUri() : null;
        return uri != null && uri.startsWith("content:") ? uri : null;
    }

    public String getFilePath() {
        return (String) getValue(FILE_PATH);
    }

    public void setFilePath(String path) {
        put(FILE_PATH, path);
    }

    /** Same as {@link #getFilePath()}. */
    public String getPath() {
        return getFilePath();
    }

    /** The path the document was last saved to; same as {@link #getFilePath()}. */
    public String getSavedFilePath() {
        return getFilePath();
    }

    /** Same as {@link #getSavedFilePath()}. */
    public String getSavedPath() {
        return getSavedFilePath();
    }

    public File getFile() {
        String path = getFilePath();
        return path != null ? new File(path) : null;
    }

    /** The folder of the document's file, else the root of its session, else "". */
    public String getBasePath() {
        String path = getFilePath();
        if (path != null && new File(path).getParent() != null) {
            return new File(path).getParent();
        }
        DocumentSession session = getSession();
        return session != null && session.getRootPath() != null ? session.getRootPath() : "";
    }

    /** The name of the document's file: the name set, else the last part of the file path. */
    public String getFileName() {
        String fileName = (String) getValue(FILE_NAME);
        if (fileName == null && getFilePath() != null) {
            fileName = new File(getFilePath()).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        put(FILE_NAME, fileName);
    }

    /** Same as {@link #getFileName()}. */
    public String getName() {
        return getFileName();
    }

    /** The name shown for the document: the name set, else the file name. */
    public String getDocumentName() {
        String documentName = (String) getValue(DOCUMENT_NAME);
        return documentName != null ? documentName : getFileName();
    }

    public void setDocumentName(String documentName) {
        put(DOCUMENT_NAME, documentName);
    }

    /** Same as {@link #getDocumentName()}. */
    public String getDisplayName() {
        return getDocumentName();
    }

    /** Same as {@link #getDocumentName()}. */
    public String getTitle() {
        return getDocumentName();
    }

    /** Whether the file name, rather than a name given by the caller, is shown. */
    public boolean useFileNameForDisplay() {
        return getValue(DOCUMENT_NAME) == null;
    }

    /** The path the document had before it was saved elsewhere, null when it kept it. */
    public void setOriginalFilePath(String path) {
        put(ORIGINAL_FILE_PATH, path);
    }

    /** The name of the file the document came from. */
    public String getOriginalName() {
        String original = (String) getValue(ORIGINAL_FILE_PATH);
        return original != null ? new File(original).getName() : getFileName();
    }

    /** The name of the source (a template or a converted file) that the document was made from. */
    public void setSourceName(String sourceName) {
        put(SOURCE_NAME, sourceName);
    }

    public String getMimeType() {
        String fileName = getFileName();
        return fileName != null ? URLConnection.guessContentTypeFromName(fileName) : null;
    }

    /** The filter (file format) the document is read and written with. */
    public int getFilterType() {
        return getInt(FILTER_TYPE, 0);
    }

    public void setFilterType(int type) {
        put(FILTER_TYPE, Integer.valueOf(type));
    }

    /** Same as {@link #getFilterType()}. */
    public int getFormatCode() {
        return getFilterType();
    }

    /** Same as {@link #getFilterType()}. */
    public int getFileType() {
        return getFilterType();
    }

    /** The type of document the file holds, as its loader detected it. */
    public int getDocumentType() {
        return getInt(DOCUMENT_TYPE, 0);
    }

    public void setDocumentType(int type) {
        put(DOCUMENT_TYPE, Integer.valueOf(type));
    }

    /** Whether the file is an OLE2 compound file (an encrypted OOXML file, say). */
    public boolean isCompoundFormat() {
        return getBoolean("compoundFormat", false);
    }

    public boolean isPlainText() {
        return getBoolean("plainText", false);
    }

    /** The place a save goes to instead of the document's file (a remote folder), else null. */
    public Object getSaveTarget() {
        return unwrap(getValue("saveTarget"));
    }

    /** The remote storage the document was fetched from, else null. */
    public Object getRemoteSource() {
        return unwrap(getValue("remoteSource"));
    }

    /** What a save in the document's format would lose, else null. */
    public Object getSaveWarning() {
        return unwrap(getValue("saveWarning"));
    }

    public LoadOptions getLoadOptions() {
        return (LoadOptions) getValue(LOAD_OPTIONS);
    }

    public void setLoadOptions(LoadOptions options) {
        put(LOAD_OPTIONS, options);
    }

    /** The loader that read the document (its application's). */
    public void setLoader(DocumentLoader loader) {
        put("loader", loader);
    }

    /** The filter that reads and writes the document's format. */
    public void setFilter(Object filter) {
        put("filter", filter);
    }

    public void setCacheHandler(Object handler) {
        put(CACHE_HANDLER, handler);
    }

    public ErrorList getErrorList() {
        return (ErrorList) getValue(ERROR_LIST);
    }

    public void setErrorList(ErrorList list) {
        put(ERROR_LIST, list);
    }

    public ItemCollection getItems() {
        return items;
    }

    // ---------------------------------------------------------------- how it was opened

    public String getPassword() {
        return (String) getValue(PASSWORD);
    }

    public void setPassword(String password) {
        put(PASSWORD, password);
    }

    /** Keeps the state of the binary the document was read from (a filter's state constant). */
    public void setBinaryState(Object state) {
        put(BINARY_STATE, state);
    }

    /** A document opened with a password. */
    public boolean isEncrypted() {
        return getPassword() != null;
    }

    /** A document not saved to a file of its own yet. */
    public boolean isNewFile() {
        return getBoolean(NEW_FILE, false);
    }

    public void setNewFile(boolean value) {
        setBoolean(NEW_FILE, value);
    }

    /** Same as {@link #isNewFile()}. */
    public boolean isNew() {
        return isNewFile();
    }

    /** Same as {@link #isNewFile()}. */
    public boolean isNewDocument() {
        return isNewFile();
    }

    /** Same as {@link #setNewFile(boolean)}. */
    public void setNewDocument(boolean value) {
        setNewFile(value);
    }

    /** Same as {@link #isNewFile()}. */
    public boolean isUntitled() {
        return isNewFile();
    }

    public boolean isTemplateFile() {
        return getBoolean(TEMPLATE, false);
    }

    public void setTemplateFile(boolean value) {
        setBoolean(TEMPLATE, value);
    }

    /** Same as {@link #isTemplateFile()}. */
    public boolean isTemplate() {
        return isTemplateFile();
    }

    /** A working copy that the program made (of an attachment, say) and removes again. */
    public boolean isTemporary() {
        return getBoolean(TEMPORARY, false);
    }

    public void setTemporary(boolean value) {
        setBoolean(TEMPORARY, value);
    }

    /** A document fetched from online storage, which a save sends back. */
    public boolean isOnlineFile() {
        return getBoolean(ONLINE, false);
    }

    public void setOnlineFile(boolean value) {
        setBoolean(ONLINE, value);
    }

    /** Same as {@link #isOnlineFile()}. */
    public boolean isRemote() {
        return isOnlineFile();
    }

    /** Same as {@link #isOnlineFile()}. */
    public boolean isRemoteFile() {
        return isOnlineFile();
    }

    /** A saved copy that still has to go back to online storage; same as {@link #isOnlineFile()}. */
    public boolean isUnsaved() {
        return isOnlineFile();
    }

    /** A document handed in by another application. */
    public boolean isShared() {
        return getBoolean("shared", getContentUri() != null);
    }

    /** Same as {@link #isShared()}. */
    public boolean isShareFile() {
        return isShared();
    }

    /** A document handed in by a mail application (an attachment). */
    public boolean isFromMailApp() {
        return getBoolean("fromMailApp", false);
    }

    /** A document that was imported from another format and is saved in the program's own. */
    public boolean isImportFile() {
        return getBoolean("importFile", false);
    }

    /** A document converted on opening (from an old format). */
    public boolean isConverted() {
        return getBoolean("converted", false);
    }

    /** A file outside the storage the program manages (another application's folder). */
    public boolean isExternal() {
        return getBoolean("external", false);
    }

    /** A snapshot of a document, shown before the document itself. */
    public boolean isSnapshot() {
        return getBoolean("snapshot", false);
    }

    /** A preview of a document. */
    public boolean isPreview() {
        return getBoolean("preview", false);
    }

    /** A document whose first part was read ahead, before the activity opened it. */
    public boolean isPreloaded() {
        return getBoolean("preloaded", false);
    }

    /** A presentation opened with its notes. */
    public boolean isNote() {
        return getBoolean("note", false);
    }

    /** A document read with East Asian text settings. */
    public boolean isCjkMode() {
        return getBoolean("cjkMode", false);
    }

    /** A DRM document whose licence allows its use; false unless the DRM agent said so. */
    public boolean isLicensed() {
        return getBoolean("licensed", false);
    }

    /** A file locked by another user or program. */
    public boolean isLocked() {
        return getBoolean("locked", false);
    }

    public boolean isReadOnly() {
        return getBoolean(READ_ONLY, false);
    }

    public void setReadOnly(boolean value) {
        setBoolean(READ_ONLY, value);
    }

    /** Opened in the viewer, not the editor. */
    public boolean isViewOnly() {
        return getBoolean(VIEW_MODE, false);
    }

    public void setViewMode(boolean value) {
        setBoolean(VIEW_MODE, value);
    }

    /** Whether the document may be edited: neither read-only nor opened for viewing only. */
    public boolean isEditable() {
        return !isReadOnly() && !isViewOnly();
    }

    /** The user cancelled the loading of the document. */
    public boolean isCancelled() {
        return getBoolean(CANCELLED, false);
    }

    // ---------------------------------------------------------------- state

    public boolean isModified() {
        return getBoolean(MODIFIED, false);
    }

    public void setModified(boolean value) {
        setBoolean(MODIFIED, value);
    }

    /** Same as {@link #setModified(boolean)}. */
    public void setDirty(boolean value) {
        setModified(value);
    }

    /** Same as {@link #setModified(boolean)}. */
    public void setNeedsSave(boolean value) {
        setModified(value);
    }

    public boolean isLoaded() {
        return getBoolean(LOADED, false);
    }

    public void setLoaded(boolean value) {
        setBoolean(LOADED, value);
    }

    /** Whether the document is still being read part by part (not loaded as a whole yet). */
    public boolean count() {
        return !isLoaded();
    }

    public boolean isActive() {
        return getBoolean(ACTIVE, false);
    }

    public void setActive(boolean value) {
        setBoolean(ACTIVE, value);
    }

    /** Whether a save goes on in the background while the user goes on working. */
    public boolean isBackgroundSave() {
        return getBoolean("backgroundSave", false);
    }

    public boolean isBackupRequested() {
        return getBoolean(BACKUP_REQUESTED, false);
    }

    public void setBackupRequested(boolean value) {
        setBoolean(BACKUP_REQUESTED, value);
    }

    /** Whether a backup copy of the document's file is kept (requested on loading). */
    public boolean isBackupEnabled() {
        return isBackupRequested();
    }

    /** Whether the author's name is written into the document on saving. */
    public boolean isUserInfoEnabled() {
        return getBoolean("userInfo", true);
    }

    /** The selection of a spreadsheet editor is cells. */
    public boolean isCellContext() {
        return getBoolean("cellContext", false);
    }

    /** The selection of a spreadsheet editor is a shape. */
    public boolean isShapeContext() {
        return getBoolean("shapeContext", false);
    }

    /** The selection of a spreadsheet editor is the text of a shape. */
    public boolean isTextContext() {
        return getBoolean("textContext", false);
    }

    @Override
    public String toString() {
        return "DocumentContext[" + (name != null ? name + ", " : "") + getFilePath() + "]";
    }
}
