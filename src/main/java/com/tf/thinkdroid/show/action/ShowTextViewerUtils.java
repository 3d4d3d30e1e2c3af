/*
 * Finds the word around a caret for text actions and passes text anchor requests to native code.
 * getTargetRange reads the paragraph holding the range's mark. From the mark it scans left and
 * right over characters that are neither whitespace nor at or below the space character, then
 * returns a Range of the word or null. No state is kept between calls.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.Position;
import com.tf.thinkdroid.show.graphics.NativeShowTextViewerUtils;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Insets;

public final class ShowTextViewerUtils {
	public static Range getTargetRange(DefaultStyledDocument doc, Range range, AttributeSet rPr) {
		final int offset = range.getMark();
		
		try {
			final Element element = doc.getParagraphElement(offset);
			
			final int start = element.getStartOffset();
			final int end = element.getEndOffset();
			final String text = doc.getText(start, end - start);
			
			Position.Bias forward = Position.Bias.getForward(); 
			/*
			 * 문단의 마지막 문자인 경우 한글자만 선택한다. (엔터는 문단을 만들기 위해서 자동으로 들어가는 것이기 때문에)
			 */
			if (!range.isSelection() && end - 1 == offset) {
				// This check comes before the start-of-paragraph check, so an empty paragraph
				// holding only its end mark still yields a one-character range.
				return Range.create$(offset, forward, offset + 1, forward);
			}
			
			/*
			 * 선택 문자가 문단의 첫 글자이면
			 */
			if (offset == start) { 
				return null;
			}
			
			/*
			 * 캐럿을 ' '(space) or "tab"을 클릭하였는가를 확인
			 */
			if (offset > start) { 
				// A caret just after a space, tab or control character gives null, and so does a
				// caret on such a character.
				char ch = text.charAt(offset - start - 1);
				
				if (Character.isWhitespace(ch) || ch <= ' ') {
					return null;
				}
			}
			
			char ch = text.charAt(offset - start);
			
			if (Character.isWhitespace(ch) || ch <= ' ') {
				return null;
			}
			
			int candidateStart = offset - start;
			int candidateEnd = candidateStart;
			
			/*
			 * word의 시작 offset 찾기
			 */
			for (int i = offset - start - 1; i >= 0; --i) {
				ch = text.charAt(i);

				if (Character.isWhitespace(ch) || ch <= ' ') {
					break;
				}
				
				candidateStart = i;
			}
			
			/*
			 * word의 끝 offset 찾기
			 */
			for (int i = offset - start, l = text.length(); i < l; ++i) {
				ch = text.charAt(i);
				
				if (Character.isWhitespace(ch) || ch <= ' ') {
					break;
				}

				candidateEnd = i + 1;
			}
			
			if (candidateStart != candidateEnd) {
				// For example, take the paragraph "ab cd" at offset 0 with the mark at 4. The
				// scans stop at the space and at the end mark, giving 3 to 5, which is "cd".
				return Range.create$(candidateStart + start, forward, candidateEnd + start, forward);
			}
			else {
				return null;
			}
		}
		catch (BadLocationException ble) {
			// A bad offset prints the stack trace, and the method returns null.
			ble.printStackTrace();
		}
		
		return null;
	}
	
	public static float[] getTextAnchorPoint(RootView rootView, Insets inset, int anchorId, float degree, float fScale) {
		return NativeShowTextViewerUtils.getTextAnchorPoint(rootView, inset, 
				anchorId, degree, fScale);
	}
}
