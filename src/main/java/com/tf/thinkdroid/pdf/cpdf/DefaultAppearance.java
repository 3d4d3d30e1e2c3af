package com.tf.thinkdroid.pdf.cpdf;

/**
 * This class stores the default appearance characteristics for variable text,
 * as well as the raw parsed string.
 */
class DefaultAppearance {
	private String fontName;
	private Float fontSize;
	private Integer leading;
	private String parsedString;

	private PdfColor textColor;

	/**
	 * Sets default values for the appearance characteristics that are unset:
	 * textColor = black
	 * fontSize = 12 (if zero)
	 * fontName = Helvetica
	 * leading = 0
	 */
	private void setDefaults() {
		if (textColor == null) {
			textColor = new PdfColor(0xFF000000); // black
		}

		// A font size of zero is replaced too, since zero in a DA string asks for auto-sizing and
		// cannot be drawn directly.
		if (fontSize == null || fontSize.floatValue() == 0) {
			fontSize = new Float(12);
		}

		if (fontName == null) {
			fontName = "Helvetica";
		}

		if (leading == null) {
			leading = new Integer(0);
		}
	}

	/**
	 * Font name.
	 */
	String getFontName() {
		return fontName;
	}

	/**
	 * Font size.
	 */
	Float getFontSize() {
		return fontSize;
	}

	/**
	 * Leading, scaled by 100.
	 */
	Integer getLeading() {
		return leading;
	}

	/**
	 * Parsed DA string.
	 */
	String getParsedString() {
		return parsedString;
	}

	/**
	 * Text color.
	 */
	PdfColor getTextColor() {
		return textColor;
	}

	/**
	 * Parses the specified DA string into the appearance characteristic
	 * attributes. If an error occurs or the string is incorrectly formatted,
	 * the attributes will be assigned default values (see
	 * <code>setDefaults</code>).
	 * 
	 * @param s default appearance string
	 */
	void parse(String s) {
		parsedString = s;

		try {
			GraphicsParser parser = new GraphicsParser(s);
			GraphicsCommand gc;
			// Operands are read back to front, so the last operand before each operator comes out
			// first.
			while ((gc = parser.getNextCommand()) != null) {
				String op = gc.getOperation();
				if (op.equals("rg")) {
					Object x;
					float green;
					float blue;
					float red;
					x = gc.getPrevOperand();
					blue = x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();
					x = gc.getPrevOperand();
					green = x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();
					x = gc.getPrevOperand();
					red =  x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();

					textColor = new PdfColor(red, green, blue);
				} else if (op.equals("g")) { // gray; color space indep
					Object x = gc.getPrevOperand();
					float lumin = x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();
					// A gray level g becomes an opaque ARGB value with equal red, green and blue;
					// e.g. 0.5 gives 127 per channel.
					int val = (int) (lumin * 0xFF); // grayscale
					val |= val << 8 | val << 16; // replicate into green and red
					val |= 0xFF << 24; // add alpha

					textColor = new PdfColor(val);
				} else if (op.equals("Tf")) {
					Object x = gc.getPrevOperand();
					fontSize = x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();
					String name = (String)gc.getPrevOperand();
					if (name.startsWith("/")) { // names are prefixed by "/"
						fontName = name.substring(1);
					}
				} else if (op.equals("TL")) { // leading
					Object x = gc.getPrevOperand();
					float ld = x instanceof Integer ? ((Integer)x).intValue() : ((Float)x).floatValue();
					// Leading is stored times 100 as an int; e.g. 14.5 becomes 1450.
					leading = (int)(ld * 100);
				}
			}

			// Make sure text is visible, i.e, set to black.
			if (textColor == null) {
				textColor = new PdfColor(0xFF000000);
			}
		} catch (Exception e) {
			setDefaults();
		}
	}
}
