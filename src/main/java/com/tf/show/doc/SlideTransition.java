package com.tf.show.doc;

import com.tf.show.doc.anim.CTSlideTransition;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTransitionSpeed;

import java.io.Serializable;
import java.util.Iterator;

public class SlideTransition implements Serializable, Cloneable {
	private static final long serialVersionUID = 7084052065855019803L;
	
	public CTSlideTransition element;
	
	/**
	 * The effect is the first child that is neither a sound action nor an extension list; null
	 * when there is none or no element.
	 */
	public final DocElement getTransitionEffect() {
		if(element != null){
			for (Iterator iter = element.getChildNodes().iterator(); iter.hasNext();) {
				DocElement e = (DocElement)iter.next();
				String en = e.getName();
				if("sndAc".equals(en)) continue;
				if("extLst".equals(en)) continue;
				return e;
			}
		}
		return null;
	}
	
	public final void setTransitionEffect(DocElement effect) {
		if(element == null){
			element = new CTSlideTransition("transition");
		}
		//remove the previous
		DocElement old = getTransitionEffect();
		if(old != null) {
			element.removeChildNode(old);
		}
		//append the new
		if(effect != null) {
			element.appendChildNode(effect);
		}
		
	}
	
	public final STTransitionSpeed getTransitionSpeed(){
		return element != null ? element.getTransitionSpeed() : null;
	}
	
	public final void setTransitionSpeed(STTransitionSpeed speed){
		if(element == null){
			element = new CTSlideTransition("transition");
		}
		element.setTransitionSpeed(speed);
	}
	
	/** A transition with an empty transition element, to which the effect and speeds are set. */
	public static SlideTransition create$() {
		SlideTransition transition = new SlideTransition();
		transition.element = new CTSlideTransition("transition");
		return transition;
	}

	/** The transition element (its first child is the effect), or null when there is none. */
	public final CTSlideTransition getElement() {
		return element;
	}

	/** Sets the effect of the transition (the same as setTransitionEffect). */
	public final void setEffectElement(DocElement effect) {
		setTransitionEffect(effect);
	}

	/** Marks the extended attributes ignorable for readers that don't know them (mc:Ignorable). */
	public final void setIgnorable() {
		if(element == null){
			element = new CTSlideTransition("transition");
		}
		element.setAttributeValue("Ignorable", "hp");
	}

	/** The ordinal of the slow/medium/fast speed, -1 when it is not set. */
	public final int getSpeedToInt() {
		STTransitionSpeed speed = getTransitionSpeed();
		return speed != null ? speed.ordinal() : -1;
	}

	public final void setSpeedFromInt(int ordinal) {
		setTransitionSpeed(ordinal >= 0 ? STTransitionSpeed.values()[ordinal] : null);
	}

	/** The extended duration in milliseconds, -1 when it is not set. */
	public final int getLordedorTransitionSpeedToInt() {
		return element != null ? element.getLordedorTransitionSpeed() : -1;
	}

	public final void setLordedorTransitionSpeedFromInt(int duration) {
		if(element == null){
			element = new CTSlideTransition("transition");
		}
		element.setLordedorTransitionSpeed(duration);
	}
	
	public Object clone() {
		// Built with new rather than super.clone, so the copy shares no element with this one.
		SlideTransition cloned = new SlideTransition();
		if(element != null){
			cloned.element = (CTSlideTransition) element.clone();
		}		
		return cloned;
	}
}
