package com.tf.thinkdroid.common.widget;

/**
 * The drawing attributes of a shape style (line, shadow, fill and gradient) chosen in the shape
 * style gallery, with its picture resource and index.
 */
public interface IShapeStyle {
	float getLineWidth();
	void setLineWidth(float lineWidth);
	String getLineColor();
	void setLineColor(String lineColor);
	int getShadowStyle();
	void setShadowStyle(int shadowStyle);
	int getGradientShadingStyle();
	void setGradientShadingStyle(int gradientShadingStyle);
	int getGradientMode();
	void setGradientMode(int gradientMode);
	int getGradientVariants();
	void setGradientVariants(int gradientVariants);
	boolean isFillColorGradient();
	void setFillColorGradient(boolean fillColorGradient);
	int getResourceId();
	void setResourceId(int resourceId);
	int getShapeStyleIndex();
	void setShapeStyleIndex(int shapeStyleIndex);
	String getFillColor();
	void setFillColor(String fillColor);
	String getGradientFillColor2();
	void setGradientFillColor2(String gradientFillColor2);
}
