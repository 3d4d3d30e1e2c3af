package com.tf.show.doc.text;

import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.jproxy.DocumentListener;
import com.tf.show.doc.text.event.jproxy.ShowTextDocumentListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Text with paragraphs and runs. The content always ends with a newline that belongs to the
 * last paragraph and is not counted by getLength. Every character refers to the run (leaf
 * element) that carries its attributes, and every paragraph to its paragraph element; the
 * element tree is rebuilt from these after each change.
 */
public abstract class AbstractDocument implements Document2, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int INSERT = 0;
    public static final int REMOVE = 1;
    public static final int CHANGE = 2;

    protected static final ShowTextDocumentListener listeners = new ShowTextDocumentListener();

    protected StringBuilder content = new StringBuilder("\n");
    /** The run of each character of content. */
    protected ArrayList<LeafElement> runs = new ArrayList<LeafElement>();
    /** One paragraph element per newline of content. */
    protected ArrayList<BranchElement> paragraphs = new ArrayList<BranchElement>();
    protected BranchElement root;

    private int updateLevel;

    /** The attributes of a range in a change: a run's (leaf) or a paragraph's. */
    public static class ChangeAttribute {
        private final int offset;
        private final int length;
        private final AttributeMap attr;
        private final boolean leaf;

        public ChangeAttribute(int offset, int length, AttributeMap attr, boolean leaf) {
            this.offset = offset;
            this.length = length;
            this.attr = attr;
            this.leaf = leaf;
        }

        public int getOffset() {
            return offset;
        }

        public int getLength() {
            return length;
        }

        public AttributeMap getAttr() {
            return attr;
        }

        public boolean isLeaf() {
            return leaf;
        }
    }

    protected AbstractDocument() {
        root = new BranchElement(null, null);
        BranchElement paragraph = new BranchElement(root, null);
        paragraphs.add(paragraph);
        runs.add(new LeafElement(paragraph, null));
        rebuild();
    }

    @Override
    public int getLength() {
        return content.length() - 1;
    }

    @Override
    public String getText(int offset, int length) throws BadLocationException {
        if (offset < 0 || length < 0 || offset + length > content.length()) {
            throw new BadLocationException("Invalid range", offset);
        }
        return content.substring(offset, offset + length);
    }

    /**
     * Inserts the text; the new characters take copies of the given attributes, or the
     * attributes of the run they are typed into when none are given. A newline starts a
     * paragraph that takes a copy of the attributes of the paragraph it splits.
     */
    @Override
    public void insertString(int offset, String str, AttributeMap attributes) throws BadLocationException {
        if (offset < 0 || offset > getLength()) {
            throw new BadLocationException("Invalid insert", offset);
        }
        if (str == null || str.length() == 0) {
            return;
        }
        LeafElement run;
        if (attributes != null) {
            run = new LeafElement(null, attributes);
        } else {
            run = runs.get(offset > 0 && content.charAt(offset - 1) != '\n' ? offset - 1 : offset);
        }
        int paragraph = paragraphIndex(offset);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            content.insert(offset + i, c);
            runs.add(offset + i, run);
            if (c == '\n') {
                BranchElement old = paragraphs.get(paragraph);
                paragraphs.add(paragraph + 1, new BranchElement(root, old));
                paragraph++;
            }
        }
        rebuild();
        fire(INSERT, offset, str.length());
    }

    /**
     * Removes the range; paragraphs joined by a removed newline keep the first one's attributes.
     */
    @Override
    public void remove(int offset, int length) throws BadLocationException {
        if (offset < 0 || length < 0 || offset + length > getLength()) {
            throw new BadLocationException("Invalid remove", offset);
        }
        if (length == 0) {
            return;
        }
        int paragraph = paragraphIndex(offset);
        for (int i = 0; i < length; i++) {
            if (content.charAt(offset) == '\n') {
                paragraphs.remove(paragraph + 1);
            }
            content.deleteCharAt(offset);
            runs.remove(offset);
        }
        rebuild();
        fire(REMOVE, offset, length);
    }

    public void insertText(int offset, String str, AttributeMap attributes) {
        try {
            insertString(offset, str, attributes);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    public void removeText(int offset, int length) {
        try {
            remove(offset, length);
        } catch (BadLocationException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    /**
     * Adds (or with replace, sets) the attributes of the runs in the range, splitting runs at
     * its ends.
     */
    public void setCharacterAttributes(int offset, int length, AttributeMap attributes, boolean replace) {
        int end = Math.min(offset + length, content.length());
        IdentityHashMap<LeafElement, LeafElement> changed = new IdentityHashMap<LeafElement, LeafElement>();
        for (int i = Math.max(offset, 0); i < end; i++) {
            LeafElement run = runs.get(i);
            LeafElement target = changed.get(run);
            if (target == null) {
                target = coversWholeRun(run, offset, end) ? run : new LeafElement(null, run);
                if (replace) {
                    target.attributes.clear();
                }
                target.addAttributes(attributes);
                changed.put(run, target);
            }
            runs.set(i, target);
        }
        rebuild();
        fire(CHANGE, offset, length);
    }

    /**
     * Adds (or with replace, sets) the attributes of the paragraphs the range touches.
     */
    public void setParagraphAttributes(int offset, int length, AttributeMap attributes, boolean replace) {
        int first = paragraphIndex(Math.max(offset, 0));
        int last = paragraphIndex(Math.max(offset, Math.min(offset + length, content.length()) - (length > 0 ? 1 : 0)));
        for (int i = first; i <= last; i++) {
            BranchElement paragraph = paragraphs.get(i);
            if (replace) {
                paragraph.attributes.clear();
            }
            paragraph.addAttributes(attributes);
        }
        fire(CHANGE, offset, length);
    }

    private boolean coversWholeRun(LeafElement run, int start, int end) {
        return run.getStartOffset() >= start && run.getEndOffset() <= end;
    }

    protected int paragraphIndex(int offset) {
        int index = 0;
        int limit = Math.min(offset, content.length() - 1);
        for (int i = 0; i < limit; i++) {
            if (content.charAt(i) == '\n') {
                index++;
            }
        }
        return index;
    }

    /**
     * Rebuilds the element tree from the paragraph and run lists.
     */
    protected void rebuild() {
        root.children.clear();
        IdentityHashMap<LeafElement, Boolean> placed = new IdentityHashMap<LeafElement, Boolean>();
        int start = 0;
        int paragraph = 0;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '\n' || i == content.length() - 1) {
                BranchElement p = paragraphs.get(paragraph++);
                p.parent = root;
                p.children.clear();
                p.start = start;
                p.end = i + 1;
                int runStart = start;
                for (int j = start; j <= i; j++) {
                    if (j == i || runs.get(j + 1) != runs.get(j)) {
                        LeafElement run = runs.get(j);
                        if (placed.containsKey(run)) {
                            // a run split by a newline or by other runs goes on as a copy
                            run = new LeafElement(p, run);
                            for (int k = runStart; k <= j; k++) {
                                runs.set(k, run);
                            }
                        }
                        placed.put(run, Boolean.TRUE);
                        run.parent = p;
                        run.start = runStart;
                        run.end = j + 1;
                        p.children.add(run);
                        runStart = j + 1;
                    }
                }
                p.nchildren = p.children.size();
                root.children.add(p);
                start = i + 1;
            }
        }
        root.nchildren = root.children.size();
        root.start = 0;
        root.end = content.length();
    }

    /**
     * Gives the target a copy of this document's text, paragraphs and runs.
     */
    protected void copyInto(AbstractDocument target) {
        target.content = new StringBuilder(content);
        target.root = target.new BranchElement(null, root);
        target.paragraphs = new ArrayList<BranchElement>();
        for (BranchElement paragraph : paragraphs) {
            target.paragraphs.add(target.new BranchElement(target.root, paragraph));
        }
        target.runs = new ArrayList<LeafElement>();
        IdentityHashMap<LeafElement, LeafElement> copies = new IdentityHashMap<LeafElement, LeafElement>();
        for (LeafElement run : runs) {
            LeafElement copy = copies.get(run);
            if (copy == null) {
                copy = target.new LeafElement(null, run);
                copies.put(run, copy);
            }
            target.runs.add(copy);
        }
        target.rebuild();
    }

    protected void fire(int type, int offset, int length) {
        if (updateLevel > 0) {
            return;
        }
        DocumentEvent event = new DefaultDocumentEvent(this, offset, length, type);
        if (undoListener != null) {
            undoListener.undoableEditHappened(new com.tf.show.doc.text.event.UndoableEditEvent(this, event));
        }
        if (type == INSERT) {
            listeners.fireInsertUpdate(this, event);
        } else if (type == REMOVE) {
            listeners.fireRemoveUpdate(this, event);
        } else {
            listeners.fireChangedUpdate1(this, event);
            listeners.fireChangedUpdate2(this, event);
        }
    }

    /** The listener told of each change as an undoable edit (the editor's text undo), or null. */
    private transient com.tf.show.doc.text.event.UndoableEditListener undoListener;

    public void setUndoListener(com.tf.show.doc.text.event.UndoableEditListener listener) {
        undoListener = listener;
    }

    public void addDocumentListener(DocumentListener listener) {
        listeners.addListener1(this, listener);
    }

    public void removeDocumentListener(DocumentListener listener) {
        listeners.removeListener1(this, listener);
    }

    /**
     * Changes made between beginUpdate and endUpdate send no events.
     */
    public void beginUpdate() {
        updateLevel++;
    }

    public void endUpdate() {
        if (updateLevel > 0) {
            updateLevel--;
        }
    }

    @Override
    public DocElement2 getDefaultRootElement() {
        return root;
    }

    public DocElement2 getRootElement() {
        return root;
    }

    public AttributeMap getRootAttributes() {
        return root;
    }

    @Override
    public DocElement2 getElementAt(int offset) {
        return getParagraphElement(offset);
    }

    public AbstractElement getParagraphElement(int offset) {
        return paragraphs.get(paragraphIndex(Math.max(0, offset)));
    }

    /**
     * The run holding the offset.
     */
    public AbstractElement getCharacterElement(int offset) {
        return runs.get(Math.max(0, Math.min(offset, content.length() - 1)));
    }

    public AbstractElement getCharacterElementAt(int offset) {
        return getCharacterElement(offset);
    }

    /**
     * The number of runs in the document.
     */
    public int getElementCount() {
        int count = 0;
        for (BranchElement paragraph : paragraphs) {
            count += paragraph.children.size();
        }
        return count;
    }

    /**
     * The run with the index, counting the runs of all paragraphs in order.
     */
    public AbstractElement getElement(int index) {
        for (BranchElement paragraph : paragraphs) {
            if (index < paragraph.children.size()) {
                return paragraph.children.get(index);
            }
            index -= paragraph.children.size();
        }
        return null;
    }

    public int getParagraphCount() {
        return paragraphs.size();
    }

    /**
     * The end offset of the run holding the offset.
     */
    public int getRunEndOffset(int offset, AttributeMap unused) {
        return getCharacterElement(offset).getEndOffset();
    }

    public List<BranchElement> getParagraphs() {
        return paragraphs;
    }

    /**
     * An element of this document, which holds its own attributes.
     */
    public abstract class AbstractElement extends DocElement2 {

        private static final long serialVersionUID = 1L;

        int start;
        int end;

        protected AbstractElement(DocElement2 parent, AttributeMap attributes) {
            super(parent, attributes);
        }

        @Override
        public Document getDocument() {
            return AbstractDocument.this;
        }

        @Override
        public int getStartOffset() {
            return start;
        }

        @Override
        public int getEndOffset() {
            return end;
        }
    }

    /**
     * The root or a paragraph.
     */
    public class BranchElement extends AbstractElement {

        private static final long serialVersionUID = 1L;

        final ArrayList<AbstractElement> children = new ArrayList<AbstractElement>();
        public int nchildren;

        public BranchElement(DocElement2 parent, AttributeMap attributes) {
            super(parent, attributes);
        }

        @Override
        public AbstractElement getElement(int index) {
            return index >= 0 && index < children.size() ? children.get(index) : null;
        }

        @Override
        public int getElementCount() {
            return nchildren = children.size();
        }

        @Override
        public boolean isLeaf() {
            return false;
        }

        /**
         * The outline level of the paragraph.
         */
        public int getNumbering() {
            return getLevel();
        }
    }

    /**
     * A run of characters with the same attributes.
     */
    public class LeafElement extends AbstractElement {

        private static final long serialVersionUID = 1L;

        public LeafElement(DocElement2 parent, AttributeMap attributes) {
            super(parent, attributes);
        }

        @Override
        public DocElement2 getElement(int index) {
            return null;
        }

        @Override
        public int getElementCount() {
            return 0;
        }

        @Override
        public boolean isLeaf() {
            return true;
        }

        public String getText() {
            return content.substring(start, end);
        }
    }
}
