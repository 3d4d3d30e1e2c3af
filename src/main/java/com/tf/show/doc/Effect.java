/*
 * Holds one effect's type, target, amount and duration, bound to the table passed at construction.
 */
package com.tf.show.doc;

public final class Effect implements Cloneable {
	
	public int type;
	public int target;
	public float amount;
	public int duration;
	
	final EffectTable table;
	
	public final Object clone(){
		return copy();
	}
	
	public Effect(EffectTable table){
		this.table = table;
	}
	
	/**
	 * Copies the four values; the new effect shares this effect's table.
	 */
	public final Effect copy(){
		Effect eff = new Effect(table);
		eff.duration = duration;
		eff.type = type;
		eff.amount = amount;
		eff.target = target;
		return eff;
	}
}
