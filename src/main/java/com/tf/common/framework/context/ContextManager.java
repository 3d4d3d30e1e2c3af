package com.tf.common.framework.context;

import com.tf.base.TFLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings contexts of the applications, by application type (1 spreadsheet, 2 word
 * processor, 3 presentation). Settings are kept in the folder of the system property
 * "tfo.settings.dir", else in the temporary folder.
 */
public class ContextManager {

    private static ContextManager instance;

    private final Map<Integer, DefaultSettingsContext> contexts = new HashMap<Integer, DefaultSettingsContext>();
    private int documentType;

    public static synchronized ContextManager getInstance() {
        if (instance == null) {
            instance = new ContextManager();
        }
        return instance;
    }

    /** Makes the manager the one {@link #getInstance()} gives. */
    public static synchronized void setInstance(ContextManager manager) {
        instance = manager;
    }

    /** The context of the application type, made on first use. */
    public synchronized SettingsContext getContext(int type) {
        SettingsContext context = contexts.get(Integer.valueOf(type));
        return context != null ? context : createContext(type);
    }

    /** Makes the context of the application type, reading its stored settings. */
    public synchronized SettingsContext createContext(int type) {
        DefaultSettingsContext context = contexts.get(Integer.valueOf(type));
        if (context == null) {
            context = new DefaultSettingsContext(getSettingsFile(type));
            contexts.put(Integer.valueOf(type), context);
        }
        return context;
    }

    /** Stores the settings of the application type. */
    public synchronized void commit(int type) {
        DefaultSettingsContext context = contexts.get(Integer.valueOf(type));
        if (context != null) {
            try {
                context.store();
            } catch (IOException e) {
                TFLog.warn(TFLog.Category.COMMON, "cannot store the settings of " + type, e);
            }
        }
    }

    protected File getSettingsFile(int type) {
        String dir = System.getProperty("tfo.settings.dir", System.getProperty("java.io.tmpdir"));
        return dir != null ? new File(dir, "tfo-settings-" + type + ".properties") : null;
    }

    /** The type of the application that is in front. */
    public int getDocumentType() {
        return documentType;
    }

    public void setDocumentType(int type) {
        this.documentType = type;
    }
}
