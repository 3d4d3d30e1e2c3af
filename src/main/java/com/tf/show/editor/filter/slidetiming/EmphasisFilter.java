/*
 * Fills the inherited animInfo from an emphasis animation's time node. applyData turns the preset
 * type into a PropertyType through Emphasis, then reads the matching behavior under "childTnLst"
 * (set, anim, animRot, animScale or animClr). From it, it stores a font name, a list of font
 * styles, a percentage, a spin in degrees, a scale percentage or a color. Where the behavior or
 * its target is missing, it uses a fixed default instead. applyColor turns an MSOColor into a
 * Color by finding the shape in shapeContext whose id equals animInfo's shape id, and uses
 * DEFAULT_COLOR when no shape matches.
 */
package com.tf.show.editor.filter.slidetiming;

import com.tf.common.font.FontManager;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTTLAnimVariant;
import com.tf.show.doc.anim.CTTLAnimateBehavior;
import com.tf.show.doc.anim.CTTLAnimateColorBehavior;
import com.tf.show.doc.anim.CTTLAnimateRotationBehavior;
import com.tf.show.doc.anim.CTTLAnimateScaleBehavior;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLPoint;
import com.tf.show.doc.anim.CTTLSetBehavior;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;
import com.tf.show.editor.filter.slidetiming.type.Emphasis;
import com.tf.show.editor.filter.slidetiming.type.PropertyType;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * a data converter class to set AnimationInfo by the CTTLCommonTimeNodeData
 * 
 *
 */
public final class EmphasisFilter extends AnimationFilter{
	/** the color used when no usable color is specified **/
	public static final Color DEFAULT_COLOR = new Color(130, 10, 160);
	
	/**
	 * Constructor
	 */
	public EmphasisFilter(CTTLCommonTimeNodeData timeNode, Slide slide){
		super(timeNode, slide);
	}
	
	/**
	 * set the data
	 */
	@Override
	protected final void applyData() {
		
		// Preset types with no case below go to default and leave animInfo unchanged.
		PropertyType propertyType = Emphasis.toPropertyType(animInfo.getPresetType());
		
		switch(propertyType){
			case Change_Font_Name:{
				CTTimeNodeList childTnLst = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
				CTTLSetBehavior setBehavior = ((CTTLSetBehavior)childTnLst.getChildNode("set"));
				
				CTTLAnimVariant to = setBehavior.getTo();
				// Both a missing "to" and a null string value fall back to the show's default font
				// name on the next line.
				String fontName = to != null? to.getStringValue().getValue(): null;
				fontName     = fontName == null? FontManager.getDefaultFontNameForShow(): fontName;
				
				animInfo.setStringValue(fontName);
				break;
			}
			case Change_Font_Style:{
				CTTimeNodeList childTnLst = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
				// Each set behavior adds at most one style, and "true" is read as Underline.
				// Duplicates are kept, so two italic sets add "Italic" twice.
				List setBehaviorList = childTnLst.getChildNodes("set");
				List propertyTypeList = new LinkedList();
				for(Iterator i = setBehaviorList.iterator(); i.hasNext();){
					CTTLSetBehavior setBehavior = (CTTLSetBehavior)i.next();
					
					CTTLAnimVariant to = setBehavior.getTo();
					if(to == null){
						continue;
					}
					// Lower-casing makes the match ignore case, so "Bold" and "BOLD" both count.
					String styleProperty = to.getStringValue().getValue().toLowerCase();
					if(styleProperty.equals("italic")){
						propertyTypeList.add("Italic");
					} else if (styleProperty.equals("bold")){
						propertyTypeList.add("Bold");
					} else if (styleProperty.equals("true")){
						propertyTypeList.add("Underline");
					}
				}
				
				// if there isn't any style info, the bold property is applied.
				if(propertyTypeList.size() == 0){
					propertyTypeList.add("Bold");
				}
				
				animInfo.setFontStyles(propertyTypeList);
				break;
			}
			case Percent25_Percent50_Percent75_Percent100:{
				DocElement childTnLst = timeNode.getChildNode("childTnLst");
				DocElement setBehavior = childTnLst.getChildNode("set");
				// With no set behavior the effect is treated as the Percent25 option.
				if( setBehavior == null ){
					animInfo.setSubTypeOption(AnimationInfoSubType.Percent25);
					animInfo.setValue(AnimationInfoSubType.Percent25.value);
					break;
				}
				// The set value is a fraction that is inverted into a percentage, e.g. "0.25"
				// gives 100 - 25 = 75.0, which is then matched against the four preset values.
				Double to = 100.0 - Double.valueOf( ((CTTLSetBehavior)setBehavior).getTo().getStringValue().getValue() ) * 100.0;
				if(to.doubleValue() == AnimationInfoSubType.Percent25.value){
					animInfo.setSubTypeOption(AnimationInfoSubType.Percent25);
					animInfo.setValue(AnimationInfoSubType.Percent25.value);
				} else if(to.doubleValue() == AnimationInfoSubType.Percent50.value){
					animInfo.setSubTypeOption(AnimationInfoSubType.Percent50);
					animInfo.setValue(AnimationInfoSubType.Percent50.value);
				} else if(to.doubleValue() == AnimationInfoSubType.Percent75.value){
					animInfo.setSubTypeOption(AnimationInfoSubType.Percent75);
					animInfo.setValue(AnimationInfoSubType.Percent75.value);
				} else if(to.doubleValue() == AnimationInfoSubType.Percent100.value){
					animInfo.setSubTypeOption(AnimationInfoSubType.Percent100);
					animInfo.setValue(AnimationInfoSubType.Percent100.value);
				} else {
					// A value that matches no preset, e.g. 62.5, keeps the current sub-type option
					// and is stored truncated to 62.
					animInfo.setValue(to.intValue());
				}
				break;
			}
			case QuarterSpin_HalfSpin_FullSpin_TwoSpin:{
				DocElement childTnLst = timeNode.getChildNode("childTnLst");
				DocElement animRot = childTnLst.getChildNode("animRot");
				if(animRot == null){
					animInfo.setSubType(AnimationInfoSubType.QuarterSpin);
					animInfo.setValue(AnimationInfoSubType.QuarterSpin.value);
					break;
				}
				
				Integer by = ((CTTLAnimateRotationBehavior)animRot).getBy();
				// the rotation is stored in 60000ths of a degree
				Integer value = by.intValue() / 60000;
				// Zero is not positive, so it takes the CounterClockwise branch.
				if(value.intValue() > 0){
					animInfo.setSubTypeOption(AnimationInfoSubType.Clockwise);
				} else {
					animInfo.setSubTypeOption(AnimationInfoSubType.CounterClockwise);
					value = value * -1;
				}
				
				// A degree count that matches no preset leaves the sub-type unchanged, but it is
				// still stored below.
				if(value.intValue() == AnimationInfoSubType.QuarterSpin.value){
					animInfo.setSubType(AnimationInfoSubType.QuarterSpin);
				} else if (value.intValue() == AnimationInfoSubType.HalfSpin.value){
					animInfo.setSubType(AnimationInfoSubType.HalfSpin);
				} else if (value.intValue() == AnimationInfoSubType.FullSpin.value){
					animInfo.setSubType(AnimationInfoSubType.FullSpin);
				} else if (value.intValue() == AnimationInfoSubType.TwoSpin.value){
					animInfo.setSubType(AnimationInfoSubType.TwoSpin);
				}
				
				animInfo.setValue(value.intValue());
				break;
			}
			case Tiny_Small_Lager_Huge_NonAdvOption:{
				CTTimeNodeList childTnLst = (CTTimeNodeList) timeNode.getChildNode("childTnLst");
				CTTLAnimateBehavior animBehavior = (CTTLAnimateBehavior)childTnLst.getChildNode("anim");
				// -1 means no usable target. Any non-positive result, including a parsed "0",
				// falls back to the Tiny value.
				int to = -1;
				if(animBehavior != null){
					String _to = animBehavior.getTo();
					if(_to != null){
						// The factor becomes a percentage, e.g. "1.5" gives 150.
						to = (int) (Double.valueOf(_to) * 100);
					}
				}
				if(to > 0){
					animInfo.setValue(to);
				} else {
					animInfo.setValue(AnimationInfoSubType.Tiny.value);
				}
				break;
			}
			case Tiny_Small_Lager_Huge:{
				DocElement childTnLst = timeNode.getChildNode("childTnLst");
				DocElement animScale = childTnLst.getChildNode("animScale");
				
				// sometimes it doesn't have a animScale node
				if(animScale == null){
					// The default is both axes at the Tiny size.
					animInfo.setSubTypeOption(AnimationInfoSubType.Both);
					animInfo.setValue(AnimationInfoSubType.Tiny.value);
					break;
				}
				
				CTTLPoint by = ((CTTLAnimateScaleBehavior)animScale).getBy();
				// permillicent values are divided by 100000 to get a factor, e.g. 150000 becomes
				// 1.5.
				Double byX = by.getX().permillicent() / 100000.0;
				Double byY = by.getY().permillicent() / 100000.0;
				
				// Both needs a change on both axes but stores only the X percentage. If X is 1.0
				// only Y changes, so the option is Vertical. If both are 1.0 it is still Vertical,
				// with value 100.
				if(byX.doubleValue() != 1.0 && byY.doubleValue() != 1.0){
					animInfo.setSubTypeOption(AnimationInfoSubType.Both);
					animInfo.setValue((int) (byX.doubleValue() * 100));
				} else if (byX.doubleValue() == 1.0){
					animInfo.setSubTypeOption(AnimationInfoSubType.Vertical);
					animInfo.setValue((int)(byY * 100));
				} else {
					animInfo.setSubTypeOption(AnimationInfoSubType.Horizontal);
					animInfo.setValue((int)(byX.doubleValue() * 100));
				}
				break;
			}
			case Color_Chooser:{
				// The sub-type is set first, so it holds whichever branch supplies the color.
				animInfo.setSubType(AnimationInfoSubType.Color_Chooser);
				DocElement childTnLst = timeNode.getChildNode("childTnLst");
				CTTLAnimateColorBehavior animClr = (CTTLAnimateColorBehavior)childTnLst.getChildNode("animClr");
				
				if(animClr != null){
					CustomElement to = animClr.getTo();

					// if no target color is specified, apply the default color.
					if(to == null){
						animInfo.setColor(DEFAULT_COLOR);
					} else {
						// The custom payload of the animClr target is expected to be an MSOColor.
						MSOColor msoColor = (MSOColor)to.custom; 
						applyColor(msoColor);
					}
				} else {
					// Without animClr, the color comes from a set behavior's target, and from
					// DEFAULT_COLOR when neither is present.
					DocElement set = childTnLst.getChildNode("set"); 
					
					if(set != null ){
						CTTLAnimVariant to = ((CTTLSetBehavior)set).getTo();
						if(to == null){
							animInfo.setColor(DEFAULT_COLOR);
						} else {
							
							// A null custom color reaches applyColor, which then uses
							// DEFAULT_COLOR.
							applyColor((to.getColorValue().custom));
						}
					} else {
						animInfo.setColor(DEFAULT_COLOR);
					}
				}
				break;
			}
			default:
				break;
		}
	}
	
    /**
	 * resolves the color against the animated shape, falling back to the default color
	 */
	private void applyColor(MSOColor msoColor) {
		if(msoColor != null){
    		IShape paintedShape = null;
    		ShapeCollection pages = this.shapeContext.getShapes();
    		// find the shape whose id matches the animated shape id
    		for(int i = 0; i < pages.getShapeCount(); i++){
    			paintedShape = pages.getShape(i);
    			if(animInfo.getShapeId() == paintedShape.getShapeID()){
    				break;
    			}
    			
    			// Resetting after each miss means a loop that ends without a match leaves null
    			// rather than the last shape checked.
    			paintedShape = null;
    		}
    		
    		if(paintedShape != null){
    			// The matched shape is passed in so the MSOColor is converted in that shape's
    			// context.
    			animInfo.setColor( msoColor.toColor(paintedShape) );
    		} else {
    			animInfo.setColor(DEFAULT_COLOR);
    		}
    	} else {
    		animInfo.setColor(DEFAULT_COLOR);
    	}
	}
}
