/*
 * Converts shape picture and effect properties into ImageOptions for image processing. It also
 * holds the scalar conversions those options need. buildFillOptions copies crop, color change,
 * brightness, contrast, grayscale or bi-level, and duotone from the shape's BlipFormat, but only
 * where they are defined or differ from their defaults. buildEffectOptions then adds soft edges,
 * inner shadow and glow to those fill options, nests them inside a new outer ImageOptions, and
 * puts the reflection settings on the outer one.
 */
package com.tf.drawing.util;

import com.tf.common.imageutil.ImageOptions;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;

import java.text.DecimalFormat;

/**
 * 효과, 채우기나 그림자등의 여러 효과를 표현하는 값들을 변환합니다.
 */
public final class EffectConverter {

    /**
     * 1.0 이하는 선형으로, 그 이상은 100 - 50 / fraction 으로 0~100 사이의 값으로 변환합니다.
     */
    public static int percentToFraction(double fraction) {
        // Fractions up to 1.0 map linearly onto 0..50, and larger ones onto 50..100 by a curve.
        // For example, 0.5 gives 25, 2.0 gives 75, and 4.0 gives 87.5, which rounds to 88.
        double percentValue;
        // 값을 변환한다.
        if(fraction <= 1.0){
           percentValue =  50 * fraction;
        }else{
           percentValue =  100 - 50 / fraction;
        }
        // The "#" pattern rounds to a whole number using DecimalFormat's default half-even mode,
        // so 12.5 becomes "12". A negative input such as -0.4 gives "-20", which the clamp raises
        // to 0.
        DecimalFormat floatFormat = new DecimalFormat("#");
        return clampPercent(Integer.parseInt(floatFormat.format(percentValue)));
    }
    
    /**
     * percentToFraction의 역변환입니다.
     * @param fraction
     */
    public static double fractionToPercent(int fraction) {
        fraction = clampPercent(fraction);
        // 값을 변환한다.
        double opacity = 0.0;
        // 100 is handled first because the general formula 50 / (100 - fraction) would divide by
        // zero there.
        if(fraction == 100){
            opacity =  100.0;
        }else if(fraction <= 50){
            // Inputs of 0..50 map linearly onto 0..1.0, so 25 gives 0.5.
            opacity =  0.02 * fraction;
        }else if(fraction > 50){
            // Inputs of 51..99 map onto 1.0 up to 50.0, so 75 gives 2.0. This is the inverse of
            // the upper branch of percentToFraction.
            opacity =  50.0 / (100 - fraction);
        }
        return opacity;
    }
    
    /**
     * fraction을 100배 하여 50을 더한 값을 0~100 사이로 제한합니다.
     * @param fraction
     */
    public static int fractionToAlpha(double fraction) {
        // A fraction of -0.5..0.5 lands on 0..100. For example, 0.25 gives 75 and -0.3 gives 20,
        // and anything outside that range is clamped.
        double scaled = 100.0 * fraction;
        DecimalFormat floatFormat = new DecimalFormat("#");
        int result = Integer.parseInt(floatFormat.format(50.0 + scaled));
        result = clampPercent(result);
        return result;
    }
    
    /**
     * fractionToAlpha의 역변환입니다.
     * @param percentValue
     */
    public static double percentToSignedFraction(int percentValue) {
        percentValue = clampPercent(percentValue);

        // 75 gives 0.25 and 0 gives -0.5, so the result always lies in -0.5..0.5.
        return (percentValue - 50) * 0.01;
    }
    
    /**
     * Limits a value to the closed range 0..100, and values already inside that range pass through
     * unchanged.
     */
    private static int clampPercent(int percentValue) {
        if(percentValue < 0) {
            percentValue = 0;
        } else if(percentValue > 100) {
            percentValue = 100;
        }
        return percentValue;
    }

    /**
     * 그림 채우기 속성으로부터 이미지 옵션을 만듭니다.
     * @param shape
     */
    public static ImageOptions buildFillOptions(IShape shape) {
        ImageOptions options = new ImageOptions();
        
        BlipFormat blipFormat = shape.getBlipFormat();
        //crop
        RatioBounds crop = blipFormat.getCrop();
        Object defaultCrop = blipFormat.getDefaultValue(BlipFormat.CROP);
        // Crop is applied only when it differs from the format's default, so an uncropped picture
        // leaves the option unset.
        if(crop.equals(defaultCrop) == false){
            options.setCrop(crop.left, crop.top, crop.right, crop.bottom);
        }
        
        if(blipFormat.getObjectProperty(BlipFormat.COLOR_CHANGE)
                .equals(blipFormat.getObjectDefaultValue(BlipFormat.COLOR_CHANGE)) == false){
            options.colorChange = blipFormat.getColorChange(); 
        }
        
        // Brightness is centred on 50, so a stored 0.0 becomes 50. Contrast instead goes through
        // the nonlinear percentToFraction mapping.
        if (blipFormat.isDefined_DoubleProperty(BlipFormat.BRIGHTNESS)) {
            options.brightness = fractionToAlpha(blipFormat.getDoubleProperty(BlipFormat.BRIGHTNESS));
        }
        if(blipFormat.isDefined_DoubleProperty(BlipFormat.CONTRAST)) {
            options.contrast = percentToFraction(blipFormat.getDoubleProperty(BlipFormat.CONTRAST));
        }
        
        if(blipFormat.getBooleanProperty(BlipFormat.GRAYSCALE)){
            // When a bi-level threshold is defined, bi-level mode replaces plain grayscale, and
            // the two flags are never both set here.
            if(blipFormat.isDefined_DoubleProperty(BlipFormat.BILEVEL_THRESHOLD)){
                double noise = blipFormat.getDoubleProperty(BlipFormat.BILEVEL_THRESHOLD);
                options.biLevel = true;
                options.biLevelThreshold = noise;
            }else{
                options.grayscale = true;
            }
        }

        Object picturePr = blipFormat.getObjectProperty(BlipFormat.DUOTONE);
        Object defPicturePr = blipFormat.getObjectDefaultValue(BlipFormat.DUOTONE);
        if(picturePr.equals(defPicturePr) == false){
            // Index 0 is used as the light color and index 1 as the dark one, so the array must
            // hold at least two entries.
            MSOColor[] duotoneColors = blipFormat.getDuotoneColors();
            MSOColor lightColor =
                duotoneColors[0];
            MSOColor dkColor =
                duotoneColors[1];
            options.setDuotone(lightColor.toColor(shape), dkColor.toColor(shape));
        }

        return options;
    }

    
    /**
     * 채우기 옵션에 부드러운 가장자리, 내부 그림자, 광선, 반사 효과를 더한 이미지 옵션을 만듭니다.
     * @param shape
     */
    public static ImageOptions buildEffectOptions(IShape shape) {
        ImageOptions options = new ImageOptions();

        // Soft edges, inner shadow and glow are written into these fill options, not into the
        // outer options returned.
        ImageOptions fillOptions = buildFillOptions(shape);

        //soft edges
        if (shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.ENABLED)) {
            SoftEdgesFormat swIntEffect = shape.getSoftEdgesFormat();
            fillOptions.softEdges = true;
            //EMU to Point
            fillOptions.softEdgeRadius = UnitConverter.emuToPoints(swIntEffect.getLongProperty(SoftEdgesFormat.RADIUS));
        }
                
        //inner shadow
        if (shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED)) {
            InnerShadowFormat iSwIntEffect = shape.getInnerShadowFormat();

            fillOptions.innerShadow = true;

            // radius는 offset(원)보다는 역시 blur 크기의 의미가 있는 것으로 보임
            int blur_radius  = iSwIntEffect.getIntProperty(InnerShadowFormat.BLUR_RADIUS) / 60000;
            // Integer division truncates, so 90000 / 60000 gives 1.
            fillOptions.innerShadowBlurRadius = blur_radius;
            fillOptions.innerShadowOffsetX = UnitConverter.emuToPoints(iSwIntEffect.getLongProperty(InnerShadowFormat.OFFSET_X));
            fillOptions.innerShadowOffsetY = UnitConverter.emuToPoints(iSwIntEffect.getLongProperty(InnerShadowFormat.OFFSET_Y));
            double alpha = iSwIntEffect.getDoubleProperty(InnerShadowFormat.ALPHA);
            // The alpha fraction is scaled to 0..255 and truncated, so 0.5 gives 127.
            fillOptions.innerShadowColor = iSwIntEffect.getColor().toColor(shape, (int)(255 * alpha));
        }            
        //glow
        if (shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED)) {
            GlowFormat glowswIntEffect = shape.getGlowFormat();

            fillOptions.glow = true;
            double opacity = glowswIntEffect.getDoubleProperty(GlowFormat.OPACITY);
            fillOptions.glowColor = glowswIntEffect.getColor().toColor(shape, (int)(255 * opacity));
            
            fillOptions.glowRadius = UnitConverter.emuToPoints(glowswIntEffect.getLongProperty(GlowFormat.RADIUS));
        }

        // 채우기와 효과 옵션을 반사 옵션 안에 포함시킨다.
        options.setNestedOptions(fillOptions);
        
        //reflection
        if (shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED)) {
                ReflectionFormat reflection = shape.getReflectionFormat();
                // Reflection lives on the outer options, which wrap the fill and effect options
                // already nested into them.
                options.reflection = true;
                int alpha = reflection.getAlpha();
                // The stored alpha goes through fractionToPercent, so 25 gives 0.5 and 75 gives
                // 2.0.
                options.reflectionAlpha = EffectConverter.fractionToPercent(alpha); 
                int blurRad = reflection.getIntProperty(ReflectionFormat.BLUR_RADIUS);
                options.reflectionBlurRadius = blurRad / 60000;
                long dist = reflection.getLongProperty(ReflectionFormat.DISTANCE);
                options.reflectionDistance = Math.round(UnitConverter.emuToPoints(dist));
                // Start and end alpha and position, and the two scales, are divided by 100000.0F,
                // so 50000 becomes 0.5f.
                options.reflectionStartAlpha = reflection.getIntProperty(ReflectionFormat.START_ALPHA) / 100000.0F;
                options.reflectionStartPosition = reflection.getIntProperty(ReflectionFormat.START_POSITION) / 100000.0F;
                options.reflectionEndAlpha = reflection.getIntProperty(ReflectionFormat.END_ALPHA) / 100000.0F;
                options.reflectionEndPosition = reflection.getIntProperty(ReflectionFormat.END_POSITION) / 100000.0F;
                
                // Direction, fade direction and skew use truncating integer division by 60000, as
                // the blur radius does.
                options.reflectionDirection = reflection.getIntProperty(ReflectionFormat.DIRECTION) / 60000;  
                options.reflectionScaleX = reflection.getIntProperty(ReflectionFormat.SCALE_X) / 100000.0F;  
                options.reflectionFadeDirection = reflection.getIntProperty(ReflectionFormat.FADE_DIRECTION) / 60000;  
                options.reflectionOffset = UnitConverter.emuToPoints(reflection.getLongProperty(ReflectionFormat.OFFSET));
                options.reflectionScaleY = reflection.getIntProperty(ReflectionFormat.SCALE_Y) / 100000.0F;
                options.reflectionSkew = reflection.getIntProperty(ReflectionFormat.SKEW) / 60000;  
        }
        
        return options;
    }

    /**
     * Maps an alignment code to a 3×3 grid index counted row by row from top-left: "tl" gives 0,
     * "ctr" gives 4 and "b" gives 7. Because the literal is the receiver of equals, a null
     * argument is safe.
     */
    public static int parseAnchorPosition(String aligment) {
        int position;
        if ("tl".equals(aligment)) {
            position = 0;
        } else if ("t".equals(aligment)) {
            position = 1;
        } else if ("tr".equals(aligment)) {
            position = 2;
        } else if ("l".equals(aligment)) {
            position = 3;
        } else if ("ctr".equals(aligment)) {
            position = 4;
        } else if ("r".equals(aligment)) {
            position = 5;
        } else if ("bl".equals(aligment)) {
            position = 6;
        } else if ("b".equals(aligment)) {
            position = 7;
        } else {
            // Any other code, including null, an unknown string or one not listed above, falls to
            // 8.
            position = 8;
        }
        return position;
    }
}
