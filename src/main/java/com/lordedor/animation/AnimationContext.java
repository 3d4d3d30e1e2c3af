package com.lordedor.animation;

/**
 * The engine's three parts for the slide a slide show plays: its manager (the time nodes), the
 * shapes' variables and the timing document. The show replaces each part for every slide it loads.
 */
public final class AnimationContext {
    public AnimationManager manager = new AnimationManager();
    public AnimationVariables variables = new AnimationVariables();
    public AnimationDoc document = new AnimationDoc();
}
