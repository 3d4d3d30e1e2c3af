package com.lordedor.show.animation;

import com.lordedor.animation.AnimationDoc;
import com.lordedor.animation.AnimationDocFactory;
import com.tf.show.doc.Slide;

/**
 * Turns a slide's timing (its time node tree) into the engine's timing document of the slide show
 * view, through the slide animation's converter.
 */
final class TimingConverter {
    private final Slide slide;

    TimingConverter(Slide slide) {
        this.slide = slide;
    }

    /** False when the slide's timing could not be read; the slide then plays without effects. */
    boolean convert(AnimationDoc document) {
        return new AnimationModelConverter(slide).Converting(new AnimationDocFactory(document));
    }
}
