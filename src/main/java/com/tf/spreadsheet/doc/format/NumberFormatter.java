package com.tf.spreadsheet.doc.format;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.parser.LookaheadCall;
import com.tf.spreadsheet.doc.format.parser.ParserInput;
import com.tf.spreadsheet.doc.format.parser.RawFormatParser;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.parser.Token;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The main class of the Number package. This class takes a number format codes make format from the Cell's value.
 * NumberFormatter makes format string from Cell's value according to the format code that made by MS Excel.
 */
public class NumberFormatter {
    private static byte[] defaultBytes = new byte[] { 0, 1, 4, 0, 0 };
    protected static final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
    /** default locale, or the root locale when it is not supported */
    protected static Locale defaultLocale = LocaleUtil.getLocale();
    protected static final DateFormatSymbols usDateSymbols;
    protected static final DateFormatSymbols localeDateSymbols;
    protected static Map formatCache;

    static {
        if (LocaleSupport.isSupported(defaultLocale)) {
            defaultLocale = defaultLocale;
        } else {
            defaultLocale = new Locale("", "");
        }

        usDateSymbols = new DateFormatSymbols(Locale.US);
        localeDateSymbols = new DateFormatSymbols(defaultLocale);
    }
    boolean suppressErrors;
    private ParserInput parserInput = new ParserInput();
    private RawFormatParser rawParser = new RawFormatParser(parserInput);

    /** keeps format-state when formatting. */
    public FormatSymbolSet formatState = new FormatSymbolSet();
    private NumberEngine numberEngine = new NumberEngine(this);
    private TextEngine textEngine = new TextEngine(this);
    private CountEngine countEngine = new CountEngine(this);
    private ValueEngine valueEngine = new ValueEngine(this);
    /** formatter to provide date to string */
    public DateEngine dateEngine = new DateEngine(this);

    /** the current locale for formatting */
    private Locale locale = LocaleUtil.getLocale();
    /** checks if formatter is now dealing with Date */
    boolean pendingDate = false;
    /** checks if formatter is dealing with new Locale (changed by [$-XXX]) when setup */
    boolean localeSwitched = false;
    DateFormatSymbols dateSymbols = new DateFormatSymbols(LocaleUtil.getLocale());
    private NamedData shortDate = new NamedData(dateSymbols.defaultDates[0], compileFormat(dateSymbols.defaultDates[0]));
    private NamedData longDate = new NamedData(dateSymbols.defaultDates[1], compileFormat(dateSymbols.defaultDates[1]));
    private NamedData monthDayDate = new NamedData(dateSymbols.defaultDates[2], compileFormat(dateSymbols.defaultDates[2]));

    public NumberFormatter() {
    }

    /**   
     * Compiles a format string. 
     * 
     * @param string - The format string to be compiled.
     * @return The compiled data of the format string.
     */
    public final synchronized byte[] compileFormat( String string ) {
        // Any failure, including runtime errors from the parser, is logged and replaced by the
        // shared defaultBytes, so this method never throws and never returns null. The same array
        // instance is handed to every caller.
        byte[] bytes = null;
        try {
        	bytes = parseFormatBytes( string );
        } catch ( Throwable e ){
            TFLog.error(Category.CALC, e.getMessage(), e);
            bytes = defaultBytes;
        }
    
        return bytes;
    }

    /**
     * Parses the format-codes from the String and returns the byte array corresponded to the format. 
     * 
     * @param string - the format-codes from the String.
     * @return The byte array corresponded to the string.
     */
    public final synchronized byte[] parseFormatBytes(String string) throws ParseException {
        // init the parser input.
        ParserInput input = parserInput;
        // The scratch buffer must hold the whole string plus one newline terminator; len goes
        // negative only when it is too short, and the buffer is then grown by exactly the
        // shortfall, so it never shrinks between calls.
        int len = input.buffer.length - (string.length() + 1);
        if (len < 0) {
            input.buffer = new char[input.buffer.length - len];
        }
        
        string.getChars( 0, string.length(), input.buffer, 0 );
        // The trailing '\n' marks the end of input for the tokenizer; input.length counts it, so
        // an empty string still yields a one-character input.
        input.buffer[ string.length() ] = '\n';
        input.length = string.length() + 1;
        input.tokenStart = 0;
        input.offset = 0;
        input.index = -1;
        
        // init the parser.
        RawFormatParser parser = rawParser;
        // The parser and its input are reused across calls, so every piece of parser state is
        // reset here before parsing; skipping any of these resets would let state from the
        // previous format leak into this one.
        parser.tokenSource.reset( parserInput );
        parser.token = new Token();
        parser.nextKind = -1;
        parser.generation = 0;
        // The 36 lookahead generation slots are all cleared so no lookahead result cached by an
        // earlier parse is reused.
        for (int i = 0; i < 36; i++) {
            parser.lookaheadGenerations[i] = -1;
        }
        for (int i = 0; i < parser.lookaheadCalls.length; i++) {
            parser.lookaheadCalls[i] = new LookaheadCall();
        }

        // parse formatter.
        parser.body.size = 0;
        parser.header.size = 0;
        parser.sectionCount = 0;
        parser.marked = false;
        parser.conditional = false;
        parser.extended = false;
        // When the lookahead succeeds, the format is parsed along the conditional grammar, where
        // sections may carry a condition and a fourth section is optional; otherwise it is parsed
        // as one to four plain sections separated by kind-4 tokens.
        if (parser.lookahead(Integer.MAX_VALUE)) {
            switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 63:
                    // Each section offset is recorded as the body size before that section is
                    // written, so it is relative to the start of the body; the header size is
                    // added to it later.
                    parser.firstOffset = (short) parser.body.size;
                    parser.section();
                    parser.sectionEnd();
                    parser.consume(4);
                    parser.secondOffset = (short) parser.body.size;
                    parser.condition();
                    parser.section();
                    parser.sectionEnd();
                    parser.consume(4);
                    parser.thirdOffset = (short) parser.body.size;
                    parser.section();
                    parser.sectionEnd();
                    switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                        case 4:
                            parser.fourthOffset = (short) parser.body.size;
                            parser.consume(4);
                            parser.lastSection();
                            parser.sectionEnd();
                            break;
                        default:
                            // Recording the current generation in a lookahead slot notes which
                            // alternative was not taken at this point, so the parser does not try
                            // it again during this parse.
                            parser.lookaheadGenerations[7] = parser.generation;
                            break;
                    }
                    break;
                case 50:
                    parser.firstOffset = (short) parser.body.size;
                    parser.condition();
                    parser.section();
                    parser.sectionEnd();
                    parser.consume(4);
                    switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                        case 50:
                            parser.secondOffset = (short) parser.body.size;
                            parser.condition();
                            parser.section();
                            parser.sectionEnd();
                            parser.consume(4);
                            parser.thirdOffset = (short) parser.body.size;
                            parser.section();
                            parser.sectionEnd();
                            switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                                case 4:
                                    parser.fourthOffset = (short) parser.body.size;
                                    parser.consume(4);
                                    parser.lastSection();
                                    parser.sectionEnd();
                                    break;
                                default:
                                    parser.lookaheadGenerations[3] = parser.generation;
                                    break;
                            }
                            break;
                        default:
                            parser.lookaheadGenerations[6] = parser.generation;
                            parser.secondOffset = (short) parser.body.size;
                            parser.section();
                            parser.sectionEnd();
                            switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                                case 4:
                                    parser.thirdOffset = (short) parser.body.size;
                                    parser.consume(4);
                                    parser.section();
                                    parser.sectionEnd();
                                    switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                                        case 4:
                                            parser.fourthOffset = (short) parser.body.size;
                                            parser.consume(4);
                                            parser.lastSection();
                                            parser.sectionEnd();
                                            break;
                                        default:
                                            parser.lookaheadGenerations[4] = parser.generation;
                                            break;
                                    }
                                    break;
                                default:
                                    parser.lookaheadGenerations[5] = parser.generation;
                                    break;
                            }
                            break;
                    }
                    break;
                default:
                    parser.lookaheadGenerations[8] = parser.generation;
                    // Any other leading token kind cannot begin a conditional format, so the parse
                    // fails here and compileFormat falls back to the default bytes.
                    parser.consume(-1);
                    throw new ParseException();
            }
            // Setting conditional only after a successful conditional parse sets bit 0 of the
            // header flags below.
            parser.conditional = true;
        } else {
            parser.firstOffset = (short) parser.body.size;
            parser.section();
            parser.sectionCount++;
            switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                case 4:
                    // The separator's special token is attached before the separator is consumed
                    // and then detached, so it is handled only once.
                    Token firstSeparator = parser.getToken(1);
                    if (firstSeparator != null) {
                        parser.attachSpecial(firstSeparator);
                        firstSeparator.specialToken = null;
                    }
                    parser.secondOffset = (short) parser.body.size;
                    parser.consume(4);
                    parser.section();
                    parser.sectionCount++;
                    switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                        case 4:
                            Token secondSeparator = parser.getToken(1);
                            if (secondSeparator != null) {
                                parser.attachSpecial(secondSeparator);
                                secondSeparator.specialToken = null;
                            }
                            parser.thirdOffset = (short) parser.body.size;
                            parser.consume(4);
                            parser.section();
                            parser.sectionCount++;
                            switch (parser.nextKind == -1 ? parser.peekKind() : parser.nextKind) {
                                case 4:
                                    Token thirdSeparator = parser.getToken(1);
                                    if (thirdSeparator != null) {
                                        parser.attachSpecial(thirdSeparator);
                                        thirdSeparator.specialToken = null;
                                    }
                                    parser.fourthOffset = (short) parser.body.size;
                                    parser.consume(4);
                                    parser.lastSection();
                                    parser.sectionCount++;
                                    break;
                                default:
                                    parser.lookaheadGenerations[0] = parser.generation;
                                    break;
                            }
                            break;
                        default:
                            parser.lookaheadGenerations[1] = parser.generation;
                            break;
                    }
                    break;
                default:
                    parser.lookaheadGenerations[2] = parser.generation;
                    break;
            }
        }
        // Consuming kind 1 requires the rest of the input to be the end marker; any trailing text
        // makes the parse fail.
        parser.attachSpecial(parser.consume(1));

        // header: flags, section count and the offset of each section.
        int headerSize = parser.sectionCount * 2 + 2;
        int bodySize = parser.body.size;
        int total = bodySize + headerSize;
        byte flags = 0;
        if (parser.conditional) {
            flags = 1;
        }
        if (parser.extended) {
            flags |= 2;
        }
        parser.header.write(flags);
        parser.header.write(parser.sectionCount);
        // Stored offsets are absolute within the returned array. For example, with an 8-byte
        // header and a second section starting at body byte 5, 13 is written.
        parser.header.write((short) (parser.firstOffset + headerSize));
        // Only as many offsets as there are sections are written, which keeps the header exactly
        // headerSize bytes long.
        if (parser.sectionCount != 1) {
            parser.header.write((short) (parser.secondOffset + headerSize));
            if (parser.sectionCount != 2) {
                parser.header.write((short) (parser.thirdOffset + headerSize));
                if (parser.sectionCount != 3) {
                    parser.header.write((short) (parser.fourthOffset + headerSize));
                }
            }
        }
        // The result is the header immediately followed by the body, with no padding between them.
        byte[] bytes = new byte[total];
        System.arraycopy(parser.header.toByteArray(), 0, bytes, 0, headerSize);
        System.arraycopy(parser.body.toByteArray(), 0, bytes, headerSize, bodySize);
        return bytes;
    }

    /**
     * Returns the integer represents the category(currency etc..) for the format code.
     * 
     * @param formatBytes - The format code to be intreprted.
     * @return integer represents the category for the format-code.
     */
    public final int toInt(byte[] formatBytes) {
    	try {
    		// A LocaleException is reported as -1 rather than propagated.
    		return this.numberEngine.toInt(formatBytes);
    	} catch (LocaleException err) {
            TFLog.error(Category.CALC, err.getMessage(), err);
            return -1;
    	}       
    }

    /**
     * Returns the double represents the category(currency etc..) for the format code.
     * 
     * @param formatBytes - The format code to be intreprted.
     * @return double represents the category for the format-code.
     */
    public final double toDouble(byte[] formatBytes, double defaultValue) {
    	try{
    		// On a LocaleException the caller's defaultValue is returned.
    		return this.numberEngine.toDouble(formatBytes, defaultValue);
    	} catch(LocaleException err){
            TFLog.error(Category.CALC, err.getMessage(), err);
    	}
    	return defaultValue;
    }

    /**
     * Formats the number with the specified byte array.
     * <p>Returns the formatted string.
     * 
     * @param  compressedFormat the format on a byte array. 
     * @param  value the value passed for the receiver to format.
     * @return the formatted string;
     */
    public synchronized final char[] formatNumber(byte[] compressedFormat, double value, boolean intl, boolean isSingle) {
        try {
            char[] result = this.numberEngine.format(compressedFormat, value, intl, isSingle);

            // The pending flags are one-shot state left by the engine during this call. They are
            // cleared after every successful format so the next value starts clean. The
            // FormatFlags fields are static, so they are shared by all formatter instances.
            if (pendingDate) {
                // initializing.
                pendingDate = false;
            }

            if (FormatFlags.calendarPending) {
                // initializing.
                FormatFlags.calendarPending = false;
            }

            if (FormatFlags.eraPending) {
                // initializing.
                FormatFlags.eraPending = false;
            }

            if (FormatFlags.yearPending) {
                // initializing.
                FormatFlags.yearPending = false;
            }

            if (FormatFlags.dayPending) {
                // initializing.
                FormatFlags.dayPending = false;
            }

            if (FormatFlags.monthPending) {
                // initializing.
                FormatFlags.monthPending = false;
            }

            if (FormatFlags.bidiPending) {
                // initializing.
        		FormatFlags.bidiPending = false;

        		// A result whose second character is '_' and whose first is a digit is turned back
        		// into plain text.
        		if((1 < result.length && result[1] == '_') && (('0' <= result[0]) && (result[0] <= '9')) && !localeSwitched){
        			localeSwitched = false;
        			result = CoordinateUtil.toPlainText( result ).toCharArray();
        		} 
        		else if (1 < result.length && result[1] == 'c') {
        			boolean containFullWidth = false;
        			
        			// right-to-left script range
        			for(int i = 0; i < result.length; i++){
        				// A character in the 0x0590 to 0x08FF range sends the whole result through
        				// toDisplayText; if none is found, it is converted to plain text.
        				if((0x0590 <= result[i]) && (result[i] <= 0x08FF)){
        					containFullWidth = true;
        					break;
        				}
        			}
        			
        			if(containFullWidth){
        				result = CoordinateUtil.toDisplayText( result ).toCharArray();
        			}
        			else {
        				localeSwitched = false;
        				result = CoordinateUtil.toPlainText( result ).toCharArray();
        			}

        		} else {
                    result = CoordinateUtil.toDisplayText( result ).toCharArray();
        		}

            } else if (FormatFlags.thaiDigitsPending) {
                // initializing.
                FormatFlags.thaiEraPending = false;
                FormatFlags.thaiYearPending = false;
                FormatFlags.thaiDigitsPending = false;

                // convert ASCII digits to Thai digits.
                String temp = "";
                for ( int i = 0; i < result.length; i++ ) {
                    if ( result[ i ] == '0' ) {
                        temp += "\u0e50";
                    } else if ( result[ i ] == '1' ) {
                        temp += "\u0e51";
                    } else if ( result[ i ] == '2' ) {
                        temp += "\u0e52";
                    } else if ( result[ i ] == '3' ) {
                        temp += "\u0e53";
                    } else if ( result[ i ] == '4' ) {
                        temp += "\u0e54";
                    } else if ( result[ i ] == '5' ) {
                        temp += "\u0e55";
                    } else if ( result[ i ] == '6' ) {
                        temp += "\u0e56";
                    } else if ( result[ i ] == '7' ) {
                        temp += "\u0e57";
                    } else if ( result[ i ] == '8' ) {
                        temp += "\u0e58";
                    } else if ( result[ i ] == '9' ) {
                        temp += "\u0e59";
                    } else {
                        temp += result[ i ];
                    }
                }

                result = temp.toCharArray();

            }else if (FormatFlags.shapingPending){
        		FormatFlags.shapingPending = false;
    			result = CoordinateUtil.toShapedText(result).toCharArray();
        	}

            return result;
        } catch ( LocaleException err ) {
            /* if failed with the system locale, find international format. */
            /* there should be two exceptions F800, F400 in string description. */

            if (formatCache == null) {
                // The fallback table is built lazily, once per class, under the class lock; the
                // second null check stops two threads from both building it.
                synchronized (NumberFormatter.class) {
                    if (formatCache == null) {// double checked locking.
                        formatCache = new HashMap<String, LocaleFormatPair>(14);

                        // kor
                        formatCache.put(
                                Locale.KOREAN.getLanguage(),
                                new LocaleFormatPair(compileFormat("yyyy\"\ub144\"\\ m\"\uc6d4\"\\ d\"\uc77c\" dddd"), compileFormat("[$-412]AM/PM\\ h:mm:ss")));

                        // ger
                        formatCache.put(Locale.GERMANY.getLanguage(), new LocaleFormatPair(
                                compileFormat("[$-407]dddd\\,\\ d\\.\\ mmmm\\ yyyy"),
                                compileFormat("hh:mm:ss")));

                        // eng aus
                        formatCache.put(Locale.ENGLISH.getLanguage() + "AU", new LocaleFormatPair(
                                compileFormat("[$-C09]dddd\\,\\ d\\ mmmm\\ yyyy"),
                                compileFormat("[$-409]h:mm:ss\\ AM/PM")));

                        // eng brit
                        formatCache.put(Locale.ENGLISH.getLanguage() + "GB",
                                new LocaleFormatPair(compileFormat("[$-809]dd\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // spa mex
                        formatCache.put(LocaleUtil.SPANISH.getLanguage() + "MX", new LocaleFormatPair(
                                compileFormat("[$-80A]dddd\\,\\ dd\" de\" mmmm\" de \"yyyy"),
                                compileFormat("[$-80A]hh:mm:ss\\ AM/PM")));

                        // spa spa
                        formatCache.put(LocaleUtil.SPANISH.getLanguage(), new LocaleFormatPair(
                                compileFormat("[$-C0A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy"),
                                compileFormat("hh:mm:ss")));

                        // fre
                        formatCache
                                .put(
                                        Locale.FRANCE.getLanguage(),
                                        new LocaleFormatPair(compileFormat("[$-40C]dddd\\ d\\ mmmm\\ yyyy"),
                                                compileFormat("hh:mm:ss")));

                        formatCache.put(LocaleUtil.ICELANDIC.getLanguage(),
                                new LocaleFormatPair(compileFormat("[$-40F]d\\.\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // ita
                        formatCache
                                .put(
                                        Locale.ITALIAN.getLanguage(),
                                        new LocaleFormatPair(compileFormat("[$-410]dddd\\ d\\ mmmm\\ yyyy"),
                                                compileFormat("hh:mm:ss")));

                        // jpn
                        formatCache.put(Locale.JAPAN.getLanguage(), new LocaleFormatPair(
                                compileFormat("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compileFormat("h:mm:ss")));

                        // por bra
                        formatCache.put(LocaleUtil.PORTUGUESE.getLanguage() + LocaleUtil.BRAZIL.getCountry(), new LocaleFormatPair(
                                compileFormat("[$-416]dddd\\,\\ d\" de \"mmmm\" de \"yyyy"), compileFormat("h:mm:ss")));

                        // chs
                        formatCache.put(Locale.CHINA.getLanguage() + "CN", new LocaleFormatPair(
                                compileFormat("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compileFormat("hh:mm:ss")));

                        // tai
                        formatCache.put(Locale.CHINA.getLanguage() + "TW", new LocaleFormatPair(
                                compileFormat("yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\""), compileFormat("[$-404]AM/PM\\ hh:mm:ss")));

                        // eng usa
                        formatCache.put(Locale.ENGLISH.getLanguage(), new LocaleFormatPair(
                                compileFormat("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compileFormat("h:mm:ss\\ AM/PM")));

                        // fre can - a canadian french locale
                        formatCache.put(Locale.FRANCE.getLanguage() + "CA", new LocaleFormatPair(
                                compileFormat("d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // ita swiss
                        formatCache.put(Locale.ITALIAN.getLanguage() + "CH", new LocaleFormatPair(
                                compileFormat("dddd\\,\\ d.\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // por
                        formatCache.put("pt",
                                new LocaleFormatPair(compileFormat("dddd\\ d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // nld
                        formatCache.put("nl",
                                new LocaleFormatPair(compileFormat("dddd\\ d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // dutch bel
                        formatCache.put("nlBE",
                                new LocaleFormatPair(compileFormat("dddd\\,\\ d.\\ mmmm\\ yyyy"), compileFormat("h:mm:ss")));

                        // swe
                        formatCache.put("sv",
                                new LocaleFormatPair(compileFormat("\"den \"\\ d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // gre
                        formatCache.put("el", new LocaleFormatPair(compileFormat("dddd\\,\\ d\\ mmmm\\ yyyy"),
                                compileFormat("h:mm:ss\\ AM/PM")));

                        // nor
                        formatCache
                                .put("no", new LocaleFormatPair(compileFormat("d\\.\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // hun
                        formatCache.put("hu",
                                new LocaleFormatPair(compileFormat("yyyy\\,mmmm\\ d\\."), compileFormat("h:mm:ss")));

                        // cze
                        formatCache
                                .put("cs", new LocaleFormatPair(compileFormat("d\\. mmmm\\ yyyy"), compileFormat("h:mm:ss")));

                        // pol
                        formatCache
                                .put("pl", new LocaleFormatPair(compileFormat("d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // dan
                        formatCache.put("da",
                                new LocaleFormatPair(compileFormat("d\\. mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // spa
                        formatCache.put("esUS", new LocaleFormatPair(
                                compileFormat("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compileFormat("h:mm:ss\\ AM/PM")));

                        // eng sg
                        formatCache.put("enSG", new LocaleFormatPair(
                                compileFormat("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compileFormat("h:mm:ss\\ AM/PM")));

                        // rus
                        formatCache.put("ru", new LocaleFormatPair(
                                compileFormat("d\\ mmmm\\ yyyy\\ \"\u0433.\""), compileFormat("h:mm:ss")));

                        // fin
                        formatCache
                                .put("fi", new LocaleFormatPair(compileFormat("d\\. mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // bul
                        formatCache.put("bg", new LocaleFormatPair(
                                compileFormat("dd\\ mmmm\\ yyyy \"\u0433.\""), compileFormat("hh:mm:ss \"\u0447.\"")));

                        // mkd
                        formatCache.put("mk", new LocaleFormatPair(
                                compileFormat("dddd\\, dd\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // rom
                        formatCache
                                .put("ro", new LocaleFormatPair(compileFormat("d\\ mmmm\\ yyyy"), compileFormat("hh:mm:ss")));

                        // hrv
                        formatCache.put("hr", new LocaleFormatPair(
                                compileFormat("d\\. mmmm\\ yyyy\\."), compileFormat("h:mm:ss")));

                        // slk
                        formatCache.put("sk",
                                new LocaleFormatPair(compileFormat("d\\. mmmm\\ yyyy"), compileFormat("h:mm:ss")));

                        // trk
                        formatCache.put("tr", new LocaleFormatPair(
                                compileFormat("dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compileFormat("h:mm:ss")));

                        // tha
                        formatCache.put("th", new LocaleFormatPair(
                                compileFormat("[$-101041E]d\\, mmmm dd\\, yyyy;@"), compileFormat("h:mm:ss")));

                        // per
                        formatCache.put("faIR", new LocaleFormatPair(
                                compileFormat("[$-429]dddd\\,\\ mmmm\\ dd\\,\\ yyyy"), compileFormat("h:mm:ss")));
                    }
                }
            }

            // The lookup tries language plus country first, for example "en" + "AU", then the
            // language alone, then English, so an unlisted locale still gets the English fallback.
            String current = LocaleUtil.getLocale().getLanguage();
            LocaleFormatPair localeFormat = (LocaleFormatPair) formatCache.get(current
                    + LocaleUtil.getLocale().getCountry());
            if (localeFormat == null)
                localeFormat = (LocaleFormatPair) formatCache.get(current);
            if (localeFormat == null)
                localeFormat = (LocaleFormatPair) formatCache.get(Locale.ENGLISH.getLanguage());

            byte[] fallbackFormat;
            // These messages are compared by reference, so only the exact string instances thrown
            // for these two cases match; any other LocaleException reformats with the original
            // bytes.
            if (err.getMessage() == "$-F800") {
                fallbackFormat = localeFormat.dateFormat;
            } else if (err.getMessage() == "$-F400") {
                fallbackFormat = localeFormat.timeFormat;
            } else {
                fallbackFormat = compressedFormat;
            }

            char[] fallback = null;
            try {
                // If the fallback format also fails, null is returned instead of an exception, so
                // callers must handle a null result.
                fallback = numberEngine.format(fallbackFormat, value, intl, isSingle);
            } catch ( LocaleException e ) {
                // nah, give back null.
            }

            return fallback;

        }
    }

    public final char[] formatNumber(byte[] compressedFormat, double value, boolean intl) {
        return this.formatNumber(compressedFormat, value, intl, true);
    }

    public final char[] formatObject(byte[] compressedFormat, Object value, boolean intl) {
        return this.formatObject(compressedFormat, value, intl, true);
    }

    /**
     * Formats the values. If the value is a number, It just calls formatNumber. Otherwise if it is text, formats it and returns
     * the String object.
     */
    private synchronized char[] formatObject(byte[] compressedFormat, Object value, boolean intl, boolean isSingle) {
        // Numbers always format with isSingle set to true, whatever value the caller passed.
        if (value instanceof Number)
            return this.formatNumber(compressedFormat, ((Number) value).doubleValue(), intl, true);

        // A null value gives a null result without consulting the format.
        if (value == null)
            return null;

        String valueString = value.toString();

        if (value instanceof Boolean) {
            // Booleans use the localized logical text instead of toString.
            valueString = LogicalValues.toText((Boolean) value);
        }

        return this.formatText(compressedFormat, valueString);
    }

    /**
     * Formats the logical value.(TRUE, FALSE)
     * 
     * @param compressedFormat - the byte array that contains the format codes.
     * @param value - the logical value of the cell.(TRUE, FALSE)
     * @return The formatted string.
     */
    public final char[] formatBoolean(byte[] compressedFormat, boolean value) {
        String string = value ? LogicalValues.getTrueText() : LogicalValues.getFalseText();
        return formatText(compressedFormat, string );
    }

    /**
     * Formats the string with the specified byte array.
     * <p>Returns the formatted string.
     * 
     * @param  compressedFormat the format on a byte array. 
     * @param  string the string value passed for the receiver to format.
     * @return the formatted string;
     */
    public synchronized final char[] formatText(byte[] compressedFormat, String string) {
        return this.textEngine.format(compressedFormat, string);
    }

    /**
     * Parses the String as numbers. returns the value of the receiving string.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @param string - the NumberFormatInput that will be parsed.
     * @param lookupDate - a flag whether to parse the date or not.
     * @return Numeric value which the parsed string represents.
     */
    public synchronized final double parseValue(byte[] compressedFormat, NumberFormatTokenizer string, boolean lookupDate) {
    	try {
    		return this.valueEngine.parse(string, compressedFormat, lookupDate);
    	} catch(LocaleException e) {
    		// Parse failures raised as LocaleException yield 0, which cannot be told apart from a
    		// real zero.
    		return 0;
    	}
    }

    /**
     * Returns the integer that represents the category for NumberFormat.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @return the integer which represents the category for NumberFormat.
     */
    public synchronized final int getCategory(byte[] compressedFormat) {
        return this.countEngine.getCategory(compressedFormat);
    }

    /**
     * Checks whether the format is time or not.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @return the boolean value which represent whether the format is time or not.
     */
    public synchronized final boolean isTimeFormat(byte[] compressedFormat) {
        int mode = this.getCategory(compressedFormat);
        return NumberFormatter.isStarCategory(mode);// 0xff00;
    }

    /**
     * Checks whether the format is money or not.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @return the boolean value which represent whether the format is money or not.
     */
    public synchronized final boolean isMoneyFormat(byte[] compressedFormat) {
        int mode = this.getCategory(compressedFormat);
        return NumberFormatter.isMoneyCategory(mode);// 0xff000000;
    }

    /**
     * Checks whether the format is conditional format or not.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @return the boolean value which represent whether the format is conditional format or not.
     */
    public synchronized final boolean isConditionFormat(byte[] compressedFormat) {
        int mode = this.getCategory(compressedFormat);
        return NumberFormatter.isAlignCategory(mode);
    }

    /**
     * Checks whether the format is text or not.
     * 
     * @param compressedFormat - the format-codes to be used for parsing the string.
     * @return the boolean value which represent whether the format is text or not.
     */
    public synchronized final boolean isTextFormat(byte[] compressedFormat) {
        int mode = this.getCategory(compressedFormat);
        // Text is recognized when the top byte alone is 0x01. For example 0x01000005 is text and
        // 0x02000005 is not.
        return (mode & ~( 0xffffff )) == 0x01000000;
    }

    /**
     * Formats the value of the double into a date string in short style.
     * 
     * @param value - date value to be formatted into a string
     * @return the CellDisplayString for specified date
     */
    public final String formatShortDate(double value, boolean intl) {
        String str = null;

        try {
        	// This formats with longDate data although the method is named short date. Any
        	// exception yields null.
        	char[] result = formatNumber(longDate.data, value, intl);
        	str = new String(result);
        } catch (Exception e) {}

        return str;
    }

    /**
     * Formats the value of the double into a date string in long style.
     * 
     * @param value - date value to be formatted into a string
     * @return the CellDisplayString for specified date
     */
    public final String formatLongDate(double value, boolean intl) {
        String str = null;

        try {
        	// This formats with monthDayDate data. Any exception yields null.
        	char[] result = formatNumber(monthDayDate.data, value, intl);
        	str = new String(result);
        } catch (Exception e) {}

        return str;
    }

    /**
     * Formats the value of the double into a date string in month-day-date style.
     * 
     * @param d - date value to be formatted into a string
     * @return the CellDisplayString for specified date
     */
    public final String formatMonthDayDate(double d, boolean intl) {
        String str = null;

        try {
        	// This formats with shortDate data. Any exception yields null.
        	char[] result = formatNumber(shortDate.data, d, intl);
        	str = new String(result);
        } catch (Exception e) {}

        return str;
    }
    
   
    
    /**
     * Checks the category is date or not.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is date or not.
     */
    /** Same as {@link #parseFormatBytes(String)}. */
    public final byte[] parse(String format) throws ParseException {
        return parseFormatBytes(format);
    }

    /** The compiled form of a format string read from a file; a string that can't be read throws. */
    public final byte[] localize(String format) throws FormatException {
        try {
            return parseFormatBytes(format);
        } catch (ParseException e) {
            throw new FormatException(format, e);
        }
    }

    /** Whether the compiled format is one that compiled (not the stand-in for a failed one). */
    public final boolean isValid(byte[] compressedFormat) {
        return compressedFormat != null && compressedFormat != defaultBytes;
    }

    /** Whether the compiled format is the General format. */
    public final boolean isDefault(byte[] compressedFormat) {
        return getCategory(compressedFormat) == 0;
    }

    /** Same as {@link #getCategory(byte[])}. */
    public final int getFormatType(byte[] compressedFormat) {
        return getCategory(compressedFormat);
    }

    /** The number formatted in the 1900 or 1904 date system. */
    public final char[] formatValue(byte[] compressedFormat, double value, boolean date1904) {
        return formatNumber(compressedFormat, value, date1904);
    }

    /** The number formatted; the locale and the sheet's context don't change the result. */
    public final Object format(byte[] compressedFormat, double value, Locale locale, Object context) {
        return formatNumber(compressedFormat, value, false);
    }

    /** The value (number, text or logical) formatted; the locale doesn't change the result. */
    public final Object format(byte[] compressedFormat, Object value, Locale locale) {
        return formatObject(compressedFormat, value, false);
    }

    public static final boolean isDateFormat(int category) {
        return isDateCategory(category);
    }

    public static final boolean isTimeFormat(int category) {
        return isStarCategory(category);
    }

    public static final boolean isDateCategory(int category){
        // Only the top byte is compared. For example 0x0200FF01 counts as a date, while 0x0300FF01
        // does not.
        return ((0xFF000000 & category) == 0x02000000);
    }
    
    /**
     * Checks the category is text or not.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is text or not.
     */
    public static final boolean isTextCategory(int category){
        // Only the second-highest byte is tested, independently of the top-byte checks.
        return ((0x00FF0000 & category) == 0x00040000 );
    }
    
    /**
     * Checks whether all bits of 0xFF00 are set in the category.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether all bits of 0xFF00 are set.
     */
    public static final boolean isStarCategory(int category){
        // All eight bits 0xFF00 must be set; any other value in that byte fails.
        return ((category & 0x0000FF00) == 0xFF00 );
    }
    
    /**
     * Checks the category is currency or not.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is currency or not.
     */
    public static final boolean isMoneyCategory(int category){
        return ((0xFF000000 & category) == 0x04000000 );
    }   
    
    /**
     * Checks the category is number or not.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is formatted number or not.
     */
    public static final boolean isFormatOne(int category){
        // Only the low byte is compared, so upper-byte categories do not matter.
        return ((category & 0xff) == 1);
    }
    
    /**
     * Checks the category is scientific format or not.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is scientific format or not.
     */
    public static final boolean isFormatTwo(int category){
        return ((category & 0xff) == 2);
    }
    
    /**
     * Checks whether the low byte of the category is 4.
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether the low byte of the category is 4.
     */
    public static final boolean isFormatFour(int category){
        return ((category & 0xff) == 4);
    }

    /**
     * Checks the cateogry is align-format or Conditional format
     * 
     * @param category - the integer number represents the category.
     * @return the boolean value whether category is align-format or not.
     */
    public static final boolean isAlignCategory(int category){
        // Only the top byte is compared; isConditionFormat relies on this test.
        return ((0xFF000000 & category) == 0x08000000);
    }
}
