/*
 * Builds the timing trees for exit animations, one public method per effect, each returning a par
 * node for the shape and text range held in an AnimationInfo. Each method creates the par node's
 * data through createTimeNodeData, which sets the EXIT preset class, the fill, the node type, the
 * repeat count and the start delay. It then builds animate, effect, scale, rotation, motion and
 * set behaviors through the private helpers and appends them to one child list. Durations and
 * delays are derived from info.getSpeed().value. The only shared state is builder.nextNodeId():
 * each time node draws an id when it is built, so the order of construction fixes the ids.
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields and only static methods, so every call is independent apart from the ids drawn
 * from the SlideTimingBuilder passed in. Each public method builds and returns a fresh tree;
 * nothing is cached or reused between calls. The helpers below share one child order inside cBhvr
 * (time node, then target, then attribute names), and the hand-built behaviors in the public
 * methods repeat that order.
 */
public final class SlideExitTimingFactory {

    /**
     * Create a fade parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createFadeOutParallel(AnimationInfo info, SlideTimingBuilder builder) {
        // Every builder begins with these steps: a par node, its common data from
        // createTimeNodeData (which draws the first id of the tree and already holds the
        // start-delay condition), and an empty childTnLst attached to that data. The children are
        // appended to childTimeList only at the end, but each one got its id when it was built, so
        // ids follow build order, not append order. Here the fade therefore gets a lower id than
        // the x animation.
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // The fade runs for the full speed value. Because createEffectBehavior passes no start
        // delay, the effect's cTn gets no condition list and starts together with its parent par
        // node. The effect's fill is left unset.
        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", AnimTime.valueOf(info
                .getSpeed().value), null, builder);

        // Every value list in this class starts at keyframe time 0 and ends at 100000. Here ppt_x
        // moves linearly from its own value to ppt_x-.1, a shift of 0.1 over the whole speed,
        // while the shape fades.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x-.1"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        // Both keyframes carry ppt_y, so the y animation keeps the shape at the same height for
        // the whole duration while x and the fade run.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        // The set behavior starts after speed-1 and lasts 1, so it hides the shape in the last
        // time unit: with a speed of 500 it starts at 499 and ends at 500. Its HOLD fill keeps
        // style.visibility at hidden after the node ends. The same call closes every builder in
        // this class.
        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        // Append order sets the child order of the output tree. The effect goes first here, while
        // other builders put their effects later; in every builder the hiding set is the last
        // child.
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a spinIn parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSpinInParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Width animates from (ppt_w) to (-ppt_w*2) over half the speed with auto-reverse on, so
        // it plays forward and then back. Integer division drops the remainder: a speed of 1001
        // gives a duration of 500. The explicit zero start delay adds a condition list even though
        // the delay is 0.
        CTTLAnimateBehavior widthAnimate = createAnimateBehaviorFromValues(info, AnimTime.valueOf(info.getSpeed().value / 2),
                AnimTime.ZERO, null, null, true, "(ppt_w)", "(-ppt_w*2)", null, "ppt_w", builder);

        // x uses a by value of (ppt_w*0.50) instead of from and to, with deceleration 50000 and
        // auto-reverse, over the same half speed as the width. No from or to is passed, so only by
        // is set on this behavior.
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorFromValues(info, AnimTime.valueOf(info.getSpeed().value / 2), AnimTime.ZERO,
                null, AnimPercentage.valueOf(50000), true, null, null, "(ppt_w*0.50)", "ppt_x", builder);

        // y runs the full speed without reversing, from (ppt_y) to (1+ppt_h/2), so it keeps moving
        // while the width and x behaviors play out and back.
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorFromValues(info, AnimTime.valueOf(info.getSpeed().value), AnimTime.ZERO, null,
                null, false, "(ppt_y)", "(1+ppt_h/2)", null, "ppt_y", builder);

        // Rotation is built by hand, not through a helper, because it needs an animRot node with a
        // by value. These three locals hold its by amount, its duration (the full speed) and its
        // start delay.
        Integer rAnimateBy = 21600000;
        Integer rAnimateDuration = info.getSpeed().value;
        Integer rAnimateDelay = 0;
        CTTLAnimateRotationBehavior rAnimate = new CTTLAnimateRotationBehavior("animRot");
        rAnimate.setBy(rAnimateBy);
        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        // createTimeNodeDataWithFill gets null for both deceleration and fill, so the rotation's
        // cTn carries only its id and duration; createAnimateBehaviorFromValues, used above,
        // always sets HOLD fill instead.
        CTTLCommonTimeNodeData cTn = createTimeNodeDataWithFill(new AnimTime(rAnimateDuration.intValue()), null, null, builder);
        // rAnimateDelay is assigned 0, never null, so this block always runs and adds a start
        // condition with a zero delay to the rotation's cTn.
        if (rAnimateDelay != null) {
            AnimTime startDelay = new AnimTime(rAnimateDelay.intValue());
            CTTLTimeConditionList stCondLst = new CTTLTimeConditionList("stCondLst");
            CTTLTimeCondition cond = new CTTLTimeCondition("cond");
            cond.setTriggerDelay(startDelay);
            stCondLst.add(cond);
            cTn.appendChildNode(stCondLst);
        }
        // The rotation's cTn, target and attribute name r are appended to cBhvr in the same order
        // the helpers use for every other behavior, and cBhvr is added to the rotation node last.
        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList("r");
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);
        rAnimate.appendChildNode(cBhvr);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(widthAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create rotateFade parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createRotateFadeParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // The second argument of createTimeNodeData is acceleration and the third is deceleration,
        // so the whole par node accelerates at 50000 here while its deceleration stays unset.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, new Integer(50000), null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // style.rotation goes from the Float 0 to the Float 45 over the whole speed. Float values
        // become fltVal nodes in createTimeAnimateValue, while strings such as ppt_y become strVal
        // nodes, so the Java type chosen here decides the node written.
        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(45)));
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "style.rotation", rValues, builder);

        // y moves from ppt_y to ppt_y+1, a change of one unit, over the same duration as the
        // rotation, while the set at the end hides the shape.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+1"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create growShrink parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createGrowShrinkParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Three keyframes: x reaches ppt_x+.1 at 50000, halfway between the first and last
        // keyframe times, and returns to ppt_x at 100000. With linear calculation the shape moves
        // out by 0.1 and comes back within one speed.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_x+.1"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        // Height rises to ppt_h+.01 by the midpoint and ends at ppt_h/10, a tenth of its start
        // value; the width list below follows the same three steps with ppt_w.
        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_h+.01"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h/10"));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_w+.01"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w/10"));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        // The fade is created with the full speed and then given a time filter through its time
        // node data. The filter string's pairs map inputs 0 and .5 to 0 and input 1 to 1, so the
        // visible fade happens in the second half, while the shape shrinks.
        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", AnimTime.valueOf(info
                .getSpeed().value), null, builder);
        effect.getTimeNodeData().setTimeFilter("0,0; .5, 0; 1, 1");

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a heightPulse parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createHeightPulseParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // The third argument is deceleration, so the par node decelerates at 50000 and its
        // acceleration stays unset.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, new Integer(50000), builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Height falls to ppt_h/20 by the midpoint and then holds, because the last two keyframes
        // carry the same value.
        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_h/20"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h/20"));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        // Width grows to ppt_w+.3 by the midpoint and then holds. The x list below stays at ppt_x
        // until the midpoint and moves to ppt_x-.3 only in the second half, so the two halves of
        // the speed do different work.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_w+.3"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w+.3"));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x-.3"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a wipe parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createWipeParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLAnimateBehavior axis;
        CTTLTimeAnimateValueList axisValues = new CTTLTimeAnimateValueList("tavLst");
        // Horizontal holds ppt_h at the same value for the whole speed; any other subtype takes
        // the else branch and holds ppt_w instead.
        if (info.getPresetSubtype() == AnimationInfoSubType.Horizontal) {
            axisValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
            axisValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h"));
            axis = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_h", axisValues, builder);
        } else {
            axisValues.appendChildNode(createTimeAnimateValue(0, "", "ppt_w"));
            axisValues.appendChildNode(createTimeAnimateValue(100000, "", "ppt_w"));
            axis = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_w", axisValues, builder);

        }

        // The second behavior animates the other dimension through 21 keyframes spaced 5000 apart.
        // The value falls from full size through 0 at 20000 to the negative size at 40000, climbs
        // back through 0 at 60000 to full size at 80000, and ends at 0 at 100000.
        CTTLAnimateBehavior graph;
        CTTLTimeAnimateValueList graphValues = new CTTLTimeAnimateValueList("tavLst");
        // The same subtype test is repeated so that the held axis and the animated axis are always
        // opposite: Horizontal holds ppt_h and animates ppt_w, and every other subtype holds ppt_w
        // and animates ppt_h.
        if (info.getPresetSubtype() == AnimationInfoSubType.Horizontal) {
            graphValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(5000, null, "0.92*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(10000, null, "0.71*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(15000, null, "0.38*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(20000, null, new Float(0)));
            graphValues.appendChildNode(createTimeAnimateValue(25000, null, "-0.38*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(30000, null, "-0.71*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(35000, null, "-0.92*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(40000, null, "-ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(45000, null, "-0.92*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(50000, null, "-0.71*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(55000, null, "-0.38*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(60000, null, new Float(0)));
            graphValues.appendChildNode(createTimeAnimateValue(65000, null, "0.38*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(70000, null, "0.71*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(75000, null, "0.92*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(85000, null, "0.92*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(90000, null, "0.71*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(95000, null, "0.38*ppt_w"));
            graphValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
            graph = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_w", graphValues, builder);
        } else {
            // Mirror of the horizontal list with ppt_h in place of ppt_w; the multipliers and
            // keyframe times match the horizontal list one for one, so a change to either list
            // needs the same change in the other to keep the subtypes alike.
            graphValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(5000, null, "0.92*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(10000, null, "0.71*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(15000, null, "0.38*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(20000, null, new Float(0)));
            graphValues.appendChildNode(createTimeAnimateValue(25000, null, "-0.38*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(30000, null, "-0.71*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(35000, null, "-0.92*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(40000, null, "-ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(45000, null, "-0.92*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(50000, null, "-0.71*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(55000, null, "-0.38*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(60000, null, new Float(0)));
            graphValues.appendChildNode(createTimeAnimateValue(65000, null, "0.38*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(70000, null, "0.71*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(75000, null, "0.92*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(85000, null, "0.92*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(90000, null, "0.71*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(95000, null, "0.38*ppt_h"));
            graphValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
            graph = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_h", graphValues, builder);
        }

        // The hiding set does not depend on the subtype; both branches end with the same three
        // children: the held axis, the animated axis and the set.
        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(axis);
        childTimeList.appendChildNode(graph);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create spiral parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSpiralParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Width and height both shrink linearly to the Float 0 over the whole speed while x and y
        // follow the keyframed path below.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        // Each of the 21 x keyframes adds -k/20 times a weighted sum of ppt_x and (1-ppt_y), where
        // k counts the 5000-wide steps, and the weights change at each step. At 100000 the formula
        // is ppt_x-1*(ppt_x*1+(1-ppt_y)*0), which evaluates to 0, so x always ends at 0 whatever
        // its start.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(5000, null, "ppt_x+-0.0500*(ppt_x*0.9511+(1-ppt_y)*0.3090)"));
        xValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_x+-0.1000*(ppt_x*0.8090+(1-ppt_y)*0.5878)"));
        xValues.appendChildNode(createTimeAnimateValue(15000, null, "ppt_x+-0.1500*(ppt_x*0.5878+(1-ppt_y)*0.8090)"));
        xValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_x+-0.2000*(ppt_x*0.3090+(1-ppt_y)*0.9511)"));
        xValues.appendChildNode(createTimeAnimateValue(25000, null, "ppt_x+-0.2500*(ppt_x*-0.0000+(1-ppt_y)*1.0000)"));
        xValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_x+-0.3000*(ppt_x*-0.3090+(1-ppt_y)*0.9511)"));
        xValues.appendChildNode(createTimeAnimateValue(35000, null, "ppt_x+-0.3500*(ppt_x*-0.5878+(1-ppt_y)*0.8090)"));
        xValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_x+-0.4000*(ppt_x*-0.8090+(1-ppt_y)*0.5878)"));
        xValues.appendChildNode(createTimeAnimateValue(45000, null, "ppt_x+-0.4500*(ppt_x*-0.9511+(1-ppt_y)*0.3090)"));
        xValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_x+-0.5000*(ppt_x*-1.0000+(1-ppt_y)*-0.0000)"));
        xValues.appendChildNode(createTimeAnimateValue(55000, null, "ppt_x+-0.5500*(ppt_x*-0.9511+(1-ppt_y)*-0.3090)"));
        xValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_x+-0.6000*(ppt_x*-0.8090+(1-ppt_y)*-0.5878)"));
        xValues.appendChildNode(createTimeAnimateValue(65000, null, "ppt_x+-0.6500*(ppt_x*-0.5878+(1-ppt_y)*-0.8090)"));
        xValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_x+-0.7000*(ppt_x*-0.3090+(1-ppt_y)*-0.9511)"));
        xValues.appendChildNode(createTimeAnimateValue(75000, null, "ppt_x+-0.7500*(ppt_x*0.0000+(1-ppt_y)*-1.0000)"));
        xValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_x+-0.8000*(ppt_x*0.3090+(1-ppt_y)*-0.9511)"));
        xValues.appendChildNode(createTimeAnimateValue(85000, null, "ppt_x+-0.8500*(ppt_x*0.5878+(1-ppt_y)*-0.8090)"));
        xValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_x+-0.9000*(ppt_x*0.8090+(1-ppt_y)*-0.5878)"));
        xValues.appendChildNode(createTimeAnimateValue(95000, null, "ppt_x+-0.9500*(ppt_x*0.9511+(1-ppt_y)*-0.3090)"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x+-1.0000*(ppt_x*1.0000+(1-ppt_y)*0.0000)"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        // The y keyframes use the same step factors with the weights on ppt_x and (1-ppt_y)
        // arranged differently. The last one, ppt_y-1*(ppt_x*0-(1-ppt_y)*1), works out to
        // ppt_y+1-ppt_y, so y always ends at 1 whatever its start.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(5000, null, "ppt_y+-0.0500*(ppt_x*0.3090-(1-ppt_y)*0.9511)"));
        yValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y+-0.1000*(ppt_x*0.5878-(1-ppt_y)*0.8090)"));
        yValues.appendChildNode(createTimeAnimateValue(15000, null, "ppt_y+-0.1500*(ppt_x*0.8090-(1-ppt_y)*0.5878)"));
        yValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y+-0.2000*(ppt_x*0.9511-(1-ppt_y)*0.3090)"));
        yValues.appendChildNode(createTimeAnimateValue(25000, null, "ppt_y+-0.2500*(ppt_x*1.0000-(1-ppt_y)*-0.0000)"));
        yValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y+-0.3000*(ppt_x*0.9511-(1-ppt_y)*-0.3090)"));
        yValues.appendChildNode(createTimeAnimateValue(35000, null, "ppt_y+-0.3500*(ppt_x*0.8090-(1-ppt_y)*-0.5878)"));
        yValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y+-0.4000*(ppt_x*0.5878-(1-ppt_y)*-0.8090)"));
        yValues.appendChildNode(createTimeAnimateValue(45000, null, "ppt_y+-0.4500*(ppt_x*0.3090-(1-ppt_y)*-0.9511)"));
        yValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y+-0.5000*(ppt_x*-0.0000-(1-ppt_y)*-1.0000)"));
        yValues.appendChildNode(createTimeAnimateValue(55000, null, "ppt_y+-0.5500*(ppt_x*-0.3090-(1-ppt_y)*-0.9511)"));
        yValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y+-0.6000*(ppt_x*-0.5878-(1-ppt_y)*-0.8090)"));
        yValues.appendChildNode(createTimeAnimateValue(65000, null, "ppt_y+-0.6500*(ppt_x*-0.8090-(1-ppt_y)*-0.5878)"));
        yValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y+-0.7000*(ppt_x*-0.9511-(1-ppt_y)*-0.3090)"));
        yValues.appendChildNode(createTimeAnimateValue(75000, null, "ppt_y+-0.7500*(ppt_x*-1.0000-(1-ppt_y)*0.0000)"));
        yValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y+-0.8000*(ppt_x*-0.9511-(1-ppt_y)*0.3090)"));
        yValues.appendChildNode(createTimeAnimateValue(85000, null, "ppt_y+-0.8500*(ppt_x*-0.8090-(1-ppt_y)*0.5878)"));
        yValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y+-0.9000*(ppt_x*-0.5878-(1-ppt_y)*0.8090)"));
        yValues.appendChildNode(createTimeAnimateValue(95000, null, "ppt_y+-0.9500*(ppt_x*-0.3090-(1-ppt_y)*0.9511)"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+-1.0000*(ppt_x*0.0000-(1-ppt_y)*1.0000)"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a spinOut parallel node
     * 
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSpinOutParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // Deceleration 50000 on the par node (third argument); acceleration stays unset.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, new Integer(50000), builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Rotation reaches 90 at 80000 and then stays there: the 80000 keyframe is listed twice
        // with the same value and the final keyframe also carries 90, so the last fifth of the
        // speed has no rotation.
        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(80000, null, new Float(90)));
        rValues.appendChildNode(createTimeAnimateValue(80000, null, new Float(90)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(90)));
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "style.rotation", rValues, builder);

        // x passes through the fixed Float .95 at the midpoint and ends at the Float -1. These are
        // absolute values, not formulas relative to ppt_x, so the end point does not depend on
        // where the shape starts.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(50000, null, new Float(.95)));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(-1)));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        // y holds ppt_y, so the shape moves only along x while it turns and fades.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info
                .getSpeed().value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a spinFade parallel node
     * 
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSpinFadeParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info
                .getSpeed().value), null, builder);

        // Rotation goes from 0 to 720 over the full speed while height and width fall to 0 and the
        // shape fades.
        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(720)));
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "style.rotation", rValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        // Width starts from #ppt_w rather than ppt_w, unlike the height list above; both end at
        // the Float 0.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a zoomBounce parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createZoomBounceParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // The speed is split into a 0.385 part and a 0.615 part, each product truncated on its
        // own. With speed 1000 the fade lasts 385 and starts at 615, ending at 1000; with speed
        // 999 the parts are 384 and 614, ending at 998. The fade has full acceleration.
        CTTLAnimateEffectBehavior effect = createEffectBehaviorTimed(info, STTLAnimateEffectTransition.OUT, "fade",
                new AnimTime((long) (info.getSpeed().value * .385)), new AnimTime((long) (info.getSpeed().value * .615)),
                AnimPercentage.valueOf(100000), null, builder);

        // This scale waits for its 0.615 start delay, then runs for 0.385 with full acceleration
        // and auto-reverse, from 200000/450000 to 10000/10000. The next scale, which has no delay,
        // runs first, from time 0.
        CTTLAnimateScaleBehavior grow = createScaleBehavior(info, null, (int) (info.getSpeed().value * .385), (int) (info.getSpeed()
                .value * .615), 100000, null, true, 200000, 450000, 10000, 10000, builder);

        // Runs from time 0 for the 0.615 part with HOLD fill, full deceleration and auto-reverse,
        // scaling from 100000/100000 to 200000/450000, the pair the delayed scale above begins
        // from.
        CTTLAnimateScaleBehavior shrink = createScaleBehavior(info, STTLTimeNodeFillType.HOLD, (int) (info.getSpeed().value * .615), null,
                null, 100000, true, 100000, 100000, 200000, 450000, builder);

        // x moves from (ppt_x) to (0.5) over the first 0.615 with full acceleration. The next x
        // behavior then holds (0.5) for the remaining 0.385 from the same delay, so x stays at 0.5
        // while the last scale and the fade play.
        CTTLAnimateBehavior xAnimation = createAnimateBehaviorFromValues(info, new AnimTime((long) (info.getSpeed().value * .615)), null,
                AnimPercentage.valueOf(100000), null, false, "(ppt_x)", "(0.5)", null, "ppt_x", builder);

        CTTLAnimateBehavior x2Animation = createAnimateBehaviorFromValues(info, new AnimTime((long) (info.getSpeed().value * .385)),
                new AnimTime((long) (info.getSpeed().value * .615)), null, null, false, "(0.5)", "(0.5)", null, "ppt_x", builder);

        // y moves from (ppt_y) to (ppt_y+0.4) over the first 0.615 with full deceleration, then
        // y2Animation runs (ppt_y) to (ppt_y) for the remaining part from the same delay. All four
        // position behaviors get HOLD fill from createAnimateBehaviorFromValues.
        CTTLAnimateBehavior yAnimation = createAnimateBehaviorFromValues(info, new AnimTime((long) (info.getSpeed().value * .615)), null,
                null, AnimPercentage.valueOf(100000), false, "(ppt_y)", "(ppt_y+0.4)", null, "ppt_y", builder);

        CTTLAnimateBehavior y2Animation = createAnimateBehaviorFromValues(info, new AnimTime((long) (info.getSpeed().value * .385)),
                new AnimTime((long) (info.getSpeed().value * .615)), null, null, false, "(ppt_y)", "(ppt_y)", null, "ppt_y", builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(grow);
        childTimeList.appendChildNode(shrink);
        childTimeList.appendChildNode(xAnimation);
        childTimeList.appendChildNode(x2Animation);
        childTimeList.appendChildNode(yAnimation);
        childTimeList.appendChildNode(y2Animation);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a shear parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createShearParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // x moves from (ppt_x) to (ppt_x+1) over the whole speed with auto-reverse and HOLD fill,
        // which createAnimateBehaviorFromValues always sets.
        CTTLAnimateBehavior xAnimation = createAnimateBehaviorFromValues(info, new AnimTime(info.getSpeed().value), null, null, null, true,
                "(ppt_x)", "(ppt_x+1)", null, "ppt_x", builder);

        // xshear goes from 0 to -1.0 over the first fifth with acceleration 50000. The set below
        // starts at 0.2 of the speed and lasts 0.8, keeping xshear at -1.0: with speed 1000 the
        // shear runs 0 to 200 and the set 200 to 1000.
        CTTLAnimateBehavior shear = createAnimateBehaviorFromValues(info, new AnimTime((long) (info.getSpeed().value * .2)), null,
                AnimPercentage.valueOf(50000), null, false, "0", "-1.0", null, "xshear", builder);

        // Arguments are duration, fill, then start delay, so the 0.8 product is the length of the
        // set and the 0.2 product its delay, not the other way round.
        CTTLSetBehavior shearSet = createSetBehavior(info, new AnimTime((long) (info.getSpeed().value * .8)), STTLTimeNodeFillType.HOLD,
                new AnimTime((long) (info.getSpeed().value * .2)), null, "xshear", "-1.0", builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(xAnimation);
        childTimeList.appendChildNode(shear);
        childTimeList.appendChildNode(shearSet);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a growWidth parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createGrowWidthParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // Deceleration 100000 on the par node (third argument), so all children slow down together
        // toward the end.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, new Integer(100000), builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Width shrinks to ppt_w*0.05 while height holds, x shifts to ppt_x-.2 and y holds; all
        // four run for the whole speed alongside the fade.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w*0.05"));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h"));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x-.2"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a stretch parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createStretchParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // Deceleration 100000 on the par node, as in createGrowWidthParallel.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, new Integer(100000), builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Width grows to 2.5 times its start (ppt_w*2.5) while the height list below falls to
        // ppt_h*0.01, a hundredth of its start, over the same duration.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w*2.5"));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h*0.01"));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        // x holds ppt_x, so only the width, height, y and fade behaviors change anything during
        // this effect.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h+1"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a bounce parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createBounceParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // The speed splits into a 0.2 lead and a 0.8 main part. The fade, the rotation and the
        // second pair of moves wait 0.2 and run 0.8 with full acceleration, while the first x and
        // y moves run only in the first 0.2 with full deceleration. With speed 1000: first moves 0
        // to 200, the rest 200 to 1000.
        CTTLAnimateEffectBehavior effect = createEffectBehaviorTimed(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime((long) (info
                .getSpeed().value * .8)), new AnimTime((long) (info.getSpeed().value * .2)), AnimPercentage.valueOf(100000), null, builder);

        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(-90)));
        // createAnimateBehaviorFull is used here because it takes a start delay and acceleration;
        // createAnimateBehaviorWithMode passes both as null.
        CTTLAnimateBehavior r = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                new AnimTime((long) (info.getSpeed().value * .8)), new AnimTime((long) (info.getSpeed().value * .2)),
                AnimPercentage.valueOf(100000), null, "style.rotation", rValues, builder);

        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x-0.05"));
        // Start delay and acceleration are null and 100000 is the deceleration; the parameter
        // order after the duration is delay, accel, decel. With no delay these moves get no
        // condition list and start with the par node.
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
                null, new AnimTime((long) (info.getSpeed().value * .2)), null, null, AnimPercentage.valueOf(100000), "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+0.1"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER,
                null, new AnimTime((long) (info.getSpeed().value * .2)), null, null, AnimPercentage.valueOf(100000), "ppt_y", yValues, builder);

        CTTLTimeAnimateValueList xWidthGrowValues = new CTTLTimeAnimateValueList("tavLst");
        xWidthGrowValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        // The end formula ppt_x+0.4+0.05 adds 0.45 to x, and the matching y list below ends at
        // ppt_y-0.4-0.1, a change of 0.5 opposite in sign to the first pair's ppt_y+0.1.
        xWidthGrowValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x+0.4+0.05"));
        CTTLAnimateBehavior xWidthGrowAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value * .8)), new AnimTime(
                        (long) (info.getSpeed().value * .2)), AnimPercentage.valueOf(100000), null, "ppt_x", xWidthGrowValues, builder);

        CTTLTimeAnimateValueList yWidthGrowValues = new CTTLTimeAnimateValueList("tavLst");
        yWidthGrowValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yWidthGrowValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y-0.4-0.1"));
        CTTLAnimateBehavior yWidthGrowAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value * .8)), new AnimTime(
                        (long) (info.getSpeed().value * .2)), AnimPercentage.valueOf(100000), null, "ppt_y", yWidthGrowValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(r);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(xWidthGrowAnimate);
        childTimeList.appendChildNode(yWidthGrowAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a motionPath parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createMotionPathParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Scale holds its end state, runs the full speed from a zero start delay with acceleration
        // 50000 and auto-reverse, and goes from 100000/100000 to 250000/250000. The boxed Integers
        // match createScaleBehavior's Integer parameters.
        CTTLAnimateScaleBehavior scale = createScaleBehavior(info, STTLTimeNodeFillType.HOLD, new Integer(info.getSpeed().value),
                new Integer(0), new Integer(50000), null, true, new Integer(100000), new Integer(100000), new Integer(250000), new Integer(
                        250000), builder);

        // Raw list of the two attribute names the motion node animates;
        // createAttributeNameListFromList casts each element to String, so only strings may be
        // added here.
        List attributeName = new LinkedList();
        attributeName.add("ppt_x");
        attributeName.add("ppt_y");

        // These locals are fixed values, so both null checks below always pass and the motion node
        // always gets HOLD fill and acceleration 50000 with a zero start delay.
        STTLTimeNodeFillType fillType = STTLTimeNodeFillType.HOLD;
        Integer presetDur = new Integer(info.getSpeed().value);
        Integer delay = 0;
        Integer accel = new Integer(50000);
        STTLAnimateMotionBehaviorOrigin origin = STTLAnimateMotionBehaviorOrigin.LAYOUT;
        STTLAnimateMotionPathEditMode pathEditMode = STTLAnimateMotionPathEditMode.RELATIVE;

        CTTLAnimateMotionBehavior motion = new CTTLAnimateMotionBehavior("animMotion");
        motion.setOrigin(origin);
        motion.setPathEditMode(pathEditMode);
        // The path string is fixed and does not depend on info, so every motion-path exit follows
        // the same route relative to the shape's layout origin.
        motion.setPath("M 0.0000 0.0000 C 0.03802 0.0 0.1441 0.02341 0.1826 0.0915 C 0.22118 0.15964 0.24705 0.31256 0.2318 0.4083 C 0.21649 0.50394 0.20747 0.57948 0.0908 0.6661 C -0.02552 0.75279 -0.37517 0.88508 -0.4674 0.9289");

        // No helper builds an animMotion node, so its behavior data is assembled here. Its cTn
        // draws an id after the scale's and before the effect's, matching the build order of the
        // children.
        CTTLCommonBehaviorData commonBehaviorData = new CTTLCommonBehaviorData("cBhvr");
        motion.appendChildNode(commonBehaviorData);

        CTTLCommonTimeNodeData timeNodeDataForMotion = new CTTLCommonTimeNodeData("cTn");
        timeNodeDataForMotion.setID(builder.nextNodeId());
        timeNodeDataForMotion.setDuration(new AnimTime(presetDur.intValue()));
        timeNodeDataForMotion.appendChildNode(createTimeConditionList(new AnimTime(delay.intValue())));
        if (fillType != null)
            timeNodeDataForMotion.setFill(fillType);
        if (accel != null)
            timeNodeDataForMotion.setAcceleration(AnimPercentage.valueOf(accel.intValue()));

        // The target is built from info like every other behavior's, so the motion targets the
        // same shape and text range.
        CTTLTimeTargetElement tgtEl = createTargetElement(info);       
        commonBehaviorData.appendChildNode(timeNodeDataForMotion);
        commonBehaviorData.appendChildNode(tgtEl);      
        // Attribute names are attached with setAttributeNameList rather than appended as a child,
        // unlike the other behaviors in this class, and the list holds both ppt_x and ppt_y.
        commonBehaviorData.setAttributeNameList(createAttributeNameListFromList(attributeName));

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(scale);
        childTimeList.appendChildNode(motion);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a slideVertical parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSlideVerticalParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // x holds ppt_x, so the shape moves only vertically.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        // y starts at ppt_y-1 and ends at ppt_y+1, a total change of 2 over the whole speed, so
        // the first keyframe is itself offset from the shape's position.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y-1"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+1"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a wipeDown parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createWipeDownParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // The wipe(down) filter runs last: with speed 1000 it lasts 90 and starts at 910, with
        // acceleration 50000 and no fill. The table of windows below uses the same speed of 1000.
        CTTLAnimateEffectBehavior fade = createEffectBehaviorTimed(info, STTLAnimateEffectTransition.OUT, "wipe(down)", new AnimTime(
                (long) (info.getSpeed().value * .09)), new AnimTime((long) (info.getSpeed().value * .91)),
                AnimPercentage.valueOf(50000), null, builder);

        // x drifts to #ppt_x+0.25 over the first 0.911 of the speed, shaped by a five-pair time
        // filter and started from a zero delay; then xAnimate holds ppt_x for the last 0.089. With
        // speed 1000 that is 0 to 911 followed by 911 to 1000.
        CTTLTimeAnimateValueList xwipeMotionValues = new CTTLTimeAnimateValueList("tavLst");
        xwipeMotionValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xwipeMotionValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_x+0.25"));
        CTTLAnimateBehavior xwipeMotion = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .911)), AnimTime.ZERO,
                "0,0; 0.14,0.31; 0.43,0.73; 0.71,0.91; 1.0,1.0", "ppt_x", xwipeMotionValues, builder);

        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .089)), new AnimTime(
                (long) (info.getSpeed().value * .911)), null, "ppt_x", xValues, builder);

        // y rises to ppt_y+0.333 over the first 0.332 of the speed, with keyframes 5000 apart up
        // to 20000 and 10000 apart after that, plus its own five-pair time filter.
        CTTLTimeAnimateValueList yWipeMotionValues = new CTTLTimeAnimateValueList("tavLst");
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(5000, null, "ppt_y+0.026"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y+0.052"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(15000, null, "ppt_y+0.078"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y+0.103"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y+0.151"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y+0.196"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y+0.236"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y+0.270"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y+0.297"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y+0.317"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y+0.329"));
        yWipeMotionValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+0.333"));
        CTTLAnimateBehavior yWipeMotion = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .332)), AnimTime.ZERO,
                "0.0,0.0;0.25,0.07;0.50,0.2;0.75,0.467;1.0,1.0", "ppt_y", yWipeMotionValues, builder);

        // Then an arc: y goes out to ppt_y-0.111 at the midpoint and back to ppt_y, from 0.332 to
        // 0.664 of the speed, which is 332 to 664 with speed 1000.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y-0.034"));
        yValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y-0.065"));
        yValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y-0.090"));
        yValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y-0.106"));
        yValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y-0.111"));
        yValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y-0.106"));
        yValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y-0.090"));
        yValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y-0.065"));
        yValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y-0.034"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior y = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .332)), new AnimTime(
                (long) (info.getSpeed().value * .332)), "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1",
                "ppt_y", yValues, builder);

        // Smaller arc, reaching ppt_y-0.037 at the midpoint, from 662 to 828 at speed 1000; it
        // starts at 0.662, slightly before the previous arc's end at 0.664.
        CTTLTimeAnimateValueList ybounceValues = new CTTLTimeAnimateValueList("tavLst");
        ybounceValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        ybounceValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y-0.011"));
        ybounceValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y-0.022"));
        ybounceValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y-0.030"));
        ybounceValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y-0.035"));
        ybounceValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y-0.037"));
        ybounceValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y-0.035"));
        ybounceValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y-0.030"));
        ybounceValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y-0.022"));
        ybounceValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y-0.011"));
        ybounceValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior ybounce = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .166)), new AnimTime(
                (long) (info.getSpeed().value * .662)),
                "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1", "ppt_y", ybounceValues, builder);

        // Third arc, reaching ppt_y-0.0123, from 828 to 910 at speed 1000, ending where the final
        // move starts. The three arcs share one nine-pair time filter.
        CTTLTimeAnimateValueList yValues2 = new CTTLTimeAnimateValueList("tavLst");
        yValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues2.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y-0.004"));
        yValues2.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y-0.007"));
        yValues2.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y-0.010"));
        yValues2.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y-0.012"));
        yValues2.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y-0.0123"));
        yValues2.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y-0.012"));
        yValues2.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y-0.010"));
        yValues2.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y-0.007"));
        yValues2.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y-0.004"));
        yValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior y2 = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .082)), new AnimTime(
                (long) (info.getSpeed().value * .828)), "0, 0; 0.125,0.2665; 0.25,0.4; 0.375,0.465; 0.5,0.5; 0.625,0.535; 0.75,0.6; 0.875,0.7335; 1,1",
                "ppt_y", yValues2, builder);

        CTTLTimeAnimateValueList yValues3 = new CTTLTimeAnimateValueList("tavLst");
        yValues3.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues3.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+ppt_h"));
        // Final move to ppt_y+ppt_h over the last 0.09, from 910 to 1000 at speed 1000, the same
        // window as the wipe effect, with no time filter.
        CTTLAnimateBehavior yAnimate2 = createAnimateBehavior(info, new AnimTime((long) (info.getSpeed().value * .09)), new AnimTime(
                (long) (info.getSpeed().value * .91)), null, "ppt_y", yValues3, builder);

        // Eight auto-reversing scales form pairs: each odd one lasts 0.013 with no easing and
        // scales to 100000 by 60000, 80000, 90000 or 95000, and each even one lasts 0.083 with
        // deceleration 50000 and scales to 100000/100000. Each even scale starts where the one
        // before it ends: at speed 1000 the first starts at 310 and lasts 13, the second starts at
        // 323.
        CTTLAnimateScaleBehavior scale = createScaleBehavior(info, null, (int) (info.getSpeed().value * .013), (int) (info.getSpeed().value * .31),
                null, null, true, null, null, 100000, 60000, builder);

        // The start delays run 0.31, 0.323, 0.656, 0.669, 0.821, 0.834, 0.904 and 0.917 of the
        // speed, each cast to int on its own; none of these scales sets a from point, so they
        // start from the shape's current scale.
        CTTLAnimateScaleBehavior scale2 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .083), (int) (info.getSpeed()
                .value * .323), null, 50000, true, null, null, 100000, 100000, builder);

        CTTLAnimateScaleBehavior scale3 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .013), (int) (info.getSpeed()
                .value * .656), null, null, true, null, null, 100000, 80000, builder);

        CTTLAnimateScaleBehavior scale4 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .083), (int) (info.getSpeed()
                .value * .669), null, 50000, true, null, null, 100000, 100000, builder);

        CTTLAnimateScaleBehavior scale5 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .013), (int) (info.getSpeed()
                .value * .821), null, null, true, null, null, 100000, 90000, builder);

        CTTLAnimateScaleBehavior scale6 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .083), (int) (info.getSpeed()
                .value * .834), null, 50000, true, null, null, 100000, 100000, builder);

        CTTLAnimateScaleBehavior scale7 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .013), (int) (info.getSpeed()
                .value * .904), null, null, true, null, null, 100000, 95000, builder);

        CTTLAnimateScaleBehavior scale8 = createScaleBehavior(info, null, (int) (info.getSpeed().value * .083), (int) (info.getSpeed()
                .value * .917), null, 50000, true, null,  null, 100000, 100000, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        // Seventeen children are appended here, the most in this class; the set stays last as in
        // every builder.
        childTimeList.appendChildNode(fade);
        childTimeList.appendChildNode(xwipeMotion);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yWipeMotion);
        childTimeList.appendChildNode(y);
        childTimeList.appendChildNode(ybounce);
        childTimeList.appendChildNode(y2);
        childTimeList.appendChildNode(yAnimate2);
        childTimeList.appendChildNode(scale);
        childTimeList.appendChildNode(scale2);
        childTimeList.appendChildNode(scale3);
        childTimeList.appendChildNode(scale4);
        childTimeList.appendChildNode(scale5);
        childTimeList.appendChildNode(scale6);
        childTimeList.appendChildNode(scale7);
        childTimeList.appendChildNode(scale8);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a swivel parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSwivelParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Fade over the whole speed with deceleration 50000. The other motions split the speed
        // into two halves with integer division, so a speed of 1001 gives halves of 500.
        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), AnimPercentage.valueOf(50000), builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+.1"));
        // First half: y moves to ppt_y+.1 with acceleration 50000 from an explicit zero delay.
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), new AnimTime(0),
                AnimPercentage.valueOf(50000), null, "ppt_y", yValues, builder);

        CTTLTimeAnimateValueList yValues2 = new CTTLTimeAnimateValueList("tavLst");
        yValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y-.1"));
        // Second half: starts at speed/2 and moves to ppt_y-.1 with deceleration 50000; null is
        // passed for acceleration here and 50000 for deceleration, the opposite of the first half.
        CTTLAnimateBehavior yAnimate2 = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), new AnimTime(
                        (long) (info.getSpeed().value / 2)), null, AnimPercentage.valueOf(50000), "ppt_y", yValues2, builder);

        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x+.4"));
        // x moves to ppt_x+.4 only in the second half, with acceleration 50000.
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), new AnimTime(
                        (long) (info.getSpeed().value / 2)), AnimPercentage.valueOf(50000), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h"));
        // Height holds ppt_h for the full speed; null delay, acceleration and deceleration leave
        // its cTn with only an id and a duration.
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value)), null, null, null, "ppt_h", hValues,
                builder);

        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w*.05"));
        // Width falls to ppt_w*.05 in the first half; the next behavior takes it to ppt_w/.05,
        // which is ppt_w*20, in the second half with deceleration 50000.
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), AnimTime.ZERO,
                AnimPercentage.valueOf(50000), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList wValues2 = new CTTLTimeAnimateValueList("tavLst");
        wValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w/.05"));
        CTTLAnimateBehavior wAnimate2 = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), new AnimTime(
                        (long) (info.getSpeed().value / 2)), null, AnimPercentage.valueOf(50000), "ppt_w", wValues2, builder);

        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(-90)));
        // Rotation goes from 0 to -90 in the second half with acceleration 50000, while the fade
        // spans both halves.
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorFull(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value / 2)), new AnimTime(
                        (long) (info.getSpeed().value / 2)), AnimPercentage.valueOf(50000), null, "style.rotation", rValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(yAnimate2);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(wAnimate2);
        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a zoomSlide parallel node
     * 
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createZoomSlideParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLAnimateBehavior widthSize;
        CTTLAnimateBehavior heightSize;
        CTTLAnimateBehavior xPosition;
        CTTLAnimateBehavior yPosition;

        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        CTTLTimeAnimateValueList xValues;
        CTTLTimeAnimateValueList yValues;

        // The subtype picks the size and position lists. x and y lists stay null unless a case
        // builds them, and a null list means no behavior for that axis. Switching on a null
        // subtype throws NullPointerException.
        switch (info.getPresetSubtype()) {
            case Out:
                xValues = null;
                yValues = null;
                // Out shrinks both dimensions from #ppt_w and #ppt_h to the Float 0 without moving
                // the shape.
                wValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                break;
            // OutToScreenCenter shrinks the same way and also builds x and y lists, so the shape's
            // position ends at the Float 0.5 on both axes.
            case OutToScreenCenter:
                wValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                xValues = new CTTLTimeAnimateValueList("tavLst");
                yValues = new CTTLTimeAnimateValueList("tavLst");
                xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
                xValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0.5)));
                yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0.5)));
                break;
            case OutSlightly:
                xValues = null;
                yValues = null;
                // OutSlightly ends at two thirds of each dimension, with no position change.
                wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null, "2/3*ppt_w"));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
                hValues.appendChildNode(createTimeAnimateValue(100000, null, "2/3*ppt_h"));
                break;
            // In leaves both position lists null, so only width and height change.
            case In:
                xValues = null;
                yValues = null;
                wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null, "4*ppt_w"));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
                // The width and height end values of the In case scale each by 4.
                hValues.appendChildNode(createTimeAnimateValue(100000, null, "4*ppt_h"));
                break;
            // InToScreenBottom scales by (6*min(max(ppt_w*ppt_h,.3),1)-7.4)/-.7, which clamps the
            // product of width and height to the range .3 to 1: the factor is 8 at .3 or less and
            // 2 at 1 or more, and a product of 0.5 gives (3-7.4)/-.7, about 6.29. y ends at 1 plus
            // half the scaled height; x stays null.
            case InToScreenBottom:
                xValues = null;
                wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null,
                        "(6*min(max(ppt_w*ppt_h,.3),1)-7.4)/-.7*ppt_w"));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
                hValues.appendChildNode(createTimeAnimateValue(100000, null,
                        "(6*min(max(ppt_w*ppt_h,.3),1)-7.4)/-.7*ppt_h"));
                yValues = new CTTLTimeAnimateValueList("tavLst");
                yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null,
                        "1+(6*min(max(ppt_w*ppt_h,.3),1)-7.4)/-.7*ppt_h/2"));
                break;
            // InSlightly has no break, so it runs on into default, which nulls the x and y lists;
            // its only effect is growth to 4/3 of each dimension.
            case InSlightly:
                wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
                wValues.appendChildNode(createTimeAnimateValue(100000, null, "4/3*ppt_w"));
                hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
                hValues.appendChildNode(createTimeAnimateValue(100000, null, "4/3*ppt_h"));
            // A subtype not named above leaves both size lists empty and still gets width and
            // height behaviors, built with those empty value lists.
            default:
                xValues = null;
                yValues = null;
                break;
        }

        // Width and height behaviors are always created; x and y only when their lists exist, so
        // the child list holds three to five nodes counting the set. OutToScreenCenter is the one
        // case with five.
        widthSize = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        heightSize = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        if (xValues != null) {
            xPosition = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);
        } else {
            xPosition = null;
        }

        if (yValues != null) {
            yPosition = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);
        } else {
            yPosition = null;
        }

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(widthSize);
        childTimeList.appendChildNode(heightSize);
        if (xPosition != null) {
            childTimeList.appendChildNode(xPosition);
        }
        if (yPosition != null) {
            childTimeList.appendChildNode(yPosition);
        }
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a widthFade parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createWidthFadeParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // Acceleration 100000 on the par node (second argument), so all children speed up
        // together.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, new Integer(100000), null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // Width grows to ppt_w+.3 while height holds and the shape fades over the whole speed.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_w+.3"));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_h"));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a rotateShrink parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createRotateShrinkParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        // Acceleration 100000 on the par node, as in createWidthFadeParallel.
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, new Integer(100000), null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        // Rotation turns from 0 to 360 while width and height fall to 0 and the shape fades.
        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(360)));
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "style.rotation", rValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a floatDown parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createFloatDownParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        // x holds ppt_x; all vertical travel comes from the two y behaviors below.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        // The first y move runs for the first tenth of the speed, ending at ppt_y-.03. The
        // AnimPercentage here fills the deceleration parameter of createAnimateBehaviorWithMode,
        // so this move has full deceleration and no start delay.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y-.03"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime((long) (info.getSpeed().value * .1)), AnimPercentage
                        .valueOf(100000), "ppt_y", yValues, builder);

        // The second y move ends at ppt_y+1 and is built by hand: it starts at 0.1 of the speed
        // and lasts 0.9 with full acceleration and HOLD fill. With speed 1000 the two moves run 0
        // to 100 and 100 to 1000.
        CTTLTimeAnimateValueList yValues2 = new CTTLTimeAnimateValueList("tavLst");
        yValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+1"));

        CTTLAnimateBehavior yAnimate2 = new CTTLAnimateBehavior("anim");
        yAnimate2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        yAnimate2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        // createTimeNodeDataWithAccel draws this cTn's id before the condition list is appended,
        // and takes acceleration, deceleration, then fill in that order.
        CTTLCommonTimeNodeData cTn = createTimeNodeDataWithAccel(new AnimTime((long) (info.getSpeed().value * .9)), AnimPercentage
                .valueOf(100000), null, STTLTimeNodeFillType.HOLD, builder);
        cTn.appendChildNode(createTimeConditionList(new AnimTime((long) (info.getSpeed().value * .1))));

        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList("ppt_y");
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);

        yAnimate2.setBehaviorData(cBhvr);
        yAnimate2.setTimeAnimateValueList(yValues2);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(yAnimate2);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a spinExit parallel node
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSpinExitParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");

        // Unlike createTimeNodeData, this par data always uses HOLD fill and never reads
        // getGroupID, isRewindOption or getRepeat, and sets no acceleration or deceleration; only
        // the preset fields, node type and start delay come from info.
        CTTLCommonTimeNodeData timeNodeData = new CTTLCommonTimeNodeData("cTn");
        timeNodeData.setID(builder.nextNodeId());
        timeNodeData.setFill(STTLTimeNodeFillType.HOLD);
        timeNodeData.setPresetID(info.getPresetID());
        timeNodeData.setPresetClass(STTLTimeNodePresetClassType.EXIT);
        timeNodeData.setPresetSubtype(info.getPresetSubtype().value);

        // Node types other than the three listed leave nodeType null, which is passed to
        // setNodeType as is; a null getNodeType() throws NullPointerException at the switch.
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

        timeNodeData.setNodeType(nodeType);
        // The start-delay condition is appended before childTnLst, the same child order that
        // createTimeNodeData and its callers produce.
        timeNodeData.appendChildNode(createTimeConditionList(new AnimTime(info.getDelayTime())));

        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");        
        timeNodeData.appendChildNode(childTimeList);
        parallel.setTimeNodeData(timeNodeData);

        // Width and height collapse to 0 and rotation reaches 90 while the shape fades, all over
        // the full speed.
        CTTLTimeAnimateValueList wValues = new CTTLTimeAnimateValueList("tavLst");
        wValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_w"));
        wValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_w", wValues, builder);

        CTTLTimeAnimateValueList hValues = new CTTLTimeAnimateValueList("tavLst");
        hValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_h"));
        hValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
        CTTLAnimateBehavior hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_h", hValues, builder);

        CTTLTimeAnimateValueList rValues = new CTTLTimeAnimateValueList("tavLst");
        rValues.appendChildNode(createTimeAnimateValue(0, null, new Float(0)));
        rValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(90)));
        CTTLAnimateBehavior rAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "style.rotation", rValues, builder);

        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(rAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a slideLeft parallel node
     * 
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createSlideLeftParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        // x shifts to ppt_x-.2 while y holds, so the shape slides along x as it fades.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x-.2"));
        CTTLAnimateBehavior xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);

        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR,
                STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);

        // This fade lasts speed-1, not the full speed: with speed 500 it ends at 499, the unit
        // where the hiding set begins.
        CTTLAnimateEffectBehavior effect = createEffectBehavior(info, STTLAnimateEffectTransition.OUT, "fade", new AnimTime(info.getSpeed()
                .value - 1), null, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a directionalSlide parallel node
     * 
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createDirectionalSlideParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);

        CTTLAnimateBehavior xAnimate;
        CTTLAnimateBehavior yAnimate;
        CTTLAnimateBehavior wAnimate;
        CTTLAnimateBehavior hAnimate;

        CTTLTimeAnimateValueList xValues = null;
        CTTLTimeAnimateValueList yValues = null;
        CTTLTimeAnimateValueList widthValues = new CTTLTimeAnimateValueList("tavLst");
        CTTLTimeAnimateValueList heightValues = new CTTLTimeAnimateValueList("tavLst");

        // Each direction pairs a shift of half a dimension with that dimension falling to 0.
        // RightTo ends x at #ppt_x+#ppt_w/2 while width reaches 0, so with a width of 0.2 the x
        // end is 0.1 past the start; LeftTo subtracts instead.
        switch (info.getPresetSubtype()) {
        
            case RightTo:
                xValues = new CTTLTimeAnimateValueList("tavLst");
                xValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_x"));
                xValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_x+#ppt_w/2"));
                yValues = new CTTLTimeAnimateValueList("tavLst");
                yValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_y"));
                widthValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                widthValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                heightValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                heightValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_h"));
                break;
            case LeftTo:
                xValues = new CTTLTimeAnimateValueList("tavLst");
                xValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_x"));
                xValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_x-#ppt_w/2"));
                yValues = new CTTLTimeAnimateValueList("tavLst");
                yValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_y"));
                widthValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                widthValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                heightValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                heightValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_h"));
                break;
            // TopTo and BottomTo do the same on the vertical axis: y shifts by half of #ppt_h, up
            // for TopTo and down for BottomTo in the sign of the formula, while height reaches 0
            // and width holds.
            case TopTo:
                xValues = new CTTLTimeAnimateValueList("tavLst");
                xValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_x"));
                xValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_x"));
                yValues = new CTTLTimeAnimateValueList("tavLst");
                yValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_y-#ppt_h/2"));
                widthValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                widthValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_w"));
                heightValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                heightValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                break;
            case BottomTo:
                xValues = new CTTLTimeAnimateValueList("tavLst");
                xValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_x"));
                xValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_x"));
                yValues = new CTTLTimeAnimateValueList("tavLst");
                yValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_y"));
                yValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_y+#ppt_h/2"));
                widthValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                widthValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_w"));
                heightValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                heightValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                break;
            // Any other subtype gets only the width collapse with height held, and no x or y
            // behavior.
            default:
                widthValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_w"));
                widthValues.appendChildNode(createTimeAnimateValue(100000, null, new Float(0)));
                heightValues.appendChildNode(createTimeAnimateValue(0, null, "#ppt_h"));
                heightValues.appendChildNode(createTimeAnimateValue(100000, null, "#ppt_h"));
                break;
        }

        // x and y behaviors exist only for the four directional cases, while width and height
        // always do, so the child list holds three or five nodes.
        if (xValues != null) {
            xAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_x", xValues, builder);
        } else {
            xAnimate = null;
        }

        if (yValues != null) {
            yAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                    new AnimTime(info.getSpeed().value), null, "ppt_y", yValues, builder);
        } else {
            yAnimate = null;
        }

        wAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                new AnimTime(info.getSpeed().value), null, "ppt_w", widthValues, builder);

        hAnimate = createAnimateBehaviorWithMode(info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null,
                new AnimTime(info.getSpeed().value), null, "ppt_h", heightValues, builder);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        if (xAnimate != null) {
            childTimeList.appendChildNode(xAnimate);
        }

        if (yAnimate != null) {
            childTimeList.appendChildNode(yAnimate);
        }

        childTimeList.appendChildNode(wAnimate);
        childTimeList.appendChildNode(hAnimate);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /**
     * Create a drift parallel node
     *
     * @param info
     * @param builder
     * @return
     */
    public static CTTLTimeNodeParallel createDriftParallel(AnimationInfo info, SlideTimingBuilder builder) {
        CTTLTimeNodeParallel parallel = new CTTLTimeNodeParallel("par");
        CTTLCommonTimeNodeData timeNodeData = createTimeNodeData(info, null, null, builder);
        parallel.setTimeNodeData(timeNodeData);
        CTTimeNodeList childTimeList = new CTTimeNodeList("childTnLst");
        timeNodeData.appendChildNode(childTimeList);


        // x moves out to ppt_x+0.1550 at the midpoint and back to ppt_x at 100000, with the values
        // on each side of 50000 mirroring each other across the 21 keyframes.
        CTTLTimeAnimateValueList xValues = new CTTLTimeAnimateValueList("tavLst");
        xValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues.appendChildNode(createTimeAnimateValue(5000, null, "ppt_x+0.0242"));
        xValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_x+0.0479"));
        xValues.appendChildNode(createTimeAnimateValue(15000, null, "ppt_x+0.0704"));
        xValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_x+0.0911"));
        xValues.appendChildNode(createTimeAnimateValue(25000, null, "ppt_x+0.1096"));
        xValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_x+0.1254"));
        xValues.appendChildNode(createTimeAnimateValue(35000, null, "ppt_x+0.1381"));
        xValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_x+0.1474"));
        xValues.appendChildNode(createTimeAnimateValue(45000, null, "ppt_x+0.1531"));
        xValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_x+0.1550"));
        xValues.appendChildNode(createTimeAnimateValue(55000, null, "ppt_x+0.1531"));
        xValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_x+0.1474"));
        xValues.appendChildNode(createTimeAnimateValue(65000, null, "ppt_x+0.1381"));
        xValues.appendChildNode(createTimeAnimateValue(70000, null, "#ppt_x+0.1254"));
        xValues.appendChildNode(createTimeAnimateValue(75000, null, "ppt_x+0.1096"));
        xValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_x+0.0911"));
        xValues.appendChildNode(createTimeAnimateValue(85000, null, "ppt_x+0.0704"));
        xValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_x+0.0479"));
        xValues.appendChildNode(createTimeAnimateValue(95000, null, "ppt_x+0.0242"));
        xValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        // Each drift behavior is built by hand rather than with a helper so it can carry HOLD
        // fill, deceleration and a start condition together. Ids are drawn in build order:
        // xAnimate, xAnimate2, yAnimate, yAnimate2, then the effect and the set.
        CTTLAnimateBehavior xAnimate = new CTTLAnimateBehavior("anim");
        xAnimate.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        xAnimate.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
        cTn.setID(builder.nextNodeId());
        cTn.setFill(STTLTimeNodeFillType.HOLD);
        // Covers the first 0.6 of the speed with deceleration 50000 from a zero start delay; with
        // speed 2000 this runs 0 to 1200.
        cTn.setDuration(new AnimTime((long) (info.getSpeed().value*.6)));
        cTn.setDeceleration(AnimPercentage.valueOf(50000));
        cTn.appendChildNode(createTimeConditionList(new AnimTime(0)));

        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList("ppt_x");
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);

        xAnimate.setBehaviorData(cBhvr);
        xAnimate.setTimeAnimateValueList(xValues);

        // Holds ppt_x from 0.6 of the speed for 0.4: with speed 2000, from 1200 to 2000. Each
        // product is cast on its own, so with speed 999 the parts are 599 and 399, ending at 998.
        CTTLTimeAnimateValueList xValues2 = new CTTLTimeAnimateValueList("tavLst");
        xValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_x"));
        xValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_x"));
        CTTLAnimateBehavior xAnimate2 = new CTTLAnimateBehavior("anim");
        xAnimate2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        xAnimate2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        CTTLCommonBehaviorData cBhvr2 = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn2 = new CTTLCommonTimeNodeData("cTn");
        cTn2.setID(builder.nextNodeId());
        cTn2.setFill(STTLTimeNodeFillType.HOLD);
        cTn2.setDuration(new AnimTime((long) (info.getSpeed().value * .4)));
        cTn2.appendChildNode(createTimeConditionList(new AnimTime((long) (info.getSpeed().value*.6))));

        CTTLTimeTargetElement tgtEl2 = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList2 = createAttributeNameList("ppt_x");
        cBhvr2.appendChildNode(cTn2);
        cBhvr2.appendChildNode(tgtEl2);
        cBhvr2.appendChildNode(behaviorAttributeNameList2);

        xAnimate2.setBehaviorData(cBhvr2);
        xAnimate2.setTimeAnimateValueList(xValues2);

        // y rises to ppt_y+0.31 over the same first 0.6 window; the step between keyframe values
        // grows toward the middle and shrinks again toward the end.
        CTTLTimeAnimateValueList yValues = new CTTLTimeAnimateValueList("tavLst");
        yValues.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues.appendChildNode(createTimeAnimateValue(5000, null, "ppt_y+0.0019"));
        yValues.appendChildNode(createTimeAnimateValue(10000, null, "ppt_y+0.0076"));
        yValues.appendChildNode(createTimeAnimateValue(15000, null, "ppt_y+0.0169"));
        yValues.appendChildNode(createTimeAnimateValue(20000, null, "ppt_y+0.0296"));
        yValues.appendChildNode(createTimeAnimateValue(25000, null, "ppt_y+0.0454"));
        yValues.appendChildNode(createTimeAnimateValue(30000, null, "ppt_y+0.0639"));
        yValues.appendChildNode(createTimeAnimateValue(35000, null, "ppt_y+0.0846"));
        yValues.appendChildNode(createTimeAnimateValue(40000, null, "ppt_y+0.1071"));
        yValues.appendChildNode(createTimeAnimateValue(45000, null, "ppt_y+0.1307"));
        yValues.appendChildNode(createTimeAnimateValue(50000, null, "ppt_y+0.155"));
        yValues.appendChildNode(createTimeAnimateValue(55000, null, "ppt_y+0.1792"));
        yValues.appendChildNode(createTimeAnimateValue(60000, null, "ppt_y+0.2029"));
        yValues.appendChildNode(createTimeAnimateValue(65000, null, "ppt_y+0.2253"));
        yValues.appendChildNode(createTimeAnimateValue(70000, null, "ppt_y+0.2461"));
        yValues.appendChildNode(createTimeAnimateValue(75000, null, "ppt_y+0.2646"));
        yValues.appendChildNode(createTimeAnimateValue(80000, null, "ppt_y+0.2804"));
        yValues.appendChildNode(createTimeAnimateValue(85000, null, "ppt_y+0.2931"));
        yValues.appendChildNode(createTimeAnimateValue(90000, null, "ppt_y+0.3024"));
        yValues.appendChildNode(createTimeAnimateValue(95000, null, "ppt_y+0.308"));
        yValues.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y+0.31"));
        CTTLAnimateBehavior yAnimate = new CTTLAnimateBehavior("anim");
        yAnimate.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        yAnimate.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        CTTLCommonBehaviorData cBhvr3 = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn3 = new CTTLCommonTimeNodeData("cTn");
        cTn3.setID(builder.nextNodeId());
        cTn3.setFill(STTLTimeNodeFillType.HOLD);
        cTn3.setDuration(new AnimTime((long) (info.getSpeed().value*.6)));
        cTn3.setDeceleration(AnimPercentage.valueOf(50000));
        cTn3.appendChildNode(createTimeConditionList(new AnimTime(0)));

        CTTLTimeTargetElement tgtEl3 = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList3 = createAttributeNameList("ppt_y");
        cBhvr3.appendChildNode(cTn3);
        cBhvr3.appendChildNode(tgtEl3);
        cBhvr3.appendChildNode(behaviorAttributeNameList3);

        yAnimate.setBehaviorData(cBhvr3);
        yAnimate.setTimeAnimateValueList(yValues);

        // Holds ppt_y for the last 0.4, with the same timing as xAnimate2.
        CTTLTimeAnimateValueList yValues2 = new CTTLTimeAnimateValueList("tavLst");
        yValues2.appendChildNode(createTimeAnimateValue(0, null, "ppt_y"));
        yValues2.appendChildNode(createTimeAnimateValue(100000, null, "ppt_y"));
        CTTLAnimateBehavior yAnimate2 = new CTTLAnimateBehavior("anim");
        yAnimate2.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        yAnimate2.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        CTTLCommonBehaviorData cBhvr4 = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn4 = new CTTLCommonTimeNodeData("cTn");
        cTn4.setID(builder.nextNodeId());
        cTn4.setFill(STTLTimeNodeFillType.HOLD);
        cTn4.setDuration(new AnimTime((long) (info.getSpeed().value * .4)));
        cTn4.appendChildNode(createTimeConditionList(new AnimTime((long) (info.getSpeed().value*.6))));

        CTTLTimeTargetElement tgtEl4 = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList4 = createAttributeNameList("ppt_y");
        cBhvr4.appendChildNode(cTn4);
        cBhvr4.appendChildNode(tgtEl4);
        cBhvr4.appendChildNode(behaviorAttributeNameList4);

        yAnimate2.setBehaviorData(cBhvr4);
        yAnimate2.setTimeAnimateValueList(yValues2);

        // Fade built by hand to run only in the last tenth: with speed 2000 it starts at 1800 and
        // lasts 200. createTimeNodeDataWithFill gets null for fill and deceleration, so this cTn
        // carries only its id and duration before the condition list is added.
        CTTLAnimateEffectBehavior effect = new CTTLAnimateEffectBehavior("animEffect");
        effect.setTransition(STTLAnimateEffectTransition.OUT);
        effect.setFilter("fade");
        CTTLCommonBehaviorData cBhvr5 = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn5 = createTimeNodeDataWithFill(new AnimTime((long) (info.getSpeed().value * .1)), null, null, builder);
        cTn5.appendChildNode(createTimeConditionList(new AnimTime((long) (info.getSpeed().value * .9))));

        CTTLTimeTargetElement tgtEl5 = createTargetElement(info);
        cBhvr5.appendChildNode(cTn5);
        cBhvr5.appendChildNode(tgtEl5);
        effect.appendChildNode(cBhvr5);

        CTTLSetBehavior set = createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, new AnimTime(info.getSpeed().value - 1),
                null, "style.visibility", "hidden", builder);

        childTimeList.appendChildNode(xAnimate);
        childTimeList.appendChildNode(xAnimate2);
        childTimeList.appendChildNode(yAnimate);
        childTimeList.appendChildNode(yAnimate2);
        childTimeList.appendChildNode(effect);
        childTimeList.appendChildNode(set);
        return parallel;
    }

    /*----------------- Helper Methods ------------------*/

    /**
     * Helper method to create CTTLCommonTimeNodeData
     * 
     * @param info
     * @param accel
     * @param decel
     * @return
     */
    static CTTLCommonTimeNodeData createTimeNodeData(AnimationInfo info, Integer accel, Integer decel,
            SlideTimingBuilder builder) {
        // Builds the par-level cTn used by every builder except createSpinExitParallel, setting
        // id, group, fill, preset data, easing, node type, repeat count and a start-delay
        // condition in that order. It draws the first id of each tree, so the par node always has
        // a lower id than its children.
        CTTLCommonTimeNodeData timeNodeData = new CTTLCommonTimeNodeData("cTn");
        timeNodeData.setID(builder.nextNodeId());
        // A group id of -1 is skipped, so the attribute is written only for other values.
        if (info.getGroupID() != -1) {
            timeNodeData.setGroupID(info.getGroupID());
        }
        // The rewind option selects REMOVE fill; otherwise HOLD keeps the end state after the node
        // finishes.
        if (info.isRewindOption()) {
            timeNodeData.setFill(STTLTimeNodeFillType.REMOVE);
        } else {
            timeNodeData.setFill(STTLTimeNodeFillType.HOLD);
        }
        timeNodeData.setPresetID(info.getPresetID());
        timeNodeData.setPresetClass(STTLTimeNodePresetClassType.EXIT);
        // Reads value from the subtype enum, so a null subtype throws NullPointerException here
        // before any child is built.
        timeNodeData.setPresetSubtype(info.getPresetSubtype().value);
        // The boxed percentages become AnimPercentage only when given; callers pass 50000, 100000
        // or null.
        if (accel != null)
            timeNodeData.setAcceleration(AnimPercentage.valueOf(accel.intValue()));
        if (decel != null)
            timeNodeData.setDeceleration(AnimPercentage.valueOf(decel.intValue()));

        STTLTimeNodeType nodeType = null;
        // Switching on a null node type throws NullPointerException; values other than the three
        // listed leave nodeType null, which is set as is.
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
        timeNodeData.setNodeType(nodeType);

        // Repeat counts are stored multiplied by 1000: Count3 becomes 3000 and Count10 becomes
        // 10000, and both until-options use INDEFINITE. There is no default, so any other value
        // leaves the repeat count unset, and a null repeat throws NullPointerException.
        switch (info.getRepeat()) {
            case Count1:
                timeNodeData.setRepeatCount(new AnimTime(1000));
                break;
            case Count2:
                timeNodeData.setRepeatCount(new AnimTime(2000));
                break;
            case Count3:
                timeNodeData.setRepeatCount(new AnimTime(3000));
                break;
            case Count4:
                timeNodeData.setRepeatCount(new AnimTime(4000));
                break;
            case Count5:
                timeNodeData.setRepeatCount(new AnimTime(5000));
                break;
            case Count10:
                timeNodeData.setRepeatCount(new AnimTime(10000));
                break;
            case UntilNextClick:
                timeNodeData.setRepeatCount(AnimTime.INDEFINITE);
                break;
            case UntilEndofSlide:
                timeNodeData.setRepeatCount(AnimTime.INDEFINITE);
                break;
        }
        // The start condition uses info's delay and is appended last; callers then append
        // childTnLst after it.
        timeNodeData.appendChildNode(createTimeConditionList(new AnimTime(info.getDelayTime())));

        return timeNodeData;
    }

    /**
     * Helper method to create CTTLCommonTimeNodeData with fillType
     *
     * @param duration
     * @param decel
     * @param fillType
     * @return
     */
    private static CTTLCommonTimeNodeData createTimeNodeDataWithFill(AnimTime duration, AnimPercentage decel,
            STTLTimeNodeFillType fillType, SlideTimingBuilder builder) {
        // Shortcut that always passes null acceleration and forwards the rest unchanged.
        return createTimeNodeDataWithAccel(duration, null, decel, fillType, builder);
    }

    /**
     * Helper method to create CTTLCommonTimeNodeData
     *
     * @param duration
     * @param accel
     * @param decel
     * @param fillType
     * @return
     */
    private static CTTLCommonTimeNodeData createTimeNodeDataWithAccel(AnimTime duration, AnimPercentage accel, AnimPercentage decel,
            STTLTimeNodeFillType fillType, SlideTimingBuilder builder) {
        // Every argument but builder may be null and is then left unset; only the id is always
        // written, drawn from builder.nextNodeId() before anything else.
        CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
        cTn.setID(builder.nextNodeId());
        if (fillType != null) {
            cTn.setFill(fillType);
        }
        if (duration != null) {
            cTn.setDuration(duration);
        }
        if (accel != null) {
            cTn.setAcceleration(accel);
        }
        if (decel != null) {
            cTn.setDeceleration(decel);
        }
        return cTn;
    }

    /**
     * Helper method to create CTTLAnimateEffectBehavior
     *
     * @param info
     * @param trans
     * @param filter
     * @param duration
     * @param decel
     * @return
     */
    static CTTLAnimateEffectBehavior createEffectBehavior(AnimationInfo info, STTLAnimateEffectTransition trans, String filter,
            AnimTime duration, AnimPercentage decel, SlideTimingBuilder builder) {
        // No start delay and no acceleration, so the effect's cTn gets no condition list and
        // starts with its parent.
        return createEffectBehaviorTimed(info, trans, filter, duration, null, null, decel, builder);
    }

    /**
     * Helper method to create CTTLAnimateEffectBehavior
     *
     * @param info
     * @param trans
     * @param filter
     * @param duration
     * @param startDelay
     * @param accel
     * @param decel
     * @return
     */
    private static CTTLAnimateEffectBehavior createEffectBehaviorTimed(AnimationInfo info, STTLAnimateEffectTransition trans, String filter,
            AnimTime duration, AnimTime startDelay, AnimPercentage accel, AnimPercentage decel, SlideTimingBuilder builder) {
        // The effect's cTn is built with a null fill, so no fill is written for effects made here.
        CTTLAnimateEffectBehavior effect = new CTTLAnimateEffectBehavior("animEffect");
        effect.setTransition(trans);
        effect.setFilter(filter);
        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn = createTimeNodeDataWithAccel(duration, accel, decel, null, builder);
        // Only delayed effects carry a stCondLst; the list joins cTn before cTn joins cBhvr.
        if (startDelay != null) {
            cTn.appendChildNode(createTimeConditionList(startDelay));
        }
        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);

        effect.appendChildNode(cBhvr);
        return effect;
    }

    /**
     * Helper method to create CTTLAnimateScaleBehavior
     *
     * @param info
     * @param fillType
     * @param duration
     * @param startDelay
     * @param accel
     * @param decel
     * @param autoRev
     * @param fromX
     * @param fromY
     * @param toX
     * @param toY
     * @return
     */
    private static CTTLAnimateScaleBehavior createScaleBehavior(AnimationInfo info, STTLTimeNodeFillType fillType, Integer duration,
            Integer startDelay, Integer accel, Integer decel, boolean autoRev, Integer fromX, Integer fromY, Integer toX, Integer toY,
            SlideTimingBuilder builder) {

        // The scale node gets cBhvr as a child first, and cTn and the target are added to cBhvr
        // afterwards.
        CTTLAnimateScaleBehavior scale = new CTTLAnimateScaleBehavior("animScale");

        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        scale.appendChildNode(cBhvr);

        CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
        cTn.setID(builder.nextNodeId());        
        // duration is unboxed without a null check, so a null duration throws
        // NullPointerException; every caller here passes one.
        cTn.setDuration(new AnimTime(duration.intValue()));
        // Auto-reverse is written only when true, so a false value leaves the attribute off
        // instead of writing false.
        if (autoRev) {
            cTn.setAutoReverse(true);
        }
        if (startDelay != null) {
            cTn.appendChildNode(createTimeConditionList(new AnimTime(startDelay.intValue())));
        }
        if (fillType != null) {
            cTn.setFill(fillType);
        }
        if (accel != null) {
            cTn.setAcceleration(AnimPercentage.valueOf(accel.intValue()));
        }
        if (decel != null) {
            cTn.setDeceleration(AnimPercentage.valueOf(decel.intValue()));
        }

        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);

        // The from and to points are set only when both of their coordinates are given; a point
        // with one null coordinate is dropped.
        if (fromX != null && fromY != null) {
            CTTLPoint spFrom = new CTTLPoint("from");
            spFrom.setX(AnimPercentage.valueOf(fromX.intValue()));
            spFrom.setY(AnimPercentage.valueOf(fromY.intValue()));
            scale.setFrom(spFrom);
        }

        if (toX != null && toY != null) {
            CTTLPoint spTo = new CTTLPoint("to");
            spTo.setX(AnimPercentage.valueOf(toX.intValue()));
            spTo.setY(AnimPercentage.valueOf(toY.intValue()));
            scale.setTo(spTo);
        }
        return scale;
    }

    /**
     * Helper method to create CTTLAnimateBehavior
     *
     * @param info
     * @param bldDuration
     * @param attributeName
     * @param values
     * @return
     */
    private static CTTLAnimateBehavior createAnimateBehavior(AnimationInfo info, AnimTime bldDuration, AnimTime startDelay, String timeFilter,
            String attributeName, CTTLTimeAnimateValueList values, SlideTimingBuilder builder) {
        // Always sets LINEAR and NUMBER and always appends a start condition, even for a zero
        // delay, and sets no fill; every caller here passes a non-null delay.
        CTTLAnimateBehavior animate = new CTTLAnimateBehavior("anim");
        animate.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        animate.setValueType(STTLAnimateBehaviorValueType.NUMBER);

        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
        cTn.setID(builder.nextNodeId());
        cTn.setDuration(bldDuration);
        // The time filter is optional; callers pass a string of comma-separated pairs split by
        // semicolons, or null.
        if (timeFilter != null)
            cTn.setTimeFilter(timeFilter);
        cTn.appendChildNode(createTimeConditionList(startDelay));
        
        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList(attributeName);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);

        animate.setBehaviorData(cBhvr);
        animate.setTimeAnimateValueList(values);
        return animate;
    }

    /**
     * Helper method to create CTAnimateTimeTargetElement
     *
     * @param info
     * @return
     */
    private static CTTLTimeTargetElement createTargetElement(AnimationInfo info) {
        // Targets the shape id from info. A paragraph range wins over a character range when both
        // are set, and each range starts and ends at the same index, so one paragraph or one
        // character is targeted; with neither, the whole shape is.
        CTTLTimeTargetElement tgtEl = new CTTLTimeTargetElement("tgtEl");
        CTTLShapeTargetElement spTgt = new CTTLShapeTargetElement("spTgt");
        spTgt.setShapeID(info.getShapeID());
        CTTLTextTargetElement txEl = null;
        if (info.getParagraphTextRange() != null) {
            txEl = new CTTLTextTargetElement("txEl");
            CTIndexRange pRg = new CTIndexRange("pRg");
            Long paraRange = info.getParagraphTextRange();
            pRg.setStart(paraRange);
            pRg.setEnd(paraRange);
            txEl.appendChildNode(pRg);
        } else if (info.getCharacterRange() != null) {
            txEl = new CTTLTextTargetElement("txEl");
            CTIndexRange charRg = new CTIndexRange("charRg");
            Long characterRange = info.getCharacterRange();
            charRg.setStart(characterRange);
            charRg.setEnd(characterRange);
            txEl.appendChildNode(charRg);
        }

        if (txEl != null) {
            spTgt.appendChildNode(txEl);
        }
        tgtEl.appendChildNode(spTgt);
        return tgtEl;
    }

    /**
     * Helper method to create CTTLBehaviorAttributeNameList
     *
     * @param name
     * @return
     */
    private static CTTLBehaviorAttributeNameList createAttributeNameList(String name) {
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = new CTTLBehaviorAttributeNameList("attrNameLst");
        StringElement element = new StringElement("attrName");
        // A null name still adds an attrName element, just without text.
        if (name != null) {
            element.setTextContent(name);
        }
        behaviorAttributeNameList.add(element);
        return behaviorAttributeNameList;
    }

    /**
     * Helper method to create CTTLBehaviorAttributeNameList with a list of values
     * @param names
     * @return
     */
    static CTTLBehaviorAttributeNameList createAttributeNameListFromList(List names) {
        // A null list yields an empty attrNameLst; each element is cast to String, so a non-String
        // entry throws ClassCastException.
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = new CTTLBehaviorAttributeNameList("attrNameLst");
        if (names != null) {
            Iterator it = names.iterator();
            while (it.hasNext()) {
                String att = (String)it.next();
                StringElement element = new StringElement("attrName");
                if (names != null) {
                    element.setTextContent(att);
                }
                behaviorAttributeNameList.add(element);
            }
        }
        return behaviorAttributeNameList;
    }

    /**
     * Create a CTTLSetBehavior node
     *
     * @param info
     * @param bldDuration
     * @param fillType
     * @param startDelay
     * @param attributeName
     * @param attributeValue
     * @return
     */
    static CTTLSetBehavior createSetBehavior(AnimationInfo info, AnimTime bldDuration, STTLTimeNodeFillType fillType, AnimTime startDelay,
            AnimPercentage accel, String attributeName, String attributeValue, SlideTimingBuilder builder) {
        // The to value is always a string variant: in this class hidden for style.visibility, or
        // -1.0 for xshear.
        CTTLSetBehavior set = new CTTLSetBehavior("set");

        CTTLAnimVariant to = new CTTLAnimVariant("to");
        CTTLAnimVariantStringVal variantStringVal = new CTTLAnimVariantStringVal("strVal");
        variantStringVal.setValue(attributeValue);
        to.appendChildNode(variantStringVal);

        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        // The fill comes from the caller through createTimeNodeDataWithFill, so set behaviors can
        // hold their value, while createAnimateBehaviorFull writes no fill.
        CTTLCommonTimeNodeData cTn = createTimeNodeDataWithFill(bldDuration, null, fillType, builder);
        if (startDelay != null) {
            cTn.appendChildNode(createTimeConditionList(startDelay));            
        }

        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList(attributeName);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);

        set.appendChildNode(cBhvr);
        // cBhvr is appended before to, so the set's children follow that order.
        set.appendChildNode(to);
        return set;
    }

    /**
     * Helper method to create CTTLTimeConditionList
     *
     * @param startDelay
     * @return
     */
    private static CTTLTimeConditionList createTimeConditionList(AnimTime startDelay) {
        // Wraps one delay in a stCondLst with a single condition; a null delay is passed to
        // setTriggerDelay unchanged.
        CTTLTimeConditionList stCondLst = new CTTLTimeConditionList("stCondLst");
        CTTLTimeCondition cond = new CTTLTimeCondition("cond");
        cond.setTriggerDelay(startDelay);
        stCondLst.add(cond);
        return stCondLst;
    }

    /**
     * Helper method to create CTTLAnimateBehavior
     *
     * @param info
     * @param mode
     * @param valueType
     * @param additiveType
     * @param bldDuration
     * @param decel
     * @param attributeName
     * @param values
     * @return
     */
    static CTTLAnimateBehavior createAnimateBehaviorWithMode(AnimationInfo info, STTLAnimateBehaviorCalcMode mode,
            STTLAnimateBehaviorValueType valueType, STTLBehaviorAdditiveType additiveType, AnimTime bldDuration, AnimPercentage decel,
            String attributeName, CTTLTimeAnimateValueList values, SlideTimingBuilder builder) {
        // Passes null start delay and acceleration, so behaviors made here start with their parent
        // and carry at most a deceleration.
        return createAnimateBehaviorFull(info, mode, valueType, additiveType, bldDuration, null, null, decel, attributeName, values, builder);
    }

    /**
     * Helper method to create CTTLAnimateBehavior
     *
     * @param info
     * @param mode
     * @param valueType
     * @param additiveType
     * @param bldDuration
     * @param startDelay
     * @param accel
     * @param decel
     * @param attributeName
     * @param values
     * @return
     */
    private static CTTLAnimateBehavior createAnimateBehaviorFull(AnimationInfo info, STTLAnimateBehaviorCalcMode mode,
            STTLAnimateBehaviorValueType valueType, STTLBehaviorAdditiveType additiveType, AnimTime bldDuration, AnimTime startDelay,
            AnimPercentage accel, AnimPercentage decel, String attributeName, CTTLTimeAnimateValueList values, SlideTimingBuilder builder) {

        CTTLAnimateBehavior animate = new CTTLAnimateBehavior("anim");

        // Calculation mode and value type are optional here, unlike createAnimateBehavior and
        // createAnimateBehaviorFromValues, which always set LINEAR and NUMBER.
        if (mode != null) {
            animate.setCalculationMode(mode);
        }
        if (valueType != null) {
            animate.setValueType(valueType);
        }

        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        // The additive type is written only when given; every caller in this class passes null.
        if (additiveType != null) {
            cBhvr.setAdditive(additiveType);
        }

        // Null fill is passed, so behaviors made here write no fill; the id is drawn here, before
        // the target and names are built.
        CTTLCommonTimeNodeData cTn = createTimeNodeDataWithAccel(bldDuration, accel, decel, null, builder);
        if (startDelay != null) {
            cTn.appendChildNode(createTimeConditionList(startDelay));            
        }

        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList(attributeName);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);

        animate.setBehaviorData(cBhvr);
        // A null value list leaves tavLst off the behavior.
        if (values != null) {
            animate.setTimeAnimateValueList(values);
        }
        return animate;
    }

    /**
     * Helper method to create CTTLAnimateBehavior from values
     *
     * @param duration
     * @param startDelay
     * @param accel
     * @param decel
     * @param autoRev
     * @param from
     * @param to
     * @param by
     * @param attributeName
     * @return
     */
    private static CTTLAnimateBehavior createAnimateBehaviorFromValues(AnimationInfo info, AnimTime duration, AnimTime startDelay,
            AnimPercentage accel, AnimPercentage decel, boolean autoRev, String from, String to, String by, String attributeName,
            SlideTimingBuilder builder) {
        // from, to and by are expression strings and each is set only when non-null, so a caller
        // can give from and to, or by alone as createSpinInParallel does for x.
        CTTLAnimateBehavior animate = new CTTLAnimateBehavior("anim");
        animate.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
        animate.setValueType(STTLAnimateBehaviorValueType.NUMBER);
        if (from != null) {
            animate.setFrom(from);
        }
        if (to != null) {
            animate.setTo(to);
        }
        if (by != null) {
            animate.setBy(by);
        }
        CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
        CTTLCommonTimeNodeData cTn = new CTTLCommonTimeNodeData("cTn");
        cTn.setID(builder.nextNodeId());
        // Always HOLD fill, unlike the tavLst-based helpers, which write none.
        cTn.setFill(STTLTimeNodeFillType.HOLD);
        if (autoRev) {
            cTn.setAutoReverse(true);
        }
        if (duration != null) {
            cTn.setDuration(duration);
        }
        if (accel != null) {
            cTn.setAcceleration(accel);
        }
        if (decel != null) {
            cTn.setDeceleration(decel);
        }
        // The start delay's condition list is appended after the timing attributes, and only when
        // a delay is given.
        if (startDelay != null) {
            cTn.appendChildNode(createTimeConditionList(startDelay));            
        }
        CTTLTimeTargetElement tgtEl = createTargetElement(info);
        CTTLBehaviorAttributeNameList behaviorAttributeNameList = createAttributeNameList(attributeName);
        cBhvr.appendChildNode(cTn);
        cBhvr.appendChildNode(tgtEl);
        cBhvr.appendChildNode(behaviorAttributeNameList);
        animate.setBehaviorData(cBhvr);
        return animate;
    }

    /**
     * Helper method to create CTTLTimeAnimateValue
     *
     * @param time
     * @param formula
     * @param value
     * @return
     */
    static CTTLTimeAnimateValue createTimeAnimateValue(Integer time, String formula, Object value) {
        // The keyframe time is optional; every caller here passes one between 0 and 100000.
        CTTLTimeAnimateValue tav = new CTTLTimeAnimateValue("tav");
        if (time != null) {
            tav.setTime(time);
        }
        if (formula != null) {
            tav.setFormula(formula);
        }

        CTTLAnimVariant animValue = new CTTLAnimVariant("val");
        // The value's Java type picks the variant: Float becomes fltVal, Integer becomes intVal,
        // java.awt.Color becomes clrVal wrapped in an MSOColor, and anything else becomes strVal
        // through toString. A null value reaches the last branch and throws NullPointerException.
        if (value instanceof Float) {
            CTTLAnimVariantFloatVal variantFloatVal = new CTTLAnimVariantFloatVal("fltVal");
            variantFloatVal.setValue(((Float) value).floatValue());
            animValue.setFloatValue(variantFloatVal);
        } else if (value instanceof Integer) {
            CTTLAnimVariantIntegerVal variantIntegerVal = new CTTLAnimVariantIntegerVal("intVal");
            variantIntegerVal.setValue(((Integer) value).intValue());
            animValue.setIntegerValue(variantIntegerVal);
        } else if (value instanceof Color) {
            CustomElement clrVal = new CustomElement("clrVal");
            MSOColor msoColor = new MSOColor((Color) value);
            clrVal.setCustomObject(msoColor);
            animValue.setColorValue(clrVal);
        } else {
            CTTLAnimVariantStringVal variantStringVal = new CTTLAnimVariantStringVal("strVal");
            variantStringVal.setValue(value.toString());
            animValue.setStringValue(variantStringVal);
        }
        tav.setValue(animValue);
        return tav;
    }
}
