/*
 * A Story that is given a related offset, a shape ID and a story ID through three native setters.
 */
package com.tf.write.model;

public class TextBoxStory extends Story {

  protected TextBoxStory() {}

  public native void setRelevantOffset(int offsetInRangeForCaretMark);
  public native void setRelevantShapeID(long shapeId);
  public native void setRelevantStoryID(int storyId);

}
