/*
 * Holds a document theme in drawing-ready form: a color scheme, a font scheme, and line, fill,
 * background, effect and picture style lists that are addressed by index and built from the
 * theme's style matrix. applyColorScheme and applyStyleMatrix fill this state, and each list gets
 * a placeholder at index 0 ahead of the theme's own entries. The get*Format accessors hand out
 * copies by style index, clamp indices that are too large and send indices of 1000 and up to the
 * background lists. The two fill accessors delegate to each other across that threshold. Font
 * lookups turn a theme font slot and a language into a typeface through script and latin
 * fallbacks, and deepCopy copies the style lists element by element while sharing the font scheme
 * and style matrix.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleItem;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFontScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinMiterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineJoinRound;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSupplementalFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;
import com.tf.drawing.util.ShapeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A theme for a document. The theme consists of colors, fonts, and an
 * optional format scheme. This is used by the implementer to construct
 * and access a certain document theme.
 */
public class DrawingMLThemeCore implements PictureRelations, Serializable, Cloneable {
	/**  Field serialVersionUID */
	private static final long serialVersionUID = 8911237173816324993L;
	/**  Field colorScheme*/
	protected ColorScheme colorScheme = null;
	/**  Field lnStyleList*/
	protected ArrayList lnStyleList = null;
	/**  Field fillStyleList*/
	protected ArrayList fillStyleList = null;
	/**  Field bgStyleList*/
	protected ArrayList bgStyleList = null;
	/**  Field effectStyleList*/
	protected ArrayList effectStyleList = null;
	/**  Field blipStyleList*/
	protected ArrayList blipStyleList = null;
	/**  Field bgBlipFillList*/
	protected ArrayList bgBlipFillList = null;
	/**  Field fontScheme*/
	protected DrawingMLCTFontScheme fontScheme = null;
	/**  Field fmtScheme*/
	protected DrawingMLCTStyleMatrix fmtScheme = null;
	
	/**
	 * @return cloned instance
	 */
	@Override
	public Object clone() {
		// Returns the same independent copy that copy() builds, rather than a field-by-field clone
		// from Object.clone, so the style lists are not shared with the original.
		return this.deepCopy();
	}
	
	/**
	 * @return deep copy of this theme
	 */
	@Override
	public final DrawingMLFormatContext copy() {
		// Exposes the deep copy through the format-context type; because it goes through deepCopy,
		// this theme's relation id and image indices are not carried into the result.
		return this.deepCopy();
	}
	
	/**
	 * Builds the color scheme from the theme's color scheme element.
	 */
	public final void applyColorScheme(DrawingMLCTColorScheme scheme) {
		// A null scheme leaves any color scheme set earlier in place; otherwise a fresh
		// ColorScheme replaces it outright.
		if (scheme != null) {
			colorScheme = new ColorScheme();
			// Each of the twelve theme slots is converted to a color context and then to a scheme
			// color, stored under the matching key.
			colorScheme.setColor(ColorSchemeKey.dk1, DrawingMLDefaults.createColorContext(scheme.dk1.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.lt1, DrawingMLDefaults.createColorContext(scheme.lt1.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.dk2, DrawingMLDefaults.createColorContext(scheme.dk2.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.lt2, DrawingMLDefaults.createColorContext(scheme.lt2.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent1, DrawingMLDefaults.createColorContext(scheme.accent1.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent2, DrawingMLDefaults.createColorContext(scheme.accent2.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent3, DrawingMLDefaults.createColorContext(scheme.accent3.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent4, DrawingMLDefaults.createColorContext(scheme.accent4.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent5, DrawingMLDefaults.createColorContext(scheme.accent5.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.accent6, DrawingMLDefaults.createColorContext(scheme.accent6.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.hlink, DrawingMLDefaults.createColorContext(scheme.hlink.getEGColorChoice()).toSchemeColor());
			colorScheme.setColor(ColorSchemeKey.folHlink, DrawingMLDefaults.createColorContext(scheme.folHlink.getEGColorChoice()).toSchemeColor());
		}
	}
	
	/**
	 * Builds the line, fill, background and effect style lists from the style matrix.
	 */
	public final void applyStyleMatrix (DrawingMLCTStyleMatrix fr) {
		// A null matrix changes nothing. For a non-null matrix, each sub-list that is null leaves
		// the matching style list from an earlier call untouched, while the matrix itself is still
		// stored.
		if (fr != null) {
			if (fr.lnStyleLst != null) {
				// add default no line element to the style list
				DrawingMLCTLineStyleList lnList = fr.lnStyleLst;
				// The list is rebuilt from scratch, so repeated calls do not append to earlier
				// styles.
				lnStyleList = new ArrayList();
				
				// Because the no-stroke placeholder takes index 0, the theme's first line style
				// lands at index 1 and its second at index 2, so getLineFormat can index the list
				// directly with a style index.
				LineFormatContext lnFr = new LineFormatContext();
				lnFr.noStroke = true;
				lnStyleList.add(lnFr);
				
				Iterator it = lnList.lns.iterator();
				
				while (it.hasNext()) {
					DrawingMLCTLineProperties lnProp = (DrawingMLCTLineProperties) it.next();
					
					lnFr = new LineFormatContext();
					// The context is added before its fields are set, so a line element with no
					// recognized attributes still takes its slot and keeps later indices aligned.
					lnStyleList.add(lnFr);
						
					if (lnProp.getCmpd() != null) {
						String ct = lnProp.getCmpd();
						
						// Compound type strings map to codes 0 to 4 in the order tested; an
						// unrecognized value leaves compoundStyle at whatever a new
						// LineFormatContext starts with.
						if ("sng".equals(ct)) {
							lnFr.compoundStyle = 0;
						} else if ("dbl".equals(ct)) {
							lnFr.compoundStyle = 1;
						} else if ("thickThin".equals(ct)) {
							lnFr.compoundStyle = 2;
						} else if ("thinThick".equals(ct)) {
							lnFr.compoundStyle = 3;
						} else if ("tri".equals(ct)) {
							lnFr.compoundStyle = 4;
						}
					}
					
					if (lnProp.getCap() != null) {
						String ct = lnProp.getCap();
						
						// Cap codes do not follow the order tested: flat becomes 2, rnd becomes 0
						// and sq becomes 1.
						if ("flat".equals(ct)) {
							lnFr.endCapStyle = 2;
						} else if ("rnd".equals(ct)) {
							lnFr.endCapStyle = 0;
						} else if ("sq".equals(ct)) {
							lnFr.endCapStyle = 1;
						}
					}
					
					if (lnProp.getW() != null) {
						// Width is given in English Metric Units, and dividing by 12700 EMU per
						// point gives points, so 9525 becomes 0.75 and 12700 becomes 1.0.
						lnFr.width = lnProp.getW().value.value.intValue() / 12700.0;
					}
					
					if (lnProp.getHeadEnd() != null) {
						// Arrowhead width, type and length each map to small integer codes, with
						// sizes running sm 0, med 1 and lg 2; any unrecognized string leaves the
						// field unchanged.
						DrawingMLCTLineEndProperties lnEndProp = lnProp.getHeadEnd();
						
						if (lnEndProp.getW() != null) {
							String s = lnEndProp.getW();
							
							if ("lg".equals(s)) {
                                lnFr.headEndWidth = 2;
                            }
							else if ("med".equals(s)) {
                                lnFr.headEndWidth = 1;
                            }
							else if ("sm".equals(s)) {
                                lnFr.headEndWidth = 0;
                            }
						}
						
						if (lnEndProp.getType() != null) {
							String s = lnEndProp.getType();
							
							if (("arrow").equals(s)) {
                                lnFr.headEndType = 5;
                            }
							else if (("diamond").equals(s)) {
                                lnFr.headEndType = 3;
                            }
							else if (("none").equals(s)) {
                                lnFr.headEndType = 0;
                            }
							else if (("oval").equals(s)) {
                                lnFr.headEndType = 4;
                            }
							else if (("stealth").equals(s)) {
                                lnFr.headEndType = 2;
                            }
							else if (("triangle").equals(s)) {
                                lnFr.headEndType = 1;
                            }
						}
						
						if (lnEndProp.getLen() != null) {
							String s = lnEndProp.getLen();
							
							if ("lg".equals(s)) {
                                lnFr.headEndLength = 2;
                            }
							else if ("med".equals(s)) {
                                lnFr.headEndLength = 1;
                            }
							else if ("sm".equals(s)) {
                                lnFr.headEndLength = 0;
                            }
						}						
					}
					
					if (lnProp.getTailEnd() != null) {
						// Tail ends use exactly the same codes as the head ends above, so a change
						// to one mapping must be mirrored in the other.
						DrawingMLCTLineEndProperties lnEndProp = lnProp.getTailEnd();
						
						if (lnEndProp.getW() != null) {
							String s = lnEndProp.getW();
							
							if ("lg".equals(s)) {
                                lnFr.tailEndWidth = 2;
                            }
							else if ("med".equals(s)) {
                                lnFr.tailEndWidth = 1;
                            }
							else if ("sm".equals(s)) {
                                lnFr.tailEndWidth = 0;
                            }
						}
						
						if (lnEndProp.getType() != null) {
							String s = lnEndProp.getType();
							
							if (("arrow").equals(s)) {
                                lnFr.tailEndType = 5;
                            }
							else if (("diamond").equals(s)) {
                                lnFr.tailEndType = 3;
                            }
							else if (("none").equals(s)) {
                                lnFr.tailEndType = 0;
                            }
							else if (("oval").equals(s)) {
                                lnFr.tailEndType = 4;
                            }
							else if (("stealth").equals(s)) {
                                lnFr.tailEndType = 2;
                            }
							else if (("triangle").equals(s)) {
                                lnFr.tailEndType = 1;
                            }
						}
						
						if (lnEndProp.getLen() != null) {
							String s = lnEndProp.getLen();
							
							if ("lg".equals(s)) {
                                lnFr.tailEndLength = 2;
                            }
							else if ("med".equals(s)) {
                                lnFr.tailEndLength = 1;
                            }
							else if ("sm".equals(s)) {
                                lnFr.tailEndLength = 0;
                            }
						}						
					}
					
					// Only preset dash values are read; any other dash object is skipped and the
					// dash style keeps its initial value. Codes run from 0 for solid to 10 for
					// lgDashDotDot in the order tested.
					if (lnProp.getEGLineDashProperties() != null && 
						lnProp.getEGLineDashProperties().getObject() instanceof DrawingMLCTPresetLineDashProperties) {
						String s = ((DrawingMLCTPresetLineDashProperties) lnProp.getEGLineDashProperties().getObject()).getVal();
						
						if (("solid").equals(s)) {
                            lnFr.dashStyle = 0;
                        }
						else if (("sysDash").equals(s)) {
                            lnFr.dashStyle = 1;
                        }
						else if (("sysDot").equals(s)) {
                            lnFr.dashStyle = 2;
                        }
						else if (("sysDashDot").equals(s)) {
                            lnFr.dashStyle = 3;
                        }
						else if (("sysDashDotDot").equals(s)) {
                            lnFr.dashStyle = 4;
                        }
						else if (("dot").equals(s)) {
                            lnFr.dashStyle = 5;
                        }
						else if (("dash").equals(s)) {
                            lnFr.dashStyle = 6;
                        }
						else if (("lgDash").equals(s)) {
                            lnFr.dashStyle = 7;
                        }
						else if (("dashDot").equals(s)) {
                            lnFr.dashStyle = 8;
                        }
						else if (("lgDashDot").equals(s)) {
                            lnFr.dashStyle = 9;
                        }
						else if (("lgDashDotDot").equals(s)) {
                            lnFr.dashStyle = 10;
                        }
					}
					
					if (lnProp.getEGLineJoinProperties() != null) {
						DrawingMLEGLineJoinProperties lnJoinP = lnProp.getEGLineJoinProperties();
						
						// The join kind is told apart by the class of the wrapped object: round
						// gives 2, bevel gives 0 and miter gives 1.
						if (lnJoinP.getObject() instanceof DrawingMLCTLineJoinRound) {
                            lnFr.joinStyle = 2;
                        }
						else if (lnJoinP.getObject() instanceof DrawingMLCTLineJoinBevel) {
                            lnFr.joinStyle = 0;
                        }
						else if (lnJoinP.getObject() instanceof DrawingMLCTLineJoinMiterProperties) {
                            lnFr.joinStyle = 1;
                        }
					} 
					
					if (lnProp.getEGLineFillProperties() != null) {
						DrawingMLEGLineFillProperties lnFillProp = lnProp.getEGLineFillProperties();
						
						// Only a solid line fill sets a color; other fill kinds leave color and
						// alpha as created.
						if (lnFillProp.getObject() instanceof DrawingMLCTSolidColorFillProperties) {
							ColorContext colorContext =
								DrawingMLFillUtil.toColorFormat(((DrawingMLCTSolidColorFillProperties) lnFillProp.
								getObject()).getEGColorChoice());
							
							lnFr.color = colorContext.getColor();
							// Alpha comes back on a 0 to 255 scale and is turned into a fraction,
							// so 255 gives 1.0 and 128 gives about 0.502.
							lnFr.alpha = colorContext.getAlpha() / 255.0;
						}
					}
				}
			}
			
			if (fr.fillStyleLst!=null) {
			    this.buildFillStyles(fr.fillStyleLst);
			}

            if (fr.bgFillStyleLst!=null) {
                this.buildBgStyles(fr.bgFillStyleLst);
            }
			
			if (fr.effectStyleLst!=null) {
                this.buildEffectStyles(fr.effectStyleLst);
            }
			
			// The raw matrix is kept so getStyleMatrix can return it, and deepCopy shares this
			// same reference.
			fmtScheme = fr;
		}
	}
	
	/**
	 * Builds two parallel lists of equal length: entry n of blipStyleList holds the duotone colors
	 * split off from entry n of fillStyleList. getSecondaryBlipFormat relies on this equal length
	 * when it clamps against the fill list size.
	 */
	private void buildFillStyles(DrawingMLCTFillStyleList fslist) {

        fillStyleList = new ArrayList();
        blipStyleList = new ArrayList();

        // Index 0 of both lists is a placeholder, a no-fill context paired with an empty blip
        // context, so theme fill n lands at index n.
        FillFormatContext fillFormat = new FillFormatContext();
        fillFormat.noFill = true;
        fillStyleList.add(fillFormat);

        BlipFormatContext blipFormat = new BlipFormatContext();
        blipStyleList.add(blipFormat);
        // Entries are appended in the iteration order of the fill elements, which fixes their
        // style indices.
        Iterator it = fslist._EG_FillPropertiess.iterator();
        
        while (it.hasNext()) {
        	DrawingMLEGFillProperties fill = (DrawingMLEGFillProperties) it.next();
            // Each fill element is converted into a fresh context by the shared fill utility
            // before the duotone split.
            fillFormat = DrawingMLFillUtil.applyFillProperties(fill, new FillFormatContext());
            blipFormat = new BlipFormatContext();
            // A duotone result has its two colors copied onto the blip context and its duotone
            // flag cleared, so the fill itself is no longer treated as duotone. When fillType is
            // 3, the fill's own colors are also cleared, leaving them only on the blip.
            if (fillFormat.isDuotoneEffect) {
                blipFormat.duotoneColor    = fillFormat.fillColor;
                blipFormat.duotoneSecondColor = fillFormat.secondColor;
                fillFormat.isDuotoneEffect = false;
                if(fillFormat.fillType.intValue() == 3){
                    fillFormat.fillColor = null;
                    fillFormat.secondColor = null;
                }
            }
            blipStyleList.add(blipFormat);
            fillStyleList.add(fillFormat);
        }
	}
	
	/**
	 * Mirrors buildFillStyles for the background lists, filling bgStyleList and bgBlipFillList in
	 * lockstep with a no-fill placeholder at index 0. getBlipFormat clamps against the bgStyleList
	 * size, which works because the two lists grow together.
	 */
	private void buildBgStyles(DrawingMLCTBackgroundFillStyleList bgFillList) {
        
        this.bgStyleList = new ArrayList();
        this.bgBlipFillList = new ArrayList();
        
        FillFormatContext fillFormat = new FillFormatContext();
        fillFormat.noFill = true;
        bgStyleList.add(fillFormat);
        
        BlipFormatContext blipFormat = new BlipFormatContext();
        bgBlipFillList.add(blipFormat);
        Iterator it = bgFillList._EG_FillPropertiess.iterator();
        while (it.hasNext()) {
        	DrawingMLEGFillProperties fill = (DrawingMLEGFillProperties) it.next();
            fillFormat = DrawingMLFillUtil.applyFillProperties(fill, new FillFormatContext());
            blipFormat = new BlipFormatContext();
            if (fillFormat.isDuotoneEffect) {
                blipFormat.duotoneColor    = fillFormat.fillColor;
                blipFormat.duotoneSecondColor = fillFormat.secondColor;
                fillFormat.isDuotoneEffect = false;
                if(fillFormat.fillType.intValue() == 3){
                    fillFormat.fillColor = null;
                    fillFormat.secondColor = null;
                }
            }
            bgBlipFillList.add(blipFormat);
            bgStyleList.add(fillFormat);
        }
	}
	
	/**
	 * Index 0 holds an effect whose shadow is explicitly switched off.
	 */
	private void buildEffectStyles(DrawingMLCTEffectStyleList efList) {
	    this.effectStyleList = new ArrayList();
	    
        EffectFormatContext effectFormat = new EffectFormatContext();
        ShadowFormatContext shdowFormat = new ShadowFormatContext();
        shdowFormat.noShadow = true;
        effectFormat.shadowFormatContext = shdowFormat;
        
        effectStyleList.add(effectFormat);
        Iterator it = efList.effectStyles.iterator();
        while (it.hasNext()) {
        	DrawingMLCTEffectStyleItem eff = (DrawingMLCTEffectStyleItem) it.next();
        	// A shadow context is created for every item but attached only when the item is an
        	// effect list with an outer shadow; otherwise the effect keeps whatever shadow context
        	// a new EffectFormatContext has.
        	effectFormat = new EffectFormatContext();
        	shdowFormat = new ShadowFormatContext();
            if(eff._EG_EffectProperties != null && eff._EG_EffectProperties.getObject() instanceof DrawingMLCTEffectList) {
            	DrawingMLCTEffectList ef = (DrawingMLCTEffectList) eff._EG_EffectProperties.getObject();
                if(ef.getOuterShdw() != null){
                    // The shape utility copies the shadow details from the effect list into the
                    // new shadow context.
                    ShapeUtils.copyShadowEffect(ef, shdowFormat);
                    effectFormat.shadowFormatContext = shdowFormat;
                }
            }
            effectStyleList.add(effectFormat);
        }
	}
	
	/**
	 * Sets the font scheme.
	 */
	public final void setFontScheme(DrawingMLCTFontScheme font) {
		// Stored as given; resolveFont reads it directly and deepCopy shares it.
		this.fontScheme = font;
	}
	
	/**
	 * Sets the color scheme.
	 */
	@Override
	public final void setColorScheme(ColorScheme cs) {
		// Replaces the scheme by reference, without copying it.
		this.colorScheme = cs;
	}
	
	/**
	 * Returns the color scheme.
	 * @return ColorScheme 
	 */
	@Override
	public final com.tf.drawing.ColorScheme getColorScheme() {
		return this.colorScheme;
	}

	/**
	 * Returns a copy of the line style at the given index.
	 */
	@Override
	public final LineFormatContext getLineFormat(int idx) {
		// Returns null until applyStyleMatrix has built the line list. Each call returns a copy,
		// so callers may change the result without touching the theme.
		LineFormatContext lineFormat = null;
		
		if (lnStyleList != null) {
			// out of range indices use the last style
			if (idx >= lnStyleList.size()) {
                // With the placeholder plus three theme lines the size is 4, so index 9 resolves
                // to index 3.
                idx = lnStyleList.size() - 1;
            }
			lineFormat = ((LineFormatContext) lnStyleList.get(idx)).copy();
		}
		
		return lineFormat;
	}

	/**
	 * Returns a copy of the fill style at the given index; indices of 1000
	 * and above refer to background fill styles.
	 */
	@Override
	public final FillFormatContext getBackgroundFillFormat(int idx) {
		// Serves the regular fill list for indices below 1000, while getFillFormat serves 1000 and
		// above. Each delegates to the other only on the far side of the threshold, so a call
		// crosses over at most once and cannot loop.
		FillFormatContext fillFormat = null;

		if (fillStyleList != null) {
			if (idx >= 1000) {
                // The delegate returns null when no background list has been built, even though
                // the fill list exists.
                fillFormat = getFillFormat(idx); // 1000 and above are background styles
            }
			else {
				if (idx >= fillStyleList.size()) {
                    idx = fillStyleList.size() - 1;
                }
				// With the placeholder plus three fills (size 4), index 2 gives a copy of the
				// second theme fill and index 8 is clamped to 3.
				fillFormat = ((FillFormatContext) fillStyleList.get(idx)).copy();
			}
		}

		return fillFormat;
	}

    /**
     * Returns secondaryBlipFill if it is duo-tone effect
     */
    @Override
    public final BlipFormatContext getSecondaryBlipFormat(int idx) {
        // Returns the blip half split off a fill style in buildFillStyles, or the background blip
        // for indices of 1000 and above; fills without duotone give empty blip contexts.
        BlipFormatContext blipFormat = null;

        if (blipStyleList != null) {
            if (idx >= 1000) {
                blipFormat = getBlipFormat(idx); // 1000 and above are background styles
            } else {
                // Clamping uses the fill list size, which equals the blip list size because
                // buildFillStyles appends to both lists in each pass.
                if (idx >= fillStyleList.size()) {
                    idx = fillStyleList.size() - 1;
                }
                blipFormat = ((BlipFormatContext) blipStyleList.get(idx)).copy();
            }
        }

        return blipFormat;
    }

    /**
	 * Returns a copy of the background fill style for indices of 1000 and above.
	 */
	@Override
	public final FillFormatContext getFillFormat(int idx) {
		// Returns null when no background list has been built, even for indices below 1000 that
		// the fill list could answer.
		FillFormatContext fillFormat = null;

		if (bgStyleList != null) {
			if (idx < 1000) {
                fillFormat = getBackgroundFillFormat(idx); // below 1000 are regular fill styles
			}
			else {
				// Background indices are offset by 1000, so 1001 selects the first theme
				// background fill after the placeholder and 1000 itself gives the no-fill
				// placeholder.
				idx -= 1000;
				
				if (idx >= bgStyleList.size()) {
                    idx = bgStyleList.size() - 1;
                }
				
				fillFormat = ((FillFormatContext) bgStyleList.get(idx)).copy(); 
			}
		}

		return fillFormat;
	}

    /**
     * Returns a copy of the background blip context for indices of 1000 and above; lower indices,
     * or a missing background list, give null. The offset and clamp match getFillFormat, so 1002
     * pairs with the same entry as background fill 1002.
     */
    @Override
    public final BlipFormatContext getBlipFormat(int idx) {
        BlipFormatContext blipFormat = null;

        if (bgBlipFillList != null && idx >= 1000) {
            idx -= 1000;

            if (idx >= bgStyleList.size()) {
                idx = bgStyleList.size() - 1;
            }

            blipFormat = ((BlipFormatContext) bgBlipFillList.get(idx)).copy();
        }

        return blipFormat;
    }

	/**
	 * Returns a copy of the effect style at the given index.
	 */
	@Override
	public final EffectFormatContext getEffectFormat(int idx) {
		// Index 0 or below yields null, so the no-shadow placeholder at position 0 is never
		// returned here. With the placeholder plus three effects, index 5 clamps to 3.
		EffectFormatContext effectFormat = null;

		if (effectStyleList != null && idx > 0) { // EFFECT ID starts from 1
			if (idx >= effectStyleList.size()) {
                idx = effectStyleList.size() - 1;
            }
			effectFormat = ((EffectFormatContext) effectStyleList.get(idx)).copy();
		}
		return effectFormat;
	}

	/**
	 * String lookup(public)
	 */
	@Override
	public final String lookupString(final ContextLookup slt, final String lang) {

		// Resolves the slot with the latin fallback for empty east Asian fonts turned on.
		return resolveFont(slt, lang, true);
	}

	/**
	 * String lookupWithDefault(public)
	 */
	@Override
	public final String lookupStringWithDefault(final ContextLookup slt, final String lang,
												final String defaultLang) {
		// The first pass skips the latin fallback, so an empty east Asian result can still be
		// filled from defaultLang's script; only the second pass falls back to latin. Example:
		// MAJOR_EA with an empty ea typeface and lang th-TH finds no Thai supplemental font, then
		// defaultLang ja-JP looks for a Jpan entry before using latin.
		String text = resolveFont(slt, lang, false);

		if (text == null || text.equals("")) { // if text is null or empty
			// retry with defaultLang
			text = resolveFont(slt, defaultLang, true);
		}

		return text;
	}

	/**
	 * internal method for font resolving
	 */
	private String resolveFont(final ContextLookup slt,
								final String lang,
								final boolean checkHighestLookup) {
		// Null is returned only when no font scheme is set. Once one is set, the result starts as
		// an empty string, which is also what slots other than the six handled below get.
		String text = null;
		String supportedScript = "";

		// Only five language tags map to a script code; any other tag, or null, leaves
		// supportedScript as the empty string.
		if (lang != null) {

			if (lang.equals("ko-KR")) {
				supportedScript = "Hang";
			} else if (lang.equals("ja-JP")) {
				supportedScript = "Jpan";
			} else if (lang.equals("zh-CN")) {
				supportedScript = "Hans";
			} else if (lang.equals("zh-TW")) {
				supportedScript = "Hant";
			} else if (lang.equals("th-TH")) {
				supportedScript = "Thai";
			}
		}

		if (fontScheme != null) {
			text = "";

			if (slt == ContextLookup.MAJOR_CS) {

				// Complex-script slots fall back in this order: the scheme's cs typeface, then a
				// built-in supplemental typeface for the language's script, then the latin
				// typeface.
				text = fontScheme.majorFont.cs.typeface;

				// cs typeface is empty
				if (text.equals("")) {
					// check supported script
					text = DrawingMLDefaults.getSupplementalTypeface(supportedScript);
				}

				// still not resolved. CS resolve to LATIN.
				if (text.equals("")) {
					text = fontScheme.majorFont.latin.typeface;
				}
			}

			if (slt == ContextLookup.MAJOR_EA) {

				// East Asian slots fall back to the scheme's own supplemental font list and take
				// the first entry whose script equals the language's script; no latin fallback
				// happens at this point.
				text = fontScheme.majorFont.ea.typeface;

				if (text.equals("")) {
					Iterator it = fontScheme.majorFont.getSupplementalFonts();

					while (it.hasNext()) {
						DrawingMLCTSupplementalFont sf =
							(DrawingMLCTSupplementalFont) it.next();

						if (sf.script.equals(supportedScript)) {
							text = sf.typeface;
							break;
						}
					}
				}
			}

			// Latin slots read the latin typeface with no fallback, so an empty typeface is
			// returned as it is.
			if (slt == ContextLookup.MAJOR_LATIN) {
				text = fontScheme.majorFont.latin.typeface;
			}

			if (slt == ContextLookup.MINOR_CS) {

				text = fontScheme.minorFont.cs.typeface;

				// cs typeface is empty
				if (text.equals("")) {
					// check supported script
					text = DrawingMLDefaults.getSupplementalTypeface(supportedScript);
				}

				// still not resolved. CS resolve to LATIN.
				if (text.equals("")) {
					text = fontScheme.minorFont.latin.typeface;
				}
			}

			if (slt == ContextLookup.MINOR_EA) {

				text = fontScheme.minorFont.ea.typeface;

				if (text.equals("")) {
					Iterator it = fontScheme.minorFont.getSupplementalFonts();

					while (it.hasNext()) {
						DrawingMLCTSupplementalFont sf =
							(DrawingMLCTSupplementalFont) it.next();

						if (sf.script.equals(supportedScript)) {
							text = sf.typeface;
							break;
						}
					}
				}
			}

			if (slt == ContextLookup.MINOR_LATIN) {
				text = fontScheme.minorFont.latin.typeface;
			}

			// unresolved EA fonts fall back to latin
			if (text.equals("") && checkHighestLookup) {

				// Only east Asian slots fall back to latin here, and only when checkHighestLookup
				// is set; complex-script slots already did so above.
				if (slt == ContextLookup.MAJOR_EA) {
					text = fontScheme.majorFont.latin.typeface;
				} else if (slt == ContextLookup.MINOR_EA) {
					text = fontScheme.minorFont.latin.typeface;
				}

			}

		}

		return text;
	}

	/**
	 * Creates a deep copy of this theme; the style lists are copied element by element.
	 */
	private DrawingMLThemeCore deepCopy() {
		// Lists are copied element by element through each context's copy, so the new theme can be
		// changed without affecting this one. relationId and imageIndices are not copied, so the
		// new theme has a null id and a fresh empty list.
		DrawingMLThemeCore theme = new DrawingMLThemeCore();
		// The color scheme gets its own copy through its copy method.
		theme.colorScheme = this.colorScheme.copy();
		
		{// line style
			// A null list in this theme stays null in the copy, so the accessors return the same
			// null results on both.
			if (this.lnStyleList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.lnStyleList.iterator();
				while (it.hasNext()) {
					LineFormatContext line = (LineFormatContext) it.next();
					temp.add(line.copy());
				}
				theme.lnStyleList = temp;
			}
		}
		
		{// fill style
			if (this.fillStyleList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.fillStyleList.iterator();
				while (it.hasNext()) {
					FillFormatContext fill = (FillFormatContext) it.next();
					temp.add(fill.copy());
				}
				theme.fillStyleList = temp;
			}
		}
		
		{// bg style
			if (this.bgStyleList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.bgStyleList.iterator();
				while (it.hasNext()) {
					FillFormatContext fill = (FillFormatContext) it.next();
					temp.add(fill.copy());
				}
				theme.bgStyleList = temp;
			}
		}
		
		{// effect style
			if (this.effectStyleList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.effectStyleList.iterator();
				while (it.hasNext()) {
					EffectFormatContext efx = (EffectFormatContext) it.next();
					temp.add(efx.copy());
				}
				theme.effectStyleList = temp;
			}
		}
		
		{// blip style
			if (this.blipStyleList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.blipStyleList.iterator();
				while (it.hasNext()) {
					BlipFormatContext blip = (BlipFormatContext) it.next();
					temp.add(blip.copy());
				}
				theme.blipStyleList = temp;
			}
		}
		
		{// background blip style
			if (this.bgBlipFillList != null) {
				Iterator it = null;
				ArrayList temp = new ArrayList();
				it = this.bgBlipFillList.iterator();
				while (it.hasNext()) {
					BlipFormatContext blip = (BlipFormatContext) it.next();
					temp.add(blip.copy());
				}
				theme.bgBlipFillList = temp;
			}
		}

		// The font scheme and style matrix are shared, not copied, so a change to either shows in
		// both themes.
		theme.fontScheme = this.fontScheme;
		theme.fmtScheme = this.fmtScheme;
		
		return theme;
	}
	
	/**
	 * @return Font Scheme
	 */
	@Override
	public final DrawingMLCTFontScheme getFontScheme(){
		return fontScheme;
	}
	
	/**
	 * @return Style Matrix
	 */
	@Override
	public final DrawingMLCTStyleMatrix getStyleMatrix(){
		return fmtScheme;
	}
	
	/**
     * Replaces the image index id_a with id_b in the fill and background fill styles.
     */
    @Override
    public final void setAdjustValue(int id_a, int id_b) {

        // A missing list is replaced by an empty one, so the loop does nothing.
        Iterator it = (fillStyleList != null ? fillStyleList : new ArrayList()).iterator();
        FillFormatContext fill = null;

        // Updates the stored contexts in place, so copies handed out later carry the new index.
        // Example: with id_a 3 and id_b 7, every fill whose imageIndex is 3 now reports 7, and all
        // other fills are left alone.
        while (it.hasNext()) {
            fill = (FillFormatContext) it.next();
            if ((fill.imageIndex != null)) {
                if (fill.imageIndex.intValue() == id_a) {
                    fill.imageIndex = id_b;
                }
            }
        }

        // Background fills get the same replacement; the blip lists are not visited.
        Iterator bgIt = (bgStyleList != null ? bgStyleList : new ArrayList()).iterator();

        while (bgIt.hasNext()) {
            fill = (FillFormatContext) bgIt.next();
            if ((fill.imageIndex != null)) {
                if (fill.imageIndex.intValue() == id_a) {
                    fill.imageIndex = id_b;
                }
            }
        }
    }

    /** the relationship id of the theme part, and the pictures its fills use */
    private String relationId;
    /**
     * Starts empty and is handed out as the live list by getImageIndices, so changes made through
     * the returned list show up here.
     */
    private List imageIndices = new ArrayList();

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getRelationId() {
        return relationId;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List getImageIndices() {
        return imageIndices;
    }
}
