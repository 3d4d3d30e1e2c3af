package com.tf.show.doc.text;

import com.tf.base.TFLog;
import com.tf.common.dlg.DateFormatSupport;
import com.tf.common.dlg.LanguageEntry;
import com.tf.common.i18n.LocaleUtils;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.util.PlaceholderUtils;

import java.awt.Color;
import java.util.Iterator;
import java.util.Locale;

/**
 * A text utility class for text mainly, but could be used for others.
 */
final public class ShowTextUtils {

    /** Whether the colour is a colour scheme entry, which only its slide resolves. */
    public static boolean isSchemeColor(com.tf.drawing.MSOColor color) {
        return color != null && color.type == com.tf.drawing.MSOColor.TYPE_SCHEME_INDEX;
    }

	
	static public DefaultStyledDocument getTextDocument(IShape shape) {
		DefaultStyledDocument doc = null;
		ClientTextbox clientTextbox = shape.getClientTextbox();
		// Only ShowClientTextbox carries a text document. Any other textbox, or none at all, gives
		// null.
		if(clientTextbox != null && clientTextbox instanceof ShowClientTextbox) {
			ShowClientTextbox showClientTextbox = (ShowClientTextbox)clientTextbox;
			doc = showClientTextbox.textDoc;
		}
		return doc;
	}
	
	/**
	 * Returns a text by the given offset and the length.
	 * 
	 * @param doc  a document instance.
	 * @param offset  an offset in the returning text.
	 * @param length  a length of the returning text.
	 * @return  a text, a single space if the range runs past the end of the text,
	 *      or <code>null</code> if reading the text failed.
	 */
	static public String getText(Document2 doc, int offset, int length) {
		String text;
		// Reading may reach one position past the document length. For example, a length of 10
		// allows offset 0 with length 11, but offset 5 with length 7 returns " ".
		if (doc.getLength() + 1 < offset + length) {
            // the range runs past the end of the text
            text = " ";
        } else {
        	text = null;
        	try {
				text = doc.getText(
						offset,
						length);
			} catch (Throwable e) {
				TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
			}
        }
		
		return text;
	}
	
	static public void insertText(Document2 doc, int offset, String text) {
		insertStyledText(doc, offset, text, null);
	}
	
	static public void insertStyledText(Document2 doc, int offset, String text, AttributeMap attributes) {
		try {
			doc.insertString(offset, text, attributes);
		} catch (Throwable e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
		}
	   }
	
	static public void removeText(Document2 doc, int offset, int length) {
		try {
			doc.remove(offset, length);
		} catch (Throwable e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
		}
	}

	static public void insertStyledTextInDocument(DefaultStyledDocument styledDoc, int offset, String text, AttributeMap attributes) {
		try {
			styledDoc.insertText(offset, text, attributes);
		} catch (Throwable e) {
			TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
		}
	   }
	/**
	 * Deletes a text by the given offset and the length.
	 * 
	 * @param doc  a document instance.
	 * @param offset  an offset in the deleting text.
	 * @param length  a length of the deleting text.
	 * @return  the offset actually used.
	 */
	static public int deleteRange(Document2 doc, int offset, int length){
		// A zero length, a negative offset or a null document does nothing, and the offset is
		// returned unchanged.
		if (offset >= 0 && doc != null && length != 0) {
			// the range runs past the end of the text: shift or shorten it by one
			if (offset + length > doc.getLength()) {
				if (offset > 0) {
					offset--;
				} else {
					length--;
				}
			}
			// A range shortened to a negative length is not removed.
			if (length >= 0) {
				try {
					doc.remove(offset, length);
				} catch (Throwable e) {
					TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
				}
			}
		}
		return offset;
	}
	
	static public int removeRange(DefaultStyledDocument styledDoc, int offset, int length){
		if (offset >= 0 && styledDoc != null) {
			// the range runs past the end of the text: shift or shorten it by one
			if (offset + length > styledDoc.getLength()) {
				if (offset > 0) {
					offset--;
				} else {
					length--;
				}
			}

			try {
				styledDoc.removeText(offset, length);
			} catch (Throwable e) {
				TFLog.d(TFLog.Category.SHOW, e.getMessage(),e);
			}
		}
		return offset;
	}
	
    /**
     * Copies the parent's text range styles into the block for the level of the given type.
     * @param block the styles being completed
     * @param parent the styles to copy from
     * @param layoutStyle the fallback styles, may be <code>null</code>
     * @param defaultType the type that selects the style level
     */
    public static void applyStyleDefaults(TextRangeAccessor block, TextRangeAccessor parent, TextRangeAccessor layoutStyle, int defaultType) {

        int level = TextStyleLevels.getLevel(defaultType);
        // Only the level that getLevel maps to 1 has a single style entry. Every other level
        // copies nine outline entries.
        final int CUS_OUTLINE_LEVELS = level != 1 ? 9 : 1;

        // copy sparse parent array into block
        
        for(int i = 0; i < CUS_OUTLINE_LEVELS; ++i) {
            /*
             * If the parent style is null, we will try to fall back on the layout style.
             * If the layout is null, then the loop continues with no harm
             */
            TextStyle parentStyle = parent.getTextRange(level, i);
            if(parentStyle == null && layoutStyle != null) {
                parentStyle = layoutStyle.getTextRange(level, i);
            }
            TextStyle blockStyle = block.getTextRange(level, i);
            // An empty block slot takes the parent's style object as it is, so the block and the
            // parent share that style. Otherwise the existing style only inherits from the parent.
            if (blockStyle == null)
                block.setTextRange(level, i, parentStyle);
            else
                blockStyle.inheritFrom(parentStyle);
        }
    }
    
    /**
     * Use the specified text range styles as the default character styles
     * @param shape the shape whose text document and placeholder type are used
     * @param blockStyle the object whose attributes are used as defaults
     * @param parentStyle a fallback use if blockStyle is <code>null</code>
     * @param applyLowerLevels passed on to the document
     */
    public static void applyShapeStyles(IShape shape, TextRangeAccessor blockStyle, TextRangeAccessor parentStyle, boolean applyLowerLevels) {
        // get the document managed by our shape's edit
        DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
        if (doc != null) {
            int level = TextStyleLevels.getLevel(PlaceholderUtils.getPlaceholderType(shape));
            doc.applyTextStyles(level, blockStyle, parentStyle, applyLowerLevels);
        }
    }

    /**
     * Copies the attributes missing in the values from the parent style,
     * following nested parent styles.
     * @param values the attributes being completed
     * @param parentStyle the style contributing missing attributes
     */
    public static void fillMissingAttributes(CharacterAttributes values, AttributeMap parentStyle){
        int[] attrs;
        // Follows the chain of nested parent styles. Only the last TextStyle value found at each
        // step is followed, and the loop stops when a step finds none or when a style has no keys.
        // Keys already defined are never overwritten, so the nearest style takes precedence.
        while((attrs = parentStyle.getAttributeKeys()) != null) {
            TextStyle parent = null;
            for (int key : attrs) {
                if (!values.isDefined(key))
                {
                    Object aValue = parentStyle.getAttribute(key);
                    if (aValue instanceof TextStyle)
                        parent = (TextStyle)aValue;
                    else
                        values.addAttribute(key, aValue);
                }
            }
            if (parent == null)
                break;
            parentStyle = parent;
        }
    }
    
    /**
     * Use the styles held in the document - merged with parent attributes - as the local
     * styles for the characters.
     */
    public static void applyDocumentStyles(DefaultStyledDocument doc) {
        // iterate through the paragraphs
        DocElement2 root = doc.getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            DocElement2 paragraph = root.getElement(i);
            TextStyle paragraphStyle = doc.getParagraphStyle(paragraph.getStartOffset());
            // apply paragraph styles
            applyAttributes(doc, (CharacterAttributes)paragraph.getAttributes(), paragraphStyle, true);
            // apply run styles also
            for (int j = 0; j < paragraph.getElementCount(); j++) {
                applyAttributes(doc, (CharacterAttributes)paragraph.getElement(j).getAttributes(), paragraphStyle, false);
            }
        }
    }
    
    /**
     * Apply attributes located in one instance to another.
     * @param attributes the attributes being affected
     * @param parentStyle the style contributing missing attributes, followed along nested
     *        parent styles until exhaustion
     * @param useUpper whether the upper or the lower attribute range is copied
     */
    public static void applyAttributes(DefaultStyledDocument doc, CharacterAttributes attributes, AttributeMap parentStyle, boolean useUpper)
    {
        int[] attrs;
        // a document without styles (a table cell's) has no parent style to take from
        while (parentStyle != null && (attrs = parentStyle.getAttributeKeys()) != null) {

            TextStyle parent = null;
            for (int key : attrs) {
                // Paragraph elements take only upper-range keys and runs take only lower-range
                // keys, so one parent style can be applied to both kinds without mixing them.
                boolean isValidKey = (useUpper && TextAttributes.isInUpperRange(key)) || (!useUpper && TextAttributes.isInLowerRange(key));
                if (!attributes.isDefined(key) && isValidKey)
                {
                    Object aValue = parentStyle.getAttribute(key);
                    if (aValue instanceof TextStyle) {
                        parent = (TextStyle)aValue;
                    } else {
                        // wrap the change in a document update
                        if (doc != null) {
                            // Each single attribute change is wrapped in its own begin/end update
                            // on the document. When doc is null the change is made directly.
                            doc.beginUpdate();
                        }
                        attributes.addAttribute(key, aValue);
                        if (doc != null){
                            doc.endUpdate();
                        }
                    }
                }
            }
            if (parent == null) {
                break;
            }
            parentStyle = parent;
        }
    }

    /**
     * Removes all attributes that match the template's or, where the template
     * lacks them, the parent's.
     */
    public static void removeRedundantAttributes(CharacterAttributes values, CharacterAttributes templateStyle, CharacterAttributes parentStyle) {
        int[] attributes = values.getAttributeKeys();
        if(attributes != null) {
            for(int i = 0; i < attributes.length; ++i) {
                int anAttr = attributes[i];
                
                // these attributes are always kept
                if (anAttr == 21 || anAttr == 86 || anAttr == 93)
                	continue;
                
                if (templateStyle.isDefined(anAttr)) {
                    // Values are compared by reference, not with equals, so only the very same
                    // object counts as redundant. The parent style is used only for keys the
                    // template does not define.
                    if (values.getAttribute(anAttr) == templateStyle.getAttribute(anAttr)) {
                        values.removeAttribute(anAttr);
                    }
                } else if(parentStyle != null && parentStyle.isDefined(anAttr)){
                    if (values.getAttribute(anAttr) == parentStyle.getAttribute(anAttr)) {
                        values.removeAttribute(anAttr);
                    }
                }
            }
        }
    }
    
    /**
     * Every color used in a drawing element can transform in two ways,
     * with a scheme color transform and the additional transforms (such as
     * darken, brighten, tint and satmod).  If these results are due to one of
     * the transforms then we call the color a "transformed color".
     *
     * @param color
     * @return true if the MSOColor uses one of the scheme keys from the ninth on
     *         or has color transforms
     */
    public static boolean hasColorTransform(MSOColor color) {

        // scheme color
        if(color.type == 8) {
            ColorSchemeKey schemeKey = ColorSchemeKey.fromValue(color.value);
            // Scheme keys from the ninth ordinal onward count as transformed colors on their own,
            // without any transform operations.
            if (schemeKey != null && schemeKey.ordinal() >= 8) {
                return true;
            }
        }
        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor mlColor = (DrawingMLMSOColor)color;
            return (mlColor.colorOperation.operations.size() > 0);
        }
        return false;
    }
    
    /**
     * Returns the language id of the first date field found in the date placeholders
     * of the slide or of its parents, or -1 if there is none.
     */
    public static int findDateFieldIndex(Slide slide) {

        while (true) {
            // match with related slide date placeholder
            ShapeCollection dateShapes = PlaceholderUtils.findPlaceholders(slide, 3);
            if (dateShapes.size() > 0) {
                // Only the first date placeholder is searched. Its client textbox is cast to
                // ShowClientTextbox without a check.
                DefaultStyledDocument dateDoc = ((ShowClientTextbox)(dateShapes.getShape(0).getClientTextbox())).textDoc;
                for (int i = 0; i < dateDoc.getLength(); i++) {
                    AbstractDocument.AbstractElement chAttr = dateDoc.getCharacterElement(i);
                    FieldData fieldData = TextAttributes.getFieldData(chAttr);
                    if (fieldData != null) {
                        // date and time fields
                        if (fieldData.type == 4088 || fieldData.type == 4087)
                        {
                            int langId = TextAttributes.getLanguageId(chAttr);
                            if (langId != -1) {
                                return langId;
                            }
                            // The first date or time field decides the result. If it has no
                            // language id, the search moves on to the parent slide instead of
                            // trying later fields.
                            break;
                        }
                    }
                }
            }
            // Walks up the parent chain of slides until one has no parent. Then -1 is returned.
            if(slide.doc.getParentOf(slide) == null) {
                return -1;
            }
            slide = slide.doc.getParentOf(slide);
        }
    }

    /**
     * Based on the field data of the given attributes, return the corresponding String data.
     * Fields without a text get the dummy string " ******* ".
     * @return the field text, or <code>null</code> if the shape is not on a slide
     */
    public static String getFieldText(final DefaultStyledDocument document, AttributeMap attributes){
        String fieldText = null;
        
        // Fields are resolved only for shapes whose root container is a Slide. For any other
        // container, null is returned before the " ******* " fallback is applied.
        ShapeContext container = (ShapeContext) ShapeUtils.getRootShape(document.owner).getContainer();
        if(!(container instanceof Slide)){
            return fieldText;
        }
        Slide slide = (Slide)container;
        
        FieldData data = TextAttributes.getFieldData(attributes);
		
        switch (data.type) {
        case 4056:{
            // Master and layout slides show the placeholder "<#>" instead of a number.
            boolean isSubSlide = slide.isMaster() || slide.isLayout();    // this is subslide or not
            if(isSubSlide){
                fieldText = "<#>";
            }
            else{
                // The page setup's first slide number is added to the index. For example, index 2
                // with a first number of 1 gives "3".
                int slideIdx = slide.getIndex();
                
                // add the first slide number of the page setup
                slideIdx = slide.doc instanceof ShowDoc ?
                    slideIdx + (slide.doc).getPageSetup()._nFirstSlideNumber :
                    slideIdx;
                    
                fieldText = String.valueOf(slideIdx);
            }
            break;
        }
        case 4087:
        case 4088: {
			// A date type of -1 selects format 0.
			int nDateFormat = data.dateType == -1 ? 0 : data.dateType;

            // get the language id of this run
            int nLangID = TextAttributes.getLanguageId(attributes);
            
            Locale locale = null;
            // Language lookup order: the run's own language, then a date field in the slide's date
            // placeholders (only when this shape is a date placeholder), then the document's
            // default language, then its alternate language, and finally Locale.US.
            locale = findLocale(nLangID);
            
            // figure out the proper language to apply for date formats in this document
            if (locale == null) {
                // use the language of a date field in the slide's date placeholders
                if (PlaceholderUtils.getPlaceholderType(document.owner) == 3) {
                    locale = findLocale(findDateFieldIndex(slide));
                }
                
                // find the general language settings for this doc
                if (locale == null && slide.doc != null) {
                    // Assumes that every non-null slide.doc here is a ShowDoc.
                    ShowDoc showDoc = slide.doc;
                    CharacterAttributes style = showDoc.getDefaultLanguageStyle();
                    locale = findLocale(TextAttributes.getLanguageId(style));
                    if (locale == null)
                        locale = findLocale(TextAttributes.getAltLanguageId(style));
                }
                
                if (locale == null)
                    locale = Locale.US;
            }
            
            fieldText = DateFormatSupport.formatDate(locale, nDateFormat);
            break;
        }
        case 4090:{
            fieldText = null;
            break;
        }
        case 4117:{
            // the text up to the first NUL character, without quote characters
            String fieldData = data.data;
            // Only the part before the first NUL character is kept, so the data must contain one;
            // indexOf returns -1 otherwise and substring then throws.
            String rawText = fieldData.substring(0, fieldData.indexOf(0));
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < rawText.length(); i++) {
                char ch = rawText.charAt(i);
                if (ch != '\'') {
                    buffer.append(ch);
                }
            }
            fieldText = buffer.toString();
            break;
        }
        default:
            fieldText = null;
            break;
        }
        
        if (fieldText == null) {
            fieldText = " ******* ";
        }
        
        return fieldText;
    }

    
    private static Locale findLocale(int languageId) {
        Locale locale = null;
        
        if (languageId != -1) {
            Iterator iterator = DateFormatSupport.getLanguages().iterator();
            while (iterator.hasNext()) {
                LanguageEntry language = (LanguageEntry)iterator.next();
                // Compares the normalized id with each supported language, so only languages in
                // the date format list produce a Locale.
                int lid = DateFormatSupport.normalizeLanguageId(languageId);
                if (language.languageId == lid) {
                    locale = LocaleUtils.toLocale(DateFormatSupport.normalizeLanguageId(languageId)); break;
                }
            }
        }
        
        return locale;
    }
    
    /**
     * Returns bullet number or bullet image on.
     *  
     * @param attrMap
     * @returns 2 in case bullet is a number shape,
     * 1 in case bullet is an image shape, otherwise 0.
     */
    public static int getFieldKind(AttributeMap attrMap){
        int nFieldType = 0;
        
        // A number bullet takes precedence over an image bullet.
        if (attrMap != null) {//do nothing if attr is null.
	        if(TextAttributes.getBulletNumberOn(attrMap)){
	            nFieldType = 2;
	        }else if(TextAttributes.getBulletImageOn(attrMap)){
	        	nFieldType = 1;
	        }
        }
        
        return nFieldType;
    }
    
    /**
     * Update Field string in the Slide 
     * @param slide
     */
    public static void updateFields(Slide slide){
        ShapeCollection textboxes = slide.getShapes();
        
        for (int i = 0; i < textboxes.size(); i++) {
        	IShape shape = textboxes.getShape(i);
        	DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
        	if(doc != null) {
        		// For each run, if it is a field, set it to contain
                // the proper text
        		for (int p = 0; p < doc.getLength(); ) {
        			// Advances by whole character runs, so each field run is handled once.
        			DocElement2 pEl = doc.getCharacterElement(p);
                    AttributeMap pAttr = (AttributeMap)pEl;
                    
                    if(TextAttributes.getFieldData(pAttr)!=null){
                    	// The value is an end offset, not a length, so the range removed below is
                    	// len - p.
                    	int len = doc.getRunEndOffset(p, null);
                    	String text = ShowTextUtils.getFieldText(doc, pAttr);
                    	
                    	// The field run is replaced in place: its old text is removed, the new
                    	// text is inserted at the same offset, and the run's original attributes
                    	// are reapplied to the new length. The loop then skips past the inserted
                    	// text, because the document length has changed.
                    	ShowTextUtils.removeRange(doc,p, len - p);
                    	ShowTextUtils.insertStyledTextInDocument(doc, p, text, null);
                    	doc.setCharacterAttributes(p, text.length(), pAttr, false);
                    	
                        // incr and continue here:
                        p += text.length();
                        continue;
                    }
                    // incr here:
                    p = pEl.getEndOffset();
        		}
        		// Refreshes once, after all fields in the shape have been rewritten.
        		doc.refresh();
        	}
        }
    }
    
    /**
     * Returns the text of the field runs.
     * 
     * @return field text 
     */
    public static String getPlainText(DefaultStyledDocument doc){
        StringBuffer buffer = new StringBuffer();
        
        for (int p = 0; p < doc.getLength(); ) {
			DocElement2 pEl = doc.getCharacterElement(p);
            AttributeMap pAttr = (AttributeMap)pEl;
            
            if(TextAttributes.getFieldData(pAttr)!=null){
            	// Only field runs are collected. Ordinary text is skipped.
            	String text = ShowTextUtils.getText(doc, pEl.getStartOffset(), pEl.getEndOffset() - pEl.getStartOffset());
            	buffer.append(text);
            }
            // incr here:
            p = pEl.getEndOffset();
		}
        
        
        return buffer.toString();
    }
    
    public static Color getColor(AttributeMap attrMap, IShape shape) {
    	MSOColor color = resolveFillColor(attrMap, shape);
    	
    	return color.toColor(shape);
    }
    
    public static MSOColor resolveFillColor(AttributeMap attrMap, IShape shape) {
    	MSOColor resolvedColor = null;
    	// The labeled block lets each resolved case jump straight to the return. Anything left
    	// unresolved falls through to the text fill format below.
    	resolve: {
    	// placeholders just use the text model color
    	if (PlaceholderUtils.isPlaceholder(shape)) {
    		FillFormat fillFormat = TextAttributes.getTextFillFormat(attrMap);
    		
    		if (fillFormat != null) {
    			switch(fillFormat.getIntProperty(FillFormat.FILL_TYPE)) {
    			case 0:
    			case 1:
    				resolvedColor = fillFormat.getFillColor();
    				break resolve;
    			case 10:
    				// A gradient fill uses the color of its first stop.
    				resolvedColor = ((GradientColorElement)fillFormat.getGradient().colorList.get(0)).color; 
    				break resolve;
    			case 2:
    			case 3:
    				// Fill types 2 and 3 have no single color, so the fallback color is used.
    				resolvedColor = MSOColor.DEFAULT_COLOR;
    				break resolve;
    			default:
    				break;
    			}
    		}
    		// take the font color from the shape
    		if (shape instanceof ShowAutoShape)
    		{
    			// After the text fill, a placeholder uses the shape's font color, and then the
    			// fallback color. So a placeholder never reaches the generic lookup below.
    			resolvedColor = ((ShowAutoShape)shape).getFontColor();
    		}
    		// if all else fails then we use the fallback color
    		if (resolvedColor == null)
    			resolvedColor = MSOColor.DEFAULT_COLOR;
    	}
    	else if (attrMap != null && !attrMap.isDefined(38) && shape instanceof ShowAutoShape)
    	{
    		// If the text color is missing, then we get the text color from the shape
    		resolvedColor = ((ShowAutoShape)shape).getFontColor();
    	}
    	}
    	
    	if (resolvedColor == null)
    	{
	    	// Without an attribute map, the fallback color is used.
	    	FillFormat fillFormat = attrMap != null ? TextAttributes.getTextFillFormat(attrMap) : null;
	    	if (fillFormat == null)
	    		resolvedColor = MSOColor.DEFAULT_COLOR;
	    	else switch(fillFormat.getIntProperty(FillFormat.FILL_TYPE)) {
			case 2:
			case 3:
				resolvedColor = MSOColor.DEFAULT_COLOR;
				break;
			case 10:
				resolvedColor = ((GradientColorElement)fillFormat.getGradient().colorList.get(0)).color; 
				break;
			default:
				resolvedColor = fillFormat.getFillColor();
			}
    	}
    	
    	return resolvedColor;
    }
}
