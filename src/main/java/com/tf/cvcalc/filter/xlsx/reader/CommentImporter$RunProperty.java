package com.tf.cvcalc.filter.xlsx.reader;

import org.xml.sax.Attributes;

/**
 * The font properties of &lt;rPr&gt; (b, i, u, sz, rFont, family, strike, vertAlign): each sets its
 * property on the font of the run being read. A val of "0" or "false" turns a flag off.
 */
class CommentImporter$RunProperty extends TagAction {
	final CommentImporter owner;

	CommentImporter$RunProperty(final CommentImporter owner) {
		super();
		this.owner = owner;
	}

	public void start(String tagName, Attributes attrs) {
		if (owner.m_CellFont == null) {
			return;
		}
		String val = attrs.getValue("val");
		boolean on = val == null || !(val.equals("0") || val.equalsIgnoreCase("false"));
		if (tagName.equals("b")) {
			owner.m_CellFont.setBold(on);
		} else if (tagName.equals("i")) {
			owner.m_CellFont.setItalic(on);
		} else if (tagName.equals("strike")) {
			owner.m_CellFont.setStrikethrough(on);
		} else if (tagName.equals("u")) {
			owner.m_CellFont.setUnderline(ConditionalFormattingImporterUtil.parseUnderline(val));
		} else if (val == null) {
			return;
		} else if (tagName.equals("sz")) {
			owner.m_CellFont.setFontSize(Float.parseFloat(val));
		} else if (tagName.equals("rFont")) {
			owner.m_CellFont.setFontName(val);
		} else if (tagName.equals("family")) {
			owner.m_CellFont.fontFamily = (byte) XlsxReadUtil.parseInt(val);
		} else if (tagName.equals("vertAlign")) {
			owner.m_CellFont.setSuperscript(val.equals("superscript"));
			owner.m_CellFont.setSubscript(val.equals("subscript"));
		}
	}
}
