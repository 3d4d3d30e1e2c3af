package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

import java.util.Locale;

/**
 * The workbook's formula parser: formula text (in the separators of its locale, with or
 * without the leading '=') to formula bytes, and back. The bytes are the encoder's: a
 * little-endian length, the tokens and the extra data.
 */
public class FormulaParser2 {

    private final SheetDocument book;

    /** The parser of the sheet and book parts of references. */
    protected final ExternalReferenceParser refParser;

    /** Whether the text is in the separators of the locale (else in the English ones). */
    private final boolean localized;

    private final LocaleFormulaConverter converter;

    private final SimpleFormulaParser parser;

    /** Options the callers hand back to parse. */
    public int parserOptions;

    public FormulaParser2(SheetDocument book, ExternalReferenceParser refParser, boolean localized, Locale locale) {
        this.book = book;
        this.refParser = refParser;
        this.localized = localized;
        this.converter = new LocaleFormulaConverter(this, locale);
        this.parser = new SimpleFormulaParser(book);
    }

    /**
     * The bytes of a cell formula on the sheet.
     *
     * @throws FormulaException for text that is no formula
     */
    public byte[] parse(String text, int sheetIndex, boolean localized) {
        return encode(text, sheetIndex, localized, (byte) 1);
    }

    /** The bytes of a formula standing at the cell (its references are not relative to it). */
    public byte[] parse(String text, int row, int col, boolean localized) {
        return encode(text, book.getSelectedIndex(), localized, (byte) 1);
    }

    /**
     * @param type the kind of formula: 105 a defined name (references stay references), else a
     *        cell's
     */
    public byte[] parse(String text, int sheetIndex, int row, int col, int options, boolean localized, byte type) {
        return encode(text, sheetIndex, localized, type == 105 ? (byte) 3 : (byte) 1);
    }

    public byte[] compile(String text, int sheetIndex, boolean localized, boolean strict) {
        return parse(text, sheetIndex, localized);
    }

    /** As compile, the text taken in the English separators (where the local ones failed). */
    public byte[] compileLenient(String text, int sheetIndex, boolean localized) {
        return parse(text, sheetIndex, false);
    }

    public byte[] parseFormula(String text, int sheetIndex, boolean localized) {
        return parse(text, sheetIndex, localized);
    }

    /** The bytes of an array formula: its operands keep their arrays. */
    public byte[] parseArrayFormula(String text, int sheetIndex, boolean localized) {
        return encode(text, sheetIndex, localized, (byte) 2);
    }

    /** The bytes of a cell of an array formula: a reference (tExp) to the array's first cell. */
    public byte[] createArrayReference(int row, int col) {
        ByteWriter writer = new ByteWriter(book);
        writer.writeShort((short) 5);
        writer.writeByte((byte) 1);
        writer.writeShort((short) row);
        writer.writeShort((short) col);
        return writer.toByteArray();
    }

    public byte[] compileAt(int row, int col) {
        return createArrayReference(row, col);
    }

    /** The text of formula bytes at the cell, with '=' and in the parser's separators. */
    public String unparse(byte type, byte[] data, int sheetIndex, int row, int col) {
        String text = new FormulaParser3(book).unparse(type, data, sheetIndex, row, col);
        if (localized && converter.needsConversion) {
            text = new String(converter.convertFormula(text.toCharArray(), converter.englishSymbols,
                    converter.localSymbols));
        }
        return text;
    }

    private byte[] encode(String text, int sheetIndex, boolean localText, byte argType) {
        char[] chars = text.trim().toCharArray();
        if (localText && localized && converter.needsConversion) {
            chars = converter.convertFormula(chars, converter.localSymbols, converter.englishSymbols);
        }
        synchronized (parser) {
            parser.reset();
            parser.sheetIndex = sheetIndex;
            parser.context = new FormulaBytesEncoder(parser, book);
            parser.formulaChars = chars;
            parser.pos = chars.length > 0 && chars[0] == '=' ? 1 : 0;
            try {
                ParseNode node = parser.parseExpression();
                if (node == null) {
                    throw new FormulaException(text);
                }
                return parser.context.encodeFormula(node, argType, argType);
            } catch (SimpleFormulaParser.SimpleFormulaParserException e) {
                throw new FormulaException(e.getMessage());
            }
        }
    }
}
