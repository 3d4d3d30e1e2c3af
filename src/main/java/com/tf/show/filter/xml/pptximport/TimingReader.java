/*
 * Builds the timing model of one slide from SAX events: start, characters and end are called in
 * document order for a p:timing or p:transition element and what it contains, and attachTo then
 * hands the finished tree to the slide. A stack mirrors the open elements, and each start pushes
 * exactly one entry that the matching end pops; null entries mark elements whose content is
 * skipped. create picks the model class by element name and, for by, from, to and rCtr, by the
 * parent's name. color turns the child of a colour element into an MSOColor stored on that element
 * instead of a child node.
 */
package com.tf.show.filter.xml.pptximport;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.*;

import org.xml.sax.Attributes;

import java.awt.Color;
import java.util.Stack;

/**
 * Reads a slide's timing (p:timing) or transition (p:transition) into the timing model: each
 * element becomes the model class of its name (and, for the names used in several places, of its
 * parent), with the attributes as the file writes them. The colours of colour animations and
 * values become the colour objects of their elements.
 */
final class TimingReader {

    /**
     * Open elements, innermost on top; null entries stand for elements whose content is ignored,
     * so end can pop once per element without knowing which kind it was.
     */
    private final Stack<DocElement> stack = new Stack<DocElement>();
    /**
     * The element started on an empty stack, normally the timing or transition; attachTo chooses
     * by its type.
     */
    private DocElement root;
    /**
     * Collects text only while a StringElement (attrName) is the latest element started; null
     * otherwise.
     */
    private StringBuilder text;

    void start(String uri, String localName, String qName, Attributes atts) {
        DocElement parent = stack.isEmpty() ? null : stack.peek();
        if (parent instanceof CustomElement) {
            // the colour of p:clrVal, p:from or p:to
            ((CustomElement<Object>) parent).custom = color(localName, atts.getValue("val"));
            // The colour child is not kept as a node; the null keeps the stack balanced, and any
            // children it has then take the branch below.
            stack.push(null);
            return;
        }
        // A null on top means the enclosing element was skipped, so its descendants are skipped
        // too, however deep.
        if (parent == null && !stack.isEmpty()) {
            stack.push(null);
            return;
        }
        DocElement element = create(localName, parent);
        for (int i = 0; i < atts.getLength(); i++) {
            // Attributes without a namespace keep their local name; namespaced ones keep the
            // prefixed name, prefix:name, so the two cannot collide.
            String name = atts.getURI(i).length() == 0 ? atts.getLocalName(i) : atts.getQName(i);
            element.setAttribute(name, atts.getValue(i));
        }
        // The element started on an empty stack becomes the root; every other one is appended to
        // the element on top.
        if (parent == null) {
            root = element;
        } else {
            parent.appendChildNode(element);
        }
        // Starting any element resets the buffer, so only the text of an attrName with no child
        // elements is collected.
        text = element instanceof StringElement ? new StringBuilder() : null;
        stack.push(element);
    }

    /** Ends an element; true when it was the timing or transition itself. */
    boolean end() {
        // May be a null pushed for a skipped element; the instanceof check below is then false.
        DocElement element = stack.pop();
        // Text is set only if no other element started since, because start clears the buffer for
        // other kinds.
        if (element instanceof StringElement && text != null) {
            element.setTextContent(text.toString());
            text = null;
        }
        // The stack is empty only after the root's own end.
        return stack.isEmpty();
    }

    void characters(char[] ch, int start, int length) {
        if (text != null) {
            text.append(ch, start, length);
        }
    }

    /** Gives the slide the timing or transition read. */
    void attachTo(Slide slide) {
        // If the root is neither kind, for example because nothing was started, the slide is left
        // unchanged.
        if (root instanceof CTSlideTiming) {
            SlideTiming timing = new SlideTiming();
            timing.element = (CTSlideTiming) root;
            slide.setTiming(timing);
        } else if (root instanceof CTSlideTransition) {
            SlideTransition transition = new SlideTransition();
            transition.element = (CTSlideTransition) root;
            slide.setTransition(transition);
        }
    }

    private static MSOColor color(String name, String value) {
        if (value == null) {
            return null;
        }
        // Hex RGB: FF0000 gives 0xFF0000, which is red. A value that is not hex makes parseInt
        // throw a NumberFormatException.
        if ("srgbClr".equals(name)) {
            return new MSOColor(new Color(Integer.parseInt(value, 16)));
        } else if ("schemeClr".equals(name)) {
            // The value must equal an enum constant's name exactly. The scheme index type goes in
            // the top byte and the ordinal in the low bits, so ordinal 3 gives (TYPE_SCHEME_INDEX
            // << 24) | 3.
            for (ColorSchemeKey key : ColorSchemeKey.values()) {
                if (key.name().equals(value)) {
                    return new MSOColor((MSOColor.TYPE_SCHEME_INDEX << 24) | key.ordinal());
                }
            }
        }
        // Other colour kinds and unknown scheme names give null, which leaves the element without
        // a colour.
        return null;
    }

    /**
     * Names with one meaning are matched first, then names whose class depends on the parent, then
     * build list and transition names, and finally a plain DocElement. The order matters:
     * transition is matched at its own name before any check on a parent named transition.
     */
    private static DocElement create(String name, DocElement parent) {
        String parentName = parent != null ? parent.getName() : "";
        if ("timing".equals(name)) return new CTSlideTiming(name);
        if ("transition".equals(name)) return new CTSlideTransition(name);
        if ("tnLst".equals(name) || "childTnLst".equals(name) || "subTnLst".equals(name)) return new CTTimeNodeList(name);
        if ("par".equals(name)) return new CTTLTimeNodeParallel(name);
        if ("seq".equals(name)) return new CTTLTimeNodeSequence(name);
        if ("excl".equals(name)) return new CTTLTimeNodeExclusive(name);
        if ("cTn".equals(name)) return new CTTLCommonTimeNodeData(name);
        if ("stCondLst".equals(name) || "endCondLst".equals(name) || "prevCondLst".equals(name)
                || "nextCondLst".equals(name)) return new CTTLTimeConditionList(name);
        if ("cond".equals(name) || "endSync".equals(name)) return new CTTLTimeCondition(name);
        if ("tgtEl".equals(name)) return new CTTLTimeTargetElement(name);
        if ("spTgt".equals(name)) return new CTTLShapeTargetElement(name);
        if ("txEl".equals(name)) return new CTTLTextTargetElement(name);
        if ("pRg".equals(name) || "charRg".equals(name)) return new CTIndexRange(name);
        if ("sldTgt".equals(name)) return new CTEmpty(name);
        if ("sndTgt".equals(name)) return new CTEmbeddedWAVAudioFile(name);
        if ("inkTgt".equals(name)) return new CTTLSubShapeId(name);
        if ("tn".equals(name)) return new CTTLTriggerTimeNodeID(name);
        if ("rtn".equals(name)) return new CTTLTriggerRuntimeNode(name);
        if ("iterate".equals(name)) return new CTTLIterateData(name);
        if ("tmAbs".equals(name)) return new CTTLIterateIntervalTime(name);
        if ("tmPct".equals(name)) return new CTTLIterateIntervalPercentage(name);
        if ("cBhvr".equals(name)) return new CTTLCommonBehaviorData(name);
        if ("attrNameLst".equals(name)) return new CTTLBehaviorAttributeNameList(name);
        if ("attrName".equals(name)) return new StringElement(name);
        if ("anim".equals(name)) return new CTTLAnimateBehavior(name);
        if ("tavLst".equals(name)) return new CTTLTimeAnimateValueList(name);
        if ("tav".equals(name)) return new CTTLTimeAnimateValue(name);
        if ("boolVal".equals(name)) return new CTTLAnimVariantBooleanVal(name);
        if ("intVal".equals(name)) return new CTTLAnimVariantIntegerVal(name);
        if ("fltVal".equals(name)) return new CTTLAnimVariantFloatVal(name);
        if ("strVal".equals(name)) return new CTTLAnimVariantStringVal(name);
        // start stores its colour from its child element instead of adding a child node.
        if ("clrVal".equals(name)) return new CustomElement<MSOColor>(name);
        if ("animClr".equals(name)) return new CTTLAnimateColorBehavior(name);
        if ("animEffect".equals(name)) return new CTTLAnimateEffectBehavior(name);
        if ("animMotion".equals(name)) return new CTTLAnimateMotionBehavior(name);
        if ("animRot".equals(name)) return new CTTLAnimateRotationBehavior(name);
        if ("animScale".equals(name)) return new CTTLAnimateScaleBehavior(name);
        if ("set".equals(name)) return new CTTLSetBehavior(name);
        if ("cmd".equals(name)) return new CTTLCommandBehavior(name);
        if ("audio".equals(name)) return new CTTLMediaNodeAudio(name);
        if ("video".equals(name)) return new CTTLMediaNodeVideo(name);
        if ("cMediaNode".equals(name)) return new CTTLCommonMediaNodeData(name);
        if ("rgb".equals(name)) return new CTTLByRgbColorTransform(name);
        if ("hsl".equals(name)) return new CTTLByHslColorTransform(name);
        // by, from, to and rCtr mean different things by parent. For example, to is a colour under
        // animClr, a point under animScale or animMotion, and a variant under set; under any other
        // parent it falls through to a plain DocElement.
        if ("animClr".equals(parentName)) {
            if ("by".equals(name)) return new CTTLByAnimateColorTransform(name);
            if ("from".equals(name) || "to".equals(name)) return new CustomElement<MSOColor>(name);
        }
        if (("animScale".equals(parentName) || "animMotion".equals(parentName))
                && ("by".equals(name) || "from".equals(name) || "to".equals(name) || "rCtr".equals(name))) {
            return new CTTLPoint(name);
        }
        if ("val".equals(name) || "progress".equals(name) || ("to".equals(name) && "set".equals(parentName))) {
            return new CTTLAnimVariant(name);
        }
        if ("bldLst".equals(name)) return new CTBuildList(name);
        if ("bldP".equals(name)) return new CTTLBuildParagraph(name);
        if ("bldDgm".equals(name)) return new CTTLBuildDiagram(name);
        if ("bldOleChart".equals(name)) return new CTTLOleBuildChart(name);
        if ("bldGraphic".equals(name)) return new CTTLGraphicalObjectBuild(name);
        // the effects of transitions
        if ("fade".equals(name) || "cut".equals(name)) return new CTOptionalBlackTransition(name);
        if ("push".equals(name) || "wipe".equals(name)) return new CTSideDirectionTransition(name);
        if ("cover".equals(name) || "pull".equals(name)) return new CTEightDirectionTransition(name);
        if ("blinds".equals(name) || "checker".equals(name) || "comb".equals(name) || "randomBar".equals(name)) {
            return new CTOrientationTransition(name);
        }
        if ("split".equals(name)) return new CTSplitTransition(name);
        if ("strips".equals(name)) return new CTCornerDirectionTransition(name);
        if ("wheel".equals(name)) return new CTWheelTransition(name);
        if ("zoom".equals(name)) return new CTInOutTransition(name);
        if ("hncExtTransition".equals(name)) return new CTSideDirectionLordedorTransition(name);
        // Any child of transition not matched above becomes a CTEmpty.
        if ("transition".equals(parentName)) return new CTEmpty(name);
        // Unknown names still keep their attributes and children, as a generic node.
        return new DocElement(name);
    }
}
