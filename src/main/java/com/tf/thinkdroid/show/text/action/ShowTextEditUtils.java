package com.tf.thinkdroid.show.text.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowFontState;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.InputContextResolver;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.Selection;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers that apply fonts and attributes to selected shapes or to the text being edited.
 */
public final class ShowTextEditUtils {

    /**
     *  This method increase decrease font size.
     * @param aSelectedShapes  the selected shapes
     * @param increase increase or decrease
     * @param withTheme  level flag passed on to ShowTextUtils.increaseFontSize
     * @return string
     */
    public static final String increaseShapeFontSize(List<IShape> aSelectedShapes, boolean increase, boolean withTheme) {
	// Returns the size from the last shape that has a document, or null if none has one.
	String fontsize = null;
	Iterator<IShape> i = aSelectedShapes.iterator();
	while (i.hasNext()) {
	    IShape shape = i.next();
	    DefaultStyledDocument doc = ShowTextUtils.getDocument(shape);
	    if (doc != null) {
		// One past the length so the trailing paragraph mark is included.
		int end = doc.getLength() + 1;
		ShowTextUtils.increaseFontSize(doc, 0, end, increase, withTheme);
		ShowFontState fontState = new ShowFontState(doc, 0, end);
		fontsize = fontState.getFontSize();

	    }
	}
	return fontsize;
    }

	/**
     * This method apply character, And paragraph attribute.
	 * @param aActivity  an active activitiy
	 * @param aSelectedShape  selected shapes
	 * @param aAtt  attribute set
	 * @param p  true to apply as paragraph attributes, false as character attributes
	 * @return true if any attribute was applied
	 */
	public final static boolean setTextAttributes (ShowActivity aActivity, List<IShape> aSelectedShape,
			SimpleAttributeSet aAtt, boolean p) {
		boolean bChanged = false;
		
		if (aSelectedShape != null) {
			ShowModeHandler modehandler = ((ShowEditorActivity)aActivity).getModeHandler();
			// Inline editing applies only to the edited range; otherwise every selected shape is
			// changed in full.
			if (aSelectedShape.size() == 1 && modehandler.isTextEditMode()) {
				EditorRootView rootview = modehandler.getRootView();
				DefaultStyledDocument doc = rootview.getDocument();
				Selection selection = rootview.getSelection();
				Range range = selection.current();
				int start = range.getStartOffset();
				int end = range.getEndOffset();

				if (p) {
					doc.setParagraphAttributes(start, end - start, aAtt, false);
				} else {
					if (!range.isSelection()) {
						// With a bare caret, character attributes go to the enclosing word;
						// between words they cover the one character after the caret.
						int word_beg = ShowTextUtils.findWordStart(doc, start);
						int word_end = ShowTextUtils.findWordEnd(doc, end);
						if (word_beg != word_end) {
							start = word_beg;
							end = word_end;
						} else {
							start = word_end;
							end = word_end + 1;
						}
					} else if (end == doc.getLength()) {
						// trailing newline
						end++;
					}
					// Input attributes also change so text typed next uses the new style.
					MutableAttributeSet inputAtts = rootview.getInputAttributes();
					inputAtts.addAttributes(aAtt);
					doc.setCharacterAttributes(start, end - start, aAtt, false);
				}
				bChanged = true;
			} else {
				Iterator<IShape> i = aSelectedShape.iterator();
				while (i.hasNext()) {
					IShape shape = i.next();

					DefaultStyledDocument doc = ShowTextUtils.getDocument(shape);
					if (doc != null) {
						int start = 0;
						int end = doc.getLength() + 1;
						if (p) {
							// Range runs from 0 to length + 2, beyond the whole text.
							doc.setParagraphAttributes(start, end + 1, aAtt, false);
						} else {
							doc.setCharacterAttributes(start, end + 1, aAtt, false);
						}
						bChanged = true;
					}
				}
			}
		}
		
		return bChanged;
	}

    /**
     * Increase decrease inline font size.
     * @param aRootView root view
     * @param aLShapes shapes
     * @param aIsIncrease true : increase.
     * @param abLevel <code> true </code> if bLevel
     * @return string
     */
    public static final String increaseInlineTextFontSize(EditorRootView aRootView, List<IShape> aLShapes, boolean aIsIncrease, boolean abLevel) {
	String fontSize = null;
	boolean isInputAttributes = false;
	EditorRootView rootview = aRootView;
	if (rootview == null) {
	    return null;
	}

	// The document is read once the view is known to be non-null.
	DefaultStyledDocument doc = (aRootView).getDocument();
	Range range = aRootView.getSelection().current();
	int start = range.getStartOffset();
	int end = range.getEndOffset();

	if (!range.isSelection()) {
	    // if there is no selected text, find word at the mouse position.
	    int word_beg = ShowTextUtils.findWordStart(doc, start);
	    int word_end = ShowTextUtils.findWordEnd(doc, end);

	    if (word_beg != word_end) {
		start = word_beg;
		end = word_end;
	    } else {
		start = word_end;
		// The range covers a single character at the caret, so the
		// returned size is the computed one rather than one read back.
		end = start + 1;
		isInputAttributes = true;
	    }
	} else {
	    // selection reaching the document end also covers the trailing newline
	    if (end == doc.getLength()) {
		end = end + 1;
	    }
	}

	SimpleAttributeSet attr = new SimpleAttributeSet();
	// New size derived from the current input font size, stepped up or down.
	int fs = ShowTextUtils.validFontSize(InputContextResolver.getFontSize(rootview),
		aIsIncrease);
	ShowStyleConstants.setFontSize(attr, fs);

	MutableAttributeSet inputAtts = aRootView.getInputAttributes();
	inputAtts.addAttributes(attr);

	ShowTextUtils.increaseFontSize(doc, start, end, aIsIncrease, abLevel);
	if (isInputAttributes) {
	    fontSize = String.valueOf(fs);
	} else {
	    ShowFontState fontState = new ShowFontState(doc, start, end);
	    fontSize = fontState.getFontSize();
	}
	return fontSize;
    }

}
