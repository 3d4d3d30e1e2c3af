/*
 * Serializes the styled text of a shape's client textbox into binary presentation records.
 * createTextboxContainer is the entry point: it creates a container, adds a header atom, and then
 * adds the chars, style, field, language, hyperlink and ruler atoms, each only when its builder
 * produces one. Field spans are collapsed to a single '*' in the written text, so
 * findFieldRangesIn supplies the ranges that the other builders use to shorten lengths and remap
 * offsets. The style, ruler and language data are written as ints and shorts into a
 * CharArrayWriter through DrawingRecordUtil, then copied char by char into an int array on the
 * record.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.common.dlg.UnitUtil;
import com.tf.common.i18n.LocaleCode;
import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.StyleType;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextStyleLevels;
import com.tf.show.filter.LayoutFilter;
import com.tf.show.filter.binary.animation.BitmaskUtil;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;

import java.io.CharArrayWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class helps to generate TextAtom
 */
public final class TextAtomBuilder {
	
	/**
	 * Create a TextHeaderAtom record from the given text type constant value.
	 */
	public static TextHeaderAtom createTextHeaderAtom(int txType ) {
		// The factory returns a generic record, so the cast requires type 3999 to map to
		// TextHeaderAtom; any other mapping throws ClassCastException here.
		TextHeaderAtom textHeaderAtom = (TextHeaderAtom)ShowRecordUtils.createRecord(3999);
		
		// Text types 7 and 8 are written as type 1.
		textHeaderAtom.TxType =  (txType == 7 || txType == 8) ?
				1 : txType;
				
	    return textHeaderAtom;
	}
	
	/**
	 * Find characters ranges want to be ignored when filtering the char atom.
	 * 
	 * @return The list of IndexPair. The first value of this means the start index in the character array
	 * 			and the second value means the end one.
	 */
	private ArrayList findFieldRangesIn(DefaultStyledDocument document, int startPosition, int endPosition) {
		// Walks character elements forward from startPosition. Each step either records a field
		// span and jumps to its end, or jumps to the end of a non-field element, so the scan
		// advances only as far as those end offsets move it.
		int index = startPosition;
		int docEnd = document.getLength();
		
		// Callers may pass any end, such as a paragraph end offset; the scan still stops at the
		// document length.
		endPosition = Math.min(endPosition, docEnd);
		ArrayList pair = new ArrayList();
		
		while (index < endPosition) {
			AbstractDocument.AbstractElement el = document.getCharacterElement(index);

			FieldData fieldData = TextAttributes.getFieldData(el);
			
			if (fieldData != null) {
				// Rewinds to the element start, so a field probed from the middle of its element
				// is still recorded from its first character.
				index = el.getStartOffset();

				// The end comes from getRunEndOffset, not from the element end, so a field that
				// covers several character elements is recorded as one span and skipped in one
				// step.
				int newIndexOffset = document.getRunEndOffset(index, null);

				// Example: a field covering offsets 5 to 12 yields the pair (5, 12), which the
				// chars atom later writes as a single '*' at offset 5.
				pair.add(new IndexPair(this, index, newIndexOffset));
				
				index = newIndexOffset;
			} else {
				index = el.getEndOffset();
			}
		}
		
		// The pairs are in ascending order because index only moves forward; the backward replace
		// in createTextCharsAtom and the arithmetic in toWrittenOffset both rely on that order.
		return pair;
	}
	
	/**
	 * Get the ignoring ranges of the document. The ranges are computed by the field searching.
	 * 
	 * @return The range array list.
	 */
	private ArrayList findFieldRanges(DefaultStyledDocument document) {
		return findFieldRangesIn(document, 0, document.getLength());
	}
	
	/**
	 * Create TextCharsAtom contained in the given document. 
	 * 
	 * @return TextCharsAtom
	 */
	public final TextCharsAtom createTextCharsAtom(DefaultStyledDocument document) {
		// Stays null when the collapsed text is empty or when reading it throws; the container
		// then gets no chars atom.
		TextCharsAtom result = null;
		try {
			// Get the full text.
			String text = document.getText(0, document.getLength());
			
			ArrayList replaceIndex = findFieldRanges(document);
			// Every field range is replaced by one '*'.
			if (replaceIndex.size() > 0) {
				StringBuffer ftext = new StringBuffer(text);

				// Replacing from the last range backwards keeps the earlier ranges' offsets valid,
				// because each replace changes only text at or after its own start. Example:
				// ranges (2,6) and (10,15) on 20 chars: (10,15) first leaves 16 chars, then (2,6)
				// leaves 13, and offset 2 still marks the first field.
				for (int i=replaceIndex.size() - 1; i >= 0 ; i--) {
					IndexPair pair = (IndexPair) replaceIndex.get(i);
					int start = pair.first;
					int end = pair.second;
					ftext.replace(start, end, "*");
				}
				text = ftext.toString();
			}
			
			// Nothing put in
			if (text == null || text.length() == 0) {
				result = null;
			} else {
				result = (TextCharsAtom)ShowRecordUtils.createRecord(4000);
							
				// Write the text.
			    result.textChars = BitmaskUtil.toTextChars(text);
			    
			    // The length counts two bytes per element of textChars, so a 13-element array
			    // gives a length of 26.
			    result.setLength(Array.getLength(result.textChars) * 2);
			}
		} catch (Exception e) {
			// The exception is logged and swallowed, so the caller sees null unless the record was
			// already built before the failure.
			TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
		}
		return result;
	}
	
	/**
	 * Compute the text style records(TextStyleAtom).
	 * 
	 * @return StyleTextPropAtom
	 */
	private StyleTextPropAtom createStyleTextPropAtom(DefaultStyledDocument document) {
		// Union of the levels and mask flags; no record is written when it stays 0.
		int styleCombined = 0;
		
		// Holds both lists in sequence: the paragraph entries from the first loop, then the
		// character entries from the second. The record data is the whole stream.
		CharArrayWriter writer = new CharArrayWriter();
		
		// The owner shape determines the slide, and the slide determines which master, layout and
		// document styles are merged in and stripped out below.
		IShape shape = document.owner;
		Slide slide = BoundsUtil.getSlide(shape);
		
		Master master = null;
		TextStyle masterTextStyle = null;
		// Stays -1 unless the shape is a text-style placeholder; -1 sends both loops to the
		// branches that use the document's own attributes.
		int textType = -1;
		boolean placeholderForCustomType = false;
		boolean placeholderForLayout = false;
		int level;
		Layout layout = null;
		
		// Three cases: a text-style placeholder merges master styles by level; any other
		// placeholder on an ordinary slide sets placeholderForLayout; every other shape uses only
		// its own attributes.
		if (PlaceholderUtils.isTextStylePlaceholder(shape)) {
			// True on a master or layout slide. In that case the loops ignore run attributes and
			// merge the master style, adding the paragraph's own attributes first when the slide
			// is a layout.
			placeholderForCustomType = slide.isMaster() || slide.isLayout();
			master = MasterLookupUtil.getMaster(slide.doc, slide);
			
			textType = TextStyleLevels.toLevel(PlaceholderUtils.getPlaceholderType(shape));
		} else if (PlaceholderUtils.isPlaceholder(shape)) {
			placeholderForLayout = !(slide.isMaster() || slide.isLayout());
		}
		
		AbstractDocument.AbstractElement rootElement = (AbstractDocument.AbstractElement) document.getDefaultRootElement();

		
		AttributeMap paraAttrMap;
		AttributeMap defaultAttrMap;
		
		// First pass: one paragraph entry per paragraph, holding the collapsed text length, the
		// level, the mask and the values the mask selects.
		for (int i=0, paraCount = rootElement.getElementCount(); i < paraCount; i++) {
			// Paragraph
			AbstractDocument.AbstractElement para = (AbstractDocument.AbstractElement) rootElement.getElement(i);
			level = para.getLevel();

			paraAttrMap = para.getAttributes();
			// Both variables hold the map from para.getAttributes().
			defaultAttrMap = para.getAttributes();
			int start = para.getStartOffset();
			int end = para.getEndOffset();

			// Store the para level character attribute.
			SimpleAttributeSet cumulate = AttributeSetCache.obtain();		

			// cumulate is borrowed from AttributeSetCache and is released at the end of the
			// iteration. The order of the applyAttributes calls below is the merge order for this
			// paragraph.
			if (textType != -1) {
				// Looks up the master's range for this type and level, and falls back to the
				// document-wide range when the master has none.
				masterTextStyle = master.getTextRange(textType, level);
				if (masterTextStyle == null) {
					masterTextStyle = master.doc.getTextRange(textType, level);
				}
				
				if (placeholderForCustomType) {
					if (slide.isLayout()) {
						// apply paragraph attribute from own, then master
						ShowTextUtils.applyAttributes(null, cumulate, paraAttrMap, true);
						ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, true);
					} else {
						ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, true);
					}
				} else {				                    
					ShowTextUtils.applyAttributes(null, cumulate, defaultAttrMap, true);
					ShowTextUtils.applyAttributes(null, cumulate, paraAttrMap, true);
					ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, true);
				}
			} else if (placeholderForLayout) {
				ShowTextUtils.applyAttributes(document, cumulate, defaultAttrMap, true);
				ShowTextUtils.applyAttributes(document, cumulate, paraAttrMap, true);
			} else {
				ShowTextUtils.applyAttributes(document, cumulate, defaultAttrMap, true);				
			}
			
			// Levels above 4 are written and looked up as 4; for example, a level-6 paragraph is
			// stored with level 4 and compared against level-4 styles.
			level = Math.min(level, 4); 
			
			// Strips attributes that equal what the paragraph would inherit, so only overrides
			// reach the record. Body placeholders compare against range 1, notes placeholders
			// against range 2, and all other shapes against document range 7.
			if (PlaceholderUtils.isBodyStylePlaceholder(shape)) {			
				TextStyle layoutStyle = null;
				TextStyle masterStyle = null;
				Master masterForSlide = MasterLookupUtil.getMaster(slide.doc, slide);

				// Placeholder type 7 or txType 6 compares against both the default layout's type-7
				// placeholder text and the master; otherwise only the master range is used.
				if (PlaceholderUtils.getPlaceholderType(shape) == 7 || document.txType == 6) {
					// The layout is looked up once and then reused by later paragraphs and by the
					// character pass.
					if (layout == null)
						layout = slide.doc.getDefaultLayoutOf(masterForSlide);
					TextRangeAccessor textAcc = (TextRangeAccessor) 
						ShowTextUtils.getTextDocument(PlaceholderUtils.getSlidePlaceholder(layout, 7));
					layoutStyle = textAcc.getTextRange(1, level);
					masterStyle = masterForSlide.getTextRange(1, level);		
				} else {
					layoutStyle = masterForSlide.getTextRange(1, level);
				}
				ShowTextUtils.removeRedundantAttributes(cumulate, layoutStyle, masterStyle);				
			} else if (PlaceholderUtils.isNotesStylePlaceholder(shape)) {
				TextStyle layoutStyle = null;
				TextStyle masterStyle = null;
				Master masterForSlide = MasterLookupUtil.getMaster(slide.doc, slide);
				
				// Same split as the body case, using placeholder type 8 or txType 5, the layout's
				// type-8 placeholder, and range 2.
				if (PlaceholderUtils.getPlaceholderType(shape) == 8 || document.txType == 5) {
					if (layout == null) {
						layout = slide.doc.getDefaultLayoutOf(masterForSlide);
					}
					TextRangeAccessor textAcc = (TextRangeAccessor) ShowTextUtils.getTextDocument(
							PlaceholderUtils.getSlidePlaceholder(layout, 8));
					
					layoutStyle = textAcc.getTextRange(2, level);
					masterStyle = masterForSlide.getTextRange(2, level);
				} else {
					layoutStyle = masterForSlide.getTextRange(2, level); 
				}
				ShowTextUtils.removeRedundantAttributes(cumulate, layoutStyle, masterStyle);				
			} else {
				ShowTextUtils.removeRedundantAttributes(cumulate, 
						slide.doc.getTextRange(7, level), null);
			}

			// styleCombined only records whether anything non-zero was produced, so one paragraph
			// with a level above 0 is enough to emit the record.
			styleCombined = styleCombined | level;
			
			// Paragraph property mask
			int maskFlags = 0x00000000;

			// Each defined paragraph attribute key sets one mask bit. The values are written
			// further down in a fixed sequence, so adding a bit here also needs a matching write
			// below.
			if (((AttributeMap)cumulate).isDefined(86)) maskFlags |= 0x00000001;
			if (((AttributeMap)cumulate).isDefined(93)) maskFlags |= 0x00000002;
			if (((AttributeMap)cumulate).isDefined(95)) maskFlags |= 0x00000008;
			if (((AttributeMap)cumulate).isDefined(94)) maskFlags |= 0x00000004;
			if (((AttributeMap)cumulate).isDefined(90)) maskFlags |= 0x00000080;
			if (((AttributeMap)cumulate).isDefined(89)) maskFlags |= 0x00000010;
			if (((AttributeMap)cumulate).isDefined(92)) maskFlags |= 0x00000040;
			if (((AttributeMap)cumulate).isDefined(91)) maskFlags |= 0x00000020;
			if (((AttributeMap)cumulate).isDefined(70)) maskFlags |= 0x00000800;
			if (((AttributeMap)cumulate).isDefined(81)) maskFlags |= 0x00001000;
			if (((AttributeMap)cumulate).isDefined(82)) maskFlags |= 0x00002000;
			if (((AttributeMap)cumulate).isDefined(83)) maskFlags |= 0x00004000;
			if (((AttributeMap)cumulate).isDefined(73)) maskFlags |= 0x00010000;
			if (((AttributeMap)cumulate).isDefined(72)) maskFlags |= 0x00020000;
			if (((AttributeMap)cumulate).isDefined(76)) maskFlags |= 0x00040000;
			if (((AttributeMap)cumulate).isDefined(74)) maskFlags |= 0x00080000;

			styleCombined = styleCombined | maskFlags;

			// Each field range counts as one character.
			int textLength = end - start;
			ArrayList range = this.findFieldRangesIn(
					document, para.getStartOffset(), para.getEndOffset());
			for (Iterator iter = range.iterator(); iter.hasNext();) {
				IndexPair pair = (IndexPair) iter.next();
				// Each field counts as one character. Example: a paragraph spanning 0 to 20 with
				// one field (4,9) gives 20 - 5 + 1 = 16, which matches its length in the collapsed
				// text.
				textLength = textLength - (pair.second - pair.first) + 1;
			}
			// Entry layout: int length, short level, int mask, then the optional values.
			DrawingRecordUtil.writeInt(writer, textLength);
			DrawingRecordUtil.writeShort(writer, level);
			DrawingRecordUtil.writeInt(writer, maskFlags);
			
			// The low four mask bits share one short of on/off flags. A flag is set only when its
			// attribute is both defined and true.
			if ((maskFlags & 0x0000000F) != 0) {
				int paraFlags = 0;
				if (((AttributeMap)cumulate).isDefined(86) && TextAttributes.getBulletOn(cumulate)) {
					paraFlags |= 0x0001;
				}
				if (((AttributeMap)cumulate).isDefined(93) && TextAttributes.getBulletFontOn(cumulate)) {
					paraFlags |= 0x0002;
				}
				if (((AttributeMap)cumulate).isDefined(95) && TextAttributes.getBulletSizeOn(cumulate)) {
					paraFlags |= 0x0008;
				}
				if (((AttributeMap)cumulate).isDefined(94) && TextAttributes.getBulletColorOn(cumulate)) {
					paraFlags |= 0x0004;
				}
				
				DrawingRecordUtil.writeShort(writer, paraFlags);
			}
			
			// The values follow in this order, not in mask bit order: bullet char (0x80), bullet
			// font (0x10), bullet size (0x40), bullet color (0x20), then alignment, line spacing,
			// space above, space below and font alignment.
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00000080)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletChar(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00000010)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletFontIndex(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00000040)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getBulletSize(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00000020)) {
				// The bullet color is encoded against the document by toEncodedColor and written
				// with writeLong.
				DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor(TextAttributes.getBulletColor(cumulate), document));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00000800)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getAlignment(cumulate));
			}

			if (BitmaskUtil.isFlagSet(maskFlags, 0x00001000)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getLineSpacing(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00002000)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getSpaceAbove(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00004000)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getSpaceBelow(cumulate));
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00010000)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getFontAlignment(cumulate));
			}
			
			// Any one of the three line-break bits writes a single short carrying all three
			// booleans. Each boolean is read from cumulate whether or not its own attribute is
			// defined.
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00020000) || BitmaskUtil.isFlagSet(maskFlags, 0x00040000)
					|| BitmaskUtil.isFlagSet(maskFlags, 0x00080000)) {
				int smartBullets = 0;
				if (TextAttributes.isEastAsianLineBreak(cumulate)) {
					smartBullets |= 0x0001;
				}
				
				if (TextAttributes.isLatinLineBreak(cumulate)) {
					smartBullets |= 0x0002;
				}
				if (TextAttributes.getHangingPunctuation(cumulate)) {
					smartBullets |= 0x0004;
				}
								
				DrawingRecordUtil.writeShort(writer, smartBullets);				
			}
			
			if (BitmaskUtil.isFlagSet(maskFlags, 0x00200000)) {
				DrawingRecordUtil.writeShort(writer, TextAttributes.getRightToLeft(cumulate));
			}
			// Returns the set to the cache; cumulate must not be touched after this call.
			AttributeSetCache.release(cumulate);
		}
		
		// Character
		for (int i=0, paraCount = rootElement.getElementCount(); i < paraCount; i++) {
			// Paragraph
			AbstractDocument.AbstractElement para = (AbstractDocument.AbstractElement) rootElement.getElement(i);
			// Second pass: one character entry per run, with each field written as a single
			// character.
			level = para.getLevel();
			paraAttrMap = para.getAttributes();
			
			// Only the master style is refreshed for each paragraph here; master, textType and the
			// placeholder flags come from the setup before the first loop.
			if (textType != -1) {
				masterTextStyle = master.getTextRange(textType, level);
				if (masterTextStyle == null) {
					masterTextStyle = master.doc.getTextRange(textType, level);
				}
			}
			
			for (int j=0, textCount = para.getElementCount(); j < textCount; j++) {
				AbstractDocument.AbstractElement run = (AbstractDocument.AbstractElement) para.getElement(j);
				FieldData fieldData = TextAttributes.getFieldData(run);
				
				int start = run.getStartOffset();
				int end = run.getEndOffset();
				
				if (fieldData != null) {
					// One character, to match the single '*' that stands for the field in the
					// chars atom.
					end = start + 1;
					// Skip the other runs that belong to the field.
					int lastFieldRun = para.getElementIndex(document.getRunEndOffset(start, null)) - 1;
					// Example: a field starting in run 2 whose end maps to element 5 gives
					// lastFieldRun 4, so the loop resumes at run 5. A field that ends inside its
					// own run leaves j unchanged.
					if (lastFieldRun > j) {
						j = lastFieldRun;
					}
				}
				
				// Store the character attribute.
				SimpleAttributeSet cumulate = AttributeSetCache.obtain();

				// masterTextStyle holds the master style for this run's paragraph level.
				if (masterTextStyle != null) {
					// The same merge as in the paragraph pass, with the run's own attributes in
					// place of the paragraph map and false as the last argument.
					if (placeholderForCustomType) {
						if (slide.isLayout()) {
							// apply paragraph attribute from own, then master
							ShowTextUtils.applyAttributes(null, cumulate, paraAttrMap, false);
							ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, false);
						} else {
							ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, false);
						}
					} else {
						ShowTextUtils.applyAttributes(null, cumulate, run, false);
						ShowTextUtils.applyAttributes(null, cumulate, paraAttrMap, false);
						ShowTextUtils.applyAttributes(null, cumulate, masterTextStyle, false);
					}
				} else if (placeholderForLayout) {
					ShowTextUtils.applyAttributes(document, cumulate, run, false);
					ShowTextUtils.applyAttributes(document, cumulate, paraAttrMap, false);
				} else {
					ShowTextUtils.applyAttributes(document, cumulate, run, false);
				}

				// Stripping works as in the paragraph pass, using the level read from this
				// paragraph.
				if (PlaceholderUtils.isBodyStylePlaceholder(shape)) {			
					TextStyle layoutStyle = null;
					TextStyle masterStyle = null;
					Master masterForSlide = MasterLookupUtil.getMaster(slide.doc, slide);

					if (PlaceholderUtils.getPlaceholderType(shape) == 7 || document.txType == 6) {
						if (layout == null)
							layout = slide.doc.getDefaultLayoutOf(masterForSlide);
						TextRangeAccessor textAcc = (TextRangeAccessor) 
							ShowTextUtils.getTextDocument(PlaceholderUtils.getSlidePlaceholder(layout, 7));
						
						layoutStyle = textAcc.getTextRange(1, level);
						masterStyle = masterForSlide.getTextRange(1, level);		
					} else {
						layoutStyle = masterForSlide.getTextRange(1, level);
					}
					ShowTextUtils.removeRedundantAttributes(cumulate,layoutStyle, masterStyle);				
				} else if (PlaceholderUtils.isNotesStylePlaceholder(shape)) {
					TextStyle layoutStyle = null;
					TextStyle masterStyle = null;
					Master masterForSlide = MasterLookupUtil.getMaster(slide.doc, slide);
					
					if (PlaceholderUtils.getPlaceholderType(shape) == 8 || document.txType == 5) {
						if (layout == null) {
							layout = slide.doc.getDefaultLayoutOf(masterForSlide);
						}
						TextRangeAccessor textAcc = (TextRangeAccessor) ShowTextUtils.getTextDocument(
								PlaceholderUtils.getSlidePlaceholder(layout, 8));
						
						layoutStyle = textAcc.getTextRange(2, level);
						masterStyle = masterForSlide.getTextRange(2, level);
						
					} else {
						layoutStyle = masterForSlide.getTextRange(2, level); 
					}					
					ShowTextUtils.removeRedundantAttributes(cumulate,layoutStyle, masterStyle);				
				} else {
					ShowTextUtils.removeRedundantAttributes(cumulate,
							slide.doc.getTextRange(7, level), null);	
				}

				// Character property mask
				int maskFlags = 0x00000000;

				// Each defined character attribute key sets one mask bit; the flags and values
				// written below must stay paired with these bits.
				if (((AttributeMap)cumulate).isDefined(3)) {
					maskFlags |= 0x00000001;
				}
				if (((AttributeMap)cumulate).isDefined(4)) {
					maskFlags |= 0x00000002;
				}
				if (((AttributeMap)cumulate).isDefined(28)) {
					maskFlags |= 0x00000004;
				}
				if (((AttributeMap)cumulate).isDefined(6)) {
					maskFlags |= 0x00000010;
				}
				if (((AttributeMap)cumulate).isDefined(5)) {
					maskFlags |= 0x00000200;
				}
				if (((AttributeMap)cumulate).isDefined(12)) {
					maskFlags |= 0x00010000;
				}
				if (((AttributeMap)cumulate).isDefined(13)) {
					maskFlags |= 0x00200000;
				}
				if (((AttributeMap)cumulate).isDefined(14)) {
					maskFlags |= 0x00400000;
				}
				if (((AttributeMap)cumulate).isDefined(17)) {
					maskFlags |= 0x00800000;
				}
				// set default mask
				if (((AttributeMap)cumulate).isDefined(1)
						|| ((AttributeMap)cumulate).isDefined(24)
						|| document.shrink != -1.0F)
					maskFlags |= 0x00020000;
				// usePattern is set when the owning shape, cast to ShowAutoShape, has a font style
				// reference.
				boolean usePattern = false;
				if (((ShowAutoShape) document.owner).getStyleRef(StyleType.FONT) != null)
					usePattern = true;
				// The color bit needs text fill attribute 38 to be defined, together with either a
				// fill format that defines a color or a font style reference on the shape.
				if (((AttributeMap)cumulate).isDefined(38)
						&& (TextAttributes.getTextFillFormat(cumulate).isDefined(
								FillFormat.COLOR) || usePattern))
					maskFlags |= 0x00040000;
				if (((AttributeMap)cumulate)
						.isDefined(11))
					maskFlags |= 0x00080000;
				// Bit 0x80 is set on every run, so the low 16 bits are never zero and the flags
				// short below is written for every run.
				maskFlags |= 0x00000080;

				// A dummy bullet index is shifted into the mask. origin * 4 << 8 parses as (origin
				// * 4) << 8, so index 1 adds 0x400 and index 3 adds 0xC00.
				int origin = TextAttributes.getDummyExBulletIndex(document.getCharacterElement(start));
				if (origin != -1){
					maskFlags |= origin * 4 << 8;
				}
				styleCombined = styleCombined | maskFlags;

				// Entry layout: int length, int mask, the flags short, then the optional values.
				// Unlike paragraph entries, no level is written.
				int textLength = end - start;
				DrawingRecordUtil.writeInt(writer, textLength);
				DrawingRecordUtil.writeInt(writer, maskFlags);
				
				// Flags
				if ((maskFlags & 0xFFFF) != 0) {
					int characterFlags = 0;
					
					if (((AttributeMap)cumulate).isDefined(3) && TextAttributes.getBold(cumulate)) {
						characterFlags |= 0x0001;
					}
					if (((AttributeMap)cumulate).isDefined(4) && TextAttributes.getItalic(cumulate)) {
						characterFlags |= 0x0002;
					}
					if (((AttributeMap)cumulate).isDefined(28) && TextAttributes.getUnderlineType(cumulate) != 0) {
						characterFlags |= 0x0004;
					}
					if (((AttributeMap)cumulate).isDefined(6) && TextAttributes.getShadow(cumulate)) {
						characterFlags |= 0x0010;
					}
					if (((AttributeMap)cumulate).isDefined(5) && TextAttributes.getEmboss(cumulate)) {
						characterFlags |= 0x0200;
					}
					
					// The vertical-number flag is read directly from cumulate and is not gated by
					// a mask bit; the else branch clears bit 0x80.
					if (TextAttributes.getVerticalTextNumber(cumulate)) {
						characterFlags |= 0x0080;
					} else {
						characterFlags &= 0xFFFFFF7F;
					}
					
					int exidx = TextAttributes.getDummyExBulletIndex(document.getCharacterElement(start));
					if (exidx != -1){
						characterFlags |= exidx * 4 << 8;
					}
					
					DrawingRecordUtil.writeShort(writer, characterFlags);					
				}
				
				// The language is resolved separately for Latin and Asian text. The complex-script
				// font index below uses the Latin language.
				String languageForLatin = ShowRecordUtils.getTextLanguage(cumulate, document, false);
				String languageForAsian = ShowRecordUtils.getTextLanguage(cumulate, document, true);
				
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00010000)) { 
					DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexLatin(cumulate), languageForLatin, document));
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00200000)) { 
					DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexAsia(cumulate), languageForAsian, document));
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00400000)) { 
					DrawingRecordUtil.writeShort(writer, ShowRecordUtils.findPictureIndex(TextAttributes.getFontIndexCs(cumulate), languageForLatin, document));
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00800000)) { 
					DrawingRecordUtil.writeShort(writer, TextAttributes.getFontIndexSymbol(cumulate));
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00020000)) { 
					// With a shrink factor, the run's own size replaces the merged one. The float
					// is cast to int, so a size of 10.8 is written as 10.
					float fontSize = TextAttributes.getFontSize(cumulate);
					if (document.shrink != -1.0F) {
						fontSize = TextAttributes.getFontSize(run);
					}
					DrawingRecordUtil.writeShort(writer, (int)fontSize);
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00040000)) { 
					// The fill color is resolved against the shape before it is encoded.
					DrawingRecordUtil.writeLong(writer, ShowRecordUtils.toEncodedColor(ShowTextUtils.resolveFillColor(cumulate, shape), document));
				}
				if (BitmaskUtil.isFlagSet(maskFlags, 0x00080000)) { 
					DrawingRecordUtil.writeShort(writer, TextAttributes.getScriptPercent(cumulate));
				}
				AttributeSetCache.release(cumulate);

			}
		}
		
		StyleTextPropAtom result;

		// Every character entry sets bit 0x80, so styleCombined is non-zero whenever at least one
		// run was visited.
		if (styleCombined == 0) {
			result = null;
		} else {
			result = (StyleTextPropAtom)ShowRecordUtils.createRecord(4001);
			// Each char in the writer is widened to one int, and the record length equals the
			// writer size.
			int[] textPropAtom = new int[writer.size()];
			char[] textOrigin = writer.toCharArray();
			for (int i=0; i<writer.size(); i++) {
				textPropAtom[i] = textOrigin[i];
			}
			result.data = textPropAtom;
			result.setLength(writer.size());
		}
		return result;
	}
	
    
    /**
     * Build the RulerAtom of the given document.
     */
    private MAtom createRulerAtom(DefaultStyledDocument document) {
    	// Two phases: the loop collects a mask over levels 0 to 4, and then the values the mask
    	// selects are written.
    	int mask = 0;
    	
    	for (int level=0; level < 5; level++) {
    		// Only the first paragraph at this level counts; a level with no paragraph adds no
    		// bits.
    		AttributeMap attr = findElementAtLevel(document, level);
    		// Default tab stops, bulletOffset, textOffset.
    		
    		if (attr != null) {
    			// Tab size and tab stops come from paragraph 0 and are tested again for each level
    			// found. OR-ing the bits makes these repeated tests harmless.
    			AttributeMap paraActualAttrMap = document.getParagraphElement(0);

    			// 0x01:Default Tab Size
    			if (paraActualAttrMap.isDefined(71)) mask |= 0x01;

    			// 0x04:Tab Stops
    			if (paraActualAttrMap.isDefined(84)) mask |= 0x04;

    			// Offsets are considered only when attribute 75 or 78 is defined for this level's
    			// paragraph.
    			if (attr.isDefined(75) || attr.isDefined(78)) {
	    			// Example: a margin of 100 and an indent of -50 give textOffset 50 and
	    			// bulletOffset 100. A computed value of -1 leaves that bit unset.
	    			int textOffset = TextAttributes.getLeftMargin(attr) + TextAttributes.getIndent(attr);
	    			int bulletOffset = TextAttributes.getLeftMargin(attr);
	    			// 0x100, 0x200, 0x400, 0x800 and 0x1000: Text Offset for level 1 - 5
	    			// 0x08, 0x10, 0x20, 0x40 and 0x80: Bullet Offset for level 1 - 5
	
	    			switch (level) {
		    			case 0:
		    				if (textOffset != -1) {
		    					mask |= 0x100;
		    				}
		    				if (bulletOffset != -1) {
		    					mask |= 0x08;
		    				}
		    				break;
		    				
		    			case 1:
			    			if (textOffset != -1) {
			    				mask |= 0x200;
			    			}			
	
			    			if (bulletOffset != -1) {
			    				mask |= 0x10;
			    			}
			    			break;
			    			
		    			case 2:
			    			if (textOffset != -1) {
			    				mask |= 0x400;
			    			}			
		
			    			if (bulletOffset != -1) {
			    				mask |= 0x20;
			    			}				    			
			    			break;
			    			
		    			case 3:
			    			if (textOffset != -1) {
			    				mask |= 0x800;
			    			}			
				
			    			if (bulletOffset != -1) {
			    				mask |= 0x40;		
		    				}				    			
			    			break;
			    			
		    			case 4:
			    			if (textOffset != -1) {
			    				mask |= 0x1000;
			    			}			
				
			    			if (bulletOffset != -1) {
			    				mask |= 0x80;
			    			}		
			    			break;
	    			}
    			}
    		}
    	}
    	
    	MAtom result = null;

    	// No ruler record is built when no level contributed a bit.
    	if (mask == 0) {
    		result = null;
    		
    	} else {
    		CharArrayWriter writer = new CharArrayWriter();
        	// write mask
        	DrawingRecordUtil.writeInt(writer, mask);
        	
			AttributeMap attr;
			
        	AttributeMap paraActualAttrMap =  document.getParagraphElement(0);

			// 0x01		Default Tab Size
			// 0x04		Tab Stops
			if ((mask & 0x01) == 0x0001) {
				int defTabSize = TextAttributes.getDefaultTabSize(paraActualAttrMap);
				// Sizes are converted with UnitConverter.tenthsToQuarterPoints before they are
				// written as shorts.
				DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(defTabSize));
			}
			
			if ((mask & 0x04) == 0x0004) {
				TabSet tabset = TextAttributes.getTabSet(paraActualAttrMap);
				// Tab list: a count short, then one position short and one alignment short per
				// stop.
				DrawingRecordUtil.writeShort(writer, tabset.size());
	
				for (int i=0; i< tabset.size(); i++) {
					TabStop ts = tabset.getTabStop(i);
					DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints((int)ts.position));
					DrawingRecordUtil.writeShort(writer, ts.alignment);
				}
			}

			// 0x08 & 0x100
			attr = findElementAtLevel(document, 0);
			
			// Write order per level is bullet offset, then text offset, from level 0 to 4. attr is
			// non-null whenever either bit for its level is set, because bits are set only for
			// levels that have a paragraph.
			if ((mask & 0x08) == 0x08) {
	    		int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset));
			}

			if ((mask & 0x100) == 0x100) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		int textOffset = TextAttributes.getIndent(attr);
	    		DrawingRecordUtil.writeShort(writer, 
	    				UnitConverter.tenthsToQuarterPoints(textOffset + bulletOffset));
			}
			// 0x10 & 0x200
			attr = findElementAtLevel(document, 1);
			if ((mask & 0x10) == 0x10) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset));
			}

			if ((mask & 0x200) == 0x200) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		int textOffset = TextAttributes.getIndent(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(textOffset + bulletOffset));
			}
			// 0x20 & 0x400
			attr = findElementAtLevel(document, 2);

			if ((mask & 0x20) == 0x20) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset));
			}

			if ((mask & 0x400) == 0x400) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		int textOffset = TextAttributes.getIndent(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(textOffset + bulletOffset));
			}
			// 0x40 & 0x800
			attr = findElementAtLevel(document, 3);

			if ((mask & 0x40) == 0x40) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset));
			}

			if ((mask & 0x800) == 0x800) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		int textOffset = TextAttributes.getIndent(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(textOffset + bulletOffset));
			}
			// 0x80 & 0x1000
			attr = findElementAtLevel(document, 4);
			
			if ((mask & 0x80) == 0x80) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset));
			}
			if ((mask & 0x1000) == 0x1000) {
				int bulletOffset = TextAttributes.getLeftMargin(attr);
	    		int textOffset = TextAttributes.getIndent(attr);
	    		DrawingRecordUtil.writeShort(writer, UnitConverter.tenthsToQuarterPoints(bulletOffset + textOffset));
			}
			
			result = (MAtom)ShowRecordUtils.createRecord(4006);
			int[] textPropAtom = new int[writer.size()];
			char[] textOrigin = writer.toCharArray();
			for (int i=0; i<writer.size(); i++) {
				textPropAtom[i] = textOrigin[i];
			}
			result.data = textPropAtom;
			result.setLength(writer.size());
    	}
	
    	return result;
    }

    /**
     * Search the first element at the given level.
     * 
     * @return AttributeMap
     */
    private static AttributeMap findElementAtLevel(DefaultStyledDocument document, int level) {
		// Linear scan over the top-level paragraphs; returns null when no paragraph has the level.
		DocElement2 el = document.getDefaultRootElement();
		AttributeMap result = null;
		
		for (int i=0; i < el.getElementCount(); i++) {
		    DocElement2 ele = el.getElement(i);
		    
		    if (ele.getLevel() == level) {
				result = ele.getAttributes();
				break;
		    }
		}
		
		return result;

    }
    
    /**
     * Build the language atom from the language settings of the fields.
     */
    private MAtom createLanguageAtom(DefaultStyledDocument document) {
        // Writes a list of entries. Plain text before a field gets a gap entry with mask 0, each
        // field gets a length-1 entry carrying its language values, and a closing entry covers the
        // remaining text.
        CharArrayWriter writer = new CharArrayWriter();

    	// End offset of the text written so far
    	int plainTextEnd = 0;
		DocElement2 root = document.getDefaultRootElement();
		
		for (int i = 0; i < root.getElementCount(); i++) {
		    DocElement2 para = root.getElement(i);
		    
		    // Look over the run for match.
		    for (int j = 0; j < para.getElementCount(); j++) {
		    	DocElement2 run = para.getElement(j);

		    	FieldData fData = TextAttributes.getFieldData((AttributeMap) run);
				AttributeMap pAT = run.getAttributes();
				
				if (fData != null) {
					int end2 = document.getRunEndOffset(run.getStartOffset(), null);
					// A language id of -1 means none is set; for a placeholder of type 3, the
					// document's default language style is used instead.
					int lng = UnitUtil.toInt(TextAttributes.getLanguageId(pAT));
					if (lng == -1) {
						IShape textBox = document.owner;
						if (PlaceholderUtils.getPlaceholderType(textBox) == 3) {
							lng = TextAttributes.getLanguageId(BoundsUtil.getSlide(textBox).doc.getDefaultLanguageStyle());
						}
					}
					
					if (lng != -1) {
						// An alternate id of -1 becomes 0, and a 0 paired with an East Asian
						// primary locale becomes 1033.
						int strLng = UnitUtil.toInt(TextAttributes.getAltLanguageId(pAT));
						if (strLng == -1) {
							strLng = 0;
						}
						
						// localeMapping
						if (strLng == 0) {
							Locale l = LocaleCode.toLocale(lng);
							if (l != null) {
								if (LocaleUtil.isEastAsian(l)) {
									strLng = 1033;
								}
							}
						}
						
						// Text between the previous field and this one gets a gap entry. The
						// offset-0 check skips the gap for a field at the very start.
						if (run.getStartOffset() != 0 && run.getStartOffset() != plainTextEnd) {
							DrawingRecordUtil.writeInt(writer, run.getStartOffset() - plainTextEnd);
							DrawingRecordUtil.writeInt(writer, 0);
						}
						
						int fieldLength = end2 - run.getStartOffset();
						// The field is written with length 1. Because low is -1 and both other
						// values are set, writeOptionalInts writes mask 6 followed by the two
						// language shorts.
						DrawingRecordUtil.writeInt(writer, 1);
						writeOptionalInts(writer, -1, lng, strLng);
						plainTextEnd = fieldLength + run.getStartOffset();
						
						// Scanning of this paragraph stops once the field reaches the paragraph's
						// end.
						if (plainTextEnd >= para.getEndOffset()) {
							break;
						}
						// Skips the runs inside the field; the loop increment then moves to the
						// run after the field, so the loop cannot stall.
						j = Math.max(para.getElementIndex(end2) - 1, j);
					}
				}
		    }
		}
		
		// plainTextEnd stays 0 when no field had a language. In that case nothing was written and
		// the method returns null.
		if (plainTextEnd > 0) {
			DrawingRecordUtil.writeInt(writer, 
					root.getEndOffset() - plainTextEnd);
			DrawingRecordUtil.writeInt(writer, 0);
		}
		
		MAtom result = null;
		if (writer.size() > 0) {
			result = (MAtom)ShowRecordUtils.createRecord(4010);
			int[] textPropAtom = new int[writer.size()];
			char[] textOrigin = writer.toCharArray();
			for (int i=0; i<writer.size(); i++) {
				textPropAtom[i] = textOrigin[i];
			}
			result.data = textPropAtom;
			result.setLength(writer.size());
		}
		
		return result;
	}
    
	/**
	 * Returns null when the shape has no client textbox or its text type is -1. Otherwise returns
	 * a container of record type 61453 holding the atoms in the order they are added below.
	 */
	public MContainer createTextboxContainer(IShape textbox) {
		// Create escher container which contains PPT-UI data.
		ShowClientTextbox showClientTextbox = (ShowClientTextbox) textbox
				.getClientTextbox();
		MContainer escherContainer = null;
		FieldData field;
		if (showClientTextbox == null
				|| showClientTextbox.getTextType() == -1) {
			return null;
		} else {
			DefaultStyledDocument textDocument = showClientTextbox.textDoc;
			escherContainer = (MContainer) ShowRecordUtils.createRecord(61453);
			escherContainer
					.addChild(TextAtomBuilder.createTextHeaderAtom(showClientTextbox.getTextType()));
			// textCharsAtom
			TextCharsAtom textCharsAtom = createTextCharsAtom(textDocument);
			// An empty document adds no chars atom, but the header atom is still present.
			if (textCharsAtom != null) {
				escherContainer.addChild(textCharsAtom);
			}
			// styleTextPropAtom
			StyleTextPropAtom styleTextPropAtom = createStyleTextPropAtom(textDocument);
			if (styleTextPropAtom != null) {
				escherContainer.addChild(styleTextPropAtom);
			}

	        int offsetFix = 0;
	        int skipCharSize;
	        // offsetFix adds up the characters dropped by earlier fields, so each field atom's
	        // position is its offset in the collapsed text. Example: for fields (3,8) and (12,15),
	        // the first sits at 3, offsetFix becomes 4, and the second sits at 12 - 4 = 8.
	        ArrayList ranges = findFieldRanges(textDocument);
	        for (Iterator iterator = ranges.iterator(); iterator.hasNext();) {
	        	IndexPair range = (IndexPair) iterator.next();
	            DocElement2 el = textDocument.getCharacterElement(range.first);

	            // range.first is the start of an element that held field data during the scan.
	            field = TextAttributes.getFieldData(el.getAttributes());
	            HeaderFooterMCAtom fieldAtom;
				// Field types not listed here add no atom.
				switch (field.type) {
				case 4056:
					fieldAtom = (HeaderFooterMCAtom) ShowRecordUtils.createRecord(4056);
					fieldAtom.position = el.getStartOffset() - offsetFix;
					escherContainer.addChild(fieldAtom);
					skipCharSize = range.second - range.first - 1;
					offsetFix += skipCharSize;
					break;

				case 4088:
					Slide currentSlide = BoundsUtil.getSlide(textDocument.owner);
					// On a master or layout slide this field keeps its own record type. The break
					// sits inside the if, so other slides fall through to the 4087 case.
					if (currentSlide.isMaster() || currentSlide.isLayout()) {
						fieldAtom = (HeaderFooterMCAtom) ShowRecordUtils.createRecord(4088);
						fieldAtom.position = el.getStartOffset() - offsetFix;
						escherContainer.addChild(fieldAtom);
						skipCharSize = range.second - range.first - 1;
						offsetFix += skipCharSize;
						break;
					}
					// On other slides this field is written as a DateTimeMCAtom.

				case 4087:
					DateTimeMCAtom __date = (DateTimeMCAtom) ShowRecordUtils
							.createRecord(4087);

					__date.position = el.getStartOffset() - offsetFix;
					int index = field.dateType;
					// A dateType of -1 is stored as index 0.
					__date.index = index != -1 ? index : 0;
					escherContainer.addChild(__date);
                    skipCharSize = range.second - range.first - 1;
                    offsetFix += skipCharSize;
					break;

				case 4089:
					fieldAtom = (HeaderFooterMCAtom) ShowRecordUtils.createRecord(4089);
					fieldAtom.position = el.getStartOffset() - offsetFix;
					escherContainer.addChild(fieldAtom);
					skipCharSize = range.second - range.first - 1;
					offsetFix += skipCharSize;
					break;

				case 4090:
					fieldAtom = (HeaderFooterMCAtom) ShowRecordUtils.createRecord(4090);
					fieldAtom.position = el.getStartOffset() - offsetFix;
					escherContainer.addChild(fieldAtom);
					skipCharSize = range.second - range.first - 1;
					offsetFix += skipCharSize;
					break;
					
				case 4117:
					RTFDateTimeMCAtom rtfDateAtom = (RTFDateTimeMCAtom) ShowRecordUtils.createRecord(4117);
					rtfDateAtom.position = el.getStartOffset() - offsetFix;
					// The date format is copied from the field's data.
					rtfDateAtom.format = field.data;
					escherContainer.addChild(rtfDateAtom);
					skipCharSize = range.second - range.first - 1;
					offsetFix += skipCharSize;
					break;

				}
	        }
	        
			// The language atom comes after all field atoms and is added only when some field
			// carried a language.
			MAtom langAtom = createLanguageAtom(textDocument);
			if (langAtom != null) escherContainer.addChild(langAtom);
			
			/*
			 * Export for only hyperlink actions.
			 */
			ShowDoc document = (ShowDoc) textbox.getContainer().getDrawingContext();
			if (textDocument != null) {
				ArrayList runList = new ArrayList();
				DocElement2 root = ((AbstractDocument) textDocument).getDefaultRootElement();
				for (int i = 0, paraCount = root.getElementCount(); i < paraCount; i++) {
					DocElement2 para = root.getElement(i);
					
			        for (int j=0, textCount = para.getElementCount(); j < textCount; j++) {
						DocElement2 run = para.getElement(j);

						// Only runs with a hyperlink id are collected. Each one gets an info
						// container and a range atom with its offsets in the written text.
						if (TextAttributes.getHyperlinkIndex(run
								.getAttributes()) != -1) {
							runList.add(run);
						}
			        }
				}
				
				if (runList.size() > 0) {
					for (int ir = 0; ir <  runList.size(); ir++) {
						DocElement2 run = (DocElement2)runList.get(ir);
						Integer ehxId = TextAttributes.getHyperlinkIndex(run.getAttributes());
						InteractiveInfoAtom infoAtom = (InteractiveInfoAtom) ShowRecordUtils.createRecord(4083);
						infoAtom._soundRef = 0;
						infoAtom._oleVerb = 0;
						infoAtom._flags = 0;
						if (ehxId != null) {
							infoAtom._exHyperlinkID = ehxId;
							ExternalObject exObj = document.getExternalObject(ehxId);
							Integer action = 0;
							if (exObj instanceof ExternalHyperlinkObject) {
								CTHyperlink cthl = ((ExternalHyperlinkObject)exObj).hyperlink;
								String ppAction = cthl.getAction();
								if (ppAction != null) {
									if (ppAction.equals("ppaction://program")) {
										action = 2;
									} else if (ppAction.startsWith("ppaction://customshow")) {
										action = 4;
									} else if (ppAction.startsWith("ppaction://hlinkfile") ||
											ppAction.startsWith("ppaction://hlinkpres")) {
										action = 4;
									} else if (ppAction.equals("ppaction://hlinksldjump")) {
										action = 4;
									} else {
										action = 3;
									}
								} else {
									action = 4;
								}
							}
							infoAtom._action = action;

							// Action 3 maps the hlinkshowjump variants to jump codes 1 to 6, and
							// any other string gives 0. ppAction is non-null here because a null
							// action string yields action 4.
							if (action == 3) {
								Integer _jump = 0;
								
								if (exObj instanceof ExternalHyperlinkObject) {
									CTHyperlink cthl = ((ExternalHyperlinkObject)exObj).hyperlink;
									String ppAction = cthl.getAction();
									if (ppAction.equals("ppaction://hlinkshowjump?jump=firstslide")) {
										_jump = 3;
									} else if (ppAction.equals("ppaction://hlinkshowjump?jump=lastslide")) {
										_jump = 4;
									} else if (ppAction.equals("ppaction://hlinkshowjump?jump=nextslide")) {
										_jump = 1;
									} else if (ppAction.equals("ppaction://hlinkshowjump?jump=previousslide")) {
										_jump = 2;
									} else if (ppAction.equals("ppaction://hlinkshowjump?jump=lastslideviewed")) {
										_jump = 5;
									} else if (ppAction.equals("ppaction://hlinkshowjump?jump=endshow")) {
										_jump = 6;
									} else if (ppAction.equals("ppaction://hlinksldjump"))
										_jump = 7;
								}
								infoAtom._jump = _jump;
							} else {
								infoAtom._jump = 0;
							}
							
							// Action 4 picks a hyperlink type: custom show 6, slide jump 7,
							// presentation 9, null action 8. A file link is 10 when its custom
							// object is a URI with no scheme or a scheme starting with 'file', 8
							// for any other URI, and 0 when the object is not a URI.
							if (action == 4) {
								Integer type = 0;
								if (exObj instanceof ExternalHyperlinkObject) {
									CTHyperlink cthl = ((ExternalHyperlinkObject)exObj).hyperlink;
									String ppAction = cthl.getAction();
									if (ppAction != null) {
										if (ppAction.startsWith("ppaction://customshow")) {
											type = 6;
										} else if (ppAction.startsWith("ppaction://hlinksldjump")) {
											type = 7;
										} else if (ppAction.startsWith("ppaction://hlinkfile")) {
											Object cst = cthl.getCustomObject();
											if (cst instanceof URI) {
												String fsScheme = ((URI)cst).getScheme();
												if (fsScheme == null || 
														fsScheme.startsWith("file")) {
													type = 10;
												} else {
													type = 8;
												}
											}
										} else if (ppAction.startsWith("ppaction://hlinkpres")) {
											type = 9;
										}
									} else {
										type = 8;
									}
								}
	
								infoAtom._hyperlinkType = type;
							} else {
								infoAtom._hyperlinkType = 0;
							}
						} else {
							// Without an id, the atom gets zero id, action and jump, and hyperlink
							// type 255.
							infoAtom._exHyperlinkID = 0;
							infoAtom._action = 0;
							infoAtom._jump = 0;
							infoAtom._hyperlinkType = 255;
						}
						MContainer interactiveInfoContainer = null;
						if (infoAtom != null){
							interactiveInfoContainer = (MContainer)ShowRecordUtils.createRecord(4082);
							interactiveInfoContainer.addChild(infoAtom);
						}
						TxInteractiveInfoAtom headerAtom = (TxInteractiveInfoAtom) ShowRecordUtils.createRecord(4063);
						// The run's document offsets are remapped so they point into the collapsed
						// text written by the chars atom.
						headerAtom.begin = toWrittenOffset(ranges, run.getStartOffset());
						headerAtom.end = toWrittenOffset(ranges, run.getEndOffset());
						
						// The info container and its range atom are added as an adjacent pair.
						if (interactiveInfoContainer != null && headerAtom != null){
							escherContainer.addChild(interactiveInfoContainer);
							escherContainer.addChild(headerAtom);
						}
					}
				}
			}
			
			// ruleratom
			MAtom rulerAtom = this.createRulerAtom(textDocument);
			// The ruler atom is the last child added.
			if (rulerAtom != null) escherContainer.addChild(rulerAtom);
		}
		return escherContainer;
	}
	
	
	/**
	 * Turns a document offset into a position in the written text, where each field range is
	 * one character.
	 */
	private int toWrittenOffset(ArrayList ranges, int offset) {
		// Subtracts the characters each field loses when it is collapsed to one. A range ending at
		// or before the offset loses its length minus one; a range containing the offset loses the
		// part before the offset, minus one. Example: with range (3,8), offset 10 maps to 6 and
		// offset 5 maps to 4.
		int written = offset;
		for (Iterator it = ranges.iterator(); it.hasNext();) {
			IndexPair pair = (IndexPair) it.next();
			if (pair.second <= offset) {
				written -= pair.second - pair.first - 1;
			} else if (pair.first < offset) {
				written -= offset - pair.first - 1;
			}
		}
		return written;
	}
	
	/**
	 * Writes an int mask of which values differ from -1 (0x1 low, 0x2 hi, 0x4 lang), then each
	 * present value as a short in that order. Example: (-1, 7, 0) writes mask 6, then 7, then 0;
	 * three -1 values write only a zero mask.
	 */
	public static void writeOptionalInts(Writer writer, int low, int hi, int lang) {
		
		// get mask
		int mask = 0;
		if (low != -1) {
			mask |= 0x0001;
		}
		if (hi != -1) {
			mask |= 0x0002;
		}
		if (lang != -1) {
			mask |= 0x0004;
		}
		
		DrawingRecordUtil.writeInt(writer, mask);

		if (mask != 0) {
			if (low != -1) {
				DrawingRecordUtil.writeShort(writer, low);
			}
			if (hi != -1) {
				DrawingRecordUtil.writeShort(writer, hi);
			}
			if (lang != -1) {
				DrawingRecordUtil.writeShort(writer, lang);
			}
		}
	}
}
