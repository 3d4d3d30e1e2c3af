/*
 * Converts a sheet's header or footer between its ampersand-coded text form and HeaderFooterField
 * runs held in the sheet's PrintInfo. parse walks the text once, keeping the current font in the
 * formatting fields and turning each literal stretch or field code into a run whose font is
 * registered in the workbook's styleSet. It commits a section's runs to the left, center or right
 * array of the HeaderFooter chosen by partIndex at each &L, &C or &R and at the end of the text.
 * toFormattedString goes the other way, starting each section from font 0 and writing only the
 * codes needed to move from one run's font to the next. Both directions read and overwrite the
 * same font fields, so appendRuns reloads font 0 for each section and parse reloads it at each
 * section code.
 */
package com.tf.cvcalc.doc.filter;

import com.tf.common.framework.context.ContextObject;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.HeaderFooter;
import com.tf.cvcalc.doc.HeaderFooterField;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.LocaleSupport;

import java.util.ArrayList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A codec keeps state across calls: its created HeaderFooter, its loaded styleNames and its font
 * fields. It creates the HeaderFooter for its partIndex at most once.
 */
public final class HeaderFooterCodec implements RichTextParser {
  /**
   * The sheet whose sheetContext receives parsed sections and supplies them to toFormattedString;
   * its workbook becomes context.
   */
  public CVSheet document;
  public int partIndex; // 0 for primary header/footer, 1 for secondary
  
  /**
   * The workbook whose styleSet stores every run's font; font 0 there is the baseline font in both
   * directions.
   */
  private CVDocument context;
  /**
   * Created lazily by commitRuns and assigned into sheetContext; a given codec sets only the one
   * that matches partIndex.
   */
  private HeaderFooter primaryPart, secondaryPart;

  // For parsing
  private int section;
  /**
   * Current formatting state: set from font 0 by loadCurrentFont, flipped by the toggle codes
   * while parsing, and tracking the last written state while formatting.
   */
  private boolean bold, italic;
  /**
   * 0 for none, 1 toggled by &U, 2 toggled by &E; setting one replaces the other.
   */
  private byte underlineType;
  private boolean strikeout;
  private boolean superscript;
  private boolean subscript;
  /**
   * Parsed from one or two digits after '&', so sizes set by parse are whole numbers from 0 to 99.
   */
  private float fontSize;
  private byte fontFamily;
  private String fontName;
  /**
   * In parse, the styleSet index of the last added run's font; in appendRuns, the font index of
   * the previous field, starting at 0.
   */
  private short lastFontIndex;

  /**
   * Runs of the section being parsed, in text order; replaced by a new list at each section code.
   */
  private ArrayList runs;

  /**
   * Takes the workbook from the sheet once; the HeaderFooter itself is not created until
   * commitRuns runs.
   */
  public HeaderFooterCodec(CVSheet document, int partIndex) {
    this.document = document;
    this.context = document.getWorkbook();
    this.partIndex = partIndex;
  }

  /**
   * Resets every formatting field from font 0 of the workbook's styleSet, the state a section
   * starts from in both parse and appendRuns.
   */
  public final void loadCurrentFont() {
    Object font = context.styleSet.getFont(0);
    FontDescriptor fd = (FontDescriptor)font;

    fontName = fd.fontName;
    fontSize = fd.fontSize;
    fontFamily = fd.color; 
    bold = fd.isBold();
    italic = fd.isItalic();
    underlineType = fd.getUnderline();
    strikeout = fd.isStrikethrough();
    superscript = fd.isSuperscript();
    subscript = fd.isSubscript();
  }
    
    /**
     * Localized style names, split into one entry per style once loadStyleNames finds a match, or
     * the one-element unsplit default array otherwise; they stay loaded across parses once set.
     */
    public String[] styleNames;
    /**
     * Optional collector for &G; when it is null the code is skipped, and ContextObject.GRAPHIC is
     * added to it at most once.
     */
    public Vector contextObjects;
    
    /**
     * Picks the '|'-separated list for the default locale and keeps it as styleNames only if
     * inStyleName equals one of its entries. Locale checks run top to bottom, so a
     * language-and-country branch must come before the language-only branch for the same language,
     * as de_CH does before de. Example: under en_US with "Bold", styleNames becomes
     * {"Regular","Italic","Bold","Bold Italic"}; with "Heavy" it becomes the single string
     * "Regular|Italic|Bold|Bold Italic".
     */
    private void loadStyleNames(String inStyleName) {
        boolean bMeetInStyle = false;
        
        STYLES:
        for( int i = 0; i<LocaleSupport.LOCALE_IDS.length; i++ ) {
            Locale defLocale = LocaleUtil.getDefaultLocale();
            String styleNames;
            if( defLocale.getLanguage().equals( "ar" ) )
                styleNames = "عادي|مائل|غامق|غامق مائل";
            else if( defLocale.getLanguage().equals( "bg" ) && defLocale.getCountry().equals( "BG" ) )
                styleNames = "Стандартно|Курсив|Получер|Получер курсив";
            else if( defLocale.getLanguage().equals( "cs" ) && defLocale.getCountry().equals( "CZ" ) )
                styleNames = "Normální|Kurzíva|Tučné|Tučná kurzíva";
            else if( defLocale.getLanguage().equals( "da" ) && defLocale.getCountry().equals( "DK" ) )
                styleNames = "Normal|Kursiv|Fed|Fed kursiv";
            else if( defLocale.getLanguage().equals( "de" ) && defLocale.getCountry().equals( "CH" ) )
                styleNames = "Normal|Kursiv|Fett|Fett, kursiv";
            else if( defLocale.getLanguage().equals( "de" ) )
                styleNames = "Normal|Kursiv|Fett|Fett, kursiv";
            else if( defLocale.getLanguage().equals( "el" ) && defLocale.getCountry().equals( "GR" ) )
                styleNames = "Κανονική γραφή|Πλάγια γραφή|Έντονη γραφή|Έντονη πλάγια γραφή";
            else if( ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "AU" ) ||
                     ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "GB" ) ) ||
                     ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "SG" ) ) ) )
                styleNames = "Regular|Italic|Bold|Bold Italic";
            else if( defLocale.getLanguage().equals( "es" ) && defLocale.getCountry().equals( "MX" ) )
                styleNames = "Normal|Cursiva|Negrita|Negrita Cursiva";
            else if( defLocale.getLanguage().equals( "es" ) && defLocale.getCountry().equals( "US" ) )
                styleNames = "Regular|Cursiva|Negrita|Negrita cursiva";
            else if( defLocale.getLanguage().equals( "es" ) )
                styleNames = "Normal|Cursiva|Negrita|Negrita Cursiva";
            else if( defLocale.getLanguage().equals( "fi" ) && defLocale.getCountry().equals( "FI" ) )
                styleNames = "Normaali|Kursivoitu|Lihavoitu|Lihavoitu ja kursivoitu";
            else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "BE" ) )
                styleNames = "Normal|Italique|Gras|Gras italique";
            else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "CA" ) )
                styleNames = "Normal|Italique|Gras|Gras italique";
            else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "CH" ) )
                styleNames = "Normal|Italique|Gras|Gras italique";
            else if( defLocale.getLanguage().equals( "fr" ) )
                styleNames = "Normal|Italique|Gras|Gras italique";
            else if( defLocale.getLanguage().equals( "hr" ) && defLocale.getCountry().equals( "HR" ) )
                styleNames = "Obično|Kurziv|Podebljano|Podebljano kurziv";
            else if( defLocale.getLanguage().equals( "hu" ) && defLocale.getCountry().equals( "HU" ) )
                styleNames = "Normál|D\u0151lt|Félkövér|Félkövér d\u0151lt";
            else if( defLocale.getLanguage().equals( "is" ) )
                styleNames = "Regular|Italic|Bold|Bold Italic";
            else if( defLocale.getLanguage().equals( "it" ) && defLocale.getCountry().equals( "CH" ) )
                styleNames = "Normale|Corsivo|Grassetto|Grassetto corsivo";
            else if( defLocale.getLanguage().equals( "it" ) )
                styleNames = "Normale|Corsivo|Grassetto|Grassetto corsivo";
            else if( defLocale.getLanguage().equals( "iw" ) )
                styleNames = "רגיל|נטוי|מודגש|מודגש נטוי";
            else if( defLocale.getLanguage().equals( "ja" ) )
                styleNames = "標準|斜体|太字|太字\u3000斜体";
            else if( defLocale.getLanguage().equals( "ko" ) )
                styleNames = "보통|기울임꼴|굵게|굵은 기울임꼴";
            else if( defLocale.getLanguage().equals( "mk" ) && defLocale.getCountry().equals( "MK" ) )
                styleNames = "Обично|Закосено|Здебелено|Здебелено закосено";
            else if( defLocale.getLanguage().equals( "nb" ) && defLocale.getCountry().equals( "NO" ) )
                styleNames = "Vanlig|Kursiv|Fet|Fet kursiv";
            else if( defLocale.getLanguage().equals( "no" ) && defLocale.getCountry().equals( "NO" ) )
                styleNames = "Vanlig|Kursiv|Fet|Fet kursiv";
            else if( defLocale.getLanguage().equals( "nl" ) && defLocale.getCountry().equals( "BE" ) )
                styleNames = "Normaal|Cursief|Vet|Vet en cursief";
            else if( defLocale.getLanguage().equals( "nl" ) && defLocale.getCountry().equals( "NL" ) )
                styleNames = "Normaal|Cursief|Vet|Vet en cursief";
            else if( defLocale.getLanguage().equals( "pl" ) && defLocale.getCountry().equals( "PL" ) )
                styleNames = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
            else if( defLocale.getLanguage().equals( "pl" ) )
                styleNames = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
            else if( defLocale.getLanguage().equals( "pt" ) && defLocale.getCountry().equals( "BR" ) )
                styleNames = "Normal|Itálico|Negrito|Negrito Itálico";
            else if( defLocale.getLanguage().equals( "pt" ) )
                styleNames = "Normal|Itálico|Negrito|Negrito Itálico";
            else if( defLocale.getLanguage().equals( "ro" ) && defLocale.getCountry().equals( "RO" ) )
                styleNames = "Obi\u015fnuit|Cursiv|Aldin|Aldin cursiv";
            else if( defLocale.getLanguage().equals( "ru" ) && defLocale.getCountry().equals( "RU" ) )
                styleNames = "обычный|курсив|полужирный|полужирный курсив";
            else if( defLocale.getLanguage().equals( "sk" ) && defLocale.getCountry().equals( "SK" ) )
                styleNames = "Obyčajné|Kurzíva|Tučné|Tučné kurzíva";
            else if( defLocale.getLanguage().equals( "sv" ) && defLocale.getCountry().equals( "FI" ) )
                styleNames = "Normal|Kursiv|Fet|Fet kursiv";
            else if( defLocale.getLanguage().equals( "sv" ) && defLocale.getCountry().equals( "SE" ) )
                styleNames = "Normal|Kursiv|Fet|Fet kursiv";
            else if( defLocale.getLanguage().equals( "tr" ) )
                styleNames = "Normal|İtalik|Kalın|Kalın İtalik";
            else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "CN" ) )
                styleNames = "常规|倾斜|加粗|加粗 倾斜";
            else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "TW" ) )
                styleNames = "一般|斜體|粗體|粗斜體";
            else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "HK" ) )
                styleNames = "標準|斜體|粗體|粗斜體";
            //#Thai Start
            else if( defLocale.getLanguage().equals( "th" ) )
                styleNames = "ธรรมดา|I ตัวเอียง|ตัวหนา|ตัวเอียงหนา";
            //#Thai End
            else
                styleNames = "Regular|Italic|Bold|Bold Italic";
            // Entries are split on "|" and should run in the order regular, italic, bold, bold
            // italic, because parseFontDescriptor maps the index to its bold and italic flags.
            StringTokenizer tokenizer = new StringTokenizer( styleNames, "|" );
            // Tokens are still collected after a match, so the stored array holds the whole list.
            Vector vec = new Vector();
            String token;
            while( tokenizer.hasMoreElements() ) {
                token = tokenizer.nextToken();
                // The comparison is exact and case-sensitive, so "bold" does not match "Bold".
                if( inStyleName.equals( token ) ) {
                    bMeetInStyle = true;
                }
                vec.add(token);
            }

            if( bMeetInStyle ) {
                String[] names = new String[vec.size()];
                for( int j=0; j<names.length; j++ )
                    names[j] = (String)vec.get(j);
                this.styleNames = names;
                // A match ends the outer loop at once with the split list stored.
                break STYLES;
            }
        }
        
        // The fallback is left unsplit, so parseFontDescriptor sees a length of 1 and can tell
        // that no localized list matched.
        if( !bMeetInStyle ) {
            this.styleNames = HeaderFooterCodec.defaultStyleNames();
        }
    }

  /**
   * Registers the current formatting as a font in the workbook's styleSet and appends a field that
   * pairs the returned index with kind, which is literal text or one of the HeaderFooterField code
   * constants. The font is captured at call time, so a toggle affects only the runs added after
   * it.
   */
  private void addRun(Object kind) {
    // save font info.
 	FontDescriptor fontDesc = new FontDescriptor(fontName, fontSize, fontFamily,
 			bold, italic, underlineType, strikeout, superscript, subscript);
 	// The index is narrowed to short, the type appendRuns reads back from each field's kind.
 	lastFontIndex = (short)context.styleSet.addFont(fontDesc);
	// save field descriptor
	HeaderFooterField field = new HeaderFooterField(lastFontIndex, kind);
	runs.add(field);
  }

  /**
   * A single pass with two states: isHeader is 0 while reading literal text and 1 just after an
   * unescaped '&'. strLen counts the literal characters since the last flush, so a run is cut from
   * text just before the next '&' or at the end. Example: "&LPage &P of &N" gives a left section
   * with runs "Page ", HeaderFooterField.one, " of " and HeaderFooterField.conditional.
   */
  @Override
  public final void parse(String text) {
    char[] textArray = text.toCharArray();
    int charCount = textArray.length;

    // runs is reused across calls, so leftovers from an earlier parse are dropped first.
    if (runs == null) {
      runs = new ArrayList();
    } else {
      runs.clear();
    }

    // Holds up to two size digits; parseFontSize reads only the first length characters, so a
    // stale second digit does no harm.
    char[] fontSizeArea = new char[2];
    char[] header = textArray;
    
    // Neither section nor the font fields are reset here: until the first &L, &C or &R, runs use
    // whatever those fields already hold, which on a new codec means the left section.
    int strLen = 0;
    int j = 0;
    int isHeader = 0;
    while( j < charCount ) {
        // A '&' in literal state flushes the pending text with the font in force before the
        // following code can change it.
        if( header[j] == '&' && isHeader == 0) {
            if( strLen != 0 ) {
                addRun(text.substring(j - strLen, j));
                strLen = 0;
                isHeader = 1;
            }
            else
                isHeader = 1;
        }
        else if( isHeader != 0 ) {
            // Like "&C" and "&R", "&L" commits the runs gathered before it.
            if( header[j] == 'L') {
                if( this.runs.size() != 0 )
                    commitRuns();
                // Each section starts from font 0, so formatting toggles never carry from one
                // section into the next.
                loadCurrentFont();
    
                section = STR_LEFT;
                this.runs = new ArrayList();
                isHeader = 0;
            }
            else if( header[j] == '\42' ) { // font name and style
                // '\42' is the double quote. For the form &"name,style", endTag is the index in
                // text of the next quote, found by searching from just past the opening quote. j
                // lands on that closing quote, so the j++ at the end of the loop steps past it; a
                // closing quote is expected.
                int endTag = text.substring(++j).indexOf('\42') + j;
                parseFontDescriptor( text.substring( j, endTag ) );
                j = endTag;
                isHeader = 0;
            }
            else if( HeaderFooterCodec.isDigit(header[j]) ) {
                // One or two digits set the size: "&12" gives 12, and "&9x" gives 9 followed by a
                // literal x. A third digit, as in "&123", is kept as literal text after size 12.
                fontSizeArea[0] = header[j];
                if (charCount > j+1 && HeaderFooterCodec.isDigit(header[j+1])) {
                  j++;
                  fontSizeArea[1] = header[j];
                  parseFontSize( fontSizeArea, 2 );
                  isHeader = 0;
                }
                else {
                  parseFontSize( fontSizeArea, 1 );
                  isHeader = 0;
                }
            }
            else if( header[j] == 'C' ) {
                if( this.runs.size() != 0 )
                    commitRuns();
                loadCurrentFont();   
                section = STR_CENTER;
                this.runs = new ArrayList();
                isHeader = 0;
            }
            else if( header[j] == 'R' ) {
                if( this.runs.size() != 0 )
                    commitRuns();
                loadCurrentFont();
                section = STR_RIGHT;
                this.runs = new ArrayList();
                isHeader = 0;
            }
            else if( header[j] == 'P' ) {    
                // Field codes add a run whose kind is a HeaderFooterField constant instead of
                // text; appendRuns maps P, N, D, T, Z, F and A back to the same letters.
                addRun(HeaderFooterField.one);
                isHeader = 0;
            }
            else if( header[j] == 'N' ) {    
                addRun(HeaderFooterField.conditional);
                isHeader = 0;
            }
            else if( header[j] == 'D' ) {    
                addRun(HeaderFooterField.date);
                isHeader = 0;
            }
            else if( header[j] == 'T' ) {
                addRun(HeaderFooterField.time);
                isHeader = 0;
            }  
            else if( header[j] == 'Z' ) {
                addRun(HeaderFooterField.pageCount);
                isHeader = 0;
            }  
            else if( header[j] == 'F' ) {
                addRun(HeaderFooterField.fileName);
                isHeader = 0;
            }  
            else if( header[j] == 'A' ) {
                addRun(HeaderFooterField.sheetName);
                isHeader = 0;
            }  
            else if( header[j] == 'G' ) {
                // &G adds no run; it only records ContextObject.GRAPHIC in contextObjects when a
                // collector is set.
                ContextObject newGroup = ContextObject.GRAPHIC;
                if (contextObjects != null) {
                    if( contextObjects.indexOf(newGroup) == -1 )
                        contextObjects.addElement(newGroup);
                }
                isHeader = 0;
            }
            else if( header[j] == 'S' ) {
                // Style codes flip a flag, so "&Bx&B" turns bold on for x and off again; the
                // change takes effect at the next addRun.
                strikeout = !strikeout;
                isHeader = 0;
            }
            else if( header[j] == 'I' ) {
                italic = !italic;
                isHeader = 0;
            }
            else if( header[j] == 'B' ) {
                bold = !bold;
                isHeader = 0;
            }
            else if( header[j] == 'U' ) {
                // &U and &E share underlineType: &U gives 1 unless it is already 1, and &E gives 2
                // unless it is already 2. So &E after &U switches straight from 1 to 2.
                underlineType = (underlineType == 1) ? (byte) 0 : (byte) 1;
                isHeader = 0;
            }
            else if( header[j] == 'E' ) {
                underlineType = (underlineType == 2) ? (byte) 0 : (byte) 2;
                isHeader = 0;
            }
            else if( header[j] == 'X' ) {
                superscript = !superscript;
                isHeader = 0;
            }
            else if( header[j] == 'Y' ) {
                subscript = !subscript;
                isHeader = 0;
            }
            else {
                // Any other character after '&', including a second '&', is kept as literal text
                // while the '&' before it is dropped, so "a&&b" yields the runs "a" and "&b".
                isHeader = 0;
                strLen++;
            }
        }
        else {
            strLen++;
        }
        
        j++;
    }

    // Text after the last code still belongs to the current section.
    if (strLen != 0) {
      addRun(text.substring(charCount-strLen));
    }

    // A section with no runs is never committed, so its array in the HeaderFooter is left as it
    // was.
    if (runs.size() != 0) {
      commitRuns();
    }
  }

    /**
     * ASCII digits only, so other Unicode digits are not read as a size.
     */
    private static boolean isDigit(char ch) {
        return '0' <= ch && ch <= '9';
    }

    /**
     * Callers pass only ASCII digits, so parseFloat succeeds; the copy drops the unused second
     * slot when length is 1.
     */
    private void parseFontSize(char[] chars, int length) {
        char[] temp = new char[length];
        System.arraycopy(chars, 0, temp, 0, length);
        fontSize = Float.parseFloat(String.valueOf(temp));
    }

    /**
     * Splits at the first comma only, so the font name may not contain a comma but the style may,
     * as in "Fett, kursiv". Without a comma only the name changes, and bold and italic stay as
     * they were. The matched position in styleNames sets both flags: 0 regular, 1 italic, 2 bold,
     * 3 bold italic.
     */
    private void parseFontDescriptor(String text) {
        int idx = text.indexOf(",");
        if (idx != -1) {
            fontName = text.substring(0, idx);
            String styleName = text.substring(idx + 1);
            // The first descriptor this codec sees chooses the locale list.
            if( this.styleNames == null ) {
                loadStyleNames(styleName);
            }
            int styleIndex = 0;
            int counter = 0;
            for (; styleIndex < this.styleNames.length; styleIndex++) {
                if (styleName.equals(this.styleNames[styleIndex])) {
                    break;
                }
                counter++;
                // a single unsplit entry means the defaults were used; retry once with this style name
                if (styleIndex == (this.styleNames.length - 1) && counter == 1) {
                    loadStyleNames(styleName);
                    styleIndex = -1;
                }
            }
            // The loop ends with styleIndex equal to the length when nothing matched, and that
            // case maps to regular. Example: "Heavy" under en_US leaves the one-element default,
            // the loop ends at 1, and bold and italic are cleared.
            if (styleIndex >= this.styleNames.length) {
                styleIndex = 0;
            }
            
            switch( styleIndex ) {
                case 0: {
                    bold = false;
                    italic = false;
                    break;
                }
                case 1: {
                    bold = false;
                    italic = true;
                    break;
                }
                case 2: {
                    bold = true;
                    italic = false;
                    break;
                }
                case 3: {
                    bold = true;
                    italic = true;
                    break;
                }
                default: {
                    bold = false;
                    italic = false;
                    break;
                }
            }
        }
        else {
            fontName = text;
        }
    }

  /**
   * Copies the current runs into a new array and stores it as the current section's array in the
   * HeaderFooter for partIndex. The first commit on this codec creates a new HeaderFooter and
   * assigns it into sheetContext, replacing whatever was there. Later commits reuse it, so all
   * sections this codec parses share one HeaderFooter.
   */
  private void commitRuns() {
    if (primaryPart == null || secondaryPart == null) {
      PrintInfo sc = document.sheetContext;
      if (partIndex == 0 && primaryPart == null) {
        sc.headerFooter = new HeaderFooter(context);
        primaryPart = sc.headerFooter;
      } else if (partIndex == 1 && secondaryPart == null) {
        sc.evenHeaderFooter = new HeaderFooter(context);
        secondaryPart = sc.evenHeaderFooter;
      }
    }
    // This is a copy, so resetting runs later leaves the stored sections unchanged.
    HeaderFooterField[] fields = new HeaderFooterField[runs.size()];
    for( int i=0; i<runs.size(); i++)
      fields[i] = (HeaderFooterField)runs.get(i);

    if (partIndex == 0) {
      switch (section) {
        case STR_LEFT: primaryPart.leftSections = fields; break;
        case STR_CENTER: primaryPart.centerSections = fields; break;
        case STR_RIGHT: primaryPart.rightSections = fields; break;
      }
    } else {
      switch (section) {
        case STR_LEFT: secondaryPart.leftSections = fields; break;
        case STR_CENTER: secondaryPart.centerSections = fields; break;
        case STR_RIGHT: secondaryPart.rightSections = fields; break;
      }
    }
  }

  /**
   * Values of section; STR_LEFT is 0, which is why a new codec defaults to the left section.
   */
  final static int STR_LEFT = 0;
  final static int STR_CENTER = 1;
  final static int STR_RIGHT = 2;

  /**
   * Rebuilds the coded text from the HeaderFooter for partIndex, writing &L, &C and &R in that
   * fixed order for each section whose array is non-null; an empty array still writes its code.
   * Returns null when the sheet has no such HeaderFooter. As a side effect it overwrites the font
   * fields and lastFontIndex.
   */
  public final String toFormattedString() {
	  StringBuffer buffer = new StringBuffer();
	  HeaderFooter part = null;

	  if( partIndex == 0 )
		  part = document.sheetContext.headerFooter;
	  else
		  part = document.sheetContext.evenHeaderFooter;

	  if (part == null)
		  return null;
    
    HeaderFooterField[] sections;

    if ((sections = (part).leftSections) != null) {
    	buffer.append("&L");
    	appendRuns(buffer, sections);
    }

    if ((sections = (part).centerSections) != null) {
    	buffer.append("&C");
    	appendRuns(buffer, sections);
    }

    if ((sections = (part).rightSections) != null) {
    	buffer.append("&R");
    	appendRuns(buffer, sections);
    }
    return buffer.toString();
  }

  /**
   * Starts from font 0 with lastFontIndex 0, so a field that uses font 0 writes no formatting
   * codes. Any other field writes codes only for the attributes that differ from the state written
   * so far. Font codes are written only when a field's font index differs from the previous
   * field's.
   */
  private void appendRuns(StringBuffer result, HeaderFooterField[] sections) {
	String headerString = null;
    lastFontIndex = 0;
    loadCurrentFont();
    for (int i = 0; i < sections.length; i++) {
      // kind holds the styleSet font index that addRun stored for this field.
      short fontIndex = sections[i].kind;
      if (lastFontIndex != fontIndex) {
    	StringBuilder headerFont = new StringBuilder();
        FontDescriptor fd = context.styleSet.getFont(fontIndex);

        String toName = fd.fontName;
        boolean toBold = fd.isBold(); 
        boolean toItalic = fd.isItalic();
        byte toUnderline = fd.getUnderline(); 
        boolean toStriekthrough = fd.isStrikethrough();
        boolean toSuperscript = fd.isSuperscript();
        boolean toSubscript = fd.isSubscript();

        float toSize = fd.fontSize;
     
        
        // Name, bold and italic travel together in one &"name,style" code. Example: moving from
        // Arial regular to Arial bold under an English list writes &"Arial,Bold".
        if (!fontName.equals(toName) || bold != toBold || italic != toItalic) {
          fontName = toName; bold = toBold; italic = toItalic;
          String style = null;
          // Uses the loaded styleNames, or the default-locale list split into entries when none
          // are loaded or only the one-element default array is present.
          String[] names = styleNames;
          if (names == null || names.length == 1)
            names = defaultStyleNames()[0].split("\\|");
          // Same index order that parseFontDescriptor reads: 0 regular, 1 italic, 2 bold, 3 bold
          // italic.
          if (!bold && !italic)
            style = names[0];
          else if (bold && !italic)
            style = names[2];
          else if (!bold && italic)
            style = names[1];
          else if (bold && italic)
            style = names[3];
          
          headerFont.append("&\"").append(fontName).append(',').append(style).append('"');
        }

        // &U and &E are toggles when parsed, so the code written is the one that reaches
        // toUnderline. 0→1, 1→0 and 2→1 write &U; 0→2, 2→0 and 1→2 write &E.
        if (underlineType != toUnderline) {
          if (toUnderline == 1 || (toUnderline == 0 && underlineType == 1))
        	headerFont.append("&U");
          else if (toUnderline == 2 || (toUnderline == 0 && underlineType == 2))
        	headerFont.append("&E");
          underlineType = toUnderline;
        }

        if (fontSize != toSize) {
        	fontSize = toSize;
        	// The size is cast to int, so 10.5 is written as &10.
        	String size = String.valueOf((int)toSize);
        	headerFont.append('&').append(size);
        }

        // Strikeout, superscript and subscript are plain toggles, so one code is written for a
        // change in either direction.
        if (strikeout != toStriekthrough) {
          strikeout = toStriekthrough;
          headerFont.append("&S");
        }

        if (superscript != toSuperscript) {
        	superscript = toSuperscript;
        	headerFont.append("&X");
        }

        if (subscript != toSubscript) {
        	subscript = toSubscript;
        	headerFont.append("&Y");
        }
        result.append(headerFont.toString());
        // Later fields using the same font index skip all the comparisons above.
        lastFontIndex = fontIndex;
      }
      // Non-constant values are cast to String and have each '&' doubled, so parse reads them back
      // as literal '&'. HeaderFooterField.pageNumber is written as &G.
      Object temp = sections[i].value;
      if (HeaderFooterField.one.equals(temp)) {
    	  headerString = "&P";
      } else if (HeaderFooterField.conditional.equals(temp)) {
    	  headerString = "&N";
      } else if (HeaderFooterField.date.equals(temp)) {
    	  headerString = "&D";
      } else if (HeaderFooterField.time.equals(temp)) {
    	  headerString = "&T";
      } else if (HeaderFooterField.fileName.equals(temp)) {
    	  headerString = "&F";
      } else if (HeaderFooterField.sheetName.equals(temp)) {
    	  headerString = "&A";
      } else if (HeaderFooterField.pageCount.equals(temp)) {
    	  headerString = "&Z";
      } else if (HeaderFooterField.pageNumber.equals(temp)) {
    	  headerString = "&G";
      } else if (temp != null) {
    	  headerString = ((String) temp).replace("&", "&&");
      } else {
    	  headerString = null;
      }
      if (headerString != null)
    	  result.append(headerString);
    }
  }
  
  /**
   * Returns one element holding the default locale's whole '|'-separated list, unsplit;
   * parseFontDescriptor and appendRuns use that length of 1 to tell it from a matched, split list.
   * Every branch sets strAll, so the array is never null.
   */
  public static String[] defaultStyleNames() {
      Locale defLocale = LocaleUtil.getDefaultLocale();
      String[] styleNames = null;
      String strAll = null;
      if( defLocale.getLanguage().equals( "ar" ) )
          strAll = "عادي|مائل|غامق|غامق مائل";
      else if( defLocale.getLanguage().equals( "bg" ) && defLocale.getCountry().equals( "BG" ) )
          strAll = "Стандартно|Курсив|Получер|Получер курсив";
      else if( defLocale.getLanguage().equals( "cs" ) && defLocale.getCountry().equals( "CZ" ) )
          strAll = "Normální|Kurzíva|Tučné|Tučná kurzíva";
      else if( defLocale.getLanguage().equals( "da" ) && defLocale.getCountry().equals( "DK" ) )
          strAll = "Normal|Kursiv|Fed|Fed kursiv";
      else if( defLocale.getLanguage().equals( "de" ) && defLocale.getCountry().equals( "CH" ) )
          strAll = "Normal|Kursiv|Fett|Fett, kursiv";
      else if( defLocale.getLanguage().equals( "de" ) )
          strAll = "Normal|Kursiv|Fett|Fett, kursiv";
      else if( defLocale.getLanguage().equals( "el" ) && defLocale.getCountry().equals( "GR" ) )
          strAll = "Κανονική γραφή|Πλάγια γραφή|Έντονη γραφή|Έντονη πλάγια γραφή";
      else if( ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "AU" ) ||
               ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "GB" ) ) ||
               ( defLocale.getLanguage().equals( "en" ) && defLocale.getCountry().equals( "SG" ) ) ) )
          strAll = "Regular|Italic|Bold|Bold Italic";
      else if( defLocale.getLanguage().equals( "es" ) && defLocale.getCountry().equals( "MX" ) )
          strAll = "Normal|Cursiva|Negrita|Negrita Cursiva";
      else if( defLocale.getLanguage().equals( "es" ) && defLocale.getCountry().equals( "US" ) )
          strAll = "Regular|Cursiva|Negrita|Negrita cursiva";
      else if( defLocale.getLanguage().equals( "es" ) )
          strAll = "Normal|Cursiva|Negrita|Negrita Cursiva";
      else if( defLocale.getLanguage().equals( "fi" ) && defLocale.getCountry().equals( "FI" ) )
          strAll = "Normaali|Kursivoitu|Lihavoitu|Lihavoitu ja kursivoitu";
      else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "BE" ) )
          strAll = "Normal|Italique|Gras|Gras italique";
      else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "CA" ) )
          strAll = "Normal|Italique|Gras|Gras italique";
      else if( defLocale.getLanguage().equals( "fr" ) && defLocale.getCountry().equals( "CH" ) )
          strAll = "Normal|Italique|Gras|Gras italique";
      else if( defLocale.getLanguage().equals( "fr" ) )
          strAll = "Normal|Italique|Gras|Gras italique";
      else if( defLocale.getLanguage().equals( "hr" ) && defLocale.getCountry().equals( "HR" ) )
          strAll = "Obično|Kurziv|Podebljano|Podebljano kurziv";
      else if( defLocale.getLanguage().equals( "hu" ) && defLocale.getCountry().equals( "HU" ) )
          strAll = "Normál|D\u0151lt|Félkövér|Félkövér d\u0151lt";
      else if( defLocale.getLanguage().equals( "is" ) )
          strAll = "Regular|Italic|Bold|Bold Italic";
      else if( defLocale.getLanguage().equals( "it" ) && defLocale.getCountry().equals( "CH" ) )
          strAll = "Normale|Corsivo|Grassetto|Grassetto corsivo";
      else if( defLocale.getLanguage().equals( "it" ) )
          strAll = "Normale|Corsivo|Grassetto|Grassetto corsivo";
      else if( defLocale.getLanguage().equals( "iw" ) )
          strAll = "רגיל|נטוי|מודגש|מודגש נטוי";
      else if( defLocale.getLanguage().equals( "ja" ) )
          strAll = "標準|斜体|太字|太字\u3000斜体";
      else if( defLocale.getLanguage().equals( "ko" ) )
          strAll = "보통|기울임꼴|굵게|굵은 기울임꼴";
      else if( defLocale.getLanguage().equals( "mk" ) && defLocale.getCountry().equals( "MK" ) )
          strAll = "Обично|Закосено|Здебелено|Здебелено закосено";
      else if( defLocale.getLanguage().equals( "nb" ) && defLocale.getCountry().equals( "NO" ) )
          strAll = "Vanlig|Kursiv|Fet|Fet kursiv";
      else if( defLocale.getLanguage().equals( "no" ) && defLocale.getCountry().equals( "NO" ) )
          strAll = "Vanlig|Kursiv|Fet|Fet kursiv";
      else if( defLocale.getLanguage().equals( "nl" ) && defLocale.getCountry().equals( "BE" ) )
          strAll = "Normaal|Cursief|Vet|Vet en cursief";
      else if( defLocale.getLanguage().equals( "nl" ) && defLocale.getCountry().equals( "NL" ) )
          strAll = "Normaal|Cursief|Vet|Vet en cursief";
      else if( defLocale.getLanguage().equals( "pl" ) && defLocale.getCountry().equals( "PL" ) )
          strAll = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
      else if( defLocale.getLanguage().equals( "pl" ) )
          strAll = "Standardowy|Kursywa|Pogrubienie|Pogrubiona kursywa";
      else if( defLocale.getLanguage().equals( "pt" ) && defLocale.getCountry().equals( "BR" ) )
          strAll = "Normal|Itálico|Negrito|Negrito Itálico";
      else if( defLocale.getLanguage().equals( "pt" ) )
          strAll = "Normal|Itálico|Negrito|Negrito Itálico";
      else if( defLocale.getLanguage().equals( "ro" ) && defLocale.getCountry().equals( "RO" ) )
          strAll = "Obi\u015fnuit|Cursiv|Aldin|Aldin cursiv";
      else if( defLocale.getLanguage().equals( "ru" ) && defLocale.getCountry().equals( "RU" ) )
          strAll = "обычный|курсив|полужирный|полужирный курсив";
      else if( defLocale.getLanguage().equals( "sk" ) && defLocale.getCountry().equals( "SK" ) )
          strAll = "Obyčajné|Kurzíva|Tučné|Tučné kurzíva";
      else if( defLocale.getLanguage().equals( "sv" ) && defLocale.getCountry().equals( "FI" ) )
          strAll = "Normal|Kursiv|Fet|Fet kursiv";
      else if( defLocale.getLanguage().equals( "sv" ) && defLocale.getCountry().equals( "SE" ) )
          strAll = "Normal|Kursiv|Fet|Fet kursiv";
      else if( defLocale.getLanguage().equals( "tr" ) )
          strAll = "Normal|İtalik|Kalın|Kalın İtalik";
      else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "CN" ) )
          strAll = "常规|倾斜|加粗|加粗 倾斜";
      else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "TW" ) )
          strAll = "一般|斜體|粗體|粗斜體";
      else if( defLocale.getLanguage().equals( "zh" ) && defLocale.getCountry().equals( "HK" ) )
          strAll = "標準|斜體|粗體|粗斜體";
      //#Thai Start
      else if( defLocale.getLanguage().equals( "th" ) )
          strAll = "ธรรมดา|I ตัวเอียง|ตัวหนา|ตัวเอียงหนา";
     //#Thai End
      else
          strAll = "Regular|Italic|Bold|Bold Italic";
          
      if( strAll != null ) {
          styleNames = new String[1];
          styleNames[0] = strAll;
      }

      return styleNames;
  }

}
