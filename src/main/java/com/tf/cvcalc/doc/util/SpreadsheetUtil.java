/*
 * Static helpers for spreadsheet text and records: wildcard detection, gathering bucketed cell
 * coordinates into a growable list, space trimming, classifying strings as URLs or paths by
 * prefix, and rendering a cell range as tab-separated text. The methods call none of one another.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellCoord;
import com.tf.cvcalc.doc.CoordList;
import com.tf.cvcalc.doc.IndexBuckets;
import com.tf.spreadsheet.doc.CellRange;

import java.util.List;
import java.util.Locale;

public final class SpreadsheetUtil {	

	/**
	 * A null argument throws NullPointerException, since indexOf is called on it directly.
	 */
	public static boolean isWildcardPattern(String compareText) {
	    return compareText.indexOf("*") >= 0 || compareText.indexOf("?") >= 0;
	}


	public static CoordList collectRecords(IndexBuckets buckets) {
		CoordList outRecords = new CoordList();
		// Buckets are read by index 1 through count inclusive, not from 0.
		if (buckets.count > 0) {
			for (int i = 1; i <= buckets.count; i++) {
				List currentBucket = buckets.getBucket(i);
				for (int j = 0; j < currentBucket.size(); j++) {
					CellCoord cellCoord = (CellCoord)currentBucket.get(j);
					// Only coordinates whose type is 7 or less are kept; the others are dropped.
					if (cellCoord.type <= 7) {
						// The array grows once count reaches its length, to length*3/2+1, so 4
						// becomes 7; an empty array becomes length 1.
						if (outRecords.count > outRecords.coords.length - 1) {
							CellCoord[] newCoords = new CellCoord[outRecords.coords.length * 3 / 2 + 1];
							System.arraycopy(outRecords.coords, 0, newCoords, 0, outRecords.coords.length);
							outRecords.coords = newCoords;
						}
						outRecords.coords[outRecords.count++] = cellCoord;
					}
				}
			}
		}
		return outRecords;
	}

    private static final Locale[] koreanLocales = {
		Locale.KOREA,
		Locale.KOREAN
	};
	
	/**
	 * @param str The String to trim spaces of.
	 * @return The same String if there is nothing to trim; A String without spaces at the beginning and the end.
	 */
	public static final String trimSpaces(String str) {
		String result;
		// Trimming is triggered only by a plain space at either end, but trim then strips all
		// leading and trailing characters up to ' ', so " a\t" gives "a" while "\ta\t" comes back
		// unchanged.
		if (str != null && (str.startsWith(" ") || str.endsWith(" "))) {
			result = str.trim();
		} else {
			result = str;
		}
		return result;
	}
	

    /**
     * Prefix checks are case-insensitive and not anchored to "://", so "HTTPX" counts; a colon at
     * index 1 accepts drive-letter forms such as "c:\x", and "\\\\" is two backslashes.
     */
    public final static boolean isUrl(String aUrl) {
        aUrl = aUrl.toLowerCase();
        return aUrl.startsWith("http") || aUrl.startsWith("ftp") || aUrl.startsWith("telnet") || aUrl.startsWith("mailto") 
        	|| aUrl.startsWith("file") || aUrl.startsWith("\\\\") || aUrl.indexOf(":") == 1; 
    }

	/**
	 * The separator comes from the system property, falling back to a backslash; so on a system
	 * using '/', "dir/file" is path-like.
	 */
	public final static boolean isPathLike(String aUrl) {
        boolean result = false;
        String sep = System.getProperty("file.separator", "\\");
        aUrl = aUrl.toLowerCase();
        if (aUrl.startsWith("http") || aUrl.startsWith("ftp") || aUrl.startsWith("telnet") || aUrl.startsWith("mailto")) 	{
        	result = true;
        } else if(aUrl.startsWith("\\\\") || aUrl.indexOf(":") == 1) {
            result = false;
        } else {
        	result = aUrl.indexOf(sep) != -1;
        }
        return result;
    }


    /**
     * Given a sheet and a cell range, returns the string value of the specified range and
     * inserts tab characters between each column's data and newline characters between each row.
     *
     * @param sheet
     *            - the sheet being copied
     * @param range
     *            - specified range that is being copied
     */
    public final static String toTabText(CVSheet sheet, CellRange range) {
        int startRow = range.startRow;
        short startCol = range.startCol;
        int endRow = range.endRow;
        short endCol = range.endCol;
        StringBuffer rangeToString = new StringBuffer();

        // The end row and column are clamped to the sheet's maximum; the start is used as given.
        int max = sheet.getMaxRow();
        if (endRow > max)
            endRow = max;
        max = sheet.getMaxColumn();
        if (endCol > max)
            endCol = (short) max;

        // Empty cells add no text but still get their tabs, so an empty two-row, three-column
        // range gives "\t\t\n\t\t", with no trailing tab or newline.
        for (int i = startRow; i <= endRow; ++i) {
            for (int j = startCol; j <= endCol; ++j) {
                if (!sheet.isCellEmpty(i, j)) {
                    {
                        String textValue = sheet.getCellText(i, j);
                        if (textValue.compareTo("") != 0) {
                            rangeToString.append(textValue);
                        }
                    }
                }
                if (j != endCol) {
                    rangeToString.append("\t");
                }
            }

            if (i < endRow) {
                rangeToString.append("\n");
            }
        }
        return rangeToString.toString();
    }

}
