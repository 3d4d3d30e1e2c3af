/*
 * Turns formula operands (defined names, matrices, cell ranges, multi-area regions and raw
 * Object[][] arrays) into what function evaluation needs: one value as seen from a caller cell, an
 * ArrayValue wrapper, an element at an array offset, or an empty result array of the right size.
 * evaluateOperand picks a value-class byte and hands off to evaluateWithClass, which unwraps names
 * and matrices and then routes to wrapResult, dereferenceValue or region checks. In the lookup
 * methods an IndexedRange gets its sheet through resolveCell. Most failures come back as
 * ErrorValue objects, not exceptions, and every method is static with no shared state.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.BookProperties;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ComparableRange;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalBookLoader;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.lang.reflect.Array;

public class FormulaUtils
{

    /**
     * Sizes the result for an element-wise call: it starts at 1x1 and widens rows and columns to
     * the largest array-like argument whose parameter type, from getParamType, is 1 or 3;
     * arguments of other types never widen it, and defined names are measured by their value.
     * Example: a type-1 argument that is a 3x1 Object[][] and another that is a 1x4 ArrayValue
     * give a 3x4 result.
     */
    public static final Object[][] computeResultSize(AbstractFunction abstractfunction, Object aobj[])
    {
        int i = 1;
        int j = 1;
        for(int k = 0; k < aobj.length; k++)
        {
            int l = abstractfunction.getParamType(k);
            Object obj = aobj[k];
            if(obj instanceof DefinedName)
            {
                obj = ((DefinedName)obj).value;
            }
            // Type 1 measures raw arrays, ArrayValue wrappers, matrices and ranges other than
            // ComparableRange; a range counts only if it also implements ClassifiedValue, since
            // that test encloses it.
            if(l == 1)
            {
                if(obj instanceof Object[][])
                {
                    Object aobj1[][] = (Object[][])obj;
                    i = Math.max(i, aobj1.length);
                    j = Math.max(j, aobj1[0].length);
                } else
                if(obj instanceof ArrayValue)
                {
                    ArrayValue arrayvalue = (ArrayValue)obj;
                    i = Math.max(i, arrayvalue.getRows());
                    j = Math.max(j, arrayvalue.getColumns());
                } else
                if(obj instanceof ClassifiedValue)
                {
                    if(obj instanceof MatrixValue)
                    {
                        Object aobj3[][] = ((MatrixValue)obj).values;
                        i = Math.max(i, aobj3.length);
                        j = Math.max(j, aobj3[0].length);
                    } else
                    if(obj instanceof CellRange && !(obj instanceof ComparableRange))
                    {
                        CellRange cellrange = (CellRange)obj;
                        i = Math.max(i, cellrange.getRowCount());
                        j = Math.max(j, cellrange.getColumnCount());
                    }
                }
            } else
            if(l == 3)
            {
                if(obj instanceof Object[][])
                {
                    Object aobj2[][] = (Object[][])obj;
                    i = Math.max(i, aobj2.length);
                    j = Math.max(j, aobj2[0].length);
                } else
                if(obj instanceof ArrayValue)
                {
                    ArrayValue arrayvalue1 = (ArrayValue)obj;
                    i = Math.max(i, arrayvalue1.getRows());
                    j = Math.max(j, arrayvalue1.getColumns());
                } else
                if(obj instanceof ClassifiedValue && (obj instanceof MatrixValue))
                {
                    Object aobj4[][] = ((MatrixValue)obj).values;
                    // For type 3 a matrix counts only when it is non-empty and its first element
                    // is a CellRange; plain ranges are not measured here.
                    if(aobj4.length > 0 && aobj4[0].length > 0 && (aobj4[0][0] instanceof CellRange))
                    {
                        i = Math.max(i, aobj4.length);
                        j = Math.max(j, aobj4[0].length);
                    }
                }
            }
        }

        int ai[] = new int[2];
        ai[0] = i;
        ai[1] = j;
        // Array.newInstance with dimensions {i, j} builds an Object[i][j] whose cells all start
        // null, for the caller to fill.
        return (Object[][])Array.newInstance(Object.class, ai);
    }

    /**
     * Class 96 passes isArrayClass, so the range goes through the array branch and ends up as a
     * sheet-backed ArrayValue from wrapResult; the zero coordinates only matter to
     * dereferenceValue, which this path never reaches.
     */
    public static final Object evaluateReference(SheetDocument sheetdocument, int i, CellRange cellrange)
    {
        return evaluateWithClass(102, sheetdocument, i, (byte)96, cellrange, 0, 0);
    }

    /**
     * Picks the class for an operand, then evaluates it: a ClassifiedValue keeps its own class,
     * any other operand defaults to 64 (a class isValueClass accepts), and only in mode 105 a raw
     * array holding more than one element switches to 96 so it stays an array.
     */
    public static Object evaluateOperand(int i, SheetDocument sheetdocument, int j, Object obj, int k, int l)
    {
        byte byte0 = 64;
        byte byte1 = 96;
        if(obj instanceof ClassifiedValue)
        {
            byte0 = ((ClassifiedValue)obj).getValueClass();
        } else
        if(i == 105 && (obj instanceof Object[][]))
        {
            Object aobj[][] = (Object[][])obj;
            // Example: a 1x1 array keeps class 64 and is later reduced to its single element,
            // while a 2x1 or 1x2 array takes class 96.
            if(aobj.length > 1 || aobj.length == 1 && aobj[0].length > 1)
            {
                byte0 = byte1;
            }
        }
        return evaluateWithClass(i, sheetdocument, j, byte0, obj, k, l);
    }

    /**
     * Converts obj by class byte: array classes give a raw Object[][] or an ArrayValue, value
     * classes give a wrapped result in mode 102 or else the single value at row k, column l, and
     * any other class keeps references, reducing a one-area region to its range.
     */
    public static Object evaluateWithClass(int i, SheetDocument sheetdocument, int j, byte byte0, Object obj, int k, int l)
    {
        try
        {
            Object obj1;
            // A defined name is replaced by its value only for array or value classes; for other
            // classes the name object itself flows on and is returned.
            if(obj instanceof DefinedName)
            {
                DefinedName definedname = (DefinedName)obj;
                if(isArrayClass(byte0) || isValueClass(byte0))
                {
                    obj1 = definedname.value;
                } else
                {
                    obj1 = definedname;
                }
            } else
            if(obj instanceof MatrixValue)
            {
                obj1 = ((MatrixValue)obj).values;
            } else
            {
                obj1 = obj;
            }
            if(isArrayClass(byte0))
            {
                if(obj1 instanceof CellRegion)
                {
                    CellRegion cellregion = (CellRegion)obj1;
                    // A region passes only when getRowCount equals getColumnCount and both are 1:
                    // a mismatch gives error 3, a count other than 1 gives error 2, and then the
                    // single area replaces the region.
                    if(cellregion.getRowCount() != cellregion.getColumnCount())
                    {
                        return new ErrorValue((byte)3);
                    }
                    if(cellregion.getRowCount() != 1)
                    {
                        return new ErrorValue((byte)2);
                    }
                    obj1 = cellregion.getAreaAt(0);
                } else
                if(obj1 instanceof CellRange)
                {
                    if(obj1 instanceof ComparableRange)
                    {
                        return new ErrorValue((byte)3);
                    }
                    // These lookups only validate the reference: a ref whose firstTab and lastTab
                    // are both 65535 throws code 6, and a null object from getObject throws code
                    // 3; the range itself continues unchanged.
                    if(obj1 instanceof FormulaCellArea)
                    {
                        short word0 = ((FormulaCellArea)obj1).getType();
                        ExternSheetRef externsheetref = (ExternSheetRef)sheetdocument.cellRefs.get(word0);
                        if(externsheetref.firstTab == 65535 && externsheetref.lastTab == 65535)
                        {
                            throw new FunctionException((byte)6);
                        }
                        SheetData sheetdata = (SheetData)sheetdocument.sheetTable.get(externsheetref.supBookIndex);
                        Object obj2 = sheetdata.getObject(externsheetref.firstTab, sheetdocument);
                        if(obj2 == null)
                        {
                            throw new FunctionException((byte)3);
                        }
                    }
                }
                // Anything already an Object[][] stays raw; ranges and scalars become an
                // ArrayValue.
                if(!(obj1 instanceof Object[][]))
                {
                    obj1 = wrapResult(sheetdocument, j, obj1);
                }
            } else
            if(isValueClass(byte0))
            {
                // Mode 102 keeps value-class operands wrapped instead of reducing them to one
                // cell.
                if(i == 102)
                {
                    obj1 = wrapResult(sheetdocument, j, obj1);
                } else
                {
                    obj1 = dereferenceValue(sheetdocument, j, obj1, k, l);
                }
            } else
            if(obj1 instanceof CellRegion)
            {
                // Reference class: every FormulaCellArea area in the region must share one getType
                // value, otherwise error 2, and any ComparableRange area gives error 3.
                CellRegion cellregion1 = (CellRegion)obj1;
                short word1 = -1;
                for(int i1 = 0; i1 < cellregion1.getColumnCount(); i1++)
                {
                    CellRange cellrange = cellregion1.getAreaAt(i1);
                    if(cellrange instanceof ComparableRange)
                    {
                        return new ErrorValue((byte)3);
                    }
                    if(!(cellrange instanceof FormulaCellArea))
                    {
                        continue;
                    }
                    FormulaCellArea formulacellarea = (FormulaCellArea)cellrange;
                    if(word1 == -1)
                    {
                        word1 = formulacellarea.getType();
                    } else
                    if(word1 != formulacellarea.getType())
                    {
                        return new ErrorValue((byte)2);
                    }
                }

                // After the area checks, a region passes only when its two counts match; a
                // one-area region is reduced to that area and a larger one is returned as the
                // region.
                if(cellregion1.getRowCount() != cellregion1.getColumnCount())
                {
                    return new ErrorValue((byte)3);
                }
                if(cellregion1.getRowCount() == 1)
                {
                    obj1 = cellregion1.getAreaAt(0);
                }
            }
            return obj1;
        }
        catch(Throwable throwable)
        {
            // rethrow lets exceptions thrown above, such as FunctionException, leave this method
            // without a throws clause; runtime exceptions and errors pass through unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Allocates an empty result shaped like one operand via getDimensions; negative counts are
     * clamped to 0.
     */
    public static final Object[][] createArrayFor(Object operand)
    {
        int size[] = new int[2];
        int dimensions[] = new int[2];
        getDimensions(operand, dimensions);
        size[0] = Math.max(0, dimensions[0]);
        size[1] = Math.max(0, dimensions[1]);
        return (Object[][])Array.newInstance(Object.class, size);
    }

    /**
     * Allocates an empty result large enough for either operand in each dimension. Example: a 2x1
     * range and a 1x3 array give a 2x3 array; a scalar counts as 1x1.
     */
    public static final Object[][] createArrayForPair(Object first, Object second)
    {
        int size[] = new int[2];
        int dimensions[] = new int[2];
        getDimensions(first, dimensions);
        int rows = Math.max(0, dimensions[0]);
        int cols = Math.max(0, dimensions[1]);
        getDimensions(second, dimensions);
        size[0] = Math.max(rows, dimensions[0]);
        size[1] = Math.max(cols, dimensions[1]);
        return (Object[][])Array.newInstance(Object.class, size);
    }

    // Stores the row and column count of the operand; plain values count as 1x1.
    private static void getDimensions(Object operand, int dimensions[])
    {
        // A ComparableRange is not measured and falls through to the 1x1 case.
        if(operand instanceof CellRange && !(operand instanceof ComparableRange))
        {
            CellRange cellrange = (CellRange)operand;
            dimensions[0] = cellrange.getRowCount();
            dimensions[1] = cellrange.getColumnCount();
        } else
        if(operand instanceof ArrayValue)
        {
            ArrayValue arrayvalue = (ArrayValue)operand;
            dimensions[0] = arrayvalue.getRows();
            dimensions[1] = arrayvalue.getColumns();
        } else
        if(operand instanceof MatrixValue)
        {
            Object values[][] = ((MatrixValue)operand).values;
            dimensions[0] = values.length;
            dimensions[1] = values[0].length;
        } else
        if(operand instanceof Object[][])
        {
            Object array[][] = (Object[][])operand;
            dimensions[0] = array.length;
            dimensions[1] = array[0].length;
        } else
        {
            dimensions[0] = 1;
            dimensions[1] = 1;
        }
    }

    /**
     * Wraps a range as a sheet-backed ArrayValue; failures become an ArrayValue built from an
     * error code plus the range, not an exception. A ComparableRange, or an IndexedRange whose
     * startIndex and endIndex differ, gives code 3; an IndexedRange takes its sheet from
     * resolveCell, any other range from the document by sheetIndex.
     */
    public static final ArrayValue resolveArea(SheetDocument document, int sheetIndex, CellRange cellrange)
    {
        ArrayValue arrayvalue;
        if(cellrange instanceof ComparableRange)
        {
            arrayvalue = new ArrayValue((byte)3, cellrange);
        } else
        {
            Sheet sheet;
            if(cellrange instanceof IndexedRange)
            {
                IndexedRange indexedrange = (IndexedRange)cellrange;
                if(indexedrange.startIndex != indexedrange.endIndex)
                {
                    return new ArrayValue((byte)3, cellrange);
                }
                try
                {
                    sheet = resolveCell(document, indexedrange.getType(), indexedrange);
                }
                catch(FunctionException functionexception)
                {
                    return new ArrayValue(functionexception.m_error, cellrange);
                }
            } else
            {
                sheet = document.getSheet(sheetIndex);
            }
            arrayvalue = new ArrayValue(sheet, cellrange);
        }
        return arrayvalue;
    }

    /**
     * Wraps any operand as an ArrayValue so the caller always receives one: a one-area region is
     * reduced to its range, ranges become sheet-backed wrappers, raw arrays and scalars are
     * wrapped directly, and each failure becomes an ArrayValue around an ErrorValue. Sheet lookup
     * follows the same rules as resolveArea.
     */
    public static final ArrayValue wrapResult(SheetDocument sheetdocument, int i, Object obj)
    {
        Object obj1 = obj;
        ArrayValue arrayvalue;
        if(obj1 instanceof CellRegion)
        {
            CellRegion cellregion = (CellRegion)obj1;
            if(cellregion.getRowCount() != cellregion.getColumnCount())
            {
                return new ArrayValue(new ErrorValue((byte)3));
            }
            if(cellregion.getRowCount() != 1)
            {
                return new ArrayValue(new ErrorValue((byte)2));
            }
            obj1 = cellregion.getAreaAt(0);
        }
        if(obj1 instanceof CellRange)
        {
            if(obj1 instanceof ComparableRange)
            {
                arrayvalue = new ArrayValue(new ErrorValue((byte)3));
            } else
            {
                CellRange cellrange = (CellRange)obj1;
                Sheet sheet;
                if(cellrange instanceof IndexedRange)
                {
                    IndexedRange indexedrange = (IndexedRange)cellrange;
                    if(indexedrange.startIndex != indexedrange.endIndex)
                    {
                        return new ArrayValue(new ErrorValue((byte)3));
                    }
                    try
                    {
                        sheet = resolveCell(sheetdocument, indexedrange.getType(), indexedrange);
                    }
                    catch(FunctionException functionexception)
                    {
                        return new ArrayValue(new ErrorValue(functionexception.m_error));
                    }
                } else
                {
                    sheet = sheetdocument.getSheet(i);
                }
                arrayvalue = new ArrayValue(sheet, cellrange);
            }
        } else
        if(obj1 instanceof Object[][])
        {
            arrayvalue = new ArrayValue((Object[][])obj1);
        } else
        {
            arrayvalue = new ArrayValue(obj1);
        }
        return arrayvalue;
    }

    /**
     * Returns the element at row offset j and column offset k of an operand. Offsets apply only
     * along a dimension with more than one cell, so a single row or column is reused for every
     * offset, and an offset past the end gives error 6. Regions must reduce to one area as in
     * wrapResult; values that are neither ranges nor raw arrays are returned unchanged.
     */
    public static final Object getElement(SheetDocument sheetdocument, int i, Object obj, int j, int k)
    {
        Object obj2 = obj;
        if(obj2 instanceof CellRegion)
        {
            CellRegion cellregion = (CellRegion)obj2;
            if(cellregion.getRowCount() != cellregion.getColumnCount())
            {
                return new ErrorValue((byte)3);
            }
            if(cellregion.getRowCount() != 1)
            {
                return new ErrorValue((byte)2);
            }
            obj2 = cellregion.getAreaAt(0);
        }
        if(obj2 instanceof CellRange)
        {
            if(obj2 instanceof ComparableRange)
            {
                obj2 = new ErrorValue((byte)3);
            } else
            {
                CellRange cellrange = (CellRange)obj2;
                boolean flag = cellrange instanceof IndexedRange;
                if(flag && ((IndexedRange)cellrange).startIndex != ((IndexedRange)cellrange).endIndex)
                {
                    return new ErrorValue((byte)3);
                }
                int l = cellrange.startRow;
                int i1 = cellrange.startCol;
                // Example: a range on rows 5 to 7 in column 2 with j = 1 and k = 4 reads row 6,
                // column 2, because the one-column range ignores k; j = 3 would pass row 7 and
                // give error 6.
                if(cellrange.getRowCount() > 1)
                {
                    l += j;
                    if(l > cellrange.endRow)
                    {
                        return new ErrorValue((byte)6);
                    }
                }
                if(cellrange.getColumnCount() > 1)
                {
                    i1 += k;
                    if(i1 > cellrange.endCol)
                    {
                        return new ErrorValue((byte)6);
                    }
                }
                Sheet sheet;
                if(flag)
                {
                    IndexedRange indexedrange = (IndexedRange)cellrange;
                    try
                    {
                        sheet = resolveCell(sheetdocument, indexedrange.getType(), indexedrange);
                    }
                    catch(FunctionException functionexception)
                    {
                        return new ErrorValue(functionexception.m_error);
                    }
                } else
                {
                    sheet = sheetdocument.getSheet(i);
                }
                // A null sheet gives error 3 instead of a read.
                if(sheet == null)
                {
                    obj2 = new ErrorValue((byte)3);
                } else
                {
                    obj2 = sheet.getValueAt(l, i1);
                }
            }
        } else
        if(obj2 instanceof Object[][])
        {
            Object aobj[][] = (Object[][])obj2;
            // Raw arrays broadcast the same way: a dimension of length 1 forces its offset to 0,
            // otherwise an offset at or past the length gives error 6.
            if(aobj.length == 1)
            {
                j = 0;
            } else
            if(j >= aobj.length)
            {
                return new ErrorValue((byte)6);
            }
            if(aobj[0].length == 1)
            {
                k = 0;
            } else
            if(k >= aobj[0].length)
            {
                return new ErrorValue((byte)6);
            }
            obj2 = aobj[j][k];
        }
        return obj2;
    }

    /**
     * Same lookup as getElement, except that when a range still has more than one column from the
     * chosen column to its end, it returns an Object[] of that row's values from there to the last
     * column instead of one value.
     */
    public static final Object getElementRange(SheetDocument sheetdocument, int i, Object obj, int j, int k)
    {
        Object obj2 = obj;
        if(obj2 instanceof CellRegion)
        {
            CellRegion cellregion = (CellRegion)obj2;
            if(cellregion.getRowCount() != cellregion.getColumnCount())
            {
                return new ErrorValue((byte)3);
            }
            if(cellregion.getRowCount() != 1)
            {
                return new ErrorValue((byte)2);
            }
            obj2 = cellregion.getAreaAt(0);
        }
        if(obj2 instanceof CellRange)
        {
            if(obj2 instanceof ComparableRange)
            {
                obj2 = new ErrorValue((byte)3);
            } else
            {
                CellRange cellrange = (CellRange)obj2;
                boolean flag = cellrange instanceof IndexedRange;
                if(flag && ((IndexedRange)cellrange).startIndex != ((IndexedRange)cellrange).endIndex)
                {
                    return new ErrorValue((byte)3);
                }
                int l = cellrange.startRow;
                int i1 = cellrange.startCol;
                if(cellrange.getRowCount() > 1)
                {
                    l += j;
                    if(l > cellrange.endRow)
                    {
                        return new ErrorValue((byte)6);
                    }
                }
                if(cellrange.getColumnCount() > 1)
                {
                    i1 += k;
                    if(i1 > cellrange.endCol)
                    {
                        return new ErrorValue((byte)6);
                    }
                }
                Sheet sheet;
                if(flag)
                {
                    IndexedRange indexedrange = (IndexedRange)cellrange;
                    try
                    {
                        sheet = resolveCell(sheetdocument, indexedrange.getType(), indexedrange);
                    }
                    catch(FunctionException functionexception)
                    {
                        return new ErrorValue(functionexception.m_error);
                    }
                } else
                {
                    sheet = sheetdocument.getSheet(i);
                }
                if(sheet == null)
                {
                    obj2 = new ErrorValue((byte)3);
                } else
                if(cellrange.endCol - i1 + 1 > 1)
                {
                    // Example: a range on columns 2 to 5 with k = 1 starts at column 3 and returns
                    // the three values of columns 3, 4 and 5; with k = 3 only column 5 is left, so
                    // a single value is returned.
                    Object aobj[] = new Object[cellrange.endCol - i1 + 1];
                    for(int j1 = 0; i1 <= cellrange.endCol; j1++)
                    {
                        aobj[j1] = sheet.getValueAt(l, i1);
                        i1++;
                    }

                    obj2 = aobj;
                } else
                {
                    obj2 = sheet.getValueAt(l, i1);
                }
            }
        } else
        if(obj2 instanceof Object[][])
        {
            Object aobj1[][] = (Object[][])obj2;
            if(aobj1.length == 1)
            {
                j = 0;
            } else
            if(j >= aobj1.length)
            {
                return new ErrorValue((byte)6);
            }
            if(aobj1[0].length == 1)
            {
                k = 0;
            } else
            if(k >= aobj1[0].length)
            {
                return new ErrorValue((byte)6);
            }
            obj2 = aobj1[j][k];
        }
        return obj2;
    }

    /**
     * Reduces an operand to one value as seen from the cell at row j, column k: a single cell
     * gives its value, a one-row range its cell in column k, a one-column range its cell in row j;
     * any other shape, or a caller position outside that row or column span, gives error 2. Raw
     * arrays give their top-left element and defined names are followed until they yield something
     * else.
     */
    public static final Object dereferenceValue(SheetDocument sheetdocument, int i, Object obj, int j, int k)
    {
        Object obj1 = obj;
        // Only the DefinedName case loops again; every other branch returns or leaves the loop, so
        // a chain of names is followed one name per pass.
        while(true)
        {
            if(obj1 instanceof CellRegion)
            {
                CellRegion cellregion = (CellRegion)obj1;
                if(cellregion.getRowCount() != cellregion.getColumnCount())
                {
                    return new ErrorValue((byte)3);
                }
                if(cellregion.getRowCount() != 1)
                {
                    return new ErrorValue((byte)2);
                }
                obj1 = cellregion.getAreaAt(0);
            }
            if(obj1 instanceof CellRange)
            {
                if(obj1 instanceof ComparableRange)
                {
                    obj1 = new ErrorValue((byte)3);
                } else
                {
                    CellRange cellrange = (CellRange)obj1;
                    boolean flag = cellrange instanceof IndexedRange;
                    if(flag && ((IndexedRange)cellrange).startIndex != ((IndexedRange)cellrange).endIndex)
                    {
                        return new ErrorValue((byte)3);
                    }
                    // j and k are reused as the sheet coordinates to read, replacing the caller
                    // position.
                    if(cellrange.isSingleCell())
                    {
                        j = cellrange.startRow;
                        k = cellrange.startCol;
                    } else
                    if(cellrange.getRowCount() == 1 && cellrange.getColumnCount() > 1)
                    {
                        // Example: a range on row 4, columns 2 to 6, read from column 3 gives the
                        // value at row 4, column 3; read from column 8 it gives error 2.
                        if(!cellrange.coversColumns(k, k))
                        {
                            return new ErrorValue((byte)2);
                        }
                        j = cellrange.startRow;
                    } else
                    {
                        if(cellrange.getRowCount() <= 1 || cellrange.getColumnCount() != 1)
                        {
                            return new ErrorValue((byte)2);
                        }
                        if(!cellrange.coversRows(j, j))
                        {
                            return new ErrorValue((byte)2);
                        }
                        k = cellrange.startCol;
                    }
                    Sheet sheet;
                    if(flag)
                    {
                        IndexedRange indexedrange = (IndexedRange)obj1;
                        try
                        {
                            sheet = resolveCell(sheetdocument, indexedrange.getType(), cellrange);
                        }
                        catch(FunctionException functionexception)
                        {
                            return new ErrorValue(functionexception.m_error);
                        }
                    } else
                    {
                        sheet = sheetdocument.getSheet(i);
                    }
                    if(sheet == null)
                    {
                        obj1 = new ErrorValue((byte)3);
                    } else
                    {
                        obj1 = sheet.getValueAt(j, k);
                    }
                }
                return obj1;
            }
            // A raw array reduces to its [0][0] element whatever the caller position.
            if(obj1 instanceof Object[][])
            {
                obj1 = ((Object[][])obj1)[0][0];
                return obj1;
            }
            // Anything that is not a region, range, raw array or name is returned as is.
            if(!(obj1 instanceof DefinedName))
            {
                break;
            }
            obj1 = ((DefinedName)obj1).value;
            if(obj1 instanceof CellRegion)
            {
                CellRegion cellregion1 = (CellRegion)obj1;
                if(cellregion1.getRowCount() != cellregion1.getColumnCount())
                {
                    return new ErrorValue((byte)3);
                }
                if(cellregion1.getRowCount() != 1)
                {
                    return new ErrorValue((byte)2);
                }
                // the region itself is unwrapped again on the next pass
                cellregion1.getAreaAt(0);
            }
        }
        return obj1;
    }

    /**
     * Finds the sheet behind an external sheet reference: the ref at refIndex in cellRefs must
     * cover a single tab (firstTab equal to lastTab) or code 3 is thrown, and that tab is fetched
     * from the SheetData at supBookIndex. A non-external SheetData that yields null also throws
     * code 3.
     */
    public static final Sheet resolveCell(SheetDocument document, int refIndex, CellRange cellrange)
        throws FunctionException
    {
        ExternSheetRef externsheetref = (ExternSheetRef)document.cellRefs.get(refIndex);
        if(externsheetref.firstTab != externsheetref.lastTab)
        {
            throw new FunctionException((byte)3);
        }
        SheetData sheetdata = (SheetData)document.sheetTable.get(externsheetref.supBookIndex);
        Object sheet = sheetdata.getObject(externsheetref.firstTab, document);
        // For external data the book property "Integer loadSupbook" (default 0) decides loading:
        // above 0 the book is loaded through sheetTable and its data for cellrange replaces the
        // fetched object, with the last loadSheet argument true only when the setting is exactly
        // 1. At 0, or with no data source, the fetched object is returned unchanged.
        if(sheetdata.external)
        {
            BookProperties bookproperties = document.getDataSource();
            if(bookproperties != null)
            {
                int loadSupbook = bookproperties.getNumber("Integer loadSupbook", 0);
                if(loadSupbook > 0)
                {
                    ExternalBookLoader externalbookloader = document.sheetTable;
                    SheetDocument externalBook = externalbookloader.loadSheet(sheetdata, externsheetref.supBookIndex, loadSupbook <= 1);
                    sheet = externalbookloader.buildRangeData(sheetdata, externalBook, externsheetref.firstTab, cellrange);
                }
            }
        } else
        if(sheet == null)
        {
            throw new FunctionException((byte)3);
        }
        return (Sheet)sheet;
    }

    /**
     * Views a value as a 2-D array: a matrix yields its own values array, not a copy, a raw array
     * is returned as is, and anything else goes into a new 1x1 array.
     */
    public static final Object[][] toArray(Object value)
    {
        if(value instanceof MatrixValue)
        {
            return ((MatrixValue)value).values;
        }
        if(value instanceof Object[][])
        {
            return (Object[][])value;
        } else
        {
            Object array[][] = new Object[1][1];
            array[0][0] = value;
            return array;
        }
    }

    /**
     * Same normalization as toArray but to an ArrayValue; an existing ArrayValue is returned
     * unchanged.
     */
    public static final ArrayValue toResultWrapper(Object value)
    {
        if(value instanceof ArrayValue)
        {
            return (ArrayValue)value;
        }
        if(value instanceof MatrixValue)
        {
            MatrixValue matrixvalue = (MatrixValue)value;
            return new ArrayValue(matrixvalue.values);
        }
        if(value instanceof Object[][])
        {
            return new ArrayValue((Object[][])value);
        } else
        {
            return new ArrayValue(value);
        }
    }

    /**
     * Reads a cell with broadcasting: a dimension of length 1 ignores its index. Example: in a 1x3
     * array, row 5, column 2 reads [0][2]; other indices are not range-checked here.
     */
    public static final Object getArrayCell(Object array[][], int row, int col)
    {
        if(array.length == 1)
        {
            row = 0;
        }
        if(array[0].length == 1)
        {
            col = 0;
        }
        return array[row][col];
    }

    /**
     * getRows and getColumns drive the same broadcasting for an ArrayValue.
     */
    public static final Object getWrapperCell(ArrayValue arrayvalue, int row, int col)
    {
        if(arrayvalue.getRows() == 1)
        {
            row = 0;
        }
        if(arrayvalue.getColumns() == 1)
        {
            col = 0;
        }
        return arrayvalue.getValue(row, col);
    }

    /**
     * Only the bits in 0x60 are compared and all others are ignored: 96 passes this test, 64
     * passes isValueClass instead, and 32 or 0 pass neither.
     */
    public static final boolean isArrayClass(byte valueClass)
    {
        return (valueClass & 0x60) == 96;
    }

    public static final boolean isValueClass(byte valueClass)
    {
        return (valueClass & 0x60) == 64;
    }

    /**
     * Applies a requested class to a result: a 1x1 matrix collapses to its element unless the
     * class is 32, and a ClassifiedValue takes the new class only if its class is still 0 or
     * isConvertible returns true; otherwise its class is kept.
     */
    public static final Object applyValueClass(Object value, byte valueClass)
    {
        Object result = value;
        if((result instanceof MatrixValue) && valueClass != 32)
        {
            Object values[][] = ((MatrixValue)result).values;
            if(values.length == 1 && values[0].length == 1)
            {
                result = values[0][0];
            }
        }
        if(result instanceof ClassifiedValue)
        {
            ClassifiedValue classifiedvalue = (ClassifiedValue)result;
            if(classifiedvalue.getValueClass() == 0 || classifiedvalue.isConvertible())
            {
                classifiedvalue.setValueClass(valueClass);
            }
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        // The cast to the type variable is unchecked, so the exception is thrown unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(t) so the compiler
        // treats the path as ending.
        throw (T)throwable;
    }

}
