/*
 * Builds the timing-tree nodes for an emphasis animation from an AnimationInfo, and
 * buildEmphasisParallelNode is the public entry point. That method creates a parallel node whose
 * common time data carries the preset, trigger, repeat, delay and end settings. It then adds three
 * HSL colour behaviours, for the text colour, fill colour and stroke colour, and a set behaviour
 * that makes the fill type solid. The behaviour helpers share one layout: a cBhvr holds a cTn,
 * then a target element, and for most behaviours an attribute-name list. Each cTn takes its ID
 * from the SlideTimingBuilder's nextNodeId, so the order of the build calls decides the order in
 * which IDs are drawn.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLByAnimateColorTransform;
import com.tf.show.doc.anim.CTTLByHslColorTransform;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateColorSpace;
import com.tf.show.doc.anim.STTLBehaviorOverrideType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;

import java.awt.Color;
import java.util.List;

/**
 * Every method is static and works only on its arguments. The only state calls share is whatever
 * the passed SlideTimingBuilder keeps between nextNodeId calls.
 */
public final class EmphasisNodeFactory {

	/**
	 * Makes a list with one end condition. It fires on the ON_NEXT event with zero delay, and its
	 * target is the slide, given as an empty sldTgt child of the target element.
	 */
	static CTTLTimeConditionList buildEndConditionList() {
		CTTLTimeConditionList endCondLst = new CTTLTimeConditionList("endCondLst"); //$NON-NLS-1$
		
		CTTLTimeCondition cond = new CTTLTimeCondition("cond"); //$NON-NLS-1$
		cond.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
		cond.setTriggerDelay(AnimTime.ZERO);

		CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl"); //$NON-NLS-1$
		tgtEl.appendChildNode(new CTEmpty("sldTgt")); //$NON-NLS-1$
		cond.setTargetElement(tgtEl);
		
		endCondLst.add(cond);
		return endCondLst;
	}

	/**
	 * Sets the attribute to a fixed string value. The duration comes from the speed: the five
	 * timed speeds use their own value, and UntilNextClick and UntilEndOfSlide become INDEFINITE.
	 * A speed that matches no case leaves tn_dur null, and the cTn then gets no duration.
	 */
	static CTTLSetBehavior buildSetBehaviorWithValue(AnimationInfo info, String attributeName, String strToVal, SlideTimingBuilder builder) {
		CTTLSetBehavior set = new CTTLSetBehavior("set"); //$NON-NLS-1$

		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		cBhvr.setOverride(STTLBehaviorOverrideType.CHILD_STYLE);

		AnimTime tn_dur = null;
		switch (info.getSpeed()) {
			case VerySlow:
			case Slow:
			case Medium:
			case Fast:
			case VeryFast:
				tn_dur = AnimTime.valueOf(info.getSpeed().value);
				break;		
			case UntilNextClick:
			case UntilEndOfSlide:
				tn_dur = AnimTime.INDEFINITE;
				break;
		}
		
		// Decel and fill are passed as null, so this cTn carries only its new ID and the duration.
		CTTLCommonTimeNodeData tn_cTn = buildTimeNodeDataWithFill(tn_dur, null, null, builder);
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(tn_cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);

		// The to value wraps the string in a strVal element. cBhvr is appended before to, which is
		// the same child order the other set builders in this class use.
		CTTLAnimVariant to = new CTTLAnimVariant("to"); //$NON-NLS-1$
		CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal"); //$NON-NLS-1$
		strVal.setValue(strToVal);
		to.appendChildNode(strVal);
		
		set.appendChildNode(cBhvr);
		set.appendChildNode(to);
		
		return set;
	}

	/**
	 * Builds a relative colour change: a "by" transform that shifts hue, saturation and lightness
	 * by the given amounts from the current colour. The time node here gets only an ID, duration
	 * and fill. It has no start condition, accel or decel.
	 */
	private static CTTLAnimateColorBehavior buildHslColorBehavior(AnimationInfo info, STTLAnimateColorSpace colorSpace, STTLBehaviorOverrideType override, String attributeName,
			STTLTimeNodeFillType tn_fill, AnimTime tn_dur, AnimTime tn_delay, Integer h, Integer s, Integer l, AnimPercentage tn_accel, AnimPercentage tn_decel, SlideTimingBuilder builder) {

		CTTLAnimateColorBehavior animClr = new CTTLAnimateColorBehavior("animClr"); //$NON-NLS-1$
		animClr.setColorSpace(colorSpace);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		if(override != null)
			cBhvr.setOverride(override);
		
		// Time Node Data
		CTTLCommonTimeNodeData tn_cTn = buildTimeNodeDataWithAcceleration(tn_dur, null, null, tn_fill, builder);

		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(tn_cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		animClr.appendChildNode(cBhvr);

		// Filled in the hslColor value
		CTTLByAnimateColorTransform by = new CTTLByAnimateColorTransform("by"); //$NON-NLS-1$
		
		CTTLByHslColorTransform hslColorTransform = new CTTLByHslColorTransform("hsl"); //$NON-NLS-1$
		// Hue is written as the raw integer angle. Saturation and lightness are wrapped with
		// AnimPercentage.valueOf.
		hslColorTransform.setHue(h);	// [angle]
		hslColorTransform.setSaturation(AnimPercentage.valueOf(s));
		hslColorTransform.setLightness(AnimPercentage.valueOf(l));

		by.setHSL(hslColorTransform);
		animClr.setBy(by);
		
		return animClr;
	}

	/**
	 * The full colour builder. Unlike buildHslColorBehavior, it writes accel and decel, an
	 * optional start delay, time filter and auto-reverse, and absolute from/to colours in place of
	 * a by transform.
	 */
	static CTTLAnimateColorBehavior buildColorBehavior(AnimationInfo info, STTLAnimateColorSpace colorSpace, STTLBehaviorOverrideType override, String attributeName,
			STTLTimeNodeFillType tn_fill, AnimTime tn_dur, AnimTime tn_delay, String tn_timeFilter, boolean tn_autoReverse, Color fromColorVal, Color toColorVal, AnimPercentage tn_accel, AnimPercentage tn_decel, SlideTimingBuilder builder) {
		
		CTTLAnimateColorBehavior animClr = new CTTLAnimateColorBehavior("animClr"); //$NON-NLS-1$
		animClr.setColorSpace(colorSpace);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		if(override != null)
			cBhvr.setOverride(override);
		
		// Time Node Data
		CTTLCommonTimeNodeData tn_cTn = buildTimeNodeDataWithAcceleration(tn_dur, tn_accel, tn_decel, tn_fill, builder);
			
		// A null delay adds no start condition. A non-null delay becomes a stCondLst child of the
		// cTn.
		if (tn_delay != null) {
			CTTLTimeConditionList stCondLst = buildStartConditionList(tn_delay);
			tn_cTn.appendChildNode(stCondLst);
		}
		if (tn_timeFilter != null)
			tn_cTn.setTimeFilter(tn_timeFilter);
		// Auto-reverse is written only when true. False leaves the attribute unset rather than
		// writing an explicit false.
		if (tn_autoReverse)
				tn_cTn.setAutoReverse(tn_autoReverse);
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(tn_cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		animClr.appendChildNode(cBhvr);

		//From & To Color Value
		if (fromColorVal != null) {
			CustomElement from = new CustomElement("from"); //$NON-NLS-1$
			from.custom = new MSOColor(fromColorVal);
			animClr.setFrom(from);
		}

		if (toColorVal != null) {
			CustomElement to = new CustomElement("to"); //$NON-NLS-1$
			to.custom = new MSOColor(toColorVal);
			animClr.setTo(to);
		}
		
		return animClr;
	}
	
	/**
	 * Forwards with fill HOLD and no override, delay, time filter, auto-reverse, accel or decel.
	 * Only toVal is passed on as a colour.
	 */
	static CTTLAnimateColorBehavior buildColorBehaviorSimple(AnimationInfo info, STTLAnimateColorSpace colorSpace, String attributeName, AnimTime tn_dur, AnimTime tn_delay, Color fromVal, Color toVal, AnimPercentage tn_accel, AnimPercentage tn_decel, SlideTimingBuilder builder) {

		return buildColorBehavior(info, colorSpace, null, attributeName, STTLTimeNodeFillType.HOLD, tn_dur, null, null, false, null, toVal, null, null, builder);
	}

	/**
	 * The cTn is built inline rather than through buildTimeNodeDataWithAcceleration. The duration
	 * is always set from tn_dur, fill only when non-null, and auto-reverse is written even when
	 * false. The ptVal1/ptVal2 pair is wrapped as AnimPercentage x and y.
	 */
	static CTTLAnimateScaleBehavior buildScaleBehavior(AnimationInfo info, STTLTimeNodeFillType tn_fill, Integer tn_dur, Integer tn_delay, Integer tn_accel, Integer tn_decel, boolean tn_autoReverse, Integer ptVal1, Integer ptVal2, SlideTimingBuilder builder) {

		CTTLAnimateScaleBehavior animScale = new CTTLAnimateScaleBehavior("animScale"); //$NON-NLS-1$
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		animScale.appendChildNode(cBhvr);

		//Time Node Data
		CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn"); //$NON-NLS-1$
		cTn.setID(builder.nextNodeId());
		cTn.setDuration(new AnimTime(tn_dur));
		if(tn_fill != null) cTn.setFill(tn_fill);
		cTn.setAutoReverse(tn_autoReverse);
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		
		// Filled in the points value 
		CTTLPoint by = new CTTLPoint("by"); //$NON-NLS-1$

		// [AnimPercentage]
		by.setX(AnimPercentage.valueOf(ptVal1));
		by.setY(AnimPercentage.valueOf(ptVal2));

			
		animScale.setFrom(by);
		
		return animScale;
	}

	/**
	 * builds the scale behavior with default values
	 * <CT_TLAnimateScaleBehavior>
	 */	
	static CTTLAnimateScaleBehavior buildScaleBehaviorDefault(AnimationInfo info, STTLTimeNodeFillType tn_fill, Integer tn_dur, Integer tn_delay, Integer tn_accel, Integer tn_decel, Integer fX, Integer fY, Integer tX, Integer tY, SlideTimingBuilder builder) {
		
		return buildScaleBehaviorFull( info, tn_fill, tn_dur, tn_delay, null, null, false, null, fX, fY, tX, tY, builder);
		
	}

	/**
	 * builds the scale behavior
	 * <CT_TLAnimateScaleBehavior>
	 */
	static CTTLAnimateScaleBehavior buildScaleBehaviorFull(AnimationInfo info, STTLTimeNodeFillType tn_fill, Integer tn_dur, Integer tn_delay, Integer tn_accel, Integer tn_decel, boolean tn_autoReverse, String tn_timeFilter, Integer fX, Integer fY, Integer tX, Integer tY, SlideTimingBuilder builder) {
		
		// Each optional timing value is written only when non-null. The Integer delay is wrapped
		// in AnimTime, and accel and decel are wrapped in AnimPercentage. Auto-reverse is written
		// only when true. The duration, by contrast, is always set.
		CTTLAnimateScaleBehavior animScale = new CTTLAnimateScaleBehavior("animScale"); //$NON-NLS-1$
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		animScale.appendChildNode(cBhvr);

		//Time Node Data
		CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn"); //$NON-NLS-1$
		cTn.setID(builder.nextNodeId());
		// The duration is written unconditionally, so tn_dur must be supplied even when the other
		// timing values are null.
		cTn.setDuration(new AnimTime(tn_dur));
		// Start Condition List
		if (tn_delay != null) {
			CTTLTimeConditionList stCondLst = buildStartConditionList(new AnimTime(tn_delay));
			cTn.appendChildNode(stCondLst);
		}
		if(tn_fill != null) {
			cTn.setFill(tn_fill);
		}
		if (tn_accel != null) {
			cTn.setAcceleration(AnimPercentage.valueOf(tn_accel));
		}
		if (tn_decel != null) {
			cTn.setDeceleration(AnimPercentage.valueOf(tn_decel));
		}
		if (tn_autoReverse) {
			cTn.setAutoReverse(tn_autoReverse);			
		}
		if (tn_timeFilter != null) {
			cTn.setTimeFilter(tn_timeFilter);
		}
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);

		// Filled in the points value [AnimPercentage]
		if( fX != null && fY != null ) {
			// A from or to point is written only when both of its coordinates are non-null. For
			// example, fX=100 with fY=null drops the whole from point, and the scale then has only
			// a to value.
			CTTLPoint fromPt = new CTTLPoint("from"); //$NON-NLS-1$
			fromPt.setX(AnimPercentage.valueOf(fX));
			fromPt.setY(AnimPercentage.valueOf(fY));
			animScale.setFrom(fromPt);
		}
		
		if( tX != null && tY != null ) {
			CTTLPoint toPt = new CTTLPoint("to"); //$NON-NLS-1$
			toPt.setX(AnimPercentage.valueOf(tX));
			toPt.setY(AnimPercentage.valueOf(tY));
			animScale.setTo(toPt);
		}
		
		return animScale;
	}
	
	/**
	 * Animates one attribute by the byVal string. calcMode and valType are written only when
	 * non-null. The timing is derived from the speed, not passed in, and a start condition with
	 * zero delay is always added.
	 */
	static CTTLAnimateBehavior buildAnimateBehavior(AnimationInfo info, String byVal, STTLAnimateBehaviorCalcMode calcMode, STTLAnimateBehaviorValueType valType, STTLBehaviorOverrideType override, boolean tn_autoReverse, boolean by, String attributeName, SlideTimingBuilder builder) {

		CTTLAnimateBehavior anim = new CTTLAnimateBehavior("anim"); //$NON-NLS-1$

		// Set the value of the behavior
		anim.setBy(byVal);
		if(calcMode != null) {
			anim.setCalculationMode(calcMode);
		}
		if (valType != null) {
			anim.setValueType(valType);
		}

		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$

		// The duration is half of the speed value, with fill="hold"
		CTTLCommonTimeNodeData cTn = buildTimeNodeDataWithAcceleration(new AnimTime(info.getSpeed().value/2), null, null, STTLTimeNodeFillType.HOLD, builder);
		// Start Condition List		
		CTTLTimeConditionList stCondLst = buildStartConditionList(AnimTime.ZERO);
		cTn.appendChildNode(stCondLst);
		// Auto-reverse is always switched on here. Together with the halved duration, the property
		// goes out and back within one speed period. For example, a speed value of 1000 gives a
		// 500 cTn played forwards and then backwards, 1000 in total.
		cTn.setAutoReverse(true);
		
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		anim.appendChildNode(cBhvr);
	
		return anim;
	}
	
	/**
	 * Rotates by the raw integer amount in by. The timing uses tn_dur with tn_fill and no decel. A
	 * delay adds a start condition only when non-null, and auto-reverse is written only when true.
	 */
	static CTTLAnimateRotationBehavior buildRotationBehavior(AnimationInfo info, Integer by, STTLTimeNodeFillType tn_fill, Integer tn_dur, boolean tn_autoReverse, Integer tn_delay, String attributeName, SlideTimingBuilder builder) {

		CTTLAnimateRotationBehavior animRot = new CTTLAnimateRotationBehavior("animRot"); //$NON-NLS-1$
		
		animRot.setBy(by);
		
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		// Time Node Data
		CTTLCommonTimeNodeData cTn = buildTimeNodeDataWithFill(new AnimTime(tn_dur), null, tn_fill, builder);
		if(tn_delay != null) {
			CTTLTimeConditionList stCondLst = buildStartConditionList(new AnimTime(tn_delay));
			cTn.appendChildNode(stCondLst);
		}
		if (tn_autoReverse) {
			cTn.setAutoReverse(tn_autoReverse);
		}
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		animRot.appendChildNode(cBhvr);
		
		return animRot;
	}
	
	/**
	 * Targets the info's shape. When a paragraph index is present, a pRg range is added.
	 * Otherwise, when a character index is present, a charRg range is added. With neither, the
	 * target is the whole shape.
	 */
	static CTTLTimeTargetElement buildTargetElement(AnimationInfo info) {
		CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl"); //$NON-NLS-1$
		CTTLShapeTargetElement spTgt = new CTTLShapeTargetElement("spTgt"); //$NON-NLS-1$
		spTgt.setShapeID(info.getShapeId());

		CTTLTextTargetElement txEl = null;
		// The paragraph index takes precedence, so a char index is ignored whenever a paragraph
		// index exists. For paragraph 2 the range is start=2, end=2, which selects exactly one
		// paragraph.
		if (info.getParagraphIndex() != null) {
			
			txEl =  new CTTLTextTargetElement("txEl"); //$NON-NLS-1$
			CTIndexRange txRg = new CTIndexRange("pRg"); //$NON-NLS-1$
			Long charVal = info.getParagraphIndex();
			txRg.setStart(charVal);
			txRg.setEnd(charVal);
			txEl.appendChildNode(txRg);
			
		} else if(info.getCharIndex() != null) {
			
			txEl =  new CTTLTextTargetElement("txEl"); //$NON-NLS-1$
			
			CTIndexRange txRg = new CTIndexRange("charRg"); //$NON-NLS-1$
			Long charVal = info.getCharIndex();
			txRg.setStart(charVal);
			txRg.setEnd(charVal);
			txEl.appendChildNode(txRg);
		}

		if (txEl != null)
			spTgt.appendChildNode(txEl);
		
		tgtEl.appendChildNode(spTgt);

		return tgtEl;
	}

	/**
	 * The list always holds exactly one attrName element. A null name leaves that element without
	 * text content instead of skipping it.
	 */
	static CTTLBehaviorAttributeNameList buildAttributeNameList(String attributeName) {
		CTTLBehaviorAttributeNameList attrNameLst = new CTTLBehaviorAttributeNameList("attrNameLst"); //$NON-NLS-1$
		StringElement newAttrNameList = new StringElement("attrName"); //$NON-NLS-1$
		if (attributeName != null)
			newAttrNameList.setTextContent(attributeName);
		
		attrNameLst.add(newAttrNameList);
		return attrNameLst;
		
	}

	/**
	 * Same as buildTimeNodeDataWithAcceleration with acceleration left out.
	 */
	static CTTLCommonTimeNodeData buildTimeNodeDataWithFill(AnimTime duration, AnimPercentage decel, STTLTimeNodeFillType fill, SlideTimingBuilder builder) {

		return buildTimeNodeDataWithAcceleration(duration, null, decel, fill, builder);
	}

	/**
	 * Every null argument is left off the node, and only the ID is always written. Each call draws
	 * one ID from the builder, so calling this affects the IDs of every node built after it.
	 */
	static CTTLCommonTimeNodeData buildTimeNodeDataWithAcceleration(AnimTime duration, AnimPercentage accel, AnimPercentage decel, STTLTimeNodeFillType fill, SlideTimingBuilder builder) {

		CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn"); //$NON-NLS-1$
		cTn.setID(builder.nextNodeId());
		if (fill != null)
			cTn.setFill(fill);
		if (duration != null)
			cTn.setDuration(duration);
		if (accel != null)
			cTn.setAcceleration(accel);
		if (decel != null)
			cTn.setDeceleration(decel);
		
		return cTn;
	}

	/**
	 * Uses fill HOLD and passes no accel or decel on to buildCommonTimeNodeData.
	 */
	static CTTLCommonTimeNodeData buildTimeNodeDataWithSubtype(AnimationInfo info, Integer presetSubtype, Integer accel, Integer decel, SlideTimingBuilder builder) {
		return buildCommonTimeNodeData(info, presetSubtype, STTLTimeNodeFillType.HOLD, null, null, builder);		
	}

	/**
	 * Builds the outer cTn of an emphasis effect. It carries the group, fill, preset ID and
	 * subtype, EMPHASIS class, trigger node type, repeat count, a start delay, and for
	 * UntilNextClick speed an end condition.
	 */
	static CTTLCommonTimeNodeData buildCommonTimeNodeData(AnimationInfo info, Integer presetSubtype, STTLTimeNodeFillType tn_fill, Integer accel, Integer decel, SlideTimingBuilder builder) {
	
		// Time Node Data
		CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn"); //$NON-NLS-1$
		cTn.setID(builder.nextNodeId());

		// -1L marks an info with no group. Any other value is written as the group ID.
		if (info.getGroupId() != -1L) {
			cTn.setGroupID(info.getGroupId());
		}

		// Rewind takes precedence over tn_fill: the fill becomes REMOVE, so the effect's result is
		// removed when it ends. Otherwise tn_fill is used when non-null.
		if (info.isRewind())
			cTn.setFill(STTLTimeNodeFillType.REMOVE);
		else if (tn_fill != null)
			cTn.setFill(tn_fill);
		
		cTn.setPresetID(info.getPresetID());
		cTn.setPresetClass(STTLTimeNodePresetClassType.EMPHASIS);
		cTn.setPresetSubtype(presetSubtype);
		if (accel != null)
			cTn.setAcceleration(AnimPercentage.valueOf(accel));
		if (decel != null)
			cTn.setDeceleration(AnimPercentage.valueOf(decel));

		STTLTimeNodeType nodeType = null;
		// The cTn nodeType attribute is filled from the trigger type
		switch (info.getNodeType()) {
			case OnClick:
				nodeType = STTLTimeNodeType.CLICK_EFFECT;
				break;
			case WithPrevious:
				nodeType = STTLTimeNodeType.WITH_EFFECT;
				break;
			case AfterPrevious:
				nodeType = STTLTimeNodeType.AFTER_EFFECT;
				break;
		}
		cTn.setNodeType(nodeType);
		
		// each repeat count is written multiplied by 1000
		switch (info.getRepeat()) {
			case Count1:
				cTn.setRepeatCount(new AnimTime(1000L));
				break;
			case Count2:
				cTn.setRepeatCount(new AnimTime(2000L));
				break;
			case Count3:
				cTn.setRepeatCount(new AnimTime(3000L));
				break;
			case Count4:
				cTn.setRepeatCount(new AnimTime(4000L));
				break;
			case Count5:
				cTn.setRepeatCount(new AnimTime(5000L));
				break;
			case Count10:
				cTn.setRepeatCount(new AnimTime(10000L));
				break;
			// Both open-ended repeat choices map to INDEFINITE, so the repeat count alone does not
			// tell them apart. A repeat value that matches no case leaves the count unset.
			case UntilNextClick:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
			case UntilEndofSlide:
				cTn.setRepeatCount(AnimTime.INDEFINITE);
				break;
		}
			
		// Start Condition List		
		CTTLTimeConditionList stCondLst = buildStartConditionList(new AnimTime(info.getDelay()));

		// Every emphasis cTn gets a start condition built from the info's delay, so the element is
		// written even when the delay is zero.
		cTn.appendChildNode(stCondLst);
		
		// End Condition List
		if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
			
			// Only the UntilNextClick speed adds an end condition here. The node stops on the next
			// ON_NEXT event, at zero delay, with the slide as target. UntilEndOfSlide adds no end
			// condition.
			CTTLTimeConditionList endCondLst = new CTTLTimeConditionList("endCondLst"); //$NON-NLS-1$
			
			CTTLTimeCondition endcond = new CTTLTimeCondition("cond"); //$NON-NLS-1$
			endcond.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
			endcond.setTriggerDelay(AnimTime.ZERO);

			CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl"); //$NON-NLS-1$
			CTEmpty sldTgt = new CTEmpty("sldTgt"); //$NON-NLS-1$
			tgtEl.setSlideTarget(sldTgt);
			endcond.setTargetElement(tgtEl);
			
			endCondLst.add(endcond);
				
			cTn.appendChildNode(endCondLst);
		}

		return cTn;
	}

	/**
	 * The single condition carries only a delay, with no trigger event or target. For example,
	 * AnimTime.ZERO gives a condition that starts the node with no wait.
	 */
	static CTTLTimeConditionList buildStartConditionList(AnimTime tn_delay) {

		// Start Condition List
		CTTLTimeConditionList stCondLst = new CTTLTimeConditionList("stCondLst"); //$NON-NLS-1$
		CTTLTimeCondition cond = new CTTLTimeCondition("cond"); //$NON-NLS-1$
		cond.setTriggerDelay(tn_delay);
		stCondLst.add(cond);
		return stCondLst;
	}
	
	/**
	 * Builds the whole emphasis effect. The par node gets a HOLD cTn with subtype 0. The
	 * behaviours go into a childTnLst, and all of them share one HSL offset chosen by the Emphasis
	 * type of the preset ID.
	 */
	public static CTTLTimeNodeParallel buildEmphasisParallelNode(AnimationInfo info, SlideTimingBuilder builder) {
		CTTLTimeNodeParallel ttlTnPar = new CTTLTimeNodeParallel("par"); //$NON-NLS-1$

		// Parallel Time Node Data
		CTTLCommonTimeNodeData ttlCTnPar = buildTimeNodeDataWithSubtype(info, 0, null, null, builder);
		ttlTnPar.setTimeNodeData(ttlCTnPar);

		// Child Time Node List
		CTTimeNodeList ttlTnLstPar = new CTTimeNodeList("childTnLst"); //$NON-NLS-1$
		// The child list is appended to the cTn, not to the par node, so the behaviours are nested
		// inside the time data.
		ttlCTnPar.appendChildNode(ttlTnLstPar);

		// Behaviors and Animates ...
		int brightness = 1;
		int saturation = 1;
		int hue = 1;
		Emphasis type = Emphasis.fromPresetID(info.getPresetID());
		switch (type) {
			case Lighten:
				brightness = 25098;
				saturation = 12549;
				hue = 0;
				break;
			case Darken:
				brightness = -25098;
				saturation = -12549;
				hue = 0;
				break;
			case Desaturate:
				brightness = 0;
				saturation = -70588;
				hue = 0;
				break;
			case Complementary_Color:
				brightness = 0;
				saturation = 0;
				hue = 7200000;
				break;
			case Complementary_Color_2:
				brightness = 0;
				saturation = 0;
				hue = -7200000;
				break;
			case Contrasting_Color:
				brightness = 0;
				saturation = 0;
				hue = 10842353;
				break;
		}

		// The three colour behaviours differ only in the attribute and override: only the
		// style.color one uses CHILD_STYLE. buildHslColorBehavior takes h, s, l in that order, so
		// brightness is passed as lightness. Each call draws its own cTn ID in the order animClr,
		// animClr2, animClr3, then the set behaviour.
		CTTLAnimateColorBehavior animClr = buildHslColorBehavior(info, STTLAnimateColorSpace.HSL, STTLBehaviorOverrideType.CHILD_STYLE,
				"style.color", STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value), //$NON-NLS-1$
				null, (Integer)hue, (Integer)saturation, (Integer)brightness, null, null, builder);

		CTTLAnimateColorBehavior animClr2 = buildHslColorBehavior(info, STTLAnimateColorSpace.HSL, null,
				"fillcolor", STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value), //$NON-NLS-1$
				null, (Integer)hue, (Integer)saturation, (Integer)brightness, null, null, builder);

		CTTLAnimateColorBehavior animClr3 = buildHslColorBehavior(info, STTLAnimateColorSpace.HSL, null,
				"stroke.color", STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value), //$NON-NLS-1$
				null, (Integer)hue, (Integer)saturation, (Integer)brightness, null, null, builder);
		
		// Uses the same duration and HOLD fill as the colour behaviours, with no delay or accel,
		// and sets fill.type to solid.
		CTTLSetBehavior setbhvr = buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), STTLTimeNodeFillType.HOLD,
				null, null, "fill.type", "solid", builder); //$NON-NLS-1$ //$NON-NLS-2$

		// Children are appended in build order, so their order in childTnLst matches the order of
		// their node IDs.
		ttlTnLstPar.appendChildNode(animClr);
		ttlTnLstPar.appendChildNode(animClr2);
		ttlTnLstPar.appendChildNode(animClr3);
		ttlTnLstPar.appendChildNode(setbhvr);

		return ttlTnPar;
	}
	
	/**
	 * Forwards with no delay, no auto-reverse and no decel.
	 */
	static CTTLSetBehavior buildSetBehaviorSimple(AnimationInfo info, AnimTime tn_dur, STTLTimeNodeFillType tn_fill, AnimTime tn_delay, AnimPercentage accel, String attributeName, String value, SlideTimingBuilder builder) {
		return buildSetBehavior(info, tn_dur, tn_fill, null, false, null, attributeName, value, builder);
	}

	/**
	 * Set behaviour with a string value. A delay becomes a start condition only when non-null, and
	 * auto-reverse is written only when true. Unlike buildSetBehaviorWithValue, no override is set
	 * on cBhvr.
	 */
	static CTTLSetBehavior buildSetBehavior(AnimationInfo info, AnimTime tn_dur, STTLTimeNodeFillType tn_fill, AnimTime tn_delay, boolean tn_autoReverse, AnimPercentage decel, String attributeName, String value, SlideTimingBuilder builder) {
		CTTLSetBehavior set = new CTTLSetBehavior("set"); //$NON-NLS-1$
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$

		// Time Node Data
		CTTLCommonTimeNodeData cTn = buildTimeNodeDataWithFill(tn_dur, decel, tn_fill, builder);
		if(tn_delay != null) {
			CTTLTimeConditionList stCondLst = buildStartConditionList(tn_delay);
			cTn.appendChildNode(stCondLst);
		}
		if (tn_autoReverse) {
			cTn.setAutoReverse(tn_autoReverse);
		}
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		
		// Filled in the value of string type
		CTTLAnimVariant to = new CTTLAnimVariant("to"); //$NON-NLS-1$
		CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal"); //$NON-NLS-1$
		strVal.setValue(value);
		to.appendChildNode(strVal);
		
		set.appendChildNode(cBhvr);
		set.appendChildNode(to);
		
		return set;
	}

	static CTTLSetBehavior buildSetBehaviorWithObject(AnimationInfo info, STTLBehaviorOverrideType override, boolean halfFlag, boolean autoReverse, String attributeName, Object toVal, SlideTimingBuilder builder) {
		CTTLSetBehavior set = new CTTLSetBehavior("set"); //$NON-NLS-1$
		CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr"); //$NON-NLS-1$
		// Only CHILD_STYLE is applied. Any other override value is dropped, the same as null.
		if(override != null && override.equals(STTLBehaviorOverrideType.CHILD_STYLE))
			cBhvr.setOverride(override);

		AnimTime tn_dur = null;
		// With halfFlag, the duration is half the speed value, even for open-ended speeds. For
		// example, a value of 1000 gives 500. Without halfFlag, UntilNextClick and UntilEndOfSlide
		// become INDEFINITE and every other speed uses its full value.
		if (halfFlag) {
			tn_dur = new AnimTime(info.getSpeed().value/2);
		} else {
			switch( info.getSpeed() ) {
			case UntilNextClick:
			case UntilEndOfSlide:
				tn_dur = AnimTime.INDEFINITE;
				break;
			default:
				tn_dur = new AnimTime(info.getSpeed().value);
			}
		}
	
		// Time Node Data
		CTTLCommonTimeNodeData cTn = buildTimeNodeDataWithFill(tn_dur, null, STTLTimeNodeFillType.HOLD, builder);
		if(autoReverse) {
			cTn.setAutoReverse(autoReverse);
		}
			
		// Target Element
		CTTLTimeTargetElement attr_tgtEl = buildTargetElement(info);
		CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attributeName);
		
		cBhvr.appendChildNode(cTn);
		cBhvr.appendChildNode(attr_tgtEl);
		cBhvr.appendChildNode(attrNameLst);
		
		// Filled in the value with object type: a Color, otherwise its string form
		CTTLAnimVariant to = new CTTLAnimVariant("to"); //$NON-NLS-1$
		// A Color becomes a clrVal holding an MSOColor. Any other object is written through
		// toString as a strVal. A null toVal fails the instanceof test and then throws on
		// toString, so callers must pass a value.
		if( toVal instanceof Color ) {
			
			CustomElement clrVal = new CustomElement("clrVal"); //$NON-NLS-1$
			Color color = (Color) toVal;
			clrVal.custom = new MSOColor(color);
			to.setColorValue(clrVal);
		} else {
			CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal"); //$NON-NLS-1$
			strVal.setValue(toVal.toString());
			to.setStringValue(strVal);
		}
		
		set.appendChildNode(cBhvr);
		set.setTo(to);
		
		return set;
	}
	
	/**
	 * Builds one keyframe. The time is written only when tmVal is non-null. The variant type
	 * follows the runtime class of val: a Float gives fltVal, an Integer gives intVal, and
	 * anything else, including a Double, Long, String or null, gives strVal. Each stores val as
	 * its "val" attribute.
	 */
	static CTTLTimeAnimateValue buildTimeAnimateValue(Integer tmVal, String attrName, Object val) {
		CTTLTimeAnimateValue tav = new CTTLTimeAnimateValue("tav");  //$NON-NLS-1$
		if (tmVal != null) {
			tav.setTime(tmVal);
		}
				
		CTTLAnimVariant value = new CTTLAnimVariant("val"); //$NON-NLS-1$
		
		if( val instanceof Float ) {
			CTTLAnimVariantFloatVal fltVal = new CTTLAnimVariantFloatVal("fltVal"); //$NON-NLS-1$
			fltVal.setAttributeValue("val", val); //$NON-NLS-1$
			value.setFloatValue(fltVal);
		} else if (val instanceof Integer) {
			CTTLAnimVariantIntegerVal intVal = new CTTLAnimVariantIntegerVal("intVal"); //$NON-NLS-1$
			intVal.setAttributeValue("val", val); //$NON-NLS-1$
			value.setIntegerValue(intVal);
		} else {
			CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal"); //$NON-NLS-1$
			strVal.setAttributeValue("val", val); //$NON-NLS-1$
			value.setStringValue(strVal);
		}
		tav.setValue(value);
		return tav;
	}
	
	/**
	 * Adds one attrName per list element, in list order. An empty list gives an empty attrNameLst.
	 * Each element is cast to String, so a list holding any other type throws ClassCastException
	 * partway through.
	 */
	static CTTLBehaviorAttributeNameList buildAttributeNameListFromList(List<?> list) {
		CTTLBehaviorAttributeNameList attrNameLst = new CTTLBehaviorAttributeNameList("attrNameLst"); //$NON-NLS-1$
		for (Object name : list) {
			StringElement newAttrNameList = new StringElement("attrName"); //$NON-NLS-1$
			newAttrNameList.setTextContent((String)name);
			attrNameLst.add(newAttrNameList);
		}
		return attrNameLst;
		
	}
}
