/*
 * Builds a VML fill element from a shape's FillFormat. The constructor copies the defined colors,
 * opacities, recolor flag and fill type, but a fill type of 10 goes through applyGradient instead,
 * which sets type, angle, focus, the focus rectangle, both opacities and the colors list from the
 * gradient stops. toVml then writes only fields that differ from their defaults and returns null
 * when none do, so callers must handle a null result.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.GradientStopComparator;
import com.tf.drawing.gradientmodel.GradientUtil;
import com.tf.drawing.util.EffectConverter;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is responsible for FillFormat information
 *
 */
public final class Fill implements VmlElement2 {

    /**
     * Indexed by the type field in toVml; applyGradient only ever chooses index 5, 6 or 7.
     */
    public static final String FILL_TYPES[] = { "solid", "pattern", "tile", "frame", "4", "gradientRadial", "gradientRadial", "gradient", "8", "9" };

    public static final String ALLOWANCE_MODES[] = { "ignore", "atleast", "atmost" };
    
    public static final String ALIGNMENTS[] = { "auto", "center" };
    
    public static final String SHADE_TYPES[] = { "none", "linear", "sigma", "any" };

    /** fill type, an index into FILL_TYPES */
    public int type = 0;

    /** true/false */
    public boolean on = true;

    /** fill with this color */
    public Color color = Color.white;

    /**
     * Written in toVml as round(opacity * 65535) with an f suffix, e.g. 0.5 gives 32768f; the
     * default 1.0 is omitted.
     */
    public float opacity = 1.0f;

    /** fill to this color */
    public Color color2 = Color.white;

    public float opacity2 = 1.0f;

    /** relation id */
    public String relId;

    /** the fill picture's href */
    public String src;

    /** rotates the gradient fill with shape. */
    public boolean rotate = false;
    
    /** size of the fill */
    public int size = 0;
    
    /** origin of the fill */
    public int origin = 0;
    
    /** position of the fill */
    public int position = 0;
    
    /** aspect type. */
    public int aspect = 0;
    
    /** align shape? */
    public boolean alignShape = true;
    
    /** color changes for the fill. */
    public String colors;
    
    /** the angle of the fill */
    public int angle;
    
    /** the focus of the gradient */
    public int focus;
    
    /**
     * focusSize starts as this instance and toVml compares with equals, so only a focus size other
     * than 0,0 is written.
     */
    private final java.awt.geom.Point2D DEFAULT_FOCUS_SIZE   = new java.awt.geom.Point2D.Double(0.0, 0.0);
    private final java.awt.geom.Point2D DEFAULT_FOCUS_POSITION = new java.awt.geom.Point2D.Double(0.0, 0.0);
    
    /** relative size of the focus */
    public java.awt.geom.Point2D focusSize = DEFAULT_FOCUS_SIZE;
    
    /** postion of the focus */
    public java.awt.geom.Point2D focusPosition = DEFAULT_FOCUS_POSITION;
    
    /** method of gradient */
    public int method = 2;
    
    /** a picture will recolored */
    public boolean recolor;
    
    public String id;


    /** Constructor */
    public Fill(IShape shape) {
        // get properties from IShape.
        FillFormat ff = shape.getFillFormat();

        on = ff.getBooleanProperty(FillFormat.FILL_ON);

        if (ff.isDefined(ff.FILL_COLOR)) {
            color = ff.getFillColor().toColor(shape);
        }

        if (ff.isDefined(ff.FILL_OPACITY)) {
            opacity = (float) ff.getDoubleProperty(ff.FILL_OPACITY);
        }

        if (ff.isDefined(ff.FILL_BACK_COLOR)) {
            color2 = ff.getFillBackColor().toColor(shape);
        }

        if (ff.isDefined(ff.FILL_BACK_OPACITY)) {
            opacity2 = (float) ff.getDoubleProperty(ff.FILL_BACK_OPACITY);
        }
        
        // Recolor is set only when the format asks for it and the effect options built for the
        // shape define nothing.
        if (ff.getIntProperty(FillFormat.FILL_RECOLOR) > 0 && !EffectConverter.buildFillOptions(shape).isDefined()) {
			recolor = true;
		}
        
        // Type 10 is not an index into FILL_TYPES; applyGradient replaces it with a gradient type,
        // and if the format has no gradient property the type stays at its default 0.
        if (ff.getIntProperty(ff.FILL_TYPE) == 10) {
        	applyGradient(ff.getGradientProperty(), shape);
        }
        else
        	type = ff.getIntProperty(ff.FILL_TYPE);
    }
    
    /**
     * @return string expression of this class. 
     */
    public final String toString() {
        return "[Fill:" + "id=" + this.id + ",type=" + this.type + ",on=" + this.on + ",color=" + this.color + ",opacity=" + this.opacity + ",color2=" + this.color2 + ",opacity2=" + this.opacity2 + ",src=" + this.src + ",size=" + this.size + ",origin=" + this.origin
                + ",position=" + this.position + ",aspect=" + this.aspect + ",alignshape=" + this.alignShape + ",colors=" + this.colors + ",angle=" + this.angle + ",focus=" + this.focus + ",focussize=" + this.focusSize + ",focusposition=" + this.focusPosition + ",method="
                + this.method + "]";
    }

    /**
     * Builds fill's element.
     */
    private void applyGradient(GradientProperty gradient, IShape shape) {
    	
    	if (gradient == null) 
    		return;
    	
    	int type;
    	// Path 0 maps to type 6, paths 1 and 2 to type 5 and any other path to type 7; toVml adds
    	// a gradientCenter child only for type 5.
    	switch (gradient.path) {
			case 0:
				type = 6;
				break;
			case 1:
			case 2:
				type = 5;
				break;
			default:
				type = 7;
				break;
		}
    	
    	this.type = type;
    	
    	this.rotate = gradient.rotWithShape;
    	
    	List deepCloneColor = null;
		if (gradient.colorList != null) {
			final List colors = gradient.colorList;
			// The stops are copied into a new list so that inserting a first stop below and
			// sorting for type 7 leave the gradient's own list unchanged.
			deepCloneColor = new ArrayList();
			for (int i = 0; i < colors.size(); i++) {
				MSOColor color = ((GradientColorElement) colors.get(i)).color;
				double pos = ((GradientColorElement) colors.get(i)).pos;
				deepCloneColor.add(new GradientColorElement(color, pos));
			}
		}
		
		RatioBounds rect = null;
    	
    	int focus = 0;
    	int angle = 0;
    	if (type == 5) {
    		rect = GradientUtil.xorBoundsCopy(gradient.fillToRect);
    		angle = 0;
    		focus = 100;
    	}
    	else if (type == 6) {
    		// With all four bounds at 0.5 the focus size becomes 0,0, which toVml omits, and the
    		// focus position becomes 0.5,0.5.
    		rect = new RatioBounds(0.5, 0.5, 0.5, 0.5);
    		angle = 0;
    		focus = 100;
    	}
        else if (type == 7) {
			if (deepCloneColor != null) {
				// Only the linear type sorts its stops; the radial types keep the order of the
				// gradient list.
				Collections.sort(deepCloneColor, new GradientStopComparator());
			}
			// The gradient angle is truncated to an int before splitting; the first element
			// becomes angle and the second becomes focus.
			final int[] angleSplit = GradientUtil.splitAngle((int) gradient.angle);
			angle = angleSplit[0];
			focus = angleSplit[1];
		}
    	
    	this.angle = angle;
    	this.focus = focus;
    	if (rect != null) {
    		// Focus size is the rectangle's width and height and position is its left and top,
    		// e.g. left 0.2, top 0.1, right 0.8, bottom 0.6 gives size 0.6,0.5 and position
    		// 0.2,0.1.
    		this.focusSize = new java.awt.geom.Point2D.Double(rect.right - rect.left, rect.bottom - rect.top);
    		this.focusPosition = new java.awt.geom.Point2D.Double(rect.left, rect.top);
    	}
    	
    	StringBuffer colorsStr = new StringBuffer();
    	
    	// set colors
    	if (deepCloneColor != null) {
    		// the first stop must be at position 0, so copy the first color there
			if (((GradientColorElement) deepCloneColor.get(0)).pos != 0) {
				// This reads the first stop, so the list must hold at least one; its color is
				// copied so the inserted stop at 0 does not share the color object of the stop it
				// duplicates.
				GradientColorElement cvtColor = (GradientColorElement) deepCloneColor.get(0);
				MSOColor c = cvtColor.color.copy();
				GradientColorElement fisrtPos = new GradientColorElement(c, 0);
				deepCloneColor.add(0, fisrtPos);
			}
			for (int i = 0; i < deepCloneColor.size(); i++) {
				GradientColorElement cs = ((GradientColorElement) deepCloneColor.get(i));
				
				Color color = cs.color.toColor(shape);
					
				double pos = cs.pos;
				// Positions 0 and 1 are written as bare integers and any other position is scaled
				// by 65536, truncated and given an f suffix, e.g. 0.5 becomes 32768f and 0.25
				// becomes 16384f.
				String posStr = String.valueOf((pos == 0.0 || pos == 1.0) ? (int) pos: (int)(65536 * pos) + "f");
				colorsStr.append(posStr + " " + VmlShapeUtil.toHexColor(color));
				if (i != deepCloneColor.size() - 1) {
					colorsStr.append(",");
				}
				
				// opacity2 comes from the first stop's alpha and opacity from the last, e.g. alpha
				// 128 gives about 0.502; with a single stop only opacity2 is set.
				if (i == 0) {
					this.opacity2 = color.getAlpha() / 255f; 
				} else if (i == deepCloneColor.size() - 1) {
					this.opacity = color.getAlpha() / 255f; 
				}
			}
    	}
    
    	// Once the null check above is passed, colors is never null, so toVml writes a colors
    	// attribute even when no stops were present.
    	this.colors = colorsStr.toString();
    }

    /**
     * Build vml' string form
     */
    public final String toVml() {
        StringBuilder attrs = new StringBuilder();

        if (id != null) {
            attrs.append(" id=\"" + id + "\"");
        }

        if (relId != null) {
            attrs.append(" o:relid=\"");
            attrs.append(relId);
            attrs.append('"');
        }
        
        if (type != 0) {
            attrs.append(" type=\"" + FILL_TYPES[type] + "\"");
        }

        if (!on) {
            attrs.append(" on=\"" + on + "\"");
        }

        // getRGB includes alpha, so a white color2 with any transparency also differs from the
        // default and is written.
        if (Color.white.getRGB() != color2.getRGB()) {
            attrs.append(" color2=\"" + VmlShapeUtil.toHexColor(color2) + "\"");
        }

        if (opacity != 1.0f) {
        	attrs.append(" opacity=\"" + Math.round(opacity * 65535) + "f\"");
        }
        
        if (opacity2 != 1.0f) {
        	attrs.append(" o:opacity2=\"" + Math.round(opacity2 * 65535) + "f\"");
        }
        
        if (src != null) {
            attrs.append(" src=\"" + src + "\"");
        }
        
        if (rotate) {
        	attrs.append(" rotate=\"" + rotate + "\"");
        }
        
        if (recolor) {
        	attrs.append(" recolor=\"" + recolor + "\"");
        }
        
    	if (colors != null) {
    		attrs.append(" colors=\"" + colors+ "\"");
    	}
    	
    	if (angle != 0) {
    		attrs.append(" angle=\"" + angle + "\"");
    	}
    	
    	if (focus != 0) {
    		attrs.append(" focus=\"" + focus + "%\"");
    	}
        
        if (!DEFAULT_FOCUS_SIZE.equals(focusSize)) {
        	attrs.append(" focussize=\"" + focusSize.getX()+ ","+ focusSize.getY()+ "\"");
        }
        
        if (!DEFAULT_FOCUS_POSITION.equals(focusPosition)) {
        	attrs.append(" focusposition=\"" + focusPosition.getX() + "," + focusPosition.getY() + "\"");
        }
        
        if (method != 2) {
        	attrs.append(" method=\"" + method + "\"");
        }

        String result = null;
        // An empty attribute list means every written field is at its default, and the method then
        // returns null rather than an empty fill element.
        if (attrs.length() == 0) {
            result = null;
        } else {
            StringBuilder sbuf = new StringBuilder();
            sbuf.append("<").append(VmlTag.FILL).append(attrs).append(">");
            
            if (type == 5) {
            	sbuf.append("<o:fill type=\"gradientCenter\"></o:fill>");
            }
            
            sbuf.append("</").append(VmlTag.FILL).append(">");

            result = sbuf.toString();
        }
        return result;
    }
    
}
