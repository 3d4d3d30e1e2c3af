/*
 * Turns the text, path and image objects of one rendered PDF page into layout blocks in reading
 * order, then answers text, link, search, selection and reflow queries against those blocks. The
 * renderer calls addTextObj, addPath and addImage, which build three things: a linked list of text
 * lines with words and chars inside, line-shaped path collections bucketed in LineArray, and
 * merged image collections, each stamped with a rising layerCount. makeBlocks then runs a fixed
 * pipeline over them: merge lines, join word pieces, link paragraph lines, detect tables, build
 * text blocks, find backgrounds, underlines and images, and sort. It also caches a flat char
 * string whose indexes match makeCharObjArray, with one slot per char plus one per word. Queries
 * convert between points, ObjRange indexes and rects, either in page coordinates or, with bReflow,
 * in the coordinates that makeReflowBlocks writes onto each CharObj.
 */
package com.tf.thinkdroid.pdf.blocker;

import android.graphics.Path;
import android.graphics.Point;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfUtils;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.Gfx8BitFont;
import com.tf.thinkdroid.pdf.pdf.GfxFont;
import com.tf.thinkdroid.pdf.pdf.Link;
import com.tf.thinkdroid.pdf.pdf.LinkAction;
import com.tf.thinkdroid.pdf.pdf.LinkGoTo;
import com.tf.thinkdroid.pdf.pdf.LinkURI;
import com.tf.thinkdroid.pdf.pdf.Links;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.ImageObj;
import com.tf.thinkdroid.pdf.render.PDFObserver;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds one page's layout. The state filled by the add methods and by makeBlocks is
 * cleared only by recycleObjs, so the object goes from feeding, through makeBlocks, to queries and
 * then to recycleObjs.
 */
public class Blocker {
    
    /**
     * Most pixel thresholds in this class derive from this value. RESOLUTION/10 = 30 is the width
     * of a column cell in sortBlocks and the largest thickness a path may have to count as a line
     * in addPath. RESOLUTION/2 = 150 is how far a column border reaches on each side of a block.
     */
    public static final int RESOLUTION = 300;
    
    /**
     * Leading characters that IsBulleted accepts as a list marker on their own, together with '-',
     * '>' and '*'.
     */
    private static final char BULLET_CHAR = '\u2022';
    private static final char ENDASH = '\u0096';
    private static final char EMDASH = '\u0097';
    /**
     * Slack in page units that findTables allows when it gathers nearby line paths into a table
     * box and when it tests whether a text line lies inside that box.
     */
    private static final int TABLEPAD = 10;
    /**
     * Extra room, beyond the width of the next line's first word, that the end of a line must
     * leave before findParagraphs treats the two lines as belonging to different paragraphs.
     */
    private static final int SMALLSPACEPAD = 20;
    /**
     * In mergeTextLines, a gap of at least this size triggers the layer-order test before two
     * pieces merge. In findParagraphs, an indent larger than this from both the line above and the
     * line below marks a new paragraph.
     */
    private static final int MEDSPACEPAD = 30;
    /**
     * Char values in this inclusive range are counted as CJK when addTextObj places word breaks
     * and when makeReflowBlocks splits words.
     */
    private static final char CJK_MIN = '\u3040';
    private static final char CJK_MAX = '\ufa6a';
    /**
     * Static, so the setting is shared by every instance and changes only through setLinksEnabled.
     * While it is false, makeLinkSpans and addLinksFromPDF return at once, linkSpans stays null
     * and makeLinkRects returns null.
     */
    private static boolean bLinksEnabled = false;
    
    private CpdfRender pdfRender;
    /**
     * Read by makeReflowBlocks. When set, image blocks are dropped from the reflow layout, text
     * blocks get no background colour, and white text is turned black.
     */
    private boolean bNoGraphics;
    private boolean bNoBackgrounds;
    /**
     * Persists across addTextObj calls, so a CJK run split over several text objects still gets
     * word breaks exactly where the script changes.
     */
    private boolean bLastCJKChar;
    /**
     * Set by addTextObj when any text object's font style has neither bit of 0x30 set.
     * findGraphics reads it to decide whether to check images against text blocks.
     */
    private boolean bHasHiddenText;
    private int pageWidth;
    private int pageHeight;
    /**
     * Draw-order counter. Each new text line, path collection and image collection takes the next
     * value, so layer values can be compared across all three kinds.
     */
    private int layerCount;
    
    /**
     * The page's blocks. Their order after sortBlocks is the order used for the char string, the
     * char indexes and the reflow layout.
     */
    Vector<BlockObj> blocks;
    /**
     * Every path collection built by addPath, whether it is a line or another shape. findTables,
     * findBlockBackgrounds and findUnderlines each scan the whole list.
     */
    public Vector<PathColl> pathColls;
    Vector<ImageColl> imageColls;
    /**
     * Buckets of horizontal and vertical line collections, indexed by a line's starting y or x.
     * addPath uses them to find a collection on the same row or column to extend.
     */
    LineArray lineArray;
    /**
     * The last text object that was accepted. It is kept only so that addTextObj can drop an
     * immediate repeat of it.
     */
    TextObj lastTextObj;
    /**
     * Head and tail of the text line list in creation order. mergeTextLines can unlink lines from
     * this list, and findParagraphs walks it.
     */
    TextLineObj firstTextLine;
    TextLineObj lastTextLine;
    /**
     * Where addChar appends the next char. A space char sets curWord to null, so the following
     * char opens a new word in the same line.
     */
    WordObj curWord;
    TextLineObj curTextLine;
    
    /**
     * Cached page text built by makeCharValArray. Index i of this string matches entry i of
     * charObjArray, and each word-separator slot holds a space or a newline here and null there.
     */
    private String charValArray;
    private Vector<CharObj> charObjArray;
    /**
     * Spans over charValArray: LinkSpan objects for PDF go-to links and URLSpan objects for URIs
     * and Linkify matches. This field stays null until makeLinkSpans runs with links enabled.
     */
    private Spannable linkSpans;
    
    /**
     * Output of makeReflowBlocks for the page content, and of makeReflowAnnotationBlocks for the
     * page's annotations.
     */
    Vector<ReflowBlockObj> reflowBlocks;
    Vector<ReflowBlockObj> reflowAnnotBlocks;
    
    /**
     * w and h give the page size in the same units as the object boxes. They bound the column
     * table in sortBlocks, the LineArray buckets, and the range tests in addPath.
     */
    public Blocker (CpdfRender pdfRender, int w, int h) {
        
        this.pdfRender = pdfRender;
        bNoGraphics = false;
        bNoBackgrounds = false;
        bLastCJKChar = false;
        bHasHiddenText = false;
        pageWidth = w;
        pageHeight = h;
        blocks = new Vector<BlockObj> (50, 50);
        pathColls = new Vector<PathColl> (50, 50);
        imageColls = new Vector<ImageColl> (5, 5);
        lineArray = new LineArray (pageWidth, pageHeight);
    }
    
    // private methods for making blocks
    
    public void makeBlocks (PDFObserver observer) {
        
        // Must run after all add calls and before any query, because each step reads what the
        // previous ones set. Paragraph links must exist before tables cut them, and the tables'
        // bInBlock flags must be set before text blocks are built. A cancel stops partway and
        // leaves charValArray unset; getCharValArray then builds it lazily from whatever blocks
        // exist at that point.
        mergeTextLines (observer);
        fixUpWordsInTextLine ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        findParagraphs ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        findTables ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        makeTextBlockObjs ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        findBlockBackgrounds ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        findUnderlines ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        findGraphics ();
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        sortBlocks (observer);
        if (observer != null && observer.pdfCancelled()) {
            return;
        }
        // Built here, after sorting, so that char indexes follow reading order and not creation
        // order.
        charValArray = getCharValArray();
    }
    
    /**
     * For each horizontal line, scans all lines for one that overlaps it vertically and starts
     * within fontSize to its right. Up to 20 units of overlap back to the left are allowed. The
     * candidate with the smallest gap is merged in. After a merge textLine0 is not advanced, so it
     * can absorb further pieces; the loop moves on only when nothing merges. Example: with
     * fontSize 30 and xEnd 500, lines starting at 485 (gap -15) or 525 (gap 25) qualify, but one
     * starting at 540 does not. The scan is quadratic, so cancel is polled every 20 steps.
     */
    private void mergeTextLines (PDFObserver observer) {
    
        TextLineObj textLine0, textLine1, closestLine;
        int fontSize, xGap, minXGap;
        int obsCount = 0;
        
        // merge text lines if close together on the same line
        textLine0 = firstTextLine;
        while (textLine0 != null) {
            if (textLine0.wMode != 0) {
                textLine0 = textLine0.nextTextLine;
                continue;
            }
            fontSize = textLine0.fontSize;
            // The starting value sits above any allowed gap. The closestLine == null test lets the
            // first candidate win in any case.
            minXGap = fontSize + 1;
            closestLine = null;
            for (textLine1 = firstTextLine; textLine1 != null; textLine1 = textLine1.nextTextLine) {
                if (textLine1 != textLine0 &&
                        textLine1.yBegin <= textLine0.yEnd &&
                        textLine1.yEnd >= textLine0.yBegin &&
                        textLine1.xBegin >= textLine0.xEnd - 20 &&
                        textLine1.xBegin - textLine0.xEnd <= fontSize) {
                    xGap = textLine1.xBegin - textLine0.xEnd;
                    if (closestLine == null || xGap < minXGap) {
                        minXGap = xGap;
                        closestLine = textLine1;
                    }
                }
            }
            
            // a wide gap only merges if the next line in layer order is not nearer
            if (closestLine != null &&
                    !(minXGap >= MEDSPACEPAD && textLine0.nextTextLine != null &&
                    textLine0.nextTextLine != closestLine &&
                    Math.abs(textLine0.nextTextLine.layer - textLine0.layer) <
                    Math.abs(closestLine.layer - textLine0.layer)) &&
                    closestLine.wMode == 0) {
                // Vertical lines are never merged in. Example: a gap of 35, with the next line in
                // the list two layers away and the closest line five layers away, means no merge
                // and textLine0 moves on.
                combineTextLines (textLine0, closestLine);
            } else {
                textLine0 = textLine0.nextTextLine;
            }
            
            if (++obsCount == 20) {
                if (observer != null && observer.pdfCancelled()) {
                    return;
                }
                obsCount = 0;
            }
        }
    }
    
    /**
     * Grows textLine0's box to cover both lines and appends textLine1's words after textLine0's
     * last word. It then unlinks textLine1 from the line list and zeroes its box. Words keep
     * append order. This matches left-to-right order because mergeTextLines picks only lines that
     * start at or after textLine0's end, less 20 units. textLine0 keeps its own baseline,
     * fontSize, layer and direction.
     */
    private void combineTextLines (TextLineObj textLine0, TextLineObj textLine1) {
        
        // merge textLine1 into textLine0
        
        textLine0.xBegin = Math.min (textLine0.xBegin, textLine1.xBegin);
        textLine0.yBegin = Math.min (textLine0.yBegin, textLine1.yBegin);
        textLine0.xEnd = Math.max (textLine0.xEnd, textLine1.xEnd);
        textLine0.yEnd = Math.max (textLine0.yEnd, textLine1.yEnd);
        
        textLine0.lastWord.nextWord = textLine1.firstWord;
        textLine1.firstWord.prevWord = textLine0.lastWord;
        textLine0.lastWord = textLine1.lastWord;
        
        if (textLine1.prevTextLine != null) {
            textLine1.prevTextLine.nextTextLine = textLine1.nextTextLine;
            if (textLine1.nextTextLine != null) {
                textLine1.nextTextLine.prevTextLine = textLine1.prevTextLine;
            }
        } else {
            firstTextLine = textLine1.nextTextLine;
            textLine1.nextTextLine.prevTextLine = null;
        }
        
        textLine1.xBegin = 0;
        textLine1.yBegin = 0;
        textLine1.xEnd = 0;
        textLine1.yEnd = 0;
    }
    
    /**
     * Joins adjacent words of each line when the gap between them is at most a seventh of the left
     * word's font size, and their baselines and font sizes differ by no more than that same
     * amount. Example: fontSize 42 gives maxYSpace 6, so words with a 5-unit gap, baselines 1000
     * and 1003 and sizes 42 and 40 are joined. After a join word0 stays current, so it can absorb
     * the next piece as well.
     */
    private void fixUpWordsInTextLine () {
        
        TextLineObj textLine;
        WordObj word0, word1;
        int maxYSpace;
        
        textLine = firstTextLine;
        while (textLine != null) {
            
            word0 = textLine.firstWord;
            while (word0.nextWord != null) {
                word1 = word0.nextWord;
                maxYSpace = word0.fontSize/7;
                // A negative gap, where the two pieces overlap, also passes this test.
                if (word1.xBegin - word0.xEnd <= maxYSpace) {
                    if (Math.abs (word0.baseline - word1.baseline) <= maxYSpace &&
                            Math.abs (word0.fontSize - word1.fontSize) <= maxYSpace) {
                        word0.xEnd = word1.xEnd;
                        word0.yBegin = Math.min (word0.yBegin, word1.yBegin);
                        word0.yEnd = Math.max (word0.yEnd, word1.yEnd);
                        
                        word0.lastChar.nextChar = word1.firstChar;
                        word1.firstChar.prevChar = word0.lastChar;
                        word0.lastChar = word1.lastChar;
                        
                        word0.nextWord = word1.nextWord;
                        if (word0.nextWord != null) {
                            word0.nextWord.prevWord = word0;
                        } else {
                            // When the absorbed word was the last one in the line, the line's tail
                            // pointer must move to word0, or later walks from lastWord would find
                            // the detached word.
                            textLine.lastWord = word0;
                        }
                        continue;
                    }
                }
                
                word0 = word1;
            }
            
            textLine = textLine.nextTextLine;
        }
    }
    
    /**
     * Links each line to its nearest neighbour above and below in the same writing mode. It then
     * cuts links in four passes: links that are not mutual, crowded lines, bulleted lines, and
     * layout breaks found by comparing line ends and indents along each chain. The
     * aboveTextLine/belowTextLine chains that survive are the paragraphs that makeTextBlockObjs
     * turns into type 1 blocks.
     */
    private void findParagraphs () {
     
        TextLineObj textLine0, textLine1;
        TextLineObj aboveTextLine, belowTextLine;
        int yDiff, minAboveYDiff, minBelowYDiff;
        
        textLine0 = firstTextLine;
        while (textLine0 != null) {
            aboveTextLine = null;
            belowTextLine = null;
            // Only neighbours whose top lies less than 101 units away count. A line whose top is
            // 120 units lower is never linked, and that gap alone separates two paragraphs.
            minAboveYDiff = 101;
            minBelowYDiff = 101;
            for (textLine1 = firstTextLine; textLine1 != null; textLine1 = textLine1.nextTextLine) {
                if (textLine0 == textLine1) {
                    continue;
                }
                if (textLine0.wMode == 0) {
                    // Candidates must overlap this line horizontally. Lines in a column next to
                    // this one are therefore never chosen as neighbours.
                    if (textLine1.xBegin < textLine0.xEnd &&
                            textLine1.xEnd > textLine0.xBegin) {
                        if (textLine1.yBegin < textLine0.yBegin) {
                            if ((yDiff = textLine0.yBegin - textLine1.yBegin) < minAboveYDiff &&
                                    textLine1.wMode == 0) {
                                minAboveYDiff = yDiff;
                                aboveTextLine = textLine1;
                            }
                        } else {
                            if ((yDiff = textLine1.yBegin - textLine0.yBegin) < minBelowYDiff &&
                                    textLine1.wMode == 0) {
                                minBelowYDiff = yDiff;
                                belowTextLine = textLine1;
                            }
                        }
                    }
                } else {
                    // vertical lines follow each other from right to left
                    if (textLine1.yBegin < textLine0.yEnd &&
                            textLine1.yEnd > textLine0.yBegin) {
                        // In vertical mode the distance is measured as an x offset, against the
                        // same 101 limit that applies to y offsets for horizontal text.
                        if (textLine1.xBegin > textLine0.xBegin) {
                            if ((yDiff = textLine1.xBegin - textLine0.xBegin) < minAboveYDiff &&
                                    textLine1.wMode == 1) {
                                minAboveYDiff = yDiff;
                                aboveTextLine = textLine1;
                            }
                        } else {
                            if ((yDiff = textLine0.xBegin - textLine1.xBegin) < minBelowYDiff &&
                                    textLine1.wMode == 1) {
                                minBelowYDiff = yDiff;
                                belowTextLine = textLine1;
                            }
                        }
                    }
                }
            }
            
            textLine0.aboveTextLine = aboveTextLine;
            textLine0.belowTextLine = belowTextLine;
            
            textLine0 = textLine0.nextTextLine;
        }
        
        // Make sure above and below are each other
        textLine0 = firstTextLine;
        while (textLine0 != null) {
            // Example: lines A and B both find C as their nearest line below, but C's nearest line
            // above is B. A loses its below link, and only B and C stay joined.
            if ((aboveTextLine = textLine0.aboveTextLine) != null) {
                if (aboveTextLine.belowTextLine != textLine0) {
                    textLine0.aboveTextLine = null;
                }
            }
            if ((belowTextLine = textLine0.belowTextLine) != null) {
                if (belowTextLine.aboveTextLine != textLine0) {
                    textLine0.belowTextLine = null;
                }
            }
            
            textLine0 = textLine0.nextTextLine;
        }
        
        textLine0 = firstTextLine;
        while (textLine0 != null) {
         
            // If above line and below line are crowding us, don't merge
            
            if ((aboveTextLine = textLine0.aboveTextLine) != null &&
                    (belowTextLine = textLine0.belowTextLine) != null) {
                
                if (textLine0.wMode == 0) {
                    minAboveYDiff = textLine0.yBegin - aboveTextLine.yBegin;
                    minBelowYDiff = belowTextLine.yBegin - textLine0.yBegin;
                } else {
                    minAboveYDiff = aboveTextLine.xBegin - textLine0.xBegin;
                    minBelowYDiff = textLine0.xBegin - belowTextLine.xBegin;
                }
                
                // Example: 60 units to the line above and 40 to the line below. Since 60 > 40 +
                // 10, the link upward is cut and this line starts a paragraph together with the
                // line below. Gaps within a quarter of each other keep both links.
                if (minAboveYDiff > minBelowYDiff + minBelowYDiff/4) {
                    aboveTextLine.belowTextLine = null;
                    textLine0.aboveTextLine = null;
                }
                if (minBelowYDiff > minAboveYDiff + minAboveYDiff/4) {
                    belowTextLine.aboveTextLine = null;
                    textLine0.belowTextLine = null;
                }
            }
         
            textLine0 = textLine0.nextTextLine;
        }
        
        // A bulleted line starts a new paragraph
    
        textLine0 = firstTextLine;
        while (textLine0 != null) {
            // IsBulleted looks only at the line's first word. Only the upward link is cut, so a
            // bullet line still collects the lines that follow it.
            if ((aboveTextLine = textLine0.aboveTextLine) != null &&
                    IsBulleted (textLine0)) {
                aboveTextLine.belowTextLine = null;
                textLine0.aboveTextLine = null;
            }
            
            textLine0 = textLine0.nextTextLine;
        }
        
        // scan for paragraph line up/down separation
        
        textLine0 = firstTextLine;
        while (textLine0 != null) {
            boolean newIter = true;
            while (newIter) {
                newIter = false;
                // Only chain heads, meaning lines with no above link and some below link, are
                // processed. Each head walks its chain through belowTextLine and records spacing
                // figures against the lines above and below.
                if (textLine0.aboveTextLine == null &&
                        textLine0.belowTextLine != null) {
                    
                    if (textLine0.wMode == 0) {
                        Vector<LineMergeInfo> lineMergeInfos = new Vector<LineMergeInfo> (30, 20);
                        LineMergeInfo tmpLineInfo;
                        int minLineBegin = pageWidth;
                        int maxLineEnd = 0;
                        int numLines = 0;
                        textLine1 = textLine0;
                        while (textLine1 != null) {
                            tmpLineInfo = new LineMergeInfo ();
                            tmpLineInfo.textLine = textLine1;
                            if (textLine1.xBegin < minLineBegin) {
                                minLineBegin = textLine1.xBegin;
                            }
                            if (textLine1.xEnd > maxLineEnd) {
                                maxLineEnd = textLine1.xEnd;
                            }
                            // Width of the first word. The tests below use it to ask whether that
                            // word would have fitted at the end of the previous line.
                            tmpLineInfo.LeftWordWidth = textLine1.firstWord.xEnd - textLine1.firstWord.xBegin;
                            if ((aboveTextLine = textLine1.aboveTextLine) != null) {
                                // A positive SpaceAtLeft value means this line starts indented
                                // from its neighbour. A positive SpaceAtRight value means it ends
                                // short of its neighbour. The chain head has no line above, so its
                                // above fields stay 0.
                                tmpLineInfo.SpaceAtLeftFromAboveLine = textLine1.xBegin - aboveTextLine.xBegin;
                                tmpLineInfo.SpaceAtRightFromAboveLine = aboveTextLine.xEnd - textLine1.xEnd;
                            }
                            if ((belowTextLine = textLine1.belowTextLine) != null) {
                                tmpLineInfo.SpaceAtLeftFromBelowLine = textLine1.xBegin - belowTextLine.xBegin;
                                tmpLineInfo.SpaceAtRightFromBelowLine = belowTextLine.xEnd - textLine1.xEnd;
                            }
                            lineMergeInfos.addElement (tmpLineInfo);
                            textLine1 = textLine1.belowTextLine;
                            ++numLines;
                        }
                        int i;
                        for (i = 0; i < numLines; i++) {
                            tmpLineInfo = lineMergeInfos.elementAt (i);
                            tmpLineInfo.SpaceAtLeftFromMaxLine = tmpLineInfo.textLine.xBegin - minLineBegin;
                            tmpLineInfo.SpaceAtRightFromMaxLine = maxLineEnd - tmpLineInfo.textLine.xEnd;
                        }
                        // sever the above/below links where the line
                        // layout shows a paragraph break
                        for (i = 1; i < numLines; i++) {
                            boolean bSeverLines = false;
                            LineMergeInfo nextLineInfo = null;
                            LineMergeInfo lineInfo = lineMergeInfos.elementAt (i - 1);
                            nextLineInfo = lineMergeInfos.elementAt (i);
                            
                            // For i == 1 the head's above fields are 0, so the minimum would be 0
                            // and the first test could never fire; that case uses the below side
                            // alone. Example: the line ends 200 units short of the line below it
                            // and the next line's first word is 150 wide. Since 200 > 150 + 20,
                            // the word would have fitted, so the link is cut.
                            int minRightSpace = Math.min (lineInfo.SpaceAtRightFromAboveLine,
                                    lineInfo.SpaceAtRightFromBelowLine);
                            if (i > 1 && minRightSpace > nextLineInfo.LeftWordWidth + SMALLSPACEPAD) {
                                bSeverLines = true;
                            } else if (i == 1 && lineInfo.SpaceAtRightFromBelowLine > nextLineInfo.LeftWordWidth + SMALLSPACEPAD) {
                                bSeverLines = true;
                            } else if (nextLineInfo.SpaceAtLeftFromAboveLine > MEDSPACEPAD &&
                                nextLineInfo.SpaceAtLeftFromBelowLine > MEDSPACEPAD) {
                                // The next line is indented by more than 30 units from both its
                                // above and its below neighbour, which is read as the first line
                                // of a new paragraph.
                                bSeverLines = true;
                            }
                            if (bSeverLines) {
                                // A cut shortens the head's chain, so the outer while loop
                                // measures the shorter chain again. It stops after a pass that
                                // cuts nothing, and each cut leaves the chain strictly shorter.
                                newIter = true;
                                nextLineInfo.textLine.aboveTextLine = null;
                                lineInfo.textLine.belowTextLine = null;
                            }
                        }
                    } // if horizontal
                    
                    else { // vertical
                    
                        // The same tests with the axes swapped: y extents take the place of x
                        // extents, and the height of the first char stands in for the width of the
                        // first word.
                        Vector<LineMergeInfo> lineMergeInfos = new Vector<LineMergeInfo> (30, 20);
                        LineMergeInfo tmpLineInfo;
                        int minLineBegin = pageHeight;
                        int maxLineEnd = 0;
                        int numLines = 0;
                        textLine1 = textLine0;
                        while (textLine1 != null) {
                            tmpLineInfo = new LineMergeInfo ();
                            tmpLineInfo.textLine = textLine1;
                            if (textLine1.yBegin < minLineBegin) {
                                minLineBegin = textLine1.yBegin;
                            }
                            if (textLine1.yEnd > maxLineEnd) {
                                maxLineEnd = textLine1.yEnd;
                            }
                            tmpLineInfo.LeftWordWidth = textLine1.firstWord.firstChar.yEnd -
                                textLine1.firstWord.firstChar.yBegin;
                            if ((aboveTextLine = textLine1.aboveTextLine) != null) {
                                tmpLineInfo.SpaceAtLeftFromAboveLine = textLine1.yBegin - aboveTextLine.yBegin;
                                tmpLineInfo.SpaceAtRightFromAboveLine = aboveTextLine.yEnd - textLine1.yEnd;
                            }
                            if ((belowTextLine = textLine1.belowTextLine) != null) {
                                tmpLineInfo.SpaceAtLeftFromBelowLine = textLine1.yBegin - belowTextLine.yBegin;
                                tmpLineInfo.SpaceAtRightFromBelowLine = belowTextLine.yEnd - textLine1.yEnd;
                            }
                            lineMergeInfos.addElement (tmpLineInfo);
                            textLine1 = textLine1.belowTextLine;
                            ++numLines;
                        }
                        int i;
                        for (i = 0; i < numLines; i++) {
                            tmpLineInfo = lineMergeInfos.elementAt (i);
                            tmpLineInfo.SpaceAtLeftFromMaxLine = tmpLineInfo.textLine.yBegin - minLineBegin;
                            tmpLineInfo.SpaceAtRightFromMaxLine = maxLineEnd - tmpLineInfo.textLine.yEnd;
                        }
                        // sever the above/below links where the line
                        // layout shows a paragraph break
                        for (i = 1; i < numLines; i++) {
                            boolean bSeverLines = false;
                            LineMergeInfo nextLineInfo = null;
                            LineMergeInfo lineInfo = lineMergeInfos.elementAt (i - 1);
                            nextLineInfo = lineMergeInfos.elementAt (i);
                            
                            int minRightSpace = Math.min (lineInfo.SpaceAtRightFromAboveLine,
                                    lineInfo.SpaceAtRightFromBelowLine);
                            if (i > 1 && minRightSpace > nextLineInfo.LeftWordWidth + SMALLSPACEPAD) {
                                bSeverLines = true;
                            } else if (i == 1 && lineInfo.SpaceAtRightFromBelowLine > nextLineInfo.LeftWordWidth + SMALLSPACEPAD) {
                                bSeverLines = true;
                            } else if (nextLineInfo.SpaceAtLeftFromAboveLine > MEDSPACEPAD &&
                                nextLineInfo.SpaceAtLeftFromBelowLine > MEDSPACEPAD) {
                                bSeverLines = true;
                            }
                            if (bSeverLines) {
                                newIter = true;
                                nextLineInfo.textLine.aboveTextLine = null;
                                lineInfo.textLine.belowTextLine = null;
                            }
                        }
                    } // else (vertical case)
                } //  if (textLine0.aboveTextLine == null && textLine0.belowTextLine != null)
            } //  while (newIter)
            
            textLine0 = textLine0.nextTextLine;
        } //  while (textLine0 != null)
    }
    
    /**
     * Seeds a table at each vertical line not yet in a block. It then grows a box over every
     * horizontal or vertical line within TABLEPAD of it until a pass changes nothing, recounting
     * the lines on each pass. The paths and text lines inside the final box are claimed with
     * bInBlock for one type 3 block. Later seeds, later passes of this loop and makeTextBlockObjs
     * all skip claimed objects.
     */
    private void findTables () {
        
        PathColl pathColl0, pathColl1;
        TextLineObj textLine;
        int xBegin, xEnd, yBegin, yEnd;
        int numHorLines, numVertLines;
        boolean converged;
        
        for (Enumeration<PathColl> e = pathColls.elements(); e.hasMoreElements(); ) {
            
            pathColl0 = e.nextElement();
            // Only a free vertical line can seed a table. Horizontal lines join a table only
            // through a vertical seed nearby.
            if (!pathColl0.bVertLine || pathColl0.bInBlock) {
                continue;
            }
            
            // See if we have enough lines to make it look like a table
            // find farthest boundaries of nearby lines
            
            xBegin = pathColl0.xBegin;
            yBegin = pathColl0.yBegin;
            xEnd = pathColl0.xEnd;
            yEnd = pathColl0.yEnd;
            numHorLines = 0;
            // The seed itself counts as the first vertical line.
            numVertLines = 1;
            
            // The bounds only ever grow, and each growth marks the pass as unconverged. The loop
            // therefore ends once one full pass finds nothing outside the box plus TABLEPAD.
            do {
                converged = true;
                numHorLines = 0;
                numVertLines = 1;
                for (Enumeration<PathColl> e1 = pathColls.elements(); e1.hasMoreElements(); ) {
                    pathColl1 = e1.nextElement();
                    if (pathColl1.bInBlock) {
                        continue;
                    }
                    if ((pathColl1.bHorLine || pathColl1.bVertLine) &&
                            pathColl1 != pathColl0 &&
                            pathColl1.xBegin <= xEnd + TABLEPAD &&
                            pathColl1.yBegin <= yEnd + TABLEPAD &&
                            pathColl1.xEnd >= xBegin - TABLEPAD &&
                            pathColl1.yEnd >= yBegin - TABLEPAD) {
                        if (pathColl1.xBegin < xBegin) {
                            xBegin = pathColl1.xBegin;
                            converged = false;
                        }
                        if (pathColl1.yBegin < yBegin) {
                            yBegin = pathColl1.yBegin;
                            converged = false;
                        }
                        if (pathColl1.xEnd > xEnd) {
                            xEnd = pathColl1.xEnd;
                            converged = false;
                        }
                        if (pathColl1.yEnd > yEnd) {
                            yEnd = pathColl1.yEnd;
                            converged = false;
                        }
                        if (pathColl1.bHorLine) {
                            ++numHorLines;
                        } else {
                            ++numVertLines;
                        }
                    }
                }
            } while (!converged);
            // Example: 3 horizontal and 2 vertical lines total 5 and fail the test. 3 and 3 total
            // 6 and pass.
            if (numHorLines < 2 || numVertLines < 2 ||
                    numHorLines + numVertLines <= 5) {
                continue; // not enough lines to be a table
            }

            // Must be a table!
            
            BlockObj blockObj = new BlockObj (xBegin, yBegin, xEnd, yEnd, pathColl0.layer,
                    -1, 3, 0, 0);
            // A type 3 block with direction 0 and wMode 0, on the seed line's layer.
            addBlock (blockObj);
            
            // add all path objects within the bounding box
            
            for (Enumeration<PathColl> e1 = pathColls.elements(); e1.hasMoreElements(); ) {
                pathColl1 = e1.nextElement();
                // Only paths lying wholly inside the box join the table. Lines that came within
                // TABLEPAD of the box but stick out of it stay free.
                if (pathColl1.xBegin >= xBegin && pathColl1.yBegin >= yBegin &&
                        pathColl1.xEnd <= xEnd && pathColl1.yEnd <= yEnd &&
                        !pathColl1.bInBlock) {
                    blockObj.AddObj (pathColl1);
                    pathColl1.bInBlock = true;
                }
            }
            
            // add all text objects within the bounding box
            
            for (textLine = firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
                
                // The baseline, not the line box, decides vertical inclusion. TABLEPAD slack
                // applies on the left, on the right and at the bottom, but not at the top.
                if (textLine.xBegin >= xBegin - TABLEPAD &&
                        textLine.baseline >= yBegin &&
                        textLine.xEnd <= xEnd + TABLEPAD &&
                        textLine.baseline <= yEnd + TABLEPAD &&
                        !textLine.bInBlock) {
                    // Paragraph links are cut in both directions, so text in a table cell never
                    // chains to text outside the table or to other cells.
                    if (textLine.aboveTextLine != null) {
                        textLine.aboveTextLine.belowTextLine = null;
                        textLine.aboveTextLine = null;
                    }
                    if (textLine.belowTextLine != null) {
                        textLine.belowTextLine.aboveTextLine = null;
                        textLine.belowTextLine = null;
                    }
                    blockObj.AddObj (textLine);
                    textLine.bInBlock = true;
                }
            }
        }
    }

    
    private void addBlock (BlockObj blockObj) {
     
        blocks.addElement (blockObj);
    }
    
    /**
     * For each block, picks the filled path and the image that cover the block's centre point and
     * whose area exceeds 30 times the block width, preferring the highest layer. Example: a block
     * 600 wide needs a fill larger than 18000 square units. A chosen path sets backgroundColor
     * from its first PathObj's colour. A chosen image sets no colour but still leads on to the
     * contrast check.
     */
    private void findBlockBackgrounds () {
     
        BlockObj blockObj;
        PathColl pathColl, bkgPathColl;
        ImageColl imageColl, bkgImageColl;
        TextLineObj textLine;
        WordObj word;
        int minRectArea;
        int midX, midY;
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            
            blockObj = e.nextElement();
            midX = (blockObj.xBegin + blockObj.xEnd)/2;
            midY = (blockObj.yBegin + blockObj.yEnd)/2;
            minRectArea = 30 * (blockObj.xEnd - blockObj.xBegin);
            
            // find a possible background to the block by finding the
            // top layer rectangle that is bigger than the block and fills it
            
            bkgPathColl = null;
            for (Enumeration<PathColl> e1 = pathColls.elements(); e1.hasMoreElements(); ) {
                pathColl = e1.nextElement();
                if (pathColl.bFilled &&
                        pathColl.xBegin <= midX && pathColl.xEnd >= midX &&
                        pathColl.yBegin <= midY && pathColl.yEnd >= midY) {
                    if (pathColl.area > minRectArea &&
                            ((null == bkgPathColl) || (pathColl.layer > bkgPathColl.layer))) {
                        bkgPathColl = pathColl;
                    }
                }
            }
            
            bkgImageColl = null;
            for (Enumeration<ImageColl> e1 = imageColls.elements(); e1.hasMoreElements(); ) {
                imageColl = e1.nextElement();
                if (imageColl.xBegin <= midX && imageColl.xEnd >= midX &&
                        imageColl.yBegin <= midY && imageColl.yEnd >= midY) {
                    if (imageColl.area > minRectArea &&
                            ((null == bkgImageColl) || (imageColl.layer > bkgImageColl.layer))) {
                        bkgImageColl = imageColl;
                    }
                }
            }
            
            // Only a path sets the colour. With an image alone, backgroundColor keeps whatever
            // value BlockObj gave it.
            if (bkgPathColl != null) {
                blockObj.backgroundColor = bkgPathColl.pathObjs.elementAt (0).color;
            }
            if (bkgImageColl == null && bkgPathColl == null) {
                continue;
            }
            
            // check the text color, if the same as background make opposite
            
            if (blockObj.type == 1) {
                // For a text block, only the first char of the first line is compared with the
                // background. If the two colours are equal, the background becomes opaque black
                // when the text is opaque white, and opaque white otherwise.
                textLine = (TextLineObj)blockObj.objs.elementAt(0);
                word = textLine.firstWord;
                int txtColor = word.firstChar.textObj.color;
                if (txtColor == blockObj.backgroundColor) {
                    if (txtColor == 0xffffffff) {
                        blockObj.backgroundColor = 0xff000000;
                    } else {
                        blockObj.backgroundColor = 0xffffffff;
                    }
                }
            }
        }
    }
    
    /**
     * Attaches each horizontal line collection to the text lines it underlines. The line is
     * trimmed by 6 units at each end before the containment tests, so a small overhang still
     * counts. It must fall inside a text block, and then inside the band from 6 units above a
     * line's baseline to 6 units below that line's bottom.
     */
    private void findUnderlines() {
        BlockObj blockObj;
        PathColl pathColl;
        int xBegin, xEnd;
        
        for (Enumeration<PathColl> e = pathColls.elements(); e.hasMoreElements(); ) {
            pathColl = e.nextElement();
            if (pathColl.bHorLine) {
                // Trimming works on local copies, so the collection's own bounds are unchanged.
                xBegin = pathColl.xBegin + 6;
                xEnd = pathColl.xEnd - 6;
                for (Enumeration<BlockObj> e1 = blocks.elements(); e1.hasMoreElements(); ) {
                    blockObj = e1.nextElement();
                    if (blockObj.type == 1) {
                        if (xBegin >= blockObj.xBegin && xEnd <= blockObj.xEnd &&
                                pathColl.yBegin >= blockObj.yBegin && pathColl.yEnd <= blockObj.yEnd) {
                            for (Enumeration<Object> e2 = blockObj.objs.elements(); e2.hasMoreElements(); ) {
                                TextLineObj textLine = (TextLineObj)e2.nextElement();
                                if (xBegin >= textLine.xBegin && xEnd <= textLine.xEnd &&
                                        pathColl.yBegin >= textLine.baseline - 6 &&
                                        pathColl.yEnd <= textLine.yEnd + 6) {
                                    textLine.AddUnderline (pathColl);
                                }
                            }
                            // The scan ends at the first text block containing the line, even when
                            // no line in that block took the underline.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Turns each image collection larger than 150 units in both directions into a type 2 block.
     * Smaller images get no block and so stay out of reflow and image hit tests. When
     * bHasHiddenText is set, an image overlapping a text block is dropped if any line of that
     * block starts with a char whose font style has a bit of 0x30 set.
     */
    private void findGraphics () {

        int imgBlockCount;
        
        for (Enumeration<ImageColl> e = imageColls.elements(); e.hasMoreElements(); ) {
            
            ImageColl imageColl = e.nextElement();
            if (imageColl.width <= 150 || imageColl.height <= 150) {
                continue;
            }
            
            // if text is hidden we need to know if it will be covered up
            // by the graphic.  Otherwise, it will be double seen.
            
            imgBlockCount = 1;
            // The loop condition stops the block scan at the first drop.
            if (bHasHiddenText) {
                for (Enumeration<BlockObj> e1 = blocks.elements(); e1.hasMoreElements() &&
                            imgBlockCount == 1; ) {
                    BlockObj blockObj = e1.nextElement();
                    if (blockObj.type != 1) {
                        continue;
                    }
                    if (imageColl.xEnd > blockObj.xBegin &&
                            imageColl.xBegin < blockObj.xEnd &&
                            imageColl.yEnd > blockObj.yBegin &&
                            imageColl.yBegin < blockObj.yEnd) {
                        // hit: the graphic is kept only if all the text lines
                        // in the block are hidden
                        for (Enumeration<Object> e2 = blockObj.objs.elements(); e2.hasMoreElements(); )
                        {
                            TextLineObj textLine = (TextLineObj)e2.nextElement();
                            WordObj word0 = textLine.firstWord;
                            CharObj char0 = word0.firstChar;
                            TextObj textObj = char0.textObj;
                            if ((textObj.fontObj.style & 0x30) != 0)
                            {
                                imgBlockCount = 0;
                                break;
                            }
                        }
                    }
                }
            }

            if (imgBlockCount == 1) {
                BlockObj blockObj = new BlockObj (imageColl.xBegin, imageColl.yBegin,
                        imageColl.xEnd, imageColl.yEnd,
                        imageColl.layer, -1, 2, 0, 0);
                addBlock (blockObj);
                blockObj.AddObj (imageColl);
            }
        }
    }

    private void filterSpans (Spannable fromSpans, Spannable toSpans) {
        
        // remove the spans of toSpans that overlap a span of fromSpans

        Object objList1[], objList2[];
        int num1, num2;
        int start1, end1, start2, end2;
        
        // Here fromSpans holds the PDF's own links and toSpans holds the Linkify matches, so the
        // PDF links win wherever the two overlap.
        objList1 = fromSpans.getSpans (0, fromSpans.length(), Object.class);
        objList2 = toSpans.getSpans (0, toSpans.length(), Object.class);
        num1 = objList1.length;
        num2 = objList2.length;
        if (num1 == 0 || num2 == 0) {
            return;
        }
        for (int i = 0; i < num1; i++) {
            start1 = fromSpans.getSpanStart (objList1[i]);
            end1 = fromSpans.getSpanEnd (objList1[i]);
            for (int j = num2 - 1; j >= 0; j--) {
                start2 = toSpans.getSpanStart (objList2[j]);
                end2 = toSpans.getSpanEnd (objList2[j]);
                // Two spans overlap when each starts before the other ends. Spans that only touch,
                // where end1 == start2, both stay.
                if (start2 < end1 && start1 < end2) {
                    toSpans.removeSpan (objList2[j]);
                    num2--;
                }
            }
        }
    }

    /**
     * Copies the spans of both inputs onto a fresh Spannable over the page text, choosing at each
     * step the list whose current span starts first, in the order getSpans returned them.
     * Integer.MAX_VALUE marks a list that is used up. If either input has no spans, the other
     * input is returned as it is, without a copy.
     */
    private Spannable mergeSpans (Spannable spanArray1, Spannable spanArray2) {
        
        // spanArray2 is expected to have been filtered against spanArray1
        
        Spannable mergedSpans = null;
        Object objList1[], objList2[], obj1, obj2;
        int spanStart1, spanStart2, spanEnd1, spanEnd2;
        int numSpans1;
        int numSpans2;
        
        objList1 = spanArray1.getSpans (0, spanArray1.length(), Object.class);
        objList2 = spanArray2.getSpans (0, spanArray2.length(), Object.class);
        numSpans1 = objList1.length;
        numSpans2 = objList2.length;
        if (numSpans1 == 0) {
            return spanArray2;
        }
        if (numSpans2 == 0) {
            return spanArray1;
        }
        
        // A new Spannable is needed because a span can be attached to only one text, and the
        // merged result must cover the same text as both inputs.
        mergedSpans = Spannable.Factory.getInstance().newSpannable(getCharValArray());
        spanStart1 = spanArray1.getSpanStart (objList1[0]);
        spanStart2 = spanArray2.getSpanStart (objList2[0]);
        int index1 = 0;
        int index2 = 0;
        while (index1 < numSpans1 || index2 < numSpans2) {
            if (spanStart1 <= spanStart2) {
                obj1 = objList1[index1];
                spanEnd1 = spanArray1.getSpanEnd (obj1);
                mergedSpans.setSpan (obj1, spanStart1, spanEnd1, 0);
                if (++index1 < numSpans1) {
                    spanStart1 = spanArray1.getSpanStart (objList1[index1]);
                } else {
                    spanStart1 = Integer.MAX_VALUE;
                }
            }
            else {
                obj2 = objList2[index2];
                spanEnd2 = spanArray2.getSpanEnd (obj2);
                mergedSpans.setSpan (obj2, spanStart2, spanEnd2, 0);
                if (++index2 < numSpans2) {
                    spanStart2 = spanArray2.getSpanStart (objList2[index2]);
                } else {
                    spanStart2 = Integer.MAX_VALUE;
                }
            }
        }
        return mergedSpans;
    }
    
    /**
     * For each PDF link on the page, converts the rectangle's corners to device coordinates and
     * finds the chars it covers with the four-argument findTextPos. It then sets a span over that
     * index range: a LinkSpan for kind 1, cast to LinkGoTo, and a URLSpan for kind 4, cast to
     * LinkURI, once PdfUtils.verifyURIScheme returns a non-null URI. Other kinds are ignored. Any
     * exception ends the scan quietly and keeps the spans already set.
     */
    private void addLinksFromPDF (Spannable mySpans, int pageNum, PDFObserver observer) {
        
        int linkType;
        Links pdfLinks;
        Link link;
        LinkAction linkAction;
        int numLinks;
        XYPoint linkPt0, linkPt1;
        int linkXBgn, linkXEnd, linkYBgn, linkYEnd;
        
        try {
            if (!bLinksEnabled) {
                return;
            }
            pdfLinks = pdfRender.getLinks();
            numLinks = pdfLinks.getNumLinks();
            if (numLinks > 0) {
                // Forces makeCharObjArray to run, because that is what writes CharObj.index, and
                // findTextPos reads those indexes to build its range.
                getCharObjArray();
            }
            for (int linkIndex = 0; linkIndex < numLinks && !observer.pdfCancelled(); linkIndex++) {
                link = pdfLinks.getLink (linkIndex);
                linkAction = link.getAction();
                linkType = linkAction.getKind();
                if (linkType == 1) {
                    // go-to link
                    linkPt0 = pdfRender.cvtUserToDev (link.getX1(), link.getY1(), pageNum);
                    linkPt1 = pdfRender.cvtUserToDev (link.getX2(), link.getY2(), pageNum);
                    linkYBgn = Math.min (linkPt0.y, linkPt1.y);
                    linkYEnd = Math.max (linkPt0.y, linkPt1.y);
                    // x is sorted like y, so a rect given right to left still gives x1 <= x2.
                    linkXBgn = Math.min (linkPt0.x, linkPt1.x);
                    linkXEnd = Math.max (linkPt0.x, linkPt1.x);
                    
                    // Now we have a link rectangle, check for char objects within this range
    
                    ObjRange objRange = findTextPos (linkXBgn, linkYBgn, linkXEnd, linkYEnd);
                    // Links whose rectangle covers no text get no span.
                    if (objRange != null) {
                        LinkGoTo goToLinkAction = (LinkGoTo)linkAction;
                        LinkSpan ls = new LinkSpan (goToLinkAction);
                        mySpans.setSpan (ls, objRange.start, objRange.end, 0);
                    }
                } else if (linkType == 4) {
                    // URI link
                    String uri = PdfUtils.verifyURIScheme (((LinkURI)linkAction).getURI());
                    // A URI rejected by verifyURIScheme is skipped before any coordinate work.
                    if (uri != null) {
                        linkPt0 = pdfRender.cvtUserToDev (link.getX1(), link.getY1(), pageNum);
                        linkPt1 = pdfRender.cvtUserToDev (link.getX2(), link.getY2(), pageNum);
                        linkYBgn = Math.min (linkPt0.y, linkPt1.y);
                        linkYEnd = Math.max (linkPt0.y, linkPt1.y);
                        linkXBgn = Math.min (linkPt0.x, linkPt1.x);
                        linkXEnd = Math.max (linkPt0.x, linkPt1.x);
                        
                        // Now we have a link rectangle, check for char objects within this range
        
                        ObjRange objRange = findTextPos (linkXBgn, linkYBgn, linkXEnd, linkYEnd);
                        if (objRange != null) {
                            mySpans.setSpan (new URLSpan (uri), objRange.start,
                                objRange.end, 0);
                        }
                    }
                }
            }
        } catch (Exception ee) {
        }
    }
    
    /**
     * Appends one glyph box to the current word and line. A new line opens when the char cannot
     * continue the current one, and a new word opens when bNewWord is set or after a space. The
     * box has its top at yBegin. Afterwards the line grows: in horizontal mode its right end moves
     * to the word's end and its height expands; vertical mode does the same with the axes swapped.
     */
    private void addChar (int xBegin, int yBegin, int charWidth, int charHeight, char unicodeVal, char glyphCode,
            TextObj textObj, boolean bNewWord) {
        
        int XInOut = xBegin;
        int YInOut = yBegin;
        int baseline;
        boolean bPlaceCharHere;
        
        int fontSize = textObj.getFontSize();
        
        // a space ends the current word
        
        if (unicodeVal == ' ') {
            curWord = null;
            return;
        }
        
        if (curTextLine == null) {
            bPlaceCharHere = true;
        } else if (textObj.wMode == 0) {
            // Example: with a line band of 100..140, a char whose top is 139 (above the limit 138)
            // or whose bottom is 101 (below the limit 102) opens a new line. A char continues the
            // line only when it overlaps the band by more than 2 units.
            if (YInOut > curTextLine.yEnd - 2 || 
                    YInOut + charHeight < curTextLine.yBegin + 2) {
                bPlaceCharHere = true;
            } else if (curTextLine.wMode != 0) {
                bPlaceCharHere = true;
            } else if (XInOut + charWidth < curTextLine.xEnd) {
                // behind last character
                if (XInOut + charWidth < curTextLine.lastWord.lastChar.xBegin) {
                    // A char that ends left of the last char's start restarts the line, as happens
                    // when text runs back to the left margin. A char that only overlaps the end of
                    // the line joins it.
                    bPlaceCharHere = true;
                } else {
                    bPlaceCharHere = false;
                }
            } else {
                // A jump of more than 150 units past the line end breaks the line only when the
                // text object's first y differs from the line's baseline. A distant char on the
                // same baseline stays in the line and forms a new word only through bNewWord or a
                // space.
                if (XInOut > curTextLine.xEnd + 150 &&
                    textObj.getXYUserPts()[1] != curTextLine.baseline) {
                    bPlaceCharHere = true;
                } else {
                    bPlaceCharHere = false;
                }
            }
        } else { // vertical text
            // Vertical text uses the same rules with the axes swapped, except that a char past the
            // line's bottom end never opens a new line.
            if (XInOut > curTextLine.xEnd - 2 ||
                    XInOut + charWidth < curTextLine.xBegin + 2) {
                bPlaceCharHere = true;
            } else if (curTextLine.wMode != 1) {
                bPlaceCharHere = true;
            } else if (YInOut + charHeight < curTextLine.yEnd) {
                // behind last character
                if (YInOut + charHeight < curTextLine.lastWord.lastChar.yBegin) {
                    bPlaceCharHere = true;
                } else {
                    bPlaceCharHere = false;
                }
            } else {
                bPlaceCharHere = false;
            }
        }
        
        if (bPlaceCharHere) {
            // The new line's baseline is the y of the text object's first point, not of this char.
            // The 150-unit test above compares against that same value.
            baseline = textObj.getXYUserPts()[1];
            // Each new line takes the next layer value, which mergeTextLines uses to compare draw
            // order.
            curTextLine = new TextLineObj (XInOut, YInOut, XInOut + charWidth, YInOut + charHeight,
                    baseline, layerCount++, fontSize, textObj.direction, textObj.wMode);
            addTextLine (curTextLine);
            curWord = null;
        }

        if (curWord == null || bNewWord) {
            // The word's baseline argument is the box bottom, which is also what CharObj gets.
            // fixUpWordsInTextLine compares these values when it joins words.
            curWord = new WordObj (XInOut, YInOut, XInOut + charWidth, YInOut + charHeight,
                YInOut + charHeight, fontSize);
            curTextLine.AddWord (curWord);
        }
        
        curWord.AddChar (new CharObj (XInOut, YInOut, XInOut + charWidth, YInOut + charHeight,
                YInOut + charHeight, unicodeVal, glyphCode, textObj));
        
        // The line's start is set when the line is created and is not moved here. Only the end in
        // the writing direction and the cross extent are updated.
        if (textObj.wMode == 0) {
            curTextLine.xEnd = curWord.xEnd;
            curTextLine.yBegin = Math.min (curTextLine.yBegin, curWord.yBegin);
            curTextLine.yEnd = Math.max (curTextLine.yEnd, curWord.yEnd);
        } else {
            curTextLine.yEnd = curWord.yEnd;
            curTextLine.xBegin = Math.min (curTextLine.xBegin, curWord.xBegin);
            curTextLine.xEnd = Math.max (curTextLine.xEnd, curWord.xEnd);
        }
    }
    
    /**
     * Lines stay in creation order. mergeTextLines, findParagraphs and makeTextBlockObjs all walk
     * them in that order.
     */
    private void addTextLine (TextLineObj textLine) {
        
        if (firstTextLine == null) {
            firstTextLine = textLine;
            lastTextLine = textLine;
        } else {
            lastTextLine.nextTextLine = textLine;
            textLine.prevTextLine = lastTextLine;
            lastTextLine = textLine;
        }
    }
    
    /**
     * Produces reading order in three stages. First a bubble sort by layer. Then blocks lying left
     * of the two strongest column borders move ahead of blocks right of them. Finally a block that
     * is above an earlier block and overlaps it horizontally moves ahead of it. Each stage is
     * capped at 50 passes. Pages with more than 100 blocks keep their order, and mostly vertical
     * pages skip all three stages.
     */
    private void sortBlocks (PDFObserver observer) {
        
        BlockObj blockObj0, blockObj1;
        int numColumns, colIndex, colLimitIndex, numTextLines, colWidth;
        int maxColWeight, bestCol, column1X, column2X, numBlocks, i, j, pass;
        boolean vertical, sorted;
        int columnWeights[];
        
        // The quadratic stages below would cost too much on crowded pages, so those pages keep the
        // order built so far.
        numBlocks = blocks.size();
        if (numBlocks > 100) {
            return;
        }
        
        // count the number of vertical text boxes and
        // treat the page as vertical if more than half.
        
        int vertTextBlocks = 0;
        for (j = 1; j < numBlocks; j++) {
            vertTextBlocks =  blocks.elementAt(j).wMode == 1 ?
                vertTextBlocks + 1 : vertTextBlocks;
        }
        // The page counts as vertical when the counted vertical blocks exceed half of all blocks:
        // with 9 blocks, 9/2 = 4, so 5 are enough.
        vertical = vertTextBlocks > numBlocks/2;
        
        // start in layer order
    
        sorted = vertical;
        // Adjacent swaps by layer. The loop stops early after a pass with no swap.
        for (pass = 0; !sorted && pass < 50; pass++) {
            sorted = true;
            for (j = 0; j < numBlocks - 1; j++) {
                blockObj0 = blocks.elementAt (j);
                blockObj1 = blocks.elementAt (j + 1);
                if (blockObj1.layer < blockObj0.layer) {
                    blocks.setElementAt (blockObj1, j);
                    blocks.setElementAt (blockObj0, j + 1);
                    sorted = false;
                }
            }
            if (observer != null && observer.pdfCancelled()) {
                return;
            }
        }
        
        // make a weight list for columns to find the column borders
        
        colWidth = RESOLUTION/10;
        // Each column cell is 30 units wide. A page 2550 wide gets (2550+29)/30 = 85 cells.
        numColumns = (pageWidth + colWidth - 1)/colWidth;
        columnWeights = new int[numColumns];
        
        // Each text block adds its line count to the cells within 150 units left of its start and
        // within 150 units right of its end. Gaps bordered by many text lines therefore get heavy.
        // Example: a 5-line block from 600 to 1200 adds 5 to cells 15..19 (450..599) and cells
        // 40..44 (1200..1349).
        for (j = 0; j < numBlocks; j++) {
            blockObj0 = blocks.elementAt (j);
            numTextLines = 0;
            if (blockObj0.type == 1) {
                for (Enumeration<Object> e = blockObj0.objs.elements(); e.hasMoreElements(); ) {
                    if (e.nextElement() instanceof TextLineObj) {
                        ++numTextLines;
                    }
                }
            }
            if (numTextLines > 0) {
                colIndex = Math.max (blockObj0.xBegin - RESOLUTION/2, 0)/colWidth;
                colLimitIndex = blockObj0.xBegin/colWidth;
                while (colIndex < colLimitIndex) {
                    columnWeights[colIndex++] += numTextLines;
                }
                colIndex = Math.max (blockObj0.xEnd/colWidth, 0);
                colLimitIndex = Math.min (blockObj0.xEnd + RESOLUTION/2, pageWidth)/colWidth;
                while (colIndex < colLimitIndex) {
                    columnWeights[colIndex++] += numTextLines;
                }
            }
        }
    
        // strongest column border
        
        maxColWeight = 10;
        // A border needs a weight above 10. If no cell reaches that, bestCol stays 0 and the
        // border sits at x 0, where it reorders nothing.
        bestCol = 0;
        for (colIndex = 0; colIndex < numColumns; colIndex++) {
            if (columnWeights[colIndex] > maxColWeight) {
                maxColWeight = columnWeights[colIndex];
                bestCol = colIndex;
            }
        }
        // Clearing 15 cells, 450 units, on each side keeps the second search from picking a
        // neighbour of the first border.
        colIndex = Math.max (bestCol - RESOLUTION/20, 0);
        colLimitIndex = Math.min (bestCol + RESOLUTION/20, numColumns - 1);
        while (colIndex <= colLimitIndex) {
            columnWeights[colIndex++] = 0;
        }
        column1X = bestCol * colWidth;
        
        // second strongest column border
        
        maxColWeight = 10;
        bestCol = 0;
        for (colIndex = 0; colIndex < numColumns; colIndex++) {
            if (columnWeights[colIndex] > maxColWeight) {
                maxColWeight = columnWeights[colIndex];
                bestCol = colIndex;
            }
        }
        column2X = bestCol * colWidth;
        
        // blocks left of a column border go before blocks right of it
        
        for (pass = 0; !vertical && pass < 50; pass++) {
            // A block whose right end, less one cell, lies at or left of a border moves in front
            // of the first earlier block that starts at or right of that border. Example: with a
            // border at 1200, a block ending at 1100 that comes after a block starting at 1250 is
            // moved ahead of it.
            for (j = 1; j < numBlocks; j++) {
                blockObj0 = blocks.elementAt (j);
                for (i = 0; i < j; i++) {
                    blockObj1 = blocks.elementAt (i);
                    if ((blockObj0.xEnd - colWidth <= column1X &&
                            blockObj1.xBegin >= column1X) ||
                       (blockObj0.xEnd - colWidth <= column2X &&
                            blockObj1.xBegin >= column2X) ) {
                        blocks.removeElementAt (j);
                        blocks.insertElementAt (blockObj0, i);
                        break;
                    }
                }
            }
            
            if (observer != null && observer.pdfCancelled()) {
                return;
            }
        }
        
        // overlap condition check/sort
        
        for (pass = 0; !vertical && pass < 50; pass++) {
            // Within a column, a block whose top is above an earlier block it overlaps
            // horizontally moves ahead of that block, so higher text is read first.
            for (j = 1; j < numBlocks; j++) {
                blockObj0 = blocks.elementAt (j);
                for (i = 0; i < j; i++) {
                    blockObj1 = blocks.elementAt (i);
                    if (blockObj0.yBegin < blockObj1.yBegin && blockObj0.xBegin < blockObj1.xEnd &&
                            blockObj0.xEnd > blockObj1.xBegin) {
                        blocks.removeElementAt (j);
                        blocks.insertElementAt (blockObj0, i);
                        break;
                    }
                }
            }
            if (observer != null && observer.pdfCancelled()) {
                return;
            }
        }
    }
    
    /**
     * Finds the char nearest a point from below and to the right; findReflowPoint uses it. Only
     * text and table blocks whose bottom lies below yVal are searched. In each, the first text
     * line whose middle is below the point is taken, then the first word ending at or right of
     * xVal, then the first char whose middle is at or right of xVal. The char with the smallest
     * (xEnd - x) + (yEnd - y) wins. The result is a one-char range [index, index+1), or null.
     */
    private ObjRange findTextPos (int xVal, int yVal) {
        
        TextLineObj textLineObj;
        BlockObj blockObj;
        WordObj word;
        CharObj bestChar, char0;
        int charObjDiff, bestCharObjDiff;
        Vector<Integer> hitBlocks = new Vector<Integer> ();
        
        int numBlocks = blocks.size();
        for (int i = 0; i < numBlocks; i++) {
            blockObj = blocks.elementAt(i);
            if ((blockObj.type == 1 || blockObj.type == 3) && yVal < blockObj.yEnd) {
                hitBlocks.add (Integer.valueOf(i));
            }
        }
        
        bestCharObjDiff = Integer.MAX_VALUE;
        bestChar = null;
        int numHits = hitBlocks.size();
        for (int i = 0; i < numHits; i++) {
            Vector<Object> objs = blocks.elementAt(hitBlocks.elementAt(i)).objs;
            int numObjs = objs.size();
            for (int j = 0; j < numObjs; j++) {
                Object obj = objs.elementAt(j);
                if (!(obj instanceof TextLineObj)) {
                    continue;
                }
                textLineObj = (TextLineObj)obj;
                // Lines whose vertical middle is at or above the point are skipped, so the chosen
                // line lies below the point.
                if (yVal >= (textLineObj.yBegin + textLineObj.yEnd)/2) {
                    continue;
                }
                for (word = textLineObj.firstWord; word != null; word = word.nextWord) {
                    if (xVal <= word.xEnd) {
                        break;
                    }
                }
                if (word == null) {
                    continue;
                }
                for (char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                    if (xVal <= (char0.xBegin + char0.xEnd)/2) {
                        break;
                    }
                }
                // When no char reaches past the point, the next word's first char is used, or this
                // word's last char at the end of the line.
                if (char0 == null) {
                    if (word.nextWord != null) {
                        char0 = word.nextWord.firstChar;
                    } else {
                        char0 = word.lastChar;
                    }
                }
                if ((charObjDiff = char0.xEnd - xVal + (char0.yEnd - yVal)) < bestCharObjDiff) {
                    bestCharObjDiff = charObjDiff;
                    bestChar = char0;
                }
                // only the first line below the point counts in each block
                break;
            }
        }
        // The index comes from makeCharObjArray, so callers must have built the char array first,
        // as findReflowPoint does.
        return bestChar != null ? new ObjRange (bestChar.index, bestChar.index + 1) : null;
    }

    /**
     * Maps a link rectangle to a char range. The first text or table block containing the
     * rectangle's centre is searched for the first line whose vertical middle lies strictly inside
     * y1..y2 and that overlaps x1..x2. Its start char is the first one whose middle is at or right
     * of x1, and its end char the last one whose middle is at or left of x2. If that block has no
     * such line, later blocks containing the centre are tried. The result is [first.index,
     * last.index + 1), or null.
     */
    private ObjRange findTextPos (int x1, int y1, int x2, int y2) {
        
        BlockObj blockObj;
        WordObj word, lastWord;
        TextLineObj textLine;
        CharObj firstChar = null;
        CharObj lastChar = null;
        int midx, midy, ycmp;
        
        midx = (x1 + x2)/2;
        midy = (y1 + y2)/2;
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            blockObj = e.nextElement();
            if (blockObj.type == 1 || blockObj.type == 3) {
                if (midx > blockObj.xBegin && midx < blockObj.xEnd &&
                        midy > blockObj.yBegin && midy < blockObj.yEnd) {
                    
                    // We found the block that contains the center point
                    
                    for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements(); ) {
                        Object obj = e1.nextElement();
                        if (obj instanceof TextLineObj) {
                            textLine = (TextLineObj)obj;
                            ycmp = (textLine.yBegin + textLine.yEnd)/2;
                            if (ycmp > y1 && ycmp < y2) {
                                
                                // we have found the vertical line
                                
                                if (x1 < textLine.xEnd && x2 > textLine.xBegin) {
                                    
                                    // determine start character
                                    
                                    for (word = textLine.firstWord; word != null; word = word.nextWord) {
                                        if (x1 <= word.xEnd) {
                                            break;
                                        }
                                    }
                                    if (word != null) {
                                    
                                        for (firstChar = word.firstChar; firstChar != null; firstChar = firstChar.nextChar) {
                                            if (x1 <= (firstChar.xBegin + firstChar.xEnd)/2) {
                                                break;
                                            }
                                        }
                                        if (firstChar == null) {
                                            if (word.nextWord != null) {
                                                firstChar = word.nextWord.firstChar;
                                            } else {
                                                firstChar = word.lastChar;
                                            }
                                        }
                                        
                                        // determine end character
                                        
                                        for (lastWord = textLine.lastWord; lastWord != null; lastWord = lastWord.prevWord) {
                                            if (x2 >= lastWord.xBegin) {
                                                break;
                                            }
                                        }
                                        // The end side mirrors the start side: it walks back from
                                        // the last word and the last char. When no char has its
                                        // middle at or left of x2, it falls back to the previous
                                        // word's last char.
                                        for (lastChar = lastWord.lastChar; lastChar != null; lastChar = lastChar.prevChar) {
                                            if (x2 >= (lastChar.xBegin + lastChar.xEnd)/2) {
                                                break;
                                            }
                                        }
                                        if (lastChar == null) {
                                            if (lastWord.prevWord != null) {
                                                lastChar = lastWord.prevWord.lastChar;
                                            } else {
                                                lastChar = lastWord.firstChar;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Stops at the first block that yields a range. Overlapping blocks further
                    // down the list are not searched.
                    if (lastChar != null) {
                        break;
                    }
                }
            }
        }
        return lastChar != null ? new ObjRange (firstChar.index, lastChar.index + 1) : null;
    }
    
    /**
     * Accepts a Linkify phone match only when it fits in a single rect, that is one line, holds 7
     * to 15 digits, and no gap between consecutive chars exceeds twice the average char width.
     * Null slots add no width and are skipped in the gap check, so a gap is measured across them
     * from the last real char.
     */
    private boolean validPhoneNumber (Vector<XYRect> rects, int spanStart, int spanEnd) {
        if (rects.size() > 1) {
            return false;
        }
        String strVal = getCharValArray();
        Vector<CharObj> charObjs = getCharObjArray();
        int numDigits = 0;
        int strWidth = 0;
        for (int i = spanStart; i < spanEnd; i++) {
            char ch = strVal.charAt(i);
            if (ch >= '0' && ch <= '9') {
                numDigits++;
            }
            CharObj theChar = charObjs.elementAt(i);
            if (theChar != null) {
                strWidth += theChar.xEnd - theChar.xBegin;
            }
        }
        if (numDigits < 7 || numDigits > 15) {
            return false;
        }
        // Example: a span of 12 slots with a total width of 240 gives (240/13)*2 = 36, so a
        // 40-unit gap between two chars rejects the match.
        int maxStrWidth = (strWidth/(spanEnd - spanStart + 1))*2;
        CharObj prevChar = charObjs.elementAt (spanStart);
        for (int i = spanStart + 1; i < spanEnd; i++) {
            CharObj curChar = charObjs.elementAt (i);
            if (curChar != null) {
                if (curChar.xBegin - prevChar.xEnd > maxStrWidth) {
                    return false;
                }
            } else {
                curChar = prevChar;
            }
            prevChar = curChar;
        }
        return true;
    }
    
    /**
     * Built once and cached. Building it also writes each CharObj.index, which both findTextPos
     * overloads read.
     */
    private Vector<CharObj> getCharObjArray () {
        if (charObjArray == null) {
            charObjArray = makeCharObjArray();
        }
        return charObjArray;
    }
    
    /**
     * Normally already set by makeBlocks. Once cached it is not rebuilt, so it must first be read
     * only after the blocks are final.
     */
    private String getCharValArray () {
        if (charValArray == null) {
            charValArray = makeCharValArray();
        }
        return charValArray;
    }
    
    /**
     * Walks blocks in list order, then lines, words and chars, numbering each char and adding a
     * null after every word. These indexes line up with makeCharValArray, which puts a space or
     * newline in each null slot. Example: words "ab" and "c" give [a, b, null, c, null], with
     * indexes 0, 1 and 3 on the chars.
     */
    public Vector<CharObj> makeCharObjArray () {
     
        Vector<CharObj> charObjs = new Vector<CharObj> (100, 100);
        int index = 0;
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            BlockObj  blockObj = e.nextElement();
            for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements(); ) {
                Object obj = e1.nextElement();
                if (!(obj instanceof TextLineObj)) {
                    continue;
                }
                WordObj word = ((TextLineObj)obj).firstWord;
                while (word != null) {
                    CharObj char0 = word.firstChar;
                    while (char0 != null) {
                        char0.index = index++;
                        charObjs.addElement (char0);
                        char0 = char0.nextChar;
                    }
                    // one slot for the word separator
                    charObjs.addElement (null);
                    index++;
                    word = word.nextWord;
                }
            }
        }
        return charObjs;
    }
    
    /**
     * Each word is followed by one char: a space, or a newline after the last word of a block's
     * last object. Non-text objects add nothing, which keeps the string the same length as
     * makeCharObjArray's vector.
     */
    public String makeCharValArray () {
     
        StringBuffer charValArray = new StringBuffer (100);
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            
            BlockObj blockObj = e.nextElement();
            Vector<Object> objVec = blockObj.objs;
            int blocksize = objVec.size(); 
            
            for (int i = 0; i < blocksize; i++) {
            
                Object block = objVec.elementAt(i);
                TextLineObj textLine;
                if (block instanceof TextLineObj) {
                    textLine = (TextLineObj)block;
                } else {
                    continue;
                }

                for (WordObj word = textLine.firstWord; word != null; word = word.nextWord) {
                    for (CharObj char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                        charValArray.append (char0.unicodeValue);
                    }
                    
                    // space between words, \n at the end of the block
                    
                    if (word.nextWord != null || i < blocksize - 1) {
                        charValArray.append (' ');
                    } else {
                        charValArray.append ('\n');
                    }
                }
            }
        }
        return charValArray.toString();
    }
    
    /**
     * Each paragraph head starts a type 1 block, where a head is a line with no above link that no
     * table has claimed. The block takes the head's box, layer, direction and wMode, followed by
     * every line below it in the chain.
     */
    public void makeTextBlockObjs () {
        
        TextLineObj textLine, paraTextLine;
        BlockObj blockObj;
        
        for (textLine = firstTextLine; textLine != null; textLine = textLine.nextTextLine) {
            if (textLine.aboveTextLine != null || textLine.bInBlock) {
                continue;
            }
            blockObj = new BlockObj (textLine.xBegin, textLine.yBegin, textLine.xEnd, textLine.yEnd,
                    textLine.layer, -1, 1, textLine.direction, textLine.wMode);
            addBlock (blockObj);
            for (paraTextLine = textLine; paraTextLine != null; paraTextLine = paraTextLine.belowTextLine) {
                blockObj.AddTextLine (paraTextLine);
            }
        }
    }
    
    /**
     * Merges the image into the most recent image collection when their boxes overlap and the
     * overlap area is between 0.5 and 1.5 times that collection's area. Otherwise it starts a new
     * collection with the next layer. Example: a collection area of 10000 and an overlap of 7000
     * give a ratio of 0.7, so the image merges. Only the last collection is compared.
     */
    public void addImage (ImageObj imgObj) {
        
        ImageColl imgColl;
        XYRect userXYRect;
        boolean bMergeImages;
        int intersectArea;
        
        // merge if image objects are overlapping and similar in size
        
        bMergeImages = false;
        imgColl = null;
        
        if (imageColls.size() > 0) {
            imgColl = imageColls.lastElement();
            userXYRect = imgObj.userBBox;
            if (userXYRect.x < imgColl.xEnd && userXYRect.y < imgColl.yEnd &&
                    userXYRect.x + userXYRect.width > imgColl.xBegin &&
                    userXYRect.y + userXYRect.height > imgColl.yBegin) {
                intersectArea = (Math.min (userXYRect.x + userXYRect.width, imgColl.xEnd) -
                        Math.max (userXYRect.x, imgColl.xBegin)) *
                        (Math.min (userXYRect.y + userXYRect.height, imgColl.yEnd) -
                        Math.max (userXYRect.y, imgColl.yBegin));
                if (imgColl.area > 0) {
                    float ratio = (float)(intersectArea)/imgColl.area;
                    if (ratio > 0.5F && ratio < 1.5) {
                        bMergeImages = true;
                    }
                }
            }
        }
        if (bMergeImages) {
            XYRect imgObjRect = imgObj.userBBox;
            imgColl.imageObjs.addElement (imgObj);
            imgColl.xBegin = Math.min (imgObjRect.x, imgColl.xBegin);
            imgColl.yBegin = Math.min (imgObjRect.y, imgColl.yBegin);
            imgColl.xEnd = Math.max (imgObjRect.x + imgObjRect.width, imgColl.xEnd);
            imgColl.yEnd = Math.max (imgObjRect.y + imgObjRect.height, imgColl.yEnd);
        } else {
            imgColl = new ImageColl (imgObj, layerCount++);
            imageColls.addElement (imgColl);
        }
    }
    
    /**
     * Sorts a path in group 0 into a horizontal line, a vertical line or another shape. A line
     * must be thinner than 30 units, with a thickness of at most 34% of its length. Example: 300
     * by 4 gives 4*100/300 = 1, so it is a horizontal line. A line whose bucket in lineArray
     * already holds a collection extends that bucket's last collection when it lies within 30
     * units along its length; otherwise it starts a new collection.
     */
    public void addPath (PathObj pathObj) {
        
        int xBegin, yBegin, width, height;
        boolean bHorLine, bVertLine;
        PathColl pathColl;
        
        bHorLine = bVertLine = false;
        
        // ignore clip paths for our block contents.
        
        if (pathObj.getGroupNum() == 0) {
            width = pathObj.userBBox.width;
            // A zero extent is raised to 1 so that the ratio tests below never divide by zero.
            width = width > 0 ? width : 1;
            height = pathObj.userBBox.height;
            height = height > 0 ? height : 1;
            xBegin = pathObj.userBBox.x;
            yBegin = pathObj.userBBox.y;
            // The range test on yBegin keeps the index into the per-row bucket array within the
            // page. The test on xBegin below does the same for columns.
            if (height < RESOLUTION/10 &&
                    (height * 100)/width <= 34 &&
                    yBegin >= 0 && yBegin < pageHeight) {
                bHorLine = true;
            }
            if (width < RESOLUTION/10 &&
                    (width * 100)/height <= 34 &&
                    xBegin >= 0 && xBegin < pageWidth) {
                bVertLine = true;
            }
            if (bHorLine) {
    
                Vector<PathColl> linePathColls[] = lineArray.horLines;
                // Buckets are keyed by exact starting row, so only lines that start on the same y
                // row are ever joined.
                Vector<PathColl> lineColls = linePathColls[yBegin];
                if (null != lineColls) {
                    pathColl = lineColls.lastElement();
                    if (pathColl.xEnd + RESOLUTION/10 >= xBegin &&
                            pathColl.xBegin - RESOLUTION/10 < xBegin + width) {
                        if (xBegin < pathColl.xBegin) {
                            pathColl.xBegin = xBegin;
                        }
                        if (xBegin + width > pathColl.xEnd) {
                            pathColl.xEnd = xBegin + width;
                        }
                        pathColl.pathObjs.addElement (pathObj);
                    } else {
                        pathColl = new PathColl (pathObj, bHorLine, bVertLine, layerCount++);
                        pathColls.addElement (pathColl);
                        lineColls.addElement (pathColl);
                    }
                } else {
                    pathColl = new PathColl (pathObj, bHorLine, bVertLine, layerCount++);
                    pathColls.addElement (pathColl);
                    linePathColls[yBegin] = new Vector<PathColl> (5, 5);
                    linePathColls[yBegin].addElement (pathColl);
                }
                
            } // horiz line.
            
            else if (bVertLine) {
                
                Vector<PathColl> linePathColls[] = lineArray.vertLines;
                Vector<PathColl> lineColls = linePathColls[xBegin];
                if (null != lineColls) {
                    pathColl = lineColls.lastElement();
                    if (pathColl.yEnd + RESOLUTION/10 >= yBegin &&
                            pathColl.yBegin - RESOLUTION/10 < yBegin + height) {
                        if (yBegin < pathColl.yBegin) {
                            pathColl.yBegin = yBegin;
                        }
                        if (yBegin + height > pathColl.yEnd) {
                            pathColl.yEnd = yBegin + height;
                        }
                        pathColl.pathObjs.addElement (pathObj);
                    } else {
                        pathColl = new PathColl (pathObj, bHorLine, bVertLine, layerCount++);
                        pathColls.addElement (pathColl);
                        lineColls.addElement (pathColl);
                    }
                }
                else {
                    pathColl = new PathColl (pathObj, bHorLine, bVertLine, layerCount++);
                    pathColls.addElement (pathColl);
                    linePathColls[xBegin] = new Vector<PathColl> (5, 5);
                    linePathColls[xBegin].addElement (pathColl);
                }
            } else {
                pathColl = new PathColl (pathObj, bHorLine, bVertLine, layerCount++);
                pathColls.addElement (pathColl);
            }
        }
    }
    
    /**
     * Turns one text object into chars through addChar. Text with no GfxFont, and all vertical
     * text, takes char widths from the spacing of the glyph positions. Other text first measures
     * each char's width and its gap to the previous char, then chooses where to start new words.
     * With a ToUnicode map it uses gaps, space frequency and CJK transitions. Without one it uses
     * gaps and treats glyphs without a path as spaces.
     */
    public void addTextObj (TextObj textObj) {
        
        char unicodeValArray[], glyphValArray[];
        int xUserPts[], x, charSize;
        int numXYPts;
        
        if (lastTextObj != null) {
            // Only the previous object is compared: same first char and a box within 2 units on
            // every side.
            if (textObj.text[0] == lastTextObj.text[0] &&
                Math.abs (textObj.userBBox.y - lastTextObj.userBBox.y) <= 2 &&
                Math.abs (textObj.userBBox.x - lastTextObj.userBBox.x) <= 2 &&
                Math.abs (textObj.userBBox.width - lastTextObj.userBBox.width) <= 2 &&
                Math.abs (textObj.userBBox.height - lastTextObj.userBBox.height) <= 2) {
                return; // duplicate text object
            }
        }
        lastTextObj = textObj;
        
        unicodeValArray = textObj.getStringBuffer();
        glyphValArray = textObj.getGlyphBuffer();
        charSize = textObj.getFontSize();
        // The flag only ever turns on; later objects cannot clear it.
        bHasHiddenText = bHasHiddenText | 
                ((textObj.fontObj.style & 0x30) == 0);
        // xUserPts holds x,y pairs, so char i sits at xUserPts[2i], xUserPts[2i+1]. Only as many
        // chars as both buffers hold are placed.
        numXYPts = Math.min (unicodeValArray.length, glyphValArray.length);
        xUserPts = textObj.getXYUserPts();
        
        GfxFont gfxFont = textObj.fontObj.gfxFont;
        
        // A null gfxFont leaves all three flags false.
        boolean bIsCIDFont = gfxFont != null && gfxFont.isCIDFont();
        boolean bUsesAscii = gfxFont != null && !bIsCIDFont;
        boolean bIsType3Font = gfxFont != null && gfxFont.getType() == 5;
        
        // glyph space height of the type 3 font, at least 1
        
        final double nDeviceWidth = bIsType3Font ? Math.max (Math.abs (gfxFont.getFontMatrix()[0] *
            (gfxFont.getFontBBox()[3] - gfxFont.getFontBBox()[1])), 1.0F) : 0.0;
        
        // The first operand is true only when gfxFont is null, so this branch takes text without a
        // font object and all vertical text.
        if (!bUsesAscii && !bIsCIDFont || textObj.wMode != 0) {
            if (textObj.wMode == 1) {
                for (int i = 0; i < numXYPts; ++i) {
                    // A vertical char box starts charSize above the point and is charSize wide and
                    // 4/3 charSize tall.
                    addChar (xUserPts[ i * 2], xUserPts[i*2 + 1] - charSize,
                            charSize, charSize * 4/3, unicodeValArray[i], glyphValArray[i],
                            textObj, false);
                }
            } else if (numXYPts > 1) {
                for (int i = 0; i < numXYPts; ++i) {
                    if (i < numXYPts - 1) {
                        // Each width is the distance to the next glyph's x, and the last char
                        // reaches the text box's right edge. Example: xs of 100, 120 and 145 with
                        // a box right edge of 170 give widths 20, 25 and 25.
                        addChar (xUserPts[ i * 2], xUserPts[i*2 + 1] - charSize * 2/3,
                            xUserPts[i*2 + 2] - xUserPts[i*2], charSize, unicodeValArray[i],
                            glyphValArray[i], textObj, false);
                    } else {
                        addChar (xUserPts[ i * 2], xUserPts[i*2 + 1] - charSize * 2/3,
                            textObj.userBBox.x + textObj.userBBox.width - xUserPts[ i * 2],
                            charSize, unicodeValArray[i], glyphValArray[i], textObj, false);
                    }
                }
            } else if (numXYPts == 1) {
                // A lone char has no neighbour to measure against, so it gets a width of 2/3
                // charSize.
                addChar (xUserPts[0], xUserPts[1] - charSize * 2/3,
                    charSize * 2/3, charSize, unicodeValArray[0],
                    glyphValArray[0], textObj, false);
            }
        }
        else {
            int[] widthTable = null;
            // The width table exists only for 8-bit fonts. CID fonts take their widths from
            // position differences in the loop below.
            if (bUsesAscii) widthTable =  ((Gfx8BitFont)gfxFont).getWidthsArray();
            
            boolean bHasToUnicode = gfxFont.getToUnicode() != null;
            
            int charToGlyphTable[] = gfxFont.charToGlyphTable;
            Path glyphPaths[] = gfxFont.glyphPaths;
            int gap, maxGap, charWidth, textWidth;
            
            // get the starting x position of the character.
            
            textWidth = (curWord != null) ? curWord.xEnd : xUserPts[0];
            
            boolean bAllowSpaces;
            boolean bPlaceSpace;
            int charsPerSpace, baseSP, startSP, numSmallGaps;
            int charWidthArray[] = new int[numXYPts];
            int charGapArray[] = new int[numXYPts];
            int numSpaces, numCJK;
            
            // baseSP is the gap that counts as a space, and startSP the gap below which spacing
            // counts as tight. Example: charSize 40 gives baseSP 8 and startSP 5.
            baseSP = charSize/5;
            numSpaces = 0;
            numCJK = 0;
            maxGap = 0;
            startSP = charSize/8;
            numSmallGaps = 0;
            
            // measure the character widths and the gaps between characters
            
            for (int i = 0; i < numXYPts; ++i) {
                
                // x indexes the x,y pair of char i.
                x = i * 2;
                
                if (bUsesAscii && glyphValArray[i] < 256) {
                    if (bIsType3Font) {
                        // For fonts flagged as bIsType3Font the table width is also divided by
                        // nDeviceWidth, which is at least 1.
                        charWidth = (int)((widthTable[glyphValArray[i]] * charSize)/(1000.0 * nDeviceWidth));
                    } else {
                        // Widths are in thousandths of the text size, rounded up: a width of 500
                        // at size 40 gives (20000+999)/1000 = 20.
                        charWidth = (widthTable[glyphValArray[i]] * charSize + 999)/1000;
                    }
                } else {
                    if (i < numXYPts - 1) {
                        charWidth = xUserPts[ x + 2] - xUserPts[ x];
                    } else {
                        // last character on line
                        charWidth = textObj.userBBox.x + textObj.userBBox.width - xUserPts[ x];
                    }
                }
                charWidthArray[i] = charWidth;
                
                // Gap from the end of the previous char. For the first char it is measured from
                // the open word's end, or is 0 when no word is open.
                gap = xUserPts[ x] - textWidth;
                charGapArray[ i] = gap;
                textWidth = xUserPts[ x] + charWidth;
                
                if (bHasToUnicode) {
                    if (unicodeValArray[i] == ' ') {
                        ++numSpaces;
                    } else if (unicodeValArray[i] >= CJK_MIN && unicodeValArray[i] <= CJK_MAX) {
                        ++numCJK;
                    }
                }
                if (gap > maxGap) {
                    maxGap = gap;
                }
                // The first char is excluded because its gap relates to text from an earlier
                // object.
                if (gap < startSP && i > 0) {
                    ++numSmallGaps;
                }
            }

            // Example: 40 chars with 4 spaces give 10 chars per space. With no spaces the char
            // count itself is used.
            charsPerSpace = (numSpaces > 0) ? numXYPts/numSpaces : numXYPts;

            // Long runs where spaces are rare and the gaps are all small or mostly tight get a
            // lower space threshold: charSize 40 drops baseSP from 8 to 5.
            if (charsPerSpace >= 8 && (maxGap <= baseSP + 1 ||
                numSmallGaps > numXYPts*2/3)) {
                baseSP = charSize/7;
            }
            // Gap-based word breaks are used only when explicit spaces are rare or absent and the
            // text is not all CJK. Otherwise only the first char can start a new word through its
            // gap.
            bAllowSpaces = (numSpaces == 0 || charsPerSpace >= 8) && numCJK < numXYPts;
            bPlaceSpace = false;
            
            // place the character

            for (int i = 0; i < numXYPts; i++) {

                x = i * 2;
                
                if (bHasToUnicode) {
                    
                    // A space goes before char i when its gap reaches baseSP and, unless it is the
                    // last char, this gap plus the next one also exceeds baseSP. A wide gap
                    // followed by a matching negative one, as with kerning back, is therefore
                    // ignored.
                    if ((bAllowSpaces || 0 == i) &&
                        charGapArray[ i] >= baseSP &&
                        (i == numXYPts - 1 || charGapArray[i + 1] + charGapArray[ i] > baseSP)) {
                        bPlaceSpace = true;
                    }
                    
                    // A new word starts on entering CJK text, at a CJK char after a wide char
                    // (more than charSize + 2), and on leaving CJK for a char above '.'.
                    // Punctuation such as ',', '-' and '.' therefore stays attached to the CJK
                    // run.
                    if (bLastCJKChar || numCJK > 0) {
                        if (unicodeValArray[i] >= CJK_MIN &&
                                unicodeValArray[i] <= CJK_MAX) {
                            if (!bLastCJKChar) {
                                bPlaceSpace = true;
                            } else if (i == 0 || charWidthArray[i - 1] > charSize + 2) {
                                bPlaceSpace = true;
                            }
                            bLastCJKChar = true;
                        } else {
                            if (bLastCJKChar && unicodeValArray[i] > '.') {
                                bPlaceSpace = true;
                            }
                            bLastCJKChar = false;
                        }
                    }
                    
                    charWidth = charWidthArray[ i];
                    
                    // a wide CJK char followed by other text keeps a one em width
                    
                    if (bLastCJKChar && charWidth > charSize + 2 &&
                        i < numXYPts - 1 && unicodeValArray[i + 1] > '.') {
                        charWidth = charSize;
                    }
                    
                    addChar (xUserPts[ x], xUserPts[x + 1] - charSize,
                        charWidth, charSize * 4/3, unicodeValArray[i],
                        glyphValArray[i], textObj, bPlaceSpace);
                    
                    bPlaceSpace = false;
                    
                } else {
                    int glyphNameIndex;
                    
                    glyphNameIndex = 0;
                    // Glyph paths load lazily. The lock on glyphPathLoaded keeps two threads from
                    // loading the same entry at the same time.
                    if (charToGlyphTable != null) {
                        glyphNameIndex = charToGlyphTable[glyphValArray[i]];
                        synchronized (gfxFont.glyphPathLoaded) {
                            if (!gfxFont.glyphPathLoaded[glyphNameIndex]) {
                                gfxFont.loadGlyphPath (glyphNameIndex);
                            }
                        }
                    }
                    
                    // a glyph without a path is taken as a space:
                    // skip it and start a new word with the next char

                    if (charToGlyphTable != null && glyphPaths[glyphNameIndex] == null) {
                        bPlaceSpace = true;
                        continue;
                    }
                    
                    // The flag from a skipped pathless glyph carries over to this char, so it
                    // starts a new word even when its own gap is small.
                    boolean bNewWord = charGapArray[ i] >= baseSP ? true : bPlaceSpace;
                        
                    addChar (xUserPts[ x], xUserPts[x + 1] - charSize,
                        charWidthArray[i], charSize * 4/3,
                        unicodeValArray[i], glyphValArray[i], textObj, bNewWord);
                    bPlaceSpace = false;
                }
            }
        }
    }
    
    
    //// additional methods for reflow ////

    
    public void makeReflowAnnotationBlocks (int pageNum, int scaleNumerator, int scaleDenominator) {
        
        // Builds reflow blocks for the page's annotations. Types 2, 3 and 4 map their device rects
        // to reflow rects through getPageRectFromTextRects and draw at scale 1 with no
        // translation, because those rects are already in reflow coordinates. Type 1 is placed
        // next to the nearest char through getRectFromTextAnnotRect and drawn scaled. Both paths
        // read char reflow coordinates, so their results depend on makeReflowBlocks having run
        // first.
        Vector pathObjs;
        Vector<PdfAnnot> annotObjs;
        ReflowBlockObj rBlockObj;
        PathColl propPathColl;
        PdfAnnot annotObj;
        XYRect textRect;
        int x1, y1, y2;
        
        // Reset on every call, so a page with no annotations ends up with an empty list rather
        // than an earlier result.
        reflowAnnotBlocks = new Vector<ReflowBlockObj> ();
        annotObjs = pdfRender.getAnnotList().getAnnotObjs (pageNum, true);
        if (annotObjs.size() <= 0) {
            return;
        }
        
        try {
            pdfRender.getPageRotation (pageNum);
        } catch (Exception ee) {
        }
        
        // First up, blocks for the text markup annotations.
        
        for (Enumeration<PdfAnnot> e = annotObjs.elements(); e.hasMoreElements(); ) {
            
            annotObj = e.nextElement();
            if (annotObj.getType() == 2) {
                
                // Chars are matched by their page-space midpoint, and the reflow rects of the
                // chars that hit come back, one per reflow line.
                Vector<XYRect> textRects = getPageRectFromTextRects (
                        annotObj.getDevRects(), false, true).rects;
                int numRects = textRects.size();
                
                int rectIndex;
                int drawX1 = Integer.MAX_VALUE;
                int drawY1 = Integer.MAX_VALUE;
                int drawX2 = Integer.MIN_VALUE;
                int drawY2 = Integer.MIN_VALUE;
                PathColl highlightPathColl = null;
                for (rectIndex = 0; rectIndex < numRects; rectIndex++) {
                    textRect = textRects.elementAt(rectIndex);
                    pathObjs = annotObj.createRenderObjs (textRect, rectIndex, true);
                    
                    if (highlightPathColl == null) {
                        highlightPathColl = new PathColl (pathObjs, false, false, 0);
                    } else {
                        highlightPathColl.append (pathObjs);
                    }
                    
                    // The block's bounds are the union of all the reflow rects of this annotation.
                    drawX1 = Math.min (drawX1, textRect.x);
                    drawX2 = Math.max (drawX2, textRect.x + textRect.width);
                    drawY1 = Math.min (drawY1, textRect.y);
                    drawY2 = Math.max (drawY2, textRect.y + textRect.height);
                }
                // The reflow rects are stored on the annotation itself as well as being drawn
                // here.
                annotObj.setReflowRects (textRects);
                rBlockObj = new ReflowBlockObj (-1, 4);
                rBlockObj.AddPathColl (highlightPathColl);
                rBlockObj.xBegin = drawX1;
                rBlockObj.yBegin = drawY1;
                rBlockObj.xEnd = drawX2;
                rBlockObj.yEnd = drawY2;
                rBlockObj.scaleNumerator = 1;
                rBlockObj.scaleDenominator = 1;
                rBlockObj.translateX = 0;
                rBlockObj.translateY = 0;
                
                reflowAnnotBlocks.addElement (rBlockObj);
                
            } else if (annotObj.getType() == 4 ||
                annotObj.getType() == 3) {
                Vector<XYRect> textRects = getPageRectFromTextRects (
                    annotObj.getDevRects(), false, true).rects;
                int numRects = textRects.size();
                
                int rectIndex;
                int drawX1 = Integer.MAX_VALUE;
                int drawY1 = Integer.MAX_VALUE;
                int drawX2 = Integer.MIN_VALUE;
                int drawY2 = Integer.MIN_VALUE;
                PathColl highlightPathColl = null;
                for (rectIndex = 0; rectIndex < numRects; rectIndex++) {
                    textRect = textRects.elementAt(rectIndex);
                    pathObjs = annotObj.createRenderObjs (textRect, rectIndex, true);
                    
                    if (highlightPathColl == null) {
                        highlightPathColl = new PathColl (pathObjs, false, false, 0);
                    } else {
                        highlightPathColl.append (pathObjs);
                    }
                    
                    drawX1 = Math.min (drawX1, textRect.x);
                    drawX2 = Math.max (drawX2, textRect.x + textRect.width);
                    drawY1 = Math.min (drawY1, textRect.y);
                    drawY2 = Math.max (drawY2, textRect.y + textRect.height);
                }
                annotObj.setReflowRects (textRects);
                rBlockObj = new ReflowBlockObj (-1, 4);
                rBlockObj.AddPathColl (highlightPathColl);
                rBlockObj.xBegin = drawX1;
                rBlockObj.yBegin = drawY1;
                rBlockObj.xEnd = drawX2;
                rBlockObj.yEnd = drawY2;
                rBlockObj.scaleNumerator = 1;
                rBlockObj.scaleDenominator = 1;
                rBlockObj.translateX = 0;
                rBlockObj.translateY = 0;
                
                reflowAnnotBlocks.addElement (rBlockObj);
            }
        }

        // Next, sticky note icons
        
        for (Enumeration<PdfAnnot> e = annotObjs.elements(); e.hasMoreElements(); ) {
            annotObj = e.nextElement();
            if (annotObj.getType() != 1) {
                continue;
            }
            textRect = annotObj.getDevRects().elementAt(0);
            XYRect reflowTxtRect = getRectFromTextAnnotRect (textRect);
            if (reflowTxtRect != null) {
                pathObjs = annotObj.createRenderObjs (reflowTxtRect, 0, true);
                propPathColl = new PathColl (pathObjs, false, false, 0);
                Vector<XYRect> pdfRects = new Vector<XYRect> ();
                pdfRects.addElement (reflowTxtRect);
                annotObj.setReflowRects (pdfRects);
                
                rBlockObj = new ReflowBlockObj (-1, 4);
                rBlockObj.AddPathColl (propPathColl);
                rBlockObj.xBegin = reflowTxtRect.x;
                rBlockObj.yBegin = reflowTxtRect.y;
                rBlockObj.xEnd = reflowTxtRect.x + reflowTxtRect.width;
                rBlockObj.yEnd = reflowTxtRect.y + reflowTxtRect.height;
                rBlockObj.scaleNumerator = scaleNumerator;
                rBlockObj.scaleDenominator = scaleDenominator;
                // The icon is scaled about its own corner. Example with scale 1/2, xBegin 400,
                // yBegin 250 and yEnd 300: x1 = 200 and translateX = 200, so the left edge stays
                // at 400. y1 = 150 and y2 = 25 + 2 = 27, so translateY = 300 - 150 = 150 and the
                // scaled bottom lands back at 300.
                x1 = rBlockObj.xBegin * scaleNumerator/scaleDenominator;
                y1 = rBlockObj.yEnd * scaleNumerator/scaleDenominator;
                y2 = (rBlockObj.yEnd - rBlockObj.yBegin) * scaleNumerator/scaleDenominator + 2;
                rBlockObj.translateX = rBlockObj.xBegin - x1;
                rBlockObj.translateY = Math.max (rBlockObj.yEnd, y2) - y1;
                reflowAnnotBlocks.addElement (rBlockObj);
            }
        }
    }
    
    public Vector<PageRect> makeSearchRects (String searchStr, boolean matchCase,
            boolean bRegExpr, boolean bReflow) {
     
        Vector<PageRect> searchRects = new Vector<PageRect> ();
        Matcher searchMatcher;
        Vector<XYRect> devRects;
        
        // The pattern is compiled as a literal, so regex characters in searchStr match themselves,
        // and case is ignored. A match may cross a word boundary, because separators appear as
        // spaces in the text.
        searchMatcher = Pattern.compile (searchStr, Pattern.LITERAL | Pattern.CASE_INSENSITIVE)
                .matcher (getCharValArray());
        
        while (searchMatcher.find()) {
            // Match offsets are used directly as charObjArray slots. calcSpanRects turns each
            // match into one rect per line, and each result becomes a PageRect of kind 2.
            devRects = calcSpanRects (getCharObjArray(), searchMatcher.start(),
                searchMatcher.end(), bReflow);
            searchRects.add (new PageRect (devRects, 2));
        }
        return searchRects;
    }
    
    public Vector<PageRect> makeLinkRects (int pageNum, boolean bReflow) {
        
        URLSpan[] gotoURLVals;
        LinkSpan gotoLinkVals[];
        Vector<XYRect> devRects = null;
        Vector<PageRect> linkRects = new Vector<PageRect> ();
        Vector<CharObj> charObjs = null;
        int numGotoLX;
        int numGotoAX;
        int spanStart, spanEnd;
        URLSpan theURLVal;
        String strVal;
        
        try {
            // Links are built only by makeLinkSpans with links enabled. Without that step this
            // returns null rather than an empty list.
            if (linkSpans == null) {
                return null;
            }
            
            gotoURLVals = linkSpans.getSpans (0, linkSpans.length(), URLSpan.class);
            numGotoAX = gotoURLVals.length;
            if (numGotoAX > 0) {
                charObjs = getCharObjArray();
            }
            
            for (int i = 0; i < numGotoAX; i++) {
                // If the page stops being the focus page while the rects are being built, the work
                // is abandoned and null is returned.
                if (!pdfRender.isFocusPage(pageNum)) {
                    return null;
                }
                theURLVal = gotoURLVals[i];
                strVal = theURLVal.getURL();
                spanStart = linkSpans.getSpanStart (theURLVal);
                spanEnd = linkSpans.getSpanEnd (theURLVal);
                
                devRects = calcSpanRects (charObjs, spanStart, spanEnd, bReflow);
                // URLs starting with "tel" come from phone matches and are kept only when
                // validPhoneNumber accepts their layout. Other URLs pass through unchecked, as
                // kind 4 with their URL.
                if (strVal.startsWith ("tel")) {
                    if (validPhoneNumber (devRects, spanStart, spanEnd)) {
                        linkRects.add (new PageRect (devRects, gotoURLVals[i].getURL(), 4));
                    }
                } else {
                    linkRects.add (new PageRect (devRects, gotoURLVals[i].getURL(), 4));
                }
            }
            
            gotoLinkVals = linkSpans.getSpans (0, linkSpans.length(), LinkSpan.class);
            numGotoLX = gotoLinkVals.length;
            
            if (numGotoLX > 0) {
                charObjs = getCharObjArray();
            }
            for (int i = 0; i < numGotoLX; i++) {
                if (!pdfRender.isFocusPage(pageNum)) {
                    return null;
                }
                LinkSpan theLinkVal = gotoLinkVals[i];
                spanStart = linkSpans.getSpanStart (theLinkVal);
                spanEnd = linkSpans.getSpanEnd (theLinkVal);
                
                // show it with the goto object.
                
                devRects = calcSpanRects (charObjs, spanStart, spanEnd, bReflow);
                // Go-to links become kind 3 rects that carry their LinkGoTo action.
                linkRects.add (new PageRect (devRects, theLinkVal.getGoToLink(), 3));
            }
        } catch (Exception ee) {
        }
        // An exception above skips the remaining spans, but the rects already gathered are still
        // returned if the page has focus.
        return pdfRender.isFocusPage(pageNum) ? linkRects : null;
    }
    
    public Vector<PageRect> getLinkRects (int pageNum, boolean bReflow) {
        
        return makeLinkRects (pageNum, bReflow);
    }
    
    public void getLinkSpans (int pageNum, PDFObserver observer) {
        
        makeLinkSpans (pageNum, observer);
    }
    
    public int makeReflowBlocks (int devWidth, int devHeight, int border, int scaleNumerator,
            int scaleDenominator, int resolution, int flags) {
        
        // Lays out the blocks, in list order, as a column of text and scaled images within
        // devWidth less two borders, and returns the extent used. Text blocks that are horizontal
        // (direction within 45 degrees of 0) or vertical at 90 degrees are re-flowed word by word
        // at readable font sizes. Images, unless bNoGraphics is set, and tables are scaled to fit.
        // Each CharObj and BlockObj gets the reflow coordinates that later bReflow queries read.
        int imgWidth = devWidth - border*2;
        int imgHeight = devHeight - border*2;
        
        // start past the line end so that the first word opens a new line
        int startX = border + imgWidth + 1;
        // Extra gap before each block after the first on a page: scaleNumerator 300 gives 30.
        int paraSpace = scaleNumerator/10;
        
        reflowBlocks = new Vector<ReflowBlockObj> (50, 25);
        boolean bLayoutSpacing = true;
        // Bit 0x10000 sends overflow to a new column devWidth to the right, and bit 2 sends it a
        // page of devHeight down. The horizontal bit is tested first, and with neither bit set
        // startY simply keeps growing.
        boolean bHorPaging = (flags & 0x10000) == 0x10000;
        boolean bVertPaging = (flags & 2) == 2;
        
        int pageTop = border;
        int columnLeft = border;
        int startY = border;
        int lineTop = 0;
        BlockObj prevBlockObj = null;
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements();) {
            BlockObj blockObj = e.nextElement();
            boolean bHorizontal = (blockObj.direction <= 45 || blockObj.direction >= 315) &&
                    blockObj.wMode == 0;
            boolean bVertical90 = blockObj.direction == 90 && blockObj.wMode == 1;
            
            if (blockObj.type == 1 && (bHorizontal || bVertical90)) {
                int fontSize = 0;
                int srcFontSize = 0;
                int wordSpaceSize = 0;
                Vector<ReflowWordInfo> words = new Vector<ReflowWordInfo> (20);
                TextObj srcTextObj = null;
                ReflowWordInfo wordInfo = null;
                FontObj reflowFontObj = null;
                
                // get a set of words at a reasonable font size
                
                for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements();) {
                    // Reset for each line, so only a hyphen at the end of this line can join its
                    // last word to the next line's first word.
                    boolean bHyphenAtLineEnd = false;
                    WordObj word = ((TextLineObj)e1.nextElement()).firstWord;
                    while (word != null) {
                        boolean bLastWord = word.nextWord == null;
                        
                        // A new word's maxFontSize starts at the font size in effect when it
                        // opens. It rises if a larger font appears inside the word.
                        if (wordInfo == null) {
                            wordInfo = new ReflowWordInfo ();
                            words.addElement (wordInfo);
                            wordInfo.maxFontSize = fontSize;
                            wordInfo.spaceSize = 0;
                        }
                        
                        int numCJK = 0;
                        for (CharObj char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                            if (char0.nextChar == null && char0.unicodeValue == '-' && bLastWord &&
                                    (char0.prevChar != null || word.prevWord != null)) {
                                // hyphen at the line end: the word continues on the next line
                                char0.flags |= 0x40;
                                bHyphenAtLineEnd = true;
                                continue;
                            }
                            ReflowCharInfo charInfo = new ReflowCharInfo ();
                            wordInfo.characters.addElement (charInfo);
                            charInfo.character = char0;
                            if (char0.unicodeValue >= CJK_MIN &&
                                char0.unicodeValue <= CJK_MAX) {
                                ++numCJK;
                            }
                            // Font metrics and the reflow font are recomputed only when the char's
                            // font object changes, so runs in one font share a single FontObj.
                            if (null == srcTextObj || char0.textObj.fontObj != srcTextObj.fontObj) {
                                
                                srcTextObj = char0.textObj;
                                GfxFont gfxFont = srcTextObj.fontObj.gfxFont;
                                boolean bType3 = gfxFont.getType() == 5;
                                // Word spacing is copied from the page layout for fonts with a
                                // glyph table or fonts flagged as bType3. Otherwise the default of
                                // a third of the font size is used.
                                bLayoutSpacing = gfxFont.charToGlyphTable != null || bType3;
                                // The source size in output units is at least 1, so the divisions
                                // below never divide by zero.
                                srcFontSize = Math.max (srcTextObj.fontObj.fontSize * scaleNumerator /
                                        scaleDenominator, 1);
                                
                                // scale down large fonts, keep small ones readable
                                if (!bType3) {
                                    // Example at resolution 200: a source of 30 becomes (30-20)/2
                                    // + 20 = 25, a source of 60 is capped at 36, and a source of 5
                                    // is raised to 8. At lower resolutions the knee is 18 and
                                    // anything above 36 becomes 27.
                                    if (resolution > 190) {
                                        if (srcFontSize > 52) {
                                            fontSize = 36;
                                        } else if (srcFontSize > 20) {
                                            fontSize = (srcFontSize - 20)/2 + 20;
                                        } else if (srcFontSize < 8) {
                                            fontSize = 8;
                                        } else {
                                            fontSize = srcFontSize;
                                        }
                                    } else if (srcFontSize > 36) {
                                        fontSize = 27;
                                    } else if (srcFontSize > 18) {
                                        fontSize = (srcFontSize - 18)/2 + 18;
                                    } else if (srcFontSize < 8) {
                                        fontSize = 8;
                                    } else {
                                        fontSize = srcFontSize;
                                    }
                                } else {
                                    // Fonts flagged as bType3 keep their size, up to a cap of 50.
                                    fontSize = Math.min (srcFontSize, 50);
                                }
                                
                                // white text on a white or removed background becomes black
                                int textColor = char0.textObj.getColor() & 0xffffff;
                                // Only the RGB part is compared, so white text is caught whatever
                                // its alpha.
                                if (textColor == 0xffffff &&
                                        (bNoBackgrounds || (blockObj.backgroundColor & 0xffffff) == 0xffffff)) {
                                    textColor = 0xff000000;
                                }
                                
                                // When the skew terms outweigh the scale, or either scale is not
                                // positive, both scales fall back to 100. A negative y scale is
                                // kept, as flipY, only for fonts flagged as bType3.
                                int scaleX = srcTextObj.fontObj.baseTransform[0];
                                int scaleY = srcTextObj.fontObj.baseTransform[3];
                                int flipY;
                                if (bType3 && scaleY < 0) {
                                    flipY = -1;
                                    scaleY = -scaleY;
                                } else {
                                    flipY = 1;
                                }
                                if (scaleX > 0 && scaleY > 0) {
                                    if ((srcTextObj.fontObj.baseTransform[1] != 0 ||
                                            srcTextObj.fontObj.baseTransform[2] != 0) &&
                                            (Math.abs (srcTextObj.fontObj.baseTransform[1]) > scaleY ||
                                            Math.abs (srcTextObj.fontObj.baseTransform[2]) > scaleX)) {
                                        scaleY = 100;
                                        scaleX = 100;
                                    }
                                } else {
                                    scaleY = 100;
                                    scaleX = 100;
                                }
                                
                                // Fonts are cached on pdfRender under this hash, so equal settings
                                // reuse one FontObj across blocks and pages.
                                int hashCode = FontObj.makeHashCode (fontSize, textColor, true, false, 0, 0.0F,
                                        scaleX, 0, 0, flipY * scaleY, 0, gfxFont);
                                reflowFontObj = pdfRender.fontObjCacheGet (hashCode);
                                if (reflowFontObj == null) {
                                    reflowFontObj = new FontObj (fontSize, textColor, true, false, 0, 0.0F,
                                            scaleX, 0, 0, flipY * scaleY, 0, gfxFont, hashCode);
                                    pdfRender.fontObjCachePut (hashCode, reflowFontObj);
                                }
                                wordSpaceSize = fontSize/3;
                                if (fontSize > wordInfo.maxFontSize) {
                                    wordInfo.maxFontSize = fontSize;
                                }
                            }
                            charInfo.fontObj = reflowFontObj;
                            charInfo.fontSize = fontSize;
                            
                            if (!bHorizontal && !bVertical90) {
                                if (blockObj.direction >= 135 && blockObj.direction <= 225) {
                                    charInfo.width = char0.xEnd - char0.xBegin;
                                } else {
                                    charInfo.width = char0.yEnd - char0.yBegin;
                                }
                            } else {
                                charInfo.width = char0.xEnd - char0.xBegin;
                            }
                            // Widths are scaled by the same ratio as the font. Example: width 20
                            // at scale 1/1, with a font of 25 taken from a source of 30, gives
                            // 20*25/30 = 16.
                            charInfo.width = charInfo.width * scaleNumerator * fontSize /
                                    (scaleDenominator * srcFontSize);
                            wordInfo.width += charInfo.width;
                        }
                        
                        if (bLayoutSpacing) {
                            // take the word space from the original layout
                            int wordGap;
                            // The gap to the next word, or for the last word of a line the gap
                            // from the previous word, is scaled like the widths. It is capped at
                            // fontSize and replaced by fontSize/3 if negative. A line holding a
                            // single word uses fontSize/2.
                            if (word.nextWord != null) {
                                if (bHorizontal)
                                    wordGap = word.nextWord.xBegin - word.xEnd;
                                else if (bVertical90)
                                    wordGap = word.nextWord.yBegin - word.yEnd;
                                else if (blockObj.direction >= 135 && blockObj.direction <= 225)
                                    wordGap = word.xBegin - word.nextWord.xEnd;
                                else if (word.nextWord.yBegin >= word.yEnd)
                                    wordGap = word.nextWord.yBegin - word.yEnd;
                                else wordGap = word.yBegin - word.nextWord.yEnd;
                            }
                            else if (word.prevWord != null) {
                                if (bHorizontal)
                                    wordGap = word.xBegin - word.prevWord.xEnd;
                                else if (bVertical90)
                                    wordGap = word.yBegin - word.prevWord.yEnd;
                                else if (blockObj.direction >= 135 && blockObj.direction <= 225)
                                    wordGap = word.prevWord.xBegin - word.xEnd;
                                else if (word.yBegin >= word.prevWord.yEnd)
                                    wordGap = word.yBegin - word.prevWord.yEnd;
                                else wordGap = word.prevWord.yBegin - word.yEnd;
                            }
                            else wordGap = fontSize/2;
                            wordSpaceSize = wordGap * scaleNumerator * fontSize / (scaleDenominator * srcFontSize);
                            if (wordSpaceSize > fontSize)
                                wordSpaceSize = fontSize;
                            else if (wordSpaceSize < 0)
                                wordSpaceSize = fontSize/3;
                        }
                        wordInfo.spaceSize = wordSpaceSize;
                        wordInfo.numCJKChars = numCJK;
                        word = word.nextWord;
                        
                        // a hyphenated last word is continued by the next line
                        
                        if (word != null || !bHyphenAtLineEnd) {
                            wordInfo = null;
                        }
                    }
                }
                
                // lay the words out in lines
                
                TextObj reflowTextObj = null;
                FontObj curFontObj = null;
                // -1 is passed when backgrounds are turned off.
                int blockColor = bNoBackgrounds ? -1 : blockObj.backgroundColor;
                ReflowBlockObj reflowBlockObj = new ReflowBlockObj (blockColor, blockObj.type);
                ReflowTextLineObj reflowTextLine = null;
                boolean bUnderline = false;
                int underlineX = 0;
                int numWords = words.size();
                int wordIndex = 0;
                ReflowWordInfo pendingWordInfo = null;
                boolean bFirstLine = true;
                // pendingWordInfo holds the tail of a word split at the line end. It is laid out
                // before the next word is taken from the list.
                while (wordIndex < numWords || pendingWordInfo != null) {
                    ReflowWordInfo curWordInfo;
                    if (pendingWordInfo != null) {
                        curWordInfo = pendingWordInfo;
                        pendingWordInfo = null;
                    } else {
                        curWordInfo = words.elementAt (wordIndex);
                        wordIndex++;
                    }
                    int maxFontSize = curWordInfo.maxFontSize;
                    int spaceSize = curWordInfo.spaceSize;
                    boolean bNewLine = bFirstLine;
                    
                    // A word opens a new line when it does not fit in the remaining width, and the
                    // first word of a block always opens one. By precedence this reads (bFirstLine
                    // && width > imgWidth) || width > remaining.
                    if (bFirstLine && curWordInfo.width > imgWidth ||
                            curWordInfo.width > imgWidth - (startX - columnLeft)) {
                        bNewLine = true;
                        // Only a word wider than a whole line is split. A shorter word simply
                        // moves to the next line whole.
                        boolean bSplitWord = curWordInfo.width > imgWidth;
                        if (!bFirstLine && curWordInfo.numCJKChars > 0 &&
                                curWordInfo.characters.elementAt(0).width < imgWidth - (startX - columnLeft)) {
                            // CJK text may break inside the word on the current line
                            bSplitWord = true;
                            bNewLine = false;
                        }
                        if (bSplitWord) {
                            int numChars = curWordInfo.characters.size();
                            int splitIndex = 0;
                            int numSplitCJK = 0;
                            int lastCJKIndex = -1;
                            int usedWidth = bNewLine ? 0 : startX - columnLeft;
                            // Chars are taken while they fit, and the first char is taken in any
                            // case so every line makes progress. Example: with imgWidth 100, a new
                            // line and chars 40 wide, chars 0 and 1 fit (80) but char 2 would
                            // reach 120, so splitIndex is 2.
                            for (; splitIndex < numChars; splitIndex++) {
                                ReflowCharInfo charInfo = curWordInfo.characters.elementAt (splitIndex);
                                if (charInfo.width + usedWidth > imgWidth && splitIndex > 0) {
                                    break;
                                }
                                if (charInfo.character.unicodeValue >= CJK_MIN) {
                                    numSplitCJK++;
                                    lastCJKIndex = splitIndex;
                                }
                                usedWidth += charInfo.width;
                            }
                            // prefer to break after the last CJK char, keeping a following period
                            if (lastCJKIndex < splitIndex - 1 && splitIndex < numChars && lastCJKIndex > 0) {
                                splitIndex = lastCJKIndex + 1;
                                lastCJKIndex++;
                                if (curWordInfo.characters.elementAt (lastCJKIndex).character.unicodeValue == '.') {
                                    splitIndex++;
                                }
                            }
                            pendingWordInfo = new ReflowWordInfo ();
                            pendingWordInfo.characters = new Vector<ReflowCharInfo> (numChars - splitIndex);
                            pendingWordInfo.maxFontSize = curWordInfo.maxFontSize;
                            pendingWordInfo.spaceSize = curWordInfo.spaceSize;
                            pendingWordInfo.width = 0;
                            pendingWordInfo.numCJKChars = curWordInfo.numCJKChars - numSplitCJK;
                            for (int k = splitIndex; k < numChars; k++) {
                                ReflowCharInfo charInfo = curWordInfo.characters.elementAt (k);
                                pendingWordInfo.characters.addElement (charInfo);
                                pendingWordInfo.width += charInfo.width;
                            }
                            // The head keeps the first splitIndex chars. Its width is not reduced,
                            // but it is not used again after this point.
                            curWordInfo.characters.setSize (splitIndex);
                        }
                    }
                    
                    // Closing a line: the open TextObj is finished at the pen position, and any
                    // underline still running is cut at the line end and restarted at the next
                    // line's left edge.
                    if (bNewLine) {
                        if (reflowTextObj != null) {
                            reflowTextObj.finish (startX, startY);
                            if (reflowTextLine == null) {
                                reflowTextLine = new ReflowTextLineObj ();
                            }
                            reflowTextLine.AddTextObj (reflowTextObj);
                            if (bUnderline) {
                                reflowTextLine.AddUnderline (underlineX, startX, lineTop);
                                underlineX = columnLeft;
                            }
                            reflowBlockObj.AddReflowTextLine (reflowTextLine);
                            reflowTextLine = null;
                            reflowTextObj = null;
                        }
                        if (bFirstLine) {
                            // No paragraph space is added at the top of a page.
                            startY = startY != pageTop ? startY + paraSpace : startY;
                            bFirstLine = false;
                        }
                        // The line height is 1.35 times the largest font in the word: 20 gives 27.
                        int lineHeight = maxFontSize * 135 / 100;
                        startY += lineHeight;
                        // Paging moves the pen to the first line of a new column or page. Without
                        // either paging flag, text runs past imgHeight.
                        if (startY > imgHeight + pageTop) {
                            if (bHorPaging) {
                                columnLeft += devWidth;
                                startY = pageTop + lineHeight;
                            } else if (bVertPaging) {
                                pageTop += devHeight;
                                startY = lineHeight + pageTop;
                            }
                        }
                        // Chars are drawn on lineTop, a quarter of the font size above the line
                        // bottom. Their reflow boxes run from 3/4 of the font above lineTop to 1/4
                        // below it.
                        lineTop = startY - maxFontSize/4;
                        startX = columnLeft;
                    }
                    
                    int charCount = curWordInfo.characters.size();
                    for (int i = 0; i < charCount; i++) {
                        ReflowCharInfo charInfo = curWordInfo.characters.elementAt (i);
                        CharObj char0 = charInfo.character;
                        
                        // A new TextObj starts for each run of one font. Its box is sized to the
                        // word's largest font.
                        if (reflowTextObj == null || charInfo.fontObj != curFontObj) {
                            if (reflowTextObj != null) {
                                reflowTextObj.finish (startX, startY);
                                if (reflowTextLine == null) {
                                    reflowTextLine = new ReflowTextLineObj ();
                                }
                                reflowTextLine.AddTextObj (reflowTextObj);
                            }
                            curFontObj = charInfo.fontObj;
                            XYRect rect = new XYRect (startX, startY - (maxFontSize + 2),
                                    maxFontSize, maxFontSize + 4);
                            reflowTextObj = new TextObj (rect, curFontObj);
                        }
                        // Flag 1 on a char starts an underline at its pen position. Flag 0x20 ends
                        // it after the char and adds it to the current reflow line.
                        if (!bUnderline && (char0.flags & 1) != 0) {
                            underlineX = startX;
                            bUnderline = true;
                        }
                        char0.reflowYBegin = lineTop - maxFontSize * 3/4;
                        char0.reflowYEnd = maxFontSize/4 + lineTop;
                        
                        boolean bPlacedOverNext = false;
                        if ((char0.unicodeValue >= '\u02b0' && char0.unicodeValue <= '\u0362' ||
                                char0.unicodeValue == '\u00b4') && i < charCount - 1) {
                            // a combining mark placed before its base character
                            CharObj nextChar = curWordInfo.characters.elementAt (i + 1).character;
                            if (nextChar.xBegin < char0.xBegin) {
                                // Example: a mark at x 500, its base char at 490 and the pen at
                                // 100. The mark goes to 110 and the pen does not move, so the base
                                // char is drawn under it.
                                int markX = char0.xBegin + startX - nextChar.xBegin;
                                char0.reflowXBegin = markX;
                                char0.reflowXEnd = charInfo.width + markX;
                                reflowTextObj.addChar (char0.unicodeValue, char0.glyphValue, markX, lineTop);
                                bPlacedOverNext = true;
                            }
                        }
                        if (!bPlacedOverNext) {
                            char0.reflowXBegin = startX;
                            char0.reflowXEnd = charInfo.width + startX;
                            reflowTextObj.addChar (char0.unicodeValue, char0.glyphValue, startX, lineTop);
                            startX += charInfo.width;
                        }
                        if ((char0.flags & 0x20) != 0) {
                            if (reflowTextLine == null) {
                                reflowTextLine = new ReflowTextLineObj ();
                            }
                            reflowTextLine.AddUnderline (underlineX, startX, lineTop);
                            bUnderline = false;
                        }
                    }
                    // The space after each word is added even at the end of a block. startX is
                    // reset to columnLeft after the block anyway.
                    startX += spaceSize;
                }
                // Flushes the last text run. Its line is added even when it holds only this one
                // run.
                if (reflowTextObj != null) {
                    reflowTextObj.finish (startX, startY);
                    if (reflowTextLine == null) {
                        reflowTextLine = new ReflowTextLineObj ();
                    }
                    reflowTextLine.AddTextObj (reflowTextObj);
                    reflowBlockObj.AddReflowTextLine (reflowTextLine);
                }
                blockObj.reflowXBegin = reflowBlockObj.xBegin;
                blockObj.reflowYBegin = reflowBlockObj.yBegin;
                blockObj.reflowXEnd = reflowBlockObj.xEnd;
                blockObj.reflowYEnd = reflowBlockObj.yEnd;
                reflowBlocks.addElement (reflowBlockObj);
                startX = columnLeft;
            } else if (blockObj.type == 2 && !bNoGraphics || blockObj.type == 3) {
                
                // no space between image pieces stacked right below each other
                boolean bSpaceBefore = !(prevBlockObj != null && prevBlockObj.type == 2 &&
                        prevBlockObj.xBegin == blockObj.xBegin && prevBlockObj.xEnd == blockObj.xEnd &&
                        blockObj.yBegin <= prevBlockObj.yEnd && blockObj.yBegin >= prevBlockObj.yEnd - 1);
                // Tables and images are scaled as whole pictures, keeping the source aspect ratio.
                int srcWidth = blockObj.xEnd - blockObj.xBegin;
                int dstHeight = blockObj.yEnd - blockObj.yBegin;
                int dstWidth;
                // Example: a source of 1200 by 900 into 1000 by 1600. 1200/1000 = 1.2 > 900/1600 =
                // 0.56, so width limits: the height becomes 900*1000/1200 = 750 and the width
                // 1000.
                if (srcWidth <= imgWidth && dstHeight <= imgHeight) {
                    dstWidth = srcWidth;
                } else if ((float)srcWidth / imgWidth > (float)dstHeight / imgHeight) {
                    dstHeight = dstHeight * imgWidth / srcWidth;
                    dstWidth = imgWidth;
                } else {
                    dstWidth = srcWidth * imgHeight / dstHeight;
                    dstHeight = imgHeight;
                }
                if (bSpaceBefore && startY != pageTop) {
                    startY += paraSpace;
                }
                // A picture that would cross the page bottom moves to the next column or page.
                // Without paging it just continues below.
                if (startY + dstHeight > imgHeight + pageTop) {
                    if (bHorPaging) {
                        columnLeft += devWidth;
                        startY = pageTop;
                    } else if (bVertPaging) {
                        pageTop += devHeight;
                        startY = pageTop;
                    }
                }
                ReflowBlockObj reflowBlockObj = new ReflowBlockObj (blockObj.backgroundColor, blockObj.type);
                // The picture is centred in the column. The block itself spans the full column
                // width.
                int xOffset = (imgWidth - dstWidth)/2;
                reflowBlockObj.xBegin = columnLeft;
                reflowBlockObj.yBegin = startY;
                reflowBlockObj.xEnd = columnLeft + imgWidth;
                reflowBlockObj.yEnd = reflowBlockObj.yBegin + dstHeight;
                reflowBlockObj.scaleNumerator = dstWidth;
                reflowBlockObj.scaleDenominator = srcWidth;
                // A page point p maps to p * dstWidth/srcWidth + translate. Example: block x 300
                // scaled by 1000/1200 lands at 250, so translateX = xOffset + columnLeft - 250
                // puts the block's left edge at the centred position. Y uses the same scale.
                reflowBlockObj.translateX = xOffset + reflowBlockObj.xBegin - (blockObj.xBegin * dstWidth / srcWidth);
                reflowBlockObj.translateY = -(blockObj.yBegin * dstWidth / srcWidth) + reflowBlockObj.yBegin;
                blockObj.reflowXBegin = reflowBlockObj.xBegin;
                blockObj.reflowYBegin = reflowBlockObj.yBegin;
                blockObj.reflowXEnd = reflowBlockObj.xEnd;
                blockObj.reflowYEnd = reflowBlockObj.yEnd;
                reflowBlocks.addElement (reflowBlockObj);
                for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements(); ) {
                    Object obj = e1.nextElement();
                    if (obj instanceof TextLineObj) {
                        reflowBlockObj.AddTextLine ((TextLineObj)obj);
                    } else if (obj instanceof PathColl) {
                        reflowBlockObj.AddPathColl ((PathColl)obj);
                    } else if (obj instanceof ImageColl) {
                        reflowBlockObj.AddImageColl ((ImageColl)obj);
                    }
                }
                startY += dstHeight;
            }
            prevBlockObj = blockObj;
        }
        // With horizontal paging the result is the right edge of the last column used; otherwise
        // it is the bottom of the content, with the border added.
        return bHorPaging ? columnLeft + imgWidth + border : startY + border;
    }
    
    /**
     * Splits an index range into one rect per visual line. Leading null slots are skipped, and the
     * run then extends while chars stay on the same line. In page space a char breaks the run when
     * its box does not overlap the last char's box vertically, or when it lies left of and lower
     * than it. In reflow space a char breaks it by moving left or up. Each rect spans from the
     * first char's top-left to the last kept char's bottom-right.
     */
    public Vector<XYRect> calcSpanRects (Vector<CharObj> charObjs, int spanStart, int spanEnd, boolean bReflow) {
        
        Vector<XYRect> devRects = new Vector<XYRect> ();
        CharObj firstChar, lastChar, curChar;
        boolean bBounds;
        
        while (spanStart < spanEnd) {
            for (firstChar = charObjs.elementAt(spanStart);
                    firstChar == null && spanStart < spanEnd;
                    spanStart++, firstChar = charObjs.elementAt(spanStart)) {
            }
            
            // extend the rect while the chars continue on the same line
            bBounds = false;
            lastChar = firstChar;
            // The char that breaks the run is not consumed here. The outer loop starts the next
            // rect from it.
            while (!bBounds) {
                if (++spanStart < spanEnd) {
                    curChar = charObjs.elementAt(spanStart);
                    if (curChar != null) {
                        if (bReflow) {
                            if (curChar.reflowXBegin < lastChar.reflowXBegin) {
                                bBounds = true;
                            } else if (curChar.reflowYBegin < lastChar.reflowYBegin) {
                                bBounds = true;
                            } else {
                                lastChar = curChar;
                            }
                        } else {
                            // Null separator slots are skipped without ending the run, so the
                            // words of one line share one rect.
                            if (curChar.yEnd < lastChar.yBegin) {
                                bBounds = true;
                            } else if (curChar.yBegin > lastChar.yEnd) {
                                bBounds = true;
                            } else if (curChar.xEnd < lastChar.xBegin &&
                                    (curChar.yBegin + curChar.yEnd)/2 > lastChar.yEnd) {
                                bBounds = true;
                            }
                            if (!bBounds) {
                                lastChar = curChar;
                            }
                        }
                    }
                } else {
                    bBounds = true;
                }
            }
            
            // A range made only of separators gives no rect.
            if (firstChar != null && lastChar != null) {
                XYRect textRect;
                if (bReflow) {
                    textRect = new XYRect (firstChar.reflowXBegin, firstChar.reflowYBegin,
                        lastChar.reflowXEnd - firstChar.reflowXBegin,
                        lastChar.reflowYEnd - firstChar.reflowYBegin);
                } else {
                    textRect = new XYRect (firstChar.xBegin, firstChar.yBegin,
                        lastChar.xEnd - firstChar.xBegin, lastChar.yEnd - firstChar.yBegin);
                }
                devRects.addElement (textRect);
            }
        }
        return devRects;
    }
    
    public void makeLinkSpans (int pageNum, PDFObserver observer) {
        
        // Builds linkSpans over the page text. Spans come from the PDF's link annotations, plus
        // Linkify web, e-mail and phone matches found on a separate copy of the text. Linkify
        // matches that overlap a PDF link are dropped and the rest are merged in. A cancel leaves
        // linkSpans as it was.
        if (bLinksEnabled && !observer.pdfCancelled()) {
    
            Spannable mySpans, linkifySpans;
            String valArray = getCharValArray();
            
            mySpans = Spannable.Factory.getInstance().newSpannable (valArray);
            addLinksFromPDF (mySpans, pageNum, observer);
            
            if (!observer.pdfCancelled()) {
                // web, e-mail and phone number detection
                linkifySpans = Spannable.Factory.getInstance().newSpannable (valArray);
                // Linkify runs on its own Spannable so that filterSpans can compare its matches
                // against the PDF links before the two sets are merged.
                Linkify.addLinks (linkifySpans,
                        Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                if (!observer.pdfCancelled()) {
                    filterSpans (mySpans, linkifySpans);
                    linkSpans = mergeSpans (mySpans, linkifySpans);
                }
            }
        }
    }
    
    /**
     * Places a note icon in reflow space next to the text the note was attached to. The text line
     * closest to the note's lower-left corner is found, then the char on that line whose end and
     * top lie nearest that corner. The icon keeps its size and is placed with its lower-left
     * corner at that char's reflow right edge and reflow top.
     */
    public XYRect getRectFromTextAnnotRect (XYRect textAnnotRect) {
        
        TextLineObj closestLine;
        CharObj closestChar;
        int cmpVal, minDiff;
        int startX0, startY0;
        
        if (blocks.size() == 0) {
            return null;
        }
        
        // find the text line nearest to the lower left corner of the note
        
        startX0 = textAnnotRect.x;
        // The note's lower-left corner, in page units, is the reference point.
        startY0 = textAnnotRect.y + textAnnotRect.height;
        minDiff = Integer.MAX_VALUE;
        closestLine = null;
     INNER:
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            BlockObj blockObj = e.nextElement();
            for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements(); ) {
                Object obj = e1.nextElement();
                if (obj instanceof TextLineObj) {
                    TextLineObj textLine = (TextLineObj)obj;
                    
                    // The distance on each axis is 0 inside the line's range, else the distance to
                    // the nearer edge, and the two are summed. Example: corner (500, 900) against
                    // a line spanning x 100..800 and y 880..920 is inside on both axes, so the
                    // distance is 0 and the search stops at once.
                    cmpVal = textLine.xBegin <= startX0 && startX0 <= textLine.xEnd ? 0 :
                        Math.min (Math.abs (textLine.xBegin - startX0), Math.abs (textLine.xEnd - startX0));
                    cmpVal += textLine.yBegin <= startY0 && startY0 <= textLine.yEnd ? 0 :
                        Math.min (Math.abs (textLine.yBegin - startY0), Math.abs (textLine.yEnd - startY0));
                    if (cmpVal < minDiff) {
                        minDiff = cmpVal;
                        closestLine = textLine;
                    }
                    if (minDiff == 0) {
                        break INNER;
                    }
                }
            }
        }
        
        closestChar = null;
        minDiff = Integer.MAX_VALUE;
        // closestLine is not null when blocks hold any text line; a page whose blocks have no text
        // lines gives no rect.
        if (closestLine == null) {
            return null;
        }
        for (WordObj word = closestLine.firstWord; word != null; word = word.nextWord) {
            for (CharObj char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                cmpVal = Math.abs (char0.xEnd - startX0) + Math.abs (char0.yBegin - startY0);
                if (cmpVal < minDiff) {
                    minDiff = cmpVal;
                    closestChar = char0;
                }
            }
        }
        
        // The result uses the char's reflow coordinates, so it is only meaningful after
        // makeReflowBlocks.
        return new XYRect (closestChar.reflowXEnd, closestChar.reflowYBegin - textAnnotRect.height,
                textAnnotRect.width, textAnnotRect.height);
    }
    
    public void recycleObjs () {
     
        // After this call blocks, pathColls and imageColls are null, and the link spans are
        // detached and released. This ends the object's useful life.
        blocks.clear();
        blocks = null;
        pathColls.clear();
        pathColls = null; 
        imageColls.clear();
        imageColls = null;        
        charValArray = null;
        
        if (charObjArray != null) {
            charObjArray.clear();            
            charObjArray = null;            
        }
           
        if (null != linkSpans) {
            Object objList[] = linkSpans.getSpans (0, linkSpans.length(), Object.class);
            for (int m = 0; m < objList.length; m++) {
                linkSpans.removeSpan (objList[m]);
                objList[m] = null;
            }
            linkSpans = null;
        }
    }
    
    /**
     * Affects every instance, including pages already laid out, the next time they build link
     * spans.
     */
    public static void setLinksEnabled (boolean enabled) {
        bLinksEnabled = enabled; 
    }
    
    /**
     * Uses only the first rect, so a range covering several lines scrolls to where it starts.
     */
    public XYPoint findScrollOffset (ObjRange objRange, boolean bReflow) {
     
        Vector<XYRect> devRects;
        
        devRects =  calcSpanRects (getCharObjArray(), objRange.start, objRange.end, bReflow);
        // The first rect's top-left corner becomes the scroll offset.
        XYRect highlightRect = devRects.elementAt(0);
        return new XYPoint (highlightRect.x, highlightRect.y);
    }
    
    public XYPoint getScrollOffset (ObjRange objRange, boolean bReflow) {
        return findScrollOffset (objRange, bReflow);
    }
    
    /**
     * Maps a page-space point to the reflow position of the nearest char below and to its right.
     * It returns (0, 0) when no text lies below the point.
     */
    public XYPoint findReflowPoint (int deviceX, int deviceY) {
        
        Vector<CharObj> charObjs = getCharObjArray();
        
        // The char array is built first so that the indexes in the returned range are valid.
        ObjRange objRange = findTextPos (deviceX, deviceY);
        if (objRange != null) {
            XYRect highlightRect = calcSpanRects (charObjs, objRange.start, objRange.end, true).elementAt(0);
            return new XYPoint (highlightRect.x, highlightRect.y);
        }
        return new XYPoint (0, 0);
    }
    
    public XYPoint getReflowPoint (int deviceX, int deviceY) {
        return findReflowPoint (deviceX, deviceY);
    }
    
    /**
     * Selects between two points. It numbers every char the same way makeCharObjArray does, picks
     * the char whose centre is nearest each point, and orders the two. With bAllText it takes the
     * first and last char instead. An edge char is dropped when its point lies past the char's
     * centre on the outward side, unless bWordBounds widens both ends to the whole letter-or-digit
     * run. Returns [index1, index2] with index2 being the last selected char itself, or null.
     */
    public ObjRange getObjRangeFromPoints (Point startDevPoint, Point endDevPoint,
            boolean bAllText, boolean bReflow, boolean bUseStartY, boolean bWordBounds) {
        
        int index = 0;
        CharObj bestStartChar = null;
        CharObj bestEndChar = null;
        double bestStartLength = Double.MAX_VALUE;
        double bestEndLength = Double.MAX_VALUE;
        int startDx = 0, endDx = 0, startDy = 0, endDy = 0;
        int bestStartWMode = 0, bestEndWMode = 0;
        TextLineObj bestStartTextLine = null;
        TextLineObj bestEndTextLine = null;
        // With bUseStartY the end char is searched at the start point's height, and the selection
        // is later kept to the start line.
        int endY = bUseStartY ? startDevPoint.y : endDevPoint.y;
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            BlockObj blockObj = e.nextElement();
            for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements(); ) {
                Object obj = e1.nextElement();
                if (!(obj instanceof TextLineObj)) {
                    continue;
                }
                TextLineObj textLine = (TextLineObj)obj;
                for (WordObj word = textLine.firstWord; word != null; word = word.nextWord) {
                    for (CharObj char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                        // Writes each index as it goes, in the same numbering as makeCharObjArray,
                        // so the result lines up with the cached arrays even if they were never
                        // built.
                        char0.index = index;
                        boolean bUseChar;
                        int cmpXBgn, cmpYBgn, cmpXEnd, cmpYEnd;
                        if (bReflow) {
                            // In reflow mode a line-end hyphen was not laid out and has no reflow
                            // box, so it cannot be picked.
                            bUseChar = (char0.flags & 0x40) == 0;
                            cmpXBgn = char0.reflowXBegin;
                            cmpYBgn = char0.reflowYBegin;
                            cmpXEnd = char0.reflowXEnd;
                            cmpYEnd = char0.reflowYEnd;
                        } else {
                            bUseChar = true;
                            cmpXBgn = char0.xBegin;
                            cmpYBgn = char0.yBegin;
                            cmpXEnd = char0.xEnd;
                            cmpYEnd = char0.yEnd;
                        }
                        if (bUseChar) {
                            int midx = (cmpXEnd + cmpXBgn)/2;
                            int midy = (cmpYEnd + cmpYBgn)/2;
                            // With bAllText no distances are computed. The first usable char and
                            // the last usable char become the ends.
                            if (bAllText) {
                                if (bestStartChar == null) {
                                    bestStartChar = char0;
                                } else {
                                    bestEndChar = char0;
                                }
                            } else {
                                double startLength = Math.sqrt ((midx - startDevPoint.x)*(midx - startDevPoint.x) +
                                        (midy - startDevPoint.y)*(midy - startDevPoint.y));
                                if (startLength < bestStartLength) {
                                    startDx = startDevPoint.x - midx;
                                    startDy = startDevPoint.y - midy;
                                    // Reflow text is laid out horizontally, so reflow mode
                                    // compares x offsets.
                                    bestStartWMode = bReflow ? 0 : blockObj.wMode;
                                    bestStartTextLine = textLine;
                                    bestStartChar = char0;
                                    bestStartLength = startLength;
                                }
                                double endLength = Math.sqrt ((midx - endDevPoint.x)*(midx - endDevPoint.x) +
                                        (midy - endY)*(midy - endY));
                                if (endLength < bestEndLength) {
                                    endDx = endDevPoint.x - midx;
                                    endDy = endY - midy;
                                    bestEndWMode = bReflow ? 0 : blockObj.wMode;
                                    bestEndLength = endLength;
                                    bestEndChar = char0;
                                    bestEndTextLine = textLine;
                                }
                            }
                        }
                        index++;
                    }
                    index++;
                }
            }
        }
        if (bestStartChar == null || bestEndChar == null) {
            return null;
        }
        
        int index1, index2;
        boolean bReversed;
        if (bWordBounds) {
            // Widening follows prevChar and nextChar, which stay within one word, so it stops at
            // the word's edge as well as at punctuation.
            while (bestStartChar.prevChar != null && Character.isLetterOrDigit (bestStartChar.prevChar.unicodeValue)) {
                bestStartChar = bestStartChar.prevChar;
            }
            while (bestEndChar.nextChar != null && Character.isLetterOrDigit (bestEndChar.nextChar.unicodeValue)) {
                bestEndChar = bestEndChar.nextChar;
            }
            index1 = bestStartChar.index;
            index2 = bestEndChar.index;
            bReversed = false;
        } else if (bestStartChar == bestEndChar) {
            // a single char is selected only if the points lie on both sides of it
            if (startDx < 0 && endDx > 0 || startDx > 0 && endDx < 0) {
                // Example: the start point 5 units left of the char's centre (startDx -5) and the
                // end point 8 units right of it (endDx 8) select the char. Both points on the same
                // side select nothing.
                index1 = bestStartChar.index;
                index2 = bestEndChar.index;
            } else {
                index2 = index1 = -1;
            }
            bReversed = false;
        } else if (bestStartChar.index < bestEndChar.index) {
            index1 = bestStartChar.index;
            index2 = bestEndChar.index;
            // A start point right of its char's centre, or below it in vertical mode, means the
            // selection begins after that char. The end is trimmed the same way in the other
            // direction.
            if ((bestStartWMode == 0 && startDx > 0 || bestStartWMode == 1 && startDy > 0) && index1 < index2) {
                index1++;
            }
            if ((bestEndWMode == 0 && endDx < 0 || bestEndWMode == 1 && endDy < 0) && index2 > index1) {
                index2--;
            }
            bReversed = false;
        } else {
            // The end point precedes the start point in reading order, so the two ends swap roles
            // and bReversed records it.
            index1 = bestEndChar.index;
            index2 = bestStartChar.index;
            if ((bestEndWMode == 0 && endDx > 0 || bestEndWMode == 1 && endDy > 0) && index1 < index2) {
                index1++;
            }
            if ((bestStartWMode == 0 && startDx < 0 || bestStartWMode == 1 && startDy < 0) && index2 > index1) {
                index2--;
            }
            bReversed = true;
        }
        
        // with the start y used for both points, keep the selection to the start line
        if (bUseStartY && bestStartTextLine != null && bestEndTextLine != null &&
                bestStartTextLine != bestEndTextLine) {
            // Going forward the selection is cut at the start line's last char; when reversed it
            // begins at that line's first char.
            if (!bReversed) {
                index2 = bestStartTextLine.lastWord.lastChar.index;
            } else {
                index1 = bestStartTextLine.firstWord.firstChar.index;
            }
        }
        // Trimming can leave index1 past index2, and then no range is returned.
        if (index1 != -1 && index2 != -1 && index1 <= index2) {
            return new ObjRange (index1, index2);
        }
        return null;
    }
    
    /**
     * Picks the image block (type 2) with the largest overlap with the first user rect. Its box,
     * in page or reflow coordinates, is returned as a one-rect PageRect of kind 1; an empty
     * PageRect is returned when no image block overlaps.
     */
    public PageRect getPageRectFromImageRects (Vector<XYRect> userRects, boolean bReflow) {

        XYRect pathRect, imgRect;
        BlockObj blockObj;
        BlockObj imgBlockObj;
        int area0, maxArea;
        
        // find block that best covers the target rect
        
        maxArea = 0;
        imgBlockObj = null;
        // Only the first rect of userRects is used.
        imgRect = userRects.firstElement();
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements();) {
            blockObj = e.nextElement();
            if (blockObj.type == 2) {
                pathRect = new XYRect(blockObj.xBegin, blockObj.yBegin,
                            blockObj.xEnd - blockObj.xBegin, blockObj.yEnd - blockObj.yBegin);
                pathRect.intersect (imgRect);
                area0 = pathRect.width*pathRect.height;
                if (area0 > maxArea) {
                    maxArea = area0;
                    imgBlockObj = blockObj;
                }
            }
        }
        
        // maxArea starts at 0, so an image block is chosen only when its overlap area is positive.
        if (null != imgBlockObj) {
        
            Vector<XYRect> objRects = new Vector<XYRect> ();
            if (bReflow) {
                objRects.add (new XYRect(imgBlockObj.reflowXBegin, imgBlockObj.reflowYBegin,
                        imgBlockObj.reflowXEnd - imgBlockObj.reflowXBegin,
                        imgBlockObj.reflowYEnd - imgBlockObj.reflowYBegin));
            } else {
                objRects.add (new XYRect(imgBlockObj.xBegin, imgBlockObj.yBegin, imgBlockObj.xEnd - imgBlockObj.xBegin, imgBlockObj.yEnd - imgBlockObj.yBegin));
            }
            return new PageRect (objRects, 1);
        }
        return new PageRect ();
    }
    
    /**
     * Walks the chars in index order up to objRange.end inclusive, and collects one rect per
     * visual line for the chars from objRange.start on. Each rect comes with a baseline and a
     * wMode and, when bLoadHiText is set, the selected text, with spaces between words and
     * newlines between blocks.
     */
    public PageRect getPageRectFromObjRange (ObjRange objRange,
         boolean bLoadHiText, boolean bReflow) {
        
        int index = 0;
        int lineBaseline = 0;
        int prevXBegin = Integer.MIN_VALUE;
        int prevYBegin = Integer.MIN_VALUE;
        StringBuffer highlightText = new StringBuffer(100);
        Vector<XYRect> objRects = new Vector<XYRect>();
        Vector<Integer> baselines = new Vector<Integer>();
        Vector<Integer> wModes = new Vector<Integer>();
        
        // The loops stop once the index passes objRange.end, so blocks after the range are never
        // visited.
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements() && index <= objRange.end; ) {
            BlockObj blockObj = e.nextElement();
            XYRect imgRect = null;
            boolean bAddSpace = false;
            
            // The newline between blocks is added only once text has been collected.
            if (index >= objRange.start && bLoadHiText && highlightText.length() > 0) {
                highlightText.append('\n');
            }

            for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements() && index <= objRange.end; ) {
                Object block = e1.nextElement();
                if (!(block instanceof TextLineObj)) {
                    continue;
                }
                
                TextLineObj textLine = (TextLineObj)block;
                if (!bReflow) {
                    lineBaseline = textLine.baseline;
                    imgRect = null;
                }
                
                // The word loop's own index++ matches the separator slot that makeCharObjArray
                // adds after each word.
                for (WordObj word = textLine.firstWord; word != null && index <= objRange.end;
                        word = word.nextWord, index++) {
                    for (CharObj char0 = word.firstChar; char0 != null && index <= objRange.end;
                            char0 = char0.nextChar, index++) {
                        if (index < objRange.start) {
                            continue;
                        }
                        boolean bUseChar;
                        int xBegin, yBegin, xEnd, yEnd;
                        if (bReflow) {
                            // Reflow boxes are padded by an eighth of their height above and below
                            // so that highlights cover ascenders and descenders.
                            bUseChar = (char0.flags & 0x40) == 0;
                            int textPad = (char0.reflowYEnd - char0.reflowYBegin)/8;
                            xBegin = char0.reflowXBegin;
                            yBegin = char0.reflowYBegin - textPad;
                            xEnd = char0.reflowXEnd;
                            yEnd = textPad + char0.reflowYEnd;
                        } else {
                            xBegin = char0.xBegin;
                            yBegin = char0.yBegin;
                            xEnd = char0.xEnd;
                            yEnd = char0.yEnd;
                            bUseChar = true;
                        }
                        if (!bUseChar) {
                            continue;
                        }
                        
                        boolean bNewLine = false;
                        // In page space a char whose baseline is more than 37 units above the
                        // line's baseline starts a new rect. In reflow space a char left of or
                        // above the previous one does. Page-space rects also restart at each new
                        // text line.
                        if (!bReflow && lineBaseline - char0.baseline > 37) {
                            lineBaseline = char0.baseline;
                            bNewLine = true;
                        }
                        
                        if (imgRect != null && !bNewLine &&
                                (!bReflow || xBegin >= prevXBegin && yBegin >= prevYBegin)) {
                            // Extending keeps the rect's left edge and takes the new char's right
                            // edge as the rect's end.
                            int top = Math.min(imgRect.y, yBegin);
                            int bottom = Math.max(imgRect.y + imgRect.height, yEnd);
                            imgRect.y = top;
                            imgRect.height = bottom - top;
                            imgRect.width = xEnd - imgRect.x;
                        } else {
                            imgRect = new XYRect(xBegin, yBegin, xEnd - xBegin, yEnd - yBegin);
                            objRects.add(imgRect);
                            if (bReflow) {
                                // In reflow space the baseline is placed 3/4 of the way down the
                                // new rect.
                                lineBaseline = (yEnd - yBegin) * 3/4 + yBegin;
                            }
                            baselines.add(Integer.valueOf(lineBaseline));
                            wModes.add(Integer.valueOf(blockObj.wMode));
                        }
                        
                        if (bLoadHiText) {
                            if (bAddSpace) {
                                highlightText.append(' ');
                            }
                            highlightText.append(char0.unicodeValue);
                            // A space is added before the next char only when this char ended its
                            // word.
                            bAddSpace = char0 == word.lastChar;
                        }
                        prevXBegin = xBegin;
                        prevYBegin = yBegin;
                    }
                }
            }
        }
        return objRects.size() > 0 ?
                new PageRect(objRects, baselines, wModes, highlightText.toString(), 1) : new PageRect();
    }
    
    /**
     * Builds the same rects and text as getPageRectFromObjRange, but picks chars by whether their
     * page-space midpoint lies in any of userRects rather than by index.
     */
    public PageRect getPageRectFromTextRects (Vector<XYRect> userRects, boolean bLoadHiText, boolean bReflow) {
        
        boolean bDone = false;
        int lineBaseline = 0;
        int prevXBegin = Integer.MIN_VALUE;
        int prevYBegin = Integer.MIN_VALUE;
        int numUserRects = userRects.size();
        StringBuffer highlightText = new StringBuffer(100);
        Vector<XYRect> objRects = new Vector<XYRect>();
        Vector<Integer> baselines = new Vector<Integer>();
        Vector<Integer> wModes = new Vector<Integer>();
        boolean bAddSpace = false;
     
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements() && !bDone; ) {
            BlockObj blockObj = e.nextElement();
            XYRect imgRect = null;
                    
            if (bLoadHiText && highlightText.length() > 0) {
                highlightText.append('\n');
            }

            for (Enumeration<Object> e1 = blockObj.objs.elements(); e1.hasMoreElements() && !bDone; ) {
                Object block = e1.nextElement();
                if (!(block instanceof TextLineObj)) {
                    continue;
                }
                
                TextLineObj textLine = (TextLineObj)block;
                if (!bReflow) {
                    lineBaseline = textLine.baseline;
                    imgRect = null;
                }
      
                for (WordObj word = textLine.firstWord; word != null && !bDone; word = word.nextWord) {
                    for (CharObj char0 = word.firstChar; char0 != null && !bDone; char0 = char0.nextChar) {
                        
                        // Hit tests use page coordinates in every case. bReflow only changes the
                        // rects that are produced.
                        int midX = (char0.xBegin + char0.xEnd)/2;
                        int midY = (char0.yBegin + char0.yEnd)/2;
                        boolean bHit = false;
                        for (int i = 0; i < numUserRects; i++) {
                            if (userRects.elementAt(i).contains(midX, midY)) {
                                bHit = true;
                                break;
                            }
                        }
                        // Misses before the first hit are skipped.
                        if (!bHit) {
                            // the first miss after a hit ends the search
                            if (objRects.size() > 0) {
                                bDone = true;
                            }
                            continue;
                        }
                        
                        boolean bUseChar;
                        int xBegin, yBegin, xEnd, yEnd;
                        if (bReflow) {
                            bUseChar = (char0.flags & 0x40) == 0;
                            int textPad = (char0.reflowYEnd - char0.reflowYBegin)/8;
                            xBegin = char0.reflowXBegin;
                            yBegin = char0.reflowYBegin - textPad;
                            xEnd = char0.reflowXEnd;
                            yEnd = textPad + char0.reflowYEnd;
                        } else {
                            xBegin = char0.xBegin;
                            yBegin = char0.yBegin;
                            xEnd = char0.xEnd;
                            yEnd = char0.yEnd;
                            bUseChar = true;
                        }
                        if (!bUseChar) {
                            continue;
                        }
                        
                        boolean bNewLine = false;
                        // The same 37-unit baseline test as in getPageRectFromObjRange splits
                        // page-space rects between lines.
                        if (!bReflow && lineBaseline - char0.baseline > 37) {
                            lineBaseline = char0.baseline;
                            bNewLine = true;
                        }
                        
                        if (imgRect != null && !bNewLine &&
                                (!bReflow || xBegin >= prevXBegin && yBegin >= prevYBegin)) {
                            int top = Math.min(imgRect.y, yBegin);
                            int bottom = Math.max(imgRect.y + imgRect.height, yEnd);
                            imgRect.y = top;
                            imgRect.height = bottom - top;
                            imgRect.width = xEnd - imgRect.x;
                        } else {
                            imgRect = new XYRect(xBegin, yBegin, xEnd - xBegin, yEnd - yBegin);
                            objRects.add (imgRect);
                            if (bReflow) {
                                lineBaseline = (yEnd - yBegin) * 3/4 + yBegin;
                            }
                            baselines.add(Integer.valueOf(lineBaseline));
                            wModes.add(Integer.valueOf(blockObj.wMode));
                        }
                        
                        if (bLoadHiText) {
                            if (bAddSpace) {
                                highlightText.append(' ');
                            }
                            highlightText.append(char0.unicodeValue);
                            bAddSpace = char0 == word.lastChar;
                        }
                        prevXBegin = xBegin;
                        prevYBegin = yBegin;
                    }
                }
            }
        }
        return objRects.size() > 0 ?
                new PageRect(objRects, baselines, wModes, highlightText.toString(), 1) : new PageRect();
    }
    
    /**
     * Returns the first text, image or table block in list order whose box strictly contains the
     * point, in page or reflow coordinates. Points on an edge miss.
     */
    public BlockObj getBlockObjFromPoint (Point point, boolean bReflow) {
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            BlockObj blockObj = e.nextElement();
            if ((blockObj.type == 1 || blockObj.type == 2 || blockObj.type == 3) && (bReflow
                    ? point.x > blockObj.reflowXBegin && point.y > blockObj.reflowYBegin &&
                      point.x < blockObj.reflowXEnd && point.y < blockObj.reflowYEnd
                    : point.x > blockObj.xBegin && point.y > blockObj.yBegin &&
                      point.x < blockObj.xEnd && point.y < blockObj.yEnd)) {
                return blockObj;
            }
        }
        return null;
    }
    
    /**
     * Same hit test as getBlockObjFromPoint, but limited to image blocks (type 2).
     */
    public BlockObj getImageBlockObjFromPoint (Point point, boolean bReflow) {
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            BlockObj blockObj = e.nextElement();
            if (blockObj.type == 2 && (bReflow
                    ? point.x > blockObj.reflowXBegin && point.y > blockObj.reflowYBegin &&
                      point.x < blockObj.reflowXEnd && point.y < blockObj.reflowYEnd
                    : point.x > blockObj.xBegin && point.y > blockObj.yBegin &&
                      point.x < blockObj.xEnd && point.y < blockObj.yEnd)) {
                return blockObj;
            }
        }
        return null;
    }
    
    /**
     * The live vector is returned, so changes made by the caller change this page's blocks.
     */
    public Vector<BlockObj> getBlocks () {
        return blocks;
    }
    
    /**
     * Hit tests each char box with the edges included. In reflow mode, chars without a reflow box,
     * such as line-end hyphens, are skipped.
     */
    public boolean isTextAtPoint (Point point, boolean bReflow) {
        
        for (Enumeration<BlockObj> e = blocks.elements(); e.hasMoreElements(); ) {
            for (Enumeration<Object> e1 = e.nextElement().objs.elements(); e1.hasMoreElements(); ) {
                Object obj = e1.nextElement();
                if (!(obj instanceof TextLineObj)) {
                    continue;
                }
                for (WordObj word = ((TextLineObj)obj).firstWord; word != null; word = word.nextWord) {
                    for (CharObj char0 = word.firstChar; char0 != null; char0 = char0.nextChar) {
                        boolean bUseChar;
                        int xBegin, yBegin, xEnd, yEnd;
                        if (bReflow) {
                            bUseChar = (char0.flags & 0x40) == 0;
                            xBegin = char0.reflowXBegin;
                            yBegin = char0.reflowYBegin;
                            xEnd = char0.reflowXEnd;
                            yEnd = char0.reflowYEnd;
                        } else {
                            xBegin = char0.xBegin;
                            yBegin = char0.yBegin;
                            xEnd = char0.xEnd;
                            yEnd = char0.yEnd;
                            bUseChar = true;
                        }
                        if (bUseChar && point.x >= xBegin && point.y >= yBegin &&
                                point.x <= xEnd && point.y <= yEnd) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Null until makeReflowAnnotationBlocks has run.
     */
    public Vector<ReflowBlockObj> getReflowAnnotationBlocks () {
        return reflowAnnotBlocks;
    }
    
    /**
     * Null until makeReflowBlocks has run.
     */
    public Vector<ReflowBlockObj> getReflowBlocks () {
        return reflowBlocks;
    }
    
    /**
     * Decides from the line's first word alone whether the line opens a list item. It accepts a
     * leading bullet, dash or marker char, a lone 'o', or a short label of digits, letters or
     * roman numerals that ends in '.' or is wrapped in brackets or parentheses. Examples: "12."
     * and "iv." pass, "123." fails, and "(a)", "[3]" and "2)" pass.
     */
    public boolean IsBulleted (TextLineObj textLine) {
        WordObj wrdObj = textLine.firstWord;
        CharObj charObj = wrdObj.firstChar;
        char firstVal = charObj.unicodeValue;
        int strLength = 0;
        
        // Counts the chars of the first word.
        while (charObj.nextChar != null) {
            charObj = charObj.nextChar;
            strLength++;
        }
        strLength++;
        
        // Find the first closing square bracket
        // and the first closing parenthesis
        
        int closeBracketPos = -1;
        int closeParenPos = -1;
        int strIndex = 0;
        // Only the first ']' and the first ')' are recorded.
        for (charObj = wrdObj.firstChar; charObj != null; charObj = charObj.nextChar, strIndex++) {
            char val = charObj.unicodeValue;
            if (val == ']' && closeBracketPos == -1) {
                closeBracketPos = strIndex;
            } else if (val == ')' && closeParenPos == -1) {
                closeParenPos = strIndex;
            }
        }

        // Only the first char is tested, so a word such as "->x" counts too.
        if (firstVal == BULLET_CHAR
            || firstVal == '-'
            || firstVal == '>'
            || firstVal == '*'
            || firstVal == ENDASH
            || firstVal == EMDASH) {
            return true;
        }
        // A lone lowercase 'o' is taken as a bullet drawn with a letter.
        if (strLength == 1 && firstVal == 'o') {
            return true;
        }
        
        // look for list labels like "1.", "a.", "iv.", "(a)", "[1]" or "2)"
        
        int startIndex = 0;
        // By default the label is the whole word.
        int endIndex = strLength - 1;
        boolean bBracketed = false;
        boolean bParenthesized = false;
        boolean bClosingParen = false;
        
        // The closing mark must be at index 2 or later, so at least one label char lies between
        // the brackets: "[1]" qualifies but "[]" does not.
        if (strLength > 2) {
            if (firstVal == '[' && closeBracketPos >= 2) {
                bBracketed = true;
                startIndex = 1;
                endIndex = closeBracketPos - 1;
            }
            else if (firstVal == '(' && closeParenPos >= 2) {
                bParenthesized = true;
                startIndex = 1;
                endIndex = closeParenPos - 1;
            }
        }
        // A ')' later in the word limits the label to the chars before it: "2)" gives the label
        // "2".
        if (strLength >= 2 && closeParenPos != -1 && !bParenthesized) {
            endIndex = closeParenPos - 1;
            bClosingParen = true;
        }
        
        boolean bDigits = false;
        boolean bLowAlpha = false;
        boolean bHighAlpha = false;
        boolean bLowRoman = false;
        boolean bHighRoman = false;
        boolean bEndPeriod = false;
        
        strIndex = 0;
        // This pass sets each kind flag if any label char is of that kind. The next pass clears
        // any kind that some char breaks.
        for (charObj = wrdObj.firstChar; charObj != null; charObj = charObj.nextChar, strIndex++) {
            if (strIndex < startIndex || strIndex > endIndex) {
                continue;
            }
            char val = charObj.unicodeValue;
            if (val >= '0' && val <= '9') {
                bDigits = true;
            } else if (val >= 'a' && val <= 'z') {
                bLowAlpha = true;
                if (val == 'i' || val == 'v' || val == 'x') {
                    bLowRoman = true;
                }
            } else if (val >= 'A' && val <= 'Z') {
                bHighAlpha = true;
                if (val == 'I' || val == 'V' || val == 'X') {
                    bHighRoman = true;
                }
            } else if (val == '.' && strIndex == endIndex) {
                bEndPeriod = true;
            }
        }

        // every char of the label, apart from periods, must be of the same kind
        
        strIndex = 0;
        for (charObj = wrdObj.firstChar; charObj != null; charObj = charObj.nextChar, strIndex++) {
            if (strIndex < startIndex || strIndex > endIndex) {
                continue;
            }
            char val = charObj.unicodeValue;
            if (val != '.') {
                if (val < '0' || val > '9') {
                    bDigits = false;
                }
                if (val < 'a' || val > 'z') {
                    bLowAlpha = false;
                }
                if (val < 'A' || val > 'Z') {
                    bHighAlpha = false;
                }
                if (val != 'i' && val != 'v' && val != 'x') {
                    bLowRoman = false;
                }
                if (val != 'I' && val != 'V' && val != 'X') {
                    bHighRoman = false;
                }
            }
        }
        
        // Without brackets: digits need a final period with at most two digits before it ("12."),
        // letters need exactly one letter plus a period, and roman numerals may be of any length
        // plus a period. With brackets or a closing paren: any run of digits or roman letters
        // qualifies, or a single letter, or a letter plus a period.
        if (!bBracketed && !bParenthesized && !bClosingParen) {
            if (bDigits && bEndPeriod && endIndex <= startIndex + 2) {
                return true;
            }
            if ((bLowAlpha || bHighAlpha) && bEndPeriod && endIndex == startIndex + 1) {
                return true;
            }
            if ((bLowRoman || bHighRoman) && bEndPeriod) {
                return true;
            }
        } else {
            if (bDigits || bLowRoman || bHighRoman) {
                return true;
            }
            if ((bLowAlpha || bHighAlpha) &&
                    (startIndex == endIndex || endIndex == startIndex + 1 && bEndPeriod)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Per-line spacing figures that findParagraphs collects for one chain. The Left and Right
     * fields give how far this line's start and end lie from its neighbour above, its neighbour
     * below, or the chain's outermost extents.
     */
    public static class LineMergeInfo {
        int LeftWordWidth;
        int SpaceAtLeftFromAboveLine;
        int SpaceAtLeftFromBelowLine;
        int SpaceAtLeftFromMaxLine;
        int SpaceAtRightFromAboveLine;
        int SpaceAtRightFromBelowLine;
        int SpaceAtRightFromMaxLine;
        TextLineObj textLine;

        LineMergeInfo() {}
    }

    /**
     * One reflow word: its chars with their reflow font and scaled width, the sum of those widths,
     * the largest font size (which sets the line height), the space to add after it, and its CJK
     * count for split decisions. A word hyphenated at the line end keeps collecting chars from the
     * next line.
     */
    public static class ReflowWordInfo {
        int maxFontSize;
        int numCJKChars;
        int spaceSize;
        int width;
        Vector<ReflowCharInfo> characters = new Vector<ReflowCharInfo>(10, 10);

        ReflowWordInfo() {}
    }

    /**
     * One char as laid out in reflow: the source CharObj, the FontObj chosen for it, the reflow
     * font size, and its width scaled to that size.
     */
    public static class ReflowCharInfo {
        CharObj character;
        FontObj fontObj;
        int fontSize;
        int width;

        ReflowCharInfo() {}
    }
}
