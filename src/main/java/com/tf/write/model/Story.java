/*
 * A native story with an int ID and a length, read by offset. getText returns characters, and the
 * paragraph, section, table and leaf element lookups each take an offset. Elements nest: they are
 * reached from getRootElement or getContentRootElement and walked with getElement, getElementCount
 * and getParentElement.
 */
package com.tf.write.model;

import zenrefen.jni.ZenrefenStub;

public class Story extends ZenrefenStub {

  protected Story() {}

  public native Element getContentRootElement();
  public native Element getParagraphElement(int offset);
  public native Element getRootElement();
  public native int getID();
  public native LeafElement getLeafElement(int offset);
  /**
   * The length characters from offset; throws BadLocationException when they fall outside the
   * story.
   */
  public native String getText(int offset, int length) throws RuntimeException, BadLocationException;
  public native Element getSectionElement(int offset);
  public native Element getTableElement(int offset);
  public native int getLength();

  /**
   * An element reports its start and end offsets, an XML tag and int attributes, and the Story,
   * Document and PropertiesPool it is tied to.
   */
  public static class Element extends ZenrefenStub {

    protected Element() {}

    public native void setAttributes(int attr);
    public native int getAttributes();
    /**
     * Takes an int named offset, whereas getElementCount counts the children that can be reached
     * this way.
     */
    public native Element getElement(int offset);
    public native Story getStory();
    public native int getElementCount();
    public native XML getTag();
    public native int getEndOffset();
    public native Element getParentElement();
    public native int getStartOffset();
    public native Document getDocument();
    public native PropertiesPool getPropertiesPool();
  }

  /**
   * Overrides only getStartOffset, which is also native, and inherits everything else from
   * Element.
   */
  public static class LeafElement extends Element {

    protected LeafElement() {}

    @Override
    public native int getStartOffset();
  }
}
