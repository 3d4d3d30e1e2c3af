/*
 * Stores build settings in a Hashtable keyed by the nested Key enum, beside a build type fixed at
 * construction. The constructor seeds animateAttachedShapeOption as true and autoAdvanceTime as 0.
 * setValue treats null as removal because Hashtable rejects null values. Typed getters cast stored
 * values and fall back to -1 or null when a key is absent, and copy and clone rebuild through the
 * constructor before copying every non-null entry.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import java.util.Hashtable;
import java.util.Map;

public final class BuildInfo implements Cloneable {
	
	@Override
	public final Object clone() {
		return copy();
	}

	AnimationInfoBuildType buildType;

	private Map values;

	
	public BuildInfo(AnimationInfoBuildType str){
		values = new Hashtable();
		this.buildType = str;
		setValue(Key.animateAttachedShapeOption, Boolean.TRUE);
		setValue(Key.autoAdvanceTime, Long.valueOf(0L));
	}
	

	public final BuildInfo copy(){
		
		// Because the constructor re-seeds its two defaults, those keys reappear in the copy even
		// if removed here; stored values are shared by reference.
		BuildInfo copy = new BuildInfo(buildType);
		
		for(Key key : Key.values()){
			Object value = getValue(key);
			if(value != null)
				copy.setValue(key, value);
		}
		
		return copy;
	}
	
	Object getValue(Key key){
		return values.containsKey(key) ? values.get(key): null; 
	}

	public final void setValue(Key key, Object value){
		if(values.containsKey(key))
			values.remove(key);
		
		if(value != null)
			values.put(key, value);
	}

	public final long getShapeID(){
		Object value = getValue(Key.shapeID);
		return value==null ? -1 : ((Long)value).longValue();
	}

	public final void setShapeID(long shapeID){
		setValue(Key.shapeID, Long.valueOf(shapeID));
	}

	public final void setGroupID(long id){
		setValue(Key.groupID, Long.valueOf(id));
	}

	public final STTLParaBuildType getParaBuildType(){
		Object value = getValue(Key.paraBuildType);
		return value==null ? null : (STTLParaBuildType)value;
	}

	public final void setParaBuildType(STTLParaBuildType paraBuildType){
		setValue(Key.paraBuildType, paraBuildType);
	}

	/**
	 * Reads -1 until a build level is stored; passing null to setBuildLevel removes it again.
	 */
	public final long getBuildLevel(){
		Object value = getValue(Key.buildLevel);
		return value==null ? -1 : ((Long)value).longValue();
	}

	public final void setBuildLevel(Long buildLevel){
		setValue(Key.buildLevel, buildLevel);
	}

	/**
	 * Reads -1 only after the constructor's 0 has been removed with setValue(Key, null).
	 */
	public final long getAutoAdvanceTime(){
		Object value = getValue(Key.autoAdvanceTime);
		return value==null ? -1 : ((Long)value).longValue();
	}
	
	public final void setAnimateAttachedShapeOption(boolean b){
		setValue(Key.animateAttachedShapeOption, Boolean.valueOf(b));
	}

	/**
	 * Keys for the values map in BuildInfo; copy walks every constant.
	 */
	public enum Key {
		shapeID,

		groupID,

		paraBuildType,

		buildLevel,

		autoAdvanceTime,

		animateAttachedShapeOption,

		animateBackground,

		autoUpdateAnimationBackground;
	}
}
