package com.tf.drawing;

/**
 * Each effect has a has/get pair; check the has method before calling the getter.
 */
public class EffectList extends Format {
	protected EffectList() {}

	public native OuterShadowFormat getOuterShadowFormat();
	public native boolean hasOuterShadowFormat();

	public native ReflectionFormat getReflectionFormat();
	public native boolean hasReflectionFormat();

	public native GlowFormat getGlowFormat();
	public native boolean hasGlowFormat();
}
