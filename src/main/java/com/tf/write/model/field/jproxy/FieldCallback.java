/*
 * Declares what a host supplies to field code: document counts and editing time, page and section
 * numbers by offset, file details, selection bounds, text and column widths, and model access.
 * setCaretPosition and switchToFieldResult act on the editor instead of answering a query.
 */
package com.tf.write.model.field.jproxy;

import com.tf.write.model.Document;
import com.tf.write.model.Story;
import com.tf.write.model.bookmark.BookMark;

public interface FieldCallback {
    String getStringResource(String key);
    void switchToFieldResult(int startOffset);
    void setCaretPosition(int pos);

    int getNumberOfPages();
    int getPageNumber(int offset);
    /**
     * A section number returned by getSectionNumber(offset) can be passed here to count the pages
     * of the section holding that offset.
     */
    int getNumberOfPagesInSection(int sectionNo);
    int getSectionNumber(int offset);
    int getNumberOfWords();
    int getNumberOfParagraphs();
    int getNumberOfCharacters();
    int getNumberOfLines();
    long getTotalEditingTime();

    long getFileSize();
    String getFileName();

    int getSelectionStart();
    int getSelectionEnd();

    int getColumnWidth(int offset, int index);
    Story getStory();
    Document getDocument();
    int getStringWidth(String target, boolean isBold, boolean isItalic, int fontSize, String familyName);

    int getNoteNumber (BookMark bm);
}
