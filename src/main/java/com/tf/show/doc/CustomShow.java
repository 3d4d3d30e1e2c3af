package com.tf.show.doc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A custom show contains ordered list of ids that correspond to
 * slides in the presentation.
 */
public class CustomShow {
	public final String name;
	
	public final List slideIds;
	
	/**
	 * Creates a custom show.
	 * 
	 * @param name
	 *            the name
	 * @param slideIds
	 *            one dimensional array containing ordered slide ids
	 */
	public CustomShow(String name, Integer[] slideIds) {
		// A null slideIds array throws NullPointerException on the next line.
		if(name == null) throw new IllegalArgumentException("The name of a custom show cannot be null.");
		this.name = name;
		// The array is copied, so later changes to it do not reach this show.
		this.slideIds = new ArrayList(slideIds.length);
		Collections.addAll(this.slideIds, slideIds);
	}
	
	public String toString() {
		return "CustomShow(" + name + "): " + slideIds;
	}
	
	public boolean equals(Object o) {
		if(o instanceof CustomShow) {
			CustomShow s = (CustomShow) o;
			// super.equals is identity, so two distinct shows are never equal even when name and
			// ids match.
			return super.equals(s) && name.equals(s.name) && slideIds.equals(s.slideIds); 
		}
		return false;
	}
	
    public int hashCode(){
        // Every show has the same hash, which keeps the contract with equals but puts all shows in
        // one hash bucket.
        return CustomShow.class.hashCode();
    }
}
