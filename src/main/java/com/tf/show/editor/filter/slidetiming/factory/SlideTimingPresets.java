/*
 * Builds entrance-effect timing trees for one slide shape: one static factory per preset effect,
 * plus the helpers that assemble their parts. Each preset gets its root time data from
 * buildPresetTimeNode and wraps it in a parallel node. It hangs a child list on that root and
 * fills the list with a visibility set and several behaviors made by the shared helpers, all aimed
 * at the shape, and optional text range, named by the AnimationInfo. Every helper draws node ids
 * from the SlideTimingBuilder passed in, so ids follow the order in which nodes are created.
 * Durations and delays are computed from the info's speed value, keyframe times run from 0 to
 * 100000, and keyframe values become float, integer, color or string variants according to their
 * Java type.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLIterateIntervalPercentage;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLAnimateMotionPathEditMode;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * The class has no fields. All state that links calls lives in the AnimationInfo that is read and
 * in the builder's id sequence, so two calls with the same info differ only in the ids they
 * receive.
 */
public final class SlideTimingPresets {
  /**
   * Fades in while moving right into place.
   */
  public static CTTLTimeNodeParallel buildFloatInPreset(
      AnimationInfo info, 
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // buildPresetTimeNode runs before any child helper, so the root takes the first id this preset
    // draws and every child gets a larger one. Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    // The child list is appended after the start list, and any iterate block, that
    // buildPresetTimeNode already put on the root. It is therefore the root's last child, and
    // every behavior below goes into it and runs in parallel under the par.
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    
    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);
    
    // The fade has no start condition and no fill, so it begins with the parent and lasts the full
    // speed. With speed 1000 it fades in over the same 1000 in which x moves.
    CTTLAnimateEffectBehavior animEffect = 
        buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
            AnimTime.valueOf(info.getSpeed().value), null, slideBuilder);
        
    // anim
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // x runs from 0.1 left of the final position back to #ppt_x. Positions are fractions of the
    // slide, so 0.1 is a tenth of its width.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-.1"));
    // Keyframe times are thousandths of a percent of the anim's own duration, so 100000 is its
    // end. With speed 1000 and linear calc, x is at #ppt_x-.05 at time 500.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    // Null additive and null decel leave the timing node with only its id, duration and HOLD fill,
    // so x stays on #ppt_x once the anim ends.
    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_x", tavLst, slideBuilder);

    // anim
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // String keyframe values are written by buildTimeAnimateValue as strVal elements that carry
    // the expression text unchanged.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
    // y keeps the same value at both keyframes, so it pins the vertical position while x moves.
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_y"));

    // y has the same duration as x, and both begin with the parent because
    // buildKeyedAnimateBehavior adds no start condition.
    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_y", tavLst, slideBuilder);

    // The set goes first. Its node has duration 1, HOLD fill and a zero start delay, so the shape
    // turns visible at the parent's start and stays visible for the rest of the effect.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    
    // The par is returned without being attached to any parent here.
    return par;
  }
  

  /**
   * Enters with width, position and height animations plus a full spin.
   */
  public static CTTLTimeNodeParallel buildSpinPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Both accel and decel are null, so the root carries no easing and each child sets its own
    // timing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // anim for ppt_w
    CTTLAnimateBehavior linearAnim = buildLinearAnimateBehavior(info, AnimTime
        .valueOf(info.getSpeed().value / 2), AnimTime.ZERO, null, null, true, null, null, "(-#ppt_w*2)", "ppt_w", slideBuilder);
    // Sets the PPT runtime context on this width anim only.
    linearAnim.getBehaviorData().setRuntimeContext("PPT");
    
    // anim for ppt_x
    CTTLAnimateBehavior animX = buildLinearAnimateBehavior(info, AnimTime.valueOf(info.getSpeed()
        .value / 2), AnimTime.ZERO, null, AnimPercentage.valueOf(50000), true, null, null,
        "(#ppt_w*0.50)", "ppt_x", slideBuilder);
    
    // anim for ppt_y
    CTTLAnimateBehavior animY = buildLinearAnimateBehavior(info, AnimTime.valueOf(info.getSpeed()
        .value), AnimTime.ZERO, null, null, false, "(-#ppt_h/2)", "(#ppt_y)", null, "ppt_y", slideBuilder);

    // 21600000 is 360 degrees in 60000ths of a degree, which is one full turn for animRot by.
    Integer rotate = 21600000;
    // The width and x anims above last speed/2 and are autoreversed, so each goes out and back
    // within the full speed. With speed 1000, width changes by -2 times itself and x by half a
    // width over 0 to 500, and both come back by 1000, while y and the spin run from 0 to 1000.
    STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
    // dur equals the full speed, the same as the y anim, so the turn finishes together with the
    // vertical move.
    Integer dur = info.getSpeed().value;
    Integer delay = 0;
    // animRot
    CTTLAnimateRotationBehavior animRot = new CTTLAnimateRotationBehavior("animRot");
    // A by value makes the turn relative to the shape's current angle, so after one full turn it
    // ends at the angle it started with.
    animRot.setBy(rotate); 
    
    // The behavior data is filled below in the order time node, target, attribute list, which is
    // the same order the shared helpers use.
    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
    // Because delay is always 0 here, the null check always passes, and the spin starts with its
    // parent.
    CTTLCommonTimeNodeData cTnSpin = buildTimeNode(new AnimTime(dur.intValue()), null, fill, slideBuilder);
    // buildTimeNode has already given cTnSpin an id, its duration and HOLD fill. The block below
    // only adds the start list.
    if(delay != null) {
      cTnSpin.appendChildNode(buildDelayCondition(new AnimTime(delay.intValue())));  
    }
    
    // Targets the same shape and text range as every other child of this preset.
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    // The rotation acts on the attribute "r" here, while the keyed rotations elsewhere in this
    // class animate style.rotation.
    CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList("r");
    
    cBhvr.appendChildNode(cTnSpin);
    cBhvr.appendChildNode(tgtEl);
    cBhvr.appendChildNode(attrNameLst);
    // animRot takes its behavior data through appendChildNode, not through setBehaviorData as the
    // anim helpers do.
    animRot.appendChildNode(cBhvr);

    // Children are appended in build order, so ids rise along the list: set, width, x, y and then
    // the spin.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(linearAnim);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(animRot);

    return par;
  }

  /**
   * Swivels in: tilted, rotated back upright and bounced vertically into place.
   */
  public static CTTLTimeNodeParallel buildSwivelPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Accel 50000 on the root eases the first half of the whole swivel.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, 50000, null, slideBuilder);
    // Apart from the accel, this root is built exactly as in the other presets.
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // Phase lengths are fractions of speed. With speed 1000: rotation and the first y move take
    // 455, y2 takes 156 starting at 455 and autoreverses to 767, and y3 takes 136 starting at 864,
    // so it ends at 1000.
    long duration = (long) (info.getSpeed().value / 2.197);

    // set
    CTTLSetBehavior setRotation = buildSetBehavior(info, new AnimTime(duration), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.rotation", "-45.0", slideBuilder);

    // anim - style.rotation
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Keyframes run -45, 45 at 69.9% and 0, all Floats written as fltVal. With speed 1000 this
    // 455-long rotation reaches 45 about 318 into its run. setRotation holds -45 from time 0 for
    // the same 455, so the shape stays tilted during the first y phase, and the keyed rotation
    // then begins from that same angle.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(-45)));
    tavLst.appendChildNode(buildTimeAnimateValue(69900, null, new Float(45)));
    // The last keyframe is 0, and HOLD fill keeps the shape upright after the rotation ends.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

    // buildKeyedAnimateBehavior leaves the node with no start list, so it can be given one
    // directly on the next line. Without that, the rotation would begin with the parent.
    CTTLAnimateBehavior animateRot = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
        new AnimTime(duration), null, "style.rotation", tavLst, slideBuilder);
    // The start list is replaced so the rotation begins only after the first y phase.
    animateRot.getBehaviorData().getTimeNodeData().setStartConditionList(buildDelayCondition(AnimTime.valueOf(duration)));    
    
    // anim - ppt_y
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y starts at #ppt_y-1, a full slide height above its target, and over the first phase (0 to
    // 455 at speed 1000) falls to the raised level.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-1"));
    // This is the raised y used by the middle phases. y2 and y3 both start from this same
    // expression, so they stay continuous.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));

    CTTLAnimateBehavior animateY = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(duration), null,
        "ppt_y", tavLst, slideBuilder);
    // A zero-delay start list is set explicitly here. The first y phase still begins with the
    // parent, just as it would with no start list.
    animateY.getBehaviorData().getTimeNodeData().setStartConditionList(buildDelayCondition(AnimTime.ZERO));
      
    // anim - ppt_y2
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y2 starts from the raised level where animateY ends, so the handover has no jump.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)-#ppt_h/2"));

    // duration is reused for the next phase. With speed 1000 it becomes 156 (1000/6.41,
    // truncated).
    duration = (long) (info.getSpeed().value / 6.41);
    // Decel 50000 slows the second half of the upward bounce. Together with autoreverse, y2
    // occupies 455 to 767 at speed 1000.
    CTTLAnimateBehavior animateY2 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(duration), AnimPercentage.valueOf(50000),
        "ppt_y", tavLst, slideBuilder);
    // delay uses the same divisor as the first phase, so y2 starts exactly when animateY ends: 455
    // for speed 1000.
    long delay = (long) (info.getSpeed().value / 2.197);
    animateY2.getBehaviorData().getTimeNodeData().setStartConditionList(buildDelayCondition(AnimTime.valueOf(delay)));    
    // Autoreverse makes y2 bounce up by half the height and come back to the raised level.
    animateY2.getBehaviorData().getTimeNodeData().setAutoReverse(true);

    // anim - ppt_y3
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-(0.354*#ppt_w-0.172*#ppt_h)"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    // With speed 1000 this is 136 (1000/7.352, truncated).
    duration = (long) (info.getSpeed().value / 7.352);
    CTTLAnimateBehavior animateY3 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(duration), null,
        "ppt_y", tavLst, slideBuilder);
    // 1000/1.157 is about 864.3 and is cast down to 864. Between y2's end at 767 and this start,
    // HOLD fill keeps y at the raised level.
    delay = (long) (info.getSpeed().value / 1.157);
    animateY3.getBehaviorData().getTimeNodeData().setStartConditionList(buildDelayCondition(AnimTime.valueOf(delay)));    
    
    // The three ppt_y anims are appended in build order. At speed 1000 their windows, 0 to 455,
    // 455 to 767 and 864 to 1000, do not overlap.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(setRotation);
    childTnLst.appendChildNode(animateRot);
    childTnLst.appendChildNode(animateY);
    childTnLst.appendChildNode(animateY2);
    childTnLst.appendChildNode(animateY3);
    
    return par;
  }

  /**
   * Grows from a tenth of its size with a slight overshoot while fading in.
   */
  public static CTTLTimeNodeParallel buildBounceSizePreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // Grows from a tenth of the size to slightly over full size at 50% and back. x also drifts by
    // 0.1 and returns.
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave this root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
 
    // As in every preset, the visibility set is a 1-long HOLD node with a zero start delay.
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null,
        "style.visibility", "visible", slideBuilder);
    
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
    // x reaches #ppt_x+.1 at 50% and returns by 100%. With speed 1000, x is #ppt_x+.05 at both 250
    // and 750.
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_x+.1")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));   

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_x", tavLst, slideBuilder);
        
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
    // Start and end are both #ppt_y, so this anim only holds y in place for the whole effect.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y")); 

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_y", tavLst, slideBuilder);
    
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // The +.01 is added to the height, not scaled by it. With #ppt_h 0.2 the height starts at
    // 0.02, peaks at 0.21 at 50% and settles at 0.2.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h/10"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_h+.01")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));  

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_h", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Width follows the same pattern: #ppt_w 0.3 goes 0.03, then 0.31 at the midpoint, then 0.3.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w/10"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_w+.01")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));  

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_w", tavLst, slideBuilder);
    
    // The fade starts with the parent and spans the full speed. The time filter set below changes
    // how fast it progresses, not how long it runs.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        AnimTime.valueOf(info.getSpeed().value), null, slideBuilder);
    // The time filter maps the first half of the fade to its full progress, so opacity is complete
    // at the midpoint. For example, at 0.25 the fade is at 0.5.
    animEffect.getBehaviorData().getTimeNodeData().setTimeFilter("0,0; .5, 1; 1, 1");
    
    // The set goes first so the shape is visible from the start. The fade is appended last and,
    // being built last, also has the highest id.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(animH);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animEffect);
    
    return par;
  }

  /**
   * Stretches in from a wide, flat shape.
   */
  public static CTTLTimeNodeParallel buildStretchPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Accel 100000 accelerates over the whole duration.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, 100000, null, slideBuilder);
    // The root is otherwise the same as in the other presets.
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);
    
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Height and x hold their start values until the 50% keyframe. The stretch to full height
    // happens only in the second half.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h/20"));
    // Repeating the start value at 50000 holds the height flat for the first half. With #ppt_h 0.4
    // the height stays 0.02 until the midpoint and then rises to 0.4.
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_h/20")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_h", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Width starts 0.3 wider and stays so until the midpoint. With #ppt_w 0.2 it is 0.5 until 50%,
    // then narrows to 0.2.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w+.3"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_w+.3")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));  

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_w", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // x moves only in the first half, from 0.3 left of the target to #ppt_x, and then holds. The
    // shape therefore slides first and stretches second.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-.3"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_x")); 
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));  

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y is pinned at #ppt_y for the whole effect.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y")); 

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_y", tavLst, slideBuilder);
    
    // All five children start with the parent. The 50% keyframes alone split the effect into a
    // slide phase and a stretch phase.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animH);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);

    return par;
  }

  /**
   * Spins in from 90 degrees while sliding in from the left and fading in.
   */
  public static CTTLTimeNodeParallel buildSpinInPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Accel 50000 on the root eases the first half.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, 50000, null, slideBuilder);
    // Apart from the accel, this root is built as in the other presets.
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    
  CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);
  
  CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
  // Float values become fltVal elements. Rotation is given in degrees, and 90 turns the shape a
  // quarter turn.
  tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(90)));
  tavLst.appendChildNode(buildTimeAnimateValue(80000, null, new Float(90)));
  // The 80000 keyframe is listed twice with the same 90 degrees. Rotation stays at 90 until 80%
  // and then turns to 0.
  tavLst.appendChildNode(buildTimeAnimateValue(80000, null, new Float(90)));
  tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

  // The rotation anim spans the full speed, so the turn back to 0 falls in its last fifth: 800 to
  // 1000 at speed 1000.
  CTTLAnimateBehavior spinIn = buildKeyedAnimateBehavior(info, 
      STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
      null, new AnimTime(info.getSpeed().value), null,
      "style.rotation", tavLst, slideBuilder);

  tavLst = new CTTLTimeAnimateValueList("tavLst");
  // The raw float -1.0 and 0.95 are absolute slide fractions, not offsets from #ppt_x. The shape
  // enters from off the left edge.
  tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(-1.0)));
  // With speed 1000 and linear calc, x is about -0.025 at 250 and 0.95 at 500, then moves from
  // 0.95 to #ppt_x over the last 500.
  tavLst.appendChildNode(buildTimeAnimateValue(50000, null, new Float(0.95)));
  tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

  CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
      STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
      null, new AnimTime(info.getSpeed().value), null,
      "ppt_x", tavLst, slideBuilder);

  tavLst = new CTTLTimeAnimateValueList("tavLst");
  // y is pinned, so the entry is purely horizontal.
  tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
  tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

  CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info, 
      STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
      null, new AnimTime(info.getSpeed().value), null,
      "ppt_y", tavLst, slideBuilder);

  // The fade spans the full speed and starts with the parent, like the rotation and the x move.
  CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
      new AnimTime(info.getSpeed().value), null, slideBuilder);
  
  // Children are appended in build order, so their ids rise along the list.
  childTnLst.appendChildNode(set);
  childTnLst.appendChildNode(spinIn);
  childTnLst.appendChildNode(animX);
  childTnLst.appendChildNode(animY);
  childTnLst.appendChildNode(animEffect);
  
  return par;
  }

  /**
   * Grows from zero size while spinning two full turns and fading in.
   */
  public static CTTLTimeNodeParallel buildSpinGrowPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
   
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    
    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // animEffect
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        new AnimTime(info.getSpeed().value), null, slideBuilder);
    
    // anim - style.rotation
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // 720 degrees is two full turns, unwinding to 0 as the size grows from zero.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(720)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

    CTTLAnimateBehavior animRot = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "style.rotation", tavLst, slideBuilder);

    // anim - ppt_h
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // A Float 0 start gives the height a literal fltVal 0, not an expression, so the shape starts
    // with no height whatever its target.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(0)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animHeight = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_h", tavLst, slideBuilder);

    // anim - ppt_w
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Width also starts at fltVal 0. Both dimensions grow linearly, so at 50% the shape is half
    // its size on each axis.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(0)));    
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    CTTLAnimateBehavior animWidth = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_w", tavLst, slideBuilder);

    // The fade, rotation and both size anims all run from 0 to the full speed in parallel.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animRot);
    childTnLst.appendChildNode(animHeight);
    childTnLst.appendChildNode(animWidth);
    
    return par;
  }

  /**
   * Zooms in from below the slide center while fading in.
   */
  public static CTTLTimeNodeParallel buildZoomShiftPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave this root without easing. The children split the effect into two
    // phases at 0.385 of the speed.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
   
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    
    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // animEffect
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        new AnimTime((long) (info.getSpeed().value * 0.385)), AnimPercentage.valueOf(100000), slideBuilder);
        
    // animScale
    CTTLAnimateScaleBehavior animWidth2 = buildScaleBehavior(info, null,
        (int) (info.getSpeed().value * 0.385), null, null, 100000, true, 10000, 10000, 200000, 450000, slideBuilder);
    
    // The second scale starts at 0.385*speed and runs 0.615*speed, from 200%/450% to 100%. For
    // example, with speed 1000 it starts at 385 and ends at 1000.
    CTTLAnimateScaleBehavior animHeight2 = buildScaleBehavior(info, STTLTimeNodeFillType.HOLD, 
        (int) (info.getSpeed().value * 0.615), (int) (info.getSpeed().value * 0.385), 100000, 
        null, true, 200000, 450000, 100000, 100000, slideBuilder);

    // x and y are parked at the slide center and 0.4 below their targets during the first phase.
    // Their anims then start at 0.385*speed from those same values.
    CTTLSetBehavior setX = buildSetBehavior(info, new AnimTime((int) (info.getSpeed().value * 0.385)), 
        STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "ppt_x", "(0.5)", slideBuilder);

    // With speed 1000 the first phase runs 0 to 385. In it the fade runs with full decel, the
    // first scale grows from 10% to 200% wide and 450% high, and setX and setY park the shape.
    // From 385 to 1000 the second scale returns to 100%, and x and y move to their targets with
    // full accel.
    CTTLAnimateBehavior animX = buildLinearAnimateBehavior(info, new AnimTime(
        (long) (info.getSpeed().value * 0.615)), new AnimTime(
        (long) (info.getSpeed().value * 0.385)), 
        AnimPercentage.valueOf(100000), null, false, "(0.5)", "(#ppt_x)", null, "ppt_x", slideBuilder);

    // setY writes its value as a string, so the expression "(#ppt_y+0.4)" is stored as text and
    // given the same start and length as setX.
    CTTLSetBehavior setY = buildSetBehavior(info, new AnimTime((int) (info.getSpeed().value * 0.385)), 
        STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "ppt_y", "(#ppt_y+0.4)", slideBuilder);
    
    // The from value equals setY's value, so y does not jump when the anim takes over. Both casts
    // truncate: with speed 999 the first phase is 384 (from 384.615) and the second 614 (from
    // 614.385), so the anims end at 998.
    CTTLAnimateBehavior animY = buildLinearAnimateBehavior(info, new AnimTime(
        (long) (info.getSpeed().value * 0.615)), new AnimTime(
        (long) (info.getSpeed().value * 0.385)), 
        AnimPercentage.valueOf(100000), null, false, "(#ppt_y+0.4)", "(#ppt_y)", null, "ppt_y", slideBuilder);

    // The fade and both scales are appended before the x and y pairs. Each set is followed by the
    // anim that continues from its value.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animWidth2);
    childTnLst.appendChildNode(animHeight2);
    childTnLst.appendChildNode(setX);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(setY);
    childTnLst.appendChildNode(animY);
    
    return par;
  }

  /**
   * Slides in from the left and settles with a shear and a scale bounce.
   */
  public static CTTLTimeNodeParallel buildShearPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave this root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    // The visibility set comes first, as in every preset.
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L),
        STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility",
        "visible", slideBuilder);

    // x moves in from half a width off the left over 60% of speed.
    CTTLAnimateBehavior animX = buildLinearAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * 0.6)), 
        null, null, null, false, "(-#ppt_w/2)", "(#ppt_x)", null, "ppt_x", slideBuilder);
    
    // After x arrives at 0.6*speed, the xshear goes to -1 and back over 0.2*speed with
    // autoreverse. It ends at 1000 for speed 1000.
    CTTLAnimateBehavior animEffect = buildLinearAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * 0.2)), 
        new AnimTime((long) (info.getSpeed().value * 0.6)), null, 
        AnimPercentage.valueOf(50000), true, "0", "-1.0", null, "xshear", slideBuilder);
    
    // The vertical squash to 80% starts at 0.6*speed and lasts 0.2*speed. Here autoRev is false,
    // so it is written as false.
    CTTLAnimateScaleBehavior animHeight = buildScaleBehavior(info, STTLTimeNodeFillType.HOLD,
        (int) (info.getSpeed().value * 0.2), (int) (info.getSpeed().value * 0.6), null, null, false, 
        100000, 100000, 80000, 100000, slideBuilder);

    // The squash is then undone over the next 0.2*speed, so the shape ends at its own size.
    CTTLAnimateScaleBehavior animHeightBack = buildScaleBehavior(info, STTLTimeNodeFillType.HOLD,
        (int) (info.getSpeed().value * 0.2), (int) (info.getSpeed().value * 0.8), null, null, false,
        80000, 100000, 100000, 100000, slideBuilder);
	
	    // This x nudge runs alongside the shear in the same window and is autoreversed, so x ends
	    // at #ppt_x.
	    CTTLAnimateBehavior animWidth = buildLinearAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * 0.2)), 
	        new AnimTime((long) (info.getSpeed().value * 0.6)), null, 
	        AnimPercentage.valueOf(100000), true, null, null, "(#ppt_h/3+#ppt_w*0.1)", "ppt_x", slideBuilder);

    // With speed 1000: x slides in from 0 to 600. At 600 the shear and the x nudge each run
    // forward for 200 and, being autoreversed, back for another 200, ending at 1000. The squash
    // runs from 600 to 800 and its undo from 800 to 1000.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animHeight);
    childTnLst.appendChildNode(animHeightBack);
    childTnLst.appendChildNode(animWidth);

    // All six children hang under this one par.
    return par;
  }

  /**
   * Expands horizontally from a narrow strip while fading in.
   */
    public static CTTLTimeNodeParallel buildExpandPreset(
        AnimationInfo info,
        SlideTimingBuilder slideBuilder) {
      CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
      // Accel 100000 on the root eases the whole expansion.
      CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, 100000, null, slideBuilder);
      // Apart from the accel, the root is built as in the other presets.
      par.setTimeNodeData(cTn);
      CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
      cTn.appendChildNode(childTnLst);
      
      CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD, 
          AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

      CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
      // Width starts at 5%. With #ppt_w 0.4 it begins at 0.02 and grows linearly to 0.4.
      tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w*0.05"));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

      CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info, 
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
          null, new AnimTime(info.getSpeed().value), null, 
          "ppt_w", tavLst, slideBuilder);

      tavLst = new CTTLTimeAnimateValueList("tavLst");
      // Height is held at #ppt_h, so only the width expands.
      tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h"));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

      CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info, 
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
          null, new AnimTime(info.getSpeed().value), null, 
          "ppt_h", tavLst, slideBuilder);

      tavLst = new CTTLTimeAnimateValueList("tavLst");
      // x starts 0.2 left of the target. With speed 1000 it is #ppt_x-.1 at 500.
      tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-.2"));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

      CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
          null, new AnimTime(info.getSpeed().value), null, 
          "ppt_x", tavLst, slideBuilder);

      tavLst = new CTTLTimeAnimateValueList("tavLst");
      tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
      // y is pinned at its target for the whole effect.
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

      CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info, 
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
          null, new AnimTime(info.getSpeed().value), null, 
          "ppt_y", tavLst, slideBuilder);
      
      // The fade spans the full speed and starts with the parent.
      CTTLAnimateEffectBehavior animeEffeect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
          new AnimTime(info.getSpeed().value), null, slideBuilder);
           
      // Children are appended in build order, so ids rise from the set to the fade.
      childTnLst.appendChildNode(set);
      childTnLst.appendChildNode(animW);
      childTnLst.appendChildNode(animH);
      childTnLst.appendChildNode(animX);
      childTnLst.appendChildNode(animY);
      childTnLst.appendChildNode(animeEffeect);

      return par;
    }

  /**
   * Rises from the bottom of the slide while narrowing and growing taller, fading in.
   */
  public static CTTLTimeNodeParallel buildRiseUpPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Accel 100000 on the root eases the whole rise.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, 100000, null, slideBuilder);
    // Apart from the accel, the root is built as in the other presets.
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Width starts 2.5 times its target. With #ppt_w 0.2 it begins at 0.5 and narrows to 0.2.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w*2.5"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_w", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Height starts at 1%. With #ppt_h 0.3 it begins at 0.003 and grows to 0.3.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h*0.01"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_h", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // x is pinned, so the rise is purely vertical.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // This starts from #ppt_h+1, not #ppt_y+1, so the start depends on the height and ignores the
    // target y.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h+1"));
    // With #ppt_h 0.2 y starts at 1.2 and moves linearly to #ppt_y.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null,
        "ppt_y", tavLst, slideBuilder);

    // The fade runs for the full speed with no decel.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
        new AnimTime(info.getSpeed().value), null, slideBuilder);

    // All children start with the parent, and the root accel shapes them together.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(animEffect);

    return par;
  }

  /**
   * Fades in while swinging into place with a rotation and a small overshoot.
   */
  public static CTTLTimeNodeParallel buildSwingInPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // Decel 100000 slows the fade throughout.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
        new AnimTime(info.getSpeed().value), AnimPercentage.valueOf(100000), slideBuilder);

    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Rotation runs from -90 to 0 over 0.8*speed with full decel. With speed 1000 it lands at 800,
    // the moment the settle anims begin.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(-90)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

    CTTLAnimateBehavior animRot = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime((long) (info.getSpeed().value * 0.8)), AnimPercentage.valueOf(100000),
        "style.rotation", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // x starts 0.4 right of the target and overshoots 0.05 past it, to the left, by 0.8*speed.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x+0.4"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x-0.05"));

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime((long) (info.getSpeed().value * 0.8)), AnimPercentage.valueOf(100000),
        "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y starts 0.4 above the target and overshoots 0.1 below it by 0.8*speed.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-0.4"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y+0.1"));

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime((long) (info.getSpeed().value * 0.8)), AnimPercentage.valueOf(100000),
        "ppt_y", tavLst, slideBuilder);

    // settle back on x after the overshoot
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // The settle starts from animX's last value, so x continues with no jump.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-0.05"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    // buildKeyedAnimateBehavior takes no delay, so this anim is assembled directly in order to
    // carry a start condition at 0.8*speed.
    CTTLAnimateBehavior settleX = new CTTLAnimateBehavior("anim");
    settleX.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    settleX.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bhvrX = new CTTLCommonBehaviorData("cBhvr");
    // This settle anim starts at 0.8*speed and takes 0.2*speed, from the overshoot back to the
    // target. For example, with speed 1000 it runs from 800 to 1000.
    CTTLCommonTimeNodeData tnX = buildTimeNodeWithAccel(new AnimTime((long) (info.getSpeed().value * 0.2)),
        AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, slideBuilder);
    // The start list is appended to the node that already has its id, duration, accel and HOLD
    // fill.
    tnX.appendChildNode(buildStartCondition(new AnimTime((long) (info.getSpeed().value * 0.8))));
    CTTLTimeTargetElement tElX = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrX = buildAttributeNameList("ppt_x");
    bhvrX.appendChildNode(tnX);
    bhvrX.appendChildNode(tElX);
    bhvrX.appendChildNode(attrX);
    // The behavior data goes in through setBehaviorData and the keyframes through
    // setTimeAnimateValueList, the same calls the keyed helper makes.
    settleX.setBehaviorData(bhvrX);
    settleX.setTimeAnimateValueList(tavLst);

    // settle back on y after the overshoot
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+0.1"));
    // y settles from its 0.1 overshoot back to #ppt_y, starting where animY ended.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    CTTLAnimateBehavior settleY = new CTTLAnimateBehavior("anim");
    settleY.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    settleY.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bhvrY = new CTTLCommonBehaviorData("cBhvr");
    // With speed 1000 this node runs from 800 to 1000 with full accel, matching settleX.
    CTTLCommonTimeNodeData tnY = buildTimeNodeWithAccel(new AnimTime((long) (info.getSpeed().value * 0.2)),
        AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, slideBuilder);
    tnY.appendChildNode(buildStartCondition(new AnimTime((long) (info.getSpeed().value * 0.8))));
    CTTLTimeTargetElement tElY = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrY = buildAttributeNameList("ppt_y");
    bhvrY.appendChildNode(tnY);
    bhvrY.appendChildNode(tElY);
    bhvrY.appendChildNode(attrY);
    settleY.setBehaviorData(bhvrY);
    settleY.setTimeAnimateValueList(tavLst);

    // Children are appended in build order, so the settle anims come last and have the highest
    // ids.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animRot);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(settleX);
    childTnLst.appendChildNode(settleY);

    return par;
  }

  /**
   * Fades in while scaling down and following a curved motion path into place.
   */
  public static CTTLTimeNodeParallel buildCurveUpPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    // The visibility set comes first, as in every preset.
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // The scale goes from 250% to 100% over the full speed with decel 50000. A delay of 0 still
    // writes a start condition.
    CTTLAnimateScaleBehavior animScale = buildScaleBehavior(info, STTLTimeNodeFillType.HOLD,
        info.getSpeed().value, 0, null, 50000, true, 250000, 250000, 100000, 100000, slideBuilder);

    // Both names go into one list, so the single motion path drives x and y together.
    List<String> attrList = new LinkedList<>();
    attrList.add("ppt_x");
    attrList.add("ppt_y");
    // These four values are fixed here, so every null check below passes.
    STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
    Integer dur = info.getSpeed().value;
    Integer delay = 0;
    Integer decel = 50000;
    STTLAnimateMotionBehaviorOrigin origin = STTLAnimateMotionBehaviorOrigin.LAYOUT;
    STTLAnimateMotionPathEditMode editMode = STTLAnimateMotionPathEditMode.RELATIVE;

    // animMotion
    CTTLAnimateMotionBehavior animMotion = new CTTLAnimateMotionBehavior("animMotion");
    // The origin and edit mode are set before the path string that depends on them.
    animMotion.setOrigin(origin);
    animMotion.setPathEditMode(editMode);
    // The path is relative to the layout position. Its last point is 0 0, so the motion ends on
    // the shape's own position.
    animMotion.setPath("M -0.46736 0.92887 C -0.37517 0.88508 -0.02552 0.75279 0.0908 0.66613 C 0.20747 0.57948 0.21649 0.50394 0.23177 0.40825 C 0.24705 0.31256 0.22118 0.15964 0.18264 0.09152 C 0.1441 0.02341 0.03802 0.0 0.0 0.0");
    // cBhvr is attached before it is filled. The same object is populated below, so the order does
    // not change the result.
    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
    animMotion.appendChildNode(cBhvr);
    CTTLCommonTimeNodeData motionTn = new CTTLCommonTimeNodeData("cTn");
    // This node is built by hand so that it also has a zero start condition and decel 50000.
    motionTn.setID(slideBuilder.nextNodeId());
    // The motion spans the full speed, like the scale and the fade.
    motionTn.setDuration(new AnimTime(dur.intValue()));
    // A delay of 0 still produces a start list holding one condition.
    motionTn.appendChildNode(buildStartCondition(new AnimTime(delay.intValue())));
    if (fill != null) {
      motionTn.setFill(fill);
    }
    if (decel != null) {
      motionTn.setDeceleration(AnimPercentage.valueOf(decel.intValue()));
    }
    // The motion targets the same shape and text range as the other children.
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    cBhvr.appendChildNode(motionTn);
    cBhvr.appendChildNode(tgtEl);
    // The attribute list goes in through setAttributeNameList rather than being appended like the
    // time node and target.
    cBhvr.setAttributeNameList(buildAttributeNameListFromList(attrList));

    // The fade runs for the full speed with no decel.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
        new AnimTime(info.getSpeed().value), null, slideBuilder);

    // The scale, the motion and the fade all start with the parent and end at the full speed.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animScale);
    childTnLst.appendChildNode(animMotion);
    childTnLst.appendChildNode(animEffect);

    return par;
  }

  /**
   * Scales width or height along a sine curve, depending on the subtype.
   */
  public static CTTLTimeNodeParallel buildSineSwayPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L),
        STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility",
        "visible", slideBuilder);

    // This list is filled by one of the two branches below, depending on the subtype.
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Horizontal sways the width through a sine of the progress and pins the height. Every other
    // subtype does the reverse.
    if (info.getPresetSubtype() == AnimationInfoSubType.Horizontal) {
      // The formula ignores the 0 and 1 values and uses $. At the end, sin(2.5*pi) is 1, so the
      // width ends at #ppt_w.
      tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_w*sin(2.5*pi*$)", new Float(0)));
      // The keyframe values 0 and 1 are Floats, written as fltVal.
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));
    } else {
      tavLst.appendChildNode(buildTimeAnimateValue(0, "", "#ppt_w"));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, "", "#ppt_w"));
    }

    // The width anim spans the full speed whichever branch filled its list.
    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_w", tavLst,
        slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // The subtype is compared by identity. A null subtype is not Horizontal, so it takes the else
    // branch in both checks and sways the height.
    if (info.getPresetSubtype() == AnimationInfoSubType.Horizontal) {
      tavLst.appendChildNode(buildTimeAnimateValue(0, "", "#ppt_h"));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, "", "#ppt_h"));
    } else {
      // When $ is 0.2, sin(2.5*pi*$) is 1 and the height equals #ppt_h. When $ is 0.4 the sine is
      // 0 and the height is 0, and by the end it is back at #ppt_h.
      tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_h*sin(2.5*pi*$)", new Float(0)));
      tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));
    }

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_h", tavLst,
        slideBuilder);

    // Only the set and the two size anims are appended. Position is not animated.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);

    return par;
  }

  /**
   * Zooms in or out from a starting size chosen by the subtype.
   */
  public static CTTLTimeNodeParallel buildSplitPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // The width and height lists always exist. The x and y lists are created only by the two
    // subtypes that also move the shape.
    CTTLTimeAnimateValueList animWXTav = new CTTLTimeAnimateValueList("tavLst");
    CTTLTimeAnimateValueList animHYTav = new CTTLTimeAnimateValueList("tavLst");
    CTTLTimeAnimateValueList animXTav = null;
    // The switch below needs a non-null subtype, because Java throws NullPointerException when it
    // switches on a null enum.
    CTTLTimeAnimateValueList animYTav = null;

    // Subtypes not listed here leave both the width and height lists empty. x and y then stay null
    // and are not appended.
    switch (info.getPresetSubtype()) {
      case In:
        // Starting from a Float 0 makes the shape grow from nothing on both axes, in place.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case Out:
        // With #ppt_w 0.2 the width starts at 0.8 and shrinks to 0.2. The height follows the same
        // factor of 4.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, "4*#ppt_w"));
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, "4*#ppt_h"));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case InFromScreenCenter:
        // Same size keys as In, plus a move from the slide center, so the shape grows as it
        // travels to its place.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        animXTav = new CTTLTimeAnimateValueList("tavLst");
        animYTav = new CTTLTimeAnimateValueList("tavLst");
        // x and y start at the Float 0.5, the middle of the slide, and move linearly to the
        // target.
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, 0.5f));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        animYTav.appendChildNode(buildTimeAnimateValue(0, null, 0.5f));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        break;
      case OutFromScreenBottom:
        // The start size depends on the shape's area, clamped to 0.3 through 1. For example, an
        // area of 0.5 gives (3-7.4)/-0.7, about 6.29 times the size.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_w"));
        // The factor shrinks as the area grows: an area of 0.1 clamps to 0.3 and gives 8 times the
        // size, and an area of 2 clamps to 1 and gives 2 times.
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, "(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h"));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        animXTav = new CTTLTimeAnimateValueList("tavLst");
        animYTav = new CTTLTimeAnimateValueList("tavLst");
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, 0.5f));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        // With area 0.5 the factor is about 6.29, so #ppt_h 0.5 gives a start y of 1+6.29*0.5/2,
        // about 2.57.
        animYTav
            .appendChildNode(buildTimeAnimateValue(0, null,
                "1+(6*min(max(#ppt_w*#ppt_h,.3),1)-7.4)/-.7*#ppt_h/2"));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        break;
      case InSlightly:
        // With #ppt_w 0.3 the width starts at 0.2 and grows to 0.3.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, "2/3*#ppt_w"));
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, "2/3*#ppt_h"));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case OutSlightly:
        // With #ppt_w 0.3 the width starts at 0.4 and shrinks to 0.3.
        animWXTav.appendChildNode(buildTimeAnimateValue(0, null, "4/3*#ppt_w"));
        animWXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHYTav.appendChildNode(buildTimeAnimateValue(0, null, "4/3*#ppt_h"));
        animHYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
    }

    // For a subtype with no case, both lists stay empty, and these two anims are still built and
    // appended with no keyframes.
    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_w", animWXTav,
        slideBuilder);

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_h", animHYTav,
        slideBuilder);

    // animX stays null unless the switch created its list, which keeps x out of the child list for
    // resize-only subtypes.
    CTTLAnimateBehavior animX = null;
    if (animXTav != null) {
      animX = buildKeyedAnimateBehavior(info,
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
          null, new AnimTime(info.getSpeed().value), null, "ppt_x", animXTav,
          slideBuilder);
    }

    CTTLAnimateBehavior animY = null;
    if (animYTav != null) {
      animY = buildKeyedAnimateBehavior(info,
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
          null, new AnimTime(info.getSpeed().value), null, "ppt_y", animYTav,
          slideBuilder);
    }

    // The set, width and height are always appended. x and y follow only when they were built.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);

    if (animX != null) {
      childTnLst.appendChildNode(animX);
    }
    
    if (animY != null) {
      childTnLst.appendChildNode(animY);
    }

    return par;
  }

  /**
   * Wipes down while bouncing vertically with decreasing squash and stretch.
   */
  public static CTTLTimeNodeParallel buildWavePreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // With speed 1000 the downward wipe lasts 290 (1000/3.4482758, truncated).
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, 
        "wipe(down)", new AnimTime((long) (info.getSpeed().value / 3.4482758F)), null, slideBuilder);
        
    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-.25"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    // x moves 0.25 in over 911 at speed 1000. The filter maps 14% of the time to 36% of the
    // progress, so x covers about a third of its distance in the first seventh.
    CTTLAnimateBehavior animX = buildAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value / 1.0976949F)), 
        AnimTime.ZERO, "0,0; 0.14,0.36; 0.43,0.73; 0.71,0.91; 1.0,1.0", "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // $ drives a half sine, so y lifts and returns to #ppt_y. The time filter reshapes the pace of
    // each bounce.
    tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_y-sin(pi*$)/3", new Float(0.5)));
    // Starting the value at 0.5 puts sin(pi*$) at its peak of 1, so y begins a third of a slide
    // height above #ppt_y and reaches it as $ reaches 1.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));

    // With speed 1000 the first wave runs from 0 to 332.
    CTTLAnimateBehavior animWave1 = buildAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value / 3.0120482F)),
        AnimTime.ZERO, "0.0,0.0; 0.25,0.07; 0.50,0.2; 0.75,0.467; 1.0,1.0", "ppt_y", tavLst, slideBuilder);
        
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Each later bounce runs its value from 0 to 1, a full up-and-down arc. The heights 1/9, 1/27
    // and 1/81 are each a third of the one before.
    tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_y-sin(pi*$)/9", new Float(0)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));

    // With speed 1000 the second wave starts at 332 and lasts 332, ending at 664.
    CTTLAnimateBehavior animWave2 = buildAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value / 3.0120482F)),
        new AnimTime((long) (info.getSpeed().value / 3.0120482F)), 
        "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1", "ppt_y", tavLst, slideBuilder);
    
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_y-sin(pi*$)/27", new Float(0)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));

    // With speed 1000 the third wave starts at 662 and lasts 166.
    CTTLAnimateBehavior animWave3 = buildAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value / 6.0240965F)),
        new AnimTime((long) (info.getSpeed().value / 1.510574F)), 
        "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1", "ppt_y", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, "#ppt_y-sin(pi*$)/81", new Float(0)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(1)));

    // With speed 1000 the fourth wave starts at 828 and lasts 82, ending at 910.
    CTTLAnimateBehavior animWave4 = buildAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value / 12.195122F)),
        new AnimTime((long) (info.getSpeed().value / 1.2077295F)), 
        "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1", "ppt_y", tavLst, slideBuilder);
        
    // Scales come in pairs: a short squash to 60/80/90/95% height with autoreverse, then a longer
    // scale with decel. For speed 1000, the pairs start at 325/338, 656/669, 821/834 and 904/917,
    // matching the landings of each bounce.
    CTTLAnimateScaleBehavior animScale1 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 76.92308F),
        (int) (info.getSpeed().value / 3.0769231F), null, null, true, null, null, 100000, 60000, slideBuilder);
        
    // Each second scale of a pair returns to 100% over 83 at speed 1000 with decel 50000. It
    // starts 13 after its squash, exactly when the 13-long squash ends. With no from point, each
    // scale starts from the current size.
    CTTLAnimateScaleBehavior animScale2 =  buildScaleBehavior(info, null, (int) (info.getSpeed().value / 12.048193F),
        (int) (info.getSpeed().value / 2.9585798F), null, 50000, true, null, null, 100000, 100000, slideBuilder);
     
    // A height of 80% makes the second squash shallower than the first at 60%.
    CTTLAnimateScaleBehavior animScale3 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 76.92308F),
        (int) (info.getSpeed().value / 1.5243902F), null, null, true, null, null, 100000, 80000, slideBuilder);

    CTTLAnimateScaleBehavior animScale4 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 12.048193F),
        (int) (info.getSpeed().value / 1.4947683F), null, 50000, true, null, null, 100000, 100000, slideBuilder);

    // The third squash goes to 90% height.
    CTTLAnimateScaleBehavior animScale5 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 76.92308F),
        (int) (info.getSpeed().value / 1.2180268F), null, null, true, null, null, 100000, 90000, slideBuilder);

    CTTLAnimateScaleBehavior animScale6 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 12.048193F),
        (int) (info.getSpeed().value / 1.1990408F), null, 50000, true, null, null, 100000, 100000, slideBuilder);

    // The last squash goes only to 95%, so the shape barely deforms on its final landing.
    CTTLAnimateScaleBehavior animScale7 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 76.92308F),
        (int) (info.getSpeed().value / 1.1061947F), null, null, true, null, null, 100000, 95000, slideBuilder);

    CTTLAnimateScaleBehavior animScale8 = buildScaleBehavior(info, null, (int) (info.getSpeed().value / 12.048193F),
        (int) (info.getSpeed().value / 1.0905125F), null, 50000, true, null, null, 100000, 100000, slideBuilder);

    // The wipe, the x move and the four y waves are appended first, in build order.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animWave1);
    childTnLst.appendChildNode(animWave2);
    childTnLst.appendChildNode(animWave3);
    childTnLst.appendChildNode(animWave4);
    
    // The scales are appended after the waves and were also built after them, so their ids are
    // higher.
    childTnLst.appendChildNode(animScale1);
    childTnLst.appendChildNode(animScale2);
    childTnLst.appendChildNode(animScale3);
    childTnLst.appendChildNode(animScale4);
    childTnLst.appendChildNode(animScale5);
    childTnLst.appendChildNode(animScale6);
    childTnLst.appendChildNode(animScale7);
    childTnLst.appendChildNode(animScale8);
    
    return par;
  }

  /**
   * Rolls in: rotates, narrows and widens again while moving into place, fading in.
   */
  public static CTTLTimeNodeParallel buildRollPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {

    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Rotation runs from -90 to 0 in the first half.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(-90)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

    // The rotation, the narrowing width and the first x/y leg each take the first half with decel
    // 50000.
    CTTLAnimateBehavior animation1 = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), "style.rotation", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w"));
    // Width narrows to 5% in the first half and is widened back in the second.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w*.05"));

    // speed/2 is integer division, so speed 1001 gives halves of 500 and the second half ends at
    // 1000.
    CTTLAnimateBehavior animation2 = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), "ppt_w", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w*.05"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    // buildKeyedAnimateBehavior takes no delay, so this anim is assembled directly to start at
    // half the speed.
    CTTLAnimateBehavior animation3 = new CTTLAnimateBehavior("anim");
    animation3.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    animation3.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bahavior = new CTTLCommonBehaviorData("cBhvr");
    // The second half widens back. Its start delay equals the first half's duration, so it begins
    // where the narrowing ends.
    CTTLCommonTimeNodeData aTn = buildTimeNodeWithAccel(new AnimTime(
        info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), null, STTLTimeNodeFillType.HOLD, slideBuilder);

    // The delay uses the same integer half as the first-half durations, so the two width anims
    // meet without a gap.
    aTn.appendChildNode(buildStartCondition(new AnimTime(info.getSpeed().value / 2)));
    CTTLTimeTargetElement tEl = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attr = buildAttributeNameList("ppt_w");
    bahavior.appendChildNode(aTn);
    bahavior.appendChildNode(tEl);
    bahavior.appendChildNode(attr);
    // As in the keyed helper, the behavior data and the keyframes are set through separate calls.
    animation3.setBehaviorData(bahavior);
    animation3.setTimeAnimateValueList(tavLst);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    // Height is pinned for the full speed.
    CTTLAnimateBehavior animation4 = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_h", tavLst,
        slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // x moves from 0.4 right of the target to #ppt_x in the first half only, and then holds.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x+.4"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    CTTLAnimateBehavior animation5 = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y travels from 0.2 above the target to 0.1 below it in the first half. animation7 brings it
    // back.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-.2"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y+.1"));

    CTTLAnimateBehavior animation6 = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), "ppt_y", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+.1"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    // Assembled directly for the same reason as animation3: it needs a start condition at half the
    // speed.
    CTTLAnimateBehavior animation7 = new CTTLAnimateBehavior("anim");
    animation7.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    animation7.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bahavior7 = new CTTLCommonBehaviorData("cBhvr");
    // y settles from its 0.1 overshoot during the second half.
    CTTLCommonTimeNodeData aTn7 = buildTimeNodeWithAccel(new AnimTime(
        info.getSpeed().value / 2), AnimPercentage
        .valueOf(50000), null, STTLTimeNodeFillType.HOLD, slideBuilder);

    aTn7.appendChildNode(buildStartCondition(new AnimTime(info.getSpeed().value / 2)));
    CTTLTimeTargetElement tElrf = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attr7 = buildAttributeNameList("ppt_y");
    bahavior7.appendChildNode(aTn7);
    bahavior7.appendChildNode(tElrf);
    bahavior7.appendChildNode(attr7);
    animation7.setBehaviorData(bahavior7);
    animation7.setTimeAnimateValueList(tavLst);

    // The fade spans the full speed with decel 50000, so it slows during its second half.
    CTTLAnimateEffectBehavior animation8 = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        new AnimTime(info.getSpeed().value), AnimPercentage.valueOf(50000), slideBuilder);

    // Children are appended in build order, so the ids rise from the set to the fade.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animation1);
    childTnLst.appendChildNode(animation2);
    childTnLst.appendChildNode(animation3);
    childTnLst.appendChildNode(animation4);
    childTnLst.appendChildNode(animation5);
    childTnLst.appendChildNode(animation6);
    childTnLst.appendChildNode(animation7);
    childTnLst.appendChildNode(animation8);

    return par;
  }

  /**
   * Grows from zero size while rotating one full turn and fading in.
   */
  public static CTTLTimeNodeParallel buildRotateFadePreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    // par
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // cTn
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, 100000, slideBuilder);
    // The root was built with decel 100000, so the whole effect slows toward its end. The child
    // list is attached before par.setTimeNodeData here, and since cTn is the same object, either
    // order gives the same tree.
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    par.setTimeNodeData(cTn);
    // set
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // anim
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(0)));
    // Width starts at fltVal 0 and grows to #ppt_w.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    CTTLAnimateBehavior animation1 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_w", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");

    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(0)));
    // Height grows from 0 in step with the width, so the aspect ratio holds as the shape grows.
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animation2 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_h", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");

    // One full turn, from 360 to 0 degrees, over the full speed.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, new Float(360)));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, new Float(0)));

    CTTLAnimateBehavior animation3 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null,
        "style.rotation", tavLst, slideBuilder);
    
    // The fade runs for the full speed alongside the growth and the turn.
    CTTLAnimateEffectBehavior animation4 = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        new AnimTime(info.getSpeed().value), null, slideBuilder);
    
    // All four children start with the parent.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animation1);
    childTnLst.appendChildNode(animation2);
    childTnLst.appendChildNode(animation3);
    childTnLst.appendChildNode(animation4);

    return par;
  }

  /**
   * Moves up from below the slide with a small overshoot while fading in.
   */
  public static CTTLTimeNodeParallel buildDropPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
    		AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // The fade runs for the full speed with no decel.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade", 
        new AnimTime(info.getSpeed().value), null, slideBuilder);
    
    CTTLTimeAnimateValueList animXTav = new CTTLTimeAnimateValueList("tavLst");
    // x is pinned, so the movement is purely vertical.
    animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
    animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));
    
    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_x", animXTav, slideBuilder);

    CTTLTimeAnimateValueList animYTav1 = new CTTLTimeAnimateValueList("tavLst");
    // y goes from a slide height below the target to 0.03 above it over 0.9*speed with full decel.
    // With speed 1000 it arrives at 900.
    animYTav1.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+1"));
    animYTav1.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y-.03"));

    CTTLAnimateBehavior animY1 = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime((long) (info.getSpeed().value*0.9)), AnimPercentage.valueOf(100000), 
        "ppt_y", animYTav1, slideBuilder);

    CTTLTimeAnimateValueList animYTav2 = new CTTLTimeAnimateValueList("tavLst");
    // Starts where animY1 ends, so y settles with no jump.
    animYTav2.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-.03"));
    animYTav2.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    // Assembled directly because the keyed helper takes no delay.
    CTTLAnimateBehavior animY2 = new CTTLAnimateBehavior("anim");
    animY2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    animY2.setValueType(STTLAnimateBehaviorValueType.NUMBER);

    CTTLCommonBehaviorData bhvr = new CTTLCommonBehaviorData("cBhvr");
    // With speed 1000 this node runs from 900 to 1000 with full accel.
    CTTLCommonTimeNodeData aTn = buildTimeNodeWithAccel(new AnimTime((long) (info.getSpeed().value*0.1)),
        AnimPercentage.valueOf(100000), null, STTLTimeNodeFillType.HOLD, slideBuilder);
    aTn.appendChildNode(buildStartCondition(new AnimTime((long) (info.getSpeed().value*0.9))));

    CTTLTimeTargetElement tEl = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attr = buildAttributeNameList("ppt_y");
    bhvr.appendChildNode(aTn);
    bhvr.appendChildNode(tEl);
    bhvr.appendChildNode(attr);
    animY2.setBehaviorData(bhvr);
    animY2.setTimeAnimateValueList(animYTav2);
    
    // Children are appended in build order, so animY2 comes last.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animX);
    
    childTnLst.appendChildNode(animY1);
    childTnLst.appendChildNode(animY2);
    
    return par;
  }

  /**
   * Grows from zero size while rotating from 90 degrees and fading in.
   * Builds its own time node, without group id or iteration data.
   */
  public static CTTLTimeNodeParallel buildPresetEntrance(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // The root is assembled by hand: id, fill, preset attributes, node type, repeat and start
    // delay. Unlike buildPresetTimeNode it sets no group id, accel, decel or iterate block.
    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // The id is drawn before any child is built, so the root gets the smallest id of this preset.
    cTn.setID(slideBuilder.nextNodeId());
    // With rewind set, REMOVE puts the shape back when the effect ends. Otherwise HOLD keeps its
    // final state.
    if (info.isRewindOption()) {
      cTn.setFill(STTLTimeNodeFillType.REMOVE);
    } else {
      cTn.setFill(STTLTimeNodeFillType.HOLD);
    }

    cTn.setPresetID(info.getPresetID());
    cTn.setPresetClass(STTLTimeNodePresetClassType.ENTRANCE);
    // The subtype's value is read directly, so a null subtype throws NullPointerException here.
    cTn.setPresetSubtype(info.getPresetSubtype().value);

    // A node type outside the three cases leaves nodeType null, and a null node type makes the
    // switch itself throw NullPointerException.
    STTLTimeNodeType nodeType = null;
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

    // Repeat counts are stored in thousandths: Count1 is 1000 and Count3 is 3000. Any other repeat
    // value leaves the attribute unset.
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
      // Both until-options write INDEFINITE. This node does not decide what ends the repetition.
      case UntilNextClick:
        cTn.setRepeatCount(AnimTime.INDEFINITE);
        break;
      case UntilEndofSlide:
        cTn.setRepeatCount(AnimTime.INDEFINITE);
        break;
    }

    // The info's delay becomes the root's single start condition.
    cTn.appendChildNode(buildStartCondition(new AnimTime(info.getDelayTime())));

    // The child list is added after the start list, so it is the root's last child.
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);
    par.setTimeNodeData(cTn);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    CTTLTimeAnimateValueList animWTav = new CTTLTimeAnimateValueList("tavLst");
    // Width starts at fltVal 0.
    animWTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
    animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_w", animWTav,
        slideBuilder);

    CTTLTimeAnimateValueList animHTav = new CTTLTimeAnimateValueList("tavLst");
    animHTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
    animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_h", animHTav,
        slideBuilder);

    CTTLTimeAnimateValueList animRotTav = new CTTLTimeAnimateValueList("tavLst");
    // Rotation goes from 90 to 0 degrees over the full speed.
    animRotTav.appendChildNode(buildTimeAnimateValue(0, null, 90f));
    animRotTav.appendChildNode(buildTimeAnimateValue(100000, null, 0f));

    CTTLAnimateBehavior animRot = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "style.rotation",
        animRotTav, slideBuilder);

    // The fade runs for the full speed with no decel.
    CTTLAnimateEffectBehavior animeEffeect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
        new AnimTime(info.getSpeed().value), null, slideBuilder);
         
    // All children start with the parent.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);
    childTnLst.appendChildNode(animRot);
    childTnLst.appendChildNode(animeEffeect);

    return par;
  }

  /**
   * Wipes in from the left while moving right into place.
   */
  public static CTTLTimeNodeParallel buildWipeRightPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    // <p:set>
    // <p:cBhvr>
    // <p:cTn id="85" dur="1" fill="hold">
    // <p:stCondLst>
    // <p:cond delay="0"/>
    // </p:stCondLst>
    // </p:cTn>
    // <p:tgtEl>
    // <p:spTgt spid="2"/>
    // </p:tgtEl>
    // <p:attrNameLst>
    // <p:attrName>style.visibility</p:attrName>
    // </p:attrNameLst>
    // </p:cBhvr>
    // <p:to>
    // <p:strVal val="visible"/>
    // </p:to>
    // </p:set>
    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
    		AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // <p:anim calcmode="lin" valueType="num">
    // <p:cBhvr>
    // <p:cTn id="86" dur="1000" fill="hold"/>
    // <p:tgtEl>
    // <p:spTgt spid="2"/>
    // </p:tgtEl>
    // <p:attrNameLst>
    // <p:attrName>ppt_x</p:attrName>
    // </p:attrNameLst>
    // </p:cBhvr>
    // <p:tavLst>
    // <p:tav tm="0">
    // <p:val>
    // <p:strVal val="#ppt_x-.2"/>
    // </p:val>
    // </p:tav>
    // <p:tav tm="100000">
    // <p:val>
    // <p:strVal val="#ppt_x"/>
    // </p:val>
    // </p:tav>
    // </p:tavLst>
    // </p:anim>
    CTTLTimeAnimateValueList animXTav = new CTTLTimeAnimateValueList("tavLst");
    // With speed 1000 and linear calc, x is #ppt_x-.1 at 500.
    animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-.2"));
    animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));
    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_x", animXTav, slideBuilder);

    // <p:anim calcmode="lin" valueType="num">
    // <p:cBhvr>
    // <p:cTn id="87" dur="1000" fill="hold"/>
    // <p:tgtEl>
    // <p:spTgt spid="2"/>
    // </p:tgtEl>
    // <p:attrNameLst>
    // <p:attrName>ppt_y</p:attrName>
    // </p:attrNameLst>
    // </p:cBhvr>
    // <p:tavLst>
    // <p:tav tm="0">
    // <p:val>
    // <p:strVal val="#ppt_y"/>
    // </p:val>
    // </p:tav>
    // <p:tav tm="100000">
    // <p:val>
    // <p:strVal val="#ppt_y"/>
    // </p:val>
    // </p:tav>
    // </p:tavLst>
    // </p:anim>
    CTTLTimeAnimateValueList animYTav = new CTTLTimeAnimateValueList("tavLst");
    // Both keyframes are #ppt_y, so y is pinned.
    animYTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
    animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));
    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info, 
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
        null, new AnimTime(info.getSpeed().value), null, 
        "ppt_y", animYTav, slideBuilder);

    // The transition is set first, then the filter naming the wipe direction.
    CTTLAnimateEffectBehavior animEffect = new CTTLAnimateEffectBehavior("animEffect");
    animEffect.setTransition(STTLAnimateEffectTransition.IN);
    animEffect.setFilter("wipe(right)");
    // This anim is built by hand rather than through buildEffectBehavior, so that it can carry the
    // gradientSize property list.
    animEffect.setPropertyList("gradientSize: 0.1");
    CTTLCommonBehaviorData bhvr = new CTTLCommonBehaviorData("cBhvr");
    // Null decel and null fill leave only an id and duration on this node. With no start list, the
    // wipe begins with the parent.
    CTTLCommonTimeNodeData aTn = buildTimeNode(new AnimTime(info.getSpeed().value), null, null, slideBuilder);
    CTTLTimeTargetElement tEl = buildTargetElement(info);
    bhvr.appendChildNode(aTn);
    bhvr.appendChildNode(tEl);
    // This effect carries no attribute list, only a time node and a target.
    animEffect.appendChildNode(bhvr);

    // Children are appended in build order.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(animEffect);

    return par;
  }

  /**
   * Fades in quickly below its place, then moves along an arc up into place.
   */
  public static CTTLTimeNodeParallel buildArcPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    // The fade uses a tenth of speed, while x and y hold the start position below for the first
    // 40%.
    CTTLAnimateEffectBehavior animEffect = buildEffectBehavior(info, STTLAnimateEffectTransition.IN, "fade",
        new AnimTime(info.getSpeed().value / 10), null, slideBuilder);

    CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
    // This x anim only holds #ppt_x for 0.4*speed. The arc anim takes over at that same moment.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime((long) (info.getSpeed().value * 0.4)), null,
        "ppt_x", tavLst, slideBuilder);

    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // y is held 0.31 below the target for the first 40%, while the fast fade completes.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+0.31"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y+0.31"));

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime((long) (info.getSpeed().value * 0.4)), null,
        "ppt_y", tavLst, slideBuilder);

    // arc on x
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
    // The sampled offsets rise to 0.155 at 50% and fall back, giving a symmetric arc on x.
    // Together with y falling from 0.31 to 0, the shape follows a curve that ends exactly on its
    // target.
    tavLst.appendChildNode(buildTimeAnimateValue(5000, null, "#ppt_x+0.0242"));
    tavLst.appendChildNode(buildTimeAnimateValue(10000, null, "#ppt_x+0.0479"));
    tavLst.appendChildNode(buildTimeAnimateValue(15000, null, "#ppt_x+0.0704"));
    tavLst.appendChildNode(buildTimeAnimateValue(20000, null, "#ppt_x+0.0911"));
    tavLst.appendChildNode(buildTimeAnimateValue(25000, null, "#ppt_x+0.1096"));
    tavLst.appendChildNode(buildTimeAnimateValue(30000, null, "#ppt_x+0.1254"));
    tavLst.appendChildNode(buildTimeAnimateValue(35000, null, "#ppt_x+0.1381"));
    tavLst.appendChildNode(buildTimeAnimateValue(40000, null, "#ppt_x+0.1474"));
    tavLst.appendChildNode(buildTimeAnimateValue(45000, null, "#ppt_x+0.1531"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_x+0.1550"));
    tavLst.appendChildNode(buildTimeAnimateValue(55000, null, "#ppt_x+0.1531"));
    tavLst.appendChildNode(buildTimeAnimateValue(60000, null, "#ppt_x+0.1474"));
    tavLst.appendChildNode(buildTimeAnimateValue(65000, null, "#ppt_x+0.1381"));
    tavLst.appendChildNode(buildTimeAnimateValue(70000, null, "#ppt_x+0.1254"));
    tavLst.appendChildNode(buildTimeAnimateValue(75000, null, "#ppt_x+0.1096"));
    tavLst.appendChildNode(buildTimeAnimateValue(80000, null, "#ppt_x+0.0911"));
    tavLst.appendChildNode(buildTimeAnimateValue(85000, null, "#ppt_x+0.0704"));
    tavLst.appendChildNode(buildTimeAnimateValue(90000, null, "#ppt_x+0.0479"));
    tavLst.appendChildNode(buildTimeAnimateValue(95000, null, "#ppt_x+0.0242"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

    // Assembled directly so that it can carry both a decel and a start condition.
    CTTLAnimateBehavior arcX = new CTTLAnimateBehavior("anim");
    arcX.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    arcX.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bhvrX = new CTTLCommonBehaviorData("cBhvr");
    CTTLCommonTimeNodeData tnX = new CTTLCommonTimeNodeData("cTn");
    // The id is drawn here, after the four earlier children, so the arc anims have the two highest
    // ids.
    tnX.setID(slideBuilder.nextNodeId());
    tnX.setFill(STTLTimeNodeFillType.HOLD);
    // The arc runs from 0.4*speed to the end, taking 0.6*speed with decel 50000. For example, with
    // speed 1000 it runs from 400 to 1000.
    tnX.setDuration(new AnimTime((long) (info.getSpeed().value * 0.6)));
    // Decel 50000 slows the second half of the arc.
    tnX.setDeceleration(AnimPercentage.valueOf(50000));
    tnX.appendChildNode(buildStartCondition(new AnimTime((long) (info.getSpeed().value * 0.4))));
    CTTLTimeTargetElement tElX = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrX = buildAttributeNameList("ppt_x");
    bhvrX.appendChildNode(tnX);
    bhvrX.appendChildNode(tElX);
    bhvrX.appendChildNode(attrX);
    arcX.setBehaviorData(bhvrX);
    arcX.setTimeAnimateValueList(tavLst);

    // arc on y
    tavLst = new CTTLTimeAnimateValueList("tavLst");
    // Each offset equals 0.155*(1+cos(pi*t)): about 0.308 at t = 0.05, 0.155 at 0.5 and 0 at 1.
    // With the x offsets this traces half a circle of radius 0.155 in slide fractions, centred
    // 0.155 below the target.
    tavLst.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+0.31"));
    tavLst.appendChildNode(buildTimeAnimateValue(5000, null, "#ppt_y+0.308"));
    tavLst.appendChildNode(buildTimeAnimateValue(10000, null, "#ppt_y+0.3024"));
    tavLst.appendChildNode(buildTimeAnimateValue(15000, null, "#ppt_y+0.2931"));
    tavLst.appendChildNode(buildTimeAnimateValue(20000, null, "#ppt_y+0.2804"));
    tavLst.appendChildNode(buildTimeAnimateValue(25000, null, "#ppt_y+0.2646"));
    tavLst.appendChildNode(buildTimeAnimateValue(30000, null, "#ppt_y+0.2461"));
    tavLst.appendChildNode(buildTimeAnimateValue(35000, null, "#ppt_y+0.2253"));
    tavLst.appendChildNode(buildTimeAnimateValue(40000, null, "#ppt_y+0.2029"));
    tavLst.appendChildNode(buildTimeAnimateValue(45000, null, "#ppt_y+0.1792"));
    tavLst.appendChildNode(buildTimeAnimateValue(50000, null, "#ppt_y+0.155"));
    tavLst.appendChildNode(buildTimeAnimateValue(55000, null, "#ppt_y+0.1307"));
    tavLst.appendChildNode(buildTimeAnimateValue(60000, null, "#ppt_y+0.1071"));
    tavLst.appendChildNode(buildTimeAnimateValue(65000, null, "#ppt_y+0.0846"));
    tavLst.appendChildNode(buildTimeAnimateValue(70000, null, "#ppt_y+0.0639"));
    tavLst.appendChildNode(buildTimeAnimateValue(75000, null, "#ppt_y+0.0454"));
    tavLst.appendChildNode(buildTimeAnimateValue(80000, null, "#ppt_y+0.0296"));
    tavLst.appendChildNode(buildTimeAnimateValue(85000, null, "#ppt_y+0.0169"));
    tavLst.appendChildNode(buildTimeAnimateValue(90000, null, "#ppt_y+0.0076"));
    tavLst.appendChildNode(buildTimeAnimateValue(95000, null, "#ppt_y+0.0019"));
    tavLst.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

    // Same construction as arcX, with the same start, duration and decel, so the two move as one
    // path.
    CTTLAnimateBehavior arcY = new CTTLAnimateBehavior("anim");
    arcY.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    arcY.setValueType(STTLAnimateBehaviorValueType.NUMBER);
    CTTLCommonBehaviorData bhvrY = new CTTLCommonBehaviorData("cBhvr");
    CTTLCommonTimeNodeData tnY = new CTTLCommonTimeNodeData("cTn");
    tnY.setID(slideBuilder.nextNodeId());
    tnY.setFill(STTLTimeNodeFillType.HOLD);
    tnY.setDuration(new AnimTime((long) (info.getSpeed().value * 0.6)));
    tnY.setDeceleration(AnimPercentage.valueOf(50000));
    tnY.appendChildNode(buildStartCondition(new AnimTime((long) (info.getSpeed().value * 0.4))));
    CTTLTimeTargetElement tElY = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrY = buildAttributeNameList("ppt_y");
    bhvrY.appendChildNode(tnY);
    bhvrY.appendChildNode(tElY);
    bhvrY.appendChildNode(attrY);
    arcY.setBehaviorData(bhvrY);
    arcY.setTimeAnimateValueList(tavLst);

    // The holding anims come before the arc anims, and both pairs animate the same attributes.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animEffect);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);
    childTnLst.appendChildNode(arcX);
    childTnLst.appendChildNode(arcY);

    return par;
  }

  /**
   * Grows in from the edge chosen by the subtype.
   */
  public static CTTLTimeNodeParallel buildFlyFromEdgePreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L),
        STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility",
        "visible", slideBuilder);

    // x and y stay null unless an edge case matches.
    CTTLTimeAnimateValueList animXTav = null;
    CTTLTimeAnimateValueList animYTav = null;
    CTTLTimeAnimateValueList animWTav = new CTTLTimeAnimateValueList("tavLst");
    // The switch below needs a non-null subtype. Switching on a null enum throws
    // NullPointerException.
    CTTLTimeAnimateValueList animHTav = new CTTLTimeAnimateValueList("tavLst");

    // Each edge case collapses one dimension to zero and offsets the position by half that
    // dimension, so the shape grows out from that edge. Any other subtype only grows the width
    // from zero in place, and x and y are not animated.
    switch (info.getPresetSubtype()) {
      case LeftFrom:
        animXTav = new CTTLTimeAnimateValueList("tavLst");
        // With #ppt_x 0.5 and #ppt_w 0.4, x starts at 0.3 with zero width. At 50% it is 0.4 with
        // width 0.2.
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x-#ppt_w/2"));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        animYTav = new CTTLTimeAnimateValueList("tavLst");
        animYTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        animWTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h"));
        animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case BottomFrom:
        animXTav = new CTTLTimeAnimateValueList("tavLst");
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        animYTav = new CTTLTimeAnimateValueList("tavLst");
        // With #ppt_y 0.5 and #ppt_h 0.2, y starts at 0.6 with zero height and moves up as the
        // height grows.
        animYTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y+#ppt_h/2"));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        animWTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w"));
        animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case RightFrom:
        animXTav = new CTTLTimeAnimateValueList("tavLst");
        // Mirror of LeftFrom: x starts half a width to the right of the target.
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x+#ppt_w/2"));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        animYTav = new CTTLTimeAnimateValueList("tavLst");
        animYTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y"));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        animWTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h"));
        animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
      case TopFrom:
        animXTav = new CTTLTimeAnimateValueList("tavLst");
        animXTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_x"));
        animXTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_x"));

        animYTav = new CTTLTimeAnimateValueList("tavLst");
        // Mirror of BottomFrom: y starts half a height above the target.
        animYTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_y-#ppt_h/2"));
        animYTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_y"));

        animWTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_w"));
        animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
        
      default:
        // No position lists are made here, so only the width grows, in place.
        animWTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
        animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

        animHTav.appendChildNode(buildTimeAnimateValue(0, null, "#ppt_h"));
        animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

        break;
    }

    CTTLAnimateBehavior animX = null;
    if (animXTav != null) {
      // Every anim in this preset passes additive BASE, which the keyed helper writes on the
      // behavior data.
      animX = buildKeyedAnimateBehavior(info,
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
          STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().value),
          null, "ppt_x", animXTav, slideBuilder);
    }

    CTTLAnimateBehavior animY = null;
    if (animYTav != null) {
      animY = buildKeyedAnimateBehavior(info,
          STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
          STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().value),
          null, "ppt_y", animYTav, slideBuilder);
    }

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().value),
        null, "ppt_w", animWTav, slideBuilder);

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().value),
        null, "ppt_h", animHTav, slideBuilder);

    // The set is always appended. x and y are added only for the edge subtypes, before the size
    // anims.
    childTnLst.appendChildNode(set);

    if (animX != null) {
      childTnLst.appendChildNode(animX);
    }

    if (animY != null) {
      childTnLst.appendChildNode(animY);
    }

    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);

    return par;
  }

  /**
   * Grows from zero size while spiralling into place.
   */
  public static CTTLTimeNodeParallel buildOrbitPreset(
      AnimationInfo info,
      SlideTimingBuilder slideBuilder) {
    CTTLTimeNodeParallel par = new CTTLTimeNodeParallel("par");
    // Null accel and decel leave the root without easing.
    CTTLCommonTimeNodeData cTn = buildPresetTimeNode(info, null, null, slideBuilder);
    par.setTimeNodeData(cTn);
    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
    cTn.appendChildNode(childTnLst);

    CTTLSetBehavior set = buildSetBehavior(info, new AnimTime(1L), STTLTimeNodeFillType.HOLD,
        AnimTime.ZERO, null, "style.visibility", "visible", slideBuilder);

    CTTLTimeAnimateValueList animWTav = new CTTLTimeAnimateValueList("tavLst");
    // Width and height both start from fltVal 0 and grow over the full speed.
    animWTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
    animWTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_w"));

    CTTLAnimateBehavior animW = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_w", animWTav,
        slideBuilder);

    CTTLTimeAnimateValueList animHTav = new CTTLTimeAnimateValueList("tavLst");
    animHTav.appendChildNode(buildTimeAnimateValue(0, null, 0f));
    animHTav.appendChildNode(buildTimeAnimateValue(100000, null, "#ppt_h"));

    CTTLAnimateBehavior animH = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_h", animHTav,
        slideBuilder);

    CTTLTimeAnimateValueList animXTav = new CTTLTimeAnimateValueList("tavLst");
    // The offset rotates by -2*pi*(1-$) and shrinks by (1-$), tracing one spiral turn. At $=1 the
    // offset is 0, so the shape ends at #ppt_x and #ppt_y.
    String formulaX = "#ppt_x+(cos(-2*pi*(1-$))*-#ppt_x-sin(-2*pi*(1-$))*(1-#ppt_y))*(1-$)";
    // At $ = 0, cos is 1 and sin is 0, so x is 0 and y is 1: the spiral starts at the bottom-left
    // corner of the slide.
    animXTav.appendChildNode(buildTimeAnimateValue(0, formulaX, 0f));
    // Float values 0 and 1 make $ run from 0 to 1 over the anim.
    animXTav.appendChildNode(buildTimeAnimateValue(100000, null, 1f));

    CTTLAnimateBehavior animX = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_x", animXTav,
        slideBuilder);

    CTTLTimeAnimateValueList animYTav = new CTTLTimeAnimateValueList("tavLst");
    // At $ = 0.5 with target (0.5, 0.5), cos is -1 and sin is 0, so x is 0.75 and y is 0.25.
    String formulaY = "#ppt_y+(sin(-2*pi*(1-$))*-#ppt_x+cos(-2*pi*(1-$))*(1-#ppt_y))*(1-$)";
    animYTav.appendChildNode(buildTimeAnimateValue(0, formulaY, 0f));
    animYTav.appendChildNode(buildTimeAnimateValue(100000, null, 1f));

    CTTLAnimateBehavior animY = buildKeyedAnimateBehavior(info,
        STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
        null, new AnimTime(info.getSpeed().value), null, "ppt_y", animYTav,
        slideBuilder);

    // Size and spiral anims all span the full speed, so the shape arrives at full size.
    childTnLst.appendChildNode(set);
    childTnLst.appendChildNode(animW);
    childTnLst.appendChildNode(animH);
    childTnLst.appendChildNode(animX);
    childTnLst.appendChildNode(animY);

    return par;
  }

  /**
   * Builds the root time node shared by every preset: a fresh node id, the group id, fill, preset
   * id, ENTRANCE class, optional subtype, optional accel and decel, node type, repeat count, start
   * delay and, when the info carries an iterate type, the iterate block. The accel and decel
   * values are in thousandths of a percent, so 100000 means the whole duration.
   */
  public static CTTLCommonTimeNodeData buildPresetTimeNode(
      AnimationInfo info,
      Integer accel,
      Integer decel,
      SlideTimingBuilder slideBuilder) {

    // Used as the iterate interval when the info holds no iterateDeley value.
    Integer defaultIterateDelay = 0;
    STTLTimeNodeFillType fillType = STTLTimeNodeFillType.HOLD;
    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // The id is drawn first, so the root gets the smallest id in its preset.
    cTn.setID(slideBuilder.nextNodeId());
    // The group id comes straight from the info, with no check.
    cTn.setGroupID(info.getGroupID());

    // With rewind set, REMOVE puts the shape back when the effect ends. Otherwise HOLD keeps the
    // final animated state.
    if (info.isRewindOption()) {
      cTn.setFill(STTLTimeNodeFillType.REMOVE);
    } else {
      cTn.setFill(fillType);
    }

    // The preset id is copied from the info, and the class is always ENTRANCE.
    cTn.setPresetID(info.getPresetID());
    cTn.setPresetClass(STTLTimeNodePresetClassType.ENTRANCE);

    AnimationInfoSubType subType = info.getPresetSubtype();
    // The subtype is written only when present. This differs from buildPresetEntrance, which reads
    // the subtype's value without a check.
    if (subType != null) {
      cTn.setPresetSubtype(subType.value);
    }

    if (accel != null) {
      // The accel is stored as a percentage in thousandths: 50000 is half the duration.
      cTn.setAcceleration(AnimPercentage.valueOf(accel.intValue()));
    }

    if (decel != null) {
      cTn.setDeceleration(AnimPercentage.valueOf(decel.intValue()));
    }

    STTLTimeNodeType nodeType = null;
    // A node type outside these three cases leaves nodeType null, and null is passed to
    // setNodeType as is.
    switch (info.getNodeType()) {
      case WithPrevious:
        nodeType = STTLTimeNodeType.WITH_EFFECT;
        break;
      case OnClick:
        nodeType = STTLTimeNodeType.CLICK_EFFECT;
        break;
      case AfterPrevious:
        nodeType = STTLTimeNodeType.AFTER_EFFECT;
        break;
    }

    // The node type is written even when it is null.
    cTn.setNodeType(nodeType);

    // Repeat count
    switch (info.getRepeat()) {
      // Repeat counts are stored as count times 1000, so Count3 writes 3000. Repeat values not
      // listed leave the attribute unset.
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
      case UntilNextClick:
        cTn.setRepeatCount(AnimTime.INDEFINITE);
        break;
      case UntilEndofSlide:
        cTn.setRepeatCount(AnimTime.INDEFINITE);
        break;
    }

    // Start condition and the time delay
    cTn.appendChildNode(buildStartCondition(new AnimTime(info.getDelayTime())));

    // The iterate block is added only when an iterate type is set. Its tmPct value is read from
    // the info under the iterateDeley key.
    if (info.getIterateType() != null) {
      // The iterate type is copied as is, and the block goes after the start list.
      CTTLIterateData iterate = new CTTLIterateData("iterate");
      iterate.setIterateType(info.getIterateType());
      CTTLIterateIntervalPercentage tmPct = new CTTLIterateIntervalPercentage("tmPct");
      // The stored value is cast to Integer, so a value of another type throws ClassCastException.
      Object iterateDeley = info.getValue(AnimationInfo.Key.iterateDeley);
      tmPct.setValue(AnimPercentage.valueOf(
          (iterateDeley != null ? (Integer) iterateDeley : defaultIterateDelay).intValue()));
      iterate.appendChildNode(tmPct);
      // The iterate block precedes the child list that each preset appends afterwards.
      cTn.appendChildNode(iterate);
    }

    // The caller still has to append the child list and attach this node to a par.
    return cTn;
  }

  /**
   * Creates a time node that always gets a new id from the builder. Fill, duration and decel are
   * written only when they are non-null.
   */
  public static CTTLCommonTimeNodeData buildTimeNode(
      AnimTime dur,
      AnimPercentage decel,
      STTLTimeNodeFillType fill,
      SlideTimingBuilder builder) {

    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // Ids are handed out in the order nodes are built, not the order they are appended. Reordering
    // the build calls in a preset therefore renumbers its children.
    cTn.setID(builder.nextNodeId());

    // Each null argument leaves its attribute unset. buildEffectBehavior, for example, passes a
    // null fill.
    if (fill != null) {
      cTn.setFill(fill);
    }

    if (dur != null) {
      cTn.setDuration(dur);
    }

    if (decel != null) {
      cTn.setDeceleration(decel);
    }

    // No start list is added here. Callers append one when they need a delay.
    return cTn;
  }

  // The deceleration argument is not applied.
  private static CTTLCommonTimeNodeData buildTimeNodeWithAccel(
      AnimTime dur,
      AnimPercentage accel,
      AnimPercentage decel,
      STTLTimeNodeFillType fill,
      SlideTimingBuilder builder) {

    // This node always sets the duration, even when dur is null.
    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // Like buildTimeNode, the id comes from the builder at creation.
    cTn.setID(builder.nextNodeId());

    if (fill != null) {
      cTn.setFill(fill);
    }

    cTn.setDuration(dur);

    // A null accel leaves the attribute unset. The callers pass 100000 or 50000.
    if (accel != null) {
      cTn.setAcceleration(accel);
    }

    return cTn;
  }

  /**
   * Builds an animEffect with the given transition and filter string, for example "fade" or
   * "wipe(down)". Its timing node carries no fill and no start condition, so it runs from the
   * parent's start.
   */
  public static CTTLAnimateEffectBehavior buildEffectBehavior(
      AnimationInfo info,
      STTLAnimateEffectTransition transition,
      String filter,
      AnimTime dur,
      AnimPercentage decel,
      SlideTimingBuilder builder) {
    // The transition and filter are set before the behavior data is built.
    CTTLAnimateEffectBehavior aE = new CTTLAnimateEffectBehavior("animEffect");
    aE.setTransition(transition);
    aE.setFilter(filter);
    CTTLCommonBehaviorData bHvr = new CTTLCommonBehaviorData("cBhvr");
    // Null fill is passed, so the effect node carries only an id, a duration and an optional
    // decel.
    CTTLCommonTimeNodeData cTn = buildTimeNode(dur, decel, null, builder);
    // The target is the info's shape, with a text range when one is set.
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);

    bHvr.appendChildNode(cTn);
    bHvr.appendChildNode(tgtEl);

    // The behavior data holds only the time node and the target, with no attribute list.
    aE.appendChildNode(bHvr);
    return aE;
  }

  /**
   * Builds an animScale. Its dur must be non-null because intValue is called on it directly. The
   * scale points are percentages in thousandths, so 100000 is the shape's own size.
   */
  private static CTTLAnimateScaleBehavior buildScaleBehavior(AnimationInfo info, STTLTimeNodeFillType fill,
      Integer dur, Integer delay, Integer accel, Integer decel, boolean autoRev, Integer fromX, Integer fromY,
      Integer toX, Integer toY, SlideTimingBuilder slideBuilder) {
    // cBhvr is attached at once and filled below, which gives the same tree as attaching it last.
    CTTLAnimateScaleBehavior animScale = new CTTLAnimateScaleBehavior("animScale");
    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
    animScale.appendChildNode(cBhvr); 
      
    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // The id is drawn before the target is built.
    cTn.setID(slideBuilder.nextNodeId());
    // dur is unboxed as an int. A null dur throws NullPointerException here.
    cTn.setDuration(new AnimTime(dur.intValue()));
    
    // The delay becomes a start condition only when it is given. Without one, the scale starts
    // with its parent.
    if (delay != null) {
      cTn.appendChildNode(buildStartCondition(new AnimTime(delay.intValue())));
    }
    
    if (fill != null) {
      cTn.setFill(fill);
    }
    
    if (accel != null) {
      // Accel and decel are stored as percentages in thousandths, as in buildPresetTimeNode.
      cTn.setAcceleration(AnimPercentage.valueOf(accel.intValue()));
    }
    
    if (decel != null) {
      cTn.setDeceleration(AnimPercentage.valueOf(decel.intValue()));
    }
        
    // Only a false autoRev is written explicitly. A true value leaves the attribute unset on this
    // node.
    if(!autoRev) {
      cTn.setAutoReverse(false);
    }
  
    // The target is built after the time node, so it appears second in cBhvr.
    CTTLTimeTargetElement sprgt = buildTargetElement(info);
    
    cBhvr.appendChildNode(cTn);
    cBhvr.appendChildNode(sprgt);

    // From and to are each written only when both of their coordinates are given. Passing only one
    // coordinate drops that point entirely.
    if (fromX != null && fromY != null) {
      // The from point is set as both coordinates, in thousandths of a percent: 100000 is the
      // shape's own size.
      CTTLPoint from = new CTTLPoint("from");
      from.setX(AnimPercentage.valueOf(fromX.intValue()));
      from.setY(AnimPercentage.valueOf(fromY.intValue()));
      animScale.setFrom(from);
    }
    
    if (toX != null && toY != null) {
      // The to point: with toX 100000 and toY 60000 the shape keeps its width and drops to 60%
      // height.
      CTTLPoint to = new CTTLPoint("to");
      to.setX(AnimPercentage.valueOf(toX.intValue()));
      to.setY(AnimPercentage.valueOf(toY.intValue()));
      animScale.setTo(to);
    }
    // Scales with no from point start from the shape's current scale.
    return animScale;
  }

  /**
   * Builds a linear numeric anim with a time filter string, which remaps the progress curve. It
   * always adds a start condition, so a null delay is passed through to setTriggerDelay.
   */
  private static CTTLAnimateBehavior buildAnimateBehavior(
      AnimationInfo info,
      AnimTime dur,
      AnimTime delay,
      String filter,
      String attrName,
      CTTLTimeAnimateValueList animTav,
      SlideTimingBuilder builder) {

    // Calc mode and value type are always linear and numeric here.
    CTTLAnimateBehavior anim = new CTTLAnimateBehavior("anim");
    anim.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    anim.setValueType(STTLAnimateBehaviorValueType.NUMBER);

    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");

    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    cTn.setID(builder.nextNodeId());
    // The duration is set as given, with no null check.
    cTn.setDuration(dur);
    // The filter is a list of time,progress pairs. In "0,0; 0.14,0.36; ..." 14% of the time maps
    // to 36% of the progress.
    cTn.setTimeFilter(filter);
    // The start list is always appended, even for a zero delay.
    cTn.appendChildNode(buildStartCondition(delay));
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrNames = buildAttributeNameList(attrName);
    cBhvr.appendChildNode(cTn);
    cBhvr.appendChildNode(tgtEl);
    cBhvr.appendChildNode(attrNames);

    anim.setBehaviorData(cBhvr);
    // No fill is set, unlike in buildKeyedAnimateBehavior.
    anim.setTimeAnimateValueList(animTav);

    return anim;
  }

  /**
   * <spTgt spid="4"><txEl><charRg st="0" end="0"/></txEl></spTgt>
   */
  public static CTTLTimeTargetElement buildTargetElement(AnimationInfo animInfo) {
    // Always targets the info's shape id. A text sub-range is added only when a paragraph or a
    // character index is set.
    CTTLTimeTargetElement tamTgtEl = new CTTLTimeTargetElement("tgtEl");
    // The shape id is copied from the info with no check.
    CTTLShapeTargetElement shapeTgtEl = new CTTLShapeTargetElement("spTgt");
    shapeTgtEl.setShapeID(animInfo.getShapeID());

    CTTLTextTargetElement textEl = null;
    // A paragraph range takes priority over a character range. Start and end are set to the same
    // index, so only a single paragraph or a single character is targeted.
    if (animInfo.getParagraphTextRange() != null) {
      textEl = new CTTLTextTargetElement("txEl");
      // A paragraph range uses the element name pRg, and a character range uses charRg.
      CTIndexRange pRg = new CTIndexRange("pRg");
      Long paragraphTextRange = animInfo.getParagraphTextRange();
      pRg.setStart(paragraphTextRange);
      pRg.setEnd(paragraphTextRange);
      textEl.appendChildNode(pRg);
    } else if (animInfo.getCharacterRange() != null) {
      textEl = new CTTLTextTargetElement("txEl");
      CTIndexRange pRg = new CTIndexRange("charRg");
      Long characterRange = animInfo.getCharacterRange();
      pRg.setStart(characterRange);
      pRg.setEnd(characterRange);
      textEl.appendChildNode(pRg);
    }

    // The shape target stays bare when neither range is set.
    if (textEl != null) {
      shapeTgtEl.appendChildNode(textEl);
    }

    // Each call builds a new target tree, so no two behaviors share a target node.
    tamTgtEl.appendChildNode(shapeTgtEl);
    return tamTgtEl;
  }

  /**
   * Always holds exactly one attrName. A null name gives an empty element rather than an empty
   * list.
   */
  public static CTTLBehaviorAttributeNameList buildAttributeNameList(String name) {
    // The list is created even for a null name.
    CTTLBehaviorAttributeNameList attrNameLst = new CTTLBehaviorAttributeNameList("attrNameLst");
    StringElement attrName = new StringElement("attrName");
    // A null name leaves the element's text unset.
    if (name != null) {
      attrName.setTextContent(name);
    }

    // Exactly one attrName element is added.
    attrNameLst.add(attrName);

    return attrNameLst;
  }

  /**
   * One attrName element is created per string, in list order. A null list gives an empty
   * attrNameLst.
   */
  private static CTTLBehaviorAttributeNameList buildAttributeNameListFromList(List attrList) {
    CTTLBehaviorAttributeNameList attrNameLst = new CTTLBehaviorAttributeNameList("attrNameLst");
    if (attrList != null) {
      // Each element is cast to String, so a non-String element throws ClassCastException during
      // the loop.
      for (String string : (List<String>) attrList) {
        StringElement attrName = new StringElement("attrName");
        if (attrList != null) {
          attrName.setTextContent(string);
        }

        // Elements are added in list order, so for x and y the x name comes first.
        attrNameLst.add(attrName);
      }
    }

    return attrNameLst;
  }

  /**
   * <p:set>
   * <p:cBhvr>
   * <p:cTn id="20" dur="1" fill="hold">
   * <p:stCondLst>
   * <p:cond delay="0"/>
   * </p:stCondLst>
   * </p:cTn>
   * <p:tgtEl>
   * <p:spTgt spid="2"/>
   * </p:tgtEl>
   * <p:attrNameLst>
   * <p:attrName>style.visibility</p:attrName>
   * </p:attrNameLst>
   * </p:cBhvr>
   * <p:to>
   * <p:strVal val="visible"/>
   * </p:to>
   * </p:set>
   */
  public static CTTLSetBehavior buildSetBehavior(
      AnimationInfo info,
      AnimTime dur,
      STTLTimeNodeFillType fill,
      AnimTime delay,
      AnimPercentage decel,
      String attr,
      String toVal, SlideTimingBuilder slideBuilder) {

    // The set's timing comes from buildTimeNode, so the decel argument here is never used. The
    // "to" value is always written as a string value.
    CTTLSetBehavior set = new CTTLSetBehavior("set");
    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
    // Null decel is passed to buildTimeNode, so the set node carries only id, duration and fill.
    CTTLCommonTimeNodeData cTn = buildTimeNode(dur, null, fill, slideBuilder);

    // A null delay leaves the set with no start list. Every preset in this class passes
    // AnimTime.ZERO.
    if (delay != null) {
      cTn.appendChildNode(buildStartCondition(delay));
    }

    // The target and attribute list follow the time node inside cBhvr.
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrNameLst = buildAttributeNameList(attr);
    cBhvr.appendChildNode(cTn);
    cBhvr.appendChildNode(tgtEl);
    cBhvr.appendChildNode(attrNameLst);

    // The to value is wrapped as a string variant even for numeric text such as "-45.0".
    CTTLAnimVariant to = new CTTLAnimVariant("to");
    CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal");
    strVal.setValue(toVal);
    to.appendChildNode(strVal);

    // The behavior data is appended before the to value.
    set.appendChildNode(cBhvr);
    set.appendChildNode(to);

    return set;
  }

  /**
   * Wraps one condition with the given trigger delay in an stCondLst. This is the form used for
   * both delays relative to the parent and delays at the preset level.
   */
  public static CTTLTimeConditionList buildStartCondition(AnimTime delay) {
    // Builds a new list each time, so conditions are never shared between nodes.
    CTTLTimeConditionList st = new CTTLTimeConditionList("stCondLst"); // stCondLst
    CTTLTimeCondition cond = new CTTLTimeCondition("cond");
    // The delay is not checked, so a null one is passed to setTriggerDelay as is.
    cond.setTriggerDelay(delay);
    st.add(cond);

    return st;
  }

  /**
   * Produces the same structure as buildStartCondition. Its callers use it to replace a behavior's
   * start list through setStartConditionList.
   */
  private static CTTLTimeConditionList buildDelayCondition(AnimTime delay) {
    CTTLTimeConditionList st = new CTTLTimeConditionList("stCondLst"); // stCondLst
    CTTLTimeCondition cond = new CTTLTimeCondition("cond");
    // The delay is not checked here either.
    cond.setTriggerDelay(delay);
    st.add(cond);

    return st;
  }

  /**
   * The main keyframed-anim helper. Its timing node always has HOLD fill, so the last keyframe
   * persists after the anim ends. It has no start condition, so it begins with the parent.
   */
  public static CTTLAnimateBehavior buildKeyedAnimateBehavior(
      AnimationInfo info,
      STTLAnimateBehaviorCalcMode calc,
      STTLAnimateBehaviorValueType type,
      STTLBehaviorAdditiveType additive,
      AnimTime dur,
      AnimPercentage decel,
      String attrName,
      CTTLTimeAnimateValueList animTav,
      SlideTimingBuilder builder) {

    // Calc mode and value type are set only when they are non-null.
    CTTLAnimateBehavior anim = new CTTLAnimateBehavior("anim");

    if (calc != null) {
      anim.setCalculationMode(calc);
    }

    if (type != null) {
      anim.setValueType(type);
    }

    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");

    // Additive is written only when given. Only buildFlyFromEdgePreset passes BASE.
    if (additive != null) {
      cBhvr.setAdditive(additive);
    }

    // buildTimeNode gives the node its id here, so this behavior's id comes before those of any
    // nodes built after it.
    CTTLCommonTimeNodeData cTn = buildTimeNode(dur, decel, STTLTimeNodeFillType.HOLD, builder);

    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    // The attribute list holds a single name, as built by buildAttributeNameList.
    CTTLBehaviorAttributeNameList attrNames = buildAttributeNameList(attrName);
    cBhvr.appendChildNode(cTn);
    cBhvr.appendChildNode(tgtEl);
    cBhvr.appendChildNode(attrNames);

    // The behavior data is set before the keyframes.
    anim.setBehaviorData(cBhvr);
    // A null value list leaves the anim without any keyframes.
    if (animTav != null) {
      anim.setTimeAnimateValueList(animTav);
    }

    return anim;
  }

  /**
   * <pre>
   *             <p:tav tm="0" fmla="#ppt_y+(sin(-2*pi*(1-$))*-#ppt_x+cos(-2*pi*(1-$))*(1-#ppt_y))*(1-$)">
   *               <p:val>
   *                 <p:fltVal val="0"/>
   *               </p:val>
   *             </p:tav>
   * </pre>
   */
  public static CTTLTimeAnimateValue buildTimeAnimateValue(Integer tm, String fmla, Object v) {
    // The tav is built fresh for each call.
    CTTLTimeAnimateValue tav = new CTTLTimeAnimateValue("tav");

    // A null time leaves the tm attribute unset.
    if (tm != null) {
      tav.setTime(tm);
    }

    // A null formula leaves fmla unset. Only the callers with $ expressions pass one.
    if (fmla != null) {
      tav.setFormula(fmla);
    }

    // The value wrapper is always created, so every tav has a val child.
    CTTLAnimVariant val = new CTTLAnimVariant("val");

    // The Java type of v decides the element type. A Float gives fltVal, an Integer gives intVal,
    // a Color gives clrVal, and anything else, including String and null, gives strVal. Passing 0
    // instead of 0f would therefore emit intVal.
    if (v instanceof Float) {
      CTTLAnimVariantFloatVal ani = new CTTLAnimVariantFloatVal("fltVal");
      // The Float object is stored as the val attribute unchanged.
      ani.setAttributeValue("val", v);
      val.setFloatValue(ani);
    } else if (v instanceof Integer) {
      CTTLAnimVariantIntegerVal ani = new CTTLAnimVariantIntegerVal("intVal");
      ani.setAttributeValue("val", v);
      val.setIntegerValue(ani);
    } else if (v instanceof Color) {
      CustomElement ani = new CustomElement("clrVal");
      // A java.awt.Color is wrapped in an MSOColor and stored as a custom element.
      ani.setCustomObject(new MSOColor((Color) v));
      val.setColorValue(ani);
    } else {
      CTTLAnimVariantStringVal ani = new CTTLAnimVariantStringVal("strVal");
      ani.setAttributeValue("val", v);
      val.setStringValue(ani);
    }

    // The value is attached last, after time and formula.
    tav.setValue(val);

    return tav;
  }

  /**
   * Builds a from/to/by anim with HOLD fill. When autoRev is set, the node plays forward and then
   * back, which doubles its effective time.
   */
  private static CTTLAnimateBehavior buildLinearAnimateBehavior(
      AnimationInfo info,
      AnimTime dur,
      AnimTime delay,
      AnimPercentage accel,
      AnimPercentage decel,
      boolean autoRev,
      String from,
      String to,
      String by,
      String attrName,
      SlideTimingBuilder builder) {

    // <p:anim calcmode="lin" valueType="num">
    // <p:cBhvr>
    // <p:cTn id="3" dur="500" fill="hold"/>
    // <p:tgtEl>
    // <p:spTgt spid="3"/>
    // </p:tgtEl>
    // <p:attrNameLst>
    // <p:attrName>ppt_x</p:attrName>
    // </p:attrNameLst>
    // </p:cBhvr>
    // </p:anim>
    CTTLAnimateBehavior anim = new CTTLAnimateBehavior("anim");
    // Calc mode and value type are always linear and numeric.
    anim.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
    anim.setValueType(STTLAnimateBehaviorValueType.NUMBER);

    // Each of from, to and by is written only when it is non-null. The spin's width anim passes
    // only by.
    if (from != null) {
      anim.setFrom(from);
    }

    if (to != null) {
      anim.setTo(to);
    }

    if (by != null) {
      anim.setBy(by);
    }

    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");

    CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
    // The id is drawn before the target is built, so this node precedes its target in the id
    // order.
    cTn.setID(builder.nextNodeId());
    // Fill is always HOLD, so the final value persists after the anim.
    cTn.setFill(STTLTimeNodeFillType.HOLD);

    // Only true is written. Unlike buildScaleBehavior, a false value leaves the attribute unset.
    if (autoRev) {
      cTn.setAutoReverse(true);
    }

    if (dur != null) {
      cTn.setDuration(dur);
    }

    if (accel != null) {
      cTn.setAcceleration(accel);
    }

    if (decel != null) {
      cTn.setDeceleration(decel);
    }

    // The start condition is added only for a non-null delay. Without it, the anim starts with its
    // parent.
    if (delay != null) {
      cTn.appendChildNode(buildStartCondition(delay));
    }

    // Target and attribute list follow the time node inside cBhvr.
    CTTLTimeTargetElement tgtEl = buildTargetElement(info);
    CTTLBehaviorAttributeNameList attrNames = buildAttributeNameList(attrName);
    cBhvr.appendChildNode(cTn);
    cBhvr.appendChildNode(tgtEl);
    cBhvr.appendChildNode(attrNames);

    // The behavior data is set last, since there are no keyframes here.
    anim.setBehaviorData(cBhvr);

    return anim;
  }
}
