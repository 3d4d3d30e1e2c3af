package com.tf.show.doc;

import java.util.HashMap;

/**
 * Holds effects by their integer id.
 */
public final class EffectTable {
    public HashMap effects = new HashMap();
    
    public final Effect getEffect(int id){
    	// The id is autoboxed to Integer, so entries have to be stored under Integer keys. Returns
    	// null for an unknown id.
    	return (Effect) effects.get(id);
    }
}
