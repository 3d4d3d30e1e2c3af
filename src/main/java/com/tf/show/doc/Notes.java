package com.tf.show.doc;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.PlaceholderUtils;

/**
 * The notes page of a slide: its shapes (the body placeholder holds the notes text) and the
 * drawing cluster it takes.
 */
public class Notes extends Slide {

    private static final long serialVersionUID = 1L;

    /** The drawing cluster of the notes page, -1 until the binary writer gives it one. */
    public int clusterNumber = -1;
    /** The notes text when the page has no body placeholder. */
    public String text;
    /** The id of the slide the page belongs to, as the binary file refers to it. */
    public int _slideId;

    public Notes() {
    }

    @Override
    public boolean isNotes() {
        return true;
    }


    /**
     * The notes text; empty when there is none.
     */
    public final String getNoteText() {
        String noteText = getNoteTextIfSet();
        return noteText != null ? noteText : "";
    }

    /**
     * The notes text, or null when there is none.
     */
    public final String getNoteTextIfSet() {
        for (int i = 0; i < shapeList.size(); i++) {
            IShape shape = shapeList.getShape(i);
            int type = PlaceholderUtils.getPlaceholderType(shape);
            if (type == 2 || type == 12) {
                DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                if (doc != null && doc.getLength() > 0) {
                    return ShowTextUtils.getText(doc, 0, doc.getLength());
                }
            }
        }
        return text != null && text.length() > 0 ? text : null;
    }

    /**
     * Sets the notes text: the text of the body placeholder, or the plain text when the page has
     * no body placeholder.
     */
    public final void setNoteText(String noteText) {
        for (int i = 0; i < shapeList.size(); i++) {
            IShape shape = shapeList.getShape(i);
            int type = PlaceholderUtils.getPlaceholderType(shape);
            DefaultStyledDocument doc = type == 2 || type == 12 ? ShowTextUtils.getTextDocument(shape) : null;
            if (doc != null) {
                try {
                    doc.remove(0, doc.getLength());
                    doc.insertString(0, noteText, null);
                } catch (com.tf.show.doc.text.BadLocationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
        text = noteText;
    }
}
