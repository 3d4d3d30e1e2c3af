package com.tf.show.extra.simple;

/**
 * The text of a slide as the find cache keeps it, one in the slides' order.
 */
public class SlideText extends SimpleTextSource {

    public SlideText(int slideId) {
        super(slideId);
    }
}
