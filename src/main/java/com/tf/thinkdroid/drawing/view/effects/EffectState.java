package com.tf.thinkdroid.drawing.view.effects;

/**
 * What a shape drawer knows about the effects of its shape between draws. The drawer keeps one
 * per shape; the effect bitmaps themselves are cached by DrawingImageManager under their keys.
 */
public class EffectState {
}
