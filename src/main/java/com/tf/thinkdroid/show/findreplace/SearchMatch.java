package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * A text match found in a document.
 */
public final class SearchMatch {
    /**
     * DefaultStyledDocument object of the text.
     */
    public DefaultStyledDocument document;
    /**
     * Index of paragraph that the text exists in.
     */
    public int paragraphIndex;
    /**
     * Offset in the paragraph where it starts.
     */
    int startOffset;
    
    /**
     * Offset in the paragraph where it ends.
     */
    int endOffset;
    
    /**
     * the slide id 
     */
    private long slideId;
    
    /**
     * identifier of the match, -1 if not set
     */
    public long matchId = -1;
    
    /**
     * Offsets count from the start of the paragraph. MatchSelector and MatchHighlighter pass them
     * as the start and end of the selection.
     */
    public SearchMatch(DefaultStyledDocument doc, int paragraphIdx, long slideId, int startOffset, int endOffset) {
        document = doc;
        paragraphIndex = paragraphIdx;
        this.slideId = slideId;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
