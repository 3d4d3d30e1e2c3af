/*
 * Keys a pattern image by an id and its fore and second colours. equals requires all three to
 * match, with a null colour matching only null, and hashCode caches a mix of the same three
 * values.
 */
package com.tf.thinkdroid.drawing.image;

import java.awt.Color;

public class PatternImageKey extends ImageKey {

	private int id;
	private Color secondColor;
	private Color foreColor;
	
	public PatternImageKey(int id, Color fcolor, Color scolor) {
		this.id = id;
		this.foreColor = fcolor;
		this.secondColor = scolor;
	}

	/**
     * {@inheritDoc}
     */
	public boolean equals(Object obj) {
		// The argument must be a non-null PatternImageKey, as it is cast without a check.
		PatternImageKey otherKey = (PatternImageKey) obj;
		return otherKey.getId() == this.id && isEqualColor(this.foreColor, otherKey.getForeColor()) 
		  && isEqualColor(this.secondColor, otherKey.getSecondColor());
	}
	
	public Color getForeColor() {
        return foreColor;
    }

    public int getId() {
        return id;
    }

    public Color getSecondColor() {
        return secondColor;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        if(this.mHashCode == 0){
            int prime = ImageKey.SEED;
            // With id 2 and a null foreColor: 37 * 23 + 2 = 853, then 37 * 853 + 0 = 31561.
            prime = hash(prime, this.id);
            prime = hash(prime, this.foreColor);
            prime = hash(prime, this.secondColor);
            this.mHashCode = prime;
        }
        
        return this.mHashCode;
    }
}
