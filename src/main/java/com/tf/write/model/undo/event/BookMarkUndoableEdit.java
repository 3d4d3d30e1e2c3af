package com.tf.write.model.undo.event;

import com.tf.write.model.Range;
import com.tf.write.model.event.DocumentEvent;

import zenrefen.jni.ZenrefenStub;

/**
 * Bookmark에 대한 정보를 저장하기 위한 class.
 */
public class BookMarkUndoableEdit extends ZenrefenStub implements DocumentEvent {

    /**
     * Constructs.
     */
    protected BookMarkUndoableEdit() {
        // Explicit call to the ZenrefenStub constructor; any state is held on the native side.
        super();
    }

    /**
     * Gives the document range the bookmark edit covers, resolved natively.
     */
    @Override
    public native Range getRange();
}
