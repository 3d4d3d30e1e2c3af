/*
 * Property set for a shape's effects. Outer shadow, reflection and glow are stored as object
 * properties under their own keys, alongside the two keys inherited from Format. Each getter casts
 * the stored object to its format type, and each has-check tests that same property for null.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

public class EffectList extends Format {
	/** The outer shadow of the list. */
	public static final Key OUTER_SHADOW = new Key(1L << 2, Key.OBJECT, 2, "OUTER_SHADOW", null);
	/** The reflection of the list. */
	public static final Key REFLECTION = new Key(1L << 3, Key.OBJECT, 3, "REFLECTION", null);
	/** The glow of the list. */
	public static final Key GLOW = new Key(1L << 4, Key.OBJECT, 4, "GLOW", null);
	/**
	 * The constructor passes this array to allocate and getKeys returns it, so a new effect key
	 * must be added here as well.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, OUTER_SHADOW, REFLECTION, GLOW};

	/**
	 * Keys are handed to allocate before any getter can read a property.
	 */
	protected EffectList() {
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	/**
	 * The cast throws ClassCastException if something other than an OuterShadowFormat was stored
	 * under OUTER_SHADOW.
	 */
	public OuterShadowFormat getOuterShadowFormat() {
		return (OuterShadowFormat) getObjectProperty(OUTER_SHADOW);
	}
	public boolean hasOuterShadowFormat() {
		return getObjectProperty(OUTER_SHADOW) != null;
	}

	public ReflectionFormat getReflectionFormat() {
		return (ReflectionFormat) getObjectProperty(REFLECTION);
	}
	public boolean hasReflectionFormat() {
		return getObjectProperty(REFLECTION) != null;
	}

	public GlowFormat getGlowFormat() {
		return (GlowFormat) getObjectProperty(GLOW);
	}
	public boolean hasGlowFormat() {
		return getObjectProperty(GLOW) != null;
	}
}
