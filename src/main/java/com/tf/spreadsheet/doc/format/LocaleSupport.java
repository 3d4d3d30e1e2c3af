package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/**
 * The locales whose number and date formats the spreadsheet knows, with their Windows locale
 * ids (the LCID stored in the file formats).
 */
public final class LocaleSupport {

  /** Locale names, parallel to {@link #LOCALE_IDS}. */
  public static final String[] LOCALE_NAMES = {
      "en_US", "ar_SA", "bg_BG", "cs_CZ", "da_DK", "de_CH", "de_DE", "el_GR", "en_AU", "en_GB", "en_SG",
      "es_MX", "es_US", "es_ES", "fi_FI", "fr_BE", "fr_CA", "fr_CH", "fr_FR", "hr_HR", "hu_HU", "is_IS",
      "it_CH", "it_IT", "iw_IL", "ja_JP", "ko_KR", "mk_MK", "nl_BE", "nl_NL", "pl_PL", "pt_BR", "pt_PT",
      "ro_RO", "ru_RU", "sk_SK", "sv_FI", "sv_SE", "tr_TR", "zh_CN", "zh_TW", "zh_HK"};

  public static final short[] LOCALE_IDS = {
      1033, 1025, 1026, 1029, 1030, 2055, 1031, 1032, 3081, 2057, 18441,
      2058, 21514, 3082, 1035, 2060, 3084, 4108, 1036, 1050, 1038, 1039,
      2064, 1040, 1037, 1041, 1042, 1071, 2067, 1043, 1045, 1046, 2070,
      1048, 1049, 1051, 2077, 1053, 1055, 2052, 1028, 3076};

  private LocaleSupport() {
  }

  private static int indexOf(Locale locale) {
    if (locale == null) {
      return -1;
    }
    String name = locale.getLanguage() + "_" + locale.getCountry();
    if (name.startsWith("he_")) {
      name = "iw_" + locale.getCountry();
    }
    int sameLanguage = -1;
    for (int i = 0; i < LOCALE_NAMES.length; i++) {
      if (LOCALE_NAMES[i].equals(name)) {
        return i;
      }
      if (sameLanguage == -1 && LOCALE_NAMES[i].startsWith(name.substring(0, name.indexOf('_') + 1))) {
        sameLanguage = i;
      }
    }
    return sameLanguage;
  }

  public static boolean isSupported(Locale locale) {
    return indexOf(locale) != -1;
  }

  /** The Windows locale id of the locale or of its language, en_US's when neither is known. */
  public static short toCode(Locale locale) {
    int i = indexOf(locale);
    return i == -1 ? LOCALE_IDS[0] : LOCALE_IDS[i];
  }
}
