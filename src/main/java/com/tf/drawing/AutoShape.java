package com.tf.drawing;

import com.tf.drawing.vml.ArgumentPoint;

/**
 * A shape with geometry: a preset type or its own path, with adjust values, adjust handles,
 * formulas and connection sites. What the shape does not set comes from its resolve parent, then
 * from the preset template of its type ({@link ShapeTemplates}).
 */
public class AutoShape extends DefaultShape {

	private static final long serialVersionUID = 3129907361004395457L;

	public static final Key[] ADJUST_KEYS = ADJUST_VALUE_KEYS;

	public AutoShape() {
	}

	public AutoShape(int shapeType) {
		setOwnIntProperty(SHAPE_TYPE, shapeType);
	}

	/** Geometry property of this shape, its resolve parent's, or the preset template's. */
	private Object geometry(Key key) {
		Object value = getObjectProperty(key);
		if (value == null) {
			AutoShape template = ShapeTemplates.getTemplate(getShapeType());
			if (template != null && template != this) value = template.getOwnObjectProperty(key);
		}
		return value;
	}

	public ShapePath getPath() {
		return (ShapePath) geometry(PATH);
	}

	public void setPath(ShapePath path) {
		setObjectProperty(PATH, path);
	}

	public Formula[] getFormulas() {
		return (Formula[]) geometry(FORMULAS);
	}

	public void setFormulas(Formula[] formulas) {
		setObjectProperty(FORMULAS, formulas);
	}

	public AdjustHandle[] getAdjustHandles() {
		return (AdjustHandle[]) geometry(ADJUST_HANDLES);
	}

	public ArgumentPoint[] getConnectLocation() {
		return (ArgumentPoint[]) geometry(CONNECT_LOCATION);
	}

	public void setConnectLocation(ArgumentPoint[] points) {
		setObjectProperty(CONNECT_LOCATION, points);
	}

	public int[] getConnectAngles() {
		return (int[]) geometry(CONNECT_ANGLES);
	}

	public void setConnectAngles(int[] angles) {
		setObjectProperty(CONNECT_ANGLES, angles);
	}

	/** The shape's reference into the theme for the style part; null when it has none. */
	@SuppressWarnings("unchecked")
	public StyleRef getStyleRef(StyleType type) {
		java.util.Map<StyleType, StyleRef> refs = (java.util.Map<StyleType, StyleRef>) getObjectProperty(Format.STYLE_REFERENCE);
		return refs != null ? refs.get(type) : null;
	}

	/** Sets the shape's reference into the theme for the style part. */
	@SuppressWarnings("unchecked")
	public void addStyleRef(StyleType type, StyleRef ref) {
		java.util.Map<StyleType, StyleRef> refs = (java.util.Map<StyleType, StyleRef>) getOwnObjectProperty(Format.STYLE_REFERENCE);
		refs = refs != null ? new java.util.EnumMap<StyleType, StyleRef>(refs) : new java.util.EnumMap<StyleType, StyleRef>(StyleType.class);
		refs.put(type, ref);
		setObjectProperty(Format.STYLE_REFERENCE, refs);
	}
}
