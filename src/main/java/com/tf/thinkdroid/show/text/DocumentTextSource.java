package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.i18n.CharScript;
import com.tf.common.i18n.LanguageIdTable;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.FontNameUtil;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.text.TextSource;

public final class DocumentTextSource implements TextSource {

	DefaultStyledDocument document;
	RootView rootView;

	public DocumentTextSource(RootView rootView, DefaultStyledDocument document) {
		this.rootView = rootView;
		this.document = document;
	}

	// TextSource

	@Override
	public final char charAt(int index) {
		try {
			return document.getText(index, 1).charAt(0);
		} catch (BadLocationException be) {
			throw new IndexOutOfBoundsException(be.getMessage() + " : index(" + index + ")");
		}
	}

	@Override
	public final int length() {
		return document.getLength();
	}
	
	@Override
	public final CharSequence subSequence(int start, int end) {
		try {
			return document.getText(start, end - start);
		} catch (BadLocationException be) {
			throw new IndexOutOfBoundsException(be.getMessage());
		}
	}

	@Override
	public final void deleteRange(int start, int end) {
		
		try {
			document.remove(start, end - start);
		} catch (BadLocationException be) {
			throw new IndexOutOfBoundsException(be.getMessage());
		}
		
		 if(rootView.getDocument().getLength()==0){
			 rootView.getInputAttributes().removeAttribute(25);
			 SimpleAttributeSet attr = AttributeSetCache.obtain();
			 TextAttributes.setHyperlinkIndex(attr, -1);
			 rootView.getDocument().setCharacterAttributes(0, 1, attr, false);
			 AttributeSetCache.release(attr); 
		 }
		 
	}

	@Override
	public final void insertText(int destOffset, CharSequence text, int start, int end) {
		CharacterAttributes inputAttributes = rootView.getInputAttributes();
		
		int insertOffset = destOffset;

		// save inputAttributes
		DefaultStyledDocument doc = rootView.getDocument();
		AttributeMap preAttr = doc.getCharacterElement(Math.max(0, insertOffset - 1)).getAttributes();
		DocElement2 paragraph = doc.getParagraphElement(insertOffset);
		SimpleAttributeSet tmpAttrs = AttributeSetCache.obtain();
		tmpAttrs.addAttributes(inputAttributes);
		inputAttributes.removeAttributes(inputAttributes);
		
		// Original style information of the paragraph
		AttributeMap origParaAttrs = null;
		if( text.equals("\n") && (insertOffset==paragraph.getEndOffset()-1) ){
			AttributeMap pAttrs = paragraph.getAttributes();
			if (pAttrs.isDefined(100)) {
				origParaAttrs = (AttributeMap)pAttrs.getAttribute(100);
				CharacterAttributes attr = AttributeSetCache.obtain();
				attr.addAttributes(pAttrs);
				attr.removeAttribute(100);
				doc.setParagraphAttributes(insertOffset, 1, attr, true);
				AttributeSetCache.release((SimpleAttributeSet) attr);
			}
		}
		if (origParaAttrs != null) tmpAttrs.addAttributes(origParaAttrs);
		
		// Change Insert attribute of the text
		inputAttributes.addAttributes(tmpAttrs);
		AttributeSetCache.release(tmpAttrs);
		
		InputMethodManager imm = (InputMethodManager)rootView.getContext().getSystemService
		(Context.INPUT_METHOD_SERVICE);
		if(imm != null && imm.getCurrentInputMethodSubtype() != null) {
			rootView.inputLocale = imm.getCurrentInputMethodSubtype().getLocale();
		}
		  
		if(rootView.inputLocale != null && rootView.inputLocale.equals("iw"))
			rootView.inputLocale = "he";
		 
		String inputLang = rootView.inputLocale;
		
		try {
			boolean isHyperlink = (TextAttributes.getHyperlinkIndex(preAttr)==-1? true : false);
			
			if(isHyperlink) {
				inputAttributes.removeAttribute(25);
			}
			
			tmpAttrs = AttributeSetCache.obtain();
			tmpAttrs.addAttributes(inputAttributes);

			String strText = text.subSequence(start, end).toString();

			char textLastChar = '\0';

			if (strText.length() > 0) {
				int endRange = 0;
				int nowFont = -1;
				int startRange = 0;
				boolean isEndFont = false;
				int oldFont = -1;
				for (int loop = 0; loop < strText.length(); loop++) {
					textLastChar = strText.charAt(loop);
					endRange++;

					if( textLastChar >= ' ' && textLastChar != 0x7f ) {
						Character.UnicodeBlock block = Character.UnicodeBlock.of( textLastChar );
						if( block != null && block.equals( Character.UnicodeBlock.MYANMAR ) ) {
							int font = doc.getFontCollection().getFontIndex("Sanpya");

							if(font==-1){
								font = doc.getFontCollection().getOrAddFontIndex("Sanpya");
								isEndFont = true;
							}

							TextAttributes.setFontCharType(tmpAttrs, 1);
							TextAttributes.setFontIndexAsia(tmpAttrs, font);
						} else {
							if (ShowTextUtil.isSurrogate(textLastChar)) {
								nowFont = 5;
							} else {
								byte scriptType = CharScript.getScriptType(textLastChar);
								if (scriptType != 0 && scriptType != 2 && scriptType != 3) {
									if (scriptType == 5) {
										if(Character.isDigit(textLastChar))
											nowFont = 4;
										else
											nowFont = 2;
									} else {
										nowFont = 1;
									}
								} else {
									nowFont = 0;
								}
							}

							if (oldFont == -1) {
								oldFont = nowFont;
							} else if (oldFont != nowFont) {
								isEndFont = true;
							}
						}
					}

					if (isEndFont)  {
						TextAttributes.setLanguageId(tmpAttrs, LanguageIdTable.getLanguageId(FontNameUtil.getFontLocale(oldFont == 1, oldFont == 0, inputLang, strText.charAt(startRange)).locale));
						TextAttributes.setFontCharType(tmpAttrs, oldFont);
						endRange--;
						document.insertString(insertOffset+startRange, strText.substring(startRange, startRange+endRange), tmpAttrs);
						oldFont = nowFont;
						endRange = 1;
						startRange = loop;
					}
				}

				if (endRange > 0) {
					TextAttributes.setLanguageId(tmpAttrs, LanguageIdTable.getLanguageId(FontNameUtil.getFontLocale(oldFont == 1, oldFont == 0, inputLang, textLastChar).locale));
					TextAttributes.setFontCharType(tmpAttrs, oldFont);

					document.insertString(insertOffset+startRange, strText.substring(startRange, startRange+endRange), tmpAttrs);
				}
			}

			AttributeSetCache.release(tmpAttrs);
			
		} catch (BadLocationException be) {
			throw new IndexOutOfBoundsException( be.getMessage() );
		}
		
		if( origParaAttrs != null ) {
			// Restore paragraph style
			doc.setParagraphAttributes(insertOffset + 1, 1, origParaAttrs, false);
		}

		// A typed line break or vertical tab clears attribute 25 from the input attributes.
		if("\n".equals(text) || "\u000B".equals(text)){
		    inputAttributes.removeAttribute(25);
		}
	}

	@Override
	public final String toString() {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException be) {
			throw new IndexOutOfBoundsException(be.getMessage());
		}
	}
}
