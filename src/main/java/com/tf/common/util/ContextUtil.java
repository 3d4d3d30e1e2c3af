package com.tf.common.util;

import com.tf.base.TFLog;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;

/**
 * What the filters of one document session share: the document's file and, once prepared, the
 * zip package it is.
 */
public final class ContextUtil {

    private static final String KEY = ContextUtil.class.getName();

    /** The binary of the document the session was opened on. */
    public final RoBinary source;
    private final DocumentSession session;
    private CachedZipFile zipFile;

    private ContextUtil(DocumentSession session) {
        this.session = session;
        this.source = session.getBinary();
    }

    /** The context of the session, made on first use. */
    public static synchronized ContextUtil get(DocumentSession session) {
        ContextUtil context = (ContextUtil) session.getAttribute(KEY);
        if (context == null) {
            context = new ContextUtil(session);
            session.setAttribute(KEY, context);
        }
        return context;
    }

    /** Opens the document's zip package; when it cannot be read the zip file stays null. */
    public static synchronized void prepare(DocumentSession session) {
        ContextUtil context = get(session);
        if (context.zipFile == null) {
            try {
                context.zipFile = CachedZipFile.create(context.source, session);
            } catch (IOException e) {
                TFLog.warn(TFLog.Category.COMMON, "cannot open the package " + session.getUri(), e);
            } catch (RuntimeException e) {
                TFLog.warn(TFLog.Category.COMMON, "cannot open the package " + session.getUri(), e);
            }
        }
    }

    /** The zip package of the document, null until {@link #prepare(DocumentSession)} opened it. */
    public CachedZipFile getZipFile() {
        return zipFile;
    }
}
