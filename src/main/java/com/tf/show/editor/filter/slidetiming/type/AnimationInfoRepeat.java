package com.tf.show.editor.filter.slidetiming.type;

/**
 * How often an animation effect repeats: not at all, a number of times, until the next click or
 * until the end of the slide.
 */
public enum AnimationInfoRepeat {
    None,
    Count1,
    Count2,
    Count3,
    Count4,
    Count5,
    Count10,
    UntilNextClick,
    UntilEndofSlide
}
