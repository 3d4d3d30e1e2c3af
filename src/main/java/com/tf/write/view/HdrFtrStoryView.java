/*
 * Story view type that PageView returns for its header and footer. It adds no members.
 */
package com.tf.write.view;

public class HdrFtrStoryView extends StoryView {
  protected HdrFtrStoryView() {
    
  }
}
