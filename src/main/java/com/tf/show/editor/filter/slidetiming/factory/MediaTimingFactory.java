/*
 * Builds the animation-timing nodes for media shapes. createCommandNode wraps a single play or
 * togglePause command behavior, which targets the animated shape, in a parallel node.
 * createMediaNode builds the media node data, with an open-ended start and end conditions tied to
 * slide navigation. Both methods draw node IDs from the SlideTimingBuilder through nextNodeId, so
 * the IDs depend on call order. The small package-visible helpers build the start condition list
 * and the shape target element.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLCommandType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.type.MediaCall;

/**
 * This class provides building of Media animation node.
 */
public final class MediaTimingFactory {

  /**
   * Builds an outer cTn that holds the preset, fill, repeat and start delay, plus one cmd child
   * with its own cTn; the outer cTn takes its ID from the builder before the inner one does.
   */
  public static CTTLTimeNodeParallel createCommandNode(AnimationInfo info, ShowAutoShape shape,
      SlideTimingBuilder sbuilder) {
    CTTLTimeNodeParallel node = new CTTLTimeNodeParallel("par");
    CTTLCommonTimeNodeData cdata = new CTTLCommonTimeNodeData("cTn");
    cdata.setID(sbuilder.nextNodeId());
    // With the rewind option, REMOVE fill drops the effect's result when it ends; otherwise HOLD
    // keeps it.
    if (info.isRewindOption()) {
      cdata.setFill(STTLTimeNodeFillType.REMOVE);
    } else {
      cdata.setFill(STTLTimeNodeFillType.HOLD);
    }
    cdata.setPresetID(info.getPresetID());
    cdata.setPresetClass(STTLTimeNodePresetClassType.MEDIA_CALL);
    cdata.setPresetSubtype(info.getPresetSubtype().value);

    STTLTimeNodeType nodetype = null;
    // Any node type other than the three listed leaves nodetype null, and that null is passed on
    // to setNodeType.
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
    // Repeat counts are in thousandths, so Count3 gives 3000, meaning three repetitions. Both
    // until-variants become INDEFINITE, and any other value leaves the repeat count unset.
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
    CTTLTimeConditionList timeConditionLst = createStartConditionList(new AnimTime(info.getDelayTime()));
    cdata.appendChildNode(timeConditionLst);
    node.setTimeNodeData(cdata);

    // The child list is appended after stCondLst, so the start conditions come before childTnLst
    // among cdata's children.
    CTTimeNodeList childList = new CTTimeNodeList("childTnLst");
    cdata.appendChildNode(childList);

    CTTLCommandBehavior cb = new CTTLCommandBehavior("cmd");
    cb.setCommandType(STTLCommandType.CALL);
    // For the Play preset, a media shape's startOption chooses the command: a negative value gives
    // "play", and 5 gives "playFrom(5.0)". A shape that is not a media shape keeps 0, giving
    // "playFrom(0.0)". Every other preset toggles pause.
    if (info.getPresetID() == MediaCall.Play.presetID) {
      Integer startOption = 0;
      if(shape instanceof ShowMediaShape) {
        startOption = ((ShowMediaShape)shape).startOption;
      }
      cb.setCommand(startOption <0 ? "play" : "playFrom("+ startOption +".0)");
    } else {
      cb.setCommand("togglePause");
    }

    CTTLCommonBehaviorData cbdata = new CTTLCommonBehaviorData("cBhvr");
    cb.appendChildNode(cbdata);

    // Media length in seconds, at least one second
    Long media_time = 0L;
    // A shape that is not a media shape keeps media_time at 0, so the inner duration is 0 ms.
    if(shape instanceof ShowMediaShape) {
      long n = ((ShowMediaShape)shape).getLongProperty(ShowMediaShape.DURATION);
      media_time = n == 0 ? 1 : n;
    }
    // Converts seconds to milliseconds; a stored duration of 90 gives 90000.
    AnimTime duration = new AnimTime(media_time.intValue() * 1000);
    STTLTimeNodeFillType fill = STTLTimeNodeFillType.HOLD;
    CTTLCommonTimeNodeData ch_cdata = new CTTLCommonTimeNodeData("cTn");
    ch_cdata.setID(sbuilder.nextNodeId());
    if (fill != null) {
      ch_cdata.setFill(fill);
    }
    ch_cdata.setDuration(duration);
    // The target shape ID comes from info, not from the shape argument.
    CTTLTimeTargetElement targetElement = createShapeTarget(info.getShapeID());

    // Inside cBhvr, the timing data goes first and the target element second.
    cbdata.appendChildNode(ch_cdata);
    cbdata.appendChildNode(targetElement);

    childList.appendChildNode(cb);

    return node;
  }

  /**
   * Returns the media node data: cTn with start and end conditions, then the shape target. The
   * hideWhenStopped argument sets showWhenStopped, while the shape's HIDE_WHEN_NOT_PLAYING
   * property separately sets the cTn display flag.
   */
  public static CTTLCommonMediaNodeData createMediaNode(ShowMediaShape data, boolean haveStartTrigger, boolean forceLoop,
      boolean hideWhenStopped, SlideTimingBuilder sbuilder) {
    CTTLCommonMediaNodeData cmndata = new CTTLCommonMediaNodeData("cMediaNode");

    // Mute is set only when looping is forced; otherwise it is left untouched.
    if (forceLoop) {
      cmndata.setMute(false);
    }

    if (hideWhenStopped) {
      cmndata.setShowWhenStopped(false);
    } else {
      cmndata.setShowWhenStopped(true);
    }

    // A stopOption above 1 is taken as a slide count. The value -1 instead adds the on-next end
    // condition below, and 0 or 1 adds neither.
    if(data.stopOption > 1) {
      cmndata.setNumberOfSlides((long) data.stopOption);
    }

    Integer volume = data.getVolume();
    // A volume of 50 leaves the attribute unset; any other value is scaled to thousandths of a
    // percent, so 80 becomes 80000.
    if (volume != 50) {
      cmndata.setVolume(AnimPercentage.valueOf(volume * 1000));
    }

    CTTLCommonTimeNodeData cdata = new CTTLCommonTimeNodeData("cTn");
    cdata.setID(sbuilder.nextNodeId());

    if (data.getBooleanProperty(ShowMediaShape.LOOP)) {
      cdata.setRepeatCount(AnimTime.INDEFINITE);
    }

    if(data.getBooleanProperty(ShowMediaShape.REWIND)) {
      cdata.setFill(STTLTimeNodeFillType.REMOVE);
    } else {
      cdata.setFill(STTLTimeNodeFillType.HOLD);
    }

    cdata.setDisplay(!data.getBooleanProperty(ShowMediaShape.HIDE_WHEN_NOT_PLAYING));

    // An INDEFINITE delay means the node has no time-based start of its own.
    CTTLTimeConditionList timeConditionLst = createStartConditionList(AnimTime.INDEFINITE);
    cdata.appendChildNode(timeConditionLst);

    boolean hasOnNextSlide = data.stopOption == -1;

    // End conditions are added in a fixed order: on-next (only when stopOption is -1), on-previous
    // (always), then stop-audio (only with a start trigger). Each one targets the slide.
    CTTLTimeConditionList timeEndConditionLst = new CTTLTimeConditionList("endCondLst");
    CTTLTimeCondition timeCondition2 = null;
    if (hasOnNextSlide) {
      timeCondition2 = new CTTLTimeCondition("cond");
      timeCondition2.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
      timeCondition2.setTriggerDelay(AnimTime.ZERO);
      timeCondition2.setTargetElement(createSlideTarget());
    }
    CTTLTimeCondition timeCondition3 = new CTTLTimeCondition("cond");
    timeCondition3.setTriggerEvent(STTLTriggerEvent.ON_PREVIOUS);
    timeCondition3.setTriggerDelay(AnimTime.ZERO);
    timeCondition3.setTargetElement(createSlideTarget());

    if (timeCondition2 != null) {
      timeEndConditionLst.add(timeCondition2);
    }
    timeEndConditionLst.add(timeCondition3);

    if (haveStartTrigger) {
      CTTLTimeCondition timeCondition4 = new CTTLTimeCondition("cond");
      timeCondition4.setTriggerEvent(STTLTriggerEvent.ON_STOP_AUDIO);
      timeCondition4.setTriggerDelay(AnimTime.ZERO);
      timeCondition4.setTargetElement(createSlideTarget());
      timeEndConditionLst.add(timeCondition4);
    }
    cdata.appendChildNode(timeEndConditionLst);

    CTTLTimeTargetElement targetElement = createShapeTarget(data.getShapeID());

    // The cTn is appended before the shape target.
    cmndata.appendChildNode(cdata);
    cmndata.appendChildNode(targetElement);

    return cmndata;
  }

  /**
   * Create target element with root slide.
   */
  private static CTTLTimeTargetElement createSlideTarget() {
    // Each call returns a new element, so every end condition gets its own slide target.
    CTTLTimeTargetElement tgtel = new CTTLTimeTargetElement("tgtEl");
    tgtel.setSlideTarget(new CTEmpty("sldTgt"));

    return tgtel;
  }

  /**
   * Create start condition list.
   */
  static CTTLTimeConditionList createStartConditionList(AnimTime triggerDelay) {
    // Holds one condition that carries only a delay, with no trigger event or target.
    CTTLTimeConditionList conditionLst = new CTTLTimeConditionList("stCondLst");
    CTTLTimeCondition condition = new CTTLTimeCondition("cond");
    condition.setTriggerDelay(triggerDelay);

    conditionLst.add(condition);

    return conditionLst;
  }

  /**
   * Create target element
   */
  static CTTLTimeTargetElement createShapeTarget(Long shapeID) {
    // Wraps the shape ID in spTgt inside a tgtEl element.
    CTTLTimeTargetElement cttlte = new CTTLTimeTargetElement("tgtEl");
    CTTLShapeTargetElement cttlste = new CTTLShapeTargetElement("spTgt");
    cttlste.setShapeID(shapeID);
    cttlte.appendChildNode(cttlste);

    return cttlte;
  }
}
