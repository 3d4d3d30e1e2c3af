/*
 * Serves as a lookup key for an image drawn with adjustments and effects, identified by an integer
 * id plus a TFImageProperties object. equals accepts another key only when the ids match, the
 * colour adjustments match and isEffectedKeyEquals finds the soft-edge, glow, inner-shadow and
 * reflection settings equivalent. hashCode folds the id and the property values through ImageKey's
 * hash helpers and keeps the result in the inherited mHashCode field. Later changes to the
 * properties object do not alter a hash already computed.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.common.imageutil.TFImageProperties;

public class EffectedImageKey extends ImageKey {
	/**
	 * Held by reference as passed to the constructor; hashCode skips it when null and hashes the
	 * id alone.
	 */
	private TFImageProperties pro;

    private int id;

    public EffectedImageKey(int id, TFImageProperties pro) {
        this.id = id;
        this.pro = pro;
    }

    /**
     * Compares four optional effects in turn: soft edge, glow, inner shadow, then reflection. For
     * each effect, a differing on/off flag returns false at once, both off leaves the running
     * result as it is, and both on compares that effect's settings only while the result is still
     * true. For example, both soft-edged with radius 5 and neither glowed gives true after two
     * stages, but a reflection on one side only still returns false at the last stage.
     */
    private boolean isEffectedKeyEquals(TFImageProperties properties) {
        boolean isReflected = pro.isReflected();
        boolean isOtherReflected = properties.isReflected();

        boolean isEqual;

        boolean isSoftedge = pro.isSoftEdged();
        boolean isOtherSoftedge = properties.isSoftEdged();

        // Both soft-edged: only the radius decides, and this stage sets the starting value of
        // isEqual.
        if (isSoftedge && isOtherSoftedge) {
            if (pro.getSoftedgeRadius() == properties.getSoftedgeRadius()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else if (isSoftedge != isOtherSoftedge) {
            return false;
        } else {
            // Neither soft-edged, so any stored radius is ignored.
            isEqual = true;
        }
        
        boolean isGlow = pro.isGlowed();
        boolean isOtherGlow = properties.isGlowed();
        
        // Glow settings are compared only if nothing has mismatched so far; a false result stays
        // false.
        if (isEqual && isGlow && isOtherGlow) {
            if (pro.getGlowRadius() == properties.getGlowRadius()
                    && isEqualColor(pro.getGlowColor(), properties
                            .getGlowColor())) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else if (isGlow != isOtherGlow) {
            // Exactly one key has glow, which cannot match whatever the other settings are.
            return false;
        }
        
        boolean isInnerShadow = pro.isInnerShadow();
        boolean isOtherInnerShadow = properties.isInnerShadow();
        
        // Inner shadows must agree in colour, radius, direction and distance.
        if (isEqual && isInnerShadow && isOtherInnerShadow) {
            if (pro.isInnerShadow() == properties.isInnerShadow()
                    && isEqualColor(pro.getInnerShadowColor(), properties.getInnerShadowColor())
                    && pro.getInnerShadowRadius() == properties.getInnerShadowRadius()
                    && pro.getInnerShadowDirection() == properties.getInnerShadowDirection()
                    && pro.getInnerShadowDistance() == properties.getInnerShadowDistance()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else if (isInnerShadow != isOtherInnerShadow) {
            return false;
        }

        // Reflection is the last stage; all thirteen listed reflection values must be identical.
        if (isEqual && isReflected && isOtherReflected) {
            if (pro.getReflectionStartAlpha() == properties
                    .getReflectionStartAlpha()
                    && pro.getReflectionEndPosition() == properties
                            .getReflectionEndPosition()
                    && pro.getReflectionDirection() == properties
                            .getReflectionDirection()
                    && pro.getReflectionDistance() == properties
                            .getReflectionDistance()
                    && pro.getReflectionRadius() == properties
                            .getReflectionRadius()
                    && pro.getReflectionAlignment() == properties
                            .getReflectionAlignment()
                    && pro.getReflectionEndAlpha() == properties
                            .getReflectionEndAlpha()
                    && pro.getReflectionFadeDirection() == properties
                            .getReflectionFadeDirection()
                    && pro.getReflectionHorizontalRatio() == properties
                            .getReflectionHorizontalRatio()
                    && pro.getReflectionHorizontalSkew() == properties
                            .getReflectionHorizontalSkew()
                    && pro.getReflectionStartPosition() == properties
                            .getReflectionStartPosition()
                    && pro.getReflectionVerticalRatio() == properties
                            .getReflectionVerticalRatio()
                    && pro.getReflectionVerticalSkew() == properties
                            .getReflectionVerticalSkew()) {
                isEqual = true;
            } else {
                isEqual = false;
            }
        } else if (isReflected != isOtherReflected) {
            return false;
        }
        
        // Reached only when no effect is on for one key and off for the other.
        return isEqual;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // The argument must be a non-null EffectedImageKey, since it is cast without a check; the
        // id is compared first as the cheapest rejection.
        if(((EffectedImageKey) obj).getId() != this.id) {
            return false;
        }
        
        TFImageProperties properties = ((EffectedImageKey) obj).getProperties();
        
        // Brightness, contrast, gray, black-and-white and duotone values are compared with ==,
        // colours through isEqualColor so two null colours count as equal; the effect comparison
        // sits in the middle of the chain and runs only if the earlier checks pass.
        return this.pro.getBrightnessEffect() == properties.getBrightnessEffect() 
            && this.pro.getContrastEffect() == properties.getContrastEffect()
            && this.pro.getGrayEffect() == properties.getGrayEffect()
            && isEqualColor(this.pro.getDstColor(), properties.getDstColor())
            && this.pro.getBlackAndWhite() == properties.getBlackAndWhite()
            && isEffectedKeyEquals(properties)
            && this.pro.getDuotoneEffect() == properties.getDuotoneEffect() 
            && isEqualColor(this.pro.getDuotoneColor(), properties.getDuotoneColor())
            && isEqualColor(this.pro.getDuotoneSecondColor(), properties.getDuotoneSecondColor());
    }

    public int getId() {
        return id;
    }

    public TFImageProperties getProperties() {
        return pro;
    }
    
    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Zero marks a hash not yet computed; the result is then cached for every later call.
        if(this.mHashCode == 0){
            int prime = SEED;
            // With SEED 23 and id 4 this gives 37 * 23 + 4 = 855.
            prime = hash(prime, this.id);
            
            // Each value goes through the hash overload for its type, so booleans add 1 or 0 and
            // colours add their hashCode, or 0 for null.
            if(this.pro != null) {
                prime = hash(prime, this.pro.getBrightnessEffect());
                prime = hash(prime, this.pro.getContrastEffect());
                prime = hash(prime, this.pro.getGrayEffect());
                prime = hash(prime, this.pro.getBlackAndWhite());
                prime = hash(prime, this.pro.getDuotoneColor());
                prime = hash(prime, this.pro.getDuotoneSecondColor());
                prime = hash(prime, this.pro.isSoftEdged());
                prime = hash(prime, this.pro.getSoftedgeRadius());
                prime = hash(prime, this.pro.isGlowed());
                prime = hash(prime, this.pro.getGlowRadius());
                prime = hash(prime, this.pro.getGlowColor());
                prime = hash(prime, this.pro.isInnerShadow());
                prime = hash(prime, this.pro.getInnerShadowColor());
                prime = hash(prime, this.pro.getInnerShadowDirection());
                prime = hash(prime, this.pro.getInnerShadowRadius());
                prime = hash(prime, this.pro.getInnerShadowDistance());
                prime = hash(prime, this.pro.isReflected());
                prime = hash(prime, this.pro.getReflectionDirection());
                prime = hash(prime, this.pro.getReflectionDistance());
                prime = hash(prime, this.pro.getReflectionEndPosition());
                prime = hash(prime, this.pro.getReflectionRadius());
                prime = hash(prime, this.pro.getReflectionStartAlpha());
                prime = hash(prime, this.pro.getReflectionAlignment());
                prime = hash(prime, this.pro.getReflectionEndAlpha());
                prime = hash(prime, this.pro.getReflectionFadeDirection());
                prime = hash(prime, this.pro.getReflectionHorizontalRatio());
                prime = hash(prime, this.pro.getReflectionHorizontalSkew());
                prime = hash(prime, this.pro.getReflectionStartPosition());
                prime = hash(prime, this.pro.getReflectionVerticalRatio());
                prime = hash(prime, this.pro.getReflectionVerticalSkew());
            }
            
            this.mHashCode = prime;
        }
        
        return this.mHashCode;
    }
}
