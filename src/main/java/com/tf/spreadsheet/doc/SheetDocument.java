/*
 * Holds the state of one workbook: the sheet array and active sheet index, shared tables for
 * names, styles, formats, external-book references and pictures, and the dispatcher that reports
 * changes. The constructor derives locale codes, then initialize builds the tables in a fixed
 * order. The dispatcher is created only after that, so events cannot be sent while the tables are
 * built. insertSheet and setActiveSheet change the sheet array or the selection and fire events.
 * refresh drops every table and frees file-backed pictures, after which getSheetCount reports 0.
 */
package com.tf.spreadsheet.doc;

import com.tf.common.api.Countable;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.PictureStore;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.format.DateInputParser;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.LocaleSupport;
import com.tf.spreadsheet.doc.format.NumberFormatter;
import com.tf.spreadsheet.doc.formula.ExternalReferenceFormatter;
import com.tf.spreadsheet.doc.formula.ExternalReferenceParser;
import com.tf.spreadsheet.doc.formula.FormulaSupport;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.NumberParser;

import java.awt.Color;
import java.util.Locale;

public class SheetDocument
  implements Countable, DrawingContext, SheetLimits, ColumnMapper
{
  public LazyItemList nameTable;
  public FormulaSupport formulaParser;
  public ExternalBookLoader sheetTable;
  public ExternSheetRefTable cellRefs;
  public BookSettings arrayFunctions;
  public BookProperties dataSource;
  public NameIndexList rowItems;
  public NameIndexList columnItems;
  public NameCodec calcChain;
  public ColorPalette formatTable;
  /**
   * Last id handed out. createSheets and insertSheet pre-increment it, so ids start at 1 and are
   * not reused within a document.
   */
  public int sheetIdCounter;
  public DrawingMLFormatContext drawingContext;
  public PictureTable pictures;
  public DrawingIDMap idMap;
  public SummaryInformation extensions;
  private IShape defaultShape;
  public int selectedCount;
  public com.tf.spreadsheet.doc.format.FormatSettings formatSettings;
  public com.tf.spreadsheet.doc.extend.ExtensionData extensionData;
  private com.tf.spreadsheet.doc.format.locale.LocaleFormat localeFormat;
  public CellFormatTable styleTable;
  public FontSet styleSet;
  public FormatNameTable formatSet;
  /**
   * An index into sheets, not a sheetId; getActiveSheet yields null when it is out of range.
   */
  public int activeSheetIndex;
  public Sheet[] sheets = new Sheet[0];
  /**
   * Chooses which grid limits getMaxColumn and getMaxRow report.
   */
  public boolean largeGrid = false;
  /** The color and format theme of an xlsx book, or null. */
  public com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext theme;
  public NumberFormatter defaultFormat = new NumberFormatter();
  /**
   * Built from defaultFormat, which is already set because field initializers run in declaration
   * order.
   */
  public DateInputParser formatCache = new DateInputParser(this.defaultFormat);
  public NumberParser helper = new NumberParser();
  public FunctionRegistry functionTable = null;
  public boolean autoCalc = true;
  public String formatVersion = "3.0";
  public int languageCode;
  public short localeCode;
  public short charsetCode;
  public boolean dirty = false;
  public EventDispatcher eventDispatcher;
  
  public SheetDocument()
  {
    // International dialing code of the current locale, -1 when unknown
    this.languageCode = -1;
    Locale locale = LocaleUtil.getLocale();
    if (locale != null)
    {
      String str = locale.toString();
      if (str.equals("de_DE")) {
        this.languageCode = 49;
      } else if (str.equals("es_MX")) {
        this.languageCode = 52;
      } else if (str.equals("es_ES")) {
        this.languageCode = 34;
      } else if (str.equals("is_IS")) {
        this.languageCode = 354;
      } else if (str.equals("en_US")) {
        this.languageCode = 1;
      } else if (str.equals("de_DE")) {
        this.languageCode = 49;
      } else if (str.equals("en_GB")) {
        this.languageCode = 44;
      } else if (str.equals("en_AU")) {
        this.languageCode = 61;
      } else if (str.equals("it_IT")) {
        this.languageCode = 39;
      } else if (str.equals("ja_JP")) {
        this.languageCode = 81;
      } else if (str.equals("zh_TW")) {
        this.languageCode = 886;
      } else if (str.equals("zh_CN")) {
        this.languageCode = 86;
      } else if (str.equals("pt_BR")) {
        this.languageCode = 55;
      } else if (str.equals("fr_FR")) {
        this.languageCode = 33;
      } else if (str.equals("ko_KR")) {
        this.languageCode = 82;
      } else {
        this.languageCode = -1;
      }
    }
    // localeCode follows the current locale and charsetCode the default locale, both through
    // LocaleSupport.toCode.
    this.localeCode = LocaleSupport.toCode(LocaleUtil.getLocale());
    this.charsetCode = LocaleSupport.toCode(LocaleUtil.getDefaultLocale());
    this.dirty = false;
    // initialize runs before eventDispatcher is assigned, so nothing it calls may use
    // dispatchEvent.
    initialize();
    this.eventDispatcher = new EventDispatcher(this);
  }
  
  /**
   * Order matters: formatSet is built from defaultFormat, and cellRefs wraps the sheetTable
   * created just before it. A later call replaces each table with a new one but leaves sheets and
   * activeSheetIndex untouched.
   */
  public void initialize()
  {
    initFunctionTables();
    initCalcChain();
    initStyles();
    this.nameTable = new LazyItemList();
    this.styleTable = new CellFormatTable();
    initFormat();
    this.rowItems = new NameIndexList();
    this.columnItems = new NameIndexList();
    this.sheetTable = new ExternalBookLoader(this);
    this.cellRefs = new ExternSheetRefTable(this.sheetTable);
    this.pictures = new PictureTable();
    this.idMap = new DrawingIDMap();
    this.formatSettings = new com.tf.spreadsheet.doc.format.FormatSettings();
    initFormulaEngine();
    this.localeFormat = new com.tf.spreadsheet.doc.format.locale.LocaleFormat();
  }
  
  public final int getSheetCount()
  {
    // sheets is null after refresh, and the count is then 0.
    return this.sheets == null ? 0 : this.sheets.length;
  }
  
  public Sheet getSheet(int index)
  {
    Object sheet = null;
    try
    {
      // An out-of-range index, negative included, yields null instead of an exception.
      sheet = this.sheets[index];
    }
    catch (ArrayIndexOutOfBoundsException outOfRange) {}
    return (Sheet)sheet;
  }
  
  @Override
  public final short getMaxColumn()
  {
    // Highest zero-based column index: 255 (256 columns) for the small grid, 16383 (16384 columns)
    // when largeGrid is set.
    return this.largeGrid ? (short)16383 : (short)255;
  }
  
  @Override
  public final int getMaxRow()
  {
    // Highest zero-based row index: 65535 (65536 rows) for the small grid, 1048575 (1048576 rows)
    // when largeGrid is set.
    return this.largeGrid ? 1048575 : 65535;
  }
  
  public void fireChangeEvent(Sheet sheet, String propertyName, Object oldValue, Object newValue)
  {
    // The sheet is the event source; old and new values pass through unchanged.
    CVEvent event = new CVEvent(sheet, propertyName, oldValue, newValue);
    dispatchEvent(event);
  }
  
  public final void dispatchEvent(CVEvent event)
  {
    this.eventDispatcher.dispatch(event);
  }
  
  public Sheet getActiveSheet()
  {
    return getSheet(this.activeSheetIndex);
  }
  
  public void onInit() {}
  
  public void onSheetAdded(int index) {}
  
  public void onRangeChanged(int first, int last) {}
  
  public final int getSelectedIndex()
  {
    return this.activeSheetIndex;
  }
  
  public final FormulaSupport getFormulaParser()
  {
    return this.formulaParser;
  }
  
  public final int indexOfCell(int firstSheet, int lastSheet, String bookName)
  {
    // Registers the sheet range against the default supporting book, because findRowIndex gets a
    // null name, and returns the index from addRef.
    return this.cellRefs.addRef(findRowIndex(getSheetCount(), null), firstSheet, lastSheet);
  }
  
  public final int indexOfCellInSheet(int firstSheet, int lastSheet)
  {
    return this.cellRefs.addRef(findRowIndex(getSheetCount(), null), firstSheet, lastSheet);
  }
  
  private int findRowIndex(int sheetCount, String bookName)
  {
    // A null book name selects the default supporting book; otherwise a SheetData built from the
    // name and the current sheet count is looked up.
    return bookName == null ? this.sheetTable.getDefaultIndex() : this.sheetTable.indexOf(new SheetData(this, sheetCount, bookName));
  }
  
  public final int indexOfSheet(String sheetName)
  {
    // Case-insensitive; the first matching sheet wins, and -1 means none matched.
    for (int i = 0; i < this.sheets.length; i++) {
      if (this.sheets[i].name.equalsIgnoreCase(sheetName)) {
        return i;
      }
    }
    return -1;
  }
  
  public final int addNamedItem(RichText text)
  {
    return this.nameTable.indexOrAdd(text);
  }
  
  public final int addNameIndex(String name)
  {
    // Null becomes the empty string, so the name table never receives null text.
    if (name == null) {
      name = "";
    }
    RichText text = new RichText(name);
    text.text = name;
    return this.nameTable.indexOrAdd(text);
  }
  
  public final ExternalReferenceParser getRefParser()
  {
    return this.cellRefs.functionTable;
  }
  
  public final ExternalReferenceFormatter getRefFormatter()
  {
    return this.cellRefs.operandTable;
  }
  
  public void initFunctionTables()
  {
    this.arrayFunctions = new BookSettings();
    this.formatTable = new ColorPalette();
  }
  
  public final void initFormat()
  {
    this.formatSet = new FormatNameTable(this.defaultFormat);
  }
  
  /** The calculation settings: manual or automatic. */
  public final BookSettings getCalcOptions()
  {
    return getFunctions();
  }

  public BookSettings getFunctions()
  {
    return this.arrayFunctions;
  }
  
  public BookProperties getDataSource()
  {
    return this.dataSource;
  }
  
  public final String[] getSheetNames()
  {
    String[] names = new String[getSheetCount()];
    for (int i = 0; i < names.length; i++) {
      names[i] = this.sheets[i].name;
    }
    return names;
  }
  
  public NameCodec getCalcChain()
  {
    return this.calcChain;
  }

  public NameCodec getNameCodec()
  {
    return getCalcChain();
  }

  public final NameCodec getDefinedNames()
  {
    return getCalcChain();
  }

  public final ExternalName getExternalName(int externSheetIndex, int nameIndex)
  {
    return getCellItem(externSheetIndex, nameIndex);
  }

  public final FunctionRegistry getFunctionTable()
  {
    return getFunctionLibrary();
  }

  /** The first sheet of the extern-sheet reference. */
  public final int getFirstSheetIndex(short externSheetIndex)
  {
    return ((ExternSheetRef) this.cellRefs.get(externSheetIndex)).firstTab;
  }

  public final int getLastSheetIndex(short externSheetIndex)
  {
    return ((ExternSheetRef) this.cellRefs.get(externSheetIndex)).lastTab;
  }
  
  public final ExternalName getCellItem(int refIndex, int nameIndex)
  {
    // Which table resolves nameIndex depends on the supporting book behind refIndex: a locked book
    // uses rowItems, a deleted one columnItems, and any other book its own attribute list.
    ExternalName name = null;
    ExternSheetRef ref = (ExternSheetRef)this.cellRefs.get(refIndex);
    SheetData book = (SheetData)this.sheetTable.get(ref.supBookIndex);
    if (book.locked)
    {
      name = (ExternalName)this.rowItems.get(nameIndex);
    }
    else if (book.deleted)
    {
      name = (ExternalName)this.columnItems.get(nameIndex);
    }
    else if (!book.external)
    {
      name = (ExternalName)book.getAttributes().get(nameIndex);
    }
    else if (book.external)
    {
      try
      {
        name = (ExternalName)book.getAttributes().get(nameIndex);
      }
      catch (ArrayIndexOutOfBoundsException outOfRange) {}
      // Fall back to the workbook's own defined names
      if (name == null) {
        try
        {
          Object definedName = getCalcChain().getDefinedName(nameIndex);
          if (definedName != null) {
            // The defined name is copied into a new ExternalName with its name, formula and flag
            // 0; any exception in this fallback leaves the result null.
            name = new ExternalName(((DefinedName)definedName).getName(), ((DefinedName)definedName).getFormula(), (short)0);
          }
        }
        catch (Exception ignored) {}
      }
    }
    else
    {
      name = null;
    }
    return name;
  }
  
  public void initFunctionLibrary()
  {
    this.functionTable = new FunctionRegistry();
  }
  
  public void initCalcChain()
  {
    this.calcChain = new NameCodec(this);
  }
  
  public final FunctionRegistry getFunctionLibrary()
  {
    // Built on first use; after refresh nulls the registry, the next call builds a fresh one.
    if (this.functionTable == null) {
      initFunctionLibrary();
    }
    return this.functionTable;
  }
  
  public void initStyles()
  {
    this.styleSet = new FontSet();
  }
  
  public void initFormulaEngine()
  {
    this.formulaParser = new FormulaSupport(this);
  }
  
  @Override
  public final int toColumnIndex(short refIndex)
  {
    // Reads the extern-sheet entry at refIndex: this method returns its first tab, and
    // toColumnOffset returns its last tab.
    return ((ExternSheetRef)this.cellRefs.get(refIndex)).firstTab;
  }
  
  @Override
  public final int toColumnOffset(short refIndex)
  {
    return ((ExternSheetRef)this.cellRefs.get(refIndex)).lastTab;
  }
  
  public final String getSheetName(int index)
  {
    // Reads the text stored at index in the name table, not a name from the sheets array.
    return this.nameTable.getText(index);
  }
  
  public final TextRun[] getNameParts(int index)
  {
    RichText text = (RichText)this.nameTable.get(index);
    return text == null ? null : text.runs;
  }
  
  public final ColorPalette getFormatTable()
  {
    return this.formatTable;
  }
  
  public void createSheets(int count)
  {
    // Replaces the whole sheet array, and ids keep counting from the current counter: with the
    // counter at 0 and count 3, the sheets get ids 1, 2 and 3.
    this.sheets = new Sheet[count];
    for (int i = 0; i < this.sheets.length; i++)
    {
      Sheet sheet = newSheet(i);
      sheet.sheetId = (++this.sheetIdCounter);
      this.sheets[i] = sheet;
    }
  }
  
  public Sheet newSheet(int index)
  {
    return new Sheet(this, index);
  }
  
  /**
   * The reference table is told about the insertion before the array shifts. Sheets from index
   * onward move up by one, and index may equal the count to append.
   */
  public void insertSheet(int index, String name)
  {
    this.cellRefs.grow(index);
    Sheet[] newSheets = new Sheet[getSheetCount() + 1];
    // Example: with sheets A, B, C and index 1, A stays in slot 0, B and C move to slots 2 and 3,
    // and slot 1 is left for the new sheet. An index above the count makes arraycopy throw.
    System.arraycopy(this.sheets, 0, newSheets, 0, index);
    System.arraycopy(this.sheets, index, newSheets, index + 1, getSheetCount() - index);
    this.sheets = newSheets;
    Sheet sheet = newSheet(index);
    sheet.sheetId = (++this.sheetIdCounter);
    this.sheets[index] = sheet;
    // The name is applied only once the new sheet sits in the array.
    getSheet(index).setSheetName(name);
  }
  
  public final int findNextVisibleSheet(boolean includeHidden)
  {
    // The search starts at the active sheet itself, so a visible active sheet is returned; it
    // looks backwards only when nothing from there on qualifies.
    int i = findNextSheet(includeHidden);
    return i == -1 ? findPrevSheetFrom(this.activeSheetIndex, includeHidden) : i;
  }
  
  public final int findNextSheet(boolean includeHidden)
  {
    return findNextSheetFrom(this.activeSheetIndex, includeHidden);
  }
  
  public final int findNextSheetFrom(int start, boolean includeHidden)
  {
    int i = getSheetCount();
    // A negative start is clamped to 0.
    for (int j = Math.max(0, start); j < i; j++) {
      if ((includeHidden) || (!isHiddenSheet(j))) {
        return j;
      }
    }
    return -1;
  }
  
  public final int findPrevSheetFrom(int start, boolean includeHidden)
  {
    // Searches strictly before start, so start itself is never returned.
    for (int i = start - 1; i >= 0; i--) {
      if ((includeHidden) || (!isHiddenSheet(i))) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * The first visible sheet after nowSheet, else the last visible one before it (-1 when there is
   * none): where the tab strip starts when the sheet at nowSheet is hidden.
   */
  public final int getNextVisibleSheet(int nowSheet)
  {
    int i = findNextSheetFrom(nowSheet + 1, false);
    return i == -1 ? findPrevSheetFrom(nowSheet, false) : i;
  }
  
  private boolean isHiddenSheet(int index)
  {
    byte b = getSheet(index).getVisibilityBits();
    // Only the visibility values 32 and 48 count as hidden; every other value is treated as
    // visible.
    return (b == 32) || (b == 48);
  }
  
  public void setActiveSheet(int index)
  {
    // The old sheet is read before the index changes. Both events fire even when index is already
    // active: first the selection change, then activeSheet with the old and new sheets.
    Sheet oldActive = getSheet(this.activeSheetIndex);
    Sheet newActive = getSheet(index);
    if (this.activeSheetIndex != index)
    {
      this.activeSheetIndex = index;
      newActive = getActiveSheet();
    }
    dispatchEvent(new CVEvent(this, "multiSheetSelectionChanged", null, null));
    dispatchEvent(new CVEvent(this, "activeSheet", oldActive, newActive));
  }
  
  public void setActiveSheetWithEvent(Sheet oldActive, int index)
  {
    // Unlike setActiveSheet, the caller supplies the previous sheet, and only the activeSheet
    // event is sent.
    this.activeSheetIndex = index;
    Sheet newActive = getActiveSheet();
    dispatchEvent(new CVEvent(this, "activeSheet", oldActive, newActive));
  }
  
  public final void reset()
  {
    // Rebuilds only the book settings and the color palette; every other table is kept.
    initFunctionTables();
  }
  
  @Override
  public final void refresh()
  {
    // Drops every reference. Afterwards dispatchEvent, getSheet and the table lookups throw, while
    // getSheetCount reports 0.
    this.styleTable = null;
    this.sheets = null;
    this.styleSet = null;
    this.formatSet = null;
    this.nameTable = null;
    this.defaultFormat = null;
    this.formulaParser = null;
    this.sheetTable = null;
    this.cellRefs = null;
    this.arrayFunctions = null;
    this.formatCache = null;
    this.helper = null;
    this.dataSource = null;
    this.rowItems = null;
    this.columnItems = null;
    this.calcChain = null;
    this.functionTable = null;
    this.formatVersion = null;
    this.formatTable = null;
    this.eventDispatcher = null;
    this.drawingContext = null;
    if (this.pictures != null) {
      // File-backed pictures are disposed before the table reference is dropped.
      this.pictures.releaseFileBinaries();
    }
    this.pictures = null;
  }
  
  @Override
  public int count()
  {
    return 0;
  }
  
  public final SummaryInformation getExtensions()
  {
    // Created on first request and kept for later calls.
    if (this.extensions == null) {
      this.extensions = new SummaryInformation();
    }
    return this.extensions;
  }
  
  public final void setActiveSheetIndex(int index)
  {
    this.activeSheetIndex = index;
  }
  
  @Override
  public final PictureStore getPictureTable()
  {
    return this.pictures;
  }
  
  @Override
  public final IShape getRootShape()
  {
    // Built once and cached. The feature flag is read only on the first call, so a later change to
    // the flag does not alter the returned shape.
    if (this.defaultShape == null)
    {
      this.defaultShape = new DefaultShape();
      
      FillFormat fill = new FillFormat();
      LineFormat line = new LineFormat();
      if (FeatureFlags.isEnabled())
      {
        fill.setColor(new MSOColor(new Color(9023969)));
        line.setColor(new MSOColor(new Color(3829937)));
        line.setWidth(0.75D);
      }
      else
      {
        fill.setColor(new MSOColor(134217793));
        line.setColor(new MSOColor(134217792));
      }
      TextFormat textFormat = new TextFormat();
      textFormat.setAutoFit(1);
      
      this.defaultShape.put(IShape.FILL_FORMAT, fill);
      this.defaultShape.put(IShape.LINE_FORMAT, line);
      this.defaultShape.put(IShape.TEXT_FORMAT, textFormat);
    }
    return this.defaultShape;
  }
  
  @Override
  public final DrawingIDMap getIDMap()
  {
    return this.idMap;
  }
  
  public boolean isProtected()
  {
    return false;
  }
}
