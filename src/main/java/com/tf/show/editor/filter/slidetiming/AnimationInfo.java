/*
 * Holds one slide animation effect's settings in a Hashtable keyed by the nested Key enum, beside
 * a public effect type and name. The constructor seeds defaults, including a preset class and
 * preset ID looked up from the type and name. Typed getters cast the stored value and fall back to
 * -1, 0, false or null when a key is absent. applyPropertyType then sets the subtype, effect
 * property and advanced options for one property type. copy and clone rebuild through the
 * constructor and copy every non-null entry, and the alias methods further down only delegate to
 * the primary getters and setters.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.show.doc.anim.STIterateType;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Entrance;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;
import com.tf.show.editor.filter.slidetiming.type.PropertyType;
import com.tf.show.util.BoundsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class AnimationInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 6733629279816721374L;
	
	/**
	 * Builds the clone with copy() rather than Object.clone, so the new map is filled through
	 * setValue.
	 */
	@Override
	public Object clone() {
		return copy();
	}
	
	public String name;

	public AnimationEffectType type;
	
	private Map map = new Hashtable();
	
	/**
	 * A null type makes the switch below throw NullPointerException. A type not matched by any
	 * case leaves presetClass and presetID unset, so getPresetID returns -1.
	 */
	public AnimationInfo(AnimationEffectType type, String str){
		this.type = type;
		this.name = str;
		// Set Default values
		setValue(Key.nodeType, AnimationInfoNodeType.OnClick);
		setValue(Key.delayTime, Long.valueOf(0L));
		
		switch(this.type){
		case Entrance:
			setValue(Key.presetClass, AnimationEffectType.Entrance);
			setValue(Key.presetID, Integer.valueOf(Entrance.getPresetID(Entrance.fromName(this.name))));
			break;
		case Emphasis:
			setValue(Key.presetClass, AnimationEffectType.Emphasis);
			setValue(Key.presetID, Integer.valueOf(Emphasis.getPresetID(Emphasis.fromName(this.name))));
			break;
		case Exit:
			setValue(Key.presetClass, AnimationEffectType.Exit);
			setValue(Key.presetID, Integer.valueOf(Exit.getPresetID(Exit.fromName(this.name))));
			break;
		case MotionPaths:
			setValue(Key.presetClass, AnimationEffectType.MotionPaths);
			setValue(Key.presetID, Integer.valueOf(MotionPaths.getPresetID(MotionPaths.fromName(this.name))));
			break;
		case MediaCall:
			setValue(Key.presetClass, AnimationEffectType.MediaCall);
			setValue(Key.presetID, Integer.valueOf(MediaCall.getPresetID(MediaCall.fromName(this.name))));
			break;
		}
		
		setValue(Key.repeat, AnimationInfoRepeat.None);
		
		setValue(Key.rewindOption, Boolean.FALSE);
		
		// Passing null removes the key, so speed and triggerShape start with no entry and their
		// getters return null.
		setValue(Key.speed, null);
		
		setValue(Key.triggerShape, null);
		
	}
	
	/**
	 * Sets presetSubtype first, then fills the effect property for the colour and font cases. Last
	 * it sets or clears the advanced subtype and value, so calling it again for another property
	 * overwrites most of the earlier choices.
	 */
	public final void applyPropertyType(PropertyType prop){
		setValue(Key.presetSubtype, PropertyType.getPrimarySubType(prop));
		
		switch(prop){
		case Color_Chooser: {				
			setEffectProperty(java.awt.Color.RED);
			break;
		}
		case Change_Font_Name: {
			String[] fontList = com.tf.common.font.FontManager.getSortedAvailableUserFontFamilyNames();
			Locale l = BoundsUtil.getLocale();
			// A non-empty default name is mapped to its family name in the current locale, so it
			// can be compared with the family names in fontList.
			String rangeFontName = com.tf.common.font.FontManager.getDefaultFontNameForShow();
			if(!"".equals(rangeFontName))
				rangeFontName = com.tf.common.font.FontManager.getFamilyName(l, rangeFontName);
			
			// Clearing first lets the null check after the loop detect that no entry matched, even
			// when an earlier call left a value here.
			setEffectProperty(null);
			// Use the font three places after the default one in the sorted list, if there is one
			for(int i=0; i<fontList.length; i++){
				String fontName = fontList[i];
				if(fontName.equals(rangeFontName)){
					// Example: with list [A,B,C,D,E] and default B at index 1, 1+3=4 is less than
					// 5, so E is chosen; with default C at index 2, 5 is not less than 5, so C
					// itself is kept.
					if(i+3 < fontList.length)
						setEffectProperty(fontList[i+3]);
					else
						setEffectProperty(rangeFontName);
					break;
				}
			}
			// Runs when the loop above chose no font. fontList[0]
			// fails if the list is empty.
			if(getEffectProperty() == null){
				setEffectProperty(fontList[0]);
			}
			break;
		}
		case Change_Font_Style: {
			ArrayList<String> fontStyleList = new ArrayList();
			fontStyleList.add("Bold");
			setEffectProperty(fontStyleList);
			break;
		}
		default: break;
		}
		
		
		
		
		// Seeds the starting advanced option for size, spin and percentage effects; Tiny,
		// QuarterSpin and Percent25 are the starting values stored as integers.
		switch(prop){
		case Tiny_Small_Lager_Huge:
			setValue(Key.advancedSubtype, AnimationInfoSubType.Both);
			setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Tiny.value));
			break;
		// Unlike the other cases, this one leaves any existing advancedSubtype in place.
		case Tiny_Small_Lager_Huge_NonAdvOption:
			setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Tiny.value));
			break;
		case QuarterSpin_HalfSpin_FullSpin_TwoSpin:
			setValue(Key.advancedSubtype, AnimationInfoSubType.Clockwise);
			setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.QuarterSpin.value));
			break;
		case Percent25_Percent50_Percent75_Percent100:
			setValue(Key.advancedSubtype, null);
			setValue(Key.advancedValue, Integer.valueOf(AnimationInfoSubType.Percent25.value));
			break;
		// Any other property clears both advanced entries, and getAdvancedValue then returns -1.
		default:
			setValue(Key.advancedSubtype, null);
			setValue(Key.advancedValue, null);
			break;
			}

	}

	
	// Creates a new instance holding the same values
	public final AnimationInfo copy(){
		
		// The constructor re-seeds defaults first, so a key the source lacks still gets its
		// default in the copy. Stored objects such as lists are shared by reference, not
		// duplicated.
		AnimationInfo copied = new AnimationInfo(type, name);
		
		for(Key key : Key.values()){
			Object value = getValue(key);
			if(value != null)
				copied.setValue(key, value);
		}
		
		return copied;
	}
	
	public String toString(){
		return super.toString();
	}
	
	/**
	 * Hashtable rejects null keys, so a null key throws here.
	 */
	public Object getValue(Key key){
		return map.containsKey(key) ? map.get(key) : null; 
	}

	/**
	 * Hashtable rejects null values, so null is treated as a request to remove the key rather than
	 * stored.
	 */
	public final void setValue(Key key, Object value){
		if(map.containsKey(key))
			map.remove(key);
		
		if(value != null)
			map.put(key, value);
	}
	
	public final AnimationEffectType getPresetClass(){
		Object value = getValue(Key.presetClass);
		return value==null ? null : (AnimationEffectType)value;
	}
	
	/**
	 * Returns -1 when there is no preset ID, for example when the constructor's switch matched no
	 * case.
	 */
	public final int getPresetID(){
		Object value = getValue(Key.presetID);
		return value==null ? -1 : ((Integer)value).intValue();
	}
	
	public final Long getGroupID(){
		Object value = getValue(Key.groupID);
		// A missing group ID reads as 0, not null.
		return value==null ? Long.valueOf(0L) : (Long)value;
	}
	
	public final void setGroupID(Long id){
		setValue(Key.groupID, id);
	}
	
	public final Long getParagraphTextRange(){
		Object value = getValue(Key.paragraphTextRange);
		return value==null ? null : (Long)value;
	}
	
	public final Long getCharacterRange(){
		Object value = getValue(Key.characterRange);
		return value==null ? null : (Long)value;
	}
	
	public final AnimationInfoSubType getPresetSubtype(){
		Object value = getValue(Key.presetSubtype);
		return value==null ? null : (AnimationInfoSubType)value;
	}
	
	public final void setPresetSubtype(AnimationInfoSubType presetSubtype){
		setValue(Key.presetSubtype, presetSubtype);
	}
	
	public final AnimationInfoSubType getAdvancedSubtype(){
		Object value = getValue(Key.advancedSubtype);
		return value==null ? null : (AnimationInfoSubType)value;
	}
	
	public final void setAdvancedSubtype(AnimationInfoSubType advancedSubtype){
		setValue(Key.advancedSubtype, advancedSubtype);
	}
	
	public final int getAdvancedValue(){
		Object value = getValue(Key.advancedValue);
		return value==null ? -1 : ((Integer)value).intValue();
	}

	public final void setAdvancedValue(int advancedValue){
		setValue(Key.advancedValue, Integer.valueOf(advancedValue));
	}
	
	public final Object getEffectProperty(){
		Object value = getValue(Key.effectProperty);
		return value==null ? null : value;
	}
	
	public final void setEffectProperty(Object obj){
		setValue(Key.effectProperty, obj);
	}
	
	public final AnimationInfoNodeType getNodeType(){
		Object value = getValue(Key.nodeType);
		return value==null ? null : (AnimationInfoNodeType)value;
	}
	
	public final void setNodeType(AnimationInfoNodeType nodeType){
		setValue(Key.nodeType, nodeType);
	}
		
	public final long getDelayTime(){
		Object value = getValue(Key.delayTime);
		// The constructor stores 0, so -1 appears only after the entry has been removed through
		// setValue(Key, null).
		return value==null ? -1 : ((Long)value).longValue();
	}
	
	public final void setDelayTime(long delayTime){
		setValue(Key.delayTime, Long.valueOf(delayTime));
	}
		
	public final AnimationInfoSpeed getSpeed(){
		Object value = getValue(Key.speed);
		return value==null ? null : (AnimationInfoSpeed)value;
	}

	public final void setSpeed(AnimationInfoSpeed speed){
		setValue(Key.speed, speed);
	}

	public final AnimationInfoRepeat getRepeat(){
		Object value = getValue(Key.repeat);
		return value==null ? null : (AnimationInfoRepeat)value;
	}
		
	public final boolean isRewindOption(){
		Object value = getValue(Key.rewindOption);
		return value==null ? false : ((Boolean)value).booleanValue();
	}
		
	/**
	 * Reads -1 until setShapeID is called, since the constructor stores no shape ID.
	 */
	public final long getShapeID(){
		Object value = getValue(Key.shapeID);
		return value==null ? -1 : ((Long)value).longValue();
	}

	public final void setShapeID(long shapeID){
		setValue(Key.shapeID, Long.valueOf(shapeID));
	}

	public final IShape getTriggerShape(){
		Object value = getValue(Key.triggerShape);
		return value==null ? null : (IShape)value;
	}

	public final void setTriggerShape(IShape shape){
		setValue(Key.triggerShape, shape);
	}

	public final AnimationSubInfo getSubInfo(){
		Object value = getValue(Key.SubInfo);
		return value==null ? null : (AnimationSubInfo)value;
	}

	public final void setSubInfo(AnimationSubInfo subInfo){
		setValue(Key.SubInfo, subInfo);
	}
	
	public final STIterateType getIterateType(){
		Object value = getValue(Key.iterateType);
		return value==null ? null : (STIterateType)value;
	}

	// ---- the same values under the names the timing builder, factories and filters use

	public final AnimationEffectType getEffectType(){
		return getPresetClass();
	}

	/** The effect of the preset ID as an emphasis effect, or null when the ID names none. */
	public final Emphasis getPresetType(){
		return Emphasis.fromPresetID(getPresetID());
	}

	public final AnimationInfoSubType getSubType(){
		return getPresetSubtype();
	}

	public final void setSubType(AnimationInfoSubType subType){
		setPresetSubtype(subType);
	}

	public final void setSubTypeOption(AnimationInfoSubType subType){
		setAdvancedSubtype(subType);
	}

	/**
	 * This int overload stores the advanced value, not a keyed entry, despite sharing its name
	 * with setValue(Key, Object).
	 */
	public final void setValue(int value){
		setAdvancedValue(value);
	}

	public final void setStringValue(String value){
		setEffectProperty(value);
	}

	public final void setColor(java.awt.Color color){
		setEffectProperty(color);
	}

	public final void setFontStyles(java.util.List styles){
		setEffectProperty(styles);
	}

	/** The speed, whose value is the effect's duration in milliseconds. */
	public final AnimationInfoSpeed getDuration(){
		return getSpeed();
	}

	public final long getDelay(){
		return getDelayTime();
	}

	public final boolean isRewind(){
		return isRewindOption();
	}

	public final long getShapeId(){
		return getShapeID();
	}

	public final long getTargetShapeID(){
		return getShapeID();
	}

	public final Long getGroupId(){
		return getGroupID();
	}

	public final Long getParagraphIndex(){
		return getParagraphTextRange();
	}

	public final Long getCharIndex(){
		return getCharacterRange();
	}

	public final AnimationSubInfo getSubTimeData(){
		return getSubInfo();
	}

	/** How long a media call plays, in milliseconds; 0 when unknown. */
	public final long getMediaDuration(){
		// Any absent entry reads as 0, and a stored value that is not a Long throws
		// ClassCastException.
		Object value = getValue(Key.mediaDuration);
		return value==null ? 0L : ((Long)value).longValue();
	}

	/**
	 * copy walks values() in declaration order, so a newly added constant is copied without
	 * further changes. Keys with no typed setter are set only through setValue(Key, Object).
	 */
	public enum Key {
		presetClass,

		presetID,

		presetSubtype,

		advancedSubtype,
	
		advancedValue,

		effectProperty,
	
		nodeType,
	
		delayTime,
	
		speed,
	
		repeat,
	
		rewindOption,
	
		shapeID,
	
		triggerShape,
		
		SubInfo,
	
		groupID,
	
		paragraphTextRange,
	
		characterRange,
	
		iterateType,
	
		iterateDeley,

		mediaDuration;

	}
}
