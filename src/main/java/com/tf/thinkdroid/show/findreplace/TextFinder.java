package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.extra.simple.SimpleTextFilter;
import com.tf.show.extra.simple.SimpleTextSource;

import java.util.LinkedList;

/**
 * Stateful finder: lastShapeId, matchStart/matchEnd and cellRow/cellColumn carry the position of
 * the previous match between calls, so repeated find calls walk through successive occurrences.
 */
public final class TextFinder {
    /** the id of the shape whose text document is currently searched. */
    private long lastShapeId = -1;
    
    /** the index of the start point of match. */
    public int matchStart = -1;    
    /** the index of the end point of match. */
    public int matchEnd = -1;
    
    /** the row index of the cell whose text document is currently searched */
    private int cellRow = 0;    
    /** the column index of the cell whose text document is currently searched */
    private int cellColumn = 0;
    
    /** the collector providing the document and the texts of its slides */
    private SlideTextCollector host;
    
    /** set while a search wraps to the first slide, so it wraps only once */
    private boolean wrapping;
    
    /**
     * Creates a TextFinder that searches the document of the given collector.
     * 
     * @param panel the collector providing the document and the texts of its slides.
     */
    TextFinder(SlideTextCollector panel) {
        this.host = panel;
    }
    
    /**
     *  Finds the text from the current shape.
     *  If the current shape has no match, find the shape next to or previous to the current shape to find the text from it.
     *  If none of shapes which locates in forward or backward has no match, return null.
     * 
     * @param findText The string to search
     * @param currentIndex -1 if there is no current index of slide list.
     * @param currentShapeId -1 if there is no current shape.
     * @param direction the direction of finding text
     * @param isCaseSensitive a flag ensuring case sensitive search.
     * @param wholeWordsOnly a flag telling whether a whole word is searched or not.
     * @return A match object of document which contains findText.
     */
    public final SearchMatch find(String findText, int currentIndex, long currentShapeId, FindTextDirection direction, boolean isCaseSensitive, boolean wholeWordsOnly) {
        SearchMatch result = null;
        int actualIndex = -1;
        
        // Shapes with an id before this one (after it when searching backward) are skipped by
        // findInShape, so the search resumes from the current shape.
        this.lastShapeId = currentShapeId;

        // A missing filter is replaced by an empty one, so the slide scan finds nothing and find
        // returns null.
        if(host.textList == null) {
            host.textList = new SimpleTextFilter();
        }
        
        LinkedList<SimpleTextSource> simpleText = host.textList.items;
        
        // decide the target slide index 
        if(direction == FindTextDirection.ON_NEXT) {
            for(int i = 0; i < simpleText.size(); i++) {
                // Slides before currentIndex are not scanned; with currentIndex -1 every slide
                // qualifies.
                if(i >= currentIndex) {
                    SimpleTextSource source = simpleText.get(i);
                    if(source.containsText(findText, isCaseSensitive, wholeWordsOnly)) {
                        actualIndex = i;
                        break;
                    }
                }
            }            
        } else { // direction == FindTextDirection.ON_PREVIOUS
            for(int i = simpleText.size() - 1; i >= 0; i--) {
                // Slides after currentIndex are not scanned; with currentIndex -1 no slide
                // qualifies and the backward search returns null.
                if(i <= currentIndex) {
                    SimpleTextSource source = simpleText.get(i);
                    if(source.containsText(findText, isCaseSensitive, wholeWordsOnly)) {
                        actualIndex = i;
                        break;
                    }
                }
            }
        }
        
        // find text from target slide
        if(actualIndex != -1) {
            ShowDoc doc = host.document;
            int slideId = doc.getSlide(actualIndex).getSlideId();

            // The slide text contains the string, but every occurrence may lie before the current
            // position within the slide, which gives null here.
            result = findInSlide(findText, slideId, isCaseSensitive, wholeWordsOnly, direction);
            
            // there is no text in slide of slideId slide 
            if(result == null) {
                int documentSize = doc.getSlideCount();
                
                // With a single slide the search wraps inside that slide: lastShapeId -1 (or
                // Long.MAX_VALUE backward) makes no shape skipped on the second pass.
                if(documentSize == 1) {
                    if(direction == FindTextDirection.ON_NEXT) {
                        lastShapeId = -1;
                    } else { // direction == FindTextDirection.ON_PREVIOUS
                        lastShapeId = Long.MAX_VALUE;
                    }
                    
                    // re-find the text on the slide
                    result = findInSlide(findText, slideId, isCaseSensitive, wholeWordsOnly, direction);                    
                } else {
                    // reset the data of this class for finding text on other slide.
                    if(isForward(direction)) {
                        lastShapeId = -1;
                    } else {
                        lastShapeId = Long.MAX_VALUE;
                    }
                    
                    // The table cell cursor and the previous match belong to the old slide and
                    // must not offset the search on the next one.
                    resetCursor();
                    clearMatch();
                    
                    // find text at another slide
                    if(documentSize != 1) {
                        if(isForward(direction)) {
                            int nextSlideIndex = actualIndex + 1;
                            
                            // Wraps to the first slide; for example index 4 of a 5-slide document
                            // continues at 0.
                            if(nextSlideIndex >= documentSize) {
                                // reach end document
                                nextSlideIndex = 0;
                            }
                            
                            // find the text at next slide of doc 
                            result = find(findText, nextSlideIndex, lastShapeId, direction, isCaseSensitive, wholeWordsOnly);
                            
                            // no later slide holds the text: continue from the first slide, once
                            if(result == null && nextSlideIndex != 0 && !wrapping) {
                                wrapping = true;
                                try {
                                    result = find(findText, 0, -1, direction, isCaseSensitive, wholeWordsOnly);
                                } finally {
                                    wrapping = false;
                                }
                            }
                        } else {
                            int previousSlideIndex = actualIndex - 1;
                            
                            // Wraps to the last slide; for example index 0 of 5 slides continues
                            // at 4.
                            if(previousSlideIndex < 0) {
                                // reach start of document
                                previousSlideIndex = documentSize - 1;
                            }
                            
                            // find the text at previous slide of doc 
                            result = find(findText, previousSlideIndex, lastShapeId, direction, isCaseSensitive, wholeWordsOnly);
                        }
                    }
                }
            }
        }
        
        return result;        
    }

    private SearchMatch findInSlide(String findText, int slideId, boolean isCaseSensitive, boolean wholeWordsOnly, FindTextDirection direction) {
        SearchMatch result = null;
        
        Slide slide = host.document.getSlideById(slideId);
        
        // If any modification was made, re-generate shape list.
        if(slide.empty) {
            slide.load();
        }
        
        ShapeCollection shapes = slide.getShapes();
        long shapeIndex = -1;
        long endShapeIndex = -1;

        if(isForward(direction)) {
            // Assumes at least one shape; get(0) on an empty collection is reached if the slide
            // has none.
            shapeIndex = shapes.get(0).getShapeID();
            endShapeIndex = shapes.get(shapes.size() - 1).getShapeID();
        } else {
            shapeIndex = shapes.get(shapes.size() - 1).getShapeID();
            endShapeIndex = shapes.get(0).getShapeID();
        }
        
        result = findInShapes(findText, slideId, isCaseSensitive, wholeWordsOnly, shapes, shapeIndex, endShapeIndex, direction);    

        return result;
    }
    
    /**
     * Finds the text in the given shapes of the slide slideId, descending into group shapes.
     * 
     * @param startIndex the id of the shape to start with
     * @param endIndex the id of the shape to end with
     * @return SearchMatch which contains the document of the found text
     */
    private SearchMatch findInShapes(String findText, int slideId, boolean isCaseSensitive, boolean isWholeWordOnly, ShapeCollection shapes,
            long startIndex, long endIndex, FindTextDirection direction) {
        SearchMatch result = null;
     
        if(isForward(direction)) {
            // Iterates backward when the start id is larger than the end id, otherwise forward;
            // findInSlide always passes the first id as the start here.
            for(int loopIndex = (startIndex > endIndex) ? shapes.size() - 1 : 0;
                    (startIndex > endIndex) ? loopIndex >= 0 : loopIndex < shapes.size();
                    loopIndex = (startIndex > endIndex) ? loopIndex - 1 : loopIndex + 1) {
                IShape shape = shapes.get(loopIndex);
                
                if(shape instanceof GroupShape) {
                    ShapeRange range = ((GroupShape) shape).getShapeRange();
                    
                    if(range.size() == 0) {
                        continue;
                    }
                    
                    // Group members are searched recursively in the same direction; empty groups
                    // are skipped above.
                    result = findInShapes(
                            findText, slideId, isCaseSensitive, isWholeWordOnly, 
                            range,
                            range.get(0).getShapeID(),
                            range.get(range.size() - 1).getShapeID(),
                            direction);
                } else {
                    result = findInShape(findText, slideId, isCaseSensitive, isWholeWordOnly, shape, direction);
                } 

                if(result != null) {
                    // The outermost shape id is recorded, so a match inside a group reports the
                    // top-level group id.
                    result.matchId = shape.getShapeID();
                    break;
                }
            }
        } else { // direction == FindTextDirection.ON_PREVIOUS
            for(int loopIndex = shapes.size() - 1; loopIndex >= 0; loopIndex--) {
                IShape shape = shapes.get(loopIndex);
                
                if(shape instanceof GroupShape) {
                    ShapeRange range = ((GroupShape) shape).getShapeRange();
                    
                    if(range.size() == 0) {
                        continue;
                    }
                    
                    result = findInShapes(
                            findText, slideId, isCaseSensitive, isWholeWordOnly, 
                            range,
                            range.get(range.size() - 1).getShapeID(),
                            range.get(0).getShapeID(),
                            direction);
                } else {
                    result = findInShape(findText, slideId, isCaseSensitive, isWholeWordOnly, shape, direction);
                } 

                if(result != null) {
                    result.matchId = shape.getShapeID();
                    break;
                }             
            }
        }

        return result;
    }
    
    /**
     * Finds the text in a single shape.
     * Returns a SearchMatch if the text is found in the client textbox of the shape, or in a table cell
     * starting at the current cell of a table shape.
     * 
     * @return SearchMatch which contains the document of the found text
     */
    private SearchMatch findInShape(String findText, int slideId, boolean isCaseSensitive, boolean isWholeWordOnly, IShape shape, FindTextDirection direction) {
        SearchMatch match = null;

        boolean skip = false;

        if(isForward(direction)) {
            // Forward: shapes with an id below the last searched shape are passed over; equal ids
            // are searched again to find the next occurrence inside them.
            skip = lastShapeId > shape.getShapeID();
        } else {
            skip = lastShapeId < shape.getShapeID();
        }

        if (!skip) {
            // Moving to a different shape discards the offsets of the previous match so the search
            // starts at the document edge.
            if (lastShapeId != shape.getShapeID()) {
                clearMatch();
            }

            lastShapeId = shape.getShapeID();

            if (shape instanceof ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) shape;
                TableElementList rows = tableShape.getTableRowList();

                boolean isOnNext = isForward(direction);

                // a backward search without a position starts at the last cell
                if (!isOnNext && cellColumn == 0 && cellRow == 0 && matchStart == -1 && matchEnd == -1) {
                    cellColumn = tableShape.getColumnSize() - 1;
                    cellRow = tableShape.getRowSize() - 1;
                }

                outer: for (int i = cellRow; isOnNext ? i < rows.size() : i >= 0; i = isOnNext ? i + 1 : i - 1) {
                    TableElementList cells = ((TableRow) rows.get(i)).getTableCellList();

                    // Only the first row visited starts at cellColumn; later rows start at the row
                    // edge set after the inner loop.
                    for (int j = cellColumn; isOnNext ? j < cells.size() : j >= 0; j = isOnNext ? j + 1 : j - 1) {
                        TableCell cell = (TableCell) cells.get(j);

                        DefaultStyledDocument doc = cell.getTextBody().doc;

                        if (doc != null) {
                            match = findInDocument(findText, slideId, isCaseSensitive, isWholeWordOnly, tableShape.getShapeID(), doc, direction);

                            if (match != null) {
                                cellRow = i;
                                cellColumn = j;
                                break outer;
                            } else {
                                // A cell without a match clears the offsets so the next cell is
                                // searched from its start (or end when backward).
                                clearMatch();
                            }
                        }
                    }

                    // Column for the next row: 0 forward, the last column backward.
                    cellColumn = isOnNext ? 0 : tableShape.getColumnSize() - 1;
                }

                // all cells were searched without a match
                if (match == null) {
                    // After a full pass with no match the cursor goes back to the first cell for
                    // the next table.
                    resetCursor();
                }
            } else {
                ClientTextbox textbox = shape.getClientTextbox();
                if (textbox != null) {
    
                    // Assumes every client textbox here is a ShowClientTextbox; any other kind
                    // throws ClassCastException.
                    ShowClientTextbox showClientTextbox = (ShowClientTextbox) textbox;
                    DefaultStyledDocument doc = showClientTextbox.textDoc;
                    match = findInDocument(findText, slideId, isCaseSensitive, isWholeWordOnly, shape.getShapeID(), doc, direction);
                }
            }

            if (match == null) {
                clearMatch();
            }
        }
        return match;
    }

    private SearchMatch findInDocument(String findText, int slideId, boolean isCaseSensitive, boolean isWholeWordOnly, long shapeId, DefaultStyledDocument doc, FindTextDirection direction) {
        SearchMatch match = null;
        
        try {
            String docText = doc.getText(0, doc.getLength());
            String convertedFindText;
            String convertedDocText;
             
            // check that the document contains the text at all
            if(matches(findText, docText, isCaseSensitive, isWholeWordOnly)) {
                convertedFindText = isCaseSensitive ? findText : findText.toLowerCase(); 
                convertedDocText = isCaseSensitive ? docText : docText.toLowerCase();
                  
                if(searchText(convertedFindText, convertedDocText, isCaseSensitive, isWholeWordOnly, 
                        matchStart, matchEnd, direction)) {
                    // The match uses the offsets that searchText has just stored in matchStart and
                    // matchEnd.
                    match = new SearchMatch(doc, slideId, shapeId, matchStart, matchEnd);
                }
            }
            
        } catch(BadLocationException e) {
            e.printStackTrace();
        }
        
        return match;
    }
    
    /**
     * Get a single word from a string.
     * 
     * @param source The string to retrieve the word.
     * @param offset The absolute offset inside the word
     * @return the word at the offset, or null if there is none
     */
    private static String wordAt(String source, int offset) {
        String result = null;
        
        String words[] = source.split("\\s");
        
        int start = 0;
        int end = 0;
        
        for(int i = 0, len = words.length; i < len; i++) {
            end = words[i].length() + start;
            
            if(offset >= start && offset <= end) {
                result = words[i];
                  
                break;
            }
            
            // Skips the separating whitespace character.
            start = end + 1;
        }
        
        return result;
    }
    
    /**
     * Resets the cursor
     */
    private void resetCursor() {
        cellColumn = 0;
        cellRow = 0;
    }
    
    private static boolean isForward(FindTextDirection direction) {
        return (direction == FindTextDirection.ON_NEXT);
    }
    
    /**
     * Checks match.
     * 
     * @param targetText The target text
     * @param sourceText The source text to search
     * @param isCaseSensitive a flag ensuring case sensitive search.
     * @param isWholeWordOnly a flag telling whether a whole word is searched or not.
     * @return true if match; otherwise, false. 
     */
    private static boolean matches(String targetText, String sourceText, 
            boolean isCaseSensitive, boolean isWholeWordOnly) {
        boolean isMatch = false;
        
        if(isCaseSensitive) {
            isMatch = sourceText.contains(targetText);
        } else {
            isMatch = sourceText.toLowerCase().contains(targetText.toLowerCase());
        }
        
        if(isMatch && isWholeWordOnly) {
            // In whole-word mode the trimmed text must stand between non-letters, as the slide's
            // cached text is checked; this check ignores case even when the search is case
            // sensitive.
            SimpleTextSource words = new SimpleTextSource(-1);
            words.text = sourceText;
            isMatch = words.containsText(targetText.trim(), false, true);
        }
        
        return isMatch;
    }
    
    /**
     * Searches the next occurrence of the text after the previous match, or the previous one before it.
     * 
     * @param str the String in which the text is found.
     * @param start the start position of the previous match
     * @param end the end position of the previous match
     * @return true if there is the found text; otherwise false.
     */
    private boolean searchText(String findText, String str, boolean isCaseSensitive, boolean isWholeWordOnly, int start, int end, FindTextDirection direction) {
        // Loops over the occurrences until one passes the whole-word check or none is left; each
        // failed candidate becomes the new reference position.
        while(true) {
            int startOffset = 0;
            int endOffset = 0;

            if(isForward(direction)) {
                // Forward search starts at the end of the previous match; -1 from a reset is
                // treated by indexOf as 0.
                startOffset = str.indexOf(findText, end);
                endOffset = startOffset + findText.length();

                if(startOffset == -1) {
                    clearMatch();

                    return false;
                }

                // the occurrence lies beyond the previous match
                if((start < startOffset) || (end < endOffset)) {
                    // we have a match!
                    if(isWholeWordOnly) {
                        String word = wordAt(str, startOffset);

                        if(word != null && matches(findText, word, isCaseSensitive, isWholeWordOnly)) {
                            matchStart = startOffset;
                            matchEnd = endOffset;

                            return true;
                        }
                    } else {
                        // we have a match!
                        matchStart = startOffset;
                        matchEnd = endOffset;

                        return true;
                    }
                }
            } else { // direction == FindTextDirection.ON_PREVIOUS
                // If both startIndex and endIndex are -1, there is no previous match,
                // so the search starts at the end of the string.
                if(start == -1 && end == -1) {
                    // With no previous match the backward search covers the whole string.
                    start = str.length();
                    end = str.length();
                }

                // Only occurrences that end at or before the previous start are considered.
                // Example: previous start 10 with a 3-character search text searches from index 7
                // backward.
                startOffset = str.lastIndexOf(findText, start - findText.length());
                endOffset = startOffset + findText.length();

                if(startOffset < 0) {
                    clearMatch();

                    return false;
                }

                // If start and end of previous find are > startOffset and endOffset, then
                // startOffset and endOffset are a valid search result.
                if((start > startOffset) || (end > endOffset)) {
                    // we have a match!
                    if(isWholeWordOnly) {
                        String word = wordAt(str, startOffset);

                        if(word != null && matches(findText, word, isCaseSensitive, isWholeWordOnly)) {
                            matchStart = startOffset;
                            matchEnd = endOffset;

                            return true;
                        }
                    } else {
                        // we have a match!
                        matchStart = startOffset;
                        matchEnd = endOffset;

                        return true;
                    }
                }
            }

            start = startOffset;
            end = endOffset;
        }
    }
    
    private void clearMatch() {
        matchStart = -1;
        matchEnd = -1;
    }
}
