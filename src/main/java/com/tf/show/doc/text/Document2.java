package com.tf.show.doc.text;

/**
 * A text document read and edited by offsets; paragraphs end with a newline.
 */
public interface Document2 extends StyledDocument {

    int getLength();

    String getText(int offset, int length) throws BadLocationException;

    void insertString(int offset, String str, AttributeMap attributes) throws BadLocationException;

    void remove(int offset, int length) throws BadLocationException;

    /**
     * The paragraph holding the offset.
     */
    DocElement2 getElementAt(int offset);

    DocElement2 getDefaultRootElement();
}
