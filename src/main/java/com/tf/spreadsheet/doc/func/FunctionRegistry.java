/*
 * Loads the function table once from a pipe-separated resource into static maps keyed by function
 * number and by name. It then lays localized names from a locale resource over those entries, or
 * falls back to built-in currency names. Lookups by number or by name return a FunctionInfo, and
 * getFunctionByName turns that into an AbstractFunction. It loads the class from a path made of
 * scope, category and English name, then caches the instance on the FunctionInfo. Each static
 * lookup calls loadFunctionList first, so the maps are filled before use. bind separately creates
 * the per-workbook argument converters held in instance fields.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FunctionRegistry implements FunctionProvider {

    /**
     * maps of information about functions
     */
    // String functionNumber -> FunctionInfo 
    protected static HashMap infosByNumber;

    // String functionNumber -> String functionName
    protected static HashMap namesByNumber;

    // String functionName -> String functionNumber
    protected static HashMap numbersByName;

    // String localizedFunctionName -> String functionNumber
    protected static HashMap localNumbersByName;

    /**
     * Number of table lines whose number column parsed as an integer.
     */
    private static int functionCount;

    /**
     * Largest integer function number seen while loading the table.
     */
    private static int maxFunctionNumber;

    /**
     * Display names of functions found unavailable or whose class could not be made; the set is
     * static and shared by all registries.
     */
    protected static HashSet failedNames = new HashSet();

    /**
     * ClassLoader used to load function classes on-the-fly
     */
    protected ClassLoader classLoader;

    /**
     * Set after the first load attempt, even if the resource failed to load, so later calls do not
     * retry.
     */
    private static boolean loaded = false;

    /** Mask of the scalar converters: every kind taken, errors fail, empty and omitted give defaults. */
    private static final int SCALAR_FLAGS = 0x88224222;

    /**
     * The argument converters the functions share, made for the workbook by bind: numbers of one
     * value (dimInfo, sheetInfo), numbers of lists (formatInfo, refInfo), text (calcInfo,
     * baseInfo) and logical values (formulaInfo).
     */
    public NumericFunction sheetInfo;
    public NumericFunction dimInfo;
    public ValueCollectingFunction refInfo;
    public ValueCollectingFunction formatInfo;
    public StringArgsConverter baseInfo;
    public ScalarStringConverter calcInfo;
    public BooleanArgument formulaInfo;

    /** Makes the argument converters for the workbook, once. */
    public final void bind(com.tf.spreadsheet.doc.SheetDocument document) {
        // A second call, even with another document, keeps the converters from the first call.
        if (dimInfo != null) {
            return;
        }
        // sheetInfo and dimInfo are built with identical arguments but are separate instances.
        sheetInfo = new NumericFunction(document, SCALAR_FLAGS, SCALAR_FLAGS, true, false, true);
        dimInfo = new NumericFunction(document, SCALAR_FLAGS, SCALAR_FLAGS, true, false, true);
        refInfo = new ValueCollectingFunction(document, 0, 0);
        formatInfo = new ValueCollectingFunction(document, 0, 0);
        baseInfo = new StringArgsConverter(document, SCALAR_FLAGS, SCALAR_FLAGS, true, false, false);
        calcInfo = new ScalarStringConverter(document, SCALAR_FLAGS, SCALAR_FLAGS, true, false, true);
        // IF's condition: the second argument is the mask of the argument itself (text, numbers,
        // booleans, a range's first cell, an array's first element taken; errors fail), the third
        // that of the cell or element taken.
        formulaInfo = new BooleanArgument(document, 0x22224222, 0x12114222, true, true, false);
    }

    /**
     * Operator precedence makes this Korean, or Japanese, or Chinese only with country CN.
     */
    private static final boolean isCjkLocale(Locale locale) {
        return "ko".equals(locale.getLanguage()) || "ja".equals(locale.getLanguage())
                || "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    /**
     * The unsynchronized loaded check is the fast path; the null check inside the lock stops a
     * second thread from loading again.
     */
    private static final void loadFunctionList() {
        if (!loaded) {
            synchronized (FunctionRegistry.class) {
                if (infosByNumber == null) { // load function description of default Locale.

                    infosByNumber = new HashMap();
                    namesByNumber = new HashMap();
                    numbersByName = new HashMap();

                    InputStream is = null;
                    Locale defLlocale = LocaleUtil.getDefaultLocale();
                    // The default locale, not the current one, decides the CJK currency name given
                    // to function 13 below.
                    final boolean needMirrorDollorCJK = isCjkLocale(defLlocale);
                    ClassLoader cllrd = FunctionRegistry.class.getClassLoader();

                    basicNameList:
                    {
                        BufferedReader defNameTxt;

                        String line; // the line

                        int colIdx; // column index of next entry

                        int colIdx2; // column index of next entry

                        byte scope; // scope of function

                        byte category; // category

                        int number2;
                        try {
                            is = LocalizedStringTable.openResource(cllrd, "com/tf/spreadsheet/doc/resources/FunctionList" + ".txt");
                            defNameTxt = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                            while ((line = defNameTxt.readLine()) != null) {

                                // Empty lines, lines starting with '#' and lines without '|' are
                                // ignored.
                                if (line.length() == 0 || line.startsWith("#") || line.indexOf('|') == -1) {
                                    continue;
                                }

                                // Columns are
                                // scope|category|number|name|returnType|flags|available,
                                // optionally followed by |listed|min|max. For example
                                // "0|7|4|ABC|1|0|1|1|1|255" gives scope 0, category 7, number "4",
                                // name ABC, available and listed true, min 1 and max 255.
                                colIdx = line.indexOf('|');
                                scope = Byte.parseByte(line.substring(0, colIdx));
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                category = Byte.parseByte(line.substring(colIdx2, colIdx));
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                String strNumber = line.substring(colIdx2, colIdx);
                                // A non-numeric number is still stored under its text key; only
                                // the two counters skip it.
                                try {
                                    number2 = Integer.parseInt(strNumber);
                                    functionCount++;
                                    maxFunctionNumber = Math.max(maxFunctionNumber, number2);
                                } catch (Exception e) {
                                }

                                String sName;
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                sName = line.substring(colIdx2, colIdx);

                                byte returnType;
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                returnType = Byte.parseByte(line.substring(colIdx2, colIdx));

                                short specific;
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                specific = Short.parseShort(line.substring(colIdx2, colIdx));

                                boolean available;
                                boolean listed = true;
                                // Lines that stop after the available column keep listed true and
                                // min and max 0.
                                int min = 0, max = 0;
                                colIdx2 = colIdx + 1;
                                colIdx = line.indexOf('|', colIdx2);
                                if (colIdx >= 0) {
                                    available = line.substring(colIdx2, colIdx).equals("1");

                                    colIdx2 = colIdx + 1;

                                    if (colIdx2 < line.length()) {
                                        colIdx = line.indexOf('|', colIdx2);

                                        if (colIdx >= 0) {
                                            listed = line.substring(colIdx2, colIdx).equals("1");

                                            colIdx2 = colIdx + 1;
                                            colIdx = line.indexOf('|', colIdx2);
                                            min = Integer.parseInt(line.substring(colIdx2, colIdx));

                                            colIdx2 = colIdx + 1;

                                            if (colIdx2 < line.length()) {
                                                colIdx = line.indexOf('|', colIdx2);

                                                if (colIdx >= 0) {
                                                    max = Integer.parseInt(line.substring(colIdx2, colIdx));
                                                } else {
                                                    max = Integer.parseInt(line.substring(colIdx2, line.length()));
                                                }
                                            }
                                        } else {
                                            listed = line.substring(colIdx2, line.length()).equals("1");
                                        }
                                    }
                                } else {
                                    available = line.substring(colIdx2, line.length()).equals("1");
                                }
                                FunctionInfo fi = new FunctionInfo(scope, category, strNumber, sName, returnType,
                                        specific, available, listed, min, max);

                                // A later line with the same number replaces the earlier info, but
                                // numbersByName keeps the first number seen for each name.
                                infosByNumber.put(strNumber, fi);
                                namesByNumber.put(strNumber, sName);

                                if (!numbersByName.containsKey(sName)) {
                                    numbersByName.put(sName, strNumber);
                                }
                            }
                        } catch (final Exception ex) {
                            // Any parse failure ends the loop, keeping the entries read so far.
                            TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
                        } finally {
                            try {
                                if (is != null) {
                                    is.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    }

                    boolean localNamesLoaded = false;

                    localFunctionName:
                    {
                        final Locale curLocale = LocaleUtil.getCurrentLocale();
                        // Localized names are only read when the current language is not English.
                        if (!curLocale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {

                            // default description is English.

                            boolean needMirrorDollorCJKlocal = isCjkLocale(LocaleUtil.getCurrentLocale());

                            final BufferedReader localNameTxt;
                            try {
                                is = LocalizedStringTable.openResource(cllrd, "com/tf/spreadsheet/doc/resources/FunctionList_"
                                        + LocaleUtil.getCurrentLocale().toString() + ".txt");
                                // The resource for the full locale, such as ko_KR, is tried first,
                                // then the one for the language alone. If both are null, creating
                                // the reader fails and the catch below runs.
                                if (is == null) {
                                    is = LocalizedStringTable.openResource(cllrd, "com/tf/spreadsheet/doc/resources/FunctionList_"
                                            + LocaleUtil.getCurrentLocale().getLanguage() + ".txt");
                                }

                                localNameTxt = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                                String localLine;
                                int columnIndex;
                                int columnIndex2;
                                String numberStr;
                                String localizedName = null;
                                // The localized map is built afresh for each load.
                                localNumbersByName = new HashMap();

                                while ((localLine = localNameTxt.readLine()) != null) // localized function names
                                {
                                    if (localLine.length() == 0 || localLine.startsWith("#")
                                            || localLine.indexOf('|') == -1) {
                                        continue;
                                    }

                                    // the function number is in the third column
                                    columnIndex = localLine.indexOf('|');
                                    // In the localized file the number is the third column, and
                                    // the localized name the fourth, which must end with '|'.
                                    columnIndex2 = localLine.indexOf('|', columnIndex + 1) + 1;
                                    columnIndex = localLine.indexOf('|', columnIndex2);
                                    numberStr = localLine.substring(columnIndex2, columnIndex);

                                    // get localized function name.
                                    columnIndex2 = columnIndex + 1;
                                    localizedName = localLine.substring(columnIndex2, localLine.indexOf('|', columnIndex2));
                                    // For function 13 a CJK default locale picks WON, YEN or RMB,
                                    // and a non-CJK default with a CJK current locale picks
                                    // DOLLAR; otherwise the name from the file is kept.
                                    if (numberStr.equals("13")) {

                                        if (needMirrorDollorCJK) {

                                            if ("ko".equals(defLlocale.getLanguage())) {
                                                localizedName = "WON";
                                            } else if ("ja".equals(defLlocale.getLanguage())) {
                                                localizedName = "YEN";
                                            } else if ("zh".equals(defLlocale.getLanguage())
                                                    && "CN".equals(defLlocale.getCountry())) {
                                                localizedName = "RMB";
                                            }
                                        } else if (needMirrorDollorCJKlocal) {
                                            // default locale is not CJK, but the current locale is
                                            localizedName = "DOLLAR";
                                        }
                                    }
                                    // The first number seen for a localized name wins. When the
                                    // entry just added is for function 13, DOLLAR is also mapped
                                    // to 204.
                                    if (!localNumbersByName.containsKey(localizedName)) {
                                        localNumbersByName.put(localizedName, numberStr);
                                        if (numberStr.equals("13")
                                                && !numberStr.equals("DOLLAR")) {
                                            localNumbersByName.put("DOLLAR", "204");
                                        }
                                    }
                                    FunctionInfo fi = (FunctionInfo) infosByNumber.get(numberStr);

                                    assert fi != null;

                                    fi.localizedName = localizedName;
                                }
                                // Set only when the whole localized file has been read.
                                localNamesLoaded = true;
                            } catch (Exception e) {
                                // the built-in currency names below are used instead
                            } finally {
                                try {
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                    // Runs for an English current locale as well as after a failed read. Example:
                    // a Japanese default locale gives the map {DOLLAR: 204, YEN: 13} and shows
                    // function 13 as YEN. Other locales share numbersByName itself as the
                    // localized map.
                    if (!localNamesLoaded) {
                        FunctionInfo fi;
                        if ("ko".equals(defLlocale.getLanguage())) {
                            localNumbersByName = createDefaultCurrencyMap();
                            localNumbersByName.put("WON", "13");
                            fi = (FunctionInfo) infosByNumber.get("13");
                            fi.localizedName = "WON";
                        } else if ("ja".equals(defLlocale.getLanguage())) {
                            localNumbersByName = createDefaultCurrencyMap();
                            localNumbersByName.put("YEN", "13");
                            fi = (FunctionInfo) infosByNumber.get("13");
                            fi.localizedName = "YEN";
                        } else if ("zh".equals(defLlocale.getLanguage()) && "CN".equals(defLlocale.getCountry())) {
                            localNumbersByName = createDefaultCurrencyMap();
                            localNumbersByName.put("RMB", "13");
                            fi = (FunctionInfo) infosByNumber.get("13");
                            fi.localizedName = "RMB";
                        } else {
                            localNumbersByName = numbersByName;
                        }
                    }
                }
            }
            loaded = true;
        }
    }

    /**
     * A fresh map holding only DOLLAR, mapped to 204.
     */
    private static final HashMap createDefaultCurrencyMap()
    {
        HashMap map;
        map = new HashMap();
        map.put("DOLLAR", "204");
        return map;
    }

    /**
     * Returns the number of the named function, or -1 if it is unknown or has scope 2.
     * 
     * @param name
     * @return
     */
    public final int getFunctionNumber(final String name) {
        // The name is matched in upper case. Scope 2 is "extended" in scopeNames, and such
        // functions report -1 as if unknown.
        final FunctionInfo info = findInfo(-1, name.toUpperCase());

        return (info == null || info.scope == 2) ? -1 : Integer.parseInt(info.number);
    }

    /**
     * Returns the named function, loading and caching its class on the first call. Unavailable functions are
     * recorded in failedNames.
     * 
     * @param train
     * @return
     */
    public final AbstractFunction getFunctionByName(final String train){
        // A null name returns null. An unavailable function also returns null and adds its display
        // name to failedNames. An instance already cached is returned without loading.
        final String name = train != null ? train.toUpperCase() : null;
        AbstractFunction result = null;

        if (name != null) {
            final FunctionInfo info = findInfo(-1, name);
            if (info != null) {

                if (!info.available) {
                    failedNames.add(info.getDisplayName());
                } else if ((result = info.cachedFunction) == null) {

                    final String engName;
                    // Function 13 always loads the CURRENCY class, whatever name it is shown
                    // under.
                    if ( info.number.equals("13")) {
                        // currency
                        engName = "CURRENCY";
                    } else {
                        engName = info.englishName;
                    }

                    // Only the first '.' is removed, so "A.B.C" becomes "AB.C".
                    final int tokn = engName.indexOf('.');
                    String engName2;
                    if (tokn >= 0) {
                        engName2 = engName.substring(0, tokn);
                        engName2 = engName2 + engName.substring(tokn + 1);
                    } else {
                        engName2 = engName;
                    }

                    final StringBuilder thePath = new StringBuilder();

                    // Example: scope 1, category 9 and name "AB.CD" give "standard.text.ABCD". A
                    // negative category leaves out the category segment.
                    thePath.append(FunctionInfo.scopeNames[info.scope]).append('.');
                    if (info.category >= 0) {
                        thePath.append(FunctionInfo.categoryNames[info.category]).append('.');
                    }

                    thePath.append(engName2);

                    try {
                        // A null result marks the function unavailable. An exception is only
                        // logged: result stays null and info stays available without a cache, so
                        // the next call tries again.
                        result = instantiate(thePath.toString());

                        if (result != null) {
                            info.cachedFunction = result;
                        } else {
                            failedNames.add(info.getDisplayName());
                            info.available = false;
                        }
                    } catch (Exception e) {
                        TFLog.warn(TFLog.Category.CALC, e.getMessage(),e);
                        TFLog.warn(TFLog.Category.CALC, "function com.tf.calc.doc.func." + thePath + " loading failed");
                    }
                }

            }
        }
        return (result);
    }

    /**
     * The path is resolved under com.tf.spreadsheet.doc.func and created with newInstance, so the
     * class needs an accessible no-argument constructor and must be an AbstractFunction.
     */
    public AbstractFunction instantiate(String path) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException {

        String fullPath = "com.tf.spreadsheet.doc.func." + path;

        if (classLoader == null) {
            try {
                // Double-checked under the instance lock; if the holder throws, the registry's own
                // class loader is used.
                synchronized (this) {
                    if (classLoader == null) {
                        classLoader = ClassLoaderHolder.getClassLoader();
                    }
                }

            } catch (Exception e) {
                classLoader = getClass().getClassLoader();
            }
        }

        Class cls = classLoader.loadClass(fullPath);

        AbstractFunction cf = (AbstractFunction) cls.newInstance();

        return cf;

    }

    /**
     * The number is turned into its display name first, so an unknown number gives a null name and
     * a null result.
     */
    public final AbstractFunction getFunctionByNumber(int number) {
        String name = getFunctionName(number);
        return getFunctionByName(name);
    }

    /**
     * Returns the localized name when one was loaded, else the English name; null for an unknown
     * number.
     */
    public static String getFunctionName(final int number) {
        loadFunctionList();
        final FunctionInfo info = (FunctionInfo) infosByNumber.get(String.valueOf(number));
        return (info != null) ? info.getDisplayName() : null;
    }

    public static String getEnglishName(final int number) {
        loadFunctionList();
        final FunctionInfo info = (FunctionInfo) infosByNumber.get(String.valueOf(number));
        return (info != null) ? info.englishName : null; 
    }

    /**
     * Localized names take priority over English names.
     */
    private static String getNumberByName(String name){

        loadFunctionList();
        String result = (String) localNumbersByName.get(name);

        if (result == null) {
            result = (String) numbersByName.get(name);
        }

        return result;
    }

    /** Generates a string array that contains the names of
      * the functions of a given category. If the category
      * number is '-1', all functions names */
    public static String[] getFunctionNames(final int category) {

        loadFunctionList();
        boolean noCurrency = false;

        // the currency function is hidden when it shows the same name as function 204
        if (category == -1 || category == 9) {
            final FunctionInfo fi = (FunctionInfo) infosByNumber
                    .get("13");
            noCurrency = fi.getDisplayName().equals(
                    (String) namesByNumber.get("204"));
        }

        final List list = new LinkedList();

        // collect the listed functions of the category
        final Iterator itr = infosByNumber.values().iterator();
        while (itr.hasNext()) {
            final FunctionInfo info = (FunctionInfo) itr.next();

            if (info.available && info.listed) {

                // A function is kept when it is available and listed, matches the category (or the
                // category is -1), and is not the hidden function 13.
                if (!(noCurrency && info.number.equals("13") || category != -1
                        && info.category != category)) {
                    list.add(info.getDisplayName());
                }
            }
        }

        // Names are sorted in natural String order, by character code.
        Collections.sort(list);

        final String[] ret = new String[list.size()];

        list.toArray(ret);

        return ret;
    }

    /** Returns a FunctionInfo by its number. If the given number is negative the name is searched for and
      the local name tried first.*/
    public static FunctionInfo findInfo(final int number, final String name) {

        // A non-negative number takes precedence and the name is ignored. A negative number with a
        // null name returns null, and so does an unknown name.
        loadFunctionList();
        FunctionInfo result = null;
        if (number >= 0) {
            result = (FunctionInfo) infosByNumber.get(String.valueOf(number));
        } else if (name != null) {
            String funcNum = getNumberByName(name.toUpperCase());
            result = (FunctionInfo) infosByNumber.get(funcNum);
        }
        return result;
    }

    /** The argument count of a function of fixed arity (its minimum count). */
    public final int getParameterCount(final int number, final String name) {
        // An unknown function gives 0.
        FunctionInfo info = findInfo(number, name);
        return info == null ? 0 : info.argMin;
    }

    public final int getReturnType(final int number, final String name) {
        // findInfo must find the function; an unknown one leaves nothing to read the return type
        // from.
        return (findInfo(number, name)).returnType;
    }

}
