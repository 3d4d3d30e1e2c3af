/*
 * Ties each numeric record id to an enum constant and a record class, and builds record objects
 * from them. A lookup table, filled once from all constants, lets fromId turn a read id into a
 * type. instantiate creates the matching record class around a header, and createRecord makes a
 * fresh header from the constant's own id plus an instance value and then calls instantiate. The
 * clazz field is what BinaryContainer.getChild searches for, so each constant's class must be the
 * class instantiate builds for it.
 */
package com.tf.show.filter.binary.animation;

import com.tf.show.filter.binary.record.anim.BRAnimVariant;
import com.tf.show.filter.binary.record.anim.BRAnimateBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateColorBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateEffectBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateMotionBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateRotationBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehavior;
import com.tf.show.filter.binary.record.anim.BRAnimateScaleBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRAttributeList;
import com.tf.show.filter.binary.record.anim.BRBehaviorAttributeNameList;
import com.tf.show.filter.binary.record.anim.BRBuildAttributes;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRBuildParagraph;
import com.tf.show.filter.binary.record.anim.BRBuildParagraphAttributes;
import com.tf.show.filter.binary.record.anim.BRCommandBehavior;
import com.tf.show.filter.binary.record.anim.BRCommandBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorData;
import com.tf.show.filter.binary.record.anim.BRCommonBehaviorDataAttributes;
import com.tf.show.filter.binary.record.anim.BRCommonTimeNodeData;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRIterateData;
import com.tf.show.filter.binary.record.anim.BRSequenceAttributes;
import com.tf.show.filter.binary.record.anim.BRSetBehavior;
import com.tf.show.filter.binary.record.anim.BRSetBehaviorAttributes;
import com.tf.show.filter.binary.record.anim.BRShapeTarget;
import com.tf.show.filter.binary.record.anim.BRSlideTarget;
import com.tf.show.filter.binary.record.anim.BRSubTimeNode;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValue;
import com.tf.show.filter.binary.record.anim.BRTimeAnimateValueList;
import com.tf.show.filter.binary.record.anim.BRTimeCondition;
import com.tf.show.filter.binary.record.anim.BRTimeConditionAttributes;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.record.anim.BRTimeTargetElement;
import com.tf.show.filter.binary.record.anim.BRTimingAttributes;

import java.util.HashMap;
import java.util.Map;

public enum BinaryRecordType
{
  /**
   * Ids fall in two ranges, 11003 to 11017 and 61733 to 61765, and all of them differ, so each id
   * leads to one constant. Declaration order need not follow id order, as with scale attributes at
   * 61753 before rotation attributes at 61752; only the id decides lookup.
   */
  SHAPE_TARGET(11003, BRShapeTarget.class)
  , HASH_CODE(11008, BRHashCodeAtom.class)
  , SLIDE_TARGET(11009, BRSlideTarget.class)
  , BUILD_LIST(11010, BRBuildList.class)
  , BUILD_ATTRIBUTES(11011, BRBuildAttributes.class)
  , BUILD_PARAGRAPH(11016, BRBuildParagraph.class)
  , BUILD_PARAGRAPH_ATTRIBUTES(11017, BRBuildParagraphAttributes.class)
  
  , TIME_CONDITION(61733, BRTimeCondition.class)
  , COMMON_TIME_NODE_DATA(61735, BRCommonTimeNodeData.class)
  , TIME_CONDITION_ATTRIBUTES(61736, BRTimeConditionAttributes.class)
  , TIMING_ATTRIBUTES(61737, BRTimingAttributes.class)
  , COMMON_BEHAVIOR_DATA(61738, BRCommonBehaviorData.class)
  , ANIMATE_BEHAVIOR(61739, BRAnimateBehavior.class)
  , ANIMATE_COLOR_BEHAVIOR(61740, BRAnimateColorBehavior.class)
  , ANIMATE_EFFECT_BEHAVIOR(61741, BRAnimateEffectBehavior.class)
  , ANIMATE_MOTION_BEHAVIOR(61742, BRAnimateMotionBehavior.class)
  , ANIMATE_ROTATION_BEHAVIOR(61743, BRAnimateRotationBehavior.class)
  , ANIMATE_SCALE_BEHAVIOR(61744, BRAnimateScaleBehavior.class)
  , SET_BEHAVIOR(61745, BRSetBehavior.class)
  , COMMAND_BEHAVIOR(61746, BRCommandBehavior.class)
  , COMMON_BEHAVIOR_DATA_ATTRIBUTES(61747, BRCommonBehaviorDataAttributes.class)
  , ANIMATE_BEHAVIOR_ATTRIBUTES(61748, BRAnimateBehaviorAttributes.class)
  , ANIMATE_COLOR_BEHAVIOR_ATTRIBUTES(61749, BRAnimateColorBehaviorAttributes.class)
  , ANIMATE_EFFECT_BEHAVIOR_ATTRIBUTES(61750, BRAnimateEffectBehaviorAttributes.class)
  , ANIMATE_MOTION_BEHAVIOR_ATTRIBUTES(61751, BRAnimateMotionBehaviorAttributes.class)
  , ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES(61753, BRAnimateScaleBehaviorAttributes.class)
  , ANIMATE_ROTATION_BEHAVIOR_ATTRIBUTES(61752, BRAnimateRotationBehaviorAttributes.class)
  , SET_BEHAVIOR_ATTRIBUTES(61754, BRSetBehaviorAttributes.class)
  , COMMAND_BEHAVIOR_ATTRIBUTES(61755, BRCommandBehaviorAttributes.class)
  , TIME_TARGET_ELEMENT(61756, BRTimeTargetElement.class)
  , ATTRIBUTE_LIST(61757, BRAttributeList.class)
  , BEHAVIOR_ATTRIBUTE_NAME_LIST(61758, BRBehaviorAttributeNameList.class)
  , TIME_ANIMATE_VALUE_LIST(61759, BRTimeAnimateValueList.class)
  , ITERATE_DATA(61760, BRIterateData.class)
  , SEQUENCE_ATTRIBUTES(61761, BRSequenceAttributes.class)
  , ANIM_VARIANT(61762, BRAnimVariant.class)
  , TIME_ANIMATE_VALUE(61763, BRTimeAnimateValue.class)
  , TIME_NODE(61764, BRTimeNode.class)
  , SUB_TIME_NODE(61765, BRSubTimeNode.class);
  
  /**
   * Filled by the static block once all constants exist, with boxed ids as keys and constants as
   * values; nothing in this enum changes it afterwards.
   */
  private static final Map BY_ID;
  
  /**
   * Picks the constructor with a switch that has a case for each constant, so a new constant
   * without a case falls to default and gets null. A null brType throws NullPointerException at
   * the switch. Example: TIME_NODE with a header yields a new BRTimeNode holding that header.
   */
  public static BinaryRecord instantiate(BinaryRecordType brType, BinaryRecordHeader header)
  {
    BinaryRecord result;
    switch (brType)
    {
      case SHAPE_TARGET: result = new BRShapeTarget(header); break;
      case HASH_CODE: result = new BRHashCodeAtom(header); break;
      case SLIDE_TARGET: result = new BRSlideTarget(header); break;
      case BUILD_LIST: result = new BRBuildList(header); break;
      case BUILD_ATTRIBUTES: result = new BRBuildAttributes(header); break;
      case BUILD_PARAGRAPH: result = new BRBuildParagraph(header); break;
      case BUILD_PARAGRAPH_ATTRIBUTES: result = new BRBuildParagraphAttributes(header); break;
      
      case TIME_CONDITION: result = new BRTimeCondition(header); break;
      case COMMON_TIME_NODE_DATA: result = new BRCommonTimeNodeData(header); break;
      case TIME_CONDITION_ATTRIBUTES: result = new BRTimeConditionAttributes(header); break;
      case TIMING_ATTRIBUTES: result = new BRTimingAttributes(header); break;
      case COMMON_BEHAVIOR_DATA: result = new BRCommonBehaviorData(header); break;
      case ANIMATE_BEHAVIOR: result = new BRAnimateBehavior(header); break;
      case ANIMATE_COLOR_BEHAVIOR: result = new BRAnimateColorBehavior(header); break;
      case ANIMATE_EFFECT_BEHAVIOR: result = new BRAnimateEffectBehavior(header); break;
      case ANIMATE_MOTION_BEHAVIOR: result = new BRAnimateMotionBehavior(header); break;
      case ANIMATE_ROTATION_BEHAVIOR: result = new BRAnimateRotationBehavior(header); break;
      case ANIMATE_SCALE_BEHAVIOR: result = new BRAnimateScaleBehavior(header); break;
      case SET_BEHAVIOR: result = new BRSetBehavior(header); break;
      case COMMAND_BEHAVIOR: result = new BRCommandBehavior(header); break;
      case COMMON_BEHAVIOR_DATA_ATTRIBUTES: result = new BRCommonBehaviorDataAttributes(header); break;
      case ANIMATE_BEHAVIOR_ATTRIBUTES: result = new BRAnimateBehaviorAttributes(header); break;
      case ANIMATE_COLOR_BEHAVIOR_ATTRIBUTES: result = new BRAnimateColorBehaviorAttributes(header); break;
      case ANIMATE_EFFECT_BEHAVIOR_ATTRIBUTES: result = new BRAnimateEffectBehaviorAttributes(header); break;
      case ANIMATE_MOTION_BEHAVIOR_ATTRIBUTES: result = new BRAnimateMotionBehaviorAttributes(header); break;
      case ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES: result = new BRAnimateScaleBehaviorAttributes(header); break;
      case ANIMATE_ROTATION_BEHAVIOR_ATTRIBUTES: result = new BRAnimateRotationBehaviorAttributes(header); break;
      case SET_BEHAVIOR_ATTRIBUTES: result = new BRSetBehaviorAttributes(header); break;
      case COMMAND_BEHAVIOR_ATTRIBUTES: result = new BRCommandBehaviorAttributes(header); break;
      case TIME_TARGET_ELEMENT: result = new BRTimeTargetElement(header); break;
      case ATTRIBUTE_LIST: result = new BRAttributeList(header); break;
      case BEHAVIOR_ATTRIBUTE_NAME_LIST: result = new BRBehaviorAttributeNameList(header); break;
      case TIME_ANIMATE_VALUE_LIST: result = new BRTimeAnimateValueList(header); break;
      case ITERATE_DATA: result = new BRIterateData(header); break;
      case SEQUENCE_ATTRIBUTES: result = new BRSequenceAttributes(header); break;
      case ANIM_VARIANT: result = new BRAnimVariant(header); break;
      case TIME_ANIMATE_VALUE: result = new BRTimeAnimateValue(header); break;
      case TIME_NODE: result = new BRTimeNode(header); break;
      case SUB_TIME_NODE: result = new BRSubTimeNode(header); break;
      // No current constant reaches this, since each one has its own case above.
      default: result = null; break;
    }
    
    return result;
  }
  
  /**
   * Returns null for an id with no constant, such as 61734, which lies between TIME_CONDITION at
   * 61733 and COMMON_TIME_NODE_DATA at 61735; 61764 gives TIME_NODE.
   */
  static BinaryRecordType fromId(int id)
  {
    return (BinaryRecordType)BY_ID.get(Integer.valueOf(id));
  }
  
  /**
   * Record id passed into headers made by createRecord, and the key for this constant in BY_ID.
   */
  final int id;
  /**
   * Record class that getChild searches for in a container's children; it must equal the class
   * instantiate creates for this constant.
   */
  final Class clazz;
  
  private BinaryRecordType(int id, Class clazz)
  {
    this.id = id;
    this.clazz = clazz;
  }
  
  /**
   * Example: TIME_NODE.createRecord(0) passes 61764 and 0 to BinaryRecordHeader.create and returns
   * a BRTimeNode wrapping that header. The instance value is passed on here without any check.
   */
  public final BinaryRecord createRecord(int instance)
  {
    BinaryRecordHeader bh = BinaryRecordHeader.create(this.id, instance);
    return instantiate(this, bh);
  }
  
  /**
   * Runs after every constant has been built, because enum constants are initialised first in
   * textual order. The map's initial capacity is the constant count. If two constants ever shared
   * an id, the later one in values() order would replace the earlier one.
   */
  static
  {
    BinaryRecordType[] brts = values();
    int defaultCapacity = brts.length;
    BY_ID = new HashMap(defaultCapacity);
    for (BinaryRecordType rt : brts) {
      BY_ID.put(Integer.valueOf(rt.id), rt);
    }
  }
}
