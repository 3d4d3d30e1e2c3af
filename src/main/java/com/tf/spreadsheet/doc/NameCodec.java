package com.tf.spreadsheet.doc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The defined names of a book, in the order their indexes refer to them. A name is global when it
 * was added as such (its sheet index is then -1) or local to one sheet. Names holding characters
 * a formula cannot read are stored encoded ({@link #encode}).
 */
public class NameCodec {

    protected final SheetDocument document;

    protected List items = new ArrayList();

    /** The names by their upper-case text, for {@link #containsName}. */
    private final Map byName = new HashMap();

    public NameCodec(SheetDocument document) {
        this.document = document;
    }

    public final SheetDocument getBook() {
        return document;
    }

    public final int getCount() {
        return items.size();
    }

    public final int size() {
        return items.size();
    }

    public final DefinedName getItem(int index) {
        return (DefinedName) items.get(index);
    }

    public final DefinedName get(int index) {
        return getItem(index);
    }

    public final DefinedName getDefinedName(int index) {
        return getItem(index);
    }

    public final DefinedName getName(int index) {
        return getItem(index);
    }

    /**
     * The first name with the text in any scope, or null.
     */
    public final DefinedName getName(String name) {
        int index = findAnyName(name);
        return index == -1 ? null : getItem(index);
    }

    /**
     * Replaces the names by the given ones.
     */
    public void setItems(List names) {
        this.items = names;
        byName.clear();
        for (int i = 0; i < names.size(); i++) {
            indexName((DefinedName) names.get(i));
        }
    }

    protected final void indexName(DefinedName name) {
        byName.put(name.getName().toUpperCase(), name);
    }

    public final boolean containsName(String name) {
        return byName.containsKey(name.toUpperCase());
    }

    /**
     * The index of the global name with the text (case ignored), or -1.
     */
    public final int findGlobalName(String name) {
        for (int i = 0; i < items.size(); i++) {
            DefinedName item = getItem(i);
            if (item.builtIn && item.getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the name with the text local to the sheet, or -1.
     */
    public final int findLocalName(String name, int sheetIndex) {
        for (int i = 0; i < items.size(); i++) {
            DefinedName item = getItem(i);
            if (!item.builtIn && item.getName().equalsIgnoreCase(name)
                    && item.getSheetIndex() == sheetIndex) {
                return i;
            }
        }
        return -1;
    }

    public final int findExternalName(String name, int sheetIndex) {
        return findLocalName(name, sheetIndex);
    }

    /**
     * The index of the first name with the text in any scope, or -1.
     */
    public final int findAnyName(String name) {
        for (int i = 0; i < items.size(); i++) {
            if (getItem(i).getName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public final int findName(String name) {
        return findAnyName(name);
    }

    public final int indexOfName(String name) {
        return findAnyName(name);
    }

    /**
     * The index of the name as a formula on the sheet sees it: the sheet's own name first,
     * then the global one; -1 when there is neither.
     */
    public final int indexOfName(String name, int sheetIndex) {
        int index = findLocalName(name, sheetIndex);
        return index == -1 ? findGlobalName(name) : index;
    }

    protected DefinedName createName(SheetDocument book, String name, byte[] formula,
            int sheetIndex, short options, boolean global) {
        return new DefinedName(book, name, formula, sheetIndex, options, global);
    }

    /**
     * Adds a name at the end of the list; empty formula bytes (the parser's entry for an unknown
     * function name) give a name with no formula, which evaluates to #NAME?.
     *
     * @return its index
     */
    public final int addName(String name, byte[] formula, int sheetIndex, short options,
            boolean global) {
        return addDefinedName(createName(document, name, formula != null && formula.length == 0 ? null : formula,
                sheetIndex, options, global));
    }

    public final int addDefinedName(DefinedName name) {
        items.add(name);
        indexName(name);
        onCellInserted(items.size() - 1, name);
        return items.size() - 1;
    }

    /**
     * Removes the name; it is reported as changed, so what used it lets go of it.
     */
    public final void removeName(DefinedName name) {
        if (name != null && items.remove(name)) {
            String key = name.getName().toUpperCase();
            byName.remove(key);
            for (int i = 0; i < items.size(); i++) {
                if (getItem(i).getName().equalsIgnoreCase(key)) {
                    indexName(getItem(i));
                }
            }
            onCellChanged(name);
        }
    }

    /**
     * The index of the name in its scope, added first when missing.
     */
    public final int addFunctionRef(String name, byte[] formula, int sheetIndex, short options,
            boolean global) {
        int index = global ? findGlobalName(name) : findLocalName(name, sheetIndex);
        return index == -1 ? addName(name, formula, sheetIndex, options, global) : index;
    }

    /**
     * Drops the values computed for the names, so that they are evaluated again.
     */
    public final void recalc() {
        for (int i = 0; i < items.size(); i++) {
            DefinedName name = getItem(i);
            name.value = null;
            onCellChanged(name);
        }
    }

    /** Called when a name's value changes. */
    protected void onCellChanged(DefinedName name) {
        name.saved = false;
    }

    /** Called when a name has been added at the index. */
    protected void onCellInserted(int index, DefinedName name) {
        name.loaded = true;
    }

    /**
     * Whether the name holds a character other than letters, digits, '_', '.' and '\\'.
     */
    public static boolean needsEncoding(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes every character that needs it as _xHHHH_, its UTF-16 code in hexadecimal.
     */
    public static String encode(String name) {
        StringBuffer buffer = new StringBuffer(name.length() + 8);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '.' || c == '\\'
                    || (c == '_' && !isEscape(name, i))) {
                buffer.append(c);
            } else {
                String hex = Integer.toHexString(c).toUpperCase();
                buffer.append("_x");
                for (int j = hex.length(); j < 4; j++) {
                    buffer.append('0');
                }
                buffer.append(hex).append('_');
            }
        }
        return buffer.toString();
    }

    /**
     * Reads back what {@link #encode} wrote.
     */
    public static String decode(String name) {
        StringBuffer buffer = new StringBuffer(name.length());
        int i = 0;
        while (i < name.length()) {
            if (isEscape(name, i)) {
                buffer.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
                i += 7;
            } else {
                buffer.append(name.charAt(i++));
            }
        }
        return buffer.toString();
    }

    private static boolean isEscape(String name, int i) {
        if (i + 7 > name.length() || name.charAt(i) != '_' || name.charAt(i + 1) != 'x'
                || name.charAt(i + 6) != '_') {
            return false;
        }
        for (int j = i + 2; j < i + 6; j++) {
            if (Character.digit(name.charAt(j), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
