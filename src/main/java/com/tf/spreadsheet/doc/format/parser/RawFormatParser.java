/*
 * Turns a number format string into compiled ops. TokenSource splits the characters of a
 * ParserInput into Token objects. The parser keeps those tokens as a linked list from the current
 * token, so peeks through getToken and lookahead read each token from the source once, and consume
 * later walks the same list. The caller runs lookahead, condition, section and sectionEnd for each
 * section. section collects a section's tokens up to ';' or the end, and compile writes them into
 * body as ops, with pending literal text flushed as OP_TEXT before each op and OP_END at the
 * close.
 */
package com.tf.spreadsheet.doc.format.parser;

import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.spreadsheet.doc.parser.Token;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of spreadsheet number format strings ("#,##0.00;[Red](#,##0.00)", "yyyy-mm-dd", ...).
 * NumberFormatter drives the sections; each section is compiled into the body as a list of
 * operations (one op byte, then its arguments) ending with {@link #OP_END}. A condition
 * ("[&lt;100]") is written just before its section.
 */
public final class RawFormatParser {

    // token kinds
    public static final int EOF = 1;
    public static final int GENERAL = 2;
    public static final int ZERO = 3;
    public static final int SEPARATOR = 4;
    public static final int HASH = 5;
    public static final int QUESTION = 6;
    public static final int DOT = 7;
    public static final int COMMA = 8;
    public static final int PERCENT = 9;
    public static final int EXPONENT = 23;
    public static final int SLASH = 24;
    public static final int QUOTED = 25;
    public static final int ESCAPED = 26;
    public static final int SKIP = 27;
    public static final int FILL = 28;
    public static final int AT = 29;
    public static final int YEAR = 30;
    public static final int MONTH = 31;
    public static final int DAY = 32;
    public static final int HOUR = 33;
    public static final int SECOND = 34;
    public static final int AMPM = 35;
    public static final int LITERAL = 36;
    public static final int ELAPSED = 37;
    public static final int COLOR = 38;
    public static final int CONDITION = 50;
    public static final int MODIFIER = 63;

    // compiled operations
    public static final byte OP_END = 0;
    /** operator byte (1 &lt;, 2 &lt;=, 3 &gt;, 4 &gt;=, 5 =, 6 &lt;&gt;), then the value */
    public static final byte OP_CONDITION = 1;
    public static final byte OP_GENERAL = 2;
    /** placeholder char: '0', '#' or '?' */
    public static final byte OP_DIGIT = 3;
    public static final byte OP_DECIMAL = 4;
    public static final byte OP_GROUP = 5;
    public static final byte OP_SCALE = 6;
    public static final byte OP_PERCENT = 7;
    /** sign char: '+' or '-' */
    public static final byte OP_EXPONENT = 8;
    public static final byte OP_SLASH = 9;
    /** fixed denominator (short) */
    public static final byte OP_DENOMINATOR = 10;
    /** text */
    public static final byte OP_TEXT = 11;
    /** the char whose width is left blank */
    public static final byte OP_SPACE = 12;
    /** the char that fills the cell */
    public static final byte OP_FILL = 13;
    public static final byte OP_AT = 14;
    /** palette index */
    public static final byte OP_COLOR = 15;
    /** locale id (int) */
    public static final byte OP_LOCALE = 16;
    /** count byte for the date and time ops */
    public static final byte OP_YEAR = 17;
    public static final byte OP_MONTH = 18;
    public static final byte OP_DAY = 19;
    public static final byte OP_HOUR = 20;
    public static final byte OP_MINUTE = 21;
    public static final byte OP_SECOND = 22;
    /** style: 0 AM/PM, 1 A/P, upper case; 2 and 3 the same in lower case */
    public static final byte OP_AMPM = 23;
    /** unit char ('h', 'm', 's'), then the count */
    public static final byte OP_ELAPSED = 24;
    /** number of digits of the fraction of a second */
    public static final byte OP_SUBSECOND = 25;

    /**
     * Palette indexes follow this order: the name at position i compiles to 8 + i, so red is 10.
     */
    private static final String[] COLOR_NAMES = {
        "black", "white", "red", "green", "blue", "yellow", "magenta", "cyan" };

    public final TokenSource tokenSource = new TokenSource();
    /**
     * The last consumed token; its next links cache the tokens already peeked.
     */
    public Token token;
    /**
     * Kind of the next token as last peeked, or -1 once consume has moved past it.
     */
    public int nextKind = -1;
    /**
     * Counts consumed tokens; lookahead stamps it on the call it records.
     */
    public int generation;
    public final int[] lookaheadGenerations = new int[36];
    public final LookaheadCall[] lookaheadCalls = new LookaheadCall[1];

    public final ParseBuffer header = new ParseBuffer();
    public final ParseBuffer body = new ParseBuffer();
    /**
     * Raised by sectionEnd once per finished section.
     */
    public byte sectionCount;
    public short firstOffset;
    public short secondOffset;
    public short thirdOffset;
    public short fourthOffset;
    /** a section holds a text placeholder (@) */
    public boolean marked;
    /** the format has conditions */
    public boolean conditional;
    /** the format names a locale, a calendar or a currency ([$...]) */
    public boolean extended;

    public RawFormatParser(ParserInput input) {
        tokenSource.reset(input);
    }

    /** The i-th token ahead of the current one (1 is the next one). */
    public Token getToken(int i) throws ParseException {
        // Walks the next links from the current token and asks the source only for links not yet
        // filled, so repeated peeks return the same Token objects.
        Token t = token;
        for (int k = 0; k < i; k++) {
            if (t.next == null) {
                t.next = tokenSource.getNextToken();
            }
            t = t.next;
        }
        return t;
    }

    public int peekKind() throws ParseException {
        nextKind = getToken(1).kind;
        return nextKind;
    }

    /** Takes the next token, which must be of the kind. */
    public Token consume(int kind) throws ParseException {
        Token next = getToken(1);
        if (next.kind != kind) {
            throw new ParseException("Unexpected \"" + next.image + "\"");
        }
        // On a match the token becomes current, the cached kind is dropped because it described
        // this token, and the generation moves on; a mismatch throws with the token's image and
        // changes nothing.
        token = next;
        nextKind = -1;
        generation++;
        return token;
    }

    /**
     * Writes the text of a token that came with the given one and that the grammar does not read
     * (its special token), so that no character of the format is lost.
     */
    public void attachSpecial(Token t) {
        if (t != null && t.specialToken != null) {
            body.write(OP_TEXT);
            body.write(t.specialToken.image);
        }
    }

    /**
     * True when the format holds a condition, so that it is read along the conditional grammar.
     */
    public boolean lookahead(int limit) throws ParseException {
        // Only the latest call is kept, in lookaheadCalls[0]; no token is consumed.
        LookaheadCall call = new LookaheadCall();
        call.generation = generation;
        call.first = getToken(1);
        lookaheadCalls[0] = call;
        // Scans at most limit tokens ahead: the first CONDITION answers true, while EOF or
        // reaching the limit answers false, so with limit 1 only the very next token counts.
        for (int i = 1; i <= limit; i++) {
            Token t = getToken(i);
            if (t.kind == CONDITION) {
                call.matched = true;
                break;
            }
            if (t.kind == EOF) {
                break;
            }
        }
        return call.matched;
    }

    /** Reads a condition ([&gt;=100]) and writes it at the start of the section. */
    public void condition() throws ParseException {
        Token t = consume(CONDITION);
        String s = t.image;
        int op;
        int len = 1;
        // Two-character operators are tested first so that "<=" is not read as "<"; the fallback
        // means '=', since only brackets starting with '<', '>' or '=' become CONDITION tokens.
        // For example ">=100" gives op 4 and the value parsed from "100" once 2 characters are
        // stripped.
        if (s.startsWith("<=")) {
            op = 2;
            len = 2;
        } else if (s.startsWith("<>")) {
            op = 6;
            len = 2;
        } else if (s.startsWith(">=")) {
            op = 4;
            len = 2;
        } else if (s.startsWith("<")) {
            op = 1;
        } else if (s.startsWith(">")) {
            op = 3;
        } else {
            op = 5;
        }
        double value;
        try {
            // Blanks around the number are allowed; a value Double.parseDouble cannot read becomes
            // a ParseException naming the bracket.
            value = Double.parseDouble(s.substring(len).trim());
        } catch (NumberFormatException e) {
            throw new ParseException("Bad condition [" + s + "]");
        }
        // Compiled as the op byte, the operator byte and the 8-byte value, ahead of the section
        // ops the caller compiles next.
        body.write(OP_CONDITION);
        body.write((byte) op);
        body.write(value);
    }

    /** Reads a section up to the next ';' or the end, and compiles it. */
    public void section() throws ParseException {
        List<Token> items = new ArrayList<Token>();
        while (true) {
            // Reuses the kind cached by an earlier peek when there is one; the ';' or end token
            // itself is left unconsumed for the caller.
            int kind = nextKind == -1 ? peekKind() : nextKind;
            if (kind == EOF || kind == SEPARATOR) {
                break;
            }
            // Conditions are read only by condition(), before a section starts; one met partway
            // through a section is an error.
            if (kind == CONDITION) {
                throw new ParseException("Condition inside a section: [" + getToken(1).image + "]");
            }
            items.add(consume(kind));
        }
        compile(items);
    }

    /** The fourth section, the one for text. */
    public void lastSection() throws ParseException {
        // Compiled the same way as every other section.
        section();
    }

    public void sectionEnd() {
        sectionCount++;
    }

    private static boolean isDigit(Token t) {
        return t.kind == ZERO || t.kind == HASH || t.kind == QUESTION;
    }

    private static boolean isLiteral(Token t) {
        return t.kind == LITERAL || t.kind == QUOTED || t.kind == ESCAPED || t.kind == SKIP || t.kind == FILL;
    }

    private static boolean isDateKind(int kind) {
        return kind == YEAR || kind == MONTH || kind == DAY || kind == HOUR || kind == SECOND || kind == AMPM
                || kind == ELAPSED;
    }

    /** The kind of the nearest token before (step -1) or after (step 1) i that is no literal. */
    private static int neighbour(List<Token> items, int i, int step) {
        // Literal, quoted, escaped, skip and fill tokens are stepped over, so in "h:mm" the
        // neighbour before mm is the hour. An elapsed token answers with its lower-case unit
        // letter rather than its kind; 'h' (104) and 's' (115) lie above every token kind, so the
        // two cannot be confused. -1 means nothing on that side.
        for (int k = i + step; k >= 0 && k < items.size(); k += step) {
            Token t = items.get(k);
            if (!isLiteral(t)) {
                return t.kind == ELAPSED ? Character.toLowerCase(t.image.charAt(0)) : t.kind;
            }
        }
        return -1;
    }

    private void compile(List<Token> items) throws ParseException {
        // A single date or time token anywhere makes the whole section a date section, which
        // changes how digits, dots, commas and the like compile below.
        boolean date = false;
        for (Token t : items) {
            date |= isDateKind(t.kind);
        }
        // Pending literal text, which flush writes as one OP_TEXT just before the next op, so text
        // and ops keep the order they have in the format.
        StringBuilder text = new StringBuilder();
        boolean afterDecimal = false;
        boolean afterSecond = false;
        for (int i = 0; i < items.size(); i++) {
            Token t = items.get(i);
            String s = t.image;
            switch (t.kind) {
                case QUOTED:
                case ESCAPED:
                    text.append(s);
                    continue;
                case LITERAL:
                    text.append(s);
                    continue;
                case MODIFIER:
                    modifier(s, text);
                    continue;
                case DOT:
                    if (date) {
                        // After seconds, a dot followed by zeros gives fractional seconds: "ss.00"
                        // writes OP_SUBSECOND 2 and consumes both zeros; any other dot in a date
                        // section is text.
                        if (afterSecond && i + 1 < items.size() && items.get(i + 1).kind == ZERO) {
                            int n = 0;
                            while (i + 1 < items.size() && items.get(i + 1).kind == ZERO) {
                                n++;
                                i++;
                            }
                            flush(text);
                            body.write(OP_SUBSECOND);
                            body.write((byte) n);
                        } else {
                            text.append('.');
                        }
                        continue;
                    }
                    break;
                default:
                    // In a date section number tokens are plain text: the first character of their
                    // image, or the whole "E+" or "E-" for an exponent.
                    if (date && (isDigit(t) || t.kind == COMMA || t.kind == PERCENT || t.kind == SLASH
                            || t.kind == EXPONENT)) {
                        text.append(t.kind == EXPONENT ? s : s.substring(0, 1));
                        continue;
                    }
                    break;
            }
            // Every token that reaches this point becomes an op, so the pending text is written
            // first.
            flush(text);
            switch (t.kind) {
                case GENERAL:
                    body.write(OP_GENERAL);
                    break;
                case ZERO:
                case HASH:
                case QUESTION:
                    body.write(OP_DIGIT);
                    body.write((byte) s.charAt(0));
                    break;
                case DOT:
                    // Only the first dot is the decimal point; later dots are text.
                    if (afterDecimal) {
                        body.write(OP_TEXT);
                        body.write(".");
                    } else {
                        body.write(OP_DECIMAL);
                        afterDecimal = true;
                    }
                    break;
                case COMMA:
                    byte op = comma(items, i, afterDecimal);
                    body.write(op);
                    if (op == OP_TEXT) {
                        body.write(",");
                    }
                    break;
                case PERCENT:
                    body.write(OP_PERCENT);
                    break;
                case EXPONENT:
                    body.write(OP_EXPONENT);
                    body.write((byte) s.charAt(1));
                    // Digits after the exponent count as past the decimal point, so commas that
                    // follow become text.
                    afterDecimal = true;
                    break;
                case SLASH:
                    body.write(OP_SLASH);
                    int denominator = 0;
                    // Numerals after the slash form a fixed denominator: "?/16" reads '1' and '6'
                    // into 16, and "?/10" reads '1' and then the '0' token into 10. A zero cannot
                    // start it, so in "?/0" there is no denominator and the zero compiles as a
                    // digit op.
                    while (i + 1 < items.size() && isNumeral(items.get(i + 1), denominator)) {
                        denominator = denominator * 10 + (items.get(++i).image.charAt(0) - '0');
                    }
                    if (denominator > 0) {
                        body.write(OP_DENOMINATOR);
                        body.write((short) denominator);
                    }
                    break;
                case SKIP:
                    body.write(OP_SPACE);
                    body.write(s.charAt(0));
                    break;
                case FILL:
                    body.write(OP_FILL);
                    body.write(s.charAt(0));
                    break;
                case AT:
                    body.write(OP_AT);
                    marked = true;
                    break;
                case COLOR:
                    body.write(OP_COLOR);
                    body.write(colorIndex(s));
                    break;
                case YEAR:
                    body.write(OP_YEAR);
                    // Two letters or fewer starting with 'y' give 2-digit years; longer runs and
                    // the 'e' token give 4.
                    body.write((byte) (s.length() <= 2 && Character.toLowerCase(s.charAt(0)) == 'y' ? 2 : 4));
                    break;
                case MONTH: {
                    // One or two m letters next to an hour or to seconds, plain or elapsed, mean
                    // minutes: "h:mm" and "mm:ss" compile to OP_MINUTE, while "mmm" or the mm in
                    // "d-mm-yy" stay months. The count is capped at 5.
                    boolean minute = s.length() <= 2 && (neighbour(items, i, -1) == HOUR
                            || neighbour(items, i, -1) == 'h' || neighbour(items, i, 1) == SECOND
                            || neighbour(items, i, 1) == 's');
                    body.write(minute ? OP_MINUTE : OP_MONTH);
                    body.write((byte) Math.min(s.length(), 5));
                    break;
                }
                case DAY:
                    body.write(OP_DAY);
                    // Counts are capped, day at 4 and hour and second at 2, so "hhh" compiles like
                    // "hh".
                    body.write((byte) Math.min(s.length(), 4));
                    break;
                case HOUR:
                    body.write(OP_HOUR);
                    body.write((byte) Math.min(s.length(), 2));
                    break;
                case SECOND:
                    body.write(OP_SECOND);
                    body.write((byte) Math.min(s.length(), 2));
                    break;
                case AMPM:
                    body.write(OP_AMPM);
                    // The style comes from the image: "AM/PM" gives 0 and "A/P" gives 1, plus 2
                    // when the first letter is lower case, so "a/p" is 3.
                    body.write((byte) ((s.length() == 3 ? 1 : 0) + (Character.isLowerCase(s.charAt(0)) ? 2 : 0)));
                    break;
                case ELAPSED:
                    body.write(OP_ELAPSED);
                    body.write((byte) Character.toLowerCase(s.charAt(0)));
                    // Unit and then letter count, so "[hh]" writes 'h' and 2.
                    body.write((byte) s.length());
                    break;
                default:
                    throw new ParseException("Unexpected \"" + s + "\"");
            }
            // Only tokens that reach this point update the flag; text tokens continue earlier, so
            // literal text between the seconds and the dot leaves it set.
            afterSecond = t.kind == SECOND || (t.kind == ELAPSED && Character.toLowerCase(s.charAt(0)) == 's');
        }
        flush(text);
        body.write(OP_END);
    }

    private static boolean isNumeral(Token t, int soFar) {
        // A ZERO token can only extend a denominator that has already begun; digits 1 to 9 arrive
        // as LITERAL tokens because the tokenizer has no kind for them.
        if (t.kind == ZERO) {
            return soFar > 0;
        }
        return t.kind == LITERAL && t.image.charAt(0) >= '1' && t.image.charAt(0) <= '9';
    }

    /**
     * A comma between digit placeholders of the integer part groups thousands; after the last
     * placeholder before the decimal point (or the end) it scales by a thousand; elsewhere it is
     * text.
     */
    private static byte comma(List<Token> items, int i, boolean afterDecimal) {
        // Any digit placeholder earlier in the section counts, not only one right next to the
        // comma.
        boolean digitBefore = false;
        for (int k = i - 1; k >= 0 && !digitBefore; k--) {
            digitBefore = isDigit(items.get(k));
        }
        if (!digitBefore || afterDecimal) {
            return OP_TEXT;
        }
        // Scans forward past further commas and literals: a digit placeholder means grouping, and
        // a dot, an exponent, another op token or the end means scaling. For example "#,##0"
        // groups, "0," scales once and "0,," writes two scale ops, while in "0.0," the comma is
        // text because it follows the decimal point.
        for (int k = i + 1; k < items.size(); k++) {
            Token t = items.get(k);
            if (t.kind == COMMA) {
                continue;
            }
            if (isDigit(t)) {
                return OP_GROUP;
            }
            if (t.kind == DOT || t.kind == EXPONENT || !isLiteral(t)) {
                break;
            }
        }
        return OP_SCALE;
    }

    private static byte colorIndex(String name) throws ParseException {
        String lower = name.toLowerCase();
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            if (COLOR_NAMES[i].equals(lower)) {
                return (byte) (8 + i);
            }
        }
        try {
            // "ColorN" with N from 1 to 56 maps to 7 + N, so "Color3" is 10, the same as "red". A
            // name too short, or not numeric after its first five characters, throws inside the
            // try and ends in the ParseException below.
            int n = Integer.parseInt(lower.substring(5).trim());
            if (n >= 1 && n <= 56) {
                return (byte) (7 + n);
            }
        } catch (RuntimeException e) {
            // reported below
        }
        throw new ParseException("Bad color [" + name + "]");
    }

    /** [$currency-lcid], [DBNum1], ...: the currency is text, the locale id an op. */
    private void modifier(String s, StringBuilder text) throws ParseException {
        // Every bracket modifier marks the format as extended, but only the '$' forms write
        // anything.
        extended = true;
        if (!s.startsWith("$")) {
            return;
        }
        int dash = s.indexOf('-', 1);
        // The currency text runs from after the '$' to the dash, or to the end, and joins the
        // pending text. The hex after the dash is the locale id: "[$x-409]" adds the text "x" and
        // writes OP_LOCALE 0x409 = 1033. A trailing dash with nothing after it writes no locale
        // op.
        text.append(s, 1, dash == -1 ? s.length() : dash);
        if (dash != -1 && dash + 1 < s.length()) {
            int lcid;
            try {
                // Parsed as a long and then narrowed, so eight-digit hex ids above 0x7FFFFFFF
                // still fit into the int's bits.
                lcid = (int) Long.parseLong(s.substring(dash + 1), 16);
            } catch (NumberFormatException e) {
                throw new ParseException("Bad locale [" + s + "]");
            }
            // Flushed first so the currency text comes before the locale op.
            flush(text);
            body.write(OP_LOCALE);
            body.write(lcid);
        }
    }

    private void flush(StringBuilder text) {
        if (text.length() > 0) {
            body.write(OP_TEXT);
            body.write(text.toString());
            text.setLength(0);
        }
    }

    /**
     * Splits the input into format tokens; the token after the last is the end marker.
     */
    public static final class TokenSource {

        private ParserInput input;

        public void reset(ParserInput input) {
            this.input = input;
            // Reading starts at the first character; index -1 means no token has been read yet.
            input.offset = 0;
            input.tokenStart = 0;
            input.index = -1;
        }

        public Token getNextToken() throws ParseException {
            ParserInput in = input;
            Token t = new Token();
            in.tokenStart = in.offset;
            in.index++;
            // Once only the end marker is left, every call returns a new EOF token with an empty
            // image and reads nothing.
            if (in.atEnd()) {
                t.kind = EOF;
                t.image = "";
                return t;
            }
            char c = in.read();
            switch (c) {
                case ';':
                    return token(t, SEPARATOR, ";");
                case '0':
                    return token(t, ZERO, "0");
                case '#':
                    return token(t, HASH, "#");
                case '?':
                    return token(t, QUESTION, "?");
                case '.':
                    return token(t, DOT, ".");
                case ',':
                    return token(t, COMMA, ",");
                case '%':
                    return token(t, PERCENT, "%");
                case '/':
                    return token(t, SLASH, "/");
                case '@':
                    return token(t, AT, "@");
                // Quoted text loses its quotes; there is no escaping inside, so the next quote
                // ends it.
                case '"': {
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        if (in.atEnd()) {
                            throw new ParseException("Missing closing quote");
                        }
                        char q = in.read();
                        if (q == '"') {
                            break;
                        }
                        sb.append(q);
                    }
                    return token(t, QUOTED, sb.toString());
                }
                case '\\':
                    // A backslash, underscore or star takes exactly the next character as its
                    // image; a format ending right after one throws.
                    return token(t, ESCAPED, String.valueOf(following(in, c)));
                case '_':
                    return token(t, SKIP, String.valueOf(following(in, c)));
                case '*':
                    return token(t, FILL, String.valueOf(following(in, c)));
                case '[': {
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        if (in.atEnd()) {
                            throw new ParseException("Missing ]");
                        }
                        char q = in.read();
                        if (q == ']') {
                            break;
                        }
                        sb.append(q);
                    }
                    return bracket(t, sb.toString());
                }
                case 'E':
                case 'e':
                    // E or e followed by a sign is an exponent whose image always uses an
                    // upper-case E ("E+" or "E-"); a bare 'e' is a year and a bare 'E' is text.
                    if (in.peek(0) == '+' || in.peek(0) == '-') {
                        return token(t, EXPONENT, "E" + in.read());
                    }
                    if (c == 'e') {
                        return token(t, YEAR, "e");
                    }
                    return token(t, LITERAL, "E");
                case 'G':
                case 'g':
                    // After a G of either case the rest must be exactly "eneral" in lower case;
                    // otherwise the letter is text.
                    if (matches(in, "eneral")) {
                        return token(t, GENERAL, "General");
                    }
                    return token(t, LITERAL, String.valueOf(c));
                case 'A':
                case 'a':
                    // The rest must be all upper or all lower case after an A of either case, and
                    // the image keeps that first letter, whose case compile reads later.
                    if (matches(in, "M/PM") || matches(in, "m/pm")) {
                        return token(t, AMPM, c + "M/PM");
                    }
                    if (matches(in, "/P") || matches(in, "/p")) {
                        return token(t, AMPM, c + "/P");
                    }
                    return token(t, LITERAL, String.valueOf(c));
                case 'y':
                case 'Y':
                case 'm':
                case 'M':
                case 'd':
                case 'D':
                case 'h':
                case 'H':
                case 's':
                case 'S': {
                    char lower = Character.toLowerCase(c);
                    int n = 1;
                    // A run of one date letter in any mix of cases becomes a single token with a
                    // lower-case image, so "YYyy" gives YEAR "yyyy"; a different letter ends the
                    // run, so "md" gives two tokens.
                    while (Character.toLowerCase(in.peek(0)) == lower) {
                        in.read();
                        n++;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < n; i++) {
                        sb.append(lower);
                    }
                    int kind = lower == 'y' ? YEAR : lower == 'm' ? MONTH : lower == 'd' ? DAY
                            : lower == 'h' ? HOUR : SECOND;
                    return token(t, kind, sb.toString());
                }
                default:
                    return token(t, LITERAL, String.valueOf(c));
            }
        }

        private static char following(ParserInput in, char c) throws ParseException {
            if (in.atEnd()) {
                throw new ParseException("Nothing after " + c);
            }
            return in.read();
        }

        private static boolean matches(ParserInput in, String rest) {
            // Moves the offset only on a full match; peek answers the end marker past the input,
            // so a rest longer than what remains fails.
            for (int i = 0; i < rest.length(); i++) {
                if (in.peek(i) != rest.charAt(i)) {
                    return false;
                }
            }
            in.offset += rest.length();
            return true;
        }

        private static Token bracket(Token t, String s) throws ParseException {
            if (s.length() == 0) {
                throw new ParseException("Empty []");
            }
            char c = s.charAt(0);
            // Brackets are sorted by their content: a leading comparison sign makes a condition, a
            // leading '$' a modifier, a run of one of h, m or s an elapsed unit, a colour name or
            // any name starting with "color" a colour, and anything else a modifier.
            if (c == '<' || c == '>' || c == '=') {
                return token(t, CONDITION, s);
            }
            if (c == '$') {
                return token(t, MODIFIER, s);
            }
            char lower = Character.toLowerCase(c);
            if (lower == 'h' || lower == 'm' || lower == 's') {
                boolean same = true;
                for (int i = 1; i < s.length(); i++) {
                    same &= Character.toLowerCase(s.charAt(i)) == lower;
                }
                if (same) {
                    // The image is lowered, so "[HH]" becomes ELAPSED "hh".
                    return token(t, ELAPSED, s.toLowerCase());
                }
            }
            String name = s.toLowerCase();
            for (String color : COLOR_NAMES) {
                if (color.equals(name)) {
                    return token(t, COLOR, s);
                }
            }
            if (name.startsWith("color")) {
                return token(t, COLOR, s);
            }
            return token(t, MODIFIER, s);
        }

        private static Token token(Token t, int kind, String image) {
            t.kind = kind;
            t.image = image;
            return t;
        }
    }
}
