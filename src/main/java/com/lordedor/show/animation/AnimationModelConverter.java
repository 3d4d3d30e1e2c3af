/*
 * Walks a slide's animation timing tree and replays it into an AnimationDocFactory, one timing
 * node at a time. Converting starts at the first node of the timing list when that node is a par.
 * MakeBehavior then finds each node's common timing data and announces the node's kind and id to
 * the factory. A per-kind Set method fills in attributes, targets, conditions and values, SetOK
 * closes the node with its parent's id, and SubConverting recurses into the node's child list.
 * Timing attributes shared by every kind go through SetcTn and SetBehaviorData, trigger conditions
 * go through SetCond, and enum-like values are mapped to small integer codes before they reach the
 * factory. A missing node id, or a shape target absent from the slide's visible shapes, sets a
 * shared error flag that makes Converting report failure.
 */
package com.lordedor.show.animation;

import com.lordedor.animation.AnimationDocFactory;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLByAnimateColorTransform;
import com.tf.show.doc.anim.CTTLByHslColorTransform;
import com.tf.show.doc.anim.CTTLByRgbColorTransform;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeAnimateValue;
import com.tf.show.doc.anim.CTTLTimeCondition;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateColorDirection;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.doc.anim.STTLTimeNodePresetClassType;
import com.tf.show.doc.anim.STTLTriggerEvent;
import com.tf.show.doc.anim.StringElement;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.show.ShowSlideUtils;

import java.awt.Color;
import java.util.List;

/**
 * Holds the slide being converted, its timing tree and an error flag. One instance serves one
 * slide, and the flag is only ever set to true, never cleared, so once it is set any later
 * Converting call on the same instance also returns false.
 */
public class AnimationModelConverter {

    /**
     * The slide whose shapes are searched when shape targets are checked and when colors are
     * resolved.
     */
    protected Slide m_slide = null;
    protected SlideTiming m_timing = null; // 전체애니메이션

    /**
     * Set by MakeBehavior when a cTn has no id, and by SetBehaviorData when a shape target is not
     * among the visible shapes. Conversion keeps going after it is set; only Converting's return
     * value reflects it.
     */
    private boolean mError = false;

    /**
     * The timing object is fetched once here, so a timing object set on the slide after
     * construction is not seen by Converting.
     */
    public AnimationModelConverter(Slide slide) {
        m_slide = slide;
        m_timing = m_slide.getSlideTiming();
    }

    /**
     * Linear scan of the shapes that ShowSlideUtils reports as visible on this slide (called with
     * false as its second argument). It stops at the first shape whose ID matches spid under
     * ShowUtil.isSameShapeID, and an empty list gives false. getTargetShape instead searches the
     * slide's full shape list.
     */
    boolean IsExistShape(int spid) {
        boolean ret = false;

        List<IShape> mOrgSpList = ShowSlideUtils.getVisibleShapes(m_slide, false);
        for (int i = 0; i < mOrgSpList.size(); ++i) {
            IShape sp = mOrgSpList.get(i);
            if (ShowUtil.isSameShapeID(sp, spid)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Static check usable without an instance. It returns true only when the first node of the
     * timing list is a par whose cTn has a childTnLst element; a null timing, a null list or
     * another root kind gives false. It does not look inside the child list, so an empty
     * childTnLst still counts as an animation.
     */
    public static boolean IsExistAnimation(SlideTiming timing) {
        boolean ret = false;
        if (timing != null) {
            CTTimeNodeList tnLst = timing.getTimeNodeList();
            if (tnLst != null) {
                DocElement node = tnLst.getChildNode(0);
                if (node != null && node.getName().equals("par")) {
                    DocElement cTnNode = node.getChildNode("cTn");
                    DocElement childTnLstNode = cTnNode.getChildNode("childTnLst");
                    if (childTnLstNode != null) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns false when the timing has no node list or no first node. Otherwise it converts from
     * the first node when that node is a par, using 0 as the parent id, and returns true unless
     * the error flag is set. A first node of any other kind is not converted, yet the result is
     * still true.
     */
    public boolean Converting(AnimationDocFactory docFactory) {
        boolean ret = false;
        CTTimeNodeList tnLst = m_timing.getTimeNodeList();
        if (tnLst != null) {
            DocElement node = tnLst.getChildNode(0);
            if (node != null) {
                if (node.getName().equals("par")) {
                    MakeBehavior(node, docFactory, 0);
                }
                if (!mError) {
                    ret = true;
                }

            }
        }

        return ret;
    }

    /**
     * Converts each child of a childTnLst in document order, passing the enclosing cTn's id as
     * parentId so each child refers back to its container. A null list or a null child array means
     * there are no children.
     */
    void SubConverting(DocElement childTnLstNode, AnimationDocFactory docFactory, int parentId) {
        if (childTnLstNode != null) {
            DocElement[] childs = childTnLstNode.getChildNodesToArray();
            if (childs != null) {
                for (DocElement child : childs) {
                    MakeBehavior(child, docFactory, parentId);
                }

            }
        }
    }

    /**
     * Converts one node and then, recursively, its subtree. The cTn sits directly under par, seq
     * and excl containers, and under cBhvr for behavior nodes. Audio and video nodes yield no cTn
     * here, and any node without a cTn, together with its whole subtree, sends nothing to the
     * factory.
     */
    void MakeBehavior(DocElement node, AnimationDocFactory docFactory, int parentId) {
        DocElement cTnNode = null;
        if (node.getName().equalsIgnoreCase("par")
                || node.getName().equalsIgnoreCase("seq")
                || node.getName().equalsIgnoreCase("excl")) {
            cTnNode = node.getChildNode("cTn");
        } else if (node.getName().equalsIgnoreCase("audio") || node.getName().equalsIgnoreCase("video")) {
            cTnNode = null;
        } else {
            DocElement cBhvr = node.getChildNode("cBhvr");
            if (cBhvr != null) {
                cTnNode = cBhvr.getChildNode("cTn");
            }
        }

        if (cTnNode != null) {
            DocAttribute cTnAttr = cTnNode.getAttributeNode("id");
           // A cTn without an id cannot be announced to the factory, so the error flag is set and
           // this node and its subtree are skipped. Siblings handled by the caller's loop still
           // convert.
           if (cTnAttr == null ) {
                mError = true;
                return;
            }
            int id = cTnAttr.getValueToInt();

            // Each branch makes two calls in order: first the kind call with this node's id, then
            // the matching Set method for the node's data. SetOK follows below, so the factory
            // sees kind, then data, then close for every node.
            if (node.getName().equals("par")) {
                docFactory.SetParallel(id);
                SetPar(node, docFactory);
            } else if (node.getName().equals("seq")) {
                docFactory.SetSequence(id);
                SetSeq(node, docFactory);
            } else if (node.getName().equals("excl")) {
                docFactory.SetExeclusive(id);
                SetExcl(node, docFactory);
            } else if (node.getName().equals("anim")) {
                docFactory.SetAnim(id);
                SetAnim(node, docFactory);
            } else if (node.getName().equals("animClr")) {
                docFactory.SetAnimClr(id);
                SetAnimClr(node, docFactory);
            } else if (node.getName().equals("animEffect")) {
                docFactory.SetAnimEffect(id);
                SetAnimEffect(node, docFactory);
            } else if (node.getName().equals("animMotion")) {
                docFactory.SetAnimMotion(id);
                SetAnimMotion(node, docFactory);
            } else if (node.getName().equals("animRot")) {
                docFactory.SetAnimRot(id);
                SetAnimRot(node, docFactory);
            } else if (node.getName().equals("animScale")) {
                docFactory.SetAnimScale(id);
                SetAnimScale(node, docFactory);
            } else if (node.getName().equals("cmd")) {
                docFactory.SetCmd(id);
                SetCmd(node, docFactory);
            } else if (node.getName().equals("set")) {
                docFactory.SetSet(id);
                SetSet(node, docFactory);
            } else if (node.getName().equals("audio")) {
                docFactory.SetAudio(id);
                SetAudio(node, docFactory);
            } else if (node.getName().equals("video")) {
                docFactory.SetVideo(id);
                SetVideo(node, docFactory);
            }
            // Called after the node's data and before its children, so the factory receives the
            // tree in pre-order: a parent is closed with SetOK before any of its children is
            // announced. For the root par, parentId is 0.
            docFactory.SetOK(parentId);

            // 자식노드 처리
            DocElement childTnLstNode = cTnNode.getChildNode("childTnLst");
            // Children are converted with this node's id as their parentId. A missing childTnLst
            // is handled inside SubConverting.
            SubConverting(childTnLstNode, docFactory, id);
        }
    }

    /**
     * Sends the attributes present on a cTn to the factory. Each attribute is tested for presence
     * first, so an absent attribute makes no factory call rather than sending a default.
     */
    void SetcTn(DocElement node, AnimationDocFactory docFactory) {
        CTTLCommonTimeNodeData nodeData = (CTTLCommonTimeNodeData) node;
        DocAttribute presetClassAttr = node.getAttributeNode("presetClass");
        if (presetClassAttr != null) {
            int type = nodeData.getPresetClassToInt();
            int presetClass = 0;
            // Preset classes map to codes 0 to 5 in the order listed, so EXIT becomes 1. Any other
            // value falls back to 0, the same code as ENTRANCE.
            switch (STTLTimeNodePresetClassType.getSTTLTimeNodePresetClassType(type)) {
            case ENTRANCE:
                presetClass = 0;
                break;
            case EXIT:
                presetClass = 1;
                break;
            case EMPHASIS:
                presetClass = 2;
                break;
            case PATH:
                presetClass = 3;
                break;
            case VERB:
                presetClass = 4;
                break;
            case MEDIA_CALL:
                presetClass = 5;
                break;
            default:
                break;
            }
            docFactory.SetPresetClass(presetClass);
        }
        DocAttribute presetIdAttr = node.getAttributeNode("presetID");
        if (presetIdAttr != null) {
            docFactory.SetPresetId(nodeData.getPresetIDToInt());
        }
        // dur is read as raw text. The word indefinite, in any letter case, becomes SetDur(0,
        // true); other text is parsed as a decimal integer, so 500 becomes SetDur(500, false).
        // Text that is not an integer makes Integer.valueOf throw NumberFormatException, which
        // this method does not catch.
        String durAttr = node.getAttributeValueToString("dur");
        if (durAttr != null) {
            if (durAttr.equalsIgnoreCase("indefinite")) {
                docFactory.SetDur(0, true);
            } else {
                Integer durValue = Integer.valueOf(durAttr);
                docFactory.SetDur(durValue, false);
            }
        }

        DocAttribute repeatCountAttr = node.getAttributeNode("repeatCount");
        if (repeatCountAttr != null) {
            // An indefinite repeat count is sent as (0, true). Otherwise the long value is cast to
            // int, which keeps only the low 32 bits when the value is outside the int range.
            AnimTime repeatCountTime = nodeData.getRepeatCount();
            if (repeatCountTime.isIndefinite()) {
                docFactory.SetRepeatCount(0, true);
            } else {
                long value = repeatCountTime.value();
                docFactory.SetRepeatCount((int) value, false);
            }
        }

        DocAttribute spdAttr = node.getAttributeNode("spd");
        if (spdAttr != null) {
            // Speed, acceleration and deceleration are each sent as the int returned by
            // permillicent() on the parsed percentage.
            AnimPercentage speed = nodeData.getSpeed();
            int value = speed.permillicent();
            docFactory.SetSpd(value);
        }

        DocAttribute accelAttr = node.getAttributeNode("accel");
        if (accelAttr != null) {
            AnimPercentage acceleration = nodeData.getAcceleration();
            int value = acceleration.permillicent();
            docFactory.SetAccel(value);
        }

        DocAttribute decelAttr = node.getAttributeNode("decel");
        if (decelAttr != null) {
            AnimPercentage deceleration = nodeData.getDeceleration();
            int value = deceleration.permillicent();
            docFactory.SetDecel(value);
        }

        DocAttribute autoRevAttr = node.getAttributeNode("autoRev");
        if (autoRevAttr != null) {
            docFactory.SetAutoRev(nodeData.getAutoReverseToPrimitive());
        }

        DocAttribute fillAttr = node.getAttributeNode("fill");
        if (fillAttr != null) {
            int type = nodeData.getFillToInt();
            int fill = 0;
            // Fill maps REMOVE 0, FREEZE 1, HOLD 2 and TRANSITION 3. Any other value also gives 0.
            switch (STTLTimeNodeFillType.getSTTLTimeNodeFillType(type)) {
            case REMOVE:
                fill = 0;
                break;
            case FREEZE:
                fill = 1;
                break;
            case HOLD:
                fill = 2;
                break;
            case TRANSITION:
                fill = 3;
                break;
            default:
                break;
            }
            docFactory.SetFill(fill);

        }

        DocAttribute tmFilterAttr = node.getAttributeNode("tmFilter");
        if (tmFilterAttr != null) {
            docFactory.SetTmFilter(nodeData.getTimeFilter());
        }

        // Start conditions are sent as condition type 1; SetSeq uses types 2 and 3 for its
        // previous and next lists.
        DocElement stCondLstNode = node.getChildNode("stCondLst");
        if (stCondLstNode != null) {
            DocElement[] childs = stCondLstNode.getChildNodesToArray();
            if (childs != null) {
                for (DocElement child : childs) {
                    SetCond(child, docFactory, 1);
                }
            }
        }
    }

    /**
     * Shared by every behavior kind. It sends the behavior's cTn timing first, then its target,
     * then its attribute names. Each behavior Set method calls it before reading its own
     * attributes.
     */
    void SetBehaviorData(DocElement node, AnimationDocFactory docFactory) {
        DocElement cTnNode = node.getChildNode("cTn");
        if (cTnNode != null) {
            SetcTn(cTnNode, docFactory);
        }

        DocElement tgtElNode = node.getChildNode("tgtEl");
        if (tgtElNode != null) {
            // The target type defaults to 4 when none of the four kinds is present. The checks run
            // in the order slide (0), sound (1), shape (2), ink (3), and a later match overwrites
            // an earlier one, so if several are present the last one checked wins. id stays 0
            // unless the target is a shape.
            int type = 4;
            int id = 0;
            CTTLTimeTargetElement tgtElData = (CTTLTimeTargetElement) tgtElNode;
            if (tgtElData.getSlideTarget() != null) {
                type = 0;
            }

            CTEmbeddedWAVAudioFile soundTarget = tgtElData.getSoundTarget();
            if (soundTarget != null) {
                type = 1;
            }
            CTTLShapeTargetElement shapeTarget = tgtElData.getShapeTarget();
            if (shapeTarget != null) {
                type = 2;
                // spid is parsed with Integer.valueOf, so a missing or non-numeric spid throws
                // NumberFormatException here.
                String strId = shapeTarget.getAttributeValueToString("spid");
                id = Integer.valueOf(strId);

                // A shape that is not among the visible shapes only raises the error flag. Its id
                // is still registered with AnimationBitmapManager and sent as the target, so this
                // node's conversion continues.
                if (!IsExistShape(id)) {
                    mError = true;
                }

                AnimationBitmapManager.AddAnimShape(id);
            }

            if (tgtElData.getInkTarget() != null) {
                type = 3;
            }
            docFactory.SetTargetElement(type, id);
        }
        DocElement attrNameLst = node.getChildNode("attrNameLst");
        // Each attrNameLst child is cast to StringElement, and its text content is added in
        // document order.
        if (attrNameLst != null) {
            DocElement[] childs = attrNameLst.getChildNodesToArray();
            if (childs != null) {
                for (DocElement child : childs) {
                    StringElement attrNameData = (StringElement) child;
                    String str = attrNameData.getContent();
                    docFactory.AddAttrName(str);
                }
            }
        }
    }

    /**
     * Parallel containers carry only cTn timing. Their children are converted by MakeBehavior
     * after this method returns.
     */
    void SetPar(DocElement node, AnimationDocFactory docFactory) {
        DocElement cTnNode = node.getChildNode("cTn");
        if (cTnNode != null) {
            SetcTn(cTnNode, docFactory);
        }
    }

    /**
     * Sequences send their timing first, then the previous-condition list as type 2 and the
     * next-condition list as type 3.
     */
    void SetSeq(DocElement node, AnimationDocFactory docFactory) {
        DocElement cTnNode = node.getChildNode("cTn");
        if (cTnNode != null) {
            SetcTn(cTnNode, docFactory);
        }

        DocElement prevCondLstNode = node.getChildNode("prevCondLst");
        if (prevCondLstNode != null) {
            DocElement[] childs = prevCondLstNode.getChildNodesToArray();
            if (childs != null) {
                for (DocElement child : childs) {
                    SetCond(child, docFactory, 2);
                }
            }
        }

        DocElement nextCondLstNode = node.getChildNode("nextCondLst");
        if (nextCondLstNode != null) {
            DocElement[] childs = nextCondLstNode.getChildNodesToArray();
            if (childs != null) {
                for (DocElement child : childs) {
                    SetCond(child, docFactory, 3);
                }
            }
        }

    }

    /**
     * Exclusive containers, like par, carry only cTn timing.
     */
    void SetExcl(DocElement node, AnimationDocFactory docFactory) {
        DocElement cTnNode = node.getChildNode("cTn");
        if (cTnNode != null) {
            SetcTn(cTnNode, docFactory);
        }
    }

    /**
     * Behavior data goes first, so the factory has the timing and target before the by, from, to,
     * calcmode and keyframe values. by, from and to are passed as the text form of their parsed
     * values.
     */
    void SetAnim(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateBehavior animateData = (CTTLAnimateBehavior) node;
        DocAttribute byAttr = node.getAttributeNode("by");
        if (byAttr != null) {
            docFactory.SetAnimBy(animateData.getBy().toString());
        }

        DocAttribute fromAttr = node.getAttributeNode("from");
        if (fromAttr != null) {
            docFactory.SetAnimFrom(animateData.getFrom().toString());
        }

        DocAttribute toAttr = node.getAttributeNode("to");
        if (toAttr != null) {
            docFactory.SetAnimTo(animateData.getTo().toString());
        }

        DocAttribute calcmodeAttr = node.getAttributeNode("calcmode");
        if (calcmodeAttr != null) {
            int type = animateData.getCalculationModeToInt();
            int calcMode = 0;
            // Calculation modes map DISCRETE 0, LINEAR 1 and FORMULA 2; anything else also becomes
            // 0.
            switch (STTLAnimateBehaviorCalcMode.getSTTLAnimateBehaviorCalcMode(type)) {
            case DISCRETE:
                calcMode = 0;
                break;
            case LINEAR:
                calcMode = 1;
                break;
            case FORMULA:
                calcMode = 2;
                break;
            default:
                break;
            }
            docFactory.SetAnimCalcMode(calcMode);
        }

        // time and indefinite are declared outside the keyframe loop, so a tav without tm reuses
        // the previous tav's time and flag. A first tav without tm is sent as time 0, indefinite.
        int time = 0;
        boolean indefinite = true;

        DocElement timeAnimateValueListNode = node.getChildNode("tavLst");
        if (timeAnimateValueListNode != null) {
            // Only children named tav are read from the list.
            DocElement[] tavs = timeAnimateValueListNode.getChildNodesToArray("tav");
            if (tavs != null) {
                for (DocElement tav : tavs) {
                    CTTLTimeAnimateValue timeAnimateValueData = (CTTLTimeAnimateValue) tav;
                    DocAttribute tmAttr = tav.getAttributeNode("tm");
                    if (tmAttr != null) {
                        if (tmAttr.toString().equalsIgnoreCase("indefinite")) {
                            indefinite = true;
                        } else {
                            time = timeAnimateValueData.getTime();
                            indefinite = false;
                        }
                    }
                    // An absent formula is sent as an empty string, not null.
                    String fmla = "";
                    DocAttribute fmlaAttr = tav.getAttributeNode("fmla");
                    if (fmlaAttr != null) {
                        fmla = timeAnimateValueData.getFormula();
                    }
                    CTTLAnimVariant value = timeAnimateValueData.getValue();
                    // At most one value kind is sent per keyframe, tested in the order boolean,
                    // float, integer, string, color. A keyframe with no variant, or with none of
                    // these kinds set, makes no factory call.
                    if (value != null) {
                        if (value.getBooleanValue() != null) {
                            docFactory.AddTavBool(time, indefinite, fmla, value.getBooleanValue().getValue());
                        } else if (value.getFloatValue() != null) {
                            docFactory.AddTavFloat(time, indefinite, fmla, value.getFloatValue().getValue());
                        } else if (value.getIntegerValue() != null) {
                            docFactory.AddTavInt(time, indefinite, fmla, value.getIntegerValue().getValue());
                        } else if (value.getStringValue() != null) {
                            docFactory.AddTavString(time, indefinite, fmla, value.getStringValue().getValue());
                        } else if (value.getColorValue() != null) {
                            CustomElement<MSOColor> colorValue = value.getColorValue();
                            MSOColor color = colorValue.getCustomObjectMSOColor();

                            // Colors are resolved to RGB against the shape found from the cBhvr
                            // target. Each 0 to 255 component from java.awt.Color is narrowed to
                            // char for the factory.
                            IShape shape = getTargetShape((CTTLCommonBehaviorData) cBhvrNode);
                            Color rgb = color.toRGBColor(shape);
                            docFactory.AddTavColor(time, indefinite, fmla, (char) rgb.getRed(), (char) rgb.getGreen(),
                                    (char) rgb.getBlue());
                        }
                    }

                }
            }
        }
    }

    /**
     * Sends color-animation data: the behavior data, then the color space, direction, and the by,
     * from and to colors.
     */
    void SetAnimClr(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateColorBehavior animateData = (CTTLAnimateColorBehavior) node;

        DocAttribute clrSpcAttr = node.getAttributeNode("clrSpc");
        if (clrSpcAttr != null) {
            docFactory.SetClrSpc(0);
        }
        DocAttribute dirAttr = node.getAttributeNode("dir");
        if (dirAttr != null) {
            int type = animateData.getDirectionToInt();
            int dir = 0;
            // Direction maps CLOCKWISE 0 and COUNTER_CLOCKWISE 1; anything else also becomes 0.
            switch (STTLAnimateColorDirection.getSTTLAnimateColorDirection(type)) {
            case CLOCKWISE:
                dir = 0;
                break;
            case COUNTER_CLOCKWISE:
                dir = 1;
                break;
            default:
                break;
            }
            docFactory.SetDir(dir);
        }

        DocElement byNode = node.getChildNode("by");
        if (byNode != null) {
            CTTLByAnimateColorTransform byData = (CTTLByAnimateColorTransform) byNode;
            CTTLByRgbColorTransform rgbData = byData.getRGB();
            if (rgbData != null) {
                // Each RGB offset is 255 times its percent() value, narrowed to char by the cast.
                docFactory.SetAnimClrBy((char) (255 * rgbData.getRed().percent()), (char) (255 * rgbData.getGreen().percent()),
                        (char) (255 * rgbData.getBlue().percent()));
            }
            CTTLByHslColorTransform hslData = byData.getHSL();
            // An HSL offset is sent as the fixed triple 128, 128, 128. Because it is checked after
            // RGB, it is the last by value sent when both are present.
            if (hslData != null) {
                // hsl
                docFactory.SetAnimClrBy((char) 128, (char) 128, (char) 128);
            }
        }

        // from and to are child elements holding MSOColor values. They are resolved against the
        // target shape the same way keyframe colors are.
        DocElement fromNode = node.getChildNode("from");
        if (fromNode != null) {
            CustomElement<MSOColor> fromData = (CustomElement<MSOColor>) fromNode;
            MSOColor color = fromData.getCustomObjectMSOColor();

            IShape shape = getTargetShape((CTTLCommonBehaviorData) cBhvrNode);
            Color rgb = color.toRGBColor(shape);
            docFactory.SetAnimClrFrom((char) rgb.getRed(), (char) rgb.getGreen(), (char) rgb.getBlue());
        }

        DocElement toNode = node.getChildNode("to");
        if (toNode != null) {
            CustomElement<MSOColor> toData = (CustomElement<MSOColor>) toNode;
            MSOColor color = toData.getCustomObjectMSOColor();

            IShape shape = getTargetShape((CTTLCommonBehaviorData) cBhvrNode);
            Color rgb = color.toRGBColor(shape);
            docFactory.SetAnimClrTo((char) rgb.getRed(), (char) rgb.getGreen(), (char) rgb.getBlue());
        }

    }

    /**
     * After the behavior data, sends the transition (IN 0, OUT 1, NONE 2, anything else 0) and the
     * filter string as parsed.
     */
    void SetAnimEffect(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateEffectBehavior effectData = (CTTLAnimateEffectBehavior) node;

        DocAttribute transitionAttr = node.getAttributeNode("transition");
        if (transitionAttr != null) {
            int type = effectData.getTransitionToInt();
            int transition = 0;
            switch (STTLAnimateEffectTransition.getSTTLAnimateEffectTransition(type)) {
            case IN:
                transition = 0;
                break;
            case OUT:
                transition = 1;
                break;
            case NONE:
                transition = 2;
                break;
            default:
                break;
            }
            docFactory.SetEffectTranstion(transition);
        }

        DocAttribute filterAttr = node.getAttributeNode("filter");
        if (filterAttr != null) {
            docFactory.SetEffectFilter(effectData.getFilter());
        }

    }

    /**
     * Sends the path string as given, and the by, from and to points, each as the percent() of its
     * x and y. Presence is tested on the child element, but the point is read through the typed
     * getter on the motion node.
     */
    void SetAnimMotion(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateMotionBehavior motionData = (CTTLAnimateMotionBehavior) node;

        DocAttribute pathAttr = node.getAttributeNode("path");
        if (pathAttr != null) {
            docFactory.SetPath(motionData.getPath());
        }

        DocElement byNode = node.getChildNode("by");
        if (byNode != null) {
            CTTLPoint byData = motionData.getBy();
            docFactory.SetAnimMotionBy(byData.getX().percent(), byData.getY().percent());
        }

        DocElement fromNode = node.getChildNode("from");
        if (fromNode != null) {
            CTTLPoint fromData = motionData.getFrom();
            docFactory.SetAnimMotionFrom(fromData.getX().percent(), fromData.getY().percent());
        }

        DocElement toNode = node.getChildNode("to");
        if (toNode != null) {
            CTTLPoint toData = motionData.getTo();
            docFactory.SetAnimMotionTo(toData.getX().percent(), toData.getY().percent());
        }

    }

    /**
     * Rotation by, from and to are sent as the ints returned by the typed getters, each only when
     * its attribute is present.
     */
    void SetAnimRot(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateRotationBehavior rotData = (CTTLAnimateRotationBehavior) node;

        DocAttribute byAttr = node.getAttributeNode("by");
        if (byAttr != null) {
            int value = rotData.getByToInt();
            docFactory.SetAnimRotationBy(value);
        }

        DocAttribute fromAttr = node.getAttributeNode("from");
        if (fromAttr != null) {
            int value = rotData.getFromToInt();
            docFactory.SetAnimRotationFrom(value);
        }

        DocAttribute toAttr = node.getAttributeNode("to");
        if (toAttr != null) {
            int value = rotData.getToInt();
            docFactory.SetAnimRotationTo(value);
        }
    }

    /**
     * Scale by, from and to points are sent with each percent() value multiplied by 1000.
     */
    void SetAnimScale(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLAnimateScaleBehavior scaleData = (CTTLAnimateScaleBehavior) node;

        DocElement byNode = node.getChildNode("by");
        if (byNode != null) {
            CTTLPoint byData = scaleData.getBy();
            docFactory.SetAnimScaleBy(byData.getX().percent() * 1000, byData.getY().percent() * 1000);
        }

        DocElement fromNode = node.getChildNode("from");
        if (fromNode != null) {
            CTTLPoint fromData = scaleData.getFrom();
            docFactory.SetAnimScaleFrom(fromData.getX().percent() * 1000, fromData.getY().percent() * 1000);
        }

        DocElement toNode = node.getChildNode("to");
        if (toNode != null) {
            CTTLPoint toData = scaleData.getTo();
            docFactory.SetAnimScaleTo(toData.getX().percent() * 1000, toData.getY().percent() * 1000);
        }

    }

    /**
     * Commands send only their behavior data.
     */
    void SetCmd(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

    }

    /**
     * Sends the single to value, using the same kind order as animation keyframes: boolean, float,
     * integer, string, then color resolved against the target shape.
     */
    void SetSet(DocElement node, AnimationDocFactory docFactory) {
        DocElement cBhvrNode = node.getChildNode("cBhvr");
        if (cBhvrNode != null) {
            SetBehaviorData(cBhvrNode, docFactory);
        }

        CTTLSetBehavior setData = (CTTLSetBehavior) node;

        DocElement toNode = node.getChildNode("to");
        if (toNode != null) {
            CTTLAnimVariant toData = setData.getTo();
            if (toData.getBooleanValue() != null) {
                docFactory.SetToBool(toData.getBooleanValue().getValue());
            } else if (toData.getFloatValue() != null) {
                docFactory.SetToFloat(toData.getFloatValue().getValue());
            } else if (toData.getIntegerValue() != null) {
                docFactory.SetToInt(toData.getIntegerValue().getValue());
            } else if (toData.getStringValue() != null) {
                docFactory.SetToString(toData.getStringValue().getValue());
            } else if (toData.getColorValue() != null) {

                CustomElement<MSOColor> colorValue = toData.getColorValue();
                MSOColor color = colorValue.getCustomObjectMSOColor();

                IShape shape = getTargetShape((CTTLCommonBehaviorData) cBhvrNode);
                Color rgb = color.toRGBColor(shape);
                docFactory.SetToColor((char) rgb.getRed(), (char) rgb.getGreen(), (char) rgb.getBlue());
            }
        }

    }

    void SetAudio(DocElement node, AnimationDocFactory docFactory) {

    }

    void SetVideo(DocElement node, AnimationDocFactory docFactory) {

    }

    /**
     * Maps a trigger event code to the factory's numbering, ON_BEGIN 0 through ON_STOP_AUDIO 10 in
     * the order listed, so ON_CLICK becomes 4. Any other event returns 11, the same default
     * SetCond uses when no event is given.
     */
    int GetEventType(int eventType) {
        int evt = 11;
        switch (STTLTriggerEvent.getSTTLTriggerEvent(eventType)) {
        case ON_BEGIN:
            evt = 0;
            break;
        case ON_END:
            evt = 1;
            break;
        case BEGIN:
            evt = 2;
            break;
        case END:
            evt = 3;
            break;
        case ON_CLICK:
            evt = 4;
            break;
        case ON_DOUBLE_CLICK:
            evt = 5;
            break;
        case ON_MOUSE_OVER:
            evt = 6;
            break;
        case ON_MOUSE_OUT:
            evt = 7;
            break;
        case ON_NEXT:
            evt = 8;
            break;
        case ON_PREVIOUS:
            evt = 9;
            break;
        case ON_STOP_AUDIO:
            evt = 10;
            break;
        default:
            break;
        }
        return evt;
    }

    /**
     * Sends one condition into the list chosen by type: 1 start, 2 previous, 3 next; any other
     * type sends nothing. Missing parts keep their defaults: event 11, delay 0 and not indefinite,
     * target type 4, target id 0.
     */
    void SetCond(DocElement node, AnimationDocFactory docFactory, int type) {
        int evt = 11;
        int delayValue = 0;
        boolean indefiniteValue = false;
        int targetType = 4;
        int targetId = 0;

        // trigger
        CTTLTimeCondition conditionData = (CTTLTimeCondition) node;
        DocAttribute evtAttr = node.getAttributeNode("evt");
        if (evtAttr != null) {
            // A trigger code of -1 is not mapped, so the event stays 11.
            int triggerEvent = conditionData.getTriggerEvenToInt();
            if (triggerEvent != -1) {
                evt = GetEventType(triggerEvent);
            }
        }

        // delay
        DocAttribute delayAttr = node.getAttributeNode("delay");
        // An indefinite delay sets the flag and leaves delayValue at 0. A finite delay is the
        // AnimTime value cast to int.
        if (delayAttr != null) {
            AnimTime triggerDelay = conditionData.getTriggerDelay();
            if (triggerDelay.isIndefinite()) {
                indefiniteValue = true;
            } else {
                indefiniteValue = false;
                delayValue = (int) triggerDelay.value();
            }
        }

        // target
        DocElement tgtElNode = node.getChildNode("tgtEl");
        // The target kind comes from the element name of the first child of tgtEl, unlike
        // SetBehaviorData, which uses typed getters. A shape target without spid keeps id 0 but
        // still reports type 2.
        if (tgtElNode != null) {
            DocElement target = tgtElNode.getChildNode(0);
            if (target != null) {
                if (target.getName().equals("sldTgt")) {
                    targetType = 0;
                } else if (target.getName().equals("sndTgt")) {
                    targetType = 1;
                } else if (target.getName().equals("spTgt")) {
                    CTTLShapeTargetElement shapeTarget = (CTTLShapeTargetElement) target;
                    DocAttribute spidAttr = shapeTarget.getAttributeNode("spid");
                    if (spidAttr != null) {
                        targetId = spidAttr.getValueToInt();
                    }
                    targetType = 2;
                } else if (target.getName().equals("inkTgt")) {
                    targetType = 3;
                }
            }
        }
        if (type == 1) {
            docFactory.AddStartCond(evt, delayValue, indefiniteValue, targetType, targetId);
        } else if (type == 2) {
            docFactory.AddPrevCond(evt, delayValue, indefiniteValue, targetType, targetId);
        } else if (type == 3) {
            docFactory.AddNextCond(evt, delayValue, indefiniteValue, targetType, targetId);
        }
    }

    /**
     * Finds the shape a behavior animates: the shape ID from its shape target, then the first
     * shape in the slide's full shape list with that ID. It returns null when the behavior has no
     * target, the target is not a shape, or no shape matches, and callers pass the result straight
     * to toRGBColor.
     */
    private IShape getTargetShape(CTTLCommonBehaviorData cBhvr) {
        Long shapeID = null;
        CTTLTimeTargetElement targetElement = cBhvr.getTargetElement();
        if (targetElement != null) {
            CTTLShapeTargetElement shapeTarget = targetElement.getShapeTarget();
            if (shapeTarget != null) {
                shapeID = shapeTarget.getShapeID();
            }
        }
        IShape targetShape = null;
        if (shapeID != null) {
            IShapeList shapeList = m_slide.getShapeList();
            for (int i = 0; i < shapeList.size(); ++i) {
                if (shapeList.get(i).getShapeID() == shapeID) {
                    targetShape = shapeList.get(i);
                    break;
                }
            }
        }
        return targetShape;
    }
}
