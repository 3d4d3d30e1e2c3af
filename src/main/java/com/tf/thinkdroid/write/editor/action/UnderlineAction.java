/*
 * Sets or toggles the underline style of text in the editor, and reports whether the action should
 * look selected. doIt reads the current input-run underline and builds a new Underline. With no
 * fixed style (lineStyle -1) it toggles the shared style; otherwise it applies the fixed
 * lineStyle. It keeps the old color and passes a one-property RunProperties to
 * setInputRunProperties. That helper writes to the selection, to a target range found at the
 * caret, or only to the input properties for the next typed text. The static currentStyle is
 * shared by all instances, so a fixed-style action changes what the plain toggle applies later.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.struct.Underline;
import com.tf.write.model.util.AndroidModelActionUtils;

public class UnderlineAction extends WriteEditModeAction {

    /**
     * A value of -1 means no fixed style: the action toggles currentStyle instead of applying a
     * specific type.
     */
    private int lineStyle = -1;

    /**
     * Shared by every instance. It holds the last style applied by a fixed-style action, and the
     * toggle action reuses it.
     */
    private static int currentStyle;

    public UnderlineAction(WriteEditorActivity activity, int actionID) {
        this(activity, actionID, Integer.valueOf(-1));
    }

    public UnderlineAction(WriteEditorActivity activity, int actionID, Integer lineStyle) {
        super(activity, actionID);
        this.lineStyle = lineStyle;
        // Constructing any instance resets the shared style to 2, even if another instance had
        // just chosen a different style.
        currentStyle = 2;
    }

    @Override
    protected void doIt(final TFAction.Extras extras) {

        if (getActivity().isEditMode()) {

            Underline newUnderline = null;
            AndroidDocument doc = getActivity().getDocument();
            // The result may be null; both branches below and the color copy check for that.
            Underline oldUnderline = doc.getInputRunProperties().getUnderline(true);
            if (lineStyle == -1) {
                newUnderline = doItTypeUndefine(oldUnderline);
            } else {
                newUnderline = doItTypeDefine(oldUnderline);
            }

            // A null result means there is nothing to apply. doItTypeDefine returns null when the
            // fixed style is already active, so pressing that action again leaves the text
            // unchanged.
            if (newUnderline != null) {
                if (oldUnderline != null) {
                    // Only the type changes. The old color is carried over, so restyling keeps an
                    // existing underline color.
                    newUnderline.setColor(oldUnderline.getColor());
                }
                RunProperties rPr = RunProperties.create$();
                rPr.setUnderline(newUnderline);
                setInputRunProperties(rPr, doc);
            }
        }
    }

    /**
     * Example with currentStyle 2: an old type of 2 gives type 0, which turns the underline off.
     * Any other old type, or no underline at all, gives type 2.
     */
    private Underline doItTypeUndefine(Underline oldUnderline) {

        Underline newUnderline = Underline.create$();

        if (oldUnderline != null && oldUnderline.getType() == currentStyle) {
            newUnderline.setType(0);
        } else {
            newUnderline.setType(currentStyle);
        }
        return newUnderline;
    }

    /**
     * Returns null when the text already has lineStyle. Otherwise it records lineStyle as the
     * shared currentStyle, so the plain toggle reuses it, and returns a new underline of that
     * type.
     */
    private Underline doItTypeDefine(Underline oldUnderline) {

        Underline newUnderline = Underline.create$();

        if (oldUnderline != null && oldUnderline.getType() == lineStyle) {
            newUnderline = null;
        } else {
            currentStyle = lineStyle;
            newUnderline.setType(lineStyle);
        }
        return newUnderline;
    }

    @Override
    public void onPrepareActionState() {

        if (isEnabled()) {
            boolean isSelected = false;

            AndroidDocument doc = getActivity().getDocument();
            Underline oldUnderline = doc.getInputRunProperties().getUnderline(true);

            // A fixed-style action is shown selected when the current type equals its style. The
            // toggle action (lineStyle -1) is shown selected for any nonzero type.
            if (oldUnderline != null && oldUnderline.getType() == lineStyle) {
                isSelected = true;
            }

            if (lineStyle == -1 && oldUnderline != null
                    && oldUnderline.getType() != 0) {
                isSelected = true;
            }

            setSelected(isSelected);
        }
    }

    private void setInputRunProperties(RunProperties rPr, AndroidDocument doc) {
        Range range = doc.getSelection().current();
        if (rPr != null) {
            boolean setInputContext = false;
            // At a caret, the target range from AndroidModelActionUtils is used if one exists.
            // Otherwise only the input properties change, so the style applies to the next typed
            // text.
            if (!range.isSelection()) {
                Range tmp = getTargetRange(doc, range);
                if (tmp != null) {
                    range = tmp;
                } else {
                    setInputContext = true;
                }
            }

            if (setInputContext) {
                doc.getInputRunProperties().put(rPr);
            } else {
                // Plain text is switched off before attributes are written to the range. The same
                // properties are also stored as input properties, so typing continues with them.
                doc.setPlainText(false);
                doc.setCharacterAttributes(range, rPr, false);
                doc.getInputRunProperties().put(rPr);
            }
            getActivity().getRootView().updateActionbar();
        }
    }

    private Range getTargetRange(Document doc, Range range) {
        return AndroidModelActionUtils.UnderlineActionGetTargetRange(doc, range);
    }
}
