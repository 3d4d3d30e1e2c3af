package com.tf.write.model.field;

/**
 * Names and indices of the different kinds of fields.
 *
 */
public interface FieldConstants {

    // / the <b>HYPERLINK</b> field
    String HYPERLINK = "Hyperlink";
    // / the <b>LINK</b> field
    String LINK = "Link";
    // / the <b>SYMBOL</b> field
    String SYMBOL = "Symbol";
    // / the <b>AUTHOR</b> field
    String AUTHOR = "Author";
    // / the <b>COMMENTS</b> field
    String COMMENTS = "Comments";
    // / the <b>DOCPROPERTY</b> field
    String DOCPROPERTY = "DocProperty";
    // / the <b>FILENAME</b> field
    String FILENAME = "FileName";
    // / the <b>FILESIZE</b> field
    String FILESIZE = "FileSize";
    // / the <b>INFO</b> field
    String INFO = "Info";
    // / the <b>KEYWORDS</b> field
    String KEYWORDS = "Keywords";
    // / the <b>LASTSAVEDBY</b> field
    String LASTSAVEDBY = "LastSavedBy";
    // / the <b>NUMCHARS</b> field
    String NUMCHARS = "NumChars";
    // / the <b>NUMPAGES</b> field
    String NUMPAGES = "NumPages";
    // ///< the <b>NUMPAGES</b> field (German)
    String NUMPAGES_DE = "Anzseiten";
    // / the <b>NUMWORDS</b> field
    String NUMWORDS = "NumWords";
    // / the <b>SUBJECT</b> field
    String SUBJECT = "Subject";
    // / the <b>TEMPLATE</b> field
    String TEMPLATE = "Template";
    // / the <b>TITLE</b> field
    String TITLE = "Title";
    // / the <b>AUTONUM</b> field
    String AUTONUM = "AutoNum";
    // / the <b>AUTONUMLGL</b> field
    String AUTONUMLGL = "AutoNumLgl";
    // / the <b>AUTONUMOUT</b> field
    String AUTONUMOUT = "AutoNumOut";
    // / the <b>AUTOTEXT</b> field
    String AUTOTEXT = "AutoText";
    // / the <b>AUTOTEXTLIST</b> field
    String AUTOTEXTLIST = "AutoTextList";
    // / the <b>BARCODE</b> field
    String BARCODE = "BarCode";
    // / the <b>DATE</b> field
    String DATE = "Date";
    // / the <b>EDITTIME</b> field
    String EDITTIME = "EditTime";
    // / the <b>LISTNUM</b> field
    String LISTNUM = "ListNum";
    // / <b>PAGE</b> field
    String PAGE = "Page";
    // / the <b>REVNUM</b> field
    String REVNUM = "RevNum";
    // / the <b>SECTION</b> field
    String SECTION = "Section";
    // / the <b>SECTIONPAGES</b> field
    String SECTIONPAGES = "SectionPages";
    // / the <b>USERADDRESS</b> field
    String USERADDRESS = "UserAddress";
    /**
     * The name strings are compared as written, and their case varies, such as "TOC" and "Toc".
     */
    String IF = "If";
    // / the <b>INITIALS</b> field
    String USERINITIALS = "UserInitials";
    // / the <b>USERNAME</b> field
    String USERNAME = "UserName";
    // / the <b>CREATEDATE</b> field
    String CREATEDATE = "CreateDate";
    // / the <b>SAVEDATE</b> field
    String SAVEDATE = "SaveDate";
    // / the <b>PRINTDATE</b> field
    String PRINTDATE = "PrintDate";
    // / the <b>TIME</b> field
    String TIME = "Time";
    // / the <b>QUOTE</b> field
    String QUOTE = "Quote";
    // / the <b>DOCVARIABLE</b> field
    String DOCVARIABLE = "DocVariable";
    // / the <b>COMPARE</b> field
    String COMPARE = "Compare";
    String INCLUDETEXT = "IncludeText";
    String INCLUDEPICTURE = "IncludePicture";
    String GOTOBUTTON = "GoToButton";
    String MACROBUTTON = "MacroButton";
    String PRINT = "Print";
    /**
     * FORMULA is the bare "=" sign rather than a word.
     */
    String FORMULA = "=";
    
    String _OPERATOR = "_OPERATOR";
    String _EQ_FUNCTION = "_EQ_FUNCTION";
    
    // //////////////////////Field codes for First Level Fmla operator /////////////////////////////
    String _TEXT = "_TEXT";
    /**
     * Names starting with an underscore label parsing items, not user field kinds.
     */
    String _FUNCTION = "_FUNCTION";
    String _BOOKMARK = "_BOOKMARK";
    String FTNREF = "FtnRef";
    String NOTEREF = "NoteRef";
    String REF = "Ref";
    String PAGEREF = "PageRef";
    String _NOT_IMPLEMENTED = "_NOT_IMPLEMENTED";
    String MERGEFIELD = "MergeField";
    String MERGESEQ = "MergeSeq";
    String MERGEREC = "MergeRec";
    String NEXTIF = "NextIf";
    String SKIPIF = "SkipIf";
    String ADVANCE = "Advance";
    String NEXT = "Next";
    String SET = "Set";
    String ADDRESSBLOCK = "AddressBlock";
    String ASK = "Ask";
    String FILLIN = "Fill-in";
    String GREETINGLINE = "GreetingLine";

    String STYLEREF = "StyleRef";
    String RD = "RD";
    String TA = "TA";
    String TOA = "TOA";
    String TOC = "TOC";
    String EQ = "Eq";
    String XE = "XE";
    String TC = "TC";

    // Lookup fields
    String SEQ = "Seq";
    String INDEX = "Index";
    String DATABASE = "Database";

    // Random fields
    String RAND = "Rand";
    
    // OTHERS
    String _UNKNOWN = "_UNKNOWN";
    String _GENERAL_SWITCH = "_GENERAL_SWITCH";
    String _SPECIFIC_SWITCH = "_SPECIFIC_SWITCH";
    String _PARAMETER = "_PARAMETER";
    String _COMMA = "_COMMA";
    String _SEPARATE = "_SEPARATE";
    String _END = "_END";
    
    // field indices
    int I_AUTHOR = 0;
    int I_COMMENTS = 1;
    int I_DOCPROPERTY = 2;
    int I_FILENAME = 3;
    int I_FILESIZE = 4;
    int I_INFO = 5;
    int I_KEYWORDS = 6;
    int I_LASTSAVEDBY = 7;
    int I_NUMCHARS = 8;
    int I_NUMPAGES = 9;
    int I_NUMWORDS = 10;
    int I_SUBJECT = 11;
    int I_TEMPLATE = 12;
    int I_TITLE = 13;
    int I_AUTONUM = 14;
    int I_AUTONUMLGL = 15;
    int I_AUTONUMOUT = 16;
    int I_BARCODE = 17;
    int I_LISTNUM = 18;
    int I_PAGE = 19;
    int I_REVNUM = 20;
    int I_SECTION = 21;
    int I_SECTIONPAGES = 22;
    int I_SEQ = 23;
    int I_USERADDRESS = 24;
    int I_USERINITIALS = 25;
    int I_USERNAME = 26;
    int I_AUTOTEXT = 27;
    int I_AUTOTEXTLIST = 28;
    int I_INCLUDEPICTURE = 29;
    int I_INCLUDETEXT = 30;
    int I_LINK = 31;
    int I_QUOTE = 32;
    int I_REF = 33;
    int I_PAGEREF = 34;
    int I_HYPERLINK = 35;
    int I_STYLEREF = 36;
    int I_NOTEREF = 37;
    int I_FTNREF = 38;
    int I_INDEX = 39;
    int I_RD = 40;
    int I_TA = 41;
    int I_TOA = 42;
    int I_XE = 43;
    int I_TC = 44;
    int I_TOC = 45;
    int I_CREATEDATE = 46;
    int I_DATE = 47;
    int I_EDITTIME = 48;
    int I_PRINTDATE = 49;
    int I_SAVEDATE = 50;
    int I_TIME = 51;
    int I_COMPARE = 52;
    int I_DOCVARIABLE = 53;
    int I_GOTOBUTTON = 54;
    int I_IF = 55;
    int I_MACROBUTTON = 56;
    int I_PRINT = 57;
    int I_FORMULA = 58;
    int I_ADVANCE = 59;
    int I_EQ = 60;
    int I_SYMBOL = 61;
    int I_ADDRESSBLOCK = 62;
    int I_ASK = 63;
    int I_DATABASE = 64;
    int I_FILLIN = 65;
    int I_GREETINGLINE = 66;
    int I_MERGEFIELD = 67;
    int I_MERGEREC = 68;
    int I_MERGESEQ = 69;
    int I_NEXT = 70;
    int I_NEXTIF = 71;
    int I_SET = 72;
    int I_SKIPIF = 73;
    int I_RAND = 74;
    
    // number of field indices
    int FIELDS_SIZE = I_RAND + 1;

    /**
     * The row position is the group number; the numbered comments mark rows 1, 3, 6 and 8. Rows 0,
     * 2, 7 and 9 are empty. The array is shared and mutable even though the reference is final.
     */
    String[][] FIELD_LIST = new String[][] { new String[] {}, // no item
            // 1
            new String[] { CREATEDATE, DATE, EDITTIME, PRINTDATE, SAVEDATE,
                    TIME }, // fieldItems of dateTime list.
            new String[] {}, // no item
            // 3
            new String[] { AUTHOR, COMMENTS, DOCPROPERTY, FILENAME, FILESIZE,
                    INFO, KEYWORDS, LASTSAVEDBY, NUMCHARS, NUMPAGES, NUMWORDS,
                    SUBJECT, TEMPLATE, TITLE }, // fieldItems of docProperty
            // list.
            new String[] { FORMULA, EQ }, // fieldItems of formula list.
            new String[] { TOC }, // fieldItems of lookup list.
            // 6
            new String[] { HYPERLINK, NOTEREF, PAGEREF, REF }, // fieldItems of
            // referenceCross
            // list.
            new String[] {}, // no item
            // 8
            new String[] { PAGE, REVNUM, SECTION, SECTIONPAGES, SEQ }, // fieldItems
            // of
            // DocStats
            // list.
            new String[] {} // no item
    };

    /**
     * @return returns corresponding field item name.
     */
    String getName();

}
