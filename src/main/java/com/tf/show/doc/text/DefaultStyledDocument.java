package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCellProperties;

/**
 * The text of a shape or table cell. Each paragraph resolves the attributes it does not set
 * from its style (its logical style); the document also keeps the text range styles its
 * shape defines per style level and outline level.
 */
public class DefaultStyledDocument extends AbstractDocument implements TextRangeAccessor {

    private static final long serialVersionUID = 1L;

    /** The text type (TextHeaderAtom type: 0 title, 1 body, 4 other ...). */
    public int txType = 4;
    /** The shape that holds this text. */
    public IShape owner;
    /** True while a document is being built (filters, paste), false afterwards. */
    public boolean inBuildDocument;

    /** the ratio the text's font sizes are shrunk by to fit its shape, -1 when not shrunk */
    public float shrink = -1.0F;

    /** The table styles that resolve cell text (table cells only). */
    public MasterStyleContext styleContext;
    public TableCellProperties tableCellProperties;

    private ShowTableShape tableShape;
    /** The fonts a copy's font indexes point into (a copy holds no shape). */
    private transient com.tf.show.doc.binaryrecord.FontCollection fonts;
    /** The keys of the latin, east asian, complex script and symbol font indexes. */
    private static final int[] FONT_INDEX_KEYS = {12, 13, 14, 17};
    private TextStyle[][] textRanges = new TextStyle[TextStyleLevels.LEVEL_COUNT][ShowStyleConstants.MAX_LEVEL];

    public DefaultStyledDocument() {
    }

    // -- text range styles of the document's shape

    @Override
    public TextStyle getTextRange(int level, int outlineLevel) {
        if (level < 0 || level >= textRanges.length || outlineLevel < 0 || outlineLevel >= ShowStyleConstants.MAX_LEVEL) {
            return null;
        }
        TextStyle style = textRanges[level][outlineLevel];
        if (style == null) {
            for (BranchElement paragraph : paragraphs) {
                if (paragraph.getLevel() == outlineLevel && paragraph.getResolveParentMap() instanceof TextStyle) {
                    return (TextStyle) paragraph.getResolveParentMap();
                }
            }
        }
        return style;
    }

    @Override
    public TextStyle setTextRange(int level, int outlineLevel, TextStyle newRange) {
        TextStyle old = textRanges[level][outlineLevel];
        textRanges[level][outlineLevel] = newRange;
        return old;
    }

    /**
     * Makes the paragraphs resolve from the styles of the block for the style level, or of the
     * parent where the block has none. Without applyLowerLevels only first-level paragraphs
     * are given a style.
     */
    public void applyTextStyles(int level, TextRangeAccessor blockStyle, TextRangeAccessor parentStyle, boolean applyLowerLevels) {
        for (BranchElement paragraph : paragraphs) {
            int outlineLevel = paragraph.getLevel();
            if (!applyLowerLevels && outlineLevel > 0) {
                continue;
            }
            TextStyle style = blockStyle != null ? blockStyle.getTextRange(level, outlineLevel) : null;
            if (style == null && parentStyle != null) {
                style = parentStyle.getTextRange(level, outlineLevel);
            }
            if (style != null) {
                paragraph.setResolveParent(style);
            }
        }
    }

    public void resolveStyles(int level, TextRangeAccessor blockStyle, TextRangeAccessor parentStyle, boolean applyLowerLevels) {
        applyTextStyles(level, blockStyle, parentStyle, applyLowerLevels);
    }

    // -- paragraph (logical) styles

    public TextStyle getStyleAt(int offset) {
        AttributeMap style = getParagraphElement(offset).getResolveParentMap();
        return style instanceof TextStyle ? (TextStyle) style : null;
    }

    public TextStyle getParagraphStyle(int offset) {
        return getStyleAt(offset);
    }

    /**
     * The style of the paragraph with the index.
     */
    public TextStyle getStyle(int paragraphIndex) {
        if (paragraphIndex < 0 || paragraphIndex >= paragraphs.size()) {
            return null;
        }
        AttributeMap style = paragraphs.get(paragraphIndex).getResolveParentMap();
        return style instanceof TextStyle ? (TextStyle) style : null;
    }

    public void setTextStyle(int paragraphIndex, TextStyle style) {
        if (paragraphIndex >= 0 && paragraphIndex < paragraphs.size()) {
            paragraphs.get(paragraphIndex).setResolveParent(style);
        }
    }

    public void setStyleAt(int offset, AttributeMap style) {
        getParagraphElement(offset).setResolveParent(style);
    }

    public void setLogicalStyle(int offset, TextStyle style) {
        setStyleAt(offset, style);
    }

    /**
     * Takes over the given root attributes.
     */
    public void setStyleAt(AttributeMap rootAttributes) {
        root.addAttributes(rootAttributes);
    }

    /**
     * The paragraph at the offset, whose attributes the caller goes on to set.
     */
    public SimpleAttributeSet setStartOffset(int offset) {
        return getParagraphElement(offset);
    }

    // -- building

    public void finishBuild() {
        inBuildDocument = false;
        rebuild();
        fire(CHANGE, 0, getLength());
    }

    /** Rebuilds the elements; the text is unchanged, so no change is told (the undo would take it for an edit). */
    public void refresh() {
        rebuild();
    }

    /**
     * Table cell text breaks lines with vertical tabs instead of new paragraphs.
     */
    public boolean usesVerticalTabBreaks() {
        return tableShape != null || owner instanceof ShowTableShape;
    }

    /** The shape that holds this text. */
    public IShape getShapeObject() {
        return owner;
    }

    public void setShapeObject(IShape shape) {
        owner = shape;
    }

    public IShape getOwner() {
        return owner;
    }

    public void setShape(IShape shape) {
        owner = shape;
    }

    /** The table whose cell holds this text; the table is the shape that owns the text. */
    public void setTableShape(ShowTableShape table) {
        this.tableShape = table;
        owner = table;
    }

    public ShowTableShape getTableShape() {
        return tableShape;
    }

    /**
     * A copy of the text with its attributes and styles, not tied to a shape.
     */
    /** The fonts of the presentation that holds the owner shape. */
    public com.tf.show.doc.binaryrecord.FontCollection getFontCollection() {
        return ((com.tf.show.doc.ShowDoc) owner.getContainer().getDrawingContext()).fontCollection;
    }

    /** The fonts the font indexes of the runs point into. */
    public com.tf.show.doc.binaryrecord.FontCollection getShowFontList() {
        return owner != null ? getFontCollection() : fonts;
    }

    /**
     * Points the font indexes of the runs at the same fonts in the given list, adding the fonts it
     * lacks (text pasted into another presentation).
     */
    public void convertFontIndex(com.tf.show.doc.binaryrecord.FontCollection target) {
        com.tf.show.doc.binaryrecord.FontCollection source = getShowFontList();
        if (source == null || target == null || source == target) {
            return;
        }
        for (BranchElement paragraph : getParagraphs()) {
            for (int i = 0; i < paragraph.getElementCount(); i++) {
                AbstractElement run = paragraph.getElement(i);
                for (int key : FONT_INDEX_KEYS) {
                    Object index = run.getLocalAttribute(key);
                    if (index instanceof Integer && (Integer) index >= 0) {
                        String name = source.getFontName((Integer) index);
                        if (name != null) {
                            run.addAttribute(key, target.getOrAddFontIndex(name));
                        }
                    }
                }
            }
        }
        fonts = target;
    }

    /** Title text (title and centered title placeholders) breaks lines with vertical tabs. */
    public boolean isTitleText() {
        return txType == 0 || txType == 6;
    }

    /**
     * Puts back the text, paragraphs and runs of the snapshot (a copy made earlier), and tells the
     * listeners the whole text changed.
     */
    public void restoreFrom(DefaultStyledDocument snapshot) {
        int oldLength = getLength();
        snapshot.copyInto(this);
        fire(CHANGE, 0, Math.max(oldLength, getLength()));
    }

    /** The listener records the changes of this text (to undo them) from now on. */
    public void addUndoableEditListener(com.tf.show.doc.text.undo.UndoableEditListener listener) {
        listener.listenTo(this);
        if (listener instanceof com.tf.show.doc.text.event.jproxy.DocumentListener) {
            addDocumentListener((com.tf.show.doc.text.event.jproxy.DocumentListener) listener);
        }
    }

    public DefaultStyledDocument copy() {
        DefaultStyledDocument copy = new DefaultStyledDocument();
        copyInto(copy);
        copy.txType = txType;
        copy.fonts = getShowFontList();
        copy.styleContext = styleContext;
        copy.tableCellProperties = tableCellProperties;
        copy.tableShape = tableShape;
        for (int i = 0; i < textRanges.length; i++) {
            copy.textRanges[i] = textRanges[i].clone();
        }
        return copy;
    }

    /** A copy of the text from start to end, with its attributes and styles. */
    public DefaultStyledDocument subDocument(int start, int end) {
        DefaultStyledDocument part = copy();
        part.removeText(end, part.getLength() - end);
        part.removeText(0, start);
        return part;
    }

    public DefaultStyledDocument cloneDocument() {
        return copy();
    }

    public void dispose() {
        listeners.clearDocumentListenerList2(this);
        owner = null;
        tableShape = null;
    }
}
