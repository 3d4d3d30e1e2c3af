package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowFontUtilities;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.thinkdroid.common.text.TFSpannableModel;

public class ShowSpannableModel implements TFSpannableModel {

    private RootView mRootView;
    private DefaultStyledDocument mDocument;

    /**
     * Constructor
     * 
     * @param rootView
     */
    public ShowSpannableModel(RootView rootView, DefaultStyledDocument doc) {
        mRootView = rootView;
        mDocument = doc;
    }

    /**
     * {@inheritDoc}
     */
    public char charAt(int index) {
        try {
            return mDocument.getText(index, 1).charAt(0);
        } catch (BadLocationException ble) {
            throw new IndexOutOfBoundsException(ble.getMessage() + " : index(" + index + ")");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void delete(int start, int end) {
        try {
            mDocument.remove(start, end - start);
        } catch (BadLocationException ble) {
            throw new IndexOutOfBoundsException(ble.getMessage());
        }
        if (mRootView.getDocument().getLength() == 0) {
            SimpleAttributeSet attr = (SimpleAttributeSet) mRootView.getInputAttributes();
            attr.removeAttribute(ShowStyleConstants.getHyperlinkIndex());

            attr = SimpleAttributeSet.create$();
            ShowStyleConstants.setHyperlinkIndex(attr, -1);
            mRootView.getDocument().setCharacterAttributes(0, 1, attr, false);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void insert(int index, CharSequence s, int start, int end) {
        try {
            int curPos = Math.max(0, index - 1);
            DefaultStyledDocument document = mRootView.getDocument();
            AttributeSet attributes = document.getCharacterElement(curPos).getAttributes();
            
            boolean needsRemove = ShowStyleConstants.getHyperlinkIndex(attributes) == -1;
            // remove hyperlink attribute
            if (needsRemove) {
                SimpleAttributeSet attr = (SimpleAttributeSet) mRootView.getInputAttributes();
                attr.removeAttribute(ShowStyleConstants.getHyperlinkIndex());
            }
            
            SimpleAttributeSet rPr = SimpleAttributeSet.create$(mRootView.getInputAttributes());
            
            String str = s.subSequence(start, end).toString();

            if (str.length() > 0 ) {
                char c = str.charAt(0);
                if (c >= ' ' && c != '\u007f') {
                    boolean isCJK = ShowFontUtilities.isCharCJK(c);
                    if (isCJK) {
                        ShowStyleConstants.setFontCharType(rPr, 1);
                    } else {
                        ShowStyleConstants.setFontCharType(rPr, 0);
                    }
                }
                mDocument.insertString(index, str, rPr);
            }

            // remove hyperlink attribute
            if (String.valueOf('\n').equals(s) || String.valueOf('\u000b').equals(s)) {
                SimpleAttributeSet attr = (SimpleAttributeSet) mRootView.getInputAttributes();
                attr.removeAttribute(ShowStyleConstants.getHyperlinkIndex());
            }
        } catch (BadLocationException ble) {
            throw new IndexOutOfBoundsException(ble.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    public int length() {
        return mDocument.getLength();
    }

    /**
     * {@inheritDoc}
     */
    public CharSequence subSequence(int start, int end) {
        try {
            return mDocument.getText(start, end - start);
        } catch (BadLocationException ble) {
            throw new IndexOutOfBoundsException(ble.getMessage());
        }
    }

    @Override
    public String toString() {
        try {
            return mDocument.getText(0, mDocument.getLength());
        } catch (BadLocationException ble) {
            throw new IndexOutOfBoundsException(ble.getMessage());
        }
    }

    //
    // Getters
    //

    public DefaultStyledDocument getDocument() {
        return mDocument;
    }

    public RootView getRootView() {
        return mRootView;
    }
}
