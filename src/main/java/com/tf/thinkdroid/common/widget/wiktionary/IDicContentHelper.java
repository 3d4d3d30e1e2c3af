package com.tf.thinkdroid.common.widget.wiktionary;

/**
 * Looks up the definition of a word in an online dictionary and returns it as HTML.
 */
public interface IDicContentHelper {

    /** The dictionary languages the viewer offers. */
    public enum Languages {
        ENGLISH, KOREAN, JAPANESE, SPANISH, FRENCH, PORTUGUESE, CHINESE;

        /** The dictionary of the locale's language; English for any language without one. */
        public static Languages fromLocale(java.util.Locale locale) {
            String language = locale == null ? "" : locale.getLanguage();
            if ("ko".equals(language)) return KOREAN;
            if ("ja".equals(language)) return JAPANESE;
            if ("es".equals(language)) return SPANISH;
            if ("fr".equals(language)) return FRENCH;
            if ("pt".equals(language)) return PORTUGUESE;
            if ("zh".equals(language)) return CHINESE;
            return ENGLISH;
        }
    }

    /**
     * @return the definition as an HTML fragment, or null when the dictionary has no entry
     * @throws ApiException when the dictionary can't be reached
     * @throws ParseException when its answer can't be read
     */
    String lookupDefinition(Languages language, String word) throws ApiException, ParseException;

    /**
     * This class is a general exception for API connection errors
     */
    public class ApiException extends Exception {

        /**
         * @see Exception
         */
        public ApiException(String detailMessage) {
            super(detailMessage);
        }

        /**
         * @see Exception
         */
        public ApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }

    /**
     * The dictionary's answer could not be read.
     */
    public class ParseException extends Exception {

        public ParseException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }
    }
}
