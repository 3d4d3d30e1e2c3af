/*
 * Checks DocumentContext's per-document registry: every lookup method returns the same context for
 * one document object, a null document gets none, and the file-path setters feed the derived name,
 * title and base path. A child context reads its parent's values until it sets its own. Clearing
 * the holder or releasing the document yields a fresh context, and the property listener hears
 * only real changes.
 */
package com.tf.common.framework.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocumentContextTest {

    @Test
    public void everyFinderGivesTheOneContextOfADocumentAndItsNamesShareState() {
        Object document = new Object();
        DocumentContext context = DocumentContext.getContext(document);
        assertSame(context, DocumentContext.get(document));
        assertSame(context, DocumentContext.of(document));
        assertSame(context, DocumentContext.forDocument(document));
        assertNotSame(context, DocumentContext.getContext(new Object()));
        assertNull(DocumentContext.getContext(null));

        context.setFilePath("/sdcard/Documents/report.xlsx");
        context.setOnlineFile(true);
        context.setNewFile(true);
        context.setPassword("secret");
        // From "/sdcard/Documents/report.xlsx", the name and title are the last segment, and the
        // base path is the folder before it, without a trailing slash.
        assertEquals("report.xlsx", context.getFileName());
        assertEquals("report.xlsx", context.getTitle());
        assertEquals("/sdcard/Documents", context.getBasePath());
        // Each flag is read through several getters, and all of them must agree.
        assertTrue(context.isRemote() && context.isRemoteFile() && context.isUnsaved());
        assertTrue(context.isNewDocument() && context.isUntitled() && context.isNew());
        assertTrue(context.isEncrypted());
        context.setDocumentName("Quarterly report");
        assertEquals("Quarterly report", context.getDocumentName());
        assertFalse(context.useFileNameForDisplay());
        // a licence the DRM agent never granted stays refused
        assertFalse(context.isLicensed());
    }

    @Test
    public void childContextReadsItsParentAndReleasedDocumentsGetANewContext() {
        Object document = new Object();
        DocumentContext parent = DocumentContext.getContext(document);
        parent.setFilePath("/data/deck.pptx");
        parent.put("drm_file", new ContextValue(Boolean.TRUE));

        Object theme = new Object();
        // attach binds the child to the theme object, so the plain lookup then finds it.
        DocumentContext child = DocumentContext.attach(theme, parent.createChild("theme"));
        assertSame(child, DocumentContext.getContext(theme));
        assertEquals("/data/deck.pptx", child.getFilePath());
        assertTrue(child.getBoolean("drm_file", false));
        child.setFilePath("/data/theme1.xml");
        // Setting the path on the child shadows the parent's value without changing it.
        assertEquals("/data/deck.pptx", parent.getFilePath());

        DocumentContext.getHolder(theme).set(null);
        assertNotSame(child, DocumentContext.getContext(theme));

        DocumentContext.release(document);
        assertNull(DocumentContext.getContext(document).getFilePath());
    }

    @Test
    public void listenerIsToldOfChangedPropertiesOnly() {
        DocumentContext context = DocumentContext.getContext(new Object());
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        ((ContextListeners) context).setPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                events.add(event);
            }
        });
        context.setModified(true);
        context.setDirty(true);
        context.setNeedsSave(false);
        // setModified(true) fires one event, setDirty(true) then finds the shared flag already
        // true and fires nothing, and setNeedsSave(false) fires again with new value false, giving
        // two events.
        assertEquals(2, events.size());
        assertEquals(Boolean.FALSE, events.get(1).getNewValue());
        assertFalse(context.isModified());
    }
}
