package com.tf.common.i18n;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * Character codes in the legacy encoding of the program's locale (the CODE and CHAR functions of
 * spreadsheets).
 */
public final class MessageUtil {

    /** The replacement character, for a code the encoding has no character of. */
    private static final char REPLACEMENT = '\ufffd';

    private MessageUtil() {
    }

    /** The legacy encoding of the program's locale, else windows-1252. */
    public static String getDefaultEncoding() {
        String encoding = EncodingUtil.getEncoding(EncodingUtil.getLocale());
        return encoding != null ? encoding : EncodingUtil.charsetOf(1252);
    }

    /** The code of the first character of the text (one or two bytes), or -1 when it has none. */
    public static int charIndex(String text) {
        if (text == null || text.length() == 0) {
            return -1;
        }
        CharsetEncoder encoder = Charset.forName(getDefaultEncoding()).newEncoder()
                .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            ByteBuffer bytes = encoder.encode(CharBuffer.wrap(text, 0, 1));
            int code = 0;
            while (bytes.hasRemaining()) {
                code = (code << 8) | (bytes.get() & 0xff);
            }
            return code;
        } catch (CharacterCodingException e) {
            return -1;
        }
    }

    /** The character of the code (one or two bytes), or U+FFFD when the encoding has none. */
    public static char codeToChar(int code) {
        byte[] bytes = code > 0xff ? new byte[] { (byte) (code >> 8), (byte) code } : new byte[] { (byte) code };
        try {
            CharBuffer chars = Charset.forName(getDefaultEncoding()).newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes));
            return chars.length() == 1 ? chars.get(0) : REPLACEMENT;
        } catch (CharacterCodingException e) {
            return REPLACEMENT;
        }
    }
}
