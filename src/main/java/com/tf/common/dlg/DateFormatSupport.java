package com.tf.common.dlg;

import com.tf.common.i18n.LocaleUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The date and time formats of presentation date fields (the 13 formats of the binary
 * presentation format), in the languages the platform formats dates in.
 */
public final class DateFormatSupport {

    private static final String[] PATTERNS = {
            null, // the short date of the locale
            "EEEE, MMMM dd, yyyy", "d MMMM yyyy", "MMMM d, yyyy", "d-MMM-yy", "MMMM yy", "MMM-yy",
            "MM/dd/yy h:mm a", "MM/dd/yy h:mm:ss a", "H:mm", "H:mm:ss", "h:mm a", "h:mm:ss a" };

    private static List<LanguageEntry> languages;

    private DateFormatSupport() {
    }

    /** The current date and time in the format (0 to 12), with the names of the locale. */
    public static String formatDate(Locale locale, int format) {
        Date now = new Date();
        if (format <= 0 || format >= PATTERNS.length) {
            return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(now);
        }
        return new SimpleDateFormat(PATTERNS[format], locale).format(now);
    }

    /** The languages dates can be formatted in, one entry for each language id. */
    public static synchronized List<LanguageEntry> getLanguages() {
        if (languages == null) {
            Map<Integer, LanguageEntry> entries = new LinkedHashMap<Integer, LanguageEntry>();
            for (Locale locale : DateFormat.getAvailableLocales()) {
                if (locale.getLanguage().length() == 0) {
                    continue;
                }
                int id = LocaleUtil.toLanguageId(locale);
                if (!entries.containsKey(Integer.valueOf(id))) {
                    entries.put(Integer.valueOf(id), new LanguageEntry(id, locale));
                }
            }
            languages = Collections.unmodifiableList(new ArrayList<LanguageEntry>(entries.values()));
        }
        return languages;
    }

    /**
     * The id of a language the program knows: the id itself, else the default sub-language of
     * its primary language.
     */
    public static int normalizeLanguageId(int languageId) {
        if (LocaleUtil.fromLanguageId(languageId) != null) {
            return languageId;
        }
        return (languageId & 0x3ff) | 0x400;
    }
}
