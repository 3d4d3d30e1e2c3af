package com.tf.show.doc.text.event.jproxy;

import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.event.DocumentEvent;

import java.util.Hashtable;

/**
 * Keeps two listener lists per document and notifies them of document changes.
 */
public class ShowTextDocumentListener {

    // first listener list per document
    private static Hashtable<Object, DocumentListenerListWrapper> list1 = new Hashtable<Object, DocumentListenerListWrapper>();

    // second listener list per document
    private static Hashtable<Object, DocumentListenerListWrapper> list2 = new Hashtable<Object, DocumentListenerListWrapper>();

    /**
     * this is Listener List wrapping object.
     */
    static class DocumentListenerListWrapper {

        DocumentListenerList list;

        DocumentListenerListWrapper(DocumentListenerList list) {
            this.list = list;
        }
    }

    /**
     * Returns an empty, unstored list when the document has no entry; only the add methods
     * register the document in the static table, and removing its last listener drops it.
     */
    private DocumentListenerList getList1(AbstractDocument doc) {
        DocumentListenerListWrapper wrapper = list1.get(doc);

        if (wrapper == null) {
            return new DocumentListenerList();
        }
        return wrapper.list;
    }

    private DocumentListenerList getList2(AbstractDocument doc) {
        DocumentListenerListWrapper wrapper = list2.get(doc);

        if (wrapper == null) {
            return new DocumentListenerList();
        }

        return wrapper.list;
    }

    public ShowTextDocumentListener() {

    }

    /**
     * @param ln the DocumentListener
     */
    public void addListener1(AbstractDocument doc, DocumentListener ln) {
        DocumentListenerListWrapper wrapper = list1.get(doc);
        if (wrapper == null) {
            wrapper = new DocumentListenerListWrapper(new DocumentListenerList());
            list1.put(doc, wrapper);
        }
        wrapper.list.add(ln);
    }

    /**
     * @param ln the DocumentListener
     */
    public void addListener2(AbstractDocument doc, DocumentListener ln) {
        DocumentListenerListWrapper wrapper = list2.get(doc);
        if (wrapper == null) {
            wrapper = new DocumentListenerListWrapper(new DocumentListenerList());
            list2.put(doc, wrapper);
        }
        wrapper.list.add(ln);
    }

    /**
     * Only list 2 can be cleared as a whole; list 1 listeners must be removed one at a time.
     */
    public void clearDocumentListenerList2(AbstractDocument doc) {
        getList2(doc).clearDocumentListenerList();
        list2.remove(doc);
    }

    /**
     * Textbox에 대한 Name, Attribute, Property등의 
     * Change를 listener에게 Notify한다  
     * 
     * @param event the DocumentEvent.
     */
    public void fireChangedUpdate1(AbstractDocument doc, DocumentEvent event) {
        getList1(doc).fireChangedUpdate(event);
    }

    public void fireChangedUpdate2(AbstractDocument doc, DocumentEvent event) {
        getList2(doc).fireChangedUpdate(event);
    }

    /**
     * Textbox 의 Position에 Element가 Insert된 것을 Listener에 notify한다.
     * 
     * @param event the DocumentEvent.
     */
    public void fireInsertUpdate(AbstractDocument doc, DocumentEvent event) {
        // Insert and remove go to list 1 first, then list 2; change events are fired per list
        // through the separate methods.
        getList1(doc).fireInsertUpdate(event);
        getList2(doc).fireInsertUpdate(event);
    }

    /**
     * Textbox 의 Position에 Element가 Remove된 것을 Listener에 notify한다.
     * 
     * @param event the DocumentEvent.
     */
    public void fireRemoveUpdate(AbstractDocument doc, DocumentEvent event) {
        getList1(doc).fireRemoveUpdate(event);
        getList2(doc).fireRemoveUpdate(event);
    }

    public DocumentListener[] getDocumentListenerList1(AbstractDocument doc) {
        return getList1(doc).getDocumentListener();
    }

    public DocumentListener[] getDocumentListenerList2(AbstractDocument doc) {
        return getList2(doc).getDocumentListener();
    }

    public DocumentListener getListener1(AbstractDocument doc, int i) {
        return getList1(doc).get(i);
    }

    public int getListener1Size(AbstractDocument doc) {
        return getList1(doc).size();
    }

    public DocumentListener getListener2(AbstractDocument doc, int i) {
        return getList2(doc).get(i);
    }

    public int getListener2Size(AbstractDocument doc) {
        return getList2(doc).size();
    }

    public void removeListener1(AbstractDocument doc, DocumentListener ln) {
        DocumentListenerList list = getList1(doc);
        list.remove(ln);
        if (list.size() == 0) {
            list1.remove(doc);
        }
    }

    public void removeListener2(AbstractDocument doc, DocumentListener ln) {
        DocumentListenerList list = getList2(doc);
        list.remove(ln);
        if (list.size() == 0) {
            list2.remove(doc);
        }
    }

}
