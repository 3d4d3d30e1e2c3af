/*
 * Walks a slide's timing tree once, in the constructor, and fills the public animations and
 * buildInfos lists that SlideTimingHelper edits and passes to SlideTimingBuilder. parseTimeNode
 * recurses depth-first, handling each node before its children and passing down whether the
 * current branch is an interactive sequence and which shape triggers it. Animation nodes become
 * AnimationInfo objects through filters chosen by preset class, and sound sub-lists decorate the
 * most recently added AnimationInfo. Media nodes write playback settings straight onto the slide's
 * ShowMediaShape objects. findShape resolves shape IDs against the slide's shape collection.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Parse an {@link SlideTiming} instance and create an {@link AnimationInfo}
 * for each animation and a {@link BuildInfo} for each paragraph build.
 * Additionally, it detects interactive sequences ('trigger click') and attaches
 * a copy of the trigger {@link IShape} to the animations they play.
 * </p>
 */
public final class SlideTimingParser {

    public static final Color accentColor = new Color(130, 10, 160);

    private SlideTiming timing;
    private Slide slide;

    /**
     * Filled in parse order and public so callers can read, extend and rebuild from them; empty
     * rather than null when there is no timing.
     */
    public LinkedList animations;
    public LinkedList buildInfos;

    public SlideTimingParser(SlideTiming timing, Slide slide) {
        this.timing = timing;
        this.slide = slide;

        animations = new LinkedList();
        buildInfos = new LinkedList();

        if (this.timing != null) {
            CTTimeNodeList timeNodeList = this.timing.getTimeNodeList();
            if (timeNodeList != null) {
                // The time-node list must be parsed before the build list: paragraph builds decide
                // whether the attached shape is animated by looking at the animations already
                // collected.
                parseTimeNode(timeNodeList, false, null);
            }

            CTBuildList buildList = this.timing.getBuildList();
            if (buildList != null) {
                parseTimeNode(buildList, false, null);
            }
        }
    }

    /**
     * The two trailing parameters carry the interactive state of the enclosing branch; each call
     * may change its local copies, which are passed only to its own children, so siblings are
     * unaffected.
     */
    private void parseTimeNode(DocElement node, boolean isAttachedTrigger, Long attachedTriggerShapeIDParam) {
        Long shapeId = null;
        boolean isTrigger = isAttachedTrigger;
        Long attachedTriggerShapeID = attachedTriggerShapeIDParam;

        if (node instanceof CTTLTimeNodeSequence) {
            CTTLCommonTimeNodeData commonTimeNodeData = ((CTTLTimeNodeSequence) node).getTimeNodeData();
            // a sequence decides on its own whether its children are triggered
            isTrigger = false;
            for (Iterator iterator = commonTimeNodeData.getAttributes().iterator(); iterator.hasNext();) {
                DocAttribute attribute = (DocAttribute) iterator.next();
                if (attribute.getName().equals("nodeType")) {
                    // Only the interactive-sequence node type marks a trigger; any other sequence
                    // clears the inherited flag for its whole subtree.
                    if (attribute.getValue() == STTLTimeNodeType.INTERACTIVE_SEQUENCE) {
                        isTrigger = true;
                        break;
                    }
                }
            }

            if (isTrigger) {
                // The trigger shape is read from the start condition named cond; when there is
                // none the ID becomes null and findShape later returns null, so the animations get
                // no trigger shape.
                CTTLTimeCondition listChildNode = ((CTTLTimeCondition) commonTimeNodeData.getStartConditionList()
                        .getChildNode("cond"));
                if (listChildNode != null) {
                    shapeId = listChildNode.getTargetElement().getShapeTarget().getShapeID();
                }
                attachedTriggerShapeID = shapeId;
            }

        } else if (node instanceof CTTLCommonTimeNodeData) {
            for (Iterator iterator1 = ((CTTLCommonTimeNodeData) node).getAttributes().iterator(); iterator1.hasNext();) {
                DocAttribute attribute = (DocAttribute) iterator1.next();
                // Only a common time-node with a presetID attribute is treated as an animation,
                // and the break at the end stops after the first such attribute, so one node
                // yields at most one AnimationInfo.
                if (attribute.getName().equals("presetID")) {
                    AnimationFilter animation = null;
                    CTTLCommonTimeNodeData animPar = (CTTLCommonTimeNodeData) node;
                    if (animPar.getPresetClass() != null) {
                        // Entrance, exit and media-call effects share AnimationFilter, while
                        // emphasis and path effects have their own filters; any other preset class
                        // produces no animation.
                        switch (animPar.getPresetClass()) {
                            case ENTRANCE:
                            case EXIT:
                            case MEDIA_CALL:
                                animation = new AnimationFilter(animPar, slide);
                                break;

                            case EMPHASIS:
                                animation = new EmphasisFilter(animPar, slide);
                                break;

                            case PATH:
                                animation = new MotionFilter(animPar, slide);
                                break;

                            default:
                                break;
                        }
                    }

                    AnimationInfo animInfo = animation != null ? animation.getAnimationInfo() : null;
                    if (animInfo != null) {
                        // For a media call outside an interactive sequence, the child cmd
                        // behaviour sets where the targeted media shape starts playing.
                        if (!isTrigger && animInfo.getPresetClass() == AnimationEffectType.MediaCall) {
                            if (node instanceof CTTLCommonTimeNodeData) {
                                CTTimeNodeList cT_TimeNodeList = ((CTTLCommonTimeNodeData) node)
                                        .getChildTimeNodeList();
                                if (cT_TimeNodeList != null) {
                                    DocElement cmd = cT_TimeNodeList.getChildNode("cmd");
                                    if (cmd != null) {
                                        shapeId = ((CTTLCommandBehavior) cmd).getTargetElementSpecifier()
                                                .getShapeTarget().getShapeID();
                                        String command = ((CTTLCommandBehavior) cmd).getCommand();
                                        if (command != null) {
                                            IShape tmpShape = findShape(shapeId, false);
                                            if (tmpShape instanceof ShowMediaShape) {
                                                // A plain play command sets startOption to -1;
                                                // otherwise the number between the parentheses is
                                                // read as a float and truncated, so a command ending
                                                // in (12.7) gives 12, and a command without
                                                // parentheses gives 0.
                                                if (command.equals("play")) {
                                                    ((ShowMediaShape) tmpShape).startOption = -1;
                                                } else {
                                                    int min = 0;

                                                    // the start position is given in parentheses
                                                    int lParen = command.indexOf('(');
                                                    int rParen = command.indexOf(')');

                                                    if (lParen >= 0 && rParen >= 0) {
                                                        String sec = command.substring(lParen + 1, rParen);
                                                        Float secFloat = Float.valueOf(sec);

                                                        min = secFloat.intValue();
                                                        ((ShowMediaShape) tmpShape).startOption = min;

                                                    } else {
                                                        ((ShowMediaShape) tmpShape).startOption = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            attachedTriggerShapeID = shapeId;
                        }

                        if (isTrigger) {
                            // Each triggered animation gets its own copy of the trigger shape from
                            // findShape, not the slide's instance.
                            animInfo.setTriggerShape(findShape(attachedTriggerShapeID, true));
                        }

                        animations.add(animInfo);
                    }
                    break;
                }
            }

        } else if (node instanceof CTTimeNodeList) {
            String name = node.getName();
            // A subTnLst holds the sound or stop-sound settings of the animation that encloses it;
            // since a node is handled before its children, that animation is the last one added to
            // the list.
            if (name.equals("subTnLst")) {
                CTTimeNodeList subList = (CTTimeNodeList) node;
                DocElement audioNode = subList.getChildNode("audio");
                if (audioNode != null && audioNode instanceof CTTLMediaNodeAudio) {
                    CTTLCommonMediaNodeData cmdData = ((CTTLMediaNodeAudio) audioNode).getMediaNodeData();
                    Object soundId = cmdData.getTargetElement().getSoundTarget().getCustomObject();
                    if (soundId != null) {
                        // The sound target's custom object is read as a decimal sound ID through
                        // its string form.
                        Integer i_soundId = Integer.valueOf(soundId.toString());

                        AnimationSubInfo subInfo = new AnimationSubInfo();
                        if (i_soundId == null) {
                            subInfo.enabled = false;
                        } else {
                            if (subInfo.properties.containsKey(AnimationSubInfo.Key.Sound_ID)) {
                                subInfo.properties.remove(AnimationSubInfo.Key.Sound_ID);
                            }
                            subInfo.properties.put(AnimationSubInfo.Key.Sound_ID, i_soundId);
                            subInfo.enabled = true;
                        }

                        AnimPercentage perc = cmdData.getVolume();
                        float volume = 0;
                        if (perc != null) {
                            volume = perc.percent();
                        }
                        // Volume is the percent value truncated to int, or 0 when the audio has
                        // none; for example, 80.6 becomes 80.
                        Integer i_vol = (int) volume;

                        if (subInfo.properties.containsKey(AnimationSubInfo.Key.Sound_Volume)) {
                            subInfo.properties.remove(AnimationSubInfo.Key.Sound_Volume);
                        }
                        subInfo.properties.put(AnimationSubInfo.Key.Sound_Volume, i_vol);
                        ((AnimationInfo) animations.get(animations.size() - 1)).setSubInfo(subInfo);
                    }
                }

                DocElement cmdNode = subList.getChildNode("cmd");
                if (cmdNode != null && cmdNode instanceof CTTLCommandBehavior) {
                    String command = ((CTTLCommandBehavior) cmdNode).getCommand();
                    // A stop-audio command attaches a separate AnimationSubInfo carrying only
                    // Stop_Sound to the same last animation.
                    if (command.equals("onstopaudio")) {
                        AnimationSubInfo subInfo = new AnimationSubInfo();
                        if (subInfo.properties.containsKey(AnimationSubInfo.Key.Stop_Sound)) {
                            subInfo.properties.remove(AnimationSubInfo.Key.Stop_Sound);
                        }
                        subInfo.properties.put(AnimationSubInfo.Key.Stop_Sound, true);

                        ((AnimationInfo) animations.get(animations.size() - 1)).setSubInfo(subInfo);
                    }
                }
                // Returns without visiting the sub-list's children, so the audio node inside it
                // never reaches the media-node branch below and never changes a media shape's
                // settings.
                return;
            }

        } else if (node instanceof CTTLMediaNodeVideo) {
            CTTLCommonMediaNodeData data = ((CTTLMediaNodeVideo) node).getMediaNodeData();
            if (data != null) {
                applyMediaSettings(data, ((CTTLMediaNodeVideo) node).getFullScreen());
            }

        } else if (node instanceof CTTLMediaNodeAudio) {
            CTTLCommonMediaNodeData data = ((CTTLMediaNodeAudio) node).getMediaNodeData();
            if (data != null) {
                // Audio has no full-screen setting, so null leaves the shape's FULL_SCREEN
                // property as it is.
                applyMediaSettings(data, null);
            }

        } else if (node instanceof CTTLBuildParagraph) {
            CTTLBuildParagraph build = (CTTLBuildParagraph) node;

            Long shapeID = null;
            Long groupID = null;
            // WHOLE is the default when the build names no type; the shape and group IDs stay null
            // when absent.
            STTLParaBuildType builtType = STTLParaBuildType.WHOLE;

            if (build.getShapeID() != null) {
                shapeID = build.getShapeID();
            }
            if (build.getGroupID() != null) {
                groupID = build.getGroupID();
            }
            if (build.getBuildTypes() != null) {
                builtType = build.getBuildTypes();
            }

            BuildInfo buildInfo = new BuildInfo(AnimationInfoBuildType.Paragraph);
            buildInfo.setShapeID(shapeID);
            buildInfo.setGroupID(groupID);
            buildInfo.setParaBuildType(builtType);

            if (build.getBuildLevel() != null) {
                buildInfo.setBuildLevel(build.getBuildLevel());
            }
            if (build.getAutoAdvanceTime() != null) {
                long time = build.getAutoAdvanceTime().value();
                buildInfo.setValue(BuildInfo.Key.autoAdvanceTime, time);
            }

            // the attached shape is animated when an animation targets the whole shape
            boolean animateAttachedShape = false;
            // An animation counts when it has the same shape and group IDs and targets neither a
            // paragraph range nor a character range, that is, when it animates the shape as a
            // whole.
            for (Iterator animIter = animations.iterator(); animIter.hasNext();) {
                AnimationInfo animInfo = (AnimationInfo) animIter.next();
                Long id = Long.valueOf(animInfo.getShapeID());
                if (shapeID.equals(id) && groupID.equals(animInfo.getGroupID())
                        && animInfo.getParagraphTextRange() == null && animInfo.getCharacterRange() == null) {
                    animateAttachedShape = true;
                }
            }
            buildInfo.setAnimateAttachedShapeOption(animateAttachedShape);
            // The same flag also drives the background-update and background-animation options.
            buildInfo.setValue(BuildInfo.Key.autoUpdateAnimationBackground, animateAttachedShape);
            buildInfo.setValue(BuildInfo.Key.animateBackground, animateAttachedShape);

            buildInfos.add(buildInfo);

        }

        // Every node except a subTnLst list recurses into its children, animation nodes included,
        // so nested sequences, animations and media nodes are still found.
        List children = node.getChildNodes();
        if (!children.isEmpty()) {
            for (Iterator iterator2 = children.iterator(); iterator2.hasNext();) {
                DocElement child = (DocElement) iterator2.next();
                parseTimeNode(child, isTrigger, attachedTriggerShapeID);
            }
        }
    }

    /**
     * Copies the playback settings of a media time node onto the slide's own ShowMediaShape, not a
     * copy, so the changes stay on the slide; nothing happens when the target cannot be found or
     * is not a media shape.
     */
    private void applyMediaSettings(CTTLCommonMediaNodeData data, Boolean fullScreen) {
        CTTLTimeTargetElement target = data.getTargetElement();
        Long shapeID = null;
        if (target != null) {
            CTTLShapeTargetElement shapeTarget = target.getShapeTarget();
            if (shapeTarget != null) {
                shapeID = shapeTarget.getShapeID();
            }
        }
        IShape tmpShape = findShape(shapeID, false);
        if (tmpShape != null && tmpShape instanceof ShowMediaShape) {
            ShowMediaShape mediaShape = (ShowMediaShape) tmpShape;

            if (fullScreen != null) {
                mediaShape.setBooleanProperty(ShowMediaShape.FULL_SCREEN, fullScreen);
            }
            Boolean isVisible = data.getShowWhenStopped();
            if (isVisible != null) {
                // The document stores whether the media stays visible when stopped and the shape
                // stores the opposite, so a false showWhenStopped sets HIDE_WHEN_STOPPED to true.
                mediaShape.setBooleanProperty(ShowMediaShape.HIDE_WHEN_STOPPED, !isVisible);
            }

            AnimTime repeatCount = data.getTimeNodeData().getRepeatCount();
            if (repeatCount != null) {
                // Only an indefinite repeat sets LOOP; other repeat counts leave the property
                // untouched rather than clearing it.
                if (repeatCount.equals(AnimTime.INDEFINITE)) {
                    mediaShape.setBooleanProperty(ShowMediaShape.LOOP, true);
                }
            }
            STTLTimeNodeFillType fillType = data.getTimeNodeData().getFill();
            // Fill remove is reset to false for every other fill type and for a missing one.
            if (fillType != null && fillType.equals(STTLTimeNodeFillType.REMOVE)) {
                mediaShape.setFillRemove(true);
            } else {
                mediaShape.setFillRemove(false);
            }
            CTTLTimeConditionList endCond = data.getTimeNodeData().getEndConditionList();
            boolean onClick = false;
            if (endCond != null) {
                List condNodes = endCond.getChildNodes();
                for (Iterator i = condNodes.iterator(); i.hasNext();) {
                    DocElement docElement = (DocElement) i.next();
                    if (docElement instanceof CTTLTimeCondition) {
                        STTLTriggerEvent event = ((CTTLTimeCondition) docElement).getTriggerEvent();
                        // Any end condition fired by the next event means the media stops on
                        // click.
                        if (event != null && event == STTLTriggerEvent.ON_NEXT) {
                            onClick = true;
                        }
                    }
                }
            }
            // stopOption is -1 for stopping on click; otherwise it is the number of slides taken
            // from the media data, or 0 when none is given.
            if (onClick) {
                mediaShape.stopOption = -1;
            } else {
                Long slides = data.getNumberOfSlides();
                if (slides != null) {
                    mediaShape.stopOption = slides.intValue();
                } else {
                    mediaShape.stopOption = 0;
                }
            }

            AnimPercentage vol = data.getVolume();
            if (vol != null) {
                mediaShape.setVolume((int) vol.percent());
            } else {
                // Without a volume the shape gets 50; a percent such as 75.9 is truncated to 75.
                mediaShape.setVolume(50);
            }

            Boolean mute = data.getMute();
            if (mute != null && mute.booleanValue()) {
                // A true mute value sets the volume to 0, overriding the value
                // set just above.
                mediaShape.setVolume(0);
            }
        }
    }

    /**
     * Returns the first shape in the slide's collection with the ID, or a copy of it when isCopy
     * is set, and null when the ID is null or nothing matches; unlike the helper's lookups, this
     * one stops at the first match.
     */
    private IShape findShape(Long shapeID, boolean isCopy) {
        IShape shape = null;
        ShapeCollection slideShapes = slide.getShapeCollection();
        if (shapeID != null) {
            for (int j = 0; j < slideShapes.size(); j++) {
                IShape tmpShape = slideShapes.getShape(j);
                if (tmpShape.getShapeID() == shapeID.longValue()) {
                    shape = tmpShape;
                    if (isCopy) {
                        shape = tmpShape.copy();
                    }
                    break;
                }
            }
        }
        return shape;
    }
}
