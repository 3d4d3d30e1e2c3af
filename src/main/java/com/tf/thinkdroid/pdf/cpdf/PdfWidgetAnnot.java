/*
 * Turns a PDF /Widget annotation dictionary into the state needed to draw and save a form field:
 * border and background colors, caption, rotation, default appearance, appearance state, format
 * and calculate actions, and the parent reference. setField then picks a renderer and an
 * appearance writer that match the field type. Drawing goes through that renderer. Saving goes
 * through writeDictEntries, which hands /AP and /AS to the appearance writer. writeModifiedObject
 * and writeSubObject rebuild the normal appearance stream from the renderer's output and deflate
 * it. Many methods dereference field and renderer without a null check, so setField has to run
 * before them.
 */
package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.blocker.CharObj;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseArray;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseDictionary;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseIndirect;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseInteger;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseName;
import com.tf.thinkdroid.pdf.cpdf.ParseObject.ParseStream;
import com.tf.thinkdroid.pdf.cpdf.PdfField.FieldValue;
import com.tf.thinkdroid.pdf.cpdf.WidgetRenderer.RenderAppearanceResult;
import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;
import com.tf.thinkdroid.pdf.pdf.XRef;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * 폼 필드와 주석(Annot)의 결합
 *  폼 필드를 지원하기 위해 /Widget 주석을 분석하고 렌더링 및 쓰기 담당
 */
public class PdfWidgetAnnot extends PdfAnnot {

	int widgetType;

	XRef xref;
	/**
	 * -1 means the widget's own /AA held no usable format action, so getFormatType falls back to
	 * the field and writeDictEntries leaves /AA out.
	 */
	int formatType;

	/**
	 * Comes from /MK /BG and falls back to PdfColor(0) when that entry is absent; its validity
	 * decides whether /BG is written and whether render objects are built.
	 */
	PdfColor fillColor;
	/**
	 * Comes from /MK /CA; setField may put in a default caption for button fields.
	 */
	String caption;

	/**
	 * Holds the /AP dictionary, or null when /AP is missing or has no normal entry.
	 */
	Appearance appear;
	PdfField field;

	WidgetRenderer renderer;
	AnnotAppearanceWriter appearanceWriter;

	/**
	 * Parsed from the widget's own /DA; the font, size, leading and color getters fall back to the
	 * field's default appearance when this is null or lacks a value.
	 */
	DefaultAppearance defaultAppearance;

	ParseName appearState;
	/**
	 * Holds the first key of the normal appearance dictionary that is not the off state; it is
	 * compared with name values when /AS is written.
	 */
	ParseName onState;
	/**
	 * Set only when /Parent is an indirect reference.
	 */
	ParseIndirect widgetParent;
	ParseDictionary aaDict;

	/**
	 * Set through setAppearanceRefs; writeSubObject and VartextAppearance use only element 0.
	 */
	PDFRef[] appearanceRefs;

	/**
	 * Read by isCalculatedField only when no field is attached.
	 */
	boolean calcAction;

	/**
	 * xref must be assigned before parseWidgetEntries, because parseAppearanceOnState fetches the
	 * /N reference through it. formatType is reset to -1 first so that a format action in /AA can
	 * overwrite it.
	 */
	protected PdfWidgetAnnot(int typeFlags, PDFDict dict, PDFRef ref, int pageNumber, int flags, PdfAnnotList annots) throws Exception {
		super(typeFlags, dict, ref, pageNumber, flags, annots);
		this.type = 21;
		xref = dict.getXRef();
		formatType = -1;
		this.parseWidgetEntries(dict);
	}

	/**
	 * 텍스트 필드의 외관 스트림을 생성하지만 현재 빈 문자열 반환
	 */
	private String createAppearanceStream() {
		return "";
	}

	/**
	 * Builds the /DA operator string: the text color operator, then "TL" if leading is non-zero,
	 * then the renderer's font resource name and size with "Tf". Leading is kept in hundredths, so
	 * a leading of 1200 is written as "12.0 TL".
	 */
	private String createTextAppearance() {
		StringBuffer sb = new StringBuffer();
		// Text color
		sb.append(PdfUtils.formatColorOp(getTextColor(), false));
		int leading = getLeading();
		// Line leading
		if (leading != 0) {
			sb.append(' ');
			sb.append(leading / 100.0F);
			sb.append(" TL");
		}
		// Font
		sb.append(" /");
		sb.append(renderer.getFontRsrcName());
		sb.append(' ');
		sb.append(this.fltToNumberString(getFontSize(), 2));
		sb.append(" Tf");

		return sb.toString();
	}

	/**
	 * Maps borderStyle codes 2 to 5 onto /D, /B, /I and /U; every other code, including 1, gives
	 * /S.
	 */
	private String getBorderStyleName() {
		if (borderStyle == 3)
			return "/B";
		if (borderStyle == 4)
			return "/I";
		if (borderStyle == 5)
			return "/U";
		if (borderStyle == 2)
			return "/D";
				
		return "/S";
	}

	/**
	 * Returns false for a null or empty array or name; otherwise it compares each element's string
	 * with name. Every element is cast to ParseName, so a non-name element throws.
	 */
	private boolean nameArrayContains(ParseArray names, String name) {
		if (names == null || names.size() <= 0 || name == null || name.length() <= 0)
			return false;
		
		Iterator<ParseObject> it = names.iterator();
		
		while (it.hasNext()) {
			ParseName pdfn = (ParseName)it.next();
			if (pdfn.getString().equals(name))
				return true;
		}
		
		return false;
	}

	/**
	 * Rewrites the existing normal appearance stream in place under its own object number. When /N
	 * is a state dictionary, its first value is taken as the reference, which is the same rule
	 * getModifiedRefs uses, so the object written matches the one reported as modified.
	 */
	private void replaceStreamAppearanceObject(DataOutputStream out) throws Exception {
		PDFRef normalRef;
		Object normal = appear.getNormal().getXpdfObj();
		
		// Create the stream appearance
		if (normal instanceof PDFDict) {
			normalRef = (PDFRef) ((PDFDict)normal).values().iterator().next();
		} else if (normal instanceof PDFRef) {
			normalRef = (PDFRef) normal;
		} else {
			normalRef = null;
		}

		Object obj = appear.getAppearanceDictionary().getXRef().fetch(normalRef);
		ParseStream stream = (ParseStream) ParseObject.createObject(obj);
		
		// Get stream content (PDF Graphics operators)
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		RenderAppearanceResult result = this.renderer.renderAppearanceStream(dos);

		dos.flush();
		dos.close();
		
		byte[] data = baos.toByteArray();

		if (data == null) {
			data = new byte[0];
		}
		
		// The data is deflated before /Length is set, so the length counts the compressed bytes.
		data = PdfUtils.deflate(data);
		
		stream.setData(data);
		
		// Setup the dictionary entries
		ParseDictionary streamDict = stream.getDictionary();
		
		streamDict.setValue("/Filter", new ParseName("/FlateDecode"));
		streamDict.setValue("/Length", new ParseInteger(data.length));
		
		// An inline /Resources dictionary is edited directly, an indirect one is fetched and
		// wrapped, and a missing one is replaced by an empty dictionary.
		ParseDictionary resources = null;
		ParseObject resDict = streamDict.getValue("/Resources");

		if (resDict instanceof ParseDictionary) {
			resources = (ParseDictionary) resDict;
		} else if (resDict != null) {
			Object tmp = appear.getAppearanceDictionary().getXRef().fetch((PDFRef) resDict.getXpdfObj());
			resources = new ParseDictionary(tmp);
		}
		if (resources == null) {
			resources = new ParseDictionary(null);
		}
		
		// /Resources
		ParseIndirect fontRef = this.findFormFontResource(result.fontName);
		if (fontRef != null) {
			// Create fonts dictionary
			ParseDictionary fontDict = new ParseDictionary(null);
			fontDict.setValue("/" + result.fontName, fontRef);
			resources.setValue("/Font", fontDict);
		}

		// Creates /ProcSet as [/PDF /Text] when it is absent, or appends /Text to an existing
		// array that does not list it.
		ParseArray procset = (ParseArray) resources.getValue("/ProcSet");
		
		if (procset == null) {
			ParseObject[] values = {new ParseName("/PDF"), new ParseName("/Text")};
			resources.setValue("/ProcSet", new ParseArray(values));
		} else if (!this.nameArrayContains(procset, "Text")) {
			procset.addChild(null, new ParseName("/Text"));
		}
		
		// Write the Stream Appearance
		EncryptionContext ectx = new EncryptionContext(this.ectx.getXRef(), normalRef.getNum(), normalRef.getGen());
		ParseIndirect pdfi = new ParseIndirect(normalRef);
		pdfi.writePdfDefine(out, ectx, stream);
	}

	private void writeBorderEntries(DataOutputStream out) throws Exception {
		// /BS is written only when the width or style differs from the defaults of width 1 and
		// style 1; for example, width 2 with style 1 writes only a /W entry.
		if (borderWidth != 1.0f || borderStyle != 1) {
			out.writeBytes("/BS<<");
			if (borderWidth != 1.0f) {
				out.writeBytes("/W ");
				out.writeBytes(this.fltToNumberString(borderWidth, 3));
			}
			if (borderStyle != 1) {
				out.writeBytes("/S");
				out.writeBytes(this.getBorderStyleName());
			}
			out.writeBytes(">>");
		}
	}

	/**
	 * Writes the entries that go inside the /MK dictionary opened by writeDictEntries. Invalid
	 * colors, an empty caption and a zero rotation are left out. The caption goes through ectx so
	 * it is encrypted like other strings.
	 */
	private void writeMKEntries(DataOutputStream out) throws IOException {
		if (color.isValid()) {
			out.writeBytes(String.format("/BC %s", color.toPDFString()));
		}
		if (fillColor.isValid()) {
			out.writeBytes(String.format("/BG %s ", fillColor.toPDFString()));
		}
		if (caption != null && caption.length() > 0) {
			out.writeBytes("/CA");
			ectx.writePdfString(caption, out);
		}
		if (this.rotate != 0) {
			out.writeBytes(String.format("/R %d ", this.rotate));
		}
	}

	/**
	 * 필드에 대한 텍스트 입력이 허용됩니까?
	 */
	public boolean allowTextInput(String text) {
		// Unsupported widgets refuse all input. Auto-sized fonts and empty text are always
		// accepted, since the text either shrinks to fit or adds nothing.
		if (!isSupported())
			return false;
		if (isAutoFontSizing() || text.length() == 0)
			return true;

		// Only text fields with flag 8388608 set are checked against the space that remains.
		if (field.getType() != 2 || field.flagIsClear(8388608)) {
			// Only text fields with flag 8388608 set are limited
			return true;
		}

		// Allow a single line field to fill its text rect
		//  and a multi-line field to fill its height
		int numRenderObjs = this.renderObjs.size();
		// The last render object marks where the current text ends. If it is not a TextObj, the
		// method falls through and returns true.
		if (numRenderObjs > 0) {
			TextRenderer tr = (TextRenderer) this.renderer;
			XYRect devTextRect = tr.getTextRect();
			RenderObj ro = this.renderObjs.elementAt(numRenderObjs - 1);

			if (ro instanceof TextObj) {
				TextObj lastTextObj = (TextObj) ro;
				boolean lastCharNewline = false;
				int textWidth = (int)tr.font.getTextWidth(text);

				// Multi-line case: yPos starts at the bottom of the last text object and moves
				// down one line for each full rect width the new text overflows.
				if (field.flagIsSet(4096)) {
					// Check field bottom of text widget.
					int textTop = devTextRect.y;
					int textBottom = textTop + devTextRect.height - 1;

					// Text line bottom.
					int lineSpacing = tr.getLineSpacing();
					int yPos = lastTextObj.userBBox.y + lastTextObj.userBBox.height - 1;

					// The width guard stops an endless loop on a zero-width rect. For example,
					// width 100 and textWidth 250 give two extra lines and leave 50 on the last
					// one.
					while (devTextRect.width > 0 && textWidth > devTextRect.width) {
						yPos += lineSpacing;
						textWidth -= devTextRect.width;
					}

					// Check newline when multi line text check.
					Vector<CharObj> chars = tr.getCharObjs();
					// A trailing newline in the existing text means the new text starts on a fresh
					// line below.
					if (chars.size() > 0 && chars.lastElement().unicodeValue == '\n') {
						yPos += lineSpacing;
						lastCharNewline = true;
					}

					// Is it over field bottom edge?
					if (yPos >= textBottom) {
						return false;
					}

					// Is it going to over field bottom edge?
					if ((yPos + lineSpacing) >= textBottom) {
						if (text.indexOf('\n') != -1) {
							return false;
						}

						if (lastCharNewline == true) {
							// Check at next line width.
							return textWidth <= devTextRect.width;
						} else {
							// Check right pos.
							return (textWidth + lastTextObj.userBBox.x + lastTextObj.userBBox.width - 1) < (devTextRect.x + devTextRect.width - 1);
						}
					}
				} else {
					// Right pos check.
					return (5 + textWidth + lastTextObj.userBBox.x + lastTextObj.userBBox.width) < (devTextRect.x + devTextRect.width);
				}
			}
		} else if (field.flagIsSet(4096)) {
			// No render objects yet.
			if (text.indexOf('\n') != -1) {
				// With nothing rendered yet, multi-line text that contains a newline needs room
				// for two font heights.
				TextRenderer tr = (TextRenderer) this.renderer;
				XYRect devTextRect = tr.getTextRect();
				return (2 * tr.getFontHeight()) < devTextRect.height;
			}
		}
		return true;
	}

	@Override
	public Vector<RenderObj> createRenderObjs(XYRect textRect, int pageNum, boolean documentDisplayOnly) {
		// Drawing is delegated to the renderer that setField chose for the field type.
		return renderer.renderToObjects(textRect, pageNum, documentDisplayOnly);
	}

	/* (non-Javadoc)
	 * @see com.tf.thinkdroid.pdf.cpdf.PdfAnnot#createRenderObjs()
	 */
	@Override
	public void createRenderObjs() {
		if (isSupported() == false)
			return;
		// Render objects are built only when there is something to show: a visible border, a
		// background, or a field value.
		if ((this.borderWidth != 0 && this.color.isValid()) || this.fillColor.isValid() || this.field.getValue() != null) {
			super.createRenderObjs();
		}
	}

	/**
	 * Looks up resourceName in the /Font dictionary of the form's /DR. An indirect /Font is
	 * resolved through the xref of the /DR dictionary. Returns null when /DR, /Font or the name is
	 * missing. The entry is cast to ParseIndirect, so a direct font dictionary there would throw.
	 */
	protected ParseIndirect findFormFontResource(String resourceName) {
		ParseIndirect resourceObj = null;
		ParseDictionary dr = field.getFormResources();
		if (dr != null) {
			ParseDictionary fontDict = null;
			ParseObject pdfObj = dr.getValue("/Font");

			if (pdfObj != null) {
				if (pdfObj instanceof ParseIndirect) {
					PDFRef fontRef = (PDFRef) pdfObj.getXpdfObj();
					Object xpdfObj = dr.getXpdfObj();
					XRef xref = ((PDFDict)xpdfObj).getXRef();
					xpdfObj = xref.fetch(fontRef);
					if (xpdfObj != null && xpdfObj instanceof PDFDict)
						fontDict = new ParseDictionary(xpdfObj);
				} else if (pdfObj instanceof ParseDictionary) {
					fontDict = (ParseDictionary)pdfObj;
				}
			}
			if (fontDict != null) {
				ParseIndirect pdfIndirect = (ParseIndirect) fontDict.getValue("/" + resourceName);
				if (pdfIndirect != null) {
					resourceObj = pdfIndirect;
				}
			}
		}
		return resourceObj;
	}

	@Override
	public PDFRef[] getAppearanceRefs() {
		return appearanceRefs;
	}

	public ParseName getAppearanceText() {
		return onState;
	}

	@Override
	public Vector<XYRect> getDevRects() {
		// A widget always covers exactly one device rectangle.
		Vector<XYRect> rects = new Vector<XYRect>(1);
		rects.addElement(getDevRect());
		return rects;
	}

	/**
	 * 필드의 화면 텍스트를 반환하는데 텍스트 필드에 대한
	 *  필드 값이거나 버튼 필드에 표시되는 텍스트를 반환
	 */
	public String getDisplayText() {
		String text = null;
	
		// Button fields show their caption only when the value names this widget's on state or is
		// a non-empty string.
		if (field.getType() == 1) {
			FieldValue fval = field.getValue();
	
			if (caption == null || fval == null)
				return null;
			
			if (fval.isName()) {
				if (onState == null || !fval.getName().equals(onState.getName()))
					return null;
			} else if (fval.isString() && fval.getString().length() == 0) {
				return null;
			}
	
			// Don't show some Default Caption characters
			if ((field.isRadioButton() && caption.equals("l")) || caption.equals("8"))
				return null;
			
			text = caption;
		} else if (field.getType() == 2) {
			FieldValue fval = field.getValue();
	
			if (fval == null || !fval.isString())
				return null;
			
			text = fval.getString();
	
			// With flag 8192 set, each character is masked. "." does not match line terminators,
			// so "ab\ncd" becomes "**\n**".
			if (field.flagIsSet(8192)) {
			    // XXX Replacing every char with '*' might completely
			    //  break Unicode password fields.
			    text = text.replaceAll(".", "*");
			}
		} else if (field.getType() == 3) {
			// A drop-down shows the option text whose export value equals /V. With exports
			// ["a","b"] and value "b", the loop stops at index 1 and returns fOpts[1]. If nothing
			// matches, index reaches the array length and the method returns null.
			if (field.hasDropDown()) {
				FieldValue fval = field.getValue();
	
				if (fval == null)
					return null;
				
			    String fieldValue;
		    	if (fval.isName()) {
		    		fieldValue = fval.getName().getName();
		    	} else if (fval.isString()) {
		    		fieldValue = fval.getString();
		    	} else {
		    		fieldValue = null;
		    	}
		    	
		    	if (fieldValue == null)
		    		return null;

			    // Lookup display value for /V (assumes /V is exported value)
			    Object[] fOpts = field.getOptArray();
			    String[] fExports = field.getOptExport();

			    // Without export values, the stored value itself is displayed.
			    if (fOpts == null || fExports == null || fExports[0] == null)
			    	return fieldValue;

			    // Found export string which matches /V?
			    int index = 0;
			    for (String export : fExports) {
			    	if (export != null && export.equals(fieldValue))
			    		break;
			    	++index;
			    }
			    
			    if (index < fExports.length)
			    	return (String)fOpts[index];

			    // Optional array not setup properly
			    return null;
			} else {
				// No drop down, display whole list
				Object[] fOpts = field.getOptArray();
				if (fOpts == null)
					return null;
				
				// A list field shows every string option, one per line; options that are not
				// strings are skipped.
				text = new String();

				int optNum = 0;
				for (Object fOpt : fOpts) {
					if (fOpt instanceof String) {
						// XXX /Opt export text not supported
						++optNum;
						if (optNum > 1) {
							text += "\n";
						}
						text += (String)fOpt;
					}
				}
			}
		}
		return text;
	}

	public PdfField getField() {
		return field;
	}

	@Override
	public PdfColor getFillColor() {
		return fillColor;
	}

	/**
	 * Checks the widget's /DA first, then the field's, and falls back to "Helv" when neither names
	 * a font.
	 */
	String getFontName() {
		String fontName = null;

		if (defaultAppearance != null)
			fontName = defaultAppearance.getFontName();
		
		if (fontName == null) {
			DefaultAppearance da = field.getDefaultAppearance();
			if (da != null)
				fontName = da.getFontName();
		}
		
		// The default font name to use if none are found in DA
		return (fontName != null) ? fontName : "Helv";
	}

	/**
	 * Returns 0 when neither /DA gives a size; isAutoFontSizing treats 0 as auto sizing.
	 */
	protected float getFontSize() {
		Float fontSize = null;
		
		if (defaultAppearance != null)
			fontSize = defaultAppearance.getFontSize();
		
		if (fontSize == null) {
			DefaultAppearance da = field.getDefaultAppearance();
			if (da != null)
				fontSize = da.getFontSize();
		}
		return (fontSize != null) ? fontSize.floatValue() : 0f;
	}

	/**
	 * 위젯의 /AA 포맷 동작에서 얻은 포맷 타입을 반환하고, 없으면 필드의 포맷 타입을 반환
	 */
	public int getFormatType() {
		if (formatType != -1)
			return formatType;

		return field != null ? field.getFormatType() : 0;
	}

	/**
	 * Uses the same widget-then-field order; leading is in hundredths, as createTextAppearance
	 * shows, and defaults to 0.
	 */
	protected int getLeading() {
		Integer leading = null;
		
		if (defaultAppearance != null)
			leading = defaultAppearance.getLeading();
		
		if (leading == null) {
			DefaultAppearance da = field.getDefaultAppearance();
			if (da != null)
				leading = da.getLeading();
		}
		
		return (leading != null) ? leading.intValue() : 0;
	}

	/**
	 * 값이 바뀐 텍스트/선택 필드에서 다시 써야 하는 기존 /N 외관 스트림 참조를 반환
	 */
	@Override
	public PDFRef[] getModifiedRefs() {
		// Only text and choice fields that already have an /AP and whose value is a string or
		// dirty need the normal stream rewritten. The single element stays null if /N is an empty
		// dictionary or is neither a dictionary nor a reference.
		PDFRef[] modifiedRefs = null;

		if ((field.getType() == 2 || field.getType() == 3) && appear != null) {
			FieldValue fieldValue = field.getValue();

			if (fieldValue != null && (fieldValue.isString() || fieldValue.isDirty())) {
				modifiedRefs = new PDFRef[1];
				Object r = appear.getNormal().getXpdfObj();
	
				if (r != null && r instanceof PDFDict) {
					PDFDict fontDict = (PDFDict)r;
					if (fontDict.size() > 0) {
						modifiedRefs[0] = (PDFRef)fontDict.values().iterator().next();
					}
				} else if (r != null && r instanceof PDFRef) {
					modifiedRefs[0] = (PDFRef)r;
				}
			}
		}
		return modifiedRefs;
	}

	@Override
	public int getNumAppearanceRefs() {
		// The counterpart of getModifiedRefs: one new appearance object is requested only when
		// there is no /AP. Its reference comes back through setAppearanceRefs and is emitted by
		// writeSubObject.
		if ((field.getType() == 2 || field.getType() == 3) && appear == null) {
			FieldValue fieldValue = field.getValue();
			if (fieldValue != null && (fieldValue.isString() || fieldValue.isDirty()))
				return 1;
		}
		return 0;
	}

	public WidgetRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected int getSubtype(int widgetType) {
		// The widgetType argument is ignored.
		return 20;
	}

	@Override
	protected String getSubtypeName() {
		return "Widget";
	}

	protected PdfColor getTextColor() {
		PdfColor textColor = null;
		
		if (defaultAppearance != null)
			textColor = defaultAppearance.getTextColor();
		
		if (textColor == null) {
			DefaultAppearance da = field.getDefaultAppearance();
			if (da != null)
				textColor = da.getTextColor();
		}
		
		// Falls back to PdfColor(0) when neither /DA gives a color.
		return (textColor != null) ? textColor : new PdfColor(0);
	}

	@Override
	public XYRect getUserRect() {
		// Clone rect, don't change widget's rect
		return new XYRect(userRect);
	}

	public int getWidgetType() {
		return widgetType;
	}

	/**
	 * 글꼴 크기가 0이면 자동 글꼴 크기로 간주합니다.
	 */
	public boolean isAutoFontSizing() {
		return getFontSize() == 0.0f;
	}

	public boolean isCalculatedField() {
		PdfField f = getField();
		// The field's own calculation flag wins; the widget's /AA calculate action is used only
		// when there is no field.
		return f != null ? f.isCalculatedField() : calcAction;
	}

	@Override
	public boolean isFormField() {
		return true;
	}

	/**
	 * 주어진 위젯 필드가 지지됩니까?
	 *  지원되면, 말한 필드를 위해 캔버스에 도색할 수 있어야한다
	 */
	@Override
	public boolean isSupported() {
		// Must have field, pass the field and annot flag checks,
		//  and be a text, choice or button field
		if (field == null || field.flagIsSet(1) ||
			(flags & 2) != 0 ||
			field.flagIsSet(1048576) ||
			field.flagIsSet(8192)) {
			// Rejected when the field is missing, when field flag 1, 1048576 or 8192 is set, or
			// when annotation flag bit 2 is set.
			return false;
		}
		
		// Text and choice fields are supported; button fields only when flag 65536 is clear.
		if (field.getType() == 2 ||
			field.getType() == 3) {
			return true;
		}

		if (field.getType() == 1 &&
		    field.flagIsClear(65536)) {
			return true;
		}
		return false;
	}

	/**
	 * Only one on state is kept: the first key, in iteration order, that is not the off state.
	 */
	protected void parseAppearanceOnState(PDFDict annotDict) {
		// Only handles a single on state.
		if (appear != null) {
			ParseObject normal = appear.getNormal();
			if (normal instanceof ParseDictionary) {
				Iterator<String> it = ((ParseDictionary) normal).keys().iterator();

				while (it.hasNext()) {
					String key = it.next();

					// Keys of a parsed ParseDictionary are compared without the leading slash.
					if (key.equals("Off")) {
						continue;
					}
					onState = new ParseName(key);
					break;
				}
			} else {
				// Fallback when /N is not a parsed dictionary: the raw /AP /N is resolved through
				// xref, and its keys carry the slash.
				Object apDict = annotDict.lookup("/AP");
				
				if (apDict instanceof PDFDict) {
					Object n = ((PDFDict)apDict).lookup("/N");
					PDFDict xObjDict = null;
		
					if (n instanceof PDFDict) {
						xObjDict = (PDFDict)n;
					} else if (n instanceof PDFRef) {
						Object obj = xref.fetch((PDFRef)n);
						xObjDict = (PDFDict)obj;
					}
					if (xObjDict != null) {
						Iterator<?> it = xObjDict.keySet().iterator();
						
						while (it.hasNext()) {
							String key = (String)it.next();
							if (key.equals("/Off"))
								continue;
							onState = new ParseName(key);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	protected XYRect parseRect(PDFDict annotDict, String key) throws Exception {
		XYRect r = super.parseRect(annotDict, key);
		// The parsed rectangle is passed through makeScalarRect before it is stored.
		return makeScalarRect(r);
	}

	/**
	 * 폼 필드를 위해 주석 딕트에 위젯 관련 엔트리 파싱
	 */
	protected void parseWidgetEntries(PDFDict annotDict) {
		// Get Appearance dict
		Object appDict = annotDict.lookup("/AP");

		// An /AP without a normal entry is treated as if there were no appearance.
		if (appDict instanceof PDFDict) {
			appear = new Appearance((PDFDict)appDict);
			
			if (appear.getNormal() == null)
				appear = null;
		}

		// Get MK dict
		Object mkDict = annotDict.lookup("/MK");
		double gray = 0;
		double red = 0;
		double green = 0;
		double blue = 0;

		if (mkDict instanceof PDFDict) {
			Object bColor = ((PDFDict)mkDict).lookup("/BC");

			// The first /BC component is read as both gray and red. Only 1- or 3-component arrays
			// set color; other lengths leave it null, so the PdfColor(0) default below applies.
			if (bColor instanceof PDFArray) {
				PDFArray borderColorCmpnts = (PDFArray)bColor;
				Object colorObj = borderColorCmpnts.get(0);
				if (colorObj instanceof Number) {
					red = gray = ((Number)colorObj).doubleValue();
				} else {
					red = gray = 0;
				}
				colorObj = borderColorCmpnts.get(1);
				if (colorObj instanceof Number)
					green = ((Number)colorObj).doubleValue();

				colorObj = borderColorCmpnts.get(2);
				if (colorObj instanceof Number)
					blue = ((Number)colorObj).doubleValue();

				int numComponents = borderColorCmpnts.getLength();
				if (numComponents == 1) {
					color = new PdfColor(gray, gray, gray);
				} else if (numComponents == 3) {
					color = new PdfColor(red, green, blue);
				}
			}

			// Missing background components fall back to the border color ones
			double backGray = gray;
			double backRed  = red;
			double backBlue = blue;
			double backGreen = green;
			Object bColorBG = ((PDFDict)mkDict).lookup("/BG");

			if (bColorBG instanceof PDFArray) {
				PDFArray bgColorCmpnts = (PDFArray)bColorBG;
				Object colorObj = bgColorCmpnts.get(0);
				if (colorObj instanceof Number) {
					backRed = backGray = ((Number)colorObj).doubleValue();
				}
				colorObj = bgColorCmpnts.get(1);
				if (colorObj instanceof Number)
					backGreen = ((Number)colorObj).doubleValue();

				colorObj = bgColorCmpnts.get(2);
				if (colorObj instanceof Number)
					backBlue = ((Number)colorObj).doubleValue();

				int numComponents = bgColorCmpnts.getLength();
				if (numComponents == 1) {
					fillColor = new PdfColor(backGray, backGray, backGray);
				} else if (numComponents == 3) {
					fillColor = new PdfColor(backRed, backGreen, backBlue);
				}
			}

			Object captionStr = ((PDFDict)mkDict).lookup("/CA");
			if (captionStr instanceof PDFString) {
				caption = ((PDFString)captionStr).getString();
			}

			Object rotate = ((PDFDict)mkDict).lookup("/R");
			if (rotate instanceof java.lang.Integer) {
				this.rotate = (Integer)rotate;
			}
		}
		
		// Both colors must be non-null afterwards, because other methods call isValid on them
		// without a check.
		if (color == null)
			color = new PdfColor(0);
		
		if (fillColor == null)
			fillColor = new PdfColor(0);

		Object daStr = annotDict.lookup("/DA");

		if (daStr instanceof PDFString) {
			String daString = ((PDFString)daStr).getString();
			defaultAppearance = new DefaultAppearance();
			defaultAppearance.parse(daString);
		}

		Object as = annotDict.lookup("/AS");
		// /AS is kept only when the lookup gives a String.
		if (as instanceof String)
			appearState = new ParseName(as);

		// Parse annotation events action
		Object aa = annotDict.lookup("/AA");
		// The /AA dictionary is kept for writing it back; its format action sets formatType and
		// its calculate action sets calcAction.
		if (aa instanceof PDFDict) {
			aaDict = (ParseDictionary)ParseObject.createObject(aa);
			String action = PdfField.parseFormatAction((PDFDict)aa);
			if (action != null && action.length() > 0) {
				formatType = PdfField.parseFormatType(action);
			}
			action = PdfField.parseCalculateAction((PDFDict)aa);
			if (action != null && action.length() > 0) {
				calcAction = PdfField.parseCalculation(action);
			}
		}

		// lookupNF keeps /Parent as a reference instead of resolving it, so it can be written back
		// unchanged.
		Object parentField = annotDict.lookupNF("/Parent");
		if (parentField instanceof PDFRef) {
			// XXX Only indirect references in /Parent are supported
			widgetParent = new ParseIndirect((PDFRef)parentField);
		}
		
		// Runs last because it needs appear, which is set above.
		this.parseAppearanceOnState(annotDict);		
	}

	@Override
	public void setAppearanceRefs(PDFRef[] partialAppearanceRefs) {
		// A null or empty array leaves the earlier references in place.
		if (partialAppearanceRefs == null || partialAppearanceRefs.length == 0)
			return;
		
		appearanceRefs = partialAppearanceRefs;
	}

	/**
	 * 위젯 주석이 속한 필드를 설정하고
	 *  필드 유형에 맞는 렌더러와 외관 작성기를 선택합니다
	 */
	void setField(PdfField fld) {
		// Button fields get a default caption when /MK has none: "l" if flag 32768 is set,
		// otherwise "4" if flag 65536 is clear. Text and choice fields share TextAppearanceWriter.
		field = fld;

		int fldType = field.getType();
		if (fldType == 1) {
			this.renderer = new ButtonRenderer(this);
			this.appearanceWriter = this.new AnnotAppearanceWriter(this);

			// Check field for default caption
			if (this.caption == null) {
				if (field.flagIsSet(32768)) {
					this.caption = "l";
				} else if (field.flagIsClear(65536)) {
					this.caption = "4";
				}
			}
		} else if (fldType == 2) {
			this.renderer = new TextRenderer(this);
			this.appearanceWriter = this.new TextAppearanceWriter(this);
		} else if (fldType == 3) {
			this.renderer = new ChoiceRenderer(this);
			this.appearanceWriter = this.new TextAppearanceWriter(this);
		} else {
			// 알 수 없는 필드
			this.renderer = new WidgetRenderer(this);
			this.appearanceWriter = this.new AnnotAppearanceWriter(this);
		}
	}

	@Override
	protected void writeDictEntries(DataOutputStream out) throws Exception {
		// Entries are written in this order: base annotation entries, /BS, /AP and /AS, /MK, then
		// the field attributes or /DA, /AA and /Parent.
		super.writeDictEntries(out);
		
		this.writeBorderEntries(out);

		if (this.appearanceWriter != null) {
			this.appearanceWriter.writeAnnotAppearance(out);
		}

		out.writeBytes("/MK <<");
		this.writeMKEntries(out);
		out.writeBytes(">> ");

		// /AA or DA appear entry only applied to top level field
		if (field != null && field.isMerged()) {
			// Write all non-terminal field attributes
			field.writeFieldDictionary(out);
		} else {
			if (defaultAppearance != null) {
				out.writeBytes("/DA");
				ectx.writePdfString(this.createTextAppearance(), out);
			}
		}

		// /AA is written back only when the widget's own format action was parsed.
		if (this.formatType != -1 && aaDict != null) {
			out.writeBytes("/AA");
			aaDict.writePdf(out, ectx);
		}

		// /Parent is written in the field dict for merged fields
		if (widgetParent != null && !field.isMerged()) {
			out.writeBytes("/Parent ");
			widgetParent.writePdf(out, null);
		}
	}
	
	/* (non-Javadoc)
     * @see com.tf.thinkdroid.pdf.cpdf.PdfAnnot#writeModifiedObject(int)
     */
	@Override
	public byte[] writeModifiedObject(int index) throws Exception {
		byte[] data;
		
		// Index 0 is the normal appearance reference reported by getModifiedRefs; other indexes go
		// to the base class.
		if (index == 0) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			
			this.replaceStreamAppearanceObject(dos);			
			
			dos.flush();
			
			data = baos.toByteArray();
		} else {
			data = super.writeModifiedObject(index);
		}
		
		return data;
	}

	/**
	 * Emits a complete Form XObject for appearanceRefs[0], whatever the index, holding freshly
	 * rendered and deflated appearance content.
	 */
	@Override
	public byte[] writeSubObject(int index) throws Exception {
		PDFRef subRef = appearanceRefs[0];
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		
		out.writeBytes(String.format("%d %d obj\n", subRef.getNum(), subRef.getGen()));
		
		out.writeBytes("<<");
		out.writeBytes("/Type/XObject");
		out.writeBytes("/Subtype/Form");
		out.writeBytes("/FormType 1");
		
		out.writeBytes("/Matrix");
		// For 90 degrees the form is rotated and shifted right by the rect width; for 270 or -90
		// it is rotated the other way and shifted up by the rect height; any other rotation uses
		// the identity matrix.
		if (rotate == 90) {
			out.writeBytes("[0.0 1.0 -1.0 0.0 ");
			out.writeBytes(this.intToFloatString(userRect.width, 4, 100));
			out.writeBytes(" 0.0]");
		} else if (rotate == 270 || rotate == -90) {
			out.writeBytes("[0.0 -1.0 1.0 0.0 0.0 ");
			out.writeBytes(this.intToFloatString(userRect.height, 4, 100));
			out.writeBytes("]");
		} else {
			out.writeBytes("[1.0 0.0 0.0 1.0 0.0 0.0]");
		}
		
		out.writeBytes("/Resources ");
		ParseDictionary resources = new ParseDictionary(null);
		
		// The font comes only from the field's /DA, not the widget's, and falls back to "Helv".
		String fontName = "Helv";
		DefaultAppearance da = field.getDefaultAppearance();
		if (da != null) {
			fontName = da.getFontName();
		}

		ParseIndirect fontRef = this.findFormFontResource(fontName);
		if (fontRef != null) {
			// Create fonts dictionary
			ParseDictionary fontDict = new ParseDictionary(null);
			fontDict.setValue("/" + fontName, fontRef);
			resources.setValue("/Font", fontDict);
		}

		ParseArray procset = (ParseArray) resources.getValue("/ProcSet");
		
		if (procset == null) {
			ParseObject[] values = {new ParseName("/PDF"), new ParseName("/Text")};
			resources.setValue("/ProcSet", new ParseArray(values));
		} else if (!this.nameArrayContains(procset, "Text")) {
			procset.addChild(null, new ParseName("/Text"));
		}
		
		resources.writePdf(out, null);

		// A rotated form swaps width and height in /BBox so the content fills the rectangle after
		// the matrix is applied.
		this.writeRect(out, "/BBox", (rotate != 90 && rotate != 270 && rotate != -90) ? new XYRect(0, 0, userRect.width, userRect.height) :  new XYRect(0, 0, userRect.height, userRect.width));

		out.writeBytes("/Filter/FlateDecode");
		
		ByteArrayOutputStream zbaos = new ByteArrayOutputStream();
		DataOutputStream zout = new DataOutputStream(zbaos);
		
		renderer.renderAppearanceStream(zout);
		
		zout.flush();
		zout.close();
		
		byte[] zData = zbaos.toByteArray();
		
		if (zData == null) {
			zData = new byte[0];
		}
		
		zData = PdfUtils.deflate(zData);
		
		// Encryption runs after deflation, keyed on this object's number and generation, and
		// /Length is written afterwards so it counts the final bytes.
		if (xref.isEncrypted()) {
			zData = xref.encryptData(zData, subRef.getNum(), subRef.getGen());
		}
		
		out.writeBytes("/Length ");
		out.writeBytes(Integer.toString(zData.length));
		
		out.writeBytes(">>\n");
		
		out.writeBytes("stream\n");
		out.write(zData);
		out.write('\n');
		out.writeBytes("endstream\n");
		
		out.writeBytes("endobj\n");
		
		out.flush();
		out.close();
		baos.flush();
		baos.close();
		
		return baos.toByteArray();
	}

	/**
	 * Keeps an existing /AP so that static text or graphics in it survive. Without one, it points
	 * /AP at the new appearance object that writeSubObject emits.
	 */
	private class TextAppearanceWriter extends AnnotAppearanceWriter {
		TextAppearanceWriter(PdfWidgetAnnot thisAnnot) {
			super(thisAnnot);
		}

		@Override
		void writeAnnotAppearance(DataOutputStream out) throws Exception {
			// Write existing appearance to retain static text or graphics
			if (widget.appear != null) {
				out.writeBytes("/AP");
				widget.appear.writePdf(out, widget.getEctx());
			} else {
				// Should only have variable text appearance if /AP was null
				// Need to use partial annot appearances for var text
				FieldValue val = field.getValue();
				if (val != null && (val.isString() || val.isDirty())) {
					if (widget.appear == null) {
						out.writeBytes("/AP");
						new VartextAppearance(appearanceRefs[0]).writePdf(out, widget.getEctx());
					}
				}
			}
		}

		/**
		 * An appearance with only a normal entry, which is an indirect reference to the new stream
		 * object.
		 */
		private class VartextAppearance extends Appearance {
			VartextAppearance(PDFRef ref) {
				super(null);
				normal = new ParseIndirect(ref);
			}
		}
	}

	/**
	 * Used for buttons and unknown field types. It writes /AP unchanged, then /AS.
	 */
	private class AnnotAppearanceWriter {
		PdfWidgetAnnot widget;

		AnnotAppearanceWriter(PdfWidgetAnnot thisAnnot) {
			widget = thisAnnot;
		}

		void writeAnnotAppearance(DataOutputStream out) throws Exception {
			if (widget.appear != null) {
				out.writeBytes("/AP");
				widget.appear.writePdf(out, widget.getEctx());
			}
			FieldValue val = widget.field.getValue();
			// A name value picks this widget's on state when it matches, and /Off otherwise; with
			// no name value, the parsed /AS is written back.
			if (val != null && val.isName()) {
				// Write /AS for appearance state
				out.writeBytes("/AS ");
				ParseName valPDfname = val.getName();
				if (valPDfname.equals(widget.getAppearanceText())) {
					valPDfname.writePdf(out, null);
				} else {
					new ParseName("/Off").writePdf(out, null);
				}
			} else if (widget.appearState != null) {
				out.writeBytes("/AS ");
				widget.appearState.writePdf(out, null);
			}
		}
	}
}
