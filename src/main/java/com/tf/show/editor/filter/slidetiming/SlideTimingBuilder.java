/*
 * Turns one slide's animation entries into a timing tree, and its build entries into a build list.
 * The public constructor runs in a fixed order. First it splits the AnimationInfo list by trigger
 * shape. Then it builds a timing root that holds the main sequence, the media nodes and one
 * interactive sequence per run of same-trigger effects. Last, it turns the BuildInfo list into
 * bldP entries. Every effect node comes from createEffectNode, which builds entrance effects
 * itself or through SlideTimingPresets, and passes the other effect types to the factories. A
 * single counter, shared with those factories through nextNodeId, numbers the nodes in the order
 * they are created, so reordering any construction step changes the IDs written out.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.ShowDebug;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTEmpty;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTLTriggerRuntimeNode;
import com.tf.show.doc.anim.CTTLTriggerTimeNodeID;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLBehaviorOverrideType;
import com.tf.show.doc.anim.STTLNextActionType;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodeRestartType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.STTLTriggerRuntimeNode;
import com.tf.show.doc.anim.ShowMediaNode;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.media.MediaType;
import com.tf.show.editor.filter.slidetiming.factory.MediaTimingFactory;
import com.tf.show.editor.filter.slidetiming.factory.SlideTimingFactory;
import com.tf.show.editor.filter.slidetiming.factory.SlideTimingPresets;
import com.tf.show.editor.filter.slidetiming.factory.SubTimeNodeFactory;
import com.tf.show.editor.filter.slidetiming.type.AnimationEffectType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoBuildType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Entrance;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Builds a slide's timing tree (tnLst) and build list (bldLst) from AnimationInfo and BuildInfo
 * entries. One instance serves one slide; node IDs come from a single counter, so nodes built
 * later always get higher IDs.
 */
public final class SlideTimingBuilder {

    /**
     * The finished tnLst, or null when the slide had no animation infos. It is assigned once, at
     * the end of the three-argument constructor, and getTimeNodeList hands back this same object
     * on every call.
     */
    private CTTimeNodeList timeNodeList;
    /**
     * The bldLst made by the public constructor, with one child appended per BuildInfo entry. It
     * is created even when the BuildInfo list is empty, in which case it has no children.
     */
    private CTBuildList buildList;
    /**
     * The slide whose shape collection findShapeById and findAutoShapeById search by ID.
     * createEffectNode also reads the ids of its document when sub-time data has to be turned into
     * nodes.
     */
    private Slide slide;;

    /**
     * Effects that have no trigger shape, in input order. appendMainSequence walks them by index
     * to form click steps, and computeDelay looks backward through the same list to time
     * after-previous effects.
     */
    private LinkedList mainSequenceInfos;
    /**
     * Effects that have a trigger shape, in input order. buildInteractiveSequences cuts this list
     * into runs, and appendEffectRange reads it by absolute index. So the i == 0 tests there refer
     * to the first entry of this whole list, not to the first entry of a run.
     */
    private LinkedList interactiveInfos;
    /**
     * Last node ID handed out. It starts at 0, so the timing root gets ID 1 and, when there are
     * main-sequence effects, the main sequence gets ID 2. The factories reach the same counter
     * through nextNodeId().
     */
    private Long nodeIdCounter;
    /**
     * Shape IDs that already have a media node. This keeps a media shape from getting a second
     * audio or video node when several effects point at it, in either list.
     */
    private LinkedList processedShapeIds;

    /**
     * Builds the timing tree. With no animation infos at all, timeNodeList stays null and no tnLst
     * is produced.
     */
    private SlideTimingBuilder(Slide slide, LinkedList infos, boolean bLoopAll) {

        // Each builder starts with its own fresh counter and lists. With the counter at 0, the
        // first increment yields 1, which is the ID the timing root receives a few lines below.
        this.nodeIdCounter = 0L;
        this.processedShapeIds = new LinkedList();
        this.mainSequenceInfos = new LinkedList();
        this.interactiveInfos = new LinkedList();

        // The slide has to be stored before any shape lookup happens. Both appendMediaNodes and
        // the media-call branch of createEffectNode search it while the tree is being built inside
        // this constructor.
        this.slide = slide;

        // This must run before the counters are used below, because it fills the main and
        // interactive lists that every later step reads.
        classifyInfos(infos);

        // Two locals carry the result. pTnLst is the list under construction. element is a general
        // DocElement slot that first holds the main sequence so it can be attached to the root,
        // and then holds the whole list.
        CTTimeNodeList pTnLst = null;
        DocElement element = null;
        // An empty tnLst is never built. When both lists are empty, the final cast gets null.
        if ((mainSequenceInfos.size() != 0) || (interactiveInfos.size() != 0)) {
            // The finished shape is tnLst, then the timing-root par, then its cTn, then a
            // childTnLst. That child list holds the main sequence, the main-sequence media nodes,
            // the interactive sequences and the trigger media nodes, in that order.
            pTnLst = new CTTimeNodeList("tnLst");

            CTTLTimeNodeParallel parentPar = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData cTnPar = new CTTLCommonTimeNodeData("cTn");
            // The timing root always takes ID 1, because the counter starts at 0 and nothing has
            // been built yet.
            nodeIdCounter++;
            cTnPar.setID(nodeIdCounter);
            // The root is set never to restart and to last indefinitely, so it does not end
            // through its own timing. Its node type marks it as the timing root that every other
            // node hangs under.
            cTnPar.setRestart(STTLTimeNodeRestartType.NEVER);
            cTnPar.setDuration(AnimTime.INDEFINITE);
            cTnPar.setNodeType(STTLTimeNodeType.TIMING_ROOT);
            parentPar.appendChildNode(cTnPar);

            // The root's child list is attached before anything is put in it. The main sequence,
            // the media nodes and the interactive sequences are all appended to it further down in
            // this constructor.
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            cTnPar.appendChildNode(childTnLst);

            // The main sequence is only created when there are effects without a trigger shape. In
            // that case it takes ID 2, which addBeginTrigger refers to.
            if (mainSequenceInfos.size() != 0) {
                CTTLTimeNodeSequence timeNodeSequence = new CTTLTimeNodeSequence("seq");
                element = timeNodeSequence;
                // The main sequence is marked concurrent, with SEEK as its next action.
                // buildInteractiveSequences sets the same pair on every interactive sequence, so
                // both kinds of sequence behave alike on these two attributes.
                timeNodeSequence.setConcurrent(true);
                timeNodeSequence.setNextAction(STTLNextActionType.SEEK);

                CTTLCommonTimeNodeData seqCtn = new CTTLCommonTimeNodeData("cTn");
                // Any ID allocation moved ahead of this line would shift the main sequence away
                // from ID 2, for example building the media nodes first. addBeginTrigger would
                // still write the fixed value 2, which would then point at another node.
                nodeIdCounter++;
                seqCtn.setID(nodeIdCounter);
                seqCtn.setDuration(AnimTime.INDEFINITE);
                // The MAIN_SEQUENCE node type is what separates this sequence from the
                // INTERACTIVE_SEQUENCE nodes. Both are sequences with the same concurrent and
                // next-action settings.
                seqCtn.setNodeType(STTLTimeNodeType.MAIN_SEQUENCE);
                timeNodeSequence.appendChildNode(seqCtn);
                // For example, with a single on-click effect, appendParallelGroup gives the outer
                // par ID 3 and the inner par ID 4. Only after that does createEffectNode run for
                // the effect itself.
                CTTimeNodeList tnLst = new CTTimeNodeList("childTnLst");
                // Fills the sequence's child list before seqCtn is attached. This call draws node
                // IDs after the sequence's own ID.
                appendMainSequence(tnLst, bLoopAll);
                // seqCtn has no other children at this point, so the filled child list becomes its
                // only child. The prev and next condition lists go on the sequence element itself,
                // not on seqCtn.
                seqCtn.appendChildNode(tnLst);

                // The prev/next conditions let the presenter step backward and forward through the
                // main sequence on the slide's own events.
                CTTLTimeConditionList prevCL = new CTTLTimeConditionList("prevCondLst");
                // The previous condition fires on the onPrev event with zero delay. Its target is
                // the slide rather than a shape, so stepping backward is not tied to clicking any
                // particular shape.
                CTTLTimeCondition prevCond = new CTTLTimeCondition("cond");
                prevCond.setTriggerEvent(STTLTriggerEvent.ON_PREVIOUS);
                prevCond.setTriggerDelay(AnimTime.ZERO);
                CTTLTimeTargetElement prevSt = new CTTLTimeTargetElement("tgtEl");
                CTEmpty elementEmpty = new CTEmpty("sldTgt");
                // An empty sldTgt element is how the target names the slide itself. The
                // interactive sequences instead use an spTgt element that carries a shape ID.
                prevSt.setSlideTarget(elementEmpty);
                prevCond.setTargetElement(prevSt);
                prevCL.add(prevCond);

                CTTLTimeConditionList nextCL = new CTTLTimeConditionList("nextCondLst");
                CTTLTimeCondition nextCond = new CTTLTimeCondition("cond");
                nextCond.setTriggerEvent(STTLTriggerEvent.ON_NEXT);
                nextCond.setTriggerDelay(AnimTime.ZERO);
                CTTLTimeTargetElement nextSt = new CTTLTimeTargetElement("tgtEl");
                // A second CTEmpty is made rather than reusing elementEmpty. The two conditions
                // therefore do not share one child object in the tree.
                CTEmpty elementEmpty2 = new CTEmpty("sldTgt");
                nextSt.setSlideTarget(elementEmpty2);
                nextCond.setTargetElement(nextSt);
                nextCL.add(nextCond);

                // Both lists are appended after the cTn. The sequence's children end up in the
                // order cTn, prevCondLst, nextCondLst.
                timeNodeSequence.appendChildNode(prevCL);
                timeNodeSequence.appendChildNode(nextCL);
            }

            // element is still null when there is no main sequence. In that case only media nodes
            // and interactive sequences go under the root.
            if (element != null) {
                childTnLst.appendChildNode(element);
            }

            // Media nodes for main-sequence targets come before the interactive sequences, and
            // media for trigger shapes comes after them. A shape that appears in both lists gets a
            // node only the first time it is seen.
            appendMediaNodes(childTnLst, mainSequenceInfos);
            // Interactive sequences are built after the main sequence and its media nodes. Each ID
            // they draw is therefore higher than any ID taken before this call, including the main
            // sequence's ID 2.
            buildInteractiveSequences(childTnLst);
            appendMediaNodes(childTnLst, interactiveInfos);

            // The root par joins the tnLst only once its child list is complete. This step draws
            // no IDs, so where it happens does not affect numbering.
            pTnLst.appendChildNode(parentPar);
            element = pTnLst;
        }

        // element is a sequence only inside the branch above, and it is replaced by pTnLst before
        // that branch ends. So this cast sees either a CTTimeNodeList or null.
        this.timeNodeList = ((CTTimeNodeList) element);
    }

    /**
     * Shorthand for the three-argument constructor with loop mode off. The public constructor goes
     * through here, so every builder it creates passes false to appendMainSequence, and each
     * on-click effect after the first opens its own click step.
     */
    private SlideTimingBuilder(Slide slide, LinkedList animationInfoList) {
        this(slide, animationInfoList, false);
    }

    /**
     * Builds the timing tree, then the build list. A non-paragraph entry at the head of infos
     * appends a null bldP, because bldP is still null at that point.
     */
    public SlideTimingBuilder(Slide slide, LinkedList animationInfoList, LinkedList infos) {
        // The timing tree, including all its node IDs, is finished before the build list is
        // started. The build list takes no IDs from the counter.
        this(slide, animationInfoList);

        // This local has the same name as the field and hides it until the last line of the
        // constructor assigns it.
        CTBuildList buildList = new CTBuildList("bldLst");
        CTTLBuildParagraph bldP = null;
        // Entries are handled in input order, and each one appends exactly one child, so the
        // bldLst has as many children as infos has entries. Each element must be a BuildInfo, or
        // the cast throws ClassCastException.
        for (Iterator iter = infos.iterator(); iter.hasNext();) {
            BuildInfo buildInfo = (BuildInfo) iter.next();

            // only paragraph builds create a new entry; other build types append the last one again
            if (buildInfo.buildType == AnimationInfoBuildType.Paragraph) {
                bldP = new CTTLBuildParagraph("bldP");
                // The shape ID is copied straight from the entry. Every other attribute of the
                // bldP is read from keyed values or getters, each with its own default.
                bldP.setShapeID(buildInfo.getShapeID());
                // Keyed values may be absent. A present groupID must be a Long and a present
                // background flag must be a Boolean, otherwise the casts below throw
                // ClassCastException.
                Object groupID = buildInfo.getValue(BuildInfo.Key.groupID);
                // A missing groupID is written as -1.
                bldP.setGroupID((groupID == null) ? -1L : ((Long) groupID).longValue());
                Object isAnimateBackground = buildInfo.getValue(BuildInfo.Key.animateBackground);
                // animateBackground defaults to true when it is not set.
                bldP.setAnimateBackground((isAnimateBackground == null) ? true : ((Boolean) isAnimateBackground)
                        .booleanValue());
                // autoUpdateAnimationBackground follows the same rule as animateBackground: an
                // absent value is written as true.
                Object isAutoUpdateAnimateBackground = buildInfo.getValue(BuildInfo.Key.autoUpdateAnimationBackground);
                bldP.setAutoUpdateAnimationBackground((isAutoUpdateAnimateBackground == null) ? true
                        : ((Boolean) isAutoUpdateAnimateBackground).booleanValue());
                // An auto-advance time of zero means none, and the attribute is left off.
                if (buildInfo.getAutoAdvanceTime() != 0L) {
                    // The stored number is wrapped in an AnimTime unchanged. For example, an
                    // auto-advance time of 500 becomes new AnimTime(500), while 0 leaves the
                    // attribute off entirely.
                    bldP.setAutoAdvanceTime(new AnimTime(buildInfo.getAutoAdvanceTime()));
                }

                // WHOLE is treated as the default and is not written. Only other build types are
                // set explicitly.
                if ((buildInfo.getParaBuildType() != null) && (buildInfo.getParaBuildType() != STTLParaBuildType.WHOLE)) {
                    bldP.setBuildTypes(buildInfo.getParaBuildType());
                }

                // The build level is only written for paragraph builds at level 1 or deeper.
                if ((buildInfo.getParaBuildType() == STTLParaBuildType.PARAGRAPH) && (buildInfo.getBuildLevel() >= 1)) {
                    // For example, a PARAGRAPH build at level 2 writes buildLevel 2, while level 0
                    // writes nothing. Any other build type never writes a level, whatever value it
                    // holds.
                    bldP.setBuildLevel(buildInfo.getBuildLevel());
                }
            }

            buildList.appendChildNode(bldP);
        }

        // getBuildList returns this object. Because it is assigned only here, after the timing
        // tree, a failure while building the timing tree leaves no build list behind.
        this.buildList = buildList;
    }

    /**
     * Splits the infos by trigger: any info with a trigger shape becomes interactive, and the rest
     * join the main sequence. The input order is kept within each list.
     */
    private void classifyInfos(LinkedList animationInfoList) {
        // The loop needs a non-null list whose elements are all AnimationInfo, otherwise it
        // throws. Infos are only moved into the two lists, none is dropped, so the two sizes add
        // up to the input size.
        for (Iterator iter = animationInfoList.iterator(); iter.hasNext();) {
            AnimationInfo animationInfo = (AnimationInfo) iter.next();
            // For example, infos [A with no trigger, B triggered by shape S, C with no trigger]
            // give a main list [A, C] and an interactive list [B]. A and C become neighbours in
            // the main sequence even though B sat between them.
            if (animationInfo.getTriggerShape() != null)
                interactiveInfos.add(animationInfo);
            else
                mainSequenceInfos.add(animationInfo);
        }
    }

    /**
     * Returns null when no animation infos were given. It only logs the tree when debug logging is
     * on.
     */
    public final CTTimeNodeList getTimeNodeList() {
        if (ShowDebug.logEnabled && timeNodeList != null) {
            TFLog.debug(TFLog.Category.SHOW, timeNodeList.toString());
        }
        // Repeated calls return the same object held in the field. Logging happens on each call
        // while debug logging is on, not only on the first.
        return timeNodeList;
    }

    /**
     * This only logs when debug logging is on and a build list exists.
     */
    public final CTBuildList getBuildList() {
        if (ShowDebug.logEnabled && buildList != null) {
            TFLog.debug(TFLog.Category.SHOW, buildList.toString());
        }
        // Like getTimeNodeList, each call returns the same field value and may log it. After the
        // public constructor this is never null.
        return buildList;
    }

    /**
     * Appends one audio or video node for each distinct media shape named by the infos.
     * Interactive infos use their trigger shape, and main-sequence infos use their target shape.
     */
    private void appendMediaNodes(CTTimeNodeList tnLst, LinkedList infoList) {
        if (infoList.size() == 0) {
            return;
        }
        // Within one list, shapes are handled in info order, and the first info naming a media
        // shape decides where its node goes. A later info naming the same shape is skipped by the
        // processed-ID test.
        for (Iterator iter = infoList.iterator(); iter.hasNext();) {
            AnimationInfo animationInfo = (AnimationInfo) iter.next();
            IShape shape = null;
            // For an interactive info, the trigger shape object is used as it is, without first
            // checking that it lies on the slide. The slide lookup happens only after the
            // media-type test below.
            if (animationInfo.getTriggerShape() != null)
                shape = animationInfo.getTriggerShape();
            else {
                // The target ID is boxed here only for findShapeById, which unboxes it again to
                // compare with each shape's ID.
                shape = findShapeById(Long.valueOf(animationInfo.getTargetShapeID()));
            }

            // Non-media shapes, missing shapes and shapes already handled are skipped without
            // being recorded.
            if ((shape == null) || (!(shape instanceof ShowMediaShape))
                    || (processedShapeIds.contains(shape.getShapeID()))) {
                continue;
            }

            // The media type is read from shape. The loop count and the two boolean properties
            // below are read from actualMediaShape, the shape found on the slide under the same
            // ID.
            MediaType mediaType = ((ShowMediaShape) shape).getMediaType();
            ShowMediaNode mediaNode = null;
            // The shape is looked up again by ID on the slide. A trigger shape that is no longer
            // among the slide's shapes gets no node, but it is still marked as processed.
            IShape actualMediaShape = findShapeById(Long.valueOf(shape.getShapeID()));
            if ((actualMediaShape instanceof ShowMediaShape)) {
                // A shape with no loop count loops. A count of 0 also means loop, and any other
                // count means no loop.
                boolean hasLoop = true;

                Integer loopCount = ((ShowMediaShape) actualMediaShape).getLoopCount();
                if (loopCount != null) {
                    hasLoop = loopCount.intValue() == 0;
                }

                // Media types other than Audio and Video leave mediaNode null, so nothing is
                // appended for them.
                if (mediaType == MediaType.Audio) {
                    // hideOnShow is read separately in the audio and video branches. Each media
                    // node is built from that flag together with the loop flag worked out above.
                    boolean hideOnShow = ((ShowMediaShape) actualMediaShape)
                            .getBooleanProperty(ShowMediaShape.PROP_HIDE_ON_SHOW);

                    CTTLMediaNodeAudio ctNode = new CTTLMediaNodeAudio("audio");
                    mediaNode = ctNode;
                    // The second createMediaNode argument is true for audio and false for video.
                    // It is the only argument that differs between the two calls; the shape, loop
                    // flag, hide flag and builder are passed the same way.
                    ctNode.setMediaNodeData(MediaTimingFactory
                            .createMediaNode((ShowMediaShape) actualMediaShape, true,
                                    hasLoop, hideOnShow, this));
                } else if (mediaType == MediaType.Video) {
                    boolean isFullScreen = ((ShowMediaShape) actualMediaShape)
                            .getBooleanProperty(ShowMediaShape.PROP_FULL_SCREEN);

                    boolean hideOnShow = ((ShowMediaShape) actualMediaShape)
                            .getBooleanProperty(ShowMediaShape.PROP_HIDE_ON_SHOW);

                    CTTLMediaNodeVideo cmn = new CTTLMediaNodeVideo("video");
                    mediaNode = cmn;
                    // Full screen is set only when the property is true. For other videos the
                    // attribute is left absent rather than written as false.
                    if (isFullScreen) {
                        cmn.setFullScreen(true);
                    }
                    cmn.setMediaNodeData(MediaTimingFactory
                            .createMediaNode((ShowMediaShape) actualMediaShape, false, hasLoop,
                                    hideOnShow, this));
                }
            }

            if (mediaNode != null) {
                tnLst.appendChildNode(mediaNode);
            }

            // The shape is recorded even when no node was made, so it is not tried again.
            processedShapeIds.add(Long.valueOf(shape.getShapeID()));
        }
    }

    /**
     * Linear search of the slide's shapes by ID. It returns the first match, or null if nothing
     * matches.
     */
    private IShape findShapeById(Long shapeID) {
        // The first shape in collection order with a matching ID wins, so if two shapes share an
        // ID, the later one is never returned. An empty collection returns null.
        IShape shape = null;
        ShapeCollection sc = slide.getShapes();
        for (int i = 0; i < sc.getShapeCount(); i++) {
            IShape tempS = sc.getShape(i);
            // IDs are compared as long values after unboxing, so passing a null shapeID throws
            // NullPointerException.
            if (tempS.getShapeID() == shapeID.longValue()) {
                shape = tempS;
                break;
            }
        }

        return shape;
    }

    /**
     * Builds one interactive sequence for each run of adjacent effects that share a trigger shape.
     * The same shape in two separate runs yields two sequences.
     */
    private void buildInteractiveSequences(CTTimeNodeList parentChildTnLst) {
        if (interactiveInfos.size() == 0) {
            return;
        }

        // start index of each run of effects that share the same trigger shape
        LinkedList indices = new LinkedList();
        // shape holds the trigger of the current run. It starts null, so the first info always
        // opens run 0.
        IShape shape = null;
        for (int i = 0; i < interactiveInfos.size(); i++) {
            AnimationInfo animationInfo = (AnimationInfo) interactiveInfos.get(i);
            // classifyInfos puts only infos with a trigger shape into this list, so after the
            // first pass shape is never null again, and only the first pass takes this branch.
            if (shape == null) {
                shape = animationInfo.getTriggerShape();
                indices.add(Integer.valueOf(i));
            } else if (!shape.equals(animationInfo.getTriggerShape())) {
                shape = animationInfo.getTriggerShape();
                indices.add(Integer.valueOf(i));
            }
        }

        // A sentinel end index. For example, runs that start at 0 and 3 over 5 infos give the
        // indices [0, 3, 5], which makes the ranges 0..2 and 3..4.
        indices.add(Integer.valueOf(interactiveInfos.size()));
        // With the end index added, indices.size() - 1 equals the number of runs, so this loop
        // makes at most one sequence per run.
        for (int i = 0; i < indices.size() - 1; i++) {
            int startIndex = ((Integer) indices.get(i)).intValue();
            int endIndex = ((Integer) indices.get(i + 1)).intValue();
            // endIndex becomes inclusive, to match the <= loop in appendEffectRange.
            endIndex--;

            CTTLTimeNodeSequence rootSeq = new CTTLTimeNodeSequence("seq");
            rootSeq.setConcurrent(true);
            rootSeq.setNextAction(STTLNextActionType.SEEK);

            CTTLCommonTimeNodeData rootSeqCtn = new CTTLCommonTimeNodeData("cTn");
            // The sequence ID is taken before the effects are built, so it is always lower than
            // the IDs of its effect nodes.
            nodeIdCounter++;
            rootSeqCtn.setID(nodeIdCounter);
            rootSeq.appendChildNode(rootSeqCtn);

            // These four settings are the same for every interactive sequence: restart only when
            // not active, hold fill, the cancelBubble event filter, and the interactive node type.
            // Only the shape ID and the child effects differ from one sequence to the next.
            rootSeqCtn.setRestart(STTLTimeNodeRestartType.WHEN_NOT_ACTIVE);
            rootSeqCtn.setFill(STTLTimeNodeFillType.HOLD);
            rootSeqCtn.setEventFilter("cancelBubble");
            rootSeqCtn.setNodeType(STTLTimeNodeType.INTERACTIVE_SEQUENCE);

            // The shape ID comes from the first info of the run. It is used for both the starting
            // click condition here and the next-click condition added further down.
            long shapeID = ((AnimationInfo) interactiveInfos.get(startIndex)).getTriggerShape().getShapeID();

            // Clicking the trigger shape starts the sequence. The start condition is an onClick
            // with zero delay whose target is the shape, given by ID through an spTgt element.
            CTTLTimeConditionList stCL = new CTTLTimeConditionList("stCondLst");
            CTTLTimeCondition stC = new CTTLTimeCondition("cond");
            stCL.appendChildNode(stC);

            stC.setTriggerEvent(STTLTriggerEvent.ON_CLICK);
            stC.setTriggerDelay(AnimTime.ZERO);
            CTTLTimeTargetElement stTE = new CTTLTimeTargetElement("tgtEl");
            stC.appendChildNode(stTE);
            CTTLShapeTargetElement stTES = new CTTLShapeTargetElement("spTgt");
            stTE.setShapeTarget(stTES);
            stTES.setShapeID(shapeID);

            rootSeqCtn.appendChildNode(stCL);

            // The endSync condition uses the END event with zero delay. It is appended to the cTn
            // after the start conditions, so it sits between stCondLst and the effect list.
            CTTLTimeCondition endSync = new CTTLTimeCondition("endSync");
            endSync.setTriggerEvent(STTLTriggerEvent.END);
            endSync.setTriggerDelay(AnimTime.ZERO);

            CTTLTriggerRuntimeNode rtn = new CTTLTriggerRuntimeNode("rtn");
            endSync.appendChildNode(rtn);
            // endSync waits for all child nodes to end before the interactive sequence ends.
            rtn.setValue(STTLTriggerRuntimeNode.ALL);
            rootSeqCtn.appendChildNode(endSync);

            // Effects are built into a fresh list before it is attached. This lets an empty result
            // be found and the whole sequence dropped without ever touching the tree.
            CTTimeNodeList effectCTnList = new CTTimeNodeList("childTnLst");
            appendEffectRange(effectCTnList, startIndex, endIndex);

            // A run whose effects produced no nodes is dropped whole, even though its ID has
            // already been used.
            if (effectCTnList.getChildNodes().size() == 0) {
                rootSeq = null;
            } else {
                // The effect list is attached after stCondLst and endSync, so the cTn's children
                // are, in order, stCondLst, endSync, childTnLst.
                rootSeqCtn.appendChildNode(effectCTnList);

                // A further click on the same trigger shape advances within the sequence.
                CTTLTimeConditionList endCL = new CTTLTimeConditionList("nextCondLst");
                CTTLTimeCondition endC = new CTTLTimeCondition("cond");
                endCL.appendChildNode(endC);

                endC.setTriggerEvent(STTLTriggerEvent.ON_CLICK);
                endC.setTriggerDelay(AnimTime.ZERO);
                CTTLTimeTargetElement endTE = new CTTLTimeTargetElement("tgtEl");
                endC.appendChildNode(endTE);
                CTTLShapeTargetElement endTES = new CTTLShapeTargetElement("spTgt");
                endTE.setShapeTarget(endTES);
                endTES.setShapeID(shapeID);

                // nextCondLst goes on the seq element itself, beside its cTn. That is the same
                // place the main sequence keeps its prev and next lists.
                rootSeq.appendChildNode(endCL);
            }

            // Runs are appended in index order, so the interactive sequences appear in the order
            // their first effects had in the input.
            if (rootSeq != null)
                parentChildTnLst.appendChildNode(rootSeq);
        }
    }

    /**
     * Groups the interactive effects startIndex..endIndex (inclusive) into click groups of
     * parallel nodes. The grouping rules match appendMainSequence, except that a new group's delay
     * is always 0.
     */
    private void appendEffectRange(CTTimeNodeList effectCTnList, int startIndex, int endIndex) {
        // timeNodeList is the child list of the current inner par, and parentCtnList that of the
        // current outer par. Both start null, so the first effect of a run always opens a new
        // outer and inner pair. The local timeNodeList hides the field of the same name.
        CTTimeNodeList timeNodeList = null;
        CTTimeNodeList parentCtnList = null;
        for (int i = startIndex; i <= endIndex; i++) {
            AnimationInfo animationInfo = (AnimationInfo) interactiveInfos.get(i);
            AnimationInfoNodeType nodeType = animationInfo.getNodeType();

            STTLTimeNodeType animTimeNodeType = toTimeNodeType(nodeType);
            // For example, a run [click, with, after] goes like this. The click opens outer par O1
            // and inner par I1, the with-previous effect joins I1, and the after-previous effect
            // opens inner par I2 inside O1 with the delay from computeDelay.
            if (animTimeNodeType.equals(STTLTimeNodeType.WITH_EFFECT)) {
                if (timeNodeList != null) {
                    CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                    timeNodeList.appendChildNode(par);
                } else {
                    // A With-previous effect that has no open group yet starts a fresh outer and
                    // inner group.
                    parentCtnList = appendParallelGroup(effectCTnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.ZERO);
                    timeNodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.ZERO);
                    CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                    timeNodeList.appendChildNode(par);
                    // i is compared with 0 as an absolute index into interactiveInfos, so only the
                    // very first interactive run can get the begin trigger.
                    if (i == 0) {
                        addBeginTrigger(effectCTnList);
                    }
                }
            } else if (animTimeNodeType.equals(STTLTimeNodeType.AFTER_EFFECT)) {
                if (parentCtnList != null) {
                    // An after-previous effect opens a new inner group inside the current outer
                    // group. That group is delayed by the time taken by the chain of effects
                    // before it; see computeDelay.
                    long durationTicks = computeDelay(i, interactiveInfos);
                    // The delay is passed as the start condition's delay of the new inner par. The
                    // other inner pars in this method use AnimTime.ZERO.
                    timeNodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                            new AnimTime(durationTicks));
                    CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                    timeNodeList.appendChildNode(par);
                } else {
                    // An after-previous effect at the start of its run has no open outer par, so
                    // it opens one just as an on-click effect would. As with every outer par here,
                    // its start delay is zero, not indefinite.
                    parentCtnList = appendParallelGroup(effectCTnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.ZERO);
                    timeNodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.ZERO);
                    CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                    timeNodeList.appendChildNode(par);
                    if (i == 0)
                        addBeginTrigger(effectCTnList);
                }
            } else {
                // On-click effects always open a new outer group, which is a new click step.
                parentCtnList = appendParallelGroup(effectCTnList, STTLTimeNodeFillType.HOLD,
                        AnimTime.ZERO);
                // Outer pars of interactive sequences start with zero delay. Each click on the
                // trigger moves through them by way of the sequence's next condition, not through
                // an indefinite delay.
                timeNodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                        AnimTime.ZERO);
                CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                timeNodeList.appendChildNode(par);
            }
        }
    }

    /**
     * Adds an onBegin condition to the first par in the list. It refers to node 2, which is the
     * main sequence's ID when one exists. The par must already have a start condition list, which
     * appendParallelGroup always creates.
     */
    private static void addBeginTrigger(CTTimeNodeList effectCTnList) {
        // This method is only called while index 0 is handled, and at that point the list holds
        // exactly the one par just appended. So the par found here is that first group.
        CTTLTimeNodeParallel pns = (CTTLTimeNodeParallel) effectCTnList.getChildNode("par");
        CTTLCommonTimeNodeData pCtn = (CTTLCommonTimeNodeData) pns.getChildNode("cTn");
        // This is the start condition list that appendParallelGroup built, which already holds one
        // condition carrying the group's delay. The onBegin condition is added beside it.
        CTTLTimeConditionList st = pCtn.getStartConditionList();

        CTTLTimeCondition pCond = new CTTLTimeCondition("cond");
        // The new condition is appended after the existing one, so the list ends up with two
        // conditions: the delay condition first, then the onBegin condition.
        st.appendChildNode(pCond);
        pCond.setTriggerEvent(STTLTriggerEvent.ON_BEGIN);
        pCond.setTriggerDelay(AnimTime.ZERO);
        CTTLTriggerTimeNodeID rtId = new CTTLTriggerTimeNodeID("tn");
        pCond.setTimeNode(rtId);
        rtId.setValue(2L);
    }

    /**
     * Groups the main-sequence effects into click steps. Each step is an outer par with indefinite
     * delay, holding inner pars; each inner par holds the effect nodes that start together. A
     * with-previous effect joins the current inner par, and an after-previous effect gets a new,
     * delayed inner par.
     */
    private void appendMainSequence(CTTimeNodeList seqCTnList, boolean loop) {
        // nodeList tracks the inner par currently being filled and parentCtnList the current click
        // step. Both start null, so the first effect always opens a click step, whatever its node
        // type.
        CTTimeNodeList nodeList = null;
        CTTimeNodeList parentCtnList = null;
        for (int i = 0; i < mainSequenceInfos.size(); i++) {
            AnimationInfo animationInfo = (AnimationInfo) mainSequenceInfos.get(i);

            AnimationInfoNodeType nodeType = animationInfo.getNodeType();
            STTLTimeNodeType animTimeNodeType = toTimeNodeType(nodeType);
            // The outer branch runs for any effect that is not with-previous, but only on the
            // first effect, when loop is off, or for an after-previous effect. With loop on, an
            // on-click effect after the first one falls through and joins the current inner par,
            // so no new click step is made.
            if (!animTimeNodeType.equals(STTLTimeNodeType.WITH_EFFECT)
                    && ((i <= 0) || (!loop) || (animTimeNodeType.equals(STTLTimeNodeType.AFTER_EFFECT)))) {
                // For example, with loop off, effects [click, with, after, click] give the steps
                // O1 = {I1: click, with; I2, delayed: after} and O2 = {I3: click}. With loop on,
                // the final click instead joins I2 and no O2 is made.
                if (animTimeNodeType.equals(STTLTimeNodeType.AFTER_EFFECT)) {
                    if (parentCtnList != null) {
                        // computeDelay is given the whole main list and the absolute index. Its
                        // result becomes the start delay of the new inner par within the current
                        // click step.
                        long durationTicks = computeDelay(i, mainSequenceInfos);

                        nodeList = appendParallelGroup(parentCtnList,
                                STTLTimeNodeFillType.HOLD, new AnimTime(durationTicks));
                        CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                        nodeList.appendChildNode(par);
                    } else {
                        // An after-previous effect with no open group yet starts the first step.
                        parentCtnList = appendParallelGroup(seqCTnList, STTLTimeNodeFillType.HOLD,
                                AnimTime.INDEFINITE);
                        nodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                                AnimTime.ZERO);
                        CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                        nodeList.appendChildNode(par);

                        // When the first effect is not an on-click one, the first step starts as
                        // soon as the sequence begins, instead of waiting for a click.
                        if (i == 0)
                            addBeginTrigger(seqCTnList);
                    }
                } else {
                    // An indefinite start delay means the step does not begin through its own
                    // timing. With loop off, every on-click effect lands here and opens such a
                    // step; with loop on, only the effect at index 0 does.
                    parentCtnList = appendParallelGroup(seqCTnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.INDEFINITE);
                    nodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                            AnimTime.ZERO);
                    CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                    nodeList.appendChildNode(par);
                }
            } else if (nodeList != null) {
                // This branch takes with-previous effects, and, when loop is on, on-click effects
                // after the first. Both kinds join the newest inner par, whichever step it belongs
                // to.
                CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                nodeList.appendChildNode(par);
            } else {
                // Only a with-previous effect at index 0 reaches this branch, because the first
                // pass of the loop always leaves nodeList set.
                parentCtnList = appendParallelGroup(seqCTnList, STTLTimeNodeFillType.HOLD,
                        AnimTime.INDEFINITE);
                nodeList = appendParallelGroup(parentCtnList, STTLTimeNodeFillType.HOLD,
                        AnimTime.ZERO);
                CTTLTimeNodeParallel par = createEffectNode(animationInfo);
                nodeList.appendChildNode(par);

                if (i == 0)
                    addBeginTrigger(seqCTnList);
            }
        }
    }

    // sums delay and duration of the preceding chain of after-previous effects
    private static long computeDelay(int i, LinkedList animationInfoList) {
        // For example, take effects [click delay 0 duration 500, after delay 200 duration 300,
        // after]. Index 1 gets 0 + 500 = 500, and index 2 gets 200 + 300 + 0 + 500 = 1000.
        long durationTicks = 0L;
        // The loop stops at index 0 or once it reaches an effect that is not after-previous. That
        // effect's own time has already been added, because the check runs on the effect just
        // stepped onto.
        while ((i > 0)
                && (((AnimationInfo) animationInfoList.get(i)).getNodeType() == AnimationInfoNodeType.AfterPrevious)) {
            i--;
            AnimationInfo animationInfo = (AnimationInfo) animationInfoList.get(i);
            // A media call adds its media duration in place of its delay and duration fields.
            if (animationInfo.getEffectType() == AnimationEffectType.MediaCall) {
                durationTicks += animationInfo.getMediaDuration();
            } else {
                durationTicks += animationInfo.getDelay();

                // getDuration() is dereferenced directly here, so an effect in the chain with no
                // duration throws NullPointerException.
                durationTicks += animationInfo.getDuration().value;
            }
        }

        // Returns 0 for index 0, or when the effect at i is not after-previous itself, because
        // then the loop body never runs.
        return durationTicks;
    }

    /**
     * Appends a par holding a cTn with a fresh ID, an optional fill, and one start condition with
     * an optional delay. It returns the par's empty child list so the caller can fill it.
     */
    private CTTimeNodeList appendParallelGroup(DocElement parentNode,
                                               STTLTimeNodeFillType timeNodeFillType, AnimTime animTime) {
        CTTLTimeNodeParallel pns = new CTTLTimeNodeParallel("par");

        CTTLCommonTimeNodeData pCtn = new CTTLCommonTimeNodeData("cTn");
        // Each call draws one ID. In every caller the group is made before createEffectNode, so a
        // par always numbers below the effect nodes placed inside it.
        nodeIdCounter++;
        pCtn.setID(nodeIdCounter);

        // Every caller in this class passes HOLD and a non-null time, so pars built here always
        // get both the fill attribute and a start delay.
        if (timeNodeFillType != null) {
            pCtn.setFill(timeNodeFillType);
        }
        // The condition carries no trigger event, only a delay. That delay is ZERO for inner pars
        // and for interactive outer pars, INDEFINITE for main-sequence outer pars, and the summed
        // chain time for delayed inner pars.
        CTTLTimeConditionList st = new CTTLTimeConditionList("stCondLst");
        CTTLTimeCondition pCond = new CTTLTimeCondition("cond");

        if (animTime != null) {
            pCond.setTriggerDelay(animTime);
        }

        st.add(pCond);
        CTTimeNodeList timeNodeList = new CTTimeNodeList("childTnLst");

        // Children are linked as par, then cTn, then stCondLst and childTnLst under the cTn.
        // addBeginTrigger relies on that cTn holding this start condition list.
        pns.appendChildNode(pCtn);
        pCtn.appendChildNode(st);
        pCtn.appendChildNode(timeNodeList);

        // The par is appended to its parent only once it is complete. Callers pass either a
        // sequence's child list or the child list of an outer par.
        parentNode.appendChildNode(pns);
        return timeNodeList;
    }

    /**
     * Builds the node for one effect. The result can be null, for example for a media call whose
     * target is not an auto shape found on the slide. Sub-time data is attached to the node when
     * it is present.
     */
    private CTTLTimeNodeParallel createEffectNode(AnimationInfo p_animationInfo) {
        // node stays null when no case below matches the effect type or the entrance preset, and
        // for a media call whose shape is not found.
        CTTLTimeNodeParallel node = null;

        // The effect type picks the builder. Entrance effects are handled case by case below,
        // emphasis, exit and motion-path effects go to SlideTimingFactory, and media calls go to
        // MediaTimingFactory.
        switch (p_animationInfo.getEffectType()) {
            case Entrance:
                // The Entrance case names do not always match the preset builders they call. They
                // are mapped to each other as written.
                Entrance entrance = Entrance.fromPresetID(p_animationInfo.getPresetID());
                // fromPresetID turns the info's preset number into an Entrance value. If it
                // returned null, switching on it would throw NullPointerException.
                switch (entrance) {
                    case Ascend:
                        node = new CTTLTimeNodeParallel("par");
                        // buildPresetTimeNode gets null as its second and third arguments here.
                        // The cTn it returns becomes the par's time data and receives the behavior
                        // list.
                        CTTLCommonTimeNodeData timeNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(timeNode);
                        CTTimeNodeList list = new CTTimeNodeList("childTnLst");
                        timeNode.appendChildNode(list);
                        // Nearly every entrance first sets visibility to visible for 1 time unit,
                        // holding the value, with zero delay. This makes the shape appear before
                        // the effect's own behaviors run.
                        CTTLSetBehavior behavior1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // Ascend fades in while it moves on y. The x behavior below holds '#ppt_x'
                        // at both key times, so the shape does not move sideways.
                        CTTLAnimateEffectBehavior behavior0 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        CTTLTimeAnimateValueList tavLst1 = new CTTLTimeAnimateValueList("tavLst");
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_x"));
                        // Key times run from 0 to 100000, which covers the whole effect from start
                        // to end.
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                        CTTLAnimateBehavior behavior3 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_x", tavLst1, this);
                        CTTLTimeAnimateValueList tavLst2 = new CTTLTimeAnimateValueList("tavLst");
                        // y starts offset by '+.1' from its final value and ends at '#ppt_y'. The
                        // four behaviors are appended in the order set, fade, x, y.
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_y+.1"));
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                        CTTLAnimateBehavior behavior4 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_y", tavLst2, this);
                        list.appendChildNode(behavior1);
                        list.appendChildNode(behavior0);
                        list.appendChildNode(behavior3);
                        list.appendChildNode(behavior4);
                        break;
                    case Center_Revolve:
                        node = SlideTimingPresets.buildArcPreset(p_animationInfo, this);
                        break;
                    case Color_Typewriter:
                        node = new CTTLTimeNodeParallel("par");
                        timeNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(timeNode);
                        list = new CTTimeNodeList("childTnLst");
                        timeNode.appendChildNode(list);
                        behavior1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // The two colors alternate in discrete steps, swapping at key time 50000,
                        // the midpoint of the effect.
                        Color color = new Color(51, 51, 153);
                        // Two fixed colors are animated in opposite directions on two attributes:
                        // style.color runs from the first to the second, and fillcolor from the
                        // second to the first.
                        Color leaves = new Color(0, 51, 153);
                        CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
                        tavLst.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, color));
                        tavLst.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(50000, null, leaves));
                        CTTLAnimateBehavior behavior5 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.DISCRETE, STTLAnimateBehaviorValueType.COLOR, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "style.color", tavLst, this);
                        // Removing fill from these color animations lets them return to the
                        // original colors once they end.
                        behavior5.getTimeNodeData().removeAttributeNode("fill");
                        // Only the text color behavior gets the CHILD_STYLE override. The
                        // fillcolor behavior below has its fill removed but keeps the default
                        // override.
                        behavior5.getBehaviorData().setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
                        CTTLTimeAnimateValueList tavLst3 = new CTTLTimeAnimateValueList("tavLst");
                        tavLst3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, leaves));
                        tavLst3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(50000, null, color));
                        CTTLAnimateBehavior behavior6 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.DISCRETE, STTLAnimateBehaviorValueType.COLOR, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "fillcolor", tavLst3, this);
                        behavior6.getTimeNodeData().removeAttributeNode("fill");
                        // fill.type is set to solid for the effect's whole duration, with null
                        // passed for fill, delay and the fifth argument. It has no
                        // visibility-style hold of its own.
                        CTTLSetBehavior behavior7 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(p_animationInfo.getDuration().getValue()), null, null, null, "fill.type", "solid", this);
                        list.appendChildNode(behavior1);
                        list.appendChildNode(behavior5);
                        list.appendChildNode(behavior6);
                        list.appendChildNode(behavior7);
                        break;
                    case Compress:
                        node = new CTTLTimeNodeParallel("par");
                        // This is the only preset that passes 100000 as the third argument of
                        // buildPresetTimeNode.
                        timeNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, 100000, this);
                        node.setTimeNodeData(timeNode);
                        list = new CTTimeNodeList("childTnLst");
                        timeNode.appendChildNode(list);
                        behavior1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        tavLst1 = new CTTLTimeAnimateValueList("tavLst");
                        // Width starts at '#ppt_w+.3' and ends at '#ppt_w', while height stays
                        // '#ppt_h' throughout, so only the width changes. The fade is appended
                        // last, after both size behaviors.
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_w+.3"));
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_w"));
                        behavior3 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_w", tavLst1, this);
                        tavLst2 = new CTTLTimeAnimateValueList("tavLst");
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_h"));
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_h"));
                        behavior4 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_h", tavLst2, this);
                        behavior0 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        list.appendChildNode(behavior1);
                        list.appendChildNode(behavior3);
                        list.appendChildNode(behavior4);
                        list.appendChildNode(behavior0);
                        break;
                    case Descend:
                        node = new CTTLTimeNodeParallel("par");
                        timeNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(timeNode);
                        list = new CTTimeNodeList("childTnLst");
                        timeNode.appendChildNode(list);
                        behavior1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        behavior0 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        tavLst1 = new CTTLTimeAnimateValueList("tavLst");
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_x"));
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                        behavior3 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_x", tavLst1, this);
                        tavLst2 = new CTTLTimeAnimateValueList("tavLst");
                        // Descend matches Ascend except that y starts at '#ppt_y-.1' instead of
                        // '#ppt_y+.1'. The x path and the behavior order are the same.
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_y-.1"));
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                        behavior4 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_y", tavLst2, this);
                        list.appendChildNode(behavior1);
                        list.appendChildNode(behavior0);
                        list.appendChildNode(behavior3);
                        list.appendChildNode(behavior4);
                        break;
                    case Ease_In:
                        // This case and the other single-call cases hand the whole node to a
                        // SlideTimingPresets builder. Sub-time data is still attached afterwards,
                        // as for the inline cases.
                        node = SlideTimingPresets.buildWipeRightPreset(p_animationInfo, this);
                        break;
                    case Grow_Turn:
                        node = SlideTimingPresets.buildPresetEntrance(p_animationInfo, this);
                        break;
                    case Rise_Up:
                        node = SlideTimingPresets.buildDropPreset(p_animationInfo, this);
                        break;
                    case Spinner:
                        node = SlideTimingPresets.buildRotateFadePreset(p_animationInfo, this);
                        break;
                    case Stretch:
                        node = SlideTimingPresets.buildFlyFromEdgePreset(p_animationInfo, this);
                        break;
                    case Unfold:
                        node = SlideTimingPresets.buildFloatInPreset(p_animationInfo, this);
                        break;
                    case Zoom:
                        node = SlideTimingPresets.buildSplitPreset(p_animationInfo, this);
                        break;
                    case Boomerang:
                        node = SlideTimingPresets.buildRollPreset(p_animationInfo, this);
                        break;
                    case Bounce:
                        node = SlideTimingPresets.buildWavePreset(p_animationInfo, this);
                        break;
                    case Credits:
                        node = new CTTLTimeNodeParallel("par");
                        timeNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(timeNode);
                        list = new CTTimeNodeList("childTnLst");
                        timeNode.appendChildNode(list);
                        behavior1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        tavLst1 = new CTTLTimeAnimateValueList("tavLst");
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_x"));
                        tavLst1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                        behavior3 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_x", tavLst1, this);
                        tavLst2 = new CTTLTimeAnimateValueList("tavLst");
                        // Credits moves y from '#ppt_y+1' to '#ppt_y-1', a span of 2 in the same
                        // units. x stays fixed, and there is no fade behavior.
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_y+1"));
                        tavLst2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y-1"));
                        behavior4 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_y", tavLst2, this);
                        list.appendChildNode(behavior1);
                        list.appendChildNode(behavior3);
                        list.appendChildNode(behavior4);
                        break;
                    case Curve_Up:
                        node = SlideTimingPresets.buildCurveUpPreset(p_animationInfo, this);
                        break;
                    case Flip:
                        node = SlideTimingPresets.buildSpinPreset(p_animationInfo, this);
                        break;
                    case Float:
                        node = SlideTimingPresets.buildSwingInPreset(p_animationInfo, this);
                        break;
                    case Fold:
                        node = SlideTimingPresets.buildRiseUpPreset(p_animationInfo, this);
                        break;
                    case Glide:
                        node = SlideTimingPresets.buildExpandPreset(p_animationInfo, this);
                        break;
                    case Light_Speed:
                        node = SlideTimingPresets.buildShearPreset(p_animationInfo, this);

                        break;
                    case Magnify:
                        node = SlideTimingPresets.buildZoomShiftPreset(p_animationInfo, this);
                        break;
                    case Pinwheel:
                        node = SlideTimingPresets.buildSpinGrowPreset(p_animationInfo, this);
                        break;
                    case Sling:
                        node = SlideTimingPresets.buildSpinInPreset(p_animationInfo, this);
                        break;
                    case Spiral_In:
                        node = SlideTimingPresets.buildOrbitPreset(p_animationInfo, this);
                        break;
                    case Swish:
                        node = SlideTimingPresets.buildSwivelPreset(p_animationInfo, this);
                        break;
                    case Swivel:
                        node = SlideTimingPresets.buildSineSwayPreset(p_animationInfo, this);
                        break;
                    case Thread:
                        node = SlideTimingPresets.buildStretchPreset(p_animationInfo, this);
                        break;
                    case Whip:
                        node = SlideTimingPresets.buildBounceSizePreset(p_animationInfo, this);
                        break;
                    case Appear:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cNode = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cNode);
                        CTTimeNodeList cl = new CTTimeNodeList("childTnLst");
                        cNode.appendChildNode(cl);
                        // Appear has only the visibility set, so the shape shows at once with no
                        // transition behavior after it.
                        CTTLSetBehavior cSet = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        cl.appendChildNode(cSet);
                        break;
                    case Blind:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData);
                        CTTimeNodeList cctnl = new CTTimeNodeList("childTnLst");
                        cctnData.appendChildNode(cctnl);
                        CTTLSetBehavior cSetBhvr = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLAnimateEffectBehavior cAeb = null;
                        // Any subtype other than Vertical, including null, gives the horizontal
                        // blinds filter.
                        if (p_animationInfo.getSubType() == AnimationInfoSubType.Vertical) {
                            cAeb = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "blinds(vertical)", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        } else {
                            cAeb = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "blinds(horizontal)", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        }
                        cctnl.appendChildNode(cSetBhvr);
                        cctnl.appendChildNode(cAeb);
                        break;
                    case Box:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData timing = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(timing);
                        CTTimeNodeList childTimeNodeList = new CTTimeNodeList("childTnLst");
                        timing.appendChildNode(childTimeNodeList);
                        CTTLSetBehavior setBehavior = new CTTLSetBehavior("set");
                        CTTLCommonBehaviorData cBhvr1 = new CTTLCommonBehaviorData("cBhvr");
                        // Box builds its set behavior by hand instead of using buildSetBehavior.
                        // The animEffect reuses the same target element object.
                        CTTLCommonTimeNodeData cutomTiming = SlideTimingPresets.buildTimeNode(new AnimTime(1L), null, STTLTimeNodeFillType.HOLD, this);
                        cutomTiming.appendChildNode(SlideTimingPresets.buildStartCondition(AnimTime.ZERO));
                        CTTLTimeTargetElement targetElement = SlideTimingPresets.buildTargetElement(p_animationInfo);
                        CTTLBehaviorAttributeNameList attributeNameList = SlideTimingPresets.buildAttributeNameList("style.visibility");
                        cBhvr1.appendChildNode(cutomTiming);
                        cBhvr1.appendChildNode(targetElement);
                        cBhvr1.appendChildNode(attributeNameList);
                        // The to value is the string 'visible', the same value that
                        // buildSetBehavior receives for the other entrances.
                        CTTLAnimVariant to = new CTTLAnimVariant("to");
                        CTTLAnimVariantStringVal vsv = new CTTLAnimVariantStringVal("strVal");
                        vsv.setValue("visible");
                        to.appendChildNode(vsv);
                        setBehavior.appendChildNode(cBhvr1);
                        setBehavior.appendChildNode(to);
                        CTTLAnimateEffectBehavior animateEffectBehavior = new CTTLAnimateEffectBehavior("animEffect");
                        // Both branches set the IN transition. Only the filter string differs
                        // between them.
                        if (p_animationInfo.getSubType() == AnimationInfoSubType.Out) {
                            animateEffectBehavior.setTransition(STTLAnimateEffectTransition.IN);
                            animateEffectBehavior.setFilter("box(out)");
                        } else {
                            animateEffectBehavior.setTransition(STTLAnimateEffectTransition.IN);
                            animateEffectBehavior.setFilter("box(in)");
                        }

                        CTTLCommonBehaviorData customCBhvr = new CTTLCommonBehaviorData("cBhvr");
                        // The effect's cTn carries only the effect's duration. Unlike the 1-unit
                        // set behavior above it, it has no fill and no start condition.
                        CTTLCommonTimeNodeData customTiming = SlideTimingPresets.buildTimeNode(new AnimTime(p_animationInfo.getDuration().getValue()), null, null, this);
                        customCBhvr.appendChildNode(customTiming);
                        customCBhvr.appendChildNode(targetElement);
                        animateEffectBehavior.appendChildNode(customCBhvr);
                        childTimeNodeList.appendChildNode(setBehavior);
                        childTimeNodeList.appendChildNode(animateEffectBehavior);
                        break;
                    case Checkerboard:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData0 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData0);
                        CTTimeNodeList cctnl0 = new CTTimeNodeList("childTnLst");
                        cctnData0.appendChildNode(cctnl0);
                        CTTLSetBehavior cSetBhvr0 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLAnimateEffectBehavior cAeb0 = null;
                        // Only Across picks the across filter. Every other subtype, null included,
                        // gives checkerboard(down).
                        if (p_animationInfo.getSubType() == AnimationInfoSubType.Across) {
                            cAeb0 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "checkerboard(across)", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        } else {
                            cAeb0 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "checkerboard(down)", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        }
                        cctnl0.appendChildNode(cSetBhvr0);
                        cctnl0.appendChildNode(cAeb0);
                        break;
                    case Circle:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData1 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData1);
                        CTTimeNodeList cctnl1 = new CTTimeNodeList("childTnLst");
                        cctnData1.appendChildNode(cctnl1);
                        CTTLSetBehavior cSetBhvr1 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // circle(in) is chosen only for subtype In. Every other subtype, Out and
                        // null included, gives circle(out).
                        String animFil = p_animationInfo.getSubType() == AnimationInfoSubType.In ? "circle(in)" : "circle(out)";
                        CTTLAnimateEffectBehavior cAeb1 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl1.appendChildNode(cSetBhvr1);
                        cctnl1.appendChildNode(cAeb1);
                        break;
                    case Crawl_In:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData2 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData2);
                        CTTimeNodeList cctnl2 = new CTTimeNodeList("childTnLst");
                        cctnData2.appendChildNode(cctnl2);
                        CTTLSetBehavior cSetBhvr2 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String cFromStart;
                        String cFromEnd;
                        // cFromEnd feeds ppt_x and cFromStart feeds ppt_y, which is not what the
                        // names suggest.
                        switch (p_animationInfo.getSubType()) {
                            // For example, LeftFrom starts x at '0-#ppt_w/2' with y at '#ppt_y',
                            // so only x moves. TopFrom keeps x at '#ppt_x' and starts y at
                            // '0-#ppt_h/2'.
                            case LeftFrom:
                                cFromStart = "#ppt_y";
                                cFromEnd = "0-#ppt_w/2";
                                break;
                            case RightFrom:
                                cFromStart = "#ppt_y";
                                cFromEnd = "1+#ppt_w/2";
                                break;
                            case TopFrom:
                                cFromStart = "0-#ppt_h/2";
                                cFromEnd = "#ppt_x";
                                break;
                            case BottomFrom:
                            // BottomFrom and any subtype not listed above share this branch, so x
                            // stays fixed and y starts at '1+#ppt_h/2'.
                            default:
                                cFromStart = "1+#ppt_h/2";
                                cFromEnd = "#ppt_x";
                        }

                        CTTLTimeAnimateValueList cTavl1 = new CTTLTimeAnimateValueList("tavLst");
                        cTavl1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, cFromEnd));
                        cTavl1.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                        // Crawl_In and Fly_In pass BASE as the additive type. Ascend, Descend,
                        // Credits and the size-based entrances pass null there.
                        CTTLAnimateBehavior cAb1 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_x", cTavl1, this);
                        CTTLTimeAnimateValueList cTavl2 = new CTTLTimeAnimateValueList("tavLst");
                        cTavl2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, cFromStart));
                        cTavl2.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                        CTTLAnimateBehavior cAb2 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_y", cTavl2, this);
                        cctnl2.appendChildNode(cSetBhvr2);
                        cctnl2.appendChildNode(cAb1);
                        cctnl2.appendChildNode(cAb2);
                        break;
                    case Diamond:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData3 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData3);
                        CTTimeNodeList cctnl3 = new CTTimeNodeList("childTnLst");
                        cctnData3.appendChildNode(cctnl3);
                        CTTLSetBehavior cSetBhvr3 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String animFil1 = p_animationInfo.getSubType() == AnimationInfoSubType.In ? "diamond(in)" : "diamond(out)";
                        CTTLAnimateEffectBehavior cAeb3 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil1, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl3.appendChildNode(cSetBhvr3);
                        cctnl3.appendChildNode(cAeb3);
                        break;
                    case Dissolve_In:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData4 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData4);
                        CTTimeNodeList cctnl4 = new CTTimeNodeList("childTnLst");
                        cctnData4.appendChildNode(cctnl4);
                        CTTLSetBehavior cSetBhvr4 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLAnimateEffectBehavior cAeb4 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "dissolve", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl4.appendChildNode(cSetBhvr4);
                        cctnl4.appendChildNode(cAeb4);
                        break;
                    case Flash_Once:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData5 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData5);
                        CTTimeNodeList cctnl5 = new CTTimeNodeList("childTnLst");
                        cctnData5.appendChildNode(cctnl5);
                        // Flash_Once holds visibility only for the effect's duration, with no
                        // fill. The shape can then revert once the duration is over.
                        CTTLSetBehavior cSetBhvr5 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(p_animationInfo.getDuration().getValue()), null, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        cctnl5.appendChildNode(cSetBhvr5);
                        break;
                    case Fly_In:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData6 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData6);
                        CTTimeNodeList cctnl6 = new CTTimeNodeList("childTnLst");
                        cctnData6.appendChildNode(cctnl6);
                        CTTLSetBehavior cSetBhvr6 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // cabX and cabY start as null and are assigned after the switch. The
                        // switch only fills their two value lists.
                        CTTLAnimateBehavior cabX = null;
                        CTTLAnimateBehavior cabY = null;
                        CTTLTimeAnimateValueList cTavl3 = new CTTLTimeAnimateValueList("tavLst");
                        CTTLTimeAnimateValueList cTavl4 = new CTTLTimeAnimateValueList("tavLst");

                        switch (p_animationInfo.getSubType()) {
                            case LeftFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_y"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case RightFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_y"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case TopFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_x"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case BottomLeftFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case BottomRightFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case TopLeftFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            case BottomFrom:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_x"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                                break;
                            // Any subtype not named above starts x at '1+#ppt_w/2' and y at
                            // '0-#ppt_h/2'. No named case uses that pair.
                            default:
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "1+#ppt_w/2"));
                                cTavl3.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_x"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "0-#ppt_h/2"));
                                cTavl4.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_y"));
                        }

                        cabX = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_x", cTavl3, this);
                        cabY = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, STTLBehaviorAdditiveType.BASE, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_y", cTavl4, this);

                        cctnl6.appendChildNode(cSetBhvr6);
                        cctnl6.appendChildNode(cabX);
                        cctnl6.appendChildNode(cabY);
                        break;
                    case Peek_In:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData7 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData7);
                        CTTimeNodeList cctnl7 = new CTTimeNodeList("childTnLst");
                        cctnData7.appendChildNode(cctnl7);
                        CTTLSetBehavior cSetBhvr7 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String cfilt;
                        switch (p_animationInfo.getSubType()) {
                            case LeftFrom:
                                cfilt = "slide(fromLeft)";
                                break;
                            case RightFrom:
                                cfilt = "slide(fromRight)";
                                break;
                            case BottomFrom:
                                cfilt = "slide(fromBottom)";
                                break;
                            case TopFrom:
                            // TopFrom and any subtype not listed share slide(fromTop).
                            default:
                                cfilt = "slide(fromTop)";
                        }

                        CTTLAnimateEffectBehavior cAeb7 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, cfilt, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl7.appendChildNode(cSetBhvr7);
                        cctnl7.appendChildNode(cAeb7);
                        break;
                    case Plus:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData8 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData8);
                        CTTimeNodeList cctnl8 = new CTTimeNodeList("childTnLst");
                        cctnData8.appendChildNode(cctnl8);
                        CTTLSetBehavior cSetBhvr8 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        AnimationInfoSubType plusSubType = p_animationInfo.getSubType();
                        // Only subtype In gives plus(in). Every other subtype, null included,
                        // gives plus(out).
                        String animFil8 = plusSubType == AnimationInfoSubType.In ? "plus(in)" : "plus(out)";
                        CTTLAnimateEffectBehavior cAeb8 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil8, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl8.appendChildNode(cSetBhvr8);
                        cctnl8.appendChildNode(cAeb8);
                        break;
                    case Random_Bars:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData9 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData9);
                        CTTimeNodeList cctnl9 = new CTTimeNodeList("childTnLst");
                        cctnData9.appendChildNode(cctnl9);
                        CTTLSetBehavior cSetBhvr9 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        AnimationInfoSubType barsSubType = p_animationInfo.getSubType();
                        // As with Blind, only Vertical picks the vertical filter. Every other
                        // subtype gives randombar(horizontal).
                        String animFil9 = barsSubType == AnimationInfoSubType.Vertical ? "randombar(vertical)" : "randombar(horizontal)";
                        CTTLAnimateEffectBehavior cAeb9 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil9, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl9.appendChildNode(cSetBhvr9);
                        cctnl9.appendChildNode(cAeb9);
                        break;
                    case Random_Effects:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData10 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData10);
                        CTTimeNodeList cctnl10 = new CTTimeNodeList("childTnLst");
                        cctnData10.appendChildNode(cctnl10);
                        CTTLSetBehavior cSetBhvr10 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // Random_Effects passes no attribute and no value list to the animate
                        // behavior, and gives it a length of 1.
                        CTTLAnimateBehavior caBehavior10 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(1L), null, null, null, this);
                        cctnl10.appendChildNode(cSetBhvr10);
                        cctnl10.appendChildNode(caBehavior10);
                        break;
                    case Split:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData11 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData11);
                        CTTimeNodeList cctnl11 = new CTTimeNodeList("childTnLst");
                        cctnData11.appendChildNode(cctnl11);
                        CTTLSetBehavior cSetBhvr11 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String animFil11;
                        // Three subtypes are listed. Any other subtype falls to the default and
                        // gets barn(inVertical).
                        switch (p_animationInfo.getSubType()) {
                            case HorizontalOut:
                                animFil11 = "barn(outHorizontal)";
                                break;
                            case HorizontalIn:
                                animFil11 = "barn(inHorizontal)";
                                break;
                            case VerticalOut:
                                animFil11 = "barn(outVertical)";
                                break;
                            default:
                                animFil11 = "barn(inVertical)";
                        }

                        CTTLAnimateEffectBehavior cAeb11 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil11, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl11.appendChildNode(cSetBhvr11);
                        cctnl11.appendChildNode(cAeb11);
                        break;
                    case Stripe:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData12 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData12);
                        CTTimeNodeList cctnl12 = new CTTimeNodeList("childTnLst");
                        cctnData12.appendChildNode(cctnl12);
                        CTTLSetBehavior cSetBhvr12 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String animFil12;
                        // Subtypes other than the three listed get strips(downRight).
                        switch (p_animationInfo.getSubType()) {
                            case BottomLeft:
                                animFil12 = "strips(downLeft)";
                                break;
                            case TopLeft:
                                animFil12 = "strips(upLeft)";
                                break;
                            case TopRight:
                                animFil12 = "strips(upRight)";
                                break;
                            default:
                                animFil12 = "strips(downRight)";
                        }

                        CTTLAnimateEffectBehavior cAeb12 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil12, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl12.appendChildNode(cSetBhvr12);
                        cctnl12.appendChildNode(cAeb12);
                        break;
                    case Wedge:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData13 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData13);
                        CTTimeNodeList cctnl13 = new CTTimeNodeList("childTnLst");
                        cctnData13.appendChildNode(cctnl13);
                        CTTLSetBehavior cSetBhvr13 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLAnimateEffectBehavior cAeb13 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "wedge", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl13.appendChildNode(cSetBhvr13);
                        cctnl13.appendChildNode(cAeb13);
                        break;
                    case Wheel:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData14 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData14);
                        CTTimeNodeList cctnl14 = new CTTimeNodeList("childTnLst");
                        cctnData14.appendChildNode(cctnl14);
                        CTTLSetBehavior cSetBhvr14 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String animFil14 = null;
                        switch (p_animationInfo.getSubType()) {
                            case Line1:
                                animFil14 = "wheel(1)";
                                break;
                            case Line2:
                                animFil14 = "wheel(2)";
                                break;
                            case Line3:
                                animFil14 = "wheel(3)";
                                break;
                            case Line4:
                                animFil14 = "wheel(4)";
                                break;
                            case Line8:
                                animFil14 = "wheel(8)";
                                break;
                            // A line count not listed here leaves the filter null.
                            default:
                                animFil14 = null;
                        }

                        CTTLAnimateEffectBehavior cAeb14 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil14, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl14.appendChildNode(cSetBhvr14);
                        cctnl14.appendChildNode(cAeb14);
                        break;
                    case Wipe:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData15 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData15);
                        CTTimeNodeList cctnl15 = new CTTimeNodeList("childTnLst");
                        cctnData15.appendChildNode(cctnl15);
                        CTTLSetBehavior cSetBhvr15 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        String animFil15 = null;
                        // This switch has no default, so any other subtype leaves the filter null.
                        switch (p_animationInfo.getSubType()) {
                            case BottomFrom:
                                animFil15 = "wipe(down)";
                                break;
                            case LeftFrom:
                                animFil15 = "wipe(left)";
                                break;
                            case RightFrom:
                                animFil15 = "wipe(right)";
                                break;
                            case TopFrom:
                                animFil15 = "wipe(up)";
                        }

                        CTTLAnimateEffectBehavior cAeb15 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, animFil15, new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl15.appendChildNode(cSetBhvr15);
                        cctnl15.appendChildNode(cAeb15);
                        break;
                    case Expand:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData16 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData16);
                        CTTimeNodeList cctnl16 = new CTTimeNodeList("childTnLst");
                        cctnData16.appendChildNode(cctnl16);
                        CTTLSetBehavior cSetBhvr16 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLTimeAnimateValueList cTavl16a = new CTTLTimeAnimateValueList("tavLst");
                        // Width grows from '#ppt_w*0.70' to '#ppt_w' while height stays '#ppt_h'.
                        // The fade is appended last, after both size behaviors.
                        cTavl16a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_w*0.70"));
                        cTavl16a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_w"));
                        CTTLAnimateBehavior abWidth = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_w", cTavl16a, this);
                        CTTLTimeAnimateValueList cTavl16b = new CTTLTimeAnimateValueList("tavLst");
                        cTavl16b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_h"));
                        cTavl16b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_h"));
                        CTTLAnimateBehavior abHeight = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_h", cTavl16b, this);
                        CTTLAnimateEffectBehavior cAeb16 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl16.appendChildNode(cSetBhvr16);
                        cctnl16.appendChildNode(abWidth);
                        cctnl16.appendChildNode(abHeight);
                        cctnl16.appendChildNode(cAeb16);
                        break;
                    case Fade:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData17 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData17);
                        CTTimeNodeList cctnl17 = new CTTimeNodeList("childTnLst");
                        cctnData17.appendChildNode(cctnl17);
                        CTTLSetBehavior cSetBhvr17 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLAnimateEffectBehavior cAeb17 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl17.appendChildNode(cSetBhvr17);
                        cctnl17.appendChildNode(cAeb17);
                        break;
                    case Faded_Swivel:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData18 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData18);
                        CTTimeNodeList cctnl18 = new CTTimeNodeList("childTnLst");
                        cctnData18.appendChildNode(cctnl18);
                        CTTLSetBehavior cSetBhvr18 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        // This is the only place in the file that makes an AnimTime through
                        // AnimTime.valueOf rather than new AnimTime. In this case the fade comes
                        // right after the set behavior, before the size behaviors.
                        CTTLAnimateEffectBehavior cAeb18 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", AnimTime.valueOf(p_animationInfo.getDuration().getValue()), null, this);
                        CTTLTimeAnimateValueList cTavl18a = new CTTLTimeAnimateValueList("tavLst");
                        // The formula key applies to the first key time only, and the values are
                        // floats instead of expressions.
                        cTavl18a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, "#ppt_w*sin(2.5*pi*$)", new Float(0.0F)));
                        cTavl18a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, new Float(1.0F)));
                        CTTLAnimateBehavior abWidth1 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_w", cTavl18a, this);
                        CTTLTimeAnimateValueList cTavl18b = new CTTLTimeAnimateValueList("tavLst");
                        cTavl18b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, "#ppt_h"));
                        cTavl18b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_h"));
                        CTTLAnimateBehavior abHeight1 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_h", cTavl18b, this);
                        cctnl18.appendChildNode(cSetBhvr18);
                        cctnl18.appendChildNode(cAeb18);
                        cctnl18.appendChildNode(abWidth1);
                        cctnl18.appendChildNode(abHeight1);
                        break;
                    case Faded_Zoom:
                        node = new CTTLTimeNodeParallel("par");
                        CTTLCommonTimeNodeData cctnData19 = SlideTimingPresets.buildPresetTimeNode(p_animationInfo, null, null, this);
                        node.setTimeNodeData(cctnData19);
                        CTTimeNodeList cctnl19 = new CTTimeNodeList("childTnLst");
                        cctnData19.appendChildNode(cctnl19);
                        CTTLSetBehavior cSetBhvr19 = SlideTimingPresets.buildSetBehavior(p_animationInfo, new AnimTime(1L), STTLTimeNodeFillType.HOLD, AnimTime.ZERO, null, "style.visibility", "visible", this);
                        CTTLTimeAnimateValueList cTavl19a = new CTTLTimeAnimateValueList("tavLst");
                        // Width and height both start at the float 0 and end at '#ppt_w' and
                        // '#ppt_h'. The fade is appended after both size behaviors.
                        cTavl19a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, new Float(0.0F)));
                        cTavl19a.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_w"));
                        CTTLAnimateBehavior abWidth2 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_w", cTavl19a, this);
                        CTTLTimeAnimateValueList cTavl19b = new CTTLTimeAnimateValueList("tavLst");
                        cTavl19b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(0, null, new Float(0.0F)));
                        cTavl19b.appendChildNode(SlideTimingPresets.buildTimeAnimateValue(100000, null, "#ppt_h"));
                        CTTLAnimateBehavior abHeight2 = SlideTimingPresets.buildKeyedAnimateBehavior(p_animationInfo, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, null, new AnimTime(p_animationInfo.getDuration().getValue()), null, "ppt_h", cTavl19b, this);
                        CTTLAnimateEffectBehavior cAeb19 = SlideTimingPresets.buildEffectBehavior(p_animationInfo, STTLAnimateEffectTransition.IN, "fade", new AnimTime(p_animationInfo.getDuration().getValue()), null, this);
                        cctnl19.appendChildNode(cSetBhvr19);
                        cctnl19.appendChildNode(abWidth2);
                        cctnl19.appendChildNode(abHeight2);
                        cctnl19.appendChildNode(cAeb19);
                }

                // This ends the Entrance case. An Entrance value with no matching inner case
                // leaves node null, and no sub-time list is attached to it.
                break;
            case Emphasis:
                // Emphasis, exit and motion-path nodes are built entirely by SlideTimingFactory.
                // This method only adds the sub-time list to them afterwards.
                node = SlideTimingFactory.createEmphasis(p_animationInfo, this);
                break;
            case Exit:
                node = SlideTimingFactory.createExit(p_animationInfo, this);
                break;
            case MotionPaths:
                node = SlideTimingFactory.createMotionPath(p_animationInfo, this);
                break;
            case MediaCall:
                // A media call targets the shape by ID. The shape must be a ShowAutoShape,
                // otherwise the cast fails.
                ShowAutoShape autoShape = findAutoShapeById(Long.valueOf(p_animationInfo.getTargetShapeID()));
                if (autoShape != null) {
                    // The command node is built only when a shape with the target ID exists on the
                    // slide. Otherwise node stays null.
                    node = MediaTimingFactory.createCommandNode(p_animationInfo, autoShape, this);
                }
                break;
        }

        // Sub-time nodes are built against the document's sounds by id. They are only attached when the
        // factory returns a list.
        if ((node != null) && (p_animationInfo.getSubTimeData() != null)) {
            // The document's ids field is read directly, so the slide must belong to a document
            // here. The returned list may be null, in which case nothing is attached.
            CTTimeNodeList subSt = SubTimeNodeFactory.createSubTimeList(p_animationInfo, node, (slide.getDocument())
                    .ids);

            if (subSt != null) {
                // The sub-time list is appended to the node's time data after everything the
                // builders added, so it is that cTn's last child.
                node.getTimeNodeData().appendChildNode(subSt);
            }
        }

        return node;
    }

    /**
     * Maps the info node type to the timing node type. Any value other than these three gives
     * null, and the callers would then fail on equals.
     */
    private static STTLTimeNodeType toTimeNodeType(AnimationInfoNodeType at) {
        // A null node type throws NullPointerException at the switch itself, before any case is
        // compared.
        STTLTimeNodeType res = null;
        switch (at) {
            case OnClick:
                res = STTLTimeNodeType.CLICK_EFFECT;
                break;
            case WithPrevious:
                res = STTLTimeNodeType.WITH_EFFECT;
                break;
            case AfterPrevious:
                res = STTLTimeNodeType.AFTER_EFFECT;
        }

        return res;
    }

    /**
     * Like findShapeById, but it casts the match to ShowAutoShape, so a match of any other shape
     * type throws ClassCastException.
     */
    private ShowAutoShape findAutoShapeById(Long shapeID) {
        ShowAutoShape autoShape = null;
        ShapeCollection sc = slide.getShapes();
        for (int i = 0; i < sc.getShapeCount(); i++) {
            IShape tempS = sc.getShape(i);

            // IDs are compared as long values, so the Long argument is unboxed and must not be
            // null.
            if (tempS.getShapeID() == shapeID.longValue()) {
                autoShape = (ShowAutoShape) tempS;
                break;
            }

        }

        return autoShape;
    }

    /**
     * Gives the factories the next node ID from the same counter, so IDs stay unique across the
     * whole tree.
     */
    public final Long nextNodeId() {
        // The counter is incremented before it is returned, so the first ID a factory receives is
        // one above the last ID this class assigned. IDs drawn here also push up the IDs of every
        // node built later.
        nodeIdCounter++;
        return nodeIdCounter;
    }
}
