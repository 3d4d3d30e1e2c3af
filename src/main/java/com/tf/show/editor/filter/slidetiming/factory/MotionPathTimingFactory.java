/*
 * Builds one motion-path animation as a parallel node. The node's cTn carries the preset, the 50%
 * acceleration and deceleration, the fill, repeat, group and start delay. Its single animMotion
 * child moves the target shape along the given path string, names ppt_x and ppt_y as the animated
 * attributes, and has its own cTn with the duration and an optional reverse speed. Two node IDs
 * are drawn from the builder, the outer one first.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLAnimateMotionPathEditMode;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

import java.util.LinkedList;
import java.util.List;

/**
 * This class provides building of motion animation node.
 */
public final class MotionPathTimingFactory {
  
  /**
   * The geometry string is passed on unchanged as the motion path.
   */
  public static CTTLTimeNodeParallel createMotionPathNode(AnimationInfo info,String geometry,SlideTimingBuilder sbuilder) {
    CTTLTimeNodeParallel node = new CTTLTimeNodeParallel("par");
    
    // 50 * 1000 is 50% in these units; it is applied to both acceleration and deceleration.
    Integer acceleration = 50 * 1000; // Percent unit (1000 is 1%)
    Integer deceleration = 50 * 1000;

    CTTLCommonTimeNodeData cdata = new CTTLCommonTimeNodeData("cTn");
    cdata.setID(sbuilder.nextNodeId());
    // -1 means no group
    if (info.getGroupID() != -1L) {
      cdata.setGroupID(info.getGroupID());
    }
    // REMOVE fill undoes the motion when the effect ends, while HOLD leaves the shape at the end
    // of the path.
    if (info.isRewindOption()) {
      cdata.setFill(STTLTimeNodeFillType.REMOVE);
    } else {
      cdata.setFill(STTLTimeNodeFillType.HOLD);
    }
    cdata.setPresetID(info.getPresetID());
    cdata.setPresetClass(STTLTimeNodePresetClassType.PATH);
    cdata.setPresetSubtype(info.getPresetSubtype().value);
    
    if (acceleration != null) {
      cdata.setAcceleration(AnimPercentage.valueOf(acceleration));
    }
    if (deceleration != null) {
      cdata.setDeceleration(AnimPercentage.valueOf(deceleration));
    }
    
    STTLTimeNodeType nodetype = null;
    // Node types not listed leave nodetype null.
    switch (info.getNodeType()) {
      case OnClick:
         nodetype = STTLTimeNodeType.CLICK_EFFECT;
        break;
      case WithPrevious:
        nodetype = STTLTimeNodeType.WITH_EFFECT;
        break;
      case AfterPrevious:
        nodetype = STTLTimeNodeType.AFTER_EFFECT;
        break;
      default:
        break;
    }
    cdata.setNodeType(nodetype);
    
    // Counts are in thousandths of a repetition. Both until-variants become INDEFINITE, and other
    // values leave the repeat count unset.
    switch (info.getRepeat()) {
      case Count1:
        cdata.setRepeatCount(new AnimTime(1000L));
        break;
      case Count2:
        cdata.setRepeatCount(new AnimTime(2000L));
        break;
      case Count3:
        cdata.setRepeatCount(new AnimTime(3000L));
        break;
      case Count4:
        cdata.setRepeatCount(new AnimTime(4000L));
        break;
      case Count5:
        cdata.setRepeatCount(new AnimTime(5000L));
        break;
      case Count10:
        cdata.setRepeatCount(new AnimTime(10000L));
        break;
      case UntilNextClick:
        cdata.setRepeatCount(AnimTime.INDEFINITE);
        break;
      case UntilEndofSlide:
        cdata.setRepeatCount(AnimTime.INDEFINITE);
        break;
      default:
        break;
    }
    
    AnimTime triggerDelay = new AnimTime(info.getDelayTime());
    
    // Holds a single condition that sets only the start delay taken from info.
    CTTLTimeConditionList stCondLst = new CTTLTimeConditionList("stCondLst");
    CTTLTimeCondition cond = new CTTLTimeCondition("cond");
    cond.setTriggerDelay(triggerDelay);
    stCondLst.add(cond);
    
    cdata.appendChildNode(stCondLst);
    
    node.setTimeNodeData(cdata);

    // childTnLst follows stCondLst among the cTn's children.
    CTTimeNodeList childList = new CTTimeNodeList("childTnLst");
    cdata.appendChildNode(childList);
    // The path is set with layout origin and relative edit mode, and the point types are written
    // as an empty string.
    STTLAnimateMotionBehaviorOrigin origin = STTLAnimateMotionBehaviorOrigin.LAYOUT;
    STTLAnimateMotionPathEditMode pathEditMode = STTLAnimateMotionPathEditMode.RELATIVE;

    CTTLAnimateMotionBehavior amb = new CTTLAnimateMotionBehavior("animMotion");
    amb.setOrigin(origin);
    amb.setPath(geometry);
    amb.setPathEditMode(pathEditMode);
    amb.setPointsTypes("");
    
    CTTLCommonBehaviorData cbdata = new CTTLCommonBehaviorData("cBhvr");
    amb.appendChildNode(cbdata);
    
    AnimPercentage speed = null;
    // Only the Backward subtype sets a speed, -100000 (that is, -100%), which runs the effect in
    // reverse; all others leave the speed unset.
    if (info.getPresetSubtype() == AnimationInfoSubType.Backward) {
      speed = AnimPercentage.valueOf(-100000);
    }
    // The duration comes straight from the speed enum's value.
    AnimTime duration = new AnimTime(info.getSpeed().value);
    STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
    CTTLCommonTimeNodeData ch_cdata = new CTTLCommonTimeNodeData("cTn");
    ch_cdata.setID(sbuilder.nextNodeId());
    if (fill != null) {
      ch_cdata.setFill(fill);
    }
    ch_cdata.setDuration(duration);
    
    if (speed != null) {
      ch_cdata.setSpeed(speed);
    }
    
    Long targetId = info.getShapeID();

    CTTLTimeTargetElement targetElement = new CTTLTimeTargetElement("tgtEl");
    CTTLShapeTargetElement spTgt = new CTTLShapeTargetElement("spTgt");
    spTgt.setShapeID(targetId);
    targetElement.appendChildNode(spTgt);
    
    // Inside cBhvr, the timing data comes before the shape target.
    cbdata.appendChildNode(ch_cdata);
    cbdata.appendChildNode(targetElement);
    
    // For creating attributeNameLst
    List<String> attributeList = new LinkedList<String>();
    // The animated attributes are the shape's x and y positions, in this order.
    attributeList.add("ppt_x");
    attributeList.add("ppt_y");
    cbdata.setAttributeNameList(createAttributeNameList(attributeList));
    
    childList.appendChildNode(amb);
    return node;
  }

  /**
   * Adds one attrName element per string, in list order; an empty list gives an empty attrNameLst.
   */
  private static CTTLBehaviorAttributeNameList createAttributeNameList(List<String> attributeList) {
    CTTLBehaviorAttributeNameList anl = new CTTLBehaviorAttributeNameList("attrNameLst");
    for (String attribute : attributeList) {
      StringElement strel = new StringElement("attrName");
      strel.setTextContent(attribute);
      anl.add(strel);
    }
    
    return anl;
  }
}
