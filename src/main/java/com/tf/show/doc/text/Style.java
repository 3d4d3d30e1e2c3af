/*
 * The attribute type IMasterTextStyle returns; listing AttributeSet again adds nothing, since
 * MutableAttributeSet already extends it, and every method is redeclared unchanged.
 */
package com.tf.show.doc.text;

public interface Style extends MutableAttributeSet, AttributeSet {

    @Override
    public void addAttributes(AttributeSet attr);

    @Override
    public AttributeSet copyAttributes();

    @Override
    public int getAttributeInteger(ShowStyleConstants.CharacterConstants key);

    @Override
    public boolean isDefined(ShowStyleConstants.CharacterConstants key);

    @Override
    public boolean isDefined(ShowStyleConstants.ParagraphConstants key);

    @Override
    public void setResolveParent(AttributeSet parent);

}// end of class
