/*
 * Undo edit for one text document event, chosen by its event type: 0 is an insertion, 1 a removal,
 * 2 an attribute change and 4 a reapplication of shape styles. captureEvent keeps the event and
 * its document; undo and redo set the undo manager's textEditInProgress for their run, and
 * captureEvent ignores events while it is set. When the text view shows this document, inserts and
 * deletes go through the view's editable and move the caret; otherwise the document is changed
 * directly. At the end the slide holding the document's root shape is redrawn when the menu can
 * show.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeRun;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.CaretPosition;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.text.SourceEditable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.text.TextSelection;

import java.util.ArrayList;

import javax.swing.undo.UndoableEdit;

public class ShowTextUndoableEdit extends SUndoableEdit {
    /**
     * Character attribute runs as AttributeRun records: taken from the event for types 1 and 2,
     * and for type 0 refilled from the document during undo for redo to apply.
     */
    ArrayList charAttrList;
    /**
     * Filled from the document over the changed range just before a type 2 undo writes the old
     * runs, when the matching saved list exists; redo applies them, and paraRedoList works the
     * same way.
     */
    ArrayList charRedoList;
    private DefaultStyledDocument doc;
    /**
     * The captured event; undo of type 0 stores the removed text into its text field, which redo
     * then inserts.
     */
    private DocumentEvent docEdit;
    protected boolean isReplacing;
    boolean isSignificant = true;
    /**
     * Paragraph attribute runs from the event for types 1 and 2; they are applied only when
     * undoing a removal or an attribute change.
     */
    ArrayList paraAttrList;
    ArrayList paraRedoList;

    public final void captureEvent(UndoableEdit anEdit) {
        if (!this.activity.getUndoManager().textEditInProgress) {
            this.docEdit = (DocumentEvent) anEdit;
            // Attribute runs are taken only for types 1 and 2; type 0 runs are read at undo time
            // and type 4 needs none.
            int editType = this.docEdit.eventType;
            if (editType == 1) {
                this.charAttrList = this.docEdit.attrList;
                this.paraAttrList = this.docEdit.paraAttrList;
            } else if (editType == 2) {
                this.charAttrList = this.docEdit.attrList;
                this.paraAttrList = this.docEdit.paraAttrList;
            }
            this.doc = (DefaultStyledDocument) this.docEdit.doc;
        }
    }

    @Override
    public final void undo() {
        this.activity.getUndoManager().textEditInProgress = true;
        SelectableRootView rootView = this.activity.getStateManager().getTextRootView();
        // If the text view holds another document, its editing is ended and rootView becomes null,
        // so the change goes to the document directly.
        if (!(rootView == null || rootView.getDocument().equals(this.doc))) {
            this.activity.getStateManager().endEditing();
            rootView = null;
        }
        // The base undo skips ending text editing here, since this class's name contains
        // ShowTextUndoableEdit.
        super.undo();
        int editType = this.docEdit.eventType;
        int offset;
        // Undoing an insertion: the text over offset..offset+length is saved into the event and
        // charAttrList is refilled over that range before the range is deleted, e.g. offset 3 and
        // length 2 save and remove characters 3 and 4.
        if (editType == 0) {
            offset = this.docEdit.offset;
            int length = this.docEdit.length;
            String text = ShowTextUtils.getText((Document2) this.doc, offset, length);
            this.charAttrList = this.doc.f(offset, length);
            this.docEdit.text = text;
            if (rootView != null) {
                ((SourceEditable) rootView.getEditable()).replace(false, offset, offset + length, "", 0, 0);
                rootView.getSelection().select(new TextSelection(offset, CaretPosition.DEFAULT, offset, CaretPosition.DEFAULT, 0, 0));
            } else {
                ShowTextUtils.deleteRange(this.doc, offset, length);
            }
        } else if (editType == 1) {
            // Undoing a removal: the removed text goes back at its offset, in the view the caret
            // goes to offset+length, and then the saved character and paragraph runs are written
            // back run by run.
            String text2 = this.docEdit.text;
            int offset2 = this.docEdit.offset;
            int length2 = this.docEdit.length;
            if (rootView != null) {
                ((SourceEditable) rootView.getEditable()).replace(false, offset2, offset2, text2, 0, text2.length());
                rootView.getSelection().select(new TextSelection(offset2 + length2, CaretPosition.DEFAULT, offset2 + length2, CaretPosition.DEFAULT, 0, 0));
            } else {
                ShowTextUtils.insertStyledTextInDocument(this.doc, offset2, text2, null);
            }
            if (this.charAttrList != null) {
                // offset is reused as the loop index from here on.
                for (offset = 0; offset < this.charAttrList.size(); offset++) {
                    AttributeRun record = (AttributeRun) this.charAttrList.get(offset);
                    this.doc.c(record.start, record.length, record.attributes, false);
                }
            }
            if (this.paraAttrList != null) {
                for (offset = 0; offset < this.paraAttrList.size(); offset++) {
                    AttributeRun record2 = (AttributeRun) this.paraAttrList.get(offset);
                    this.doc.e(record2.start, record2.length, record2.attributes, false);
                }
            }
        } else if (editType == 2) {
            // Undoing an attribute change: a zero length widens to 1, e.g. offset 5 with length 0
            // works on 5..6; the redo lists are filled over that range before the saved runs are
            // written with true as the last argument, where redo passes false.
            offset = this.docEdit.offset;
            int length = this.docEdit.length;
            if (length == 0) {
                length = 1;
            }
            if (this.charAttrList != null) {
                this.charRedoList = this.doc.f(offset, length);
            }
            if (this.paraAttrList != null) {
                this.paraRedoList = this.doc.e(offset, length);
            }
            if (this.charAttrList != null) {
                for (offset = 0; offset < this.charAttrList.size(); offset++) {
                    AttributeRun record3 = (AttributeRun) this.charAttrList.get(offset);
                    this.doc.c(record3.start, record3.length, record3.attributes, true);
                }
            }
            if (this.paraAttrList != null) {
                for (offset = 0; offset < this.paraAttrList.size(); offset++) {
                    AttributeRun record4 = (AttributeRun) this.paraAttrList.get(offset);
                    this.doc.e(record4.start, record4.length, record4.attributes, true);
                }
            }
        } else if (editType == 4) {
            // Style reapplication: a shape on a normal slide takes styles from the matching
            // placeholder on its layout slide, or from the ShowDoc when none matches; a shape on a
            // layout slide takes them from its own text document; on a master slide nothing is
            // applied.
            IShape shape = this.doc.e;
            Slide slide = (Slide) ShapeUtils.getRootShape(shape).getContainer();
            if (slide.isLayout() || slide.isMaster()) {
                if (slide.isLayout()) {
                    shape = this.doc.e;
                    if (shape != null) {
                        ShowTextUtils.applyShapeStyles(shape, ShowTextUtils.getTextDocument(shape), null, true);
                    }
                }
            } else {
                IShape placeholder = PlaceholderUtils.findPlaceholder(getDocument().getLayoutSlide(slide), shape);
                if (placeholder != null) {
                    ShowTextUtils.applyShapeStyles(shape, ShowTextUtils.getTextDocument(placeholder), null, true);
                } else {
                    ShowTextUtils.applyShapeStyles(shape, getDocument(), null, true);
                }
            }
        }
        if (this.doc.a() == 0 && !TextAttributes.isDefault(this.doc.a(0).e())) {
            this.doc.b(0, 1, AttributeSetCache.emptySet(), true);
        }
        // The redraw happens only when the state manager allows the menu and the root shape has a
        // container.
        if (this.activity.getStateManager().canShowMenu()) {
            ShapeContext context = ShapeUtils.getRootShape(this.doc.e).getContainer();
            if (context != null) {
                this.activity.getSlideViewManager().refreshSlide(((Slide) context).getSlideId());
            }
        }
        this.activity.getUndoManager().textEditInProgress = false;
    }

    @Override
    public final void redo() {
        this.activity.getUndoManager().textEditInProgress = true;
        SelectableRootView rootView = this.activity.getStateManager().getTextRootView();
        if (!(rootView == null || rootView.getDocument().equals(this.doc))) {
            this.activity.getStateManager().endEditing();
            rootView = null;
        }
        super.redo();
        int editType = this.docEdit.eventType;
        int offset = this.docEdit.offset;
        IShape shape;
        Slide slide;
        switch (editType) {
            // Redoing an insertion: the text saved by undo goes back in and, in the view, the
            // caret moves past it, e.g. offset 3 and text ab put it at 5; then the runs read by
            // undo are applied.
            case 0:
                String text = this.docEdit.text;
                if (rootView != null) {
                    ((SourceEditable) rootView.getEditable()).replace(false, offset, offset, text, 0, text.length());
                    offset += text.length();
                    rootView.getSelection().select(new TextSelection(offset, CaretPosition.DEFAULT, offset, CaretPosition.DEFAULT, 0, 0));
                } else {
                    ShowTextUtils.insertStyledTextInDocument(this.doc, offset, text, null);
                }
                for (int i = 0; i < this.charAttrList.size(); i++) {
                    AttributeRun record = (AttributeRun) this.charAttrList.get(i);
                    this.doc.c(record.start, record.length, record.attributes, false);
                }
                break;
            // Redoing a removal deletes offset..offset+length again, collapsing the caret at
            // offset in the view.
            case 1:
                int length = this.docEdit.length;
                if (rootView != null) {
                    ((SourceEditable) rootView.getEditable()).replace(false, offset, offset + length, "", 0, 0);
                    rootView.getSelection().select(new TextSelection(offset, CaretPosition.DEFAULT, offset, CaretPosition.DEFAULT, 0, 0));
                    break;
                }
                ShowTextUtils.deleteRange(this.doc, offset, length);
                break;
            // Redoing an attribute change writes back the runs kept by undo, with false as the
            // last argument; a list undo did not fill is skipped.
            case 2:
                if (this.charRedoList != null) {
                    for (int i2 = 0; i2 < this.charRedoList.size(); i2++) {
                        AttributeRun record2 = (AttributeRun) this.charRedoList.get(i2);
                        this.doc.c(record2.start, record2.length, record2.attributes, false);
                    }
                }
                if (this.paraRedoList != null) {
                    for (int i3 = 0; i3 < this.paraRedoList.size(); i3++) {
                        AttributeRun record3 = (AttributeRun) this.paraRedoList.get(i3);
                        this.doc.e(record3.start, record3.length, record3.attributes, false);
                    }
                    break;
                }
                break;
            // Type 4 does the same style reapplication as undo, so undo and redo of it act alike.
            case 4:
                shape = this.doc.e;
                slide = (Slide) ShapeUtils.getRootShape(shape).getContainer();
                if (!slide.isLayout() && !slide.isMaster()) {
                    IShape placeholder = PlaceholderUtils.findPlaceholder(getDocument().getLayoutSlide(slide), shape);
                    if (placeholder != null) {
                        ShowTextUtils.applyShapeStyles(shape, ShowTextUtils.getTextDocument(placeholder), null, true);
                        break;
                    }
                    ShowTextUtils.applyShapeStyles(shape, getDocument(), null, true);
                    break;
                }
                if (slide.isLayout()) {
                    shape = this.doc.e;
                    if (shape != null) {
                        ShowTextUtils.applyShapeStyles(shape, ShowTextUtils.getTextDocument(shape), null, true);
                    }
                }
                break;
        }
        if (this.doc.a() == 0) {
            this.doc.j();
        }
        if (this.activity.getStateManager().canShowMenu()) {
            ShapeContext context = ShapeUtils.getRootShape(this.doc.e).getContainer();
            if (context != null) {
                this.activity.getSlideViewManager().refreshSlide(((Slide) context).getSlideId());
            }
        }
        this.activity.getUndoManager().textEditInProgress = false;
    }

    public ShowTextUndoableEdit(ShowActivity activity) {
        super(activity);
    }

    @Override
    public final String getPresentationName() {
        return "ShowTextUndoableEdit";
    }

    /**
     * Builds a compound text edit over every shape of the activity's drawing model, in model
     * order, from a list made at this moment, so shapes added later are not part of it.
     */
    public final ShowTextCompoundEdit toCompoundEdit() {
        ShapeCollection model = this.activity.getDrawingModel();
        ArrayList<IShape> shapeList = new ArrayList();
        for (int i = 0; i < model.size(); i++) {
            shapeList.add(model.getShape(i));
        }
        return new ShowTextCompoundEdit(this.activity.getSlideController(), shapeList);
    }

    /**
     * Under javax.swing.undo rules an insignificant edit is undone and redone along with a
     * neighbouring significant one instead of as a step of its own.
     */
    @Override
    public final boolean isSignificant() {
        return this.isSignificant;
    }

    @Override
    public String toString() {
        return super.toString() + " {{ " + this.docEdit.toString();
    }
}
