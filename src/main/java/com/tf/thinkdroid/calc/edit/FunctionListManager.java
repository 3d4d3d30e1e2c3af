/*
 * Builds the list data for a function picker: an expandable adapter that groups functions into
 * popular, recently used and per-category lists, and a flat adapter of functions whose names start
 * with typed text. Every row is a map holding a function's display name and a syntax hint such as
 * NAME(arg1,arg2). The hint is built from argument tables read from bundled text resources on
 * first use. Recently used functions are kept in SharedPreferences as one '|'-separated string,
 * reordered by addRecentFunction and read back by fillRecentFunctions into a static list that
 * every category adapter shares.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ExpandableListAdapter;
import android.widget.SimpleAdapter;

import com.tf.calc.doc.func.CalcFunctionLookup;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.LocaleSeparators;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.seltatec.io.IoUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FunctionListManager {
    /**
     * Resolves a function name to its number, which is passed to FunctionRegistry.findInfo
     * together with the name.
     */
    private static FunctionRegistry functionTable;
    /**
     * Static rows for the recent group, filled by fillRecentFunctions and handed to every category
     * adapter; the duplicate check in addFunctionItem keeps repeated loads from adding the same
     * row twice.
     */
    private static List recentFunctions;
    /**
     * Separator placed between arguments in syntax hints, read once from the locale's formula
     * settings when the class loads.
     */
    private static final char argumentSeparator;
    /**
     * Argument-name table for the current locale, or the fallback table when the locale file
     * cannot be read; it stays null until getFunctionSyntax first runs, and that null is what
     * triggers the lazy load.
     */
    private static List argumentList;
    private static List fallbackArgumentList;
    /**
     * Maps each function's English name to its FunctionArgInfo row from the argument-map resource.
     */
    private static HashMap argumentMap;
    
    static {
        functionTable = new CalcFunctionLookup();
        recentFunctions = new ArrayList();
        argumentSeparator = new LocaleSeparators().formulaArgSeparator;
    }
    
    public FunctionListManager() {
        super();
    }
    
    /**
     * Builds two parallel lists: categoryList holds one group map per heading, and childList holds
     * that group's rows at the same index. Both must get their entries in the same order: popular,
     * recent, then each resource category.
     */
    public static ExpandableListAdapter createCategoryAdapter(Context context) {
        List categoryList = new ArrayList();
        List childList = new ArrayList();
        FunctionListManager.addCategory(categoryList, context.getResources().getString(R.string.ts_popular_function));
        FunctionListManager.addCategory(categoryList, context.getResources().getString(R.string.ts_recently_function));
        // This adds the recent list as a child list; the popular list is inserted ahead of it
        // below.
        FunctionListManager.fillRecentFunctions(context, childList);
        ArrayList popularFunctionList = new ArrayList();
        // Popular functions are fixed registry numbers looked up with no name, and the order of
        // these calls is their display order.
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(5, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(0, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(1, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(7, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(6, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(74, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(11, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(59, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(12, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(4, null).getDisplayName());
        FunctionListManager.addFunctionItem(popularFunctionList, FunctionRegistry.findInfo(46, null).getDisplayName());
        
        // The popular list is added after the recent list, yet its heading comes first, so it is
        // inserted at the front of the child lists.
        childList.add(0, popularFunctionList);
        
        // Category i of the resource array is paired with FunctionRegistry.getFunctionNames(i), so
        // the array's order must match the registry's category numbering.
        String[] categoryNames = context.getResources().getStringArray(R.array.calc_function_category);
        for (int i = 0; i < categoryNames.length; i++) {
            // new list for category
            FunctionListManager.addCategory(categoryList, categoryNames[i]);
            
            // read function names with categary i
            String[] functionNames = FunctionRegistry.getFunctionNames(i);
            ArrayList functionList = new ArrayList();
            for (int j = 0; j < functionNames.length; j++) {
                FunctionListManager.addFunctionItem(functionList, functionNames[j]);
            }
            childList.add(functionList);
        }
        
        // Group rows show CATEGORY in text1 of the group layout; child rows show the name in text1
        // and the syntax hint in text2 of the item layout.
        ExpandableListAdapter adapter =  new FormulaExpandableListAdapter(
                context,
                categoryList,
                R.layout.functionwizard_list_group,
                new String[]{ "CATEGORY" },
                new int[]{ android.R.id.text1 },
                childList,
                R.layout.functionwizard_list_item,
                new String[]{ "FUNCTION_NAME", "FUNCTION_DESCRIPTION" },
                new int[]{ android.R.id.text1, android.R.id.text2 });
        
        return adapter;
    }
    
    /**
     * Adds each stored name that the registry still resolves to the shared recent list, then
     * appends that list as the next child list; names the registry cannot resolve are skipped
     * without notice.
     */
    private static void fillRecentFunctions(Context context, List childList) {
        // The preference file and the key inside it are both named "RecentFunction", here and in
        // addRecentFunction.
        SharedPreferences preferences = context.getSharedPreferences("RecentFunction", Context.MODE_PRIVATE);
        String recentFunctionString = FunctionListManager.loadRecentFunctions(preferences);
        // StringTokenizer drops empty tokens, so the trailing '|' written by addRecentFunction
        // yields no blank entry.
        StringTokenizer tokenizer = new StringTokenizer(recentFunctionString, "|");
        while (tokenizer.hasMoreElements()) {
            String functionName = (String)tokenizer.nextElement();
            FunctionInfo functionInfo = FunctionRegistry.findInfo(functionTable.getFunctionNumber(functionName), functionName);
            if (functionInfo != null) {
                FunctionListManager.addFunctionItem(recentFunctions, functionInfo.getDisplayName());
            }
        }
        childList.add(recentFunctions);
    }
    
    /**
     * Moves the function to the front of the stored list, removing any earlier copy, and saves at
     * most ten entries. Example: with "SUM|AVERAGE|" stored, adding AVERAGE saves "AVERAGE|SUM|".
     * Names the registry does not know leave the preferences untouched.
     */
    public static void addRecentFunction(Context context, String functionName) {
        int functionNum = functionTable.getFunctionNumber(functionName);
        FunctionInfo functionInfo = FunctionRegistry.findInfo(functionNum, functionName);
        if (functionInfo != null) { 
            // load recent function
            List recentList = new ArrayList();
            SharedPreferences preferences = context.getSharedPreferences("RecentFunction", Context.MODE_PRIVATE);
            String recentFunctionString = FunctionListManager.loadRecentFunctions(preferences);
            StringTokenizer tokenizer = new StringTokenizer(recentFunctionString, "|");
            while (tokenizer.hasMoreElements()) {
                String functionName0 = (String)tokenizer.nextElement();
                recentList.add(functionName0);
            }

            // update recent function
            int index = recentList.indexOf(functionInfo.getDisplayName());
            if (index >= 0) { // already exist
                recentList.remove(index);
            }
            recentList.add(0, functionInfo.getDisplayName());
            
            // save to SharedPreferences
            StringBuilder builder = new StringBuilder();
            // Entries past the tenth are dropped, and every entry, including the last, is followed
            // by '|'.
            for (int i = 0; (i < 10) && (i < recentList.size()); i++) {
                builder.append((String)recentList.get(i));
                builder.append('|');
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("RecentFunction", builder.toString());
            // commit writes synchronously, so a later loadRecentFunctions reads the new value.
            editor.commit();
            
            while (tokenizer.hasMoreElements()) {
                String functionName0 = (String)tokenizer.nextElement();
                FunctionInfo functionInfo0 = FunctionRegistry.findInfo(functionTable.getFunctionNumber(functionName0), functionName0);
                if (functionInfo0 != null) {
                    FunctionListManager.addFunctionItem(recentFunctions, functionInfo0.getDisplayName());
                }
            }
        }
    }
    
    /**
     * Returns the stored string, first seeding "SUM|AVERAGE" when the key is absent, so callers
     * never receive null.
     */
    private static String loadRecentFunctions(SharedPreferences preferences) {
        String recentFunctionString = preferences.getString("RecentFunction", null);
        if (recentFunctionString == null) {
            SharedPreferences.Editor e = preferences.edit();
            e.putString("RecentFunction", "SUM|AVERAGE"); //default functions..
            e.commit();
            recentFunctionString = preferences.getString("RecentFunction", null);
        }
        return recentFunctionString;
    }
    
    /**
     * Reads a '|'-delimited text resource into a list of string arrays, skipping blank lines and
     * lines that start with '#'. Index 0 holds an empty array, so the first data line sits at
     * index 1; FunctionArgInfo.argListIndex addresses rows in this numbering. Any exception,
     * including one caused by a missing resource, makes it return null instead of a partial table.
     */
    private static final List readResourceTable(String filePath) 
    {
        InputStream stream = null;
        List table = new ArrayList();
        try {
            table.add(new String[]{});
            stream = FunctionListManager.class.getResourceAsStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line = null;
            List buffer = new LinkedList();
            String[] cells = null;
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0 || line.startsWith("#") == true) {
                    continue;
                }
                int begin = 0;
                // Splits on every '|'. Empty inner fields are kept, but text after the final '|'
                // is added only when it is non-empty. Example: "a||b|" gives {"a", "", "b"}, and
                // "a|b" gives {"a", "b"}.
                int end = line.indexOf('|', begin);
                while (end >= 0) {
                    buffer.add(line.substring(begin, end));
                    begin = end + 1;
                    end = line.indexOf('|', begin);
                }
                if (begin < line.length()) {
                    buffer.add(line.substring(begin));
                }
                
                // create result triple
                cells = new String[buffer.size()];
                buffer.toArray(cells);
                table.add(cells);
                // The buffer is reused across lines, so it must be cleared here or the next row
                // would carry this line's cells.
                buffer.clear();
            }
        } catch (Exception e) {
            System.err.println("There is no function ui locale resources.");
            return null;
        } finally {
            IoUtil.closeQuietly((Closeable) stream);
        }
        
        return table;
    }
    
    /**
     * Keeps the registry names that start with text, using a case-sensitive String.startsWith. It
     * sorts them alphabetically, then lists each by its display name with its syntax hint.
     */
    public static SimpleAdapter createSearchAdapter(Context context, String text) {
        String[] functionNames = FunctionRegistry.getFunctionNames(-1);
        List searchList = new ArrayList();
        for (int i = 0; i < functionNames.length; i++) {
            // The name array may hold null slots, and these are skipped before the prefix test.
            if (functionNames[i] == null) {
                continue;
            }
            if (functionNames[i].startsWith(text)) {
                searchList.add(functionNames[i]);
            }
        }
        // Sorting happens on registry names before they are mapped to display names, so the list
        // follows the registry names' order.
        Collections.sort(searchList);
        ArrayList adapterList = new ArrayList();
        for (Iterator i = searchList.iterator(); i.hasNext(); ) {
            String functionName = (String)i.next();
            int functionNum = functionTable.getFunctionNumber(functionName);
            FunctionInfo functionInfo = FunctionRegistry.findInfo(functionNum, functionName);
            String labelName = functionInfo.getDisplayName();
            FunctionListManager.addFunctionItem(adapterList, labelName);
        }
        SimpleAdapter adapter = new SimpleAdapter(
                context,
                adapterList,
                R.layout.functionwizard_list_item,
                new String[]{ "FUNCTION_NAME", "FUNCTION_DESCRIPTION" },
                new int[]{ android.R.id.text1, android.R.id.text2 });
        
        return adapter;
    }
    
    /**
     * Group rows carry only the "CATEGORY" key, which the adapter's group from-array reads.
     */
    private static void addCategory(List groupList, String title) {
        Map group = new HashMap();
        groupList.add(group);
        group.put("CATEGORY", title);
    }
    
    /**
     * The row keys match the adapters' from-arrays. A row equal to one already in the list is not
     * added again; HashMap equality compares both the name and the syntax. The check scans the
     * list linearly.
     */
    private static@SuppressWarnings("unchecked") void addFunctionItem(List childList, String functionName) 
    {
        Map child = new HashMap();
        child.put("FUNCTION_NAME", functionName);
        child.put("FUNCTION_DESCRIPTION", FunctionListManager.getFunctionSyntax(functionName));
        if (childList.contains(child) == false) {
            childList.add(child);
        }
    }
    
    /**
     * Returns a hint such as NAME(arg1,arg2). It returns NAME() when the function's returnType is
     * not positive, and "" when the registry does not know the name or the argument map has no
     * entry for it.
     */
    @SuppressWarnings("unchecked")
    private static String getFunctionSyntax(String functionName) {
        // Double-checked lazy load: the tables are read at most once, under the class lock.
        if (argumentList == null) {
            synchronized (FunctionListManager.class) {
                if (argumentList == null) {
                    // The file named for the locale, FunctionArgumentList_ plus the locale string
                    // plus ".txt", is tried first; the plain fallback file is loaded as well in
                    // every case.
                    String localeResourceName = "/com/tf/calc/doc/resources/FunctionArgumentList_" + LocaleUtil.getLocale().toString();
                    argumentList = FunctionListManager.readResourceTable(localeResourceName + ".txt");
                    fallbackArgumentList = FunctionListManager.readResourceTable("/com/tf/calc/doc/resources/FunctionArgumentList" + ".txt");
                    if (argumentList == null) {
                        argumentList = fallbackArgumentList;
                    }
                    argumentMap = new HashMap();
                    InputStream stream = null;
                    try {
                        stream = FunctionListManager.class.getResourceAsStream("/com/tf/calc/doc/resources/FunctionArgumentMap.txt");
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            if (line.length() == 0 || line.startsWith("#") == true) {
                                continue;
                            }
                            // Map lines read name|typeCode|argListIndex|variantIndex, and the last
                            // two fields are optional and default to 0. For example, "ABS|1|3"
                            // sets typeCode 1 and argListIndex 3. A line with fewer than two '|'
                            // throws, which ends the loop in the catch while keeping the entries
                            // already read.
                            FunctionArgInfo info = new FunctionArgInfo();
                            int begin = 0;
                            int end = line.indexOf('|');
                            info.name = line.substring(begin, end);
                            
                            begin = end + 1;
                            end = line.indexOf('|', begin);
                            info.typeCode = Integer.parseInt(line.substring(begin, end));
                            
                            begin = end + 1;
                            end = line.indexOf('|', begin);
                            if (end >= 0) {
                                info.argListIndex = Integer.parseInt(line.substring(begin, end));
                                begin = end + 1;
                                end = line.indexOf('|', begin);
                                if (end >= 0) {
                                    info.variantIndex = Integer.parseInt(line.substring(begin, end));
                                } else if (begin < line.length()) {
                                    info.variantIndex = Integer.parseInt(line.substring(begin));
                                }
                            } else if (begin < line.length()) {
                                info.argListIndex = Integer.parseInt(line.substring(begin));
                            }
                            argumentMap.put(info.name, info);
                        }
                    } catch (Exception e) {
                        Log.e("FunctionWizardActivity", "Function argument init failed !");
                    } finally {
                        IoUtil.closeQuietly((Closeable) stream);
                    }
                }
            }
        }
        // Stays "" unless the registry recognizes the name.
        String syntax = "";
        Map map = argumentMap;
        List list = argumentList;
        FunctionInfo fInfo = FunctionRegistry.findInfo(-1, functionName);
        if (fInfo != null) {
            // The map is keyed by the English name, so a localized display name still finds its
            // entry through the registry.
            FunctionArgInfo info = (FunctionArgInfo)map.get(fInfo.englishName);
            if (info == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder(fInfo.getDisplayName());
            builder.append('(');
            // Registry numbers "28" and "29" are shown as NAME(...) with no argument names.
            if (fInfo.number.equals("28") || fInfo.number.equals("29")) {
                builder.append("...");
            } else {
                if (fInfo.returnType > 0) {
                    String[] argList = (String[])list.get(info.argListIndex);
                    // Non-negative flags list every argument once, with separators only between
                    // them. For example, {"x","y"} with ',' as separator gives NAME(x,y).
                    if (fInfo.flags >= 0) {
                        for (int i = 0; i < argList.length - 1; i++) {
                            builder.append(argList[i]);
                            builder.append(FunctionListManager.argumentSeparator);
                        }
                        builder.append(argList[argList.length - 1]);
                    } else {
                        // Negative flags mark the last |flags| arguments as repeating. With one
                        // such argument, its name is shown twice and numbered: {"number"} with
                        // flags -1 gives NAME(number1,number2,...). With more, each is listed once
                        // and then "..." follows: {"a","b","c"} with flags -2 gives
                        // NAME(a,b,c,...).
                        int klen = Math.abs(fInfo.flags);
                        for (int i = 0; i < argList.length - klen; i++) {
                            builder.append(argList[i]);
                            builder.append(FunctionListManager.argumentSeparator);
                        }
                        if (klen == 1) {
                            builder.append(argList[argList.length - klen]);
                            builder.append('1');
                            builder.append(FunctionListManager.argumentSeparator);
                            builder.append(argList[argList.length - klen]);
                            builder.append('2');
                            builder.append(FunctionListManager.argumentSeparator);
                        } else {
                            for (int i = argList.length - klen; i < argList.length; i++) {
                                builder.append(argList[i]);
                                builder.append(FunctionListManager.argumentSeparator);
                            }
                        }
                        builder.append("...");
                    }
                }
            }
            builder.append(')');
            syntax = builder.toString();
        }
        
        return syntax;
    }
}
