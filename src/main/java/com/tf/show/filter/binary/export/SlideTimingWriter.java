/*
 * Converts a slide's animation timing model into a tree of binary records. createTimingTag is the
 * entry point. It hands the first node of the time node list to writeTimeNode, which recurses
 * through the tree. Each element becomes a BRTimeNode, and the element's class decides which
 * behavior record is built. Common time node data, conditions, iterate data, timing attributes,
 * sub time nodes and child nodes are then appended in a fixed order. Helper writers return or
 * append condition, media, command, animate value, behavior and target records. The only shared
 * state is the slide, which is used to resolve shape IDs to shapes and text offsets.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.BuildElement;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTIndexRange;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantBooleanVal;
import com.tf.show.doc.anim.CTTLAnimVariantFloatVal;
import com.tf.show.doc.anim.CTTLAnimVariantIntegerVal;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLByAnimateColorTransform;
import com.tf.show.doc.anim.CTTLCommandBehavior;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonMediaNodeData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLIterateData;
import com.tf.show.doc.anim.CTTLMediaNodeAudio;
import com.tf.show.doc.anim.CTTLMediaNodeVideo;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTextTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeConditionList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeNodeSequence;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTLTriggerRuntimeNode;
import com.tf.show.doc.anim.CTTLTriggerTimeNodeID;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STIterateType;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLBehaviorAccumulateType;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLBehaviorTransformType;
import com.tf.show.doc.anim.STTLCommandType;
import com.tf.show.doc.anim.STTLNextActionType;
import com.tf.show.doc.anim.STTLParaBuildType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTimeNodeRestartType;
import com.tf.show.doc.anim.STTLTimeNodeType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.filter.binary.animation.AnimVariantConverter;
import com.tf.show.filter.binary.animation.BinaryContainer;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecord;
import com.tf.show.filter.binary.animation.BinaryRecordType;
import com.tf.show.filter.binary.animation.BinaryRecordUtilities;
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
import com.tf.show.filter.binary.util.ShowRecordUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance is bound to one slide. Its timing, shape collection and text boxes are read while
 * records are built, and nothing is cached between calls.
 */
public final class SlideTimingWriter {
    
    /**
     * The slide whose timing is written. findShape and writeTargetElement also search it to turn
     * shape IDs into shapes and text offsets.
     */
    private Slide slide;
    
    public SlideTimingWriter(Slide slide) {
        this.slide = slide;
    }
    
    /**
     * Creates the timing tag data of the slide.
     */
    BinaryTagData createTimingTag() {
        
        // Returns null only when the slide has no timing. Otherwise a tag is always returned, even
        // when both the time node list and the build list are absent; in that case it holds only
        // an empty build list and has length 0.
        BinaryTagData tag = null;
        SlideTiming timing = slide.timing;
        if (timing != null) {
            // TimingRoot, BuildList.
            BRTimeNode root = null;
            // Only the list's first child node is converted. isRoot is true, so writeTimeNode
            // fills this root record directly instead of nesting a new node beneath it.
            if (timing.getTimeNodeList() != null) {
                CTTimeNodeList timeNodeList = timing.getTimeNodeList();
                root = (BRTimeNode)BinaryRecordUtilities.create(BinaryRecordType.TIME_NODE);
                writeTimeNode(root, timeNodeList.getFirstChildNode(), true);
            }
            BRBuildList buildList = null;
            if (timing.getBuildList() != null) {
                CTBuildList ctBuildList = timing.getBuildList();
                buildList = (BRBuildList)BinaryRecordUtilities.create(BinaryRecordType.BUILD_LIST);
                // BuildParagraph
                for (int i = 0; i < ctBuildList.size(); i++) {
                    BuildElement buildElement = ctBuildList.get(i);
                    if (buildElement != null && buildElement instanceof CTTLBuildParagraph) {
                        CTTLBuildParagraph ctBuildParagraph = (CTTLBuildParagraph)buildElement;
                        BRBuildParagraph buildParagraph = (BRBuildParagraph)BinaryRecordUtilities
                            .create(BinaryRecordType.BUILD_PARAGRAPH);
                        BRBuildAttributes buildAttributes = (BRBuildAttributes)BinaryRecordUtilities
                                .create(BinaryRecordType.BUILD_ATTRIBUTES);
                        // The group and shape IDs are converted with intValue into the group and
                        // target fields. The other two fields of this record are fixed at 1 for
                        // every paragraph.
                        buildAttributes._a = BinaryField.SInt.of(1);
                        buildAttributes.groupID = BinaryField.SInt.of(ctBuildParagraph.getGroupID().intValue());
                        buildAttributes.tgtID = BinaryField.SInt.of(ctBuildParagraph.getShapeID().intValue());
                        buildAttributes._d = BinaryField.SInt.of(1);
                        buildParagraph.addChild(buildAttributes);
                        BRBuildParagraphAttributes buildParagraphAttributes = (BRBuildParagraphAttributes)BinaryRecordUtilities
                            .create(BinaryRecordType.BUILD_PARAGRAPH_ATTRIBUTES);
                        
                        // The build type is written as the enum constant's ordinal, so reordering
                        // the STTLParaBuildType constants would change the written values. A
                        // missing build type falls back to the ordinal of WHOLE.
                        STTLParaBuildType paraBuldType = ctBuildParagraph.getBuildTypes();
                        // to cover none value. default value is WHOLE.
                        Integer iBuildType=null;
                        if (paraBuldType != null) {
                            iBuildType = paraBuldType.ordinal();
                            buildParagraphAttributes.buildType = BinaryField.SInt.of(iBuildType);
                        } else {
                            buildParagraphAttributes.buildType = BinaryField.SInt.of(STTLParaBuildType.WHOLE.ordinal());
                        }
                        // An explicit build level is copied as is. Without one, a level of 1 is
                        // written only when the explicit build type is PARAGRAPH; otherwise the
                        // field is left at the record's default.
                        Long buildLevel = ctBuildParagraph.getBuildLevel();
                        if (buildLevel != null) {
                            buildParagraphAttributes.buildLevel = BinaryField.UInt.of(buildLevel);
                        }
                        else if (buildLevel == null){
                            if (iBuildType != null && iBuildType == STTLParaBuildType.PARAGRAPH.ordinal()) {
                                // default value
                                buildParagraphAttributes.buildLevel = new BinaryField.UInt(1L);
                            }
                        }
                        // Animate background is written inverted. True stores 0 in
                        // animateBackground and sets _c to 1, false stores 1 and leaves _c
                        // untouched, and null writes neither field.
                        Boolean animateBackground =  ctBuildParagraph.getAnimateBackground();
                        ctBuildParagraph.getAutoUpdateAnimationBackground();
                        if (animateBackground != null) {
                            if (animateBackground) {
                                buildParagraphAttributes.animateBackground = 
                                        BinaryField.Byte.of(new Byte((byte)0));
                                buildParagraphAttributes._c = 
                                        BinaryField.Byte.of(new Byte((byte)1));
                            } else {
                                buildParagraphAttributes.animateBackground = 
                                        BinaryField.Byte.of(new Byte((byte)1));
                            }
                        }
                        // Reverse is written only when it is true. False and null both leave the
                        // field at the record's default.
                        Boolean reverse = ctBuildParagraph.getReverse();
                        if (reverse != null) {
                            if (reverse) {
                                buildParagraphAttributes.reverse = BinaryField.Byte.of(new Byte((byte)1));
                            }
                        }
                        buildParagraph.addChild(buildParagraphAttributes);
                        buildList.addChild(buildParagraph);
                    }
                }
            }
            // The tag record comes from ShowRecordUtils by a fixed identifier and is cast to
            // BinaryTagData. The timing root and build list are attached to it afterwards.
            tag = (BinaryTagData)ShowRecordUtils.createRecord(5003);
            // The tag length is the sum of the root's header length and the build list's header
            // length. Both are read after the records were filled.
            long length = 0;
            if (root != null) {
                length += root.header.length;
                BRHashCodeAtom hashcode = null;
                // If the hash code atom cannot be created, the exception is only logged. The
                // finally block still attaches the root, with a null hash code in that case.
                try {
                    hashcode = ShowRecordUtils.createHashCodeAtom();
                } catch (Exception e) {
                    TFLog.d(TFLog.Category.FILTER, e.getMessage(), e);
                } finally {
                    tag.setTimingRoot(root, hashcode);
                }
            }
            if (buildList != null) {
                length += buildList.header.length;
                // A build list taken from the source is attached as built. Its header length has
                // already been added above.
                tag.buildList = buildList;
            } else {
                // With no source build list, an empty build list record is still attached. Its
                // header length is forced to 0 so it adds nothing to the tag length.
                buildList = (BRBuildList)BinaryRecordUtilities.create(BinaryRecordType.BUILD_LIST);
                buildList.header.length = 0;
                length += buildList.header.length;
                tag.buildList = buildList;
            }
            
            // The length is set last, after both children are attached, so it reflects the same
            // header values that were summed above.
            tag.setLength(length);
        }
        return tag;
    }
    
    /**
     * Converts one timing element. The element's class picks which behavior record is built. Its
     * cTn data is read either directly from the element (sequence, parallel and the fallback
     * branch) or through its cBhvr child (behaviors). When cTn is found, records are appended in
     * this order: common data, sequence attributes, the behavior, conditions, iterate data, timing
     * attributes and sub nodes, and then child elements recurse. When no cTn is found, the element
     * goes to writeMediaNode instead.
     */
    private void writeTimeNode(BRTimeNode brTimeNode,  DocElement docElement, boolean isRoot ) {
        
        CTTLCommonTimeNodeData commonBehaviorData = null;
        BinaryContainer brBehaviorContainer = null;
        // Non-root calls wrap the element in a fresh child node. The root call skips this, so the
        // record created by createTimingTag receives the root element's data directly.
        if (!isRoot) {
            // adds a child time node
            BRTimeNode brTimeNodeNew = (BRTimeNode)BinaryRecordUtilities.create(BinaryRecordType.TIME_NODE);
            brTimeNode.addChild(brTimeNodeNew);
            brTimeNode = brTimeNodeNew;
        }
        if (docElement instanceof CTTLTimeNodeSequence) {
            // does nothing. in this case, there is no behaviour.
            commonBehaviorData = (CTTLCommonTimeNodeData)docElement.getChildNode("cTn");
        } else if (docElement instanceof CTTLTimeNodeParallel) {
            // does nothing. in this case, there is no behaviour.
            commonBehaviorData = (CTTLCommonTimeNodeData)docElement.getChildNode("cTn");
        } else if (docElement instanceof CTTLAnimateBehavior) {
            // Behavior branches read cTn through the cBhvr child rather than from the element
            // itself. They also keep the behavior record in brBehaviorContainer so it can be
            // appended after the common time node data.
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateBehavior aniBhvr = (CTTLAnimateBehavior)docElement;
            BRAnimateBehavior brAniBhvr = (BRAnimateBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_BEHAVIOR);
            BRAnimateBehaviorAttributes aniBhvrAttr = (BRAnimateBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_BEHAVIOR_ATTRIBUTES);
            brAniBhvr.addChild(aniBhvrAttr);
            
            // flags
            int flags = 0;
            STTLAnimateBehaviorCalcMode calcMode = aniBhvr.getCalculationMode();
            // Calculation modes map to 0 for discrete, 1 for linear and 2 for formula. Any other
            // constant keeps the initial 0 but still sets bit 8.
            if (calcMode != null) {
                Integer cm = 0;
                if (calcMode.equals(STTLAnimateBehaviorCalcMode.DISCRETE)) {
                    cm=0;
                } else if (calcMode.equals(STTLAnimateBehaviorCalcMode.LINEAR))
                    cm=1;
                else if (calcMode.equals(STTLAnimateBehaviorCalcMode.FORMULA)) {
                    cm=2;
                }
                aniBhvrAttr.calculationMode = BinaryField.SInt.of(cm);
                flags += 8;
            }
            STTLAnimateBehaviorValueType val = aniBhvr.getValueType();
            if (val != null) {
                // Value types map to 0 for string, 1 for number and 2 for color. Any other
                // constant keeps 0 but still sets bit 32.
                Integer vtype = 0;
                if (val.equals(STTLAnimateBehaviorValueType.STRING)) {
                    vtype = 0;
                } else if (val.equals(STTLAnimateBehaviorValueType.NUMBER)) {
                    vtype = 1;
                } else if (val.equals(STTLAnimateBehaviorValueType.COLOR)) {
                    vtype = 2;
                }
                aniBhvrAttr.valueType = BinaryField.SInt.of(vtype);
                flags += 32;
            }
            // By, from and to are each written as a string variant (type 3) with header instance
            // 1, 2 or 3 respectively. They are appended after the attributes record in that order.
            // The byStr variable is reused for all three values.
            String byStr = aniBhvr.getBy();
            if (byStr != null) {
                BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                anVar.header.instance = 1;
                anVar.type = BinaryField.Byte.of(new Byte("3"));
                anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(byStr)));
                flags += 1;
                brAniBhvr.addChild(anVar);
            }
            byStr = aniBhvr.getFrom();
            if (byStr != null) {
                BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                anVar.header.instance = 2;
                anVar.type = BinaryField.Byte.of(new Byte("3"));
                anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(byStr)));
                flags += 2;
                brAniBhvr.addChild(anVar);
            }
            byStr = aniBhvr.getTo();
            if (byStr != null) {
                BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                anVar.header.instance = 3;
                anVar.type = BinaryField.Byte.of(new Byte("3"));
                anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(byStr)));
                flags += 4;
                brAniBhvr.addChild(anVar);
            }
            // Bit 16 is added unconditionally, so the written flags are at least 16 even when no
            // optional property is present.
            flags += 16;
            aniBhvrAttr._b = BinaryField.SInt.of(flags);
            
            // The animate value list, when present, goes after the by/from/to variants and before
            // the common behavior data.
            CTTLTimeAnimateValueList timeAnimateValueList = aniBhvr.getTimeAnimateValueList();
            if (timeAnimateValueList != null) {
                BRTimeAnimateValueList timeAnimateValueListTag =  writeAnimateValues(timeAnimateValueList);
                brAniBhvr.addChild(timeAnimateValueListTag);
            }
            // Common behavior data is the last child of the animate behavior record. It gets no
            // extra attribute list in this branch.
            brAniBhvr.addChild(writeCommonBehaviorData(aniBhvr.getBehaviorData(), null));
            brBehaviorContainer = brAniBhvr;
            
        } else if (docElement instanceof CTTLAnimateColorBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateColorBehavior colorBhvr = (CTTLAnimateColorBehavior)docElement;
            BRAnimateColorBehavior brColorBhvr = (BRAnimateColorBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_COLOR_BEHAVIOR);
            BRAnimateColorBehaviorAttributes brColorBhvrAttr = (BRAnimateColorBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_COLOR_BEHAVIOR_ATTRIBUTES);
            brColorBhvr.addChild(brColorBhvrAttr);
            int flags = 0;
            
            // BY
            CTTLByAnimateColorTransform by = colorBhvr.getBy();
            // rgb stays null when there is no by transform. With a by transform, four slots hold a
            // mode flag and three components. If both HSL and RGB are present, the RGB branch runs
            // second and its values replace the HSL ones. If neither is present, all four slots
            // stay null.
            Integer[] rgb = null;
            if (by != null) {
                rgb = new Integer[4];
                if (by.getHSL() != null) {
                 // flag(1), hue(1), sat (1), lightness(1)   
                 rgb[0]= 1;
                 // The HSL components use integer division, so remainders are dropped. For
                 // example, a hue of 100000 gives 1, and a saturation permillicent of 1000 gives
                 // 2.
                 rgb[1] = by.getHSL().getHue().intValue()/ 84705;
                 rgb[2] = by.getHSL().getSaturation().permillicent()/ 392;
                 rgb[3] = by.getHSL().getLightness().permillicent()/ 392;
                }
                if (by.getRGB() != null) {
                 // flag(0), red(1), green (1), blue(1)   
                 rgb[0]= 0;
                 // RGB components are stored straight from permillicent() without scaling, and the
                 // mode flag is 0.
                 rgb[1] = by.getRGB().getRed().permillicent();
                 rgb[2] = by.getRGB().getGreen().permillicent();
                 rgb[3] = by.getRGB().getBlue().permillicent();    
                }
                // The by color is stored and bit 1 is set whenever a by transform exists, even
                // when the array's slots were never filled.
                brColorBhvrAttr.by = BinaryField.Color.of(rgb);
                flags += 1;
            }
            
            // FROM
            CustomElement from = colorBhvr.getFrom();
            // The from color is resolved against the behavior's target shape, which is null if
            // findShape finds no match. It is written as mode 0 followed by 8-bit red, green and
            // blue. Both branches build the same array and differ only in which type getColor is
            // called through.
            if (from != null) {
                MSOColor msoColor = (MSOColor)from.custom;
                IShape shape = findShape(colorBhvr.getBehaviorData());
                if (msoColor instanceof DrawingMLMSOColor) {
                    Color c = ((DrawingMLMSOColor) msoColor).getColor(shape);
                    brColorBhvrAttr.from = BinaryField.Color.of(new Integer[] {0, c.getRed(), c.getGreen(), c.getBlue()});
                } else {
                    Color c = msoColor.getColor(shape);
                    brColorBhvrAttr.from = BinaryField.Color.of(new Integer[] {0, c.getRed(), c.getGreen(), c.getBlue()});
                }
                flags += 2;
            }
            
            // TO
            CustomElement to = colorBhvr.getTo();
            // The to color is written the same way as from, but sets bit 4 instead of 2.
            if (to != null) {
                MSOColor msoColor = (MSOColor)to.custom;
                IShape shape = findShape(colorBhvr.getBehaviorData());
                if (msoColor instanceof DrawingMLMSOColor) {
                    Color c = ((DrawingMLMSOColor) msoColor).getColor(shape);
                    brColorBhvrAttr.to = BinaryField.Color.of(new Integer[] {0, c.getRed(), c.getGreen(), c.getBlue()});
                } else {
                    Color c = msoColor.getColor(shape);
                    brColorBhvrAttr.to = BinaryField.Color.of(new Integer[] {0, c.getRed(), c.getGreen(), c.getBlue()});
                }
                flags += 4;
            }
            // Color space and direction only set bits 8 and 16 here. Their values go into the
            // attribute list variants built below.
            if (colorBhvr.getColorSpace() !=null) {
                flags += 8;
            }
            if (colorBhvr.getDirection() != null) {
                flags += 16;
            }
            // Example: a by transform, a to color and a color space give 1 + 4 + 8 = 13.
            brColorBhvrAttr.flags = BinaryField.FlagSet.of(flags);
            
            // byVariant
            BRAttributeList brAttributeList = (BRAttributeList) BinaryRecordUtilities.create(BinaryRecordType.ATTRIBUTE_LIST);
            // When a by transform exists, the by variant's first byte is 1 whether the transform
            // was RGB or HSL. The other three bytes are 0.
            if (by != null) {
                // 0:RGB, 1:HSL
                byte[] rgbVal = new byte[] {new Byte("1"), new Byte("0"), new Byte("0"), new Byte("0")};
                BRAnimVariant byVariant = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                byVariant.type = BinaryField.Byte.of(new Byte("1"));
                byVariant.value = BinaryField.ByteArray.of(rgbVal);
                byVariant.header.instance = 6;
                brAttributeList.addChild(byVariant);                
            }
            
            // colorSpaceVariant
            byte[] rgbVal = new byte[] {new Byte("0"), new Byte("0"), new Byte("0"), new Byte("0")};// 0:RGB
            // The color space variant is always written. Without a color space, or for RGB, all
            // four bytes are 0; HSL sets the first byte to 1. The rgbVal array is reused for the
            // direction variant below.
            BRAnimVariant colorSpaceVariant = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            colorSpaceVariant.type = BinaryField.Byte.of(new Byte("1"));
            if (colorBhvr.getColorSpace() != null) {
                switch (colorBhvr.getColorSpace()) {
                case RGB :
                    colorSpaceVariant.value = BinaryField.ByteArray.of(rgbVal);
                    break;
                case HSL :
                    colorSpaceVariant.value = BinaryField.ByteArray.of(new byte[] {new Byte("1"), new Byte("0"), new Byte("0"), new Byte("0")});
                    break;
                }
            } else {
                colorSpaceVariant.value = BinaryField.ByteArray.of(rgbVal);
            }
            // Color space uses instance 4 and follows the optional by variant in the list.
            colorSpaceVariant.header.instance = 4;
            brAttributeList.addChild(colorSpaceVariant);
            
            // directionVariant
            BRAnimVariant directionVariant = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            // The direction variant is always written as well. Clockwise sets the first byte to 1;
            // counterclockwise or a missing direction leaves all four bytes 0.
            directionVariant.type = BinaryField.Byte.of(new Byte("1"));
            if (colorBhvr.getDirection() != null) {
                // 0:COUNTERCLOCKWISE, 1:CLOCKWISE
                switch (colorBhvr.getDirection()) {
                case CLOCKWISE : 
                    directionVariant.value = BinaryField.ByteArray.of(new byte[] {new Byte("1"), new Byte("0"), new Byte("0"), new Byte("0")});
                    break;
                case COUNTER_CLOCKWISE :
                    directionVariant.value = BinaryField.ByteArray.of(rgbVal);
                    break;
                }
            } else {
                directionVariant.value = BinaryField.ByteArray.of(rgbVal);
            }
            directionVariant.header.instance = 5;
            brAttributeList.addChild(directionVariant);
            
            // attributeList
            brColorBhvr.addChild(writeCommonBehaviorData(colorBhvr.getBehaviorData(), brAttributeList));
            brBehaviorContainer = brColorBhvr;
        } else if (docElement instanceof CTTLAnimateEffectBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateEffectBehavior effectBhvr = (CTTLAnimateEffectBehavior)docElement;
            BRAnimateEffectBehavior brEffectBhvr = (BRAnimateEffectBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_EFFECT_BEHAVIOR);
            BRAnimateEffectBehaviorAttributes effectBhvrAttr = (BRAnimateEffectBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_EFFECT_BEHAVIOR_ATTRIBUTES);
            brEffectBhvr.addChild(effectBhvrAttr);
            // flags is set to 1, not incremented, when a transition exists. It then gains 2 for a
            // non-empty filter and 4 for progress. Example: transition out with a filter gives
            // flags 1 + 2 = 3 and a transition value of 1.
            int flags = 0;
            STTLAnimateEffectTransition value = effectBhvr.getTransition();
            if (value != null) {
                // Transitions map to 0 for in, 1 for out and 2 for none.
                flags = 1;  
                Integer transitionVal = 0;
                if (value.equals(STTLAnimateEffectTransition.IN)) {
                    transitionVal=0;
                } else if (value.equals(STTLAnimateEffectTransition.OUT))
                    transitionVal=1;
                else if (value.equals(STTLAnimateEffectTransition.NONE)) {
                    transitionVal=2;
                }
                effectBhvrAttr.transition = BinaryField.SInt.of(transitionVal);
            }
            String filterStr = effectBhvr.getFilter();
            // An empty filter string counts as missing: it sets no flag and writes no variant. The
            // same test guards the filter variant below.
            if (filterStr != null && !filterStr.equals("")) {
                flags += 2;  
            }
            if (effectBhvr.getProgress() != null) {
                flags = flags + 4;
            }
            // The flags are stored before any variant is appended. The attributes record therefore
            // stays the first child of the effect record.
            effectBhvrAttr._a = BinaryField.SInt.of(flags);
            if (filterStr != null && !filterStr.equals("")) {
                BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                anVar.header.instance = 1;
                anVar.type = BinaryField.Byte.of(new Byte("3"));
                anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(filterStr)));
                brEffectBhvr.addChild(anVar);
            }
             // The runtime context of the behavior data is written here as a string variant with
             // instance 3. writeCommonBehaviorData writes the same value again into its own
             // attribute list, with instance 2.
             String subtypeStr = effectBhvr.getBehaviorData().getRuntimeContext();
            if (subtypeStr != null) {
               BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
               anVar.header.instance = 3;
               anVar.type = BinaryField.Byte.of(new Byte("3"));
               anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(subtypeStr)));
               brEffectBhvr.addChild(anVar);
            }
            brEffectBhvr.addChild(writeCommonBehaviorData(effectBhvr.getBehaviorData(), null));
            brBehaviorContainer = brEffectBhvr;
            
        } else if (docElement instanceof CTTLAnimateMotionBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateMotionBehavior motionBhvr = (CTTLAnimateMotionBehavior)docElement;
            BRAnimateMotionBehavior brMotionBhvr = (BRAnimateMotionBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_MOTION_BEHAVIOR);
            BRAnimateMotionBehaviorAttributes motionBhvrAttr = (BRAnimateMotionBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_MOTION_BEHAVIOR_ATTRIBUTES);
            brMotionBhvr.addChild(motionBhvrAttr);
            // Motion flags: 1 for by, 2 for from, 4 for to, 8 for origin and 16 for path. Origin
            // maps parent to 1 and layout to 2. Any other origin keeps 0 but still sets bit 8.
            int flags = 0;
            STTLAnimateMotionBehaviorOrigin value = motionBhvr.getOrigin();
            if (value != null) {
                Integer originVal = 0;
                flags += 8;  
                
                if (value.equals(STTLAnimateMotionBehaviorOrigin.PARENT))
                    originVal=1;
                else if (value.equals(STTLAnimateMotionBehaviorOrigin.LAYOUT)) {
                    originVal=2;
                }
                motionBhvrAttr.origin = BinaryField.SInt.of(originVal);
            }
            // by,from,to points
            if (motionBhvr.getBy() != null) {
                CTTLPoint by = motionBhvr.getBy();
                // Each point is written as two integers from permillicent(), x then y. By, from
                // and to each use their own pair of fields.
                motionBhvrAttr._b = BinaryField.SInt.of(by.getX().permillicent());
                motionBhvrAttr._c = BinaryField.SInt.of(by.getY().permillicent());
                flags += 1;  
            }
            if (motionBhvr.getFrom() != null) {
                CTTLPoint from = motionBhvr.getFrom();
                motionBhvrAttr._d = BinaryField.SInt.of(from.getX().permillicent());
                motionBhvrAttr._e = BinaryField.SInt.of(from.getY().permillicent());
                flags += 2;  
            }
            if (motionBhvr.getTo() != null) {
                CTTLPoint to = motionBhvr.getTo();
                motionBhvrAttr._f = BinaryField.SInt.of(to.getX().permillicent());
                motionBhvrAttr._g = BinaryField.SInt.of(to.getY().permillicent());
                flags += 4;  
            }
            // path string
            String path = motionBhvr.getPath();
            // The path string becomes a string variant with instance 1 and sets bit 16. It is
            // appended to the motion record right after the attributes.
            if (path != null) {
                BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                anVar.header.instance = 1;
                anVar.type = BinaryField.Byte.of(new Byte("3"));
                anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(path)));
                brMotionBhvr.addChild(anVar);
                flags += 16;  
            }
            motionBhvrAttr._a = BinaryField.SInt.of(flags);
            // motion effect attributes
            BRAttributeList brAttributeList = (BRAttributeList) BinaryRecordUtilities.create(BinaryRecordType.ATTRIBUTE_LIST);
            BRAnimVariant anVar = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            anVar.type = BinaryField.Byte.of(new Byte("0"));
            anVar.value = BinaryField.ByteArray.of(new byte[] {new Byte("1")});
            anVar.header.instance = 3;
            brAttributeList.addChild(anVar);
            
            BRAnimVariant anVar1 = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            anVar1.type = BinaryField.Byte.of(new Byte("3"));
            anVar1.value = BinaryField.ByteArray.of(new byte[] {new Byte("0"), new Byte("0")});
            anVar1.header.instance = 10;
            brAttributeList.addChild(anVar1);
            brMotionBhvr.addChild(writeCommonBehaviorData(motionBhvr.getBehaviorData(), brAttributeList));
            brBehaviorContainer = brMotionBhvr;
        } else if (docElement instanceof CTTLAnimateRotationBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateRotationBehavior rotationHvr = (CTTLAnimateRotationBehavior)docElement;
            BRAnimateRotationBehavior brRotationBhvr = (BRAnimateRotationBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_ROTATION_BEHAVIOR);
            BRAnimateRotationBehaviorAttributes rotationBhvrAttr = (BRAnimateRotationBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_ROTATION_BEHAVIOR_ATTRIBUTES);
            brRotationBhvr.addChild(rotationBhvrAttr);
            // Rotation angles are divided by 60000 in floating point. For example, a by value of
            // 5400000 becomes 90.0. Flags mark by with 1, from with 2 and to with 4.
            int flags = 0;
            if (rotationHvr.getBy() != null) {
                int intValue = rotationHvr.getBy().intValue();
                rotationBhvrAttr.by = BinaryField.Float.of(new Float(intValue / 60000.0F));
                flags += 1;  
            }
            if (rotationHvr.getFrom() != null) {
                int intValue = rotationHvr.getFrom().intValue();
                rotationBhvrAttr.from = BinaryField.Float.of(new Float(intValue / 60000.0F));
                flags += 2;
            }
            if (rotationHvr.getTo() != null) {
                int intValue = rotationHvr.getTo().intValue();
                rotationBhvrAttr.to = BinaryField.Float.of(new Float(intValue / 60000.0F));
                flags += 4;
            }
            rotationBhvrAttr.flags =  BinaryField.FlagSet.of(flags);
            brRotationBhvr.addChild(writeCommonBehaviorData(rotationHvr.getBehaviorData(), null));
            brBehaviorContainer = brRotationBhvr;
        } else if (docElement instanceof CTTLAnimateScaleBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLAnimateScaleBehavior obj = (CTTLAnimateScaleBehavior)docElement;
            BRAnimateScaleBehavior brScaleHvr = (BRAnimateScaleBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_SCALE_BEHAVIOR);
            BRAnimateScaleBehaviorAttributes scaleBhvrAttr = (BRAnimateScaleBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.ANIMATE_SCALE_BEHAVIOR_ATTRIBUTES);
            brScaleHvr.addChild(scaleBhvrAttr);
            
            // Scale points are stored as x and y percent() floats. Flags mark by with 1, from with
            // 2, to with 4 and zoom content with 8. A present zoom content writes 1 or 0 and sets
            // bit 8 either way.
            int flags = 0;
            CTTLPoint pt = obj.getBy();
            if (pt != null) {
                scaleBhvrAttr.by = BinaryField.Point.of(
                    new Float[]{pt.getX().percent(), pt.getY().percent()});
                flags+= 1;  
            }
            pt = obj.getFrom();
            if (pt != null) {
                scaleBhvrAttr.from = BinaryField.Point.of(
                    new Float[]{pt.getX().percent(), pt.getY().percent()});
                flags += 2;  
            }
            pt = obj.getTo();
            if (pt != null) {
                scaleBhvrAttr.to = BinaryField.Point.of(
                    new Float[]{pt.getX().percent(), pt.getY().percent()});
                flags += 4;
            }
            Boolean zoomContent = obj.getZoomContent();
            if (zoomContent != null) {
                if (zoomContent) {
                    scaleBhvrAttr._e = BinaryField.SInt.of(1);
                } else {
                    scaleBhvrAttr._e = BinaryField.SInt.of(0);
                }
                flags += 8;  
            }
            scaleBhvrAttr.flags = BinaryField.FlagSet.of(flags);
            
            brScaleHvr.addChild(writeCommonBehaviorData(obj.getBehaviorData(), null));
            brBehaviorContainer = brScaleHvr;
            
        } else if(docElement instanceof CTTLSetBehavior){
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            CTTLSetBehavior setBhvr = (CTTLSetBehavior)docElement;
            BRSetBehavior brSetHvr = (BRSetBehavior)
                BinaryRecordUtilities.create(BinaryRecordType.SET_BEHAVIOR);
            BRSetBehaviorAttributes setBhvrAttr = (BRSetBehaviorAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.SET_BEHAVIOR_ATTRIBUTES);
            brSetHvr.addChild(setBhvrAttr);
            // The first flag value, 1, is written unconditionally. flags is then reset and reused
            // for the second field, which becomes 1 only when a to value is written.
            int flags = 1;
            setBhvrAttr._b = BinaryField.SInt.of(flags);  
            
            flags = 0;
            CTTLAnimVariant anVar = setBhvr.getTo();
            if (anVar != null) {
                // The shape is needed only for color values. It stays null when there is no cBhvr
                // child or no matching shape, and is passed to getColor as null in that case.
                IShape shape = null;
                CTTLCommonBehaviorData commonBehaviorData2 = (CTTLCommonBehaviorData)setBhvr.getChildNode("cBhvr");
                if ( commonBehaviorData2 != null)
                    shape = findShape(commonBehaviorData2);
                BRAnimVariant anAttrVar = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                // The to variant takes the first present kind in this order: boolean, float,
                // integer, string, color, with types 0, 2, 1, 3 and 3. If none is present, the
                // variant is still appended, with no type or value set.
                anAttrVar.header.instance = 1;
                if (anVar.getBooleanValue() != null) {
                    CTTLAnimVariantBooleanVal boolVal = anVar.getBooleanValue();
                    anAttrVar.type = BinaryField.Byte.of(new Byte("0"));
                    anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Bool.of(boolVal.getValue())));
               } else if (anVar.getFloatValue() != null) {
                   CTTLAnimVariantFloatVal floatVal = anVar.getFloatValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("2"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Float.of(floatVal.getValue())));
               } else if (anVar.getIntegerValue() != null) {
                   CTTLAnimVariantIntegerVal intVal = anVar.getIntegerValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("1"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(intVal.getValue())));
               } else if (anVar.getStringValue() != null) {
                   CTTLAnimVariantStringVal stringVal = anVar.getStringValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(stringVal.getValue())));
               } else if (anVar.getColorValue() != null) {
                   MSOColor msoColor = anVar.getColorValue().getCustomObject();
                   Color c = msoColor.getColor(shape);
                   // make string value of the color.
                   String colorStr ="";
                   // Colors become a #rrggbb string. Each channel is printed in lowercase hex and
                   // padded to two digits, so red 10, green 255 and blue 0 give #0aff00.
                   String colorval = java.lang.Integer.toHexString(c.getRed());
                   colorStr = "#"+ (colorval.length()==1?"0"+colorval:colorval);
                   colorval = java.lang.Integer.toHexString(c.getGreen());
                   colorStr += (colorval.length()==1?"0"+colorval:colorval);
                   colorval = java.lang.Integer.toHexString(c.getBlue());
                   colorStr += (colorval.length()==1?"0"+colorval:colorval);
                   
                   anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(colorStr)));
               } 
               brSetHvr.addChild(anAttrVar);
               flags = 1;
            }
            // The second flag is 1 only when a to variant was appended above, and 0 otherwise.
            setBhvrAttr._a = BinaryField.SInt.of(flags);  
            brSetHvr.addChild(writeCommonBehaviorData(setBhvr.getBehaviorData(), null));
            brBehaviorContainer = brSetHvr;
        } else if (docElement instanceof CTTLCommandBehavior) {
            DocElement cBhvr = docElement.getChildNode("cBhvr");
            commonBehaviorData = (CTTLCommonTimeNodeData)cBhvr.getChildNode("cTn");
            // Command behaviors share writeCommandBehavior with the command entries of sub time
            // node lists.
            brBehaviorContainer = writeCommandBehavior((CTTLCommandBehavior)docElement);
        } else {
            // In case of media item. (Audio and Video).
            commonBehaviorData = (CTTLCommonTimeNodeData)docElement.getChildNode("cTn");
        }

        // Everything in this block needs cTn. The sequence attributes and the behavior are added
        // right after the common time node data, so they come before the conditions written later.
        if (commonBehaviorData != null) {
            writeCommonTimeNodeData(brTimeNode, commonBehaviorData, docElement);
            
            BinaryRecord effectValues = null;
            
            // Time node EffectValues write
            if (docElement instanceof CTTLTimeNodeSequence) {
                // Sequence flags are 1 when concurrent is set and 2 when a next action is set. A
                // next action of SEEK writes 1; any other value writes 0.
                CTTLTimeNodeSequence seq = (CTTLTimeNodeSequence)docElement;
                BRSequenceAttributes brSeqAttr = (BRSequenceAttributes)BinaryRecordUtilities
                    .create(BinaryRecordType.SEQUENCE_ATTRIBUTES);
                effectValues = brSeqAttr;
                brTimeNode.addChild(effectValues);
                // flag
                int iflags = 0;
                Boolean concurrent = seq.getConcurrent();
                if (concurrent != null) {
                    brSeqAttr.concurrent = BinaryField.Bool.of(concurrent);
                    iflags += 1;
                }
                STTLNextActionType nextAction = seq.getNextAction();
                if (nextAction != null) {
                    iflags += 2;
                    Integer iVal = 0;
                    if (nextAction.equals(STTLNextActionType.SEEK)) {
                       iVal=1;
                    }
                    brSeqAttr.nextAction = new BinaryField.SInt(iVal);
                }
                brSeqAttr._e = BinaryField.SInt.of(iflags);
                // Children are scanned from last to first, so a nextCondLst placed after
                // prevCondLst is written first. Previous-condition lists get header instance 4 and
                // next-condition lists get 3. Only the condition at index 0 of each list is
                // written.
                List tmpNode = docElement.getChildNodes();
                for(int tmpIdx=tmpNode.size()-1; tmpIdx >=0; tmpIdx--) {
                    DocElement tmpElm = (DocElement)tmpNode.get(tmpIdx);
                    if (tmpElm instanceof CTTLTimeConditionList) {
                        CTTLTimeConditionList prec = (CTTLTimeConditionList)tmpElm;
                        if (prec != null && prec.getName().equals("prevCondLst")){
                            BRTimeCondition startTimeCond = (BRTimeCondition)
                                BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
                            brTimeNode.addChild(startTimeCond);
                            startTimeCond.header.instance = 4;
                            writeTimeCondition(prec, startTimeCond, 0);
                        }
                        if (prec != null && prec.getName().equals("nextCondLst")){
                            BRTimeCondition startTimeCond = (BRTimeCondition)
                                BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
                            brTimeNode.addChild(startTimeCond);
                            startTimeCond.header.instance = 3;
                            writeTimeCondition(prec, startTimeCond, 0);
                        }
                    }
                }
                    
            }
            // time node behavior
            if (brBehaviorContainer != null) {
                // The behavior record follows the common data and any sequence attributes. It
                // always comes before the start and end condition records.
                brTimeNode.addChild(brBehaviorContainer);
            }
        }
        // When no cTn was found, the element is treated as a media node. writeMediaNode writes
        // nothing for elements that are neither audio nor video, which leaves the node record
        // empty.
        if (commonBehaviorData == null) {
            writeMediaNode(brTimeNode, docElement);
        } else {
            // Conditions are written first so they precede iterate data, timing attributes, sub
            // time nodes and child nodes.
            writeTimeConditions(brTimeNode, commonBehaviorData);
            // Iterate data is written only for entrance and exit presets. Other preset classes, or
            // a missing iterate element, produce no iterate record.
            if (commonBehaviorData.getPresetClass() == STTLTimeNodePresetClassType.ENTRANCE 
                || commonBehaviorData.getPresetClass() == STTLTimeNodePresetClassType.EXIT) {
                CTTLIterateData iterate = commonBehaviorData.getIterate();
                if (iterate != null) {
                    BRIterateData brIlterateData = (BRIterateData)
                        BinaryRecordUtilities.create(BinaryRecordType.ITERATE_DATA);
                    brTimeNode.addChild(brIlterateData);
                    // Iterate flags are 1 for backwards, 2 for type, and 4 plus 8 together when an
                    // interval exists. Backwards true writes 0 and false writes 1. Type word is 1,
                    // letter is 2, and anything else is 0.
                    int iflags = 0;
                    if (iterate.getBackwards() != null) {
                        iflags += 1;
                        brIlterateData._c = BinaryField.SInt.of(iterate.getBackwards() ? 0 : 1);
                    }
                    if (iterate.getIterateType() != null) {
                        // iterate type
                        iflags += 2;
                        STIterateType iterateType = iterate.getIterateType();
                        Integer iterateval = 0;
                        if (iterateType.equals(STIterateType.WORD)) {
                            iterateval=1;
                        } else if (iterateType.equals(STIterateType.LETTER)) {
                            iterateval=2;
                        }
                        brIlterateData.type = BinaryField.SInt.of(iterateval);
                    }
                    // An absolute interval takes priority over a percentage one. The choice is
                    // recorded as 0 for absolute or 1 for percentage, and both set bits 4 and 8.
                    // Example: backwards with a percentage interval gives 1 + 4 + 8 = 13.
                    if (iterate.getTimeAbsolute() != null) {
                        iflags += 4;
                        brIlterateData._d = BinaryField.SInt.of(0);
                        iflags += 8;
                        AnimTime animTime = iterate.getTimeAbsolute().getTime();
                        long intVal = animTime.value();
                        // The division is done in floating point, so sub-second parts are kept.
                        // For example, 1500 becomes 1.5.
                        brIlterateData.interval = BinaryField.Float.of(new Float(intVal / 1000F));
                    } else if (iterate.getTimePercentage() != null) {
                        iflags += 4;
                        brIlterateData._d = BinaryField.SInt.of(1);
                        iflags += 8;
                        // The percentage interval is written from percent() without scaling,
                        // unlike speed and acceleration, which are divided by 100 below.
                        AnimPercentage per= iterate.getTimePercentage().getValue();
                        float floatVal = per.percent();
                        brIlterateData.interval = BinaryField.Float.of(new Float(floatVal));
                    }
                    brIlterateData._e = BinaryField.SInt.of(iflags);
                }
            }
            // Timing attributes are appended in a fixed order, each only when present: name 0
            // repeat count, 1 repeat duration, 2 speed, 3 acceleration, 4 deceleration and 5 auto
            // reverse.
            AnimTime repeatCount = commonBehaviorData.getRepeatCount();
            if (repeatCount != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(0);
                // The division is done in floating point, so a repeat count of 2500
                // (thousandths) is written as 2.5.
                float repeatVal = repeatCount.value() / 1000F;
                brTimingNodeAttr.value = BinaryField.Float.of(new Float(repeatVal));
                brTimeNode.addChild(brTimingNodeAttr);
            }
            
            AnimTime repeatDuration = commonBehaviorData.getRepeatDuration();
            if (repeatDuration != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(new Integer(1));
                // Repeat duration is written unscaled, unlike repeat count, which is divided by
                // 1000.
                brTimingNodeAttr.value = BinaryField.Float.of(new Float(repeatDuration.value()));
                brTimeNode.addChild(brTimingNodeAttr);
            }
            
            AnimPercentage speed = commonBehaviorData.getSpeed();
            if (speed != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(new Integer(2));
                // Speed, acceleration and deceleration are percent() values divided by 100. For
                // example, 150 percent is written as 1.5.
                brTimingNodeAttr.value = BinaryField.Float.of(new Float(speed.percent()/100));
                brTimeNode.addChild(brTimingNodeAttr);
            }
            
            AnimPercentage accelerate = commonBehaviorData.getAcceleration();
            if (accelerate != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(new Integer(3));
                brTimingNodeAttr.value = BinaryField.Float.of(new Float(accelerate.percent()/100));
                brTimeNode.addChild(brTimingNodeAttr);
            }
            
            AnimPercentage decelerate = commonBehaviorData.getDeceleration();
            if (decelerate != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(new Integer(4));
                brTimingNodeAttr.value = BinaryField.Float.of(new Float(decelerate.percent()/100));
                brTimeNode.addChild(brTimingNodeAttr);
            }
            Boolean autoReverse = commonBehaviorData.getAutoReverse();
            if (autoReverse != null) {
                BRTimingAttributes brTimingNodeAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingNodeAttr.name = BinaryField.SInt.of(new Integer(5));
                // Auto reverse is stored as the float 1.0 for true or 0.0 for false.
                if (autoReverse) {
                    brTimingNodeAttr.value = BinaryField.Float.of(new Float(1));
                } else {
                    brTimingNodeAttr.value = BinaryField.Float.of(new Float(0));
                }
                brTimeNode.addChild(brTimingNodeAttr);
            }
            
            // Entries of subTnLst become BRSubTimeNode records appended to this node. Audio and
            // video go through writeMediaNode. Command behaviors get common time node data, the
            // command record and, when present, a start condition (instance 1) built from the
            // first condition only. Any other element kind is skipped, and its created record is
            // discarded.
            List subTimeElements = getSubTimeNodes(commonBehaviorData);
            Iterator i = subTimeElements.iterator();
            while(i.hasNext()) {
                DocElement docElement2 = (DocElement)i.next();
                BRSubTimeNode brSubTimeNode = (BRSubTimeNode)BinaryRecordUtilities
                .create(BinaryRecordType.SUB_TIME_NODE);
            // write media node  
                if (docElement2 instanceof CTTLMediaNodeAudio || docElement2 instanceof CTTLMediaNodeVideo) {
                    brTimeNode.addChild(brSubTimeNode);
                    writeMediaNode(brSubTimeNode, docElement2);
                } else if (docElement2 instanceof CTTLCommandBehavior) {
                    brTimeNode.addChild(brSubTimeNode);
                    CTTLCommandBehavior cmdElem = (CTTLCommandBehavior)docElement2;
                    // Passing the sub time node as the container makes writeCommonTimeNodeData add
                    // the instance 6 variant that marks sub nodes.
                    writeCommonTimeNodeData(brSubTimeNode, cmdElem.getTimeNodeData(), cmdElem);
                    BRCommandBehavior brCmdBhvr = writeCommandBehavior(cmdElem);
                    brSubTimeNode.addChild(brCmdBhvr);
                    CTTLTimeConditionList subTmStartCondList = cmdElem.getTimeNodeData().getStartConditionList();
                    if (subTmStartCondList != null && subTmStartCondList.size() > 0 ) { 
                        BRTimeCondition brTmCond = (BRTimeCondition)
                            BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
                        brSubTimeNode.addChild(brTmCond);
                        brTmCond.header.instance = 1;
                        writeTimeCondition(subTmStartCondList, brTmCond, 0);
                    }
                }
            }
            
            // write sub time node animation
            List timeElements = getMainTimeNodes(commonBehaviorData);
            // Children from every cTn list other than subTnLst recurse as child nodes. subTimeNode
            // is set only once, to brTimeNode, so all of these siblings share the same parent
            // record.
            i = timeElements.iterator();
            BRTimeNode subTimeNode = null;
            while(i.hasNext()) {
                DocElement docElement3 = (DocElement)i.next();
                if (subTimeNode == null)
                    subTimeNode = brTimeNode;
                writeTimeNode(subTimeNode, docElement3, false);
            }            
        }
    }
    /**
     * Appends condition records for a node's common data. The start list gives one record
     * (instance 1) per non-null entry. The end list gives a single record (instance 2) from its
     * first entry. End sync gives one record with instance 5. Missing or empty lists write
     * nothing.
     */
    private void writeTimeConditions(BRTimeNode timeNode, CTTLCommonTimeNodeData commonData) {
        
        BRTimeCondition brStartTimeCondition;
        CTTLTimeConditionList startCondList = commonData.getStartConditionList();
        if (startCondList != null && startCondList.size() > 0 ) {
            for (int i=0; i<startCondList.size(); i++) {
                if (startCondList.get(i) != null) {
                    brStartTimeCondition = (BRTimeCondition)
                        BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
                    timeNode.addChild(brStartTimeCondition);
                    brStartTimeCondition.header.instance = 1;
                    // Passing the loop index lets each start record carry its own condition,
                    // unlike the end list, where only index 0 is used.
                    writeTimeCondition(startCondList, brStartTimeCondition, i);
                }
            }
        }
        BRTimeCondition brEndTimeCondition;
        CTTLTimeConditionList endCondList = commonData.getEndConditionList();
        if (endCondList != null && endCondList.size() > 0 ) {
            brEndTimeCondition = (BRTimeCondition)
                BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
            timeNode.addChild(brEndTimeCondition);
            brEndTimeCondition.header.instance = 2;
            writeTimeCondition(endCondList, brEndTimeCondition, 0);
        }
        
        CTTLTimeCondition endSync = commonData.getEndSync();
        if (endSync != null) {
            brEndTimeCondition = (BRTimeCondition)
                BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
            timeNode.addChild(brEndTimeCondition);
            brEndTimeCondition.header.instance = 5;
            // The lone endSync condition is wrapped in a temporary list named endSync so that
            // writeTimeCondition can read it by index 0.
            CTTLTimeConditionList list = new CTTLTimeConditionList("endSync");
            list.appendChildNode(endSync);
            writeTimeCondition(list, brEndTimeCondition, 0);
        }
        
    }
    
    /**
     * Writes condition i of the list into parent: an attributes record first, then a time target
     * record for target conditions. The trigger source decides the type: 1 for a target element, 3
     * for a runtime node and 2 for a time node ID, checked in that order, so only the first
     * present one counts. With none, the type stays unset. Event and delay are written
     * independently of that choice.
     */
    private static void writeTimeCondition(CTTLTimeConditionList timeConditionList, BinaryContainer parent, int i) {
        
        BRTimeConditionAttributes condAtt = (BRTimeConditionAttributes)
        BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION_ATTRIBUTES);
        parent.addChild(condAtt);
      
        CTTLTimeCondition cond = timeConditionList.get(i);
        CTTLTimeTargetElement timeTarget = cond.getTargetElement();
        CTTLTriggerRuntimeNode runtimeTriggerNode = cond.getRuntimeTriggerNode();
        CTTLTriggerTimeNodeID timeNode = cond.getTimeNode();
        
        if ( timeTarget != null) {
           condAtt.type = new BinaryField.SInt(1);
           BRTimeTargetElement time_target_elem = (BRTimeTargetElement)BinaryRecordUtilities.create(BinaryRecordType.TIME_TARGET_ELEMENT);
           parent.addChild(time_target_elem); 
           // A target condition counts as a click when the list's parent is an interactive
           // sequence, or, for any other parent, when its trigger event is on-click. A click
           // references the target shape by ID; otherwise a slide target is written and the shape
           // ID is not used.
           boolean isClick = false;
           DocElement gramps = timeConditionList.getParentNode();
           if (gramps instanceof CTTLTimeNodeSequence) {
               CTTLTimeNodeSequence timeSeq = (CTTLTimeNodeSequence)gramps;
               isClick = timeSeq.getTimeNodeData().getNodeType() == STTLTimeNodeType.INTERACTIVE_SEQUENCE;
           } else {
               isClick = cond.getTriggerEvent() == STTLTriggerEvent.ON_CLICK;
           }
           if ( isClick ) {
               BRShapeTarget brShape= (BRShapeTarget)BinaryRecordUtilities.create(BinaryRecordType.SHAPE_TARGET);
               time_target_elem.addChild(brShape);
               brShape.refType = BinaryField.SInt.of(1);
               brShape.shapeID = BinaryField.UInt.of(timeTarget.getShapeTarget().getShapeID());           
           } else {
               BRSlideTarget brSlide = (BRSlideTarget)BinaryRecordUtilities.create(BinaryRecordType.SLIDE_TARGET);
               time_target_elem.addChild(brSlide);
               brSlide._a = new BinaryField.SInt(1);
           }
        } else if (runtimeTriggerNode!= null) {
           condAtt.type = new BinaryField.SInt(3);
           // Runtime node values are converted by AnimVariantConverter rather than stored
           // directly. Time node IDs, below, are narrowed with intValue.
           condAtt.triggerNode = AnimVariantConverter.toRuntimeNodeField(runtimeTriggerNode.getValue()); 
        } else if ( timeNode != null) {
            condAtt.type = new BinaryField.SInt(2);
            condAtt.triggerNode = new BinaryField.SInt(timeNode.getValue().intValue());
        }
        STTLTriggerEvent event = cond.getTriggerEvent();
        if (event != null) { 
            condAtt.event = AnimVariantConverter.toTriggerEventField(event);
        }
        
        AnimTime triggerDelay = cond.getTriggerDelay();
        if (triggerDelay != null){
            // An indefinite delay is written as 4294967295, the largest unsigned 32-bit value.
            // Otherwise the delay's value is written unchanged.
            if (triggerDelay.isIndefinite())
                condAtt.delay = new BinaryField.Time(4294967295L);
            else
                condAtt.delay = new BinaryField.Time(triggerDelay.value());
        }
    }
    
    /**
     * Writes an audio or video node's data into parent, which is a BRTimeNode or a BRSubTimeNode.
     * Any other element leaves commonTimeNodeData null and writes nothing. The order is: common
     * time node data, target element, the first start condition, every end condition, and, only
     * for a BRTimeNode parent, a timing attribute with name 0 and value 1.
     */
    private void writeMediaNode(BinaryContainer parent, DocElement item) {
        
        CTTLCommonTimeNodeData commonTimeNodeData = null;
        
        CTTLCommonMediaNodeData commonMediaNodeData = null;
        if (item instanceof CTTLMediaNodeVideo) {
            CTTLMediaNodeVideo videoMediaNode = (CTTLMediaNodeVideo)item; 
            commonMediaNodeData = videoMediaNode.getMediaNodeData();
            commonTimeNodeData = commonMediaNodeData.getTimeNodeData();
        } else if (item instanceof CTTLMediaNodeAudio) {
            CTTLMediaNodeAudio audioMediaNode = (CTTLMediaNodeAudio)item;
            commonMediaNodeData = audioMediaNode.getMediaNodeData();
            commonTimeNodeData = commonMediaNodeData.getTimeNodeData(); 
        } 
        
        // common time node data write
        if (commonTimeNodeData != null ) {
            
            writeCommonTimeNodeData(parent, commonTimeNodeData, item);
          
            CTTLTimeTargetElement target = commonMediaNodeData.getTargetElement();
            // writeTargetElement receives the media item, so a shape target gets type 3 for audio
            // and 4 for video.
            BRTimeTargetElement timeTarget = writeTargetElement(target, item);
            parent.addChild(timeTarget);
        
            CTTLTimeConditionList startCondList = commonTimeNodeData.getStartConditionList();
            if (startCondList != null && startCondList.size() > 0 ) {   
                BRTimeCondition brStartTimeCondition = (BRTimeCondition)
                    BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION);
                parent.addChild(brStartTimeCondition);
                brStartTimeCondition.header.instance = 1;
                writeTimeCondition(startCondList, brStartTimeCondition, 0);
            }

            CTTLTimeConditionList endCondList = commonTimeNodeData.getEndConditionList();
            // Unlike writeTimeConditions, each end condition becomes its own record with instance
            // 2. Its attributes are built inline rather than through writeTimeCondition. Children
            // of the list that are not conditions are skipped.
            if (endCondList != null && endCondList.size() > 0 ) {
                List endConditionList = endCondList.getChildNodes() ;
                for(int count=0; count<endConditionList.size(); count++) {
                    if (endConditionList.get(count) instanceof CTTLTimeCondition) { 
                        BRTimeCondition brEndTimeCondition = (BRTimeCondition)BinaryRecordUtilities
                            .create(BinaryRecordType.TIME_CONDITION);
                        parent.addChild(brEndTimeCondition);
                        brEndTimeCondition.header.instance = 2;
                        
                        CTTLTimeCondition cond = (CTTLTimeCondition)endConditionList.get(count);
                        // Time condition attributes write
                        BRTimeConditionAttributes condAtt = (BRTimeConditionAttributes)
                        BinaryRecordUtilities.create(BinaryRecordType.TIME_CONDITION_ATTRIBUTES);
                        brEndTimeCondition.addChild(condAtt);
                      
                        CTTLTimeTargetElement timeTargetElement = cond.getTargetElement();
                        CTTLTriggerRuntimeNode runtimeTriggerNode = cond.getRuntimeTriggerNode();
                        if ( timeTargetElement != null) {
                             condAtt.type = new BinaryField.SInt(1);
                             BRTimeTargetElement brtimeTargetElement = 
                                 (BRTimeTargetElement)BinaryRecordUtilities.create(BinaryRecordType.TIME_TARGET_ELEMENT);
                             brEndTimeCondition.addChild(brtimeTargetElement); 
                              
                             // Time target element shape write
                             boolean isClick = false;
                             
                             // The click test matches writeTimeCondition: an interactive-sequence
                             // parent, or else an on-click trigger event.
                             DocElement gramps = endCondList.getParentNode();
                             if (gramps instanceof CTTLTimeNodeSequence) {
                                 CTTLTimeNodeSequence timeSeq = (CTTLTimeNodeSequence)gramps;
                                 isClick = timeSeq.getTimeNodeData().getNodeType() == STTLTimeNodeType.INTERACTIVE_SEQUENCE;
                             } else {
                                 isClick = cond.getTriggerEvent() == STTLTriggerEvent.ON_CLICK;
                             }
                             if ( isClick ) {
                                 BRShapeTarget brShape = (BRShapeTarget)BinaryRecordUtilities.create(BinaryRecordType.SHAPE_TARGET);
                                 brtimeTargetElement.addChild(brShape);
                                 brShape.refType = BinaryField.SInt.of(1);
                                 brShape.shapeID = BinaryField.UInt.of(timeTargetElement.getShapeTarget().getShapeID());           
                             } else {
                                 BRSlideTarget brSlide = (BRSlideTarget)BinaryRecordUtilities.create(BinaryRecordType.SLIDE_TARGET);
                                 brtimeTargetElement.addChild(brSlide);
                                 brSlide._a = new BinaryField.SInt(1);
                             }
                        } else if (runtimeTriggerNode!= null) {
                            // A runtime trigger node sets type 3 and converts its value the same
                            // way as writeTimeCondition does.
                            condAtt.type = new BinaryField.SInt(3);
                            condAtt.triggerNode = AnimVariantConverter.toRuntimeNodeField(runtimeTriggerNode.getValue()); 
                        }
                        STTLTriggerEvent event = cond.getTriggerEvent();
                        if (event != null)
                            condAtt.event = AnimVariantConverter.toTriggerEventField(event);
                        AnimTime triggerDelay = cond.getTriggerDelay();
                        if (triggerDelay != null){
                            // Indefinite delays use the same largest unsigned 32-bit value as
                            // elsewhere in this class.
                            if (triggerDelay.isIndefinite())
                                condAtt.delay = new BinaryField.Time(4294967295L);
                            else
                                condAtt.delay = new BinaryField.Time(triggerDelay.value());
                        }
                    }
                }
            }
            
            // Only a top-level time node gets this timing attribute; media written into a sub time
            // node omits it. Name 0 is the same slot that writeTimeNode uses for repeat count.
            if ( parent instanceof BRTimeNode) {
                BRTimingAttributes brTimingAttr = (BRTimingAttributes)
                BinaryRecordUtilities.create(BinaryRecordType.TIMING_ATTRIBUTES);
                brTimingAttr.name = BinaryField.SInt.of(0);
                brTimingAttr.value = BinaryField.Float.of(new Float(1));
                parent.addChild(brTimingAttr);
            }
        }
    }

    /**
     * Builds a command behavior record: attributes, an optional command string variant (instance
     * 1), then common behavior data. propertiesUsed gets 1 when a command type is present and 2
     * when a command string is present. Example: a call command with text gives 3, with command
     * type 1.
     */
    private BRCommandBehavior writeCommandBehavior(CTTLCommandBehavior cmdElem) {
        
        BRCommandBehavior brCmdBhvr = (BRCommandBehavior)
        BinaryRecordUtilities.create(BinaryRecordType.COMMAND_BEHAVIOR);
        BRCommandBehaviorAttributes brCmdBhvrAttr = (BRCommandBehaviorAttributes)
        BinaryRecordUtilities.create(BinaryRecordType.COMMAND_BEHAVIOR_ATTRIBUTES);
        brCmdBhvr.addChild(brCmdBhvrAttr);
        int flags = 0;
        STTLCommandType commandType = cmdElem.getCommandType();
        if (commandType != null) {
            flags += 1;
            // Command types map to 0 for event, 1 for call and 2 for verb. The field is left unset
            // if none matches, though bit 1 is still set.
            switch  (commandType) {
            case EVENT :
                brCmdBhvrAttr.commandType = BinaryField.UInt.of(0L);
                break; 
            case CALL :
                brCmdBhvrAttr.commandType = BinaryField.UInt.of(1L);
                break;
            case VERB:
                brCmdBhvrAttr.commandType = BinaryField.UInt.of(2L);
                break;
            }
        }
         
        String command = cmdElem.getCommand();
        if (command != null) {
            flags += 2;
            BRAnimVariant anVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            anVar.header.instance = 1;
            anVar.type = BinaryField.Byte.of(new Byte("3"));
            anVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(command)));
            brCmdBhvr.addChild(anVar);
        }
        brCmdBhvrAttr.propertiesUsed = BinaryField.FlagSet.of(flags);
        
        BRCommonBehaviorData commonBhvrData = writeCommonBehaviorData(cmdElem.getBehaviorData(), null);
        brCmdBhvr.addChild(commonBhvrData);
        
        return brCmdBhvr;
    }
    
    /**
     * Builds a time animate value list. Each source entry becomes consecutive sibling records: a
     * value record holding the time, the value variant when one exists, and a formula variant. The
     * shape used to resolve color values is found once, before the loop.
     */
    private BRTimeAnimateValueList writeAnimateValues(CTTLTimeAnimateValueList timeAnimateValueList) {
        
        BRTimeAnimateValueList animTime = (BRTimeAnimateValueList)
        BinaryRecordUtilities.create(BinaryRecordType.TIME_ANIMATE_VALUE_LIST);
        
        // The list's parent is asked for its cBhvr child, whose target supplies the shape. The
        // shape stays null when there is no cBhvr child or no matching shape.
        DocElement gramps = timeAnimateValueList.getParentNode().getChildNode("cBhvr");
        IShape shape = null;
        if ( gramps != null) {
            CTTLCommonBehaviorData behaviorData = (CTTLCommonBehaviorData)gramps;
            shape = findShape(behaviorData);
        }

        for (int i=0; i<timeAnimateValueList.size(); i++) {
            CTTLTimeAnimateValue timeAnimateValue = timeAnimateValueList.get(i);
            BRTimeAnimateValue brTimeAnimateValue = (BRTimeAnimateValue)
            BinaryRecordUtilities.create(BinaryRecordType.TIME_ANIMATE_VALUE);
            brTimeAnimateValue.header.instance = 0;
            animTime.addChild(brTimeAnimateValue);
            // Times are divided by 100 with integer division. For example, 50000 becomes 500 and
            // 12345 becomes 123.
            brTimeAnimateValue.time = BinaryField.UInt.of(Long.valueOf(Long.valueOf(timeAnimateValue.getTime().intValue()) / 100L));
            
            CTTLAnimVariant anVar = timeAnimateValue.getValue();
            BRAnimVariant anAttrVar = null;
            // Value kinds are chosen in the same order, and encoded the same way, as the set
            // behavior's to value. This variant keeps its default header instance and is skipped
            // entirely when the entry has no value.
            if (anVar != null) {
                anAttrVar = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
               if (anVar.getBooleanValue() != null) {
                   CTTLAnimVariantBooleanVal boolVal = anVar.getBooleanValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("0"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Bool.of(boolVal.getValue())));
               } else if (anVar.getFloatValue() != null) {
                   CTTLAnimVariantFloatVal floatVal = anVar.getFloatValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("2"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Float.of(floatVal.getValue())));
               } else if (anVar.getIntegerValue() != null) {
                   CTTLAnimVariantIntegerVal intVal = anVar.getIntegerValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("1"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(intVal.getValue())));
               } else if (anVar.getStringValue() != null) {
                   CTTLAnimVariantStringVal stringVal = anVar.getStringValue();
                   anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(stringVal.getValue())));
               } else if (anVar.getColorValue() != null) {
                   MSOColor msoColor = anVar.getColorValue().getCustomObject();
                   Color c = msoColor.getColor(shape);
                   // make string value of the color.
                   String colorStr ="";
                   String colorval = java.lang.Integer.toHexString(c.getRed());
                   colorStr = "#"+ (colorval.length()==1?"0"+colorval:colorval);
                   colorval = java.lang.Integer.toHexString(c.getGreen());
                   colorStr += (colorval.length()==1?"0"+colorval:colorval);
                   colorval = java.lang.Integer.toHexString(c.getBlue());
                   colorStr += (colorval.length()==1?"0"+colorval:colorval);
                   
                   anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                   anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(colorStr)));
               } 
            }
            if (anAttrVar != null)
                animTime.addChild(anAttrVar);
            
            // A formula variant with instance 1 is always appended. Without a formula, its value
            // is two zero bytes instead of an encoded string.
            BRAnimVariant formulaAttrVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
            formulaAttrVar.header.instance = 1;
            formulaAttrVar.type = BinaryField.Byte.of(new Byte("3"));
            String formula = timeAnimateValue.getFormula();
            if (formula != null )
                formulaAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(formula)));
            else {
                byte[] nullVal = new byte[] {new Byte("00"), new Byte("00")};
                formulaAttrVar.value = BinaryField.ByteArray.of(nullVal);
            }
            animTime.addChild(formulaAttrVar);
        }
        return animTime;
    }
    
    /**
     * Builds the common behavior record in this order: attributes, an optional attribute name
     * list, the caller's attribute list, an attribute list of property list and runtime context
     * strings, and finally the target element. Flags are 1 for additive, 2 for accumulate, 4 for a
     * name list and 8 for transform type. Example: additive sum with a name list gives 1 + 4 = 5.
     */
    private BRCommonBehaviorData writeCommonBehaviorData(CTTLCommonBehaviorData commonBehaviorData, BRAttributeList attributeList) {
        BRCommonBehaviorData brTimeBehaviourData = (BRCommonBehaviorData)BinaryRecordUtilities.create(BinaryRecordType.COMMON_BEHAVIOR_DATA);
        BRCommonBehaviorDataAttributes  time_behavior_atts = (BRCommonBehaviorDataAttributes)BinaryRecordUtilities.create(BinaryRecordType.COMMON_BEHAVIOR_DATA_ATTRIBUTES);
        brTimeBehaviourData.addChild(time_behavior_atts);
        int iFlags = 0;
        STTLBehaviorAdditiveType addtive = commonBehaviorData.getAdditive();
        if (addtive != null) {
            iFlags += 1; 
            // Additive types map to 0 for base, 1 for sum, 2 for replace, 3 for multiply and 4 for
            // none.
            switch (addtive) {
                case BASE :
                    time_behavior_atts._b = BinaryField.SInt.of(0);
                    break;
                case SUM :
                    time_behavior_atts._b = BinaryField.SInt.of(1);
                    break;
                case REPLACE :
                    time_behavior_atts._b = BinaryField.SInt.of(2);
                    break;
                case MULTIPLY :
                    time_behavior_atts._b = BinaryField.SInt.of(3);
                    break;
                case NONE :
                    time_behavior_atts._b = BinaryField.SInt.of(4);
                    break;
            }
            
        }
        STTLBehaviorAccumulateType acc = commonBehaviorData.getAccumulate();
        if (acc != null) {
            iFlags += 2; 
            // Accumulate maps none to 0 and always to 1.
            switch (acc) {
                case NONE :
                    time_behavior_atts._c = BinaryField.SInt.of(0);
                    break;
                case ALWAYS :
                    time_behavior_atts._c = BinaryField.SInt.of(1);
                    break;
            }
        }
        STTLBehaviorTransformType transformType = commonBehaviorData.getTransformType();
        if (transformType != null) {
            // Transform type maps point to 0 and image to 1. Bit 8 is added after the switch, so
            // any non-null value sets it even if no case matched.
            switch (transformType) {
                case POINT :
                    time_behavior_atts._d = BinaryField.SInt.of(0);
                    break;              
                case IMAGE :
                    time_behavior_atts._d = BinaryField.SInt.of(1);
                    break;
            }
            
            iFlags += 8;
        } 
        CTTLBehaviorAttributeNameList list = commonBehaviorData.getAttributeNameList();
        if (list != null) {
            BRBehaviorAttributeNameList nameList = (BRBehaviorAttributeNameList)BinaryRecordUtilities.create(BinaryRecordType.BEHAVIOR_ATTRIBUTE_NAME_LIST);
            List childs = list.getChildNodes();
            Iterator i = childs.iterator();
            // Only children named attrName are written, each as a string variant from its text
            // content. Other children are ignored, but the name list record is still appended and
            // sets bit 4 even if it ends up empty.
            while (i.hasNext()) {
                DocElement docElement = (DocElement)i.next();
                String tagName = docElement.getName();
                if (tagName.equals("attrName")) {
                    String attrName = docElement.getTextContent();
                    BRAnimVariant anAttrVar = (BRAnimVariant) BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                    anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                    anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(attrName)));
                    nameList.addChild(anAttrVar); 
                }  
            }
            brTimeBehaviourData.addChild(nameList);
            iFlags += 4;
        }
        time_behavior_atts._a = BinaryField.SInt.of(iFlags);
        // The caller's list is appended whenever it is non-null, even if it holds no variants.
        if (attributeList != null) {
            brTimeBehaviourData.addChild(attributeList);
        }
        
        // This second attribute list is appended only if it received at least one variant.
        BRAttributeList brAttributeList = (BRAttributeList) BinaryRecordUtilities.create(BinaryRecordType.ATTRIBUTE_LIST);
        // The property list applies only when these behavior data sit directly under an effect
        // behavior, and it uses instance 1. Runtime context uses instance 2 for any behavior.
        if (commonBehaviorData.getParentNode() instanceof CTTLAnimateEffectBehavior) {
            CTTLAnimateEffectBehavior behavior = (CTTLAnimateEffectBehavior) commonBehaviorData.getParentNode();
            String propertyList = behavior.getPropertyList();
            if (propertyList != null) {
                BRAnimVariant anAttrVar = (BRAnimVariant) BinaryRecordUtilities
                        .create(BinaryRecordType.ANIM_VARIANT);
                anAttrVar.header.instance = 1;
                anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
                anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(propertyList)));
                brAttributeList.addChild(anAttrVar);
            }
        }

        String runtimeContext = commonBehaviorData.getRuntimeContext();
        if (runtimeContext != null) {
            BRAnimVariant anAttrVar = (BRAnimVariant) BinaryRecordUtilities
                    .create(BinaryRecordType.ANIM_VARIANT);
            anAttrVar.header.instance = 2;
            anAttrVar.type = BinaryField.Byte.of(new Byte("3"));
            anAttrVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(runtimeContext)));
            brAttributeList.addChild(anAttrVar);
        }

        if (brAttributeList.children.size() > 0) {
            brTimeBehaviourData.addChild(brAttributeList);
        }
        // target Element
        CTTLTimeTargetElement timeTargetElement = commonBehaviorData.getTargetElement();
        // A target element must be present, because writeTargetElement calls its getters without a
        // null check. The target record is always the last child.
        BRTimeTargetElement brTargetElementTimeNode = writeTargetElement(timeTargetElement, commonBehaviorData);
        brTimeBehaviourData.addChild(brTargetElementTimeNode);
        
        return brTimeBehaviourData;
    }
    
    /**
     * Builds a time target record from slide, shape and sound targets, adding a child for each one
     * present, in that order. For shapes, docElem sets the starting type: 3 for audio, and 4 for
     * video or for behavior data under a command behavior. Otherwise the type is left unset, and
     * text targets may override it. data0 and data1 start at -1.
     */
    private BRTimeTargetElement writeTargetElement(CTTLTimeTargetElement timeTargetElement, DocElement docElem) {
        
        BRTimeTargetElement time_target_elem = (BRTimeTargetElement)BinaryRecordUtilities.create(BinaryRecordType.TIME_TARGET_ELEMENT);
        
        if (timeTargetElement.getSlideTarget() != null) {
            BRSlideTarget brSlide = (BRSlideTarget)BinaryRecordUtilities.create(BinaryRecordType.SLIDE_TARGET);
            brSlide._a = BinaryField.SInt.of(1);
            time_target_elem.addChild(brSlide);
        }
        CTTLShapeTargetElement shapeTarget = timeTargetElement.getShapeTarget();
        
        if( shapeTarget != null) {
            BRShapeTarget brShapeTarget = (BRShapeTarget)BinaryRecordUtilities.create(BinaryRecordType.SHAPE_TARGET);
            if (docElem instanceof CTTLMediaNodeAudio)
                brShapeTarget.type = BinaryField.SInt.of(3);
            else if (docElem instanceof CTTLMediaNodeVideo)
                brShapeTarget.type = BinaryField.SInt.of(4);
            else if (docElem.getParentNode() instanceof CTTLCommandBehavior) 
                brShapeTarget.type = BinaryField.SInt.of(4);
            
            brShapeTarget.data0 = BinaryField.SInt.of(-1);
            brShapeTarget.data1 = BinaryField.SInt.of(-1);
            
            brShapeTarget.refType = BinaryField.SInt.of(1);
            // The shape ID is copied as a long and later used to look the shape up on the slide
            // for paragraph ranges.
            brShapeTarget.shapeID = new BinaryField.UInt(shapeTarget.getShapeID().longValue());
            
            CTTLTextTargetElement nestedShapeTargetElement = shapeTarget.getTextElement(); 
            if (nestedShapeTargetElement != null) {
                CTIndexRange paragraphText = nestedShapeTargetElement.getParagraphTextRange();
                CTIndexRange characterText = nestedShapeTargetElement.getCharacterRange();
                // A paragraph range becomes character offsets in the shape's text: the start
                // offset of the start paragraph and the end offset of the end paragraph. Example:
                // paragraphs 1 to 2 of a text whose paragraphs span 0-5, 5-12 and 12-20 give 5 and
                // 20. The shape must exist on the slide and have a ShowClientTextbox.
                if (paragraphText != null) {
                    brShapeTarget.type = BinaryField.SInt.of(2);
                    ShowClientTextbox shClientTextBox =  (ShowClientTextbox)slide.findShapeById((brShapeTarget.shapeID.getValue()).longValue()).getClientTextbox();
                    DefaultStyledDocument defaultStyledDocument = shClientTextBox.textDoc;
                    DocElement2 start = defaultStyledDocument.getRootElement().getElement(paragraphText.getStart().intValue());
                    DocElement2 end = defaultStyledDocument.getRootElement().getElement(paragraphText.getEnd().intValue());
                    int brStart = start.getStartOffset();
                    int brEnd = end.getEndOffset();
                    brShapeTarget.data0 = BinaryField.SInt.of(brStart);
                    brShapeTarget.data1 = BinaryField.SInt.of(brEnd);
                } else if ( characterText != null) {
                    brShapeTarget.type = BinaryField.SInt.of(8);
                    brShapeTarget.data0 = BinaryField.SInt.of(-1);
                    brShapeTarget.data1 = BinaryField.SInt.of(-1);
                } 
            }
            time_target_elem.addChild(brShapeTarget);
        }
        
        CTEmbeddedWAVAudioFile targetSoundFile = timeTargetElement.getSoundTarget();
        if (targetSoundFile != null) {
           BRShapeTarget brShapeTarget = (BRShapeTarget)BinaryRecordUtilities.create(BinaryRecordType.SHAPE_TARGET);
           // A sound target is written as a shape target with type 3 and refType 2, with both
           // offsets at -1.
           brShapeTarget.type = BinaryField.SInt.of(3);
           brShapeTarget.refType = BinaryField.SInt.of(2);
//           the id is held as a string but written as a long.
           String extRef = targetSoundFile.getCustomObject().toString();
           // Long.valueOf throws NumberFormatException if the custom object's string is not a
           // decimal number.
           brShapeTarget.shapeID = new BinaryField.UInt(Long.valueOf(extRef));
           brShapeTarget.data0 = BinaryField.SInt.of(-1);
           brShapeTarget.data1 = BinaryField.SInt.of(-1);
           time_target_elem.addChild(brShapeTarget);
       
        }
        
        timeTargetElement.getInkTarget();
        return time_target_elem;
    }


    /**
     * Finds the behavior's target shape by a linear scan of the slide's shape collection and
     * returns the first match by ID. Returns null when there is no target element, no shape
     * target, or no shape with that ID.
     */
    private IShape findShape(CTTLCommonBehaviorData commonBehaviorData) {
        CTTLTimeTargetElement timeTargetElement = commonBehaviorData.getTargetElement();
        Long shapeId = null;
        if ( timeTargetElement != null) {
            CTTLShapeTargetElement shapeTarget = timeTargetElement.getShapeTarget();
            if ( shapeTarget != null)
                shapeId = shapeTarget.getShapeID();
        }
        if (shapeId != null) {
            ShapeCollection slideShapeCollection = slide.getShapeCollection();
            for (int i=0; i<slideShapeCollection.getShapeCount(); i++) {
                if (slideShapeCollection.getShape(i).getShapeID() == shapeId.longValue())
                    return slideShapeCollection.getShape(i);
            }
        }
        return null;
    }
    
    /**
     * Appends a common time node record and then an attribute list to timeNode. The attribute list
     * is added even when it ends up empty. propertiesSet flags are 1 for fill, 2 for restart, 8
     * for every listed sequence, behavior or media kind, and 16 for duration. Example: a set
     * behavior with fill freeze and a duration gives 1 + 8 + 16 = 25.
     */
    private void writeCommonTimeNodeData(BinaryContainer timeNode, CTTLCommonTimeNodeData commonTimeNodeData, DocElement item) {

        BRCommonTimeNodeData brCommonTimeNodeData = (BRCommonTimeNodeData)
            BinaryRecordUtilities.create(BinaryRecordType.COMMON_TIME_NODE_DATA);
        timeNode.addChild(brCommonTimeNodeData);
        int iFlags = 0;
        STTLTimeNodeRestartType restart = commonTimeNodeData.getRestart();
        if (restart != null)
            iFlags += 2;
        // Restart maps to 1 for always, 2 for when-not-active and 3 for never. The restart type
        // field is written even when restart is absent, in which case it is 0.
        Integer iVal = 0;
        if (restart != null) {
            if (restart.equals(STTLTimeNodeRestartType.ALWAYS)) {
                iVal=1;
            } else if (restart.equals(STTLTimeNodeRestartType.NEVER))
                iVal=3;
            else if (restart.equals(STTLTimeNodeRestartType.WHEN_NOT_ACTIVE)) {
                iVal=2;
            }
        }
        brCommonTimeNodeData.restartType = new BinaryField.SInt(iVal);
        iVal=0;
        // Node types are 1 for a sequence, 3 for any behavior and 4 for audio or video. Anything
        // else, including a parallel node, gets 0 and also misses bit 8 below.
        if (item instanceof CTTLTimeNodeSequence) {
            iVal=1;
        } else if (item instanceof CTTLAnimateBehavior) 
            iVal=3;
        else if (item instanceof CTTLAnimateColorBehavior) 
            iVal=3;
        else if (item instanceof CTTLAnimateEffectBehavior) 
            iVal=3;
        else if (item instanceof CTTLAnimateMotionBehavior) 
            iVal=3;
        else if (item instanceof CTTLAnimateRotationBehavior) 
            iVal=3;
        else if (item instanceof CTTLAnimateScaleBehavior) 
            iVal=3;
        else if (item instanceof CTTLSetBehavior) 
            iVal=3;
        else if (item instanceof CTTLCommandBehavior) 
                iVal=3;
        else if (item instanceof CTTLMediaNodeVideo) 
            iVal=4;
        else if (item instanceof CTTLMediaNodeAudio) 
            iVal=4;
        
        brCommonTimeNodeData.nodeType = BinaryField.SInt.of(iVal);
        // common  time node data
        STTLTimeNodeFillType fill = commonTimeNodeData.getFill();
        if (fill != null)
            iFlags++;
        iVal=0;
        // Fill maps to 1 for remove, 2 for freeze, 3 for hold and 4 for transition. An absent fill
        // writes 0 and no bit.
        if (fill != null) {
            if (fill.equals(STTLTimeNodeFillType.REMOVE)) {
                iVal=1;
            } else if (fill.equals(STTLTimeNodeFillType.FREEZE))
                iVal=2;
            else if (fill.equals(STTLTimeNodeFillType.HOLD)) {
                iVal=3;
            } else if (fill.equals(STTLTimeNodeFillType.TRANSITION))
                iVal=4;
        }
       brCommonTimeNodeData.fillType = new BinaryField.SInt(iVal);
       boolean hasDuration = false;
       if (item instanceof CTTLTimeNodeSequence)
           hasDuration = true;
       else if ( item instanceof CTTLAnimateBehavior)
           hasDuration = true;
       else if (item instanceof CTTLAnimateColorBehavior)
           hasDuration = true;
       else if (item instanceof CTTLAnimateEffectBehavior)
           hasDuration = true;
       else if (item instanceof CTTLAnimateMotionBehavior)
           hasDuration = true;
       else if (item instanceof CTTLAnimateRotationBehavior)
           hasDuration = true;
       else if (item instanceof CTTLAnimateScaleBehavior)
           hasDuration = true;
       else if (item instanceof CTTLSetBehavior)
           hasDuration = true;
       else if (item instanceof CTTLCommandBehavior)
           hasDuration = true;
       else if (item instanceof CTTLMediaNodeVideo)
           hasDuration = true;
       else if (item instanceof CTTLMediaNodeAudio)
           hasDuration = true;                 
       
       if (hasDuration)
           iFlags+= 8;
       
       // An indefinite duration is written as the largest unsigned 32-bit value. A finite one is
       // copied, and either case adds bit 16.
       AnimTime duration = commonTimeNodeData.getDuration();
       if (duration != null) {
           if (duration.isIndefinite()) {
               brCommonTimeNodeData.duration = new BinaryField.Time(4294967295L);
           }else {
               brCommonTimeNodeData.duration = new BinaryField.Time(duration.value());
           }
           iFlags += 16;
       }
       brCommonTimeNodeData.propertiesSet = new BinaryField.SInt(iFlags);
       
       if ( brCommonTimeNodeData != null ) {
               // Attribute list  
               BRAttributeList brAttributeList = (BRAttributeList)BinaryRecordUtilities.create(BinaryRecordType.ATTRIBUTE_LIST);
               timeNode.addChild(brAttributeList);
               String strVal = commonTimeNodeData.getEventFilter();
               if ( strVal != null ) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.type = BinaryField.Byte.of(new Byte("3"));
                   animVar.header.instance = 17;
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(strVal)));
                   brAttributeList.addChild(animVar);
               }
               
               STTLTimeNodeType nodeType = commonTimeNodeData.getNodeType();
               if ( nodeType != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.header.instance = 20;
                   iVal = 0;
                   // Node types map from click effect 1 through timing root 9, in the listed
                   // order. Any value not listed stays 0.
                   switch (nodeType) {
                   case CLICK_EFFECT :
                       iVal=1;
                       break;
                   case WITH_EFFECT :
                       iVal=2;
                       break;
                   case AFTER_EFFECT :
                       iVal=3;
                       break;
                   case MAIN_SEQUENCE :
                       iVal=4;
                       break;
                   case INTERACTIVE_SEQUENCE :
                       iVal=5;
                       break;
                   case CLICK_PARAGRAPH :
                       iVal=6;
                       break;
                   case WITH_GROUP :
                       iVal=7;
                       break;
                   case AFTER_GROUP:
                       iVal=8;
                       break;
                   case TIMING_ROOT:
                       iVal=9;
                       break;
                   }
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(new BinaryField.SInt(iVal)));
                   brAttributeList.addChild(animVar);
               } 
               Long groupID = commonTimeNodeData.getGroupID();
               if (groupID != null) {
                            BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                            animVar.type = BinaryField.Byte.of(new Byte("1"));
                            animVar.header.instance = 19;
                            // The group ID is narrowed with intValue before encoding as an integer
                            // variant.
                            animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(groupID.intValue())));
                            brAttributeList.addChild(animVar);
               }
               
               Integer presetID = commonTimeNodeData.getPresetID();
               if (presetID != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities
                   .create((BinaryRecordType.ANIM_VARIANT));
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.header.instance = 9;
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(presetID)));
                   brAttributeList.addChild(animVar);
               }
               Integer presetSubtype = commonTimeNodeData.getPresetSubtype();
               if (presetSubtype != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities
                   .create((BinaryRecordType.ANIM_VARIANT));
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.header.instance = 10;
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(presetSubtype)));
                   brAttributeList.addChild(animVar);
               }
               STTLTimeNodePresetClassType presetclass= commonTimeNodeData.getPresetClass();
               if (presetclass != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.header.instance = 11;
                   iVal = 0;
                   // Preset classes map to 1 for entrance, 2 for exit, 3 for emphasis, 4 for path,
                   // 5 for verb and 6 for media call.
                   switch (presetclass) {
                   case VERB :
                       iVal=5;
                       break; 
                   case PATH:
                       iVal=4;
                       break;
                   case ENTRANCE:
                       iVal=1;
                       break;
                   case EMPHASIS:
                       iVal=3;
                       break;
                   case EXIT:
                       iVal=2;
                       break;
                   case MEDIA_CALL :
                       iVal=6;
                       break;
                   }
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(new BinaryField.SInt(iVal)));
                   brAttributeList.addChild(animVar);
               }
               
               strVal = commonTimeNodeData.getTimeFilter();
               if (strVal != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.header.instance = 16;
                   animVar.type = BinaryField.Byte.of(new Byte("3"));
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.String.of(strVal)));
                   brAttributeList.addChild(animVar);
               }
               
               Boolean display = commonTimeNodeData.getDisplay();
               if ( display != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities
                   .create((BinaryRecordType.ANIM_VARIANT));
                   animVar.header.instance = 2;
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   // Display is stored as the integer 1 or 0 rather than as a boolean variant.
                   if (display) {
                       animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(1)));
                   } else {
                       animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(0)));
                   }
                   brAttributeList.addChild(animVar);
               }
               
               // Sub time nodes always receive instance 6 with value 1. The same data written into
               // a BRTimeNode lacks this variant.
               if ( timeNode instanceof BRSubTimeNode ) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.header.instance = 6;
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(1)));
                   brAttributeList.addChild(animVar);
               }
               
               // Any master relation writes 0; the relation's own value is not read.
               if ( commonTimeNodeData.getMasterRelation() != null) {
                   BRAnimVariant animVar = (BRAnimVariant)BinaryRecordUtilities.create((BinaryRecordType.ANIM_VARIANT));
                   animVar.header.instance = 5;
                   animVar.type = BinaryField.Byte.of(new Byte("1"));
                   animVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.SInt.of(0)));
                   brAttributeList.addChild(animVar);
               }
               
              
               // The media extras apply when this cTn sits inside common media node data. Full
               // screen (instance 26) is written only for video, as 0 when it is null or false.
               DocElement grampas = commonTimeNodeData.getParentNode();
               if (grampas instanceof CTTLCommonMediaNodeData) {
                   DocElement ancestor = grampas.getParentNode();
                   if ( ancestor instanceof  CTTLMediaNodeVideo) {                   
                       Boolean fullScreen = ((CTTLMediaNodeVideo)ancestor).getFullScreen();
                       BRAnimVariant additionalVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                       additionalVar.header.instance = 26;
                       additionalVar.type = BinaryField.Byte.of(new Byte("0"));
                       if (fullScreen != null && fullScreen)
                           additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Byte.of(Byte.valueOf("1"))));
                       else 
                           additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Byte.of(Byte.valueOf("0"))));
                
                       brAttributeList.addChild(additionalVar);
                   }
               }
               
               // Show-when-stopped (instance 18) is written only when it is set. It is stored as
               // the byte 1 or 0.
               if (grampas instanceof CTTLCommonMediaNodeData) {                    
                   Boolean showWhenStopped = ((CTTLCommonMediaNodeData) grampas).getShowWhenStopped();
                   if (showWhenStopped != null) {
                       BRAnimVariant additionalVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                       additionalVar.header.instance = 18; 
                       additionalVar.type = BinaryField.Byte.of(new Byte("0"));
                       if (showWhenStopped)
                           additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Byte.of(Byte.valueOf("1"))));
                       else
                           additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Byte.of(Byte.valueOf("0"))));
                       brAttributeList.addChild(additionalVar);
                   }
               }
               
               // Volume (instance 22) is written for every media node. It is percent() divided by
               // 100, so 50 percent becomes 0.5. With no volume, 0.7 is written.
               if (grampas instanceof CTTLCommonMediaNodeData) {
                   BRAnimVariant additionalVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                   additionalVar.header.instance = 22;
                   additionalVar.type = BinaryField.Byte.of(new Byte("2"));
                   AnimPercentage volume = ((CTTLCommonMediaNodeData) grampas).getVolume();
                   if (volume != null) {
                       Float value = volume.percent()/100;
                       additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Float.of(value)));
                   } else{
               
                       // default value
                       additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Float.of(0.7F)));
                   }
                   brAttributeList.addChild(additionalVar);
                
                   // A volume of exactly 0 also adds instance 23 with the byte value 1. A missing
                   // volume does not add it.
                   if ( volume != null && volume.percent() == 0) {
                       additionalVar = (BRAnimVariant)BinaryRecordUtilities.create(BinaryRecordType.ANIM_VARIANT);
                       additionalVar.header.instance = 23;
                       additionalVar.type = BinaryField.Byte.of(new Byte("0"));
                       additionalVar.value = BinaryField.ByteArray.of(BinaryFieldCodec.encode(BinaryField.Byte.of(new Byte("1"))));
                       brAttributeList.addChild(additionalVar);
                   } 
               }
               
           }
    }
    
    /**
     * Gets sub timenodes from the 'cTn'.
     */
    private static List getSubTimeNodes(DocElement ctn) {
        List result = new ArrayList();
        List mainTimeNodes = ctn.getChildNodes();
        Iterator i = mainTimeNodes.iterator();
        while (i.hasNext()) {
            DocElement subNode = (DocElement)i.next();
            // A list matches only if its class is exactly CTTimeNodeList (subclasses do not match)
            // and its name is subTnLst. The children of every matching list are concatenated in
            // document order.
            if (subNode.getClass().equals(CTTimeNodeList.class) && (subNode.getName().equals("subTnLst"))) {
                result.addAll(subNode.getChildNodes());
            }
        }
        return result;
    }
    
    /**
     * Gets the time nodes of the 'cTn' lists other than 'subTnLst'.
     */
    private static List getMainTimeNodes(DocElement ctn) {
        List result = new ArrayList();
        List mainTimeNodes = ctn.getChildNodes();
        Iterator i = mainTimeNodes.iterator();
        while (i.hasNext()) {
            DocElement subNode = (DocElement)i.next();
            // Uses the same exact-class test as getSubTimeNodes, but accepts any list not named
            // subTnLst. Between them, the two methods split a cTn's time node lists with no
            // overlap.
            if (subNode.getClass().equals(CTTimeNodeList.class) && !(subNode.getName().equals("subTnLst"))) {
                result.addAll(subNode.getChildNodes());
            }
        }
        return result;
    }

}
