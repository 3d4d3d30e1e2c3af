/*
 * Adds writes to AttributeSet: merge another set in with addAttributes, and set a resolve parent;
 * the redeclared inherited methods keep their contracts unchanged.
 */
package com.tf.show.doc.text;

public interface MutableAttributeSet extends AttributeSet {

    public void addAttributes(AttributeSet attr);

    @Override
    public AttributeSet copyAttributes();

    @Override
    public int getAttributeInteger(ShowStyleConstants.CharacterConstants key);

    @Override
    public boolean isDefined(ShowStyleConstants.CharacterConstants key);

    @Override
    public boolean isDefined(ShowStyleConstants.ParagraphConstants key);

    public void setResolveParent(AttributeSet parent);
}
