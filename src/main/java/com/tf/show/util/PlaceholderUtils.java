package com.tf.show.util;

import com.tf.common.util.FeatureFlags;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * Utility methods for placeholder shapes.
 */
public final class PlaceholderUtils {

    /**
     * Package-wide shared defaults instance.
     */
    static PlaceholderDefaults defaults = new PlaceholderDefaults();


    /**
     * Looks up the placeholder property of the shape's client data.
     * 
     * @param sp
     *            the shape
     * @return the placeholder property, or null if there is none
     */
    public static PlaceholderProperty getPlaceholderProperty(IShape sp) {
        // A null shape, or client data that is not ShowClientData, gives null.
        if (sp != null) {

            Object cd;
            // Show auto shapes read only their own client data; with the feature flag, plain auto
            // shapes do too. Other shapes use getClientData.
            if (sp instanceof ShowAutoShape) {
                cd = sp.getOwnObjectProperty(IShape.CLIENT_DATA);
            } else {
                if (FeatureFlags.isEnabled() && sp instanceof AutoShape) {
                    cd = sp.getOwnObjectProperty(IShape.CLIENT_DATA);
                } else {
                    cd = sp.getClientData();
                }
            }

            if (cd instanceof ShowClientData) {
                return ((ShowClientData) cd).phProp;
            }
        }
        return null;
    }


    /**
     * Returns a placeholder type code, from the shape's client data. If there's no type code available, it returns 0.
     * 
     * @param sp
     *            the shape, which should be a placeholder
     * @return the type code, or 0 if it can't find it
     */
    public static int getPlaceholderType(IShape sp) {
    	PlaceholderProperty ph = getPlaceholderProperty(sp);
        // Type 0 doubles as "no placeholder type" in matchesType and hasPlaceholderType.
        return (ph != null ? ph.type : 0);
    }


    /**
     * Sets the placeholder type
     * 
     * @param sp
     * @param type
     */
    public static void setPlaceholderType(IShape sp, int type) {
        PlaceholderProperty ph = getPlaceholderProperty(sp);
        if (ph != null) {
            // The type is narrowed to short, so values outside the short range wrap.
            ph.type = (short)type;
        }
    }


    /**
     * Returns the placeholder size code
     * 
     * @param sp
     *            the shape
     * @return the size code, or -1 if there is none
     */
    public static int getPlaceholderSize(IShape sp) {
    	PlaceholderProperty ph = getPlaceholderProperty(sp);
        // -1 means there is no placeholder property.
        return ph != null ? ph.size : -1;
    }


    /**
     * -2 means there is no placeholder property; matchesIdx uses it as the unset value.
     */
    public static int getPlaceholderIdx(IShape sp) {
    	PlaceholderProperty ph = getPlaceholderProperty(sp);
        return ph != null ? ph.idx : -2;
    }


    public static void setPlaceholderIdx(IShape sp, int idx) {
        PlaceholderProperty ph = getPlaceholderProperty(sp);
        if (ph != null) {
            // The idx is narrowed to short, so values outside the short range wrap.
            ph.idx = (short)idx;
        }
    }

	public static int getPlaceholderOrient(IShape sp) {
		PlaceholderProperty ph = getPlaceholderProperty(sp);
		// -1 means there is no placeholder property.
		return ph != null ? ph.orient : -1;
	}

    /**
     * Returns the text type of the shape's text document.
     * 
     * @param sp
     *            the shape
     * @return the text type, or -1 if the shape has no text document
     */
    private static int getTextType(IShape sp) {
        // -1 means the shape has no client textbox or no text document.
        int textType = -1;
        DefaultStyledDocument textDoc = null;
        ShowClientTextbox ch = getClientTextbox(sp);
        if (ch != null) {
            textDoc = ch.textDoc;
        }
        if (textDoc != null) {
            textType = textDoc.txType;
        }
        return textType;
    }


    /**
     * Returns the category of the shape. A category is a placeholder-type equivalence class.
     */
    public static int getPlaceholderCategory(IShape sp) {
    	// A shape without a placeholder type gets type 0, which maps to category -1.
    	return typeToCategory(getPlaceholderType(sp));
    }


    /**
     * Returns the category of the given placeholder type: 0 for title, 1 for body, 2 for footer.
     * 
     * @param phType
     *            a placeholder type code
     * @return a small code that represents all objects in a group (category) or -1
     */
    public static int typeToCategory(int phType) {

        // Types 1 and 7 are title, 2, 8 to 14 and 16 are body, 3 to 6 are footer; 0, 15 and
        // anything else give -1.
        switch (phType) {
        case 1:
        case 7:
            return 0;

        case 2:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            return 1;

        case 3:
        case 4:
        case 5:
        case 6:
            return 2;
        }

        return -1;
    }


    /**
     * 
     * @param sp
     *            the shape to test
     * @return true if the shape has a valid placeholder idx
     */
    public static boolean isPlaceholder(IShape sp) {
        // True whenever the shape has a placeholder property, whatever its idx value.
        return matchesIdx(sp, VALID_IDX);
    }

    // Sample values for the matching methods below.
    private static final int ANY_TYPE = Integer.MIN_VALUE; // matches every value
    /**
     * VALID_IDX is the only marker distinct from ANY_TYPE; ANY_TEXT_TYPE equals ANY_TYPE, so the
     * three matchers share two markers.
     */
    private static final int VALID_IDX = Integer.MIN_VALUE + 1; // matches every value that is set
    private static final int ANY_TEXT_TYPE = Integer.MIN_VALUE; // matches every text type


    /**
     * Tests a shape against a placeholder type, a placeholder idx and a text type. Each sample is either a value to
     * match exactly, ANY_TYPE (matches everything) or VALID_IDX (matches every value that is set).
     * 
     * @param isSp
     *            the shape (applicant) to test
     * @param phTypeSample
     *            the placeholder type to match
     * @param idxSample
     *            the placeholder idx to match
     * @param textTypeSample
     *            the text type to match
     * @return true if the shape satisfies all the conditions
     */
    public static boolean matchesFlags(IShape isSp, int phTypeSample, int idxSample, int textTypeSample) {
        // All three checks run and are combined; there is no early exit.
        boolean done = matchesType(isSp, phTypeSample);
        done &= matchesIdx(isSp, idxSample);

        switch (textTypeSample) {
        case ANY_TEXT_TYPE:
            // do nothing
            break;
        // Here VALID_IDX means "has a text document" (text type not -1).
        case VALID_IDX:
            done &= (getTextType(isSp) != -1);
            break;
        default:
            done &= (getTextType(isSp) == textTypeSample);
            break;
        }

        return done;
    }


    public static boolean hasPlaceholderType(IShape sp) {
        // True when the type is not 0, which also excludes shapes without a placeholder property.
        return matchesType(sp, VALID_IDX);
    }


    /**
     * Whether the shape takes its properties from a placeholder (of the layout or master).
     */
    public static boolean hasPlaceholderParent(IShape sp) {
        IShape parent = sp.getResolveParent();
        return parent != null && hasPlaceholderType(parent);
    }

    private static boolean matchesType(IShape sp, int phTypeSample) {
        boolean passed = false;
        switch (phTypeSample) {
        case ANY_TYPE:
            passed = true; // this is a no-op
            break;
        case VALID_IDX:
            // A real placeholder of type 0 fails this check.
            passed = (getPlaceholderType(sp) != 0);
            break;
        default:
            passed = (getPlaceholderType(sp) == phTypeSample);
            break;
        }

        return passed;
    }


    public static boolean hasPlaceholderIdx(IShape sp) {
        return matchesIdx(sp, VALID_IDX);
    }


    /**
     * Matches the placeholder idx of the shape, in the same way as matchesType does for the type.
     * 
     * @param sp
     *            the shape
     * @param phIdxSample
     *            the placeholder idx to match
     * @return true if the idx matches
     */
    private static boolean matchesIdx(IShape sp, int phIdxSample) {
        boolean passed = false;
        switch (phIdxSample) {
        case ANY_TYPE:
            passed = true; // this is a no-op
            break;
        case VALID_IDX:
            // Compares with -2, the idx returned when there is no placeholder property.
            passed = (getPlaceholderIdx(sp) != -2);
            break;
        default:
            passed = (getPlaceholderIdx(sp) == phIdxSample);
            break;
        }
        return passed;
    }


    /**
     * Whether the shape's placeholder type is in the title category.
     * 
     * @param sp
     * @return
     * 
     */
    public static boolean isTitleShape(IShape sp) {
    	return isTitleCategory(getPlaceholderType(sp));
    }


    /**
     * Whether a certain phType is in the title category.
     * 
     * @param phType
     * @return
     */
    /**
     * Title and footer placeholders: their text is a single line of its own, not an outline.
     */
    public static boolean isSpecialTextShape(IShape sp) {
        return isTitleShape(sp) || isFooterShape(sp);
    }

    public static boolean isTitleCategory(int phType) {
        return typeToCategory(phType) == 0;
    }


    public static boolean isBodyShape(IShape sp) {
    	return isBodyCategory(getPlaceholderType(sp));
    }


    public static boolean isBodyCategory(int phType) {
        return typeToCategory(phType) == 1;
    }


    /**
     * Whether the placeholder's text takes the title or body text styles of its master (style
     * levels 1 and 2 of TextStyleLevels).
     */
    public static boolean isTextStylePlaceholder(IShape sp) {
        return isBodyStylePlaceholder(sp) || isNotesStylePlaceholder(sp);
    }

    /** Whether the placeholder's text takes the title text styles (a title or centered title). */
    public static boolean isBodyStylePlaceholder(IShape sp) {
        return isPlaceholder(sp) && com.tf.show.doc.text.TextStyleLevels.toLevel(getPlaceholderType(sp)) == 1;
    }

    /** Whether the placeholder's text takes the body text styles (a body, subtitle or object). */
    public static boolean isNotesStylePlaceholder(IShape sp) {
        return isPlaceholder(sp) && com.tf.show.doc.text.TextStyleLevels.toLevel(getPlaceholderType(sp)) == 2;
    }

    public static boolean isFooterShape(IShape sp) {

        return isFooterCategory(getPlaceholderType(sp));
    }


    public static boolean isFooterCategory(int phType) {
        return typeToCategory(phType) == 2;
    }


    /**
     * Despite the name, any placeholder on a master passes, whatever its type. Throws if the shape
     * has no owning slide.
     */
    public static boolean isMasterTitleOnSlide(IShape sp) {
        Slide sl = BoundsUtil.getOwningSlide(sp);
        return isPlaceholder(sp) && sl.isMaster();
    }


    /**
     * Any placeholder on a layout slide passes. Throws if the shape has no owning slide.
     */
    public static boolean isMasterBodyOnSlide(IShape sp) {
        Slide sl = BoundsUtil.getOwningSlide(sp);
        return isPlaceholder(sp) && sl.isLayout();
    }


    /**
     * Is this a placeholder that is neither on a master nor on a layout slide?
     * 
     * @param sp
     * @return
     */
    public static boolean isPlainPlaceholder(IShape sp) {
        // Throws if the shape has no owning slide.
        Slide sl = BoundsUtil.getOwningSlide(sp);
        return isPlaceholder(sp) && !sl.isMaster() && !sl.isLayout();
    }

    /**
     * Whether the shape's placeholder type is a legacy type (codes 1 to 9).
     * 
     * @param sp
     * @return false if this is a modern, recent type
     */
    public static boolean isLegacyType(IShape sp) {
        return isLegacyTypeCode(getPlaceholderType(sp));
    }


    public static boolean isLegacyTypeCode(int type) {
        // True only for codes 1 to 9; every other value, including 0, gives false.
        boolean isLegacyHack = false;

        switch (type) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
            isLegacyHack = true;
        }

        return isLegacyHack;
    }


    /**
     * Whether the shape's placeholder type is a content type.
     * 
     * @param sp
     * @return
     */
    public static boolean isContentShape(IShape sp) {
        return isContentTypeCode(getPlaceholderType(sp));
    }
    
    public static boolean isObjectPlaceholder(IShape sp) {
    	int placeholderCode = getPlaceholderType(sp);
    	// Types 9 and 10 count as object placeholders.
    	return placeholderCode == 9 || placeholderCode == 10;
    }


    public static boolean isContentTypeCode(int type) {
        // True only for codes 9 to 14 and 16.
        boolean isLegacyHack = false;

        switch (type) {
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            isLegacyHack = true;
        }

        return isLegacyHack;
    }

    /**
     * Whether the shape is a placeholder that counts as empty on its owning slide.
     * 
     * @param sp
     * @return
     */
    public static boolean isPlaceholderOnSlide(IShape sp) {
        // Checked first, so non-placeholders never reach the owning slide lookup.
        if (!isPlaceholder(sp)) {
            return false;
        }
        Slide slide = BoundsUtil.getOwningSlide(sp);
        return isEmptyPlaceholder(sp, slide);
    }


    /**
     * Whether the shape is a placeholder that is empty on the given slide. Placeholders on master and layout slides
     * always count as empty.
     * 
     * @param sp
     * @param slide
     * @return
     */
    public static boolean isEmptyPlaceholder(IShape sp, Slide slide) {
        // isPlaceholderOnSlide already checks this, but the method is public and may be called
        // directly.
        if (!isPlaceholder(sp)) {
            return false;
        }
        // A null slide is treated like a normal slide, so the text check decides.
        if (slide != null && (slide.isMaster() || slide.isLayout())) {
            return true;
        }
        boolean isEmpty = false;

        // Only show auto shapes can count as empty on a normal slide; a missing textbox or text
        // document counts as empty.
        if (sp instanceof ShowAutoShape) {
            boolean noText = true;
            ShowClientTextbox ch = PlaceholderUtils.getClientTextbox(sp);
            if (ch instanceof ShowClientTextbox) {
                DefaultStyledDocument tDoc = (ch).textDoc;
                if (tDoc != null) {
                    noText = (tDoc.getLength() <= 0);
                }
            }
            isEmpty = noText;
        } else {
            // This branch changes nothing, so other shapes always give false.
            if (FeatureFlags.isEnabled() && !(sp instanceof ShowAutoShape)) {
                // other shapes are not treated as empty placeholders
            }
        }

        return isEmpty;
    }


    /**
     * Whether the shape's placeholder type code is 16.
     * 
     * @param sp
     * @return
     */
    public static boolean isSlideNumberType(IShape sp) {
        // Type 16 is also a body and content type.
        return getPlaceholderType(sp) == 16;
    }


    /**
     * Whether the shape is a content placeholder that counts as empty on its owning slide.
     * 
     * @param sp
     * @return
     * 
     */
    public static boolean isVisibleContent(IShape sp) {
        // The content check runs only for placeholders that count as empty.
        boolean isVis = isPlaceholderOnSlide(sp);

        if (isVis) {

            isVis = isContentShape(sp);
        }
        return isVis;
    }


    /**
     * Whether the shape is a placeholder on a master or layout slide whose type is in the title or body category.
     * 
     * @param sp
     * @return
     * 
     */
    public static boolean isTextualPlaceholder(IShape sp) {
        // The owning slide is looked up up to twice and may throw if missing.
        return ((isMasterTitleOnSlide(sp) || isMasterBodyOnSlide(sp)) && (isTitleCategory(PlaceholderUtils
                .getPlaceholderType(sp)) || isBodyCategory(PlaceholderUtils.getPlaceholderType(sp))));
    }


    /**
     * Returns the slot kind, or -1 if undetermined.
     * 
     * @param ph
     *            the ph to mirror
     * @return the new slot kind, or -1
     */
    public static int getSlotKind(PlaceholderProperty ph) {
        // A null property maps to type 0, giving slot kind 4.
        short type = 0;
        short size = 0;
        if (ph != null) {
            type = ph.type;
            size = ph.size;
        }
        return toSlotKind(type, size);
    }


    public static int toSlotKind(int type, int size) {

        int slotKind = -1;
        // Body and content types depend on size: 0 gives 1, 1 gives 7, 2 gives 8, any other size
        // -1. Types not listed, such as 16, give -1.
        switch (type) {
        case 0:
        case 3:
        case 4:
        case 5:
        case 6:
        case 15:
            slotKind = 4;
            break;
        case 1:
            slotKind = 0;
            break;
        case 2:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
            switch (size) {
            case 0:
                slotKind = 1;
                break;
            case 1:
                slotKind = 7;
                break;
            case 2:
                slotKind = 8;
                break;
            }
            break;
        case 7:
            slotKind = 6;
            break;
        case 8:
            slotKind = 5;
            break;
        }
        return slotKind;
    }


    /**
     * Fast lookup of the client textbox of the shape.
     * 
     * @param sp
     *            the shape to test
     * @return the ShowClientTextbox (null if not available)
     */
    public static ShowClientTextbox getClientTextbox(IShape sp) {
        if (sp instanceof ShowAutoShape) {

            // Throws ClassCastException if the own textbox property is another ClientTextbox type.
            return (ShowClientTextbox) sp.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
        }
        return null;
    }

    
    /**
     * Find a placeholder by type, on the slide.
     * Eventual substitutions are ignored.
     * @param master
     * @param type
     * @return
     */
	public static IShape getMasterPlaceholder(Master master, int type) {
		// Despite the comment, the first match by category wins, not by exact type except for
		// footers.
		ShapeCollection	phList = findPlaceholders(master, type);
		// Returns null when no shape matches.
		return phList.size() > 0 ? phList.getShape(0) : null;
	}
	
	/**
     * Find a placeholder by type, on the slide.
     * Eventual substitutions are ignored.
     * @param slide
     * @param type
     * @return
     */
	public static IShape getSlidePlaceholder(Slide slide, int type) {
		ShapeCollection	phList = findPlaceholders(slide, type);
		return phList.size() > 0 ? phList.getShape(0) : null;
	}
	
	/**
     * Collects the placeholders on the given slide which can take the place
     * of the requested type.
     * 
     * @param findOnSlide the slide to search
     * @param phType the placeholder type
     * @return A collection of potential placeholders, complete with fallbacks/substitutions.
     */
    public static ShapeCollection findPlaceholders(Slide findOnSlide, int phType) {
        // Order follows the slide's shape order.
        ShapeCollection candidatesInOrder = new ShapeRange();

        ShapeCollection allShapes = findOnSlide.getShapeCollection();
        for (int i=0; i<allShapes.size(); i++) {
            IShape aCandidate = allShapes.getShape(i);

            if (isPlaceholder(aCandidate)) {
            	// Footer requests need the exact type, since the footer category mixes several
            	// distinct types.
            	if(isFooterCategory(phType)) {
                    if(PlaceholderUtils.getPlaceholderType(aCandidate)==phType) {
						candidatesInOrder.add(aCandidate);
                    }
            	} else {
                    if (PlaceholderUtils.getPlaceholderCategory(aCandidate) == typeToCategory(phType)) {
                		candidatesInOrder.add(aCandidate);
                	}
            	}
            } else {
                // For a non-placeholder the inherited parent is added, not the shape itself, if
                // its category matches.
                if (aCandidate.getResolveParent() != null) {
                	// Single-inherited parent for last
                	IShape inherited = aCandidate.getResolveParent();
            		int type = PlaceholderUtils.getPlaceholderCategory(inherited);
                	if (type == typeToCategory(phType)) {
                		candidatesInOrder.add(inherited);
                	}
                }
            }
            
        }
        
        return candidatesInOrder;
    }
    
    /**
	 * Tries to find a corresponding placeholder on a given slide which could match with a given placeholder (which can be stored on a different slide).
	 * Returns a match for the type category role (eg., Title, or Body). 
	 */
	public static IShape findCounterpart(Slide toIn, IShape toMatch) {
    	IShape target = null;
    	
    	// A shape without a placeholder maps to category -1 and idx -2.
    	int phType = PlaceholderUtils.getPlaceholderType(toMatch);
    	int phIdx = PlaceholderUtils.getPlaceholderIdx(toMatch);
    	
    	ShapeCollection allShapes = toIn.getShapeCollection();
    	for (int i=0; i<allShapes.size(); i++) {
			IShape candidate = allShapes.getShape(i);
			if(isPlaceholder(candidate)) {
	            if (PlaceholderUtils.getPlaceholderCategory(candidate) == typeToCategory(phType)) {
	            	// Placeholders need both category and idx to match; the first such wins.
	            	if(PlaceholderUtils.getPlaceholderIdx(candidate) == phIdx) {
    	                target = candidate;
    	                break;
	            	}
				}
			} else { 
                if (candidate.getResolveParent() != null) {
                	// Unique inherited parent
                	IShape inherited = candidate.getResolveParent();
	            	if (PlaceholderUtils.getPlaceholderCategory(inherited) == typeToCategory(phType)) {
		                // Unlike findPlaceholders, the candidate is returned, not its inherited
		                // parent, and idx is not compared.
		                target = candidate;
		                break;
                	}
                }
            }
		}

    	return target;
    }
	
	
	/**
	 * Look at placeholder types of shapes to find the best shape for body.
	 * Returns null on master and layout slides.
	 */
	public static IShape findBodyPlaceholder(Slide slide, int type) {
    	IShape foundPossibilities = null;
    	// Master and layout slides always give null.
    	boolean isMaster = slide.isMaster() || slide.isLayout();
    	
    	if (!isMaster) {
    		// Computed before the scan but used only when no empty type 10 or 9 placeholder is
    		// found.
    		IShape firstBaby = 
    			PlaceholderUtils.findFirstPlaceholder(slide.getShapeCollection(), 10);

    		// prefer a placeholder of type 10 or 9 that is empty on the slide
    		ShapeCollection shapes = slide.getShapeCollection();
        	for(int i=0; i<shapes.size(); i++) {
				IShape target = shapes.getShape(i);
				boolean isObj = PlaceholderUtils.isPlaceholderOnSlide(target);
				if (isObj) {
					int phType = PlaceholderUtils.getPlaceholderType(target);
					if (phType == 10 || phType == 9) {
						foundPossibilities = target;
						break;
					}
				}
			}
        	if (foundPossibilities == null) {
        		foundPossibilities = firstBaby;
        	}

    	}
    	
    	return foundPossibilities;		
	}
	
	/**
	 * Look at placeholder types of shapes to find the best shape for the given type,
	 * searching the selection first. Returns null on master and layout slides.
	 */
	public static IShape findPlaceholder(Slide slide, int type) {
    	IShape foundPossibilities = null;
    	// Master and layout slides always give null.
    	boolean isMaster = slide.isMaster() || slide.isLayout();
    	
    	if (!isMaster) {
        	// The selection comes first so a selected placeholder is preferred over others.
        	ShapeCollection selection = (ShapeCollection) slide.getShapeCollection().getSelectedRange();
    		IShape target = findFirstPlaceholder(selection, type);
    		foundPossibilities = target;

    		// out of the selection, found none: scan the rest and find something appropriate
    		if (target == null && type != 12) {
	    		target = findFirstPlaceholder(slide.getShapeCollection(), type);
	    		foundPossibilities = target;
    		}
    		
    	} else {
    		return null;
    	}
    	
    	return foundPossibilities;		
	}

	/**
	 * Finds the first placeholder of the desired type that is empty on its slide, falling back to a
	 * content placeholder (for types 16 and 11) or a placeholder of type 9 (for other types).
	 * 
	 * @param shapes
	 *            the shapes to search
	 * @param desiredPhType
	 *            the placeholder type
	 * @return the placeholder found, or null
	 */
	private static IShape findFirstPlaceholder(ShapeCollection shapes, int desiredPhType) {
		IShape target = null;
		for (int i=0; i<shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			// Exact type wins before the fallback scan.
			if (PlaceholderUtils.isPlaceholderOnSlide(shape) && PlaceholderUtils.getPlaceholderType(shape) == desiredPhType) {
				target = shape;
				break;
			}
		}
		
		// Not found.
		if (target == null) {
			for (int i=0; i<shapes.size(); i++) {
				IShape shape = shapes.getShape(i);
				if (PlaceholderUtils.isPlaceholderOnSlide(shape))
				{
					// Types 16 and 11 fall back to any content placeholder; all other types only
					// to type 9.
					if((desiredPhType == 16 || desiredPhType == 11) 
					  ? isContentShape(shape) : getPlaceholderType(shape) == 9) {
						target = shape;
						break;
					}
				}
			}
		}
		
		return target;
	}

	
}
