package com.tf.show.editor.filter.slidetiming.type;

/**
 * How a shape's text is built up by its animation: by paragraph.
 */
public enum AnimationInfoBuildType {
    Paragraph
}
