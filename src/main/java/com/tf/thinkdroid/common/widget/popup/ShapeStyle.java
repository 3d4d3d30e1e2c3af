package com.tf.thinkdroid.common.widget.popup;

import com.tf.thinkdroid.common.widget.IShapeStyle;

/**
 * Plain holder for shape drawing attributes: line, shadow, gradient and fill settings, a resource
 * ID and a style index, stored with no checks or defaults beyond Java's zero, false and null.
 */
public class ShapeStyle implements IShapeStyle{

    /************* Properties ************/

    /** 그려질 때의 선의 폭 */
    private float lineWidth;

    /** 그려질 때의 선의 색깔 */
    private String lineColor;

    /** 그림자 스타일 */
    private int shadowStyle;

    /** 그러데이션의 shading 스타일 */
    private int gradientShadingStyle;

    /** 그러데이션 스타일 */
    private int gradientMode;

    /** 그러데이션 변형 상세 스타일 */
    private int gradientVariants;

    /** 그라데이션 채우기의 유무 */
    private boolean fillColorGradient;

    /** 스타일 리소스 ID */
    private int resourceId;

    /** 도형 스타일 인덱스  */
    private int shapeStyleIndex;

    /** 사각형을 채우는 색 */
    private String fillColor;
    /** 그러데이션에서 채우기 담당 두번째 색.
     * 첫번재 색은 fillColor 이다.*/
    private String gradientFillColor2;

    /*************** Business Logic ***********/

    /**
     * @return the lineWidth
     */
    public float getLineWidth() {
        // Line width used when the shape is drawn; 0 until set.
        return lineWidth;
    }

    /**
     * @param lineWidth the lineWidth to set
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * @return the lineColor
     */
    public String getLineColor() {
        // Line color kept as a string, exactly as given; null until set.
        return lineColor;
    }

    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * @return the shadowStyle
     */
    public int getShadowStyle() {
        return shadowStyle;
    }

    /**
     * @param shadowStyle the shadowStyle to set
     */
    public void setShadowStyle(int shadowStyle) {
        this.shadowStyle = shadowStyle;
    }

    /**
     * @return the gradientShadingStyle
     */
    public int getGradientShadingStyle() {
        // Gradient settings are stored as raw ints and nothing here checks them against any range.
        return gradientShadingStyle;
    }

    /**
     * @param gradientShadingStyle the gradientShadingStyle to set
     */
    public void setGradientShadingStyle(int gradientShadingStyle) {
        this.gradientShadingStyle = gradientShadingStyle;
    }

    /**
     * @return the gradientMode
     */
    public int getGradientMode() {
        return gradientMode;
    }

    /**
     * @param gradientMode the gradientMode to set
     */
    public void setGradientMode(int gradientMode) {
        this.gradientMode = gradientMode;
    }

    /**
     * @return the gradientVariants
     */
    public int getGradientVariants() {
        return gradientVariants;
    }

    /**
     * @param gradientVariants the gradientVariants to set
     */
    public void setGradientVariants(int gradientVariants) {
        this.gradientVariants = gradientVariants;
    }

    /**
     * @return the fillColorGradient
     */
    public boolean isFillColorGradient() {
        // Tells whether the fill is a gradient; only then does gradientFillColor2 join fillColor
        // as the second color.
        return fillColorGradient;
    }

    /**
     * @param fillColorGradient the fillColorGradient to set
     */
    public void setFillColorGradient(boolean fillColorGradient) {
        // Setting this to true does not require gradientFillColor2 to be set; that field may still
        // be null.
        this.fillColorGradient = fillColorGradient;
    }

    /**
     * @return the resourceId
     */
    public int getResourceId() {
        // Resource ID of the style; 0 until set.
        return resourceId;
    }

    /**
     * @param resourceId the resourceId to set
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * @return the shapeStyleIndex
     */
    public int getShapeStyleIndex() {
        // Index of the shape style; 0 until set, and no bounds are checked.
        return shapeStyleIndex;
    }

    /**
     * @param shapeStyleIndex the shapeStyleIndex to set
     */
    public void setShapeStyleIndex(int shapeStyleIndex) {
        this.shapeStyleIndex = shapeStyleIndex;
    }

    /**
     * @return the fillColor
     */
    public String getFillColor() {
        // First fill color, also the first gradient color; null until set.
        return fillColor;
    }

    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * @return the gradientFillColor2
     */
    public String getGradientFillColor2() {
        // Second gradient color; it goes with fillColor only when fillColorGradient is true.
        return gradientFillColor2;
    }

    /**
     * @param gradientFillColor2 the gradientFillColor2 to set
     */
    public void setGradientFillColor2(String gradientFillColor2) {
        this.gradientFillColor2 = gradientFillColor2;
    }
}
