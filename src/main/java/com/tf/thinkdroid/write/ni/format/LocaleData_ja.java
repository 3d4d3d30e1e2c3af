/*
 * Supplies the Japanese date-time patterns. The BC patterns use Japanese year, month and day
 * markers, and the JAPANESE_ERA patterns put a Heisei prefix before a two-digit year. Entries
 * built with createNumDBString carry a NumDB tag, which WriteDateTimeFormat.applyFormat strips so
 * that it can format those entries with the Chinese-character digit table.
 */
package com.tf.thinkdroid.write.ni.format;

import java.util.ListResourceBundle;

import com.tf.thinkdroid.write.ni.format.CalendarInfo.CalendarType;

public class LocaleData_ja extends ListResourceBundle {

	protected Object[][] getContents() {
        // Because this array is built when the bundle's contents are loaded, that load is also the
        // point at which the NumDBList singleton is first created.
        return new Object[][] {
            { CalendarType.BC.getPatternKey(),
                new String[] {
                    "yyyy/MM/dd",
                    "yyyy年M月d日",
                    "yyyy年M月d日(E)",
                    "yyyy年M月",
                    NumDBList.getInstance().createNumDBString("yyyy年M月d日(E)", NumDBList.TYPE_CHINESE_CHARACTOR),
                    "yyyy/M/d",
                    "yy/M/d h時m分",
                    "yy/M/d h時m分s秒",
                    "ah時m分",
                    "ah時m分s秒",
                    "h時m分",
                    "h時m分s秒",
                }
            },
            { CalendarType.JAPANESE_ERA.getPatternKey(),
                new String[] {
                    "平成yy年M月d日",
                    "平成yy年M月d日(E)",
                    "平成yy年M月",
                    NumDBList.getInstance().createNumDBString("平成yy年M月d日", NumDBList.TYPE_CHINESE_CHARACTOR),
                    "平成yy年M月d日 EEEE",
                }
            },
        };
    }
}
