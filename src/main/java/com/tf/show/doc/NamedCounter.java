/*
 * A named count at an index with an abbreviation; increment adds one.
 */
package com.tf.show.doc;

public final class NamedCounter {
	
	public String name;
	public String abbreviation;
	public int index;
	public int count;
	
	public NamedCounter(String name, int index, int count){
		this(name, null, index, count);
	}
	
    public NamedCounter(String name, String abbreviation, int index, int count){
        if(name == null){
            throw new IllegalArgumentException();
        }
        this.name = name;
        // With no abbreviation the name's first character is used, so "Slide" gives "S"; an empty
        // name makes substring throw.
        this.abbreviation = abbreviation==null ? name.substring(0, 1) : abbreviation;
        this.index = index;
        this.count = count;
    }

    public final void increment(){
    	count+=1;
    }    
}
