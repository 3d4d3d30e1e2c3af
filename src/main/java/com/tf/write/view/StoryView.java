/*
 * Composite view tied to a Story, which its native getStory returns.
 */
package com.tf.write.view;

import com.tf.write.model.Story;

public class StoryView extends AbstractCompositeView {
  protected StoryView() {
    super();
  }

  public native Story getStory();

}
