/*
 * Holds one shared set of settings and lookup tables used while reading PDF text and writing
 * PostScript. init builds the instance into obj. The constructor first fills defaults, the
 * built-in Mac Roman reverse map, the glyph-name table and the resident Unicode maps. It then
 * reads an optional config file through parseFile and parseLine, which split each line into tokens
 * and hand it to a per-command parser that overwrites a field or appends to a table. Callers then
 * use the synchronized getters and finders, which search the directories and files the config
 * registered, in the order they were registered.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class GlobalParams {
  /**
   * The single shared instance, null until init runs; every accessor is an instance method, so
   * callers reach the settings through this field.
   */
  public static GlobalParams obj = null;

  /**
   * Maps a glyph name to its Mac Roman code. It is filled in the constructor so that each name
   * keeps its lowest code.
   */
  private NameToCharCode macRomanReverseMap = new NameToCharCode();
  private String baseDir;
  private NameToCharCode nameToUnicode;
  /**
   * Collection name to a file name, filled by the cidToUnicode command.
   */
  private Hashtable<String, String> cidToUnicodes;
  /**
   * Substring pattern to file name. getUnicodeToUnicode matches each key against a font name, not
   * by equality.
   */
  private Hashtable<String, String> unicodeToUnicodes;
  /**
   * Maps that live in memory, keyed by their own encoding name; getUnicodeMap2 checks these before
   * the cache.
   */
  private Hashtable<String, UnicodeMap> residentUnicodeMaps;
  /**
   * Encoding name to a map file path; getUnicodeMapFile opens it on demand.
   */
  private Hashtable<String, String> unicodeMaps;
  /**
   * Collection name to an ordered list of directories. Repeated cMapDir commands for one
   * collection append, and findCMapFile searches them first to last.
   */
  private Hashtable<String, Vector<String>> cMapDirs;
  private Vector<String> toUnicodeDirs;
  private int psPaperWidth;
  private int psPaperHeight;
  /**
   * The imageable area defaults to the whole paper, from (0,0) to (width,height). The paper-size
   * setters and parsers reset it to that again.
   */
  private int psImageableLLX;
  private int psImageableLLY;
  private int psImageableURX;
  private int psImageableURY;
  boolean psCrop;
  boolean psExpandSmaller;
  boolean psShrinkLarger;
  boolean psCenter;
  private boolean psDuplex;
  private int psLevel;
  private String psFile;
  private Hashtable<String, PSFontParam> psFonts;
  private Vector<PSFontParam> psNamedFonts16;
  private Vector<PSFontParam> psFonts16;
  private boolean psEmbedType1;
  private boolean psEmbedTrueType;
  private boolean psEmbedCIDPostScript;
  private boolean psEmbedCIDTrueType;
  private boolean psPreload;
  private boolean psOPI;
  private boolean psASCIIHex;
  private String textEncoding;
  private int textEOL;
  private boolean textPageBreaks;
  private boolean textKeepTinyChars;
  private Vector<String> fontDirs;
  private boolean mapNumericCharNames;
  private boolean mapUnknownCharNames;
  private boolean printCommands;
  private boolean errQuiet;
  private CharCodeToUnicodeCache cidToUnicodeCache;
  private CharCodeToUnicodeCache unicodeToUnicodeCache;
  private UnicodeMapCache unicodeMapCache;
  private CMapCache cMapCache;

  /**
   * Line-end styles stored in textEOL, set from the words unix, dos and mac.
   */
  static final int eolUnix = 1;
  static final int eolDOS = 2;
  static final int eolMac = 3;

  /**
   * Values for psLevel, in the same order as the words level1 through level3Sep that parsePSLevel
   * accepts.
   */
  static final int psLevel1 = 1;
  static final int psLevel1Sep = 2;
  static final int psLevel2 = 3;
  static final int psLevel2Sep = 4;
  static final int psLevel3 = 5;
  static final int psLevel3Sep = 6;

  /**
   * Capacity handed to each CharCodeToUnicodeCache at construction.
   */
  static final private int cidToUnicodeCacheSize = 4;
  static final private int unicodeToUnicodeCacheSize = 4;

  /**
   * The order matters: defaults and built-in tables come first and the config file is parsed last,
   * so config commands override defaults and add to the built-in tables. A null name, a missing
   * file or an I/O error leaves the defaults in place and reports nothing.
   */
  private GlobalParams(String configFileName) {
    int i;

    // scan the encoding in reverse because we want the lowest-numbered
    // index for each char name ('space' is encoded twice)
    for (i = 255; i >= 0; --i) {
      if (FontEncodingTables.macRomanEncoding[i] != null) {
        macRomanReverseMap.add(FontEncodingTables.macRomanEncoding[i], i);
      }
    }

    baseDir = "";
    nameToUnicode = new NameToCharCode();
    cidToUnicodes = new Hashtable<String, String>();
    unicodeToUnicodes = new Hashtable<String, String>();
    residentUnicodeMaps = new Hashtable<String, UnicodeMap>();
    unicodeMaps = new Hashtable<String, String>();
    cMapDirs = new Hashtable<String, Vector<String>>();
    toUnicodeDirs = new Vector<String>();
    // 612 by 792 points is US letter, the same values setPSPaperSize uses for "letter".
    psPaperWidth = 612;
    psPaperHeight = 792;
    psImageableLLX = psImageableLLY = 0;
    psImageableURX = psPaperWidth;
    psImageableURY = psPaperHeight;
    psCrop = true;
    psExpandSmaller = false;
    psShrinkLarger = true;
    psCenter = true;
    psDuplex = false;
    psLevel = psLevel2;
    psFile = null;
    psFonts = new Hashtable<String, PSFontParam>();
    psNamedFonts16 = new Vector<PSFontParam>();
    psFonts16 = new Vector<PSFontParam>();
    psEmbedType1 = true;
    psEmbedTrueType = true;
    psEmbedCIDPostScript = true;
    psEmbedCIDTrueType = true;
    psPreload = false;
    psOPI = false;
    psASCIIHex = false;
    textEncoding = "Latin1";
    textEOL = eolUnix;
    textPageBreaks = true;
    textKeepTinyChars = false;
    fontDirs = new Vector<String>();
    mapNumericCharNames = true;
    mapUnknownCharNames = false;
    printCommands = false;
    errQuiet = true;

    cidToUnicodeCache = new CharCodeToUnicodeCache(cidToUnicodeCacheSize);
    unicodeToUnicodeCache = new CharCodeToUnicodeCache(unicodeToUnicodeCacheSize);
    unicodeMapCache = new UnicodeMapCache();
    cMapCache = new CMapCache();

    // Load the built-in glyph-name table before any nameToUnicode command in the config adds
    // entries to the same map.
    for (i = 0; i < NameToUnicodeTable.tab.length; ++i) {
      nameToUnicode.add(NameToUnicodeTable.tab[i].name, NameToUnicodeTable.tab[i].u);
    }
    UnicodeMap map;
    // The default textEncoding is "Latin1", so getTextEncoding finds this resident map without any
    // map file.
    map = new TableUnicodeMap("Latin1", false, UnicodeMapTables.latin1UnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("ASCII7", false, UnicodeMapTables.ascii7UnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("Symbol", false, UnicodeMapTables.symbolUnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new TableUnicodeMap("ZapfDingbats", false, UnicodeMapTables.zapfDingbatsUnicodeMapRanges);
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new UTF8UnicodeMap();
    residentUnicodeMaps.put(map.getEncodingName(), map);
    map = new UCS2UnicodeMap();
    residentUnicodeMaps.put(map.getEncodingName(), map);

    if (configFileName != null) {
      try {
        RandomAccessFile file = new RandomAccessFile(configFileName, "r");
        parseFile(configFileName, file);
        file.close();
      } catch (FileNotFoundException e) {
        // ignore
      } catch (IOException e) {
      }
    }
  }

  /**
   * The resident maps take priority. Only an encoding not registered in memory falls back to
   * unicodeMapCache.
   */
  private UnicodeMap getUnicodeMap2(String encodingName) {
    UnicodeMap map = getResidentUnicodeMap(encodingName);
    return map != null ? map : unicodeMapCache.getUnicodeMap(encodingName);
  }

  static void init(String configFileName) {
    // Each call builds a new instance with fresh defaults and replaces the old one. Any setter
    // changes made earlier on obj are lost.
    obj = new GlobalParams(configFileName);
  }

  //------------------------------------------------------------------------
  // parsing
  //------------------------------------------------------------------------

  private void parseCIDToUnicode(Vector<String> tokens, String fileName, int line) {
    // Syntax is "cidToUnicode collection file", exactly three tokens. A later line for the same
    // collection replaces the earlier file.
    String collection;
    String fileStr;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'cidToUnicode' config file command (" + fileName + ":" + line + ")");
      return;
    }
    collection = tokens.elementAt(1);
    fileStr = tokens.elementAt(2);
    cidToUnicodes.put(collection, fileStr);
  }

  private void parseCMapDir(Vector<String> tokens, String fileName, int line) {
    String collection;
    String dir;
    Vector<String> dirs;

    // Syntax is "cMapDir collection dir". The directory is appended to that collection's list,
    // which is created the first time the collection appears.
    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'cMapDir' config file command (" + fileName + ":" + line + ")");
      return;
    }
    collection = tokens.elementAt(1);
    dir = tokens.elementAt(2);
    if ((dirs = cMapDirs.get(collection)) == null) {
      dirs = new Vector<String>();
      cMapDirs.put(collection, dirs);
    }
    dirs.add(dir);
  }

  /**
   * Line numbers start at 1 and are used only in error messages. RandomAccessFile.readLine turns
   * each byte into one char. An IOException stops reading the rest of this file.
   */
  private void parseFile(String fileName, RandomAccessFile file) {
    String line;
    int lineNum;

    lineNum = 1;
    try {
      while ((line = file.readLine()) != null) {
        parseLine(line, fileName, lineNum);
        ++lineNum;
      }
    } catch (IOException e) {
      PDFError.error(-1, e.getMessage());
    }
  }

  private void parseFontDir(Vector<String> tokens, String fileName, int line) {
    // Syntax is "fontDir dir". Directories are appended, and findFontFile searches them in this
    // order.
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'fontDir' config file command (" + fileName + ":" + line + ")");
      return;
    }
    fontDirs.add(tokens.elementAt(1));
  }

  /**
   * Reads a side file with one "hexcode glyphname" pair per line. Bad lines are reported by file
   * and line number, then skipped, and reading goes on.
   */
  private void parseNameToUnicode(Vector<String> tokens, String fileName, int line) {
    String name;
    String mapFileName;
    RandomAccessFile file;
    String line2;
    StringTokenizer t;
    int lineNum;
    int u;
    String tok1;

    // A wrong token count reports an error and leaves the map unchanged.
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'nameToUnicode' config file command (" + fileName + ":" + line + ")");
      return;
    }
    mapFileName = tokens.elementAt(1);
    try {
      file = new RandomAccessFile(mapFileName, "r");
    } catch (FileNotFoundException e) {
      PDFError.error(-1, "Couldn't open 'nameToUnicode' file '" + mapFileName + "'");
      return;
    }
    lineNum = 1;
    try {
      while ((line2 = file.readLine()) != null) {
        t = new StringTokenizer(line2, " \t\r\n");
        // Tokens past the second are ignored, so trailing text on a line is allowed.
        if (t.countTokens() >= 2) {
          tok1 = t.nextToken();
          name = t.nextToken();
          try {
            // The first token is base 16. For example, "0041 A" maps the name A to 65.
            u = Integer.parseInt(tok1, 16);
            nameToUnicode.add(name, u);
          } catch (NumberFormatException e) {
            PDFError.error(-1, "Bad line in 'nameToUnicode' file (" + mapFileName + ":" + lineNum + ")");
          }
        } else {
          PDFError.error(-1, "Bad line in 'nameToUnicode' file (" + mapFileName + ":" + lineNum + ")");
        }
        ++lineNum;
      }
      file.close();
    } catch (IOException e) {
      PDFError.error(-1, e.getMessage());
    }
  }

  private void parsePSFile(Vector<String> tokens, String fileName, int line) {
    // Syntax is "psFile name"; the name is stored as given.
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'psFile' config file command (" + fileName + ":" + line + ")");
      return;
    }
    psFile = tokens.elementAt(1);
  }

  private void parsePSFont(Vector<String> tokens, String fileName, int line) {
    PSFontParam param;
    // Syntax is "psFont pdfName psName". The param gets writing mode 0 and no fourth value, and it
    // is keyed by pdfFontName, so a repeated name replaces the earlier entry.
    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'psFont' config file command (" + fileName + ":" + line + ")");
      return;
    }

    param = new PSFontParam(tokens.elementAt(1), 0, tokens.elementAt(2), null);
    psFonts.put(param.pdfFontName, param);
  }

  private void parsePSFont16(String cmdName, Vector<PSFontParam> fonts, Vector<String> tokens,
      String fileName, int line) {
    int wMode;
    PSFontParam param;
    String wModeStr;

    // Syntax is "cmd name H|V psName value", five tokens. Both psNamedFont16 and psFont16 use this
    // method; they differ only in the target list and the command name in errors.
    if (tokens.size() != 5) {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line
          + ")");
      return;
    }
    wModeStr = tokens.elementAt(2);
    // H maps to writing mode 0 and V to 1. Any other value rejects the whole line.
    if (wModeStr.equals("H")) {
      wMode = 0;
    } else if (wModeStr.equals("V")) {
      wMode = 1;
    } else {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line
          + ")");
      return;
    }
    param =
        new PSFontParam(tokens.elementAt(1), wMode, tokens.elementAt(3), tokens.elementAt(4));
    // Entries are appended, never replaced, so getPSFont16 returns the first matching entry in
    // config order.
    fonts.add(param);
  }

  private void parsePSLevel(Vector<String> tokens, String fileName, int line) {
    String levelStr;

    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'psLevel' config file command (" + fileName + ":" + line + ")");
      return;
    }
    levelStr = tokens.elementAt(1);
    // Words are compared exactly. An unknown word reports an error and keeps the previous level.
    if (levelStr.equals("level1")) {
      psLevel = psLevel1;
    } else if (levelStr.equals("level1sep")) {
      psLevel = psLevel1Sep;
    } else if (levelStr.equals("level2")) {
      psLevel = psLevel2;
    } else if (levelStr.equals("level2sep")) {
      psLevel = psLevel2Sep;
    } else if (levelStr.equals("level3")) {
      psLevel = psLevel3;
    } else if (levelStr.equals("level3Sep")) {
      psLevel = psLevel3Sep;
    } else {
      PDFError.error(-1, "Bad 'psLevel' config file command (" + fileName + ":" + line + ")");
    }
  }

  private void parsePSPaperSize(Vector<String> tokens, String fileName, int line) {
    // One argument is a named size handled by setPSPaperSize. Two arguments are a numeric width
    // and height.
    if (tokens.size() == 2) {
      if (!setPSPaperSize(tokens.elementAt(1))) {
        PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
      }
    } else if (tokens.size() == 3) {
      try {
        // For example, "psPaperSize 600 800" gives width 600, height 800 and imageable area
        // (0,0)-(600,800). If the height fails to parse, the width has already been stored.
        psPaperWidth = Integer.parseInt(tokens.get(1));
        psPaperHeight = Integer.parseInt(tokens.get(2));
        psImageableLLX = psImageableLLY = 0;
        psImageableURX = psPaperWidth;
        psImageableURY = psPaperHeight;
      } catch (NumberFormatException e) {
        PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
      }
    } else {
      PDFError.error(-1, "Bad 'psPaperSize' config file command (" + fileName + ":" + line + ")");
    }
  }

  private void parseTextEOL(Vector<String> tokens, String fileName, int line) {
    String eolStr;

    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'textEOL' config file command (" + fileName + ":" + line + ")");
      return;
    }
    eolStr = tokens.elementAt(1);
    // The words match setTextEOL. An unknown word keeps the previous style and reports an error.
    if (eolStr.equals("unix")) {
      textEOL = eolUnix;
    } else if (eolStr.equals("dos")) {
      textEOL = eolDOS;
    } else if (eolStr.equals("mac")) {
      textEOL = eolMac;
    } else {
      PDFError.error(-1, "Bad 'textEOL' config file command (" + fileName + ":" + line + ")");
    }
  }

  private void parseTextEncoding(Vector<String> tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'textEncoding' config file command (" + fileName + ":" + line + ")");
      return;
    }
    // Any name is accepted here; it is only resolved to a map when getTextEncoding is called.
    textEncoding = tokens.elementAt(1);
  }

  private void parseToUnicodeDir(Vector<String> tokens, String fileName, int line) {
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad 'toUnicodeDir' config file command (" + fileName + ":" + line + ")");
      return;
    }
    // Directories are appended and searched in order by findToUnicodeFile.
    toUnicodeDirs.add(tokens.elementAt(1));
  }

  private void parseUnicodeMap(Vector<String> tokens, String fileName, int line) {
    String encodingName;
    String fileStr;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'unicodeMap' config file command (" + fileName + ":" + line + ")");
      return;
    }
    encodingName = tokens.elementAt(1);
    fileStr = tokens.elementAt(2);
    // A later line for the same encoding replaces the earlier file path.
    unicodeMaps.put(encodingName, fileStr);
  }

  private void parseUnicodeToUnicode(Vector<String> tokens, String fileName, int line) {
    String fontName;
    String fileStr;

    if (tokens.size() != 3) {
      PDFError.error(-1, "Bad 'unicodeToUnicode' config file command (" + fileName + ":" + line
          + ")");
      return;
    }
    // The first argument is a substring pattern matched inside font names, not a full font name.
    fontName = tokens.elementAt(1);
    fileStr = tokens.elementAt(2);
    unicodeToUnicodes.put(fontName, fileStr);
  }

  private boolean parseYesNo(String cmdName, boolean flag, Vector<String> tokens, String fileName,
      int line) {
    String tok;

    // On any error the incoming flag is returned unchanged. Callers assign the result back, so a
    // bad line keeps the old value.
    if (tokens.size() != 2) {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line
          + ")");
      return flag;
    }
    tok = tokens.elementAt(1);
    // Only the exact words yes and no are accepted.
    if (tok.equals("yes")) {
      flag = true;
    } else if (tok.equals("no")) {
      flag = false;
    } else {
      PDFError.error(-1, "Bad '" + cmdName + "' config file command (" + fileName + ":" + line
          + ")");
    }
    return flag;
  }

  //------------------------------------------------------------------------
  // accessors
  //------------------------------------------------------------------------

  synchronized void addToCache(CharCodeToUnicode ctu) {
    // Adds the converter to the same cache that getCIDToUnicode searches.
    cidToUnicodeCache.add(ctu);
  }

  synchronized RandomAccessFile findCMapFile(String collection, String cMapName) {
    Vector<String> dirs;
    RandomAccessFile file;
    String dir;
    String path;
    int i;

    // Tries collection directories in registration order and returns the first cMapName that
    // opens. It returns null for an unknown collection or when no file opens. The caller must
    // close the returned file.
    if ((dirs = cMapDirs.get(collection)) != null) {
      for (i = 0; i < dirs.size(); ++i) {
        dir = dirs.elementAt(i);
        path = (new File(dir, cMapName)).getPath();
        try {
          file = new RandomAccessFile(path, "r");
          return file;
        } catch (FileNotFoundException e) {
        }
      }
    }
    return null;
  }

  synchronized String findFontFile(String fontName, String ext[]) {
    String dir;
    String path;
    RandomAccessFile file;
    int i, j;

    // The directory is the outer loop, so directory order wins over extension order. For example,
    // dirs [a,b] with ext [.pfa,.ttf] tries a/X.pfa, a/X.ttf, b/X.pfa, then b/X.ttf.
    for (i = 0; i < fontDirs.size(); ++i) {
      dir = fontDirs.elementAt(i);
      for (j = 0; j < ext.length; ++j) {
        path = (new File(dir, fontName + ext[j])).getPath();
        try {
          // The file is opened only to test that it exists and can be read. It is closed right
          // away, and the path is returned instead of the handle.
          file = new RandomAccessFile(path, "r");
          try {
            file.close();
          } catch (IOException e) {
          }
          return path;
        } catch (FileNotFoundException e) {
        }
      }
    }
    return null;
  }

  synchronized RandomAccessFile findToUnicodeFile(String name) {
    RandomAccessFile file;
    String dir;
    String path;
    int i;

    // Returns the first readable name found in the toUnicode directories, in registration order,
    // or null. The caller must close the file.
    for (i = 0; i < toUnicodeDirs.size(); ++i) {
      dir = toUnicodeDirs.elementAt(i);
      path = (new File(dir, name)).getPath();
      try {
        file = new RandomAccessFile(path, "r");
        return file;
      } catch (FileNotFoundException e) {
      }
    }
    return null;
  }

  synchronized String getBaseDir() {
    return baseDir;
  }

  synchronized CharCodeToUnicode getCIDToUnicode(String collection, PDFRef fontFileRef) {
    CharCodeToUnicode ctu;

    // A cached converter is returned at once. A null collection also stops here, since the name
    // comparisons below need a non-null string.
    ctu = cidToUnicodeCache.getCharCodeToUnicode(collection, fontFileRef);
    if (ctu != null || collection == null) {
      return ctu;
    }
    ctu = cidToUnicodeCache.getCharCodeToUnicode(collection, fontFileRef);
    if (!(ctu == null)) {
      return ctu;
    }

    // Only these four collection names have built-in tables. A table that is found is cached so
    // later calls hit the lookup above; any other collection gets null.
    if (collection.equals("Adobe-CNS1")) {
      ctu = CidToUnicodeTableC1.getCidToUnicodeTable(collection);
      if (ctu != null)
        cidToUnicodeCache.add(ctu);
    } else if (collection.equals("Adobe-GB1")) {
      ctu = CidToUnicodeTableG1.getCidToUnicodeTable(collection);
      if (ctu != null)
        cidToUnicodeCache.add(ctu);
    } else if (collection.equals("Adobe-Japan1")) {
      ctu = CidToUnicodeTableJ1.getCidToUnicodeTable(collection);
      if (ctu != null)
        cidToUnicodeCache.add(ctu);
    } else if (collection.equals("Adobe-Korea1")) {
      ctu = CidToUnicodeTableK1.getCidToUnicodeTable(collection);
      if (ctu != null)
        cidToUnicodeCache.add(ctu);
    }
    return ctu;
  }

  synchronized CMap getCMap(String collection, String cMapName) {
    // Loading and reuse are left entirely to cMapCache.
    return cMapCache.getCMap(collection, cMapName);
  }

  synchronized boolean getErrQuiet() {
    return errQuiet;
  }

  synchronized int getMacRomanCharCode(String charName) {
    // Because the map was filled from code 255 down to 0, a name encoded twice returns its lower
    // code.
    return macRomanReverseMap.lookup(charName);
  }

  synchronized boolean getMapNumericCharNames() {
    return mapNumericCharNames;
  }

  synchronized boolean getMapUnknownCharNames() {
    return mapUnknownCharNames;
  }

  synchronized boolean getPSASCIIHex() {
    return psASCIIHex;
  }

  synchronized boolean getPSCenter() {
    return psCenter;
  }

  synchronized boolean getPSCrop() {
    return psCrop;
  }

  synchronized boolean getPSDuplex() {
    return psDuplex;
  }

  synchronized boolean getPSEmbedCIDPostScript() {
    return psEmbedCIDPostScript;
  }

  synchronized boolean getPSEmbedCIDTrueType() {
    return psEmbedCIDTrueType;
  }

  synchronized boolean getPSEmbedTrueType() {
    return psEmbedTrueType;
  }

  synchronized boolean getPSEmbedType1() {
    return psEmbedType1;
  }

  synchronized boolean getPSExpandSmaller() {
    return psExpandSmaller;
  }

  synchronized String getPSFile() {
    return psFile;
  }

  synchronized PSFontParam getPSFont(String fontName) {
    // Exact font-name lookup; null when no psFont line named this font.
    return psFonts.get(fontName);
  }

  synchronized PSFontParam getPSFont16(String fontName, String collection, int wMode) {
    PSFontParam param;
    int i;

    // Named entries are searched first by font name, then collection entries by collection name,
    // and both must match wMode. A null argument skips its pass, and null is returned when neither
    // pass matches.
    if (fontName != null) {
      for (i = 0; i < psNamedFonts16.size(); ++i) {
        param = psNamedFonts16.elementAt(i);
        if (param.pdfFontName.equals(fontName) && param.wMode == wMode) {
          return param;
        }
      }
    }
    if (collection != null) {
      for (i = 0; i < psFonts16.size(); ++i) {
        param = psFonts16.elementAt(i);
        if (param.pdfFontName.equals(collection) && param.wMode == wMode) {
          return param;
        }
      }
    }
    return null;
  }

  synchronized int getPSImageableAreaLLX() {
    return psImageableLLX;
  }

  synchronized int getPSImageableAreaLLY() {
    return psImageableLLY;
  }

  synchronized int getPSImageableAreaURX() {
    return psImageableURX;
  }

  synchronized int getPSImageableAreaURY() {
    return psImageableURY;
  }

  synchronized int getPSLevel() {
    return psLevel;
  }

  synchronized boolean getPSOPI() {
    return psOPI;
  }

  synchronized int getPSPaperHeight() {
    return psPaperHeight;
  }

  synchronized int getPSPaperWidth() {
    return psPaperWidth;
  }

  synchronized boolean getPSPreload() {
    return psPreload;
  }

  synchronized boolean getPSShrinkLarger() {
    return psShrinkLarger;
  }

  synchronized boolean getPrintCommands() {
    return printCommands;
  }

  synchronized UnicodeMap getResidentUnicodeMap(String encodingName) {
    return residentUnicodeMaps.get(encodingName);
  }

  synchronized int getTextEOL() {
    return textEOL;
  }

  synchronized UnicodeMap getTextEncoding() {
    // Resolves the configured name each call, resident maps first, so a name with no resident or
    // cached map gives whatever the cache returns.
    return getUnicodeMap2(textEncoding);
  }

  synchronized String getTextEncodingName() {
    return textEncoding;
  }

  synchronized boolean getTextKeepTinyChars() {
    return textKeepTinyChars;
  }

  synchronized boolean getTextPageBreaks() {
    return textPageBreaks;
  }

  synchronized UnicodeMap getUnicodeMap(String encodingName) {
    return getUnicodeMap2(encodingName);
  }

  synchronized RandomAccessFile getUnicodeMapFile(String encodingName) {
    String fileName;
    RandomAccessFile file;

    // Returns null when the encoding has no unicodeMap line or its file cannot be opened. The
    // caller must close a returned file.
    if ((fileName = unicodeMaps.get(encodingName)) == null) {
      return null;
    }
    file = null;
    try {
      file = new RandomAccessFile(fileName, "r");
    } catch (FileNotFoundException e) {
      // ignore
    }
    return file;
  }

  synchronized CharCodeToUnicode getUnicodeToUnicode(String fontName) {
    String fileName;
    CharCodeToUnicode ctu;
    Enumeration<String> codeToGIDEnum;
    String pattern;

    fileName = null;
    // Uses the first key that occurs anywhere in fontName; for example, pattern "Arial" matches
    // "Arial-Bold". Hashtable key order is not defined, so when several patterns match, which one
    // wins is not fixed.
    codeToGIDEnum = unicodeToUnicodes.keys();
    while (codeToGIDEnum.hasMoreElements()) {
      pattern = codeToGIDEnum.nextElement();
      if (fontName.indexOf(pattern) >= 0) {
        fileName = unicodeToUnicodes.get(pattern);
        break;
      }
    }
    if (fileName != null) {
      // The cache is searched by file name, and the file is parsed only on a miss. A parsed
      // converter is cached for the next font that matches the same pattern.
      ctu = unicodeToUnicodeCache.getCharCodeToUnicode(fileName, null);
      if (ctu == null) {
        ctu = CharCodeToUnicode.parseUnicodeToUnicode(fileName);
        if (ctu != null) {
          unicodeToUnicodeCache.add(ctu);
        }
      }
    } else {
      ctu = null;
    }
    return ctu;
  }

  public synchronized int mapNameToUnicode(String charName) {
    // Looks in both the built-in table and entries added by nameToUnicode files.
    return nameToUnicode.lookup(charName);
  }

  void parseLine(String line, String fileName, int lineNum) {
    // A small state machine: fStart skips spaces, fInToken runs to the next space, and fInQuote
    // runs to the matching quote. For example, fontDir "/my fonts" gives the tokens fontDir and
    // /my fonts.
    final int fStart = 0, fInQuote = 1, fInToken = 2;
    Vector<String> tokens;
    String cmd;
    char c;
    int state;
    int start = 0, i = 0;

    tokens = new Vector<String>();
    state = fStart;
    while (i < line.length()) {
      c = line.charAt(i);
      switch (state) {
        case fStart:
          if (Lexer.isSpace(c)) {
            ++i;
          } else if (c == '"' || c == '\'') {
            state = fInQuote;
            start = i + 1;
            ++i;
          } else {
            state = fInToken;
            start = i;
            ++i;
          }
          break;
        case fInQuote:
          // Only the same quote char closes the token, so a single-quoted token may contain double
          // quotes and the reverse.
          if (c == line.charAt(start - 1)) {
            tokens.add(line.substring(start, i));
            state = fStart;
            ++i;
          } else {
            ++i;
          }
          break;
        case fInToken:
          if (Lexer.isSpace(c)) {
            tokens.add(line.substring(start, i));
            state = fStart;
            ++i;
          } else {
            ++i;
          }
          break;
      }
    }
    // a token or quote left open at the end of the line runs to the end
    if (state != fStart) {
      tokens.add(line.substring(start));
    }
    if (tokens.size() > 0) {
      // A first token starting with # makes the whole line a comment. A # in any later token is
      // kept as ordinary text.
      if (!tokens.elementAt(0).startsWith("#")) {
        cmd = tokens.elementAt(0);
        // include parses another file in place, through parseFile, so its commands apply at this
        // point of the outer file, with that file's own name and line numbers in errors.
        if (cmd.equals("include")) {
          if (tokens.size() == 2) {
            String file = tokens.elementAt(1);
            try {
              RandomAccessFile f = new RandomAccessFile(file, "r");
              parseFile(file, f);
              f.close();
            } catch (java.io.FileNotFoundException e) {
              PDFError.error(-1, "Couldn't find included config file: '" + file + "' (" + fileName
                  + ":" + lineNum + ")");
            } catch (java.io.IOException ex) {
              PDFError.error(-1, ex.getMessage());
            }
          } else {
            PDFError.error(-1, "Bad 'include' config file command (" + fileName + ":" + lineNum
                + ")");
          }
        } else if (cmd.equals("nameToUnicode")) {
          parseNameToUnicode(tokens, fileName, lineNum);
        } else if (cmd.equals("cidToUnicode")) {
          parseCIDToUnicode(tokens, fileName, lineNum);
        } else if (cmd.equals("unicodeToUnicode")) {
          parseUnicodeToUnicode(tokens, fileName, lineNum);
        } else if (cmd.equals("unicodeMap")) {
          parseUnicodeMap(tokens, fileName, lineNum);
        } else if (cmd.equals("cMapDir")) {
          parseCMapDir(tokens, fileName, lineNum);
        } else if (cmd.equals("toUnicodeDir")) {
          parseToUnicodeDir(tokens, fileName, lineNum);
        } else if (cmd.equals("psFile")) {
          parsePSFile(tokens, fileName, lineNum);
        } else if (cmd.equals("psFont")) {
          parsePSFont(tokens, fileName, lineNum);
        } else if (cmd.equals("psNamedFont16")) {
          parsePSFont16("psNamedFont16", psNamedFonts16, tokens, fileName, lineNum);
        } else if (cmd.equals("psFont16")) {
          parsePSFont16("psFont16", psFonts16, tokens, fileName, lineNum);
        } else if (cmd.equals("psPaperSize")) {
          parsePSPaperSize(tokens, fileName, lineNum);
        } else if (cmd.equals("psImageableArea")) {
          parsePSImageableArea(tokens, fileName, lineNum);
        } else if (cmd.equals("psCrop")) {
          psCrop = parseYesNo("psCrop", psCrop, tokens, fileName, lineNum);
        } else if (cmd.equals("psExpandSmaller")) {
          psExpandSmaller =
              parseYesNo("psExpandSmaller", psExpandSmaller, tokens, fileName, lineNum);
        } else if (cmd.equals("psShrinkLarger")) {
          psShrinkLarger = parseYesNo("psShrinkLarger", psShrinkLarger, tokens, fileName, lineNum);
        } else if (cmd.equals("psCenter")) {
          psCenter = parseYesNo("psCenter", psCenter, tokens, fileName, lineNum);
        } else if (cmd.equals("psDuplex")) {
          psDuplex = parseYesNo("psDuplex", psDuplex, tokens, fileName, lineNum);
        } else if (cmd.equals("psLevel")) {
          parsePSLevel(tokens, fileName, lineNum);
        } else if (cmd.equals("psEmbedType1Fonts")) {
          psEmbedType1 = parseYesNo("psEmbedType1", psEmbedType1, tokens, fileName, lineNum);
        } else if (cmd.equals("psEmbedTrueTypeFonts")) {
          psEmbedTrueType = parseYesNo("psEmbedTrueType", psEmbedTrueType, tokens, fileName, lineNum);
        } else if (cmd.equals("psEmbedCIDPostScriptFonts")) {
          psEmbedCIDPostScript =
              parseYesNo("psEmbedCIDPostScript", psEmbedCIDPostScript, tokens, fileName, lineNum);
        } else if (cmd.equals("psEmbedCIDTrueTypeFonts")) {
          psEmbedCIDTrueType =
              parseYesNo("psEmbedCIDTrueType", psEmbedCIDTrueType, tokens, fileName, lineNum);
        } else if (cmd.equals("psPreload")) {
          psPreload = parseYesNo("psPreload", psPreload, tokens, fileName, lineNum);
        } else if (cmd.equals("psOPI")) {
          psOPI = parseYesNo("psOPI", psOPI, tokens, fileName, lineNum);
        } else if (cmd.equals("psASCIIHex")) {
          psASCIIHex = parseYesNo("psASCIIHex", psASCIIHex, tokens, fileName, lineNum);
        } else if (cmd.equals("textEncoding")) {
          parseTextEncoding(tokens, fileName, lineNum);
        } else if (cmd.equals("textEOL")) {
          parseTextEOL(tokens, fileName, lineNum);
        } else if (cmd.equals("textPageBreaks")) {
          textPageBreaks = parseYesNo("textPageBreaks", textPageBreaks, tokens, fileName, lineNum);
        } else if (cmd.equals("textKeepTinyChars")) {
          textKeepTinyChars =
              parseYesNo("textKeepTinyChars", textKeepTinyChars, tokens, fileName, lineNum);
        } else if (cmd.equals("fontDir")) {
          parseFontDir(tokens, fileName, lineNum);
        } else if (cmd.equals("mapNumericCharNames")) {
          mapNumericCharNames =
              parseYesNo("mapNumericCharNames", mapNumericCharNames, tokens, fileName, lineNum);
        } else if (cmd.equals("mapUnknownCharNames")) {
          mapUnknownCharNames =
              parseYesNo("mapUnknownCharNames", mapUnknownCharNames, tokens, fileName, lineNum);
        } else if (cmd.equals("printCommands")) {
          printCommands = parseYesNo("printCommands", printCommands, tokens, fileName, lineNum);
        } else if (cmd.equals("errQuiet")) {
          errQuiet = parseYesNo("errQuiet", errQuiet, tokens, fileName, lineNum);
        } else if (cmd.equals("fontpath") || cmd.equals("fontmap")) {
          PDFError.error(-1, "Unknown config file command");
        } else {
          PDFError.error(-1, "Unknown config file command '" + cmd + "' (" + fileName + ":"
              + lineNum + ")");
        }
      }
    }
  }

  void parsePSImageableArea(Vector<String> tokens, String fileName, int line) {
    // Syntax is "psImageableArea llx lly urx ury". Unlike the paper-size paths, the paper size is
    // left unchanged.
    if (tokens.size() != 5) {
      PDFError.error(-1, "Bad 'psImageableArea' config file command (" + fileName + ":" + line
          + ")");
      return;
    }
    try {
      // If a later number fails to parse, the coordinates already assigned stay changed.
      psImageableLLX = Integer.parseInt(tokens.elementAt(1));
      psImageableLLY = Integer.parseInt(tokens.elementAt(2));
      psImageableURX = Integer.parseInt(tokens.elementAt(3));
      psImageableURY = Integer.parseInt(tokens.elementAt(4));
    } catch (NumberFormatException e) {
      PDFError.error(-1, "Bad 'psImageableArea' config file command (" + fileName + ":" + line
          + ")");
      return;
    }
  }

  void setBaseDir(String dir) {
    baseDir = dir;
  }

  synchronized void setErrQuiet(boolean _errQuiet) {
    errQuiet = _errQuiet;
  }

  synchronized void setMapNumericCharNames(boolean map) {
    mapNumericCharNames = map;
  }

  synchronized void setMapUnknownCharNames(boolean map) {
    mapUnknownCharNames = map;
  }

  synchronized void setPSASCIIHex(boolean hex) {
    psASCIIHex = hex;
  }

  synchronized void setPSCenter(boolean center) {
    psCenter = center;
  }

  synchronized void setPSCrop(boolean crop) {
    psCrop = crop;
  }

  synchronized void setPSDuplex(boolean duplex) {
    psDuplex = duplex;
  }

  synchronized void setPSEmbedCIDPostScript(boolean embed) {
    psEmbedCIDPostScript = embed;
  }

  synchronized void setPSEmbedCIDTrueType(boolean embed) {
    psEmbedCIDTrueType = embed;
  }

  synchronized void setPSEmbedTrueType(boolean embed) {
    psEmbedTrueType = embed;
  }

  synchronized void setPSEmbedType1(boolean embed) {
    psEmbedType1 = embed;
  }

  synchronized void setPSExpandSmaller(boolean expand) {
    psExpandSmaller = expand;
  }

  synchronized void setPSFile(String file) {
    psFile = file;
  }

  synchronized void setPSImageableArea(int llx, int lly, int urx, int ury) {
    psImageableLLX = llx;
    psImageableLLY = lly;
    psImageableURX = urx;
    psImageableURY = ury;
  }

  synchronized void setPSLevel(int level) {
    psLevel = level;
  }

  synchronized void setPSOPI(boolean opi) {
    psOPI = opi;
  }

  /**
   * Resets the vertical span of the imageable area to the full new height and leaves the
   * horizontal span unchanged.
   */
  synchronized void setPSPaperHeight(int paperHeight) {
    psPaperHeight = paperHeight;
    psImageableLLY = 0;
    psImageableURY = psPaperHeight;
  }

  synchronized boolean setPSPaperSize(String size) {
    boolean ok;

    ok = false;
    // Sizes are in PostScript points, 72 per inch; letter is 8.5 by 11 inches, which is 612 by
    // 792. match stores -1 for both sides, so the imageable area becomes (0,0)-(-1,-1).
    if (size.equals("match")) {
      psPaperHeight = -1;
      psPaperWidth = -1;
      ok = true;
    } else if (size.equals("letter")) {
      psPaperWidth = 612;
      psPaperHeight = 792;
      ok = true;
    } else if (size.equals("legal")) {
      psPaperWidth = 612;
      psPaperHeight = 1008;
      ok = true;
    } else if (size.equals("A4")) {
      psPaperWidth = 595;
      psPaperHeight = 842;
      ok = true;
    } else if (size.equals("A3")) {
      psPaperWidth = 842;
      psPaperHeight = 1190;
      ok = true;
    }
    // Only a recognized name resets the imageable area. An unknown name changes nothing and
    // returns false.
    if (ok) {
      psImageableLLX = psImageableLLY = 0;
      psImageableURX = psPaperWidth;
      psImageableURY = psPaperHeight;
    }
    return ok;
  }

  synchronized void setPSPaperWidth(int paperWidth) {
    // Resets the horizontal span of the imageable area to the full new width and leaves the
    // vertical span unchanged.
    psPaperWidth = paperWidth;
    psImageableLLX = 0;
    psImageableURX = psPaperWidth;
  }

  synchronized void setPSPreload(boolean preload) {
    psPreload = preload;
  }

  synchronized void setPSShrinkLarger(boolean shrink) {
    psShrinkLarger = shrink;
  }

  synchronized void setPrintCommands(boolean _printCommands) {
    printCommands = _printCommands;
  }

  synchronized boolean setTextEOL(String s) {
    boolean ok;

    ok = true;
    // Accepts the same words as the textEOL config command. It returns false and keeps the old
    // style on any other string.
    if (s.equals("unix")) {
      textEOL = eolUnix;
    } else if (s.equals("dos")) {
      textEOL = eolDOS;
    } else if (s.equals("mac")) {
      textEOL = eolMac;
    } else {
      ok = false;
    }
    return ok;
  }

  synchronized void setTextEncoding(String encodingName) {
    textEncoding = encodingName;
  }

  synchronized void setTextKeepTinyChars(boolean keep) {
    textKeepTinyChars = keep;
  }

  synchronized void setTextPageBreaks(boolean pageBreaks) {
    textPageBreaks = pageBreaks;
  }
}
