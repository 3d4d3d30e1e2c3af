/*
 * Read-only view of text attributes: copy the set, look up an integer by character key, and check
 * whether a character or paragraph key is defined.
 */
package com.tf.show.doc.text;

public interface AttributeSet {
    public AttributeSet copyAttributes();

    public int getAttributeInteger(ShowStyleConstants.CharacterConstants key);

    public boolean isDefined(ShowStyleConstants.CharacterConstants key);

    public boolean isDefined(ShowStyleConstants.ParagraphConstants key);
}
