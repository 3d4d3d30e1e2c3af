/*
 * Builds the timing tree for one slide animation from an AnimationInfo. createEmphasis, createExit
 * and createMotionPath each turn the info's preset ID into an enum constant and switch on it to
 * return one CTTLTimeNodeParallel. Most cases build the tree in place: a "par" node, a common time
 * node set as its data, and a "childTnLst" list under that node that receives behaviors in append
 * order. Other cases hand the whole job to EmphasisNodeFactory, SlideExitTimingFactory or
 * MotionPathTimingFactory. The class has only static methods and no fields, so calls need no
 * order; the SlideTimingBuilder is passed on to the helpers, and durations and offsets come from
 * the value of info.getSpeed().
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.doc.anim.AnimPercentage;
import com.tf.show.doc.anim.AnimTime;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimVariantStringVal;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateEffectBehavior;
import com.tf.show.doc.anim.CTTLAnimateMotionBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLBehaviorAttributeNameList;
import com.tf.show.doc.anim.CTTLCommonBehaviorData;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTLTimeAnimateValueList;
import com.tf.show.doc.anim.CTTLTimeNodeParallel;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.STTLAnimateBehaviorCalcMode;
import com.tf.show.doc.anim.STTLAnimateBehaviorValueType;
import com.tf.show.doc.anim.STTLAnimateColorDirection;
import com.tf.show.doc.anim.STTLAnimateColorSpace;
import com.tf.show.doc.anim.STTLAnimateEffectTransition;
import com.tf.show.doc.anim.STTLAnimateMotionBehaviorOrigin;
import com.tf.show.doc.anim.STTLAnimateMotionPathEditMode;
import com.tf.show.doc.anim.STTLBehaviorAdditiveType;
import com.tf.show.doc.anim.STTLBehaviorOverrideType;
import com.tf.show.doc.anim.STTLTimeNodeFillType;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSpeed;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.Exit;
import com.tf.show.editor.filter.slidetiming.type.MotionPaths;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;

/**
 * The factory class of creating slide Timing nodes
 * 
 */
public final class SlideTimingFactory{
	
	/**
	 * Creates the emphasis effect node.
	 * @param info The animation info model.
	 * @param builder The SlideTimingBuilder for building the nodes.
	 * @return the parallel node that represents the emphasis effect.
	 */
	public static CTTLTimeNodeParallel createEmphasis(AnimationInfo info, SlideTimingBuilder builder){
	    // Maps the preset ID to an Emphasis constant; each case below builds one parallel node
	    // whose top time node holds a single childTnLst of behaviors.
	    Emphasis ee = Emphasis.fromPresetID(info.getPresetID());
	    // Stays null when the Emphasis constant has no case below, so callers get null for an
	    // unhandled effect.
	    CTTLTimeNodeParallel parallel = null;
		// If Emphasis.fromPresetID returns null, this switch throws NullPointerException before
		// any case runs, so the null result at the end comes only from a constant that has no
		// case. Each case opens its own braces, so the local names topNode, childTnLst and cBhvr
		// can be reused in every case without clashing.
		switch(ee){
		case Brush_On_Color:
		{
		    // A new "par" node is made on every call, so each returned tree is a fresh object
		    // graph; the class has no fields, so nothing built here is kept or shared between
		    // presets or between calls.
		    parallel = new CTTLTimeNodeParallel("par");
            // Every emphasis effect builds the same skeleton: a "par" node, a common time node set
            // as its data, and one childTnLst added to that time node before any behaviors go in.
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            // The second argument of buildTimeNodeDataWithSubtype differs by effect: 0 here and in
            // most cases, 2 for Change_Font_Color, Change_Fill_Color, Change_Font_Size and
            // Change_Line_Color. Keep that value right when copying a case as a template for a new
            // effect.
            parallel.setTimeNodeData(topNode);
            
            // Behaviors placed in this list sit side by side under the parallel node; any
            // staggering in time comes from each behavior's own duration and start values, not
            // from its position in the list.
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The effect property is used as the target value for both text color and fill color,
            // so it must hold a value those attributes accept.
            CTTLSetBehavior setBehavior1 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.CHILD_STYLE, false, false, "style.color", info.getEffectProperty(), builder);
            // Only the text-color set uses CHILD_STYLE; the fill-color and fill-type sets use
            // NORMAL. All three pass false for both boolean flags, the same as Style_Emphasis and
            // unlike Color_Wave, which passes true, true for the same three attributes.
            CTTLSetBehavior setBehavior2 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.NORMAL, false, false, "fillcolor", info.getEffectProperty(), builder);
            // The fill type is forced to solid, so the fill color set just above shows even when
            // the shape had no solid fill.
            CTTLSetBehavior setBehavior3 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.NORMAL, false, false, "fill.type", "solid", builder);
            
            // The three sets are appended in the order text color, fill color, fill type, and are
            // written into the list in that order. A null effect property is passed on to both
            // color sets as it is; this method does no check of its own.
            childTnLst.appendChildNode(setBehavior1);
            childTnLst.appendChildNode(setBehavior2);
            childTnLst.appendChildNode(setBehavior3);
		}
			break;
		// Change_Font writes the font family named by the effect property through a set behavior
		// built by hand, and picks its duration by speed group instead of taking the speed value
		// directly.
		case Change_Font:
		{
		    parallel = new CTTLTimeNodeParallel("par");
            // The common time node helper is used here instead of the subtype helper, and the end
            // condition is added by this case itself. Change_Font_Style, Bold_Reveal,
            // Style_Emphasis and Wave follow the same pattern for UntilNextClick.
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), null, null, null, builder);
            
            // With UntilNextClick the effect has no end of its own, so an end condition list is
            // added to close it on the next trigger.
            if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
                // Only UntilNextClick gets the end condition; UntilEndOfSlide also gets an
                // indefinite duration further down but no end condition here. The test uses ==, so
                // a null speed skips this block, but the switch below then throws
                // NullPointerException.
                topNode.setEndConditionList(EmphasisNodeFactory.buildEndConditionList());
            }
            
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            AnimTime duration = null;
            // Only UntilNextClick and UntilEndOfSlide give an indefinite duration; any speed
            // outside both groups leaves duration null.
            switch(info.getSpeed()){
            // The five fixed speeds share one branch: AnimTime.valueOf wraps the speed's value as
            // the duration, so a speed whose value is 2000 gives a 2000 duration.
            // Change_Font_Color and most other cases skip this grouping and pass the raw value to
            // new AnimTime.
            case VerySlow: case Slow: case Medium: case Fast: case VeryFast:
                duration = AnimTime.valueOf(info.getSpeed().value);
                break;
            case UntilNextClick:case UntilEndOfSlide:
                duration = AnimTime.INDEFINITE;
                break;
            }
            
            // The effect property holds the font name; toString() throws if it is null.
            String fontName = info.getEffectProperty().toString();
            
            // Unlike most sets in this file, this one is built by hand: a cBhvr with a CHILD_STYLE
            // override that holds time node, target and attribute name, followed by a "to" variant
            // whose strVal child carries the font name.
            CTTLSetBehavior setBehavior = new CTTLSetBehavior("set");
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            cBhvr.setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
            
            // The inner time node receives the duration chosen above; if the speed matched neither
            // branch, null is passed on as the duration.
            CTTLCommonTimeNodeData topNode1 = EmphasisNodeFactory.buildTimeNodeDataWithFill(duration, null, null, builder);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            
            CTTLBehaviorAttributeNameList attrNameLst = EmphasisNodeFactory.buildAttributeNameList("style.fontFamily");
            
            // The children go in as time node, then target, then attribute list; the set behavior
            // takes cBhvr before its "to" value.
            cBhvr.appendChildNode(topNode1);
            cBhvr.appendChildNode(tgtEl);
            cBhvr.appendChildNode(attrNameLst);
            
            // The target value goes in as a string variant: strVal holds the font name read
            // earlier and sits inside "to", which follows cBhvr in the set behavior.
            CTTLAnimVariant to = new CTTLAnimVariant("to");
            CTTLAnimVariantStringVal strVal = new CTTLAnimVariantStringVal("strVal");
            
            strVal.setValue(fontName);
            to.appendChildNode(strVal);
            
            setBehavior.appendChildNode(cBhvr);
            setBehavior.appendChildNode(to);
            
            childTnLst.appendChildNode(setBehavior);
		}
			break;
		case Change_Font_Color:
		{
		    // Change_Font_Color moves the text color toward the Color in the effect property over
		    // the full speed value, using one color behavior in the list.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(2), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);

            // The effect property must be a java.awt.Color here, or the cast throws
            // ClassCastException.
            CTTLAnimateColorBehavior colorBhvr = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // The color moves clockwise around the RGB space toward the target color.
            colorBhvr.setDirection(STTLAnimateColorDirection.CLOCKWISE);
            // Only one behavior is appended. Its duration is a new AnimTime built from the raw
            // speed value, with no special handling of the indefinite speeds that Change_Font and
            // Transparency map to AnimTime.INDEFINITE.
            childTnLst.appendChildNode(colorBhvr);
		}
			break;
		case Change_Fill_Color:
		{
		    // Change_Fill_Color pairs a fill color animation with two set behaviors, all built
		    // with the same duration taken from the speed value.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(2), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The fill color animation runs alongside the set behaviors that turn on a solid fill;
            // without them the color change would not show on a shape with no fill.
            CTTLAnimateColorBehavior animClrBhvr = EmphasisNodeFactory.buildColorBehaviorSimple(info, STTLAnimateColorSpace.RGB, "fillcolor", 
                    new AnimTime(info.getSpeed().value), null, 
                    null, (Color)info.getEffectProperty(), null, null, builder);
            // Both sets last the full speed value and use HOLD, so fill.type stays "solid" and
            // fill.on stays "true" after they end. The two nulls sit in the same slots as in
            // Color_Blend and Vertical_Highlight.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.on", "true", builder);
            
            // No CLOCKWISE direction is set on this color behavior, unlike Change_Font_Color and
            // Grow_With_Color, so whatever direction the helper leaves applies.
            childTnLst.appendChildNode(animClrBhvr);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
		}
			break;			
		case Change_Font_Size:
		{
		    // Change_Font_Size moves style.fontSize toward a factor taken from the advanced value,
		    // through an animate behavior built by hand.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(2), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateBehavior animBhvr = new CTTLAnimateBehavior("anim");
            // The advanced value is a percentage turned into a scale factor, e.g. 150 gives "1.5".
            animBhvr.setTo(String.valueOf(info.getAdvancedValue() / 100.0));
            // LINEAR calculation with a NUMBER value type interpolates the size smoothly toward
            // the "to" factor, in contrast to the DISCRETE string keyframes of Bold_Flash and
            // Blink.
            animBhvr.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
            animBhvr.setValueType(STTLAnimateBehaviorValueType.NUMBER);
            
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            cBhvr.setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
            
            // The inner time node lasts the full speed value and HOLDs its end state. Wave passes
            // AnimPercentage values in the two slots that stay null here.
            CTTLCommonTimeNodeData topNode1 = EmphasisNodeFactory.buildTimeNodeDataWithAcceleration(
                    new AnimTime(info.getSpeed().value), null, null, STTLTimeNodeFillType.HOLD, builder);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            
            // Only one attribute, style.fontSize, is named, so the factor given to setTo applies
            // to the font size alone.
            CTTLBehaviorAttributeNameList attrNameLst = EmphasisNodeFactory.buildAttributeNameList("style.fontSize");
            
            cBhvr.appendChildNode(topNode1);
            cBhvr.appendChildNode(tgtEl);
            cBhvr.appendChildNode(attrNameLst);
            
            
            // The behavior data is attached with setBehaviorData here, while Bold_Flash and
            // Grow_With_Color append cBhvr as a child node instead; keep each case's form when
            // changing it.
            animBhvr.setBehaviorData(cBhvr);
            
            childTnLst.appendChildNode(animBhvr);
		}
			break;
		case Change_Font_Style:
		{
		    // Change_Font_Style turns the style names in the effect property into three set
		    // behaviors and a mask that is passed to the top time node.
		    parallel = new CTTLTimeNodeParallel("par");
            // The effect property must be a List of style names; any other type throws
            // ClassCastException at the cast or at contains().
            List<String> fontStyles = (List<String>)info.getEffectProperty();
            // The chosen styles are packed into a bit mask: Bold=1, Italic=2, Underline=4. For
            // example, Bold plus Underline gives 5.
            int adjust = 0;
            // A null list throws NullPointerException at this first contains call. Bold can use
            // plain assignment because adjust is still 0 here; the later checks add to it. Names
            // are matched exactly, so "bold" in lower case does not count.
            if(fontStyles.contains("Bold")){
                adjust = 1;
            }
            if(fontStyles.contains("Italic")){
                adjust += 2;
            }
            if(fontStyles.contains("Underline")){
                adjust += 4;
            }

            // The mask takes the slot where other cases pass 0 or 2. For example, Italic alone
            // gives 2, all three styles give 7, and an empty list gives 0.
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(info, adjust, null, null, null, builder);
            
            if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
                topNode.setEndConditionList(EmphasisNodeFactory.buildEndConditionList());
            }
            
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            
            // All three style attributes are always written, each set to its chosen or normal
            // value, so a style not in the list is reset, not left as it was.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorWithValue(info, "style.fontStyle", fontStyles.contains("Italic")?"italic":"normal", builder);
            // For example, a list holding only "Italic" gives fontStyle italic, fontWeight normal
            // and textDecorationUnderline false, with the mask above at 2. These three use
            // buildSetBehaviorWithValue, which takes no duration or override argument.
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorWithValue(info, "style.fontWeight", fontStyles.contains("Bold")?"bold":"normal", builder);
            CTTLSetBehavior set3 = EmphasisNodeFactory.buildSetBehaviorWithValue(info, "style.textDecorationUnderline", fontStyles.contains("Underline")?"true":"false", builder);
            // The sets are appended in the order italic, bold, underline, which differs from the
            // mask's bit order of bold, italic, underline.
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            childTnLst.appendChildNode(set3);
		}
			break;
		case Change_Line_Color:
		{
		    // Change_Line_Color moves stroke.color toward the effect property's color and turns
		    // the stroke on, with both behaviors built from the full speed value.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(2), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The helper and argument layout match Change_Fill_Color, with stroke.color in place
            // of fillcolor. A null effect property casts to null without error and is passed on as
            // the target color.
            CTTLAnimateColorBehavior animClrBhvr = EmphasisNodeFactory.buildColorBehaviorSimple(info, STTLAnimateColorSpace.RGB, "stroke.color", 
                    new AnimTime(info.getSpeed().value), null, 
                    null, (Color)info.getEffectProperty(), null, null, builder);
            // Turns the stroke on so the line color change shows even on a shape with no outline.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "stroke.on", "true", builder);
            
            childTnLst.appendChildNode(animClrBhvr);
            childTnLst.appendChildNode(set1);
		}
			break;
		case Grow_Shrink:
		{
		    // Grow_Shrink scales the shape by the advanced value along the axis named by the
		    // advanced subtype.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Scale factors are in thousandths of a percent, so 100000 leaves the size unchanged
            // and only the chosen axis changes. For example, an advanced value of 150 with
            // Horizontal gives byX = 150000 and byY = 100000.
            Integer byX = 100000;
            Integer byY = 100000;
            // The advanced subtype must not be null, since a switch on a null enum throws
            // NullPointerException. A subtype other than the three listed leaves both factors at
            // 100000, which is no change. For example, 50 with Both gives 50000 and 50000, half
            // size.
            switch (info.getAdvancedSubtype()) {
                case Horizontal:
                    // The multiplication runs before the division, so there is no rounding at the
                    // percent step; a product past Integer.MAX_VALUE would overflow.
                    byX = byX * info.getAdvancedValue() / 100;
                    break;
                case Vertical:
                    // With Integer operands the division truncates: an advanced value of 33 gives
                    // 100000 * 33 / 100 = 33000, and values up to 21474 keep the product inside an
                    // int.
                    byY = byY * info.getAdvancedValue() / 100;
                    break;
                case Both:
                    byX = byX * info.getAdvancedValue() / 100;
                    byY = byY * info.getAdvancedValue() / 100;
                    break;
            }
            // buildScaleBehavior takes the duration as a plain Integer of the speed value, not as
            // an AnimTime the way the color helpers do; the three nulls sit in the same slots that
            // Flash_Bulb also leaves null.
            CTTLAnimateScaleBehavior animScaleBhvr = EmphasisNodeFactory.buildScaleBehavior(info, STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value), null, null, 
                    null, false, byX, byY, builder);
            childTnLst.appendChildNode(animScaleBhvr);
		}
			break;
		case Spin:
		{
		    // Spin rotates the shape by the advanced value in degrees, in the direction the
		    // advanced subtype gives.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The rotation is in 60000ths of a degree, so an advanced value of 360 gives 21600000,
            // one full turn.
            Integer byValue = Integer.valueOf(60000 * info.getAdvancedValue());
            // Enum constants compare by identity, so a null advanced subtype fails this test
            // without error and the rotation stays clockwise. Advanced values up to 35791 keep
            // 60000 times the value inside an int.
            if (info.getAdvancedSubtype() == AnimationInfoSubType.CounterClockwise) {
                // CounterClockwise negates the angle; any other subtype turns clockwise.
                byValue = byValue * -1;
            }
            // The duration is an Integer of the full speed value; every rotation call in this file
            // passes "r" as its last string argument.
            CTTLAnimateRotationBehavior animRotBhvr = EmphasisNodeFactory.buildRotationBehavior(info, byValue, STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value), false, null, "r", builder);
            
            childTnLst.appendChildNode(animRotBhvr);
		}
			break;
		case Transparency:
		{
		    // Transparency sets the shape's opacity twice, once as a style set and once as an
		    // image filter, both lasting the duration chosen by speed.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), null, null, 
                    null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Indefinite speeds give an open-ended duration; every other speed uses its value as a
            // fixed time.
            AnimTime dur = null;
            // Unlike Change_Font, this switch has a default branch, so every speed gets a non-null
            // duration; a null speed still throws NullPointerException at the switch.
            switch (info.getSpeed()) {
                case UntilNextClick:case UntilEndOfSlide:
                    dur = AnimTime.INDEFINITE;
                    break;
                default:
                    dur = new AnimTime(info.getSpeed().value);
            }
            
            // The advanced value is a transparency percent and is inverted to opacity, e.g. 25
            // gives "0.75".
            String opacityValue = String.valueOf(1.0 - info.getAdvancedValue() / 100.0);
            // The fill type, delay and override slots are null here, unlike the HOLD fill the
            // other emphasis sets pass. The set is read back with getBehaviorData() right after
            // creation, so this line needs the helper to have filled in the behavior data.
            CTTLSetBehavior set = EmphasisNodeFactory.buildSetBehaviorSimple(info, 
                    dur, null, null, 
                    null, "style.opacity", opacityValue, builder);
            // The same opacity is written twice: a set behavior marked for the "PPT" runtime and
            // an image-filter effect marked for the "IE" runtime.
            set.getBehaviorData().setRuntimeContext("PPT");
            
            // The animEffect is built by hand with filter "image" and a property list of "opacity:
            // " plus the same opacity string, so 25 gives "opacity: 0.75".
            CTTLAnimateEffectBehavior animEfctBhvr = new CTTLAnimateEffectBehavior("animEffect");
            animEfctBhvr.setFilter("image");
            animEfctBhvr.setPropertyList("opacity: " + opacityValue);
            
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            // This cBhvr gets no override and no attribute name list, only the IE runtime context,
            // the time node and the target.
            cBhvr.setRuntimeContext("IE");
            
            // Both forms share the duration dur, so the PPT set and the IE filter last equally
            // long for any speed.
            CTTLCommonTimeNodeData topNode1 = EmphasisNodeFactory.buildTimeNodeDataWithFill(dur, null, null, builder);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            cBhvr.appendChildNode(topNode1);
            cBhvr.appendChildNode(tgtEl);
            
            animEfctBhvr.appendChildNode(cBhvr);
            
            // The set goes in before the filter; both sit in the same parallel list.
            childTnLst.appendChildNode(set);
            childTnLst.appendChildNode(animEfctBhvr);
		}
			break;
		case Bold_Flash:
		{
		    // Bold_Flash switches style.fontWeight through a four-step DISCRETE keyframe list over
		    // the full speed value.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateBehavior animBhvr = new CTTLAnimateBehavior("anim");
            animBhvr.setCalculationMode(STTLAnimateBehaviorCalcMode.DISCRETE);
            animBhvr.setValueType(STTLAnimateBehaviorValueType.STRING);
            

            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            cBhvr.setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
            
            // The keyframe times are fractions of this duration on a 0 to 100000 scale: with a
            // speed value of 1000 the text is bold from 500 to 600 and normal the rest of the
            // time.
            CTTLCommonTimeNodeData topNode1 = EmphasisNodeFactory.buildTimeNodeDataWithAcceleration(
                    new AnimTime(info.getSpeed().value), null, null, STTLTimeNodeFillType.HOLD, builder);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            
            CTTLBehaviorAttributeNameList attrNameLst = EmphasisNodeFactory.buildAttributeNameList("style.fontWeight");
            
            cBhvr.appendChildNode(topNode1);
            cBhvr.appendChildNode(tgtEl);
            cBhvr.appendChildNode(attrNameLst);
            
            CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
            // The keyframes hold the weight at normal, switch to bold at 50% of the duration and
            // back to normal at 60%; DISCRETE mode jumps between them without blending.
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(0),  null, "normal"));
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(50000),  null, "bold"));
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(60000),  null, "normal"));
            // The last keyframe repeats "normal" at the end, so the final value is given outright;
            // with HOLD fill the text stays at normal weight after the flash.
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(100000),  null, "normal"));
            
            // cBhvr is appended ahead of tavLst, and both are added with appendChildNode rather
            // than through the setters Blink uses.
            animBhvr.appendChildNode(cBhvr);
            animBhvr.appendChildNode(tavLst);
            
            childTnLst.appendChildNode(animBhvr);
		}
			break;
		case Brush_On_Underline:
		{
		    // Brush_On_Underline turns underline on with a single set behavior and no animation.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The set uses CHILD_STYLE and the same false, false flags as Brush_On_Color; nothing
            // later in this node turns underline back off.
            CTTLSetBehavior set = EmphasisNodeFactory.buildSetBehaviorWithObject(
                    info, STTLBehaviorOverrideType.CHILD_STYLE, false, false, 
                    "style.textDecorationUnderline", "true", builder);
            
            childTnLst.appendChildNode(set);
		}
			break;
		case Color_Blend:
		{
			// Color_Blend moves text color and fill color to the effect property's color, with a
			// solid fill turned on, over the full speed value.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The text-color behavior uses the child-style override, while the fill-color behavior
            // passes none.
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, null,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // As in Change_Fill_Color, fill.type "solid" and fill.on "true" are held for the full
            // speed value so the fill color change shows.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.on", "true", builder);
            // The list order is text color, fill color, fill type, fill on; all four have the same
            // duration, so none waits for another.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
		}
			break;
		case Color_Wave:
		{
			// Color_Wave sets text color, fill color and solid fill like Brush_On_Color, but with
			// both boolean flags true.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Unlike Brush_On_Color, these set behaviors pass true for both boolean flags of
            // buildSetBehaviorWithObject.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorWithObject(
                    info, STTLBehaviorOverrideType.CHILD_STYLE, true, true, 
                    "style.color", info.getEffectProperty(), builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorWithObject(
                    info, STTLBehaviorOverrideType.NORMAL, true, true, 
                    "fillcolor", info.getEffectProperty(), builder);
            CTTLSetBehavior set3 = EmphasisNodeFactory.buildSetBehaviorWithObject(
                    info, STTLBehaviorOverrideType.NORMAL, true, true, 
                    "fill.type", "solid", builder);
            
            // The three sets keep Brush_On_Color's order: text color, fill color, fill type.
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            childTnLst.appendChildNode(set3);
		}
			break;
		case Flash_Bulb:
		{
			// Flash_Bulb combines a fade shaped by a time filter with a short scale to 105
			// percent. Its locals are named parTn and parTnLst but fill the roles topNode and
			// childTnLst have elsewhere.
			parallel = new CTTLTimeNodeParallel("par");
			CTTLCommonTimeNodeData parTn = EmphasisNodeFactory.
	        buildTimeNodeDataWithSubtype(info,
	                Integer.valueOf(0), null,
	                null, builder);
		    parallel.setTimeNodeData(parTn);
		    
		    CTTimeNodeList parTnLst = new CTTimeNodeList("childTnLst");
		    parTn.appendChildNode(parTnLst);
		    
		  
		    // The animEffect is made by hand: an OUT transition with the "fade" filter, given its
		    // timing by the cBhvr appended below.
		    CTTLAnimateEffectBehavior animEff = new CTTLAnimateEffectBehavior("animEffect");
		    animEff.setTransition(STTLAnimateEffectTransition.OUT);
		    animEff.setFilter("fade");

		    
		    CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
		    
		    // The fade lasts the full speed value; the time filter set next remaps its progress
		    // within that span.
		    CTTLCommonTimeNodeData cTn = EmphasisNodeFactory.buildTimeNodeDataWithFill(new AnimTime(info.getSpeed().value), null, null, builder);
		    
		    // The time filter maps progress so the fade reaches half at 20%, holds until 80% and
		    // returns to zero by the end.
		    cTn.setTimeFilter("0, 0; .2, .5; .8, .5; 1, 0");
		    // The target is built from info in the same way as for every hand-built behavior in
		    // this file.
		    CTTLTimeTargetElement tgt = EmphasisNodeFactory.buildTargetElement(info);
		    
		    cBhvr.appendChildNode(cTn);
		    cBhvr.appendChildNode(tgt);
		    
		    // Only time node and target go into cBhvr; no attribute name list is added for the
		    // filter effect.
		    animEff.appendChildNode(cBhvr);
		    
		    // The scale to 105% lasts half the speed value, and its true flag sets it apart from
		    // Grow_Shrink, which passes false.
		    CTTLAnimateScaleBehavior scaleBhvr = EmphasisNodeFactory.buildScaleBehavior(info, STTLTimeNodeFillType.HOLD, 
		            Integer.valueOf(info.getSpeed().value/2), null, null, 
                    null, true, Integer.valueOf(105000), Integer.valueOf(105000), builder);
		    
		    // For example, with a speed value of 1000 the fade runs 1000 and the scale 500; with
		    // 1001 the scale still gets 500 because the integer division truncates.
		    parTnLst.appendChildNode(animEff);
		    parTnLst.appendChildNode(scaleBhvr);
		}
			break;
		case Lighten:
		    // Lighten is built entirely by buildEmphasisParallelNode, the same helper the five
		    // color presets at the end of this switch use; no skeleton is created here.
		    parallel = EmphasisNodeFactory.buildEmphasisParallelNode(info, builder);
			break;
		case Vertical_Highlight:
		{
		    // Vertical_Highlight moves text and fill color, forces a solid fill and stretches the
		    // shape vertically, with most behaviors taking half the speed value.
		    parallel = new CTTLTimeNodeParallel("par");
            // This is the only case that passes REMOVE as the top node's fill type, so its changes
            // do not stay after the node ends.
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), STTLTimeNodeFillType.REMOVE, null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The color runs over half the duration; its time filter reaches the target color by
            // one third and holds it from then on.
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/2), null, 
                            "0, 0; .33333, 1; 1, 1", true, null, (Color)info.getEffectProperty(),
                            AnimPercentage.valueOf(50000), null, builder);
            // The fill color behavior here uses CHILD_STYLE, unlike Color_Blend, Flicker, Teeter
            // and Blast, whose fillcolor behaviors pass a null override. Both color behaviors
            // share the same time filter and AnimPercentage argument.
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/2), null, 
                            "0, 0; .33333, 1; 1, 1", true, null, (Color)info.getEffectProperty(),
                            AnimPercentage.valueOf(50000), null, builder);
            // The fill sets last the full speed value while the colors and scale take half, so the
            // fill stays solid for the whole node.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorSimple(info, new AnimTime(info.getSpeed().value), 
                    STTLTimeNodeFillType.HOLD, null, null, "fill.on", "true", builder);
            // The scale runs over half the duration, from 100% to 140% in height with the width
            // kept at 100%.
            CTTLAnimateScaleBehavior animScaleBhvr = EmphasisNodeFactory.buildScaleBehaviorFull(
                    info, STTLTimeNodeFillType.HOLD, Integer.valueOf(info.getSpeed().value/2), 
                    Integer.valueOf(0), Integer.valueOf(50000), null, 
                    true, "0, 0; .33333, 1; 1, 1", Integer.valueOf(100000), Integer.valueOf(100000), 
                    Integer.valueOf(100000), Integer.valueOf(140000), builder);
            
            // For example, with a speed value of 1000 both color behaviors and the scale run 500,
            // and the two fill sets run 1000.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            childTnLst.appendChildNode(animScaleBhvr);
		}
			break;
		case Flicker:
		{
		    // Flicker changes text and fill color and forces a solid fill, with every behavior
		    // lasting half the speed value and taking the true flag.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Each color and set behavior lasts half the speed value, with the true flag passed to
            // every one of them.
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/2), null, 
                            null, true, null, (Color)info.getEffectProperty(),  null, null, builder);
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, null,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/2), null, 
                            null, true, null, (Color)info.getEffectProperty(),  null, null, builder);
            // buildSetBehavior has a slot between fill type and flag that is null here; Blast
            // fills that slot with its 5 percent start time, and Teeter leaves it null with a
            // false flag.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime(info.getSpeed().value/2), 
                    STTLTimeNodeFillType.HOLD, null, true, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime(info.getSpeed().value/2), 
                    STTLTimeNodeFillType.HOLD, null, true, null, "fill.on", "true", builder);
            
            // For example, a speed value of 1000 makes all four behaviors last 500; with 999 they
            // last 499, since the division truncates.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
		}
			break;
		case Grow_With_Color:
		{
		    // Grow_With_Color turns text and fill clockwise toward the effect color, forces a
		    // solid fill, and grows the font size by a fixed factor.
		    parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                    		"style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // The direction is set after the helper returns, on each of the two color behaviors in
            // turn; the second one gets the same setting below.
            colorBhvr1.setDirection(STTLAnimateColorDirection.CLOCKWISE);
            
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            colorBhvr2.setDirection(STTLAnimateColorDirection.CLOCKWISE);
            
            // One set forces a solid fill; unlike Change_Fill_Color and Color_Blend, no fill.on
            // set is added.
            CTTLSetBehavior setBehavior = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.NORMAL, false, false, "fill.type", "solid", builder);
            
            // The font size grows to 1.5 times its size, a fixed factor that does not read the
            // advanced value.
            CTTLAnimateBehavior animBhvr = new CTTLAnimateBehavior("anim");
            animBhvr.setTo("1.5");
            animBhvr.setCalculationMode(STTLAnimateBehaviorCalcMode.LINEAR);
            animBhvr.setValueType(STTLAnimateBehaviorValueType.NUMBER);
            
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            cBhvr.setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
            
            CTTLCommonTimeNodeData topNode1 = EmphasisNodeFactory.buildTimeNodeDataWithAcceleration(
                    new AnimTime(info.getSpeed().value), null, null, STTLTimeNodeFillType.HOLD, builder);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            
            CTTLBehaviorAttributeNameList attrNameLst = EmphasisNodeFactory.buildAttributeNameList("style.fontSize");
            
            // cBhvr holds the time node, the target and the style.fontSize attribute, the same
            // layout as Change_Font_Size.
            cBhvr.appendChildNode(topNode1);
            cBhvr.appendChildNode(tgtEl);
            cBhvr.appendChildNode(attrNameLst);
            
            animBhvr.appendChildNode(cBhvr);
            
            // The list order is text color, fill color, fill type, font size; all four last the
            // full speed value.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(setBehavior);
            childTnLst.appendChildNode(animBhvr);
		}
			break;
		case Shimmer:
		{
			// Shimmer combines a scale, two offset animations and a small rotation, with the scale
			// and rotation each taking half the speed value.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);

            // Of the four trailing Integer slots, only the last two get values, 80000 and 100000,
            // while Vertical_Highlight fills all four; the time filter slot is null here.
            CTTLAnimateScaleBehavior animScaleBhvr = EmphasisNodeFactory.buildScaleBehaviorFull(
                    info, STTLTimeNodeFillType.HOLD, Integer.valueOf(info.getSpeed().value/2), 
                    Integer.valueOf(0), null, null, 
                    true, null, null, null, 
                    Integer.valueOf(80000), Integer.valueOf(100000), builder);
            
            // The x and y offsets are expressions on the shape width, evaluated at play time and
            // not here.
            CTTLAnimateBehavior animBhvr = EmphasisNodeFactory.buildAnimateBehavior(info,
                    "(#ppt_w*0.10)", STTLAnimateBehaviorCalcMode.LINEAR,
                    STTLAnimateBehaviorValueType.NUMBER, null,
                    true, true, "ppt_x", builder);
            
            // The y value is the x expression with its sign flipped; both animate behaviors pass
            // true for their two flags.
            CTTLAnimateBehavior animBhvr2 = EmphasisNodeFactory.buildAnimateBehavior(info,
                    "(-#ppt_w*0.10)", STTLAnimateBehaviorCalcMode.LINEAR,
                    STTLAnimateBehaviorValueType.NUMBER, null,
                    true, true, "ppt_y", builder);
            
            // A rotation of -480000 is 8 degrees counter-clockwise, run over half the speed value.
            CTTLAnimateRotationBehavior animRotBhvr = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(-480000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/2), true, Integer.valueOf(0), 
                    "r", builder);
            // For example, with a speed value of 1000 the scale and rotation each last 500. The
            // rotation passes 0 in the slot that Teeter and Wave use for start offsets.
            childTnLst.appendChildNode(animScaleBhvr);
            childTnLst.appendChildNode(animBhvr);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(animRotBhvr);
		}
			break;
		case Teeter:
		{
			// Teeter tints text and fill over a short opening stretch, then rocks the shape with
			// five chained rotations.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The color and fill changes take the first tenth of the duration.
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/10), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, null,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime(info.getSpeed().value/10), null, 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // The fill sets share the tenth-of-speed duration of the color behaviors and pass null
            // in the slot Blast uses for a start time.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime(info.getSpeed().value/10), 
                    STTLTimeNodeFillType.HOLD, null, false, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime(info.getSpeed().value/10), 
                    STTLTimeNodeFillType.HOLD, null, false, null, "fill.on", "true", builder);
            
            // The rotations form a timeline by start offset: +2 degrees at 0, then -4, +4, -4 and
            // +2 degrees, each lasting one fifth of the speed value, starting at 0.2, 0.4, 0.6 and
            // 0.8 of it. The net turn is zero, so the shape ends level.
            CTTLAnimateRotationBehavior animRotBhvr1 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(120000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/10), false, Integer.valueOf(0), 
                    "r", builder);
            
            // With a speed value of 1000 the first rotation runs 0 to 100, then the others run 200
            // to 400, 400 to 600, 600 to 800 and 800 to 1000. The int casts truncate, so 1001
            // still gives 200 and 400 for the first two products.
            CTTLAnimateRotationBehavior animRotBhvr2 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(-240000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf((int)(info.getSpeed().value * 0.2)), false, Integer.valueOf((int)(info.getSpeed().value * 0.2)), 
                    "r", builder);
            
            CTTLAnimateRotationBehavior animRotBhvr3 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(240000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf((int)(info.getSpeed().value * 0.2)), false, Integer.valueOf((int)(info.getSpeed().value * 0.4)), 
                    "r", builder);
            
            CTTLAnimateRotationBehavior animRotBhvr4 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(-240000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf((int)(info.getSpeed().value * 0.2)), false, Integer.valueOf((int)(info.getSpeed().value * 0.6)), 
                    "r", builder);
            
            CTTLAnimateRotationBehavior animRotBhvr5 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(120000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf((int)(info.getSpeed().value * 0.2)), false, Integer.valueOf((int)(info.getSpeed().value * 0.8)), 
                    "r", builder);
            
            
            // For example, with a speed value of 1000 the colors and fill sets last 100 each.
            // Color and fill behaviors go in before the five rotations.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            
            childTnLst.appendChildNode(animRotBhvr1);
            childTnLst.appendChildNode(animRotBhvr2);
            childTnLst.appendChildNode(animRotBhvr3);
            childTnLst.appendChildNode(animRotBhvr4);
            childTnLst.appendChildNode(animRotBhvr5);
		}
			break;
		case Blast:
		{
			// Blast changes text and fill color after a short delay and runs three chained scale
			// stages.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The color behaviors run for 95% of the speed value after a delay of 5%; with a value
            // of 1000 that is a 950 duration starting at 50.
            CTTLAnimateColorBehavior colorBhvr1 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, STTLBehaviorOverrideType.CHILD_STYLE,  
                            "style.color", STTLTimeNodeFillType.HOLD, 
                            new AnimTime((long)(info.getSpeed().value * 0.95)), new AnimTime((long)(info.getSpeed().value * 0.05)), 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // The (long) casts truncate the products: a speed value of 999 gives a duration of 949
            // and a start of 49.
            CTTLAnimateColorBehavior colorBhvr2 = EmphasisNodeFactory
                    .buildColorBehavior(info, STTLAnimateColorSpace.RGB, null,  
                            "fillcolor", STTLTimeNodeFillType.HOLD, 
                            new AnimTime((long)(info.getSpeed().value * 0.95)), new AnimTime((long)(info.getSpeed().value * 0.05)), 
                            null, false, null, (Color)info.getEffectProperty(),  null, null, builder);
            // The fill sets use the same 95 percent duration and 5 percent start as the color
            // behaviors, the start placed in buildSetBehavior's start slot, with the false flag.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime((long)(info.getSpeed().value * 0.95)), 
                    STTLTimeNodeFillType.HOLD, new AnimTime((long)(info.getSpeed().value * 0.05)), false, null, "fill.type", "solid", builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehavior(info, new AnimTime((long)(info.getSpeed().value * 0.95)), 
                    STTLTimeNodeFillType.HOLD, new AnimTime((long)(info.getSpeed().value * 0.05)), false, null, "fill.on", "true", builder);
            // The three scale stages are chained by start offset: width squeezed to 5% over the
            // first tenth, then out to 120% by 150% over the next tenth, then a stage from 0.7 to
            // the end whose final size is 120% by 150%.
            CTTLAnimateScaleBehavior animScaleBhvr1 = EmphasisNodeFactory.buildScaleBehaviorDefault(
                    info, STTLTimeNodeFillType.HOLD, Integer.valueOf(info.getSpeed().value/10), 
                    Integer.valueOf(0), null, null, 
                    Integer.valueOf(100000), Integer.valueOf(100000), Integer.valueOf(100000), Integer.valueOf(5000), builder);
            
            // The second stage starts at a tenth of the speed value, as the first ends: with 1000
            // the first runs 0 to 100 and the second 100 to 200.
            CTTLAnimateScaleBehavior animScaleBhvr2 = EmphasisNodeFactory.buildScaleBehaviorDefault(
                    info, STTLTimeNodeFillType.HOLD, Integer.valueOf(info.getSpeed().value/10), 
                    Integer.valueOf(info.getSpeed().value/10), null, null, 
                    Integer.valueOf(100000), Integer.valueOf(5000), Integer.valueOf(120000), Integer.valueOf(150000), builder);
            
            // With a speed value of 1000 the third stage runs 700 to 1000, leaving 200 to 700 with
            // no scale stage running. Only its last two Integer slots are given.
            CTTLAnimateScaleBehavior animScaleBhvr3 = EmphasisNodeFactory
                    .buildScaleBehaviorDefault(info, STTLTimeNodeFillType.HOLD,
                            Integer.valueOf((int)(info.getSpeed().value * 0.3)),
                            Integer.valueOf((int)(info.getSpeed().value * 0.7)),
                            null, null, null, null,  Integer
                                    .valueOf(120000),
                            Integer.valueOf(150000), builder);
            
            // Colors and fill sets go in first, then the three scale stages in time order.
            childTnLst.appendChildNode(colorBhvr1);
            childTnLst.appendChildNode(colorBhvr2);
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            
            childTnLst.appendChildNode(animScaleBhvr1);
            childTnLst.appendChildNode(animScaleBhvr2);
            childTnLst.appendChildNode(animScaleBhvr3);
            
		}
			break;
		case Blink:
		{
			// Blink switches style.visibility through two DISCRETE keyframes over the full speed
			// value.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildTimeNodeDataWithSubtype(
                    info, Integer.valueOf(0), null, null, builder);
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
            // The visibility is hidden for the first half of the duration and visible for the
            // second; the keyframes jump because the mode is DISCRETE.
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(0), null, "hidden"));
            tavLst.appendChildNode(EmphasisNodeFactory.buildTimeAnimateValue(Integer.valueOf(50000), null, "visible"));
            
            CTTLAnimateBehavior animBhvr = new CTTLAnimateBehavior("anim");
            animBhvr.setCalculationMode(STTLAnimateBehaviorCalcMode.DISCRETE);
            animBhvr.setValueType(STTLAnimateBehaviorValueType.STRING);
            
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            
            // The inner time node lasts the full speed value and HOLDs its last keyframe, so the
            // shape ends visible.
            CTTLCommonTimeNodeData cTn = EmphasisNodeFactory.buildTimeNodeDataWithAcceleration(new AnimTime(info.getSpeed().value), null, null, STTLTimeNodeFillType.HOLD, builder);
            // The extra start condition at time zero starts the behavior as soon as its parent
            // does.
            cTn.appendChildNode(EmphasisNodeFactory.buildStartConditionList(AnimTime.ZERO));
            
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            // Only style.visibility is named; the keyframes hold the string values hidden and
            // visible.
            CTTLBehaviorAttributeNameList attrNameLst = EmphasisNodeFactory.buildAttributeNameList("style.visibility");
            
            cBhvr.appendChildNode(cTn);
            cBhvr.appendChildNode(tgtEl);
            cBhvr.appendChildNode(attrNameLst);
            
            // The behavior data and keyframe list are attached through setters here, instead of
            // being appended as children the way Bold_Flash does it.
            animBhvr.setBehaviorData(cBhvr);
            animBhvr.setTimeAnimateValueList(tavLst);
            
            childTnLst.appendChildNode(animBhvr);
		}
			break;
		case Bold_Reveal:
		{
			// Bold_Reveal sets only style.fontWeight to bold; no other style attribute is touched.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), null, null, 
                    null, builder);
            
            if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
                topNode.setEndConditionList(EmphasisNodeFactory.buildEndConditionList());
            }
            
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // buildSetBehaviorWithValue takes just the attribute and value, as in
            // Change_Font_Style.
            CTTLSetBehavior set = EmphasisNodeFactory.buildSetBehaviorWithValue(info, "style.fontWeight", "bold", builder);
            
            childTnLst.appendChildNode(set);
		}
			break;
		case Style_Emphasis:
		{
			// Style_Emphasis sets text color, italic, bold and underline at once through four set
			// behaviors.
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), null, null, 
                    null, builder);
            
            if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
                topNode.setEndConditionList(EmphasisNodeFactory.buildEndConditionList());
            }
            
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // CHILD_STYLE is used for color and italic, NORMAL for bold and underline; all four
            // pass false, false. The color comes from the effect property as it is.
            CTTLSetBehavior set1 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.CHILD_STYLE, false, false, "style.color", info.getEffectProperty(), builder);
            CTTLSetBehavior set2 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.CHILD_STYLE, false, false, "style.fontStyle", "italic", builder);
            CTTLSetBehavior set3 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.NORMAL, false, false, "style.fontWeight", "bold", builder);
            CTTLSetBehavior set4 = EmphasisNodeFactory.buildSetBehaviorWithObject(info, STTLBehaviorOverrideType.NORMAL, false, false, "style.textDecorationUnderline", "true", builder);
            
            childTnLst.appendChildNode(set1);
            childTnLst.appendChildNode(set2);
            childTnLst.appendChildNode(set3);
            childTnLst.appendChildNode(set4);
		}
			break;
		case Wave:
		{
			// Wave moves the shape up and back along a short relative path while four rotations
			// rock it, with a net rotation of zero.
			parallel = new CTTLTimeNodeParallel("par");
            // This is the only emphasis case passing HOLD in the top node's fill slot;
            // Vertical_Highlight passes REMOVE and every other case that calls
            // buildCommonTimeNodeData passes null.
            CTTLCommonTimeNodeData topNode = EmphasisNodeFactory.buildCommonTimeNodeData(
                    info, Integer.valueOf(0), STTLTimeNodeFillType.HOLD, null, 
                    null, builder);
            
            if (info.getSpeed() == AnimationInfoSpeed.UntilNextClick) {
                topNode.setEndConditionList(EmphasisNodeFactory.buildEndConditionList());
            }
            
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateMotionBehavior motionBhvr = new CTTLAnimateMotionBehavior("animMotion");
            motionBhvr.setOrigin(STTLAnimateMotionBehaviorOrigin.LAYOUT);
            // The motion goes straight up by about 7% of the slide height and then back, since
            // auto-reverse is on and each leg takes half the speed value.
            motionBhvr.setPath("M 0.0 0.0 L 0.0 -0.07213");
            motionBhvr.setPathEditMode(STTLAnimateMotionPathEditMode.RELATIVE);
            motionBhvr.setPointsTypes("");
            
            CTTLCommonBehaviorData cBhvr = new CTTLCommonBehaviorData("cBhvr");
            // cBhvr is appended to the motion behavior before it is filled; the later appends and
            // setAttributeNameList still reach the tree because they act on the same object.
            motionBhvr.appendChildNode(cBhvr);
            
            CTTLCommonTimeNodeData cTn = EmphasisNodeFactory.buildTimeNodeDataWithAcceleration(
                    new AnimTime(info.getSpeed().value/2), AnimPercentage.valueOf(50000), 
                    AnimPercentage.valueOf(50000), STTLTimeNodeFillType.HOLD, builder);
            // For example, a speed value of 1000 gives a 500 move up, and auto-reverse adds a 500
            // return, 1000 in all, which matches the rotation schedule below.
            cTn.setAutoReverse(true);
            CTTLTimeTargetElement tgtEl = EmphasisNodeFactory.buildTargetElement(info);
            
            cBhvr.appendChildNode(cTn);
            cBhvr.appendChildNode(tgtEl);
            
            LinkedList<String> attrNames = new LinkedList<>();
            attrNames.add("ppt_x");
            attrNames.add("ppt_y");
            // The attribute names ppt_x and ppt_y go through the list helper of
            // SlideExitTimingFactory, shared with the exit code, rather than
            // buildAttributeNameList, which in this file is only given a single name.
            cBhvr.setAttributeNameList(SlideExitTimingFactory.createAttributeNameListFromList(attrNames));
            
            // The rotations are chained by start offset at quarters of the speed value: +25, -25,
            // -25 and +25 degrees, so the net turn is zero. The offset speed/4*3 truncates on the
            // first division, so a speed value of 1001 gives 750.
            CTTLAnimateRotationBehavior animRotBhvr1 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(1500000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/4), false, Integer.valueOf(0), 
                    "r", builder);
            CTTLAnimateRotationBehavior animRotBhvr2 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(-1500000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/4), false, Integer.valueOf(info.getSpeed().value/4), 
                    "r", builder);
            CTTLAnimateRotationBehavior animRotBhvr3 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(-1500000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/4), false, Integer.valueOf(info.getSpeed().value/2), 
                    "r", builder);
            // With a speed value of 1000 the four rotations last 250 each and start at 0, 250, 500
            // and 750. With 1002 the third starts at 501 while the second ends at 500, because
            // speed/2 and speed/4 truncate separately.
            CTTLAnimateRotationBehavior animRotBhvr4 = EmphasisNodeFactory.buildRotationBehavior(
                    info, Integer.valueOf(1500000), STTLTimeNodeFillType.HOLD, 
                    Integer.valueOf(info.getSpeed().value/4), false, Integer.valueOf(info.getSpeed().value/4*3), 
                    "r", builder);
            
            // The motion behavior goes in first, then the rotations in time order.
            childTnLst.appendChildNode(motionBhvr);
            childTnLst.appendChildNode(animRotBhvr1);
            childTnLst.appendChildNode(animRotBhvr2);
            childTnLst.appendChildNode(animRotBhvr3);
            childTnLst.appendChildNode(animRotBhvr4);
		}
			break;
		// These labels have no statements between them, so all five fall through to the one helper
		// call below.
		case Complementary_Color:
		case Complementary_Color_2:
		case Contrasting_Color:
		case Darken:
		case Desaturate:
		    // These presets are all built by the same shared helper.
		    parallel = EmphasisNodeFactory.buildEmphasisParallelNode(info, builder);			
			break;
		}
		// Returns null when the preset has no case above.
		return parallel;
	}
	
	/**
	 * Creates the exit effect node.
	 * @param info The animation info model.
	 * @param builder The SlideTimingBuilder for building the nodes.
	 * @return the parallel node that represents the exit effect.
	 */
	public static CTTLTimeNodeParallel createExit(AnimationInfo info, SlideTimingBuilder builder){
        // Maps the preset ID to an Exit constant; most cases play an OUT effect over the full
        // speed value and add a set behavior that hides the shape.
        Exit ee = Exit.fromPresetID(info.getPresetID());
        // Stays null when the Exit constant has no case below.
        CTTLTimeNodeParallel parallel = null;
		// As in createEmphasis, a null from Exit.fromPresetID throws NullPointerException at this
		// switch.
		switch(ee){
		case Blind:
		{
			parallel = new CTTLTimeNodeParallel("par");
            // Every hand-built exit case gets its top node from createTimeNodeData with the same
            // two nulls; no exit case adds an end condition.
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            // The list is attached to topNode before any behavior is built; the behaviors are
            // appended at the end of the block.
            topNode.appendChildNode(childTnLst);
            
            // Any subtype other than Vertical falls back to horizontal blinds.
            CTTLAnimateEffectBehavior animEfctBhvr = null;
            // Enum identity comparison means a null subtype takes the horizontal branch without
            // error.
            if(info.getPresetSubtype() == AnimationInfoSubType.Vertical){
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "blinds(vertical)", new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }else{
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "blinds(horizontal)", new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }
            
            // The hide step lasts 1 and starts at speed minus 1, so the shape becomes hidden
            // exactly as the effect ends; a speed value below 1 gives a negative delay.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            // The effect and the hide step share the list; the hide step's delay, not its
            // position, places it at the end.
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);
		}
			break;
		case Box:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateEffectBehavior animEfctBhvr = null;
            // Any subtype other than In gives "box(out)"; the same In/Out fallback is used for
            // Circle, Diamond and Plus.
            if(info.getPresetSubtype() == AnimationInfoSubType.In){
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "box(in)", new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }else{
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "box(out)", new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }
            
            // For example, a speed value of 500 starts the hide step at 499 and ends it at 500,
            // the moment the box effect finishes.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);
		}
			break;
		case Checkerboard:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateEffectBehavior animEfctBhvr = null;
            // Any subtype other than Across, null included, gives checkerboard(down).
            if(info.getPresetSubtype() == AnimationInfoSubType.Across){
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "checkerboard(across)", 
                        new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }else{
                animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(info, 
                        STTLAnimateEffectTransition.OUT, "checkerboard(down)", 
                        new AnimTime(info.getSpeed().getValue()), 
                        null, builder);
            }            
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);
		}
			break;
		case Circle:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Here the filter string is chosen first and one call creates the effect, with the
            // same result as the two-call form in Box.
            String type = null;
            if(info.getPresetSubtype() == AnimationInfoSubType.In){
                type = "circle(in)";
            }else{
                type = "circle(out)";
            }
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);
		}
			break;
		case Crawl_Out:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The hide step is created before the motion but appended after it; only the append
            // order below decides its place in the list.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            String endX;
            String endY;
            
            // The end expressions move the shape's center half its size past the chosen slide
            // edge, so it leaves the visible area entirely; any subtype not listed exits through
            // the bottom.
            switch (info.getPresetSubtype()) {
                // LeftTo keeps y and sends x to 0-#ppt_w/2; TopTo keeps x and sends y to
                // 0-#ppt_h/2; RightTo and the default use 1+ with half the width or height. A null
                // subtype throws NullPointerException at this switch.
                case LeftTo:
                    endY = "#ppt_y";
                    endX = "0-#ppt_w/2";
                    break;
                case TopTo:
                    endY = "0-#ppt_h/2";
                    endX = "#ppt_x";
                    break;
                case RightTo:
                    endY = "#ppt_y";
                    endX = "1+#ppt_w/2";
                    break;
                default:
                    endY = "1+#ppt_h/2";
                    endX = "#ppt_x";
                    break;
            }
            
            // Each keyframe list has two entries on the 0 to 100000 scale: the current position at
            // the start and the edge expression at the end, interpolated linearly.
            CTTLTimeAnimateValueList tavList1 = new CTTLTimeAnimateValueList("tavLst");
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, endX));
            // Both coordinate animations use the BASE additive type, which the fade-based Ascend
            // and Descend do not.
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().getValue()), null, "ppt_x", 
                    tavList1, builder);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, endY));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().getValue()), null, "ppt_y", 
                    tavList2, builder);
            
            // The order is x motion, y motion, hide step, the same layout Fly_Out uses.
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Diamond:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Diamond follows the Plus layout: the hide step is built first, then the in or out
            // filter, and the effect is appended first.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            String type = null;
            if(info.getPresetSubtype() == AnimationInfoSubType.In){
                type = "diamond(in)";
            }else{
                type = "diamond(out)";
            }
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Disappear:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Disappear has no animation; the shape is hidden right away, with no delay.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    AnimTime.ZERO, null, "style.visibility", "hidden", builder);
            
            // The list holds only the hide step, built through the same helper as the other exits
            // but with a zero start.
            childTnLst.appendChildNode(set);		
		}
			break;
		case Dissolve_Out:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // dissolve has no subtype, so no branch is needed; the effect and hide step run over
            // the full speed value as in Fade.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "dissolve", 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Flash_Once:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLTimeAnimateValueList tavList = new CTTLTimeAnimateValueList("tavLst");
            // The shape is hidden for the first half of the duration and visible for the second,
            // then the final set leaves it hidden.
            tavList.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "hidden"));
            tavList.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(50000, null, "visible"));
            // DISCRETE with STRING means visibility jumps at 50000 on the 0 to 100000 scale: with
            // a speed value of 1000 the shape is hidden until 500, then visible until the hide
            // step starts at 999.
            CTTLAnimateBehavior animBhvr = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.DISCRETE, STTLAnimateBehaviorValueType.STRING, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "style.visibility", 
                    tavList, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Fly_Out:
		{
			parallel = new CTTLTimeNodeParallel("par");
	        CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
	        
	        CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
	        topNode.appendChildNode(childTnLst);
            
            // Two keyframe lists are filled by the subtype switch, one for x and one for y; each
            // branch appends a start and an end keyframe to both. A null subtype throws
            // NullPointerException at the switch.
            CTTLTimeAnimateValueList tavList1 = new CTTLTimeAnimateValueList("tavLst");
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            // Each subtype sends the shape's center half its size past one or two slide edges; an
            // unlisted subtype exits to the top right.
            switch(info.getPresetSubtype()){
                // TopTo keeps x fixed by giving #ppt_x at both ends, so only y moves.
                case TopTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_x"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_h/2"));
                    break;
                case RightTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_y"));
                    break;
                case BottomTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_x"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_h/2"));
                    break;
                case LeftTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_y"));
                    break;
                // The diagonal subtypes move both axes; BottomLeftTo combines the LeftTo x end
                // with the BottomTo y end.
                case BottomLeftTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_h/2"));
                    break;
                case BottomRightTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_h/2"));
                    break;
                    
                case TopLeftTo:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_h/2"));
                    break;          
                default:
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_x"));
                    tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "1+#ppt_w/2"));
                    
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_y"));
                    tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "0-#ppt_h/2"));
                    break;
            }
                                    
            // Both motions use BASE additive, the full speed value and LINEAR NUMBER
            // interpolation, the same as Crawl_Out.
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().getValue()), null, "ppt_x", 
                    tavList1, builder);
            
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    STTLBehaviorAdditiveType.BASE, new AnimTime(info.getSpeed().getValue()), null, "ppt_y", 
                    tavList2, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(set);
		}
			break;
		case Peek_Out:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);

            String type = null;
            // An unlisted subtype falls back to slide(fromTop).
            switch (info.getPresetSubtype()) {
                // Only LeftTo, RightTo and BottomTo are named; TopTo and any other non-null
                // subtype reach the default slide(fromTop), and a null subtype throws
                // NullPointerException at the switch.
                case LeftTo:
                    type = "slide(fromLeft)";
                    break;
                case RightTo:
                    type = "slide(fromRight)";    
                    break;
                case BottomTo:
                    type = "slide(fromBottom)";                   
                    break;
                default:
                    type = "slide(fromTop)";    
                    break;                
            }                      
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);           
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);			
		}
			break;
		case Plus:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The hide step is built before the filter string is chosen; only the append order
            // below decides their place in the list.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            String type = null;
            if(info.getPresetSubtype() == AnimationInfoSubType.In){
                type = "plus(in)";
            }else{
                type = "plus(out)";
            }
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Random_Bars:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            String type = null;
            // Vertical picks vertical bars; any other subtype, null included, picks horizontal.
            if(info.getPresetSubtype() == AnimationInfoSubType.Vertical){
                type = "randombar(vertical)";
            }else{
                type = "randombar(horizontal)";
            }
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Random_Effects:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // The animate behavior gets no attribute name or value list and lasts 1; with the
            // immediate hide below it, this preset plays as an instant disappearance.
            CTTLAnimateBehavior animBhvr = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(1), null, null, null, builder);          
            
            // The hide step starts at zero here, as in Disappear, instead of at speed minus 1.
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    AnimTime.ZERO, null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animBhvr);
            childTnLst.appendChildNode(set);	
		}
			break;
		case Split:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            String type = null;
            // An unlisted subtype falls back to barn(inVertical).
            switch (info.getPresetSubtype()) {
                // Three subtypes are named and every other non-null subtype shares the default
                // barn(inVertical); a null subtype throws NullPointerException at the switch,
                // unlike the if tests of Blind and Box.
                case HorizontalIn:
                    type = "barn(inHorizontal)";
                    break;
                case HorizontalOut:
                    type = "barn(outHorizontal)";                    
                    break;
                case VerticalOut:
                    type = "barn(outVertical)";                
                    break;
                default:
                    type = "barn(inVertical)";                    
                    break;
            }
                       
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Strips:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            String type = null;
            // An unlisted subtype falls back to strips(downRight).
            switch(info.getPresetSubtype()){
                // A null subtype throws NullPointerException at this switch; every other subtype
                // not named gets strips(downRight).
                case TopLeft:
                    type = "strips(upLeft)";
                    break;
                case BottomLeft:
                    type = "strips(downLeft)";
                    break;
                case TopRight:
                    type = "strips(upRight)";
                    break;
                default:
                    type = "strips(downRight)";
                    break;
            }            
            
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            // Here the set behavior goes into the list before the effect, the reverse of the other
            // cases; both still run in parallel.
            childTnLst.appendChildNode(set);	
            childTnLst.appendChildNode(animEfctBhvr);
		}
			break;
		case Wedge:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Wedge has no subtype choice; the filter name is fixed.
            String type = "wedge";
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Wheel:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            String type = null;
            // Only Line1, Line2, Line3, Line4 and Line8 are mapped; any other subtype leaves type
            // null for the effect.
            switch(info.getPresetSubtype()){
                // A null subtype throws NullPointerException at the switch before any effect is
                // made; a non-null subtype not listed leaves type null, and the effect is built
                // with it.
                case Line1:
                    type = "wheel(1)";
                    break;
                case Line2:
                    type = "wheel(2)";
                    break;
                case Line3:
                    type = "wheel(3)";
                    break;
                case Line4:
                    type = "wheel(4)";
                    break;
                case Line8:
                    type = "wheel(8)";
                    break;
            }
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Wipe:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            String type = null;
            // Only the four From subtypes are mapped; any other leaves type null for the effect.
            switch(info.getPresetSubtype()){
                // TopFrom maps to wipe(up) and BottomFrom to wipe(down); each From subtype is
                // written to its filter direction exactly as shown, with no further mapping.
                case TopFrom:
                    type = "wipe(up)";
                    break;
                case BottomFrom:
                    type = "wipe(down)";
                    break;
                case LeftFrom:
                    type = "wipe(left)";
                    break;
                case RightFrom:
                    type = "wipe(right)";                    
                    break;
            }
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, type, 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Ascend:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Ascend fades out over the full speed value while x and y keyframes move the shape; x
            // is the same at both ends.
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "fade", 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLTimeAnimateValueList tavList1 = new CTTLTimeAnimateValueList("tavLst");
            // These keyframes use "ppt_x" without the leading "#", unlike Fly_Out and Crawl_Out.
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_x"));
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "ppt_x"));
            // No additive type is passed here, unlike the BASE of Fly_Out and Crawl_Out.
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_x", 
                    tavList1, builder);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_y"));
            // The shape drifts up by 0.1 of the slide height while it fades; Descend uses +.1 to
            // drift down.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "ppt_y-.1"));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_y", 
                    tavList2, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            // The order is fade, x motion, y motion, hide step.
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Descend:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "fade", 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLTimeAnimateValueList tavList1 = new CTTLTimeAnimateValueList("tavLst");
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_x"));
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "ppt_x"));
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_x", 
                    tavList1, builder);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_y"));
            // The only difference from Ascend is this end keyframe, "ppt_y+.1" instead of
            // "ppt_y-.1".
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "ppt_y+.1"));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_y", 
                    tavList2, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Faded_Zoom:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            // Width starts at the shape's #ppt_w, and the end keyframe passes a Float 0 rather
            // than a string.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_w"));
            // Width and height shrink to zero while the shape fades.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, new Float(0)));
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_w", 
                    tavList2, builder);
            
            CTTLTimeAnimateValueList tavList3 = new CTTLTimeAnimateValueList("tavLst");
            tavList3.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_h"));
            // Height follows the same pattern, with #ppt_h and a Float 0 end.
            tavList3.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, new Float(0)));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_h", 
                    tavList3, builder);
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "fade", 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);       
            
            // The size animations go in before the fade here, the reverse of Ascend and Descend,
            // where the fade comes first.
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Faded_Swivel:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // This case builds the fade duration with AnimTime.valueOf, while the size animations
            // and hide step use new AnimTime with the same value.
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "fade", 
                    AnimTime.valueOf(info.getSpeed().getValue()), null, builder);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            // The keyframes every 5% trace a cosine on the width: it goes to zero, flips negative,
            // back through zero, and ends at zero, which gives two half turns of swivel. The
            // height stays constant.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_w"));
            // Twenty-one keyframes sit every 5000 on the 0 to 100000 scale; the width is ppt_w at
            // 0 and 80000, -ppt_w at 40000, and zero at 20000, 60000 and 100000.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(5000, null, "0.92*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(10000, null, "0.71*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(15000, null, "0.38*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(20000, null, new Float(0)));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(25000, null, "-0.38*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(30000, null, "-0.71*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(35000, null, "-0.92*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(40000, null, "-ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(45000, null, "-0.92*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(50000, null, "-0.71*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(55000, null, "-0.38*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(60000, null, new Float(0)));
            
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(65000, null, "0.38*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(70000, null, "0.71*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(75000, null, "0.92*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(80000, null, "ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(85000, null, "0.92*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(90000, null, "0.71*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(95000, null, "0.38*ppt_w"));
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, new Float(0)));
            
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_w", 
                    tavList2, builder);
            
            CTTLTimeAnimateValueList tavList3 = new CTTLTimeAnimateValueList("tavLst");
            // Height keeps ppt_h at both ends, so only the width swivels; both lists use ppt_
            // names without the leading "#".
            tavList3.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "ppt_h"));
            tavList3.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "ppt_h"));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_h", 
                    tavList3, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Contract:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
            
            CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
            topNode.appendChildNode(childTnLst);
            
            // Width ends at #ppt_w*0.70, so a width of 100 shrinks to 70 while the fade runs.
            CTTLTimeAnimateValueList tavList1 = new CTTLTimeAnimateValueList("tavLst");
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_w"));
            // Only the width shrinks, to 70%; the height keyframes keep it unchanged.
            tavList1.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_w*0.70"));
            CTTLAnimateBehavior animBhvr1 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_w", 
                    tavList1, builder);
            
            CTTLTimeAnimateValueList tavList2 = new CTTLTimeAnimateValueList("tavLst");
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(0, null, "#ppt_h"));
            // The height keyframes hold #ppt_h at both ends; the list is still built and added, so
            // the height is animated to its own value.
            tavList2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(100000, null, "#ppt_h"));
            CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(
                    info, STTLAnimateBehaviorCalcMode.LINEAR, STTLAnimateBehaviorValueType.NUMBER, 
                    null, new AnimTime(info.getSpeed().getValue()), null, "ppt_h", 
                    tavList2, builder);
            
            CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
                    info, STTLAnimateEffectTransition.OUT, "fade", 
                    new AnimTime(info.getSpeed().getValue()), null, builder);
            
            CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
                    new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
            
            childTnLst.appendChildNode(animBhvr1);
            childTnLst.appendChildNode(animBhvr2);
            childTnLst.appendChildNode(animEfctBhvr);
            childTnLst.appendChildNode(set);		
		}
			break;
		case Fade:
		{
			parallel = new CTTLTimeNodeParallel("par");
            CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(
                    info, null, null, builder);		
            parallel.setTimeNodeData(topNode);
		    
		    CTTimeNodeList childTnLst = new CTTimeNodeList("childTnLst");
		    topNode.appendChildNode(childTnLst);
		    
		    // Fade is the plainest exit: one fade effect and the hide step at speed minus 1.
		    CTTLAnimateEffectBehavior animEfctBhvr = SlideExitTimingFactory.createEffectBehavior(
		            info, STTLAnimateEffectTransition.OUT, "fade", 
		            new AnimTime(info.getSpeed().getValue()), null, builder);

		    CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD, 
	                new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);

			
		    childTnLst.appendChildNode(animEfctBhvr);
		    childTnLst.appendChildNode(set);		
		}
			break;
		// The presets from here up to Color_Typewriter are built entirely by
		// SlideExitTimingFactory helpers; each returns the finished parallel node, and nothing is
		// added to it here.
		case Unfold:
		    parallel = SlideExitTimingFactory.createSlideLeftParallel(info, builder);
		    break;
		case Zoom:
		    parallel = SlideExitTimingFactory.createZoomSlideParallel(info, builder);
		    break;
		case Magnify:
		    parallel = SlideExitTimingFactory.createZoomBounceParallel(info, builder);
		    break;
		case Credits:
		    parallel = SlideExitTimingFactory.createSlideVerticalParallel(info, builder);
		    break;
		case Curve_Down:
		    parallel = SlideExitTimingFactory.createMotionPathParallel(info, builder);
		    break;
		case Sink_Down:
		    parallel = SlideExitTimingFactory.createFloatDownParallel(info, builder);
		    break;
		case Center_Revolve:
		    parallel = SlideExitTimingFactory.createBounceParallel(info, builder);
		    break;
		case Collapse:
		    parallel = SlideExitTimingFactory.createDirectionalSlideParallel(info, builder);
		    break;
		case Grow_Turn:
		    parallel = SlideExitTimingFactory.createSpinExitParallel(info, builder);
		    break;
		case Ease_Out:
		    parallel = SlideExitTimingFactory.createWidthFadeParallel(info, builder);
		    break;
		case Float:
		    parallel = SlideExitTimingFactory.createDriftParallel(info, builder);
		    break;
		case Fold:
		    parallel = SlideExitTimingFactory.createGrowWidthParallel(info, builder);
		    break;
		case Glide:
		    parallel = SlideExitTimingFactory.createFadeOutParallel(info, builder);
		    break;
		case Boomerang:
			parallel = SlideExitTimingFactory.createSwivelParallel(info, builder);
			break;
		case Bounce:
			parallel = SlideExitTimingFactory.createWipeDownParallel(info, builder);
			break;
		case Flip:
			parallel = SlideExitTimingFactory.createSpinInParallel(info, builder);
			break;
		case Stretchy:
			parallel = SlideExitTimingFactory.createStretchParallel(info, builder);
			break;
		case Spiral_Out:
			parallel = SlideExitTimingFactory.createSpiralParallel(info, builder);
			break;
		case Swivel:
			parallel = SlideExitTimingFactory.createWipeParallel(info, builder);
			break;
		case Spinner:
			parallel = SlideExitTimingFactory.createRotateShrinkParallel(info, builder);
			break;
		case Sling:
			parallel = SlideExitTimingFactory.createSpinOutParallel(info, builder);
			break;
		case Pinwheel:
			parallel = SlideExitTimingFactory.createSpinFadeParallel(info, builder);
			break;
		case Light_Speed:
			parallel = SlideExitTimingFactory.createShearParallel(info, builder);
			break;
		case Swish:
			parallel = SlideExitTimingFactory.createRotateFadeParallel(info, builder);
			break;
		case Thread:
			parallel = SlideExitTimingFactory.createHeightPulseParallel(info, builder);
			break;
		case Whip:
			parallel = SlideExitTimingFactory.createGrowShrinkParallel(info, builder);
			break;
		// Color_Typewriter swaps text and fill between two fixed colors at the halfway keyframe,
		// holds a solid fill, and hides the shape at the end.
		case Color_Typewriter:{
			parallel = new CTTLTimeNodeParallel("par");       
	        CTTLCommonTimeNodeData topNode = SlideExitTimingFactory.createTimeNodeData(info, null, null, builder);		
	        parallel.setTimeNodeData(topNode);
	        
	        CTTimeNodeList cTnLst = new CTTimeNodeList("childTnLst");
	        topNode.appendChildNode(cTnLst);
	        
	        // The text color and fill alternate between two fixed colors at the halfway mark, in
	        // opposite order, so text and fill swap.
	        Color startColor = new Color(0, 51, 153);
	        Color endColor = new Color(51, 51, 153);
	        
	        CTTLTimeAnimateValueList tavLst = new CTTLTimeAnimateValueList("tavLst");
	        // Text color starts at startColor and jumps to endColor at 50000 on the 0 to 100000
	        // scale; DISCRETE with COLOR means a jump, not a blend. With a speed value of 1000 the
	        // switch happens at 500.
	        tavLst.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(Integer.valueOf(0), null, startColor));
	        tavLst.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(Integer.valueOf(50000), null, endColor));
	        
	        CTTLAnimateBehavior animBhvr = SlideExitTimingFactory.createAnimateBehaviorWithMode(info, 
	                STTLAnimateBehaviorCalcMode.DISCRETE, STTLAnimateBehaviorValueType.COLOR, 
	                null, new AnimTime(info.getSpeed().getValue()), null, "style.color", tavLst, builder);
	        // The child-style override is set after creation because the factory method takes no
	        // override argument.
	        animBhvr.getBehaviorData().setOverride(STTLBehaviorOverrideType.CHILD_STYLE);
	        // In this case behaviors are appended as they are made, rather than all at the end as
	        // in the other exits; the final list order is text color, fill color, fill type, hide
	        // step.
	        cTnLst.appendChildNode(animBhvr);
	        
	        CTTLTimeAnimateValueList tavLst2 = new CTTLTimeAnimateValueList("tavLst");
	        tavLst2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(Integer.valueOf(0), null, endColor));
	        tavLst2.appendChildNode(SlideExitTimingFactory.createTimeAnimateValue(Integer.valueOf(50000), null, startColor));
	        
	        // The fill color list is the reverse, endColor then startColor, and no override is set
	        // on this behavior after creation.
	        CTTLAnimateBehavior animBhvr2 = SlideExitTimingFactory.createAnimateBehaviorWithMode(info, 
	                STTLAnimateBehaviorCalcMode.DISCRETE, STTLAnimateBehaviorValueType.COLOR, 
	                null, new AnimTime(info.getSpeed().getValue()), null, "fillcolor", tavLst2, builder);        
	        cTnLst.appendChildNode(animBhvr2);
	        
	        // The solid fill type lasts the whole duration so the fill color animation shows.
	        CTTLSetBehavior set = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(info.getSpeed().getValue()), 
	        		STTLTimeNodeFillType.HOLD, null, null, "fill.type", "solid", builder);
	        cTnLst.appendChildNode(set);
	        
	        // The hide step follows the usual exit timing: it starts at speed minus 1 and lasts 1.
	        CTTLSetBehavior set2 = SlideExitTimingFactory.createSetBehavior(info, new AnimTime(1), STTLTimeNodeFillType.HOLD,
	        		new AnimTime(info.getSpeed().getValue() - 1), null, "style.visibility", "hidden", builder);
	        cTnLst.appendChildNode(set2);
			}
			break;
		}
		return parallel;
	}
	
	/**
	 * Creates the motion path node.
	 * @param info The animation info model.
	 * @param builder The SlideTimingBuilder for building the nodes.
	 * @return the parallel node that represents the motion path effect.
	 */
	public static CTTLTimeNodeParallel createMotionPath(AnimationInfo info, SlideTimingBuilder builder){
	    // Maps the preset ID to a motion path; the coordinates are fractions of the slide size,
	    // relative to the shape's start point.
	    MotionPaths mp = MotionPaths.fromPresetID(info.getPresetID());
	    // Stays null when the MotionPaths constant has no case below.
	    CTTLTimeNodeParallel parallel = null;
	    // A null from MotionPaths.fromPresetID throws NullPointerException here. Every case passes
	    // its path string to createMotionPathNode together with info and builder; only the string
	    // differs.
	    switch (mp) {
		case _4_Point_Star:
			// Paths ending in "Z" close back to the start, so the shape ends where it began; paths
			// ending in "E" leave it at the last point.
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.091 -0.04526 L 0.125 -0.1664 L 0.158 -0.04526 L 0.249 0 L 0.158 0.04526 L 0.125 0.1664 L 0.091 0.04526 L 0 0 Z" 
					, builder);
			break;
		case _5_Point_Star:
			// The star closes with Z after ten points, reaching 0.31682 below the start at its
			// lowest points.
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.029 0.12114 L 0.125 0.12114 L 0.048 0.19568 L 0.077 0.31682 L 0 0.24227 L -0.077 0.31682 L -0.048 0.19568 L -0.125 0.12114 L -0.029 0.12114 L 0 0 Z" 
					, builder);
			break;
		// The star spans from -0.108 to 0.108 across and from 0 to 0.33279 down, centred under the
		// start point.
		case _6_Point_Star:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.036 0.08253 L 0.108 0.08253 L 0.072 0.1664 L 0.108 0.24893 L 0.036 0.24893 L 0 0.33279 L -0.036 0.24893 L -0.108 0.24893 L -0.072 0.1664 L -0.108 0.08253 L -0.036 0.08253 L 0 0 Z" 
					, builder);
			break;
		case _8_Point_Star:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.052 0 L 0.089 -0.04925 L 0.125 0 L 0.177 0 L 0.177 0.06922 L 0.213 0.11847 L 0.177 0.1664 L 0.177 0.23562 L 0.125 0.23562 L 0.089 0.28354 L 0.052 0.23562 L 0 0.23562 L 0 0.1664 L -0.037 0.11847 L 0 0.06922 L 0 0 Z" 
					, builder);
			break;
		// Four cubic segments pass through (0.125, 0.1664), (0, 0.33279) and (-0.125, 0.1664)
		// before closing at the start, so the circle hangs below the start point.
		case Circle:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.069 0 0.125 0.07455 0.125 0.1664 C 0.125 0.25825 0.069 0.33279 0 0.33279 C -0.069 0.33279 -0.125 0.25825 -0.125 0.1664 C -0.125 0.07455 -0.069 0 0 0 Z" 
					, builder);
			break;
		case Crescent_Moon:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.014 -0.00666 -0.029 -0.01198 -0.044 -0.01198 C -0.114 -0.01198 -0.169 0.0639 -0.169 0.15575 C -0.169 0.24627 -0.114 0.32081 -0.044 0.32081 C -0.029 0.32081 -0.014 0.31682 0 0.31016 C -0.047 0.2862 -0.08 0.2263 -0.08 0.15575 C -0.08 0.08386 -0.047 0.02396 0 0 Z" 
					, builder);
			break;
		// Diamond visits (0.125, -0.11182), (0.25, 0) and (0.125, 0.11182) and closes at the
		// start.
		case Diamond:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 -0.11182 L 0.25 0 L 0.125 0.11182 L 0 0 Z" 
					, builder);
			break;
		// The triangle's other corners are (0.125, 0.28753) and (-0.125, 0.28753).
		case Equal_Triangle:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 0.28753 L -0.125 0.28753 L 0 0 Z" 
					, builder);
			break;
		case Football:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.03 -0.05058 0.075 -0.08253 0.125 -0.08253 C 0.175 -0.08253 0.22 -0.05058 0.25 0 C 0.22 0.05058 0.175 0.08253 0.125 0.08253 C 0.075 0.08253 0.03 0.05058 0 0 Z" 
					, builder);
			break;
		case Heart:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.012 -0.02396 0.033 -0.05857 0.058 -0.05857 C 0.095 -0.05857 0.125 -0.02263 0.125 0.02263 C 0.125 0.03727 0.122 0.05058 0.116 0.06257 C 0.117 0.06257 0 0.24227 0 0.24361 C 0 0.24227 -0.117 0.06257 -0.116 0.06257 C -0.122 0.05058 -0.125 0.03727 -0.125 0.02263 C -0.125 -0.02263 -0.095 -0.05857 -0.057 -0.05857 C -0.033 -0.05857 -0.012 -0.02396 0 0 Z" 
					, builder);
			break;
		case Hexagon:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 0 L 0.188 0.1451 L 0.125 0.28887 L 0 0.28887 L -0.063 0.1451 L 0 0 Z" 
					, builder);
			break;
		case Octagon:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.073 -0.09718 L 0.177 -0.09718 L 0.25 0 L 0.25 0.13844 L 0.177 0.23562 L 0.073 0.23562 L 0 0.13844 L 0 0 Z" 
					, builder);
			break;
		case Parallelogram:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.178 0 L 0.25 0.16107 L 0.072 0.16107 L 0 0 Z" 
					, builder);
			break;
		case Pentagon:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 0.12114 L 0.077 0.31682 L -0.077 0.31682 L -0.125 0.12114 L 0 0 Z" 
					, builder);
			break;
		// The triangle goes straight up to -0.19568, across to (0.25, 0), and back to the start.
		case Right_Triangle:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0 -0.19568 L 0.25 0 L 0 0 Z" 
					, builder);
			break;
		// The square runs 0.25 across and 0.33279 down, the same extents Right, Down and
		// Diagonal_Down_Right reach.
		case Square:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.25 0 L 0.25 0.33279 L 0 0.33279 L 0 0 Z" 
					, builder);
			break;
		case Teardrop:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.001 0.04526 0.011 0.08653 0.028 0.11315 C 0.028 0.11448 0.055 0.15042 0.055 0.14909 C 0.07 0.16906 0.079 0.19701 0.079 0.2263 C 0.079 0.28487 0.044 0.33146 0 0.33279 C -0.044 0.33146 -0.079 0.28487 -0.079 0.2263 C -0.079 0.19701 -0.07 0.16906 -0.055 0.14909 C -0.055 0.15042 -0.028 0.11448 -0.028 0.11315 C -0.011 0.08653 -0.001 0.04526 0 0 Z" 
					, builder);
			break;
		case Trapezoid:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.167 0 L 0.21 0.22231 L -0.04 0.22231 L 0 0 Z" 
					, builder);
			break;
		case Arc_Down:
			// Unlike the other open paths, this one ends with a trailing space and no "E".
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.067 0.05325 C 0.081 0.06523 0.102 0.07188 0.124 0.07188 C 0.149 0.07188 0.169 0.06523 0.183 0.05325 L 0.25 0 " 
					, builder);
			break;
		// Arc_Left and Arc_Right mirror each other in x; both end 0.33279 below the start.
		case Arc_Left:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L -0.04 0.08919 C -0.049 0.10783 -0.054 0.13578 -0.054 0.16507 C -0.054 0.19835 -0.049 0.22497 -0.04 0.24361 L 0 0.33279 E" 
					, builder);
			break;
		case Arc_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.04 0.08919 C 0.049 0.10783 0.054 0.13578 0.054 0.16507 C 0.054 0.19835 0.049 0.22497 0.04 0.24361 L 0 0.33279 E" 
					, builder);
			break;
		// Arc_Up is Arc_Down with every y negated, and ends at (0.25, 0).
		case Arc_Up:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.067 -0.05325 C 0.081 -0.06523 0.102 -0.07188 0.124 -0.07188 C 0.149 -0.07188 0.169 -0.06523 0.183 -0.05325 L 0.25 0 E" 
					, builder);
			break;
		case Bounce_Left:
			// Lowercase "c" commands are relative to the previous point, not to the start, so each
			// segment is an offset from the one before.
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 c -0.004 -0.01065 -0.018 -0.0213 -0.023 -0.0213 c -0.031 0 -0.063 0.1664 -0.063 0.33279 c 0 -0.08386 -0.016 -0.1664 -0.031 -0.1664 c -0.016 0 -0.031 0.08386 -0.031 0.1664 c 0 -0.04127 -0.008 -0.08386 -0.016 -0.08386 c -0.008 0 -0.016 0.04127 -0.016 0.08386 c 0 -0.0213 -0.004 -0.04127 -0.008 -0.04127 c -0.004 0 -0.008 0.0213 -0.008 0.04127 c 0 -0.01065 -0.002 -0.0213 -0.004 -0.0213 c -0.001 0 -0.004 0.01065 -0.004 0.0213 c 0 -0.00532 -0.001 -0.01065 -0.002 -0.01065 c 0 -0.00133 -0.002 0.00532 -0.002 0.01065 c 0 -0.00266 0 -0.00532 -0.001 -0.00532 c 0 0.00133 -0.001 0.00266 -0.001 0.00532 c 0 -0.00133 0 -0.00266 0 -0.00399 c -0.001 0 -0.001 0.00133 -0.001 0.00266 c -0.001 0 -0.001 -0.00133 -0.001 -0.00266 c -0.001 0 -0.001 0.00133 -0.001 0.00266 E" 
					, builder);
			break;
		// Bounce_Right is Bounce_Left with the x offsets negated; both use relative "c" segments.
		case Bounce_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 c 0.004 -0.01065 0.018 -0.0213 0.023 -0.0213 c 0.031 0 0.063 0.1664 0.063 0.33279 c 0 -0.08386 0.016 -0.1664 0.031 -0.1664 c 0.016 0 0.031 0.08386 0.031 0.1664 c 0 -0.04127 0.008 -0.08386 0.016 -0.08386 c 0.008 0 0.016 0.04127 0.016 0.08386 c 0 -0.0213 0.004 -0.04127 0.008 -0.04127 c 0.004 0 0.008 0.0213 0.008 0.04127 c 0 -0.01065 0.002 -0.0213 0.004 -0.0213 c 0.001 0 0.004 0.01065 0.004 0.0213 c 0 -0.00532 0.001 -0.01065 0.002 -0.01065 c 0 0.00133 0.002 0.00532 0.002 0.01065 c 0 -0.00266 0 -0.00532 0.001 -0.00532 c 0 0.00133 0.001 0.00266 0.001 0.00532 c 0 -0.00133 0 -0.00266 0 -0.00399 c 0.001 0 0.001 0.00133 0.001 0.00266 c 0.001 0 0.001 -0.00133 0.001 -0.00266 c 0.001 0 0.001 0.00133 0.001 0.00266 E" 
					, builder);
			break;
		case Curvy_Left:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.008 0.01065 0.017 0.0213 0.021 0.03461 C 0.025 0.04925 0.027 0.06656 0.029 0.08386 C 0.031 0.10117 0.029 0.11581 0.027 0.13179 C 0.025 0.14643 0.022 0.1624 0.015 0.17572 C 0.009 0.18903 -0.001 0.19968 -0.012 0.20766 C -0.022 0.21565 -0.034 0.22098 -0.046 0.22364 C -0.058 0.2263 -0.07 0.2263 -0.081 0.22364 C -0.093 0.22098 -0.104 0.21432 -0.113 0.20367 C -0.122 0.19435 -0.13 0.18237 -0.134 0.16773 C -0.139 0.15442 -0.141 0.13578 -0.141 0.12114 C -0.142 0.10649 -0.141 0.08919 -0.136 0.07455 C -0.131 0.06123 -0.122 0.05058 -0.11 0.04526 C -0.098 0.04127 -0.086 0.04659 -0.078 0.05591 C -0.071 0.06523 -0.066 0.07987 -0.065 0.09718 C -0.065 0.11448 -0.066 0.13046 -0.071 0.14377 C -0.076 0.15708 -0.075 0.15974 -0.095 0.17705 C -0.113 0.19568 -0.131 0.19036 -0.142 0.19169 C -0.153 0.19169 -0.162 0.18636 -0.173 0.18104 C -0.185 0.17438 -0.195 0.1624 -0.202 0.15175 C -0.209 0.1411 -0.212 0.12779 -0.216 0.10649 C -0.219 0.0852 -0.219 0.07455 -0.219 0.05857 C -0.219 0.0426 -0.219 0.02662 -0.219 0.01065 E" 
					, builder);
			break;
		// Curvy_Right is Curvy_Left with every x negated.
		case Curvy_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.008 0.01065 -0.017 0.0213 -0.021 0.03461 C -0.025 0.04925 -0.027 0.06656 -0.029 0.08386 C -0.031 0.10117 -0.029 0.11581 -0.027 0.13179 C -0.025 0.14643 -0.022 0.1624 -0.015 0.17572 C -0.009 0.18903 0.001 0.19968 0.012 0.20766 C 0.022 0.21565 0.034 0.22098 0.046 0.22364 C 0.058 0.2263 0.07 0.2263 0.081 0.22364 C 0.093 0.22098 0.104 0.21432 0.113 0.20367 C 0.122 0.19435 0.13 0.18237 0.134 0.16773 C 0.139 0.15442 0.141 0.13578 0.141 0.12114 C 0.142 0.10649 0.141 0.08919 0.136 0.07455 C 0.131 0.06123 0.122 0.05058 0.11 0.04526 C 0.098 0.04127 0.086 0.04659 0.078 0.05591 C 0.071 0.06523 0.066 0.07987 0.065 0.09718 C 0.065 0.11448 0.066 0.13046 0.071 0.14377 C 0.076 0.15708 0.075 0.15974 0.095 0.17705 C 0.113 0.19568 0.131 0.19036 0.142 0.19169 C 0.153 0.19169 0.162 0.18636 0.173 0.18104 C 0.185 0.17438 0.195 0.1624 0.202 0.15175 C 0.209 0.1411 0.212 0.12779 0.216 0.10649 C 0.219 0.0852 0.219 0.07455 0.219 0.05857 C 0.219 0.0426 0.219 0.02662 0.219 0.01065 E" 
					, builder);
			break;
		case Decaying_Wave:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.002 0.07055 0.007 0.16906 0.025 0.16773 C 0.051 0.16773 0.053 -0.1624 0.084 -0.16373 C 0.112 -0.16373 0.097 0.12513 0.124 0.1238 C 0.152 0.1238 0.137 -0.0852 0.167 -0.0852 C 0.194 -0.0852 0.179 0.05591 0.203 0.05591 C 0.226 0.05591 0.214 -0.05192 0.235 -0.05192 C 0.247 -0.05192 0.248 -0.02263 0.249 0 E" 
					, builder);
			break;
		// A single straight segment to (0.25, 0.33279); Diagonal_Up_Right uses the same x with y
		// negated.
		case Diagonal_Down_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.25 0.33279 E" 
					, builder);
			break;
		case Diagonal_Up_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.25 -0.33279 E" 
					, builder);
			break;
		// Down, Up, Left and Right are single straight segments of 0.33279 or 0.25 from the start.
		case Down:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0 0.33279 E" 
					, builder);
			break;
		case Funnel:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.001 0.03328 0.06 0.06257 0.137 0.0639 C 0.198 0.06656 0.248 0.05058 0.249 0.03062 C 0.249 0.01065 0.2 -0.00799 0.138 -0.00932 C 0.107 -0.00932 0.079 -0.00666 0.059 0 C 0.03 0.00932 0.013 0.02396 0.013 0.04127 C 0.013 0.05058 0.018 0.0599 0.027 0.06789 C 0.048 0.0852 0.089 0.09718 0.136 0.09851 C 0.191 0.10117 0.236 0.08653 0.236 0.06922 C 0.237 0.05058 0.192 0.03461 0.137 0.03195 C 0.109 0.03195 0.084 0.03461 0.065 0.03994 C 0.04 0.04925 0.024 0.0639 0.024 0.07854 C 0.024 0.08653 0.029 0.09451 0.037 0.1025 C 0.056 0.11714 0.092 0.12912 0.135 0.13046 C 0.185 0.13179 0.225 0.11847 0.225 0.1025 C 0.226 0.08653 0.186 0.07188 0.136 0.07055 C 0.111 0.06922 0.088 0.07188 0.071 0.07721 C 0.048 0.0852 0.035 0.09718 0.035 0.11182 C 0.035 0.11847 0.039 0.12646 0.046 0.13312 C 0.063 0.14643 0.096 0.15708 0.134 0.15841 C 0.179 0.15841 0.215 0.14776 0.215 0.13312 C 0.215 0.11847 0.18 0.10516 0.135 0.10383 C 0.113 0.10383 0.092 0.10649 0.077 0.11049 C 0.056 0.11714 0.044 0.12912 0.043 0.1411 C 0.043 0.14776 0.048 0.15442 0.054 0.15974 C 0.069 0.17305 0.099 0.18237 0.133 0.18237 C 0.173 0.1837 0.206 0.17438 0.206 0.16107 C 0.207 0.14776 0.174 0.13578 0.134 0.13445 C 0.114 0.13445 0.095 0.13578 0.082 0.1411 C 0.063 0.14643 0.052 0.15708 0.052 0.16773 C 0.052 0.17438 0.055 0.17971 0.061 0.18503 C 0.075 0.19701 0.101 0.205 0.132 0.20633 C 0.169 0.20633 0.198 0.19835 0.198 0.18636 C 0.199 0.17438 0.17 0.16373 0.133 0.1624 C 0.115 0.1624 0.099 0.16373 0.087 0.16773 C 0.07 0.17305 0.06 0.18237 0.06 0.19302 C 0.06 0.19835 0.063 0.20234 0.068 0.20766 C 0.08 0.21831 0.104 0.22497 0.132 0.2263 C 0.165 0.22763 0.191 0.21964 0.191 0.20766 C 0.191 0.19835 0.166 0.1877 0.133 0.1877 C 0.116 0.18636 0.101 0.18903 0.09 0.19169 C 0.075 0.19701 0.066 0.205 0.066 0.21432 C 0.066 0.21964 0.069 0.22364 0.074 0.22763 C 0.085 0.23695 0.107 0.24361 0.131 0.24494 C 0.161 0.24627 0.185 0.23828 0.185 0.22896 C 0.185 0.21831 0.161 0.21033 0.132 0.20899 C 0.118 0.20899 0.104 0.21033 0.094 0.21432 C 0.08 0.21831 0.072 0.22497 0.072 0.23429 C 0.072 0.23828 0.075 0.24227 0.079 0.24627 C 0.089 0.25425 0.108 0.26091 0.131 0.26091 C 0.157 0.26224 0.179 0.25559 0.179 0.24627 C 0.179 0.23828 0.158 0.23029 0.131 0.23029 C 0.119 0.22896 0.106 0.23029 0.097 0.23296 C 0.085 0.23828 0.078 0.24494 0.078 0.25159 C 0.078 0.25559 0.08 0.25958 0.084 0.26224 C 0.093 0.27023 0.11 0.27555 0.131 0.27688 C 0.155 0.27688 0.174 0.27023 0.174 0.26357 C 0.174 0.25559 0.155 0.2476 0.131 0.2476 C 0.119 0.2476 0.108 0.24893 0.101 0.25159 C 0.089 0.25425 0.083 0.26091 0.083 0.26757 C 0.083 0.27023 0.085 0.27422 0.088 0.27688 C 0.096 0.28487 0.112 0.28887 0.13 0.2902 C 0.152 0.2902 0.169 0.28487 0.169 0.27822 C 0.169 0.27023 0.152 0.2649 0.131 0.26357 C 0.12 0.26357 0.11 0.2649 0.103 0.26757 C 0.093 0.27023 0.087 0.27555 0.087 0.28221 C 0.087 0.28487 0.089 0.28753 0.092 0.2902 E" 
					, builder);
			break;
		// The path stays near the baseline apart from one sharp spike to -0.21565, and ends at
		// (0.25, 0).
		case Heartbeat:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.017 0 C 0.025 0 0.034 -0.01864 0.042 -0.0213 C 0.048 -0.0213 0.059 -0.00399 0.064 -0.00399 C 0.071 -0.00399 0.078 -0.00932 0.091 -0.00932 L 0.1 -0.21565 L 0.11 0.03328 L 0.122 0 L 0.132 -0.00932 L 0.156 -0.00133 C 0.167 -0.00532 0.176 -0.02263 0.187 -0.02929 C 0.191 -0.03062 0.2 -0.03195 0.206 -0.02929 C 0.212 -0.02662 0.217 -0.00799 0.219 -0.00666 C 0.222 -0.00133 0.229 -0.00666 0.233 -0.00399 L 0.239 0 L 0.25 0 E" 
					, builder);
			break;
		case Left:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L -0.25 0 E" 
					, builder);
			break;
		case Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.25 0 E" 
					, builder);
			break;
		case S_Curve_1:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0 -0.04659 0.028 -0.08253 0.062 -0.08253 C 0.097 -0.08253 0.125 -0.04659 0.125 0 C 0.125 0.04659 0.153 0.08253 0.188 0.08253 C 0.222 0.08253 0.25 0.04659 0.25 0 E" 
					, builder);
			break;
		case S_Curve_2:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0 0.04659 0.028 0.08253 0.062 0.08253 C 0.097 0.08253 0.125 0.04659 0.125 0 C 0.125 -0.04659 0.153 -0.08253 0.188 -0.08253 C 0.222 -0.08253 0.25 -0.04659 0.25 0 E" 
					, builder);
			break;
		// Alternating cubic segments swing between -0.04925 and 0.05591 and end at (0.25, 0).
		case Sine_Wave:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.003 -0.02529 0.007 -0.04925 0.015 -0.04925 C 0.024 -0.04925 0.027 -0.02529 0.03 0 C 0.034 0.02795 0.037 0.05591 0.047 0.05591 C 0.056 0.05591 0.059 0.02795 0.063 0 C 0.065 -0.02529 0.069 -0.04925 0.078 -0.04925 C 0.086 -0.04925 0.09 -0.02529 0.093 0 C 0.096 0.02795 0.1 0.05591 0.109 0.05591 C 0.118 0.05591 0.125 0 0.125 0 C 0.128 -0.02529 0.131 -0.04925 0.14 -0.04925 C 0.149 -0.04925 0.152 -0.02529 0.155 0 C 0.159 0.02795 0.162 0.05591 0.172 0.05591 C 0.181 0.05591 0.184 0.02795 0.187 0 C 0.191 -0.02529 0.194 -0.04925 0.203 -0.04925 C 0.211 -0.04925 0.215 -0.02529 0.218 0 C 0.221 0.02795 0.225 0.05591 0.234 0.05591 C 0.243 0.05591 0.246 0.02795 0.25 0 E" 
					, builder);
			break;
		// Spiral_Left is Spiral_Right with every x negated.
		case Spiral_Left:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.004 -0.08919 -0.046 -0.1664 -0.113 -0.17172 C -0.177 -0.17838 -0.237 -0.11847 -0.241 -0.03195 C -0.246 0.04792 -0.204 0.12247 -0.144 0.12779 C -0.089 0.13179 -0.037 0.08253 -0.033 0.00799 C -0.029 -0.0599 -0.064 -0.1238 -0.115 -0.12912 C -0.162 -0.13312 -0.206 -0.09185 -0.209 -0.02929 C -0.212 0.02662 -0.184 0.0812 -0.142 0.08386 C -0.104 0.08786 -0.068 0.05591 -0.065 0.00532 C -0.063 -0.03994 -0.084 -0.08386 -0.117 -0.08653 C -0.146 -0.08919 -0.175 -0.06523 -0.177 -0.02662 C -0.179 0.00666 -0.164 0.0386 -0.14 0.04127 C -0.12 0.04393 -0.099 0.02929 -0.098 0.00266 C -0.096 -0.01864 -0.104 -0.04127 -0.119 -0.04393 C -0.131 -0.04393 -0.143 -0.0386 -0.145 -0.02396 C -0.146 -0.01464 -0.144 -0.00532 -0.138 -0.00133 C -0.135 0 -0.133 0 -0.13 -0.00133 E" 
					, builder);
			break;
		case Spiral_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.004 -0.08919 0.046 -0.1664 0.113 -0.17172 C 0.177 -0.17838 0.237 -0.11847 0.241 -0.03195 C 0.246 0.04792 0.204 0.12247 0.144 0.12779 C 0.089 0.13179 0.037 0.08253 0.033 0.00799 C 0.029 -0.0599 0.064 -0.1238 0.115 -0.12912 C 0.162 -0.13312 0.206 -0.09185 0.209 -0.02929 C 0.212 0.02662 0.184 0.0812 0.142 0.08386 C 0.104 0.08786 0.068 0.05591 0.065 0.00532 C 0.063 -0.03994 0.084 -0.08386 0.117 -0.08653 C 0.146 -0.08919 0.175 -0.06523 0.177 -0.02662 C 0.179 0.00666 0.164 0.0386 0.14 0.04127 C 0.12 0.04393 0.099 0.02929 0.098 0.00266 C 0.096 -0.01864 0.104 -0.04127 0.119 -0.04393 C 0.131 -0.04393 0.143 -0.0386 0.145 -0.02396 C 0.146 -0.01464 0.144 -0.00532 0.138 -0.00133 C 0.135 0 0.133 0 0.13 -0.00133 E" 
					, builder);
			break;
		case Spring:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.066 0.00799 -0.115 0.02795 -0.115 0.04393 C -0.115 0.05857 -0.067 0.06922 -0.003 0.06922 C 0.061 0.06922 0.115 0.05857 0.115 0.04393 C 0.115 0.02795 0.059 0.02396 -0.005 0.03461 C -0.068 0.04659 -0.115 0.06656 -0.115 0.0812 C -0.115 0.09584 -0.066 0.10783 -0.003 0.10783 C 0.061 0.10783 0.115 0.09584 0.115 0.0812 C 0.115 0.06656 0.059 0.06257 -0.004 0.07321 C -0.068 0.08386 -0.115 0.10383 -0.115 0.11847 C -0.115 0.13445 -0.066 0.14643 -0.002 0.14643 C 0.061 0.14643 0.115 0.13445 0.115 0.11847 C 0.115 0.10516 0.059 0.10117 -0.004 0.11049 C -0.067 0.12114 -0.115 0.14244 -0.115 0.15708 C -0.115 0.17172 -0.065 0.1837 -0.002 0.1837 C 0.063 0.1837 0.115 0.17172 0.115 0.15708 C 0.115 0.14244 0.06 0.13844 -0.003 0.14909 C -0.066 0.15974 -0.115 0.17971 -0.115 0.19435 C -0.115 0.21033 -0.065 0.22098 -0.001 0.22098 C 0.063 0.22098 0.115 0.20899 0.115 0.19435 C 0.115 0.17971 0.06 0.17572 -0.003 0.18636 C -0.066 0.19701 -0.115 0.21831 -0.115 0.23162 C -0.115 0.24627 -0.064 0.25825 -0.001 0.25825 C 0.063 0.25825 0.115 0.24627 0.115 0.23162 C 0.115 0.21831 0.061 0.21432 -0.003 0.22364 C -0.066 0.23429 -0.115 0.25559 -0.115 0.27023 C -0.115 0.28354 -0.064 0.29685 0 0.29685 C 0.064 0.29685 0.115 0.28487 0.115 0.27023 C 0.115 0.25559 0.061 0.25159 -0.002 0.26224 C -0.065 0.27289 -0.116 0.29286 -0.115 0.3075 C -0.114 0.32214 -0.064 0.33279 0 0.33279 C 0.064 0.33279 0.115 0.32081 0.115 0.30617 C 0.115 0.29286 0.063 0.28887 0 0.30085 E" 
					, builder);
			break;
		case Stairs_Down:
			// Lowercase "l" steps are relative: seven steps of 0.036 right and 0.04792 down.
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 l 0.036 0 l 0 0.04792 E" 
					, builder);
			break;
		// Straight to (0.125, 0), one curve to (0.25, 0.1664), then straight down to (0.25,
		// 0.33279).
		case Turn_Down:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 0 C 0.181 0 0.25 0.09185 0.25 0.1664 L 0.25 0.33279 E" 
					, builder);
			break;
		case Turn_Down_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0 0.1664 C 0 0.24094 0.069 0.33279 0.125 0.33279 L 0.25 0.33279 E" 
					, builder);
			break;
		// Turn_up is Turn_Down with every y negated.
		case Turn_up:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.125 0 C 0.181 0 0.25 -0.09185 0.25 -0.1664 L 0.25 -0.33279 E" 
					, builder);
			break;
		case Turn_Up_Right:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0 -0.1664 C 0 -0.24094 0.069 -0.33279 0.125 -0.33279 L 0.25 -0.33279 E" 
					, builder);
			break;
		case Up:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0 -0.33279 E" 
					, builder);
			break;
		// Eight humps, each reaching 0.14377 below the baseline, run from x 0 to 0.25.
		case Wave:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.002 0.08386 0.009 0.14377 0.016 0.14377 C 0.023 0.14377 0.029 0.08386 0.031 0 C 0.034 0.08386 0.04 0.14377 0.047 0.14377 C 0.054 0.14377 0.06 0.08386 0.062 0 C 0.065 0.08386 0.071 0.14377 0.078 0.14377 C 0.085 0.14377 0.092 0.08386 0.094 0 C 0.096 0.08386 0.102 0.14377 0.11 0.14377 C 0.116 0.14377 0.123 0.08386 0.125 0 C 0.127 0.08386 0.134 0.14377 0.141 0.14377 C 0.148 0.14377 0.154 0.08386 0.156 0 C 0.159 0.08386 0.165 0.14377 0.172 0.14377 C 0.179 0.14377 0.185 0.08386 0.188 0 C 0.19 0.08386 0.196 0.14377 0.203 0.14377 C 0.21 0.14377 0.217 0.08386 0.219 0 C 0.221 0.08386 0.227 0.14377 0.235 0.14377 C 0.242 0.14377 0.248 0.08386 0.25 0 E" 
					, builder);
			break;
		// Sixteen straight segments alternate between y 0 and 0.13179, ending at (0.25, 0).
		case Zigzag:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 L 0.016 0.13179 L 0.031 0 L 0.047 0.13179 L 0.063 0 L 0.078 0.13179 L 0.094 0 L 0.109 0.13179 L 0.125 0 L 0.141 0.13179 L 0.156 0 L 0.172 0.13179 L 0.187 0 L 0.203 0.13179 L 0.219 0 L 0.234 0.13179 L 0.25 0 E" 
					, builder);
			break;
		// The bean loop closes with Z, so the shape returns to its start point.
		case Bean:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.002 -0.00399 0.012 -0.04526 0.037 -0.0426 C 0.075 -0.0386 0.09 -0.00932 0.125 -0.0386 C 0.147 -0.05591 0.173 -0.09984 0.192 -0.09851 C 0.235 -0.09718 0.244 -0.05192 0.244 -0.01065 C 0.245 0.04792 0.189 0.09718 0.121 0.1025 C 0.052 0.10649 -0.005 0.04393 0 0 Z" 
					, builder);
			break;
		case Buzz_Saw:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.022 -0.02263 -0.033 -0.06123 -0.027 -0.09984 C -0.024 -0.11315 -0.02 -0.12646 -0.014 -0.13711 C -0.01 -0.10649 0.004 -0.07854 0.025 -0.06123 C 0.025 -0.09851 0.041 -0.13445 0.068 -0.15042 C 0.077 -0.15708 0.087 -0.15974 0.097 -0.16107 C 0.082 -0.13844 0.074 -0.10649 0.077 -0.07321 C 0.099 -0.09718 0.13 -0.1025 0.157 -0.0852 C 0.166 -0.07987 0.175 -0.07055 0.181 -0.06123 C 0.158 -0.0639 0.134 -0.05192 0.117 -0.02795 C 0.144 -0.01997 0.167 0.00799 0.174 0.04659 C 0.176 0.0599 0.176 0.07321 0.174 0.08653 C 0.161 0.06123 0.139 0.04393 0.115 0.04127 C 0.127 0.07455 0.124 0.11581 0.106 0.14643 C 0.099 0.15708 0.091 0.1664 0.082 0.17172 C 0.089 0.14244 0.085 0.10916 0.072 0.08253 C 0.06 0.11581 0.034 0.13844 0.004 0.13844 C -0.007 0.13844 -0.017 0.13578 -0.026 0.13046 C -0.004 0.11981 0.013 0.09451 0.021 0.0639 C -0.007 0.07188 -0.036 0.0599 -0.055 0.02929 C -0.062 0.01731 -0.066 0.00532 -0.069 -0.00799 C -0.049 0.00932 -0.023 0.01198 0 0 Z" 
					, builder);
			break;
		case Curved_Square:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0 -0.0426 0.026 -0.07721 0.058 -0.07721 L 0.192 -0.07721 C 0.224 -0.07721 0.25 -0.0426 0.25 0 L 0.25 0.17572 C 0.25 0.21831 0.224 0.25425 0.192 0.25425 L 0.058 0.25425 C 0.026 0.25425 0 0.21831 0 0.17572 Z" 
					, builder);
			break;
		case Curved_X:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.006 0.00799 0.011 0.01464 0.015 0.02263 C 0.02 0.01464 0.024 0.00799 0.03 0 C 0.065 -0.04659 0.107 -0.06656 0.124 -0.04526 C 0.14 -0.02263 0.125 0.03328 0.09 0.07987 C 0.084 0.08653 0.079 0.09318 0.073 0.09984 C 0.079 0.10516 0.084 0.11182 0.09 0.11981 C 0.125 0.1664 0.14 0.22231 0.124 0.24361 C 0.107 0.26624 0.065 0.24627 0.03 0.19968 C 0.024 0.19169 0.02 0.18503 0.015 0.17705 C 0.011 0.18503 0.006 0.19169 0 0.19968 C -0.035 0.24627 -0.077 0.26624 -0.094 0.24361 C -0.11 0.22231 -0.095 0.1664 -0.06 0.11981 C -0.054 0.11182 -0.049 0.10516 -0.043 0.09984 C -0.049 0.09318 -0.054 0.08653 -0.06 0.07987 C -0.095 0.03328 -0.11 -0.02263 -0.094 -0.04526 C -0.077 -0.06656 -0.035 -0.04659 0 0 Z" 
					, builder);
			break;
		case Curvy_Star:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.072 0.07721 0.1 0.20234 0.077 0.31682 C -0.015 0.31016 -0.093 0.23029 -0.125 0.12114 C -0.047 0.05325 0.051 0.05724 0.125 0.12114 C 0.092 0.23695 0.011 0.31016 -0.077 0.31682 C -0.101 0.19701 -0.068 0.07455 0 0 Z" 
					, builder);
			break;
		// The path traces four loops down to 0.33279 and back up the same way, closing at the
		// start.
		case Figure_8_Four:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.017 0 0.031 0.01864 0.031 0.04127 C 0.031 0.06523 0.017 0.08386 0 0.08386 C -0.017 0.08386 -0.031 0.1025 -0.031 0.12513 C -0.031 0.14776 -0.017 0.1664 0 0.1664 C 0.017 0.1664 0.031 0.18503 0.031 0.20766 C 0.031 0.23029 0.017 0.24893 0 0.24893 C -0.017 0.24893 -0.031 0.26757 -0.031 0.29153 C -0.031 0.31416 -0.017 0.33279 0 0.33279 C 0.017 0.33279 0.031 0.31416 0.031 0.29153 C 0.031 0.26757 0.017 0.24893 0 0.24893 C -0.017 0.24893 -0.031 0.23029 -0.031 0.20766 C -0.031 0.18503 -0.017 0.1664 0 0.1664 C 0.017 0.1664 0.031 0.14776 0.031 0.12513 C 0.031 0.1025 0.017 0.08386 0 0.08386 C -0.017 0.08386 -0.031 0.06523 -0.031 0.04127 C -0.031 0.01864 -0.017 0 0 0 Z" 
					, builder);
			break;
		case Horizontal_Figure_8:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0 0.04393 0.027 0.07987 0.06 0.07987 C 0.099 0.07987 0.113 0.03994 0.119 0.01597 L 0.125 -0.01597 C 0.131 -0.03994 0.146 -0.07987 0.19 -0.07987 C 0.218 -0.07987 0.25 -0.04393 0.25 0 C 0.25 0.04393 0.218 0.07987 0.19 0.07987 C 0.146 0.07987 0.131 0.03994 0.125 0.01597 L 0.119 -0.01597 C 0.113 -0.03994 0.099 -0.07987 0.06 -0.07987 C 0.027 -0.07987 0 -0.04393 0 0 Z" 
					, builder);
			break;
		case Inverted_Square:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.004 -0.00532 0.01 -0.00799 0.015 -0.00799 C 0.022 -0.00799 0.029 -0.00399 0.033 0.00266 C 0.05 0.02929 0.063 0.08786 0.063 0.15708 C 0.063 0.15708 0.063 0.15841 0.063 0.15841 C 0.063 0.15841 0.063 0.15974 0.063 0.15974 C 0.063 0.22896 0.05 0.28887 0.033 0.31549 C 0.029 0.32081 0.022 0.32481 0.015 0.32481 C 0.01 0.32481 0.004 0.32214 0 0.31682 C -0.004 0.3115 -0.006 0.30484 -0.006 0.29685 C -0.006 0.28753 -0.003 0.27955 0.002 0.27422 C 0.022 0.25026 0.066 0.23296 0.118 0.23296 C 0.118 0.23296 0.119 0.23296 0.119 0.23296 C 0.119 0.23296 0.12 0.23296 0.12 0.23296 C 0.172 0.23296 0.217 0.25026 0.237 0.27422 C 0.241 0.27955 0.244 0.28753 0.244 0.29685 C 0.244 0.30484 0.242 0.3115 0.238 0.31682 C 0.234 0.32214 0.229 0.32481 0.223 0.32481 C 0.216 0.32481 0.21 0.32081 0.206 0.31549 C 0.188 0.28887 0.175 0.22896 0.175 0.15974 C 0.175 0.15974 0.175 0.15841 0.175 0.15841 C 0.175 0.15841 0.175 0.15708 0.175 0.15708 C 0.175 0.08786 0.188 0.02929 0.206 0.00133 C 0.21 -0.00399 0.216 -0.00799 0.223 -0.00799 C 0.229 -0.00799 0.234 -0.00532 0.238 0 C 0.242 0.00532 0.244 0.01331 0.244 0.01997 C 0.244 0.02929 0.241 0.03727 0.237 0.04393 C 0.217 0.06656 0.172 0.08386 0.12 0.08386 C 0.12 0.08386 0.12 0.08386 0.119 0.08386 C 0.119 0.08386 0.118 0.08386 0.118 0.08386 C 0.066 0.08386 0.022 0.06656 0.002 0.04393 C -0.003 0.03727 -0.006 0.02929 -0.006 0.01997 C -0.006 0.01331 -0.004 0.00532 0 0 Z" 
					, builder);
			break;
		case Inverted_Triangle:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.015 0.03195 0.037 0.06523 0.055 0.07854 C 0.082 0.09984 0.108 0.10783 0.113 0.09718 C 0.117 0.08653 0.099 0.0599 0.072 0.0386 C 0.054 0.02529 0.021 0.01597 -0.008 0.01464 C -0.036 0.01597 -0.07 0.02529 -0.088 0.0386 C -0.115 0.0599 -0.133 0.08653 -0.128 0.09718 C -0.123 0.10783 -0.097 0.09984 -0.071 0.07854 C -0.053 0.06523 -0.03 0.03195 -0.016 0 C -0.001 -0.03328 0.009 -0.07721 0.009 -0.10516 C 0.009 -0.14776 0.002 -0.18104 -0.008 -0.18104 C -0.017 -0.18104 -0.025 -0.14776 -0.025 -0.10516 C -0.025 -0.07721 -0.014 -0.03328 0 0 Z" 
					, builder);
			break;
		case Loop_De_Loop:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.023 0.00133 0.042 0.01198 0.052 0.02795 L 0.075 0.06523 C 0.08 0.07321 0.088 0.07721 0.098 0.07721 C 0.112 0.07721 0.124 0.06656 0.125 0.05058 C 0.124 0.03727 0.112 0.02529 0.098 0.02529 C 0.088 0.02529 0.08 0.03062 0.075 0.03727 L 0.052 0.07455 C 0.042 0.09052 0.023 0.10117 0 0.1025 C -0.023 0.10117 -0.042 0.09052 -0.052 0.07455 L -0.075 0.03727 C -0.08 0.03062 -0.088 0.02529 -0.098 0.02529 C -0.112 0.02529 -0.124 0.03727 -0.125 0.05058 C -0.124 0.06656 -0.112 0.07721 -0.098 0.07721 C -0.088 0.07721 -0.08 0.07321 -0.075 0.06523 L -0.052 0.02795 C -0.042 0.01198 -0.023 0.00133 0 0 Z" 
					, builder);
			break;
		case Neutron:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.007 -0.01331 0.014 -0.02795 0.021 -0.04659 C 0.04 -0.09984 0.045 -0.15175 0.031 -0.15974 C 0.017 -0.16906 -0.01 -0.13179 -0.029 -0.07854 C -0.039 -0.05058 -0.045 -0.02396 -0.047 -0.00399 C -0.05 0.01198 -0.051 0.02795 -0.051 0.04659 C -0.051 0.10649 -0.038 0.15575 -0.023 0.15575 C -0.008 0.15575 0.005 0.10649 0.005 0.04659 C 0.005 0.01864 0.002 -0.00799 -0.003 -0.02662 C -0.005 -0.0426 -0.01 -0.0599 -0.016 -0.07721 C -0.036 -0.13179 -0.063 -0.16906 -0.077 -0.15974 C -0.091 -0.15042 -0.086 -0.09984 -0.066 -0.04526 C -0.058 -0.01997 -0.047 0.00133 -0.036 0.01597 C -0.028 0.02929 -0.019 0.04127 -0.007 0.05325 C 0.029 0.09185 0.065 0.10916 0.075 0.09318 C 0.084 0.07721 0.064 0.03328 0.028 -0.00399 C 0.013 -0.01997 -0.003 -0.03195 -0.016 -0.03994 C -0.028 -0.04792 -0.043 -0.05458 -0.059 -0.05857 C -0.103 -0.07188 -0.141 -0.06789 -0.144 -0.04659 C -0.148 -0.02662 -0.115 0 -0.071 0.01331 C -0.051 0.01864 -0.032 0.0213 -0.017 0.01997 C -0.004 0.01997 0.01 0.01731 0.025 0.01331 C 0.069 0 0.102 -0.02795 0.098 -0.04792 C 0.095 -0.06789 0.057 -0.07321 0.013 -0.0599 C -0.008 -0.05325 -0.027 -0.04393 -0.04 -0.03328 C -0.051 -0.02529 -0.062 -0.01597 -0.074 -0.00399 C -0.109 0.03461 -0.13 0.07721 -0.12 0.09318 C -0.111 0.10916 -0.074 0.09185 -0.039 0.05458 C -0.022 0.03594 -0.008 0.01731 0 0 Z" 
					, builder);
			break;
		case Peanut:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.038 0 0.069 0.04127 0.069 0.09185 C 0.069 0.12513 0.056 0.15442 0.037 0.17172 C 0.037 0.17172 0.036 0.17172 0.036 0.17172 C 0.029 0.17838 0.025 0.18903 0.025 0.20101 C 0.025 0.21166 0.029 0.22098 0.034 0.22763 C 0.042 0.23828 0.047 0.25425 0.047 0.27023 C 0.047 0.30484 0.026 0.33279 0 0.33279 C -0.026 0.33279 -0.047 0.30484 -0.047 0.27023 C -0.047 0.25425 -0.042 0.23828 -0.034 0.22763 C -0.029 0.22098 -0.026 0.21166 -0.026 0.20101 C -0.026 0.18903 -0.03 0.17838 -0.036 0.17172 C -0.036 0.17172 -0.037 0.17172 -0.037 0.17172 C -0.057 0.15442 -0.07 0.12513 -0.07 0.09185 C -0.07 0.04127 -0.039 0 0 0 C 0 0 0 0 0 0 Z" 
					, builder);
			break;
		case Plus:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C -0.118 -0.15708 0.132 -0.15708 0.011 0 C 0.132 -0.15708 0.132 0.17572 0.011 0.01464 C 0.132 0.17572 -0.118 0.17572 0 0.01464 C -0.118 0.17572 -0.118 -0.15708 0 0 Z" 
					, builder);
			break;
		case Pointy_Star:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.069 0 0.124 -0.07455 0.124 -0.1664 C 0.124 -0.07455 0.179 -0.00133 0.248 -0.00133 C 0.179 -0.00133 0.125 0.07455 0.125 0.1664 C 0.125 0.07455 0.069 0 0 0 Z" 
					, builder);
			break;
		case Swoosh:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0 0 0.017 -0.08653 0.017 -0.08653 C 0.034 -0.15708 0.061 -0.18503 0.1 -0.18503 C 0.12 -0.18503 0.138 -0.17438 0.152 -0.15708 C 0.162 -0.1451 0.174 -0.13844 0.187 -0.13844 C 0.212 -0.13844 0.233 -0.1624 0.241 -0.19701 C 0.241 -0.19701 0.25 -0.23828 0.25 -0.23828 C 0.25 -0.23828 0.232 -0.15042 0.232 -0.15042 C 0.215 -0.0812 0.188 -0.05325 0.15 -0.05325 C 0.13 -0.05325 0.111 -0.0639 0.096 -0.08253 C 0.087 -0.09318 0.075 -0.09984 0.063 -0.09984 C 0.038 -0.09984 0.017 -0.07588 0.009 -0.04127 C 0.009 -0.04127 0 0 0 0 Z" 
					, builder);
			break;
		case Vertical_Figure_8:
			parallel = MotionPathTimingFactory.createMotionPathNode(info, 
					"M 0 0 C 0.033 0 0.06 0.03594 0.06 0.07987 C 0.06 0.13179 0.03 0.15042 0.012 0.15841 L -0.012 0.1664 C -0.03 0.17438 -0.06 0.19435 -0.06 0.25292 C -0.06 0.2902 -0.033 0.33279 0 0.33279 C 0.033 0.33279 0.06 0.2902 0.06 0.25292 C 0.06 0.19435 0.03 0.17438 0.012 0.1664 L -0.012 0.15841 C -0.03 0.15042 -0.06 0.13179 -0.06 0.07987 C -0.06 0.03594 -0.033 0 0 0 Z" 
					, builder);
			break;
		case Custom_Path:
			// The custom path string comes from the effect property, which must be a String or the
			// cast throws ClassCastException.
			parallel = MotionPathTimingFactory.createMotionPathNode(info, (String)info.getEffectProperty(), builder);
			break;
		}
	    
		// Returns null when the preset has no case above.
		return parallel;
	}
}
