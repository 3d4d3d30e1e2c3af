/*
 * Builds the list adapters for a spreadsheet function picker: a flat list of functions whose names
 * start with a typed prefix, and an expandable list with a recent group, a common group and one
 * group per category. Each row pairs a function name with a signature string from
 * getFunctionWithParams. On first use, that method loads argument-name lists and a
 * name-to-argument-index map from classpath text resources into static fields shared by all later
 * calls. Recently used functions live in shared preferences as one '|'-separated string; it is
 * seeded with two defaults when absent and reordered by updateRecentFunction.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ExpandableListAdapter;
import android.widget.SimpleAdapter;
import android.widget.SimpleExpandableListAdapter;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.func.FunctionTable;
import com.tf.common.i18n.TFLocale;
import com.tf.spreadsheet.doc.format.FormulaSymbols;
import com.tf.spreadsheet.doc.func.CVFunctionInfo;
import com.tf.spreadsheet.doc.func.CVFunctionTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FunctionWizardUtils {
	//function info
	private static CVFunctionTable functionTable;
	/**
	 * Map keys for group and child rows; the adapters bind CATEGORY to text1 of the group row, and
	 * FUNCTION_NAME and FUNCTION_DESCRIPTION to text1 and text2 of the child row.
	 */
	private static final String CATEGORY = "CATEGORY";
	private static final String FUNCTION_NAME = "FUNCTION_NAME";
	private static final String FUNCTION_DESCRIPTION = "FUNCTION_DESCRIPTION";
	/**
	 * Used both as the shared-preferences file name and as the key of the stored recent-function
	 * string inside it.
	 */
	private static final String PREFERENCE_RECENT_FUNCTION = "RecentFunction";
	/** The function names and their default arguments. */
	private static List<String[]> defaultFunctionArgumentLists;
	/** The function names and arguments. */
	private static List<String[]> functionArgumentLists;
	/** The function names and contain arguments' index */
	private static HashMap<String, FunctionArgumentInfo> functionNameArgumentMap;
	/**
	 * Placed between arguments in the signature strings built by getFunctionWithParams.
	 */
	private static final char paramSeperator = FormulaSymbols.create$().getFunctionParamSeperator();
	
	static {
		functionTable = FunctionTable.create$();
	}
	
	/**
	 * Takes every name from the full function list (category -1) that starts with the token, using
	 * a case-sensitive match, and sorts the matches alphabetically. An empty token therefore
	 * matches every non-null name.
	 */
	public static SimpleAdapter createMatchedFunctionAdpater(Context context, String token) {
		String[] funcList = functionTable.getFunctionList(-1);
		List<String> validFuncList = new ArrayList<String>();
		for (int i = 0; i < funcList.length; i++) {
			if (funcList[i] != null && funcList[i].startsWith(token)) {
				validFuncList.add(funcList[i]);
			}
		}
		Collections.sort(validFuncList);
		
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();
		for (String funcName : validFuncList) {
			// Each match is resolved through the table, so the row shows the name returned by
			// getFunctionInfo rather than the raw list entry.
			int index = functionTable.getBasicFunctionNumber(funcName);
			CVFunctionInfo funcInfo = functionTable.getFunctionInfo(index, funcName);
			addChild(children, funcInfo.getName());
		}
		SimpleAdapter adapter = new SimpleAdapter(context, 
				children, 
				android.R.layout.simple_list_item_2, 
				new String[] {FUNCTION_NAME, FUNCTION_DESCRIPTION }, 
				new int[] { android.R.id.text1, android.R.id.text2 }
		);
		
		return adapter;
	}
	
	/**
	 * Returns the Function wizard dialog's expandalbe list adapter.
	 */
	public static ExpandableListAdapter createExpandableListAdapter(Context context) {
		// SimpleExpandableListAdapter pairs groupData and childData by position, so each child
		// list must be appended in the same order as its group.
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
		// The recent and common groups come first, and their child lists are added right after in
		// the same order.
		addGroup(groupData, context.getResources().getString(R.string.calc_func_recent));
		addGroup(groupData, context.getResources().getString(R.string.calc_func_common));
		addRecentChild(context, childData);
		addCommonChild(childData);
		String[] groups = context.getResources().getStringArray(R.array.calc_func_categories);
		// The loop index is passed to getFunctionList as the category number, so the resource
		// array's order must follow the table's category numbering.
		for (int i = 0; i < groups.length; i++) {
			addGroup(groupData, groups[i]);
			String[] childs = functionTable.getFunctionList(i);
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			for (int j = 0; j < childs.length; j++) {
				addChild(children, childs[j]);
			}
			childData.add(children);
		}

		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(context,
				groupData,
				R.layout.calc_simple_expandable_list_item_1, // layout for group row
				new String[] { CATEGORY },
				new int[] { android.R.id.text1 },
				childData,
				R.layout.calc_simple_expandable_list_item_2, // layout for child row
				new String[] { FUNCTION_NAME, FUNCTION_DESCRIPTION },
				new int[] { android.R.id.text1, android.R.id.text2 }
		);
		return adapter;
	}

	private static void addGroup(List<Map<String, String>> groupData, String group) {
		Map<String, String> curGroupMap = new HashMap<String, String>();
		groupData.add(curGroupMap);
		curGroupMap.put(CATEGORY, group);
	}
	
	/**
	 * Each child row stores the plain name and its signature; the signature is an empty string
	 * when no argument info is found.
	 */
	private static void addChild(List<Map<String, String>> children, String child) {
		Map<String, String> childMap = new HashMap<String, String>();
		childMap.put(FUNCTION_NAME, child);
		childMap.put(FUNCTION_DESCRIPTION, getFunctionWithParams(child));
		children.add(childMap);
	}
	
	private static void addRecentChild(Context context, List<List<Map<String, String>>> childData) {
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();
		
		SharedPreferences recentFuncSettings = 
			context.getSharedPreferences(PREFERENCE_RECENT_FUNCTION, Context.MODE_PRIVATE);
		// Stored names are separated by '|'. StringTokenizer skips empty tokens, so the trailing
		// '|' that updateRecentFunction writes does not produce an empty entry.
		String recentFuncStr = getRecentFunctionString(recentFuncSettings);
		StringTokenizer tokenizer = new StringTokenizer(recentFuncStr, "|");
		while (tokenizer.hasMoreElements()) {
			String name = (String)tokenizer.nextElement();
			int index = functionTable.getBasicFunctionNumber(name);
			CVFunctionInfo funcInfo = functionTable.getFunctionInfo(index, name);
			// Names that the table no longer resolves are skipped, so they are not shown in the
			// list.
			if (funcInfo != null) {
				addChild(children, funcInfo.getName());
			}
		}

		childData.add(children);
	}

	private static void addCommonChild(List<List<Map<String, String>>> childData) {
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();

		// A fixed set of eleven table indices, looked up with a null name; the call order here is
		// the display order of the common group.
		CVFunctionInfo funcInfo = functionTable.getFunctionInfo(5, null);
		addChild(children, funcInfo.getName());
		addChild(children, functionTable.getFunctionInfo(0, null).getName());
		addChild(children, functionTable.getFunctionInfo(1, null).getName());
		addChild(children, functionTable.getFunctionInfo(7, null).getName());
		addChild(children, functionTable.getFunctionInfo(6, null).getName());
		addChild(children, functionTable.getFunctionInfo(74, null).getName());
		addChild(children, functionTable.getFunctionInfo(11, null).getName());
		addChild(children, functionTable.getFunctionInfo(59, null).getName());
		addChild(children, functionTable.getFunctionInfo(12, null).getName());
		addChild(children, functionTable.getFunctionInfo(4, null).getName());
		addChild(children, functionTable.getFunctionInfo(46, null).getName());

		childData.add(children);
	}
	
	/**
	 * Returns "NAME(args)", or "" when the function is unknown or has no entry in the argument
	 * map. Functions with order "28" or "29" get "NAME(...)", and functions whose getMin() is not
	 * positive get "NAME()". For a fixed maximum, all arguments are joined, for example {"a","b"}
	 * becomes "NAME(a,b)" with ',' as the separator.
	 */
	private static String getFunctionWithParams(String functionName) {
		confirmFunctionInfo();

		HashMap<String, FunctionArgumentInfo> functionArgumentMap = functionNameArgumentMap;

        CVFunctionInfo functionInfo = functionTable.getFunctionInfo(-1, functionName);
		
		if (functionInfo != null) {
			// The map is keyed by the default name, not by the displayed name.
			FunctionArgumentInfo argumentInfo = functionArgumentMap.get(functionInfo.getDefaultName());

			if (argumentInfo == null) {
				return "";
			}

			List<String[]> argumentLists =  functionArgumentLists;

			StringBuilder sb = new StringBuilder(functionInfo.getName());
			sb.append('(');

			if (functionInfo.getOrder().equals("28") ||
					functionInfo.getOrder().equals("29")) {
				sb.append("...");
			} else if (functionInfo.getMin() > 0) {
				// Row 0 of the loaded list is an empty placeholder, so argumentIndex 1 selects the
				// first data line of the resource.
				String[] arguments = argumentLists.get(argumentInfo.argumentIndex);

				if (functionInfo.getMax() > -1) {
					for (int i = 0; i < arguments.length - 1; i++) {
						sb.append(arguments[i]).append(paramSeperator);
					}

					sb.append(arguments[arguments.length - 1]);
				} else {
					// A negative maximum marks a repeating tail of |max| arguments. Example with
					// max -1 and {"x","value"}: size 1 gives "x,", and the single repeating
					// argument is numbered, giving "NAME(x,value1,value2,...)". With max -2 and
					// {"a","b","c"} the result is "NAME(a,b,c,...)".
					int block = Math.abs(functionInfo.getMax());
					int size = arguments.length - block;

					for (int i = 0; i < size; i++) {
						sb.append(arguments[i]).append(paramSeperator);
					}

					if (block == 1) {
						sb.append(arguments[arguments.length - block]).append('1').append(
								paramSeperator);
						sb.append(arguments[arguments.length - block]).append('2').append(
								paramSeperator);
					} else {
						for (int i = (arguments.length - block); i < arguments.length; i++) {
							sb.append(arguments[i]).append(paramSeperator);
						}
					}

					sb.append("...");
				}
			}

			sb.append(')');

			return sb.toString();
		} else {
			return "";
		}
	}
	
	private static String fitFunctionFunctionWithParams(){
		return null;
	}

	//load once
	private static void confirmFunctionInfo() {
		// Loads the tables once, using double-checked locking; a non-null functionArgumentLists is
		// taken as the loaded flag.
		if (functionArgumentLists == null) {
			//double check
			synchronized (FunctionWizardActivity.class) {
				//already filled
				if (functionArgumentLists != null) {
					return;
				}

				final String ext = ".txt";
				final String path = "/com/tf/calc/view/resources/FunctionArgumentList";
				//find resources
				functionArgumentLists = loadFunctionArgumentList(path + "_" + TFLocale.getUILocaleString() + ext);
				defaultFunctionArgumentLists = loadFunctionArgumentList(path + ext);
				
				if (functionArgumentLists == null) {
					functionArgumentLists = defaultFunctionArgumentLists;
				}
				
				functionNameArgumentMap = new HashMap<String, FunctionArgumentInfo>();
				// read map
				InputStream is = null;

				try {
					is = FunctionWizardActivity.class
							.getResourceAsStream("/com/tf/calc/view/resources/FunctionArgumentMap" + ext);
					InputStreamReader isr = new InputStreamReader(is, "UTF-8");
					BufferedReader br = new BufferedReader(isr);
					
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						} else if (line.length() == 0 || line.startsWith("#")) {
							continue;
						}

						// Map lines have the form name|defIndex|argumentIndex|argumentIndex2, and
						// the last two fields are optional. For example, "ABC|3|4|5" fills all
						// four fields. "ABC|3|4" sets argumentIndex from the remainder, and
						// "ABC|3" leaves both argument indexes at 0.
						int start = 0;

						FunctionArgumentInfo argumentInfo = new FunctionArgumentInfo();
						int offset = line.indexOf('|');
						argumentInfo.name = line.substring(start, offset);
						start = offset + 1;
						offset = line.indexOf('|', start);
						// Without a second '|', defIndex runs to the end of the line. start then
						// passes the line length, so neither argument index is read.
						if (offset < 0) {
							offset = line.length();
						}
						argumentInfo.defIndex = Integer.parseInt(line.substring(start, offset));
						start = offset + 1;
						offset = line.indexOf('|', start);

						if (offset > -1) {
							argumentInfo.argumentIndex = Integer.parseInt(line.substring(start, offset));
							start = offset + 1;
							offset = line.indexOf('|', start);

							if (offset > -1) {
								argumentInfo.argumentIndex2 = Integer.parseInt(line.substring(start,
										offset));
							} else if (start < line.length()) {
								argumentInfo.argumentIndex2 = Integer.parseInt(line.substring(start));
							}
						} else if (start < line.length()) {
							argumentInfo.argumentIndex = Integer.parseInt(line.substring(start));
						}

						functionNameArgumentMap.put(argumentInfo.name, argumentInfo);
					}
				} catch (Exception e) {
					Log.e("FunctionWizardActivity","Function argument init failed !");
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	/**
	 * Load the function argument list.<br>
	 * Each non-empty, non-comment line is split on '|' into one argument array.
	 * 
	 * @param path	Resource path of the argument list to load.
	 * @return the loaded lists, or <tt>null</tt> if the resource could not be read.
	 */
	@SuppressWarnings("resource")
	private static final List<String[]> loadFunctionArgumentList(String path) {
        List<String> buffer = null;
        BufferedReader br = null;
		InputStream is = null;
		InputStreamReader isr = null;
		List<String[]> functionArgumentList = null;

		// read function argument list
		try {
			functionArgumentList = new ArrayList<String[]>();
			// An empty placeholder at index 0, so that map indexes count data lines from 1.
			functionArgumentList.add(new String[0]);

			is = FunctionWizardActivity.class.getResourceAsStream(path);
			// A missing resource gives a null stream, so this throws; the catch then returns null,
			// which confirmFunctionInfo uses to fall back to the default list.
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);

			buffer = new LinkedList<String>();

			while (true) {
				String line = br.readLine();

				if (line == null) {
					break;
				} else if (line.length() != 0 && !line.startsWith("#")) {
					int start = 0;

					// Splits on '|'. "a||b" keeps the empty middle piece, while a trailing piece
					// is added only if it is non-empty, so "a|b|" gives {"a","b"}.
					while (true) {
						int offset = line.indexOf('|', start);

						if (offset > -1) {
							buffer.add(line.substring(start, offset));
							start = offset + 1;
						} else {
							if (start < line.length()) {
								buffer.add(line.substring(start));
							}

							break;
						}
					}

					String[] array = new String[buffer.size()];
					buffer.toArray(array);
					functionArgumentList.add(array);
					buffer.clear();
				}
			}
		}
		catch (Exception e) {
			System.err.println("There is no function ui locale resources."); 
			functionArgumentList = null;
		} 
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return functionArgumentList;
	}
	
	/**
	 * Shared preference의 등록된 Recent Function 문자열을 되돌려준다. 
	 */
	private static String getRecentFunctionString(SharedPreferences recentFuncSettings) {
		// When nothing is stored yet, "SUM|AVERAGE" is committed and read back, so the first call
		// seeds the preference.
		String recentFuncStr = recentFuncSettings.getString(PREFERENCE_RECENT_FUNCTION, null);
		if (recentFuncStr == null) {
			SharedPreferences.Editor editor = recentFuncSettings.edit();
			editor.putString(PREFERENCE_RECENT_FUNCTION, "SUM|AVERAGE");
			editor.commit();

			recentFuncStr = recentFuncSettings.getString(PREFERENCE_RECENT_FUNCTION, null);
		}
		return recentFuncStr;
	}
	
	/**
	 * Moves the chosen function's default name to the front, removes its earlier position and
	 * keeps at most 10 names, each followed by '|'. Example: stored "SUM|AVERAGE" and chosen
	 * AVERAGE give "AVERAGE|SUM|". Names the table does not resolve leave the preference
	 * unchanged.
	 */
	public static void updateRecentFunction(Context context, String funcName) {
		int funcIndex = functionTable.getBasicFunctionNumber(funcName);
		CVFunctionInfo funcInfo = functionTable.getFunctionInfo(funcIndex, funcName);

		if (funcInfo != null) {
			List<String> recentList = new ArrayList<String>();
			SharedPreferences recentFuncSettings = 
				context.getSharedPreferences(PREFERENCE_RECENT_FUNCTION, Context.MODE_PRIVATE);
			String recentFuncStr = getRecentFunctionString(recentFuncSettings);
			StringTokenizer tokenizer = new StringTokenizer(recentFuncStr, "|");
			while (tokenizer.hasMoreElements()) {
				recentList.add((String)tokenizer.nextElement());
			}

			int existIndex = recentList.indexOf(funcInfo.getDefaultName());

			if (existIndex > -1) {
				recentList.remove(existIndex);
			}

			recentList.add(0, funcInfo.getDefaultName());

			StringBuilder sb = new StringBuilder();

			// keep at most 10 recent functions
			for (int i = 0; i < 10 && i < recentList.size(); i++) {
				sb.append(recentList.get(i)).append('|');
			}

			SharedPreferences.Editor editor = recentFuncSettings.edit();
			editor.putString(PREFERENCE_RECENT_FUNCTION, sb.toString());
			editor.commit();
		}
	}
	
	/*
	 * function long name, default argument, 1st argument, optional argument.
	 */
	static class FunctionArgumentInfo {
		/** function long name */
		String name;
		/** default argument index */
		int defIndex;
		/** Argument index */
		int argumentIndex;
		/** Optional argument index */
		int argumentIndex2;
    }

}
