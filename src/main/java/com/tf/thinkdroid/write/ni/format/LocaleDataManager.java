/*
 * Caches the pattern arrays read from the LocaleData bundles, so each pair of locale and calendar
 * type is loaded only once. The map is static but is created only inside getInstance, so the
 * manager must be obtained through getInstance before getDateTimePatterns runs. Later calls for
 * the same pair return the same cached array.
 */
package com.tf.thinkdroid.write.ni.format;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import com.tf.thinkdroid.write.ni.format.CalendarInfo.CalendarType;

public class LocaleDataManager {
    private static LocaleDataManager instance;

    private static HashMap dateTimePatterns;

    public synchronized static LocaleDataManager getInstance() {
        if (instance == null) {
            dateTimePatterns = new HashMap();

            instance = new LocaleDataManager();
        }

        return instance;
    }

    /**
     * Joins the two parts with no separator; for example, Locale.JAPAN with JAPANESE_ERA gives
     * ja_JPDATE_TIME_PATTERNS_JAPANESE_ERA.
     */
    private String getKey(Locale locale, CalendarType type) {
        StringBuilder key = new StringBuilder();
        key.append(locale.toString());
        key.append(type.getPatternKey());
        return key.toString();
    }

    private ResourceBundle getLocaleBundle(Locale locale) {

        // set locale as root and get locale bundle for getBundle to decide the bundle locale.
        Locale def = Locale.getDefault();
        // getBundle tries the default locale before the base bundle. Making ROOT the default for
        // this call means an unmatched locale resolves straight to LocaleData, not to a bundle for
        // the device's language. The default is changed for the whole process until the next line
        // restores it.
        Locale.setDefault(Locale.ROOT);
        ResourceBundle bundle = ResourceBundle.getBundle("com.tf.thinkdroid.write.ni.format.LocaleData", locale);
        Locale.setDefault(def);

        return bundle;
    }

    public String[] getDateTimePatterns(Locale locale, CalendarType type) {
        String[] patterns = null;
        
        String key = getKey(locale, type);
        patterns = (String[]) dateTimePatterns.get(key);

        if (patterns == null) {
            String patternKey = type.getPatternKey();
            // If the key is missing, MissingResourceException propagates and nothing is cached.
            patterns = getLocaleBundle(locale).getStringArray(patternKey);

            dateTimePatterns.put(key, patterns);
        }

        return patterns;
    }

}
